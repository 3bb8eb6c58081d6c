/*
 * Base for a coroutine context element that holds one fixed, non-null key and returns it from
 * getKey. fold, get, minusKey and plus pass this element to the matching DefaultImpls methods.
 */
package coroutine.context;


import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for {@link CoroutineContext.Element} implementations.
 */
public abstract class ContextElement implements CoroutineContext.Element {
  private final CoroutineContext.Key key;

  /**
   * The key is checked once here, so getKey never returns null.
   */
  public ContextElement(CoroutineContext.Key key) {
    Intrinsics.checkNotNullParameter(key, "key");
    this.key = key;
  }

  @Override // coroutine.context.CoroutineContext.Element
  public Object fold(Object initial, Function2 operation) {
    return DefaultImpls.fold(this, initial, operation);
  }

  @Override // coroutine.context.CoroutineContext.Element
  public CoroutineContext.Element get(CoroutineContext.Key key) {
    return DefaultImpls.get(this, key);
  }

  @Override // coroutine.context.CoroutineContext.Element
  public CoroutineContext.Key getKey() {
    return key;
  }

  @Override // coroutine.context.CoroutineContext.Element
  public CoroutineContext minusKey(CoroutineContext.Key key) {
    return DefaultImpls.minusKey(this, key);
  }

  @Override // coroutine.context.CoroutineContext.Element
  public CoroutineContext plus(CoroutineContext context) {
    return DefaultImpls.plus(this, context);
  }
}
