/*
 * Checks that two Kotlin property-reference classes over ToastPlugin's mToast both write through
 * to the plugin and read back, and report the same name, JVM signature and owner class for Kotlin
 * reflection.
 */
package io.github.ponnamkarthik.toast.fluttertoast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.Toast;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.MutablePropertyReference0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToastReferenceTest {

    @Test
    public void bothReferencesReadWriteAndNameThePluginsToast() {
        ToastPlugin plugin = new ToastPlugin();
        Toast toast = new Toast(RuntimeEnvironment.getApplication());
        for (MutablePropertyReference0 reference : new MutablePropertyReference0[]{new ToastPropertyReference1(plugin), new ToastPropertyReference2(plugin)}) {
            // Setting null first shows that get reads the live field and not a cached value.
            reference.set(null);
            assertNull(reference.get());
            reference.set(toast);
            // The write is seen through the plugin's static accessor, so it reached the plugin
            // itself.
            assertSame(toast, ToastPlugin.getMToast(plugin));
            assertSame(toast, reference.get());
            assertEquals("mToast", reference.getName());
            assertEquals("getMToast()Landroid/widget/Toast;", reference.getSignature());
            assertSame(ToastPlugin.class, ((ClassBasedDeclarationContainer) reference.getOwner()).getJClass());
        }
    }

    @Test(expected = ClassCastException.class)
    public void settingSomethingElseThanAToastFails() {
        // set takes Object and casts to Toast, so a String throws ClassCastException.
        new ToastPropertyReference1(new ToastPlugin()).set("not a toast");
    }
}
