/*
 * Carries the rooms of a room list reply; null until set.
 */
package com.drateto.variable.object.im;

import java.util.ArrayList;

/** Room list reply (1551, 1580). */
public class IMRoomListData {
    public ArrayList<IMRoomInfo> rooms;
}
