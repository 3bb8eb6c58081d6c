/*
 * Builds a tree of XmlElement nodes from an XML string with Android's pull parser and answers
 * lookups by local tag name. parse() keeps a stack of open elements. A start tag makes a node that
 * becomes the root when the stack is empty and otherwise the last child of the element on top; an
 * end tag pops it, and text goes to the element on top. Failed lookups return the shared
 * NULL_ELEMENT, whose tag is empty and which has no children.
 */
package com.draratro.promobile.ccpmobile.task.module.device;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * XML要素（デバイスディスクリプションの読み取り用）。
 * Tag names are the local names, without a namespace prefix. A lookup that finds nothing gives
 * NULL_ELEMENT, so lookups can be chained.
 */
public final class XmlElement {

    /**
     * 要素なし。
     */
    public static final XmlElement NULL_ELEMENT = new XmlElement("");

    private final String tagName;
    /**
     * Collects every text event of this element, so text on both sides of a child is joined: x,
     * then a child, then y gives xy.
     */
    private final StringBuilder value = new StringBuilder();
    private final List<XmlElement> children = new ArrayList<>();

    private XmlElement(final String tagName) {
        this.tagName = tagName;
    }

    /**
     * XML文字列を解析し、ルート要素を返します。
     * @param xml XML文字列
     * @return ルート要素（要素がない場合はNULL_ELEMENT）
     * @throws IOException 解析できない場合
     */
    public static XmlElement parse(final String xml) throws IOException {
        if (xml == null) {
            throw new IOException("xml is null");
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces on, getName returns the local name, so prefixed tags are matched
            // without their prefix.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(xml));

            // Stays NULL_ELEMENT when the input has no start tag at all.
            XmlElement root = NULL_ELEMENT;
            List<XmlElement> stack = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    XmlElement element = new XmlElement(parser.getName());
                    if (stack.isEmpty()) {
                        root = element;
                    } else {
                        stack.get(stack.size() - 1).children.add(element);
                    }
                    stack.add(element);
                } else if (event == XmlPullParser.END_TAG) {
                    stack.remove(stack.size() - 1);
                } else if (event == XmlPullParser.TEXT && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).value.append(parser.getText());
                }
            }
            return root;
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * タグ名を取得します。
     * @return タグ名（NULL_ELEMENTは空文字）
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * 値（前後の空白を除いたテキスト）を取得します。
     * @return 値
     */
    public String getValue() {
        // Trimmed when read, so whitespace-only content reads as empty.
        return value.toString().trim();
    }

    /**
     * 指定タグの最初の子要素を取得します。
     * @param name タグ名
     * @return 子要素（ない場合はNULL_ELEMENT）
     */
    public XmlElement findChild(final String name) {
        for (XmlElement child : children) {
            if (child.tagName.equals(name)) {
                return child;
            }
        }
        return NULL_ELEMENT;
    }

    /**
     * 指定タグの子要素をすべて取得します。
     * @param name タグ名
     * @return 子要素のリスト
     */
    public List<XmlElement> findChildren(final String name) {
        List<XmlElement> list = new ArrayList<>();
        for (XmlElement child : children) {
            if (child.tagName.equals(name)) {
                list.add(child);
            }
        }
        // A new read-only list on each call, empty when nothing matches.
        return Collections.unmodifiableList(list);
    }

    /**
     * 値も子要素もない場合true。
     * @return 結果
     */
    public boolean isEmpty() {
        return getValue().isEmpty() && children.isEmpty();
    }
}
