/*
 * Adapts a fixed list of filter rows, whose names and codes come from configuration properties,
 * into list items that each show the row label and the option currently chosen for it. The option
 * lists for the first two rows come from the ACTree when one exists, and otherwise from
 * properties, and each gets an extra "all" entry at index 0. Callers change a row's choice with
 * setSelectedIndex, which redraws the list. The value getters turn the stored indices into codes
 * or integers, reading fixed row positions: 0 and 1 are the code lists, 2 is type, 3 is side, 4 is
 * day, 5 is ratio and 6 is leverage.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.variable.object.ACTree;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;

import java.util.Properties;
import com.drateto.function.LayoutRes;

public class FilterListAdapter extends BaseAdapter
{
	private Context context;

	private String[] sosNames;

	private String[] sosCodes;

	private String[] sotNames = null;

	private String[] sosCodeValues;

	private String[] sotDisplayNames;

	private String[] sotCodeValues;

	/**
	 * Holds one chosen option index per row, aligned with sosNames; getView and every value getter
	 * index option arrays with these values.
	 */
	private int[] selectedIndices;

	private String[] typeCodes;

	private String[] sideCodes;

	private String[] dayCodes;

	private String[] leverageCodes;

	private String[] ratioCodes;

	private Properties properties;

	public FilterListAdapter(Context context, Properties properties)
	{
		super();

		this.properties = properties;

		this.context = context;

		initData();
	}

	/**
	 * Returns a new array one element longer, with allOption at position and later entries shifted
	 * right. For example, ["A","B"] at position 0 gives [allOption,"A","B"]. A null sots throws
	 * NullPointerException when its length is read.
	 */
	private String[] insertAllOption(String[] sots, String allOption, int position)
	{
		String[] result = new String[sots.length + 1];

		System.arraycopy(sots, 0, result, 0, position);
		System.arraycopy(sots, position, result, position + 1, sots.length - position);
		result[position] = allOption;

		return result;
	}

	private void initData()
	{
		sosNames = loadStringArray("WARRANT_FILTER_Name");
		sosCodes = loadStringArray("WARRANT_FILTER_Code");
		// Every row starts at index 0, which for the two code-list rows is the inserted "all"
		// entry.
		selectedIndices = new int[sosNames.length];
		for (int i = 0; i < sosNames.length; i++)
			selectedIndices[i] = 0;

		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		ACTree acTree = CommonInfo.getAcTree();
		if (acTree != null)
		{
			sotNames = acTree.getListName(CommonInfo.prodID, "254");
			sosCodeValues = acTree.getListCode(CommonInfo.prodID, "254");
		}
		else
		{
			sotNames = loadStringArray("SOS_Name");
			sosCodeValues = loadStringArray("SOS_Code");
		}
		// Names and codes both get an entry at index 0, so a selected index points to the same
		// place in either array.
		sotNames = insertAllOption(sotNames, "不限", 0);
		sosCodeValues = insertAllOption(sosCodeValues, "", 0);

		if (acTree != null)
		{
			sotDisplayNames = acTree.getListName(CommonInfo.prodID, "255");
			sotCodeValues = acTree.getListCode(CommonInfo.prodID, "255");
		}
		else
		{
			sotDisplayNames = loadStringArray("SOT_Name");
			sotCodeValues = loadStringArray("SOT_Code");
		}

		sotDisplayNames = insertAllOption(sotDisplayNames, "全部產業", 0);
		sotCodeValues = insertAllOption(sotCodeValues, "", 0);

		typeCodes = loadStringArray("WF_TYPE_Code");
		sideCodes = loadStringArray("WF_SIDE_Code");
		dayCodes = loadStringArray("WF_DAY_Code");
		leverageCodes = loadStringArray("WF_LEVERAGE_Code");
		ratioCodes = loadStringArray("WF_RATIO_Code");
	}

	/**
	 * Loads the config properties from CommonUtility the first time they are needed and keeps them
	 * in the field. A string value is split on commas; otherwise the raw stored object is cast to
	 * String[]. A missing key returns null, and so does a value of the wrong type, because the
	 * ClassCastException is swallowed.
	 */
	private String[] loadStringArray(String key)
	{
		if (this.properties == null)
			properties = CommonUtility.getConfigProperties(context);

		String[] resultArray = null;

		try
		{
			if (properties.getProperty(key) == null)
			{
				Object tempArray = properties.get(key);
				resultArray = (String[])tempArray;
			}
			else
			{
				resultArray = properties.getProperty(key).split(",");
			}
		}
		catch (Exception ex)
		{

		}

		return resultArray;
	}

	public Object getFilterCode(int index)
	{
		return sosCodes[index];
	}

	public int[] getSelectedIndices()
	{
		return selectedIndices;
	}

	/**
	 * Parses the code at the day row's selected index; a code that is not numeric throws
	 * NumberFormatException.
	 */
	public int getDayValue()
	{
		return Integer.parseInt(dayCodes[selectedIndices[4]]);
	}

	public int getLeverageValue()
	{
		return Integer.parseInt(leverageCodes[selectedIndices[6]]);
	}

	public int getRatioValue()
	{
		return Integer.parseInt(ratioCodes[selectedIndices[5]]);
	}

	public int getSideValue()
	{
		return Integer.parseInt(sideCodes[selectedIndices[3]]);
	}

	/**
	 * Index 0 is the inserted "all" entry, so an empty code is returned for it; any other index
	 * reads the code aligned with the name shown.
	 */
	public String getSelectedSosCode()
	{
		if (selectedIndices[0] == 0)
			return "";
		else
			return sosCodeValues[selectedIndices[0]];
	}

	public String getSelectedSotCode()
	{
		if (selectedIndices[1] == 0)
			return "";
		else
			return sotCodeValues[selectedIndices[1]];
	}

	public int getTypeValue()
	{
		return Integer.parseInt(typeCodes[selectedIndices[2]]);
	}

	@Override
	public int getCount()
	{
		return sosNames.length;
	}

	@Override
	public Object getItem(int position)
	{
		return sosNames[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh item view is inflated on each call, and the context must be an Activity for the
		// text size conversion.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutRes.list_cht_ui_item4, null);

		TextView textView1 = view.findViewById(ViewIds.listitem4_textv01);
		TextView textView2 = view.findViewById(ViewIds.listitem4_textv02);
		ImageView imageView01 = view.findViewById(ViewIds.listitem4_image);

		textView1.setText(sosNames[position]);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx((Activity)this.context, 18));

		// The SOS and SOT rows use the prepared arrays that include the "all" entry; any other row
		// loads its option names from the "<code>_Name" property.
		String[] values = null;
		if (sosCodes[position].equals("SOS"))
		{
			values = sotNames;
		}
		else if (sosCodes[position].equals("SOT"))
		{
			values = sotDisplayNames;
		}
		else
		{
			values = loadStringArray(sosCodes[position] + "_Name");
		}

		textView2.setText(values[selectedIndices[position]]);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx((Activity)this.context, 16));

		return view;
	}

	/**
	 * Stores the choice for the row and invalidates the adapter so the list rebuilds its item
	 * views with the new option text.
	 */
	public void setSelectedIndex(int index, int value)
	{
		selectedIndices[index] = value;

		this.notifyDataSetInvalidated();
	}
}
