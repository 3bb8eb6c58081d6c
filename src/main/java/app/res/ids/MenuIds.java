/*
 * Holds a menu resource id in a mutable static field for lookup elsewhere.
 */
package app.res.ids;

public abstract class MenuIds {
    public static int ftpMenuId = 2131362576;
}
