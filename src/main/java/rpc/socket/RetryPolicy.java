package rpc.socket;

/**
 * Decides whether a failed request is sent again. The connector's default never retries.
 */
interface RetryPolicy {
}
