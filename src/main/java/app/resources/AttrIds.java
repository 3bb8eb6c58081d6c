/*
 * Holds integer attribute ids as public static fields on an abstract class, so code reads them by
 * qualified name and never by an instance. Each value is the decimal form of the hex digits after
 * the name's prefix; for example 0x7f040003 becomes 2130968579.
 */
package app.resources;

/**
 * Fields are not in numeric order. Several values also appear inside the StyleableIds arrays:
 * 2130969006 here sits at index 69 of styleable01010057Size125 and at index 15 of
 * styleable7f040045Size29. None are final, so each reference reads the field's current static
 * value at run time rather than a constant inlined at compile time.
 */
public abstract class AttrIds {
    public static int attr7f0401ae = 2130969006;
    public static int attr7f0401bd = 2130969021;
    public static int attr7f040239 = 2130969145;
    public static int attr7f04023a = 2130969146;
    public static int attr7f0402ad = 2130969261;
    public static int attr7f0402dd = 2130969309;
    public static int attr7f0402df = 2130969311;
    public static int attr7f0402ff = 2130969343;
    public static int attr7f040303 = 2130969347;
    public static int attr7f04032e = 2130969390;
    public static int attr7f040397 = 2130969495;
    public static int attr7f0403c0 = 2130969536;
    public static int attr7f0403c1 = 2130969537;
    public static int attr7f040003 = 2130968579;
    public static int attr7f040004 = 2130968580;
    public static int attr7f040006 = 2130968582;
    public static int attr7f04000a = 2130968586;
    public static int attr7f04000b = 2130968587;
    public static int attr7f040018 = 2130968600;
    public static int attr7f04001c = 2130968604;
    public static int attr7f04001e = 2130968606;
    public static int attr7f04001f = 2130968607;
    public static int attr7f040029 = 2130968617;
    public static int attr7f04002a = 2130968618;
    public static int attr7f04002b = 2130968619;
    public static int attr7f04003d = 2130968637;
    public static int attr7f040081 = 2130968705;
    public static int attr7f04008e = 2130968718;
    public static int attr7f0400c4 = 2130968772;
    public static int attr7f0400c6 = 2130968774;
    public static int attr7f0400c7 = 2130968775;
    public static int attr7f0400c8 = 2130968776;
    public static int attr7f0400c9 = 2130968777;
    public static int attr7f0400d1 = 2130968785;
    public static int attr7f0400d9 = 2130968793;
    public static int attr7f040123 = 2130968867;
    public static int attr7f040136 = 2130968886;
    public static int attr7f040138 = 2130968888;
    public static int attr7f040140 = 2130968896;
}
