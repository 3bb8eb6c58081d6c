/*
 * Uses GuestRun to reach the add-endpoint screen from guest Home, then signs in to a local REST
 * server with a wrong password and checks the coded failure dialog. It closes the dialog, checks
 * that no dialog fragment is left, and signs in again with the right password. The server is
 * created inside the test and closed in tearDown. Its request lines prove that both attempts
 * reached the login endpoint.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.dialog.BaseDialogController;
import app.resources2.ResourceIds2;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 11, its error path: a C3P-X sign-in with a wrong password shows the sign-in failure with the
 * cloud's error code, and once that is closed nothing is left over the screen, so the user signs
 * in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class WrongPasswordRetryTest {
    /**
     * Engine and channel prefix; each step appends a method name and its JSON argument.
     */
    private static final String ADD = "flutter add_endpoint com.draratro.promobile.ccpmobile/AddEndpoint ";
    private LocalRestServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void wrongPasswordShowsTheSignInFailureAndLetsTheUserRetry() throws Exception {
        server = new LocalRestServer(new FakeCloud());
        // The port is the text after the last colon of the server URL; a URL ending in ":43125"
        // gives "43125".
        String port = server.url().substring(server.url().lastIndexOf(':') + 1);
        GuestRun run = new GuestRun().home(3);
        run.dart(GuestRun.HOME_ENGINE, GuestRun.HOME_UI, "selectCloud", null);
        run.dart("cloud_select", "com.draratro.promobile.ccpmobile/LanmeLix", "login", "[\"3\", \"false\"]").waitFor("C3PXLoginFlutterViewActivity");
        run.dart("c3px_login", "com.draratro.promobile.ccpmobile/LoginScreenC3PX", "addNewEndpoint", null);
        assertEquals(run.log(), "AddEndpointFlutterViewActivity", run.topName());

        // The JSON stops just after the password's opening quote, so each attempt appends its own
        // password and the closing "\"}".
        String endpoint = "{\"name\": \"Studio\", \"endpoint\": \"127.0.0.1\", \"port\": \"" + port + "\", \"userId\": \"" + FakeCloud.USER + "\", \"password\": \"";
        run.step(ADD + "signIn " + endpoint + "wrong\"}");
        // Polls in 250 ms steps until the screen dump shows a confirm message, or until
        // GuestRun.more reports that the 10000 ms budget is spent.
        for (int waited = 0; GuestRun.more(waited, 10000) && !run.screen().contains("#confirm_message"); waited += 250) {
            run.step("wait 250");
        }
        // The expected text comes from the app's string resources, so the check follows the
        // resource and not a literal.
        String message = RuntimeEnvironment.getApplication().getString(ResourceIds2.resId2132653);
        // The newline after the message shows more text follows in the same field, and the next
        // assert finds the cloud's code there.
        assertTrue(run.screen(), run.screen().contains("#confirm_message \"" + message + "\n"));
        assertTrue(run.screen(), run.screen().contains("WA20-0103"));
        run.step("tap positive_button");
        // After the close, no BaseDialogController may remain among the fragments, or it would
        // still cover the screen for the retry.
        for (Fragment fragment : run.driver.fragments()) {
            assertFalse(run.screen(), fragment instanceof BaseDialogController);
        }

        run.step(ADD + "signIn " + endpoint + FakeCloud.PASSWORD + "\"}").waitFor("GroupActivity");
        assertEquals(run.log(), "GroupActivity", run.topName());
        // Only the first two lines are compared, because the successful sign-in may go on to make
        // further requests.
        assertEquals("[POST /rest/login, POST /rest/login]", server.lines().subList(0, 2).toString());
    }
}
