package util.random;

import java.util.Random;

/**
 * Random source that keeps one Random per thread.
 */
public final class ThreadLocalRandomProvider extends AbstractPlatformRandom
{
    /**
     * The holder.
     */
    private final ThreadLocal<Random> holder = new ThreadLocal<Random>()
    {
        @Override
        protected Random initialValue()
        {
            // Each thread gets its own Random on first use, so threads never share one instance.
            return new Random();
        }
    };

    @Override
    public Random f()
    {
        return holder.get();
    }
}
