/*
 * Groups named public static final int constants, each a plain literal rather than a reference to
 * another class. As compile-time constants they are copied into every class that reads them, so a
 * changed value takes effect there only after those classes are recompiled.
 */
package com.drateto.function;

/**
 * No constructor is declared, so the default public constructor still exists even though every
 * member is static.
 */
public final class ResourceConstants {

    public static final int mtrl_btn_textappearance_all_caps = 2131034132;

    public static final int abc_action_bar_embed_tabs = 2131034127;

    public static final int abc_allow_stacked_button_bar = 2131034128;

    public static final int abc_config_actionMenuItemAllCaps = 2131034129;

    public static final int encrypt = 2131034130;

    public static final int IsShowLayoutResponseDebug = 2131034122;

    public static final int IsOpenEditGroupName = 2131034119;

    public static final int IsNewSmartTrend = 2131034117;

    public static final int SmartChooseStockShowImage = 2131034126;

    public static final int IsNewSystemSetting = 2131034118;

    public static final int IsShowCharge = 2131034120;

    public static final int IsMTKWidget = 2131034116;

    public static final int IsIntoMenuDirect = 2131034115;

    public static final int IsIPSetting = 2131034114;

    public static final int IsWSIPSetting = 2131034125;

    public static final int IsShowRange = 2131034123;

    public static final int IsShowTradeRiskAgreement = 2131034124;

    public static final int IsAddShortCut = 2131034113;

    public static final int CustomNews = 2131034112;

    public static final int showScreenCaptureAlertDialog = 2131034134;

    public static final int showOnlyOnce = 2131034133;

    public static final int is_pad = 2131034131;

}
