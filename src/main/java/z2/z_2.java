/*
 * Builds and compares hash-based sets whose elements sit in a power-of-two open-addressed table
 * with linear probing. The static factories funnel into u, which deduplicates an element array in
 * place while filling a table sized by t. It then returns W_2 for one element, rebuilds with a
 * smaller table, or returns Q_2 holding the unique elements, their summed hash codes, the table
 * and its mask. The nested builder a_2 can keep its own probing table as elements arrive so l()
 * can pass that table straight to Q_2, and otherwise falls back to u. a() builds a v_2 from the
 * elements on first call and caches it.
 */
package z2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

public abstract class z_2 extends t_2 implements Set {

    private static final long serialVersionUID = 912559L;

    /**
     * Cached result of x(); transient, so after deserialization it is rebuilt lazily by a().
     */
    private transient v_2 g;

    z_2() {
    }

    /**
     * Returns a power-of-two length keeping the fill at or below 0.7: 5 gives highestOneBit(4)<<1
     * = 8, and 8*0.7 = 5.6 ≥ 5, so 8; 6 also starts at 8, but 5.6 < 6 doubles it to 16. Sizes
     * below 2 count as 2, and above the threshold the result is capped at 1<<30, with 1<<30 or
     * more failing checkArgument.
     */
    static int t(int setSize) {
        int size = Math.max(setSize, 2);

        if (size < 751619276) {
            int tableSize = Integer.highestOneBit(size - 1) << 1;

            while ((double) tableSize * 0.7 < (double) size) {
                tableSize <<= 1;
            }

            return tableSize;
        } else {
            com.google.common.base.Preconditions.checkArgument(size < (1 << 30), "collection too large");
            return 1 << 30;
        }

    }

    /**
     * True when size is under three quarters of last; with last 8, 4+2 = 6, so a size of 5 makes
     * the caller trim to a copy.
     */
    private static boolean E(int size, int last) {
        return size < (last >> 1) + (last >> 2);
    }

    /**
     * Uses the first n entries and rewrites the array in place, moving unique elements to the
     * front in first-seen order and nulling the rest, so callers must pass an array they own.
     */
    private static z_2 u(int n, Object... elements) {
        switch (n) {
            case 0:
                return z();
            case 1:
                return A(Objects.requireNonNull(elements[0]));
            default:
                int tableSize = t(n);
                Object[] table = new Object[tableSize];
                int mask = tableSize - 1;
                int hashCode = 0;
                int uniques = 0;

                for (int i = 0; i < n; ++i) {
                    Object element = L_2.a(elements[i], i);
                    int hash = element.hashCode();
                    int bucket;
                    Object tableValue;

                    // Probing starts at s_2.b(hash) and wraps through the mask; an empty slot
                    // takes a new element and adds its hash to hashCode, while an equal element
                    // ends the probe as a duplicate.
                    for (bucket = s_2.b(hash); true; ++bucket) {
                        bucket &= mask;
                        tableValue = table[bucket];
                        if (tableValue == null) {
                            elements[uniques] = element;
                            table[bucket] = element;
                            hashCode += hash;
                            ++uniques;
                            break;
                        }

                        if (tableValue.equals(element)) {
                            break;
                        }
                    }
                }

                Arrays.fill(elements, uniques, n, null);
                // If duplicates shrank the set enough, it is rebuilt with a smaller table: 12
                // elements with only 2 distinct use a 32-slot table, and t(2) = 4 is under 16, so
                // u runs again on the first 2 entries.
                if (uniques == 1) {
                    return new W_2(Objects.requireNonNull(elements[0]));
                } else if (t(uniques) < tableSize / 2) {
                    return u(uniques, elements);
                } else {
                    // Keeps the original array unless it is at least a third larger than the
                    // unique count.
                    Object[] uniqueElements = E(uniques, elements.length)
                            ? Arrays.copyOf(elements, uniques)
                            : elements;

                    return new Q_2(uniqueElements, hashCode, table, mask, uniques);
                }
        }
    }

    public static z_2 A(Object element) {
        return new W_2(element);
    }

    public static z_2 B(Object first, Object second) {
        return u(2, first, second);
    }

    public static z_2 C(Object first, Object second, Object third) {
        return u(3, first, second, third);
    }

    public static z_2 D(Object first, Object second, Object third, Object fourth, Object fifth) {
        return u(5, first, second, third, fourth, fifth);
    }

    public static z_2 v(Collection elements) {
        // An existing z_2 that is not a SortedSet and whose p() is false is returned as is;
        // anything else goes through toArray and u.
        if (elements instanceof z_2 && !(elements instanceof SortedSet)) {
            z_2 set = (z_2) elements;
            if (!set.p()) {
                return set;
            }
        }

        Object[] array = elements.toArray();

        return u(array.length, array);
    }

    /**
     * Clones the caller's array before u, because u reorders and nulls entries in place.
     */
    public static z_2 w(Object[] elements) {
        switch (elements.length) {
            case 0:
                return z();
            case 1:
                return A(elements[0]);
            default:
                var cloned = elements.clone();

                return u(cloned.length, cloned);
        }
    }

    public static z_2 z() {
        return Q_2.n;
    }

    @Override
    public v_2 a() {
        v_2 result = this.g;
        // Built on first call and reused afterwards.
        return result == null ? (this.g = this.x()) : result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            if (obj instanceof z_2) {
                z_2 immutSet = (z_2) obj;
                // Differing hash codes settle inequality early only when both sides return true
                // from y(), which this class never does; otherwise V_2.a decides.
                if (this.y() && immutSet.y() && this.hashCode() != immutSet.hashCode()) {
                    return false;
                }
            }

            return V_2.a(this, obj);
        }
    }

    @Override
    public int hashCode() {
        return V_2.d(this);
    }

    @Override
    public abstract Z_2 q_3();

    v_2 x() {
        return v_2.r(this.toArray());
    }

    boolean y() {
        return false;
    }

    public static class a_2 extends t_2.a_2 {
        /**
         * Probing table kept while elements are added; null means elements are only appended and
         * deduplication is left to u at build time.
         */
        Object[] d;
        /**
         * Sum of the hash codes of the elements placed in d, passed to Q_2 as the set's hash.
         */
        private int e;

        public a_2() {
            super(4);
        }

        /**
         * Inserts into d with the same linear probing as u; a new element is also appended through
         * super.d and an equal one is dropped, so the appended elements stay duplicate-free.
         */
        private void k(Object element) {
            Objects.requireNonNull(this.d);
            int mask = this.d.length - 1;
            int hash = element.hashCode();
            int i = s_2.b(hash);

            while (true) {
                i &= mask;
                Object value = this.d[i];
                if (value == null) {
                    this.d[i] = element;
                    this.e += hash;
                    super.d(element);
                    return;
                }

                if (value.equals(element)) {
                    return;
                }

                i++;
            }
        }

        @Override
        public z_2.a_2 a(Object element) {
            com.google.common.base.Preconditions.checkNotNull(element);
            // The table is used only while its length is at least t(b) for the current count b;
            // once it is too small it is dropped and elements are appended unchecked.
            if (this.d != null && z_2.t(this.b) <= this.d.length) {
                this.k(element);
                return this;
            } else {
                this.d = null;
                super.d(element);
                return this;
            }
        }

        /**
         * While the table exists, elements are added one at a time so each is deduplicated;
         * otherwise they are bulk-appended through the superclass.
         */
        public z_2.a_2 i(Object... elements) {
            if (this.d != null) {
                for (Object element : elements) {
                    this.a(element);
                }
                return this;
            }
            super.e(elements);
            return this;
        }

        public z_2.a_2 j(Iterable elements) {
            com.google.common.base.Preconditions.checkNotNull(elements);
            if (this.d != null) {
                for (Object element : elements) {
                    this.a(element);
                }
            } else {
                super.b(elements);
            }

            return this;
        }

        public z_2 l() {
            switch (this.b) {
                case 0:
                    return z_2.z();
                case 1:

                    Object element = Objects.requireNonNull(this.a[0]);
                    return z_2.A(element);
                default:
                    z_2 result;
                    // The table is reused only when its length equals t(b) for the final count.
                    // Otherwise u rebuilds from a, and b is reset to the result's size because u
                    // has compacted a.
                    if (this.d != null
                            && z_2.t(this.b) == this.d.length) {
                        Object[] uniqueElements =
                                z_2.E(this.b, this.a.length)
                                        ? Arrays.copyOf(this.a, this.b)
                                        : this.a;
                        int hashCode = this.e;
                        Object[] tab = this.d;
                        result = new Q_2(uniqueElements, hashCode, tab, tab.length - 1, this.b);
                    } else {
                        result = z_2.u(this.b, this.a);
                        this.b = result.size();
                    }

                    // d is cleared because its table now belongs to the returned Q_2, and later
                    // adds would otherwise write into it.
                    this.c = true;
                    this.d = null;
                    return result;
            }
        }
    }
}
