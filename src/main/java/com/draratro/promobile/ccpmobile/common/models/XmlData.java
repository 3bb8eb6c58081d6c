/*
 * Holds an XML document as an in-memory tree and writes it out as indented text. Element nodes are
 * built from the root with addChildElement and carry a name, an optional Namespace, declared
 * namespaces, attributes and text. Element and Attribute are inner classes, so every node belongs
 * to the XmlData that created it and resolves attribute prefixes against that instance's namespace
 * lists. getString walks the tree depth first through writeElement into an Android XmlSerializer,
 * and getBytes encodes that string as UTF-8. setText and Attribute.setAttributeValue store values
 * unescaped, and only the entity-reference getters escape them again.
 */
package com.draratro.promobile.ccpmobile.common.models;

import android.util.Xml;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;

import lombok.Getter;
import lombok.Setter;
import lombok.Value;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings({"PMD.ConstructorCallsOverridableMethod", "PMD.NonStaticInitializer"})
public class XmlData implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(XmlData.class);

    // Newline and tab are written as text nodes to indent the output, one tab per nesting level.
    private static final String RETURN_CODE = "\n";
    private static final String TAB_CODE = "\t";
    // The prefix reserved by XML itself, paired with its fixed namespace URI; the constructor
    // seeds the standard list with this pair.
    public static final String NAMESPACE_PREFIX_XML = "xml";
    public static final String NAMESPACE_URL_XML = "http://www.w3.org/XML/1998/namespace";

    @Setter
    @Getter
    private String mEncoding = null;
    // Namespaces registered with addNamespace. getNamespace searches them first by URI, and
    // Element.setAttributeValue searches them first by prefix.
    @Getter
    private List<Namespace> mNamespaceList;
    // Fallback namespaces, consulted only when mNamespaceList has no match; the constructor fills
    // it with just the xml namespace.
    private List<Namespace> mStandardNamespaceList;
    // The top of the tree that getString serializes; it starts as an empty Element whose name is
    // null.
    @Getter
    @Setter
    private Element mRootElement = new Element();

    public XmlData() {
        mNamespaceList = new ArrayList<>();
        mStandardNamespaceList = new ArrayList<>();
        mStandardNamespaceList.add(new Namespace(NAMESPACE_PREFIX_XML, NAMESPACE_URL_XML));
    }

    // Writes one element and, recursively, its subtree: indentation, start tag, namespace
    // declarations, attributes, children, then text and end tag. Indentation comes from the
    // serializer's current depth, so the method relies on start and end tags being opened and
    // closed in nested order, as getString and the recursion do.
    private void writeElement(XmlSerializer xmlSerializer, Element element) throws IOException {

        // Before startTag, the depth equals the parent's level: 0 for the root and 1 for its
        // children, so a child of the root gets one tab.
        xmlSerializer.text(RETURN_CODE);
        for (int i = 0; i < xmlSerializer.getDepth(); i++) {
            xmlSerializer.text(TAB_CODE);
        }

        String elementName;
        // With no namespace, getElementNamespace() returns null and getPrefix throws, so the catch
        // falls back to the bare name. With prefix "p" and name "item", the tag becomes p:item.
        try {
            String namespacePrefix = element.getElementNamespace().getPrefix();
            if (namespacePrefix != null && namespacePrefix.length() >= 1) {
                elementName = namespacePrefix + ":" + element.getElementName();
            } else {
                elementName = element.getElementName();
            }
        } catch (Exception ex) {
            elementName = element.getElementName();
        }
        // The namespace argument is null and the prefix is already part of the name, so the
        // serializer writes the qualified name exactly as given.
        xmlSerializer.startTag(null, elementName);

        // Each declared namespace becomes an xmlns attribute. A null or empty prefix gives
        // xmlns="uri", and prefix p gives xmlns:p="uri".
        for (Namespace namespae : element.getDefineNamespaceList()) {
            if (namespae.getPrefix() == null || namespae.getPrefix().isEmpty()) {
                xmlSerializer.attribute(null, XMLConstants.XMLNS_ATTRIBUTE, namespae.getUri());
            } else {
                xmlSerializer.attribute(null, XMLConstants.XMLNS_ATTRIBUTE + ":" + namespae.getPrefix(), namespae.getUri());
            }
        }

        // Attributes are written in list order, with the same prefix handling as the element name
        // above.
        for (Element.Attribute attribute : element.getAttributeList()) {
            String name;
            try {
                String namespacePrefix = attribute.getAttributeNamespace().getPrefix();
                if (namespacePrefix != null && namespacePrefix.length() >= 1) {
                    name = namespacePrefix + ":" + attribute.getAttributeName();
                } else {
                    name = attribute.getAttributeName();
                }
            } catch (Exception e) {
                name = attribute.getAttributeName();
            }
            xmlSerializer.attribute(null, name, attribute.getAttributeValue());
        }

        // Records whether any child was written, so the end tag moves to its own line only for
        // elements that have children.
        boolean isNeed = false;
        for (Element child : element.getChildElementList()) {
            writeElement(xmlSerializer, child);
            isNeed = true;
        }

        if (isNeed) {
            // The depth now includes this element, so depth - 1 tabs line the end tag up with its
            // start tag. For the root, depth 1 gives no tab.
            xmlSerializer.text(RETURN_CODE);
            for (int i = 0; i < xmlSerializer.getDepth() - 1; i++) {
                xmlSerializer.text(TAB_CODE);
            }
        }

        // Text is written after the children, so an element with both gets its text after the
        // closing indentation.
        if (element.getText() != null) {
            xmlSerializer.text(element.getText());
        }

        xmlSerializer.endTag(null, elementName);
    }

    // Registering a namespace makes it findable by getNamespace and setAttributeValue but does not
    // declare it in the output; declarations come only from an element's addDefineNamespace.
    public void addNamespace(Namespace xmlNamespace) {
        mNamespaceList.add(xmlNamespace);
    }

    // Encodes the string from getString as UTF-8, the encoding that string declares.
    public byte[] getBytes() {
        String xmlString = getString();
        return xmlString.getBytes(StandardCharsets.UTF_8);
    }

    // Returns the first namespace with this URI, preferring registered ones over the standard xml
    // entry, or null when neither list has it. uri must not be null, because equals is called on
    // it.
    public Namespace getNamespace(String uri) {

        Namespace ret = null;

        for (Namespace namespae : mNamespaceList) {
            if (uri.equals(namespae.getUri())) {
                ret = namespae;
                break;
            }
        }

        if (ret == null) {
            for (Namespace namespae : mStandardNamespaceList) {
                if (uri.equals(namespae.getUri())) {
                    ret = namespae;
                    break;
                }
            }
        }

        return ret;
    }

    // Rebuilds the full document text from the root on every call; any exception is logged and
    // yields null.
    public String getString() {
        try {
            final XmlSerializer xmlSerializer = Xml.newSerializer();
            final StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            // Starting the document writes an XML declaration, which is rewritten below.
            xmlSerializer.startDocument(StandardCharsets.UTF_8.name(), null);

            Element root = getRootElement();
            writeElement(xmlSerializer, root);
            xmlSerializer.endDocument();
            String xmlString = writer.toString();
            // Replaces only a declaration at the very start of the string with a fixed
            // version-1.0, UTF-8 form, whatever attributes the serializer wrote.
            xmlString = xmlString.replaceFirst("^<\\?xml[^\\?]*\\?>", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            return xmlString;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    // "&" is replaced first so the entities added afterwards are not escaped again: "<" becomes
    // "&lt;", not "&amp;lt;".
    private String escapeEntityReference(String str) {

        // Null becomes an empty string, so the escaping getters return "" rather than null.
        if (str == null) {
            return "";
        }

        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    // "&amp;" is replaced last so "&amp;lt;" becomes "&lt;" rather than "<".
    private String unescapeEntityReference(String str) {

        // Null becomes an empty string, so setText(null) stores "" and writeElement then emits an
        // empty text node instead of skipping it.
        if (str == null) {
            return "";
        }

        return str.replace("&apos;", "'").replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    // A node in the tree. A null prefix argument in the lookup, update and find methods matches
    // nodes with no namespace or with a namespace whose prefix is null.
    public class Element implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Supplies the prefix written before the element name; null means the name is written
         * unprefixed.
         */
        @Getter
        @Setter
        private Namespace mElementNamespace = null;

        @Setter
        @Getter
        private String mElementName = null;

        /**
         * Held unescaped and written only by setText; when it is null, no text node is written.
         */
        @Getter
        private String mText = null;

        /**
         * Namespaces written as xmlns attributes on this element's start tag.
         */
        @Getter
        private List<Namespace> mDefineNamespaceList = new ArrayList<>();

        @Getter
        @Setter
        private List<Attribute> mAttributeList = new ArrayList<>();

        @Getter
        @Setter
        private List<Element> mChildElementList = new ArrayList<>();

        /**
         * Creates, appends and returns a child bound to the same XmlData, so calls can be chained
         * to build nested content.
         */
        public Element addChildElement(String name) {
            Element childElement = new Element();
            childElement.setElementName(name);
            mChildElementList.add(childElement);
            return childElement;
        }

        public void addAttribute(Attribute a) {
            mAttributeList.add(a);
        }

        public void addChildElement(Element e) {
            mChildElementList.add(e);
        }

        public void addDefineNamespace(Namespace n) {
            mDefineNamespaceList.add(n);
        }

        public String getAttributeValue(String name) {
            return getAttributeValue(null, name);
        }

        /**
         * Scans every attribute without stopping, so when several match, the last one's value is
         * returned; returns null if none match. A null prefix does not match a namespace whose
         * prefix is the empty string.
         */
        public String getAttributeValue(String prefix, String name) {

            String ret = null;

            for (Attribute attribute : getAttributeList()) {
                if (attribute.getAttributeName().equals(name)) {
                    if (prefix == null) {
                        if (attribute.getAttributeNamespace() == null || attribute.getAttributeNamespace().getPrefix() == null) {
                            ret = attribute.getAttributeValue();
                        }
                    } else {
                        if (attribute.getAttributeNamespace() != null && attribute.getAttributeNamespace().getPrefix() != null &&
                                attribute.getAttributeNamespace().getPrefix().equals(prefix)) {
                            ret = attribute.getAttributeValue();
                        }
                    }
                }
            }
            return ret;
        }

        public String getEntityReferenceAttributeValue(String attributeName) {
            return escapeEntityReference(getAttributeValue(attributeName));
        }

        public String getEntityReferenceAttributeValue(String namespace, String attributeName) {
            return escapeEntityReference(getAttributeValue(namespace, attributeName));
        }

        public Element getElement(String name) {
            return getElement(null, name);
        }

        /**
         * Unlike getAttributeValue, this stops at the first matching child; the prefix rules are
         * the same.
         */
        public Element getElement(String prefix, String name) {
            Element ret = null;

            for (Element element : getChildElementList()) {
                if (element.getElementName().equals(name)) {
                    if (prefix == null) {
                        if (element.getElementNamespace() == null || element.getElementNamespace().getPrefix() == null) {
                            ret = element;
                            break;
                        }
                    } else {
                        if (element.getElementNamespace() != null && element.getElementNamespace().getPrefix() != null &&
                                element.getElementNamespace().getPrefix().equals(prefix)) {
                            ret = element;
                            break;
                        }
                    }
                }
            }
            return ret;
        }

        public List<Element> getElementList(String name) {
            return getElementList(null, name);
        }

        /**
         * Returns every matching child in list order, or an empty list, never null.
         */
        public List<Element> getElementList(String prefix, String name) {
            List<Element> ret = new ArrayList<>();

            for (Element element : getChildElementList()) {
                if (element.getElementName().equals(name)) {
                    if (prefix == null) {
                        if (element.getElementNamespace() == null || element.getElementNamespace().getPrefix() == null) {
                            ret.add(element);
                        }
                    } else {
                        if (element.getElementNamespace() != null && element.getElementNamespace().getPrefix() != null &&
                                element.getElementNamespace().getPrefix().equals(prefix)) {
                            ret.add(element);
                        }
                    }
                }
            }
            return ret;
        }

        public String getText() {
            return mText;
        }

        public String getEntityReferenceText() {
            return escapeEntityReference(mText);
        }

        public void setAttributeValue(String name, String value) {
            setAttributeValue(null, name, value);
        }

        /**
         * Updates every attribute that matches both name and prefix; a new attribute is appended
         * only when none matched.
         */
        public void setAttributeValue(String namespace, String name, String value) {

            boolean isMatch = false;
            for (Attribute attribute : getAttributeList()) {
                if (attribute.getAttributeName().equals(name)) {
                    if (namespace == null) {
                        if (attribute.getAttributeNamespace() == null || attribute.getAttributeNamespace().getPrefix() == null) {
                            attribute.setAttributeValue(value);
                            isMatch = true;
                        }
                    } else {
                        if (attribute.getAttributeNamespace() != null && attribute.getAttributeNamespace().getPrefix() != null &&
                                attribute.getAttributeNamespace().getPrefix().equals(namespace)) {
                            attribute.setAttributeValue(value);
                            isMatch = true;
                        }
                    }
                }
            }

            if (!isMatch) {
                Namespace matchNamespae = null;
                // The prefix is resolved against the registered namespaces first, then the
                // standard list. So setAttributeValue("xml", "lang", "en") on an element without
                // that attribute adds one written as xml:lang="en". An unknown prefix leaves the
                // namespace null, and the attribute is written without a prefix.
                if (namespace != null) {
                    for (Namespace n : getNamespaceList()) {
                        if (n.getPrefix() != null && n.getPrefix().equals(namespace)) {
                            matchNamespae = n;
                            break;
                        }
                    }

                    if (matchNamespae == null) {
                        for (Namespace n : XmlData.this.mStandardNamespaceList) {
                            if (n.getPrefix().equals(namespace)) {
                                matchNamespae = n;
                                break;
                            }
                        }
                    }
                }

                // The new attribute goes through the constructor, which stores value as given
                // instead of unescaping it as the update path above does.
                getAttributeList().add(new Attribute(matchNamespae, name, value));
            }
        }

        /**
         * Keeps the caller's list itself, so later additions through addAttribute land in that
         * list.
         */
        public void setAttributeList(List<Attribute> attributeList) {
            mAttributeList = attributeList;
        }

        public void setChildElementList(List<Element> childElementList) {
            mChildElementList = childElementList;
        }

        /**
         * Stored unescaped, so setText("a &amp; b") holds "a & b", and getEntityReferenceText
         * turns it back into "a &amp; b".
         */
        public void setText(String text) {
            mText = unescapeEntityReference(text);
        }

        public void removeChildElement(String _elementName) {

            // Builds a new list and swaps it in, so a list obtained earlier from
            // getChildElementList, or passed to setChildElementList, still holds the removed
            // children.
            List<Element> resList = new ArrayList<>();
            for (Element element : mChildElementList) {
                if (!StringUtils.equalsNullSafe(_elementName, element.getElementName())) {
                    resList.add(element);
                }
            }
            mChildElementList = resList;
        }

        /**
         * Removes only children that have the given name and whose _targetKeyName attribute equals
         * _targetKeyValue. For example, with ("item", "id", "2"), <item id="2"> is removed while
         * <item id="3"> and <other id="2"> stay.
         */
        public void removeChildElement(String _elementName, String _targetKeyName, String _targetKeyValue) {

            List<Element> resList = new ArrayList<>();
            log.debug("removeChildElement:" + _elementName + "," + _targetKeyName + "," + _targetKeyValue);
            for (Element element : mChildElementList) {
                log.debug("removeChildElement:" + element.getElementName() + "," + element.getAttributeValue(_targetKeyName));
                if (StringUtils.equalsNullSafe(_elementName, element.getElementName()) == true) {
                    if (StringUtils.equalsNullSafe(_targetKeyValue, element.getAttributeValue(_targetKeyName)) == false) {
                        resList.add(element);
                    }
                } else {
                    resList.add(element);
                }

            }
            mChildElementList = resList;
        }

        /**
         * Removes all attributes with this name, whatever their namespace, unlike the prefix-aware
         * lookups above.
         */
        public void removeAttribute(String _attributeName) {

            List<Attribute> resList = new ArrayList<>();
            for (Attribute attr : mAttributeList) {
                if (!StringUtils.equalsNullSafe(_attributeName, attr.getAttributeName())) {
                    resList.add(attr);
                }
            }
            mAttributeList = resList;
        }

        /**
         * A name/value pair with an optional namespace, whose prefix is written before the name on
         * output.
         */
        public class Attribute implements Serializable {

            private static final long serialVersionUID = 1L;

            @Getter
            @Setter
            private Namespace mAttributeNamespace;

            @Setter
            @Getter
            private String mAttributeName;

            @Getter
            private String mAttributeValue;

            /**
             * Stores _value as given, without unescaping it.
             */
            public Attribute(Namespace _namespace, String _name, String _value) {
                mAttributeNamespace = _namespace;
                mAttributeName = _name;
                mAttributeValue = _value;
            }

            public void setAttributeValue(String _value) {
                mAttributeValue = unescapeEntityReference(_value);
            }

            public String getEntityReverenceValue() {
                return escapeEntityReference(mAttributeValue);
            }
        }
    }

    // Immutable prefix/URI pair; @Value makes the fields final and adds getters plus value-based
    // equals and hashCode. A null or empty prefix marks a default namespace when it is declared on
    // an element.
    @Value
    public class Namespace implements Serializable {

        private static final long serialVersionUID = 1L;

        public Namespace(String _prifix, String _uri) {
            mPrefix = _prifix;
            mUri = _uri;
        }

        private final String mPrefix;
        private final String mUri;
    }
}
