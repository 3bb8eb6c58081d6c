package callbacks;

/**
 * Told by LoginManager when a sign-in attempt fails.
 */
public interface ActionHandler {

    void onFailureSignIn();
}
