/*
 * Pairs an ip string with a ct string that defaults to "0".
 */
package com.drateto.loginflow.object;

public class ServiceIP {
    public String ip;
    public String ct = "0";
}
