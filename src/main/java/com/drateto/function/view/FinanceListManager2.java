/*
 * Picks which ListPage implementation shows the finance list, based on the FinanceListMode
 * preference, and forwards state changes to it. The constructor reads the mode, corrects it,
 * builds the page and passes the loaded flag on. Most getters and setters then delegate to that
 * page; custom and extraCloudGroup are held only here.
 */
package com.drateto.function.view;

import android.content.Context;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.variable.object.CommonInfo;

public class FinanceListManager2 {

    private ListPage page;
    private int mode = 0;
    private boolean custom;
    private boolean myStock;
    private boolean extraCloudGroup;

    public FinanceListManager2(Context context, boolean loaded) {
        PreferenceStore pref = new PreferenceStore(context);
        pref.open();

        this.mode = pref.getInt("FinanceListMode", 0);

        // Mode 4 while CommonInfo.finance_mode is 3 is turned into 3 and written back, so the grid
        // page is built instead of the pager.
        if (this.mode == 4 &&
            CommonInfo.finance_mode == 3) {
            this.mode = 3;
            pref.putInt("FinanceListMode", this.mode);
        }

        // When loaded, 0 gives FinanceListManager, 3 FinanceListManagerGrid, 4 FinanceGridPager
        // and 6 FinanceListGridFragment. When not loaded, the page is always FinanceListManager,
        // though mode still holds the value read.
        if (loaded) {
            if (this.mode == 0) {
                page = new com.drateto.function.view.FinanceListManager();
            } else if (this.mode == 3) {
                page = new com.drateto.function.view.FinanceListManagerGrid();
            } else if (this.mode == 4) {
                page = new com.drateto.function.view.FinanceGridPager();
            } else if (this.mode == 6) {
                page = new com.drateto.function.view.FinanceListGridFragment();
            } else {
                // the stored mode is reset, the reported mode keeps the value read
                this.page = new com.drateto.function.view.FinanceListManager();
                pref.putInt("FinanceListMode", 0);
            }
        } else {
            page = new com.drateto.function.view.FinanceListManager();
        }

        // Every branch sets page, so setLoaded and the delegating methods below always have a page
        // to call.
        this.page.setLoaded(loaded);
    }

    public ListPage getPage() {
        return this.page;
    }

    /**
     * Returns the mode after the finance_mode correction. It can differ from the page actually
     * built, either in the not-loaded case or after the fallback.
     */
    public int getModeValue() {
        return this.mode;
    }

    public boolean canSelect() {
        return this.page.hasSelection();
    }

    public boolean isEditing() {
        return this.page.isEditMode();
    }

    public void setEnabledState(boolean enabled) {
        this.page.setEnabled(enabled);
    }

    public void setCheckedState(boolean enabled) {
        this.page.setChecked(enabled);
    }

    public void setSelectableState(boolean enabled) {
        this.page.setSelectable(enabled);
    }


    /** The list is the user's own (custom) group. */
    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /** The list is the broker's list; the page is told too (isMyStockMode). */
    public boolean isMyStock() {
        return myStock;
    }

    /**
     * Also forwarded to the page, so after this call isMyStock and page.isMyStockMode agree.
     */
    public void setMyStock(boolean myStock) {
        this.myStock = myStock;
        this.page.setMyStockMode(myStock);
    }

    /** The list is a group synced from the trading platform's cloud. */
    public boolean isExtraCloudGroup() {
        return extraCloudGroup;
    }

    public void setExtraCloudGroup(boolean extraCloudGroup) {
        this.extraCloudGroup = extraCloudGroup;
    }
}
