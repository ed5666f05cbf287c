/*
 * Draws a horizontal strip of square frames, advancing one frame per paint call, anchored at its
 * bottom centre on (x, y) plus an offset. The frame size is the strip height, and the frame count
 * is the width divided by it.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画精灵：每次绘制播放下一帧，(x, y)为底边中点
 */
public final class Sprite
{
    int x;
    int y;
    /** 横向排列的正方形帧 */
    Image frames;
    /** 当前帧 */
    private int frame;

    /**
     * 绘制当前帧
     * 
     * @param g Graphics对象
     * @param dx X偏移
     * @param dy Y偏移
     */
    public void paint(Graphics g, int dx, int dy)
    {
        if (this.frames == null)
        {
            return;
        }
        int size = this.frames.getHeight();
        // Advances before drawing, so the first paint shows frame 1; a 96x32 strip has 3 frames
        // and cycles 1, 2, 0.
        this.frame = (this.frame + 1) % (this.frames.getWidth() / size);
        g.drawRegion(this.frames, this.frame * size, 0, size, size, 0, this.x + dx, this.y + dy, Graphics.BOTTOM
            | Graphics.HCENTER);
    }

    /**
     * 释放动画图像
     */
    public void release()
    {
        this.frames = null;
    }
}
