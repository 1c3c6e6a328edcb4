package com.drateto.variable.object;

/**
 * One related product (warrant, option, future) of a searched stock: code, name, market type and
 * its product type.
 */
public class SpPdasn2sid2Detail
{
    public String code;
    public String name;
    public String marketType;
    public String Type;
}
