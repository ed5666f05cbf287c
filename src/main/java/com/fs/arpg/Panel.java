/*
 * Lists items with prices, moves a highlighted selection and buys the selected item with gold.
 * show fills and opens the list, onKey handles back, buy and wrap-around movement and then scrolls
 * so the selection stays among the eight visible rows, and paint draws those rows. Buying spends
 * stats.gold, applies items 18 to 21 at once through Skill and adds the others to the inventory.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * 选择面板：随身商店，列出物品和价格，用金钱购买
 */
public final class Panel
{
    /** 每页行数 */
    static final int ROWS = 8;

    /** 是否打开 */
    boolean open;
    /** 物品编号 */
    private short[] ids;
    /** 选中项 */
    private int selected;
    /** 首项显示序号 */
    private int firstVisible;

    /**
     * 打开面板，列出物品，选中项尽量保持不变
     */
    void show(short[] ids)
    {
        this.ids = ids;
        // The old selection is kept while still in range; ids must not be empty, since a length of
        // 0 would make it -1.
        this.selected = Math.min(this.selected, ids.length - 1);
        this.firstVisible = Math.min(this.firstVisible, this.selected);
        this.open = true;
    }

    /**
     * 短信流程结束的通知：200为购买了金币
     * 
     * @param code 结果
     * @param value 数值
     * @param data 数据
     */
    public void onResult(int code, int value, Object data)
    {
        if (code == 200)
        {
            Game.showMessage("金钱：" + Game.stats.gold, 0);
        }
    }

    void onKey(int keyCode)
    {
        switch (keyCode)
        {
            case -7: // 返回
                this.open = false;
                Game.session.busy = false;
                break;
            case -6:
            case -5:
            case 53:
                this.buy(Game.getItem(this.ids[this.selected]));
                break;
            case -1:
            case 50:
                // Adding length - 1 before the modulo keeps the value non-negative: from 0 in a
                // list of 5 it wraps to 4.
                this.selected = (this.selected + this.ids.length - 1) % this.ids.length;
                break;
            case -2:
            case 56:
                this.selected = (this.selected + 1) % this.ids.length;
                break;
        }
        // Runs after every key. Example: moving to index 9 with firstVisible 0 gives 9 - 8 + 1 =
        // 2, so rows 2 to 9 are shown.
        if (this.selected < this.firstVisible)
        {
            this.firstVisible = this.selected;
        }
        else if (this.selected >= (this.firstVisible + ROWS))
        {
            this.firstVisible = (this.selected - ROWS) + 1;
        }
    }

    /**
     * 用金钱购买物品：灵石和技能物品立即使用，其他放入背包
     */
    private void buy(Item item)
    {
        Stats stats = Game.stats;
        // A failed purchase leaves gold and items untouched.
        if (stats.gold < item.price)
        {
            Game.showMessage("金钱不足", 0);
            return;
        }
        stats.gold -= item.price;
        // Items 18 to 21 take effect at once through Skill and never enter the inventory.
        if ((item.id >= 18) && (item.id <= 21))
        {
            new Skill(item).apply();
        }
        else
        {
            stats.addItem(item.id, 1);
        }
        Game.showMessage("获得" + item.name, 0);
        // Only 18 and 19 change skill levels, so only they rebuild the listing.
        if ((item.id == 18) || (item.id == 19))
        {
            // 技能等级变了，重新列出商品
            SmsPanel.openSkillShop();
        }
    }

    void paint(Graphics g)
    {
        int lineHeight = Fonts.lineHeight;
        Fonts fonts = Fonts.getInstance();
        DialogManager.getInstance().drawDialog(g, 4, 20, 200, 142, 0);
        // Stops after eight rows or at the end of the list, whichever comes first.
        for (int i = 0, index = this.firstVisible; (i < ROWS) && (index < this.ids.length); i++, index++)
        {
            Item item = Game.getItem(this.ids[index]);
            int y = 24 + (i * lineHeight);
            if (index == this.selected)
            {
                g.setColor(0x30893c);
                g.fillRect(7, y - 1, 194, lineHeight);
            }
            g.setColor((index == this.selected) ? 0xffffff : 0xf9db34);
            fonts.drawText(g, item.name.toCharArray(), 10, y);
            char[] price = String.valueOf(item.price).toCharArray();
            // Prices are right-aligned to x 198.
            fonts.drawText(g, price, 198 - fonts.width(price), y);
        }
        // Icons 0 and 1 mark the confirm and back keys.
        DialogManager.getInstance().draw(g, 0, 1);
    }
}
