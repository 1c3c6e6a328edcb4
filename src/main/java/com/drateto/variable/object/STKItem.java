/*
 * Holds one quote record as server text, plus the best-five, tick and chart-push arrays, activity
 * flags and key Bundles that later updates fill in. The static kind tests decide stock, index,
 * future or option from the code suffix, the market type, or both. The instance helpers read
 * foreign currency from currencyName and attention or disposal from fixed flag indexes. To pass an
 * item between pages, writeToParcel writes every field in one fixed order and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order; the two lists must
 * stay in step.
 */
package com.drateto.variable.object;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One quote record (stock, index, future, option, overseas item) as the quote sessions deliver
 * it: RDXParser fills the fields from the record items, push updates overwrite the fields they
 * carry. Values stay the server's text (prices, volumes, flags); a field the server never sent
 * is null. Passed between pages as a Parcelable.
 */
public class STKItem implements Parcelable
{
    /** Code fragments of overseas futures and options (see MarketType). */
    public static final String OSF_CODE = ".IF;.IO";

    // ---- record fields (server text) ----
    public String code;
    public String name;
    public String marketType;
    public String type;
    public String error;
    public String deal;
    public String yClose;
    public String open;
    public String hi;
    public String low;
    public String upPrice;
    public String downPrice;
    public String volume;
    public String upDnPrice;
    public String upDnFlag;
    public String range;
    public String buy;
    public String sell;
    public String cBuy;
    public String cSell;
    public String cBVolume;
    public String cSVolume;
    public String classes;
    public String productStatus;
    public String startDay;
    public String capital;
    public String nOffset;
    public String reckon;
    public String status;
    public String buyBestFive;
    public String last;
    public String futureDV;
    public String IODishFlag;
    public String IOCount;
    public String insideVol;
    public String digitFormat;
    public String unit;
    public String hour;
    public String minute;
    public String second;
    public String year;
    public String month;
    public String day;
    public String date;
    public String tradeDay;
    public String tick5Date;
    public String tick5Time;
    public String tick5Close;
    public String tick5High;
    public String tick5Low;
    public String tick5Volume;
    public String advDeal;
    public String allVolume;
    public String allVolumeSingle;
    public String buyAdv;
    public String sellAdv;
    public String forecast;
    public String indexCBuy;
    public String indexCSell;
    public String insideVolume;
    public String outsideVolume;
    public String ioDishFlag;
    public String largeTraderFlag;
    /** Today's accumulated large-trader / individual-investor net volume (large-trader page). */
    public String largeTraderTotalVol;
    public String individualInvestorTotalVol;
    public String currencyName;
    /** The currency code of a product quoted in a foreign currency (bit 0x400 of productStatus). */
    public String currencyCode;
    public String flap;
    public String futOptionValidDate;
    public String itemCode;
    public String etfBeforeDayNetWorth;
    public String etfEstimateNetWorth;
    public String etfExposeFlag;
    public String etfLastUpdateDate;
    public String etfLastUpdateTime;
    public String etfPremiumDisCount;
    public String etfPremiumDisCountRange;
    public String oddIntraClasses;
    public String oddIntraDate;
    public String oddIntraDeal;
    public String oddIntraHi;
    public String oddIntraLow;
    public String oddIntraOpen;
    public String oddIntraProductStatus;
    public String oddIntraRange;
    public String oddIntraSpread;
    public String oddIntraSpreadRate;
    public String oddIntraStartDay;
    public String oddIntraTime;
    public String oddIntraUpDnFlag;
    public String oddIntraUpDnPrice;
    public String oddIntraVolume;
    public String oddTryDeal;
    public String oddTryTime;
    public String oddTryUpDnFlag;
    public String pauseDealDateTime;
    public String resumeDealDataTime;
    public String upDnPriceNOSign;

    // ---- lists and flags ----
    public String[] name2;
    /** The five best bid and ask levels, best first: prices and volumes (quote fields 0119-0122). */
    public String[] buyPrice5;
    public String[] buyVolume5;
    public String[] sellPrice5;
    public String[] sellVolume5;
    public String[] fictitious;
    public String[] td1MinPush;
    public String[] td3MinPush;
    public String[] td5MinPush;
    public String[] td15MinPush;
    public String[] td30MinPush;
    public String[] td60MinPush;
    public String[] tdDayPush;
    public String[] tdWeekPush;
    public String[] tdMonthPush;
    public String[] td1MinPushBatch;
    public String[] td3MinPushBatch;
    public String[] td5MinPushBatch;
    public String[] td15MinPushBatch;
    public String[] td30MinPushBatch;
    public String[] td60MinPushBatch;
    /** Tick rows [time, price, volume, ...] of the intraday tick list. */
    public ArrayList<String[]> tick;
    /** Raw pushed alarm/tick bytes, parsed by the detail pages. */
    public byte[] pushAlarmContent;
    /** Activity flags by index (e.g. 4: attention, 7: disposal). */
    public boolean[] stockActiveFlags;
    public boolean soundOn;
    public boolean isDelayTagShown;
    public boolean oddIntraflag;
    /** Special tags (I_1, I_E0 ...), set by the PATS data. */
    public Bundle specialTag = new Bundle();
    /** Which pushed fields changed in the last update, by key. */
    public Bundle pushFlag = new Bundle();
    /** Subscription keys of this item (e.g. LARGE_TRADER). */
    public Bundle stkKey = new Bundle();

    /**
     * Leaves every text field, array and tick list null and the three Bundles empty, ready for the
     * parser or a push update to fill.
     */
    public STKItem()
    {
    }

    /**
     * Only the code is set; an item made this way carries no market type, so kind tests fall back
     * to the code suffix alone.
     */
    public STKItem(String code)
    {
        // Callers may pass null here, and every kind test below treats a null code as "no suffix
        // matches".
        this.code = code;
    }

    // ---- kinds (see MarketType for the market codes) ----

    public static boolean isUSItem(STKItem item)
    {
        // Either test is enough: a code ending in ".US" counts whatever marketType holds, and a US
        // marketType counts even if the code has no suffix; a null item gives false, not an
        // exception.
        return item != null && ((item.code != null && item.code.endsWith(".US")) || MarketType.isUSA(item.marketType));
    }

    public static boolean isHkItem(STKItem item)
    {
        // Same rule as isUSItem with the ".HK" suffix and the Hong Kong market check.
        return item != null && ((item.code != null && item.code.endsWith(".HK")) || MarketType.isHongKang(item.marketType));
    }

    /** Overseas futures and options: an OSF code or the OSF market. */
    public static boolean isOverseasItem(STKItem item)
    {
        // A null item is answered here so the static helper can be called on a lookup result
        // without a null check.
        if (item == null)
            return false;
        // The market type is checked first, so an item from the overseas market matches even when
        // its code carries neither fragment.
        if (MarketType.isOSF(item.marketType))
            return true;
        // Splitting OSF_CODE on ";" gives ".IF" and ".IO"; contains() matches the fragment
        // anywhere, so "ABC.IF" and "ABC.IOX" both return true while "ABC.TW" returns false.
        if (item.code != null)
            for (String part : OSF_CODE.split(";"))
                if (item.code.contains(part))
                    return true;
        // Reached only when the market type is not overseas and the code is null or holds no
        // fragment.
        return false;
    }

    public static boolean isOSOption(STKItem item)
    {
        // Unlike isOverseasItem this uses endsWith and ignores the market type: "ABC.IO" is an
        // overseas option, "ABC.IOX" is not, and an overseas item whose code lacks the suffix is
        // not either.
        return item != null && item.code != null && item.code.endsWith(".IO");
    }

    public static boolean isTWOption(STKItem item)
    {
        // Looks only at marketType, so an item built from a code alone (marketType null) is left
        // to MarketType to decide.
        return item != null && MarketType.isTWOption(item.marketType);
    }

    /** Quoted in a foreign currency (a currency name is given). */
    public boolean isForeignCurrency()
    {
        // An empty currency name counts as the local currency, just like a null one; currencyCode
        // plays no part here.
        return currencyName != null && currencyName.length() > 0;
    }

    /** Under disposal (activity flag 7). */
    public boolean isRealDisposal()
    {
        // The length check keeps a short flags array from throwing: with 5 flags this returns
        // false instead of reading index 7.
        return stockActiveFlags != null && stockActiveFlags.length > 7 && stockActiveFlags[7];
    }

    /** Under attention (activity flag 4). */
    public boolean isWarning()
    {
        // Needs at least 5 flags; an array of length 4 or a null array gives false.
        return stockActiveFlags != null && stockActiveFlags.length > 4 && stockActiveFlags[4];
    }

    /** The main fields in one line, for logs. */
    public String toSTKString()
    {
        // String concatenation prints any unset field as "null", and the time parts are joined
        // with ":" exactly as the server sent them, with no padding.
        return "code=" + code + ",name=" + name + ",market=" + marketType + ",type=" + type + ",deal=" + deal
                + ",yClose=" + yClose + ",open=" + open + ",hi=" + hi + ",low=" + low + ",volume=" + volume
                + ",time=" + hour + ":" + minute + ":" + second + ",error=" + error;
    }

    /**
     * Delegating keeps log lines and debugger views in the one format toSTKString builds.
     */
    @Override
    public String toString()
    {
        // Never returns null: even an empty item yields the labels with "null" values.
        return toSTKString();
    }

    // ---- Parcelable ----

    protected STKItem(Parcel in)
    {
        // Reads fields in exactly the order writeToParcel writes them; a field added, removed or
        // moved on one side only shifts every later value into the wrong field or runs off the end
        // of the parcel.
        code = in.readString();
        name = in.readString();
        marketType = in.readString();
        type = in.readString();
        error = in.readString();
        deal = in.readString();
        yClose = in.readString();
        open = in.readString();
        hi = in.readString();
        low = in.readString();
        upPrice = in.readString();
        downPrice = in.readString();
        volume = in.readString();
        upDnPrice = in.readString();
        upDnFlag = in.readString();
        range = in.readString();
        buy = in.readString();
        sell = in.readString();
        cBuy = in.readString();
        cSell = in.readString();
        cBVolume = in.readString();
        cSVolume = in.readString();
        classes = in.readString();
        productStatus = in.readString();
        startDay = in.readString();
        capital = in.readString();
        nOffset = in.readString();
        reckon = in.readString();
        status = in.readString();
        buyBestFive = in.readString();
        last = in.readString();
        futureDV = in.readString();
        IODishFlag = in.readString();
        IOCount = in.readString();
        insideVol = in.readString();
        digitFormat = in.readString();
        unit = in.readString();
        hour = in.readString();
        minute = in.readString();
        second = in.readString();
        year = in.readString();
        month = in.readString();
        day = in.readString();
        date = in.readString();
        tradeDay = in.readString();
        tick5Date = in.readString();
        tick5Time = in.readString();
        tick5Close = in.readString();
        tick5High = in.readString();
        tick5Low = in.readString();
        tick5Volume = in.readString();
        advDeal = in.readString();
        allVolume = in.readString();
        allVolumeSingle = in.readString();
        buyAdv = in.readString();
        sellAdv = in.readString();
        forecast = in.readString();
        indexCBuy = in.readString();
        indexCSell = in.readString();
        insideVolume = in.readString();
        outsideVolume = in.readString();
        ioDishFlag = in.readString();
        largeTraderFlag = in.readString();
        largeTraderTotalVol = in.readString();
        individualInvestorTotalVol = in.readString();
        currencyName = in.readString();
        currencyCode = in.readString();
        flap = in.readString();
        futOptionValidDate = in.readString();
        itemCode = in.readString();
        etfBeforeDayNetWorth = in.readString();
        etfEstimateNetWorth = in.readString();
        etfExposeFlag = in.readString();
        etfLastUpdateDate = in.readString();
        etfLastUpdateTime = in.readString();
        etfPremiumDisCount = in.readString();
        etfPremiumDisCountRange = in.readString();
        oddIntraClasses = in.readString();
        oddIntraDate = in.readString();
        oddIntraDeal = in.readString();
        oddIntraHi = in.readString();
        oddIntraLow = in.readString();
        oddIntraOpen = in.readString();
        oddIntraProductStatus = in.readString();
        oddIntraRange = in.readString();
        oddIntraSpread = in.readString();
        oddIntraSpreadRate = in.readString();
        oddIntraStartDay = in.readString();
        oddIntraTime = in.readString();
        oddIntraUpDnFlag = in.readString();
        oddIntraUpDnPrice = in.readString();
        oddIntraVolume = in.readString();
        oddTryDeal = in.readString();
        oddTryTime = in.readString();
        oddTryUpDnFlag = in.readString();
        pauseDealDateTime = in.readString();
        resumeDealDataTime = in.readString();
        upDnPriceNOSign = in.readString();
        // createStringArray returns null when writeStringArray was given null, so unset arrays
        // stay null after the trip instead of becoming empty.
        name2 = in.createStringArray();
        buyPrice5 = in.createStringArray();
        buyVolume5 = in.createStringArray();
        sellPrice5 = in.createStringArray();
        sellVolume5 = in.createStringArray();
        fictitious = in.createStringArray();
        td1MinPush = in.createStringArray();
        td3MinPush = in.createStringArray();
        td5MinPush = in.createStringArray();
        td15MinPush = in.createStringArray();
        td30MinPush = in.createStringArray();
        td60MinPush = in.createStringArray();
        tdDayPush = in.createStringArray();
        tdWeekPush = in.createStringArray();
        tdMonthPush = in.createStringArray();
        td1MinPushBatch = in.createStringArray();
        td3MinPushBatch = in.createStringArray();
        td5MinPushBatch = in.createStringArray();
        td15MinPushBatch = in.createStringArray();
        td30MinPushBatch = in.createStringArray();
        td60MinPushBatch = in.createStringArray();
        // The count writeToParcel put first tells how many rows follow, with -1 standing for a
        // null list.
        int ticks = in.readInt();
        // With -1 no rows are read and tick stays null; with 0 an empty list is made, so an empty
        // list and a missing list stay different after the trip.
        if (ticks >= 0)
        {
            // Pre-sized to the row count, e.g. 3 rows read as three string arrays into a list of
            // capacity 3.
            tick = new ArrayList<>(ticks);
            // Each row is read as its own string array, so a row written as null comes back as
            // null inside the list.
            for (int i = 0; i < ticks; i++)
                tick.add(in.createStringArray());
        }
        // Like the string arrays, a null byte or boolean array is written with a -1 length and
        // read back as null.
        pushAlarmContent = in.createByteArray();
        stockActiveFlags = in.createBooleanArray();
        // Parcel has no plain boolean read, so each flag travels as one byte, 1 for true and 0 for
        // false, and any nonzero byte reads as true.
        soundOn = in.readByte() != 0;
        isDelayTagShown = in.readByte() != 0;
        oddIntraflag = in.readByte() != 0;
        // Passing this class's loader lets the Bundle unparcel its values with the app's classes
        // instead of the default loader.
        specialTag = in.readBundle(getClass().getClassLoader());
        pushFlag = in.readBundle(getClass().getClassLoader());
        stkKey = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is the contract with the Parcel constructor: strings first, then arrays, the
        // tick count and rows, raw bytes, flags, booleans and Bundles.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(marketType);
        dest.writeString(type);
        dest.writeString(error);
        dest.writeString(deal);
        dest.writeString(yClose);
        dest.writeString(open);
        dest.writeString(hi);
        dest.writeString(low);
        dest.writeString(upPrice);
        dest.writeString(downPrice);
        dest.writeString(volume);
        dest.writeString(upDnPrice);
        dest.writeString(upDnFlag);
        dest.writeString(range);
        dest.writeString(buy);
        dest.writeString(sell);
        dest.writeString(cBuy);
        dest.writeString(cSell);
        dest.writeString(cBVolume);
        dest.writeString(cSVolume);
        dest.writeString(classes);
        dest.writeString(productStatus);
        dest.writeString(startDay);
        dest.writeString(capital);
        dest.writeString(nOffset);
        dest.writeString(reckon);
        dest.writeString(status);
        dest.writeString(buyBestFive);
        dest.writeString(last);
        dest.writeString(futureDV);
        dest.writeString(IODishFlag);
        dest.writeString(IOCount);
        dest.writeString(insideVol);
        dest.writeString(digitFormat);
        dest.writeString(unit);
        dest.writeString(hour);
        dest.writeString(minute);
        dest.writeString(second);
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(day);
        dest.writeString(date);
        dest.writeString(tradeDay);
        dest.writeString(tick5Date);
        dest.writeString(tick5Time);
        dest.writeString(tick5Close);
        dest.writeString(tick5High);
        dest.writeString(tick5Low);
        dest.writeString(tick5Volume);
        dest.writeString(advDeal);
        dest.writeString(allVolume);
        dest.writeString(allVolumeSingle);
        dest.writeString(buyAdv);
        dest.writeString(sellAdv);
        dest.writeString(forecast);
        dest.writeString(indexCBuy);
        dest.writeString(indexCSell);
        dest.writeString(insideVolume);
        dest.writeString(outsideVolume);
        dest.writeString(ioDishFlag);
        dest.writeString(largeTraderFlag);
        dest.writeString(largeTraderTotalVol);
        dest.writeString(individualInvestorTotalVol);
        dest.writeString(currencyName);
        dest.writeString(currencyCode);
        dest.writeString(flap);
        dest.writeString(futOptionValidDate);
        dest.writeString(itemCode);
        dest.writeString(etfBeforeDayNetWorth);
        dest.writeString(etfEstimateNetWorth);
        dest.writeString(etfExposeFlag);
        dest.writeString(etfLastUpdateDate);
        dest.writeString(etfLastUpdateTime);
        dest.writeString(etfPremiumDisCount);
        dest.writeString(etfPremiumDisCountRange);
        dest.writeString(oddIntraClasses);
        dest.writeString(oddIntraDate);
        dest.writeString(oddIntraDeal);
        dest.writeString(oddIntraHi);
        dest.writeString(oddIntraLow);
        dest.writeString(oddIntraOpen);
        dest.writeString(oddIntraProductStatus);
        dest.writeString(oddIntraRange);
        dest.writeString(oddIntraSpread);
        dest.writeString(oddIntraSpreadRate);
        dest.writeString(oddIntraStartDay);
        dest.writeString(oddIntraTime);
        dest.writeString(oddIntraUpDnFlag);
        dest.writeString(oddIntraUpDnPrice);
        dest.writeString(oddIntraVolume);
        dest.writeString(oddTryDeal);
        dest.writeString(oddTryTime);
        dest.writeString(oddTryUpDnFlag);
        dest.writeString(pauseDealDateTime);
        dest.writeString(resumeDealDataTime);
        dest.writeString(upDnPriceNOSign);
        // writeStringArray writes the length (-1 for null) then each element, which is how
        // createStringArray later tells null from empty.
        dest.writeStringArray(name2);
        dest.writeStringArray(buyPrice5);
        dest.writeStringArray(buyVolume5);
        dest.writeStringArray(sellPrice5);
        dest.writeStringArray(sellVolume5);
        dest.writeStringArray(fictitious);
        dest.writeStringArray(td1MinPush);
        dest.writeStringArray(td3MinPush);
        dest.writeStringArray(td5MinPush);
        dest.writeStringArray(td15MinPush);
        dest.writeStringArray(td30MinPush);
        dest.writeStringArray(td60MinPush);
        dest.writeStringArray(tdDayPush);
        dest.writeStringArray(tdWeekPush);
        dest.writeStringArray(tdMonthPush);
        dest.writeStringArray(td1MinPushBatch);
        dest.writeStringArray(td3MinPushBatch);
        dest.writeStringArray(td5MinPushBatch);
        dest.writeStringArray(td15MinPushBatch);
        dest.writeStringArray(td30MinPushBatch);
        dest.writeStringArray(td60MinPushBatch);
        // The size goes out before the rows so the reader knows how many arrays to take; -1 marks
        // a null list, 0 an empty one.
        dest.writeInt(tick == null ? -1 : tick.size());
        // Rows are written in list order, so tick order after the trip matches the order before
        // it.
        if (tick != null)
            for (String[] row : tick)
                dest.writeStringArray(row);
        // The alarm bytes are copied into the parcel whole, so a large push payload adds its full
        // length to the parcel.
        dest.writeByteArray(pushAlarmContent);
        dest.writeBooleanArray(stockActiveFlags);
        // Booleans are stored as bytes to match the readByte() != 0 reads in the constructor.
        dest.writeByte((byte) (soundOn ? 1 : 0));
        dest.writeByte((byte) (isDelayTagShown ? 1 : 0));
        dest.writeByte((byte) (oddIntraflag ? 1 : 0));
        // The Bundles go last, in the same specialTag, pushFlag, stkKey order the constructor
        // reads them.
        dest.writeBundle(specialTag);
        dest.writeBundle(pushFlag);
        dest.writeBundle(stkKey);
    }

    /**
     * Zero says the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents()
    {
        // No field here is a file descriptor, so no flag bits are needed.
        return 0;
    }

    /**
     * Android finds this public static field by its name CREATOR when it rebuilds an STKItem from
     * a parcel, for example from intent extras.
     */
    public static final Creator<STKItem> CREATOR = new Creator<STKItem>()
    {
        @Override
        public STKItem createFromParcel(Parcel in)
        {
            // Hands the parcel to the protected constructor, which reads the fields in write
            // order.
            return new STKItem(in);
        }

        @Override
        public STKItem[] newArray(int size)
        {
            // Returns an array of nulls that Android fills when it reads a typed array of items.
            return new STKItem[size];
        }
    };
}
