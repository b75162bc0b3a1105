/*
 * Supplies notification and remote-view bitmaps for playlist playback by loading a MediaArtwork's
 * icon and art URIs through Glide into two reusable targets. Each target stores its bitmap in a
 * field and tells the owner through Callback, which then reads the latest values through the
 * getters. Until an icon load completes, the large image falls back to a placeholder decoded once
 * in the constructor.
 */
package app.playback2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;

import media.MediaArtwork;

/**
 * Holds the latest icon and art bitmaps. Each finished load replaces one of them and calls
 * onReady, so one updateImages call can trigger two onReady callbacks.
 */
public class ArtworkLoader implements com.devbrackets.android.playlistcore.components.image.ImageProvider<MediaArtwork> {

    @NonNull
    private Callback callback;

    /**
     * Null until the first art load completes; after that it keeps the most recent bitmap, even
     * while a later updateImages load is still running.
     */
    @Nullable
    private Bitmap icon;
    @Nullable
    private Bitmap art;
    @NonNull
    private Bitmap placeholder;

    @NonNull
    private RequestManager requestManager;
    /**
     * The same target object is reused for every updateImages call, so each completed load
     * overwrites the field that the previous one filled.
     */
    @NonNull
    private IconTarget iconTarget = new IconTarget();
    @NonNull
    private ArtTarget artTarget = new ArtTarget();

    public interface Callback {
        void onReady();
    }

    public ArtworkLoader(@NonNull Context context, @NonNull Callback callback) {
        // Glide is bound to the application context, so loads are not tied to the lifecycle of the
        // Context passed in.
        Context appCtx = context.getApplicationContext();
        this.requestManager = com.bumptech.glide.Glide.with(appCtx);
        this.callback = callback;
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), 2131689473);
    }

    private class IconTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            icon = bitmap;
            callback.onReady();
        }
    }

    private class ArtTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            art = bitmap;
            callback.onReady();
        }
    }

    @Nullable
    @Override
    public Bitmap getRemoteViewArtwork() {
        return art;
    }

    @Nullable
    @Override
    public Bitmap getLargeNotificationImage() {
        // Falls back to the bitmap decoded in the constructor until an icon arrives. getRemoteViewArtwork() has no
        // fallback and stays null until art arrives.
        return icon == null ? placeholder : icon;
    }

    @Override
    public void updateImages(@NonNull MediaArtwork artwork) {
        requestManager.asBitmap().load(artwork.getIconUri()).into(iconTarget);
        requestManager.asBitmap().load(artwork.getArtUri()).into(artTarget);
    }

    @Override
    public int getNotificationIconRes() {
        // Same resource id the placeholder is decoded from in the constructor.
        return 2131689473;
    }
}
