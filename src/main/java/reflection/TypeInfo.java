/*
 * Pairs a Kotlin class with an optional full KType, and bases equality, hashing and text on the
 * KType when one is present and on the class otherwise.
 */
package reflection;

import kotlin.reflect.KType;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public final class TypeInfo {
   private final KClass type;
   private final KType instance;

   public TypeInfo(KClass type, KType instance) {
      Intrinsics.checkNotNullParameter(type, "type");
      this.type = type;
      this.instance = instance;
   }

   public final KType getInstance() {
      return this.instance;
   }

   public final KClass getType() {
      return this.type;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TypeInfo)) {
         return false;
      } else if (this.instance == null && ((TypeInfo)other).instance == null) {
         return Intrinsics.areEqual(this.type, ((TypeInfo)other).type);
      } else {
         KType ownInstance = this.instance;
         KType otherInstance = ((TypeInfo)other).instance;
         return Intrinsics.areEqual(ownInstance, otherInstance);
      }
   }

   @Override
   public int hashCode() {
      // Follows the same choice as equals, so two equal values always produce the same hash.
      KType ownInstance = this.instance;
      if (ownInstance != null) {
         return ownInstance.hashCode();
      } else {
         KClass ownType = this.type;
         return ownType.hashCode();
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = (new StringBuilder()).append("TypeInfo(");
      // Example: with no KType the text becomes TypeInfo(<class>).
      Object shown = this.instance;
      if (shown == null) {
         shown = this.type;
      }

      return builder.append(shown).append(')').toString();
   }
}
