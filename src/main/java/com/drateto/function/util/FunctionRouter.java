/*
 * Turns a request Bundle into a screen change inside a FragmentActivity. routeFunction reads the
 * FunctionType key. For the two login types, or for an EventManager type that carries a
 * FunctionEvent name, it picks an EnumSet.EventType and passes it to FragmentNavigator along with
 * an argument Bundle, the result target and the request code. For EventManager requests the
 * activity must implement IFunction: it is asked first for a custom fragment that overrides the
 * built-in table, it supplies the Menu fragment, and it receives the request rebuilt for
 * OverSeaOptionMenu. Events are matched by an if-else chain of exact strings plus one prefix test,
 * so the first matching branch wins and an unmatched name changes nothing. Most screens go into
 * the caller's containerId, while the login screens, the Menu and the official account view are
 * placed in ViewIds.content_frame.
 */
package com.drateto.function.util;

import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drateto.function.FragmentNavigator;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.IOfficialAccount;
import com.drateto.variable.object.SharePreferenceKey;

import java.util.ArrayList;

/**
 * Holds only the static routeFunction and keeps no fields, so each call depends on its arguments,
 * the activity, and the static CommonInfo values it reads for the L_MB names and the official
 * account.
 */
public class FunctionRouter {
    /**
     * containerActivity hosts the screens and must be an IFunction for EventManager requests. fm
     * is used for the Menu lookup and passed to every FragmentNavigator call. containerId is the
     * view for most screens. bundles carries FunctionType, FunctionEvent, an optional Config and a
     * few per-event extras. target and requestCode are forwarded unchanged on the
     * FragmentNavigator paths, so the opened screen can report back to that target. Nothing is
     * returned: the effect is the fragment change, and every path, including the unmatched ones,
     * simply ends.
     */
    public static void routeFunction(FragmentActivity containerActivity, FragmentManager fm, int containerId, Bundle bundles, Fragment target, int requestCode) {
        // A bundle without a FunctionType key is ignored entirely, with no log line and no
        // navigation.
        if (bundles.containsKey("FunctionType")) {
            String type = bundles.getString("FunctionType");
            // containsKey is also true for a key stored with a null value, so this second guard is
            // what keeps type.equals below from throwing a NullPointerException.
            if (type == null) return;
            // The type is logged before any matching, so an unknown or misspelled type still shows
            // up in the network log even though nothing else happens for it.
            DebugLog.logNetwork("FunctionType:" + type);
            // Only three FunctionType values are acted on: LoginManager, LoginWebView and
            // EventManager. Comparisons are exact and case-sensitive, and any other value ends the
            // call right after the log line.
            if (type.equals("LoginManager")) {
                //登入
                Bundle b = new Bundle();
                // The login screen gets a fresh Bundle rather than the request's Config, so
                // nothing from the request reaches it unless it is copied explicitly. Back is set
                // false for both login types. Unlike the event branches, the login screen is
                // placed in ViewIds.content_frame whatever containerId the caller passed.
                b.putBoolean("Back", false);
                // target and requestCode are forwarded, so a caller that supplies a target
                // fragment can be told the login outcome through that request code.
                FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.LOGIN_MANAGER, b, target, requestCode, ViewIds.content_frame);
            } else if (type.equals("LoginWebView")) {
                //登入
                Bundle b = new Bundle();
                b.putBoolean("Back", false);
                // ErrorMsg and WebContent are copied key by key from the top level of the request.
                // If the caller omitted either one, getString yields null, and that null is stored
                // under the same key for the login web view.
                b.putString("ErrorMsg", bundles.getString("ErrorMsg"));
                b.putString("WebContent", bundles.getString("WebContent"));
                FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.LOGIN_WEBVIEW, b, target, requestCode, ViewIds.content_frame);
            } else if (type.equals("EventManager")) {
                // The EventManager name selects the screen, and a missing FunctionEvent ends the
                // call with nothing opened. An empty string passes this check and reaches the
                // branch further down that deliberately does nothing.
                String event = bundles.getString("FunctionEvent");
                if (event == null)
                    return;

                Bundle b;
                // When the request has a Config key, its bundle becomes the arguments of the
                // opened screen, which is how callers pass screen parameters. Otherwise the screen
                // starts from an empty Bundle. In both cases FunctionEvent is added next.
                if (bundles.containsKey("Config"))
                    b = bundles.getBundle("Config");
                else
                    b = new Bundle();

                // Writing the event name into the arguments matters where several names share one
                // EventType. For example, OfflinePushSetting, Screen, FinanceInOut and FinanceKBar
                // all open one type, and the FunctionEvent value is the only argument that differs
                // between those four requests.
                b.putString("FunctionEvent", event);

                // The cast requires the activity to implement IFunction. An activity that does not
                // fails here with ClassCastException before any screen changes, although the login
                // types above work without it.
                IFunction function = ((IFunction) containerActivity);

                // The activity gets first say over every event name, including Menu and every name
                // in the table below. A non-null fragment returned here replaces the built-in
                // mapping for that name.
                Fragment customFragment = function.getCustomFragment(event);
                if (customFragment != null) {
                    // The context-aware behaviour log is written only on this custom path.
                    // Built-in screens are not logged this way, apart from the Menu branch's own
                    // logKey call.
                    BehaviorUtility.getInstance().logEventWithContext(containerActivity, event);
                    // commitFragment receives the already-built custom fragment and the EventType
                    // the activity reports for this event. It also gets the same arguments,
                    // target, request code and containerId that the built-in branches pass to
                    // showEventWithTarget.
                    FragmentNavigator.commitFragment(containerActivity, fm, function.getCustomFragmentEventType(event), customFragment, b, target, requestCode, containerId);
                } else {

                    // Menu is the only built-in event that works on the back stack directly
                    // instead of delegating to FragmentNavigator, and whether it pushes or pops
                    // depends on whether a MENU-tagged fragment exists.
                    if (event.equals("Menu")) {
                        // The count comes from the activity's support fragment manager, while the
                        // lookup and popBackStack below use fm. The guard is only accurate when
                        // both are the same manager.
                        int backStackCount = containerActivity.getSupportFragmentManager().getBackStackEntryCount();
                        // The Menu fragment is found by the tag EnumSet.EventType.MENU.name(). The
                        // same string is used as the tag when adding, passed to addToBackStack,
                        // and passed to popBackStack in the else branch, so all four must stay
                        // identical.
                        if (fm.findFragmentByTag(EnumSet.EventType.MENU.name()) == null) {
                            // When no Menu exists yet, the first back-stack entry is popped
                            // inclusively, which removes it and everything above it. For a stack
                            // A, B, C, popping by A's name clears all three, so Menu becomes the
                            // only entry. Because the pop is by name, it stops at the topmost
                            // entry carrying that name, so the clear is complete only when entry
                            // 0's name is not reused higher up. The count check keeps index 0 from
                            // being read on an empty stack.
                            if (backStackCount > 0)
                                fm.popBackStack(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            // The pop above is enqueued before this transaction is committed, so
                            // on a shared manager the stack is cleared first and Menu is pushed
                            // onto the emptied stack. The transaction targets
                            // ViewIds.content_frame, not containerId.
                            FragmentTransaction transaction = containerActivity.getSupportFragmentManager().beginTransaction();
                            // getCustomMenu supplies the Menu fragment. replace swaps out whatever
                            // the content view holds, and the MENU tag is what lets
                            // findFragmentByTag above find it on the next Menu request and take
                            // the else branch instead of pushing a second copy.
                            Fragment fragment = function.getCustomMenu();
                            transaction.replace(ViewIds.content_frame, fragment, EnumSet.EventType.MENU.name());

                            // Both behaviour calls run only when a fresh Menu is pushed, and they
                            // run before the commit. Reusing an existing Menu through the else
                            // branch skips them, so sendSessionStart fires once per new Menu
                            // rather than once per Menu request.
                            BehaviorUtility.getInstance().logKey("Menu");
                            BehaviorUtility.getInstance().sendSessionStart();

                            transaction.addToBackStack(EnumSet.EventType.MENU.name());
                            // commitAllowingStateLoss lets the Menu be shown even after the
                            // activity has saved its state, where a plain commit would throw. The
                            // trade-off is that this change can be missing if the activity is
                            // later restored from that saved state.
                            transaction.commitAllowingStateLoss();
                        } else {
                            // With flags 0, popping to the MENU name removes only the entries
                            // above the Menu entry and keeps the Menu itself. For example, a stack
                            // Menu, X, Y becomes just Menu. popBackStack can throw
                            // IllegalStateException once state has been saved, and the catch turns
                            // that into a no-op, so the screen stays as it was.
                            try {
                                // Used only when a fragment tagged MENU already exists in fm. The
                                // flags 0 here differ from the POP_BACK_STACK_INCLUSIVE passed to
                                // popBackStack above.
                                fm.popBackStack(EnumSet.EventType.MENU.name(), 0);
                            } catch (IllegalStateException e) {
                                e.getStackTrace();
                            }
                        }
                    } else if (event.equals("RestartProgram")) {
                        // nothing to show for a restart request
                    }
                    else if (event.equals("IndexQuoteFrame")) {
                        // From here on, each branch maps one or more FunctionEvent names to an
                        // EventType and passes b, target, requestCode and containerId through
                        // unchanged. The screen is built by FragmentNavigator from the type.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INDEX_QUOTE, b, target, requestCode, containerId);

                    } else if (event.equals("TypeQuoteFrame") || event.equals("TypeQuoteFrameStageThree")) {
                        // Both names open TYPE_QUOTE with the same arguments except the
                        // FunctionEvent value in b. That value is the only thing that tells the
                        // opened screen whether it came from TypeQuoteFrameStageThree or the plain
                        // frame.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TYPE_QUOTE, b, target, requestCode, containerId);

                    } else if (event.equals("TypeQuoteOdd")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TYPE_QUOTE_ODD, b, target, requestCode, containerId);

                    } else if (event.equals("TypeQuoteListFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TYPE_QUOTE_LIST, b, target, requestCode, containerId);

                    } else if (event.equals("TypeQuoteListFrameKind")) {
                        // TypeQuoteListFrame and TypeQuoteListFrameKind are distinct names with
                        // distinct types. Exact equals keeps the longer name from being caught by
                        // the shorter one's branch, unlike the prefix test used for FO_Order_Touch
                        // further down.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TYPE_QUOTE_LIST_KIND, b, target, requestCode, containerId);

                    } else if (event.equals("FinanceListManager")) {
                        // The event name and the type name differ here, since FinanceListManager
                        // opens FINANCE_LIST_MANAGERV2. A search by either name alone therefore
                        // does not find the other side of the mapping.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINANCE_LIST_MANAGERV2, b, target, requestCode, containerId);

                    } else if (event.equals("FinanceListEditManager")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINANCE_LIST_EDIT_MANAGER, b, target, requestCode, containerId);

                    }
                    else if (event.equals("SystemSettingCustom")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SYSTEM_SETTING_CUSTOM, b, target, requestCode, containerId);
                    }else if (event.equals("NewSystemSetting")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEW_SYSTEM_SETTING, b, target, requestCode, containerId);

                    } else if(event.equals("OfflinePushSetting")
                            || event.equals("Screen")
                            || event.equals("FinanceInOut")
                            || event.equals("FinanceKBar")){
                        // Four settings names share one EventType. Adding another name to this
                        // group sends it to the same screen, with only its FunctionEvent value to
                        // distinguish it.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SYSTEM_SETTING_OFFLINEPUSH_SCREEN_INOUT_KBAR, b, target, requestCode, containerId);

                    } else if (event.equals("PushMessageSetting")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SYSTEM_SETTING_PUSH_MESSAGE_SETTING, b, target, requestCode, containerId);

                    } else if (event.equals("Phone")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PHONE_INFO, b, target, requestCode, containerId);

                    } else if (event.equals("Charge")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHARGE_SETTING, b, target, requestCode, containerId);

                    } else if (event.equals("FinanceListColumn")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.QUOTE_COLUMN_SETTING, b, target, requestCode, containerId);

                    } else if (event.equals("MobileAuthorize")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MOBILE_AUTHORIZE_SETTING, b, target, requestCode, containerId);

                    } else if (event.equals("MobileAuthorizeChangeNumber")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MOBILE_AUTHORIZE_CHANGE_NUMBER, b, target, requestCode, containerId);

                    } else if (event.equals("Precautions")) {
                        // Precautions opens MOBILE_AUTHORIZE_DELETE. The two names share no
                        // wording, so renaming either side means updating this line by hand.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MOBILE_AUTHORIZE_DELETE, b, target, requestCode, containerId);

                    } else if (event.equals("WidgetUpdateSetting")) {
                        // WidgetUpdateSetting opens APP_WIDGET_UPDATE_CYCLE. Like most branches,
                        // it receives only the Config contents plus FunctionEvent, with no extra
                        // keys copied from the top-level request.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.APP_WIDGET_UPDATE_CYCLE, b, target, requestCode, containerId);

                    } else if (event.equals("SystemInfoFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SYSTEM_INFO, b, target, requestCode, containerId);

                    } else if (event.equals("PATENT")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PATENT, b, target, requestCode, containerId);

                    } else if (event.equals("L_MB_MTK1") || event.equals("L_MB_MTK2") || event.equals("L_MB_" + CommonInfo.prodID.toUpperCase() + "1")
                            || event.equals("L_MB_" + CommonInfo.prodID.toUpperCase() + "2")) {
                        // Four names open L_MB_MTK: two fixed ones, and two built from
                        // CommonInfo.prodID in upper case with 1 or 2 appended. If prodID were
                        // abc, the accepted names would be L_MB_MTK1, L_MB_MTK2, L_MB_ABC1 and
                        // L_MB_ABC2. The prodID terms are evaluated only when both fixed names
                        // fail to match, and toUpperCase uses the default locale.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.L_MB_MTK, b, target, requestCode, containerId);

                    } else if (event.equals("L_MB_MTK_CONTENT")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.L_MB_MTK_CONTENT, b, target, requestCode, containerId);

                    } else if (event.equals("SYSTEM_VERSION")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SYSTEM_VERSION, b, target, requestCode, containerId);

                    } else if (event.equals("SYSTEM_AGREEMENT")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SYSTEM_AGREEMENT, b, target, requestCode, containerId);

                    } else if (event.equals("OfflinePushDescription")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OFFLINE_PUSH_DESCRIPTION, b, target, requestCode, containerId);

                    } else if (event.equals("Finance_List_Type_Feature")) {
                        // Finance_List_Type_Feature opens FINANCE_LIST_MANAGER_UNCUSTOM, a
                        // different type from the FINANCE_LIST_MANAGERV2 reached by
                        // FinanceListManager.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINANCE_LIST_MANAGER_UNCUSTOM, b, target, requestCode, containerId);

                    } else if (event.equals("FutureFrame")) {
                        // isOrderPageV2 is read from the top-level request, not from Config,
                        // defaulting to false, and it overwrites any value Config carried. For
                        // example, if Config holds true but the request lacks the key, the future
                        // screen receives false.
                        b.putBoolean("isOrderPageV2", bundles.getBoolean("isOrderPageV2",false));
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FUTURE, b, target, requestCode, containerId);

                    } else if (event.equals("FutureSearchFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FUTURE_SEARCH, b, target, requestCode, containerId);

                    } else if (event.equals("OptionSearchFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OPTION_SEARCH, b, target, requestCode, containerId);

                    } else if (event.equals("OptionFrameList")) {
                        // The same rule applies as for FutureFrame: the option list takes
                        // isOrderPageV2 from the top level of the request with a default of false,
                        // and this copy replaces any Config value.
                        b.putBoolean("isOrderPageV2", bundles.getBoolean("isOrderPageV2", false));
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OPTION, b, target, requestCode, containerId);

                    } else if (event.equals("OptionTFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OPTION_T, b, target, requestCode, containerId);

                    } else if (event.equals("InternationalFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INTERNATIONAL, b, target, requestCode, containerId);

                    } else if (event.equals("NewsFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWS, b, target, requestCode, containerId);

                    } else if (event.equals("StockNewsList")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_NEWS_LIST, b, target, requestCode, containerId);

                    } else if (event.equals("NewStockDetail_StockNewsList")) {
                        // NewStockDetail_ names open their own EventTypes, here
                        // NEWSTOCKDETAIL_STOCKNEWSLIST rather than STOCK_NEWS_LIST. The prefix
                        // therefore selects a separate screen type, not an option on the plain
                        // one.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWSTOCKDETAIL_STOCKNEWSLIST, b, target, requestCode, containerId);
                    }


                    else if (event.equals("StockNewsDetail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_NEWS_DETAIL, b, target, requestCode, containerId);

                    } else if (event.equals("AlertNotification")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ALERT_NOTIFICATION, b, target, requestCode, containerId);

                    } else if (event.equals("AfterMarketInfoFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MARKET_INFO, b, target, requestCode, containerId);

                    } else if (event.equals("WebAfterViewV2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.WEB_AFTER_VIEW_V2, b, target, requestCode, containerId);

                    } else if (event.equals("NativeAfterViewV2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NATIVE_AFTER_VIEW_V2, b, target, requestCode, containerId);

                    } else if (event.equals("NewStockDetail_NativeAfterViewV2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWSTOCKDETAIL_NATIVE_AFTER_VIEW_V2, b, target, requestCode, containerId);

                    } else if (event.equals("DecisionFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.DECISION, b, target, requestCode, containerId);

                    } else if (event.equals("WebAfterView")) {
                        // WebAfterView and WebAfterViewV2 are separate exact names with separate
                        // types. The V2 suffix is not parsed, so each version needs its own
                        // branch.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.WEB_AFTER_VIEW, b, target, requestCode, containerId);

                    } else if (event.equals("FundationInfoFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FUNDATION_INFO, b, target, requestCode, containerId);

                    } else if (event.equals("")) {
                        // an empty event opens nothing
                    } else if (event.equals("StockDetail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_DETAIL, b, target, requestCode, containerId);

                    }
                    else if (event.equals("ClassicTransactionDetailColumnSetting")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TRANSACTIONDETAIL_COLUMN_SETTING, b, target, requestCode, containerId);

                    } else if (event.equals("IndexFundsFlowPortrait")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INDEX_FUNDS_FLOW_PORTRAIT, b, target, requestCode, containerId);

                    } else if (event.equals("IndexFundsFlowLandscape")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INDEX_FUNDS_FLOW_LANDSCAPE, b, target, requestCode, containerId);

                    } else if (event.equals("JiangBoDiagram")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.JIANG_BO_DIAGRAM, b, target, requestCode, containerId);

                    } else if (event.equals("SmartChooseStock")) {
                        // recorded as SmartHomePage's SMART_HOME_PAGE, the entry SmartGroupFragment's 儲存 pops back to
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SMART_HOME_PAGE, b, target, requestCode, containerId);
                    }

                    //個股基本頁面
                    else if (event.equals("FundationInfoFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FUNDATION_INFO, b,
                                target, requestCode, containerId);

                        //內盤承銷頁面
                    } else if (event.equals("UnderwritingBallot")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.UNDERWRITING_BALLOT, b,
                                target, requestCode, containerId);


                        // 警示條件設定
                    } else if (event.equals("AlertConditionSetting")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ALERT_CONDITION_SETTING,
                                b, target, requestCode, containerId);

                        // 警示設定
                    } else if (event.equals("AlertSetting")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ALERT_SETTING, b, target,
                                requestCode, containerId);

                        // 财经新闻列表
                    } else if (event.equals("FinanceNewsList")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINANCE_NEWS_LIST, b,
                                target, requestCode, containerId);

                    }

                    // 財經新聞內容
                    else if (event.equals("FinanceNewsDetail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINANCE_NEWS_DETAIL, b,
                                target, requestCode, containerId);
                        // 留言版
                    } else if (event.equals("PersonalMessageList")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PERSONAL_MESSAGE_LIST, b,
                                target, requestCode, containerId);

                    } else if (event.equals("WebAuction")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.WEB_AUCTION, b, target,
                                requestCode, containerId);
                        //走勢線分析
                    }else if (event.equals("TrendAnalysis")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TREND_ANALYSIS, b,
                                target, requestCode, containerId);
                    }
                    else if (event.equals("FinanceAnalysis")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINANCE_ANALYSIS, b,
                                target, requestCode, containerId);

                    }else if (event.equals("TechniqueDiagram")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TECHNIQUE_DIAGRAM, b,
                                target, requestCode, containerId);

                    }else if (event.equals("TechniqueDiagramAfter")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TECHNIQUE_DIAGRAM_AFTER, b,
                                target, requestCode, containerId);

                    }else if (event.equals("ShowWebView")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SHOW_WEB_VIEW, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ShowWebUrl") || event.equals("ShowInternalWebUrl")) {

                        // ShowWebView, ShowWebUrl and ShowInternalWebUrl all open SHOW_WEB_VIEW
                        // with the same arguments. Nothing here adds a URL or page content, so
                        // what the view shows comes only from the caller's Config and the
                        // FunctionEvent value.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SHOW_WEB_VIEW, b,
                                target, requestCode, containerId);

                    } else if (event.equals("StockOption")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_OPTION, b,
                                target, requestCode, containerId);

                    } else if (event.equals("StockOptionListV2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_OPTION_LIST_V2, b,
                                target, requestCode, containerId);

                    } else if (event.equals("StockOptionTarget")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_OPTION_TARGET, b,
                                target, requestCode, containerId);
                    } else if (event.equals("WarrantFilter")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.WARRANT_FILTER, b,
                                target, requestCode, containerId);
                    } else if (event.equals("WarrantPopularRank")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.WARRANT_POPULAR_RANK, b,
                                target, requestCode, containerId);
                    } else if (event.equals("StockOptionCalculator")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_OPTION_CACULATOR, b,
                                target, requestCode, containerId);
                    } else if (event.equals("StockOptonCalculateResult")) {
                        // StockOptonCalculateResult is compared exactly as written, so senders
                        // must use this spelling. It opens STOCK_OPTION_CACULATOR_RESULT.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_OPTION_CACULATOR_RESULT, b,
                                target, requestCode, containerId);
                    } else if (event.equals("RTDiagram")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.RT_DIAGRAM, b,
                                target, requestCode, containerId);
                        //海外交易 選單頁面
                    } else if (event.equals("OverSeaMenu")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OVER_SEA_MENU, b,
                                target, requestCode, containerId);

                    }
                    //子頁面
                    else if (event.equals("OverSeaSubMenu")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OVER_SEA_SUB_MENU, b,
                                target, requestCode, containerId);
                    } else if (event.equals("OverSeaOptionMenu")) {

                        // OverSeaOptionMenu opens no screen itself. It builds a new EventManager
                        // request for OptionTFrame and hands it to the activity through
                        // doFunctionEvent. The current b, target and requestCode are not passed
                        // on, so any Config the caller sent with OverSeaOptionMenu does not reach
                        // the option screen.
                        Bundle config = new Bundle();
                        config.putString("FunctionType", "EventManager");

                        Bundle parameterBundle = new Bundle();
                        // functionIDs and functionNames are parallel lists. Index 0 pairs the ID
                        // FTXO with the name 歐台選, and selected picks an index into both, so adding
                        // an entry means appending to both lists at the same position.
                        ArrayList<String> functionIDs = new ArrayList<String>();
                        functionIDs.add("FTXO");
                        ArrayList<String> functionNames = new ArrayList<String>();
                        functionNames.add("歐台選");
                        parameterBundle.putStringArrayList("functionIDs", functionIDs);
                        parameterBundle.putStringArrayList("functionNames", functionNames);
                        parameterBundle.putInt("selected", 0);//預設為歐台選
                        // isOSF is set true only on this path. A direct OptionTFrame request
                        // carries only whatever its own Config holds.
                        parameterBundle.putBoolean("isOSF", true);
                        config.putString("FunctionEvent", "OptionTFrame");
                        // Nesting the parameters under Config matches how this method reads an
                        // EventManager request, where Config becomes the screen's argument bundle
                        // and FunctionEvent selects the branch.
                        config.putBundle("Config", parameterBundle);
                        function.doFunctionEvent(config);
                    }
                    else if (event.equals("OverSeaOptionSubMenu")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OVER_SEA_OPTION_SUB_MENU, b,
                                target, requestCode, containerId);
                    } else if (event.equals("OverSeaOptionTFrame")) {
                        // OverSeaOptionTFrame opens OVER_SEA_OPTION_T directly. That is a separate
                        // type from the OPTION_T screen that OverSeaOptionMenu reaches through its
                        // rebuilt OptionTFrame request.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OVER_SEA_OPTION_T, b,
                                target, requestCode, containerId);

                    }
                    //【現貨】財務試算
                    else if (event.equals("FinanceInvestment")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINANCE_INVESTMENT, b,
                                target, requestCode, containerId);
                    }
                    //【現貨】除權息試算
                    else if (event.equals("ExcludeDRCalculator")) {


                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.EXCLUDE_DR_CALCULATOR, b,
                                target, requestCode, containerId);

                        //庫存試算
                    } else if (event.equals("InvestCalculating")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INVEST_CALCULATOR, b,
                                target, requestCode, containerId);

                        //新增商品
                    } else if (event.equals("InvestAddProduct")) {


                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INVEST_ADD_PRODUCT, b,
                                target, requestCode, containerId);

                        //庫存平倉
                    } else if (event.equals("InvestClosePosition")) {


                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INVEST_CLOSE_POSITION, b,
                                target, requestCode, containerId);

                        //庫存查詢
                    } else if (event.equals("InvestSearch")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INVEST_SEARCH, b,
                                target, requestCode, containerId);

                        //分價圖
                    } else if (event.equals("MinutePrice")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MINUTE_PRICE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("StockInfoMenu")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_INFO_MENU, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewStockDetail_StockInfoMenu")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEW_STOCKDETAIL_STOCK_INFO_MENU, b,
                                target, requestCode, containerId);
                    }
                    else if (event.equals("AlertCondition")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ALERT_CONDITION, b,
                                target, requestCode, containerId);
                    }
                    else if (event.equals("CrossExchangeV2")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CROSS_EXCHANGEV2, b,
                                target, requestCode, containerId);
                    } else if (event.equals("RuleConfirm")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.RULE_CONFIRM, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ChargeFragment")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHARGE, b,
                                target, requestCode, containerId);
                    } else if (event.equals("AddCustomList")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ADD_CUSTOM_LIST, b,
                                target, requestCode, containerId);
                    }
                    else if (event.equals("PersonalMessageDetail")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PERSONAL_MESSAGE_DETAIL, b,
                                target, requestCode, containerId);

                        // 國際編輯器管理
                    } else if (event.equals("InternationalListEditManager")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INTERNATIONAL_LIST_EDIT_MANAGER, b,
                                target, requestCode, containerId);
                    } else if (event.equals("InvestUnrealizeColumn")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INVEST_UNREALIZE_COLUMN, b,
                                target, requestCode, containerId);
                    } else if (event.equals("InvestRealizeColumn")) {

                        //庫存實現欄位選擇
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INVEST_REALIZE_COLUMN, b,
                                target, requestCode, containerId);
                    } else if (event.equals("SO_Order")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SO_ORDER, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ODDLOT_Order")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ODDLOT_ORDER, b,
                                target, requestCode, containerId);

                    } else if (event.equals("FO_Order_Future")) {
                        // FO_Order_Future, FO_Order_Option and FO_Order_Stop are tested with
                        // equals before the FO_Order_Touch prefix test. None of them starts with
                        // that prefix, so their position relative to it does not change which
                        // screen opens.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FO_ORDER_FUTURE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("FO_Order_Option")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FO_ORDER_OPTION, b,
                                target, requestCode, containerId);

                    } else if (event.equals("FO_Order_Stop")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FO_ORDER_STOP, b,
                                target, requestCode, containerId);

                    } else if (event.startsWith("FO_Order_Touch")) {
                        // This is the only prefix match in the chain: any name starting with
                        // FO_Order_Touch, such as FO_Order_Touch2, opens FO_ORDER_TOUCH. A later
                        // branch whose name begins with that prefix could never be reached, so
                        // such names must be tested above this line.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FO_ORDER_TOUCH, b,
                                target, requestCode, containerId);

                    } else if (event.equals("GO_Order")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.GO_ORDER, b,
                                target, requestCode, containerId);

                    } else if (event.equals("EO_Order")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.EO_ORDER, b,
                                target, requestCode, containerId);

                    } else if (event.equals("EO_Order_Future")) {
                        // EO_Order_Future and EO_Order_Option are exact names. There is no prefix
                        // rule for EO_ names, so EO_Order followed by any other suffix matches
                        // nothing and opens nothing.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.EO_ORDER_FUTURE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("EO_Order_Option")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.EO_ORDER_OPTION, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ShortCutEditManager")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SHORT_CUT_EDIT_MANAGER, b,
                                target, requestCode, containerId);

                    } else if (event.equals("AppExcuteSetting")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.APP_EXCUTE_SETTING, b,
                                target, requestCode, containerId);

                    } else if (event.equals("AppExcuteSettingSub")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.APP_EXCUTE_SETTING_SUB, b,
                                target, requestCode, containerId);

                        //庫存試算 V3
                    } else if (event.equals("InvestCalculatingV3")) {
                        // InvestCalculatingV3 opens INVEST_CALCULATOR, the same type as
                        // InvestCalculating. Only the FunctionEvent value in b differs between the
                        // two requests.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.INVEST_CALCULATOR, b,
                                target, requestCode, containerId);

                        //【現貨】除權息試算 V3
                    } else if (event.equals("ExcludeDRCalculatorV3")) {
                        // ExcludeDRCalculatorV3 likewise shares EXCLUDE_DR_CALCULATOR with
                        // ExcludeDRCalculator, and the FunctionEvent value is the only difference.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.EXCLUDE_DR_CALCULATOR, b,
                                target, requestCode, containerId);

                    } else if (event.equals("SubscriptionPrefecture")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SUBSCRIPTION_PREFECTURE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("SubscriptionPrefectureDetail")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SUBSCRIPTION_PREFECTURE_DETAIL, b,
                                target, requestCode, containerId);

                    } else if (event.equals("SubscriptionPrefectureAlert")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SUBSCRIPTION_PREFECTURE_ALERT, b,
                                target, requestCode, containerId);

                        //庫存 試算專區 零股試算
                    } else if (event.equals("PiecemealDeal")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PIECEMEAL_DEAL, b,
                                target, requestCode, containerId);

                    } else if (event.equals("AccountManager")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ACCOUNT_MANAGER, b,
                                target, requestCode, containerId);

                        // 國際帳戶管理
                    } else if (event.equals("AccountManagerGO")) {

                        // AccountManager and AccountManagerGO are separate exact names with
                        // separate types. The GO suffix is not stripped or parsed.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ACCOUNT_MANAGERGO, b,
                                target, requestCode, containerId);


                        // 個人資訊
                    } else if (event.equals("PersonalInfo")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PERSONAL_INFO, b,
                                target, requestCode, containerId);
                    } else if (event.equals("AccountEditor")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ACCOUNT_EDITOR, b,
                                target, requestCode, containerId);

                    } else if (event.equals("AccountSequence")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ACCOUNT_SEQUENCE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ShowHtmlPage")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SHOW_HTML_PAGE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("Accounts")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ACCOUNTS, b, target,
                                requestCode, containerId);

                    } else if (event.equals("AccountsDetail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ACCOUNTS_DETAIL, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ActiveBack")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ACTIVE_BACK_SETTING, b,
                                target, requestCode, containerId);

                    } else if (event.equals("BranchMapList")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.BRANCH_MAP_LIST, b,
                                target, requestCode, containerId);
                    } else if (event.equals("WEB_GOOGLE_MAP")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.WEB_GOOGLE_MAP, b,
                                target, requestCode, containerId);

                    } else if (event.equals("TypeQuoteUS")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TYPE_QUOTE_US, b,
                                target, requestCode, containerId);

                    } else if (event.equals("TypeQuoteHK")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TYPE_QUOTE_HK, b,
                                target, requestCode, containerId);

                    } else if (event.equals("TypeQuoteCN")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TYPE_QUOTE_CN, b,
                                target, requestCode, containerId);

                    } else if (event.equals("SECURITIES_NOTIFICATION")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SECURITIES_NOTIFICATION, b,
                                target, requestCode, containerId);

                    } else if (event.equals("SecretiesManage")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SECURITIES_MANAGE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ElecVote")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ELEC_VOTE, b,
                                target, requestCode, containerId);
                    } else if (event.equals("EmptyFram")) {
                        // EmptyFram opens the EMPTY_FRAME type. The empty string, by contrast,
                        // opens nothing.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.EMPTY_FRAME, b,
                                target, requestCode, containerId);
                    } else if (event.equals("FinanceAnalysisV2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINANCE_ANALYSIS_V2, b,
                                target, requestCode, containerId);
                    } else if (event.equals("TrendAnalysisV2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TREND_ANALYSIS_V2, b,
                                target, requestCode, containerId);
                    } else if (event.equals("TrendAnalysisV3")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TREND_ANALYSIS_V3, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewStockDetail_TrendAnalysisV3")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWSTOCKDETAIL_TRENDANSLYSIS_V3, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ShowMode")) {
                        // ShowMode opens SYSTEM_SETTING_MODE_SWITCH. The name gives no hint of the
                        // type, so this line is the only record of that link.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SYSTEM_SETTING_MODE_SWITCH, b,
                                target, requestCode, containerId);

                        //指紋
                    } else if (event.equals("FingerTouch")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINGER_TOUCH, b,
                                target, requestCode, containerId);

                    } else if (event.equals("FingerTouchAccount")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.FINGER_TOUCH_ACCOUNT, b,
                                target, requestCode, containerId);
                    } else if (event.equals("VideoPlatform")) {
                        // VideoPlatform opens SECURITIES_MANAGE, the same type as SecretiesManage.
                        // The FunctionEvent argument is the only difference between them.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SECURITIES_MANAGE, b,
                                target, requestCode, containerId);
                    } else if (event.equals("CooperationAreaMenu")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.COOPERATION_AREA_MENU, b,
                                target, requestCode, containerId);

                    } else if (event.equals(SharePreferenceKey.SECURITIES_DECLARATION)) {
                        // This branch compares the event with the constant
                        // SharePreferenceKey.SECURITIES_DECLARATION rather than a literal, so the
                        // accepted name changes whenever that constant changes.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.DECLARATION, b,
                                target, requestCode, containerId);
                    } else if (event.equals("CooperationAreaSubMenu")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.COOPERATION_AREA_SUB_MENU, b,
                                target, requestCode, containerId);

                    } else if (event.equals("CooperationAreaDetail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.COOPERATION_AREA_DETAIL, b,
                                target, requestCode, containerId);
                        //風險告知書
                    } else if (event.equals("TradeRiskAgreement")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TRADERISKAGREEMENT, b,
                                target, requestCode, containerId);

                    } else if (event.equals("DratetoChannel")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.DRATETO_CHANNEL, b,
                                target, requestCode, containerId);

                    } else if (event.equals("DratetoChannel")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.DRATETO_CHANNEL, b,
                                target, requestCode, containerId);

                        //notice info
                    } else if (event.equals("Noticeinformation")) {
                        // Matching is case-sensitive, so Noticeinformation with a lower-case i is
                        // the only form accepted here.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NOTICEINFO, b,
                                target, requestCode, containerId);

                        //推廣專區
                    } else if (event.equals("Promotion_area")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PROMOTION_AREA, b,
                                target, requestCode, containerId);

                    } else if (event.equals("Promotion_area_detail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PROMOTION_AREA_DETAIL, b,
                                target, requestCode, containerId);

                    } else if (event.equals("CSCenter")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CS_CENTER, b,
                                target, requestCode, containerId);

                    } else if (event.equals("StockDog")) {
                        // StockDog opens COOPERATION_AREA_SUB_MENU, the same type as
                        // CooperationAreaSubMenu, and NewStockDetail further down maps there too.
                        // The FunctionEvent value is what separates the three.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.COOPERATION_AREA_SUB_MENU, b,
                                target, requestCode, containerId);

                        // official account
                    } else if (event.equals("OfficialAccount")) {
                        // The official account view comes from CommonInfo.officialAccount. When it
                        // is null the branch does nothing, leaving both the screen and the toolbar
                        // unchanged.
                        IOfficialAccount officialAccount = CommonInfo.officialAccount;
                        if (officialAccount != null) {
                            // This path bypasses FragmentNavigator, fm and containerId. The
                            // account object places its view in ViewIds.content_frame, and target
                            // and requestCode are not used. The activity must contain
                            // ViewIds.activity_toolbar as an android.widget.Toolbar, or the cast
                            // on the next line fails. Once hidden, the toolbar is not shown again
                            // anywhere in this method.
                            officialAccount.openMainFragmentByReplace(containerActivity, ViewIds.content_frame, true, false);
                            ((Toolbar) containerActivity.findViewById(ViewIds.activity_toolbar)).setVisibility(View.GONE);
                        }

                        //智能選股
                    } else if (event.equals("SmartChooseEdit")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SMART_EDIT_CONDITION_GROUP, b,
                                target, requestCode, containerId);
                    } else if (event.equals("SmartChooseAdd")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SMART_ADD_CONDITION_GROUP, b,
                                target, requestCode, containerId);
                        //智能內容選股
                    } else if (event.equals("SmartContentPage")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SMART_CONTENT_CHOOSE_PAGE, b,
                                target, requestCode, containerId);
                        //智能首頁
                    } else if (event.equals("SmartHomePage")) {
                        // SMART_HOME_PAGE is also reached from SmartChooseStock. The two requests
                        // differ only by the FunctionEvent value in b.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SMART_HOME_PAGE, b,
                                target, requestCode, containerId);
                        //智能已結交易日刪除頁面
                    } else if (event.equals("SmartAlreadyCorssDay")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SMART_ALREADY_CORSSDAY_DEL, b,
                                target, requestCode, containerId);
                        //智能跨日股票異動歷史頁面
                    } else if (event.equals("SmartGroupHistoryFragment")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SMART_GROUP_HISTORY, b,
                                target, requestCode, containerId);
                        //智能個股篩選異動頁面
                    } else if (event.equals("SmartGroupChangeFram")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SMART_GROUP_CHANGE_FRAM, b,
                                target, requestCode, containerId);

                        // 新個股詳細頁框架
                    } else if (event.equals("NewStockDetail")) {
                        // NewStockDetail opens COOPERATION_AREA_SUB_MENU rather than a
                        // stock-detail type, and this line is the only place that link is made.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.COOPERATION_AREA_SUB_MENU, b,
                                target, requestCode, containerId);

                        // 新個股詳細頁框架設定
                    } else if (event.equals("NewStockDetailSetting")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEW_STOCK_DETAIL_SETTING, b,
                                target, requestCode, containerId);

                    } else if (event.equals("AuctionCalculate")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.AUCTION_CALCULATE, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ChatLobby")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_LOBBY, b,
                                target, requestCode, containerId);

                    } else if (event.equals("Chatroom")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_ROOM, b,
                                target, requestCode, containerId);
                    } else if (event.equals("Public_room")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PUBLIC_ROOM, b,
                                target, requestCode, containerId);
                    } else if (event.equals("Offical_room")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OFFICAL_ROOM, b,
                                target, requestCode, containerId);

                    } else if (event.equals("Offical_subroom")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.OFFICAL_SUBROOM, b,
                                target, requestCode, containerId);

                    } else if (event.equals("Together_room")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.TOGETHER_ROOM, b,
                                target, requestCode, containerId);

                    } else if (event.equals("Private_Room")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.PRIVATE_ROOM, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ChatSearch")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_SEARCH, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ChatMain")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_MAIN, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ChatEntry")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_ENTRY, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ChatEntryOffical")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_ENTRY_OFFICAL, b,
                                target, requestCode, containerId);

                    } else if (event.equals("Chatfriend")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_FRIEND, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ChatRoomSearch")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_ROOM_SEARCH, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ChatFriendSearch")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_FRIEND_SEARCH, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ChatFriendImport")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_FRIEND_IMPORT, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ChatInviteList")) {
                        // ChatInviteList and ChatBlockadeList open CHAT_FRIEND_INVITE and
                        // CHAT_FRIEND_BLOCKADE. The event names and type names follow different
                        // wording, so each pair has to be looked up here.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_FRIEND_INVITE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ChatBlockadeList")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_FRIEND_BLOCKADE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ChatForward")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHAT_FORWARD, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ChatShare")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHATSHARE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("ChatMemberList")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.CHATMEMBERLIST, b,
                                target, requestCode, containerId);

                    }
                    //新個股詳細頁-新聞
                    else if (event.equals("NewStockDetail_StockNewsDetail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEW_STOCKDETAIL_STOCK_NEWS_DETAIL, b,
                                target, requestCode, containerId);

                    } else if (event.equals("NativeSpNewCorp")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NATIVE_SP_NEWCORP, b,
                                target, requestCode, containerId);

                    } else if (event.equals("NativeSpNewMDealer")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NATIVE_SP_NEW_MDEALER, b,
                                target, requestCode, containerId);

                    } else if (event.equals("NativeBrokerageBuySell")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NATIVE_BROKERAGE_BUYSELL, b,
                                target, requestCode, containerId);

                    }
                    //新個股詳細頁V2:個股基本資料
                    else if (event.equals("NewStockDetail_NativeStockInfo_V2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWSTOCKDETAIL_NATIVESTOCKINFO_V2, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewStockDetail_NativeSpCorp")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWSTOCKDETAIL_NATIVESPCORP, b,
                                target, requestCode, containerId);

                    } else if (event.equals("NewStockDetail_NativeSpBroker")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWSTOCKDETAIL_NATIVESPBROKER, b,
                                target, requestCode, containerId);

                        //法人說明會V2版
                    } else if (event.equals("LegalPersonV2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.LEGAL_PERSON_V2, b,
                                target, requestCode, containerId);

                        //換膚
                    } else if (event.equals("SkinSetting")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SKIN_SETTING, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewsChannel")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWS_CHANNEL, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewsChannelSearch")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWS_CHANNEL_SEARCH, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewsChannelSubCategory")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWS_CHANNEL_SUB_CATEGORY, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewsChannelDetail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWS_CHANNEL_DETAIL, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewsChannelEditSubscribe")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWS_CHANNEL_EDIT_SUBSCRIBE, b,
                                target, requestCode, containerId);

                    } else if (event.equals("VideoChannelDetail")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.VIDEO_CHANNEL_DETAIL, b,
                                target, requestCode, containerId);
                        //零股板塊
                    } else if (event.equals("OddQuoteTabPageFrame")) {
                        // OddQuoteTabPageFrame opens ODD_SECTION, and OddFinanceListManager below
                        // opens ODD_FINANCE_LIST. These are separate types from the whole-lot
                        // quote and finance list screens.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ODD_SECTION, b,
                                target, requestCode, containerId);
                    } else if (event.equals("OddFinanceListManager")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ODD_FINANCE_LIST, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NativeAfterDetailView")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NATIVE_AFTER_DETAIL_VIEW, b,
                                target, requestCode, containerId);
                    } else if (event.equals("ShowTradeWebUrl")) {
                        // ShowTradeWebUrl opens SHOW_TRADE_WEBURL, a different type from the
                        // SHOW_WEB_VIEW used by ShowWebUrl.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SHOW_TRADE_WEBURL, b,
                                target, requestCode, containerId);

                        // 多券商
                    } else if (event.equals("MtkBrokerSelectFrame")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MTK_SELECT_BROKER, b,
                                target, requestCode, containerId);
                    } else if (event.equals("MTK_MULTIPLE_BROKER_LOGIN")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MTK_MULTIPLE_BROKER_LOGIN, b,
                                target, requestCode, containerId);
                    } else if (event.equals("SPEED_ORDER_STOCK") || event.equals("SPEED_ORDER_FUTURES")
                            || event.equals("SPEED_ORDER_OPTION") || event.equals("SPEED_ORDER_OVERSEAS_FUTURES")) {
                        // the speed order pages, named as the EventType TradeMenuHandler.getFragment maps
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.valueOf(event), b,
                                target, requestCode, containerId);
                    } else if (event.equals("SpeedOrderPreference")) {
                        // the speed-order page's settings link (SpeedOrderBaseFragment.openSpeedOrderPreference)
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.SPEED_ORDER_PREFERENCE, b,
                                target, requestCode, containerId);
                    } else if (event.equals("MTK_MULTIPLE_BROKER_SIGN")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MTK_GO_TRADE_SIGH, b,
                                target, requestCode, containerId);

                        //編輯券商頁面
                    } else if (event.equals("MTK_EDIT_BROKER")) {
                        // MTK_EDIT_BROKER opens MTK_SELECT_BROKER_EDIT, a separate type from the
                        // MTK_SELECT_BROKER screen reached by MtkBrokerSelectFrame.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MTK_SELECT_BROKER_EDIT, b,
                                target, requestCode, containerId);
                    }
                    else if (event.equals("MENU_ONLINE_OPEN") || event.equals("MENU_ONLINE")) {
                        // MENU_ONLINE_OPEN and MENU_ONLINE both open ONLINE_OPEN_ACCOUNT. They are
                        // interchangeable here apart from the FunctionEvent value in b.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.ONLINE_OPEN_ACCOUNT, b,
                                target, requestCode, containerId);
                    } else if (event.equals("LotteryWebview")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.LOTTERY_WEBVIEW, b,
                                target, requestCode, containerId);
                    } else if (event.equals("MULTI_ANNOUNCEMENT")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MULTI_ANNOUNCEMENT, b,
                                target, requestCode, containerId);
                    } else if (event.equals("MULTI_ANNOUNCEMENT_DETAIL")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.MULTI_ANNOUNCEMENT_DETAIL, b,
                                target, requestCode, containerId);
                    } else if (event.equals("StockNewsListV2")) {
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_NEWS_LIST_V2, b,
                                target, requestCode, containerId);
                    } else if (event.equals("StockNewsDetailV2")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.STOCK_NEWS_DETAIL_V2, b,
                                target, requestCode, containerId);

                    } else if (event.equals("AutoLogout")) {

                        // AutoLogout opens AUTO_LOGOUT_SETTING with only the Config contents and
                        // FunctionEvent as arguments.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.AUTO_LOGOUT_SETTING, b,
                                target, requestCode, containerId);
                        //淨值查詢趨勢圖頁面
                    } else if (event.equals("NetWorth")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NET_WORTH, b,
                                target, requestCode, containerId);

                    } else if (event.equals("LargeTrader")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.LARGE_TRADER, b,
                                target, requestCode, containerId);
                        //新個股詳細頁大戶進出框架
                    } else if (event.equals("NewStockDetail_LargeTrader")) {

                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWSTOCKDETAIL_LARGE_TRADER, b,
                                target, requestCode, containerId);
                    } else if (event.equals("NewStockDetail_NewMinutePrice")) {
                        // The chain ends without a final else. A FunctionEvent that matches no
                        // branch and gets no custom fragment from the activity leaves the screen
                        // unchanged and reports nothing beyond the earlier log line.
                        FragmentNavigator.showEventWithTarget(containerActivity, fm, EnumSet.EventType.NEWSTOCKDETAIL_NEW_MINUTE_PRICE, b,
                                target, requestCode, containerId);
                    }
                }
            }
        }
    }
}
