/*
 * Builds and drives the app's left navigation drawer. The constructor picks the visible menu
 * entries from the app config and the selected cloud service. setUpDrawer binds them to the
 * on-screen list and toolbar toggle, and clicks are routed to screen navigation, help, log saving
 * or logout. setUpDrawer and setSelectedFragment must run before clicks or the public update
 * methods, since those read activity, drawerLayout and host. Logout is a chain: a confirm dialog,
 * stopping copies and the camera link, then an abort task whose completion callback either returns
 * to login or first calls the logout web API.
 */
package app.drawer;

import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;

import app.base.BaseActivity;

import app.camera.Region;
import app.camera.ScreenId;
import app.camera.GlobalData;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.draratro.promobile.ccpmobile.adapter.MenuAdapter;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.FileUploadAllAbortTask;
import com.draratro.promobile.ccpmobile.task.LogSaveTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import host.FragmentHost;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavigationDrawerController {
  private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(NavigationDrawerController.class);
  /**
   * Title passed to host.showProgress while the log-save task runs.
   */
  private final String title = "Save Log Progress Dialog";
  /**
   * Menu entries in display order, filled once by buildMenuItems and handed to the MenuAdapter in
   * findMenuList. onMenuItemClick indexes this list by the tapped list position, so its order must
   * match what the adapter shows.
   */
  private final ArrayList items = new ArrayList();
  /**
   * Completion handler for the logout DELETE sent by onAbortAndDeleteAccount. The lambda is typed
   * as IWebApiCallback and stored as the ITaskCallback that AsyncHttpRequest.delete takes.
   */
  private final ITaskCallback webApiCallback =
          (IWebApiCallback) (data, obj) -> onLogoutResponse(data,obj);
  /**
   * Abort-task callback for the CI logout path. It ends on the file request code input screen.
   */
  private final IAllAbortCallback loginAbortCallback =
          () -> onAbortToLogin();
  /**
   * Abort-task callback for the online C3p/C3p_X logout path. It goes on to call the logout API.
   */
  private final IAllAbortCallback uploadAbortCallback =
          () -> onAbortAndDeleteAccount();
  private Activity activity;
  private DrawerLayout drawerLayout;
  /**
   * Kept so refreshAndDismissDialogs can refresh the logout dialog while it is visible.
   */
  private BaseDialogController logoutDialog;
  private BaseDialogController saveLogDialog;
  /**
   * Fragment supplied by setSelectedFragment. It shows every dialog and progress indicator and
   * performs navigation, so it must be set before any menu action or logout callback runs.
   */
  private BaseFragment host;

  /**
   * Menu entries are fixed here from the current config and service selection. buildMenuItems is
   * only called from this constructor, so the list is never rebuilt afterwards.
   */
  public NavigationDrawerController() {
    buildMenuItems();
  }

  /**
   * Finds the drawer list view in the activity window and gives it a new MenuAdapter over items.
   * activity must already be set.
   */
  private ListView findMenuList() {
    ListView menuLv = (ListView) activity.getWindow().getDecorView().findViewById(
            ResourceIds.menuList);
    MenuAdapter menuAdapter = new MenuAdapter(activity, items);
    menuLv.setAdapter(menuAdapter);
    return menuLv;
  }

  /**
   * Reads storage sizes, divides them by 1024 three times, and shows used/total text plus a 0–100
   * progress bar. The percentage is used/total rounded to two decimals HALF_UP, then multiplied by
   * 100. For example, total 64.0 and available 16.5 give used 47.5; 47.5/64 = 0.7421875 rounds to
   * 0.74, giving progress 74. A total of zero makes BigDecimal.divide throw ArithmeticException.
   */
  private void showStorageUsage() {
    View v = activity.getWindow().getDecorView();
    TextView textView = (TextView) v.findViewById(ResourceIds.storageUsageText);
    double availableSize = StorageManager.getAvailableSize() / 1024.0 / 1024.0 / 1024.0;
    double totalSize = StorageManager.getTotalSize() / 1024.0 / 1024.0 / 1024.0;
    String totalSizeText = String.format("%.1f", new Object[]{Double.valueOf(totalSize)});
    double usageSize = totalSize - availableSize;
    String usageSizeText = String.format("%.1f", new Object[]{Double.valueOf(usageSize)});
    log.info("use:" + usageSizeText + " / total:" + totalSizeText);
    textView.setText(usageSizeText + " / " + totalSizeText + " GB");
    ProgressBar progressBar = (ProgressBar) v.findViewById(ResourceIds.storageUsageProgress);
    progressBar.setMax(100);
    progressBar.setProgress(
            new BigDecimal(usageSize).divide(new BigDecimal(totalSize), 2, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal(100)).intValue());
  }

  /**
   * Calls update on every item. This reloads its text and layout, sets its state back to NORMAL
   * and puts the MMLT subtext back to the default relay text.
   */
  private void refreshMenuItems() {
    Iterator iterator = items.iterator();

    while (iterator.hasNext()) {
      MenuItem menuItem = (MenuItem) iterator.next();
      menuItem.update(menuItem.menuId);
    }

  }

  /**
   * Walks MenuId in declaration order and appends an item unless a rule hides it. SETTINGS_CAMERA,
   * LOGOUT, FILE_REQUEST_CODE, ACCOUNT and AI_FEATURES are never added, and SETTINGS_UPLOAD is
   * hidden for guest. MMLT needs the config flag and a service other than guest, C3p_X or CI.
   * SETTINGS_DEFAULT_SERVICE needs guest plus a region capability that is none of the four checked
   * kinds. LOG needs the log-button flag. Example: a non-guest service with MMLT on and the log
   * button off yields SETTINGS_UPLOAD, MMLT, SETTINGS_FTP, SETTINGS_MESSAGE, APP_INFORMATION,
   * HELP.
   */
  private void buildMenuItems() {
    boolean isDisplayLog = AppConfig.getInstance().isDisplayLogButton();
    boolean isMmltOn = AppConfig.getInstance().isFunctionMmltOn();
    if (CloudServiceManager.isGuestSelected()
            || CloudServiceManager.isC3pXSelected()
            || CloudServiceManager.isCiSelected()) {
      // ゲスト・C3p_X・CI選択時は常にOFF
      isMmltOn = false;
    }

    NavigationDrawerController.MenuId[] menu_list = NavigationDrawerController.MenuId.values();
    for(int index = 0; index < menu_list.length; ++index) {
      NavigationDrawerController.MenuId menuId = menu_list[index];
      MenuItem item = new MenuItem(menuId);
      if (NavigationDrawerController.MenuId.SETTINGS_CAMERA != menuId) {
        if(CloudServiceManager.isGuestSelected() && MenuId.SETTINGS_UPLOAD == item.menuId){
          log.debug("\u30a2\u30c3\u30d7\u30ed\u30fc\u30c9\u8a2d\u5b9a OFF");
        } else if (NavigationDrawerController.MenuId.MMLT == menuId
                && !isMmltOn) {
          log.debug("AppConfig MMLT\u6a5f\u80fd OFF");
        } else if(NavigationDrawerController.MenuId.LOGOUT == menuId){
          log.debug("Logout \u975e\u8868\u793a");
        } else if(NavigationDrawerController.MenuId.FILE_REQUEST_CODE == menuId){
          log.debug("FileRequest\u753b\u9762 \u975e\u8868\u793a");
        } else if(NavigationDrawerController.MenuId.ACCOUNT == menuId){
          log.debug("Account\u753b\u9762 \u975e\u8868\u793a");
        } else if(NavigationDrawerController.MenuId.AI_FEATURES == menuId){
          log.debug("\u6587\u5b57\u8d77\u3053\u3057\u8a2d\u5b9a\u753b\u9762 \u975e\u8868\u793a");
        } else if (NavigationDrawerController.MenuId.SETTINGS_DEFAULT_SERVICE == menuId) {
          boolean isScDcGc = false;
          Region.Capabilities capability = AppPreferences.getCountry().getCapabilities();
          if(capability.isPrimaryOnly() || capability.isTertiaryOnly() || capability.isSecondaryOnly() || capability.isNone()) {
            isScDcGc = true;
          }
          // ゲスト選択時かつ上記以外の場合のみ表示する
          if(!CloudServiceManager.isGuestSelected() || isScDcGc){
            log.debug("\u30c7\u30d5\u30a9\u30eb\u30c8\u30b5\u30fc\u30d3\u30b9\u8a2d\u5b9a \u975e\u8868\u793a");
          }else{
            if (NavigationDrawerController.MenuId.LOG != item.menuId || isDisplayLog) {
              items.add(item);
            }
          }
        } else {
          if (NavigationDrawerController.MenuId.LOG != item.menuId || isDisplayLog) {
            items.add(item);
          }
        }
      }
    }
  }

  /**
   * Runs when the logout DELETE completes; the response data is not read. The refresh token is
   * read and decrypted for logoutToken before clearRefreshToken runs, so this order must hold.
   * Afterwards the tenant alias and stored login data are cleared and GlobalData is reinitialised.
   * Finally the logout progress closes and the Flutter view opens on the login select screen.
   */
  private void onLogoutResponse(HttpResponseData httpResponseData, Object o) {
    log.debug("logoutCallback");
    new LoginManager(activity, (FragmentHost) activity).logoutToken(KeyStoreCipher.decryptKeyStoreAes(AppPreferences.getRefreshToken()));
    GlobalData.removeData(Key.TENANT_ALIAS);
    AppPreferences.clearAccessToken();
    AppPreferences.clearRefreshToken();
    AppPreferences.clearAuthDomain();
    AppPreferences.clearLoginId();
    AppPreferences.clearAutoLogin();
    AppPreferences.clearFilters();
    GlobalData.initialize(BaseApplication.getAppContext());
    GlobalData.reloadLoginSetting();
    host.dismissLogoutProgress();
    ScreenId screenId = ScreenId.FLUTTER_VIEW;
    BaseFragment.FragmentParam[] fragmentParams = { new BaseFragment.FragmentParam("ScreenId", "LoginSelectScreen")};
    host.navigate(screenId, fragmentParams);
  }

  /**
   * Runs when the CI abort task finishes. It stops the camera FTP and CI transfer services, resets
   * GlobalData, and clears the file request code settings and filters. It then opens the file
   * request code input screen with the new-login flag set to true. Unlike onLogoutResponse, it
   * calls no logout API and clears no tokens itself.
   */
  private void onAbortToLogin() {
    log.debug("allAbortCallback");
    TaskManager taskMgr = TaskManager.getInstance();
    taskMgr.stopCameraFtpServerService(host.requireContext());
    taskMgr.stopCiTransferManagerService(host.requireContext());
    GlobalData.initialize(BaseApplication.getAppContext());
    GlobalData.reloadLoginSetting();
    AppPreferences.clearFileRequestCode();
    AppPreferences.clearAutoFileRequestCodeSelect();
    AppPreferences.clearFilters();
    BaseFragment.FragmentParam[] params = new BaseFragment.FragmentParam[]{new BaseFragment.FragmentParam("need new login", Boolean.valueOf(true))};
    host.dismissLogoutProgress();
    host.navigate(ScreenId.FILE_REQUEST_CODE_INPUT, params);
  }

  /**
   * Runs when the upload abort task finishes. It stops the camera FTP and file transfer services,
   * then sends a DELETE to the base URL joined with the logout API path. The parameter list is
   * positional: URL, a null second entry, then the access token from GlobalData. webApiCallback
   * receives the reply.
   */
  private void onAbortAndDeleteAccount() {
    log.debug("allAbortCallback");
    TaskManager taskManager = TaskManager.getInstance();
    taskManager.stopCameraFtpServerService (host.requireContext());
    taskManager.stopFileTransferManagerService(host.requireContext());
    AppConfig appConfig = AppConfig.getInstance();
    final String url = appConfig.getBaseUrl() + appConfig.getLogoutApi();
    List<String> params = new ArrayList();
    params.add(url);
    params.add(null);
    params.add((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));
    AsyncHttpRequest.delete(params, webApiCallback);
  }

  /**
   * Runs on the worker thread started by startLogSave, where LogSaveTask executes synchronously.
   * The result is posted to the main looper because onLogSaved builds a dialog and touches views.
   * activity must be a BaseActivity for the cast.
   */
  private void runSaveLog() {
    final TaskResult result = ((BaseActivity) this.activity)
            .createTask(LogSaveTask.class).executeSync();
    android.os.Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> onLogSaved(result));
  }

  /**
   * Shows the outcome in a confirm dialog with one of two fixed messages chosen by isSuccess. The
   * dialog has no visible negative button, and its positive button only dismisses it. It is kept
   * in saveLogDialog for refreshAndDismissDialogs, then the progress started in startLogSave is
   * closed.
   */
  private void onLogSaved(TaskResult taskResult) {
    String message = taskResult.isSuccess() ? "\u30ed\u30b0\u4fdd\u5b58\u5b8c\u4e86" : "\u30ed\u30b0\u4fdd\u5b58\u5931\u6557";
    (saveLogDialog = host.getDialogBuilder().createConfirmDialog().setMessage(message)
            .setPositiveButtonRes(ResourceIds2.logSaveResultButton)
            .setNegativeVisibility(View.INVISIBLE)
            .setControllerListener(new DismissOnConfirmListener(this)))
            .showDialog();
    host.dismissProgress();
  }

  /**
   * Positions at or past the end of items are ignored. A SELECTED entry only closes the drawer,
   * and a DISABLE entry is ignored with the drawer left open. Any other entry first records its
   * MenuId name under SETTINGS_SELECTED_MENU, then dispatches by id, then closes the drawer.
   */
  private void onMenuItemClick(AdapterView adapterView, View view, int position, long id) {
    MenuItem menuItem;
    if (position < items.size()) {
      menuItem = (MenuItem) items.get(position);
      if (MenuState.SELECTED == menuItem.state) {
        drawerLayout.closeDrawer(Gravity.START);
        return;
      }

      if (MenuState.DISABLE == menuItem.state) {
        return;
      }
    } else {
      return;
    }
    // Written before any of the navigation calls below.
    GlobalData.putData(Key.SETTINGS_SELECTED_MENU,menuItem.menuId.name());

    // The settings entries all pass the same ScreenId.SETTINGS, so the menu name stored above is
    // what differs between them.
    if(MenuId.SETTINGS_CAMERA == menuItem.menuId) {
      log.info("\u30ab\u30e1\u30e9\u8a2d\u5b9a\u753b\u9762\u3078\u9077\u79fb");
      host.navigateScreen(ScreenId.SETTINGS);
    } else if(MenuId.SETTINGS_UPLOAD == menuItem.menuId) {
      log.info("\u30a2\u30c3\u30d7\u30ed\u30fc\u30c9\u8a2d\u5b9a\u753b\u9762\u3078\u9077\u79fb");
      host.navigateScreen(ScreenId.SETTINGS);
    } else if(MenuId.SETTINGS_DEFAULT_SERVICE == menuItem.menuId) {
      log.info("\u30c7\u30d5\u30a9\u30eb\u30c8\u30b5\u30fc\u30d3\u30b9\u8a2d\u5b9a\u753b\u9762\u3078\u9077\u79fb");
      host.navigateScreen(ScreenId.SETTINGS);
    } else if(MenuId.SETTINGS_FTP == menuItem.menuId) {
      log.info("\u53d7\u4fe1\u8a2d\u5b9a\u753b\u9762\u3078\u9077\u79fb");
      host.navigateScreen(ScreenId.SETTINGS);
    } else if(MenuId.SETTINGS_MESSAGE == menuItem.menuId) {
      log.info("\u30e1\u30c3\u30bb\u30fc\u30b8\u518d\u8868\u793a\u8a2d\u5b9a\u753b\u9762\u3078\u9077\u79fb");
      host.navigateScreen(ScreenId.SETTINGS);
    } else if(MenuId.MMLT == menuItem.menuId) {
      // MMLT Menu click
      if(!host.checkFreeSpaceLimit()) {
        log.info("NavigationDrawer\uff1aMMLT\u753b\u9762\u3078\u9077\u79fb");
        host.navigateScreen(ScreenId.MMLT);
      }
    } else if(MenuId.ACCOUNT == menuItem.menuId) {
      log.info("NavigationDrawer\uff1aAccount\u753b\u9762\u3078\u9077\u79fb");
      host.navigate(ScreenId.ACCOUNT);
    } else if(MenuId.AI_FEATURES == menuItem.menuId){
      log.info("NavigationDrawer\uff1aAI\u6a5f\u80fd\u753b\u9762\u3078\u9077\u79fb");
      // Uses navigate rather than navigateScreen, with the SETTINGS screen id.
      host.navigate(ScreenId.SETTINGS);
    } else if(MenuId.FILE_REQUEST_CODE == menuItem.menuId) {
      log.info("NavigationDrawer\uff1aFileRequestCode\u753b\u9762\u3078\u9077\u79fb");
      host.navigateScreen(ScreenId.FILE_REQUEST_CODE_INDICATE);
    } else if(MenuId.APP_INFORMATION == menuItem.menuId) {
      log.info("NavigationDrawer\uff1aApp Information\u753b\u9762\u3078\u9077\u79fb");
      host.navigate(ScreenId.APPLICATION_INFO);
    } else if(MenuId.HELP == menuItem.menuId) {
      log.info("NavigationDrawer\uff1aWeb\u30d8\u30eb\u30d7\u8868\u793a");
      openHelp();
    } else if(MenuId.LOGOUT == menuItem.menuId) {
      log.info("NavigationDrawer\uff1aLOGOUT");
      // CI gets the session-end dialog, which leads to logoutAndAbortDownload. Every other service
      // gets the logout confirmation, which leads to logoutAndAbortUpload.
      if( CloudServiceManager.isCiSelected() ) {
        showSessionEndDialog();
      } else {
        showLogoutConfirmation();
      }
    } else if(MenuId.LOG == menuItem.menuId) {
      log.info("NavigationDrawer:Log\u4fdd\u5b58");
      startLogSave();
    }

    drawerLayout.closeDrawer(Gravity.START);   // 選択時に自動的にNavigationDrawerを閉じるようにする
  }

  /**
   * Closes the drawer first, then shows a confirm dialog whose message and positive button switch
   * to the offline texts when the offline service is selected. Positive dismisses and starts
   * logoutAndAbortUpload, negative only dismisses, and cancel does nothing. The dialog is stored
   * in logoutDialog.
   */
  private void showLogoutConfirmation() {
    closeDrawer();

    int messageRes = CloudServiceManager.isOffLineServiceSelected() ? ResourceIds2.offlineLogoutMessage : ResourceIds2.logoutMessage;
    int positiveRes = CloudServiceManager.isOffLineServiceSelected() ? ResourceIds2.offlineLogoutButton : ResourceIds2.logoutButton;
    (logoutDialog = host.getDialogBuilder().createConfirmDialog()
            .setIdMessage(messageRes)
            .setPositiveButtonRes(positiveRes)
            .setNegativeButtonRes(ResourceIds2.logoutNegativeButton)
            .setControllerListener(new BaseDialogController.ControllerListener() {
              @Override
              public void onNegativeClick(BaseDialogController baseDialogController) {
                baseDialogController.dismissDialog();
              }

              @Override
              public void onPositiveClick(BaseDialogController baseDialogController) {
                baseDialogController.dismissDialog();
                logoutAndAbortUpload();
              }

              @Override
              public void onCancel(BaseDialogController baseDialogController) {

              }
            }))
            .showDialog();
  }

  /**
   * Same shape as showLogoutConfirmation, but with fixed online texts and positive leading to
   * logoutAndAbortDownload. The dialog is not stored, so refreshAndDismissDialogs never refreshes
   * it.
   */
  private void showSessionEndDialog() {
    closeDrawer();
    host.getDialogBuilder().createConfirmDialog()
            .setIdMessage(ResourceIds2.logoutMessage)
            .setPositiveButtonRes(ResourceIds2.logoutButton)
            .setNegativeButtonRes(ResourceIds2.logoutNegativeButton)
            .setControllerListener(new BaseDialogController.ControllerListener() {
              @Override
              public void onNegativeClick(BaseDialogController baseDialogController) {
                baseDialogController.dismissDialog();
              }

              @Override
              public void onPositiveClick(BaseDialogController baseDialogController) {
                baseDialogController.dismissDialog();
                logoutAndAbortDownload();
              }

              @Override
              public void onCancel(BaseDialogController baseDialogController) {

              }
            })
            .showDialog();
  }

  private void openHelp() {
    HelpLauncher.openHelpPage(HelpLauncher.HelpPage.HELP_GUIDE);
  }

  /**
   * Shows the progress dialog on the calling thread, then runs the synchronous save on a new
   * thread so that thread is not blocked.
   */
  private void startLogSave() {
    host.showProgress(title);
    new Thread(() -> runSaveLog()).start();
  }

  /**
   * Sets the state on the first adapter entry whose MenuId matches, then redraws the list. If the
   * id is not in the drawer, nothing changes except the redraw. Requires setUpDrawer to have
   * installed the adapter. A later refreshMenuItems call puts every state back to NORMAL.
   */
  public void applyMenuState(app.drawer.NavigationDrawerController.MenuId menuId, app.drawer.NavigationDrawerController.MenuState state) {
    ListView listView = (ListView) activity.getWindow().getDecorView().findViewById(
            ResourceIds.menuList);
    MenuAdapter menuAdapter = (MenuAdapter) listView.getAdapter();

    for(int i = 0; i < menuAdapter.getCount(); ++i) {
      MenuItem item = (MenuItem) menuAdapter.getItem(i);
      if (item.getMenuId() == menuId) {
        item.setState(state);
        break;
      }
    }

    menuAdapter.notifyDataSetChanged();
  }

  /**
   * Changes only the MMLT entry's subtext. That entry is absent when buildMenuItems hid MMLT, and
   * the list is redrawn either way.
   */
  public void updateRelayMode(app.drawer.NavigationDrawerController.RelayMode mode) {
    ListView listView = (ListView) activity.getWindow().getDecorView().findViewById(
            ResourceIds.menuList);
    MenuAdapter menuAdapter = (MenuAdapter) listView.getAdapter();

    for(int i = 0; i < menuAdapter.getCount(); ++i) {
      MenuItem item = (MenuItem) menuAdapter.getItem(i);
      if (MenuId.MMLT == item.getMenuId()) {
        item.setRelaySubtext(mode);
        break;
      }
    }

    menuAdapter.notifyDataSetChanged();
  }

  /**
   * activity and drawerLayout are stored first because every later step here reads them. The
   * toggle subclass refreshes the storage figures each time the drawer opens. Items are reset to
   * NORMAL before the adapter is attached, and storage is shown once up front.
   */
  public void setUpDrawer(Activity activity, androidx.appcompat.app.AppCompatActivity supportActionBar, DrawerLayout drawerLayout,
                          Toolbar toolbar) {

    this.activity = activity;
    this.drawerLayout = drawerLayout;
    supportActionBar.setSupportActionBar(toolbar);

    androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(activity, drawerLayout, toolbar,
            ResourceIds2.drawerOpen, ResourceIds2.drawerClose) {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        showStorageUsage();
      }
    };
    drawerLayout.addDrawerListener(drawerToggle);
    drawerToggle.syncState();
    refreshMenuItems();
    showStorageUsage();
    ListView drawerList = findMenuList();
    setListView(drawerList);
    drawerLayout.setDrawerLockMode(1);    // 初期状態では左からスライドする事による表示開閉はキャンセルする
    // The lock stops only the swipe: the menu button still opens the drawer (the toggle alone keeps it closed while locked).
    toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(Gravity.LEFT));
  }

  /**
   * Routes every list tap to onMenuItemClick with the tapped position.
   */
  public void setListView(ListView mDrawerList) {
    mDrawerList.setOnItemClickListener((parent, v, pos, id) -> {
        onMenuItemClick(parent,v, pos, id);
    });
  }

  /**
   * Writes text into the header title view found in the activity window, so setUpDrawer must have
   * run first.
   */
  public void setTitleText(String text) {
    TextView header = ((TextView) activity.getWindow()
            .getDecorView().findViewById(ResourceIds.headerTitle));
    header.setText(text);
  }

  /**
   * Closes the left drawer only when it is open, so calling it while closed does nothing.
   */
  public void closeDrawer() {
    if (isDrawerOpen()) {
      drawerLayout.closeDrawer(Gravity.LEFT);
    }
  }

  /**
   * Returns this controller's own list rather than a copy, so changes made through it change the
   * controller's items.
   */
  public ArrayList getItems() {
    return items;
  }

  public boolean isDrawerOpen() {
    return drawerLayout.isDrawerOpen(Gravity.LEFT);
  }

  /**
   * Shows the logout progress, stops any running file copy, disconnects the camera synchronously
   * if connected, and stops chunk clip reception. For C3p or C3p_X, offline mode hands off to
   * host.offlineLogout(true). Online mode registers uploadAbortCallback and starts
   * FileUploadAllAbortTask, whose finish leads to onAbortAndDeleteAccount and then
   * onLogoutResponse.
   */
  public void logoutAndAbortUpload() {
    host.showLogoutProgress();
    // コピー中のファイルのコピーを強制的に停止する
    FileDumper.doCopyStop();

    TaskManager taskMgr = TaskManager.getInstance();
    // 接続中ならUCMを切断
    if (BaseApplication.getInstance().getCameraModel().isConnected()) {
      taskMgr.createTask(UCMDisconnectTask.class).executeSync();
    }
    FileDumper.getInstance().stopReceiveChunkClip();
    if (CloudServiceManager.isGuestSelected()) {
      UnsupportedOperationException op = new UnsupportedOperationException("not yet supported");
      throw op;
    } else if (CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
      // C3P_X/C3P選択時はファイルアップロードを停止するTask実行
      if( CloudServiceManager.isOffLineServiceSelected() ) {
        host.offlineLogout(true);
      } else {
        // Registered before the task starts. Which callback is set is what routes the finished
        // abort to the upload logout path rather than the CI one.
        taskMgr.setAllAbortCallback(uploadAbortCallback);
        taskMgr.createTask(FileUploadAllAbortTask.class).execute();
      }
    }
  }

  /**
   * Same preparation steps as logoutAndAbortUpload, then acts only for CI. Offline mode hands off
   * to host.offlineCiLogout. Online mode registers loginAbortCallback and starts
   * FileUploadAllAbortTask, whose finish leads to onAbortToLogin.
   */
  public void logoutAndAbortDownload() {
    host.showLogoutProgress();
    FileDumper.doCopyStop();

    TaskManager taskMgr = TaskManager.getInstance();
    // 接続中ならUCMを切断
    if (BaseApplication.getInstance().getCameraModel().isConnected()) {
      taskMgr.createTask(UCMDisconnectTask.class).executeSync();
    }
    FileDumper.getInstance().stopReceiveChunkClip();

    if (CloudServiceManager.isCiSelected()) {
      if (CloudServiceManager.isOffLineServiceSelected()) {
        host.offlineCiLogout();
      } else {
        taskMgr.setAllAbortCallback(loginAbortCallback);
        taskMgr.createTask(FileUploadAllAbortTask.class).execute();
      }
    }
  }

  /**
   * Redraws the menu list and calls refresh on the logout and save-log dialogs, each only when it
   * exists and is visible. Nothing here dismisses a dialog.
   */
  public void refreshAndDismissDialogs() {

    ListView listView = (ListView) activity.getWindow().getDecorView()
            .findViewById(ResourceIds.menuList);
    MenuAdapter adapter = (MenuAdapter) listView.getAdapter();
    adapter.notifyDataSetChanged();
    if (logoutDialog != null && logoutDialog.isVisible()) {
      ((ConfirmDialog) logoutDialog).refresh();
    }

    if (saveLogDialog != null && saveLogDialog.isVisible()) {
      ((ConfirmDialog) saveLogDialog).refresh();
    }

  }

  /**
   * Sets the fragment used for every dialog, progress and navigation call. It must be called
   * before menu actions or logout callbacks run.
   */
  public void setSelectedFragment(BaseFragment fragment) {
    host = fragment;
  }


  /**
   * Declaration order is the drawer order, since buildMenuItems walks values(). Each constant
   * carries its title string resource.
   */
  public static enum MenuId {
    SETTINGS_CAMERA(ResourceIds2.menuSettingsCamera),
    SETTINGS_UPLOAD(ResourceIds2.menuSettingsUpload),
    MMLT(ResourceIds2.menuMmlt),
    SETTINGS_DEFAULT_SERVICE(ResourceIds2.menuSettingsDefaultService),
    SETTINGS_FTP(ResourceIds2.menuSettingsFtp),
    SETTINGS_MESSAGE(ResourceIds2.menuSettingsMessage),
    ACCOUNT(ResourceIds2.menuAccount),
    AI_FEATURES(ResourceIds2.menuAiFeatures),
    FILE_REQUEST_CODE(ResourceIds2.menuFileRequestCode),
    APP_INFORMATION(ResourceIds2.menuAppInformation),
    HELP(ResourceIds2.menuHelp),
    LOG(ResourceIds2.menuLog),
    LOGOUT(ResourceIds2.menuLogout);
    private int titleRes;

    private MenuId(int titleRes) {
      this.titleRes = titleRes;
    }

    public int getTitleRes() {
      return this.titleRes;
    }
  }

  /**
   * MMLT is the only entry MenuItem gives the two-line layout.
   */
  public static enum MenuLayout {
    TEXT_ONE_LINE_MENU,
    TEXT_TWO_LINE_MENU
  }

  /**
   * onMenuItemClick treats SELECTED as close-only and DISABLE as ignored. MenuItem starts at
   * DISABLE, and update sets NORMAL.
   */
  public static enum MenuState {
    NORMAL,
    SELECTED,
    DISABLE
  }

  /**
   * setRelaySubtext has its own text only for DISTRIBUTOR and NLFT. FORWARDER and OFF show the
   * default relay text.
   */
  public static enum RelayMode {
    DISTRIBUTOR,
    FORWARDER,
    NLFT,
    OFF
  }
}
