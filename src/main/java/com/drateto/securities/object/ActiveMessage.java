package com.drateto.securities.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One active report (order or deal report) the TP trade server pushes for a logged-in account.
 * The pushed line is written like a TP reply line (see TelegramBuilder): items split by "|>",
 * each a one-character tag and its value:
 * 0 command ("ORDER" or "DEAL"), 1 market type ("S" stock, "F" futures/options, "E" foreign
 * stock, "G" overseas futures), 2 branch id, 3 account number, 4 report time, 5 stock id,
 * 6 order state, 7 check flag ("N": not to be shown), 8 extra code, 9 remark, A enabled flag
 * ("N": disabled), B order number, C side (B/S), D price, E working quantity. A line without a
 * command is not an active message.
 */
public class ActiveMessage implements Parcelable {
    public String command = "";
    public String marketType = "";
    public String branch = "";
    public String account = "";
    public String time = "";
    public Detail detail = new Detail();

    /** The order the report is about. */
    public static class Detail {
        public boolean enabled = true;
        public String stockId = "";
        public String timeStamp = "";
        public String state = "";
        public String checkFlag = "";
        public String extraCode = "";
        public String remark = "";
        public String orderNo = "";
        public String side = "";
        public String price = "";
        public String quantity = "";
    }

    public ActiveMessage(String line) {
        for (String item : line.split("[|]>")) {
            if (item.isEmpty()) {
                continue;
            }
            String value = item.substring(1);
            switch (item.charAt(0)) {
                case '0': command = value; break;
                case '1': marketType = value; break;
                case '2': branch = value; break;
                case '3': account = value; break;
                case '4': time = value; detail.timeStamp = value; break;
                case '5': detail.stockId = value; break;
                case '6': detail.state = value; break;
                case '7': detail.checkFlag = value; break;
                case '8': detail.extraCode = value; break;
                case '9': detail.remark = value; break;
                case 'A': detail.enabled = !"N".equalsIgnoreCase(value); break;
                case 'B': detail.orderNo = value; break;
                case 'C': detail.side = value; break;
                case 'D': detail.price = value; break;
                case 'E': detail.quantity = value; break;
                default: break;
            }
        }
        if (TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("not an active message: " + line);
        }
    }

    /** Set once a page has taken the report, so it is not shown again. */
    private boolean handled;

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    public boolean isOrder() {
        return "ORDER".equals(command);
    }

    public boolean isDeal() {
        return "DEAL".equals(command);
    }

    public boolean isEnabled() {
        return detail.enabled;
    }

    /** Branch and account number of the report, as the account pickers show it. */
    public String getAccount() {
        return branch + account;
    }

    /** The key an account is compared with: branch id followed by account number. */
    public String getAccountKey() {
        return branch + account;
    }

    /** A report names the stock it is about. */
    public boolean isDetailValid() {
        return !TextUtils.isEmpty(detail.stockId);
    }

    /** Only a report that names an account is checked against the selected account. */
    public boolean needAccountCheck() {
        return !TextUtils.isEmpty(account);
    }

    @Override
    public String toString() {
        return command + " " + marketType + " " + getAccountKey() + " " + detail.stockId + " " + time + " "
                + detail.state;
    }

    protected ActiveMessage(Parcel in) {
        command = in.readString();
        marketType = in.readString();
        branch = in.readString();
        account = in.readString();
        time = in.readString();
        detail.enabled = in.readByte() != 0;
        detail.stockId = in.readString();
        detail.timeStamp = in.readString();
        detail.state = in.readString();
        detail.checkFlag = in.readString();
        detail.extraCode = in.readString();
        detail.remark = in.readString();
        detail.orderNo = in.readString();
        detail.side = in.readString();
        detail.price = in.readString();
        detail.quantity = in.readString();
        handled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
        dest.writeString(marketType);
        dest.writeString(branch);
        dest.writeString(account);
        dest.writeString(time);
        dest.writeByte((byte) (detail.enabled ? 1 : 0));
        dest.writeString(detail.stockId);
        dest.writeString(detail.timeStamp);
        dest.writeString(detail.state);
        dest.writeString(detail.checkFlag);
        dest.writeString(detail.extraCode);
        dest.writeString(detail.remark);
        dest.writeString(detail.orderNo);
        dest.writeString(detail.side);
        dest.writeString(detail.price);
        dest.writeString(detail.quantity);
        dest.writeByte((byte) (handled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActiveMessage> CREATOR = new Creator<ActiveMessage>() {
        @Override
        public ActiveMessage createFromParcel(Parcel in) {
            return new ActiveMessage(in);
        }

        @Override
        public ActiveMessage[] newArray(int size) {
            return new ActiveMessage[size];
        }
    };
}
