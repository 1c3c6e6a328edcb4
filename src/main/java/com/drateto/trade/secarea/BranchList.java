/*
 * Shows the branch locations read from a local data file, either grouped behind one button per
 * class or as one flat list, and lets the user filter them, phone a branch or open it on a map.
 * onCreate parses the config and loads every group into allBranches. onCreateView builds the
 * action bar and calls setupView, which either draws the class buttons or posts a message to the
 * handler. The handler, the class buttons and the search watcher all refill the shared branches
 * vector that the adapter renders, then call notifyDataSetChanged. The mode field records which
 * screen is up: 1 for the class buttons, 2 for a branch list.
 */
package com.drateto.trade.secarea;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DialogFactory;

import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import skin.theme.color.data.constants.ThemeColors;

import java.util.Vector;

public class BranchList extends AccountBaseFragment2
{
	/**
	 * Base name of the branch data file, taken from the part of the Code config before any '|'.
	 */
	private String code = "";

	protected String title;

	/**
	 * Optional type after the '|' in the Code config. It selects the matching Sec_Map_Extend_Text
	 * entry, and its position in Sec_Map_Branch_Type becomes branchTypeIndex, which stays 0 when
	 * nothing matches.
	 */
	protected String branchType = "";
	protected int branchTypeIndex = 0;

	protected LinearLayout buttonLayout;
	protected ListView listView;
	protected DratetoEditText searchView;

	/**
	 * Records currently shown, each split into code, name, phone, address and two coordinates; the
	 * adapter and the dial and map actions all index into it by list position.
	 */
	protected Vector<String[]> branches  = new Vector<String[]>();
	/**
	 * Every group read from the file: element 0 of each array is the group code and each later
	 * element is one raw record line still joined by ';'.
	 */
	private   Vector<String[]> allBranches = new Vector<String[]>();

	protected BranchAdapter adapter = new BranchAdapter();

	/**
	 * Screen height in inches divided by 3, used to scale text sizes and paddings.
	 */
	protected float density;
	protected int titleTextSize = 18;
	protected int textSize = 16;
	protected int extendTextSize = 12;

	/**
	 * Class entries from the first file line in class mode, each 'code;label'; a class button's
	 * view id is its index here.
	 */
	protected String[] classes;
	protected int selectedIndex;

	/**
	 * 1 while the class buttons are shown, 2 while a branch list is shown; non-class mode always
	 * uses 2.
	 */
	protected int mode = 1;

	private boolean isClassMode;

	private ACCInfo accInfo;

	private View	actionBarView;

	private View	contentView;

	/**
	 * Messages are handled later on the thread that created the fragment, so the list refresh runs
	 * after the calling setup or click handler returns. What 0 opens the selected class and
	 * retitles the screen; what 1 fills the list without changing the title.
	 */
	protected Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if ( 0 == msg.what )
			{
				// The class code in temp[0] is matched against each group's code; if no group
				// matches, branches keeps its previous contents.
				String[] temp = classes[selectedIndex].split(";");

				for ( int i = 0; i < allBranches.size(); i++ )
				{
					String[] branch = allBranches.get(i);
					if ( !branch[0].equals(temp[0]) )
					{
						continue;
					}
					branches.clear();
					for ( int j = 1; j < branch.length; j++ )
					{
						branches.add(branch[j].split(";"));
					}
					break;
				}

				title = temp[1];

				((TextView) actionBarView.findViewWithTag("Text")).setText(title);
				setSearchHint(title);

				buttonLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}
			else if ( 1 == msg.what && !isClassMode )
			{
				// Non-class mode: every group's records are flattened into one list in file order.
				branches.clear();
				for ( int i = 0; i < allBranches.size(); i++ )
				{
					String[] branch = allBranches.get(i);
					for ( int j = 1; j < branch.length; j++ )
					{
						branches.add(branch[j].split(";"));
					}
				}

				buttonLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}
			else if ( 1 == msg.what )
			{
				// Class mode: loads the selected class's group again but keeps the current title.
				String[] temp = classes[selectedIndex].split(";");

				for ( int i = 0; i < allBranches.size(); i++ )
				{
					String[] branch = allBranches.get(i);
					if ( !branch[0].equals(temp[0]) )
					{
						continue;
					}
					branches.clear();
					for ( int j = 1; j < branch.length; j++ )
					{
						branches.add(branch[j].split(";"));
					}
					break;
				}

				buttonLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}
		}
	};

	private void loadBranches()
	{
		// 先找加上產品代碼前綴的檔案, 如果沒有則直接找代碼檔案
		byte[] s = CommonUtility.readFileBytes(this.activity, accInfo.getTPProdID() + "_" + code);
		if(s == null)
		{
			s = CommonUtility.readFileBytes(this.activity, code);
		}

		if ( s != null )
		{
			String data = CommonUtility.bytesToString(s);
			String[] branch = data.split("\r\n");

			int index = 0;

			if ( isClassMode )
			{
				classes = branch[0].split("[$]");
				index = 1;
			}

			for ( int i = index; i < branch.length; i++ )
			{
				allBranches.add(branch[i].split("[$]"));
			}
		}
	}

	/**
	 * Each button's id is its class index, so the click stores it in selectedIndex, switches to
	 * list mode and lets the handler load that group.
	 */
	private OnClickListener buttonClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			mode = 2;
			selectedIndex = v.getId();
			handler.sendEmptyMessage(0);
			updateSearchVisibility();
		}
	};

	/**
	 * Binds the list, search box and title to contentView and actionBarView, so it must run after
	 * both are inflated; resetToClassList calls it again to redraw. On the class screen in class
	 * mode it rebuilds one full-width button per class, removing the old ones first so repeated
	 * calls do not stack buttons. Otherwise it posts message 1 to fill the list.
	 */
	private void setupView()
	{
		buttonLayout = (LinearLayout) contentView.findViewById(ViewIds.layout_button);

		// init list view
		listView = (ListView) contentView.findViewById(ViewIds.showData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		searchView = (DratetoEditText) contentView.findViewById(ViewIds.search_branch);
		searchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// On a list screen the hint names the chosen class; on the class screen it uses a fixed
		// label.
		if ( mode == 2 )
		{
			setSearchHint(title);
		}
		else
		{
			setSearchHint("全部");
		}
		searchView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.searchTextColor));

		searchView.addTextChangedListener(searchWatcher);

		((TextView)actionBarView.findViewWithTag("Text")).setText(title);

		updateSearchVisibility();

		if ( isClassMode && mode == 1 )
		{
			buttonLayout.removeAllViews();
			int margin = DisplayUtil.dpToPx(activity, 2);
			for ( int i = 0; i < classes.length; i++ )
			{
				DratetoButton button = new DratetoButton(activity);
				button.setSingleLine();
				String[] temp = classes[i].split(";");
				// The id doubles as the index into classes and is read back in
				// buttonClickListener.
				button.setId(i);
				button.setSingleLine();
				button.setTextColor(Color.BLACK);
				button.setBackgroundColor(Color.LTGRAY);
				button.setGravity(Gravity.CENTER);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
				// temp[1] is the class label; temp[0], the code, is used only when matching
				// groups.
				button.setText(temp[1]);
				button.setOnClickListener(buttonClickListener);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(margin, margin, margin, margin);
				buttonLayout.addView(button, params);
			}
			buttonLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Parses the config before any view exists. Code may be 'file|type': 'BR01|B' with
	 * Sec_Map_Branch_Type 'A,B' gives code 'BR01', branchType 'B' and branchTypeIndex 1.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String[] temp = config.getString("Code").split("\\|");
		if ( temp.length > 1 )
		{
			branchType = temp[1];

			String[] types = configProperties.getProperty("Sec_Map_Branch_Type").split(",");
			for ( int i = 0; i < types.length; i++ )
			{
				if ( types[i].equals(branchType) )
				{
					branchTypeIndex = i;
					break;
				}
			}
		}

		code   = temp[0];
		title = config.getString("Name");
		isClassMode = config.getBoolean("isClass");
		accInfo = ACCInfo.getInstance();

		// scale the text sizes by the screen height
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// heightPixels over density times 160 is the height in inches. For example, 1920 px at
		// density 3.0 is 4 inches, so density is 1.33, and the sizes 18, 16 and 12 become 24, 21
		// and 16.
		density = metrics.heightPixels / (metrics.density * 160f) / 3f;
		titleTextSize = (int) (titleTextSize * density);
		textSize = (int) (textSize * density);
		extendTextSize = (int) (extendTextSize * density);

		// Class mode opens on the class buttons; otherwise the list is the only screen.
		if ( isClassMode )
		{
			mode = 1;
		}
		else
		{
			mode = 2;
		}

		loadBranches();
	}

	/**
	 * Installs a custom action bar and then inflates the content and hands it to setupView. The
	 * action bar's back button returns from a class's list to the class buttons and otherwise
	 * leaves the screen.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		actionBarView = inflater.inflate( LayoutRes.trade_actionbar_normal, container , false );
		actionBarView.setBackgroundColor(CommonInfo.ActionbarColor);
		getSupportActionBar().setDisplayShowCustomEnabled(true) ;
		getSupportActionBar().setDisplayShowHomeEnabled(false) ;
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setCustomView(actionBarView) ;
		((TextView)actionBarView.findViewWithTag("Text")).setText(title);
		((Button) actionBarView.findViewWithTag("BtnLeft")).setText(messageProperties.getProperty("BACK"));
		actionBarView.findViewWithTag("BtnLeft").setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( isClassMode && mode == 2 )
				{
					resetToClassList();
				}
				else
				{
					activity.onBackPressed();
				}
			}
		});
		actionBarView.findViewWithTag("BtnRight").setVisibility(View.INVISIBLE);

		contentView = LayoutInflater.from(activity).inflate(LayoutRes.ui_branchmap_list, null);

		// add listview
		setupView();

		// The bottom menu is enabled only when the account info holds a unique ID.
		if(accInfo.getTPUniqueID() != null)
		{
			function.setBottomMenuEnable(true);
		}

		return contentView;
	}

	/**
	 * Consumes the back key only when a class's list is open, returning to the class buttons;
	 * returning false leaves every other key to the caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if ( isClassMode && mode == 2 )
			{
				resetToClassList();
				return true;
			}
		}
		return false;
	}

	/**
	 * Restores the configured title, which message 0 had replaced with the class label, and
	 * redraws the class buttons.
	 */
	public void resetToClassList()
	{
		mode = 1;
		title = config.getString("Name");
		setupView();
	}

	/**
	 * Shows the search box when Sec_Map_Search is 'Y'. It never hides the box, so otherwise the
	 * layout's own visibility holds.
	 */
	protected void updateSearchVisibility()
	{
		if ( configProperties.containsKey("Sec_Map_Search") && configProperties.getProperty("Sec_Map_Search").equals("Y") )
		{
			searchView.setVisibility(View.VISIBLE);
		}
	}

	protected void setSearchHint(String areaName)
	{
		searchView.setHint("請輸入關鍵字搜尋" + areaName + "據點");
	}

	/**
	 * Renders one row per element of branches, inflating a new row view on every call without
	 * reusing convertView.
	 */
	protected class BranchAdapter extends BaseAdapter
	{
		public BranchAdapter() {}

		public int getCount()
		{
			return branches.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			String[] branch = branches.get(position);

			LayoutInflater inflater = LayoutInflater.from(activity);
			View v = inflater.inflate(LayoutRes.ui_branchmap_adapter, null);

			TextView branchType = v.findViewById(ViewIds.branch_type);
			TextView branchName = v.findViewById(ViewIds.branch_name);
			TextView extendText = v.findViewById(ViewIds.extend_text);
			TextView branchAddress = v.findViewById(ViewIds.branch_address);
			TextView branchPhone = v.findViewById(ViewIds.branch_phone);
			ImageView image = v.findViewById(ViewIds.image);

			// Sec_Map_Branch_Name holds comma-separated 'label|RRGGBB' entries chosen by
			// branchTypeIndex. Subtracting 0x1000000 from the parsed six-digit hex wraps it to an
			// opaque ARGB int: 'FF0000' is 16711680, and minus 16777216 that gives -65536, which
			// is 0xFFFF0000.
			if ( configProperties.containsKey("Sec_Map_Branch_Name") )
			{
				String[] temp = configProperties.getProperty("Sec_Map_Branch_Name").split(",")[branchTypeIndex]
						.split("\\|");
				if ( temp.length > 1 )
				{
					branchType.setTextColor(Integer.parseInt(temp[1], 16) - 0x1000000);
				}
				branchType.setText(temp[0]);
				branchType.setTextSize(titleTextSize);
				branchType.setPadding((int) (10 * density), 0, 0, 0);
				branchType.setVisibility(View.VISIBLE);
			}
			else
			{
				branchType.setVisibility(View.GONE);
			}

			// Finds the Sec_Map_Extend_Text entry 'type|text|RRGGBB' whose type equals the
			// fragment's branchType; without a match the row keeps the layout's own text.
			if ( configProperties.containsKey("Sec_Map_Extend_Text") )
			{
				String[] temp = configProperties.getProperty("Sec_Map_Extend_Text").split(",");
				for ( int i = 0; i < temp.length; i++ )
				{
					String[] data = temp[i].split("\\|");
					if ( data[0].equals(BranchList.this.branchType) )
					{
						if ( data.length > 1 )
						{
							extendText.setText(data[1]);
						}
						if ( data.length > 2 )
						{
							extendText.setTextColor(Integer.parseInt(data[2], 16) - 0x1000000);
						}
						extendText.setTextSize(extendTextSize);
						extendText.setPadding((int) (10 * density), 0, 0, 0);
						break;
					}
				}
			}

			// With Sec_Map_Show_ExtendText 'Y' the extra text always shows beside the full name.
			// Otherwise a name like 'Main,East' shows as 'Main', and the extra text appears only
			// because a comma was present.
			if ( configProperties.containsKey("Sec_Map_Show_ExtendText") )
			{
				if ( configProperties.getProperty("Sec_Map_Show_ExtendText").equals("Y") )
				{
					extendText.setVisibility(View.VISIBLE);
					branchName.setText(branch[1]);
				}
				else
				{
					String[] temp = branch[1].split(",");
					if ( temp.length > 1 )
					{
						extendText.setVisibility(View.VISIBLE);
					}
					else
					{
						extendText.setVisibility(View.GONE);
					}
					branchName.setText(temp[0]);
				}
			}
			else
			{
				String[] temp = branch[1].split(",");
				if ( temp.length > 1 )
				{
					extendText.setVisibility(View.VISIBLE);
				}
				else
				{
					extendText.setVisibility(View.GONE);
				}
				branchName.setText(temp[0]);
			}
			branchName.setTextSize(titleTextSize);
			branchName.setTextColor(Color.CYAN);
			branchName.setPadding((int) (10 * density), 0, 0, 0);
			if ( configProperties.containsKey("Sec_Map_Color_BranchName") )
			{
				branchName.setTextColor(Integer.parseInt(configProperties.getProperty("Sec_Map_Color_BranchName"), 16) - 0x1000000);
			}

			// Address is field 3 and phone is field 2 of each record.
			branchAddress.setText(branch[3]);
			branchAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			branchAddress.setPadding((int) (10 * density), 0, 0, 0);
			if ( configProperties.containsKey("Sec_Map_Color_BranchAddress") )
			{
				branchAddress.setTextColor(Integer.parseInt(configProperties.getProperty("Sec_Map_Color_BranchAddress"), 16) - 0x1000000);
			}

			branchPhone.setText(branch[2]);
			branchPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			branchPhone.setPadding((int) (10 * density), 0, 0, (int) (10 * density));
			if ( configProperties.containsKey("Sec_Map_Color_BranchPhone") )
			{
				branchPhone.setTextColor(Integer.parseInt(configProperties.getProperty("Sec_Map_Color_BranchPhone"), 16) - 0x1000000);
			}

			image.setPadding(0, 0, (int) (8 * density), 0);

			return v;
		}

	};

	/**
	 * Offers a choice list for the tapped row. Sec_Map_Fun_Code and Sec_Map_Fun_Name are comma
	 * lists paired by position, defaulting to Phone and Map. Only the codes 'Phone' and 'Map' do
	 * anything when picked.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener()
	{
		// Kept as a field so the inner listener can dismiss the dialog it belongs to.
		Dialog dialog;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{
			boolean hasMapCode = configProperties.getProperty("Sec_Map_Fun_Code") != null;

			final String[] keys = hasMapCode ? configProperties.getProperty("Sec_Map_Fun_Code").split(",") : new String[] { "Phone", "Map" };

			String[] values = hasMapCode ? configProperties.getProperty("Sec_Map_Fun_Name").split(",") : new String[] { "撥打電話", "看地圖" };

			dialog = DialogFactory.createListDialog(activity, values,
					messageProperties.getProperty("MSG_NOTIFICATION"), true, new OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int which, long id)
						{
							dialog.dismiss();

							if ( keys[which].equals("Phone") )
							{
								dialPhone(position);
							}
							else if ( keys[which].equals("Map") )
							{
								openMap(position);
							}
						}
					});
			dialog.show();
		}
	};

	/**
	 * When PhoneInfo.phoneType is 'NONE' it shows a not-supported message instead. Otherwise it
	 * starts ACTION_CALL, which places the call directly rather than opening the dialer and needs
	 * the CALL_PHONE permission.
	 */
	protected void dialPhone(int position)
	{
		if(PhoneInfo.phoneType.equals("NONE"))
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					DialogFactory.createMessageDialog(activity, messageProperties.getProperty("NO_SUPPORT_TEL_MESSAGE")).show();
				}
			});
		}
		else
		{
			String[] branch = branches.get(position);

			Intent phone = new Intent();
			phone.setAction(Intent.ACTION_CALL);
			phone.setData(Uri.parse("tel:" + branch[2]));
			activity.startActivity(phone);
		}
	}

	/**
	 * With map support it opens ShowBranchMapV2 with a serialized Branch. Otherwise it starts
	 * WEB_GOOGLE_MAP with a Data array holding the branch name and a map page URL.
	 */
	protected void openMap(int position)
	{
		String[] branch = branches.get(position);

		if(true == CommonInfo.isSupportGoogleMap)
		{
			Intent intent = new Intent(activity, ShowBranchMapV2.class);

			ShowBranchMapV2.Branch branchItem = new ShowBranchMapV2.Branch();
			branchItem.mNumber = branch[0];
			branchItem.mName = branch[1];
			branchItem.mAddress = branch[3];
			branchItem.mTelephone = branch[2];

			// Sec_Map_Location_Reverse 'Y' means the file stores latitude in field 4 and longitude
			// in field 5; by default field 4 is longitude.
			if(configProperties.containsKey("Sec_Map_Location_Reverse"))
			{
				if(configProperties.getProperty("Sec_Map_Location_Reverse").equals("Y"))
				{
					branchItem.mLongitude = branch[5];
					branchItem.mLatitude = branch[4];
				}
				else
				{
					branchItem.mLongitude = branch[4];
					branchItem.mLatitude = branch[5];
				}
			}
			else
			{
				branchItem.mLongitude = branch[4];
				branchItem.mLatitude = branch[5];
			}

			intent.putExtra(ShowBranchMapV2.Branch.class.getName(), branchItem);
			activity.startActivity(intent);
		}
		else
		{
			String[] value ;
			// The same swap applies to the lat and lon query parameters, which also carry product,
			// account, version, serial and device identifiers.
			if(configProperties.containsKey("Sec_Map_Location_Reverse"))
			{
				if(configProperties.getProperty("Sec_Map_Location_Reverse").equals("Y"))
				{
					value = new String[]{branch[1], "http://branchmap.example/V/googlemap.asp?lat=" +
							branch[4] + "&lon=" + branch[5] +
							"&p=" + CommonInfo.prodID +
							"&a=" + CommonInfo.uniqueID +
							"&j=" + CommonInfo.getVersionName() +
							"&s=" + CommonInfo.getSN() +
							"&c=" + CommonInfo.getVersionCode() +
							"&i=" + PhoneInfo.imei};
				}
				else
				{
					value = new String[]{branch[1], "http://branchmap.example/V/googlemap.asp?lat=" +
							branch[5] + "&lon=" + branch[4] +
							"&p=" + CommonInfo.prodID +
							"&a=" + CommonInfo.uniqueID +
							"&j=" + CommonInfo.getVersionName() +
							"&s=" + CommonInfo.getSN() +
							"&c=" + CommonInfo.getVersionCode() +
							"&i=" + PhoneInfo.imei};
				}
			}
			else
			{
				value = new String[]{branch[1], "http://branchmap.example/V/googlemap.asp?lat=" +
						branch[5] + "&lon=" + branch[4] +
						"&p=" + CommonInfo.prodID +
						"&a=" + CommonInfo.uniqueID +
						"&j=" + CommonInfo.getVersionName() +
						"&s=" + CommonInfo.getSN() +
						"&c=" + CommonInfo.getVersionCode() +
						"&i=" + PhoneInfo.imei};
			}
			Bundle b = new Bundle();
			b.putStringArray("Data", value);

			startFunction("WEB_GOOGLE_MAP", b);
		}
	}

	/**
	 * Refilters branches on every keystroke. A record matches when its name, phone or address
	 * contains the text, and the break adds it at most once even when several fields match.
	 */
	TextWatcher searchWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count)
		{
			branches.clear();

			// On the class screen an empty box returns to the buttons, and any text searches every
			// group and shows a result list while mode stays 1.
			if ( mode == 1 )
			{
				if ( String.valueOf(s).equals("") )
				{
					listView.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					for ( int i = 0; i < allBranches.size(); i++ )
					{
						String[] branch = allBranches.get(i);
						for ( int j = 1; j < branch.length; j++ )
						{
							// code;name;phone;address;lon;lat
							String[] temp = branch[j].split(";");
							// Fields 1 to 3 are name, phone and address; the code and the
							// coordinates are not searched.
							for ( int k = 1; k <= 3; k++ )
							{
								if ( temp[k].contains(s) )
								{
									branches.add(temp);
									break;
								}
							}
						}
					}

					buttonLayout.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}
			}
			else if ( mode == 2 )
			{
				// On a list screen an empty box restores the full list. Text filters either the
				// group at position selectedIndex in allBranches or, outside class mode, all
				// groups.
				if ( String.valueOf(s).equals("") )
				{
					if ( isClassMode )
					{
						String[] branch = allBranches.get(selectedIndex);
						for ( int j = 1; j < branch.length; j++ )
						{
							branches.add(branch[j].split(";"));
						}
					}
					else
					{
						for ( int i = 0; i < allBranches.size(); i++ )
						{
							String[] branch = allBranches.get(i);
							for ( int j = 1; j < branch.length; j++ )
							{
								branches.add(branch[j].split(";"));
							}
						}
					}
				}
				else
				{
					if ( isClassMode )
					{
						String[] branch = allBranches.get(selectedIndex);
						for ( int j = 1; j < branch.length; j++ )
						{
							// code;name;phone;address;lon;lat
							String[] temp = branch[j].split(";");
							for ( int k = 1; k <= 3; k++ )
							{
								if ( temp[k].contains(s) )
								{
									branches.add(temp);
									break;
								}
							}
						}
					}
					else
					{
						for ( int i = 0; i < allBranches.size(); i++ )
						{
							String[] branch = allBranches.get(i);
							for ( int j = 1; j < branch.length; j++ )
							{
								// code;name;phone;address;lon;lat
								String[] temp = branch[j].split(";");
								for ( int k = 1; k <= 3; k++ )
								{
									if ( temp[k].contains(s) )
									{
										branches.add(temp);
										break;
									}
								}
							}
						}
					}
				}

				listView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}
		}

	};
}
