/*
 * Static helpers that write fields into an Android Parcel as a header followed by a value. Each
 * header int ORs the field id with either a short length shifted into the high 16 bits, or
 * all-ones high bits followed by a separate length int. Fixed-size values use writeHeader with
 * their byte size. Nullable values use writeVariableHeaderStart, then write the payload, then call
 * endVariableHeader, which seeks back and fills in the payload's byte count. Callers wrap a whole
 * object in beginHeader and endHeader, passing the position returned by the first to the second,
 * with the field writes in between.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class ParcelWriter
{
    private static final int PARCELABLE_FIELD_HEADER          = 20293;
    /**
     * High 16 bits all set; ORed with a field id, it marks a header whose length follows in the
     * next int.
     */
    private static final int PARCELABLE_VARIABLE_HEADER_START = 0xffff0000;
    /**
     * Lengths at or above this value cannot share the header int and go into a separate length int
     * instead.
     */
    private static final int PARCELABLE_VARIABLE_HEADER_MASK  = 65535;

    public static int beginHeader(Parcel parcel)
    {
        // Returns the data position just after the length placeholder; pass it unchanged to
        // endHeader to store the byte count of everything written in between.
        return writeVariableHeaderStart(parcel, PARCELABLE_FIELD_HEADER);
    }

    public static void endHeader(Parcel parcel, int header)
    {
        endVariableHeader(parcel, header);
    }

    public static void writeBoolean(
            Parcel parcel,
            int    fieldId,
            boolean   value)
    {
        writeHeader(parcel, fieldId, 4);
        // Booleans are stored as a 4-byte int, 1 or 0.
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBundle(
            Parcel parcel,
            int    fieldId,
            Bundle bundle,
            boolean   includeIfNull)
    {
        // As in every nullable writer below, null with includeIfNull false writes nothing, so the
        // field is absent; null with includeIfNull true writes a zero-length header.
        if (bundle == null)
        {
            if (includeIfNull)
            {
                writeHeader(parcel, fieldId, 0);
            }
        }
        else
        {
            int start = writeVariableHeaderStart(parcel, fieldId);
            parcel.writeBundle(bundle);
            endVariableHeader(parcel, start);
        }
    }

    public static void writeFloat(
            Parcel parcel,
            int fieldId,
            float value)
    {
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(value);
    }

    public static void writeBinder(
            Parcel  parcel,
            int     fieldId,
            IBinder binder,
            boolean includeIfNull)
    {
        if (binder == null)
        {
            if (includeIfNull)
            {
                writeHeader(parcel, fieldId, 0);
            }
        }
        else
        {
            int start = writeVariableHeaderStart(parcel, fieldId);
            parcel.writeStrongBinder(binder);
            endVariableHeader(parcel, start);
        }
    }

    public static void writeInt(
            Parcel parcel,
            int fieldId,
            int value)
    {
        writeHeader(parcel, fieldId, 4);
        // For fieldId 3 the header is 3 | 4 << 16 = 262147, followed by the value, 8 bytes in all.
        parcel.writeInt(value);
    }

    public static void writeIntArray(
            Parcel parcel,
            int    fieldId,
            int[]  values,
            boolean   includeIfNull)
    {
        if (values == null)
        {
            if (includeIfNull)
            {
                writeHeader(parcel, fieldId, 0);
            }
        }
        else
        {
            int start = writeVariableHeaderStart(parcel, fieldId);
            parcel.writeIntArray(values);
            endVariableHeader(parcel, start);
        }
    }

    public static void writeLong(
            Parcel parcel,
            int fieldId,
            long value)
    {
        // Longs take 8 bytes, so the header length is 8.
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(value);
    }

    public static void writeParcelable(
            Parcel    parcel,
            int       fieldId,
            Parcelable parcelable,
            int flags,
            boolean   includeIfNull)
    {
        if (parcelable == null)
        {
            if (includeIfNull)
            {
                writeHeader(parcel, fieldId, 0);
            }
        }
        else
        {
            int start = writeVariableHeaderStart(parcel, fieldId);
            parcelable.writeToParcel(parcel, flags);
            endVariableHeader(parcel, start);
        }
    }

    public static void writeString(
            Parcel parcel,
            int    fieldId,
            String value,
            boolean   includeIfNull)
    {
        if (value == null)
        {
            if (includeIfNull)
            {
                writeHeader(parcel, fieldId, 0);
            }
        }
        else
        {
            int start = writeVariableHeaderStart(parcel, fieldId);
            parcel.writeString(value);
            endVariableHeader(parcel, start);
        }
    }

    public static void writeStringList(
            Parcel parcel,
            int    fieldId,
            List   values,
            boolean   includeIfNull)
    {
        if (values == null)
        {
            if (includeIfNull)
            {
                writeHeader(parcel, fieldId, 0);
            }
        }
        else
        {
            int start = writeVariableHeaderStart(parcel, fieldId);
            parcel.writeStringList(values);
            endVariableHeader(parcel, start);
        }
    }

    public static void writeParcelableArray(
            Parcel parcel,
            int             fieldId,
            Parcelable[]     values,
            int             flags,
            boolean            includeIfNull)
    {
        if (values == null)
        {
            if (includeIfNull)
            {
                writeHeader(parcel, fieldId, 0);
            }
        }
        else
        {
            int start = writeVariableHeaderStart(parcel, fieldId);
            int size = values.length;

            // The element count comes first, then each element as a size int followed by its
            // bytes.
            parcel.writeInt(size);

            for (int i = 0; i < size; i++)
            {
                Parcelable parcelable = values[i];
                if (parcelable == null)
                {
                    // A null element is written as a size of 0 with no body.
                    parcel.writeInt(0);
                }
                else
                {
                    writeSizedParcelable(parcel, parcelable, flags);
                }
            }

            endVariableHeader(parcel, start);
        }
    }

    public static void writeParcelableList(
            Parcel parcel,
            int    fieldId,
            List   values,
            boolean   includeIfNull)
    {
        if (values == null)
        {
            if (includeIfNull)
            {
                writeHeader(parcel, fieldId, 0);
            }
        }
        else
        {
            int start = writeVariableHeaderStart(parcel, fieldId);
            int size  = values.size();

            parcel.writeInt(size);

            for (int i = 0; i < size; i++)
            {
                // Each element is cast to Parcelable, so a non-Parcelable entry throws
                // ClassCastException.
                Parcelable parcelable = (Parcelable)values.get(i);
                if (parcelable == null)
                {
                    parcel.writeInt(0);
                }
                else
                {
                    // List elements are always written with flags 0, whereas writeParcelableArray
                    // passes its flags through.
                    writeSizedParcelable(parcel, parcelable, 0);
                }
            }

            endVariableHeader(parcel, start);
        }
    }

    // Writes a header with a zero length placeholder and returns the position after it.
    private static int writeVariableHeaderStart(Parcel parcel, int fieldId)
    {
        parcel.writeInt(fieldId | PARCELABLE_VARIABLE_HEADER_START);
        // Placeholder length that endVariableHeader overwrites; it occupies the 4 bytes just
        // before the returned position.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Short lengths share the int with the field id; long ones follow in their own int.
    private static void writeHeader(Parcel parcel, int fieldId, int length)
    {
        // A length of 4 takes the short form below, while a length of 65535 or more takes this
        // two-int form.
        if (length >= PARCELABLE_VARIABLE_HEADER_MASK)
        {
            parcel.writeInt(fieldId | PARCELABLE_VARIABLE_HEADER_START);
            parcel.writeInt(length);
        }
        else
        {
            // Shift binds tighter than |, so this is fieldId | (length << 16); fieldId 2 with
            // length 8 gives 524290.
            parcel.writeInt(fieldId | length << 16);
        }
    }

    // Writes the parcelable after a size slot that is filled in afterwards.
    private static void writeSizedParcelable(
            Parcel parcel,
            Parcelable parcelable,
            int flags)
    {
        int sizePosition = parcel.dataPosition();
        // Placeholder size, overwritten once the parcelable's byte count is known.
        parcel.writeInt(1);
        int startPosition = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int endPosition = parcel.dataPosition();
        // Seeks back to the size slot, writes the byte count, then returns to the end so that
        // later writes append after the parcelable.
        parcel.setDataPosition(sizePosition);
        parcel.writeInt(endPosition - startPosition);
        parcel.setDataPosition(endPosition);
    }

    // Fills in the length placeholder written by writeVariableHeaderStart.
    private static void endVariableHeader(Parcel parcel, int start)
    {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder int written just before start.
        parcel.setDataPosition(start - 4);
        // The stored length counts payload bytes only, not the header ints; for example, start 8
        // and end 20 stores 12.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
