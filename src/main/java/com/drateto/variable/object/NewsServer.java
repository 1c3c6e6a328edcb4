package com.drateto.variable.object;

/**
 * A news API server of the GetInfo reply: its address (ip, with scheme and port) and its
 * service level.
 */
public class NewsServer
{
    public String ip;
    public String sl;
}
