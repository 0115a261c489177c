package com.bralevo.push;

public final class R {
    public static final class anim {
        public static final int progress_round = 2131034150;
    }

    public static final class array {
        public static final int jazzy_effects = 2131493003;
    }

    public static final class attr {
        public static final int autoLoadMore = 2130772447;
        public static final int autoRefresh = 2130772446;
        public static final int border_color = 2130772029;
        public static final int border_width = 2130772028;
        public static final int canLoop = 2130772049;
        public static final int fadeEnabled1 = 2130772130;
        public static final int isHeightMatchParent = 2130772444;
        public static final int isWidthMatchParent = 2130772445;
        public static final int layoutManager = 2130772176;
        public static final int outlineColor = 2130772132;
        public static final int outlineEnabled = 2130772131;
        public static final int ptrAdapterViewBackground = 2130772173;
        public static final int ptrAnimationStyle = 2130772169;
        public static final int ptrDrawable = 2130772163;
        public static final int ptrDrawableBottom = 2130772175;
        public static final int ptrDrawableEnd = 2130772165;
        public static final int ptrDrawableStart = 2130772164;
        public static final int ptrDrawableTop = 2130772174;
        public static final int ptrHeaderBackground = 2130772158;
        public static final int ptrHeaderSubTextColor = 2130772160;
        public static final int ptrHeaderTextAppearance = 2130772167;
        public static final int ptrHeaderTextColor = 2130772159;
        public static final int ptrListViewExtrasEnabled = 2130772171;
        public static final int ptrMode = 2130772161;
        public static final int ptrOverScroll = 2130772166;
        public static final int ptrRefreshableViewBackground = 2130772157;
        public static final int ptrRotateDrawableWhilePulling = 2130772172;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772170;
        public static final int ptrShowIndicator = 2130772162;
        public static final int ptrSubHeaderTextAppearance = 2130772168;
        public static final int reverseLayout = 2130772178;
        public static final int shape = 2130772096;
        public static final int spanCount = 2130772177;
        public static final int stackFromEnd = 2130772179;
        public static final int style = 2130772129;
        public static final int svg_raw_resource = 2130772097;
    }

    public static final class color {
        public static final int gray_85 = 2131558540;
        public static final int gray_A3 = 2131558543;
        public static final int holo_blue = 2131558563;
        public static final int main_orange = 2131558576;
        public static final int main_red = 2131558577;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230744;
        public static final int activity_vertical_margin = 2131230793;
        public static final int header_footer_left_right_padding = 2131230817;
        public static final int header_footer_top_bottom_padding = 2131230818;
        public static final int indicator_corner_radius = 2131230820;
        public static final int indicator_internal_padding = 2131230821;
        public static final int indicator_right_padding = 2131230822;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230823;
    }

    public static final class drawable {
        public static final int back = 2130837566;
        public static final int bpush_gray_logo = 2130837588;
        public static final int bpush_list_item_bg = 2130837589;
        public static final int bpush_message_prompt = 2130837590;
        public static final int bpush_return_btn = 2130837591;
        public static final int bpush_top_bg = 2130837592;
        public static final int default_ptr_flip = 2130837685;
        public static final int default_ptr_rotate = 2130837686;
        public static final int home_product_default = 2130837730;
        public static final int ic_back_normal = 2130837736;
        public static final int ic_back_pressed = 2130837737;
        public static final int ic_default_adimage = 2130837749;
        public static final int ic_page_indicator = 2130837755;
        public static final int ic_page_indicator_focused = 2130837756;
        public static final int indicator_arrow = 2130837777;
        public static final int indicator_bg_bottom = 2130837778;
        public static final int indicator_bg_top = 2130837779;
        public static final int page_indicator_select = 2130837885;
        public static final int page_indicator_unselect = 2130837886;
        public static final int progress_1 = 2130837903;
        public static final int progress_2 = 2130837904;
        public static final int progress_3 = 2130837905;
        public static final int progress_4 = 2130837906;
        public static final int progress_5 = 2130837907;
        public static final int progress_6 = 2130837908;
        public static final int progress_7 = 2130837909;
        public static final int progress_8 = 2130837910;
        public static final int simple_notification_icon = 2130838001;
        public static final int tips_new = 2130838019;
        public static final int title_bar_bg = 2130838020;
        public static final int xrefresh_ok = 2130838040;
        public static final int xrefreshview_arrow = 2130838041;
    }

    public static final class id {
        public static final int accordion = 2131624007;
        public static final int ad_rl = 2131624401;
        public static final int adv_pager = 2131624402;
        public static final int base_title = 2131624130;
        public static final int bpush_download_icon = 2131624411;
        public static final int bpush_download_progress = 2131624415;
        public static final int bpush_media_list_from_text = 2131624421;
        public static final int bpush_media_list_img = 2131624419;
        public static final int bpush_media_list_return_btn = 2131624416;
        public static final int bpush_media_list_time_text = 2131624422;
        public static final int bpush_media_list_title = 2131624420;
        public static final int bpush_media_none_layout = 2131624417;
        public static final int bpush_progress_percent = 2131624412;
        public static final int bpush_progress_text = 2131624414;
        public static final int bpush_progress_title = 2131624413;
        public static final int bpush_type_listview = 2131624418;
        public static final int cbLoopViewPager = 2131624605;
        public static final int cb_item_tag = 2131623945;
        public static final int circle = 2131624003;
        public static final int content;
        public static final int cubein = 2131624008;
        public static final int cubeout = 2131624009;
        public static final int des;
        public static final int fl_inner = 2131624787;
        public static final int fliphorizontal = 2131624010;
        public static final int flipvertical = 2131624011;
        public static final int gridview = 2131623954;
        public static final int id_tv_loadingmsg = 2131624496;
        public static final int isReadIcon;
        public static final int item_touch_helper_previous_elevation = 2131623956;
        public static final int left_button = 2131624129;
        public static final int left_close_button = 2131624262;
        public static final int left_images = 2131624857;
        public static final int listview = 2131623957;
        public static final int loPageTurningPoint = 2131624606;
        public static final int loadingImageView = 2131624495;
        public static final int notification_icon = 2131624757;
        public static final int notification_text = 2131624759;
        public static final int notification_time = 2131624760;
        public static final int notification_title = 2131624758;
        public static final int pull_to_refresh_image = 2131624788;
        public static final int pull_to_refresh_progress = 2131624789;
        public static final int pull_to_refresh_sub_text = 2131624791;
        public static final int pull_to_refresh_text = 2131624790;
        public static final int pushMsgList;
        public static final int rectangle = 2131624004;
        public static final int right_text = 2131624861;
        public static final int right_title = 2131624263;
        public static final int rotatedown = 2131624012;
        public static final int rotateup = 2131624013;
        public static final int scrollview = 2131623962;
        public static final int stack = 2131624014;
        public static final int standard = 2131624015;
        public static final int svg = 2131624005;
        public static final int tablet = 2131624016;
        public static final int time;
        public static final int title;
        public static final int title_bar = 2131624128;
        public static final int viewGroup = 2131624403;
        public static final int webview = 2131623967;
        public static final int xrefreshview_footer_click_textview = 2131624855;
        public static final int xrefreshview_footer_content = 2131624852;
        public static final int xrefreshview_footer_hint_textview = 2131624854;
        public static final int xrefreshview_footer_progressbar = 2131624853;
        public static final int xrefreshview_header_arrow = 2131624858;
        public static final int xrefreshview_header_hint_textview = 2131624862;
        public static final int xrefreshview_header_ok = 2131624860;
        public static final int xrefreshview_header_progressbar = 2131624859;
        public static final int xrefreshview_header_text = 2131624856;
        public static final int xrefreshview_header_time = 2131624863;
        public static final int zoomin = 2131624017;
        public static final int zoomout = 2131624018;

        static {
            content = 2131624792;
            des = 2131624794;
            isReadIcon = 2131624793;
            pushMsgList = 2131624323;
            time = 2131624476;
            title = 2131624060;
        }
    }

    public static final class layout {
        public static final int activity_nts_basetitle = 2130968628;
        public static final int activity_push_msg_list;
        public static final int ad_cycle_view = 2130968653;
        public static final int bpush_download_progress = 2130968656;
        public static final int bpush_media_list = 2130968657;
        public static final int bpush_media_list_item = 2130968658;
        public static final int customprogressdialog = 2130968678;
        public static final int include_viewpager = 2130968722;
        public static final int jazzyviewpager = 2130968736;
        public static final int notification_custom_builder = 2130968764;
        public static final int pull_to_refresh_header_horizontal = 2130968780;
        public static final int pull_to_refresh_header_vertical = 2130968781;
        public static final int push_detail;
        public static final int push_msg_item;
        public static final int xrefreshview_footer = 2130968809;
        public static final int xrefreshview_header = 2130968810;

        static {
            activity_push_msg_list = 2130968634;
            push_detail = 2130968782;
            push_msg_item = 2130968783;
        }
    }

    public static final class string {
        public static final int ad_url = 2131165228;
        public static final int app_key = 2131165234;
        public static final int app_name = 2131165235;
        public static final int appid = 2131165237;
        public static final int des_id = 2131165271;
        public static final int des_key = 2131165272;
        public static final int diy1 = 2131165274;
        public static final int diy2 = 2131165275;
        public static final int diy3 = 2131165276;
        public static final int home_url = 2131165292;
        public static final int main_manager_key = 2131165310;
        public static final int packageid = 2131165325;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165332;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165333;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165334;
        public static final int pull_to_refresh_pull_label = 2131165335;
        public static final int pull_to_refresh_refreshing_label = 2131165336;
        public static final int pull_to_refresh_release_label = 2131165337;
        public static final int xrefreshview_footer_hint_click = 2131165420;
        public static final int xrefreshview_footer_hint_complete = 2131165421;
        public static final int xrefreshview_footer_hint_fail = 2131165422;
        public static final int xrefreshview_footer_hint_normal = 2131165423;
        public static final int xrefreshview_footer_hint_ready = 2131165424;
        public static final int xrefreshview_footer_hint_release = 2131165425;
        public static final int xrefreshview_header_hint_loaded = 2131165426;
        public static final int xrefreshview_header_hint_loaded_fail = 2131165427;
        public static final int xrefreshview_header_hint_loading = 2131165428;
        public static final int xrefreshview_header_hint_normal = 2131165429;
        public static final int xrefreshview_header_hint_ready = 2131165430;
        public static final int xrefreshview_header_hint_refreshing = 2131165431;
        public static final int xrefreshview_header_last_time = 2131165432;
        public static final int xrefreshview_never_refresh = 2131165433;
        public static final int xrefreshview_refresh_days_ago = 2131165434;
        public static final int xrefreshview_refresh_hours_ago = 2131165435;
        public static final int xrefreshview_refresh_justnow = 2131165436;
        public static final int xrefreshview_refresh_minutes_ago = 2131165437;
    }

    public static final class style {
        public static final int CustomDialog = 2131296463;
        public static final int CustomProgressDialog = 2131296464;
        public static final int DialogStyle = 2131296479;
        public static final int dialogAnim = 2131296674;
        public static final int divider_horizontal = 2131296675;
        public static final int divider_vertical = 2131296676;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {2130772028, 2130772029};
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] ConvenientBanner = {2130772049};
        public static final int ConvenientBanner_canLoop = 0;
        public static final int[] CustomShapeImageView = {2130772096, 2130772097};
        public static final int CustomShapeImageView_shape = 0;
        public static final int CustomShapeImageView_svg_raw_resource = 1;
        public static final int[] JazzyViewPager = {2130772129, 2130772130, 2130772131, 2130772132, 2130772133};
        public static final int JazzyViewPager_fadeEnabled1 = 1;
        public static final int JazzyViewPager_fadeJazzEnabled = 4;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 0;
        public static final int[] PullToRefresh = {2130772157, 2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168, 2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175};
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] RecyclerView = {16842948, 2130772176, 2130772177, 2130772178, 2130772179};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] XRefreshView = {2130772444, 2130772445, 2130772446, 2130772447};
        public static final int XRefreshView_autoLoadMore = 3;
        public static final int XRefreshView_autoRefresh = 2;
        public static final int XRefreshView_isHeightMatchParent = 0;
        public static final int XRefreshView_isWidthMatchParent = 1;
    }
}
