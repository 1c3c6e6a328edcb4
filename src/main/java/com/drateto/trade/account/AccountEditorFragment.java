package com.drateto.trade.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drateto.function.LayoutRes;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 帳號編輯 (AccountEditor, from the account manager's edit button): the users kept on the phone,
 * each with its login state; a login started here returns to the page, which then lists them again.
 */
public class AccountEditorFragment extends BaseFragment {
    private ListView listView;

    private String[] rows() {
        List<String> rows = new ArrayList<>();
        for (UserInfo user : UserGroup.getInstance().getUserList()) {
            rows.add(user.getAccountId() + " " + user.getNameTest() + (user.isLogin() ? " ✓" : ""));
        }
        return rows.toArray(new String[0]);
    }

    @Override
    public void refreshAccountEditor() {
        if (listView != null) {
            listView.setAdapter(new ArrayAdapter<>(listView.getContext(), LayoutRes.spinner_textview_white, rows()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        refreshAccountEditor();
        return listView;
    }
}
