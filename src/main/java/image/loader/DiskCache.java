/*
 * Keeps downloaded images on disk in a DiskLruCache under the app cache directory, keyed by the
 * MD5 hex of each url, with one stream per entry and a 50 MB limit. The constructor opens the
 * cache only when the directory has more free space than that limit. If it does not, or if opening
 * throws, diskLru stays null and downloadToCache, loadBitmap and loadBytes all return at once.
 * downloadToCache fills an entry from the network, and loadBitmap and loadBytes read it back as a
 * decoded bitmap or as raw bytes.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DiskCache {
    private static final int APP_VERSION = 0;
    /**
     * 50 x 1024 x 1024 = 52,428,800 bytes; it is both the cache limit and the free space needed
     * before the cache is opened.
     */
    private static final long MAX_SIZE = 50 * 1024 * 1024;//允许的最大缓存
    private boolean cacheEnabled;
    private DiskLruCache diskLru;

    public DiskCache(Context context) {
        File cacheFile = getCacheFile(context, "WalletImageLoader");

        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // The check is strict, so the cache opens only when free space is greater than MAX_SIZE,
        // not equal to it.
        long available = availableSpace(cacheFile);
        if (available > MAX_SIZE) {
            try {
                // The 1 passed here is the version recorded in the cache journal; opening with a
                // different version clears the existing entries.
                diskLru = DiskLruCache.open(cacheFile, 1, 1, MAX_SIZE);//每个key对应多少个value
                cacheEnabled = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            cacheEnabled = false;
        }
    }

    private long availableSpace(File dir) {
        // On older platforms free space is block size times available blocks, with the cast to
        // long made first so the product cannot overflow an int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return dir.getUsableSpace();// 获取剩余空间
        }
        final StatFs statFs = new StatFs(dir.getPath());
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();// 获取剩余空间
    }

    /**
     * Downloads url into the entry for its MD5 key and commits only if the download succeeds.
     */
    public void downloadToCache(String url) throws IOException {
        if (diskLru == null) {
            return;
        }

        // 把url对应的图片下载写入硬盘缓存，成功则提交，否则放弃
        final String key = HashUtils.md5Hex(url);
        // DiskLruCache returns null while another edit of the same key is open, and in that case
        // nothing is downloaded.
        DiskLruCache.Editor edit = diskLru.edit(key);

        if (edit != null) {
            if (Downloader.downloadTo(url, edit.newOutputStream(0))) {
                edit.commit();
            } else {
                edit.abort();
            }
            // Flushing writes the journal so that the commit or abort is recorded on disk.
            diskLru.flush();
        }
    }

    public File getCacheFile(Context context, String uniqueName) {
        return new File(context.getCacheDir().getPath() + File.separator + uniqueName);
    }

    public DiskLruCache getCache() {
        return diskLru;
    }

    public boolean isEnabled() {
        return cacheEnabled;
    }

    public Bitmap loadBitmap(String url, int width, int height) throws IOException {
        if (diskLru == null) {
            return null;
        }
        final String key = HashUtils.md5Hex(url);
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = diskLru.get(key);
        if (snapshot != null) {
            // The cast depends on the cache handing out FileInputStreams, because the decoders
            // need a file descriptor.
            final FileInputStream fileInputStream = (FileInputStream) snapshot.getInputStream(0);
            //缩放bitmap到指定区域
            if (width > 0 && height > 0) {
                bitmap = BitmapUtils.decodeSampledFileDescriptor(fileInputStream.getFD(), width, height);
            } else {
                bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD());
            }
            // Closing the snapshot closes its stream, so no file descriptor is left open.
            snapshot.close();
        }
        return bitmap;
    }

    public byte[] loadBytes(String url) {
        if (diskLru == null) {
            return null;
        }
        final String key = HashUtils.md5Hex(url);
        byte[] bytes = null;
        FileInputStream fileInputStream = null;
        try {
            DiskLruCache.Snapshot snapshot = diskLru.get(key);
            if (snapshot != null) {
                fileInputStream = (FileInputStream) snapshot.getInputStream(0);
                // The buffer is sized by available(), the bytes left in the file stream, and is
                // filled by one read call.
                bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
            }
        } catch (IOException e) {
            // A read failure is printed and null is returned, and the finally block still closes
            // the stream.
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return bytes;
    }
}
