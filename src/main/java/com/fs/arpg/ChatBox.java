/*
 * Shows multi-line text at the bottom of the screen, four lines per page, and pages through it or
 * closes it on key presses. show resets the page and the line count. paint draws the current page
 * and records how many lines the text wrapped into. onKey uses that count to choose between the
 * next page and closing, so paint must run at least once after show for paging to work.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * 文本框：屏幕下方的多行文字，按键翻页，最后一页按键关闭
 */
public final class ChatBox
{
    /** 每页行数 */
    static final int ROWS = 4;

    /** 显示中的文字 */
    private char[] text;
    /** 当前页首行 */
    private int firstLine;
    /** 文字的行数，绘制时计算 */
    private int lines;

    public boolean isShowing()
    {
        return this.text != null;
    }

    public void show(char[] text)
    {
        this.text = text;
        this.firstLine = 0;
        this.lines = 0;
    }

    public void showText(String text)
    {
        this.show(text.toCharArray());
    }

    public void onKey(int keyCode)
    {
        // Example with 10 lines: firstLine goes 0, 4, 8; at 8, 8 + 4 is not below 10, so the next
        // key sets text to null and closes the box.
        if ((this.firstLine + ROWS) < this.lines)
        {
            this.firstLine += ROWS;
        }
        else
        {
            this.text = null;
        }
    }

    void paint(Graphics g)
    {
        if (this.text == null)
        {
            return;
        }
        int h = (ROWS * Fonts.lineHeight) + 8;
        int top = 204 - h;
        DialogManager.getInstance().drawDialog(g, 2, top, 204, h, 0);
        g.setColor(0xf0edd8);
        g.setClip(8, top + 4, 192, h - 8);
        // Lines above the current page are drawn at negative offsets and cut off by the clip; the
        // returned count is what onKey pages against.
        this.lines = Fonts.drawWrapped(g, this.text, 8, (top + 4) - (this.firstLine * Fonts.lineHeight), 192);
        g.setClip(0, 0, 208, 208);
    }
}
