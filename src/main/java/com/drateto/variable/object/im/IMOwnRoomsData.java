package com.drateto.variable.object.im;

import java.util.ArrayList;

/**
 * The chat rooms the member owns, as the IM server returns them after the mobile login
 * (ResponseParser.parseOwnRoomsData). A reply without rooms leaves myrooms null.
 */
public class IMOwnRoomsData {

    public ArrayList<IMRoomInfo> myrooms;
}
