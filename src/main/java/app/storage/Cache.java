package app.storage;

import androidx.annotation.j0;

/**
 * This contract takes a non-null key on every keyed call, while text values may be null.
 */
public interface Cache
{
    String getString(@j0 String key);

    String getText(@j0 String key);

    void put(@j0 String key, String text);

    void replace(@j0 String key, String text);

    void remove(@j0 String key);

    void clear();
}
