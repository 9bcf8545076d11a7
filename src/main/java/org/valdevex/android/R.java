package org.valdevex.android;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int valdevex_dark = 0x7f020006;
        public static int valdevex_gold = 0x7f020007;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher = 0x7f040009;
        public static int splash_blank = 0x7f040018;
        public static int splash_logo_safe = 0x7f040019;
        public static int splash_screen = 0x7f04001a;
        public static int valdevex_logo = 0x7f04001b;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f090001;
    }

    public static final class style {
        private style() {}

        public static int Theme_Valdevex = 0x7f0a0014;
        public static int Theme_Valdevex_Starting = 0x7f0a0015;
    }
}
