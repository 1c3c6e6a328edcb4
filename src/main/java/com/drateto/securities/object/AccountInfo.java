package com.drateto.securities.object;

/**
 * One row of the account manager: the user's personal id and name, the account (with its branch
 * as prefix when the row is one of the user's sub-accounts), the certificate state ("Y" valid, "D" expiring,
 * "E" expired, "N" none), whether the user is logged in, and the user's index in UserGroup.
 */
public class AccountInfo {
    private final String personalId;
    private final String accountName;
    private final String accountId;
    private final String branchId;
    private final String caState;
    private final boolean login;
    private final int userInfoIndex;

    /** A row for one of the user's accounts at branch branchId. */
    public AccountInfo(String personalId, String accountName, String accountId, String branchId, String caState,
            boolean login, int userInfoIndex) {
        this.personalId = personalId;
        this.accountName = accountName;
        this.accountId = accountId;
        this.branchId = branchId == null ? "" : branchId;
        this.caState = caState;
        this.login = login;
        this.userInfoIndex = userInfoIndex;
    }

    /** A row for the user as a whole (accountId: the user's account id). */
    public AccountInfo(String personalId, String accountName, String accountId, String caState, boolean login,
            int userInfoIndex) {
        this(personalId, accountName, accountId, "", caState, login, userInfoIndex);
    }

    public String getPersonalId() {
        return personalId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getAccountNumber() {
        return accountId;
    }

    /** The branch shown before the account number; null for a whole-user row. */
    public String getAccountPrefix() {
        return branchId.isEmpty() ? null : branchId;
    }

    /** The branch of a sub-account row; "" for a whole-user row. */
    public String getSubAccount() {
        return branchId;
    }

    public String getCaState() {
        return caState;
    }

    /** The user is logged in (the row's sign-in button shows it and is off). */
    public boolean getSignInState() {
        return login;
    }

    public int getUserInfoIndex() {
        return userInfoIndex;
    }
}
