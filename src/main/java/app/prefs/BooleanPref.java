/*
 * Boolean preference wrapper. It reads with getBoolean, falling back to the given value when the
 * key is absent, and writes with putBoolean through the shared apply helper.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class BooleanPref extends PrefValue<Boolean> {

   BooleanPref(SharedPreferences prefs, String key, Boolean defaultValue) {
      super(prefs, key, defaultValue);
   }

   @Override
   public Boolean readValue(Boolean currentValue) {
      return prefs.getBoolean(key, currentValue);
   }

   @Override
   protected void writeValue(Boolean value) {
      applyEditor(getEditor().putBoolean(key, value));
   }
}
