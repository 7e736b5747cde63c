package cn.oa.android.support.app;

public final class R {

    public static final class styleable {
        public static final int[] ActionSheet = { 2130968613, 2130968614, 2130968616, 2130968714, 2130968715, 2130968716, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218 };
        public static final int ActionSheet_actionSheetBackground = 0x00000000;
        public static final int ActionSheet_actionSheetPadding = 0x00000001;
        public static final int ActionSheet_actionSheetTextSize = 0x00000002;
        public static final int ActionSheet_cancelButtonBackground = 0x00000003;
        public static final int ActionSheet_cancelButtonMarginTop = 0x00000004;
        public static final int ActionSheet_cancelButtonTextColor = 0x00000005;
        public static final int ActionSheet_otherButtonBottomBackground = 0x00000006;
        public static final int ActionSheet_otherButtonMiddleBackground = 0x00000007;
        public static final int ActionSheet_otherButtonSingleBackground = 0x00000008;
        public static final int ActionSheet_otherButtonSpacing = 0x00000009;
        public static final int ActionSheet_otherButtonTextColor = 0x0000000a;
        public static final int ActionSheet_otherButtonTopBackground = 0x0000000b;
        public static final int[] ActionSheetTheme = {
            2130968615
        };
        public static final int[] ViewFlow = {
            2130969378
        };
        public static final int ViewFlow_sidebuffer = 0;
        public static final int[] BootstrapButton = {
            16842766, 16842901, 16842996, 16843087, 16843137,
            2130968652, 2130968653, 2130968654, 2130968655, 2130968656,
            2130968657, 2130968658
        };
        public static final int BootstrapButton_android_enabled = 0;
        public static final int BootstrapButton_android_layout_weight = 4;
        public static final int BootstrapButton_android_layout_width = 2;
        public static final int BootstrapButton_android_text = 3;
        public static final int BootstrapButton_android_textSize = 1;
        public static final int BootstrapButton_bb_icon_left = 5;
        public static final int BootstrapButton_bb_icon_right = 6;
        public static final int BootstrapButton_bb_roundedCorners = 7;
        public static final int BootstrapButton_bb_size = 8;
        public static final int BootstrapButton_bb_text_gravity = 10;
        public static final int BootstrapButton_bb_type = 11;
        public static final int[] BootstrapTheme = {
            2130968683
        };
        public static final int[] BootstrapThumbnail = {
            2130968659, 2130968660, 2130968661, 2130968662, 2130968663,
            2130968664, 2130968665, 2130968666, 2130968667, 2130968668,
            2130968669, 2130968670, 2130968671, 2130968672
        };
        public static final int[] BootstrapLabel = {
            16843087, 2130968673, 2130968674, 2130968675
        };
        public static final int[] CircleFlowIndicator = {
            16842766, 16842901, 16842927, 16843087, 16843088, 2130968676, 2130968677
        };
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 1;
        public static final int CircleFlowIndicator_centered = 2;
        public static final int CircleFlowIndicator_fadeOut = 3;
        public static final int CircleFlowIndicator_inactiveColor = 4;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 6;
        public static final int[] DrawableTextView = {
            16843087, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698
        };
        public static final int[] FlowLayout = {
            2130968618, 2130968619, 2130968725, 2130968884, 2130968991,
            2130968992, 2130969276, 2130969407, 2130969410
        };
        public static final int[] GridView = {
            2130968806, 2130968975, 2130969212, 2130969548
        };
        public static final int[] LockView = {
            2130969094, 2130969097, 2130969101
        };
        public static final int[] LoadingView = {
            2130968865
        };
        public static final int[] MaterialLockView = {
            2130968576, 2130968577, 2130968580
        };
        public static final int MaterialLockView_CORRECT_COLOR = 0;
        public static final int MaterialLockView_LOCK_COLOR = 1;
        public static final int MaterialLockView_WRONG_COLOR = 2;
        public static final int[] NumberProgressBar = {
            2130969123, 2130969148, 2130969262, 2130969265, 2130969266,
            2130969267, 2130969268, 2130969269, 2130969270, 2130969271,
            2130969272
        };
        public static final int NumberProgressBar_max = 0;
        public static final int NumberProgressBar_progress = 2;
        public static final int NumberProgressBar_progress_reached_bar_height = 3;
        public static final int NumberProgressBar_progress_reached_color = 4;
        public static final int NumberProgressBar_progress_text_color = 5;
        public static final int NumberProgressBar_progress_text_offset = 6;
        public static final int NumberProgressBar_progress_text_size = 7;
        public static final int NumberProgressBar_progress_text_visibility = 8;
        public static final int NumberProgressBar_progress_unreached_bar_height = 9;
        public static final int NumberProgressBar_progress_unreached_color = 10;
        public static final int[] OaAlertDialogStyle = {
            2130968626, 2130968627, 2130968689, 2130968690, 2130968691,
            2130968719, 2130968720, 2130968721, 2130968722, 2130968817,
            2130968912, 2130968913, 2130969102, 2130969134, 2130969324,
            2130969386, 2130969420, 2130969516, 2130969536, 2130969537,
            2130969543
        };
        public static final int OaAlertDialogStyle_bottomBright = 2;
        public static final int OaAlertDialogStyle_bottomDark = 3;
        public static final int OaAlertDialogStyle_bottomMedium = 4;
        public static final int OaAlertDialogStyle_centerBright = 5;
        public static final int OaAlertDialogStyle_centerButtonBg = 6;
        public static final int OaAlertDialogStyle_centerDark = 7;
        public static final int OaAlertDialogStyle_fullBright = 10;
        public static final int OaAlertDialogStyle_fullDark = 11;
        public static final int OaAlertDialogStyle_leftButtonBg = 12;
        public static final int OaAlertDialogStyle_rightButtonBg = 14;
        public static final int OaAlertDialogStyle_singleButtonBg = 15;
        public static final int OaAlertDialogStyle_topBright = 18;
        public static final int OaAlertDialogStyle_topDark = 19;
        public static final int[] RoundImageView = {
            2130968717, 2130968718
        };
        public static final int[] SwitchButton = {
            2130968635, 2130968846, 2130969009, 2130969011, 2130969012,
            2130969013, 2130969130, 2130969131, 2130969204, 2130969205,
            2130969206, 2130969207, 2130969497, 2130969498, 2130969499,
            2130969503, 2130969504, 2130969505, 2130969506, 2130969507,
            2130969508, 2130969509
        };
        public static final int OaSwitchButton_animationVelocity = 0;
        public static final int OaSwitchButton_edit_selector = 1;
        public static final int OaSwitchButton_insetBottom = 2;
        public static final int OaSwitchButton_insetLeft = 3;
        public static final int OaSwitchButton_insetRight = 4;
        public static final int OaSwitchButton_insetTop = 5;
        public static final int OaSwitchButton_mdRadius = 6;
        public static final int OaSwitchButton_measureFactor = 7;
        public static final int OaSwitchButton_thumbColor = 12;
        public static final int OaSwitchButton_offColor = 8;
        public static final int OaSwitchButton_offDrawable = 9;
        public static final int OaSwitchButton_onColor = 10;
        public static final int OaSwitchButton_onDrawable = 11;
        public static final int OaSwitchButton_thumbDrawable = 13;
        public static final int OaSwitchButton_thumbPressedColor = 14;
        public static final int OaSwitchButton_thumb_height = 15;
        public static final int OaSwitchButton_thumb_margin = 16;
        public static final int OaSwitchButton_thumb_marginBottom = 17;
        public static final int OaSwitchButton_thumb_marginLeft = 18;
        public static final int OaSwitchButton_thumb_marginRight = 19;
        public static final int OaSwitchButton_thumb_marginTop = 20;
        public static final int OaSwitchButton_thumb_width = 21;
        public static final int[] TitleFlowIndicatorAttrs = {
            2130968742, 2130968805, 2130968906, 2130968907, 2130968908,
            2130969356, 2130969357, 2130969358, 2130969487, 2130969491,
            2130969524
        };
        public static final int TitleFlowIndicator_clipPadding = 0;
        public static final int TitleFlowIndicator_customTypeface = 1;
        public static final int TitleFlowIndicator_footerColor = 2;
        public static final int TitleFlowIndicator_footerLineHeight = 3;
        public static final int TitleFlowIndicator_footerTriangleHeight = 4;
        public static final int TitleFlowIndicator_selectedBold = 5;
        public static final int TitleFlowIndicator_selectedColor = 6;
        public static final int TitleFlowIndicator_selectedSize = 7;
        public static final int TitleFlowIndicator_textColor = 8;
        public static final int TitleFlowIndicator_textSize = 9;
        public static final int TitleFlowIndicator_titlePadding = 10;
        public static final int[] roundedimageview = {
            2130968685, 2130968686
        };
        public static final int roundedimageview_border_color = 0;
        public static final int roundedimageview_border_thickness = 1;
        public static final int[] newTextView = {
            2130968769, 2130968918, 2130969019, 2130969325
        };
        public static final int newTextView_content = 0;
        public static final int newTextView_hasRight = 1;
        public static final int newTextView_isEdit = 2;
        public static final int newTextView_rightIcon = 3;
        public static final int[] OaDefault = {
            2130968578, 2130968728, 2130968794, 2130968795, 2130968796, 2130968813, 2130968814,
            2130968815, 2130968816, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924,
            2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932,
            2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940,
            2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969150, 2130969151, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
            2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
            2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
            2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184,
            2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
            2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
            2130969201, 2130969202, 2130969203, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394,
            2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402,
            2130969403, 2130969404, 2130969405, 2130969406, 2130969477
        };
        public static final int OaDefault_oaPopmenuItemBg = 0x0000004c;
        public static final int OaDefault_oaProgressBarBg = 0x0000004d;
        public static final int OaDefault_oaRadioButtonDrawable = 0x0000004e;
        public static final int OaDefault_oaRadioButtonStyle = 0x0000004f;
        public static final int OaDefault_oaRightHeadReadSelector = 0x00000050;
        public static final int OaDefault_oaSlipButtonBarBg = 0x00000051;
        public static final int OaDefault_oaSlipButtonOffBg = 0x00000052;
        public static final int OaDefault_oaSlipButtonOnBg = 0x00000053;
        public static final int OaDefault_oaTabBarBg = 0x00000054;
        public static final int OaDefault_oaTodayIcon = 0x00000055;
        public static final int OaDefault_oaTodayTabBarBg = 0x00000056;
        public static final int OaDefault_oaTransactionOffBg = 0x00000057;
        public static final int OaDefault_oaTransactionOnBg = 0x00000058;
        public static final int OaDefault_oaWebViewProgressBarBg = 0x00000059;
        public static final int OaDefault_skin_1 = 0x0000005a;
        public static final int OaDefault_skin_1_05 = 0x0000005b;
        public static final int OaDefault_skin_1_80 = 0x0000005c;
        public static final int OaDefault_skin_2 = 0x0000005d;
        public static final int OaDefault_skin_2_80 = 0x0000005e;
        public static final int OaDefault_slidingBottomTabTextSelector = 0x0000005f;
        public static final int OaDefault_slidingMenuDefaultBg = 0x00000060;
        public static final int OaDefault_slidingMenuItemStyle = 0x00000061;
        public static final int OaDefault_slidingTabBarBg = 0x00000062;
        public static final int OaDefault_slidingTabBarBgForDetail = 0x00000063;
        public static final int OaDefault_slidingTabBarBottomBg = 0x00000064;
        public static final int OaDefault_slidingTabBarMoreBg = 0x00000065;
        public static final int OaDefault_slidingTabBarSelectedBg = 0x00000066;
        public static final int OaDefault_slidingTabIndcatorColor = 0x00000067;
        public static final int OaDefault_slidingTabTextAppearance = 0x00000068;
        public static final int OaDefault_slidingTabTextSelector = 0x00000069;
        public static final int OaDefault_slidingTabTipTextAppearance = 0x0000006a;
        public static final int OaDefault_tag_text_selector_skin_1 = 0x0000006b;
        public static final int[] ScrollLayout = {
            2130968731, 2130968733, 2130969034, 2130969035
        };
        public static final int ScrollLayout_childHeight = 0;
        public static final int ScrollLayout_childWidth = 1;
        public static final int ScrollLayout_labelerClass = 2;
        public static final int ScrollLayout_labelerFormat = 3;
        public static final int[] SwipeBackLayout = {
            2130968839, 2130968840, 2130969365, 2130969366, 2130969367
        };
        public static final int SwipeBackLayout_edge_flag = 0;
        public static final int SwipeBackLayout_edge_size = 1;
        public static final int SwipeBackLayout_shadow_bottom = 2;
        public static final int SwipeBackLayout_shadow_left = 3;
        public static final int SwipeBackLayout_shadow_right = 4;

        private styleable() {}
    }
}
