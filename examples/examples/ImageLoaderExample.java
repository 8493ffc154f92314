/*
 * Exercises the image loader against a local file server inside a Robolectric activity with native
 * graphics, so decoded bitmaps have real sizes. The same PNG URL is displayed twice, then a GIF
 * goes into a GifImageView and a missing URL is shown with placeholder and error resources. A
 * fetch with no view receives its result through a callback. Finally it prints the server's
 * request log and the sorted files in the loader's cache directory. describe renders a drawable as
 * text, and settle waits for a view's drawable before returning it.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import app.core.AppContext;

import image.loader.ImageLoader;
import image.loader.widget.GifImageView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

import static testsupport.Support.imageServer;
import static testsupport.Support.settleUntil;

/** The image loader as an app uses it, against a local file server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.getInstance().init(activity);
        StubServer server = imageServer();
        ImageLoader loader = ImageLoader.getInstance();

        ImageView first = new ImageView(activity);
        loader.display(server.url("/files/photo.png"), first);
        System.out.println("PNG into an ImageView: " + describe(settle(first)));
        ImageView second = new ImageView(activity);
        loader.display(server.url("/files/photo.png"), second);
        // Read with no wait, so the line shows whether the second display of an already loaded URL
        // set its drawable at once.
        System.out.println("same url again (memory): " + describe(second.getDrawable()));

        GifImageView gif = new GifImageView(activity);
        loader.display(server.url("/files/spinner.gif"), gif);
        System.out.println("GIF into a GifImageView: " + describe(settle(gif)));

        ImageView missing = new ImageView(activity);
        loader.displaySized(server.url("/files/missing.png"), missing, android.R.drawable.ic_menu_gallery, android.R.drawable.ic_delete);
        // The wait checks the drawable's source resource rather than non-null, since a drawable
        // from another resource, such as the placeholder, could end a plain non-null wait too
        // early.
        settleUntil(() -> shadowOf(missing.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_delete);
        System.out.println("missing url: error resource shown = "
                + (shadowOf(missing.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_delete));

        Object[] fetched = new Object[1];
        loader.fetch(server.url("/files/photo.png"), result -> fetched[0] = result);
        settleUntil(() -> fetched[0] != null);
        // The callback's result arrives as an Object and is cast; any result other than a Bitmap
        // would throw here.
        Bitmap bitmap = (Bitmap) fetched[0];
        System.out.println("fetch without a view: " + bitmap.getWidth() + "x" + bitmap.getHeight() + " bitmap");

        System.out.println("the server was asked for:");
        for (String request : server.requests) {
            System.out.println("  " + request);
        }
        File[] cached = new File(activity.getCacheDir(), "WalletImageLoader").listFiles();
        // listFiles gives no fixed order, so sorting keeps the printed list the same from run to
        // run.
        Arrays.sort(cached);
        System.out.println("cache files written:");
        for (File file : cached) {
            System.out.println("  " + file.getName() + " (" + file.length() + " bytes)");
        }
        server.stop();
    }

    /**
     * Animatable drawables report class name, intrinsic size and whether they run; any other
     * non-null drawable is cast to BitmapDrawable, and null or a drawable without a bitmap gives
     * "nothing".
     */
    static String describe(Drawable drawable) {
        if (drawable instanceof Animatable) {
            return drawable.getClass().getSimpleName() + " " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()
                    + ", playing=" + ((Animatable) drawable).isRunning();
        }
        Bitmap bitmap = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
        return bitmap == null ? "nothing" : bitmap.getWidth() + "x" + bitmap.getHeight() + " bitmap";
    }

    /**
     * Blocks until the view holds any drawable, then returns that drawable for describe.
     */
    static Drawable settle(ImageView view) throws InterruptedException {
        settleUntil(() -> view.getDrawable() != null);
        return view.getDrawable();
    }

}
