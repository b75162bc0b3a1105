/*
 * Looks up editor methods by reflection once at class load and uses them when present. findMethod
 * turns a missing method into null. invokeMethod turns null or any reflective failure into
 * NoSuchMethodException, and applyEditor uses that exception as the signal to fall back to commit.
 * As a result, a write is saved either asynchronously via apply or synchronously via commit.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public abstract class PrefsCompat {

   private final static Method applyMethod;
   private final static Method putStringSetMethod;
   private static final Method getStringSetMethod;

   static {
      applyMethod = findMethod(Editor.class, "apply");
      putStringSetMethod = findMethod(Editor.class, "putStringSet", String.class, Set.class);
      getStringSetMethod = findMethod(SharedPreferences.class, "getStringSet",
              String.class, Set.class);
   }

   private static Method findMethod(Class<?> cls, String methodName, Class<?>... paramTypes) {
      try {
         return cls.getMethod(methodName, paramTypes);
      } catch (NoSuchMethodException e) {
         return null;
      }
   }

   @SuppressWarnings("unchecked")
   public static <T> T invokeMethod(Method method, Object receiver, Object... args) throws NoSuchMethodException {
      if (method == null) {
         throw new NoSuchMethodException();
      }
      try {
         return (T) method.invoke(receiver, args);
      } catch (IllegalAccessException e) {
         throw new NoSuchMethodException(method.getName());
      } catch (InvocationTargetException e) {
         throw new NoSuchMethodException(method.getName());
      } catch (IllegalArgumentException e) {
         throw new NoSuchMethodException(method.getName());
      }
   }

   public static void applyEditor(Editor editor) {
      try {
         invokeMethod(applyMethod, editor);
      } catch (NoSuchMethodException e) {
         // Also runs when apply was found but threw, in which case the same edits are then written
         // synchronously.
         editor.commit();
      }
   }
}
