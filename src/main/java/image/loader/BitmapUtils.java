/*
 * Decodes image files and file descriptors into bitmaps shrunk by a power-of-two sample size, and
 * turns bitmaps into JPEG bytes. Each decode method first reads only the image bounds, passes them
 * to calculateSampleSize, then decodes again with that factor. encodeToBase64 chains a sampled
 * file decode into JPEG at quality 40 and then Base64 text, and writeJpegToStream writes the JPEG
 * bytes to a caller's stream and closes it.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    //把图片 编码 并压缩一下 然后转 base64
    public static String encodeToBase64(final String filePath, final int reqWidth, final int reqHeight) {
        final Bitmap bitmap = decodeSampledFile(filePath, reqWidth, reqHeight);
        // A missing or undecodable file has nothing to encode.
        if (bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality is on a 0 to 100 scale, so 40 gives up detail for a shorter Base64 string.
        final int quality = 40;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Doubles the factor while half of each raw side, divided by the factor, still meets the
     * requested side, so the result is a power of two and the decoded image stays at least the
     * requested size. Example: a 4000x3000 image with 1000x750 requested has halves 2000x1500;
     * factor 1 passes and becomes 2, 1000>=1000 and 750>=750 pass and make 4, and 500<1000 stops,
     * so 4 is returned and the decode is 1000x750. If neither side exceeds the request, 1 is
     * returned.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledFileDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//不将图片读到内存中,只是获取宽高信息
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);//设置内存缩小倍数
        options.inJustDecodeBounds = false;
        return options.inSampleSize > 1 ? BitmapFactory.decodeFileDescriptor(fd, null, options) : BitmapFactory.decodeFileDescriptor(fd);
    }

    public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return options.inSampleSize > 1 ? BitmapFactory.decodeFile(filePath, options) : BitmapFactory.decodeFile(filePath);
    }

    /**
     * The whole bitmap is compressed into memory before the single write. outputStream is closed
     * whether or not the write succeeds, so the caller must not use it afterwards, and an
     * IOException is printed rather than thrown.
     */
    public static void writeJpegToStream(OutputStream outputStream, Bitmap bitmap, int qualityPct) {
        final ByteArrayOutputStream boas = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, qualityPct, boas);
        byte[] byteArray = boas.toByteArray();
        try {
            outputStream.write(byteArray);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
