/*
 * Drives a paged quote list whose rows come from a server market listing, a stored custom group, a
 * smart strategy group, a trade back-list or a cloud-supplied group, and builds the matching
 * action bar. Codes from the portfolio store, market menu or server go into itemCodes and become
 * placeholder rows. Query results (queryCallback, refreshHandler) and pushes that pushCallback
 * hands to pushHandler then fill those rows. Every row update finds its row through
 * codePositionsBundle, so it, stockItems, baseItems and pageItemCodes must be rebuilt together.
 * onCreate prepares state before onCreateView picks the group and sends the first request. Each
 * group switch drops the push listener and clears queryIds so late answers are ignored.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.kernal.MainActivity;
import com.drateto.function.kernal.TradeMainActivity;
import com.drateto.function.mtksmart.SmartSettingsLoader;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.MenuCallback;
import com.drateto.function.sound.StockSoundPlayer;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.DebugLog;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockSearchDialog;
import com.drateto.function.video.VideoManager;
import com.drateto.function.view.DataEventListener;
import com.drateto.function.view.FinanceListGridFragment;
import com.drateto.function.view.FinanceListManagerGrid;
import com.drateto.function.view.FinanceListManager2;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.parser.SmallTrendParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.WSStrategyCustom;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.object.PutPortfolio;
import com.drateto.variable.object.trade.ICloudGroupAssistant;
import com.drateto.variable.object.trade.ICloudSyncListener;
import com.drateto.variable.object.trade.IExtraCallBack;
import com.drateto.variable.object.trade.ITradeAccInfo;
import com.drateto.variable.object.trade.ITradeAccount;
import com.drateto.variable.object.trade.ITradeCloud;
import com.drateto.variable.object.trade.ITradeMyStockList;
import com.drateto.variable.object.trade.ITradeNotification;
import com.drateto.variable.object.trade.MyStockParams;
import com.drateto.variable.object.trade.TradeFunction;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextView;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoDialog;
import com.drateto.widget.DialogFactory;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceListManager extends BaseFragment2 implements ICloudGroupAssistant, ICloudSyncListener, ITradeNotification {
    /**
     * Static switch checked before each Log.d call in this class; when false the paging and
     * smart-list debug lines are skipped.
     */
    public static boolean debugEnabled;
    /**
     * When set, the title menu is also handed to MainActivity.showMenuDialog with menuDisplayMode
     * before it is shown. The STATE_INIT path in handleStockCodeBack then goes on to request
     * pushes for all-uppercase group codes instead of stopping after the cloud switch.
     */
    public static boolean showMarketSwitcher;
    /**
     * Static flag raised when the custom or back-list action bar is built, and lowered by
     * handleBack and by the plain zoom action bar.
     */
    public static boolean isMainListPage;
    /**
     * Display mode string passed to MainActivity.showMenuDialog together with the title menu when
     * showMarketSwitcher is set.
     */
    public static String menuDisplayMode = "both";

    /**
     * State codes passed to setDefaultGroup and forwarded to handleStockCodeBack. Once the group's
     * codes are loaded, that method uses them to choose between a cloud switch, an immediate push
     * request, or both.
     */
    private static final int STATE_INIT = 22;
    private static final int STATE_INIT_FIRST_SWITCH = 23;
    private static final int STATE_POPUP_SUCCESS = 24;
    /**
     * Field list sent with the push-query telegram in sendQuoteRequest when useFullQuoteFields is
     * true; otherwise null is sent in its place.
     */
    private static final String QUOTE_FULL_FIELDS = "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807,0012,0501,0502,0503,0504,0505,0506,0507,0508,0509,0510,0511,0512,0513,0514,0515,0516,0517,0518,0519,0520,0521,0522,0523,0524,0525,0526,0527,0528,0529,0530,0531,0532,0533,0534,0535,0536";
    /**
     * Field list sent by requestPushQuotes when the page mode value is 0 and
     * CommonInfo.enableOddQuote is set. It shares its leading fields with QUOTE_FULL_FIELDS but
     * ends with a different run of fields.
     */
    private static final String ODD_QUOTE_FIELDS = "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807,0019,0207,0208,0209,0210,0211,0212,0213,0214,0215,0216,0217,0218,0219,0220,0221,0222,0223,0224,0225,0226,0227,0228,0229,0230,0231,0232,0233,0234,0235,0236,0237,0238,0239,0240,0241,0242,0243,0244,0245,0246";

    /**
     * Display names kept index-aligned with groupCodes. Menu selections and swipe positions index
     * both arrays with the same number, so the two are always replaced as a pair.
     */
    private String[] groupNames;
    private View rootView;
    private DratetoDialog actionMenu;
    /**
     * Owns the list page. getPage() receives codes, rows and titles, and the custom, my-stock and
     * extra-cloud flags decide which query path requestQuoteData takes.
     */
    private FinanceListManager2 viewController;
    /** Set in onCreate when the page comes back from saved state. */
    private boolean restoring;
    private String[] tabTitles;
    private String[] menuTitles;
    /**
     * Back-list source, obtained from a TradeFunction activity only when the activity is a
     * TradeMainActivity or the product type is 100005. It can stay null, and then the my-stock
     * mode is forced off in onCreate.
     */
    private ITradeMyStockList myStockList;
    /**
     * Filled by initSmartGroups with entries of the form smartN:name, each followed by '@'.
     * loadGroupItems and onCreateView split it back on '@'.
     */
    private StringBuilder smartGroupIds;
    /**
     * Smart group key such as smart0 mapped to its display name; getGroupName returns an empty
     * string for a key not present here.
     */
    private Hashtable<String, String> smartGroupNames;
    /**
     * Smart group key mapped to the comma-separated numeric ids that loadSmartPage sends in its
     * strategy query.
     */
    private Hashtable<String, String> smartGroupCodes;
    /**
     * Cloud menu groups parsed by parseGroupsJson: each group name maps to its entries, kept in
     * JSON order. Null when nothing was parsed or parsing failed.
     */
    private HashMap<String, ArrayList<GroupEntry>> customGroups;
    /**
     * Push parser shared by pushCallback, refreshHandler and requestPushQuotes. It is created
     * lazily, reset with each refresh result and updated with each later query result.
     */
    private RDXParser.PushParser parserCache;
    private View prevPageButton;
    /**
     * Counts the non-empty pushes since the last sendQuoteRequest, which resets it to 0;
     * pushHandler only checks whether it has reached 2.
     */
    private int pushRefreshCount;
    private View nextPageButton;
    /**
     * Set at the start of each requestPushQuotes round and cleared after the first telegram. Only
     * that first telegram's response therefore makes sendQuoteRequest call cancelQuery.
     */
    private boolean firstQuery;
    /**
     * Icon edge in pixels (30 dp), set in onCreateView and used for the edit, mode and popup
     * icons.
     */
    int iconSize;
    private View smartNextButton;
    /**
     * Id returned by the latest query telegram. A negative value is shown as a toast; any other
     * value is appended to queryIds.
     */
    private int telegramRequestId;
    private View smartPrevButton;
    /**
     * Market menu codes and names from the launch arguments, kept parallel; null outside market
     * menu mode.
     */
    private String[] marketMenuCodes;
    private View editButton;
    private String[] marketMenuNames;
    private View modeButton;
    private LinearLayout bottomBar;
    /**
     * Group code to display name, loaded by loadGroupItems. Product type 100005 reads it from a
     * different store bundle than other products.
     */
    private Bundle groupNameMap;
    /**
     * Code to STKItem map for the current list. In custom back-list mode the detail page builds
     * its item set from it, and updatePushItem sets the sound flag on its entries.
     */
    private Bundle customItemBundle;
    TextView titleView;
    /**
     * Code to row index in stockItems. The push and refresh handlers look up every incoming quote
     * here, so it must be rebuilt whenever rows are reordered or replaced; a code that is absent
     * reads back as 0 from Bundle.getInt.
     */
    private Bundle codePositionsBundle;
    TextView subtitleView;
    /**
     * Codes in the order rows are shown. updatePositionList rewrites it after a sort, and
     * joinItemCodes, buildCategoryTable and buildTelegramIdMap read it to build requests.
     */
    private String[] itemCodes;
    ImageView titleArrow;
    /**
     * Codes handed to the page with setCodes, in unsorted order; pushHandler treats a code's index
     * here as its index in baseItems.
     */
    private String[] pageItemCodes;
    private ListPopupWindow modePopup;
    /**
     * Rows currently displayed; its indices are the values stored in codePositionsBundle.
     */
    private ArrayList<STKItem> stockItems;
    private PreferenceStore sqliteHelper;
    /**
     * Items from the last list query, or null when that query failed or returned no rows; message
     * 0 copies it into stockItems.
     */
    private ArrayList<STKItem> queriedItems;
    private int currentGroupId;
    /**
     * Unsorted rows, kept as the source for sorting in updatePositionList and for the sound-item
     * copies.
     */
    private ArrayList<STKItem> baseItems;
    /**
     * Items handed to soundPlayer. sendQuoteRequest refills it with the displayed rows, while
     * group switches refill it with new copies of baseItems.
     */
    private ArrayList<STKItem> soundItems;
    /**
     * Saved to and restored from the instance state under PositionTW.
     */
    private Bundle positionTwBundle;
    private String currentGroupCode;
    /**
     * Sub-menu listeners keyed by cloud group name, built in buildMenuNames and handed to the menu
     * dialog together with customGroupItems.
     */
    private Map<String, DratetoDialog.DratetoDialogBuilder.ItemSelectListener> popupCallbacks;
    private String[] groupCodes;
    /**
     * Portfolio records index-aligned with groupCodes in the multi-entity layout, with null at
     * smart-group slots; saved and restored with the instance state.
     */
    private PortfolioItem[] portfolioItems;
    /**
     * Code to the I_A0 tag of each list item; filled only when the SpecialGroup argument is set.
     */
    private HashMap<String, String> specialTags;
    private StockSoundPlayer soundPlayer;
    /**
     * Market code for list queries. Codes starting with 03 use the futures list URL, and 010B
     * outside the market menu shifts the page index by one.
     */
    private String marketType;
    /**
     * Resolved through MarketCodes.resolveCodeNumber to the server id for non-futures list
     * telegrams; an unresolved value (-1) stops the request.
     */
    private String treeId;
    /**
     * Three rows of {category, comma-terminated codes, flag} from buildCategoryTable; several
     * lifecycle paths set every flag column back to NO.
     */
    private String[][] pageStates;
    /**
     * Server id to the comma-terminated codes served there, built by buildTelegramIdMap;
     * requestPushQuotes sends one telegram per key.
     */
    private Hashtable<Integer, String> groupIdToCodes;
    /**
     * Title of the current group or cloud entry. It is reapplied by message 26 and passed on when
     * the page relaunches after a mode change.
     */
    private String groupTitle = "";
    private boolean smartEnabled = false;
    private boolean firstLoad = true;
    /**
     * Five count labels indexed by group id minus one in syncHandler, so group 1 uses slot 0.
     */
    private TextView[] groupCountViews = new TextView[5];
    /**
     * Read by onPause: while false, the video manager is set inactive when the page pauses.
     */
    private boolean keepAlive = false;
    /**
     * Read from CROSS_EXCHANGE_DEFAULT_SWITCH in onCreateView. Together with isInternational it
     * turns the edit button into the cross-exchange button.
     */
    private boolean crossExchangeEnabled = false;
    private boolean isInternational = false;
    /**
     * Gate for incoming pushes: pushCallback and pushHandler drop data while it is false. It is
     * cleared on every group switch and by cancelQuery, and set again once a new query has gone
     * out.
     */
    private boolean isQuerying = false;
    /**
     * Paging totals from the last list result: totalCount items in all, pageCount on this page,
     * and totalPages pages.
     */
    private int totalCount = 0;
    private int pageCount = 0;
    private int totalPages = 0;
    /**
     * Page size from the ListCount config entry; the paging controls appear only when totalCount
     * exceeds it.
     */
    private int listCount = 0;
    /**
     * Current list page, 1-based in market menu mode and 0-based otherwise, matching the checks in
     * updatePageButtonState.
     */
    private int pageIndex = 0;
    /**
     * When true, sendQuoteRequest asks for QUOTE_FULL_FIELDS instead of the default field set.
     */
    boolean useFullQuoteFields = false;
    /**
     * Comma-terminated record of the market types for which queryCallback sent a push telegram;
     * each type is added once.
     */
    private String sentTelegramTypes = "";
    /**
     * Market flags from the launch arguments or saved state; getMarket reports the first one that
     * is set.
     */
    private boolean overseasFuturesPage = false;
    private boolean isUsMarket = false;
    private boolean isCnMarket = false;
    private boolean isHkMarket = false;
    private boolean firstGroupSwitch = true;
    private boolean hasDelayedItems = false;
    private boolean syncPending = false;
    /**
     * 0-based smart-list page. maxPages comes from the last strategy response, and the two values
     * bound messages 88 and 89.
     */
    private int currentPage = 0;
    private int maxPages = 1;
    /**
     * True when the arguments carry marketMenuCodes; the title menu then switches market codes
     * instead of custom groups.
     */
    private boolean isMarketMenuMode = false;
    /**
     * Set when any market menu code is HT50 to HT53 or the page is custom. In custom market-menu
     * lists, query results are then cut down to items flagged oddIntraflag.
     */
    private boolean isOddLotMode = false;
    /**
     * Ids of query telegrams from the current requestPushQuotes rounds. A response whose id is not
     * listed is ignored, so clearing the list on a group switch discards late answers.
     */
    protected ArrayList<Integer> queryIds = new ArrayList<>();

    /**
     * Builds and shows the group menu from the title. Titles come from groupNames or the market
     * menu, optionally with stock counts, and buildMenuNames then adds cloud groups or broker
     * prefixes. The selection listener switches group along one of four paths: back list, market
     * menu, cloud group or local group.
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Label of the back-list entry; a menu entry whose text equals it is treated as the
            // trade back list instead of a stored group.
            final String backTitle = TradeImpl.accInfo.getMessage("BACK_LIST_TITLE");
            ITradeAccount account = TradeImpl.account;
            String[] titles;
            // Trade-3099 accounts outside product types 100003 and 100005 show plain group names.
            // The group arrays are first replaced with the market menu arrays when those exist.
            if (account != null && account.isTrade3099()
                    && (CommonInfo.productType != 100003 && CommonInfo.productType != 100005)) {
                if (marketMenuNames != null && marketMenuCodes != null) {
                    groupNames = marketMenuNames;
                    groupCodes = marketMenuCodes;
                }
                titles = new String[groupNames.length];
                System.arraycopy(groupNames, 0, titles, 0, groupNames.length);
            } else {
                menuTitles = new String[groupNames.length];
                // With portfolio support outside market mode, each of the first five titles
                // becomes the URL-decoded text after the first colon of its tab title, plus the
                // local stock count. For example, tab title 3:Tech%20A with four stocks gives Tech
                // A(4).
                if (MtfPortfolioStore.canUsePortfolio(activity) && !isMarketMenuMode) {
                    int i = 0;
                    // The index covers exactly five slots and keeps its value for the loop below.
                    // Any failure while decoding a title falls back to the group name with the
                    // same count.
                    for (; i < 5; i++) {
                        try {
                            int colon = tabTitles[i].indexOf(":");
                            String shortName = URLDecoder.decode(tabTitles[i].substring(colon + 1, tabTitles[i].length()), "UTF-8");
                            menuTitles[i] = String.format("%1$s(%2$d)", shortName, MtfPortfolioStore.getLocalStockCount(activity, groupCodes[i]));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            menuTitles[i] = String.format("%1$s(%2$d)", groupNames[i], MtfPortfolioStore.getLocalStockCount(activity, groupCodes[i]));
                        } catch (Exception e) {
                            e.printStackTrace();
                            menuTitles[i] = String.format("%1$s(%2$d)", groupNames[i], MtfPortfolioStore.getLocalStockCount(activity, groupCodes[i]));
                        }
                    }
                    // Slots from index 5 onwards keep their plain group names, without counts.
                    if (groupNames.length > 5) {
                        for (; i < groupNames.length; i++) {
                            menuTitles[i] = groupNames[i];
                        }
                    }
                    titles = new String[menuTitles.length];
                    System.arraycopy(menuTitles, 0, titles, 0, menuTitles.length);
                } else {
                    titles = new String[groupNames.length];
                    System.arraycopy(groupNames, 0, titles, 0, groupNames.length);
                }
            }
            // Final menu text. It can be longer than titles when cloud groups are appended, and
            // those extra entries have no matching groupCodes slot.
            final String[] menuNames = buildMenuNames(titles);
            if (languageProperties == null) {
                languageProperties = CommonUtility.loadMessageProperties(activity);
            }
            // Lets a cloud-capable activity refresh its sync button state before the menu opens.
            if (activity instanceof ITradeCloud) {
                ((ITradeCloud) activity).doExtraAction(null, ICloudSyncListener.ActionType.SyncButtonState, null);
            }
            String actionbarTitle = isMarketMenuMode ? languageProperties.getProperty("TYPE_GROUP_MENU", "")
                    : languageProperties.getProperty("CUSTOMER_GROUP_MENU", "");
            // The item listener receives the menu index; for stored groups that index addresses
            // groupCodes and menuNames alike.
            actionMenu = DialogFactory.createMenuDialog(activity, actionbarTitle, menuNames, customGroupItems, true, new DratetoDialog.DratetoDialogBuilder.ItemSelectListener() {
                @Override
                public boolean onItemSelected(int which) {
                    // Reselecting the current group only closes the menu, without reloading.
                    if (currentGroupCode.equals(groupCodes[which]) && !menuNames[which].equals(backTitle) && actionMenu != null
                            && actionMenu.isShowing()) {
                        actionMenu.dismiss();
                        return true;
                    }
                    // Stops pushes and forgets pending query ids first, so responses still in
                    // flight for the previous group are dropped.
                    NetworkManager.peekInstance().removeMonitorListener(pushCallback);
                    queryIds.clear();
                    // Leaves any extra cloud group: args go back to Custom=true with an empty
                    // share name.
                    setExtraCloudMode(false);
                    // Back-list entry: asks myStockList for the account's stock list and moves the
                    // page to this index. Grid mode (3) also sets the grid's current page, and
                    // sound tracking is emptied.
                    if (myStockList != null && myStockList.isTrade3099() && menuNames[which].equals(backTitle)) {
                        myStockList.getStockAccount();
                        if (actionMenu.isShowing()) {
                            actionMenu.dismiss();
                        }
                        if (viewController.getModeValue() == 3) {
                            ((FinanceListManagerGrid) viewController.getPage()).setCurrentPage(which);
                            viewController.getPage().setPage(which);
                        } else if (viewController.getModeValue() == 4) {
                            viewController.getPage().setPage(which);
                        }
                        currentGroupCode = groupCodes[which];
                        viewController.getPage().onAction(currentGroupCode, groupCodes);
                        viewController.setMyStock(true);
                        viewController.setCustom(false);
                        soundItems.clear();
                        soundPlayer.setItems(null);
                        return true;
                    }
                    // Market menu mode: the selected code becomes both the group and the market
                    // type. Paging restarts at 1, and message 27 sends a new list query.
                    if (isMarketMenuMode) {
                        groupCodes = marketMenuCodes;
                        groupNames = marketMenuNames;
                        viewController.setMyStock(false);
                        isQuerying = false;
                        if (actionMenu != null && actionMenu.isShowing()) {
                            actionMenu.dismiss();
                        }
                        String selectedCode = groupCodes[which];
                        currentGroupCode = selectedCode;
                        marketType = selectedCode;
                        if (!viewController.isCustom()) {
                            viewController.setCustom(false);
                        } else {
                            setDefaultGroup(STATE_POPUP_SUCCESS);
                        }
                        // FunctionName is read back by getGroupName and by the cross-exchange
                        // button, so it is updated together with the market type.
                        args.putString("MarketType", marketType);
                        args.putString("treeID", treeId);
                        args.putString("FunctionName", menuNames[which]);
                        viewController.getPage().onAction(currentGroupCode, groupCodes);
                        isInternational = false;
                        // Only AB03 counts as international here. Together with
                        // crossExchangeEnabled it shows the cross-exchange button and releases the
                        // mode button from the right edge; otherwise the edit button is hidden and
                        // the mode button is pinned right.
                        if (marketType.equals("AB03")) {
                            isInternational = true;
                        }
                        RelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) modeButton.getLayoutParams();
                        setupCrossButton();
                        if (isInternational && crossExchangeEnabled) {
                            if (editButton != null) {
                                editButton.setVisibility(View.VISIBLE);
                            }
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        } else {
                            if (editButton != null) {
                                editButton.setVisibility(View.GONE);
                            }
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                        }
                        // Market lists in this mode are 1-based, so a new market starts at page 1.
                        pageIndex = 1;
                        viewController.getPage().setPage(which);
                        groupTitle = getGroupName(currentGroupCode);
                        // For 1105, 1205 and 1305 the title is cut before its first parenthesis;
                        // for example Index(All) becomes Index.
                        if (currentGroupCode.equals("1105") || currentGroupCode.equals("1205") || currentGroupCode.equals("1305")) {
                            groupTitle = groupTitle.substring(0, groupTitle.indexOf("("));
                        }
                        setTitle(groupTitle);
                        viewController.getPage().setTitle(null);
                        mainHandler.sendEmptyMessage(27);
                        return true;
                    }
                    // Cloud group headers return false without switching anything; their entries
                    // are served by the listeners in popupCallbacks.
                    if (customGroups != null && customGroups.get(menuNames[which]) != null) {
                        return false;
                    }
                    // Local group path: clear the back list, mark the page custom, and load the
                    // chosen group.
                    if (hasMyStockList()) {
                        myStockList.clearStocks();
                    }
                    viewController.setMyStock(false);
                    viewController.setCustom(true);
                    isQuerying = false;
                    currentGroupCode = groupCodes[which];
                    viewController.getPage().onAction(currentGroupCode, groupCodes);
                    // Product type 100005 keys the saved group by the trade product id and input
                    // user id; other products key it by the app product id and unique id.
                    // setDefaultGroup reads the same keys back.
                    if (CommonInfo.productType == 100005) {
                        PreferenceUtil.putString(activity, "GID_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(), currentGroupCode);
                    } else {
                        PreferenceUtil.putString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, currentGroupCode);
                    }
                    groupTitle = getGroupName(currentGroupCode);
                    // Show mode 3 uses a tagged text view and right button instead of the action
                    // bar ids.
                    if (CommonInfo.showMode == 3) {
                        ((TextView) rootView.findViewWithTag("Text")).setText(groupTitle);
                        rootView.findViewWithTag("BtnRight").setVisibility(View.VISIBLE);
                    } else {
                        setTitle(groupTitle);
                        rootView.findViewById(R.id.actionbar_edit).setVisibility(View.VISIBLE);
                        setupEditButton();
                    }
                    // Smart groups cannot be edited, so the edit button is hidden. When the
                    // strategy has more than one page, the edit button is re-anchored to the left
                    // paging button and both paging buttons appear.
                    if (currentGroupCode.contains("smart")) {
                        if (maxPages > 1) {
                            if (editButton != null) {
                                editButton.setVisibility(View.INVISIBLE);
                            }
                            RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) editButton.getLayoutParams();
                            rLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.actionbar_zoom_smart_left);
                            rLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.actionbar_zoom_smart_left);
                            editButton.setLayoutParams(rLayoutParams);
                            if (smartNextButton != null) {
                                smartNextButton.setVisibility(View.VISIBLE);
                            }
                            if (smartPrevButton != null) {
                                smartPrevButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (editButton != null) {
                                editButton.setVisibility(View.INVISIBLE);
                            }
                            if (smartNextButton != null) {
                                smartNextButton.setVisibility(View.GONE);
                            }
                            if (smartPrevButton != null) {
                                smartPrevButton.setVisibility(View.GONE);
                            }
                        }
                        updateSmartPageButtons();
                    } else {
                        if (editButton != null) {
                            editButton.setVisibility(View.VISIBLE);
                        }
                        if (modeButton != null) {
                            modeButton.setVisibility(View.VISIBLE);
                        }
                        if (smartNextButton != null) {
                            smartNextButton.setVisibility(View.GONE);
                        }
                        if (smartPrevButton != null) {
                            smartPrevButton.setVisibility(View.GONE);
                        }
                    }
                    // The page stays hidden while setDefaultGroup reloads codes and queries for
                    // the new group.
                    viewController.getPage().setPageVisible(false);
                    setDefaultGroup(STATE_POPUP_SUCCESS);
                    viewController.getPage().setPage(which);
                    if (actionMenu != null && actionMenu.isShowing()) {
                        actionMenu.dismiss();
                    }
                    viewController.getPage().setTitle(null);
                    // Sound tracking restarts from new STKItem objects copied from baseItems,
                    // separate from the displayed rows.
                    soundItems.clear();
                    soundPlayer.setItems(null);
                    if (baseItems != null) {
                        for (int j = 0; j < baseItems.size(); j++) {
                            STKItem item = new STKItem();
                            StockItemUtil.copy(item, baseItems.get(j));
                            soundItems.add(item);
                        }
                    }
                    return true;
                }
            }, popupCallbacks, showMarketSwitcher);
            // With the market switcher, the dialog is also registered with MainActivity before it
            // is shown.
            if (showMarketSwitcher) {
                ((MainActivity) activity).showMenuDialog(actionMenu, menuDisplayMode);
            }
            actionMenu.show();
        }
    };
    /**
     * Set while a cloud menu entry is shown; isExtraCloudGroup also honours the ExtraCloudGroup
     * argument.
     */
    private boolean extraCloudMode = false;
    /**
     * Cloud group name to its entry names, filled by buildMenuNames and passed to the menu dialog.
     */
    private HashMap<String, ArrayList<String>> customGroupItems = new HashMap<>();

    /**
     * Handles the market list queries sent by requestQuoteData. It records the paging totals,
     * merges the response's quote block into the listed items, and rebuilds positions and base
     * rows. It then registers the push listener, requests pushes for the page and posts message 0
     * to redraw.
     */
    private TelegramCallback queryCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            if (destroyed) {
                return;
            }
            // A null list result means no data, and the rc code from the JSON root picks the
            // toast. 000 shows nothing, 001 shows the fixed empty-category text, and any other
            // code is shown as it is.
            ParseResult result = RDXParser.parseListResult(response.text);
            if (result == null) {
                queriedItems = null;
                try {
                    String rc = new JSONObject(response.text).getJSONObject("root").getString("rc");
                    if (rc != null && !rc.equals("000")) {
                        if (rc.equals("001")) {
                            ToastUtil.showMessage(activity, "此類別無商品");
                        } else {
                            ToastUtil.showMessage(activity, rc);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Message 0 still runs with queriedItems null, so the page is redrawn empty.
                mainHandler.sendEmptyMessage(0);
                return;
            }
            totalCount = result.total;
            pageCount = result.count;
            totalPages = result.totalPages;
            // For 010B outside market mode the server's start index is one ahead of pageIndex, and
            // requestQuoteData adds the one back. For example, start index 3 gives pageIndex 2,
            // and the next request asks for page 3.
            if (marketType.equals("010B") && !isMarketMenuMode) {
                pageIndex = result.startIndex - 1;
            } else {
                pageIndex = result.startIndex;
            }
            // Special groups keep each item's I_A0 tag, keyed by code.
            if (isSpecialGroup()) {
                specialTags = new HashMap<>();
                if (result != null) {
                    for (int i = 0; i < result.items.size(); i++) {
                        specialTags.put(result.items.get(i).code, (String) result.items.get(i).specialTag.get("I_A0"));
                    }
                }
            }
            // Stops earlier telegrams and blocks pushes until the new push request below has been
            // sent.
            cancelQuery();
            if (pageCount > 0) {
                // The same response carries a quote block. Each listed item takes the fields of
                // the quote with the same code, and items without a match stay as listed.
                ParseResult quoteResult = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.bytesToString(response.data));
                if (quoteResult.count > 0) {
                    for (STKItem item : result.items) {
                        for (STKItem quoteItem : quoteResult.items) {
                            if (item.code.equals(quoteItem.code)) {
                                StockItemUtil.merge(item, quoteItem);
                                break;
                            }
                        }
                    }
                }
                queriedItems = result.items;
                String[] codes = new String[queriedItems.size()];
                codePositionsBundle.clear();
                // After a page change (firstLoad true or pageItemCodes null), the page gets a new
                // code array that the loop fills in server order; otherwise the existing array is
                // kept.
                if (firstLoad || pageItemCodes == null) {
                    pageItemCodes = new String[queriedItems.size()];
                    viewController.getPage().setCodes(pageItemCodes);
                }
                baseItems = new ArrayList<>();
                for (int j = 0; j < queriedItems.size(); j++) {
                    baseItems.add(queriedItems.get(j));
                    // Any item the network manager marks disabled sets hasDelayedItems, which is
                    // not cleared here; in list mode 0, message 16 then shows the delay hint.
                    if (NetworkManager.peekInstance().isSymbolDisabled(queriedItems.get(j).code)) {
                        hasDelayedItems = true;
                    }
                    codes[j] = queriedItems.get(j).code;
                    codePositionsBundle.putInt(queriedItems.get(j).code, j);
                    if (firstLoad) {
                        pageItemCodes[j] = queriedItems.get(j).code;
                    }
                }
                if (hasDelayedItems && viewController.getModeValue() == 0) {
                    mainHandler.sendEmptyMessage(16);
                }
                firstLoad = false;
                // The push listener is added only when it is not registered yet, so repeated
                // queries do not register it twice.
                if (!NetworkManager.peekInstance().hasMonitorListener(pushCallback)) {
                    NetworkManager.peekInstance().addMonitorListener(pushCallback);
                }
                // Futures markets (prefix 03) request pushes with sendTypeTwo. Other markets need
                // the server id from treeId; when it does not resolve, the method returns before
                // isQuerying is set or the page is redrawn.
                if (marketType.startsWith("03")) {
                    RDXTelegram.sendTypeTwo(
                            RDXTelegram.buildFutureListUrl(marketType, null, String.valueOf(pageIndex), false), null, null);
                } else {
                    int serverId = MarketCodes.resolveCodeNumber(treeId);
                    if (serverId == -1) {
                        return;
                    }
                    RDXTelegram.sendTelegram(serverId,
                            RDXTelegram.buildQuoteListUrl(marketType, null, String.valueOf(pageIndex), false), null, null);
                }
                // Each market type is recorded once in the comma-terminated list.
                if (!sentTelegramTypes.contains(marketType)) {
                    sentTelegramTypes += marketType + ",";
                }
                isQuerying = true;
                mainHandler.sendEmptyMessage(0);
            } else {
                // An empty page leaves queriedItems null and posts nothing.
                queriedItems = null;
            }
        }

        @Override
        public void callbackTimeout() {
            if (destroyed) {
                return;
            }
            // A timeout only shows a toast; the page keeps its previous rows.
            ToastUtil.showMessage(activity, "PJfut  or  PJlist : " + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
        }
    };

    /**
     * Receives raw pushes for the registered topics, parses them with the shared parser and
     * forwards each non-null result to pushHandler. The rows themselves are only touched on the
     * thread that created that handler.
     */
    private DataListener pushCallback = new DataListener() {

        @Override
        public void onData(String channel, String topic, byte[] data) {
            if (!isQuerying) {
                return;
            }
            if (parserCache == null) {
                parserCache = new RDXParser.PushParser();
            }
            ParseResult result;
            // A channel name with _C after its first character carries the parser id after _C; for
            // example Q_C5 is parsed with id 5. Every other channel is parsed with id 0.
            if (channel.indexOf("_C") > 0) {
                result = parserCache.parse(channel.substring(channel.indexOf("_C") + 2), topic, CommonUtility.bytesToString(data));
            } else {
                result = parserCache.parse(String.valueOf(0), topic, CommonUtility.bytesToString(data));
                int size = result.items.size();
                for (int i = 0; i < size; i++) {
                    STKItem item = result.items.get(i);
                    // For items in the current list, error 9001 is replaced with the localized
                    // ERROR_ITEM text. When sound tracking holds items, the push also goes through
                    // updatePushItem.
                    if (codePositionsBundle.containsKey(item.code)) {
                        String error = item.error;
                        if (error != null && error.equals("9001")) {
                            if (languageProperties == null) {
                                languageProperties = CommonUtility.loadMessageProperties(activity);
                            }
                            item.error = languageProperties.getProperty("ERROR_ITEM");
                        }
                        if (soundPlayer != null && soundPlayer.getItems() != null) {
                            updatePushItem(item);
                        }
                    }
                }
            }
            if (result != null) {
                Message msg = pushHandler.obtainMessage();
                msg.obj = result;
                pushHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Dispatcher for list work, keyed by message number; every case is skipped once the fragment
     * is destroyed. Callbacks and click handlers post here so that view changes run on this
     * handler's thread.
     */
    private Handler mainHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (destroyed) {
                return false;
            }
            switch (msg.what) {
                // Message 0 refills stockItems from queriedItems and redraws with sorting off.
                // customItemBundle is built only when it is null, pairing itemCodes[i] with
                // queriedItems[i], so both must be the same length at that point.
                case 0:
                    if (stockItems != null) {
                        stockItems.clear();
                    } else {
                        stockItems = new ArrayList<>();
                    }
                    if (queriedItems != null) {
                        for (int i = 0; i < queriedItems.size(); i++) {
                            stockItems.add(queriedItems.get(i));
                        }
                    }
                    if (customItemBundle == null) {
                        customItemBundle = new Bundle();
                        for (int i = 0; i < itemCodes.length; i++) {
                            customItemBundle.putParcelable(itemCodes[i], queriedItems.get(i));
                        }
                    }
                    viewController.getPage().addStocks(stockItems);
                    viewController.getPage().reload();
                    viewController.getPage().setStockList(stockItems);
                    viewController.getPage().setSortable(false);
                    updatePageButtons();
                    break;
                // Message 8 collapses the bottom bar to zero height and margin.
                case 8: {
                    bottomBar.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                    lp.height = 0;
                    lp.bottomMargin = 0;
                    break;
                }
                // Message 16 switches the delay hint to match hasDelayedItems.
                case 16:
                    function.switchDelayHint(hasDelayedItems);
                    break;
                // Message 4 reapplies the stored PUSH_DATA alerts to the page.
                case 4:
                    viewController.getPage().saveState(AppConfig.preferences.getBundle("PUSH_DATA"));
                    viewController.getPage().setSortable(false);
                    break;
                // Message 5: arg1 is the row in itemCodes and arg2 the alert index. The alert is
                // removed, the bundle is written back and the page refreshed; any exception, such
                // as an index out of range, is ignored.
                case 5: {
                    Bundle bundle = AppConfig.preferences.getBundle("PUSH_DATA");
                    if (bundle != null) {
                        try {
                            ArrayList<Bundle> dataBundle = bundle.getParcelableArrayList(itemCodes[msg.arg1]);
                            if (dataBundle != null) {
                                dataBundle.remove(msg.arg2);
                                bundle.putSerializable(itemCodes[msg.arg1], dataBundle);
                                AppConfig.preferences.putBundle("PUSH_DATA", bundle);
                                viewController.getPage().saveState(AppConfig.preferences.getBundle("PUSH_DATA"));
                                viewController.getPage().setSortable(false);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                // Message 6 re-enables sorting. requestPushQuotes and notification post it 500 ms
                // after a reload request.
                case 6:
                    viewController.getPage().setSortable(true);
                    break;
                // Message 10 redraws the rows, then sets the action bar for the group kind. Smart
                // groups get paging buttons, market mode gets the mode and cross-exchange buttons,
                // and other groups get the edit and mode buttons.
                case 10:
                    if (viewController != null) {
                        viewController.getPage().addStocks(stockItems);
                        viewController.getPage().reload();
                    }
                    if (currentGroupCode != null) {
                        if (currentGroupCode.contains("smart")) {
                            if (maxPages > 1) {
                                if (editButton != null) {
                                    editButton.setVisibility(View.INVISIBLE);
                                }
                                RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) editButton.getLayoutParams();
                                rLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.actionbar_zoom_smart_left);
                                rLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.actionbar_zoom_smart_left);
                                editButton.setLayoutParams(rLayoutParams);
                                if (smartNextButton != null) {
                                    smartNextButton.setVisibility(View.VISIBLE);
                                }
                                if (smartPrevButton != null) {
                                    smartPrevButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (editButton != null) {
                                    editButton.setVisibility(View.INVISIBLE);
                                }
                                if (smartNextButton != null) {
                                    smartNextButton.setVisibility(View.GONE);
                                }
                                if (smartPrevButton != null) {
                                    smartPrevButton.setVisibility(View.GONE);
                                }
                            }
                            updateSmartPageButtons();
                        } else if (isMarketMenuMode) {
                            if (modeButton != null) {
                                modeButton.setVisibility(View.VISIBLE);
                            }
                            if (isInternational && crossExchangeEnabled) {
                                if (editButton != null) {
                                    editButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (editButton != null) {
                                    editButton.setVisibility(View.GONE);
                                }
                                // In custom odd-lot market mode a Reset flag is written to the
                                // preference store; onDestroyView removes it.
                                if (isOddLotMode && viewController.isCustom()) {
                                    sqliteHelper.putBoolean("Reset", true);
                                }
                            }
                        } else {
                            if (editButton != null) {
                                editButton.setVisibility(View.VISIBLE);
                            }
                            if (modeButton != null) {
                                modeButton.setVisibility(View.VISIBLE);
                            }
                            if (smartNextButton != null) {
                                smartNextButton.setVisibility(View.GONE);
                            }
                            if (smartPrevButton != null) {
                                smartPrevButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // Message 11 requests queries and pushes for itemCodes, then re-enables sorting
                // after 500 ms.
                case 11:
                    requestPushQuotes(true);
                    break;
                // Message 13, like event 4, removes one alert and opens its personal message
                // detail with the alert's SN and TYPE.
                case 13: {
                    Bundle bundle = AppConfig.preferences.getBundle("PUSH_DATA");
                    if (bundle != null) {
                        ArrayList<Bundle> dataBundle = bundle.getParcelableArrayList(itemCodes[msg.arg1]);
                        if (dataBundle != null) {
                            String messageSn = dataBundle.get(msg.arg2).getString("SN");
                            String messageAct = dataBundle.get(msg.arg2).getString("TYPE");
                            dataBundle.remove(msg.arg2);
                            bundle.putSerializable(itemCodes[msg.arg1], dataBundle);
                            AppConfig.preferences.putBundle("PUSH_DATA", bundle);
                            Bundle detail = new Bundle();
                            detail.putString("Act", messageAct);
                            detail.putString("Sn", messageSn);
                            openPage("PersonalMessageDetail", detail);
                        }
                    }
                    break;
                }
                // Message 14 turns sorting off while data is loading.
                case 14:
                    if (viewController != null) {
                        viewController.getPage().setSortable(false);
                    }
                    break;
                // Messages 18 to 20 close the progress dialog and then show a toast, a no-match
                // dialog or a timeout dialog; message 20 also drops every pending message in this
                // handler.
                case 18:
                    function.dismissProgressDialog();
                    Toast.makeText(activity, msg.obj != null ? msg.obj.toString() : "", Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    function.dismissProgressDialog();
                    DialogFactory.createMessageDialog(activity, android.R.drawable.ic_dialog_alert,
                            languageProperties.getProperty("MSG_NOTIFICATION", ""),
                            languageProperties.getProperty("ADD_CUSTOM_NO_MATCH_DATA", ""),
                            languageProperties.getProperty("CLOSE", "關閉"), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false).show();
                    break;
                case 20:
                    function.dismissProgressDialog();
                    DialogFactory.createMessageDialog(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"), null).show();
                    mainHandler.removeCallbacksAndMessages(null);
                    break;
                // Message 21 shows the sorted rows passed in obj (from event 7); a null obj keeps
                // the current list.
                case 21:
                    if (viewController != null) {
                        if (msg.obj != null) {
                            stockItems = (ArrayList<STKItem>) msg.obj;
                        }
                        viewController.getPage().addStocks(stockItems);
                        viewController.getPage().setSortable(false);
                    }
                    break;
                // Message 25 requests pushes without the delayed sort re-enable, then refreshes
                // the smart paging buttons.
                case 25:
                    requestPushQuotes(false);
                    updateSmartPageButtons();
                    break;
                case 26:
                    setTitle(groupTitle);
                    break;
                case 27:
                    requestQuoteData();
                    break;
                // Message 87 fetches the current smart page. Messages 88 and 89 step currentPage
                // within 0 to maxPages-1, clear positions and post 87. With maxPages 3, for
                // example, 88 does nothing on page 2 and 89 does nothing on page 0.
                case 87:
                    loadSmartPage(currentGroupCode);
                    break;
                case 88:
                    if (currentPage + 1 < maxPages) {
                        currentPage++;
                        codePositionsBundle.clear();
                        mainHandler.sendEmptyMessage(87);
                    }
                    break;
                case 89:
                    if (currentPage + 1 > 1) {
                        currentPage--;
                        codePositionsBundle.clear();
                        mainHandler.sendEmptyMessage(87);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Applies parsed pushes to the rows on this handler's thread; a message is consumed without
     * effect unless a query is active.
     */
    private Handler pushHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isQuerying) {
                return true;
            }
            try {
                ParseResult result = (ParseResult) msg.obj;
                // The first two pushes with data refresh only the item; later pushes refresh the whole row
                boolean pushIsRefresh;
                if (pushRefreshCount < 2 && result.count > 0) {
                    pushRefreshCount++;
                    pushIsRefresh = false;
                } else {
                    pushIsRefresh = true;
                }
                // Each quote is merged into the displayed row found through codePositionsBundle
                // and drawn at that index. It is also merged into every baseItems entry whose
                // pageItemCodes slot holds the same code.
                for (STKItem quote : result.items) {
                    int index = codePositionsBundle.getInt(quote.code);
                    StockItemUtil.merge(stockItems.get(index), quote);
                    viewController.getPage().addStock(index, quote, pushIsRefresh);
                    if (pageItemCodes != null) {
                        for (int j = 0; j < pageItemCodes.length; j++) {
                            if (pageItemCodes[j] != null && pageItemCodes[j].equals(quote.code)) {
                                StockItemUtil.mergePush(baseItems.get(j), quote, Boolean.TRUE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are logged and the message is still consumed.
                Log.e("QuoteApp", "Exception on handle push data!", e);
            }
            return true;
        }
    });

    /**
     * Handles the query results posted by requestPushQuotes. Each quote is merged into its
     * displayed row and into its unsorted base row, the page is redrawn, and the push parser is
     * reset with this result.
     */
    private Handler refreshHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            ParseResult result = (ParseResult) msg.obj;
            if (result.total > 0) {
                // Maps each unsorted page code to its index; the -1 default used below marks
                // quotes whose code is not on the page.
                Bundle basePositions = new Bundle();
                if (pageItemCodes != null) {
                    for (int i = 0; i < pageItemCodes.length; i++) {
                        basePositions.putInt(pageItemCodes[i], i);
                    }
                }
                for (int j = 0; j < result.items.size(); j++) {
                    STKItem quote = result.items.get(j);
                    int index = codePositionsBundle.getInt(quote.code);
                    viewController.getPage().addStock(index, quote, false);
                    StockItemUtil.merge(stockItems.get(index), quote);
                    int index2 = basePositions.getInt(quote.code, -1);
                    if (index2 != -1) {
                        StockItemUtil.merge(baseItems.get(index2), quote);
                    }
                }
            }
            // The paging buttons, refresh and stock list are updated even when the result holds no
            // items.
            updatePageButtons();
            viewController.getPage().refresh();
            viewController.getPage().setStockList(result.items);
            if (parserCache == null) {
                parserCache = new RDXParser.PushParser();
            }
            parserCache.reset(result);
            return true;
        }
    });

    /**
     * Finishes portfolio edits. Message 101 adds a stock (obj holds the name, stock id and group
     * id) and updates the count label, limit colour, widget and cloud. Message 102 reloads the
     * custom group after a portfolio upload succeeded. The progress dialog is dismissed in every
     * case.
     */
    private Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String[] values = (String[]) msg.obj;
            if (msg.what == 101) {
                String gsn = msg.getData().getString("GSN");
                String strID = values[1];
                String gid = values[2];
                GroupItemUtil.addStockToGroup(activity, msg.getData().getString("GSN"), values[1], null);
                StockDetailHelper.saveStockList(activity, gsn, strID);
                // Group ids are 1-based, so group 2 updates label slot 1.
                groupCountViews[Integer.valueOf(gid) - 1].setText(String.valueOf(MtfPortfolioStore.getLocalStockCount(activity, gid)));
                Toast.makeText(activity,
                        String.format(languageProperties.getProperty("ADD_PRODUCT_TO_GROUP_COMPLETE"), values[0],
                                CustomListUtil.getGroupName(activity, values[2])), Toast.LENGTH_SHORT).show();
                // Reaching the group limit exactly changes that label's background; all-uppercase
                // group codes use the securities limit.
                int limit = getGroupLimit();
                if (MtfPortfolioStore.getLocalStockCount(activity, gid) == limit) {
                    ((FrameLayout) groupCountViews[Integer.valueOf(gid) - 1].getParent()).setBackgroundResource(R.drawable.phone_alarm_d);
                }
                // When an app widget exists, its cached name list is removed and the widget is
                // refreshed.
                if (true == CommonInfo.hasAppWidget) {
                    PreferenceUtil.remove(activity, "LIST_STK_NAME_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
                    CustomListUtil.refreshWidget(activity);
                }
                if (activity instanceof ITradeCloud) {
                    ((ITradeCloud) activity).doExtraAction(gid, ICloudSyncListener.ActionType.Edit, new ICloudSyncListener() {
                        @Override
                        public void onSyncComplete(ICloudSyncListener.ActionType action, boolean finish) {
                        }
                    });
                }
            } else if (msg.what == 102 && viewController.isCustom()) {
                // Resets the page-state flags to NO and reloads the saved group with STATE_INIT,
                // so the next query uses the group's new codes.
                if (pageStates != null) {
                    for (int i = 0; i < pageStates.length; i++) {
                        pageStates[i][2] = "NO";
                    }
                }
                setDefaultGroup(STATE_INIT);
            }
            function.dismissProgressDialog();
        }
    };

    /**
     * Handles page events by id: 1 refresh, 2 open detail, 3 long-press menu, 4 open alert
     * message, 5 delete alert, 6 swipe to another group, 7 sort tap, 8 manual refresh.
     */
    DataEventListener listEventListener = new DataEventListener() {

        @Override
        public void onDataEvent(int eventId, Bundle eventData, final Object returnData) {
            // Event 1 only sends a new query when a market type is set and the TACO socket is
            // connected.
            if (eventId == 1) {
                if (marketType != null && NetworkManager.peekInstance().isSocketConnected("TACO")) {
                    mainHandler.sendEmptyMessage(27);
                }
            } else if (eventId == 2) {
                // Event 2 stops all pushes and pending messages before leaving for the detail
                // page.
                isQuerying = false;
                mainHandler.removeCallbacksAndMessages(null);
                pushHandler.removeCallbacksAndMessages(null);
                refreshHandler.removeCallbacksAndMessages(null);
                int position = eventData.getInt("ItemPosition");
                Bundle cmd = new Bundle();
                cmd.putString("FunctionType", "EventManager");
                cmd.putString("FunctionEvent", "StockDetail");
                Bundle config = new Bundle();
                // In show mode 0 with a custom back list, the item set is rebuilt from
                // customItemBundle in itemCodes order; otherwise stockItems is passed. A row
                // carrying an error is not opened.
                if (CommonInfo.showMode == 0) {
                    if (args.getBoolean("Custom", false) && hasMyStockList()) {
                        ArrayList<STKItem> items = new ArrayList<>();
                        for (String itemCode : itemCodes) {
                            items.add((STKItem) customItemBundle.getParcelable(itemCode));
                        }
                        config.putParcelableArrayList("ItemSet", items);
                        if (items.get(position).error != null) {
                            return;
                        }
                        config.putBoolean("Custom", true);
                    } else {
                        if (stockItems.get(position).error != null) {
                            return;
                        }
                        config.putParcelableArrayList("ItemSet", stockItems);
                    }
                } else {
                    if (stockItems.get(position).error != null) {
                        return;
                    }
                    config.putParcelableArrayList("ItemSet", stockItems);
                }
                config.putInt("ItemPosition", position);
                config.putStringArray("ItemCodes", itemCodes);
                if (eventData.containsKey("DetailFunctionShortCut")) {
                    config.putString("shortCutFunctionCode", eventData.getString("DetailFunctionShortCut"));
                }
                cmd.putBundle("Config", config);
                function.doFunctionEvent(cmd);
            } else if (eventId == 5) {
                // Event 5 removes the alert at AlertPosition for the row. A negative position, or
                // one beyond the alert list, leaves the bundle untouched.
                int position = eventData.getInt("ItemPosition");
                int alertPos = eventData.getInt("AlertPosition");
                Bundle bundle = AppConfig.preferences.getBundle("PUSH_DATA");
                if (bundle != null && alertPos > -1) {
                    ArrayList<Bundle> dataBundle = bundle.getParcelableArrayList(itemCodes[position]);
                    if (dataBundle != null && dataBundle.size() >= alertPos + 1) {
                        dataBundle.remove(alertPos);
                        bundle.putSerializable(itemCodes[position], dataBundle);
                        AppConfig.preferences.putBundle("PUSH_DATA", bundle);
                        viewController.getPage().setSortable(false);
                    }
                }
            } else if (eventId == 4) {
                // Event 4 takes the alert's SN and TYPE, removes the alert, stores the bundle and
                // opens the message detail with those values.
                int position = eventData.getInt("ItemPosition");
                int alertPos = eventData.getInt("AlertPosition");
                Bundle bundle = AppConfig.preferences.getBundle("PUSH_DATA");
                if (bundle != null) {
                    ArrayList<Bundle> dataBundle = bundle.getParcelableArrayList(itemCodes[position]);
                    if (dataBundle != null && !dataBundle.isEmpty()) {
                        String messageSn = dataBundle.get(alertPos).getString("SN");
                        String messageAct = dataBundle.get(alertPos).getString("TYPE");
                        dataBundle.remove(alertPos);
                        bundle.putSerializable(itemCodes[position], dataBundle);
                        AppConfig.preferences.putBundle("PUSH_DATA", bundle);
                        Bundle extras = new Bundle();
                        extras.putString("Act", messageAct);
                        extras.putString("Sn", messageSn);
                        openPage("PersonalMessageDetail", extras);
                    }
                }
            } else if (eventId == 3) {
                // Event 3 is turned off when ENABLE_LONGCLICK_SUBMENU is N.
                if (appConfig.getProperty("ENABLE_LONGCLICK_SUBMENU", "").equals("N")) {
                    return;
                }
                // The menu for this row receives args carrying isSmart, isDelay and
                // isOddFinanceList.
                final int position = eventData.getInt("ItemPosition");
                final STKItem stockItem = stockItems.get(position);
                if (currentGroupCode != null && currentGroupCode.contains("smart")) {
                    args.putBoolean("isSmart", true);
                } else {
                    args.putBoolean("isSmart", false);
                }
                boolean isDelay = NetworkManager.peekInstance().isSymbolDisabled(stockItem.code);
                args.putBoolean("isDelay", isDelay);
                if (isOddLotMode) {
                    args.putBoolean("isOddFinanceList", true);
                    PopupDialogs.showOddLotMenu(activity, stockItem, function, args, new MenuCallback() {

                        @Override
                        public void onMenuSelected(String code, int index) {
                            StockDetailHelper.dispatchSpecialMenuEvent(activity, currentGroupCode, code, position, args, itemCodes,
                                    customItemBundle, stockItems, function, stockItem, (ImageView) returnData);
                        }
                    });
                } else {
                    args.putBoolean("isOddFinanceList", false);
                    PopupDialogs.showStockMenuFlagged(activity, stockItem, function, args, viewController.isMyStock());
                }
                // A second callback is installed for the shared popup menu. It handles custom
                // deletion and delayed-item refresh, and hands every other code to
                // dispatchSpecialMenuEvent.
                PopupDialogs.setMenuCallback(new MenuCallback() {

                    @Override
                    public void onMenuSelected(String code, int index) {
                        // Deleting from a custom group rewrites the group's code list without this
                        // stock, stores it locally, then uploads the whole portfolio.
                        if (code.equals("CUSTOM_DELETE")) {
                            String pid = currentGroupCode;
                            boolean isTp;
                            // For product type 100005, a group code prefixed with the trade
                            // product id and _ is a trade-side group. The trade or app product
                            // prefix is stripped to get the group id; for example P_2 becomes 2.
                            if (CommonInfo.productType == 100005) {
                                if (currentGroupCode.startsWith(TradeImpl.accInfo.getTPProdID() + "_")) {
                                    pid = pid.replace(TradeImpl.accInfo.getTPProdID() + "_", "");
                                    isTp = true;
                                } else {
                                    pid = pid.replace(CommonInfo.getProdId() + "_", "");
                                    isTp = false;
                                }
                            } else {
                                isTp = false;
                            }
                            String[] ids;
                            if (isTp) {
                                ids = MtfPortfolioStore.getStocksByMultiSecId(activity, currentGroupCode);
                            } else {
                                ids = MtfPortfolioStore.getLocalStocks(activity, pid);
                            }
                            // Every occurrence of the selected code is dropped, and the rest keep
                            // their order.
                            ArrayList<String> updateIds = new ArrayList<>();
                            for (String id : ids) {
                                if (!id.equals(stockItem.code)) {
                                    updateIds.add(id);
                                }
                            }
                            // memId is a timestamp string from StockDetailHelper, stored with the
                            // updated group.
                            String memId = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());
                            PutPortfolio updatePortfolio;
                            if (isTp) {
                                MtfPortfolioStore.updateTpItem(activity, memId, pid,
                                        updateIds.toArray(new String[updateIds.size()]), null);
                                updatePortfolio = MtfPortfolioStore.getTpPutPortfolio(activity);
                            } else {
                                MtfPortfolioStore.updateLocalItem(activity, memId, pid,
                                        updateIds.toArray(new String[updateIds.size()]), null);
                                updatePortfolio = MtfPortfolioStore.getLocalPutPortfolio(activity);
                            }
                            // Upload body: mem, gsn, product id, platform, device, hid, and the
                            // list of groups, each with id, name and stks.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("mem", updatePortfolio.mem);
                                json.put("gsn", updatePortfolio.gsn);
                                if (isTp) {
                                    json.put("pid", TradeImpl.accInfo.getTPProdID());
                                } else {
                                    json.put("pid", CommonInfo.prodID);
                                }
                                json.put("platform", CommonInfo.platform);
                                json.put("device", CommonInfo.device);
                                json.put("hid", PhoneInfo.imei);
                                PortfolioItem[] list = updatePortfolio.list;
                                if (list != null) {
                                    JSONArray listArray = new JSONArray();
                                    for (int i = 0; i < list.length; i++) {
                                        JSONObject groupObj = new JSONObject();
                                        groupObj.put("id", list[i].id);
                                        groupObj.put("name", list[i].name);
                                        JSONArray stkArray = new JSONArray();
                                        for (int j = 0; j < list[i].stks.length; j++) {
                                            stkArray.put(list[i].stks[j]);
                                        }
                                        groupObj.put("stks", stkArray);
                                        listArray.put(groupObj);
                                    }
                                    json.put("list", listArray);
                                }
                                Calnodex.setPortfolio(json.toString(), new TelegramCallback() {
                                    @Override
                                    public void callback(Response response) {
                                        try {
                                            JSONObject result = new JSONObject(response.text);
                                            // Code 00000 saves the local portfolio and posts 102
                                            // to reload the group. Any other reply carrying a
                                            // message, or a reply that is not valid JSON, reloads
                                            // the local portfolio from storage.
                                            if (result.getString("code").equals("00000")) {
                                                MtfPortfolioStore.saveLocalPortfolio(activity);
                                                Message msg = new Message();
                                                msg.what = 102;
                                                syncHandler.sendMessage(msg);
                                            } else if (result.getString("message") != null) {
                                                MtfPortfolioStore.loadLocalPortfolio(activity);
                                                ToastUtil.showMessage(activity, result.getString("message"));
                                            }
                                        } catch (JSONException e) {
                                            MtfPortfolioStore.loadLocalPortfolio(activity);
                                        }
                                    }

                                    @Override
                                    public void callbackTimeout() {
                                        ToastUtil.showMessage(activity,
                                                CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code.equals("UPDATE_DELAY_ITEM")) {
                            // Refreshes the delayed items on the page and sends a new query.
                            if (viewController != null) {
                                viewController.getPage().refreshDelayItems();
                            }
                            requestQuoteData();
                        } else {
                            StockDetailHelper.dispatchSpecialMenuEvent(activity, currentGroupCode, code, position, args, itemCodes,
                                    customItemBundle, stockItems, function, stockItem, (ImageView) returnData);
                        }
                    }
                });
            } else if (eventId == 6) {
                // Event 6: the page was swiped to PagePosition. The push listener and query ids
                // are dropped first. The back-list label then selects the back list, edit mode
                // selects a stored group, and anything else is handled as a market list.
                int groupIndex = eventData.getInt("PagePosition");
                String backTitle = TradeImpl.accInfo.getMessage("BACK_LIST_TITLE");
                String[] names = groupNames;
                NetworkManager.peekInstance().removeMonitorListener(pushCallback);
                boolean isBackList = names[groupIndex].equals(backTitle);
                viewController.setMyStock(isBackList);
                // The custom flag is only changed outside market menu mode.
                if (marketMenuCodes == null) {
                    viewController.setCustom(!isBackList);
                }
                queryIds.clear();
                if (myStockList != null && myStockList.isTrade3099() && names[groupIndex].equals(backTitle)) {
                    currentGroupCode = groupCodes[groupIndex];
                    setTitle(backTitle);
                    myStockList.getStockAccount();
                    setupRefreshButton();
                } else if (viewController.getPage().isEditMode()) {
                    setupEditButton();
                    if (hasMyStockList()) {
                        myStockList.clearStocks();
                    }
                    isQuerying = false;
                    currentGroupCode = groupCodes[groupIndex];
                    viewController.getPage().onAction(currentGroupCode, groupCodes);
                    if (CommonInfo.productType == 100005) {
                        PreferenceUtil.putString(activity, "GID_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(), currentGroupCode);
                    } else {
                        PreferenceUtil.putString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, currentGroupCode);
                    }
                    MtfPortfolioStore.getLocalItemIds(activity).size();
                    groupTitle = getGroupName(currentGroupCode);
                    if (CommonInfo.showMode == 3) {
                        setTitle(groupTitle);
                        rootView.findViewWithTag("BtnRight").setVisibility(View.VISIBLE);
                    } else {
                        setTitle(groupTitle);
                        if (currentGroupCode.contains("smart")) {
                            rootView.findViewById(R.id.actionbar_edit).setVisibility(View.INVISIBLE);
                        } else {
                            rootView.findViewById(R.id.actionbar_edit).setVisibility(View.VISIBLE);
                            if (modeButton != null) {
                                modeButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    viewController.getPage().setPageVisible(false);
                    setDefaultGroup(STATE_POPUP_SUCCESS);
                    viewController.getPage().setTitle(null);
                    soundItems.clear();
                    soundPlayer.setItems(null);
                    if (baseItems != null) {
                        for (int j = 0; j < baseItems.size(); j++) {
                            STKItem item = new STKItem();
                            StockItemUtil.copy(item, baseItems.get(j));
                            soundItems.add(item);
                        }
                    }
                } else {
                    // Market path: restart paging at 1 and take the title and market type from the
                    // market menu when one exists. Codes are cleared so no placeholders are shown,
                    // and message 27 sends a fresh list query.
                    isQuerying = false;
                    currentGroupCode = groupCodes[groupIndex];
                    pageIndex = 1;
                    viewController.getPage().onAction(currentGroupCode, groupCodes);
                    if (marketMenuNames != null && marketMenuCodes != null) {
                        groupTitle = marketMenuNames[groupIndex];
                        marketType = marketMenuCodes[groupIndex];
                        groupNames = marketMenuNames;
                        groupCodes = marketMenuCodes;
                    } else {
                        groupTitle = groupNames[groupIndex];
                        marketType = groupCodes[groupIndex];
                    }
                    args.putString("MarketType", marketType);
                    if (currentGroupCode.equals("1105") || currentGroupCode.equals("1205") || currentGroupCode.equals("1305")) {
                        groupTitle = groupTitle.substring(0, groupTitle.indexOf("("));
                    }
                    setTitle(groupTitle);
                    isInternational = false;
                    if (marketType.equals("AB03")) {
                        isInternational = true;
                    }
                    RelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) modeButton.getLayoutParams();
                    setupCrossButton();
                    if (isInternational && crossExchangeEnabled) {
                        if (editButton != null) {
                            editButton.setVisibility(View.VISIBLE);
                        }
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    } else {
                        if (editButton != null) {
                            editButton.setVisibility(View.GONE);
                        }
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    }
                    // With the codes null, rebuildStockItems leaves the current rows as they are.
                    itemCodes = null;
                    pageItemCodes = null;
                    viewController.getPage().setCodes(pageItemCodes);
                    rebuildStockItems(itemCodes);
                    mainHandler.sendEmptyMessage(27);
                }
            } else if (eventId == 7) {
                // Event 7 is a sort tap. With rows present, positions are rebuilt for the new
                // order and message 21 shows the list returned by the page. Custom and back-list
                // pages also request pushes again.
                if (baseItems != null && !baseItems.isEmpty()) {
                    updatePositionList(eventData.getInt("TitleTapCount"), eventData.getString("TitleSortTag"));
                    if (!viewController.isCustom() && !viewController.isMyStock()) {
                        Message msg = mainHandler.obtainMessage();
                        msg.obj = returnData;
                        msg.what = 21;
                        mainHandler.sendMessage(msg);
                    } else {
                        Message msg = mainHandler.obtainMessage();
                        msg.obj = returnData;
                        msg.what = 21;
                        mainHandler.sendMessage(msg);
                        requestPushQuotes(true);
                    }
                } else {
                    viewController.getPage().setTitle(null);
                }
            } else if (eventId == 8) {
                // Event 8: custom pages refresh their pushes; other pages rerun the list query.
                if (viewController.isCustom()) {
                    requestPushQuotes(false);
                } else {
                    requestQuoteData();
                }
            }
        }
    };

    /**
     * Linear scan of the sound player's items for the code.
     */
    private boolean containsStockCode(String code) {
        ArrayList<STKItem> soundItems = soundPlayer.getItems();
        boolean found = false;
        for (int t = 0; t < soundItems.size(); t++) {
            if (soundItems.get(t).code.equals(code)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Creates one placeholder STKItem per code and puts the same object into stockItems, baseItems
     * and customItemBundle, with each code's position set to its index. Null codes leave all of
     * them unchanged.
     */
    private void rebuildStockItems(String[] codes) {
        if (codes != null) {
            stockItems = new ArrayList<>();
            baseItems = new ArrayList<>();
            customItemBundle = new Bundle();
            codePositionsBundle = new Bundle();
            for (int i = 0; i < codes.length; i++) {
                STKItem placeholder = new STKItem();
                placeholder.code = codes[i];
                customItemBundle.putParcelable(codes[i], placeholder);
                baseItems.add(placeholder);
                stockItems.add(placeholder);
                codePositionsBundle.putInt(codes[i], i);
            }
        }
    }

    /**
     * Keeps non-empty codes that isAcceptedCode allows; for example {2330, "", 0700.HK} keeps only
     * 2330.
     */
    private String[] filterValidCodes(String[] codes) {
        ArrayList<String> list = new ArrayList<>();
        for (String code : codes) {
            if (!TextUtils.isEmpty(code) && isAcceptedCode(code)) {
                list.add(code);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Stops pushes and cancels every telegram; stopTelegram only does the second part.
     */
    private void cancelQuery() {
        isQuerying = false;
        RDXTelegram.cancelAll();
    }

    private void stopTelegram() {
        RDXTelegram.cancelAll();
    }

    /**
     * Merges a push into the sound player's item with the same code, and plays it when the deal
     * changed for a code whose voice is enabled in this group. A code not yet tracked is appended.
     */
    private void updatePushItem(STKItem pushed) {
        ArrayList<STKItem> items = soundPlayer.getItems();
        if (!items.isEmpty() && containsStockCode(pushed.code)) {
            for (int i = 0; i < items.size(); i++) {
                STKItem item = items.get(i);
                if (item.code.equals(pushed.code)) {
                    boolean playSound;
                    // The sound index i is also used as an index into itemCodes, so the sound list
                    // must follow itemCodes order.
                    if (CommonInfo.isSoundPlayOn && MtfPortfolioStore.hasLocalVoiceCode(activity, currentGroupCode, pushed.code)
                            && item.deal != null && pushed.deal != null && !item.deal.equals(pushed.deal)) {
                        ((STKItem) customItemBundle.getParcelable(itemCodes[i])).soundOn = true;
                        pushed.soundOn = true;
                        playSound = true;
                    } else {
                        playSound = false;
                    }
                    if (playSound) {
                        soundPlayer.play(i, pushed);
                    }
                    StockItemUtil.mergePush(item, pushed, Boolean.TRUE);
                }
            }
        } else {
            items.add(pushed);
        }
    }

    /**
     * Smart ids read from smartGroupNames (empty if unknown). In market mode the name comes from
     * the matching market menu entry, or else from the FunctionName argument; otherwise
     * groupNameMap supplies it.
     */
    private String getGroupName(String groupId) {
        String groupname;
        if (groupId.contains("smart")) {
            groupname = smartGroupNames.containsKey(groupId) ? smartGroupNames.get(groupId) : "";
        } else {
            if (isMarketMenuMode) {
                groupname = args.getString("FunctionName");
                for (int i = 0; i < marketMenuCodes.length; i++) {
                    if (marketMenuCodes[i].equals(groupId)) {
                        return marketMenuNames[i];
                    }
                }
                return groupname;
            }
            groupname = groupNameMap.getString(groupId);
        }
        return groupname;
    }

    /**
     * Codes made only of uppercase letters, such as ABC, use the securities limit; any other code,
     * such as 3, uses the custom limit.
     */
    private int getGroupLimit() {
        return Pattern.compile("^[A-Z]+$").matcher(currentGroupCode).matches() ? AppConfig.securitiesGroupLimit
                : AppConfig.customGroupLimit;
    }

    /**
     * Starts pushes for one server's codes; only the first call of a round cancels older
     * telegrams. The push listener is removed and added again so it is registered exactly once,
     * sound items are reset to the current rows, and the push counter restarts.
     */
    private void sendQuoteRequest(boolean isFirstTime, int serverId, String codes) {
        if (isFirstTime) {
            cancelQuery();
        }
        isQuerying = true;
        if (NetworkManager.peekInstance().hasMonitorListener(pushCallback)) {
            NetworkManager.peekInstance().removeMonitorListener(pushCallback);
        }
        NetworkManager.peekInstance().addMonitorListener(pushCallback);
        soundItems.clear();
        if (stockItems == null) {
            stockItems = new ArrayList<>();
        }
        soundItems.addAll(stockItems);
        soundPlayer.setItems(soundItems);
        // After a sound setting change, rows whose code has a voice entry in this group are
        // flagged.
        if (CommonInfo.isSoundSettingChanged) {
            for (int i = 0; i < stockItems.size(); i++) {
                if (MtfPortfolioStore.hasLocalVoiceCode(activity, currentGroupCode, stockItems.get(i).code)) {
                    stockItems.get(i).soundOn = true;
                }
            }
        }
        pushRefreshCount = 0;
        RDXTelegram.sendTelegram(serverId,
                RDXTelegram.buildPushQueryFieldsUrl(codes, useFullQuoteFields ? QUOTE_FULL_FIELDS : null), null, null);
    }

    /**
     * Groups itemCodes by server: codes A and B on server 1 give {1: A,B,}. Codes with no server
     * (-1) are left out, and currentGroupId ends as the last code's server id.
     */
    private void buildTelegramIdMap() {
        groupIdToCodes = new Hashtable<>();
        for (int i = 0; i < itemCodes.length; i++) {
            int serverId = MarketCodes.resolveMarketNumber(itemCodes[i]);
            currentGroupId = serverId;
            if (serverId != -1) {
                if (groupIdToCodes.containsKey(serverId)) {
                    groupIdToCodes.put(currentGroupId, groupIdToCodes.get(currentGroupId) + itemCodes[i] + ",");
                } else {
                    groupIdToCodes.put(currentGroupId, itemCodes[i] + ",");
                }
            }
        }
    }

    /**
     * Sorts codes by report type into R (type 1), D (type 2) and C (anything else), each with a
     * trailing comma and the flag NO.
     */
    private String[][] buildCategoryTable() {
        String[][] categories = {{"R", "", "NO"}, {"D", "", "NO"}, {"C", "", "NO"}};
        for (int i = 0; i < itemCodes.length; i++) {
            if (RDXTelegram.getReportType(itemCodes[i]) == 1) {
                categories[0][1] = categories[0][1] + itemCodes[i] + ",";
            } else if (RDXTelegram.getReportType(itemCodes[i]) == 2) {
                categories[1][1] = categories[1][1] + itemCodes[i] + ",";
            } else {
                categories[2][1] = categories[2][1] + itemCodes[i] + ",";
            }
        }
        return categories;
    }

    /**
     * Joins itemCodes with commas and no trailing comma; for example {A,B} gives A,B.
     */
    private String joinItemCodes() {
        String allCode = "";
        for (int i = 0; i < itemCodes.length; i++) {
            allCode = allCode + itemCodes[i];
            if (i != itemCodes.length - 1) {
                allCode = allCode + ",";
            }
        }
        return allCode;
    }

    /**
     * With nothing on the back stack, or when opened as the first view, opens the Menu page;
     * otherwise pops back.
     */
    private void handleBack() {
        isMainListPage = false;
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Back", false);
            openPage("Menu", bundle);
        } else if (args.getBoolean("firstView", false)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Back", false);
            openPage("Menu", bundle);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Paging controls appear only when the server reports more items than one page holds, for
     * example totalCount 120 with listCount 50.
     */
    private void updatePageButtons() {
        rootView.findViewWithTag("BtnRight");
        if (debugEnabled) {
            Log.d("FinanceListManagerV2", totalCount + "=" + listCount);
        }
        if (totalCount > listCount) {
            showZoomButtons();
            updatePageButtonState();
        } else {
            hideZoomButtons();
        }
    }

    /**
     * Show mode 3 hides the tagged zoom bar. Otherwise plain market lists hide their action bar
     * page buttons, and market mode also hides the smart paging buttons.
     */
    private void hideZoomButtons() {
        if (CommonInfo.showMode == 3) {
            rootView.findViewWithTag("ZoomBtnRight").setVisibility(View.GONE);
        } else if ((!isInternational || !crossExchangeEnabled) && !viewController.isCustom() && !viewController.isMyStock()) {
            if (isMarketMenuMode) {
                if (smartNextButton != null) {
                    smartNextButton.setVisibility(View.GONE);
                }
                if (smartPrevButton != null) {
                    smartPrevButton.setVisibility(View.GONE);
                }
            }
            if (rootView.findViewById(R.id.actionbar_zoom_left) != null) {
                rootView.findViewById(R.id.actionbar_zoom_left).setVisibility(View.INVISIBLE);
            }
            if (rootView.findViewById(R.id.actionbar_zoom_right) != null) {
                rootView.findViewById(R.id.actionbar_zoom_right).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The bundle maps a group code to its code array, and a missing group gives an empty list.
     * itemCodes is a separate copy of pageItemCodes. Custom odd-lot market lists only filter the
     * codes here; all other lists rebuild the placeholders and post message 10 with the bundle.
     */
    private void loadGroupFromBundle(Bundle bundle) {
        if ((pageItemCodes = bundle.getStringArray(currentGroupCode)) == null) {
            pageItemCodes = new String[0];
            stockItems = new ArrayList<>();
        }
        itemCodes = Arrays.copyOf(pageItemCodes, pageItemCodes.length);
        if (isMarketMenuMode && isOddLotMode && viewController.isCustom()) {
            pageItemCodes = itemCodes = filterValidCodes(itemCodes);
        } else {
            viewController.getPage().setCodes(pageItemCodes);
            rebuildStockItems(itemCodes);
            Message msg = Message.obtain(mainHandler, 10);
            msg.setData(bundle);
            mainHandler.sendMessage(msg);
        }
    }

    private boolean isShanghaiOrShenzhen(String code) {
        return code.contains(".SH") || code.contains(".SZ");
    }

    /**
     * True while a cloud entry is active, or when the page was launched with the ExtraCloudGroup
     * argument.
     */
    private boolean isExtraCloudGroup() {
        if (extraCloudMode) {
            return true;
        }
        if (args.getBoolean("ExtraCloudGroup", false)) {
            return true;
        }
        return false;
    }

    /**
     * Excludes codes starting with * or containing any comma-separated fragment from the 03_Code
     * config entry.
     */
    private boolean isExcludedCode03(String code) {
        if (code.startsWith("*")) {
            return true;
        }
        String[] filters = appConfig.getProperty("03_Code").split(",");
        for (String filter : filters) {
            if (code.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private boolean isHongKongCode(String code) {
        return code.contains(".HK");
    }

    private boolean isSpecialGroup() {
        if (args.getBoolean("SpecialGroup", false)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isExcludedCode03, using the 04_Code config entry.
     */
    private boolean isExcludedCode04(String code) {
        if (code.startsWith("*")) {
            return true;
        }
        String[] filters = appConfig.getProperty("04_Code").split(",");
        for (String filter : filters) {
            if (code.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private boolean isIfCode(String code) {
        return code.contains(".IF");
    }

    /**
     * A code passes only if it starts with neither POW nor OTC, contains none of .HK, US, .SH, .SZ
     * or .IF, and passes both config filters.
     */
    private boolean isAcceptedCode(String code) {
        return !code.startsWith("POW") && !code.startsWith("OTC")
                && !isHongKongCode(code) && !isUsCode(code) && !isShanghaiOrShenzhen(code) && !isIfCode(code)
                && !isExcludedCode03(code) && !isExcludedCode04(code);
    }

    private boolean isUsCode(String code) {
        return code.contains("US");
    }

    /**
     * Parses the KEY_SelfChooseGroup preference, whose entries name:codes are separated by @, into
     * smart groups keyed by position. For example Growth:1,2@Value:3@ gives smart0 Growth with
     * codes 1,2 and smart1 Value with code 3, and smartGroupIds becomes
     * smart0:Growth@smart1:Value@. Market mode or a missing key turns smart groups off.
     */
    private void initSmartGroups() {
        smartGroupIds = new StringBuilder();
        smartGroupCodes = new Hashtable<>();
        smartGroupNames = new Hashtable<>();
        PreferenceStore store = new PreferenceStore(activity);
        store.open();
        if (store.contains(SmartSettingsLoader.KEY_SelfChooseGroup) && !isMarketMenuMode) {
            smartEnabled = true;
            String siStockIds = store.getString(SmartSettingsLoader.KEY_SelfChooseGroup, "");
            if (siStockIds.endsWith("@")) {
                siStockIds = siStockIds.substring(0, siStockIds.length() - 1);
            }
            if (siStockIds != null && !siStockIds.equals("")) {
                String[] entries = siStockIds.split("@");
                for (int i = 0; i < entries.length; i++) {
                    String[] parts = entries[i].split(":");
                    if (parts != null && parts.length > 0) {
                        String entry = "smart" + i + ":" + parts[0];
                        smartGroupIds.append(entry).append("@");
                        smartGroupNames.put("smart" + i, parts[0]);
                        smartGroupCodes.put("smart" + i, parts[1]);
                    }
                }
            }
        } else {
            smartEnabled = false;
        }
    }

    /**
     * Sends one query telegram per server that holds any of itemCodes. Each accepted response
     * redraws through refreshHandler, updates the push parser, then starts pushes for that
     * server's codes. Nothing is sent while TACO is disconnected, and without itemCodes only the
     * progress dialog is closed.
     */
    private void requestPushQuotes(boolean isReload) {
        if (itemCodes != null) {
            if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
                return;
            }
            firstQuery = true;
            // Recomputed each round, so pageStates and groupIdToCodes match the current codes.
            pageStates = buildCategoryTable();
            buildTelegramIdMap();
            final Integer[] groupIds = groupIdToCodes.keySet().toArray(new Integer[0]);
            for (int j = 0; j < groupIds.length; j++) {
                String type = groupIdToCodes.get(groupIds[j]);
                if (!type.isEmpty()) {
                    final int groupId = groupIds[j];
                    final boolean isFirstTime = firstQuery;
                    firstQuery = false;
                    // List mode 0 asks for the odd-lot fields when CommonInfo.enableOddQuote is
                    // set; otherwise the default fields are used.
                    String quoteFields = viewController.getModeValue() == 0 && CommonInfo.enableOddQuote ? ODD_QUOTE_FIELDS : null;
                    final int finalJ = j;
                    telegramRequestId = RDXTelegram.sendTelegram(groupId, RDXTelegram.createQueryTelegram(type, quoteFields), null, new TelegramCallback() {
                        @Override
                        public void callback(Response response) {
                            // Responses whose id has been cleared from queryIds belong to an
                            // abandoned round and are dropped.
                            boolean contains = false;
                            for (int index = 0; index < queryIds.size(); index++) {
                                if (queryIds.get(index).intValue() == response.requestId) {
                                    contains = true;
                                    break;
                                }
                            }
                            if (!contains) {
                                return;
                            }
                            ParseResult result = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.bytesToString(response.data));
                            if (result.count > 0) {
                                // Odd-lot market menu lists keep only items that trade intraday odd lots
                                if (isMarketMenuMode && isOddLotMode && viewController.isCustom()) {
                                    // Rows, positions and code arrays are rebuilt from the kept
                                    // items, which replace the earlier list.
                                    ArrayList<STKItem> items = new ArrayList<>();
                                    for (int i = 0; i < result.items.size(); i++) {
                                        if (result.items.get(i) != null && result.items.get(i).oddIntraflag) {
                                            items.add(result.items.get(i));
                                        }
                                    }
                                    result.items = items;
                                    result.count = result.total = items.size();
                                    stockItems = new ArrayList<>();
                                    queriedItems = new ArrayList<>();
                                    baseItems = new ArrayList<>();
                                    codePositionsBundle.clear();
                                    customItemBundle.clear();
                                    itemCodes = new String[result.items.size()];
                                    pageItemCodes = new String[result.items.size()];
                                    for (int i = 0; i < result.items.size(); i++) {
                                        STKItem item = new STKItem();
                                        item.code = result.items.get(i).code;
                                        stockItems.add(item);
                                        queriedItems.add(item);
                                        baseItems.add(item);
                                        codePositionsBundle.putInt(item.code, i);
                                        customItemBundle.putParcelable(item.code, item);
                                        itemCodes[i] = item.code;
                                        pageItemCodes[i] = item.code;
                                        // The server entry for currentGroupId is rewritten with
                                        // the kept codes; for example, keeping A and B gives A,B,.
                                        if (i == 0 && groupIdToCodes.containsKey(currentGroupId)) {
                                            groupIdToCodes.remove(currentGroupId);
                                            groupIdToCodes.put(currentGroupId, item.code + ",");
                                        } else if (i != 0 && groupIdToCodes.containsKey(currentGroupId)) {
                                            String codes = groupIdToCodes.get(currentGroupId) + item.code + ",";
                                            groupIdToCodes.put(currentGroupId, codes);
                                        } else {
                                            groupIdToCodes.put(currentGroupId, item.code + ",");
                                        }
                                    }
                                    mainHandler.sendEmptyMessage(0);
                                }
                                // refreshHandler receives the result, filtered or not, to merge
                                // into the rows.
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = result;
                                refreshHandler.sendMessage(msg);
                                if (parserCache == null) {
                                    parserCache = new RDXParser.PushParser();
                                    parserCache.reset(result);
                                } else {
                                    parserCache.update(result);
                                }
                                // The codes are looked up at response time, so a list rewritten by
                                // the odd-lot filter is the one that gets pushes.
                                sendQuoteRequest(isFirstTime, groupId, groupIdToCodes.get(groupIds[finalJ]));
                            }
                        }

                        @Override
                        public void callbackTimeout() {
                        }
                    });
                }
                // A negative id is shown as a toast; any other id joins queryIds so its response
                // is accepted.
                if (telegramRequestId < 0) {
                    ToastUtil.showMessage(activity, String.valueOf(telegramRequestId));
                } else {
                    if (queryIds == null) {
                        queryIds = new ArrayList<>();
                    }
                    queryIds.add(telegramRequestId);
                }
            }
        } else {
            function.dismissProgressDialog();
        }
        // Reload callers get sorting back 500 ms later.
        if (isReload) {
            mainHandler.sendEmptyMessageDelayed(6, 500L);
        }
    }

    /**
     * Requests one page of a smart strategy's stocks (50 per page, page index currentPage). The
     * response sets maxPages and itemCodes, rebuilds the rows, turns sorting off and requests
     * pushes. The ids must parse as integers, and a key not in smartGroupCodes does nothing.
     */
    private void loadSmartPage(String gid) {
        if (smartGroupCodes != null && smartGroupCodes.containsKey(gid)) {
            String[] numbers = smartGroupCodes.get(gid).split(",");
            int[] stockIds = new int[numbers.length];
            for (int l = 0; l < numbers.length; l++) {
                stockIds[l] = Integer.parseInt(numbers[l]);
            }
            TelegramRequest.send(TelegramRequest.buildStrategyQuery(stockIds, currentPage, 50), new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    WSStrategyCustom custom = SmallTrendParser.parseStrategyCustom(response.data);
                    StringBuffer sb = new StringBuffer();
                    if (custom.stockIdList != null) {
                        maxPages = custom.maxPages;
                        for (String id : custom.stockIdList) {
                            sb.append(id);
                            sb.append(",");
                        }
                        if (debugEnabled) {
                            Log.d("FinanceListManagerV2", " stockId " + sb.toString());
                        }
                        // A trailing comma is cut before splitting, so 1,2, gives {1, 2}.
                        if (sb.toString().endsWith(",")) {
                            itemCodes = sb.toString().substring(0, sb.toString().length() - 1).split(",");
                        } else {
                            itemCodes = sb.toString().split(",");
                        }
                        if (itemCodes != null) {
                            for (int i = 0; i < itemCodes.length; i++) {
                                if (codePositionsBundle != null) {
                                    codePositionsBundle.putInt(itemCodes[i], i);
                                }
                            }
                        }
                    } else {
                        // Without an id list the page becomes empty, but maxPages is still
                        // updated.
                        maxPages = custom.maxPages;
                        itemCodes = new String[0];
                        if (stockItems == null) {
                            stockItems = new ArrayList<>();
                        }
                    }
                    refreshItemList();
                    if (itemCodes != null) {
                        mainHandler.sendEmptyMessage(14);
                        mainHandler.sendEmptyMessage(25);
                    }
                }

                @Override
                public void callbackTimeout() {
                }
            });
        }
    }

    /**
     * Copies itemCodes to pageItemCodes, or empties the page and nulls stockItems when itemCodes
     * is null. It then rebuilds the placeholders and posts message 10.
     */
    private void refreshItemList() {
        if (itemCodes == null) {
            pageItemCodes = new String[0];
            stockItems = null;
        } else {
            pageItemCodes = Arrays.copyOf(itemCodes, itemCodes.length);
        }
        viewController.getPage().setCodes(pageItemCodes);
        rebuildStockItems(itemCodes);
        Message msg = Message.obtain(mainHandler, 10);
        mainHandler.sendMessage(msg);
    }

    /**
     * Expects {groups:[{name, groups:[{name, market, url}]}]}; each outer name maps to its entries
     * in order. Any parse error sets customGroups to null, and an empty string leaves it
     * unchanged.
     */
    private void parseGroupsJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            customGroups = new LinkedHashMap<>();
            try {
                JSONArray root = new JSONObject(json).getJSONArray("groups");
                for (int i = 0; i < root.length(); i++) {
                    JSONObject group = root.getJSONObject(i);
                    String groupName = group.getString("name");
                    JSONArray entriesJson = group.getJSONArray("groups");
                    ArrayList<GroupEntry> groupEntries = new ArrayList<>();
                    for (int j = 0; j < entriesJson.length(); j++) {
                        JSONObject entryJson = entriesJson.getJSONObject(j);
                        GroupEntry entry = new GroupEntry();
                        entry.entryName = entryJson.getString("name");
                        entry.marketCode = entryJson.getString("market");
                        entryJson.getString("url");
                        groupEntries.add(entry);
                    }
                    customGroups.put(groupName, groupEntries);
                }
            } catch (Exception e) {
                customGroups = null;
            }
        }
    }

    /**
     * Market lists send a list query, answered by queryCallback (futures URL for 03 markets). Back
     * lists with codes, and custom groups, post message 11 after 100 ms. An empty back list clears
     * the totals and redraws at once.
     */
    private void requestQuoteData() {
        if (destroyed) {
            return;
        }
        if (!viewController.isCustom() && !viewController.isMyStock()) {
            if (!TextUtils.isEmpty(marketType) && NetworkManager.peekInstance().isSocketConnected("TACO")) {
                int requestId;
                if (marketType.startsWith("03")) {
                    requestId = RDXTelegram.sendTelegram(
                            RDXTelegram.buildFutureListUrl(marketType, null, String.valueOf(pageIndex), true), queryCallback);
                } else {
                    // 010B outside market mode asks for pageIndex + 1, reversing the shift made in
                    // queryCallback.
                    String url = marketType.equals("010B") && !isMarketMenuMode
                            ? RDXTelegram.buildQuoteListUrl(marketType, null, String.valueOf(pageIndex + 1), true)
                            : RDXTelegram.buildQuoteListUrl(marketType, null, String.valueOf(pageIndex), true);
                    int id = MarketCodes.resolveCodeNumber(treeId);
                    if (id == -1) {
                        return;
                    }
                    requestId = RDXTelegram.sendTelegram(id, url, null, queryCallback);
                }
                if (requestId < 0) {
                    ToastUtil.showMessage(activity, String.valueOf(requestId));
                }
            }
        } else if (hasMyStockList()) {
            String idsStr = myStockList.getStocks();
            // A back list that is an empty string or exactly two quote characters counts as empty.
            if (idsStr.length() > 0 && !idsStr.equals("\"\"")) {
                mainHandler.sendEmptyMessageDelayed(11, 100L);
            } else {
                totalCount = 0;
                pageCount = 0;
                totalPages = 0;
                queriedItems = null;
                baseItems = new ArrayList<>();
                hasDelayedItems = false;
                mainHandler.sendEmptyMessage(16);
                function.dismissProgressDialog();
                mainHandler.sendEmptyMessage(0);
            }
        } else {
            mainHandler.sendEmptyMessageDelayed(11, 100L);
        }
    }

    /**
     * Only for international markets with cross-exchange enabled: the edit button becomes a
     * cross-exchange button that opens CrossExchangeV2 with the current rows, market and function
     * name.
     */
    private void setupCrossButton() {
        if (isInternational && crossExchangeEnabled) {
            editButton.setBackgroundResource(R.drawable.bk_navibar_cross);
            ViewGroup.LayoutParams layout = editButton.getLayoutParams();
            layout.height = layout.width = iconSize;
            editButton.setLayoutParams(layout);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "CrossExchangeV2");
                    Bundle config = new Bundle();
                    config.putParcelableArrayList("ItemSet", stockItems);
                    config.putString("MarketType", marketType);
                    config.putString("FunctionName", args.getString("FunctionName"));
                    bundle.putBundle("Config", config);
                    function.doFunctionEvent(bundle);
                }
            });
        }
    }

    /**
     * Turns the edit button back into an edit button of icon size that opens the group editor.
     */
    private void setupEditButton() {
        editButton.setBackgroundResource(R.drawable.btn_edit);
        ViewGroup.LayoutParams layout = editButton.getLayoutParams();
        layout.height = layout.width = iconSize;
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditManager();
            }
        });
    }

    /**
     * Opens FinanceListEditManager with the group id, its name and codes, the portfolio record
     * whose multiSecId equals the group code, and each row keyed by its code.
     */
    private void openEditManager() {
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", "FinanceListEditManager");
        Bundle config = new Bundle();
        config.putString("Gid", currentGroupCode);
        config.putString("GroupName", groupNameMap.getString(currentGroupCode));
        config.putStringArray("GroupItemCode", itemCodes);
        if (portfolioItems != null) {
            for (int i = 0; i < portfolioItems.length; i++) {
                if (portfolioItems[i] != null && portfolioItems[i].multiSecId.equals(currentGroupCode)) {
                    config.putParcelable("Portfolio", portfolioItems[i]);
                    break;
                }
            }
        }
        Bundle itemData = new Bundle();
        if (stockItems != null) {
            for (int i = 0; i < stockItems.size(); i++) {
                itemData.putParcelable(stockItems.get(i).code, stockItems.get(i));
            }
        }
        config.putParcelable("GroupItemData", itemData);
        bundle.putBundle("Config", config);
        function.doFunctionEvent(bundle);
    }

    /**
     * Sizes the mode button, builds its popup once, and sets the button icon from the saved
     * FinanceListMode.
     */
    private void setupModeButton() {
        ViewGroup.LayoutParams layout = modeButton.getLayoutParams();
        layout.height = layout.width = iconSize;
        final PreferenceStore store = new PreferenceStore(activity);
        store.open();
        if (modePopup == null) {
            modePopup = new ListPopupWindow(activity);
            // The popup is two fifths of the screen width, for example 432 px on a 1080 px screen.
            modePopup.setWidth(DisplayUtil.getScreenWidth(activity) * 2 / 5);
            modePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            modePopup.setModal(true);
            modePopup.setAnchorView(modeButton);
            final FinanceModeAdapter adapter = new FinanceModeAdapter();
            modePopup.setAdapter(adapter);
            // Popup rows 0 to 3 map to mode values 0, 3, 4 and 6. The value is stored, then a
            // FinanceListManager function event relaunches the page with Reset set, and its config
            // recreates the current source: back list, cloud group or market menu.
            modePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int type = 0;
                    switch (position) {
                        case 0:
                            type = 0;
                            modeButton.setBackgroundResource(R.drawable.btn_listview);
                            break;
                        case 1:
                            type = 3;
                            modeButton.setBackgroundResource(R.drawable.btn_gridview);
                            break;
                        case 2:
                            type = 4;
                            modeButton.setBackgroundResource(R.drawable.btn_listchartview);
                            break;
                        case 3:
                            type = 6;
                            modeButton.setBackgroundResource(R.drawable.btn_listtrendview);
                            break;
                    }
                    store.putInt("FinanceListMode", type);
                    adapter.notifyDataSetChanged();
                    modePopup.dismiss();
                    int lastPosition = viewController.getPage().getLastPosition();
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "FinanceListManager");
                    Bundle config = new Bundle();
                    config.putInt("LastPostion", lastPosition);
                    config.putBoolean("Custom", !viewController.isMyStock());
                    config.putBoolean("Back", false);
                    config.putBoolean("Reset", true);
                    if (viewController.isMyStock()) {
                        config.putBoolean("showMyStockList", true);
                        config.putParcelable("QueryStockBackParams", myStockList.getLastQueryStockParams());
                    } else if (isExtraCloudGroup()) {
                        config.putBoolean("Custom", false);
                        config.putBoolean("ExtraCloudGroup", true);
                        config.putString("MarketType", marketType);
                        config.putString("treeID", treeId);
                        config.putString("ShareName", groupTitle);
                    } else if (isMarketMenuMode) {
                        config.putBoolean("Custom", false);
                        config.putString("MarketType", marketType);
                        config.putString("treeID", treeId);
                        config.putString("FunctionName", groupTitle);
                        config.putStringArray("marketMenuCodes", marketMenuCodes);
                        config.putStringArray("marketMenuNames", marketMenuNames);
                    }
                    if (isInternational && crossExchangeEnabled) {
                        config.putBoolean("Internation", true);
                    }
                    bundle.putBundle("Config", config);
                    function.doFunctionEvent(bundle);
                }
            });
        }
        // Any saved value other than 0, 3 or 6 shows the list-chart icon.
        int type = store.getInt("FinanceListMode", 0);
        if (type == 3) {
            modeButton.setBackgroundResource(R.drawable.btn_gridview);
        } else if (type == 0) {
            modeButton.setBackgroundResource(R.drawable.btn_listview);
        } else if (type == 6) {
            modeButton.setBackgroundResource(R.drawable.btn_listtrendview);
        } else {
            modeButton.setBackgroundResource(R.drawable.btn_listchartview);
        }
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modePopup.show();
            }
        });
    }

    /**
     * Loads the group's codes from the bundle. Custom pages then act on state, while non-custom
     * pages that have a market type just rerun the list query.
     */
    private void handleStockCodeBack(Bundle bundle, int state) {
        DebugLog.logNetwork("StockCodeBack(" + state + ") == Gid is " + currentGroupCode);
        loadGroupFromBundle(bundle);
        if (viewController.isCustom()) {
            // All-uppercase codes mark securities groups, which carry on even when they have no
            // codes yet.
            boolean isGrouping = currentGroupCode.matches("^[A-Z]+$");
            String[] codes = itemCodes;
            if (codes == null && !isGrouping) {
                return;
            }
            switch (state) {
                case STATE_INIT:
                    // STATE_INIT: securities groups without the market switcher only start a cloud
                    // switch and wait for onSyncComplete. Any other group with codes starts pushes
                    // right away through messages 14 and 25.
                    if (isGrouping && !showMarketSwitcher) {
                        if (activity instanceof ITradeCloud) {
                            syncPending = ((ITradeCloud) activity).doExtraAction(currentGroupCode, ICloudSyncListener.ActionType.Switch, this);
                        } else {
                            syncPending = false;
                        }
                        return;
                    }
                    if (codes != null) {
                        mainHandler.sendEmptyMessage(14);
                        mainHandler.sendEmptyMessage(25);
                    }
                    break;
                case STATE_INIT_FIRST_SWITCH:
                    // STATE_INIT_FIRST_SWITCH: the cloud switch runs only on the first call, and
                    // pushes start at once unless that switch is still pending.
                    if (firstGroupSwitch) {
                        if (activity instanceof ITradeCloud) {
                            syncPending = ((ITradeCloud) activity).doExtraAction(currentGroupCode, ICloudSyncListener.ActionType.Switch, this);
                        } else {
                            syncPending = false;
                        }
                        firstGroupSwitch = false;
                    }
                    if (!syncPending) {
                        requestPushQuotes(true);
                    }
                    viewController.getPage().setTitle(null);
                    break;
                // STATE_POPUP_SUCCESS: after a menu choice, a cloud-capable activity is asked to
                // switch, and the query goes out now only when no sync is pending.
                case STATE_POPUP_SUCCESS:
                    if (actionMenu != null && actionMenu.isShowing()) {
                        actionMenu.dismiss();
                    }
                    viewController.getPage().setTitle(null);
                    if (activity instanceof ITradeCloud) {
                        syncPending = ((ITradeCloud) activity).doExtraAction(currentGroupCode, ICloudSyncListener.ActionType.Switch, this);
                    } else {
                        syncPending = false;
                    }
                    if (!syncPending) {
                        requestPushQuotes(true);
                    }
                    break;
                default:
                    break;
            }
        } else if (marketType != null) {
            // Non-custom pages skip the state handling and rerun the list query for their market.
            requestQuoteData();
        }
    }

    /**
     * Back-list action: the edit button becomes a refresh button that reruns the last back-list
     * query.
     */
    private void setupRefreshButton() {
        editButton.setVisibility(View.VISIBLE);
        editButton.setBackgroundResource(R.drawable.b_tbar_refresh);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myStockList != null && myStockList.getLastQueryStockParams() != null) {
                    myStockList.queryStockBackList(myStockList.getLastQueryStockParams());
                    viewController.getPage().setTitle(null);
                }
            }
        });
    }

    /**
     * Restores the saved group unless the current one is the back list, then loads that group's
     * codes. Smart groups load through message 87, product type 100005 uses the trade or app
     * bundle depending on the prefix, and other products use the local bundle. The back list takes
     * its codes from myStockList. Nothing loads unless a local put portfolio exists.
     */
    private void setDefaultGroup(int state) {
        if (currentGroupCode == null || !currentGroupCode.equals("MyStock")) {
            // For 100005 the trade-user key is tried first and the app key is the fallback.
            if (CommonInfo.productType == 100005) {
                if ((currentGroupCode = PreferenceUtil.getString(activity,
                        "GID_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID())) == null) {
                    currentGroupCode = PreferenceUtil.getString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
                }
            } else if (!isMarketMenuMode || !isOddLotMode || !viewController.isCustom()) {
                // Custom odd-lot market lists keep their current code instead of the saved one.
                currentGroupCode = PreferenceUtil.getString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
            }
        }
        BehaviorUtility.getInstance().logSimpleEvent("FinanceListManagerA", "grp_id", currentGroupCode);
        if (MtfPortfolioStore.getLocalPutPortfolio(activity) != null) {
            DebugLog.logNetwork("setDefault(" + state + ")");
            if (baseItems == null) {
                baseItems = new ArrayList<>();
            } else {
                baseItems.clear();
            }
            // Positions and cached items are cleared before any group load, so indices from the
            // previous group are not reused.
            if (!viewController.isMyStock()) {
                if (customItemBundle != null) {
                    customItemBundle.clear();
                }
                if (codePositionsBundle != null) {
                    codePositionsBundle.clear();
                }
                if (currentGroupCode != null && currentGroupCode.contains("smart")) {
                    initSmartGroups();
                    mainHandler.sendEmptyMessage(87);
                } else if (CommonInfo.productType == 100005) {
                    if (currentGroupCode.startsWith(TradeImpl.accInfo.getTPProdID() + "_")) {
                        handleStockCodeBack(MtfPortfolioStore.getStocksBundleByMultiSecId(activity, true), state);
                    } else {
                        handleStockCodeBack(MtfPortfolioStore.getStocksBundleByMultiSecId(activity, false), state);
                    }
                } else {
                    handleStockCodeBack(MtfPortfolioStore.getLocalStocksBundle(activity), state);
                }
            } else {
                if (hasMyStockList()) {
                    itemCodes = myStockList.getStocks().split(",");
                    pageItemCodes = Arrays.copyOf(itemCodes, itemCodes.length);
                } else {
                    itemCodes = null;
                    pageItemCodes = null;
                }
                viewController.getPage().setCodes(pageItemCodes);
                rebuildStockItems(itemCodes);
                requestQuoteData();
                mainHandler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * Switches args between a cloud share (not custom, with market, tree id and share name) and a
     * custom group with an empty share name.
     */
    private void setExtraCloudMode(boolean mode) {
        extraCloudMode = mode;
        viewController.setExtraCloudGroup(mode);
        if (mode) {
            args.putBoolean("Custom", false);
            args.putBoolean("ExtraCloudGroup", true);
            args.putString("MarketType", marketType);
            args.putString("treeID", treeId);
            args.putString("ShareName", groupTitle);
        } else {
            args.putBoolean("Custom", true);
            args.putBoolean("ExtraCloudGroup", false);
            args.putString("MarketType", marketType);
            args.putString("ShareName", "");
        }
    }

    /**
     * Fits the title into two fifths of the screen minus 25 dp; for example 1080 px at density 3
     * gives 432 - 75 = 357 px. Custom pages of product 100005 move the title to the top and add a
     * broker or product subtitle. All other pages centre the title and clear the subtitle.
     */
    private void setTitle(String title) {
        if (viewController.isCustom() && CommonInfo.productType == 100005) {
            DisplayUtil.fitText(titleView, title,
                    (int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 5.0F - DisplayUtil.dpToPx(activity, 25)),
                    DisplayUtil.dpToPx(activity, 13));
            String prodId = CommonInfo.mySelectedBroker.getPid();
            String brokerName = CommonInfo.mySelectedBroker.getName();
            int index = 0;
            // Broker names longer than two characters lose their last two; for example a
            // five-character name keeps three.
            if (brokerName.length() > 2) {
                brokerName = brokerName.substring(0, brokerName.length() - 2);
            }
            // Position of the current group, 0 if not found, used to pick its portfolio record.
            for (int i = 0; i < groupCodes.length; i++) {
                if (groupCodes[i].equals(currentGroupCode)) {
                    index = i;
                    break;
                }
            }
            // The subtitle shows the broker when the group's record has the trade product prefix,
            // and the product short name when it has the app prefix.
            if (portfolioItems != null && portfolioItems.length > index && portfolioItems[index] != null
                    && portfolioItems[index].multiSecId.startsWith(prodId + "_")) {
                ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                DisplayUtil.fitText(subtitleView, "(" + brokerName + ")",
                        (int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 5.0F - DisplayUtil.dpToPx(activity, 25)),
                        DisplayUtil.dpToPx(activity, 11));
                return;
            }
            if (portfolioItems != null && portfolioItems.length > index && portfolioItems[index] != null
                    && portfolioItems[index].multiSecId.startsWith(CommonInfo.getProdId() + "_")) {
                ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                DisplayUtil.fitText(subtitleView, "(" + CommonInfo.productNameShort + ")",
                        (int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 5.0F - DisplayUtil.dpToPx(activity, 25)),
                        DisplayUtil.dpToPx(activity, 11));
                return;
            }
            ITradeAccInfo accInfo = TradeImpl.accInfo;
            // The back list centres the title and shows no subtitle.
            if (accInfo != null && accInfo.getMessage("BACK_LIST_TITLE").equals(title)) {
                ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                DisplayUtil.fitText(subtitleView, "",
                        (int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 5.0F - DisplayUtil.dpToPx(activity, 25)),
                        DisplayUtil.dpToPx(activity, 11));
                return;
            }
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            DisplayUtil.fitText(subtitleView, "(" + CommonInfo.productNameShort + ")",
                    (int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 5.0F - DisplayUtil.dpToPx(activity, 25)),
                    DisplayUtil.dpToPx(activity, 11));
            return;
        }
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        DisplayUtil.fitText(titleView, title,
                (int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 5.0F - DisplayUtil.dpToPx(activity, 25)),
                DisplayUtil.dpToPx(activity, 16));
        if (subtitleView != null) {
            DisplayUtil.fitText(subtitleView, "",
                    (int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 5.0F - DisplayUtil.dpToPx(activity, 25)),
                    DisplayUtil.dpToPx(activity, 11));
        }
    }

    /**
     * Outside the custom and back-list pages of product 100005, appends the cloud groups to the
     * titles and registers their sub-menu listeners. On those pages, when there are more than five
     * titles, each title is labelled by its source: broker-name(count) for trade groups,
     * product-name(count) for app groups, a product-name- prefix otherwise, and the back-list
     * label unchanged.
     */
    private String[] buildMenuNames(String[] titles) {
        if (!viewController.isMyStock() && !viewController.isCustom() || CommonInfo.productType != 100005) {
            if (customGroups != null && customGroups.size() > 0) {
                List<String> names = new ArrayList<>(Arrays.asList(titles));
                popupCallbacks = new HashMap<>();
                for (Map.Entry<String, ArrayList<GroupEntry>> entry : customGroups.entrySet()) {
                    String groupName = entry.getKey();
                    final ArrayList<GroupEntry> groupEntries = entry.getValue();
                    names.add(groupName);
                    ArrayList<String> entryNames = new ArrayList<>();
                    for (GroupEntry groupEntry : groupEntries) {
                        entryNames.add(groupEntry.entryName);
                    }
                    customGroupItems.put(groupName, entryNames);
                    // Choosing a cloud entry switches to its market code and title, enters cloud
                    // mode, hides the edit button and sends a list query.
                    popupCallbacks.put(groupName, new DratetoDialog.DratetoDialogBuilder.ItemSelectListener() {
                        @Override
                        public boolean onItemSelected(int which) {
                            marketType = groupEntries.get(which).marketCode;
                            groupTitle = groupEntries.get(which).entryName;
                            viewController.setCustom(false);
                            viewController.setMyStock(false);
                            setExtraCloudMode(true);
                            editButton = rootView.findViewById(R.id.actionbar_edit);
                            modeButton = rootView.findViewById(R.id.actionbar_mode);
                            if (CommonInfo.showMode == 3) {
                                editButton.setVisibility(View.GONE);
                            } else {
                                editButton.setVisibility(View.INVISIBLE);
                            }
                            setTitle(groupTitle);
                            requestQuoteData();
                            return true;
                        }
                    });
                }
                titles = names.toArray(new String[names.size()]);
            }
        } else if (titles.length > 5) {
            String[] individuals = new String[titles.length];
            String prodId = CommonInfo.mySelectedBroker.getPid();
            String brokerName = CommonInfo.mySelectedBroker.getName();
            if (brokerName.length() > 2) {
                brokerName = brokerName.substring(0, brokerName.length() - 2);
            }
            // For example, trade group Tech with 4 stocks under broker prefix AB is shown as
            // AB-Tech(4).
            for (int i = 0; i < titles.length; i++) {
                if (portfolioItems != null && portfolioItems.length > i && portfolioItems[i] != null
                        && portfolioItems[i].multiSecId.startsWith(prodId + "_")) {
                    individuals[i] = String.format("%1$s-%2$s(%3$d)", brokerName, titles[i],
                            MtfPortfolioStore.getTpStockCount(activity, portfolioItems[i].id));
                } else if (portfolioItems != null && portfolioItems.length > i && portfolioItems[i] != null
                        && portfolioItems[i].multiSecId.startsWith(CommonInfo.getProdId() + "_")) {
                    individuals[i] = String.format("%1$s-%2$s(%3$d)", CommonInfo.productNameShort, titles[i],
                            MtfPortfolioStore.getLocalStockCount(activity, portfolioItems[i].id));
                } else {
                    ITradeAccInfo accInfo = TradeImpl.accInfo;
                    if (accInfo != null && accInfo.getMessage("BACK_LIST_TITLE").equals(titles[i])) {
                        individuals[i] = titles[i];
                    } else {
                        individuals[i] = CommonInfo.productNameShort + "-" + titles[i];
                    }
                }
            }
            return individuals;
        }
        return titles;
    }

    /**
     * Builds groupCodes and groupNames for the current source. Trade-3099 accounts outside product
     * types 100003 and 100005 get the local groups plus MyStock, and market pages take the market
     * names. All others get local and smart groups, and product 100005 adds trade groups and
     * MyStock.
     */
    private void loadGroupItems() {
        if (CommonInfo.productType == 100005) {
            groupNameMap = MtfPortfolioStore.getItemNamesBundle(activity);
        } else {
            groupNameMap = MtfPortfolioStore.getLocalItemNamesBundle(activity);
        }
        ArrayList<String> ids = MtfPortfolioStore.getLocalItemIds(activity);
        String[] siGroups;
        if (!smartGroupIds.toString().equals("")) {
            siGroups = smartGroupIds.toString().split("@");
        } else {
            siGroups = new String[0];
        }
        ITradeAccount account = TradeImpl.account;
        // MyStock is appended after the local ids, and its name is the back-list label.
        if (account != null && account.isTrade3099()
                && CommonInfo.productType != 100003 && CommonInfo.productType != 100005) {
            groupCodes = new String[ids.size() + 1];
            for (int i = 0; i < ids.size(); i++) {
                groupCodes[i] = ids.get(i);
            }
            groupCodes[groupCodes.length - 1] = "MyStock";
            int length = groupCodes.length;
            groupNames = new String[length];
            for (int i = 0; i < length - 1; i++) {
                groupNames[i] = groupNameMap.getString(groupCodes[i]);
            }
            groupNames[groupCodes.length - 1] = TradeImpl.accInfo.getMessage("BACK_LIST_TITLE");
            return;
        }
        // Market pages only replace the names; groupCodes keeps the market menu codes set in
        // onCreate.
        if (!viewController.isMyStock() && !viewController.isCustom() || isMarketMenuMode) {
            groupNames = marketMenuNames;
        } else {
            String[] formatNames = ids.toArray(new String[ids.size()]);
            int smartCount = siGroups.length;
            String[] smartCodes = new String[smartCount];
            for (int i = 0; i < smartCount; i++) {
                int colon = siGroups[i].indexOf(":");
                if (colon != -1 && colon > 0) {
                    smartCodes[i] = siGroups[i].substring(0, colon);
                }
            }
            // Order outside product 100005: local ids, then smart keys. Names come from
            // groupNameMap and from the text after the colon of each smart entry.
            if (CommonInfo.productType != 100005) {
                groupCodes = new String[formatNames.length + smartCount];
                for (int i = 0; i < formatNames.length; i++) {
                    groupCodes[i] = formatNames[i];
                }
                for (int i = formatNames.length; i < groupCodes.length; i++) {
                    groupCodes[i] = smartCodes[i - formatNames.length];
                }
                int total = groupCodes.length;
                groupNames = new String[total];
                for (int i = 0; i < formatNames.length; i++) {
                    groupNames[i] = groupNameMap.getString(groupCodes[i]);
                }
                for (int i = formatNames.length; i < total; i++) {
                    int colon = siGroups[i - formatNames.length].indexOf(":");
                    if (colon != -1) {
                        groupNames[i] = siGroups[i - formatNames.length].substring(colon + 1, siGroups[i - formatNames.length].length());
                    }
                }
                return;
            }
            // Multi-entity order: local groups, smart groups, broker groups, then the back list
            ITradeAccount tradeAccount = TradeImpl.account;
            // The MyStock slot exists only for trade-3099 accounts. Local codes get the app
            // product prefix and trade codes the trade product prefix, so groupNameMap must be
            // keyed the same way.
            int myStockCount = tradeAccount == null || !tradeAccount.isTrade3099() ? 0 : 1;
            ArrayList<String> tpIdList = MtfPortfolioStore.getTpGroupIds(activity);
            String[] tpIds = tpIdList.toArray(new String[tpIdList.size()]);
            int size = tpIds.length + formatNames.length + smartCount + myStockCount;
            groupCodes = new String[size];
            groupNames = new String[size];
            portfolioItems = new PortfolioItem[size];
            PortfolioItem[] tpItems = MtfPortfolioStore.getTpPortfolioItems(activity);
            PortfolioItem[] localItems = MtfPortfolioStore.getLocalPortfolioItems(activity);
            for (int i = 0; i < formatNames.length; i++) {
                groupCodes[i] = CommonInfo.getProdId() + "_" + formatNames[i];
                portfolioItems[i] = localItems[i];
                groupNames[i] = groupNameMap.getString(groupCodes[i]);
            }
            int currentIndex = formatNames.length;
            for (int i = 0; i < smartCount; i++) {
                groupCodes[currentIndex + i] = smartCodes[i];
                portfolioItems[currentIndex + i] = null;
                int colon = siGroups[i].indexOf(":");
                if (colon != -1) {
                    groupNames[currentIndex + i] = siGroups[i].substring(colon + 1, siGroups[i].length());
                }
            }
            currentIndex += smartCount;
            for (int i = 0; i < tpIds.length; i++) {
                groupCodes[currentIndex + i] = TradeImpl.accInfo.getTPProdID() + "_" + tpIds[i];
                portfolioItems[currentIndex + i] = tpItems[i];
                groupNames[currentIndex + i] = groupNameMap.getString(groupCodes[currentIndex + i]);
            }
            currentIndex += tpIds.length;
            ITradeAccount backListAccount = TradeImpl.account;
            if (backListAccount != null && backListAccount.isTrade3099()) {
                groupCodes[currentIndex] = "MyStock";
                groupNames[currentIndex] = TradeImpl.accInfo.getMessage("BACK_LIST_TITLE");
            }
        }
    }

    /**
     * Wires the previous and next page buttons for the current bar: tagged buttons a tenth of the
     * screen wide in show mode 3, smart paging buttons in market mode, or the action bar zoom
     * buttons on plain market lists. Each click blocks both buttons, clears the codes, steps
     * pageIndex and sends a new query. The buttons start disabled until updatePageButtonState
     * runs.
     */
    private void showZoomButtons() {
        if (CommonInfo.showMode == 3) {
            rootView.findViewWithTag("ZoomBtnRight").setVisibility(View.VISIBLE);
            (prevPageButton = rootView.findViewWithTag("BtnZoomDown")).getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(activity) / 10.0F);
            ((DratetoButton) prevPageButton).setText(R.string.BtnPageUp);
            prevPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (debugEnabled) {
                        Log.d("FinanceListManagerV2", "上一頁");
                    }
                    // Both buttons stay unclickable until the next result re-enables them in
                    // updatePageButtonState.
                    prevPageButton.setClickable(false);
                    nextPageButton.setClickable(false);
                    viewController.getPage().setTitle(null);
                    firstLoad = true;
                    pageItemCodes = null;
                    viewController.getPage().setCodes(pageItemCodes);
                    pageIndex--;
                    mainHandler.removeCallbacksAndMessages(null);
                    requestQuoteData();
                }
            });
            (nextPageButton = rootView.findViewWithTag("BtnZoomUp")).getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(activity) / 10.0F);
            ((DratetoButton) nextPageButton).setText(R.string.BtnPageDown);
            nextPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (debugEnabled) {
                        Log.d("FinanceListManagerV2", "下一頁" + totalPages);
                    }
                    pageIndex++;
                    prevPageButton.setClickable(false);
                    nextPageButton.setClickable(false);
                    viewController.getPage().setTitle(null);
                    firstLoad = true;
                    pageItemCodes = null;
                    viewController.getPage().setCodes(pageItemCodes);
                    mainHandler.removeCallbacksAndMessages(null);
                    requestQuoteData();
                }
            });
            prevPageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
        } else if (isMarketMenuMode) {
            if (smartNextButton != null) {
                smartNextButton.setVisibility(View.VISIBLE);
            }
            if (smartPrevButton != null) {
                smartPrevButton.setVisibility(View.VISIBLE);
            }
            smartNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageIndex++;
                    smartPrevButton.setClickable(false);
                    smartNextButton.setClickable(false);
                    viewController.getPage().setTitle(null);
                    firstLoad = true;
                    pageItemCodes = null;
                    viewController.getPage().setCodes(pageItemCodes);
                    mainHandler.removeCallbacksAndMessages(null);
                    requestQuoteData();
                }
            });
            smartPrevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smartPrevButton.setClickable(false);
                    smartNextButton.setClickable(false);
                    viewController.getPage().setTitle(null);
                    firstLoad = true;
                    pageItemCodes = null;
                    viewController.getPage().setCodes(pageItemCodes);
                    pageIndex--;
                    mainHandler.removeCallbacksAndMessages(null);
                    requestQuoteData();
                }
            });
        } else if ((!isInternational || !crossExchangeEnabled) && !viewController.isCustom() && !viewController.isMyStock()) {
            prevPageButton = rootView.findViewById(R.id.actionbar_zoom_left);
            nextPageButton = rootView.findViewById(R.id.actionbar_zoom_right);
            prevPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setVisibility(View.VISIBLE);
            ((DratetoActionBarButton) nextPageButton).setText(activity.getResources().getString(R.string.BtnPageDown));
            ((DratetoActionBarButton) prevPageButton).setText(activity.getResources().getString(R.string.BtnPageUp));
            prevPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (debugEnabled) {
                        Log.d("FinanceListManagerV2", "上一頁");
                    }
                    prevPageButton.setClickable(false);
                    nextPageButton.setClickable(false);
                    viewController.getPage().setTitle(null);
                    firstLoad = true;
                    pageItemCodes = null;
                    viewController.getPage().setCodes(pageItemCodes);
                    pageIndex--;
                    mainHandler.removeCallbacksAndMessages(null);
                    requestQuoteData();
                }
            });
            nextPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (debugEnabled) {
                        Log.d("FinanceListManagerV2", "下一頁" + totalPages);
                    }
                    pageIndex++;
                    prevPageButton.setClickable(false);
                    nextPageButton.setClickable(false);
                    viewController.getPage().setTitle(null);
                    firstLoad = true;
                    pageItemCodes = null;
                    viewController.getPage().setCodes(pageItemCodes);
                    mainHandler.removeCallbacksAndMessages(null);
                    requestQuoteData();
                }
            });
            prevPageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
        }
    }

    /**
     * 0-based smart paging: page 0 disables previous and the last page disables next. For example,
     * with maxPages 3, page 1 enables both.
     */
    private void updateSmartPageButtons() {
        if (smartNextButton != null && smartPrevButton != null) {
            smartPrevButton.setClickable(true);
            smartNextButton.setClickable(true);
            if (currentPage == 0) {
                smartPrevButton.setEnabled(false);
                smartNextButton.setEnabled(true);
            } else if (currentPage == maxPages - 1) {
                smartPrevButton.setEnabled(true);
                smartNextButton.setEnabled(false);
            } else {
                smartPrevButton.setEnabled(true);
                smartNextButton.setEnabled(true);
            }
        }
    }

    /**
     * Market mode pages are 1-based (first page 1, last totalPages) and other pages 0-based (first
     * 0, last totalPages - 1). For example, with totalPages 4, page 3 disables next only in
     * 0-based mode.
     */
    private void updatePageButtonState() {
        if (isMarketMenuMode) {
            if (smartPrevButton == null || smartNextButton == null) {
                return;
            }
            smartPrevButton.setClickable(true);
            smartNextButton.setClickable(true);
            if (pageIndex == 1) {
                smartPrevButton.setEnabled(false);
                smartNextButton.setEnabled(true);
            } else if (pageIndex == totalPages) {
                smartPrevButton.setEnabled(true);
                smartNextButton.setEnabled(false);
            } else {
                smartPrevButton.setEnabled(true);
                smartNextButton.setEnabled(true);
            }
        } else if (prevPageButton != null && nextPageButton != null) {
            prevPageButton.setClickable(true);
            nextPageButton.setClickable(true);
            if (pageIndex == 0) {
                prevPageButton.setEnabled(false);
                nextPageButton.setEnabled(true);
            } else if (pageIndex == totalPages - 1) {
                prevPageButton.setEnabled(true);
                nextPageButton.setEnabled(false);
            } else {
                prevPageButton.setEnabled(true);
                nextPageButton.setEnabled(true);
            }
        }
    }

    /**
     * Reorders rows after a sort tap. Tap 0 restores the unsorted order; other taps ask a
     * FinanceListManager page to sort by the tag, passing true unless the tap is 1. Copies of the
     * rows go into stockItems, and positions and itemCodes follow the new order.
     */
    private void updatePositionList(int currentSortTap, String currentSortTag) {
        if (debugEnabled) {
            Log.d("FinanceListManagerV2", "updatePositionList");
        }
        if (codePositionsBundle != null) {
            codePositionsBundle.clear();
        }
        itemCodes = new String[baseItems.size()];
        ArrayList<STKItem> sortedItems;
        if (currentSortTap == 0) {
            sortedItems = baseItems;
        } else if (viewController.getPage() instanceof com.drateto.function.view.FinanceListManager) {
            sortedItems = ((com.drateto.function.view.FinanceListManager) viewController.getPage()).sortItems(baseItems, currentSortTag, currentSortTap != 1);
        } else {
            sortedItems = baseItems;
        }
        stockItems.clear();
        for (int i = 0; i < sortedItems.size(); i++) {
            STKItem item = new STKItem();
            StockItemUtil.copy(item, sortedItems.get(i));
            stockItems.add(item);
        }
        for (int i = 0; i < stockItems.size(); i++) {
            codePositionsBundle.putInt(stockItems.get(i).code, i);
            if (itemCodes.length == 0) {
                itemCodes = new String[stockItems.size()];
            }
            itemCodes[i] = stockItems.get(i).code;
        }
    }

    /**
     * Tendy button: icon with alpha 120, placed at the top right at y 960, that sends all current
     * codes comma-joined to TradeImpl.other.setTendy.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    protected void setupTendyButton() {
        tendyButton.setImageResource(R.drawable.tendy_info);
        tendyButton.setAlpha(120);
        tendyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String allCode = joinItemCodes();
                TradeImpl.other.setTendy(activity, 0, allCode);
            }
        });
        WindowManager.LayoutParams layoutParams = windowParams;
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.y = 960;
    }

    /**
     * True when a back-list source exists and it returns a non-null code string.
     */
    boolean hasMyStockList() {
        return myStockList != null && myStockList.getStocks() != null;
    }

    /**
     * Port 0 events from TACO trigger a new query, and ai events go to the grid page in mode 6.
     * Events with any other port only dismiss the progress dialog.
     */
    @Override
    protected void onEventReceived(Endpoint event) {
        if (event.port == 0) {
            if (event.host.equals("TACO")) {
                requestQuoteData();
            } else if (event.host.equals("ai") && viewController.getModeValue() == 6) {
                ((FinanceListGridFragment) viewController.getPage()).onEndpointEvent(event);
            }
        } else {
            function.dismissProgressDialog();
        }
    }

    /**
     * Market tag by priority: overseas futures 10, then CN, US and HK (09), otherwise empty.
     */
    @Override
    public String getMarket() {
        if (overseasFuturesPage) {
            return "10";
        }
        if (isCnMarket) {
            return "CN";
        }
        if (isUsMarket) {
            return "US";
        }
        if (isHkMarket) {
            return "09";
        }
        return "";
    }

    @Override
    public boolean isOverseasFuturesPage() {
        return overseasFuturesPage;
    }

    /**
     * Only a single uppercase letter such as A matches; longer codes do not.
     */
    @Override
    public boolean isSecuritiesGroup() {
        return !TextUtils.isEmpty(currentGroupCode) && currentGroupCode.matches("[A-Z]");
    }

    /**
     * True when the trade product id is WLS.
     */
    @Override
    public boolean isWlsMode() {
        return TradeImpl.accInfo != null && "WLS".equals(TradeImpl.accInfo.getTPProdID());
    }

    /**
     * Trade notifications: what 1 delivers the back list as comma-separated codes in obj, 2
     * carries an error text, and 5 asks for a back-list refresh.
     */
    @Override
    public void notification(Message msg) {
        int what = msg.what;
        if (what == 1) {
            // If the user has already left the back list, the delivered list is discarded.
            if (currentGroupCode != null && !currentGroupCode.equals("MyStock") && !viewController.isMyStock()) {
                myStockList.clearStocks();
                return;
            }
            viewController.setMyStock(true);
            isQuerying = false;
            String list = msg.obj == null ? null : msg.obj.toString();
            // Back lists are queried as market 01; an empty list gives no codes and a null page
            // array.
            marketType = "01";
            if (TextUtils.isEmpty(list)) {
                itemCodes = new String[0];
                pageItemCodes = null;
            } else {
                itemCodes = list.split(",");
                pageItemCodes = Arrays.copyOf(itemCodes, itemCodes.length);
            }
            viewController.getPage().setCodes(pageItemCodes);
            rebuildStockItems(itemCodes);
            // Title and refresh-button changes run through runOnUiThread, while the rows follow
            // through messages 10 and 6 and a new query.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CommonInfo.showMode == 3) {
                        ((TextView) rootView.findViewWithTag("Text")).setText(TradeImpl.accInfo.getMessage("BACK_LIST_TITLE"));
                        rootView.findViewWithTag("BtnRight").setVisibility(View.GONE);
                    } else {
                        setTitle(TradeImpl.accInfo.getMessage("BACK_LIST_TITLE"));
                        rootView.findViewById(R.id.actionbar_edit).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.actionbar_edit).setBackgroundResource(R.drawable.b_tbar_refresh);
                        rootView.findViewById(R.id.actionbar_edit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (myStockList != null && myStockList.getLastQueryStockParams() != null) {
                                    myStockList.queryStockBackList(myStockList.getLastQueryStockParams());
                                    viewController.getPage().setTitle(null);
                                }
                            }
                        });
                        args.putBoolean("Custom", !viewController.isMyStock());
                    }
                }
            });
            mainHandler.sendEmptyMessage(10);
            mainHandler.sendEmptyMessageDelayed(6, 500L);
            requestQuoteData();
        } else if (what == 2) {
            ToastUtil.showMessage(activity, (String) msg.obj);
            function.dismissProgressDialog();
        } else if (what == 5) {
            // Without earlier query parameters, a refresh is handled as an empty back-list
            // delivery.
            if (myStockList != null && myStockList.getLastQueryStockParams() != null) {
                myStockList.queryStockBackList(myStockList.getLastQueryStockParams());
                viewController.getPage().setTitle(null);
            } else {
                Message message = Message.obtain();
                message.what = 1;
                notification(message);
            }
        }
    }

    /**
     * Request 101 on a non-custom page adds the visible rows to a custom list, and asks the user
     * to wait while rows are still null. Request 100 restores the alert data. Any other code opens
     * the stock search and adds what it finds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (destroyed) {
            return;
        }
        if (!viewController.isCustom() && requestCode == 101) {
            if (stockItems == null) {
                ToastUtil.showMessage(activity, languageProperties.getProperty("DATA_LOADING_PLEASE_WAIT"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", "AddCustomList");
            Bundle config = new Bundle();
            config.putParcelableArrayList("ItemSet", stockItems);
            bundle.putBundle("Config", config);
            function.doFunctionEvent(bundle);
        } else if (requestCode == 100) {
            // Alerts stored under PUSH_DATA are reapplied and sorting stays off.
            Bundle bundle = AppConfig.preferences.getBundle("PUSH_DATA");
            viewController.getPage().restoreState(bundle);
            viewController.getPage().setSortable(false);
        } else {
            StockSearchDialog.show(activity, new StockSearchDialog.ResultListener() {

                @Override
                public void onStocksFound(ArrayList<STKItem> list) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "AddCustomList");
                    Bundle config = new Bundle();
                    config.putParcelableArrayList("ItemSet", list);
                    bundle.putBundle("Config", config);
                    function.doFunctionEvent(bundle);
                }

                @Override
                public void onSearchReset() {
                }
            });
        }
    }

    /**
     * Sets up layouts, config, sources and the page controller, then either starts fresh state or
     * restores it from savedInstanceState. The view and the first requests come later, in
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (sqliteHelper = new PreferenceStore(activity)).open();
        float screenWidth = DisplayUtil.getScreenWidth(activity);
        float screenDensity = DisplayUtil.getDensity(activity);
        FinanceRowLayout.init(activity, screenWidth, screenDensity);
        FinanceDataLayout.init(activity, screenWidth, screenDensity);
        FinanceTextView.init(activity, screenWidth, screenDensity);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);
        // Only a TradeMainActivity, or product type 100005, supplies a back-list source; the
        // activity is then cast to TradeFunction.
        if (activity instanceof TradeMainActivity || CommonInfo.productType == 100005) {
            myStockList = ((TradeFunction) activity).getMyStockList(this);
        }
        boolean myStock = args.getBoolean("showMyStockList", false);
        boolean isCustom = args.getBoolean("Custom", false);
        // Market menu mode is odd-lot when any code is HT50 to HT53 or the page is custom. The
        // current group is the position argument (default 1) on custom pages, and MarketType
        // otherwise.
        if (isMarketMenuMode = args.containsKey("marketMenuCodes")) {
            String[] codes = args.getStringArray("marketMenuCodes");
            marketMenuCodes = codes;
            groupCodes = codes;
            for (String marketMenuCode : codes) {
                if (marketMenuCode.equals("HT50") || marketMenuCode.equals("HT51") || marketMenuCode.equals("HT52")
                        || marketMenuCode.equals("HT53") || isCustom) {
                    isOddLotMode = true;
                    break;
                }
            }
            marketMenuNames = args.getStringArray("marketMenuNames");
            if (isCustom) {
                currentGroupCode = args.getString("position", "1");
            } else {
                currentGroupCode = args.getString("MarketType");
            }
        }
        // Both arrays are set again to the argument array, which is null when the argument is
        // absent.
        groupCodes = marketMenuCodes = args.getStringArray("marketMenuCodes");
        if (myStockList == null) {
            myStock = false;
        }
        // Odd-lot pages create the controller with false; others pass true for custom, back-list,
        // cloud or market menu sources.
        if (viewController == null) {
            if (isOddLotMode) {
                viewController = new FinanceListManager2(activity, false);
            } else {
                viewController = new FinanceListManager2(activity, isCustom || myStock || isExtraCloudGroup() || isMarketMenuMode);
            }
        }
        viewController.getPage().setOddLotMode(isOddLotMode);
        viewController.setCustom(isCustom);
        viewController.setMyStock(myStock);
        viewController.setExtraCloudGroup(isExtraCloudGroup());
        viewController.getPage().setListener(listEventListener);
        if (isSpecialGroup()) {
            viewController.getPage().setSpecialGroup(true);
        }
        if (args.getInt("LastPostion", 0) != 0) {
            viewController.getPage().setLastPosition(args.getInt("LastPostion", 0));
        }
        viewController.getPage().init(activity, savedInstanceState);
        // A cloud-capable activity returns its cloud group JSON through the callback, which
        // parseGroupsJson turns into menu groups.
        if (activity instanceof ITradeCloud) {
            ((ITradeCloud) activity).doExtraAction(new IExtraCallBack() {

                @Override
                public void assign(String returnVal) {
                    parseGroupsJson(returnVal);
                }
            });
        }
        restoring = savedInstanceState != null;
        // Fresh start: empty bundles, a new sound player, page size from ListCount, pageIndex 1 in
        // market mode or 0 otherwise, and market flags from the arguments.
        if (savedInstanceState == null) {
            positionTwBundle = new Bundle();
            codePositionsBundle = new Bundle();
            customItemBundle = new Bundle();
            soundItems = new ArrayList<>();
            soundPlayer = new StockSoundPlayer(activity);
            totalCount = 0;
            pageCount = 0;
            totalPages = 0;
            String property;
            try {
                property = appConfig.getProperty("ListCount");
            } catch (Exception e) {
                property = (String) appConfig.get("ListCount");
            }
            listCount = Integer.parseInt(property);
            if (isMarketMenuMode) {
                pageIndex = 1;
            } else {
                pageIndex = 0;
            }
            isUsMarket = args.getBoolean("isUSQuote");
            isCnMarket = args.getBoolean("isCNQuote");
            isHkMarket = args.getBoolean("isHKQuote");
            overseasFuturesPage = args.getBoolean("isOverSea");
        } else {
            // Restore: only custom pages get a sound player here. Bundles, portfolio records,
            // paging and market flags come from the keys written in onSaveInstanceState.
            if (isCustom && soundPlayer == null) {
                soundPlayer = new StockSoundPlayer(activity);
            }
            soundItems = savedInstanceState.getParcelableArrayList("SoundData");
            positionTwBundle = savedInstanceState.getBundle("PositionTW");
            codePositionsBundle = savedInstanceState.getBundle("Position");
            customItemBundle = savedInstanceState.getBundle("mCustomItemData");
            Parcelable[] para = savedInstanceState.getParcelableArray("mPortfolioGroupArray");
            if (para != null) {
                portfolioItems = new PortfolioItem[para.length];
                for (int i = 0; i < para.length; i++) {
                    portfolioItems[i] = (PortfolioItem) para[i];
                }
            }
            totalCount = savedInstanceState.getInt("total");
            pageCount = savedInstanceState.getInt("count");
            listCount = savedInstanceState.getInt("len");
            pageIndex = savedInstanceState.getInt("startIndex");
            totalPages = savedInstanceState.getInt("totalPage");
            isUsMarket = savedInstanceState.getBoolean("isUSQuote");
            isCnMarket = savedInstanceState.getBoolean("isCNQuote");
            isHkMarket = savedInstanceState.getBoolean("isHKQuote");
            overseasFuturesPage = savedInstanceState.getBoolean("isOverSea");
        }
        // Back-list launch: the group becomes MyStock, and the last query parameters, if any, are
        // replayed.
        if (myStock) {
            viewController.setMyStock(true);
            currentGroupCode = "MyStock";
            MyStockParams params = (MyStockParams) args.getParcelable("QueryStockBackParams");
            if (params != null) {
                myStockList.queryStockBackList(params);
            }
        }
        if (!args.getBoolean("Custom", false)) {
            RDXTelegram.MarketName market = RDXTelegram.MarketName.TW;
            if (isHkMarket) {
                market = RDXTelegram.MarketName.HK;
            } else if (isCnMarket) {
                market = RDXTelegram.MarketName.CN;
            } else if (isUsMarket) {
                market = RDXTelegram.MarketName.US;
            } else if (overseasFuturesPage) {
                market = RDXTelegram.MarketName.OF;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);
        function.setBottomMenu();
        function.setBottomMenuEnable(true);
        // If the back-list source was not found in onCreate it is fetched again, and the
        // controller is configured from the page's own modes.
        if (myStockList == null) {
            if (activity instanceof TradeMainActivity || CommonInfo.productType == 100005) {
                myStockList = ((TradeFunction) activity).getMyStockList(this);
                boolean myStock = viewController.getPage().isMyStockMode();
                boolean isCustom = viewController.getPage().isEditMode();
                if (myStockList == null) {
                    myStock = false;
                }
                if (viewController == null) {
                    if (isOddLotMode) {
                        viewController = new FinanceListManager2(activity, false);
                    } else {
                        viewController = new FinanceListManager2(activity, isCustom || myStock || isExtraCloudGroup() || isMarketMenuMode);
                    }
                }
                viewController.getPage().setOddLotMode(isOddLotMode);
                viewController.setCustom(isCustom);
                viewController.setMyStock(myStock);
                viewController.setExtraCloudGroup(isExtraCloudGroup());
                viewController.getPage().setListener(listEventListener);
                if (isSpecialGroup()) {
                    viewController.getPage().setSpecialGroup(true);
                }
                if (args.getInt("LastPostion", 0) != 0) {
                    viewController.getPage().setLastPosition(args.getInt("LastPostion", 0));
                }
                viewController.getPage().init(activity, savedInstanceState);
                if (activity instanceof ITradeCloud) {
                    ((ITradeCloud) activity).doExtraAction(new IExtraCallBack() {

                        @Override
                        public void assign(String returnVal) {
                            parseGroupsJson(returnVal);
                        }
                    });
                }
                if (isCustom && soundPlayer == null) {
                    soundPlayer = new StockSoundPlayer(activity);
                }
                if (myStock) {
                    viewController.setMyStock(true);
                    MyStockParams params = (MyStockParams) args.getParcelable("QueryStockBackParams");
                    if (params != null) {
                        myStockList.queryStockBackList(params);
                    }
                }
            }
        }
        // Tab titles are the local groups followed by smart entries when smart groups exist, the
        // market names in market mode, or the local groups alone.
        initSmartGroups();
        if (smartEnabled) {
            String[] localGroups = MtfPortfolioStore.getLocalItemNames(activity);
            String[] siGroups;
            if (smartGroupIds.toString().equals("")) {
                siGroups = new String[0];
            } else {
                siGroups = smartGroupIds.toString().split("@");
            }
            tabTitles = new String[localGroups.length + siGroups.length];
            for (int i = 0; i < localGroups.length; i++) {
                tabTitles[i] = localGroups[i];
            }
            for (int i = localGroups.length; i < tabTitles.length; i++) {
                tabTitles[i] = siGroups[i - localGroups.length];
            }
        } else if (isMarketMenuMode) {
            tabTitles = marketMenuNames;
        } else {
            tabTitles = MtfPortfolioStore.getLocalItemNames(activity);
        }
        boolean isCustom = viewController.isCustom();
        boolean isMyStock = viewController.isMyStock();
        // Custom pages without a back list show an empty hint.
        if (isCustom && !hasMyStockList()) {
            viewController.getPage().setShowEmptyHint(true);
        } else {
            viewController.getPage().setShowEmptyHint(false);
        }
        viewController.getPage().prepare();
        // Non-custom pages: cloud groups read market, tree id and share name from args. Plain
        // market lists also read isOverSea and the cross-exchange switch, and 0501 or AB03 marks
        // them international.
        if (!isCustom && !isMyStock) {
            if (isExtraCloudGroup()) {
                loadGroupItems();
                viewController.getPage().onAction(currentGroupCode, groupCodes);
                marketType = args.getString("MarketType", "");
                treeId = args.getString("treeID", "");
                groupTitle = args.getString("ShareName", "");
                viewController.getPage().attachTo(container);
                mainHandler.sendEmptyMessage(10);
                if (viewController.getModeValue() == 3) {
                    requestQuoteData();
                }
            } else {
                if (stockItems == null) {
                    stockItems = new ArrayList<>();
                }
                if (stockItems.size() > 0) {
                    stockItems.clear();
                }
                if (args.containsKey("MarketType")) {
                    try {
                        marketType = args.getString("MarketType");
                        if (isMarketMenuMode) {
                            viewController.getPage().onAction(marketType, groupCodes);
                            loadGroupItems();
                        }
                    } catch (Exception e) {
                        marketType = (String) args.get("MarketType");
                    }
                }
                if (args.containsKey("treeID")) {
                    try {
                        treeId = args.getString("treeID");
                    } catch (Exception e) {
                        treeId = (String) args.get("treeID");
                    }
                }
                if (args.containsKey("isOverSea")) {
                    overseasFuturesPage = args.getBoolean("isOverSea");
                }
                if (marketType != null && (marketType.equals("0501") || marketType.equals("AB03"))) {
                    isInternational = true;
                }
                // The switch is read as a stored String, falling back to getProperty with default
                // false; a null value leaves cross-exchange off.
                String crossExchangeSwitch;
                try {
                    crossExchangeSwitch = (String) appConfig.get("CROSS_EXCHANGE_DEFAULT_SWITCH");
                } catch (Exception e) {
                    crossExchangeSwitch = appConfig.getProperty("CROSS_EXCHANGE_DEFAULT_SWITCH", "false");
                }
                if (crossExchangeSwitch == null) {
                    crossExchangeEnabled = false;
                } else {
                    crossExchangeEnabled = Boolean.parseBoolean(crossExchangeSwitch);
                }
                viewController.getPage().attachTo(container);
                mainHandler.sendEmptyMessage(10);
            }
        } else {
            // Custom and back-list pages load the saved group with STATE_INIT, build the group
            // arrays, reset sound tracking from baseItems and start the sound player.
            AppConfig.preferences.putBoolean("IS_CUSTOM", isCustom);
            setDefaultGroup(STATE_INIT);
            loadGroupItems();
            soundItems.clear();
            soundPlayer.setItems(null);
            if (baseItems != null) {
                for (int i = 0; i < baseItems.size(); i++) {
                    STKItem item = new STKItem();
                    StockItemUtil.copy(item, baseItems.get(i));
                    soundItems.add(item);
                }
            }
            viewController.getPage().onAction(currentGroupCode, groupCodes);
            if (soundPlayer != null) {
                soundPlayer.start();
            }
            viewController.getPage().attachTo(container);
        }
        getSupportActionBar().show();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        iconSize = DisplayUtil.dpToPx(activity, 30);
        // Custom pages outside market mode, and back-list pages, get the full action bar with
        // title menu, edit, mode and smart paging buttons. Cloud groups, market menus and plain
        // lists each get their own bar in the branches below.
        if (isCustom && !isMarketMenuMode || isMyStock) {
            if (CommonInfo.productType == 100005) {
                rootView = inflater.inflate(R.layout.actionbar_finance_list_manager_v2_multisec, container, false);
                titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
                subtitleView = (TextView) rootView.findViewById(R.id.actionbar_title_sub);
                titleArrow = (ImageView) rootView.findViewById(R.id.title_arrow);
            } else {
                rootView = inflater.inflate(R.layout.actionbar_finance_list_manager_v2, container, false);
                titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
            }
            editButton = rootView.findViewById(R.id.actionbar_edit);
            smartNextButton = rootView.findViewById(R.id.actionbar_zoom_smart_right);
            smartPrevButton = rootView.findViewById(R.id.actionbar_zoom_smart_left);
            ((DratetoActionBarButton) smartNextButton).setText(activity.getResources().getString(R.string.BtnPageDown));
            ((DratetoActionBarButton) smartPrevButton).setText(activity.getResources().getString(R.string.BtnPageUp));
            modeButton = rootView.findViewById(R.id.actionbar_mode);
            setupEditButton();
            if (isMyStock) {
                setTitle(TradeImpl.accInfo.getMessage("BACK_LIST_TITLE"));
                if (CommonInfo.showMode == 3) {
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.INVISIBLE);
                }
                setupRefreshButton();
            } else {
                if (Arrays.asList(groupCodes).contains(currentGroupCode)) {
                    setTitle(groupTitle = getGroupName(currentGroupCode));
                } else {
                    // If the saved group is no longer in groupCodes, the first group is selected,
                    // saved and loaded with STATE_INIT_FIRST_SWITCH.
                    if (hasMyStockList()) {
                        myStockList.clearStocks();
                    }
                    viewController.setMyStock(false);
                    viewController.setCustom(true);
                    isQuerying = false;
                    currentGroupCode = groupCodes[0];
                    viewController.getPage().onAction(currentGroupCode, groupCodes);
                    if (CommonInfo.productType == 100005) {
                        PreferenceUtil.putString(activity, "GID_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(), currentGroupCode);
                    } else {
                        PreferenceUtil.putString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, currentGroupCode);
                    }
                    setTitle(groupTitle = getGroupName(currentGroupCode));
                    editButton.setVisibility(View.VISIBLE);
                    hasDelayedItems = false;
                    setDefaultGroup(STATE_INIT_FIRST_SWITCH);
                    viewController.getPage().setTitle(null);
                }
                // Smart groups hide the edit button and show paging only when the strategy has
                // more than one page.
                if (currentGroupCode.contains("smart")) {
                    if (maxPages > 1) {
                        editButton.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) editButton.getLayoutParams();
                        rLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.actionbar_zoom_smart_left);
                        rLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.actionbar_zoom_smart_left);
                        editButton.setLayoutParams(rLayoutParams);
                        smartNextButton.setVisibility(View.VISIBLE);
                        smartPrevButton.setVisibility(View.VISIBLE);
                    } else {
                        editButton.setVisibility(View.INVISIBLE);
                        smartNextButton.setVisibility(View.GONE);
                        smartPrevButton.setVisibility(View.GONE);
                    }
                    updateSmartPageButtons();
                } else {
                    editButton.setVisibility(View.VISIBLE);
                    modeButton.setVisibility(View.VISIBLE);
                    smartNextButton.setVisibility(View.GONE);
                    smartPrevButton.setVisibility(View.GONE);
                }
            }
            // Product type 100005 shows the drop-down arrow as a separate 23 dp image; other
            // products draw it to the right of the title.
            if (CommonInfo.productType == 100005) {
                Drawable rightIcon = activity.getResources().getDrawable(R.drawable.b_btn_actionbar_down_n);
                if (rightIcon != null) {
                    rightIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 23), DisplayUtil.dpToPx(activity, 23));
                    titleArrow.getLayoutParams().width = DisplayUtil.dpToPx(activity, 23);
                    titleArrow.getLayoutParams().height = DisplayUtil.dpToPx(activity, 23);
                    titleArrow.setImageDrawable(rightIcon);
                }
            } else {
                Drawable rightIcon = activity.getResources().getDrawable(R.drawable.b_btn_actionbar_down_n);
                if (rightIcon != null) {
                    rightIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 23), DisplayUtil.dpToPx(activity, 23));
                    titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 2));
                    titleView.setCompoundDrawables(null, null, rightIcon, null);
                }
            }
            if (CommonInfo.showMode == 3) {
                ((Button) editButton).setText(languageProperties.getProperty("FINANCE_LIST_MANAGER_EDIT", ""));
            } else {
                // Show modes other than 3 get the list-mode popup button.
                setupModeButton();
            }
            if (!isMyStock) {
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEditManager();
                    }
                });
            }
            // Smart paging buttons step pages through messages 88 and 89.
            smartNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainHandler.sendEmptyMessage(88);
                }
            });
            smartPrevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainHandler.sendEmptyMessage(89);
                }
            });
            titleView.setOnClickListener(titleClickListener);
            if (CommonInfo.productType == 100005) {
                rootView.findViewById(R.id.title_layout).setOnClickListener(titleClickListener);
                titleArrow.setOnClickListener(titleClickListener);
            }
            isMainListPage = true;
        } else if (isExtraCloudGroup()) {
            // Cloud group bar: the edit button is hidden, the share name is the title, and the
            // title opens the group menu.
            rootView = inflater.inflate(R.layout.actionbar_finance_list_manager_v2, container, false);
            titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
            editButton = rootView.findViewById(R.id.actionbar_edit);
            modeButton = rootView.findViewById(R.id.actionbar_mode);
            if (CommonInfo.showMode == 3) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.INVISIBLE);
            }
            Drawable rightIcon = activity.getResources().getDrawable(R.drawable.b_btn_actionbar_down_n);
            if (rightIcon != null) {
                rightIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 23), DisplayUtil.dpToPx(activity, 23));
                titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 2));
                titleView.setCompoundDrawables(null, null, rightIcon, null);
            }
            setTitle(args.getString("ShareName"));
            setupModeButton();
            titleView.setOnClickListener(titleClickListener);
        } else if (isMarketMenuMode) {
            // Market menu bar: the title takes 40% of the width, and the paging buttons shrink to
            // 25 dp squares left of the mode button. Odd-lot pages hide the mode button, and the
            // title menu is active only when there is more than one market.
            rootView = inflater.inflate(R.layout.actionbar_finance_list_manager_v2, container, false);
            titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
            ((PercentRelativeLayout.LayoutParams) titleView.getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.4F;
            editButton = rootView.findViewById(R.id.actionbar_edit);
            smartNextButton = rootView.findViewById(R.id.actionbar_zoom_smart_right);
            smartPrevButton = rootView.findViewById(R.id.actionbar_zoom_smart_left);
            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) smartNextButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_mode);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
            layoutParams.getPercentLayoutInfo().widthPercent = -1.0F;
            layoutParams.width = layoutParams.height = DisplayUtil.dpToPx(activity, 25);
            smartNextButton.setLayoutParams(layoutParams);
            PercentRelativeLayout.LayoutParams prevLayoutParams = (PercentRelativeLayout.LayoutParams) smartPrevButton.getLayoutParams();
            prevLayoutParams.getPercentLayoutInfo().widthPercent = -1.0F;
            prevLayoutParams.width = prevLayoutParams.height = DisplayUtil.dpToPx(activity, 25);
            smartPrevButton.setLayoutParams(prevLayoutParams);
            ((DratetoActionBarButton) smartNextButton).setText(activity.getResources().getString(R.string.BtnPageDown));
            ((DratetoActionBarButton) smartPrevButton).setText(activity.getResources().getString(R.string.BtnPageUp));
            modeButton = rootView.findViewById(R.id.actionbar_mode);
            RelativeLayout.LayoutParams rLayoutParams = (PercentRelativeLayout.LayoutParams) modeButton.getLayoutParams();
            if (!isInternational || !crossExchangeEnabled) {
                rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            }
            if (isOddLotMode) {
                modeButton.setVisibility(View.GONE);
            } else {
                setupModeButton();
                modeButton.setVisibility(View.VISIBLE);
            }
            groupTitle = getGroupName(currentGroupCode);
            if (currentGroupCode.equals("1105") || currentGroupCode.equals("1205") || currentGroupCode.equals("1305")) {
                groupTitle = groupTitle.substring(0, groupTitle.indexOf("("));
            }
            setTitle(groupTitle);
            Drawable rightIcon = activity.getResources().getDrawable(R.drawable.b_btn_actionbar_down_n);
            if (rightIcon != null) {
                rightIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 23), DisplayUtil.dpToPx(activity, 23));
                titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 2));
                if (marketMenuCodes.length > 1) {
                    titleView.setCompoundDrawables(null, null, rightIcon, null);
                }
            }
            if (marketMenuCodes.length == 1) {
                titleView.setOnClickListener(null);
            } else {
                titleView.setOnClickListener(titleClickListener);
            }
            setupCrossButton();
        } else {
            // Plain market list: the zoom buttons start hidden and the function name becomes the
            // title.
            isMainListPage = false;
            (rootView = inflater.inflate(R.layout.actionbar_style_zoom, container, false)).findViewById(R.id.actionbar_zoom_left).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.actionbar_zoom_right).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.actionbar_title).setVisibility(View.GONE);
            (titleView = (TextView) rootView.findViewById(R.id.actionbar_textTitle)).setVisibility(View.VISIBLE);
            if (CommonInfo.productType == 100005) {
                titleView.setTextSize(DisplayUtil.dpToPx(activity, 14));
                titleView.setGravity(Gravity.CENTER);
                if (subtitleView != null) {
                    subtitleView.setTextSize(DisplayUtil.dpToPx(activity, 12));
                    subtitleView.setGravity(Gravity.CENTER);
                }
            } else {
                titleView.setTextSize(DisplayUtil.dpToPx(activity, 16));
                titleView.setGravity(Gravity.CENTER);
            }
            setTitle(args.getString("FunctionName"));
        }
        // Back handlers stop telegrams and clear the three row handlers before leaving; in show
        // mode 3 they also stop any video.
        if (CommonInfo.showMode == 3) {
            ((Button) rootView.findViewWithTag("BtnLeft")).setText(languageProperties.getProperty("BACK", "返回"));
            rootView.findViewWithTag("BtnLeft").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonInfo.VideoShow) {
                        VideoManager.getInstance().stop();
                        VideoManager.getInstance().release();
                    }
                    stopTelegram();
                    mainHandler.removeCallbacksAndMessages(null);
                    pushHandler.removeCallbacksAndMessages(null);
                    refreshHandler.removeCallbacksAndMessages(null);
                    handleBack();
                }
            });
        } else {
            DratetoActionBarButton btn = rootView.findViewById(R.id.actionbar_left);
            btn.setText(languageProperties.getProperty("BACK", "返回"));
            ((IVariableFunction) activity).setActionbarBack(btn);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    stopTelegram();
                    mainHandler.removeCallbacksAndMessages(null);
                    pushHandler.removeCallbacksAndMessages(null);
                    refreshHandler.removeCallbacksAndMessages(null);
                    handleBack();
                }
            });
        }
        // The styled bar replaces the action bar's custom view.
        StockDetailHelper.applyActionBarStyle(rootView);
        getSupportActionBar().setCustomView(rootView);
        // MTK custom pages show the video when video display is on.
        if (CommonInfo.prodID.equalsIgnoreCase("MTK") && isCustom && CommonInfo.VideoShow) {
            VideoManager.getInstance().show(activity);
        }
        // Non-custom, non-back-list pages start with sorting off until data arrives.
        if (!isCustom && !viewController.isMyStock()) {
            mainHandler.sendEmptyMessage(14);
        }
        // Back-list pages load their codes from myStockList and send a query immediately.
        if (currentGroupCode != null && currentGroupCode.equals("MyStock")) {
            if (hasMyStockList()) {
                itemCodes = myStockList.getStocks().split(",");
                pageItemCodes = Arrays.copyOf(itemCodes, itemCodes.length);
            } else {
                itemCodes = null;
                pageItemCodes = null;
            }
            viewController.getPage().setCodes(pageItemCodes);
            rebuildStockItems(itemCodes);
            requestQuoteData();
            mainHandler.sendEmptyMessage(10);
        }
        // The page's view is returned as the fragment view; the action bar view was set
        // separately.
        return viewController.getPage().getView();
    }

    /**
     * Stops sound, pushes, telegrams and pending messages, releases the page and resets flags, so
     * a recreated view starts with a first load.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sqliteHelper.remove("Reset");
        function.switchDelayHint(false);
        keepAlive = false;
        if (viewController.isCustom()) {
            CommonInfo.isSoundSettingChanged = false;
            if (soundPlayer != null) {
                soundPlayer.stop();
                soundPlayer.setItems(null);
            }
            if (soundItems != null) {
                soundItems.clear();
            }
        }
        AppConfig.preferences.putBoolean("IS_CUSTOM", false);
        stopTelegram();
        NetworkManager.peekInstance().removeMonitorListener(pushCallback);
        syncHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        pushHandler.removeCallbacksAndMessages(null);
        viewController.getPage().release();
        firstLoad = true;
        modePopup = null;
        // Page-state flags go back to NO.
        if (pageStates != null) {
            for (int i = 0; i < pageStates.length; i++) {
                pageStates[i][2] = "NO";
            }
        }
    }

    /**
     * Page-state flags also go back to NO when the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (pageStates != null) {
            for (int i = 0; i < pageStates.length; i++) {
                pageStates[i][2] = "NO";
            }
        }
    }

    /**
     * Back key: the page may consume it first; otherwise the page is left the same way as with the
     * back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (viewController.getPage().onKeyDown(keyCode, event)) {
            return true;
        }
        stopTelegram();
        mainHandler.removeCallbacksAndMessages(null);
        pushHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        handleBack();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!keepAlive) {
            VideoManager.getInstance().setActive(false);
        }
    }

    /**
     * Resumes video and the page, and shows the tendy info on custom or back-list pages when the
     * account enables it.
     */
    @Override
    public void onResume() {
        super.onResume();
        VideoManager.getInstance().setActive(true);
        viewController.getPage().onResume();
        if (TradeImpl.accInfo.getTendyInfo() && (viewController.isCustom() || viewController.isMyStock())) {
            showTendyInfo();
        }
    }

    /**
     * The keys written here must match those read in onCreate on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewController != null) {
            viewController.getPage().saveState(outState);
        }
        outState.putBundle("PositionTW", positionTwBundle);
        outState.putBundle("mCustomItemData", customItemBundle);
        outState.putBundle("Position", codePositionsBundle);
        outState.putSerializable("SoundData", soundItems);
        outState.putParcelableArray("mPortfolioGroupArray", portfolioItems);
        outState.putInt("total", totalCount);
        outState.putInt("count", pageCount);
        outState.putInt("len", listCount);
        outState.putInt("startIndex", pageIndex);
        outState.putInt("totalPage", totalPages);
        outState.putBoolean("isUSQuote", isUsMarket);
        outState.putBoolean("isCNQuote", isCnMarket);
        outState.putBoolean("isHKQuote", isHkMarket);
        outState.putBoolean("isOverSea", overseasFuturesPage);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewController.getPage().onPause();
    }

    /**
     * A finished cloud sync clears the pending flag. A successful switch reloads the group's local
     * codes before refreshing, and a successful edit only refreshes.
     */
    @Override
    public void onSyncComplete(ICloudSyncListener.ActionType action, boolean success) {
        syncPending = false;
        if (success) {
            switch (action) {
                case Switch:
                    itemCodes = MtfPortfolioStore.getLocalStocks(activity, currentGroupCode);
                    refreshData();
                    break;
                case Edit:
                    refreshData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skipped while restoring a back list that has query parameters. Otherwise reloads the codes
     * and group arrays, then sets the title and requests pushes through messages 26 and 11.
     */
    @Override
    public void refreshData() {
        DebugLog.logNetwork("refreshData()");
        if (!destroyed) {
            if (myStockList == null || myStockList.getLastQueryStockParams() == null || !restoring) {
                loadGroupFromBundle(MtfPortfolioStore.getLocalStocksBundle(activity));
                loadGroupItems();
                groupTitle = getGroupName(currentGroupCode);
                mainHandler.sendEmptyMessage(26);
                mainHandler.sendEmptyMessage(11);
            }
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Adapter for the list-mode popup; it highlights the row of the saved mode and gives each row
     * its icon.
     */
    private class FinanceModeAdapter extends BaseAdapter {
        String[] items;
        PreferenceStore store;

        public FinanceModeAdapter() {
            // Finance mode 4 uses the function_mode1 labels; every other mode, including 99 and 6,
            // uses function_mode.
            if (CommonInfo.finance_mode != 99 && CommonInfo.finance_mode != 6) {
                if (CommonInfo.finance_mode == 4) {
                    items = getResources().getStringArray(R.array.function_mode1);
                } else {
                    items = getResources().getStringArray(R.array.function_mode);
                }
            } else {
                items = getResources().getStringArray(R.array.function_mode);
            }
            (store = new PreferenceStore(activity)).open();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int pos) {
            return items[pos];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = activity.getLayoutInflater().inflate(R.layout.listpopup_item, parent, false);
            }
            TextView textView = v.findViewById(R.id.textview_item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
            v.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40);
            textView.setText(items[position]);
            int type = store.getInt("FinanceListMode", 0);
            // Maps the saved mode value to a row: 3 to row 1, 4 to row 2, 6 to row 3, anything
            // else to row 0, the reverse of the popup's click mapping.
            int selected = 3;
            if (type == 3) {
                selected = 1;
            } else if (type == 4) {
                selected = 2;
            } else if (type != 6) {
                selected = 0;
            }
            if (position == selected) {
                textView.setBackgroundColor(-15954994);
            } else {
                textView.setBackgroundColor(-13815242);
            }
            Drawable icon;
            // Row icons follow the same order: list, grid, list-chart, then trend for every later
            // row.
            if (position == 0) {
                icon = activity.getResources().getDrawable(R.drawable.btn_listview_normal);
            } else if (position == 1) {
                icon = activity.getResources().getDrawable(R.drawable.btn_gridview_normal);
            } else if (position == 2) {
                icon = activity.getResources().getDrawable(R.drawable.btn_listchartview_normal);
            } else {
                icon = activity.getResources().getDrawable(R.drawable.bk_navibar_trend_n);
            }
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
                textView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 2));
                textView.setCompoundDrawables(icon, null, null, null);
            }
            return v;
        }

        @Override
        public long getItemId(int pos) {
            return 0L;
        }
    }

    /**
     * One cloud menu entry: its label and the market code it opens.
     */
    private class GroupEntry {
        String entryName;
        String marketCode;
    }
}
