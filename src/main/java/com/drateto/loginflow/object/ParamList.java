/*
 * Holds the reply to a parameter-list query: a result code compared against these constants, a
 * version and rows of parameters.
 */
package com.drateto.loginflow.object;

public class ParamList {
    public final static String OK = "00000";
    public final static String NOT_DATA = "80005"; // 無此檔案
    public final static String NOT_UPDATE = "80009"; // 無更新
    public String code;                        // 00000：成功
    public String ver;
    public String[][] list;          // 參數
}
