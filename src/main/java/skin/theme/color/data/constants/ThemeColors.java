/*
 * Holds the string keys that SkinColorUtility.getSkinColor looks up; each constant is only a name,
 * and the colour itself comes from the table of the current product and SkinMode. The numbered
 * keys are zero-padded to two digits, so KEY_07 is "skin_key_07". The role aliases are plain
 * copies of a numbered key, so a screen asking for TEXT and one asking for itemText read exactly
 * the same entry. Every field is a compile-time String constant, which Java copies into each
 * caller's class file, so changing a key's string or re-pointing an alias takes effect only in
 * callers that are recompiled.
 */
package skin.theme.color.data.constants;

/**
 * Skin keys. SkinColorUtility.getSkinColor(key) looks a key up in the colour table of the current
 * product and SkinMode (DefaultThemeColors / AlternateThemeColors). KEY_01..KEY_88 are the keys the
 * tables name; the named keys below are the screen roles callers ask for, each one the table key of
 * that role, so equal roles give equal colours.
 */
public final class ThemeColors
{
    /**
     * KEY_01 to KEY_04 carry no role comment, and no alias below points at them.
     */
    public static final String KEY_01 = "skin_key_01";
    public static final String KEY_02 = "skin_key_02";
    public static final String KEY_03 = "skin_key_03";
    public static final String KEY_04 = "skin_key_04";
    /**
     * From KEY_05 to KEY_28 the trailing comments give one role per key, in the same order as the
     * role comments of DefaultThemeColors.COLOR_01..COLOR_24 and
     * AlternateThemeColors.COLOR_02..COLOR_25. The key number and a table's COLOR_ number for one
     * role therefore differ: page background is KEY_05, default COLOR_01 and alternate COLOR_02.
     */
    public static final String KEY_05 = "skin_key_05";    // page background
    public static final String KEY_06 = "skin_key_06";    // primary text
    public static final String KEY_07 = "skin_key_07";    // secondary text
    public static final String KEY_08 = "skin_key_08";    // price up
    public static final String KEY_09 = "skin_key_09";    // price down
    public static final String KEY_10 = "skin_key_10";    // price flat
    public static final String KEY_11 = "skin_key_11";    // title bar background
    // the skin's primary (brand) colour: the index menu's page and its row text on light grey, the
    // search field's text and its no-result panel (IndexQuoteFragment, StockSearchFragment2)
    public static final String primaryColor = KEY_11;
    public static final String KEY_12 = "skin_key_12";    // title text
    public static final String KEY_13 = "skin_key_13";    // even row background
    public static final String KEY_14 = "skin_key_14";    // odd row background
    /**
     * In both colour tables the button-background role holds an R.drawable id rather than an ARGB
     * colour, so this key and every alias of it yield that id; read as a colour it would give an
     * arbitrary value instead of the drawable.
     */
    public static final String KEY_15 = "skin_key_15";    // button background
    public static final String KEY_16 = "skin_key_16";    // button text
    public static final String KEY_17 = "skin_key_17";    // dialog title background
    public static final String KEY_18 = "skin_key_18";    // dialog positive
    public static final String KEY_19 = "skin_key_19";    // dialog negative
    public static final String KEY_20 = "skin_key_20";    // accent / highlight
    public static final String KEY_21 = "skin_key_21";    // volume text
    public static final String KEY_22 = "skin_key_22";    // limit price text
    public static final String KEY_23 = "skin_key_23";    // divider / underline
    public static final String KEY_24 = "skin_key_24";    // gray
    public static final String KEY_25 = "skin_key_25";    // dark gray
    public static final String KEY_26 = "skin_key_26";    // panel / content background
    public static final String KEY_27 = "skin_key_27";    // market / stock name text
    public static final String KEY_28 = "skin_key_28";    // index name text
    /**
     * KEY_29 to KEY_88 have no role comment and no named alias in this class, so callers can only
     * use them by number.
     */
    public static final String KEY_29 = "skin_key_29";
    public static final String KEY_30 = "skin_key_30";
    public static final String KEY_31 = "skin_key_31";
    public static final String KEY_32 = "skin_key_32";
    public static final String KEY_33 = "skin_key_33";
    public static final String KEY_34 = "skin_key_34";
    public static final String KEY_35 = "skin_key_35";
    public static final String KEY_36 = "skin_key_36";
    public static final String KEY_37 = "skin_key_37";
    public static final String KEY_38 = "skin_key_38";
    public static final String KEY_39 = "skin_key_39";
    public static final String KEY_40 = "skin_key_40";
    public static final String KEY_41 = "skin_key_41";
    public static final String KEY_42 = "skin_key_42";
    public static final String KEY_43 = "skin_key_43";
    public static final String KEY_44 = "skin_key_44";
    public static final String KEY_45 = "skin_key_45";
    public static final String KEY_46 = "skin_key_46";
    public static final String KEY_47 = "skin_key_47";
    public static final String KEY_48 = "skin_key_48";
    public static final String KEY_49 = "skin_key_49";
    public static final String KEY_50 = "skin_key_50";
    public static final String KEY_51 = "skin_key_51";
    public static final String KEY_52 = "skin_key_52";
    public static final String KEY_53 = "skin_key_53";
    public static final String KEY_54 = "skin_key_54";
    public static final String KEY_55 = "skin_key_55";
    public static final String KEY_56 = "skin_key_56";
    public static final String KEY_57 = "skin_key_57";
    public static final String KEY_58 = "skin_key_58";
    public static final String KEY_59 = "skin_key_59";
    public static final String KEY_60 = "skin_key_60";
    public static final String KEY_61 = "skin_key_61";
    public static final String KEY_62 = "skin_key_62";
    public static final String KEY_63 = "skin_key_63";
    public static final String KEY_64 = "skin_key_64";
    public static final String KEY_65 = "skin_key_65";
    public static final String KEY_66 = "skin_key_66";
    public static final String KEY_67 = "skin_key_67";
    public static final String KEY_68 = "skin_key_68";
    public static final String KEY_69 = "skin_key_69";
    public static final String KEY_70 = "skin_key_70";
    public static final String KEY_71 = "skin_key_71";
    public static final String KEY_72 = "skin_key_72";
    public static final String KEY_73 = "skin_key_73";
    public static final String KEY_74 = "skin_key_74";
    public static final String KEY_75 = "skin_key_75";
    public static final String KEY_76 = "skin_key_76";
    public static final String KEY_77 = "skin_key_77";
    public static final String KEY_78 = "skin_key_78";
    public static final String KEY_79 = "skin_key_79";
    public static final String KEY_80 = "skin_key_80";
    public static final String KEY_81 = "skin_key_81";
    public static final String KEY_82 = "skin_key_82";
    public static final String KEY_83 = "skin_key_83";
    public static final String KEY_84 = "skin_key_84";
    public static final String KEY_85 = "skin_key_85";
    public static final String KEY_86 = "skin_key_86";
    public static final String KEY_87 = "skin_key_87";
    public static final String KEY_88 = "skin_key_88";

    // page background
    public static final String BACKGROUND = KEY_05;
    /**
     * All nine page-background names, BACKGROUND through i, hold the same "skin_key_05" constant,
     * so using any of them is the same lookup; re-pointing just one would split its screens from
     * the rest.
     */
    public static final String BACKGROUND_COLOR = KEY_05;
    public static final String BG_COLOR = KEY_05;
    public static final String PAGE_BACKGROUND = KEY_05;
    public static final String LIST_BACKGROUND = KEY_05;
    public static final String background = KEY_05;
    public static final String backgroundColor = KEY_05;
    public static final String pageBackground = KEY_05;
    public static final String i = KEY_05;
    // panel / content background
    public static final String CONTENT_BACKGROUND = KEY_26;
    /**
     * panelBackground and the names after it resolve to KEY_26, the panel/content role, which is a
     * separate table entry from the page background KEY_05 even though both name backgrounds.
     */
    public static final String panelBackground = KEY_26;
    public static final String contentBackground = KEY_26;
    public static final String boxBackground = KEY_26;
    public static final String itemBackground = KEY_26;
    public static final String groupBackground = KEY_26;
    public static final String noticeBackground = KEY_26;
    public static final String patentBackground = KEY_26;
    public static final String SUBTITLE_BACKGROUND = KEY_26;
    public static final String g = KEY_26;
    // primary text
    public static final String TEXT = KEY_06;
    public static final String TEXT_COLOR = KEY_06;
    public static final String FONT_COLOR = KEY_06;
    public static final String PRICE_TEXT_COLOR = KEY_06;
    public static final String POPUP_TEXT = KEY_06;
    public static final String text = KEY_06;
    public static final String textColor = KEY_06;
    public static final String textColorName = KEY_06;
    public static final String textPrimary = KEY_06;
    public static final String primaryText = KEY_06;
    /**
     * primary, like themeColor below, resolves to the primary text key KEY_06, whereas
     * primaryColor above is KEY_11, the title bar background; the two names give different
     * colours.
     */
    public static final String primary = KEY_06;
    public static final String themeColor = KEY_06;
    public static final String itemText = KEY_06;
    public static final String itemTextColor = KEY_06;
    public static final String listItemText = KEY_06;
    public static final String menuItemText = KEY_06;
    public static final String menuItemColor = KEY_06;
    public static final String normalText = KEY_06;
    public static final String editTextColor = KEY_06;
    public static final String groupText = KEY_06;
    public static final String searchTextColor = KEY_06;
    public static final String tabText = KEY_06;
    public static final String defaultText = KEY_06;
    public static final String toggleText = KEY_06;
    /**
     * skinKey is another alias of the primary text key KEY_06, not a key of its own.
     */
    public static final String skinKey = KEY_06;
    public static final String h = KEY_06;
    public static final String h0 = KEY_06;
    public static final String g0 = KEY_06;
    // secondary text
    public static final String secondaryText = KEY_07;
    public static final String alertText = KEY_07;
    public static final String diagramTimeText = KEY_07;
    /**
     * baseLine and diagramTimeText take the secondary text key KEY_07, so whatever is drawn with
     * them follows the table's secondary text colour.
     */
    public static final String baseLine = KEY_07;
    /**
     * COMMON_GRAY is the secondary text key KEY_07, not the gray role key KEY_24, which has no
     * alias here.
     */
    public static final String COMMON_GRAY = KEY_07;
    public static final String SUBTITLE_TEXT_COLOR = KEY_07;
    public static final String BUTTON_GRAY = KEY_07;
    public static final String t = KEY_07;
    // price up
    public static final String PRICE_UP = KEY_08;
    public static final String riseColor = KEY_08;
    /**
     * riseGradientColors names a single key, KEY_08, so it yields one colour, the same one as
     * PRICE_UP.
     */
    public static final String riseGradientColors = KEY_08;
    public static final String COMMON_RED = KEY_08;
    public static final String d = KEY_08;
    public static final String H = KEY_08;
    // price down
    public static final String PRICE_DOWN = KEY_09;
    public static final String DOWN = KEY_09;
    public static final String fallColor = KEY_09;
    public static final String COMMON_GREEN = KEY_09;
    /**
     * BUTTON_GREEN resolves to the price-down key KEY_09, just as COMMON_RED resolves to price up
     * KEY_08; the colour follows the key, so these change whenever the table's price colours do.
     */
    public static final String BUTTON_GREEN = KEY_09;
    // price flat
    public static final String PRICE_FLAT = KEY_10;
    public static final String flatColor = KEY_10;
    public static final String flatColorV3 = KEY_10;
    public static final String e = KEY_10;
    // title bar background
    public static final String titleBackground = KEY_11;
    /**
     * The title bar aliases share KEY_11 with primaryColor declared earlier, so changing the title
     * bar entry also recolours everything drawn with primaryColor.
     */
    public static final String ACTIONBAR_BACKGROUND = KEY_11;
    public static final String titleBackgroundColor = KEY_11;
    public static final String titleBarBackground = KEY_11;
    public static final String BAR_BACKGROUND = KEY_11;
    public static final String shortCutTitleBackground = KEY_11;
    // title text
    public static final String titleText = KEY_12;
    public static final String TITLE_TEXT = KEY_12;
    public static final String titleColor = KEY_12;
    public static final String titleTextColor = KEY_12;
    public static final String actionBarText = KEY_12;
    public static final String actionBarButtonText = KEY_12;
    public static final String columnTitleText = KEY_12;
    // even row background
    public static final String evenRowBackground = KEY_13;
    public static final String evenRowColor = KEY_13;
    public static final String listEvenRow = KEY_13;
    public static final String listRowEvenBackground = KEY_13;
    public static final String rowBackgroundEven = KEY_13;
    // odd row background
    public static final String oddRowBackground = KEY_14;
    public static final String oddRowColor = KEY_14;
    public static final String listOddRow = KEY_14;
    public static final String listRowOddBackground = KEY_14;
    public static final String rowBackgroundOdd = KEY_14;
    // button background
    public static final String BUTTON_BACKGROUND = KEY_15;
    public static final String actionBarItemBackground = KEY_15;
    public static final String buttonBackground = KEY_15;
    public static final String ADD_BUTTON_BACKGROUND = KEY_15;
    public static final String DELETE_BUTTON_BACKGROUND = KEY_15;
    public static final String SPEECH_BUTTON_BACKGROUND = KEY_15;
    public static final String VOICE_BUTTON_BG = KEY_15;
    public static final String searchButtonBackground = KEY_15;
    public static final String searchButtonBg = KEY_15;
    public static final String speakButtonBackground = KEY_15;
    public static final String speakButtonBg = KEY_15;
    public static final String actionBarButtonBackground = KEY_15;
    public static final String agreeButtonBackground = KEY_15;
    public static final String backButtonBackground = KEY_15;
    public static final String leftButtonColor = KEY_15;
    public static final String rightButtonColor = KEY_15;
    public static final String settingBackground = KEY_15;
    public static final String outlineBackground = KEY_15;
    /**
     * accentColorName resolves to the button background key KEY_15, not to the accent key KEY_20
     * behind ACCENT, so it returns whatever the button-background entry holds.
     */
    public static final String accentColorName = KEY_15;
    public static final String DIALOG_CONFIRM_BUTTON_BACKGROUND = KEY_15;
    public static final String DIALOG_CONFIRM_BUTTON_BG = KEY_15;
    /**
     * Cancel and confirm button backgrounds both resolve to KEY_15, the key of every other button
     * background, so the two dialog buttons get the same background; the dialog positive and
     * negative keys KEY_18 and KEY_19 are not used by these names.
     */
    public static final String DIALOG_CANCEL_BUTTON_BACKGROUND = KEY_15;
    public static final String DIALOG_CANCEL_BUTTON_BG = KEY_15;
    // button text
    public static final String BUTTON_TEXT = KEY_16;
    public static final String buttonText = KEY_16;
    public static final String buttonTextColor = KEY_16;
    public static final String buttonTextColorName = KEY_16;
    public static final String searchButtonText = KEY_16;
    public static final String searchButtonTextColor = KEY_16;
    public static final String backButtonTextColor = KEY_16;
    // dialog title background
    public static final String DIALOG_TITLE_BACKGROUND = KEY_17;
    public static final String DIALOG_TITLE_BACKGROUND_V2 = KEY_17;
    public static final String DIALOG_TITLE_BG = KEY_17;
    public static final String DIALOG_V2_TITLE_BG = KEY_17;
    // dialog positive
    public static final String DIALOG_CONFIRM_COLOR = KEY_18;
    public static final String DIALOG_POSITIVE = KEY_18;
    public static final String BUTTON_POSITIVE = KEY_18;
    /**
     * CAN_BUY_COLOR shares the dialog positive key KEY_18, so it changes whenever that dialog
     * colour does.
     */
    public static final String CAN_BUY_COLOR = KEY_18;
    public static final String s = KEY_18;
    // dialog negative
    public static final String DIALOG_CANCEL_COLOR = KEY_19;
    public static final String DIALOG_NEGATIVE = KEY_19;
    public static final String BUTTON_NEGATIVE = KEY_19;
    public static final String I = KEY_19;
    // accent / highlight
    public static final String ACCENT = KEY_20;
    public static final String ACCENT_TEXT = KEY_20;
    public static final String highlightText = KEY_20;
    public static final String selectedText = KEY_20;
    /**
     * END_COLOR is the accent key KEY_20, and the three names after it are aliases of that same
     * key.
     */
    public static final String END_COLOR = KEY_20;
    public static final String s0 = KEY_20;
    public static final String t0 = KEY_20;
    public static final String u0 = KEY_20;
    // volume text
    public static final String VOLUME_TEXT = KEY_21;
    public static final String volumeTextColor = KEY_21;
    // limit price text
    public static final String LIMIT_PRICE_TEXT = KEY_22;
    public static final String LIMIT_TEXT = KEY_22;
    public static final String limitPriceTextColor = KEY_22;
    public static final String limitText = KEY_22;
    // divider / underline
    public static final String UNDERLINE = KEY_23;
    public static final String barDefault = KEY_23;
    public static final String diagramNc = KEY_23;
    // dark gray
    public static final String COMMON_DARK_GRAY = KEY_25;
    // market / stock name text
    public static final String MARKET_NAME_TEXT = KEY_27;
    /**
     * OTC_NAME_COLOR and the two STOCK_NAME_MARKET names resolve to one key, KEY_27, so they
     * always share the market-name colour; INDEX_NAME_COLOR below is the separate KEY_28.
     */
    public static final String OTC_NAME_COLOR = KEY_27;
    public static final String STOCK_NAME_MARKET_04 = KEY_27;
    public static final String STOCK_NAME_MARKET_05 = KEY_27;
    // index name text
    public static final String INDEX_NAME_COLOR = KEY_28;

    /**
     * The private constructor keeps the class a holder of constants; nothing in it creates an
     * instance.
     */
    private ThemeColors()
    {
    }
}
