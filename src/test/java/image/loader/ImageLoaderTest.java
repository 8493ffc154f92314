/*
 * Tests ImageLoader end to end on Robolectric against a local image server: the
 * placeholder-then-bitmap display, reuse from the memory and disk caches, GIF handling,
 * main-thread callbacks, views re-bound to another URL and failed loads. The file also unit-tests
 * MemoryCache and BitmapUtils. Each test gets a new activity and AppContext init before the loader
 * is used, and a new server that tearDown stops. The tests prove cache hits by counting
 * server.requests. They use settleUntil, which runs the main looper so that posted results reach
 * the views.
 */
package image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Support.imageServer;
import static testsupport.Support.settleUntil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import app.core.AppContext;

import image.loader.widget.GifImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * Framework drawable ids, compared against the resource a view's drawable was created from.
     */
    private static final int PLACEHOLDER = android.R.drawable.ic_menu_gallery;
    private static final int ERROR = android.R.drawable.ic_delete;
    private Activity activity;
    private StubServer server;
    private String png;
    private String gif;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.getInstance().init(activity);
        // The request counts asserted below are taken on this per-test server.
        server = imageServer();
        png = server.url("/files/photo.png");
        gif = server.url("/files/spinner.gif");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Returns null for resource drawables and for any drawable that is not a BitmapDrawable,
        // so polling conditions keep waiting until the decoded bitmap is in place.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static int resourceOf(ImageView view) {
        // Robolectric's drawable shadow keeps the resource id that the drawable was inflated from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void displayShowsThePlaceholderThenTheBitmapAndKeepsItInMemory() throws Exception {
        ImageView view = new ImageView(activity);
        List<Object> loaded = new ArrayList<>();
        ImageLoader.getInstance().displayWithCallback(png, view, PLACEHOLDER, ERROR, loaded::add);
        // The placeholder is in place right after the call, before any network work finishes.
        assertEquals(PLACEHOLDER, resourceOf(view));
        assertTrue(settleUntil(() -> bitmapOf(view) != null && !loaded.isEmpty()));
        // A width of 64 shows that the view holds the PNG from the server.
        assertEquals(64, bitmapOf(view).getWidth());
        assertSame(bitmapOf(view), loaded.get(0));

        ImageView again = new ImageView(activity);
        ImageLoader.getInstance().display(png, again);
        // The second view gets the very same Bitmap instance from the memory cache, and the server
        // saw only one request.
        assertSame(bitmapOf(view), bitmapOf(again));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aGifPlaysInAGifImageViewAndIsAStillBitmapElsewhere() throws Exception {
        GifImageView player = new GifImageView(activity);
        ImageLoader.getInstance().display(gif, player);
        // In a GifImageView the drawable must be an Animatable that is already running.
        assertTrue(settleUntil(() -> player.getDrawable() instanceof Animatable && ((Animatable) player.getDrawable()).isRunning()));

        ImageView still = new ImageView(activity);
        ImageLoader.getInstance().display(gif, still);
        assertTrue(settleUntil(() -> bitmapOf(still) != null));
        // The plain view gets a still bitmap, and the GIF was downloaded only once for both views.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void fetchGivesABitmapOrTheGifBytesOnTheMainThread() throws Exception {
        List<Object> results = new ArrayList<>();
        // A callback that runs off the main thread records null, and the casts and asserts below
        // then fail.
        ImageLoader.getInstance().fetch(png, result -> results.add(Looper.myLooper() == Looper.getMainLooper() ? result : null));
        ImageLoader.getInstance().fetch(gif, result -> results.add(Looper.myLooper() == Looper.getMainLooper() ? result : null));
        assertTrue(settleUntil(() -> results.size() == 2));
        for (Object result : results) {
            // The GIF arrives as its raw 85 file bytes, and the PNG as a decoded Bitmap 48 pixels
            // high.
            if (result instanceof byte[]) {
                assertEquals(85, ((byte[]) result).length);
            } else {
                assertEquals(48, ((Bitmap) result).getHeight());
            }
        }
    }

    @Test
    public void aViewThatMovedToAnotherUrlKeepsItsImage() throws Exception {
        ImageView view = new ImageView(activity);
        ImageLoader.getInstance().displaySized(png, view, PLACEHOLDER, ERROR);
        // A new tag marks the view as re-bound, so the finished load must not replace its
        // placeholder.
        view.setTag("another url");
        assertTrue(settleUntil(() -> ImageLoader.getMemoryCache().getBitmap(png) != null));
        // Waiting for the cache entry shows that the load is done. Idling the main looper then
        // runs any posted delivery before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PLACEHOLDER, resourceOf(view));
    }

    @Test
    public void aFailedLoadShowsTheErrorResource() throws Exception {
        ImageView view = new ImageView(activity);
        ImageLoader.getInstance().displaySized(server.url("/files/missing.png"), view, PLACEHOLDER, ERROR);
        assertTrue(settleUntil(() -> resourceOf(view) == ERROR));
        // A failed load leaves nothing in the memory cache under its URL.
        assertNull(ImageLoader.getMemoryCache().getBitmap(server.url("/files/missing.png")));
    }

    @Test
    public void aFreshMemoryCacheIsRefilledFromDisk() throws Exception {
        ImageView view = new ImageView(activity);
        ImageLoader.getInstance().display(png, view);
        assertTrue(settleUntil(() -> bitmapOf(view) != null));
        // Emptying only the memory cache forces the next display to be served from disk.
        ImageLoader.getMemoryCache().evictAll();

        ImageView again = new ImageView(activity);
        ImageLoader.getInstance().display(png, again);
        // On a memory miss, display with no placeholder sets nothing synchronously.
        assertNull(again.getDrawable());
        assertTrue(settleUntil(() -> bitmapOf(again) != null));
        // There is still one server request, so the bitmap came from the disk cache.
        assertEquals(1, server.requests.size());

        // Counts this process's open file descriptors before and after 50 disk loads. Growth under
        // 10 shows that loadBitmap does not keep a descriptor per call.
        int openFiles = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            ImageLoader.getDiskCache(activity).loadBitmap(png, 0, 0);
        }
        assertTrue(new File("/proc/self/fd").list().length - openFiles < 10);
    }

    @Test
    public void memoryCacheFindsABitmapByTheUrlItWasAddedFor() {
        MemoryCache cache = new MemoryCache();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.addBitmap(png, bitmap);
        assertSame(bitmap, cache.getBitmap(png));
    }

    @Test
    public void aMissingFileEncodesToNull() {
        assertNull(BitmapUtils.encodeToBase64(activity.getCacheDir() + "/missing.png", 10, 10));
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoKeepingTheRequestedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For 4000x3000 to 1000x750, a sample of 4 gives exactly 1000x750, while 8 would give
        // 500x375. At 1001 wide, 4 gives 1000, which is too narrow, so 2 is chosen. At full size
        // the sample is 1.
        assertEquals(4, BitmapUtils.calculateSampleSize(options, 1000, 750));
        assertEquals(2, BitmapUtils.calculateSampleSize(options, 1001, 750));
        assertEquals(1, BitmapUtils.calculateSampleSize(options, 4000, 3000));
    }
}
