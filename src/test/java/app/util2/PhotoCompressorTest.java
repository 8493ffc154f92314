package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode gives Bitmap real pixels and real JPEG encoding, so file sizes and decoded
 * bounds mean something.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCompressorTest {

    /**
     * Writes a JPEG at quality 95 into the cache dir. Without noise a flat image compresses to a
     * small file.
     */
    private static File photo(String name, int width, int height, boolean noisy) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The fixed seed keeps the noisy file, and so its size, the same on every run.
        Random random = new Random(1);
        for (int y = 0; noisy && y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void aSmallPhotoIsKeptAsItIsAndALargeFileThatIsNoImageGivesNull() throws Exception {
        File small = photo("small.jpg", 800, 600, false);
        long length = small.length();
        // A photo under the size limit comes back as the same File and is not rewritten.
        assertSame(small, PhotoCompressor.compressImage(small));
        assertEquals(length, small.length());

        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        // 200 KiB of zero bytes is big enough to be considered for compression but cannot be
        // decoded.
        Files.write(notAnImage.toPath(), new byte[200 * 1024]);
        assertNull(PhotoCompressor.compressImage(notAnImage));
    }

    @Test
    public void aLargePhotoIsDownSampledRotatedByItsExifAndWrittenSmaller() throws Exception {
        File large = photo("large.jpg", 2400, 1800, true);
        ExifInterface exif = new ExifInterface(large.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        long before = large.length();

        File result = PhotoCompressor.compressImage(large);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getPath(), bounds);
        // The compressed image replaces the input file instead of going to a new path.
        assertEquals(large.getPath(), result.getPath());
        // 2400x1800 halved is 1200x900, and the 90 degree EXIF turn swaps it to 900x1200.
        assertEquals("900x1200", bounds.outWidth + "x" + bounds.outHeight);
        assertTrue(result.length() < before);
    }
}
