package image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.j0;
import androidx.annotation.k0;
import androidx.annotation.s;

/**
 * Message payload from a task to ResultHandler; bitmap or bytes is set, depending on the
 * constructor used.
 */
public class LoadResult {
    public @j0
    ImageView view;
    public @j0
    String url;
    public @k0
    Bitmap bitmap;
    public @k0
    byte[] bytes;
    public @s
    int placeholderResId;

    /**
     * The bitmap may be null when loading failed; ResultHandler then shows placeholderResId if it
     * is nonzero.
     */
    public LoadResult(@j0 ImageView imageView, @j0 String url, @j0 Bitmap bitmap, @s int placeholderResId) {
        this.view = imageView;
        this.url = url;
        this.bitmap = bitmap;
        this.placeholderResId = placeholderResId;
    }

    public LoadResult(@j0 ImageView imageView, @j0 String url, @j0 byte[] bytes, @s int placeholderResId) {
        this.view = imageView;
        this.url = url;
        this.bytes = bytes;
        this.placeholderResId = placeholderResId;
    }
}
