/*
 * Resolves a string skin key to an int color value by reading shared static state from CommonInfo
 * and scanning one of three fixed key-to-color tables. The single static method first checks
 * CommonInfo.prodID: a non-null id without the ProdIdPrefixes.THEMED prefix always gets the
 * non-themed table, whatever the skin mode. Otherwise CommonInfo.getSkinMode() picks the DEFAULT
 * table, which alone also reads CommonInfo.isTV, or the ALTERNATE table, and any other mode
 * returns black. Each table is a chain of equals tests where the first match returns, so test
 * order only decides a result if two key constants share a value.
 */
package com.drateto.variable.utility;

import android.graphics.Color;
import android.util.Log;

import com.drateto.variable.object.CommonInfo;
import skin.theme.color.data.constants.AlternateThemeColors;
import skin.theme.color.data.constants.DefaultThemeColors;
import skin.theme.color.data.constants.ProdIdPrefixes;
import skin.theme.color.data.constants.SkinMode;
import skin.theme.color.data.constants.ThemeColors;

/**
 * 依產品代碼與主題模式(SkinMode)，將 skinKey 對應到顏色值。
 */

public class SkinColorUtility
{
	/**
	 * Tag for both Log calls in getSkinColor; it is private and non-final, and nothing in this
	 * class reassigns it.
	 */
	private static String	logTag		    = "SkinUtility";   //Log tag
	/**
	 * While this stays false, as initialized, neither the trace at the start of getSkinColor nor
	 * the error before its last return is written. The trace's string concatenation sits inside
	 * the guard, so it is also skipped.
	 */
	private static boolean	debugEnabled	= false;           //開啟Log
	
	/**
	 * Returns the color for skinKey by a linear scan of the table chosen from prodID, then skin
	 * mode. Example: prodID set without the THEMED prefix and mode ALTERNATE, KEY_05 still returns
	 * DefaultThemeColors.COLOR_01, because the prodID block returns before the mode is read. A
	 * null skinKey throws NullPointerException at the first equals of whichever table is entered.
	 * Unmatched keys give black, or white in ALTERNATE mode.
	 */
	public static int getSkinColor(String skinKey)
    {
	    // Logs mode, product id and requested key before any branching, so each call leaves one
	    // trace line even when it ends at a fallback color.
	    if (debugEnabled)
	        Log.d(logTag, CommonInfo.getSkinMode() + "=" + CommonInfo.prodID + "=skinKey=" + skinKey);

	    //prodID 不以此前綴開頭時，不論主題模式一律使用預設配色
	    if(CommonInfo.prodID != null && !CommonInfo.prodID.startsWith(ProdIdPrefixes.THEMED))
	    {
            // Both conditions are needed: a null prodID skips this block instead of throwing from
            // startsWith, and goes on to the mode tables. This table matches the DEFAULT table
            // pair for pair except KEY_56, which here never checks isTV. KEY_04 resolves to
            // AlternateThemeColors.COLOR_01 in all three tables, even the two that otherwise use
            // DefaultThemeColors.
            if (skinKey.equals(ThemeColors.KEY_04))
	            return AlternateThemeColors.COLOR_01;
            // From here through KEY_56, the key number minus four gives the DefaultThemeColors
            // index: KEY_05 gives COLOR_01 and KEY_30 gives COLOR_26. The same offset holds in the
            // DEFAULT table.
            if (skinKey.equals(ThemeColors.KEY_05))
	            return DefaultThemeColors.COLOR_01;
            if (skinKey.equals(ThemeColors.KEY_06))
	            return DefaultThemeColors.COLOR_02;
            if (skinKey.equals(ThemeColors.KEY_07))
	            return DefaultThemeColors.COLOR_03;
            if (skinKey.equals(ThemeColors.KEY_08))
	            return DefaultThemeColors.COLOR_04;
            if (skinKey.equals(ThemeColors.KEY_09))
	            return DefaultThemeColors.COLOR_05;
            // Lookups stop at the first equal key, so cost grows with a key's position. KEY_04
            // costs one equals call, and KEY_n up to KEY_82 costs n minus three: KEY_10 costs 7
            // and KEY_30 costs 27.
            if (skinKey.equals(ThemeColors.KEY_10))
	            return DefaultThemeColors.COLOR_06;
            if (skinKey.equals(ThemeColors.KEY_11))
	            return DefaultThemeColors.COLOR_07;
            if (skinKey.equals(ThemeColors.KEY_12))
	            return DefaultThemeColors.COLOR_08;
            if (skinKey.equals(ThemeColors.KEY_13))
	            return DefaultThemeColors.COLOR_09;
            if (skinKey.equals(ThemeColors.KEY_14))
	            return DefaultThemeColors.COLOR_10;
            if (skinKey.equals(ThemeColors.KEY_15))
	            return DefaultThemeColors.COLOR_11;
            if (skinKey.equals(ThemeColors.KEY_16))
	            return DefaultThemeColors.COLOR_12;
            if (skinKey.equals(ThemeColors.KEY_17))
	            return DefaultThemeColors.COLOR_13;
            if (skinKey.equals(ThemeColors.KEY_18))
	            return DefaultThemeColors.COLOR_14;
            if (skinKey.equals(ThemeColors.KEY_19))
	            return DefaultThemeColors.COLOR_15;
            if (skinKey.equals(ThemeColors.KEY_20))
	            return DefaultThemeColors.COLOR_16;
            if (skinKey.equals(ThemeColors.KEY_21))
	            return DefaultThemeColors.COLOR_17;
            if (skinKey.equals(ThemeColors.KEY_22))
	            return DefaultThemeColors.COLOR_18;
            if (skinKey.equals(ThemeColors.KEY_23))
	            return DefaultThemeColors.COLOR_19;
            if (skinKey.equals(ThemeColors.KEY_24))
	            return DefaultThemeColors.COLOR_20;
            if (skinKey.equals(ThemeColors.KEY_25))
	            return DefaultThemeColors.COLOR_21;
            if (skinKey.equals(ThemeColors.KEY_26))
	            return DefaultThemeColors.COLOR_22;
            if (skinKey.equals(ThemeColors.KEY_27))
	            return DefaultThemeColors.COLOR_23;
            if (skinKey.equals(ThemeColors.KEY_28))
	            return DefaultThemeColors.COLOR_24;
            if (skinKey.equals(ThemeColors.KEY_29))
	            return DefaultThemeColors.COLOR_25;
            if (skinKey.equals(ThemeColors.KEY_30))
	            return DefaultThemeColors.COLOR_26;
            if (skinKey.equals(ThemeColors.KEY_31))
	            return DefaultThemeColors.COLOR_27;
            if (skinKey.equals(ThemeColors.KEY_32))
	            return DefaultThemeColors.COLOR_28;
            if (skinKey.equals(ThemeColors.KEY_33))
	            return DefaultThemeColors.COLOR_29;
            if (skinKey.equals(ThemeColors.KEY_34))
	            return DefaultThemeColors.COLOR_30;
            if (skinKey.equals(ThemeColors.KEY_35))
	            return DefaultThemeColors.COLOR_31;
            if (skinKey.equals(ThemeColors.KEY_36))
	            return DefaultThemeColors.COLOR_32;
            if (skinKey.equals(ThemeColors.KEY_37))
	            return DefaultThemeColors.COLOR_33;
            if (skinKey.equals(ThemeColors.KEY_38))
	            return DefaultThemeColors.COLOR_34;
            if (skinKey.equals(ThemeColors.KEY_39))
	            return DefaultThemeColors.COLOR_35;
            if (skinKey.equals(ThemeColors.KEY_40))
	            return DefaultThemeColors.COLOR_36;
            if (skinKey.equals(ThemeColors.KEY_41))
	            return DefaultThemeColors.COLOR_37;
            if (skinKey.equals(ThemeColors.KEY_42))
	            return DefaultThemeColors.COLOR_38;
            if (skinKey.equals(ThemeColors.KEY_43))
	            return DefaultThemeColors.COLOR_39;
            if (skinKey.equals(ThemeColors.KEY_44))
	            return DefaultThemeColors.COLOR_40;
            if (skinKey.equals(ThemeColors.KEY_45))
	            return DefaultThemeColors.COLOR_41;
            if (skinKey.equals(ThemeColors.KEY_46))
	            return DefaultThemeColors.COLOR_42;
            if (skinKey.equals(ThemeColors.KEY_47))
	            return DefaultThemeColors.COLOR_43;
            if (skinKey.equals(ThemeColors.KEY_48))
	            return DefaultThemeColors.COLOR_44;
            if (skinKey.equals(ThemeColors.KEY_49))
	            return DefaultThemeColors.COLOR_45;
            if (skinKey.equals(ThemeColors.KEY_50))
	            return DefaultThemeColors.COLOR_46;
            if (skinKey.equals(ThemeColors.KEY_51))
	            return DefaultThemeColors.COLOR_47;
            if (skinKey.equals(ThemeColors.KEY_52))
	            return DefaultThemeColors.COLOR_48;
            if (skinKey.equals(ThemeColors.KEY_53))
	            return DefaultThemeColors.COLOR_49;
            if (skinKey.equals(ThemeColors.KEY_54))
	            return DefaultThemeColors.COLOR_50;
            if (skinKey.equals(ThemeColors.KEY_55))
	            return DefaultThemeColors.COLOR_51;
            // KEY_56 always gives COLOR_52 here. The TV variant COLOR_53 is used only in the
            // DEFAULT table, so a non-themed product on TV draws this key the same as on other
            // devices.
            if (skinKey.equals(ThemeColors.KEY_56))
	            return DefaultThemeColors.COLOR_52;
            // COLOR_53 is skipped in this table, so from here the offset is key number minus
            // three: KEY_57 gives COLOR_54 and KEY_82 gives COLOR_79.
            if (skinKey.equals(ThemeColors.KEY_57))
	            return DefaultThemeColors.COLOR_54;
            if (skinKey.equals(ThemeColors.KEY_58))
	            return DefaultThemeColors.COLOR_55;
            if (skinKey.equals(ThemeColors.KEY_59))
	            return DefaultThemeColors.COLOR_56;
	        if (skinKey.equals(ThemeColors.KEY_60))
	            return DefaultThemeColors.COLOR_57;
            if (skinKey.equals(ThemeColors.KEY_61))
	            return DefaultThemeColors.COLOR_58;
            if (skinKey.equals(ThemeColors.KEY_62))
	            return DefaultThemeColors.COLOR_59;
            if (skinKey.equals(ThemeColors.KEY_63))
	            return DefaultThemeColors.COLOR_60;
            if (skinKey.equals(ThemeColors.KEY_64))
	            return DefaultThemeColors.COLOR_61;
            if (skinKey.equals(ThemeColors.KEY_65))
	            return DefaultThemeColors.COLOR_62;
            if (skinKey.equals(ThemeColors.KEY_66))
	            return DefaultThemeColors.COLOR_63;
            if (skinKey.equals(ThemeColors.KEY_67))
	            return DefaultThemeColors.COLOR_64;
            if (skinKey.equals(ThemeColors.KEY_68))
	            return DefaultThemeColors.COLOR_65;
            if (skinKey.equals(ThemeColors.KEY_69))
	            return DefaultThemeColors.COLOR_66;
            if (skinKey.equals(ThemeColors.KEY_70))
	            return DefaultThemeColors.COLOR_67;
            if (skinKey.equals(ThemeColors.KEY_71))
	            return DefaultThemeColors.COLOR_68;
            if (skinKey.equals(ThemeColors.KEY_72))
	            return DefaultThemeColors.COLOR_69;
            if (skinKey.equals(ThemeColors.KEY_73))
	            return DefaultThemeColors.COLOR_70;
            if (skinKey.equals(ThemeColors.KEY_74))
	            return DefaultThemeColors.COLOR_71;
            if (skinKey.equals(ThemeColors.KEY_75))
	            return DefaultThemeColors.COLOR_72;
            if (skinKey.equals(ThemeColors.KEY_76))
	            return DefaultThemeColors.COLOR_73;
            if (skinKey.equals(ThemeColors.KEY_77))
	            return DefaultThemeColors.COLOR_74;
            if (skinKey.equals(ThemeColors.KEY_78))
	            return DefaultThemeColors.COLOR_75;
            if (skinKey.equals(ThemeColors.KEY_79))
	            return DefaultThemeColors.COLOR_76;
            if (skinKey.equals(ThemeColors.KEY_80))
	            return DefaultThemeColors.COLOR_77;
            if (skinKey.equals(ThemeColors.KEY_81))
	            return DefaultThemeColors.COLOR_78;
            if (skinKey.equals(ThemeColors.KEY_82))
	            return DefaultThemeColors.COLOR_79;
            // KEY_88 is tested ahead of KEY_83 to KEY_87 in every table. With distinct key values
            // the order changes no result; if two constants were equal, the earlier test would
            // win.
            if (skinKey.equals(ThemeColors.KEY_88))
	            return DefaultThemeColors.COLOR_85;
            // KEY_83 to KEY_87 give COLOR_80 to COLOR_84, continuing the minus-three offset that
            // KEY_88 to COLOR_85 also follows.
            if (skinKey.equals(ThemeColors.KEY_83))
	            return DefaultThemeColors.COLOR_80;
            if (skinKey.equals(ThemeColors.KEY_84))
	            return DefaultThemeColors.COLOR_81;
            if (skinKey.equals(ThemeColors.KEY_85))
	            return DefaultThemeColors.COLOR_82;
            if (skinKey.equals(ThemeColors.KEY_86))
	            return DefaultThemeColors.COLOR_83;
            if (skinKey.equals(ThemeColors.KEY_87))
	            return DefaultThemeColors.COLOR_84;
            // KEY_02 is tested before KEY_01, yet they give COLOR_87 and COLOR_86. The color index
            // follows the key number: KEY_01 to KEY_03 take COLOR_86 to COLOR_88, after KEY_88's
            // COLOR_85.
            if (skinKey.equals(ThemeColors.KEY_02))
	            return DefaultThemeColors.COLOR_87;
            if (skinKey.equals(ThemeColors.KEY_01))
	            return DefaultThemeColors.COLOR_86;
            // KEY_03 is the 88th and last test, so its lookup makes 88 equals calls. All 88 keys
            // from KEY_01 to KEY_88 have a branch in this table, so only a key outside that set
            // reaches the black fallback.
            if (skinKey.equals(ThemeColors.KEY_03))
	            return DefaultThemeColors.COLOR_88;
			
	        //未對應的skinKey回傳黑色
            return Color.BLACK;
	    }

        // Reached only when prodID is null or starts with the THEMED prefix; the mode then chooses
        // between the two themed tables. The mode is read again in the else-if rather than stored.
        if(CommonInfo.getSkinMode() == SkinMode.DEFAULT)
        {
	        // Apart from KEY_56, every pair here is identical to the non-themed table. Editing a
	        // pair in only one block makes themed-default and non-themed products resolve that key
	        // differently.
	        if (skinKey.equals(ThemeColors.KEY_04))
	            return AlternateThemeColors.COLOR_01;
            // Same minus-four offset as the non-themed table: KEY_05 gives COLOR_01, KEY_20 gives
            // COLOR_16 and KEY_55 gives COLOR_51.
            if (skinKey.equals(ThemeColors.KEY_05))
	            return DefaultThemeColors.COLOR_01;
            if (skinKey.equals(ThemeColors.KEY_06))
	            return DefaultThemeColors.COLOR_02;
            if (skinKey.equals(ThemeColors.KEY_07))
	            return DefaultThemeColors.COLOR_03;
            if (skinKey.equals(ThemeColors.KEY_08))
	            return DefaultThemeColors.COLOR_04;
            if (skinKey.equals(ThemeColors.KEY_09))
	            return DefaultThemeColors.COLOR_05;
            if (skinKey.equals(ThemeColors.KEY_10))
	            return DefaultThemeColors.COLOR_06;
            if (skinKey.equals(ThemeColors.KEY_11))
	            return DefaultThemeColors.COLOR_07;
            if (skinKey.equals(ThemeColors.KEY_12))
	            return DefaultThemeColors.COLOR_08;
            if (skinKey.equals(ThemeColors.KEY_13))
	            return DefaultThemeColors.COLOR_09;
            if (skinKey.equals(ThemeColors.KEY_14))
	            return DefaultThemeColors.COLOR_10;
            if (skinKey.equals(ThemeColors.KEY_15))
	            return DefaultThemeColors.COLOR_11;
            if (skinKey.equals(ThemeColors.KEY_16))
	            return DefaultThemeColors.COLOR_12;
            if (skinKey.equals(ThemeColors.KEY_17))
	            return DefaultThemeColors.COLOR_13;
            if (skinKey.equals(ThemeColors.KEY_18))
	            return DefaultThemeColors.COLOR_14;
            if (skinKey.equals(ThemeColors.KEY_19))
	            return DefaultThemeColors.COLOR_15;
            if (skinKey.equals(ThemeColors.KEY_20))
	            return DefaultThemeColors.COLOR_16;
            if (skinKey.equals(ThemeColors.KEY_21))
	            return DefaultThemeColors.COLOR_17;
            if (skinKey.equals(ThemeColors.KEY_22))
	            return DefaultThemeColors.COLOR_18;
            if (skinKey.equals(ThemeColors.KEY_23))
	            return DefaultThemeColors.COLOR_19;
            if (skinKey.equals(ThemeColors.KEY_24))
	            return DefaultThemeColors.COLOR_20;
            if (skinKey.equals(ThemeColors.KEY_25))
	            return DefaultThemeColors.COLOR_21;
            if (skinKey.equals(ThemeColors.KEY_26))
	            return DefaultThemeColors.COLOR_22;
            if (skinKey.equals(ThemeColors.KEY_27))
	            return DefaultThemeColors.COLOR_23;
            if (skinKey.equals(ThemeColors.KEY_28))
	            return DefaultThemeColors.COLOR_24;
            if (skinKey.equals(ThemeColors.KEY_29))
	            return DefaultThemeColors.COLOR_25;
            if (skinKey.equals(ThemeColors.KEY_30))
	            return DefaultThemeColors.COLOR_26;
            if (skinKey.equals(ThemeColors.KEY_31))
	            return DefaultThemeColors.COLOR_27;
            if (skinKey.equals(ThemeColors.KEY_32))
	            return DefaultThemeColors.COLOR_28;
            if (skinKey.equals(ThemeColors.KEY_33))
	            return DefaultThemeColors.COLOR_29;
            if (skinKey.equals(ThemeColors.KEY_34))
	            return DefaultThemeColors.COLOR_30;
            if (skinKey.equals(ThemeColors.KEY_35))
	            return DefaultThemeColors.COLOR_31;
            if (skinKey.equals(ThemeColors.KEY_36))
	            return DefaultThemeColors.COLOR_32;
            if (skinKey.equals(ThemeColors.KEY_37))
	            return DefaultThemeColors.COLOR_33;
            if (skinKey.equals(ThemeColors.KEY_38))
	            return DefaultThemeColors.COLOR_34;
            if (skinKey.equals(ThemeColors.KEY_39))
	            return DefaultThemeColors.COLOR_35;
            if (skinKey.equals(ThemeColors.KEY_40))
	            return DefaultThemeColors.COLOR_36;
            if (skinKey.equals(ThemeColors.KEY_41))
	            return DefaultThemeColors.COLOR_37;
            if (skinKey.equals(ThemeColors.KEY_42))
	            return DefaultThemeColors.COLOR_38;
            if (skinKey.equals(ThemeColors.KEY_43))
	            return DefaultThemeColors.COLOR_39;
            if (skinKey.equals(ThemeColors.KEY_44))
	            return DefaultThemeColors.COLOR_40;
            if (skinKey.equals(ThemeColors.KEY_45))
	            return DefaultThemeColors.COLOR_41;
            if (skinKey.equals(ThemeColors.KEY_46))
	            return DefaultThemeColors.COLOR_42;
            if (skinKey.equals(ThemeColors.KEY_47))
	            return DefaultThemeColors.COLOR_43;
            if (skinKey.equals(ThemeColors.KEY_48))
	            return DefaultThemeColors.COLOR_44;
            if (skinKey.equals(ThemeColors.KEY_49))
	            return DefaultThemeColors.COLOR_45;
            if (skinKey.equals(ThemeColors.KEY_50))
	            return DefaultThemeColors.COLOR_46;
            if (skinKey.equals(ThemeColors.KEY_51))
	            return DefaultThemeColors.COLOR_47;
            if (skinKey.equals(ThemeColors.KEY_52))
	            return DefaultThemeColors.COLOR_48;
            if (skinKey.equals(ThemeColors.KEY_53))
	            return DefaultThemeColors.COLOR_49;
            if (skinKey.equals(ThemeColors.KEY_54))
	            return DefaultThemeColors.COLOR_50;
            if (skinKey.equals(ThemeColors.KEY_55))
	            return DefaultThemeColors.COLOR_51;
            // isTV is read on every call, so the choice between COLOR_53 and COLOR_52 follows its
            // current value. This is the only branch in the class that depends on it.
            if (skinKey.equals(ThemeColors.KEY_56)) //TV 使用另一個顏色
	            return CommonInfo.isTV ? DefaultThemeColors.COLOR_53 : DefaultThemeColors.COLOR_52;
            // With COLOR_53 taken by the TV case above, the offset is key number minus three from
            // here: KEY_57 gives COLOR_54, and KEY_82 gives COLOR_79.
            if (skinKey.equals(ThemeColors.KEY_57))
	            return DefaultThemeColors.COLOR_54;
            if (skinKey.equals(ThemeColors.KEY_58))
	            return DefaultThemeColors.COLOR_55;
            if (skinKey.equals(ThemeColors.KEY_59))
	            return DefaultThemeColors.COLOR_56;
            if (skinKey.equals(ThemeColors.KEY_60))
                return DefaultThemeColors.COLOR_57;
            if (skinKey.equals(ThemeColors.KEY_61))
    	        return DefaultThemeColors.COLOR_58;
            if (skinKey.equals(ThemeColors.KEY_62))
                return DefaultThemeColors.COLOR_59;
	        if (skinKey.equals(ThemeColors.KEY_63))
    	        return DefaultThemeColors.COLOR_60;
            if (skinKey.equals(ThemeColors.KEY_64))
                return DefaultThemeColors.COLOR_61;
            if (skinKey.equals(ThemeColors.KEY_65))
	            return DefaultThemeColors.COLOR_62;
	        if (skinKey.equals(ThemeColors.KEY_66))
    	        return DefaultThemeColors.COLOR_63;
            if (skinKey.equals(ThemeColors.KEY_67))
                return DefaultThemeColors.COLOR_64;
            if (skinKey.equals(ThemeColors.KEY_68))
	            return DefaultThemeColors.COLOR_65;
            if (skinKey.equals(ThemeColors.KEY_69))
	            return DefaultThemeColors.COLOR_66;
            if (skinKey.equals(ThemeColors.KEY_70))
	            return DefaultThemeColors.COLOR_67;
            if (skinKey.equals(ThemeColors.KEY_71))
	            return DefaultThemeColors.COLOR_68;
            if (skinKey.equals(ThemeColors.KEY_72))
	            return DefaultThemeColors.COLOR_69;
            if (skinKey.equals(ThemeColors.KEY_73))
	            return DefaultThemeColors.COLOR_70;
            if (skinKey.equals(ThemeColors.KEY_74))
	            return DefaultThemeColors.COLOR_71;
            if (skinKey.equals(ThemeColors.KEY_75))
	            return DefaultThemeColors.COLOR_72;
            if (skinKey.equals(ThemeColors.KEY_76))
	            return DefaultThemeColors.COLOR_73;
            if (skinKey.equals(ThemeColors.KEY_77))
	            return DefaultThemeColors.COLOR_74;
            if (skinKey.equals(ThemeColors.KEY_78))
                return DefaultThemeColors.COLOR_75;
            if (skinKey.equals(ThemeColors.KEY_79))
                return DefaultThemeColors.COLOR_76;
            if (skinKey.equals(ThemeColors.KEY_80))
                return DefaultThemeColors.COLOR_77;
            if (skinKey.equals(ThemeColors.KEY_81))
	            return DefaultThemeColors.COLOR_78;
            if (skinKey.equals(ThemeColors.KEY_82))
	            return DefaultThemeColors.COLOR_79;

            // As in the non-themed table, KEY_88 is tested before KEY_83 to KEY_87. It maps to
            // COLOR_85, one past KEY_82's COLOR_79 plus the five colors KEY_83 to KEY_87 use.
            if (skinKey.equals(ThemeColors.KEY_88))
	            return DefaultThemeColors.COLOR_85;

            if (skinKey.equals(ThemeColors.KEY_83))
	            return DefaultThemeColors.COLOR_80;
            if (skinKey.equals(ThemeColors.KEY_84))
                return DefaultThemeColors.COLOR_81;
            if (skinKey.equals(ThemeColors.KEY_85))
                return DefaultThemeColors.COLOR_82;
			if (skinKey.equals(ThemeColors.KEY_86))
				return DefaultThemeColors.COLOR_83;
            if (skinKey.equals(ThemeColors.KEY_87))
                return DefaultThemeColors.COLOR_84;
            // KEY_01 to KEY_03 give COLOR_86 to COLOR_88 in key order, although KEY_02 is tested
            // first. All 88 keys have a branch here too, so only a key outside that set returns
            // black below.
            if (skinKey.equals(ThemeColors.KEY_02))
	            return DefaultThemeColors.COLOR_87;
            if (skinKey.equals(ThemeColors.KEY_01))
	            return DefaultThemeColors.COLOR_86;
            if (skinKey.equals(ThemeColors.KEY_03))
                return DefaultThemeColors.COLOR_88;

			//未對應的skinKey回傳黑色
	        return Color.BLACK;

        }
        else if(CommonInfo.getSkinMode() == SkinMode.ALTERNATE)
        {
            // ALTERNATE table: KEY_04 still gives COLOR_01. Through KEY_35 the index is key number
            // minus three, so KEY_05 gives COLOR_02 and KEY_35 gives COLOR_32, one above the
            // DEFAULT index for the same key.
            if (skinKey.equals(ThemeColors.KEY_04))
	            return AlternateThemeColors.COLOR_01;
            if (skinKey.equals(ThemeColors.KEY_05))
	            return AlternateThemeColors.COLOR_02;

            if (skinKey.equals(ThemeColors.KEY_06))
	            return AlternateThemeColors.COLOR_03;
            if (skinKey.equals(ThemeColors.KEY_07))
	            return AlternateThemeColors.COLOR_04;
            if (skinKey.equals(ThemeColors.KEY_08))
	            return AlternateThemeColors.COLOR_05;

            if (skinKey.equals(ThemeColors.KEY_09))
	            return AlternateThemeColors.COLOR_06;
            if (skinKey.equals(ThemeColors.KEY_10))
	            return AlternateThemeColors.COLOR_07;
            if (skinKey.equals(ThemeColors.KEY_11))
	            return AlternateThemeColors.COLOR_08;
            if (skinKey.equals(ThemeColors.KEY_12))
	            return AlternateThemeColors.COLOR_09;
            if (skinKey.equals(ThemeColors.KEY_13))
	            return AlternateThemeColors.COLOR_10;
            if (skinKey.equals(ThemeColors.KEY_14))
	            return AlternateThemeColors.COLOR_11;
            if (skinKey.equals(ThemeColors.KEY_15))
	            return AlternateThemeColors.COLOR_12;
            if (skinKey.equals(ThemeColors.KEY_16))
	            return AlternateThemeColors.COLOR_13;
            if (skinKey.equals(ThemeColors.KEY_17))
	            return AlternateThemeColors.COLOR_14;
            if (skinKey.equals(ThemeColors.KEY_18))
	            return AlternateThemeColors.COLOR_15;
            if (skinKey.equals(ThemeColors.KEY_19))
	            return AlternateThemeColors.COLOR_16;
            if (skinKey.equals(ThemeColors.KEY_20))
	            return AlternateThemeColors.COLOR_17;
            if (skinKey.equals(ThemeColors.KEY_21))
	            return AlternateThemeColors.COLOR_18;
            if (skinKey.equals(ThemeColors.KEY_22))
	            return AlternateThemeColors.COLOR_19;
            if (skinKey.equals(ThemeColors.KEY_23))
	            return AlternateThemeColors.COLOR_20;
            if (skinKey.equals(ThemeColors.KEY_24))
	            return AlternateThemeColors.COLOR_21;
            if (skinKey.equals(ThemeColors.KEY_25))
	            return AlternateThemeColors.COLOR_22;
            if (skinKey.equals(ThemeColors.KEY_26))
	            return AlternateThemeColors.COLOR_23;
            if (skinKey.equals(ThemeColors.KEY_27))
	            return AlternateThemeColors.COLOR_24;
            if (skinKey.equals(ThemeColors.KEY_28))
	            return AlternateThemeColors.COLOR_25;
            if (skinKey.equals(ThemeColors.KEY_29))
	            return AlternateThemeColors.COLOR_26;
            if (skinKey.equals(ThemeColors.KEY_30))
	            return AlternateThemeColors.COLOR_27;
            if (skinKey.equals(ThemeColors.KEY_31))
	            return AlternateThemeColors.COLOR_28;
            if (skinKey.equals(ThemeColors.KEY_32))
	            return AlternateThemeColors.COLOR_29;
            if (skinKey.equals(ThemeColors.KEY_33))
	            return AlternateThemeColors.COLOR_30;
            if (skinKey.equals(ThemeColors.KEY_34))
	            return AlternateThemeColors.COLOR_31;
            if (skinKey.equals(ThemeColors.KEY_35))
	            return AlternateThemeColors.COLOR_32;
            // No test for KEY_36 exists in this table, so in ALTERNATE mode that key reaches the
            // white fallback. From KEY_37 the offset becomes minus four: KEY_37 gives COLOR_33
            // through KEY_48 to COLOR_44.
            if (skinKey.equals(ThemeColors.KEY_37))
	            return AlternateThemeColors.COLOR_33;
            if (skinKey.equals(ThemeColors.KEY_38))
	            return AlternateThemeColors.COLOR_34;
            if (skinKey.equals(ThemeColors.KEY_39))
	            return AlternateThemeColors.COLOR_35;
            if (skinKey.equals(ThemeColors.KEY_40))
	            return AlternateThemeColors.COLOR_36;
            if (skinKey.equals(ThemeColors.KEY_41))
	            return AlternateThemeColors.COLOR_37;
            if (skinKey.equals(ThemeColors.KEY_42))
	            return AlternateThemeColors.COLOR_38;
            if (skinKey.equals(ThemeColors.KEY_43))
	            return AlternateThemeColors.COLOR_39;
            if (skinKey.equals(ThemeColors.KEY_44))
	            return AlternateThemeColors.COLOR_40;
            if (skinKey.equals(ThemeColors.KEY_45))
	            return AlternateThemeColors.COLOR_41;
            if (skinKey.equals(ThemeColors.KEY_46))
	            return AlternateThemeColors.COLOR_42;
            if (skinKey.equals(ThemeColors.KEY_47))
	            return AlternateThemeColors.COLOR_43;
            if (skinKey.equals(ThemeColors.KEY_48))
	            return AlternateThemeColors.COLOR_44;
            // KEY_49 returns COLOR_40, the value KEY_44 also returns, so the two keys share one
            // color in this mode. From KEY_50 the offset is minus five: KEY_50 gives COLOR_45,
            // KEY_57 gives COLOR_52 and KEY_82 gives COLOR_77.
            if (skinKey.equals(ThemeColors.KEY_49))
	            return AlternateThemeColors.COLOR_40;
            if (skinKey.equals(ThemeColors.KEY_50))
	            return AlternateThemeColors.COLOR_45;
            if (skinKey.equals(ThemeColors.KEY_51))
	            return AlternateThemeColors.COLOR_46;
            if (skinKey.equals(ThemeColors.KEY_52))
	            return AlternateThemeColors.COLOR_47;
            if (skinKey.equals(ThemeColors.KEY_53))
	            return AlternateThemeColors.COLOR_48;
            if (skinKey.equals(ThemeColors.KEY_54))
	            return AlternateThemeColors.COLOR_49;
            if (skinKey.equals(ThemeColors.KEY_55))
	            return AlternateThemeColors.COLOR_50;
            // Unlike the DEFAULT table, KEY_56 takes no isTV check here and always gives COLOR_51.
            if (skinKey.equals(ThemeColors.KEY_56))
	            return AlternateThemeColors.COLOR_51;
            if (skinKey.equals(ThemeColors.KEY_57))
	            return AlternateThemeColors.COLOR_52;
            if (skinKey.equals(ThemeColors.KEY_58))
	            return AlternateThemeColors.COLOR_53;
            if (skinKey.equals(ThemeColors.KEY_59))
            	return AlternateThemeColors.COLOR_54;
            if (skinKey.equals(ThemeColors.KEY_60))
                return AlternateThemeColors.COLOR_55;
    	    if (skinKey.equals(ThemeColors.KEY_61))
        	    return AlternateThemeColors.COLOR_56;
        	if (skinKey.equals(ThemeColors.KEY_62))
                return AlternateThemeColors.COLOR_57;
            if (skinKey.equals(ThemeColors.KEY_63))
            	return AlternateThemeColors.COLOR_58;
            if (skinKey.equals(ThemeColors.KEY_64))
                return AlternateThemeColors.COLOR_59;
            if (skinKey.equals(ThemeColors.KEY_65))
     	        return AlternateThemeColors.COLOR_60;
            if (skinKey.equals(ThemeColors.KEY_66))
        	    return AlternateThemeColors.COLOR_61;
            if (skinKey.equals(ThemeColors.KEY_67))
                return AlternateThemeColors.COLOR_62;
            if (skinKey.equals(ThemeColors.KEY_68))
                return AlternateThemeColors.COLOR_63;
            if (skinKey.equals(ThemeColors.KEY_69))
                return AlternateThemeColors.COLOR_64;
            if (skinKey.equals(ThemeColors.KEY_70))
                return AlternateThemeColors.COLOR_65;
            if (skinKey.equals(ThemeColors.KEY_71))
                return AlternateThemeColors.COLOR_66;
            if (skinKey.equals(ThemeColors.KEY_72))
                return AlternateThemeColors.COLOR_67;
			if (skinKey.equals(ThemeColors.KEY_73))
				return AlternateThemeColors.COLOR_68;
            if (skinKey.equals(ThemeColors.KEY_74))
                return AlternateThemeColors.COLOR_69;
            if (skinKey.equals(ThemeColors.KEY_75))
                return AlternateThemeColors.COLOR_70;
            if (skinKey.equals(ThemeColors.KEY_76))
                return AlternateThemeColors.COLOR_71;
            if (skinKey.equals(ThemeColors.KEY_77))
                return AlternateThemeColors.COLOR_72;
            if (skinKey.equals(ThemeColors.KEY_78))
                return AlternateThemeColors.COLOR_73;
            if (skinKey.equals(ThemeColors.KEY_79))
                return AlternateThemeColors.COLOR_74;
            if (skinKey.equals(ThemeColors.KEY_80))
                return AlternateThemeColors.COLOR_75;
            if (skinKey.equals(ThemeColors.KEY_81))
            	return AlternateThemeColors.COLOR_76;
            if (skinKey.equals(ThemeColors.KEY_82))
            	return AlternateThemeColors.COLOR_77;

            // KEY_88 again precedes KEY_83 and gives COLOR_83. KEY_83 to KEY_87 give COLOR_78 to
            // COLOR_82, keeping the minus-five offset.
            if (skinKey.equals(ThemeColors.KEY_88))
				return AlternateThemeColors.COLOR_83;

			if (skinKey.equals(ThemeColors.KEY_83))
            	return AlternateThemeColors.COLOR_78;
            if (skinKey.equals(ThemeColors.KEY_84))
                return AlternateThemeColors.COLOR_79;
            if (skinKey.equals(ThemeColors.KEY_85))
                return AlternateThemeColors.COLOR_80;
			if (skinKey.equals(ThemeColors.KEY_86))
				return AlternateThemeColors.COLOR_81;
            if (skinKey.equals(ThemeColors.KEY_87))
                return AlternateThemeColors.COLOR_82;
            // KEY_01 to KEY_03 give COLOR_84 to COLOR_86 here, two below their DEFAULT indices.
            // The numbering dropped one step at the KEY_36 gap and one at the KEY_49 reuse. Only
            // 87 keys have a branch in this table, so KEY_36 and any key outside KEY_01 to KEY_88
            // return white.
            if (skinKey.equals(ThemeColors.KEY_02))
	            return AlternateThemeColors.COLOR_85;
            if (skinKey.equals(ThemeColors.KEY_01))
	            return AlternateThemeColors.COLOR_84;
            if (skinKey.equals(ThemeColors.KEY_03))
                return AlternateThemeColors.COLOR_86;
			//未對應的skinKey回傳白色
			return Color.WHITE;
        }

        // Reached only when prodID is null or prefixed and getSkinMode() equals neither DEFAULT
        // nor ALTERNATE. skinKey is never examined on this path, so even a null key returns black
        // without throwing.
        if (debugEnabled)
	        Log.e(logTag, "不屬於任何主題，請重新設定或新增SkinMode，請參閱SkinMode.class");
        
        //不屬於任何主題時回傳黑色
        return Color.BLACK;
    }
}
