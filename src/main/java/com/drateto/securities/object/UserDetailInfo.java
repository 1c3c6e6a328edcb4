package com.drateto.securities.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One trading account of a user: its kind (type "S" stock, "F" futures, "G" overseas, "E"
 * foreign securities, "I", "T" combined, anything else other), the branch id (bid) and account
 * number, plus what the multi-account list (MultiAccountParser) tells about it. The natural order
 * is by kind, then branch, then account.
 */
public class UserDetailInfo implements Serializable, Parcelable, Comparable<UserDetailInfo> {
    private static final long serialVersionUID = 1L;

    private String type = "";
    private String bid = "";
    private String account = "";
    private String countryKey = "";
    private String extraInfo = "";
    private String hiddenFlag = "N";
    private String groupId = "";
    private boolean fromAhis;
    private boolean exDateExceed;
    private boolean subCA;
    private boolean online;
    /** The user (login id and name) the account belongs to, set when the user adds it. */
    private String userId = "";
    private String userName = "";

    public UserDetailInfo() {
    }

    protected UserDetailInfo(Parcel in) {
        type = in.readString();
        bid = in.readString();
        account = in.readString();
        countryKey = in.readString();
        extraInfo = in.readString();
        hiddenFlag = in.readString();
        groupId = in.readString();
        fromAhis = in.readInt() != 0;
        exDateExceed = in.readInt() != 0;
        subCA = in.readInt() != 0;
        online = in.readInt() != 0;
        userId = in.readString();
        userName = in.readString();
        nickName = in.readString();
        isCAApply = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    /**
     * The slot of this kind in UserInfo's groups: S 0, F 1, G 2, E 3, I 6, T 7, other 5 (the
     * same mapping as UserInfo.addUDI).
     */
    public int getTypeIndex() {
        String t = type.toUpperCase();
        switch (t) {
            case "S":
                return 0;
            case "F":
                return 1;
            case "G":
                return 2;
            case "E":
                return 3;
            case "I":
                return 6;
            case "T":
                return 7;
            default:
                return 5;
        }
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid == null ? "" : bid;
    }

    /** The branch is the bid. */
    public String getBranch() {
        return bid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    public String getCountryKey() {
        return countryKey;
    }

    public void setCountryKey(String countryKey) {
        this.countryKey = countryKey == null ? "" : countryKey;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** "Y" hides the account from the pickers. */
    public void setHiddenFlag(String flag) {
        hiddenFlag = flag;
    }

    public boolean isHidden() {
        return "Y".equalsIgnoreCase(hiddenFlag);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId == null ? "" : groupId;
    }

    public boolean isFromAhis() {
        return fromAhis;
    }

    public void setFromAhis(boolean fromAhis) {
        this.fromAhis = fromAhis;
    }

    public boolean isExDateExceed() {
        return exDateExceed;
    }

    public void setExDateExceed(boolean exDateExceed) {
        this.exDateExceed = exDateExceed;
    }

    public boolean isSubCA() {
        return subCA;
    }

    /** "Y" marks an account signed with a sub-certificate. */
    public void setSubCA(String flag) {
        subCA = "Y".equalsIgnoreCase(flag);
    }

    /** Makes this the account in use of its kind (UserGroup's selected detail of its type). */
    public void activate() {
        UserGroup.getInstance().setDetailInfo(getTypeIndex(), this);
    }

    /** The account's key among the user's accounts ("branch-account"); names its nickname and colour. */
    public String getUniqueKey() {
        return bid + "-" + account;
    }

    /** The name the user gave the account on the account detail page; "" for none. */
    private String nickName = "";
    /** "N" when the broker allows no certificate apply for the account; null when not told. */
    public String isCAApply;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName == null ? "" : nickName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** "branch-account", followed by name when one is given. */
    public String getDisplayName(String name) {
        String text = bid + "-" + account;
        return name == null || name.isEmpty() ? text : text + " " + name;
    }

    /** The account as a JSON object text: type, bid and account. */
    public String getJsonValue() {
        try {
            return new org.json.JSONObject().put("type", type).put("bid", bid).put("account", account).toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /** One line describing the account: kind, branch and account, then arg, comma separated. */
    public String toDescription(String arg) {
        return type + "," + bid + "," + account + (arg == null ? "" : "," + arg);
    }

    @Override
    public int compareTo(UserDetailInfo other) {
        int c = Integer.compare(getTypeIndex(), other.getTypeIndex());
        if (c == 0) {
            c = bid.compareTo(other.bid);
        }
        if (c == 0) {
            c = account.compareTo(other.account);
        }
        return c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(bid);
        dest.writeString(account);
        dest.writeString(countryKey);
        dest.writeString(extraInfo);
        dest.writeString(hiddenFlag);
        dest.writeString(groupId);
        dest.writeInt(fromAhis ? 1 : 0);
        dest.writeInt(exDateExceed ? 1 : 0);
        dest.writeInt(subCA ? 1 : 0);
        dest.writeInt(online ? 1 : 0);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(isCAApply);
    }

    public static final Creator<UserDetailInfo> CREATOR = new Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel in) {
            return new UserDetailInfo(in);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };

    /** Same kind, branch and account. */
    public boolean isSameAs(UserDetailInfo other) {
        return other != null && type.equals(other.type) && bid.equals(other.bid) && account.equals(other.account);
    }

    /** Key of the account title's text colour in the message properties (per account kind). */
    public String getTextColorKey() {
        return "ACCOUNT_TEXT_COLOR_" + type;
    }

    /** Key of the account's background colour in the message properties (per account kind). */
    public String getBgColorKey() {
        return "ACCOUNT_BG_COLOR_" + type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUser(String userId, String userName) {
        this.userId = userId == null ? "" : userId;
        this.userName = userName == null ? "" : userName;
    }
}
