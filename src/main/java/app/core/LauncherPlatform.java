/*
 * Android-side platform object built around the launcher activity. It requests the notification
 * permission, persists the chosen locale to preferences, and holds the messaging token once a
 * completed token task stores it. Its nested configurators each serialize one JSON request body
 * through JsonSerializer by writing named fields in a fixed order. The static ones capture their
 * values up front, while the inner ones reach the outer launcher's content resolver each time
 * write runs.
 */
package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.jallaro.feud.AndroidLauncher;

import runnables.PermissionRunnable;

import permissions.LegacyPermissionHost;
import permissions.PermissionCompat;
import permissions.PermissionRequester;

import app.crossbow.BaseConfigurator;
import app.crossbow.DefaultConfigurator;

import json.JsonSerializer;

import storage.Preferences;

import java.util.Locale;

public final class LauncherPlatform extends PlatformBase {
   /**
    * Starts null; MultiTaskHandler kind 0 assigns it when a successful token task yields a
    * non-null token.
    */
   public String fcmToken;
   public final AndroidLauncher launcher;

   public LauncherPlatform(AndroidLauncher launcher) {
      this.launcher = launcher;
   }

   public final void requestNotificationPermission() {
      int sdkInt = Build.VERSION.SDK_INT;
      // POST_NOTIFICATIONS only needs a runtime request from API 33, so on lower levels this
      // method does nothing.
      if (sdkInt >= 33) {
         String permission = "android.permission.POST_NOTIFICATIONS";
         String[] permissions = new String[]{permission};
         if (sdkInt >= 23) {
            // A launcher that implements PermissionRequester is prepared before PermissionCompat
            // issues the request; any other launcher goes straight to the request.
            if (launcher instanceof PermissionRequester) {
               ((PermissionRequester)launcher).prepare();
            }

            PermissionCompat.requestPermissions(launcher, permissions);
         } else if (launcher instanceof LegacyPermissionHost) {
            (new Handler(Looper.getMainLooper())).post(new PermissionRunnable(permissions, launcher, 10));
         }
      }

   }

   public final void saveLocale(Preferences preferences, Locale locale) {
      // When both parts are present the value is language_country, e.g. Locale("en", "US") stores
      // "en_US". Otherwise only the language is stored, e.g. Locale("fr") stores "fr".
      if (!"".equals(locale.getCountry()) && !"".equals(locale.getLanguage())) {
         String language = locale.getLanguage();
         String country = locale.getCountry();
         StringBuilder builder = new StringBuilder(String.valueOf(language));
         builder.append("_");
         builder.append(country);
         String value = builder.toString();
         // The editor is created on first write.
         if (preferences.editor == null) {
            preferences.editor = preferences.prefs.edit();
         }

         preferences.editor.putString("locale", value);
      } else {
         String language = locale.getLanguage();
         if (preferences.editor == null) {
            preferences.editor = preferences.prefs.edit();
         }

         preferences.editor.putString("locale", language);
      }

      // Runs after both branches so the locale entry written to the editor is persisted.
      preferences.flush();
   }

   /**
    * Static request body: android_id is read once in the constructor, and CreateAccount is always
    * true.
    */
   public static final class AccountInfoRequest extends BaseConfigurator {
      public final boolean createAccount;
      public final String deviceId;
      public final DefaultConfigurator infoParameters;
      public final String titleId;

      public AccountInfoRequest(String titleId, Activity activity) {
         this.titleId = titleId;
         this.deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
         this.createAccount = true;
         this.infoParameters = new DefaultConfigurator();
      }

      @Override
      public final void write(JsonSerializer serializer) {
         serializer.write(this.deviceId, "AndroidDeviceId");
         serializer.write(this.titleId, "TitleId");
         serializer.write(this.createAccount, "CreateAccount");
         // Nested parameters go between writeObjectStart and writeObjectEnd, so they land inside
         // InfoRequestParameters.
         serializer.writeObjectStart("InfoRequestParameters");
         this.infoParameters.write(serializer);
         serializer.writeObjectEnd();
      }
   }

   /**
    * Describes the running device: a fixed "android" os value, plus the OS release, the JVM
    * os.arch property and the device name, all read fresh on each write.
    */
   public static final class DeviceInfoRequest extends BaseConfigurator {
      @Override
      public final void write(JsonSerializer serializer) {
         serializer.write("android", "os");
         serializer.write(Build.VERSION.RELEASE, "osVersion");
         serializer.write(System.getProperty("os.arch"), "osArch");
         serializer.write(Build.DEVICE, "device");
      }
   }

   /**
    * Inner class: android_id is read through the outer launcher's resolver each time write
    * runs.
    */
   public final class DeviceIdRequest extends BaseConfigurator {
      public final String titleId;

      public DeviceIdRequest(String titleId) {
         this.titleId = titleId;
      }

      @Override
      public final void write(JsonSerializer serializer) {
         serializer.write(this.titleId, "TitleId");
         ContentResolver resolver = LauncherPlatform.this.launcher.getContentResolver();
         String deviceId = Settings.Secure.getString(resolver, "android_id");
         serializer.write(deviceId, "AndroidDeviceId");
      }
   }

   /**
    * Like DeviceIdRequest, but it also sends ForceLink true and adds the OS release and device
    * name; android_id is looked up through the outer launcher on each write.
    */
   public final class ForceLinkRequest extends BaseConfigurator {
      public final String titleId;

      public ForceLinkRequest(String titleId) {
         this.titleId = titleId;
      }

      @Override
      public final void write(JsonSerializer serializer) {
         serializer.write(Boolean.TRUE, "ForceLink");
         serializer.write(this.titleId, "TitleId");
         ContentResolver resolver = LauncherPlatform.this.launcher.getContentResolver();
         String deviceId = Settings.Secure.getString(resolver, "android_id");
         serializer.write(deviceId, "AndroidDeviceId");
         serializer.write(Build.VERSION.RELEASE, "OS");
         serializer.write(Build.DEVICE, "AndroidDevice");
      }
   }
}
