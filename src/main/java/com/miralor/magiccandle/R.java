package com.miralor.magiccandle;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int banner=0x7f020000;
        public static final int border=0x7f020001;
        public static final int candle=0x7f020002;
        public static final int candle_fire=0x7f020003;
        public static final int candle_fire1=0x7f020004;
        public static final int candle_fire2=0x7f020005;
        public static final int candle_fire3=0x7f020006;
        public static final int candle_fire4=0x7f020007;
        public static final int candle_fire5=0x7f020008;
        public static final int candle_fire6=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int smoke=0x7f02000b;
        public static final int smoke_1=0x7f02000c;
        public static final int smoke_10=0x7f02000d;
        public static final int smoke_11=0x7f02000e;
        public static final int smoke_12=0x7f02000f;
        public static final int smoke_13=0x7f020010;
        public static final int smoke_14=0x7f020011;
        public static final int smoke_15=0x7f020012;
        public static final int smoke_16=0x7f020013;
        public static final int smoke_17=0x7f020014;
        public static final int smoke_18=0x7f020015;
        public static final int smoke_19=0x7f020016;
        public static final int smoke_2=0x7f020017;
        public static final int smoke_20=0x7f020018;
        public static final int smoke_21=0x7f020019;
        public static final int smoke_22=0x7f02001a;
        public static final int smoke_3=0x7f02001b;
        public static final int smoke_4=0x7f02001c;
        public static final int smoke_5=0x7f02001d;
        public static final int smoke_6=0x7f02001e;
        public static final int smoke_7=0x7f02001f;
        public static final int smoke_8=0x7f020020;
        public static final int smoke_9=0x7f020021;
    }
    public static final class id {
        public static final int ad_layout=0x7f060004;
        public static final int candle=0x7f060003;
        public static final int home_layout=0x7f060000;
        public static final int imageAnimation=0x7f060002;
        public static final int title=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int adMobId=0x7f040001;
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        public static final int AdView=0x7f050000;
    }
}
