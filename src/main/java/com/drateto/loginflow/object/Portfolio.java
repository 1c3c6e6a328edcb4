/*
 * Holds one portfolio's id and name, with the stks array left null until assigned.
 */
package com.drateto.loginflow.object;

public class Portfolio {
    public String id;
    public String name;
    public String[] stks = null;
}
