/*
 * Hosts a scrollable stock detail page of up to nine stacked slots. Each slot is a title row plus
 * a container, Func_1 to Func_9, that holds a child fragment chosen from an ordered list of
 * function names. onCreateView reads the stock list, the saved slot order and the section expand
 * flags from preferences. onActivityCreated then calls buildFunctionRows, which sizes each
 * container through calcRowHeight, fills it through loadFunctionFragment and builds its title
 * through setupTitleRow. Collapsible sections toggle through the observer registry: a title click
 * stores and broadcasts the flag, and onObserverEvent resizes and reloads that row. Refreshes,
 * quote pushes and stock changes fan out from here to the child found in each of the nine
 * containers.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.news.StockNewsListV2;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.FinanceUtils;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.StockDetailScrollView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A BaseFragment2 that also receives registry events through onObserverEvent. onCreateView
 * registers it and onDestroyView unregisters it. The open flags, functionOrder, the title views
 * and the container fields are shared state: the build methods write them, and the message
 * handler, the event handler and the request handler read them, so the build in onActivityCreated
 * has to run before those handlers can find their views.
 */
public class StockDetailFragment4 extends BaseFragment2 implements ObserverCallback {

    /** Set by StockDetailFragment5 on the pages it builds for its pager. */
    boolean embedded;
    /**
     * Label text size in pixels, set in onCreateView from labelTextSize (12 dp). styleTitleView
     * and the fitText calls for the go buttons read it, so it must be set before any title row is
     * built.
     */
    int labelTextPx;
    /**
     * Title views of the collapsible sections, each set by setupTitleRow. The tag of each holds
     * the container id of its section, which onObserverEvent reads to resize that container. The
     * parent of each holds the expand toggle that onObserverEvent relabels. An event that arrives
     * before the row was built finds the field still null.
     */
    TextView stockInfoTitle;
    TextView newsTitle;
    TextView trendTitle;
    TextView dealVolumeTitle;
    TextView largeTraderTitle;

    /**
     * Inflated page layout. Every lookup of a container, title row or tab bar by id goes through
     * it.
     */
    private View rootView;
    /**
     * The public scrollY mirrors the current offset. The offset is saved to AppPreferences under
     * SCROLL_VALUE whenever it changes and whenever a go button leaves the page.
     */
    private StockDetailScrollView scrollView;
    /**
     * Outer vertical list of the slots. addFunctionRow removes and inserts its children by the
     * position index*2.
     */
    private LinearLayout contentLayout;
    /**
     * Function name to reveal on the next refresh through handler case 12, which clears it once
     * the section has been scrolled to. It is set through setCurrentFunction or request 1010.
     */
    protected String currentFunction;

    /**
     * Title rows of the nine slots. They are looked up again by id each time buildFunctionRows or
     * rebuildTitleRows runs.
     */
    private RelativeLayout titleRow1;
    private RelativeLayout titleRow2;
    private RelativeLayout titleRow3;
    private RelativeLayout titleRow4;
    private RelativeLayout titleRow5;
    private RelativeLayout titleRow6;
    private RelativeLayout titleRow7;
    private RelativeLayout titleRow8;
    private RelativeLayout titleRow9;
    /**
     * The initializer copies the row fields while they are still null, so each entry stays null
     * until setupTitleRow stores the row for that slot. Handler case 12 reads the array by slot
     * index.
     */
    private RelativeLayout[] titleRows = {titleRow1, titleRow2, titleRow3, titleRow4, titleRow5, titleRow6, titleRow7, titleRow8, titleRow9};

    /**
     * Containers of the nine slots, found by the ids Func_1 to Func_9, or created by
     * addFunctionRow for an RTDiagram slot. Request 102 resizes contentView9.
     */
    private View contentView1;
    private View contentView2;
    private View contentView3;
    private View contentView4;
    private View contentView5;
    private View contentView6;
    private View contentView7;
    private View contentView8;
    private View contentView9;

    /**
     * Screen size in pixels. onCreateView swaps the two values when the screen is wider than tall,
     * so screenHeight always holds the longer side. Most container heights are fractions of it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Height of one title row, 4.2% of screenHeight: 84 px for a 2000 px screenHeight.
     */
    private int rowHeight;
    /**
     * Extra space added to the real-time diagram height, 5% of screenHeight: 100 px for 2000.
     */
    private int rtSpacing;
    /**
     * Container height for RTDiagram, built from three truncated parts: 34% of screenHeight, half
     * of that, and rtSpacing. For 2000 px this gives 680 + (340 + 100) = 1120.
     */
    private int rtDiagramHeight;
    /**
     * Hidden overlay created by addFunctionRow. RtDiagramFragment fetches it through the
     * PriceLineHost set in loadFunctionFragment, so it gets whichever overlay the last RTDiagram
     * row stored here.
     */
    private View priceLineView = null;

    /**
     * Stock shown on the page and passed to every child fragment. itemSet is the list it was
     * picked from, and itemsIndex is its position in that list. Request 100 replaces both from a
     * new index.
     */
    private STKItem stkItem;
    private ArrayList<STKItem> itemSet;
    private int itemsIndex;
    /**
     * Comma-separated slot order saved in preferences. An empty value means no order has been
     * saved.
     */
    private String functionOrderSetting;

    /**
     * Expand flags of the collapsible sections, loaded from preferences in onCreateView. Deal
     * volume and large trader default to open, the other three to closed. The title toggles flip
     * them. A closed section gets a container 1% of screenHeight high, and its child fragment is
     * removed.
     */
    private boolean stockInfoOpen;
    private boolean newsOpen;
    private boolean trendOpen;
    private boolean largeTraderOpen;
    private boolean dealVolumeOpen;
    /**
     * Function names from the NEW_STOCK_DETAIL_FUN_DEF config entry. They are used as the slot
     * order when no order is saved and the classical list does not apply.
     */
    private String[] functionDefaults;
    /**
     * Slot order as function names. The list index is the slot, except for DealVolume, which
     * always goes to slot 8.
     */
    private ArrayList<String> functionOrder;
    /**
     * Title view of the RTDiagram row. setupTitleRow blanks the previous view before creating a
     * new one.
     */
    private TextView rtDiagramTitle;
    /**
     * Category label shown beside the RTDiagram title, filled from the stock's market type and
     * type.
     */
    TextView marketLabel;

    /**
     * Sizes in dp: titleTextSize for section titles, labelTextSize for small labels and buttons.
     */
    private int titleTextSize = 14;
    private int labelTextSize = 12;
    /**
     * Each toggle sets its dirty flag to the new open value, so opening a section marks it dirty
     * and closing it clears the flag. Request 1003 consumes a dirty flag by handing the current
     * stock to the child in the given container.
     */
    private boolean volumeDirty = false;
    private boolean largeTraderDirty = false;
    private boolean stockInfoDirty = false;
    private boolean newsDirty = false;
    private boolean trendDirty = false;
    /**
     * Tab last selected in this fragment. Case 2 compares it with the stored tab position and
     * reselects the tab when another page has changed it.
     */
    private int minutePriceTab = 0;
    /**
     * Container for the minute price tabs and their children. It is the same slot DealVolume is
     * built in.
     */
    private int minutePriceContainerId = ViewIds.Func_9;
    /**
     * Runs posted work by message code. Code 1 resets the diagram height and forwards a status to
     * the RtDiagramFragment. Code 2 sets pager scrolling and resyncs the minute price tab. Code 3
     * restores the saved scroll offset. Code 9 refreshes each slot, and code 10 pushes a quote to
     * one slot. Code 11 rebuilds the titles and rows, and code 12 opens and scrolls to
     * currentFunction.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once destroyed is set, any message still arriving is dropped and reported as
            // unhandled.
            if (destroyed)
                return false;

           switch (msg.what) {
                // Case 1 restores the diagram container height first. It then passes AFTER_STATUS
                // as the result code of request 101 to the child tagged with the class name of
                // RtDiagramFragment.
                case 1: {
                    updateRtDiagramHeight();
                    int status = ((Bundle) msg.obj).getInt("AFTER_STATUS");
                    Fragment frag = (BaseFragment2) getChildFragmentManager().findFragmentByTag(RtDiagramFragment.class.getName());
                    if (frag != null) {
                        frag.onActivityResult(101, status, null);
                    }
                    return true;
                }
                case 2: {
                    // Case 2: IsScroll defaults to true, so a bundle without that key re-enables
                    // paging.
                    Bundle scrollInfo = (Bundle) msg.obj;
                    scrollView.setPagingEnabled(scrollInfo.getBoolean("IsScroll", true));
                    if (dealVolumeOpen && CommonInfo.enableNewMinutePrice) {
                        PreferenceStore ps = new PreferenceStore(activity);
                        ps.open();
                        // The stored tab may have been changed on another page. The tab is
                        // reselected only when it differs from the one this fragment shows, so the
                        // child is reloaded only on a real change.
                        int tabPos = ps.getInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, 0);
                        if (minutePriceTab != tabPos) {
                            selectMinutePriceTab(minutePriceContainerId, tabPos);
                        }
                    }
                    return true;
                }
                case 3:
                    // Case 3 takes the offset from AppPreferences, where the scroll listener and
                    // the go buttons keep it. scrollY is set before scrolling, so the listener
                    // sees no change and neither writes the offset back nor notifies the parent.
                    scrollView.scrollY = AppConfig.AppPreferences.getInt(BundleKeys.SCROLL_VALUE, 0);
                    scrollView.scrollTo(0, scrollView.scrollY);
                    return true;
                // Every slot from Func_1 to Func_9 is refreshed in this case.
                case 9:
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_1) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_1)).refreshData();
                    }
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_2) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_2)).refreshData();
                    }
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_3) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_3)).refreshData();
                    }
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_4) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_4)).refreshData();
                    }
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_5) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_5)).refreshData();
                    }
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_6) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_6)).refreshData();
                    }
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_7) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_7)).refreshData();
                    }
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_8) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_8)).refreshData();
                    }
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_9) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_9)).refreshData();
                    }
                    return true;
                case 10: {
                    // Case 10: Func picks slot 1 to 9, and any other value does nothing. stk and
                    // update are passed unchanged to the child of that slot, if there is one.
                    Bundle push = ((Bundle) msg.obj);
                    int win = push.getInt("Func");
                    STKItem gen = (STKItem) push.getParcelable("stk");
                    STKItem update = (STKItem) push.getParcelable("update");
                    if (win == 1) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_1) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_1)).pushStock(gen, update);
                        }
                    } else if (win == 2) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_2) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_2)).pushStock(gen, update);
                        }
                    } else if (win == 3) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_3) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_3)).pushStock(gen, update);
                        }
                    } else if (win == 4) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_4) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_4)).pushStock(gen, update);
                        }
                    } else if (win == 5) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_5) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_5)).pushStock(gen, update);
                        }
                    } else if (win == 6) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_6) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_6)).pushStock(gen, update);
                        }
                    } else if (win == 7) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_7) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_7)).pushStock(gen, update);
                        }
                    } else if (win == 8) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_8) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_8)).pushStock(gen, update);
                        }
                    } else if (win == 9) {
                        if (getChildFragmentManager().findFragmentById(ViewIds.Func_9) != null) {
                                ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_9)).pushStock(gen, update);
                        }
                    }
                    return true;
                }
                case 11:
                    // Case 11 rebuilds the titles first and then the rows. buildFunctionRows also
                    // rebuilds the titles along with the containers.
                    rebuildTitleRows();
                    buildFunctionRows();
                    return true;
                case 12:
                    // Case 12 runs only while a target is set. If the name is not in
                    // functionOrder, nothing happens and the target stays set, so every later
                    // refreshData posts this case again.
                    if (currentFunction != null && currentFunction.length() > 0) {
                       // SmartTrend is revealed through the TrendAnalysis section.
                       if (currentFunction.equals("SmartTrend")) {
                           currentFunction = "TrendAnalysis";
                       }
                       // needClick becomes true only when the target is one of the five
                       // collapsible sections and that section is closed. Every other function is
                       // scrolled to directly.
                       boolean needClick = false;
                        if (currentFunction.equals("StockInfoMenu")) {
                           if (!stockInfoOpen) {
                              needClick = true;
                           }
                        } else if (currentFunction.equals("NewsList")) {
                           if (!newsOpen) {
                              needClick = true;
                           }
                        } else if (currentFunction.equals("DealVolume")) {
                           if (!dealVolumeOpen) {
                              needClick = true;
                           }
                        } else if (currentFunction.equals("TrendAnalysis")) {
                           if (!trendOpen) {
                              needClick = true;
                           }
                        } else if (currentFunction.equals("LargeTrader")) {
                           if (!largeTraderOpen) {
                              needClick = true;
                           }
                        }

                        for(int i=0; i < functionOrder.size(); i++) {
                            if (functionOrder.get(i).equals(currentFunction)) {
                                // DealVolume is always set up in slot 8.
                                int row = currentFunction.equals("DealVolume") ? 8 : i;
                                if (needClick) {
                                    // titleRows is indexed by slot, filled by setupTitleRow with
                                    // the same index.
                                    TextView expand_tv = (TextView)titleRows[row].findViewById(ViewIds.expand_tv);
                                    if (expand_tv != null) {
                                        // The click opens the section through its toggle listener.
                                        // The handler then posts itself again after 300 ms, so the
                                        // next pass can find the section open, scroll to it and
                                        // clear the target.
                                        expand_tv.performClick();
                                        messageHandler.sendEmptyMessageDelayed(12, 300L);
                                        return true;
                                    }
                                }
                                // Scrolls to the title row of the slot. Clearing the target
                                // afterwards keeps later refreshes from scrolling again.
                                smoothScrollToView(scrollView, titleRows[row]);
                                currentFunction = null;
                                break;
                            }
                        }
                    }
                    return true;
                default:
                    return false;
           }
       }
    });

    /**
     * Swaps the stock info child between its two variants when the stock changes category. A stock
     * with market type 03 or 04 and type 01 needs LegalPersonFragment, and any other stock needs
     * NewStockInfoFragment. Returns true only when a swap was committed. The new child then has
     * the stock in its arguments, so setSTKItem skips its own call. Example: moving from a 03/01
     * stock to a 01/01 stock while the slot holds LegalPersonFragment adds a NewStockInfoFragment
     * and returns true.
     */
    private boolean swapPriceFragment(BaseFragment2 frag, int id) {
        Bundle args = new Bundle();
        // If function code 100054 is missing from the stock's item list, the child is marked as
        // not supported; otherwise the key is left out.
        if (!StockDetailHelper.isFunctionInItemList(activity, stkItem, "100054")) {
            args.putBoolean("isSupport", false);
        }
        args.putBoolean("NewStockDetail", true);
        args.putBoolean("Composite", true);
        args.putParcelable("stkItem", stkItem);
        args.putBoolean("IsFirst", true);
        args.putString("stkID", stkItem.code);
        args.putBoolean("isComposite", composite);

        Fragment target;
        // A slot that already holds the matching variant, or a child of any other class, falls
        // through and returns false, so the caller updates the existing child.
        if ((stkItem.marketType != null && stkItem.marketType.equals("03") && stkItem.type.equals("01")) ||
                (stkItem.marketType != null && stkItem.marketType.equals("04") && stkItem.type.equals("01"))) {
            if (frag instanceof NewStockInfoFragment) {
                target = new LegalPersonFragment();
                target.setArguments(args);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.add(id, target, LegalPersonFragment.class.getName());
                // commitAllowingStateLoss lets the swap run even after the state has been saved.
                // The cost is that the change is lost if the activity is later restored from that
                // state.
                ft.commitAllowingStateLoss();
                return true;
            }

        }
        else if (frag instanceof LegalPersonFragment) {
            target = new NewStockInfoFragment();
            target.setArguments(args);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(frag);
            ft.add(id, target, NewStockInfoFragment.class.getName());
            ft.commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    /**
     * Replaces the two children at index*2 of the outer list (title and content of one slot), or a
     * row built here before, with
     * a single RelativeLayout. It holds the title bar, a content container below it and a hidden
     * price-line overlay on top. index*2 assumes every earlier slot still occupies two children.
     * Only RTDiagram rows are built this way.
     */
    private void addFunctionRow(int index, int titleId, int funcId, String function) {
        // The test looks for funcId inside the child at index*2. If it is found, only that child
        // is removed; if not, the pair is removed. Example: index 2 removes children 4 and 5 on
        // the first build, and only child 4 on a rebuild.
        contentLayout.removeViews(index * 2, contentLayout.getChildAt(index * 2).findViewById(funcId) != null ? 1 : 2);
        // The content height comes from calcRowHeight, which for RTDiagram returns
        // rtDiagramHeight.
        int contentHeight = calcRowHeight(function);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        RelativeLayout rt = new RelativeLayout(activity);
        rt.setLayoutParams(contentParams);

        RelativeLayout rl = new RelativeLayout(activity);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rl.setPadding(5, 0, 0, 0);
        // The title bar uses the same dark colour as the other title rows. It takes the slot's
        // title id, so the later findViewById(Title_N) in buildFunctionRows finds this view.
        rl.setBackgroundColor(Color.parseColor("#2C3235"));
        rl.setId(titleId);
        rt.addView(rl);

        // This local shadows the contentLayout field. It is the slot's container, placed below the
        // title by the BELOW rule and given the slot's Func id so a child fragment can be added to
        // it. The code below reaches the outer list through this.contentLayout.
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentViewParams.addRule(RelativeLayout.BELOW, titleId);
        contentViewParams.height = contentHeight;
        contentLayout.setLayoutParams(contentViewParams);
        contentLayout.setId(funcId);
        rt.addView(contentLayout);

        // The overlay is added last, so it draws above the title and the container, and it starts
        // hidden. Only RtDiagramFragment reaches it, through priceLineView.
        View dialog_view = LayoutInflater.from(activity).inflate(LayoutRes.priceline_dialog, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        dialog_view.setLayoutParams(params);
        dialog_view.setVisibility(View.GONE);
        rt.addView(dialog_view);
        priceLineView = dialog_view;
        // The row is inserted at index*2 so it takes the place of the removed children. The
        // fragment is loaded only afterwards, once the container with funcId is in the view tree.
        this.contentLayout.addView(rt, index * 2);
        loadFunctionFragment(funcId, function, 0);

        // Slot 8 never reaches this method, because DealVolume owns it. Cases 0 to 7 keep the row
        // and container fields pointing at the new views.
        switch(index) {
            case 0:
                titleRow1 = rl;
                contentView1 = contentLayout;
                break;
            case 1:
                titleRow2 = rl;
                contentView2 = contentLayout;
                break;
            case 2:
                titleRow3 = rl;
                contentView3 = contentLayout;
                break;
            case 3:
                titleRow4 = rl;
                contentView4 = contentLayout;
                break;
            case 4:
                titleRow5 = rl;
                contentView5 = contentLayout;
                break;
            case 5:
                titleRow6 = rl;
                contentView6 = contentLayout;
                break;
            case 6:
                titleRow7 = rl;
                contentView7 = contentLayout;
                break;
            case 7:
                titleRow8 = rl;
                contentView8 = contentLayout;
        }

    }

    // Sums the view's offsets up through its parents until the given ancestor is reached.
    private void accumulateOffset(ViewGroup parent, ViewParent targetParent, View target, Point offset) {
        // The target's position inside its own parent is added first, and the recursion then
        // treats that parent as the target. The target must lie inside parent for the walk to
        // stop. Example: a row at top 40 inside a box at top 900 of the scroll content gives y =
        // 940.
        ViewGroup p = (ViewGroup)targetParent;
        offset.x += target.getLeft();
        offset.y += target.getTop();
        if (p.equals(parent)) {
            return;
        } else {
            accumulateOffset(parent, p.getParent(), p, offset);
        }
    }

    /**
     * Runs after a section toggles. It sets the container height from calcRowHeight, which now
     * reflects the new open flag, then reloads the fragment, which adds or removes the child. The
     * height is written into the existing LinearLayout params, so the container must sit in a
     * LinearLayout.
     */
    private void updateRowHeight(String function, int funcId) {
        View pView = this.rootView.findViewById(funcId);
        LinearLayout.LayoutParams contentViewParams = (LinearLayout.LayoutParams)pView.getLayoutParams();
        contentViewParams.height = calcRowHeight(function);
        loadFunctionFragment(funcId, function, 0);
    }

    /**
     * Restores rtDiagramHeight on the container of the RTDiagram slot and refreshes that slot's
     * contentView field from the layout. Only slots 0 to 4 are handled.
     */
    private void updateRtDiagramHeight() {
        int diagramHeight = rtDiagramHeight;

        for(int i=0; i < functionOrder.size(); i++) {
            if (functionOrder.get(i).equals("RTDiagram")) {
                switch (i) {
                    case 0:
                        contentView1 = this.rootView.findViewById(ViewIds.Func_1);
                        LinearLayout.LayoutParams par0 = (LinearLayout.LayoutParams)contentView1.getLayoutParams();
                        par0.height = diagramHeight;
                        break;
                    case 1:
                        contentView2 = this.rootView.findViewById(ViewIds.Func_2);
                        LinearLayout.LayoutParams par1 = (LinearLayout.LayoutParams)contentView2.getLayoutParams();
                        par1.height = diagramHeight;
                        break;
                    case 2:
                        contentView3 = this.rootView.findViewById(ViewIds.Func_3);
                        LinearLayout.LayoutParams par2 = (LinearLayout.LayoutParams)contentView3.getLayoutParams();
                        par2.height = diagramHeight;
                        break;
                    case 3:
                        contentView4 = this.rootView.findViewById(ViewIds.Func_4);
                        LinearLayout.LayoutParams par3 = (LinearLayout.LayoutParams)contentView4.getLayoutParams();
                        par3.height = diagramHeight;
                        break;
                    case 4:
                        contentView5 = this.rootView.findViewById(ViewIds.Func_5);
                        LinearLayout.LayoutParams par4 = (LinearLayout.LayoutParams)contentView5.getLayoutParams();
                        par4.height = diagramHeight;
                }
            }
        }
    }

    /**
     * A null parent or target is ignored. Otherwise the view scrolls with animation until the
     * target's top meets the top of the visible area.
     */
    private void smoothScrollToView(ScrollView parent, View target) {
        if (parent == null || target == null) {
            return;
        }

        Point offset = new Point();
        accumulateOffset(parent, target.getParent(), target, offset);
        parent.smoothScrollTo(0, offset.y);
    }

    /**
     * Fills container funcId with the fragment for function, following one rule in every branch.
     * No child yet means a new one is added, and a child of another class is removed and replaced.
     * A closed collapsible section has its child removed. Children are tagged with their class
     * name, which the findFragmentByTag lookups for RtDiagramFragment and NewStockInfoFragment
     * rely on.
     */
    private void loadFunctionFragment(int funcId, String function, int height) {
        Fragment frag = getChildFragmentManager().findFragmentById(funcId);
        Bundle args = new Bundle();

        // The tab bar is rebuilt whenever the minute price container is loaded. This happens
        // before the DealVolume branch decides whether to show the bar.
        if (CommonInfo.enableNewMinutePrice && funcId == minutePriceContainerId) {
            setupMinutePriceTabs(rootView);
        }

        // RTDiagram always gets a fresh fragment, replacing any existing child. The fragment
        // reaches the price-line overlay through the host callback, so it reads priceLineView at
        // the moment it asks.
        if (function.equals("RTDiagram")) {
            args = new Bundle();
            args.putBoolean("NewStockDetail", true);
            args.putBoolean("Composite", true);
            args.putBoolean("CompositeChild", true);
            args.putString("FRAME", "NewStockDetail");
            args.putSerializable("ItemSet", itemSet);
            args.putParcelable("stkItem", stkItem);
            args.putBoolean("IsFirst", true);
            RtDiagramFragment f = new RtDiagramFragment();
            f.setArguments(args);
            f.setPriceLineHost(new RtDiagramFragment.PriceLineHost(){
                @Override
                public View getPriceLineView() {
                    return priceLineView;
                }
            });
            if (frag != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.add(funcId, f, RtDiagramFragment.class.getName());
                ft.commitAllowingStateLoss();
            } else {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(funcId, f, RtDiagramFragment.class.getName());
                ft.commitAllowingStateLoss();
            }
        } else if (function.equals("TransactionDetail")) {
            // If function code 100027 is missing from the stock's item list, the transaction child
            // is marked as not supported.
            Bundle transactionArgs = new Bundle();
            if (!StockDetailHelper.isFunctionInItemList(activity, stkItem, "100027")) {
                transactionArgs.putBoolean("isSupport", false);
            }
            transactionArgs.putBoolean("NewStockDetail", true);
            transactionArgs.putBoolean("Composite", true);
            transactionArgs.putBoolean("CompositeChild", true);
            transactionArgs.putBoolean("IsFirst", true);

            if (frag == null) {
                Fragment f = new TransactionDetailFragment();
                f.setArguments(transactionArgs);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(funcId, f, TransactionDetailFragment.class.getName());
                ft.commitAllowingStateLoss();
            } else if (frag instanceof TransactionDetailFragment) {
                Fragment.instantiate(activity, frag.getClass().getName(), transactionArgs);
            } else {
                Fragment f = new TransactionDetailFragment();
                f.setArguments(transactionArgs);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.add(funcId, f, TransactionDetailFragment.class.getName());
                ft.commitAllowingStateLoss();
            }
        } else if (function.equals("BestFive")) {
            args = new Bundle();
            args.putBoolean("NewStockDetail", true);
            args.putBoolean("Composite", true);
            args.putBoolean("CompositeChild", true);
            args.putParcelable("stkItem", stkItem);

            if (frag == null) {
                Fragment f = new BestFiveFragment();
                f.setArguments(args);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(funcId, f, BestFiveFragment.class.getName());
                ft.commitAllowingStateLoss();
            } else if (frag instanceof BestFiveFragment) {
                Fragment.instantiate(activity, frag.getClass().getName(), args);
            } else {
                Fragment f = new BestFiveFragment();
                f.setArguments(args);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.add(funcId, f, BestFiveFragment.class.getName());
                ft.commitAllowingStateLoss();
            }
        } else if (function.equals("LargeTrader")) {
            // The large trader, stock info, news, deal volume and trend children exist only while
            // their section is open. Closing a section removes its child, which leaves the 1%
            // container empty.
            if (largeTraderOpen) {
                args = new Bundle();
                args.putBoolean("NewStockDetail", true);
                args.putBoolean("Composite", true);
                args.putBoolean("CompositeChild", true);
                args.putParcelable("stkItem", stkItem);

                if (frag == null) {
                    Fragment f = new LargeTraderFragment();
                    f.setArguments(args);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(funcId, f, LargeTraderFragment.class.getName());
                    ft.commitAllowingStateLoss();
                } else if (frag instanceof LargeTraderFragment) {
                    Fragment.instantiate(activity, frag.getClass().getName(), args);
                } else {
                    Fragment f = new LargeTraderFragment();
                    f.setArguments(args);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(frag);
                    ft.add(funcId, f, LargeTraderFragment.class.getName());
                    ft.commitAllowingStateLoss();
                }
            } else if (frag != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.commitAllowingStateLoss();
            }
        } else if (function.equals("DetailQuote")) {
            args = new Bundle();
            args.putBoolean("NewStockDetail", true);
            args.putBoolean("Composite", true);
            args.putBoolean("CompositeChild", true);
            args.putSerializable("ItemSet", itemSet);
            args.putParcelable("stkItem", stkItem);
            args.putBoolean("IsFirst", true);

            if (frag == null) {
                Fragment f = new StockDetailFragment3();
                f.setArguments(args);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(funcId, f, StockDetailFragment3.class.getName());
                ft.commitAllowingStateLoss();
            } else if (frag instanceof StockDetailFragment3) {
                Fragment.instantiate(activity, frag.getClass().getName(), args);
            } else {
                Fragment f = new StockDetailFragment3();
                f.setArguments(args);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.add(funcId, f, StockDetailFragment3.class.getName());
                ft.commitAllowingStateLoss();
            }

        } else if (function.equals("DealVolume")) {
            // When the new minute price is enabled, the tabs take over, and the stored tab
            // position decides which child selectMinutePriceTab loads. Otherwise the tab bar is
            // hidden and MinutePriceFragment2 fills the container.
            if (dealVolumeOpen) {
                if (CommonInfo.enableNewMinutePrice) {
                    setupMinutePriceTabs(rootView);
                    PreferenceStore ps = new PreferenceStore(activity);
                    ps.open();
                    int tabPos = ps.getInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, 0);
                    selectMinutePriceTab(minutePriceContainerId, tabPos);
                } else {
                    rootView.findViewById(ViewIds.minute_price_menu_tab).setVisibility(View.GONE);
                    args.putBoolean("NewStockDetail", true);
                    args.putBoolean("Composite", true);
                    args.putSerializable("ItemSet", itemSet);
                    args.putParcelable("stkItem", stkItem);
                    args.putBoolean("IsFirst", true);
                    if (frag == null) {
                        Fragment f = new MinutePriceFragment2();
                        f.setArguments(args);
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.add(funcId, f, MinutePriceFragment2.class.getName());
                        ft.commitAllowingStateLoss();
                    } else if (frag instanceof MinutePriceFragment2) {
                        Fragment.instantiate(activity, frag.getClass().getName(), args);
                    } else {
                        Fragment f = new MinutePriceFragment2();
                        f.setArguments(args);
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.remove(frag);
                        ft.add(funcId, f, MinutePriceFragment2.class.getName());
                        ft.commitAllowingStateLoss();
                    }
                }
            } else {
                // A closed section also hides the tab bar, so only its title remains visible.
                rootView.findViewById(ViewIds.minute_price_menu_tab).setVisibility(View.GONE);
                if (frag != null) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(frag);
                    ft.commitAllowingStateLoss();
                }
            }

        } else if (function.equals("StockInfoMenu")) {
            if (stockInfoOpen) {
                // Uses the same support check and arguments as swapPriceFragment, so both paths
                // build the child the same way.
                if (!StockDetailHelper.isFunctionInItemList(activity, stkItem, "100054")) {
                    args.putBoolean("isSupport", false);
                }
                args.putBoolean("NewStockDetail", true);
                args.putBoolean("Composite", true);
                args.putParcelable("stkItem", stkItem);
                args.putBoolean("IsFirst", true);
                args.putString("stkID", stkItem.code);
                args.putBoolean("isComposite", composite);

                Fragment f;
                if (frag == null) {
                    // Market type 03 or 04 with type 01 gets LegalPersonFragment, and anything
                    // else gets NewStockInfoFragment. When the page was asked to reveal stock
                    // info, a new NewStockInfoFragment also receives a fixed shortcut value under
                    // COMPOSITE_SHORTCUT_FUNCTION.
                    if ((stkItem.marketType != null && stkItem.marketType.equals("03") && stkItem.type.equals("01")) ||
                            (stkItem.marketType != null && stkItem.marketType.equals("04") && stkItem.type.equals("01"))) {
                        f = new LegalPersonFragment();
                    } else {
                        f = new NewStockInfoFragment();
                        if (currentFunction != null && currentFunction.equals("StockInfoMenu")) {
                            args.putString(BundleKeys.COMPOSITE_SHORTCUT_FUNCTION, "paid01");
                        }
                    }
                    f.setArguments(args);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(funcId, f, f.getClass().getName());
                    ft.commitAllowingStateLoss();
                } else {
                    if ((stkItem.marketType != null && stkItem.marketType.equals("03") && stkItem.type.equals("01")) ||
                            (stkItem.marketType != null && stkItem.marketType.equals("04") && stkItem.type.equals("01"))) {
                        // An existing child of the right class keeps its instance. It receives the
                        // new bundle through its args field rather than through setArguments.
                        if (frag instanceof LegalPersonFragment) {
                            ((LegalPersonFragment) frag).args = args;
                        } else {
                            f = new LegalPersonFragment();
                            f.setArguments(args);
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            ft.remove(frag);
                            ft.add(funcId, f, LegalPersonFragment.class.getName());
                            ft.commitAllowingStateLoss();
                        }
                    } else {
                        if (frag instanceof NewStockInfoFragment) {
                            Fragment.instantiate(activity, frag.getClass().getName(), args);
                            ((NewStockInfoFragment)frag).args = args;
                        } else {
                            f = new NewStockInfoFragment();
                            f.setArguments(args);
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            ft.remove(frag);
                            ft.add(funcId, f, NewStockInfoFragment.class.getName());
                            ft.commitAllowingStateLoss();
                        }
                    }
                }
            } else if (frag != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.commitAllowingStateLoss();
            }
        } else if (function.equals("NewsList")) {
            if (newsOpen) {
                // If function code 100023 is missing from the stock's item list, the news child is
                // marked as not supported.
                if (!StockDetailHelper.isFunctionInItemList(activity, stkItem, "100023")) {
                    args.putBoolean("isSupport", false);
                }
                args.putBoolean("NewStockDetail", true);
                args.putBoolean("Composite", true);
                args.putParcelable("stkItem", stkItem);
                args.putBoolean("IsFirst", true);

                if (frag == null) {
                    Fragment f = new StockNewsListV2();
                    f.setArguments(args);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(funcId, f, StockNewsListV2.class.getName());
                    ft.commitAllowingStateLoss();
                } else if (frag instanceof StockNewsListV2) {
                    Fragment.instantiate(activity, frag.getClass().getName(), args);
                } else {
                    Fragment f = new StockNewsListV2();
                    f.setArguments(args);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(frag);
                    ft.add(funcId, f, StockNewsListV2.class.getName());
                    ft.commitAllowingStateLoss();
                }
            } else if (frag != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.commitAllowingStateLoss();
            }

        } else if (function.equals("TrendAnalysis")) {
            args = new Bundle();
            args.putBoolean("NewStockDetail", true);
            args.putBoolean("Composite", true);
            args.putParcelable("stkItem", stkItem);
            args.putBoolean("IsFirst", true);

            // The arguments are built before the open check, but they are used only when the
            // section is open.
            if (trendOpen) {
                if (frag == null) {
                    Fragment f = new FinanceTabFragment();
                    f.setArguments(args);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(funcId, f, FinanceTabFragment.class.getName());
                    ft.commitAllowingStateLoss();
                } else if (frag instanceof FinanceTabFragment) {
                    Fragment.instantiate(activity, frag.getClass().getName(), args);
                } else {
                    Fragment f = new FinanceTabFragment();
                    f.setArguments(args);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(frag);
                    ft.add(funcId, f, FinanceTabFragment.class.getName());
                    ft.commitAllowingStateLoss();
                }
            } else if (frag != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Walks functionOrder once, sizing and filling each slot's container and then building its
     * title row. The slot is the list index, except that DealVolume jumps to slot 8. That jump
     * also moves the loop counter to 8, so for lists of nine entries or fewer, any entry after
     * DealVolume is never built. For a saved order, onCreateView appends DealVolume at the end.
     */
    private void buildFunctionRows() {
        for(int i =0; i < functionOrder.size(); i++) {
            String name = null;
            String function = functionOrder.get(i);

            if (function.equals("RTDiagram")) {
                name = languageProperties.getProperty("STOCK_DETAIL_RT_DIAGRAM", "");
            } else if (function.equals("TransactionDetail")) {
                // Market type 05 gets a fixed title text instead of the language property.
                if (stkItem.marketType != null && stkItem.marketType.equals("05")) {
                    name = "今日明細";
                } else {
                    name = languageProperties.getProperty("STOCK_DETAIL_TRANSACTION", "");
                }
            } else if (function.equals("BestFive")) {
                // These property lookups have no default, so a missing key leaves the title null.
                name = languageProperties.getProperty("STOCK_DETAIL_BEST_FIVE");
            } else if (function.equals("LargeTrader")) {
                name = languageProperties.getProperty("STOCK_DETAIL_LARGE_TRADER");
            } else if (function.equals("DetailQuote")) {
                name = languageProperties.getProperty("STOCK_DETAIL_DETAIL_QUOTE");
            } else if (function.equals("DealVolume")) {
                name = languageProperties.getProperty("STOCK_DETAIL_DEAL_VOLUME");
            } else if (function.equals("StockInfoMenu")) {
                name = languageProperties.getProperty("STOCK_DETAIL_STOCKINFOMENU");
            } else if (function.equals("NewsList")) {
                name = languageProperties.getProperty("STOCK_DETAIL_NEWSLIST");
            } else if (function.equals("TrendAnalysis")) {
                name = languageProperties.getProperty("STOCK_DETAIL_TRENDANALYSIS");
            }
            // The deal volume block always sits in the last slot.
            if (function.equals("DealVolume")) {
                i = 8;
            }

            int funcBaseId;
            switch(i) {
                case 0:
                    // RTDiagram gets its own row structure from addFunctionRow. Every other
                    // function reuses the layout's container for the slot, which is tagged with
                    // the function name, resized and refilled in place.
                    if (function.equals("RTDiagram")) {
                        addFunctionRow(i, ViewIds.Title_1, ViewIds.Func_1, function);
                    } else {
                        funcBaseId = ViewIds.Func_1;
                        this.contentView1 = this.rootView.findViewById(funcBaseId);
                        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView1.getLayoutParams();
                        this.contentView1.setTag(function);
                        // The height is written into the container's existing params object rather
                        // than passed through setLayoutParams.
                        contentLayoutParams.height = calcRowHeight(function);
                        loadFunctionFragment(funcBaseId, function, 0);
                    }
                    break;
                case 1:
                    if (function.equals("RTDiagram")) {
                        addFunctionRow(i, ViewIds.Title_2, ViewIds.Func_2, function);
                    } else {
                        funcBaseId = ViewIds.Func_2;
                        this.contentView2 = this.rootView.findViewById(funcBaseId);
                        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView2.getLayoutParams();
                        this.contentView2.setTag(function);
                        contentLayoutParams.height = calcRowHeight(function);
                        loadFunctionFragment(funcBaseId, function, 0);
                    }
                    break;
                case 2:
                    if (function.equals("RTDiagram")) {
                        addFunctionRow(i, ViewIds.Title_3, ViewIds.Func_3, function);
                    } else {
                        funcBaseId = ViewIds.Func_3;
                        this.contentView3 = this.rootView.findViewById(funcBaseId);
                        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView3.getLayoutParams();
                        this.contentView3.setTag(function);
                        contentLayoutParams.height = calcRowHeight(function);
                        loadFunctionFragment(funcBaseId, function, 0);
                    }
                    break;
                case 3:
                    if (function.equals("RTDiagram")) {
                        addFunctionRow(i, ViewIds.Title_4, ViewIds.Func_4, function);
                    } else {
                        funcBaseId = ViewIds.Func_4;
                        this.contentView4 = this.rootView.findViewById(funcBaseId);
                        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView4.getLayoutParams();
                        this.contentView4.setTag(function);
                        contentLayoutParams.height = calcRowHeight(function);
                        loadFunctionFragment(funcBaseId, function, 0);
                    }
                    break;
                case 4:
                    if (function.equals("RTDiagram")) {
                        addFunctionRow(i, ViewIds.Title_5, ViewIds.Func_5, function);
                    } else {
                        funcBaseId = ViewIds.Func_5;
                        this.contentView5 = this.rootView.findViewById(funcBaseId);
                        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView5.getLayoutParams();
                        this.contentView5.setTag(function);
                        contentLayoutParams.height = calcRowHeight(function);
                        loadFunctionFragment(funcBaseId, function, 0);
                    }
                    break;
                case 5:
                    if (function.equals("RTDiagram")) {
                        addFunctionRow(i, ViewIds.Title_6, ViewIds.Func_6, function);
                    } else {
                        funcBaseId = ViewIds.Func_6;
                        this.contentView6 = this.rootView.findViewById(funcBaseId);
                        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView6.getLayoutParams();
                        this.contentView6.setTag(function);
                        contentLayoutParams.height = calcRowHeight(function);
                        loadFunctionFragment(funcBaseId, function, 0);
                    }
                    break;
                case 6:
                    if (function.equals("RTDiagram")) {
                        addFunctionRow(i, ViewIds.Title_7, ViewIds.Func_7, function);
                    } else {
                        funcBaseId = ViewIds.Func_7;
                        this.contentView7 = this.rootView.findViewById(funcBaseId);
                        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView7.getLayoutParams();
                        this.contentView7.setTag(function);
                        contentLayoutParams.height = calcRowHeight(function);
                        loadFunctionFragment(funcBaseId, function, 0);
                    }
                    break;
                case 7:
                    if (function.equals("RTDiagram")) {
                        addFunctionRow(i, ViewIds.Title_8, ViewIds.Func_8, function);
                    } else {
                        funcBaseId = ViewIds.Func_8;
                        this.contentView8 = this.rootView.findViewById(funcBaseId);
                        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView8.getLayoutParams();
                        this.contentView8.setTag(function);
                        contentLayoutParams.height = calcRowHeight(function);
                        loadFunctionFragment(funcBaseId, function, 0);
                    }
                    break;
                // Slot 8 never takes the addFunctionRow path, so DealVolume always uses the
                // layout's Func_9 container, which is the minute price container.
                case 8: {
                    funcBaseId = ViewIds.Func_9;
                    this.contentView9 = this.rootView.findViewById(funcBaseId);
                    LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)this.contentView9.getLayoutParams();
                    this.contentView9.setTag(function);
                    contentLayoutParams.height = calcRowHeight(function);
                    loadFunctionFragment(funcBaseId, function, 0);
                    break;
                }
                default:
            }

            // Title rows are looked up after the container work. For RTDiagram slots, the lookup
            // therefore finds the title bar that addFunctionRow has just created with the same id.
            switch(i) {
                case 0:
                    this.titleRow1 = this.rootView.findViewById(ViewIds.Title_1);
                    setupTitleRow(name, this.titleRow1, function, ViewIds.Func_1, i);
                break;
                case 1:
                    this.titleRow2 = this.rootView.findViewById(ViewIds.Title_2);
                    setupTitleRow(name, this.titleRow2, function, ViewIds.Func_2, i);
                break;
                case 2:
                    this.titleRow3 = this.rootView.findViewById(ViewIds.Title_3);
                    setupTitleRow(name, this.titleRow3, function, ViewIds.Func_3, i);
                break;
                case 3:
                    this.titleRow4 = this.rootView.findViewById(ViewIds.Title_4);
                    setupTitleRow(name, this.titleRow4, function, ViewIds.Func_4, i);
                break;
                case 4:
                    this.titleRow5 = this.rootView.findViewById(ViewIds.Title_5);
                    setupTitleRow(name, this.titleRow5, function, ViewIds.Func_5, i);
                break;
                case 5:
                    this.titleRow6 = this.rootView.findViewById(ViewIds.Title_6);
                    setupTitleRow(name, this.titleRow6, function, ViewIds.Func_6, i);
                break;
                case 6:
                    this.titleRow7 = this.rootView.findViewById(ViewIds.Title_7);
                    setupTitleRow(name, this.titleRow7, function, ViewIds.Func_7, i);
                break;
                case 7:
                    this.titleRow8 = this.rootView.findViewById(ViewIds.Title_8);
                    setupTitleRow(name, this.titleRow8, function, ViewIds.Func_8, i);
                break;
                case 8:
                    this.titleRow9 = this.rootView.findViewById(ViewIds.Title_9);
                    setupTitleRow(name, this.titleRow9, function, ViewIds.Func_9, i);
            }
        }
        rootView.invalidate();
    }

    /**
     * Returns a slot's container height in pixels, mostly as a fraction of the portrait
     * screenHeight. A closed collapsible section gets 1%, 20 px for a 2000 px screenHeight, which
     * leaves a thin strip under its title. A function name that matches no branch gives 0.
     */
    private int calcRowHeight(String function) {
        int result = 0;
        if (function.equals("RTDiagram")) {
            result = rtDiagramHeight;
        } else if (function.equals("TransactionDetail")) {
            // Five rows of 28 dp plus 5 px. At 3 px per dp this is 84 × 5 + 1 + 4 = 425.
            int a1 = 28;
            float s1 = DisplayUtil.dpToPx(activity, a1);
            result = (int)s1;
            result *= 5;
            ++result;
            result += 4;
        } else if (function.equals("BestFive")) {
            // Market type 03 gets 35.7% instead of 31.7%, which for a 2000 px screenHeight is 714
            // against 634.
            if (stkItem != null && stkItem.marketType != null && stkItem.marketType.equals("03")) {
                result = (int)((float)screenHeight * 0.357F);
            } else {
                result = (int)((float)screenHeight * 0.317F);
            }
        } else if (function.equals("DetailQuote")) {
            // 30.15% of screenHeight, which is 603 px for 2000.
            float i = 0.3015F;
            result = (int)((float)screenHeight * i);
        } else if (function.equals("DealVolume")) {
            if (dealVolumeOpen) {
                float i = 0.317F;
                result = (int)((float)screenHeight * i);
            } else {
                float i = 0.01F;
                result = (int)((float)screenHeight * i);
            }
        } else if (function.equals("LargeTrader")) {
            if (largeTraderOpen) {
                float i;
                // Uses the live screen height rather than the swapped field. It takes half of it
                // when the stock passes function check B and a third otherwise, so 2000 px gives
                // 1000 or 666.
                if (FinanceUtils.checkFunction(activity, stkItem, FinanceUtils.getFuncCodeB())) {
                    i = 2.0F;
                } else {
                    i = 3.0F;
                }
                result = (int)(DisplayUtil.getScreenHeight(activity) / i);
            } else {
                float i = 0.01F;
                result = (int)((float)screenHeight * i);
            }
        } else if (function.equals("StockInfoMenu")) {
            // 58% when open, which is 1160 px for a 2000 px screenHeight, against 20 px when
            // closed.
            if (stockInfoOpen) {
                float i = 0.58F;
                result = (int)((float)screenHeight * i);
            } else {
                float i = 0.01F;
                result = (int)((float)screenHeight * i);
            }
        } else if (function.equals("NewsList")) {
            if (newsOpen) {
                float i = 0.37F;
                result = (int)((float)screenHeight * i);
            } else {
                float i = 0.01F;
                result = (int)((float)screenHeight * i);
            }
        } else if (function.equals("TrendAnalysis")) {
            // The open height is a third of the short side, screenWidth, not of screenHeight: 356
            // px for a 1080 px width.
            if (trendOpen) {
                float i = 0.33F;
                result = (int)((float)screenWidth * i);
            } else {
                float i = 0.01F;
                result = (int)((float)screenHeight * i);
            }
        }
        return result;
    }

    /**
     * Rebuilds one slot's title row from scratch, clearing its old children first. index is the
     * slot and is stored in titleRows for handler case 12. layoutId is the slot's container id,
     * kept in the tags of the collapsible titles and toggles so registry events can find the
     * container again. Collapsible sections share one inflated layout with a title, a divider, an
     * expand toggle and a go button that opens the full function.
     */
    private void setupTitleRow(String title, RelativeLayout titleRow, final String function, final int layoutId, final int index) {
        titleRow.removeAllViews();
        // The minute price tab bar is rebuilt whenever the title row of its container is rebuilt.
        if (CommonInfo.enableNewMinutePrice && (layoutId == minutePriceContainerId)) {
            setupMinutePriceTabs(rootView);
        }
        // The length check stops a slot beyond the nine array entries from being stored.
        if (titleRows != null && titleRows.length > index) {
            titleRows[index] = titleRow;
        }
        TextView titleView;
        if (function.equals("RTDiagram")) {
            // The RTDiagram title shows the section name and, next to it, the stock's category
            // name in amber, both in one horizontal box.
            titleRow.setBackgroundColor(0xFF2C3235);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.HORIZONTAL);
            box.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            box.setGravity(Gravity.CENTER_VERTICAL);
            // The previous title view is blanked before it is replaced; only the new one is kept
            // in rtDiagramTitle.
            if (rtDiagramTitle != null) {
                rtDiagramTitle.setText("");
            }
            rtDiagramTitle = new TextView(activity);
            rtDiagramTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, titleTextSize));
            rtDiagramTitle.setGravity(Gravity.CENTER_VERTICAL);
            rtDiagramTitle.setBackgroundColor(0xFF2C3235);
            rtDiagramTitle.setText(title);
            rtDiagramTitle.setContentDescription("RTDWindowChange");
            box.addView(rtDiagramTitle);

            marketLabel = new TextView(activity);
            marketLabel.setTextColor(0xFFFFB600);
            marketLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            marketLabel.setGravity(Gravity.CENTER_VERTICAL);
            marketLabel.setText(StockDetailHelper.getCategoryName(activity, stkItem.marketType, stkItem.type));
            // The category label is rowHeight tall and sits 10 px to the right of the title.
            LinearLayout.LayoutParams lpcan = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
            lpcan.leftMargin = 10;
            box.addView(marketLabel, lpcan);
            titleRow.addView(box, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
        } else if (function.equals("BestFive")) {
            // The bid/ask header starts hidden. It is shown only for type ZZ or market type 05,
            // and an item without a market type leaves it hidden.
            titleRow.setVisibility(View.GONE);
            if (stkItem.marketType == null) {
                return;
            }
            if (stkItem != null && stkItem.marketType != null && !stkItem.marketType.equals("05")) {
                String ma = stkItem.marketType == null ? "" : stkItem.marketType;
                String tp = stkItem.type == null ? "" : stkItem.type;
                if (tp.equals("ZZ") || ma.equals("05")) {
                    titleView = new TextView(activity);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setBackgroundColor(0xFF990000);
                    titleView.setTextColor(0xffffffff);
                    titleView.setText("委　買");
                    titleView.setIncludeFontPadding(false);
                    // Two half-width headers, red on the left and blue aligned to the right, each
                    // rowHeight tall.
                    titleRow.addView(titleView, new ViewGroup.LayoutParams(screenWidth / 2, rowHeight));

                    titleView = new TextView(activity);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setBackgroundColor(0xFF000099);
                    titleView.setTextColor(0xffffffff);
                    titleView.setText("委　賣");
                    titleView.setIncludeFontPadding(false);
                    titleView.setWidth(1);
                    RelativeLayout.LayoutParams bpt = new RelativeLayout.LayoutParams(screenWidth / 2, rowHeight);
                    bpt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    titleRow.addView(titleView, bpt);
                    titleRow.setVisibility(View.VISIBLE);
                }
            } else {
                titleView = new TextView(activity);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
                titleView.setGravity(Gravity.CENTER);
                titleView.setBackgroundColor(0xFF990000);
                titleView.setTextColor(0xffffffff);
                titleView.setText("委　買");
                titleView.setIncludeFontPadding(false);
                titleRow.addView(titleView, new ViewGroup.LayoutParams(screenWidth / 2, rowHeight));

                titleView = new TextView(activity);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
                titleView.setGravity(Gravity.CENTER);
                titleView.setBackgroundColor(0xFF000099);
                titleView.setTextColor(0xffffffff);
                titleView.setText("委　賣");
                titleView.setIncludeFontPadding(false);
                titleView.setWidth(1);
                RelativeLayout.LayoutParams bpt = new RelativeLayout.LayoutParams(screenWidth / 2, rowHeight);
                bpt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                titleRow.addView(titleView, bpt);
                titleRow.setVisibility(View.VISIBLE);
            }
        } else if (function.equals("LargeTrader")) {
            // Large trader title row: the title's tag and the toggle's tag both carry layoutId.
            View v = LayoutInflater.from(activity).inflate(LayoutRes.item_stock_detail_deal_volume_title, titleRow, true);
            largeTraderTitle = v.findViewById(ViewIds.text);
            largeTraderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, titleTextSize));
            largeTraderTitle.setText(title);
            largeTraderTitle.setTag(layoutId);
            View line = v.findViewById(ViewIds.line);
            TextView expand_tv = v.findViewById(ViewIds.expand_tv);
            styleTitleView(line);
            styleTitleView(expand_tv);

            expand_tv.setTag(layoutId);
            updateExpandText(expand_tv, largeTraderOpen);
            // The toggle resizes nothing itself. It flips and stores the flag, sets the dirty flag
            // to the new value and broadcasts it. The row changes only when onObserverEvent
            // receives the broadcast.
            expand_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    largeTraderOpen = !largeTraderOpen;
                    PreferenceStore ps = new PreferenceStore(activity);
                    ps.open();
                    ps.putBoolean("largeTrader_open", largeTraderOpen);
                    largeTraderDirty = largeTraderOpen;
                    Bundle args = new Bundle();
                    args.putBoolean("largeTrader_open", largeTraderOpen);
                    AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS, args, null);
                }
            });

            TextView ok = v.findViewById(ViewIds.go);
            styleTitleView(ok);
            // The go label is fitted into a ninth of the screen width at labelTextPx.
            DisplayUtil.fitText(ok, languageProperties.getProperty("GOTO"), DisplayUtil.getScreenWidth(activity) / 9, labelTextPx);

            // If function code 100031 is in the stock's item list, the go button is enabled in the
            // light colour. Without it the button stays dark and has no listener.
            if (StockDetailHelper.isFunctionInItemList(activity, stkItem, "100031")) {
                ok.setTextColor(0xFFA3AEB2);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving the page sends request 102 to the parent and saves the scroll
                        // offset so case 3 can restore it. It then sends request 106 to the
                        // grandparent with the selected code, so both ancestors must exist.
                        StockDetailFragment4.this.getParentFragment().onActivityResult(102, 0, null);
                        AppConfig.AppPreferences.putInt(BundleKeys.SCROLL_VALUE, StockDetailFragment4.this.scrollView.scrollY);

                        Intent intent = new Intent();
                        intent.putExtra("SelectCode", "100031");
                        StockDetailFragment4.this.getParentFragment().getParentFragment().onActivityResult(106, 0, intent);
                    }
                });
            } else {
                ok.setTextColor(0xFF424749);
            }
        } else if (function.equals("TransactionDetail")) {
            // isStockF is true only for market type 01 or 02 with type ZZ. It selects the
            // three-label header instead of the four-label one.
            boolean isStockF = false;
            if (stkItem == null) {
            } else {
                if (stkItem.marketType == null) {
                } else if (stkItem.type == null) {
                } else if (stkItem.marketType.equals("01") || stkItem.marketType.equals("02")) {
                    if (stkItem.type.equals("ZZ")) {
                        isStockF = true;
                    }
                }
            }
            titleView = new TextView(activity);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, titleTextSize));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setBackgroundColor(0xFF2C3235);
            titleView.setText(title);
            // The section title fills the row on the left, and the column labels are laid over it
            // from the right edge using right margins.
            titleRow.addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            if (stkItem != null && stkItem.marketType != null && stkItem.type != null) {
                if (isStockF) {
                    titleView = new TextView(activity);
                    titleView.setBackgroundColor(0xFF2C3235);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                    titleView.setGravity(Gravity.CENTER_VERTICAL);
                    titleView.setText("總額(億)");
                    RelativeLayout.LayoutParams a = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
                    a.rightMargin = 10;
                    a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    titleRow.addView(titleView, a);

                    titleView = new TextView(activity);
                    titleView.setBackgroundColor(0xFF2C3235);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                    titleView.setGravity(Gravity.CENTER_VERTICAL);
                    titleView.setText("漲跌");
                    a = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
                    // Right margins of 10, a quarter of the width plus 10, and half the width plus
                    // 10 place the three labels. For a 1080 px width this is 10, 280 and 550.
                    a.rightMargin = screenWidth / 2 / 2 + 10;
                    a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    titleRow.addView(titleView, a);

                    titleView = new TextView(activity);
                    titleView.setBackgroundColor(0xFF2C3235);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                    titleView.setGravity(Gravity.CENTER_VERTICAL);
                    titleView.setText("指數");
                    a = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
                    a.rightMargin = screenWidth / 2 + 10;
                    a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    titleRow.addView(titleView, a);
                } else {
                    // Four labels from the message properties; a missing key gives empty text.
                    String[] labels = {CommonUtility.loadMessageProperties(activity).getProperty("STARTDAY", ""),
                            CommonUtility.loadMessageProperties(activity).getProperty("DEAL", ""),
                            CommonUtility.loadMessageProperties(activity).getProperty("SELL", ""),
                            CommonUtility.loadMessageProperties(activity).getProperty("BUY", "")};
                    for (int i = 0; i < 4; i++) {
                        titleView = new TextView(activity);
                        titleView.setBackgroundColor(0xFF2C3235);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                        titleView.setGravity(Gravity.CENTER_VERTICAL);
                        titleView.setText(labels[i]);
                        RelativeLayout.LayoutParams a = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
                        a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The margin grows by a fifth of the width per label, so the first label
                        // sits at the right edge. For 1080 px the margins are 10, 226, 442 and
                        // 658.
                        a.rightMargin = screenWidth * i / 5 + 10;
                        titleRow.addView(titleView, a);
                    }
                }
            } else {
                // Without a complete stock item, the same three labels as in the ZZ case are used.
                titleView = new TextView(activity);
                titleView.setBackgroundColor(0xFF2C3235);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setText("總額(億)");
                RelativeLayout.LayoutParams a = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
                a.rightMargin = 10;
                a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                titleRow.addView(titleView, a);

                titleView = new TextView(activity);
                titleView.setBackgroundColor(0xFF2C3235);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setText("漲跌");
                a = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
                a.rightMargin = screenWidth / 2 / 2 + 10;
                a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                titleRow.addView(titleView, a);

                titleView = new TextView(activity);
                titleView.setBackgroundColor(0xFF2C3235);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setText("指數");
                a = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
                a.rightMargin = screenWidth / 2 + 10;
                a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                titleRow.addView(titleView, a);
            }
        } else if (function.equals("DealVolume")) {
            View v = LayoutInflater.from(activity).inflate(LayoutRes.item_stock_detail_deal_volume_title, titleRow, true);
            dealVolumeTitle = v.findViewById(ViewIds.text);
            dealVolumeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, titleTextSize));
            dealVolumeTitle.setText(title);
            dealVolumeTitle.setTag(layoutId);
            View line = v.findViewById(ViewIds.line);
            TextView expand_tv = v.findViewById(ViewIds.expand_tv);
            styleTitleView(line);
            styleTitleView(expand_tv);
            expand_tv.setTag(layoutId);
            updateExpandText(expand_tv, dealVolumeOpen);
            // Same toggle pattern as large trader, stored and broadcast under Volume_open.
            expand_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealVolumeOpen = !dealVolumeOpen;
                    PreferenceStore ps = new PreferenceStore(activity);
                    ps.open();
                    ps.putBoolean("Volume_open", dealVolumeOpen);
                    volumeDirty = dealVolumeOpen;
                    Bundle args = new Bundle();
                    args.putBoolean("Volume_open", dealVolumeOpen);
                    AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS, args, null);
                }
            });

            // A second, smaller caption next to the title, at 10 dp.
            TextView t2 = v.findViewById(ViewIds.text2);
            t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 10));
            t2.setText("(取現價近100筆資料)");

            TextView ok = v.findViewById(ViewIds.go);
            styleTitleView(ok);
            DisplayUtil.fitText(ok, languageProperties.getProperty("GOTO"), DisplayUtil.getScreenWidth(activity) / 9, labelTextPx);

            // Function code 100030 enables the go button, which runs openDealVolumeFunction.
            if (StockDetailHelper.isFunctionInItemList(activity, stkItem, "100030")) {
                ok.setTextColor(0xFFA3AEB2);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockDetailFragment4.this.openDealVolumeFunction();
                    }
                });
            } else {
                ok.setTextColor(0xFF424749);
            }
        } else if (function.equals("StockInfoMenu")) {
            View v = LayoutInflater.from(activity).inflate(LayoutRes.item_stock_detail_deal_volume_title, titleRow, true);
            stockInfoTitle = v.findViewById(ViewIds.text);
            stockInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, titleTextSize));
            stockInfoTitle.setText(title);
            stockInfoTitle.setTag(layoutId);
            View line = v.findViewById(ViewIds.line);
            TextView expand_tv = v.findViewById(ViewIds.expand_tv);
            styleTitleView(line);
            styleTitleView(expand_tv);
            expand_tv.setTag(layoutId);
            updateExpandText(expand_tv, stockInfoOpen);
            // Same toggle pattern, stored and broadcast under Stockinfo_open.
            expand_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stockInfoOpen = !stockInfoOpen;
                    PreferenceStore ps = new PreferenceStore(activity);
                    ps.open();
                    ps.putBoolean("Stockinfo_open", stockInfoOpen);
                    stockInfoDirty = stockInfoOpen;
                    Bundle args = new Bundle();
                    args.putBoolean("Stockinfo_open", stockInfoOpen);
                    AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS, args, null);
                }
            });
            TextView ok = v.findViewById(ViewIds.go);
            styleTitleView(ok);
            DisplayUtil.fitText(ok, languageProperties.getProperty("GOTO"), DisplayUtil.getScreenWidth(activity) / 9, labelTextPx);
            if (StockDetailHelper.isFunctionInItemList(activity, stkItem, "100054")) {
                ok.setTextColor(0xFFA3AEB2);
                // The stock info go button refreshes the bottom layout before posting an
                // EventManager function event. Its Config asks for a back button, stock info type
                // 0 and the new-detail flag.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockDetailFragment4.this.getParentFragment().onActivityResult(102, 0, null);
                        AppConfig.AppPreferences.putInt(BundleKeys.SCROLL_VALUE, StockDetailFragment4.this.scrollView.scrollY);

                        Bundle funcArgs = new Bundle();
                        funcArgs.putString("FunctionEvent", "NewStockDetail_StockInfoMenu");
                        funcArgs.putString("FunctionType", "EventManager");
                        Bundle configArgs = new Bundle();
                        configArgs.putBoolean("back", true);
                        configArgs.putInt("Stockinfo_Type", 0);
                        configArgs.putBoolean("isNewStockDetail", true);
                        funcArgs.putBundle("Config", configArgs);
                        StockDetailFragment4.this.host.refreshBottomLayout();
                        StockDetailFragment4.this.progressHelper.doFunctionEvent(funcArgs);
                        FinanceUtils.setNsdLeave(activity);
                    }
                });
            } else {
                ok.setTextColor(0xFF424749);
            }
        } else if (function.equals("NewsList")) {
            View v = LayoutInflater.from(activity).inflate(LayoutRes.item_stock_detail_deal_volume_title, titleRow, true);
            newsTitle = v.findViewById(ViewIds.text);
            newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, titleTextSize));
            newsTitle.setText(title);
            newsTitle.setTag(layoutId);
            View line = v.findViewById(ViewIds.line);
            TextView expand_tv = v.findViewById(ViewIds.expand_tv);
            styleTitleView(line);
            styleTitleView(expand_tv);
            expand_tv.setTag(layoutId);
            updateExpandText(expand_tv, newsOpen);
            // The news toggle also calls setNsdLeave, which the other toggles do not.
            expand_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newsOpen = !newsOpen;
                    PreferenceStore ps = new PreferenceStore(activity);
                    ps.open();
                    ps.putBoolean("News_open", newsOpen);
                    newsDirty = newsOpen;
                    Bundle args = new Bundle();
                    args.putBoolean("News_open", newsOpen);
                    AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS, args, null);
                    FinanceUtils.setNsdLeave(activity);
                }
            });
            TextView ok = v.findViewById(ViewIds.go);
            styleTitleView(ok);
            DisplayUtil.fitText(ok, languageProperties.getProperty("GOTO"), DisplayUtil.getScreenWidth(activity) / 9, labelTextPx);

            if (StockDetailHelper.isFunctionInItemList(activity, stkItem, "100023")) {
                ok.setTextColor(0xFFA3AEB2);
                // The news go button passes the stock and the back, GoTo and Composite flags in
                // Config.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockDetailFragment4.this.getParentFragment().onActivityResult(102, 0, null);
                        AppConfig.AppPreferences.putInt(BundleKeys.SCROLL_VALUE, StockDetailFragment4.this.scrollView.scrollY);

                        Bundle funcArgs = new Bundle();
                        funcArgs.putString("FunctionEvent", "StockNewsListV2");
                        funcArgs.putString("FunctionType", "EventManager");
                        Bundle configArgs = new Bundle();
                        configArgs.putParcelable("stkItem", stkItem);
                        configArgs.putBoolean("back", true);
                        configArgs.putBoolean("GoTo", true);
                        configArgs.putBoolean("Composite", true);
                        funcArgs.putBundle("Config", configArgs);
                        StockDetailFragment4.this.progressHelper.doFunctionEvent(funcArgs);
                        FinanceUtils.setNsdLeave(activity);
                    }
                });
            } else {
                ok.setTextColor(0xFF424749);
            }
        } else if (function.equals("TrendAnalysis")) {
            View v = LayoutInflater.from(activity).inflate(LayoutRes.item_stock_detail_deal_volume_title, titleRow, true);
            trendTitle = v.findViewById(ViewIds.text);
            trendTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, titleTextSize));
            trendTitle.setText(title);
            trendTitle.setTag(layoutId);
            View line = v.findViewById(ViewIds.line);
            TextView expand_tv = v.findViewById(ViewIds.expand_tv);
            styleTitleView(line);
            styleTitleView(expand_tv);
            expand_tv.setTag(layoutId);
            updateExpandText(expand_tv, trendOpen);
            // Same toggle pattern, stored and broadcast under Trend_open.
            expand_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trendOpen = !trendOpen;
                    PreferenceStore ps = new PreferenceStore(activity);
                    ps.open();
                    ps.putBoolean("Trend_open", trendOpen);
                    trendDirty = trendOpen;
                    Bundle args = new Bundle();
                    args.putBoolean("Trend_open", trendOpen);
                    AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS, args, null);
                }
            });
            TextView ok = v.findViewById(ViewIds.go);
            styleTitleView(ok);
            DisplayUtil.fitText(ok, languageProperties.getProperty("GOTO"), DisplayUtil.getScreenWidth(activity) / 9, labelTextPx);
            // The trend section checks for code U55 before enabling its go button.
            if (StockDetailHelper.isFunctionInItemList(activity, stkItem, "U55")) {
                ok.setTextColor(0xFFA3AEB2);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockDetailFragment4.this.getParentFragment().onActivityResult(102, 0, null);
                        AppConfig.AppPreferences.putInt(BundleKeys.SCROLL_VALUE, StockDetailFragment4.this.scrollView.scrollY);
                        Bundle funcArgs = new Bundle();
                        funcArgs.putString("FunctionEvent", "NewStockDetail_TrendAnalysisV3");
                        funcArgs.putString("FunctionType", "EventManager");
                        Bundle configArgs = new Bundle();
                        configArgs.putBoolean("back", true);
                        configArgs.putBoolean("isNewStockDetail", true);
                        funcArgs.putBundle("Config", configArgs);
                        StockDetailFragment4.this.progressHelper.doFunctionEvent(funcArgs);
                        FinanceUtils.setNsdLeave(activity);
                    }
                });
            } else {
                ok.setTextColor(0xFF424749);
            }
        } else {
            // Any other function, such as DetailQuote, gets a plain title that fills the row.
            titleView = new TextView(activity);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, titleTextSize));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setBackgroundColor(0xFF2C3235);
            titleView.setText(title);
            titleRow.addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    /**
     * Rebuilds only the title rows, for the same slots buildFunctionRows uses, and leaves
     * containers and children untouched. setSTKItem calls it so the titles follow the new stock's
     * market type. Like buildFunctionRows, it sends DealVolume to slot 8, which ends the walk
     * there.
     */
    private void rebuildTitleRows() {
        for(int i =0; i < functionOrder.size(); i++) {
            String function = functionOrder.get(i);
            String name = null;
            if (function.equals("RTDiagram")) {
                name = languageProperties.getProperty("STOCK_DETAIL_RT_DIAGRAM", "");
            } else if (function.equals("TransactionDetail")) {
                if (stkItem.marketType != null && stkItem.marketType.equals("05")) {
                    name = "今日明細";
                } else {
                    name = languageProperties.getProperty("STOCK_DETAIL_TRANSACTION", "");
                }
            } else if (function.equals("BestFive")) {
                name = languageProperties.getProperty("STOCK_DETAIL_BEST_FIVE");
            } else if (function.equals("LargeTrader")) {
                name = languageProperties.getProperty("STOCK_DETAIL_LARGE_TRADER");
            } else if (function.equals("DetailQuote")) {
                name = languageProperties.getProperty("STOCK_DETAIL_DETAIL_QUOTE");
            } else if (function.equals("DealVolume")) {
                name = languageProperties.getProperty("STOCK_DETAIL_DEAL_VOLUME");
            } else if (function.equals("StockInfoMenu")) {
                name = languageProperties.getProperty("STOCK_DETAIL_STOCKINFOMENU");
            } else if (function.equals("NewsList")) {
                name = languageProperties.getProperty("STOCK_DETAIL_NEWSLIST");
            } else if (function.equals("TrendAnalysis")) {
                name = languageProperties.getProperty("STOCK_DETAIL_TRENDANALYSIS");
            }
            if (function.equals("DealVolume")) {
                i = 8;
            }
            switch(i) {
                case 0:
                    this.titleRow1 = this.rootView.findViewById(ViewIds.Title_1);
                    setupTitleRow(name, this.titleRow1, function, ViewIds.Func_1, i);
                    break;
                case 1:
                    this.titleRow2 = this.rootView.findViewById(ViewIds.Title_2);
                    setupTitleRow(name, this.titleRow2, function, ViewIds.Func_2, i);
                    break;
                case 2:
                    this.titleRow3 = this.rootView.findViewById(ViewIds.Title_3);
                    setupTitleRow(name, this.titleRow3, function, ViewIds.Func_3, i);
                    break;
                case 3:
                    this.titleRow4 = this.rootView.findViewById(ViewIds.Title_4);
                    setupTitleRow(name, this.titleRow4, function, ViewIds.Func_4, i);
                    break;
                case 4:
                    this.titleRow5 = this.rootView.findViewById(ViewIds.Title_5);
                    setupTitleRow(name, this.titleRow5, function, ViewIds.Func_5, i);
                    break;
                case 5:
                    this.titleRow6 = this.rootView.findViewById(ViewIds.Title_6);
                    setupTitleRow(name, this.titleRow6, function, ViewIds.Func_6, i);
                    break;
                case 6:
                    this.titleRow7 = this.rootView.findViewById(ViewIds.Title_7);
                    setupTitleRow(name, this.titleRow7, function, ViewIds.Func_7, i);
                    break;
                case 7:
                    this.titleRow8 = this.rootView.findViewById(ViewIds.Title_8);
                    setupTitleRow(name, this.titleRow8, function, ViewIds.Func_8, i);
                    break;
                case 8:
                    this.titleRow9 = this.rootView.findViewById(ViewIds.Title_9);
                    // Slot 8 rebuilds the tab bar here as well when the new minute price is
                    // enabled.
                    if (CommonInfo.enableNewMinutePrice) {
                        setupMinutePriceTabs(rootView);
                    }
                    setupTitleRow(name, this.titleRow9, function, ViewIds.Func_9, i);
                default:
            }
        }

    }

    /**
     * When open, the toggle shows the close label in grey; when closed, it shows the expand label
     * in blue.
     */
    private void updateExpandText(TextView view, boolean open) {
        if (open) {
            view.setText(languageProperties.getProperty("TITLE_CLOSE"));
            view.setTextColor(0xFFA3AEB2);
        } else {
            view.setText(languageProperties.getProperty("TITLE_EXPAND"));
            view.setTextColor(0xFF117EB9);
        }

    }

    /**
     * Text views such as the toggle and the go button get the label size, an eighth of the screen
     * width (135 px at 1080) and the full row height. Any other view, the divider, gets half the
     * row height. The view must already carry layout params from inflation.
     */
    private void styleTitleView(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView)view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)labelTextPx);
            int w = DisplayUtil.getScreenWidth(activity) / 8;
            view.getLayoutParams().width = w;
            view.getLayoutParams().height = rowHeight;
        } else {
            view.getLayoutParams().height = rowHeight / 2;
        }

        view.setVisibility(View.VISIBLE);
    }

    /**
     * Tab views in title order. setupMinutePriceTabs rebuilds the list and selectMinutePriceTab
     * restyles it; a tab position indexes this list.
     */
    private ArrayList<TextView> minutePriceTabViews = new ArrayList<>();

    /**
     * Rebuilds the minute price tab bar inside view: an info icon first, then one equal-weight tab
     * per title. Each tab is tagged with its index and selects that tab when clicked. The stored
     * tab position is highlighted, so it must be a valid index into the tab titles.
     */
    private void setupMinutePriceTabs(View view) {
        PreferenceStore ps = new PreferenceStore(activity);
        ps.open();
        final LinearLayout linearLayout = view.findViewById(ViewIds.minute_price_menu_tab);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        // The bar's height is fixed to the tab height in dp, converted to pixels.
        params.height = DisplayUtil.dpToPx(activity, MinutePriceTabs.getTAB_HEIGHT_DP());
        linearLayout.setLayoutParams(params);
        linearLayout.removeAllViews();
        minutePriceTabViews.clear();
        int oneDp = DisplayUtil.dpToPx(activity, 1);
        int fiveDp = DisplayUtil.dpToPx(activity, 5);
        int text_size = DisplayUtil.dpToPx(activity, 14);
        linearLayout.setPadding(fiveDp, oneDp, fiveDp, oneDp);
        for (int i = 0; i < MinutePriceTabs.getTAB_TITLES().length; i++) {
            minutePriceTabViews.add(new TextView(activity));
        }
        ImageView btn_info = new ImageView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 18), DisplayUtil.dpToPx(activity, 18));
        layoutParams.setMargins(fiveDp, fiveDp, fiveDp, fiveDp);
        btn_info.setLayoutParams(layoutParams);
        btn_info.setImageResource(DrawableIds.bk_icon_info_20_n);
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info icon reads the stored tab at click time, so it follows later
                // selections. Tab 0, 1 or 2 picks the matching page, and any other value gives an
                // empty address.
                int tab = ps.getInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, 0);
                String url = "";
                switch (tab) {
                    case 0:
                        url = MinutePriceTabs.getLARGE_ORDER_PAGE_1();
                        break;
                    case 1:
                        url = MinutePriceTabs.getLARGE_ORDER_PAGE_2();
                        break;
                    case 2:
                        url = MinutePriceTabs.getLARGE_ORDER_PAGE_3();
                        break;
                }
                // The popup is anchored to the view that was passed to setupMinutePriceTabs.
                FinanceUtils.showHtmlPopup(activity, view, url);
            }
        });
        linearLayout.addView(btn_info);

        int tabPos = ps.getInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, 0);
        for (int i = 0; i < minutePriceTabViews.size(); i++) {
            TextView target = minutePriceTabViews.get(i);
            // A width of 0 with weight 1 splits the free space evenly among the tabs, and -1 is
            // MATCH_PARENT height.
            target.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1f));
            target.setGravity(Gravity.CENTER);
            target.setTag(i);
            target.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
            target.setText(MinutePriceTabs.getTAB_TITLES()[i]);
            target.setBackgroundResource(DrawableIds.shp_odd_lot_title_middle);
            target.setTextColor(0xFF777E81);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tab = (int) v.getTag();
                    selectMinutePriceTab(minutePriceContainerId, tab);
                }
            });
            linearLayout.addView(minutePriceTabViews.get(i));
        }
        minutePriceTabViews.get(tabPos).setBackgroundResource(DrawableIds.shp_odd_lot_title_middle_select);
        minutePriceTabViews.get(tabPos).setTextColor(0xFFF2F2F2);
    }
    /**
     * Shows the minute price child for the tab at position in container frame. A stock that fails
     * function check A instead gets a fixed notice a third of the screen high, with the container
     * cleared and the tab bar hidden, and nothing is stored. Otherwise the position is saved and
     * highlighted, and the child is added, kept or replaced to match the position: 0 is
     * NewMinutePrice2, 1 is InOutPrice, 2 is InOutDiff.
     */
    private void selectMinutePriceTab(int frame, int position) {
        if (!FinanceUtils.checkFunction(activity, stkItem, FinanceUtils.getFuncCodeA())) {
            LinearLayout minutePriceContainerLayout = rootView.findViewById(minutePriceContainerId);
            minutePriceContainerLayout.removeAllViews();
            rootView.findViewById(ViewIds.minute_price_menu_tab).setVisibility(View.GONE);
            TextView textView = new TextView(activity);
            textView.setBackgroundColor(0xFF1C1C1C);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFFFFFFFF);
            textView.setText("此商品不支援分價功能");
            minutePriceContainerLayout.addView(textView);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int)(DisplayUtil.getScreenHeight(activity) / 3);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(18);
            return;
        }

        PreferenceStore ps = new PreferenceStore(activity);
        ps.open();
        for (int i = 0; i < minutePriceTabViews.size(); i++) {
            TextView target = minutePriceTabViews.get(i);
            target.setBackgroundResource(DrawableIds.shp_odd_lot_title_middle);
            target.setTextColor(0xFF777E81);
        }
        // Case 2, the info icon and later builds all read this saved position back.
        minutePriceTab = position;
        ps.putInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, position);
        ps.apply();
        minutePriceTabViews.get(position).setBackgroundResource(DrawableIds.shp_odd_lot_title_middle_select);
        minutePriceTabViews.get(position).setTextColor(0xFFF2F2F2);
        rootView.findViewById(ViewIds.minute_price_menu_tab).setVisibility(View.VISIBLE);

        Fragment tab = getChildFragmentManager().findFragmentById(frame);
        Bundle params = new Bundle();
        params.putBoolean("NewStockDetail", true);
        params.putBoolean("Composite", true);
        params.putSerializable("ItemSet", itemSet);
        params.putParcelable("stkItem", stkItem);
        params.putBoolean("IsFirst", true);
        params.putBoolean("Reload", true);
        params.putParcelable("stkItem", stkItem);
        params.putSerializable("ItemSet", itemSet);
        params.putBoolean(MinutePriceTabs.getKEY_IS_NEW_MINUTE_PRICE(), true);
        params.putInt(MinutePriceTabs.getKEY_PAGE_WIDTH(), DisplayUtil.getScreenWidth(activity));

        Fragment target = null;
        if (tab == null) {
            switch (position) {
                case 0:
                    target = new NewMinutePrice2();
                    break;
                case 1:
                    target = new InOutPrice();
                    break;
                case 2:
                    target = new InOutDiff();
                    // InOutDiff also receives a page height of a third of the screen.
                    params.putInt(MinutePriceTabs.getKEY_PAGE_HEIGHT(), (int) (DisplayUtil.getScreenHeight(activity) / 3));
                    params.putBoolean(MinutePriceTabs.getKEY_IS_NEW_MINUTE_PRICE(), true);
                    // The in/out difference view needs a taller container. Request 102 sets Func_9
                    // to a third of the screen height plus the tab height in pixels, and applies
                    // only while DealVolume is open.
                    onActivityResult(102, (int) (DisplayUtil.getScreenHeight(activity) / 3 + DisplayUtil.dpToPx(activity, MinutePriceTabs.getTAB_HEIGHT_DP())), null);
                    break;
            }
            target.setArguments(params);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(frame, target, target.getClass().getName());
            ft.commitAllowingStateLoss();
        } else if ((position == 0 && tab instanceof NewMinutePrice2 && !(tab instanceof InOutPrice)) || (position == 1 && tab instanceof InOutPrice) || (position == 2 && tab instanceof InOutDiff)) {
            Fragment.instantiate(activity, tab.getClass().getName(), params);
        } else {
            switch (position) {
                case 0:
                    target = new NewMinutePrice2();
                    break;
                case 1:
                    target = new InOutPrice();
                    break;
                case 2:
                    target = new InOutDiff();
                    params.putInt(MinutePriceTabs.getKEY_PAGE_HEIGHT(), (int) (DisplayUtil.getScreenHeight(activity) / 3));
                    params.putBoolean(MinutePriceTabs.getKEY_IS_NEW_MINUTE_PRICE(), true);
                    onActivityResult(102, (int) (DisplayUtil.getScreenHeight(activity) / 3 + DisplayUtil.dpToPx(activity, MinutePriceTabs.getTAB_HEIGHT_DP())), null);
                    break;
                default:
                    target = tab;
                    break;
            }
            target.setArguments(params);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(tab);
            ft.add(frame, target, target.getClass().getName());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Synchronous counterpart of handler cases 1, 3, 9 and 10. pushStock uses it so quotes reach
     * the children at once instead of waiting in the queue. Codes 2, 11 and 12 are not handled
     * here.
     */
    private void dispatchMessage(int msgID, Bundle data) {
        switch (msgID) {
            case 1:
                updateRtDiagramHeight();
                int pos = data.getInt("AFTER_STATUS");
                Fragment frag = (BaseFragment2) getChildFragmentManager().findFragmentByTag(RtDiagramFragment.class.getName());
                if (frag != null)
                    frag.onActivityResult(101, pos, null);
                break;
            case 3:
                scrollView.scrollY = AppConfig.AppPreferences.getInt(BundleKeys.SCROLL_VALUE, 0);
                scrollView.scrollTo(0, scrollView.scrollY);
                break;
            case 9:
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_1) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_1)).refreshData();
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_2) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_2)).refreshData();
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_3) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_3)).refreshData();
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_4) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_4)).refreshData();
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_5) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_5)).refreshData();
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_6) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_6)).refreshData();
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_7) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_7)).refreshData();
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_8) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_8)).refreshData();
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.Func_9) != null) {
                    ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_9)).refreshData();
                }
                break;
            case 10:
                Bundle push = ((Bundle) data);
                int win = push.getInt("Func");
                STKItem gen = (STKItem) push.getParcelable("stk");
                STKItem update = (STKItem) push.getParcelable("update");
                if (win == 1) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_1) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_1)).pushStock(gen, update);
                    }
                } else if (win == 2) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_2) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_2)).pushStock(gen, update);
                    }
                } else if (win == 3) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_3) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_3)).pushStock(gen, update);
                    }
                } else if (win == 4) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_4) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_4)).pushStock(gen, update);
                    }
                } else if (win == 5) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_5) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_5)).pushStock(gen, update);
                    }
                } else if (win == 6) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_6) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_6)).pushStock(gen, update);
                    }
                } else if (win == 7) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_7) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_7)).pushStock(gen, update);
                    }
                } else if (win == 8) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_8) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_8)).pushStock(gen, update);
                    }
                } else if (win == 9) {
                    if (getChildFragmentManager().findFragmentById(ViewIds.Func_9) != null) {
                        ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_9)).pushStock(gen, update);
                    }
                }
                break;
        }
    }

    /**
     * Reacts to registry events. A pager scroll notification goes to handler case 2 only when it
     * names a FRAME. For a window status event, only the first key found is applied, in the order
     * stock info, news, trend, volume, large trader. Applying it relabels the toggle and resizes
     * and reloads the container. A scroll notification sends requests 102 and 103 to the parent
     * and saves the offset.
     */
    @Override
    public void onObserverEvent(EnumSet.ObserverType enumType, Bundle data, Bundle exData) {
        if (enumType == EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL) {
            String frame = data.getString("FRAME");
            if (frame == null) {
                return;
            }
            Message m = new Message();
            m.what = 2;
            m.obj = data;
            messageHandler.sendMessage(m);
        } else if (enumType == EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS) {
            if (data.containsKey("Stockinfo_open")) {
                stockInfoOpen = data.getBoolean("Stockinfo_open");
                // The toggle is found through the title's parent, which is the inflated title row
                // holding both views.
                View pView = (View) stockInfoTitle.getParent();
                updateExpandText((TextView)pView.findViewById(ViewIds.expand_tv), stockInfoOpen);
                updateRowHeight("StockInfoMenu", (int)stockInfoTitle.getTag());
            } else if (data.containsKey("News_open")) {
                newsOpen = data.getBoolean("News_open");
                View pView = (View) newsTitle.getParent();
                updateExpandText((TextView)pView.findViewById(ViewIds.expand_tv), newsOpen);
                updateRowHeight("NewsList", (int)newsTitle.getTag());
            } else if (data.containsKey("Trend_open")) {
                trendOpen = data.getBoolean("Trend_open");
                View pView = (View) trendTitle.getParent();
                updateExpandText((TextView)pView.findViewById(ViewIds.expand_tv), trendOpen);
                updateRowHeight("TrendAnalysis", (int)trendTitle.getTag());
            } else if (data.containsKey("Volume_open")) {
                dealVolumeOpen = data.getBoolean("Volume_open");
                View pView = (View) dealVolumeTitle.getParent();
                updateExpandText((TextView)pView.findViewById(ViewIds.expand_tv), dealVolumeOpen);
                updateRowHeight("DealVolume", (int)dealVolumeTitle.getTag());
            } else  if (data.containsKey("largeTrader_open")) {
                largeTraderOpen = data.getBoolean("largeTrader_open");
                View pView = (View) largeTraderTitle.getParent();
                updateExpandText((TextView)pView.findViewById(ViewIds.expand_tv), largeTraderOpen);
                updateRowHeight("LargeTrader", (int)largeTraderTitle.getTag());
            }
        } else if (enumType == EnumSet.ObserverType.NEWSTOCKDETAIL_SCROLLY_NOTIFY) {
                getParentFragment().onActivityResult(102, 0, null);
				getParentFragment().onActivityResult(103, 0, null);
				AppConfig.AppPreferences.putInt(BundleKeys.SCROLL_VALUE, scrollView.scrollY);
        }
    }

    /**
     * Id of the container that holds the minute price children, Func_9.
     */
    public int getMinutePriceContainerId() {
        return minutePriceContainerId;
    }

    /**
     * Leaves the page for the full deal volume function. It sends request 102 to the parent, saves
     * the scroll offset for case 3, and sends request 106 with code 100030 to the grandparent.
     * Both ancestor fragments must exist.
     */
    public void openDealVolumeFunction() {
        getParentFragment().onActivityResult(102, 0, null);
        AppConfig.AppPreferences.putInt(BundleKeys.SCROLL_VALUE, scrollView.scrollY);

        Intent intent = new Intent();
        intent.putExtra("SelectCode", "100030");
        getParentFragment().getParentFragment().onActivityResult(106, 0, intent);
    }


    /**
     * Sets the section to reveal; the next refreshData posts case 12, which opens that section and
     * scrolls to it.
     */
    public void setCurrentFunction(String function) {
        currentFunction = function;
    }

    /**
     * Rows are built here, after onCreateView has set up the views and the order. The scroll
     * restore is posted as case 3 so it runs after this callback returns. host may be null, hence
     * the check.
     */
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        buildFunctionRows();
        Message m = new Message();
        m.what = 3;
        messageHandler.sendMessage(m);
        if (host != null) {
            host.refreshBottomLayout();
        }
    }

    /**
     * Request codes: 100 switches to the stock at index resultCode and rebuilds, 101 scrolls to
     * resultCode, and 102 resizes the deal volume container. 1002 notifies the parent and saves
     * the scroll, and 1003 hands the stock to a container's child. 1005, 1006 and 1011 forward to
     * a child or the parent, and 1010 sets currentFunction.
     */
    @Override
    public void onActivityResult(int msgID, int resultCode, Intent intent) {
        super.onActivityResult(msgID, resultCode, intent);

        if (msgID == 100) {
            itemsIndex = resultCode;
            // resultCode must be a valid index into itemSet.
            stkItem = itemSet.get(resultCode);
            buildFunctionRows();
        } else if (msgID == 101) {
            scrollView.scrollTo(0, resultCode);
        } else if (msgID == 102) {
            // Applies only while the deal volume section is open and its container is known. -1
            // restores 31.7% of screenHeight (634 px for 2000), and any other code is taken as a
            // pixel height.
            if (contentView9 != null && dealVolumeOpen) {
                if (resultCode == -1) {
                    float i = 0.317F;
                    int diagramHeight = (int)((float)screenHeight * i);
                    LinearLayout.LayoutParams par0 = (LinearLayout.LayoutParams)contentView9.getLayoutParams();
                    par0.height = diagramHeight;
                    contentView9.setLayoutParams(par0);
                } else {
                    LinearLayout.LayoutParams par0;
                    par0 = (LinearLayout.LayoutParams) contentView9.getLayoutParams();
                    par0.height = resultCode;
                    contentView9.setLayoutParams(par0);
                }
            }
        } else if (msgID == 1002) {
            getParentFragment().onActivityResult(102, 0, null);
            AppConfig.AppPreferences.putInt(BundleKeys.SCROLL_VALUE, scrollView.scrollY);
            getParentFragment().onActivityResult(103, 0, null);
        } else if (msgID == 1003) {
            // The container id comes from the intent, which must not be null. Each section flag
            // that is both open and dirty is cleared, and the same child f receives the stock. The
            // flags are not matched to the function in that container, so one call can clear
            // several of them. Stock info only sets the stock; the other sections also refresh.
            int frame = intent.getIntExtra("container_id", 0);
            BaseFragment2 f = (BaseFragment2) getChildFragmentManager().findFragmentById(frame);

            if (stockInfoOpen && f != null && stockInfoDirty) {
                stockInfoDirty = false;
                f.setSTKItem(stkItem);
            }

            if (newsOpen && f != null && newsDirty) {
                newsDirty = false;
                f.setSTKItem(stkItem);
                f.refreshData();
            }

            if (trendOpen && f != null && trendDirty) {
                trendDirty = false;
                f.setSTKItem(stkItem);
                f.refreshData();
            }

            if (dealVolumeOpen && f != null && volumeDirty) {
                volumeDirty = false;
                f.setSTKItem(stkItem);
                f.refreshData();
            }

            if (largeTraderOpen && f != null && largeTraderDirty) {
                largeTraderDirty = false;
                f.setSTKItem(stkItem);
                f.refreshData();
            }

        } else if (msgID == 1004) {

        } else if (msgID == 1005) {
            // The stock info child is found by the class-name tag it was added with.
            Fragment fragment = (BaseFragment2) getChildFragmentManager().findFragmentByTag(NewStockInfoFragment.class.getName());
            if (fragment != null) {
                fragment.onActivityResult(1005, 0, null);
            }
        } else if (msgID == 1006) {
            getParentFragment().onActivityResult(1006, 0, null);
        } else if (msgID == 1010) {
            // Shortcut target taken from the intent; the next refreshData acts on it.
            this.currentFunction = intent.getStringExtra(BundleKeys.COMPOSITE_SHORTCUT_FUNCTION);
        } else if (msgID == 1011) {
            // Forwards resultCode to whichever child sits in the minute price container.
            Fragment tab = getChildFragmentManager().findFragmentById(minutePriceContainerId);
            if (tab != null) {
                tab.onActivityResult(1011, resultCode, null);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the stock list and the current stock from the last function bundle and loads the slot
     * order and section flags from preferences. It then registers for registry events, inflates
     * the page and derives the pixel sizes from the screen. A failure while reading the stock list
     * is printed and leaves itemSet and stkItem as they were.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);

        float fontSize = DisplayUtil.dpToPx(activity, labelTextSize);
        labelTextPx = (int)fontSize;

        Bundle lastArgs = StockDetailHelper.getLastFunctionBundle();
        try {
            itemSet = lastArgs.getParcelableArrayList(BundleKeys.COMPOSITE_ITEM_LIST);
            // With an itemsIndex argument, the stock is picked from the list by that index;
            // otherwise it comes from the bundle's item data. In both cases itemsIndex ends up as
            // the bundle's stored position.
            if (args.containsKey("itemsIndex")) {
                itemsIndex = args.getInt("itemsIndex");
                stkItem = itemSet.get(itemsIndex);
                itemsIndex = lastArgs.getInt(BundleKeys.COMPOSITE_ITEM_POSITION);
            } else {
                stkItem = (STKItem) lastArgs.getParcelable(BundleKeys.COMPOSITE_ITEM_DATA);
                itemsIndex = lastArgs.getInt(BundleKeys.COMPOSITE_ITEM_POSITION);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // These registrations are undone in onDestroyView; the window status registration follows
        // later in this method.
        AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE);
        AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);
        AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.NEWSTOCKDETAIL_SCROLLY_NOTIFY);

        functionOrder = new ArrayList<>();
        PreferenceStore ps = new PreferenceStore(activity);
        ps.open();
        functionOrderSetting = ps.getString(SharePreferenceKey.NEW_STOCK_DETAIL_ORDER, "");
        stockInfoOpen = ps.getBoolean("Stockinfo_open", false);
        newsOpen = ps.getBoolean("News_open", false);
        trendOpen = ps.getBoolean("Trend_open", false);
        dealVolumeOpen = ps.getBoolean("Volume_open", true);
        largeTraderOpen = ps.getBoolean("largeTrader_open", true);

        AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS);

        // The config entry is split without a null check, so it must be present.
        String confDef = CommonUtility.getConfigProperties(activity).getProperty("NEW_STOCK_DETAIL_FUN_DEF");
        functionDefaults = confDef.split(",");

        // With no saved order, a ClassicalFunction config key or product type 100001 selects the
        // classical list, using the fixed default here when the key is absent. Otherwise the
        // configured defaults are used. DealVolume appears only if that list names it.
        if (functionOrderSetting.equals("")) {
            if (CommonUtility.getConfigProperties(activity).containsKey("ClassicalFunction") || CommonInfo.productType == 100001) {
                String fs = CommonUtility.getConfigProperties(activity).getProperty("ClassicalFunction", "RTDiagram,DetailQuote,TransactionDetail,BestFive,StockInfoMenu,DealVolume");
                String[] funcs = fs.split(",");
                Collections.addAll(functionOrder, funcs);
            } else {
                Collections.addAll(functionOrder, functionDefaults);
            }
        } else {
            // A saved order is completed. Without StockInfoMenu, TrendAnalysis, StockInfoMenu and
            // NewsList are appended. With it, and for product types other than 100001, a missing
            // TrendAnalysis goes right after BestFive and a missing NewsList right after
            // StockInfoMenu. DealVolume is then appended last. Example:
            // RTDiagram,BestFive,StockInfoMenu becomes RTDiagram, BestFive, TrendAnalysis,
            // StockInfoMenu, NewsList, DealVolume.
            String[] orders = functionOrderSetting.split(",");
            Collections.addAll(functionOrder, orders);
            if (!functionOrder.contains("StockInfoMenu")) {
                functionOrder.add("TrendAnalysis");
                functionOrder.add("StockInfoMenu");
                functionOrder.add("NewsList");
            } else {
                if (CommonInfo.productType != 100001 && !functionOrder.contains("TrendAnalysis")) {
                    // If BestFive is absent, indexOf returns -1 and TrendAnalysis lands at the
                    // front of the list.
                    int stockInfoPos = functionOrder.indexOf("BestFive");
                    functionOrder.add(stockInfoPos+1, "TrendAnalysis");
                }
                if (CommonInfo.productType != 100001 && !functionOrder.contains("NewsList")) {
                    int stockInfoPos = functionOrder.indexOf("StockInfoMenu");
                    functionOrder.add(stockInfoPos+1, "NewsList");
                }
            }
            functionOrder.add("DealVolume");
        }

        rootView = inflater.inflate(LayoutRes.fragment_new_stock_detail, container, false);
        rootView.setBackgroundColor(0xFF000000);

        contentLayout = rootView.findViewById(ViewIds.StockDetailContent);
        scrollView = rootView.findViewById(ViewIds.StockDetailScrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        scrollView.setScrollViewListener(new StockDetailScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(StockDetailScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Only real changes are recorded: the offset is kept in scrollY and in
                // AppPreferences, and the parent receives it as request 100.
                if (y != scrollView.scrollY) {
                    scrollView.scrollY = y;
                    AppConfig.AppPreferences.putInt(BundleKeys.SCROLL_VALUE, y);

                    Fragment f = (BaseFragment2) getParentFragment();
                    if (f != null) {
                        f.onActivityResult(100, scrollView.scrollY, null);
                    }
                }
            }
        });
        // scrollY starts at the saved offset, so the listener ignores the restoring scroll from
        // case 3.
        scrollView.scrollY = AppConfig.AppPreferences.getInt(BundleKeys.SCROLL_VALUE, 0);

        screenWidth = DisplayUtil.getScreenWidth(activity);
        screenHeight = DisplayUtil.getScreenHeight(activity);

        // The swap makes the fraction-based heights use the long side in either orientation. A
        // 2000 by 1080 landscape screen gives screenWidth 1080 and screenHeight 2000.
        if(screenWidth > screenHeight) {
           int tmp = screenHeight;
           screenHeight = screenWidth;
           screenWidth = tmp;
        }


        rowHeight = (int) (screenHeight * 0.042f);
        rtSpacing = (int) (screenHeight * 0.05F);
        rtDiagramHeight = (int) (screenHeight * 0.34F) + (int) (screenHeight * 0.34F / 2.0F + rtSpacing);

        DisplayUtil.dpToPx(activity, 15);
        return rootView;
    }

    /**
     * Unregisters the four event types that onCreateView registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE);
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS);
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.NEWSTOCKDETAIL_SCROLLY_NOTIFY);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Sends the same quote pair to each of the nine slots through dispatchMessage case 10,
     * synchronously; empty slots are skipped.
     */
    @Override
    public void pushStock(STKItem gen, STKItem update) {
        Bundle b;

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 1);
        dispatchMessage(10, b);

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 2);
        dispatchMessage(10, b);

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 3);
        dispatchMessage(10, b);

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 4);
        dispatchMessage(10, b);

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 5);
        dispatchMessage(10, b);

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 6);
        dispatchMessage(10, b);

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 7);
        dispatchMessage(10, b);

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 8);
        dispatchMessage(10, b);

        b = new Bundle();
        b.putParcelable("stk", gen);
        b.putParcelable("update", update);
        b.putInt("Func", 9);
        dispatchMessage(10, b);
    }

    /**
     * Forwards raw quote content to the child in each of the nine containers, skipping empty ones.
     */
    @Override
    public void pushStockContent(String content) {
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_1) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_1)).pushStockContent(content);
        }
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_2) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_2)).pushStockContent(content);
        }
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_3) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_3)).pushStockContent(content);
        }
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_4) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_4)).pushStockContent(content);
        }
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_5) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_5)).pushStockContent(content);
        }
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_6) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_6)).pushStockContent(content);
        }
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_7) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_7)).pushStockContent(content);
        }
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_8) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_8)).pushStockContent(content);
        }
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_9) != null) {
            ((BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_9)).pushStockContent(content);
        }
    }

    /**
     * Posts a refresh of every slot as case 9, plus case 12 when a section is waiting to be
     * revealed.
     */
    @Override
    public void refreshData() {
        messageHandler.sendEmptyMessage(9);
        if (currentFunction != null && currentFunction.length() > 0) {
            messageHandler.sendEmptyMessage(12);
        }
    }

    /**
     * Switches the page to item. It replaces the itemSet entry with the same code, ignoring any
     * exception such as a missing list, and rebuilds the titles for the new stock. Then, for each
     * slot, it either swaps the stock info variant or hands the item to the existing child.
     */
    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);
        stkItem = item;
        try {
            for (int i = 0; i < itemSet.size(); i++) {
                if (item.code.equals(itemSet.get(i).code)) {
                    itemSet.set(i, item);
                    break;
                }
            }
        } catch (Exception e) {

        }

        rebuildTitleRows();
        BaseFragment2 f;
        if (getChildFragmentManager().findFragmentById(ViewIds.Func_1) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_1);
            if (!swapPriceFragment(f, ViewIds.Func_1)) {
                f.setSTKItem(item);
            }
        }

        if (getChildFragmentManager().findFragmentById(ViewIds.Func_2) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_2);
            if (!swapPriceFragment(f, ViewIds.Func_2)) {
                f.setSTKItem(item);
            }
        }

        if (getChildFragmentManager().findFragmentById(ViewIds.Func_3) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_3);
            if (!swapPriceFragment(f, ViewIds.Func_3)) {
                f.setSTKItem(item);
            }
        }

        if (getChildFragmentManager().findFragmentById(ViewIds.Func_4) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_4);
            if (!swapPriceFragment(f, ViewIds.Func_4)) {
                f.setSTKItem(item);
            }
        }

        if (getChildFragmentManager().findFragmentById(ViewIds.Func_5) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_5);
            if (!swapPriceFragment(f, ViewIds.Func_5)) {
                f.setSTKItem(item);
            }
        }

        if (getChildFragmentManager().findFragmentById(ViewIds.Func_6) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_6);
            if (!swapPriceFragment(f, ViewIds.Func_6)) {
                f.setSTKItem(item);
            }
        }

        if (getChildFragmentManager().findFragmentById(ViewIds.Func_7) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_7);
            if (!swapPriceFragment(f, ViewIds.Func_7)) {
                f.setSTKItem(item);
            }
        }

        if (getChildFragmentManager().findFragmentById(ViewIds.Func_8) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_8);
            if (!swapPriceFragment(f, ViewIds.Func_8)) {
                f.setSTKItem(item);
            }
        }

        if (getChildFragmentManager().findFragmentById(ViewIds.Func_9) != null ) {
            f = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.Func_9);
            if (!swapPriceFragment(f, ViewIds.Func_9)) {
                f.setSTKItem(item);
            }
        }
    }

    /**
     * Visibility is passed to the children only when the page becomes visible; hiding the page
     * leaves their hints unchanged. Errors while walking the children are printed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            try {
                int size = getChildFragmentManager().getFragments().size();
                for (int i = 0; i < size; i++) {
                    Fragment fragment = getChildFragmentManager().getFragments().get(i);
                    if (fragment != null) {
                        fragment.setUserVisibleHint(isVisibleToUser);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
