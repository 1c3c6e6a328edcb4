package com.drateto.trade.account;

import com.drateto.securities.object.UserDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 帳號排序 (AccountSequence): the trading accounts in their sort order (kind, branch, account). */
public class AccountSequenceFragment extends AccountListPage {

    @Override
    protected List<UserDetailInfo> accounts() {
        List<UserDetailInfo> sorted = new ArrayList<>(super.accounts());
        Collections.sort(sorted);
        return sorted;
    }
}
