/*
 * Kotlin mutable property reference bound to one ToastPlugin instance, reporting the property's
 * name, owner class and JVM getter signature for reflection.
 */
package io.github.ponnamkarthik.toast.fluttertoast;

import android.widget.Toast;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.Metadata;
import kotlin.reflect.KDeclarationContainer;

/**
 * Property reference to mToast on ToastPlugin, identical to ToastPropertyReference1. It reads through
 * ToastPlugin.getMToast and writes through ToastPlugin.setMToast.
 */
@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 1, 15})
final class ToastPropertyReference2 extends MutablePropertyReference0 {
   ToastPropertyReference2(ToastPlugin receiver) {
      super(receiver);
   }

   @Override
   @org.jetbrains.annotations.Nullable
   public Object get() {
      // Reads through the static accessor, using the receiver passed to the constructor.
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
      // JVM descriptor of the getter: no parameters, returning android.widget.Toast.
      return "getMToast()Landroid/widget/Toast;";
   }

   @Override
   public void set(@org.jetbrains.annotations.Nullable Object value) {
      // Casting to Toast lets null through but throws ClassCastException for any other non-Toast
      // value.
      ToastPlugin.setMToast((ToastPlugin)this.receiver, (Toast)value);
   }
}
