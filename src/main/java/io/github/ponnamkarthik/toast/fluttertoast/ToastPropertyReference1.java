package io.github.ponnamkarthik.toast.fluttertoast;

import android.widget.Toast;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.Metadata;
import kotlin.reflect.KDeclarationContainer;

/**
 * Property reference to the mToast field of ToastPlugin. get and set go through the static accessors
 * ToastPlugin.getMToast and ToastPlugin.setMToast on the bound receiver.
 */
@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 1, 15})
final class ToastPropertyReference1 extends MutablePropertyReference0 {
   ToastPropertyReference1(ToastPlugin receiver) {
      super(receiver);
   }

   @Override
   @org.jetbrains.annotations.Nullable
   public Object get() {
      return ToastPlugin.getMToast((ToastPlugin)this.receiver);
   }

   @Override
   public String getName() {
      return "mToast";
   }

   @Override
   public KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(ToastPlugin.class);
   }

   @Override
   public String getSignature() {
      // The signature string has to match the getter descriptor, which returns
      // android.widget.Toast.
      return "getMToast()Landroid/widget/Toast;";
   }

   @Override
   public void set(@org.jetbrains.annotations.Nullable Object value) {
      // The value is cast to Toast, so passing any other type throws ClassCastException.
      ToastPlugin.setMToast((ToastPlugin)this.receiver, (Toast)value);
   }
}
