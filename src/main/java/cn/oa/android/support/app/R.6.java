package cn.oa.android.support.app;

public final class R {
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


}
