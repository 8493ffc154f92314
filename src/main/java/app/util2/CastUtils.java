/*
 * Casts to whatever type the caller infers, unchecked; a mismatch throws ClassCastException where
 * the result is used.
 */
package app.util2;

@SuppressWarnings({"unused"})
public class CastUtils {

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }

}
