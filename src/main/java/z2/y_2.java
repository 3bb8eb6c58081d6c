/*
 * Implements a read-only multimap backed by a map j from each key to a t_2 collection of its
 * values, with the total value count k fixed at construction. clear, put and remove all throw
 * UnsupportedOperationException, and d answers false for null before consulting the superclass.
 * Entries and values are produced lazily by iterators that walk the outer map and then each key's
 * collection in turn; d_2 and e_2 wrap those iterators as collections. The nested builder c_2
 * groups values per key in a map of per-key builders and passes the collected entries to w_2.s.
 */
package z2;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class y_2 extends g_2 implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * Maps each key to its t_2 collection; keySet, b() and both iterators read straight from it.
     */
    final transient x_2 j;
    /**
     * Total number of values across all keys, returned by size() without recounting.
     */
    final transient int k;

    y_2(x_2 map, int size) {
        this.j = map;
        this.k = size;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean d(Object value) {
        // A null argument returns false before the superclass check runs.
        return value != null && super.d(value);
    }

    @Override
    Map e() {
        throw new AssertionError("should never be called");
    }

    @Override
    Set g() {
        throw new AssertionError("unreachable");
    }

    @Override
    public z_2 keySet() {
        return j.keySet();
    }

    @Override
    public x_2 b() {
        return j;
    }

    @Override
    t_2 f() {
        return new d_2(this);
    }

    @Override
    t_2 h() {
        return new e_2(this);
    }

    @Override
    Z_2 i() {
        return new Z_2() {
            // Walks keys in the outer iterator f and values in h, storing the current key in g so
            // each value is paired with its key; keys a→[1,2] and b→[3] yield (a,1), (a,2), (b,3).
            final Iterator f = y_2.this.j.entrySet().q_3();
            Object g = null;
            Iterator h = B_2.f();

            @Override
            public boolean hasNext() {
                // True while the current key's collection has more values or more keys remain.
                return h.hasNext() || f.hasNext();
            }

            @Override
            public Map.Entry next() {
                // Moves to the next key only when the current inner iterator is used up.
                if (!h.hasNext()) {
                    Map.Entry entry = (Map.Entry) f.next();
                    g = entry.getKey();
                    h = ((t_2) entry.getValue()).q_3();
                }
                return F_2.d(Objects.requireNonNull(g), h.next());
            }
        };
    }

    @Override
    public t_2 a() {
        return (t_2) super.a();
    }

    @Override
    Z_2 j() {
        return new Z_2() {
            Iterator f = y_2.this.j.values().q_3();
            Iterator g = B_2.f();

            @Override
            public boolean hasNext() {
                return g.hasNext() || f.hasNext();
            }

            @Override
            public Object next() {
                // Same two-level walk as the entry iterator, but without keeping keys.
                if (!g.hasNext()) {
                    g = ((t_2) f.next()).q_3();
                }
                return g.next();
            }
        };
    }

    @Override
    public t_2 values() {
        return (t_2) super.values();
    }

    @Override
    public final boolean put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return k;
    }

    private static class d_2 extends t_2 {
        private static final long serialVersionUID = 0L;
        final y_2 g;

        d_2(y_2 multimap) {
            this.g = multimap;
        }

        @Override
        public boolean contains(Object object) {
            if (object instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) object;
                // Only Map.Entry objects can match, and the check goes to the multimap's c with
                // the entry's key and value.
                return g.c(entry.getKey(), entry.getValue());
            }
            return false;
        }

        @Override
        public Iterator iterator() {
            return q_3();
        }

        @Override
        public Z_2 q_3() {
            return g.i();
        }

        @Override
        public int size() {
            return g.size();
        }

        protected boolean p() {
            throw new AbstractMethodError();
        }
    }

    private static final class e_2 extends t_2 {
        private static final long serialVersionUID = 0L;
        private final transient y_2 g;

        e_2(y_2 multimap) {
            this.g = multimap;
        }

        @Override
        public boolean contains(Object object) {
            return g.d(object);
        }

        @Override
        public Iterator iterator() {
            return q_3();
        }

        /**
         * Copies every key's values into dst back to back from offset and returns the next free
         * index; two keys holding 2 and 3 values from offset 0 fill dst[0..4] and return 5.
         */
        @Override
        int k(Object[] dst, int offset) {
            for (Iterator iterator = this.g.j.values().q_3(); iterator.hasNext(); ) {
                t_2 entry = (t_2) iterator.next();
                offset = entry.k(dst, offset);
            }
            return offset;
        }

        @Override
        public Z_2 q_3() {
            return this.g.j();
        }

        @Override
        public int size() {
            return g.size();
        }

        protected boolean p() {
            throw new AbstractMethodError();
        }
    }

    /**
     * Collects key/value pairs before building; a stays null until the first put, so a() with no
     * puts returns w_2.u().
     */
    public abstract static class c_2 {
        Map a;
        Comparator b;
        Comparator c;
        /**
         * Expected size passed to c() for each new per-key builder.
         */
        int d = 4;

        public y_2 a() {
            if (this.a == null) {
                return w_2.u();
            }

            Collection mapEntries = a.entrySet();
            // When a key comparator b is set, the entries are passed through M_2 with it first;
            // comparator c goes to w_2.s unchanged.
            if (b != null) {
                mapEntries = M_2.b(b).e().c(mapEntries);
            }

            return w_2.s(mapEntries, c);
        }

        /**
         * Creates the backing map lazily on first use.
         */
        Map b() {
            if (a == null) {
                a = N_2.d();
            }
            return a;
        }

        t_2.b_2 c(int expectedSize) {
            return v_2.u(expectedSize);
        }

        public c_2 d(Object key, Object value) {
            i_2.a(key, value);

            // The first value for a key creates its builder; later values for the same key are
            // added to that same builder.
            t_2.b_2 builder = (t_2.b_2) b().get(key);
            if (builder == null) {
                b().put(key, builder = c(d));
            }

            builder.a(value);
            return this;
        }
    }
}
