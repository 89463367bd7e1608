package android.support.v7.recyclerview;

public final class R
{
    public static final class dimen
    {
        public static final int compat_button_inset_horizontal_material = 2131165263;
        public static final int compat_button_inset_vertical_material = 2131165264;
        public static final int compat_button_padding_horizontal_material = 2131165265;
        public static final int compat_button_padding_vertical_material = 2131165266;
        public static final int compat_control_corner_material = 2131165267;
        public static final int fastscroll_default_thickness = 2131165309;
        public static final int fastscroll_margin = 2131165310;
        public static final int fastscroll_minimum_range = 2131165311;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165319;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165320;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165321;
        public static final int notification_action_icon_size = 2131165324;
        public static final int notification_action_text_size = 2131165325;
        public static final int notification_big_circle_margin = 2131165326;
        public static final int notification_content_margin_start = 2131165327;
        public static final int notification_large_icon_height = 2131165328;
        public static final int notification_large_icon_width = 2131165329;
        public static final int notification_main_column_padding_top = 2131165330;
        public static final int notification_media_narrow_margin = 2131165331;
        public static final int notification_right_icon_size = 2131165332;
        public static final int notification_right_side_padding_top = 2131165333;
        public static final int notification_small_icon_background_padding = 2131165334;
        public static final int notification_small_icon_size_as_large = 2131165335;
        public static final int notification_subtext_size = 2131165336;
        public static final int notification_top_pad = 2131165337;
        public static final int notification_top_pad_large_text = 2131165338;
    }
    
    public static final class id
    {
        public static final int action_container = 2131296291;
        public static final int action_divider = 2131296293;
        public static final int action_image = 2131296294;
        public static final int action_text = 2131296300;
        public static final int actions = 2131296301;
        public static final int async = 2131296307;
        public static final int blocking = 2131296312;
        public static final int bottom = 2131296313;
        public static final int chronometer = 2131296333;
        public static final int end = 2131296357;
        public static final int forever = 2131296371;
        public static final int icon = 2131296380;
        public static final int icon_group = 2131296382;
        public static final int info = 2131296385;
        public static final int italic = 2131296387;
        public static final int item_touch_helper_previous_elevation = 2131296391;
        public static final int left = 2131296393;
        public static final int line1 = 2131296394;
        public static final int line3 = 2131296395;
        public static final int none = 2131296433;
        public static final int normal = 2131296434;
        public static final int notification_background = 2131296435;
        public static final int notification_main_column = 2131296436;
        public static final int notification_main_column_container = 2131296437;
        public static final int right = 2131296465;
        public static final int right_icon = 2131296466;
        public static final int right_side = 2131296467;
        public static final int start = 2131296527;
        public static final int tag_transition_group = 2131296535;
        public static final int text = 2131296536;
        public static final int text2 = 2131296537;
        public static final int time = 2131296543;
        public static final int title = 2131296544;
        public static final int top = 2131296547;
    }
    
    public static final class styleable
    {
        public static final int[] CoordinatorLayout = new int[] { 2130968798, 2130968978 };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int[] CoordinatorLayout_Layout = new int[] { 16842931, 2130968802, 2130968803, 2130968804, 2130968848, 2130968860, 2130968861 };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamily = new int[] { 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130968758, 2130968766, 2130968767 };
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] RecyclerView = new int[] { 16842948, 16842993, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968800, 2130968942, 2130968967, 2130968973 };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
