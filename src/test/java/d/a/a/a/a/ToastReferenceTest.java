package d.a.a.a.a;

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
        c_2 plugin = new c_2();
        Toast toast = new Toast(RuntimeEnvironment.getApplication());
        for (MutablePropertyReference0 reference : new MutablePropertyReference0[]{new d_2(plugin), new e_2(plugin)}) {
            reference.set(null);
            assertNull(reference.get());
            reference.set(toast);
            assertSame(toast, c_2.a(plugin));
            assertSame(toast, reference.get());
            assertEquals("mToast", reference.getName());
            assertEquals("getMToast()Landroid/widget/Toast;", reference.getSignature());
            assertSame(c_2.class, ((ClassBasedDeclarationContainer) reference.getOwner()).getJClass());
        }
    }

    @Test(expected = ClassCastException.class)
    public void settingSomethingElseThanAToastFails() {
        new d_2(new c_2()).set("not a toast");
    }
}
