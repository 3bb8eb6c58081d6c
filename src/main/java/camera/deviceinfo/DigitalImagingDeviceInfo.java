/*
 * Loads a camera description document, from a URL or from a string. It extracts the
 * digital-imaging device info into device features, post-view features, PTP support settings, SSH
 * support and a DeviceInfo2 record. Parsing is a chain of nested pull-parser loops: parseStream
 * finds the top element, and parseDigitalImagingDeviceInfo hands each known child section to its
 * own method. Each section method starts on the section's start tag and reads until that section's
 * end tag, so the caller's next() resumes after the section. All results build up in this object's
 * fields. A load counts as parsed once the model name has been read, so call a load method before
 * reading getParsed or getDeviceInfo.
 */
package camera.deviceinfo;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.network2.NetworkManager;
import app.network2.NetworkType;
import app.util4.Assertions;
import app.util4.Logger2;

/**
 * DLNAドキュメントのパースに必要な情報を収集するクラス。
 * この情報はparseStreamの中で集める。
 * <p/>
 * ＜使い方＞
 * 1. 一旦、{@link #loadFromString(String, String)} または、{@link #loadFromUrl(String, String)} を呼ぶ
 * 2. {@link #getParsed()} が成功していたら読み込みは成功している
 * 3. {@link #getDeviceInfo()} で各種デバイス情報を取得
 */
public class DigitalImagingDeviceInfo {
    /**
     * Built in the constructor with this object as its owner. Its tag logging therefore goes
     * through logTagName and logTagEvent here.
     */
    private final DeviceInfo2 deviceInfo; // デバイス情報(この解析中に使う用)
    /**
     * DeviceFeature values found under the capability section. Only values other than Unknown are
     * added, and they build up across every function list and every load.
     */
    private final EnumSet deviceFeatures;
    /**
     * One PostViewFeature per restriction tag seen. Because this is a set, a repeated tag adds
     * nothing.
     */
    private final EnumSet postViewFeatures;
    /**
     * The enum fields start at their Unknown constants. Each is replaced only when its own tag is
     * read.
     */
    private PairingNecessity pairingNecessity;
    private MediaServerSupport mediaServerSupport;
    private RemoteControlSupport remoteControlSupport;
    private ContentsTransferSupport contentsTransferSupport;
    private SshSupport mSshSupport;
    /**
     * Set to true by a load method once the model name is non-null. It is only ever assigned true,
     * so it stays true after the first successful load.
     */
    private boolean parsed; // パースに成功したか
    /**
     * Raw text of the PTP versions tag. It is cleared only at the start of loadFromUrl.
     */
    private String ptpVersions;

    // タグ
    private static String digitalImagingDeviceInfoTag = "X_DigitalImagingDeviceInfo";
    /**
     * Element names the parse methods compare against. Each comparison uses the exact name the
     * parser reports.
     */
    private static String deviceCapabilityTag = "X_DeviceCapability";
    private static String deviceRestrictionTag = "X_DeviceRestriction";
    private static String unnamedFunctionTag = "";
    private static String functionTag = "X_Function";
    private static String postViewShotByBodyTag = "X_PostViewShotByBody";
    private static String postViewOnBulbShootingTag = "X_PostViewOnBulbShooting";
    private static String postViewOnContinuousShootingTag = "X_PostViewOnContinuousShooting";
    private static String ptpInformationTag = "X_PTP_Information";
    private static String ptpVersionsTag = "X_PTP_Versions";

    /**
     * Starting every enum field at Unknown and both sets empty means none of them is null, even
     * when a tag never appears.
     */
    public DigitalImagingDeviceInfo() {
        this.deviceInfo = new DeviceInfo2(this);
        this.deviceFeatures = EnumSet.noneOf(DeviceFeature.class);
        this.postViewFeatures = EnumSet.noneOf(PostViewFeature.class);
        this.pairingNecessity = PairingNecessity.Unknown;
        this.mediaServerSupport = MediaServerSupport.UNKNOWN;
        this.remoteControlSupport = RemoteControlSupport.UNKNOWN;
        this.contentsTransferSupport = ContentsTransferSupport.UNKNOWN;
        this.mSshSupport = SshSupport.UNKNOWN;
    }


    /**
     * Streamの内容を解析する
     *
     * @param inputStream XMLのストリーム
     * @param url    URL
     */
    private void parseStream(InputStream inputStream, String url) {
        // Creates a fresh parser for each stream and reads it as UTF-8. Only the digital-imaging
        // info element is handed on. Because that handler returns on its end tag, a later element
        // with the same name would be parsed again into the same fields.
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals(digitalImagingDeviceInfoTag)) {
                            logTagEvent(event, parser);
                            parseDigitalImagingDeviceInfo(parser, url);
                        }
                        break;
                }

                event = parser.next();
            }

        } catch (XmlPullParserException e) {
            Assertions.warnThrowable(e);
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        } finally {
            // The stream is closed here whether parsing ended normally or with a logged error.
            // Callers cannot reuse it afterwards.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException e) {
                Assertions.warnThrowable(e);
            }
        }
    }

    private void parseFunction(String endTag, XmlPullParser parser) {
        // Walks from the current start tag until an end tag named endTag, adding features from
        // each function tag. Each function tag goes to both the location lookup and the Wi-Fi
        // lookup. The lookup that does not match returns Unknown, and that result is not stored.
        Logger2.trace();
        try {
            int event = parser.getEventType();
            while(event != XmlPullParser.END_DOCUMENT) {
                switch(event) {
                    case XmlPullParser.START_TAG:
                        // Attributes are read from the function start tag itself. Any children are
                        // then passed by the loop one event at a time.
                        if(parser.getName().equals(functionTag)) {
                            logTagEvent(event, parser);
                            parseFunctionLocationInfo(parser);
                            parseFunctionWifiControl(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Stops on the matching end tag, so the caller's next() continues after
                        // the section.
                        if(parser.getName().equals(endTag)) {
                            logTagName(parser);
                            Logger2.verbose(deviceFeatures.toString());
                            return;
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Assertions.warnThrowable(e);
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        }
    }

    private void parseConnectionInfo(XmlPullParser parser) {
        // Reads SSH support from the connection-info section and returns on that section's end
        // tag. For example, the text "Enable" gives ENABLE, and empty or other text gives UNKNOWN
        // with a warning.
        Logger2.trace();
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("X_SSH_Support")) {
                            logTagName(parser);
                            // nextText leaves the parser on the SSH tag's end tag, which this loop
                            // ignores.
                            mSshSupport = SshSupport.fromValue(parser.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("X_ConnectionInfo")) {
                            logTagName(parser);
                            Logger2.verbose("+ mSshSupport: " + mSshSupport);
                            return;
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Assertions.warnThrowable(e);
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        }
    }

    private void parseDeviceCapability(XmlPullParser parser) {
        // Starts at the capability start tag. Each start tag named unnamedFunctionTag goes to
        // parseFunction, with that same name as its end marker. Features build up across lists,
        // and the walk returns on the capability end tag.
        Logger2.trace();
        try {
            int event = parser.getEventType();
            while(event != XmlPullParser.END_DOCUMENT) {

                switch(event) {
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equals(unnamedFunctionTag)) {
                            logTagEvent(event, parser);
                            parseFunction(unnamedFunctionTag, parser);
                            // Runs after parseFunction has returned, so the set already includes
                            // the features of the list just read.
                            logWifiPowerControlCapability(deviceFeatures);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(parser.getName().equals(deviceCapabilityTag)) {
                            logTagName(parser);
                            Logger2.verbose(postViewFeatures.toString());
                            return;
                        }
                        break;

                }

                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Assertions.warnThrowable(e);
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        }
    }

    private void parseDeviceRestriction(XmlPullParser parser) {
        // Records a post-view feature for each of the three restriction tags that appears. Only
        // the tag's presence counts; its text and attributes are not read. The walk returns on the
        // restriction end tag.
        Logger2.trace();
        try {
            int event = parser.getEventType();
            while(event != XmlPullParser.END_DOCUMENT) {
                switch(event) {
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equals(postViewShotByBodyTag)) {
                            logTagName(parser);
                            postViewFeatures.add(PostViewFeature.PostViewShotByBody);
                        } else if(parser.getName().equals(postViewOnBulbShootingTag)) {
                            logTagName(parser);
                            postViewFeatures.add(PostViewFeature.PostViewOnBulbShooting);
                        } else if(parser.getName().equals(postViewOnContinuousShootingTag)) {
                            logTagName(parser);
                            postViewFeatures.add(PostViewFeature.PostViewOnContinuousShooting);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(parser.getName().equals(deviceRestrictionTag)) {
                            logTagName(parser);
                            Logger2.verbose(postViewFeatures.toString());
                            return;
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Assertions.warnThrowable(e);
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        }
    }

    /**
     * device情報を解析する
     *
     * @param parser パーサー
     * @param url    URL
     */
    private void parseDigitalImagingDeviceInfo(XmlPullParser parser, String url) {
        // Dispatcher for the top element. Each known child start tag goes to its section parser,
        // which returns on that child's end tag, so the next() at the bottom moves on to the
        // following sibling. Unknown children are walked one event at a time, so their descendants
        // are still checked against the known names.
        Logger2.trace();
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equals(DeviceInfo2.deviceInfoTag)) {
                            logTagEvent(event, parser);
                            deviceInfo.parseDeviceInfo(parser, url);
                        } else if(parser.getName().equals(deviceCapabilityTag)) {
                            logTagEvent(event, parser);
                            parseDeviceCapability(parser);
                        } else if(parser.getName().equals(deviceRestrictionTag)) {
                            logTagEvent(event, parser);
                            parseDeviceRestriction(parser);
                        } else if(parser.getName().equals(ptpInformationTag)) {
                            logTagEvent(event, parser);
                            parsePtpInformation(parser);
                        } else if (parser.getName().equals("X_ConnectionInfo")) {
                            logTagEvent(event, parser);
                            parseConnectionInfo(parser);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Returns on the top element's end tag, and parseStream continues scanning
                        // from there.
                        if (parser.getName().equals(digitalImagingDeviceInfoTag)) {

                            logTagEvent(event, parser);
                            return;
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Assertions.warnThrowable(e);
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        }
    }

    private void parseFunctionLocationInfo(XmlPullParser parser) {
        // Reads name and version from the current function start tag. getAttributeValue gives null
        // for a missing attribute, and the lookup handles that case. Only a result other than
        // Unknown is stored.
        if(Assertions.assertNotNull(parser, "")) {
            String name = parser.getAttributeValue(null, "name");
            String version = parser.getAttributeValue(null, "version");
            DeviceFeature flag = DeviceFeature.fromLocationInfoAttributes(name, version);
            if(flag != DeviceFeature.Unknown) {
                deviceFeatures.add(flag);
            }
        }
    }

    /**
     * PTP 情報を解析する
     *
     * @param parser パーサー
     */
    private void parsePtpInformation(XmlPullParser parser) {
        // Fills the PTP settings from the PTP information section. Each setting's tag text goes
        // through its enum's lookup, and nextText leaves the parser on that tag's end tag. A tag
        // that never appears leaves its field at its previous value, which is Unknown after
        // construction.
        Logger2.trace();
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals(ptpVersionsTag)) {
                            logTagName(parser);
                            // Stored as raw text, without splitting or checking.
                            ptpVersions = parser.nextText();
                        } else if (parser.getName().equals("X_PTP_PairingNecessity")) {
                            logTagName(parser);
                            // PairingNecessity matches constant names such as "Necessary". The
                            // other settings match labels such as "Enable".
                            pairingNecessity = PairingNecessity.fromString(parser.nextText());
                        } else if (parser.getName().equals("X_PTP_MediaServerSupport")) {
                            logTagName(parser);
                            mediaServerSupport = MediaServerSupport.fromValue(parser.nextText());
                        } else if (parser.getName().equals("X_PTP_RemoteControlSupport")) {
                            logTagName(parser);
                            remoteControlSupport = RemoteControlSupport.fromValue(parser.nextText());
                        } else if (parser.getName().equals("X_PTP_ContentsTransferSupport")) {
                            contentsTransferSupport = ContentsTransferSupport.fromValue(parser.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Logs the combined PTP state once per section, then returns on the
                        // section's end tag.
                        if (parser.getName().equals(ptpInformationTag)) {

                            logTagName(parser);
                            Logger2.verbose("+ mPtpVersions: " + ptpVersions
                                            + ", mPairingNecessity: " + pairingNecessity
                                            + ", mMediaServerSupport: " + mediaServerSupport
                                            + ", mRemoteControlSupport: " + remoteControlSupport
                                            + ", mContentsTransferSupport: " + contentsTransferSupport
                            );

                            return;
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Assertions.warnThrowable(e);
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        }
    }

    private void parseFunctionWifiControl(XmlPullParser parser) {
        // Mirrors the location lookup but targets Wi-Fi power control. A tag that matches the
        // location lookup gives Unknown here, and that result is dropped.
        if(Assertions.assertNotNull(parser, "")) {
            String name = parser.getAttributeValue(null, "name");
            String version = parser.getAttributeValue(null, "version");
            DeviceFeature flag = DeviceFeature.fromWifiAttributes(name, version);
            if(flag != DeviceFeature.Unknown) {
                deviceFeatures.add(flag);
            }
        }
    }

    private void logWifiPowerControlCapability(EnumSet featureSet) {
        // Logging only. The feature set is not changed.
        if(featureSet.contains(DeviceFeature.WifiPowerControl_1_0)) {
            Logger2.traceWithArgs("this camera is wifipowercontrol capable model");
        }
    }

    /**
     * デバイス情報を取得
     *
     * @return デバイス情報
     */
    public DeviceInfo2 getDeviceInfo() {
        // Returns the same record this object fills, so its values change if another load runs.
        return deviceInfo;
    }

    /**
     * 解析に成功したかどうかを取得する。
     */
    public boolean getParsed() {
        // False until a load has read a model name, then true.
        return parsed;
    }

    /**
     * DLNAドキュメントをアクセスしてロードする。
     *
     * @param url URL
     */
    public void loadFromUrl(String url, String ScalarWebApi) {
        // Opens a P2P connection to url and parses the response. The second argument, not url, is
        // what gets passed to the parse methods. A malformed URL, a failed connection or any other
        // exception is logged and leaves parsed unchanged. For example, a document whose device
        // info contains X_ModelName sets parsed to true; one without it leaves parsed as it was.
        Logger2.traceWithArgs(url);
        try {
            URL parsedUrl = new URL(url);
            // Only the PTP versions are cleared before parsing. Every other field keeps its
            // earlier value until a tag overwrites it.
            this.ptpVersions = null;
            URLConnection urlConnection = NetworkManager.openConnection(NetworkType.P2P, parsedUrl);
            if (Assertions.assertNotNull(urlConnection, "URLConnection")) {
                InputStream inputStream = urlConnection.getInputStream();
                // parseStream closes this stream in its finally block.
                parseStream(inputStream, ScalarWebApi);
                if (deviceInfo.getModelName() != null) {
                    this.parsed = true;
                } else {
                    return;
                }
                return;
            }
        } catch (Exception e) {
            Assertions.warnThrowable(e);
        }
    }

    /**
     * DLNAドキュメントのInputStreamを作ってそこからロードする
     *
     * @param dlnaDocument DLNAドキュメント
     * @param url          URL
     */
    public void loadFromString(String dlnaDocument, String url) {
        // Encodes the document as UTF-8 to match the encoding parseStream declares. dlnaDocument
        // must not be null, because getBytes would throw a NullPointerException, which the
        // IOException handler here does not catch.
        try (InputStream inputStream = new ByteArrayInputStream(dlnaDocument.getBytes(StandardCharsets.UTF_8))) {
            parseStream(inputStream, url);
            if (deviceInfo.getModelName() != null) {
                this.parsed = true;
            }
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        }
    }

    /**
     * 開始・終了タグのイベントでタグ名を表示する
     *
     * @param event  イベント
     * @param parser パーサー
     */
    void logTagEvent(int event, XmlPullParser parser) {
        // Logs the tag name for start and end events alike. Other events, or a null name, are
        // ignored. Package-private so DeviceInfo2 can call it.
        String tagName = parser.getName();
        if (tagName != null) {
            if (event == XmlPullParser.START_TAG) {
                Logger2.info("" + tagName);
            } else if (event == XmlPullParser.END_TAG) {
                Logger2.info("" + tagName + "");
            }
        }
    }

    /**
     * タグ名を表示する。
     *
     * @param parser パーサー
     */
    void logTagName(XmlPullParser parser) {
        // getName returns null for events that carry no name, such as text, so those events are
        // skipped.
        String tagName = parser.getName();
        if (tagName == null) {
            return;
        }

        Logger2.info("" + tagName + "");
    }
}
