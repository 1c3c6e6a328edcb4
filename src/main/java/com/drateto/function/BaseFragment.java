/*
 * A dialog-fragment base that, when attached, keeps the host activity and, where possible, the
 * host's support action bar and the host as an IFunction, so subclasses can read them from
 * protected fields. A failed cast leaves actionBar or functionHost null instead of throwing.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;

import java.util.Properties;

public class BaseFragment extends androidx.fragment.app.DialogFragment{
	private androidx.appcompat.app.ActionBar actionBar;
	protected Activity activity;
	protected Properties preferences;
	protected Bundle args;
	protected IFunction functionHost;
	
	/**
	 * Looks the bar up again only while the cached value is null, so a host that is not an
	 * AppCompatActivity yields null on every call and callers must check for it.
	 */
	protected androidx.appcompat.app.ActionBar getActionBarCompat() {
		if (actionBar == null) {
			try {
				actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			} catch (Exception e) {
				actionBar = null;
			}

		}
		return actionBar;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		} catch (Exception e) {
			actionBar = null;
		}

		try {
			functionHost = (IFunction) activity;
		} catch (ClassCastException e) {
			functionHost = null;
		}
		// Substitutes an empty Bundle when there are no arguments, so subclasses can read args
		// keys without a null check.
		args = getArguments() == null ? new Bundle() : getArguments();
		args.getBoolean("Nested", false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity.getSharedPreferences(CommonInfo.packageName + "_preferences",  Activity.MODE_PRIVATE);
	}

    /**
     * Returns false by default; subclasses override it to handle keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
