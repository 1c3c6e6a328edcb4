/*
 * Holds int resource ids for string arrays as static fields that other code reads by name; the
 * class has no methods.
 */
package com.drateto.function;

/**
 * Resource ids of string arrays.
 */
public final class ResourceIds {

    static {
        // These fields get their values here rather than in their declarations. A blank static
        // final must be assigned exactly once in a static initializer, and since these are not
        // compile-time constants they cannot serve as switch case labels, unlike the fields
        // initialized where they are declared.
        report_content = 2130903079;
        sort_content = 2130903080;
        chat_together_open = 2130903052;
        chat_together_close = 2130903051;
        frequency_text = 2130903062;
        function_mode = 2130903063;
        function_mode1 = 2130903064;
        chat_public_more = 2130903049;
        chat_function = 2130903043;
        chat_function1 = 2130903044;
        chatlist_tab = 2130903053;
        chat_offical_more_close = 2130903045;
        chat_offical_more_open = 2130903046;
        chat_private_close = 2130903047;
        chat_private_open = 2130903048;
        chat_recommend = 2130903050;
    }

    /**
     * Fields initialized at their declaration are compile-time constants, so the compiler copies
     * their values into the code that reads them.
     */
    public static final int charge_code = 2130903041;
    public static final int charge_name = 2130903042;
    /**
     * Its value is set in the static block above, and reading it first triggers initialization of
     * this class.
     */
    public static final int chat_function;
    public static final int chat_function1;
    public static final int chat_offical_more_close;
    public static final int chat_offical_more_open;
    public static final int chat_private_close;
    public static final int chat_private_open;
    public static final int chat_public_more;
    public static final int chat_recommend;
    public static final int chat_together_close;
    public static final int chat_together_open;
    public static final int chatlist_tab;
    public static final int demo_more_close = 2130903057;
    public static final int demo_more_open = 2130903058;
    public static final int frequency_name = 2130903061;
    public static final int frequency_text;
    public static final int function_mode;
    public static final int function_mode1;
    public static final int ira_chart_tsize_stock = 2130903066;
    public static final int market_emg_tradetime = 2130903067;
    public static final int market_future_tradetime = 2130903068;
    public static final int market_global_tradetime = 2130903069;
    public static final int market_hk_tradetime = 2130903070;
    public static final int market_option_tradetime = 2130903071;
    public static final int market_otc_tradetime = 2130903072;
    public static final int market_sh_tradetime = 2130903073;
    public static final int market_sz_tradetime = 2130903074;
    public static final int market_tse_tradetime = 2130903075;
    public static final int mode_id = 2130903076;
    public static final int mts_chart_title = 2130903077;
    public static final int mts_default = 2130903078;
    /**
     * As with the other blank finals, declaring a new one without a matching assignment in the
     * static block fails to compile.
     */
    public static final int report_content;
    public static final int sort_content;
    public static final int stock_info = 2130903082;
    public static final int stock_note = 2130903083;
}
