/*
 * Tests whether an object is an instance of a Kotlin class by converting the KClass to its Java
 * class, so subclasses also match.
 */
package reflection;

import kotlin.jvm.JvmClassMappingKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public abstract class InstanceChecks {
   public static final boolean isInstanceOf(Object $this$isInstanceOf, KClass type) {
      Intrinsics.checkNotNullParameter($this$isInstanceOf, "<this>");
      Intrinsics.checkNotNullParameter(type, "type");
      return JvmClassMappingKt.getJavaClass(type).isInstance($this$isInstanceOf);
   }
}
