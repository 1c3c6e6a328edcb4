package com.drateto.securities.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.trade.trade.SpeedOrderMarket;

/**
 * Process-wide switches of the trade module (which account and stop-order pages to use, speed
 * order markets and refresh period, delayed trading, the web-view mode and URL). Saved with the account state as a Parcelable
 * ("SecProperties") and put back with setInstance.
 */
public class Properties implements Parcelable {
    private static Properties instance;

    public boolean smFlag;
    public String mode;
    public String wvUrl;
    public boolean useAccountsV2 = true;
    public boolean useAccountsTab;
    public boolean useStopOrderV2;
    public boolean connectTPFirst;
    /** Markets the speed order serves, as SpeedOrderMarket bits. */
    public int speedOrderMarkets = SpeedOrderMarket.STOCK.getValue() | SpeedOrderMarket.TW_FUTURES.getValue()
            | SpeedOrderMarket.TW_OPTIONS.getValue() | SpeedOrderMarket.OVERSEAS_FUTURES.getValue();
    /** Refresh period of the speed-order page, in ms. */
    public int speedOrderInterval = 10000;
    public boolean delayTradeEnabled;
    public boolean fullMarketAlert;
    /** The stock order confirmation warns how far a warrant's price is from yesterday's close. */
    public boolean isWarrantAlert;

    public Properties() {
    }

    protected Properties(Parcel in) {
        smFlag = in.readInt() != 0;
        mode = in.readString();
        wvUrl = in.readString();
        useAccountsV2 = in.readInt() != 0;
        useAccountsTab = in.readInt() != 0;
        useStopOrderV2 = in.readInt() != 0;
        connectTPFirst = in.readInt() != 0;
        speedOrderMarkets = in.readInt();
        speedOrderInterval = in.readInt();
        delayTradeEnabled = in.readInt() != 0;
        fullMarketAlert = in.readInt() != 0;
        isWarrantAlert = in.readInt() != 0;
    }

    public static synchronized Properties getInstance() {
        if (instance == null) {
            instance = new Properties();
        }
        return instance;
    }

    /** Puts back a saved instance; null (nothing saved) keeps the current one. */
    public static synchronized void setInstance(Properties saved) {
        if (saved != null) {
            instance = saved;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(smFlag ? 1 : 0);
        dest.writeString(mode);
        dest.writeString(wvUrl);
        dest.writeInt(useAccountsV2 ? 1 : 0);
        dest.writeInt(useAccountsTab ? 1 : 0);
        dest.writeInt(useStopOrderV2 ? 1 : 0);
        dest.writeInt(connectTPFirst ? 1 : 0);
        dest.writeInt(speedOrderMarkets);
        dest.writeInt(speedOrderInterval);
        dest.writeInt(delayTradeEnabled ? 1 : 0);
        dest.writeInt(fullMarketAlert ? 1 : 0);
        dest.writeInt(isWarrantAlert ? 1 : 0);
    }

    public static final Creator<Properties> CREATOR = new Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel in) {
            return new Properties(in);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
        }
    };
}
