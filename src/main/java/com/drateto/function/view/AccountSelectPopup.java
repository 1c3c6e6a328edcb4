/*
 * Lists the user's saved portfolio names as a popup for one stock, built on AddCustomPopup, which
 * calls the overridden hooks for its views, list data, colors, backgrounds and title. initData
 * fills itemNames, the list the base class shows. When CommonInfo.productType is 100005, the list
 * holds local names tagged with the app's short name, then group names tagged with the selected
 * broker's name. For any other product type it holds only the untagged local names.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.StringResourceIds;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountSelectPopup extends AddCustomPopup {

    public AccountSelectPopup(Activity activity, IFunction functionAdapter,
            Bundle bundle, STKItem item) {
        super(activity, functionAdapter, bundle, item);

    }

    public View getView() {
        return this.popupView;
    }

    @Override
    protected int getLayoutMode() {
        return 0;
    }

    @Override
    protected void initViews() {

        // The header close button is restyled here: it gets a 40dp height and its text is passed
        // to DisplayUtil.setFitText with a quarter of the screen width and a 14dp size.
        this.backButton = (Button) popupView.findViewById(ViewIds.head_close_button);
        this.backButton.setContentDescription("關閉");
        this.backButton.setBackgroundResource(DrawableIds.selector_btn_ios_black);
        this.backButton.getLayoutParams().height = DisplayUtil.dpToPx(this.activity, 40);
        DisplayUtil.setFitText(this.backButton, this.strings.getProperty("CLOSE"), DisplayUtil.getScreenWidth(this.activity) / 4,
                DisplayUtil.dpToPx(this.activity, 14), SkinColorUtility.getSkinColor(ThemeColors.ACCENT_TEXT));
        this.backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListView() {

    }

    @Override
    protected void initData() {
        // Each label gets a "(suffix)" so that local names and broker group names can be told
        // apart in one list.
        if (CommonInfo.productType == 100005) {
            itemNames = new ArrayList<>();

            String[] namesMTF = MtfPortfolioStore.getLocalItemNames(activity);
            for (int i = 0; i < namesMTF.length; i++) {
                namesMTF[i] = namesMTF[i] + String.format("(%s)", activity.getString(StringResourceIds.app_name_short));
            }

            itemNames.addAll(Arrays.asList(namesMTF));

            namesMTF = MtfPortfolioStore.getTpGroupNames(activity);
            String brokerName = CommonInfo.mySelectedBroker.getName();
            // Names longer than two characters lose their last two; for example "ABCDE" becomes
            // "ABC", so group "G1" is listed as "G1(ABC)". Names of length two or less are kept
            // whole.
            if (brokerName.length() > 2) {
                brokerName = brokerName.substring(0, brokerName.length() - 2);
            }

            for (int i = 0; i < namesMTF.length; i++) {
                namesMTF[i] = namesMTF[i] + String.format("(%s)", brokerName);
            }

            itemNames.addAll(Arrays.asList(namesMTF));
        } else {
            itemNames = new ArrayList<>();

            itemNames.addAll(Arrays.asList(MtfPortfolioStore.getLocalItemNames(activity)));
        }
    }

    @Override
    protected int getItemBackground() {
        return DrawableIds.shape_popup_background_white;
    }

    @Override
    protected int getFullTextColor() {
        return Color.DKGRAY;
    }

    @Override
    protected int getTextColor() {
        return SkinColorUtility.getSkinColor(ThemeColors.POPUP_TEXT);
    }

    @Override
    protected int getListBackground() {
        return DrawableIds.shape_popup_background_01;
    }

    @Override
    protected int getPopupBackground() {
        return DrawableIds.shape_popup_background_01;
    }

    @Override
    protected int getBackButtonBackground() {
        return DrawableIds.selector_btn_ios_black;
    }

    @Override
    protected String getTitle() {
        // For market types "11", "12" and "13" the title is the stock code. A null marketType, or
        // any other type, uses the stock name. FinanceGridItemHolder.bindItem applies the same
        // rule to its name label.
        if ((this.stock.marketType != null)
                && (this.stock.marketType.equals("11") || this.stock.marketType.equals("12") || this.stock.marketType.equals("13"))) {
            return this.stock.code;
        }

        return this.stock.name;
    }

}
