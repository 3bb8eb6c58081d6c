/*
 * Four style ids, each equal to its name's hex, so 0x7f1400b6 is 2132017334.
 */
package app.resources;

public abstract class StyleIds {
    public static int style7f1400b6 = 2132017334;
    public static int style7f1401b6 = 2132017590;
    public static int style7f1401c2 = 2132017602;
    public static int style7f1401c3 = 2132017603;
}
