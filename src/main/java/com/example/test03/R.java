package com.example.test03;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int riv_border_color=0x7f010002;
        public static final int riv_border_width=0x7f010001;
        public static final int riv_corner_radius=0x7f010000;
        public static final int riv_mutate_background=0x7f010003;
        public static final int riv_oval=0x7f010004;
        public static final int riv_tile_mode=0x7f010005;
        public static final int riv_tile_mode_x=0x7f010006;
        public static final int riv_tile_mode_y=0x7f010007;
    }
    public static final class color {
        public static final int gray_holo_dark=0x7f080000;
        public static final int gray_holo_light=0x7f080001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class drawable {
        public static final int selection_divider=0x7f02009c;
    }
    public static final class id {
        public static final int action_settings=0x7f070128;
        public static final int buttonHorizontalDivider=0x7f0700b8;
        public static final int buttonVerticalDivider=0x7f0700ba;
        public static final int cancelButton=0x7f0700b9;
        public static final int clamp=0x7f070000;
        public static final int customTab=0x7f07007c;
        public static final int datePicker=0x7f07008f;
        public static final int mirror=0x7f070002;
        public static final int okButton=0x7f0700bb;
        public static final int repeat=0x7f070001;
        public static final int slidingTabLayout=0x7f0700b6;
        public static final int tabText=0x7f07007d;
        public static final int timePicker=0x7f070090;
        public static final int viewPager=0x7f0700b7;
    }
    public static final class layout {
        public static final int custom_tab=0x7f030021;
        public static final int fragment_date=0x7f030026;
        public static final int fragment_time=0x7f030027;
        public static final int slide_date_time_picker=0x7f030040;
    }
    public static final class menu {
        public static final int main=0x7f0d0003;
    }
    public static final class string {
        public static final int action_settings=0x7f0a0001;
        public static final int app_name=0x7f0a0000;
        public static final int hello_world=0x7f0a0002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
    }
    public static final class styleable {
        public static final int RoundedImageView_android_scaleType=0;
        public static final int RoundedImageView_riv_border_color=3;
        public static final int RoundedImageView_riv_border_width=2;
        public static final int RoundedImageView_riv_corner_radius=1;
        public static final int RoundedImageView_riv_mutate_background=4;
        public static final int RoundedImageView_riv_oval=5;
        public static final int RoundedImageView_riv_tile_mode=6;
        public static final int RoundedImageView_riv_tile_mode_x=7;
        public static final int RoundedImageView_riv_tile_mode_y=8;
        public static final int[] RoundedImageView={
            0x0101011d, 0x7f010000, 0x7f010001, 0x7f010002,
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007
        };
    }
}
