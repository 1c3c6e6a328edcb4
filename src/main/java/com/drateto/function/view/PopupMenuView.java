/*
 * Base class for a popup menu about one stock item. The constructor first chooses menu labels and
 * codes from configuration (loadMenuItems), then inflates and styles the header and list
 * (setupViews). Subclasses supply the backgrounds and the item text colour through abstract
 * getters. The property pair chosen depends on the Custom, isDelay and isSmart arguments, on
 * whether stkItem carries an error, and on whether the alert-condition file supports the item's
 * market type. Both steps run inside the constructor, so subclass overrides such as
 * getPopupBackground are called before the subclass's own field initializers have run.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.LayoutRes;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_206;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTextView;

import java.util.Properties;

public abstract class PopupMenuView extends View {
	protected Activity activity;
	private Bundle arguments;
	protected Properties functionProperties;
	protected Properties textProperties;
	protected View popupView;

	protected STKItem stkItem;
	private IFunction function;
	private MenuAdapter menuAdapter;
	protected DratetoTextView titleView;
	protected DratetoButton addCustomButton;
	protected DratetoButton closeButton;
	protected ListView menuList;

	/**
	 * True only on the Custom, error-free path when the stock code is found in the local portfolio
	 * for the current group; MenuAdapter turns the VOCAL_SETTING horn on from it.
	 */
	private boolean inCustomList;

	/**
	 * Parallel to menuCodes and split from a comma-separated property. The adapter counts rows by
	 * menuCodes but reads labels by the same position, so there must be at least as many labels as
	 * codes.
	 */
	protected String[] menuLabels;
	protected String[] menuCodes;

	public PopupMenuView(Activity activity, STKItem stkItem, IFunction function, Bundle arguments) {
		super(activity);
		this.activity = activity;
		this.stkItem = stkItem;
		this.function = function;
		this.arguments = arguments;

		loadMenuItems();
		setupViews();
	}

	// The extra flag is ignored; this behaves like the four-argument constructor.
	public PopupMenuView(Activity activity, STKItem stkItem, IFunction function, Bundle arguments, boolean flag) {
		super(activity);
		this.activity = activity;
		this.stkItem = stkItem;
		this.function = function;
		this.arguments = arguments;

		loadMenuItems();
		setupViews();
	}

	/** The menu's own view, which the popup window shows (PopupDialogs). */
	public View getView() {
		return popupView;
	}

	/**
	 * Overridable hook for a different layout. With a null root, the layout params of the XML root
	 * are not applied at inflate time.
	 */
	protected View inflateMenuView(Activity activity) {
		return activity.getLayoutInflater().inflate(LayoutRes.popupwindow_common_menu_view, null);
	}

	protected void loadMenuItems() {
		functionProperties = CommonUtility.getConfigProperties(activity);
		textProperties = CommonUtility.loadMessageProperties(activity);

		// Stays false unless the alert-condition file exists and reports support for this market
		// type.
		boolean haveAlreamPermission = false;
		inCustomList = false;
		// Bundle.getBoolean returns false for an absent key, so missing flags select the
		// non-delay, non-custom, non-smart lists.
		boolean isDelay = arguments.getBoolean("isDelay");

		// Items with an error never consult the alert file, so on that path the permission stays
		// false.
		if (stkItem.error == null) {
			byte[] alertConditionFileContent = CommonUtility.readFileBytes(activity, MTF.getApiFileContent(MTF.Api.AlertCondition));
			if (alertConditionFileContent != null) {
				Response_206 response206 = new Gson().fromJson(ByteUtil.bytesToString(alertConditionFileContent), Response_206.class);
				// The file content is parsed with Gson into Response_206, which answers support
				// per market type.
				haveAlreamPermission = response206.isSupport(stkItem.marketType);
			}
		}

		// The Custom path splits first on stkItem.error: error items get error menus chosen only
		// by isDelay, while valid items also get the portfolio lookup and the smart/regular
		// choice.
		if (arguments.getBoolean("Custom")) {
			if (stkItem.error != null) {
				if (isDelay) {
					menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_ERROR_DELAY", "").split(",");
					menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_ERROR_CODE_DELAY", "").split(",");
				} else {
					menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_ERROR", "").split(",");
					menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_ERROR_CODE", "").split(",");
				}
			} else {
				// The preference key is "GID_" + prodID + "_" + uniqueID, so each product and user
				// pair keeps its own current group.
				String currentGid = PreferenceUtil.getString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
				inCustomList = MtfPortfolioStore.countLocalMatches(activity, currentGid, stkItem.code) > 0;

				// The smart menus ignore isDelay, so there are only two smart property pairs.
				if (arguments.getBoolean("isSmart")) {    // 智能選股
					// Alert menus need both the permission and a product type other than 100003;
					// for that product type the NO_ALERM lists are used even when the market is
					// supported.
					if (haveAlreamPermission && (CommonInfo.productType != 100003)) {
						menuLabels = functionProperties.getProperty("SMART_FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU", "").split(",");
						menuCodes = functionProperties.getProperty("SMART_FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_CODE", "").split(",");
					} else {
						menuLabels = functionProperties.getProperty("SMART_FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM", "").split(",");
						menuCodes = functionProperties.getProperty("SMART_FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM_CODE", "").split(",");
					}
				} else {
					if (haveAlreamPermission && (CommonInfo.productType != 100003)) {
						if (isDelay) {
							menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_DELAY", "").split(",");
							menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_CODE_DELAY", "").split(",");
						} else {
							menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU", "").split(",");
							menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_CODE", "").split(",");
						}
					} else {
						if (isDelay) {
							menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM_DELAY", "").split(",");
							menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM_CODE_DELAY", "").split(",");
						} else {
							menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM", "").split(",");
							menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_CUSTOM_MENU_NO_ALERM_CODE", "").split(",");
						}
					}
				}
			}
		} else {
			// The non-Custom path never checks stkItem.error directly and never sets inCustomList,
			// so a VOCAL_SETTING row here always shows horn_off.
			if (haveAlreamPermission && (CommonInfo.productType != 100003)) {
				if (isDelay) {
					menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_MENU_DELAY", "").split(",");
					menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_MENU_CODE_DELAY", "").split(",");
				} else {
					menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_MENU", "").split(",");
					menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_MENU_CODE", "").split(",");
				}
			} else {
				if (isDelay) {
					menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_MENU_NO_ALERM_DELAY", "").split(",");
					menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_MENU_NO_ALERM_CODE_DELAY", "").split(",");
				} else {
					menuLabels = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_MENU_NO_ALERM", "").split(",");
					menuCodes = functionProperties.getProperty("FINANCE_LIST_MANAGER_LONG_CLICK_MENU_NO_ALERM_CODE", "").split(",");
				}
			}
		}
	}

	protected void setupViews() {
		popupView = inflateMenuView(activity);
		popupView.setBackgroundResource(getPopupBackground());
		titleView = (DratetoTextView) popupView.findViewById(ViewIds.head_text);
		// Market types 11, 12 and 13 show the code as the title. Otherwise a code ending in ".US"
		// (for example "AAPL.US") shows the code, and anything else shows the name.
		if (stkItem != null && stkItem.marketType != null &&
			(stkItem.marketType.equals("11") || stkItem.marketType.equals("12") || stkItem.marketType.equals("13"))) {
			titleView.setText(stkItem.code);
		} else {
			if (stkItem.code.endsWith(".US")) {
				titleView.setText(stkItem.code);
			} else {
				titleView.setText(stkItem.name);
			}
		}
		// Fixes the header row at 48dp, the same height MenuAdapter gives each menu row.
		titleView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
		titleView.setTextSize(DisplayUtil.dpToPx(activity, 18));
		titleView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.TITLE_TEXT));
		titleView.setGravity(Gravity.CENTER);
		titleView.invalidate();
		addCustomButton = (DratetoButton) popupView.findViewById(ViewIds.head_add_custom);
		addCustomButton.setContentDescription("加入自選popupwindow");
		addCustomButton.setBackgroundResource(getAddButtonBackground());
		// The button text is fitted to a quarter of the screen width, starting from 14dp.
		DisplayUtil.fitText(addCustomButton, textProperties.getProperty("ADD_CUSTOM_LIST_TITLE"), (int) (DisplayUtil.getScreenWidth(activity) / 4.0F), DisplayUtil.dpToPx(activity, 14));
		closeButton = (DratetoButton) popupView.findViewById(ViewIds.head_close_button);
		closeButton.setContentDescription("關閉");
		closeButton.setBackgroundResource(getCloseButtonBackground());
		DisplayUtil.fitText(closeButton, textProperties.getProperty("CLOSE"), (int) (DisplayUtil.getScreenWidth(activity) / 4.0F), DisplayUtil.dpToPx(activity, 14));
		menuList = (ListView) popupView.findViewById(ViewIds.listview);
		menuAdapter = new MenuAdapter();
		menuList.setBackgroundResource(getListBackground());
		menuList.setDividerHeight(1);
		// A cache colour of 0 makes scrolling draw over a transparent background, so the list
		// background from getListBackground stays visible.
		menuList.setDrawingCacheBackgroundColor(0);
		menuList.setAdapter(menuAdapter);
		TextView orderBuyText = popupView.findViewById(ViewIds.order_buy);
		TextView orderSellText = popupView.findViewById(ViewIds.order_sell);
	}

	protected abstract int getPopupBackground();

	protected abstract int getAddButtonBackground();

	protected abstract int getCloseButtonBackground();

	protected abstract int getListBackground();

	protected abstract int getItemBackground();

	protected abstract int getItemTextColor();

	private class MenuAdapter extends BaseAdapter {
		/**
		 * One holder field reused across calls; each getView call reassigns it before use, so it
		 * never carries state between rows.
		 */
		private ItemHolder holder;

		@Override
		public int getCount() {
			return (menuCodes != null) ? menuCodes.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return menuLabels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard row recycling: a new row is inflated and styled once, its ItemHolder is
			// stored as the tag, and recycled rows take the holder back from getTag().
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(LayoutRes.item_common_menu, parent, false);
				convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
				convertView.setBackgroundResource(getItemBackground());
				holder = new ItemHolder();
				holder.titleView = (TextView) convertView.findViewById(ViewIds.text);
				holder.vocalIcon = (ImageView) convertView.findViewById(ViewIds.vocal);
				holder.vocalIcon.setBackgroundResource(DrawableIds.horn_off);
				holder.vocalIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);
				holder.vocalIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 20);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// A recycled row keeps its previous text and icon, so both are reset before this
			// position's state is applied.
			holder.titleView.setText("");
			holder.vocalIcon.setBackgroundResource(DrawableIds.horn_off);
			holder.vocalIcon.setVisibility(View.GONE);
			// Only the VOCAL_SETTING row shows the horn; every other row leaves it GONE from the
			// reset above.
			if (menuCodes[position].equals("VOCAL_SETTING")) {
				holder.vocalIcon.setVisibility(View.VISIBLE);
				if (inCustomList) {
					holder.vocalIcon.setBackgroundResource(DrawableIds.horn_on);
				} else {
					holder.vocalIcon.setBackgroundResource(DrawableIds.horn_off);
				}
			}
			convertView.setContentDescription(menuLabels[position]);
			// Labels are fitted to the full screen width minus 10dp, starting from 20dp, in the
			// subclass's item colour.
			DisplayUtil.setFitText(holder.titleView, menuLabels[position], (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 10)),
				DisplayUtil.dpToPx(activity, 20), getItemTextColor());
			return convertView;
		}
	}

	class ItemHolder {
		private TextView titleView;
		private ImageView vocalIcon;
	}
}
