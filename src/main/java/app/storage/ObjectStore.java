/*
 * Keeps objects in process memory in two separate static tables, one under string keys and one
 * under int ids. Code can later fetch an object using only the key or id. Each table is guarded by
 * its own lock, and entries stay until the matching remove method is called.
 */
package app.storage;

import android.util.SparseArray;

import app.util.Asserts;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 对象存储，将对象保存在内存中。
 */
public final class ObjectStore
{
    private static Map<String, Object> objects = new HashMap<String, Object>();
    private static SparseArray<Object> sparseObjects = new SparseArray<Object>();

    private ObjectStore()
    {

    }

    public static String putObject(Object obj)
    {
        // 对象存储的Key为UUID
        String key = UUID.randomUUID().toString();

        synchronized (objects)
        {
            objects.put(key, obj);
        }
        return key;
    }

    public static void putObjectById(int id, Object obj)
    {
        synchronized (sparseObjects)
        {
            sparseObjects.put(id, obj);
        }
    }

    public static void putObjectByKey(String key, Object obj)
    {
        synchronized (objects)
        {
            objects.put(key, obj);
        }
    }

    public static Object getObjectById(int id)
    {
        synchronized (sparseObjects)
        {
            return sparseObjects.get(id);
        }
    }

    public static Object getObjectByKey(String key)
    {
        Asserts.assertNotNull(key);

        synchronized (objects)
        {
            return objects.get(key);
        }
    }

    public static Object removeObjectByKey(String key)
    {
        Asserts.assertNotNull(key);

        synchronized (objects)
        {
            return objects.remove(key);
        }
    }

    public static void removeObjectById(int id)
    {
        synchronized (sparseObjects)
        {
            sparseObjects.remove(id);
        }
    }
}
