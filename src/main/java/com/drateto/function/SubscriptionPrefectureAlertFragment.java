/*
 * Shows a user's subscription alert conditions on two ViewPager pages, purchase (type "0") and
 * auction (type "1"), each an ExpandableListView grouped by stock code. loadAlerts requests the
 * conditions for the current subscriptionType. queryCallback keeps only the reply to the latest
 * request, parses it into alert or alert1 and posts it to the handler, which fills the page tagged
 * with that type. Tapping a row calls deleteSubscription, which edits the same alert object the
 * adapter reads. The switch on each page sends an on/off request through setSubscriptionAlert.
 * Changing pages updates subscriptionType and reloads once scrolling settles.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import skin.theme.color.data.constants.ThemeColors;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SubscriptionPrefectureAlert;
import com.drateto.variable.object.SubscriptionPrefectureAlertDetail;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoTabLayout;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SwitchButton;

import java.util.ArrayList;

/**
 * Subclasses must implement inflateContent so that titleView, backButton and headerView are
 * assigned before onCreateView reads them. titleView must be a TextView when CommonInfo.showMode
 * is 3 and a DratetoTextView otherwise, because onCreateView casts it to that type.
 */
public abstract class SubscriptionPrefectureAlertFragment extends BaseFragment2  {

    /**
     * pageView is the root returned from onCreateView and holds the pager and the tab strip.
     */
    protected View titleView, backButton, headerView, pageView;

    //主畫面ViewPager
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DratetoTabLayout tabLayout;
    private boolean newProductOn = false;
    /**
     * Holds both the selected page's type and the type that loadAlerts queries, so changing pages
     * also changes which list a reply is stored into.
     */
    private String subscriptionType = "0"; //0申購 1競拍
    private final String[] pageTitles = new String[]{"申購", "競拍"};
    /**
     * The index is the pager position and the value is the type code used in requests, adapter
     * modes and page tags.
     */
    private final String[] pageTypes = new String[]{"0", "1"};
    /**
     * pageScrollState and needsReload let a page change made by swiping postpone its reload until
     * the pager comes to rest.
     */
    private int pageScrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean needsReload;

    /**
     * alert holds the purchase reply and alert1 the auction reply; each is the same object handed
     * to its page's adapter, so edits here show after a notifyDataSetChanged.
     */
    private SubscriptionPrefectureAlert alert, alert1;
    private boolean newProductFlag;
    private String deleteKey, deleteKey1; //刪除資料
    private int requestId;
    /**
     * Each maps a function id string to its display name and is filled from a comma-separated
     * language property in onCreate.
     */
    private Bundle functionNamesPurchase, functionNamesAuction; //編號對應的名稱
    private Bundle stkNames;
    /**
     * Filled by the handler with one Bundle per expanded group, one list for each page type.
     */
    private ArrayList<Bundle> expandedGroup;
    private ArrayList<Bundle> expandedGroup1;

    private SubscriptionAlertAdapter purchaseAdapter ;
    private SubscriptionAlertAdapter auctionAdapter ;


    /**
     * Created during field initialisation without a Looper, so messages run on the thread that
     * constructed the fragment, where the views can be touched. what 0 applies a query reply and
     * what 1 removes one row; arg1 is the page type as an int.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    View pageViewPurchase = viewPager.findViewWithTag("Page" + msg.arg1);
                    // The page may not be instantiated by the pager, in which case the reply is
                    // dropped and the message is reported as not handled.
                    if(pageViewPurchase == null) return false;

                    ExpandableListView expandableListView = pageViewPurchase.findViewById(R.id.expandable_listview);
                    SubscriptionAlertAdapter adapter = (SubscriptionAlertAdapter) expandableListView.getExpandableListAdapter();

                    RelativeLayout titleLayout = pageViewPurchase.findViewById(R.id.title_layout);
                    SwitchButton switchBtn = pageViewPurchase.findViewById(R.id.switch_btn);

                    SubscriptionPrefectureAlert replyAlert = (SubscriptionPrefectureAlert) msg.obj;
                    // The header row with the switch is shown only for a reply holding at least
                    // one condition; otherwise the adapter still receives the reply below and
                    // shows no groups.
                    if(replyAlert!=null && replyAlert.total > 0) {
                        titleLayout.setVisibility(View.VISIBLE);

                        //展開所有分類
                        for (int i=0 ; i < replyAlert.data.size() ; i++) {
                            // Groups are expanded here because the list consumes group clicks, so
                            // the user cannot open them.
                            expandableListView.expandGroup(i);
                            Bundle codeItem = new Bundle();
                            for (int j = 0 ; j < replyAlert.data.get(i).size() ; j++) {
                                // One Bundle per group collects that group's function ids, and the
                                // same Bundle is appended once for each child, so a group with
                                // three children adds three references to it.
                                codeItem.putBoolean(replyAlert.data.get(i).get(j).functionId, true);
                                if(msg.arg1 == 0)
                                    expandedGroup.add(codeItem);
                                else
                                    expandedGroup1.add(codeItem);
                            }
                        }


                        //設定顯示開關初始狀態
                        if(replyAlert.hasOnNewProductStatus == true) {
                            newProductOn = true;
                            newProductFlag = true;
                        }else {
                            newProductOn = false;
                            newProductFlag = false;
                        }

                        if(newProductOn)
                            switchBtn.showOnState();
                        else switchBtn.showOffState();

                    }
                    // The mode comes from arg1, so a reply for type 1 makes the adapter read names
                    // from functionNamesAuction.
                    adapter.setMode(String.valueOf(msg.arg1));
                    adapter.setAlert(replyAlert);
                    adapter.notifyDataSetChanged();
                    break;

                // Removes the row named by deleteKey (page 0) or deleteKey1 (page 1) from that
                // page's cached alert.
                case 1:
                    View pageViewAuction = viewPager.findViewWithTag("Page" + msg.arg1);
                    if(pageViewAuction == null) return false;

                    ExpandableListView expandableListView1 = pageViewAuction.findViewById(R.id.expandable_listview);
                    SubscriptionAlertAdapter adapter1 = (SubscriptionAlertAdapter) expandableListView1.getExpandableListAdapter();

                    String alertKey = msg.arg1 == 0 ? deleteKey : deleteKey1;
                    SubscriptionPrefectureAlert pageAlert = msg.arg1 == 0 ? alert : alert1;

                    // The key has the form "group_child"; for "2_0" child 0 of group 2 is removed,
                    // and the group goes too once it has no children.
                    int i = Integer.parseInt(alertKey.split("_")[0]);
                    int j = Integer.parseInt(alertKey.split("_")[1]);
                    pageAlert.data.get(i).remove(j);
                    if(pageAlert.data.get(i).size() == 0)
                        pageAlert.data.remove(i);

                    // When the last group is gone a toast tells the user nothing is left.
                    if(pageAlert.data.size() == 0) {
                        ToastUtil.showToast(activity, languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_ALERT_DELETE_NO_DATA"));
                    }

                    adapter1.setAlert(pageAlert);
                    adapter1.notifyDataSetChanged();
                    break;

                default:
                    return false;
            }
            return true;
        }
    });



    /**
     * Called first in onCreateView; it must assign titleView, backButton and headerView.
     */
    protected abstract void inflateContent(LayoutInflater inflater, ViewGroup container);



    /**
     * A port of 0 triggers a fresh alert query; any other port only dismisses the progress dialog.
     */
    @Override
    protected void onResponse(Endpoint socketHeader) {
        if (socketHeader.port == 0) {
            loadAlerts();
        } else {
            progressHelper.dismissProgressDialog();
        }
    }

    /**
     * Starts the first query for the type chosen in onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadAlerts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A fresh start reads names from the language properties and the launch arguments; a
        // restart restores the values saved in onSaveInstanceState.
        if(savedInstanceState == null) {
            //讓編號對應名稱放到key,value的結構
            String[] functionNamesArray = languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_ALERT_FUNCTION_NAME").split(",");
            int length = functionNamesArray.length;
            functionNamesPurchase = new Bundle();
            for (int i = 0 ; i < length ; i++) {
                // Each entry must look like "id_name"; "34_X" maps "34" to "X". Only the text
                // between the first and second underscore becomes the name, and an entry without
                // an underscore throws ArrayIndexOutOfBoundsException.
                functionNamesPurchase.putString(functionNamesArray[i].split("_")[0], functionNamesArray[i].split("_")[1]);
            }

            String[] functionNamesArray2 = languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_ALERT_FUNCTION_NAME_AUCTION").split(",");
            int length2 = functionNamesArray2.length;
            functionNamesAuction = new Bundle();
            for (int i = 0 ; i < length2 ; i++) {
                functionNamesAuction.putString(functionNamesArray2[i].split("_")[0], functionNamesArray2[i].split("_")[1]);
            }

            if(stkNames == null) {
                stkNames = new Bundle();
            }
            // Replaces the Bundle made just above; getGroupView later looks up nested "Purchase"
            // and "Auction" bundles in it.
            stkNames = fragmentArgs.getBundle("stkNames");
            //由哪個頁面跳轉「申購」與「競拍」
            this.subscriptionType = fragmentArgs.getString("SubscriptionType");
        }else {
            // The type restored here is the page last selected, not the one in the launch
            // arguments.
            functionNamesPurchase = savedInstanceState.getBundle("functionNamesPurchase");
            functionNamesAuction = savedInstanceState.getBundle("functionNamesAuction");
            stkNames = savedInstanceState.getBundle("stkNames");
            //由哪個頁面跳轉「申購」與「競拍」
            this.subscriptionType = savedInstanceState.getString("SubscriptionType");
        }
        // The expanded-group lists and the switch flag are not saved, so every creation starts
        // them empty and off until a reply arrives.
        expandedGroup = new ArrayList<Bundle>();
        expandedGroup1 = new ArrayList<Bundle>();
        newProductOn = false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, and inflateContent runs next, because the title, back
        // button and header code below depend on the views it assigns.
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(inflater, container);

        //標題
        if (CommonInfo.showMode == 3) {
            ((TextView)titleView).setTextColor(SkinColorUtility.getSkinColor(ThemeColors.titleText));
            ((TextView) titleView).setText(languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_ALERT_TITLE"));
        }else
        {
            ((DratetoTextView)titleView).setTextColor(SkinColorUtility.getSkinColor(ThemeColors.titleText));
            ((DratetoTextView)titleView).setText(languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_ALERT_TITLE"));
        }

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
            }
        });
        
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, which makes the action bar show headerView, set on
        // the next line.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(headerView);

        pageView = inflater.inflate(R.layout.fragment_subscription_prefecture_alert_page, container, false);
        pageView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.pageBackground));

        viewPager = pageView.findViewById(R.id.viewpager);
        // The pager does not save or restore its own state, so the starting page is always chosen
        // from subscriptionType below.
        viewPager.setSaveEnabled(false);
        pagerAdapter = new AlertPagerAdapter();

        // The listener is added before the adapter and before setCurrentItem, so selecting the
        // starting page passes through onPageSelected.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = pageView.findViewById(R.id.tab);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextSize(DisplayUtil.scaleSize(activity, 18));
        // A null or "0" type opens the purchase page; any other value opens the auction page.
        if(subscriptionType != null && !subscriptionType.equals("0")) {
            tabLayout.selectTab(tabLayout.getTabAt(1));
            viewPager.setCurrentItem(1); //設定第一個顯示的分頁
        }else {
            tabLayout.selectTab(tabLayout.getTabAt(0));
            viewPager.setCurrentItem(0); //設定第一個顯示的分頁
        }

        // For product type 100001 the tab strip is hidden, and pages can then be changed only by
        // swiping.
        if(CommonInfo.productType == 100001)
            tabLayout.setVisibility(View.GONE);
        return pageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressHelper.dismissProgressDialog();
        // Drops queued replies so that none is applied to views of the destroyed pager.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and pops the fragment back stack, like the back button.
            case KeyEvent.KEYCODE_BACK:
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the name tables and the current type; the alerts are fetched again after a
        // restart.
        outState.putBundle("functionNamesPurchase", functionNamesPurchase);
        outState.putBundle("functionNamesAuction", functionNamesAuction);
        outState.putBundle("stkNames", stkNames);
        //由哪個頁面跳轉「申購」與「競拍」
        outState.putString("SubscriptionType",this.subscriptionType);
    }

    // 訂閱新商品切換
    private void setSubscriptionAlert(boolean on, String type) {

        // Builds a single condition for the new-product notice: function id "34" for purchase or
        // "41" for auction, with empty value and expiry.
        SubscriptionPrefectureAlertDetail subAlert = new SubscriptionPrefectureAlertDetail();
        if(type.equals("0"))
            subAlert.functionId = "34";
        else subAlert.functionId = "41";
        subAlert.val = "";
        subAlert.expire = "";
        // Switching on sends Integer.MAX_VALUE as the count and switching off sends "0".
        if(on == true)
            subAlert.xcnts = "2147483647";
        else subAlert.xcnts = "0";

        String url = RDXTelegram.buildSubscriptionSetUrl("", CommonInfo.uniqueID, subAlert, type);
        // A negative return means the request was not sent and is shown as a toast; the reply goes
        // to setCallback.
        int result = RDXTelegram.sendGetRequest(url, setCallback);
        if(result < 0) {
            ToastUtil.showToast(activity, String.valueOf(result));
        }
    }

    //刪除條件
    private void deleteSubscription(String type, final SubscriptionPrefectureAlert alert , int groupPosition, int childPosition) {
        // The code and term text are read before sending, so the indices must still point at the
        // tapped row when this runs.
        String stkCode = alert.data.get(groupPosition).get(childPosition).code;
        String termNaid = alert.data.get(groupPosition).get(childPosition).getRemoveTermsText();

        String url = RDXTelegram.buildSubscriptionSetSimpleUrl(stkCode, CommonInfo.uniqueID, termNaid, type);
        // The local list is only changed when the parsed result code is "000". A one-child group
        // is removed whole, so no empty group is left behind. The list is changed and refreshed
        // on the UI thread even on failure, and the refresh targets the page of the given type.
        int result = RDXTelegram.sendGetRequest(url, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                String sct = RDXParser.parseResultCode(response.text);
                final boolean deleted = sct.equals("000");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (deleted) {
                            if(alert.data.get(groupPosition).size() == 1)
                                alert.data.remove(groupPosition);
                            else
                                alert.data.get(groupPosition).remove(childPosition);
                        }
                        View pageView = viewPager.findViewWithTag("Page" + type);
                        if (pageView == null) return;
                        ExpandableListView expandableListView = pageView.findViewById(R.id.expandable_listview);
                        SubscriptionAlertAdapter adapter = (SubscriptionAlertAdapter) expandableListView.getExpandableListAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });

                //顯示刪除後訊息
                if (response.message != null) {
                    ToastUtil.showToast(activity, response.message);
                }
            }

            @Override
            public void callbackTimeout() {
            }
        });

        // A negative return means the request was not sent; the error number is shown and the
        // progress dialog closed.
        if(result < 0) {
            ToastUtil.showToast(activity, String.valueOf(result));
            progressHelper.dismissProgressDialog();
        }
    }

    //查詢條件
    private void loadAlerts() {
        // Nothing is sent unless the "TACO" socket is connected.
        if(NetworkManager.peekInstance().isSocketConnected("TACO")) {

            String url = RDXTelegram.buildSubscriptionGetUrl(null, CommonInfo.uniqueID, subscriptionType);
            // The returned id is stored so queryCallback can ignore replies to earlier requests,
            // and a negative id is shown as an error.
            requestId = RDXTelegram.sendGetRequest(url, queryCallback);
            if (requestId < 0) {
                ToastUtil.showToast(activity, String.valueOf(requestId));
            }

        }
    }

    /**
     * Supplies the two pages, one per entry in pageTypes, with titles from pageTitles at the same
     * index.
     */
    private class AlertPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageTypes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough.
            return (view == object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and added to the container below with MATCH_PARENT size.
            View alertPageView = (View) activity.getLayoutInflater().inflate(R.layout.fragment_subscription_prefecture_alert, null);
            final RelativeLayout titleLayout = alertPageView.findViewById(R.id.title_layout);

            TextView newProductTitle = alertPageView.findViewById(R.id.title);
            DisplayUtil.setFitText(newProductTitle, "新商品通知", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 18), Color.WHITE);

            final SwitchButton switchBtn = alertPageView.findViewById(R.id.switch_btn);
            // Starts off; the handler sets the real state when a reply with data arrives.
            switchBtn.showOffState();
            switchBtn.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    setSubscriptionAlert(isChecked, position == 0 ? pageTypes[0] : pageTypes[1]);
                }
            });

            ExpandableListView expandableListView = alertPageView.findViewById(R.id.expandable_listview);
            expandableListView.setGroupIndicator(null);
            // Returning true consumes group clicks so groups stay as the handler expanded them.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return true;
                }
            });

            // Each instantiation creates a new adapter with no alert, so a page rebuilt by the
            // pager stays empty until the next reply for its type.
            if(position == 0) {
                purchaseAdapter = new SubscriptionAlertAdapter();

                purchaseAdapter.setMode(pageTypes[position]);
                purchaseAdapter.setAlert(null);
                expandableListView.setAdapter(purchaseAdapter);
            }else {
                auctionAdapter = new SubscriptionAlertAdapter();

                auctionAdapter = new SubscriptionAlertAdapter();
                auctionAdapter.setMode(pageTypes[position]);
                auctionAdapter.setAlert(null);
                expandableListView.setAdapter(auctionAdapter);
            }

            // This tag must match the lookup in the handler and in deleteSubscription. The handler
            // builds it from an int (arg1), so it only works while each pageTypes entry is the
            // decimal string of its own position.
            alertPageView.setTag("Page" + pageTypes[position]);
            // The page is attached to the pager container, which ViewPager requires before
            // returning the key.
            container.addView(alertPageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return alertPageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * View holders cache the row's subviews in the view tag so recycled rows skip findViewById.
     */
    private class AlertGroupHolder {
        TextView subTitleView;
        TextView nameView;
    }

    private class AlertItemHolder {
        LinearLayout headLayout;
        TextView titleOneView;
        TextView deleteView;
        LinearLayout contentLayout;
        TextView titleView;
        TextView contentView;
        ImageView alertIcon;
    }

    /**
     * Renders one alert as groups of rows; mode "0" uses purchase names and any other non-null
     * mode uses auction names. Positions are used as ids.
     */
    private class SubscriptionAlertAdapter extends BaseExpandableListAdapter
    {
        private String mode; //0申購 1競拍
        private SubscriptionPrefectureAlert alert;

        public void setAlert(SubscriptionPrefectureAlert alert) {
            this.alert = alert;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            AlertItemHolder holder;
            if(convertView == null) {
                holder = new AlertItemHolder();
                convertView = (View) SubscriptionPrefectureAlertFragment.this.activity.getLayoutInflater().inflate(R.layout.item_subscription_prefecture_detail, parent, false);
                convertView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.itemBackground));

                holder.headLayout = (LinearLayout) convertView.findViewById(R.id.head);
                ViewGroup.LayoutParams layoutParams = holder.headLayout.getLayoutParams();
                layoutParams.height = DisplayUtil.scaleSize(SubscriptionPrefectureAlertFragment.this.activity, 30);
                holder.titleOneView = (TextView) convertView.findViewById(R.id.title_one);
                holder.deleteView = (TextView) convertView.findViewById(R.id.delete);

                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
                layoutParams = (ViewGroup.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParams.height = DisplayUtil.scaleSize(SubscriptionPrefectureAlertFragment.this.activity, 40);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.alertIcon = (ImageView) convertView.findViewById(R.id.alert);
                layoutParams = (ViewGroup.LayoutParams) holder.alertIcon.getLayoutParams();
                layoutParams.width = DisplayUtil.scaleSize(SubscriptionPrefectureAlertFragment.this.activity, 20);
                layoutParams.height = DisplayUtil.scaleSize(SubscriptionPrefectureAlertFragment.this.activity, 24);

                holder.alertIcon.setImageResource(R.drawable.func_del);

                convertView.setTag(holder);
            } else {
                holder = (AlertItemHolder) convertView.getTag();
            }

            // Both tags encode the row's position, for example "1_2" for child 2 of group 1; they
            // are reset on each bind because recycled views move between positions.
            holder.alertIcon.setTag(groupPosition + "_" + childPosition);
            holder.contentLayout.setTag(groupPosition + "_" + childPosition + "_" + "contentLayout");

            holder.headLayout.setVisibility(View.GONE);
            holder.titleView.setText("");
            holder.contentView.setText("");

            // Only the first child of a group shows the column header, so each group gets one
            // header row.
            if(childPosition == 0) {
                holder.headLayout.setVisibility(View.VISIBLE);
            }else {
                holder.headLayout.setVisibility(View.GONE);
            }

            //表格格式
            DisplayUtil.setFitText(holder.titleOneView, languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_ALERT_TITLE_ONE"), (int) (DisplayUtil.getScreenWidth(activity)/2f), DisplayUtil.scaleSize(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.itemText));
            DisplayUtil.setFitText(holder.deleteView, languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_ALERT_DELETE"), (int) (DisplayUtil.getScreenWidth(activity)/2f), DisplayUtil.scaleSize(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.itemText));
            // The row title is the display name mapped from the condition's function id; the
            // content is its value with each '-' shown as '/', so "a-b" becomes "a/b".
            DisplayUtil.setFitText(holder.titleView, (mode != null && !mode.equals("0") ? functionNamesAuction : functionNamesPurchase).getString(alert.data.get(groupPosition).get(childPosition).functionId), (int) (DisplayUtil.getScreenWidth(activity)/2f), DisplayUtil.scaleSize(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.itemText));
            DisplayUtil.setFitText(holder.contentView, alert.data.get(groupPosition).get(childPosition).val.replace("-", "/"), (int) (DisplayUtil.getScreenWidth(activity)/2f), DisplayUtil.scaleSize(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.titleText));

            // The listener is set on every bind so it captures the current positions; a tap sets
            // the condition's count to "0" in memory, then sends the delete request for this
            // page's mode.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.data.get(groupPosition).get(childPosition).xcnts = "0";
                    deleteSubscription(mode, alert, groupPosition, childPosition);
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // No alert or no data yields zero children.
            if(alert == null || alert.data == null) return 0;
            return alert.data.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // A reply made of a single empty group is treated as no groups at all, so the list
            // shows nothing instead of an empty header.
            if(alert == null || alert.data == null) return 0;
            else if(alert.data.size() == 1 && alert.data.get(0).size() == 0) return 0;
            return alert.data.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            AlertGroupHolder holder;
            if(convertView == null) {
                holder = new AlertGroupHolder();
                convertView = (View) SubscriptionPrefectureAlertFragment.this.activity.getLayoutInflater().inflate(R.layout.item_subscription_prefecture_detail_group_item, parent, false);
                convertView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.groupBackground));

                holder.subTitleView = (TextView) convertView.findViewById(R.id.sub_title);
                holder.subTitleView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.titleText));

                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.nameView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.highlightText));

                convertView.setTag(holder);
            } else {
                holder = (AlertGroupHolder) convertView.getTag();
            }

            holder.subTitleView.setText("");
            holder.nameView.setText("");

            // The subtitle label and a default name come from the group's first condition; an
            // empty group hides the subtitle.
            if(alert.data.get(groupPosition).size() > 0) {
                DisplayUtil.fitText(holder.subTitleView, languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_ALERT_SUBTITLE"), (int) (DisplayUtil.getScreenWidth(SubscriptionPrefectureAlertFragment.this.activity) / 2f), DisplayUtil.scaleSize(SubscriptionPrefectureAlertFragment.this.activity, 16));
                DisplayUtil.fitText(holder.nameView, stkNames.getString(alert.data.get(groupPosition).get(0).code, alert.data.get(groupPosition).get(0).code), (int) (DisplayUtil.getScreenWidth(SubscriptionPrefectureAlertFragment.this.activity) / 2f), DisplayUtil.scaleSize(SubscriptionPrefectureAlertFragment.this.activity, 16));
            }else {
                holder.subTitleView.setVisibility(View.GONE);
            }

            Bundle stkNameLists = null;
            // Names are looked up in the nested "Purchase" or "Auction" bundle of stkNames by
            // mode.
            if(mode.equals("0")) {
                stkNameLists = stkNames.getBundle("Purchase");
            }else {
                stkNameLists = stkNames.getBundle("Auction");
            }
            // This second setting of nameView wins: the name mapped to the group's code, or the
            // code itself when no table or entry exists, so an unknown code "1234" is shown as
            // "1234".
            DisplayUtil.fitText(holder.nameView, stkNameLists == null ? alert.data.get(groupPosition).get(0).code : stkNameLists.getString(alert.data.get(groupPosition).get(0).code, alert.data.get(groupPosition).get(0).code), (int) (DisplayUtil.getScreenWidth(SubscriptionPrefectureAlertFragment.this.activity) / 2f), DisplayUtil.scaleSize(SubscriptionPrefectureAlertFragment.this.activity, 16));

            return convertView;
        }



        @Override
        public boolean hasStableIds() {
            // Ids are positions, which shift when a row is deleted, so they are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled by the click listener set in getChildView.
            return false;
        }
    }

    //設定新商品通知
    private TelegramCallback setCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {

            // A nonzero status or error code shows the formatted notice and skips parsing;
            // otherwise the parsed server message is shown.
            if (response.status != 0 || response.errorCode != 0) {
                ToastUtil.showToast(activity, StockDetailHelper.formatNoticeTitle(response));
                return;
            }

            String message = RDXParser.parseSubscriptionSetMessage(response.text);
            ToastUtil.showToast(activity, message);
        }

        @Override
        public void callbackTimeout() {
            // The timeout toast is prefixed to tell it apart from the query timeout.
            ToastUtil.showToast(activity, "CAaset : " + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
        }
    };

    //查詢
    private TelegramCallback queryCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {

            if (response.status != 0 || response.errorCode != 0) {
                ToastUtil.showToast(activity, StockDetailHelper.formatNoticeTitle(response));
                return;
            }

            // Only the reply to the most recent loadAlerts request is used; older replies are
            // ignored.
            if (response.requestId == requestId) {
                Message msg = new Message();
                // The target list is chosen by subscriptionType when the reply arrives, so it
                // follows the page selected at that time.
                if(subscriptionType.equals("0")) {
                    alert = RDXParser.parseSubscriptionPrefectureAlert(response.text, true);
                    msg.obj = alert;
                }else {
                    alert1 = RDXParser.parseSubscriptionPrefectureAlert(response.text, true);
                    msg.obj = alert1;
                }
                msg.what = 0;
                // Converts the type string to the int arg1 that the handler uses to build the
                // "Page" tag.
                msg.arg1 = Integer.parseInt(subscriptionType);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void callbackTimeout() {
            ToastUtil.showToast(activity, "CAaget : " + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
        }
    };

    /**
     * Keeps subscriptionType and the tab in step with the pager and triggers a reload once the
     * page has settled.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The type is updated before any reload so loadAlerts queries the newly selected page.
            subscriptionType = pageTypes[position];
            viewPager.setCurrentItem(position);
            tabLayout.selectTab(tabLayout.getTabAt(position));

            needsReload = true;
            // A change made while the pager is idle (for example from setCurrentItem) reloads at
            // once; during a drag or settle, needsReload defers it to onPageScrollStateChanged.
            if (pageScrollState == ViewPager.SCROLL_STATE_IDLE) {
                needsReload = false;
                if(pageTypes[position].equals(subscriptionType))
                    loadAlerts();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageScrollState = state;
            // When scrolling ends with a reload pending, the page where the pager stopped is
            // reloaded, and only if it still matches subscriptionType.
            if (state == ViewPager.SCROLL_STATE_IDLE && needsReload) {
                needsReload = false;
                if(pageTypes[viewPager.getCurrentItem()].equals(subscriptionType))
                    loadAlerts();
            }
        }
    };
}
