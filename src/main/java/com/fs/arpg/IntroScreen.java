/*
 * Shows the vendor name from the JAD centred on a white screen for 15 updates, then replaces
 * itself with the main menu.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * 开场界面：显示开发商名称片刻，然后进入主菜单
 */
public final class IntroScreen extends BaseScreen
{
    /** 显示的帧数 */
    static final int FRAMES = 15;

    private int frame;

    public IntroScreen()
    {
        this.visible = true;
    }

    public final void paint(Graphics g)
    {
        GraphicsUtil.drawBackground(g, 0xffffff);
        g.setColor(0);
        g.drawString(GameMidlet.midlet.getAppProperty("MIDlet-Vendor"), 104, 96, Graphics.TOP | Graphics.HCENTER);
    }

    public final void update()
    {
        this.frame++;
        // The equality test fires once; the intro is popped before the menu is pushed, and the
        // menu then opens its tip screen.
        if (this.frame == FRAMES)
        {
            GameCanvas.popScreen();
            MainMenuScreen menu = new MainMenuScreen();
            GameCanvas.pushScreen(menu);
            menu.openTipScreen();
        }
    }
}
