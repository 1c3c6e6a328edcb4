/*
 * Carries the rooms a search reply found; the list starts null.
 */
package com.drateto.variable.object.im;

import java.util.ArrayList;

/** Room search reply (1728). */
public class IMFullSearchData {
    public ArrayList<IMRoomInfo> rooms;
}
