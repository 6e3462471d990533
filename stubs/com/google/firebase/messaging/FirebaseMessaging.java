// Stands in for Firebase Cloud Messaging: one instance per app, whose push token is made on this device.
package com.google.firebase.messaging;

import firebase.ApplicationProvider;
import iid.TokenStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
    private static final Map<ApplicationProvider, FirebaseMessaging> instances = new HashMap<>();

    /** The instance-ID store; this stand-in has none, so tokens come through fetchToken on initExecutor. */
    public final TokenStore iid = null;
    public final Executor initExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Firebase-Messaging-Task");
        thread.setDaemon(true);
        return thread;
    });
    public final AutoInit autoInit = new AutoInit();
    private String token;

    public static synchronized FirebaseMessaging getInstance(ApplicationProvider app) {
        return instances.computeIfAbsent(app, a -> new FirebaseMessaging());
    }

    /** The push token of this install, made once from a random UUID. */
    public synchronized String fetchToken() {
        if (token == null) {
            // No server is asked and the token lasts only as long as this object, where FCM's is
            // registered and kept across launches.
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    /** Whether auto-init is on. */
    public static final class AutoInit {
        public volatile boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
