/*
 * Holds SQL text with positional arguments and binds each argument to a SqlProgram according to
 * its Java type.
 */
package app.sqlite;

public final class SimpleSqlQuery implements SqlQuery {
    private final String sql;
    private final Object[] args;

    /**
     * args may be null, which means no arguments; binding then does nothing.
     */
    public SimpleSqlQuery(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }

    public SimpleSqlQuery(String sql) {
        this(sql, null);
    }

    /**
     * Maps null to NULL, byte[] to a blob, Float and Double to double, Long, Integer, Short and
     * Byte to long, String to text, and Boolean to 1 or 0, so true binds the long 1. Any other
     * type throws IllegalArgumentException.
     */
    private static void bindArgument(SqlProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            program.bindDouble(index, ((Float) arg).floatValue());
        } else if (arg instanceof Double) {
            program.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long) {
            program.bindLong(index, (Long) arg);
        } else if (arg instanceof Integer) {
            program.bindLong(index, (Integer) arg);
        } else if (arg instanceof Short) {
            program.bindLong(index, (Short) arg);
        } else if (arg instanceof Byte) {
            program.bindLong(index, (Byte) arg);
        } else if (arg instanceof String) {
            program.bindString(index, (String) arg);
        } else if (arg instanceof Boolean) {
            program.bindLong(index, ((Boolean) arg).booleanValue() ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
        }
    }

    /**
     * Parameter indexes start at 1, so values[0] binds to index 1; a null array binds nothing.
     */
    public static void bindArgs(SqlProgram program, Object[] values) {
        if (values != null) {
            int length = values.length;
            for (int i = 0; i < length; i++) {
                bindArgument(program, i + 1, values[i]);
            }
        }
    }

    @Override
    public void bind(SqlProgram program) {
        bindArgs(program, this.args);
    }

    @Override
    public String getSql() {
        return this.sql;
    }
}
