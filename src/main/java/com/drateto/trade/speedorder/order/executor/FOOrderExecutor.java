package com.drateto.trade.speedorder.order.executor;

/**
 * The TW futures/options order choices a speed-order request carries: the order condition and
 * the position type (the trade parameters' FUTURES_POSITION_TYPES labels, mapped to the code the
 * server takes by FUTURES_POSITION_TYPE_MAP).
 */
public class FOOrderExecutor {

    /** Rest of day, immediate or cancel, fill or kill. */
    public enum Condition {
        ROD, IOC, FOK
    }

    /** A position type: label shown, code sent, position in the list. */
    public static class PositionType {
        public final String label;
        public final String code;
        public final int index;

        public PositionType(String label, String code, int index) {
            this.label = label;
            this.code = code == null ? "" : code;
            this.index = index;
        }
    }
}
