/*
 * Base for typed preference wrappers bound to one SharedPreferences and key. get reads with the
 * stored default as fallback. set substitutes the default for null, so a null write stores the
 * default and never removes the key.
 */
package app.prefs;

import android.content.SharedPreferences;

public abstract class PrefValue<T> {

   protected final SharedPreferences prefs;
   protected final String key;
   protected final T defaultValue;

   public PrefValue(SharedPreferences prefs, String key, T defaultValue) {
      this.prefs = prefs;
      this.key = key;
      this.defaultValue = defaultValue;
   }

   public abstract T readValue(T currentValue);

   protected abstract void writeValue(T value);

   public final T get() {
      return readValue(defaultValue);
   }

   public final void set(T value) {
      writeValue(value == null ? defaultValue : value);
   }

   protected final void applyEditor(SharedPreferences.Editor editor) {
      PrefsCompat.applyEditor(editor);
   }

   /**
    * Each write opens a new editor, so consecutive set calls are saved separately rather than as
    * one batch.
    */
   protected SharedPreferences.Editor getEditor() {
      return prefs.edit();
   }
}
