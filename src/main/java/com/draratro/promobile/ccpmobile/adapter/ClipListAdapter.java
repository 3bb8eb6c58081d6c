/*
 * Drives a RecyclerView clip list that groups clips by creation date under collapsible date
 * headers and shows each clip's transfer state in one of three row layouts chosen by viewMode. The
 * adapter keeps two parallel lists, clips and their transfer records at the same index, and
 * derives displayItems from them as a flat mix of date headers and clips. Every update, removal or
 * filter rewrites both lists together and then rebuilds displayItems. Binding maps a display
 * position to a clip and, through that clip's index in the clip list, to its transfer record.
 * Filtering, creation-date loading and subtitle loading run on worker threads, with list
 * replacement and redraws posted to the main looper, while selection, error dialogs and preview
 * are left to subclasses through the abstract hooks.
 */
package com.draratro.promobile.ccpmobile.adapter;

import app.binding.CheckableRowBinding;
import app.binding.ExpandedItemBinding;
import app.binding.MediaItemBinding2;
import app.binding.OutlineItemBinding;
import app.camera.GlobalData;
import app.brivenex.ProfileRecord;
import app.resources2.ColorRes;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipListData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.protobuf.JobsInfoProto;
import com.draratro.promobile.ccpmobile.common.utilities.CiMetaDataUtils;
import com.draratro.promobile.ccpmobile.common.utilities.EssenceMarkFilter;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoryMetaDataFilter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.TransferState;
import com.draratro.promobile.ccpmobile.common.utilities.TransferType;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ClipListController;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * クリップリスト画面用のRecyclerViewアダプター
 *
 */
public abstract class ClipListAdapter extends RecyclerView.Adapter {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ClipListAdapter.class);
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Clips currently shown after filtering; entry i must pair with transferList entry i, and this
     * list is also the lock that mutations, worker loops and ItemViewHolder binding synchronize
     * on.
     */
    private final List<ClipFileData> clipList;
    /**
     * Transfer records parallel to clipList: getTransferAt finds a clip's index in clipList and
     * reads this list at the same index, so both lists must always be changed together.
     */
    private final List<FileTransferNotifyData> transferList;
    /**
     * Job IDs of checked clips, supplied by the caller; the adapter only reads it for checkbox and
     * group state and clears it when a filter changes, so additions must come through
     * onSelectionChanged.
     */
    private final List<String> selectedJobIds;
    private ClipListData clipListData;
    /**
     * Expected as 0, 1 or 2: getItemViewType maps 2 to the large card, 1 to the small card and any
     * other value to the expanded row.
     */
    private int viewMode = 0;
    /**
     * Main clips keyed by UMID, reloaded from ClipFileManager after each list change; used to pick
     * the thumbnail of a main clip and to decide whether the main-clip badge appears.
     */
    private Map<String, ClipFileData> mainClipByUmid;
    /**
     * Computed once in the constructor; needsCiMetaData requires it, so a change in the CI
     * metadata requirement is seen only by a new adapter.
     */
    private final boolean ciSupported;
    /**
     * The three active filters, null when none; any non-null one, or transferTypeFiltered, makes
     * updateClip patch a single clip in place instead of replacing both lists.
     */
    private Serializable metaFilter = null;
    private Serializable statusFilter = null;
    private Serializable essenceMarkFilter = null;
    /**
     * Whether the last applied transfer-type filter narrowed the list.
     */
    private boolean transferTypeFiltered = false;

    /**
     * Card used for view type 3 (viewMode 2), built on OutlineItemBinding; bind picks the
     * thumbnail, title visibility, status text and progress bar, with isNlftReceived steering
     * status text into detailText instead of outlineText.
     */
    public final static class LargeCardViewHolder extends RecyclerView.ViewHolder {
        private final OutlineItemBinding binding;

        public LargeCardViewHolder(OutlineItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * プログレスバーの表示を更新
         */
        private void updateProgress(OutlineItemBinding binding, boolean isNlftReceived, FileTransferNotifyData transferData) {
            // Both bars are hidden first so a recycled card does not keep the previous clip's bar;
            // only UPLOADING shows one, progressBar for an NLFT preview and loadingProgress
            // otherwise, with progress read on a 0 to 100 scale.
            binding.loadingProgress.setMax(100);
            binding.loadingProgress.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.GONE);

            if (transferData.getStatus() == FileTransferTaskStatus.UPLOADING) {
                int progress = transferData.getProgress();

                if (isNlftReceived) {
                    binding.progressBar.setProgress(progress);
                    binding.progressBar.setVisibility(View.VISIBLE);
                } else {
                    binding.loadingProgress.setProgress(progress);
                    binding.loadingProgress.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * ステータス表示をバインド
         */
        @SuppressLint("SetTextI18n")
        private void bindStatus(
            OutlineItemBinding binding,
            @NonNull ClipFileData target,
            @NonNull FileTransferNotifyData transferData,
            Context context,
            boolean isNlftReceived,
            ClipListAdapter adapter
        ) {
            // メインクリップ、プロキシークリップ、NLFTクリップでアイコンを切り替え
            binding.iconImage.setVisibility(View.VISIBLE);
            // NLFT is tested before the clip type, so an NLFT clip gets the NLFT badge whatever
            // its ClipDataType; resource 0 clears the image for any type other than main or proxy.
            if (target.isNLFTClip()) {
                //NLFT
                binding.iconImage.setImageResource(DrawableIds.nlftBadgeLarge);
            } else if (target.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                binding.iconImage.setImageResource(DrawableIds.mainClipBadgeLarge);
            } else if (target.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
                binding.iconImage.setImageResource(DrawableIds.proxyClipBadgeLarge);
            } else {
                binding.iconImage.setImageResource(0);
            }

            // Guest accounts get a bare card: both texts emptied and hidden, header and footer
            // hidden, background transparent, and the method returns before the transfer status is
            // read at all.
            if (AccountState.isGuest()) {
                // アカウントがguestの場合
                binding.outlineText.setText("");
                binding.detailText.setText("");
                binding.outlineText.setVisibility(View.GONE);
                binding.detailText.setVisibility(View.GONE);
                binding.headerLayout.setVisibility(View.GONE);
                binding.footerLayout.setVisibility(View.GONE);
                binding.frameLayout.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent));
                return;
            }

            // The background is highlighted only for an NLFT preview; error and non-error states
            // both stay transparent on this card, unlike the small card, which tints errors with
            // the error background.
            boolean isError = transferData.getStatus() != null && transferData.getStatus().isError();

            if (isNlftReceived) {
                // NLFTプレビュー表示中の場合
                binding.frameLayout.setBackgroundColor(
                    ContextCompat.getColor(context, ColorRes.colorHighlight));
                binding.outlineText.setVisibility(View.GONE);
                binding.detailText.setVisibility(View.VISIBLE);
            } else if (isError) {
                // エラーの場合
                binding.frameLayout.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent));
                binding.outlineText.setVisibility(View.VISIBLE);
                binding.detailText.setVisibility(View.GONE);
            } else {
                // それ以外は透明
                binding.frameLayout.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent));
                binding.outlineText.setVisibility(View.VISIBLE);
                binding.detailText.setVisibility(View.GONE);
            }

            // Text comes from the compact resource set; a null status skips the switch and falls
            // to the last branch, which just clears whichever text view is in use.
            final FileTransferTaskStatus status = transferData.getStatus();
            if (status != null) {
                // 転送ステータス

                int statusId = statusTextResWithMode(status, true);

                switch (status) {
                    // WAITING always maps to a compact resource, so no zero check is needed before
                    // showing its text; header and footer stay hidden.
                    case WAITING:
                        // 転送待ち

                        bindStatusText(binding, statusId, ColorRes.colorDefault, isNlftReceived);
                        binding.headerLayout.setVisibility(View.GONE);
                        binding.footerLayout.setVisibility(View.GONE);
                        break;
                    // The zero check keeps a status without a text mapping from loading resource
                    // 0; the texts of these idle and finished states use the colour from
                    // statusColorRes, green-style completed colour only for COMPLETED.
                    case PENDING:
                    case SUSPENDED:
                    case CANCELING:
                    case COMPLETED:
                        // 保留中、一時停止中、キャンセル中、転送完了
                        if (statusId != 0) {
                            bindStatusText(binding, statusId, statusColorRes(status), isNlftReceived);
                        }

                        binding.headerLayout.setVisibility(View.GONE);
                        binding.footerLayout.setVisibility(View.GONE);
                        break;

                    // An NLFT preview shows transferred over received playback minutes, e.g.
                    // 95,500 ms and 300,000 ms give "1.5/5.0 mins"; other clips show size progress
                    // such as "0.5/2.0GB" from formatSizeProgress. The header layout becomes
                    // visible only in this state.
                    case UPLOADING:
                        // 転送中
                        if (isNlftReceived) {
                            // NLFTクリップ

                            if (target.getNLFTClipData() != null) {
                                String transferMinute = formatMinutes(target.getNLFTClipData().getTransferTotalPlaybackTime());
                                String playbackMinute = formatMinutes(target.getNLFTClipData().getReceiveTotalPlaybackTime());
                                String message = transferMinute + "/" + playbackMinute + " mins";
                                int color = ContextCompat.getColor(context, statusColorRes(status));

                                binding.detailText.setText(message);
                                binding.detailText.setTextColor(color);
                            }
                        } else {
                            // NLFTクリップ以外

                            String message = formatSizeProgress(transferData);
                            int color = ContextCompat.getColor(context, statusColorRes(status));

                            binding.outlineText.setText(message);
                            binding.outlineText.setTextColor(color);
                        }

                        binding.headerLayout.setVisibility(View.VISIBLE);
                        binding.footerLayout.setVisibility(View.GONE);
                        break;

                    // NONE clears only the text view that bindStatusText would use, so the other
                    // one keeps whatever it held; visibility was already set above.
                    case NONE:
                        // ステータスなし

                        if (isNlftReceived) {
                            binding.detailText.setText("");
                        } else {
                            binding.outlineText.setText("");
                        }
                        binding.headerLayout.setVisibility(View.GONE);
                        binding.footerLayout.setVisibility(View.GONE);
                        break;

                    // Error statuses hide both texts and show the footer with an underlined
                    // error-detail label wired to the error dialog; a listed non-error status not
                    // handled above only clears the active text.
                    default:
                        // その他のステータス（エラー系を含む）
                        if (transferData.getStatus().isError()) {
                            binding.footerLayout.setVisibility(View.VISIBLE);
                            binding.outlineText.setVisibility(View.GONE);
                            binding.detailText.setVisibility(View.GONE);

                            SpannableString spannableString = new SpannableString(
                                context.getString(ResourceIds2.viewErrorDetail));
                            binding.outlineTitle.setText(spannableString);
                            binding.outlineTitle.setPaintFlags(
                                binding.outlineTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                            bindErrorClickListener(binding.footerLayout, transferData, adapter);
                        } else {
                            binding.footerLayout.setVisibility(View.GONE);

                            if (isNlftReceived) {
                                binding.detailText.setText("");
                            } else {
                                binding.outlineText.setText("");
                            }
                        }

                        binding.headerLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                // 転送ステータスなし
                if (isNlftReceived) {
                    binding.detailText.setText("");
                } else {
                    binding.outlineText.setText("");
                }
                binding.headerLayout.setVisibility(View.GONE);
                binding.footerLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Loads the string and colour through the card's own context and writes them to detailText
         * for an NLFT preview or outlineText otherwise, matching the text view bindStatus made
         * visible.
         */
        private void bindStatusText(OutlineItemBinding binding, int resId, int colorId, boolean isNlftReceived) {
            Context context = binding.getRoot().getContext();
            String statusString = context.getString(resId);
            int color = ContextCompat.getColor(context, colorId);

            if (isNlftReceived) {
                binding.detailText.setText(statusString);
                binding.detailText.setTextColor(color);
            } else {
                binding.outlineText.setText(statusString);
                binding.outlineText.setTextColor(color);
            }
        }

        /**
         * NLFTクリップのサムネールを表示
         */
        private void bindNlftThumbnail(ClipFileData target) {
            // Swaps the regular thumbnail for the preview area; once receiving has finished
            // (receiving status false) the completed-movie thumbnail replaces the placeholder,
            // while with receiving still on, or with no NLFT data, the placeholder image stays.
            binding.thumbnailImage.setVisibility(View.GONE);
            binding.previewLayout.setVisibility(View.VISIBLE);

            if (target.getNLFTClipData() != null && !target.getNLFTClipData().getReceivingStatus()) {
                // NLFTクリップの受信が終わっている場合

                binding.mainImage.setVisibility(View.GONE);
                binding.previewLayout.setBackgroundResource(0);
                binding.previewImage.setVisibility(View.VISIBLE);
                binding.previewImage.setUploadCompletedMovieThumbnail(target);
            } else {
                // デフォルトのNLFTサムネールを表示

                binding.mainImage.setVisibility(View.VISIBLE);
                binding.mainImage.setImageResource(DrawableIds.nlftPlaceholder);
            }
        }

        /**
         * ノーマルクリップのサムネールを表示
         */
        private void bindThumbnail(ClipFileData target, ClipListAdapter adapter) {
            // Shows the normal thumbnail and hides the preview area, the mirror of
            // bindNlftThumbnail, so a recycled card never shows both at once.
            binding.thumbnailImage.setVisibility(View.VISIBLE);
            binding.previewLayout.setVisibility(View.GONE);

            if (target.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                // メインクリップの場合、本線クリップがあればそのサムネイル、なければ自身を表示
                ClipFileData mainClip = adapter.mainClipByUmid
                    .getOrDefault(target.getUmid(), target);
                binding.thumbnailImage.setMovieThumbnail(mainClip);
            } else {
                // メインクリップ以外
                binding.thumbnailImage.setMovieThumbnail(target);
            }
        }

        /**
         * Binds one clip; the thumbnail step must run first because it sets isNlftReceived, which
         * bindStatus and updateProgress then use to choose text views and bars.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void bind(ClipFileData target, FileTransferNotifyData transferData, ClipListAdapter adapter) {
            // With neither planning nor NLFT preview available every clip gets the normal
            // thumbnail; otherwise the NLFT preview is used only for an NLFT clip in receive
            // status whose transfer status is not NONE, and only then is isNlftReceived true.
            boolean isNlftReceived = false;

            // サムネイルのバインド
            if (!AccountState.isPlanningAvailable() && !AccountState.isNlftPreviewAvailable()) {
                bindThumbnail(target, adapter);
            } else if (target.isNLFTClip() && target.isNLFTReceiveStatus() && transferData.getStatus() != FileTransferTaskStatus.NONE) {
                // 一覧表示の際は、NLFTクリップがステータス持っている場合のみ、プレビューを表示
                bindNlftThumbnail(target);
                isNlftReceived = true;
            } else {
                bindThumbnail(target, adapter);
            }

            // タイトル表示
            if (target.isNLFTClip() &&
                !target.isOfflineClip(transferData.getStatus())) {
                // NLFTクリップでオンラインステータスの場合

                boolean hasLocalNlftFile = target.getNLFTClipData().getNLFTClipFileDataList().stream()
                        .anyMatch(c -> FileUtils.existsAndNotDeleteTarget(c.getMovieFilePath(), target.getJobId()));
                // The title overlay stays visible only while no local movie exists: for an online
                // NLFT clip any existing chunk file hides it, and anyMatch on an empty chunk list
                // is false, so an NLFT clip without files keeps its title; for other clips an
                // offline status or an existing main movie file hides it.
                if(hasLocalNlftFile) {
                    // いずれかのファイルが存在する場合はタイトルを非表示
                    binding.titleText.setVisibility(View.INVISIBLE);
                } else {
                    // 全て存在しない場合はタイトル表示
                    binding.titleText.setVisibility(View.VISIBLE);
                }
            } else {
                // --- 以下のいずれかに該当する場合: `else` ブロック ---
                // - NLFTクリップでない場合
                // - NLFTクリップだがオフラインステータスの場合

                if ((target.isOfflineClip(transferData.getStatus())) ||
                    FileUtils.existsAndNotDeleteTarget(target.getMovieFilePath(), target.getJobId())) {
                    // オフラインステータスの場合、または主ファイルが存在する場合はタイトルを非表示
                    binding.titleText.setVisibility(View.INVISIBLE);
                } else {
                    // オンラインかつ主ファイルが存在しない場合はタイトル表示
                    binding.titleText.setVisibility(View.VISIBLE);
                }
            }

            // The adapter's context is used for colours and strings here, and the adapter itself
            // is passed so the error footer can build messages and open the dialog.
            bindStatus(binding, target, transferData, adapter.context, isNlftReceived, adapter);

            final String jobId = target.getJobId();
            // Checked state comes from the shared selection list rather than the view, because the
            // same holder is recycled for different clips.
            final boolean isChecked = adapter.selectedJobIds.contains(jobId);

            // The old listener is removed before setChecked so restoring the state on a recycled
            // view does not report a change for the previously bound clip.
            binding.selectCheckBox.setOnCheckedChangeListener(null);
            binding.selectCheckBox.setChecked(isChecked);
            // A user toggle reports the change and then rebuilds and redraws the whole list, so
            // date-header checkboxes and other rows reflect the new selection.
            binding.selectCheckBox.setOnCheckedChangeListener((v, checked) -> {
                adapter.onSelectionChanged(jobId, checked);

                // リスト再表示してボタン表示やステータス表示などを切り替える
                adapter.refreshAllData();
            });

            // DOWN shows the pressed overlay, UP or CANCEL hides it, and only UP opens the
            // preview; returning true consumes every event, so a click listener on this view would
            // never fire.
            binding.bottomView.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    binding.topView.setVisibility(View.VISIBLE);
                } else if (e.getAction() == MotionEvent.ACTION_UP ||
                    e.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.topView.setVisibility(View.GONE);
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        adapter.onPreviewClicked(jobId);
                    }
                }
                return true;
            });

            // プログレスの表示
            updateProgress(binding, isNlftReceived, transferData);
        }
    }



    /**
     * Card used for view type 2 (viewMode 1) on MediaItemBinding2; same flow as the large card,
     * but it tints error rows, shows the clip name in durationView coloured by local-file state
     * and colours the root by selection.
     */
    public final static class SmallCardViewHolder extends RecyclerView.ViewHolder {
        private final MediaItemBinding2 binding;

        public SmallCardViewHolder(MediaItemBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * プログレスバーの表示を更新
         */
        private void updateProgress(MediaItemBinding2 binding, boolean isNlftReceived, FileTransferNotifyData transferData) {
            // Mirror of the large card with the bars swapped: spinnerBar for normal clips,
            // loadingBar for an NLFT preview; only spinnerBar gets the maximum of 100 here.
            binding.spinnerBar.setMax(100);
            binding.spinnerBar.setVisibility(View.GONE);
            binding.loadingBar.setVisibility(View.GONE);

            if (transferData.getStatus() == FileTransferTaskStatus.UPLOADING) {
                int progress = transferData.getProgress();

                if (isNlftReceived) {
                    binding.loadingBar.setProgress(progress);
                    binding.loadingBar.setVisibility(View.VISIBLE);
                } else {
                    binding.spinnerBar.setProgress(progress);
                    binding.spinnerBar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * ステータス表示をバインド
         */
        private void bindStatus(
            MediaItemBinding2 binding,
            @NonNull ClipFileData target,
            @NonNull FileTransferNotifyData transferData,
            Context context,
            boolean isNlftReceived,
            ClipListAdapter adapter
        ) {
            // Same badge rule as the large card: NLFT first, then main or proxy type, otherwise
            // resource 0 clears the badge.
            binding.badgeView.setVisibility(View.VISIBLE);
            if (target.isNLFTClip()) {
                binding.badgeView.setImageResource(DrawableIds.nlftBadge);
            } else if (target.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                binding.badgeView.setImageResource(DrawableIds.mainClipBadge);
            } else if (target.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
                binding.badgeView.setImageResource(DrawableIds.proxyClipBadge);
            } else {
                binding.badgeView.setImageResource(0);
            }

            // Guest accounts get empty hidden texts, hidden action and button layouts and a
            // transparent frame; the rest of bindStatus is skipped, but bind still sets the name,
            // checkbox and touch handling afterwards.
            if (AccountState.isGuest()) {
                // アカウントがguestの場合
                binding.labelView.setText("");
                binding.subtitleView.setText("");
                binding.labelView.setVisibility(View.GONE);
                binding.subtitleView.setVisibility(View.GONE);
                binding.actionLayout.setVisibility(View.GONE);
                binding.buttonLayout.setVisibility(View.GONE);
                binding.frameContainer.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent));
                return;
            }

            boolean isError = transferData.getStatus() != null && transferData.getStatus().isError();

            // The error tint applies only outside an NLFT preview; an NLFT preview with an error
            // status still gets the highlight colour, and all other rows are transparent.
            int backgroundColor;
            if (isError && !isNlftReceived) {
                backgroundColor = ContextCompat.getColor(context, ColorRes.colorErrorBackground);
            } else if (isNlftReceived) {
                backgroundColor = ContextCompat.getColor(context, ColorRes.colorHighlight);
            } else {
                backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
            }
            binding.frameContainer.setBackgroundColor(backgroundColor);

            if (isNlftReceived) {
                // NLFTプレビュー表示中の場合

                binding.labelView.setVisibility(View.GONE);
                binding.subtitleView.setVisibility(View.VISIBLE);
            } else {
                binding.labelView.setVisibility(View.VISIBLE);
                binding.subtitleView.setVisibility(View.GONE);
            }

            final FileTransferTaskStatus status = transferData.getStatus();
            if (status != null) {
                // 転送ステータスあり

                int statusId = statusTextResWithMode(status, true);

                // Unlike the large card, WAITING shares one branch with the other idle and
                // finished states: status text when mapped, action and button layouts hidden.
                switch (status) {
                    case WAITING:
                    case PENDING:
                    case SUSPENDED:
                    case CANCELING:
                    case COMPLETED:
                        // 転送待ち、保留中、一時停止中、キャンセル中、転送完了
                        if (statusId != 0) {
                            // ステータスに応じたテキストを表示

                            bindStatusText(binding, statusId, statusColorRes(status), isNlftReceived);
                        }

                        binding.actionLayout.setVisibility(View.GONE);
                        binding.buttonLayout.setVisibility(View.GONE);
                        break;

                    // The action layout is visible only while uploading; the minutes text for NLFT
                    // previews needs NLFT data, and without it the subtitle keeps its previous
                    // text.
                    case UPLOADING:
                        // 転送中
                        if (isNlftReceived) {
                            // NLFTクリップ

                            if (target.getNLFTClipData() != null) {
                                String transferMinute = formatMinutes(target.getNLFTClipData().getTransferTotalPlaybackTime());
                                String playbackMinute = formatMinutes(target.getNLFTClipData().getReceiveTotalPlaybackTime());
                                String message = transferMinute + "/" + playbackMinute + " mins";
                                int color = ContextCompat.getColor(context, statusColorRes(status));

                                binding.subtitleView.setText(message);
                                binding.subtitleView.setTextColor(color);
                            }
                        } else {
                            // NLFTクリップ以外

                            String message = formatSizeProgress(transferData);
                            int color = ContextCompat.getColor(context, statusColorRes(status));

                            binding.labelView.setText(message);
                            binding.labelView.setTextColor(color);
                        }

                        binding.actionLayout.setVisibility(View.VISIBLE);
                        binding.buttonLayout.setVisibility(View.GONE);
                        break;

                    case NONE:
                        // ステータスなし
                        if (isNlftReceived) {
                            // このフラグはNLFTで転送ステータスが存在する場合のみtrueに設定されるため、NLFTクリップ
                            binding.subtitleView.setText("");
                        } else {
                            // NLFT以外のクリップ
                            binding.labelView.setText("");
                        }

                        binding.actionLayout.setVisibility(View.GONE);
                        binding.buttonLayout.setVisibility(View.GONE);
                        break;

                    // Error statuses show the button layout with an underlined error-detail label
                    // in timeView and hide both texts; a non-error status reaching this branch
                    // only clears the active text.
                    default:
                        // その他のステータス（エラー系を含む）
                        if (transferData.getStatus().isError()) {

                            binding.buttonLayout.setVisibility(View.VISIBLE);
                            binding.labelView.setVisibility(View.GONE);
                            binding.subtitleView.setVisibility(View.GONE);

                            SpannableString spannableString = new SpannableString(
                                context.getString(ResourceIds2.viewErrorDetail));

                            binding.timeView.setText(spannableString);
                            binding.timeView.setPaintFlags(
                                binding.timeView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                            bindErrorClickListener(binding.buttonLayout, transferData, adapter);
                        } else {
                            binding.buttonLayout.setVisibility(View.GONE);

                            if (isNlftReceived) {
                                binding.subtitleView.setText("");
                            } else {
                                binding.labelView.setText("");
                            }
                        }

                        binding.actionLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                // 転送ステータスなし
                if (isNlftReceived) {
                    binding.subtitleView.setText("");
                } else {
                    binding.labelView.setText("");
                }

                binding.actionLayout.setVisibility(View.GONE);
                binding.buttonLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Writes the status string in the given colour to subtitleView for an NLFT preview or
         * labelView otherwise, the two views bindStatus toggles between.
         */
        private void bindStatusText(MediaItemBinding2 binding, int resId, int colorId, boolean isNlftReceived) {
            Context context = binding.getRoot().getContext();
            String statusString = context.getString(resId);
            int color = ContextCompat.getColor(context, colorId);

            if (isNlftReceived) {
                // NLFTプレビュー表示中の場合
                binding.subtitleView.setText(statusString);
                binding.subtitleView.setTextColor(color);
            } else {
                binding.labelView.setText(statusString);
                binding.labelView.setTextColor(color);
            }
        }

        /**
         * NLFTクリップのサムネールを表示
         */
        private void bindNlftThumbnail(ClipFileData target) {
            // Hides the normal thumbnail and shows the footer panel; a finished NLFT receive shows
            // the completed-movie thumbnail in iconView, otherwise the placeholder appears in
            // thumbnailView.
            binding.previewView.setVisibility(View.GONE);
            binding.footerPanel.setVisibility(View.VISIBLE);

            if (target.getNLFTClipData() != null && !target.getNLFTClipData().getReceivingStatus()) {
                // NLFTクリップの受信が終わっている場合

                binding.thumbnailView.setVisibility(View.GONE);
                binding.footerPanel.setBackgroundResource(0);
                binding.iconView.setVisibility(View.VISIBLE);
                binding.iconView.setUploadCompletedMovieThumbnail(target);
            } else {
                // デフォルトのNLFTサムネールを表示

                binding.thumbnailView.setVisibility(View.VISIBLE);
                binding.thumbnailView.setImageResource(DrawableIds.nlftPlaceholder);
            }
        }

        /**
         * ノーマルクリップのサムネールを表示
         */
        private void bindThumbnail(ClipFileData target, ClipListAdapter adapter) {
            // Normal thumbnail: a main clip shows the clip mapped to its UMID, falling back to
            // itself, and other clips show their own thumbnail; the footer panel is hidden.
            binding.previewView.setVisibility(View.VISIBLE);
            binding.footerPanel.setVisibility(View.GONE);

            if (target.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                // メインクリップの場合、本線クリップがあればそのサムネイル、なければ自身を表示
                ClipFileData mainClip = adapter.mainClipByUmid
                    .getOrDefault(target.getUmid(), target);
                binding.previewView.setMovieThumbnail(mainClip);
            } else {
                // メインクリップ以外
                binding.previewView.setMovieThumbnail(target);
            }
        }

        /**
         * Thumbnail first to set isNlftReceived, then status, then name and colour, then selection
         * and touch handling, then progress; the name step runs after bindStatus and so is not
         * skipped for guests.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void bind(ClipFileData target, FileTransferNotifyData transferData, ClipListAdapter adapter) {
            Context context = adapter.context;
            boolean isNlftReceived = false;

            // サムネイルのバインド
            if (!AccountState.isPlanningAvailable() && !AccountState.isNlftPreviewAvailable()) {
                bindThumbnail(target, adapter);
            } else if (target.isNLFTClip() && target.isNLFTReceiveStatus() && transferData.getStatus() != FileTransferTaskStatus.NONE) {
                // 一覧表示の際は、NLFTクリップがステータス持っている場合のみ、プレビューを表示
                bindNlftThumbnail(target);
                isNlftReceived = true;
            } else {
                bindThumbnail(target, adapter);
            }

            final String jobId = target.getJobId();
            final boolean isChecked = adapter.selectedJobIds.contains(jobId);

            bindStatus(binding, target, transferData, context, isNlftReceived, adapter);

            // クリップ名の表示
            String message = target.getClipName();
            // Clip name substitution: the stored JSON maps a pattern to an object whose "clipName"
            // is the replacement, and each key is applied as a regular expression to the name in
            // map order, e.g. {"A001": {"clipName": "Interview"}} turns "A001C003" into
            // "InterviewC003". Gson returns null for the empty default string, leaving the name as
            // is; an entry without "clipName" throws from requireNonNull, and $ or \ in a
            // replacement are read by replaceAll as group references or escapes.
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Map<String, String>>>() {
            }.getType();
            String ccpTransferInstructionsJson = (String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, "");
            Map<String, Map<String, String>> description = gson.fromJson(ccpTransferInstructionsJson, type);
            if (description != null) {
                for (Map.Entry<String, Map<String, String>> entry : description.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue().get("clipName");
                    String clipName = Objects.requireNonNull(value);
                    message = message.replaceAll(key, clipName);
                }
            }

            // An empty or null name clears the label in the accent colour; otherwise the colour
            // reports local-file state: accent with the title overlay hidden when a local movie
            // exists, primary with it shown when none does.
            if (message != null && !message.isEmpty()) {
                binding.durationView.setText(message);
                // テキストの色をファイルの存在状態で変更
                if (target.isNLFTClip() &&
                    !target.isOfflineClip(transferData.getStatus())) {
                    // NLFTクリップでオンラインステータスの場合

                    boolean hasLocalNlftFile = target.getNLFTClipData().getNLFTClipFileDataList().stream()
                            .anyMatch(c -> FileUtils.existsAndNotDeleteTarget(c.getMovieFilePath(), target.getJobId()));
                    if(hasLocalNlftFile) {
                        // いずれかのファイルが存在する場合はタイトルを非表示
                        binding.durationView.setTextColor(context.getColor(ColorRes.colorAccent));
                        binding.titleView.setVisibility(View.INVISIBLE);
                    } else {
                        // 全て存在しない場合
                        binding.durationView.setTextColor(context.getColor(ColorRes.colorPrimary));
                        binding.titleView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // --- 以下のいずれかに該当する場合: `else` ブロック ---
                    // - NLFTクリップでない場合
                    // - NLFTクリップだがオフラインステータスの場合

                    if (target.isOfflineClip(transferData.getStatus()) ||
                        FileUtils.existsAndNotDeleteTarget(target.getMovieFilePath(), target.getJobId())) {
                        binding.durationView.setTextColor(context.getColor(ColorRes.colorAccent));
                        binding.titleView.setVisibility(View.INVISIBLE);
                    } else {
                        binding.durationView.setTextColor(context.getColor(ColorRes.colorPrimary));
                        binding.titleView.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                binding.durationView.setText("");
                binding.durationView.setTextColor(context.getColor(ColorRes.colorAccent));
            }

            // Selected rows use the primary colour as background and unselected ones the surface
            // colour; the listener below repaints at once so the change shows before the full
            // refresh redraws the list.
            int selectedColor = ContextCompat.getColor(context, ColorRes.colorPrimary);
            int unselectedColor = ContextCompat.getColor(context, ColorRes.colorSurface);

            binding.selectCheckBox.setOnCheckedChangeListener(null);
            // setChecked runs with no listener attached, so binding a recycled card reports no
            // selection change, and the background is set from the same stored state right after
            // the listener is installed.
            binding.selectCheckBox.setChecked(isChecked);
            // チェック状態の変更を監視
            binding.selectCheckBox.setOnCheckedChangeListener((v, isCheck) -> {
                // 選択状態を保存
                adapter.onSelectionChanged(jobId, isCheck);
                // 背景色を直接変更して選択状態を表示
                binding.rootLayout.setBackgroundColor(isCheck ? selectedColor : unselectedColor);

                // リスト再表示してボタン表示やステータス表示などを切り替える
                adapter.refreshAllData();
            });

            // 初期背景色も設定
            binding.rootLayout.setBackgroundColor(isChecked ? selectedColor : unselectedColor);

            // Same press handling as the large card: overlay on DOWN, hidden on UP or CANCEL,
            // preview on UP only, and every event consumed.
            binding.bottomView.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    binding.topView.setVisibility(View.VISIBLE);
                } else if (e.getAction() == MotionEvent.ACTION_UP ||
                    e.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.topView.setVisibility(View.GONE);
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        adapter.onPreviewClicked(jobId);
                    }
                }
                return true;
            });

            // プログレスの表示
            updateProgress(binding, isNlftReceived, transferData);
        }
    }


    /**
     * Date header row for view type 0 on CheckableRowBinding, showing the date, the clip count, an
     * arrow rotated 90 degrees when the group's clips are listed, and a checkbox that selects the
     * whole group.
     */
    public static final class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        private final CheckableRowBinding binding;

        public GroupHeaderViewHolder(CheckableRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @SuppressLint("SetTextI18n")
        public void bind(ClipListDateHeaderItem headerItem, ClipListAdapter adapter) {
            // 日付表示
            binding.labelView.setText(headerItem.getFormattedDate());

            // クリップ数表示
            String clipCountText = MessageFormat.format(
                adapter.context.getString(ResourceIds2.clipCountFormat), headerItem.getClipCount());

            // The count is formatted with MessageFormat into the clipCountFormat pattern; it is
            // passed as a number, so counts of 1000 or more get the default locale's grouping
            // separators.
            binding.checkBox.setText(clipCountText);

            // 展開状態を矢印アイコンの回転で表現
            float rotation = headerItem.isExpanded() ? 90f : 0f;
            // isExpanded on the header is true when the date is absent from expandedKeys, i.e.
            // when rebuildGroupedItems listed the group's clips under it.
            binding.iconView.setRotation(rotation);

            // すべて選択されているかをチェックしてチェックボックスの状態を更新
            boolean allSelected = adapter.isGroupSelected(headerItem.getDate());
            // isGroupSelected rescans the whole clip list for this date on every bind; the result
            // is stored on the header item and also drives the checkbox.
            headerItem.setAllSelected(allSelected);

            // チェックボックスの状態を更新
            binding.checkBox.setOnCheckedChangeListener(null);
            // Only click listeners are used on this row, so setChecked cannot trigger a group
            // change; the row toggles collapse, while the checkbox applies its new state to every
            // clip of the date.
            binding.checkBox.setChecked(allSelected);

            // 全体タップの処理
            binding.rootLayout.setOnClickListener(v -> {
                onGroupClick(adapter, headerItem, v);
            });

            binding.checkBox.setOnClickListener(v -> {
                onCheckboxClick(adapter, headerItem, v);
            });
        }

        // 展開・収縮処理
        private void onGroupClick(ClipListAdapter adapter, ClipListDateHeaderItem headerItem, View v) {
            // NO_POSITION means the holder is no longer tied to a row, for instance during a list
            // rebuild, so the tap is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                adapter.toggleExpandedKey(headerItem.getDate());
            }
        }

        // チェックボックスタップのみ
        private void onCheckboxClick(ClipListAdapter adapter, ClipListDateHeaderItem headerItem, View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The click listener runs after the checkbox has toggled itself, so isChecked
                // already holds the new state that setGroupSelected spreads to the group.
                boolean isChecked = binding.checkBox.isChecked();

                // グループのチェック状態を更新
                adapter.setGroupSelected(headerItem.getDate(), isChecked);
            }
        }
    }

    /**
     * Expanded row for view type 1, the default mode, on ExpandedItemBinding; bind chooses
     * setupNlftClip or setupNormalClip, each of which sets visibilities in several passes where
     * later calls override earlier ones, and then fills the planning group and meta texts.
     */
    public final static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ExpandedItemBinding binding;

        public ItemViewHolder(ExpandedItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * ステータス表示をバインド
         */
        @SuppressLint("SetTextI18n")
        private void bindStatus(
            ExpandedItemBinding binding,
            @NonNull ClipFileData target,
            @NonNull FileTransferNotifyData transferData,
            ClipListAdapter adapter
        ) {
            // Expects a non-null status: it is logged through getString and switched on before any
            // null check, so a null status throws here.
            Context context = adapter.context;
            final FileTransferTaskStatus status = transferData.getStatus();
            log.debug("taskStatus:{}", status.getString());

            switch (status) {
                case WAITING:
                case PENDING:
                case SUSPENDED:
                case CANCELING:
                    // 転送待ち、保留中、一時停止中、キャンセル中

                    binding.menuImage.setVisibility(View.GONE);
                    binding.valueText.setVisibility(View.GONE);

                    // Idle states use the full, non-compact status text; a status without a
                    // mapping leaves the label's previous text in place.
                    int statusId = statusTextRes(status);
                    if (statusId != 0) {
                        binding.labelText.setText(context.getString(statusId));
                    }

                    binding.headerLayout.setVisibility(View.GONE);
                    binding.frameLayout.setBackgroundColor(
                        ContextCompat.getColor(context, android.R.color.transparent));

                    // WAITING resets the upload bar to 0 without changing its visibility, while
                    // PENDING, SUSPENDED and CANCELING show the bar at the last reported progress.
                    if (isActiveStatus(status)) {
                        // 保留中、一時停止中、キャンセル中

                        binding.uploadProgressBar.setVisibility(View.VISIBLE);
                        binding.uploadProgressBar.setProgress(transferData.getProgress());
                    } else {
                        // プログレスバーリセット

                        binding.uploadProgressBar.setProgress(0);
                    }
                    break;

                case UPLOADING:
                    // 転送中

                    binding.menuImage.setVisibility(View.GONE);
                    binding.valueText.setVisibility(View.GONE);

                    // The label reads as the uploading text, a colon and either a calculating note
                    // or size progress such as "0.5/2.0GB".
                    String message = context.getString(ResourceIds2.statusUploading) + ": ";
                    int progress = transferData.getProgress();
                    int expectedTimeSec = transferData.getExpectedTimeSec();
                    // Right after a transfer starts both progress and expected time are zero, so a
                    // calculating text is shown instead of size progress that would read as zero.
                    if (progress == 0 && expectedTimeSec == 0) {
                        // 転送開始直後は計算中の表示
                        message += context.getString(ResourceIds2.calculating);
                    } else {
                        message += formatSizeProgress(transferData);
                    }

                    binding.labelText.setTextColor(
                        ContextCompat.getColor(context, statusColorRes(FileTransferTaskStatus.UPLOADING)));
                    binding.detailText.setVisibility(View.VISIBLE);
                    binding.detailText.setText(message);
                    binding.headerLayout.setVisibility(View.VISIBLE);

                    //背景色を透明に設定
                    binding.frameLayout.setBackgroundColor(
                        ContextCompat.getColor(context, android.R.color.transparent));

                    // プログレス表示
                    binding.uploadProgressBar.setVisibility(View.VISIBLE);
                    binding.uploadProgressBar.setProgress(transferData.getProgress());
                    break;

                case COMPLETED:
                    // 転送完了

                    binding.menuImage.setVisibility(View.GONE);
                    binding.valueText.setVisibility(View.GONE);
                    binding.labelText.setTextColor(
                        ContextCompat.getColor(context, statusColorRes(status)));
                    binding.labelText.setText(context.getString(statusTextRes(status)));

                    // Only non-NLFT clips are forced to a full bar; NLFT clips keep whatever value
                    // the bar held.
                    if (!target.isNLFTClip()) {
                        // NLFTクリップ以外はプログレスを100にする

                        binding.uploadProgressBar.setProgress(100);
                    }

                    binding.headerLayout.setVisibility(View.GONE);
                    binding.frameLayout.setBackgroundColor(
                        ContextCompat.getColor(context, android.R.color.transparent));
                    break;

                case NONE:
                    // ステータスなし

                    binding.menuImage.setVisibility(View.GONE);
                    binding.valueText.setVisibility(View.GONE);
                    binding.labelText.setText("");
                    binding.uploadProgressBar.setProgress(0);
                    binding.headerLayout.setVisibility(View.GONE);
                    binding.frameLayout.setBackgroundColor(
                        ContextCompat.getColor(context, android.R.color.transparent));
                    break;

                // Error statuses go to bindErrorAction; any other unlisted status clears the
                // label, hides the menu and value texts and keeps a transparent background, with
                // the bar reset to 0 in both cases.
                default:
                    // その他のステータス（エラー系を含む）

                    binding.uploadProgressBar.setProgress(0);
                    binding.headerLayout.setVisibility(View.GONE);
                    log.debug("transferData.getStatus().isError():{}", transferData.getStatus().isError());
                    if (transferData.getStatus().isError()) {
                        bindErrorAction(binding, target, transferData, adapter);
                    } else {
                        // エラー以外の不明なステータス
                        binding.menuImage.setVisibility(View.GONE);
                        binding.valueText.setVisibility(View.GONE);
                        binding.labelText.setText("");
                        binding.frameLayout.setBackgroundColor(
                            ContextCompat.getColor(context, android.R.color.transparent));
                    }
                    break;
            }
        }

        /**
         * エラー時ボタンの表示
         */
        private void bindErrorAction(
            ExpandedItemBinding binding,
            @NonNull ClipFileData target,
            @NonNull FileTransferNotifyData transferData,
            ClipListAdapter adapter
        ) {
            // Builds the error look of the row; for an NLFT clip it also hides bottom text and
            // both bars and shows the completed-movie thumbnail in the preview area instead of the
            // placeholder.
            Context context = adapter.context;

            if (target.isNLFTClip()) {
                binding.bottomText.setVisibility(View.GONE);
                binding.progressBar.setVisibility(View.GONE);
                binding.uploadProgressBar.setVisibility(View.GONE);
                binding.thumbnailImage.setVisibility(View.GONE);
                binding.previewLayout.setVisibility(View.VISIBLE);
                binding.previewLayout.setBackgroundResource(0);
                binding.previewImage.setVisibility(View.VISIBLE);
                binding.previewImage.setUploadCompletedMovieThumbnail(target);
            }

            // Menu icon, error background, error-coloured label and an underlined error-detail
            // link are shown for every error status, NLFT or not.
            binding.menuImage.setVisibility(View.VISIBLE);
            binding.frameLayout.setBackgroundColor(
                ContextCompat.getColor(context, ColorRes.colorErrorBackground));

            binding.labelText.setVisibility(View.VISIBLE);
            binding.labelText.setTextColor(
                ContextCompat.getColor(context, ColorRes.colorError));
            final String label = context.getString(ResourceIds2.errorLabel);
            binding.labelText.setText(label);

            SpannableString spannableString = new SpannableString(
                context.getString(ResourceIds2.viewErrorDetail));
            binding.valueText.setVisibility(View.VISIBLE);
            binding.valueText.setText(spannableString);
            binding.valueText.setPaintFlags(binding.valueText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // ERROR_CI dialogs carry "api-code", e.g. error API 3 and error code 1024 give
            // "3-1024" inside the errorCodeFormat pattern; other errors use buildStatusMessage.
            // The branch is fixed at bind time, while the status text and title are read again
            // when the footer is tapped.
            if (transferData.getStatus() == FileTransferTaskStatus.ERROR_CI) {
                // error CIの場合追加情報が含まれたダイアログの表示をする
                // エラーコード＝エラーの発生箇所-ステータス
                binding.footerLayout.setOnClickListener(v -> {
                    FileTransferTaskStatus content = transferData.getStatus();
                    SpannableString message = new SpannableString(adapter.buildErrorCodeMessage(transferData));
                    adapter.showErrorDialog(adapter.getErrorMessage(content.toProto()), adapter.getErrorTitle(content.toProto()), message);
                });
            } else {
                binding.footerLayout.setOnClickListener(v -> {
                    FileTransferTaskStatus content = transferData.getStatus();
                    SpannableString message = new SpannableString(adapter.buildStatusMessage(transferData));
                    adapter.showErrorDialog(adapter.errorMessageOf(content.toProto()), adapter.errorTitleOf(content.toProto()), message);
                });
            }
        }

        /**
         * Sets the base visibilities that the setup methods later narrow; INVISIBLE for the
         * planning texts keeps their columns' space so rows stay aligned when planning is
         * unavailable.
         */
        private void bindSelection(ExpandedItemBinding binding, boolean isNlftClip, ClipListAdapter adapter) {
            Context context = adapter.context;

            // 左側テキストの表示・非表示切り替え
            if (AccountState.isPlanningAvailable()) {
                binding.leftText.setVisibility(View.VISIBLE);
                binding.countText.setVisibility(View.VISIBLE);
                binding.centerText.setVisibility(View.VISIBLE);
            } else {
                binding.leftText.setVisibility(View.INVISIBLE);
                binding.countText.setVisibility(View.INVISIBLE);
                binding.centerText.setVisibility(View.INVISIBLE);
            }

            // NLFT rows hide every clip-specific widget and show the NLFT view over a
            // selection-coloured preview area; normal rows show label, detail, badges and play
            // icon and hide the NLFT view.
            if (isNlftClip) {
                // NLFTクリップ

                binding.labelText.setVisibility(View.GONE);
                binding.detailText.setVisibility(View.GONE);
                binding.badgeImage.setVisibility(View.GONE);
                binding.iconImage.setVisibility(View.GONE);
                binding.playIconImage.setVisibility(View.GONE);
                binding.bottomText.setVisibility(View.GONE);
                binding.progressBar.setVisibility(View.GONE);
                binding.rightText.setVisibility(View.GONE);

                binding.previewLayout.setBackgroundColor(
                    ContextCompat.getColor(context, ColorRes.colorSelection));
                binding.selectCheckBox.setVisibility(View.VISIBLE);
                binding.nlftView.setVisibility(View.VISIBLE);

            } else {
                // クリップの場合

                binding.labelText.setVisibility(View.VISIBLE);
                binding.detailText.setVisibility(View.VISIBLE);
                binding.badgeImage.setVisibility(View.VISIBLE);
                binding.iconImage.setVisibility(View.VISIBLE);
                binding.selectCheckBox.setVisibility(View.VISIBLE);
                binding.playIconImage.setVisibility(View.VISIBLE);
                binding.bottomText.setVisibility(View.GONE);
                binding.rightText.setVisibility(View.GONE);
                binding.nlftView.setVisibility(View.GONE);
            }
        }

        /**
         * チェックボックスやその他バインドする処理
         */
        private void bindCheckbox(ExpandedItemBinding binding, ClipFileData target, ClipListAdapter adapter) {
            // Restores the stored checked state without firing the listener, then colours the row:
            // primary when checked and surface when not, repainted at once on a toggle before the
            // full refresh.
            Context context = adapter.context;

            int primaryColor = ContextCompat.getColor(context, ColorRes.colorPrimary);
            int backgroundColor = ContextCompat.getColor(context, ColorRes.colorSurface);

            final String jobId = target.getJobId();
            final boolean isChecked = adapter.selectedJobIds.contains(jobId);

            binding.selectCheckBox.setOnCheckedChangeListener(null);
            binding.selectCheckBox.setChecked(isChecked);

            binding.selectCheckBox.setOnCheckedChangeListener((v, isCheck) -> {
                // 選択状態を保存
                adapter.onSelectionChanged(jobId, isCheck);
                // 背景色を直接変更して選択状態を表示
                binding.itemLayout.setBackgroundColor(isCheck ? primaryColor : backgroundColor);

                // リスト再表示してボタン表示やステータス表示などを切り替える
                adapter.refreshAllData();
            });

            binding.itemLayout.setBackgroundColor(isChecked ? primaryColor : backgroundColor);

            // The play icon appears only when needsCiMetaData holds for the job, overriding the
            // visibility bindSelection set for normal clips.
            if (adapter.needsCiMetaData(target.getJobId())) {
                binding.playIconImage.setVisibility(View.VISIBLE);
            } else {
                binding.playIconImage.setVisibility(View.GONE);
            }
        }

        /**
         * エッセンスマークや本線フラグなどの表示
         */
        private void bindEssenceMark(ExpandedItemBinding binding, @NonNull ClipFileData target, ClipListAdapter adapter) {
            // INVISIBLE rather than GONE keeps the badge and mark positions fixed, so rows with
            // and without a main-clip badge or essence mark line up.
            if (adapter.isMainClip(target)) {
                // 本線情報表示
                binding.badgeImage.setVisibility(View.VISIBLE);
            } else {
                binding.badgeImage.setVisibility(View.INVISIBLE);
            }

            if (target.isExistsEssenceMark()) {
                // エッセンスマークがある場合のみ表示する
                binding.iconImage.setVisibility(View.VISIBLE);
            } else {
                binding.iconImage.setVisibility(View.INVISIBLE);
            }

            // The type badge follows the same order as the cards: NLFT first, then main or proxy
            // type, otherwise resource 0 clears it.
            if (target.isNLFTClip()) {
                binding.arrowImage.setImageResource(DrawableIds.nlftBadge);
            } else if (target.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                binding.arrowImage.setImageResource(DrawableIds.mainClipBadge);
            } else if (target.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
                binding.arrowImage.setImageResource(DrawableIds.proxyClipBadge);
            } else {
                binding.arrowImage.setImageResource(0);
            }
        }

        /**
         * NLFTクリップの場合の表示設定
         */
        @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
        private void setupNlftClip(ExpandedItemBinding binding, ClipFileData target,
                                   FileTransferNotifyData transferData, ClipListAdapter adapter) {
            // NLFT row setup: placeholder image and NLFT badge first, then the substituted clip
            // name, base visibilities through bindSelection, transfer text and progress, receive
            // state, touch handling and finally checkbox state.
            Context context = adapter.context;
            log.debug("setupNlftClip");
            binding.thumbnailImage.setVisibility(View.GONE);
            binding.previewImage.setVisibility(View.GONE);
            binding.mainImage.setVisibility(View.VISIBLE);
            binding.previewLayout.setVisibility(View.VISIBLE);
            binding.mainImage.setImageResource(DrawableIds.nlftPlaceholder);
            binding.arrowImage.setVisibility(View.VISIBLE);
            binding.arrowImage.setImageResource(DrawableIds.nlftBadge);
            binding.headerLayout.setVisibility(View.VISIBLE);
            // クリップ名の表示
            String message = target.getClipName();
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Map<String, String>>>() {
            }.getType();
            // Same clip-name substitution as the small card: each JSON key is a regular expression
            // replaced by its "clipName", an empty default string leaves the name unchanged, and a
            // missing "clipName" throws.
            String ccpTransferInstructionsJson = (String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, "");
            Map<String, Map<String, String>> description = gson.fromJson(ccpTransferInstructionsJson, type);
            if (description != null) {
                for (Map.Entry<String, Map<String, String>> entry : description.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue().get("clipName");
                    String clipName = Objects.requireNonNull(value);
                    message = message.replaceAll(key, clipName);
                }
            }

            binding.titleText.setText(message);
            // Runs after the title is set and before the status blocks, which hide or change
            // label, menu and value views that bindSelection set for NLFT rows.
            this.bindSelection(binding, true, adapter);

            FileTransferNotifyData transferData2 = ClipFileManager.getTransferByJobId(target.getJobId());
            int nlftChunkNum = ClipListController.getInstance().getNLFTChunkNum(target.getNLFTClipData(), transferData2);
            log.debug("tempChunkNum {}", nlftChunkNum);
            log.debug("transferData.getStatus() {}", transferData.getStatus());
            // While uploading, bottomText shows the uploading text with transferred over received
            // minutes, e.g. "…: 1.5/5.0 mins" for 95,500 ms and 300,000 ms, and progressBar shows
            // the reported progress; this branch reads NLFT data without a null check.
            if (transferData.getStatus() == FileTransferTaskStatus.UPLOADING) {
                binding.labelText.setVisibility(View.GONE);
                binding.menuImage.setVisibility(View.GONE);
                binding.valueText.setVisibility(View.GONE);

                String transferMinute = formatMinutes(target.getNLFTClipData().getTransferTotalPlaybackTime());
                String playbackMinute = formatMinutes(target.getNLFTClipData().getReceiveTotalPlaybackTime());
                String message1 = context.getString(ResourceIds2.statusUploading)
                    + ": " + transferMinute + "/" + playbackMinute + " mins";
                binding.frameLayout.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent));

                binding.bottomText.setVisibility(View.VISIBLE);
                binding.bottomText.setText(message1);
                int progress = transferData.getProgress();
                log.debug("chunk progress:{}", progress);
                binding.progressBar.setProgress(progress);
                binding.progressBar.setVisibility(View.VISIBLE);
            } else {
                // 転送中以外の場合表示
                binding.labelText.setVisibility(View.GONE);
                binding.menuImage.setVisibility(View.GONE);
                binding.valueText.setVisibility(View.GONE);
                // 背景
                binding.frameLayout.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent));
                binding.bottomText.setVisibility(View.VISIBLE);
                // setText with a resource ID loads the minutes placeholder string for rows that
                // are not uploading.
                binding.bottomText.setText(ResourceIds2.minutesPlaceholder);
            }

            // With NLFT data present the label is reset to the waiting text, the upload bar to 0
            // and rightText states whether receiving is complete; a finished receive also replaces
            // the placeholder with the completed-movie thumbnail. Without data rightText is
            // hidden.
            if (target.getNLFTClipData() != null) {
                // NLFTプレビュー表示

                binding.menuImage.setVisibility(View.GONE);
                binding.valueText.setVisibility(View.GONE);
                binding.labelText.setText(context.getString(ResourceIds2.statusWaiting));
                binding.uploadProgressBar.setProgress(0);
                binding.frameLayout.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent));

                if (!target.getNLFTClipData().getReceivingStatus()) {
                    // NLFTクリップの受信が完了している場合

                    binding.rightText.setText(context.getString(ResourceIds2.receiveCompleted));
                    binding.rightText.setVisibility(View.VISIBLE);

                    binding.mainImage.setVisibility(View.GONE);
                    binding.previewLayout.setBackgroundResource(0);
                    binding.previewImage.setVisibility(View.VISIBLE);
                    binding.previewImage.setUploadCompletedMovieThumbnail(target);
                } else {
                    // NLFTクリップの受信が一部完了している場合

                    binding.rightText.setText(context.getString(ResourceIds2.receiveInProgress));
                    binding.rightText.setVisibility(View.VISIBLE);
                }
            } else {
                binding.rightText.setVisibility(View.GONE);
            }

            // タッチ中の表示
            binding.bottomView.setOnTouchListener((v, event) -> {
                // Returning false on every event lets the click listener below receive the tap;
                // this touch listener only shows the pressed overlay on DOWN and hides it on UP or
                // CANCEL.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    binding.topView.setVisibility(View.VISIBLE);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.topView.setVisibility(View.GONE);
                } else {
                    return false;
                }
                return false;
            });
            // プレビュー表示
            binding.bottomView.setOnClickListener((v) -> {
                log.debug("preview clicked nlft  jobId:{}", target.getJobId());
                adapter.onPreviewClicked(target.getJobId());
            });
            // Runs last so its checkbox state, row colour and play-icon visibility override what
            // bindSelection set earlier.
            this.bindCheckbox(binding, target, adapter);
        }

        /**
         * 従来(NLFTクリップ以外)の表示設定
         */
        private void setupNormalClip(ExpandedItemBinding binding, ClipFileData target,
                                     FileTransferNotifyData transferData, ClipListAdapter adapter) {
            // Normal row setup: base visibilities first, then thumbnail, substituted name and its
            // colour, press handling, and finally status, essence mark and checkbox, each
            // overriding earlier visibility choices.
            Context context = adapter.context;
            log.debug("setupNormalClip");
            // bindSelection must run first: it makes label, detail, badge, icon and play icon
            // visible, and the later steps (detail hidden, bindStatus, bindEssenceMark,
            // bindCheckbox) narrow these; called later, it would undo them.
            this.bindSelection(binding, false, adapter);
            binding.thumbnailImage.setVisibility(View.VISIBLE);
            binding.mainImage.setVisibility(View.GONE);
            binding.previewImage.setVisibility(View.GONE);
            binding.previewLayout.setVisibility(View.GONE);

            // A main clip shows the thumbnail of the clip mapped to its UMID, falling back to
            // itself; any other type shows its own thumbnail.
            if (target.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                // メインクリップの場合、本線クリップがあればそのサムネイル、なければ自身を表示
                ClipFileData mainClip = adapter.mainClipByUmid
                    .getOrDefault(target.getUmid(), target);
                binding.thumbnailImage.setMovieThumbnail(mainClip);
            } else {
                // メインクリップ以外
                binding.thumbnailImage.setMovieThumbnail(target);
            }
            // クリップ名の表示
            String message = target.getClipName();
            // Same substitution as elsewhere: keys of the stored JSON are applied as regular
            // expressions to the clip name and replaced by their "clipName" values.
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Map<String, String>>>() {
            }.getType();
            String ccpTransferInstructionsJson = (String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, "");
            Map<String, Map<String, String>> description = gson.fromJson(ccpTransferInstructionsJson, type);
            if (description != null) {
                for (Map.Entry<String, Map<String, String>> entry : description.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue().get("clipName");
                    String clipName = Objects.requireNonNull(value);
                    message = message.replaceAll(key, clipName);
                }
            }
            binding.titleText.setText(message);

            // Title colour and subtitle visibility report local-file state: accent colour with the
            // subtitle hidden when any NLFT chunk file or the main movie file exists or the clip
            // is offline, primary colour with the subtitle shown otherwise.
            if (target.isNLFTClip() &&
                !target.isOfflineClip(transferData.getStatus())) {
                // NLFTクリップでオンラインステータスの場合

                boolean hasLocalNlftFile = target.getNLFTClipData().getNLFTClipFileDataList().stream()
                        .anyMatch(c -> FileUtils.existsAndNotDeleteTarget(c.getMovieFilePath(), target.getJobId()));
                if(hasLocalNlftFile) {
                    // いずれかのファイルが存在する場合は非表示
                    binding.titleText.setTextColor(context.getColor(ColorRes.colorAccent));
                    binding.subtitleText.setVisibility(View.INVISIBLE);
                } else {
                    binding.titleText.setTextColor(context.getColor(ColorRes.colorPrimary));
                    binding.subtitleText.setVisibility(View.VISIBLE);
                }
            } else {
                // --- 以下のいずれかに該当する場合: `else` ブロック ---
                // - NLFTクリップでない場合
                // - NLFTクリップだがオフラインステータスの場合

                if (target.isOfflineClip(transferData.getStatus()) ||
                    FileUtils.existsAndNotDeleteTarget(target.getMovieFilePath(), target.getJobId())) {
                    // オフラインステータスの場合、または主ファイルが存在する場合は非表示
                    binding.titleText.setTextColor(context.getColor(ColorRes.colorAccent));
                    binding.subtitleText.setVisibility(View.INVISIBLE);
                } else {
                    // オンラインかつ主ファイルが存在しない場合は表示
                    binding.titleText.setTextColor(context.getColor(ColorRes.colorPrimary));
                    binding.subtitleText.setVisibility(View.VISIBLE);
                }
            }

            // Cleared so a status branch that sets no text does not leave the previous clip's
            // label on a recycled row.
            binding.labelText.setText("");

            // タッチ中の表示
            binding.bottomView.setOnTouchListener((v, event) -> {
                // Returns false so the click listener gets the tap; only the pressed overlay is
                // toggled here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    binding.topView.setVisibility(View.VISIBLE);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.topView.setVisibility(View.GONE);
                } else {
                    return false;
                }
                return false;
            });
            // プレビュー表示
            binding.bottomView.setOnClickListener((v) -> {
                log.debug("preview clicked  jobId:{}", target.getJobId());
                adapter.onPreviewClicked(target.getJobId());
            });

            // Detail text and both bars start hidden with the default label colour, and bindStatus
            // then reveals what the current status needs.
            binding.detailText.setVisibility(View.GONE);
            binding.labelText.setTextColor(ContextCompat.getColor(context, ColorRes.colorDefault));
            binding.uploadProgressBar.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.GONE);
            this.bindStatus(binding, target, transferData, adapter);
            this.bindEssenceMark(binding, target, adapter);
            this.bindCheckbox(binding, target, adapter);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bind(ClipFileData target, FileTransferNotifyData transferData, ClipListAdapter adapter) {
            // Binding holds the clip list lock, so worker threads using the same lock, such as
            // creation-date loading, wait until the row is bound.
            synchronized (adapter.clipList) {
                log.debug("ItemViewHolder bind start");
                ExpandedItemBinding binding = this.binding;
                FileDumper fileDumper = FileDumper.getInstance();
                log.debug("clip={}, nlft={}, nlftReceive={}, dumperReceive={}, status={}, jobId={}",
                    target.getClipName(),
                    target.isNLFTClip(),
                    target.isNLFTReceiveStatus(),
                    fileDumper.isNLFTReceived(),
                    transferData.getStatus(),
                    target.getJobId());

                // The upload bar is set to a maximum of 100 on every bind, because both setup
                // paths write progress values on that scale.
                binding.uploadProgressBar.setMax(100);

                // Same choice as the cards: normal setup when neither planning nor NLFT preview is
                // available, NLFT setup only for an NLFT clip in receive status with a status
                // other than NONE.
                if (!AccountState.isPlanningAvailable() && !AccountState.isNlftPreviewAvailable()) {
                    this.setupNormalClip(binding, target, transferData, adapter);
                } else if (target.isNLFTClip() && target.isNLFTReceiveStatus() && transferData.getStatus() != FileTransferTaskStatus.NONE) {
                    // 一覧表示の際は、NLFTクリップがステータス持っている場合のみ、プレビューを表示
                    this.setupNlftClip(binding, target, transferData, adapter);
                } else {
                    this.setupNormalClip(binding, target, transferData, adapter);
                }

                final String assignGroupName = target.getPlanningMetaAssignedGroupName();
                // Missing or empty planning group and meta names show "--", so recycled rows never
                // keep the previous clip's values.
                binding.leftText.setText(StringUtils.isNullOrEmpty(assignGroupName) ? "--" : assignGroupName);

                final String assignMetaName = target.getPlanningMetaAssignMetaName();
                binding.centerText.setText(StringUtils.isNullOrEmpty(assignMetaName) ? "--" : assignMetaName);

                log.debug("ItemViewHolder bind end");
            }
        }
    }

    /**
     * Flat display order of ClipListDateHeaderItem and ClipFileData, rebuilt from clipList; also
     * its own lock for reads and rebuilds.
     */
    private final List<Object> displayItems = new ArrayList<>(); // グループ化された表示アイテム
    /**
     * A date key in this set collapses its group: rebuildGroupedItems lists clips only for dates
     * absent from the set, and toggleExpandedKey adds or removes keys.
     */
    private final Set<String> expandedKeys = new HashSet<>(); // 折りたたまれた日付キー
    /**
     * Written from worker threads by the subtitle loaders, hence the synchronized map; keyed by
     * job ID.
     */
    private final Map<String, String> subtitleTexts = Collections.synchronizedMap(new HashMap<>()); // jobIdごとのサブタイトルテキスト
    private final boolean groupingEnabled = true; // グループ化機能の有効/無効

    /**
     * Takes the clip and transfer lists from ClipFileManager and starts two worker threads;
     * displayItems stays empty, so getItemCount is 0, until the creation-date loader posts
     * refreshItems or another call rebuilds the groups.
     */
    public ClipListAdapter(
        Context context,
        ClipListData clipListData,
        List selectedJobIds
    ) {
        this.context = context;
        this.clipListData = clipListData;
        this.clipList = ClipFileManager.getAllClips();
        this.transferList = ClipFileManager.getAllTransfers();
        this.layoutInflater = LayoutInflater.from(context);
        // The caller's selection list is kept as given; the adapter reads it and clears it on
        // filter changes.
        this.selectedJobIds = selectedJobIds;
        this.mainClipByUmid = ClipFileManager.getMainClipMap();
        this.ciSupported = CiMetaDataUtils.isEvenOneCiMetaDataRequired();

        // Both loaders start before any rows exist; only the creation-date loader triggers a
        // rebuild when done.
        startSubtitleLoad();
        startCreationDateLoad();
    }

    /**
     * サブタイトルキャッシュを別スレッドで読み込む
     */
    private void startSubtitleLoad() {
        // Runs the database read off the calling thread; nothing is posted back when it finishes.
        new Thread(() -> loadSubtitleCache()).start();
    }

    private void startCreationDateLoad() {
        new Thread(() -> loadCreationDates()).start();
    }

    // 本線かどうか判定
    private boolean isMainClip(@NonNull ClipFileData target) {
        // Only clips of main type whose UMID appears in mainClipByUmid count as main; every other
        // type returns false without a lookup.
        if (target.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
            // メインクリップ種別の場合
            log.debug("### 本線 ####");
            return this.mainClipByUmid.containsKey(target.getUmid());
        } else {
            // メインクリップ種別ではない場合、true判定できない
            return false;
        }
    }

    // ClipFileData からグループキーを生成
    private String getGroupKey(ClipFileData clip) {
        // まずXMLからキャッシュされた日付を取得
        String cachedDate = clip.getCachedCreationDateFromXml();

        // The cached XML date wins unless it is empty or unparseable; then getCreationDate is
        // tried, and if that also fails the clip lands in the "00000000" group, which sorts last.
        if (cachedDate != null && !cachedDate.isEmpty()) {
            String compactDate = toCompactDate(cachedDate);
            if (!"00000000".equals(compactDate)) {
                return compactDate;
            }
        }

        // キャッシュが使えない場合は、元の取得方法を使用
        String original = clip.getCreationDate();
        return toCompactDate(original);
    }

    /**
     * ISO8601形式またはyyyy/MM/dd形式の日付をコンパクト形式（YYYYMMDD）に変換する。
     *
     * @param iso8601 日付文字列
     * @return コンパクト形式（YYYYMMDD） 例: "20240621", 解析失敗時は"00000000"
     */
    @NonNull
    private String toCompactDate(final String iso8601) {
        // Null or empty input maps to "00000000", the key for unknown dates.
        if (iso8601 == null || iso8601.isEmpty()) {
            return "00000000"; // 不明
        }

        // ISO8601
        //   "2012-08-29T20:05:10+09:00"
        // GroupBy
        //   "20240621"
        if (iso8601.length() >= 10 && iso8601.charAt(4) == '-' && iso8601.charAt(7) == '-') {
            // Only the first ten characters are read and the digits are not checked, so
            // "2012-08-29T20:05:10+09:00" gives "20120829".
            try {
                String year = iso8601.substring(0, 4);   // "2024"
                String month = iso8601.substring(5, 7);  // "06"
                String day = iso8601.substring(8, 10);   // "21"
                return year + month + day;
            } catch (Exception e) {
                log.error("Failed to extract date from ISO8601: {}", iso8601, e);
            }
        }

        // yyyy/MM/dd
        if (iso8601.length() >= 10 && iso8601.charAt(4) == '/' && iso8601.charAt(7) == '/') {
            // Slash dates use the same positions, so "2024/06/21" gives "20240621"; any other
            // shape is logged and mapped to "00000000".
            try {
                String year = iso8601.substring(0, 4);
                String month = iso8601.substring(5, 7);
                String day = iso8601.substring(8, 10);
                return year + month + day;
            } catch (Exception e) {
                log.error("Failed to extract date from yyyy/MM/dd: {}", iso8601, e);
            }
        }

        // 想定外の形式
        log.error("Unexpected date format: {}", iso8601);
        return "00000000";
    }

    // 再生時間（分）の表示
    private static String formatMinutes(final long durationMs) {
        // Zero short-circuits to "0.0"; otherwise milliseconds are truncated to whole seconds and
        // minutes truncated to one decimal, e.g. 95,500 ms gives 95 s, 1.583… minutes and "1.5".
        if (durationMs == 0) {
            return "0.0";
        }

        // 計算
        long durationSeconds = durationMs / 1000L; // ミリ秒を秒に変換（整数除算）
        // BigDecimal is built from the decimal string so RoundingMode.DOWN truncates the shown
        // digits rather than a binary approximation.
        double durationMinutes = durationSeconds / 60.0; // 秒を分に変換

        // 分を小数点以下1桁に切り捨て
        return new BigDecimal(String.valueOf(durationMinutes))
            .setScale(1, RoundingMode.DOWN)
            .toString();
    }

    /**
     * 送受信量、容量をわかりやすい表記で取得する。
     */
    private static String formatSizeProgress(@NonNull final FileTransferNotifyData data) {
        // GB単位に変換する閾値（MB）
        int megaByte = 1024;

        // バイトをMBにする
        double totalMB = data.getTotalSize() / 1024.0 / 1024.0;
        // Bytes become MB by dividing by 1024 twice; the unit is decided by the total alone, so
        // sent is shown in the same unit even when it is small.
        double sentMB = data.getSentSize() / 1024.0 / 1024.0;

        // 単位
        String type = "MB";
        double total = totalMB;
        double sent = sentMB;

        // 全体容量でGB単位に変更するか判定
        boolean isGB = total >= megaByte;
        // GBに変換
        if (isGB) {
            // A total of 1024 MB or more switches both values to GB, e.g. 2,147,483,648 bytes
            // total and 536,870,912 sent give 2048 MB and 512 MB, then "0.5/2.0GB".
            type = "GB";
            total /= megaByte;
            sent /= megaByte;
        }

        // Both values are rounded HALF_UP to one decimal and turned back into doubles, so the text
        // always shows at least one decimal, e.g. "512.0/900.0MB".
        BigDecimal totalValue = new BigDecimal(total);
        total = totalValue.setScale(1, RoundingMode.HALF_UP).doubleValue();

        // 送信量/全体容量+単位の表記
        BigDecimal sentValue = new BigDecimal(sent);
        return sentValue
            .setScale(1, RoundingMode.HALF_UP)
            .doubleValue()
            + "/"
            + total
            + type;
    }

    /**
     * Posted to the main looper by loadCreationDates so the rebuild with fresh dates and the
     * redraw happen on the UI thread.
     */
    private void refreshItems() {
        // グループ化されたアイテムを再構築
        this.rebuildGroupedItems();
        // UI更新
        this.notifyDataSetChanged();
    }

    /**
     * 各クリップの作成日時をXMLから読み込んでキャッシュ
     */
    private void loadCreationDates() {
        // Each call's result is discarded; the refresh posted afterwards regroups the clips using
        // the cached dates that getGroupKey reads.
        synchronized (clipList) {
            for (ClipFileData clip : this.clipList) {
                clip.getCreationDateFromXml();
            }
        }
        // 日付読み込み完了後、UIを再構築
        new Handler(Looper.getMainLooper()).post(this::refreshItems);
    }

    /**
     * サブタイトルキャッシュを読み込む
     */
    private void loadSubtitleCache() {
        // Loads every record at once; records with an empty subtitle are skipped with a warning,
        // and any failure is logged, leaving the cache as filled so far.
        try {
            // 一括ロードしてMapに保持
            List<ProfileRecord> profileRecords = UnifyDatabase
                .getDatabase(this.context).clipInfoRepository().getAll();

            profileRecords.forEach(profileRecord -> {
                if (!TextUtils.isEmpty(profileRecord.subtitleText)) {
                    this.subtitleTexts.put(profileRecord.jobId, profileRecord.subtitleText);
                    log.debug("Cached subtitle text for jobId: {}, Subtitle text: {}",
                        profileRecord.jobId, profileRecord.subtitleText);
                } else {
                    log.warn("No subtitle text for jobId: {}", profileRecord.jobId);
                }
            });
            log.debug("Subtitle text cache initialized with size: {}", this.subtitleTexts.size());
        } catch (Exception e) {
            log.error("Error initializing subtitle text cache", e);
        }
    }


    /**
     * Rebuilds groups and reloads the main-clip map before notifyDataSetChanged so the redraw sees
     * both; called from every row checkbox toggle.
     */
    public void refreshAllData() {
        synchronized (this.clipList) {
            log.debug("notifyDataSetChange start");
            this.rebuildGroupedItems();
            this.mainClipByUmid = ClipFileManager.getMainClipMap();
            this.notifyDataSetChanged();
            log.debug("notifyDataSetChange end");
        }
    }

    /**
     * 指定されたJobIdのクリップの表示を更新する
     *
     * @param jobId : クリップID
     */
    public void notifyClipChanged(@NonNull String jobId) {
        // Finds the display position by a linear scan; a clip that is filtered out or inside a
        // collapsed group has none and gets no row refresh, but its subtitle reload still starts.
        synchronized (this.clipList) {
            log.debug("notifyItemChange start");

            // jobIdに一致するクリップの表示位置を検索
            int position = -1;
            synchronized (this.displayItems) {
                for (int i = 0; i < displayItems.size(); i++) {
                    Object item = displayItems.get(i);
                    if (item instanceof ClipFileData && ((ClipFileData) item).getJobId().equals(jobId)) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                this.notifyItemChanged(position);
            }
            log.debug("notifyItemChange end");
        }
        // サブタイトルの更新
        startSubtitleUpdate(jobId);
    }

    /**
     * サブタイトルを更新する
     *
     * @param jobId : クリップID
     */
    private void startSubtitleUpdate(String jobId) {
        // The reload runs on a new thread because it sleeps before reading the database.
        new Thread(() -> refreshSubtitleText(jobId)).start();
    }

    /**
     * Waits 500 ms before reading the record, then overwrites the cached subtitle; a missing
     * record or an interrupt ends in the catch and is only logged.
     */
    private void refreshSubtitleText(String jobId) {
        try {
            // 少し待機してからDBからサブタイトルを再取得
            Thread.sleep(500);
            ProfileRecord profileRecord = UnifyDatabase
                .getDatabase(context).clipInfoRepository().loadEntityFromJobId(jobId);
            this.subtitleTexts.put(profileRecord.jobId, profileRecord.subtitleText);
            log.debug("Subtitle text cache updated for jobId: {}, Subtitle text: {}",
                jobId, profileRecord.subtitleText);
        } catch (Exception e) {
            log.error("Error updating NLFT subtitle text cache for jobId: {}", jobId, e);
        }
    }


    /**
     * 指定したインデックスのアイテムを削除
     * ※物理リストに対する操作
     *
     * @param position : 削除対象のインデックス
     */
    public void removeClipAt(int position) {
        // position indexes clipList, not displayItems; both parallel lists lose the same index so
        // the pairs stay aligned. No notify is sent here, so callers must refresh the view, and an
        // index out of range throws from List.remove.
        synchronized (this.clipList) {
            log.debug("[position] removeAtForAsync() start");
            clipList.remove(position);
            transferList.remove(position);
            rebuildGroupedItems();
            this.mainClipByUmid = ClipFileManager.getMainClipMap();
            log.debug("[position] removeAtForAsync() end");
        }
    }

    /**
     * 指定したアイテムを削除
     * ※物理リストに対する操作
     *
     * @param item : 削除対象のクリップ
     */
    public void removeClip(@NonNull ClipFileData item) {
        synchronized (this.clipList) {
            log.debug("[ClipFileData] removeAtForAsync() start");
            // indexOf uses equals, and the nested call takes the same lock again, which Java
            // monitors allow for the owning thread.
            int position = this.clipList.indexOf(item);
            if (position != -1) {
                removeClipAt(position);
            }
            log.debug("[ClipFileData] removeAtForAsync() end");
        }
    }

    @Override
    public int getItemCount() {
        // Reads displayItems under its lock, so the count is zero until the first rebuild.
        synchronized (displayItems) {
            log.debug("getItemCount (with grouping): {}", displayItems.size());
            return displayItems.size();
        }
    }


    /**
     * View types: 0 for a date header, 3 for the large card in viewMode 2, 2 for the small card in
     * viewMode 1 and 1 for the expanded row otherwise; onCreateViewHolder maps them back to
     * holders.
     */
    @Override
    public int getItemViewType(int position) {
        // グループヘッダーの場合
        if (position < this.displayItems.size() && displayItems.get(position) instanceof ClipListDateHeaderItem) {
            return 0; // ヘッダー用タイプ
        }

        // 通常のクリップアイテム
        if (this.viewMode == 2) {
            return 3; // 大アイテム用
        }

        if (this.viewMode == 1) {
            return 2; // 中アイテム用
        }

        return 1; // 小アイテム用
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        log.debug("onCreateViewHolder viewType: {}", viewType);
        // Each type inflates its own binding without attaching it to the parent; any unknown type
        // falls through to the expanded row.
        if (viewType == 0) {
            CheckableRowBinding binding = CheckableRowBinding
                .inflate(this.layoutInflater, parent, false);
            return new GroupHeaderViewHolder(binding);
        }
        if (viewType == 3) {
            OutlineItemBinding binding = OutlineItemBinding.inflate(this.layoutInflater, parent, false);
            return new LargeCardViewHolder(binding);
        }
        if (viewType == 2) {
            MediaItemBinding2 binding = MediaItemBinding2.inflate(this.layoutInflater, parent, false);
            return new SmallCardViewHolder(binding);
        }
        ExpandedItemBinding binding = ExpandedItemBinding.inflate(this.layoutInflater, parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Clip rows need both a clip and its transfer; when either is missing, as for a header
        // position or a clip gone from clipList, only a warning is logged and the holder keeps its
        // old content.
        if (holder instanceof GroupHeaderViewHolder) {
            GroupHeaderViewHolder headerViewHolder = (GroupHeaderViewHolder) holder;
            ClipListDateHeaderItem headerItem = (ClipListDateHeaderItem) displayItems.get(position);
            headerViewHolder.bind(headerItem, this);
        } else if (holder instanceof LargeCardViewHolder) {
            LargeCardViewHolder itemViewHolder = (LargeCardViewHolder) holder;
            ClipFileData target = this.getClipFileAt(position);
            FileTransferNotifyData targetTransfer = getTransferAt(position);
            if (target != null && targetTransfer != null) {
                itemViewHolder.bind(target, targetTransfer, this);
            } else {
                log.warn("onBindViewHolder: [LargeCardViewHolder] target or targetTransfer is null at position {}", position);
            }
        } else if (holder instanceof SmallCardViewHolder) {
            SmallCardViewHolder itemViewHolder2 = (SmallCardViewHolder) holder;
            ClipFileData target2 = this.getClipFileAt(position);
            FileTransferNotifyData targetTransfer2 = getTransferAt(position);
            if (target2 != null && targetTransfer2 != null) {
                itemViewHolder2.bind(target2, targetTransfer2, this);
            } else {
                log.warn("onBindViewHolder: [SmallCardViewHolder] target or targetTransfer is null at position {}", position);
            }
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ClipFileData target = this.getClipFileAt(position);
            FileTransferNotifyData targetTransfer = getTransferAt(position);
            if (target != null && targetTransfer != null) {
                itemViewHolder.bind(target, targetTransfer, this);
            } else {
                log.warn("onBindViewHolder: [ItemViewHolder] target or targetTransfer is null at position {}", position);
            }
        }
    }

    /**
     * 指定した位置のクリップオブジェクトを取得
     */
    @Nullable
    public ClipFileData getClipFileAt(int position) {
        // Returns null for positions out of range and for header positions, which is how clip rows
        // detect a missing clip.
        synchronized (this.displayItems) {
            // 表示アイテムからクリップを取得
            if (position < 0 || position >= this.displayItems.size()) {
                return null;
            }
            final Object item = this.displayItems.get(position);
            if (item instanceof ClipFileData) {
                return (ClipFileData) item;
            }
            return null;
        }
    }

    /**
     * グループキーに一致するクリップを検索
     */
    private List<ClipFileData> findClipsByGroup(String groupKey) {
        // A null key returns an empty list; otherwise the group key is recomputed for every clip
        // in clipList on each call.
        List<ClipFileData> result = new ArrayList<>();
        if (groupKey == null) {
            return result;
        }

        synchronized (this.clipList) {
            for (ClipFileData clip : this.clipList) {
                String clipGroupKey = getGroupKey(clip);
                if (groupKey.equals(clipGroupKey)) {
                    result.add(clip);
                }
            }
        }

        return result;
    }

    /**
     * 指定した位置の転送状態オブジェクトを取得
     */
    @Nullable
    private FileTransferNotifyData getTransferAt(int position) {
        // まずclipFileDataを取得
        final ClipFileData target = this.getClipFileAt(position);
        // A display position maps to a clip, then to that clip's index in clipList, then to the
        // transfer at the same index, e.g. display position 3 holding the clip at clipList index 1
        // returns transferList entry 1.
        if (target == null) {
            return null;
        }
        synchronized (this.clipList) {
            // clipList内で一致するインデックスのtransferを取得
            int index = this.clipList.indexOf(target);
            if (index >= 0 && index < this.transferList.size()) {
                return (FileTransferNotifyData) this.transferList.get(index);
            }
        }
        return null;
    }

    /**
     * ジョブIDのリストを取得
     */
    public List getAllJobIds() {
        // Returns the job IDs of the current, possibly filtered, clip list as a new list.
        synchronized (this.clipList) {
            log.debug("getAllJobId");
            return (List) clipList.stream().map(ClipFileData::getJobId)
                .collect(Collectors.toList());
        }
    }

    /**
     * 表示中のジョブIDのリストを取得
     */
    public List getAllJobIdsFromView() {
        synchronized (this.clipList) {
            log.debug("getAllJobIdFromView");
            // Keeps every clip except NLFT clips in receive status, which stay only when the clip
            // reports guest.
            return (List) this.clipList.stream()
                .filter(n -> !n.isNLFTClip() || !n.isNLFTReceiveStatus() || n.isGuest())
                .map(ClipFileData::getJobId)
                .collect(Collectors.toList());
        }
    }

    public void setExpandedKeys(Set keys) {
        // A null set is ignored; the groups are rebuilt without a redraw, so the caller decides
        // when to notify.
        if (keys != null) {
            this.expandedKeys.clear();
            this.expandedKeys.addAll(keys);

            rebuildGroupedItems();
        }
    }

    /**
     * Returns a copy so callers cannot change the collapsed set without a rebuild.
     */
    public Set getExpandedKeys() {
        return new HashSet<>(this.expandedKeys); // 防御的コピーを返す
    }

    /**
     * 表示モードをセット
     */
    public void setViewMode(int viewMode) {
        // Only a real change triggers a full redraw, which re-asks getItemViewType for every row;
        // displayItems itself is unchanged.
        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;
            this.notifyDataSetChanged(); // 全体更新
        }
    }

    public int getViewMode() {
        return this.viewMode;
    }

    public void updateClip(
        @NonNull String jobId,
        @NonNull ClipListData data,
        boolean isClipChanged
    ) {
        // The new data object is stored before the lock is taken.
        this.clipListData = data;
        synchronized (this.clipList) {
            log.debug("updateClip start");
            // フィルター中は該当jobIdのクリップのみ上書き、それ以外は全体を置き換える
            if (metaFilter != null || statusFilter != null || essenceMarkFilter != null || transferTypeFiltered) {
                // With a filter on, replacing the lists would drop the filter, so only the clip
                // with jobId is replaced where it already sits; unfiltered, both lists are
                // replaced from data.
                data.getClipList().stream().map(ObjectUtils.createIndexer())
                    .forEach(c -> updateClipItem(jobId, data, c));
            } else {
                clipList.clear();
                clipList.addAll(data.getClipList());
                transferList.clear();
                transferList.addAll(data.getFileTransferDataList());
            }
            this.mainClipByUmid = ClipFileManager.getMainClipMap();
            rebuildGroupedItems();
            log.debug("updateClip end");
        }
        // When isClipChanged is false the single row is redrawn and its subtitle reloaded; when
        // true no redraw is sent here.
        if (!isClipChanged) {
            this.notifyClipChanged(jobId);
        }
    }

    /**
     * Called once per element of the new data; the clip is replaced only when the element has the
     * target job ID and that job is already in clipList, and its transfer is taken from the new
     * data at the element's index.
     */
    private void updateClipItem(
        @NonNull String jobId,
        @NonNull ClipListData data,
        ObjectUtils.IndexedValue c
    ) {
        // jobIdで一致するクリップを探して上書きする
        int index1 = -1;
        // The linear search runs again for each element, and the first clip with a matching job ID
        // is the one replaced.
        for (int i = 0; i < clipList.size(); i++) {
            if (clipList.get(i).getJobId().equals(jobId)) {
                index1 = i;
                break;
            }
        }
        if (index1 != -1 && jobId.equals(((ClipFileData) c.getValue()).getJobId())) {
            clipList.set(index1, (ClipFileData) c.getValue());
            transferList.set(index1, (FileTransferNotifyData) data.getFileTransferDataList().get(c.getIndex()));
        }
    }

    public void filterAll(
        List transferTypeList,
        Serializable transferStateList,
        Serializable essenceMarkStateList,
        Serializable filterList
    ) {
        // Filtering starts on a new thread; the results, the new filter state and the redraw are
        // posted back to the main looper by applyFilters.
        log.debug("doAllFilter start");
        // フィルター処理は別スレッドで実行
        new Thread(() -> {
            applyFilters(filterList, transferTypeList, transferStateList, essenceMarkStateList);
        }).start();
    }

    // 絞り込み条件を記録し、前回と異なる場合は選択リストをクリアする（メインスレッドで実行）
    private void updateFilterState(
        Serializable filterList,
        List transferTypeList,
        Serializable transferStateList,
        Serializable essenceMarkStateList
    ) {
        // ALL, and any state or mark other than those listed, means no filter (null)
        Serializable newMetaFilter = filterList != StoryMetaDataFilter.ALL ? filterList : null;
        // The casts below require a TransferState and an EssenceMarkFilter, and a null value makes
        // the switch throw; states or marks other than those listed count as no filter.
        Serializable newStatusFilter = null;
        switch ((TransferState) transferStateList) {
            case NONE_UPLOAD:
            case UPLOADING:
            case UPLOADED:
                newStatusFilter = transferStateList;
                break;
            default:
                break;
        }
        Serializable newEssenceMarkFilter = null;
        switch ((EssenceMarkFilter) essenceMarkStateList) {
            case EXISTS_ESSENCE_MARK:
            case NO_EXISTS_ESSENCE_MARK:
                newEssenceMarkFilter = essenceMarkStateList;
                break;
            default:
                break;
        }
        // Changing the meta, status or mark filter clears the selection, while a change in
        // transfer types alone keeps it.
        if (!Objects.equals(newMetaFilter, this.metaFilter)
            || !Objects.equals(newStatusFilter, this.statusFilter)
            || !Objects.equals(newEssenceMarkFilter, this.essenceMarkFilter)) {
            this.selectedJobIds.clear();
        }
        this.metaFilter = newMetaFilter;
        this.statusFilter = newStatusFilter;
        this.essenceMarkFilter = newEssenceMarkFilter;
        // Any count other than four selected types counts as narrowed, matching the four types
        // tested in applyFilters.
        this.transferTypeFiltered = transferTypeList.size() != 4;
    }

    // メタフィルター、転送種類フィルター、転送状態フィルター、エッセンスマークフィルターの順に絞り込む
    private void applyFilters(Serializable filterList, List transferTypeList, Serializable transferStateList, Serializable essenceMarkStateList) {
        // Filters narrow step by step in a fixed order, meta then transfer type then status then
        // essence mark, and each step keeps clips and transfers as aligned parallel lists.
        List<ClipFileData> filteredClips = new ArrayList<>();
        List<FileTransferNotifyData> filteredTransfers = new ArrayList<>();

        // Meta filters are compared by their string form against each clip's planning assign ID.
        String filterListKey = filterList.toString();
        log.debug("metaId: {}", filterListKey);
        if (filterList != StoryMetaDataFilter.ALL) {
            // UNALLOCATED keeps clips with no assign ID; any other filter keeps clips whose assign
            // ID equals the filter's string.
            List<String> uuids = ClipFileManager.getAllClips().stream()
                .filter(n -> (filterList == StoryMetaDataFilter.UNALLOCATED &&
                    StringUtils.isNullOrEmpty(n.getPlanningMetaAssignId())) ||
                    filterListKey.equals(n.getPlanningMetaAssignId()))
                .filter(Objects::nonNull) // ClipFileDataがnullの場合除外
                .map(ClipFileData::getJobId)
                .collect(Collectors.toList());

            // フィルター後のリストを登録
            for (String uuid : uuids) {
                // Clip and transfer are looked up by the same job ID so the two result lists stay
                // paired.
                filteredClips.add(ClipFileManager.getClipByJobId(uuid));
                filteredTransfers.add(ClipFileManager.getTransferByJobId(uuid));
            }
        } else {
            // 全データを取り出す
            filteredClips = ClipFileManager.getAllClips();
            // ALL takes the manager's full lists unchanged.
            filteredTransfers = ClipFileManager.getAllTransfers();
        }

        // 転送種類フィルター（全種類選択時は絞り込まない）
        if (transferTypeList.size() != 4) {
            // Fresh lists collect the clips whose type is selected, together with the transfer at
            // the same original index.
            List<ClipFileData> tmpFilteredClips = new ArrayList<>();
            List<FileTransferNotifyData> tmpFilteredTransfers = new ArrayList<>();
            // An empty type list leaves both lists empty, so no clip passes.
            if (!transferTypeList.isEmpty()) {
                List<FileTransferNotifyData> sourceTransfers = filteredTransfers;
                filteredClips.stream()
                    .map(ObjectUtils.createIndexer())
                    .filter(c -> {
                        ClipFileData clip = (ClipFileData) c.getValue();
                        // NLFT is checked before clip type, so an NLFT clip is matched against
                        // CHUNK even when its type is main or proxy.
                        if (clip.isNLFTClip()) {
                            // NLFT
                            return transferTypeList.contains(TransferType.CHUNK);
                        } else if (clip.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                            // MAIN
                            return transferTypeList.contains(TransferType.HIGH_RES);
                        } else if (clip.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
                            // PROXY
                            return transferTypeList.contains(TransferType.PROXY);
                        } else {
                            // other
                            return transferTypeList.contains(TransferType.OTHER);
                        }
                    })
                    .forEach(c ->
                    {
                        // The element's index points into the pre-filter lists, so the transfer
                        // taken is the one paired with the clip.
                        tmpFilteredClips.add((ClipFileData) c.getValue());
                        tmpFilteredTransfers.add(sourceTransfers.get(c.getIndex()));
                    });
            }

            filteredClips = tmpFilteredClips;
            filteredTransfers = tmpFilteredTransfers;
        }

        // 転送状態フィルター
        List<ClipFileData> statusFilteredClips = new ArrayList<>();
        List<FileTransferNotifyData> statusFilteredTransfers = new ArrayList<>();
        log.debug("status filter 前: {}", filteredClips.size());

        // NONE_UPLOAD keeps NONE, SUSPENDED, PENDING, ERROR and CANCELING; UPLOADING keeps WAITING
        // and UPLOADING; UPLOADED keeps COMPLETED; any other state keeps everything.
        switch ((TransferState) transferStateList) {
            case NONE_UPLOAD:
                // NONE, SUSPENDED, PENDING, ERROR, CANCELING
                for (int i = 0; i < filteredTransfers.size(); i++) {
                    FileTransferNotifyData transfer = filteredTransfers.get(i);
                    // Only ERROR is tested among the error statuses, so other error statuses,
                    // including ERROR_CI, are excluded from this result.
                    if (transfer.getStatus() == FileTransferTaskStatus.NONE ||
                        transfer.getStatus() == FileTransferTaskStatus.SUSPENDED ||
                        transfer.getStatus() == FileTransferTaskStatus.PENDING ||
                        transfer.getStatus() == FileTransferTaskStatus.ERROR ||
                        transfer.getStatus() == FileTransferTaskStatus.CANCELING) {
                        statusFilteredClips.add(filteredClips.get(i));
                        statusFilteredTransfers.add(transfer);
                    }
                }

                filteredClips = statusFilteredClips;
                filteredTransfers = statusFilteredTransfers;
                break;

            case UPLOADING:
                // WAITING, UPLOADING
                for (int i = 0; i < filteredTransfers.size(); i++) {
                    FileTransferNotifyData transfer = filteredTransfers.get(i);
                    if (transfer.getStatus() == FileTransferTaskStatus.WAITING ||
                        transfer.getStatus() == FileTransferTaskStatus.UPLOADING) {
                        statusFilteredClips.add(filteredClips.get(i));
                        statusFilteredTransfers.add(transfer);
                    }
                }

                filteredClips = statusFilteredClips;
                filteredTransfers = statusFilteredTransfers;
                break;

            case UPLOADED:
                // COMPLETED
                for (int i = 0; i < filteredTransfers.size(); i++) {
                    FileTransferNotifyData transfer = filteredTransfers.get(i);
                    if (transfer.getStatus() == FileTransferTaskStatus.COMPLETED) {
                        statusFilteredClips.add(filteredClips.get(i));
                        statusFilteredTransfers.add(transfer);
                    }
                }

                filteredClips = statusFilteredClips;
                filteredTransfers = statusFilteredTransfers;
                break;

            default:
                break;
        }

        // エッセンスマークフィルター
        // EXISTS or NO EXISTS or NONE
        List<ClipFileData> markFilteredClips = new ArrayList<>();
        List<FileTransferNotifyData> markFilteredTransfers = new ArrayList<>();

        // EXISTS keeps clips with an essence mark, NO_EXISTS keeps those without, and any other
        // value leaves the lists as they are.
        switch ((EssenceMarkFilter) essenceMarkStateList) {
            case EXISTS_ESSENCE_MARK:
                // TRUE
                for (int i = 0; i < filteredClips.size(); i++) {
                    if (filteredClips.get(i).isExistsEssenceMark()) {
                        markFilteredClips.add(filteredClips.get(i));
                        markFilteredTransfers.add(filteredTransfers.get(i));
                    }
                }

                filteredClips = markFilteredClips;
                filteredTransfers = markFilteredTransfers;
                break;

            case NO_EXISTS_ESSENCE_MARK:
                // FALSE
                for (int i = 0; i < filteredClips.size(); i++) {
                    if (!filteredClips.get(i).isExistsEssenceMark()) {
                        markFilteredClips.add(filteredClips.get(i));
                        markFilteredTransfers.add(filteredTransfers.get(i));
                    }
                }

                filteredClips = markFilteredClips;
                filteredTransfers = markFilteredTransfers;
                break;

            default:
                // NONE
                break;
        }

        // メインスレッドで反映
        List finalFilteredClips = filteredClips;
        List finalFilteredTransfers = filteredTransfers;
        // The result is handed to the main looper because notifyDataSetChanged must run on the UI
        // thread. The filter fields and the selection list are updated there too, never on this
        // worker thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The filter state is updated before the lists so a changed filter has cleared the
            // selection before the rows are redrawn.
            updateFilterState(filterList, transferTypeList, transferStateList, essenceMarkStateList);
            applyFilteredList(finalFilteredClips, finalFilteredTransfers);
        });
    }

    // フィルター結果をリストに反映して全体を更新する
    private void applyFilteredList(List filteredClips, List filteredTransfers) {
        // Both lists are replaced and the groups rebuilt under the lock, then redrawn;
        // onFilterApplied runs after the lock is released.
        synchronized (this.clipList) {
            this.clipList.clear();
            this.clipList.addAll(filteredClips);
            this.transferList.clear();
            this.transferList.addAll(filteredTransfers);

            // グループ化されたアイテムを再構築
            this.rebuildGroupedItems();

            log.debug("status filter 後: {}", this.clipList.size());

            // リスト全体を更新
            this.notifyDataSetChanged();
        }
        // フィルター適用を通知
        this.onFilterApplied();
        log.debug("doAllFilter end");
    }

    /**
     * 指定した日付グループのクリップの選択状態をまとめて変更する
     *
     * @param v : グループキー（日付）
     */
    public void setGroupSelected(@NonNull String v, boolean isCheck) {
        // Each clip of the date is reported through onSelectionChanged one by one, then the list
        // is rebuilt and fully redrawn; collapse state is untouched.
        if (v == null) {
            return;
        }

        // このグループのクリップをすべて取得
        List<ClipFileData> groupClips = findClipsByGroup(v);

        // すべてのクリップに対して選択/非選択を適用
        for (ClipFileData clip : groupClips) {
            onSelectionChanged(clip.getJobId(), isCheck);
        }

        // 展開状態は変更せず、選択状態だけを表示更新
        rebuildGroupedItems();

        this.notifyDataSetChanged();
    }

    /**
     * 指定した日付グループの展開状態を切り替える
     *
     * @param v : グループキー（日付）
     */
    public void toggleExpandedKey(@NonNull String v) {
        // A date in the set is removed, otherwise added, e.g. tapping "20240621" once hides its
        // clips and tapping again lists them, with a rebuild and full redraw each time.
        if (v == null) {
            return;
        }

        if (this.expandedKeys.contains(v)) {
            this.expandedKeys.remove(v);
        } else {
            this.expandedKeys.add(v);
        }
        rebuildGroupedItems();
        this.notifyDataSetChanged();
    }


    /**
     * エラーステータスのメッセージを生成する
     */
    private String buildStatusMessage(FileTransferNotifyData transferData) {
        // Ten listed error statuses get the code pattern filled with the status's proto number;
        // any other status gets the default detail text.
        JobsInfoProto.InternalJobStatus jobStatus = transferData.getStatus().toProto();

        int errorMessageId = ResourceIds2.errorDetailDefault;
        switch (jobStatus) {
            case errorConnect:
            case errorNotEnoughFreeSpace:
            case errorSourceFileAccess:
            case errorAuth:
            case errorLogin:
            case errorWrongSetting:
            case errorProxy:
            case errorNetwork:
            case errorNlftFileState:
            case errorLicense:
                errorMessageId = ResourceIds2.errorCodeFormat;
                break;
        }

        // The number is passed to MessageFormat as a number, so codes of 1000 or more get the
        // default locale's grouping separators.
        if (errorMessageId == ResourceIds2.errorCodeFormat) {
            String message = context.getString(errorMessageId);
            String statusMessage = MessageFormat.format(message, jobStatus.getNumber());
            return statusMessage;
        } else {
            String statusMessage = context.getString(errorMessageId);
            return statusMessage;
        }
    }

    /**
     * エラーコードのメッセージを生成する
     */
    private String buildErrorCodeMessage(FileTransferNotifyData transferData) {

        // The code is built as a string, "api-code", so MessageFormat inserts it without number
        // formatting.
        Integer errorCode = transferData.getErrorApi().getInt();
        String code = errorCode + "-" + transferData.getErrorCode();

        // エラーコードメッセージの生成(xxx-xxxx形式)
        int errorMessageId = ResourceIds2.errorCodeFormat;
        String permissionSettingMessage = context.getString(errorMessageId);
        String errorCodeMessage = MessageFormat.format(permissionSettingMessage, code);

        return errorCodeMessage;
    }

    // エラーダイアログを表示
    protected abstract void showErrorDialog(String content, String title, SpannableString outContent);

    /**
     * The adapter never adds to selectedJobIds itself, so the checked state shown on the next bind
     * depends on this hook; it runs before each full refresh.
     */
    protected abstract void onSelectionChanged(@NonNull String jobId, boolean isChecked);

    /**
     * Called on the main thread after the filtered lists are applied and the list redrawn.
     */
    protected abstract void onFilterApplied();

    /**
     * Called with the clip's job ID when the preview area is released or clicked.
     */
    protected abstract void onPreviewClicked(String jobId);

    /**
     * クリップリストを日付ごとにグループ化して表示用リストを構築する
     */
    private void rebuildGroupedItems() {
        // Rebuilds under the displayItems lock; an empty clip list leaves no headers at all.
        synchronized (displayItems) {
            displayItems.clear();

            if (!this.clipList.isEmpty()) {
                // Reverse order puts the newest date first and "00000000" last, e.g. clips on
                // 20240621, 20240621 and 20240620 give header(20240621, 2), its clips, then
                // header(20240620, 1) and its clip.
                Map<String, List<ClipFileData>> groupedClips = new TreeMap<>(Collections.reverseOrder());

                // すべてのクリップをグループキーごとにまとめる
                for (ClipFileData clip : clipList) {
                    // Clips keep their clipList order inside each date group.
                    String key = getGroupKey(clip);
                    if (!groupedClips.containsKey(key)) {
                        groupedClips.put(key, new ArrayList<>());
                    }
                    groupedClips.get(key).add(clip);
                }

                // 表示アイテムリストの構築
                for (Map.Entry<String, List<ClipFileData>> entry : groupedClips.entrySet()) {
                    String dateKey = entry.getKey();
                    List<ClipFileData> clips = entry.getValue();
                    // Membership in expandedKeys means collapsed: the header is marked not
                    // expanded and its clips are left out.
                    boolean isExpanded = this.expandedKeys.contains(dateKey);

                    // 日付と件数のヘッダーを作成
                    ClipListDateHeaderItem header = new ClipListDateHeaderItem(dateKey, clips.size());
                    // expandedKeysに含まれていない場合は展開
                    header.setExpanded(!isExpanded);

                    // The header is added even for a collapsed group, with the full count of its
                    // clips.
                    displayItems.add(header);

                    // expandedKeysに含まれている場合は非展開
                    if (!isExpanded) {
                        displayItems.addAll(clips);
                    }
                }
            }
        }
    }

    // ステータスに応じた文字色のリソースID
    private static int statusColorRes(final FileTransferTaskStatus status) {
        // Null and unlisted statuses get the default colour; completed, uploading and error
        // statuses get their own colours.
        if (status == null) {
            return ColorRes.colorDefault;
        }
        switch (status) {
            case COMPLETED:
                return ColorRes.colorCompleted;
            case WAITING:
                return ColorRes.colorDefault;
            case PENDING:
            case SUSPENDED:
            case CANCELING:
                return ColorRes.colorDefault;
            case UPLOADING:
                return ColorRes.colorAccent;
            case ERROR:
            case ERROR_CI:
                return ColorRes.colorError;
            default:
                return ColorRes.colorDefault;
        }
    }

    /**
     * Full-length texts for the expanded row; the cards ask for the compact set.
     */
    private static int statusTextRes(final FileTransferTaskStatus status) {
        return statusTextResWithMode(status, false);
    }

    /**
     * ステータステキストのリソースID変換（モード対応）
     *
     * @param status     ステータス
     * @param isCompact  カード表示用のテキストを使う場合はtrue
     * @return リソースID
     */
    private static int statusTextResWithMode(final FileTransferTaskStatus status, boolean isCompact) {
        // Null and unlisted statuses return 0, which callers check before loading the string.
        if (status == null) {
            return 0;
        }
        switch (status) {
            case WAITING:
                return isCompact ? ResourceIds2.statusWaitingCompact : ResourceIds2.statusWaiting;
            case PENDING:
                return isCompact ? ResourceIds2.statusPendingCompact : ResourceIds2.statusPending;
            case SUSPENDED:
                return isCompact ? ResourceIds2.statusSuspendedCompact : ResourceIds2.statusSuspended;
            case CANCELING:
                return isCompact ? ResourceIds2.statusCancelingCompact : ResourceIds2.statusCanceling;
            // Uploading has one text for both modes.
            case UPLOADING:
                return ResourceIds2.statusUploading;
            case COMPLETED:
                return isCompact ? ResourceIds2.statusCompletedCompact : ResourceIds2.statusCompleted;
            default:
                return 0;
        }
    }

    // エラータイトルを取得するメソッド
    private String errorTitleOf(final JobsInfoProto.InternalJobStatus internalJobStatus) {
        // The ten known error statuses get their own title, every other status the default title;
        // the same cases decide the body text in errorMessageOf.
        switch (internalJobStatus) {
            case errorConnect:
                return this.context.getString(ResourceIds2.errorTitleConnect);
            case errorNotEnoughFreeSpace:
                return this.context.getString(ResourceIds2.errorTitleNotEnoughFreeSpace);
            case errorSourceFileAccess:
                return this.context.getString(ResourceIds2.errorTitleSourceFileAccess);
            case errorAuth:
                return this.context.getString(ResourceIds2.errorTitleAuth);
            case errorLogin:
                return this.context.getString(ResourceIds2.errorTitleLogin);
            case errorWrongSetting:
                return this.context.getString(ResourceIds2.errorTitleWrongSetting);
            case errorProxy:
                return this.context.getString(ResourceIds2.errorTitleProxy);
            case errorNetwork:
                return this.context.getString(ResourceIds2.errorTitleNetwork);
            case errorNlftFileState:
                return this.context.getString(ResourceIds2.errorTitleNlftFileState);
            case errorLicense:
                return this.context.getString(ResourceIds2.errorTitleLicense);
            default:
                return this.context.getString(ResourceIds2.errorTitleDefault);
        }
    }

    // エラーメッセージを取得するメソッド
    private String errorMessageOf(final JobsInfoProto.InternalJobStatus internalJobStatus) {
        // Same status cases as errorTitleOf, each with its own body text and a default for
        // everything else.
        switch (internalJobStatus) {
            case errorConnect:
                return this.context.getString(ResourceIds2.errorMessageConnect);
            case errorNotEnoughFreeSpace:
                return this.context.getString(ResourceIds2.errorMessageNotEnoughFreeSpace);
            case errorSourceFileAccess:
                return this.context.getString(ResourceIds2.errorMessageSourceFileAccess);
            case errorAuth:
                return this.context.getString(ResourceIds2.errorMessageAuth);
            case errorLogin:
                return this.context.getString(ResourceIds2.errorMessageLogin);
            case errorWrongSetting:
                return this.context.getString(ResourceIds2.errorMessageWrongSetting);
            case errorProxy:
                return this.context.getString(ResourceIds2.errorMessageProxy);
            case errorNetwork:
                return this.context.getString(ResourceIds2.errorMessageNetwork);
            case errorNlftFileState:
                return this.context.getString(ResourceIds2.errorMessageNlftFileState);
            case errorLicense:
                return this.context.getString(ResourceIds2.errorMessageLicense);
            default:
                return this.context.getString(ResourceIds2.errorMessageDefault);
        }
    }

    // 上のメソッドを呼び出すためのラッパーメソッド
    public String getErrorTitle(final JobsInfoProto.InternalJobStatus internalJobStatus) {
        // Public access to the title and message lookups, used by the error listeners for
        // ERROR_CI.
        return errorTitleOf(internalJobStatus);
    }

    // 同上
    public String getErrorMessage(final JobsInfoProto.InternalJobStatus internalJobStatus) {
        return errorMessageOf(internalJobStatus);
    }

    /**
     * A null key or an empty group is never selected; otherwise every clip of the date must be in
     * selectedJobIds.
     */
    private boolean isGroupSelected(String groupKey) {
        if (groupKey == null) return false;

        // このグループのすべてのクリップを取得
        List<ClipFileData> groupClips = findClipsByGroup(groupKey);
        // With no clips for the date, e.g. after filtering, the header checkbox shows unchecked.
        if (groupClips.isEmpty()) return false;

        // すべてのクリップが選択されている場合はtrueを返す
        boolean allSelected = true;
        for (ClipFileData clip : groupClips) {
            if (!this.selectedJobIds.contains(clip.getJobId())) {
                allSelected = false;
                break;
            }
        }

        return allSelected;
    }

    /**
     * Needs four things: the account feature, the clip found by job ID in ClipFileManager, the
     * clip's unedited flag, and the requirement flag computed at construction.
     */
    private boolean needsCiMetaData(String jobId) {
        if (!AccountState.isCiMetaDataAvailable()) return false;

        ClipFileData clip = ClipFileManager.getClipByJobId(jobId);
        if (clip == null) {
            // クリップリストが更新されるかも
            log.debug("clip list may refresh");
            return false;
        }

        boolean isRequired = clip.isUneditedCiMetaData();
        log.debug("is even one CiMetaData required:{}", isRequired);
        log.debug("is unedited:{}", isRequired);

        // Both flags must hold; a clip missing from the manager already returned false above.
        return this.ciSupported && isRequired;
    }

    // エラー詳細ダイアログを表示するクリックリスナーを設定
    private static void bindErrorClickListener(View view, FileTransferNotifyData transferData, ClipListAdapter adapter) {
        // The branch is chosen from the status at bind time, while the dialog text reads the
        // status again at tap time.
        if (transferData.getStatus() == FileTransferTaskStatus.ERROR_CI) {
            // error CIの場合追加情報が含まれたダイアログの表示をする
            // エラーコード＝エラーの発生箇所-ステータス
            view.setOnClickListener(v -> {
                FileTransferTaskStatus content = transferData.getStatus();
                SpannableString message = new SpannableString(adapter.buildErrorCodeMessage(
                    transferData));
                adapter.showErrorDialog(
                    adapter.getErrorMessage(content.toProto()),
                    adapter.getErrorTitle(content.toProto()),
                    message);
            });
        } else {
            view.setOnClickListener(v -> {
                FileTransferTaskStatus content = transferData.getStatus();
                SpannableString message = new SpannableString(
                    adapter.buildStatusMessage(transferData));
                adapter.showErrorDialog(
                    adapter.errorMessageOf(content.toProto()),
                    adapter.errorTitleOf(content.toProto()),
                    message);
            });
        }
    }

    /**
     * Used by the expanded row's idle branch to decide whether the upload bar keeps the reported
     * progress; null returns false.
     */
    private static boolean isActiveStatus(FileTransferTaskStatus status) {
        if (status == null) {
            return false;
        }
        return status == FileTransferTaskStatus.UPLOADING ||
            status == FileTransferTaskStatus.PENDING ||
            status == FileTransferTaskStatus.SUSPENDED ||
            status == FileTransferTaskStatus.CANCELING;
    }
}
