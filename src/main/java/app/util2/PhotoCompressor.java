/*
 * Shrinks a photo file in place. compressImage reads the EXIF rotation and pixel size, picks a
 * target pixel size and a target file size in KB from the aspect ratio and the long side, and
 * hands them to compressAndSaveRotated. That path decodes a downsampled bitmap, rotates it
 * upright, and JPEG-encodes it at falling quality until it fits, writing over the source file.
 * Small files in the 9:16-to-square and 1:2-to-9:16 ranges are returned untouched. A file that
 * cannot be decoded or written yields null.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import app.util.TrackLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoCompressor {

    private static final String TAG = "compressor";

    //降采样
    private static Bitmap decodeSampledBitmap(String photoPath, int reqWidth, int reqHeight) {

        // The first decode only fills outWidth and outHeight. The power-of-two factor computed
        // next is replaced by the ceiling ratios below whenever either side exceeds its request,
        // so the final factor can be any integer. Example: a 4000x3000 image with request
        // 2000x1500 keeps the power-of-two factor at 1, because 1500 is not above 1500. Then hr =
        // 3000/1500 = 2 and wr = 4000/2000 = 2, so inSampleSize becomes 2.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        // Calculate inSampleSize
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        //处理options.inSampleSize不能获取到预期结果的兼容
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        int hr = (int) Math.ceil((float) originalHeight / reqHeight);
        int wr = (int) Math.ceil((float) originalWidth / reqWidth);
        // The larger ratio wins, so that both decoded sides aim to be at or below the request.
        if (hr > 1 || wr > 1) {
            if (hr > wr) {
                options.inSampleSize = hr;
            } else {
                options.inSampleSize = wr;
            }
        }
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(photoPath, options);
    }

    /**
     * The steps must run in this order: rotation needs the decoded bitmap, and saving recycles it.
     * width and height are in the file's stored orientation, before rotation.
     */
    private static File compressAndSaveRotated(String photoPath, String savePath, int width
            , int height, int rotate, long fileSize) {

        //降采样
        Bitmap bitmap = decodeSampledBitmap(photoPath, width, height);
        //按照照片本身的方向旋转
        bitmap = rotateBitmap(rotate, bitmap);
        return saveBitmapToFile(savePath, bitmap, fileSize);
    }

    private static int[] getImageSize(String photoPath) {

        int width;
        int height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(photoPath, options);
        width = options.outWidth;
        height = options.outHeight;
        int[] sizes = new int[2];
        sizes[0] = width;
        sizes[1] = height;

        return sizes;
    }

    /**
     * Only the three pure rotation tags map to degrees. Normal, flipped or transposed orientations
     * and an unreadable file all give 0.
     */
    private static int readExifRotation(String photoPath) {

        int rotate = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(photoPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            TrackLogger.error("Exception", e);
        }

        return rotate;
    }

    /**
     * A 90 or 270 degree rotation swaps the bitmap's width and height; the filter flag smooths the
     * rotated pixels.
     */
    private static Bitmap rotateBitmap(int rotate, Bitmap bitmap) {

        // A file that does not decode has no bitmap; saveBitmapToFile then returns null.
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * savePath must contain a slash, because its parent directory is cut at the last slash and
     * created if missing. Quality starts at 100 and drops by 6 while the JPEG is above 80 percent
     * of filesize KB, so it can fall to 4 (100, 94, ... 10, 4). With filesize 144 the loop stops
     * once the output is at most 115 KB.
     */
    private static File saveBitmapToFile(String savePath, Bitmap bitmap, long filesize) {

        if (null == bitmap) {
            return null;
        }
        File fs = new File(savePath.substring(0, savePath.lastIndexOf("/")));
        if (!fs.exists() && !fs.mkdirs()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        //文件大小大于filesize继续压缩
        while (baos.toByteArray().length / 1024 > filesize * 0.8 && quality > 6) {
            //重置
            baos.reset();
            quality -= 6; //每次质量递减6
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The pixel memory is released once the JPEG bytes are in memory, before the file is
        // written.
        bitmap.recycle();

        try {
            FileOutputStream fos = new FileOutputStream(savePath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
        } catch (IOException e) {
            TrackLogger.error("Exception", e);
            return null;
        }
        return new File(savePath);
    }

    public static File compressImage(File fileToBeCompressed) {

        //源文件路径
        String photoPath = fileToBeCompressed.getAbsolutePath();
        //旋转角度
        int rotate = readExifRotation(photoPath);
        // Dimensions come from the file header. Odd values are rounded up to even before the short
        // side, the long side and their ratio are taken.
        int width = getImageSize(photoPath)[0];
        int[] sizes = getImageSize(photoPath);
        int sampleSize = 1;
        int height = sizes[1];
        //尽可能转化成偶数
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }
        //短边
        int shortSide = width > height ? height : width;
        //长边
        int longSide = width > height ? width : height;
        double longLength = longSide;
        //短边与长边之比
        double ratio = shortSide / longLength;
        double minSize = 100.0;
        //目标文件大小，单位KB
        double targetSize;
        double calcSize;
        // ratio is short over long, so it is at most 1, and this branch covers shapes from 9:16 up
        // to square. Example: a 4000x3000 photo has ratio 0.75 and long side 4000. The middle case
        // halves the sides to 1500x2000 and targets 1500*2000/2495^2*300, about 144 KB.
        if (ratio <= 1.0 && ratio > 0.5625) {
            //宽高比在 9:16 到 1:1 之间
            targetSize = 60.0;
            if (longSide < 1664) {
                //小图且文件不大，不压缩
                if (fileToBeCompressed.length() / 1024L < 150L) {
                    return fileToBeCompressed;
                }
                // Example: a 1200x1600 file of 150 KB or more gets 1200*1600/1664^2*150, about 104
                // KB, and keeps its full pixel size. Results below 60 keep the 60 KB floor.
                double size = shortSide * longSide / Math.pow(1664.0, 2.0) * 150.0;
                if (size >= 60.0) {
                    targetSize = size;
                }
            } else if (longSide >= 1664 && longSide < 4990) {
                width = shortSide / 2;
                height = longSide / 2;
                double size = width * height / Math.pow(2495.0, 2.0) * 300.0;
                if (size >= 60.0) {
                    targetSize = size;
                }
            } else {
                // Very large images have their sides quartered. Above 10240 the sides are divided
                // by the long side over 1280, so 12000 gives 9. The size target has a floor of 100
                // KB.
                if (longSide >= 4990 && longSide < 10240) {
                    width = shortSide / 4;
                    height = longSide / 4;
                    calcSize = width * height / Math.pow(2560.0, 2.0) * 300.0;
                    if (calcSize >= 100.0) {
                        minSize = calcSize;
                    }
                } else {
                    int multiple = longSide / 1280;
                    if (multiple != 0) {
                        sampleSize = multiple;
                    }
                    width = shortSide / sampleSize;
                    height = longSide / sampleSize;
                    calcSize = width * height / Math.pow(2560.0, 2.0) * 300.0;
                    if (calcSize >= 100.0) {
                        minSize = calcSize;
                    }
                }
                targetSize = minSize;
            }
        } else {
            // This branch is reached only when ratio is at most 0.5625, so the condition holds for
            // ratios of 0.5 or less. Example: 1080x2400 has ratio 0.45 and scaledLong 1280/0.45,
            // about 2844, so multiple is 1. The target is 1080*2400/(2844*1280)*500, about 356 KB.
            if (!(ratio <= 0.5625) || !(ratio > 0.5)) {
                //长图，长边按比例缩放
                double scaledLong = 1280.0 / ratio;
                int multiple = (int) Math.ceil(longLength / scaledLong);
                width = shortSide / multiple;
                height = longSide / multiple;
                double size = width * height / (scaledLong * 1280.0) * 500.0;
                if (size >= 100.0) {
                    minSize = size;
                }
            } else {
                //宽高比在 1:2 到 9:16 之间
                if (longSide < 1280 && fileToBeCompressed.length() / 1024L < 200L) {
                    return fileToBeCompressed;
                }
                // Example: 1080x2000 (ratio 0.54) gives multiple 1 and a target of
                // 1080*2000/3686400*400, about 234 KB.
                int multiple = longSide / 1280;
                if (multiple != 0) {
                    sampleSize = multiple;
                }
                width = shortSide / sampleSize;
                height = longSide / sampleSize;
                calcSize = width * height / 3.6864E06 * 400.0;
                if (calcSize >= 100.0) {
                    minSize = calcSize;
                }
            }
            targetSize = minSize;
        }
        // The sizes above put the short side first; a landscape file asks for its long side as width.
        if (sizes[0] > sizes[1]) {
            int shortWidth = width;
            width = height;
            height = shortWidth;
        }
        // Source and destination are the same path, so the original file is overwritten. For the
        // 4000x3000 example the request becomes 2000x1500 with a 144 KB target.
        return compressAndSaveRotated(photoPath, photoPath, width, height, rotate,
                (long) targetSize);
    }

}
