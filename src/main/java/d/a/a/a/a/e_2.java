package d.a.a.a.a;

import android.widget.Toast;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.Metadata;
import kotlin.reflect.KDeclarationContainer;

/**
 * Property reference to mToast on c_2, identical to d_2. It reads through c_2.a and writes through
 * c_2.b.
 */
@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 1, 15})
final class e_2 extends MutablePropertyReference0 {
   e_2(c_2 receiver) {
      super(receiver);
   }

   @Override
   @org.jetbrains.annotations.Nullable
   public Object get() {
      return c_2.a((c_2)this.receiver);
   }

   @Override
   public String getName() {
      return "mToast";
   }

   @Override
   public KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(c_2.class);
   }

   @Override
   public String getSignature() {
      return "getMToast()Landroid/widget/Toast;";
   }

   @Override
   public void set(@org.jetbrains.annotations.Nullable Object value) {
      // The value is cast to Toast, so passing any other type throws ClassCastException.
      c_2.b((c_2)this.receiver, (Toast)value);
   }
}
