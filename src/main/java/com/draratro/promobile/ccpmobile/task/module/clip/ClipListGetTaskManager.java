/*
 * Builds the clip lists shown for each drive by reading the drive's media profile XML through
 * AppSettings. It turns the profile's materials into HighRes and Proxy Clip lists and stores them
 * in a map the caller supplies, under the key drive type + drive id. A drive that is unmounted,
 * has no profile path or fails to load gets a null entry. After all drives are read,
 * improveIntelligenceForHiRes copies thumbnail, date and file size from matching proxy clips onto
 * the HighRes clips. getClipList and getClipListPtpIp are the two entry points; the PTP/IP path
 * also adds sub-clips for proxy essences and can build a thumbnail path when the profile gives
 * none. When one profile string holds several XML documents, the one with the latest createdAt is
 * used.
 */
package com.draratro.promobile.ccpmobile.task.module.clip;

import app.camera.GlobalData;

import connection.AppSettings;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.DeviceInfo;
import com.draratro.promobile.ccpmobile.common.models.ProxyNrtMetaInfo;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.MediaProfile;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Clip list getter task manager class.
 */
public class ClipListGetTaskManager {

    private static final Logger log = LoggerFactory.getLogger(ClipListGetTaskManager.class);

    /**
     * Returned by getInstance; the class has no mutable fields, so callers share nothing through
     * it except the map they pass in.
     */
    private static final ClipListGetTaskManager INSTANCE = new ClipListGetTaskManager();

    // Slot
    private static final String SLOT_A = "slota";
    /**
     * improveIntelligenceForHiRes matches these against the clip map keys with a case-sensitive
     * contains, so a key only lands in a slot bucket if it holds these exact lower-case letters.
     */
    private static final String SLOT_B = "slotb";

    // SD
    private static final String SD = "sd";

    /**
     * Compared with VideoClipType.toString(), so they must equal the string form of the HighRes
     * and Proxy constants for the bucketing to match anything.
     */
    private static final String HIGH_RES = "HighRes";
    private static final String PROXY = "Proxy";

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private ClipListGetTaskManager() {
        // do nothing
    }

    /**
     * get Media Profile xml tag offset.
     *
     * @param mxfString MediaProfile String
     * @return Array of MediaProfile offset
     */
    private List<Integer> checkMediaProfile(String mxfString) {
        // Each XML declaration marks the start of one document, so the offsets found here split a
        // string that joins several media profiles end to end.
        final String searchKey = "<?xml"; // search key
        List<Integer> offsetList = new ArrayList<>(); // return value
        int offSet = 0;

        if (mxfString != null) {
            int dataLength = mxfString.length();
            // A null input returns an empty list; the guard stops once fewer characters remain
            // than the key is long. For "<?xml a<?xml b" the result is [0, 7].
            while (dataLength >= offSet + searchKey.length()) {
                int index = mxfString.indexOf(searchKey, offSet);
                if (index == -1) {
                    break;
                }
                offsetList.add(index);
                // Resuming just past the match keeps a declaration from being found twice; matches
                // never overlap.
                offSet = index + searchKey.length();
            }
        }
        return offsetList;
    }

    /**
     * make vlip list.
     *
     * @param driveInfoList drive information list
     * @param clipListMap   clip list
     * @param appSettings   AppSettings class
     * @return clip list
     */

    private Map<String, Map<Clip.VideoClipType, List<Clip>>> getData(
            List<DeviceInfo.DriveInfo> driveInfoList,
            Map<String, Map<Clip.VideoClipType, List<Clip>>> clipListMap, AppSettings appSettings) {

        // Each drive adds exactly one entry to clipListMap, either a clip map or null, so the map
        // lists every drive passed in.
        for (DeviceInfo.DriveInfo info : driveInfoList) {
            String mediaProPath = "";
            // Unmounted drives keep the empty path and fall into the else branch below, which
            // records a null entry.
            if (info != null && info.isMounted()) {
                mediaProPath = info.getMediaProfileUri(); // MediaPro Full path
            }
            String slotName = info.getId(); // SlotA/ SlotB
            String cardNo = info.getType(); // Sd/SxS

            if (!StringUtils.isNullOrEmpty(mediaProPath)) {
                try {
                    // get MediaProFile
                    log.info("getData() mediaPro url={}", mediaProPath);
                    // Every failure from here to the end of the try, whether reading, parsing or a
                    // bad path, is caught below and leaves a null entry for this drive only; the
                    // other drives are still processed.
                    String mediaProXml = appSettings.readContent(mediaProPath);
                    log.info("getData() mediaPro data={}", mediaProXml);
                    // The whole string is parsed first; that result stands only when a single XML
                    // declaration is found.
                    MediaProfile currentMediaProfile = new MediaProfile(XmlDataParser.parseString(mediaProXml));

                    List<Integer> mediaProfileInfoList = checkMediaProfile(mediaProXml);
                    // With two or more declarations, the profile with the latest createdAt
                    // replaces the one parsed from the whole string.
                    if (mediaProfileInfoList.size() > 1) {
                        // more than one MediaPro file
                        currentMediaProfile = getMediaProFileWithCreatedAt(mediaProfileInfoList, mediaProXml);
                    }
                    // Keeps the directory part of the path, so "/a/b/MEDIAPRO.XML" gives "/a/b". A
                    // path without a separator makes lastIndexOf return -1, and substring then
                    // throws, which the catch turns into a null entry.
                    String mediaProfileRootPath = mediaProPath.substring(
                            0,
                            mediaProPath.lastIndexOf(File.separator));
                    currentMediaProfile.setMediaProfileRootPath(mediaProfileRootPath);

                    // The drive type is passed as vType and "-" as suffix; createClipList returns
                    // both a HighRes and a Proxy key.
                    Map<Clip.VideoClipType, List<Clip>> clipListInfo = createClipList(cardNo, appSettings
                            .getHostName(), appSettings.getPortString(), mediaProPath, currentMediaProfile, "-");

                    // Each list is copied into a new ArrayList, so the stored lists are separate
                    // from the ones createClipList built, while the Clip objects themselves are
                    // shared.
                    Map<Clip.VideoClipType, List<Clip>> newClipListInfo = new HashMap<>();
                    for (Map.Entry<Clip.VideoClipType, List<Clip>> listInfo : clipListInfo.entrySet()) {
                        List<Clip> clipList = new ArrayList<>();
                        for (Clip clip : listInfo.getValue()) {
                            log.info(cardNo + " type = " + listInfo.getKey() + " clip = " + clip);
                            clipList.add(clip);
                        }
                        newClipListInfo.put(listInfo.getKey(), clipList);
                    }
                    // The key is type followed by id: if getType gives "sd" and getId gives
                    // "slota", the key is "sdslota". improveIntelligenceForHiRes would file that
                    // key under SD, because the SD test comes first.
                    clipListMap.put(cardNo + slotName, newClipListInfo);
                } catch (Exception e) {
                    log.warn(e.getMessage(), e);
                    // A null value marks a drive with no usable clips; anything that reads
                    // clipListMap must check for it, as improveIntelligenceForHiRes does.
                    clipListMap.put(cardNo + slotName, null);
                }
            } else {
                // MediaPro.xml is'nt found
                log.info(cardNo + " is empty.");
                clipListMap.put(cardNo + slotName, null);
            }
        }
        // Runs over the whole map, including entries the caller placed in it before this call, so
        // HighRes clips of earlier drives are updated again too.
        improveIntelligenceForHiRes(clipListMap);
        return clipListMap;
    }

    /**
     * make vlip list by PTP/IP.
     *
     * @param deviceInfo Device Info.
     * @param clipListMap   clip list
     * @param appSettings   AppSettings class
     * @return clip list
     */

    private Map<String, Map<Clip.VideoClipType, List<Clip>>> getDataPtpIp(
            DeviceInfo deviceInfo, Map<String, Map<Clip.VideoClipType, List<Clip>>> clipListMap, AppSettings appSettings) {

        // Same flow as getData, but the drives come from deviceInfo, and each DriveInfo is handed
        // on so that proxy essences can become sub-clips.
        List<DeviceInfo.DriveInfo> driveInfoList = deviceInfo.getDriveces();
        for (DeviceInfo.DriveInfo info : driveInfoList) {
            String mediaProPath = "";
            if (info != null && info.isMounted()) {
                mediaProPath = info.getMediaProfileUri(); // MediaPro Full path
            }
            String slotName = info.getId(); // SlotA/ SlotB
            String cardNo = info.getType(); // Sd/SxS

            if (!StringUtils.isNullOrEmpty(mediaProPath)) {
                try {
                    // get MediaProFile
                    log.info("getDataPtpIp() mediaPro url={}", mediaProPath);
                    // As in getData, any exception inside this try only nulls this drive's entry.
                    String mediaProXml = appSettings.readContent(mediaProPath);
                    log.info("getDataPtpIp() mediaPro data={}", mediaProXml);
                    MediaProfile currentMediaProfile = new MediaProfile(XmlDataParser.parseString(mediaProXml));

                    List<Integer> mediaProfileInfoList = checkMediaProfile(mediaProXml);
                    if (mediaProfileInfoList.size() > 1) {
                        // more than one MediaPro file
                        currentMediaProfile = getMediaProFileWithCreatedAt(mediaProfileInfoList, mediaProXml);
                    }
                    // Directory of the profile file; with no separator in the path this throws and
                    // the drive gets a null entry.
                    String mediaProfileRootPath = mediaProPath.substring(
                            0,
                            mediaProPath.lastIndexOf(File.separator));
                    currentMediaProfile.setMediaProfileRootPath(mediaProfileRootPath);

                    // Unlike getData, the DriveInfo is passed so that sub-clip NRT paths can use
                    // its ProxyNrtMetaInfo.
                    Map<Clip.VideoClipType, List<Clip>> clipListInfo = createClipListPtpIp(info, cardNo, appSettings
                            .getHostName(), appSettings.getPortString(), mediaProPath, currentMediaProfile, "-");

                    Map<Clip.VideoClipType, List<Clip>> newClipListInfo = new HashMap<>();
                    for (Map.Entry<Clip.VideoClipType, List<Clip>> listInfo : clipListInfo.entrySet()) {
                        List<Clip> clipList = new ArrayList<>();
                        for (Clip clip : listInfo.getValue()) {
                            log.info(cardNo + " type = " + listInfo.getKey() + " clip = " + clip);
                            clipList.add(clip);
                        }
                        newClipListInfo.put(listInfo.getKey(), clipList);
                    }
                    // Same key rule as getData: drive type + drive id.
                    clipListMap.put(cardNo + slotName, newClipListInfo);
                } catch (Exception e) {
                    log.warn(e.getMessage(), e);
                    clipListMap.put(cardNo + slotName, null);
                }
            } else {
                // MediaPro.xml is'nt found
                log.info(cardNo + " is empty.");
                clipListMap.put(cardNo + slotName, null);
            }
        }
        // Runs after every drive is in the map, so a HighRes clip can find its proxy on another
        // drive's SD entry.
        improveIntelligenceForHiRes(clipListMap);
        return clipListMap;
    }

    /**
     * Returns a singleton instance.
     *
     * @return instance of ClipListGetTaskManager class
     */
    public static ClipListGetTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Gets MediaProFile which has the lastest createdAt time.
     *
     * @param mediaProInfo Information of MediaPro file's offset
     * @param xmlRawData   xml File data
     * @return MediaPro Information
     * @throws ParseException java.text ParseException
     */
    private MediaProfile getMediaProFileWithCreatedAt(List<Integer> mediaProInfo, String xmlRawData) throws
            ParseException {

        // Each offset starts a slice that ends at the next offset; the last slice runs to the end
        // of the string. Each slice is parsed as its own profile.
        MediaProfile resultMediaProfile = null;
        Date resultDate = null;
        for (int i = 0; i < mediaProInfo.size(); i++) {
            String xmlData = xmlRawData.substring(mediaProInfo.get(i));
            int nextIndex = i + 1;

            if (nextIndex < mediaProInfo.size()) {
                xmlData = xmlRawData.substring(
                        mediaProInfo.get(i),
                        mediaProInfo.get(nextIndex));
            }
            MediaProfile currentMediaProfile = new MediaProfile(XmlDataParser.parseString(xmlData));
            String createdAt = currentMediaProfile.getMMediaProfile().getRootElement()
                    .getAttributeValue("createdAt");
            // The pattern expects an offset such as +0900 after the seconds. A value it can't
            // parse throws ParseException, which fails the whole drive in the caller. A new
            // formatter is built on each pass.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(createdAt);

            // The first slice seeds the result, so an input with one offset returns that slice's
            // profile.
            if (resultDate == null) {
                resultDate = date;
                resultMediaProfile = currentMediaProfile;
            }

            // Only a strictly later date replaces the result, so on equal dates the earlier slice
            // wins. For dates 10:00, 12:00, 12:00 the second slice is returned.
            if (resultDate != null && resultDate.compareTo(date) < 0) {
                resultDate = date;
                resultMediaProfile = currentMediaProfile;
            }
        }
        log.debug("getMediaProFileWithCreatedAt() currentMediaProfile={}", resultMediaProfile);
        return resultMediaProfile;
    }

    /**
     * Returns the first proxy whose URI contains the HighRes clip's name. If none matches it
     * returns the given clip itself, which callers detect by comparing identity.
     */
    private static Clip getProxyClipByHiRes(Clip clip, List<Clip> allProxyClipList) {
        Clip tmp = clip;
        for (Clip clipPro : allProxyClipList) {

            String clipName = clip.getClipName();
            // A plain substring test: a clip named A001 matches a proxy URI such as /x/A001P.MP4.
            if (clipPro.getClipUri().contains(clipName)) {
                tmp = clipPro;
                return tmp;
            }
        }
        return tmp;
    }

    /**
     * Returns "" unless the drive has ProxyNrtMetaInfo that reports a target media file; otherwise
     * it builds a path from the essence URI's parent directory and file name.
     */
    private String getProxyNrtDummyAbsolutePath(DeviceInfo.DriveInfo info, String dirFullPath, String uri, boolean addInternalDatabase){
        if(info != null){
            ProxyNrtMetaInfo proxyNrtMetaInfo = info.getProxyNrtMetaInfo();
            if(proxyNrtMetaInfo != null && proxyNrtMetaInfo.isTargetMediaFile()){
                File file = new File(uri);
                String parentPath = file.getParent();
                // Only the dot is removed, so "./Sub" becomes "/Sub", ready to be appended to a
                // directory.
                if(parentPath.startsWith("./")){
                    parentPath = parentPath.substring(1);
                }

                if(!addInternalDatabase){
                    // With addInternalDatabase false the profile directory is prepended: "/m" +
                    // "/Sub" gives "/m/Sub".
                    parentPath = dirFullPath + parentPath;
                }

                return proxyNrtMetaInfo.getDirectoryFullPath(parentPath, file.getName());
            }
        }

        return "";
    }

    /**
     * For HiRes data, update the HiRes clip taken time,filesize and thumbnailUri in Low Res
     * clip through Low Res clip info.
     *
     * @param clipMapList: clip list info.
     */
    public static void improveIntelligenceForHiRes(Map<String, Map<Clip.VideoClipType, List<Clip>>> clipMapList) {
        // Store all SD Proxy,HighRes Clip list.
        List<Clip> proxyListAtSlotSD = new ArrayList<>();
        // The first pass gathers proxy and HighRes clips into buckets by key. The second pass can
        // then look up proxies from any drive, whatever order the map yields its entries in.
        List<Clip> highResListAtSlotSD = new ArrayList<>();
        // Store all SLOTA Proxy,HighRes Clip list.
        List<Clip> proxyListAtSlotA = new ArrayList<>();
        List<Clip> highResListAtSlotA = new ArrayList<>();
        // Store all SLOTB Proxy,HighRes Clip list.
        List<Clip> proxyListAtSlotB = new ArrayList<>();
        List<Clip> highResListAtSlotB = new ArrayList<>();
        // Get all Clip info from clipList.
        for (Map.Entry<String, Map<Clip.VideoClipType, List<Clip>>> maplistEntry : clipMapList.entrySet()) {
            // record the SlotName
            String maplistKey = maplistEntry.getKey();
            log.debug("###### slotName is ######" + maplistKey);
            // Notice: there is possibility to get empty list with value null
            if (maplistEntry.getValue() == null) {
                // Null entries come from drives that were empty or failed to load.
                continue;
            }
            // record all kind of clip information
            for (Map.Entry<Clip.VideoClipType, List<Clip>> clipInfolistEntry :
                    maplistEntry.getValue().entrySet()) {
                log.debug("###### clipType key is ######" + clipInfolistEntry.getKey());
                // add all proxy clip info list to proxyListAtSlotSD for SD slot
                if (maplistKey.contains(SD) && clipInfolistEntry.getKey().toString().equals(PROXY)) {
                    // The SD tests come before the slot tests, so a key that contains both "sd"
                    // and "slota" or "slotb" always goes to an SD bucket.
                    proxyListAtSlotSD.addAll(clipInfolistEntry.getValue());
                }
                // add all highRes clip info list to highResListAtSlotSD for SD slot
                else if (maplistKey.contains(SD) && clipInfolistEntry.getKey().toString()
                        .equals(HIGH_RES)) {
                    highResListAtSlotSD.addAll(clipInfolistEntry.getValue());
                }
                // add all proxy clip info list to proxyListAtSlotA for SlotA
                else if (maplistKey.contains(SLOT_A) && clipInfolistEntry.getKey().toString()
                        .equals(PROXY)) {
                    proxyListAtSlotA.addAll(clipInfolistEntry.getValue());
                }
                // add all highRes clip info list to highResListAtSlotA for SlotA
                else if (maplistKey.contains(SLOT_A) && clipInfolistEntry.getKey().toString()
                        .equals(HIGH_RES)) {
                    highResListAtSlotA.addAll(clipInfolistEntry.getValue());
                }
                // add all proxy clip info list to proxyListAtSlotB for SlotB
                else if (maplistKey.contains(SLOT_B) && clipInfolistEntry.getKey().toString()
                        .equals(PROXY)) {
                    proxyListAtSlotB.addAll(clipInfolistEntry.getValue());
                }
                // add all highRes clip info list to highResListAtSlotB for SlotB
                else if (maplistKey.contains(SLOT_B) && clipInfolistEntry.getKey().toString()
                        .equals(HIGH_RES)) {
                    highResListAtSlotB.addAll(clipInfolistEntry.getValue());
                }
            }
        }
        // Update the highRes clips only after every proxy clip has been collected.
        for (Map.Entry<String, Map<Clip.VideoClipType, List<Clip>>> maplistEntry : clipMapList.entrySet()) {
            // The second pass changes Clip objects in place; it adds or removes no list entries.
            if (maplistEntry.getValue() == null) {
                continue;
            }
            for (Map.Entry<Clip.VideoClipType, List<Clip>> clipInfolistEntry :
                    maplistEntry.getValue().entrySet()) {
                //get clip info from List<Clip> and set the taken time,file size and thumbnailUri
                //from proxy clip list to highRes clip list
                for (Clip clip : clipInfolistEntry.getValue()) {
                    log.debug("###### clip value is ######" + clip.toString());
                    // The clip's own VideoClipType decides, not the list key, so a HighRes clip
                    // stored under any key is updated.
                    if (clip.getVideoClipType() == Clip.VideoClipType.HighRes) {
                        // The proxies of the clip's own drive first, then those of the SD slot.
                        Clip lastProxyClip = getProxyClipByHiRes(clip,
                                maplistEntry.getValue().getOrDefault(Clip.VideoClipType.Proxy, proxyListAtSlotSD));
                        // No match among the drive's own Proxy list (or, when that key is absent,
                        // the SD proxies) leads to a search of all SD proxies. If that also fails,
                        // the clip gets its own values back and stays unchanged.
                        if (lastProxyClip == clip) {
                            lastProxyClip = getProxyClipByHiRes(clip, proxyListAtSlotSD);
                        }
                        // For example, if a HighRes clip named A001 matches an SD proxy at
                        // /x/A001P.MP4, that proxy's thumbnail, creation date and file size
                        // overwrite the HighRes clip's values.
                        clip.setThumbnailUri(lastProxyClip.getThumbnailUri());
                        clip.setDateCreated(lastProxyClip.getDateCreated());
                        clip.setFileSize(lastProxyClip.getFileSize());
                    }
                }
            }
        }
    }


    /**
     * create SUB CLIPS with MATERIAL.
     *  @param vType                 vType.
     * @param hostName              hostName.
     * @param portString             portString
     * @param suffix                 clip date.
     * @param material              clip material.
     * @param mediaProFileDir       mediaPro file path
     * @param strThumbnailUri     thumbnail Uri.
     * @param subClipList           sub clip list.
     */
    private void tryToAddSubClips(
            DeviceInfo.DriveInfo driveInfo,
            String vType,
            String hostName,
            String portString,
            String suffix,
            MediaProfile.Material material,
            String mediaProFileDir,
            String strThumbnailUri,
            List<Clip> subClipList) {

        // Stores real data path (value is current or path settings) + Essence (uri value)
        String path;

        // Also create subClip for ProxyEssence
        for (MediaProfile.Material.ProxyEssence proxyEssence : material.getProxyList()) {
            // Each proxy essence of the material becomes its own Proxy clip, appended to the list
            // the caller passes in.
            String uri = proxyEssence.getUri();
            String type = getClipType(proxyEssence.getType());
            String proxyEssenceVideoType = proxyEssence.getVideoType();
            // Essences missing a URI, a known container type or a video type, or whose video type
            // is not a proxy type, are skipped silently.
            if (uri != null && type != null && proxyEssenceVideoType != null && Clip.isProxyClip(proxyEssenceVideoType)) {
                // The essence URI from its first separator on is appended to the profile
                // directory: with dir "/m" and uri "./Sub/X.MP4" the path is "/m/Sub/X.MP4". A URI
                // without a separator makes substring(-1) throw.
                path = mediaProFileDir + uri.substring(uri.indexOf(File.separator));
                // Both values come from the same arguments and are "" when the drive has no
                // matching ProxyNrtMetaInfo.
                String dummyProxyNrtPath = getProxyNrtDummyAbsolutePath(driveInfo, mediaProFileDir, uri, false);
                String dummyTransferProxyNrtPath = getProxyNrtDummyAbsolutePath(driveInfo, mediaProFileDir, uri, false);
                String dur = proxyEssence.getDur();
                // An essence without its own duration uses the material's; fps below follows the
                // same rule.
                if (StringUtils.isNullOrEmpty(dur)) {
                    dur = material.getDur();
                }
                String fps = proxyEssence.getFps();
                if (StringUtils.isNullOrEmpty(fps)) {
                    fps = material.getFps();
                }
                // The sub-clip shares the parent's thumbnail; it is always typed Proxy and gets
                // null as its last argument.
                Clip subClip = new Clip(
                        path,
                        dummyProxyNrtPath,
                        strThumbnailUri,
                        proxyEssence.getTransferUriList(mediaProFileDir, dummyTransferProxyNrtPath, false),
                        proxyEssence.getDownloadUriList(mediaProFileDir, dummyProxyNrtPath),
                        vType,
                        hostName,
                        portString,
                        suffix,
                        dur,
                        fps,
                        type,
                        proxyEssence.getStatus(),
                        proxyEssence.getMaterialType(suffix),
                        proxyEssence.getCodec(suffix),
                        proxyEssence.getAudioType(),
                        proxyEssence.getUmid(),
                        Clip.VideoClipType.Proxy,
                        null
                );

                // The index is the clip's position in the shared list, so it continues the
                // numbering after the proxy clips already added.
                subClip.setIndex(subClipList.size());
                subClipList.add(subClip);
            }
        }
    }

    /**
     * create Clip List.
     *  @param vType                 vType.
     * @param hostName              hostName.
     * @param portString             portString
     * @param mediaProPath          mediaPro file path
     * @param mediaProfile          MediaPro file data
     * @param suffix                 clip date.
     */
    protected final Map<Clip.VideoClipType, List<Clip>> createClipList(
            String vType,
            String hostName,
            String portString,
            String mediaProPath,
            MediaProfile mediaProfile,
            String suffix) {
        // Stores HI_RES clips
        List<Clip> hiResList = new LinkedList<>();
        // Stores Proxy clips
        List<Clip> proxyList = new LinkedList<>();
        // Stores chunk clips
        List<Clip> chunkClipList = new LinkedList<>();

        // Stores takeClips that may contain chunk clips. take clip material list.
        List<MediaProfile.Material> takeClipList = new LinkedList<>();

        // Stores real data path (value is current or path settings) + essence (uri value)
        String path;
        // Directory containing MediaPro.xml
        String mediaProFileDir =
                mediaProPath.substring(0, mediaProPath.lastIndexOf(File.separator));

        // Take-clip materials are set aside and handled only after every other material. At that
        // point every chunk clip has been collected for TakeClip.createNewClip.
        for (MediaProfile.Material material : mediaProfile.getMaterialList()) {
            if(TakeClip.isTakeClipMaterial(material, mediaProfile)) {
                takeClipList.add(material);
                continue;
            }

            // The URI, type and video type come from the material itself unless its type is not
            // one getClipType accepts.
            String uri = material.getUri();
            String type = getClipType(material.getType());
            String videoType = material.getVideoType();
            // Unknown material type: take the values of the last component essence
            if (type == null) {
                // When the material's own type is unknown, each component overwrites all three
                // values, so the last component's values are used. A material with no components
                // keeps its null type and is dropped below.
                for (MediaProfile.Material.SubEssence subEssence : material.getComponentList()) {
                    uri = subEssence.getUri();
                    type = getClipType(subEssence.getType());
                    videoType = subEssence.getVideoType();
                }
            }

            // Materials still missing a URI, type or video type make no clip and leave no trace in
            // the log.
            if (uri != null && type != null && videoType != null) {
                // Same path rule as for sub-clips: the profile directory plus the URI from its
                // first separator.
                path = mediaProFileDir + uri.substring(uri.indexOf(File.separator));
                String strThumbnailUri = null;
                // Every relevant-info URI is resolved, but only JPG entries are used, and the last
                // JPG wins. The thumbnail stays null when there is none.
                for (MediaProfile.Material.RelevantInfo relevantInfo : material.getRelevantInfoList()) {
                    String relevantUri = relevantInfo.getUri();
                    String strFullUri = mediaProFileDir + relevantUri.substring(relevantUri.indexOf(File.separator));
                    if (relevantInfo.getType().equals("JPG")) {
                        strThumbnailUri = strFullUri;
                    }
                }
                // The clip's video type decides below whether it goes into the Proxy list or the
                // HighRes list.
                Clip.VideoClipType clipType = Clip.getVideoClipType(videoType);
                Clip newClip = new Clip(
                        path,
                        material.getNrtMetaUri(mediaProFileDir, null),
                        strThumbnailUri,
                        material.getTransferUriList(mediaProFileDir, false),
                        material.getDownloadUriList(mediaProFileDir),
                        vType,
                        hostName,
                        portString,
                        material.getDate(),
                        material.getFileSize(),
                        material.getDur(),
                        material.getFps(),
                        type,
                        material.getStatus(),
                        material.getMaterialType(suffix),
                        material.getCodec(suffix),
                        material.getAudioType(),
                        material.getUmid(),
                        clipType,
                        material.getChunkingRec(),
                        mediaProfile
                );

                // Chunk clips go into no returned list; they are only offered to createNewClip for
                // the take clips.
                if(newClip.isChunkClip()){
                    // Not addable into clip list, separate saved
                    chunkClipList.add(newClip);

                } else {
                    // Any video clip type other than Proxy goes into the HighRes list.
                    if (clipType == Clip.VideoClipType.Proxy) {
                        newClip.setIndex(proxyList.size());
                        proxyList.add(newClip);
                    } else {
                        // Indices in each list run 0, 1, 2… in order of insertion.
                        newClip.setIndex(hiResList.size());
                        hiResList.add(newClip);
                    }
                }
            }
        }

        // Get clip from takeClipList.
        for (MediaProfile.Material takeMaterial : takeClipList) {
            // Take clips always come last in the Proxy list, after every ordinary proxy, and are
            // indexed to continue that list.
            Clip newClip = TakeClip.createNewClip(mediaProFileDir, takeMaterial, chunkClipList);

            // unchunked item is still addable into clip list
            if (newClip != null) {
                newClip.setIndex(proxyList.size());
                proxyList.add(newClip);
            }
        }

        // Error clue for invalid chunk clip
        for (Clip chunkClip : chunkClipList) {
            // Any non-null entry still in chunkClipList at this point is only logged; the list is
            // not returned.
            if(chunkClip != null){
                log.error("Unable to display ChunkClip[{}].", chunkClip.getClipName());
            }
        }

        // Both keys are always present, possibly with empty lists, which is why the getOrDefault
        // fallback in improveIntelligenceForHiRes never applies to these maps.
        Map<Clip.VideoClipType, List<Clip>> map = new HashMap<>();
        map.put(Clip.VideoClipType.HighRes,hiResList);
        map.put(Clip.VideoClipType.Proxy,proxyList);
        return map;
    }

    /**
     * create Clip List using PTP/IP.
     * @param driveInfo             drive information.
     *
     * @param vType                 vType.
     * @param hostName              hostName.
     * @param portString             portString
     * @param mediaProPath          mediaPro file path
     * @param mediaProfile          MediaPro file data
     * @param suffix                 clip date.
     */
    protected final Map<Clip.VideoClipType, List<Clip>> createClipListPtpIp(
            DeviceInfo.DriveInfo driveInfo,
            String vType,
            String hostName,
            String portString,
            String mediaProPath,
            MediaProfile mediaProfile,
            String suffix) {
        // Stores HI_RES clips
        List<Clip> hiResList = new LinkedList<>();
        // Stores Proxy clips
        List<Clip> proxyList = new LinkedList<>();
        // Stores chunk clips
        List<Clip> chunkClipList = new LinkedList<>();

        // Stores takeClips that may contain chunk clips. take clip material list.
        List<MediaProfile.Material> takeClipList = new LinkedList<>();

        // Stores real data path (value is current or path settings) + essence (uri value)
        String path;
        // Directory containing MediaPro.xml
        String mediaProFileDir =
                mediaProPath.substring(0, mediaProPath.lastIndexOf(File.separator));

        // if model is losgatos thumbnail has same name JPG.
        final String LOSGATOS_MODEL_NAME = (String) GlobalData
                .getData(Key.DEVICE_MODEL_NAME, "");
        // Worked out once per call from the model name stored in GlobalData; an absent name is
        // passed as "".
        boolean isLosgaroModel = DeviceInfoListGetter.getDeviceInfoList()
                .isLosgatosModelName(LOSGATOS_MODEL_NAME);

        // Same material handling as createClipList, plus a thumbnail fallback and proxy-essence
        // sub-clips.
        for (MediaProfile.Material material : mediaProfile.getMaterialList()) {
            if(TakeClip.isTakeClipMaterial(material, mediaProfile)) {
                takeClipList.add(material);
                continue;
            }

            String uri = material.getUri();
            String type = getClipType(material.getType());
            String videoType = material.getVideoType();
            // Unknown material type: take the values of the last component essence
            if (type == null) {
                for (MediaProfile.Material.SubEssence subEssence : material.getComponentList()) {
                    uri = subEssence.getUri();
                    type = getClipType(subEssence.getType());
                    videoType = subEssence.getVideoType();
                }
            }

            // Materials missing a URI, type or video type make no clip.
            if (uri != null && type != null && videoType != null) {
                path = mediaProFileDir + uri.substring(uri.indexOf(File.separator));
                String strThumbnailUri = null;
                //テンネイル メディアプロファイルから取得出来ない場合
                for (MediaProfile.Material.RelevantInfo relevantInfo : material.getRelevantInfoList()) {
                    String relevantUri = relevantInfo.getUri();
                    String strFullUri = mediaProFileDir + relevantUri.substring(relevantUri.indexOf(File.separator));
                    if (relevantInfo.getType().equals("JPG")) {
                        strThumbnailUri = strFullUri;
                    }
                }

                //if thumbnails are has duplicate name.
                if(strThumbnailUri == null){
                    // The fallback is only built when no JPG relevant info was found and
                    // isLosgaroModel is true; otherwise the thumbnail stays null.
                    if(isLosgaroModel) {
                        String thumbnailAbsolteUri = "";
                        //SdCardでも、mediaProfileUriが取れないときは、SDのパスを追加する。
                        if (mediaProFileDir.contains("SD")){
                            // A directory containing "SD" is used as it is. Otherwise its last
                            // path element is replaced, so "/a/b" becomes "/a/SD".
                            thumbnailAbsolteUri = mediaProFileDir;
                        } else {
                            int sdCard = mediaProFileDir.lastIndexOf(File.separator);
                            thumbnailAbsolteUri = mediaProFileDir.substring(0, sdCard) + "/SD";
                        }
                        //thumbnailAbsolteUri
                        String apiName = material.getUri();
                        String baseName;
                        int sindex = -1;
                        // The base name runs from the last separator up to "S03." if the URI
                        // contains "S03", otherwise up to the last dot. Both "./Clip/ABC.MP4" and
                        // "./Clip/ABCS03.MP4" give "/ABC".
                        sindex = apiName.lastIndexOf(File.separator);
                        int eindex = -1;
                        if (apiName.contains("S03")) {
                            eindex = apiName.lastIndexOf("S03.");
                        } else {
                            eindex = apiName.lastIndexOf(".");
                        }
                        baseName = apiName.substring(sindex, eindex);

                        // Continuing the example with dir "/a/b": the thumbnail becomes
                        // "/a/SD/Thmbnl/ABCT01.JPG".
                        String fileName = "/Thmbnl" + baseName + "T01.JPG";
                        thumbnailAbsolteUri += fileName;

                        log.debug("thumbnailAbsolutePath : {}", thumbnailAbsolteUri);

                        strThumbnailUri = thumbnailAbsolteUri;
                    }
                }

                Clip.VideoClipType clipType = Clip.getVideoClipType(videoType);
                Clip newClip = new Clip(
                        path,
                        material.getNrtMetaUri(mediaProFileDir, null),
                        strThumbnailUri,
                        material.getTransferUriList(mediaProFileDir, false),
                        material.getDownloadUriList(mediaProFileDir),
                        vType,
                        hostName,
                        portString,
                        material.getDate(),
                        material.getFileSize(),
                        material.getDur(),
                        material.getFps(),
                        type,
                        material.getStatus(),
                        material.getMaterialType(suffix),
                        material.getCodec(suffix),
                        material.getAudioType(),
                        material.getUmid(),
                        clipType,
                        material.getChunkingRec(),
                        mediaProfile
                );

                // Chunk clips go into no list, so sub-clips for their proxy essences are not
                // created either.
                if(newClip.isChunkClip()){
                    // Not addable into clip list, separate saved
                    chunkClipList.add(newClip);

                } else {
                    if (clipType == Clip.VideoClipType.Proxy) {
                        newClip.setIndex(proxyList.size());
                        proxyList.add(newClip);
                    } else {
                        newClip.setIndex(hiResList.size());
                        hiResList.add(newClip);
                    }
                    // Also add clips for the proxy essences of this material.
                    tryToAddSubClips(driveInfo, vType, hostName, portString, suffix, material, mediaProFileDir, strThumbnailUri, proxyList);
                }

            }

        }

        // Get clip from takeClipList.
        for (MediaProfile.Material takeMaterial : takeClipList) {
            // As in createClipList, take clips are built last from the chunk clips collected above
            // and indexed after everything already in proxyList.
            Clip newClip = TakeClip.createNewClip(mediaProFileDir, takeMaterial, chunkClipList);

            // unchunked item is still addable into clip list
            if (newClip != null) {
                newClip.setIndex(proxyList.size());
                proxyList.add(newClip);
            }
        }

        // Error clue for invalid chunk clip
        for (Clip chunkClip : chunkClipList) {
            if(chunkClip != null){
                // Only logged; these chunk clips appear in neither returned list.
                log.error("Unable to display ChunkClip[{}].", chunkClip.getClipName());
            }
        }

        // Both keys are always present, possibly with empty lists.
        Map<Clip.VideoClipType, List<Clip>> map = new HashMap<>();
        map.put(Clip.VideoClipType.HighRes,hiResList);
        map.put(Clip.VideoClipType.Proxy,proxyList);
        return map;
    }

    /**
     * load media profile and fill the clip list map.
     */
    public void getClipList(List<DeviceInfo.DriveInfo> driveInfoList,Map<String, Map<Clip.VideoClipType, List<Clip>>> clipListMap) {

        // Connection settings are stored in GlobalData as JSON; they are decoded and a new
        // AppSettings is built on every call.
        final String LOGIN_SETTING_DATA = (String) GlobalData
                .getData(Key.LOGIN_SETTING_DATA, null);
        LoginSettingData loginSettingData = new Gson()
                .fromJson(LOGIN_SETTING_DATA, LoginSettingData.class);


        AppSettings appSettings = new AppSettings(
                loginSettingData.getHostName(),
                loginSettingData.getPortInt(),
                loginSettingData.getUserName(),
                loginSettingData.getPassword());

        // Results go into the caller's clipListMap in place; the map getData returns is the same
        // object and is not used here.
        getData(driveInfoList, clipListMap, appSettings);
    }

    /**
     * PTP/IP counterpart of getClipList: it reads the same login settings, takes its drives from
     * the DeviceInfo and fills clipListMap in place.
     */
    public void getClipListPtpIp(DeviceInfo deviceInfo, Map<String, Map<Clip.VideoClipType, List<Clip>>> clipListMap) {

        final String LOGIN_SETTING_DATA = (String) GlobalData
                .getData(Key.LOGIN_SETTING_DATA, null);
        LoginSettingData loginSettingData = new Gson()
                .fromJson(LOGIN_SETTING_DATA, LoginSettingData.class);


        AppSettings appSettings = new AppSettings(
                loginSettingData.getHostName(),
                loginSettingData.getPortInt(),
                loginSettingData.getUserName(),
                loginSettingData.getPassword());

        // Fills clipListMap in place, as getClipList does.
        getDataPtpIp(deviceInfo, clipListMap, appSettings);
    }

    /**
     * Gets Clip Type from MediaPro.xml.
     *
     * @param clipType Clip type value described in MediaPro.xml
     * @return MP4:MXF:MOV:AVI
     */
    protected final String getClipType(String clipType) {
        // The match ignores case and returns the upper-case form, so "mxf" gives "MXF". Any other
        // value, or null, returns null, which makes the callers fall back to component essences or
        // drop the material.
        if ("MP4".equalsIgnoreCase(clipType)) {
            return "MP4";
        } else if ("MXF".equalsIgnoreCase(clipType)) {
            return "MXF";
        } else if ("MOV".equalsIgnoreCase(clipType)) {
            return "MOV";
        } else if ("AVI".equalsIgnoreCase(clipType)) {
            return "AVI";
        }
        return null;
    }
}
