package com.drateto.trade.account;

/** 帳務 in tabs (ACCOUNTS with tab screens): the trading accounts to inquire. */
public class AccountsTabFragment extends AccountListPage {
}
