/*
 * Base for preference holders. Subclasses call these helpers to build typed wrappers that all
 * share the one SharedPreferences passed in. Each call makes a new wrapper that caches no value,
 * so every get asks the SharedPreferences again.
 */
package app.prefs;

import android.content.SharedPreferences;

public abstract class PrefsFactory {

   private final SharedPreferences prefs;

   public PrefsFactory(SharedPreferences prefs) {
      this.prefs = prefs;
   }

   protected BooleanPref booleanPref(String key, boolean defaultValue) {
      return new BooleanPref(prefs, key, defaultValue);
   }

   /**
    * The primitive parameter is boxed, so the stored default is never null and readValue can unbox
    * it without failing.
    */
   protected IntPref intPref(String key, int defaultValue) {
      return new IntPref(prefs, key, defaultValue);
   }

   protected LongPref longPref(String key, long defaultValue) {
      return new LongPref(prefs, key, defaultValue);
   }
   
}
