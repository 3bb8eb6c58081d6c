/*
 * Plays one clip's movie over HTTP with ExoPlayer, shows its time code, and lets the user set in
 * and out frames and send a trimmed high-resolution copy through UploadFilesTask. Start-up is a
 * chain of steps. onViewCreated shows a progress dialog and checks the material on the time code
 * thread. loadMetadataTask then downloads and parses the clip metadata on a new thread, and
 * onMetadataLoaded, on the main thread, lays out the views, builds timeCode and creates the
 * player. A 15-second timeout shows the error dialog unless the player reaches STATE_READY first;
 * the player is released on pause or stop and recreated in onResume once timeCode exists. Leaving
 * through back, the error dialog's OK button or a finished upload goes through finishWithResult.
 */
package com.draratro.promobile.ccpmobile.fragment.player;

import app.dialog.BaseDialogController;

import app.camera.GlobalData;

import app.eltevio.ElteVioFragment;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;
import androidx.media3.common.C;

import androidx.media3.datasource.DefaultHttpDataSource;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ElteVioPlayerBinding;
import app.base.BaseActivity;
import app.contextmenu.ContextMenuFragment;
import app.resources2.ColorRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import remote.RemoteUrlBuilder;
import app.swipe.SwipeButtonCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.activity.ElteVioActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipListManager;
import com.draratro.promobile.ccpmobile.common.models.ClipPack;
import com.draratro.promobile.ccpmobile.common.models.LtcChange;
import com.draratro.promobile.ccpmobile.common.models.LtcChangeTable;
import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.Material;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.RelevantInfo;
import com.draratro.promobile.ccpmobile.common.ui.parts.ElteVioPlayerSeekBar;
import com.draratro.promobile.ccpmobile.common.utilities.DensityUtil;
import com.draratro.promobile.ccpmobile.common.utilities.DigestAuthenticator;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.HttpFileDownloadTask;
import com.draratro.promobile.ccpmobile.task.MediaProGetTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UploadFilesTask;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ClipListController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Type;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import androidx.media3.exoplayer.source.MediaSource;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public class ElteVioPlayerFragment
        extends com.draratro.promobile.ccpmobile.common.fragment.BaseFragment
        implements Player.Listener, SwipeButtonCallback.SwipeListener {

    private static final Logger LOG = LoggerFactory.getLogger(ElteVioPlayerFragment.class);

    LinearLayout rootLayout;
    LinearLayout controlsLayout;
    LinearLayout contentLayout;
    FrameLayout playerFrame;
    LinearLayout infoPanel;
    View overlayView;
    ViewGroup toolbarContainer;
    PlayerView playerView;
    View timeCodeView;
    ImageView statusImage;
    ImageView sideImage;
    ImageButton fullscreenButton;
    ImageButton normalScreenButton;
    RelativeLayout headerLayout;
    LinearLayout bottomPanel;
    PlayerControlView playerControls;
    ImageButton markInButton;
    ImageButton rewindButton;
    ImageButton playButton;
    ImageButton pauseButton;
    ImageButton fastForwardButton;
    ImageButton markOutButton;
    TextView startTimeText;
    TextView endTimeText;
    TextView infoText;
    private BaseDialogController errorDialog;
    ElteVioPlayerSeekBar seekBar;
    ContextMenuFragment extraMenu;

    /**
     * Background steps post view work, the timeout and the final navigation through this
     * main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final boolean isPlayerEnabled = true;
    /**
     * initPlayer seeks to window 0 at 0 ms with these before preparing.
     */
    private final int initialIndex = 0;
    private final long initialPosition = 0L;

    /**
     * Null before onMetadataLoaded and after releasePlayer; several click handlers and
     * updateTimeCode return early on null, and onResume recreates the player.
     */
    private ExoPlayer player = null;

    /**
     * Built in loadTimeCode; it converts between milliseconds and frame numbers and is changed on
     * the main thread by the progress, update, step and mark handlers, so its current value is
     * whatever the last of them set.
     */
    private TimeCode timeCode;
    /**
     * -1 means no mark; sendHiresFile sends the clip untrimmed only when both in and out are still
     * -1.
     */
    private int inFrame = -1;  // マークIN値の初期値
    private int outFrame = -1;  // マークOUT値の初期値
    /**
     * Frame count from loadTimeCode; it sizes the seek bar and becomes the out point in
     * sendHiresFile when only an in mark was set.
     */
    private int maxFrame = -1;  // 再生終点値の初期値

    /**
     * Supplies the movie that is played and the metadata its time code and proxy fps come from.
     */
    private ClipFileData clipFileData;
    /**
     * Supplies the header title, the UMID, the codec, the name matched against materials and the
     * metadata read when trimming.
     */
    private ClipFileData infoClipFileData;
    /**
     * Digest authorization headers for the movie URL; onLoadCompleted replaces this map on its
     * worker thread before posting onMetadataLoaded, and buildMediaSource applies it.
     */
    Map requestHeaders = new HashMap<>();
    /**
     * Set when the player reports STATE_READY; onTimeOut shows the error only while this is still
     * false.
     */
    private boolean canPlay = false;
    /**
     * Flipped by both screen buttons; it picks the branch in setLandscapeLayout and is captured by
     * finishWithResult to undo the forced orientation.
     */
    private boolean fullscreen = false;
    /**
     * True while sendHiresFile runs; see dismissProgressDialog.
     */
    private boolean sendingHires = false;

    /**
     * Metadata of the played clip from onLoadCompleted; read by loadTimeCode, updateInfoText and,
     * for the proxy fps, sendHiresFile.
     */
    private XmlData xmlData;

    /**
     * Handler on timeCodeThread, created in onViewCreated; it runs the material check and the
     * repeating timeCodeUpdater.
     */
    private Handler workerHandler;
    /**
     * Started in onViewCreated and ended with quitSafely in onDestroyView.
     */
    private final HandlerThread timeCodeThread = new HandlerThread("time_code_handler");

    /**
     * Null until onViewCreated binds the view and again after onDestroyView; updateTimeCode and
     * onResume test it before touching views.
     */
    private ElteVioPlayerBinding binding;

    /**
     * Navigation arguments received from the browser and handed back unchanged by
     * finishWithResult.
     */
    private String tabName;
    private String slotName;
    private boolean movePlayer;


    LinearLayout playerLayout;
    LinearLayout detailLayout;

    /**
     * Lets PlayerSeekBarLayoutListener log through this class's logger.
     */
    static Logger getLogger() {
        return LOG;
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.debug("onPause");
        // Releases the player's resources when the fragment pauses; onStop calls the same method,
        // which then finds player null and does nothing.
        releasePlayer();
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[] {
                BaseFragment.ContentOption.CONTENTS_WITH_CONNECT,
                BaseFragment.ContentOption.OPTION_HEADER
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.CAMERA_BROWSER_PLAYER;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates a player dropped in onPause or onStop, but only once the view is bound and
        // onMetadataLoaded has built timeCode; before that, onMetadataLoaded creates the player
        // itself.
        if (binding != null) {
            if (timeCode != null) {
                if ( player == null ) {
                    initPlayer();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.debug("onStop");
        releasePlayer();
    }


    /**
     * Does anything only when clip data was passed. Then it starts the time code thread, binds
     * views, and on that thread checks that the high-resolution material exists. After that it
     * starts the metadata load on a background thread.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.info("onViewCreated");

        // Both clips come from the fragment arguments; without clipFileData nothing below runs, so
        // no thread, dialog or player is created.
        clipFileData = (ClipFileData) getSerializableArg("camera browser clip data");
        infoClipFileData = (ClipFileData) getSerializableArg("camera browser information clip data");

        tabName = (String) getSerializableArg("TAB");
        slotName = (String) getSerializableArg("SLOT");
        // MOVE_PLAYER counts as false when absent; it is only passed back on exit.
        movePlayer = getSerializableArg("MOVE_PLAYER") != null && (Boolean) (getSerializableArg("MOVE_PLAYER"));

        if (clipFileData != null) {
            timeCodeThread.start();
            workerHandler = new Handler(timeCodeThread.getLooper());
            // The updater starts ticking every 16 ms here, but updateTimeCode does nothing until a
            // playing player exists.
            workerHandler.postDelayed(timeCodeUpdater, 16L);
            try {
                // binding must be set before bindViews, which reads nearly every view from it.
                binding = ElteVioPlayerBinding.bind(view);
                bindViews();
                registerBackHandler();
                setupHeader();

                // Posts the progress dialog; an error, STATE_READY or onDestroyView closes it.
                prepareForTrim();

                // fetchMaterials waits for the camera, so it runs on the time code thread.
                workerHandler.post(() -> {
                    try {
                // While this blocks, the time code thread runs no updater ticks; that does no harm
                // before the player exists.
                List<Material> materials = fetchMaterials();
                LOG.debug("materials:" + materials);

                // No UCMManager, no connection, no stored list or no matching material ends
                // start-up with the error dialog and no player.
                if (!isMaterialAvailable(infoClipFileData, materials)) {// 高解像ファイルなし
                    showPlaybackError();
                    return;
                }

                // Download and digest work move to a fresh thread so the time code thread is free
                // to tick again.
                new Thread(loadMetadataTask).start();

                // Armed only after the material check passes; STATE_READY, showPlaybackError or
                // onDestroyView removes it.
                mainHandler.postDelayed(timeOutTask, 15000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception in the check, such as a failing task, ends start-up the
                        // same way.
                        showPlaybackError();
                    }
                });

            } catch (Exception e) {
                // A failure here prints the stack trace and shows the error dialog.
                e.printStackTrace();
                showPlaybackError();
            }
        }
    }

    /**
     * Drag and swipe callbacks from SwipeButtonCallback do nothing here: clearing is ignored and
     * moves are refused.
     */
    @Override
    public void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        // Re-lays the views for the new orientation; when a configuration change is delivered
        // here, this is also how a fullscreen click gets its landscape layout.
        initLayout(newConfig.orientation);
    }

    @Override
    public void onUCMDisconnect(boolean onlyPtpip) {
        // true closes the progress even during a trim upload, and an open error dialog is closed
        // as well.
        dismissProgressDialog(true);
        if (errorDialog != null && errorDialog.isVisible()) {
            errorDialog.dismissDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.info("onCreate");
        super.onCreate(savedInstanceState);

        checkStoragePermission(1);
    }

    @Override
    public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // -1 is RecyclerView.NO_POSITION, which the holder reports when it has no adapter
        // position; such rows get no swipe directions, and every other row may swipe toward START
        // only.
        int position = viewHolder.getBindingAdapterPosition();
        LOG.debug("position= " + position);
        if (position == -1) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        } else {
            return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START);
        }
    }

    /**
     * Returns to ElteVioFragment with TAB, SLOT and MOVE_PLAYER as received. It may be
     * called from any thread: fullscreen is read now and the navigation is posted to the main
     * thread.
     */
    void finishWithResult() {
        Map<String, Object> params = new HashMap();
        params.put("TAB", tabName);
        params.put("SLOT", slotName);
        params.put("MOVE_PLAYER", movePlayer);

        // fullscreen is copied before the post, so the orientation reset uses the value at the
        // time of the call.
        boolean mIsFullScreen = fullscreen;
        // Posted because sendHiresFile calls this from its worker thread and fragment navigation
        // has to run on the main thread.
        mainHandler.post(() -> {
            navigateToBrowser(mIsFullScreen, (HashMap) params);
        });
    }

    /**
     * Each task is stored as one Runnable instance, so removeCallbacks(timeOutTask) and
     * removeCallbacks(timeCodeUpdater) match exactly what was posted.
     */
    Runnable loadMetadataTask = this::onLoadCompleted;
    Runnable timeOutTask = this::onTimeOut;
    private final View.OnClickListener playClickListener = this::onPlayClick;
    private final View.OnClickListener pauseClickListener = this::onPauseClick;
    private final View.OnClickListener rewindClickListener = this::onRewindClick;
    private final View.OnClickListener fastForwardClickListener = this::onFastForwardClick;
    private final View.OnClickListener markInClickListener = this::onMarkInClick;
    private final View.OnClickListener markOutClickListener = this::onMarkOutClick;
    PlayerControlView.ProgressUpdateListener progressListener = this::onProgressUpdate;
    private final Runnable timeCodeUpdater = this::startTimeCodeUpdates;
    private final View.OnClickListener fullscreenClickListener = this::onFullscreenClick;
    private final View.OnClickListener normalScreenClickListener = this::onNormalScreenClick;

    /**
     * Orientations other than portrait and landscape leave the layout as it is.
     */
    private void initLayout(int orientation) {
        LOG.debug("initLayout orientation = " + orientation);
        // ディスプレイ向きがPORTRAITの時の表示を設定する。
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        }
    }

    /**
     * Stacks the player above the details: the player row wraps its content, the player frame is a
     * fixed 202 dp high, the info panel is hidden and the controls are shown. fullscreen is not
     * read here, so a portrait configuration gets this layout in either mode.
     */
    private void applyPortraitLayout() {
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        binding.controlsRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linerLayout = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
        linerLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linerLayout.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linerLayout.weight = 0;
        playerLayout.setLayoutParams(linerLayout);

        // 左右ペイン全体を可変に
        linerLayout = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
        linerLayout.height = LinearLayout.LayoutParams.MATCH_PARENT;
        linerLayout.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linerLayout.weight = 0;
        detailLayout.setLayoutParams(linerLayout);

        // プレイヤーのサイズを指定
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerFrame.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) DensityUtil.dpToPx(202, requireContext());
        playerFrame.setLayoutParams(layoutParams);
        playerFrame.requestLayout();

        // リレーションツールバーのサイズを調整
        layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        headerLayout.setLayoutParams(layoutParams);

        bottomPanel.setBackgroundResource(ColorRes.DEFAULT_BACKGROUND);

        layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(layoutParams);

        overlayView.setBackgroundResource(ColorRes.DEFAULT_BACKGROUND);
        overlayView.setClickable(false);
        infoPanel.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts player and details side by side. With fullscreen set, the player row and frame fill the
     * screen, the details pane gets no width, the header is pulled up and the info panel replaces
     * the controls over a 371 dp bottom panel. Otherwise the two panes share the width.
     */
    private void setLandscapeLayout() {
        LOG.debug("set landscape");
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        binding.controlsRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams;

        if (fullscreen) {
            // 情報表示エリアを左右ペインから外し、フルスクリーンになるように変更
            View infoRow = binding.playerLayout;
            layoutParams = (LinearLayout.LayoutParams) infoRow.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            infoRow.setLayoutParams(layoutParams);

            // 左右ペイン全体を固定に
            layoutParams = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            // Width 0 with weight 0 leaves the details pane no space at all.
            layoutParams.width = 0;
            layoutParams.weight = 0;
            detailLayout.setLayoutParams(layoutParams);

            // プレイヤーのサイズを指定
            layoutParams = (LinearLayout.LayoutParams) playerFrame.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerFrame.setLayoutParams(layoutParams);

            // リレーションツールバーのサイズを調整
            layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            // A negative top margin shifts the header upward by 400 px; the other two layouts
            // reset it to 0.
            layoutParams.topMargin = -400;
            headerLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
            panelParams.width = (int) DensityUtil.dpToPx(371, getContext());
            bottomPanel.setLayoutParams(panelParams);

            bottomPanel.setBackgroundResource(ColorRes.SECONDARY_BACKGROUND);

            layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            contentLayout.setLayoutParams(layoutParams);

            infoPanel.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility((View.GONE));
            overlayView.setBackgroundResource(ColorRes.DEFAULT_BACKGROUND);
            ((BaseActivity) requireActivity()).setupWindowInsets();
        } else {
            // 左右ペインを可変に
            layoutParams = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            // Width 0 and weight 1 on both panes split the row equally; for example, 2000 px gives
            // each pane 1000 px.
            layoutParams.width = 0;
            layoutParams.weight = 1;
            playerLayout.setLayoutParams(layoutParams);

            // 左右ペイン全体を可変に
            layoutParams = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = 0;
            layoutParams.weight = 1;
            detailLayout.setLayoutParams(layoutParams);

            // プレイヤーのサイズを指定
            layoutParams = (LinearLayout.LayoutParams) playerFrame.getLayoutParams();
            // Height 0 with weight 1 lets the player frame take whatever height its column has
            // left.
            layoutParams.height = 0;
            layoutParams.weight = 1;
            playerFrame.setLayoutParams(layoutParams);
            playerFrame.requestLayout();

            // リレーションツールバーのサイズを調整
            layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            headerLayout.setLayoutParams(layoutParams);

            bottomPanel.setBackgroundResource(ColorRes.DEFAULT_BACKGROUND);

            layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            contentLayout.setLayoutParams(layoutParams);

            infoPanel.setVisibility(View.GONE);
            controlsLayout.setVisibility((View.VISIBLE));
            overlayView.setBackgroundResource(ColorRes.DEFAULT_BACKGROUND);
        }
    }

    /**
     * Must run after binding is set. Besides caching views, it wires every click listener and sets
     * the status icons.
     */
    private void bindViews() {
        playerView = binding.playerView;
        headerLayout = binding.headerLayout;
        bottomPanel = binding.bottomPanel;
        playerControls = binding.playerControls;
        markInButton = binding.markInButton;
        rewindButton = binding.rewindButton;
        playButton = binding.playButton;
        pauseButton = binding.pauseButton;
        fastForwardButton = binding.fastForwardButton;
        markOutButton = binding.markOutButton;
        fullscreenButton = (ImageButton) findViewByIdSafe(ResourceIds.FULLSCREEN_BUTTON);
        normalScreenButton = (ImageButton) findViewByIdSafe(ResourceIds.NORMAL_SCREEN_BUTTON);

        rootLayout = binding.rootLayout;
        controlsLayout = binding.controlsLayout;
        infoPanel = binding.infoPanel;
        contentLayout = binding.contentLayout;
        playerFrame = binding.playerFrame;
        overlayView = binding.overlayView;
        toolbarContainer = (ViewGroup) findViewByIdSafe(ResourceIds.TOOLBAR_CONTAINER);

        timeCodeView = binding.timeCodeView;
        statusImage = binding.statusImage;
        sideImage = binding.sideImage;
        startTimeText = (TextView) findViewByIdSafe(ResourceIds.START_TIME_TEXT);
        endTimeText = (TextView) findViewByIdSafe(ResourceIds.END_TIME_TEXT);
        infoText = binding.infoText;
        seekBar = binding.seekBar;
        playerLayout = binding.playerLayout;
        detailLayout = binding.detailLayout;

        // リスナーの登録
        playButton.setOnClickListener(playClickListener);
        pauseButton.setOnClickListener(pauseClickListener);
        rewindButton.setOnClickListener(rewindClickListener);
        fastForwardButton.setOnClickListener(fastForwardClickListener);
        markInButton.setOnClickListener(markInClickListener);
        markOutButton.setOnClickListener(markOutClickListener);
        fullscreenButton.setOnClickListener(fullscreenClickListener);
        normalScreenButton.setOnClickListener(normalScreenClickListener);

        // クリップリストにクリップ名と一致するクリップがあるか
        ClipFileData data = ClipListManager.getClipList().stream()
                .filter(c -> c.getClipDataType() == ClipDataType.STORE_MAIN_CLIP)
                .filter(c -> isSameClip(c))
                .findFirst()
                .orElse(null);

        // The status image turns on only when the clip list holds a STORE_MAIN_CLIP with a
        // matching name; the side image is the same in both cases.
        if (data == null) {
            statusImage.setImageResource(DrawableIds.STATUS_OFF);
            sideImage.setImageResource(DrawableIds.SIDE_IMAGE);
        } else {
            statusImage.setImageResource(DrawableIds.STATUS_ON);
            sideImage.setImageResource(DrawableIds.SIDE_IMAGE);
        }
    }

    /**
     * Compares against this clip's name with every S03 removed, so ABCS03 matches a list entry
     * named ABC; apart from that the comparison is exact.
     */
    private boolean isSameClip(ClipFileData c) {
        return c.getClipName()
                .equals(clipFileData.getClipName().replace("S03", ""));
    }

    /**
     * Hides back and leaves only the extra menu button, whose press arrives in onAction with the
     * id extra menu.
     */
    private void setupHeader() {
        getScreenController().setTitle(infoClipFileData.getClipName());
        getScreenController().setButtonVisible("back", false);
        getScreenController().clearButtons();
        getScreenController().addRightImageButton("extra menu", DrawableIds.EXTRA_MENU_ICON, true);
    }

    /**
     * Runs from onMetadataLoaded after the views exist. The S03 test takes priority over the codec
     * test, so a still loses trimming completely even when its codec is X-OCN.
     */
    private void applyClipRestrictions() {
        LOG.debug("mClipFileData.getClipName():" + clipFileData.getClipName());
        LOG.debug("mInformationClipFileData.getClipName():" + infoClipFileData.getClipName());
        LOG.debug("mInformationClipFileData.getCodec():" + infoClipFileData.getCodec());
        // A null codec becomes empty so toUpperCase cannot fail, and the X-OCN match ignores case.
        String codecStr = infoClipFileData.getCodec() == null ? "" : infoClipFileData.getCodec();
        if (infoClipFileData.getClipName().contains("S03")) {  // スチルの場合はTrimできないようにする。
            getScreenController().setButtonVisible("extra menu", false);
            markInButton.setVisibility(View.INVISIBLE);
            markOutButton.setVisibility(View.INVISIBLE);
            seekBar.setMIsInOutDisplay(false);
        } else if(codecStr.toUpperCase().contains("X-OCN")){ // クリップがX-OCNならばマークIN/OUTを出さないようにする
            markInButton.setVisibility(View.INVISIBLE);
            markOutButton.setVisibility(View.INVISIBLE);
            seekBar.setAlpha(0.5f);
        }
    }

    /**
     * Blocks the caller on MediaProGetTask and on the download of the media profiles, which runs
     * on a thread of its own. The list is read from the JSON stored under CCP_HIGH_RES_MATERIAL;
     * if nothing is stored, Gson returns null.
     */
    private List<Material> fetchMaterials() {
        TaskManager taskManager = TaskManager.getInstance();
        Map mediaProfileData = (Map) taskManager
                .createTask(MediaProGetTask.class)
                .executeSync()
                .getResult();
        // runAsync(...).join() moves the download to a pool thread but still waits for it, so the
        // caller stays blocked; an exception inside comes out of join as a CompletionException.
        java.util.concurrent.CompletableFuture.runAsync(() -> taskManager.createTask(HttpFileDownloadTask.class).executeSync(mediaProfileData)).join();

        Type listType = new TypeToken<Collection<Material>>() {
        }.getType();
        String materialsJson = (String) GlobalData.getData(Key.CCP_HIGH_RES_MATERIAL, null);
        return new Gson().fromJson(materialsJson, listType);
    }

    /**
     * False when there is no UCMManager, no connection or no list; otherwise findMaterial decides,
     * also matching by URI when isMIsPtpip is true.
     */
    private boolean isMaterialAvailable(ClipFileData infoClip, List<Material> materials) {
        UCMManager ucmManager = UCMManagerGetModule.getManager();
        if (ucmManager == null || !ucmManager.isConnected() || materials == null) return false;

        return findMaterial(infoClip, materials, ucmManager.isMIsPtpip()) != null;
    }

    /**
     * The material with the clip's UMID, else, only when byUri is set, the first whose URI
     * contains the clip name without "S03"; null when none matches.
     */
    private Material findMaterial(ClipFileData infoClip, List<Material> materials, boolean byUri) {
        // Compares each material's UMID with the clip's using equals; the first match wins.
        Material matchedMaterial = materials.stream()
                .filter(m -> m.getUmid().equals(infoClip.getUmid()))
                .findFirst()
                .orElse(null);
        LOG.debug("material:" + matchedMaterial);

        if (matchedMaterial != null || !byUri) return matchedMaterial;

        // Fallback for byUri: a substring match on the URI, so the clip ABCS03 matches the first
        // URI containing ABC.
        return materials.stream()
                .filter(m -> m.getUri().contains(infoClip.getClipName().replace("S03", "")))
                .findFirst()
                .orElse(null);
    }

    /**
     * Must run on the main thread after onLoadCompleted and loadTimeCode, because buildMediaSource
     * reads requestHeaders and the listeners read timeCode.
     */
    private void initPlayer() {

        DefaultTrackSelector ts = new DefaultTrackSelector(requireContext());
        ts.setParameters(ts.getParameters().buildUpon());

        player = new ExoPlayer.Builder(requireContext()).setTrackSelector(ts).build();
        // Playback starts as soon as the source is ready, which is why the pause button is shown
        // from the start.
        player.setPlayWhenReady(true);
        player.seekTo(initialIndex, initialPosition);
        // The listener is attached before prepare so the STATE_READY that cancels the timeout is
        // not missed.
        player.addListener(playerListener);
        MediaSource mediaSource = buildMediaSource();
        player.setMediaSource(mediaSource);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        // 接続/再生準備を開始
        player.prepare();

        playerControls.setPlayer(player);

        // シークバー位置の更新間隔を最小にする
        playerControls.setTimeBarMinUpdateInterval(1);
        // 進捗更新リスナーの登録
        playerControls.setProgressUpdateListener(progressListener);
        playerView.setPlayer(player);
    }

    /**
     * Builds a progressive HTTP source for the URL-encoded movie path. requestHeaders become
     * default properties of every request, and the bandwidth meter observes the transfers.
     */
    private MediaSource buildMediaSource() {
        Uri uri = Uri.parse(StringUtils.encodeUrl(clipFileData.getMovieFilePath()));

        androidx.media3.exoplayer.upstream.DefaultBandwidthMeter mediaHttpUriFetcherFactory = new androidx.media3.exoplayer.upstream.DefaultBandwidthMeter.Builder(requireContext()).build();
        DefaultHttpDataSource.Factory device = new DefaultHttpDataSource.Factory()
                .setUserAgent("exoplayer-sample-app").setTransferListener(mediaHttpUriFetcherFactory)
                ;
        if (requestHeaders != null) {
            Iterator mapItar = requestHeaders.entrySet().iterator();
            while (mapItar.hasNext()) {
                Map.Entry entry = (Map.Entry) mapItar.next();
                // ヘッダー値は認証情報を含むためログに出さない
                LOG.debug(entry.getKey() + " : ***");
                device.setDefaultRequestProperties(requestHeaders);
            }
        }
        androidx.media3.extractor.DefaultExtractorsFactory defaultLoadErrorHandlingPolicy = new androidx.media3.extractor.DefaultExtractorsFactory();
        // The loader checks whether to continue loading after every 1024 bytes.
        MediaSource mediaSource = new androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory(device, defaultLoadErrorHandlingPolicy)
                .setContinueLoadingCheckIntervalBytes(1024)
                .createMediaSource(MediaItem.fromUri(uri));

        return mediaSource;
    }

    /**
     * Fills infoText with the creation date as yyyy/MM/dd, a comma, and the recorded length as a
     * time code. Without metadata the text is cleared. An unparsable date, or a missing
     * LtcChangeTable or VideoFrame, leaves that part empty, so the text can begin or end with the
     * bare comma.
     */
    private void updateInfoText() {

        if ( xmlData == null ) {
            infoText.setText("");
            return;
        }

        String tmpDate = xmlData.getRootElement()
                .getElement("CreationDate")
                .getAttributeValue("value");

        String strLengthCreateDate = "";
        try {
            OffsetDateTime dt = OffsetDateTime.parse(tmpDate);
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(
                    "yyyy/MM/dd",
                    Locale.getDefault());
            strLengthCreateDate = dt.format(formatter);
        } catch (DateTimeParseException e) {
            LOG.warn(e.getMessage(), e);
        }

        XmlData.Element ltcChageTable = (xmlData.getRootElement().getElement("LtcChangeTable"));
        XmlData.Element videoFrame
                = xmlData.getRootElement().getElement("VideoFormat").getElement("VideoFrame");

        String formatRecord = "";
        if ( ltcChageTable != null && videoFrame != null) {
            String formatFps = videoFrame.getAttributeValue("formatFps");
            double fps = 0.0;
            // Progressive rates are kept and interlaced ones halved, so 50i and 25p both give
            // 25.0; a format with neither letter leaves fps at 0.0.
            if (formatFps.contains("p")) {
                fps = Double.parseDouble(formatFps.replaceAll("p", ""));
            } else if (formatFps.contains("i")) {
                fps = Double.parseDouble(formatFps.replaceAll("i", "")) / 2.0;
            }
            // halfStep counts as set for every LtcChange only when the attribute is exactly the
            // string true.
            String halfStep = ltcChageTable.getAttributeValue("halfStep");
            List<LtcChange> ltcChangeList = ltcChageTable.getElementList("LtcChange")
                    .stream()
                    .map(e -> {
                        return new LtcChange(
                                Integer.parseInt(e.getAttributeValue("frameCount")),  // frameCount
                                e.getAttributeValue("value"),                        // value
                                e.getAttributeValue("status"),                       // status
                                halfStep.equals("true") // halfStep
                        );
                    }).collect(Collectors.toList());
            LtcChangeTable ltcChange = new LtcChangeTable(
                    fps,
                    halfStep.equals("true"),
                    ltcChangeList
                    );
            // The length is the frame count of the change table, formatted at the table's fps.
            formatRecord = TimeCode.getLengthTc(
                    ltcChange.getFps(),
                    false,
                    TimeCode.getFrameCount(ltcChange)
            );
        }

        String infoText = strLengthCreateDate + ", " + formatRecord;
        this.infoText.setText(infoText);
    }


    /**
     * Builds timeCode from the Duration value. It uses the plain format-string form when there is
     * no LtcChangeTable or the table lists at most one change, and the table-based form when it
     * lists two or more. It must run before anything reads timeCode or maxFrame.
     */
    private void loadTimeCode() {

        // 映像長を取得
        String utcStr = xmlData.getRootElement()
                .getElement("Duration")
                .getAttributeValue("value");
        // Stays empty when VideoFrame is missing, and is passed to TimeCode that way.
        String formatFps = "";
        XmlData.Element xmldata =
                xmlData.getRootElement().getElement("VideoFormat").getElement("VideoFrame");
        if ( xmldata != null ) {
            formatFps = xmldata.getAttributeValue("formatFps");
        }

        // LtcChangeTable 無し
        XmlData.Element ltcChageTable = (xmlData.getRootElement().getElement("LtcChangeTable"));
        if (ltcChageTable == null) {
            timeCode = new TimeCode(formatFps, utcStr);
        } else {
            // LtcChangeTableあり
            double fps = 0.0;
            if (formatFps.contains("p")) {
                fps = Double.parseDouble(formatFps.replaceAll("p", ""));
            } else if (formatFps.contains("i")) {
                fps = Double.parseDouble(formatFps.replaceAll("i", "")) / 2.0;
            }

            String halfStep = ltcChageTable.getAttributeValue("halfStep");
            List<LtcChange> ltcChangeList = ltcChageTable.getElementList("LtcChange")
                    .stream()
                    .map(value -> {
                        return new LtcChange(
                                Integer.parseInt(value.getAttributeValue("frameCount")),
                                value.getAttributeValue("value"),
                                value.getAttributeValue("status"),
                                halfStep.equals("true")
                        );
                    }).collect(Collectors.toList());

            if (ltcChangeList.size() > 1) {
                LtcChangeTable ltcChange = new LtcChangeTable(
                        fps,
                        halfStep.equals("true"),
                        ltcChangeList
                );
                timeCode = new TimeCode(utcStr, ltcChange);
            } else {
                timeCode = new TimeCode(formatFps, utcStr);
            }
        }
        timeCode.setMillis(timeCode.getMillis());
        // Read before any playback position has been applied to timeCode.
        maxFrame = timeCode.getFrameCount();
        LOG.debug("mMaxPoint:" + maxFrame);
    }

    /**
     * Runs on the time code thread. It posts one update to the main thread and re-arms itself 16
     * ms later, about 62 posts a second, until onDestroyView removes it.
     */
    private void startTimeCodeUpdates() {
        new Handler(Looper.getMainLooper())
                .post(this::updateTimeCode);
        workerHandler.postDelayed(timeCodeUpdater, 16L);
    }

    /**
     * Runs on the main thread. binding is null after onDestroyView, which keeps late posts away
     * from views.
     */
    private void updateTimeCode() {
        // Does nothing while paused or before the player exists; a non-null player also means
        // loadTimeCode has already set timeCode.
        if (player == null || !player.isPlaying()) return;

        long currentPosition = player.getCurrentPosition();
        // C.TIME_UNSET equals Long.MIN_VALUE + 1. It is mapped to 0 so the time code never shows
        // it.
        if (currentPosition == C.TIME_UNSET) {
            currentPosition = 0L;
        }

        // The position is narrowed to int milliseconds, which covers about 24 days of media.
        timeCode.setMillis((int) currentPosition);

        if (binding != null) {
            TextView timeCodeText = (TextView) findViewByIdSafe(ResourceIds.TIME_CODE_TEXT);
            timeCodeText.setText(timeCode.getCurrentTimeCodeString());
        }
    }

    /**
     * Forces sensor landscape and flips fullscreen, then lays out for the orientation in effect
     * right now; if the device is still portrait, the portrait layout stays until the
     * configuration change arrives.
     */
    private void onFullscreenClick(View v) {
        LOG.debug("on Click Set Fullscreen Mode Button.");
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        fullscreen = !fullscreen;
        initLayout(getResources().getConfiguration().orientation);
    }

    /**
     * Lets the sensor choose the orientation again, flips fullscreen, and lays out for the current
     * orientation.
     */
    private void onNormalScreenClick(View v) {
        LOG.debug("on Click Set Normal Screen Mode Button.");
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        fullscreen = !fullscreen;
        initLayout(getResources().getConfiguration().orientation);
    }

    /**
     * Posted once the material check passes; STATE_READY sets canPlay and also removes this task,
     * so it only acts when the player never became ready.
     */
    private void onTimeOut() {
        LOG.debug("doTimeOutSequence mCanPlay:" + canPlay);
        if (!canPlay) {
            showPlaybackError();
        }
    }


    private void onPlayClick(View v){
        LOG.debug("on Click Play Button.");
        LOG.debug("on Click Play Button. mMediaPlayer:" + player);
        if (player == null) return;
        player.play();
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void onPauseClick(View v){
        LOG.debug("on Click Pause Button.");
        LOG.debug("on Click Pause Button. mMediaPlayer:" + player);
        player.pause();
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    // 1フレーム backward
    private void onRewindClick(View v){
        LOG.debug("on Click Rew Button.");
        if (player == null) return;
        // Syncs timeCode to the player, steps back one frame and seeks to that frame's time, so
        // frame 10 goes to frame 9; the seek is skipped when the step gives a negative time.
        timeCode.setMillis((int) player.getCurrentPosition());
        timeCode.setFrameCount(timeCode.getFrameCount() - 1);
        if (timeCode.getMillis() >= 0) { // 1フレーム戻れるとき
            player.seekTo(0, timeCode.getMillis());
        }
    }

    // 1フレーム forward
    private void onFastForwardClick(View v){
        LOG.debug("on Click Ffwd Button.");
        if (player == null) return;
        timeCode.setMillis((int) player.getCurrentPosition());
        timeCode.setFrameCount(timeCode.getFrameCount() + 1);
        // Steps one frame forward from the current position and seeks there.
        player.seekTo(0, timeCode.getMillis());
    }

    /**
     * Marks the current frame as in. If an out mark sits at or before it, out moves to one frame
     * after in, so in 120 with out 100 makes out 121. The seek bar also receives the milliseconds
     * left to the end.
     */
    private void onMarkInClick(View v){
        LOG.debug("on Click Mark In Button.");
        timeCode.setMillis(Math.round(player.getCurrentPosition()));
        inFrame = timeCode.getFrameCount();
        LOG.debug("mInPoint:" + inFrame);
        if(outFrame != -1 && inFrame >= outFrame){
            seekBar.updateInOutMarker(inFrame, (int)(player.getDuration() - player.getCurrentPosition()), true, true);
            outFrame = inFrame + 1;
        } else {
            seekBar.updateInOutMarker(inFrame, (int)(player.getDuration() - player.getCurrentPosition()),true,false);
        }
    }

    /**
     * Marks the current frame as out. If in sits at or after it, in moves to one frame before, so
     * out 50 with in 80 makes in 49. An unset in (-1) is left alone.
     */
    private void onMarkOutClick(View v){
        LOG.debug("on Click Mark Out Button.");
        timeCode.setMillis(Math.round(player.getCurrentPosition()));
        outFrame = timeCode.getFrameCount();
        LOG.debug("mOutPoint:" + outFrame);
        if(inFrame >= outFrame){
            seekBar.updateInOutMarker(outFrame, (int)(player.getDuration()), true, true);
            inFrame = outFrame - 1;
        } else {
            seekBar.updateInOutMarker(outFrame, (int) (player.getDuration()), false, true);
        }
    }

    /**
     * Runs on its own thread, started by the material check. It reads the login settings stored as
     * JSON, downloads and parses the clip's metadata, and computes digest headers for the movie
     * URL. onMetadataLoaded is posted only when all three succeed; any exception shows the error
     * dialog instead.
     */
    private void onLoadCompleted() {
        try {
            LoginSettingData data = new Gson().fromJson(
                    (String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null),
                    LoginSettingData.class);
            RemoteUrlBuilder builder = new RemoteUrlBuilder(
                    data.getHostName(),
                    data.getPortInt(),
                    data.getUserName(),
                    data.getPassword()
            );
            // The metadata URI comes from the played clip; sendHiresFile makes the same call with
            // the info clip.
            xmlData = XmlDataParser.parseFile(
                    builder.download(clipFileData.getClip().getNrtMetadataUri(false, true)));
            LOG.debug("metaFileData:" + xmlData.getString());
            String movieFileUrl = StringUtils.encodeUrl(clipFileData.getMovieFilePath());
            // Headers are computed for the same encoded URL that buildMediaSource parses.
            requestHeaders = new DigestAuthenticator(
                    movieFileUrl,
                    "GET",
                    data.getUserName(),
                    data.getPassword()
            ).getAuthorizationHeaders(10000, 10000);
        } catch (Exception e) {
            e.printStackTrace();
            showPlaybackError();
            return;
        }
        // View work has to run on the main thread, so the rest of start-up is posted.
        mainHandler.post(() -> onMetadataLoaded());
    }

    /**
     * Main-thread half of start-up, and the order matters: the layout and timeCode come first, the
     * seek bar needs maxFrame from loadTimeCode, and initPlayer comes last because its listeners
     * use timeCode.
     */
    private void onMetadataLoaded() {
            // 初期化
            int orientation =
                    requireContext().getResources().getConfiguration().orientation;
            initLayout(orientation);

            loadTimeCode();
            updateInfoText();
            applyClipRestrictions();
            seekBar.setFrameCount(maxFrame);
            // After the seek bar has drawn, this listener aligns timeCodeView with the bar's
            // in/out positions.
            seekBar.setOnDrawnListener(
                new PlayerSeekBarLayoutListener(this));
            initPlayer();
    }

    /**
     * Called by PlayerControlView as progress advances, as often as every 1 ms per initPlayer. It
     * writes the same text as updateTimeCode, so the display follows whichever ran last.
     */
    private void onProgressUpdate(long currentPosition, long duration) {
        TextView timecodeText = (TextView) findViewByIdSafe(ResourceIds.TIME_CODE_TEXT);
        if (currentPosition == C.TIME_UNSET) {
            currentPosition = 0L;
        }
        timeCode.setMillis((int) currentPosition);
        String currentTimeCodeStr = timeCode.getCurrentTimeCodeString();
        timecodeText.setText(currentTimeCodeStr);
    }


    /**
     * Logs errors and state changes; only READY and ENDED change anything.
     */
    Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayerError(PlaybackException error) {
            LOG.debug(String.format("Error: %s", error.getMessage() == null ? "" : error.getMessage()));
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            String stateStr;
            switch (playbackState) {
                // 1 to 4 are Player.STATE_IDLE, STATE_BUFFERING, STATE_READY and STATE_ENDED.
                case 1:
                    stateStr = "STATE_IDLE";
                    break;

                case 2:
                    stateStr = "STATE_BUFFERING";
                    break;

                case 3:
                    stateStr = "STATE_READY";
                    // Every READY, including those after a seek, sets canPlay, cancels the timeout
                    // and asks to close the progress; false keeps the dialog open while a trim
                    // upload runs.
                    canPlay = true;
                    mainHandler.removeCallbacks(timeOutTask);
                    dismissProgressDialog(false);
                    break;

                case 4:
                    stateStr = "STATE_ENDED";
                    // At the end the player is paused and the play button shown again.
                    player.pause();
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    break;

                default:
                    stateStr = "UNKNOWN";
                    break;
            }
            LOG.debug("state is " + stateStr + ", playWhenReady is " + true);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                Log.d("ElteVioPlayerFragment", "isPlayingChanged: STATE_PLAYING");
            } else {
                Log.d("ElteVioPlayerFragment", "isPlayingChanged: STATE_NOT_PLAYING");
            }
        }
    };

    private void showProgress() {
        showProgress("Camera Browser Player Progress Dialog");
    }

    /**
     * Does not dismiss anything when isActiveState reports false.
     */
    private void dismissProgressIfActive() {
        if (!isActiveState()) {
            return;
        }
        dismissProgress();
    }

    /**
     * Kept in errorDialog so back handling and onUCMDisconnect can close it. Its OK button
     * returns to the browser.
     */
    private void showErrorDialog() {
        errorDialog = getDialogBuilder()
                .createConfirmDialog()
                .setTitle(ResourceIds2.ERROR_DIALOG_TITLE)
                .setIdMessage(ResourceIds2.ERROR_DIALOG_MESSAGE)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new DialogDismissCallback(this));
        errorDialog.showDialog();
    }

    /**
     * Used both at start-up and before a trim; the dialog is shown on the main thread whichever
     * thread calls this.
     */
    public void prepareForTrim() {
        mainHandler.post(this::showProgress);
    }

    /**
     * true closes the progress in every case; false closes it only when no trim upload is running.
     * The dismissal itself is posted to the main thread.
     */
    private void dismissProgressDialog(boolean dismissRegardlessOfHiresSending) {
        if (dismissRegardlessOfHiresSending || !sendingHires) {
            mainHandler.post(this::dismissProgressIfActive);
        } else {
            LOG.debug("do not postDismissProgressDialog");
        }
    }

    /**
     * Callable from the worker threads: it cancels the timeout, closes the progress whatever the
     * upload state, and posts the error dialog.
     */
    private void showPlaybackError() {
        mainHandler.removeCallbacks(timeOutTask);
        dismissProgressDialog(true);
        mainHandler.post(this::showErrorDialog);
    }

    /**
     * The listener is removed before release so no late state callbacks arrive; nulling player
     * lets onResume create a new one and makes the null-checking handlers return early.
     */
    private void releasePlayer() {
        LOG.debug("releasePlayer mMediaPlayer:" + player);
        if (player != null) {
            player.setPlayWhenReady(true);
            player.seekTo(0, 0);
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }


    @Override
    public void onAction(String actionId) {
        // Header back drops the player and returns to the browser.
        if ("back".equals(actionId)) {
            LOG.debug("Click Header Back");
            if ( player != null ) {
                player.release();
                player = null;
            }
            finishWithResult();
        } else if ("extra menu".equals(actionId)) {
            // The menu and its listener are built once; later presses only reset the two labels
            // before toggling.
            if (extraMenu == null) {
                extraMenu = getLauncherView();
                extraMenu.addItem("trim_clip", getString(ResourceIds2.TRIM_CLIP), true);
                extraMenu.addSeparator();
                extraMenu.addItem("cancel", getString(ResourceIds2.CANCEL), true);
                extraMenu.setListener(new ContextMenuFragment.ItemClickListener(){

                    @Override
                    public void onItemSelected2(String actionId) {
                        switch (actionId) {
                            case "trim_clip":
                                // The progress dialog is posted first; sendHiresFile blocks on
                                // network tasks, so it runs on a new thread.
                                prepareForTrim();
                                new Thread(this::runTrimClip).start();
                                break;

                            case "cancel":
                                LOG.debug("cancel");
                                break;

                            default:
                                break;
                        }
                    }

                    // Any exception from sendHiresFile shows the error dialog, which also closes
                    // the progress.
                    private void runTrimClip() {
                        LOG.debug("trim_clip clicked.");
                            try {
                                sendHiresFile();
                            } catch (Exception e) {
                                LOG.error("sendHiresFile() error {}", String.valueOf(e));
                                showPlaybackError();
                            }
                    }
                });
            } else {
                extraMenu.setItemLabel("trim_clip", getString(ResourceIds2.TRIM_CLIP));
                extraMenu.setItemLabel("cancel", getString(ResourceIds2.CANCEL));
            }
            extraMenu.toggleMenu();
        }
    }

    /**
     * Returns formatFps of VideoFormat/VideoFrame, or empty when VideoFrame is missing; parseFps
     * turns the empty string into 0.0.
     */
    private String getFormatFps(XmlData xmlData) {
        XmlData.Element videoFormatElement =
                xmlData.getRootElement().getElement("VideoFormat");

        XmlData.Element xmldata = videoFormatElement.getElement("VideoFrame");
        if (xmldata != null) {
            return xmldata.getAttributeValue("formatFps");
        }
        return "";
    }

    /**
     * 59.94p gives 59.94 and 59.94i gives 29.97; a string with neither letter, including an empty
     * one, is logged and gives 0.0, which sendHiresFile treats as a reason to stop.
     */
    private double parseFps(String formatFps) {
        if (formatFps.contains("p")) {
            return Double.parseDouble(formatFps.replaceAll("p", ""));
        } else if (formatFps.contains("i")) {
            return Double.parseDouble(formatFps.replaceAll("i", "")) / 2.0;
        } else {
            LOG.error("FormatFps is abnormal. {}", formatFps);
            return 0.0;
        }
    }

    /**
     * Runs on the trim worker thread and blocks throughout. It checks the connection and
     * FileTransfer support and fetches and matches the material as at start-up. It then reads the
     * high-resolution fps from the info clip's metadata and the proxy fps from xmlData, converts
     * the marks to high-resolution frames, and sends one request through UploadFilesTask; success
     * returns to the browser. Each early return clears sendingHires so later dismissals are not
     * held back.
     */
    private void sendHiresFile() {
        // Set first, so a READY during the upload, which calls dismissProgressDialog(false),
        // leaves the progress dialog open.
        sendingHires = true;
        UCMManager ucmManager = UCMManagerGetModule.getManager();
        if (ucmManager == null || !ucmManager.isConnected()) {
            sendingHires = false;
            dismissProgressDialog(true);
            return;
        }
        if (!ucmManager.isSystemConfigAvailable("FileTransfer")) {
            LOG.debug("sendHiResFile not support device");
            sendingHires = false;
            dismissProgressDialog(true);
            return;
        }

        List<Material> materials = fetchMaterials();
        LOG.debug("materials:" + materials);

        if (!isMaterialAvailable(infoClipFileData, materials)) {
           sendingHires = false;
           showPlaybackError();  // 高解像ファイルなし
           return;
        }

        LoginSettingData loginSettingData = new Gson().fromJson(
                (String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null),
                LoginSettingData.class);
        RemoteUrlBuilder builder = new RemoteUrlBuilder(
                loginSettingData.getHostName(),
                loginSettingData.getPortInt(),
                loginSettingData.getUserName(),
                loginSettingData.getPassword()
        );
        // This metadata is the info clip's, while xmlData holds the played clip's; their fps ratio
        // scales the marks.
        XmlData hiResData = XmlDataParser.parseFile(
                builder.download(infoClipFileData.getClip().getNrtMetadataUri(false, true)));
        String hiresFormatFps = getFormatFps(hiResData);
        LOG.debug("hiresFormatFps : {}", hiresFormatFps);

        double hiresFps = parseFps(hiresFormatFps);
        if (hiresFps == 0.0) {
            sendingHires = false;
            dismissProgressDialog(true);
            return;
        }

        String proxyFormatFps = getFormatFps(xmlData);
        LOG.debug("proxyFormatFps : {}", proxyFormatFps);
        double proxyFps = parseFps(proxyFormatFps);
        if (proxyFps == 0.0) {
            sendingHires = false;
            dismissProgressDialog(true);
            return;
        }

        LOG.debug("hiresFps : {}, proxyFps : {}, ratioFps : {}", hiresFps, proxyFps, hiresFps / proxyFps);

        // 59.94p over 29.97p gives 2.0; equal rates give 1.0.
        double ratioFps = hiresFps / proxyFps;

        int tmpInFrame = inFrame;
        int tmpOutFrame = outFrame;
        String umid = infoClipFileData.getUmid();
        String tmpDestClipName = infoClipFileData.getClipName().replace("S03", "");
        // マークINもOUTも指定されていない場合はTrim無しで送信する
        if (!(tmpInFrame == -1 && tmpOutFrame == -1)) {
            // With only one mark set, the other defaults to frame 0 or maxFrame.
            if (tmpInFrame == -1) {
                tmpInFrame = 0;
            }
            // The compound assignment truncates the product back to int, so 101 at ratio 1.5 gives
            // 151.
            tmpInFrame *= ratioFps;  // hires/proxyに合わせる
            tmpDestClipName += "_" + tmpInFrame;

            if (tmpOutFrame == -1) {
                tmpOutFrame = maxFrame;
            }
            tmpOutFrame *= ratioFps;  // hires/proxyに合わせる

            // Worked example with ratio 2.0, in 100 and out 300: in becomes 200, and out becomes
            // 600, then 602 with the extra 2, then 601, so the name ends _200_601. At ratio 1.0
            // the same out becomes 299.
            if (ratioFps != 1.0) {
                tmpOutFrame += 2;
            }
            tmpOutFrame -= 1;
            tmpDestClipName += "_" + tmpOutFrame;
        }

        LOG.debug("inFrame : {}, outFrame : {}",tmpInFrame, tmpOutFrame);

        // isMaterialAvailable has found it above, by the same rule.
        Material matchedMaterial = findMaterial(infoClipFileData, materials, ucmManager.isMIsPtpip());

        List<Object> reqList = new ArrayList<>();
        String uri = matchedMaterial.getUri();
        String DriveKey = "";
        // When isMIsPtpip is true, the drive key comes from the clip; otherwise it follows the
        // URI, where /A/ gives media.1, /B/ gives media.2 and anything else leaves it empty.
        if(ucmManager.isMIsPtpip()) {
            DriveKey = infoClipFileData.getClip().getDriveKey();
        }else if(uri.contains("/A/")){
            DriveKey = "media.1";
        }else if(uri.contains("/B/")){
            DriveKey = "media.2";
        }

        LOG.debug("sendHiresFile isPtpip:{}, DriveKey: {}, uri: {}",ucmManager.isMIsPtpip(),DriveKey, uri);

        // reqList holds, in order, the fixed ID, the drive key, the destination name, the URI list
        // and the place map; matReqList wraps it as its only request.
        reqList.add("1001"); //デバイスID
        reqList.add(DriveKey); //ドライブキー
        reqList.add(tmpDestClipName); //保存ファイル名
        List<String> uriList = new ArrayList<>();
        List<String> ptpipUris = new ArrayList<>();
        ptpipUris.add(uri);
        // The main URI carries the marks, destination name, dur, videoType and umid as query
        // parameters; when nothing was marked, inFrame and outFrame go out as -1.
        uriList.add(uri
                +"?inFrame="+tmpInFrame
                +"&outFrame="+tmpOutFrame
                +"&destClipName="+StringUtils.urlEncode(tmpDestClipName)
                +"&dur="+matchedMaterial.getDur()
                +"&videoType="+StringUtils.urlEncode(matchedMaterial.getVideoType())
                +"&umid="+matchedMaterial.getUmid()
        );

        // Each related file gets the same parameters except dur, while ptpipUris collects the same
        // URIs with no query.
        for (RelevantInfo relevantInfo : matchedMaterial.getRelevantInfo()) {
            uriList.add(relevantInfo.getUri()
                    +"?inFrame="+tmpInFrame
                    +"&outFrame="+tmpOutFrame
                    +"&destClipName="+StringUtils.urlEncode(tmpDestClipName)
                    +"&videoType="+StringUtils.urlEncode(matchedMaterial.getVideoType())
                    +"&umid="+matchedMaterial.getUmid()
            );
            ptpipUris.add(relevantInfo.getUri());
        }

        reqList.add(uriList);

        // The trim order is also stored in GlobalData as ClipPack JSON under
        // PTPIP_VALUE_SEND_HIRES_FILE, using the bare URIs.
        if(ucmManager.isMIsPtpip()) {  // PTPIPの場合
            ClipPack clipPack = new ClipPack(
                    "1001",
                    DriveKey,
                    ptpipUris,
                    matchedMaterial.getDur(),
                    tmpInFrame,
                    tmpOutFrame,
                    tmpDestClipName,
                    StringUtils.getCurrentIsoTimestamp(),
                    umid,
                    matchedMaterial.getVideoType());
            LOG.debug("クラウド側のトリム指示情報:" + clipPack.toString());
            GlobalData.putData(Key.PTPIP_VALUE_SEND_HIRES_FILE, new Gson().toJson(clipPack));
        }

        // Both directory entries are sent empty.
        Map<String, String> placeUrl = new HashMap<>();
        placeUrl.put(("absolute_dir"),"");
        placeUrl.put("relative_dir","");
        reqList.add(placeUrl);

        List<Object> matReqList = new ArrayList<>();
        matReqList.add(reqList);

        TaskManager taskManager = TaskManager.getInstance();
        LOG.debug("reqList:" + matReqList);
        // executeSync blocks until the upload task returns.
        taskManager
                .createTask(UploadFilesTask.class)
                .executeSync(matReqList);

        //ダイアログ非表示
        sendingHires = false;
        // sendingHires is already cleared, so false still closes the dialog here.
        dismissProgressDialog(false);
        finishWithResult();
    }


    /**
     * Handles back in priority order. A visible progress dialog swallows the press; then the menu
     * branch, the error dialog and the UCM disconnect dialog are each handled before anything
     * else; only when none applies does the fragment return to the browser. The callback is
     * registered with the fragment as owner, so it is removed when the fragment is destroyed.
     */
    private void registerBackHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOG.info("back key pressed.");
                BaseDialogController disconnectController = getHostActivity().getUcmDisconnectDialog();
                if (getProgressDialog() != null && getProgressDialog().isVisible()) {
                    return;
                } else if (extraMenu != null && extraMenu.isMenuHidden()) {
                    extraMenu.dismissMenu();
                } else if (errorDialog != null && errorDialog.isVisible()) {
                    errorDialog.dismissDialog();
                } else if (disconnectController != null && disconnectController.isVisible()) {
                    disconnectController.dismissDialog();
                } else {
                    finishWithResult();
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes the sensor-landscape request only when leaving from fullscreen, then replaces this
     * fragment with a new ElteVioFragment carrying params.
     */
    private void navigateToBrowser(boolean isFullScreen, HashMap<String, Object> params) {
        if (isFullScreen) {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        ElteVioActivity activity = (ElteVioActivity) requireActivity();
        activity.setFragment(new ElteVioFragment(), params, "ElteVioFragment");
    }

    @Override
    public void onDestroyView() {
        // Clearing binding keeps pending time code posts away from views. The repeating update
        // and the timeout are cancelled and the thread is ended.
        dismissProgress();
        binding = null;
        mainHandler.removeCallbacks(timeOutTask);
        workerHandler.removeCallbacks(timeCodeUpdater);
        timeCodeThread.quitSafely();
        ClipListController.getInstance().setMIPreviewCallback(null);
        super.onDestroyView();
    }
}
