/*
 * Holds named int constants for string entries. All of them are compile-time constants that javac
 * inlines into reading classes, so a changed value takes effect there only after those classes are
 * recompiled. The two runs each ascend, and together they cover 2131689758 through 2131689784
 * exactly once each.
 */
package app.resources;

public final class StringIds {
    /**
     * The first run holds 2131689776 through 2131689784 except 2131689779, which
     * abc_searchview_description_search takes in the second run.
     */
    public static final int abc_search_hint = 2131689776;
    public static final int abc_searchview_description_clear = 2131689777;
    public static final int abc_searchview_description_query = 2131689778;
    public static final int abc_searchview_description_submit = 2131689780;
    public static final int abc_searchview_description_voice = 2131689781;
    public static final int abc_shareactionprovider_share_with = 2131689782;
    public static final int abc_shareactionprovider_share_with_application = 2131689783;
    public static final int abc_toolbar_collapse_description = 2131689784;
    /**
     * The second run restarts lower, at 2131689758, and runs unbroken to 2131689775 before its
     * single 2131689779 entry.
     */
    public static final int abc_action_bar_home_description = 2131689758;
    public static final int abc_action_bar_up_description = 2131689759;
    public static final int abc_action_menu_overflow_description = 2131689760;
    public static final int abc_action_mode_done = 2131689761;
    public static final int abc_activity_chooser_view_see_all = 2131689762;
    public static final int abc_activitychooserview_choose_application = 2131689763;
    public static final int abc_capital_off = 2131689764;
    public static final int abc_capital_on = 2131689765;
    public static final int abc_menu_alt_shortcut_label = 2131689766;
    public static final int abc_menu_ctrl_shortcut_label = 2131689767;
    public static final int abc_menu_delete_shortcut_label = 2131689768;
    public static final int abc_menu_enter_shortcut_label = 2131689769;
    public static final int abc_menu_function_shortcut_label = 2131689770;
    public static final int abc_menu_meta_shortcut_label = 2131689771;
    public static final int abc_menu_shift_shortcut_label = 2131689772;
    public static final int abc_menu_space_shortcut_label = 2131689773;
    public static final int abc_menu_sym_shortcut_label = 2131689774;
    public static final int abc_prepend_shortcut_label = 2131689775;
    public static final int abc_searchview_description_search = 2131689779;
    /**
     * The last two values, 2131689919 and 2131689951, lie well above the contiguous block and are
     * the only ones outside it.
     */
    public static final int search_menu_title = 2131689919;
    public static final int status_bar_notification_info_overflow = 2131689951;
}
