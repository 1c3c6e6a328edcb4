/*
 * Shows a list of the user's stock groups so the given stock can be added to one of them. The
 * constructor chooses the group ids (codes) and lets the subclass fill itemNames and supply
 * colours, backgrounds and a layout mode. It then loads the message strings, inflates the popup
 * and binds the Adapter. A tap on a row under its limit appends the stock to that group in
 * MtfPortfolioStore and sends the portfolio through Calnodex.setPortfolio. On success it posts to
 * handler, which toasts, notifies the static listener and refreshes the rows; selectedIndex and
 * groupGsn carry the tapped row from the click to that reply.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.object.CustomAddListener;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.MenuActions;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.PutPortfolio;
import com.drateto.variable.object.trade.ICloudSyncListener;
import com.drateto.variable.object.trade.ITradeCloud;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoTextView;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AddCustomPopup extends View {
    /**
     * Static, so one listener set through setOnAddCustomListener is shared by every popup instance
     * until it is replaced. On each successful add it gets the group id, its row index, the stock,
     * the group's new count and the group's limit, the last two as strings.
     */
    private static CustomAddListener addCustomListener;
    protected Activity activity;
    protected IFunction function;
    private ListView listView;
    protected Button leftButton;
    protected Button rightButton;
    /**
     * Group ids, one per row. Row positions, selectedIndex and itemNames all index into this list.
     */
    protected ArrayList<String> codes;
    /**
     * Display names read by row position in getView. The subclass fills them in initData, in the
     * same order as codes.
     */
    protected ArrayList<String> itemNames;
    protected Properties strings;
    private Adapter adapter;
    protected View popupView;
    protected Button backButton;
    private DratetoTextView titleView;
    /**
     * Timestamp string made at the last tap. It goes to the store update and into the success
     * message's data under "GSN".
     */
    private String groupGsn;
    protected STKItem stock;
    /**
     * Row of the last tap. It is set before the request goes out and read back in handler case 0,
     * so a second tap before the first reply arrives changes which group that reply reports.
     */
    private int selectedIndex = 0;

    /**
     * Built with only a callback, so it runs on the looper of the thread that constructs the
     * popup. The network callbacks post here so the toast, the listener call and the list refresh
     * run on that thread. msg.obj must be a String[] of stock name, an empty slot and the group
     * id.
     */
    private Handler handler = new Handler(new Handler.Callback(){
        public boolean handleMessage(Message msg) {
            String[] args = (String[])msg.obj;
            
            switch (msg.what) {
            	// A successful add. args[0] is the stock name and args[2] the group id, which is
            	// used to look up the group's display name and its new stock count for the toast
            	// and the listener.
            	case 0:
                    ToastUtil.show(activity, String.format(strings.getProperty("ADD_PRODUCT_TO_GROUP_COMPLETE"), args[0], MtfPortfolioStore.getLocalItemName(activity, args[2])));
        
                    if (addCustomListener != null) {
                        // The limit is looked up the same way getView does, with getItemLimit when
                        // productType is 100005 and getItemLimitDefault otherwise, so the listener
                        // gets the value the row is checked against.
                        int limit = 0;
                        
                        if (CommonInfo.productType == 100005) {
                        	limit = CustomListUtil.getItemLimit(codes.get(selectedIndex));
                        } else {
                            limit = CustomListUtil.getItemLimitDefault(codes.get(selectedIndex));
                        }
                        
                        addCustomListener.onAdd(codes.get(selectedIndex), selectedIndex, stock, String.valueOf(MtfPortfolioStore.getLocalStockCount(activity, args[2])), Integer.toString(limit));
                    }
        
                    // If the activity is an ITradeCloud and doExtraAction returns true, the
                    // refresh waits for onSyncComplete, which moves to the UI thread through
                    // runOnUiThread. If the activity is not an ITradeCloud, or the call returns
                    // false, the rows are refreshed right away.
                    if ((!(activity instanceof ITradeCloud) || !((ITradeCloud) activity).doExtraAction(codes.get(selectedIndex), ICloudSyncListener.ActionType.Edit, new ICloudSyncListener() {

                        @Override
                        public void onSyncComplete(ActionType action, boolean result) {
                            activity.runOnUiThread(new Runnable() {
        
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
        
                            });
                        }
                    }))) {
                        adapter.notifyDataSetChanged();
                    }

                    return true;
                // Uses the same refresh path as case 0, but keyed on args[2] directly, with no
                // toast and no listener call.
                case 1:
                    if ((!(activity instanceof ITradeCloud) || !((ITradeCloud) activity).doExtraAction(args[2], ICloudSyncListener.ActionType.Edit, new ICloudSyncListener() {

                        @Override
                        public void onSyncComplete(ActionType action, boolean result) {
                            activity.runOnUiThread(new Runnable() {
        
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
        
                            });
                        }
                    }))) {
                        adapter.notifyDataSetChanged();
                    }

                    return true;
            }

            // Returning false lets Handler fall back to its own handleMessage, which does nothing
            // in a plain Handler.
            return false;
        }

    });

    /**
     * The order of steps matters. codes is set before initData so the subclass can build itemNames
     * from it, and strings is loaded before buildPopupView because the back button label reads it.
     */
    public AddCustomPopup(Activity activity, IFunction function, Bundle bundle, STKItem stock) {
        super(activity);
        
        this.activity = activity;
        this.function = function;
        this.stock = stock;
        
        EnumSet.CustomListType type;

        // An overseas stock gets the OSF list type only when the config property
        // CUSTOM_LIST_OSF_A_CODE is set and non-empty; every other case gets DRATETO_SECURITIES.
        if (STKItem.isOverseasItem(stock)) {
            Properties prop = CommonUtility.getConfigProperties(activity);
            if (TextUtils.isEmpty(prop.getProperty("CUSTOM_LIST_OSF_A_CODE", null))) {
            	type = EnumSet.CustomListType.DRATETO_SECURITIES;
            } else {
            	type = EnumSet.CustomListType.OSF;
            }
        } else {
        	type = EnumSet.CustomListType.DRATETO_SECURITIES;
        }

        // When productType is 100005, the rows are the ids from both getMultiSecIds calls in one
        // list, false first and then true. The Adapter then uses the matching ...ByMultiSecId
        // store calls for these ids.
        if (CommonInfo.productType == 100005) {
            this.codes = MtfPortfolioStore.getMultiSecIds(activity, false);
            this.codes.addAll(MtfPortfolioStore.getMultiSecIds(activity, true));
        } else {
            this.codes = MtfPortfolioStore.getLocalItemIds(activity);
        }

        initData();
        loadStrings();
        buildPopupView();
    }

    /**
     * Fills strings, the message table used for the back label and the toasts.
     */
    private void loadStrings() {
        // load string
        Properties prop = CommonUtility.getConfigProperties(activity);
        strings = CommonUtility.loadMessageProperties(activity);
    }

    /**
     * Inflated with a null parent, so popupView is not attached anywhere here. Subclass hooks run
     * in order: initViews after the header is styled, then initListView, and only then is the
     * Adapter bound.
     */
    private void buildPopupView() {
        popupView = activity.getLayoutInflater().inflate(LayoutRes.popupwindow_common_add_custom_view, null);
        popupView.setBackgroundResource(getPopupBackground());

        titleView = (DratetoTextView) popupView.findViewById(ViewIds.head_text);
        titleView.setText(getTitle());
        titleView.setTextSize(DisplayUtil.dpToPx(activity, 18));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.titleColor));
        // The header height is forced to 48 dp by editing the inflated layout params.
        titleView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
        titleView.invalidate();

        backButton = (Button) popupView.findViewById(ViewIds.head_back_button);
        backButton.setContentDescription("返回");
        backButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40);
        backButton.setBackgroundResource(getBackButtonBackground());
        // The back label is fitted into a quarter of the screen width, for example 270 px on a
        // 1080 px screen, with a 14 dp size.
        DisplayUtil.setFitText(backButton,
                                  strings.getProperty("BACK"),
                                  DisplayUtil.getScreenWidth(activity)/4,
                                  DisplayUtil.dpToPx(activity, 14),
                                  SkinColorUtility.getSkinColor(ThemeColors.titleColor));

        initViews();

        listView = (ListView) popupView.findViewById(ViewIds.listview);
        initListView();

        // The Adapter is created after initListView, so a subclass's list setup runs before any
        // row is bound.
        adapter = new Adapter();

        listView.setBackgroundResource(getListBackground());
        listView.setDividerHeight(1);
        listView.setDrawingCacheBackgroundColor(0);
        listView.setAdapter(adapter);
    }

    /**
     * Subclass hooks: the get...Background methods return drawable resource ids for the popup, the
     * back button, the list and each row. getFullTextColor and getTextColor colour the labels of
     * full and non-full rows.
     */
    protected abstract int getPopupBackground();

    protected abstract int getBackButtonBackground();

    protected abstract int getListBackground();

    protected abstract int getItemBackground();

    protected abstract int getFullTextColor();

    protected abstract int getTextColor();

    /**
     * Called from the constructor after codes is set but before strings or any view exist; the
     * subclass fills itemNames here.
     */
    protected abstract void initData();
    
    /**
     * 0 shows the count button next to the plain group name. Any other value puts the count inside
     * the label as name(count/limit). The same value is also passed to setVisibility for the count
     * button.
     */
    protected abstract int getLayoutMode();

    protected abstract void initViews();

    protected abstract void initListView();
    
    protected abstract String getTitle();

    /**
     * Replaces the listener shared by all popups. Passing null stops the add notifications,
     * because handler checks for null first.
     */
    public static void setOnAddCustomListener(CustomAddListener listener) {
        addCustomListener = listener;
    }

    private class Adapter extends BaseAdapter {
        /**
         * Holds the holder of the row being bound. It is reassigned on every getView call, so its
         * value is only meaningful within one call.
         */
        private ViewHolder holder;

        /**
         * Counts the stocks already in the group at position. It uses the multi-sec store call for
         * productType 100005 and the local call otherwise, matching how codes was filled.
         */
        private int getHoldingCount(int position) {
            if (CommonInfo.productType == 100005) {
                return MtfPortfolioStore.getStockCountByMultiSecId(activity, codes.get(position));
            } else {
                return MtfPortfolioStore.getLocalStockCount(activity, codes.get(position));
            }
        }

        @Override
        public int getCount() {
            // The row count follows codes, not itemNames; a null codes gives an empty list.
            return codes != null ? codes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return itemNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated and styled once. A recycled row reuses the holder from its
            // tag, so everything that can differ per row is reset below.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(LayoutRes.item_common_add_custom, parent, false);
                view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
                view.setBackgroundResource(getItemBackground());

                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(ViewIds.text);

                if (getLayoutMode() == 0) {
                    holder.label.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.label.getLayoutParams();
                    lParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lParams.leftMargin = DisplayUtil.dpToPx(activity, 10);
                    holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }

                holder.countButton = (Button) view.findViewById(ViewIds.count);
                holder.countButton.setBackgroundResource(DrawableIds.phone_alarm_n);
                holder.countButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 56);
                // getLayoutMode is passed as a visibility value, so mode 0, which equals
                // View.VISIBLE, shows the button.
                holder.countButton.setVisibility(getLayoutMode());
                // The count button neither takes focus nor handles clicks, so taps reach the row's
                // own click listener.
                holder.countButton.setFocusable(false);
                holder.countButton.setClickable(false);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Resets a recycled row: the texts, the button background and a pass-through touch
            // listener are restored. Without this, a row reused from a full group would keep its
            // blocked look and keep swallowing taps.
            view.setContentDescription("PopupwindowList" + position);
            holder.label.setText("");
            holder.countButton.setText("");
            holder.countButton.setBackgroundResource(DrawableIds.phone_alarm_n);
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // The count text is fitted into a fifth of the screen width at 16 dp, for example 216
            // px on a 1080 px screen.
            DisplayUtil.setFitText(holder.countButton,
                                      String.valueOf(getHoldingCount(position)),
                                      (int) (DisplayUtil.getScreenWidth(activity) / 5.0F),
                                      DisplayUtil.dpToPx(activity, 16),
                                      getTextColor());

            // Every row is compared against the limit of the row's own group.
            int limit = 0;

            if (CommonInfo.productType == 100005) {
                limit = CustomListUtil.getItemLimit(codes.get(position));
            } else {
                limit = CustomListUtil.getItemLimitDefault(codes.get(position));
            }

            // A group at or above its limit is full, for example 20 stocks with a limit of 20.
            // Full rows use getFullTextColor and, in mode 0, the phone_alarm_d background.
            if (getHoldingCount(position) >= limit) {
                if (getLayoutMode() == 0) {
                    holder.countButton.setBackgroundResource(DrawableIds.phone_alarm_d);
                    // The label gets the screen width minus the count button's fifth: 1080 - 216 =
                    // 864 px on a 1080 px screen.
                    DisplayUtil.setFitText(holder.label,
                                              itemNames.get(position),
                                              (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.getScreenWidth(activity) / 5.0F),
                                              DisplayUtil.dpToPx(activity, 20),
                                              getFullTextColor());
                } else {
                    // In the other mode the count goes inside the label; a group named Tech
                    // holding 20 of 20 shows Tech(20/20).
                    DisplayUtil.setFitText(holder.label,
                                              new StringBuilder().append(itemNames.get(position)).append("(").append(String.valueOf(getHoldingCount(position))).append("/").append(limit).append(")").toString(),
                                              (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.getScreenWidth(activity) / 5.0F),
                                              DisplayUtil.dpToPx(activity, 20),
                                              getFullTextColor());
                }

                // This touch listener returns true and so consumes every touch. The row's click
                // listener then never fires, and a full group cannot be tapped.
                view.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }

                });
            } else {
                if (getLayoutMode() == 0) {
                    holder.countButton.setBackgroundResource(DrawableIds.phone_alarm_n);
                    DisplayUtil.setFitText(holder.label,
                                              itemNames.get(position),
                                              (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.getScreenWidth(activity) / 5.0F),
                                              DisplayUtil.dpToPx(activity, 20),
                                              getTextColor());
                } else {
                    DisplayUtil.setFitText(holder.label,
                                              new StringBuilder().append(itemNames.get(position)).append("(").append(String.valueOf(getHoldingCount(position))).append("/").append(limit).append(")").toString(),
                                              (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.getScreenWidth(activity) / 5.0F),
                                              DisplayUtil.dpToPx(activity, 20),
                                              getTextColor());
                }

                // The two click handlers differ in their store calls and in the group code. Here
                // codes hold ids with underscore-separated parts; the else branch uses each code
                // whole.
                if (CommonInfo.productType == 100005) {
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Set first so that handler case 0 can find the tapped group once the
                            // reply arrives.
                            selectedIndex = position;
                            final String code = codes.get(position);
                            // Part 0 is compared with CommonInfo.getProdId() to choose the
                            // portfolio. Part 1 is the group id used in the restriction check and
                            // in the success message.
                            final String[] codeArray = code.split("_");

                            // Stocks whose code ends in .IF or .IO, or whose marketType is "10",
                            // are refused without a message when the group id is a single capital
                            // letter and MenuActions.isAddableToGroup returns false.
                            if (((stock.code.endsWith(".IF") || stock.code.endsWith(".IO")) || (stock.marketType != null && stock.marketType.equals("10"))) &&
                                (codeArray[1].matches("[A-Z]") && !MenuActions.isAddableToGroup(activity, stock))) {
                                return;
                            }

                            // A stock already in the group stops the add with the
                            // FINANCE_LIST_MANAGER_HAS_ITEM toast, so this path never adds the
                            // same code to a group twice.
                            if (MtfPortfolioStore.countMatchesByMultiSecId(activity, code, stock.code) != 0) {
                                Toast.makeText(activity, strings.getProperty("FINANCE_LIST_MANAGER_HAS_ITEM"), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Kept in a field rather than a local because the reply callback reads
                            // it later for the message data.
                            groupGsn = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());
                            String[] tmpStks = MtfPortfolioStore.getStocksByMultiSecId(activity, code);
                            ArrayList<String> stkList = new ArrayList<String>();

                            if (codeArray != null) {
                                for (int i = 0; i < tmpStks.length; ++i) {
                                    stkList.add(tmpStks[i]);
                                }
                            }

                            // The new code goes last, after the group's existing stocks. The store
                            // is updated before the portfolio for the request is built.
                            stkList.add(stock.code);
                            MtfPortfolioStore.updateItemByMultiSecId(activity, groupGsn, code, stkList.toArray(new String[stkList.size()]), null);
                            // A group whose first part equals the product id uses the local
                            // portfolio; any other uses the TP portfolio. The same choice decides
                            // which portfolio is reloaded on failure.
                            boolean isFinance = codeArray[0].equals(CommonInfo.getProdId());
                            PutPortfolio putPortfolio;

                            if (isFinance) {
                                putPortfolio = MtfPortfolioStore.getLocalPutPortfolio(activity);
                            } else {
                                putPortfolio = MtfPortfolioStore.getTpPutPortfolio(activity);
                            }

                            Gson gson = new Gson();
                            // The chosen portfolio is sent as JSON, and the reply decides whether
                            // the store is saved or reloaded.
                            Calnodex.setPortfolio(gson.toJson(putPortfolio), new TelegramCallback() {
                                @Override
                                public void callback(Response result) {
                                    try {
                                        JSONObject json = new JSONObject(result.text);

                                        // A reply code of "00000" saves the local portfolio and
                                        // posts what=0 to handler, carrying the stock name, an
                                        // empty slot and the group id.
                                        if (json.getString("code").equals("00000")) {
                                            MtfPortfolioStore.saveLocalPortfolio(activity);
                                            final String[] obj = new String[] {
                                                stock.name, "", codeArray[1]
                                            };
                                            Message msgObj = new Message();
                                            msgObj.what = 0;
                                            msgObj.obj = obj;

                                            Bundle b = new Bundle();
                                            b.putString("GSN", groupGsn);
                                            msgObj.setData(b);
                                            handler.sendMessage(msgObj);
                                        } else {
                                            if (json.getString("message") != null) {
                                                ToastUtil.show(activity, json.getString("message"));
                                            }

                                            // Any other code shows the server's message and
                                            // reloads the chosen portfolio instead of saving it.
                                            // The same reload follows a JSONException, such as an
                                            // unparsable reply or a missing key, and a timeout.
                                            if (isFinance) {
                                                MtfPortfolioStore.loadLocalPortfolio(activity);
                                            } else {
                                                MtfPortfolioStore.loadTpPortfolio(activity);
                                            }
                                        }
                                    } catch (JSONException ex) {
                                        if (isFinance) {
                                            MtfPortfolioStore.loadLocalPortfolio(activity);
                                        } else {
                                            MtfPortfolioStore.loadTpPortfolio(activity);
                                        }
                                    }
                                }

                                @Override
                                public void callbackTimeout() {
                                    // The timeout toast reads ERROR_PUBLISH_TIMEOUT from a freshly
                                    // loaded message table, not from strings.
                                    ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
                                    if (isFinance) {
                                        MtfPortfolioStore.loadLocalPortfolio(activity);
                                    } else {
                                        MtfPortfolioStore.loadTpPortfolio(activity);
                                    }
                                }

                            });
                        }

                    });
                } else {
                    // For other products the group code is used whole, the local store calls
                    // apply, and the request always sends the local portfolio.
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selectedIndex = position;
                            final String code = codes.get(position);

                            // Here the single-capital-letter test applies to the whole code, not
                            // to a part after an underscore.
                            if (((stock.code.endsWith(".IF") || stock.code.endsWith(".IO")) || (stock.marketType != null && stock.marketType.equals("10"))) &&
                                (code.matches("[A-Z]") && !MenuActions.isAddableToGroup(activity, stock))) {
                                return;
                            }

                            // Unlike the other branch, a duplicate here shows the toast and ends
                            // onClick through the else, with no early return.
                            if (MtfPortfolioStore.countLocalMatches(activity, codes.get(position), stock.code) != 0) {
                                Toast.makeText(activity, strings.getProperty("FINANCE_LIST_MANAGER_HAS_ITEM"), Toast.LENGTH_LONG).show();
                            }else {
                                groupGsn = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());
                                String[] tmpStks = MtfPortfolioStore.getLocalStocks(activity, code);
                                final ArrayList<String> stkList = new ArrayList<String>();
    
                                // A group with no stored stocks (null) starts from an empty list,
                                // so afterwards it holds only the new code.
                                if (tmpStks != null) {
                                    for (int i = 0; i < tmpStks.length; ++i) {
                                        stkList.add(tmpStks[i]);
                                    }
                                }
    
                                stkList.add(stock.code);
                                MtfPortfolioStore.updateLocalItem(activity, groupGsn, code, stkList.toArray(new String[stkList.size()]), null);
    
                                Gson gson = new Gson();
                                Calnodex.setPortfolio(gson.toJson(MtfPortfolioStore.getLocalPutPortfolio(activity)), new TelegramCallback() {
    
                                    @Override
                                    public void callback(Response result) {
                                        try {
                                            JSONObject json = new JSONObject(result.text);
    
                                            if (json.getString("code").equals("00000")) {
                                                MtfPortfolioStore.saveLocalPortfolio(activity);
    
                                                final String[] obj = new String[] {
                                                    stock.name, "", code
                                                };
                                                Message msgObj = new Message();
                                                msgObj.what = 0;
                                                msgObj.obj = obj;
    
                                                Bundle b = new Bundle();
                                                b.putString("GSN", groupGsn);
                                                msgObj.setData(b);
                                                handler.sendMessage(msgObj);
                                            } else {
                                                if (json.getString("message") != null) {
                                                    ToastUtil.show(activity, json.getString("message"));
                                                }
                                                // An error code, a JSONException and a timeout all
                                                // reload the local portfolio, since only that one
                                                // was edited in this branch.
                                                MtfPortfolioStore.loadLocalPortfolio(activity);
                                            }
                                        } catch (JSONException ex) {
                                            MtfPortfolioStore.loadLocalPortfolio(activity);
                                        }
                                    }
    
                                    @Override
                                    public void callbackTimeout() {
                                        ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
                                        MtfPortfolioStore.loadLocalPortfolio(activity);
                                    }
    
                                });
                            }
                        }

                    });
                }
            }

            return view;
        }

    }

    class ViewHolder {
        private TextView label;
        private Button countButton;
    }
}
