package bytes.list;

import kotlin.io.CloseableKt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A list specialized for storing byte arrays.
 *
 * @see java.util.ArrayList
 */
public final class ByteChunkList extends ArrayList<byte[]> {


    /**
     * Returns {@code true} if this list contains the specified byte array.
     *
     * <p>More formally, returns {@code true} if and only if this list contains
     * at least one byte array {@code x} such that {@code o.equals(x)}.</p>
     *
     * @param array the byte array to search for in this list
     * @return {@code true} if this list contains the specified byte array
     */
    public boolean containsArray(byte[] array) {
        // Calls super.contains because contains below delegates here, so calling contains would
        // recurse forever. Arrays compare by identity, not by contents.
        return super.contains(array);
    }

    /**
     * Removes the first occurrence of the specified byte array from this list, if present.
     *
     * @param element the byte array to be removed from this list, if present
     * @return {@code true} if this list contained the specified byte array
     */
    public boolean removeArray(byte[] element) {
        // Uses super.remove to avoid recursing through the remove override. Only the same array
        // instance matches.
        return super.remove(element);
    }

    /**
     * Returns the index of the first occurrence of the specified byte array in this
     * list, or -1 if this list does not contain the byte array.
     *
     * <p>More formally, returns the lowest index {@code i} such that {@code
     * o.equals(get(i))}, or -1 if there is no such index.</p>
     *
     * @param array the byte array to search for
     * @return the index of the first occurrence of the specified byte array in
     * this list, or -1 if this list does not contain the byte array
     */
    public int indexOfArray(byte[] array) {
        // Uses super.indexOf because indexOf below delegates to this method.
        return super.indexOf(array);
    }

    /**
     * Returns the number of byte arrays in this list.
     *
     * @return the number of elements in this list
     */
    public int countArrays() {
        // Uses super.size because size below delegates here.
        return super.size();
    }

    /**
     * Joins all byte arrays into one contiguous byte array.
     */
    public final byte[] joinBytes() {
        // An empty list yields an empty array. A null chunk makes write throw, and that exception
        // is rethrown unchanged.
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] joined;
        try {
            for (byte[] chunk : this) {
                // Chunks are appended in list order.
                os.write(chunk);
            }
            joined = os.toByteArray();

        } catch (Throwable e) {
            CloseableKt.closeFinally(os, e);
            // The original throwable propagates as is. sneakyThrow never returns, and the throw
            // keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }
        CloseableKt.closeFinally(os, null);
        return joined;
    }

    /**
     * Returns the index of the last occurrence of the specified byte array in this
     * list, or -1 if this list does not contain the byte array.
     *
     * <p>More formally, returns the highest index {@code i} such that {@code
     * o.equals(get(i))}, or -1 if there is no such index.</p>
     *
     * @param array the byte array to search for
     * @return the index of the last occurrence of the specified byte array in
     * this list, or -1 if this list does not contain the byte array
     */
    public int lastIndexOfArray(byte[] array) {
        return super.lastIndexOf(array);
    }

    // ================================================================================
    // Overrides that reject arguments which are not byte arrays
    // ================================================================================
    @Override
    public final boolean contains(Object o) {
        // A non-array argument can never match, so answer false instead of casting.
        if (!(o instanceof byte[])) {
            return false;
        }
        return containsArray((byte[]) o);
    }

    @Override
    public final int indexOf(Object o) {
        if (!(o instanceof byte[])) {
            return -1;
        }
        return indexOfArray((byte[]) o);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (!(o instanceof byte[])) {
            return -1;
        }
        return lastIndexOfArray((byte[]) o);
    }

    @Override
    public final boolean remove(Object o) {
        if (!(o instanceof byte[])) {
            return false;
        }
        return removeArray((byte[]) o);
    }

    @Override
    public final int size() {
        return countArrays();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception passes without a throws clause.
        throw (T) thrown;
    }
}
