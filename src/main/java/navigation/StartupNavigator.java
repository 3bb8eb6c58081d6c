package navigation;

/**
 * Implemented by the activity that hosts the home screen, which can start the app over.
 */
public interface StartupNavigator {

    /**
     * Closes the current task and starts the app again from its first screen.
     */
    void restartApp();
}
