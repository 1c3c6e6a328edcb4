package com.drateto.function.object;

/** Handed by PopupDialogs.showProfitLossPopup to the ProfitLossPopup page it shows. */
public interface ProfitLossCallback {
}
