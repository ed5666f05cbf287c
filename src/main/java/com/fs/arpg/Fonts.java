/*
 * Draws text with one shared small system font: shadowed strings, plain or centred spans, wrapped
 * paragraphs and a scroll bar. drawWrapped breaks lines at '|' and wherever the next character
 * would pass the width, and returns the line count. drawPanel clips to a panel, turns that count
 * into the number of scroll steps kept in pageCount, and restores the full 208x208 clip.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文字绘制，'|'为换行符
 */
public final class Fonts
{
    /** 游戏字体 */
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** 行高 */
    static int lineHeight = font.getHeight() + 2;

    private static Fonts instance;

    /** 最后绘制的文本面板的滚动步数，每步一行 */
    int pageCount;

    public static Fonts getInstance()
    {
        if (instance == null)
        {
            instance = new Fonts();
        }
        return instance;
    }

    /**
     * 绘制带阴影的文字
     * 
     * @param color 文字颜色
     * @param shadow 阴影颜色
     */
    public void drawChars(Graphics g, char[] c, int off, int len, int x, int y, int color, int shadow)
    {
        g.setColor(shadow);
        g.drawChars(c, off, len, x + 1, y + 1, 0);
        g.setColor(color);
        g.drawChars(c, off, len, x, y, 0);
    }

    /**
     * 绘制带阴影的整段文字
     */
    public void drawColored(Graphics g, char[] c, int x, int y, int color, int shadow)
    {
        this.drawChars(g, c, 0, c.length, x, y, color, shadow);
    }

    /**
     * 用当前颜色绘制整段文字
     */
    public void drawText(Graphics g, char[] c, int x, int y)
    {
        g.drawChars(c, 0, c.length, x, y, 0);
    }

    /**
     * 用当前颜色绘制部分文字，x为文字的中点
     */
    public void drawSpan(Graphics g, char[] c, int off, int len, int x, int y)
    {
        g.drawChars(c, off, len, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * 文字宽度
     */
    public int width(char[] c)
    {
        return font.charsWidth(c, 0, c.length);
    }

    /**
     * 在文本面板内绘制文字，并计算滚动步数pageCount
     * 
     * @param x 左边
     * @param top 面板顶边
     * @param h 面板高度
     * @param y 首行Y坐标，滚动时小于top
     * @param w 宽度
     * @param color 文字颜色
     * @param wrap 是否按宽度换行
     */
    public void drawPanel(Graphics g, char[] c, int x, int top, int h, int y, int w, int color, boolean wrap)
    {
        g.setClip(x, top, w, h);
        g.setColor(color);
        // Passing Integer.MAX_VALUE as the width turns off width wrapping, so only '|' breaks
        // lines.
        int lines = drawWrapped(g, c, x, y, wrap ? w : Integer.MAX_VALUE);
        g.setClip(0, 0, 208, 208);
        int rows = h / lineHeight;
        // Each step moves the text one line. Example: 10 lines in a panel 4 rows high give 10 - 4
        // + 1 = 7 steps; text that fits gives 1.
        this.pageCount = (lines > rows) ? (lines - rows + 1) : 1;
    }

    /**
     * 用当前颜色绘制按宽度和'|'换行的文字
     * 
     * @return 行数
     */
    public static int drawWrapped(Graphics g, char[] c, int x, int y, int w)
    {
        int lines = 0;
        int start = 0;
        int lineWidth = 0;
        // The loop runs one index past the end so the last line is drawn; empty text still draws
        // one empty line and returns 1.
        for (int i = 0; i <= c.length; i++)
        {
            boolean end = (i == c.length) || (c[i] == '|');
            int charWidth = end ? 0 : font.charWidth(c[i]);
            // A line breaks on '|' or when adding this character would pass w; the overflowing
            // character starts the next line, while a '|' is skipped.
            if (end || ((lineWidth + charWidth) > w))
            {
                g.drawChars(c, start, i - start, x, y + (lines * lineHeight), 0);
                lines++;
                start = end ? (i + 1) : i;
                lineWidth = 0;
            }
            lineWidth += charWidth;
        }
        return lines;
    }

    /**
     * 绘制滚动条
     * 
     * @param sel 选中项
     * @param count 项数
     * @param frame 边框颜色
     * @param track 底色
     * @param thumb 滑块颜色
     */
    public static void drawScrollBar(Graphics g, int x, int y, int h, int sel, int count, int frame, int track,
        int thumb)
    {
        g.setColor(track);
        g.fillRect(x, y, 6, h);
        g.setColor(frame);
        g.drawRect(x, y, 6, h);
        // count must be above zero. Example: h 100 and count 5 give a 20-pixel thumb; sel 4 puts
        // it at 80 * 4 / 4 = 80, the bottom of the track. The thumb is never shorter than 4
        // pixels.
        int size = Math.max(h / count, 4);
        g.setColor(thumb);
        g.fillRect(x + 1, y + (((h - size) * sel) / Math.max(count - 1, 1)), 5, size);
    }
}
