/*
 * Reads the device's animator duration scale from system settings, choosing the settings table by
 * API level.
 */
package app.animation;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

public class AnimationScale {
    private static float defaultScale = 1;

    public AnimationScale() {
    }

    public float getAnimatorDurationScale(@NonNull ContentResolver contentResolver) {
        float scale;
        // API 17 and later read the global table and API 16 reads the system table; both return
        // 1.0f when the setting is absent. Older levels get defaultScale, which is 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            scale = Settings.Global.getFloat(contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            scale = Settings.System.getFloat(contentResolver, Settings.System.ANIMATOR_DURATION_SCALE, 1.0f);
        } else {
            scale = defaultScale;
        }
        return scale;
    }
}
