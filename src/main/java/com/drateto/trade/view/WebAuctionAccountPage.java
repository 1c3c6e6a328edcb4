/*
 * Declares an empty page type that inherits all behaviour from AccountBaseFragment2.
 */
package com.drateto.trade.view;

import com.drateto.trade.account.AccountBaseFragment2;

public class WebAuctionAccountPage extends AccountBaseFragment2 {
}
