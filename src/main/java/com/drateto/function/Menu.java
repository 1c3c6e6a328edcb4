/*
 * Runs the main menu fragment: a custom action bar above a RecyclerView grid of menu icons whose
 * first cell can hold a full-width ad carousel. onCreateView reads config and preferences, sizes
 * the layout through setupActionBar, handles first-run launches, syncs cached theme icons, picks
 * the scheduled ads to show and builds their pages in loadAds, then builds the grid in
 * createContentView. IconAdapter binds the header through bindAdViewHolder and each icon through
 * bindIconViewHolder. While resumed, a 30-second handler loop re-checks ad schedules and rebuilds
 * the carousel on change. CommonInfo.adsPos and adTouchPending link the carousel, the ad callbacks
 * and the back key.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.ads.AdListManager;
import com.drateto.function.ads.AdWebView;
import com.drateto.function.ads.BehaviorLogger;
import com.drateto.function.ads.BehaviorSink;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.FeatureKeys;
import com.drateto.function.radio.RadioCallback;
import com.drateto.function.radio.RadioManager;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.MarqueeHelper;
import com.drateto.function.util.MenuActions;
import com.drateto.function.util.OnFinishService;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.LotteryApi;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.IOfficialAccount;
import com.drateto.variable.object.IRadioInterface;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.ads.DratetoAdBreakItem;
import com.drateto.variable.object.ads.DratetoAdItem;
import com.drateto.variable.object.theme.GroupsItem;
import com.drateto.variable.object.theme.IconsItem;
import com.drateto.variable.object.theme.MenuTheme;
import com.drateto.variable.object.trade.BrokerList;
import com.drateto.variable.object.trade.ITradeAccount;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.draw.DialogBuilder;

import app.account.AccountState;
import app.account.HttpApi;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Subclasses can reshape the screen through the protected hooks (hasAdHeader, shouldSkipBind,
 * onIconBound, onExtraSetup, createItemView, createItemDecoration, loadIconDrawable and the setup
 * and apply methods); the defaults assume an ad header at adapter position 0.
 */
public class Menu extends BaseFragment2 {
    /**
     * Skin index read from SKIN_SETTING in onCreateView, defaulting to 0 in no-skin mode and 2
     * otherwise. Values 0 to 3 pick the icon folder in loadIconDrawable and the colors in
     * applyBackground, applyIconBackground and bindIconViewHolder; any other value falls back to
     * the defaults there.
     */
    private int skinType = 0;
    protected Activity activity;
    protected LinearLayout rootLayout;
    /**
     * True while the current ad's body web view is expanded. The shared ad callback in loadAds
     * toggles it, and start() and onKeyDown clear it; while it is true the carousel cannot page
     * and the grid cannot scroll.
     */
    public boolean adTouchPending = false;
    protected IFunction function;
    /**
     * Screen height minus the top of the visible window frame, set in computeLayoutSizes;
     * gridHeight and adBodyHeight are derived from it.
     */
    protected int contentHeight;
    protected int actionBarHeight;
    /**
     * Height of the collapsed carousel, 80/375 of the screen width plus one pixel, set in loadAds.
     */
    protected int adHeight;
    /**
     * Extra height an ad's body view takes when expanded: the content area left under the action
     * bar and the ad strip.
     */
    protected int adBodyHeight;
    /**
     * Target edge for icon decoding, 1.6 times the action bar height; with a 150 px bar icons are
     * sampled down toward 240 px.
     */
    protected int bitmapMaxSize;
    protected int gridHeight;
    protected int gridPadding;
    protected int iconWidth;
    protected int iconHeight;
    /**
     * Starts at 3 and is set to 3 or 4 by computeLayoutSizes, which runs inside setupActionBar
     * before the adapter, ensureIconArray and computeItemCount read it.
     */
    protected int columnCount = 3;
    /**
     * Bottom gap per grid row from computeRowLayout; GridSpacingDecoration applies it only in
     * no-skin mode.
     */
    protected int itemBottomSpacing;
    protected int iconMargin;
    //Icon框框圖片的間距
    protected int iconPadding;
    /**
     * A quarter of iconWidth; used as the title text size and inside the row height that
     * computeRowLayout receives.
     */
    protected int iconSizeBase;
    /**
     * Comma-split from MENU_Code in onCreateView; menuNames and menuBackgrounds are read the same
     * way and are matched to it by index.
     */
    protected String[] menuCodes;
    protected String[] menuNames;
    protected String[] menuBackgrounds;
    /**
     * Decoded icon per icon position, filled lazily by bindIconViewHolder and dropped in
     * onDestroyView so the next view decodes afresh.
     */
    protected Drawable[] iconDrawables;
    protected Properties config;
    protected int textSizeDp = 18;
    private IconAdapter menuAdapter;
    private CustomGridLayoutManager gridLayoutManager;
    /**
     * One title web view per visible ad, index-aligned with adItems; adBodyWebViews holds null
     * where an ad has no Body.html.
     */
    private AdWebView[] adWebViews;
    private AdWebView[] adBodyWebViews;
    private RecyclerView menuRecyclerView;
    private boolean[] adTitleLoaded;
    private boolean[] adBodyExists;
    private String[] adTitleUrls;
    private String[] adBodyUrls;
    /**
     * One flag per entry of CommonInfo.adsFullPublishItems, not per visible ad; updateAdVisibility
     * replaces it and adItems is rebuilt from its true entries. It stays null unless ads were
     * ready in onCreateView.
     */
    private boolean[] adShown;
    /**
     * Set when the periodic check finds a change; the next header bind rebuilds its pager and
     * clears it.
     */
    private boolean adNeedRefresh;
    private boolean googleAdEnabled;
    private com.google.android.gms.ads.AdRequest adRequest;
    /**
     * Visible ads in publish order; index i here is index i in every ad array and in adPages.
     */
    private ArrayList<DratetoAdItem> adItems = new ArrayList<>();
    private boolean useNoSkinSetting;
    private boolean layeredIcons = false;
    private boolean hasMenuColor = false;
    private AdView googleAdView;
    private float textSize;
    private LinearLayout radioBar;
    private ImageView radioButton;
    private ProgressBar radioProgress;
    /**
     * Last status from the radio broadcast, -1 until one arrives. A value of 0 makes a click call
     * doRadioService(3); any other value starts a settings fetch.
     */
    public int radioPlayStatus = -1;
    private DratetoActionBarButton exitButton;
    protected View actionBarView;
    private DratetoViewPager adPager;
    private AdPagerAdapter adPagerAdapter;
    /**
     * Carousel pages built by loadAds, shared by reference with every AdPagerAdapter created from
     * it.
     */
    private ArrayList<View> adPages;

    /**
     * Padded item count: the header, all icons, then blank cells to finish the last row. For 10
     * icons in 3 columns with a header: 11 items, remainder 1, plus 2 blanks gives 13; for 9 icons
     * the remainder is 0, so no blanks and 10 items.
     */
    protected int computeItemCount(int n, boolean showAdEntry) {
        int enhanced = showAdEntry ? (n + 1) : n;
        int columns = columnCount;
        int remainder = n % columnCount;
        int used = remainder == 0 ? columnCount : remainder;
        return enhanced + (columns - used);
    }

    /**
     * Largest power of two that keeps both sampled dimensions at or above the request. A 1000 ×
     * 800 image asked for 240 × 240 has halves 500 × 400: sample 1 passes (500 and 400 exceed
     * 240), so it doubles; at 2 the halves give 250 and 200, and 200 does not exceed 240, so the
     * result is 2 and a 500 × 400 bitmap. Images already within bounds get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        int inSampleSize = 1;
        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            int halfHeight = originalHeight / 2;
            int halfWidth = originalWidth / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Counts how many rows of baseHeight fit into gridHeight while the leftover still exceeds
     * gridPadding for every gap, starting at 3, then splits the leftover over rows + 1 gaps. With
     * baseHeight 287, gridHeight 2050 and gridPadding 108: 3 rows leave 1189 (over 432), 4 leave
     * 902 (over 540), 5 leave 615 (not over 648), so itemBottomSpacing is 615 / 6 = 102. With
     * positive sizes the loop ends because each step shrinks the budget and raises the threshold.
     */
    private void computeRowLayout(int baseHeight, int gridHeight) {
        int spacingBudget;
        int cols = 3;
        while (true) {
            int base = baseHeight * cols;
            spacingBudget = gridHeight - base;
            if (spacingBudget <= gridPadding * (cols + 1)) {
                break;
            }
            cols++;
        }
        int unused = spacingBudget / cols;
        itemBottomSpacing = spacingBudget / (cols + 1);
    }

    /**
     * Builds one carousel page per visible ad: a title web view, plus a body web view when
     * Body.html exists. If Drateto ads are off, not ready or empty, the ad arrays are cleared and,
     * when enabled, the Google banner becomes the single page. Pages are tagged "Ads" + index.
     */
    private void loadAds() {
        // Same five checks that bindAdViewHolder makes, so the header reads these arrays only when
        // this branch built them.
        boolean shouldLoadBanner = config.getProperty("SHOW_ADS", "Y").equalsIgnoreCase("Y")
                && AppConfig.AppPreferences.getBoolean(FeatureKeys.Keys.MDS_ENABLE, false)
                && CommonInfo.adIsReady
                && CommonInfo.adsCount > 0
                && getAdCount() > 0;
        if (shouldLoadBanner) {
            try {
                // count is fixed here; every array below is sized to it and indexed like adItems.
                int count = getAdCount();
                String basePath = activity.getFilesDir().getPath();
                adTitleLoaded = new boolean[count];
                adBodyExists = new boolean[count];
                adTitleUrls = new String[count];
                adBodyUrls = new String[count];
                // One callback instance is shared by every web view; it acts on the views at
                // CommonInfo.adsPos, the page last selected, rather than on the view that invoked
                // it.
                BehaviorSink adsInterface = new BehaviorSink() {
                    @Override
                    public void start() {
                        // Collapses an expanded body: re-enables paging, shrinks the current body
                        // view back to adHeight over 250 ms, scrolls the grid to the top and
                        // unlocks it. Does nothing when no body is expanded.
                        if (adTouchPending) {
                            adTouchPending = false;
                            adPager.setPagingEnabled(true);
                            adBodyWebViews[CommonInfo.adsPos].animateHeight(adPager,
                                    DisplayUtil.getScreenWidth(activity), adHeight, 250L);
                            gridLayoutManager.scrollToPositionWithOffset(0, 0);
                            gridLayoutManager.setScrollEnabled(true);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ((AppCompatActivity) activity).getSupportActionBar().show();
                        // The message is used as a menu function code and opened like a menu tap,
                        // with the action bar shown first.
                        MenuActions.openFunction(activity, msg, "", function, null);
                    }

                    @Override
                    public int getStatus() {
                        // Toggles the current ad between collapsed and expanded and reports the
                        // new state, or NONE when the current ad has no body view. Expanding locks
                        // paging and grid scrolling so the body keeps the screen.
                        if (adBodyWebViews[CommonInfo.adsPos] != null) {
                            if (adTouchPending) {
                                adTouchPending = false;
                                adPager.setPagingEnabled(true);
                                adBodyWebViews[CommonInfo.adsPos].animateHeight(adPager, DisplayUtil.getScreenWidth(activity), adHeight, 250L);
                                gridLayoutManager.scrollToPositionWithOffset(0, 0);
                                gridLayoutManager.setScrollEnabled(true);
                            } else {
                                adTouchPending = true;
                                adPager.setPagingEnabled(false);
                                // Loads Body.html only when the view shows a different URL, so
                                // reopening the same ad does not reload it.
                                if (adBodyExists[CommonInfo.adsPos] && !adBodyUrls[CommonInfo.adsPos].equals(adBodyWebViews[CommonInfo.adsPos].getUrl())) {
                                    adBodyWebViews[CommonInfo.adsPos].loadUrl(adBodyUrls[CommonInfo.adsPos]);
                                }
                                adBodyWebViews[CommonInfo.adsPos].animateHeight(
                                        adPager, DisplayUtil.getScreenWidth(activity),
                                        adHeight + adBodyHeight, 250L);
                                gridLayoutManager.scrollToPositionWithOffset(0, 0);
                                gridLayoutManager.setScrollEnabled(false);
                            }
                            // Read after the toggle: EXPANDED right after expanding, COLLAPSED
                            // right after collapsing.
                            return adTouchPending ? BehaviorLogger.STATUS_EXPANDED : BehaviorLogger.STATUS_COLLAPSED;
                        }
                        return BehaviorLogger.STATUS_NONE;
                    }
                };
                // Marks adTitleLoaded[i] when files/ads/ holds a folder named after the ad id with
                // Title.html inside. A missing ads folder or id folder leaves the flag false,
                // which later keeps the HTML carousel off.
                for (int i = 0; i < count; i++) {
                    String id = adItems.get(i).id;
                    File dir = new File(basePath + "/ads/");
                    if (dir.exists() && dir.isDirectory()) {
                        boolean exists = false;
                        for (File d : dir.listFiles()) {
                            if (d.getName().equals(id)) {
                                for (File f : d.listFiles()) {
                                    if (f.getName().equals("Title.html")) {
                                        adTitleLoaded[i] = true;
                                        exists = true;
                                        break;
                                    }
                                }
                                if (exists) {
                                    break;
                                }
                            }
                        }
                    }
                    // Same scan for Body.html; only ads with a body get a body view and the shared
                    // callback.
                    File bodyDir = new File(basePath + "/ads/");
                    if (bodyDir.exists() && bodyDir.isDirectory()) {
                        boolean exists = false;
                        for (File d : bodyDir.listFiles()) {
                            if (d.getName().equals(id)) {
                                for (File f : d.listFiles()) {
                                    if (f.getName().equals("Body.html")) {
                                        adBodyExists[i] = true;
                                        exists = true;
                                        break;
                                    }
                                }
                                if (exists) {
                                    break;
                                }
                            }
                        }
                    }
                }
                adPages = new ArrayList<>();
                // Scales 80 px of a 375-wide design to the screen: a 1080 px screen gives 1080 ×
                // 80 / 375 = 230.4, truncated to 230, plus 1 = 231.
                adHeight = (int) (DisplayUtil.getScreenWidth(activity) * 80.0F / 375.0F) + 1;
                Math.ceil(DisplayUtil.getScreenWidth(activity) * 100.0F / 375.0F);
                // Remaining height below the action bar and the ad strip: with contentHeight 2200,
                // actionBarHeight 150 and adHeight 231 the body is 1819 px, so an expanded ad
                // reaches 2050 px.
                adBodyHeight = contentHeight - actionBarHeight - adHeight;
                new File(basePath + "/ads/");
                adWebViews = new AdWebView[count];
                adBodyWebViews = new AdWebView[count];
                // Each page is a vertical LinearLayout holding the title view and, when present,
                // the body view below it.
                for (int i = 0; i < count; i++) {
                    LinearLayout container = new LinearLayout(activity);
                    container.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
                    container.setLayoutParams(containerParams);
                    adWebViews[i] = new AdWebView(activity);
                    LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                            DisplayUtil.getScreenWidth(activity), adHeight);
                    adWebViews[i].setPadding(0, 0, 0, 0);
                    adWebViews[i].setId(adItems.get(i).id);
                    adWebViews[i].setMId(adItems.get(i).mid);
                    adWebViews[i].setAdsPos(i);
                    adWebViews[i].setLayoutParams(webViewParams);
                    adWebViews[i].setBackgroundColor(Color.TRANSPARENT);
                    // Cleared on every rebuild, so a carousel built while an ad was expanded
                    // starts collapsed.
                    adTouchPending = false;
                    // Titles are not loaded here; onPageSelected, or instantiateItem for a single
                    // page, loads them when the page is shown.
                    adTitleUrls[i] = "file://" + basePath + "/ads/" + adItems.get(i).id + "/Title.html";
                    container.addView(adWebViews[i]);
                    // setAdsInterface is called only in this branch, so the title view of an ad
                    // without Body.html gets no callback.
                    if (adBodyExists[i]) {
                        adBodyWebViews[i] = new AdWebView(activity);
                        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                                DisplayUtil.getScreenWidth(activity), adBodyHeight);
                        adBodyWebViews[i].setPadding(0, 0, 0, 0);
                        adBodyWebViews[i].setId(adItems.get(i).id);
                        adBodyWebViews[i].setMId(adItems.get(i).mid);
                        adBodyWebViews[i].setAdsPos(i);
                        adBodyWebViews[i].setIsBody(true);
                        // Only the body view has JavaScript switched on here.
                        adBodyWebViews[i].getSettings().setJavaScriptEnabled(true);
                        adBodyWebViews[i].setLayoutParams(bodyParams);
                        adBodyWebViews[i].setBackgroundColor(Color.TRANSPARENT);
                        adBodyUrls[i] = "file://" + basePath + "/ads/" + adItems.get(i).id + "/Body.html";
                        container.addView(adBodyWebViews[i]);
                        if (adWebViews[i] != null) {
                            adWebViews[i].setAdsInterface(adsInterface);
                        }
                        if (adBodyWebViews[i] != null) {
                            adBodyWebViews[i].setAdsInterface(adsInterface);
                        }
                    }
                    container.setTag("Ads" + i);
                    adPages.add(container);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Nulling the arrays makes instantiateItem and onKeyDown skip their HTML-ad work.
            adTitleLoaded = null;
            adBodyExists = null;
            adTitleUrls = null;
            adBodyUrls = null;
            adWebViews = null;
            adBodyWebViews = null;
            // When the Google banner is off, adPages keeps whatever it held before.
            if (googleAdEnabled) {
                adPages = new ArrayList<>();
                adHeight = (int) (DisplayUtil.getScreenWidth(activity) * 80.0F / 375.0F) + 1;
                Math.ceil(DisplayUtil.getScreenWidth(activity) * 100.0F / 375.0F);
                adBodyHeight = contentHeight - actionBarHeight - adHeight;
                googleAdView.setTag("Ads0");
                adPages.add(googleAdView);
            }
        }
    }

    /**
     * Two-pass decode from the app's private files: the first pass reads only the bounds, the
     * second decodes with the sample size from calculateInSampleSize. Any failure, such as a
     * missing file, yields a black ColorDrawable.
     */
    private Drawable loadIconFromFile(String iconName) {
        try {
            InputStream in;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            in = activity.openFileInput(iconName);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = calculateInSampleSize(options, bitmapMaxSize, bitmapMaxSize);
            options.inJustDecodeBounds = false;
            in = activity.openFileInput(iconName);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return new BitmapDrawable(activity.getResources(), bitmap);
        } catch (Exception e) {
            return new ColorDrawable(Color.BLACK);
        }
    }

    /**
     * Same two-pass decode as loadIconFromFile, but from the CacheUtil folder of the skin; a
     * failure yields a transparent drawable so the cell stays empty.
     */
    private Drawable loadIconFromTheme(String folderName, String iconName) {
        try {
            File file = CacheUtil.getFile(activity, folderName, iconName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            FileInputStream boundsIn = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsIn, null, options);
            boundsIn.close();
            options.inSampleSize = calculateInSampleSize(options, bitmapMaxSize, bitmapMaxSize);
            options.inJustDecodeBounds = false;
            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            return new BitmapDrawable(activity.getResources(), bitmap);
        } catch (Exception e) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }

    /**
     * Hands the lottery screen to the hosting activity as an EventManager event; pid, uid and
     * mobile travel in the nested Config bundle.
     */
    private void launchLottery(String pid, String uid, String mobile) {
        Bundle callback = new Bundle();
        callback.putString("FunctionType", "EventManager");
        callback.putString("FunctionEvent", "LotteryWebview");
        Bundle config = new Bundle();
        config.putString("pid", pid);
        config.putString("uid", uid);
        config.putString("mobile", mobile);
        callback.putBundle("Config", config);
        function.doFunctionEvent(callback);
    }

    /**
     * Inflates the guide layout and shows the guide pages from TradeImpl.other over it; taps on
     * the guide do nothing here. onCreate calls it only while the preference flag is still true.
     */
    private void showActiveMessageGuide() {
        View guideView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(LayoutRes.guide_view, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        PopupDialogs.showGuideViewList(activity, TradeImpl.other.getActiveMessageGuideViewList(activity), guideView, listener, false);
    }

    /**
     * Receives work from the radio callbacks: 0 shows the text in msg.obj as an alert, 1 asks the
     * activity to start the radio through doRadioService(2), 2 restores the radio button after a
     * failed settings fetch. It is bound to the looper of the thread that creates the fragment.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                String message = (String) msg.obj;
                DialogBuilder.createAlertDialog(activity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false).show();
            } else if (what == 1) {
                // Activities that do not implement IRadioInterface are skipped silently.
                if (activity instanceof IRadioInterface) {
                    ((IRadioInterface) activity).doRadioService(2);
                }
            } else if (what == 2) {
                radioButton.setVisibility(View.VISIBLE);
                radioProgress.setVisibility(View.GONE);
                radioButton.invalidate();
                radioButton.setBackgroundResource(DrawableIds.bk_navibar_radio_d3x);
                radioButton.invalidate();
            }
            // Returning false lets Handler.handleMessage run afterwards as well.
            return false;
        }
    });

    /**
     * Number of visible ads; 0 when adItems is null.
     */
    public int getAdCount() {
        if (adItems != null) {
            return adItems.size();
        }
        return 0;
    }

    /**
     * Attached only to the HTML-ad pager, so adWebViews is normally set; any exception, including
     * one from a null array, is caught and logged.
     */
    private ViewPager.OnPageChangeListener adPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            try {
                // Maps a virtual page to an ad: with 3 ads, page 1502 is ad 1502 % 3 = 2.
                int posInCount = position % adWebViews.length;
                if (posInCount < adWebViews.length) {
                    if (adWebViews[posInCount] != null) {
                        adWebViews[posInCount].onAdShown();
                        if (adTitleLoaded[posInCount]) {
                            if (!adTitleUrls[posInCount].equals(adWebViews[posInCount].getUrl())) {
                                adWebViews[posInCount].loadUrl(adTitleUrls[posInCount]);
                            }
                        }
                        updateAdDots(posInCount);
                        // Stored globally so the ad callbacks, onKeyDown and the next
                        // createContentView know the current ad.
                        CommonInfo.adsPos = posInCount;
                    }
                } else {
                    adPager.findViewWithTag("Ads" + posInCount);
                    updateAdDots(posInCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // jump back to the middle so the carousel never reaches its ends
            if (positionOffset == 0.0F) {
                // Only once a scroll has settled at offset 0 does landing on page 900 or 2100 jump
                // to 1500 without animation; from the usual start near 1500 that takes 600 swipes
                // either way.
                if (position == 900) {
                    adPager.setCurrentItem(1500, false);
                } else if (position == 2100) {
                    adPager.setCurrentItem(1500, false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Serves the shared page list; many virtual positions map onto the same page view.
     */
    private class AdPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<View> pages;

        public AdPagerAdapter(ArrayList<View> arrayList) {
            pages = arrayList;
        }

        @Override
        public int getCount() {
            // a large count lets several ads loop endlessly
            if (pages != null && pages.size() != 0) {
                // One page gives a count of 1, so a lone ad cannot be swiped; two or more give
                // 3000 virtual pages mapped by modulo.
                return pages.size() == 1 ? 1 : 3000;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Nothing is removed here: pages stay attached until instantiateItem moves them into the next
         * position that uses them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        @SuppressLint("MissingPermission")
        public Object instantiateItem(ViewGroup container, int position) {
            if (pages == null || pages.size() == 0) {
                return new View(activity);
            }
            // With 2 pages, position 1501 maps to page 1; the negative guard keeps the index in
            // range if a negative remainder ever appears.
            int pageIndex = position % pages.size();
            if (pageIndex < 0) {
                pageIndex = pageIndex + pages.size();
            }
            View view = pages.get(pageIndex);
            // A page view serves many positions but can have only one parent, so it is detached
            // from the old one first; adding it while still attached would throw
            // IllegalStateException.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            // With a single page there is no swiping, so the lone ad is marked shown and its title
            // loaded here; with no HTML views, the Google banner is requested unless a load is
            // already running.
            if (getCount() == 1 && pageIndex == 0) {
                if (adWebViews != null && adWebViews.length > 0 && adWebViews[pageIndex] != null) {
                    adWebViews[pageIndex].onAdShown();
                    if (adTitleLoaded[pageIndex]) {
                        if (!adTitleUrls[pageIndex].equals(adWebViews[pageIndex].getUrl()))
                            adWebViews[pageIndex].loadUrl(adTitleUrls[pageIndex]);
                    }
                } else if (googleAdEnabled) {
                    if (googleAdView != null) {
                        if (!googleAdView.isLoading()) {
                            googleAdView.loadAd(adRequest);
                        }
                    }
                }
            }
            return view;
        }
    }

    protected class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        int bottomSpacing;

        public GridSpacingDecoration(int bottomSpacing, int columnCount) {
            // A negative bottomSpacing leaves the field at its default of 0.
            if (bottomSpacing > -1) {
                this.bottomSpacing = bottomSpacing;
            }
        }

        /**
         * In no-skin mode only the bottom gap from the constructor is applied. With Drateto ads on,
         * the item for which g0 returns 0 (the header slot) gets no inset. All other cells get 2
         * px above and below and 4 px on each side.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (useNoSkinSetting) {
                outRect.bottom = bottomSpacing;
                outRect.top = 0;
            } else if (config.getProperty("SHOW_ADS", "Y").equalsIgnoreCase("Y")
                    && AppConfig.AppPreferences.getBoolean(FeatureKeys.Keys.MDS_ENABLE, false)) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                } else {
                    outRect.top = 2;
                    outRect.bottom = 2;
                    outRect.left = 4;
                    outRect.right = 4;
                }
            } else {
                outRect.top = 2;
                outRect.bottom = 2;
                outRect.left = 4;
                outRect.right = 4;
            }
        }
    }

    /**
     * Registered in showRadioButton and unregistered in onDestroyView; mirrors the RadioPlayStatus
     * extra of each broadcast onto the action-bar button and the CommonInfo.radioIsPlaying flag.
     */
    private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                radioPlayStatus = intent.getIntExtra("RadioPlayStatus", -1);
                // When CommonInfo.radioIsOnAir is 0 the status is ignored and the button shows the
                // d3x image.
                if (CommonInfo.radioIsOnAir == 0) {
                    radioButton.setVisibility(View.VISIBLE);
                    radioProgress.setVisibility(View.GONE);
                    radioButton.setBackgroundResource(DrawableIds.bk_navibar_radio_d3x);
                    radioButton.invalidate();
                } else {
                    // 0 shows the p3x image and sets radioIsPlaying to 0; 1 swaps the button for
                    // the spinner and sets 1; 2, 3 and -1 show the n3x image and set 2; other
                    // values only restore button visibility and keep the current image.
                    switch (radioPlayStatus) {
                        case 0:
                            radioButton.setVisibility(View.VISIBLE);
                            radioProgress.setVisibility(View.GONE);
                            radioButton.setBackgroundResource(DrawableIds.bk_navibar_radio_p3x);
                            radioButton.invalidate();
                            CommonInfo.radioIsPlaying = 0;
                            break;
                        case 1:
                            radioButton.setVisibility(View.GONE);
                            radioProgress.setVisibility(View.VISIBLE);
                            radioButton.invalidate();
                            radioProgress.invalidate();
                            CommonInfo.radioIsPlaying = 1;
                            break;
                        case 2:
                            radioButton.setVisibility(View.VISIBLE);
                            radioProgress.setVisibility(View.GONE);
                            radioButton.setBackgroundResource(DrawableIds.bk_navibar_radio_n3x);
                            radioButton.invalidate();
                            CommonInfo.radioIsPlaying = 2;
                            break;
                        case 3:
                        case -1:
                            radioButton.setVisibility(View.VISIBLE);
                            radioProgress.setVisibility(View.GONE);
                            radioButton.setBackgroundResource(DrawableIds.bk_navibar_radio_n3x);
                            radioButton.invalidate();
                            CommonInfo.radioIsPlaying = 2;
                            break;
                        default:
                            radioButton.setVisibility(View.VISIBLE);
                            radioProgress.setVisibility(View.GONE);
                            break;
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and the spinner is hidden.
                e.printStackTrace();
                radioProgress.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Recomputes which published ads are visible now and reports whether that differs from
     * adShown. An ad with no breaks is always visible; otherwise it is visible when now lies
     * strictly inside any break, unless the account's TP product ID differs from
     * CommonInfo.getProdId() and appears in the ad's bpids. On change adItems is rebuilt in
     * publish order. Nothing is computed until ads are ready, and adShown must already exist;
     * adCheckTask checks it for null first.
     */
    public boolean updateAdVisibility() {
        if (AdListManager.debug)
            Log.d("MDS", "getDratetoAdsShowList");
        boolean isChanged = false;
        if (CommonInfo.adIsReady && CommonInfo.adsFullPublishItems != null) {
            // default 廣告不顯示
            boolean[] shown = new boolean[adShown.length];
            // Now comes from StockDetailHelper.getTimestampString applied to NetworkManager's
            // getTimeout() value, parsed as yyyyMMddHHmmss; ad breaks use yyyy-MM-dd HH:mm:ss.
            String initTime = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
            Date initDate = null;
            try {
                initDate = fmt.parse(initTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // shown is sized to adShown, so this loop relies on adsFullPublishItems having the
            // same length as when adShown was allocated in onCreateView.
            if (CommonInfo.adsFullPublishItems.size() > 0) {
                for (int adIndex = 0; adIndex < CommonInfo.adsFullPublishItems.size(); adIndex++) {
                    DratetoAdBreakItem[] breaks = CommonInfo.adsFullPublishItems.get(adIndex).breaks;
                    if (breaks != null && breaks.length != 0) {
                        for (int sectionIndex = 0; sectionIndex < breaks.length; sectionIndex++) {
                            if (breaks[sectionIndex] != null) {
                                String startDateStr = breaks[sectionIndex].startDate;
                                String endDateStr = breaks[sectionIndex].endDate;
                                if (AdListManager.debug) {
                                    Log.d("MDS", adIndex + "-" + sectionIndex + ":breaks:" + breaks[sectionIndex].toString());
                                }
                                SimpleDateFormat fmtAd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    Date startDate = fmtAd.parse(startDateStr);
                                    Date endDate = fmtAd.parse(endDateStr);
                                    // Both bounds are exclusive; the first matching break is
                                    // enough, and an unparsable break is logged and skipped.
                                    if (startDate.getTime() < initDate.getTime() && initDate.getTime() < endDate.getTime()) {
                                        if (AdListManager.debug) {
                                            Log.d("MDS", initTime + " 廣告" + adIndex + "於第" + sectionIndex + "個走期揭露中");
                                        }
                                        shown[adIndex] = true;
                                        break;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The product-ID exclusion runs after the schedule check and can turn a
                        // scheduled ad off, but never on.
                        if (TradeImpl.accInfo.getTPProdID() != null && !TradeImpl.accInfo.getTPProdID().equals(CommonInfo.getProdId())) {
                            String currentPid = TradeImpl.accInfo.getTPProdID();
                            String[] adPids = CommonInfo.adsFullPublishItems.get(adIndex).bpids;
                            if (adPids != null && adPids.length > 0) {
                                for (int pidIndex = 0; pidIndex < adPids.length; pidIndex++) {
                                    if (currentPid.equals(adPids[pidIndex])) {
                                        shown[adIndex] = false;
                                        break;
                                    }
                                }
                            }
                        }

                    } else {
                        // An ad without breaks has no schedule limit.
                        shown[adIndex] = true;
                    }
                }
                // Any single differing flag counts as a change: previous [false, false, false] and
                // new [true, false, true] report true and rebuild adItems as items 0 and 2.
                for (int k = 0; k < adShown.length; k++) {
                    if (adShown[k] != shown[k]) {
                        isChanged = true;
                        break;
                    }
                }
                adShown = shown;
                if (isChanged) {
                    adItems = new ArrayList<>();
                    for (int k = 0; k < adShown.length; k++) {
                        if (adShown[k]) {
                            adItems.add(CommonInfo.adsFullPublishItems.get(k));
                        }
                    }
                }
            }
        }
        // Debug-only log of every flag and of whether anything changed.
        if (AdListManager.debug) {
            String log = "廣告揭露狀態:";
            for (int k = 0; k < adShown.length; k++) {
                log += adShown[k] + " ";
            }
            Log.d("MDS", log);
            if (isChanged) {
                Log.d("MDS", "廣告顯示狀態有異動");
            }
        }
        return isChanged;
    }

    /**
     * Handler on the constructing thread's looper; adCheckTask re-posts itself here.
     */
    Handler repeatHandler = new Handler();
    /**
     * Set by startRepeatingTask so the immediate run only schedules the loop; the first real check
     * happens 30 seconds later.
     */
    boolean skipNextAdCheck = false;
    /**
     * Runs every 30 s while resumed. On a visibility change it flags the header for refresh,
     * rebuilds the ad pages and notifies the adapter, so the header is bound again and gets a new
     * pager.
     */
    Runnable adCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!skipNextAdCheck && adShown != null) {
                boolean isChanged = updateAdVisibility();
                if (isChanged) {
                    adNeedRefresh = true;
                    loadAds();
                    menuAdapter.notifyDataSetChanged();
                }
            }
            skipNextAdCheck = false;
            // Re-posted on every run, checked or skipped; only stopRepeatingTask ends the chain.
            repeatHandler.postDelayed(adCheckTask, 30000L);
        }
    };

    /**
     * Removing any pending run first keeps a single chain alive when onResume repeats; the
     * synchronous run is skipped and only schedules the next one.
     */
    void startRepeatingTask() {
        if (AdListManager.debug) {
            Log.d("MDS", "startRepeatingTask");
        }
        repeatHandler.removeCallbacks(adCheckTask);
        skipNextAdCheck = true;
        adCheckTask.run();
    }

    /**
     * Called from onPause so no check runs while the menu is hidden.
     */
    void stopRepeatingTask() {
        if (AdListManager.debug) {
            Log.d("MDS", "stopRepeatingTask");
        }
        repeatHandler.removeCallbacks(adCheckTask);
    }

    /**
     * Greys every dot and whitens the one at position. Does nothing without a dot row, which
     * exists only for two or more ads, or when position is out of range.
     */
    public void updateAdDots(int position) {
        if (radioBar == null) return;
        if (position >= 0 && position < radioBar.getChildCount()) {
            for (int i = 0; i < radioBar.getChildCount(); i++) {
                radioBar.getChildAt(i).setBackgroundResource(DrawableIds.ic_dot_gray);
            }
            radioBar.getChildAt(position).setBackgroundResource(DrawableIds.ic_dot_white);
        }
    }

    /**
     * Seeds the theme icon cache from the bundled assets. The list in theme.txt is compared with
     * the copy stored under IconList by their themesstamp values as doubles; the copy runs when
     * nothing is stored, when theme.txt's stamp is higher (2.0 against a stored 1.5 copies, equal
     * stamps do not), or when either stamp fails to parse.
     */
    private void downloadThemeIcons() {
        String json = CacheUtil.readText(activity, "theme.txt");
        Gson gson = new Gson();
        MenuTheme server = gson.fromJson(json, MenuTheme.class);
        boolean needUpdate = true;
        byte[] version = CacheUtil.readBytes(activity, "IconList");
        if (version != null) {
            try {
                String localJson = CacheUtil.bytesToString(version);
                MenuTheme local = gson.fromJson(localJson, MenuTheme.class);
                double serverStamp = Double.parseDouble(server.getThemesstamp());

                double localStamp = Double.parseDouble(local.getThemesstamp());
                if (serverStamp > localStamp) {
                    needUpdate = true;
                } else {
                    needUpdate = false;
                }
            } catch (Exception e) {
                needUpdate = true;
            }
        }
        // Writes IconList_Version, then each group's _Version file, then each icon's PNG from
        // assets (path plus .png) as iconid.png next to an iconid_Version file holding its
        // timestamp.
        if (needUpdate) {
            boolean success = true;
            try {
                CacheUtil.writeBytes(activity, "IconList_Version", server.getThemesstamp().getBytes());
                for (GroupsItem group : server.getGroups()) {
                    CacheUtil.writeFile(CacheUtil.getFile(activity, group.getTheme(), group.getTheme() + "_Version"), group.getGroupstamp().getBytes());
                    for (int i = 0; i < group.getIcons().size(); i++) {
                        String path = group.getIcons().get(i).getPath();
                        String timestamp = group.getIcons().get(i).getTimestamp();
                        String iconid = group.getIcons().get(i).getIconid();
                        InputStream in = activity.getAssets().open(path + ".png");
                        int size = in.available();
                        byte[] buffer = new byte[size];
                        in.read(buffer);
                        in.close();
                        CacheUtil.writeFile(CacheUtil.getFile(activity, group.getTheme(), iconid + ".png"), buffer);
                        CacheUtil.writeFile(CacheUtil.getFile(activity, group.getTheme(), iconid + "_Version"), timestamp.getBytes());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            // IconList is written only after every file was copied, so a failed copy is retried on
            // the next view creation. A missing theme.txt leaves server null; the resulting
            // exception lands in the catch and IconList stays unwritten.
            if (success) {
                CacheUtil.writeBytes(activity, "IconList", json.getBytes());
            }
        }
    }

    /**
     * Reads a whole file as text through CacheUtil.bytesToString and returns empty text when
     * reading fails; a caller's Double.parseDouble then throws, and updateThemeIcons' catch ends
     * its scan.
     */
    private String readFileText(File file) {
        String text = "";
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            text = CacheUtil.bytesToString(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Finds theme icons that need downloading. It reads the list from Menu_Themes.txt and needs
     * IconList_Version stored; only when the list's themesstamp is newer does it walk the groups,
     * and in a group whose groupstamp beats its _Version file it collects icons whose timestamp
     * beats theirs. Each such group gets its own ThemeDownloadTask. Example: theme 3 over 2, group
     * 5 over 4, icons 5 and 4 over stored 4 and 4, so only the first icon is fetched.
     */
    private void updateThemeIcons() {
        byte[] menu = CacheUtil.readBytes(activity, "Menu_Themes.txt");
        if (menu == null) {
            return;
        }
        String json = CacheUtil.bytesToString(menu);
        Gson gson = new Gson();
        MenuTheme server = null;
        try {
            server = gson.fromJson(json, MenuTheme.class);
        } catch (Exception e) {
        }
        if (server == null) {
            return;
        }
        double serverStamp = 0;
        double localStamp = 0;
        // Without IconList_Version, which downloadThemeIcons writes, nothing is checked.
        byte[] version = CacheUtil.readBytes(activity, "IconList_Version");
        ArrayList<IconsItem> computeList = new ArrayList<>();
        if (version != null) {
            try {
                String localVersion = CacheUtil.bytesToString(version);
                serverStamp = Double.parseDouble(server.getThemesstamp());
                localStamp = Double.parseDouble(localVersion);
                if (serverStamp > localStamp) {
                    for (int i = 0; i < server.getGroups().size(); i++) {
                        GroupsItem group = server.getGroups().get(i);
                        String groupVersionJson = readFileText(CacheUtil.getFile(activity, group.getTheme(), group.getTheme() + "_Version"));
                        serverStamp = Double.parseDouble(group.getGroupstamp());
                        localStamp = Double.parseDouble(groupVersionJson);
                        // Cleared per group and copied into the task, so each task keeps its own
                        // list while the next group reuses computeList.
                        computeList.clear();
                        if (serverStamp > localStamp) {
                            for (int j = 0; j < group.getIcons().size(); j++) {
                                IconsItem icon = group.getIcons().get(j);
                                String iconVersionJson = readFileText(CacheUtil.getFile(activity, group.getTheme(), icon.getIconid() + "_Version"));
                                serverStamp = Double.parseDouble(icon.getTimestamp());
                                localStamp = Double.parseDouble(iconVersionJson);
                                if (serverStamp > localStamp) {
                                    computeList.add(icon);
                                }
                            }
                            if (computeList.size() > 0) {
                                ArrayList<IconsItem> buffer = new ArrayList<>(computeList);
                                new ThemeDownloadTask(group, buffer).execute();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the ad header only when it is empty or a refresh is pending, so recycling the
     * header does not restart the carousel. Drateto ads are used only when every shown ad has its
     * Title.html. Otherwise, or when they are off, the Google banner may take the slot.
     */
    protected IconAdapter.IconViewHolder bindAdViewHolder(IconAdapter adapter, IconAdapter.IconViewHolder holder, int position) {
        holder.boundPosition = position;
        // stays true unless the Drateto ads are off or not ready, which lets the Google ad take the slot
        boolean dratetoAdsActive = true;
        boolean showDratetoAds = config.getProperty("SHOW_ADS", "Y").equalsIgnoreCase("Y")
                && AppConfig.AppPreferences.getBoolean(FeatureKeys.Keys.MDS_ENABLE, false)
                && CommonInfo.adIsReady
                && CommonInfo.adsCount > 0
                && getAdCount() > 0;
        if (showDratetoAds) {
            if (holder.adsLayout.getChildCount() == 0 || adNeedRefresh) {
                boolean ready = false;
                try {
                    holder.adsLayout.removeAllViews();
                    boolean allLoaded = true;
                    // The scan runs inside try, so a null adTitleLoaded, left when loadAds skipped
                    // or failed, also falls back to the Google path.
                    for (int i = 0; i < adTitleLoaded.length; i++) {
                        if (!adTitleLoaded[i]) {
                            allLoaded = false;
                        }
                    }
                    ready = allLoaded;
                    if (!ready) {
                        dratetoAdsActive = false;
                    }
                } catch (Exception e) {
                    dratetoAdsActive = false;
                    e.printStackTrace();
                }
                if (ready) {
                    try {
                        // A new pager and adapter are built on each rebuild; only this pager gets
                        // adPageListener, which loads titles and moves the dots.
                        adPager = new DratetoViewPager(activity);
                        adPagerAdapter = new AdPagerAdapter(adPages);

                        LinearLayout.LayoutParams adsLp = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(activity), adHeight);
                        adPager.setLayoutParams(adsLp);
                        adPager.addOnPageChangeListener(adPageListener);
                        adPager.setAdapter(adPagerAdapter);
                        // Starting at adsPos + 1500 leaves room to swipe both ways; with one ad
                        // the count is 1 and ViewPager clamps the item to 0.
                        adPager.setCurrentItem(CommonInfo.adsPos + 1500);
                        holder.adsLayout.addView(adPager);
                        int adCount = getAdCount();
                        // Dots appear only for two or more ads; the old row is emptied and
                        // replaced, and the dot for adsPos is whitened.
                        if (adCount > 1) {
                            if (radioBar != null) {
                                radioBar.removeAllViews();
                                radioBar = null;
                            }
                            radioBar = new LinearLayout(activity);
                            radioBar.setOrientation(LinearLayout.HORIZONTAL);
                            radioBar.setGravity(Gravity.CENTER);
                            ViewGroup.LayoutParams barLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 12));
                            radioBar.setLayoutParams(barLp);
                            for (int i = 0; i < adCount; i++) {
                                View view = new ImageView(activity);
                                view.setBackgroundResource(DrawableIds.ic_dot_gray);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 8), DisplayUtil.dpToPx(activity, 8));
                                lp.leftMargin = DisplayUtil.dpToPx(activity, 2);
                                lp.rightMargin = DisplayUtil.dpToPx(activity, 2);
                                lp.topMargin = DisplayUtil.dpToPx(activity, 2);
                                radioBar.addView(view, lp);
                            }
                            updateAdDots(CommonInfo.adsPos);
                            holder.adsLayout.addView(radioBar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared even when the titles were not ready, so the fallback below rebuilds only
                // when the HTML ads are inactive, the Google banner is on and the layout is empty.
                adNeedRefresh = false;
            }
        } else {
            dratetoAdsActive = false;
        }
        // && binds tighter than ||, so this reads as (Drateto ads inactive && Google enabled &&
        // empty layout) || adNeedRefresh. A pending refresh alone rebuilds the pager here from
        // adPages.
        if (!dratetoAdsActive && googleAdEnabled && holder.adsLayout.getChildCount() == 0
                || adNeedRefresh) {
            // Builds a plain pager over adPages, normally the single Google banner page, with no
            // page listener and no dots.
            holder.adsLayout.removeAllViews();
            adPager = new DratetoViewPager(activity);
            adPagerAdapter = new AdPagerAdapter(adPages);
            LinearLayout.LayoutParams adsLp = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(activity), adHeight);
            adPager.setLayoutParams(adsLp);
            adPager.setAdapter(adPagerAdapter);
            holder.adsLayout.addView(adPager);
            adNeedRefresh = false;
        }
        return holder;
    }

    /**
     * Binds one icon cell: optional layered background, the skin icon, cell and text colors, the
     * title, the new badge and the cell sizes. Blank filler cells past the menu arrays get
     * transparent images and empty text.
     */
    protected void bindIconViewHolder(IconAdapter adapter, IconAdapter.IconViewHolder holder, int position) {
        Drawable[] iconArray = adapter.iconCache;
        String[] iconNames = adapter.names;
        String[] themeBackgrounds = adapter.codes;
        // Removes the header offset: position 4 with a header is icon 3.
        int iconPosition = adapter.adjustPosition(position);
        holder.iconView.setPadding(iconPadding, iconPadding, iconPadding, 0);
        // With Layered_MENU_Icon, an image named by MENU_Background plus .png is decoded from
        // private files and set behind the icon; a failed decode shows black.
        if (layeredIcons) {
            Drawable bg;
            if (iconArray == null) {
                iconArray = new Drawable[menuBackgrounds.length];
            }
            // Filler cells beyond menuBackgrounds get a transparent background.
            if (iconPosition >= menuBackgrounds.length) {
                bg = new ColorDrawable(Color.TRANSPARENT);
            } else if ((bg = iconArray[iconPosition]) == null) {
                bg = new WeakReference<>(loadIconFromFile(menuBackgrounds[iconPosition] + ".png")).get();
                iconArray[iconPosition] = bg;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.iconView.setBackground(bg);
            } else {
                holder.iconView.setBackgroundDrawable(bg);
            }
        }
        // Icons are decoded once per position and kept in iconDrawables until onDestroyView.
        ensureIconArray();
        Drawable bm = iconDrawables[iconPosition];
        if (bm == null) {
            bm = loadIconDrawable(iconPosition);
            iconDrawables[iconPosition] = bm;
        }
        // The cell background depends on the skin and on the menu code; filler cells pass empty
        // text, so they get the skin's base color.
        applyIconBackground(holder, bm, iconPosition < themeBackgrounds.length ? themeBackgrounds[iconPosition] : "");
        // Has_MENU_Color lists one color string per icon, comma separated, parsed with
        // Color.parseColor; icons past the list keep the color the recycled view already had.
        if (hasMenuColor) {
            String addColor = CommonUtility.getConfigProperties(getContext()).getProperty("Has_MENU_Color");
            String[] colors = addColor.split(",");
            if (iconPosition < colors.length) {
                holder.titleView.setTextColor(Color.parseColor(colors[iconPosition]));
            }
        } else {
            // Default title color, replaced for skins 1 and 3.
            int color = -855310;
            switch (skinType) {
                case 1:
                    color = -5308416;
                    break;
                case 3:
                    color = -16761214;
                    break;
                default:
                    break;
            }
            holder.titleView.setTextColor(color);
        }
        holder.titleView.setGravity(Gravity.CENTER);
        holder.titleView.setTextSize(iconSizeBase);
        holder.titleView.setTextMargin(0);
        if (iconPosition < iconNames.length) {
            holder.titleView.setText(iconNames[iconPosition]);
            holder.titleView.setContentDescription(iconNames[iconPosition]);
        } else {
            holder.titleView.setText("");
            holder.titleView.setContentDescription("");
        }
        // The badge is hidden first because holders are recycled. Each flag shows it for one menu
        // code; NewsChannel_icon defaults to off and the other three to on.
        holder.newIconView.setVisibility(View.GONE);
        PreferenceStore store = new PreferenceStore(activity);
        store.load();
        if (store.getBoolean("NewsChannel_icon", false)) {
            if (iconPosition < menuCodes.length) {
                if (menuCodes[iconPosition].equals("MENU_I7")) {
                    holder.newIconView.setImageResource(DrawableIds.menu_icon_new);
                    holder.newIconView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (store.getBoolean("OnlineOpen_icon", true)) {
            if (iconPosition < menuCodes.length) {
                if (menuCodes[iconPosition].equals("MENU_ONLINE_OPEN")) {
                    holder.newIconView.setImageResource(DrawableIds.menu_icon_new);
                    holder.newIconView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (store.getBoolean("I11_icon", true)) {
            if (iconPosition < menuCodes.length) {
                if (menuCodes[iconPosition].equals("MENU_MTK_I11")) {
                    holder.newIconView.setImageResource(DrawableIds.menu_icon_new);
                    holder.newIconView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (store.getBoolean("MultipleBroker_icon", true)) {
            if (iconPosition < menuCodes.length) {
                if (menuCodes[iconPosition].equals("MENU_MTK_GOTRADE")) {
                    holder.newIconView.setImageResource(DrawableIds.menu_icon_new);
                    holder.newIconView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Title area iconWidth × iconHeight and a square icon area because iconPadding is 0:
        // iconWidth 216 gives 216 × 72 and 216 × 216.
        ViewGroup.LayoutParams lp = holder.titleView.getLayoutParams();
        lp.width = iconWidth;
        lp.height = iconHeight;
        ViewGroup.LayoutParams iconLp = holder.iconLayout.getLayoutParams();
        iconLp.width = iconWidth;
        iconLp.height = iconLp.width - iconPadding;
        holder.iconLayout.setLayoutParams(iconLp);
        holder.boundPosition = position;
        holder.iconView.invalidate();
        holder.titleView.invalidate();
    }

    /**
     * Fetches one group's changed icons in the background and advances the group's _Version file
     * only after all of them succeeded; a failed icon leaves the version as it was, so
     * updateThemeIcons lists the group again next time.
     */
    private class ThemeDownloadTask extends AsyncTask<Void, Void, Void> {
        private int pendingCount;
        private GroupsItem group;
        private ArrayList<IconsItem> icons;

        public ThemeDownloadTask(GroupsItem groupsItem, ArrayList<IconsItem> iconsItems) {
            group = groupsItem;
            icons = iconsItems;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Counts down one per successful icon: with 3 icons, three successes go 2, 1, 0, and
            // the last one writes the version.
            pendingCount = icons.size();
            HttpApi.downloadIcons(activity, group, icons, new HttpApi.HttpCallback() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                    pendingCount--;
                    saveGroupVersion();
                }

                @Override
                public void exception(HttpResult httpResult) {
                }
            });
            return null;
        }

        private void saveGroupVersion() {
            if (pendingCount == 0) {
                CacheUtil.writeFile(CacheUtil.getFile(activity, group.getTheme(), group.getTheme() + "_Version"), group.getGroupstamp().getBytes());
            }
        }

    }

    /**
     * Hook called after every bind, header or icon; does nothing here.
     */
    protected void onIconBound(IconAdapter adapter, IconAdapter.IconViewHolder holder, int position) {
    }

    /**
     * Hook deciding whether adapter position 0 is the ad header. An override should return a
     * constant, because the adapter copies it once in its constructor while adjustPosition calls
     * it on every bind.
     */
    protected boolean hasAdHeader() {
        return true;
    }

    /**
     * Hook that can veto a bind; when it returns true the holder keeps its previous content and
     * onIconBound is not called.
     */
    protected boolean shouldSkipBind(IconAdapter adapter, IconAdapter.IconViewHolder holder, int position) {
        return false;
    }

    /**
     * Sizes the cache to menuCodes.length plus columnCount minus the remainder: 10 codes in 3
     * columns give 12 slots, and 9 codes also give 12, a whole extra row.
     */
    protected void ensureIconArray() {
        if (iconDrawables == null) {
            iconDrawables = new Drawable[menuCodes.length + columnCount - (menuCodes.length % columnCount)];
        }
    }

    protected GridSpacingDecoration createItemDecoration() {
        return new GridSpacingDecoration(itemBottomSpacing, columnCount);
    }

    /**
     * Picks the skin folder (0 original, 1 rich, 2 clear, 3 simple, others original) and decodes
     * the menu code plus .png from it; filler positions get a transparent drawable. Skin 2 and
     * code A read clear/A.png.
     */
    protected Drawable loadIconDrawable(int position) {
        String skinSub;
        switch (skinType) {
            case 0:
                skinSub = "original";
                break;
            case 1:
                skinSub = "rich";
                break;
            case 2:
                skinSub = "clear";
                break;
            case 3:
                skinSub = "simple";
                break;
            default:
                skinSub = "original";
                break;
        }
        return position < menuCodes.length
                ? new WeakReference<>(loadIconFromTheme(skinSub, menuCodes[position] + ".png")).get()
                : new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Both view types use the same menuitem layout; IconViewHolder shows either its ad part or its
     * icon part.
     */
    protected View createItemView(ViewGroup v, int viewType) {
        View view = activity.getLayoutInflater().inflate(LayoutRes.menuitem, v, false);
        return view;
    }

    /**
     * Builds the screen: advances the carousel's start ad, then the icon grid with its span rules
     * and spacing, the background, an optional marquee strip below, and the trade menu cache.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout parent = new LinearLayout(activity);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(containerLp);
        rootLayout = parent;
        boolean showDratetoAds = config.getProperty("SHOW_ADS", "Y").equalsIgnoreCase("Y")
                && AppConfig.AppPreferences.getBoolean(FeatureKeys.Keys.MDS_ENABLE, false)
                && CommonInfo.adIsReady;
        if (showDratetoAds) {
            try {
                // With no visible ads count is 1, so adsPos ends at 0.
                int count = getAdCount() == 0 ? 1 : getAdCount();
                if (count > 0) {
                    if (CommonInfo.adsPos == -2) {
                        CommonInfo.adsPos = (int) (Math.random() * count);
                    }
                    activity.getFilesDir().getPath();
                    // adsPos -2 gets a random start; every view creation then moves to the next
                    // ad, wrapping: with 3 ads, adsPos 2 becomes 0.
                    CommonInfo.adsPos = (CommonInfo.adsPos + 1) % count;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        MarqueeHelper marquee;
        menuRecyclerView = new RecyclerView(activity);
        menuRecyclerView.setContentDescription("GridSquare");
        menuAdapter = new IconAdapter();
        menuAdapter.setData(menuCodes, menuBackgrounds, menuNames);
        menuRecyclerView.setAdapter(menuAdapter);
        gridLayoutManager = new CustomGridLayoutManager(activity, columnCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header cell uses the span from getSpanCount(). Every icon takes one cell.
                if (menuAdapter.getViewKind(position) == 0) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        menuRecyclerView.setLayoutManager(gridLayoutManager);
        menuRecyclerView.addItemDecoration(createItemDecoration());
        parent.addView(menuRecyclerView);
        applyBackground(parent);
        // The strip is added below the grid; computeLayoutSizes already took 45 dp from gridHeight
        // for it.
        if (config.containsKey("USE_MARQUEE")) {
            if (config.getProperty("USE_MARQUEE").equals("Y")) {
                marquee = new MarqueeHelper(activity);
                if (marquee.enabled) {
                    parent.addView(marquee.getView());
                }
            }
        }
        // Runs the trade menu cache when the account has a TP product ID, the product ID is not
        // the excluded one and productType is not 100003.
        if (!(TradeImpl.accInfo.getTPProdID() == null || CommonInfo.getProdId().equals("MTK"))) {
            boolean isBottomVersion = CommonInfo.productType == 100003;
            if (!isBottomVersion) {
                TradeImpl.other.doMenuCache(activity);
            }
        }
        return parent;
    }


    /**
     * Opens the function saved as the app's start page, once per process, since isAppExcuteDefult
     * is cleared first. The saved code is keyed by prodID and uniqueID; for codes with tabs, the
     * saved sub-code is matched case-insensitively against that screen's comma list and the index
     * written to the screen's tab preference, so the opened screen starts on it. Sub-code B
     * against the list A,B,C writes 1; no match writes nothing.
     */
    protected void handleFirstRunExecute() {
        int selectIndex = 0;
        if (true == CommonInfo.isAppExcuteDefult) {
            CommonInfo.isAppExcuteDefult = false;
            PreferenceStore pre = new PreferenceStore(activity);
            pre.load();
            // 單功能開啟
            String typeValue = pre.getString("APP_EXCUTE_CODE_"
                    + CommonInfo.prodID + "_" + CommonInfo.uniqueID, "");
            String subType_key = "APP_EXCUTE_SUB_CODE"
                    + "_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID;
            String subTypeValue = null;
            // An empty code or MAIN means stay on the menu; the else branch returns without
            // opening anything.
            if (null != typeValue && !typeValue.isEmpty() && !typeValue.equals("MAIN")) {
                if (typeValue.equals("MENU_I2")
                        || typeValue.equals("C_MENU_5")) {
                    subTypeValue = pre.getString(subType_key, null);
                    if (null != subTypeValue) {
                        // MENU_I2, C_MENU_5 and C_MENU_3 all match against the first list from
                        // getOpenMarketCodes and share one preference key.
                        String[] companySubCodes = StockDetailHelper.getOpenMarketCodes(activity)[0].split(",");
                        for (; selectIndex < companySubCodes.length; selectIndex++) {
                            if (companySubCodes[selectIndex].equalsIgnoreCase(subTypeValue)) {
                                pre.putInt("TypeQuoteThreeMarketClickPosition", selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equals("C_MENU_3")) {
                    subTypeValue = pre.getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] companySubCodes = StockDetailHelper.getOpenMarketCodes(activity)[0].split(",");
                        for (; selectIndex < companySubCodes.length; selectIndex++) {
                            if (companySubCodes[selectIndex].equalsIgnoreCase(subTypeValue)) {
                                pre.putInt("TypeQuoteThreeMarketClickPosition", selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equals("MENU_I3")) {
                    subTypeValue = pre.getString(subType_key, null);
                    // MENU_I3 stores a group ID instead of a tab index, defaulting to 1 when no
                    // sub-code was saved.
                    if (null == subTypeValue) {
                        PreferenceUtil.putString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, "1");
                    } else {
                        PreferenceUtil.putString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, subTypeValue);
                    }
                } else if (typeValue.equalsIgnoreCase("MENU_I6")) {
                    subTypeValue = pre.getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] international = CommonUtility.getConfigProperties(activity).getProperty("INTERNATIONAL_Code").split(",");
                        for (; selectIndex < international.length; selectIndex++) {
                            if (international[selectIndex].equalsIgnoreCase(subTypeValue)) {
                                pre.putInt("INTERNATION_TAB_INDEX", selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("MENU_I9")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "AFTER_HOUR_DATA_MENU_CODE").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        "AFTER_MARKET_INFO_TAB_INDEX",
                                        selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("MENU_I18")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "MENU_I18_Code2").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        "STOCK_OPTION_TAB_INDEX",
                                        selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("MENU_I22")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "MENU_I22_Code").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        "FINANCE_TOOL_TAB_INDEX",
                                        selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("MENU_I25")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "SMART_ITEM_CODE").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        "SMART_CHOOSE_STOCK_TAB_INDEX",
                                        selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("MENU_I15")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "MENU_I15_Code").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        "DECISION_TAB_INDEX",
                                        selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("MENU_I30")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "Mail_Center_Code").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        "PERSONAL_MESSAGE_TAB_INDEX",
                                        selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("C_MENU_4")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "MESSAGE_Code").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        SharePreferenceKey.NEWS_FRAME_V3_MESSAGE_TAB_RECORD,
                                        selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("C_MENU_2")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "CHARATERISTIC_Code").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        SharePreferenceKey.NEWS_FRAME_V3_CN_TAB_RECORD,
                                        selectIndex);
                                break;
                            }
                        }
                    }
                } else if (typeValue.equalsIgnoreCase("MENU_I7")) {
                    subTypeValue = pre
                            .getString(subType_key, null);
                    if (null != subTypeValue) {
                        String[] INFO_Code2 = CommonUtility.getConfigProperties(
                                activity).getProperty(
                                "NEWS_Code").split(",");
                        for (; selectIndex < INFO_Code2.length; selectIndex++) {
                            if (INFO_Code2[selectIndex]
                                    .equalsIgnoreCase(subTypeValue)) {
                                pre.putInt(
                                        SharePreferenceKey.NEWS_FRAME_V3_TW_TAB_RECORD,
                                        selectIndex);
                                break;
                            }
                        }
                    }
                }
            } else {
                return;
            }
            ((AppCompatActivity) activity).getSupportActionBar().show();
            // Opens the saved function as if its icon had been tapped.
            MenuActions.openFunction(activity, typeValue, "", this.function, null);
        }
    }

    /**
     * Turns the support action bar into a custom-view bar. computeLayoutSizes runs here first
     * because setupHeader uses actionBarHeight and the grid built later uses columnCount and the
     * icon sizes. The bottom menu is set up but disabled, and the radio variant of the layout is
     * used when RADIO_ENABLE is on.
     */
    protected androidx.appcompat.app.ActionBar setupActionBar(LayoutInflater inflater, ViewGroup container) {
        androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(null);
        actionBar.setDisplayShowTitleEnabled(false);
        computeLayoutSizes();
        function.setBottomMenu();
        function.setBottomMenuEnable(false);
        if (AppConfig.AppPreferences.getBoolean(FeatureKeys.Keys.RADIO_ENABLE, false)) {
            actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple_radio, container, false);
        } else {
            actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        }
        setupHeader(actionBarView);
        actionBar.setCustomView(actionBarView);
        return actionBar;
    }

    /**
     * Derives all layout sizes from the screen. Phones get 3 columns with 10% side padding and
     * icons 20% of the width; devices whose is_pad resource is true, and phones with a
     * height/width ratio under 1.2 at density 3.0, get 4 columns at 8% and 15%.
     */
    protected void computeLayoutSizes() {
        int screenWidthPx = DisplayUtil.getScreenWidth(activity);
        DisplayUtil.getScreenHeight(activity);
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Screen height minus the top of the visible frame.
        contentHeight = DisplayUtil.getScreenHeight(activity) - r.top;
        actionBarHeight = (int) activity.getResources().getDimension(DimenRes.actionbar_height);
        bitmapMaxSize = (int) (actionBarHeight * 1.6);
        gridHeight = contentHeight - actionBarHeight;
        if (config.containsKey("USE_MARQUEE")) {
            if (config.getProperty("USE_MARQUEE").equals("Y")) {
                gridHeight = (int) (gridHeight - DisplayUtil.dpToPx(activity, 45));
            }
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float ratio = (float) displayMetrics.heightPixels / displayMetrics.widthPixels;
        if (!activity.getResources().getBoolean(ResourceConstants.is_pad)
                && (!(ratio < 1.2F) || displayMetrics.density != 3.0F)) {
            gridPadding = (int) (0.1 * screenWidthPx);
            iconWidth = (int) (screenWidthPx * 0.2);
            columnCount = 3;
        } else {
            gridPadding = (int) (0.08 * screenWidthPx);
            iconWidth = (int) (screenWidthPx * 0.15);
            columnCount = 4;
        }
        // For a 1080 px phone: iconWidth 216, iconHeight 72, iconSizeBase 54, and a row height of
        // 216 - 0 + (int)(54 × 1.33) = 216 + 71 = 287 handed to computeRowLayout.
        iconHeight = iconWidth / 3;
        iconPadding = 0;
        iconSizeBase = iconWidth / 4;
        iconMargin = iconWidth - iconPadding + (int) (iconSizeBase * 1.33f);
        computeRowLayout(iconMargin, gridHeight);
    }

    /**
     * Dresses the custom bar in order: background, title, radio button or a hidden left slot, the
     * optional lottery icon, and the exit button.
     */
    protected void setupHeader(View headerView) {
        applyHeaderBackground(DrawableIds.header_2px);
        setupTitle(ViewIds.actionbar_title);
        if (AppConfig.AppPreferences.getBoolean(FeatureKeys.Keys.RADIO_ENABLE, false)) {
            showRadioButton(ViewIds.actionbar_radio);
        } else {
            hideRadioButton(ViewIds.actionbar_left);
        }
        ImageView imgLottery = headerView.findViewById(ViewIds.actionbar_img_lottery);
        if (imgLottery != null) {
            // With LOTTERY_ENABLE set to Y the icon plays an animated GIF through Glide at 44 × 30
            // dp; otherwise it is hidden.
            if (CommonUtility.getConfigProperties(activity).getProperty("LOTTERY_ENABLE", "").equals("Y")) {
                Glide.with(activity)
                        .asGif()
                        .load(Integer.valueOf(DrawableIds.lottery_icon_gif))
                        .into(imgLottery);
                imgLottery.setVisibility(View.VISIBLE);
                int imgWidth = DisplayUtil.dpToPx(activity, 44);
                int imgHeight = DisplayUtil.dpToPx(activity, 30);
                // The height is capped at 4/5 of the bar: with a 150 px bar the cap is 120, so 30
                // dp at density 3 (90 px) is kept.
                if (imgHeight > (actionBarHeight * 4 / 5)) imgHeight = actionBarHeight * 4 / 5;
                imgLottery.getLayoutParams().width = imgWidth;
                imgLottery.getLayoutParams().height = imgHeight;
                ((RelativeLayout.LayoutParams) imgLottery.getLayoutParams()).setMargins(DisplayUtil.dpToPx(activity, 8), 0, 0, 0);

                imgLottery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three paths: product type 100005 with several lottery users posts their
                        // IDs through LotteryApi and lets the user pick from the reply; with one
                        // user it uses the account's own IDs; other product types send empty pid
                        // and uid.
                        if (CommonInfo.productType == 100005) {
                            if (TradeImpl.account.getLotteryUserSize() > 1) {
                                String[] uids = TradeImpl.account.getLotteryUsersID();
                                LotteryApi.postInfo(TradeImpl.accInfo.getTPProdID(), uids, new okhttp3.Callback() {
                                    @Override
                                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                                        // A 200 reply is parsed into user IDs and the picker is
                                        // shown through runOnUiThread, since this callback runs on
                                        // the HTTP client's thread.
                                        if (response.code() == 200) {
                                            final String[] users = LotteryApi.parseUserIds(response.body().string());
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TradeImpl.account.showLotteryUserList(users, new ITradeAccount.LotteryUserInfoInterface() {
                                                        @Override
                                                        public void itemClick(String data) {
                                                            launchLottery(TradeImpl.accInfo.getTPProdID(), data, AccountState.getPhone());
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            // Any other status closes the response and toasts the
                                            // error text with the status code appended.
                                            response.close();
                                            ToastUtil.show(activity,
                                                    CommonUtility.loadMessageProperties(activity).getProperty("GET_DATA_ERROR",
                                                            "取得資料有誤,請再嘗試一次。") + response.code());
                                        }
                                    }

                                    @Override
                                    public void onFailure(okhttp3.Call call, IOException e) {
                                        ToastUtil.show(activity,
                                                CommonUtility.loadMessageProperties(activity).getProperty("GET_DATA_ERROR",
                                                        "取得資料有誤,請再嘗試一次。"));
                                    }
                                });
                            } else {
                                launchLottery(TradeImpl.accInfo.getTPProdID(), TradeImpl.accInfo.getTPUniqueID(), AccountState.getPhone());
                            }
                        } else {
                            launchLottery("", "", AccountState.getPhone());
                        }
                    }
                });
            } else {
                imgLottery.setVisibility(View.GONE);
            }
        }
        setupExitButton(ViewIds.actionbar_right);
    }

    /**
     * Four listed product IDs load background.png from private files, black if it is missing.
     * Otherwise no-skin mode uses the trade background or black, and skins 1 to 3 use fixed
     * colors, with black for skin 0 and any other value.
     */
    protected void applyBackground(View view) {
        int sdk = Build.VERSION.SDK_INT;

        boolean hasCustomBackground = CommonInfo.prodID.equals("FEA")
                || CommonInfo.prodID.equals("FET")
                || CommonInfo.prodID.equals("FE1")
                || CommonInfo.prodID.equals("CHT");
        if (hasCustomBackground) {
            try {
                InputStream bgIn = activity.openFileInput("background.png");
                Drawable bgDrawable = Drawable.createFromStream(bgIn, "background.png");
                try {
                    bgIn.close();
                } catch (IOException e) {
                }
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackgroundDrawable(bgDrawable);
                } else {
                    view.setBackground(bgDrawable);
                }
            } catch (FileNotFoundException ex) {
                view.setBackgroundColor(Color.BLACK);
            }
        } else {
            if (useNoSkinSetting) {
                Drawable tradeBackground = TradeImpl.other.getBackgroundDrawable(activity, null);
                if (tradeBackground != null) {
                    if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(tradeBackground);
                    } else {
                        view.setBackgroundDrawable(tradeBackground);
                    }
                } else {
                    view.setBackgroundColor(Color.BLACK);
                }
            } else {
                int backgroundColor = Color.BLACK;
                switch (skinType) {
                    case 1:
                        backgroundColor = -1984328;
                        break;
                    case 2:
                        backgroundColor = -16768973;
                        break;
                    case 3:
                        backgroundColor = -10054736;
                        break;
                    default:
                        break;
                }
                view.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * Three product IDs get a fixed red bar, one fewer than applyBackground lists; otherwise the
     * skin color from StockDetailHelper, or resId in no-skin mode.
     */
    protected void applyHeaderBackground(int resId) {
        boolean hasCustomBackground = CommonInfo.prodID.equals("FEA")
                || CommonInfo.prodID.equals("FET")
                || CommonInfo.prodID.equals("FE1");
        if (hasCustomBackground) {
            actionBarView.setBackgroundColor(Color.argb(255, 192, 0, 0));
        } else {
            if (!useNoSkinSetting) {
                int backgroundColorResource = StockDetailHelper.setActionbarColorTheme(skinType);
                actionBarView.setBackgroundColor(backgroundColorResource);
            } else {
                actionBarView.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Sets the icon and colors the whole cell: each skin 0 to 3 has a base color and a second
     * color for the three special menu codes; other skins use black.
     */
    protected void applyIconBackground(IconAdapter.IconViewHolder holder, Drawable icon, String type) {
        holder.iconView.setImageDrawable(icon);
        int bg;
        switch (skinType) {
            case 0: {
                bg = 0;
                switch (type) {
                    case "MENU_ONLINE_OPEN":
                    case "MENU_MTK_GOTRADE":
                    case "MENU_MTK_I11":
                        bg = -13421773;
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: {
                bg = -1184275;
                switch (type) {
                    case "MENU_ONLINE_OPEN":
                    case "MENU_MTK_GOTRADE":
                    case "MENU_MTK_I11":
                        bg = -7197;
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                bg = -16762274;
                switch (type) {
                    case "MENU_ONLINE_OPEN":
                    case "MENU_MTK_GOTRADE":
                    case "MENU_MTK_I11":
                        bg = -16757894;
                        break;
                    default:
                        break;
                }
                break;
            }
            case 3: {
                bg = -1184275;
                switch (type) {
                    case "MENU_ONLINE_OPEN":
                    case "MENU_MTK_GOTRADE":
                    case "MENU_MTK_I11":
                        bg = -5650971;
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                bg = Color.BLACK;
                break;
        }
        holder.itemRoot.setBackgroundColor(bg);
    }

    /**
     * INVISIBLE rather than GONE, so the slot still takes its space in the bar.
     */
    protected void hideRadioButton(int id) {
        View radioView = actionBarView.findViewById(id);
        radioView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up the radio button, its spinner and the status receiver, starts the radio service and
     * shows a one-time guide. The receiver registered here is unregistered in onDestroyView.
     */
    protected void showRadioButton(int id) {
        View radioView = actionBarView.findViewById(id);
        radioView.setVisibility(View.VISIBLE);
        radioButton = actionBarView.findViewById(id);
        radioButton.setVisibility(View.VISIBLE);
        radioButton.setBackgroundResource(DrawableIds.bk_navibar_radio_n3x);
        radioButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Button at 75% and spinner at 50% of the bar height, both vertically centered with half a
        // bar height of left margin: a 150 px bar gives 112 px and 75 px with a 75 px margin.
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams((int) (actionBarHeight * 0.75),
                (int) (actionBarHeight * 0.75));
        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_VERTICAL, -1);
        ((RelativeLayout.LayoutParams) lp).setMargins(actionBarHeight / 2, 0, 0, 0);
        radioButton.setLayoutParams(((RelativeLayout.LayoutParams) lp));

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorUtility util;
                // Status 0 calls doRadioService(3) and logs play(0, 0); otherwise the spinner
                // replaces the button while the settings are fetched, and a non-empty URL leads to
                // doRadioService(2) through message 1, anything else to message 2.
                if (radioPlayStatus == 0) {
                    if (activity instanceof IRadioInterface) {
                        ((IRadioInterface) activity).doRadioService(3);
                    }
                    util = BehaviorUtility.getInstance();
                    util.sendRadioPlay(0, 0);
                } else {
                    radioButton.setVisibility(View.GONE);
                    radioProgress.setVisibility(View.VISIBLE);
                    radioButton.invalidate();

                    RadioManager.getInstance().fetchSettings(new RadioCallback() {
                        @Override
                        public void onSettingsResult(String radioURL, boolean success) {
                            if (success && radioURL != null && radioURL.length() != 0) {
                                messageHandler.sendMessage(messageHandler.obtainMessage(1, null));
                            } else {
                                messageHandler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void onDescriptionResult(String str) {

                        }
                    });
                    util = BehaviorUtility.getInstance();
                    util.sendRadioPlay(1, 0);
                }
            }
        });
        radioButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press fetches the radio description and shows it, or a fixed error text
                // when it is empty, as an alert through message 0.
                RadioManager.getInstance().fetchDescription(new RadioCallback() {
                    @Override
                    public void onSettingsResult(String radioURL, boolean success) {
                    }

                    @Override
                    public void onDescriptionResult(String str) {
                        if (str != null && str.length() > 0) {
                            Message msg = messageHandler.obtainMessage(0, str);
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = messageHandler.obtainMessage(0, "取得廣播說明異常(-3)");
                            messageHandler.sendMessage(msg);
                        }
                    }
                });
                return true;
            }
        });

        radioProgress = actionBarView.findViewById(ViewIds.loading_spinner);
        ViewGroup.LayoutParams lp2 = new RelativeLayout.LayoutParams((int) (actionBarHeight * 0.5),
                (int) (actionBarHeight * 0.5));
        ((RelativeLayout.LayoutParams) lp2).addRule(RelativeLayout.CENTER_VERTICAL, -1);
        ((RelativeLayout.LayoutParams) lp2).setMargins(actionBarHeight / 2, 0, 0, 0);
        radioProgress.setLayoutParams(((RelativeLayout.LayoutParams) lp2));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mtk.radio.RECEIVER");
        activity.registerReceiver(radioStatusReceiver, intentFilter);

        // The activity gets doRadioService(0) before the one-time guide and doRadioService(1)
        // after it.
        if (activity instanceof IRadioInterface) {
            ((IRadioInterface) activity).doRadioService(0);
        }
        final PreferenceStore pre = new PreferenceStore(activity);
        pre.load();
        boolean isFirstForV134 = pre.getBoolean(
                SharePreferenceKey.NEW_FUNCTION_V134_MENU_GUIDE_VIEW,
                true);
        // The two guide images show once, on API 17 and later; the flag is cleared right after.
        if (isFirstForV134 && PhoneInfo.sdkVersionCode >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int[] imageIds = new int[2];
            imageIds[0] = DrawableIds.guide_largeorder;
            imageIds[1] = DrawableIds.guide_etf;
            PopupDialogs.showGuideImages(activity, imageIds, false);
            pre.putBoolean(
                    SharePreferenceKey.NEW_FUNCTION_V134_MENU_GUIDE_VIEW,
                    false);
        }

        if (activity instanceof IRadioInterface) {
            ((IRadioInterface) activity).doRadioService(1);
        }
    }

    /**
     * Shows the selected broker's name for product type 100005 when one is chosen, otherwise the
     * app name.
     */
    protected void setupTitle(int id) {
        DratetoTextView titleView = actionBarView.findViewById(id);
        BrokerList mySelectedBroker;
        if (CommonInfo.productType == 100005
                && (mySelectedBroker = CommonInfo.mySelectedBroker) != null) {
            titleView.setText(mySelectedBroker.getName());
        } else {
            titleView.setText(activity.getResources().getString(StringResourceIds.app_name));
        }
        titleView.setTextSize(DisplayUtil.dpToPx(activity, 20));
        titleView.setGravity(Gravity.CENTER);
    }

    /**
     * The exit button leads either to the relogin dialog or to a full shutdown.
     */
    protected void setupExitButton(int id) {
        exitButton = actionBarView.findViewById(id);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setBackgroundResource(DrawableIds.btn_actionbar_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtility.hideKeyboard(activity);
                // Any OPEN_RELOGIN value other than N, when present, shows the relogin dialog
                // instead of exiting.
                if (CommonUtility.getConfigProperties(activity).getProperty("OPEN_RELOGIN") != null &&
                        !CommonUtility.getConfigProperties(activity).getProperty("OPEN_RELOGIN").equals("N")) {
                    function.showReloginDialog();
                } else {
                    // Session end and behavior logs are saved and flushed first because
                    // System.exit ends the process at once; OnFinishService starts only when
                    // enableAfterService is set.
                    BehaviorUtility.getInstance().sendSessionEnd();
                    BehaviorUtility.getInstance().saveBehaviors();
                    BehaviorLogger.getInstance().flush();
                    if (CommonInfo.enableAfterService == true)
                        activity.startService(new Intent(activity, OnFinishService.class));
                    activity.finish();
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Shifts the active-back popup up by the toolbar height when the bottom menu is visible, and
     * restores official-account data from a saved state.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (TradeImpl.accInfo.isActiveBackNew()) {
            Object activeBack = TradeImpl.other.getActiveBack(activity);
            if (TradeImpl.other.activeBackNewIsShowing(activeBack)) {
                int bottomOffset = function.getButtonMenu() != null && function.getButtonMenu().getVisibility() != View.GONE
                        ? getResources().getDimensionPixelSize(DimenRes.toolbar_height) : 0;
                TradeImpl.other.activeBackNewMovePopupWindow(activeBack, -1, bottomOffset, -1, -1);
            }
        }
        if (bundle != null) {
            IOfficialAccount officialAccount = CommonInfo.officialAccount;
            if (officialAccount != null) {
                officialAccount.restoreData(bundle, (FragmentActivity) activity);
            }
        }
    }

    /**
     * The host activity must implement IFunction; the cast throws ClassCastException otherwise.
     * System.gc() is only a request to the runtime.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        function = (IFunction) activity;
        System.gc();
    }

    /**
     * Loads the trade template and shows the active-message guide once, when the account has pop
     * messages enabled.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TradeImpl.other.getTPTemplate();
        if (TradeImpl.accInfo.getIsActivePopMessage()) {
            PreferenceStore store = new PreferenceStore(activity);
            store.load();
            if (store.getBoolean(SharePreferenceKey.ACTIVE_MESSAGE_GUIDE_VIEW, true)) {
                showActiveMessageGuide();
                store.putBoolean(SharePreferenceKey.ACTIVE_MESSAGE_GUIDE_VIEW, false);
            }
        }
    }

    /**
     * Order matters: the flags and config are set before setupActionBar sizes the layout, ad
     * visibility is computed before loadAds builds pages, and the menu arrays are read before
     * createContentView builds the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        CommonInfo.enableOddQuote = Boolean.parseBoolean(CommonUtility.getConfigProperties(activity)
                .getProperty("ODDLOT_ENABLE", CommonInfo.productType == 100001 ? "true" : "false"));
        layeredIcons = CommonUtility.getConfigProperties(getContext()).getProperty("Layered_MENU_Icon", "N").equals("Y");
        hasMenuColor = CommonUtility.getConfigProperties(getContext()).getProperty("Has_MENU_Color") != null;
        textSize = DisplayUtil.dpToPx(getContext(), textSizeDp);
        useNoSkinSetting = CommonInfo.noSkinSetting;
        PreferenceStore store = new PreferenceStore(activity);
        store.load();
        skinType = store.getInt(SharePreferenceKey.SKIN_SETTING, useNoSkinSetting ? 0 : 2);
        // GOOGLE_AD_MENU=Y creates a banner AdView with the configured unit ID; its listener only
        // logs loads and failures, and the load itself is requested later in instantiateItem.
        if (googleAdEnabled = CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_MENU", "N").equalsIgnoreCase("Y")) {
            adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            googleAdView = new AdView(activity);
            googleAdView.setAdUnitId(CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_MENU_ID"));
            googleAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    AppLog.log("Menu", "onAdFailedToLoad=" + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AppLog.log("Menu", "onAdLoaded");
                }
            });
        }
        // config must be set here, before setupActionBar, since computeLayoutSizes reads
        // USE_MARQUEE from it.
        config = CommonUtility.getConfigProperties(activity);
        androidx.appcompat.app.ActionBar actionBar = setupActionBar(inflater, container);
        // Skin mode only. In show mode 3 the first launch opens MENU_I12 and later launches run
        // handleFirstRunExecute. In other modes the start-page flag is cleared and, on a later
        // launch while IS_FIRST_SET_THEME is still true and no IconList is stored, the skin
        // setting screen is requested once.
        if (!useNoSkinSetting) {
            if (CommonInfo.showMode == 3) {
                String firstRun = PreferenceUtil.getString(activity, "IS_FIRST_RUN");
                if (firstRun != null && firstRun.equals("false")) {
                    handleFirstRunExecute();
                } else {
                    PreferenceUtil.putString(activity, "IS_FIRST_RUN", "false");
                    actionBar.show();
                    MenuActions.openFunction(activity, "MENU_I12", "", function, null);
                }
            } else {
                String firstRun = PreferenceUtil.getString(activity, "IS_FIRST_RUN");
                if (firstRun != null && firstRun.equals("false") && store.getBoolean(SharePreferenceKey.IS_FIRST_SET_THEME, true)) {
                    if (CacheUtil.readBytes(activity, "IconList") == null) {
                        Bundle event = new Bundle();
                        event.putString("FunctionType", "EventManager");
                        event.putString("FunctionEvent", "SkinSetting");
                        Bundle eventConfig = new Bundle();
                        eventConfig.putBoolean("fromMode", false);
                        event.putBundle("Config", eventConfig);
                        function.doFunctionEvent(event);
                    }
                    store.putBoolean(SharePreferenceKey.IS_FIRST_SET_THEME, false);
                }
                PreferenceUtil.putString(activity, "IS_FIRST_RUN", "false");
                CommonInfo.isAppExcuteDefult = false;
            }
        }
        // Runs after the check above, so the IconList read there reflects earlier launches.
        downloadThemeIcons();
        if (config.getProperty("SHOW_ADS", "Y").equalsIgnoreCase("Y")
                && AppConfig.AppPreferences.getBoolean(FeatureKeys.Keys.MDS_ENABLE, false)
                && CommonInfo.adIsReady && CommonInfo.adsCount > 0) {
            // adShown starts all false and adItems empty; updateAdVisibility then fills adItems
            // with the ads visible now, since any true flag counts as a change.
            adShown = new boolean[CommonInfo.adsFullPublishItems.size()];
            adItems = new ArrayList<>();
            updateAdVisibility();
        }
        loadAds();
        menuCodes = CommonUtility.getConfigProperties(activity).getProperty("MENU_Code").split(",");
        menuNames = CommonUtility.getConfigProperties(activity).getProperty("MENU_Name").split(",");
        menuBackgrounds = CommonUtility.getConfigProperties(activity).getProperty("MENU_Background", "").split(",");
        String promotionItems = config.getProperty("Promotionitems");
        if (promotionItems != null) {
            try {
                new JSONObject(promotionItems).getJSONArray("items").getJSONObject(0).getString("Gift_id");
            } catch (Exception e) {
            }
        }
        // Subclass hook, called after the menu arrays are read and before the grid is built.
        onExtraSetup();
        updateThemeIcons();
        return createContentView(inflater, container);
    }

    /**
     * Drops the icon cache, resets the finance pager page to 0, clears backgrounds and removes the
     * radio receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        iconDrawables = null;
        PreferenceStore store = new PreferenceStore(activity);
        store.load();
        store.putInt("FinanceListViewPagerCurrentPage", 0);
        exitButton.setBackgroundDrawable(null);
        LinearLayout root = this.rootLayout;
        if (root != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                root.setBackground(null);
            } else {
                root.setBackgroundDrawable(null);
            }
        }
        // The receiver is registered only when the radio is enabled, so unregistering otherwise
        // throws IllegalArgumentException, which is ignored.
        try {
            activity.unregisterReceiver(radioStatusReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Back collapses an expanded ad body and consumes the key; otherwise the base class handles
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && config.getProperty("SHOW_ADS", "Y").equalsIgnoreCase("Y")
                && AppConfig.AppPreferences.getBoolean(FeatureKeys.Keys.MDS_ENABLE, false)) {
            AdWebView[] bodyViews = this.adBodyWebViews;
            if (bodyViews != null) {
                int length = bodyViews.length;
                int adsPos = CommonInfo.adsPos;
                // The length check keeps adsPos inside the array, and adTouchPending limits this
                // to an expanded body.
                if (length > adsPos && bodyViews[adsPos] != null && adTouchPending) {
                    adTouchPending = false;
                    adPager.setPagingEnabled(true);
                    this.adBodyWebViews[CommonInfo.adsPos].animateHeight(adPager, DisplayUtil.getScreenWidth(activity), adHeight, 250L);
                    gridLayoutManager.scrollToPositionWithOffset(0, 0);
                    gridLayoutManager.setScrollEnabled(true);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRepeatingTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad check loop runs only while resumed, and starts only when ads are ready at resume.
        if (CommonInfo.adIsReady) {
            startRepeatingTask();
        }
    }

    /**
     * The data kept here is restored in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        IOfficialAccount officialAccount = CommonInfo.officialAccount;
        if (officialAccount != null) {
            officialAccount.keepData(bundle, (FragmentActivity) activity);
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onExtraSetup() {
    }

    /**
     * Adapter over menu codes and names with an optional header at position 0; binding is
     * delegated to the Menu methods so subclasses can change it.
     */
    protected class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
        View currentView;
        Drawable[] iconCache;
        String[] names;
        String[] codes;
        /**
         * Snapshot of hasAdHeader taken in the constructor; getViewKind, getItemCount, the holders
         * and the click handler use it.
         */
        boolean adHeaderEnabled = true;

        public IconAdapter() {
            adHeaderEnabled = hasAdHeader();
        }

        private int adjustPosition(int rawPosition) {
            if (hasAdHeader()) {
                return rawPosition - 1;
            }
            return rawPosition;
        }

        /**
         * Keeps menu codes and names; bindIconViewHolder and the click handler index them by
         * adjusted position.
         */
        private void setData(String[] menuCodes, String[] themeBackgrounds, String[] menuNames) {
            codes = menuCodes;
            names = menuNames;
        }

        /**
         * 0 is the ad header and 1 an icon cell; it serves both as the view type and as the key of
         * the span lookup.
         */
        public int getViewKind(int position) {
            return (adHeaderEnabled && position == 0) ? 0 : 1;
        }

        /**
         * Dispatches on the type fixed when the holder was created, not on the position.
         */
        @Override
        public void onBindViewHolder(IconViewHolder holder, int position) {
            if (shouldSkipBind(this, holder, position)) {
                return;
            }
            if (holder.viewType == 0) {
                bindAdViewHolder(this, holder, position);
                holder.adsLayout.invalidate();
            } else {
                bindIconViewHolder(this, holder, position);
            }
            onIconBound(this, holder, position);
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            currentView = Menu.this.createItemView(parent, viewType);
            return new IconViewHolder(currentView, viewType);
        }

        /**
         * names.length icons plus the header and the blank filler cells.
         */
        @Override
        public int getItemCount() {
            return Menu.this.computeItemCount(names.length, adHeaderEnabled);
        }

        @Override
        public int getItemViewType(int position) {
            return getViewKind(position);
        }

        /**
         * Holds both parts of the menuitem layout; the type given at creation decides which parts
         * are visible and whether taps are handled.
         */
        public class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            int boundPosition;
            int viewType;
            LinearLayout adsLayout;
            RelativeLayout iconLayout;
            ImageView iconView;
            DratetoTextView titleView;
            ImageView newIconView;
            View itemRoot;

            public IconViewHolder(View view, int viewType) {
                super(view);
                this.viewType = viewType;
                // Header: black, not clickable, only the ads container visible.
                if (viewType == 0) {
                    view.setOnClickListener(null);
                    view.setBackgroundColor(Color.BLACK);
                    LinearLayout linearLayout = view.findViewById(ViewIds.menu_item);
                    adsLayout = view.findViewById(ViewIds.menu_ads_layout);
                    adsLayout.setVisibility(View.VISIBLE);
                    iconLayout = view.findViewById(ViewIds.menu_iconlayout);
                    iconLayout.setVisibility(View.GONE);
                    iconView = view.findViewById(ViewIds.menu_iv);
                    iconView.setVisibility(View.GONE);
                    titleView = view.findViewById(ViewIds.menu_tv);
                    titleView.setVisibility(View.GONE);
                    newIconView = view.findViewById(ViewIds.menu_new_icon);
                    newIconView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 13);
                    newIconView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) newIconView.getLayoutParams();
                    iconParams.setMargins(0, DisplayUtil.dpToPx(activity, 5), 0, 0);
                    newIconView.setVisibility(View.GONE);
                    view.setTag(this);
                } else if (viewType == 1) {
                    itemRoot = view;
                    view.setOnClickListener(this);
                    LinearLayout linearLayout = view.findViewById(ViewIds.menu_item);
                    if (adHeaderEnabled) {
                        adsLayout = view.findViewById(ViewIds.menu_ads_layout);
                        adsLayout.setVisibility(View.GONE);
                    }
                    iconLayout = view.findViewById(ViewIds.menu_iconlayout);
                    iconLayout.setVisibility(View.VISIBLE);
                    iconView = view.findViewById(ViewIds.menu_iv);
                    iconView.setVisibility(View.VISIBLE);
                    titleView = view.findViewById(ViewIds.menu_tv);
                    titleView.setVisibility(View.VISIBLE);
                    newIconView = view.findViewById(ViewIds.menu_new_icon);
                    newIconView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 13);
                    newIconView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) newIconView.getLayoutParams();
                    iconParams.setMargins(0, DisplayUtil.dpToPx(activity, 5), 0, 0);
                    newIconView.setVisibility(View.GONE);
                    // Each icon cell is 1/5.5 of the screen height: 2340 px gives 425 px.
                    view.getLayoutParams().height = (int) (DisplayUtil.getScreenHeight(activity) / 5.5f);
                    view.setTag(this);
                }
            }

            /**
             * Maps the tapped cell to a menu index by removing the header offset, logs the tap and
             * opens the function with its code and name; filler cells past the codes are ignored.
             */
            @Override
            public void onClick(View v) {
                RecyclerView.ViewHolder itemHolder = Menu.this.menuRecyclerView.getChildViewHolder(v);
                ((AppCompatActivity) activity).getSupportActionBar().show();

                int adjustedPosition = itemHolder.getAdapterPosition();
                if (adHeaderEnabled) {
                    adjustedPosition = adjustedPosition - 1;
                }
                if (adjustedPosition < codes.length) {
                    BehaviorUtility.getInstance().logMenuClick(codes[adjustedPosition]);
                    Menu parent = outerMenu();
                    MenuActions.openFunction(parent.activity, codes[adjustedPosition], parent.menuNames[adjustedPosition], parent.function,
                            null);
                }
            }
        }

        final Menu outerMenu() {
            return Menu.this;
        }
    }

    /**
     * GridLayoutManager whose vertical scrolling can be switched off; the ad callbacks turn it off
     * while a body is expanded.
     */
    public class CustomGridLayoutManager extends GridLayoutManager {
        private boolean scrollEnabled = true;

        public CustomGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }

        /**
         * RecyclerView asks this before scrolling on touch, so false freezes user scrolling;
         * scrollToPositionWithOffset, called before locking, still puts the header at the top.
         */
        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

}
