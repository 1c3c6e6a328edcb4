package com.drateto.variable.object.news;

/**
 * A text-news category of the news page (news API): its id and name, and the client command that
 * asks for its list ({{selected_cateid}} stands for the id).
 */
public class MtkCates
{
    public String CategoryID;
    public String Name;
    public String ClientCmd;
}
