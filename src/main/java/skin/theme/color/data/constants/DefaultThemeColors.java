package skin.theme.color.data.constants;

/**
 * Colours of the default skin (dark), indexed as SkinColorUtility reads them; also used directly
 * by widgets that are not skinned.
 */
public final class DefaultThemeColors
{
    public static final int COLOR_01 = 0xFF000000; // page background
    public static final int COLOR_02 = 0xFFFFFFFF; // primary text
    public static final int COLOR_03 = 0xFFAAAAAA; // secondary text
    public static final int COLOR_04 = 0xFFFF3333; // price up
    public static final int COLOR_05 = 0xFF33CC33; // price down
    public static final int COLOR_06 = 0xFFFFFFFF; // price flat
    public static final int COLOR_07 = 0xFF1F2A44; // title bar background
    public static final int COLOR_08 = 0xFFFFFFFF; // title text
    public static final int COLOR_09 = 0xFF101010; // even row background
    public static final int COLOR_10 = 0xFF1C1C1C; // odd row background
    public static final int COLOR_11 = com.drateto.function.R.drawable.skin_button_background; // button background: a drawable (every caller of the button keys setBackgroundResource)
    public static final int COLOR_12 = 0xFFFFFFFF; // button text
    public static final int COLOR_13 = 0xFF2B2B2B; // dialog title background
    public static final int COLOR_14 = 0xFF4A90E2; // dialog positive
    public static final int COLOR_15 = 0xFF888888; // dialog negative
    public static final int COLOR_16 = 0xFFFFA000; // accent / highlight
    public static final int COLOR_17 = 0xFFFFFF00; // volume text
    public static final int COLOR_18 = 0xFFFFFFFF; // limit price text
    public static final int COLOR_19 = 0xFF444444; // divider / underline
    public static final int COLOR_20 = 0xFF808080; // gray
    public static final int COLOR_21 = 0xFF404040; // dark gray
    public static final int COLOR_22 = 0xFF141414; // panel / content background
    public static final int COLOR_23 = 0xFF66CCFF; // market / stock name text
    public static final int COLOR_24 = 0xFFFFCC66; // index name text
    public static final int COLOR_25 = 0xFF6D6D6D;
    public static final int COLOR_26 = 0xFF929292;
    public static final int COLOR_27 = 0xFFB7B7B7;
    public static final int COLOR_28 = 0xFF4C4C4C;
    public static final int COLOR_29 = 0xFF717171;
    public static final int COLOR_30 = 0xFF969696;
    public static final int COLOR_31 = 0xFFBBBBBB;
    public static final int COLOR_32 = 0xFF505050;
    public static final int COLOR_33 = 0xFF757575;
    public static final int COLOR_34 = 0xFF9A9A9A;
    public static final int COLOR_35 = 0xFFBFBFBF;
    public static final int COLOR_36 = 0xFF545454;
    public static final int COLOR_37 = 0xFF797979;
    public static final int COLOR_38 = 0xFF9E9E9E;
    public static final int COLOR_39 = 0xFF333333;
    public static final int COLOR_40 = 0xFF585858;
    public static final int COLOR_41 = 0xFF7D7D7D;
    public static final int COLOR_42 = 0xFFA2A2A2;
    public static final int COLOR_43 = 0xFF373737;
    public static final int COLOR_44 = 0xFF5C5C5C;
    public static final int COLOR_45 = 0xFF818181;
    public static final int COLOR_46 = 0xFFA6A6A6;
    public static final int COLOR_47 = 0xFF3B3B3B;
    public static final int COLOR_48 = 0xFF606060;
    public static final int COLOR_49 = 0xFF858585;
    public static final int COLOR_50 = 0xFFAAAAAA;
    public static final int COLOR_51 = 0xFF3F3F3F;
    public static final int COLOR_52 = 0xFF646464;
    public static final int COLOR_53 = 0xFF898989; // KEY_56 on a TV
    public static final int COLOR_54 = 0xFFAEAEAE;
    public static final int COLOR_55 = 0xFF434343;
    public static final int COLOR_56 = 0xFF686868;
    public static final int COLOR_57 = 0xFF8D8D8D;
    public static final int COLOR_58 = 0xFFB2B2B2;
    public static final int COLOR_59 = 0xFF474747;
    public static final int COLOR_60 = 0xFF6C6C6C;
    public static final int COLOR_61 = 0xFF919191;
    public static final int COLOR_62 = 0xFFB6B6B6;
    public static final int COLOR_63 = 0xFF4B4B4B;
    public static final int COLOR_64 = 0xFF707070;
    public static final int COLOR_65 = 0xFF959595;
    public static final int COLOR_66 = 0xFFBABABA;
    public static final int COLOR_67 = 0xFF4F4F4F;
    public static final int COLOR_68 = 0xFF747474;
    public static final int COLOR_69 = 0xFF999999;
    public static final int COLOR_70 = 0xFFBEBEBE;
    public static final int COLOR_71 = 0xFF535353;
    public static final int COLOR_72 = 0xFF787878;
    public static final int COLOR_73 = 0xFF9D9D9D;
    public static final int COLOR_74 = 0xFF323232;
    public static final int COLOR_75 = 0xFF575757;
    public static final int COLOR_76 = 0xFF7C7C7C;
    public static final int COLOR_77 = 0xFFA1A1A1;
    public static final int COLOR_78 = 0xFF363636;
    public static final int COLOR_79 = 0xFF5B5B5B;
    public static final int COLOR_80 = 0xFF808080;
    public static final int COLOR_81 = 0xFFA5A5A5;
    public static final int COLOR_82 = 0xFF3A3A3A;
    public static final int COLOR_83 = 0xFF5F5F5F;
    public static final int COLOR_84 = 0xFF848484;
    public static final int COLOR_85 = 0xFFA9A9A9;
    public static final int COLOR_86 = 0xFF3E3E3E;
    public static final int COLOR_87 = 0xFF636363;
    public static final int COLOR_88 = 0xFF888888;

    // section titles and tab indicators of unskinned widgets
    public static final int sectionTitleColor = COLOR_16;
    public static final int TAB_INDICATOR_COLOR = COLOR_16;
    // the time bar of the stock detail frame (title bar colour)
    public static final int timeBarBackground = COLOR_07;

    private DefaultThemeColors()
    {
    }
}
