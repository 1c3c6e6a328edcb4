package com.drateto.trade.account;

/**
 * The account list page's opening mode as the page that sends the user there sets it: 2 when a
 * certificate page opens the list to open a certificate (CaDetailFragment, with "@OPENCA").
 */
public class AccountList {
    public static int openMode;
}
