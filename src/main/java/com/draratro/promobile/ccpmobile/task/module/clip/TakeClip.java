/*
 * Models a take made of several chunk clips, built from a take material's metadata. createNewClip
 * first pulls one clip from the caller's clip list for each component UMID. If any component has
 * no match, no take is built and the list gets the pulled clips back. The take's URI, transfer
 * list and metadata come from the take material and its UMID from the first chunk, while the
 * descriptive getters read from that first chunk. isTakeClipMaterial decides beforehand whether a
 * material qualifies, by looking up its first MP4 component's UMID among the profile's materials.
 */
package com.draratro.promobile.ccpmobile.task.module.clip;

import com.draratro.promobile.ccpmobile.common.models.mediaprofile.MediaProfile;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.MediaProfile.Material;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.MediaProfile.Material.RelevantInfo;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.MediaProfile.Material.SubEssence;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * TakeClip.
 */
public class TakeClip extends Clip {

    private static final Logger log = LoggerFactory.getLogger(TakeClip.class);

    private static final String TRUE = "true";

    /**
     * Chunk clips in the order of the take's components; index 0 is the main chunk that the
     * getters below read from. The list is stored as given, not copied.
     */
    private List<Clip> mChunkClips;

    /**
     * Variant without a file size; that superclass slot receives null.
     */
    public TakeClip(String clipUri, String nrtMetadataUri, List<String> transferUriList,
            List<String> downloadUriList, String dur, String fps, String status, String umid,
            List<Clip> chunkClips) {
        super(clipUri, nrtMetadataUri, null, transferUriList, null, null, null, null, null, null,
                dur, fps, null, status, null, null, null, umid, null, null, null);
        mChunkClips = chunkClips;
    }

    /**
     * Variant used by createNewClip and copy; it also forwards the file size and passes the TRUE
     * constant into a superclass slot that the other constructor leaves null.
     */
    public TakeClip(String clipUri, String nrtMetadataUri, List<String> transferUriList,
                     List<String> downloadUriList, String dur, String fps, String status, String umid,
                     String fileSize, List<Clip> chunkClips) {
        super(clipUri, nrtMetadataUri, null, transferUriList, null, null,
              null, null, null, fileSize, dur, fps, null, status, null, null, null, umid, null, TRUE, null);
        mChunkClips = chunkClips;
    }

    /**
     * TakeClipを生成します。
     * <P>TakeMetaからTakeClipを生成します。
     * <P>渡すListは全件でなくてもいい。
	 * チャンククリップがない場合はnullを返す。
     *
     * @param root CltClipRoot
     * @param tMeta TakeMeta
     * @param clipList List[Clip];
     * @return TakeClip
     */
    public static TakeClip createNewClip(String root, Material tMeta, List<Clip> clipList) {
        // Runs first because it also takes the matched chunks out of clipList; when it returns
        // null the list has already been restored.
        List<Clip> chunkClipList = extractChunkClipsIfComplete(tMeta, clipList);

        if (chunkClipList == null) {
            log.error("Unable to create TakeClip. Chunk clips not complete.");
            return null;
        }

        String rootUri = tMeta.getUri();
        // Keeps the material URI from its first separator on and prefixes root, e.g. root
        // "/mnt/card" with URI "VOL/Take/T001.xml" gives "/mnt/card/Take/T001.xml".
        final String clipUri =  root + rootUri.substring(rootUri.indexOf(File.separator));
        List<String> transferUriList = getTransferUriList(root, tMeta);
        List<String> downloadUriList = getDownloadUriList(root, tMeta);
        String fileSize = tMeta.getFileSize();
        String muid = tMeta.getUmid();
        // The take reports the UMID of its first chunk rather than the UMID in its own metadata
        // whenever a chunk was found.
        if (chunkClipList.size() != 0) {
            muid = chunkClipList.get(0).getUmid();
        }

        return new TakeClip(clipUri,
                tMeta.getNrtMetaUri(root, null),
                transferUriList,
                downloadUriList,
                tMeta.getDur(),
                tMeta.getFps(),
                tMeta.getStatus(),
                muid,
                fileSize,
                chunkClipList);
    }

    /**
     * すべてのチャンククリップがそろっている場合には清書用クリップを返します。
     * <P>TakeMeta内のUMID指定のチャンククリップがひとつでもない場合、nullを返します。
     *
     * @param tMeta TakeMeta
     * @param clipList List[Clip];
     * @return List[Clip];
     */
    private static List<Clip> extractChunkClipsIfComplete(Material tMeta, List<Clip> clipList) {
        // Matches each component against clipList by case-insensitive UMID, in component order,
        // and removes each match so that one clip cannot serve two components or a later take.
        List<Clip> chunkClipList = new LinkedList<Clip>();
        // Starts false, so a material with no components yields null rather than an empty list.
        boolean isCompleted = false;
        for (SubEssence pMeta : tMeta.getComponentList()) {
            String umidStr = pMeta.getUmid();
            Clip matchingClip = null;
			// A component with a null or empty UMID leaves matchingClip null and so fails the
			// whole take.
			if (!StringUtils.isNullOrEmpty(umidStr)) {
                for (Clip c : clipList) {
                    if (umidStr.equalsIgnoreCase(c.getUmid())) {
						matchingClip = c;
                        break;
                    }
                }
			}

			if ( matchingClip != null ) {
				isCompleted = true;
				chunkClipList.add(matchingClip);
				// Because of this removal, duplicate component UMIDs need duplicate clips; one
				// clip cannot satisfy both.
				clipList.remove(matchingClip);
			} else {
				isCompleted = false;
				break;
			}
        }

        if (isCompleted) {
            return chunkClipList;
        }

        // 揃っていない場合は取り出したクリップを戻してnullを返す
        if (!chunkClipList.isEmpty()) {
            // Restored clips are appended at the end, so the order of the caller's list can change
            // after a failed attempt.
            clipList.addAll(chunkClipList);
        }
        return null;
    }

    private static List<String> getDownloadUriList(String root, Material tMeta) {
        // TakeClipはダウンロード対象を持たない
        return null;
    }

    /**
     * Returns null for an empty chunk list; the callers then fall back to null or false.
     */
    private Clip getMainChunkClip() {
        if (!mChunkClips.isEmpty()) {
            return mChunkClips.get(0);
        }
        return null;
    }

    private static List<String> getTransferUriList(String root, Material tMeta) {
        // Built in a fixed order: the take metadata file for PD-EDL materials, then each XML
        // relevant-info file, then the first MP4 component, all mapped to root the same way as the
        // clip URI. A PD-EDL take with two XML infos and an MP4 component gives four entries.
        List<String> transferUriList = new LinkedList<String>();

        // TakeMetaファイル名を変換し追加する。
        if ("PD-EDL".equalsIgnoreCase(tMeta.getType())) {
            String rootUri = tMeta.getUri();
            transferUriList.add(root + rootUri.substring(rootUri.indexOf(File.separator)));
        }

        // XML以外のRelevantInfoはtransferRilに追加しない
        for (RelevantInfo rInfo : tMeta.getRelevantInfoList()) {
            if ("XML".equals(rInfo.getType())) {
                String rootUri = rInfo.getUri();
                transferUriList.add(root + rootUri.substring(rootUri.indexOf(File.separator)));
            }
        }

        // 「MP4」ならばVideoUri（Main）を追加する
        for (SubEssence pMeta : tMeta.getComponentList()) {

            if ("MP4".equalsIgnoreCase(pMeta.getType())) {
                String rootUri = pMeta.getUri();
                transferUriList.add(root + rootUri.substring(rootUri.indexOf(File.separator)));
                // 1件のみ
                break;
            }
        }
        return transferUriList;
    }

    /**
     * 指定されたマテリアルがTakeClipの用件を満たしているかを返します。
     * @param material material
     * @param profile profile
     * @return true false
     */
    public static boolean isTakeClipMaterial(Material material, MediaProfile profile) {
        // BPAVスタイルではfalse
        if (profile.isBPAVStyle()) {
            return false;
        }

        // 「PD-EDL」以外は無視
        if ("PD-EDL".equalsIgnoreCase(material.getType())) {
            // Only the first MP4 component decides. An empty UMID gives false; otherwise the
            // result is the chunking-record flag of the first profile material with the same UMID
            // (case-insensitive), or false if none matches.
            for (SubEssence pMeta : material.getComponentList()) {

                // 「MP4」かつsubEssenceListのUmidがTakeMetaファイルと一致しているか
                if (!"MP4".equalsIgnoreCase(pMeta.getType())) {
                    continue;
                }

                String umid = pMeta.getUmid();
                if (StringUtils.isNullOrEmpty(umid)) {
                    break;
                }

                // UMIDがセットされている場合のみ、materialList内にUmid一致するMaterialがないか判別
                for (Material sub : profile.getMaterialList()) {
                    if (umid.equalsIgnoreCase(sub.getUmid())) {
                        return sub.isChunkingRec();
                    }
                }
                // 最初の「MP4」のみ判定する
                break;
            }
        }
        return false;
    }

    /**
     * Copies the take with the same URIs, metadata, index and selection state; the copy receives
     * the same chunk list object, so changes to that list show in both.
     */
    @Override
    public Clip copy() {
        Clip result = new TakeClip(mClipUri, mNrtMetadataUri, getTransferUriList(),
                getDownloadUriList(), getDur(), getFps(), getStatus(), getUmid(), getFileSize(), mChunkClips);
        result.setIndex(getIndex());
        result.setSelected(isSelected());
        return result;
    }

    /**
     * Like each delegating getter below, answers from the main chunk and returns null when the
     * take has no chunks.
     */
    @Override
    public String[] getAudioType() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getAudioType();
        }
        return null;
    }

    /**
     * Number of chunks the take was built from, one per component.
     */
    @Override
    public int getChunkClipCount() {
        return mChunkClips.size();
    }

    @Override
    public String getClipUri() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getClipUri();
        }
        return null;
    }

    @Override
    public String getCodec() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getCodec();
        }
        return null;
    }

    @Override
    public String getDateCreated() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getDateCreated();
        }
        return null;
    }

    @Override
    public String getDriveKey() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getDriveKey();
        }
        return null;
    }

    @Override
    public String getFormat() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getFormat();
        }
        return null;
    }

    @Override
    public String getPassword() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getPassword();
        }
        return null;
    }

    @Override
    public String getThumbnailUri() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getThumbnailUri();
        }
        return null;
    }

    @Override
    public String getType() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getType();
        }
        return null;
    }

    @Override
    public String getUserName() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getUserName();
        }
        return null;
    }

    @Override
    public VideoClipType getVideoClipType() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.getVideoClipType();
        }
        return null;
    }

    /**
     * A take itself is not playable; both playable checks return false.
     */
    @Override
    public boolean hasPlayableClip() {
        return false;
    }

    /**
     * chunkClipNameが指定された値で終了するか返します。
     *
     * @param chunkClipName chunkClipName
     * @return true false
     */
    public boolean isChunkClipNameWithSuffix(String chunkClipName) {
        // False for a null or empty suffix or when there are no chunks; otherwise it tests the
        // main chunk's clip name, e.g. suffix "01" matches name "C0001_01".
        boolean result = false;
        if (!StringUtils.isNullOrEmpty(chunkClipName)) {
            Clip mainChunk = getMainChunkClip();
            if (mainChunk != null) {
                result = mainChunk.getClipName().endsWith(chunkClipName);
            }
        }
        return result;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean isTakeClip() {
        return true;
    }

    /**
     * Falls back to false, not null, when there are no chunks.
     */
    @Override
    public boolean isThumbnailUri() {
        Clip mainChunk = getMainChunkClip();
        if (mainChunk != null) {
            return mainChunk.isThumbnailUri();
        }
        return false;
    }
}
