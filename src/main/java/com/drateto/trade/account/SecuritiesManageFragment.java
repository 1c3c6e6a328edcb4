package com.drateto.trade.account;

/** 券商帳號管理: the trading accounts kept per broker. */
public class SecuritiesManageFragment extends AccountListPage {
}
