/*
 * Wraps one integer frame count together with a FrameMode and routes every conversion through that
 * mode. Constructors and setters turn frames, BCD timecode, strings, seconds, SMPTE text or audio
 * samples into mFrame, and getters turn mFrame back out. Arithmetic methods work on raw frame
 * counts and return new TimeCode objects, so an instance only changes through its setters. Static
 * methods expose the same FrameMode conversions without an instance, and add standalone BCD byte
 * helpers. main runs demonstration routines that print their results to standard output.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

import java.io.Serializable;

public class TimeCode implements Cloneable , Serializable{
    /**
     * Mode codes keep the nominal frame rate in the low bits and add flag bits above it. The parts
     * never overlap, so each sum equals a bitwise OR: FRAME_MODE_29D is 0x10000 + 0x1000000 + 30 =
     * 0x101001E.
     */
    static final int FLAG_DROP = 0x10000;
    static final int FLAG_NTSC = 0x1000000;
    static final int FRAME_MODE_23 = FLAG_NTSC + 24;
    static final int FRAME_MODE_24 = 24;
    static final int FRAME_MODE_25 = 25;
    static final int FRAME_MODE_29 = FLAG_NTSC + 30;
    static final int FRAME_MODE_29D = FLAG_DROP + FLAG_NTSC + 30;
    static final int FRAME_MODE_30 = 30;
    static final int FRAME_MODE_50 = 50;
    static final int FRAME_MODE_59 = FLAG_NTSC + 60;
    static final int FRAME_MODE_59D = FLAG_DROP + FLAG_NTSC + 60;
    static final int FRAME_MODE_60 = 60;

    /**
     * Held by reference to the FrameMode that was passed in. setMode swaps it without converting
     * mFrame, so the getters reread the same count under the new mode.
     */
    private FrameMode mMode;
    /**
     * Every getter derives its output from this count. The constructors and setFrame pass it
     * through FrameMode.normalize, while the other setters store the mode's result directly.
     */
    private int mFrame ;

    /**
     * Defaults to FRAME_MODE_30 at frame zero.
     */
    public TimeCode() {
        mMode = new FrameMode(FRAME_MODE_30);
        mFrame = 0;
    }

    /**
     * Stores the given FrameMode object itself and starts at frame zero.
     */
    public TimeCode(FrameMode mode) {
        mMode = mode;
        mFrame= 0;
    }

    public TimeCode( int  frame, FrameMode mode ) {
        mMode = mode;
        // Every arithmetic result is built through this constructor, so sums, differences,
        // products and quotients are normalized by the mode here.
        mFrame = mode.normalize (frame);
    }

    public TimeCode( BcdTc timecode, FrameMode mode ) {
        mMode = mode;
        // The BCD value goes through the mode's tcToFrame, with no separate normalize step
        // afterwards.
        mFrame = mode.tcToFrame(timecode);
    }

    /**
     * Runs the three print routines in turn. Nothing is asserted; the output must be read by eye.
     */
    public static void main(String[] args) {
            testSetGet();
            testStatic();
            testTc();
    }

    /**
     * Builds a 29.97 drop-frame timecode at frame 144766 and prints it through each getter. It
     * then changes the timecode through each setter, and each later print depends on the earlier
     * changes to tc.
     */
    private static void testSetGet(){

        // A one-element Object array passed to String.format becomes its varargs array, so "%x"
        // formats element zero.
        Object[] temp = new Object[ 1 ];
        Object[] arrayAdr = new Object[ 1 ];

        FrameMode fm = new FrameMode( FRAME_MODE_29D );
        TimeCode tc = new TimeCode( 144766, fm );

        // get_frame()
        System.out.print( "get_frame():" );
        System.out.println( tc.getFrame() );

        // get_bcd()
        System.out.print( "get_bcd():" );
        temp[ 0 ] = tc.getTc().getVal() ;
        System.out.println(String.format("%x",temp));

        // get_string()
        System.out.print( "get_string():" );
        System.out.println( tc.getString() );

        // get_smpte()
        System.out.print( "get_smpte():" );
        System.out.println( tc.getSmpte() );

        // get_tc_unit()
        byte[] tc_unit = tc.getTcUnitBCD();
        System.out.print( "get_tc_unit_bcd():" );
        // The four unit bytes are printed in index order with no separator or padding, so a value
        // below 0x10 shows as a single digit.
        arrayAdr[0] = (int) tc_unit[0];
        System.out.print(String.format("%x", arrayAdr));
        arrayAdr[0] = (int) tc_unit[1];
        System.out.print(String.format("%x", arrayAdr));
        arrayAdr[0] = (int) tc_unit[2];
        System.out.print(String.format("%x", arrayAdr));
        arrayAdr[0] = (int) tc_unit[3];
        System.out.println(String.format("%x", arrayAdr));

        // get_fps()
        System.out.print( "get_fps():" );
        System.out.println( tc.getMode().getFps() );

        // get_second()
        System.out.print( "get_second():" );
        System.out.println( tc.getSecond() );

        // set_frame()
        tc.setFrame( 2036940 );
        System.out.print( "set_frame() SetFrame(2036940):" );
        System.out.println( tc.getString() );

        // set_frame_mode()
        tc.setMode( new FrameMode( FRAME_MODE_30 ) );
        // setMode kept the count 2036940, so getString now rereads that count under the 30 fps
        // mode.
        System.out.print( "set_frame_mode():" );
        System.out.print( tc.getMode().getFps() );
        System.out.print( " " );
        System.out.println( tc.getString() );

        // set_tc()
        tc.setTc( new BcdTc( (int)0x20154015 ) );
        // setTc replaced the count with the BCD value's conversion under the current 30 fps mode.
        System.out.print( "set_tc() set_tc(0x20154015):" );
        System.out.println(tc.getString());

        // set_string()
        tc.setString( "23:59:59:28" );
        // setString parsed the text through the mode into a new frame count.
        System.out.print( "set_string() set_string(\"23:59:59:28\"):" );
        System.out.println(tc.getString());

        // get_signed_frame()
        System.out.print( "get_signed_frame():" );
        // The signed form comes from FrameMode.normalizeSign applied to the stored count.
        System.out.println(tc.getSignedFrame() );
    }

    /**
     * Exercises the static wrappers against one 29.97 drop-frame mode and prints each result. The
     * first isValidTc calls pass BCD words of different shapes, including one with all bits set.
     */
    private static void testStatic(){

        Object[] temp = new Object[ 1 ];
        Object[] temp2 = new Object[ 1 ];
        Object[] temp3 = new Object[ 1 ];
        Object[] temp4 = new Object[ 1 ];
        Object[] temp5 = new Object[ 1 ];
        Object[] temp6 = new Object[ 1 ];
        Object[] temp7 = new Object[ 1 ];

        FrameMode fm = new FrameMode( FRAME_MODE_29D );

        // is_valid_tc()
        System.out.print( "is_valid_tc()" );
        System.out.println( isValidTc( new BcdTc(0xFFFFFFFF), fm ) );
        System.out.print( "is_valid_tc()" );
        System.out.println( isValidTc( new BcdTc(0x01302011), fm ) );
        System.out.print( "is_valid_tc()" );
        System.out.println( isValidTc( new BcdTc(0x00010040), fm ) );
        System.out.print( "is_valid_tc()" );
        System.out.println( isValidTc( new BcdTc(0x00100001), fm ) );
        System.out.print( "is_valid_tc()" );
        System.out.println( isValidTc( new BcdTc(0x00150001), fm ) );

        // add()
        System.out.print( "add()" );
        // The add(int, int, FrameMode) overload is chosen because both operands are int literals.
        System.out.println( add( 1600, 2500, fm ) );

        // sub()
        System.out.print( "sub()" );
        System.out.println( sub( 1600, 2500, fm ) );

        // multiple()
        System.out.print( "multiple()" );
        System.out.println( multiple( 1600, 2.0, fm ) );

        // divide()
        System.out.print( "divide()" );
        System.out.println( divide( 1600, 4.0, fm ) );

        // sub_sign()
        System.out.print( "sub_sign()" );
        System.out.println( subSign( 1600, 2500, fm ) );

        // normalize()
        System.out.print( "normalize()" );
        System.out.println( normalize( 1600, fm ) );

        // get_day()
        System.out.print( "get_day()" );
        System.out.println( fm.getDay() );

        // tc_to_frame()
        System.out.print( "tc_to_frame()" );
        System.out.println( tcToFrame( new BcdTc(0x20154015), fm ) );

        // frame_to_tc()
        BcdTc bcdTc = frameToTc( 2036940, fm ) ;
        // getUnitBCD splits the BcdTc into four bytes, which are printed below in index order.
        byte[] bcdtc_u = bcdTc.getUnitBCD();
        System.out.print( "fram_to_tc()" );
        temp4[0] = (int) bcdtc_u[0];
        System.out.print( String.format("%x", temp4) );
        temp3[0] = (int) bcdtc_u[1];
        System.out.print( String.format("%x", temp3) );
        temp2[0] = (int) bcdtc_u[2];
        System.out.print( String.format("%x", temp2) );
        temp[0] = (int) bcdtc_u[3];
        System.out.println( String.format("%x", temp) );
        System.out.print( "frame_to_tc BCD()");
        temp[0] = bcdTc.get();
        System.out.println(String.format("%x", temp));

        // set_unit_bcd()
        BcdTc bcdTc2 = new BcdTc( 0x20154015 );
        byte[] bcdtc2_u = bcdTc2.getUnitBCD();
        System.out.print( "tc UNIT()" );
        temp4[0] = (int) bcdtc2_u[0];
        System.out.print( String.format("%x", temp4) );
        temp5[0] = (int) bcdtc2_u[1];
        System.out.print( String.format("%x", temp5) );
        temp6[0] = (int) bcdtc2_u[2];
        System.out.print( String.format("%x", temp6) );
        temp7[0] = (int) bcdtc2_u[3];
        System.out.println( String.format("%x", temp7) );
        // Writes the unit bytes just read back into the same BcdTc, so the getVal printed next
        // shows whether splitting and rejoining gives the original word.
        bcdTc2.set(bcdtc2_u);
        System.out.print( "set_unit_bcd()");
        temp[0] = bcdTc2.getVal();
        System.out.println(String.format("%x", temp));

        // tc_to_tc9pin()
        System.out.print( "tc_to_tc9pin()" );
        temp2[0] = tcToTc9Pin( new BcdTc( 0x20154015 ), fm ).getVal();
        System.out.println(String.format("%x", temp2));

        // tc9pin_to_tc()
        System.out.print( "tc9pin_to_tc()" );
        temp[0] = tc9PinToTc( new BcdTc( 0x20154015 ), fm ).getVal();
        System.out.println(String.format("%x", temp));

        // frame_to_string(), tc_to_string()
        System.out.print( "frame_to_string()" );
        System.out.println( frameToString( 2036940, fm ) );
        System.out.print( "tc_to_string()" );
        System.out.println( tcToString( new BcdTc( 0x20154015 ), fm ) );

        // bcd()
        System.out.print( "cmn::bcd()" );
        // bcd(25) gives 2 * 0x10 + 5 = 0x25. The byte is widened to int for %x.
        System.out.println( String.format("%x", (int) bcd( 25 ) ) );

        // dec()
        System.out.print( "cmn::dec()" );
        // dec(0x25) reverses it: 2 * 10 + 5 = 25.
        System.out.println( dec( (byte)0x25 ) );

        // is_valid_tc()
        System.out.print( "is_valid_tc()" );
        System.out.println( isValidTc( new BcdTc(0x20154015), fm ) );

        // get_drop()
        System.out.print( "get_drop()" );
        System.out.println( new FrameMode( FRAME_MODE_29D ).isDrop() );

        // is_valid()
        System.out.print( "is_valid()" );
        System.out.println( fm.isValid() );

        // frame_to_second()
        System.out.print( "frame_to_second()" );
        System.out.println( frameToSecond( 2036940, fm ) );

        // get_fps()
        System.out.print( "get_fps()" );
        System.out.println( fm.getFps() );
    }

    /**
     * Prints frame 3600 (0x0E10, shown first in decimal) under each of the ten mode constants. It
     * then converts one BCD word to its 9-pin form under two FrameModes built from explicit
     * arguments.
     */
    private static void testTc()
    {
        System.out.print("frame = ");
        System.out.println(0x0E10);
        System.out.print("23.976:");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_23 )));
        System.out.print("24    :");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_24 )));
        System.out.print("25    :");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_25 )));
        System.out.print("29.97D:");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_29D )));
        System.out.print("29.97 :");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_29 )));
        System.out.print("30    :");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_30 )));
        System.out.print("50    :");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_50 )));
        System.out.print("59.94D:");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_59D )));
        System.out.print("59.94 :");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_59 )));
        System.out.print("60    :");
        System.out.println(frameToString( 3600, new FrameMode( FRAME_MODE_60 )));
        //-----------------------------------------------------------------------
        Object[] temp = new Object[ 1 ];
        BcdTc bcd;
        BcdTc bcd9Pin;

        // 59.94D
        FrameMode fm = new FrameMode( 60, true, 1001 );
        // The 50 fps block below reuses bcd unchanged, so both blocks convert the same word.
        bcd = new BcdTc( 0x01234549 );
        bcd9Pin = fm.tcToTc9pin( bcd );
        System.out.print( "TC    :" );
        temp[0] = bcd.getVal();
        // "%8x" right-aligns the word in eight columns so the TC and TC9pin lines line up.
        System.out.print( String.format("%8x", temp) );
        System.out.print( ":" );
        System.out.println( fm.tcToString( bcd ) );
        System.out.print( "TC9pin:" );
        temp[0] = bcd9Pin.getVal();
        System.out.print( String.format("%8x", temp) );
        System.out.print( ":" );
        System.out.println( fm.tc9pinToString( bcd9Pin ) );

        // 50
        fm = new FrameMode( 50, false, 1000 );
        bcd9Pin = fm.tcToTc9pin( bcd );
        System.out.print( "TC    :" );
        // Passing the int directly prints the same as the one-element array, because autoboxing
        // fills the varargs.
        System.out.print( String.format("%8x", bcd.getVal()));
        System.out.print( ":" );
        System.out.println( fm.tcToString( bcd ) );
        System.out.print( "TC9pin:" );
        System.out.print( String.format("%8x", bcd9Pin.getVal()));
        System.out.print( ":" );
        System.out.println( fm.tc9pinToString( bcd9Pin ) );
    }


    /**
     * Object.clone copies both fields shallowly, so the clone shares this instance's FrameMode
     * object. The catch cannot run while the class implements Cloneable.
     */
    @Override
    public Object clone(){

        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public long getAudioSample( int sample_rate ) {
        return mMode.frameToAudioSample( mFrame, sample_rate ) ;
    }

    /**
     * Joins the four unit bytes as two hex digits each, parses that text as one base-16 int and
     * returns it in decimal. Units 01 02 03 04 give "01020304", which is 0x01020304, so the result
     * is "16909060". A leading byte of 0x80 or more makes parseInt throw NumberFormatException.
     */
    public String getBcdString() {
        byte[] bcdTc = getTc().getUnitBCD();
        String temp = "";

        for( int i = 0; i < 4; i++ ) {
            temp += String.format("%02x", (int) bcdTc[i]);
        }
        int bcd_int = Integer.parseInt(temp,16);
        return String.valueOf(bcd_int);

    }

    public int getFrame() {
        return mFrame ;
    }

    public FrameMode getMode() {
        return mMode;
    }

    public double getSecond() {
        return mMode.frameToSecond(mFrame);
    }

    public int getSignedFrame() {
        return mMode.normalizeSign(mFrame) ;
    }

    public String getSmpte() {
        return mMode.frameToSmpte(mFrame);
    }

    public String getString() {
        return mMode.frameToString(mFrame) ;
    }

    /**
     * Each getter converts mFrame through the mode on every call; nothing is cached here.
     */
    public BcdTc getTc() {
        return mMode.frameToTc(mFrame) ;
    }

    public BcdTc getTc9pin() {
        return mMode.frameToTc9pin(mFrame);
    }

    /**
     * Each unit accessor first converts mFrame to a BcdTc and then splits it.
     */
    public int[] getTcUnit() {
        return getTc().getUnit() ;
    }

    public byte[] getTcUnit8() {
        return getTc().getUnit8();
    }

    public byte[] getTcUnitBCD() {
        return getTc().getUnitBCD();
    }

    /**
     * Unlike setFrame, this setter and the others below it store the mode's result without an
     * extra normalize call.
     */
    public void setAudioSample( long smp,  int sample_rate ) {
        mFrame = mMode.audioSampleToFrame(smp, sample_rate);
    }

    public void setFrame( int  frame ) {
        mFrame = mMode.normalize(frame);
    }

    /**
     * Replaces only the mode. mFrame stays as a count and is reread under the new mode.
     */
    public void setMode( FrameMode mode) {
        mMode = mode;
    }

    public void setSecond( double sec ) {
        mFrame = mMode.secondToFrame(sec);
    }

    public void setSmpte( String  smpte ) {
        mFrame = mMode.smpteToFrame(smpte);
    }

    public void setString( String str )  {
        mFrame = mMode.stringToFrame(str) ;
    }

    public void setTc( BcdTc tc ) {
        mFrame = mMode.tcToFrame(tc) ;
    }

    public void setTc9pin( BcdTc tc9pin ) {
        mFrame = mMode.tc9pinToFrame(tc9pin);
    }

    /**
     * Reads the high nibble as tens and the low nibble as units, e.g. 0x59 = 89 gives 5 * 10 + 9 =
     * 59. This reading holds for non-negative bytes.
     */
    public static int dec(byte bcd) {
        return (((bcd) / 0x10)*10 + ((bcd)%0x10)) ;
    }

    /**
     * These static methods add no logic of their own. Every conversion rule comes from the
     * FrameMode argument.
     */
    public  static int multiple( int frame, double val, FrameMode mode) {
        return mode.multiple(frame, val);
    }

    public static int divide( int frame,  double val,  FrameMode mode) {
        return mode.divide(frame, val);
    }

    public static int duration( BcdTc start, BcdTc end,  FrameMode mode ) {
        return mode.duration(start, end);
    }

    public static long tcToAudioSample( BcdTc tc,  int sample_rate,  FrameMode mode ) {
        return mode.tcToAudioSample(tc, sample_rate);
    }

    /**
     * Returns the BcdTc from FrameMode.audioSampleToTc, not a frame count as the name reads.
     */
    public  static BcdTc audioSampleToFrame( long smp,  int sample_rate,  FrameMode mode) {
        return mode.audioSampleToTc(smp, sample_rate);
    }

    public  static int tcToFrame( BcdTc src,  FrameMode mode ) {
        return mode.tcToFrame(src);
    }

    public  static int stringToFrame( String src,  FrameMode mode ){
        return mode.stringToFrame(src);
    }

    public static double frameToSecond( int src,  FrameMode mode ) {
        return mode.frameToSecond(src);
    }

    public static double tcToSecond( BcdTc src,  FrameMode mode ) {
        return mode.tcToSecond(src);
    }

    public static int tc9PinToFrame( BcdTc src,  FrameMode mode ){
        return mode.tc9pinToFrame(src);
    }

    public static int secondToFrame( double src,  FrameMode mode ) {
        return mode.secondToFrame(src);
    }

    public static int smpteToFrame( String src,  FrameMode mode ) {
        return mode.smpteToFrame(src);
    }

    public static String frameToSmpte( int src,  FrameMode mode ) {
        return mode.frameToSmpte(src);
    }

    public static String frameToString( int src,  FrameMode mode ) {
        return mode.frameToString(src) ;
    }

    public static BcdTc frameToTc(int src,  FrameMode mode) {
        return mode.frameToTc(src);
    }

    public static BcdTc frameToTc9Pin( int src,  FrameMode mode) {
        return mode.frameToTc9pin(src);
    }

    public static long frameToAudioSample( int src,  int sample_rate,  FrameMode mode ) {
        return mode.frameToAudioSample(src, sample_rate);
    }

    public static BcdTc secondToTc( double src,  FrameMode mode) {
        return mode.secondToTc(src);
    }

    public static  BcdTc smpteToTc( String src,  FrameMode mode ) {
        return mode.smpteToTc(src);
    }

    public static BcdTc stringToTc( String src,  FrameMode mode ) {
        return mode.stringToTc(src);
    }

    public static BcdTc stringToTc9Pin( String src,  FrameMode mode ) {
        return mode.stringToTc9pin(src);
    }

    public static BcdTc divide( BcdTc tc,  double fct,  FrameMode mode) {
        return  mode.divide(tc, fct);
    }

    public static BcdTc multiple( BcdTc tc,  double fct,  FrameMode mode ){
        return  mode.multiple(tc, fct);
    }

    public static BcdTc tcToTc9Pin( BcdTc tc,  FrameMode mode) {
        return  mode.tcToTc9pin(tc);
    }

    public static BcdTc tc9PinToTc( BcdTc tc,  FrameMode mode ) {
        return mode.tc9pinToTc(tc);
    }

    public static String tcToString( BcdTc tc,  FrameMode mode) {
        return mode.tcToString(tc);
    }

    public static String tc9PinToString( BcdTc tc, FrameMode mode) {
        return mode.tc9pinToString(tc);
    }

    public static String tcToSmpte( BcdTc src,  FrameMode mode) {
        return mode.tcToSmpte(src);
    }

    public static boolean isValidTc( BcdTc src,  FrameMode mode) {
        return  mode.isValidTc(src);
    }

    public static int normalize( int frame,  FrameMode mode) {
        return  mode.normalize(frame);
    }

    public static int normalizeSign( int frame,  FrameMode mode) {
        return  mode.normalizeSign(frame);
    }

    /**
     * The operand types pick the overload: two BcdTc values, a BcdTc with an int delta, or two
     * ints. The mode does the computing in every case.
     */
    public static BcdTc add( BcdTc tc,  BcdTc delta,  FrameMode mode) {
        return mode.add(tc, delta);
    }

    public static BcdTc sub( BcdTc tc, BcdTc delta, FrameMode mode ) {
        return  mode.sub(tc, delta);
    }

    public static BcdTc add(  BcdTc tc,  int delta,  FrameMode mode ) {
        return mode.add(tc, delta);
    }

    public static BcdTc sub(  BcdTc tc,  int delta,  FrameMode mode ) {
        return mode.sub(tc, delta);
    }

    public static int add( int tc, int delta,  FrameMode mode ) {
        return mode.add(tc, delta);
    }

    public static int sub( int tc, int delta,  FrameMode mode )
    {
        return mode.sub(tc, delta);
    }

    public static int subSign( int tc, int delta,  FrameMode mode ) {
        return mode.subSign(tc, delta);
    }

    public static boolean cmpSign( BcdTc from,  BcdTc to,  FrameMode mode) {
        return mode.cmpSign( from, to );
    }

    public static int durationSign( BcdTc from,  BcdTc to,  FrameMode mode) {
        return mode.durationSign( from, to );
    }

    /**
     * Keeps the low eight bits of x, then puts the tens digit in the high nibble and the units
     * digit in the low nibble: 59 becomes 5 * 0x10 + 9 = 0x59. Only inputs 0 to 99 give two valid
     * BCD digits.
     */
    public static byte bcd( int x ) {
        return (byte)((((x) & 0xFF)/10 *0x10 +((x) & 0xFF)%10)) ;
    }

    /**
     * Shifts the bytes into one 32-bit word from high to low: 0x01, 0x23, 0x45, 0x49 give
     * 0x01234549. Bytes are sign-extended when promoted, so this layout holds for values 0x00 to
     * 0x7F.
     */
    public static int pack( byte hbyte,  byte mbyte,  byte lbyte,  byte llbyte ) {
        return hbyte << 24 | mbyte << 16 | lbyte << 8 | llbyte;
    }

    /**
     * inc and dec return a new TimeCode one frame away and leave this one unchanged.
     */
    public TimeCode inc(){
        return add(1);
    }

    public TimeCode dec() {
        return sub(1);
    }

    /**
     * Orders by raw frame count only and returns -1, 0 or 1.
     */
    public int cmp( int src ) {
        if ( mFrame == src ) return 0;
        return (mFrame < src) ? -1 : 1;
    }

    /**
     * Compares mFrame values directly, even if rhs uses a different mode.
     */
    public int cmp( TimeCode rhs ) {
        return cmp(rhs.mFrame);
    }

    /**
     * Converts the BCD value with this object's mode before comparing.
     */
    public int cmp( BcdTc src ) {
        return cmp(mMode.tcToFrame(src));
    }

    /**
     * Passes both counts through normalizeSign, then subtracts this object's value from the
     * argument's.
     */
    public int durationSign( int tc ) {
        return mMode.normalizeSign(tc) - mMode.normalizeSign(mFrame);
    }

    /**
     * Plain difference with no normalization: with mFrame at 100, frame 40 gives -60.
     */
    public int duration( int frame ) {
        return frame - mFrame;
    }

    public int durationSign( TimeCode tc ) {
        return durationSign(tc.mFrame);
    }

    public int duration( TimeCode tc ){
        return duration(tc.mFrame);
    }

    public int durationSign( BcdTc tc ) {
        return durationSign(mMode.tcToFrame(tc)) ;
    }

    public int duration( BcdTc tc ){
        return duration(mMode.tcToFrame(tc));
    }

    /**
     * Builds a new TimeCode in this mode, whose constructor normalizes the result. This object is
     * not modified.
     */
    public TimeCode add( int delta ) {
        return new TimeCode(mFrame + delta, mMode);
    }

    public TimeCode sub( int delta ) {
        return new TimeCode( mFrame - delta, mMode) ;
    }

    public TimeCode add( BcdTc rhs ) {
        return new TimeCode(mFrame + mMode.tcToFrame(rhs), mMode) ;
    }

    public TimeCode sub( BcdTc rhs ) {
        return new TimeCode(mFrame - mMode.tcToFrame(rhs), mMode) ;
    }

    /**
     * Adds the raw counts even if rhs has a different mode.
     */
    public TimeCode add(TimeCode rhs ) {
        return new TimeCode(mFrame + rhs.mFrame, mMode);
    }

    public TimeCode sub(TimeCode rhs) {
        return new TimeCode(mFrame - rhs.mFrame, mMode) ;
    }

    /**
     * Integer division of the raw counts, truncating toward zero. A zero frame in rhs throws
     * ArithmeticException.
     */
    public int divide(TimeCode rhs ) {
        return mFrame / rhs.mFrame ;
    }

    /**
     * The int cast truncates the quotient before normalizing: 1601 / 4.0 = 400.25 becomes 400.
     * Dividing a positive count by 0.0 gives infinity, which the cast turns into
     * Integer.MAX_VALUE.
     */
    public TimeCode divide( double d ) {
        return new TimeCode((int)(mFrame / d), mMode);
    }

    /**
     * The product is truncated the same way: 1600 * 2.0 = 3200, and 1601 * 0.5 = 800.5 becomes
     * 800.
     */
    public TimeCode multiple( double d ) {
        return new TimeCode((int)(mFrame * d), mMode);
    }
}
