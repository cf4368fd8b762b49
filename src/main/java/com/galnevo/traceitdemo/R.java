package com.galnevo.traceitdemo;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int swipeMenuLabelColor=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_action_drawer=0x7f020000;
        public static final int ic_action_eraser=0x7f020001;
        public static final int ic_action_open_finger=0x7f020002;
        public static final int ic_action_open_finger_from_file=0x7f020003;
        public static final int ic_action_recognize_finger=0x7f020004;
        public static final int ic_action_save_finger=0x7f020005;
        public static final int ic_drawer=0x7f020006;
        public static final int ic_eraser=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ic_show_skeleton=0x7f020009;
        public static final int ic_skeleton_eraser=0x7f02000a;
    }
    public static final class id {
        public static final int ImageView01=0x7f080013;
        public static final int button1=0x7f080015;
        public static final int content_frame=0x7f080001;
        public static final int drawer_layout=0x7f080000;
        public static final int eraserToolButton=0x7f08000a;
        public static final int fingerImageView=0x7f080003;
        public static final int imageButton1=0x7f080010;
        public static final int imageView1=0x7f080011;
        public static final int imageView2=0x7f080012;
        public static final int left_drawer=0x7f080006;
        public static final int openFromFileButton=0x7f080002;
        public static final int recognizeFingerButton=0x7f080004;
        public static final int saveFingerButton=0x7f080008;
        public static final int showPoints=0x7f080009;
        public static final int showSkeleton=0x7f08000c;
        public static final int skeletonDrawer=0x7f08000e;
        public static final int skeletonEraser=0x7f08000d;
        public static final int skeletonRecognizer=0x7f08000f;
        public static final int tbShowSkeleton=0x7f080005;
        public static final int textView1=0x7f080014;
        public static final int tvWorkWithPoints=0x7f080007;
        public static final int tvWorkWithSkeleton=0x7f08000b;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int left_menu=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int drawer_close=0x7f050005;
        public static final int drawer_open=0x7f050004;
        public static final int openFingerFromScannerDescription=0x7f050002;
        public static final int openFromFingerButtonDescription=0x7f050001;
        public static final int recognizeFingerButtonDescription=0x7f050003;
        public static final int save_skeleton_text=0x7f050006;
        public static final int workWithPointsText=0x7f050007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        /** Application theme. */
        public static final int AppTheme=0x7f060001;
    }
}
