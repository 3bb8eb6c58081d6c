package props;

import app.property.ObjectProperty;

import ptp.protocol.ObjectPropCode;

import java.nio.ByteBuffer;

/**
 * One object property description (the GetObjectPropDesc dataset) under its USB-side code.
 */
public final class DeviceProp {
    public static final Companion Companion = new Companion();

    private final ObjectPropCode code;
    private final ObjectProperty property;

    private DeviceProp(ObjectPropCode code, ObjectProperty property) {
        this.code = code;
        this.property = property;
    }

    public ObjectPropCode getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(property);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Reads the dataset as ObjectProperty does, from the buffer's position.
         */
        public DeviceProp parse(ByteBuffer buffer) {
            ObjectProperty property = ObjectProperty.Companion.read(buffer);
            return new DeviceProp(ObjectPropCode.Companion.fromCode(property.getObjectPropCode().getCode()), property);
        }
    }
}
