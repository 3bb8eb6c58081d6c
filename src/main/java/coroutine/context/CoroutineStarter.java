package coroutine.context;

import C7.Function2;

import D7.Intrinsics;

import o7.Result;
import o7.Unit;

public abstract class CoroutineStarter{

    public static final void startCoroutine(Function2 block, Object obj, Continuation completion) {
      Intrinsics.e(block, "<this>");
      Intrinsics.e(completion, "completion");
      // Creates the coroutine for block with obj and completion, then resumes it once with a
      // successful Unit to start it.
      t7.b_2.d(t7.b_2.b(block, obj, completion)).resumeWith(Result.b(Unit.INSTANCE));
    }
}
