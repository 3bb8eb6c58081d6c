/*
 * Answers typed camera queries (card slot status, recording formats, resolutions, frame rates,
 * trimming-transfer support) from cached device-property and display-list maps, and turns
 * app-level upload and delete requests into binary FTP job messages. initialize must run first to
 * hand over the client, the maps and the job list, and reset clears them again. The blocking calls
 * (verifyUpload, setControlValue, sendControlCommand and the private fetchStringResponse) send a
 * request through the client, then wait up to 10 s on a per-call CountDownLatch that an
 * asynchronous callback releases. They are synchronized and keep the instance lock while they
 * wait, so any other synchronized call waits until they finish.
 */
package app.devicedesc;

import android.util.Size;

import app.camera.prop.DevicePropCode;
import app.camera.prop.DisplayListId;
import app.camera.prop.JobAction;
import app.camera.prop.ProgressScope;
import app.camera.prop.SettingAccess;
import app.camera.prop.ResultCode;
import app.camera.properties.DevicePropertySetter;
import app.camera.properties.PropertyValueEncoder;
import app.camera.session.PtpClient;
import app.ftp.jobs.FtpOperationHandler;
import app.transfer2.ClipTransferJob;
import app.transfer2.FtpJobInfo;
import app.transfer2.JobIdMessage;
import app.transfer2.JobListMessage;
import app.transfer2.JobQueryMessage;
import app.transfer2.JobSyncResponse;
import app.transfer2.MediaSlot;
import app.transfer2.TransferAction;
import app.transfer2.TransferStatus;

import camera.settings.CardStatus;
import camera.settings.FileFormat;
import camera.settings.FrameRate;
import camera.settings.OnOffToggle;
import camera.settings.PlaybackRole;
import camera.settings.StreamRole;

import com.draratro.promobile.ccpmobile.common.data.classes.JoblistStatus;
import com.draratro.promobile.ccpmobile.common.models.ClipUploadStatus;
import com.draratro.promobile.ccpmobile.common.models.ProxyNrtMetaInfo;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;

import device.prop.DevicePropInfo;
import device.prop.DispFlag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import mtp.device.DeviceInfo2;

import display.DisplayItem;
import display.DisplayItemList;


import mtp.sdio.SdioExtDeviceInfo;

import ptp.OperationCode;
import ptp.ResponseCode;

import settings.GeneralSettingFileController;
import settings.GeneralSettingFileGetter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field starts null, so nothing here works until initialize runs; isConnected reports
 * whether a client is set.
 */
public class PtpDataWrapper {

    private PtpClient client;
    private SdioExtDeviceInfo deviceInfo;
    /**
     * Maps each DevicePropCode to its DevicePropInfo, as getEntry casts it. Reads go through
     * getEntry, which treats a null map as "no entry".
     */
    private LinkedHashMap valueMap; //DeviceProp
    /**
     * Maps DisplayListId to DisplayItemList; getDisplayList turns an id with no list into an empty
     * list.
     */
    private LinkedHashMap displayListMap;
    /**
     * Decides isFeatureAvailable; while it is null, no operation counts as available.
     */
    private DeviceInfo2 stateChecker;
    /**
     * Source of getUploadStatuses, and of the number getJobCount reads from its version;
     * setJobList replaces it as a whole.
     */
    private JobSyncResponse jobList;
    private String sessionId;

    /**
     * Replaced on each fetchStringResponse call; the getter callback counts it down on a result or
     * an error.
     */
    private CountDownLatch responseLatch;
    /**
     * Last string a getter callback delivered. It keeps its value across calls until another
     * result arrives or reset clears it.
     */
    private String lastResponse;

    private static final Logger logger = LoggerFactory.getLogger(PtpDataWrapper.class);

    /**
     * Stores the given objects without copying, so later addValueMap and addDisplayLists calls
     * write into the caller's own maps. The lock means a synchronized reader sees either all old
     * or all new references. It returns true whatever it is given.
     */
    public boolean initialize(PtpClient client,
                              SdioExtDeviceInfo deviceInfo,
                              LinkedHashMap valueMap,
                              LinkedHashMap displayListMap,
                              DeviceInfo2 stateChecker,
                              JobSyncResponse jobList,
                              String sessionId) {
        synchronized (this) {
            this.client = client;
            this.deviceInfo = deviceInfo;
            this.valueMap = valueMap;
            this.displayListMap = displayListMap;
            this.stateChecker = stateChecker;
            this.jobList = jobList;
            this.sessionId = sessionId;
        }
        return true;
    }

    /**
     * True from an initialize with a non-null client until reset; the blocking calls test the same
     * field and return at once when it is null.
     */
    public synchronized boolean isConnected() {
        return client != null;
    }

    /**
     * Blocks the caller for up to 10 s. The boolean result depends only on onOperation arriving in
     * time: the call's success flag starts false, so a timeout or an interrupt returns false. The
     * outcome reported to the callback comes separately through onEvent.
     */
    public synchronized boolean verifyUpload(SettingAccess command, byte[] data, UCMManager.INetworkFileEventCallback IF) {
        if (client == null) return false;
        final CountDownLatch latch = new CountDownLatch(1);
        // Each call has its own latch and flag, so a late onOperation of an earlier, timed-out
        // call cannot release this one.
        final boolean[] succeeded = { false };
        client.controlGeneralSettingFile(command, data,
                new GeneralSettingFileController.ControllerCallback() {

                    @Override
                    public void onEvent(settings.ResultCode eventResult, SettingAccess eventCommand) {
                        // OK and Canceled are handled alike: both read the setting file back as a
                        // string, and a null or empty string counts as a verify error.
                        if (eventResult == settings.ResultCode.OK || eventResult == settings.ResultCode.Canceled) {
                            String res = fetchStringResponse(eventCommand);
                            if (!StringUtils.isNullOrEmpty(res)) {
                                IF.onVerifyOK(res);
                            } else {
                                IF.onVerifyError();
                            }
                        } else if(eventResult == settings.ResultCode.NG_STATE_ERROR) {
                            IF.onVerifyStateError();
                        } else {
                            IF.onVerifyError();
                        }
                    }

                    @Override
                    public void onOperation(OperationCode opCode) {
                        // The flag is set before countDown, so the released waiter reads true;
                        // only this callback can make verifyUpload return true.
                        succeeded[0] = true;
                        latch.countDown();
                    }


                });
        boolean result = false;
        try {
            latch.await(10000, TimeUnit.MILLISECONDS);
            result = succeeded[0];
        } catch (InterruptedException e) {
        }
        return result;
    }

    /**
     * True only when the trimming-transfer property is cached with a readable display flag, as
     * isValidValue decides.
     */
    public boolean supportsTrimming() {
        return hasValue(DevicePropCode.MovieTrimmingTransferSupportInformation);
    }


    /**
     * Returns the job list's version field; submitUploadFiles and deleteJobs pass this number into
     * their messages.
     */
    public int getJobCount() {
        return jobList.getVersion();
    }

    /**
     * putAll overwrites codes already present. Earlier keys keep their LinkedHashMap position, and
     * new keys are appended.
     */
    public synchronized void addValueMap(LinkedHashMap newMap) {
        valueMap.putAll(newMap);
    }

    public synchronized void addDisplayLists(LinkedHashMap newMap) {
        displayListMap.putAll(newMap);
    }

    public synchronized void setJobList(JobSyncResponse jobList) {
        this.jobList = jobList;
    }

    /**
     * Needs both a checker and its approval; a null checker gives false instead of throwing.
     */
    public synchronized boolean isFeatureAvailable(OperationCode operation) {
        return stateChecker != null && stateChecker.supportsOperation(operation);
    }

    /**
     * Joins the lookup and the display-flag test, so a code cached with any other flag counts as
     * absent.
     */
    public synchronized boolean hasValue(DevicePropCode code) {
        DevicePropInfo entry = getEntry(code);
        return isValidValue(entry);
    }

    /**
     * Null both for a missing code and for a hidden one; callers cannot tell the two apart.
     */
    public synchronized String findStringValue(DevicePropCode code) {
        DevicePropInfo entry = getEntry(code);
        if (isValidValue(entry)) {
            return entry.getCurrentString();
        }
        return null;
    }

    /**
     * Null both for a missing code and for a hidden one; getLongValue and the enum helpers turn
     * that null into 0 or an Undefined value.
     */
    public synchronized Long findLongValue(DevicePropCode code) {
        DevicePropInfo entry = getEntry(code);
        if (isValidValue(entry)) {
            return entry.getCurrentValue();
        }
        return null;
    }

    /**
     * Requests a setting file as a string and waits up to 10 s for the getter callback. Only
     * onResult writes lastResponse, so after an error or a timeout the string from an earlier
     * call, or null after reset, is returned. With no client it returns the stored string without
     * sending a request.
     */
    private synchronized String fetchStringResponse(SettingAccess command) {
        if (client == null) {
            return lastResponse;
        }
        responseLatch = new CountDownLatch(1);
        client.getGeneralSettingFile(command, new GeneralSettingFileGetter.GetterCallback() {

            @Override
            public void onError(ResponseCode errorCode) {
                responseLatch.countDown();
            }


            @Override
            public void onResult(String result) {
                lastResponse = result;
                responseLatch.countDown();
            }

        });
        try {
            responseLatch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }
        return lastResponse;
    }

    /**
     * Expands a property's allowed values into a list: every step from minimum to maximum for a
     * Range, or the filtered enumeration for an Enumeration. A code not in the cache, or any other
     * form flag, gives an empty list, never null. Unlike findLongValue, it does not check the
     * display flag.
     */
    public synchronized List getRangeOrEnumValues(DevicePropCode code) {
        List values = new LinkedList();
        DevicePropInfo entry = getEntry(code);
        if (entry != null) {
            switch (entry.getFormFlag()) {
                case Range:
                    long minimum = entry.getMinimum();
                    long maximum = entry.getMaximum();
                    long step = entry.getStep();
                    // Maximum is inclusive: for minimum 0, maximum 10 and step 5 the loop adds 0,
                    // 5 and 10.
                    while (minimum <= maximum) {
                        values.add(minimum);
                        minimum += step;
                    }
                    break;

                case Enumeration:
                    List enumList = entry.getEnumList();
                    Set enumSet = entry.getEnumSet();
                    // Keeps enumList order and drops values missing from enumSet. For the
                    // trimming-transfer property shown as DispOnly, every listed value is kept.
                    for (Object val : enumList) {
                        if (entry.getCode() == DevicePropCode.MovieTrimmingTransferSupportInformation && entry.getDispFlag() == DispFlag.DispOnly) {
                            values.add(val);
                        } else if (enumSet.contains(val)) {
                            values.add(val);
                        }
                    }
                    break;
            }
        }
        return values;
    }

    /**
     * Builds one ClipUploadStatus per FtpJobInfo, in job-list order. Server name, upload directory
     * and status label come from the display lists. A null job list inside jobList gives an empty
     * result.
     */
    public List getUploadStatuses() {
        List result = new LinkedList();
        List jobs = jobList.getJobs();
        if (jobs == null) {
            return result;
        }
        List serverDisplayList = getDisplayList(DisplayListId.FTPServerNameDisplayList);
        List statusDisplayList = getDisplayList(DisplayListId.FTPJobStatusDisplayList);
        List uploadDisplayList = getDisplayList(DisplayListId.FTPUpLoadDirectoryDisplayList);
        for (Object val : jobs) {
            FtpJobInfo info = (FtpJobInfo) val;
            // Gives the same strings parseSlotType reads back; a null or unknown slot gives null.
            String slotName = slotToName(info.getSlot());
            long totalSize = info.getFileSize();
            long completedSize = info.getTransferSize();
            // The division is unsigned. For 250 of 1000 bytes, 250 * 100 = 25000 and 25000 / 1000
            // = 25 percent. A zero total reports 0 without dividing.
            int percent = totalSize == 0 ? 0 : (int) Long.divideUnsigned(completedSize * 100, totalSize);
            String serverName = "";
            // The first display item whose value equals the server id supplies the name; with no
            // match the name stays empty.
            for (Object listVal : serverDisplayList) {
                DisplayItem dispItem = (DisplayItem) listVal;
                if (dispItem.getValue().intValue() == info.getServerId()) {
                    serverName = dispItem.getLabel();
                    break;
                }
            }
            String directoryName = "";
            // The directory list is also matched on server id, and the first matching label wins.
            for (Object listVal : uploadDisplayList) {
                DisplayItem dispItem = (DisplayItem) listVal;
                if (dispItem.getValue().intValue() == info.getServerId()) {
                    directoryName = dispItem.getLabel();
                    break;
                }
            }
            // Starts from WAIT, so a status outside the five cases below keeps the WAIT code.
            JoblistStatus mappedStatus = JoblistStatus.WAIT;
            long statusCode = mappedStatus.getCode();
            TransferStatus status = info.getStatus();
            switch (status) {
                case Waiting:
                    statusCode = JoblistStatus.WAIT.getCode();
                    break;
                case Transfering:
                    statusCode = JoblistStatus.TRANSFERRING.getCode();
                    break;
                case Completed:
                    statusCode = JoblistStatus.COMPLETED.getCode();
                    break;
                case Aborted:
                    statusCode = JoblistStatus.ABORTED.getCode();
                    break;
                case Error:
                    statusCode = JoblistStatus.FAILED.getCode();
                    break;
            }
            String jobStatus = "";
            // Matched on the job's numeric status, not the enum mapped above; it gives a display
            // label, which stays empty when nothing matches.
            for (Object statusItem : statusDisplayList) {
                DisplayItem dispItem = (DisplayItem) statusItem;
                if (dispItem.getValue().intValue() == info.getJobStatus()) {
                    jobStatus = dispItem.getLabel();
                    break;
                }
            }
            // Holds the main name, then the meta name, in that order.
            List<String> messageList = new ArrayList<>();
            messageList.add(info.getMainName());
            messageList.add(info.getMetaName());
            ClipUploadStatus clipUploadStatus = new ClipUploadStatus(info.getClipName(),
                    info.getChunkNum(),
                    slotName,
                    percent,
                    serverName,
                    statusCode,
                    jobStatus,
                    completedSize,
                    totalSize,
                    info.getJobId(),
                    info.getServerId(),
                    messageList,
                    directoryName);
            result.add(clipUploadStatus);
        }
        return result;
    }

    /**
     * NoSlot is the result for a missing, hidden or unrecognised status. Unavailable covers the
     * known card problems, and Available covers only OK.
     */
    public enum SlotAvailability {
        NoSlot,
        Available,
        Unavailable
    }

    /**
     * The slot 1 to 3 getters share helpers and differ only in the property code; slot 3 has no
     * player, recorder or proxy getters.
     */
    public SlotAvailability getSlot1Status() {
        return getSlotAvailability(DevicePropCode.MediaSLOT1Status);
    }

    /**
     * A missing or hidden value gives 0 through getLongValue.
     */
    public long getSlot1RemainingTime() {
        return getLongValue(DevicePropCode.MediaSLOT1RemainingShootingTime);
    }

    /**
     * True for the Player and PlayerAndRecorder roles.
     */
    public boolean isSlot1Player() {
        return isPlayerSlot(DevicePropCode.MediaSLOT1Player);
    }

    /**
     * Reads the same player property as isSlot1Player; true for the Recorder and PlayerAndRecorder
     * roles.
     */
    public boolean isSlot1Recorder() {
        return isRecorderSlot(DevicePropCode.MediaSLOT1Player);
    }

    public String getSlot1ProfileUrl() {
        return getStringValue(DevicePropCode.MediaSLOT1ProfileUrl);
    }

    /**
     * Null when the path property is absent or hidden; otherwise the path becomes the directory
     * name of a Clip entry.
     */
    public ProxyNrtMetaInfo getSlot1ProxyNrtMetaInfo() {
        return getProxyNrtMetaInfo(DevicePropCode.MediaSLOT1ProxyNRTPath);
    }

    /**
     * Gives "main", "proxy", both, or an empty list, as getRecAvailableTypeNames decides.
     */
    public List getSlot1RecAvailableTypes() {
        return getRecAvailableTypeNames(DevicePropCode.MediaSLOT1RecAvailableType);
    }

    public SlotAvailability getSlot2Status() {
        return getSlotAvailability(DevicePropCode.MediaSLOT2Status);
    }

    public long getSlot2RemainingTime() {
        return getLongValue(DevicePropCode.MediaSLOT2RemainingShootingTime);
    }

    public boolean isSlot2Player() {
        return isPlayerSlot(DevicePropCode.MediaSLOT2Player);
    }

    public boolean isSlot2Recorder() {
        return isRecorderSlot(DevicePropCode.MediaSLOT2Player);
    }

    public String getSlot2ProfileUrl() {
        return getStringValue(DevicePropCode.MediaSLOT2ProfileUrl);
    }

    public ProxyNrtMetaInfo getSlot2ProxyNrtMetaInfo() {
        return getProxyNrtMetaInfo(DevicePropCode.MediaSLOT2ProxyNRTPath);
    }

    public List getSlot2RecAvailableTypes() {
        return getRecAvailableTypeNames(DevicePropCode.MediaSLOT2RecAvailableType);
    }

    public SlotAvailability getSlot3Status() {
        return getSlotAvailability(DevicePropCode.MediaSLOT3Status);
    }

    public long getSlot3RemainingTime() {
        return getLongValue(DevicePropCode.MediaSLOT3RemainingShootingTime);
    }

    public String getSlot3ProfileUrl() {
        return getStringValue(DevicePropCode.MediaSLOT3ProfileUrl);
    }

    public List getSlot3RecAvailableTypes() {
        return getRecAvailableTypeNames(DevicePropCode.MediaSLOT3RecAvailableType);
    }

    /**
     * Maps each display item's integer value to its label, in display-list order. A later item
     * with the same value replaces the label but keeps the first position.
     */
    public Map getTransferExtensionDisplayMap() {
        Map result = new LinkedHashMap();
        List displayList = getDisplayList(DisplayListId.MovieTransferExtensionValueInformationDisplayList);
        for (Object val : displayList) {
            DisplayItem item = (DisplayItem) val;
            int value = item.getValue().intValue();
            result.put(value, item.getLabel());
        }
        return result;
    }

    /**
     * Built the same way as getTransferExtensionDisplayMap; submitUploadFiles searches it by label
     * to find a codec id.
     */
    public Map getTransferVideoCodecDisplayMap() {
        Map result = new LinkedHashMap();
        List displayList = getDisplayList(DisplayListId.MovieTransferVideoCodecValueInformationDisplayList);
        for (Object val : displayList) {
            DisplayItem item = (DisplayItem) val;
            int value = item.getValue().intValue();
            result.put(value, item.getLabel());
        }
        return result;
    }

    /**
     * Decodes each allowed value of the trimming-transfer property into a TrimTransSupportInfo.
     * Each value is cast to Long, so the property's list must hold Longs. getRangeOrEnumValues
     * never returns null, so the null check always passes.
     */
    public List getTrimTransSupportInfos() {
        List result = new LinkedList();
        List valueList = getRangeOrEnumValues(DevicePropCode.MovieTrimmingTransferSupportInformation);
        if (valueList != null) {
            for (Object info : valueList) {
                TrimTransSupportInfo trimInfo = toTrimTransSupportInfo((Long) info);
                result.add(trimInfo);
            }
        }
        return result;
    }

    public String getSoftwareVersion() {
        return findStringValue(DevicePropCode.SoftwareVersion);
    }

    /**
     * Returns a FileFormat's toString; the FileFormat is Undefined when the property is missing or
     * hidden.
     */
    public String getFileFormatMovie() {
        return getFormatName(DevicePropCode.FileFormatMovie);
    }

    public String getProxyFileFormatMovie() {
        return getFormatName(DevicePropCode.ProxyFileFormatMovie);
    }

    /**
     * Empty string when the frame rate is missing, hidden or decodes to UNDEFINED.
     */
    public String getRecordingFrameRate() {
        return getFormatString(DevicePropCode.RecordingFrameRateSetting);
    }

    public String getProxyFrameRate() {
        return getFormatString(DevicePropCode.RecordingFrameRateProxySettingMovie);
    }

    public String getRtspFrameRate() {
        return getFormatString(DevicePropCode.RecordingFrameRateRTSPSettingMovie);
    }

    /**
     * A missing or hidden value gives a 0 x 0 Size.
     */
    public Size getMainResolution() {
        return getResolution(DevicePropCode.RecordingResolutionForMainMovie);
    }

    public Size getProxyResolution() {
        return getResolution(DevicePropCode.RecordingResolutionForProxyMovie);
    }

    /**
     * Maps true and false to the ON and OFF codes and sends them as the operation-mode control
     * request.
     */
    public boolean setOperationMode(boolean onOff) {
        long value = onOff ? OnOffToggle.ON.getCode() : OnOffToggle.OFF.getCode();
        return setControlValue(DevicePropCode.ControlRequestOperationMode, value);
    }
    /**
     * Encodes value in the data type of the cached entry, so a code not yet in the value map
     * returns false without sending. The display flag is not checked. It blocks up to 10 s and
     * returns true only when the set callback answered in time and did not report a failure.
     */
    public synchronized boolean setControlValue(DevicePropCode code, long value) {
        if (client == null) return false;
        DevicePropInfo entry = getEntry(code);
        if (entry == null) {
        	return false;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // Set to true before sending. Only onPropertySetFailed clears it. Each call has its own
        // latch and flag, so a late callback of an earlier, timed-out call cannot touch them.
        final boolean[] succeeded = { true };
        client.setDeviceProperty(code, PropertyValueEncoder.encodeValue(entry.getDataType(), value), new DevicePropertySetter.SetCallback() {

            @Override
            public void onPropertySet(DevicePropCode code) {
                latch.countDown();
            }

            @Override
            public void onPropertySetFailed(DevicePropCode code, ResponseCode errorCode) {
                succeeded[0] = false;
                latch.countDown();
            }

        });
        boolean result = false;
        try {
            // A timeout leaves succeeded true, so the answered check is what turns a silent device
            // into false.
            boolean answered = latch.await(10000, TimeUnit.MILLISECONDS);
            result = answered && succeeded[0];
        } catch (InterruptedException e) {
        }
        return result;
    }
    
    /**
     * Converts each UploadFileInfo into a ClipTransferJob, in input order, and sends them all in
     * one Add job-list message stamped with getJobCount. It returns whatever sendControlCommand
     * returns, FAILED when no client is set. An empty input still sends a message with no jobs.
     */
    public ResultCode submitUploadFiles(List<UploadFileInfo> info) {
        int jobCount = getJobCount();
        List jobList = new LinkedList();
        for (UploadFileInfo val : info) {
            // A null slot type leaves MediaSlot.Invalid.
            MediaSlot slot = MediaSlot.Invalid;
            SlotType slotType = val.getSlotType();
            if (slotType != null) {
                switch (slotType) {
                    case Slot1:
                        slot = MediaSlot.MediaSLOT1;
                        break;
                    case Slot2:
                        slot = MediaSlot.MediaSLOT2;
                        break;
                    case Slot3:
                        slot = MediaSlot.MediaSLOT3;
                        break;
                }
            }
            // UMID hex string is split into two-digit pairs and converted to bytes
            byte[] aryByte = null;
            if (!StringUtils.isNullOrEmpty(val.umid)) {
                List<Byte> byteList = new ArrayList();
                // Matches any two characters, or one last character when the length is odd. For
                // "0AFF" the pairs are "0A" and "FF", which give bytes 10 and -1 after byteValue;
                // for "ABC" the last piece "C" gives 12. A non-hex pair makes Integer.decode throw
                // NumberFormatException out of this method.
                Pattern pt = Pattern.compile("[\\s\\S]{1,2}");
                Matcher mh = pt.matcher(val.umid);
                while (mh.find()) {
                    byteList.add(Integer.decode("0x" + mh.group()).byteValue());
                }
                // The boxed list is copied into a primitive array; a null or empty umid leaves
                // aryByte null.
                Byte[] bAry = byteList.toArray(new Byte[byteList.size()]);
                aryByte = new byte[bAry.length];
                for (int i = 0; i < bAry.length; i++) {
                    aryByte[i] = bAry[i].byteValue();
                }
            }
            // An Invalid or null action maps to TransferAction.Invalid; only NoAction and
            // DeleteJob carry through.
            TransferAction complete = TransferAction.Invalid;
            JobControlAction compAction = val.getCompAction();
            if (compAction != null) {
                switch (compAction) {
                    case NoAction:
                        complete = TransferAction.NoAction;
                        break;
                    case DeleteJob:
                        complete = TransferAction.DeleteJob;
                        break;
                }
            }
            // The failure action comes from getDeleteAction and is mapped the same way as the
            // completion action.
            TransferAction failed = TransferAction.Invalid;
            JobControlAction deleteAction = val.getDeleteAction();
            if (deleteAction != null) {
                switch (deleteAction) {
                    case NoAction:
                        failed = TransferAction.NoAction;
                        break;
                    case DeleteJob:
                        failed = TransferAction.DeleteJob;
                        break;
                }
            }
            // The codec display map is rebuilt for each file and searched for a label equal to the
            // requested codec name. The first match gives the id; no match, or a null name, leaves
            // 0.
            int codecId = 0;
            Iterator codecValues = getTransferVideoCodecDisplayMap().entrySet().iterator();
            while(codecValues.hasNext()) {
                Map.Entry codec = (Map.Entry) codecValues.next();
                logger.debug("getTransferVideoCodecValueValue:" + codec.getKey() + " " + (String) codec.getValue());
                if (((String) codec.getValue()).equals(val.getVideoCodec())) {
                    codecId = (Integer) codec.getKey();
                    break;
                }
            }
            
            // The arguments follow ClipTransferJob.create's order; failed carries the mapped
            // delete action.
            jobList.add(ClipTransferJob.create(val.getServerId(),
                    slot,
                    val.getClipPath(),
                    val.getMetaPath(),
                    val.getSmiPath(),
                    val.getTransferDir(),
                    val.getInFrame(),
                    val.getOutFrame(),
                    val.getDuration(),
                    val.getDestName(),
                    val.getLastUpdate(),
                    aryByte,
                    codecId,
                    complete,
                    failed));
        }
        byte[] bytes = JobListMessage.create(jobCount, jobList).toBytes();
        // No progress scope is sent with an Add.
        return sendControlCommand(JobAction.Add, null, bytes);
    }
    
    /**
     * Individlal sends explicit job ids; All and FinishedAll send only a scope, with no id list.
     */
    public enum DeleteScope {
        Individlal,
        All,
        FinishedAll
    }
    
    /**
     * Sends a Delete job query stamped with getJobCount. jobIds is read only for Individlal, and
     * each of its entries must be a Long. For the other scopes jobIds is ignored and the id list
     * is null.
     */
    public ResultCode deleteJobs(DeleteScope type, List jobIds) {
        int jobCount = getJobCount();
        ProgressScope scope = ProgressScope.Individual;
        switch (type) {
            case All:
                scope = ProgressScope.All;
                break;
            case FinishedAll:
                scope = ProgressScope.FinishedAll;
                break;
            default:
                break;
        }
        List idMessages = null;
        if (type == DeleteScope.Individlal) {
            idMessages = new LinkedList();
            for (Object val : jobIds) {
                long id = ((Long) val).longValue();
                idMessages.add(JobIdMessage.create(id));
            }
        }
        byte[] bytes = JobQueryMessage.create(jobCount, scope, idMessages).toBytes();
        return sendControlCommand(JobAction.Delete, scope, bytes);
    }

    /**
     * Blocks for up to 10 s waiting for the job-control callback. The call's outcome is preset
     * to FAILED, so a timeout, an interrupt or a missing client all return FAILED.
     */
    public synchronized ResultCode sendControlCommand(JobAction type, ProgressScope scope, byte[] jobData) {
        if (client == null) {
            return ResultCode.FAILED;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final ResultCode[] outcome = { ResultCode.FAILED };
        client.controlFtpJob(type, scope, jobData, new FtpOperationHandler.OperationCallback() {
            @Override
            public void onSucceeded(JobAction jobAction) {
                logger.debug("onControlValueSucceeded ftpJobControlType = {}", jobAction);
                outcome[0] = ResultCode.SUCCESS;
                latch.countDown();
            }

            @Override
            public void onFailed(JobAction jobAction, ResponseCode responseCode) {
                logger.debug("onControlValueFailed ftpJobControlType = {} responseCode = {}", jobAction, responseCode);
                // Only DeviceBusy gets its own code; any other response code maps to FAILED.
                if (responseCode == ResponseCode.DeviceBusy) {
                    outcome[0] = ResultCode.FAILED_DEVICE_BUSY;
                } else {
                    outcome[0] = ResultCode.FAILED;
                }
                latch.countDown();
            }
        });
        ResultCode res = ResultCode.FAILED;
        try {
            // outcome is read only when the latch was released in time. A late callback writes
            // into this call's own array and does not change what is returned.
            if (latch.await(10000, TimeUnit.MILLISECONDS)) {
                res = outcome[0];
            }
        } catch (InterruptedException ignored) {
        }
        return res;
    }
    
    /**
     * Clears everything initialize set except sessionId, and also the cached response string.
     * Afterwards isConnected is false, the blocking calls return false or FAILED, and property
     * lookups find no entries because of getEntry's null check.
     */
    public synchronized void reset() {
        client = null;
        deviceInfo = null;
        valueMap = null;
        displayListMap = null;
        stateChecker = null;
        jobList = null;
        lastResponse = null;
    }


    private String getFormatName(DevicePropCode code) {
        Object val = getValueEnum(code);
        return val.toString();
    }

    private long getLongValue(DevicePropCode code) {
        // A missing or hidden value becomes 0, so callers cannot tell it from a real zero.
        Long value = findLongValue(code);
        if (value != null) {
            return value.longValue();
        }
        return 0;
    }

    private String getStringValue(DevicePropCode code) {
        return findStringValue(code);
    }

    private ProxyNrtMetaInfo getProxyNrtMetaInfo(DevicePropCode code) {
        String value = findStringValue(code);
        ProxyNrtMetaInfo metaInfo = null;
        if (value != null) {
            metaInfo = new ProxyNrtMetaInfo();
            metaInfo.setDirectoryName(value);
            metaInfo.setFileType(ProxyNrtMetaInfo.FileType.Clip);
        }
        return metaInfo;
    }

    /**
     * Main gives ["main"] and Proxy gives ["proxy"]; MainAndProxy gives both, main first; any
     * other role gives an empty list.
     */
    private List getRecAvailableTypeNames(DevicePropCode code) {
        List result = new LinkedList();
        StreamRole mediaStreamRole = getRecAvailableType(code);
        switch (mediaStreamRole) {
            case Main:
                result.add("main");
                break;
            case Proxy:
                result.add("proxy");
                break;
            case MainAndProxy:
                result.add("main");
                result.add("proxy");
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Undefined when the value is absent or hidden; otherwise StreamRole.fromCode of the value's
     * low 32 bits.
     */
    private StreamRole getRecAvailableType(DevicePropCode code) {
        StreamRole role = StreamRole.Undefined;
        Long val = findLongValue(code);
        if (val != null) {
            role = StreamRole.fromCode(val.intValue());
        }
        return role;
    }

    private boolean isRecorderSlot(DevicePropCode code) {
        PlaybackRole val = getPlaybackRole(code);
        return val == PlaybackRole.Recorder || val == PlaybackRole.PlayerAndRecorder;
    }

    private boolean isPlayerSlot(DevicePropCode code) {
        PlaybackRole val = getPlaybackRole(code);
        return val == PlaybackRole.Player || val == PlaybackRole.PlayerAndRecorder;
    }

    /**
     * Returns the stored list's items, or the shared immutable empty list when the id has none.
     * Callers can iterate without a null check but must not add to the result.
     */
    private List getDisplayList(DisplayListId id) {
        DisplayItemList list = (DisplayItemList) displayListMap.get(id);
        if (list != null) {
            return list.getItems();
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Null both before initialize or after reset and when the code was never cached.
     */
    private DevicePropInfo getEntry(DevicePropCode code) {
        if (valueMap == null) {
            return null;
        }
        return (DevicePropInfo) valueMap.get(code);
    }

    /**
     * DispFlag True and DispOnly both count as readable; any other flag is treated like a missing
     * entry.
     */
    private boolean isValidValue(DevicePropInfo entry) {
        return entry != null && (entry.getDispFlag() == DispFlag.True || entry.getDispFlag() == DispFlag.DispOnly);
    }

    private PlaybackRole getPlaybackRole(DevicePropCode code) {
        PlaybackRole enumValue = PlaybackRole.Undefined;
        Long value = findLongValue(code);
        if (value != null) {
            enumValue = PlaybackRole.fromCode(value.intValue());
        }
        return enumValue;
    }

    /**
     * Inverse of slotToName: "extslota", "extslotb" and "intsd" become Slot1 to Slot3. Any other
     * string, or null, gives null; matching is exact and case-sensitive.
     */
    public static SlotType parseSlotType(String propName) {
        if (propName != null) {
            if (propName.equals("extslota")) {
                return SlotType.Slot1;
            }
            if (propName.equals("extslotb")) {
                return SlotType.Slot2;
            }
            if (propName.equals("intsd")) {
                return SlotType.Slot3;
            }
        }
        return null;
    }

    private SlotAvailability getSlotAvailability(DevicePropCode code) {
        // A missing property gives CardStatus.Undefined, which no case below matches, so the
        // result stays NoSlot.
        SlotAvailability availability = SlotAvailability.NoSlot;
        CardStatus status = getStatusValue(code);
        switch (status) {
            case OK:
                availability = SlotAvailability.Available;
                break;
            case NoCard:
            case CardError:
            case CardRecognizingError:
                availability = SlotAvailability.Unavailable;
                break;
        }
        return availability;
    }

    // Upper 16 bits hold the width, lower 16 bits the height
    private Size getResolution(DevicePropCode code) {
        int width = 0;
        int height = 0;
        Long value = findLongValue(code);
        if (value != null) {
            int intValue = value.intValue();
            // For 0x0F000870, the mask and shift give width 0x0F00 = 3840 and height 0x0870 =
            // 2160. Only the low 32 bits of the Long are used.
            width = (intValue & 0xFFFF0000) >> 16;
            height = (intValue & 0xFFFF);
        }
        return new Size(width, height);
    }

    private String getFormatString(DevicePropCode code) {
        String result = "";
        FrameRate frameRate = getFormatValue(code);
        // UNDEFINED maps to an empty string rather than to its own label.
        if (frameRate != FrameRate.UNDEFINED) {
            result = frameRate.getLabel();
        }
        return result;
    }

    private FrameRate getFormatValue(DevicePropCode code) {
        FrameRate frameRate = FrameRate.UNDEFINED;
        Long recordingFrameRateSettingMovie = findLongValue(code);
        if (recordingFrameRateSettingMovie != null) {
            frameRate = FrameRate.fromCode(recordingFrameRateSettingMovie.intValue());
        }
        return frameRate;
    }

    // Little-endian layout: extension (1 byte), video codec (4 bytes), frame rate (1 byte), restriction frame (1 byte)
    private TrimTransSupportInfo toTrimTransSupportInfo(Long value) {
        long extension = 0;
        long videoCodecType = 0;
        long frameRate = 0;
        long restrictionFrame = 0;
        if (value != null) {
            // putLong writes the least significant byte first, so 0x0007060000000201 reads as
            // extension 1, codec 2, frame rate 6 and restriction frame 7. The top byte is never
            // read.
            ByteBuffer byteBuffer = ByteBuffer.allocate(8);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.putLong(value.longValue());
            // flip sets the limit to 8 and the position back to 0, so the reads start at the first
            // byte.
            byteBuffer.flip();
            // Each mask turns the signed byte or int into its unsigned value, so 0xFF reads as
            // 255, not -1.
            extension = (byteBuffer.get() & 0xFF);
            videoCodecType = (byteBuffer.getInt() & 0xFFFFFFFFL);
            frameRate = (byteBuffer.get() & 0xFF);
            restrictionFrame = (byteBuffer.get() & 0xFF);
        }
        return new TrimTransSupportInfo(extension, videoCodecType, frameRate, restrictionFrame);
    }

    private CardStatus getStatusValue(DevicePropCode code) {
        CardStatus cardStatus = CardStatus.Undefined;
        Long value = findLongValue(code);
        if (value != null) {
            cardStatus = CardStatus.fromCode(value.intValue());
        }
        return cardStatus;
    }

    private FileFormat getValueEnum(DevicePropCode code) {
        FileFormat format = FileFormat.Undefined;
        Long value = findLongValue(code);
        if (value != null) {
            format = FileFormat.fromCode(value.intValue());
        }
        return format;
    }

    /**
     * The returned strings must stay in step with parseSlotType, which maps them back.
     */
    private String slotToName(MediaSlot slotId) {
        if (slotId != null) {
            switch (slotId) {
                case MediaSLOT1:
                    return "extslota";
                case MediaSLOT2:
                    return "extslotb";
                case MediaSLOT3:
                    return "intsd";
            }
        }
        return null;
    }
    
    public enum SlotType {
        Slot1,
        Slot2,
        Slot3
    };
    
    /**
     * In submitUploadFiles, Invalid maps to TransferAction.Invalid, the same as a null action.
     */
    public enum JobControlAction {
        Invalid,
        NoAction,
        DeleteJob
    };
    
    /**
     * Request for one clip upload; submitUploadFiles reads every one of its fifteen fields, and
     * equals and hashCode compare all of them.
     */
    public static final class UploadFileInfo {
        
        private final SlotType slotType;
        private final int serverId;
        private final String clipPath;
        private final String metaPath;
        private final String smiPath;
        private final String transferDir;
        private final int inFrame;
        private final int outFrame;
        private final int duration;
        private final String destName;
        private final String lastUpdate;
        /**
         * Hex string that submitUploadFiles decodes pair by pair into bytes.
         */
        private final String umid;
        /**
         * Compared with the labels of the codec display list, not with an id.
         */
        private final String videoCodec;
        private final JobControlAction compAction;
        private final JobControlAction deleteAction;
        
        public UploadFileInfo(SlotType slotType,
                int serverId,
                String clipPath,
                String metaPath,
                String smiPath,
                String transferDir,
                int inFrame,
                int outFrame,
                int duration,
                String destName,
                String lastUpdate,
                String umid,
                String videoCodec,
                JobControlAction compAction,
                JobControlAction deleteAction) {
            this.slotType = slotType;
            this.serverId = serverId;
            this.clipPath = clipPath;
            this.metaPath = metaPath;
            this.smiPath = smiPath;
            this.transferDir = transferDir;
            this.inFrame = inFrame;
            this.outFrame = outFrame;
            this.duration = duration;
            this.destName = destName;
            this.lastUpdate = lastUpdate;
            this.umid = umid;
            this.videoCodec = videoCodec;
            this.compAction = compAction;
            this.deleteAction = deleteAction;
        }
        
        public String getClipPath() {
            return this.clipPath;
        }
        
        public JobControlAction getCompAction() {
            return this.compAction;
        }
        
        public JobControlAction getDeleteAction() {
            return this.deleteAction;
        }
        
        public String getDestName() {
            return this.destName;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof PtpDataWrapper.UploadFileInfo)) return false;
            final PtpDataWrapper.UploadFileInfo other = (PtpDataWrapper.UploadFileInfo) obj;
            final Object thisSlotType = this.getSlotType();
            final Object otherSlotType = other.getSlotType();
            if (!(thisSlotType == null ? otherSlotType == null : thisSlotType.equals(otherSlotType))) return false;
            if (this.getServerId() != other.getServerId()) return false;
            final Object thisClipPath = this.getClipPath();
            final Object otherClipPath = other.getClipPath();
            if (!(thisClipPath == null ? otherClipPath == null : thisClipPath.equals(otherClipPath))) return false;
            final Object thisMetaPath = this.getMetaPath();
            final Object otherMetaPath = other.getMetaPath();
            if (!(thisMetaPath == null ? otherMetaPath == null : thisMetaPath.equals(otherMetaPath))) return false;
            final Object thisSmiPath = this.getSmiPath();
            final Object otherSmiPath = other.getSmiPath();
            if (!(thisSmiPath == null ? otherSmiPath == null : thisSmiPath.equals(otherSmiPath))) return false;
            final Object thisTransferDir = this.getTransferDir();
            final Object otherTransferDir = other.getTransferDir();
            if (!(thisTransferDir == null ? otherTransferDir == null : thisTransferDir.equals(otherTransferDir))) return false;
            if (this.getInFrame() != other.getInFrame()) return false;
            if (this.getOutFrame() != other.getOutFrame()) return false;
            if (this.getDuration() != other.getDuration()) return false;
            final Object thisDestName = this.getDestName();
            final Object otherDestName = other.getDestName();
            if (!(thisDestName == null ? otherDestName == null : thisDestName.equals(otherDestName))) return false;
            final Object thisLastUpdate = this.getLastUpdate();
            final Object otherLastUpdate = other.getLastUpdate();
            if (!(thisLastUpdate == null ? otherLastUpdate == null : thisLastUpdate.equals(otherLastUpdate))) return false;
            final Object thisUmid = this.getUmid();
            final Object otherUmid = other.getUmid();
            if (!(thisUmid == null ? otherUmid == null : thisUmid.equals(otherUmid))) return false;
            final Object thisVideoCodec = this.getVideoCodec();
            final Object otherVideoCodec = other.getVideoCodec();
            if (!(thisVideoCodec == null ? otherVideoCodec == null : thisVideoCodec.equals(otherVideoCodec))) return false;
            final Object thisCompAction = this.getCompAction();
            final Object otherCompAction = other.getCompAction();
            if (!(thisCompAction == null ? otherCompAction == null : thisCompAction.equals(otherCompAction))) return false;
            final Object thisDeleteAction = this.getDeleteAction();
            final Object otherDeleteAction = other.getDeleteAction();
            if (!(thisDeleteAction == null ? otherDeleteAction == null : thisDeleteAction.equals(otherDeleteAction))) return false;
            return true;
        }
        
        public int getDuration() {
            return this.duration;
        }
        
        public int getInFrame() {
            return this.inFrame;
        }
        
        public String getLastUpdate() {
            return this.lastUpdate;
        }
        
        @Override
        public int hashCode() {
            int result = 1;
            final Object $slotType = this.getSlotType();
            result = result * 59 + ($slotType == null ? 43 : $slotType.hashCode());
            result = result * 59 + this.getServerId();
            final Object $clipPath = this.getClipPath();
            result = result * 59 + ($clipPath == null ? 43 : $clipPath.hashCode());
            final Object $metaPath = this.getMetaPath();
            result = result * 59 + ($metaPath == null ? 43 : $metaPath.hashCode());
            final Object $smiPath = this.getSmiPath();
            result = result * 59 + ($smiPath == null ? 43 : $smiPath.hashCode());
            final Object $transferDir = this.getTransferDir();
            result = result * 59 + ($transferDir == null ? 43 : $transferDir.hashCode());
            result = result * 59 + this.getInFrame();
            result = result * 59 + this.getOutFrame();
            result = result * 59 + this.getDuration();
            final Object $destName = this.getDestName();
            result = result * 59 + ($destName == null ? 43 : $destName.hashCode());
            final Object $lastUpdate = this.getLastUpdate();
            result = result * 59 + ($lastUpdate == null ? 43 : $lastUpdate.hashCode());
            final Object $umid = this.getUmid();
            result = result * 59 + ($umid == null ? 43 : $umid.hashCode());
            final Object $videoCodec = this.getVideoCodec();
            result = result * 59 + ($videoCodec == null ? 43 : $videoCodec.hashCode());
            final Object $compAction = this.getCompAction();
            result = result * 59 + ($compAction == null ? 43 : $compAction.hashCode());
            final Object $deleteAction = this.getDeleteAction();
            result = result * 59 + ($deleteAction == null ? 43 : $deleteAction.hashCode());
            return result;
        }
        
        public String getMetaPath() {
            return this.metaPath;
        }
        
        public int getOutFrame() {
            return this.outFrame;
        }
        
        public int getServerId() {
            return this.serverId;
        }
        
        public SlotType getSlotType() {
            return this.slotType;
        }
        
        public String getSmiPath() {
            return this.smiPath;
        }
        
        public String getTransferDir() {
            return this.transferDir;
        }
        
        public String getUmid() {
            return this.umid;
        }
        
        public String getVideoCodec() {
            return this.videoCodec;
        }
        
        @Override
        public String toString() {
            return "PtpDataWrapper.UploadFileInfo(mSlotType=" + this.getSlotType() + ", mServerId=" + this.getServerId() + ", mClipPath=" + this.getClipPath() + ", mMetaPath=" + this.getMetaPath() + ", mSmiPath=" + this.getSmiPath() + ", mTransferDir=" + this.getTransferDir() + ", mInFrame=" + this.getInFrame() + ", mOutFrame=" + this.getOutFrame() + ", mDuration=" + this.getDuration() + ", mDestName=" + this.getDestName() + ", mLastUpdate=" + this.getLastUpdate() + ", mUmid=" + this.getUmid() + ", mVideoCodec=" + this.getVideoCodec() + ", mCompAction=" + this.getCompAction() + ", mDeleteAction=" + this.getDeleteAction() + ")";
        }
    };
    
    /**
     * Holds the four fields unpacked from one trimming-transfer value, each an unsigned number
     * kept in a long.
     */
    public static final class TrimTransSupportInfo {
        
        private final long extension;
        private final long videoCodec;
        private final long frameRate;
        private final long restrictionFrame;
        
        public TrimTransSupportInfo(long extension,
                long videoCodec,
                long frameRate,
                long restrictionFrame) {
            this.extension = extension;
            this.videoCodec = videoCodec;
            this.frameRate = frameRate;
            this.restrictionFrame = restrictionFrame;
        }
        
        public long getExtension() {
            return this.extension;
        }
        
        public long getFrameRate() {
            return this.frameRate;
        }
        
        public long getRestrictionFrame() {
            return this.restrictionFrame;
        }
        
        public long getVideoCodec() {
            return this.videoCodec;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof PtpDataWrapper.TrimTransSupportInfo)) return false;
            final PtpDataWrapper.TrimTransSupportInfo other = (PtpDataWrapper.TrimTransSupportInfo) obj;
            if (this.getExtension() != other.getExtension()) return false;
            if (this.getVideoCodec() != other.getVideoCodec()) return false;
            if (this.getFrameRate() != other.getFrameRate()) return false;
            if (this.getRestrictionFrame() != other.getRestrictionFrame()) return false;
            return true;
        }
        
        @Override
        public int hashCode() {
            int result = 1;
            final long $extension = this.getExtension();
            result = result * 59 + (int) ($extension >>> 32 ^ $extension);
            final long $videoCodec = this.getVideoCodec();
            result = result * 59 + (int) ($videoCodec >>> 32 ^ $videoCodec);
            final long $frameRate = this.getFrameRate();
            result = result * 59 + (int) ($frameRate >>> 32 ^ $frameRate);
            final long $restrictionFrame = this.getRestrictionFrame();
            result = result * 59 + (int) ($restrictionFrame >>> 32 ^ $restrictionFrame);
            return result;
        }
        
        @Override
        public String toString() {
            return "PtpDataWrapper.MovieTrimTransSupportInfo(mExtension=" + this.getExtension() + ", mVideoCodec=" + this.getVideoCodec() + ", mFrameRate=" + this.getFrameRate() + ", mRestrictionFrame=" + this.getRestrictionFrame() + ")";
        }
    }
}
