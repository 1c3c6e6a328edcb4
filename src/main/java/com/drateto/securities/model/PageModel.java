package com.drateto.securities.model;

/**
 * An account sub page as it was loaded or updated (SubPageDialog.PageActionListener.onPageLoaded
 * and onPageUpdated). The account pages read nothing of it.
 */
public final class PageModel {
}
