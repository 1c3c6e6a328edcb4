/*
 * Holds the light skin's colour table as int constants, one per COLOR_ index, which
 * SkinColorUtility reads for the alternate skin mode. Every literal entry is an ARGB int with
 * alpha 0xFF, so each is fully opaque and, because the top bit is set, negative as a Java int.
 * Going by the role comments, each role sits one index later here than in DefaultThemeColors: page
 * background is COLOR_02 here and COLOR_01 there. The same COLOR_ number therefore names different
 * roles in the two tables.
 */
package skin.theme.color.data.constants;

/**
 * Colours of the alternate skin (light), indexed as SkinColorUtility reads them.
 */
public final class AlternateThemeColors
{
    /**
     * COLOR_01 has no role comment; it is a light grey with 0xD3 in each channel, and the role
     * block starts at COLOR_02.
     */
    public static final int COLOR_01 = 0xFFD3D3D3;
    public static final int COLOR_02 = 0xFFFFFFFF; // page background
    public static final int COLOR_03 = 0xFF222222; // primary text
    public static final int COLOR_04 = 0xFF777777; // secondary text
    public static final int COLOR_05 = 0xFFE02020; // price up
    public static final int COLOR_06 = 0xFF119911; // price down
    public static final int COLOR_07 = 0xFF333333; // price flat
    public static final int COLOR_08 = 0xFF2B5FA8; // title bar background
    public static final int COLOR_09 = 0xFFFFFFFF; // title text
    public static final int COLOR_10 = 0xFFFFFFFF; // even row background
    public static final int COLOR_11 = 0xFFF2F2F2; // odd row background
    /**
     * Unlike the other entries this is an R.drawable resource id, not a literal, so its value is
     * fixed by the generated R class at build time and has no alpha or colour channels to read.
     */
    public static final int COLOR_12 = com.drateto.function.R.drawable.skin_button_background_alt; // button background: a drawable (every caller of the button keys setBackgroundResource)
    public static final int COLOR_13 = 0xFF222222; // button text
    public static final int COLOR_14 = 0xFF2B5FA8; // dialog title background
    public static final int COLOR_15 = 0xFF2B5FA8; // dialog positive
    public static final int COLOR_16 = 0xFF888888; // dialog negative
    public static final int COLOR_17 = 0xFFE07000; // accent / highlight
    public static final int COLOR_18 = 0xFF996600; // volume text
    public static final int COLOR_19 = 0xFFFFFFFF; // limit price text
    public static final int COLOR_20 = 0xFFCCCCCC; // divider / underline
    public static final int COLOR_21 = 0xFF808080; // gray
    public static final int COLOR_22 = 0xFF606060; // dark gray
    public static final int COLOR_23 = 0xFFF7F7F7; // panel / content background
    public static final int COLOR_24 = 0xFF0066CC; // market / stock name text
    public static final int COLOR_25 = 0xFFAA6600; // index name text
    /**
     * From here to COLOR_86 the entries have no role comment. They are greys that mostly fall by
     * 0x1D (29) per channel from one index to the next, e.g. COLOR_31..34 are 0xED, 0xD0, 0xB3,
     * 0x96, and they restart at a lighter grey once the next step would drop below 0x80.
     */
    public static final int COLOR_26 = 0xFF9E9E9E;
    public static final int COLOR_27 = 0xFF818181;
    public static final int COLOR_28 = 0xFFD4D4D4;
    public static final int COLOR_29 = 0xFFB7B7B7;
    public static final int COLOR_30 = 0xFF9A9A9A;
    public static final int COLOR_31 = 0xFFEDEDED;
    public static final int COLOR_32 = 0xFFD0D0D0;
    public static final int COLOR_33 = 0xFFB3B3B3;
    public static final int COLOR_34 = 0xFF969696;
    public static final int COLOR_35 = 0xFFE9E9E9;
    public static final int COLOR_36 = 0xFFCCCCCC;
    public static final int COLOR_37 = 0xFFAFAFAF;
    public static final int COLOR_38 = 0xFF929292;
    public static final int COLOR_39 = 0xFFE5E5E5;
    public static final int COLOR_40 = 0xFFC8C8C8;
    public static final int COLOR_41 = 0xFFABABAB;
    public static final int COLOR_42 = 0xFF8E8E8E;
    public static final int COLOR_43 = 0xFFE1E1E1;
    public static final int COLOR_44 = 0xFFC4C4C4;
    public static final int COLOR_45 = 0xFFA7A7A7;
    public static final int COLOR_46 = 0xFF8A8A8A;
    public static final int COLOR_47 = 0xFFDDDDDD;
    public static final int COLOR_48 = 0xFFC0C0C0;
    public static final int COLOR_49 = 0xFFA3A3A3;
    public static final int COLOR_50 = 0xFF868686;
    public static final int COLOR_51 = 0xFFD9D9D9;
    public static final int COLOR_52 = 0xFFBCBCBC;
    public static final int COLOR_53 = 0xFF9F9F9F;
    public static final int COLOR_54 = 0xFF828282;
    public static final int COLOR_55 = 0xFFD5D5D5;
    public static final int COLOR_56 = 0xFFB8B8B8;
    public static final int COLOR_57 = 0xFF9B9B9B;
    public static final int COLOR_58 = 0xFFEEEEEE;
    public static final int COLOR_59 = 0xFFD1D1D1;
    public static final int COLOR_60 = 0xFFB4B4B4;
    public static final int COLOR_61 = 0xFF979797;
    public static final int COLOR_62 = 0xFFEAEAEA;
    public static final int COLOR_63 = 0xFFCDCDCD;
    public static final int COLOR_64 = 0xFFB0B0B0;
    public static final int COLOR_65 = 0xFF939393;
    public static final int COLOR_66 = 0xFFE6E6E6;
    public static final int COLOR_67 = 0xFFC9C9C9;
    public static final int COLOR_68 = 0xFFACACAC;
    public static final int COLOR_69 = 0xFF8F8F8F;
    public static final int COLOR_70 = 0xFFE2E2E2;
    public static final int COLOR_71 = 0xFFC5C5C5;
    public static final int COLOR_72 = 0xFFA8A8A8;
    public static final int COLOR_73 = 0xFF8B8B8B;
    public static final int COLOR_74 = 0xFFDEDEDE;
    public static final int COLOR_75 = 0xFFC1C1C1;
    public static final int COLOR_76 = 0xFFA4A4A4;
    public static final int COLOR_77 = 0xFF878787;
    public static final int COLOR_78 = 0xFFDADADA;
    public static final int COLOR_79 = 0xFFBDBDBD;
    public static final int COLOR_80 = 0xFFA0A0A0;
    public static final int COLOR_81 = 0xFF838383;
    public static final int COLOR_82 = 0xFFD6D6D6;
    public static final int COLOR_83 = 0xFFB9B9B9;
    public static final int COLOR_84 = 0xFF9C9C9C;
    public static final int COLOR_85 = 0xFFEFEFEF;
    public static final int COLOR_86 = 0xFFD2D2D2;

    /**
     * The private constructor keeps the class a holder of constants; nothing in it creates an
     * instance.
     */
    private AlternateThemeColors()
    {
    }
}
