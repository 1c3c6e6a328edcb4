/*
 * Checks IMUtility's static chat state. Rooms stored with setOwnRoomsData are searched for a
 * private room by member key and filtered into group rooms, and text helpers parse timestamps,
 * JSON fields and upload payloads. Each room test replaces the stored list first, because the
 * state is static and shared.
 */
package com.drateto.variable.object.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Chat state rules (job 30): private-room lookup, room lists, message text helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IMUtilityTest {

    /**
     * Builds a room with the given id, with the type narrowed to a byte, and one member entry per
     * user id in the order given.
     */
    private static IMRoomInfo room(long id, int type, long... members) {
        IMRoomInfo r = new IMRoomInfo();
        r.RoomId = id;
        r.type = (byte) type;
        for (long m : members) {
            IMMemberInfo info = new IMMemberInfo();
            info.userID = m;
            r.members.add(info);
        }
        return r;
    }

    @Test
    public void privateRoomIsFoundByTheSortedMemberKeyAndBecomesCurrent() {
        ArrayList<IMRoomInfo> rooms = new ArrayList<>();
        rooms.add(room(1, 1, 7, 42)); // a public room of the same two members
        rooms.add(room(2, 2, 42, 7)); // the private room (type 2)
        IMUtility.setOwnRoomsData(rooms, null);
        // The key "7,42" matches room 2 although its members were added as 42, 7, while the type-1
        // room with the same members is passed over; the match also becomes the room getRoomInfo
        // returns.
        assertTrue(IMUtility.checkUerHadRoom(null, "7,42"));
        assertEquals(2, IMUtility.getRoomInfo().RoomId);
        assertFalse(IMUtility.checkUerHadRoom(null, "7,43"));
    }

    @Test
    public void getRoomsGivesANewListOfGroupRooms() {
        ArrayList<IMRoomInfo> rooms = new ArrayList<>();
        rooms.add(room(1, 2));
        rooms.add(room(2, 1));
        IMUtility.setOwnRoomsData(rooms, null);
        // Only one of the two rooms counts as a group. Clearing that result leaves the stored list
        // at two, and getRooms(false) hands back a different list object from the stored one.
        ArrayList<IMRoomInfo> groups = IMUtility.getRooms(true);
        assertEquals(1, groups.size());
        groups.clear();
        assertEquals(2, IMUtility.getOwnRoomsData().size());
        assertNotSame(IMUtility.getOwnRoomsData(), IMUtility.getRooms(false));
    }

    @Test
    public void textHelpers() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // For a 17-digit stamp, today's date gives hours:minutes, another day gives month/day, and
        // a string too short to parse gives an empty string.
        assertEquals("13:05", IMUtility.TimeCompare(today + "130500000"));
        assertEquals("01/02", IMUtility.TimeCompare("20000102130500000"));
        assertEquals("", IMUtility.TimeCompare("2000"));
        // getTagData reads a JSON field and yields empty for non-JSON text. getupload yields empty
        // without data.url, and otherwise JSON that carries the url as original.
        assertEquals("Amy", IMUtility.getTagData("{\"senderName\":\"Amy\"}", "senderName"));
        assertEquals("", IMUtility.getTagData("plain text", "senderName"));
        assertEquals("", IMUtility.getupload("{\"data\":{}}"));
        assertTrue(IMUtility.getupload("{\"data\":{\"url\":\"u\"}}").contains("\"original\":\"u\""));
        assertEquals(8, IMUtility.getExpirationDate().length());
    }
}
