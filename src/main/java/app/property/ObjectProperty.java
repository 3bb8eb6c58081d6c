/*
 * Describes one object property of a device and decodes it from a byte buffer. Companion.read
 * pulls the fixed header fields in order, then uses the form flag to decide which trailing fields
 * follow and which constructor to call. Each narrower constructor funnels into the full one and
 * leaves the fields of other forms null. Fields are final once set, and toString renders the
 * header plus only the fields that belong to the stored form flag.
 */
package app.property;

import app.camera.prop.ObjectPropertyCode;
import device.prop.AccessMode;
import device.prop.DataType;
import device.prop.FormFlag;
import kotlin.collections.ArraysKt;
import mtp.transfer2.ByteBufferReader;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;

public final class ObjectProperty {
    public static final Companion Companion = new Companion();

    /**
     * Header fields, set in the same order that read() consumes them from the buffer.
     */
    private final ObjectPropertyCode objectPropCode;
    private final DataType dataType;
    private final AccessMode getSet;
    private final PropertyValue defaultValue;
    private final int propertyId;
    private final FormFlag formFlag;

    // Range
    private final PropertyValue minValue;
    /**
     * Together with minValue, these bounds are null unless the property was built through the
     * Range constructor.
     */
    private final PropertyValue maxValue;
    private final PropertyValue stepSize;

    //Enumeration
    private final PropertyValue[] supportedValues;

    //ByteArray, LongString
    private final Integer sizeLimit;

    //FixedLengthArray
    private final Integer countLimit;

    //RegularExpression
    private final String regEx;

    /**
     * Stores each argument as given, so formFlag and the set of non-null form fields agree only if
     * the caller passes them that way.
     */
    public ObjectProperty(ObjectPropertyCode objectPropCode, DataType dataType, AccessMode getSet, PropertyValue defaultValue, int propertyId, FormFlag formFlag, PropertyValue minValue, PropertyValue maxValue, PropertyValue stepSize, PropertyValue[] supportedValues, Integer sizeLimit, Integer countLimit, String regEx) {
        this.objectPropCode = objectPropCode;
        this.dataType = dataType;
        this.getSet = getSet;
        this.defaultValue = defaultValue;
        this.propertyId = propertyId;
        this.formFlag = formFlag;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepSize = stepSize;
        this.supportedValues = supportedValues;
        this.sizeLimit = sizeLimit;
        this.countLimit = countLimit;
        this.regEx = regEx;
    }

    /**
     * Enumeration form: formFlag is fixed to Enumeration and only supportedValues is kept, stored
     * as the same array reference.
     */
    public ObjectProperty(ObjectPropertyCode objectPropCode, DataType dataType, AccessMode getSet, PropertyValue defaultValue, int propertyId, PropertyValue[] supportedValues) {
        this(objectPropCode, dataType, getSet, defaultValue, propertyId, FormFlag.Enumeration, null, null, null, supportedValues, null, null, null);
    }

    /**
     * Range form: formFlag is fixed to Range and the three values become minimum, maximum and
     * step.
     */
    public ObjectProperty(ObjectPropertyCode objectPropCode, DataType dataType, AccessMode getSet, PropertyValue defaultValue, int propertyId, PropertyValue minValue, PropertyValue maxValue, PropertyValue stepSize) {
        this(objectPropCode, dataType, getSet, defaultValue, propertyId, FormFlag.Range, minValue, maxValue, stepSize, null, null, null, null);
    }

    /**
     * read() uses this for None, DateTime, ByteArray, LongString and FixedLengthArray, passing -1
     * for whichever limit the form does not carry.
     */
    public ObjectProperty(ObjectPropertyCode objectPropCode, DataType dataType, AccessMode getSet, PropertyValue defaultValue, int propertyId, FormFlag formFlag, int sizeLimit, int countLimit) {
        this(objectPropCode, dataType, getSet, defaultValue, propertyId, formFlag, null, null, null, null, Integer.valueOf(sizeLimit), Integer.valueOf(countLimit), null);
    }

    /**
     * Regular-expression form: the caller supplies formFlag, and every range, enumeration and
     * limit field stays null.
     */
    public ObjectProperty(ObjectPropertyCode objectPropCode, DataType dataType, AccessMode getSet, PropertyValue defaultValue, int propertyId, FormFlag formFlag, String regEx) {
        this(objectPropCode, dataType, getSet, defaultValue, propertyId, formFlag, null, null, null, null, null, null, regEx);
    }

    public ObjectPropertyCode getObjectPropCode() {
        return objectPropCode;
    }

    @Override
    public String toString() {
        // The header is code, type, access mode, default value, the id as eight hex digits and the
        // form flag; for example, propertyId 26 becomes 0x0000001A.
        String description = "" + objectPropCode + ", " +
                dataType + ", " +
                getSet + ", " +
                defaultValue + ", " +
                "0x" + String.format("%08X", propertyId) + ", " +
                formFlag;
        FormFlag formFlag = this.formFlag;
        // Appends only the fields of the current form; None and DateTime match no case and leave
        // just the header.
        switch (formFlag) {
            case Range:
                description = description + ", " + minValue + ", " + maxValue + ", " + stepSize + "}";
                break;
            case Enumeration:
                // An Enumeration without a value array yields an empty string, so the header is
                // dropped too.
                if (supportedValues == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder("[ ");
                int i = 0;
                for (PropertyValue propertyValue : supportedValues) {
                    sb.append(propertyValue);
                    // The separator goes after every element except the one at the last index, so
                    // values A, B, C render as [ A, B, C ].
                    if (i != ArraysKt.getLastIndex(supportedValues)) {
                        sb.append(", ");
                    }
                    i++;
                }
                description = description + ", " + sb.append(" ]");
                break;
            case ByteArray:
            case LongString:
                // ByteArray and LongString share the size limit; the count limit is not shown for
                // them.
                description = description + ", " + sizeLimit;
                break;
            case FixedLengthArray:
                description = description + ", " + countLimit;
                break;
            case RegularExpression:
                description = description + ", " + regEx;
                break;
        }
        return description;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Reads in wire order: a 2-byte property code, a 2-byte data type, a 1-byte access mode, a
         * default value sized by the data type, a 4-byte property id, then a 1-byte form flag.
         * Multi-byte fields follow the buffer's configured byte order.
         */
        public ObjectProperty read(ByteBuffer buffer) {
            ObjectProperty objectProperty;
            ObjectPropertyCode objectPropCode = ObjectPropertyCode.Companion.fromCode(buffer.getShort());
            DataType dataType = DataType.fromCode(buffer.getShort());
            AccessMode getSet = AccessMode.fromCode(buffer.get());
            // The data type must be decoded first, since it decides how the default and every
            // later value are read.
            PropertyValue defaultValue = PropertyValue.Companion.read(buffer, dataType);
            int propertyId = buffer.getInt();
            FormFlag formFlag = FormFlag.fromCode(buffer.get());
            switch (formFlag) {
                case None:
                case DateTime:
                    // These forms carry no extra bytes; -1 marks both limits as absent.
                    objectProperty = new ObjectProperty(objectPropCode, dataType, getSet, defaultValue, propertyId, formFlag, -1, -1);
                    break;
                case Range:
                    // Three values of the property's data type follow: minimum, maximum and step.
                    // Java evaluates arguments left to right, which keeps that order.
                    objectProperty = new ObjectProperty(objectPropCode, dataType, getSet, defaultValue, propertyId, PropertyValue.Companion.read(buffer, dataType), PropertyValue.Companion.read(buffer, dataType), PropertyValue.Companion.read(buffer, dataType));
                    break;
                case Enumeration:
                    // A 2-byte count precedes the values, each read with the same data type; for
                    // UINT16 with a count of 3, six bytes follow.
                    int count = buffer.getShort();
                    PropertyValue[] supportedValues = new PropertyValue[count];
                    for (int i = 0; i < count; i++) {
                        supportedValues[i] = PropertyValue.Companion.read(buffer, dataType);
                    }
                    objectProperty = new ObjectProperty(objectPropCode, dataType, getSet, defaultValue, propertyId, supportedValues);
                    break;
                case ByteArray:
                case LongString:
                    // A 4-byte size limit follows; the count limit is set to -1.
                    objectProperty = new ObjectProperty(objectPropCode, dataType, getSet, defaultValue, propertyId, formFlag, buffer.getInt(), -1);
                    break;
                case FixedLengthArray:
                    // A 4-byte element count follows; the size limit is set to -1.
                    int length = buffer.getInt();
                    objectProperty = new ObjectProperty(objectPropCode, dataType, getSet, defaultValue, propertyId, formFlag, -1, length);
                    break;
                case RegularExpression:
                    // The pattern is read as a string using the property's data type.
                    objectProperty = new ObjectProperty(objectPropCode, dataType, getSet, defaultValue, propertyId, formFlag, ByteBufferReader.readString(dataType, buffer));
                    break;
                default:
                    // Any form flag not handled above ends parsing with an exception, after the
                    // header bytes have already been consumed.
                    throw new InvalidParameterException("Unknown FormFlag: " + formFlag);
            }
            return objectProperty;
        }
    }
}
