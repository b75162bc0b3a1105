/*
 * Clears the references that the input method manager holds to views of a closing activity, using
 * reflection on four hidden fields. A field is set to null only when the view it holds has the
 * same root as this activity's window, so views of other windows are left alone.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class KeyboardLeakFixer {

    public static void clearInputMethodRefs(Activity activity) {
        if (activity == null) return;

        InputMethodManager imm = (InputMethodManager) activity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        String[] finalList = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
        // Each field is tried on its own, and one that is absent or inaccessible on this platform
        // version is skipped by the empty catch.
        for (String targetField : finalList) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(targetField);
                if (field == null) continue;

                if (!field.isAccessible()) field.setAccessible(true);

                Object fieldValue = field.get(imm);
                if (fieldValue instanceof View && ((View) fieldValue).getRootView() == activity.getWindow().getDecorView().getRootView()) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
            }
        }
    }

}
