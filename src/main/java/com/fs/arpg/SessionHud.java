/*
 * Draws the top status bar from the hero stats and shows queued messages one at a time near the
 * bottom. add appends a message and its colour to two parallel vectors kept in step. update counts
 * down the current message and takes the next one once the count is zero, and paint draws the
 * message only while the count is above zero.
 */
package com.fs.arpg;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏中的状态栏和消息：消息依次显示
 */
public final class SessionHud
{
    /** 每条消息显示的帧数 */
    static final int MESSAGE_FRAMES = 20;

    /** 当前消息剩余显示帧数，0为不显示 */
    int visibleTimer;
    /** 等待显示的消息和颜色 */
    private final Vector messages = new Vector();
    private final Vector colors = new Vector();
    /** 当前消息 */
    String message;
    private int color;

    /**
     * 加入消息
     * 
     * @param type 0为普通消息，其他为提示消息(黄色)
     */
    void add(String text, int type)
    {
        this.messages.addElement(text);
        this.colors.addElement(new Integer((type == 0) ? 0xffffff : 0xf9db34));
    }

    void update()
    {
        // A new message is taken only on an update where the timer is already 0, so one update
        // passes with no message between two queued ones.
        if (this.visibleTimer > 0)
        {
            this.visibleTimer--;
        }
        else if (!this.messages.isEmpty())
        {
            this.message = (String) this.messages.elementAt(0);
            this.color = ((Integer) this.colors.elementAt(0)).intValue();
            this.messages.removeElementAt(0);
            this.colors.removeElementAt(0);
            this.visibleTimer = MESSAGE_FRAMES;
        }
    }

    void paint(Graphics g)
    {
        Hud hud = GameMidlet.hud;
        Fonts fonts = Fonts.getInstance();
        Stats stats = Game.stats;
        g.setColor(0x192343);
        g.fillRect(0, 0, 208, 18);
        g.setColor(0xf9db34);
        int x = 2;
        x = this.drawValue(g, fonts, hud.levelLabel, String.valueOf(stats.level), x);
        // The labels come from GameMidlet.hud, so its init must have run.
        x = this.drawValue(g, fonts, hud.hpLabel, stats.hp + "/" + stats.maxHp, x);
        x = this.drawValue(g, fonts, hud.mpLabel, stats.mp + "/" + stats.maxMp, x);
        this.drawValue(g, fonts, hud.goldLabel, String.valueOf(stats.gold), x);
        if (this.visibleTimer > 0)
        {
            char[] c = this.message.toCharArray();
            // Centred: x is half of 208 minus the text width.
            fonts.drawColored(g, c, (208 - fonts.width(c)) >> 1, 168, this.color, 0);
        }
    }

    private int drawValue(Graphics g, Fonts fonts, char[] label, String value, int x)
    {
        char[] text = (new String(label) + value).toCharArray();
        fonts.drawText(g, text, x, 2);
        // Returns where the next field starts, 6 pixels past the end of this one.
        return x + fonts.width(text) + 6;
    }
}
