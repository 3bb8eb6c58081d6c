/*
 * Wraps one planning metadata XML document as a Parcelable model, reading its root attributes and
 * its assignment Properties blocks and writing user edits back into that tree. Edits are kept as
 * an overlay: a Properties block of class original holds the baseline, and a block of class
 * modified holds only values that differ from it, so getters read modified first and fall back to
 * original. Within this class, setEditData is the one path that writes titles and Meta entries; it
 * asks isEditChanged whether anything differs, then stamps update times. A document built by
 * createPlanningMetadata is flagged as created, and edits to it rewrite the original block
 * directly instead of building an overlay.
 */
package com.draratro.promobile.ccpmobile.common.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.promobile.ccpmobile.common.models.XmlData.Element;
import com.draratro.promobile.ccpmobile.common.models.XmlData.Element.Attribute;
import com.draratro.promobile.ccpmobile.common.utilities.DateUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.common.utilities.XmlSchemaValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlanningMetadata implements Parcelable {

    private static final Logger log = LoggerFactory.getLogger(PlanningMetadata.class);

    /**
     * Local names of the elements this class looks up or creates; lookups match these exact
     * strings.
     */
    public static final String ELEMENT_PROPERTIES = "Properties";
    public static final String ELEMENT_PLANNING_METADATA = "PlanningMetadata";
    public static final String ELEMENT_MATERIAL_GROUP = "MaterialGroup";
    public static final String ELEMENT_MATERIAL = "Material";
    public static final String ELEMENT_TITLE = "Title";
    public static final String ELEMENT_META = "Meta";

    /**
     * Attribute names read and written on the root, Properties, Title, Meta and Material elements.
     */
    public static final String ATTRIBUTE_PROPERTIES_PROPERTY_ID = "propertyId";
    public static final String ATTRIBUTE_PROPERTIES_CLASS = "class";
    public static final String ATTRIBUTE_PROPERTIES_MODIFIED_BY = "modifiedBy";
    public static final String ATTRIBUTE_PLANNING_METADATA_ASSIGN_ID = "assignId";
    public static final String ATTRIBUTE_MATERIAL_UMID_REF = "umidRef";
    public static final String ATTRIBUTE_MATERIAL_TYPE = "type";
    public static final String ATTRIBUTE_META_NAME = "name";
    public static final String ATTRIBUTE_META_CONTENT = "content";
    public static final String ATTRIBUTE_PLANNING_METADATA_LOAD = "load";
    public static final String ATTRIBUTE_TITLE_LANG = "lang";
    public static final String ATTRIBUTE_TITLE_US_ASCII = "usAscii";
    public static final String ATTRIBUTE_PLANNING_METADATA_VERSION = "version";
    public static final String ATTRIBUTE_PLANNING_METADATA_CREATION_DATE = "creationDate";
    public static final String ATTRIBUTE_PLANNING_METADATA_LAST_UPDATE = "lastUpdate";
    public static final String ATTRIBUTE_PROPERTIES_UPDATE = "update";
    /**
     * Fixed attribute values. A Properties block is considered only when its propertyId equals the
     * assignment value, and its class value decides whether it is the baseline or the overlay.
     */
    public static final String VALUE_PROPERTIES_PROPERTY_ID_ASSIGNMENT = "assignment";
    public static final String VALUE_PROPERTIES_CLASS_ORIGINAL = "original";
    public static final String VALUE_PROPERTIES_CLASS_MODIFIED = "modified";
    public static final String VALUE_META_NAME_LOCATION = "location";
    public static final String VALUE_META_NAME_SHOT_CATEGORY = "shot category";
    public static final String VALUE_META_NAME_MEDIA_NAME = "MediaName";
    public static final String VALUE_META_NAME_SHOT_MARK = "_ShotMark";
    public static final String VALUE_PROPERTIES_MODIFIED_BY = "";
    /**
     * String forms of the root load flag and of the booleans written to a Parcel; the Parcel
     * constructor treats any other string as false.
     */
    public static final String VALUE_LOAD_TRUE = "true";
    public static final String VALUE_LOAD_FALSE = "false";
    public static final String VALUE_MATERIAL_TYPE_CLIP = "clip";
    public static final String VALUE_MATERIAL_TYPE_EDIT = "edit";
    public static final String VALUE_FALSE = "false";
    public static final String VALUE_TRUE = "true";

    private static final String NAMESPACE_URL_PLANNING_METADATA = "http://xmlns.vendor.example/pro/metadata/planningmetadata";
    /**
     * Schema resource handed to XmlSchemaValidator, used only when a caller asks for a schema
     * check.
     */
    private static final String SCHEMA_FILE_NAME = "PlanningMetadata.xsd";

    /**
     * The parsed document; final, so edits change its tree in place. It is null only for objects
     * made by the no-argument constructor, where root-attribute getters such as getAssignId fall
     * into their catch blocks and return empty strings.
     */
    private final XmlData mPlanningMetadata;
    private String mFileName;
    /**
     * Caller-supplied flag that this class only stores, copies and parcels.
     */
    private boolean mActive;
    /**
     * True for documents made by createPlanningMetadata or set through setCreated. It switches
     * setEditData to rewriting the original block and makes isEditChanged always report a change.
     */
    private boolean mCreated;

    /**
     * Builds the tree by re-parsing the source's serialized XML instead of taking its XmlData
     * reference, and copies the flags and file date as they are. XmlData's own getString is used
     * rather than getString(boolean), so the source's load attribute is not rewritten. The source
     * must hold a document.
     */
    public PlanningMetadata(PlanningMetadata clone) {
        mPlanningMetadata = XmlDataParser.parseString(clone.getPlanningMetadata().getString());
        mFileName = clone.getFileName();
        mActive = clone.isActive();
        mCurrent = clone.isCurrent();
        mCreated = clone.isCreated();
        mChecked = clone.isChecked();
        mFileDateModified = clone.getFileDateModified();
    }

    /**
     * Like mActive, these two flags are only stored, copied and parcelled by this class.
     */
    private boolean mCurrent;
    private boolean mChecked;
    /**
     * Starts as the root lastUpdate in the validating constructor and as an empty string in the
     * no-argument one; setEditData does not refresh it, only setFileDateModified does.
     */
    private String mFileDateModified;

    /**
     * Placeholder with no document; lookups through getProperty then find nothing, so the
     * Properties-based getters return empty strings or empty lists.
     */
    public PlanningMetadata() {
        mPlanningMetadata = null;
        mFileName = null;
        mActive = false;
        mCurrent = false;
        mCreated = false;
        mChecked = false;
        mFileDateModified = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean travels as a
     * string, so null or any value other than the true string reads as false.
     */
    public PlanningMetadata(Parcel parcel) {
        mPlanningMetadata = (XmlData)parcel.readSerializable();
        mFileName = parcel.readString();
        mActive = VALUE_TRUE.equals(parcel.readString());
        mCurrent = VALUE_TRUE.equals(parcel.readString());
        mCreated = VALUE_TRUE.equals(parcel.readString());
        mChecked = VALUE_TRUE.equals(parcel.readString());
        mFileDateModified = parcel.readString();
    }

    /**
     * Rejects a null context, a null file name and any document that fails validateXml, each with
     * IllegalArgumentException. It then stores the tree, seeds mFileDateModified and runs
     * checkParameter. The new object starts with current, created and checked all false.
     */
    public PlanningMetadata(Context context, XmlData planningMetadata, String fileName, boolean active, boolean checkSchema) {

        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        if (fileName == null) {
            throw new IllegalArgumentException("fileName is null.");
        }
        if (!validateXml(context, planningMetadata, checkSchema)) {
            throw new IllegalArgumentException("The data is not Planning Metadata.");
        }
        mPlanningMetadata = planningMetadata;
        mFileName = fileName;
        mActive = active;
        mCurrent = false;
        mCreated = false;
        mChecked = false;
        // Must follow the assignment of mPlanningMetadata, because getDateModified reads the root
        // element.
        mFileDateModified = getDateModified();
        // Runs last so the size and character checks see the stored tree; any failure escapes the
        // constructor as IllegalArgumentException.
        checkParameter();
    }

    /**
     * Checks the root assignId, plus the first Title and every Meta in the chosen original and
     * modified blocks, against UTF-8 byte limits: 128 for assignId, Title usAscii, Title text and
     * Meta content, and 64 for Meta name. assignId and Title usAscii must also be printable ASCII.
     * A missing attribute passes, because both helpers accept null.
     */
    private void checkParameter() {
        try {
            Element assignIdElement = mPlanningMetadata.getRootElement();
            String assignId = assignIdElement.getAttributeValue(ATTRIBUTE_PLANNING_METADATA_ASSIGN_ID);
            if (!isCorrectSize(0, 128, assignId)) {
                throw new IllegalArgumentException("Error AssignId size.");
            }
            if (!isAsciiText(assignId)) {
                throw new IllegalArgumentException("Error AssignId included non ascii character.");
            }
            // Both blocks come from getProperty, so for each class only the block that
            // getPropertiesElement picks is checked; other blocks with the same class are not.
            Element[] pretpertyElment = new Element[] { getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL), getProperty(VALUE_PROPERTIES_CLASS_MODIFIED) };
            for (Element propertiesElem : pretpertyElment) {
                if (propertiesElem != null) {
                    List<Element> titleList = propertiesElem.getElementList(ELEMENT_TITLE);
                    // Only the first Title is checked, the same one the title getters read.
                    if (titleList.size() > 0) {
                        String title1 = titleList.get(0).getAttributeValue(ATTRIBUTE_TITLE_US_ASCII);
                        if (!isCorrectSize(0, 128, title1)) {
                            throw new IllegalArgumentException("Error Title1 size.");
                        }
                        if (!isAsciiText(title1)) {
                            throw new IllegalArgumentException("Error Title1 included non ascii character.");
                        }
                        String title2 = titleList.get(0).getText();
                        if (!isCorrectSize(0, 128, title2)) {
                            throw new IllegalArgumentException("Error Title2 size.");
                        }
                    }
                    List<Element> metaList = propertiesElem.getElementList(ELEMENT_META);
                    for (Element metaElem : metaList) {
                        String metaName = metaElem.getAttributeValue(ATTRIBUTE_META_NAME);
                        if (!isCorrectSize(0, 64, metaName)) {
                            throw new IllegalArgumentException("Error Meta Name.");
                        }
                        String metaContent = metaElem.getAttributeValue(ATTRIBUTE_META_CONTENT);
                        if (!isCorrectSize(0, 128, metaContent)) {
                            throw new IllegalArgumentException("Error Meta Content.");
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // Rethrown unchanged so the specific message survives; without this clause the generic
            // handler below would wrap it.
            throw e;
        } catch (Exception e) {
            // Any other failure becomes an IllegalArgumentException with the original exception as
            // its cause, so callers handle a single exception type.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Builds a detached baseline Properties element with propertyId assignment, the given update
     * value, the fixed modifiedBy value and class original; callers insert it into the tree. The
     * update attribute matters, because getPropertiesElement skips Properties without one.
     */
    private static Element createOriginalProperties(XmlData data, String date) {
        Element original = data.new Element();
        original.setElementName(ELEMENT_PROPERTIES);
        Attribute propertiesPropertyId = original.new Attribute(null, ATTRIBUTE_PROPERTIES_PROPERTY_ID, VALUE_PROPERTIES_PROPERTY_ID_ASSIGNMENT);
        original.addAttribute(propertiesPropertyId);
        Attribute update = original.new Attribute(null, ATTRIBUTE_PROPERTIES_UPDATE, date);
        original.addAttribute(update);
        Attribute modifiedBy = original.new Attribute(null, ATTRIBUTE_PROPERTIES_MODIFIED_BY, VALUE_PROPERTIES_MODIFIED_BY);
        original.addAttribute(modifiedBy);
        Attribute propertiesClass = original.new Attribute(null, ATTRIBUTE_PROPERTIES_CLASS, VALUE_PROPERTIES_CLASS_ORIGINAL);
        original.addAttribute(propertiesClass);
        return original;
    }

    @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
    public static PlanningMetadata createPlanningMetadata(Context context, String string, String date) {
        XmlData planningMetadata = new XmlData();
        XmlData.Namespace ns = planningMetadata.new Namespace(null, NAMESPACE_URL_PLANNING_METADATA);
        planningMetadata.setEncoding("UTF-8");
        planningMetadata.addNamespace(ns);
        XmlData.Element root = planningMetadata.getRootElement();
        root.addDefineNamespace(ns);
        root.setElementName(ELEMENT_PLANNING_METADATA);
        root.setElementNamespace(ns);

        UUID uuid = UUID.randomUUID();
        // A UUID string is 36 characters of hex digits and dashes, well inside the 128-byte ASCII
        // limit that checkParameter enforces.
        root.addAttribute(root.new Attribute(null, ATTRIBUTE_PLANNING_METADATA_ASSIGN_ID, uuid.toString().toUpperCase()));
        root.addAttribute(root.new Attribute(null, ATTRIBUTE_PLANNING_METADATA_CREATION_DATE, date));
        root.addAttribute(root.new Attribute(null, ATTRIBUTE_PLANNING_METADATA_LAST_UPDATE, date));
        root.addAttribute(root.new Attribute(null, ATTRIBUTE_PLANNING_METADATA_LOAD, VALUE_LOAD_FALSE));
        root.addAttribute(root.new Attribute(null, ATTRIBUTE_PLANNING_METADATA_VERSION, "1.00"));

        root.addChildElement(createOriginalProperties(planningMetadata, date));

        // Goes through the validating constructor, so checkParameter still runs on the freshly
        // built tree.
        PlanningMetadata pm = new PlanningMetadata(context, planningMetadata, string, false, false);
        pm.setCreated(true);
        return pm;
    }

    /**
     * Compares value with the first matching child of the chosen original block: its attribute
     * when attrName is given, otherwise its text. When the block or the child is missing, value is
     * compared with the empty string instead.
     */
    private boolean equalOriginal(String elemName, String attrName, String value) {
        Element properties = getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL);
        if (properties != null) {
            List<Element> elemList = properties.getElementList(elemName);
            if (elemList.size() > 0) {
                if (attrName != null) {
                    return StringUtils.equalsNullSafe(elemList.get(0).getAttributeValue(attrName), value);
                }
                return StringUtils.equalsNullSafe(elemList.get(0).getText(), value);
            } else {
                return StringUtils.equalsNullSafe("", value);
            }
        } else {
            return StringUtils.equalsNullSafe("", value);
        }
    }

    /**
     * Text-only form of the method above; setEditData uses it to compare the Title text.
     */
    private boolean equalOriginal(String elemName, String value) {
        Element properties = getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL);
        if (properties != null) {
            List<Element> elemList = properties.getElementList(elemName);
            if (elemList.size() > 0) {
                return StringUtils.equalsNullSafe(elemList.get(0).getText(), value);
            } else {
                return StringUtils.equalsNullSafe("", value);
            }
        } else {
            return StringUtils.equalsNullSafe("", value);
        }
    }
    
    /**
     * Takes the first original Meta with this name and compares through
     * MetaItem.compareMetaContent. A missing Meta gives null, so for a name without the shot-mark
     * prefix any non-null content counts as different.
     */
    private boolean equalOriginalMetaContent(String metaName, String metaContent) {
        Element properties = getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL);
        String originalMetaContent = null;
        if (properties != null) {
            for (Element elem : properties.getElementList(ELEMENT_META)) {
                if (StringUtils.equalsNullSafe(metaName, elem.getAttributeValue(ATTRIBUTE_META_NAME))) {
                    originalMetaContent = elem.getAttributeValue(ATTRIBUTE_META_CONTENT);
                    break;
                }
            }
        }
        return MetaItem.compareMetaContent(metaName, metaContent, originalMetaContent);
    }

    /**
     * Scans the root's Properties children for the given propertyId and class, treating a missing
     * class as original and skipping blocks without update. When several match, the one whose
     * update sorts lowest ignoring case wins, and ties keep the earlier one; for example update
     * values b then A give A, because b compared with A is positive. Returns null when nothing
     * matches or there is no document.
     */
    private Element getPropertiesElement(String propertyId, String propertyClass) {
        Element findElement = null;
        if (mPlanningMetadata != null) {
            for (Element elem : mPlanningMetadata.getRootElement().getElementList(ELEMENT_PROPERTIES)) {
                String id = elem.getAttributeValue(ATTRIBUTE_PROPERTIES_PROPERTY_ID);
                String clz = elem.getAttributeValue(ATTRIBUTE_PROPERTIES_CLASS);
                String update = elem.getAttributeValue(ATTRIBUTE_PROPERTIES_UPDATE);
                if (clz == null) {
                    clz = VALUE_PROPERTIES_CLASS_ORIGINAL;
                }
                if (id != null && update != null && id.equals(propertyId) && clz.equals(propertyClass)) {
                    if (findElement == null) {
                        findElement = elem;
                    } else if (findElement.getAttributeValue(ATTRIBUTE_PROPERTIES_UPDATE).compareToIgnoreCase(update) > 0) {
                        findElement = elem;
                    }
                }
            }
        }
        return findElement;
    }

    private Element getProperty(String propertyClass) {
        // Every lookup in this class uses the assignment propertyId, so original and modified are
        // the only two blocks it works with.
        return getPropertiesElement(VALUE_PROPERTIES_PROPERTY_ID_ASSIGNMENT, propertyClass);
    }

    /**
     * First element with this name, the modified block taking precedence; null when neither block
     * has one.
     */
    private Element getPropertyElement(String name) {
        List<Element> elemList = getPropertyElementList(name);
        if (elemList.size() > 0) {
            return elemList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the named children of the modified block, or those of the original block when the
     * modified one is absent or has none; elements from the two blocks are never merged.
     */
    private List<Element> getPropertyElementList(String name) {
        Element modifiedProperty = getProperty(VALUE_PROPERTIES_CLASS_MODIFIED);
        List<Element> elemList = new ArrayList<Element>();
        if (modifiedProperty != null) {
            elemList = modifiedProperty.getElementList(name);
        }
        if (elemList.size() < 1) {
            Element originalProperty = getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL);
            if (originalProperty != null) {
                elemList = originalProperty.getElementList(name);
            }
        }
        return elemList;
    }

    /**
     * Resolves Meta content with the same precedence, modified first and then original. The
     * fallback also happens when a modified Meta exists but has no content attribute, because the
     * test is on the null content, not on the element.
     */
    private String getPropertyMetaContent(String metaName) {
        Element modifiedProperty = getProperty(VALUE_PROPERTIES_CLASS_MODIFIED);
        String metaContent = null;
        if (modifiedProperty != null) {
            for (Element elem : modifiedProperty.getElementList(ELEMENT_META)) {
                if (StringUtils.equalsNullSafe(metaName, elem.getAttributeValue(ATTRIBUTE_META_NAME))) {
                    metaContent = elem.getAttributeValue(ATTRIBUTE_META_CONTENT);
                    break;
                }
            }
        }
        if (metaContent == null) {
            Element originalProperty = getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL);
            if (originalProperty != null) {
                for (Element elem : originalProperty.getElementList(ELEMENT_META)) {
                    if (StringUtils.equalsNullSafe(metaName, elem.getAttributeValue(ATTRIBUTE_META_NAME))) {
                        metaContent = elem.getAttributeValue(ATTRIBUTE_META_CONTENT);
                        break;
                    }
                }
            }
        }
        return metaContent;
    }

    /**
     * Accepts only printable ASCII from space to tilde; the empty string and null pass, while a
     * tab or any non-ASCII character fails.
     */
    private boolean isAsciiText(String text) {
        if (text != null) {
            return text.matches("^[\\x20-\\x7E]*$");
        } else {
            return true;
        }
    }

    /**
     * Measures UTF-8 bytes, not characters, inclusive at both ends, and null passes. For example é
     * takes two bytes, so 64 of them make exactly 128 and pass a 0 to 128 check, while 65 of them
     * fail.
     */
    private boolean isCorrectSize(int msize, int Msize, String s) {
        if (s != null) {
            byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
            if (msize <= utf8.length && utf8.length <= Msize) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Removes children with this name from the modified block only; with no modified block it does
     * nothing.
     */
    private void removeModifyElement(String name) {
        Element modifiedProperty = getProperty(VALUE_PROPERTIES_CLASS_MODIFIED);
        if (modifiedProperty != null) {
            modifiedProperty.removeChildElement(name);
        }
    }

    /**
     * Keeps the modified block to real differences only: content equal to the original removes the
     * modified Meta of that name, otherwise the existing modified Meta is updated or a new one is
     * appended. Expects the modified block to exist; setEditData creates it first when missing.
     */
    private void setPropertyMetaContent(String metaName, String metaContent) {
        Element modifiedProperty = getProperty(VALUE_PROPERTIES_CLASS_MODIFIED);
        if (equalOriginalMetaContent(metaName, metaContent)) {
            modifiedProperty.removeChildElement(ELEMENT_META, ATTRIBUTE_META_NAME, metaName);
        } else {
            Element matchElem = null;
            for (Element elem : modifiedProperty.getElementList(ELEMENT_META)) {
                if (StringUtils.equalsNullSafe(metaName, elem.getAttributeValue(ATTRIBUTE_META_NAME))) {
                    matchElem = elem;
                    break;
                }
            }
            if (matchElem == null) {
                matchElem = mPlanningMetadata.new Element();
                matchElem.setElementName(ELEMENT_META);
                matchElem.setAttributeValue(ATTRIBUTE_META_CONTENT, metaContent);
                matchElem.setAttributeValue(ATTRIBUTE_META_NAME, metaName);
                modifiedProperty.getChildElementList().add(matchElem);
            } else {
                matchElem.setAttributeValue(ATTRIBUTE_META_CONTENT, metaContent);
            }
        }
    }

    /**
     * Null data fails, and with isCheck false any non-null document passes. Otherwise the schema
     * validator decides, and failing to obtain a validator counts as invalid.
     */
    private boolean validateXml(Context context, XmlData xmlData, boolean isCheck) {
        if (xmlData == null) {
            return false;
        } else if (!isCheck) {
            log.debug("validateXml not SchemaCheck");
            return true;
        }
        log.debug("validateXml SchemaCheck");
        XmlSchemaValidator validaltor = XmlSchemaValidator.getInstance(context, SCHEMA_FILE_NAME);
        if (validaltor == null) {
            return false;
        } else {
            return validaltor.validate(xmlData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Root assignId, or an empty string when the attribute is missing or the tree cannot be read.
     */
    public String getAssignId() {
        String assignId = "";
        try {
            assignId = mPlanningMetadata.getRootElement().getAttributeValue(ATTRIBUTE_PLANNING_METADATA_ASSIGN_ID);
        } catch (Exception e) {
            log.warn("getAssignId catches null.");
        }
        if (assignId != null) {
            return assignId;
        } else {
            return "";
        }
    }

    /**
     * Reads modifiedBy from the original block only; getModifier reads the same attribute from the
     * modified block.
     */
    public String getAuthor() {
        String author = "";
        Element property = getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL);
        if (property != null) {
            author = property.getAttributeValue(ATTRIBUTE_PROPERTIES_MODIFIED_BY);
        }
        if (author != null) {
            return author;
        } else {
            return "";
        }
    }

    /**
     * Serializes through getString, so it also rewrites the root load attribute; on any failure it
     * logs and returns an empty array.
     */
    public byte[] getBytes(boolean isLoad) {
        byte[] b = new byte[] { };
        try {
            b = getString(isLoad).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return b;
    }

    /**
     * Root creationDate, or an empty string when it is missing or the tree cannot be read.
     */
    public String getDateCreated() {
        String cDate = "";
        try {
            cDate = mPlanningMetadata.getRootElement().getAttributeValue(ATTRIBUTE_PLANNING_METADATA_CREATION_DATE);
        } catch (Exception e) {
            log.warn("getDateCreated catches null.");
        }
        if (cDate != null) {
            return cDate;
        } else {
            return "";
        }
    }

    /**
     * Root lastUpdate; a read failure is logged together with the file name and gives an empty
     * string. The validating constructor uses it to seed mFileDateModified.
     */
    public String getDateModified() {
        String modified = "";
        try {
            modified = mPlanningMetadata.getRootElement().getAttributeValue(ATTRIBUTE_PLANNING_METADATA_LAST_UPDATE);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("Planmeta FileName=" + getFileName());
        }
        if (modified != null) {
            return modified;
        } else {
            return "";
        }
    }

    public String getFileDateModified() {
        return mFileDateModified;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * true returns the stored name unchanged; false strips the last extension. The regex splits at
     * a dot followed by dot-free text up to the end, so clip.v1.xml becomes clip.v1, and a name
     * without any dot comes back whole.
     */
    public String getFileName(boolean isRmExt) {
        String rmFileName = mFileName;
        if (!isRmExt) {
            rmFileName = mFileName.split("\\.(?=[^\\.]+$)")[0];
        }
        return rmFileName;
    }

    /**
     * Builds one Material per Material child of the root's MaterialGroup, in document order, and
     * returns an empty list when there is none. Only NullPointerException is caught; it ends the
     * scan and returns whatever was already collected.
     */
    public List<Material> getMaterialList() {
        List<Material> mlist = new ArrayList<Material>();
        try {
            Element materialGroup = mPlanningMetadata.getRootElement().getElement(ELEMENT_MATERIAL_GROUP);
            if (materialGroup != null) {
                for (Element material : materialGroup.getElementList(ELEMENT_MATERIAL)) {
                    String umidRef = material.getAttributeValue(ATTRIBUTE_MATERIAL_UMID_REF);
                    String type = material.getAttributeValue(ATTRIBUTE_MATERIAL_TYPE);
                    String shotCategory = null;
                    String latitude = null;
                    String longitude = null;
                    // Meta entries lacking name or content are ignored, and a later Meta with the
                    // same name overwrites an earlier one's value.
                    for (Element meta : material.getElementList(ELEMENT_META)) {
                        String name = meta.getAttributeValue(ATTRIBUTE_META_NAME);
                        String content = meta.getAttributeValue(ATTRIBUTE_META_CONTENT);
                        if (name != null && content != null) {
                            if (name.equals(VALUE_META_NAME_SHOT_CATEGORY)) {
                                shotCategory = content;
                            } else if (name.equals(VALUE_META_NAME_LOCATION)) {
                                // Used only when the split yields exactly two parts, so 1.5,2.5
                                // gives latitude 1.5 and longitude 2.5, while a lone 1.5 or three
                                // parts leave both null.
                                String[] loc = content.split(",");
                                if (loc.length == 2) {
                                    latitude = loc[0];
                                    longitude = loc[1];
                                }
                            }
                        }
                    }
                    mlist.add(new Material(umidRef, type, shotCategory, latitude, longitude));
                }
            }
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
        }
        return mlist;
    }

    /**
     * Merges the two blocks into one list: original Meta entries first, in order, then modified
     * ones either override the content of an original item or are appended. The map tracks names
     * already seen, and a null value marks a name already overridden. For example, original A=1,
     * A=2 and modified A=3, A=4 give a single A=3, with warnings for the second original A and the
     * second modified A.
     */
    public MetaItemList getMetaItems() {
        MetaItemList list = new MetaItemList();
        Map<String, MetaItem> map = new HashMap<String, MetaItem>();
        Element original = getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL);
        if (original != null) {
            for (Element elem : original.getElementList(ELEMENT_META)) {
                String metaName = elem.getAttributeValue(ATTRIBUTE_META_NAME);
                String metaContent = elem.getAttributeValue(ATTRIBUTE_META_CONTENT);
                if (metaName != null && metaContent != null) {
                    if (!map.containsKey(metaName)) {
                        MetaItem metaItem = list.add(metaName, metaContent);
                        map.put(metaName, metaItem);
                    } else {
                        log.warn("Duplicate Planmeta MetaItem=" + metaName);
                    }
                }
            }
        }
        Element modified = getProperty(VALUE_PROPERTIES_CLASS_MODIFIED);
        if (modified != null) {
            for (Element elem : modified.getElementList(ELEMENT_META)) {
                String metaName = elem.getAttributeValue(ATTRIBUTE_META_NAME);
                String metaContent = elem.getAttributeValue(ATTRIBUTE_META_CONTENT);
                if (metaName != null && metaContent != null) {
                    if (map.containsKey(metaName)) {
                        MetaItem metaItem = map.get(metaName);
                        if (metaItem != null) {
                            // Marking the name as overridden makes a second modified entry for it
                            // a logged duplicate instead of another overwrite.
                            map.put(metaName, null);
                            metaItem.setContent(metaContent);
                        } else {
                            log.warn("Duplicate Planmeta MetaItem=" + metaName);
                        }
                    } else {
                        // New names from the modified block are appended after all original items
                        // and marked the same way.
                        map.put(metaName, null);
                        list.add(metaName, metaContent);
                    }
                }
            }
        }
        return list;
    }

    /**
     * modifiedBy of the modified block, or an empty string when that block or the attribute is
     * missing.
     */
    public String getModifier() {
        String modifier = "";
        Element property = getProperty(VALUE_PROPERTIES_CLASS_MODIFIED);
        if (property != null) {
            modifier = property.getAttributeValue(ATTRIBUTE_PROPERTIES_MODIFIED_BY);
        }
        if (modifier != null) {
            return modifier;
        } else {
            return "";
        }
    }

    public XmlData getPlanningMetadata() {
        return mPlanningMetadata;
    }

    /**
     * Writes the load attribute before serializing, so this call changes the tree and what isLoad
     * returns later; the returned text always carries the flag just passed.
     */
    public String getString(boolean isLoad) {
        Element elements = mPlanningMetadata.getRootElement();
        if (elements != null) {
            elements.setAttributeValue(ATTRIBUTE_PLANNING_METADATA_LOAD, isLoad ? VALUE_LOAD_TRUE : VALUE_LOAD_FALSE);
        }
        return mPlanningMetadata.getString();
    }

    /**
     * usAscii of the first Title, modified block first; an empty string when there is no Title or
     * no attribute.
     */
    public String getTitle1() {
        String title1 = "";
        Element property = getPropertyElement(ELEMENT_TITLE);
        if (property != null) {
            title1 = property.getAttributeValue(ATTRIBUTE_TITLE_US_ASCII);
        }
        if (title1 != null) {
            return title1;
        } else {
            return "";
        }
    }

    /**
     * Text of the first Title, chosen with the same precedence as getTitle1.
     */
    public String getTitle2() {
        String title2 = "";
        Element property = getPropertyElement(ELEMENT_TITLE);
        if (property != null) {
            title2 = property.getText();
        }
        if (title2 != null) {
            return title2;
        } else {
            return "";
        }
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isCreated() {
        return mCreated;
    }

    public boolean isCurrent() {
        return mCurrent;
    }

    /**
     * Starts from isCreated, so a created document always counts as changed. Otherwise it compares
     * assignId, then both titles, then each edited Meta against its resolved content, and stops at
     * the first difference. Meta present in the document but absent from editData are not
     * examined. For example, an edited item without the shot-mark prefix whose content is null,
     * against stored non-null content, counts as changed.
     */
    public boolean isEditChanged(PlanningMetadataEditData editData) {
        boolean isChanged = isCreated();
        if (StringUtils.equalsNullSafe(editData.getAssignId(), getAssignId())) {
            // Check metadata with planning metadata
            if (StringUtils.equalsNullSafe(editData.getTitle1(), getTitle1()) && StringUtils.equalsNullSafe(editData.getTitle2(), getTitle2())) {
                for (MetaItem item : editData.getMetaItems()) {
                    if (!MetaItem.compareMetaContent(item.getName(), item.getContent(), getPropertyMetaContent(item.getName()))) {
                        isChanged = true;
                        log.debug(item.getName() + " changed. " + item.getContent() + "," + getPropertyMetaContent(item.getName()));
                        break;
                    }
                }
            } else {
                isChanged = true;
                log.debug("Title1 or Title2 changed." + getTitle1() + "," + editData.getTitle1() + "," + getTitle2() + "," + editData.getTitle2());
            }
        } else {
            isChanged = true;
            log.debug("AssignId changed." + getAssignId() + "," + editData.getAssignId());
        }
        return isChanged;
    }

    /**
     * True when the root load attribute equals the true value, which getString sets on every
     * serialization.
     */
    public boolean isLoad(){
        Element element = mPlanningMetadata.getRootElement();
        String load = element != null ?
            element.getAttributeValue(ATTRIBUTE_PLANNING_METADATA_LOAD) : "";
        return StringUtils.equalsNullSafe(load, VALUE_LOAD_TRUE);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setCreated(boolean created) {
        mCreated = created;
    }

    public void setCurrent(boolean isCurrent) {
        mCurrent = isCurrent;
    }

    /**
     * Overwrites root creationDate; failures are logged, not thrown.
     */
    public void setDateCreated(String date) {
        try {
            mPlanningMetadata.getRootElement().setAttributeValue(ATTRIBUTE_PLANNING_METADATA_CREATION_DATE, date);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Applies editData and returns whether anything was stored. For a document that was not
     * created, changes go into the modified block; for a created one, the Title and Meta children
     * of the original block are rebuilt. When something is stored, it makes sure an original block
     * exists, stamps the modified block and, for documents that were not created, updates root
     * lastUpdate.
     */
    public boolean setEditData(PlanningMetadataEditData editData) {
        // One timestamp is taken up front so every update value written by this call is the same.
        String now = DateUtils.formatIso8601(new Date());
        boolean isStored = false;
        if (!isCreated()) {
            Element modified = getProperty(VALUE_PROPERTIES_CLASS_MODIFIED);
            // A new modified block needs an update attribute; otherwise getPropertiesElement would
            // not find it again.
            if (modified == null) {
                modified = mPlanningMetadata.new Element();
                modified.setElementName(ELEMENT_PROPERTIES);
                Attribute propertiesPropertyId = modified.new Attribute(null, ATTRIBUTE_PROPERTIES_PROPERTY_ID, VALUE_PROPERTIES_PROPERTY_ID_ASSIGNMENT);
                modified.addAttribute(propertiesPropertyId);
                
                Attribute update = modified.new Attribute(null, ATTRIBUTE_PROPERTIES_UPDATE, now);
                modified.addAttribute(update);
                
                Attribute modifiedBy = modified.new Attribute(null, ATTRIBUTE_PROPERTIES_MODIFIED_BY, VALUE_PROPERTIES_MODIFIED_BY);
                modified.addAttribute(modifiedBy);
                
                Attribute propertiesClass = modified.new Attribute(null, ATTRIBUTE_PROPERTIES_CLASS, VALUE_PROPERTIES_CLASS_MODIFIED);
                modified.addAttribute(propertiesClass);
                
                List<Element> oldElementList = mPlanningMetadata.getRootElement().getChildElementList();
                List<Element> newElementList = new ArrayList<Element>();
                boolean isInsertedModified = false;
                // Inserts the modified block before the first child that is not Properties,
                // keeping the leading Properties first; with children Properties, Properties,
                // MaterialGroup it lands third. If every child is Properties, it is appended last.
                for (Element child : oldElementList) {
                    if (!isInsertedModified && !ELEMENT_PROPERTIES.equals(child.getElementName())) {
                        newElementList.add(modified);
                        isInsertedModified = true;
                    }
                    newElementList.add(child);
                }
                if (!isInsertedModified) {
                    newElementList.add(modified);
                }
                mPlanningMetadata.getRootElement().setChildElementList(newElementList);
            }
            // Decided before any change to the tree, so the comparison is against the stored
            // values, not the edited ones.
            isStored = isEditChanged(editData);
            // Assign ID and title
            if (!StringUtils.equalsNullSafe(editData.getAssignId(), getAssignId())) {
                // A changed assignId is written straight to the root; it has no overlay.
                mPlanningMetadata.getRootElement().setAttributeValue(ATTRIBUTE_PLANNING_METADATA_ASSIGN_ID, editData.getAssignId());
            }
            if (!StringUtils.equalsNullSafe(editData.getTitle1(), getTitle1()) || !StringUtils.equalsNullSafe(editData.getTitle2(), getTitle2())) {
                // When the edited titles match the original, the modified Title is dropped rather
                // than kept as a redundant copy.
                if (equalOriginal(ELEMENT_TITLE, ATTRIBUTE_TITLE_US_ASCII, editData.getTitle1()) && equalOriginal(ELEMENT_TITLE, editData.getTitle2())) {
                    removeModifyElement(ELEMENT_TITLE);
                } else {
                    Element titleElem = modified.getElement(ELEMENT_TITLE);
                    if (titleElem == null) {
                        titleElem = mPlanningMetadata.new Element();
                        titleElem.setElementName(ELEMENT_TITLE);
                        // A new Title goes first in the modified block, ahead of any Meta entries.
                        modified.getChildElementList().add(0, titleElem);
                    }
                    // An empty title1 removes usAscii instead of writing an empty attribute, and
                    // lang is always removed; title1 must be non-null here.
                    if (!editData.getTitle1().isEmpty()) {
                        titleElem.setAttributeValue(ATTRIBUTE_TITLE_US_ASCII, editData.getTitle1());
                    } else {
                        titleElem.removeAttribute(ATTRIBUTE_TITLE_US_ASCII);
                    }
                    titleElem.removeAttribute(ATTRIBUTE_TITLE_LANG);
                    titleElem.setText(editData.getTitle2());
                }
            }
            // Meta
            for (MetaItem item : editData.getMetaItems()) {
                // Each item updates, adds or removes its modified Meta according to whether it
                // differs from the original.
                setPropertyMetaContent(item.getName(), item.getContent());
            }
            // A modified block left with no children is dropped, along with every other modified
            // assignment block; the stamping step below then finds no modified block to update.
            if (modified.getChildElementList().size() <= 0) {
                List<Element> newElementList = new ArrayList<Element>();
                for (Element child : mPlanningMetadata.getRootElement().getChildElementList()) {
                    if (!(StringUtils.equalsNullSafe(ELEMENT_PROPERTIES, child.getElementName())
                        && StringUtils.equalsNullSafe(VALUE_PROPERTIES_CLASS_MODIFIED, child.getAttributeValue(ATTRIBUTE_PROPERTIES_CLASS))
                        && StringUtils.equalsNullSafe(VALUE_PROPERTIES_PROPERTY_ID_ASSIGNMENT, child.getAttributeValue(ATTRIBUTE_PROPERTIES_PROPERTY_ID)))) {
                        newElementList.add(child);
                    }
                }
                mPlanningMetadata.getRootElement().setChildElementList(newElementList);
            }
        } else {
            // Newly created: rewrite the original properties directly
            Element original = getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL);
            // With no original block, neither the assignId nor the edits are written here; the
            // stamping step below then inserts an original block with no Title or Meta.
            if (original != null) {
                mPlanningMetadata.getRootElement().setAttributeValue(ATTRIBUTE_PLANNING_METADATA_ASSIGN_ID, editData.getAssignId());
                // Title and Meta are cleared first so the block holds exactly the edited values,
                // with no overlay involved.
                original.removeChildElement(ELEMENT_TITLE);
                original.removeChildElement(ELEMENT_META);

                // A Title is written only when at least one title is non-empty; title2 becomes its
                // text even when it is empty.
                if (!editData.getTitle1().isEmpty() || !editData.getTitle2().isEmpty()) {
                    Element titleElem = mPlanningMetadata.new Element();
                    titleElem.setElementName(ELEMENT_TITLE);
                    if (!editData.getTitle1().isEmpty()) {
                        titleElem.setAttributeValue(ATTRIBUTE_TITLE_US_ASCII, editData.getTitle1());
                    }
                    titleElem.setText(editData.getTitle2());
                    original.addChildElement(titleElem);
                }
                for (MetaItem item : editData.getMetaItems()) {
                    // Meta items with empty content are left out, so clearing a value removes its
                    // entry.
                    if (!item.getContent().isEmpty()) {
                        Element metaElem = mPlanningMetadata.new Element();
                        metaElem.setElementName(ELEMENT_META);
                        metaElem.setAttributeValue(ATTRIBUTE_META_CONTENT, item.getContent());
                        metaElem.setAttributeValue(ATTRIBUTE_META_NAME, item.getName());
                        original.addChildElement(metaElem);
                    }
                }
            }
            // Created documents always report a store, consistent with isEditChanged.
            isStored = true;
        }
        
        if (isStored) {
            // A document that lacks an original block gets one prepended, stamped with this call's
            // time.
            if (getProperty(VALUE_PROPERTIES_CLASS_ORIGINAL) == null) {
                List<Element> oldElementList = mPlanningMetadata.getRootElement().getChildElementList();
                List<Element> newElementList = new ArrayList<Element>();
                newElementList.add(createOriginalProperties(mPlanningMetadata, now));
                for (Element child : oldElementList) {
                    newElementList.add(child);
                }
                mPlanningMetadata.getRootElement().setChildElementList(newElementList);
            }
            Element modified = getProperty(VALUE_PROPERTIES_CLASS_MODIFIED);
            if (modified != null) {
                // Only the modified block is restamped; the original block keeps its own update
                // value.
                modified.setAttributeValue(ATTRIBUTE_PROPERTIES_MODIFIED_BY, VALUE_PROPERTIES_MODIFIED_BY);
                modified.setAttributeValue(ATTRIBUTE_PROPERTIES_UPDATE, now);
            }
            // Created documents keep the lastUpdate they were given when they were built.
            if (!isCreated()) {
                mPlanningMetadata.getRootElement().setAttributeValue(ATTRIBUTE_PLANNING_METADATA_LAST_UPDATE, now);
            }
        }
        return isStored;
    }

    public void setFileDateModified(String fileDateModified) {
        mFileDateModified = fileDateModified;
    }

    public void setFileName(String name) {
        mFileName = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: the XML goes as a Serializable, and each
        // boolean as the true or false string.
        dest.writeSerializable(mPlanningMetadata);
        dest.writeString(mFileName);
        dest.writeString(mActive ? VALUE_TRUE : VALUE_FALSE);
        dest.writeString(mCurrent ? VALUE_TRUE : VALUE_FALSE);
        dest.writeString(mCreated ? VALUE_TRUE : VALUE_FALSE);
        dest.writeString(mChecked ? VALUE_TRUE : VALUE_FALSE);
        dest.writeString(mFileDateModified);
    }

    /**
     * Holds edited values for isEditChanged and setEditData; the list reference is kept as given.
     * setEditData calls isEmpty on the titles and on item contents, so those need to be non-null
     * there.
     */
    public static class PlanningMetadataEditData {
        private final String mAssignId;
        private final String mTitle1;
        private final String mTitle2;

        private final MetaItemList mMetaItems;

        public PlanningMetadataEditData(String assignId, String title1, String title2, MetaItemList list) {
            mAssignId = assignId;
            mTitle1 = title1;
            mTitle2 = title2;
            mMetaItems = list;
        }

        public String getAssignId() {
            return mAssignId;
        }

        public MetaItemList getMetaItems() {
            return mMetaItems;
        }

        public String getTitle1() {
            return mTitle1;
        }

        public String getTitle2() {
            return mTitle2;
        }
    }

    /**
     * Name and content pair; the name is fixed while the content can be replaced, which
     * getMetaItems relies on when applying the modified overlay.
     */
    public static class MetaItem {
        private final String mName;
        private String mContent;

        public MetaItem(String name, String content) {
            mName = name;
            mContent = content;
        }

        /**
         * Names with the shot-mark prefix are compared directly. For every other name, exactly one
         * null side already means different; for example new content against no original content
         * returns false. name must be non-null.
         */
        public static boolean compareMetaContent(String name, String metaContent, String originalContent) {
            if (name.startsWith(VALUE_META_NAME_SHOT_MARK)) {
                return StringUtils.equalsNullSafe(metaContent, originalContent);
            } else {
                if ((metaContent == null && originalContent != null) || (metaContent != null && originalContent == null)) {
                    return false;
                } else {
                    return StringUtils.equalsNullSafe(metaContent, originalContent);
                }
            }
        }

        /**
         * Appends the index to the shot-mark prefix, so index 3 gives the prefix followed by 3.
         */
        public static String getShotMarkMetaName(int index) {
            return VALUE_META_NAME_SHOT_MARK + index;
        }

        /**
         * Equal when names match and contents pass compareMetaContent; a null or foreign object is
         * never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof MetaItem)) {
                return false;
            } else {
                MetaItem item = (MetaItem)o;
                boolean isEqual = getName().equals(item.getName());
                if (isEqual) {
                    isEqual = compareMetaContent(getName(), getContent(), item.getContent());
                }
                return isEqual;
            }
        }

        public String getContent() {
            return mContent;
        }

        /**
         * MediaName gets a limit of 127; every other name gets 128.
         */
        public int getMaxSize() {
            if (VALUE_META_NAME_MEDIA_NAME.equals(mName)) {
                return 127;
            } else {
                return 128;
            }
        }

        public String getName() {
            return mName;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 17;
            result = prime * result + ((mName == null) ? 0 : mName.hashCode());
            return result;
        }

        /**
         * Same prefix test that compareMetaContent uses.
         */
        public boolean isShotMarkItem() {
            return getName().startsWith(VALUE_META_NAME_SHOT_MARK);
        }

        public void setContent(String content) {
            mContent = content;
        }
    }

    /**
     * Ordered MetaItem list with helpers keyed by name; duplicate names are allowed, and name
     * lookups return the first match.
     */
    public static class MetaItemList extends ArrayList<MetaItem> {

        /**
         * Number of shot-mark slots that getShotMarks reports, indices 0 through 9.
         */
        private static final int SHOT_MARK_NUM = 10;
        private static final long serialVersionUID = 1L;

        /**
         * Appends and returns the new item so callers can keep a handle to it, as getMetaItems
         * does.
         */
        public MetaItem add(String name, String content) {
            this.add(new MetaItem(name, content));
            return this.get(size() - 1);
        }

        public MetaItem addShotMark(int index, String content) {
            return add(MetaItem.getShotMarkMetaName(index), content);
        }

        /**
         * Linear search for the first item with this name; null when absent. name must be
         * non-null.
         */
        public String getContent(String name) {
            for (MetaItem item : this) {
                if (name.equals(item.getName())) {
                    return item.getContent();
                }
            }
            return null;
        }

        /**
         * Always returns ten strings, one per index 0 through 9, with an empty string for each
         * missing mark; marks at index 10 or above are left out.
         */
        public String[] getShotMarks() {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < SHOT_MARK_NUM; i++) {
                String shotMark = getContent(MetaItem.getShotMarkMetaName(i));
                if (shotMark == null) {
                    shotMark = "";
                }
                list.add(shotMark);
            }
            return list.toArray(new String[list.size()]);
        }
    }

    /**
     * Read-only values extracted by getMaterialList; latitude and longitude are both null unless
     * the location Meta had exactly two comma-separated parts.
     */
    public static class Material {
        private final String mLatitude;
        private final String mLongitude;
        private final String mShotCategory;
        private final String mType;
        private final String mUmidRef;

        public Material(String umidRef, String type, String shotCategory, String latitude, String longitude) {
            mUmidRef = umidRef;
            mType = type;
            mShotCategory = shotCategory;
            mLatitude = latitude;
            mLongitude = longitude;
        }

        public String getLatitude() {
            return mLatitude;
        }

        public String getLongitude() {
            return mLongitude;
        }

        public String getShotCategory() {
            return mShotCategory;
        }

        public String getType() {
            return mType;
        }

        public String getUmidRef() {
            return mUmidRef;
        }
    }

    /**
     * Android factory for unparcelling; each instance is rebuilt through the Parcel constructor.
     */
    public static final Creator<PlanningMetadata> CREATOR = new Creator<PlanningMetadata>() {
        public PlanningMetadata createFromParcel(Parcel in) {
            return new PlanningMetadata(in);
        }

        public PlanningMetadata[] newArray(int size) {
            return new PlanningMetadata[size];
        }
    };
}
