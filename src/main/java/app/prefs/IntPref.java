/*
 * Integer preference wrapper. Reading tolerates a value that was stored as a string by parsing it,
 * and writing always stores a real int.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class IntPref extends PrefValue<Integer> {

   IntPref(SharedPreferences prefs, String key, Integer defaultValue) {
      super(prefs, key, defaultValue);
   }

   @Override
   public Integer readValue(Integer currentValue) {
      try {
         return prefs.getInt(key, currentValue);
      } catch (ClassCastException e) {
         try {
            return Integer.parseInt(prefs.getString(key, currentValue + ""));
         } catch (Exception e1) {
            throw e;
         }
      }
   }

   @Override
   protected void writeValue(Integer value) {
      applyEditor(getEditor().putInt(key, value));
   }
}
