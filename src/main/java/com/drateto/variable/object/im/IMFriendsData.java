/*
 * Holds the friends parsed from a friend list reply; starts empty.
 */
package com.drateto.variable.object.im;

import java.util.ArrayList;

/** Friend list reply (1568, 1120). */
public class IMFriendsData {
    public ArrayList<IMFriendInfo> friendsinfo = new ArrayList<>();
}
