package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * The funds-flow list of a market (PJidx query reply, RDXParser.parseFunds): its products, in
 * the order the server lists them, whose quotes the funds-flow page shows and refreshes.
 */
public class FUNDS
{
    public ArrayList<STKItem> items = new ArrayList<>();
}
