/*
 * A stateless, serializable coroutine context with no elements, shared through INSTANCE. fold
 * returns the initial value without calling operation, get finds nothing, removing a key changes
 * nothing, and adding a context returns that context unchanged.
 */
package coroutine.context;


import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
  private static final long serialVersionUID = 0;
  public static final EmptyContext INSTANCE = new EmptyContext();

  @Override 
  public Object fold(Object initial, Function2 operation) {
    Intrinsics.checkNotNullParameter(operation, "operation");
    return initial;
  }

  @Override
  public CoroutineContext.Element get(CoroutineContext.Key key) {
    Intrinsics.checkNotNullParameter(key, "key");
    return null;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override 
  public CoroutineContext minusKey(CoroutineContext.Key key) {
    Intrinsics.checkNotNullParameter(key, "key");
    return this;
  }

  @Override 
  public CoroutineContext plus(CoroutineContext coroutineContext) {
    Intrinsics.checkNotNullParameter(coroutineContext, "context");
    // Returning the argument makes empty plus c equal c, since there is nothing to merge.
    return coroutineContext;
  }

  @Override
  public String toString() {
    return "EmptyCoroutineContext";
  }

  /**
   * Deserialization yields the shared INSTANCE rather than a new object, so identity comparisons
   * with it keep holding.
   */
  private Object readResolve() {
    return INSTANCE;
  }

  private EmptyContext() {
  }
}
