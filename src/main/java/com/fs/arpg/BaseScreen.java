package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * 场景基类
 */
public abstract class BaseScreen
{
    /** 是否可见，可见的场景遮住它下面的场景 */
    public boolean visible;

    /**
     * 绘制场景
     * 
     * @param g Graphics对象
     */
    public abstract void paint(Graphics g);

    /**
     * 每帧更新场景状态
     */
    public abstract void update();

    /**
     * 按键按下处理，不接受按键的场景忽略它
     * 
     * @param keyCode 键盘编码
     */
    public void onKey(int keyCode)
    {
    }

    /**
     * 按键抬起处理，不接受按键的场景忽略它
     * 
     * @param keyCode 键盘编码
     */
    public void onRelease(int keyCode)
    {
    }
}
