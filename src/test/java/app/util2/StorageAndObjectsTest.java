/*
 * Exercises four storage and reflection helpers through their static methods: PrefUtils typed
 * preferences, ObjectStore in-memory lookup by generated key, chosen key or int id, BeanToMap
 * field reading, and ApiError defaults. The preference test must initialise AppContext with the
 * Robolectric application first, because PrefUtils is only used after that call. The two nested
 * classes give BeanToMap an inherited field, a static field, a null field and a getter to tell
 * apart.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.AppContext;
import app.storage.ObjectStore;
import app.util.ApiError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PrefUtils, ObjectStore, BeanToMap and ApiError. */
@RunWith(RobolectricTestRunner.class)
public class StorageAndObjectsTest {

    /**
     * Supplies a field that Bean only inherits, so each BeanToMap call shows whether superclasses
     * are walked.
     */
    static class Base {
        String inherited = "base";
    }

    static class Bean extends Base {
        /**
         * Static, so it only appears when getFieldMap is asked to include static fields.
         */
        static int counter = 5;
        String name = "n";
        /**
         * Left null, so getFieldMap leaves it out of the map while getFieldNames still lists it.
         */
        Integer empty;

        public String getName() {
            return name;
        }
    }

    @Test
    public void prefsStoreEachTypeAndReadByTheDefaultsType() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        PrefUtils.put("s", "text");
        PrefUtils.put("i", 3);
        PrefUtils.put("b", true);
        PrefUtils.put("f", 1.5f);
        PrefUtils.put("l", 7L);
        // A value of no supported preference type is still stored under its key, as contains("o")
        // and the count of six below show.
        PrefUtils.put("o", new Object());
        assertEquals("text", PrefUtils.get("s", ""));
        assertEquals(3, PrefUtils.get("i", 0));
        assertEquals(true, PrefUtils.get("b", false));
        assertEquals(1.5f, PrefUtils.get("f", 0f));
        assertEquals(7L, PrefUtils.get("l", 0L));
        assertEquals("missing", PrefUtils.get("none", "missing"));
        // The default's type picks the reader; an Object default matches no supported type, so
        // even an existing key yields null.
        assertNull(PrefUtils.get("s", new Object()));
        assertTrue(PrefUtils.contains("o"));
        assertEquals(6, PrefUtils.getAll().size());
        PrefUtils.remove("s");
        assertFalse(PrefUtils.contains("s"));
        PrefUtils.clearAll();
        assertTrue(PrefUtils.getAll().isEmpty());
    }

    @Test
    public void objectsAreKeptByKeyByUuidAndById() {
        Object value = new Object();
        // The generated key is a UUID string, and parsing and reprinting it gives the same text.
        String key = ObjectStore.putObject(value);
        assertEquals(key, UUID.fromString(key).toString());
        assertSame(value, ObjectStore.getObjectByKey(key));
        ObjectStore.putObjectByKey("named", "v");
        assertEquals("v", ObjectStore.removeObjectByKey("named"));
        assertNull(ObjectStore.getObjectByKey("named"));
        ObjectStore.putObjectById(42, value);
        assertSame(value, ObjectStore.getObjectById(42));
        ObjectStore.removeObjectById(42);
        assertNull(ObjectStore.getObjectById(42));
    }

    @Test
    public void beanFieldsAreReadByReflectionIncludingSuperclasses() {
        Bean bean = new Bean();
        // With false, static fields are skipped, inherited ones are included and null values are
        // dropped.
        Map<String, Object> map = BeanToMap.getFieldMap(bean, false);
        assertEquals("n", map.get("name"));
        assertEquals("base", map.get("inherited"));
        assertFalse(map.containsKey("empty"));
        assertEquals(5, BeanToMap.getFieldMap(bean, true).get("counter"));
        assertTrue(BeanToMap.getFields(bean, false).size() >= 3);
        // Only the class's own declared instance fields, in declaration order: no inherited field
        // and no static counter.
        assertEquals(Arrays.asList("name", "empty"), BeanToMap.getFieldNames(Bean.class, false));
        assertEquals("n", BeanToMap.getFieldValue(bean, "name"));
        // getFieldValue looks only at the object's own class, so a superclass field comes back
        // null.
        assertNull(BeanToMap.getFieldValue(bean, "inherited"));
        assertEquals("n", BeanToMap.invokeMethod(bean, "getName"));
        assertNull(BeanToMap.invokeMethod(bean, "missing"));
        // A null bean gives an empty map rather than an error.
        assertTrue(BeanToMap.getFieldMap(null, false).isEmpty());
    }

    @Test
    public void apiErrorsNeverHaveANullCodeAndIgnoreEmptyData() {
        ApiError error = new ApiError(null, null);
        // A null code is stored as an empty string.
        assertEquals("", error.getCode());
        // An empty key and a null value are both ignored, so nothing is added by these two calls.
        error.putData("", "x");
        error.putData("k", null);
        assertNull(error.getData("k"));
        // toString prints the code as "null" although getCode returns "", and empty data prints as
        // nothing after "data:".
        assertEquals("Error code:null, message:, data:", error.toString());
        Map<String, Object> data = new HashMap<>();
        data.put("k", 1);
        ApiError full = new ApiError("500", "down", data);
        full.putData("r", "retry");
        assertEquals(1, full.getData("k"));
        // An empty key reads as null even when the data map holds other entries.
        assertNull(full.getData(""));
        assertTrue(full.toString().startsWith("Error code:500, message:down, data:{"));
    }
}
