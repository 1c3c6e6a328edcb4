/*
 * Empty subclass of AccountBaseFragment2 that adds no members.
 */
package com.drateto.trade.account;

public class AccountManagerLegacyFragment extends com.drateto.trade.account.AccountBaseFragment2 {


}
