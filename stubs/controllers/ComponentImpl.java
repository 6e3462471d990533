// Stands in for the Firebase heart-beat controller (dead library code in MultiTaskHandler).
package controllers;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

public final class ComponentImpl {
    public ComponentImpl(Context context, String persistenceKey, Set consumers, Object publisher, Executor executor) {
    }
}
