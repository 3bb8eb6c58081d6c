/*
 * Binds a RecyclerView list of ClipListItem rows: TITLE items become a header row, and CHUNK, JOB
 * and UNEXECUTED items become clip rows. getItemViewType sends TITLE items to view type 0 and
 * every other type to 1. onCreateViewHolder wraps the same MovieItemBinding2 layout in a
 * TitleViewHolder or an ItemViewHolder to match, and onBindViewHolder hides or fills its parts.
 * Clip rows show a thumbnail, a name rewritten by the transfer instructions stored in GlobalData,
 * status icons and an action button. Taps go to the abstract onJobClick, onUnexecutedClick and
 * onItemSelected that subclasses supply. The main-clip map and the CI flag are read once, in the
 * constructor.
 */
package com.draratro.promobile.ccpmobile.adapter;

import app.binding.MovieItemBinding2;
import app.camera.GlobalData;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.CiMetaDataUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.fragment.cliplist.JobListFragment;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class ClipListAdapter3 extends RecyclerView.Adapter {

    private static final Logger LOG = LoggerFactory.getLogger(ClipListAdapter3.class);

    Context context;
    /**
     * Every element must be a ClipListItem: getItem, findTitlePosition, getItemViewType and
     * onBindViewHolder cast without checking, so any other element throws ClassCastException.
     */
    List items;
    private final boolean ciMetaEnabled;
    JobListFragment listener;
    private final LayoutInflater inflater;
    /**
     * Main clips keyed by umid. It picks the thumbnail source for STORE_MAIN_CLIP rows and decides
     * whether the registered-main-clip icon shows.
     */
    private Map mainClips;

    public ClipListAdapter3(final Context context, final List items, final JobListFragment listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;

        this.inflater = LayoutInflater.from(context);

        mainClips = ClipFileManager.getMainClipMap();

        // Computed once, so isCiMetaDataRequired uses the value from construction time for the
        // adapter's whole life.
        ciMetaEnabled = CiMetaDataUtils.isEvenOneCiMetaDataRequired();
    }


    /**
     * Only TITLE has its own view type (0) and holder; the other three share view type 1 and
     * differ only in how onBindViewHolder fills the row.
     */
    public enum ClipListItemType {
        CHUNK,
        JOB,
        UNEXECUTED,
        TITLE,
    }

    public static class ClipListItem {
        private String name;

        private ClipListItemType type;

        private FileTransferTaskPriority priority;

        private ClipFileData clipData;

        public ClipListItem(String name, ClipListItemType type) {
            this.name = name;
            this.type = type;
        }

        /**
         * The only constructor that sets clipData and priority; the two-argument one leaves both
         * null.
         */
        public ClipListItem(String name, ClipListItemType type,
                            ClipFileData clipData, FileTransferTaskPriority priority) {
            this.name = name;
            this.type = type;
            this.clipData = clipData;
            this.priority = priority;
        }

        /**
         * This method, getFileSizeLabel, getJobId and isNlftClip all dereference clipData, so on
         * an item built with the two-argument constructor they throw NullPointerException.
         */
        public ClipDataType getClipDataType(){
            return this.clipData.getClipDataType();
        }

        public String getFileSizeLabel() {
            // For example, a size of 12 gives "12MB"; no unit conversion or rounding is done here.
            return clipData.getFileSize() + "MB";
        }

        public String getName() {
            return this.name;

        }

        public String getJobId() {

            return this.clipData.getJobId();

        }

        public ClipListItemType getType() {
            return this.type;
        }

        public FileTransferTaskPriority getPriority() {
            return priority;
        }

        public boolean isNlftClip() {
            return clipData.isNLFTClip();
        }

        /**
         * JOB keeps a HIGH priority and turns any other value into NORMAL; UNEXECUTED always
         * becomes NONE; CHUNK and TITLE leave the priority as it was.
         */
        public void setType(ClipListItemType type) {
            this.type = type;

            if (type == ClipListItemType.JOB) {
                if (this.priority != FileTransferTaskPriority.HIGH) {
                    this.priority = FileTransferTaskPriority.NORMAL;
                }
            } else if (type == ClipListItemType.UNEXECUTED) {
                this.priority = FileTransferTaskPriority.NONE;
            }
        }

        /**
         * Static accessor the adapter uses to reach clipData directly; it returns null for items
         * built with the two-argument constructor.
         */
        static ClipFileData getClipData(ClipListItem item) {
            return item.clipData;
        }


    }

    public ClipListItem getItem(int position) {
        return (ClipListItem) this.items.get(position);
    }

    public List getItems() {
        return this.items;
    }

    /**
     * Linear scan that returns the index of the first TITLE item, or -1 when there is none
     * (including an empty list).
     */
    public int findTitlePosition() {

        for (int i = 0; i < items.size(); i++) {
            ClipListItem item = (ClipListItem) items.get(i);
            if (item.getType() == ClipListItemType.TITLE) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Subclass hooks. The two click hooks get the item's job id and the position captured when the
     * row was bound; onItemSelected gets the holder's position at click time instead.
     */
    protected abstract void onUnexecutedClick(String targetClipUmid, int listPosition);

    protected abstract void onJobClick(String targetClipUmid, int listPosition);

    protected abstract void onItemSelected(String targetClipUmid, int listPosition);

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The 0/1 mapping must match the cases in onCreateViewHolder and the holder casts in
        // onBindViewHolder.
        ClipListItem item = (ClipListItem) this.items.get(position);
        if (item.getType() == ClipListItemType.TITLE) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ClipListItem item = (ClipListItem) items.get(position);
        switch (item.getType()) {
            case UNEXECUTED:
            case JOB:
            case CHUNK:
                // The cast holds only because view type 1 always creates an ItemViewHolder.
                MovieItemBinding2 binding = ((ItemViewHolder) holder).getBinding();
                binding.titleLayout.setVisibility(View.GONE);
                binding.dataLayout.setVisibility(View.VISIBLE);
                // CHUNK rows only get the visibility pass, then fall through to the clip-type icon
                // and planning-meta texts below; the thumbnail, name, icons and listeners are left
                // unset for them.
                if (item.getType() == ClipListItemType.CHUNK) {
                    setItemVisibility(binding, true);
                } else {
                    setItemVisibility(binding, false);
                    // A STORE_MAIN_CLIP whose umid is a key in mainClips shows the map's
                    // ClipFileData; any other clip, or an unregistered main clip, shows its own
                    // data.
                    if(item.getClipDataType() == ClipDataType.STORE_MAIN_CLIP){
                        if(mainClips.containsKey(ClipListItem.getClipData(item).getUmid())){
                            binding.thumbnail.setMovieThumbnail((ClipFileData) mainClips.get(ClipListItem.getClipData(item).getUmid()));
                        }else{
                            binding.thumbnail.setMovieThumbnail(ClipListItem.getClipData(item));
                        }
                    }else{
                        binding.thumbnail.setMovieThumbnail(ClipListItem.getClipData(item));
                    }

                    String movieName = item.getName();

                    // Each key of the transfer instructions is replaced by its clip name
                    @SuppressWarnings("all")
                    Type mapType = new TypeToken<Map<String, Map<String, String>>>() {
                    }.getType();
                    String jsonData = (String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, "");

                    // The stored JSON is parsed again on every bind. A null map leaves the name
                    // unchanged.
                    Map<String, Map<String, String>> map = new Gson().fromJson(jsonData, mapType);

                    if (map != null) {
                        // Entries apply in the parsed map's iteration order, each one to the name
                        // already changed by the ones before it.
                        for (Map.Entry<String, Map<String, String>> reg : map.entrySet()) {
                            String clipName = reg.getValue().get("clipName");
                            Objects.requireNonNull(clipName);
                            // replace matches the key and inserts the clip name literally, with
                            // no pattern characters. For example, name "A001C002" with key
                            // "A001" and clip name "Interview" gives "InterviewC002". Every entry
                            // needs a "clipName", or requireNonNull throws.
                            movieName = movieName.replace(reg.getKey(), clipName);
                        }
                    }

                    binding.clipNameText.setText(movieName);
                    binding.clipNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    // The three icon blocks below must run after setItemVisibility, which makes
                    // these icons VISIBLE. Reversing the order would show them on every JOB and
                    // UNEXECUTED row.
                    if(isMainClipRegistered(ClipListItem.getClipData(item))){
                        binding.registeredMainClipIcon.setVisibility(View.VISIBLE);
                    }else{
                        binding.registeredMainClipIcon.setVisibility(View.INVISIBLE);
                    }

                    if (ClipListItem.getClipData(item).isExistsEssenceMark()) {
                        binding.essenceMarkIcon.setVisibility(View.VISIBLE);
                    } else {
                        binding.essenceMarkIcon.setVisibility(View.INVISIBLE);
                    }



                    // Passes the job id to a parameter named targetClipUmid, which
                    // isCiMetaDataRequired looks up through ClipFileManager.
                    if (isCiMetaDataRequired(ClipListItem.getClipData(item).getJobId())) {
                        binding.ciMetaIcon.setVisibility(View.VISIBLE);
                    } else {
                        // GONE, unlike the INVISIBLE used for the two icons above, frees the
                        // icon's space in the row.
                        binding.ciMetaIcon.setVisibility(View.GONE);
                    }


                    if (item.getType() == (ClipListItemType.JOB)) {
                        binding.actionIcon.setImageResource(DrawableIds.jobIcon);

                        // The lambda keeps the position from bind time, so the hook can receive a
                        // stale position if the list shifts without a rebind.
                        binding.actionButton.setOnClickListener(v -> onJobClick(item.getJobId(), position));
                    } else {
                        binding.actionIcon.setImageResource(DrawableIds.unexecutedIcon);
                        binding.actionButton.setOnClickListener(v -> onUnexecutedClick(item.getJobId(), position));
                    }

                    // Returning false leaves the touch unconsumed, so the click listener below
                    // still fires. The overlay is shown on press and hidden on release or cancel.
                    binding.itemRow.setOnTouchListener((v, event) -> {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            binding.pressedOverlay.setVisibility(View.VISIBLE);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            binding.pressedOverlay.setVisibility(View.GONE);
                        }
                        return false;
                    });

                    // Unlike the action button, this path reads the holder's current position when
                    // the tap happens.
                    binding.itemRow.setOnClickListener(v -> onItemClick(holder, item, position, v));

                    binding.fileSizeText.setText(item.getFileSizeLabel());

                    // The tag stores the bind-time position so other code can read it from the
                    // container view.
                    binding.itemContainer.setTag(position);

                    holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            // Consumes the touch only when the touched view has the clip area's id
                            return (v.getId() == binding.clipArea.getId());
                        }
                    });
                }


                // The NLFT check wins over the data type. Resource id 0 clears the icon for types
                // other than main or proxy.
                if ( item.isNlftClip()){
                    binding.clipTypeIcon.setImageResource(DrawableIds.nlftClipIcon);
                }else if(item.getClipDataType() == ClipDataType.STORE_MAIN_CLIP){
                    binding.clipTypeIcon.setImageResource(DrawableIds.mainClipIcon);
                }else if(item.getClipDataType() == ClipDataType.STORE_PROXY_CLIP){
                    binding.clipTypeIcon.setImageResource(DrawableIds.proxyClipIcon);
                }else{
                    binding.clipTypeIcon.setImageResource(0);

                }

                final String groupName = ClipListItem.getClipData(item).getPlanningMetaAssignedGroupName();
                // Null or empty planning-meta values show "--", so a reused row never keeps text
                // from an earlier item.
                binding.groupNameText.setText(StringUtils.isNullOrEmpty(groupName) ? "--" : groupName);

                final String metaName = ClipListItem.getClipData(item).getPlanningMetaAssignMetaName();
                binding.metaNameText.setText(!StringUtils.isNullOrEmpty(metaName) ? metaName : "--");
                break;

            case TITLE:
                // The cast holds only because view type 0 always creates a TitleViewHolder.
                MovieItemBinding2 titleBinding = ((TitleViewHolder) holder).getBinding();
                ViewGroup.LayoutParams params = titleBinding.itemContainer.getLayoutParams();

                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The header row fills the width and takes its height from the titleItemHeight
                // dimension; requestLayout applies the new params.
                params.height = this.context.getResources().getDimensionPixelSize(DimenRes.titleItemHeight);
                titleBinding.itemContainer.setLayoutParams(params);
                titleBinding.itemContainer.requestLayout();

                titleBinding.titleLayout.setVisibility(View.VISIBLE);
                titleBinding.dataLayout.setVisibility(View.GONE);
                titleBinding.itemRow.setVisibility(View.GONE);
                titleBinding.clipNameText.setVisibility(View.GONE);
                titleBinding.groupNameText.setVisibility(View.GONE);
                titleBinding.metaSeparator.setVisibility(View.GONE);

                titleBinding.metaNameText.setVisibility(View.GONE);
                titleBinding.clipTypeIcon.setVisibility(View.GONE);
                titleBinding.fileSizeText.setVisibility(View.GONE);
                titleBinding.clipArea.setVisibility(View.GONE);
                titleBinding.actionIcon.setVisibility(View.GONE);
                titleBinding.actionButton.setVisibility(View.GONE);
                titleBinding.actionFrame.setVisibility(View.GONE);
                titleBinding.registeredMainClipIcon.setVisibility(View.GONE);
                titleBinding.essenceMarkIcon.setVisibility(View.GONE);

                titleBinding.ciMetaIcon.setVisibility(View.GONE);
                break;
            default:

        }

        // After the switch, TITLE rows get the header visibility again; every other type only
        // logs.
        if (item.getType() == ClipListItemType.TITLE) {
            LOG.debug("-----title---holder");
            MovieItemBinding2 titleBinding = ((TitleViewHolder) holder).getBinding();
            titleBinding.titleLayout.setVisibility(View.VISIBLE);
            titleBinding.dataLayout.setVisibility(View.GONE);
            titleBinding.itemRow.setVisibility(View.GONE);
            titleBinding.clipNameText.setVisibility(View.GONE);

            titleBinding.clipTypeIcon.setVisibility(View.GONE);
            titleBinding.fileSizeText.setVisibility(View.GONE);
            titleBinding.clipArea.setVisibility(View.GONE);
            titleBinding.actionIcon.setVisibility(View.GONE);
            titleBinding.actionButton.setVisibility(View.GONE);
            titleBinding.actionFrame.setVisibility(View.GONE);
            titleBinding.registeredMainClipIcon.setVisibility(View.GONE);
            titleBinding.essenceMarkIcon.setVisibility(View.GONE);
            titleBinding.ciMetaIcon.setVisibility(View.GONE);
        } else {
            LOG.debug("-----data---holder");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Both view types inflate the same MovieItemBinding2 layout; only the holder class
            // differs, and onBindViewHolder shapes the row.
            case 0: // TITLE
                MovieItemBinding2 titleBinding = MovieItemBinding2.inflate(inflater, parent, false);
                RecyclerView.ViewHolder titleVH = new TitleViewHolder(titleBinding);
                titleVH.setIsRecyclable(true);

                return titleVH;

            case 1: // DATA
                MovieItemBinding2 itemBinding = MovieItemBinding2.inflate(inflater, parent, false);
                RecyclerView.ViewHolder itemVH = new ItemViewHolder(itemBinding);
                itemVH.setIsRecyclable(true);

                return itemVH;

            // getItemViewType only returns 0 or 1, so this branch is not reached from the
            // adapter's own view types.
            default:

                return null;
        }
    }


    private void onItemClick(RecyclerView.ViewHolder holder, ClipListItem item, int position, View view) {
        LOG.debug("position= {}", holder.getBindingAdapterPosition());
        // On NO_POSITION from getBindingAdapterPosition() the click ends without calling onItemSelected.
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        onItemSelected(item.getJobId(), holder.getBindingAdapterPosition());
    }

    /**
     * With C3P selected the planning-meta texts and separator are shown. Otherwise they are
     * INVISIBLE and keep their space. isChunk then hides or shows every clip-detail view together.
     */
    private void setItemVisibility(MovieItemBinding2 binding,
                                   boolean isChunk) {
        if (CloudServiceManager.isC3pSelected()) {
            binding.groupNameText.setVisibility(View.VISIBLE);
            binding.metaSeparator.setVisibility(View.VISIBLE);
            binding.metaNameText.setVisibility(View.VISIBLE);

        } else {

            binding.groupNameText.setVisibility(View.INVISIBLE);
            binding.metaSeparator.setVisibility(View.INVISIBLE);
            binding.metaNameText.setVisibility(View.INVISIBLE);
        }

        if (isChunk) {
            binding.clipNameText.setVisibility(View.GONE);
            binding.clipTypeIcon.setVisibility(View.GONE);
            binding.fileSizeText.setVisibility(View.GONE);
            binding.clipArea.setVisibility(View.GONE);
            binding.actionIcon.setVisibility(View.GONE);
            binding.actionButton.setVisibility(View.GONE);
            binding.actionFrame.setVisibility(View.GONE);
            binding.registeredMainClipIcon.setVisibility(View.GONE);
            binding.essenceMarkIcon.setVisibility(View.GONE);
            binding.ciMetaIcon.setVisibility(View.GONE);
        } else {
            binding.clipNameText.setVisibility(View.VISIBLE);
            binding.clipTypeIcon.setVisibility(View.VISIBLE);
            binding.fileSizeText.setVisibility(View.VISIBLE);
            binding.clipArea.setVisibility(View.VISIBLE);
            binding.actionIcon.setVisibility(View.VISIBLE);
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.actionFrame.setVisibility(View.VISIBLE);
            binding.registeredMainClipIcon.setVisibility(View.VISIBLE);
            binding.essenceMarkIcon.setVisibility(View.VISIBLE);
            binding.ciMetaIcon.setVisibility(View.VISIBLE);
        }

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        MovieItemBinding2 binding;

        ItemViewHolder(MovieItemBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public MovieItemBinding2 getBinding() {
            return binding;
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        MovieItemBinding2 binding;

        TitleViewHolder(MovieItemBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public MovieItemBinding2 getBinding() {
            return binding;
        }
    }


    /**
     * True only for a STORE_MAIN_CLIP whose umid is a key in mainClips; every other data type is
     * false.
     */
    private boolean isMainClipRegistered(ClipFileData clip){
        if(clip.getClipDataType() == ClipDataType.STORE_MAIN_CLIP){
            LOG.debug("### 本線 ####");
            return mainClips.containsKey(clip.getUmid());
        }else{
            return false;
        }

    }

    private boolean isCiMetaDataRequired(String targetClipUmid) {
        // With CI not selected this returns false before any lookup, so no clip data is needed.
        if (!CloudServiceManager.isCiSelected()) {
            return false;
        }

        ClipFileData clipFileData = ClipFileManager.getClipFileData(targetClipUmid);
        // requireNonNull throws NullPointerException when ClipFileManager has no entry for the
        // given id.
        final boolean isEdited = Objects.requireNonNull(clipFileData).isUneditedCiMetaData();
        LOG.debug("is even one CiMetaData required:{}", isEdited);
        LOG.debug("is unedited:{}", isEdited);

        // The icon needs both the construction-time CI flag and unedited CI metadata on this clip.
        return ciMetaEnabled && isEdited;
    }

}
