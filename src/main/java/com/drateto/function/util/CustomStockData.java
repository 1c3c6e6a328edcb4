/*
 * Holds a stock entry's code, name, flag and extra lists, plus one data string of '@'-separated
 * key:value fields, and carries them through a Parcel. setStockData with true rebuilds that string
 * with URL-encoded values, and getStockData with true rebuilds it with decoded values. With false,
 * both store or return the string unchanged. Both rebuilds keep only name1 to name5, ordered by
 * number, and the trade keys A to E while CommonInfo.isTrade is set.
 */
package com.drateto.function.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.variable.object.CommonInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CustomStockData implements Parcelable {
    public String stockCode;

    public String stockName;

    /**
     * Starts empty and is only replaced as a whole, by setStockData or the Parcel constructor.
     */
    private String data = "";

    public ArrayList<String> flags;

    public ArrayList<String> extraList;

    /**
     * Trade field keys kept by both rebuilds, but only while CommonInfo.isTrade is true.
     */
    private String[] tradeKeys = {"A", "B", "C", "D", "E"};


    private String encodeFields(String[] fields){
        StringBuilder result = new StringBuilder();
        String value;
        String field;

        // The outer loop over the number fixes the output order whatever the input order. A number
        // given twice is emitted twice, and unknown fields are dropped. Example: "name2:B@name1:A
        // b" becomes "name1:A+b@name2:B".
        for(int index = 1; index < 6; index++){
            for (String item : fields) {
                field = "name" + index;
                // A bare "name2" has no colon, so colonIndex is 0 and the whole item becomes the
                // value, giving "name2:name2".
                if (item.equals(field) || item.startsWith(field + ":")) {
                    int colonIndex = item.indexOf(":") + 1;
                    try{
                        value = URLEncoder.encode(item.substring(colonIndex, item.length()), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        value = "";
                        e.printStackTrace();
                    } catch (Exception e) {
                        value = "";
                        e.printStackTrace();
                    }
                    // Only name1 is written without a leading '@', so when name1 is absent the
                    // result begins with '@'.
                    if(index == 1) {
                        result.append("name1:" + value);
                    } else {
                        result.append("@");
                        result.append(field + ":" + value);
                    }
                }
            }
        }
        if(CommonInfo.isTrade){
            for(String item : fields){
                for(String tradeKey : tradeKeys){
                    // Splitting on ':' keeps only the text before any second colon. A key with no
                    // value throws on splits[1], is caught, and is dropped.
                    String[] splits = item.split(":");
                    if(splits[0].equals(tradeKey)){ // A, B, C, D, E
                        try {
                            value = URLEncoder.encode(splits[1], "UTF-8");
                            result.append("@");
                            result.append(splits[0] +  ":" + value);
                            break;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result.toString();
    }

    //name編碼的情況,取得真的值時要轉換對應的文字
    private String decodeFields(String[] fields){
        StringBuilder result = new StringBuilder();
        String value;
        String field;

        // Same selection and ordering as encodeFields, but URLDecoder turns '+' back into a space
        // and expands %-escapes.
        for(int index = 1; index < 6; index++){
            for (String item : fields) {
                field = "name" + index;
                if (item.equals(field) || item.startsWith(field + ":")) {
                    int colonIndex = item.indexOf(":") + 1;
                    try{
                        value = URLDecoder.decode(item.substring(colonIndex, item.length()), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        value = "";
                        e.printStackTrace();
                    } catch (Exception e) {
                        value = "";
                        e.printStackTrace();
                    }
                    if(index == 1) {
                        result.append("name1:" + value);
                    } else {
                        result.append("@");
                        result.append(field + ":" + value);
                    }
                }
            }
        }
        if(CommonInfo.isTrade){
            for(String item : fields){
                for(String tradeKey : tradeKeys){
                    String[] splits = item.split(":");
                    if(splits[0].equals(tradeKey)){
                        try {
                            value = URLDecoder.decode(splits[1], "UTF-8");
                            result.append("@");
                            result.append(splits[0] +  ":" + value);
                            break;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * With false, the stored text is returned as is, still encoded if setStockData stored it
     * encoded.
     */
    public String getStockData(boolean isEncode) {
        String result = data;
        if(isEncode){
            String[] fields = data.split("@");
            result = decodeFields(fields);
        }
        return result;
    }

    /** The group-name setting under the names its readers use (getStockData). */
    public String getNameSetting(boolean isEncode) {
        // Same as getNames, getGroupNameString and getItemsText: each returns getStockData's
        // result.
        return getStockData(isEncode);
    }

    public String getNames(boolean isEncode) {
        return getStockData(isEncode);
    }

    public String getGroupNameString(boolean isEncode) {
        return getStockData(isEncode);
    }

    public String getItemsText(boolean isEncode) {
        return getStockData(isEncode);
    }

    /**
     * True when flags holds the string "1"; other entries do not matter.
     */
    public boolean isSelected() {
        return flags.contains("1");
    }

    @Override
    public String toString() {
        // Returns Object's default class-and-hash text, not the stock fields.
        return super.toString();
    }

    public void setStockData(String data, boolean isEncode) {
        if(isEncode){
            String[] fields = data.split("@");
            this.data = encodeFields(fields);
        } else {
            this.data = data;
        }
    }

    public CustomStockData() {
        flags = new ArrayList<>();
        extraList = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in CustomStockData(Parcel).
        parcel.writeString(stockCode);
        parcel.writeString(stockName);
        parcel.writeString(data);
        parcel.writeSerializable(flags);
        parcel.writeSerializable(extraList);
    }

    public static final Creator<CustomStockData> CREATOR = new Creator<CustomStockData>() {
        @Override
        public CustomStockData createFromParcel(Parcel parcel) {
            return new CustomStockData(parcel);
        }

        @Override
        public CustomStockData[] newArray(int i) {
            return new CustomStockData[i];
        }
    };

    public CustomStockData(Parcel parcel) {
        stockCode = parcel.readString();
        stockName = parcel.readString();
        data = parcel.readString();
        // The lists were written with writeSerializable, so readSerializable gives back ArrayLists
        // and the unchecked casts hold.
        flags = (ArrayList<String>) parcel.readSerializable();
        extraList = (ArrayList<String>) parcel.readSerializable();
    }
}
