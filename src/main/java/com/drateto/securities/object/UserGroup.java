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
    private AccountsObject accountsObject;

    public static synchronized UserGroup getInstance() {
        if (instance == null) {
            instance = new UserGroup();
        }
        return instance;
    }

    /** The i-th logged-in user (0 is the one who logged in first); null when there is none. */
    public UserInfo getUser(int i) {
        return i >= 0 && i < users.size() ? users.get(i) : null;
    }

    /** Adds a logged-in user; the first one added, or one added with makeCurrent, becomes current. */
    public void addUser(UserInfo user, boolean makeCurrent) {
        users.add(user);
        if (makeCurrent || currentUser == null) {
            currentUser = user;
        }
    }

    /**
     * The user of group (account id) id, else the one logged in with branch bid and account ac;
     * when none matches, the first user, to whose group the accounts then belong.
     */
    public UserInfo findUser(String id, String bid, String ac) {
        for (UserInfo user : users) {
            if (id != null && id.equals(user.getAccountId())) {
                return user;
            }
        }
        for (UserInfo user : users) {
            if (bid != null && ac != null && bid.equals(user.getDecodedLoginBID()) && ac.equals(user.getDecodedLoginAC())) {
                return user;
            }
        }
        return getUser(0);
    }

    /** Every account of every user, in user order. */
    public List<UserDetailInfo> getAllDetails() {
        List<UserDetailInfo> all = new ArrayList<>();
        for (UserInfo user : users) {
            all.addAll(user.getAllUDIs());
        }
        return all;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    /** Every user of the group, logged in or not. */
    public List<UserInfo> getUserList() {
        return users;
    }

    /** The users that are logged in, in user order. */
    public List<UserInfo> getActiveUsers() {
        List<UserInfo> active = new ArrayList<>();
        for (UserInfo user : users) {
            if (user.isLogin()) {
                active.add(user);
            }
        }
        return active;
    }

    /** Makes the current user's account of type with branch bid and account ac its current one. */
    public void selectAccount(int type, String bid, String ac) {
        if (currentUser == null) {
            return;
        }
        for (UserDetailInfo udi : currentUser.getUDIsByType(type)) {
            if (udi.getBid().equals(bid) && udi.getAccount().equals(ac)) {
                currentUser.updateCurrentUDI(udi);
            }
        }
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

    /** The account page data of the last accounts reply; null before one came. */
    public AccountsObject getAccountsObject() {
        return accountsObject;
    }

    public void setAccountsObject(AccountsObject accountsObject) {
        this.accountsObject = accountsObject;
    }
}
