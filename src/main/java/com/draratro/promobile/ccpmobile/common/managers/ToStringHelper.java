package com.draratro.promobile.ccpmobile.common.managers;

public abstract class ToStringHelper {
    /**
     * str holds field names separated by ';', paired with objArr by index, so objArr needs at
     * least that many entries. Example: {1,"a"}, Foo, "id;name" gives "Foo[id=1, name=a]". An
     * empty str gives "Foo[]".
     */
    public static String format(Object[] objArr, Class cls, String str) {
        String[] split;
        if (str.length() == 0) {
            split = new String[0];
        } else {
            split = str.split(";");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(cls.getSimpleName());
        sb.append("[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
