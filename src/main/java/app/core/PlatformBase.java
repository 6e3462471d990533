/*
 * Base for platform implementations. The constructor creates the stats reporter and the engine
 * Services instance that subclasses share. RegisterRequest serializes a registration body through
 * JsonSerializer.
 */
package app.core;

import app.crossbow.BaseConfigurator;

import json.JsonSerializer;

import engine.Services;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Shared platform state: stats, an engine Services object and a key set that starts empty.
 */
public abstract class PlatformBase implements LocaleHandler {
   public final PlatformStats stats;
   /**
    * Volatile, so a match id written on one thread is visible to reads on other threads without
    * locking.
    */
   public volatile Long requestedMatchId;
   public final Services services;
   public final HashSet modes;

   public PlatformBase() {
      List initialKeys = Collections.emptyList();
      this.stats = new PlatformStats();
      this.services = new Services();
      this.modes = new HashSet<>();
      this.modes.addAll(initialKeys);
   }

   public static final class RegisterRequest extends BaseConfigurator {
      public final String email;
      public final String password;
      public final String titleId;
      public final String username;

      public RegisterRequest(String titleId, String username, String email, String password) {
         this.titleId = titleId;
         this.username = username;
         this.email = email;
         this.password = password;
      }

      @Override
      public final void write(JsonSerializer serializer) {
         // Fields are written in the order TitleId, Username, Password, Email.
         serializer.write(this.titleId, "TitleId");
         serializer.write(this.username, "Username");
         serializer.write(this.password, "Password");
         serializer.write(this.email, "Email");
      }
   }
}
