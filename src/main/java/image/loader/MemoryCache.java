package image.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Sized in kilobytes, capped at one tenth of the max heap. Example: a 256 MB heap gives 262144 KB
 * and a 26214 KB cap.
 */
public class MemoryCache extends LruCache<String, Bitmap> {
    public static int maxMemoryKb;
    public static int cacheSize = (maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024)) / 10;//获取最大内存的十分之一的值

    public MemoryCache() {
        super(cacheSize);
    }

    /**
     * Keeps the first bitmap for a url, under the same hashed key that getBitmap reads; a later
     * one is dropped and the earlier is not replaced.
     */
    public void addBitmap(String url, Bitmap bitmap) {
        String key = HashUtils.md5Hex(url);
        if (get(key) == null) {
            put(key, bitmap);//硬引用
        }
    }

    public Bitmap getBitmap(String url) {
        String key = HashUtils.md5Hex(url);
        return get(key);
    }

    /**
     * Measure item size in kilobytes rather than items.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
