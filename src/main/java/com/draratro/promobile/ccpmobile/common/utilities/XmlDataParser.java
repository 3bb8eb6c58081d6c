/*
 * Builds an XmlData tree from XML read with Android's pull parser, starting from a file, a stream
 * or a string. parseFile and parseString both end in parseStream, which feeds parseDocument.
 * parseDocument fills the root element from the first start tag and hands every nested start tag
 * to parseElement, which recurses the same way for deeper levels. All levels share one parser
 * position, and each keeps consuming events until the end tag whose name matches its own element.
 * Errors in parseDocument give null, while parseElement logs its own errors and returns the
 * element as built so far.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.util.Xml;

import com.draratro.promobile.ccpmobile.common.models.XmlData;

import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XMLデータパーサーユーティリティクラス
 *
 * Android標準のXmlPullParserを使用してXML文字列を解析し、
 * XmlDataオブジェクトに変換します。
 * ファイル、入力ストリーム、文字列からの解析に対応しています。
 *
 */
public abstract class XmlDataParser {

    /** ロガーインスタンス */
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(XmlDataParser.class);

    /**
     * 要素モデルを解析
     *
     * XmlPullParserを使用して要素を再帰的に解析し、
     * 子要素、属性、テキスト内容を抽出します。
     *
     * @param parser XMLパーサー
     * @param xmlData ベースとなるXmlData
     * @param element 解析結果を格納するXmlData.Element
     */
    private static void parseElement(XmlPullParser parser, XmlData xmlData, XmlData.Element element) {
        int eventType;
        try {
            // On entry the parser sits on this element's START_TAG, so the first pass fills its
            // name, namespaces and attributes.
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // A null name marks an unfilled element; any later START_TAG is a child and
                    // recurses.
                    if (element.getElementName() == null) {
                        // Namespaces declared on this tag are the indexes from the count at the
                        // parent depth up to the count at this depth. Example: with 1 at depth 1
                        // and 3 at depth 2, indexes 1 and 2 are read.
                        int startNsCount = parser.getNamespaceCount(parser.getDepth() - 1);
                        int endNsCount = parser.getNamespaceCount(parser.getDepth());
                        for (int i = startNsCount; i < endNsCount; i++) {
                            // Each one is added to the document-wide list and recorded on this
                            // element as defined here.
                            XmlData.Namespace namespace = xmlData.new Namespace(
                                    parser.getNamespacePrefix(i),
                                    parser.getNamespaceUri(i));
                            xmlData.addNamespace(namespace);
                            element.addDefineNamespace(namespace);
                        }
                        element.setElementName(parser.getName());
                        // Namespaces are resolved through xmlData after this tag's declarations
                        // have been added.
                        element.setElementNamespace(xmlData.getNamespace(parser.getNamespace()));
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            element.addAttribute(element.new Attribute(
                                    xmlData.getNamespace(parser.getAttributeNamespace(i)),
                                    parser.getAttributeName(i),
                                    parser.getAttributeValue(i)));
                        }
                    } else {
                        XmlData.Element childElement = xmlData.new Element();
                        // The recursion consumes events through the child's end tag; the next()
                        // below then moves past it.
                        parseElement(parser, xmlData, childElement);
                        element.addChildElement(childElement);
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Called for every TEXT event at this level, including whitespace between
                    // child tags.
                    element.setText(parser.getText());
                } else if (eventType == XmlPullParser.END_TAG) {
                    // A nested element with the same name is consumed by its own recursion, so
                    // only this element's end tag stops the loop.
                    if (parser.getName().equals(element.getElementName())) {
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            logger.error(e.getMessage(), e);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * ファイルからXMLを解析
     *
     * 指定されたファイルを読み込んでXMLデータを解析します。
     * ファイルが存在しない場合や読み込みに失敗した場合はnullを返します。
     *
     * @param file 解析対象のファイル
     * @return XmlData、解析失敗時はnull
     */
    public static XmlData parseFile(File file) {
        FileInputStream inputStream = null;
        try {
            // A missing file throws FileNotFoundException here, caught below, giving null.
            inputStream = new FileInputStream(file);
            return parseStream(inputStream);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            // parseStream does not close its stream, so it is closed here; inputStream is still
            // null if the constructor threw.
            IoUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * InputStreamからXMLを解析
     *
     * 入力ストリームからXMLデータを読み込んで解析します。
     * ストリームはこのメソッド内ではクローズされません。
     *
     * @param stream 解析対象のInputStream
     * @return XmlData、解析失敗時はnull
     */
    public static XmlData parseStream(InputStream stream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            // A null encoding lets the parser detect it from the input.
            parser.setInput(stream, null);
            return parseDocument(parser);
        } catch (XmlPullParserException e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * XML文字列から解析
     *
     * 指定された文字列をXMLとして解析します。
     * UTF-8エンコーディングを想定しています。
     *
     * @param data 解析対象のXML文字列
     * @return XmlData、解析失敗時はnull
     */
    public static XmlData parseString(String data) {
        // The string becomes UTF-8 bytes; a null string throws NullPointerException before
        // parsing.
        ByteArrayInputStream stream = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
        XmlData xmlData = XmlDataParser.parseStream(stream);
        IoUtils.closeQuietly(stream);
        return xmlData;
    }

    /**
     * ドキュメントを解析
     *
     * XmlPullParserを使ってXML文書全体を解析し、
     * XmlDataオブジェクトを構築します。
     *
     * 処理内容:
     * - エンコーディング情報の抽出
     * - ルート要素の解析
     * - 名前空間定義の抽出
     * - 子要素の再帰的解析
     *
     * @param parser XMLパーサー
     * @return XmlData、解析失敗時はnull
     */
    private static XmlData parseDocument(XmlPullParser parser) {
        // The root element starts without a name; the first START_TAG fills it.
        XmlData xmlData = new XmlData();
        int eventType;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xmlData.getRootElement().getElementName() == null) {
                        xmlData.setEncoding(parser.getInputEncoding());
                        int startNsCount = parser.getNamespaceCount(parser.getDepth() - 1);
                        int endNsCount = parser.getNamespaceCount(parser.getDepth());
                        for (int i = startNsCount; i < endNsCount; i++) {
                            XmlData.Namespace namespace = xmlData.new Namespace(
                                    parser.getNamespacePrefix(i),
                                    parser.getNamespaceUri(i));
                            xmlData.addNamespace(namespace);
                            xmlData.getRootElement().addDefineNamespace(namespace);
                        }
                        xmlData.getRootElement().setElementName(parser.getName());
                        xmlData.getRootElement().setElementNamespace(xmlData.getNamespace(parser.getNamespace()));
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            xmlData.getRootElement().addAttribute(xmlData.getRootElement().new Attribute(
                                    xmlData.getNamespace(parser.getAttributeNamespace(i)),
                                    parser.getAttributeName(i),
                                    parser.getAttributeValue(i)));
                        }
                    } else {
                        // Each direct child of the root is built by parseElement and added to the
                        // root in document order.
                        XmlData.Element childElement = xmlData.new Element();
                        parseElement(parser, xmlData, childElement);
                        xmlData.getRootElement().addChildElement(childElement);
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text at root level, including whitespace between children, is set on the
                    // root element.
                    xmlData.getRootElement().setText(parser.getText());
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Stops at the root's end tag, so nothing after it is read.
                    if (parser.getName().equals(xmlData.getRootElement().getElementName())) {
                        break;
                    }
                }
                eventType = parser.next();
            }
            // Also returned when no start tag was found; the root name then stays null.
            return xmlData;
        } catch (XmlPullParserException e) {
            logger.error(e.getMessage(), e);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        // Reached only after a caught exception; the partly built tree is discarded.
        return null;
    }
}
