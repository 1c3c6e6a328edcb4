package com.drateto.trade.account;

import com.drateto.function.BaseFragment2;
import com.drateto.securities.phone.login.LoginResult;

/**
 * Base of the account editor pages: a trade login started from one returns to it (LoginResult),
 * and the login helper then has it reload the accounts it edits.
 */
public abstract class BaseFragment extends BaseFragment2 implements LoginResult {

    /** Shows the accounts again after a login changed them. */
    public abstract void refreshAccountEditor();
}
