/*
 * Maps string ids to static int fields whose values are the decimal form of each name's hex, so
 * 0x7f130004 becomes 2131951620. The fields are declared in ascending order, with gaps.
 */
package app.resources;

public abstract class StringIds {
    public static int string7f130004 = 2131951620;
    public static int string7f13000b = 2131951627;
    public static int string7f13000c = 2131951628;
    public static int string7f13000d = 2131951629;
    public static int string7f13000e = 2131951630;
    public static int string7f13000f = 2131951631;
    public static int string7f130010 = 2131951632;
    public static int string7f130011 = 2131951633;
    public static int string7f130012 = 2131951634;
    public static int string7f130013 = 2131951635;
    public static int string7f130014 = 2131951636;
    public static int string7f130018 = 2131951640;
}
