package app.playback2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.g_2;

import app.playlist.MediaArtwork;

/**
 * Holds the latest icon and art bitmaps. Each finished load replaces one of them and calls
 * onReady, so one c() call can trigger two onReady callbacks.
 */
public class ArtworkLoader implements k4.a_2<MediaArtwork> {

    @NonNull
    private Callback callback;

    @Nullable
    private Bitmap icon;
    @Nullable
    private Bitmap art;
    @NonNull
    private Bitmap placeholder;

    @NonNull
    private g_2 requestManager;
    @NonNull
    private IconTarget iconTarget = new IconTarget();
    @NonNull
    private ArtTarget artTarget = new ArtTarget();

    public interface Callback {
        void onReady();
    }

    public ArtworkLoader(@NonNull Context context, @NonNull Callback callback) {
        // Only the application context reaches the request manager, and the passed context is not
        // stored.
        Context appCtx = context.getApplicationContext();
        this.requestManager = com.bumptech.glide.b_2.w(appCtx);
        this.callback = callback;
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), 2131689473);
    }

    private class IconTarget extends z2.g_2<Bitmap> {
        @Override
        public void e(@NonNull Bitmap bitmap, @Nullable a3.b_2<? super Bitmap> transition) {
            icon = bitmap;
            callback.onReady();
        }
    }

    private class ArtTarget extends z2.g_2<Bitmap> {
        @Override
        public void e(@NonNull Bitmap bitmap, @Nullable a3.b_2<? super Bitmap> transition) {
            art = bitmap;
            callback.onReady();
        }
    }

    @Nullable
    @Override
    public Bitmap a() {
        return art;
    }

    @Nullable
    @Override
    public Bitmap b() {
        // Falls back to the bitmap decoded in the constructor until an icon arrives. a() has no
        // fallback and stays null until art arrives.
        return icon == null ? placeholder : icon;
    }

    @Override
    public void c(@NonNull MediaArtwork artwork) {
        // Both targets are reused across calls. Bitmaps from earlier loads stay until a new load
        // replaces them.
        requestManager.i().F0(artwork.getIconUri()).w0(iconTarget);
        requestManager.i().F0(artwork.getArtUri()).w0(artTarget);
    }

    @Override
    public int d() {
        // Same resource id as the placeholder decoded in the constructor.
        return 2131689473;
    }
}
