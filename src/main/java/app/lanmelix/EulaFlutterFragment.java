/*
 * Hosts the EULA Flutter screen and listens for navigator notifications from the
 * NotificationManager2 singleton between onCreate and onDestroy. The listener handles each message
 * directly on the thread that delivers it, with no handler hop, and a POP action finishes the host
 * activity. The back-key callback stays enabled and only logs, so a back press on this screen is
 * consumed and does not leave it; leaving goes through a POP notification instead.
 */
package app.lanmelix;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import app.resources2.LayoutIds;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFlutterViewFragment;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EulaFlutterFragment extends BaseFlutterViewFragment {
  private static final Logger LOGGER = LoggerFactory.getLogger(EulaFlutterFragment.class);
  /**
   * Never changed in this class, so the back handler below always takes its logging branch.
   */
  private boolean enabled = true;

  private final NotificationManager2.NotificationReceiver notifyListener = new NotificationManager2.NotificationReceiver() {
    @Override
    public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
      handleNotifyMessage(message);
    }
  };

  @Override
  protected int getLayoutResId() {
    return LayoutIds.fragment_flutter_view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    LOGGER.debug("[{}] onViewCreated", "EulaFlutterFragment");
    super.onViewCreated(view, savedInstanceState);
    registerBackKeyHandler();
  }

  @Override
  protected void setupViews() {}

  @Override
  protected void setupListeners() {}

  /**
   * Empty hooks: this screen acts on none of the base-class events.
   */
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
    // Tells the base class that this fragment runs the Eula screen.
    return Screen.Eula;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LOGGER.debug("onConfigurationChanged " + newConfig.orientation);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NotificationManager2 notifyManager = NotificationManager2.getInstance();
    // Only the navigator name is registered; handleNotifyMessage still checks messageId before
    // acting.
    notifyManager.register("NOTIFICATION_NAME_NAVIGATOR", notifyListener);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    NotificationManager2 notifyManager = NotificationManager2.getInstance();
    notifyManager.unregisterAll(notifyListener);
  }

  // region notification
  private void handleNotifyMessage(NotificationManager2.NotificationMessage message) {
    LOGGER.debug("doHandleNotifyMessage");
    if (message.messageId.equals("NOTIFICATION_NAME_NAVIGATOR")) {
      handleNavigatorNotifyMessage(message);
    }
  }

  private void handleNavigatorNotifyMessage(NotificationManager2.NotificationMessage message) {
    LOGGER.debug("doHandleNavigatorNotifyMessage");
    String action = message.getString("NOTIFICATION_VALUE_KEY_ACTION");
    LOGGER.debug("doHandleNavigatorNotifyMessage action={}", action);
    switch (action) {
      case "NOTIFICATION_ACTION_POP":
        // A POP action finishes the host activity whatever route name the message carries.
        requireActivity().finish();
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

        // The press is consumed whether or not this branch runs, since the callback stays enabled
        // and does nothing else.
        if (enabled) {
          LOGGER.debug("ignore back key pressed.");
        }
      }
    };
    // Tied to this fragment's lifecycle, so the dispatcher removes it when the fragment is
    // destroyed.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }
}
