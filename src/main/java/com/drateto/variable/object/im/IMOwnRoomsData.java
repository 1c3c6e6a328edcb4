package com.drateto.variable.object.im;

import java.util.ArrayList;

/** The rooms the member belongs to (1566). */
public class IMOwnRoomsData {
    public ArrayList<IMRoomInfo> myrooms;
}
