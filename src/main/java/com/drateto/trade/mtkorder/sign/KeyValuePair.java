/*
 * Plain mutable holder pairing one string key with one string value.
 */
package com.drateto.trade.mtkorder.sign;

public class KeyValuePair{

    public String key;

    public String value;
}
