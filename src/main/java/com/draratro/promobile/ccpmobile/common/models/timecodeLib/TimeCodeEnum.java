/*
 * Groups small enums for selection mode, timecode type, frame mode, display mode and mark kind.
 * Each type holds constants, and some also hold a code with a getter.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

public class TimeCodeEnum {
    public enum SelectMode{
        None,
        Decision,
        All,
        Hour,
        Minute,
        Second,
        Frame,
    }
    public enum TimecodeType{
        TCType_NDF("0"),
        TCType_DF("1"),
        ;

        private String mType;
        TimecodeType(String type){
            mType = type;
        }

        public String getType(){
            return mType;
        }
    }

    /**
     * Repeats the TimeCode mode values as literals. FLAG_DROP and FLAG_NTSC are members too, so
     * not every value is a complete mode.
     */
    public enum FrameMode{
        FLAG_DROP(0x10000),/* 29.97D or 59.94D*/
        FLAG_NTSC(0x1000000),/* 29.97 or 59.94 or 23.98*/

        FRAME_MODE_60(60),
        FRAME_MODE_59(0x1000000 + 60),
        FRAME_MODE_59D(0x10000 + 0x1000000 + 60),

        FRAME_MODE_50(50),
        FRAME_MODE_30(30),
        FRAME_MODE_29(0x1000000 + 30),
        FRAME_MODE_29D(0x10000 + 0x1000000 + 30),

        FRAME_MODE_25(25),
        FRAME_MODE_24(24),
        FRAME_MODE_23(0x1000000 + 24),
        ;
        private int mFrameMode;
        private FrameMode(int fm) {
            mFrameMode = fm;
        }

        public int getMode(){
            return mFrameMode;
        }
    }


    public enum DisplayMode{
        DM_Tc,
        DM_Frame,
    }

    /**
     * Declaration order does not follow the codes: In has ordinal 1 but mark "0", so callers need
     * getMark for the code.
     */
    public enum MarkTimeCode{
        Current("4"),//"Mark Current"
        In("0"),//"Mark In"
        Out("1"),//"Mark Out"
        Duration("2"),//"Mark Duration"
        ;

        private String mMark;
        MarkTimeCode(String mark){
            mMark = mark;
        }

        public String getMark(){
            return mMark;
        }
    }
}
