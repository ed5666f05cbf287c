/*
 * Adds the item table and the SMS billing, hero stats and platform number to the shared statics
 * inherited from the MIDlet class; its int platform hides the inherited Platform field of the same
 * name.
 */
package com.fs.arpg;

import cost.Cost;

/**
 * 运行中的游戏。继承GameMidlet的静态成员，Game.session即主菜单设置的GameMidlet.session。
 */
public final class Game extends GameMidlet
{
    /** 物品14至27的名称和价格 */
    private static final String[] ITEM_NAMES = { "小还丹", "大还丹", "清心露", "凝神露", "攻击秘籍", "防御秘籍", "力量灵石", "守护灵石",
        "神水", "怒气药水", "精铁", "龙骨", "宝石", "强化神石" };
    private static final int[] ITEM_PRICES = { 50, 200, 50, 200, 800, 800, 500, 500, 300, 150, 300, 600, 1000, 2000 };
    /** 第一个物品的编号 */
    private static final int FIRST_ITEM = 14;

    /** 短信计费 */
    static Cost cost;
    /** 主角数值 */
    static Stats stats;
    /** 平台编号，来自JAD：2为分页显示提示，21为直接发送 */
    static int platform;

    /**
     * 显示消息
     * 
     * @param text 消息
     * @param type 0为普通消息，其他为提示消息
     */
    public static void showMessage(String text, int type)
    {
        session.hud.add(text, type);
    }

    /**
     * 物品数据
     * 
     * @param id 物品编号，14至27
     */
    public static Item getItem(short id)
    {
        // Name and price use the same index, id minus 14; for example id 18 gives index 4 and
        // price 800. Ids outside 14 to 27 fall outside the arrays.
        return new Item(id, ITEM_NAMES[id - FIRST_ITEM], ITEM_PRICES[id - FIRST_ITEM]);
    }
}
