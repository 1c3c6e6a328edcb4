/*
 * Shows a drill-down list of investment product codes. It starts from two root entries, "01" and
 * "02", whose labels come from the INVESTCALCULATING_NAME message property. Tapping a root entry
 * loads that branch's code and name arrays and pushes them onto two parallel history lists.
 * Tapping any other code that does not start with "STK" hands that code back to the caller as
 * "SelectedSTKId" and leaves the screen. The custom Back button pops one history level at a time,
 * and pops the fragment itself once the root level is gone. The fields codes and names hold the
 * level currently shown, already stripped of any header entry, so click positions index the same
 * arrays the adapter draws.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.util.DebugLog;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;

import java.util.ArrayList;

public class InvestSearchFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {
	private ListView listView;

	private String[] codes = { "01", "02" };
	private String[] names;

	/**
	 * Parallel stacks where index i of both lists describes the same level. Each level is stored
	 * as given, with any header entry still in place, so showLevel strips the header again
	 * whenever a level is revisited.
	 */
	private ArrayList<String[]> codeHistory = new ArrayList<String[]>();
	private ArrayList<String[]> nameHistory = new ArrayList<String[]>();
	SearchAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Loaded here because onCreate, which runs after onAttach, already reads
		// languageProperties.
		appConfig = CommonUtility.getConfigProperties(activity);
		languageProperties = CommonUtility.loadMessageProperties(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);

		// Names are split on commas and paired with codes by index, so the first name labels "01"
		// and the second labels "02".
		names = languageProperties.getProperty("INVESTCALCULATING_NAME").split(",");
	}

	private Button leftButton, rightButton;
	private TextView titleView;
	private View actionBarView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		actionBarView = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);

		leftButton = (Button) actionBarView.findViewWithTag("BtnLeft");
		leftButton.setText(languageProperties.getProperty("BACK", ""));
		rightButton = (Button) actionBarView.findViewWithTag("BtnRight");
		rightButton.setVisibility(View.INVISIBLE);
		titleView = (TextView) actionBarView.findViewWithTag("Text");

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.logDebug("InvestSearch", languageProperties.getProperty("BACK", ""));
				// Needs a non-empty history, which onCreateView ensures by pushing the root. With
				// [root, 01-level] the 01 level is dropped and the root is redrawn. With only
				// [root] the index drops to -1 and the fragment leaves the back stack.
				int historyNum = codeHistory.size() - 1;
				codeHistory.remove(historyNum);
				nameHistory.remove(historyNum);
				historyNum--;
				if (historyNum < 0) {
					getFragmentManager().popBackStack();
				} else {
					showLevel(codeHistory.get(historyNum), nameHistory.get(historyNum));
				}
			}
		});

		titleView.setTextColor(Color.WHITE);
		titleView.setText(languageProperties.getProperty("INVESTCALCULATING_PRODUCT_SERCH"));

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setCustomView(actionBarView);

		View fragmentView = inflater.inflate(LayoutRes.fragment_invest_search, null);

		listView = (ListView) fragmentView.findViewById(ViewIds.content_listview);

		// The root level sits at the bottom of the history, and the Back handler relies on it
		// being there.
		codeHistory.add(codes);
		nameHistory.add(names);
		adapter = new SearchAdapter(codes, names);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// When CommonInfo.showMode is 3, rows are drawn with zero divider height.
		if (CommonInfo.showMode == 3) {
			listView.setDividerHeight(0);
		}

		return fragmentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Root codes open a sub-level and STK-prefixed codes do nothing on click. Every other code
		// is a final pick: it is returned through setBackData with 65536, and then the activity's
		// back handling closes this screen.
		if (!codes[position].equals("01") && !codes[position].equals("02")) {
			if (!codes[position].startsWith("STK")) {
				Bundle selectedStock = new Bundle();
				selectedStock.putString("SelectedSTKId", codes[position]);
				functionCallback.setBackData(65536, selectedStock);
				activity.onBackPressed();
			}
		} else {
			// Sub-level arrays are looked up by key, for example "01_Code" and "01_Name" for the
			// first root entry.
			pushSearchLevel(getStringArray(codes[position] + "_Code"), getStringArray(codes[position] + "_Name"));
		}

	}

	/**
	 * Holds its own references to the arrays, so showLevel must call setData and then
	 * notifyDataSetChanged for the list to redraw.
	 */
	private class SearchAdapter extends BaseAdapter {
		String[] codes, names;

		public SearchAdapter(String[] codes, String[] names) {
			this.codes = codes;
			this.names = names;
		}

		public void setData(String[] codes, String[] names) {
			this.codes = codes;
			this.names = names;
		}

		@Override
		public int getCount() {
			// The row count follows names, but getView also indexes codes, so codes needs at least
			// as many entries as names.
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is built on every call and convertView is ignored. Each row is 48dp
			// high.
			FrameLayout layout = new FrameLayout(activity);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));

			TextView nameLabel = new TextView(activity);
			nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			nameLabel.setTextColor(Color.WHITE);
			// Root and STK codes show the name alone. Other codes are prefixed, so code "A1" with
			// name "X" reads "(A1) X".
			if (codes[position].equals("01") || codes[position].equals("02") || codes[position].startsWith("STK"))
				nameLabel.setText(names[position]);
			else
				nameLabel.setText("(" + codes[position] + ") " + names[position]);

			FrameLayout.LayoutParams nameParam = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, so these margins do not scale with screen density.
			nameParam.setMargins(10, 5, 10, 5);
			nameParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			layout.addView(nameLabel, nameParam);

			ImageView arrow = new ImageView(activity);
			arrow.setBackgroundResource(DrawableIds.icon_function_next);

			FrameLayout.LayoutParams arrowParam = new FrameLayout.LayoutParams(
					DisplayUtil.dpToPx(activity, 16), DisplayUtil.dpToPx(activity, 16));
			arrowParam.setMargins(10, 5, 10, 5);
			arrowParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			layout.addView(arrow, arrowParam);

			// The arrow is added but hidden, so no row shows a next indicator.
			arrow.setVisibility(View.GONE);

			layout.setBackgroundColor(Color.BLACK);

			return layout;
		}
	}

	/**
	 * The level is pushed before it is shown so that the Back handler can later pop exactly this
	 * level.
	 */
	public void pushSearchLevel(String[] codes, String[] names) {
		codeHistory.add(codes);
		nameHistory.add(names);
		showLevel(codes, names);
	}

	public void showLevel(String[] codes, String[] names) {
		this.codes = codes;
		this.names = names;
		// a first code ending in "ZZ" is a header entry and is not listed
		if (codes[0].endsWith("ZZ")) {
			// Example: codes {"01ZZ","A","B"} become {"A","B"}, and names drop their first entry
			// the same way. The copy loop reads names by codes2's length, so names needs at least
			// codes.length entries.
			String[] codes2 = new String[codes.length - 1];
			String[] names2 = new String[names.length - 1];

			for (int i = 0; i < codes2.length; i++) {
				codes2[i] = codes[i + 1];
				names2[i] = names[i + 1];
			}
			this.codes = codes2;
			this.names = names2;

		}
		adapter.setData(this.codes, this.names);
		adapter.notifyDataSetChanged();
	}
}
