package com.drateto.variable.object.trade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One trading account whose held stocks can be listed: login id/password/key, branch, account
 * and account type ("S" stock ...), and the text that describes it in the account chooser.
 */
public class MyStockParams implements Parcelable {
    public String key;
    public String id;
    public String password;
    public String branchId;
    public String account;
    public String accountType;
    public String contentDescript;

    /** The chooser texts of the accounts, in list order. */
    public static String[] getContentDescriptArray(java.util.List<MyStockParams> params) {
        String[] texts = new String[params.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = params.get(i).contentDescript;
        }
        return texts;
    }

    public MyStockParams(String key) {
        this.key = key;
    }

    protected MyStockParams(Parcel in) {
        key = in.readString();
        id = in.readString();
        password = in.readString();
        branchId = in.readString();
        account = in.readString();
        accountType = in.readString();
        contentDescript = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(id);
        dest.writeString(password);
        dest.writeString(branchId);
        dest.writeString(account);
        dest.writeString(accountType);
        dest.writeString(contentDescript);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyStockParams> CREATOR = new Creator<MyStockParams>() {
        @Override
        public MyStockParams createFromParcel(Parcel in) {
            return new MyStockParams(in);
        }

        @Override
        public MyStockParams[] newArray(int size) {
            return new MyStockParams[size];
        }
    };
}
