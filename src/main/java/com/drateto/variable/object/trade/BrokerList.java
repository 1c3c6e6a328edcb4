/*
 * Parcelable record of one broker entry: five strings set once by a constructor and carried
 * between Android components through a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order (name, pid, packageName, iconName, versionCode), or the fields arrive
 * shifted. getVersionCode pulls a tagged segment out of the stored version string.
 */
package com.drateto.variable.object.trade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新下單收藏 Broker檔案的資訊
 */
public class BrokerList implements Parcelable {
    String name;
    String pid;
    String packageName;
    String iconName;
    String versionCode;

    public BrokerList(String name, String pid, String packageName, String iconName, String versionCode) {
        this.name = name;
        this.pid = pid;
        this.packageName = packageName;
        this.iconName = iconName;
        this.versionCode = versionCode;
    }

    public String getIconName() {
        return iconName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Splits on ';' and returns the text after the first segment that starts with "g:", so
     * "a:3;g:12" gives "12". If versionCode is null or has no such segment, the raw value comes
     * back unchanged, so "5" stays "5".
     */
    public String getVersionCode() {
        if(versionCode!=null) {
            String[] s=versionCode.split(";");
            if(s!=null && s.length>0) {
                for(int i=0;i<s.length;i++) {
                    if(s[i]!=null && s[i].startsWith("g:")) {
                        return s[i].substring(2);
                    }
                }
            }
        }
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pid);
        dest.writeString(packageName);
        dest.writeString(iconName);
        dest.writeString(versionCode);
    }

    protected BrokerList(Parcel in) {
        name = in.readString();
        pid = in.readString();
        packageName = in.readString();
        iconName = in.readString();
        versionCode = in.readString();
    }

    /**
     * CREATOR is the required static factory that Android uses to rebuild instances through the
     * protected Parcel constructor.
     */
    public static final Creator<BrokerList> CREATOR = new Creator<BrokerList>() {
        @Override
        public BrokerList createFromParcel(Parcel in) {
            return new BrokerList(in);
        }

        @Override
        public BrokerList[] newArray(int size) {
            return new BrokerList[size];
        }
    };
}
