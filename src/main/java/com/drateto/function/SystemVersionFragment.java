package com.drateto.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;

/**
 * The version page FragmentNavigator opens for SYSTEM_VERSION (system info's 版本資訊); the first
 * commit names it but does not hold it. It is SystemInfoFragment's page with the version lines that
 * page fills but hides (items 1 to 4 and 6: name, product, version code and name, OS) shown, titled
 * SYSTEM_VERSION.
 */
public class SystemVersionFragment extends SystemInfoFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		for (int id : new int[] {ViewIds.system_info_item1, ViewIds.system_info_item2, ViewIds.system_info_item3,
				ViewIds.system_info_item4, ViewIds.system_info_item6})
		{
			rootView.findViewById(id).setVisibility(View.VISIBLE);
		}
		// the action bar super set: mode 3's bar names its title text, the others actionbar_title
		TextView title = getActionBarCompat().getCustomView().findViewById(CommonInfo.showMode == 3 ? ViewIds.text : ViewIds.actionbar_title);
		title.setText(CommonUtility.loadMessageProperties(activity).getProperty("SYSTEM_VERSION", ""));
		return rootView;
	}
}
