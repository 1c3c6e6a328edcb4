package com.drateto.securities.phone.login;

/**
 * 登入相關的標記介面。
 */
public interface LoginMarker {
}
