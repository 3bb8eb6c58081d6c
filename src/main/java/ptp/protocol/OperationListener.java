package ptp.protocol;

/**
 * OperationListener.
 */
public interface OperationListener
{
    /**
     * Called on operation sent.
     *
     * @param operation the operation
     */
    public void onOperationSent(Transaction operation);

    /**
     * Called on operation done.
     *
     * @param operation the operation
     */
    public void onOperationDone(Transaction operation);
}
