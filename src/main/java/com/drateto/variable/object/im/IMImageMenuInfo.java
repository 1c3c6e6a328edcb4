package com.drateto.variable.object.im;

/** Picture menu of an official room: the menu content and the text shown on its button. */
public class IMImageMenuInfo {
    public String content = "";
    public String menuDisplay = "";
}
