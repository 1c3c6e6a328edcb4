package com.drateto.function;

/**
 * Marks a FinanceBaseView page whose reply does not name its rows "item": FinanceBaseView reads
 * such a reply with RDXParser.parseAlternateFinancial (the root's first array) instead of
 * parseFinancial.
 */
public interface AlternateFinanceView {
}
