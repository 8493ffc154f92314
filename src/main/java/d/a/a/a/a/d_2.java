package d.a.a.a.a;

import android.widget.Toast;

import f.c3.w.k1;
import f.c3.w.t0;
import f.h0;
import f.h3.h;

/**
 * Property reference to the mToast field of c_2. get and set go through the static accessors c_2.a
 * and c_2.b on the bound receiver.
 */
@h0(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 1, 15})
final class d_2 extends t0 {
   d_2(c_2 receiver) {
      super(receiver);
   }

   @Override
   @g.e.a.e_2
   public Object get() {
      return c_2.a((c_2)this.b);
   }

   @Override
   public String getName() {
      return "mToast";
   }

   @Override
   public h A0() {
      return k1.d(c_2.class);
   }

   @Override
   public String C0() {
      // The signature string has to match the getter descriptor, which returns
      // android.widget.Toast.
      return "getMToast()Landroid/widget/Toast;";
   }

   @Override
   public void set(@g.e.a.e_2 Object value) {
      // The value is cast to Toast, so passing any other type throws ClassCastException.
      c_2.b((c_2)this.b, (Toast)value);
   }
}
