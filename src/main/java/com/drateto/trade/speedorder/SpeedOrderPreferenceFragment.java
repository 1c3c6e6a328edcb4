/*
 * A settings screen for the speed-order box that lets the user edit two confirmation-dialog
 * checkboxes, two quote-display radio groups and a default order volume for each enabled market,
 * then writes them through a SpeedOrderPreference. Widgets are filled from the loaded preference
 * when the view is built, and each checkbox or radio change writes straight into that preference
 * object and clears the saved flag. Saving validates every enabled market's volume against a
 * per-market maximum read from ACCInfo messages before anything is written. The custom action-bar
 * buttons and the hardware back key all go through handleBack, which asks before leaving with
 * unsaved changes.
 */
package com.drateto.trade.speedorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.Message;
import com.drateto.securities.object.Properties;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.speedorder.model.BottomQuotationDisplayMode;
import com.drateto.trade.speedorder.model.PriceQuotationDisplayMode;
import com.drateto.trade.speedorder.model.SpeedOrderPreference;
import com.drateto.trade.trade.SpeedOrderMarket;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.draw.DialogBuilder;

import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.ids.dialog.ConfirmDialogHelper;

/**
 * Market availability comes from the bitmask in Properties.speedOrderMarkets, so rows and
 * validation for a market exist only when its bit is set.
 */
public class SpeedOrderPreferenceFragment extends AccountBaseFragment2 {

    /**
     * Restored from the "marketType" argument or the "orderType" saved-state key; not read
     * elsewhere in this class.
     */
    private SpeedOrderMarket market;
    /**
     * Loaded once in onCreate; the listeners change its fields in memory, and nothing is persisted
     * until saveSettings calls save().
     */
    private SpeedOrderPreference settings;

    private RadioGroup quoteDisplayGroup;
    private RadioGroup bottomDisplayGroup;
    private EditText stockVolumeEdit;
    private EditText futuresVolumeEdit;
    private EditText optionsVolumeEdit;
    private EditText overseasVolumeEdit;

    /**
     * True when the in-memory settings match what was last stored; any checkbox or radio change
     * sets it false, which makes handleBack ask before leaving.
     */
    private boolean saved;
    /**
     * Holds the custom action-bar view, not the fragment content; setupActionBar looks up every
     * action-bar widget inside it.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set before calling super, presumably so the base class reads it while creating the view.
        openNetworkListener = false;
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(LayoutRes.speedorder_preference, null);

        // Must run before the content is bound, because it installs the back and save handlers on
        // the action bar.
        actionBar = createActionBar(inflater, container);

        bindViews(view);
        return view;
    }

    /**
     * Masks the market's bit out of the global setting; for example, if STOCK's value is 1 and the
     * mask is 5, then 5 & 1 is 1, so stock is enabled.
     */
    private boolean isStockEnabled() {
        return (Properties.getInstance().speedOrderMarkets & SpeedOrderMarket.STOCK.getValue()) == SpeedOrderMarket.STOCK.getValue();
    }
    private boolean isTwFuturesEnabled() {
        return (Properties.getInstance().speedOrderMarkets & SpeedOrderMarket.TW_FUTURES.getValue()) == SpeedOrderMarket.TW_FUTURES.getValue();
    }
    private boolean isTwOptionsEnabled() {
        return (Properties.getInstance().speedOrderMarkets & SpeedOrderMarket.TW_OPTIONS.getValue()) == SpeedOrderMarket.TW_OPTIONS.getValue();
    }
    private boolean isOverseasFuturesEnabled() {
        return (Properties.getInstance().speedOrderMarkets & SpeedOrderMarket.OVERSEAS_FUTURES.getValue()) == SpeedOrderMarket.OVERSEAS_FUTURES.getValue();
    }

    /**
     * Reuses the shared speed-order action-bar layout. It hides the icons, title and account
     * widgets and shows two text buttons: the left one leaves through handleBack, and the right
     * one saves through saveAndClose.
     */
    private void setupActionBar() {
        rootView.findViewById(ViewIds.iv_order_back).setVisibility(View.GONE);
        TextView tvLeftText = rootView.findViewById(ViewIds.iv_text_left);
        tvLeftText.setText("返回");
        tvLeftText.setVisibility(View.VISIBLE);
        tvLeftText.setBackground(null);
        tvLeftText.setTextColor(0xFF3BA5DB);
        tvLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        rootView.findViewById(ViewIds.iv_more).setVisibility(View.GONE);

        rootView.findViewById(ViewIds.iv_item_list).setVisibility(View.GONE);

        TextView tvRightText = rootView.findViewById(ViewIds.iv_text_right);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setBackground(null);
        tvRightText.setTextColor(0xFF3BA5DB);
        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndClose();
            }
        });

        rootView.findViewById(ViewIds.tv_account_title).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.ic_multi_account).setVisibility(View.GONE);

        TextView tvTitle = rootView.findViewById(ViewIds.tv_function_title);
        tvTitle.setText("閃電下單匣設定");

    }

    /**
     * Installs the custom view on the activity's support action bar and hides the home icon and
     * the background.
     */
    private ActionBar createActionBar(LayoutInflater inflater, ViewGroup container) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(null);

        View abView = createActionBarView(inflater, container);
        // rootView has to be assigned before setupActionBar runs, or its findViewById calls would
        // run on null.
        this.rootView = abView;
        actionBar.setCustomView(abView);

        setupActionBar();

        return actionBar;
    }

    /**
     * Protected so that a subclass can supply a different action-bar layout, as long as it keeps
     * the same view ids.
     */
    protected View createActionBarView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutRes.actionbar_speedorder, container, false);
    }

    /**
     * The confirmation checkboxes and radio groups live in the content view, and the per-market
     * volume rows live in the default-volume container.
     */
    protected void bindViews(View parent) {
        bindConfirmSection((LinearLayout) parent.findViewById(ViewIds.speedorder_preference_content_view));
        bindVolumeFields(parent.findViewById(ViewIds.speedorder_preference_default_order_volume));
    }

    /**
     * 委託確認section。
     */
    private void bindConfirmSection(LinearLayout parent){
        bindConfirmCheckboxes(parent.findViewById(ViewIds.speedorder_preference_order_confirm_window));
        bindRadioGroups(parent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragment arguments take precedence over saved state, and the two sources use different
        // keys.
        if(getArguments() != null) {
            market = (SpeedOrderMarket) getArguments().getParcelable("marketType");
        }else if(savedInstanceState != null) {
            market = (SpeedOrderMarket) savedInstanceState.getParcelable("orderType");
        }

        // Reads the stored preferences once; the bind methods below rely on this having happened
        // before onCreateView.
        settings = new SpeedOrderPreference(getActivity());
        setOptionsMenuEnabled(false);
        // Starts clean because the widgets are filled straight from the stored values.
        saved = true;
    }

    /**
     * Persists the market under the same key that onCreate reads when no arguments are present.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("orderType", market);
    }

    /**
     * Links the order-confirm and cancel-confirm checkboxes to their preference flags; the key
     * strings must match the ones tested in bindCheckBox's listener.
     */
    private void bindConfirmCheckboxes(View parent) {
        CheckBox orderCheck = parent.findViewById(ViewIds.speedorder_preference_order_condition_checkitem);
        CheckBox deleteCheck = parent.findViewById(ViewIds.speedorder_preference_delete_condition_checkitem);

        bindCheckBox(orderCheck, "TransactionConfirmWindow", settings.transactionConfirmWindow);
        bindCheckBox(deleteCheck, "CancelOrderConfirmWindow", settings.cancelOrderConfirmWindow);
    }

    /**
     * Bound to the right action-bar button; the boolean result is ignored there.
     */
    private boolean saveAndClose() {
        return saveSettings(true);
    }

    /**
     * Each enabled market's field is validated before anything is saved, so one bad value returns
     * false and leaves every stored value unchanged. Markets that are not enabled are stored as 1.
     */
    private boolean saveSettings(boolean goBack) {
        int stockOrderSize = 1;
        int futuresOrderSize = 1;
        int optionsOrderSize = 1;
        int overseasOrderSize = 1;

        if(isStockEnabled()) {
            // Integer.parseInt throws NumberFormatException if the configured maximum is missing
            // or not numeric, which aborts the save.
            int maxStock = Integer.parseInt(ACCInfo.getInstance().getMessage("SPEEDORDER_STOCK_ORDER_MAX"));
            if(isStockEnabled()) {
                if(!validateVolume(stockVolumeEdit, maxStock, 1)) {
                    return false;
                }
            }
            // Runs only after validation passes; parseVolume is given 1 as its fallback, and
            // validateVolume also treats an empty field as 1.
            stockOrderSize = settings.parseVolume(stockVolumeEdit.getText().toString(), 1);
        }
        if(isTwFuturesEnabled()) {
            int maxTwFutures = Integer.parseInt(ACCInfo.getInstance().getMessage("SPEEDORDER_FUTURES_ORDER_MAX"));
            if(isTwFuturesEnabled()) {
                if(!validateVolume(futuresVolumeEdit, maxTwFutures, 1)) {
                    return false;
                }
            }
            futuresOrderSize = settings.parseVolume(futuresVolumeEdit.getText().toString(), 1);
        }
        if(isTwOptionsEnabled()) {
            int maxTwOptions = Integer.parseInt(ACCInfo.getInstance().getMessage("SPEEDORDER_OPTION_ORDER_MAX"));
            if(isTwOptionsEnabled()) {
                if(!validateVolume(optionsVolumeEdit, maxTwOptions, 1)) {
                    return false;
                }
            }
            optionsOrderSize = settings.parseVolume(optionsVolumeEdit.getText().toString(), 1);
        }
        if(isOverseasFuturesEnabled()) {
            int maxOverseasFutures = Integer.parseInt(ACCInfo.getInstance().getMessage("SPEEDORDER_OSF_ORDER_MAX"));
            if(isOverseasFuturesEnabled()) {
                if(!validateVolume(overseasVolumeEdit, maxOverseasFutures, 1)) {
                    return false;
                }
            }
            overseasOrderSize = settings.parseVolume(overseasVolumeEdit.getText().toString(), 1);
        }


        // The four single-tap volumes are written first, and save() then stores them together with
        // the checkbox and radio fields changed by the listeners.
        settings.saveSingleTap("StockOrderSingleTap", stockOrderSize);
        settings.saveSingleTap("FuturesOrderSingleTap", futuresOrderSize);
        settings.saveSingleTap("OptionsOrderSingleTap", optionsOrderSize);
        settings.saveSingleTap("OverseasOrderSingleTap", overseasOrderSize);
        settings.save();

        // Set before handleBack, so handleBack navigates away instead of showing the
        // unsaved-changes dialog again.
        saved = true;

        ToastUtil.show(activity, "設定資料已儲存。");
        handleBack();

        return true;
    }

    /**
     * Works only for the two keys listed in the listener; any other key would still mark the
     * screen unsaved but change no field.
     */
    private void bindCheckBox(CheckBox checkBox, final String key, boolean defaultValue) {
        // reset listener to avoid having initial set trigger listener
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(defaultValue);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                checkBox.setChecked(checked);

                if(key.equals("TransactionConfirmWindow")) {
                    settings.transactionConfirmWindow = checked;
                } else if(key.equals("CancelOrderConfirmWindow")) {
                    settings.cancelOrderConfirmWindow = checked;
                }
                // Any toggle, even one that returns the box to its stored value, counts as an
                // unsaved change.
                saved = false;
            }
        });
    }

    /**
     * Builds one row for each enabled market and hides the row of each disabled one. A disabled
     * market's EditText field stays null, which is why saveSettings reads a field only inside that
     * market's enabled check.
     */
    private void bindVolumeFields(View parent) {

        int speedOrderMarkets = Properties.getInstance().speedOrderMarkets;

        if(isStockEnabled()) {
            View stockVolume = parent.findViewById(ViewIds.speedorder_preference_default_order_volume_stock);

            TextView tvTitle = stockVolume.findViewById(ViewIds.speedorder_preference_condition_text);
            tvTitle.setText("證券委託數量");

            stockVolumeEdit = stockVolume.findViewById(ViewIds.speedorder_preference_condition_editor);

            String maxStock = ACCInfo.getInstance().getMessage("SPEEDORDER_STOCK_ORDER_MAX");
            // The hint shows the allowed range, for example "1~499" when the stock maximum message
            // is 499, which is the same bound validateVolume enforces.
            stockVolumeEdit.setHint(Html.fromHtml("<small>限輸入1~"+maxStock+"</small>"));

            // Fixes the input width at 100dp, converted to pixels for the device's density.
            stockVolumeEdit.getLayoutParams().width = (int)(DisplayUtil.dpToPx(parent.getContext(),100));

            int stockSingleTap = settings.stockVolume;
            // A stored value of 0 or less shows an empty field, and saving an empty field stores
            // 1.
            if(stockSingleTap > 0) {
                String singleTap = String.valueOf(stockSingleTap);
                stockVolumeEdit.setText(singleTap);
            }else{
                stockVolumeEdit.setText("");
            }
            stockVolumeEdit.invalidate();

            TextView unitText = stockVolume.findViewById(ViewIds.speedorder_preference_condition_unit);
            unitText.setText("張");
        }else{
            parent.findViewById(ViewIds.stock_order_amount).setVisibility(View.GONE);
        }

        if(isTwFuturesEnabled()) {
            View futuresVolume = parent.findViewById(ViewIds.speedorder_preference_default_order_volume_futures);

            TextView tvTitle = futuresVolume.findViewById(ViewIds.speedorder_preference_condition_text);
            tvTitle.setText("期貨委託數量");

            futuresVolumeEdit = futuresVolume.findViewById(ViewIds.speedorder_preference_condition_editor);

            String maxFutures = ACCInfo.getInstance().getMessage("SPEEDORDER_FUTURES_ORDER_MAX");
            futuresVolumeEdit.setHint(Html.fromHtml("<small>限輸入1~"+maxFutures+"</small>"));

            futuresVolumeEdit.getLayoutParams().width = (int)(DisplayUtil.dpToPx(parent.getContext(),100));

            int futuresSingleTap = settings.futuresVolume;
            if(futuresSingleTap > 0) {
                String singleTap = String.valueOf(futuresSingleTap);
                futuresVolumeEdit.setText(singleTap);
            }else{
                futuresVolumeEdit.setText("");
            }
            futuresVolumeEdit.invalidate();
        }else{
            parent.findViewById(ViewIds.futures_order_amount).setVisibility(View.GONE);
        }

        if(isTwOptionsEnabled()) {
            View optionsVolume = parent.findViewById(ViewIds.speedorder_preference_default_order_volume_options);

            TextView tvTitle = optionsVolume.findViewById(ViewIds.speedorder_preference_condition_text);
            tvTitle.setText("選擇權委託數量");

            optionsVolumeEdit = optionsVolume.findViewById(ViewIds.speedorder_preference_condition_editor);

            String maxOptions = ACCInfo.getInstance().getMessage("SPEEDORDER_OPTION_ORDER_MAX");
            optionsVolumeEdit.setHint(Html.fromHtml("<small>限輸入1~"+maxOptions+"</small>"));

            optionsVolumeEdit.getLayoutParams().width = (int)(DisplayUtil.dpToPx(parent.getContext(), 100));

            int optionsSingleTap = settings.optionsVolume;
            if(optionsSingleTap > 0) {
                String singleTap = String.valueOf(optionsSingleTap);
                optionsVolumeEdit.setText(singleTap);
            }else{
                optionsVolumeEdit.setText("");
            }

        }else{
            parent.findViewById(ViewIds.options_order_amount).setVisibility(View.GONE);
        }

        if(isOverseasFuturesEnabled()) {
            View overseasVolume = parent.findViewById(ViewIds.speedorder_preference_default_order_volume_overseasfutures);

            TextView tvTitle = overseasVolume.findViewById(ViewIds.speedorder_preference_condition_text);
            tvTitle.setText("海外期貨委託數量");

            overseasVolumeEdit = overseasVolume.findViewById(ViewIds.speedorder_preference_condition_editor);

            String maxOverseas = ACCInfo.getInstance().getMessage("SPEEDORDER_OSF_ORDER_MAX");
            overseasVolumeEdit.setHint(Html.fromHtml("<small>限輸入1~"+maxOverseas+"</small>"));

            overseasVolumeEdit.getLayoutParams().width = (int)(DisplayUtil.dpToPx(parent.getContext(), 100));

            int optionsSingleTap = settings.overseasVolume;
            if(optionsSingleTap > 0) {
                String singleTap = String.valueOf(optionsSingleTap);
                overseasVolumeEdit.setText(singleTap);
            }else{
                overseasVolumeEdit.setText("");
            }

        }else{
            parent.findViewById(ViewIds.overseas_order_amount).setVisibility(View.GONE);
        }

        // Asks for a new layout pass so that hidden rows and the changed widths take effect.
        parent.requestLayout();
    }

    /**
     * The key strings must match the ones that bindRadioGroup's listener tests.
     */
    private void bindRadioGroups(View parent) {
        quoteDisplayGroup = (RadioGroup) parent.findViewById(ViewIds.speedorder_preference_quotation_display_setup_group_radiogroup);
        bottomDisplayGroup = (RadioGroup) parent.findViewById(ViewIds.speedorder_preference_bottom_display_setup_group_radiogroup);

        bindRadioGroup(quoteDisplayGroup, "QuoteSectionDisplayMode", settings.quoteDisplayMode.getValue());
        bindRadioGroup(bottomDisplayGroup, "BottomSectionQuoteDisplayMode", settings.bottomDisplayMode.getValue());
    }

    /**
     * Maps the stored mode value to a button id: 0, 1 and 2 become radiobutton1 to radiobutton3.
     * Any other value leaves res at -1, and check(-1) clears the selection.
     */
    private void bindRadioGroup(RadioGroup radioGroup, final String key, int defaultValue) {
        // Removed first so that the programmatic check below does not fire the listener and mark
        // the screen unsaved.
        radioGroup.setOnCheckedChangeListener(null);

        int res = -1;
        if(defaultValue == 0) {
            res = ViewIds.radiobutton1;
        } else if(defaultValue == 1) {
            res = ViewIds.radiobutton2;
        } else if(defaultValue == 2) {
            res = ViewIds.radiobutton3;
        }
        radioGroup.check(res);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The quote group handles only the first two buttons, and a third id leaves
                // quoteDisplayMode unchanged. The bottom group handles all three.
                if(key.equals("QuoteSectionDisplayMode")) {
                    if(checkedId == ViewIds.radiobutton1) {
                        settings.quoteDisplayMode = PriceQuotationDisplayMode.ShowOrderAndDealInfo;
                    } else if(checkedId == ViewIds.radiobutton2) {
                        settings.quoteDisplayMode = PriceQuotationDisplayMode.ShowOrderOnly;
                    }
                } else if(key.equals("BottomSectionQuoteDisplayMode")) {
                    if(checkedId == ViewIds.radiobutton1) {
                        settings.bottomDisplayMode = BottomQuotationDisplayMode.showBestOrderAndDealVolume;
                    } else if(checkedId == ViewIds.radiobutton2) {
                        settings.bottomDisplayMode = BottomQuotationDisplayMode.showBestOrderAndQuotationsVolume;
                    } else if(checkedId == ViewIds.radiobutton3) {
                        settings.bottomDisplayMode = BottomQuotationDisplayMode.showReferenceAvgPriceAndQuotationsVolume;
                    }

                }
                // Set for any checked change that reaches the listener, including ids that set no
                // mode.
                saved = false;
            }
        });
    }


    /**
     * Consumes the back key so that leaving always goes through the unsaved-changes check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideKeyboard() {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * With unsaved changes it shows a confirm dialog. With none it pops this fragment, or, when
     * the back stack is empty, returns to the menu through the activity, which must implement
     * IFunction.
     */
    public void handleBack() {
        hideKeyboard();

        if(!saved) {
            String msg = Message.getInstance().getMessage("SPEEDORDER_PREFERENCE_SAVE_CONFIRM");
            String okText = Message.getInstance().getMessageOrDefault("SPEEDORDER_PREFERENCE_SAVE_BTN_OK", "確定");
            String cancelText = Message.getInstance().getMessageOrDefault("SPEEDORDER_PREFERENCE_SAVE_BTN_CANCEL", "取消");
            DialogBuilder.createTwoButtonDialog(getContext(), msg, okText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If validation fails, the error dialog appears and the user stays on
                            // the screen. On success, saveSettings calls handleBack again, and
                            // with saved now true it navigates away.
                            saveSettings(false);
                        }
                    }, cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discards the in-memory changes and leaves through the activity's own
                            // back handling, not the back-stack logic below.
                            activity.onBackPressed();
                        }
                    }).show();
        }else {
            if(getFragmentManager().getBackStackEntryCount() == 0) {
                IFunction f = (IFunction) activity;
                f.intoMenu(activity);
            }else {
                getFragmentManager().popBackStack();
            }
        }
    }


    /**
     * Returns whether the field holds a whole number from 1 to maxStock. When invalid, it shows a
     * message and resets the field to defaultVolume. An empty field counts as 1 and is valid.
     */
    private boolean validateVolume(EditText editText, int maxStock,  int defaultVolume) {
        String volume;
        boolean valid = true;
        String content = editText.getText().toString();
        String message = null;

        if(TextUtils.isEmpty(content)) {
            volume = "1";
        } else if(!TextUtils.isDigitsOnly(content)) {
            volume = String.valueOf(defaultVolume);
            message = "輸入欄位格式錯誤。";
            valid = false;
        } else if(content.contains(".")) {
            volume = String.valueOf(defaultVolume);
            message = "僅可輸入整數。";
            valid = false;
        } else {
            volume = content;
        }

        int vInt;
        try {
            vInt = Integer.parseInt(volume);
        } catch (NumberFormatException e) {
            // Too many digits for an int; treated as above any maximum.
            vInt = Integer.MAX_VALUE;
        }
        int maxVolume = maxStock;
        // With a maximum of 499, an input of "500" gives vInt 500, so it is invalid and the
        // message shows the range 1~499.
        if(vInt > maxVolume) {
            message = "超過最大範圍 1~"+maxVolume;
            valid = false;
        }

        // Checked last, so its message replaces any earlier one; for example, "0" passes the digit
        // check and fails here.
        if(vInt < 1) {
            message = "委託數量最少為1";
            valid = false;
        }

        // All failures end up here, so the user sees only the message from the last failing check.
        if(!valid) {
            content = String.valueOf(defaultVolume);
            CommonUtility.hideKeyboard(getActivity());
            ConfirmDialogHelper.show(getActivity(), message);
            editText.setText(content);
        }

        return valid;
    }
}
