/*
 * Builds, shows and returns Android PopupWindows for several pages: hint and guide image pagers,
 * full-height search and category pages, stock long-press menus, account/group selection,
 * financial report panels, profit/loss and journal views, and a subscription menu that routes buy
 * and sell orders. Each show method wraps a view made by a page class in a PopupWindow, wires its
 * close and back buttons to dismiss it and hide the keyboard, and returns the window. The popups
 * share static state: the most recent views, the current popup, the guide popup and three
 * callbacks. Later clicks and dismissAll read that state, so a newer popup overwrites what an
 * older one stored, and a caller must register callbacks before the click they are meant to serve.
 * Menu clicks turn a list position into a code from a comma-separated config property, so that
 * property must list its codes in the same order as the rows.
 */
package com.drateto.function.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drateto.function.BalanceSheetPanel;
import com.drateto.function.CashFlowPanel;
import com.drateto.function.ChipTrendPanel;
import com.drateto.function.DrawableIds;
import com.drateto.function.FinanceBaseView;
import com.drateto.function.FinanceManageList;
import com.drateto.function.IncomeStatementPanel;
import com.drateto.function.LayoutRes;
import com.drateto.function.MonthlyIncomeFragment;
import com.drateto.function.ProfitabilityPanel;
import com.drateto.function.SolvencyFragment;
import com.drateto.function.AftermarketChipsPage;
import com.drateto.function.ThemeIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.Callback;
import com.drateto.function.object.MenuCallback;
import com.drateto.function.object.ProfitLossCallback;
import com.drateto.function.view.AccountSelectPopup;
import com.drateto.function.view.CommonSearchView;
import com.drateto.function.view.JournalPopup;
import com.drateto.function.view.PhoneStockDetailPopup;
import com.drateto.function.view.ProfitLossPopup;
import com.drateto.function.view.StockDetailPopup;
import com.drateto.function.view.StockMenuPopup;
import com.drateto.function.view.SubscriptionMenuPopup;
import com.drateto.function.view.TabletStockMenuPopup;
import com.drateto.function.view.commonsearch.CategoryPagerView;
import com.drateto.function.view.commonsearch.ChatMenuView;
import com.drateto.function.view.commonsearch.UserProfileView;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.CommonSearchInterface;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.im.IMUserData;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_206;
import com.drateto.variable.object.nativeafter.ADJornal;
import com.drateto.variable.object.nativeafter.NativeProfitLossItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DialogFactory;

import java.util.ArrayList;

/**
 * Every member used from outside is static and is called on the class, not on an instance. Several
 * show methods link to each other through back and "add" buttons: the stock menu opens the detail
 * popup, the long-press menu opens the finance menu, and each of those can lead back.
 */
public class PopupDialogs extends PopupWindow {
   /**
    * Holds the last view built by showStockMenu, showSelectPopup or showProfile. The stock menu's
    * dismiss listener reads this field when the menu is dismissed, so it hides the keyboard for
    * whatever view is stored at that moment.
    */
   private static View menuView;
   /**
    * Codes for the open stock menu, split from one config property. Index i is the code for list
    * row i when an item is clicked.
    */
   private static String[] menuCodes;
   /**
    * Receives the code and row position picked in showStockMenu. It is set through setItemCallback
    * or setMenuCallback. While it is null, picking a row only dismisses the menu.
    */
   private static MenuCallback itemCallback = null;
   /**
    * Run by the close and back buttons of the search, category and journal popups, and by
    * dismissAll. showSearchPopupColor and showLayeredPage replace it with a callback that
    * dismisses their own window.
    */
   private static Callback dismissCallback = null;
   /**
    * Set by showCategoryPopup to dismiss that popup. Only dismissAll runs it.
    */
   private static Callback closeCallback = null;
   /**
    * Holds the category, profit/loss or journal popup, whichever was built last. Their click
    * handlers and dismissAll read this field when they run, not when the popup is created.
    */
   private static PopupWindow currentPopup = null;
   /**
    * Content of the subscription menu, read by that menu's dismiss listener to hide the keyboard.
    */
   private static View subscriptionView;
   /**
    * Content of the finance menu, the stock detail popup and the detail popup. Their dismiss
    * listeners read it when they run.
    */
   private static View headerView;
   /**
    * List dialog of order types opened from the subscription menu's buy or sell button. Its item
    * handler cancels it once the chosen row has been handled.
    */
   private static MessageDialog orderDialog;
   /**
    * Search page view built by showSearchPopupColor or showLayeredPage. Their back button and
    * dismiss callback hide the keyboard for it.
    */
   private static View mainView;
   /**
    * View of the category, profit/loss or journal popup, whichever was shown last.
    */
   private static View detailView;
   /**
    * Set by showSearchPopup. The other popups pass this field as the first constructor argument of
    * their PopupWindow, then replace it with their own view through setContentView.
    */
   private static View contentView;
   // Keyboard target used by the category popup's close callback; set by showCategoryPopup.
   private static View categoryView;
   /**
    * Once showStockMenuFlagged sets this, it stays set for every later showStockMenu call. When
    * true, the "Custom" branch of the menu-key choice is skipped, and the flag is passed on to
    * StockMenuPopup.
    */
   private static boolean customMode = false;
   /**
    * The hint pager window, kept so that showHintPager shows it again instead of building a new
    * one. The done button on the last page clears it.
    */
   private static PopupWindow guidePopup = null;

   /**
    * Builds the full-screen pager only when no guide popup is kept. Otherwise it shows the kept
    * window again, so on a repeat call pageImages, clickListener and showHint are not used; the
    * adapter from the first build stays. The same window instance is returned until the done
    * button clears guidePopup.
    */
   public static PopupWindow showHintPager(final Activity context, int[] pageImages, View root, View.OnClickListener clickListener, boolean showHint) {
      if (guidePopup == null) {
         // The pager is white and the window background is transparent, so only the pager shows.
         ViewPager pager = new ViewPager(context);
         pager.setBackgroundColor(Color.WHITE);
         pager.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
         HintPagerAdapter adapter = new HintPagerAdapter(context, pageImages, clickListener, showHint);
         pager.setAdapter(adapter);
         guidePopup = new PopupWindow(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         guidePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         // At MATCH_PARENT in both directions, the window at bottom gravity with zero offsets
         // covers the window that holds root.
         guidePopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
      } else {
         guidePopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
      }
      return guidePopup;
   }

   /**
    * Supplies one page per image. Every page before the last uses either the hint layout with a
    * row of dots or a plain stretched image. The last page always uses the layout that has the
    * done button.
    */
   private static class HintPagerAdapter extends PagerAdapter {
      private Activity context;
      private int pageCount = 0;
      private int[] pageImages;
      private View.OnClickListener clickListener;
      private boolean showHints = false;

      public HintPagerAdapter(Activity context, int[] pageImages, View.OnClickListener clickListener, boolean showHints) {
         this.context = context;
         this.pageImages = pageImages;
         // A null image array gives zero pages, so instantiateItem is never called.
         this.pageCount = pageImages != null ? pageImages.length : 0;
         this.clickListener = clickListener;
         this.showHints = showHints;
      }

      @Override
      public int getCount() {
         return pageCount;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
         return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         View pagerLayout = null;
         // Picks the page type by position. With 3 images, positions 0 and 1 are ordinary pages
         // and position 2 is the last page with the button.
         if (position < (pageCount - 1)) {
            if (showHints) {
               pagerLayout = LayoutInflater.from(context).inflate(LayoutRes.stock_detail_hint_page, null);
               ImageView contentImg = pagerLayout.findViewById(ViewIds.hint_img);
               Glide.with(context).load(pageImages[position]).into(contentImg);
               LinearLayout pageLayout = pagerLayout.findViewById(ViewIds.hint_dot_layout);
               // Adds one dot per image, counting the last page too. Only the dot at the current
               // position is white. On page 1 of 3 the row reads gray, white, gray. Each dot is 8
               // scaled units square, with a 2-unit margin on the left, right and top.
               for (int i = 0; i < pageCount; i++) {
                  ImageView pageDot = new ImageView(context);
                  if (i == position) {
                     pageDot.setBackgroundResource(DrawableIds.ic_dot_white);
                  } else {
                     pageDot.setBackgroundResource(DrawableIds.ic_dot_gray);
                  }
                  LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
                          DisplayUtil.scaleSize(context, 8),
                          DisplayUtil.scaleSize(context, 8)
                  );
                  pageParams.leftMargin = DisplayUtil.scaleSize(context, 2);
                  pageParams.rightMargin = DisplayUtil.scaleSize(context, 2);
                  pageParams.topMargin = DisplayUtil.scaleSize(context, 2);
                  pageLayout.addView(pageDot, pageParams);
               }
               // The page is added to the container and the same view is returned, because
               // isViewFromObject matches pages by identity.
               container.addView(pagerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
               // The plain variant has no dots. The image is stretched with FIT_XY to fill the
               // page.
               ImageView content = new ImageView(context);
               content.setScaleType(ImageView.ScaleType.FIT_XY);
               Glide.with(context).load(pageImages[position]).into(content);
               container.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
               pagerLayout = content;
            }
         } else if (position == (pageCount - 1)) {
            pagerLayout = LayoutInflater.from(context).inflate(LayoutRes.stock_detail_hint_page_last, null);
            ImageView contentImg = pagerLayout.findViewById(ViewIds.hint_img);
            Glide.with(context).load(pageImages[position]).into(contentImg);
            Button doneBtn = pagerLayout.findViewById(ViewIds.stock_detail_hint_button);
            // The done button is 30 scaled units tall and a quarter of the screen width wide. On a
            // 1080 px wide screen that is 270 px.
            final int byds = DisplayUtil.scaleSize(context, 30);
            doneBtn.getLayoutParams().height = byds;
            doneBtn.getLayoutParams().width = DisplayUtil.getScreenWidth(context) / 4;
            doneBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  // The click handler dismisses the window and clears guidePopup, so the next
                  // showHintPager call builds a fresh pager with its new arguments. Because the
                  // field is checked first, a second tap after dismissal does nothing and
                  // clickListener is not called again.
                  if (guidePopup != null) {
                     guidePopup.dismiss();
                     guidePopup = null;
                     if (clickListener != null) {
                        clickListener.onClick(view);
                     }
                  }
               }
            });
            container.addView(pagerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         } else {
            // Any position outside the image range gets an empty view, so the method never returns
            // null.
            pagerLayout = new View(context);
            container.addView(pagerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         }
         return pagerLayout;
      }

      /**
       * Plain image pages have their drawable cleared before removal. Inflated layout pages are
       * not ImageViews and are only removed. An exception while clearing is printed and the view
       * is still removed.
       */
      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         try {
            if (object != null && object instanceof ImageView) {
               ((ImageView) object).setImageDrawable(null);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         container.removeView((View) object);
      }
   }

   public static PopupWindow showCategoryPopup(final Activity context, IFunction iFunction, Bundle bundle,
                                               ArrayList<AACat.Cat> catList, int catIndex, boolean isCustom) {
      // The height is the screen height minus the status bar. The window is then placed at y equal
      // to the status bar height, so it fills the area below the bar. On a 2400 px screen with an
      // 80 px bar, the window is 2320 px tall and starts at y 80.
      int screenHeight = (int) (DisplayUtil.getScreenHeight(context) - DisplayUtil.getStatusBarHeight(context));

      // The third constructor argument makes the window focusable. The contentView passed here is
      // replaced by the category page below before the window is shown.
      currentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight, true);
      currentPopup.setFocusable(true);
      currentPopup.setOutsideTouchable(false);
      CategoryPagerView page = new CategoryPagerView(context, iFunction, bundle, catList, catIndex, isCustom);

      detailView = page.getView();
      categoryView = detailView;
      // A 1×1 ARGB_8888 bitmap starts fully transparent, so this gives the window a background
      // without drawing anything visible.
      currentPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
      // With ADJUST_NOTHING, the page keeps its size when the soft keyboard opens instead of being
      // resized or panned.
      currentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      currentPopup.setContentView(detailView);
      currentPopup.showAtLocation(detailView, Gravity.NO_GRAVITY, 0, DisplayUtil.getStatusBarHeight(context));
      // The back button closes the window only when CategoryPagerView.closeSubPage() returns true;
      // otherwise the click leaves the window open. Before dismissing, it runs the shared
      // dismissCallback.
      detailView.findViewById(ViewIds.actionbar_back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (CategoryPagerView.closeSubPage()) {
               if (dismissCallback != null) {
                   dismissCallback.call();
               }
               currentPopup.dismiss();
               CommonUtility.hideKeyboardFor(context, detailView);
            }
         }
      });

      // The action bar icon follows the same closeSubPage rule as the back button but does not run
      // dismissCallback.
      detailView.findViewById(ViewIds.actionbar_icon).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (CategoryPagerView.closeSubPage()) {
               currentPopup.dismiss();
               CommonUtility.hideKeyboardFor(context, detailView);
            }
         }
      });

      // Replaces any earlier close callback, so dismissAll closes this popup and hides the
      // keyboard for categoryView.
      setCloseCallback(new Callback() {
         @Override
         public void call() {
            currentPopup.dismiss();
            CommonUtility.hideKeyboardFor(context, categoryView);
         }
      });

      return currentPopup;
   }

   /**
    * The page view is stored in contentView, where later popups pick it up as a constructor
    * argument. The window uses the same below-status-bar size and position as the category popup,
    * and the local window is captured by the button handlers, not currentPopup.
    */
   public static PopupWindow showSearchPopup(final Activity context, IFunction iFunction, final Bundle configBundle, CommonSearchInterface searchInterface) {
      CommonSearchView page = new CommonSearchView(context, iFunction, configBundle, searchInterface);
      contentView = page.getView();
      int screenHeight = (int) (DisplayUtil.getScreenHeight(context) - DisplayUtil.getStatusBarHeight(context));
      final PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight, true);
      pw.setFocusable(true);
      pw.setOutsideTouchable(false);
      pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      pw.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
      pw.setContentView(contentView);


      pw.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, DisplayUtil.getStatusBarHeight(context));

      DratetoButton backBtn = contentView.findViewById(ViewIds.actionbar_back);
      // Back only dismisses the window and hides the keyboard. It does not run dismissCallback.
      backBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            pw.dismiss();
            CommonUtility.hideKeyboardFor(context, contentView);
         }
      });

      DratetoButton closeBtn = contentView.findViewById(ViewIds.actionbar_close);
      // Close runs the shared dismissCallback first, then dismisses this window. Whatever callback
      // another popup registered most recently therefore runs too.
      closeBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (dismissCallback != null) {
               dismissCallback.call();
            }
            pw.dismiss();
            CommonUtility.hideKeyboardFor(context, contentView);
         }
      });

      return pw;
   }

   /**
    * A title of 0 selects the plain search page, and historyKey is not used. Any other title opens
    * the layered page with that title and historyKey.
    */
   public static PopupWindow showSearchPopupSwitch(final Activity context, IFunction iFunction, final Bundle configBundle, CommonSearchInterface searchInterface, String historyKey, int title) {
      if (title == 0) {
         return showSearchPopupColor(context, iFunction, configBundle, searchInterface);
      }
      return showLayeredPage(context, iFunction, configBundle, searchInterface, historyKey, title);
   }

   /**
    * Same result as showSearchPopupSwitch with a title of 0.
    */
   public static PopupWindow showSearchPopupDefault(final Activity context, IFunction iFunction, final Bundle configBundle, CommonSearchInterface searchInterface) {
      return showSearchPopupColor(context, iFunction, configBundle, searchInterface);
   }

   /**
    * Builds the search page on an opaque background color given as ARGB. The window fills the area
    * below the status bar.
    */
   public static PopupWindow showSearchPopupColor(final Activity context, IFunction iFunction, final Bundle configBundle, CommonSearchInterface searchInterface) {
      CommonSearchView page = new CommonSearchView(context, iFunction, configBundle, searchInterface);
      mainView = page.getView();
      int screenHeight = (int) (DisplayUtil.getScreenHeight(context) - DisplayUtil.getStatusBarHeight(context));
      final PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight, true);
      pw.setFocusable(true);
      pw.setOutsideTouchable(false);
      pw.setBackgroundDrawable(new ColorDrawable(0xFF111416));
      pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      pw.setContentView(mainView);

      pw.showAtLocation(mainView, Gravity.NO_GRAVITY, 0, DisplayUtil.getStatusBarHeight(context));

      // After dismissing, back runs dismissCallback. That is normally the callback registered just
      // below, which also clears AppConfig.popupShowing, unless another popup has replaced it
      // since.
      DratetoButton backBtn = mainView.findViewById(ViewIds.actionbar_back);
      backBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            pw.dismiss();
            CommonUtility.hideKeyboardFor(context, mainView);
            if (PopupDialogs.dismissCallback != null) {
               PopupDialogs.dismissCallback.call();
            }
         }
      });

      // Takes over the shared dismissCallback. Until something replaces it, dismissAll and the
      // close or back buttons of other popups will also dismiss this window and clear
      // AppConfig.popupShowing.
      setDismissCallback(new Callback() {
         @Override
         public void call() {
            AppConfig.popupShowing = false;
            pw.dismiss();
            CommonUtility.hideKeyboardFor(context, mainView);
         }
      });

      return pw;
   }

   /**
    * Same flow as showSearchPopupColor, except that historyKey and title go to the page and the
    * background is a transparent 1×1 bitmap instead of a solid color.
    */
   public static PopupWindow showLayeredPage(final Activity context, IFunction iFunction, final Bundle configBundle, CommonSearchInterface searchInterface, String historyKey, int title) {
      CommonSearchView page = new CommonSearchView(context, iFunction, configBundle, searchInterface, historyKey, title);
      mainView = page.getView();
      int screenHeight = (int) (DisplayUtil.getScreenHeight(context) - DisplayUtil.getStatusBarHeight(context));
      final PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight, true);
      pw.setFocusable(true);
      pw.setOutsideTouchable(false);
      pw.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
      pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      pw.setContentView(mainView);

      pw.showAtLocation(mainView, Gravity.NO_GRAVITY, 0, DisplayUtil.getStatusBarHeight(context));

      DratetoButton backBtn = mainView.findViewById(ViewIds.actionbar_back);
      backBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            pw.dismiss();
            CommonUtility.hideKeyboardFor(context, mainView);
            if (PopupDialogs.dismissCallback != null) {
               PopupDialogs.dismissCallback.call();
            }
         }
      });

      // Registers a dismiss callback for this window, replacing the one any earlier search page
      // registered.
      setDismissCallback(new Callback() {
         @Override
         public void call() {
            AppConfig.popupShowing = false;
            pw.dismiss();
            CommonUtility.hideKeyboardFor(context, mainView);
         }
      });

      return pw;
   }
   /**
    * Guide images with no page dots. The rules of showGuideImages apply, including the need for at
    * least one image.
    */
   public static PopupWindow showGuide(Activity context, int[] guideImgs) {
      return showGuideImages(context, guideImgs, false);
   }


   public static PopupWindow showProfitLossPopup(final Activity context, IFunction iFunction, final Bundle configBundle, ArrayList<NativeProfitLossItem> items, int[] position, int show, ProfitLossCallback callback) {
      currentPopup = new PopupWindow(context);
      currentPopup.setFocusable(true);
      currentPopup.setOutsideTouchable(false);
      DisplayUtil.getScreenHeight(context);
      // This is the window that gets shown. It is focusable through the constructor's last
      // argument, spans the screen width and is two fifths of the screen height: a 2400 px tall
      // screen gives 960 px. It sits at the bottom.
      currentPopup = new PopupWindow(contentView, DisplayUtil.getScreenWidth(context), (int) (DisplayUtil.getScreenHeight(context) * 2.0F / 5.0F), true);
      // ProfitLossPopup receives the window and the caller's callback along with the items,
      // position and show values.
      ProfitLossPopup page = new ProfitLossPopup(context, iFunction, configBundle, items, position, show, currentPopup, callback);
      detailView = page.getView();
      currentPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
      currentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      currentPopup.setContentView(detailView);
      currentPopup.showAtLocation(detailView, Gravity.BOTTOM, 0, 0);
      return currentPopup;
   }

   public static PopupWindow showJournalPopup(final Activity context, IFunction iFunction, final Bundle configBundle, ADJornal adJornal) {
      currentPopup = new PopupWindow(context);
      currentPopup.setFocusable(true);
      currentPopup.setOutsideTouchable(false);
      JournalPopup page = new JournalPopup(context, iFunction, configBundle, adJornal);
      detailView = page.getView();

      DisplayUtil.getScreenHeight(context);
      DisplayUtil.scaleSize(context, 20);
      // The journal window covers the whole screen and is centered. The only dismiss path set up
      // here is the close image.
      currentPopup = new PopupWindow(contentView, DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context), true);
      currentPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
      currentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      currentPopup.setContentView(detailView);

      currentPopup.showAtLocation(detailView, Gravity.CENTER, 0, 0);

      // Close runs the shared dismissCallback, then dismisses whatever currentPopup holds at click
      // time and hides the keyboard for detailView.
      detailView.findViewById(ViewIds.img_close).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (PopupDialogs.dismissCallback != null) {
               PopupDialogs.dismissCallback.call();
            }
            currentPopup.dismiss();
            CommonUtility.hideKeyboardFor(context, detailView);
         }
      });
      return currentPopup;
   }

   /**
    * Needs at least one image. With more than one, a pager shows them and the OK button appears
    * only on the last page. With exactly one, the pager is hidden and the single image is loaded
    * into the content image view. The dots appear only when showDotTag is true and there are two
    * or more images.
    */
   public static PopupWindow showGuideImages(Activity context, int[] guideImgs, boolean showDotTag) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View guideView = inflater.inflate(LayoutRes.guide_view, null);
      final PopupWindow pw = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      pw.setFocusable(true);
      pw.setOutsideTouchable(false);

      final TextView okButton = guideView.findViewById(ViewIds.guide_tv);
      final ImageView handImg = guideView.findViewById(ViewIds.content);
      final ViewPager pager = guideView.findViewById(ViewIds.viewpager);
      // The one-image case goes to the else branch, so guideImgs[0] must exist.
      if (guideImgs.length > 1) {
         if (showDotTag) {
            LinearLayout dotRoot = guideView.findViewById(ViewIds.ll_point_root);
            dotRoot.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) dotRoot.getLayoutParams()).setMargins(0, 0, 0, DisplayUtil.dpToPx(context, 5));
            LinearLayout.LayoutParams dotParam = null;
            View pointView = null;
            // One dot per image: index 0 gets page_dot_f_dark and the rest get page_dot_n_dark.
            // The size is set after addView because a new View has no layout params until it is
            // added. The parent's default params are then resized to 8dp with 5dp side margins.
            for (int i = 0; i < guideImgs.length; i++) {
               pointView = new View(context);
               if (i == 0) {
                  pointView.setBackgroundResource(DrawableIds.page_dot_f_dark);
               } else {
                  pointView.setBackgroundResource(DrawableIds.page_dot_n_dark);
               }
               dotRoot.addView(pointView);
               pointView.getLayoutParams().width = DisplayUtil.dpToPx(context, 8);
               pointView.getLayoutParams().height = DisplayUtil.dpToPx(context, 8);
               dotParam = (LinearLayout.LayoutParams) pointView.getLayoutParams();
               dotParam.setMargins(DisplayUtil.dpToPx(context, 5), 0, DisplayUtil.dpToPx(context, 5), 0);
            }
         } else {
            guideView.findViewById(ViewIds.ll_point_root).setVisibility(View.GONE);
         }
         // In pager mode the content image and the OK button start hidden. The page listener shows
         // the button once the last page is reached.
         pager.setVisibility(View.VISIBLE);
         pager.setAdapter(new ImagePagerAdapter(context, guideImgs));
         handImg.setVisibility(View.GONE);
         okButton.setVisibility(View.GONE);
         pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) { }

            @Override
            public void onPageSelected(int i) {
               // With 3 images, selecting index 2 shows the OK button and selecting 0 or 1 hides
               // it again.
               if (i == (guideImgs.length - 1)) {
                  okButton.setVisibility(View.VISIBLE);
               } else {
                  okButton.setVisibility(View.GONE);
               }
               if (showDotTag) {
                  // Redraws the dots by child index, so ll_point_root must hold exactly the dots
                  // added above, in image order.
                  LinearLayout dotRoot = guideView.findViewById(ViewIds.ll_point_root);
                  for (int j = 0; j < guideImgs.length; j++) {
                     if (i == j) {
                        View pointView = dotRoot.getChildAt(j);
                        pointView.setBackgroundResource(DrawableIds.page_dot_f_dark);
                     } else {
                        View pointView = dotRoot.getChildAt(j);
                        pointView.setBackgroundResource(DrawableIds.page_dot_n_dark);
                     }

                  }
               }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
         });
      } else {
         // Single-image mode loads that image through Glide into the content view instead of the
         // pager.
         pager.setVisibility(View.GONE);
         handImg.setVisibility(View.VISIBLE);
         Glide.with(context).load(guideImgs[0]).into(handImg);
      }
      // The size is in pixels because scaleSize already returns a scaled value.
      okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 18));
      // The OK button is a quarter of the screen width wide, with a bottom margin of 1/24 of the
      // screen height. A 2400 px tall screen gives a 100 px margin.
      RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
      buttonParams.width = DisplayUtil.getScreenWidth(context) / 4;
      buttonParams.bottomMargin = DisplayUtil.getScreenHeight(context) / 24;
      // The label comes from the "OK" entry of the message properties.
      okButton.setText(CommonUtility.loadMessageProperties(context).getProperty("OK"));
      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            pw.dismiss();
         }
      });

      pw.showAtLocation(guideView, Gravity.NO_GRAVITY, 0, 0);
      return pw;
   }

   /**
    * Supplies one FIT_XY image per entry for the guide pager. A null array gives zero pages.
    */
   private static class ImagePagerAdapter extends PagerAdapter {
      Context context;
      int[] guideImgs = null;

      public ImagePagerAdapter(Context context, int[] guideImgs) {
         this.context = context;
         this.guideImgs = guideImgs;
      }

      @Override
      public int getCount() {
         return guideImgs == null ? 0 : guideImgs.length;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
         return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         ImageView content = new ImageView(context);
         content.setScaleType(ImageView.ScaleType.FIT_XY);
         Glide.with(context).load(guideImgs[position]).into(content);
         // The image is added to the container and returned as the page key, which
         // isViewFromObject compares by identity.
         container.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         return content;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         container.removeView((View) object);
      }
   }


   /**
    * Builds the chat menu window but does not show it. The caller must show it. It is full screen
    * width and a quarter of the screen height: 600 px on a 2400 px tall screen.
    */
   public static PopupWindow showSelectPopup(final Activity context, final View.OnClickListener handler, final int key) {
      PopupWindow pw = new PopupWindow();
      pw.setFocusable(true);
      pw.setOutsideTouchable(false);
      ChatMenuView menu = new ChatMenuView(context, handler, key);
      menuView = menu.getView();
      pw.setWidth(DisplayUtil.getScreenWidth(context));
      pw.setHeight(DisplayUtil.getScreenHeight(context) / 4);
      pw.setContentView(menuView);
      return pw;
   }

   /**
    * Builds the profile window but does not show it. Multiplying before dividing keeps integer
    * precision: a height of 2400 gives 2400*3/7 = 1028, and a width of 1080 gives 1080*5/7 = 771.
    */
   public static PopupWindow showProfile(final Activity context, IMUserData userData, IMUtility.iProfileinterface piface, boolean isSelf) {
      PopupWindow pw = new PopupWindow();
      pw.setFocusable(true);
      pw.setOutsideTouchable(false);
      UserProfileView profile = new UserProfileView(context, userData, piface, isSelf);
      menuView = profile.getView();
      // The close button dismisses this local window, not currentPopup.
      menuView.findViewById(ViewIds.close).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            pw.dismiss();
         }
      });
      pw.setHeight((DisplayUtil.getScreenHeight(context) * 3 / 7));
      pw.setWidth((DisplayUtil.getScreenWidth(context)) * 5 / 7);
      pw.setContentView(menuView);
      return pw;
   }

   public static PopupWindow showLongClickMenu(final Activity context, STKItem item, IFunction function, Bundle bundle, MenuCallback callback) {
      final String[] subMenuCodes;
      // The key is chosen by item state: an item with an error reads the error-code property, any
      // other item reads the odd-lot custom property. If a property is missing, split of "" gives
      // a one-element array holding "".
      String configSubMenuKey = "ODD_FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_CODE";
      if (item.error != null) {
         configSubMenuKey = "FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_ERROR_CODE";
      }
      subMenuCodes = CommonUtility.getConfigProperties(context).getProperty(configSubMenuKey, "").split(",");
      final String[] subOtherMenuCodes;
      // For items in the "other" group, the codes come from the general long-click property
      // instead. In every other case the first lookup is used.
      if (bundle.containsKey("isOtherGroup") && bundle.getBoolean("isOtherGroup")) {
         configSubMenuKey = "FINANCE_LIST_MANAGER_LONG_CLICK_MENU_CODE";
         subOtherMenuCodes = CommonUtility.getConfigProperties(context).getProperty(configSubMenuKey, "").split(",");
      } else {
         subOtherMenuCodes = subMenuCodes;
      }
      PopupWindow headerPop = new PopupWindow(context);
      headerPop.setFocusable(true);
      headerPop.setOutsideTouchable(false);
      View popView;
      StockDetailPopup detailPopup = new StockDetailPopup(context, item, function, bundle, false);
      popView = detailPopup.getView();
      // In show mode 3 the window is full width, slides in from the bottom and sits at the bottom.
      // Otherwise it is 20 scaled units narrower than the screen and centered.
      if (CommonInfo.showMode == 3) {
         headerPop.setWidth(DisplayUtil.getScreenWidth(context));
      } else {
         headerPop.setWidth((int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.scaleSize(context, 20)));
      }
      headerPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      headerPop.setContentView(popView);
      if (CommonInfo.showMode == 3) {
         headerPop.setAnimationStyle(ThemeIds.phone_Animation_Dialog_BottomIn300);
         headerPop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
      } else {
         headerPop.showAtLocation(popView, Gravity.CENTER, 0, 0);
      }

      // Focus is requested on the content so that key events go to the popup.
      popView.setFocusable(true);
      popView.requestFocus();

      headerPop.setOnDismissListener(new OnDismissListener() {
         @Override
         public void onDismiss() {
            CommonUtility.hideKeyboardFor(context, popView);
         }
      });

      popView.findViewById(ViewIds.head_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      ListView listView = popView.findViewById(ViewIds.listview);
      // The row position is used as an index into subOtherMenuCodes, so the rows built by
      // StockDetailPopup must follow the order of the chosen config property. The callback passed
      // in here is used, not the shared itemCallback.
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (callback != null) {
               callback.onItemSelected(subOtherMenuCodes[position], position);
            }
            headerPop.dismiss();
         }
      });

      // Closes this menu and opens the finance menu with a back button. Because that back button
      // checks isOddFinanceList, this menu reopens when the flag is set.
      popView.findViewById(ViewIds.head_add_custom).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            headerPop.dismiss();
            showFinanceMenu(context, function, bundle, item, callback, true);
         }
      });

      return headerPop;
   }

   /**
    * Show mode 3 uses PhoneStockDetailPopup, and any other mode uses AccountSelectPopup. Either
    * way the window is centered and 20 scaled units narrower than the screen.
    */
   public static PopupWindow showFinanceMenu(final Activity context, IFunction function, Bundle bundle, STKItem item, MenuCallback callback, boolean showBackBtn) {
      PopupWindow headerPop = new PopupWindow(context);
      headerPop.setFocusable(true);
      headerPop.setOutsideTouchable(false);
      // headerView is cleared and then rebuilt. The dismiss listener reads this field at dismiss
      // time.
      headerView = null;
      if (CommonInfo.showMode == 3) {
         PhoneStockDetailPopup detailPopup = new PhoneStockDetailPopup(context, function, bundle, item);
         headerView = detailPopup.getView();
      } else {
         AccountSelectPopup detailPopup = new AccountSelectPopup(context, function, bundle, item);
         headerView = detailPopup.getView();
      }
      headerPop.setWidth((int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.scaleSize(context, 20)));
      headerPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      headerPop.setContentView(headerView);
      headerView.setFocusable(true);
      headerView.requestFocus();
      headerPop.showAtLocation(headerView, Gravity.CENTER, 0, 0);
      headerPop.setOnDismissListener(new OnDismissListener() {
         @Override
         public void onDismiss() {
            CommonUtility.hideKeyboardFor(context, headerView);
         }
      });

      headerView.findViewById(ViewIds.head_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      // The close buttons in the header and at the bottom both only dismiss this window.
      headerView.findViewById(ViewIds.bottom_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      if (showBackBtn) {
         headerView.findViewById(ViewIds.head_back_button).setVisibility(View.VISIBLE);
         // Back dismisses and then reopens the menu it came from. With isOddFinanceList true that
         // is showLongClickMenu with the same callback. Otherwise it is showStockMenu, which
         // reports picks through the shared itemCallback instead.
         headerView.findViewById(ViewIds.head_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               headerPop.dismiss();
               if (bundle.getBoolean("isOddFinanceList", false)) {
                  showLongClickMenu(context, item, function, bundle, callback);
               } else {
                  showStockMenu(context, item, function, bundle);
               }

            }
         });
      } else {
         headerView.findViewById(ViewIds.head_back_button).setVisibility(View.GONE);
      }
      return headerPop;
   }

   /**
    * Shows all images stacked in one vertical layout under a title bar. Each image fills the
    * width, and adjustViewBounds with WRAP_CONTENT height lets its height follow the image's
    * aspect ratio.
    */
   public static PopupWindow showGuideScrollView(Activity context, int[] guideImgs, String title) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View guideView = inflater.inflate(LayoutRes.guide_scroll_view, null);
      final PopupWindow pw = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      pw.setFocusable(true);
      pw.setOutsideTouchable(false);

      // Fixed sizes: a 36dp title bar, a 20dp square close button, a 17dp title height and title
      // text of 14 scaled units in pixels.
      RelativeLayout titleLayout = guideView.findViewById(ViewIds.title_layout);
      titleLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 36);
      ImageView closeBtn = guideView.findViewById(ViewIds.close_btn);
      RelativeLayout.LayoutParams closeBtnParam = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
      closeBtnParam.width = DisplayUtil.dpToPx(context, 20);
      closeBtnParam.height = DisplayUtil.dpToPx(context, 20);
      closeBtn.setLayoutParams(closeBtnParam);
      closeBtn.setImageResource(DrawableIds.bk_navibar_close_normal);
      closeBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (pw != null) {
               pw.dismiss();
            }
         }
      });
      TextView titleTV = guideView.findViewById(ViewIds.title);
      RelativeLayout.LayoutParams titleTVPra = (RelativeLayout.LayoutParams) titleTV.getLayoutParams();
      titleTVPra.height = DisplayUtil.dpToPx(context, 17);
      titleTV.setLayoutParams(titleTVPra);
      titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 14));
      titleTV.setText(title);

      LinearLayout guideViewLayout = guideView.findViewById(ViewIds.guide_layout);
      // An empty array leaves only the title bar. A null array fails at length.
      for (int i = 0; i < guideImgs.length; i++) {
         ImageView pageImg = new ImageView(context);
         pageImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         pageImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
         pageImg.setAdjustViewBounds(true);
         Glide.with(context).load(guideImgs[i]).into(pageImg);
         guideViewLayout.addView(pageImg);
      }

      pw.showAtLocation(guideView, Gravity.NO_GRAVITY, 0, 0);
      return pw;
   }

   /**
    * Always uses AccountSelectPopup, whatever the show mode, centered and 20 scaled units narrower
    * than the screen.
    */
   public static PopupWindow showStockDetailPopup(Activity context, IFunction function, Bundle bundle, STKItem item, boolean showBackBtn) {
      PopupWindow headerPop = new PopupWindow(context);
      headerPop.setFocusable(true);
      headerPop.setOutsideTouchable(false);
      AccountSelectPopup detailPopup = new AccountSelectPopup(context, function, bundle, item);
      headerView = detailPopup.getView();
      headerPop.setWidth((int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.scaleSize(context, 20)));
      headerPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      headerPop.setContentView(headerView);
      headerPop.showAtLocation(headerView, Gravity.CENTER, 0, 0);
      headerPop.setOnDismissListener(new OnDismissListener() {
         @Override
         public void onDismiss() {
            CommonUtility.hideKeyboardFor(context, headerView);
         }
      });

      headerView.findViewById(ViewIds.head_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      headerView.findViewById(ViewIds.bottom_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      if (showBackBtn) {
         headerView.findViewById(ViewIds.head_back_button).setVisibility(View.VISIBLE);
         // Back dismisses and reopens showStockMenu for the same item and bundle.
         headerView.findViewById(ViewIds.head_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               headerPop.dismiss();
               showStockMenu(context, item, function, bundle);
            }
         });
      } else {
         headerView.findViewById(ViewIds.head_back_button).setVisibility(View.GONE);
      }
      return headerPop;
   }

   /**
    * Opens a report panel with no stock item, no click listener and no intent.
    */
   public static PopupWindow showReportByType(final Activity context, String financePath, String type) {
      return showReportWithCallback(context, financePath, type, null, null);
   }

   public static PopupWindow showFinancialReport(final Activity context, STKItem stockItem, final String financePath, String type, FinanceBaseView.CustomClickListener clickListener, Intent intent) {
      FinanceBaseView baseView = null;
      // Exact string match on type picks one of nine panels. Only the chips page uses stockItem,
      // and only the chips page and chip trend use the intent. A type outside these nine leaves
      // baseView null, and the calls on it below then fail.
      if (type.equals("Stockinfo_financial_monthincome")) {
         baseView = new MonthlyIncomeFragment(context, financePath);
      } else if (type.equals("Stockinfo_financial_income_statement")) {
         baseView = new IncomeStatementPanel(context, financePath);
      } else if (type.equals("Stockinfo_financial_balance_sheet")) {
         baseView = new BalanceSheetPanel(context, financePath);
      } else if (type.equals("Stockinfo_financial_cashflow_sheet")) {
         baseView = new CashFlowPanel(context, financePath);
      } else if (type.equals("Stockinfo_financial_profitablity")) {
         baseView = new ProfitabilityPanel(context, financePath);
      } else if (type.equals("Stockinfo_financial_solvency")) {
         baseView = new SolvencyFragment(context, financePath);
      } else if (type.equals("Stockinfo_financial_management_capacity")) {
         baseView = new FinanceManageList(context, financePath);
      } else if (type.equals("Stockinfo_financial_cm_point")) {
         baseView = new AftermarketChipsPage(context, stockItem, financePath, intent);
      } else if (type.equals("Stockinfo_financial_cm_chip_trend")) {
         baseView = new ChipTrendPanel(context, financePath, intent);
      }
      if (clickListener != null) {
         baseView.setCustomOnClickListener(clickListener);
      }
      View financeView = baseView.getView();

      // The report window fills the whole screen, including the status bar area, at position 0,0.
      final PopupWindow pw = new PopupWindow(financeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      pw.setFocusable(true);
      pw.setOutsideTouchable(false);
      pw.setContentView(financeView);

      pw.setOnDismissListener(new OnDismissListener() {
         @Override
         public void onDismiss() {
            // On dismissal, a screen locked to exactly SCREEN_ORIENTATION_LANDSCAPE goes back to
            // portrait. Other requested orientations are left unchanged.
            if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
               context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
         }
      });

      // The panel is given its window first and then asked to load its data. The window is shown
      // only after both calls.
      baseView.setParentPopup(pw);
      baseView.requestData();
      // BtnRight in the panel's layout dismisses the report.
      financeView.findViewById(ViewIds.BtnRight).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            pw.dismiss();
         }
      });

      pw.showAtLocation(financeView, Gravity.NO_GRAVITY, 0, 0);
      return pw;
   }

   /**
    * Passes no stock item, so the chips page receives null for it.
    */
   public static PopupWindow showReportWithCallback(Activity context, String financePath, String type, FinanceBaseView.CustomClickListener clickListener, Intent intent) {
      return showFinancialReport(context, null, financePath, type, clickListener, intent);
   }

   /**
    * Read by showStockMenu's row handler when a row is clicked, so a new callback also applies to
    * a menu that is already open.
    */
   public static void setItemCallback(MenuCallback callback) {
      itemCallback = callback;
   }

   /**
    * Overwrites the single shared slot. A search page shown afterwards will overwrite it in turn.
    */
   public static void setDismissCallback(Callback callback) {
      dismissCallback = callback;
   }

   public static void setCloseCallback(Callback callback) {
      closeCallback = callback;
   }

   /**
    * Dismisses currentPopup, then runs the dismiss callback, then the close callback, in that
    * order. None of them is cleared, so a second call runs the same callbacks again.
    */
   public static void dismissAll() {
      if (currentPopup != null) {
         currentPopup.dismiss();
      }
      if (dismissCallback != null) {
         dismissCallback.call();
      }
      if (closeCallback != null) {
         closeCallback.call();
      }
   }
   public static PopupWindow showStockMenu(final Activity context, STKItem item, IFunction function, final Bundle bundle) {
      // isDelay defaults to false when the bundle lacks the key.
      boolean isDelay = bundle.getBoolean("isDelay");
      boolean supportAlert = false;
      // Alert support is checked only for items without an error, and only when the AlertCondition
      // file can be read. Its bytes are parsed by Gson as Response_206, which decides support by
      // the item's market type.
      if (item.error == null) {
         byte[] mTFBytes = CommonUtility.readFileBytes(context, MTF.getApiFileContent(MTF.Api.AlertCondition));
         if (mTFBytes != null) {
            Gson gson = new Gson();
            supportAlert = gson.fromJson(ByteUtil.bytesToString(mTFBytes), Response_206.class).isSupport(item.marketType);
         }
      }
      String configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_MENU_CODE";
      // Chooses the menu property. Example: Custom true, customMode false, no error, isSmart
      // false, alert supported, product type not 100003, isDelay false gives
      // FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_CODE. With Custom false, the error state is
      // not checked and only alert support and isDelay matter.
      if (bundle.getBoolean("Custom") && !customMode) {
         if (item.error != null) {
            if(isDelay) {
               configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_ERROR_CODE_DELAY";
            } else {
               configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_ERROR_CODE";
            }
         } else if (bundle.getBoolean("isSmart")) {
            if (supportAlert && CommonInfo.productType != 100003) {
               configKey = "SMART_FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_CODE";
            } else {
               configKey = "SMART_FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM_CODE";
            }
         } else {
            if (supportAlert && CommonInfo.productType != 100003) {
               if(isDelay) {
                  configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_CODE_DELAY";
               } else {
                  configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_CODE";
               }
            } else {
               if(isDelay) {
                  configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM_CODE_DELAY";
               } else {
                  configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM_CODE";
               }
            }
         }
      } else {
         if (supportAlert && CommonInfo.productType != 100003) {
            if(isDelay) {
               configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_MENU_CODE_DELAY";
            } else {
               configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_MENU_CODE";
            }
         } else {
            if(isDelay) {
               configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_MENU_NO_ALERM_CODE_DELAY";
            } else {
               configKey = "FINANCE_LIST_MANAGER_LONG_CLICK_MENU_NO_ALERM_CODE";
            }
         }
      }

      // Stored in the static field that the row handler reads when a row is clicked.
      menuCodes = CommonUtility.getConfigProperties(context).getProperty(configKey, "").split(",");
      PopupWindow headerPop = new PopupWindow(context);
      headerPop.setFocusable(true);
      headerPop.setOutsideTouchable(false);
      menuView = null;
      // Show mode 3 uses TabletStockMenuPopup, which does not receive customMode. Other modes use
      // StockMenuPopup with the flag.
      if (CommonInfo.showMode == 3) {
         TabletStockMenuPopup menu = new TabletStockMenuPopup(context, item, function, bundle);
         menuView = menu.getView();
      } else {
         StockMenuPopup menu = new StockMenuPopup(context, item, function, bundle, customMode);
         menuView = menu.getView();
      }

      // Unlike the long-click menu, this width is always 20 scaled units less than the screen,
      // including in show mode 3.
      headerPop.setWidth((int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.scaleSize(context, 20)));
      headerPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      headerPop.setContentView(menuView);
      if (CommonInfo.showMode == 3) {
         headerPop.setAnimationStyle(ThemeIds.phone_Animation_Dialog_BottomIn300);
         headerPop.showAtLocation(menuView, Gravity.BOTTOM, 0, 0);
      } else {
         headerPop.showAtLocation(menuView, Gravity.CENTER, 0, 0);
      }

      // Reads menuView at dismiss time to hide the keyboard.
      headerPop.setOnDismissListener(new OnDismissListener() {
         @Override
         public void onDismiss() {
            CommonUtility.hideKeyboardFor(context, menuView);
         }
      });

      menuView.findViewById(ViewIds.head_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      // Opens the detail popup with a back button that returns here.
      menuView.findViewById(ViewIds.head_add_custom).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            headerPop.dismiss();
            showStockDetailPopup(context, function, bundle, item, true);
         }
      });

      ListView listView = menuView.findViewById(ViewIds.listview);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes menuCodes[position] and the position to the shared itemCallback, then
            // dismisses. The rows must follow the order of the chosen property.
            if (itemCallback != null) {
               itemCallback.onItemSelected(menuCodes[position], position);
            }
            headerPop.dismiss();
         }
      });

      // The buy and sell buttons are wired only if the inflated menu has them. The order is
      // launched before the menu is dismissed.
      if (menuView.findViewById(ViewIds.order_buy) != null) {
         menuView.findViewById(ViewIds.order_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               launchGoOrder(context, item, function, bundle, "B");
               headerPop.dismiss();
            }
         });
      }

      if (menuView.findViewById(ViewIds.order_sell) != null) {
         menuView.findViewById(ViewIds.order_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               launchGoOrder(context, item, function, bundle, "S");
               headerPop.dismiss();
            }
         });
      }

      return headerPop;
   }
   /**
    * The flag is kept for every later showStockMenu call until it is set again.
    */
   public static PopupWindow showStockMenuFlagged(final Activity context, STKItem item, IFunction function, final Bundle bundle, boolean custom) {
      customMode = custom;
      return showStockMenu(context, item, function, bundle);
   }

   public static PopupWindow showSubscriptionMenu(final Activity context, STKItem item, IFunction function, final Bundle bundle) {
      String configKey = "SUBSCRIPTION_PREFECTURE_MENU_CODE";
      // The rows of this menu are matched by position to the codes in this property. A row whose
      // code is ADD_CUSTOM opens the detail popup; any other row opens the stock detail page.
      final String[] menus = CommonUtility.getConfigProperties(context).getProperty(configKey, "").split(",");
      PopupWindow headerPop = new PopupWindow(context);
      headerPop.setFocusable(true);
      headerPop.setOutsideTouchable(false);
      subscriptionView = null;
      SubscriptionMenuPopup menu = new SubscriptionMenuPopup(context, item, function, bundle);
      subscriptionView = menu.getView();
      // A full-width bottom sheet with the slide-in animation, in every show mode.
      headerPop.setWidth(DisplayUtil.getScreenWidth(context));
      headerPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      headerPop.setContentView(subscriptionView);
      headerPop.setAnimationStyle(ThemeIds.phone_Animation_Dialog_BottomIn300);
      headerPop.showAtLocation(subscriptionView, Gravity.BOTTOM, 0, 0);
      headerPop.setOnDismissListener(new OnDismissListener() {
         @Override
         public void onDismiss() {
            CommonUtility.hideKeyboardFor(context, subscriptionView);
         }
      });

      subscriptionView.findViewById(ViewIds.bottom_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      // The buy button first dismisses the menu. An account whose product ID is "MTK" gets a list
      // dialog of order types. Otherwise, product type 100003 without a telecom login is sent to
      // menu action BUTTOM_B51, and any other case sends an SO_Order event for the item.
      subscriptionView.findViewById(ViewIds.head_buy_in).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            headerPop.dismiss();
            if (TradeImpl.accInfo != null && TradeImpl.accInfo.getTPProdID().equals("MTK")) {
               Bundle orderBundle = new Bundle();
               // Labels and messages come from the message properties, with built-in default text
               // where one is given.
               String orderTitle = CommonUtility.loadMessageProperties(context).getProperty("ORDER_DIALOG_TITLE", "\u4e0b\u55ae\u9078\u64c7");
               final String[] multiOrderMenu = TradeImpl.order.getOrderMenu(context);
               orderDialog = DialogFactory.createListDialog(context,
                       multiOrderMenu, orderTitle, true, new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     // Each row is matched by comparing its text with the label for each order
                     // type, so getOrderMenu must return the same strings the message properties
                     // give.
                     if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("ORDER_VOICE", "\u8a9e\u97f3\u4e0b\u55ae"))) {
                        // An empty or missing number shows an alert. Without telephony a toast is
                        // shown. Otherwise ACTION_DIAL opens the dialer with the number filled in,
                        // without placing the call.
                        String orderTP = PreferenceUtil.getPreference(context, "OrderTel");
                        if (orderTP != null && !orderTP.equals("")) {
                           if (DateUtil.hasTelephony(context)) {
                              Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderTP));
                              context.startActivity(dialIntent);
                           } else {
                              ToastUtil.showToast(context, CommonUtility.loadMessageProperties(context).getProperty("NO_TEL_MSG", "\u60a8\u76ee\u524d\u7684\u88dd\u7f6e\u7121\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd\u3002"));
                           }
                        } else {
                           StockDetailHelper.showAlertDialog(context, CommonUtility.loadMessageProperties(context).getProperty("ORDER_VOICE_ALERT_MSG", "\u8acb\u8f38\u5165\u96fb\u8a71\u865f\u78bc!!"));
                        }
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("ORDER_SALES", "\u71df\u696d\u54e1\u96fb\u8a71\u4e0b\u55ae"))) {
                        // Same flow as the voice order, but for the sales phone number.
                        String saleTel = PreferenceUtil.getPreference(context, "SaleTel");
                        if (saleTel != null && !saleTel.equals("")) {
                           if (DateUtil.hasTelephony(context)) {
                              Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + saleTel));
                              context.startActivity(dialIntent);
                           } else {
                              ToastUtil.showToast(context, CommonUtility.loadMessageProperties(context).getProperty("NO_TEL_MSG", "\u60a8\u76ee\u524d\u7684\u88dd\u7f6e\u7121\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd\u3002"));
                           }
                        } else {
                           StockDetailHelper.showAlertDialog(context, CommonUtility.loadMessageProperties(context).getProperty("ORDER_SALES_ALERT_MSG", "\u8acb\u8f38\u5165\u96fb\u8a71\u865f\u78bc!!"));
                        }
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("SO_ORDER"))) {
                        orderBundle.putString("FunctionType", "EventManager");
                        orderBundle.putString("FunctionEvent", "SO_Order");
                        function.doFunctionEvent(orderBundle);
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("FO_ORDER_FUTURE"))) {
                        orderBundle.putString("FunctionType", "EventManager");
                        orderBundle.putString("FunctionEvent", "FO_Order_Future");
                        function.doFunctionEvent(orderBundle);
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("FO_ORDER_OPTION"))) {
                        orderBundle.putString("FunctionType", "EventManager");
                        orderBundle.putString("FunctionEvent", "FO_Order_Option");
                        function.doFunctionEvent(orderBundle);
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("FO_ORDER_STOP"))) {
                        orderBundle.putString("FunctionType", "EventManager");
                        orderBundle.putString("FunctionEvent", "FO_Order_Stop");
                        function.doFunctionEvent(orderBundle);
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("FO_ORDER_TOUCH", "\u671f\u6b0a\u689d\u4ef6\u4e0b\u55ae"))) {
                        // The conditional option row sends its event in a fresh bundle rather than
                        // orderBundle.
                        Bundle tempBundle = new Bundle();
                        tempBundle.putString("FunctionType", "EventManager");
                        tempBundle.putString("FunctionEvent", "FO_Order_Touch");
                        function.doFunctionEvent(tempBundle);
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("GO_ORDER"))) {
                        orderBundle.putString("FunctionType", "EventManager");
                        orderBundle.putString("FunctionEvent", "GO_Order");
                        function.doFunctionEvent(orderBundle);
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("OVERSEAS_FUTURES_NAME") + "\u4e0b\u55ae")) {
                        orderBundle.putString("FunctionType", "EventManager");
                        if (CommonInfo.isUsingOrderScreenV2) {
                           orderBundle.putString("FunctionEvent", "EO_Order_Future");
                        } else {
                           orderBundle.putString("FunctionEvent", "EO_Order");
                        }
                        function.doFunctionEvent(orderBundle);
                     } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("OVERSEAS_OPTION_NAME") + "\u4e0b\u55ae")) {
                        orderBundle.putString("FunctionType", "EventManager");
                        orderBundle.putString("FunctionEvent", "EO_Order_Option");
                        function.doFunctionEvent(orderBundle);
                     }
                     // The dialog is cancelled after any row, including a row that matched no
                     // label.
                     orderDialog.cancel();
                  }
               });
               orderDialog.show();
            } else {
               if (CommonInfo.productType == 100003 && !CommonInfo.isLoginInTelecom) {
                  MenuActions.handleMenuAction(context, "BUTTOM_B51", null, function, null);
               } else {
                  Bundle tempBundle = new Bundle();
                  Bundle itemBundle = new Bundle();
                  // SODATA is six strings: the item code, three empty strings, "B", and one more
                  // empty string.
                  String[] itemConfig = { item.code, "", "", "", "B", "" };
                  tempBundle.putString("FunctionType", "EventManager");
                  tempBundle.putString("FunctionEvent", "SO_Order");
                  itemBundle.putStringArray("SODATA", itemConfig);
                  tempBundle.putBundle("Config", itemBundle);
                  function.doFunctionEvent(tempBundle);
               }
            }
         }
      });

      // Mirrors the buy button. Only the order side differs, "S" instead of "B".
      subscriptionView.findViewById(ViewIds.head_sell_out).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            headerPop.dismiss();
            if (TradeImpl.accInfo != null && TradeImpl.accInfo.getTPProdID().equals("MTK")) {
               Bundle orderBundle = new Bundle();
               String orderTitle = CommonUtility.loadMessageProperties(context).getProperty("ORDER_DIALOG_TITLE", "\u4e0b\u55ae\u9078\u64c7");
               final String[] multiOrderMenu = TradeImpl.order.getOrderMenu(context);
               orderDialog = DialogFactory.createListDialog(context, multiOrderMenu, orderTitle, true,
                       new AdapterView.OnItemClickListener() {
                          @Override
                          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                             if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("ORDER_VOICE", "\u8a9e\u97f3\u4e0b\u55ae"))) {
                                String orderTP = PreferenceUtil.getPreference(context, "OrderTel");
                                if (orderTP != null && !orderTP.equals("")) {
                                   if (DateUtil.hasTelephony(context)) {
                                      Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderTP));
                                      context.startActivity(dialIntent);
                                   } else {
                                      ToastUtil.showToast(context, CommonUtility.loadMessageProperties(context).getProperty("NO_TEL_MSG", "\u60a8\u76ee\u524d\u7684\u88dd\u7f6e\u7121\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd\u3002"));
                                   }
                                } else {
                                   StockDetailHelper.showAlertDialog(context, CommonUtility.loadMessageProperties(context).getProperty("ORDER_VOICE_ALERT_MSG", "\u8acb\u8f38\u5165\u96fb\u8a71\u865f\u78bc!!"));
                                }
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("ORDER_SALES", "\u71df\u696d\u54e1\u96fb\u8a71\u4e0b\u55ae"))) {
                                String saleTel = PreferenceUtil.getPreference(context, "SaleTel");
                                if (saleTel != null && !saleTel.equals("")) {
                                   if (DateUtil.hasTelephony(context)) {
                                      Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + saleTel));
                                      context.startActivity(dialIntent);
                                   } else {
                                      ToastUtil.showToast(context, CommonUtility.loadMessageProperties(context).getProperty("NO_TEL_MSG", "\u60a8\u76ee\u524d\u7684\u88dd\u7f6e\u7121\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd\u3002"));
                                   }
                                } else {
                                   StockDetailHelper.showAlertDialog(context, CommonUtility.loadMessageProperties(context).getProperty("ORDER_SALES_ALERT_MSG", "\u8acb\u8f38\u5165\u96fb\u8a71\u865f\u78bc!!"));
                                }
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("SO_ORDER"))) {
                                orderBundle.putString("FunctionType", "EventManager");
                                orderBundle.putString("FunctionEvent", "SO_Order");
                                function.doFunctionEvent(orderBundle);
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("FO_ORDER_FUTURE"))) {
                                orderBundle.putString("FunctionType", "EventManager");
                                orderBundle.putString("FunctionEvent", "FO_Order_Future");
                                function.doFunctionEvent(orderBundle);
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("FO_ORDER_OPTION"))) {
                                orderBundle.putString("FunctionType", "EventManager");
                                orderBundle.putString("FunctionEvent", "FO_Order_Option");
                                function.doFunctionEvent(orderBundle);
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("FO_ORDER_STOP"))) {
                                orderBundle.putString("FunctionType", "EventManager");
                                orderBundle.putString("FunctionEvent", "FO_Order_Stop");
                                function.doFunctionEvent(orderBundle);
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("FO_ORDER_TOUCH", "\u671f\u6b0a\u689d\u4ef6\u4e0b\u55ae"))) {
                                Bundle tempBundle = new Bundle();
                                tempBundle.putString("FunctionType", "EventManager");
                                tempBundle.putString("FunctionEvent", "FO_Order_Touch");
                                function.doFunctionEvent(tempBundle);
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("GO_ORDER"))) {
                                orderBundle.putString("FunctionType", "EventManager");
                                orderBundle.putString("FunctionEvent", "GO_Order");
                                function.doFunctionEvent(orderBundle);
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("OVERSEAS_FUTURES_NAME") + "\u4e0b\u55ae")) {
                                orderBundle.putString("FunctionType", "EventManager");
                                if (CommonInfo.isUsingOrderScreenV2) {
                                   orderBundle.putString("FunctionEvent", "EO_Order_Future");
                                } else {
                                   orderBundle.putString("FunctionEvent", "EO_Order");
                                }
                                function.doFunctionEvent(orderBundle);
                             } else if (multiOrderMenu[position].equals(CommonUtility.loadMessageProperties(context).getProperty("OVERSEAS_OPTION_NAME") + "\u4e0b\u55ae")) {
                                orderBundle.putString("FunctionType", "EventManager");
                                orderBundle.putString("FunctionEvent", "EO_Order_Option");
                                function.doFunctionEvent(orderBundle);
                             }
                             orderDialog.cancel();
                          }
                       });
               orderDialog.show();
            } else {
               if (CommonInfo.productType == 100003 && !CommonInfo.isLoginInTelecom) {
                  MenuActions.handleMenuAction(context, "BUTTOM_B51", null, function, null);
               } else {
                  Bundle tempBundle = new Bundle();
                  Bundle itemBundle = new Bundle();
                  // Same six-element SODATA layout as the buy path, with "S" in the fifth slot.
                  String[] itemConfig = { item.code, "", "", "", "S", "" };
                  tempBundle.putString("FunctionType", "EventManager");
                  tempBundle.putString("FunctionEvent", "SO_Order");
                  itemBundle.putStringArray("SODATA", itemConfig);
                  tempBundle.putBundle("Config", itemBundle);
                  function.doFunctionEvent(tempBundle);
               }
            }
         }
      });


      ListView listView = subscriptionView.findViewById(ViewIds.listview);
      // ADD_CUSTOM opens the detail popup without a back button. Any other code sends a
      // StockDetail event with a one-item list at position 0. The menu is dismissed in both cases.
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (menus[position].equals("ADD_CUSTOM")) {
               showStockDetailPopup(context, function, bundle, item, false);
            } else {
               Bundle tempBundle = new Bundle();
               Bundle itemBundle = new Bundle();
               ArrayList<STKItem> selections = new ArrayList<>();
               selections.add(item);
               tempBundle.putString("FunctionType", "EventManager");
               tempBundle.putString("FunctionEvent", "StockDetail");

               itemBundle.putParcelableArrayList("ItemSet", selections);
               itemBundle.putInt("ItemPosition", 0);

               tempBundle.putBundle("Config", itemBundle);
               function.doFunctionEvent(tempBundle);
            }

            headerPop.dismiss();
         }
      });

      // Requests a redraw of the content after all the handlers are attached.
      headerPop.getContentView().invalidate();

      return headerPop;
   }

   /**
    * Same as showStockDetailPopup, but the back button is always INVISIBLE. It keeps its layout
    * space, unlike GONE, and no handler is attached to it.
    */
   public static PopupWindow showDetailPopup(Activity context, IFunction function, Bundle bundle, STKItem item, boolean showBackBtn) {
      PopupWindow headerPop = new PopupWindow(context);
      headerPop.setFocusable(true);
      headerPop.setOutsideTouchable(false);
      headerView = null;
      AccountSelectPopup detailPopup = new AccountSelectPopup(context, function, bundle, item);
      headerView = detailPopup.getView();
      headerPop.setWidth((int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.scaleSize(context, 20)));
      headerPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      headerPop.setContentView(headerView);
      headerPop.showAtLocation(headerView, Gravity.CENTER, 0, 0);
      headerPop.setOnDismissListener(new OnDismissListener() {
         @Override
         public void onDismiss() {
            CommonUtility.hideKeyboardFor(context, headerView);
         }
      });

      headerView.findViewById(ViewIds.head_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      headerView.findViewById(ViewIds.bottom_close_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            headerPop.dismiss();
         }
      });

      headerView.findViewById(ViewIds.head_back_button).setVisibility(View.INVISIBLE);

      return headerPop;
   }


   static void launchGoOrder(Activity context, final STKItem stock, final IFunction function, Bundle configBundle, String bs) {
      // The GO order fields come from the order object for this stock and side, and the same
      // config bundle also carries LOGIN_TO set to GO_Order.
      String[] gxData = TradeImpl.order.getGOOrderStr(stock, "", bs, "");
      Bundle gOrderBundle = new Bundle();
      gOrderBundle.putStringArray("GODATA", gxData);
      gOrderBundle.putString("LOGIN_TO", "GO_Order");
      Bundle bundle = null;
      // With a telecom login, the GO_Order event is sent only when there is at least one account
      // of type 2. Otherwise an error toast is shown and the activity goes back. Without a telecom
      // login, the same data is sent to the broker login event.
      if (CommonInfo.isLoginInTelecom) {
         int goAccount = TradeImpl.account.getTotalAccountListSize(2);

         if (goAccount > 0) {
            bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", "GO_Order");
            bundle.putBundle("Config", gOrderBundle);
            function.doFunctionEvent(bundle);
         } else {
            String error = TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE");
            ToastUtil.showToast(context, error);
            context.onBackPressed();
         }
      } else {
         bundle = new Bundle();
         bundle.putString("FunctionType", "EventManager");
         bundle.putString("FunctionEvent", "MTK_MULTIPLE_BROKER_LOGIN");
         bundle.putBundle("Config", gOrderBundle);
         function.doFunctionEvent(bundle);
      }
   }


   // ---- the names other pages call these popups by ----

   public static void setMenuCallback(MenuCallback callback) {
      // Sets the same field as setItemCallback, which the showStockMenu row handler reads.
      setItemCallback(callback);
   }

   public static PopupWindow createSearchPopup(final Activity context, IFunction iFunction, final Bundle configBundle, CommonSearchInterface searchInterface) {
      // The same window and buttons as showSearchPopup.
      return showSearchPopup(context, iFunction, configBundle, searchInterface);
   }

   public static PopupWindow showOddLotMenu(final Activity context, STKItem item, IFunction function, Bundle bundle, MenuCallback callback) {
      // Passes the caller's callback to showLongClickMenu, so picks do not go through the shared
      // itemCallback.
      return showLongClickMenu(context, item, function, bundle, callback);
   }

   public static PopupWindow showGuideViewList(final Activity context, int[] pageImages, View root, View.OnClickListener clickListener, boolean showHint) {
      // The same rules as showHintPager apply: once built, the pager is shown again with its first
      // arguments.
      return showHintPager(context, pageImages, root, clickListener, showHint);
   }

   /** The search popup with the related results (CommonSearchAdapter when nothing matched exactly). */
   public static PopupWindow showRelatedSearch(final Activity context, IFunction iFunction, final Bundle configBundle, CommonSearchInterface searchInterface) {
      // No different from showSearchPopup; the page itself decides what results to list.
      return showSearchPopup(context, iFunction, configBundle, searchInterface);
   }

   /** The add-to-group popup of a search result (showStockDetailPopup). */
   public static PopupWindow showAddStock(Activity context, IFunction function, Bundle bundle, STKItem item, boolean showBackBtn) {
      // With showBackBtn true, the popup's back button reopens showStockMenu for this item.
      return showStockDetailPopup(context, function, bundle, item, showBackBtn);
   }
}
