/*
 * Applies a bought item: items 18 and 19 raise skill levels A and B up to 3, items 20 and 21 add 5
 * to attack or defense, and any other id changes nothing.
 */
package com.fs.arpg;

/**
 * 物品的效果：18、19提升技能等级A、B，20力量灵石加攻击，21守护灵石加防御
 */
public final class Skill
{
    /** 技能最高等级 */
    static final int MAX_LEVEL = 3;
    /** 灵石增加的数值 */
    static final int STONE_BONUS = 5;

    /** 技能等级 */
    static int levelA;
    static int levelB;
    static int levelC;
    static int levelD;

    private final Item item;

    public Skill(Item item)
    {
        this.item = item;
    }

    /**
     * 使用物品
     */
    public void apply()
    {
        Stats stats = Game.stats;
        switch (this.item.id)
        {
            case 18:
                // Capped: at level 3 a further purchase still spends gold but the level stays 3.
                levelA = Math.min(levelA + 1, MAX_LEVEL);
                break;
            case 19:
                levelB = Math.min(levelB + 1, MAX_LEVEL);
                break;
            case 20: // 力量灵石
                stats.attack += STONE_BONUS;
                break;
            case 21: // 守护灵石
                stats.defense += STONE_BONUS;
                break;
        }
    }
}
