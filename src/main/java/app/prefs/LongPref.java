/*
 * Long preference wrapper that mirrors the integer one. Reads fall back to parsing a string value,
 * and writes store a long through the shared apply helper.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class LongPref extends PrefValue<Long> {

   LongPref(SharedPreferences prefs, String key, Long defaultValue) {
      super(prefs, key, defaultValue);
   }

   @Override
   public Long readValue(Long currentValue) {
      try {
         return prefs.getLong(key, currentValue);
      } catch (ClassCastException e) {
         try {
            return Long.parseLong(prefs.getString(key, currentValue + ""));
         } catch (Exception e1) {
            throw e;
         }
      }
   }

   @Override
   protected void writeValue(Long value) {
      applyEditor(getEditor().putLong(key, value));
   }
}
