package com.drateto.variable.object;

/**
 * Gets the item chosen on a search page; block tells which result block it came from. The
 * variant with a related-product entry returns whether it handled the choice (false: not).
 */
public interface CommonSearchInterface
{
    void onStkItem(STKItem item, int block);

    default boolean onStkItem(STKItem item, SpPdasn2sid2Detail detail, int block)
    {
        return false;
    }
}
