/*
 * Four distinct int codes, 1 through 4. As compile-time constants, they are inlined into any code
 * that uses them.
 */
package com.drateto.variable.object;

public class StatusKey {
    public static final int SYS_LOGIN_COMPLETE = 1;

    public static final int GET_FILE_COMPLETE = 2;

    public static final int MENU_COMPLETE = 3;

    public static final int SECURITIES = 4;
}
