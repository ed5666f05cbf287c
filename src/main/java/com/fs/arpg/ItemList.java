package com.fs.arpg;

import java.util.Hashtable;

/**
 * 物品列表：以物品编号(Short)为键，数量(Integer)为值
 */
public final class ItemList extends Hashtable
{
    /**
     * 加入物品
     * 
     * @param id 物品编号
     * @param count 数量
     */
    public void add(short id, int count)
    {
        Short key = new Short(id);
        Integer old = (Integer) this.get(key);
        this.put(key, new Integer(count + ((old == null) ? 0 : old.intValue())));
    }
}
