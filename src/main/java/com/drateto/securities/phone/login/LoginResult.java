package com.drateto.securities.phone.login;

/**
 * Marks the page a trading-account login returns to (the account manager, the certificate
 * page...). The login helper hands it back with the result, and the page's own type says what to
 * refresh (TPLibAdapter.showDialogWithText casts it to the page it names).
 */
public interface LoginResult {
}
