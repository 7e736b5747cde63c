package cn.oa.android.support.app;

public final class R {

    private R() {}

    public static final class anim {
        private anim() {}

        public static final int bs_list_item_in = 0x7f01000f;

        public static final int bs_list_layout_anim_in = 0x7f010010;

        public static final int dock_bottom_enter = 0x7f010019;

        public static final int dock_bottom_exit = 0x7f01001a;

        public static final int enter_from_left = 0x7f01001b;

        public static final int enter_from_right = 0x7f01001c;

        public static final int exit_to_left = 0x7f01001d;

        public static final int exit_to_right = 0x7f01001e;

        public static final int loading_anim = 0x7f010021;

        public static final int pop_enter_from_left = 0x7f010024;

        public static final int pop_exit_to_right = 0x7f010025;

        public static final int popupwindow_hidden = 0x7f01002a;

        public static final int popupwindow_hide_from_top = 0x7f01002b;

        public static final int popupwindow_show = 0x7f01002c;

        public static final int popupwindow_show_from_top = 0x7f01002d;

        public static final int slide_bottom_in = 0x7f010039;

        public static final int slide_bottom_out = 0x7f01003a;

        public static final int slide_left_in = 0x7f01003c;

        public static final int slide_left_out = 0x7f01003d;

        public static final int slide_none = 0x7f01003e;

        public static final int slide_right_in = 0x7f010040;

        public static final int slide_right_out = 0x7f010041;

        public static final int uploading_anim = 0x7f010042;

        public static final int uploading_black_anim = 0x7f010043;
    }

    public static final class attr {
        private attr() {}

        public static final int CORRECT_COLOR = 0x7f040000;

        public static final int LOCK_COLOR = 0x7f040001;

        public static final int OaSwitchButton = 0x7f040002;

        public static final int SwipeBackLayoutStyle = 0x7f040003;

        public static final int WRONG_COLOR = 0x7f040004;

        public static final int actionSheetBackground = 0x7f040025;

        public static final int actionSheetPadding = 0x7f040026;

        public static final int actionSheetStyle = 0x7f040027;

        public static final int actionSheetTextSize = 0x7f040028;

        public static final int activeColor = 0x7f04002a;

        public static final int activeType = 0x7f04002b;

        public static final int alertTitleMinHeight = 0x7f040032;

        public static final int alertTitleTextAppearance = 0x7f040033;

        public static final int animationVelocity = 0x7f04003b;

        public static final int bb_icon_left = 0x7f04004c;

        public static final int bb_icon_right = 0x7f04004d;

        public static final int bb_roundedCorners = 0x7f04004e;

        public static final int bb_size = 0x7f04004f;

        public static final int bb_text_alignment = 0x7f040050;

        public static final int bb_text_gravity = 0x7f040051;

        public static final int bb_type = 0x7f040052;

        public static final int bbuttonDanger = 0x7f040053;

        public static final int bbuttonDangerRounded = 0x7f040054;

        public static final int bbuttonDefault = 0x7f040055;

        public static final int bbuttonDefaultRounded = 0x7f040056;

        public static final int bbuttonInfo = 0x7f040057;

        public static final int bbuttonInfoRounded = 0x7f040058;

        public static final int bbuttonInverse = 0x7f040059;

        public static final int bbuttonInverseRounded = 0x7f04005a;

        public static final int bbuttonPrimary = 0x7f04005b;

        public static final int bbuttonPrimaryRounded = 0x7f04005c;

        public static final int bbuttonSuccess = 0x7f04005d;

        public static final int bbuttonSuccessRounded = 0x7f04005e;

        public static final int bbuttonWarning = 0x7f04005f;

        public static final int bbuttonWarningRounded = 0x7f040060;

        public static final int bct_image = 0x7f040061;

        public static final int bct_minimal = 0x7f040062;

        public static final int bct_size = 0x7f040063;

        public static final int be_roundedCorners = 0x7f040064;

        public static final int be_state = 0x7f040065;

        public static final int bootstrapButtonStyle = 0x7f04006b;

        public static final int border_color = 0x7f04006d;

        public static final int border_thickness = 0x7f04006e;

        public static final int bottomBright = 0x7f040071;

        public static final int bottomDark = 0x7f040072;

        public static final int bottomMedium = 0x7f040073;

        public static final int bt_height = 0x7f040076;

        public static final int bt_image = 0x7f040077;

        public static final int bt_inside_padding = 0x7f040078;

        public static final int bt_roundedCorners = 0x7f040079;

        public static final int bt_width = 0x7f04007a;

        public static final int cancelButtonBackground = 0x7f04008a;

        public static final int cancelButtonMarginTop = 0x7f04008b;

        public static final int cancelButtonTextColor = 0x7f04008c;

        public static final int cb_color = 0x7f04008d;

        public static final int cb_pressed_ring_width = 0x7f04008e;

        public static final int centerBright = 0x7f04008f;

        public static final int centerButtonBg = 0x7f040090;

        public static final int centerDark = 0x7f040091;

        public static final int centerMedium = 0x7f040092;

        public static final int centered = 0x7f040095;

        public static final int checkStateIcon = 0x7f040098;

        public static final int childHeight = 0x7f04009b;

        public static final int childWidth = 0x7f04009d;

        public static final int clipPadding = 0x7f0400a6;

        public static final int content = 0x7f0400c1;

        public static final int ctrCheckErrorBg = 0x7f0400da;

        public static final int ctrCheckErrorTextAppearance = 0x7f0400db;

        public static final int ctrCheckNormalBg = 0x7f0400dc;

        public static final int customTypeface = 0x7f0400e5;

        public static final int debugDraw = 0x7f0400e6;

        public static final int detailSubTitleTextAppearance = 0x7f0400ed;

        public static final int detailTagLayBg = 0x7f0400ee;

        public static final int detailTagLayTextAppearance = 0x7f0400ef;

        public static final int detailTitleTextAppearance = 0x7f0400f0;

        public static final int dialogButtonBarButtonStyle = 0x7f0400f1;

        public static final int edge_flag = 0x7f040107;

        public static final int edge_size = 0x7f040108;

        public static final int edit_selector = 0x7f04010e;

        public static final int fa_icon = 0x7f040121;

        public static final int fadeOut = 0x7f040134;

        public static final int footerColor = 0x7f04014a;

        public static final int footerLineHeight = 0x7f04014b;

        public static final int footerTriangleHeight = 0x7f04014c;

        public static final int fullBright = 0x7f040150;

        public static final int fullDark = 0x7f040151;

        public static final int hasRight = 0x7f040156;

        public static final int headActionTitleBarBg = 0x7f040157;

        public static final int headBg = 0x7f040158;

        public static final int headDetailBg = 0x7f040159;

        public static final int headHomeBg = 0x7f04015a;

        public static final int headLeftBackSelector = 0x7f04015b;

        public static final int headLeftButtonStyle = 0x7f04015c;

        public static final int headLeftCloseSelector = 0x7f04015d;

        public static final int headLeftMenuSelector = 0x7f04015e;

        public static final int headLeftMenuWarningSelector = 0x7f04015f;

        public static final int headRightAddSelector = 0x7f040160;

        public static final int headRightAlertsSelector = 0x7f040161;

        public static final int headRightButtonStyle = 0x7f040162;

        public static final int headRightCommentEmptyBg = 0x7f040163;

        public static final int headRightCommentTextAppearance = 0x7f040164;

        public static final int headRightCommentTextBg = 0x7f040165;

        public static final int headRightMembersSelector = 0x7f040166;

        public static final int headRightMoreSelector = 0x7f040167;

        public static final int headRightPersonalSelector = 0x7f040168;

        public static final int headRightQRCodeSelector = 0x7f040169;

        public static final int headRightSearchSelector = 0x7f04016a;

        public static final int headRightSynSelector = 0x7f04016b;

        public static final int headRightTelephoneSelector = 0x7f04016c;

        public static final int headRightTextAppearance = 0x7f04016d;

        public static final int headRightUpLoadErrorSelector = 0x7f04016e;

        public static final int headRightUpLoadingAnimation = 0x7f04016f;

        public static final int headSubTitleTextAppearance = 0x7f040170;

        public static final int headTitleTextAppearance = 0x7f040171;

        public static final int horizontalSpacing = 0x7f04018f;

        public static final int inactiveColor = 0x7f04019f;

        public static final int inactiveType = 0x7f0401a0;

        public static final int insetBottom = 0x7f0401b1;

        public static final int insetLeft = 0x7f0401b3;

        public static final int insetRight = 0x7f0401b4;

        public static final int insetTop = 0x7f0401b5;

        public static final int isEdit = 0x7f0401bb;

        public static final int labelerClass = 0x7f0401ca;

        public static final int labelerFormat = 0x7f0401cb;

        public static final int layout_horizontalSpacing = 0x7f040206;

        public static final int layout_newLine = 0x7f040209;

        public static final int layout_verticalSpacing = 0x7f04020d;

        public static final int leftButtonBg = 0x7f04020e;

        public static final int max = 0x7f040223;

        public static final int mdRadius = 0x7f04022a;

        public static final int measureFactor = 0x7f04022b;

        public static final int messageTextAppearance = 0x7f04022e;

        public static final int numberProgressBarStyle = 0x7f04023c;

        public static final int oaAlertDialogBg = 0x7f04023e;

        public static final int oaAlertDialogInputItem = 0x7f04023f;

        public static final int oaAlertDialogLayout = 0x7f040240;

        public static final int oaAlertDialogListViewLayout = 0x7f040241;

        public static final int oaAppTabBarBg = 0x7f040242;

        public static final int oaBottomBg = 0x7f040243;

        public static final int oaBottomGrayButtonStyle = 0x7f040244;

        public static final int oaBottomGreenButtonSelector = 0x7f040245;

        public static final int oaBottomGreenButtonStyle = 0x7f040246;

        public static final int oaBottomRedButtonStyle = 0x7f040247;

        public static final int oaCharTipBg = 0x7f040248;

        public static final int oaCheckBoxButtonDrawable = 0x7f040249;

        public static final int oaCheckBoxButtonStyle = 0x7f04024a;

        public static final int oaCheckBoxCanNotSelect = 0x7f04024b;

        public static final int oaCheckBoxEmpty = 0x7f04024c;

        public static final int oaCheckBoxHadBeenSelected = 0x7f04024d;

        public static final int oaCheckBoxSelect = 0x7f04024e;

        public static final int oaColleagueTabBarBg = 0x7f04024f;

        public static final int oaCommonGreen = 0x7f040250;

        public static final int oaDailogStyle = 0x7f040251;

        public static final int oaDialogQuickCommentStyle = 0x7f040252;

        public static final int oaDividerDefault = 0x7f040253;

        public static final int oaEditSelector = 0x7f040254;

        public static final int oaInvestTabBarBg = 0x7f040255;

        public static final int oaListItemContentTextAppearance = 0x7f040256;

        public static final int oaListItemDividerColor = 0x7f040257;

        public static final int oaListItemDividerStyle = 0x7f040258;

        public static final int oaListItemImageStyle = 0x7f040259;

        public static final int oaListItemP1TextAppearance = 0x7f04025a;

        public static final int oaListItemP2TextAppearance = 0x7f04025b;

        public static final int oaListItemP3TextAppearance = 0x7f04025c;

        public static final int oaListItemSelectorDefault = 0x7f04025d;

        public static final int oaListItemStyle = 0x7f04025e;

        public static final int oaListItemTitleTextAppearance = 0x7f04025f;

        public static final int oaListStyle = 0x7f040260;

        public static final int oaMainBarTextSelector = 0x7f040261;

        public static final int oaMessageTabBarBg = 0x7f040262;

        public static final int oaNoDataDrawable = 0x7f040263;

        public static final int oaPopMenu = 0x7f040264;

        public static final int oaPopmenuItem = 0x7f040265;

        public static final int oaPopmenuItemBg = 0x7f040266;

        public static final int oaProgressBarBg = 0x7f040267;

        public static final int oaRadioButtonDrawable = 0x7f040268;

        public static final int oaRadioButtonStyle = 0x7f040269;

        public static final int oaRightHeadReadSelector = 0x7f04026a;

        public static final int oaSlipButtonBarBg = 0x7f04026b;

        public static final int oaSlipButtonOffBg = 0x7f04026c;

        public static final int oaSlipButtonOnBg = 0x7f04026d;

        public static final int oaTabBarBg = 0x7f04026e;

        public static final int oaTodayIcon = 0x7f04026f;

        public static final int oaTodayTabBarBg = 0x7f040270;

        public static final int oaTransactionOffBg = 0x7f040271;

        public static final int oaTransactionOnBg = 0x7f040272;

        public static final int oaWebViewProgressBarBg = 0x7f040273;

        public static final int offColor = 0x7f040274;

        public static final int offDrawable = 0x7f040275;

        public static final int onColor = 0x7f040276;

        public static final int onDrawable = 0x7f040277;

        public static final int orientation_flowLayout = 0x7f04027c;

        public static final int otherButtonBottomBackground = 0x7f04027d;

        public static final int otherButtonMiddleBackground = 0x7f04027e;

        public static final int otherButtonSingleBackground = 0x7f04027f;

        public static final int otherButtonSpacing = 0x7f040280;

        public static final int otherButtonTextColor = 0x7f040281;

        public static final int otherButtonTopBackground = 0x7f040282;

        public static final int progress = 0x7f0402ae;

        public static final int progress_reached_bar_height = 0x7f0402b1;

        public static final int progress_reached_color = 0x7f0402b2;

        public static final int progress_text_color = 0x7f0402b3;

        public static final int progress_text_offset = 0x7f0402b4;

        public static final int progress_text_size = 0x7f0402b5;

        public static final int progress_text_visibility = 0x7f0402b6;

        public static final int progress_unreached_bar_height = 0x7f0402b7;

        public static final int progress_unreached_color = 0x7f0402b8;

        public static final int radius = 0x7f0402bc;

        public static final int rightButtonBg = 0x7f0402ec;

        public static final int rightIcon = 0x7f0402ed;

        public static final int selectedBold = 0x7f04030c;

        public static final int selectedColor = 0x7f04030d;

        public static final int selectedSize = 0x7f04030e;

        public static final int shadow_bottom = 0x7f040315;

        public static final int shadow_left = 0x7f040316;

        public static final int shadow_right = 0x7f040317;

        public static final int sidebuffer = 0x7f040322;

        public static final int singleButtonBg = 0x7f04032a;

        public static final int skin_1 = 0x7f04032e;

        public static final int skin_1_05 = 0x7f04032f;

        public static final int skin_1_80 = 0x7f040330;

        public static final int skin_2 = 0x7f040331;

        public static final int skin_2_80 = 0x7f040332;

        public static final int slidingBottomTabTextSelector = 0x7f040333;

        public static final int slidingMenuDefaultBg = 0x7f040334;

        public static final int slidingMenuItemStyle = 0x7f040335;

        public static final int slidingTabBarBg = 0x7f040336;

        public static final int slidingTabBarBgForDetail = 0x7f040337;

        public static final int slidingTabBarBottomBg = 0x7f040338;

        public static final int slidingTabBarMoreBg = 0x7f040339;

        public static final int slidingTabBarSelectedBg = 0x7f04033a;

        public static final int slidingTabIndcatorColor = 0x7f04033b;

        public static final int slidingTabTextAppearance = 0x7f04033c;

        public static final int slidingTabTextSelector = 0x7f04033d;

        public static final int slidingTabTipTextAppearance = 0x7f04033e;

        public static final int snap = 0x7f04033f;

        public static final int spacing = 0x7f040342;

        public static final int splitButtonDivider = 0x7f04034c;

        public static final int tag_text_selector_skin_1 = 0x7f040385;

        public static final int textColor = 0x7f04038f;

        public static final int textSize = 0x7f040393;

        public static final int thumbColor = 0x7f040399;

        public static final int thumbDrawable = 0x7f04039a;

        public static final int thumbPressedColor = 0x7f04039b;

        public static final int thumb_height = 0x7f04039f;

        public static final int thumb_margin = 0x7f0403a0;

        public static final int thumb_marginBottom = 0x7f0403a1;

        public static final int thumb_marginLeft = 0x7f0403a2;

        public static final int thumb_marginRight = 0x7f0403a3;

        public static final int thumb_marginTop = 0x7f0403a4;

        public static final int thumb_width = 0x7f0403a5;

        public static final int titleDivider = 0x7f0403ac;

        public static final int titlePadding = 0x7f0403b4;

        public static final int topBright = 0x7f0403c0;

        public static final int topDark = 0x7f0403c1;

        public static final int upLineDivider = 0x7f0403c7;

        public static final int verticalSpacing = 0x7f0403cc;
    }
}
