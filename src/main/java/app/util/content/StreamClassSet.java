/*
 * Exposes a fixed, read-only set whose single member is the Kotlin class of InputStream, created
 * once when the class loads.
 */
package app.util.content;

import java.io.InputStream;
import java.util.Set;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public abstract class StreamClassSet {
   private static final Set streamClasses = SetsKt.setOf(new KClass[]{Reflection.getOrCreateKotlinClass(InputStream.class)});

   public static final Set getStreamClasses() {
      return streamClasses;
   }
}
