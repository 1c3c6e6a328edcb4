/*
 * Plain holder for a response's status code, rc value and message text.
 */
package com.drateto.api.common.model;

public class ResponseData {
    public int status;

    public String rc;

    public String message;
}
