package com.drateto.variable.object.trade;

import com.drateto.variable.object.BigPortfolio;

/**
 * A host (activity) told by the member login when the user's watch lists arrive from the member
 * server, before they are merged with the local ones (it may return a portfolio to use instead,
 * or null) and after the merged lists are saved.
 */
public interface IDratetoLoginListener {
    BigPortfolio onStartUserFinanceListAction(Object serverPortfolio, BigPortfolio localPortfolio);

    void onFinishUserFinanceListAction(BigPortfolio portfolio);
}
