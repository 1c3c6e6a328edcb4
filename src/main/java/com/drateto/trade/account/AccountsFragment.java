package com.drateto.trade.account;

/** 帳務 (ACCOUNTS, older screens): the trading accounts to inquire. */
public class AccountsFragment extends AccountListPage {
}
