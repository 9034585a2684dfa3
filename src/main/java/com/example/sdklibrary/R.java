package com.example.sdklibrary;

public final class R {
    public static final class id {
        public static final int action_settings=0x7f0a01c4;
    }
    public static final class string {
        public final static int hello_world = 0x7f0c01d8;

        public final static int action_settings = 0x7f0c0014;

        public final static int app_name = 0x7f0c0016;
    }
    public static final class menu {
        public final static int main=0x7f0e0000;
    }
    public static final class drawable {
        public final static int ic_launcher=0x7f020119;
    }
    public static final class dimen {
        public final static int activity_horizontal_margin=0x7f090043;
        public final static int activity_vertical_margin=0x7f090044;
    }

    public static final class style {
        public final static int AppBaseTheme = 0x7f0d0004;
        public final static int AppTheme = 0x7f0d0005;
    }

    public static final class layout {
        public final static int strings = 0x7f030068;
    }
}
