/*
 * Holds one public, mutable static resource identifier.
 */
package app.ids;

public abstract class ResourceIds {
    public static int resId = 2131951682;
}
