/*
 * Carries a stock item, an account number and account, web view, view and JSON data between
 * screens, mainly by copying each field into a Bundle and back. toBundle and fromBundle must use
 * the same keys, for example JSCN travels under "mJSONCollection". Web view data and the JSON
 * collection are optional: they are written only when non-null and rebuilt only when their bundle
 * is present. The Parcelable side builds instances through the no-argument constructor.
 */
package com.drateto.trade.account;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.securities.accounts.AccountVariable;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.JSONCollection;
import com.drateto.variable.object.STKItem;

import java.io.Serializable;

public class PassArguments implements Serializable, Parcelable {
	private static final long serialVersionUID = -8466206631728474509L;
	public STKItem mSTKItem;
	public String mAccountNumber;
	public AccountVariable mAccountVariable;
	public AccountsObject mWebViewData;
	public AccountsDetail.Parameter mVewParameter;
	public JSONCollection JSCN;

	public PassArguments() {

	}

	/**
	 * 將類別裡面的內容打包成 Bundle
	 * 
	 * @return bundle 物件
	 */
	public Bundle toBundle() {
		Bundle data = new Bundle();

		data.putParcelable("mSTKItem", mSTKItem);
		data.putString("mAccountNumber", mAccountNumber);
		// The account variable and view parameter are required here; each is stored as a nested
		// Bundle produced by its own toBundle.
		data.putBundle("mAccountVariable", mAccountVariable.toBundle());

		if (mWebViewData != null)
			data.putBundle("mWebViewData", mWebViewData.toBundle());
		data.putBundle("mVewParameter", mVewParameter.toBundle());

		if (JSCN != null)
			data.putBundle("mJSONCollection", JSCN.toBundle());

		return data;
	}

	/**
	 * 將 Bundle 裡面的內容展開至類別裡
	 */
	public void fromBundle(Bundle data) {
		// Account variable and view parameter are always replaced with fresh objects filled from
		// their nested bundles.
		mSTKItem = data.getParcelable("mSTKItem");
		mAccountNumber = data.getString("mAccountNumber");

		mAccountVariable = new AccountVariable();
		mAccountVariable.fromBundle(data.getBundle("mAccountVariable"));

		// When an optional bundle is absent the current field is left as it was rather than set to
		// null.
		if (data.getBundle("mWebViewData") != null) {
			mWebViewData = new AccountsObject();
			mWebViewData.fromBundle(data.getBundle("mWebViewData"));
		}
		mVewParameter = new AccountsDetail.Parameter();
		mVewParameter.fromBundle(data.getBundle("mVewParameter"));

		if (data.getBundle("mJSONCollection") != null) {
			JSCN = new JSONCollection();
			JSCN.fromBundle(data.getBundle("mJSONCollection"));
		}
	}

	/**
	 * Leaves JSCN and the stock fields null; the other constructor sets JSCN instead of web view
	 * data.
	 */
	public PassArguments(AccountsObject webViewData,
			AccountVariable accountVariable,
			AccountsDetail.Parameter vewParameter) {
		super();
		this.mWebViewData = webViewData;
		this.mAccountVariable = accountVariable;
		this.mVewParameter = vewParameter;
	}

	public PassArguments(JSONCollection jscn,
			AccountVariable accountVariable,
			AccountsDetail.Parameter vewParameter) {
		super();
		this.JSCN = jscn;
		this.mAccountVariable = accountVariable;
		this.mVewParameter = vewParameter;
	}

	@Override
	public int describeContents() {
		return 0;
	}



	public PassArguments(Parcel in) {
		this();
	}

	/**
	 * Each parcel is turned into an instance by the Parcel constructor, which delegates to the
	 * empty one.
	 */
	public static final Parcelable.Creator<PassArguments> CREATOR = new Parcelable.Creator<PassArguments>() {
		@Override
		public PassArguments createFromParcel(Parcel parcel) {
			return new PassArguments(parcel);
		}

		@Override
		public PassArguments[] newArray(int size) {
			return new PassArguments[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}

}
