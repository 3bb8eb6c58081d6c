package rpc.socket;

/**
 * Receives the answer to getVersions: the API versions the server offers.
 */
public interface VersionsHandler extends ErrorHandler {

    void onSuccess(String[] versions);
}
