/*
 * Shows a finance list split across swipeable pages. Page 0 holds the first column key alone at
 * triple width, and each later page holds the next three keys; a row of dots marks the current
 * page. Every header title carries its column key as a tag so it can be found again on any page.
 * Taps cycle one shared counter through unsorted, down-arrow and up-arrow states, which
 * setSortColumn turns into a sort and an arrow icon before the list is redrawn or its data
 * requested again. Swiping keeps every page's list on the same row.
 */
package com.drateto.function.classical;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.DratetoViewPagerFinance;

import java.util.ArrayList;

public class FinanceListManager extends FinanceListManagerFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		useSpecialMode = true;
		// These are the column keys: index 0 goes alone on page 0, and the rest are laid out three
		// per page.
		columnNames = StockItemUtil.getColumnKeys(activity, 4);
	}

	@Override
	protected void buildColumnHeader(int page, View view, final int title_line_height) {
		TextView title_main = null;
		title_main = view.findViewById(ViewIds.title_column_name);
		LinearLayout column_data = (FinanceDataLayout)view.findViewById(ViewIds.title_column_data);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)title_main.getLayoutParams();
		params.width = columnWidth;

		title_main.setLayoutParams(params);

		DisplayUtil.setFitText(title_main, LanguageProperties.getProperty("STKITEM_PRODUCT", ""), columnWidth, textSize, Color.WHITE);

		LinearLayout.LayoutParams columnParams = (LinearLayout.LayoutParams)view.findViewById(ViewIds.title_column_description_layout).getLayoutParams();
		columnParams.width = title_line_height;

		((TextView)view.findViewById(ViewIds.title_column_description)).setText(LanguageProperties.getProperty("DESCRIPTION", ""));
		((TextView)view.findViewById(ViewIds.title_column_description)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		LinearLayout.LayoutParams columnParams1 = (LinearLayout.LayoutParams)view.findViewById(ViewIds.title_column_code).getLayoutParams();
		columnParams1.width = columnWidth;

		((TextView)view.findViewById(ViewIds.title_column_code)).setText(LanguageProperties.getProperty("STKITEM_CODE", ""));
		((TextView)view.findViewById(ViewIds.title_column_code)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		int height = column_data.getLayoutParams().height;

		int start_index = 0;
		if (page == 0) {
			start_index = 0;
		} else {
			// Page p starts at column 1 + 3(p-1): page 1 covers columns 1 to 3, and page 2 covers
			// columns 4 to 6.
			start_index = 1 + 3 * (page-1);
		}

		int end_index = start_index + 3;
		// On page 0 the loop runs once, for column 0. On later pages it runs for start_index
		// through start_index+2.
		for (int i=start_index; (page == 0) && i <= start_index || (page>0) && i < end_index; i++) {
			TextView title = new TextView(activity);
			title.setTextColor(Color.WHITE);
			title.setGravity(Gravity.CENTER);
			DisplayUtil.fitText(title, LanguageProperties.getProperty(columnNames[i], ""), columnWidth, textSize);
			// The tag is the column key, and setSortColumn finds the title again through
			// findViewWithTag.
			title.setTag(columnNames[i]);
			if (page == 0) {
				// Page 0's single title spans three column widths, matching the data_line_width of
				// its rows.
				title.setLayoutParams(new LinearLayout.LayoutParams(columnWidth*3, height));
			} else {
				title.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, height));
			}
			title.setCompoundDrawables(null, null, null, null);

			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are ignored until the data has loaded.
					if(!FinanceListManager.this.dataLoaded)
						return;

					if(fragmentArgs.getBoolean("Custom", false))
						stopQuotes();

					//如果点3次标题，就排序为空
					titleTapCount++;
					// The counter is shared by all columns and cycles 0, 1, 2, then 0. Tapping a
					// new column when the counter is at 2 makes it 3, which wraps to 0, and
					// setSortColumn then forces it to 1. So a first tap on a column always gets
					// the down-arrow sort.
					if (titleTapCount > 2) {
						titleTapCount = 0;
					}

					setSortColumn(v.getTag().toString());

					// Runs after setSortColumn has reordered the items and before the list is
					// redrawn or requested again.
					buildPositionMap();

					// Normal lists redraw through message 21 on the UI handler; Custom lists
					// request their group data again instead.
					if(!fragmentArgs.getBoolean("Custom", false))
						uiHandler.sendEmptyMessage(21);
					else
						requestGroupData(true);
				}
			});

			column_data.addView(title);
		}

		//如果是左侧菜单开启的状态
		if (isLeftMenuOpen) {
			view.findViewById(ViewIds.finance_list_manager_main_title).scrollTo(0, 0);
		}
		else //左侧菜单关闭
		{
			view.findViewById(ViewIds.finance_list_manager_main_title).scrollTo(leftMenuWidth, 0);
		}
	}

	@Override
	protected void setupViewPager(LayoutInflater inflater, ViewGroup container) {
		viewPager = (DratetoViewPagerFinance) rootView.findViewById(ViewIds.viewpager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Puts every page's list at the shared row and offset during a swipe, so the same
				// rows line up on each page.
				final int count= pageViews.size();

				for (int i=0; i<count; i++) {
					final View page = pageViews.get(i);
					ExpandableListView view = (FinanceListExpanableListView) page.findViewById(ViewIds.expanablelistview);
					view.setSelectionFromTop(scrollPosition, scrollTop);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Dots are added in page order, so child index currentPage is the dot to light.
				currentPage = position;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int count = dotLayout.getChildCount();
						for (int i = 0; i < count; i++) {
							((ImageView)dotLayout.getChildAt(i)).setImageResource(DrawableIds.ic_dot_gray);
						}
						((ImageView)dotLayout.getChildAt(currentPage)).setImageResource(DrawableIds.ic_dot_white);
					}
				});

			}
		});
		viewPager.setColumnNameWidth(columnWidth);
		viewPager.setLeftMenuListener(new DratetoViewPagerFinance.LeftMenuListener() {

			@Override
			public void onLeftMenuAction() {
			}
		});



		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A dot is a quarter of rowHeight, so a rowHeight of 80 gives 20-pixel dots. This one
		// params object is shared by every dot.
		params.height = (int) rowHeight / 4;
		params.width = (int) rowHeight / 4;
		params.leftMargin = DisplayUtil.dpToPx(activity, 8);

		dotLayout = (LinearLayout)rootView.findViewById(ViewIds.dot_layout);
		pageViews = new ArrayList<View>();
		// Gives one page for column 0 plus one page for each three remaining keys: 7 keys give
		// (7-1)/3+1 = 3 pages.
		final int count = (int) ((columnNames.length-1) / 3 + 1);
		final int title_line_height = columnWidth * 2;
		final int data_line_width = columnWidth * 3;
		final int data_line_height = (int) rowHeight / 3;
		for(int index = 0; index < count; index++)
		{
			ImageView icon = new ImageView(activity);
			icon.setLayoutParams(params);
			// The dot and its page both take the page index as their id.
			icon.setId(index);
			if (index == currentPage) {
				icon.setImageResource(DrawableIds.ic_dot_white);
			} else {
				icon.setImageResource(DrawableIds.ic_dot_gray);
			}
			dotLayout.addView(icon);

			final View page = createPageView(inflater, container, data_line_width, data_line_height);
			page.setId(index);
			buildColumnHeader(index, page, title_line_height);

			pageViews.add(page);
		}

		pageAdapter = new FinancePagerAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
	}

	/**
	 * First clears the arrows from every header title on every page, then applies the state for
	 * column_name. A null name resets the state, a repeat tap on the active column follows
	 * titleTapCount, and any other column starts a fresh down-arrow sort.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void setSortColumn(String column_name) {
		//圖示初始化
		for(int i = 0; i < pageViews.size(); i++)
		{
			if (i == 0) {
				if ((pageViews != null) && (pageViews.get(i).findViewById(ViewIds.title_column_data) != null)) {
					if (pageViews.get(i).findViewById(ViewIds.title_column_data).findViewWithTag(columnNames[0]) != null) {
						((TextView)pageViews.get(i).findViewById(ViewIds.title_column_data).findViewWithTag(columnNames[0])).setCompoundDrawables(null, null, null, null);
					}
				}
			} else {
				int end_index = 3;
				int start_index = 1 + end_index * (i-1);
				// Uses the same index range that buildColumnHeader uses for page i.
				for (int j=start_index; j < start_index + end_index; j++) {
					if ((pageViews!= null) && (pageViews.get(i).findViewById(ViewIds.title_column_data) != null)) {
						if (pageViews.get(i).findViewById(ViewIds.title_column_data).findViewWithTag(columnNames[j]) != null) {
							((TextView)pageViews.get(i).findViewById(ViewIds.title_column_data).findViewWithTag(columnNames[j]))
							.setCompoundDrawables(null, null, null, null);
						}
					}
				}
			}
		}

		if (column_name == null) {
			titleTapCount = 0;
			activeColumnTag = null;
			return;
		}

		if(activeColumnTag != null && activeColumnTag.equals(column_name))
		{
			// A count of 0 removes the arrow and restores the unsorted order by copying allItems
			// back into stockItems. If allItems is null, stockItems keeps its current order.
			if(titleTapCount == 0) {
				((TextView)pageViews.get(currentPage).findViewById(ViewIds.title_column_data).findViewWithTag(column_name)).setCompoundDrawables(null, null, null, null);

				if(allItems != null) {
					stockItems.clear();
					for (int i = 0; i < allItems.size(); i++) {
						stockItems.add(allItems.get(i));
					}
				}
			} else if (titleTapCount == 1) {
				Drawable drawable = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
				// The bounds are set first because setCompoundDrawables draws the drawable at its
				// current bounds.
				drawable.setBounds(0, 0, arrowSize, arrowSize);
				((TextView)pageViews.get(currentPage).findViewById(ViewIds.title_column_data).findViewWithTag(column_name)).setCompoundDrawables(null, null, drawable, null);
				// The arrow goes on the title in the current page, the page where the tapped title
				// is.
				sortItems(column_name, false);
			} else {
				Drawable drawable = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_up);
				drawable.setBounds(0, 0, arrowSize, arrowSize);
				((TextView)pageViews.get(currentPage).findViewById(ViewIds.title_column_data).findViewWithTag(column_name)).setCompoundDrawables(null, null, drawable, null);
				sortItems(column_name, true);
			}
		}
		else
		{
			// A new column always sorts with false first and sets the counter to 1, so the next
			// tap on it moves to the up-arrow state.
			sortItems(column_name, false);

			titleTapCount = 1;
			Drawable drawable = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
			drawable.setBounds(0, 0, arrowSize, arrowSize);

			((TextView)pageViews.get(currentPage).findViewById(ViewIds.title_column_data).findViewWithTag(column_name)).setCompoundDrawables(null, null, drawable, null);
		}

		// Remembered so the next call can tell a repeat tap from a tap on a new column.
		activeColumnTag = column_name;
	}
}
