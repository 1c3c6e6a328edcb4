package com.drateto.variable.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An option chain of one category and month (PJoption query reply, RDXParser.parseOptionData):
 * the strikes in order with the call and the put code of each, the months the category offers,
 * the underlying (target), and the options' quotes by code (calls, then puts). beforeMatch marks
 * quotes that are trial-match (pre-open) values.
 */
public class OptionData implements Parcelable
{
    public boolean beforeMatch;
    private String catID;
    private String currentMonth;
    private String[] monthList = new String[0];
    private String[] exercisePriceList = new String[0];
    private String[] callCodes = new String[0];
    private String[] putCodes = new String[0];
    private STKItem target = new STKItem();
    private final LinkedHashMap<String, STKItem> optionList = new LinkedHashMap<>();

    /** An empty chain (no category asked yet). */
    public OptionData()
    {
    }

    public OptionData(String catID, String currentMonth, String[] monthList, STKItem target,
            String[] exercisePriceList, String[] callCodes, String[] putCodes)
    {
        this.catID = catID;
        this.currentMonth = currentMonth;
        this.monthList = monthList;
        this.target = target;
        this.exercisePriceList = exercisePriceList;
        this.callCodes = callCodes;
        this.putCodes = putCodes;
        for (int i = 0; i < exercisePriceList.length; i++)
        {
            optionList.put(callCodes[i], option(callCodes[i], currentMonth + exercisePriceList[i] + "C"));
        }
        for (int i = 0; i < exercisePriceList.length; i++)
        {
            optionList.put(putCodes[i], option(putCodes[i], currentMonth + exercisePriceList[i] + "P"));
        }
    }

    private static STKItem option(String code, String name)
    {
        STKItem item = new STKItem();
        item.code = code;
        item.name = name;
        return item;
    }

    public String getCatID() { return catID; }

    public String getCurrentMonth() { return currentMonth; }

    public String[] getMonthList() { return monthList; }

    public void setMonthList(String[] monthList) { this.monthList = monthList; }

    public String[] getExercisePriceList() { return exercisePriceList; }

    public String[] getCallCodes() { return callCodes; }

    public String[] getPutCodes() { return putCodes; }

    public STKItem getTarget() { return target; }

    public void setTarget(STKItem target) { this.target = target; }

    /** The options' quotes by code, calls first. */
    public LinkedHashMap<String, STKItem> getOptionList() { return optionList; }

    public STKItem getOptionById(String code) { return optionList.get(code); }

    /** Number of strikes (rows of the T table). */
    public int getCount() { return exercisePriceList.length; }

    /** Row of the call with this code, -1 when it is none. */
    public int getCallPositionByCode(String code) { return indexOf(callCodes, code); }

    /** Row of the put with this code, -1 when it is none. */
    public int getPutPositionByCode(String code) { return indexOf(putCodes, code); }

    private static int indexOf(String[] codes, String code)
    {
        for (int i = 0; i < codes.length; i++)
        {
            if (codes[i].equals(code))
                return i;
        }
        return -1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(beforeMatch ? 1 : 0);
        dest.writeString(catID);
        dest.writeString(currentMonth);
        dest.writeStringArray(monthList);
        dest.writeStringArray(exercisePriceList);
        dest.writeStringArray(callCodes);
        dest.writeStringArray(putCodes);
        dest.writeParcelable(target, flags);
        dest.writeTypedList(new ArrayList<>(optionList.values()));
    }

    public static final Creator<OptionData> CREATOR = new Creator<OptionData>()
    {
        @Override
        public OptionData createFromParcel(Parcel in)
        {
            OptionData data = new OptionData();
            data.beforeMatch = in.readInt() == 1;
            data.catID = in.readString();
            data.currentMonth = in.readString();
            data.monthList = in.createStringArray();
            data.exercisePriceList = in.createStringArray();
            data.callCodes = in.createStringArray();
            data.putCodes = in.createStringArray();
            data.target = in.readParcelable(STKItem.class.getClassLoader());
            for (STKItem item : in.createTypedArrayList(STKItem.CREATOR))
            {
                data.optionList.put(item.code, item);
            }
            return data;
        }

        @Override
        public OptionData[] newArray(int size)
        {
            return new OptionData[size];
        }
    };
}
