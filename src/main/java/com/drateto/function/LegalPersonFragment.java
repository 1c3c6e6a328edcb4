/*
 * Shows the foreign, trust, dealer and total figures for one stock, as a table (RecyclerView) and
 * as a LegalPersonDiagram chart. It supports portrait and landscape, and full or embedded
 * (isComposite) forms chosen by CommonInfo.showMode. onCreateView reads the stored settings and
 * wires the widgets; onActivityCreated or setSTKItem resolves stockItem and its market codes, then
 * calls requestLegalData. Its network callback fills legalPersonData and the diagram, and posts to
 * messageHandler2, which runs refreshViews to push the data into the adapter for the current
 * orientation. The adapters, the diagram and the gesture listener all read functionType,
 * totalSelection, chartMode and dateIndex, and they pass the selected row between them.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.aftermarket.InstitutionalPagerFragment;
import com.drateto.function.aftermarket.SpNewCorpFragment;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.legal.LegalPersonItem;
import com.drateto.variable.object.legal.LegalPersonObject;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.legalperson.LegalPersonDiagram;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.text.DecimalFormat;

/**
 * Relies on the inherited fields activity, args, isComposite, isMultiWindow, progressHelper and
 * languageProperties. isComposite marks the embedded card form, and most branches below switch on
 * it together with CommonInfo.showMode (0, 1 or 2) and the requested orientation.
 */
public class LegalPersonFragment extends BaseStockDetailFragment
{
  /**
   * Header cells of the portrait table. Their texts are fixed in onCreateView, except
   * titleDateView, whose text refreshViews rebuilds from showMode, windowState and functionType.
   */
  private DratetoTextView titleDateView;
  private DratetoTextView titleForeignView;
  private DratetoTextView titleTrustView;
  private DratetoTextView titleDealerView;
  private DratetoTextView dateView;
  private ImageView dateImage;
  private DratetoTextView volumeTypeView;
  private DratetoTextView openInterestTypeView;
  private View chartToggleView;
  private View fullScreenView;
  private View rotationView;
  private ImageView typeImage;
  private ImageView fullScreenImage;
  private ImageView rotationImage;
  private LegalPersonDiagram legalPersonDiagram;
  /**
   * One PopupAdapter and one ListPopupWindow serve both the date-range menu and the total-column
   * menu. dateMenuOpen and totalMenuOpen say which menu is showing, and the item click listener
   * checks them in that order.
   */
  private PopupAdapter dropdownAdapter;
  private View includeView;
  private DratetoTextView stockNameView;
  private DratetoTextView clickMoreView;

  private androidx.appcompat.widget.ListPopupWindow dropdownPopup;
  private ImageView foreignCheckImage;
  private ImageView trustCheckImage;
  private ImageView dealerCheckImage;
  private ImageView totalCheckImage;
  private ImageView closeCheckImage;
  private DratetoTextView functionTypeView;
  private DratetoTextView totalHeaderView;
  private ImageView totalHeaderImage;
  private STKItem stockItem;
  private LegalPersonObject legalPersonData;
  private View rootView;
  private View titleBar;
  /**
   * 0 shows the list only; a nonzero value shows the LegalPersonDiagram with its series check
   * images. onCreateView, the chart toggle and onActivityResult derive it from the isShowChart
   * flag stored under SpNewCorpFragment's simple name, so other readers of that key share the
   * choice.
   */
  private int      chartMode;
  private boolean totalMenuOpen;
  private boolean dateMenuOpen;
  /**
   * Market letter and class prefix sent with each request. updateMarketCodes rewrites both
   * whenever the stock changes, and marketClassCode stays empty when no configured prefix matches
   * the stock code.
   */
  private String marketCode = "F";
  private String marketClassCode = "";
  /**
   * Comma-split lists of code prefixes read from the config properties in onCreateView.
   * updateMarketCodes walks the list for the stock's market type in order and keeps the first
   * prefix that matches.
   */
  private String optionsClassIndex[], futuresClassIndex[];
  private PortraitAdapter portraitAdapter;
  private LandscapeAdapter landscapeAdapter;
  private RecyclerView recyclerView;
  private RecyclerView.LayoutManager listLayoutManager;
  /**
   * Parallel lists from config: dateIndex selects both the code sent to the server and the name
   * shown in the date field and menu. onCreateView checks dateIndex only against the codes list,
   * so the names list needs at least as many entries for refreshViews and the adapters to index
   * it.
   */
  private String dateRangeCodes[];
  private String dateRangeNames[];
  /**
   * Persisted under LEGAL_PERSON_DATE; a stored index past the end of dateRangeCodes is reset to 0
   * in onCreateView. The code "1" at this index gives a tick size of 20 and hides the diagram's
   * circles.
   */
  private int dateIndex;
  /**
   * 0 for traded volume and 1 for open interest, persisted under LEGAL_PERSON_FUNCTION_TYPE. With
   * 1 and more than one item, both adapters show one row fewer and skip item 0, which shifts every
   * row-to-item mapping by one.
   */
  private int functionType;
  /**
   * Which diagram series are drawn. Each flag is persisted under its own SharePreferenceKey,
   * defaults to true and is mirrored by a round check image.
   */
  private boolean foreignEnabled, trustEnabled, dealerEnabled, totalEnabled,
                  closeEnabled;
  /**
   * Menu entries for the last table column; totalSelection indexes this array. updateTotalHeader
   * and LandscapeAdapter repeat the same three texts, so all of them must change together.
   */
  private String totalOptions[] = { "合計", "股價", "股價幅度" };
  private int totalSelection;
  /**
   * Compared with 0, 1 and 2 in the showMode 2 branches of applyGuidelines and refreshViews. It is
   * seeded from the app preferences for an embedded view and updated by windowObserver.
   */
  private int windowState;
  /**
   * Flipped by a portrait row click when showMode is 2 and windowState is 2. applyGuidelines reads
   * it only for the list layout in that state: true moves the first guideline to 0.20 and shows
   * the function root.
   */
  private boolean priceExpanded;

  /**
   * windowState is written before the message is sent, so the refreshViews run by messageHandler2
   * sees the new state. The observer is also registered for WINDOW_TOUCH but acts only on
   * WINDOW_CHANGE, taking the new state from AFTER_STATUS in info.
   */
  private ObserverCallback windowObserver = new ObserverCallback()
  {
    @Override
    public void onObserverNotify(EnumSet.ObserverType observerType, Bundle info, Bundle windowData)
    {
      if (observerType == EnumSet.ObserverType.WINDOW_CHANGE)
      {
        Message message = new Message();
        message.what = 1;
        message.arg1 = info.getInt("BEFORE_STATUS");
        message.arg2 = info.getInt("AFTER_STATUS");
        windowState  = message.arg2;
        messageHandler2.sendMessage(message);
      }
    }
  };

  /**
   * Toggles the foreign series, but only while chartMode is 1 or 2 or the screen is landscape; in
   * portrait list mode the click is ignored. Order: flip the flag, persist it, swap the check
   * image, re-send the open-interest flag, redraw, and finally tell the parent fragment with
   * onActivityResult(0, 102, null).
   */
  private View.OnClickListener foreignClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      // A fresh store is made per click. Every setting in this class lives in the "NativeAfterSP"
      // preference set, so this name must match the one used in onCreateView and loadToggleStates.
      PreferenceStore preferenceStore = new PreferenceStore(activity);
      preferenceStore.setPreferenceName("NativeAfterSP");
      if (chartMode == 1 || chartMode == 2 ||
          activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        foreignEnabled = !foreignEnabled;
        legalPersonDiagram.setIsDrawForeignInvestors(foreignEnabled);
        preferenceStore.putBoolean(
            SharePreferenceKey.LEGAL_PERSON_FOREIGN_INVESTORS_ENABLE, foreignEnabled
        );
        if (foreignEnabled)
        {
          foreignCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_chk_small_n);
        }
        else
        {
          foreignCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_empty_small_n);
        }
        // The open-interest flag is re-sent with each toggle, so the redraw reflects the current
        // functionType as well as the new series flag.
        legalPersonDiagram.setIsOpenInterest(functionType == 1);
        legalPersonDiagram.setIsDrawForeignInvestors(foreignEnabled);
        legalPersonDiagram.invalidate();
        // The parent is notified only when this fragment is nested inside another fragment; a
        // top-level fragment skips the call.
        if (getParentFragment() != null)
        {
          getParentFragment().onActivityResult(0, 102, null);
        }
      }
    }
  };

  /**
   * Same flow as the foreign toggle, for the trust series and its
   * LEGAL_PERSON_INVESTMENT_TRUST_ENABLE key.
   */
  private View.OnClickListener trustClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      PreferenceStore preferenceStore = new PreferenceStore(activity);
      preferenceStore.setPreferenceName("NativeAfterSP");
      if (chartMode == 1 || chartMode == 2 ||
          activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        trustEnabled = !trustEnabled;
        legalPersonDiagram.setIsDrawInvestmentTrust(trustEnabled);
        preferenceStore.putBoolean(
            SharePreferenceKey.LEGAL_PERSON_INVESTMENT_TRUST_ENABLE, trustEnabled
        );
        if (trustEnabled)
        {
          trustCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_chk_small_n);
        }
        else
        {
          trustCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_empty_small_n);
        }
        legalPersonDiagram.setIsOpenInterest(functionType == 1);
        legalPersonDiagram.setIsDrawInvestmentTrust(trustEnabled);
        legalPersonDiagram.invalidate();
        if (getParentFragment() != null)
        {
          getParentFragment().onActivityResult(0, 102, null);
        }
      }
    }
  };

  /**
   * Same flow as the foreign toggle, for the dealer series and LEGAL_PERSON_DEALER_ENABLE.
   */
  private View.OnClickListener dealerClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      PreferenceStore preferenceStore = new PreferenceStore(activity);
      preferenceStore.setPreferenceName("NativeAfterSP");
      if (chartMode == 1 || chartMode == 2 ||
          activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        dealerEnabled = !dealerEnabled;
        legalPersonDiagram.setIsDrawDealer(dealerEnabled);
        preferenceStore.putBoolean(
            SharePreferenceKey.LEGAL_PERSON_DEALER_ENABLE, dealerEnabled
        );
        if (dealerEnabled)
        {
          dealerCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_chk_small_n);
        }
        else
        {
          dealerCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_empty_small_n);
        }
        legalPersonDiagram.setIsOpenInterest(functionType == 1);
        legalPersonDiagram.setIsDrawDealer(dealerEnabled);
        legalPersonDiagram.invalidate();
        if (getParentFragment() != null)
        {
          getParentFragment().onActivityResult(0, 102, null);
        }
      }
    }
  };

  /**
   * Same flow as the foreign toggle, for the total series and LEGAL_PERSON_TOTAL_ENABLE.
   */
  private View.OnClickListener totalClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      PreferenceStore preferenceStore = new PreferenceStore(activity);
      preferenceStore.setPreferenceName("NativeAfterSP");
      if (chartMode == 1 || chartMode == 2 ||
          activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        totalEnabled = !totalEnabled;
        legalPersonDiagram.setIsDrawTotal(totalEnabled);
        preferenceStore.putBoolean(
            SharePreferenceKey.LEGAL_PERSON_TOTAL_ENABLE, totalEnabled
        );
        if (totalEnabled)
        {
          totalCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_chk_small_n);
        }
        else
        {
          totalCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_empty_small_n);
        }
        legalPersonDiagram.setIsOpenInterest(functionType == 1);
        legalPersonDiagram.setIsDrawTotal(totalEnabled);
        legalPersonDiagram.invalidate();
        if (getParentFragment() != null)
        {
          getParentFragment().onActivityResult(0, 102, null);
        }
      }
    }
  };

  /**
   * Same flow for the close series, except that it sets the diagram flag once, after the image
   * swap. The functionTypeView label shares this listener with the close check image.
   */
  private View.OnClickListener closeClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      PreferenceStore preferenceStore = new PreferenceStore(activity);
      preferenceStore.setPreferenceName("NativeAfterSP");
      if (chartMode == 1 || chartMode == 2 ||
          activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        closeEnabled = !closeEnabled;
        preferenceStore.putBoolean(
            SharePreferenceKey.LEGAL_PERSON_CLOSE_ENABLE, closeEnabled
        );
        if (closeEnabled)
        {
          closeCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_chk_small_n);
        }
        else
        {
          closeCheckImage.setBackgroundResource(DrawableIds.b_btn_chk_round_empty_small_n);
        }
        legalPersonDiagram.setIsOpenInterest(functionType == 1);
        legalPersonDiagram.setIsDrawClose(closeEnabled);
        legalPersonDiagram.invalidate();
        if (getParentFragment() != null)
        {
          getParentFragment().onActivityResult(0, 102, null);
        }
      }
    }
  };

  /**
   * Opens the date-range menu under the date image root. The adapter gets the range names with
   * dateIndex highlighted. dateMenuOpen is raised so the shared item listener treats the pick as a
   * date. The date text and arrow take their open look until onDismiss restores them.
   */
  private View.OnClickListener dateClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      dropdownPopup.setAnchorView(rootView.findViewById(ViewIds.legal_person_function_date_image_root));
      dropdownAdapter.setItems(dateRangeNames);
      dropdownAdapter.setSelectedPosition(dateIndex);
      if (legalPersonData == null)
      {
        dropdownAdapter.setTitle(null);
      }
      else
      {
        dropdownAdapter.setTitle(legalPersonData.getStkName());
      }
      dropdownAdapter.notifyDataSetChanged();
      dateMenuOpen = true;
      dateView.setTextColor(0xFF0C8BCF);
      dateView.invalidate();
      dateImage.setImageResource(DrawableIds.btn_more_up_pressed);
      // In portrait the portrait selection index is set to 0. The scroll below runs in either
      // orientation whenever the list exists, and brings the first row to the top.
      if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
          portraitAdapter != null)
      {
        portraitAdapter.setSelectedIndex(0);
      }
      if (recyclerView != null)
      {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
      }
      if (dropdownPopup != null)
      {
        // -2 is the WRAP_CONTENT height, so the list is as tall as its rows. The divider and cache
        // hint are set after show because ListPopupWindow builds its list view in show, and
        // getListView returns null before that.
        dropdownPopup.setHeight(-2);
        dropdownPopup.show();
        dropdownPopup.getListView().setDivider(null);
        dropdownPopup.getListView().setCacheColorHint(Color.TRANSPARENT);
      }
    }
  };

  /**
   * Opens the shared popup as the total-column menu, anchored to the total header, with
   * totalSelection highlighted. totalMenuOpen is set before updateTotalHeader so the header arrow
   * turns up.
   */
  private View.OnClickListener totalHeaderClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      totalMenuOpen = true;
      dropdownAdapter.setItems(totalOptions);
      dropdownAdapter.setSelectedPosition(totalSelection);
      dropdownAdapter.setTitle(null);
      dropdownAdapter.notifyDataSetChanged();
      updateTotalHeader();
      if (dropdownPopup != null)
      {
        dropdownPopup.setHeight(-2);
        dropdownPopup.setAnchorView(totalHeaderView);
        // In chart mode the list is moved up by one header height per entry: a 40 px header with 3
        // entries gives an offset of -120 px. onDismiss resets the offset to 0 so that a later
        // date menu opens in place.
        if (chartMode == 1)
        {
          // Open the list above the header
          dropdownPopup.setVerticalOffset(-totalHeaderView.getHeight() * dropdownAdapter.getCount());
        }
        dropdownPopup.show();
        dropdownPopup.getListView().setDivider(null);
        dropdownPopup.getListView().setCacheColorHint(Color.TRANSPARENT);
      }
    }
  };

  /**
   * Both message kinds run refreshViews: 1 comes from windowObserver after a window change, and 2
   * from requestLegalData after data arrives. Any other what value returns false, so the handler
   * falls back to its own handleMessage.
   */
  private Handler messageHandler2 = new Handler(
      new Handler.Callback()
      {
        @Override
        public boolean handleMessage(Message msg)
        {
          if (msg.what == 1)
          {
            refreshViews();
            return true;
          }
          else if (msg.what == 2)
          {
            refreshViews();
            return true;
          }

          return false;
        }
      }
  );

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  /**
   * Builds the whole view. It reads config and preferences first, inflates one of two layouts,
   * wires every widget, the shared popup and the list, and ends with updateTypeTabs and
   * refreshViews, so the first frame shows the stored settings with an empty table. The
   * RestrictedApi suppression covers setForceIgnoreOutsideTouch.
   */
  @Override
  @SuppressLint("RestrictedApi")
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState)
  {
    // A full view in showMode 1 or 2 calls the base onCreateView, drops the view it returns, and
    // then turns off sliding, the bottom button, both arrows and the title click on the inherited
    // title widgets. viewCreated is set before that call.
    if ((CommonInfo.showMode == 1 || CommonInfo.showMode == 2) && !isComposite)
    {
      viewCreated = true;
      super.onCreateView(inflater, container, savedInstanceState);
      titleSlidingView.setEnableSliding(false);
      titleBottomButton.setVisibility(View.GONE);
      titleLeftArrow.setVisibility(View.GONE);
      titleRightArrow.setVisibility(View.GONE);
      titleTextView.setOnClickListener(null);
    }

    // An embedded view in showMode 2 starts from the stored window status and listens for window
    // changes. WINDOW_TOUCH is added only outside multi-window. onDestroyView unregisters both
    // types whatever was registered.
    if (isComposite && CommonInfo.showMode == 2)
    {
      windowState = AppConfig.AppPreferences.getInt(
          BundleKeys.PreferenceKeys.WINDOWS_STATUS
      );
      AppConfig.ObserverRegistry.register(
          windowObserver, EnumSet.ObserverType.WINDOW_CHANGE
      );
      if (!isMultiWindow)
      {
        AppConfig.ObserverRegistry.register(
            windowObserver, EnumSet.ObserverType.WINDOW_TOUCH
        );
      }
    }

    // The bottom menu is turned off in showMode 0 or landscape, except for an embedded view, which
    // leaves it as it is. In every other case it is turned on. onDestroyView turns it back on for
    // a full showMode 0 view outside see-more.
    if ((CommonInfo.showMode == 0) ||
        (activity.getRequestedOrientation() == ActivityInfo
            .SCREEN_ORIENTATION_LANDSCAPE))
    {
      if (!isComposite)
      {
        progressHelper.setBottomMenuEnable(false);
      }
    }
    else
    {
      progressHelper.setBottomMenuEnable(true);
    }

    // Each property is split on commas with no trimming, so any spaces in the config become part
    // of the codes and names.
    this.dateRangeCodes = CommonUtility
        .getConfigProperties(activity)
        .getProperty("LEGAL_PERSON_DATE_RANGE_CODE").split(",");

    this.dateRangeNames = CommonUtility
        .getConfigProperties(activity)
        .getProperty("LEGAL_PERSON_DATE_RANGE_NAME").split(",");

    this.futuresClassIndex = CommonUtility
        .getConfigProperties(activity)
        .getProperty("FUTURES_CLASS_INDEX").split(",");

    this.optionsClassIndex = CommonUtility
        .getConfigProperties(activity)
        .getProperty("OPTIONS_CLASS_INDEX").split(",");

    final PreferenceStore preferenceStore = new PreferenceStore(activity);
    preferenceStore.setPreferenceName("NativeAfterSP");
    this.dateIndex = preferenceStore.getInt(
        SharePreferenceKey.LEGAL_PERSON_DATE, 0
    );
    // A stored index that no longer fits, for example 5 after the list shrank to 3 codes, is reset
    // to 0 and written back.
    if (this.dateIndex >= this.dateRangeCodes.length)
    {
      this.dateIndex = 0;
      preferenceStore.putInt(
          SharePreferenceKey.LEGAL_PERSON_DATE, 0
      );
    }

    this.totalSelection = preferenceStore.getInt(
        SharePreferenceKey.LEGAL_PERSON_TOTAL_SELECTION, 0
    );
    // A stored selection larger than the option count is reset to 0 and written back to the store.
    if (this.totalSelection > this.totalOptions.length)
    {
      this.totalSelection = 0;
      preferenceStore.putInt(
          SharePreferenceKey.LEGAL_PERSON_TOTAL_SELECTION, 0
      );
    }

    // For showModes 0, 1 and 2 this reduces to one rule. Embedded views start in list mode (0).
    // Other views take 1 when the stored isShowChart flag is true or missing, and 0 when it is
    // false. Any other showMode leaves chartMode at its field default of 0.
    if (CommonInfo.showMode == 2)
    {
      if (this.isComposite)
      {
        this.chartMode = 0;
      }
      else
      {
        this.chartMode = preferenceStore
            .getBoolean(
                SpNewCorpFragment.class.getSimpleName() + "isShowChart", true
            )
             ? 1 : 0;
      }
    }
    else if (CommonInfo.showMode == 1)
    {
      if (this.isComposite)
      {
        this.chartMode = 0;
      }
      else
      {
        this.chartMode = preferenceStore
            .getBoolean(
                SpNewCorpFragment.class.getSimpleName() + "isShowChart", true
            )
             ? 1 : 0;
      }
    }
    else if (CommonInfo.showMode == 0)
    {
      this.chartMode = (preferenceStore
          .getBoolean(
              SpNewCorpFragment.class.getSimpleName() + "isShowChart", true
          ))
          ? (isComposite ? 0 : 1) : 0;
    }

    // The function type and the five series flags come from the same store. Every series flag
    // defaults to true, so with nothing stored all series are drawn.
    this.functionType = preferenceStore
        .getInt(
            SharePreferenceKey.LEGAL_PERSON_FUNCTION_TYPE, 0
        );

    this.foreignEnabled = preferenceStore
        .getBoolean(
            SharePreferenceKey.LEGAL_PERSON_FOREIGN_INVESTORS_ENABLE, true
        );
    this.trustEnabled = preferenceStore
        .getBoolean(
            SharePreferenceKey.LEGAL_PERSON_INVESTMENT_TRUST_ENABLE,
            true
        );
    this.dealerEnabled = preferenceStore
        .getBoolean(
            SharePreferenceKey.LEGAL_PERSON_DEALER_ENABLE, true
        );
    this.totalEnabled = preferenceStore
        .getBoolean(
            SharePreferenceKey.LEGAL_PERSON_TOTAL_ENABLE, true
        );
    this.closeEnabled = preferenceStore
        .getBoolean(
            SharePreferenceKey.LEGAL_PERSON_CLOSE_ENABLE, true
        );
    // The compact layout is used only for an embedded view in showMode 0. Lookups below that are
    // null-checked cope with views a layout may lack. Lookups used without a check need that view
    // in whichever layout reaches them.
    if ((CommonInfo.showMode == 0) && isComposite)
    {
      this.rootView = inflater.inflate(
          LayoutRes.fragment_legal_person_simple,
          container,
          false
      );
    }
    else
    {
      this.rootView = inflater.inflate(LayoutRes.fragment_legal_person_v3, container, false);
    }

    // includeView holds the not-supported message built from the FUNCTION_NOT_SUPPORT_1 pattern.
    // requestLegalData hides it before sending a request, and shows it when the stock's menu codes
    // lack this function.
    this.includeView = rootView.findViewById(ViewIds.include);
    ((TextView) this.includeView.findViewById(ViewIds.text))
        .setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DisplayUtil.dpToPx(this.activity, 16)
        );
    ((TextView) this.includeView.findViewById(ViewIds.text)).setText(String.format(
        languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"),
        "三大法人"
    ));
    // In landscape the action-bar colour is applied to the function root here; onActivityCreated
    // then hides the action bar itself.
    if (this.activity.getRequestedOrientation()
        == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    {
      StockDetailHelper.setActionbarColor(
          this.rootView.findViewById(ViewIds.legal_person_function_root)
      );
    }

    // The date field opens the range menu. The colours set here are the closed-menu look that
    // onDismiss restores after either menu closes.
    this.dateView = (DratetoTextView) rootView.findViewById(ViewIds.legal_person_function_date);
    this.dateView.setTextSize(DisplayUtil.dpToPx(this.activity, 14));
    this.dateView.setTextMargin(DisplayUtil.dpToPx(this.activity, 4));
    this.dateView.setTextColor(0xFFE1E1E1);
    this.dateView.setBackgroundColor(0xFF2C3235);
    this.dateView.setGravity(Gravity.CENTER);
    this.dateView.setOnClickListener(dateClickListener);

    this.dateImage = (ImageView) rootView
        .findViewById(ViewIds.legal_person_function_date_image);
    this.dateImage.getLayoutParams().width = DisplayUtil.dpToPx(this.activity, 10);
    this.dateImage.getLayoutParams().height = DisplayUtil.dpToPx(this.activity, 10);
    // dateMenuOpen is false on first creation. A view rebuilt while the field is still set shows
    // the up arrow instead.
    this.dateImage.setImageResource(this.dateMenuOpen ?
        DrawableIds.btn_more_up_pressed :
        DrawableIds.btn_more_down_normal
    );

    // Tapping the image root opens the same menu; the date listener also uses this root as the
    // popup anchor.
    rootView.findViewById(ViewIds.legal_person_function_date_image_root)
        .setOnClickListener(dateClickListener);

    this.volumeTypeView = (DratetoTextView) rootView
        .findViewById(
            ViewIds.legal_person_function_type_volume
        );
    this.volumeTypeView.setTextSize(DisplayUtil.dpToPx(this.activity, 14));
    this.volumeTypeView.setTextMargin(DisplayUtil.dpToPx(this.activity, 4));
    this.volumeTypeView.setGravity(Gravity.CENTER);
    this.volumeTypeView.setText("交易口數");
    // Switches to volume: persists functionType 0, redraws the diagram only when in chart mode,
    // and rebinds the adapter for the current orientation so the rows drop the open-interest
    // shift. Only the adapter attached for this orientation is touched.
    this.volumeTypeView.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            functionType = 0;
            preferenceStore.putInt(
                SharePreferenceKey.LEGAL_PERSON_FUNCTION_TYPE, functionType
            );

            if (chartMode == 1 || chartMode == 2)
            {
              legalPersonDiagram.setIsOpenInterest(false);
              legalPersonDiagram.invalidate();
            }

            if (activity.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            {
              landscapeAdapter.notifyDataSetChanged();
            }
            else
            {
              portraitAdapter.notifyDataSetChanged();
            }

            updateTypeTabs();
          }
        }
    );

    this.openInterestTypeView = (DratetoTextView) rootView
        .findViewById(
            ViewIds.legal_person_function_type_open_interest
        );
    this.openInterestTypeView.setTextSize(DisplayUtil.dpToPx(this.activity, 14));
    this.openInterestTypeView.setTextMargin(DisplayUtil.dpToPx(this.activity, 4));
    this.openInterestTypeView.setGravity(Gravity.CENTER);
    this.openInterestTypeView.setText("未平倉");
    // Switches to open interest the same way with functionType 1. With more than one item, both
    // adapters then show one row fewer and skip item 0.
    this.openInterestTypeView.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            functionType = 1;
            preferenceStore.putInt(
                SharePreferenceKey.LEGAL_PERSON_FUNCTION_TYPE, functionType
            );

            if (chartMode == 1 || chartMode == 2)
            {
              legalPersonDiagram.setIsOpenInterest(true);
              legalPersonDiagram.invalidate();
            }

            if (activity.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            {
              landscapeAdapter.notifyDataSetChanged();
            }
            else
            {
              portraitAdapter.notifyDataSetChanged();
            }

            updateTypeTabs();
          }
        }
    );

    // Flips between list (0) and chart (1) and persists the choice as isShowChart. In showMode 0
    // see-more, an InstitutionalPagerFragment parent is told with request code 101. When chart
    // mode is entered, all diagram settings are pushed again from the fields before refreshViews
    // swaps the visible views.
    this.chartToggleView = rootView.findViewById(ViewIds.legal_person_type);
    if (this.chartToggleView != null)
    {
      this.chartToggleView.setOnClickListener(
          new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              if (chartMode == 0)
              {
                chartMode = 1;
              }
              else
              {
                chartMode = 0;
              }

              if (chartMode == 0)
              {
                preferenceStore.putBoolean(
                      SpNewCorpFragment.class.getSimpleName() + "isShowChart", false
                );
              }
              else if (chartMode == 1)
              {
                preferenceStore.putBoolean(
                    SpNewCorpFragment.class.getSimpleName() + "isShowChart", true
                );
              }

              // Bundle.getBoolean returns false when the key is absent, so a missing isSeeMore
              // counts as not see-more.
              if ((CommonInfo.showMode == 0) && args.getBoolean("isSeeMore"))
              {
                Fragment baseFragment2 = (BaseFragment2) getParentFragment();
                if ((baseFragment2 != null) && (baseFragment2 instanceof InstitutionalPagerFragment))
                {
                  baseFragment2.onActivityResult(101, 0, null);
                }
              }
              if (chartMode != 0)
              {
                legalPersonDiagram.setTextSize(DisplayUtil.dpToPx(activity, 10));
                legalPersonDiagram.setIsShowCircle(
                    !dateRangeCodes[dateIndex].equals("1")
                );
                legalPersonDiagram.setIsOpenInterest(
                    functionType == 1
                );
                legalPersonDiagram.setIsDrawForeignInvestors(foreignEnabled);
                legalPersonDiagram.setIsDrawInvestmentTrust(trustEnabled);
                legalPersonDiagram.setIsDrawDealer(dealerEnabled);
                legalPersonDiagram.setIsDrawTotal(totalEnabled);
                legalPersonDiagram.setIsDrawClose(closeEnabled);
              }

              refreshViews();
            }
          }
      );
    }

    this.fullScreenView = rootView.findViewById(ViewIds.legal_person_full_screen);
    if (this.fullScreenView != null)
    {
      this.fullScreenView.setOnClickListener(
          new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              // An embedded view opens the LegalPersonV2 event for the current stock with request
              // code 1001, the same code onActivityResult reacts to. A full view pops the back
              // stack instead.
              if (isComposite)
              {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "LegalPersonV2");

                Bundle configData = new Bundle();
                STKItem stkItem = new STKItem();
                // The event receives a new STKItem filled by StockItemUtil.copyItem from
                // stockItem, not stockItem itself. stockItem must be set before this click.
                StockItemUtil.copyItem(stkItem, stockItem);
                configData.putParcelable("stkItem", stkItem);
                bundle.putBundle("Config", configData);

                progressHelper.doFunctionEvent(
                    bundle,
                    1001,
                    getParentFragment()
                );
              }
              else
              {
                getFragmentManager().popBackStack();
              }
            }
          }
      );
    }

    this.rotationView = rootView.findViewById(ViewIds.legal_person_rotation);
    if (this.rotationView != null)
    {
      this.rotationView.setOnClickListener(
          new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              // Swaps only between the explicit portrait and landscape requests. Any other
              // requested orientation leaves the click without effect.
              if (activity.getRequestedOrientation()
                  == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
              {
                activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                );
              }
              else if (activity.getRequestedOrientation()
                  == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
              {
                activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                );
              }
            }
          }
      );
    }

    this.typeImage = (ImageView) rootView.findViewById(ViewIds.legal_person_type_image);
    if (this.typeImage != null)
    {
      this.typeImage.getLayoutParams().width = DisplayUtil.dpToPx(this.activity, 16);
      this.typeImage.getLayoutParams().height = DisplayUtil.dpToPx(this.activity, 12);
    }

    this.fullScreenImage = (ImageView) rootView.findViewById(ViewIds.legal_person_fullscreen_image);
    if (this.fullScreenImage != null)
    {
      this.fullScreenImage.getLayoutParams().width = DisplayUtil.dpToPx(this.activity, 16);
      this.fullScreenImage.getLayoutParams().height = DisplayUtil.dpToPx(this.activity, 16);
    }

    this.rotationImage = (ImageView) rootView
        .findViewById(ViewIds.legal_person_rotation_image);
    if (this.rotationImage != null)
    {
      this.rotationImage.getLayoutParams().width = DisplayUtil.dpToPx(this.activity, 18);
      this.rotationImage.getLayoutParams().height = DisplayUtil.dpToPx(this.activity, 14);
    }

    // Initial diagram setup. Landscape with a range code other than "1" gets tick size 40; every
    // other case gets 20. Circles are hidden for code "1". The series flags and the open-interest
    // flag come from the fields just read from preferences.
    this.legalPersonDiagram = (LegalPersonDiagram)
        rootView
            .findViewById(
            ViewIds.legal_person_diagram
        );
    if (this.legalPersonDiagram != null)
    {
      if (activity.getRequestedOrientation()
          == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        if (dateRangeCodes[dateIndex].equals("1"))
        {
          this.legalPersonDiagram.setTickSize(20);
        }
        else
        {
          this.legalPersonDiagram.setTickSize(40);
        }
      }
      else
      {
        this.legalPersonDiagram.setTickSize(20);
      }
      this.legalPersonDiagram.setTextSize(DisplayUtil.dpToPx(activity, 10));
      this.legalPersonDiagram.setIsShowCircle(
          !dateRangeCodes[dateIndex].equals("1")
      );
      this.legalPersonDiagram.setIsOpenInterest(
          functionType == 1
      );
      this.legalPersonDiagram.setIsDrawForeignInvestors(foreignEnabled);
      this.legalPersonDiagram.setIsDrawInvestmentTrust(trustEnabled);
      this.legalPersonDiagram.setIsDrawDealer(dealerEnabled);
      this.legalPersonDiagram.setIsDrawTotal(totalEnabled);
      this.legalPersonDiagram.setIsDrawClose(closeEnabled);
      this.legalPersonDiagram.invalidate();
      // Maps a diagram position to a list row. Landscape rows skip item 0 in open-interest mode,
      // so with more than one row both the selection and the scroll use position - 1: diagram
      // position 3 selects and scrolls to row 2. Otherwise row and position are equal.
      this.legalPersonDiagram.setOnQueryPriceLine(
          new LegalPersonDiagram.OnQueryIndexListener()
          {
            @Override
            public void onQueryIndex(int position)
            {
              if (activity.getRequestedOrientation()
                  == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
              {
                if (landscapeAdapter != null)
                {
                  if ((functionType == 1)
                      && (landscapeAdapter.getItemCount() > 1))
                  {
                    landscapeAdapter.setSelectedIndex(position - 1);
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(position - 1, 0);
                  }
                  else
                  {
                    landscapeAdapter.setSelectedIndex(position);
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(position, 0);
                  }
                  landscapeAdapter.notifyDataSetChanged();
                }
              }
              else if (portraitAdapter != null)
              {
                // Portrait keeps its selection as an item index, which is what PortraitAdapter
                // compares after its own shift, but it scrolls to the row. In open-interest mode,
                // position 3 selects item 3 and scrolls to row 2.
                portraitAdapter.setSelectedIndex(position);
                portraitAdapter.notifyDataSetChanged();

                if ((functionType == 1)
                    && (portraitAdapter.getItemCount() > 1))
                {
                  ((LinearLayoutManager) recyclerView.getLayoutManager())
                      .scrollToPositionWithOffset(position - 1, 0);
                }
                else
                {
                  ((LinearLayoutManager) recyclerView.getLayoutManager())
                      .scrollToPositionWithOffset(position, 0);
                }
              }
            }
          }
      );

      // The condition reduces to "embedded or showMode 0". Drags on the diagram go to
      // notifyScroll, which tells the parent or the pager whether a scroll is in progress.
      if (this.isComposite ||
          ((CommonInfo.showMode == 0) && !this.isComposite))
      {
        this.legalPersonDiagram.setOnSingleClick(
            new LegalPersonDiagram.OnSingleClickListener()
            {
            }
        );
        this.legalPersonDiagram.setOnDoubleClick(
            new LegalPersonDiagram.OnDoubleClickListener()
            {
            }
        );
        this.legalPersonDiagram.setOnViewMove(
            new LegalPersonDiagram.OnViewMoveListener()
            {
              @Override
              public void onViewMove(boolean mScanForLongType)
              {
                notifyScroll(mScanForLongType);
              }
            }
        );
        this.legalPersonDiagram.setOnLongClick(
            new LegalPersonDiagram.OnDiagramLongClickListener()
            {
              @Override
              public void onLongClick(View view)
              {
              }
            }
        );
      }
    }

    // Each series has a coloured label and a check image. Both carry the same click listener, so
    // tapping either one toggles that series.
    DratetoTextView foreignLabelView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_choose_foreign_investors_text);
    if (foreignLabelView != null)
    {
      foreignLabelView.setText("外 資");
      foreignLabelView.setGravity(Gravity.CENTER);
      foreignLabelView.setTextColor(0xFF7A50A4);
      foreignLabelView.setTextSize(DisplayUtil.dpToPx(this.activity, 13));
      foreignLabelView.setOnClickListener(foreignClickListener);
    }

    this.foreignCheckImage =
        (ImageView) rootView.findViewById(ViewIds.legal_person_choose_foreign_investors_image);
    if (this.foreignCheckImage != null)
    {
      // Check images are forced to 15 dp squares, and each starts with the checked or the empty
      // round image that matches its stored flag.
      ViewGroup.LayoutParams layoutParams = this.foreignCheckImage.getLayoutParams();
      layoutParams.height = DisplayUtil.dpToPx(this.activity, 15);
      layoutParams.width = DisplayUtil.dpToPx(this.activity, 15);
      this.foreignCheckImage.setLayoutParams(layoutParams);
      if (this.foreignEnabled)
      {
        this.foreignCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_chk_small_n
        );
      }
      else
      {
        this.foreignCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_empty_small_n
        );
      }
      this.foreignCheckImage.setOnClickListener(foreignClickListener);
    }

    DratetoTextView trustLabelView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_choose_investment_trust_text);
    if (trustLabelView != null)
    {
      trustLabelView.setText("投 信");
      trustLabelView.setGravity(Gravity.CENTER);
      trustLabelView.setTextColor(0xFF953D00);
      trustLabelView.setTextSize(DisplayUtil.dpToPx(this.activity, 13));
      trustLabelView.setOnClickListener(trustClickListener);
    }

    this.trustCheckImage =
        (ImageView) rootView.findViewById(ViewIds.legal_person_choose_investment_trust_image);
    if (this.trustCheckImage != null)
    {
      ViewGroup.LayoutParams layoutParams = this.trustCheckImage.getLayoutParams();
      layoutParams.height = DisplayUtil.dpToPx(this.activity, 15);
      layoutParams.width = DisplayUtil.dpToPx(this.activity, 15);
      this.trustCheckImage.setLayoutParams(layoutParams);
      if (this.trustEnabled)
      {
        this.trustCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_chk_small_n
        );
      }
      else
      {
        this.trustCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_empty_small_n
        );
      }
      this.trustCheckImage.setOnClickListener(trustClickListener);
    }

    DratetoTextView dealerLabelView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_choose_dealer_text);
    if (dealerLabelView != null)
    {
      dealerLabelView.setText("自營商");
      dealerLabelView.setGravity(Gravity.CENTER);
      dealerLabelView.setTextColor(0xFF6B7C0C);
      dealerLabelView.setTextSize(DisplayUtil.dpToPx(this.activity, 13));
      dealerLabelView.setOnClickListener(dealerClickListener);
    }

    this.dealerCheckImage =
        (ImageView) rootView.findViewById(ViewIds.legal_person_choose_dealer_image);
    if (this.dealerCheckImage != null)
    {
      ViewGroup.LayoutParams layoutParams = this.dealerCheckImage.getLayoutParams();
      layoutParams.height = DisplayUtil.dpToPx(this.activity, 15);
      layoutParams.width = DisplayUtil.dpToPx(this.activity, 15);
      this.dealerCheckImage.setLayoutParams(layoutParams);
      if (this.dealerEnabled)
      {
        this.dealerCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_chk_small_n
        );
      }
      else
      {
        this.dealerCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_empty_small_n
        );
      }
      this.dealerCheckImage.setOnClickListener(dealerClickListener);
    }

    DratetoTextView totalLabelView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_choose_total_text);
    if (totalLabelView != null)
    {
      totalLabelView.setText("合 計");
      totalLabelView.setGravity(Gravity.CENTER);
      totalLabelView.setTextColor(0xFF0C8BCF);
      totalLabelView.setTextSize(DisplayUtil.dpToPx(this.activity, 13));
      totalLabelView.setOnClickListener(totalClickListener);
    }

    this.totalCheckImage =
        (ImageView) rootView.findViewById(ViewIds.legal_person_choose_total_image);
    if (this.totalCheckImage != null)
    {
      ViewGroup.LayoutParams layoutParams = this.totalCheckImage.getLayoutParams();
      layoutParams.height = DisplayUtil.dpToPx(this.activity, 15);
      layoutParams.width = DisplayUtil.dpToPx(this.activity, 15);
      this.totalCheckImage.setLayoutParams(layoutParams);
      if (this.totalEnabled)
      {
        this.totalCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_chk_small_n
        );
      }
      else
      {
        this.totalCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_empty_small_n
        );
      }
      this.totalCheckImage.setOnClickListener(totalClickListener);
    }

    // The close-series check image sits beside functionTypeView, whose text refreshViews sets to
    // the stock name once data exists. Tapping either one toggles the close series.
    this.closeCheckImage =
        (ImageView) rootView.findViewById(ViewIds.legal_person_choose_func_type_image);
    if (this.closeCheckImage != null)
    {
      if (this.closeEnabled)
      {
        this.closeCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_chk_small_n
        );
      }
      else
      {
        this.closeCheckImage.setBackgroundResource(
            DrawableIds.b_btn_chk_round_empty_small_n
        );
      }
      ViewGroup.LayoutParams layoutParams = this.closeCheckImage.getLayoutParams();
      layoutParams.height = DisplayUtil.dpToPx(this.activity, 15);
      layoutParams.width = DisplayUtil.dpToPx(this.activity, 15);
      this.closeCheckImage.setLayoutParams(layoutParams);
      this.closeCheckImage.setOnClickListener(closeClickListener);
    }

    this.functionTypeView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_choose_func_type_text);
    if (this.functionTypeView != null)
    {
      this.functionTypeView.setGravity(Gravity.CENTER);
      this.functionTypeView.setTextColor(0xFFFFF700);
      this.functionTypeView.setTextSize(DisplayUtil.dpToPx(this.activity, 13));
      this.functionTypeView.setOnClickListener(closeClickListener);
    }

    // refreshViews sets the title bar background: black in list mode, 0xFF1A2125 in chart mode.
    this.titleBar =
        rootView.findViewById(ViewIds.legal_person_title);

    this.titleDateView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_title_date);
    if (this.titleDateView != null)
    {
      this.titleDateView.setGravity(Gravity.LEFT);
      this.titleDateView.setTextColor(0xFFA3AEB2);
      this.titleDateView.setTextSize(DisplayUtil.dpToPx(this.activity, 14));
      this.titleDateView.setTextMargin(DisplayUtil.dpToPx(this.activity, 4));
    }

    this.titleForeignView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_title_foreign_investors);
    if (this.titleForeignView != null)
    {
      this.titleForeignView.setTextColor(0xFFA3AEB2);
      this.titleForeignView.setTextSize(DisplayUtil.dpToPx(this.activity, 14));
      this.titleForeignView.setText("外資");
      this.titleForeignView.setTextMargin(DisplayUtil.dpToPx(this.activity, 4));
    }

    this.titleTrustView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_title_investment_trust);
    if (this.titleTrustView != null)
    {
      this.titleTrustView.setTextColor(0xFFA3AEB2);
      this.titleTrustView.setTextSize(DisplayUtil.dpToPx(this.activity, 14));
      this.titleTrustView.setText("投信");
      this.titleTrustView.setTextMargin(DisplayUtil.dpToPx(this.activity, 4));
    }

    this.titleDealerView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_title_dealer);
    if (this.titleDealerView != null)
    {
      this.titleDealerView.setTextColor(0xFFA3AEB2);
      this.titleDealerView.setTextSize(DisplayUtil.dpToPx(this.activity, 14));
      this.titleDealerView.setText("自營商");
      this.titleDealerView.setTextMargin(DisplayUtil.dpToPx(this.activity, 4));
    }

    // The total header and its image root both open the total-column menu. updateTotalHeader,
    // called just after, applies the stored selection's text and arrow.
    this.totalHeaderView =
        (DratetoTextView) rootView.findViewById(ViewIds.legal_person_title_total);
    if (this.totalHeaderView != null)
    {
      this.totalHeaderView.setBackgroundColor(0xFF182125);
      this.totalHeaderView.setTextSize(DisplayUtil.dpToPx(this.activity, 14));
      this.totalHeaderView.setOnClickListener(totalHeaderClickListener);
      this.totalHeaderView.setTextMargin(DisplayUtil.dpToPx(this.activity, 4));
    }

    this.totalHeaderImage =
        (ImageView) rootView.findViewById(ViewIds.legal_person_title_total_image);
    if (this.totalHeaderImage != null)
    {
      this.totalHeaderImage.getLayoutParams().width = DisplayUtil.dpToPx(this.activity, 10);
      this.totalHeaderImage.getLayoutParams().height = DisplayUtil.dpToPx(this.activity, 10);
      this.totalHeaderImage.setImageResource(this.totalMenuOpen ?
          DrawableIds.btn_more_up_normal :
          DrawableIds.btn_more_down_normal
      );
    }
    if (this.rootView.findViewById(ViewIds.legal_person_title_total_image_root) != null)
    {
      this.rootView.findViewById(ViewIds.legal_person_title_total_image_root)
          .setBackgroundColor(0xFF182125);
      this.rootView.findViewById(ViewIds.legal_person_title_total_image_root)
          .setOnClickListener(totalHeaderClickListener);
    }
    updateTotalHeader();

    // The popup and its adapter are created only once per fragment instance. A rebuilt view reuses
    // them because fields outlive the view, but it re-applies the adapter, the look and the
    // listeners below, which capture the new view's preferenceStore.
    if (dropdownPopup == null)
    {
      dropdownPopup = new androidx.appcompat.widget.ListPopupWindow(activity);
    }

    if (dropdownAdapter == null)
    {
      dropdownAdapter = new PopupAdapter();
    }
    dropdownPopup.setAdapter(dropdownAdapter);
    dropdownPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The popup is a third of the screen width, for example 360 px on a screen 1080 px wide.
    dropdownPopup.setWidth((DisplayUtil.getScreenWidth(activity)) / 3);
    dropdownPopup.setModal(true);
    dropdownPopup.setListSelector(null);
    // setForceIgnoreOutsideTouch is a restricted androidx API, which is what the RestrictedApi
    // suppression on this method covers. With setModal(true), the popup takes input while it is
    // open.
    dropdownPopup.setForceIgnoreOutsideTouch(true);
    // One listener serves both menus. dateMenuOpen is tested first, so if both flags were raised
    // the pick would be handled as a date.
    dropdownPopup.setOnItemClickListener(
        new AdapterView.OnItemClickListener()
        {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id)
          {
            if (dropdownAdapter != null)
            {
              dropdownAdapter.setSelectedPosition(position);
            }

            if (dateMenuOpen)
            {
              // Dismissing first runs onDismiss, which clears dateMenuOpen and restores the date
              // look. This branch has already been chosen, so the rest of it still runs.
              dropdownPopup.dismiss();

              dateIndex = position;

              if (legalPersonDiagram != null)
              {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                  if (dateRangeCodes[dateIndex].equals("1"))
                  {
                    legalPersonDiagram.setTickSize(20);
                  }
                  else
                  {
                    legalPersonDiagram.setTickSize(40);
                  }
                }
                else
                {
                  legalPersonDiagram.setTickSize(20);
                }

                // A new range drops the price line, and the adapter and diagram are emptied at
                // once, so rows from the old range are not shown while the new request is out.
                // legalPersonData itself is kept until a response replaces it.
                legalPersonDiagram.setOpenPriceLine(false);
              }

              if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
              {
                landscapeAdapter.setItems(null);
                landscapeAdapter.notifyDataSetChanged();
              }
              else
              {
                portraitAdapter.setItems(null);
                portraitAdapter.notifyDataSetChanged();
              }

              if (legalPersonDiagram != null)
              {
                legalPersonDiagram.setItem(null);
                legalPersonDiagram
                    .setIsShowCircle(!dateRangeCodes[dateIndex].equals("1"));
                legalPersonDiagram.invalidate();
              }

              // The index is persisted before the request, so a recreated view restores the new
              // range even if no response arrives.
              preferenceStore.putInt(
                  SharePreferenceKey.LEGAL_PERSON_DATE, dateIndex
              );

              requestLegalData();
            }
            else if (totalMenuOpen)
            {
              // A total pick persists totalSelection, updates the header and rebinds the visible
              // adapter so the last column switches between total, close price and range percent.
              // Dismissing last lets onDismiss clear totalMenuOpen and turn the arrow down.
              totalSelection = position;
              preferenceStore.putInt(
                  SharePreferenceKey.LEGAL_PERSON_TOTAL_SELECTION,
                  totalSelection
              );
              updateTotalHeader();

              if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
              {
                landscapeAdapter.notifyDataSetChanged();
              }
              else
              {
                portraitAdapter.notifyDataSetChanged();
              }

              dropdownPopup.dismiss();
            }
          }
        }
    );

    // Shared cleanup for both menus. The offset set for the chart-mode total menu is cleared, and
    // whichever menu flag was raised is lowered with its view restored.
    dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss()
      {
        dropdownPopup.setVerticalOffset(0);
        if (dateMenuOpen)
        {
          dateMenuOpen = false;
          dateView.setTextColor(0xFFE1E1E1);
          dateView.invalidate();
          dateImage.setImageResource(DrawableIds.btn_more_down_normal);
        }

        if (totalMenuOpen)
        {
          totalMenuOpen = false;
          updateTotalHeader();
        }
      }
    });

    // In the compact embedded form, nested scrolling is turned off for the list.
    this.recyclerView = (RecyclerView) rootView.findViewById(ViewIds.legal_person_list);

    if ((CommonInfo.showMode == 0) && this.isComposite)
    {
      androidx.core.view.ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }
    // The decoration is added to the freshly inflated list each time the view is built. Its
    // spacing and colour follow the orientation at that moment.
    recyclerView.addItemDecoration(
        new DividerDecoration(activity)
    );
    listLayoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(listLayoutManager);
    // Only the adapter for the orientation at creation is attached, and each adapter is created
    // once per fragment instance. Later code checks the orientation before touching either
    // adapter.
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    {
      if (landscapeAdapter == null)
      {
        landscapeAdapter = new LandscapeAdapter();
      }
      recyclerView.setAdapter(landscapeAdapter);
    }
    else
    {
      if (portraitAdapter == null)
      {
        portraitAdapter = new PortraitAdapter();
      }
      recyclerView.setAdapter(portraitAdapter);
    }

    // An embedded view routes touches on both the root and the list through one detector built
    // with position 0. A double tap posts a window change for this FRAME, and a single tap returns
    // false in showMode 0.
    if (isComposite)
    {
      final GestureDetector detector = new GestureDetector(activity, new ItemGestureListener(0));
      rootView.setOnTouchListener(
          new View.OnTouchListener()
          {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
              return detector.onTouchEvent(motionEvent);
            }
          }
      );
      recyclerView.setOnTouchListener(
          new View.OnTouchListener()
          {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
              return detector.onTouchEvent(motionEvent);
            }
          }
      );
    }

    stockNameView = (DratetoTextView) rootView.findViewById(ViewIds.legal_person_function_name);

    // Tells the parent with request code 1002, then opens the NewStockDetail_NativeSpCorp event
    // for this stock with isSeeMore true, NewStockDetail false and back true. stockItem must be
    // set by the time of the click.
    clickMoreView = (DratetoTextView) rootView.findViewById(ViewIds.legal_person_click_more);
    if (clickMoreView != null)
    {
      clickMoreView.setText("點選查看更多");
      clickMoreView.setTextSize(DisplayUtil.dpToPx(activity, 12));
      clickMoreView.setGravity(Gravity.CENTER);
      clickMoreView.setTextColor(0xFF777E81);
      clickMoreView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          getParentFragment().onActivityResult(1002, 0, null);

          Bundle arguments = new Bundle();
          arguments.putString("FunctionEvent", "NewStockDetail_NativeSpCorp");
          arguments.putString("FunctionType", "EventManager");

          Bundle configData = new Bundle();
          configData.putString("stkID", stockItem.code);
          configData.putParcelable("stkItem", stockItem);
          configData.putBoolean("isSeeMore", true);
          configData.putBoolean("NewStockDetail", false);
          configData.putBoolean("back", true);
          arguments.putBundle("Config", configData);

          progressHelper.doFunctionEvent(arguments);
        }
      });
      clickMoreView.invalidate();
    }

    // Both calls run before any data exists, so refreshViews gives the adapter null items and the
    // table starts empty.
    updateTypeTabs();
    refreshViews();
    return rootView;
  }

  /**
   * Undoes the bottom-menu disabling from onCreateView for full mode-0 views outside see-more, and
   * the window observer's registration of an embedded mode-2 view.
   */
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    AppConfig.ObserverRegistry.unregister(windowObserver, EnumSet.ObserverType.WINDOW_CHANGE);
    AppConfig.ObserverRegistry.unregister(windowObserver, EnumSet.ObserverType.WINDOW_TOUCH);

    if ((CommonInfo.showMode == 0) &&
        !this.isComposite &&
        !args.getBoolean("isSeeMore"))
    {
      progressHelper.setBottomMenuEnable(true);
    }
  }

  /**
   * Resolves stockItem and starts the first request. stockItem is read in showMode 0 when embedded
   * or see-more, in a full showMode 0 view only in landscape, and in showModes 1 and 2 only when
   * not embedded. In showMode 0 saved state wins over args. Embedded views in modes 1 and 2 wait
   * for setSTKItem. updateMarketCodes follows each read.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    if (CommonInfo.showMode == 0)
    {
      if (!isComposite && !args.getBoolean("isSeeMore"))
      {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
          if (savedInstanceState == null)
          {
            stockItem = args.getParcelable("stkItem");
          }
          else
          {
            stockItem = savedInstanceState.getParcelable("stkItem");
          }
          updateMarketCodes();
        }
      }
      else
      {
        if (savedInstanceState == null)
        {
          stockItem = args.getParcelable("stkItem");
        }
        else
        {
          stockItem = savedInstanceState.getParcelable("stkItem");
        }
        updateMarketCodes();
      }
    }
    else
    {
      if (!isComposite)
      {
        stockItem = args.getParcelable("stkItem");
        updateMarketCodes();
      }
    }

    // Name row: an embedded showMode 0 view shows grey, centred text, and shows the name plus 三大法人
    // only if data already exists. Every other case shows the stock name in white, left aligned,
    // falling back to the code when the name is null.
    if (stockNameView != null)
    {
      stockNameView.setTextSize(DisplayUtil.dpToPx(activity, 16));

      if (CommonInfo.showMode == 0)
      {
        stockNameView.setTextColor(0xFF777E81);
        if (isComposite)
        {
          if (legalPersonData != null)
          {
            stockNameView.setText(legalPersonData.getStkName() == null ?
                                      "" :
                                      legalPersonData.getStkName() + "三大法人");
          }
          stockNameView.setGravity(Gravity.CENTER);
        }
        else
        {
          stockNameView.setTextColor(Color.WHITE);
          stockNameView.setText(stockItem.name == null ? stockItem.code : stockItem.name);

          stockNameView.setGravity(Gravity.LEFT);
        }
      }
      else
      {
        stockNameView.setTextColor(Color.WHITE);
        stockNameView.setText(stockItem.name == null ? stockItem.code : stockItem.name);
        stockNameView.setGravity(Gravity.LEFT);
      }

      stockNameView.setVisibility(View.VISIBLE);
      stockNameView.invalidate();
    }

    // The two branches together request in every case except an embedded view outside showMode 0.
    // So an embedded showMode 1 view sends nothing here, while a full showMode 2 view does.
    if ((CommonInfo.showMode == 0) && (isComposite || args.getBoolean("isSeeMore")))
    {
      requestLegalData();
    }
    else if (!isComposite)
    {
      requestLegalData();
    }

    // Landscape always hides the action bar. Portrait shows it only for a full view outside
    // see-more. An embedded showMode 0 view outside see-more hides it and sends request code 107
    // to the parent.
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    {
      getSupportActionBar().hide();
    }
    else
    {
      if (!isComposite && !args.getBoolean("isSeeMore"))
      {
        getSupportActionBar().show();
      }
    }

    if (isComposite && (CommonInfo.showMode == 0) && !args.getBoolean("isSeeMore"))
    {
      getSupportActionBar().hide();

      getParentFragment().onActivityResult(107, 0, null);
    }
  }

  /**
   * Only non-compact views react to rotation. Landscape opens LegalPersonV2 with the stock.
   * Portrait calls the fragment manager's popBackStack when not embedded.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (!isComposite)
    {
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        Bundle activityJobConfig = new Bundle();
        activityJobConfig.putString("FunctionType", "EventManager");
        activityJobConfig.putString("FunctionEvent", "LegalPersonV2");

        Bundle configData = new Bundle();

        STKItem tempStockItem = new STKItem();
        StockItemUtil.copyItem(tempStockItem, stockItem);
        configData.putParcelable("stkItem", tempStockItem);

        activityJobConfig.putBundle("Config", configData);
        progressHelper.doFunctionEvent(activityJobConfig);
      }
      else
      {
        if (!isComposite)
        {
          getFragmentManager().popBackStack();
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1001 matches the full-screen event opened by the embedded view. chartMode is
    // re-read from isShowChart without the embedded override used in onCreateView, so an embedded
    // view can return in chart mode. The diagram settings are pushed again before refreshViews.
    if (requestCode == 1001)
    {
      PreferenceStore preferenceStore = new PreferenceStore(activity);
      preferenceStore.setPreferenceName("NativeAfterSP");

      if (preferenceStore.getBoolean(SpNewCorpFragment.class.getSimpleName() + "isShowChart", true))
      {
        this.chartMode = 1;
      }
      else
      {
        this.chartMode = 0;
      }

      if (this.chartMode != 0)
      {
        legalPersonDiagram.setTextSize(DisplayUtil.dpToPx(activity, 10));
        legalPersonDiagram.setIsShowCircle(!dateRangeCodes[dateIndex].equals("1"));
        legalPersonDiagram.setIsOpenInterest(functionType == 1);
        legalPersonDiagram.setIsDrawForeignInvestors(foreignEnabled);
        legalPersonDiagram.setIsDrawInvestmentTrust(trustEnabled);
        legalPersonDiagram.setIsDrawDealer(dealerEnabled);
        legalPersonDiagram.setIsDrawTotal(totalEnabled);
        legalPersonDiagram.setIsDrawClose(closeEnabled);
      }

      refreshViews();
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    if ((CommonInfo.showMode == 0) && isComposite && !isComposite)
    {
      getParentFragment().onActivityResult(105, 0, null);
    }
  }

  /**
   * The stock item is saved so that onActivityCreated can restore it in showMode 0 instead of
   * reading args.
   */
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putParcelable("stkItem", stockItem);
  }

  /**
   * Back in landscape switches to portrait. In portrait, a non-embedded view calls the fragment
   * manager's popBackStack. Back is consumed in every case, embedded views included.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      else
      {
        if (!isComposite)
        {
          getFragmentManager().popBackStack();
        }
      }

      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Styles the two function tabs. The selected tab gets light text on a solid background; the
   * other gets grey text on the framed drawable.
   */
  private void updateTypeTabs()
  {
    if (this.volumeTypeView != null)
    {
      if (this.functionType == 0)
      {
        this.volumeTypeView.setTextColor(0xFFE1E1E1);
        this.volumeTypeView.setBackgroundColor(0xFF2C3235);
      }
      else
      {
        this.volumeTypeView.setTextColor(0xFFA3AEB2);
        this.volumeTypeView.setBackgroundResource(
            DrawableIds.bg_legal_person_frame
        );
      }
      this.volumeTypeView.invalidate();
    }

    if (this.openInterestTypeView != null)
    {
      if (this.functionType == 1)
      {
        this.openInterestTypeView.setTextColor(0xFFE1E1E1);
        this.openInterestTypeView.setBackgroundColor(0xFF2C3235);
      }
      else
      {
        this.openInterestTypeView.setTextColor(0xFFA3AEB2);
        this.openInterestTypeView.setBackgroundResource(
            DrawableIds.bg_legal_person_frame
        );
      }
      this.openInterestTypeView.invalidate();
    }
  }

  @Override
  public void refreshData()
  {
  }

  /**
   * Re-reads the five series flags from preferences and re-applies the check images and diagram
   * flags. The check images and the diagram are used without null checks, so this must only be
   * called after onCreateView has found them.
   */
  public void loadToggleStates()
  {
    PreferenceStore preferenceStore = new PreferenceStore(activity);
    preferenceStore.setPreferenceName("NativeAfterSP");

    this.foreignEnabled = preferenceStore.getBoolean(
        SharePreferenceKey.LEGAL_PERSON_FOREIGN_INVESTORS_ENABLE, true
    );
    this.trustEnabled = preferenceStore.getBoolean(
        SharePreferenceKey.LEGAL_PERSON_INVESTMENT_TRUST_ENABLE, true
    );
    this.dealerEnabled = preferenceStore.getBoolean(
        SharePreferenceKey.LEGAL_PERSON_DEALER_ENABLE, true
    );
    this.totalEnabled = preferenceStore.getBoolean(
        SharePreferenceKey.LEGAL_PERSON_TOTAL_ENABLE, true
    );
    this.closeEnabled = preferenceStore.getBoolean(
        SharePreferenceKey.LEGAL_PERSON_CLOSE_ENABLE, true
    );
    if (this.foreignEnabled)
    {
      this.foreignCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_chk_small_n
      );
    }
    else
    {
      this.foreignCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_empty_small_n
      );
    }
    if (this.trustEnabled)
    {
      this.trustCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_chk_small_n
      );
    }
    else
    {
      this.trustCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_empty_small_n
      );
    }
    if (this.dealerEnabled)
    {
      this.dealerCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_chk_small_n
      );
    }
    else
    {
      this.dealerCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_empty_small_n
      );
    }
    if (this.totalEnabled)
    {
      this.totalCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_chk_small_n
      );
    }
    else
    {
      this.totalCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_empty_small_n
      );
    }
    if (this.closeEnabled)
    {
      this.closeCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_chk_small_n
      );
    }
    else
    {
      this.closeCheckImage.setBackgroundResource(
          DrawableIds.b_btn_chk_round_empty_small_n
      );
    }

    this.legalPersonDiagram.setIsOpenInterest(
        this.functionType == 1
    );
    this.legalPersonDiagram.setIsDrawForeignInvestors(
        this.foreignEnabled
    );
    this.legalPersonDiagram.setIsDrawInvestmentTrust(
        this.trustEnabled
    );
    this.legalPersonDiagram.setIsDrawDealer(this.dealerEnabled);
    this.legalPersonDiagram.setIsDrawTotal(this.totalEnabled);
    this.legalPersonDiagram.setIsDrawClose(this.closeEnabled);
    this.legalPersonDiagram.invalidate();
  }

  /**
   * Replaces the stock. updateMarketCodes also clears legalPersonData, the diagram is emptied, and
   * a request goes out only when the item and its marketType are non-null. A null item still
   * resets the codes to "F" with no class.
   */
  @Override
  public void setSTKItem(STKItem item)
  {
    stockItem = item;
    updateMarketCodes();

    if (legalPersonDiagram != null)
    {
      legalPersonDiagram.setItem(null);
      legalPersonDiagram.invalidate();
    }

    if (item != null)
    {
      if (item.marketType != null)
      {
        requestLegalData();
      }
    }
  }

  /**
   * Drops only the diagram's price line; the data and the lists are left untouched.
   */
  @Override
  public void changeStock()
  {
    if (legalPersonDiagram != null)
    {
      legalPersonDiagram.clearOpenPriceLine();
    }
  }

  /**
   * Shows the up arrow while the total menu is open and the down arrow otherwise. The text follows
   * totalSelection: 0 and 1 are grey and 2 is yellow. Any other value leaves the text and colour
   * unchanged.
   */
  private void updateTotalHeader()
  {
    if (totalHeaderImage != null)
    {
      totalHeaderImage.setImageResource(totalMenuOpen ?
          DrawableIds.btn_more_up_normal :
          DrawableIds.btn_more_down_normal);
    }
    if (totalHeaderView != null)
    {
      if (totalSelection == 0)
      {
        totalHeaderView.setText("合計");
        totalHeaderView.setTextColor(0xFFA3AEB2);
      }
      else if (totalSelection == 1)
      {
        totalHeaderView.setText("股價");
        totalHeaderView.setTextColor(0xFFA3AEB2);
      }
      else if (totalSelection == 2)
      {
        totalHeaderView.setText("股價幅度");
        totalHeaderView.setTextColor(0xFFFFFF00);
      }

      totalHeaderView.invalidate();
    }
  }

  /**
   * Derives marketCode and marketClassCode from stockItem, and drops legalPersonData so
   * refreshViews cannot show the previous stock's figures. marketType "03" searches
   * futuresClassIndex, and "04" searches optionsClassIndex with marketCode "O". Everything else,
   * including a null item or marketType, uses "F" with no class.
   */
  private void updateMarketCodes()
  {
    marketClassCode = "";

    legalPersonData = null;
    if ((stockItem != null) && (stockItem.marketType != null))
    {
      if (stockItem.marketType.equals("03"))
      {
        marketCode = "F";
        // The first listed prefix found at the start of the code, either bare or after "*", wins.
        // With prefixes {A, AB}, the codes "AB1" and "*AB1" both get "A", so the more specific
        // prefixes must come first in the config. stockItem.code must be non-null here.
        for (String futuresClass : futuresClassIndex)
        {
          if (stockItem.code.startsWith(futuresClass) ||
              stockItem.code.startsWith("*" + futuresClass))
          {
            marketClassCode = futuresClass;
            break;
          }
        }
      }
      else if (stockItem.marketType.equals("04"))
      {
        marketCode = "O";

        for (String futuresClass : optionsClassIndex)
        {
          if (stockItem.code.startsWith(futuresClass) ||
              stockItem.code.startsWith("*" + futuresClass))
          {
            marketClassCode = futuresClass;
            break;
          }
        }
      }
      else
      {
        marketCode = "F";
      }
    }
    else
    {
      marketCode = "F";
    }
  }

  /**
   * Passes on the drag state. A full showMode 0 view in portrait tells the parent with request
   * code 100 and resultCode 1 or 0. Separately, showMode 1 with isNewOneMode posts the
   * pager-scroll notification with IsScroll alone; other cases post it only when args holds a
   * FRAME, and include that FRAME.
   */
  private void notifyScroll(boolean isScroll)
  {
    if (CommonInfo.showMode == 0 && !isComposite &&
        activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    {
      getParentFragment().onActivityResult(100, isScroll ? 1 : 0, null);
    }

    if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode)
    {
      Bundle bundle = new Bundle();
      bundle.putBoolean("IsScroll", isScroll);
      AppConfig.ObserverRegistry.post(
          EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundle, null
      );
    }
    else
    {
      String frame = args.getString("FRAME");
      if (frame != null)
      {
        Bundle bundle = new Bundle();
        bundle.putString("FRAME", frame);
        bundle.putBoolean("IsScroll", isScroll);
        AppConfig.ObserverRegistry.post(
            EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundle, null
        );
      }
    }
  }

  /**
   * Positions the four vertical guidelines, as fractions of the layout width, and shows or hides
   * the function root. Landscape returns at once. In portrait the result depends on showMode,
   * windowState with the FRAME arg, chartMode and isComposite; for example, showMode 1 in chart
   * mode puts the guidelines at 0.08, 0.52, 0.58 and 0.64.
   */
  private void applyGuidelines()
  {
    if (activity.getRequestedOrientation() ==
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    {
      return;
    }

    // equalsIgnoreCase ignores only case, so a FRAME value matches the literals below only if it
    // has the same trailing space they carry.
    String frame = args.getString("FRAME", "");
    if (CommonInfo.showMode == 2)
    {
      // With windowState 2, the first three guidelines go to 0.01 and the fourth to 0.14. In list
      // mode, priceExpanded moves the first to 0.20 and shows the function root; otherwise the
      // root becomes invisible.
      if (windowState == 2)
      {
        if (chartMode == 0)
        {
          if (priceExpanded)
          {
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
                .setGuidelinePercent(0.20f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
                .setGuidelinePercent(0.01f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
                .setGuidelinePercent(0.01f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
                .setGuidelinePercent(0.14f);
            rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.VISIBLE);
          }
          else
          {
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
                .setGuidelinePercent(0.01f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
                .setGuidelinePercent(0.01f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
                .setGuidelinePercent(0.01f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
                .setGuidelinePercent(0.14f);
            rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.INVISIBLE);
          }
        }
        else if (chartMode == 1)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.01f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.01f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.01f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.14f);
        }
        else if (chartMode == 2)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.01f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.01f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.01f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.14f);
        }
      }
      else if ((windowState == 0 && frame.equalsIgnoreCase("FRAME_UP ")) ||
          (windowState == 1 && frame.equalsIgnoreCase("FRAME_DOWN ")))
      {
        // The matching frame in list mode keeps the first three guidelines together at 0.10 with
        // the fourth at 0.16. Chart mode 1 spreads them to 0.10, 0.50, 0.60 and 0.65.
        if (chartMode == 0)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.16f);
          rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.VISIBLE);
        }
        else if (chartMode == 1)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.50f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.60f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.65f);
        }
        else if (chartMode == 2)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.90f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.99f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.99f);
        }
      }
      else
      {
        // Other frames change nothing for an embedded view. A full view uses 0.08 for three
        // guidelines and 0.12 for the fourth in list mode, and 0.08, 0.50, 0.56, 0.60 in chart
        // mode.
        if (!isComposite)
        {
          if (chartMode == 0)
          {
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
                .setGuidelinePercent(0.08f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
                .setGuidelinePercent(0.08f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
                .setGuidelinePercent(0.08f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
                .setGuidelinePercent(0.12f);
            rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.VISIBLE);
          }
          else if (chartMode == 1)
          {
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
                .setGuidelinePercent(0.08f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
                .setGuidelinePercent(0.50f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
                .setGuidelinePercent(0.56f);
            ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
                .setGuidelinePercent(0.60f);
            rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.VISIBLE);
          }
        }
      }
    }
    else if (CommonInfo.showMode == 1)
    {
      // In showMode 1 list mode, an embedded view gets wider guidelines (0.12, 0.12, 0.12, 0.18)
      // than a full one (0.08, 0.08, 0.08, 0.12). The function root is made visible in every
      // showMode 1 case.
      if (chartMode == 0)
      {
        if (isComposite)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.12f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.12f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.12f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.18f);
        }
        else
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.08f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.08f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.08f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.12f);
        }
        rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.VISIBLE);
      }
      else if (chartMode == 1)
      {
        ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
            .setGuidelinePercent(0.08f);
        ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
            .setGuidelinePercent(0.52f);
        ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
            .setGuidelinePercent(0.58f);
        ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
            .setGuidelinePercent(0.64f);
        rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.VISIBLE);
      }
      else if (chartMode == 2)
      {
        ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
            .setGuidelinePercent(0.06f);
        ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
            .setGuidelinePercent(0.94f);
        ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
            .setGuidelinePercent(0.99f);
        ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
            .setGuidelinePercent(0.99f);
        rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.VISIBLE);
      }
    }
    else if (CommonInfo.showMode == 0)
    {
      // In showMode 0 see-more, list mode uses 0.10 for three guidelines with the fourth at 0.15,
      // and chart mode uses 0.10, 0.50, 0.58, 0.63. The function root is shown for every showMode
      // 0 view.
      if (args.getBoolean("isSeeMore"))
      {
        if (chartMode == 0)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.15f);
        }
        else
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.10f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.50f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.58f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.63f);
        }
      }
      else if (isComposite && !isComposite)
      {
        if (chartMode == 0)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.08f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.08f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.08f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.12f);
        }
        else if (chartMode == 1)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.08f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.52f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.58f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.62f);
        }
        else if (chartMode == 2)
        {
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical1))
              .setGuidelinePercent(0.04f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical2))
              .setGuidelinePercent(0.94f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical3))
              .setGuidelinePercent(0.99f);
          ((Guideline) rootView.findViewById(ViewIds.guideline_vertical4))
              .setGuidelinePercent(0.99f);
        }
      }

      rootView.findViewById(ViewIds.legal_person_function_root).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Re-applies all view state from the fields and pushes legalPersonData into the visible adapter.
   * It runs after creation, chart toggles, window changes and each response, so every step must
   * handle null data. Guidelines come first. updateTotalHeader comes last, after the header
   * styling, which would otherwise reset the yellow colour of selection 2.
   */
  private void refreshViews() {
    String frame = args.getString("FRAME", "");
    this.applyGuidelines();
    if (dateView != null)
    {
      if (CommonInfo.showMode != 2)
      {
        if (CommonInfo.showMode == 1)
        {
          dateView.setVisibility(View.VISIBLE);
        }
        else if (CommonInfo.showMode == 0)
        {
          dateView.setVisibility(View.VISIBLE);
        }
      }

      // A full view prefixes the range name with the stock name once data exists: name "X" and
      // range name "R" give "XR". An embedded view shows only the range name.
      StringBuilder dateViewText =
          new StringBuilder();
      if ((legalPersonData != null) && !isComposite)
      {
        dateViewText.append(legalPersonData.getStkName());
      }
      dateViewText.append(dateRangeNames[dateIndex]);
      dateView.setText(dateViewText.toString());

      dateView.invalidate();
    }

    if ((stockNameView != null) &&
        (legalPersonData != null) &&
        (CommonInfo.showMode == 0) &&
        isComposite)
    {
      stockNameView.setText(legalPersonData.getStkName() + "三大法人");
      stockNameView.invalidate();
    }

    // The type icon shows the list picture in list mode and the chart picture otherwise.
    if (this.typeImage != null)
    {
      if (this.chartMode == 0)
      {
        this.typeImage.setImageResource(DrawableIds.b_btn_swlist_small_n);
      }
      else if (this.chartMode == 1)
      {
        this.typeImage.setImageResource(DrawableIds.b_btn_swchart_small_n);
      }
      else if (this.chartMode == 2)
      {
        this.typeImage.setImageResource(DrawableIds.b_btn_swchart_small_n);
      }
    }

    // Full and embedded views get different icons and backgrounds on the full-screen button,
    // matching its two click actions: popping back for a full view, opening the full event for an
    // embedded one.
    if (this.fullScreenImage != null)
    {
      if (!isComposite)
      {
        this.fullScreenImage.setImageResource(DrawableIds.func_shk_n);
      }
      else
      {
        this.fullScreenImage.setImageResource(DrawableIds.func_exp_n);
      }
    }

    if (this.fullScreenView != null)
    {
      if (!isComposite)
      {
        this.fullScreenView.setBackgroundColor(0xFF0C8BCF);
      }
      else
      {
        this.fullScreenView.setBackgroundColor(0xFF2C3235);
      }
    }

    // The list is hidden only in showMode 2 with windowState 2 in list mode, and in portrait the
    // block below sets it visible again.
    if (this.recyclerView != null)
    {
      if (CommonInfo.showMode == 2)
      {
        if (windowState == 2)
        {
          if (chartMode == 0)
          {
            this.recyclerView.setVisibility(View.INVISIBLE);
          }
          else
          {
            this.recyclerView.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          this.recyclerView.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        this.recyclerView.setVisibility(View.VISIBLE);
      }
    }

    // Portrait visibility: the diagram, the five check images and the chart toggle are set
    // together for each case. These views are used without null checks. The showMode 0 branch runs
    // only for full or see-more views, so it skips the compact layout of an embedded showMode 0
    // view.
    if (activity.getRequestedOrientation() !=
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    {
      if (CommonInfo.showMode == 2)
      {
        if (windowState == 2)
        {
          if (chartMode == 0)
          {
            recyclerView.setVisibility(View.VISIBLE);
            this.legalPersonDiagram.setVisibility(View.GONE);
            foreignCheckImage.setVisibility(View.GONE);
            trustCheckImage.setVisibility(View.GONE);
            dealerCheckImage.setVisibility(View.GONE);
            totalCheckImage.setVisibility(View.GONE);
            closeCheckImage.setVisibility(View.GONE);
            chartToggleView.setVisibility(View.INVISIBLE);
          }
          else
          {
            this.legalPersonDiagram.setVisibility(View.VISIBLE);
            foreignCheckImage.setVisibility(View.GONE);
            trustCheckImage.setVisibility(View.GONE);
            dealerCheckImage.setVisibility(View.GONE);
            totalCheckImage.setVisibility(View.GONE);
            closeCheckImage.setVisibility(View.GONE);
            chartToggleView.setVisibility(View.INVISIBLE);
          }
        }
        else if ((windowState == 0 &&
                  frame.equalsIgnoreCase("FRAME_UP ")) ||
                 (windowState == 1 &&
                  frame.equalsIgnoreCase("FRAME_DOWN ")))
        {
          if (chartMode == 0)
          {
            recyclerView.setVisibility(View.VISIBLE);
            this.legalPersonDiagram.setVisibility(View.GONE);
            foreignCheckImage.setVisibility(View.GONE);
            trustCheckImage.setVisibility(View.GONE);
            dealerCheckImage.setVisibility(View.GONE);
            totalCheckImage.setVisibility(View.GONE);
            closeCheckImage.setVisibility(View.GONE);
            chartToggleView.setVisibility(View.INVISIBLE);
          }
          else
          {
            this.legalPersonDiagram.setVisibility(View.VISIBLE);
            foreignCheckImage.setVisibility(View.VISIBLE);
            trustCheckImage.setVisibility(View.VISIBLE);
            dealerCheckImage.setVisibility(View.VISIBLE);
            totalCheckImage.setVisibility(View.VISIBLE);
            closeCheckImage.setVisibility(View.VISIBLE);
            chartToggleView.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          if (!isComposite)
          {
            this.legalPersonDiagram.setVisibility(View.VISIBLE);
            foreignCheckImage.setVisibility(View.VISIBLE);
            trustCheckImage.setVisibility(View.VISIBLE);
            dealerCheckImage.setVisibility(View.VISIBLE);
            totalCheckImage.setVisibility(View.VISIBLE);
            closeCheckImage.setVisibility(View.VISIBLE);
            chartToggleView.setVisibility(View.VISIBLE);
            rotationView.setVisibility(View.VISIBLE);
          }
        }
      }
      else if (CommonInfo.showMode == 1)
      {
        if (isComposite)
        {
          recyclerView.setVisibility(View.VISIBLE);
          this.legalPersonDiagram.setVisibility(View.GONE);
          foreignCheckImage.setVisibility(View.GONE);
          trustCheckImage.setVisibility(View.GONE);
          dealerCheckImage.setVisibility(View.GONE);
          totalCheckImage.setVisibility(View.GONE);
          closeCheckImage.setVisibility(View.GONE);
          chartToggleView.setVisibility(View.INVISIBLE);
        }
        else if (chartMode == 0)
        {
          recyclerView.setVisibility(View.VISIBLE);
          this.legalPersonDiagram.setVisibility(View.GONE);
          foreignCheckImage.setVisibility(View.GONE);
          trustCheckImage.setVisibility(View.GONE);
          dealerCheckImage.setVisibility(View.GONE);
          totalCheckImage.setVisibility(View.GONE);
          closeCheckImage.setVisibility(View.GONE);
          chartToggleView.setVisibility(View.VISIBLE);
          rotationView.setVisibility(View.VISIBLE);
        }
        else
        {
          this.legalPersonDiagram.setVisibility(View.VISIBLE);
          foreignCheckImage.setVisibility(View.VISIBLE);
          trustCheckImage.setVisibility(View.VISIBLE);
          dealerCheckImage.setVisibility(View.VISIBLE);
          totalCheckImage.setVisibility(View.VISIBLE);
          closeCheckImage.setVisibility(View.VISIBLE);
          chartToggleView.setVisibility(View.VISIBLE);
          rotationView.setVisibility(View.VISIBLE);
        }
      }
      else if (CommonInfo.showMode == 0)
      {
        // Outside see-more, the full-screen button is hidden and the rotation button shown. Chart
        // mode then shows the diagram with its check images, list mode hides them, and the chart
        // toggle stays visible in both.
        if (!isComposite || args.getBoolean("isSeeMore"))
        {
          if (!args.getBoolean("isSeeMore"))
          {
            fullScreenView.setVisibility(View.GONE);
            rotationView.setVisibility(View.VISIBLE);
          }
          if (chartMode == 0)
          {
            recyclerView.setVisibility(View.VISIBLE);
            this.legalPersonDiagram.setVisibility(View.GONE);
            foreignCheckImage.setVisibility(View.GONE);
            trustCheckImage.setVisibility(View.GONE);
            dealerCheckImage.setVisibility(View.GONE);
            totalCheckImage.setVisibility(View.GONE);
            closeCheckImage.setVisibility(View.GONE);
            chartToggleView.setVisibility(View.VISIBLE);
          }
          else
          {
            this.legalPersonDiagram.setVisibility(View.VISIBLE);
            foreignCheckImage.setVisibility(View.VISIBLE);
            trustCheckImage.setVisibility(View.VISIBLE);
            dealerCheckImage.setVisibility(View.VISIBLE);
            totalCheckImage.setVisibility(View.VISIBLE);
            closeCheckImage.setVisibility(View.VISIBLE);
            chartToggleView.setVisibility(View.VISIBLE);
          }
        }
      }
    }

    // functionTypeView shows the stock name from the response, next to the close-series check
    // image.
    if (this.legalPersonData != null)
    {
      if (this.functionTypeView != null)
      {
        this.functionTypeView.setText(this.legalPersonData.getStkName());
        this.functionTypeView.invalidate();
      }
    }

    if (this.titleBar != null) {
      if (this.chartMode == 0) {
        titleBar.setBackgroundColor(Color.BLACK);
      } else {
        titleBar.setBackgroundColor(0xFF1A2125);
      }
    }

    // In showMode 2 with windowState 2, the title is the stock name followed by 未平倉 or 口數
    // according to functionType. The matching frame and full views write 日期. An embedded view in
    // any other frame gets an empty title.
    if (this.titleDateView != null) {
      if (CommonInfo.showMode == 2) {
        StringBuilder buffer = new StringBuilder();
        if (windowState == 2) {
          this.titleDateView.setTextColor(0xFFA3AEB2);
          if (legalPersonData != null) {
            buffer.append(legalPersonData.getStkName());
          }
          if (this.functionType == 1)
          {
            buffer.append("未平倉");
          }
          else
          {
            buffer.append("口數");
          }
        } else if ((windowState == 0 && frame.equalsIgnoreCase("FRAME_UP ")) ||
            (windowState == 1 && frame.equalsIgnoreCase("FRAME_DOWN "))) {
          if (this.chartMode == 0) {
            this.titleDateView.setTextColor(0xFFA3AEB2);
          } else {
            this.titleDateView.setTextColor(0xFFA3AEB2);
          }
          buffer.append("日期");
        }
        else
        {
          if (!isComposite)
          {
            this.titleDateView.setTextColor(0xFFA3AEB2);
            buffer.append("日期");
          }
        }
        this.titleDateView.setText(buffer.toString());
      } else if (CommonInfo.showMode == 1 ||
          CommonInfo.showMode == 0) {
        StringBuilder buffer = new StringBuilder();
        if (this.chartMode == 0) {
          this.titleDateView.setTextColor(0xFFA3AEB2);
        } else {
          this.titleDateView.setTextColor(0xFFA3AEB2);
        }
        buffer.append("日期");
        this.titleDateView.setText(buffer.toString());
      }
      this.titleDateView.invalidate();
    }

    if (totalHeaderView != null)
    {
      if (CommonInfo.showMode == 2)
      {
        if (windowState == 2)
        {
          totalHeaderView.setGravity(Gravity.RIGHT);
          totalHeaderView.setTextColor(0xFFA3AEB2);
          totalHeaderView.setTypeface(Typeface.DEFAULT);
        }
        else if ((windowState == 0 &&
                  frame.equalsIgnoreCase("FRAME_UP ")) ||
                 (windowState == 1 &&
                  frame.equalsIgnoreCase("FRAME_DOWN ")))
        {
          if (chartMode == 0)
          {
            totalHeaderView.setGravity(Gravity.RIGHT);
            totalHeaderView.setTextColor(0xFFA3AEB2);
            totalHeaderView.setTypeface(Typeface.DEFAULT);
          }
          else
          {
            totalHeaderView.setGravity(Gravity.RIGHT);
            totalHeaderView.setTextColor(0xFFA3AEB2);
            totalHeaderView.setTypeface(Typeface.DEFAULT);
          }
        }
      }
      else if (CommonInfo.showMode == 1 ||
               CommonInfo.showMode == 0)
      {
        if (chartMode == 0)
        {
          totalHeaderView.setGravity(Gravity.RIGHT);
          totalHeaderView.setTextColor(0xFFA3AEB2);
          totalHeaderView.setTypeface(Typeface.DEFAULT);
        }
        else
        {
          totalHeaderView.setGravity(Gravity.RIGHT);
          totalHeaderView.setTextColor(0xFFA3AEB2);
          totalHeaderView.setTypeface(Typeface.DEFAULT);
        }
      }

      totalHeaderView.invalidate();
    }

    // setItems stores the result of copy() for each item in a new array, and null clears the list.
    // The adapter for the current orientation must exist, as onCreateView creates it.
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    {
      if (legalPersonData == null)
      {
        landscapeAdapter.setItems(null);
        landscapeAdapter.notifyDataSetChanged();
      }
      else
      {
        landscapeAdapter.setItems(legalPersonData.getItem());
        landscapeAdapter.notifyDataSetChanged();
      }
    }
    else
    {
      if (legalPersonData == null)
      {
        portraitAdapter.setItems(null);
        portraitAdapter.notifyDataSetChanged();
      }
      else
      {
        portraitAdapter.setItems(legalPersonData.getItem());
        portraitAdapter.notifyDataSetChanged();
      }
    }

    if (legalPersonDiagram != null)
    {
      legalPersonDiagram.invalidate();
    }

    // In showMode 0 see-more, the full-screen button is hidden and the chart toggle's horizontal
    // bias in the button row is set to 0.75. beginDelayedTransition must run before applyTo for
    // the move to animate. This runs on every refresh.
    if ((fullScreenView != null) &&
        (CommonInfo.showMode == 0) &&
        args.getBoolean("isSeeMore"))
    {
      fullScreenView.setVisibility(View.GONE);

      androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
      ConstraintLayout constraintLayout = rootView.findViewById(ViewIds.legal_person_image_button_root);
      androidx.transition.TransitionManager.beginDelayedTransition(constraintLayout);
      constraintSet.clone(constraintLayout);
      constraintSet.setHorizontalBias(ViewIds.legal_person_type, 0.75f);
      constraintSet.applyTo(constraintLayout);
    }

    updateTotalHeader();
  }

  /**
   * Sends one request for the current market, class and date range. Nothing happens while the TACO
   * socket is down, and includeView stays as it was. In showMode 0 the stock's detail menu codes
   * must contain "100401"; otherwise includeView is shown and nothing is sent. stockItem must be
   * non-null there. Other showModes always send.
   */
  private void requestLegalData()
  {
    if (!NetworkManager.peekInstance().isSocketConnected("TACO"))
    {
      return;
    }

    boolean hasRegisterTouch = true;
    if (CommonInfo.showMode == 0)
    {
      // An embedded portrait view tells the parent with request code 107 before the menu check.
      if (isComposite && isComposite && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        getParentFragment().onActivityResult(107, 0, null);
      }
      // Request only when the stock detail menu of this stock includes this function
      String stockDetailFunctionsArray[] = CommonUtility.getStockDetailMenuCode(activity, stockItem.type, stockItem.marketType, stockItem.code);
      hasRegisterTouch = false;
      if (stockDetailFunctionsArray != null)
      {
        for (int i = 0; i < stockDetailFunctionsArray.length; i++)
        {
          if (stockDetailFunctionsArray[i].equals("100401"))
          {
            hasRegisterTouch = true;
            break;
          }
        }
      }
    }

    if (hasRegisterTouch) {
      includeView.setVisibility(View.INVISIBLE);
      // The URL is built from marketClassCode, marketCode and the date code at dateIndex, so
      // updateMarketCodes and any date pick must run before this call.
      final int requestId = RDXTelegram.sendGetRequest (RDXTelegram.buildFocusCorpUrl (marketClassCode, marketCode, dateRangeCodes[dateIndex]),
                                                        new TelegramCallback () {
        @Override
        public void callback (final Response response) {
          String svcRet = RDXParser.parseReturnCode (response.text);
          // Success needs status 0, errorCode 0 and return code "000". A parse exception leaves
          // legalPersonData null, so the diagram and table go empty instead of keeping old rows.
          // Message 2 then makes messageHandler2 run refreshViews.
          if (response.status == 0 && response.errorCode == 0 && svcRet.equals ("000")) {
            try {
              legalPersonData = RDXParser.parseLegalPerson (response.text);
            }
            catch (Exception e) {
              legalPersonData = null;
            }
            if (legalPersonDiagram != null) {
              legalPersonDiagram.setItem (legalPersonData);
              // The diagram gets the previous close from stockItem.yClose along with the data, so
              // stockItem must still be set when the response arrives.
              legalPersonDiagram.setSTKItemClosePrice (stockItem.yClose);
            }

            messageHandler2.sendEmptyMessage (2);
          }
          else {
            // On failure the server message is shown through runOnUiThread, and legalPersonData
            // keeps its previous value.
            activity.runOnUiThread (new Runnable () {
              @Override
              public void run () {
                ToastUtil.showMessage (activity, response.message);
              }
            });
          }
        }

        @Override
        public void callbackTimeout () {
          ToastUtil.showMessage (activity, getLanguageProperties (activity).getProperty ("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
        }
      });

      // A negative requestId is shown as a toast, and the progress dialog is dismissed.
      if (requestId < 0) {
        ToastUtil.showMessage (activity, String.valueOf (requestId));
        progressHelper.dismissProgressDialog ();
      }
    }
    else {
      includeView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Text rows for the shared popup. setItems must receive a non-null array before the popup shows,
   * because getCount reads items.length; both menu openers pass one.
   */
  private class PopupAdapter extends BaseAdapter
  {
    private String[] items;
    int selectedPosition;

    public void setItems(String items[])
    {
      if (items == null)
      {
        this.items = null;
      }
      else
      {
        // The incoming array is copied, so later changes to dateRangeNames or totalOptions do not
        // alter the menu's own list.
        this.items = new String[items.length];
        System.arraycopy(
            items, 0,
            this.items, 0,
            items.length
        );
      }
    }

    public void setSelectedPosition(int position)
    {
      this.selectedPosition = position;
    }

    public void setTitle(String title)
    {
    }

    @Override
    public int getCount()
    {
      return this.items.length;
    }

    @Override
    public Object getItem(int position)
    {
      return this.items[position];
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent)
    {
      // Rows are recycled, so the background is set on every call: the selected row gets the blue
      // shade and every other row the dark one.
      if (convertView == null)
      {
        convertView = activity.getLayoutInflater().inflate(
            LayoutRes.listpopup_item,
            parent,
            false
        );
      }

      TextView label =
          (TextView) convertView.findViewById(ViewIds.textview_item);
      label.setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          DisplayUtil.dpToPx(activity, 12)
      );
      if (position == selectedPosition)
      {
        label.setBackgroundColor(0xFF0C8BCE);
      }
      else
      {
        label.setBackgroundColor(0xFF2D3236);
      }
      label.setText((String) getItem(position));
      return convertView;
    }
  }

  /**
   * Portrait table rows. Row positions map to items with the open-interest shift. selectedIndex
   * holds an item index, with -1 for none. Each bind gives the row a gesture detector for that
   * item index.
   */
  private class PortraitAdapter extends RecyclerView.Adapter<PortraitViewHolder>
  {
    private LegalPersonItem[] items;
    private DecimalFormat numberFormat;
    private int selectedIndex;

    public PortraitAdapter()
    {
      // "#,###" groups thousands and drops fractions using half-even rounding: 12345.6 prints as
      // "12,346" and -1234 as "-1,234".
      this.numberFormat = new DecimalFormat("#,###");
      this.selectedIndex = -1;
    }

    /**
     * Portrait row count. The compact mode-0 card shows at most 6 rows (10 items give 6). In
     * open-interest mode with more than one item the first item gets no row: 5 items give 4 rows.
     * Null items give 0 rows.
     */
    @Override
    public int getItemCount()
    {
      if ((CommonInfo.showMode == 0) && isComposite)
      {
        if (items == null)
        {
          return 0;
        }
        if (items.length > 6)
        {
          return 6;
        }
        else if ((functionType == 1) &&
            (items.length > 1))
        {
          return items.length - 1;
        }
        else
        {
          return items.length;
        }
      }

      if (items == null)
      {
        return 0;
      }
      if ((functionType == 1) &&
          (items.length > 1))
      {
        return items.length - 1;
      }

      return items.length;
    }

    @Override
    public PortraitViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType)
    {
      View view  = LayoutInflater.from(parent.getContext()).inflate(
          LayoutRes.item_legal_person_list, parent, false
      );

      float guidelineValue;

      // The row height takes the screen height times 0.58 times the guideline gap, divided by 6. A
      // 2000 px screen with guides at 0.2 and 0.8 gives 2000 × 0.58 × 0.6 / 6 = 116 px. Other
      // forms use 32 dp rows.
      if ((CommonInfo.showMode == 0) && isComposite)
      {
        guidelineValue = ((ConstraintLayout.LayoutParams) rootView
                  .findViewById(ViewIds.guideline_horizontal2)
                  .getLayoutParams())
                  .guidePercent;
        float guidelineValue2 = ((ConstraintLayout.LayoutParams) rootView
                .findViewById(ViewIds.guideline_horizontal3)
                .getLayoutParams())
                .guidePercent;

        // Six rows share the space between the two horizontal guidelines
        view.getLayoutParams().height =
            (int) (DisplayUtil.getScreenHeight(activity) * 0.58 * (guidelineValue2 - guidelineValue) / 6.0);
      }
      else
      {
        view.getLayoutParams().height = DisplayUtil.dpToPx(
            parent.getContext(), 32
        );
      }
      return new PortraitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PortraitViewHolder viewHolder,
                  int position)
    {
      // With open interest and more than one item, row 0 binds item 1, so item 0 is never shown;
      // from here on position holds the item index.
      if ((functionType == 1) &&
          (items.length > 1))
      {
        position = position + 1;
      }
      LegalPersonItem item = items[position];
      viewHolder.dateTitle.setText(item.getDate());
      // The date cell turns blue when its text equals the selected range name, by plain string
      // match.
      if ((item.getDate() != null) &&
          item.getDate().equals(
              dateRangeNames[dateIndex]))
      {
        viewHolder.dateTitle.setTextColor(0xFF0C8BCF);
      }
      else
      {
        viewHolder.dateTitle.setTextColor(Color.WHITE);
      }

      if (functionType == 0)
      {
        setValueText(viewHolder.foreignTitle,
                     item.getVolumeByForeignInvestors()
        );
        setValueText(viewHolder.trustTitle,
                     item.getVolumeByInvestmentTrust()
        );
        setValueText(viewHolder.dealerTitle,
                     item.getVolumeByDealer()
        );
        // Selection 0 shows the total figure. Otherwise the colour comes from the sign of
        // item.range, with "-" giving white. Selection 1 then shows the close price and forces
        // white; selection 2 shows range with a percent sign, such as "1.5%" in red. item.range
        // must be "-" or parse as a float.
        if (totalSelection == 0)
        {
          setValueText(viewHolder.totalTitle,
                       item.getVolumeByTotal()
          );
        }
        else
        {
          if (item.range.equals("-"))
          {
            viewHolder.totalTitle.setTextColor(Color.WHITE);
          }
          else
          {
            float value = Float.parseFloat(item.range);
            if (value > 0)
            {
              viewHolder.totalTitle.setTextColor(Color.RED);
            } else if (value < 0)
            {
              viewHolder.totalTitle.setTextColor(Color.GREEN);
            } else
            {
              viewHolder.totalTitle.setTextColor(Color.YELLOW);
            }
          }

          if (totalSelection == 1)
          {
            viewHolder.totalTitle.setText(item.closePrice);
            viewHolder.totalTitle.setTextColor(Color.WHITE);
          }
          else
          if (totalSelection == 2)
          {
            viewHolder.totalTitle.setText(item.range + "%");
          }
        }
      }
      else
      {
        setValueText(viewHolder.foreignTitle,
                     item.getOpenInterestByForeignInvestors()
        );
        setValueText(viewHolder.trustTitle,
                     item.getOpenInterestByInvestmentTrust()
        );
        setValueText(viewHolder.dealerTitle,
                     item.getOpenInterestByDealer()
        );
        if (totalSelection == 0)
        {
          setValueText(viewHolder.totalTitle,
                       item.getOpenInterestByTotal()
          );
        }
        else
        {
          if (item.range.equals("-"))
          {
            viewHolder.totalTitle.setTextColor(Color.WHITE);
          }
          else
          {
            float value = Float.parseFloat(item.range);
            if (value > 0)
            {
              viewHolder.totalTitle.setTextColor(Color.RED);
            }
            else
            if (value < 0)
            {
              viewHolder.totalTitle.setTextColor(Color.GREEN);
            }
            else
            {
              viewHolder.totalTitle.setTextColor(Color.YELLOW);
            }
          }

          if (totalSelection == 1)
          {
            viewHolder.totalTitle.setText(item.closePrice);
            viewHolder.totalTitle.setTextColor(Color.WHITE);
          }
          else
            if (totalSelection == 2)
            {
              viewHolder.totalTitle.setText(item.range + "%");
            }
        }
      }

      viewHolder.dateTitle.invalidate();
      viewHolder.foreignTitle.invalidate();
      viewHolder.trustTitle.invalidate();
      viewHolder.dealerTitle.invalidate();
      viewHolder.totalTitle.invalidate();

      // A highlight needs chart mode 1 and a match with the item index. In volume mode item 0 is
      // never highlighted.
      if (functionType == 0)
      {
        if ((selectedIndex == (position)) && (position > 0) && chartMode == 1)
        {
          viewHolder.rootView.setBackgroundColor(0xFF2D3236);
        }
        else
        {
          viewHolder.rootView.setBackgroundColor(0xFF111416);
        }
      }
      else
      {
        if ((selectedIndex == position) && chartMode == 1)
        {
          viewHolder.rootView.setBackgroundColor(0xFF2D3236);
        }
        else
        {
          viewHolder.rootView.setBackgroundColor(0xFF111416);
        }
      }

      // A new detector per bind carries this row's item index. The holder's touch listener reads
      // the field on each touch, so the latest one is always used.
      viewHolder.gestureDetector = new GestureDetector(activity, new ItemGestureListener(position));
    }

    /**
     * A null value clears the cell in white. Otherwise the text must parse as a double, because
     * Double.parseDouble throws on anything else. Positive is red, negative 0xFF00C800 and zero
     * 0xFFFFB600; for example "-1500" shows "-1,500" in the negative colour.
     */
    private void setValueText(DratetoTextView view, String value)
    {
      if (view == null)
      {
        return;
      }
      if (value == null)
      {
        view.setText(null);
        view.setTextColor(Color.WHITE);
      }
      else
      {
        double v = Double.parseDouble(value);
        if (v > 0.0)
        {
          view.setTextColor(Color.RED);
        }
        else
        {
          if (v < 0.0)
          {
            view.setTextColor(0xFF00C800);
          }
          else
          {
            view.setTextColor(0xFFFFB600);
          }
        }
        view.setText(this.numberFormat.format(v));
      }
    }

    /**
     * Stores copy() of each item in a new array, so every element must be non-null. A null array
     * empties the list.
     */
    public void setItems(LegalPersonItem[] items)
    {
      if (items == null)
      {
        this.items = null;
      }
      else
      {
        this.items = new LegalPersonItem[items.length];
        for (int i = 0; i < items.length; i++)
        {
          this.items[i] = items[i].copy();
        }
      }
    }

    /**
     * Callers pass an item index here; -1 clears the highlight.
     */
    public void setSelectedIndex(int index)
    {
      this.selectedIndex = index;
    }

    public int getSelectedIndex()
    {
      return this.selectedIndex;
    }
  }

  /**
   * Landscape table rows, one card per item, each a third of the screen height. Unlike
   * PortraitAdapter, selectedIndex is compared with the row position in open-interest mode and
   * with the item index in volume mode.
   */
  private class LandscapeAdapter extends RecyclerView.Adapter<LandscapeViewHolder>
  {
    private LegalPersonItem[] items;
    private DecimalFormat numberFormat;
    private int selectedIndex;

    /**
     * Opens the total-column menu, anchored to the baseline view, from a row's total label or
     * arrow root.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        totalMenuOpen = true;
        dropdownAdapter.setItems(totalOptions);
        dropdownAdapter.setTitle(null);
        dropdownAdapter.notifyDataSetChanged();

        if (dropdownPopup != null)
        {
          dropdownPopup.setHeight(-2);
          dropdownPopup.setAnchorView(rootView.findViewById(ViewIds.legal_person_baseline));
          dropdownPopup.show();
          dropdownPopup.getListView().setDivider(null);
          dropdownPopup.getListView().setCacheColorHint(Color.TRANSPARENT);
        }
      }
    };

    public LandscapeAdapter()
    {
      this.numberFormat = new DecimalFormat("#,###");
      this.selectedIndex = -1;
    }

    @Override
    public int getItemCount()
    {
      if (items == null)
      {
        return 0;
      }
      if ((functionType == 1) &&
          (items.length > 1))
      {
        return items.length - 1;
      }

      return items.length;
    }

    /**
     * Using the position as the view type gives each row its own type, so holders are never shared
     * between positions, and the holder constructor receives its row index as viewType for its
     * gesture listener.
     */
    @Override
    public int getItemViewType(int position)
    {
      return position;
    }

    @Override
    public LandscapeViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType)
    {
      View view  = LayoutInflater.from(parent.getContext()).inflate(
          LayoutRes.item_legal_person_list, parent, false
      );
      // Each card is a third of the screen height, for example 640 px on a screen 1920 px tall.
      view.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 3;
      return new LandscapeViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(LandscapeViewHolder viewHolder,
                  int position)
    {
      // In open interest mode the first item is skipped
      int itemPosition = position;
      if ((functionType == 1) &&
          (items.length > 1))
      {
        itemPosition = position + 1;
      }

      // itemPosition is the item index and position the row: in open-interest mode, row 2 shows
      // item 3.
      LegalPersonItem item = items[itemPosition];
      if (viewHolder.dateValue != null)
      {
        viewHolder.dateValue.setText(item.getDate());
        if ((item.getDate() != null) &&
            item.getDate().equals(
                dateRangeNames[dateIndex]))
        {
          viewHolder.dateValue.setTextColor(0xFF0C8BCF);
        }
        else
        {
          viewHolder.dateValue.setTextColor(Color.WHITE);
        }
        viewHolder.dateValue.invalidate();
      }

      if (functionType == 0)
      {
        setValueText(viewHolder.foreignValue,
                     item.getVolumeByForeignInvestors()
        );
        setValueText(viewHolder.trustValue,
                     item.getVolumeByInvestmentTrust()
        );
        setValueText(viewHolder.dealerValue,
                     item.getVolumeByDealer()
        );
        if (totalSelection == 0)
        {
          setValueText(viewHolder.totalValue,
                       item.getVolumeByTotal()
          );
        }
        else
        {
          if (item.range.equals("-"))
          {
            viewHolder.totalValue.setTextColor(Color.WHITE);
          }
          else
          {
            float value = Float.parseFloat(item.range);
            if (value > 0)
            {
              viewHolder.totalValue.setTextColor(Color.RED);
            } else if (value < 0)
            {
              viewHolder.totalValue.setTextColor(Color.GREEN);
            } else
            {
              viewHolder.totalValue.setTextColor(Color.YELLOW);
            }
          }

          // Selection 1 shows the close price in the range-sign colour, where the portrait table
          // forces white.
          if (totalSelection == 1)
          {
            viewHolder.totalValue.setText(item.closePrice);
          }
          else
          if (totalSelection == 2)
          {
            viewHolder.totalValue.setText(item.range + "%");
          }
        }
      }
      else
      {
        setValueText(viewHolder.foreignValue,
                     item.getOpenInterestByForeignInvestors()
        );
        setValueText(viewHolder.trustValue,
                     item.getOpenInterestByInvestmentTrust()
        );
        setValueText(viewHolder.dealerValue,
                     item.getOpenInterestByDealer()
        );
        if (totalSelection == 0)
        {
          setValueText(viewHolder.totalValue,
                       item.getOpenInterestByTotal()
          );
        }
        else
        {
          if (item.range.equals("-"))
          {
            viewHolder.totalValue.setTextColor(Color.WHITE);
          }
          else
          {
            float value = Float.parseFloat(item.range);
            if (value > 0)
            {
              viewHolder.totalValue.setTextColor(Color.RED);
            } else if (value < 0)
            {
              viewHolder.totalValue.setTextColor(Color.GREEN);
            } else
            {
              viewHolder.totalValue.setTextColor(Color.YELLOW);
            }
          }

          if (totalSelection == 1)
          {
            viewHolder.totalValue.setText(item.closePrice);
          }
          else
          if (totalSelection == 2)
          {
            viewHolder.totalValue.setText(item.range + "%");
          }
        }
      }

      // The label names the current total column and turns yellow for the range percentage.
      if (viewHolder.totalLabel != null)
      {
        if (totalSelection == 0)
        {
          viewHolder.totalLabel.setText("合計");
          viewHolder.totalLabel.setTextColor(Color.WHITE);
        } else if (totalSelection == 1)
        {
          viewHolder.totalLabel.setText("股價");
          viewHolder.totalLabel.setTextColor(Color.WHITE);
        } else if (totalSelection == 2)
        {
          viewHolder.totalLabel.setText("股價幅度");
          viewHolder.totalLabel.setTextColor(0xFFFFFF00);
        }

        // In volume mode item 0 gets no menu from its label, and its arrow root below is hidden
        // and has no listener.
        if ((itemPosition == 0) && (functionType == 0))
        {
          viewHolder.totalLabel.setOnClickListener(null);
        }
        else
        {
          viewHolder.totalLabel.setOnClickListener(headerClickListener);
        }

        viewHolder.totalLabel.invalidate();
      }
      if (viewHolder.totalImage != null)
      {
        viewHolder.totalImage.setImageResource(
            DrawableIds.btn_more_down_normal
        );
      }
      if (viewHolder.foreignValue != null)
      {
        viewHolder.foreignValue.invalidate();
      }
      if (viewHolder.trustValue != null)
      {
        viewHolder.trustValue.invalidate();
      }
      if (viewHolder.dealerValue != null)
      {
        viewHolder.dealerValue.invalidate();
      }
      if (viewHolder.totalValue != null)
      {
        viewHolder.totalValue.invalidate();
      }
      if (viewHolder.totalImageRoot != null)
      {
        if ((itemPosition == 0) && (functionType == 0))
        {
          viewHolder.totalImageRoot.setOnClickListener(null);
          viewHolder.totalImageRoot.setVisibility(View.INVISIBLE);
        }
        else
        {
          viewHolder.totalImageRoot.setOnClickListener(headerClickListener);
          viewHolder.totalImageRoot.setVisibility(View.VISIBLE);
        }
      }

      // Volume mode compares the item index and never highlights item 0. Open-interest mode
      // compares the row position, matching the row index stored by onQueryIndex and by the tap
      // handler.
      if (functionType == 0)
      {
        if ((selectedIndex == (itemPosition)) && (itemPosition > 0) && chartMode == 1)
        {
          viewHolder.rootView.setBackgroundColor(0xFF2D3236);
        }
        else
        {
          viewHolder.rootView.setBackgroundColor(0xFF192124);
        }
      }
      else
      {
        if ((selectedIndex == position) && chartMode == 1)
        {
          viewHolder.rootView.setBackgroundColor(0xFF2D3236);
        }
        else
        {
          viewHolder.rootView.setBackgroundColor(0xFF192124);
        }
      }
    }

    private void setValueText(DratetoTextView view, String value)
    {
      if (view == null)
      {
        return;
      }
      if (value == null)
      {
        view.setText(null);
        view.setTextColor(Color.WHITE);
      }
      else
      {
        double v = Double.parseDouble(value);
        if (v > 0.0)
        {
          view.setTextColor(Color.RED);
        }
        else
        {
          if (v < 0.0)
          {
            view.setTextColor(0xFF00C800);
          }
          else
          {
            view.setTextColor(0xFFFFB600);
          }
        }
        view.setText(this.numberFormat.format(v));
      }
    }

    /**
     * Same contract as the portrait setItems: stores copy() of each non-null element in a new
     * array, and a null array empties the list.
     */
    public void setItems(LegalPersonItem[] items)
    {
      if (items == null)
      {
        this.items = null;
      }
      else
      {
        this.items = new LegalPersonItem[items.length];
        for (int i = 0; i < items.length; i++)
        {
          this.items[i] = items[i].copy();
        }
      }
    }

    public void setSelectedIndex(int index)
    {
      this.selectedIndex = index;
    }

    public int getSelectedIndex()
    {
      return this.selectedIndex;
    }
  }

  /**
   * Portrait row holder. It styles its five cells and routes touches through gestureDetector;
   * clicks matter only in showMode 2 with windowState 2.
   */
  private class PortraitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {
    private DratetoTextView dateTitle;
    private DratetoTextView foreignTitle;
    private DratetoTextView trustTitle;
    private DratetoTextView dealerTitle;
    private DratetoTextView totalTitle;
    private View rootView;
    private GestureDetector gestureDetector = null;

    public PortraitViewHolder(View view) {
      super(view);
      rootView = view.findViewById(ViewIds.root);
      dateTitle    = (DratetoTextView) view.findViewById(ViewIds.legal_person_title_date);
      foreignTitle = (DratetoTextView) view.findViewById(ViewIds.legal_person_title_foreign_investors);
      trustTitle   = (DratetoTextView) view.findViewById(ViewIds.legal_person_title_investment_trust);
      dealerTitle  = (DratetoTextView) view.findViewById(ViewIds.legal_person_title_dealer);
      totalTitle   = (DratetoTextView) view.findViewById(ViewIds.legal_person_title_total);
      dateTitle.setTextSize(DisplayUtil.dpToPx(activity, 14));
      dateTitle.setGravity(Gravity.LEFT);
      dateTitle.setTextMargin(DisplayUtil.dpToPx(activity, 4));
      foreignTitle.setTextSize(DisplayUtil.dpToPx(activity, 14));
      foreignTitle.setGravity(Gravity.RIGHT);
      foreignTitle.setTextMargin(DisplayUtil.dpToPx(activity, 4));
      trustTitle.setTextSize(DisplayUtil.dpToPx(activity, 14));
      trustTitle.setGravity(Gravity.RIGHT);
      trustTitle.setTextMargin(DisplayUtil.dpToPx(activity, 4));
      dealerTitle.setTextSize(DisplayUtil.dpToPx(activity, 14));
      dealerTitle.setGravity(Gravity.RIGHT);
      dealerTitle.setTextMargin(DisplayUtil.dpToPx(activity, 4));
      totalTitle.setTextSize(DisplayUtil.dpToPx(activity, 14));
      totalTitle.setGravity(Gravity.RIGHT);
      totalTitle.setTextMargin(DisplayUtil.dpToPx(activity, 4));

      // The detector built here is replaced in onBindViewHolder. The touch listener reads the
      // field on each touch, so taps use the item index from the latest bind.
      if (gestureDetector == null) {
        if (this.getAdapterPosition() != 0) {
          int position = this.getAdapterPosition();
          if (position != 0) {
            position--;
            gestureDetector = new GestureDetector(activity, new ItemGestureListener(position));
          }
        }
        else {
          gestureDetector = new GestureDetector(activity, new ItemGestureListener(0));
        }

        rootView.setOnTouchListener(
            new View.OnTouchListener()
            {
              @Override
              public boolean onTouch(View view, MotionEvent motionEvent)
              {
                return gestureDetector.onTouchEvent(motionEvent);
              }
            }
        );
      }

      view.setOnClickListener(this);
    }

    /**
     * Ignored in landscape. In showMode 2 with windowState 2, a row click flips priceExpanded and
     * re-applies the guidelines, moving the first guideline between 0.01 and 0.20.
     */
    @Override
    public void onClick(View view)
    {
      if (activity.getRequestedOrientation()
          == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        return;
      }
      if ((CommonInfo.showMode == 2) &&
          (windowState == 2))
      {
        priceExpanded = priceExpanded ? false : true;

        applyGuidelines();
      }
    }
  }

  /**
   * Landscape card holder. viewType is the row position from getItemViewType. Label cells get
   * fixed texts and value cells right alignment.
   */
  private class LandscapeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {
    private View rootView;
    private DratetoTextView dateLabel;
    private DratetoTextView dateValue;
    private DratetoTextView foreignLabel;
    private DratetoTextView foreignValue;
    private DratetoTextView trustLabel;
    private DratetoTextView trustValue;
    private DratetoTextView dealerLabel;
    private DratetoTextView dealerValue;
    private DratetoTextView totalLabel;
    private DratetoTextView totalValue;
    private ImageView totalImage;
    private View totalImageRoot;
    private GestureDetector gestureDetector = null;

    public LandscapeViewHolder(View view, int viewType) {
      super(view);

      rootView = view.findViewById(ViewIds.root);
      dateLabel = (DratetoTextView) view.findViewById(ViewIds.legal_person_date_text);
      dateValue = (DratetoTextView) view.findViewById(ViewIds.legal_person_date_value);
      foreignValue = (DratetoTextView) view.findViewById( ViewIds.legal_person_foreign_investors_value);
      foreignLabel = (DratetoTextView) view.findViewById( ViewIds.legal_person_foreign_investors_text);
      trustValue = (DratetoTextView) view.findViewById( ViewIds.legal_person_investment_trust_value);
      trustLabel = (DratetoTextView) view.findViewById( ViewIds.legal_person_investment_trust_text);
      dealerValue = (DratetoTextView) view.findViewById( ViewIds.legal_person_dealer_value);
      dealerLabel = (DratetoTextView) view.findViewById( ViewIds.legal_person_dealer_text);
      totalValue = (DratetoTextView) view.findViewById(ViewIds.legal_person_total_value);
      totalLabel = (DratetoTextView) view.findViewById(ViewIds.legal_person_total_text);
      totalImage = (ImageView) view.findViewById(ViewIds.legal_person_total_image);
      totalImageRoot = view.findViewById( ViewIds.legal_person_total_image_root);

      if ( dateLabel != null )
      {
        dateLabel.setTextSize( DisplayUtil.dpToPx( activity, 14 ) );
        // Labels sit left and values right.
        dateLabel.setGravity( Gravity.LEFT );
        dateLabel.setTextMargin( DisplayUtil.dpToPx( activity, 4 ) );
        dateLabel.setText( "日期" );
      }

      if ( dateValue != null )
      {
        dateValue.setTextSize( DisplayUtil.dpToPx( activity, 14 ) );
        dateValue.setGravity( Gravity.RIGHT );
        dateValue.setTextMargin( DisplayUtil.dpToPx( activity, 4 ) );
        dateValue.setTextColor(Color.WHITE);
      }

      if (foreignLabel != null)
      {
        foreignLabel.setTextSize( DisplayUtil.dpToPx(activity, 14) );
        foreignLabel.setGravity( Gravity.LEFT );
        foreignLabel.setTextMargin( DisplayUtil.dpToPx(activity, 4) );
        foreignLabel.setText( "外資" );
      }

      if (foreignValue != null)
      {
        foreignValue.setTextSize( DisplayUtil.dpToPx(activity, 14) );
        foreignValue.setGravity( Gravity.RIGHT );
        foreignValue.setTextMargin( DisplayUtil.dpToPx(activity, 4) );
      }

      if (trustLabel != null)
      {
        trustLabel.setTextSize( DisplayUtil.dpToPx(activity, 14) );
        trustLabel.setGravity( Gravity.LEFT );
        trustLabel.setTextMargin( DisplayUtil.dpToPx(activity, 4) );
        trustLabel.setText( "投信" );
      }

      if ( trustValue != null )
      {
        trustValue.setTextSize( DisplayUtil.dpToPx(activity, 14) );
        trustValue.setGravity( Gravity.RIGHT );
        trustValue.setTextMargin( DisplayUtil.dpToPx(activity, 4) );
      }

      if ( dealerLabel != null )
      {
        dealerLabel.setTextSize( DisplayUtil.dpToPx( activity, 14 ) );
        dealerLabel.setGravity( Gravity.LEFT );
        dealerLabel.setTextMargin( DisplayUtil.dpToPx(activity, 4) );
        dealerLabel.setText( "自營商" );
      }

      if ( dealerValue != null )
      {
        dealerValue.setTextSize( DisplayUtil.dpToPx( activity, 14 ) );
        dealerValue.setGravity( Gravity.RIGHT );
        dealerValue.setTextMargin( DisplayUtil.dpToPx( activity, 4 ) );
      }

      if ( totalLabel != null )
      {
        totalLabel.setTextSize( DisplayUtil.dpToPx( activity, 14 ) );
        totalLabel.setGravity( Gravity.LEFT );
        totalLabel.setTextMargin( DisplayUtil.dpToPx( activity, 4 ) );
        totalLabel.setText( "合計" );
      }

      if (totalValue != null)
      {
        totalValue.setTextSize( DisplayUtil.dpToPx( activity, 14 ) );
        totalValue.setGravity( Gravity.RIGHT );
        totalValue.setTextMargin( DisplayUtil.dpToPx( activity, 4 ) );
      }

      if (totalImage != null)
      {
        totalImage.getLayoutParams().width = DisplayUtil.dpToPx(activity, 10);
        totalImage.getLayoutParams().height = DisplayUtil.dpToPx(activity, 10);
        totalImage.setImageResource( DrawableIds.btn_more_down_normal );
      }

      // Touch gestures go to ItemGestureListener with the row position, except row 0 in volume
      // mode, which gets no touch listener. functionType is read once, while the holder is being
      // built.
      if (gestureDetector == null)
      {
        if (functionType == 1)
        {
          gestureDetector = new GestureDetector( activity, new ItemGestureListener( viewType ) );
          rootView.setOnTouchListener(
              new View.OnTouchListener()
              {
                @Override
                public boolean onTouch( View view, MotionEvent motionEvent )
                {
                  return gestureDetector.onTouchEvent( motionEvent );
                }
              }
          );
        }
        else
        {
          if (viewType != 0)
          {
            gestureDetector = new GestureDetector( activity, new ItemGestureListener( viewType ) );
            rootView.setOnTouchListener(
                new View.OnTouchListener()
                {
                  @Override
                  public boolean onTouch( View view, MotionEvent motionEvent )
                  {
                    return gestureDetector.onTouchEvent( motionEvent );
                  }
                }
            );
          }
        }

        view.setOnClickListener(this);
      }
    }

    @Override
    public void onClick(View view)
    {
    }
  }

  /**
   * Draws the gaps between rows: 5 dp in 0xFF0F1418 in landscape, 1 dp in 0xFF1A2125 in portrait,
   * following the orientation when the list was built.
   */
  private class DividerDecoration extends RecyclerView.ItemDecoration
  {
    private int spacing;
    private Drawable dividerDrawable;

    DividerDecoration(Context context)
    {
      if (activity.getRequestedOrientation() ==
          ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        spacing        = DisplayUtil.dpToPx(context, 5);
        dividerDrawable = new ColorDrawable(0xFF0F1418);
      }
      else
      {
        spacing = DisplayUtil.dpToPx(context, 1);
        dividerDrawable = new ColorDrawable(0xFF1A2125);
      }
    }

    @Override
    public void getItemOffsets(Rect outRect,
                  View view,
                  RecyclerView parent,
                  RecyclerView.State state)
    {
      super.getItemOffsets(outRect, view, parent, state);

      // Every row except the last gets a gap below it, so five rows give four gaps.
      int count = parent.getAdapter().getItemCount();
      if (parent.getChildAdapterPosition(view) != count - 1)
      {
        outRect.set(0, 0, 0, spacing);
      }
    }

    @Override
    public void onDraw(Canvas canvas,
                  RecyclerView parent,
                  RecyclerView.State state)
    {
      // An item decoration's onDraw paints before the rows. Each rectangle, from the left edge to
      // the child's right across the padded height, therefore fills in behind the rows and shows
      // only through the gaps.
      super.onDraw(canvas, parent, state);

      int paddingLeft = 0;
      int paddingTop = parent.getPaddingTop();
      int paddingBottom = parent.getHeight() -
                          parent.getPaddingBottom();
      int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        View view = parent.getChildAt(i);
        int itemRight = view.getRight();

        dividerDrawable.setBounds(paddingLeft, paddingTop, itemRight, paddingBottom);
        dividerDrawable.draw(canvas);
      }
    }
  }

  /**
   * Handles taps on list rows or on the embedded root. position is an item index for portrait rows
   * and a row index for landscape rows; passing 0 leaves the field at its default of 0.
   */
  protected class ItemGestureListener extends GestureDetector.SimpleOnGestureListener
  {
    private int position;

    public ItemGestureListener(int position)
    {
      if (position != 0)
      {
        this.position = position;
      }
    }

    /**
     * In showMode 2 or an embedded view, a double tap posts NOTIFICATION_WINDOW_CHANGE with this
     * FRAME; without a FRAME nothing is posted. The tap is consumed in every case.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
      if ((CommonInfo.showMode == 2) || isComposite)
      {
        String frame = args.getString("FRAME");
        if(frame == null) {
          return true;
        }

        Bundle b = new Bundle();
        b.putString("FRAME", frame);
        AppConfig.ObserverRegistry.post(
            EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, b, null
        );
      }
      return true;
    }

    /**
     * Every event within a double tap is reported as handled, so the row's touch listener returns
     * true for them.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Toggles the selected row and the diagram's price line. An embedded showMode 0 view returns
     * false at once, and portrait row 0 is consumed with no change. A tap on a different row
     * selects it. A tap on the selected row with the line open clears both selections to -1; in
     * landscape, a tap with the line closed reopens it.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
      if ((CommonInfo.showMode == 0) && isComposite)
      {
        return false;
      }
      int itemIndex;
      if (activity.getRequestedOrientation() ==
          ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        itemIndex = landscapeAdapter.getSelectedIndex();
      }
      else
      {
        if (position == 0)
        {
          return true;
        }
        itemIndex = portraitAdapter.getSelectedIndex();
      }

      if (position != itemIndex)
      {
        if (activity.getRequestedOrientation() ==
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
          if ((position == 0) &&
              (functionType == 0))
          {
            return false;
          }

          // In landscape open interest the diagram counts items, not rows, so row 2 selects
          // diagram item 3 while the adapter keeps row 2.
          if (functionType == 1)
          {
            legalPersonDiagram.setSelectItem(position + 1);
            landscapeAdapter.setSelectedIndex(position);
            legalPersonDiagram.setOpenPriceLine(true);
          } else
          {
            // In volume mode row positions equal item indexes, so the adapter and the diagram get
            // the same index; row 0 never reaches here because of the check above.
            if (position != 0)
            {
              landscapeAdapter.setSelectedIndex(position);
              legalPersonDiagram.setSelectItem(position);
            }
            legalPersonDiagram.setOpenPriceLine(true);
          }
        }
        else
        {
          if (position == portraitAdapter.getSelectedIndex())
          {
            legalPersonDiagram.setOpenPriceLine(false);
          }
          else
          {
            legalPersonDiagram.setOpenPriceLine(true);
          }
          // Portrait positions are already item indexes, so the adapter and the diagram receive
          // the same value.
          portraitAdapter.setSelectedIndex(position);
          legalPersonDiagram.setSelectItem(position);
        }
      }
      else
      {
        if (activity.getRequestedOrientation() ==
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
          if ((position == 0) &&
              (functionType == 0))
          {
            return false;
          }

          if (legalPersonDiagram.getOpenPriceLine())
          {
            legalPersonDiagram.setOpenPriceLine(false);
            legalPersonDiagram.setSelectItem(-1);
            landscapeAdapter.setSelectedIndex(-1);
          }
          else
          {
            if (functionType == 1)
            {
              legalPersonDiagram.setSelectItem(position + 1);
              landscapeAdapter.setSelectedIndex(position);
              legalPersonDiagram.setOpenPriceLine(true);
            }
            else if (itemIndex != 0)
            {
              legalPersonDiagram.setSelectItem(position);
              landscapeAdapter.setSelectedIndex(position);
              legalPersonDiagram.setOpenPriceLine(true);
            }
          }
        }
        else
        {
          if (legalPersonDiagram.getOpenPriceLine())
          {
            legalPersonDiagram.setOpenPriceLine(false);
            legalPersonDiagram.setSelectItem(-1);
            portraitAdapter.setSelectedIndex(-1);
          }
        }
      }

      // After any change the diagram redraws and the visible adapter rebinds, so the highlight
      // follows the new selectedIndex.
      legalPersonDiagram.invalidate();

      if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        landscapeAdapter.notifyDataSetChanged();
      }
      else
      {
        portraitAdapter.notifyDataSetChanged();
      }

      return true;
    }
  }
}
