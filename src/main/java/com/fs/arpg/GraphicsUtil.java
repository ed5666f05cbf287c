package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 绘图工具
 */
public final class GraphicsUtil
{
    /**
     * 用背景色填满屏幕
     * 
     * @param g Graphics对象
     * @param color 背景颜色
     */
    public static void drawBackground(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, 208, 208);
    }

    /**
     * 在屏幕中间宽度为w的区域内绘制换行文字
     * 
     * @param g Graphics对象
     * @param text 文字
     * @param y 首行Y坐标
     * @param w 区域宽度
     */
    public static void drawText(Graphics g, char[] text, int y, int w)
    {
        Fonts.drawWrapped(g, text, (208 - w) >> 1, y, w);
    }

    /**
     * 绘制图像的一部分
     */
    public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y,
        int anchor)
    {
        g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
    }
}
