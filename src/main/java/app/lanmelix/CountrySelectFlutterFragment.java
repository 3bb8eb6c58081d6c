/*
 * Hosts the country-selection Flutter screen and reacts to notifications from the shared
 * NotificationManager2 singleton. Messages under two names are registered in onCreate, moved onto
 * the main thread at the front of its queue, then routed by name and action. A guest request
 * accepts the EULA, stores the country and starts automatic camera connection. Navigator push and
 * pop of the "/eula" route set and clear the enabled flag, which the back-key callback reads:
 * while "/eula" is pushed, back does nothing, and otherwise back asks the host to finish when it
 * reports no visible child.
 */
package app.lanmelix;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import app.camera.Region;
import app.resources2.LayoutIds;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFlutterViewFragment;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CountrySelectFlutterFragment extends BaseFlutterViewFragment {
  private static final Logger LOGGER = LoggerFactory.getLogger(CountrySelectFlutterFragment.class);
  /**
   * Main-looper handler created in onCreate before registration, so any notification delivered
   * afterwards can be posted to the UI thread.
   */
  private Handler mainhandler;
  // True while the EULA page is shown; back key is ignored then.
  private boolean enabled = false;

  /**
   * Kept in a final field so the instance registered in onCreate is the same one that
   * unregisterAll removes in onDestroy.
   */
  private final NotificationManager2.NotificationReceiver notifyListener = new NotificationManager2.NotificationReceiver() {
    @Override
    public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
      onNotifyMessage(message);
    }
  };

  @Override
  protected int getLayoutResId() {
    return LayoutIds.fragment_flutter_view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    LOGGER.debug("[{}] onViewCreated", "CountrySelectFlutterFragment");
    super.onViewCreated(view, savedInstanceState);
    registerBackKeyHandler();
  }

  /**
   * Base-class hooks left empty; this screen acts on none of these events.
   */
  @Override
  protected void setupViews() {}

  @Override
  protected void setupListeners() {}

  @Override
  protected void onEngineReady() {}

  @Override
  protected void onSelectionStopped() {
  }

  @Override
  protected void onClipDone(String name) {
  }

  @Override
  protected void onUploadStatusChanged(String message) {
  }

  @Override
  protected void onSelectionDone() {
  }

  @Override
  protected void onOfflineError() {
  }

  @Override
  protected void onUploadStarted(final String method) {
  }

  @Override
  protected void onUploadEnded(final String method) {
  }

  @Override
  protected void onRestartFinished() {
  }

  @Override
  protected void onUploadListChanged() {
  }

  @Override
  protected Screen getEngineType() {
    // Tells the base class that this fragment runs the CountrySelect screen.
    return Screen.CountrySelect;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LOGGER.debug("onConfigurationChanged " + newConfig.orientation);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mainhandler = new Handler(Looper.getMainLooper());
    NotificationManager2 notifyManager = NotificationManager2.getInstance();
    // Both names share one listener; handleNotifyMessage separates them again by messageId.
    notifyManager.register("NOTIFICATION_NAME_COUNTRY", notifyListener);
    notifyManager.register("NOTIFICATION_NAME_NAVIGATOR", notifyListener);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    NotificationManager2 notifyManager = NotificationManager2.getInstance();
    // One call removes the listener from every name, which covers both registrations in onCreate.
    notifyManager.unregisterAll(notifyListener);
  }

  // region notification
  private void onNotifyMessage(NotificationManager2.NotificationMessage message) {
    LOGGER.debug("onNotifyMessage");
    // postAtFrontOfQueue runs the handling on the main thread ahead of messages already queued,
    // whichever thread the manager delivered on.
    mainhandler.postAtFrontOfQueue(() -> dispatchNotifyMessage(message));
  }

  private void dispatchNotifyMessage(NotificationManager2.NotificationMessage message) {
    handleNotifyMessage(message);
  }

  private void handleNotifyMessage(NotificationManager2.NotificationMessage message) {
    LOGGER.debug("doHandleNotifyMessage");
    if (message.messageId.equals("NOTIFICATION_NAME_COUNTRY")) {
      handleCountryNotifyMessage(message);
    } else if (message.messageId.equals("NOTIFICATION_NAME_NAVIGATOR")) {
      handleNavigatorNotifyMessage(message);
    }
  }

  private void handleCountryNotifyMessage(NotificationManager2.NotificationMessage message) {
    LOGGER.debug("doHandleCountryNotifyMessage");
    String action = message.getString("NOTIFICATION_VALUE_KEY_ACTION");
    LOGGER.debug("doHandleCountryNotifyMessage action={}", action);
    switch (action) {
      case "NOTIFICATION_ACTION_REQUEST_GUEST":
        Region country = (Region) message.getValueOrNull("NOTIFICATION_VALUE_KEY_COUNTRY");
        // The EULA is marked accepted and the country saved before automatic connection starts;
        // any other action is ignored.
        AppPreferences.acceptEula();
        AppPreferences.setCountry(country);
        connectCameraAutomatically(true);
        break;
      default:
        break;
    }
  }

  private void handleNavigatorNotifyMessage(NotificationManager2.NotificationMessage message) {
    LOGGER.debug("doHandleNavigatorNotifyMessage");
    String action = message.getString("NOTIFICATION_VALUE_KEY_ACTION");
    LOGGER.debug("doHandleNavigatorNotifyMessage action={}", action);
    switch (action) {
      case "NOTIFICATION_ACTION_PUSH_NAMED":
        String name = message.getString("NOTIFICATION_VALUE_KEY_NAME");
        // Only the "/eula" route changes the flag: a push with any other name leaves it as it is,
        // and the pop case below clears it only for the same route.
        if (name.equals("/eula")) {
          enabled = true;
        }
        break;
      case "NOTIFICATION_ACTION_POP":
        name = message.getString("NOTIFICATION_VALUE_KEY_NAME");
        if (name.equals("/eula")) {
          enabled = false;
        }
        break;
      default:
        break;
    }
  }
  // endregion

  private void registerBackKeyHandler() {
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        LOGGER.info("back key pressed.");

        // Returning here still consumes the press, because an enabled callback stops the
        // dispatcher from running the default back behaviour.
        if (enabled) {
          LOGGER.debug("ignore back key pressed.");
          return;
        }
        // Back finishes the host only when it reports no visible child; otherwise the press is
        // consumed and nothing else happens.
        if (!getHostActivity().hasVisibleChild()) {
          getHostActivity().requestFinish();
        }
      }
    };
    // Bound to this fragment's lifecycle, so the dispatcher drops the callback once the fragment
    // is destroyed.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }
}
