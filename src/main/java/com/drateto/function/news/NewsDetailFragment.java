/*
 * Displays one article from a list of news items in a WebView and lets the user move to the
 * previous or next article with title-bar buttons or a horizontal swipe. showNews blanks the
 * WebView, applies the stored light or dark theme and loads the themed URL, then queryNewsInfo
 * fetches the article's related stocks. That callback parses the JSON into newsInfo, reports the
 * news ID to the parent or target fragment, and builds tappable stock names. Network callbacks
 * pass results to the UI through the shared Handler using message codes 1 to 5. Only the
 * standalone (non-composite) layout adds an expandable quote list for the related stocks and a
 * share, open or copy-link menu. The article list and current index are written to the saved-state
 * bundle and restored in onCreate.
 */
package com.drateto.function.news;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StockActionMenu;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.WindowState;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.request.news.NewsInfoRequest;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.news.GetNewsData;
import com.drateto.variable.object.news.GetNewsInfo;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoScrollView;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.PopupMenu;
import com.drateto.widget.SwitchButton;
import com.drateto.widget.draw.DialogBuilder;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * isComposite, activity, progressHelper, destroyed, fragmentArgs and languageProperties are not
 * declared in this class and are inherited. The view fields below are bound in onCreateView, and
 * the state fields describe the current article.
 */
public class NewsDetailFragment extends BaseFragment2 {
    private android.view.View contentView;
    private android.view.View titleBarView;
    private DratetoActionBarButton backButton;
    private android.widget.TextView titleText;
    private android.view.View fontButton;
    private android.view.View previousButton;
    private android.view.View nextButton;
    private android.widget.TextView relatedText;
    private android.webkit.WebView webView;
    private android.widget.TextView moreText;
    private android.widget.TextView stockToggle;
    private androidx.recyclerview.widget.RecyclerView stockList;
    private android.widget.ListPopupWindow moreMenu;
    private StockAdapter stockAdapter;
    private PreferenceStore settings;
    private PopupWindow fontPopup;
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    private AdView adView;
    private GestureDetector gestureDetector;

    /**
     * newsList comes from the arguments or from saved state, and newsIndex points into it. Every
     * newsList.get(newsIndex) call in this class assumes the index is in range.
     */
    private ArrayList<GetNewsData> newsList;
    /**
     * Holds the result of the most recent info query. It stays null until that query returns, or
     * when parsing fails, and in that case buildRelatedStocks shows only the prefix and
     * queryStockQuotes sends no request.
     */
    private GetNewsInfo newsInfo;
    /**
     * Saved in onSaveInstanceState and restored in onCreate. showNews resets it to the plain
     * prefix each time the article changes.
     */
    private String relatedLabel;
    private int newsIndex;

    /**
     * Tracks whether the quote list is expanded. stockToggle flips it, showNews collapses it, and
     * the info callback refreshes quotes only while it is true.
     */
    private boolean stockListShown;
    /**
     * Set only when the fragment is created without saved state, so the title toast in
     * onViewCreated appears once and not again after recreation.
     */
    private boolean firstLoad;
    /**
     * Holds the URL that showNews expects to finish loading. When DetailWebViewClient sees that
     * exact URL finish, it clears the WebView history, so the back key cannot return to the
     * previous article or the blank page.
     */
    private String pendingUrl;
    /**
     * Stores the highest quote-response requestId applied so far. Responses carrying an equal or
     * lower id arrive too late and are dropped.
     */
    private int lastSeq = 0;
    /**
     * Lists WebView text-zoom percentages, and fontSizeIndex selects one of them; the index is
     * persisted under "WebViewSize". For example, index 2 gives a zoom of 130 percent.
     */
    private final int[] textZoomLevels = {100, 115, 130, 145, 160};
    /**
     * Menu positions 0 to 2 match the branches in onItemClick. The last entry does nothing except
     * close the menu, and MenuAdapter draws it in a different colour.
     */
    private final String[] menuItems = {"分享", "使用瀏覽器開啟", "複製連結", "取消"};
    private int fontSizeIndex = 0;

    /**
     * The message codes are: 1 sets the related-stocks text, 2 replaces the quote list, 3 sets the
     * title-bar height, 4 opens the action menu for a tapped stock, and 5 shows an error dialog.
     * Returning false for any other code lets Handler fall through to its own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    if (relatedText != null) {
                        // relatedText is null until onCreateView binds it, so a message that
                        // arrives earlier is ignored.
                        relatedText.setText((SpannableStringBuilder) message.obj);
                    }

                    return true;
                case 2:
                    // setItems stores its own list built from the parsed items, and
                    // notifyDataSetChanged then rebuilds the header row and the stock rows.
                    stockAdapter.setItems((ArrayList) message.obj);
                    stockAdapter.notifyDataSetChanged();

                    return true;
                case 3:
                    ConstraintLayout.LayoutParams titleParam = (ConstraintLayout.LayoutParams) titleBarView.getLayoutParams();

                    // Uses the same 36dp height that onCreateView gives the composite title bar.
                    titleParam.height = DisplayUtil.dpToPx(activity, 36);

                    return true;
                case 4:
                    STKItem stock = (STKItem) message.obj;

                    // A quote can be used only when it has no error and has both a market type and
                    // a type. Otherwise the dialog shows stock.error if there is one, or the
                    // generic ERROR_ITEM text when the stock is null or a field is missing.
                    if (stock == null || stock.error != null || stock.marketType == null || stock.type == null) {

                        if (stock == null || stock.error == null) {
                            DialogBuilder.createMessage(activity, languageProperties.getProperty("ERROR_ITEM")).show();
                        } else {
                            DialogBuilder.createMessage(activity, stock.error).show();
                        }

                        return true;
                    }

                    // This flag decides whether the popup gets order entries wired to TradeImpl,
                    // or only the listeners bound by bindClickListeners.
                    boolean orderStatus = TradeImpl.order.isSupportOrder(stock);

                    final String[] values = new String[]{stock.code, stock.name, stock.marketType};
                    final PopupMenu menu = new PopupMenu(activity, values, orderStatus);
                    StockActionMenu stockMenu = new StockActionMenu(activity, progressHelper, contentView);

                    if (orderStatus) {
                        // The two listeners differ only in the value 2 or 3 passed to order. Each
                        // one then hides the action bar and closes the menu.
                        stockMenu.setupMenu(menu, stock.name, stock.code, stock.marketType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TradeImpl.order.order(activity, stock, 2, stock.deal, false);
                                getSupportActionBar().hide();
                                menu.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TradeImpl.order.order(activity, stock, 3, stock.deal, false);
                                getSupportActionBar().hide();
                                menu.dismiss();
                            }
                        });
                    } else {
                        stockMenu.bindClickListeners(menu, stock.name, stock.code, stock.marketType);
                    }

                    menu.show();

                    return true;
                case 5:
                    // Code 5 carries the server's message from a failed news info query.
                    String errorMsg = (String) message.obj;

                    DialogBuilder.createMessage(activity, errorMsg).show();

                    return true;
                default:
                    return false;
            }
        }
    });

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In composite mode the action bar is shown only when showMode is 0. Standalone mode hides
        // the action bar and disables the bottom menu.
        if (isComposite) {

            if (CommonInfo.showMode == 0) {
                getSupportActionBar().show();
            }

        } else {
            getSupportActionBar().hide();
            progressHelper.setBottomMenuEnable(false);
        }

    }



    /**
     * Called after newsIndex changes. It blanks the old page, resets the standalone-only widgets,
     * then reloads the theme and URL and starts a new info query for the selected article.
     */
    private void showNews() {
        //切換新聞前先清空WebView
        if (android.os.Build.VERSION.SDK_INT < 18) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        if (!isComposite) {
            // Collapses the quote list, so quotes for the new article are fetched only when the
            // user expands it again.
            if (stockListShown) {
                stockListShown = false;
                stockList.setVisibility(View.GONE);
                stockToggle.setTextColor(-1973791); //0xffe1e1e1
                stockToggle.setCompoundDrawables(collapsedDrawable, null, null, null);
            }

            titleText.setText(URLDecoder.decode(newsList.get(newsIndex).Title));
            // With no items, the adapter shows only its header row until new quotes arrive.
            stockAdapter.setItems(null);
            stockAdapter.notifyDataSetChanged();

            if (adView != null) {
                // The ad is visible only for NewsType 2 or 3, the same types that receive a theme
                // parameter.
                adView.setVisibility(newsList.get(newsIndex).NewsType == 2 || newsList.get(newsIndex).NewsType == 3 ? View.VISIBLE : View.GONE);
            }
        }

        // An empty list skips the toast, the page load and the info query.
        if (newsList.size() > 0) {
            if (!isComposite || (isComposite && CommonInfo.showMode == 0)) {
                ToastUtil.show(activity, URLDecoder.decode(newsList.get(newsIndex).Title));
            }

            // applyTheme loads the URL itself. pendingUrl is set to the same themed string right
            // after, so onPageFinished can recognise the page when it completes.
            applyTheme();
            pendingUrl = appendThemeParam(newsList.get(newsIndex).Url);
            relatedLabel = "相關：";
            relatedText.setText(relatedLabel);
            queryNewsInfo();
        }
    }

    /**
     * Both buttons are enabled first, then previous is disabled at index 0, or next is disabled at
     * the last index. With five articles and index 4, previous stays enabled and next is disabled.
     */
    private void updateNavButtons() {
        previousButton.setEnabled(true);
        nextButton.setEnabled(true);

        if (newsIndex == 0) {
            previousButton.setEnabled(false);
        } else if (newsIndex == newsList.size() - 1) {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 依新聞類型在url後附加主題參數
     */
    private String appendThemeParam(String url) {
        // The theme query string is added only for NewsType 2 or 3, and light mode is the default
        // when nothing is stored. For those types a URL ending in "/a" becomes "/a?theme=light" or
        // "/a?theme=dark", and other types are returned unchanged.
        if (newsList.get(newsIndex).NewsType == 2 || newsList.get(newsIndex).NewsType == 3) {
            if (settings.getBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, true)) {
                url = url + "?theme=light";
            } else {
                url = url + "?theme=dark";
            }
        }

        return url;
    }

    private void buildRelatedStocks() {
        SpannableStringBuilder relatedBuilder = new SpannableStringBuilder("相關：");

        // stockStart marks where the next name begins. Starting after the 3-character prefix with
        // the names "AB" and "CDE", the first span covers 3 to 5, the comma sits at 5, and the
        // second span covers 6 to 9.
        int stockStart = relatedBuilder.length();

        if (newsInfo != null && newsInfo.Stocks != null) {

            //將相關個股顯示在text view
            for (int i = 0; i < newsInfo.Stocks.length; i++) {
                String name = URLDecoder.decode(newsInfo.Stocks[i].ShowName);
                relatedBuilder.append(name);
                // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the span,
                // while text appended at its end does not. That is why the following comma stays
                // outside the link.
                relatedBuilder.setSpan(new StockSpan(newsInfo.Stocks[i].StockID), stockStart, relatedBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                stockStart = stockStart + name.length();

                if (i != newsInfo.Stocks.length - 1) {
                    relatedBuilder.append("，");
                    stockStart = stockStart + 1;
                }
            }
        }

        // Runs inside the network callback, so the finished text goes to the Handler through code
        // 1 instead of being set on the view directly.
        Message message = new Message();
        message.what = 1;
        message.obj = relatedBuilder;
        handler.sendMessage(message);
    }

    private void queryNewsInfo() {
        GetNewsData newsData = newsList.get(newsIndex);
        final String newsId = newsData.NewsID;
        // Stores true in the "NewChannel" preferences under the news ID before the request is
        // sent.
        settings.putBoolean(newsId, true);

        //查詢新聞資訊以獲取相關個股
        NewsInfoRequest infoRequest = new NewsInfoRequest(activity);
        infoRequest.query(newsId, BehaviorUtility.getInstance().getUserId(), new TelegramCallback() {
            @Override
            public void callback(Response result) {
                // Stops once the base class marks the fragment destroyed, so no views or parent
                // fragments are touched afterwards.
                if (destroyed) {
                    return;
                }

                if (result.status == 0 && result.errorCode == 0) {

                    Gson gson = new Gson();
                    try {
                        JSONObject obj = new JSONObject(result.text);
                        // Expects the path root.item[0]. If any level is missing, an opt call
                        // returns null and the next call throws NullPointerException, which the
                        // catch turns into newsInfo = null.
                        String json = obj.optJSONObject("root").optJSONArray("item").optJSONObject(0).toString();
                        newsInfo = gson.fromJson(json, GetNewsInfo.class);
                    } catch (JSONException | NullPointerException e) {
                        newsInfo = null;
                    }

                    //將新聞ID回傳給上層
                    if (isComposite) {
                        Intent intent = new Intent();
                        intent.putExtra("NewsID", newsId);

                        getParentFragment().onActivityResult(10000, 0, intent);
                    } else if (getTargetFragment() != null && getTargetRequestCode() == 10000) {
                        Intent intent = new Intent();
                        intent.putExtra("NewsID", newsId);

                        getTargetFragment().onActivityResult(10000, 0, intent);
                    }

                    //把相關個股商品顯示在tv裡
                    buildRelatedStocks();

                    // Quotes are refreshed here only in the standalone layout, and only while the
                    // list is expanded; otherwise the toggle fetches them later.
                    if (!isComposite && stockListShown) {
                        //查詢相關個股報價
                        queryStockQuotes();
                    }

                } else {
                    // A non-zero status or error code sends the server message to Handler code 5,
                    // and newsInfo keeps its previous value.
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = result.message;

                    handler.sendMessage(msg);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.show(activity, getLanguageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            }
        });
    }

    private void queryStockQuotes() {
        // The header timestamp is set when the request is sent, not when the response arrives.
        if (stockAdapter != null) {
            //更新時間
            stockAdapter.refreshTime();
        }

        // With no related stocks, only the timestamp is refreshed and no request is sent.
        if (newsInfo != null && newsInfo.Stocks != null && newsInfo.Stocks.length != 0) {

            // Joins the stock IDs with commas, for example "A,B,C", into one request.
            StringBuilder stockIds = new StringBuilder();
            for (int i = 0; i < newsInfo.Stocks.length; i++) {
                stockIds.append(newsInfo.Stocks[i].StockID);

                if (i != newsInfo.Stocks.length - 1) {
                    stockIds.append(",");
                }
            }

            //查詢相關個股報價
            RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryFieldsUrl(String.valueOf(stockIds), null), new TelegramCallback() {
                @Override
                public void callback(Response result) {
                    if (!destroyed) {
                        //只處理比上次更新的回應
                        if (result.requestId > lastSeq) {
                            lastSeq = result.requestId;
                            ParseResult parser = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(result.data));

                            //更新報價
                            Message msg = new Message();
                            msg.what = 2;
                            // Code 2 passes the parsed list to the adapter on the Handler's
                            // thread.
                            msg.obj = parser.items;

                            handler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void callbackTimeout() {

                }
            });
        }
    }

    /**
     * 依用戶設定套用日/夜間主題並載入新聞
     */
    private void applyTheme() {
        // This is the same view that onCreateView binds to relatedText.
        TextView textView = contentView.findViewById(ViewIds.text);

        // For types 2 and 3 both the related-stocks line and the page background follow the theme.
        // For other types only the related line follows it, and the page stays white.
        if (newsList.get(newsIndex).NewsType == 2 || newsList.get(newsIndex).NewsType == 3) {
            if (settings.getBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, true)) {
                //日間模式.相關個股
                textView.setBackgroundColor(-855310); //0xfff2f2f2
                textView.setTextColor(-15064795); //0xff1a2125

                //日間模式.新聞內容
                webView.setBackgroundColor(Color.WHITE);
                contentView.setBackgroundColor(Color.WHITE);
            } else {
                //夜間模式.相關個股
                textView.setBackgroundColor(-15526119); //0xff131719
                textView.setTextColor(-3618616); //0xffc8c8c8

                //夜間模式.新聞內容
                webView.setBackgroundColor(-15526119);
                contentView.setBackgroundColor(-15526119);
            }
        } else {
            if (settings.getBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, true)) {
                //日間模式.相關個股
                textView.setBackgroundColor(-855310); //0xfff2f2f2
                textView.setTextColor(-15064795); //0xff1a2125
            } else {
                //夜間模式.相關個股
                textView.setBackgroundColor(-15526119); //0xff131719
                textView.setTextColor(-3618616); //0xffc8c8c8
            }

            //新聞內容固定白底
            webView.setBackgroundColor(Color.WHITE);
            contentView.setBackgroundColor(Color.WHITE);
        }

        // The switch listener also calls this method, so changing the theme reloads the page with
        // the new query parameter.
        webView.loadUrl(appendThemeParam(newsList.get(newsIndex).Url));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //第一次進入時從參數取得
        if (savedInstanceState == null) {
            firstLoad = true;
            newsList = fragmentArgs.getParcelableArrayList("NewsData");
            newsIndex = fragmentArgs.getInt("NewsPosition");

            //相關
            relatedLabel = "相關：";
        } else {
            newsList = savedInstanceState.getParcelableArrayList("NewsData");
            newsIndex = savedInstanceState.getInt("NewsPosition");

            //相關
            relatedLabel = savedInstanceState.getString("RelativeText");
        }
    }

    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // History is cleared only when the finished URL is exactly equal to pendingUrl, and
            // pendingUrl is then dropped so later pages keep their history.
            if (pendingUrl != null && pendingUrl.equals(url)) {
                pendingUrl = null;
                view.clearHistory();
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the load, and the error is then logged.
            super.onReceivedSslError(view, handler, error);

            AppLog.log("NewsDetailFragment", error.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default handling, so links open inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;

        super.onCreateView(inflater, container, savedInstanceState);

        //取得用戶設定
        settings = new PreferenceStore(activity);
        // The "NewChannel" store holds the zoom index, the theme flag and the per-article flags
        // written by queryNewsInfo.
        settings.open("NewChannel");
        fontSizeIndex = settings.getInt("WebViewSize", 0);

        //定義左方圖片
        collapsedDrawable = activity.getResources().getDrawable(DrawableIds.bk_icon_tab_relatedprice_normal);
        // setCompoundDrawables draws using the drawable's bounds, so both icons are given a 36dp
        // square here.
        collapsedDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 36), DisplayUtil.dpToPx(activity, 36));

        expandedDrawable = activity.getResources().getDrawable(DrawableIds.bk_icon_tab_relatedprice_pressed);
        expandedDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 36), DisplayUtil.dpToPx(activity, 36));

        //字級設定超出範圍時重置
        if (fontSizeIndex >= textZoomLevels.length) {
            fontSizeIndex = 0;
            settings.putInt("WebViewSize", 0);
        }

        // In composite mode the title bar is part of the inflated layout, painted black and 36dp
        // tall. In standalone mode it becomes the action bar's custom view, and the content layout
        // is inflated separately.
        if (isComposite) {
            contentView = inflater.inflate(LayoutRes.fragment_news_channel_detail_composite, container, false);
            titleBarView = contentView.findViewById(ViewIds.root_title);

            AppConfig.preferences.getInt(WindowState.Key.WINDOWS_STATUS);

            titleBarView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);

            titleBarView.setBackgroundColor(Color.BLACK);
        } else {
            titleBarView = inflater.inflate(LayoutRes.actionbar_news_channel_detail, container, false);
            getSupportActionBar().setCustomView(titleBarView);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            contentView = inflater.inflate(LayoutRes.fragment_news_channel_detail, container, false);

            StockDetailHelper.setActionbarColor(titleBarView);
        }

        //view
        backButton = titleBarView.findViewById(ViewIds.back);
        titleText = titleBarView.findViewById(ViewIds.title);
        fontButton = titleBarView.findViewById(ViewIds.font);
        previousButton = titleBarView.findViewById(ViewIds.previous);
        nextButton = titleBarView.findViewById(ViewIds.next);

        if (isComposite) {
            // INVISIBLE hides the title in composite mode but keeps its layout space.
            titleText.setVisibility(View.INVISIBLE);
        }

        backButton.setText(languageProperties.getProperty("BACK", "返回"));
        ((IVariableFunction) activity).setActionbarBack(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In composite mode the parent is told about the exit with request code 100 and no
                // data before the back stack is popped.
                if (isComposite) {
                    getParentFragment().onActivityResult(100, 0, null);
                }

                getFragmentManager().popBackStack();
            }
        });

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
        titleText.setText(URLDecoder.decode(newsList.get(newsIndex).Title));

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //顯示按下狀態，關閉視窗時回復原狀
                ((ImageView) fontButton).setImageResource(DrawableIds.bk_navibar_font_pressed);

                final GetNewsData newsData = newsList.get(newsIndex);

                // The popup is built once and reused. The height, switch and button listeners
                // below are set again on each open, so they always match the current article.
                if (fontPopup == null) {
                    fontPopup = new PopupWindow();
                    android.view.LayoutInflater inflater = android.view.LayoutInflater.from(activity);
                    android.view.View popupView = inflater.inflate(LayoutRes.popupwindow_news_channel_font, null);

                    fontPopup.setContentView(popupView);
                    fontPopup.setOutsideTouchable(true);
                    fontPopup.setFocusable(true);
                    fontPopup.setBackgroundDrawable(new BitmapDrawable());
                    // The popup is half the screen width.
                    fontPopup.setWidth((int) (1.0f * DisplayUtil.getScreenWidth(activity) / 2.0f));
                    fontPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ((ImageView) fontButton).setImageResource(DrawableIds.bk_navibar_font_normal);
                        }
                    });
                }

                //根據新聞類型決定高度
                if (newsData.NewsType == 2 || newsData.NewsType == 3) {
                    fontPopup.setHeight(DisplayUtil.dpToPx(activity, 80));

                    //設置有開關
                    ((Guideline) fontPopup.getContentView().findViewById(ViewIds.guideline_h1)).setGuidelinePercent(0.5f);
                } else {
                    fontPopup.setHeight(DisplayUtil.dpToPx(activity, 40));

                    //只有文字
                    ((Guideline) fontPopup.getContentView().findViewById(ViewIds.guideline_h1)).setGuidelinePercent(1.0f);
                }
                Group layer = fontPopup.getContentView().findViewById(ViewIds.group1);

                //根據新聞類型決定是否顯示開關
                if (newsData.NewsType == 2 || newsData.NewsType == 3) {
                    layer.setVisibility(View.VISIBLE);
                } else {
                    layer.setVisibility(View.GONE);
                }

                //開關顯示用戶目前的設定，設定前先清空listener以免觸發
                settings.open("NewChannel");
                final boolean isLightMode = settings.getBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, true);
                SwitchButton switchBtn = fontPopup.getContentView().findViewById(ViewIds.switch_btn);
                // The listener is removed before the switch is moved to the stored state, so that
                // programmatic change neither writes the setting nor reloads the page.
                switchBtn.setOnCheckedChangeListener(null);

                if (isLightMode) {
                    switchBtn.switchToOn();
                } else {
                    switchBtn.switchToOff();
                }

                switchBtn.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        settings.open("NewChannel");
                        // The new theme is stored first, because applyTheme reads it back from
                        // settings.
                        settings.putBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, isChecked);
                        applyTheme();
                    }
                });

                //微調新聞內容大小的按鈕
                fontPopup.getContentView().findViewById(ViewIds.font_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is clamped at 0 here, and the plus button clamps it at 4.
                        // Pressing plus at index 4 keeps 160 percent. Each change is saved and
                        // applied to the WebView at once.
                        fontSizeIndex--;

                        if (fontSizeIndex < 0) {
                            fontSizeIndex = 0;
                        }

                        settings.putInt("WebViewSize", fontSizeIndex);
                        webView.getSettings().setTextZoom(textZoomLevels[fontSizeIndex]);
                    }
                });

                fontPopup.getContentView().findViewById(ViewIds.font_plus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fontSizeIndex++;

                        if (fontSizeIndex >= textZoomLevels.length) {
                            fontSizeIndex = textZoomLevels.length - 1;
                        }

                        settings.putInt("WebViewSize", fontSizeIndex);
                        webView.getSettings().setTextZoom(textZoomLevels[fontSizeIndex]);
                    }
                });

                // The popup drops below the font button, shifted 70dp to the left.
                fontPopup.showAsDropDown(fontButton, (int) -DisplayUtil.dpToPx(activity, 70), 0);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous wraps from the first article to the last, and next wraps from the last
                // to the first. The buttons are then updated and the new article is shown.
                if (newsIndex == 0) {
                    newsIndex = newsList.size() - 1;
                } else {
                    newsIndex--;
                }

                updateNavButtons();
                showNews();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsIndex == newsList.size() - 1) {
                    newsIndex = 0;
                } else {
                    newsIndex++;
                }

                updateNavButtons();
                showNews();
            }
        });

        // Sets the initial button state for the article index read in onCreate.
        updateNavButtons();

        //相關個股的區域
        relatedText = (TextView) contentView.findViewById(ViewIds.text);
        // LinkTouchMovement sends taps to the StockSpan links in this text.
        relatedText.setMovementMethod(new LinkTouchMovement());
        relatedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
        relatedText.setText(relatedLabel);

        webView = (WebView) contentView.findViewById(ViewIds.webview);
        // Enables JavaScript, hides the zoom controls and applies the stored text zoom before the
        // first page load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setTextZoom(textZoomLevels[fontSizeIndex]);
        webView.setWebViewClient(new DetailWebViewClient());

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        String path = activity.getCacheDir().getAbsolutePath();
        // The app cache is placed in the application's cache directory.
        webView.getSettings().setAppCachePath(path);

        //套用主題
        applyTheme();

        //新聞內容不取得焦點
        webView.setFocusable(false);

        //左右切換新聞的手勢偵測
        gestureDetector = new GestureDetector(activity, new SwipeListener());
        // Swipe gestures are detected on the scroll view that wraps the content, and SwipeListener
        // turns them into previous or next clicks.
        DratetoScrollView scrollView = contentView.findViewById(ViewIds.scroll_view);
        scrollView.setGestureDetector(gestureDetector);

        if (!isComposite) {
            //更多功能
            moreText = (TextView) contentView.findViewById(ViewIds.more);
            moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            moreText.setTextColor(-1973791); //0xffe1e1e1
            moreText.setText("更多功能");

            Drawable moreDrawable = activity.getResources().getDrawable(DrawableIds.bk_icon_tab_more_normal);
            moreDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 36), DisplayUtil.dpToPx(activity, 36));
            moreText.setCompoundDrawables(moreDrawable, null, null, null);
            moreText.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 16));
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is created lazily on the first tap and anchored to progressHelper's
                    // base line.
                    if (moreMenu == null) {
                        moreMenu = new ListPopupWindow(activity);
                        moreMenu.setAdapter(new MenuAdapter());
                        moreMenu.setAnchorView(progressHelper.getBaseLine());

                        //處理點擊事件
                        moreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Every action uses the themed URL, which is the same string the
                                // WebView loaded.
                                String url = appendThemeParam(newsList.get(newsIndex).Url);

                                Intent intent;

                                if (position == 0) { //分享
                                    intent = new Intent();

                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT, url);
                                    intent.setType("text/plain");

                                    // Both the share and the view intent go through a chooser with
                                    // no title.
                                    startActivity(Intent.createChooser(intent, null));
                                } else if (position == 1) { //使用瀏覽器開啟
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(Intent.createChooser(intent, null));
                                } else if (position == 2) { //複製連結
                                    ClipboardManager clipboardService = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText("URL", url);

                                    // If the clipboard service is unavailable, the user gets a
                                    // failure toast instead of a copy.
                                    if (clipboardService == null) {
                                        ToastUtil.show(activity, "複製連結失敗");
                                    } else {
                                        clipboardService.setPrimaryClip(clipData);
                                        ToastUtil.show(activity, "已複製連結");
                                    }
                                }

                                //關閉popwindow
                                moreMenu.dismiss();
                            }
                        });
                    }

                    moreMenu.show();

                    // ListPopupWindow creates its list only once shown, so the list styling is
                    // applied after show.
                    if (moreMenu.getListView() != null) {
                        moreMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        moreMenu.getListView().setVerticalFadingEdgeEnabled(false);
                        moreMenu.getListView().setFadingEdgeLength(0);
                        moreMenu.getListView().setDivider(new ColorDrawable(-4079167)); //0xffc1c1c1
                        moreMenu.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1));
                    }
                }
            });
            contentView.findViewById(ViewIds.line2).getLayoutParams().height = DisplayUtil.dpToPx(activity, 1);

            //相關個股
            stockToggle = contentView.findViewById(ViewIds.stock);
            stockToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            stockToggle.setText("相關個股");
            stockToggle.setTextColor(-1973791); //0xffe1e1e1
            stockToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The assignment inside the condition flips the flag and tests its new value.
                    // queryStockQuotes runs after either branch, so collapsing the list also
                    // refreshes the data.
                    if (stockListShown = !stockListShown) {
                        stockList.setVisibility(View.VISIBLE);

                        stockToggle.setTextColor(-15954993); //0xff0c8bcf
                        stockToggle.setCompoundDrawables(expandedDrawable, null, null, null);
                    } else {
                        stockList.setVisibility(View.GONE);

                        stockToggle.setTextColor(-1973791); //0xffe1e1e1
                        stockToggle.setCompoundDrawables(collapsedDrawable, null, null, null);
                    }

                    //查詢個股資料
                    queryStockQuotes();
                }
            });
            stockToggle.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 16));

            stockList = contentView.findViewById(ViewIds.recycler_view);

            // The adapter is kept across view recreation and attached to the new RecyclerView.
            if (stockAdapter == null) {
                stockAdapter = new StockAdapter();
            }

            stockList.setLayoutManager(new LinearLayoutManager(activity));
            stockList.setAdapter(stockAdapter);

            // Restores the expanded or collapsed look from the flag when the view is rebuilt.
            if (stockListShown) {
                stockList.setVisibility(View.VISIBLE);
                stockToggle.setTextColor(-15954993); //0xff0c8bcf
                stockToggle.setCompoundDrawables(expandedDrawable, null, null, null);
            } else {
                stockList.setVisibility(View.GONE);
                stockToggle.setTextColor(-1973791); //0xffe1e1e1
                stockToggle.setCompoundDrawables(collapsedDrawable, null, null, null);
            }
        }

        //google廣告
        if (CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_NEWS_DETAIL", "N").equals("Y")) {
            AdRequest adRequest = new AdRequest.Builder().build();

            adView = new com.google.android.gms.ads.AdView(activity);
            android.view.ViewGroup.LayoutParams adParam = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            adView.setAdUnitId(CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_NEWS_DETAIL_ID"));
            adView.setAdSize(AdSize.SMART_BANNER);

            if (!adView.isLoading()) {
                adView.loadAd(adRequest);
            }

            ((ViewGroup) contentView.findViewById(ViewIds.scroll_view_root)).addView(adView, 0, adParam);
        }

        //已知新聞類型的狀況下，調整廣告是否顯示
        if (adView != null) {
            // Runs again here because the ad is created after the article type is already known.
            adView.setVisibility(newsList.get(newsIndex).NewsType == 2 || newsList.get(newsIndex).NewsType == 3 ? View.VISIBLE : View.GONE);
        }

        return contentView;
    }

    /**
     * Position 0 is a header showing the update time, and positions 1 onward show stock items, at
     * most five of them.
     */
    private class StockAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<StockViewHolder> {
        private ArrayList<STKItem> items;
        /**
         * The header timestamp is always formatted in GMT+08:00, whatever the device's time zone.
         */
        private TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        private Calendar calendar = Calendar.getInstance(timeZone, Locale.TAIWAN);
        private java.text.SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.TAIWAN);
        private Date date;

        public StockAdapter() {
            simpleDateFormat.setTimeZone(timeZone);
            date = calendar.getTime();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * The count includes the header. No items gives 1, three items give 4, and eight items
         * give 6, because only the first five stocks are shown.
         */
        @Override
        public int getItemCount() {
            if (items == null || items.isEmpty()) {
                return 1;
            } else {
                if (items.size() > 5) {
                    return 6;
                } else {
                    return items.size() + 1;
                }
            }
        }

        @Override
        public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 1) {
                view = LayoutInflater.from(activity).inflate(LayoutRes.item_news_channel_detail_title, parent, false);
                view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 28);
            } else {
                view = LayoutInflater.from(activity).inflate(LayoutRes.item_news_channel_detail_stock, parent, false);
                view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
            }

            return new StockViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(StockViewHolder holder, int position) {
            // The header is black, and stock rows alternate between two colours on even and odd
            // positions.
            if (position == 0) {
                holder.itemView.setBackgroundColor(Color.BLACK);
            } else {
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundColor(-15132391);
                } else {
                    holder.itemView.setBackgroundColor(-15527149);
                }
            }

            if (getItemViewType(position) == 1) {
                holder.timeView.setText(simpleDateFormat.format(date));
            } else {
                // Position minus one maps a row back to its item, because the header takes
                // position 0.
                STKItem item = items.get(position - 1);
                holder.nameView.setSTKItem(item);

                // A quote with an error shows only its name and the error text, and the price,
                // change, range and arrow are hidden.
                if (item.error == null) {
                    holder.errorView.setVisibility(View.INVISIBLE);

                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.changeView.setVisibility(View.VISIBLE);
                    holder.rangeView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.VISIBLE);

                    holder.priceView.setSTKItem(item);
                    holder.changeView.setSTKItem(item);
                    holder.rangeView.setSTKItem(item);
                } else {
                    holder.errorView.setText(item.error);
                    holder.errorView.setVisibility(View.VISIBLE);

                    holder.priceView.setVisibility(View.INVISIBLE);
                    holder.changeView.setVisibility(View.INVISIBLE);
                    holder.rangeView.setVisibility(View.INVISIBLE);
                    holder.arrowView.setVisibility(View.INVISIBLE);
                }

                holder.nameView.invalidate();
                holder.priceView.invalidate();
                holder.changeView.invalidate();
                holder.rangeView.invalidate();
            }
        }

        /**
         * A null argument leaves only the header row. Otherwise each entry is filled into a new
         * STKItem through StockItemUtil.copy, inside a list owned by the adapter.
         */
        public void setItems(ArrayList<STKItem> stockItems) {
            if (stockItems == null) {
                items = null;
            } else {
                items = new ArrayList<>();

                //copy
                for (int i = 0; i < stockItems.size(); i++) {
                    STKItem item = new STKItem();
                    StockItemUtil.copy(item, stockItems.get(i));
                    items.add(item);
                }
            }
        }

        /**
         * Called before each quote request and read by the header when it is bound.
         */
        public void refreshTime() {
            calendar = Calendar.getInstance(timeZone, Locale.TAIWAN);
            date = calendar.getTime();
        }

        public ArrayList<STKItem> getItems() {
            return items;
        }
    }

    /**
     * Each span holds one stock ID. A tap queries that stock's quote and sends the first parsed
     * item to Handler code 4.
     */
    private class StockSpan extends ClickableSpan {
        private String stockId;

        public StockSpan(String stockId) {
            this.stockId = stockId;
        }

        @Override
        public void onClick(View widget) {
            //查詢報價
            RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryFieldsUrl(stockId, null), new TelegramCallback() {
                @Override
                public void callback(Response result) {
                    if (result.status == 0 && result.errorCode == 0) {
                        ParseResult parserResult = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(result.data));
                        ArrayList<STKItem> items = parserResult.items;

                        // A null item list becomes a null stock, which Handler code 4 reports as
                        // ERROR_ITEM.
                        STKItem stock = (items == null) ? null : items.get(0);

                        //顯示報價
                        handler.obtainMessage(4, stock).sendToTarget();
                    } else {
                        ToastUtil.show(activity, result.message);
                        // The progress dialog is dismissed on failure and on timeout.
                        progressHelper.dismissProgressDialog();
                    }
                }

                @Override
                public void callbackTimeout() {
                    ToastUtil.show(activity, getLanguageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                    progressHelper.dismissProgressDialog();
                }
            });
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);

            // Links are drawn in a fixed colour without the default underline.
            paint.setColor(-14373386); //0xff24adf6
            paint.setUnderlineText(false);
        }
    }

    /**
     * Binds either the header views or the stock-row views depending on viewType. The fields for
     * the other type stay null.
     */
    private class StockViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private android.widget.ImageView refreshIcon;

        private DratetoTextView nameView;
        private DratetoTextView priceView;
        private DratetoTextView changeView;
        private DratetoTextView rangeView;
        private android.widget.ImageView arrowView;

        private TextView errorView;

        public StockViewHolder(View view, int viewType) {
            super(view);

            //相關個股列表的表頭
            if (viewType == 1) { //title : 刷新/更新時間/相關個股
                titleView = view.findViewById(ViewIds.title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

                //刷新icon
                refreshIcon = view.findViewById(ViewIds.refresh);
                refreshIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
                refreshIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
                refreshIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refresh icon re-queries quotes for all related stocks and restamps
                        // the header time.
                        queryStockQuotes();
                    }
                });

                timeView = view.findViewById(ViewIds.time);
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

                // The header row does not respond to clicks.
                view.setOnClickListener(null);
            } else {
                //個股資料
                nameView = view.findViewById(ViewIds.name);
                priceView = view.findViewById(ViewIds.price);
                changeView = view.findViewById(ViewIds.up_down_value);
                rangeView = view.findViewById(ViewIds.range);
                arrowView = view.findViewById(ViewIds.arrow);
                errorView = view.findViewById(ViewIds.error);

                // setStkItemKey chooses which STKItem field each cell shows: name, deal price,
                // change or range.
                nameView.setStkItemKey("NAME");
                nameView.setGravity(Gravity.LEFT);
                nameView.setTextSize(DisplayUtil.dpToPx(activity, 14));

                priceView.setStkItemKey("DEAL");
                priceView.setTextSize(DisplayUtil.dpToPx(activity, 14));

                changeView.setStkItemKey("UPDN_PRICE");
                changeView.setTextSize(DisplayUtil.dpToPx(activity, 14));

                rangeView.setStkItemKey("RANGE");
                rangeView.setTextSize(DisplayUtil.dpToPx(activity, 14));

                arrowView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
                arrowView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);

                errorView.setVisibility(View.INVISIBLE);
                errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
                errorView.setTextColor(Color.RED);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subtracts one for the header to get the item's index.
                        int position = getAdapterPosition() - 1;

                        // Rows with an error do not open. Other rows send the adapter's whole item
                        // list and the index to a StockDetail event.
                        if (stockAdapter.getItems().get(position).error == null) {
                            Bundle args = new Bundle();
                            args.putString("FunctionType", "EventManager");
                            args.putString("FunctionEvent", "StockDetail");

                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("ItemSet", stockAdapter.getItems());
                            bundle.putInt("ItemPosition", position);

                            args.putBundle("Config", bundle);
                            progressHelper.doFunctionEvent(args);
                        }
                    }
                });
            }
        }
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Each entry in menuItems becomes one 48dp centred row.
            return menuItems.length;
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
            View view = convertView;
            TextView textView;

            if (view == null) {
                textView = new TextView(activity);

                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(-2763049); //0xffd5d6d7
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));

                view = textView;
            } else {
                textView = (TextView) view;
            }

            // The last entry is drawn in the accent colour, and all others use the dark text
            // colour.
            if (position == menuItems.length - 1) {
                textView.setTextColor(-15954993); //0xff0c8bcf
            } else {
                textView.setTextColor(-15064795); //0xff1a2125
            }

            textView.setText(menuItems[position]);

            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            // The ad's resume, pause and destroy calls follow the fragment lifecycle, and each is
            // skipped when no ad was created.
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (adView != null) {
            adView.destroy();
            // Clearing the reference makes the later lifecycle checks skip the destroyed ad.
            adView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are the ones onCreate reads back when the fragment is recreated.
        outState.putParcelableArrayList("NewsData", newsList);
        outState.putInt("NewsPosition", newsIndex);

        //相關
        outState.putString("RelativeText", relatedLabel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In composite mode with showMode 0, the title bar's percent height is set to one tenth of
        // its constraint area.
        if (CommonInfo.showMode == 0 && isComposite) {
            ConstraintLayout.LayoutParams scrollViewParams = (ConstraintLayout.LayoutParams) titleBarView.getLayoutParams();
            scrollViewParams.matchConstraintPercentHeight = 0.1f;
        }

        // firstLoad is cleared here, so the toast is not repeated when the view is created again.
        if (firstLoad) {
            firstLoad = false;

            if (!isComposite || (isComposite && CommonInfo.showMode == 0)) {
                ToastUtil.show(activity, URLDecoder.decode(newsList.get(newsIndex).Title));
            }
        }

        // Starts the info query for the article selected at creation. Later articles are queried
        // from showNews.
        queryNewsInfo();
    }

    /**
     * Converts a touch point to a character offset and triggers the first ClickableSpan found
     * there on ACTION_UP. DOWN and UP are always consumed, and other actions clear the selection
     * and are consumed too.
     */
    private class LinkTouchMovement extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Subtracts the padding and adds the scroll offset to turn view coordinates into
                // text-layout coordinates. With a left padding of 10 and no scroll, a touch at
                // x=50 becomes 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // The range off to off + 1 returns the spans that cover the character at off.
                ClickableSpan[] link = buffer.getSpans(off, off + 1, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                }

                return true;
            } else {
                Selection.removeSelection(buffer);
                return true;
            }
        }
    }

    /**
     * A fling counts as a swipe when it moves more than a quarter of the screen width
     * horizontally, drifts no more than a sixth of the width vertically, and is faster than 5dp in
     * pixels. On a 1080px-wide screen these limits are 270px and 180px.
     */
    private class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        private float swipeDistance = DisplayUtil.getScreenWidth(activity) / 4.0F;
        private float maxVerticalOffset = DisplayUtil.getScreenWidth(activity) / 6.0F;
        private float minVelocity = DisplayUtil.dpToPx(activity, 5);

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            if ((downEvent.getX() - upEvent.getX() > swipeDistance) && !(Math.abs(downEvent.getY() - upEvent.getY()) > maxVerticalOffset) && Math.abs(velocityX) > minVelocity) {
                // Unlike the buttons, swipes do not wrap: at the last article a left swipe returns
                // false, and at the first article a right swipe does the same.
                if (newsIndex < newsList.size() - 1) {
                    nextButton.performClick();
                    return true;
                }
            } else if ((upEvent.getX() - downEvent.getX() > swipeDistance) && !(Math.abs(downEvent.getY() - upEvent.getY()) > maxVerticalOffset) && Math.abs(velocityX) > minVelocity) {
                if (newsIndex > 0) {
                    previousButton.performClick();
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In standalone mode the back key first closes an open menu, then steps back in the
        // WebView history, and only otherwise falls through to the default handling.
        if (!isComposite && keyCode == KeyEvent.KEYCODE_BACK) {
            if (moreMenu != null && moreMenu.isShowing()) {
                moreMenu.dismiss();
                return true;
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
