/*
 * Hosts one financial or chip page for a stock, picked by the "type" argument and built for the
 * "idcode" argument. onCreateView builds the page, fills the LinearLayout root with its view and
 * wires an optional close button to pop the back stack. onConfigurationChanged tears that page
 * down and rebuilds it the same way, first saving chip-trend state into fragmentArgs. onResume
 * makes the current page request data, and onDestroyView switches a landscape request back to
 * portrait.
 */
package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DratetoButton;

public class StockFinancialFragment extends BaseFragment2
{
	/**
	 * The page now on screen; it is replaced on every rebuild and asked for data in onResume.
	 */
	private FinanceBaseView currentPage;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		View root = getView();
		
		fragmentArgs.remove("scrollY");
		// getView() is null before onCreateView and after the view is destroyed, so no rebuild
		// happens then.
		if (root != null && root instanceof LinearLayout)
		{
			// Before the old chip-trend page is dropped, its main index name, sub index and first
			// visible row go into fragmentArgs under "mainName", "sunType" and "FirstPos".
			if (currentPage instanceof ChipTrendPanel)
			{
				ChipTrendPanel ls = (ChipTrendPanel) currentPage;
				fragmentArgs.putString("mainName", ls.getMainIndexName());
				fragmentArgs.putInt("sunType", ls.getSubIndex());
				fragmentArgs.putInt("FirstPos", ls.getFirstVisiblePosition());
			}
			
			LinearLayout ll = (LinearLayout) root;
			ll.removeAllViews();
			if (currentPage != null)
			{
				currentPage = null;
			}
			
			String type = fragmentArgs.getString("type");
			String idcode = fragmentArgs.getString("idcode");

			// This type-to-page chain mirrors the one in onCreateView; the two must be changed
			// together.
			if (type.equals("Stockinfo_financial_monthincome"))
			{
				currentPage = new MonthlyIncomeFragment(activity, idcode);
			}
			else if (type.equals("Stockinfo_financial_income_statement"))
			{
				currentPage = new IncomeStatementPanel(activity, idcode);
			}
			else if (type.equals("Stockinfo_financial_balance_sheet"))
			{
				currentPage = new BalanceSheetPanel(activity, idcode);
			}
			else if (type.equals("Stockinfo_financial_cashflow_sheet"))
			{
				currentPage = new CashFlowPanel(activity, idcode);
			}
			else if (type.equals("Stockinfo_financial_profitablity"))
			{
				currentPage = new ProfitabilityPanel(activity, idcode);
			}
			else if (type.equals("Stockinfo_financial_solvency"))
			{
				currentPage = new SolvencyFragment(activity, idcode);
			}
			else if (type.equals("Stockinfo_financial_management_capacity"))
			{
				currentPage = new FinanceManageList(activity, idcode);
			}
			else if (type.equals("Stockinfo_financial_cm_point"))
			{
				currentPage = new AftermarketChipsPage(activity, idcode, null);
			}
			else if (type.equals("Stockinfo_financial_cm_chip_trend"))
			{
				currentPage = new ChipTrendPanel(activity, idcode, FragmentArgs);				
			}
			
			View v = currentPage.getView();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(lp);
			
			// addView throws IllegalStateException for a child that already has a parent, so the
			// view is detached first.
			if (v.getParent() != null)
			{
				ViewGroup vg = (ViewGroup) v.getParent();
				vg.removeView(v);
			}
			ll.addView(v);			
			
			// Unlike onCreateView, which leaves loading to onResume, the rebuilt page requests its
			// data right away.
			currentPage.requestData();
			// Not every page layout has a BtnRight button, hence the null check before the close
			// handler is attached.
			DratetoButton btn = v.findViewById(ViewIds.BtnRight);
			if (btn != null)
			{
				btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						getFragmentManager().popBackStack();
					}
				});
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LanguageProperties = CommonUtility.loadMessageProperties(activity);
		appConfig = CommonUtility.getConfigProperties(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Turns off the bottom menu and hides the action bar while this page is shown.
		progressHelper.setBottomMenuEnable(false);
		getSupportActionBar().hide();
		
		View root = inflater.inflate(LayoutRes.native_after_dialog_fragment, container, false);
		
		currentPage = null;
		
		String type = fragmentArgs.getString("type");
		String idcode = fragmentArgs.getString("idcode");		
		// Nine type strings are recognised. The chip-point page gets null as its third argument,
		// and the chip-trend page gets FragmentArgs.
		if (type.equals("Stockinfo_financial_monthincome"))
		{
			currentPage = new MonthlyIncomeFragment(activity, idcode);
		}
		else if (type.equals("Stockinfo_financial_income_statement"))
		{				
			currentPage = new IncomeStatementPanel(activity, idcode);
		}
		else if (type.equals("Stockinfo_financial_balance_sheet"))
		{
			currentPage = new BalanceSheetPanel(activity, idcode);
		}
		else if (type.equals("Stockinfo_financial_cashflow_sheet"))
		{
			currentPage = new CashFlowPanel(activity, idcode);
		}
		else if (type.equals("Stockinfo_financial_profitablity"))
		{
			currentPage = new ProfitabilityPanel(activity, idcode);
		}
		else if (type.equals("Stockinfo_financial_solvency"))
		{
			currentPage = new SolvencyFragment(activity, idcode);
		}
		else if (type.equals("Stockinfo_financial_management_capacity"))
		{
			currentPage = new FinanceManageList(activity, idcode);
		}
		else if (type.equals("Stockinfo_financial_cm_point"))
		{
			currentPage = new AftermarketChipsPage(activity, idcode, null);
		}				
		else if (type.equals("Stockinfo_financial_cm_chip_trend"))
		{
			currentPage = new ChipTrendPanel(activity, idcode, FragmentArgs);
		}

		// The inflated root must be a LinearLayout, because the page view is added to it through a
		// cast.
		View v = currentPage.getView();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		((LinearLayout) root).addView(v);
		
		DratetoButton btn = v.findViewById(ViewIds.BtnRight);
		if (btn != null)
		{
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					getFragmentManager().popBackStack();
				}
			});
		}

		return root;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Only a landscape request is reset to portrait; any other requested orientation is left
		// unchanged.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns true for every key, so all key events are consumed here, but only back does
		// anything.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{				
			getFragmentManager().popBackStack();	
		}
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, including the first one after onCreateView, so the page loads its
		// data here.
		currentPage.requestData();
	}
}
