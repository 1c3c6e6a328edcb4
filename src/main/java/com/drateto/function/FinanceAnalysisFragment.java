/*
 * Sets up a SIDEC web fragment for finance analysis. Before handing view creation to the
 * superclass, it loads message and config properties, sets the title and query type, and takes
 * each SIDEC code, file and name from its config entry. It also logs an event when an activity
 * result arrives with the behavior seed request code.
 */
package com.drateto.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.function.util.BehaviorUtility;
import com.drateto.variable.utility.CommonUtility;

public class FinanceAnalysisFragment extends SidecWebFragment {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results whose request code equals BehaviorUtility.seedValue are logged, under the
		// event name "FinanceAnalysis".
		if (requestCode == BehaviorUtility.seedValue) {
			BehaviorUtility.getInstance().logEventWithIndex(activity, "FinanceAnalysis", BehaviorUtility.seedValue);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		languageProperties  = CommonUtility.loadMessageProperties(activity);
        appConfig           = CommonUtility.getConfigProperties(activity);
		titleName = languageProperties.getProperty("FINANCE_ANALYSIS_TITLE", "");
		String[] sidecPathName ;
		// Only the presence of SIDEC_Code is checked, yet SIDEC_File and SIDEC_Name are read too.
		// Each value is split on commas and element 1 is used, so "A,B" gives "B".
		if(appConfig.containsKey("SIDEC_Code")){
			sidecPathName = appConfig.getProperty("SIDEC_Code", "").split(",");
			sidecCode     = sidecPathName[1];
			
			sidecPathName = appConfig.getProperty("SIDEC_File", "").split(",");
			sidecFile     = sidecPathName[1];
			
			sidecPathName = appConfig.getProperty("SIDEC_Name", "").split(",");
			sidecName     = sidecPathName[1];
		}
		// All SIDEC fields, the title and queryType are assigned before the superclass call builds
		// the view.
		queryType     = 0;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
