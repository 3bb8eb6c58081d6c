package coroutine.context;


import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for {@link CoroutineContext.Key} implementations.
 *
 * @param baseKey the base key of the context that this key is a member of.
 * @param safeCast a function to safely cast an element to this key's element type.
 */
public abstract class ContextKey implements CoroutineContext.Key {
  private final Function1 safeCast;
  private final CoroutineContext.Key topKey;

  public ContextKey(CoroutineContext.Key baseKey, Function1 safeCast) {
    Intrinsics.checkNotNullParameter(baseKey, "baseKey");
    Intrinsics.checkNotNullParameter(safeCast, "safeCast");
    this.safeCast = safeCast;
    // Chains collapse to the root: if A is a plain key, B is built on A and C is built on B, then
    // C's top key is A.
    this.topKey = baseKey instanceof ContextKey ? ((ContextKey) baseKey).topKey : baseKey;
  }

  public final boolean isSubKeyOf(CoroutineContext.Key key) {
    Intrinsics.checkNotNullParameter(key, "key");
    // True only for this key or the root key. With the chain above, C.isSubKeyOf(B) is false.
    return key == this || this.topKey == key;
  }

  public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
    Intrinsics.checkNotNullParameter(element, "element");
    // A non-null result that is not an Element fails the cast.
    return (CoroutineContext.Element) this.safeCast.invoke(element);
  }
}
