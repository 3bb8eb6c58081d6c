/*
 * RecyclerView adapter that shows one row per clip. Each ClipData is built once, either from a
 * local ClipFileData plus its transfer status, or from server planning metadata, and it holds the
 * strings ready for display. Binding rewrites the clip name with rename rules read as JSON from
 * GlobalData. It then picks a badge from the NLFT flag or the clip type, and shows or hides the
 * uploaded label. The list given to the constructor is kept without copying, so a caller that
 * changes it must also notify the adapter.
 */
package com.draratro.promobile.ccpmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.MovieItemBinding;
import app.camera.GlobalData;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataMaterialGroup;
import com.draratro.promobile.ccpmobile.common.utilities.MetadataUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Adapter for the assign clip list.
 */
public class AssignClipListAdapter extends RecyclerView.Adapter {
    private static final Logger logger = LoggerFactory.getLogger(AssignClipListAdapter.class);
    private final LayoutInflater inflater;
    /**
     * This is the caller's list itself; getItemCount and onBindViewHolder read it directly on
     * every call.
     */
    private final List<ClipData> items;

    public AssignClipListAdapter(final Context context, final List<ClipData> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates ClipViewHolder instances.
        final MovieItemBinding binding = ((ClipViewHolder) holder).getBinding();
        final ClipData item = items.get(position);

        // The null branch casts to ClipFileData so that the null argument has that parameter type,
        // and the thumbnail is set on every bind whether or not a file is present.
        if (item.getClipFileData() != null) {
            binding.posterImage.setMovieThumbnail(item.getClipFileData());
        } else {
            binding.posterImage.setMovieThumbnail((ClipFileData) null);
        }

        // クリップ名を変換後の名前に変換する
        String clipName = item.getClipName();

        // ccpのクリップダウンロード時の“クリップ名変換定義情報”を取得
        Type clipNameMetaType = new TypeToken<Map<String, Map<String, String>>>() { }.getType();
        // The rename rules are read and parsed again on each bind, so a changed stored value takes
        // effect the next time a row is bound. When nothing parses, instructions is null and the
        // name is shown unchanged.
        String instructionJson = (String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, "");
        Map<String, Map<String, String>> instructions = new Gson().fromJson(
                instructionJson, clipNameMetaType);

        // The JSON maps a source text to an object holding "clipName". For example, {"A001":
        // {"clipName": "Cam1"}} turns "A001C002_A001" into "Cam1C002_Cam1", because String.replace
        // changes every occurrence.
        if (instructions != null) {
            // 変換定義情報を参照してクリップ名を変換する
            for (Map.Entry<String, Map<String, String>> instruction : instructions.entrySet()) {
                // 変換元クリップ名
                String target = instruction.getKey();
                // 変換後クリップ名
                String replaceName = instruction.getValue().get("clipName");

                // クリップ名の変換処理
                Objects.requireNonNull(replaceName);
                // Each key and each clipName value is taken as literal text, so characters such
                // as "." "$" and "\" have no special meaning. Rules apply in map order,
                // each to the result of the previous one. An entry without "clipName" throws
                // NullPointerException.
                clipName = clipName.replace(target, replaceName);
            }
        }

        // ファイル名
        binding.titleText.setText(clipName);

        // The NLFT flag is checked first, so such a clip gets its badge whatever its type. Any
        // other type, including STORE_APP_CLIP or a null type, clears the badge with resource 0,
        // so a recycled row does not keep an old badge.
        if (item.isNLFTClip()) {
            binding.badgeIcon.setImageResource(DrawableIds.nlftClipBadge);
        } else if (ClipDataType.STORE_MAIN_CLIP.equals(item.getClipDataType())) {
            binding.badgeIcon.setImageResource(DrawableIds.mainClipBadge);
        } else if (ClipDataType.STORE_PROXY_CLIP.equals(item.getClipDataType())) {
            binding.badgeIcon.setImageResource(DrawableIds.proxyClipBadge);
        } else {
            binding.badgeIcon.setImageResource(0);
        }
        // 登録日
        binding.subtitleText.setText(item.getCreationDate());
        // 尺
        binding.ratingText.setText(item.getDuration());
        // ファイルサイズ
        binding.durationText.setText(item.getFileSize());

        // INVISIBLE keeps the row layout stable.
        if (item.isUploaded()) {
            binding.synopsisText.setText(ResourceIds2.uploadedText);
            binding.synopsisText.setVisibility(View.VISIBLE);
        } else {
            binding.synopsisText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing false leaves attaching the row view to RecyclerView, which adds it to the parent
        // itself.
        final MovieItemBinding binding = MovieItemBinding.inflate(inflater, parent, false);
        return new ClipViewHolder(binding);
    }

    /**
     * View holder for the clip data.
     */
    public static final class ClipViewHolder extends RecyclerView.ViewHolder {
        private final MovieItemBinding binding;

        public ClipViewHolder(final MovieItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public MovieItemBinding getBinding() {
            return binding;
        }
    }

    /**
     * Data for the clip data.
     */
    @Getter
    @EqualsAndHashCode
    @ToString
    @Accessors(prefix = "m")
    public static class ClipData {
        /**
         * With Accessors(prefix = "m"), Lombok generates getters without the m, such as
         * getClipName() and isUploaded(). Equality and hashCode cover all fields. Only mUploaded
         * has a setter; the other fields are set only in the constructors.
         */
        private ClipFileData mClipFileData;
        private String mUmid;
        private String mClipName;
        private String mCreationDate;
        private String mDuration;
        private String mFileSize;
        private ClipDataType mClipDataType;
        private boolean mNLFTClip;
        @Setter
        private boolean mUploaded;

        /**
         * The data argument must be non-null, because its status is read at once.
         */
        public ClipData(final ClipFileData item, final FileTransferNotifyData data) {
            mClipFileData = item;
            mUmid = item.getUmid();
            mClipName = item.getClipName();
            // Only a COMPLETED transfer counts as uploaded; every other status shows no label.
            mUploaded = data.getStatus() == FileTransferTaskStatus.COMPLETED;
            mClipDataType = item.getClipDataType();
            mNLFTClip = item.isNLFTClip();

            // On the NLFT path, if the movie path is empty or no XML can be extracted, mFileSize,
            // mCreationDate and mDuration stay null.
            if (item.isNLFTClip()) {
                if (!StringUtils.isNullOrEmpty(item.getMovieFilePath())) {
                    String extractedXml = MetadataUtils.extractXmlFromMp4(
                            new File(item.getMovieFilePath()).getAbsolutePath());
                    if (!StringUtils.isNullOrEmpty(extractedXml)) {
                        // NLFT clips use the total size across all their files, while other clips
                        // use getFileSize().
                        mFileSize = item.getTotalFileSize() + "MB";
                        XmlData xmlData = XmlDataParser.parseString(extractedXml);
                        String creationDate = xmlData.getRootElement().getElement("CreationDate")
                                .getAttributeValue("value");
                        try {
                            // The CreationDate value must be an ISO-8601 date-time with an offset;
                            // it is shown as year/month/day with slashes. A value that fails to
                            // parse is logged and shown as an empty string.
                            mCreationDate = OffsetDateTime.parse(creationDate)
                                    .format(DateTimeFormatter.ofPattern("yyyy/MM/dd",
                                            Locale.getDefault()));
                        } catch (final DateTimeParseException e) {
                            logger.warn(e.getMessage(), e);
                            mCreationDate = "";
                        }
                        String fps = "";
                        XmlData.Element videoFormatElement = xmlData.getRootElement()
                                .getElement("VideoFormat");
                        // Without a VideoFormat element, fps stays empty, and the duration check
                        // further down leaves mDuration null.
                        if (videoFormatElement != null) {
                            fps = videoFormatElement.getElement("VideoFrame").getAttributeValue(
                                    "formatFps");
                        }

                        // NLFTクリップの尺を算出する
                        long totalDuration = 0;
                        // The total adds up the Duration value of each chunk file that has a path
                        // and extractable XML; chunks without these are skipped. For example,
                        // chunks with durations 300 and 450 give 750.
                        List<NlftClipFileData> nlftClipFileDataList =
                                item.getNLFTClipData().getNLFTClipFileDataList();
                        for (NlftClipFileData nlftClipFileData : nlftClipFileDataList) {
                            if (!StringUtils.isNullOrEmpty(nlftClipFileData.getMovieFilePath())) {
                                String xml = MetadataUtils.extractXmlFromMp4(
                                        new File(nlftClipFileData.getMovieFilePath()).getAbsolutePath());
                                if (!StringUtils.isNullOrEmpty(xml)) {
                                    XmlData nlftXmlData = XmlDataParser.parseString(xml);
                                    // A Duration value that is not a whole number throws
                                    // NumberFormatException out of the constructor.
                                    long dur = Long.parseLong(
                                            nlftXmlData.getRootElement().getElement("Duration")
                                            .getAttributeValue("value"));
                                    totalDuration += dur;
                                }
                            }
                        }

                        // On this path a missing fps leaves mDuration null, while the non-NLFT
                        // path below sets it to an empty string.
                        if (!StringUtils.isNullOrEmpty(fps)) {
                            TimeCode currentTimeCode = new TimeCode(fps,
                                    String.valueOf(totalDuration));
                            currentTimeCode.setMillis(currentTimeCode.getMillis());
                            mDuration = currentTimeCode.getCurrentLengthTimeCode();
                        }
                    }
                }
            } else {
                // Other clips take their date, frame rate and duration from the getters of the
                // item's own XML instead of extracting it from the movie file.
                String xmlCreationDate = item.getCreationDateFromXml();
                try {
                    mCreationDate = OffsetDateTime.parse(xmlCreationDate)
                            .format(DateTimeFormatter.ofPattern("yyyy/MM/dd",
                                            Locale.getDefault()));
                } catch (DateTimeParseException e) {
                    logger.warn(e.getMessage(), e);
                    mCreationDate = "";
                }

                // The frame rate and the duration are passed to TimeCode as strings, and the
                // duration is rendered as a length timecode.
                if (!StringUtils.isNullOrEmpty(item.getFpsFromXml())) {
                    final TimeCode clipTimeCode = new TimeCode(item.getFpsFromXml(),
                            String.valueOf(item.getDurFromXml()));
                    clipTimeCode.setMillis(clipTimeCode.getMillis());
                    mDuration = clipTimeCode.getCurrentLengthTimeCode();

                } else {
                    mDuration = "";
                }

                mFileSize = item.getFileSize() + "MB";
            }
        }

        /**
         * Builds a row from server metadata. Each getMeta(...) result is dereferenced directly, so
         * the fileName, lastUpdate, duration, fileSize and type entries must all be present. A
         * lastUpdate that is not an ISO offset date-time throws DateTimeParseException to the
         * caller, because no catch surrounds it here.
         */
        public ClipData(final PlanningMetaDataMaterialGroup item) {
            final String filepath = item.getMeta("fileName").getContent();
            // The name is the part after the last separator, up to the last dot. With "/" as
            // separator, "clips/A001C002.MP4" gives pos1 6 and pos2 14, so the name is "A001C002".
            // For "dir.v/clip" the dot lies before pos1, so the name runs to the end: "clip".
            final int pos1 = filepath.lastIndexOf(File.separator) + 1;
            final int pos2 = filepath.lastIndexOf('.');
            mClipName =
                    filepath.substring(pos1 < 0 ? 0 : pos1, pos2 < pos1 ? filepath.length() : pos2);
            mUmid = item.getUmidRef();
            final OffsetDateTime lastUpdate =
                    OffsetDateTime.parse(item.getMeta("lastUpdate").getContent());
            mCreationDate = lastUpdate.format(
                    DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.getDefault()));
            // The duration string is shown exactly as stored, with no timecode conversion.
            mDuration = item.getMeta("duration").getContent();
            // Converts bytes to MiB with two decimals, rounded up. 1572864 bytes gives "1.50MB",
            // and 1048577 bytes gives "1.01MB".
            mFileSize = new BigDecimal(item.getMeta("fileSize").getContent()).divide(
                            new BigDecimal("1048576"), 2, BigDecimal.ROUND_CEILING)
                    .toPlainString() + "MB";
            final String type = item.getMeta("type").getContent();
            // A proxy without a UMID becomes STORE_APP_CLIP, which gets no badge when bound. A
            // "chunk" sets only the NLFT flag and leaves the type null. Any other type string sets
            // neither.
            if ("proxy".equals(type)) {
                if (StringUtils.isNullOrEmpty(mUmid)) {
                    mClipDataType = ClipDataType.STORE_APP_CLIP;
                } else {
                    mClipDataType = ClipDataType.STORE_PROXY_CLIP;
                }
            } else if ("hires".equals(type)) {
                mClipDataType = ClipDataType.STORE_MAIN_CLIP;
            } else if ("chunk".equals(type)) {
                mNLFTClip = true;
            }
            // Rows built from server metadata always show the uploaded label.
            mUploaded = true;
        }
    }
}
