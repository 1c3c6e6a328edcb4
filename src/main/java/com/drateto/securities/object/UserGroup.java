package com.drateto.securities.object;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide group of the users logged in to the trade server, with the one the pages act
 * for (the current user). A user's group name is its account id, which is the unique id the
 * trade connection subscribes with.
 */
public class UserGroup {
    private static UserGroup instance;

    private final List<UserInfo> users = new ArrayList<>();
    private UserInfo currentUser;

    public static synchronized UserGroup getInstance() {
        if (instance == null) {
            instance = new UserGroup();
        }
        return instance;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    /** The user's group name (its account id); "" for no user. */
    public String getGroupName(UserInfo userInfo) {
        return userInfo == null ? "" : userInfo.getAccountId();
    }

    /**
     * The group name of the first user whose CAP flag is isCAP, the current user first; "" when
     * there is none.
     */
    public String getGroupName(boolean isCAP) {
        if (currentUser != null && currentUser.isCapAccount() == isCAP) {
            return getGroupName(currentUser);
        }
        for (UserInfo user : users) {
            if (user.isCapAccount() == isCAP) {
                return getGroupName(user);
            }
        }
        return "";
    }
}
