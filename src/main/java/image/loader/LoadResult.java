/*
 * Carries a finished load from a worker thread to ResultHandler: the target view, the url it was
 * requested for, either a decoded bitmap or raw GIF bytes, and a drawable to show when that
 * payload is missing.
 */
package image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

public class LoadResult {
    public @NonNull
    ImageView view;
    public @NonNull
    String url;
    public @Nullable
    Bitmap bitmap;
    public @Nullable
    byte[] bytes;
    public @DrawableRes
    int placeholderResId;

    /**
     * Each instance carries one payload: the constructor used decides which one, and the other
     * field stays null.
     */
    public LoadResult(@NonNull ImageView imageView, @NonNull String url, @NonNull Bitmap bitmap, @DrawableRes int placeholderResId) {
        this.view = imageView;
        this.url = url;
        this.bitmap = bitmap;
        this.placeholderResId = placeholderResId;
    }

    public LoadResult(@NonNull ImageView imageView, @NonNull String url, @NonNull byte[] bytes, @DrawableRes int placeholderResId) {
        this.view = imageView;
        this.url = url;
        this.bytes = bytes;
        this.placeholderResId = placeholderResId;
    }
}
