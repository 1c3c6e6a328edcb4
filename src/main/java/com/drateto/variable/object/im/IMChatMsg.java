package com.drateto.variable.object.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message of a room, as pushed by the IM server (1563) or listed in a room history.
 * Timestamps are text of the form yyyyMMddHHmmss... . Two messages are equal when they have the
 * same room and server message id, so a push of a message already listed is recognised.
 */
public class IMChatMsg implements Parcelable {
    public long roomID;
    public long messageID;
    public long speakerID;
    /** 0 when the message goes to everyone in the room. */
    public long recieverID;
    public String msg = "";
    public String timestamp;
    public byte msgType;
    /** Client-side sequence of an own message until the server confirms it; -1 once confirmed. */
    public long msgindex;

    public IMChatMsg() {
    }

    protected IMChatMsg(Parcel in) {
        roomID = in.readLong();
        messageID = in.readLong();
        speakerID = in.readLong();
        recieverID = in.readLong();
        msg = in.readString();
        timestamp = in.readString();
        msgType = in.readByte();
        msgindex = in.readLong();
    }

    public static final Creator<IMChatMsg> CREATOR = new Creator<IMChatMsg>() {
        @Override
        public IMChatMsg createFromParcel(Parcel in) {
            return new IMChatMsg(in);
        }

        @Override
        public IMChatMsg[] newArray(int size) {
            return new IMChatMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomID);
        dest.writeLong(messageID);
        dest.writeLong(speakerID);
        dest.writeLong(recieverID);
        dest.writeString(msg);
        dest.writeString(timestamp);
        dest.writeByte(msgType);
        dest.writeLong(msgindex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IMChatMsg)) return false;
        IMChatMsg other = (IMChatMsg) o;
        // Unconfirmed own messages have no server id yet; they are only equal to themselves.
        return messageID != 0 && roomID == other.roomID && messageID == other.messageID;
    }

    @Override
    public int hashCode() {
        return (int) (roomID * 31 + messageID);
    }
}
