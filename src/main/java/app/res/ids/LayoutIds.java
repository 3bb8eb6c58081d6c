/*
 * Holds a layout resource id in a mutable static field for lookup elsewhere.
 */
package app.res.ids;

public abstract class LayoutIds {
    public static int mainLayoutId = 2130969314;
}
