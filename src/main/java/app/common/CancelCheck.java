package app.common;

/**
 * Asked by a queued task before it starts; true drops the task.
 */
public interface CancelCheck {
    boolean get();
}
