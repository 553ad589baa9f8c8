package com.android.volley;

public final class R {
    public static final class attr {
        public static final int animate_changes=0x7f010000;
        public static final int default_image=0x7f010003;
        public static final int error_image=0x7f010005;
        public static final int in_animation=0x7f010009;
        public static final int out_animation=0x7f01000b;
    }

    public static final class color {
        public static final int notification_seperator=0x7f09006e;
        public static final int photo_crop_dim_color=0x7f090071;
        public static final int photo_crop_highlight_color=0x7f090072;
        public static final int solid_black=0x7f090086;
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width=0x7f0a0066;
        public static final int photo_crop_width=0x7f0a0067;
        public static final int photo_preview_size=0x7f0a0071;
    }

    public static final class drawable {
        public static final int ic_launcher=0x7f0200c2;
    }

    public static final class string {
        public static final int app_name=0x7f0d0041;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f0e000c;
    }

    public static final class styleable {
        public static final int[] AnimateImageView={
            0x7f010000,	0x7f010009,	0x7f01000b
        };
        public static final int AnimateImageView_animate_changes=0;
        public static final int AnimateImageView_in_animation=1;
        public static final int AnimateImageView_out_animation=2;
        public static final int[] NetworkImageView={
            0x7f010003,	0x7f010005
        };
        public static final int NetworkImageView_default_image=0;
        public static final int NetworkImageView_error_image=1;
    }
}
