package com.bralevo.lib;

public final class R {

    public static final class anim {
        /**
         * 环形的进度条圆环
         */
        public static final int progress_round = 0x7f050026;

    }

    public static final class array {
        public static final int jazzy_effects = 0x7f0c008b;
    }

    public static final class attr {
        /** 一些设置
         *
         */

        public static final int layoutManager = 0x7f0100d0;

        public static final int reverseLayout = 0x7f0100d2;
        public static final int spanCount = 0x7f0100d1;
        public static final int stackFromEnd = 0x7f0100d3;
        // end

        /** Jazzy View pager
         *
         */
        public static final int style = 0x7f0100a1;
        public static final int fadeEnabled1 = 0x7f0100a2;
        public static final int outlineEnabled = 0x7f0100a3;
        public static final int outlineColor = 0x7f0100a4;
        // end

        /**
         * pulltorefresh 自定义属性
         */
        public static final int ptrRefreshableViewBackground = 0x7f0100bd;
        public static final int ptrHeaderBackground = 0x7f0100be;
        public static final int ptrHeaderTextColor = 0x7f0100bf;
        public static final int ptrHeaderSubTextColor = 0x7f0100c0;
        public static final int ptrMode = 0x7f0100c1;
        public static final int ptrShowIndicator = 0x7f0100c2;
        public static final int ptrDrawable = 0x7f0100c3;
        public static final int ptrDrawableStart = 0x7f0100c4;
        public static final int ptrDrawableEnd = 0x7f0100c5;
        public static final int ptrOverScroll = 0x7f0100c6;
        public static final int ptrHeaderTextAppearance = 0x7f0100c7;
        public static final int ptrSubHeaderTextAppearance = 0x7f0100c8;
        public static final int ptrAnimationStyle = 0x7f0100c9;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f0100ca;
        public static final int ptrListViewExtrasEnabled = 0x7f0100cb;
        public static final int ptrRotateDrawableWhilePulling = 0x7f0100cc;
        public static final int ptrAdapterViewBackground = 0x7f0100cd;
        public static final int ptrDrawableTop = 0x7f0100ce;
        public static final int ptrDrawableBottom = 0x7f0100cf;

        /**
         * 轮播图属性
         */
        public static final int canLoop = 0x7f010051;

        /**
         * SVG属性
         */
        public static final int shape = 0x7f010080;
        public static final int svg_raw_resource = 0x7f010081;


        /**
         * 圆形边框控件属性
         *
         */
        public static final int border_width = 0x7f01003c;
        public static final int border_color = 0x7f01003d;

        /**
         * Xrefreshview
         *
         */
        public static final int isWidthMatchParent = 0x7f0101dd;
        public static final int isHeightMatchParent = 0x7f0101dc;
        public static final int autoRefresh = 0x7f0101de;
        public static final int autoLoadMore = 0x7f0101df;
    }

    public static final class styleable {
        public static final int[] JazzyViewPager = {
                R.attr.style,R.attr.fadeEnabled1,R.attr.outlineEnabled,
                R.attr.outlineColor,
                // fadeJazzEnabled
                0x7f0100a5
        };

        public static final int RecyclerView_android_orientation = 0x0;


        public static final int[] RecyclerView = {
                0x010100c4, R.attr.layoutManager, R.attr.spanCount,
                R.attr.reverseLayout, R.attr.stackFromEnd
        };
        //设置起始属性
           public static final int JazzyViewPager_style = 0;
        public static final int JazzyViewPager_fadeEnabled1 = 1;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_fadeJazzEnabled = 4;
        /**
         * pulltorefresh 属性
         */
        public static final int[] PullToRefresh = { R.attr.ptrRefreshableViewBackground,
                R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor,
                R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable,
                R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll,
                R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance,
                R.attr.ptrAnimationStyle, R.attr.ptrScrollingWhileRefreshingEnabled,
                R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling,
                R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom };

        // 自定义属性
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int CustomShapeImageView_shape = 0;
        public static final int CustomShapeImageView_svg_raw_resource = 1;
        public static final int[] CustomShapeImageView = { R.attr.shape,
                R.attr.svg_raw_resource };
        public static final int ConvenientBanner_canLoop = 0;
        public static final int[] ConvenientBanner = { R.attr.canLoop };
        /**
         * Attributes that can be used with a CircleImageView. <br>
         * <br>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #CircleImageView_border_width}
         * </td>
         * <td>Defines the width of the border around the circle.</td>
         * </tr>
         * <tr>
         * <td>{@link #CircleImageView_border_color}
         * </td>
         * <td>Defines the color of the border around the circle.</td>
         * </tr>
         * </table>
         *
         * @see #CircleImageView_border_width
         * @see #CircleImageView_border_color
         */
        public static final int[] CircleImageView = { R.attr.border_width,
                R.attr.border_color };
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;

        /**
         * Xrefreshview
         */
        public static final int[] XRefreshView = { R.attr.isHeightMatchParent,
                R.attr.isWidthMatchParent, R.attr.autoRefresh, R.attr.autoLoadMore };
        public static final int XRefreshView_isHeightMatchParent = 0;
        public static final int XRefreshView_isWidthMatchParent = 1;
        public static final int XRefreshView_autoRefresh = 2;
        public static final int XRefreshView_autoLoadMore = 3;
    }

    public static final class color {
        public static final int gray_85 = 0x7f0d008c;
        public static final int gray_A3 = 0x7f0d008f;
        public static final int main_orange = 0x7f0d00b0;
        /**
         * 默认蓝色
         */
        public static final int holo_blue = 0x7f0d00a3;
        /**
         * red
         */
        public static final int main_red = 0x7f0d00b1;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 0x7f080061;
        public static final int header_footer_top_bottom_padding = 0x7f080062;
        public static final int indicator_corner_radius = 0x7f080064;
        public static final int indicator_internal_padding = 0x7f080065;
        public static final int indicator_right_padding = 0x7f080066;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080067;
    }

    public static final class drawable {
        public static final int ic_default_adimage = 0x7f0200f5;
        public static final int ic_back_normal = 0x7f0200e8;
        public static final int ic_back_pressed = 0x7f0200e9;
        // 返回按钮
     public static final int back = 0x7f02003e;
        public static final int ic_page_indicator = 0x7f0200fb;
        public static final int ic_page_indicator_focused = 0x7f0200fc;
        // 圆点
        public static final int page_indicator_select = 0x7f02017d;
        public static final int page_indicator_unselect = 0x7f02017e;

        // pulltorefresh img
        public static final int default_ptr_flip = 0x7f0200b5;
        public static final int default_ptr_rotate = 0x7f0200b6;

        // progress
        public static final int progress_1 = 0x7f02018f;
        public static final int progress_2 = 0x7f020190;
        public static final int progress_3 = 0x7f020191;
        public static final int progress_4 = 0x7f020192;
        public static final int progress_5 = 0x7f020193;
        public static final int progress_6 = 0x7f020194;
        public static final int progress_7 = 0x7f020195;
        public static final int progress_8 = 0x7f020196;

        public static final int indicator_arrow = 0x7f020111;

        public static final int indicator_bg_bottom = 0x7f020112;

        public static final int indicator_bg_top = 0x7f020113;
        public static final int home_product_default = 0x7f0200e2;
        // 标题栏 背景图
        public static final int title_bar_bg = 0x7f020204;

        // 刷新自定义
        public static final int xrefresh_ok = 0x7f020218;
        //刷新 箭头
        public static final int xrefreshview_arrow = 0x7f020219;
    }

    public static final class id {

        public static final int cb_item_tag = 0x7f0e0009;
        /**
         * recycleView
         */
        public static final int item_touch_helper_previous_elevation = 0x7f0e0014;

        /**
         * circle 圆形
         */
        public static final int circle = 0x7f0e0043;
        public static final int stack = 0x7f0e004e;
        public static final int standard = 0x7f0e004f;
        /**
         * svg 方式
         */
        public static final int svg = 0x7f0e0045;
        /**
         * JazzyView
         *      */
        public static final int accordion = 0x7f0e0047;
        public static final int cubein = 0x7f0e0048;
        public static final int cubeout = 0x7f0e0049;
        public static final int fliphorizontal = 0x7f0e004a;
        public static final int flipvertical = 0x7f0e004b;
        public static final int rotatedown = 0x7f0e004c;
        public static final int rotateup = 0x7f0e004d;
        // rectangle 矩形
        public static final int rectangle = 0x7f0e0044;
        public static final int tablet = 0x7f0e0050;

        public static final int zoomin = 0x7f0e0051;
        public static final int zoomout = 0x7f0e0052;

        public static final int base_title = 0x7f0e00c2;

        public static final int right_text = 0x7f0e039d;
        public static final int webview = 0x7f0e001f;
        public static final int gridview = 0x7f0e0012;
        public static final int xrefreshview_header_hint_textview = 0x7f0e039e;
        public static final int listview = 0x7f0e0015;
        public static final int scrollview = 0x7f0e001a;

        public static final int fl_inner = 0x7f0e0353;
        public static final int pull_to_refresh_image = 0x7f0e0354;
        public static final int pull_to_refresh_progress = 0x7f0e0355;
        public static final int pull_to_refresh_text = 0x7f0e0356;
        public static final int pull_to_refresh_sub_text = 0x7f0e0357;

        /**
         * tittle bar
         */
        public static final int title_bar = 0x7f0e00c0;
        /**
         * 左边图标
         */
        public static final int left_images = 0x7f0e0399;
        /**
         * 轮播图
         */
        public static final int adv_pager = 0x7f0e01d2;
        /**
         * 圆点的容器
         */
        public static final int viewGroup = 0x7f0e01d3;
        /**
         * 广告的容器 上
         */
        public static final int ad_rl = 0x7f0e01d1;
        public static final int left_close_button = 0x7f0e0146;
        /**
         * 右边按钮
         */
        public static final int right_title = 0x7f0e0147;

        public static final int id_tv_loadingmsg = 0x7f0e0230;

        // cycleview 圆点切换
        public static final int cbLoopViewPager = 0x7f0e029d;
        public static final int loPageTurningPoint = 0x7f0e029e;

        // Xrefresh view
        public static final int xrefreshview_header_text = 0x7f0e0398;
        public static final int xrefreshview_footer_content = 0x7f0e0394;
        public static final int xrefreshview_footer_progressbar = 0x7f0e0395;
        public static final int xrefreshview_footer_hint_textview = 0x7f0e0396;
        public static final int xrefreshview_footer_click_textview = 0x7f0e0397;

        public static final int xrefreshview_header_time = 0x7f0e039f;
        public static final int xrefreshview_header_progressbar = 0x7f0e039b;
        public static final int xrefreshview_header_ok = 0x7f0e039c;
        public static final int xrefreshview_header_arrow = 0x7f0e039a;



        public static final int loadingImageView = 0x7f0e022f;
        public static final int left_button = 0x7f0e00c1;

    }

    public static final class layout {
        public static final int activity_nts_basetitle = 0x7f040034;

             public static final int jazzyviewpager = 0x7f0400a0;
        public static final int pull_to_refresh_header_horizontal = 0x7f0400cc;
        public static final int pull_to_refresh_header_vertical = 0x7f0400cd;
        // 广告视图
        public static final int ad_cycle_view = 0x7f04004d;

        /**
         * 自定义加载框
         */
        public static final int customprogressdialog = 0x7f040066;

        public static final int xrefreshview_footer = 0x7f0400e9;
        public static final int xrefreshview_header = 0x7f0400ea;

        /**
         * viewpager的基本布局
         */
        public static final int include_viewpager = 0x7f040092;

    }

    public static final class string {
        /**
         * 广告连接关键字
         */
        public static final int ad_url = 0x7f07002c;
        /**
         * 加密后的密钥
         */
        public static final int app_key = 0x7f070032;
        public static final int app_name = 0x7f070033;
        /**
         * 回跳的数据ID
         */
        public static final int appid = 0x7f070035;
        /**
         * 3des密钥
         */
        public static final int des_id = 0x7f070057;
        /**
         * 3des密钥
         */
        public static final int des_key = 0x7f070058;
        public static final int diy1 = 0x7f07005a;
        public static final int diy2 = 0x7f07005b;
        public static final int diy3 = 0x7f07005c;
        // 主界面地址
        public static final int home_url = 0x7f07006c;
        /**
         * 主界面密码
         */
        public static final int main_manager_key = 0x7f07007e;
        /**
         * 包id
         */
        public static final int packageid = 0x7f07008d;
        public static final int pull_to_refresh_pull_label = 0x7f070097;
        public static final int pull_to_refresh_refreshing_label = 0x7f070098;
        public static final int pull_to_refresh_release_label = 0x7f070099;

        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070094;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070095;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f070096;

        /**
         * xrefreshview
         */
        public static final int xrefreshview_footer_hint_click = 0x7f0700ec;
        public static final int xrefreshview_footer_hint_complete = 0x7f0700ed;
        public static final int xrefreshview_footer_hint_fail = 0x7f0700ee;
        public static final int xrefreshview_footer_hint_normal = 0x7f0700ef;
        public static final int xrefreshview_footer_hint_ready = 0x7f0700f0;
        public static final int xrefreshview_footer_hint_release = 0x7f0700f1;

        public static final int xrefreshview_header_hint_loaded = 0x7f0700f2;
        public static final int xrefreshview_header_hint_loaded_fail = 0x7f0700f3;
        public static final int xrefreshview_header_hint_loading = 0x7f0700f4;
        public static final int xrefreshview_header_hint_normal = 0x7f0700f5;
        public static final int xrefreshview_header_hint_ready = 0x7f0700f6;
        public static final int xrefreshview_header_hint_refreshing = 0x7f0700f7;
        public static final int xrefreshview_header_last_time = 0x7f0700f8;
        public static final int xrefreshview_never_refresh = 0x7f0700f9;
        public static final int xrefreshview_refresh_days_ago = 0x7f0700fa;
        public static final int xrefreshview_refresh_hours_ago = 0x7f0700fb;
        public static final int xrefreshview_refresh_justnow = 0x7f0700fc;
        public static final int xrefreshview_refresh_minutes_ago = 0x7f0700fd;

    }

    public static final class style {
        public static final int DialogStyle = 0x7f0900df;

   public static final int dialogAnim = 0x7f0901a2;
        public static final int divider_horizontal = 0x7f0901a3;
        public static final int divider_vertical = 0x7f0901a4;


        public static final int CustomDialog = 0x7f0900cf;
        public static final int CustomProgressDialog = 0x7f0900d0;

    }
}
