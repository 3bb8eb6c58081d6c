/*
 * Collects descriptive camera fields while walking the device-info element of a description
 * document. The fields are model, firmware, lens, category, server type and version, and launch
 * source. The owning DigitalImagingDeviceInfo hands over its parser positioned on the device-info
 * start tag. parseDeviceInfo consumes events up to the matching end tag, so the owner can resume
 * after it. Text from each recognised child overwrites its field, and tag logging is delegated
 * back to the owner.
 */
package camera.deviceinfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.util4.Assertions;
import app.util4.Logger2;

/**
 * パース中にデバイス情報を集めるクラス。
 */
public class DeviceInfo2 {
    /**
     * Element this class handles. The owner matches this name to hand over control, and
     * parseDeviceInfo stops at its end tag.
     */
    public static String deviceInfoTag = "X_DeviceInfo";

    /**
     * Each field stays null until its tag is read. The owner treats a null model name after a load
     * as a failed parse.
     */
    private String modelName; // モデル名
    private String firmwareVersion;
    private String lensModelNumber;
    private String lensFirmwareVersion;
    private String lensModelName;
    private String category;
    private String serverType;
    private String serverVersion;
    private String functionLaunchFrom;
    /**
     * Owner passed in at construction. It is used here only for its tag logging helpers.
     */
    private final DigitalImagingDeviceInfo digitalImagingInfo;

    public DeviceInfo2(DigitalImagingDeviceInfo digitalImagingInfo) {
        this.digitalImagingInfo = digitalImagingInfo;
    }

    /**
     * 現在の開始タグの name 属性を取得する
     *
     * @param parser パーサー
     */
    private void parseFunctionLaunchFrom(XmlPullParser parser) {
        // Called while the parser sits on the X_FunctionLaunchFrom start tag. The first check
        // therefore sees START_TAG, stores that tag's name attribute (null if the attribute is
        // absent) and breaks. The parser is left on the start tag, and the caller's next() moves
        // past it.
        Logger2.traceWithArgs("parseFunctionLaunchFrom is called");
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getAttributeValue(null, "name");
                    Logger2.traceWithArgs("name = " + name);
                    functionLaunchFrom = name;
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            // Only getEventType can throw here. The error is logged, and functionLaunchFrom keeps
            // its earlier value.
            Assertions.warn("XmlPullParseException is occurred");
        }
    }

    public String getModelName() {
        return modelName;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    /**
     * デバイス情報を解析する
     *
     * @param parser パーサー
     * @param url    URL
     */
    public void parseDeviceInfo(XmlPullParser parser, String url) {
        // Begins from the current event instead of calling next() first, so the device-info start
        // tag the owner stopped on is the first event seen. The walk ends with the parser on the
        // matching end tag. It also ends on END_DOCUMENT, or on a logged parse or I/O error.
        Logger2.trace();
        try {
            int event = parser.getEventType();
            while (true) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                switch (event) {
                    case XmlPullParser.START_TAG:
                        // nextText returns the element's text and leaves the parser on that
                        // element's end tag. The next() at the bottom then steps past the element.
                        // Unrecognised tags fall through and are passed one event at a time.
                        if (parser.getName().equals("X_ModelName")) {
                            digitalImagingInfo.logTagName(parser);
                            modelName = parser.nextText();
                            Logger2.verbose("+ modelName: " + modelName);
                        } else if (parser.getName().equals("X_FirmwareVersion")) {
                            digitalImagingInfo.logTagName(parser);
                            firmwareVersion = parser.nextText();
                            Logger2.verbose("+ firmwareVersion: " + firmwareVersion);
                        } else if (parser.getName().equals("X_LensModelNumber")) {
                            digitalImagingInfo.logTagName(parser);
                            lensModelNumber = parser.nextText();
                            Logger2.verbose("+ lensModelNumber: " + lensModelNumber);
                        } else if (parser.getName().equals("X_LensFirmwareVersion")) {
                            digitalImagingInfo.logTagName(parser);
                            lensFirmwareVersion = parser.nextText();
                            Logger2.verbose("+ lensFirmwareVersion: " + lensFirmwareVersion);
                        } else if (parser.getName().equals("X_LensModelName")) {
                            digitalImagingInfo.logTagName(parser);
                            lensModelName = parser.nextText();
                            Logger2.verbose("+ lensModelName: " + lensModelName);
                        } else if (parser.getName().equals("X_Category")) {
                            digitalImagingInfo.logTagName(parser);
                            category = parser.nextText();
                            Logger2.verbose("+ category: " + category);
                        } else if (parser.getName().equals("X_ServerType")) {
                            digitalImagingInfo.logTagName(parser);
                            serverType = parser.nextText();
                            Logger2.verbose("+ serverType: " + serverType);
                        } else if (parser.getName().equals("X_ServerVersion")) {
                            digitalImagingInfo.logTagName(parser);
                            serverVersion = parser.nextText();
                            Logger2.verbose("+ serverVersion: " + serverVersion);
                        } else if (parser.getName().equals("X_FunctionLaunchFrom")) {
                            digitalImagingInfo.logTagName(parser);
                            parseFunctionLaunchFrom(parser);
                            Logger2.verbose("+ functionLaunchFrom: X_FunctionLaunchFrom");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Only the device-info end tag ends the walk. End tags of children are
                        // ignored here.
                        if (parser.getName().equals(deviceInfoTag)) {
                            digitalImagingInfo.logTagEvent(event, parser);
                            return;
                        }
                        break;
                }
                // Every branch that does not return reaches this single advance.
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read error ends this walk. Fields already read keep their values, and the
            // owner continues from wherever the parser now stands.
            Assertions.warnThrowable(e);
        } catch (IOException e) {
            Assertions.warnThrowable(e);
        }
    }
}
