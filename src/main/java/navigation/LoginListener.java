package navigation;

/**
 * Told by LoginManager when a sign-in attempt fails.
 */
public interface LoginListener {

    void onLoginFailed();
}
