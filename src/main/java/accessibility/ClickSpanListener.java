package accessibility;

import android.view.View;

/**
 * Интерфейс обработчика, вызываемого для вью с аргументами {@link SpanVariant}.
 */
public interface ClickSpanListener {

    /**
     * @param v Вью, для которой вызван обработчик.
     * @param variant Аргументы вызова.
     */
    boolean onSpanClick( View v, SpanVariant variant );

    /**
     * Nested interface classes are implicitly public and static, so subclasses need no
     * ClickSpanListener instance.
     */
    abstract class DeltaSpanVariant extends SpanVariant {}

    abstract class FoxtrotSpanVariant extends SpanVariant {}

    abstract class EchoSpanVariant extends SpanVariant {}

    abstract class HotelSpanVariant extends SpanVariant {}

    abstract class GolfSpanVariant extends SpanVariant {}

    abstract class CharlieSpanVariant extends SpanVariant {}

    abstract class BravoSpanVariant extends SpanVariant {}

    /**
     * Root type of every variant handed to onSpanClick.
     */
    abstract class SpanVariant {}
}
