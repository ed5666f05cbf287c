/*
 * Holds the hero's level, hit and magic points with their caps, gold, attack and defense; the caps
 * follow from the level through refresh, which the constructor calls before filling hp and mp up
 * to the caps.
 */
package com.fs.arpg;

/**
 * 主角数值
 */
public final class Stats
{
    /** 新游戏的金钱 */
    static final int START_GOLD = 1000;

    int level = 1;
    int hp;
    int maxHp;
    int mp;
    int maxMp;
    int gold = START_GOLD;
    /** 攻击力 */
    int attack = 10;
    /** 防御力 */
    int defense = 5;

    public Stats()
    {
        this.refresh();
        this.hp = this.maxHp;
        this.mp = this.maxMp;
    }

    /**
     * 物品放入背包
     */
    public void addItem(short id, int count)
    {
        GameMidlet.bag.add(id, count);
    }

    public void addLevels(int levels)
    {
        // The caps stay as they are until refresh is called.
        this.level += levels;
    }

    /**
     * 按等级重新计算生命和法力上限
     */
    public void refresh()
    {
        // Level 1 gives caps of 100 hp and 50 mp, and level 5 gives 180 and 90; current values are
        // clipped down to the caps but never raised.
        this.maxHp = 80 + (this.level * 20);
        this.maxMp = 40 + (this.level * 10);
        this.hp = Math.min(this.hp, this.maxHp);
        this.mp = Math.min(this.mp, this.maxMp);
    }

    /**
     * 增加法力，不超过上限
     */
    public void addMp(int value)
    {
        this.mp = Math.min(this.mp + value, this.maxMp);
    }
}
