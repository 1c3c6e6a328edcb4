/*
 * Turns an EventType into the page fragment that shows it and commits that page into a container
 * of the given FragmentManager. showEventWithTarget picks the page. Most types map to a new
 * fragment. Some depend on CommonInfo.showMode, bundle flags or the hosting activity. A few remap
 * the type and pop back to an existing back stack entry instead of building a new page.
 * commitFragment then posts a task that stamps the type into the bundle, chooses between add,
 * replace, back stack rebuild or pop-then-replace, and decides whether the change is recorded on
 * the back stack. Fragment tags and back stack names are the EventType constant's name(), and
 * hasFragment matches on exactly that name when later calls look for a page that is already open.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.aftermarket.BrokerPagerFragment;
import com.drateto.function.aftermarket.BrokerChipsFragment;
import com.drateto.function.aftermarket.DealerChartFragment;
import com.drateto.function.aftermarket.InstitutionalPagerFragment;
import com.drateto.function.aftermarket.SpNewCorpFragment;
import com.drateto.function.aftermarket.StockDetailPagerFragment;
import com.drateto.function.chat.BlockedFriendsFragment;
import com.drateto.function.chat.ChatForwardFragment;
import com.drateto.function.chat.ChatFriendSearchFragment;
import com.drateto.function.chat.ChatMemberFragment;
import com.drateto.function.chat.ChatMenuFragment;
import com.drateto.function.chat.ChatNicknameFragment;
import com.drateto.function.chat.ChatRoomFragment;
import com.drateto.function.chat.ChatRoomFragment2;
import com.drateto.function.chat.ChatRoomLobbyFragment;
import com.drateto.function.chat.RoomSearchFragment;
import com.drateto.function.chat.ChatSearchFragment;
import com.drateto.function.chat.ChatSettingFragment;
import com.drateto.function.chat.ChatShareFragment;
import com.drateto.function.chat.ContactImportFragment;
import com.drateto.function.chat.FriendInviteFragment;
import com.drateto.function.chat.RoomEntryFragment2;
import com.drateto.function.chat.RoomLobbyFragment;
import com.drateto.function.chat.RoomMenuFragment;
import com.drateto.function.chat.RoomMenuPopup;
import com.drateto.function.chat.SimpleMenuPopup;
import com.drateto.function.kotlin.login.LoginFlow;
import com.drateto.function.kotlin.notification.PersonalMessageDetail;
import com.drateto.function.mtksmart.AddGroupFragment;
import com.drateto.function.mtksmart.SmartContentChoosePage;
import com.drateto.function.mtksmart.SmartCrossDayDelete;
import com.drateto.function.mtksmart.SmartEditGroup;
import com.drateto.function.mtksmart.SmartGroupFragment;
import com.drateto.function.mtksmart.SmartHistoryFragment;
import com.drateto.function.news.NewsChannelEditSubscribe;
import com.drateto.function.news.NewsChannelFragment;
import com.drateto.function.news.NewsChannelFragment2;
import com.drateto.function.news.NewsChannelSearchFragment;
import com.drateto.function.news.StockNewsDetailV2;
import com.drateto.function.news.StockNewsListV2;
import com.drateto.function.news.VideoChannelDetailV2;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.DebugLog;
import com.drateto.function.view.NoticeSettingFragment;
import com.drateto.function.view.commonsearch.CustomerServiceFragment;
import com.drateto.function.web.LoginWebViewFragment;
import com.drateto.function.web.UsagePermissionDescriptionFragment;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.ICommon;
import com.drateto.variable.object.trade.TradeImpl;

/**
 * Only static methods and no fields. The state it reads lives in CommonInfo statics, the bundle
 * and the FragmentManager passed in, so every call works on whatever manager and container the
 * caller supplies.
 */
public class FragmentNavigator {

    /**
     * Reports whether some back stack entry was recorded under eventType.name(), which is the name
     * commitFragment gives its entries. It looks only at the back stack, not at fragments added
     * without addToBackStack, so a page committed with "Back" false or "AddFragment" true can
     * exist without being found here.
     */
    public static boolean hasFragment(FragmentManager fragmentManager, EnumSet.EventType eventType) {
        // The count is read once before the loop, so the scan covers the stack as it stood when
        // the call began.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            // Entries are compared by exact name. Two pages of the same type both match, and the
            // first hit from the bottom of the stack ends the scan.
            if (fragmentManager.getBackStackEntryAt(i).getName().equals(eventType.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain navigation with no result target. It passes a null target and request code 0 to
     * showEventWithTarget, so commitFragment skips setTargetFragment.
     */
    public static void showEvent(Activity activity, FragmentManager fragmentManager, EnumSet.EventType eventType, Bundle bundle, int containerId) {
        showEventWithTarget(activity, fragmentManager, eventType, bundle, null, 0, containerId);
    }

    /**
     * The bundle must be non-null: it is written to before the fragment gets its arguments, and a
     * null bundle ends in the catch below with nothing shown. The Handler is built with no Looper
     * argument, so the caller's thread must have a Looper, in practice the main thread.
     */
    public static void commitFragment(final Activity activity, final FragmentManager fragmentManager, final EnumSet.EventType eventType, final Fragment fragment, final Bundle bundle, final Fragment targetFragment, final int requestCode, final int containerId) {
        // The transaction runs in a later message, not inline, so any bundle changes the caller
        // made earlier (for example "MarketType" in showEventWithTarget) are already in place when
        // the fragment receives its arguments.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Any failure while building or committing is caught and only printed. The page is
                // then not shown, and no error reaches the caller.
                try {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Both the ordinal and the name of the final eventType are stored. For
                    // remapped types, such as INTERNATIONAL becoming INTERNATIONAL_LIST, the page
                    // sees the remapped constant, not the one the caller asked for.
                    bundle.putInt("EventType", eventType.ordinal());
                    bundle.putString("EventTypeName", eventType.name());
                    // setArguments is called here, before the fragment is attached by the commit
                    // below.
                    fragment.setArguments(bundle);
                    // setTargetFragment is only called when showEventWithTarget received a target
                    // fragment. showEvent always passes null, so pages opened that way have no
                    // target.
                    if (targetFragment != null) {
                        fragment.setTargetFragment(targetFragment, requestCode);
                    }
                    // "AddFragment" takes precedence over "ADD_STACK" and "POP_STACK". It adds on
                    // top of whatever is already in the container rather than replacing it, so the
                    // earlier page stays attached underneath.
                    if (bundle.getBoolean("AddFragment", false)) {
                        transaction.add(containerId, fragment, eventType.name());
                    } else if (bundle.containsKey("ADD_STACK")) {
                        // Rebuild the requested back stack entries before the target page
                        for (String str : bundle.getStringArray("ADD_STACK")) {
                            // Each name in "ADD_STACK" becomes one back stack entry under that
                            // same name. The entries are built in array order, so the first name
                            // ends up deepest in the stack.
                            BaseFragment2 newInstance;
                            // Only "MENU" and "CHAT_LOBBY" produce real pages. Any other name gets
                            // a BaseFragment2, which still occupies a back stack slot under the
                            // given name.
                            if (str.equals("MENU")) {
                                newInstance = new Menu();
                            } else if (str.equals("CHAT_LOBBY")) {
                                newInstance = new ChatRoomLobbyFragment();
                            } else {
                                newInstance = new BaseFragment2();
                            }
                            // each entry in a transaction of its own (the one below commits the target page)
                            FragmentTransaction entry = fragmentManager.beginTransaction();
                            // Each rebuilt entry is committed on its own before the target
                            // transaction below is committed. Since the manager runs commits in
                            // order, these entries sit below the target page.
                            entry.replace(containerId, newInstance, str);
                            entry.addToBackStack(str);
                            entry.commitAllowingStateLoss();
                        }
                        // After the rebuilt entries, the target page replaces the container
                        // contents as in the default branch.
                        transaction.replace(containerId, fragment, eventType.name());
                    } else if (bundle.containsKey("POP_STACK")) {
                        // "POP_STACK" only acts as a marker; the type to return to is read from
                        // the "POP_CLASS" parcelable and cast to EventType.
                        EnumSet.EventType popType = (EnumSet.EventType) bundle.getParcelable("POP_CLASS");
                        // The stack is popped only when an entry with that name exists. Flag 0
                        // keeps the named entry itself and drops everything above it. Example:
                        // stack [MENU, A, B, C] with POP_CLASS = A leaves [MENU, A] before the new
                        // page replaces it.
                        if (FragmentNavigator.hasFragment(fragmentManager, popType)) {
                            fragmentManager.popBackStack(popType.name(), 0);
                        }
                        // In this branch the fragment is tagged with popType's name, while the
                        // back stack entry below still uses eventType's name. A later
                        // findFragmentByTag(eventType.name()) therefore does not find this page by
                        // tag.
                        transaction.replace(containerId, fragment, popType.name());
                    } else {
                        transaction.replace(containerId, fragment, eventType.name());
                    }
                    // "Back" defaults to true, so callers must opt out explicitly to keep a page
                    // off the back stack.
                    if (bundle.getBoolean("Back", true)) {
                        DebugLog.logNetwork("BackStack=" + eventType.name());
                        transaction.addToBackStack(eventType.name());
                    } else {
                        // With "Back" false, the current top entry is popped so the new page takes
                        // its place instead of stacking above it. An empty stack leaves nothing to
                        // pop, and the new page is not recorded.
                        int count = fragmentManager.getBackStackEntryCount();
                        if (count > 0) {
                            // A stack whose only entry is "MENU" is the one case where the new
                            // page is not recorded. Example: stack [MENU] pops MENU and leaves the
                            // new page with no entry. Stack [MENU, A] records the new page and
                            // pops A, so pressing back returns to MENU.
                            if (count != 1 || !fragmentManager.getBackStackEntryAt(0).getName().equals("MENU")) {
                                transaction.addToBackStack(eventType.name());
                            }
                            // This pop is queued before the commit below, so the manager removes
                            // the old top entry first and only then applies the new transaction.
                            fragmentManager.popBackStack();
                        }
                    }
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state. That state is then not part of the saved instance,
                    // which matters because the commit runs in a later message.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves the fragment for type, may replace type with the constant the page is actually
     * stored under, and may pop back to an existing page instead of creating one. The bundle must
     * be non-null: several cases read flags from it, and commitFragment writes to it. fragment and
     * requestCode are passed on for setTargetFragment.
     */
    public static void showEventWithTarget(Activity activity, FragmentManager fragmentManager, EnumSet.EventType type, Bundle bundle, Fragment fragment, int requestCode, int containerId) {
        // eventType starts equal to type and is only changed by the finance list and international
        // cases. From then on it is used for reuse lookups, behaviour dispatch and the commit tag,
        // while the switch itself still branches on the original type.
        EnumSet.EventType eventType = type;
        // Single mode means showMode 1 without the new one-page layout. It only affects the
        // TRANSACTIONDETAIL choice below.
        boolean singleMode = CommonInfo.showMode == 1 && !CommonInfo.isNewOneMode;
        // true when an existing back stack entry was popped instead of creating a new page
        boolean reused = false;
        Log.d("EventCenter", "EvenCenter, eventType: " + type + ", showMode: " + CommonInfo.showMode);
        // The instance stays null for reused pages, and also for cases where the activity provides
        // no customised fragment. The check after the switch turns any null into a BaseFragment2.
        Fragment instance = null;
        switch (type) {
            case APP_EXCUTE_SETTING:
                instance = new SystemSettingCustomFragment();
                break;
            case APP_EXCUTE_SETTING_SUB:
                instance = new SystemSettingCustomFragment();
                break;
            case SYSTEM_SETTING:
                instance = new SystemSettingCustomFragment();
                break;
            case SYSTEM_SETTING_CUSTOM:
                instance = new SystemSettingCustomFragment();
                break;
            case SYSTEM_SETTING_MODE_SWITCH:
                instance = new StockDetailModeSwitchFragment();
                break;
            case CHANGE:
                instance = new EmptyFragment();
                break;
            case INVEST_CALCULATOR:
                instance = new InvestCalculatingFrame();
                break;
            case EXCLUDE_DR_CALCULATOR:
                instance = new InvestCalculatingFrame();
                break;
            case INVEST_ADD_PRODUCT:
                instance = new InvestSearchFragment();
                break;
            case FINANCE_INVESTMENT:
                instance = new InvestCalculatingFrame();
                break;
            case RT_DIAGRAM:
                instance = new RtDiagramFragment();
                break;
            case SMART_CHOOSE_STOCK:
                instance = new com.drateto.function.mtksmart.SmartChooseFragment();
                break;
            case L_MB_MTK:
                instance = new MenuListFragment();
                break;
            case L_MB_MTK_CONTENT:
                instance = new ShowWebView();
                break;
            case UNDERWRITING_BALLOT:
                instance = new SubscriptionPrefectureFragment();
                break;
            case NEWS:
                instance = new FinanceNewsMenuFragment();
                break;
            case FINANCE_NEWS_LIST:
                instance = new FinanceNewsListFragment();
                break;
            case FINANCE_NEWS_DETAIL:
                instance = new NewsDetailFragment();
                break;
            case FINANCE_LIST_MANAGER_VIEWPAGER:
                // "Internation" is checked before "Custom", so when both are set the page is
                // stored as INTERNATIONAL. When neither is set, eventType stays
                // FINANCE_LIST_MANAGER_VIEWPAGER and reused stays false.
                if (bundle.getBoolean("Internation")) {
                    eventType = EnumSet.EventType.INTERNATIONAL;
                    // Reuse here is decided by a fragment tag lookup, not by hasFragment, so a
                    // fragment with that tag counts even if no back stack entry carries that name.
                    reused = fragmentManager.findFragmentByTag(eventType.name()) != null;
                } else if (bundle.getBoolean("Custom")) {
                    eventType = EnumSet.EventType.FINANCE_LIST_MANAGER;
                    reused = fragmentManager.findFragmentByTag(eventType.name()) != null;
                }
                // When the page already exists, the stack is popped back to it. The break skips
                // creating a new instance, and the commit at the end is skipped as well.
                if (reused) {
                    fragmentManager.popBackStack(eventType.name(), 0);
                    break;
                }
                // "SpecialGroup" picks between the two finance list implementations only when no
                // existing page is reused.
                if (bundle.getBoolean("SpecialGroup", false)) {
                    instance = new com.drateto.function.classical.FinanceListManager();
                } else {
                    instance = new com.drateto.function.classical.FinanceListManagerFragment();
                }
                break;
            case FINANCE_LIST_MANAGERV2:
                // The "Internation" branch only remaps the tag and never sets reused, so this type
                // always builds a new FinanceListManager stored as INTERNATIONAL.
                if (bundle.getBoolean("Internation")) {
                    eventType = EnumSet.EventType.INTERNATIONAL;
                } else if (bundle.getBoolean("Custom")) {
                    // Reuse needs all three conditions: "Reset" not set, a fragment tagged
                    // FINANCE_LIST_MANAGER, and a back stack entry with that name. Passing "Reset"
                    // true forces a fresh page even if one is open.
                    if (!bundle.getBoolean("Reset", false)
                            && fragmentManager.findFragmentByTag(EnumSet.EventType.FINANCE_LIST_MANAGER.name()) != null) {
                        reused = hasFragment(fragmentManager, EnumSet.EventType.FINANCE_LIST_MANAGER);
                    }
                    eventType = EnumSet.EventType.FINANCE_LIST_MANAGER;
                }
                // Unlike the viewpager case above, this case always builds a FinanceListManager
                // when nothing is reused, whichever flag was set.
                if (reused) {
                    fragmentManager.popBackStack(eventType.name(), 0);
                } else {
                    instance = new FinanceListManager();
                }
                break;
            case FINANCE_LIST_EDIT_MANAGER:
                instance = new GroupEditFragment();
                break;
            case QUOTE_COLUMN_SETTING:
                instance = new FinListColumnSettingFragment();
                break;
            case QUOTE_PRICE:
                instance = new QuotePageFragment();
                break;
            case STOCK_DETAIL:
                // The stock detail page depends on CommonInfo.showMode. Any value other than 0, 1
                // or 2 leaves instance null, which becomes a BaseFragment2 after the switch.
                if (CommonInfo.showMode == 0) {
                    instance = new com.drateto.function.classical.StockDetailFragment();
                } else if (CommonInfo.showMode == 1) {
                    // In mode 1, isNewOneMode picks the single-frame page. This is the same
                    // condition that makes singleMode false.
                    instance = CommonInfo.isNewOneMode ? new StockDetailFrameSingle() : new StockDetailFragment();
                } else if (CommonInfo.showMode == 2) {
                    // The saved upper and lower page positions of the double frame are deleted
                    // before it opens, so it starts on its default pages. An odd-lot list entry
                    // ("isOddFinanceList" true) keeps them.
                    if (!bundle.getBoolean("isOddFinanceList", false)) {
                        PreferenceStore preferenceStore = new PreferenceStore(activity);
                        preferenceStore.open();
                        preferenceStore.delete("StockDetailFrameUpCurrentPage");
                        preferenceStore.delete("StockDetailFrameDownCurrentPage");
                    }
                    instance = new StockDetailFrameDouble();
                }
                break;
            case TREND_ANALYSIS:
                instance = new TrendAnalysisFragment();
                break;
            case TREND_ANALYSIS_V3:
                instance = new TrendAnalysisFragment();
                break;
            case NEWSTOCKDETAIL_TRENDANSLYSIS_V3:
                instance = new TrendPagerFragment();
                break;
            case FINANCE_ANALYSIS_V2:
                instance = new FinanceAnalysisFragment();
                break;
            case FINANCE_ANALYSIS:
                instance = new FinanceAnalysisFragment();
                break;
            case INDEX_QUOTE:
                instance = new IndexQuoteFragment();
                break;
            case INDEX_FUNDS_FLOW_PORTRAIT:
                instance = new FundsFlowFragment2();
                break;
            case INDEX_FUNDS_FLOW_LANDSCAPE:
                instance = new LandscapeFragment();
                break;
            case JIANG_BO_DIAGRAM:
                instance = new JiangBoDiagramV2();
                break;
            case MINUTE_PRICE:
                // Only showMode 0 uses DealVolumeFragment; every other mode, including 2, gets
                // MinutePriceFragment2.
                if (CommonInfo.showMode == 0) {
                    instance = new DealVolumeFragment();
                } else {
                    instance = new MinutePriceFragment2();
                }
                break;
            case TECHNIQUE_DIAGRAM:
                instance = new ChartPage();
                break;
            case TECHNIQUE_DIAGRAM_AFTER:
                instance = new StockChartFragment();
                break;
            case DETAIL_QUOTE_FRAME:
                instance = new DetailQuoteFrame();
                break;
            case TRANSACTIONDETAIL:
                // Classic mode, or mode 1 without the one-page layout, gets
                // TransactionDetailFragment2. Mode 2, and mode 1 with isNewOneMode, get
                // TransactionDetailFragment.
                if (singleMode || CommonInfo.showMode == 0) {
                    instance = new TransactionDetailFragment2();
                } else {
                    instance = new TransactionDetailFragment();
                }
                break;
            case BEST_FIVE_FRAME:
                instance = new BestFiveFrameFragment();
                break;
            case TYPE_QUOTE_LIST:
                instance = new StockSearchFragment3();
                break;
            case TYPE_QUOTE_LIST_KIND:
                instance = new SearchResultFragment();
                break;
            case TYPE_QUOTE:
                instance = new TypeQuoteFragment3();
                break;
            case TYPE_QUOTE_CN:
                instance = new TitledMenuFragment();
                break;
            case TYPE_QUOTE_US:
                instance = new MarketQuoteFragment();
                break;
            case TYPE_QUOTE_ODD:
                instance = new FinanceListMenuFragment();
                break;
            case TYPE_QUOTE_HK:
                instance = new TitledMenuFragment();
                break;
            case FUTURE_SEARCH:
                // The market code is written into the caller's bundle before the commit task runs.
                // It becomes part of the search page's arguments, and the caller's bundle keeps it
                // afterwards.
                bundle.putString("MarketType", "03");
                instance = new StockSearchFragment();
                break;
            case OPTION_SEARCH:
                // Same search fragment as FUTURE_SEARCH. The "MarketType" value placed in the
                // bundle is the only thing that separates the two.
                bundle.putString("MarketType", "04");
                instance = new StockSearchFragment();
                break;
            case MARKET_INFO:
                instance = new MarketInfoMenuFragment();
                break;
            case NATIVE_AFTER_VIEW_V2:
                instance = new StockDetailFragment2();
                break;
            case NEWSTOCKDETAIL_NATIVE_AFTER_VIEW_V2:
                instance = new StockInfoFragment();
                break;
            case STOCK_NEWS_LIST:
                instance = new NewsListFragment();
                break;
            case NEWSTOCKDETAIL_STOCKNEWSLIST:
                instance = new StockNewsPagerFragment();
                break;
            case STOCK_NEWS_DETAIL:
                instance = new NewsDetailFragment2();
                break;
            case NEW_STOCKDETAIL_STOCK_NEWS_DETAIL:
                instance = new ZoomChartFragment();
                break;
            case NEWS_CHANNEL:
                instance = new NewsChannelFragment();
                break;
            case NEWS_CHANNEL_SEARCH:
                instance = new NewsChannelSearchFragment();
                break;
            case NEWS_CHANNEL_SUB_CATEGORY:
                instance = new NewsChannelFragment2();
                break;
            case NEWS_CHANNEL_DETAIL:
                instance = new com.drateto.function.news.NewsDetailFragment();
                break;
            case NEWS_CHANNEL_EDIT_SUBSCRIBE:
                instance = new NewsChannelEditSubscribe();
                break;
            case VIDEO_CHANNEL_DETAIL:
                instance = new VideoChannelDetailV2();
                break;
            case STOCK_NEWS_LIST_V2:
                instance = new StockNewsListV2();
                break;
            case STOCK_NEWS_DETAIL_V2:
                instance = new StockNewsDetailV2();
                break;
            case STOCK_INFO_MENU:
                instance = new StockInfoMenuFragment2();
                break;
            case NEW_STOCKDETAIL_STOCK_INFO_MENU:
                instance = new StockInfoMenuFragment3();
                break;
            case STOCK_OPTION:
                instance = new StockOptionV2();
                break;
            case STOCK_OPTION_LIST_V2:
                instance = new StockTypeOptionList();
                break;
            case STOCK_OPTION_TARGET:
                instance = new StockTypeOptionList();
                break;

                //Alert

            case ALERT_NOTIFICATION:
                // Classic mode (showMode 0) uses the classical alert page; every other mode uses
                // the local AlertNotificationFragment.
                if (CommonInfo.showMode == 0) {
                    instance = new com.drateto.function.classical.AlertNotificationFragment();
                } else {
                    instance = new AlertNotificationFragment();
                }
                break;
            case MOBILE_AUTHORIZE_SETTING:
                instance = new MobileAuthorizeSettingFragment();
                break;
            case MOBILE_AUTHORIZE_DELETE:
                instance = new MobileAuthorizeSettingFragment();
                break;
            case MOBILE_AUTHORIZE_CHANGE_NUMBER:
                instance = new MobileAuthorizeFragment();
                break;
            case NEW_MINUTE_PRICE:
                instance = new MinutePriceTabs();
                break;
            case NEWSTOCKDETAIL_NEW_MINUTE_PRICE:
                instance = new DealVolumeFragment3();
                break;
            case AUCTION_CALCULATE:
                instance = new SubscriptionAuctionCalculateFragment();
                break;
            case F10:
                instance = new F10Fragment();
                break;
            case SUBSCRIPTION_PREFECTURE:
                instance = new TitleBarFragment();
                break;
            case SUBSCRIPTION_PREFECTURE_DETAIL:
                instance = new SubscriptionPrefectureFragment();
                break;
            case SUBSCRIPTION_PREFECTURE_ALERT:
                instance = new SimpleActionBarFragment();
                break;
            case ACTIVE_BACK_SETTING:
                instance = new ActionBarBackPage();
                break;

                //warrant
            case WARRANT_FILTER:
                instance = new WarrantFilterFragment();
                break;
            case WARRANT_POPULAR_RANK:
                instance = new WarrantHotRankFragment();
                break;
            case STOCK_NOTE:
                instance = new PlaceholderFragment();
                break;

                //Chat
            case CHAT_MAIN:
                instance = new ChatNicknameFragment();
                break;
            case CHATSHARE:
                instance = new ChatShareFragment();
                break;
            case CHAT_ENTRY:
                instance = new RoomLobbyFragment();
                break;
            case CHAT_ENTRY_OFFICAL:
                instance = new RoomEntryFragment2();
                break;
            case CHAT_ROOM_SEARCH:
                instance = new RoomSearchFragment();
                break;
            case PRIVATE_ROOM:
                instance = new RoomMenuPopup();
                break;
            case TOGETHER_ROOM:
                instance = new RoomMenuFragment();
                break;
            case OFFICAL_ROOM:
                instance = new ChatMenuFragment();
                break;
            case OFFICAL_SUBROOM:
                instance = new ChatRoomFragment();
                break;
            case CHAT_SEARCH:
                instance = new ChatSearchFragment();
                break;
            case CHAT_ROOM:
                instance = new ChatRoomFragment2();
                break;
            case CHAT_LOBBY:
                instance = new ChatRoomLobbyFragment();
                break;
            case PUBLIC_ROOM:
                instance = new SimpleMenuPopup();
                break;
            case CHAT_FORWARD:
                instance = new ChatForwardFragment();
                break;
            case CHATMEMBERLIST:
                instance = new ChatMemberFragment();
                break;

                //chat Friend
            case CHAT_FRIEND:
                instance = new ChatSettingFragment();
                break;
            case CHAT_FRIEND_SEARCH:
                instance = new ChatFriendSearchFragment();
                break;
            case CHAT_FRIEND_IMPORT:
                instance = new ContactImportFragment();
                break;
            case CHAT_FRIEND_INVITE:
                instance = new FriendInviteFragment();
                break;
            case CHAT_FRIEND_BLOCKADE:
                instance = new BlockedFriendsFragment();
                break;

                //aftermarket
            case NATIVE_SP_NEW_MDEALER:
                instance = new DealerChartFragment();
                break;
            case NATIVE_SP_NEWCORP:
                instance = new SpNewCorpFragment();
                break;
            case NATIVE_BROKERAGE_BUYSELL:
                instance = new BrokerChipsFragment();
                break;
            case NEWSTOCKDETAIL_NATIVESTOCKINFO_V2:
                instance = new StockDetailPagerFragment();
                break;
            case NEWSTOCKDETAIL_NATIVESPCORP:
                instance = new InstitutionalPagerFragment();
                break;
            case NEWSTOCKDETAIL_NATIVESPBROKER:
                instance = new BrokerPagerFragment();
                break;

                //other
            case FUNDATION_INFO:
                instance = new FundationInfoFragment();
                break;
            case PATENT:
                instance = new PatentInfoFragment();
                break;
            case SYSTEM_VERSION:
                instance = new SystemVersionFragment();
                break;
            case SYSTEM_INFO:
                instance = new SystemInfoFragment2();
                break;
            case SYSTEM_AGREEMENT:
                instance = new SystemInfoFragment();
                break;
            case SYSTEM_SETTING_PUSH_MESSAGE_SETTING:
                instance = new PushMessageSettingFragment();
                break;
            case PHONE_INFO:
                instance = new PhoneStatusFragment();
                break;
            case ALERT_SETTING:
                instance = new AlertNotificationFragment();
                break;
            case APP_WIDGET_UPDATE_CYCLE:
                instance = new SystemSettingCustomFragment();
                break;
            case OFFLINE_PUSH_DESCRIPTION:
                instance = new OfflinePushDescriptionFragment();
                break;
            case SYSTEM_SETTING_OFFLINEPUSH_SCREEN_INOUT_KBAR:
                instance = new OfflinePushSettingFragment();
                break;
            case CHARGE:
                instance = new ChargeFragment();
                break;
            case CHARGE_SETTING:
                instance = new ChargeSettingFragment();
                break;
            case SHOW_WEB_VIEW:
                instance = new ShowWebView();
                break;
            case NEW_SYSTEM_SETTING:
                // The settings page comes from the hosting activity through ICommon. An activity
                // that does not implement it, or that returns null, ends with the BaseFragment2
                // fallback.
                if (activity instanceof ICommon) {
                    instance = ((ICommon) activity).getCustomizeFragment(EnumSet.EventType.NEW_SYSTEM_SETTING);
                }
                break;
            case FUTURE:
                // "isOrderPageV2" chooses the order list page; without it, the futures entry shows
                // the menu list.
                if (bundle.getBoolean("isOrderPageV2", false)) {
                    instance = new OrderListFragment();
                } else {
                    instance = new MenuListFragment();
                }
                break;
            case INTERNATIONAL:
                // INTERNATIONAL is always stored as INTERNATIONAL_LIST. If a fragment with that
                // tag exists, the stack is popped back to it and nothing new is committed;
                // otherwise a MarketMenuFragment is created under the remapped name.
                eventType = EnumSet.EventType.INTERNATIONAL_LIST;
                reused = fragmentManager.findFragmentByTag(eventType.name()) != null;
                if (reused) {
                    fragmentManager.popBackStack(eventType.name(), 0);
                } else {
                    instance = new MarketMenuFragment();
                }
                break;
            case INTERNATIONAL_LIST_EDIT_MANAGER:
                instance = new GroupEditFragment();
                break;
            case TRANSACTIONDETAIL_COLUMN_SETTING:
                instance = new com.drateto.function.classical.TransactionDetailColumnSettingFragment();
                break;
            case PERSONAL_MESSAGE_LIST:
                instance = new MailCenterFragment();
                break;
            case PERSONAL_MESSAGE_DETAIL:
                instance = new PersonalMessageDetail();
                break;

                //Order
            case OPTION:
                // The "isOrderPageV2" flag is read, but both branches build an
                // OptionTitleFragment.
                if (bundle.getBoolean("isOrderPageV2", false)) {
                    instance = new OptionTitleFragment();
                } else {
                    instance = new OptionTitleFragment();
                }
                break;
            case OPTION_T:
                instance = new MonthOptionFrame();
                break;
            case OVER_SEA_MENU:
                instance = new OverSeaFragment();
                break;
            case OVER_SEA_SUB_MENU:
                instance = new TitledMenuFragment();
                break;
            case OVER_SEA_OPTION_MENU:
                instance = new MarketMenuFragment();
                break;
            case OVER_SEA_OPTION_SUB_MENU:
                instance = new TitledMenuFragment();
                break;
            case OVER_SEA_OPTION_T:
                instance = new MonthOptionFrame();
                break;
            case STICK_OPTION_SOS:
                instance = new SosOptionFragment();
                break;
            case STOCK_OPTION_CACULATOR:
                instance = new StockOptionV2();
                break;
            case STOCK_OPTION_CACULATOR_RESULT:
                instance = new StockOptionV2();
                break;
            case ALERT_CONDITION:
                instance = new AlertConditionFragment();
                break;
            case ALERT_CONDITION_SETTING:
                instance = new AlertConditionSettingFragment();
                break;
            case SHORT_CUT_EDIT_MANAGER:
                instance = new PlaceholderFragment();
                break;
            case PROMOTION_AREA:
                // Like NEW_SYSTEM_SETTING, both promotion pages are provided by the activity for
                // the requested constant and fall back to BaseFragment2 when it provides none.
                if (activity instanceof ICommon) {
                    instance = ((ICommon) activity).getCustomizeFragment(EnumSet.EventType.PROMOTION_AREA);
                }
                break;
            case PROMOTION_AREA_DETAIL:
                if (activity instanceof ICommon) {
                    instance = ((ICommon) activity).getCustomizeFragment(EnumSet.EventType.PROMOTION_AREA_DETAIL);
                }
                break;
            case DECLARATION:
                instance = new DeclarationFragment();
                break;
            case DECISION:
                instance = new MenuListFragment2();
                break;
            case CROSS_EXCHANGEV2:
                instance = new MarketQuoteFragment();
                break;
            case RULE_CONFIRM:
                instance = new RiskAgreementFragment();
                break;
            case ADD_CUSTOM_LIST:
                // The choice depends only on whether CommonInfo.productType equals 100005; every
                // other value gets AddCustomListFragment.
                if (CommonInfo.productType == 100005) {
                    instance = new AddCustomListFragment2();
                } else {
                    instance = new AddCustomListFragment();
                }
                break;
            case INVEST_CLOSE_POSITION:
                instance = new InvestCalculatingFrame();
                break;
            case INVEST_REALIZE_COLUMN:
                instance = new UnrealizeColumnFragment();
                break;
            case WEB_AFTER_VIEW_V2:
                // "IsOld" defaults to false, so callers get MarketInfoWebFragment unless they ask
                // for the older web content page.
                if (bundle.getBoolean("IsOld", false)) {
                    instance = new WebContentFragment();
                } else {
                    instance = new MarketInfoWebFragment();
                }
                break;
            case WEB_AFTER_VIEW:
                instance = new WebContentFragment();
                break;
            case INVEST_UNREALIZE_COLUMN:
                instance = new UnrealizeColumnFragment();
                break;
            case FINANCE_LIST_MANAGER_UNCUSTOM:
                instance = new FinanceListFragment();
                break;
            case INVEST_SEARCH:
                instance = new InvestSearchFragment();
                break;
            case ODD_LOT_DETAIL:
                instance = new OddLotFragment();
                break;
            case ODD_SECTION:
                instance = new OddQuoteTabFragment();
                break;
            case ODD_FINANCE_LIST:
                instance = new PlaceholderFragment();
                break;
            case NET_WORTH:
                instance = new NetWorthFragment();
                break;
            case CS_CENTER:
                instance = new CustomerServiceFragment();
                break;
            case LOTTERY_WEBVIEW:
                instance = new LotteryWebFragment();
                break;
            case LEGAL_PERSON_V2:
                instance = new LegalPersonFragment();
                break;
            case TREND_ANALYSIS_V2:
                instance = new TrendAnalysisV2Fragment();
                break;
            case SMART_EDIT_CONDITION_GROUP:
                instance = new SmartEditGroup();
                break;
            case SMART_ADD_CONDITION_GROUP:
                instance = new AddGroupFragment();
                break;
            case SMART_CONTENT_CHOOSE_PAGE:
                instance = new SmartContentChoosePage();
                break;
            case SMART_HOME_PAGE:
                instance = new com.drateto.function.mtksmart.SmartChooseFragment();
                break;
            case SMART_ALREADY_CORSSDAY_DEL:
                instance = new SmartCrossDayDelete();
                break;
            case SMART_GROUP_HISTORY:
                instance = new SmartHistoryFragment();
                break;
            case SMART_GROUP_CHANGE_FRAM:
                instance = new SmartGroupFragment();
                break;
            case SKIN_SETTING:
                instance = new SkinSettingFragment();
                break;
            case MULTI_ANNOUNCEMENT:
                instance = new MultiAnnouncementFragment();
                break;
            case MULTI_ANNOUNCEMENT_DETAIL:
                instance = new MultiAnnouncementDetailFragment();
                break;
            case AUTO_LOGOUT_SETTING:
                instance = new AutoLogoutSettingFragment();
                break;
            case NEW_STOCK_DETAIL:
                instance = new StockDetailFragment5();
                break;
            case NEW_STOCK_DETAIL_SETTING:
                instance = new StockDetailSettingFragment();
                break;
            case LARGE_TRADER:
                instance = new LargeTraderFragment();
                break;
            case USAGE_PERMISSION_DESCRIPTION:
                instance = new UsagePermissionDescriptionFragment();
                break;
            case NOTICEINFO:
                instance = new NoticeSettingFragment();
                break;
            case NEWSTOCKDETAIL_LARGE_TRADER:
                instance = new LargeTraderFragment2();
                break;
            case FUND:
                instance = new FundationInfoFragment();
                break;
            case COOPERATION_AREA_MENU:
                instance = new CooperationAreaFragment();
                break;
            case COOPERATION_AREA_SUB_MENU:
                instance = new CooperationAreaFragment();
                break;
            case COOPERATION_AREA_DETAIL:
                instance = new CooperationAreaDetail();
                break;
            case TRADERISKAGREEMENT:
                instance = new RiskAgreementFragment();
                break;
            case SECURITIES_NOTIFICATION:
                instance = new MailCenterFragment();
                break;
            case LOGIN_WEBVIEW:
                instance = new LoginWebViewFragment();
                break;
            case NEW_LOGIN:
                instance = new LoginFlow();
                break;
            case NATIVE_AFTER_DETAIL_VIEW:
                instance = new StockFinancialFragment();
                break;
            default:
                // Every type without its own case is handed to TradeImpl.change. A null result is
                // replaced right away; the check after the switch then changes nothing for this
                // case.
                instance = TradeImpl.change.getFragment(activity, type);
                if (instance == null) {
                    instance = new BaseFragment2();
                }
                break;
        }
        // The fallback covers every null left by the switch: reused pages, activities without
        // ICommon, and STOCK_DETAIL in an unhandled showMode. After this, instance is never null.
        if (instance == null) {
            instance = new BaseFragment2();
        }
        BehaviorUtility.getInstance();
        // Runs for every call, reused or not, with the resolved eventType and the caller's bundle.
        // For a reused page, the instance passed here is the BaseFragment2 fallback, not the page
        // that was popped back to.
        BehaviorUtility.dispatchFunctionEvent(activity, eventType, instance, bundle);
        // A reused page was already brought back by the popBackStack in its case, so committing
        // here would stack a second copy above it. The caller's target fragment and request code
        // are then not applied to the existing page.
        if (!reused) {
            commitFragment(activity, fragmentManager, eventType, instance, bundle, fragment, requestCode, containerId);
        }
    }

}
