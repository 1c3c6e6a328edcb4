/*
 * Holds the shared state of a list page as plain fields that the ListPage setters write and a few
 * getters read back, leaving drawing and data work to the concrete page. init reads the flashing
 * preference and decides whether ads are on. init must run after setEnabled, because ads are only
 * turned on when the shown flag is already true at that moment. The shown and paused flags exclude
 * each other: setEnabled(true) clears paused and setSelectable(true) clears shown, so after any
 * sequence of calls at most one of them is true.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.PreferenceUtil;

public abstract class BaseCommonView implements ListPage {

    protected Activity activity;

    protected View view;

    protected DataEventListener listener;

    protected String[] itemCodes;

    protected String tabName;

    protected boolean multiSelect;

    protected boolean selectMode = false;

    protected boolean flashing = false;

    protected boolean adEnabled = false;

    protected com.google.android.gms.ads.AdRequest adRequest;

    protected boolean refreshing;

    protected boolean shown;

    protected boolean paused;

    protected boolean loaded = false;

    protected boolean specialGroup;

    protected int lastPosition;

    protected boolean myStockMode;

    protected boolean showEmptyHint;

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public boolean isSupported(int type) {
        return false;
    }

    @Override
    public void init(Activity activity, Bundle config) {
        this.activity = activity;
        String flashingSetting = PreferenceUtil.getString(activity, "FlashingItemNameSetting");

        // Ads need both the shown flag and a Y, in any letter case, for
        // GOOGLE_AD_FINANCE_LIST_MANAGER in the config properties; the N default keeps them off
        // when the key is absent.
        this.adEnabled = shown
                && CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_LIST_MANAGER", "N")
                .equalsIgnoreCase("Y");
        if (this.adEnabled) {
            // adRequest is built only when ads are enabled and otherwise stays null, so readers
            // should check adEnabled first.
            adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        }

        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
            // different preference value leaves flashing false.
            this.flashing = Boolean.parseBoolean(flashingSetting);
        } catch (Exception ex) {
            this.flashing = false;
        }
    }

    @Override
    public void onAction(String tab, String[] codes) {
        this.tabName = tab;
        this.itemCodes = codes;
    }

    @Override
    public void setEnabled(boolean show) {
        this.shown = show;
        if (show) {
            if (paused) {
                this.paused = false;
            }
        }
    }

    @Override
    public void setEditable(boolean edit) {
        // setEditable and setOddLotMode both write selectMode, so whichever of them runs last
        // decides its value.
        this.selectMode = edit;
    }

    @Override
    public void setSelectable(boolean select) {
        this.paused = select;
        if (select) {
            if (shown) {
                this.shown = false;
            }
        }
    }

    @Override
    public void setShowCheckbox(boolean show) {
        // setShowCheckbox is the same as setEnabled, so it also writes the shown flag that
        // isEditMode returns.
        setEnabled(show);
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setCodes(String[] itemCodes) {
    }

    /**
     * Returns the index of the first code equal to "MyStock", or -1 when there are no codes or
     * none match; for codes {"A", "MyStock", "MyStock"} it returns 1.
     */
    protected int findMyStockIndex() {
        if (itemCodes == null) {
            return -1;
        }

        int count = itemCodes.length;
        for (int i = 0; i < count; i++) {
            if ("MyStock".equals(itemCodes[i])) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean isEditMode() {
        return shown;
    }

    @Override
    public boolean hasSelection() {
        return this.paused;
    }

    @Override
    public void setLoaded(boolean loaded) {
        // setLoaded writes multiSelect, while the loaded field is written by setChecked.
        this.multiSelect = loaded;
    }

    @Override
    public void setListener(DataEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRefreshing(boolean refresh) {
        this.refreshing = refresh;
    }

    @Override
    public void setChecked(boolean check) {
        this.loaded = check;
    }


    /** The pages read the odd-lot flag as selectMode (rows' setOddlotlist, applyStockStatus). */
    @Override
    public void setOddLotMode(boolean oddLot) {
        this.selectMode = oddLot;
    }

    @Override
    public void setSpecialGroup(boolean special) {
        this.specialGroup = special;
    }

    @Override
    public void setLastPosition(int position) {
        this.lastPosition = position;
    }

    @Override
    public int getLastPosition() {
        return lastPosition;
    }

    @Override
    public boolean isMyStockMode() {
        return myStockMode;
    }

    @Override
    public void setMyStockMode(boolean myStock) {
        this.myStockMode = myStock;
    }

    @Override
    public void setShowEmptyHint(boolean show) {
        this.showEmptyHint = show;
    }

    @Override
    public void prepare() {
        // prepare does no work of its own beyond what clear() does.
        clear();
    }

    @Override
    public void refreshDelayItems() {
        clearSelection();
        refresh();
    }
}
