/*
 * Contract for a cache keyed by non-null strings: read, store, replace or remove one entry, or
 * clear everything.
 */
package app.storage;

import androidx.annotation.NonNull;

public interface Cache
{
    String getString(@NonNull String key);

    String getText(@NonNull String key);

    void put(@NonNull String key, String text);

    void replace(@NonNull String key, String text);

    void remove(@NonNull String key);

    void clear();
}
