/*
 * Round-trips a list of one IMChatMsg through a Bundle written to a Parcel and read back. It then
 * checks that the copy equals the original and keeps its text, timestamp, type and negative index.
 */
package com.drateto.variable.object.im;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Messages forwarded or shared (job 30) travel in a Bundle: they must come back whole and equal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IMChatMsgTest {

    @Test
    public void forwardedMessagesSurviveTheBundle() {
        IMChatMsg msg = new IMChatMsg();
        msg.roomID = 42;
        msg.messageID = 9;
        msg.speakerID = 7;
        msg.msg = "{\"original\":\"u\"}";
        msg.timestamp = "20261214230500000";
        msg.msgType = 1;
        // A negative msgindex shows that a signed value survives the parcel.
        msg.msgindex = -1;
        ArrayList<IMChatMsg> list = new ArrayList<>();
        list.add(msg);
        Bundle config = new Bundle();
        config.putParcelableArrayList("msgs", list);

        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle back = Bundle.CREATOR.createFromParcel(parcel);
        // The Bundle was rebuilt from raw bytes, so it needs IMChatMsg's class loader before the
        // list can be unparcelled.
        back.setClassLoader(IMChatMsg.class.getClassLoader());
        IMChatMsg copy = back.<IMChatMsg>getParcelableArrayList("msgs").get(0);
        parcel.recycle();

        assertEquals(msg, copy);
        assertEquals(msg.msg, copy.msg);
        assertEquals(msg.timestamp, copy.timestamp);
        assertEquals(1, copy.msgType);
        assertEquals(-1, copy.msgindex);
    }
}
