/*
 * Provides the shared base for order-entry screens, a fragment whose subclasses supply the content
 * view, the order type and the actual order steps through abstract methods and empty hooks.
 * onCreate loads configuration, the account, user and TP singletons and the optional order
 * settings record. onCreateView builds the action bar, asks the subclass for the content view and
 * registers a network result listener. Later calls wire the account chooser, the item name
 * display, the confirm and cancel buttons and the push quote callbacks, which parse incoming bytes
 * and merge tick rows into the current item and a short tick list. Before an order, a mode decides
 * which password dialog comes first, and an optional countdown keeps the confirm button disabled.
 * UI work from other threads goes through main-looper handlers, and those handlers drop messages
 * once the page has been exited.
 */
package com.drateto.trade.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.calnodex.MessageListener;
import app.calnodex.NetworkManager;
import app.calnodex.ResultListener;
import app.ui.ids.ColorIds;
import com.drateto.function.DimenRes;
import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.StringIds;
import app.ui.ids.ViewIds;
import app.account2.AccountHost;
import app.core.ui.util.TradeHelper;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.parser.RDXParser;
import com.drateto.securities.message.MessageHost;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.FormatPattern;
import com.drateto.securities.object.OrderRecord;
import com.drateto.securities.object.StrategyInfo;
import com.drateto.securities.object.TextViewStyler;
import com.drateto.securities.object.TickInfo;
import com.drateto.securities.object.TradeInfo;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.CryptoHelper;
import com.drateto.securities.utility.DialogUtil;
import app.calnodex.Logger;
import com.drateto.securities.utility.TPParameters;
import com.drateto.securities.utility.TickInfoUtil;
import com.drateto.securities.vote.widget.DialogUtility;
import com.drateto.telegram.LotteryApi;
import com.drateto.telegram.RDXTelegram;
import com.drateto.trade.account.AccountPopup;
import com.drateto.trade.account.AccountsDetail;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.setup.TradeSetupPopup;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.trade.widget.AccountAdapter;
import com.drateto.trade.widget.AccountMenu;
import com.drateto.trade.widget.PriceSeekBar;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TickData;
import com.drateto.variable.object.trade.ITradeFragmentEvent;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.BestFiveOrderView;
import com.drateto.widget.CustomDialog;
import com.drateto.widget.FloatingLotteryButton;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.draw.DialogBuilder;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract order-page fragment. Subclasses provide createContentView, getSubPageIndex and
 * getPageOrderType, and they override hooks such as onConfirm, doOrder, onItemChanged and the
 * increase/decrease methods. Most shared state lives in protected fields that both this class and
 * its subclasses read and write.
 */
public abstract class BaseTrade extends Fragment implements ITradeFragmentEvent {
    /** 背景顏色 - 買 */
    protected final static int BUY_BACKGROUND_COLOR = ColorIds.order_page_background_buy;
    /** 背景顏色 - 賣 */
    protected final static int SELL_BACKGROUND_COLOR = ColorIds.order_page_background_sell;
    /** 背景顏色 - 無 */
    protected final static int NONE_BACKGROUND_COLOR = ColorIds.order_page_background_none;

    /**
     * Replaced in onCreate by the product id from ACCInfo. It is compared against "SKIS", "TCB"
     * and "PSC" to choose broker-specific branches, and it is passed as the broker argument to
     * certificate and dialog helpers.
     */
    protected String brokerCode = "MTK";
    /**
     * Host activity, captured in onCreate and used as the Context for every dialog, preference
     * store and system service here.
     */
    protected Activity activity;
    /**
     * Set in onCreate when the activity implements IFunction, otherwise null. It is used to
     * disable the bottom menu while the order page is shown.
     */
    protected IFunction menuHost;
    /**
     * Cached support action bar, filled lazily by getActionBarSupport. It stays null when the
     * activity is not an AppCompatActivity.
     */
    protected ActionBar actionBarSupport = null;
    /**
     * Custom action-bar view inflated in onCreateView. It holds the back button, the order
     * settings menu icon, the account title and the multi-account icon.
     */
    protected View actionBarView;
    /**
     * Message properties from loadMessageProperties. Only the "BACK" key is read here, for the
     * password dialogs' negative button. It is set to null in onDetach.
     */
    protected Properties properties;
    /**
     * Configuration properties, read for FORCE_DISABLE_ORDERBOX in setupViews. Set to null in
     * onDetach.
     */
    protected Properties appProperties;
    protected Properties resourceProperties;
    protected int defaultIndex = -999;
    protected TPParameters tpParameters;
    protected UserGroup userGroup;
    protected UserInfo userInfo;
    protected List<UserDetailInfo> userDetailList;
    protected TradeInfo tradeInfo;
    protected ACCInfo accInfo;
    protected CryptoHelper cryptoHelper = new CryptoHelper();
    /**
     * Starts as a single empty entry so that index 0 is valid before initAccountInfo fills it.
     * Each real entry is split on "-" in onAccountSelected into a branch part and an account part.
     */
    protected String[] accountNumbers = {""};
    /**
     * Display names kept parallel to accountNumbers, so the same accountIndex selects both. They
     * are shown in the title and in the account chooser.
     */
    protected String[] accountNames2 = {""};
    protected String[] accountNames;
    protected String[] accountLabels;
    protected AccountAdapter accountAdapter = null;
    /**
     * Price field. setPriceInput and checkPriceValid write to it, and the global layout listener
     * checks whether it holds the active input method to decide whether to broadcast the keyboard
     * height.
     */
    protected EditText priceEdit;
    /**
     * Quantity field. The layout listener only checks whether it holds the active input method.
     */
    protected EditText quantityEdit;
    /**
     * Day-trade loan text. updateItemView touches it only when it is non-null, and
     * setDayTradeLoanVisible rebinds it from rootView each time it runs.
     */
    protected TextView dayTradeLoanView;
    protected PriceSeekBar priceSeekBar = null;
    /**
     * Content view returned by createContentView. Nearly every view lookup in this class goes
     * through it, so it must be set before setupViews, updateItemView or the layout listener run.
     */
    protected View rootView = null;
    protected EditText itemIdEdit;
    protected BestFiveOrderView bestFiveView;
    /**
     * Tick rows shown by the price list. Created empty in onCreate, shared with PriceAdapter, and
     * trimmed to tickRowCount rows by insertTicks and updateTickList.
     */
    protected TickData tickData;
    protected RecyclerView priceRecyclerView;
    /**
     * Set true in onDetach and never cleared here.
     */
    protected boolean detached;

    /** 委託類型 */
    public enum PageOrderType {
        /** 現股 */
        Stock,
        /**
         * Combined futures/options category. checkPriceFormat validates it like Futures and
         * Options. resolvePageOrderType never infers it, so it appears only when getPageOrderType
         * returns it.
         */
        FuturesOptions,
        /** 期貨 */
        Futures,
        /** 選擇權 */
        Options,
        /** 複委託 */
        SubBrokerage,
        /** 海外期貨 */
        OverSeasFutures,
        /** 基金 */
        Fund,
    }

    protected boolean oddLotFlag = false;
    protected boolean confirmPending = false;
    protected boolean visibleFlag = true;
    /**
     * Confirm button. bindButtons binds it and setConfirmEnabled binds it again. The countdown
     * rewrites its caption, and resetConfirmButton re-enables it.
     */
    protected Button confirmButton;
    /**
     * Set true in onCreate together with creating orderRecord, when the order setup flag is on.
     */
    protected boolean realAccountFlag = false;
    /**
     * Order settings record. It is non-null only when ACCInfo has the order setup flag at
     * onCreate, and it is replaced by a fresh instance whenever the settings popup is dismissed.
     * isOrderBoxHidden and isRealAccountOrder treat null as "not enabled".
     */
    protected OrderRecord orderRecord = null;
    protected TradeUtility tradeUtility;
    protected TPLibAdapter tpLibAdapter;

    protected String bufferedTitle;
    protected String bufferedSubtitle;
    protected String bufferedNote;

    /**
     * Account title in the action bar. Its text is the account name and its tag is the account
     * number string. Both are rewritten on every account switch.
     */
    protected TextView accountTitleView;
    protected View orderView;

    /**
     * Progress dialog created once by progressHandler and reused for later messages.
     */
    protected ProgressDialog progressDialog;
    /**
     * Cleared, together with busy, by resetConfirmButton.
     */
    protected boolean submitting = false;
    protected boolean busy = false;
    /**
     * When non-null, the overlay images are removed from this window manager on back navigation.
     */
    protected WindowManager windowManager = null;
    /**
     * Set true by updateItemView when the item carries the day-trade bit and the account shows the
     * extra day-trade text.
     */
    protected boolean dayTradeFlag = false;
    /**
     * Index into accountNumbers, accountNames2 and userDetailList. Saved in onSaveInstanceState
     * under "ACCOUNT_INDEX" and restored in onCreate.
     */
    protected int accountIndex;
    /**
     * Page slot passed to userGroup.selectAccount and setDetailInfo when an account is picked.
     * resetAccountIndex derives it from getSubPageIndex.
     */
    protected int accountIndexDefault = 0;
    protected boolean priceLocked;
    protected boolean holdFlag = false;
    /** 用來判斷LinearLayout是否開始動畫，避免移動中重複觸發動畫 */
    protected boolean animating = false;
    /** 動畫股票名稱Layout */
    protected LinearLayout itemNameAnimationLayout;
    /** 股票名稱TextView */
    protected TextView itemNameView;

    protected int accountIndexDefault2 = 0;

    /**
     * Adapter for the tick price list, created in initPriceView. resetPriceView and updateTickList
     * both need it to exist, and updateTickList checks for null.
     */
    protected PriceAdapter mPriceAdapter;
    /** 最近一次 tick 值 */
    protected String[] lastTickRow;
    /**
     * Push parser created on the first quote push and reused for every later one.
     */
    protected RDXParser.PushParser rdxParserBuffer;
    /** 彈出視窗式帳號切換Dialog */
    private CustomDialog accountPopup;
    /**
     * Cleared in onDestroyView whenever it holds text.
     */
    protected String pendingTitle;

    protected boolean enabledFlag = true;

    /**
     * Page slot for account selection. Negative values make resetAccountIndex fall back to slot 0.
     */
    public abstract int getSubPageIndex();

    /**
     * Maps the subclass's sub-page index onto accountIndexDefault, for example 2 stays 2 and -1
     * becomes 0. onCreate calls it before any account is selected.
     */
    protected void resetAccountIndex() {
        int pageIndex = getSubPageIndex();
        if (pageIndex > -1) {
            accountIndexDefault = pageIndex;
        } else {
            accountIndexDefault = 0;
        }
    }

    /**
     * Returns true when no CA value is saved for this broker and unique id, or when the first
     * user's CA code is empty. Otherwise it compares the saved value with the user's CA code after
     * padding both with '0' on the left and upper-casing them, so "ab12" and "AB12" count as
     * equal. On a mismatch it queues the CA_STOP2 dialog and returns false.
     */
    protected boolean checkCaVerified() {
        if (CryptoHelper.hasSavedValue(activity, brokerCode, accInfo.getTPUniqueID())) {
            // Only the first user in the group is compared, whatever account is currently
            // selected.
            UserInfo info = userGroup.getUser(0);
            if (!info.getCaCode().equals("")) {
                String caCode = CryptoHelper.getSavedValue(activity, brokerCode, accInfo.getTPUniqueID());
                caCode = TradeUtility.getInstance().padLeft(caCode, '0');
                caCode = caCode.toUpperCase(Locale.US);
                String _caCode = TradeUtility.getInstance().padLeft(info.getCaCode(), '0');
                _caCode = _caCode.toUpperCase(Locale.US);
                // The SKIS branch makes the same normalized comparison as the general branch below
                // it, but it returns directly.
                if (this.brokerCode.toUpperCase(Locale.US).equals("SKIS")) {
                    if (_caCode.equals(caCode) == false) {
                        showDialogMessage(ACCInfo.getMessage("CA_STOP2"));
                        return false;
                    }
                    return true;
                }
                if (_caCode.toUpperCase(Locale.US).equals(caCode) == false) {
                    showDialogMessage(ACCInfo.getMessage("CA_STOP2"));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requires rootView to contain But_Confirm and But_Cancel. Confirm goes through
     * confirmClickListener and cancel leads to onBackPressedOrder.
     */
    protected void bindButtons() {
        confirmButton = (Button) rootView.findViewById(ViewIds.But_Confirm);
        confirmButton.setOnClickListener(confirmClickListener);

        rootView.findViewById(ViewIds.But_Cancel).setOnClickListener(cancelClickListener);
    }

    /**
     * Swiping is refused by default, and subclasses may override this.
     */
    public boolean canSwipe() {
        return false;
    }

    /** 顯示帳號Label */
    protected void showAccountLabel(View v) {
        // Fills the account label from the current tradeInfo.
        setAccountLabel(v, tradeInfo);
    }

    /**
     * Hint popup anchored under the order menu icon. It is created lazily by createOrderHintPopup
     * and dismissed by releaseSubscriptions.
     */
    protected PopupWindow orderMenuPopup;

    /**
     * Shows or hides the order hint from orderRecord flags 4 and 5. The local isConditionOrder is
     * true when every flag present among the two equals "0", and also when neither is present. For
     * example, flag 4 "1" with no flag 5 gives false, so the popup is built and shown after 100 ms
     * through message 3, unless the user turned the hint off. The method returns immediately when
     * ACCInfo disables the hint.
     */
    public void updateOrderHintPopup() {
        if (accInfo.isDisableOrderHint()) {
            return;
        }
        // A missing "show_order_hint" key counts as enabled. Only the popup's own cancel action
        // writes false.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.open();
        boolean enabled = true;
        if (preferenceStore.contains("show_order_hint")) {
            enabled = preferenceStore.getBoolean("show_order_hint", true);
        }
        String type4 = orderRecord.getFlag(4);
        String type5 = orderRecord.getFlag(5);
        boolean isConditionOrder = true;
        if (orderRecord.hasFlag(4) && orderRecord.hasFlag(5)) {
            isConditionOrder = type4.equals("0") && type5.equals("0");
        } else if (orderRecord.hasFlag(4)) {
            isConditionOrder = type4.equals("0");
        } else if (orderRecord.hasFlag(5)) {
            isConditionOrder = type5.equals("0");
        }
        if (orderMenuPopup == null) {
            if (!isConditionOrder && enabled) {
                createOrderHintPopup();
                if (orderMenuPopup != null) {
                    // The show is posted through messageHandler, so it runs on the main looper and
                    // is skipped once the page has exited.
                    messageHandler.sendEmptyMessageDelayed(3, 100L);
                }
            }
        } else {
            // An existing popup is dismissed as soon as the flags make isConditionOrder true.
            if (isConditionOrder) {
                orderMenuPopup.dismiss();
            } else if (!orderMenuPopup.isShowing() && enabled) {
                messageHandler.sendEmptyMessageDelayed(3, 100L);
            }
        }
    }

    /** 建立提示框 */
    private void createOrderHintPopup() {
        orderMenuPopup = new PopupWindow(activity);
        View contentView = activity.getLayoutInflater().inflate(LayoutRes.order_hint_popupwindow, null);
        ((LinearLayoutCompat) contentView.findViewById(ViewIds.root)).getBackground().setColorFilter(0xffffdb80, PorterDuff.Mode.SRC_ATOP);
        ((TextView) contentView.findViewById(ViewIds.text)).setText(Html.fromHtml("連續下單請到右上角的" + "<br>" + "「<font color='#0c8bcf'>下單設定</font>」內將「清空" + "<br>" + "下單資料」選單關閉"));
        ((TextView) contentView.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, 14));
        TextView textCancel = contentView.findViewById(ViewIds.text_cancel);
        textCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, 12));
        ((GradientDrawable) textCancel.getBackground()).setColor(Color.parseColor("#504B4B"));
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore preferenceStore = new PreferenceStore(activity);
                preferenceStore.open();
                preferenceStore.putBoolean("show_order_hint", false);
                orderMenuPopup.dismiss();
            }
        });
        orderMenuPopup.setContentView(contentView);
        // A fully transparent background, so only the inflated layout's own background is visible.
        orderMenuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * The span starts at index 3, the length of the "帳號：" prefix, so only the account number is
     * colored: red when the product id is "WLS", black otherwise.
     */
    protected void setAccountLabel(View v, TradeInfo tradeInfo) {
        String text = "帳號：" + tradeInfo.getAccountNumber();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        if (ACCInfo.getInstance().getTPProdID().equals("WLS")) {
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 3, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 3, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        ((TextView) v.findViewById(ViewIds.account)).setText(spannableString);

        TextViewStyler.applyStyle(activity, (TextView) v.findViewById(ViewIds.account));
    }

    /**
     * True when the order settings enable TP, or when there is no order setup and the broker is
     * TCB.
     */
    public boolean isOrderBoxHidden() {
        return (orderRecord != null && orderRecord.isTpEnabled()) || (!accInfo.isOrderSetupFlag() && brokerCode.equals("TCB"));
    }

    /**
     * Same rule as isOrderBoxHidden, but keyed on the CA-enabled setting of the order record.
     */
    public boolean isRealAccountOrder() {
        return (orderRecord != null && orderRecord.isCaEnabled()) || (!accInfo.isOrderSetupFlag() && brokerCode.equals("TCB"));
    }

    /**
     * When set, exitPage hands navigation to this navigator instead of popping the fragment back
     * stack.
     */
    private NewOrderFrame.BackNavigator orderListener;

    public void setOrderListener(NewOrderFrame.BackNavigator listener) {
        orderListener = listener;
    }

    /**
     * Limits the price to 15 characters. With allowKeyPad true the text is shown in white and the
     * field is disabled. Otherwise it is enabled for signed decimal number input. An empty
     * priceString gives a zero-length span.
     */
    protected void setPriceInput(boolean allowKeyPad, CharSequence priceString) {
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        if (allowKeyPad) {
            priceEdit.setText(priceString, TextView.BufferType.EDITABLE);
            priceEdit.getEditableText().setSpan(new ForegroundColorSpan(Color.WHITE), 0, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceEdit.setEnabled(false);
        } else {
            priceEdit.setText(priceString, TextView.BufferType.EDITABLE);
            priceEdit.setEnabled(true);
            priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            priceEdit.postInvalidate();
        }
    }

    /**
     * Chooses the fallback tick table in adjustPrice when a price has no matching TickInfo: 2
     * selects the minimum table, and any other value selects the maximum table.
     */
    protected int priceMode = 0;

    /** 委託前設定 */
    protected TradeSetupPopup setupPopup;

    /**
     * Requires initPriceView to have created mPriceAdapter.
     */
    protected void resetPriceView() {
        mPriceAdapter.clear();
        mPriceAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the item name and day-trade icons for the current odd-lot mode.
     */
    protected void refreshItemName() {
        updateItemView(oddLotMode);
    }

    /**
     * Clears the submitting and busy flags and re-enables the confirm button on the UI thread, so
     * it can be called from dialog callbacks or other threads. With a countdown configured, the
     * button is re-enabled only after the countdown has finished (countdownActive) and only when
     * an item is selected.
     */
    protected void resetConfirmButton() {
        submitting = false;
        busy = false;
        if (accInfo.getOrderCountDownTime() != 0) {
            if (countdownActive) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setConfirmEnabled(currentItem != null);
                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!confirmButton.isEnabled()) {
                        confirmButton.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Writes the current item's code and name into the header, starts a scrolling animation when
     * the name is too wide, then picks the day-trade icon from bits 10 and 11 of the item's
     * classes value. Example: classes "3072" sets both bits, so bsinst is shown with the
     * first-sell picture. "1024" sets only bit 10, so binst is shown with the day-trade picture.
     * Clicking the code field clears its text.
     */
    protected void updateItemView(boolean useOddLot) {
        itemIdEdit = (EditText) rootView.findViewById(ViewIds.ET_ITEMID_INPUT);
        itemNameView = (TextView) rootView.findViewById(ViewIds.tv_item_name);
        if (currentItem != null) {
            try {
                itemIdEdit.setText(currentItem.code);
                itemNameView.setText(currentItem.name);

                // An invisible copy of the name, laid out at full width. Its width is measured
                // against the hsv_item_name container to decide whether the name needs to scroll.
                final TextView itemNameCalcView = rootView.findViewById(ViewIds.tv_stock_name_for_calculate);
                itemNameCalcView.setText(currentItem.name);
                itemNameView.setGravity(Gravity.CENTER);
                itemNameView.setVisibility(View.GONE);
                itemNameCalcView.setGravity(Gravity.CENTER);
                itemNameCalcView.setVisibility(View.INVISIBLE);

                final TextView itemNameAnimationView = rootView.findViewById(ViewIds.tv_item_name_animation1);
                itemNameAnimationView.setText(currentItem.name);
                itemNameAnimationView.setGravity(Gravity.LEFT);

                final TextView itemNameAnimationView2 = rootView.findViewById(ViewIds.tv_item_name_animation2);
                itemNameAnimationView2.setText(currentItem.name);
                itemNameAnimationView2.setGravity(Gravity.LEFT);

                itemNameAnimationLayout = (LinearLayout) rootView.findViewById(ViewIds.item_name_animation_layout);
                itemNameAnimationLayout.setVisibility(View.GONE);
                // 股票名稱過長時以動畫捲動顯示
                itemNameAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 移除Layout更新事件
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            itemNameAnimationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            itemNameAnimationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        if (itemNameCalcView.getWidth() > rootView.findViewById(ViewIds.hsv_item_name).getWidth()) {
                            itemNameAnimationLayout.setVisibility(View.VISIBLE);
                            itemNameAnimationView2.setVisibility(View.VISIBLE);
                            itemNameAnimationLayout.clearAnimation();

                            // The travel distance is the measured name width plus a 25-pixel gap.
                            // For example, with x 0 and width 300, toX is -325. Distances up to 30
                            // px take 1 s and distances under 100 px take 2 s. Otherwise
                            // floor(325/100)+2 = 5, giving 5000 ms.
                            float toX = itemNameAnimationLayout.getX() - itemNameCalcView.getWidth() - 25; // 25是間距
                            TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, itemNameAnimationLayout.getX(), Animation.ABSOLUTE, toX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                            float minSpeed = Math.abs(toX);
                            if (minSpeed <= 30) {
                                translateAnim.setDuration(1000);
                            } else if (minSpeed > 30 && minSpeed < 100) {
                                translateAnim.setDuration(2000);
                            } else if (minSpeed >= 100) {
                                // 每增加100像素，多1秒移動完Layout
                                int min = (int) Math.floor(minSpeed / 100) + 2;
                                translateAnim.setDuration(min * 1000);
                            }

                            // animating is set in onAnimationStart and cleared in onAnimationEnd,
                            // so a layout pass during a running scroll does not restart it.
                            if (!animating) {
                                itemNameAnimationLayout.startAnimation(translateAnim);
                                // 動畫結束監聽
                                itemNameAnimationLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        animating = true;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        activity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // When the scroll ends, the touch handler is removed
                                                // and the second copy of the name is hidden.
                                                itemNameAnimationLayout.setOnTouchListener(null);
                                                itemNameAnimationView2.setVisibility(View.GONE);
                                                animating = false;
                                            }
                                        });
                                    }
                                });

                                // A touch-down stops the scroll immediately. Returning true
                                // consumes every touch on the layout while the handler is
                                // attached.
                                itemNameAnimationLayout.setOnTouchListener(new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            itemNameAnimationLayout.clearAnimation();
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    itemNameAnimationView2.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                        return true;
                                    }
                                });

                            }
                        } else {
                            itemNameAnimationLayout.setVisibility(View.GONE);
                            itemNameView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                itemIdEdit.setTag(currentItem.code);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hides the previous icon before a new one is chosen.
            if (orderTypeImage != null) {
                orderTypeImage.setVisibility(View.GONE);
            }
            boolean bInst = false;
            boolean hasOddLot = false;
            // A null or non-numeric classes value throws. Both bits then stay false, and the
            // no-day-trade path is taken.
            try {
                BigInteger classValue = new BigInteger(currentItem.classes);
                bInst = classValue.testBit(10);
                hasOddLot = classValue.testBit(11);
            } catch (Exception e) {
                hasOddLot = false;
            }

            // 禁止零股當沖
            if (useOddLot && !CommonInfo.enableOddLotDayTrading) {
                rootView.findViewById(ViewIds.binst).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.bsinst).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.nobuynosell).setVisibility(View.VISIBLE);
            } else if (bInst) {
                if (hasOddLot) {
                    orderTypeImage = (ImageView) rootView.findViewById(ViewIds.bsinst);
                    if (orderTypeImage != null) {
                        int idStr = activity.getResources().getIdentifier(activity.getPackageName() + ":drawable/" + accInfo.getDayTradeFirstSellPic(), null, null);
                        orderTypeImage.setImageResource(idStr);
                    }

                    if (accInfo.isDayTradeAnotherText() && dayTradeLoanView != null) {
                        dayTradeFlag = true;

                        // The loan text is shown only when the trade-type radio group has
                        // RB_PayAll checked.
                        if (((RadioGroup) rootView.findViewById(ViewIds.SO_SRG_TRADETYPE)).getCheckedRadioButtonId() == ViewIds.RB_PayAll) {
                            setDayTradeLoanVisible(true, ACCInfo.getMessage("DAY_TRADE_BOTH"));
                        }
                    }
                } else {
                    orderTypeImage = (ImageView) rootView.findViewById(ViewIds.binst);
                    if (orderTypeImage != null) {
                        int idStr = activity.getResources().getIdentifier(activity.getPackageName() + ":drawable/" + accInfo.getDayTradePic(), null, null);
                        orderTypeImage.setImageResource(idStr);
                    }

                    if (accInfo.isDayTradeAnotherText() && dayTradeLoanView != null) {
                        dayTradeFlag = true;
                        dayTradeLoanView.setText(ACCInfo.getMessage("DAT_TRADE_ONLY_FIRST_BUY"));

                        if (((RadioGroup) rootView.findViewById(ViewIds.SO_SRG_TRADETYPE)).getCheckedRadioButtonId() == ViewIds.RB_PayAll) {
                            setDayTradeLoanVisible(true, ACCInfo.getMessage("DAT_TRADE_ONLY_FIRST_BUY"));
                        }
                    }
                }
                if (orderTypeImage != null) {
                    orderTypeImage.setVisibility(View.VISIBLE);
                }
                if ((rootView.findViewById(ViewIds.nobuynosell) != null)) {
                    rootView.findViewById(ViewIds.nobuynosell).setVisibility(View.GONE);
                }
            } else {
                // Without bit 10 the matching icon is still loaded but kept hidden. nobuynosell is
                // shown only when the item carries no error.
                if (hasOddLot) {
                    orderTypeImage = (ImageView) rootView.findViewById(ViewIds.bsinst);
                    if (orderTypeImage != null) {
                        int idStr = activity.getResources().getIdentifier(activity.getPackageName() + ":drawable/" + accInfo.getDayTradeFirstSellPic(), null, null);
                        orderTypeImage.setImageResource(idStr);
                    }
                } else {
                    orderTypeImage = (ImageView) rootView.findViewById(ViewIds.binst);
                    if (orderTypeImage != null) {
                        int idStr = activity.getResources().getIdentifier(activity.getPackageName() + ":drawable/" + accInfo.getDayTradePic(), null, null);
                        orderTypeImage.setImageResource(idStr);
                    }
                }
                if (orderTypeImage != null) {
                    orderTypeImage.setVisibility(View.GONE);
                }
                if ((rootView.findViewById(ViewIds.nobuynosell) != null) && currentItem.error == null) {
                    rootView.findViewById(ViewIds.nobuynosell).setVisibility(View.VISIBLE);
                }
            }
        }
        if (itemIdEdit != null) {
            itemIdEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemIdEdit.setText(""); // 清空文字
                }
            });
        }
    }

    /** 設定成交價 */
    protected void setDealPrice(EditText dealPriceView, STKItem item) {
        if (item != null) {
            dealPriceView.setText(item.deal);
            if (item.deal == null || item.deal.equals("") || item.deal.equals("0")) {
                if (item.yClose != null) {
                    dealPriceView.setText(item.yClose);
                }
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void updateDeals(String[] deal) {
    }

    protected void subscribeItem(String stockCode) {
        subscribeTelegram(stockCode, false);
    }

    /**
     * Resets all pushes first, which also removes the network listener and closes the hint popup.
     * It then attaches quoteCallback, attaches depthCallback once, and requests a read of
     * stockCode. The extra request uses currentItem.code with the 1401-1410 field list when
     * isIndexFlag is set, the 13-field browse list for Taiwan index items, and otherwise the
     * 11-field browse list. currentItem must be non-null.
     */
    protected void subscribeTelegram(String stockCode, boolean isIndexFlag) {
        releaseSubscriptions();
        // No duplicate check is needed here because releaseSubscriptions has just removed this
        // listener.
        NetworkManager.peekInstance().addMonitorListener(quoteCallback);
        if (!NetworkManager.peekInstance().hasDataListener(depthCallback)) {
            NetworkManager.peekInstance().addDataListener(depthCallback);
        }

        RDXTelegram.sendTypeTwo(RDXTelegram.buildPushReadUrl(stockCode, null), null, null);
        if (isIndexFlag) {
            RDXTelegram.sendTypeTwo(RDXTelegram.buildPushReadUrl(currentItem.code, "1401,1402,1403,1404,1405,1406,1407,1408,1409,1410"), null, null);
        } else if (MarketType.isTWIndexItem(currentItem)) {
            RDXTelegram.sendTypeTwo(RDXTelegram.buildPushBrowseUrl(stockCode, "0602,0604,0613,0614,0615,0619,0632,0633,0634,0635,0636,0637,0638"), null, null);
        } else {
            RDXTelegram.sendTypeTwo(RDXTelegram.buildPushBrowseUrl(stockCode, "0601,0602,0604,0607,0610,0613,0614,0615,0619,0632,0638"), null, null);
        }
    }

    /**
     * Sends the push reset before detaching quoteCallback and depthCallback, then drops the
     * network listener keyed by this fragment and closes the hint popup. Each removal is guarded,
     * so repeated calls are harmless.
     */
    protected void releaseSubscriptions() {
        RDXTelegram.sendPushReset();
        if (NetworkManager.peekInstance().hasMonitorListener(quoteCallback))
            NetworkManager.peekInstance().removeMonitorListener(quoteCallback);
        if (NetworkManager.peekInstance().hasDataListener(depthCallback))
            NetworkManager.peekInstance().removeDataListener(depthCallback);
        unregisterTradeListener();
        if (orderMenuPopup != null && orderMenuPopup.isShowing()) {
            orderMenuPopup.dismiss();
        }
    }

    /**
     * Marks the page as exited, so the message and countdown handlers ignore later messages, and
     * removes any overlay images. When the back stack has at least two entries, it records in a
     * static flag whether the entry below is ACCOUNTS_DETAIL. It then detaches the quote callback
     * and leaves the page.
     */
    public void onBackPressedOrder() {
        destroyedFlag = true;
        removeOverlayViews();

        FragmentManager fm = getFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count >= 2) {
            String tag = fm.getBackStackEntryAt(count - 2).getName();
            // With fewer than two entries the static flag keeps its previous value.
            if (!TextUtils.isEmpty(tag) && tag.equals("ACCOUNTS_DETAIL")) {
                AccountsDetail.fromAccountsDetail = true;
            } else {
                AccountsDetail.fromAccountsDetail = false;
            }
        }

        unregisterQuote();
        exitPage();
    }

    /**
     * Removes only quoteCallback. releaseSubscriptions is the call that also drops depthCallback
     * and the network listener.
     */
    public void unregisterQuote() {
        if (NetworkManager.peekInstance().hasMonitorListener(quoteCallback))
            NetworkManager.peekInstance().removeMonitorListener(quoteCallback);
    }

    /**
     * If the soft keyboard is active for the tapped view, it hides the keyboard, shows a "please
     * tap again" dialog and returns, so the user must tap a second time to confirm. For
     * productType 100005 it queues a MULTI_BROKER_ORDER event with the dealer and a product type
     * derived from the market type. It then calls onConfirm.
     */
    protected View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive(v)) {
                showDialogMessage("請再次執行動作!\n程式關閉虛擬鍵盤,避免系統錯誤");
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return;
            }
            if (CommonInfo.productType == 100005) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("dealer", CommonInfo.mySelectedBroker.getName());
                    if (currentItem != null && currentItem.marketType != null) {
                        // Market types 01, 02 and 06 map to securities, 03 to futures and 04 to
                        // options. Other values still send the event with only the dealer field.
                        switch (currentItem.marketType) {
                            case "01":
                            case "02":
                            case "06":
                                json.put("product_type", "證券");
                                break;
                            case "03":
                                json.put("product_type", "期貨");
                                break;
                            case "04":
                                json.put("product_type", "選擇權");
                                break;
                            default:
                                break;
                        }
                        TradeImpl.behavior.addToQueueWithInfo("MULTI_BROKER_ORDER", json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onConfirm();
        }
    };

    /** 下單事件 */
    public void onConfirm() {

    }

    /** 下單 */
    public void doOrder() {

    }

    /**
     * Empty hook, triggered by RepeatTouchListener for views tagged "background".
     */
    protected void onBackgroundClick() {

    }

    /**
     * Cancel takes the same exit path as the back navigation in onBackPressedOrder.
     */
    protected View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressedOrder();
        }
    };

    /**
     * Hides the keyboard and calls onDestroy directly, which also clears the best-five order-page
     * flag. It then navigates through orderListener if one is set. Otherwise it pops the back
     * stack, or, when the stack is empty, returns to the menu through the activity's IFunction.
     */
    public void exitPage() {
        hideKeyboard();
        onDestroy();
        if (orderListener != null) {
            orderListener.goBack();
        } else {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() == 0) {
                ((IFunction) activity).intoMenu(activity);
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Only sends the request when the config property LOTTERY_ENABLE is "Y".
     */
    protected void requestLottery() {
        if (CommonUtility.getConfigProperties(activity).getProperty("LOTTERY_ENABLE", "").equals("Y")) {
            LotteryApi.postIncrement(accInfo.getTPProdID(), userInfo.getAccountId(), lotteryCallback);
        }
    }

    /**
     * Counts failures across retries. Failures 1 to 3 each resend the request, and the fourth
     * resets the counter and stops, so one burst makes at most four attempts.
     */
    private int lotteryFailCount;
    private Callback lotteryCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            lotteryFailCount++;
            // 最多retry 3次
            if (lotteryFailCount > 3) {
                lotteryFailCount = 0;
            } else {
                requestLottery();
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.code() == 200) {
                lotteryFailCount = 0;
                String responseData = response.body().string();
                try {
                    JSONObject json = new JSONObject(responseData);
                    String code = json.optString("code", null);
                    // The button appears only when code is "0000" and times is greater than zero.
                    // A missing times value counts as 0.
                    if (code != null && code.equals("0000") && json.optInt("times", 0) > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FloatingLotteryButton.getInstance(activity).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                response.close();
            }
        }
    };

    protected MessageDialog exitDialog;

    /**
     * First dialog explains that the page cannot be left yet. Its OK leads, when ACCInfo enables
     * automatic CA download, to a second confirm that requests a certificate with the user's id,
     * mp and key for this broker.
     */
    public void showExitDialog() {
        exitDialog = DialogBuilder.createConfirm(activity, -999, ACCInfo.getMessage("MSG_NOTIFICATION"), ACCInfo.getMessage("CA_NOT_EXIT"), ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (accInfo.isAutoGetCA()) {
                    DialogBuilder.createConfirm(activity, -999, "下載行動憑證訊息", ACCInfo.getMessage("CA_DL_FORWARD_W"), ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            tpLibAdapter.requestCertificate(userInfo.getAccountId(), userInfo.getMp(), userInfo.getKey(), brokerCode);
                        }
                    }, true).show();
                }
            }
        }, true);
        exitDialog.show();
    }

    // --- message handler

    private Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isOrderExited()) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    DialogUtility.multipleBrokerOneButtonAlertDialog(activity, "", msg.obj.toString(), ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, true).show();
                    break;

                case 2:
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    if (orderMenuPopup != null) {
                        // Anchors the hint under the order menu icon in the action bar.
                        orderMenuPopup.showAsDropDown(actionBarView.findViewById(ViewIds.iv_order_menu), 0, 0);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Handles what=99 from sendAccountsResult: it dismisses the progress dialog and shows the
     * result message, or O_DONE when that message is empty. The message is shown only when the
     * activity implements MessageHost.
     */
    private Handler accountsHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String message;
            if (msg.what == 99) {
                dismissProgress();
                AccountsObject ao = (AccountsObject) msg.obj;
                if (TextUtils.isEmpty(ao.getResultMessage())) {
                    message = ACCInfo.getMessage("O_DONE");
                } else {
                    message = ao.getResultMessage();
                }
                Activity act = activity;
                if (act instanceof MessageHost) {
                    ((MessageHost) act).showMessage(message);
                }
            }

            return true;
        }
    });

    /**
     * Posts the result to the main looper, so callers on worker threads can use it.
     */
    protected void sendAccountsResult(AccountsObject object) {
        accountsHandler.sendMessage(accountsHandler.obtainMessage(99, object));
    }

    /**
     * Inserts style right after the opening html tag and closes with body and html tags. For
     * example, ("<head></head><body>", "x") gives "<html><head></head><body>x</body></html>".
     */
    protected String wrapHtml(String style, String content) {
        String html = "<html>" + style;
        html = html + content;
        html = html + "</body></html>";
        return html;
    }

    /**
     * Returns an empty string when the ACCOUNTS.css asset cannot be read. The bytes are decoded
     * with the platform default charset.
     */
    protected String loadAccountsCss() {
        byte[] data = CommonUtility.readAssetFile(activity, "ACCOUNTS.css");
        return data != null ? new String(data) : "";
    }

    // --- quote callback
    protected void onQuoteUpdate(Endpoint endpoint) {

    }

    /**
     * Runs once per registration because it removes itself first. It treats the keyboard as open
     * when the hidden part of the window exceeds 15% of the root height. For example, a root of
     * 2000 with a visible bottom of 1200 gives 800 > 300. When the keyboard is open and the price
     * field is active, it broadcasts KeyboardWillShow with the height. Otherwise it restores the
     * confirm layout and broadcasts KeyboardWillHide.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (rootView.getViewTreeObserver().isAlive()) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            }
            LinearLayout comfirmLayout = rootView.findViewById(ViewIds.layout_comfirm);
            androidx.localbroadcastmanager.content.LocalBroadcastManager bManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean priceEditFocus = imm.isActive(priceEdit);
            boolean qtyEditFocus = imm.isActive(quantityEdit);

            Rect r = new Rect();
            comfirmLayout.getWindowVisibleDisplayFrame(r);
            int RootViewHeight = comfirmLayout.getRootView().getHeight();
            int KeyboardHeight = RootViewHeight - r.bottom;
            if (KeyboardHeight > RootViewHeight * 0.15 && (priceEditFocus || qtyEditFocus)) {
                // With only the quantity field active while the keyboard is open, no broadcast is
                // sent and the confirm layout is left as it is.
                if (priceEditFocus) {
                    Intent i = new Intent("KeyboardWillShow");
                    i.putExtra("KeyboardHeight", KeyboardHeight);
                    bManager.sendBroadcast(i);
                }
            } else {
                showConfirmLayout();
                // 委託鍵盤收起，發送通知
                Intent intent = new Intent("KeyboardWillHide");
                bManager.sendBroadcast(intent);
            }
        }
    };
    /**
     * Guards addLayoutListener against attaching the same listener twice.
     */
    protected boolean layoutListenerAdded = false;

    /**
     * Switches the window to pan mode and makes the confirm bar visible again.
     */
    protected void showConfirmLayout() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View comfirmView = rootView.findViewById(ViewIds.layout_comfirm);
        comfirmView.setVisibility(View.VISIBLE);
    }

    protected void addLayoutListener() {
        if (layoutListenerAdded) {
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutListenerAdded = true;
    }

    /** 設定交易帳號 */
    protected UserInfo initAccountInfo(boolean forceSelectedAccount, int page) {
        if (!forceSelectedAccount)
            return null;
        accountNumbers = userGroup.getAccountNumbers(activity, page);
        if (accountNumbers == null) {
            return null;
        }

        accountNames2 = userGroup.getAccountNames2(activity, page);
        userDetailList = userGroup.getUserDetailList(activity, page);
        UserDetailInfo info = userGroup.getDetailInfo(page);
        if (info != null) {
            boolean founded = false;
            int i = 0;
            for (UserDetailInfo ui : userDetailList) {
                if (ui.isSameAs(info)) {
                    founded = true;
                    break;
                }
                i++;
            }
            if (founded) {
                accountIndex = i;
            }
            // When the stored detail is not in the list, info is replaced by the entry at the
            // saved index, so the selection below uses an account that exists in the list.
            if (!founded) {
                try {
                    accountIndex = userGroup.getSavedIndex(activity, page);
                } catch (Exception e) {
                    e.printStackTrace();
                    accountIndex = 0;
                }
                info = userDetailList.get(accountIndex);
            }
        } else {
            accountIndex = 0;
            info = userDetailList.get(accountIndex);
            // The first entry becomes the stored detail for the page, so the next call finds it in
            // the list.
            userGroup.setDetailInfo(page, info);
        }

        if (brokerCode.equals("PSC")) {
            userGroup.selectAccount(page, info.getBid(), info.getAccount());
        } else {
            userGroup.setSelectedBranch(page, info.getDisplayName(""));
        }
        return userGroup.getCurrentUser();
    }

    /**
     * Splits the chosen account number on "-", for example "001-1234567" into branch "001" and
     * account "1234567". It updates the group selection and detail for slot accountIndexDefault,
     * refreshes userInfo and the title text, tag and color, closes whichever chooser is open, and
     * calls updateAccountState. The entry must contain a "-".
     */
    protected void onAccountSelected(int which) {
        accountIndex = which;
        String[] tokens = accountNumbers[accountIndex].split("-");

        userGroup.selectAccount(accountIndexDefault, tokens[0], tokens[1]);
        userGroup.setDetailInfo(accountIndexDefault, userDetailList.get(accountIndex));

        userInfo = userGroup.getCurrentUser();
        userInfo.updateCurrentUDI(userDetailList.get(accountIndex));

        final String accountNumber = accountNumbers[accountIndex];
        String accountName = accountNames2[accountIndex];

        accountTitleView.setText(accountName);
        accountTitleView.setTag(accountNumber);

        if (accInfo.isShowAccountColor()) {
            // The color string from TradeHelper is parsed by Color.parseColor and applied as the
            // title's text color.
            int bgColor = Color.parseColor(TradeHelper.getColorValue(activity, userDetailList.get(accountIndex).getTextColorKey(), userDetailList.get(accountIndex).getBgColorKey()));
            accountTitleView.setTextColor(bgColor);
        }

        // The AccountMenu is dismissed if it exists, and only otherwise the dialog.
        if (accountSelector != null) {
            accountSelector.dismiss();
        } else if (accountPopup != null) {
            accountPopup.dismiss();
        }
        updateAccountState();
    }

    protected AccountMenu accountSelector;

    // 確保在下單頁面返回後不會更新畫面
    private boolean destroyedFlag;

    /**
     * Binds the action-bar title to the current account and sets up the chooser. With one account
     * the title gets a transparent background, its click listener is removed and the multi-account
     * icon is hidden. With more than one, a click opens a new CustomDialog when accountPopup
     * exists, or anchors the AccountMenu otherwise. Which of the two exists is decided at the end
     * by isUsingOrderScreenV2.
     */
    protected void initAccountTitle() {
        String accountNumber = accountNumbers[accountIndex].trim();
        String accountName = accountNames2[accountIndex].trim();

        final View v = actionBarView.findViewById(ViewIds.order_layout_title);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accountNumbers.length > 1) {
                    // The check happens at click time, so the dialog created below in V2 mode
                    // sends clicks down this path, and each click builds a fresh dialog.
                    if (accountPopup != null) {
                        CustomDialog.SelectDialogBuilder adb = new CustomDialog.SelectDialogBuilder(activity);
                        if (ACCInfo.getInstance().isUseCustomFonts()) {
                            adb.setCancelable(true);
                        }
                        adb.setTitle("請選擇");
                        adb.setItems(accountNames2, accountItemListener);
                        accountPopup = (CustomDialog) adb.create();
                        accountPopup.show();
                    } else {
                        accountSelector.show(view);
                    }
                }
            }
        });

        final View iconView = actionBarView.findViewById(ViewIds.ic_multi_account);
        if (accountNumbers.length == 1) {
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setOnClickListener(null);
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
        } else {
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
            }
        }

        accountTitleView = (TextView) actionBarView.findViewById(ViewIds.tv_account_title);
        accountTitleView.setText(accountName);
        accountTitleView.setTag(accountNumber);

        if (accInfo.isShowAccountColor()) {
            int bgColor = Color.parseColor(TradeHelper.getColorValue(activity, userDetailList.get(accountIndex).getTextColorKey(), userDetailList.get(accountIndex).getBgColorKey()));
            accountTitleView.setTextColor(bgColor);
        }
        TextViewStyler.applyStyle(activity, accountTitleView);
        if (CommonInfo.isUsingOrderScreenV2) {
            CustomDialog.SelectDialogBuilder adb = new CustomDialog.SelectDialogBuilder(activity);
            if (ACCInfo.getInstance().isUseCustomFonts()) {
                adb.setCancelable(true);
            }
            adb.setTitle("請選擇");
            adb.setItems(accountNames2, accountItemListener);
            accountPopup = (CustomDialog) adb.create();
        } else {
            accountSelector = new AccountMenu(activity, accountNames2.length);
            accountSelector.setItems(accountNames2);
            accountSelector.setItemClickListener(accountItemListener);
        }
        updateAccountState();
    }

    /** 交易帳號選單 */
    private AdapterView.OnItemClickListener accountItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onAccountSelected(position);
        }
    };

    /** 取得市別 */
    public String getMarketType() {
        return currentItem != null ? currentItem.marketType : "";
    }

    /**
     * Empty hook that receives the day-trade message setting from updateAccountState.
     */
    protected void setOrderEnabled(Boolean isvisible) {
    }

    /** 切換帳號時，使用此方法更新畫面資料 */
    protected void updateAccountState() {
        if (accInfo.getShowDayTradeInConfirm()) {
            if (accInfo.getIsShowMsgBySymbol()) {
                setOrderEnabled(Boolean.TRUE);
            } else {
                setOrderEnabled(Boolean.FALSE);
            }
        }

        onUpdateUi();
    }

    protected void onUpdateUi() {
    }

    /**
     * Does nothing without a best-five view. Otherwise it marks the view as part of the order
     * page, loads the current item and applies text sizes 20 and 18 and a top height of 20 through
     * DisplayUtil before redrawing.
     */
    public void updateBestFiveView() {
        if (bestFiveView != null) {
            bestFiveView.setVisibility(View.VISIBLE);
            bestFiveView.setIsOrderPage(true);
            bestFiveView.setItemData(currentItem);
            bestFiveView.setVirtual(false);
            bestFiveView.setTextSize(DisplayUtil.getTextSizePx(activity, 20));
            bestFiveView.setTopTextSize(DisplayUtil.getTextSizePx(activity, 18));
            bestFiveView.setTopHeight(DisplayUtil.getTextSizePx(activity, 20));
            bestFiveView.invalidate();
        }
    }

    /**
     * Clears the view by loading an empty STKItem instead of null.
     */
    public void clearBestFiveView() {
        if (bestFiveView != null) {
            bestFiveView.setItemData(new STKItem());
            bestFiveView.invalidate();
        }
    }

    /** 依交易鍵設定決定是否先輸入交易密碼 */
    protected void showPasswordDialogByType() {
        if (orderRecord.getMode().equals("1")) {
            doOrder();
        } else if (orderRecord.getMode().equals("2")) {
            showTransactionPasswordDialog();
        } else if (orderRecord.getMode().equals("3")) {
            if (OrderRecord.pendingTpReset) {
                showTransactionPasswordDialog();
            } else {
                doOrder();
            }
        }
    }

    /** 彈出 : 交易密碼 */
    @SuppressLint("InflateParams")
    protected void showTransactionPasswordDialog() {

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View v = inflater.inflate(LayoutRes.order_tppwd, null, false);
        v.findViewById(ViewIds.CB_TPWD).setVisibility(View.GONE);
        TextView tv_tppwd = ((TextView) v.findViewById(ViewIds.TV_TPWD));
        tv_tppwd.setText(ACCInfo.getMessage("TRANSACTION_PWD_TEXT"));

        tv_tppwd.setTextColor(ContextCompat.getColor(activity, ColorIds.white));
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLP.setMargins(0, 0, 10, 0);
        tv_tppwd.setLayoutParams(titleLP);
        ((EditText) v.findViewById(ViewIds.ET_TPWD)).setHint(ACCInfo.getMessage("TRANSACTION_PWD_EDIT"));

        if (accInfo.isOrderPwShow) {
            final CheckBox mShowPassword = new CheckBox(activity);
            mShowPassword.setTextColor(Color.WHITE);
            mShowPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getSpSizeF(activity, 16));
            mShowPassword.setText(ACCInfo.getMessage("LOGIN_CHECK_PW_SHOW"));
            mShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The caret position is kept across the input-type change, which would
                    // otherwise move the cursor.
                    int curPosition = ((EditText) v.findViewById(ViewIds.ET_TPWD)).getSelectionStart();
                    if (isChecked) {
                        ((EditText) v.findViewById(ViewIds.ET_TPWD)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        ((EditText) v.findViewById(ViewIds.ET_TPWD)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    ((EditText) v.findViewById(ViewIds.ET_TPWD)).setSelection(curPosition);
                }
            });
            LinearLayout checkBoxLayout = new LinearLayout(activity);
            checkBoxLayout.addView(mShowPassword);
            ((LinearLayout) v.findViewById(ViewIds.order_tppwd)).addView(checkBoxLayout);
        }

        TextView explanation_transaction_pwd_View = new TextView(activity);
        explanation_transaction_pwd_View.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        explanation_transaction_pwd_View.setText(ACCInfo.getMessage("EXPLANATION_TRANSACTION_PWD"));
        explanation_transaction_pwd_View.setTextColor(Color.YELLOW);
        explanation_transaction_pwd_View.setGravity(Gravity.CENTER);
        ((LinearLayout) v.findViewById(ViewIds.order_tppwd)).addView(explanation_transaction_pwd_View);
        ((LinearLayout) v.findViewById(ViewIds.order_tppwd)).setPadding(10, 10, 10, 10);

        // Key under which a typed password is saved or removed when the TP password mode is
        // non-zero.
        final String key = TradeHelper.buildKey("TWPD", userInfo.getAccountId());

        TextView tv = new TextView(activity);
        tv.setText(ACCInfo.getMessage("TRANSACTION_PWD_TITLE"));
        tv.setTextAppearance(activity, android.R.style.TextAppearance_Large);
        tv.setGravity(Gravity.CENTER);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setCustomTitle(tv);

        alert.setView(v);

        alert.setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                EditText tex = v.findViewById(ViewIds.ET_TPWD);
                CheckBox cb = v.findViewById(ViewIds.CB_TPWD);
                if (tex != null) {
                    tradeInfo.setTpPassword(tex.getText().toString().trim());
                }

                // The save or remove happens before the password is checked, and it depends on the
                // checkbox state.
                if (TPParameters.getInstance().getTpPwdMode() != 0 && tex != null) {
                    if (cb != null && cb.isChecked()) {
                        CertificateUtil.saveCertPassword(activity, key, tex.getText().toString().getBytes());
                    } else {
                        CertificateUtil.removeCertPassword(activity, key);
                    }
                }

                if (userInfo.getMp().equals("")) {
                    showToast(ACCInfo.getMessage("O_TPPWD_W"));
                    showTransactionPasswordDialog();
                } else if (tex != null && !userInfo.getMp().equals(tex.getText().toString().trim())) {
                    showToast("交易密碼錯誤");
                    showTransactionPasswordDialog();
                } else if (tex != null && userInfo.getMp().equals(tex.getText().toString().trim())) {
                    if (OrderRecord.pendingTpReset && orderRecord.getMode().equals("3")) {
                        OrderRecord.pendingTpReset = false;
                    }
                    doOrder();
                }
            }
        });
        alert.setNegativeButton(ACCInfo.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetConfirmButton();
            }
        });
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface difolog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    resetConfirmButton();
                }
                // Returns false so the dialog still handles the back key after the button is
                // restored.
                return false;
            }
        });
        alert.show();

    }

    /** 彈出 : 憑證密碼 */
    @SuppressLint("InflateParams")
    protected void showTpPasswordDialog() {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(LayoutRes.order_tppwd, null);

        if (TPParameters.getInstance().getTpPwdType() == 1) {
            ((TextView) v.findViewById(ViewIds.TV_TPWD)).setText(ACCInfo.getMessage("CA_DIALOG_PW_TITLE"));
            ((EditText) v.findViewById(ViewIds.ET_TPWD)).setHint(ACCInfo.getMessage("CA_MP"));

            if (!userInfo.getCaMp().equals("")) {
                ((EditText) v.findViewById(ViewIds.ET_TPWD)).setText(userInfo.getCaMp());
                ((CheckBox) v.findViewById(ViewIds.CB_TPWD)).setChecked(true);
            }
        }
        final EditText passwordEdit = ((EditText) v.findViewById(ViewIds.ET_TPWD));
        final CheckBox saveBox = v.findViewById(ViewIds.CB_TPWD);

        MessageDialog.MessageDialogBuilder alert = DialogBuilder.create(activity);
        alert.setTitle("輸入憑證密碼");
        alert.setCustomView(v);
        alert.setCancelable(false);
        alert.setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // With type 0 an empty entry is not rejected here and still goes through the
                // stored-password comparison.
                if (TPParameters.getInstance().getTpPwdType() != 0 && passwordEdit.getText().length() <= 0) {
                    ToastUtil.show(activity, ACCInfo.getMessage("O_CAPWD_W"));
                    // 恢復下單按鈕
                    resetConfirmButton();
                    return;
                }
                String password = passwordEdit.getText().toString();
                if (!password.equals(CertificateUtil.getCertPassword(activity, brokerCode, userInfo.getAccountId()))) {
                    ToastUtil.show(activity, ACCInfo.getMessage("O_CAPWD_W"));
                    // 恢復下單按鈕
                    resetConfirmButton();
                    return;
                }

                if (saveBox != null && saveBox.isChecked()) {
                    userInfo.setCaMp(passwordEdit.getText().toString());
                }
                doOrder();
            }
        });
        alert.setNegativeButton(properties.getProperty("BACK", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 恢復下單按鈕
                resetConfirmButton();
            }
        });
        alert.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface difolog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    resetConfirmButton();
                return false;
            }
        });
        alert.show();
    }

    /** 交易密碼 */
    @SuppressLint("InflateParams")
    protected void showTradePasswordDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View v = inflater.inflate(LayoutRes.order_tppwd, null);

        final String key = tradeUtility.buildTpKey("TWPD", userInfo.getAccountId());

        // 交易密碼儲存：讀取已儲存交易密碼
        if (tpParameters.getTpPwdMode() == 1) {
            if (tpParameters.getTpPwdSavedMode() == 0) {
                CheckBox saveBox = v.findViewById(ViewIds.CB_TPWD);
                ((ViewGroup) saveBox.getParent()).removeView(saveBox);
            } else if (tpParameters.getTpPwdSavedMode() == 1) {
                byte[] userTPwd = CertificateUtil.readCertPassword(activity, key);
                if (userTPwd != null) {
                    ((EditText) v.findViewById(ViewIds.ET_TPWD)).setText(CacheUtil.bytesToText(userTPwd));
                    ((CheckBox) v.findViewById(ViewIds.CB_TPWD)).setChecked(true);
                }
            }
        }

        MessageDialog.MessageDialogBuilder alert = DialogBuilder.create(activity);
        alert.setTitle("輸入交易密碼");
        alert.setCustomView(v);
        alert.setCancelable(false);
        alert.setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                EditText tex = v.findViewById(ViewIds.ET_TPWD);
                CheckBox cb = v.findViewById(ViewIds.CB_TPWD);
                if (tex != null && !TextUtils.isEmpty(tex.getText())) {
                    tradeInfo.setTpPassword(tex.getText().toString().trim());

                    if (TPParameters.getInstance().getTpPwdMode() != 0 && tex != null) {
                        if (cb != null && cb.isChecked()) {
                            CertificateUtil.saveCertPassword(activity, key, tex.getText().toString().getBytes());
                        } else {
                            CertificateUtil.removeCertPassword(activity, key);
                        }
                    }
                    doOrder();
                    return;
                }
                ToastUtil.show(activity, "交易密碼未輸入");
                resetConfirmButton();
            }
        });
        alert.setNegativeButton(properties.getProperty("BACK", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetConfirmButton();
            }
        });
        alert.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface difolog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    resetConfirmButton();
                return false;
            }
        });
        alert.create().show();
    }

    /** 儲存提醒訊息 */
    protected void saveHintFlag(String account) {
        PreferenceStore ps = new PreferenceStore(activity);
        ps.putInt("thi", 0);
        ps.putString("thi", account);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onRefreshData() {
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                    progressDialog.setMessage(msg.obj.toString());
                    progressDialog.show();
                    break;
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * The message must be non-null because the handler calls toString on it.
     */
    public void showProgress(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 0;
        progressHandler.sendMessage(msg);
    }

    public void dismissProgress() {
        progressHandler.sendEmptyMessage(1);
    }

    /**
     * Network result listener registered under this fragment's toString key. It is non-null only
     * while registered.
     */
    protected ResultListener quoteListener;

    /**
     * Replaces any earlier result listener with one that forwards replies to onQuoteUpdate. It
     * then detaches both push callbacks, so push data only arrives again after subscribeTelegram.
     * onCreateView calls it.
     */
    protected void registerQuoteListener() {
        unregisterTradeListener();
        quoteListener = new ResultListener() {
            @Override
            public void onReply(Endpoint params) {
                onQuoteUpdate(params);
            }
        };

        NetworkManager.peekInstance().putNetworkListener(this.toString(), quoteListener);

        if (NetworkManager.peekInstance().hasMonitorListener(quoteCallback))
            NetworkManager.peekInstance().removeMonitorListener(quoteCallback);
        if (NetworkManager.peekInstance().hasDataListener(depthCallback))
            NetworkManager.peekInstance().removeDataListener(depthCallback);
    }

    /**
     * Returns true only when a listener was actually removed, so a second call returns false.
     */
    public boolean unregisterTradeListener() {
        if (quoteListener != null) {
            NetworkManager.peekInstance().removeNetworkListener(this.toString());
            quoteListener = null;
            return true;
        }
        return false;
    }

    /** 驗證價格欄位輸入值 */
    public boolean checkPriceValid(String priceStr) {
        boolean isValid = true;
        if (!TextUtils.isEmpty(priceStr) && (priceStr.contains("漲停") || priceStr.contains("跌停") || priceStr.contains("平盤") || priceStr.contains("市價"))) {
            return true;
        }
        if (!TextUtils.isEmpty(priceStr)) {
            if (priceStr.matches("^[-]?\\d+(\\.\\d+)?$") == false) {
                Toast.makeText(activity, "價格欄位格式錯誤!", Toast.LENGTH_SHORT).show();
                priceEdit.setText("");
                isValid = false;
            } else {
                String warning = checkPriceFormat(priceStr);
                if (!TextUtils.isEmpty(warning)) {
                    isValid = false;
                    DialogBuilder.createAlert(activity, warning).show();
                }
            }
        }
        return isValid;
    }

    /**
     * Maximum number of tick rows kept in tickData. onCreate resets it to 2.
     */
    protected int tickRowCount = 2;

    /**
     * The returned view becomes rootView.
     */
    protected abstract View createContentView(final LayoutInflater inflater, ViewGroup container);

    /** 隱藏鍵盤 */
    public void hideKeyboard() {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected ImageView overlayImage = null;
    protected ImageView overlayImage2 = null;
    protected ImageView orderTypeImage;

    /**
     * Wires the page after the views exist: background, back button, order settings menu, account
     * title, item name, buttons and the keyboard layout listener. initAccountTitle needs
     * actionBarView and valid account arrays, and bindButtons needs rootView.
     */
    public void setupViews() {
        rootView.setBackgroundColor(getResources().getColor(NONE_BACKGROUND_COLOR));

        ImageView view = actionBarView.findViewById(ViewIds.iv_order_back);
        // Back goes through the same steps as onBackPressedOrder, removing the overlays directly
        // from the window manager and checking the fragment manager for null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyedFlag = true;
                if (windowManager != null) {
                    windowManager.removeView(overlayImage);
                    if (overlayImage2 != null)
                        windowManager.removeView(overlayImage2);
                }
                FragmentManager fm = BaseTrade.this.getFragmentManager();
                if (fm != null) {
                    int count = fm.getBackStackEntryCount();
                    if (count >= 2) {
                        String tag = fm.getBackStackEntryAt(count - 2).getName();
                        if (!TextUtils.isEmpty(tag) && tag.equals("ACCOUNTS_DETAIL")) {
                            AccountsDetail.fromAccountsDetail = true;
                        } else {
                            AccountsDetail.fromAccountsDetail = false;
                        }
                    }
                }
                unregisterQuote();

                exitPage();
            }
        });

        View iv_order_menu = actionBarView.findViewById(ViewIds.iv_order_menu);
        // FORCE_DISABLE_ORDERBOX "Y" always hides the menu. Otherwise it is shown when
        // isOrderBoxEnabled allows it and the TCB-without-setup case does not apply, which mirrors
        // isOrderBoxHidden.
        if (appProperties.getProperty("FORCE_DISABLE_ORDERBOX", "N").equals("Y")) {
            iv_order_menu.setVisibility(View.GONE);
        } else if (isOrderBoxEnabled() && (accInfo.isOrderSetupFlag() || !brokerCode.equals("TCB"))) {
            iv_order_menu.setVisibility(View.VISIBLE);
            iv_order_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while the popup is open is ignored.
                    if (setupPopup != null && setupPopup.isShowing()) {
                        return;
                    }
                    CommonUtility.hideKeyboard(activity);
                    setupPopup = new TradeSetupPopup(activity);
                    setupPopup.setCancelable(true);
                    setupPopup.showAsDropDown(rootView);
                    setupPopup.setOnDismissListener(new TradeSetupPopup.OnDismissListener() {
                        @Override
                        public void dismiss() {
                            // Each dismissal rebuilds orderRecord, so code that reads it
                            // afterwards gets a new instance.
                            orderRecord = new OrderRecord(activity, brokerCode);
                        }
                    });
                }
            });
        } else {
            iv_order_menu.setVisibility(View.GONE);
        }

        initAccountTitle();

        refreshItemName();

        TextView order_amuount_vale = rootView.findViewById(ViewIds.order_amuount_vale);

        bindButtons();

        addLayoutListener();
    }

    protected String urlString = "";

    /**
     * Vertical scrolling is turned off in the layout manager. The adapter shares tickData and
     * shows tickRowCount rows. With an item selected, its ticks are passed to the updateTicks
     * hook. Otherwise the adapter is cleared.
     */
    protected void initPriceView() {
        priceRecyclerView = (RecyclerView) rootView.findViewById(ViewIds.PriceView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        priceRecyclerView.setLayoutManager(layoutManager);
        mPriceAdapter = new PriceAdapter(activity, tickData);
        mPriceAdapter.setRowCount(tickRowCount);
        if (currentItem != null) {
            mPriceAdapter.setItem(currentItem);
            updateTicks(currentItem.tick);
        } else {
            mPriceAdapter.clear();
        }
        priceRecyclerView.setAdapter(mPriceAdapter);
    }

    /**
     * Fills htResult through DialogUtil with the trade, user and device data, then builds the
     * request with builder A, B, C or D for wv_type 0 to 3. Any other type returns an empty
     * string. A builder exception is shown as a dialog and also yields an empty string.
     */
    protected String buildRawData(int wv_type, Hashtable<String, String> htResult) {
        DialogUtil.buildDialogData(activity, htResult, tradeInfo, userInfo, brokerCode, brokerCode, CommonInfo.getSN(), CommonInfo.getUserAgent(), PhoneInfo.imei, CommonUtility.getMargin());
        String result = "";
        try {
            if (wv_type == 0) {
                result = TPParameters.getInstance().buildRequestA(htResult);
            } else if (wv_type == 1) {
                result = TPParameters.getInstance().buildRequestB(htResult);
            } else if (wv_type == 2) {
                result = TPParameters.getInstance().buildRequestC(htResult);
            } else if (wv_type == 3) {
                result = TPParameters.getInstance().buildRequestD(htResult);
            }
        } catch (Exception e) {
            showDialogMessage(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    //--------- Timer
    /*** 委託/歸戶 連點設定 */
    private Timer repeatTimer;
    private long touchDownTime;

    /**
     * Press-and-hold handler for controls tagged add, dec, VolAdd, VolDec, add2, dec2 or
     * background. Tags must be non-null.
     */
    class RepeatTouchListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            if (v.getTag().toString().equals("add")) {
                increasePrice();
            } else if (v.getTag().toString().equals("dec")) {
                decreasePrice();
            } else if (v.getTag().toString().equals("VolAdd")) {
                increaseVolume();

            } else if (v.getTag().toString().equals("VolDec")) {
                decreaseVolume();
            } else if (v.getTag().toString().equals("add2")) {
                increaseQuantity();
            } else if (v.getTag().toString().equals("dec2")) {
                decreaseQuantity();
            } else if (v.getTag().toString().equals("background")) {
                onBackgroundClick();
            }

        }

        /**
         * Holding starts a daemon timer that first fires after 500 ms and then every 250 ms.
         * Releasing within 250 ms counts as a single click. For example, a 1.2 s hold fires at
         * 500, 750 and 1000 ms, giving three steps and no click. A 100 ms tap gives one click. A
         * release between 250 and 500 ms gives neither. Returning true consumes the events, so the
         * view's own click listener never runs.
         */
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                    }
                    if (repeatTimer != null) {
                        repeatTimer.purge();
                    }
                    repeatTimer = null;

                    // A "background" tag gets a timer without a task, so only the release can
                    // produce its click.
                    repeatTimer = new Timer(true);
                    if (v.getTag().toString().equals("add")) {
                        repeatTimer.schedule(new RepeatTask(1), 500L, 250L);
                    } else if (v.getTag().toString().equals("dec")) {
                        repeatTimer.schedule(new RepeatTask(2), 500L, 250L);
                    } else if (v.getTag().toString().equals("VolAdd")) {
                        repeatTimer.schedule(new RepeatTask(3), 500L, 250L);
                    } else if (v.getTag().toString().equals("VolDec")) {
                        repeatTimer.schedule(new RepeatTask(4), 500L, 250L);
                    } else if (v.getTag().toString().equals("add2")) {
                        repeatTimer.schedule(new RepeatTask(5), 500L, 250L);
                    } else if (v.getTag().toString().equals("dec2")) {
                        repeatTimer.schedule(new RepeatTask(6), 500L, 250L);
                    }
                    touchDownTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_UP:

                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                    }
                    if (repeatTimer != null) {
                        repeatTimer.purge();
                    }
                    repeatTimer = null;
                    if ((System.currentTimeMillis() - touchDownTime) < 250) {
                        onClick(v);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    repeatTimer.cancel();
                    repeatTimer.purge();
                    repeatTimer = null;
                    break;
            }
            return true;
        }

    }

    public void increasePrice() {
    }

    public void decreasePrice() {
    }

    public void increaseVolume() {
    }

    public void decreaseVolume() {
    }

    public void increaseQuantity() {
    }

    public void decreaseQuantity() {
    }

    /**
     * Same timing as RepeatTouchListener, limited to raising the price. It returns false, so the
     * view's other handlers still see each event.
     */
    protected class AddTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                    }
                    if (repeatTimer != null) {
                        repeatTimer.purge();
                    }
                    repeatTimer = null;
                    repeatTimer = new Timer(true);
                    repeatTimer.schedule(new RepeatTask(1), 500L, 250L);
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                    }
                    if (repeatTimer != null) {
                        repeatTimer.purge();
                    }
                    repeatTimer = null;
                    if ((System.currentTimeMillis() - touchDownTime) < 250) {
                        increasePrice();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    repeatTimer.cancel();
                    repeatTimer.purge();
                    repeatTimer = null;
                    break;
            }
            return false;
        }
    }

    /**
     * Mirror of AddTouchListener that lowers the price.
     */
    protected class DecTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                    }
                    if (repeatTimer != null) {
                        repeatTimer.purge();
                    }
                    repeatTimer = null;
                    repeatTimer = new Timer(true);
                    repeatTimer.schedule(new RepeatTask(2), 500L, 250L);
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                    }
                    if (repeatTimer != null) {
                        repeatTimer.purge();
                    }
                    repeatTimer = null;
                    if ((System.currentTimeMillis() - touchDownTime) < 250) {
                        decreasePrice();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    repeatTimer.cancel();
                    repeatTimer.purge();
                    repeatTimer = null;
                    break;
            }
            return false;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler repeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    increasePrice();
                    break;
                case 2:
                    decreasePrice();
                    break;
                case 3:
                    increaseVolume();
                    break;
                case 4:
                    decreaseVolume();
                    break;
                case 5:
                    increaseQuantity();
                    break;
                case 6:
                    decreaseQuantity();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the timer's daemon thread and only posts its step code to repeatHandler.
     */
    class RepeatTask extends TimerTask {
        int step = 0;

        public RepeatTask(int step) {
            this.step = step;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = step;
            repeatHandler.sendMessage(msg);
        }
    }

    //---------------------------

    public boolean isOrderExited() {
        return destroyedFlag;
    }

    /** 股票物件 */
    protected STKItem currentItem;

    /**
     * Extra item whose pushes are also forwarded to onItemChanged on an exact code match.
     */
    protected STKItem secondaryItem;

    /**
     * Monitor-side push callback. Each payload is parsed with the shared parser, and the first
     * parsed item is forwarded. When the code equals the current item's code, the same bytes are
     * also parsed as tick rows, with the index parser for Taiwan index items, and merged through
     * updateTickData.
     */
    protected DataListener quoteCallback = new DataListener() {
        /** 收到的商品與目前商品相同(含零股 .OD)時通知更新 */
        private void dispatchItem(STKItem item) {
            if (currentItem != null && item != null) {
                if (currentItem.code.equals(item.code)) {
                    onItemChanged(item);
                } else if (item.code.endsWith(".OD")) {
                    if (currentItem.code.equals(item.code.substring(0, item.code.length() - 3))) {
                        onItemChanged(item);
                    }
                }
            }
            if (secondaryItem != null && item != null && secondaryItem.code.equals(item.code)) {
                onItemChanged(item);
            }
        }

        @Override
        public void onData(String type, String code, byte[] data) {
            if (Logger.level > 0) {
                Logger.log(CacheUtil.bytesToText(data));
            }
            if (rdxParserBuffer == null) {
                rdxParserBuffer = new RDXParser.PushParser();
            }
            // The parse result must contain at least one item.
            dispatchItem(rdxParserBuffer.parse(String.valueOf(0), code, ByteUtil.bytesToString(CommonUtility.copyBytes(data))).items.get(0));
            // Ticks are merged only for the exact current code, not for its ".OD" variant.
            if (data != null && currentItem != null && currentItem.code != null && currentItem.code.equals(code)) {
                TickData newData;
                if (MarketType.isTWIndexItem(currentItem)) {
                    newData = RDXParser.parseIndexTick(ByteUtil.bytesToString(CommonUtility.copyBytes(data)), lastTickRow);
                } else {
                    newData = RDXParser.parseTick(ByteUtil.bytesToString(CommonUtility.copyBytes(data)), lastTickRow);
                }
                if (newData.tick.size() > 0) {
                    lastTickRow = newData.tick.get(0);
                    updateTickData(newData);
                }
            }
        }
    };

    /**
     * Shows or hides the loan row and its text together. New text is written only when the row is
     * made visible and the message is not empty, so hiding keeps the old text.
     */
    protected void setDayTradeLoanVisible(boolean isVisible, String messageString) {
        LinearLayout layoutLoan = ((LinearLayout) rootView.findViewById(ViewIds.so_layout_loan));

        dayTradeLoanView = (TextView) rootView.findViewById(ViewIds.TV_DATTRADE);
        if (isVisible) {
            layoutLoan.setVisibility(View.VISIBLE);
            dayTradeLoanView.setVisibility(View.VISIBLE);
        } else {
            layoutLoan.setVisibility(View.GONE);
            dayTradeLoanView.setVisibility(View.GONE);
        }
        if (isVisible && !messageString.equals("")) {
            dayTradeLoanView.setText(messageString);
        }
    }

    /**
     * 依下單頁類別及商品市別判斷委託類型
     *
     * @return PageOrderType
     */
    public PageOrderType resolvePageOrderType() {
        String marketType = getMarketType();
        PageOrderType type = getPageOrderType();

        if (null == type) {
            if (this instanceof StockTrade || MarketType.isTWStock(marketType)) {
                // 現股
                type = PageOrderType.Stock;

            } else if (this instanceof FuturesTrade || MarketType.isTWFutures(marketType)) {
                // 期貨
                type = PageOrderType.Futures;

            } else if (this instanceof OptionsTrade || MarketType.isTWOption(marketType)) {
                // 選擇權
                type = PageOrderType.Options;

            } else if (this instanceof SubBrokerageTrade) {
                // 複委託
                type = PageOrderType.SubBrokerage;

            } else if (MarketType.isUSA(marketType)) {
                // 美股
                type = PageOrderType.SubBrokerage;

            } else if (MarketType.isHongKang(marketType)) {
                // 港股
                type = PageOrderType.SubBrokerage;

            } else if (MarketType.isChina(marketType)) {
                // 陸股
                type = PageOrderType.SubBrokerage;

            } else if (this instanceof OverSeasFuturesTrade || MarketType.isOSF(marketType)) {
                // 海期
                type = PageOrderType.OverSeasFutures;
            }
        }
        return type;
    }

    /**
     * Returning null lets resolvePageOrderType infer the type.
     */
    public abstract PageOrderType getPageOrderType();

    /**
     * Data-side push callback with the same tick parsing as quoteCallback. It is skipped when the
     * current item's market type is null or "05".
     */
    protected MessageListener depthCallback = new MessageListener() {
        @Override
        public void onMessage(String type, String code, byte[] data) {
            if (!(currentItem.marketType == null || currentItem.marketType.equals("05"))) {
                if (data != null && currentItem.code.equals(code)) {
                    TickData newData;
                    if (MarketType.isTWIndexItem(currentItem)) {
                        newData = RDXParser.parseIndexTick(ByteUtil.bytesToString(CommonUtility.copyBytes(data)), lastTickRow);
                    } else {
                        newData = RDXParser.parseTick(ByteUtil.bytesToString(CommonUtility.copyBytes(data)), lastTickRow);
                    }
                    if (newData.tick.size() > 0) {
                        lastTickRow = newData.tick.get(0);
                        updateTickData(newData);
                    }
                }
            }
        }
    };

    /**
     * Puts the new rows first and fills up to five rows from the item's previous ticks. For
     * example, 2 new rows make the loop run 3 times, appending old rows 0 to 2, for 5 rows in
     * total. Five or more new rows add no old rows. The item's list is replaced, not changed in
     * place.
     */
    public void updateTickData(TickData newData) {
        if (currentItem != null) {
            ArrayList<String[]> ticks = new ArrayList<>();
            ticks.addAll(newData.tick);
            // 將剩餘的五檔舊資訊加入
            for (int i = 0; i < (5 - newData.tick.size()); i++) {
                if (i < currentItem.tick.size())
                    ticks.add(currentItem.tick.get(i));
            }
            currentItem.tick = ticks;
        }
    }

    /**
     * More rows than tickRowCount replaces tickData with the first tickRowCount rows, for example
     * 5 incoming rows with a count of 2 keep rows 0 and 1. Otherwise insertTicks merges them by
     * sequence number. The adapter is refreshed in both cases.
     */
    protected void updateTickList(ArrayList<String[]> tick) {
        if (tick != null) {
            if (tick.size() > tickRowCount) {
                tickData.tick.clear();
                for (int i = 0; i < tickRowCount; i++) {
                    tickData.tick.add(tick.get(i));
                }

            } else {
                // 將tickData的舊資料加入新的Tick
                insertTicks(tick);
            }
        }
        if (mPriceAdapter != null) {
            mPriceAdapter.setItem(currentItem);
            mPriceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty hook that receives matching items from quote pushes.
     */
    public void onItemChanged(STKItem newItem) {
    }

    @Override
    public void refreshAll(String accountid) {
    }

    /**
     * Chooses the ODDLOT_TRADE caption for the confirm button and is passed to updateItemView.
     */
    protected boolean oddLotMode = false;

    /**
     * Market types 01 and 02 have a limit when either the up or the down price is not "0". Type 06
     * never has one, and 03 and 04 always do. Other types, or a null item or market type, give
     * false.
     */
    protected boolean hasPriceLimit(STKItem item) {
        if (item != null && !TextUtils.isEmpty(item.marketType)) {
            if (!item.marketType.equals("01") && !item.marketType.equals("02")) {
                if (item.marketType.equals("06")) {
                    return false;
                }
                return item.marketType.equals("03") || item.marketType.equals("04");
            }
            return !item.upPrice.equals("0") || !item.downPrice.equals("0");
        }
        return false;
    }

    /**
     * Returns the format error message for the resolved order type when the price does not match
     * that type's pattern, and null otherwise. An empty price, an unresolved type, or a type
     * without a pattern such as Fund also return null. For overseas futures the item's cBuy value
     * chooses between two patterns.
     */
    public String checkPriceFormat(final String price) {
        if (TextUtils.isEmpty(price))
            return null;
        String errorMessage;
        String marketType = getMarketType();
        PageOrderType orderType = resolvePageOrderType();
        if (orderType == null)
            return null;
        String regex;
        switch (orderType) {
            case Stock: // 現股
                regex = FormatPattern.stockPattern;
                errorMessage = com.drateto.securities.object.Message.getInstance().getMessage("STOCK_P_FORMAT_ERROR");
                break;
            case Futures: // 期貨
            case Options: // 選擇權
            case FuturesOptions:
                regex = FormatPattern.futuresPattern;
                errorMessage = com.drateto.securities.object.Message.getInstance().getMessage("FO_P_FORMAT_ERROR");
                break;
            case SubBrokerage: // 複委託
                regex = FormatPattern.subBrokeragePattern;
                errorMessage = com.drateto.securities.object.Message.getInstance().getMessage("US_P_FORMAT_ERROR");
                break;
            case OverSeasFutures: // 海期
                if (TradeUtility.isCbuyValid(currentItem.cBuy)) {
                    regex = FormatPattern.osfPattern2;
                    errorMessage = com.drateto.securities.object.Message.getInstance().getMessage("OSF_P_FORMAT_ERROR2");
                } else {
                    regex = FormatPattern.osfPattern1;
                    errorMessage = com.drateto.securities.object.Message.getInstance().getMessage("OSF_P_FORMAT_ERROR1");
                }
                break;
            default:
                regex = null;
                errorMessage = null;
                break;
        }

        if (!TextUtils.isEmpty(regex) && !price.matches(regex)) {
            return errorMessage;
        }

        return null;
    }

    /**
     * Same as the four-argument form with normalizeZero false.
     */
    public String adjustPrice(String price, int direction, String category) {
        return adjustPrice(price, direction, category, false);
    }

    /** 將價格調整至合法跳動點，direction 為 1 時往上跳一檔 */
    public String adjustPrice(String price, int direction, String category, boolean normalizeZero) {
        if (currentItem != null && !TextUtils.isEmpty(price)) {
            TickInfo info;
            if (price.matches("^[0]+(\\.[0]+)?$")) {
                info = TickInfoUtil.getInstance().getMinTickInfo(currentItem.marketType, category);
            } else {
                if (isAboveMax(price, category)) {
                    return price;
                }
                info = TickInfoUtil.getInstance().getTickInfo(currentItem.marketType, category, price);
            }
            if (info == null) {
                if (priceMode == 1) {
                    info = TickInfoUtil.getInstance().getMaxTickInfo(currentItem.marketType, category);
                } else if (priceMode == 2) {
                    info = TickInfoUtil.getInstance().getMinTickInfo(currentItem.marketType, category);
                } else {
                    info = TickInfoUtil.getInstance().getMaxTickInfo(currentItem.marketType, category);
                }
            }
            BigDecimal value = new BigDecimal(price);
            BigDecimal tick = new BigDecimal(info.tick);
            BigDecimal remainder = value.remainder(tick);
            String result;
            // stripTrailingZeros lets a zero remainder such as 0.00 match the all-zero pattern.
            if (remainder.stripTrailingZeros().toString().matches("^[0]+(\\.[0]+)?$")) {
                result = stepPrice(info, price, direction, category, normalizeZero);
            } else {
                String floorPrice = value.subtract(remainder).stripTrailingZeros().toPlainString();
                result = direction == 1 ? stepPrice(info, floorPrice, direction, category, normalizeZero) : floorPrice;
            }
            return result;
        }
        return price;
    }

    /** 依跳動點往上(direction 為 1)或往下移動一檔 */
    private String stepPrice(TickInfo info, String price, int direction, String category, boolean normalizeZero) {
        boolean atEdge = direction == 1 ? info.isUpperEdge(price) : info.isLowerEdge(price);
        BigDecimal value = new BigDecimal(price);
        BigDecimal tick = new BigDecimal(info.tick);
        if (atEdge) {
            if (isAtLimit(info, price, direction, category)) {
                return price;
            }
            String nextPrice = (direction == 1 ? value.add(tick) : value.subtract(tick)).stripTrailingZeros().toPlainString();
            info = TickInfoUtil.getInstance().getTickInfo(currentItem.marketType, category, nextPrice);
            tick = new BigDecimal(info.tick);
        }
        if (info == null) {
            return price;
        }
        String result = (direction == 1 ? value.add(tick) : value.subtract(tick)).stripTrailingZeros().toPlainString();
        // An all-zero result becomes "0" unless the direction is 2 and normalizeZero is false.
        return (direction != 2 || normalizeZero) && result.matches("^[0]+(\\.[0]+)?$") ? "0" : result;
    }

    /**
     * Compares the price as a float with the max field of the top tick table.
     */
    private boolean isAboveMax(String price, String category) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        float max = Float.parseFloat(TickInfoUtil.getInstance().getMaxTickInfo(currentItem.marketType, category).max);
        return Float.parseFloat(price) > max;
    }

    /**
     * Compares the band with the top table when going up and with the bottom table otherwise,
     * using TickInfo.equals.
     */
    private boolean isAtLimit(TickInfo info, String price, int direction, String category) {
        if (direction == 1) {
            if (info.equals(TickInfoUtil.getInstance().getMaxTickInfo(currentItem.marketType, category))) {
                return true;
            }
        } else if (info.equals(TickInfoUtil.getInstance().getMinTickInfo(currentItem.marketType, category))) {
            return true;
        }
        return false;
    }

    /**
     * null, "", "0" and "-" all display as "--".
     */
    protected String formatEmpty(String value) {
        return value == null || value.length() == 0 || value.equals("0") || value.equals("-") ? "--" : value;
    }

    /**
     * Colors the 4 characters after "委託：" and the single character that starts 3 + quantity length
     * after "數量：". With quantity "10" that is the character right after the two digits. The text
     * must contain both labels.
     */
    protected SpannableStringBuilder buildConfirmSpan(String text) {
        int orderStart = text.indexOf("委託：") + 3;
        int quantityStart = text.indexOf("數量：") + 3 + tradeInfo.getQuantity().length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan orderSpan = new ForegroundColorSpan(Color.parseColor("#0C8BCF"));
        ForegroundColorSpan quantitySpan = new ForegroundColorSpan(Color.parseColor("#0C8BCF"));
        builder.setSpan(orderSpan, orderStart, orderStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(quantitySpan, quantityStart, quantityStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Overridable switch, checked by setupViews before the order menu is shown.
     */
    protected boolean isOrderBoxEnabled() {
        return true;
    }

    protected com.drateto.trade.widget.AccountMenu accountMenu;

    /**
     * Does nothing unless an order countdown is configured. It rebinds the button and, on the UI
     * thread, either restores the enabled drawable or sets a solid color and disables the button.
     */
    protected void setConfirmEnabled(final boolean enable) {
        if (accInfo.getOrderCountDownTime() == 0) {
            return;
        }
        confirmButton = (Button) rootView.findViewById(ViewIds.But_Confirm);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        confirmButton.setBackground(activity.getResources().getDrawable(DrawableIds.btn_confirm_ok_v2, null));
                    } else {
                        confirmButton.setBackground(activity.getResources().getDrawable(DrawableIds.btn_confirm_ok_v2));
                    }
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setBackgroundColor(-10788508);
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Remaining countdown, decreased by the same interval that is used as the postDelayed delay,
     * so it counts milliseconds.
     */
    private int countdownSeconds;          // 剩餘時間
    /**
     * Created by message 5 on the main looper and dropped by message 4.
     */
    private Handler countdownHandler;      // 計時處理程序
    /**
     * False while the countdown runs and true after it ends. resetConfirmButton re-enables the
     * button only when it is true.
     */
    protected boolean countdownActive = false;

    protected boolean isDataFresh = false;
    protected boolean favoriteOrder = false;

    /**
     * what 5 starts the countdown: it disables the button, loads the total, appends the first
     * remaining value to the current caption and schedules countdownRunnable. what 4 cancels the
     * runnable and drops the handler. Both are ignored after the page exits.
     */
    private Handler countdownMessageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isOrderExited()) {
                return false;
            }
            switch (msg.what) {
                case 5:
                    countdownActive = false;
                    setConfirmEnabled(false);
                    countdownHandler = new Handler();
                    countdownSeconds = accInfo.getOrderCountDownTime();

                    // Integer division keeps whole tenths of a second. For example, 2500 gives 25
                    // * 0.1, shown as " (2.5)", and 2590 shows the same value.
                    String coutdownStr = " (" + (float) ((countdownSeconds / 100) * 0.1) + ")";
                    confirmButton.setText(confirmButton.getText() + coutdownStr);
                    countdownSeconds -= accInfo.getTimeInterval();
                    countdownHandler.postDelayed(countdownRunnable, accInfo.getTimeInterval());
                    return false;
                case 4:
                    countdownHandler.removeCallbacks(countdownRunnable);
                    countdownHandler = null;
                    return true;
            }
            return false;
        }
    });

    /**
     * Does nothing when no countdown time is configured.
     */
    protected void startCountdown() {
        if (accInfo.getOrderCountDownTime() == 0) {
            return;
        }
        countdownMessageHandler.sendEmptyMessage(5);
    }

    /**
     * With a total of 3000 and an interval of 100, the caption shows (3.0), then (2.9) and so on.
     * Once the remaining value is no longer positive, the runnable stops, marks the countdown
     * finished, re-enables the button and restores the plain caption.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            String coutdownStr = " (" + (float) ((countdownSeconds / 100) * 0.1) + ")";
            if (countdownSeconds > 0) {
                countdownSeconds -= accInfo.getTimeInterval();
                countdownHandler.postDelayed(countdownRunnable, accInfo.getTimeInterval());
                // The caption is rebuilt from the base string on every tick, so suffixes do not
                // pile up.
                confirmButton.setText((oddLotMode ? ACCInfo.getMessage("ODDLOT_TRADE") : activity.getResources().getString(StringIds.confirm)) + coutdownStr);
            } else {
                countdownMessageHandler.sendEmptyMessage(4);
                countdownActive = true;
                setConfirmEnabled(true);
                resetConfirmButton();
                confirmButton.setText(oddLotMode ? ACCInfo.getMessage("ODDLOT_TRADE") : activity.getResources().getString(StringIds.confirm));
            }
        }
    };

    /**
     * Empty hook, called after onTextInputChanged on every price text change.
     */
    protected void onInputChanged() {
    }

    public void onTextInputChanged() {
    }

    /**
     * Forwards every price edit to onTextInputChanged and then to onInputChanged.
     */
    protected TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextInputChanged();

            onInputChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Posts to the main looper so any thread can call it. The dialog is dropped after the page
     * exits.
     */
    protected void showDialogMessage(String message) {
        messageHandler.sendMessage(messageHandler.obtainMessage(1, message));
    }

    protected void showToast(String message) {
        messageHandler.sendMessage(messageHandler.obtainMessage(2, message));
    }

    /**
     * When ACCInfo enables the new active-back popup, the activity is an AccountHost and the popup
     * is active, the popup's bottom is set to the action-bar height plus 10 px while the confirm
     * layout is visible, and to 0 otherwise.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (accInfo.isActiveBackNew && activity instanceof AccountHost) {
            AccountPopup popup = ((AccountHost) activity).getActiveBack(activity);
            if (popup.isActive()) {
                LinearLayout comfirmLayout = rootView.findViewById(ViewIds.layout_comfirm);
                int bottom = comfirmLayout != null && comfirmLayout.getVisibility() != View.GONE ? (getResources().getDimensionPixelSize(DimenRes.actionbar_height) + 10) : 0;
                popup.updateLayout(LinearLayout.LayoutParams.MATCH_PARENT, bottom, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * activity must be captured first because every later initializer needs it. TradeUtility.init
     * runs before getInstance is used. brokerCode is taken from the product id, and a restored
     * state brings back StrategyInfo and the account index. orderRecord is created only with the
     * order setup flag. The item is cleared and a fresh tick list with 2 rows is prepared.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        TradeUtility.init(activity);

        appProperties = CommonUtility.getConfigProperties(activity);
        properties = CommonUtility.loadMessageProperties(activity);
        resourceProperties = CommonUtility.getInfoProperties(activity);
        CommonUtility.getTradeIconProperties(activity);
        tpParameters = TPParameters.getInstance();
        userGroup = UserGroup.getInstance();
        this.tradeUtility = TradeUtility.getInstance();
        tpLibAdapter = TPLibAdapter.getInstanceWithActivity(activity);

        accInfo = ACCInfo.getInstance();
        brokerCode = accInfo.getTPProdID();

        resetAccountIndex();

        try {
            menuHost = ((IFunction) activity);
            menuHost.setBottomMenuEnable(false);
        } catch (ClassCastException e) {
            menuHost = null;
        }

        if (savedInstanceState != null) {
            tpLibAdapter.setActivity(activity);
            StrategyInfo.getInstance().restore(savedInstanceState.getBundle("StrategyInfo"));
            accountIndex = savedInstanceState.getInt("ACCOUNT_INDEX", 0);
        }

        if (accInfo.isOrderSetupFlag()) {
            realAccountFlag = true;
            orderRecord = new OrderRecord(activity, brokerCode);
        }
        currentItem = null;
        tickData = new TickData();
        tickRowCount = 2;
    }

    /**
     * Clears destroyedFlag so the handlers accept messages again. It configures the action bar for
     * a custom view and installs the new one unless keepState is true, in which case the current
     * custom view receives the bar color. It builds rootView through createContentView and
     * registers the result listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instanceState) {
        destroyedFlag = false;
        menuHost.setBottomMenuEnable(false);
        actionBarSupport = getActionBarSupport();
        actionBarSupport.setDisplayShowCustomEnabled(true);
        actionBarSupport.setDisplayShowTitleEnabled(false);
        actionBarSupport.setBackgroundDrawable(null);
        actionBarView = createActionBarView(inflater, container);
        if (!keepState) {
            actionBarSupport.setCustomView(actionBarView);
        }
        actionBarSupport.getCustomView().setBackgroundColor(CommonInfo.ActionbarColor);
        rootView = createContentView(inflater, container);
        viewDestroyed = false;
        registerQuoteListener();

        return super.onCreateView(inflater, container, instanceState);
    }

    /**
     * Also called directly by exitPage and onKeyDown, so it can run more than once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bestFiveView != null) {
            bestFiveView.setIsOrderPage(false);
        }
    }

    /**
     * Releases pushes and the result listener when the view goes away. The second unregister finds
     * nothing left to remove.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;

        if (!TextUtils.isEmpty(pendingTitle)) {
            pendingTitle = null;
        }

        releaseSubscriptions();
        unregisterTradeListener();

    }

    /**
     * Drops the loaded property sets after detaching.
     */
    @Override
    public void onDetach() {
        detached = true;
        super.onDetach();
        properties = null;
        appProperties = null;
    }

    protected boolean paused = false;

    /**
     * True between onDestroyView and the next onStart or onCreateView.
     */
    protected boolean viewDestroyed = false;
    /**
     * When true, onCreateView leaves the action bar's current custom view in place.
     */
    public boolean keepState = false;

    @Override
    public void onStart() {
        super.onStart();
        viewDestroyed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Writes the same "StrategyInfo" and "ACCOUNT_INDEX" keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBundle("StrategyInfo", StrategyInfo.getInstance().saveToBundle());
        savedInstanceState.putInt("ACCOUNT_INDEX", accountIndex);
    }

    /**
     * For the back key it records whether the page below is ACCOUNTS_DETAIL, runs onDestroy and
     * removes the overlays. It returns false for every key, so the caller keeps its default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = BaseTrade.this.getFragmentManager();
            if (fm != null) {
                int count = fm.getBackStackEntryCount();
                if (count >= 2) {
                    String tag = fm.getBackStackEntryAt(count - 2).getName();
                    if (!TextUtils.isEmpty(tag) && tag.equals("ACCOUNTS_DETAIL")) {
                        AccountsDetail.fromAccountsDetail = true;
                    } else {
                        AccountsDetail.fromAccountsDetail = false;
                    }
                }
            }
            onDestroy();

            removeOverlayViews();
        }
        return false;
    }

    // 移除重疊的View
    protected void removeOverlayViews() {
        if (windowManager != null) {
            if (null != overlayImage)
                windowManager.removeView(overlayImage);
            if (null != overlayImage2)
                windowManager.removeView(overlayImage2);
        }
    }

    /**
     * Overridable action-bar layout. The default must contain the ids that setupViews and
     * initAccountTitle look up.
     */
    protected View createActionBarView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutRes.actionbar_trade_accounts, container, false);
    }

    protected boolean customizeAccountLabel(View view, TradeInfo info) {
        return false;
    }

    /**
     * Empty hook that receives the item's ticks from initPriceView.
     */
    protected void updateTicks(ArrayList<String[]> rest) {
    }

    /**
     * tickData is kept newest first. The newest stored sequence number is compared with the new
     * rows, and an unreadable or missing value counts as 0. The scan runs from the end of newList
     * for the last row newer than that number, and that row and everything before it are put at
     * the front, so newList[0] ends up on top. Example: stored 105 and new [108,107,106,105] give
     * fromIndex 2 and [108,107,106,105,...], then a trim to tickRowCount (2) leaves [108,107].
     */
    protected void insertTicks(ArrayList<String[]> newList) {
        int key = TickData.TICK_Dno;
        long lastDno = 0L;
        if (tickData.tick.size() > 0) {
            String[] tick = tickData.tick.get(0);
            if (tick != null) {
                try {
                    lastDno = Long.parseLong(tick[key]);
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder();
                    for (String s : tick) {
                        message.append(s);
                        message.append(",");
                    }
                }
            }
        }

        int fromIndex = -1;
        if (newList.isEmpty() == false) {
            for (int i = newList.size() - 1; i >= 0; i--) {
                try {
                    if (Long.parseLong(newList.get(i)[key]) > lastDno) {
                        fromIndex = i;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (fromIndex >= 0) {
            for (int j = fromIndex; j >= 0; j--) {
                if (j < newList.size()) {
                    tickData.tick.add(0, newList.get(j));
                }
            }
        }

        if (tickData.tick.size() > tickRowCount) {
            for (int k = tickData.tick.size() - 1; k >= tickRowCount; k--) {
                tickData.tick.remove(k);
            }
        }
    }

    /**
     * Turns off the home-as-up arrow on the bar.
     */
    private void setHomeUpEnabled(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    protected void clearTextFields() {
    }

    /**
     * Fetched once and cached. A non-AppCompat activity throws on the cast, which is caught, and
     * null is returned.
     */
    protected ActionBar getActionBarSupport() {
        if (actionBarSupport == null) {
            try {
                actionBarSupport = ((AppCompatActivity) activity).getSupportActionBar();
                setHomeUpEnabled(actionBarSupport);
            } catch (Exception e) {
                actionBarSupport = null;
            }
        }
        return actionBarSupport;
    }

    /**
     * Adapter with the spinner_style_text row layout and the platform's dropdown item layout.
     */
    protected ArrayAdapter<String> createStringAdapter(String[] values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, LayoutRes.spinner_style_text, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Same as createStringAdapter but with the spinner_textview_white row layout.
     */
    protected ArrayAdapter<String> createWhiteSpinnerAdapter(String[] values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, LayoutRes.spinner_textview_white, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    protected ArrayAdapter<Object> createObjectAdapter(Object[] values) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(activity, LayoutRes.spinner_style_text, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Watcher that ignores every change.
     */
    protected TextWatcher emptyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
