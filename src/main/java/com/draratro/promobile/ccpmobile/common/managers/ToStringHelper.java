package com.draratro.promobile.ccpmobile.common.managers;

public abstract class ToStringHelper {
    /**
     * fieldNames are separated by ';' and paired with values by index, so values needs at
     * least that many entries. Example: {1,"a"}, Foo, "id;name" gives "Foo[id=1, name=a]". An
     * empty fieldNames gives "Foo[]".
     */
    public static String format(Object[] values, Class cls, String fieldNames) {
        String[] split;
        if (fieldNames.length() == 0) {
            split = new String[0];
        } else {
            split = fieldNames.split(";");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(cls.getSimpleName());
        sb.append("[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
