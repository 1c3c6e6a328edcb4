/*
 * Shows fund net-worth data for one stock item in four parts: a header with name, time, deal and
 * up/down price; an estimate block built from STKItem fields; a fund info block; and a history
 * list filled from an SpCMETF reply. Quote data reaches the views in three ways: pushes parsed
 * into stkItem, setSTKItem replacing it, and the telegram reply from requestNetWorthData. Each
 * successful result is sent as a message to messageHandler, whose four codes run the view binders.
 * The list's three value columns follow currentTitles, which keyType chooses through a column
 * popup and which survives recreation. onCreate must resolve stkItem and keyType before
 * onCreateView builds the views, creates previousStkItem and binds once, and an agreement panel
 * holds back the first request in show mode 0.
 */
package com.drateto.function;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.FunctionKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.ShapeDrawables;
import com.drateto.function.util.StockDetailHelper;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet.ObserverType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.SpCMETF;
import com.drateto.variable.object.SpCMETFItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.UpDownImage;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ObserverCallback lets the observer registry deliver window events to onObserverEvent; the other
 * overridden hooks below are the fragment's entry points for pushes, refreshes, new items and
 * endpoint events.
 */
public class NetWorthFragment extends BaseFragment2 implements ObserverCallback {
    /**
     * The quote being shown; resolved in onCreate, replaced by setSTKItem and updated in place by
     * pushStockContent. Apart from bindStockHeader, the binders and updateInfoGroupVisibility read
     * it without a null check.
     */
    private STKItem stkItem;

    /**
     * Index of the chosen column set: 0 for net-worth price, up/down and range, 1 for value,
     * issuer and unit change. It also picks the highlighted row in ColumnOptionAdapter and is
     * saved under "KeyType".
     */
    private int keyType;

    /**
     * Base size passed to DisplayUtil.scaleSize for list cells and most value labels; some labels
     * use a fixed 10, 12 or 15 instead.
     */
    private int textSizeSp = 14;

    /**
     * Builds the handler that view updates go through, so results from network callbacks, pushes
     * and the JavaScript bridge touch views on the handler's thread.
     */
    public NetWorthFragment() {
        new DecimalFormat("#.00");
        // Handler(Callback) binds to the looper of the thread running this constructor; codes 0 to
        // 3 are handled and return true, and any other code returns false.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // 0: the window layout changed; only the info groups' visibility is
                    // recomputed, from current state rather than from the statuses placed in arg1
                    // and arg2.
                    case 0:
                        updateInfoGroupVisibility();
                        return true;

                    // 1: new quote data; the estimate block and header are rebound, then
                    // visibility is refreshed because etfExposeFlag may have changed with the
                    // quote.
                    case 1:
                        bindQuoteInfo();
                        bindStockHeader();
                        updateInfoGroupVisibility();
                        return true;

                    // 2: a parsed SpCMETF reply from requestNetWorthData; the fund fields and the
                    // history list are both refreshed from it.
                    case 2:
                        SpCMETF spCMETF = (SpCMETF) msg.obj;

                        bindFundInfo(spCMETF);

                        // setItems builds its own array of new items, so later changes to the
                        // reply object do not reach the list.
                        adapter.setItems(spCMETF.item);
                        adapter.notifyDataSetChanged();

                        return true;
                    // 3: sent by JsBridge when the info page asks to close.
                    case 3:
                        if (infoPopup != null) {
                            infoPopup.dismiss();
                        }
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * Inflated fragment_net_worth layout; refreshTitles and both popups depend on it after
     * onCreateView.
     */
    private View rootView;
    private DratetoTextView timeText;
    private DratetoTextView dealText;
    private DratetoTextView updnPriceText;
    private TextView stockCodeNameText;
    private View timeUnderline;
    private View dealUnderline;
    private View updnUnderline;

    /**
     * Arrow drawables for the third title, swapped by updateSortArrowColor; their bounds are set
     * once in onCreate so setCompoundDrawables can use them directly.
     */
    private Drawable openArrowDrawable;
    private Drawable closeArrowDrawable;
    /**
     * Layout groups shown or hidden as units by updateInfoGroupVisibility.
     */
    private Group upInfoGroup;
    private Group downInfoGroup;
    /**
     * Column chooser popup, created on the first tap of the third title and reused afterwards.
     */
    private PopupWindow sortPopup;
    /**
     * Full-screen web page popup, created on the first tap of the estimate label; closed by the
     * back key or by message 3.
     */
    private PopupWindow infoPopup;
    private ColumnOptionAdapter columnOptionAdapter;
    private TextView netWorthHintText;
    private TextView lastUpdateText;
    private TextView estimateNetWorthLabel;
    private WebView infoWebView;
    /**
     * Message-property keys for column set 0; the same strings are the case labels in
     * bindItemValue, so renaming one here breaks that switch.
     */
    private final String[] netWorthTitleKeys = {
            "NET_WORTH_PRICE",
            "NET_WORTH_UP_DOWN_PRICE",
            "NET_WORTH_RANGE"
    };
    /**
     * Keys for column set 1, matched by bindItemValue in the same way.
     */
    private final String[] netWorthValueTitleKeys = {
            "NET_WORTH_VALUE",
            "ISSUER",
            "UNIT_CHANGE"
    };

    /**
     * Points at one of the two key arrays, not a copy; indexes 0, 1 and 2 feed the price cell, the
     * middle layout and the value cell.
     */
    private String[] currentTitles;

    // Last shown quote time, used to flash the time underline only when it changes
    private String lastTimeKey = "";

    // Deal and up/down price last shown, used to flash their underlines only when they change
    private STKItem previousStkItem;

    /**
     * Holds one list row; the constructor fixes text colours and scaled sizes once per inflated
     * row, so binding only changes content and the date colour.
     */
    private class NetWorthViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView priceText;
        LinearLayout issuerLayout;
        TextView valueText;
        TextView warnText;

        public NetWorthViewHolder(View view) {
            super(view);

            dateText = view.findViewById(R.id.net_worth_list_date);
            priceText = view.findViewById(R.id.net_worth_list_1);
            issuerLayout = view.findViewById(R.id.ll_net_worth_list_2);
            valueText = view.findViewById(R.id.net_worth_list_3);
            warnText = view.findViewById(R.id.warn);

            // Date and price start in the same light grey; onBindViewHolder later recolours the
            // date per row.
            dateText.setTextColor(0xFFf2f2f2);
            priceText.setTextColor(0xFFf2f2f2);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
            // The up/down arrow is set to a scaled 10 by 10 square; bindItemValue decides whether
            // it shows.
            view.findViewById(R.id.imgUpDn).getLayoutParams().width = DisplayUtil.scaleSize(activity, 10);
            view.findViewById(R.id.imgUpDn).getLayoutParams().height = DisplayUtil.scaleSize(activity, 10);
            ((TextView) view.findViewById(R.id.net_worth_list_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
            warnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        }
    }

    private TextView preTradeNetWorthText;
    private TextView estimateNetWorthValue;
    private TextView estimatePriceText;
    private TextView estimateRangeText;

    private TextView couponFrequencyText;
    private TextView currencyText;
    private TextView typeText;
    private TextView leverageText;
    private TextView titleList1View;
    private TextView titleList2View;
    private TextView titleList3View;
    private ScrollView agreeScrollView;
    /**
     * Read from PreferenceStore in onCreateView; when true the agreement panel is hidden and
     * onViewCreated may request data.
     */
    private boolean netWorthAgreed;
    /**
     * Checked both when registering and when unregistering, so the WINDOW_TOUCH registration is
     * undone under the same condition.
     */
    private boolean disableWindowTouch;
    private NetWorthAdapter adapter;
    /**
     * Created in the constructor; the four message codes are handled there.
     */
    private Handler messageHandler;

    /**
     * Acts only in multi-window mode; otherwise the groups keep the visibility set by the layout.
     * An etfExposeFlag of "1" hides both groups, and in show mode 2 a WINDOWS_STATUS preference of
     * 2 also hides the lower group. stkItem must be non-null here whenever multi-window is on.
     */
    private void updateInfoGroupVisibility() {
        if (isMultiWindow) {
            if (CommonInfo.showMode == 2) {
                // Example: show mode 2, WINDOWS_STATUS 2 and flag "0" hide the lower group while
                // the upper one stays visible.
                if (AppConfig.preferences.getInt(FunctionKeys.PreferenceKeys.WINDOWS_STATUS) == 2) {
                    downInfoGroup.setVisibility(View.GONE);
                } else if (stkItem.etfExposeFlag != null && stkItem.etfExposeFlag.equals("1")) {
                    downInfoGroup.setVisibility(View.GONE);
                } else {
                    downInfoGroup.setVisibility(View.VISIBLE);
                }
                if (stkItem.etfExposeFlag != null && stkItem.etfExposeFlag.equals("1")) {
                    upInfoGroup.setVisibility(View.GONE);
                } else {
                    upInfoGroup.setVisibility(View.VISIBLE);
                }
            } else {
                if (stkItem.etfExposeFlag != null && stkItem.etfExposeFlag.equals("1")) {
                    upInfoGroup.setVisibility(View.GONE);
                    downInfoGroup.setVisibility(View.GONE);
                } else {
                    upInfoGroup.setVisibility(View.VISIBLE);
                    downInfoGroup.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Requests the SpCMETF reply for stkItem.code and hands a successful parse to the handler as
     * message 2. It returns quietly when the TACO socket is down or the item is not supported;
     * onProductEvent calls it again when that endpoint reports.
     */
    private void requestNetWorthData() {
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        }

        if (!StockDetailHelper.isNetWorthSupported(activity, stkItem)) {
            return;
        }

        // -1 means no endpoint serves this code for SpCMETF, so a toast is shown and any progress
        // dialog is closed instead of sending.
        int endpointId = MarketCodes.resolveMarketCode(stkItem.code, "SpCMETF");
        if (endpointId == -1) {
            ToastUtil.showMessage(activity, "無此報價權限");
            progressHelper.dismissProgressDialog();
        } else {
            // 送出指令
            RDXTelegram.sendGetRequestWithType(endpointId, RDXTelegram.buildCmetfUrl(stkItem.code), new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // Stays null when the body is not JSON or has no root object; the empty catch
                    // leaves both cases to the null check below.
                    String root = null;

                    try {
                        JSONObject jsonObject = new JSONObject(response.text);
                        if (jsonObject.optJSONObject("root") != null) {
                            root = jsonObject.optJSONObject("root").toString();
                        }

                    } catch (JSONException e) {

                    }
                    if (root == null) {
                        ToastUtil.showMessage(activity, "解析資料有誤");
                    } else {
                        Gson gson = new Gson();
                        // Gson maps the root object onto SpCMETF; rc "000" is the only code
                        // treated as success, and any other shows a notice built from the
                        // response.
                        SpCMETF spCMETF = gson.fromJson(root, SpCMETF.class);
                        if (spCMETF.rc.equals("000")) {
                            Message message = new Message();
                            message.obj = spCMETF;
                            // The update is posted rather than done here so that bindFundInfo and
                            // the adapter run on the handler's thread.
                            message.what = 2;
                            messageHandler.sendMessage(message);
                        } else {
                            ToastUtil.showMessage(activity, StockDetailHelper.formatNoticeTitle(response));
                        }
                    }
                }

                // A timeout only shows a toast; the list already on screen is left as it is.
                @Override
                public void callbackTimeout() {
                    ToastUtil.showMessage(activity, "SpCMETF : " + messageProperties.getProperty("QUERY_DATA_TIMEOUT"));
                }
            });
        }
    }

    /**
     * Stores the raw value and picks the title set; any value other than 1 falls back to set 0, so
     * currentTitles is never null after this call.
     */
    private void setKeyType(int keyType) {
        this.keyType = keyType;

        if (keyType == 0) {
            currentTitles = netWorthTitleKeys;
        } else if (keyType == 1) {
            currentTitles = netWorthValueTitleKeys;
        } else {
            currentTitles = netWorthTitleKeys;
        }
    }

    /**
     * Shows one row per SpCMETFItem plus a trailing warning row; bindItemValue draws the columns
     * from currentTitles, so notifyDataSetChanged after setKeyType is enough to switch columns.
     */
    private class NetWorthAdapter extends RecyclerView.Adapter<NetWorthViewHolder> {
        SpCMETFItem[] items;
        /**
         * Warning text built on the first bind and reused for every later bind of the warning row.
         */
        SpannableStringBuilder headerText;

        @Override
        public NetWorthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_net_worth, parent, false);
            NetWorthViewHolder viewHolder = new NetWorthViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(NetWorthViewHolder holder, int position) {
            int type = getItemViewType(position);

            // Type 1 is the warning row: every value cell is hidden and the row grows to fit the
            // text.
            if (type == 1) {
                holder.dateText.setVisibility(View.GONE);
                holder.priceText.setVisibility(View.GONE);
                holder.issuerLayout.setVisibility(View.GONE);
                holder.valueText.setVisibility(View.GONE);
                holder.warnText.setVisibility(View.VISIBLE);

                // Height is reset in both branches because holders are recycled between the
                // fixed-height data row and the wrap-content warning row.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (headerText == null) {
                    headerText = new SpannableStringBuilder("警語:");
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FFB600"));
                    // The first span covers the three-character label and the second covers
                    // everything appended after it, giving two colours in one text.
                    headerText.setSpan(fcs, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    headerText.append(CommonUtility.loadMessageProperties(holder.itemView.getContext()).getProperty("NET_WORTH_WARN"));
                    fcs = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                    headerText.setSpan(fcs, 3, headerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                holder.warnText.setText(headerText);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.issuerLayout.setVisibility(View.VISIBLE);
                holder.valueText.setVisibility(View.VISIBLE);
                holder.warnText.setVisibility(View.GONE);

                holder.itemView.getLayoutParams().height = DisplayUtil.scaleSize(holder.itemView.getContext(), 24);

                // Only reached when position is below items.length, because the last position is
                // always type 1; when items is null the count is 1 and this branch never runs.
                SpCMETFItem item = items[position];

                holder.dateText.setText(item.date);

                // Row 0, the first entry of the reply, gets a highlight colour for its date.
                if (position == 0) {
                    holder.dateText.setTextColor(0xFF24ADF6);
                } else {
                    holder.dateText.setTextColor(0xFFE5E5E5);
                }

                // The arrow is hidden for every data row first; only the NET_WORTH_UP_DOWN_PRICE
                // case in bindItemValue shows it again, so set 1 rows never show a leftover arrow.
                holder.itemView.findViewById(R.id.imgUpDn).setVisibility(View.GONE);
                // The middle column gets its layout rather than a TextView so bindItemValue can
                // reach both its text and the arrow.
                bindItemValue(holder.priceText, currentTitles[0], item);
                bindItemValue(holder.issuerLayout, currentTitles[1], item);
                bindItemValue(holder.valueText, currentTitles[2], item);
            }
        }

        // The last row is the warning text
        @Override
        public int getItemViewType(int i) {
            // Example: with 5 items the count is 6, and position 5 is the warning row.
            int count = getItemCount();

            if (i == count - 1) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * One more than the number of items, so the warning row shows even before any data
         * arrives.
         */
        @Override
        public int getItemCount() {
            if (items == null) {
                return 1;
            } else {
                return items.length + 1;
            }
        }

        /**
         * Copies field by field into new SpCMETFItem objects; null leaves only the warning row.
         * The caller must still call notifyDataSetChanged.
         */
        public void setItems(SpCMETFItem[] items) {
            if (items == null) {
                this.items = null;
            } else {
                this.items = new SpCMETFItem[items.length];

                for (int index = 0; index < items.length; index++) {
                    this.items[index] = new SpCMETFItem();
                    this.items[index].date = items[index].date;
                    this.items[index].issuer = items[index].issuer;
                    this.items[index].netWorth = items[index].netWorth;
                    this.items[index].netWorthUpDownPrice = items[index].netWorthUpDownPrice;
                    this.items[index].netWorthUpDownRange = items[index].netWorthUpDownRange;
                    this.items[index].netWorthValue = items[index].netWorthValue;
                    this.items[index].issuer = items[index].issuer;
                    this.items[index].unitChange = items[index].unitChange;
                }
            }
        }
    }

    /**
     * Builder shared by every up/down cell; it is created lazily and cleared before each use.
     */
    private SpannableStringBuilder upDownSpannable;

    /**
     * Writes one cell of item according to columnName. A TextView is written directly, and the
     * middle layout is split into its text and arrow. Numeric columns show the raw string when it
     * cannot be parsed and "--" when it is null or empty; decimals are truncated to two places,
     * not rounded.
     */
    private void bindItemValue(View view, String columnName, SpCMETFItem item) {
        TextView netWorthListView = null;
        UpDownImage upDownImg = null;

        if (view instanceof TextView) {
            netWorthListView = (TextView) view;
        } else {
            // Only the layout with id ll_net_worth_list_2 is unpacked; any other view leaves
            // netWorthListView null.
            if (view instanceof LinearLayout) {
                if (view.getId() == R.id.ll_net_worth_list_2) {
                    netWorthListView = view.findViewById(R.id.net_worth_list_2);
                    upDownImg = view.findViewById(R.id.imgUpDn);
                    // The balance colour is set on every call so the zero case below draws the
                    // arrow in the same amber as its text.
                    upDownImg.setBalanceColor(0xFFFFB600);
                }
            }
        }

        switch (columnName) {
            case "NET_WORTH_PRICE":
                try {
                    // Example: "12.349" becomes "12.34" because RoundingMode.DOWN truncates toward
                    // zero. null throws NullPointerException and non-numeric text throws
                    // NumberFormatException; both reach the catch, which shows the raw value.
                    BigDecimal b = new BigDecimal(item.netWorth);
                    String value = b.setScale(2, RoundingMode.DOWN).toPlainString();

                    netWorthListView.setText(value);
                } catch (Exception e) {
                    netWorthListView.setText(item.netWorth);
                }

                netWorthListView.setTextColor(0xFFf2f2f2);
                break;

            case "NET_WORTH_UP_DOWN_PRICE":
                // Emptied on reuse so the text and span of the previous row do not carry over.
                if (upDownSpannable == null) {
                    upDownSpannable = new SpannableStringBuilder();
                } else {
                    upDownSpannable.clear();
                }

                try {
                    BigDecimal b = new BigDecimal(item.netWorthUpDownPrice);
                    // The sign leaves the text and is shown by colour and arrow instead. Example:
                    // "-0.456" shows "0.45" in green with a DOWN arrow; "0" shows "0.00" in amber
                    // with a BALANCE arrow.
                    String value = b.abs().setScale(2, RoundingMode.DOWN).toPlainString();

                    if (b.compareTo(BigDecimal.ZERO) > 0) {
                        upDownSpannable.append(value);
                        upDownSpannable.setSpan(
                                new ForegroundColorSpan(0xFFF50E00),
                                0,
                                upDownSpannable.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                        netWorthListView.setText(upDownSpannable);
                        upDownImg.setUpDownType(UpDownImage.UpDownType.UP);
                        upDownImg.setVisibility(View.VISIBLE);
                    } else if (b.compareTo(BigDecimal.ZERO) < 0) {
                        upDownSpannable.append(value);
                        upDownSpannable.setSpan(
                                new ForegroundColorSpan(0xFF00C800),
                                0,
                                upDownSpannable.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                        netWorthListView.setText(upDownSpannable);
                        upDownImg.setUpDownType(UpDownImage.UpDownType.DOWN);
                        upDownImg.setVisibility(View.VISIBLE);
                    } else {
                        upDownSpannable.append(value);
                        upDownSpannable.setSpan(
                                new ForegroundColorSpan(0xFFFFB600),
                                0,
                                upDownSpannable.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                        netWorthListView.setText(upDownSpannable);
                        upDownImg.setUpDownType(UpDownImage.UpDownType.BALANCE);
                        upDownImg.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Unparseable input: the arrow stays hidden from onBindViewHolder and the cell
                    // falls back to plain text.
                    netWorthListView.setTextColor(0xFFf2f2f2);

                    if (item.netWorthUpDownPrice == null || item.netWorthUpDownPrice.length() == 0) {
                        netWorthListView.setText("--");
                    } else {
                        netWorthListView.setText(item.netWorthUpDownPrice);
                    }
                }

                break;

            case "NET_WORTH_RANGE":
                try {
                    // Unlike the up/down column the sign is kept: "1.239" shows "+1.23%" in red
                    // and "-1.239" shows "-1.23%" in green, because toPlainString supplies the
                    // minus and only positive values get a prefix.
                    BigDecimal b = new BigDecimal(item.netWorthUpDownRange);
                    String value = "";

                    if (b.compareTo(BigDecimal.ZERO) > 0) {
                        value = "+";
                        netWorthListView.setTextColor(0xFFF50E00);
                    } else if (b.compareTo(BigDecimal.ZERO) < 0) {
                        netWorthListView.setTextColor(0xFF00C800);
                    } else {
                        netWorthListView.setTextColor(0xFFFFB600);
                    }

                    value = value + b.setScale(2, RoundingMode.DOWN).toPlainString() + "%";

                    netWorthListView.setText(value);
                } catch (Exception e) {
                    netWorthListView.setTextColor(0xFFf2f2f2);

                    if (item.netWorthUpDownRange == null || item.netWorthUpDownRange.length() == 0) {
                        netWorthListView.setText("--");
                    } else {
                        netWorthListView.setText(item.netWorthUpDownRange);
                    }
                }

                break;

            case "ISSUER":
                netWorthListView.setTextColor(0xFFf2f2f2);

                if (item.issuer == null || item.issuer.length() == 0) {
                    netWorthListView.setText("--");
                } else {
                    netWorthListView.setText(item.issuer);
                }
                break;

            case "UNIT_CHANGE":
                try {
                    // The parsed float is used only for its sign; the original string is shown, so
                    // "3.5" appears as "+3.5" with no rescaling.
                    float unitChange = Float.parseFloat(item.unitChange);
                    String value = "";

                    if (unitChange > 0) {
                        netWorthListView.setTextColor(0xFFF50E00);
                        value = "+";
                    } else if (unitChange < 0) {
                        netWorthListView.setTextColor(0xFF00C800);
                    } else {
                        netWorthListView.setTextColor(0xFFFFB600);
                    }

                    value = value + item.unitChange;

                    netWorthListView.setText(value);
                } catch (Exception e) {
                    netWorthListView.setTextColor(0xFFf2f2f2);

                    if (item.unitChange == null || item.unitChange.length() == 0) {
                        netWorthListView.setText("--");
                    } else {
                        netWorthListView.setText(item.unitChange);
                    }
                }
                break;

            // Shown as received, with no parsing and no "--" fallback.
            case "NET_WORTH_VALUE":
                netWorthListView.setText(item.netWorthValue);
                netWorthListView.setTextColor(0xFFf2f2f2);
                break;

            // Unknown keys blank the cell instead of leaving recycled text in it.
            default:
                netWorthListView.setText("");
                break;
        }
    }

    /**
     * Fills the four fund fields from the reply; a null reply resets them all to "--". Fields are
     * set as given, so a single null field shows empty text rather than "--".
     */
    private void bindFundInfo(SpCMETF spCMETF) {
        if (spCMETF == null) {
            couponFrequencyText.setText("--");
            currencyText.setText("--");
            typeText.setText("--");
            leverageText.setText("--");
        } else {
            couponFrequencyText.setText(spCMETF.div);
            currencyText.setText(spCMETF.cur);
            typeText.setText(spCMETF.cls);
            leverageText.setText(spCMETF.mul);
        }
    }

    /**
     * Builds the estimate block from the etf fields of stkItem, parsing each field in its own try
     * so a bad value affects only its own label.
     */
    private void bindQuoteInfo() {
        StringBuilder builder = new StringBuilder();

        builder.append("最後更新:");

        if (stkItem.etfLastUpdateDate == null) {
            builder.append("--/--");
        } else {
            try {
                // Takes characters 4 to 5 and 6 to 7 of the stored date, so "abcdefgh" gives
                // "ef/gh"; a value shorter than 8 characters throws, and "--" is shown after the
                // label.
                builder.append(stkItem.etfLastUpdateDate, 4, 6).append("/").append(stkItem.etfLastUpdateDate, 6, 8);
            } catch (Exception e) {
                builder.append("--");
            }
        }

        // The time is appended as stored, with no reformatting.
        if (stkItem.etfLastUpdateTime == null) {
            builder.append(" --:--:--");
        } else {
            builder.append(" ").append(stkItem.etfLastUpdateTime);
        }

        lastUpdateText.setText(String.valueOf(builder));

        try {
            // Null or non-numeric values reach the catch and show "--"; valid values are truncated
            // to two decimals.
            BigDecimal b = new BigDecimal(stkItem.etfBeforeDayNetWorth);
            preTradeNetWorthText.setText(b.setScale(2, RoundingMode.DOWN).toPlainString());
        } catch (Exception e) {
            preTradeNetWorthText.setText("--");
        }

        try {
            BigDecimal b = new BigDecimal(stkItem.etfEstimateNetWorth);
            estimateNetWorthValue.setText(b.setScale(2, RoundingMode.DOWN).toPlainString());
        } catch (Exception e) {
            estimateNetWorthValue.setText("--");
        }

        // Premium or discount amount: a positive value gets "+" and red, a negative one keeps its
        // minus and turns green, zero is amber, and unparseable text is shown raw in the neutral
        // colour.
        try {
            BigDecimal b = new BigDecimal(stkItem.etfPremiumDisCount);
            String value = "";

            if (b.compareTo(BigDecimal.ZERO) > 0) {
                estimatePriceText.setTextColor(0xFFF50E00);
                value = "+";
            } else if (b.compareTo(BigDecimal.ZERO) < 0) {
                estimatePriceText.setTextColor(0xFF00C800);
            } else {
                estimatePriceText.setTextColor(0xFFFFB600);
            }

            value += b.setScale(2, RoundingMode.DOWN).toPlainString();

            estimatePriceText.setText(value);
        } catch (Exception e) {
            estimatePriceText.setTextColor(0xFFf2f2f2);

            if (stkItem.etfPremiumDisCount == null || stkItem.etfPremiumDisCount.length() == 0) {
                estimatePriceText.setText("--");
            } else {
                estimatePriceText.setText(stkItem.etfPremiumDisCount);
            }
        }

        try {
            BigDecimal b = new BigDecimal(stkItem.etfPremiumDisCountRange);
            String value = "";

            if (b.compareTo(BigDecimal.ZERO) > 0) {
                estimateRangeText.setTextColor(0xFFF50E00);
                value = "+";
            } else if (b.compareTo(BigDecimal.ZERO) < 0) {
                estimateRangeText.setTextColor(0xFF00C800);
            } else {
                estimateRangeText.setTextColor(0xFFFFB600);
            }

            // Same colouring as above with a percent sign added, so "0.876" gives "+0.87%".
            value = value + b.setScale(2, RoundingMode.DOWN).toPlainString() + "%";

            estimateRangeText.setText(value);
        } catch (Exception e) {
            estimateRangeText.setTextColor(0xFFf2f2f2);

            if (stkItem.etfPremiumDisCountRange == null || stkItem.etfPremiumDisCountRange.length() == 0) {
                estimateRangeText.setText("--");
            } else {
                estimateRangeText.setText(stkItem.etfPremiumDisCountRange);
            }
        }
    }

    /**
     * Updates the header and flashes an underline only for values that changed since the last
     * call. previousStkItem must already exist (it is created in onCreateView) and holds the last
     * deal and up/down price; lastTimeKey holds the last time.
     */
    private void bindStockHeader() {
        if (stkItem != null) {
            // A null name shows only the code in parentheses.
            stockCodeNameText.setText((stkItem.name == null ? "" : stkItem.name) + "(" + stkItem.code + ")");

            // Example: hour "09", minute "30" and second "05" give "09:30:05"; a null part prints
            // as "null", which still compares the same way from call to call.
            String time = String.format("%s:%s:%s", stkItem.hour, stkItem.minute, stkItem.second);
            
            // The first call always differs because lastTimeKey starts empty, so the time
            // underline flashes once when the fragment opens.
            if (!lastTimeKey.equals(time)) {
                StockDetailHelper.showViewTemporarily(activity, timeUnderline, R.anim.push_fade_in_out);
                timeText.setSTKItem(stkItem);
                timeText.invalidate();
            }

            // With no earlier deal the text is set without a flash; after that it flashes only
            // when the value really changes.
            if (previousStkItem.deal == null) {
                dealText.setSTKItem(stkItem);
                dealText.invalidate();
            } else if (previousStkItem.deal != null && !previousStkItem.deal.equals(stkItem.deal)) {
                StockDetailHelper.showViewTemporarily(activity, dealUnderline, R.anim.push_fade_in_out);
                dealText.setSTKItem(stkItem);
                dealText.invalidate();
            }

            // Same rule as the deal: a silent first set, then a flash only on change.
            if (previousStkItem.upDnPrice == null) {
                updnPriceText.setSTKItem(stkItem);
                updnPriceText.invalidate();
            } else if (previousStkItem.upDnPrice != null && !previousStkItem.upDnPrice.equals(stkItem.upDnPrice)) {
                StockDetailHelper.showViewTemporarily(activity, updnUnderline, R.anim.push_fade_in_out);
                updnPriceText.setSTKItem(stkItem);
                updnPriceText.invalidate();
            }
            
            // Saved after the comparisons so the next call compares against what is now on screen.
            lastTimeKey = time;
            previousStkItem.deal = stkItem.deal;
            previousStkItem.upDnPrice = stkItem.upDnPrice;
        }
    }

    /**
     * While the column popup is showing, all three titles are highlighted and the close arrow is
     * used. It runs after showAsDropDown and from the popup's dismiss listener, which restores the
     * normal look.
     */
    private void updateSortArrowColor() {
        if (sortPopup != null && sortPopup.isShowing()) {
            titleList1View.setTextColor(0xFF24ADF6);
            titleList2View.setTextColor(0xFF24ADF6);
            titleList3View.setTextColor(0xFF24ADF6);
            titleList3View.setCompoundDrawables(null, null, closeArrowDrawable, null);
        } else {
            titleList1View.setTextColor(0xFFADB7BB);
            titleList2View.setTextColor(0xFFADB7BB);
            titleList3View.setTextColor(0xFFADB7BB);
            titleList3View.setCompoundDrawables(null, null, openArrowDrawable, null);
        }
    }

    /**
     * Turns a double tap on this fragment into a NOTIFICATION_WINDOW_CHANGE event that carries its
     * FRAME key.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * onDown returns true so the detector keeps receiving the rest of the gesture; otherwise
         * no double tap would be recognised.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            String frameKey = argumentBundle.getString("FRAME");

            // Without a FRAME argument the tap is consumed but no event is sent.
            if (frameKey == null) {
                return true;
            }

            Bundle bundle = new Bundle();

            bundle.putString("FRAME", frameKey);
            AppConfig.ObserverRegistry.notifyObservers(ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }

    /**
     * Built in onCreateView and shared by the touch listeners on the root, the agreement panel and
     * the list.
     */
    private GestureDetector gestureDetector;

    /**
     * Two-row chooser for the column sets; each row's position equals the keyType it selects.
     */
    private class ColumnOptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_net_worth, parent, false);

            // Each row is inflated fresh from item_net_worth, given a scaled height of 40 and has
            // its date cell hidden, which leaves the three titles.
            view.getLayoutParams().height = DisplayUtil.scaleSize(parent.getContext(), 40);

            view.findViewById(R.id.net_worth_list_date).setVisibility(View.GONE);

            if (position == 0) {
                // Row 0 previews the titles of set 0.
                TextViewCompat.setTextAppearance(((TextView) view.findViewById(R.id.net_worth_list_1)), 0);
                ((TextView) view.findViewById(R.id.net_worth_list_1)).setText(CommonUtility.loadMessageProperties(activity).getProperty(netWorthTitleKeys[0]));
                ((TextView) view.findViewById(R.id.net_worth_list_1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(parent.getContext(), 14));
                ((TextView) view.findViewById(R.id.net_worth_list_1)).setGravity(Gravity.CENTER);
                TextViewCompat.setTextAppearance(((TextView) view.findViewById(R.id.net_worth_list_2)), 0);
                ((TextView) view.findViewById(R.id.net_worth_list_2)).setText(CommonUtility.loadMessageProperties(activity).getProperty(netWorthTitleKeys[1]));
                ((TextView) view.findViewById(R.id.net_worth_list_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(parent.getContext(), 14));
                ((TextView) view.findViewById(R.id.net_worth_list_2)).setGravity(Gravity.CENTER);
                TextViewCompat.setTextAppearance(((TextView) view.findViewById(R.id.net_worth_list_3)), 0);
                ((TextView) view.findViewById(R.id.net_worth_list_3)).setText(CommonUtility.loadMessageProperties(activity).getProperty(netWorthTitleKeys[2]));
                ((TextView) view.findViewById(R.id.net_worth_list_3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(parent.getContext(), 14));
                ((TextView) view.findViewById(R.id.net_worth_list_3)).setGravity(Gravity.CENTER);
            } else if (position == 1) {
                // Row 1 previews the titles of set 1.
                TextViewCompat.setTextAppearance(((TextView) view.findViewById(R.id.net_worth_list_1)), 0);
                ((TextView) view.findViewById(R.id.net_worth_list_1)).setText(CommonUtility.loadMessageProperties(activity).getProperty(netWorthValueTitleKeys[0]));
                ((TextView) view.findViewById(R.id.net_worth_list_1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(parent.getContext(), 14));
                ((TextView) view.findViewById(R.id.net_worth_list_1)).setGravity(Gravity.CENTER);
                TextViewCompat.setTextAppearance(((TextView) view.findViewById(R.id.net_worth_list_2)), 0);
                ((TextView) view.findViewById(R.id.net_worth_list_2)).setText(CommonUtility.loadMessageProperties(activity).getProperty(netWorthValueTitleKeys[1]));
                ((TextView) view.findViewById(R.id.net_worth_list_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(parent.getContext(), 14));
                ((TextView) view.findViewById(R.id.net_worth_list_2)).setGravity(Gravity.CENTER);
                TextViewCompat.setTextAppearance(((TextView) view.findViewById(R.id.net_worth_list_3)), 0);
                ((TextView) view.findViewById(R.id.net_worth_list_3)).setText(CommonUtility.loadMessageProperties(activity).getProperty(netWorthValueTitleKeys[2]));
                ((TextView) view.findViewById(R.id.net_worth_list_3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(parent.getContext(), 14));
                ((TextView) view.findViewById(R.id.net_worth_list_3)).setGravity(Gravity.CENTER);
            }

            // The current choice is drawn in blue and the other in grey; this is redrawn each time
            // the popup reopens through notifyDataSetChanged.
            if (position == keyType) {
                view.setBackgroundColor(0xFF0C8BCE);
            } else {
                view.setBackgroundColor(0xFF2D3236);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the row index, so it is passed straight in as the new keyType.
                    setKeyType(position);
                    adapter.notifyDataSetChanged();
                    // Dismissing triggers the listener that restores the title colours and reloads
                    // the title texts.
                    sortPopup.dismiss();
                }
            });

            return view;
        }
    }

    /**
     * Registered as "external" in the info WebView; the page's script calls notify to close the
     * popup.
     */
    final class JsBridge {
        @JavascriptInterface
        public void notify(String saveValue) {
            // JavascriptInterface methods run on a WebView background thread, so the dismissal
            // goes through the handler as message 3.
            messageHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Sets the three list headers from currentTitles; it does nothing while no title set is
     * chosen.
     */
    private void refreshTitles() {
        if (currentTitles != null) {
            ((TextView) rootView.findViewById(R.id.title_list1)).setText(CommonUtility.loadMessageProperties(activity).getProperty(currentTitles[0]));
            ((TextView) rootView.findViewById(R.id.title_list2)).setText(CommonUtility.loadMessageProperties(activity).getProperty(currentTitles[1]));
            ((TextView) rootView.findViewById(R.id.title_list3)).setText(CommonUtility.loadMessageProperties(activity).getProperty(currentTitles[2]));
        }
    }

    /**
     * Resolves stkItem and keyType before any view exists. In multi-window mode the item comes
     * only from the last function bundle, when there is one; otherwise it comes from saved state
     * on recreation or from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isMultiWindow) {
            if (StockDetailHelper.getLastFunctionBundle() != null) {
                stkItem = StockDetailHelper.getLastFunctionBundle().getParcelable(FunctionKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            }
        } else {
            if (savedInstanceState == null) {
                // IsCompositeData makes the arguments point to the shared last function bundle
                // instead of carrying the item themselves.
                if (argumentBundle.getBoolean("IsCompositeData")) {
                    stkItem = StockDetailHelper.getLastFunctionBundle().getParcelable(FunctionKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                } else {
                    stkItem =  argumentBundle.getParcelable("stkItem");
                }
            } else {
                stkItem = savedInstanceState.getParcelable("stkItem");
            }
        }

        // keyType is 0 on first creation and is restored from onSaveInstanceState after
        // recreation.
        if (savedInstanceState == null) {
            keyType = 0;
        }
        else {
            keyType = savedInstanceState.getInt("KeyType");
        }

        // Applied through setKeyType so that currentTitles already matches when refreshTitles runs
        // in onCreateView.
        setKeyType(keyType);

        // Bounds are set here because setCompoundDrawables draws each drawable at its own bounds.
        openArrowDrawable = getResources().getDrawable(R.drawable.stockinfo_btn_open);
        openArrowDrawable.setBounds(0, 0, DisplayUtil.scaleSize(activity, 10), DisplayUtil.scaleSize(activity, 8));
        closeArrowDrawable = getResources().getDrawable(R.drawable.stockinfo_btn_close);
        closeArrowDrawable.setBounds(0, 0, DisplayUtil.scaleSize(activity, 10), DisplayUtil.scaleSize(activity, 8));
    }

    /**
     * Builds and sizes the views, wires the listeners and binds the initial state. Order matters:
     * the adapter and groups must exist before updateInfoGroupVisibility runs, and previousStkItem
     * must exist before bindStockHeader.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);

        PreferenceStore preferenceStore = new PreferenceStore(activity);

        preferenceStore.load();

        // Defaults to false, so the agreement panel shows until the user accepts.
        netWorthAgreed = preferenceStore.getBoolean(SharePreferenceKey.NET_WORTH_AGREE, false);

        // These registrations are undone in onDestroyView under the same conditions.
        if (isMultiWindow) {
            AppConfig.ObserverRegistry.register(this, ObserverType.WINDOW_CHANGE);

            if (!disableWindowTouch) {
                AppConfig.ObserverRegistry.register(this, ObserverType.WINDOW_TOUCH);
            }
        }

        gestureDetector = new GestureDetector(activity, new GestureHandler());

        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_net_worth, container, false);

        ((TextView) rootView.findViewById(R.id.text_pre_trade_day_net_worth)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        ((TextView) rootView.findViewById(R.id.text_estimate_price)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        ((TextView) rootView.findViewById(R.id.text_estimate_range)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        ((TextView) rootView.findViewById(R.id.text_coupon_frequency)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        ((TextView) rootView.findViewById(R.id.text_currency)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        ((TextView) rootView.findViewById(R.id.text_type)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        ((TextView) rootView.findViewById(R.id.text_leverage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        ((TextView) rootView.findViewById(R.id.title_date)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        ((TextView) rootView.findViewById(R.id.title_list1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        ((TextView) rootView.findViewById(R.id.title_list2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        ((TextView) rootView.findViewById(R.id.title_list3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        // Fixed heights go through DisplayUtil so the layout scales the same way as the text
        // sizes.
        rootView.findViewById(R.id.bg_net_worth_info_up).getLayoutParams().height = DisplayUtil.scaleSize(activity, 64);
        rootView.findViewById(R.id.bg_net_worth_info_down).getLayoutParams().height = DisplayUtil.scaleSize(activity, 48);
        rootView.findViewById(R.id.bg_list_title).getLayoutParams().height = DisplayUtil.scaleSize(activity, 24);
        rootView.findViewById(R.id.bg_stock_detail).getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);
        rootView.findViewById(R.id.bg_agree).getLayoutParams().height = DisplayUtil.scaleSize(activity, 40);
        upInfoGroup = rootView.findViewById(R.id.group_net_worth_info_up);
        downInfoGroup = rootView.findViewById(R.id.group_net_worth_info_down);
        agreeScrollView = rootView.findViewById(R.id.scroll_view);

        if (netWorthAgreed) {
            agreeScrollView.setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.agree_content1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
        ((TextView) rootView.findViewById(R.id.agree_content3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        ((TextView) rootView.findViewById(R.id.agree_ok)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));

        ((TextView) rootView.findViewById(R.id.agree_content1)).setText(CommonUtility.loadMessageProperties(activity).getProperty("NET_WORTH_TEXT1"));
        ((TextView) rootView.findViewById(R.id.agree_content3)).setText(CommonUtility.loadMessageProperties(activity).getProperty("NET_WORTH_TEXT3"));

        rootView.findViewById(R.id.agree_ok).setBackground(ShapeDrawables.createRoundedShape(0, DisplayUtil.scaleSize(activity, 5), 0xFF0C8BCF));
        rootView.findViewById(R.id.agree_ok).getLayoutParams().width = DisplayUtil.scaleSize(activity, 55);
        rootView.findViewById(R.id.agree_ok).getLayoutParams().height = DisplayUtil.scaleSize(activity, 25);

        rootView.findViewById(R.id.v_agree_line).getLayoutParams().height = DisplayUtil.scaleSize(activity, 1);
        ((LinearLayout.LayoutParams) (rootView.findViewById(R.id.v_agree_line).getLayoutParams())).setMargins(DisplayUtil.scaleSize(activity, 10), 0, DisplayUtil.scaleSize(activity, 10), 0);

        // Accepting stores the flag and hides the panel; in show mode 0 it also requests data at
        // once, because onViewCreated skipped the request while the flag was false.
        rootView.findViewById(R.id.agree_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore preferenceStore = new PreferenceStore(activity);

                preferenceStore.load();
                preferenceStore.putBoolean(SharePreferenceKey.NET_WORTH_AGREE, true);
                agreeScrollView.setVisibility(View.GONE);

                if (CommonInfo.showMode == 0) {
                    requestNetWorthData();
                }
            }
        });

        stockCodeNameText = rootView.findViewById(R.id.stock_code_name);
        // ScrollingMovementMethod lets a long name scroll inside its fixed 24-unit height; the
        // hint below uses it too.
        stockCodeNameText.setMovementMethod(new ScrollingMovementMethod());
        stockCodeNameText.getLayoutParams().height = DisplayUtil.scaleSize(activity, 24);
        stockCodeNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
        timeText = rootView.findViewById(R.id.tv_time);
        timeText.setStkItemKey("DATE");
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextSize(DisplayUtil.scaleSize(activity, textSizeSp));
        dealText = rootView.findViewById(R.id.tv_deal);
        dealText.setStkItemKey("DEAL");
        dealText.setGravity(Gravity.CENTER);
        dealText.setTextSize(DisplayUtil.scaleSize(activity, textSizeSp));
        updnPriceText = rootView.findViewById(R.id.tv_updn);
        updnPriceText.setStkItemKey("UPDN_PRICE");
        updnPriceText.setTextSize(DisplayUtil.scaleSize(activity, textSizeSp));
        timeUnderline = rootView.findViewById(R.id.underline_time);
        dealUnderline = rootView.findViewById(R.id.underline_deal);
        updnUnderline = rootView.findViewById(R.id.underline_updn);
        netWorthHintText = rootView.findViewById(R.id.net_worth_hint);
        netWorthHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        netWorthHintText.setText(CommonUtility.loadMessageProperties(activity).getProperty("NET_WORTH_HINT"));
        netWorthHintText.setMovementMethod(new ScrollingMovementMethod());
        lastUpdateText = rootView.findViewById(R.id.last_update);
        lastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        estimateNetWorthLabel = rootView.findViewById(R.id.text_estimate_net_worth);
        estimateNetWorthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        // Info icon, sized to 12 scaled pixels and drawn to the right of the estimate label, which
        // opens the info popup.
        Drawable webSkt = activity.getResources().getDrawable(R.drawable.bk_icon_info_20_n);
        webSkt.setBounds(0, 0, DisplayUtil.scaleSize(activity, 12), DisplayUtil.scaleSize(activity, 12));
        estimateNetWorthLabel.setCompoundDrawables(null, null, webSkt, null);
        estimateNetWorthLabel.setCompoundDrawablePadding(0);
        estimateNetWorthLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its WebView are built once; later taps only reload the page and
                // show it again.
                if (infoPopup == null) {
                    infoPopup = new PopupWindow();
                    infoPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    infoPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    infoPopup.setFocusable(true);
                    infoPopup.setOutsideTouchable(false);

                    infoWebView = new WebView(activity);
                    infoWebView.setBackgroundColor(0xFF000000);
                    infoWebView.getSettings().setJavaScriptEnabled(true);
                    infoWebView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    );
                    // The page sees JsBridge as window.external.
                    infoWebView.addJavascriptInterface(new JsBridge(), "external");

                    infoPopup.setContentView(infoWebView);
                }

                AssetManager assetManager = activity.getAssets();

                try {
                    String url = "NetWorth/Information/net_value.html";
                    byte[] buffer;
                    try (InputStream is = assetManager.open(url)) {
                        int size = is.available();
                        buffer = new byte[size];
                        is.read(buffer);
                    }
                    String text = new String(buffer, "utf8");

                    infoWebView.loadDataWithBaseURL("file:///android_asset/NetWorth/Information/", text, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    // A failed read is only logged; the popup still opens, showing whatever the
                    // WebView last held.
                    e.printStackTrace();
                }

                // Shown at the centre of rootView; both sizes are MATCH_PARENT, so it covers the
                // screen.
                infoPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });
        preTradeNetWorthText = rootView.findViewById(R.id.value_pre_trade_day_net_worth);
        preTradeNetWorthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        estimateNetWorthValue = rootView.findViewById(R.id.value_estimate_net_worth);
        estimatePriceText = rootView.findViewById(R.id.value_estimate_price);
        estimatePriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        estimateRangeText = rootView.findViewById(R.id.value_estimate_range);
        estimateRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        couponFrequencyText = rootView.findViewById(R.id.value_coupon_frequency);
        couponFrequencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        currencyText = rootView.findViewById(R.id.value_currency);
        currencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        typeText = rootView.findViewById(R.id.value_type);
        // The type value uses a smaller fixed size of 10 instead of textSizeSp.
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 10));
        leverageText = rootView.findViewById(R.id.value_leverage);
        leverageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, textSizeSp));
        titleList1View = rootView.findViewById(R.id.title_list1);
        titleList2View = rootView.findViewById(R.id.title_list2);
        titleList3View = rootView.findViewById(R.id.title_list3);
        // Tapping the third title opens the column chooser below it.
        titleList3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopup == null) {
                    sortPopup = new PopupWindow(activity);
                    sortPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    sortPopup.setFocusable(true);
                    sortPopup.setOutsideTouchable(false);
                    // Three quarters of the root width at tap time, so an 800 px root gives a 600
                    // px popup.
                    sortPopup.setWidth(rootView.getWidth() * 3 / 4);
                    sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                    ListView listView = new ListView(activity);

                    listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    columnOptionAdapter = new ColumnOptionAdapter();

                    listView.setAdapter(columnOptionAdapter);
                    sortPopup.setContentView(listView);
                    // Every dismissal, by a row click or otherwise, brings the titles and arrow
                    // back in line with keyType.
                    sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            updateSortArrowColor();
                            refreshTitles();
                        }
                    });
                } else {
                    // On reopen the rows are refreshed so the highlighted row matches the current
                    // keyType.
                    columnOptionAdapter.notifyDataSetChanged();
                }

                sortPopup.showAsDropDown(titleList3View);

                // Called after showing, so isShowing is true and the open look is applied.
                updateSortArrowColor();
            }
        });
        RecyclerView listRecyclerView = rootView.findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);

        decoration.setDrawable(activity.getResources().getDrawable(R.drawable.divider_net_worth_list));

        listRecyclerView.addItemDecoration(decoration);
        listRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with no items, so only the warning row shows until message 2 arrives.
        adapter = new NetWorthAdapter();
        listRecyclerView.setAdapter(adapter);

        updateInfoGroupVisibility();

        // Show mode 0 makes the header row visible, then asks the host to refresh its bottom bar.
        if (CommonInfo.showMode == 0) {
            rootView.findViewById(R.id.tv_time_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_deal_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bg_stock_detail).setVisibility(View.VISIBLE);
            stockCodeNameText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            dealText.setVisibility(View.VISIBLE);
            updnPriceText.setVisibility(View.VISIBLE);

            functionHost.refreshBottomLayout();
        }

        // Must exist before bindStockHeader below reads its deal and up/down price.
        previousStkItem = new STKItem();

        // Initial bind from the item resolved in onCreate; later updates arrive as message 1.
        refreshTitles();
        updateSortArrowColor();
        bindStockHeader();
        bindQuoteInfo();

        // All three touch paths feed the same detector, so a double tap over the root, the list or
        // the agreement panel is recognised.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        rootView.findViewById(R.id.root_agree).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        listRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        return rootView;
    }

    /**
     * Unregisters under the same conditions used to register in onCreateView, so the registry
     * keeps no reference to a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isMultiWindow) {
            AppConfig.ObserverRegistry.unregister(this, ObserverType.WINDOW_CHANGE);

            if (!disableWindowTouch) {
                AppConfig.ObserverRegistry.unregister(this, ObserverType.WINDOW_TOUCH);
            }
        }
    }

    /**
     * Back closes the info popup first and consumes the key; otherwise the superclass handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (infoPopup != null && infoPopup.isShowing()) {
                infoPopup.dismiss();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only keyType is saved here; onCreate restores it under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KeyType", keyType);
    }

    /**
     * In show mode 0 the first request waits for agreement; when the flag is not yet set, the
     * agree button sends it instead.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (CommonInfo.showMode == 0) {
            if (netWorthAgreed) {
                requestNetWorthData();
            }
        }
    }

    @Override
    public void pushStockContent(String stockContent) {
        // Updates stkItem in place; the views are refreshed on the handler's thread through
        // message 1.
        RDXParser.parsePushContent(stkItem, stockContent);
        messageHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Rebinds from the current stkItem without parsing any new data.
     */
    @Override
    public void refreshData() {
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * Replaces stkItem with a new STKItem filled from item, rebinds through message 1, then
     * requests the fund data for the new code.
     */
    @Override
    public void setSTKItem(STKItem item) {
        stkItem = new STKItem();
        StockItemUtil.copy(stkItem, item);
        messageHandler.obtainMessage(1).sendToTarget();
        // Unlike onViewCreated, this request does not check the agreement flag.
        requestNetWorthData();
    }

    /**
     * Only WINDOW_CHANGE is acted on; other event types pass through with no effect.
     */
    @Override
    public void onObserverEvent(ObserverType type, Bundle params, Bundle supplementary) {
        if (type == ObserverType.WINDOW_CHANGE) {
            Message message = new Message();

            message.what = 0;
            // The statuses travel in arg1 and arg2, but case 0 in the handler does not read them.
            message.arg1 = params.getInt("BEFORE_STATUS");
            message.arg2 = params.getInt("AFTER_STATUS");

            messageHandler.sendMessage(message);
        }
    }

    /**
     * Retries the fund request when the TACO endpoint reports on port 0, which pairs with the
     * socket check that makes requestNetWorthData return early.
     */
    @Override
    public void onProductEvent(Endpoint endpoint) {
        if (endpoint.port == 0) {
            if ("TACO".equals(endpoint.host)) {
                requestNetWorthData();
            }
        }
    }
}
