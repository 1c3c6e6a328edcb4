package com.drateto.securities.utility;

import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.securities.object.TickInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Process-wide holder of the price tick tables (price bands, each with its tick size) by market
 * and category. It travels with ACCInfo's saved state as a Parcelable; restoring installs the
 * restored object as the shared instance.
 */
public class TickInfoUtil implements Parcelable {
    private static TickInfoUtil instance;

    /** key market + "_" + category -> price bands in ascending order */
    private final Hashtable<String, List<TickInfo>> tickTables = new Hashtable<>();

    public TickInfoUtil() {
    }

    protected TickInfoUtil(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            tickTables.put(key, in.createTypedArrayList(TickInfo.CREATOR));
        }
    }

    public static synchronized TickInfoUtil getInstance() {
        if (instance == null) {
            instance = new TickInfoUtil();
        }
        return instance;
    }

    public static synchronized void setInstance(TickInfoUtil util) {
        instance = util;
    }

    /** Installs a saved instance; a null one (nothing saved) keeps the current tables. */
    public static void restoreState(TickInfoUtil saved) {
        if (saved != null) {
            setInstance(saved);
        }
    }

    public static void restoreFromParcelable(TickInfoUtil saved) {
        restoreState(saved);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tickTables.size());
        for (String key : tickTables.keySet()) {
            dest.writeString(key);
            dest.writeTypedList(new ArrayList<>(tickTables.get(key)));
        }
    }

    public static final Creator<TickInfoUtil> CREATOR = new Creator<TickInfoUtil>() {
        @Override
        public TickInfoUtil createFromParcel(Parcel in) {
            return new TickInfoUtil(in);
        }

        @Override
        public TickInfoUtil[] newArray(int size) {
            return new TickInfoUtil[size];
        }
    };

    /** Bands of market and category, lowest first; empty when none are loaded. */
    private List<TickInfo> bands(String market, String category) {
        List<TickInfo> list = tickTables.get(market + "_" + category);
        return list == null ? new ArrayList<TickInfo>() : list;
    }

    /** The band holding price (min inclusive, max exclusive); null when none does. */
    public TickInfo getTickInfo(String market, String category, String price) {
        java.math.BigDecimal value = new java.math.BigDecimal(price);
        for (TickInfo info : bands(market, category)) {
            if (value.compareTo(new java.math.BigDecimal(info.min)) >= 0 && value.compareTo(new java.math.BigDecimal(info.max)) < 0) {
                return info;
            }
        }
        return null;
    }

    /** The lowest band; null when none is loaded. */
    public TickInfo getMinTickInfo(String market, String category) {
        List<TickInfo> list = bands(market, category);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The highest band; null when none is loaded. */
    public TickInfo getMaxTickInfo(String market, String category) {
        List<TickInfo> list = bands(market, category);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * The band that governs a one-tick move from price: moving up, the band holding price; moving
     * down from a band's bottom, the band below it (its tick applies to the step down).
     */
    public TickInfo getDirectionalTickInfo(String market, String category, String price, boolean up) {
        java.math.BigDecimal value = new java.math.BigDecimal(price);
        for (TickInfo info : bands(market, category)) {
            java.math.BigDecimal min = new java.math.BigDecimal(info.min);
            java.math.BigDecimal max = new java.math.BigDecimal(info.max);
            if (up ? value.compareTo(min) >= 0 && value.compareTo(max) < 0
                    : value.compareTo(min) > 0 && value.compareTo(max) <= 0) {
                return info;
            }
        }
        return up ? getMaxTickInfo(market, category) : getMinTickInfo(market, category);
    }
}
