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

    public static final class color {
		public static final int acc_lay_bg=2131099672;
		public static final int alert_dialog_btn_text_color_disable=2131099677;
		public static final int alert_dialog_btn_text_color_normal=2131099678;
		public static final int alert_dialog_btn_text_color_pressed=2131099679;
		public static final int alert_dialog_checkbox_text_color=2131099680;
		public static final int alert_dialog_content_text_color=2131099681;
		public static final int alert_dialog_edit_text_color=2131099682;
		public static final int alert_dialog_title_text_color=2131099683;
		public static final int back_btn=2131099699;
		public static final int back_btn_on=2131099700;
		public static final int back_operate=2131099701;
		public static final int back_operate_selector=2131099702;
		public static final int black;
		public static final int bbutton_danger=2131099708;
		public static final int bbutton_danger_disabled=2131099709;
		public static final int bbutton_danger_disabled_edge=2131099710;
		public static final int bbutton_danger_edge=2131099711;
		public static final int bbutton_danger_pressed=2131099712;
		public static final int bbutton_danger_pressed_edge=2131099713;
		public static final int bbutton_default=2131099714;
		public static final int bbutton_default_disabled=2131099715;
		public static final int bbutton_default_disabled_edge=2131099716;
		public static final int bbutton_default_edge=2131099717;
		public static final int bbutton_default_pressed=2131099718;
		public static final int bbutton_default_pressed_edge=2131099719;
		public static final int bbutton_edittext_border=2131099720;
		public static final int bbutton_edittext_disabled=2131099721;
		public static final int bbutton_info=2131099722;
		public static final int bbutton_info_disabled=2131099723;
		public static final int bbutton_info_disabled_edge=2131099724;
		public static final int bbutton_info_edge=2131099725;
		public static final int bbutton_info_pressed=2131099726;
		public static final int bbutton_info_pressed_edge=2131099727;
		public static final int bbutton_inverse=2131099728;
		public static final int bbutton_inverse_disabled=2131099729;
		public static final int bbutton_inverse_disabled_edge=2131099730;
		public static final int bbutton_inverse_edge=2131099731;
		public static final int bbutton_inverse_pressed=2131099732;
		public static final int bbutton_inverse_pressed_edge=2131099733;
		public static final int bbutton_primary=2131099734;
		public static final int bbutton_primary_disabled=2131099735;
		public static final int bbutton_primary_disabled_edge=2131099736;
		public static final int bbutton_primary_edge=2131099737;
		public static final int bbutton_primary_pressed=2131099738;
		public static final int bbutton_primary_pressed_edge=2131099739;
		public static final int bbutton_success=2131099740;
		public static final int bbutton_success_black=2131099741;
		public static final int bbutton_success_disabled=2131099742;
		public static final int bbutton_success_disabled_black=2131099743;
		public static final int bbutton_success_disabled_edge=2131099744;
		public static final int bbutton_success_disabled_edge_black=2131099745;
		public static final int bbutton_success_edge=2131099746;
		public static final int bbutton_success_edge_black=2131099747;
		public static final int bbutton_success_pressed=2131099748;
		public static final int bbutton_success_pressed_black=2131099749;
		public static final int bbutton_success_pressed_edge=2131099750;
		public static final int bbutton_warning=2131099751;
		public static final int bbutton_warning_disabled=2131099752;
		public static final int bbutton_warning_disabled_edge=2131099753;
		public static final int bbutton_warning_edge=2131099754;
		public static final int bbutton_warning_pressed=2131099755;
		public static final int bbutton_warning_pressed_edge=2131099756;
		public static final int bg_217=2131099758;
		public static final int bg_235=2131099759;
		public static final int bg_F2FCF2=2131099762;
		public static final int bg_black20tran=2131099765;
		public static final int bg_black80tran=2131099766;
		public static final int bg_black90tran=2131099767;
		public static final int bg_ee=2131099772;
		public static final int bg_f1f0f6=2131099773;
		public static final int bg_f6=2131099774;
		public static final int bg_halfblack=2131099775;
		public static final int bg_list_top=2131099776;
		public static final int bg_main1=2131099777;
		public static final int bg_main2=2131099778;
		public static final int bg_main3=2131099779;
		public static final int bg_white10tran=2131099782;
		public static final int black_end=2131099791;
		public static final int black_start=2131099793;
		public static final int black_visit=2131099795;
		public static final int blue=2131099797;
		public static final int blue_189ee6=2131099798;
		public static final int blue_2690c8=2131099799;
		public static final int blue_5bb4da=2131099802;
		public static final int blue_badges_mayor=2131099803;
		public static final int blue_end=2131099805;
		public static final int blue_start=2131099807;
		public static final int bthumbnail_background=2131099818;
		public static final int bthumbnail_border=2131099819;
		public static final int bthumbnail_font=2131099820;
		public static final int bthumbnail_placeholder=2131099821;
		public static final int bule_overlay=2131099822;
		public static final int c1=2131099826;
		public static final int c10=2131099827;
		public static final int c11=2131099828;
		public static final int c12=2131099829;
		public static final int c13=2131099830;
		public static final int c14=2131099831;
		public static final int c15=2131099832;
		public static final int c2=2131099833;
		public static final int c3=2131099834;
		public static final int c4=2131099835;
		public static final int c5=2131099836;
		public static final int c6=2131099837;
		public static final int c7=2131099838;
		public static final int c8=2131099839;
		public static final int c9=2131099840;
		public static final int case_detail_bolder_color=2131099844;
		public static final int case_detail_title_color=2131099845;
		public static final int case_item_bg_blue=2131099847;
		public static final int case_item_bg_green=2131099848;
		public static final int case_item_bg_wood=2131099849;
		public static final int check_black_color=2131099854;
		public static final int check_error_color=2131099855;
		public static final int check_error_title_color=2131099856;
		public static final int check_gray_color=2131099857;
		public static final int check_head_color=2131099858;
		public static final int check_pic_color=2131099859;
		public static final int check_title_divider_color=2131099860;
		public static final int colleague_all=2131099864;
		public static final int colleague_item_n=2131099865;
		public static final int colleague_item_p=2131099866;
		public static final int color_1=2131099875;
		public static final int color_10=2131099876;
		public static final int color_11=2131099877;
		public static final int color_12;
		public static final int color_13=2131099879;
		public static final int color_1_50=2131099880;
		public static final int color_1_60=2131099881;
		public static final int color_1_80=2131099882;
		public static final int color_2=2131099883;
		public static final int color_3=2131099884;
		public static final int color_4=2131099885;
		public static final int color_5=2131099886;
		public static final int color_6=2131099887;
		public static final int color_7=2131099888;
		public static final int color_8=2131099889;
		public static final int color_9=2131099890;
		public static final int color_E6E6E6=2131099891;
		public static final int color_blue=2131099892;
		public static final int color_blue_497cfd=2131099893;
		public static final int color_blue_light=2131099894;
		public static final int color_blue_off=2131099895;
		public static final int color_blue_on=2131099896;
		public static final int color_bright_green=2131099897;
		public static final int color_score_list_adapter_highlight=2131099898;
		public static final int color_score_mayor_section_background=2131099899;
		public static final int comment_item_sel=2131099900;
		public static final int comment_replyimgsel_color=2131099901;
		public static final int comment_send_btn_pressed=2131099902;
		public static final int comment_time_color=2131099903;
		public static final int contentcolor=2131099932;
		public static final int crm_detail_sub_153=2131099938;
		public static final int crm_list_detail_153=2131099939;
		public static final int crm_list_time_187=2131099940;
		public static final int crm_list_title_515151=2131099941;
		public static final int customer_lable=2131099942;
		public static final int customer_menu_bg=2131099943;
		public static final int customer_text=2131099944;
		public static final int detail_sub_color=2131099995;
		public static final int detail_table_color=2131099996;
		public static final int dgrey_end=2131099997;
		public static final int dgrey_start=2131099998;
		public static final int divider_color;
		public static final int download_list_bg_green=2131100007;
		public static final int errormsg_bg=2131100015;
		public static final int explain_color=2131100016;
		public static final int fail_color=2131100017;
		public static final int ftransparent=2131100025;
		public static final int gray_color=2131100040;
		public static final int green=2131100052;
		public static final int grey_end;
		public static final int grey_start=2131100061;
		public static final int half_white=2131100067;
		public static final int head_right_button_off_bg=2131100068;
		public static final int head_right_button_on_bg=2131100069;
		public static final int head_right_button_unable_bg=2131100070;
		public static final int head_sub_text=2131100071;
		public static final int head_title=2131100072;
		public static final int header_main_title=2131100074;
		public static final int header_revert_orange=2131100075;
		public static final int header_right=2131100076;
		public static final int header_selector_color=2131100077;
		public static final int header_subheading=2131100078;
		public static final int hint_color=2131100083;
		public static final int history_dialog_bgcolor=2131100084;
		public static final int im_file_type_backgroud_apk=2131100087;
		public static final int im_file_type_backgroud_excel=2131100088;
		public static final int im_file_type_backgroud_image=2131100089;
		public static final int im_file_type_backgroud_music=2131100090;
		public static final int im_file_type_backgroud_pdf=2131100091;
		public static final int im_file_type_backgroud_ppt=2131100092;
		public static final int im_file_type_backgroud_rar=2131100093;
		public static final int im_file_type_backgroud_txt=2131100094;
		public static final int im_file_type_backgroud_unknown=2131100095;
		public static final int im_file_type_backgroud_video=2131100096;
		public static final int im_file_type_backgroud_word=2131100097;
		public static final int im_group_head_bg=2131100098;
		public static final int isread=2131100106;
		public static final int item_grey_end = 2131100107;
		public static final int item_grey_start = 2131100108;
		public static final int label_sel=2131100111;
		public static final int lgrey_end=2131100116;
		public static final int lgrey_start=2131100117;
		public static final int line_1=2131100135;
		public static final int line_1_50=2131100136;
		public static final int line_2=2131100137;
		public static final int line_3=2131100138;
		public static final int line_E6E6E6=2131100139;
		public static final int line_bg_E4=2131100140;
		public static final int line_bg_E6=2131100141;
		public static final int line_color=2131100142;
		public static final int list_bg=2131100147;
		public static final int list_bg_EE=2131100148;
		public static final int list_divider=2131100149;
		public static final int list_head_prompt=2131100152;
		public static final int list_head_title=2131100153;
		public static final int list_head_update_time=2131100154;
		public static final int list_selecter=2131100156;
		public static final int list_title_black=2131100157;
		public static final int list_tv_gray=2131100158;
		public static final int loading_tx_color=2131100161;
		public static final int main_1=2131100168;
		public static final int main_1_05=2131100169;
		public static final int main_1_30=2131100170;
		public static final int main_1_50=2131100171;
		public static final int main_1_70=2131100172;
		public static final int main_2=2131100173;
		public static final int main_3=2131100174;
		public static final int meetting_edit_color=2131100197;
		public static final int mobile_auth_color=2131100213;
		public static final int mobile_pass_color=2131100214;
		public static final int more_set_bg_sel=2131100216;
		public static final int more_set_tv=2131100217;
		public static final int new_title_blue;
		public static final int none_color=2131100224;
		public static final int oa_bg=2131100230;
		public static final int oa_black;
		public static final int oa_black33=2131100232;
		public static final int oa_black_515151=2131100233;
		public static final int oa_common_deep_green=2131100234;
		public static final int oa_common_light_green=2131100235;
		public static final int oa_divider_default=2131100236;
		public static final int oa_light_black=2131100237;
		public static final int oa_light_blue1_color=2131100238;
		public static final int oa_light_gray;
		public static final int oa_light_gray_153=2131100240;
		public static final int oa_light_gray_187;
		public static final int oa_light_green2_color=2131100242;
		public static final int oa_light_green_color=2131100243;
		public static final int oa_light_red_color=2131100244;
		public static final int oa_light_white=2131100245;
		public static final int oa_list_divider_black=2131100246;
		public static final int oa_pattern_green;
		public static final int oa_pattern_red;
		public static final int oa_text_sel=2131100249;
		public static final int oalist_item_selector_black=2131100250;
		public static final int oalist_item_selector_default=2131100251;
		public static final int offical_sub=2131100252;
		public static final int person_detail_color=2131100269;
		public static final int pop_item_off_bg_black=2131100277;
		public static final int pop_item_off_bg_black_bottom=2131100278;
		public static final int pop_item_off_bg_default=2131100279;
		public static final int pop_item_on_bg_black=2131100280;
		public static final int pop_item_on_bg_black_bottom=2131100281;
		public static final int pop_item_on_bg_default=2131100282;
		public static final int purple_end=2131100298;
		public static final int purple_start=2131100299;
		public static final int reader_status_blue=2131100301;
		public static final int reader_status_gray=2131100302;
		public static final int reader_status_green=2131100303;
		public static final int reader_status_orange=2131100304;
		public static final int red=2131100305;
		public static final int relatedmodule_bg_8ba588=2131100307;
		public static final int relatedmodule_bg_8db6bd=2131100308;
		public static final int relatedmodule_bg_91c3d1=2131100309;
		public static final int relatedmodule_bg_a1b48c=2131100310;
		public static final int relatedmodule_bg_c7bdbe=2131100311;
		public static final int relatedmodule_bg_e0ba8d=2131100312;
		public static final int relatedmodule_bg_e5acb1=2131100313;
		public static final int replyimg_color=2131100314;
		public static final int segmented_button_selected_color;
		public static final int segmented_button_unselected_color=2131100435;
		public static final int set_pwd_top=2131100439;
		public static final int silding_menu_bg=2131100452;
		public static final int sliding_menu_pressed_color=2131100458;
		public static final int slite_yellow=2131100459;
		public static final int sms_send_color=2131100460;
		public static final int sms_unsend_color=2131100461;
		public static final int sub_task_no_data=2131100471;
		public static final int tab_bottom_title=2131100479;
		public static final int tab_button_background;
		public static final int tab_button_background_on;
		public static final int target_color=2131100483;
		public static final int task_list_state_accept=2131100484;
		public static final int task_list_state_no_pass=2131100485;
		public static final int task_list_state_nonexecution=2131100486;
		public static final int text_09bb07=2131100490;
		public static final int text_1;
		public static final int text_102=2131100492;
		public static final int text_153=2131100493;
		public static final int text_164=2131100494;
		public static final int text_169=2131100495;
		public static final int text_2=2131100496;
		public static final int text_204=2131100497;
		public static final int text_238;
		public static final int text_3=2131100499;
		public static final int text_3_80=2131100500;
		public static final int text_4=2131100501;
		public static final int text_4_50=2131100502;
		public static final int text_51=2131100503;
		public static final int text_576b95=2131100504;
		public static final int text_58=2131100505;
		public static final int text_596b95=2131100506;
		public static final int text_626262=2131100507;
		public static final int text_69=2131100508;
		public static final int text_72=2131100509;
		public static final int text_87=2131100510;
		public static final int text_88=2131100511;
		public static final int text_888888=2131100512;
		public static final int text_969696=2131100513;
		public static final int text_98;
		public static final int text_99=2131100515;
		public static final int text_A4A4A4=2131100516;
		public static final int text_CCCCCC=2131100517;
		public static final int text_D5C4BC=2131100518;
		public static final int text_a1=2131100519;
		public static final int text_b42020=2131100520;
		public static final int text_bbbbbb=2131100521;
		public static final int text_black80tran=2131100522;
		public static final int text_ca=2131100523;
		public static final int text_ff4c4c=2131100527;
		public static final int text_halfblack=2131100529;
		public static final int time_color=2131100536;
		public static final int tip_detail_actions_background=2131100537;
		public static final int titlecolor=2131100539;
		public static final int top_blue=2131100543;
		public static final int top_gray;
		public static final int transparent;
		public static final int transparent_background=2131100549;
		public static final int unread=2131100554;
		public static final int user_details_activity_general=2131100563;
		public static final int vlgrey=2131100574;
		public static final int wait_for_audit_button;
		public static final int warning=2131100577;
		public static final int white;
		public static final int wifi_cue_bg=2131100585;
		public static final int wifi_cue_bg_touch=2131100586;
		public static final int wifi_free_text=2131100587;
		public static final int wifi_link_text=2131100588;
		public static final int wifi_text=2131100589;
		public static final int yellow=2131100590;

		static {
			black=2131099784;
			color_12=2131099878;
			divider_color=2131100005;
			grey_end=2131100059;
			new_title_blue=2131100220;
			oa_black=2131100231;
			oa_light_gray=2131100239;
			oa_light_gray_187=2131100241;
			oa_pattern_green=2131100247;
			oa_pattern_red=2131100248;
			segmented_button_selected_color=2131100434;
			tab_button_background=2131100480;
			tab_button_background_on=2131100481;
			text_1=2131100491;
			text_238=2131100498;
			text_98=2131100514;
			top_gray=2131100544;
			transparent=2131100548;
			wait_for_audit_button=2131100576;
			white=2131100580;
		}

		private color(){}
		
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165267;
        public static final int activity_vertical_margin = 2131165268;
        public static final int acc_img_heigh = 2131165261;
        public static final int acc_heigh = 2131165260;
        public static final int accImgToTitle = 2131165259;
        public static final int contentToTitle = 2131165336;
        public static final int header_msg_height = 2131166215;
        public static final int header_right_margin = 2131166216;
        public static final int new_textView_width = 2131166247;
        public static final int new_margin_left = 2131166246;
        public static final int padding_small = 2131166268;
        public static final int padding_micro = 2131166267;
        public static final int padding_medium = 2131166266;
        public static final int padding_large = 2131166265;
        public static final int divider_height = 2131165391;
        public static final int divider_nullhigh = 2131165393;
        public static final int page_margin_width = 2131166269;
        public static final int segmented_button_conner_radius = 2131166316;
        public static final int detail_right_title_margin = 2131165387;
        public static final int detail_mid_margin = 2131165385;
        public static final int detail_little_margin = 2131165384;
        public static final int ver2_editText_textSize = 2131166396;
        public static final int ver2_textView_title_textSize = 2131166403;
        public static final int list_item_top = 2131166233;
        public static final int list_item_buttom = 2131166232;
        public static final int list_lr_spacing = 2131166235;
        public static final int list_ud_spacing = 2131166236;
        public static final int default_left_margin = 2131165339;
        public static final int default_right_margin = 2131165340;
        public static final int default_text_top_bottom_padding = 2131165342;
        public static final int default_text_size = 2131165341;
        public static final int sms_item_divider = 2131166326;
        public static final int default_bottom_margin;
        public static final int list_left_margin = 2131166234;
        public static final int sms_left_divider = 2131166327;
        public static final int extra_bottom_margin;
        public static final int bbuton_rounded_corner_radius_3 = 2131165300;
        public static final int bbuton_rounded_corner_radius = 2131165299;
        public static final int comment_list_gap = 2131165316;
        public static final int comment_sent_lay_gap_2 = 2131165325;
        public static final int comment_sent_lay_gap = 2131165324;
        public static final int filecabinet_menu_width = 2131166199;
        public static final int office_dialog_textsize = 2131166264;
        public static final int office_dialog_item_hight = 2131166263;
        public static final int acc_padding_2 = 2131165263;
        public static final int acc_padding = 2131165262;
        public static final int comment_min_width = 2131165322;
        public static final int comment_max_width = 2131165321;
        public static final int comment_delete_width = 2131165314;
        public static final int comment_del_y_move = 2131165313;
        public static final int comment_del_x_move = 2131165312;
        public static final int fs21 = 2131166212;
        public static final int fs20 = 2131166211;
        public static final int fs19 = 2131166210;
        public static final int fs18 = 2131166209;
        public static final int fs17 = 2131166208;
        public static final int fs16 = 2131166207;
        public static final int fs15 = 2131166206;
        public static final int fs14 = 2131166205;
        public static final int fs13 = 2131166204;
        public static final int fs12 = 2131166203;
        public static final int fs11 = 2131166202;
        public static final int fs10 = 2131166201;
        public static final int fs9 = 2131166213;
        public static final int span400 = 2131166351;
        public static final int span270 = 2131166345;
        public static final int span200 = 2131166342;
        public static final int span174 = 2131166340;
        public static final int span155 = 2131166337;
        public static final int span130 = 2131166334;
        public static final int span120 = 2131166332;
        public static final int span100 = 2131166330;
        public static final int span87 = 2131166367;
        public static final int span80 = 2131166366;
        public static final int span75 = 2131166365;
        public static final int span67 = 2131166364;
        public static final int span66_7 = 2131166363;
        public static final int span65 = 2131166362;
        public static final int span60 = 2131166361;
        public static final int span55 = 2131166360;
        public static final int span53 = 2131166359;
        public static final int span52 = 2131166358;
        public static final int span49 = 2131166356;
        public static final int span48 = 2131166355;
        public static final int span46 = 2131166354;
        public static final int span45 = 2131166353;
        public static final int span44 = 2131166352;
        public static final int span35 = 2131166349;
        public static final int span33 = 2131166348;
        public static final int span26 = 2131166344;
        public static final int span24 = 2131166343;
        public static final int span20 = 2131166341;
        public static final int span17 = 2131166339;
        public static final int span15 = 2131166336;
        public static final int span14 = 2131166335;
        public static final int span13 = 2131166333;
        public static final int span12 = 2131166331;
        public static final int span3 = 2131166346;
        public static final int span40;
        public static final int span50;
        public static final int span16;
        public static final int span30;
        public static final int span10;
        public static final int pd16 = 2131166274;
        public static final int pd14 = 2131166273;
        public static final int pd13 = 2131166272;
        public static final int pd12 = 2131166271;
        public static final int pd10;
        public static final int pd9 = 2131166281;
        public static final int pd8 = 2131166280;
        public static final int pd7 = 2131166279;
        public static final int pd6 = 2131166278;
        public static final int pd5;
        public static final int pd4 = 2131166276;
        public static final int pd3 = 2131166275;
        public static final int big_expression_width = 2131165301;
        public static final int expression_text_view_padding_top = 2131166182;
        public static final int expression_width = 2131166183;
        public static final int expression_grid_view_vertical_spacing_small = 2131166181;
        public static final int expression_grid_view_height = 2131166180;
        public static final int case_detail_width = 2131165304;
        public static final int detail_top_margin = 2131165388;
        public static final int detail_right_margin = 2131165386;
        public static final int detail_left_margin = 2131165383;
        public static final int detail_large_margin = 2131165382;
        public static final int detail_head_portrait_margin = 2131165381;

        static {
            default_bottom_margin = 2131165338;
            extra_bottom_margin = 2131166184;
            pd10 = 2131166270;
            pd5 = 2131166277;
            span10 = 2131166329;
            span16 = 2131166338;
            span30 = 2131166347;
            span40 = 2131166350;
            span50 = 2131166357;
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int _ic_head_woman = 2131230727;
        public static final int account_icon = 2131230814;
        public static final int active = 2131230816;
        public static final int add_f = 2131230817;
        public static final int add_f_black = 2131230818;
        public static final int add_f_wei = 2131230819;
        public static final int add_n = 2131230821;
        public static final int add_n_black = 2131230822;
        public static final int add_n_wei = 2131230823;
        public static final int admindoc_pop_att = 2131230825;
        public static final int admindoc_pop_camera = 2131230826;
        public static final int admindoc_pop_floder = 2131230827;
        public static final int admindoc_pop_photo = 2131230828;
        public static final int admindoc_pop_record = 2131230829;
        public static final int admindoc_pop_video = 2131230830;
        public static final int admindocs = 2131230834;
        public static final int alert_dialog_bg_bottom = 2131230835;
        public static final int alert_dialog_bg_center = 2131230836;
        public static final int alert_dialog_bg_full = 2131230837;
        public static final int alert_dialog_bg_top = 2131230838;
        public static final int alert_dialog_btn_center_selector = 2131232007;
        public static final int alert_dialog_btn_left__black_selector = 2131230840;
        public static final int alert_dialog_btn_left_black_selector = 2131230841;
        public static final int alert_dialog_btn_left_selector = 2131230842;
        public static final int alert_dialog_btn_right_selector = 2131230843;
        public static final int alert_dialog_btn_single_selector = 2131230844;
        public static final int alert_dialog_select_item_selector = 2131230845;
        public static final int alert_dialog_select_multiplechoice_check_mark = 2131230846;
        public static final int alert_dialog_select_singlechoice_check_mark = 2131230847;
        public static final int alerts_f_black = 2131230848;
        public static final int alerts_f_wei = 2131230849;
        public static final int alerts_n_black = 2131230850;
        public static final int alerts_n_wei = 2131230851;
        public static final int android = 2131230853;
        public static final int animation_ring = 2131230854;
        public static final int approval_finger = 2131230861;
        public static final int arrow_down_1 = 2131230862;
        public static final int arrow_down_2 = 2131230863;
        public static final int arrow_down_5 = 2131230864;
        public static final int arrow_nextlevel = 2131232008;
        public static final int arrow_r = 2131230866;
        public static final int arrow_right_3 = 2131230867;
        public static final int arrow_right_4 = 2131230868;
        public static final int arrow_up_1 = 2131230869;
        public static final int arrow_up_2 = 2131230870;
        public static final int arrow_up_5 = 2131230871;
        public static final int as_bottom_normal = 2131230872;
        public static final int as_bottom_pressed = 2131230873;
        public static final int as_cancel_bt = 2131230874;
        public static final int as_middle_normal = 2131230875;
        public static final int as_middle_pressed = 2131230876;
        public static final int as_other_bt_bottom = 2131230877;
        public static final int as_other_bt_middle = 2131230878;
        public static final int as_other_bt_single = 2131230879;
        public static final int as_other_bt_top = 2131230880;
        public static final int as_single_normal = 2131230881;
        public static final int as_single_pressed = 2131230882;
        public static final int as_top_normal = 2131230883;
        public static final int as_top_pressed = 2131230884;
        public static final int attendance_verify_error = 2131230892;
        public static final int attendance_verify_normal = 2131230893;
        public static final int back_f = 2131230901;
        public static final int back_f_black = 2131230902;
        public static final int back_f_wei = 2131230903;
        public static final int back_n = 2131230904;
        public static final int back_n_black = 2131230905;
        public static final int back_n_wei = 2131230906;
        public static final int back_pro1 = 2131230908;
        public static final int back_pro10 = 2131230909;
        public static final int back_pro2 = 2131230910;
        public static final int back_pro3 = 2131230911;
        public static final int back_pro4 = 2131230912;
        public static final int back_pro5 = 2131230913;
        public static final int back_pro6 = 2131230914;
        public static final int back_pro7 = 2131230915;
        public static final int back_pro8 = 2131230916;
        public static final int back_pro9 = 2131230917;
        public static final int back_progress_bar = 2131230918;
        public static final int backtask_btn = 2131230919;
        public static final int backtask_operator = 2131230920;
        public static final int backtolastlevel = 2131230921;
        public static final int bbutton_danger = 2131232009;
        public static final int bbutton_danger_rounded = 2131232010;
        public static final int bbutton_default = 2131232011;
        public static final int bbutton_default_rounded = 2131232012;
        public static final int bbutton_info = 2131232013;
        public static final int bbutton_info_rounded = 2131232014;
        public static final int bbutton_inverse = 2131232015;
        public static final int bbutton_inverse_rounded = 2131232016;
        public static final int bbutton_primary = 2131232017;
        public static final int bbutton_primary_rounded = 2131232018;
        public static final int bbutton_success = 2131232019;
        public static final int bbutton_success_black = 2131230934;
        public static final int bbutton_success_rounded = 2131232020;
        public static final int bbutton_success_rounded_black = 2131230936;
        public static final int bbutton_warning = 2131232021;
        public static final int bbutton_warning_rounded = 2131232022;
        public static final int bg_detail_more = 2131230948;
        public static final int boreder_shape_stroke_1px = 2131230953;
        public static final int bottom_bg_wei = 2131230954;
        public static final int bottom_btn_off_1 = 2131230955;
        public static final int bottom_btn_off_2 = 2131230956;
        public static final int bottom_btn_on_1 = 2131230957;
        public static final int bottom_btn_on_2 = 2131230958;
        public static final int bottom_more = 2131230960;
        public static final int bs_ic_clear = 2131230964;
        public static final int bs_ic_more = 2131230965;
        public static final int bs_ic_more_light = 2131230966;
        public static final int bs_list_dark_selector = 2131230967;
        public static final int bs_list_selector = 2131230968;
        public static final int btn_circle_list_head = 2131230970;
        public static final int btn_circle_list_head_default = 2131230971;
        public static final int btn_circle_list_head_press = 2131230972;
        public static final int btn_circle_list_head_unable = 2131230973;
        public static final int btn_delete = 2131230974;
        public static final int btn_pause = 2131230975;
        public static final int btn_restart = 2131232023;
        public static final int btn_start = 2131230979;
        public static final int btn_unstart = 2131232024;
        public static final int button_bar_more_off = 2131230982;
        public static final int button_bar_more_on = 2131230983;
        public static final int button_bar_more_sel = 2131230984;
        public static final int button_bottom_left_conner_selector = 2131230988;
        public static final int button_bottom_right_conner_selector = 2131230989;
        public static final int button_gray_bg_on_wei = 2131230990;
        public static final int button_gray_bg_wei = 2131230991;
        public static final int button_gray_selector_wei = 2131230993;
        public static final int button_green_bg_black = 2131230994;
        public static final int button_green_bg_blue = 2131230995;
        public static final int button_green_bg_on_black = 2131230996;
        public static final int button_green_bg_on_blue = 2131230997;
        public static final int button_green_bg_on_wei = 2131230998;
        public static final int button_green_bg_unable_black = 2131230999;
        public static final int button_green_bg_unable_blue = 2131231000;
        public static final int button_green_bg_wei = 2131231001;
        public static final int button_green_selector_black = 2131231002;
        public static final int button_green_selector_blue = 2131231003;
        public static final int button_green_selector_wei = 2131231004;
        public static final int button_green_text_selector_black = 2131231005;
        public static final int button_green_text_selector_blue = 2131231006;
        public static final int button_reb_bg_on_wei = 2131231007;
        public static final int button_reb_bg_wei = 2131231008;
        public static final int button_reb_selector_wei = 2131231009;
        public static final int button_selector_add = 2131231011;
        public static final int button_selector_add_black = 2131231012;
        public static final int button_selector_add_wei = 2131231013;
        public static final int button_selector_add_white = 2131231014;
        public static final int button_selector_alerts_black = 2131231015;
        public static final int button_selector_alerts_wei = 2131231016;
        public static final int button_selector_back = 2131231017;
        public static final int button_selector_back_black = 2131231018;
        public static final int button_selector_back_wei = 2131231019;
        public static final int button_selector_bg = 2131231020;
        public static final int button_selector_close_black = 2131231021;
        public static final int button_selector_close_wei = 2131231022;
        public static final int button_selector_comment_black = 2131231023;
        public static final int button_selector_comment_empty_black = 2131231024;
        public static final int button_selector_comment_empty_wei = 2131231025;
        public static final int button_selector_comment_wei = 2131231026;
        public static final int button_selector_edit_black = 2131231027;
        public static final int button_selector_edit_wei = 2131231028;
        public static final int button_selector_members_black = 2131231029;
        public static final int button_selector_members_wei = 2131231030;
        public static final int button_selector_menu = 2131231031;
        public static final int button_selector_menu_black = 2131231032;
        public static final int button_selector_menu_warning_black = 2131231033;
        public static final int button_selector_menu_warning_wei = 2131231034;
        public static final int button_selector_menu_warning_white = 2131231035;
        public static final int button_selector_menu_wei = 2131231036;
        public static final int button_selector_menu_white = 2131231037;
        public static final int button_selector_more_black = 2131231038;
        public static final int button_selector_more_wei = 2131231039;
        public static final int button_selector_order_char = 2131231040;
        public static final int button_selector_order_no = 2131231041;
        public static final int button_selector_personal_black = 2131231042;
        public static final int button_selector_personal_wei = 2131231043;
        public static final int button_selector_qrcode_wei = 2131231044;
        public static final int button_selector_readall_black = 2131231045;
        public static final int button_selector_readall_wei = 2131231046;
        public static final int button_selector_search = 2131231047;
        public static final int button_selector_search_black = 2131231048;
        public static final int button_selector_search_wei = 2131231049;
        public static final int button_selector_search_white = 2131231050;
        public static final int button_selector_syn = 2131231051;
        public static final int button_selector_syn_black = 2131231052;
        public static final int button_selector_syn_wei = 2131231053;
        public static final int button_selector_syn_white = 2131231054;
        public static final int button_selector_telephone_black = 2131231055;
        public static final int button_selector_telephone_wei = 2131231056;
        public static final int calendar = 2131231057;
        public static final int calendar_layout_visit_detail_shape = 2131231058;
        public static final int calendar_layout_visit_mine_shape = 2131231059;
        public static final int camera_off = 2131231060;
        public static final int camera_on = 2131231061;
        public static final int camera_selected = 2131231062;
        public static final int card_bg = 2131231063;
        public static final int case_state_blue = 2131231064;
        public static final int case_state_gray = 2131231065;
        public static final int case_state_green = 2131231066;
        public static final int case_state_red = 2131231067;
        public static final int cases = 2131231068;
        public static final int chartip_bg_black = 2131231070;
        public static final int chartip_bg_wei = 2131231071;
        public static final int check = 2131231074;
        public static final int check_box_checked_green = 2131231078;
        public static final int check_cannot_select_black = 2131231079;
        public static final int check_off = 2131231082;
        public static final int check_off2_black = 2131231083;
        public static final int check_off2_wei = 2131231084;
        public static final int check_on = 2131231085;
        public static final int check_on2_black = 2131231086;
        public static final int check_on2_wei = 2131231087;
        public static final int check_seek_blue = 2131231088;
        public static final int check_seek_grey = 2131231089;
        public static final int check_seek_orange = 2131231090;
        public static final int check_seek_yellow = 2131231091;
        public static final int check_selected_black = 2131231092;
        public static final int checkbox_bgs_black = 2131231097;
        public static final int checkbox_bgs_wei = 2131232025;
        public static final int checkin = 2131231099;
        public static final int checkinorout_lay_loc = 2131231107;
        public static final int checkinorout_lay_loc_black = 2131231108;
        public static final int checkinorout_lay_loc_error = 2131231109;
        public static final int close_f_black = 2131231133;
        public static final int close_f_wei = 2131231134;
        public static final int close_n_black = 2131231135;
        public static final int close_n_wei = 2131231136;
        public static final int colleague = 2131231138;
        public static final int colleague_list_tag_overlay_bg = 2131232026;
        public static final int comm_att_off = 2131232027;
        public static final int comm_att_on = 2131231141;
        public static final int comment_child_item_selector = 2131231147;
        public static final int comment_f_black = 2131231153;
        public static final int comment_f_empty_black = 2131231154;
        public static final int comment_f_wei = 2131231155;
        public static final int comment_n_black = 2131231158;
        public static final int comment_n_empty_black = 2131231159;
        public static final int comment_n_wei = 2131231160;
        public static final int comment_warn_off = 2131231177;
        public static final int comment_warn_on = 2131231178;
        public static final int conner_5dp_solid_color_1 = 2131231207;
        public static final int create_error_icon = 2131232028;
        public static final int crm_pop_border = 2131231215;
        public static final int customer = 2131231216;
        public static final int default_bg2 = 2131231225;
        public static final int default_bg3 = 2131231226;
        public static final int default_bg_wei = 2131231227;
        public static final int default_edit_bg = 2131231230;
        public static final int del_seach = 2131231232;
        public static final int detail_right_icon = 2131231240;
        public static final int detail_table_item_number_bg_avg = 2131231241;
        public static final int detail_table_item_number_bg_count = 2131231242;
        public static final int detail_table_item_number_bg_loadall = 2131231243;
        public static final int detail_table_item_number_bg_normal = 2131231244;
        public static final int detail_table_item_number_bg_remove = 2131231245;
        public static final int detail_table_symbol_add = 2131231247;
        public static final int dialog_checkbox_check = 2131231248;
        public static final int dialog_checkbox_default = 2131231249;
        public static final int divider = 2131231250;
        public static final int divider2 = 2131231251;
        public static final int duty = 0x7f08022f;
        public static final int duty_calendar_left = 0x7f080230;
        public static final int duty_calendar_right = 0x7f080231;
        public static final int edit_bottom_gray_bg = 0x7f080237;
        public static final int edit_bottom_green_bg = 0x7f080238;
        public static final int edit_del = 0x7f080239;
        public static final int edit_f_black = 0x7f08023a;
        public static final int edit_f_wei = 0x7f08023b;
        public static final int edit_n_black = 0x7f08023c;
        public static final int edit_n_wei = 0x7f08023d;
        public static final int empty_comment_f_wei = 0x7f08023f;
        public static final int empty_comment_n_wei = 0x7f080240;
        public static final int empty_folder_icon = 2131232029;
        public static final int empty_im_icon = 0x7f080242;
        public static final int empty_member_icon = 2131232030;
        public static final int empty_network_icon1 = 2131232031;
        public static final int empty_page_icon = 0x7f080245;
        public static final int empty_page_icon1 = 0x7f080246;
        public static final int empty_pagefailed_icon1 = 2131232032;
        public static final int excel = 2131232033;
        public static final int exlv_off = 0x7f080249;
        public static final int exlv_on = 0x7f08024a;
        public static final int expression_delete_icon = 0x7f08024b;
        public static final int expression_off = 0x7f08024c;
        public static final int expression_on = 0x7f08024d;
        public static final int expression_selector = 0x7f08024e;
        public static final int expression_tab_selector = 0x7f08024f;
        public static final int face_01 = 0x7f080252;
        public static final int face_02 = 0x7f080253;
        public static final int face_03 = 0x7f080254;
        public static final int face_04 = 0x7f080255;
        public static final int face_05 = 0x7f080256;
        public static final int face_06 = 0x7f080257;
        public static final int face_07 = 0x7f080258;
        public static final int face_08 = 0x7f080259;
        public static final int face_09 = 0x7f08025a;
        public static final int face_10 = 0x7f08025b;
        public static final int face_11 = 0x7f08025c;
        public static final int face_12 = 0x7f08025d;
        public static final int face_13 = 0x7f08025e;
        public static final int face_14 = 0x7f08025f;
        public static final int face_15 = 0x7f080260;
        public static final int face_16 = 0x7f080261;
        public static final int face_17 = 0x7f080262;
        public static final int face_18 = 0x7f080263;
        public static final int face_19 = 0x7f080264;
        public static final int face_20 = 0x7f080265;
        public static final int face_21 = 0x7f080266;
        public static final int face_22 = 0x7f080267;
        public static final int face_23 = 0x7f080268;
        public static final int face_24 = 0x7f080269;
        public static final int face_25 = 0x7f08026a;
        public static final int face_26 = 0x7f08026b;
        public static final int face_27 = 0x7f08026c;
        public static final int face_28 = 0x7f08026d;
        public static final int face_29 = 0x7f08026e;
        public static final int face_30 = 0x7f08026f;
        public static final int face_31 = 0x7f080270;
        public static final int face_32 = 0x7f080271;
        public static final int face_33 = 0x7f080272;
        public static final int face_34 = 0x7f080273;
        public static final int face_35 = 0x7f080274;
        public static final int face_big_01 = 0x7f080275;
        public static final int face_big_02 = 0x7f080276;
        public static final int face_big_03 = 0x7f080277;
        public static final int face_big_04 = 0x7f080278;
        public static final int face_big_05 = 0x7f080279;
        public static final int face_big_06 = 0x7f08027a;
        public static final int face_big_07 = 0x7f08027b;
        public static final int face_big_08 = 0x7f08027c;
        public static final int face_big_09 = 0x7f08027d;
        public static final int face_big_10 = 0x7f08027e;
        public static final int face_big_11 = 0x7f08027f;
        public static final int face_big_12 = 0x7f080280;
        public static final int face_big_13 = 0x7f080281;
        public static final int face_big_14 = 0x7f080282;
        public static final int face_big_15 = 0x7f080283;
        public static final int face_big_16 = 0x7f080284;
        public static final int face_big_17 = 0x7f080285;
        public static final int face_big_18 = 0x7f080286;
        public static final int face_big_19 = 0x7f080287;
        public static final int face_big_20 = 0x7f080288;
        public static final int fax = 0x7f080289;
        public static final int feedback = 0x7f08028a;
        public static final int file_blue_seekbar_img = 0x7f08028b;
        public static final int file_dot = 0x7f08028c;
        public static final int file_seekbar_img = 0x7f08028e;
        public static final int filecabinet = 0x7f08028f;
        public static final int folder = 0x7f080298;
        public static final int goroot = 0x7f08029c;
        public static final int head_actionbar_bg_wei = 0x7f0802a5;
        public static final int head_bg_black = 0x7f0802a6;
        public static final int head_bg_wei = 0x7f0802a7;
        public static final int head_bg_white = 0x7f0802a8;
        public static final int head_detail_bg_wei = 0x7f0802a9;
        public static final int head_index_bg_black = 0x7f0802aa;
        public static final int head_index_bg_wei = 0x7f0802ab;
        public static final int head_pic_bg = 2131232034;
        public static final int head_pic_bg2 = 0x7f0802ad;
        public static final int header_bg = 0x7f0802ae;
        public static final int hide_keyboard_selector = 0x7f0802af;
        public static final int hierarchy_parent_righticon_selector = 0x7f0802b0;
        public static final int hierarchy_parent_textcolor_selector = 0x7f0802b1;
        public static final int hierarchy_parnt_righticon = 0x7f0802b2;
        public static final int hierarchy_parnt_righticon_unable = 0x7f0802b3;
        public static final int ic_add_white = 0x7f0802b7;
        public static final int ic_add_white_press = 0x7f0802b8;
        public static final int ic_android = 0x7f0802b9;
        public static final int ic_app_main_default = 0x7f0802ba;
        public static final int ic_arrow_left_normal = 0x7f0802be;
        public static final int ic_arrow_left_normal_w = 0x7f0802bf;
        public static final int ic_arrow_right_normal = 0x7f0802c2;
        public static final int ic_arrow_right_normal_w = 0x7f0802c3;
        public static final int ic_bottom_delete = 0x7f0802c9;
        public static final int ic_bottom_delete_false = 0x7f0802ca;
        public static final int ic_bottom_transpond = 0x7f0802cb;
        public static final int ic_bottom_transpond_false = 0x7f0802cc;
        public static final int ic_button_personal_black = 0x7f0802cd;
        public static final int ic_button_personal_press_black = 0x7f0802ce;
        public static final int ic_button_personal_press_wei = 0x7f0802cf;
        public static final int ic_button_personal_wei = 0x7f0802d0;
        public static final int ic_calendar_bg = 0x7f0802d1;
        public static final int ic_calendar_mode = 0x7f0802d2;
        public static final int ic_close_white = 0x7f0802db;
        public static final int ic_close_white_press = 0x7f0802de;
        public static final int ic_colleague_message = 0x7f0802df;
        public static final int ic_colleague_phone = 0x7f0802e0;
        public static final int ic_comment_30px = 0x7f0802e1;
        public static final int ic_comment_empty_white = 0x7f0802e2;
        public static final int ic_comment_empty_white_press = 0x7f0802e3;
        public static final int ic_comment_white = 0x7f0802e4;
        public static final int ic_comment_white_press = 0x7f0802e5;
        public static final int ic_default_n = 0x7f0802ea;
        public static final int ic_default_s = 0x7f0802eb;
        public static final int ic_department_head_bg = 0x7f0802ee;
        public static final int ic_detail_add = 0x7f0802ef;
        public static final int ic_draft_bg = 0x7f0802f0;
        public static final int ic_email_chat = 0x7f0802f1;
        public static final int ic_gender_man = 0x7f0802fe;
        public static final int ic_gender_woman = 0x7f0802ff;
        public static final int ic_group_off = 0x7f080301;
        public static final int ic_group_open = 0x7f080302;
        public static final int ic_head_bg = 0x7f080303;
        public static final int ic_head_man = 0x7f080304;
        public static final int ic_home_email = 0x7f080308;
        public static final int ic_home_phone = 0x7f080309;
        public static final int ic_home_sms = 0x7f08030a;
        public static final int ic_homepage_bg = 0x7f08030b;
        public static final int ic_homepage_email = 0x7f08030c;
        public static final int ic_homepage_message = 0x7f08030d;
        public static final int ic_homepage_moble = 0x7f08030e;
        public static final int ic_homepage_random = 0x7f08030f;
        public static final int ic_im_add = 0x7f080310;
        public static final int ic_im_file_select = 0x7f080313;
        public static final int ic_im_file_select_default = 0x7f080314;
        public static final int ic_im_single = 0x7f080315;
        public static final int ic_invest_top = 0x7f080318;
        public static final int ic_ios = 0x7f080319;
        public static final int ic_launcher = 2131232035;
        public static final int ic_meeting_in_progress = 0x7f080325;
        public static final int ic_menu_warning_white = 0x7f080328;
        public static final int ic_menu_warning_white_press = 0x7f080329;
        public static final int ic_menu_white = 0x7f08032a;
        public static final int ic_menu_white_press = 0x7f08032b;
        public static final int ic_oauth_login_org = 0x7f080331;
        public static final int ic_phone = 0x7f080334;
        public static final int ic_phone_press = 0x7f080335;
        public static final int ic_post_site = 0x7f08033b;
        public static final int ic_punishment = 0x7f08033f;
        public static final int ic_remind = 0x7f080344;
        public static final int ic_report_quarter = 0x7f080347;
        public static final int ic_report_week = 0x7f080348;
        public static final int ic_ring1 = 0x7f080355;
        public static final int ic_ring2 = 0x7f080356;
        public static final int ic_ring3 = 0x7f080357;
        public static final int ic_search = 0x7f080364;
        public static final int ic_search_dialog_60 = 0x7f080366;
        public static final int ic_search_white = 0x7f080369;
        public static final int ic_search_white_press = 0x7f08036b;
        public static final int ic_seek_bg_g = 0x7f08036c;
        public static final int ic_seek_bg_r = 0x7f08036d;
        public static final int ic_select_today = 0x7f08036e;
        public static final int ic_select_today_black = 0x7f08036f;
        public static final int ic_siding_content_bg = 0x7f080372;
        public static final int ic_skip = 0x7f080373;
        public static final int ic_skip_w = 0x7f080374;
        public static final int ic_spinner1 = 0x7f080375;
        public static final int ic_spinner2 = 0x7f080376;
        public static final int ic_spinner3 = 0x7f080377;
        public static final int ic_spinner4 = 0x7f080378;
        public static final int ic_spinner5 = 0x7f080379;
        public static final int ic_spinner6 = 0x7f08037a;
        public static final int ic_spinner7 = 0x7f08037b;
        public static final int ic_spinner8 = 0x7f08037c;
        public static final int ic_state_green = 0x7f08037f;
        public static final int ic_state_grey = 0x7f080380;
        public static final int ic_subtask = 0x7f080382;
        public static final int ic_syn_white = 0x7f080385;
        public static final int ic_syn_white_press = 0x7f080386;
        public static final int ic_sync_colleague_load = 0x7f080387;
        public static final int ic_sync_colleague_progress_bg = 0x7f080388;
        public static final int ic_system_chat = 0x7f080389;
        public static final int ic_system_new = 0x7f08038a;
        public static final int ic_task = 0x7f08038b;
        public static final int ic_task_complete = 0x7f08038c;
        public static final int ic_task_un_check_accept = 0x7f08038d;
        public static final int ic_task_wait_accept = 0x7f08038e;
        public static final int ic_tel_f_black = 0x7f08038f;
        public static final int ic_tel_n_black = 0x7f080390;
        public static final int ic_text_bg = 0x7f080391;
        public static final int ic_tile_bg_20 = 0x7f080392;
        public static final int ic_time_comm = 0x7f080393;
        public static final int ic_title_phone = 0x7f080394;
        public static final int ic_title_refresh = 0x7f080395;
        public static final int ic_title_search = 0x7f080396;
        public static final int ic_title_web = 0x7f080397;
        public static final int ic_today_todo = 0x7f08039a;
        public static final int ic_visit_customer = 0x7f0803a0;
        public static final int ic_visit_like = 0x7f0803a1;
        public static final int ic_visit_like_p = 0x7f0803a2;
        public static final int ic_visit_location = 0x7f0803a3;
        public static final int ic_visit_location_w = 0x7f0803a4;
        public static final int ic_visit_top1 = 0x7f0803a5;
        public static final int ic_visit_top2 = 0x7f0803a6;
        public static final int ic_visit_top3 = 0x7f0803a7;
        public static final int ico_int_02 = 0x7f0803b1;
        public static final int ico_int_user_default = 2131232036;
        public static final int ico_lis_annex_picture = 0x7f0803b5;
        public static final int ico_taday_ = 0x7f0803b6;
        public static final int icon_accessories = 0x7f0803b7;
        public static final int icon_accessories_3 = 0x7f0803b8;
        public static final int icon_attachment_1 = 0x7f0803bb;
        public static final int icon_attachment_2 = 0x7f0803bc;
        public static final int icon_camera = 0x7f0803bd;
        public static final int icon_camera_2 = 0x7f0803be;
        public static final int icon_camera_3 = 0x7f0803bf;
        public static final int icon_delete_1 = 0x7f0803c0;
        public static final int icon_delete_2 = 0x7f0803c1;
        public static final int icon_delete_3 = 0x7f0803c2;
        public static final int icon_delete_4 = 0x7f0803c3;
        public static final int icon_department_entrance = 0x7f0803c4;
        public static final int icon_download_1 = 0x7f0803c5;
        public static final int icon_download_2 = 0x7f0803c6;
        public static final int icon_enterprise = 0x7f0803c7;
        public static final int icon_expression = 0x7f0803c8;
        public static final int icon_expression_2 = 0x7f0803c9;
        public static final int icon_expression_3 = 0x7f0803ca;
        public static final int icon_filetype_apk_120 = 2131232037;
        public static final int icon_filetype_apk_200 = 0x7f0803cc;
        public static final int icon_filetype_default_120 = 2131232038;
        public static final int icon_filetype_default_200 = 0x7f0803ce;
        public static final int icon_filetype_excel_120 = 2131232039;
        public static final int icon_filetype_excel_200 = 0x7f0803d0;
        public static final int icon_filetype_image_120 = 2131232040;
        public static final int icon_filetype_image_200 = 0x7f0803d2;
        public static final int icon_filetype_music_120 = 2131232041;
        public static final int icon_filetype_music_200 = 0x7f0803d4;
        public static final int icon_filetype_pdf_120 = 2131232042;
        public static final int icon_filetype_pdf_200 = 0x7f0803d6;
        public static final int icon_filetype_ppt_120 = 2131232043;
        public static final int icon_filetype_ppt_200 = 0x7f0803d8;
        public static final int icon_filetype_rar_120 = 2131232044;
        public static final int icon_filetype_rar_200 = 0x7f0803da;
        public static final int icon_filetype_txt_120 = 2131232045;
        public static final int icon_filetype_txt_200 = 0x7f0803dc;
        public static final int icon_filetype_vedio_120 = 2131232046;
        public static final int icon_filetype_vedio_200 = 0x7f0803de;
        public static final int icon_filetype_word_120 = 2131232047;
        public static final int icon_filetype_word_200 = 0x7f0803e0;
        public static final int icon_keyboard = 0x7f0803e1;
        public static final int icon_keyboard_3 = 0x7f0803e2;
        public static final int icon_locate_1 = 0x7f0803e3;
        public static final int icon_locate_2 = 0x7f0803e4;
        public static final int icon_locate_3 = 0x7f0803e5;
        public static final int icon_message_notify_1 = 0x7f0803e9;
        public static final int icon_message_notify_2 = 0x7f0803ea;
        public static final int icon_more_action = 0x7f0803ec;
        public static final int icon_process = 0x7f0803ed;
        public static final int icon_process_white = 0x7f0803ee;
        public static final int icon_setting_2 = 0x7f0803ef;
        public static final int icon_statistics = 0x7f0803f0;
        public static final int icon_statistics_2 = 0x7f0803f1;
        public static final int im_add_member_n = 0x7f0803f2;
        public static final int im_add_member_p = 0x7f0803f3;
        public static final int im_file_video = 0x7f0803ff;
        public static final int im_file_video_bg = 0x7f080400;
        public static final int im_message_notify = 0x7f08040b;
        public static final int im_remove_member_n = 0x7f080433;
        public static final int im_remove_member_p = 0x7f080434;
        public static final int im_video_more = 0x7f080446;
        public static final int im_video_more_p = 0x7f080447;
        public static final int image_bg = 0x7f080454;
        public static final int init_type = 0x7f080457;
        public static final int inventory = 0x7f080459;
        public static final int ios = 0x7f08045a;
        public static final int ipquery = 0x7f08045b;
        public static final int ivhide_keyboard = 0x7f08045f;
        public static final int ivhide_keyboard_press = 0x7f080460;
        public static final int ivshow_keyboard = 0x7f080461;
        public static final int ivshow_keyboard_press = 0x7f080462;
        public static final int jizhang = 0x7f080463;
        public static final int keyboard_off = 0x7f080464;
        public static final int keyboard_on = 0x7f080465;
        public static final int keyboard_selector = 0x7f080466;
        public static final int line_1_drawable = 0x7f080468;
        public static final int list_black = 0x7f08046a;
        public static final int list_blue = 0x7f08046b;
        public static final int list_gray = 0x7f08046e;
        public static final int listitem_menu = 0x7f080476;
        public static final int loading_01 = 0x7f080478;
        public static final int loading_02 = 0x7f080479;
        public static final int loading_03 = 0x7f08047a;
        public static final int loading_04 = 0x7f08047b;
        public static final int loading_05 = 0x7f08047c;
        public static final int loading_06 = 0x7f08047d;
        public static final int loading_07 = 0x7f08047e;
        public static final int loading_08 = 0x7f08047f;
        public static final int loading_09 = 0x7f080480;
        public static final int loading_10 = 0x7f080481;
        public static final int loading_11 = 0x7f080482;
        public static final int loading_12 = 0x7f080483;
        public static final int loading_doing = 2131232048;
        public static final int loading_fail = 2131232049;
        public static final int locate_crm_icon = 0x7f080487;
        public static final int locate_icon = 0x7f080488;
        public static final int locatie_default_icon = 0x7f080489;
        public static final int location_01 = 0x7f08048a;
        public static final int location_02 = 2131232050;
        public static final int location_03 = 0x7f08048c;
        public static final int location_04 = 0x7f08048d;
        public static final int location_avatar_background = 0x7f08048e;
        public static final int location_avatar_background_level2 = 0x7f08048f;
        public static final int location_blue = 0x7f080490;
        public static final int location_gps_black = 0x7f080492;
        public static final int location_gps_green = 0x7f080493;
        public static final int location_on_map = 0x7f080494;
        public static final int location_red = 0x7f080495;
        public static final int login_couts_del_img = 0x7f0804a1;
        public static final int login_couts_del_img_press = 0x7f0804a2;
        public static final int logo = 2131232051;
        public static final int lottery_active = 0x7f0804a9;
        public static final int mark_department_manager = 0x7f0804aa;
        public static final int md_back_off = 0x7f0804ab;
        public static final int md_back_on = 0x7f0804ac;
        public static final int md_switch_thumb_disable = 0x7f0804ad;
        public static final int md_switch_thumb_off_normal = 0x7f0804ae;
        public static final int md_switch_thumb_off_pressed = 0x7f0804af;
        public static final int md_switch_thumb_on_normal = 0x7f0804b0;
        public static final int md_switch_thumb_on_pressed = 0x7f0804b1;
        public static final int md_thumb = 0x7f0804b2;
        public static final int meeting = 0x7f0804b3;
        public static final int members_f_black = 0x7f0804b6;
        public static final int members_f_wei = 0x7f0804b7;
        public static final int members_n_black = 0x7f0804b8;
        public static final int members_n_wei = 0x7f0804b9;
        public static final int menu_f = 0x7f0804bb;
        public static final int menu_f_black = 0x7f0804bc;
        public static final int menu_f_warning_black = 0x7f0804bd;
        public static final int menu_f_warning_wei = 0x7f0804be;
        public static final int menu_f_wei = 0x7f0804bf;
        public static final int menu_n = 0x7f0804c0;
        public static final int menu_n_black = 0x7f0804c1;
        public static final int menu_n_warning_black = 0x7f0804c2;
        public static final int menu_n_warning_wei = 0x7f0804c3;
        public static final int menu_n_wei = 0x7f0804c4;
        public static final int mobile_auth_btn = 0x7f0804d2;
        public static final int mobile_auth_error = 0x7f0804d3;
        public static final int mobile_auth_icon = 0x7f0804d4;
        public static final int mobile_pass_btn = 0x7f0804d5;
        public static final int more_detail = 0x7f0804d7;
        public static final int more_f_black = 0x7f0804d8;
        public static final int more_f_wei = 0x7f0804d9;
        public static final int more_n_black = 0x7f0804da;
        public static final int more_n_wei = 0x7f0804db;
        public static final int msg_count_bg = 0x7f0804dc;
        public static final int new_bottom_bg = 0x7f0804df;
        public static final int news = 0x7f0804e0;
        public static final int no_photo = 2131232052;
        public static final int noticenum_bg = 2131232053;
        public static final int oa_dialog_btnbar_black_selector = 0x7f0804f9;
        public static final int oa_dialog_checkbox_selector = 0x7f0804fa;
        public static final int oa_dialog_notice_bg = 0x7f0804fb;
        public static final int oa_item_black_selector = 0x7f0804fc;
        public static final int oa_item_black_transparent_selector = 2131232054;
        public static final int oa_item_selector = 2131232055;
        public static final int oa_item_selector_top = 0x7f0804ff;
        public static final int oa_mark_edittext = 0x7f080500;
        public static final int oa_progressbar_rect = 2131232056;
        public static final int oa_selectpeoplebar_selector = 0x7f080502;
        public static final int oa_slidingmenu_about = 0x7f080503;
        public static final int oa_slidingmenu_buttonbg_black_selector = 0x7f080504;
        public static final int oa_slidingmenu_buttonbg_selector = 0x7f080505;
        public static final int oa_slidingmenu_download = 0x7f080506;
        public static final int path_textview_item_selector = 0x7f080539;
        public static final int pin = 0x7f08053a;
        public static final int pop_list_bg = 0x7f08053b;
        public static final int popmenu_arrow_down = 0x7f08053c;
        public static final int popmenu_arrow_left = 0x7f08053d;
        public static final int popmenu_arrow_right = 0x7f08053e;
        public static final int popmenu_arrow_up = 0x7f08053f;
        public static final int progress_circular = 0x7f080540;
        public static final int segmented_checked_default = 0x7f080541;
        public static final int segmented_checked_left = 0x7f080542;
        public static final int segmented_checked_middle = 0x7f080543;
        public static final int segmented_checked_right = 0x7f080544;
        public static final int segmented_unchecked_default = 0x7f080545;
        public static final int segmented_unchecked_left = 0x7f080546;
        public static final int segmented_unchecked_middle = 0x7f080547;
        public static final int segmented_unchecked_right = 0x7f080548;
        public static final int seleted_off = 0x7f080549;
        public static final int seleted_on = 0x7f08054a;
        public static final int task_list_icon = 0x7f08054b;
        public static final int type_floder = 0x7f08054c;
    }

    public static final class id {
		public static final int Locklay = 2131296259;
		public static final int address = 2131296313;
		public static final int alertTitle = 2131296321;
		public static final int all = 2131296328;
		public static final int all_btn = 2131296329;
		public static final int animProgress = 2131296333;
		public static final int authBtn = 2131296357;
		public static final int authLayout = 2131296358;
		public static final int back = 2131296361;
		public static final int backLay = 2131296362;
		public static final int bg = 2131296367;
		public static final int body = 2131296370;
		public static final int bottom = 2131296372;
		public static final int bottomRootLay = 2131296376;
		public static final int bottom_btn = 2131296377;
		public static final int bottom_lay = 2131296379;
		public static final int bottomlay = 2131296381;
		public static final int btnAdd = 2131296385;
		public static final int btnBack = 2131296389;
		public static final int btnByAll = 2131296391;
		public static final int btnByDep = 2131296393;
		public static final int btnByDir = 2131296394;
		public static final int btnByList = 2131296395;
		public static final int btnBySelected = 2131296396;
		public static final int btnClear = 2131296400;
		public static final int btnComplete = 2131296403;
		public static final int btnConfirm = 2131296404;
		public static final int btnDelete = 2131296407;
		public static final int btnLeft = 2131296415;
		public static final int btnLeft_forgot = 2131296416;
		public static final int btnLoading = 2131296417;
		public static final int btnMore = 2131296423;
		public static final int btnNext = 2131296426;
		public static final int btnOk = 2131296427;
		public static final int btnPreview = 2131296429;
		public static final int btnProblem = 2131296430;
		public static final int btnRefresh = 2131296434;
		public static final int btnRestart = 2131296435;
		public static final int btnRevokeAll = 2131296436;
		public static final int btnRightAdd = 2131296438;
		public static final int btnRightAlerts = 2131296439;
		public static final int btnRightIMAdd = 2131296441;
		public static final int btnRightQRCode = 2131296442;
		public static final int btnRightSearch = 2131296443;
		public static final int btnRightSync = 2131296444;
		public static final int btnSave = 2131296445;
		public static final int btnSearch = 2131296446;
		public static final int btnSubmit = 2131296451;
		public static final int btnSyn = 2131296454;
		public static final int btnText = 2131296455;
		public static final int btnUpDivider = 2131296458;
		public static final int btn_datetime_cancel = 2131296464;
		public static final int btn_datetime_sure = 2131296465;
		public static final int btn_left = 2131296467;
		public static final int btn_middle_divider = 2131296468;
		public static final int btn_middle_divider2 = 2131296469;
		public static final int btn_right = 2131296473;
		public static final int buttonPanel = 2131296478;
		public static final int calendar = 2131296481;
		public static final int calendarSimple = 2131296482;
		public static final int calendar_parent = 2131296483;
		public static final int calendarview = 2131296484;
		public static final int cbCheckBox = 2131296498;
		public static final int cbMultiChecked = 2131296501;
		public static final int cbSelect = 2131296504;
		public static final int cbSingleChecked = 2131296509;
		public static final int changeAuth = 2131296524;
		public static final int changeAuthLayout = 2131296525;
		public static final int changeTv = 2131296526;
		public static final int checkbox = 2131296537;
		public static final int childKey = 2131296540;
		public static final int chkSelected = 2131296541;
		public static final int coll_et_search = 2131296555;
		public static final int colleagues_head = 2131296558;
		public static final int colleagues_name = 2131296560;
		public static final int contact_dialog = 2131296569;
		public static final int container = 2131296572;
		public static final int content = 2131296573;
		public static final int contentLay = 2131296574;
		public static final int contentPanel = 2131296575;
		public static final int continueBtn = 2131296580;
		public static final int copy_member = 2131296583;
		public static final int copy_text = 2131296584;
		public static final int custom = 2131296591;
		public static final int customFrameLoadImg = 2131296592;
		public static final int customFrameMsg = 2131296593;
		public static final int customLoadingImg = 2131296594;
		public static final int customPanel = 2131296595;
		public static final int data_list = 2131296602;
		public static final int date_tv = 2131296604;
		public static final int day = 2131296606;
		public static final int deleteBtn = 2131296615;
		public static final int dialog_member = 2131296629;
		public static final int dialog_pic = 2131296630;
		public static final int dialog_progress = 2131296631;
		public static final int dialog_tv = 2131296632;
		public static final int down_tv = 2131296679;
		public static final int edit = 2131296687;
		public static final int editTest = 2131296688;
		public static final int error = 2131296719;
		public static final int errorlay = 2131296720;
		public static final int etContent = 2131296723;
		public static final int etNewName = 2131296736;
		public static final int etPassword = 2131296741;
		public static final int et_search = 2131296756;
		public static final int expand = 2131296762;
		public static final int expression_item_iv = 2131296765;
		public static final int filename = 2131296785;
		public static final int filetype = 2131296786;
		public static final int floating_imageView = 2131296803;
		public static final int forgottenLay = 2131296812;
		public static final int front = 2131296823;
		public static final int gridview = 2131296840;
		public static final int group_checkbox = 2131296844;
		public static final int group_lay = 2131296846;
		public static final int groupname = 2131296852;
		public static final int hScrollView = 2131296863;
		public static final int handler = 2131296866;
		public static final int horizontal = 2131296882;
		public static final int hour = 2131296883;
		public static final int hscroll = 2131296885;
		public static final int icon = 2131296895;
		public static final int id_stickynavlayout_indicator = 2131296902;
		public static final int id_stickynavlayout_indicator_bottom_divider = 2131296903;
		public static final int id_stickynavlayout_innerscrollview = 2131296904;
		public static final int id_stickynavlayout_placeholder = 2131296905;
		public static final int id_stickynavlayout_topview = 2131296906;
		public static final int id_stickynavlayout_viewpager = 2131296907;
		public static final int imageItem = 2131296913;
		public static final int imagePath = 2131296914;
		public static final int imgHead = 2131296924;
		public static final int imgView = 2131296927;
		public static final int imgview_icon = 2131296932;
		public static final int invisible = 2131296956;
		public static final int is_expland = 2131296957;
		public static final int is_quick = 2131296958;
		public static final int itemDetail = 2131296960;
		public static final int iv = 2131296970;
		public static final int ivArrow = 2131296975;
		public static final int ivBack = 2131296980;
		public static final int ivColleagueExpand = 2131296993;
		public static final int ivDelete = 2131296996;
		public static final int ivError = 2131297005;
		public static final int ivHead = 2131297016;
		public static final int ivIcon = 2131297021;
		public static final int ivLocAvatar = 2131297029;
		public static final int ivLogo = 2131297033;
		public static final int ivMore = 2131297044;
		public static final int ivMyLocation = 2131297048;
		public static final int ivNetWork = 2131297053;
		public static final int ivPhoto = 2131297057;
		public static final int ivProcess = 2131297062;
		public static final int ivRecentListIcon = 2131297065;
		public static final int ivSearchIcon = 2131297071;
		public static final int ivSelected = 2131297074;
		public static final int ivState = 2131297082;
		public static final int ivStatus = 2131297083;
		public static final int ivTabArrow = 2131297085;
		public static final int ivfile_menu = 2131297110;
		public static final int key = 2131297113;
		public static final int layBaseContainer = 2131297136;
		public static final int layBottomBar = 2131297142;
		public static final int layColleagueGroup = 2131297156;
		public static final int layComment = 2131297158;
		public static final int layContainer = 2131297160;
		public static final int layContent = 2131297161;
		public static final int layCustorm = 2131297163;
		public static final int layDirectory = 2131297166;
		public static final int layEditBottom = 2131297169;
		public static final int layEditTopBar = 2131297170;
		public static final int layLocation = 2131297217;
		public static final int layMapSearch = 2131297221;
		public static final int layMessage = 2131297223;
		public static final int layMyLocation = 2131297230;
		public static final int layNetWork = 2131297232;
		public static final int layNoData = 2131297235;
		public static final int layNothing = 2131297243;
		public static final int layParent = 2131297248;
		public static final int layParentContainer = 2131297249;
		public static final int layPhone = 2131297251;
		public static final int layPopmenu = 2131297257;
		public static final int layRelated = 2131297273;
		public static final int layTitleBar = 2131297306;
		public static final int layout = 2131297325;
		public static final int layoutContent = 2131297326;
		public static final int layoutMore = 2131297327;
		public static final int lblLeft = 2131297338;
		public static final int lblMiddle = 2131297339;
		public static final int lblRight = 2131297340;
		public static final int left = 2131297341;
		public static final int leftSpacer = 2131297346;
		public static final int leftlay = 2131297349;
		public static final int lenter_array = 2131297351;
		public static final int list = 2131297373;
		public static final int list_tag = 2131297377;
		public static final int listview = 2131297378;
		public static final int loadingImage = 2131297383;
		public static final int lvContent = 2131297394;
		public static final int lvLocation = 2131297396;
		public static final int lvMenu = 2131297397;
		public static final int mAbSlidingTabView = 2131297401;
		public static final int mButtonNegative = 2131297402;
		public static final int mButtonNeutral = 2131297403;
		public static final int mButtonPositive = 2131297404;
		public static final int mErrorLayout = 2131297405;
		public static final int mGridView = 2131297406;
		public static final int mListView = 2131297407;
		public static final int mNestListView = 2131297408;
		public static final int main_layout = 2131297416;
		public static final int mapcheckbox = 2131297418;
		public static final int mark = 2131297420;
		public static final int maxCount = 2131297424;
		public static final int message = 2131297428;
		public static final int mins = 2131297442;
		public static final int month = 2131297444;
		public static final int mvMap = 2131297451;
		public static final int my_select_dialog_listview = 2131297455;
		public static final int nodata = 2131297481;
		public static final int nothing = 2131297490;
		public static final int parent = 2131297531;
		public static final int parentKey = 2131297532;
		public static final int parentPanel = 2131297534;
		public static final int pb = 2131297541;
		public static final int pbProgress = 2131297542;
		public static final int pb_progress = 2131297544;
		public static final int photo_long = 2131297555;
		public static final int pic_dialog = 2131297556;
		public static final int popupwindow = 2131297562;
		public static final int precent = 2131297565;
		public static final int previewBack = 2131297569;
		public static final int progress = 2131297573;
		public static final int progress_number = 2131297581;
		public static final int progress_percent = 2131297582;
		public static final int pv_patternview = 2131297586;
		public static final int regularLay = 2131297608;
		public static final int remark = 2131297611;
		public static final int right = 2131297735;
		public static final int rightIcon = 2131297740;
		public static final int rightLayout = 2131297741;
		public static final int rightSpacer = 2131297742;
		public static final int rightlay = 2131297747;
		public static final int rootScrollView = 2131297756;
		public static final int rootStickNavLay = 2131297757;
		public static final int rootlay = 2131297759;
		public static final int scrollView = 2131297779;
		public static final int search_btn = 2131297787;
		public static final int searchview = 2131297802;
		public static final int segTitlebar = 2131297811;
		public static final int select_box = 2131297817;
		public static final int signView = 2131297841;
		public static final int sildingDrawer = 2131297853;
		public static final int status = 2131297894;
		public static final int tab_content_frame = 2131297917;
		public static final int time = 2131297950;
		public static final int timePicker1 = 2131297951;
		public static final int title = 2131297958;
		public static final int titleDivider = 2131297960;
		public static final int title_template = 2131297963;
		public static final int titlelay = 2131297965;
		public static final int today_btn = 2131297970;
		public static final int topPanel = 2131297975;
		public static final int top_lay = 2131297977;
		public static final int tv1 = 2131297993;
		public static final int tv2 = 2131297994;
		public static final int tvArrow = 2131298013;
		public static final int tvCancel = 2131298023;
		public static final int tvChildEntrance = 2131298030;
		public static final int tvColleagueGroupname = 2131298036;
		public static final int tvContent = 2131298041;
		public static final int tvCount = 2131298042;
		public static final int tvCreateTime = 2131298044;
		public static final int tvDate = 2131298049;
		public static final int tvDelete = 2131298052;
		public static final int tvDepartment_Position = 2131298058;
		public static final int tvDes = 2131298059;
		public static final int tvError = 2131298074;
		public static final int tvItem1 = 2131298112;
		public static final int tvItem2 = 2131298113;
		public static final int tvLocation = 2131298131;
		public static final int tvMenuItem = 2131298135;
		public static final int tvMore = 2131298142;
		public static final int tvMsgCount = 2131298145;
		public static final int tvName = 2131298147;
		public static final int tvNetWork = 2131298149;
		public static final int tvPersonAndDate = 2131298173;
		public static final int tvPhotoNum = 2131298177;
		public static final int tvPointer = 2131298183;
		public static final int tvProgress = 2131298194;
		public static final int tvRemark = 2131298203;
		public static final int tvSelected = 2131298224;
		public static final int tvSeleteNum = 2131298225;
		public static final int tvSign = 2131298232;
		public static final int tvSize = 2131298234;
		public static final int tvSpeechTitle = 2131298236;
		public static final int tvSpeed = 2131298237;
		public static final int tvState = 2131298239;
		public static final int tvSubmit = 2131298245;
		public static final int tvTabMsg = 2131298258;
		public static final int tvTabTitle = 2131298259;
		public static final int tvTel = 2131298267;
		public static final int tvText = 2131298269;
		public static final int tvTime = 2131298271;
		public static final int tvTitle = 2131298280;
		public static final int tvTitle_forgot = 2131298282;
		public static final int tvUserName = 2131298294;
		public static final int tv_cancel_search = 2131298311;
		public static final int tv_forgot = 2131298317;
		public static final int tv_switchAccount = 2131298327;
		public static final int tv_title = 2131298329;
		public static final int txtMobile = 2131298332;
		public static final int txtSign = 2131298333;
		public static final int txtUserName = 2131298334;
		public static final int txt_nodata = 2131298335;
		public static final int type = 2131298347;
		public static final int v_required = 2131298375;
		public static final int vertical = 2131298382;
		public static final int verticalDivider = 2131298383;
		public static final int viewpager = 2131298417;
		public static final int visible = 2131298419;
		public static final int weekgridview = 2131298426;
		public static final int year = 2131298434;

		private id() {}
    }

    public static final class integer {
		public static final int navigationAnimTime = 2131361802;

		private integer() {}
    }

    public static final class layout {
        private layout() {
        }

        public static final int oa_head_action_titlebar = 2131427786;
        public static final int oa_titlebar_text = 2131427835;

        public static final int oa_titlebar_button = 2131427834;

        public static final int oa_notification = 2131427796;

        /**
         * Search type dialog layout
         */
        public static final int oa_search_dialog = 2131427818;
        public static final int oa_search_dialog_histroyitem = 2131427819;
        public static final int oa_no_data = 2131427795;

        //Text Reader
        public static final int oa_myreader_layout = 2131427792;
        public static final int oa_reader_layout_bottom_bar = 2131427817;

        public static final int oa_slidingtab = 2131427832;
        public static final int oa_tabs = 2131427833;
        public static final int oa_colleague_list_tag_overlay = 2131427767;
        public static final int oa_divider = 2131427772;
        public static final int oa_progressbar_style = 2131427812;
        public static final int bootstrap_button = 2131427422;
        public static final int oa_popmenu = 2131427807;
        public static final int oa_popmenu_item = 2131427809;
        public static final int oa_alert_dialog_select_multichoice = 2131427754;
        public static final int oa_alert_dialog_select_singlechoice = 2131427755;
        public static final int oa_alert_dialog_select_item = 2131427753;
        public static final int oa_popmenu_black = 2131427808;
        public static final int oa_popmenu_item_black = 2131427810;
        public static final int oa_popmenu_item_black_bottom = 2131427811;
        public static final int oa_inc_searchbar = 2131427787;
        public static final int inc_searchbar = 2131427664;
        public static final int oa_datepick_dialog = 2131427769;
        public static final int oa_connectivity_top_view = 2131427768;
        public static final int oa_updownload_list_item = 2131427841;
        public static final int oa_baidu_map_location = 2131427756;

        public static final int oa_select_user = 2131427822;

        public static final int oa_today_list_calendar = 2131427837;
        public static final int oa_today_list_item = 2131427838;
        public static final int oa_grid_list = 2131427784;
        public static final int oa_grid_list_item = 2131427785;

        public static final int oa_dialog_notice = 2131427770;

        //FileBrowser
        public static final int oa_file_browser_list = 2131427775;
        public static final int bottomlay_selectmember = 2131427424;
        public static final int oa_baidu_map_location_avatar = 2131427757;

        public static final int oa_navi_map_search_list = 2131427794;
        public static final int oa_navi_map_location = 2131427793;
        public static final int oa_map_titlebar = 2131427791;

        public static final int oa_colleague_extlist = 2131427764;
        public static final int oa_colleague_list_item = 2131427766;
        public static final int oa_colleague_list_dep = 2131427765;

        /**
         * 选择部门人员
         */

        public static final int oa_select_user_list_tag_overlay = 2131427827;

        public static final int oa_select_contact_all_list = 2131427820;
        public static final int oa_select_contact_list_item = 2131427821;
        public static final int oa_select_user_all_list = 2131427823;
        public static final int oa_select_user_titlebar_seg = 2131427830;
        public static final int oa_select_user_extlist = 2131427825;
        public static final int oa_select_user_dep_list = 2131427824;
        public static final int oa_select_user_list_item = 2131427826;
        public static final int oa_edit_view = 2131427773;

        /**
         * 添加人员
         */
        public static final int oa_select_user_selected_list = 2131427828;
        public static final int oa_select_user_selected_list_item = 2131427829;

        public static final int oa_pull_list = 2131427814;

        //FORM Wizard
        public static final int oa_formwizard_item_checkbox = 2131427780;
        public static final int oa_formwizard_item_edit_text = 2131427781;
        public static final int oa_formwizard_item_spinner = 2131427783;
        public static final int oa_formwizard_item_radiobutton = 2131427782;
        public static final int oa_formwizard_fragment = 2131427779;
        public static final int oa_formwizard_activity = 2131427777;
        public static final int oa_formwizard_activity_rightview = 2131427778;

        public static final int oa_updown_bottom = 2131427839;
        public static final int file_browser_layout = 2131427580;

        //CalendarView
        public static final int oa_calendarview = 2131427759;
        public static final int oa_calendarview_item = 2131427760;

        //Photo
        public static final int oa_photo_bottom_tabbar = 2131427798;
        public static final int oa_photo_dir_list_item = 2131427800;
        public static final int oa_photo_dir_list = 2131427799;
        public static final int oa_photo_list_grid = 2131427801;
        public static final int oa_photo_list_grid_row = 2131427802;
        public static final int oa_photo_preview_item = 2131427805;
        public static final int oa_photo_preivew = 2131427804;
        public static final int oa_photo_titlebar_seg = 2131427806;
        public static final int oa_photo_popup_long = 2131427803;
        public static final int oa_updown_list_item = 2131427840;
        public static final int oa_list_dialog = 2131427788;
        public static final int oa_file_browser_list_item = 2131427776;

        public static final int oa_choosemap_item = 2131427762;
        public static final int oa_choosemap_activity = 2131427761;
        public static final int oa_map_location_item = 2131427790;

        public static final int oa_dialog_progress = 2131427771;

        public static final int oa_pull_grid = 2131427813;
        public static final int fragment_zone_listview = 2131427596;

        //Pattern lock
        public static final int oa_pattern_lock_verify = 2131427797;
        public static final int oa_activity_apply_mobile_auth = 2131427740;
        public static final int crm_head_detail_layout = 2131427518;

        public static final int oa_pull_list_item_1 = 2131427815;

        public static final int oa_expression_item = 2131427774;

        public static final int oa_activity_app_home_slidingtab_item = 2131427738;
        public static final int oa_activity_app_home_slidingtab_item_crm = 2131427739;

        public static final int progress_dialog_spinner_original = 2131427868;
        public static final int oa_activity_app_detail_slidingtab_item = 2131427736;
        public static final int oa_activity_app_detail = 2131427735;

        public static final int chrysanthemumdialog = 2131427452;

        public static final int attendance_relative_item = 2131427418;

        public static final int oa_activity_app_edit_form = 2131427737;

        public static final int floating_view = 2131427582;
        public static final int dialog_notice = 2131427563;
        public static final int dialog_quick_add_task = 2131427564;
        public static final int cases_invite_approve_bottom_lay = 2131427430;
        public static final int cases_record_list_item = 2131427431;
        public static final int hierarchy_list_child_item = 2131427604;
        public static final int hierarchy_list_parent_item = 2131427605;

        public static final int view_titlebar_add = 2131427999;
        public static final int crm_list_titlebar_button = 2131427519;
        public static final int crm_detail_titlebar_rightview = 2131427517;

        public static final int oa_alert_dialog_select = 2131427751;
        public static final int oa_alert_dialog_select_black = 2131427752;
        public static final int oa_alert_dialog_custom_frame_layout = 2131427745;
        public static final int oa_alert_dialog_input_view = 2131427746;
        public static final int oa_alert_dialog_input_view_black = 2131427747;
        public static final int oa_alert_dialog_progress_spinner = 2131427750;
        public static final int oa_alert_dialog_progress_horizontal = 2131427749;
        public static final int oa_activity_mobile_auth = 2131427742;
        public static final int oa_activity_image_preview = 2131427741;
        public static final int oa_alert_dialog_layout = 2131427748;
        public static final int oa_alert_dialog_black_layout = 2131427744;
        public static final int oa_activity_sign = 2131427743;
        public static final int speech_help_item = 2131427956;

        public static final int oa_blank_activity = 2131427758;
    }

    public static final class string {
        public static final int add_subtask = 2131689533;
        public static final int add_subtask2 = 2131689534;
        public static final int agree = 2131689540;
        public static final int all_notification_content = 2131689544;
        public static final int all_notification_title = 2131689545;
        public static final int app_name = 2131689559;
        public static final int applicant_default_title = 2131689586;
        public static final int attachment_not_exist = 2131689604;
        public static final int calendar_mode_month = 2131689634;
        public static final int calendar_mode_week = 2131689635;
        public static final int call = 2131689636;
        public static final int can_edit_all = 2131689640;
        public static final int can_edit_people = 2131689641;
        public static final int can_edit_turn = 2131689642;
        public static final int cancel;
        public static final int cases_invite_approve = 2131689660;
        public static final int cases_invoke_all_invite = 2131689661;
        public static final int certificate_verify_failed = 2131689663;
        public static final int check_work = 2131689700;
        public static final int choose_people_unnecessary = 2131689709;
        public static final int clear_sync_colleague = 2131689719;
        public static final int colleague_synchronize_not_finish = 2131689729;
        public static final int comfirmRecallBack_mail = 2131689731;
        public static final int commit_data = 2131689749;
        public static final int confirm_delete = 2131689833;
        public static final int create = 2131689849;
        public static final int create_group_name;
        public static final int crm_load_error = 2131689859;
        public static final int customer_create = 2131689864;
        public static final int del_customer = 2131689889;
        public static final int del_draft = 2131689890;
        public static final int del_mail = 2131689892;
        public static final int del_meeting = 2131689893;
        public static final int del_task = 2131689895;
        public static final int del_task_ch = 2131689896;
        public static final int deleting = 2131689901;
        public static final int dialog_select_type = 2131689924;
        public static final int dialog_type_audio = 2131689925;
        public static final int dialog_type_image = 2131689926;
        public static final int dialog_type_text = 2131689927;
        public static final int dialog_type_video = 2131689928;
        public static final int draft = 2131689937;
        public static final int edit_exit_confirm;
        public static final int empty_describe = 2131689957;
        public static final int finish = 2131690000;
        public static final int form_editable = 2131690009;
        public static final int form_uneditable_tips;
        public static final int goback_list_btn = 2131690021;
        public static final int had_finished = 2131690045;
        public static final int had_handle = 2131690046;
        public static final int had_revoke = 2131690047;
        public static final int handling = 2131690048;
        public static final int i_know = 2131690095;
        public static final int im_kick_off = 2131690131;
        public static final int im_recent_sys_title = 2131690147;
        public static final int im_un_install = 2131690166;
        public static final int image_des = 2131690174;
        public static final int is_remove_draft = 2131690226;
        public static final int limit_turn_all_on = 2131690238;
        public static final int limit_turn_at_least_tips = 2131690239;
        public static final int limit_turn_part_on = 2131690241;
        public static final int limit_turn_time_ilegal_tips = 2131690242;
        public static final int loading = 2131690252;
        public static final int loading_msg = 2131690254;
        public static final int loading_pic = 2131690257;
        public static final int login_password_empty;
        public static final int login_password_empty_1 = 2131690295;
        public static final int login_type_cer = 2131690306;
        public static final int login_type_default = 2131690307;
        public static final int login_type_oauth = 2131690308;
        public static final int making_call = 2131690313;
        public static final int map_amap;
        public static final int map_app_not_install = 2131690315;
        public static final int map_baidu;
        public static final int map_qq;
        public static final int mine = 2131690338;
        public static final int mobile_auth_msg = 2131690340;
        public static final int noRecallBack_mail = 2131690410;
        public static final int no_data = 2131690412;
        public static final int no_data_department = 2131690413;
        public static final int no_data_folder;
        public static final int no_data_member;
        public static final int no_data_position = 2131690416;
        public static final int no_network;
        public static final int no_title = 2131690423;
        public static final int node_action = 2131690426;
        public static final int node_limit = 2131690428;
        public static final int node_name = 2131690429;
        public static final int node_type = 2131690430;
        public static final int node_undertaker = 2131690431;
        public static final int nonexecution = 2131690436;
        public static final int not_create_temp_group = 2131690451;
        public static final int notice_content = 2131690488;
        public static final int notice_faile_content = 2131690489;
        public static final int notice_title = 2131690490;
        public static final int notify_colse = 2131690493;
        public static final int notread = 2131690496;
        public static final int oa_agree;
        public static final int oa_app_upgrade_downing_message;
        public static final int oa_app_upgrade_must_tips;
        public static final int oa_app_upgrade_tips;
        public static final int oa_app_upgrade_title;
        public static final int oa_attachment = 2131690512;
        public static final int oa_attachment_not_exist = 2131690513;
        public static final int oa_bg_upload_tips = 2131690514;
        public static final int oa_can_not_use_without_upgrade = 2131690515;
        public static final int oa_cancel;
        public static final int oa_choosemap_title;
        public static final int oa_choosetheme_title;
        public static final int oa_collague_conference = 2131690519;
        public static final int oa_collague_load_net = 2131690520;
        public static final int oa_collague_too_short = 2131690521;
        public static final int oa_colleague_calling_tips = 2131690522;
        public static final int oa_colleague_department = 2131690523;
        public static final int oa_colleague_email = 2131690524;
        public static final int oa_colleague_mobile = 2131690525;
        public static final int oa_colleague_pms = 2131690526;
        public static final int oa_colleague_position = 2131690527;
        public static final int oa_colleague_profile = 2131690528;
        public static final int oa_colleague_real_name = 2131690529;
        public static final int oa_colleague_sms = 2131690530;
        public static final int oa_comment = 2131690531;
        public static final int oa_comment_content_hint = 2131690532;
        public static final int oa_comment_eng = 2131690533;
        public static final int oa_commentdetail = 2131690534;
        public static final int oa_complete = 2131690535;
        public static final int oa_confirm_cancel = 2131690536;
        public static final int oa_confirm_delete;
        public static final int oa_continue = 2131690538;
        public static final int oa_create = 2131690539;
        public static final int oa_create_pms = 2131690540;
        public static final int oa_data_failed;
        public static final int oa_data_load_net;
        public static final int oa_delete;
        public static final int oa_delete_doing = 2131690544;
        public static final int oa_delete_failed = 2131690545;
        public static final int oa_delete_success = 2131690546;
        public static final int oa_delete_tips;
        public static final int oa_disagree;
        public static final int oa_download = 2131690549;
        public static final int oa_download_downing;
        public static final int oa_download_error = 2131690551;
        public static final int oa_download_failed = 2131690552;
        public static final int oa_download_filepath;
        public static final int oa_download_finished;
        public static final int oa_download_success = 2131690555;
        public static final int oa_downloading = 2131690556;
        public static final int oa_edit = 2131690557;
        public static final int oa_edit_confirm_msg = 2131690558;
        public static final int oa_edit_confirm_tips = 2131690559;
        public static final int oa_empty = 2131690560;
        public static final int oa_empty_contact;
        public static final int oa_error_login = 2131690562;
        public static final int oa_error_view_click_to_refresh = 2131690563;
        public static final int oa_error_view_load_error;
        public static final int oa_error_view_load_error_click_to_refresh = 2131690565;
        public static final int oa_error_view_loading;
        public static final int oa_error_view_network_error_click_to_refresh = 2131690567;
        public static final int oa_error_view_no_data;
        public static final int oa_exit;
        public static final int oa_file_no_exist = 2131690570;
        public static final int oa_file_open_failed = 2131690571;
        public static final int oa_forgot_pattern_password = 2131690572;
        public static final int oa_forgot_pattern_switchaccount = 2131690573;
        public static final int oa_forum = 2131690574;
        public static final int oa_forum_eng = 2131690575;
        public static final int oa_gesture_pattern = 2131690576;
        public static final int oa_gps_tipscontent;
        public static final int oa_gps_tipstitle = 2131690578;
        public static final int oa_ikown;
        public static final int oa_input_pattern_password;
        public static final int oa_invalid_params;
        public static final int oa_invalid_selected_file = 2131690582;
        public static final int oa_loader_downloader_doing;
        public static final int oa_loader_downloader_done;
        public static final int oa_loader_downloader_title;
        public static final int oa_loader_uploader_doing;
        public static final int oa_loader_uploader_done;
        public static final int oa_loader_uploader_title;
        public static final int oa_loading;
        public static final int oa_loading_no_more = 2131690590;
        public static final int oa_map_location;
        public static final int oa_map_location_current_fail;
        public static final int oa_map_location_error;
        public static final int oa_map_location_select;
        public static final int oa_message_permission_callphone = 2131690595;
        public static final int oa_message_permission_locaton;
        public static final int oa_message_permission_locaton_store = 2131690597;
        public static final int oa_message_permission_store = 2131690598;
        public static final int oa_message_permission_store_only = 2131690599;
        public static final int oa_message_permission_takephoto;
        public static final int oa_message_permission_takephoto_only = 2131690601;
        public static final int oa_message_permission_takephoto_only2 = 2131690602;
        public static final int oa_message_permission_takephoto_store = 2131690603;
        public static final int oa_modify_pattern = 2131690604;
        public static final int oa_module_active = 2131690605;
        public static final int oa_module_archives = 2131690606;
        public static final int oa_module_cases = 2131690607;
        public static final int oa_module_check_in = 2131690608;
        public static final int oa_module_colleague = 2131690609;
        public static final int oa_module_docs = 2131690610;
        public static final int oa_module_duty = 2131690611;
        public static final int oa_module_email189 = 2131690612;
        public static final int oa_module_fax = 2131690613;
        public static final int oa_module_filecabinet = 2131690614;
        public static final int oa_module_inventory = 2131690615;
        public static final int oa_module_lottery = 2131690616;
        public static final int oa_module_meeting = 2131690617;
        public static final int oa_module_module_lottery = 2131690618;
        public static final int oa_module_notice = 2131690619;
        public static final int oa_module_plan = 2131690620;
        public static final int oa_module_pms = 2131690621;
        public static final int oa_module_project = 2131690622;
        public static final int oa_module_report = 2131690623;
        public static final int oa_module_schedule = 2131690624;
        public static final int oa_module_sms = 2131690625;
        public static final int oa_module_sysmessage = 2131690626;
        public static final int oa_module_system = 2131690627;
        public static final int oa_module_systemlog = 2131690628;
        public static final int oa_module_tasks = 2131690629;
        public static final int oa_module_teleconference = 2131690630;
        public static final int oa_module_visit = 2131690631;
        public static final int oa_module_wages = 2131690632;
        public static final int oa_module_wechat = 2131690633;
        public static final int oa_more = 2131690634;
        public static final int oa_msg = 2131690635;
        public static final int oa_msg_pms = 2131690636;
        public static final int oa_msg_title = 2131690637;
        public static final int oa_msgpms_title = 2131690638;
        public static final int oa_network_error;
        public static final int oa_network_parser_error;
        public static final int oa_news_archive_cancel = 2131690641;
        public static final int oa_news_archive_confirm = 2131690642;
        public static final int oa_news_retract = 2131690643;
        public static final int oa_news_top_cancel = 2131690644;
        public static final int oa_news_top_confirm = 2131690645;
        public static final int oa_no_permission = 2131690646;
        public static final int oa_no_sdcard;
        public static final int oa_nonetwork = 2131690648;
        public static final int oa_nopermission = 2131690649;
        public static final int oa_not_install_module;
        public static final int oa_not_open_file_app;
        public static final int oa_not_save = 2131690652;
        public static final int oa_not_select_pic = 2131690653;
        public static final int oa_ok;
        public static final int oa_open;
        public static final int oa_operate_failed = 2131690656;
        public static final int oa_operation = 2131690657;
        public static final int oa_operation_success = 2131690658;
        public static final int oa_path_invalid = 2131690659;
        public static final int oa_pause = 2131690660;
        public static final int oa_permission_tips;
        public static final int oa_photo_dir;
        public static final int oa_photo_list;
        public static final int oa_photo_max_select;
        public static final int oa_photo_max_select_pic;
        public static final int oa_photo_max_upload;
        public static final int oa_photo_preview_big = 2131690667;
        public static final int oa_preview = 2131690668;
        public static final int oa_push_keep_title = 2131690669;
        public static final int oa_pushmessage = 2131690670;
        public static final int oa_refresh = 2131690671;
        public static final int oa_reply = 2131690672;
        public static final int oa_reply_eng = 2131690673;
        public static final int oa_reply_notnull = 2131690674;
        public static final int oa_reset_colleague_dialogcontent = 2131690675;
        public static final int oa_reset_colleague_record = 2131690676;
        public static final int oa_save = 2131690677;
        public static final int oa_save_failed = 2131690678;
        public static final int oa_save_for_draft = 2131690679;
        public static final int oa_search_hint = 2131690680;
        public static final int oa_select_all;
        public static final int oa_select_endtime_please = 2131690682;
        public static final int oa_select_file;
        public static final int oa_select_file_invalid_tips;
        public static final int oa_select_please;
        public static final int oa_select_starttime_please = 2131690686;
        public static final int oa_select_time_add_end = 2131690687;
        public static final int oa_select_time_date = 2131690688;
        public static final int oa_select_time_section = 2131690689;
        public static final int oa_select_user;
        public static final int oa_select_user_all = 2131690691;
        public static final int oa_select_user_dep = 2131690692;
        public static final int oa_select_user_selected;
        public static final int oa_sent = 2131690694;
        public static final int oa_start = 2131690695;
        public static final int oa_stop = 2131690696;
        public static final int oa_strong_tips = 2131690697;
        public static final int oa_submit_failed = 2131690698;
        public static final int oa_submit_success = 2131690699;
        public static final int oa_synchronize_colleague_failed = 2131690700;
        public static final int oa_task = 2131690701;
        public static final int oa_task_msg = 2131690702;
        public static final int oa_task_no_detail = 2131690703;
        public static final int oa_telconference_not_available = 2131690704;
        public static final int oa_tip_download_later = 2131690705;
        public static final int oa_tip_network_error;
        public static final int oa_tip_wlan_not_working = 2131690707;
        public static final int oa_tips;
        public static final int oa_try_again;
        public static final int oa_user_less_selected = 2131690710;
        public static final int oa_user_not_email = 2131690711;
        public static final int oa_user_selected_tail = 2131690712;
        public static final int oa_user_than_selected;
        public static final int oa_view = 2131690714;
        public static final int ok;
        public static final int other = 2131690731;
        public static final int please_click_and_check = 2131690790;
        public static final int please_input_search;
        public static final int please_input_search_location = 2131690795;
        public static final int pms = 2131690797;
        public static final int process_detail = 2131690833;
        public static final int prompt = 2131690837;
        public static final int punish = 2131690841;
        public static final int quick_add_task = 2131690855;
        public static final int read = 2131690864;
        public static final int read_view_accept = 2131690866;
        public static final int read_view_all = 2131690867;
        public static final int read_view_copy = 2131690868;
        public static final int read_view_join = 2131690869;
        public static final int read_view_main = 2131690870;
        public static final int read_view_principal = 2131690871;
        public static final int read_view_secret = 2131690872;
        public static final int read_view_share = 2131690873;
        public static final int recallBack_mail = 2131690883;
        public static final int receive_person_pms = 2131690884;
        public static final int refresh = 2131690895;
        public static final int reject = 2131690898;
        public static final int savedraft = 2131691203;
        public static final int search = 2131691211;
        public static final int selected_format = 2131691239;
        public static final int send_message_audio_notify;
        public static final int send_message_file_notify;
        public static final int send_message_image_notify;
        public static final int send_message_location_notify;
        public static final int send_message_text_notify;
        public static final int send_message_video_notify;
        public static final int sending = 2131691252;
        public static final int serche_file = 2131691255;
        public static final int service_tel = 2131691259;
        public static final int setting = 2131691263;
        public static final int sign_in = 2131691274;
        public static final int size = 2131691281;
        public static final int sms = 2131691288;
        public static final int speech_assistant = 2131691296;
        public static final int sub_task_num = 2131691313;
        public static final int sub_task_title = 2131691314;
        public static final int submit = 2131691315;
        public static final int subtitle_create_time = 2131691317;
        public static final int sync_colleague = 2131691328;
        public static final int synchronize_data = 2131691329;
        public static final int synchronize_data_msg = 2131691330;
        public static final int task_cannot_show_detail_now = 2131691350;
        public static final int task_complete1 = 2131691351;
        public static final int task_complete_time = 2131691352;
        public static final int task_complete_timeout = 2131691353;
        public static final int task_describe = 2131691355;
        public static final int task_describe_default_value = 2131691356;
        public static final int task_list_no_time = 2131691361;
        public static final int task_list_time = 2131691362;
        public static final int task_not_start = 2131691363;
        public static final int task_not_time = 2131691364;
        public static final int task_on_time = 2131691365;
        public static final int task_severity_timeout = 2131691370;
        public static final int task_state_no_pass = 2131691373;
        public static final int task_timeout = 2131691380;
        public static final int task_un_accept = 2131691382;
        public static final int task_un_check_accept = 2131691383;
        public static final int task_un_execute = 2131691384;
        public static final int team = 2131691387;
        public static final int to_pms = 2131691414;
        public static final int un_sign = 2131691431;
        public static final int unknown_people;
        public static final int wait_handle = 2131691528;
        public static final int wait_task_accept = 2131691529;
        public static final int will_u_create_customer_contactsc = 2131691536;

        private string()
        {
        }

        static 
        {
            cancel = 2131689644;
            create_group_name = 2131689853;
            edit_exit_confirm = 2131689942;
            form_uneditable_tips = 2131690010;
            login_password_empty = 2131690294;
            map_amap = 2131690314;
            map_baidu = 2131690316;
            map_qq = 2131690317;
            no_data_folder = 2131690414;
            no_data_member = 2131690415;
            no_network = 2131690420;
            oa_agree = 2131690507;
            oa_app_upgrade_downing_message = 2131690508;
            oa_app_upgrade_must_tips = 2131690509;
            oa_app_upgrade_tips = 2131690510;
            oa_app_upgrade_title = 2131690511;
            oa_cancel = 2131690516;
            oa_choosemap_title = 2131690517;
            oa_choosetheme_title = 2131690518;
            oa_confirm_delete = 2131690537;
            oa_data_failed = 2131690541;
            oa_data_load_net = 2131690542;
            oa_delete = 2131690543;
            oa_delete_tips = 2131690547;
            oa_disagree = 2131690548;
            oa_download_downing = 2131690550;
            oa_download_filepath = 2131690553;
            oa_download_finished = 2131690554;
            oa_empty_contact = 2131690561;
            oa_error_view_load_error = 2131690564;
            oa_error_view_loading = 2131690566;
            oa_error_view_no_data = 2131690568;
            oa_exit = 2131690569;
            oa_gps_tipscontent = 2131690577;
            oa_ikown = 2131690579;
            oa_input_pattern_password = 2131690580;
            oa_invalid_params = 2131690581;
            oa_loader_downloader_doing = 2131690583;
            oa_loader_downloader_done = 2131690584;
            oa_loader_downloader_title = 2131690585;
            oa_loader_uploader_doing = 2131690586;
            oa_loader_uploader_done = 2131690587;
            oa_loader_uploader_title = 2131690588;
            oa_loading = 2131690589;
            oa_map_location = 2131690591;
            oa_map_location_current_fail = 2131690592;
            oa_map_location_error = 2131690593;
            oa_map_location_select = 2131690594;
            oa_message_permission_locaton = 2131690596;
            oa_message_permission_takephoto = 2131690600;
            oa_network_error = 2131690639;
            oa_network_parser_error = 2131690640;
            oa_no_sdcard = 2131690647;
            oa_not_install_module = 2131690650;
            oa_not_open_file_app = 2131690651;
            oa_ok = 2131690654;
            oa_open = 2131690655;
            oa_permission_tips = 2131690661;
            oa_photo_dir = 2131690662;
            oa_photo_list = 2131690663;
            oa_photo_max_select = 2131690664;
            oa_photo_max_select_pic = 2131690665;
            oa_photo_max_upload = 2131690666;
            oa_select_all = 2131690681;
            oa_select_file = 2131690683;
            oa_select_file_invalid_tips = 2131690684;
            oa_select_please = 2131690685;
            oa_select_user = 2131690690;
            oa_select_user_selected = 2131690693;
            oa_tip_network_error = 2131690706;
            oa_tips = 2131690708;
            oa_try_again = 2131690709;
            oa_user_than_selected = 2131690713;
            ok = 2131690719;
            please_input_search = 2131690794;
            send_message_audio_notify = 2131691246;
            send_message_file_notify = 2131691247;
            send_message_image_notify = 2131691248;
            send_message_location_notify = 2131691249;
            send_message_text_notify = 2131691250;
            send_message_video_notify = 2131691251;
            unknown_people = 2131691439;
        }
    }

    public static final class style {
    private style() {}
    static public final int ActionSheetStyleiOS           = 2131755008;
    static public final int AppBaseTheme                  = 2131755017;
    static public final int BootstrapButtonsTheme         = 2131755185;
    static public final int BootstrapButtonsTheme_Default = 2131755186;
    static public final int BootstrapButtonsTheme_Turquoise = 2131755187;
    static public final int CustomDialog                  = 2131755190;
    static public final int CustomProgressDialog;
    static public final int Notification_ProgressBar      = 2131755205;
    static public final int NumberProgressBar_Default     = 2131755206;
    static public final int OaButton                      = 2131755207;
    static public final int OaButtonBottomButton          = 2131755220;
    static public final int OaButton_Gray                 = 2131755208;
    static public final int OaButton_Green                = 2131755209;
    static public final int OaButton_Green_Black          = 2131755210;
    static public final int OaButton_Green_Blue           = 2131755211;
    static public final int OaButton_HeadLeftButton       = 2131755212;
    static public final int OaButton_HeadLeftButton_Blue  = 2131755213;
    static public final int OaButton_HeadRightButton      = 2131755214;
    static public final int OaButton_HeadRightButton_Black = 2131755215;
    static public final int OaButton_HeadRightButton_Blue = 2131755216;
    static public final int OaButton_Red                  = 2131755217;
    static public final int OaButton_SwitchButton         = 2131755218;
    static public final int OaButton_Text                 = 2131755219;
    static public final int OaDialog                      = 2131755221;
    static public final int OaDialog_Alert                = 2131755222;
    static public final int OaDialog_AlertTitleText       = 2131755223;
    static public final int OaDialog_AlertTitleText_Black = 2131755224;
    static public final int OaDialog_Alert_Black          = 2131755225;
    static public final int OaDialog_ButtonStyle          = 2131755226;
    static public final int OaDialog_ButtonStyle_Black    = 2131755227;
    static public final int OaDialog_MessageText          = 2131755228;
    static public final int OaDialog_MessageText_Black    = 2131755229;
    static public final int OaDialog_QuickComment         = 2131755230;
    static public final int OaDialog_QuickComment_Black   = 2131755231;
    static public final int OaIcon                        = 2131755232;
    static public final int OaList                        = 2131755233;
    static public final int OaListDivider                 = 2131755235;
    static public final int OaListItem                    = 2131755236;
    static public final int OaListItemImage               = 2131755237;
    static public final int OaListItemSubTitle            = 2131755238;
    static public final int OaListItemSubTitle_Black      = 2131755239;
    static public final int OaListItemSubTitle_Time       = 2131755240;
    static public final int OaListItemTitle               = 2131755241;
    static public final int OaListItemTitleb_Black        = 2131755242;
    static public final int OaList_Blue                   = 2131755234;
    static public final int OaText                        = 2131755243;
    static public final int OaText_DetailSubTitle         = 2131755244;
    static public final int OaText_DetailSubTitle_Blue    = 2131755245;
    static public final int OaText_DetailTitle            = 2131755246;
    static public final int OaText_DetailTitle_Blue       = 2131755247;
    static public final int OaText_HeadRightText          = 2131755248;
    static public final int OaText_HeadRightText_Blue     = 2131755249;
    static public final int OaText_HeadRightText_Comment  = 2131755250;
    static public final int OaText_HeadRightText_Comment_Black = 2131755251;
    static public final int OaText_HeadSubTitle           = 2131755252;
    static public final int OaText_HeadTitle              = 2131755253;
    static public final int OaText_HeadTitle_Black        = 2131755254;
    static public final int OaText_HeadTitle_Blue         = 2131755255;
    static public final int OaText_Hint                   = 2131755256;
    static public final int OaText_SlidingTabTip          = 2131755257;
    static public final int OaText_SlidingTabTitle        = 2131755258;
    static public final int OaText_SlidingTabTitle_Blue   = 2131755259;
    static public final int OaText_Subhead                = 2131755260;
    static public final int OaText_Title                  = 2131755261;
    static public final int OaTheme                       = 2131755262;
    static public final int OaTheme_Black;
    static public final int OaTheme_Blue                  = 2131755264;
    static public final int OaTheme_Channel_1003          = 2131755265;
    static public final int OaTheme_Channel_5001          = 2131755266;
    static public final int OaTheme_Channel_5002          = 2131755267;
    static public final int OaTheme_Channel_5003          = 2131755268;
    static public final int OaTheme_Channel_5004          = 2131755269;
    static public final int OaTheme_Channel_5005          = 2131755270;
    static public final int OaTheme_Channel_5006          = 2131755271;
    static public final int OaTheme_Channel_5007          = 2131755272;
    static public final int OaTheme_Channel_5008          = 2131755273;
    static public final int OaTheme_Channel_5009          = 2131755274;
    static public final int OaTheme_Channel_5010          = 2131755275;
    static public final int OaTheme_Channel_5011          = 2131755276;
    static public final int OaTheme_Channel_5012          = 2131755277;
    static public final int OaTheme_Channel_5013          = 2131755278;
    static public final int OaTheme_Channel_5014          = 2131755279;
    static public final int OaTheme_Channel_5015          = 2131755280;
    static public final int OaTheme_Channel_5016          = 2131755281;
    static public final int OaTheme_Channel_5017          = 2131755282;
    static public final int OaTheme_Channel_5018          = 2131755283;
    static public final int OaTheme_Channel_5019          = 2131755284;
    static public final int OaTheme_Channel_5020          = 2131755285;
    static public final int OaTheme_Default;
    static public final int SegmentedItem                 = 2131755389;
    static public final int WidgetProgressBarNormal       = 2131755583;
    static public final int WidgetSeekBarNormal           = 2131755584;
    static public final int WidgetSeekBarNormal_g         = 2131755585;
    static public final int WidgetSeekBarNormal_r         = 2131755586;
    static public final int animation_popwindow_translate_from_top = 2131755592;
    static public final int ctrCheckErrorTitle            = 2131755607;
    static public final int ctrCheckErrorTitle_Blue       = 2131755608;
    static public final int del_comment_popwindow_style   = 2131755610;
    static public final int dep_detail_layout             = 2131755611;
    static public final int dep_detail_line_1             = 2131755612;
    static public final int dep_detail_text_left          = 2131755613;
    static public final int dep_detail_text_right         = 2131755614;
    static public final int detail_line_1                 = 2131755615;
    static public final int dialog_case_step              = 2131755616;
    static public final int history_dialog;
    static public final int list_dialog;
    static public final int list_item_line                = 2131755633;
    static public final int list_style_black              = 2131755634;
    static public final int list_style_gray               = 2131755635;
    static public final int new_item_divider              = 2131755646;
    static public final int oaCheckBox                    = 2131755647;
    static public final int oaCheckBox_Black              = 2131755648;
    static public final int oaListDividerStyle            = 2131755649;
    static public final int oaProgressBarGreen_H          = 2131755650;
    static public final int oaProgressBarStyle            = 2131755651;
    static public final int oaRidioBox                    = 2131755652;
    static public final int oaRidioBox_Black              = 2131755653;
    static public final int oaRidioBox_Blue               = 2131755654;
    static public final int oaSlidingMenuItemBlackStyle   = 2131755655;
    static public final int oaSlidingMenuItemStyleBase    = 2131755656;
    static public final int oaSlidingMenuItemWeiStyle     = 2131755657;
    static public final int task_list_progressbar_g       = 2131755666;
    static public final int task_list_progressbar_r       = 2131755667;
    static public final int video_dialog_transparent      = 2131755684;

    static {
        CustomProgressDialog = 2131755191;
        OaTheme_Black = 2131755263;
        OaTheme_Default = 2131755286;
        history_dialog = 2131755620;
        list_dialog = 2131755632;
    }
    }

    public static final class styleable {
    static public final int   ActionSheets_actionSheetStyle        = 0;
    static public final int   BootstrapButtonStyle_bootstrapButtonStyle = 0;
    static public final int   BootstrapButton_bb_text_alignment    = 9;
    static public final int   BootstrapButtons_bbuttonDanger       = 0;
    static public final int   BootstrapButtons_bbuttonDangerRounded = 1;
    static public final int   BootstrapButtons_bbuttonDefault      = 2;
    static public final int   BootstrapButtons_bbuttonDefaultRounded = 3;
    static public final int   BootstrapButtons_bbuttonInfo         = 4;
    static public final int   BootstrapButtons_bbuttonInfoRounded  = 5;
    static public final int   BootstrapButtons_bbuttonInverse      = 6;
    static public final int   BootstrapButtons_bbuttonInverseRounded = 7;
    static public final int   BootstrapButtons_bbuttonPrimary      = 8;
    static public final int   BootstrapButtons_bbuttonPrimaryRounded = 9;
    static public final int   BootstrapButtons_bbuttonSuccess      = 10;
    static public final int   BootstrapButtons_bbuttonSuccessRounded = 11;
    static public final int   BootstrapButtons_bbuttonWarning      = 12;
    static public final int   BootstrapButtons_bbuttonWarningRounded = 13;
    static public final int   BootstrapCircleThumbnail_android_text = 0;
    static public final int   BootstrapCircleThumbnail_bct_image   = 1;
    static public final int   BootstrapCircleThumbnail_bct_minimal = 2;
    static public final int   BootstrapCircleThumbnail_bct_size    = 3;
    static public final int   BootstrapEditText_android_enabled    = 0;
    static public final int   BootstrapEditText_android_gravity    = 2;
    static public final int   BootstrapEditText_android_hint       = 4;
    static public final int   BootstrapEditText_android_text       = 3;
    static public final int   BootstrapEditText_android_textSize   = 1;
    static public final int   BootstrapEditText_be_roundedCorners  = 5;
    static public final int   BootstrapEditText_be_state           = 6;
    static public final int   BootstrapThumbnail_android_text      = 0;
    static public final int   BootstrapThumbnail_bt_height         = 1;
    static public final int   BootstrapThumbnail_bt_image          = 2;
    static public final int   BootstrapThumbnail_bt_inside_padding = 3;
    static public final int   BootstrapThumbnail_bt_roundedCorners = 4;
    static public final int   BootstrapThumbnail_bt_width          = 5;
    static public final int   CircleButton_cb_color                = 0;
    static public final int   CircleButton_cb_pressed_ring_width   = 1;
    static public final int   CircleFlowIndicator_snap             = 7;
    static public final int   CircleFlowIndicator_spacing          = 8;
    static public final int   FlowLayout_LayoutParams_layout_horizontalSpacing = 0;
    static public final int   FlowLayout_LayoutParams_layout_newLine = 1;
    static public final int   FlowLayout_LayoutParams_layout_verticalSpacing = 2;
    static public final int   FlowLayout_debugDraw                 = 0;
    static public final int   FlowLayout_horizontalSpacing         = 1;
    static public final int   FlowLayout_orientation_flowLayout    = 2;
    static public final int   FlowLayout_verticalSpacing           = 3;
    static public final int   FontAwesomeText_fa_icon              = 0;
    static public final int   NumberProgressBar_numberProgressBarStyle = 1;
    static public final int   OaAlertDialogStyle_alertTitleMinHeight = 0;
    static public final int   OaAlertDialogStyle_alertTitleTextAppearance = 1;
    static public final int   OaAlertDialogStyle_centerMedium      = 8;
    static public final int   OaAlertDialogStyle_dialogButtonBarButtonStyle = 9;
    static public final int   OaAlertDialogStyle_messageTextAppearance = 13;
    static public final int   OaAlertDialogStyle_splitButtonDivider = 16;
    static public final int   OaAlertDialogStyle_titleDivider      = 17;
    static public final int   OaAlertDialogStyle_upLineDivider     = 20;
    static public final int   OaDefault_checkStateIcon             = 1;
    static public final int   OaDefault_ctrCheckErrorBg            = 2;
    static public final int   OaDefault_ctrCheckErrorTextAppearance = 3;
    static public final int   OaDefault_ctrCheckNormalBg           = 4;
    static public final int   OaDefault_detailSubTitleTextAppearance = 5;
    static public final int   OaDefault_detailTagLayBg             = 6;
    static public final int   OaDefault_detailTagLayTextAppearance = 7;
    static public final int   OaDefault_detailTitleTextAppearance  = 8;
    static public final int   OaDefault_headActionTitleBarBg       = 9;
    static public final int   OaDefault_headBg                     = 10;
    static public final int   OaDefault_headDetailBg               = 11;
    static public final int   OaDefault_headHomeBg                 = 12;
    static public final int   OaDefault_headLeftBackSelector       = 13;
    static public final int   OaDefault_headLeftButtonStyle        = 14;
    static public final int   OaDefault_headLeftCloseSelector      = 15;
    static public final int   OaDefault_headLeftMenuSelector       = 16;
    static public final int   OaDefault_headLeftMenuWarningSelector = 17;
    static public final int   OaDefault_headRightAddSelector       = 18;
    static public final int   OaDefault_headRightAlertsSelector    = 19;
    static public final int   OaDefault_headRightButtonStyle       = 20;
    static public final int   OaDefault_headRightCommentEmptyBg    = 21;
    static public final int   OaDefault_headRightCommentTextAppearance = 22;
    static public final int   OaDefault_headRightCommentTextBg     = 23;
    static public final int   OaDefault_headRightMembersSelector   = 24;
    static public final int   OaDefault_headRightMoreSelector       = 25;
    static public final int   OaDefault_headRightPersonalSelector  = 26;
    static public final int   OaDefault_headRightQRCodeSelector    = 27;
    static public final int   OaDefault_headRightSearchSelector    = 28;
    static public final int   OaDefault_headRightSynSelector       = 29;
    static public final int   OaDefault_headRightTelephoneSelector = 30;
    static public final int   OaDefault_headRightTextAppearance    = 31;
    static public final int   OaDefault_headRightUpLoadErrorSelector = 32;
    static public final int   OaDefault_headRightUpLoadingAnimation = 33;
    static public final int   OaDefault_headSubTitleTextAppearance = 34;
    static public final int   OaDefault_headTitleTextAppearance    = 35;
    static public final int   OaDefault_oaAlertDialogBg            = 36;
    static public final int   OaDefault_oaAlertDialogInputItem     = 37;
    static public final int   OaDefault_oaAlertDialogLayout        = 38;
    static public final int   OaDefault_oaAlertDialogListViewLayout = 39;
    static public final int   OaDefault_oaAppTabBarBg              = 40;
    static public final int   OaDefault_oaBottomBg                 = 41;
    static public final int   OaDefault_oaBottomGrayButtonStyle    = 42;
    static public final int   OaDefault_oaBottomGreenButtonSelector = 43;
    static public final int   OaDefault_oaBottomGreenButtonStyle   = 44;
    static public final int   OaDefault_oaBottomRedButtonStyle     = 45;
    static public final int   OaDefault_oaCharTipBg                = 46;
    static public final int   OaDefault_oaCheckBoxButtonDrawable   = 47;
    static public final int   OaDefault_oaCheckBoxButtonStyle      = 48;
    static public final int   OaDefault_oaCheckBoxCanNotSelect     = 49;
    static public final int   OaDefault_oaCheckBoxEmpty            = 50;
    static public final int   OaDefault_oaCheckBoxHadBeenSelected  = 51;
    static public final int   OaDefault_oaCheckBoxSelect           = 52;
    static public final int   OaDefault_oaColleagueTabBarBg        = 53;
    static public final int   OaDefault_oaCommonGreen              = 54;
    static public final int   OaDefault_oaDailogStyle              = 55;
    static public final int   OaDefault_oaDialogQuickCommentStyle  = 56;
    static public final int   OaDefault_oaDividerDefault           = 57;
    static public final int   OaDefault_oaEditSelector             = 58;
    static public final int   OaDefault_oaInvestTabBarBg           = 59;
    static public final int   OaDefault_oaListItemContentTextAppearance = 60;
    static public final int   OaDefault_oaListItemDividerColor     = 61;
    static public final int   OaDefault_oaListItemDividerStyle      = 62;
    static public final int   OaDefault_oaListItemImageStyle       = 63;
    static public final int   OaDefault_oaListItemP1TextAppearance = 64;
    static public final int   OaDefault_oaListItemP2TextAppearance = 65;
    static public final int   OaDefault_oaListItemP3TextAppearance = 66;
    static public final int   OaDefault_oaListItemSelectorDefault  = 67;
    static public final int   OaDefault_oaListItemStyle            = 68;
    static public final int   OaDefault_oaListItemTitleTextAppearance = 69;
    static public final int   OaDefault_oaListStyle                = 70;
    static public final int   OaDefault_oaMainBarTextSelector      = 71;
    static public final int   OaDefault_oaMessageTabBarBg          = 72;
    static public final int   OaDefault_oaNoDataDrawable           = 73;
    static public final int   OaDefault_oaPopMenu                  = 74;
    static public final int   OaDefault_oaPopmenuItem              = 75;
    static public final int   OaDefault_OaSwitchButton             = 0;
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
