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

    /**
     * Adds a logged-in user; the first one added, or one added with makeCurrent, becomes current.
     * A password kept with setPassword becomes the user's (its getMp).
     */
    public void addUser(UserInfo user, boolean makeCurrent) {
        if (password != null) {
            user.setMp(password);
            password = null;
        }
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

    /**
     * What the channel pages are told of the current user: {"id", "name", "accounts": [branch +
     * account, ...]}; empty for no user.
     */
    public org.json.JSONObject getExtraInfo() {
        org.json.JSONObject info = new org.json.JSONObject();
        if (currentUser == null) {
            return info;
        }
        try {
            info.put("id", currentUser.getAccountId());
            info.put("name", currentUser.getNameTest());
            org.json.JSONArray accounts = new org.json.JSONArray();
            for (UserDetailInfo udi : currentUser.getAllUDIs()) {
                accounts.put(udi.getBid() + udi.getAccount());
            }
            info.put("accounts", accounts);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return info;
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

    /** Makes the user of group (account id) id the current user; no change when none has that id. */
    public void setCurrentAccount(String id) {
        for (UserInfo user : users) {
            if (user.getAccountId().equals(id)) {
                currentUser = user;
                return;
            }
        }
    }

    /** Whether user is the group's owner: the user who logged in first. */
    public boolean isOwner(UserInfo user) {
        return user != null && user == getUser(0);
    }

    /** The current user's chosen account of type goes back to its first account not hidden. */
    public void resetSelectedIndex(int type) {
        if (currentUser == null) {
            return;
        }
        for (UserDetailInfo udi : currentUser.getUDIsByType(type)) {
            if (!udi.isHidden()) {
                currentUser.setCurrentUDI(type, udi);
                return;
            }
        }
    }

    /** The typed trade password, kept (when the broker saves passwords) for the user the next login adds. */
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }

    /** The ids of the users logged in, joined by ";" ("" when none is): the login telegram's ACCS. */
    public String getLoginAccounts() {
        StringBuilder ids = new StringBuilder();
        for (UserInfo user : getActiveUsers()) {
            if (ids.length() > 0) {
                ids.append(';');
            }
            ids.append(user.getAccountId());
        }
        return ids.toString();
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

    /** The current user's accounts of type (UserInfo type index); empty without a current user. */
    public List<UserDetailInfo> getUserDetailList(android.content.Context context, int type) {
        return getTradeAccounts(type);
    }

    public List<UserDetailInfo> getTradeAccounts(int type) {
        return currentUser == null ? new ArrayList<UserDetailInfo>() : currentUser.getUDIsByType(type);
    }

    /** "branch-account" of each of the current user's accounts of type; null when it has none. */
    public String[] getAccountNumbers(android.content.Context context, int type) {
        List<UserDetailInfo> list = getUserDetailList(context, type);
        if (list.isEmpty()) {
            return null;
        }
        String[] numbers = new String[list.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = list.get(i).getBid() + "-" + list.get(i).getAccount();
        }
        return numbers;
    }

    /** The names the account lists show: "branch-account", with the user's name when ACCInfo shows names. */
    public String[] getAccountNames2(android.content.Context context, int type) {
        List<UserDetailInfo> list = getUserDetailList(context, type);
        String name = currentUser != null && ACCInfo.getInstance().isShowName() ? currentUser.getNameTest() : "";
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getDisplayName(name);
        }
        return names;
    }

    /** The current user's chosen account of type; null when none is chosen. */
    public UserDetailInfo getDetailInfo(int type) {
        return currentUser == null ? null : currentUser.getUDIByType(type);
    }

    public void setDetailInfo(int type, UserDetailInfo info) {
        if (currentUser != null) {
            currentUser.setCurrentUDI(type, info);
        }
    }

    /** Index of the chosen account of type in the current user's list (0 without a user). */
    public int getSavedIndex(android.content.Context context, int type) {
        return currentUser == null ? 0 : currentUser.getSelectedIndex(type);
    }

    /** Makes the current user's account of type named accountName ("branch-account") its current one. */
    public void setSelectedBranch(int type, String accountName) {
        if (currentUser == null) {
            return;
        }
        for (UserDetailInfo udi : currentUser.getUDIsByType(type)) {
            if (udi.getDisplayName("").equals(accountName)) {
                currentUser.updateCurrentUDI(udi);
            }
        }
    }

    /** Requests sent to the trade server whose replies are still awaited; a failed reply clears it. */
    private final List<String> queue = new ArrayList<>();

    public List<String> getQueue() {
        return queue;
    }

    /** Forgets every user (logout / a new trade session). */
    public static synchronized void clear() {
        instance = null;
    }

    /** The i-th user that is logged in; null when fewer are. */
    public UserInfo getLoginAccount(int i) {
        List<UserInfo> active = getActiveUsers();
        return i >= 0 && i < active.size() ? active.get(i) : null;
    }

    /**
     * Saves the group for AccountImpl's snapshot: the users go into outState (serialized), the
     * returned JSON holds their count and the current user's index.
     */
    public org.json.JSONObject exportState(android.os.Bundle outState) throws org.json.JSONException {
        outState.putSerializable("UserGroup.users", new ArrayList<>(users));
        return new org.json.JSONObject().put("count", users.size()).put("current", users.indexOf(currentUser));
    }

    /** Takes back what exportState saved; a bundle without the users keeps the group as it is. */
    @SuppressWarnings("unchecked")
    public void restoreFromJson(org.json.JSONObject json, android.os.Bundle savedState) {
        Object saved = savedState == null ? null : savedState.getSerializable("UserGroup.users");
        if (!(saved instanceof List)) {
            return;
        }
        users.clear();
        users.addAll((List<UserInfo>) saved);
        int current = json.optInt("current", -1);
        currentUser = current >= 0 && current < users.size() ? users.get(current) : getUser(0);
    }
}
