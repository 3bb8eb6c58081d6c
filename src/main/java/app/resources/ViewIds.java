/*
 * Holds view ids as static int fields on an abstract class, each the decimal form of the hex after
 * the name's prefix, so 0x7f0a046e is 2131362926. All names share the 0x7f0a prefix, so values
 * differ only in their low bits.
 */
package app.resources;

/**
 * The first fifteen fields run from 0x7f0a046e to 0x7f0a0538, and the rest restart at 0x7f0a0038.
 * Declaration order is therefore not numeric order, and an id has to be found by its field name
 * rather than by its position in the list.
 */
public abstract class ViewIds {
    public static int view7f0a046e = 2131362926;
    public static int view7f0a046f = 2131362927;
    public static int view7f0a0470 = 2131362928;
    public static int view7f0a0471 = 2131362929;
    public static int view7f0a049e = 2131362974;
    public static int view7f0a04b1 = 2131362993;
    public static int view7f0a04c3 = 2131363011;
    public static int view7f0a04d8 = 2131363032;
    public static int view7f0a04d9 = 2131363033;
    public static int view7f0a04fb = 2131363067;
    public static int view7f0a04fc = 2131363068;
    public static int view7f0a052e = 2131363118;
    public static int view7f0a052f = 2131363119;
    public static int view7f0a0532 = 2131363122;
    public static int view7f0a0538 = 2131363128;
    /**
     * Neighbouring hex names differ by exactly one in value: 0x7f0a0038 is 2131361848 and
     * 0x7f0a0039 is 2131361849.
     */
    public static int view7f0a0038 = 2131361848;
    public static int view7f0a0039 = 2131361849;
    public static int view7f0a003a = 2131361850;
    public static int view7f0a003d = 2131361853;
    public static int view7f0a003e = 2131361854;
    public static int view7f0a0040 = 2131361856;
    public static int view7f0a0045 = 2131361861;
    public static int view7f0a0047 = 2131361863;
    public static int view7f0a0048 = 2131361864;
    public static int view7f0a006c = 2131361900;
    public static int view7f0a00cb = 2131361995;
    public static int view7f0a015f = 2131362143;
    public static int view7f0a0160 = 2131362144;
    public static int view7f0a016d = 2131362157;
    public static int view7f0a016e = 2131362158;
    public static int view7f0a0177 = 2131362167;
    public static int view7f0a01e1 = 2131362273;
    public static int view7f0a0286 = 2131362438;
    public static int view7f0a0401 = 2131362817;
    public static int view7f0a045f = 2131362911;
    public static int view7f0a0460 = 2131362912;
    public static int view7f0a0461 = 2131362913;
    public static int view7f0a0468 = 2131362920;
    public static int view7f0a046b = 2131362923;
    public static int view7f0a046c = 2131362924;
    /**
     * The last declared field, 0x7f0a046d, is 2131362925, one below the first field of the class.
     */
    public static int view7f0a046d = 2131362925;
}
