package com.drateto.trade.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.LayoutRes;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the account list pages of the trade menu: a list of the logged-in users' trading
 * accounts ("branch-account name"); a page narrows the list with accounts().
 */
public class AccountListPage extends BaseFragment2 {
    protected ListView listView;

    /** The accounts the page lists: every account of every user. */
    protected List<UserDetailInfo> accounts() {
        return UserGroup.getInstance().getAllDetails();
    }

    protected static String[] names(List<UserDetailInfo> accounts) {
        List<String> names = new ArrayList<>();
        for (UserDetailInfo account : accounts) {
            names.add(account.getDisplayName(account.getUserName()));
        }
        return names.toArray(new String[0]);
    }

    /** Shows the accounts again. */
    protected void refresh(Context context) {
        listView.setAdapter(new ArrayAdapter<>(context, LayoutRes.spinner_textview_white, names(accounts())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        refresh(inflater.getContext());
        return listView;
    }
}
