package com.drateto.variable.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Intraday trend data of one item: one entry per traded minute, held in parallel lists.
 * idx gives each point's minute offset from the start of the first trading range (ascending);
 * the other per-point lists (close, high, low, avgp, volume, spread and their texts) share its index.
 * range holds the trading sessions as "HHMMHHMM" (start and end), minute the length in minutes of
 * each session, totalMinute their sum.
 */
public class NCData implements Serializable, Parcelable {

    /** Code of the item this trend belongs to (replies for an item no longer shown are dropped). */
    public String itemCode;
    /** The volume unit was set from the item's own market (not the default "01"). */
    public boolean volumeSetRDX;
    /** Minute offset of each point, ascending. */
    public ArrayList<Integer> idx = new ArrayList<Integer>();
    public ArrayList<Float> close = new ArrayList<Float>();
    public ArrayList<String> closeText = new ArrayList<String>();
    public ArrayList<Float> high = new ArrayList<Float>();
    public ArrayList<Float> low = new ArrayList<Float>();
    /** Average price up to each point. */
    public ArrayList<Float> avgp = new ArrayList<Float>();
    public ArrayList<String> avgpText = new ArrayList<String>();
    public ArrayList<Float> volume = new ArrayList<Float>();
    public ArrayList<String> volumeText = new ArrayList<String>();
    /** Spread (difference against the reference item) at each point. */
    public ArrayList<Double> spread = new ArrayList<Double>();
    public ArrayList<String> spreadText = new ArrayList<String>();

    /** Trading sessions, each "HHMMHHMM" (start hour/minute, end hour/minute). */
    public ArrayList<String> range = new ArrayList<String>();
    /** Length in minutes of each session in range. */
    public ArrayList<Integer> minute = new ArrayList<Integer>();
    public int rangeCount;
    /** Gap drawn between sessions: -1 to time scale, a positive value a fixed gap, 0 none. */
    public int rangeDistance;
    public int totalMinute;
    /** True when the sessions run round the clock. */
    public boolean isAllDay;
    public boolean isNeedDrawVolume;

    public float maxPrice;
    public float minPrice;
    /** Index of the point holding maxPrice / minPrice, -1 when none. */
    public int maxPriceOfIndex = -1;
    public int minPriceOfIndex = -1;
    public float maxVolume;
    public String maxVolumeText;
    public double maxSpread;
    public double minSpread;

    /**
     * Merges pushed points into this data: a point at the same minute as the last one replaces it,
     * a later one is appended. Highs and lows of price, volume and spread are widened to take them in.
     */
    public void addData(NCData other) {
        if (other == null || other.idx == null) {
            return;
        }
        for (int i = 0; i < other.idx.size(); i++) {
            int minuteIdx = other.idx.get(i).intValue();
            int last = idx.size() - 1;
            if (last >= 0 && idx.get(last).intValue() > minuteIdx) {
                continue;
            }
            boolean replace = last >= 0 && idx.get(last).intValue() == minuteIdx;
            int pos = replace ? last : idx.size();
            put(idx, pos, other.idx.get(i));
            put(close, pos, get(other.close, i));
            put(closeText, pos, get(other.closeText, i));
            put(high, pos, get(other.high, i));
            put(low, pos, get(other.low, i));
            put(avgp, pos, get(other.avgp, i));
            put(avgpText, pos, get(other.avgpText, i));
            put(volume, pos, get(other.volume, i));
            put(volumeText, pos, get(other.volumeText, i));
            put(spread, pos, get(other.spread, i));
            put(spreadText, pos, get(other.spreadText, i));
            Float price = get(other.close, i);
            if (price != null) {
                if (maxPriceOfIndex == -1 || price.floatValue() > maxPrice) {
                    maxPrice = price.floatValue();
                    maxPriceOfIndex = pos;
                }
                if (minPriceOfIndex == -1 || price.floatValue() < minPrice) {
                    minPrice = price.floatValue();
                    minPriceOfIndex = pos;
                }
            }
            Float vol = get(other.volume, i);
            if (vol != null && vol.floatValue() > maxVolume) {
                maxVolume = vol.floatValue();
                maxVolumeText = get(other.volumeText, i);
            }
            Double sp = get(other.spread, i);
            if (sp != null) {
                maxSpread = Math.max(maxSpread, sp.doubleValue());
                minSpread = Math.min(minSpread, sp.doubleValue());
            }
        }
    }

    /**
     * Merges one pushed trend point (a price push 0401-0407/0488 or a volume push 0701-0707/0788,
     * in that order): minute offset, close, high, low, average price, volume of the minute,
     * spread, time "HHMM". A field the push leaves empty keeps the point's earlier value.
     */
    public void addRDXPushData(STKItem item, String[] fields) {
        if (fields == null || fields.length < 2 || fields[0] == null) {
            return;
        }
        NCData point = new NCData();
        try {
            point.idx.add(Integer.valueOf(fields[0].trim()));
        } catch (NumberFormatException e) {
            return;
        }
        point.close.add(toFloat(fields, 1));
        point.closeText.add(toFloat(fields, 1) == null ? null : fields[1]);
        point.high.add(toFloat(fields, 2));
        point.low.add(toFloat(fields, 3));
        point.avgp.add(toFloat(fields, 4));
        point.avgpText.add(toFloat(fields, 4) == null ? null : fields[4]);
        point.volume.add(toFloat(fields, 5));
        point.volumeText.add(toFloat(fields, 5) == null ? null : fields[5]);
        Float spread = toFloat(fields, 6);
        point.spread.add(spread == null ? null : Double.valueOf(spread.doubleValue()));
        point.spreadText.add(spread == null ? null : fields[6]);
        addData(point);
    }

    private static Float toFloat(String[] fields, int i) {
        if (i >= fields.length || fields[i] == null) {
            return null;
        }
        try {
            return Float.valueOf(fields[i].replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The whole trend is written as one serialized value (all members are plain lists and numbers). */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<NCData> CREATOR = new Creator<NCData>() {
        @Override
        public NCData createFromParcel(Parcel in) {
            return (NCData) in.readSerializable();
        }

        @Override
        public NCData[] newArray(int size) {
            return new NCData[size];
        }
    };

    private static <T> T get(List<T> list, int i) {
        return list != null && i < list.size() ? list.get(i) : null;
    }

    /** Sets or appends at pos; a list that lags behind idx (a field the push leaves out) is left as is. */
    private static <T> void put(List<T> list, int pos, T value) {
        if (value == null && pos >= list.size()) {
            return;
        }
        if (pos < list.size()) {
            if (value != null) {
                list.set(pos, value);
            }
        } else if (pos == list.size()) {
            list.add(value);
        }
    }
}
