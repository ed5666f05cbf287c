/*
 * Holds an item's number, name and price in fields that cannot change after construction.
 */
package com.fs.arpg;

/**
 * 物品数据
 */
public final class Item
{
    /** 物品编号 */
    final short id;
    /** 名称 */
    final String name;
    /** 价格(金) */
    final int price;

    Item(short id, String name, int price)
    {
        this.id = id;
        this.name = name;
        this.price = price;
    }
}
