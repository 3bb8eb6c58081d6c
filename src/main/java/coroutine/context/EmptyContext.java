package coroutine.context;

import C7.Function2;

import D7.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
  private static final long serialVersionUID = 0;
  public static final EmptyContext INSTANCE = new EmptyContext();

  @Override 
  public Object fold(Object obj, Function2 operation) {
    Intrinsics.e(operation, "operation");
    return obj;
  }

  @Override
  public CoroutineContext.Element get(CoroutineContext.Key key) {
    Intrinsics.e(key, "key");
    return null;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override 
  public CoroutineContext minusKey(CoroutineContext.Key key) {
    Intrinsics.e(key, "key");
    return this;
  }

  @Override 
  public CoroutineContext plus(CoroutineContext coroutineContext) {
    Intrinsics.e(coroutineContext, "context");
    return coroutineContext;
  }

  @Override
  public String toString() {
    return "EmptyCoroutineContext";
  }

  /**
   * Private, so INSTANCE is the only instance the code creates.
   */
  private EmptyContext() {
  }
}
