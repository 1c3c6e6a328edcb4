package com.drateto.securities.object;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The overseas futures products of one exchange, by product code, in the order of the exchange
 * list file (SecuritiesQuery).
 */
public class AccountRegistry {

    /** One product: its code and name, whether it can be traded, and the name its quotes are asked by. */
    public static class AccountEntry {
        public String code = "";
        public String name = "";
        public boolean enabled;
        public String queryName = "";
    }

    public final Map<String, AccountEntry> accountMap = new LinkedHashMap<>();
}
