/*
 * Keeps one shared state, reached through getInstance, for a message box and a confirm box drawn
 * over the main menu, plus drawing helpers other screens use for frames, key icons and text.
 * showMessage or showConfirm sets the text and type, update advances an animation frame, paint
 * draws the box with its key icons, and onKey closes it. A confirm then calls enter or onHide on
 * menuScreen, which must be set before then.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * 对话框管理器：画在主菜单上的消息框和确认框，以及对话框的外框、按键图标和文字
 */
public final class DialogManager
{
    private static final int NONE = 0;
    /** 消息框：任意键关闭 */
    private static final int MESSAGE = 1;
    /** 确认框：确认调用menuScreen.enter()，返回调用menuScreen.onHide() */
    private static final int CONFIRM = 2;

    private static DialogManager instance;

    /** 主菜单 */
    MainMenuScreen menuScreen;
    /** 调用者等待的操作码，确认后由调用者处理 */
    int state;
    /** 当前对话框类型 */
    private int type;
    /** 对话框文字 */
    private char[] text;
    /** 动画帧 */
    private int frame;

    public static DialogManager getInstance()
    {
        if (instance == null)
        {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * 消息框或确认框是否打开
     */
    public boolean isActive()
    {
        return this.type != NONE;
    }

    /**
     * 调用者显示自己的对话框：没有等待的操作
     */
    public void show()
    {
        this.state = 0;
    }

    /**
     * 打开消息框
     */
    public void showMessage(char[] text)
    {
        this.text = text;
        this.type = MESSAGE;
    }

    /**
     * 打开确认框
     */
    public void showConfirm(char[] text)
    {
        this.text = text;
        this.type = CONFIRM;
    }

    public void update()
    {
        this.frame++;
    }

    public void paint(Graphics g)
    {
        this.drawDialog(g, 14, 50, 180, 100, 0);
        g.setColor(0xffffff);
        this.drawWrapped(g, this.text, 14, 50, 180, 100, 8);
        g.setClip(0, 0, 208, 208);
        // 按键图标上下跳动
        int y = 180 + ((this.frame >> 2) & 1);
        // frame >> 2 & 1 flips every four frames, so the icons sit at y 180 for frames 0-3 and at
        // 181 for frames 4-7; the back icon is drawn only for a confirm box.
        this.drawText(g, 0, 9, y);
        if (this.type == CONFIRM)
        {
            this.drawText(g, 1, 157, y);
        }
    }

    /**
     * A message box closes on any key. A confirm box confirms on -6, -5 or 53 and cancels on -7;
     * any other key leaves it open. type is cleared before the menu callback runs, so the callback
     * already sees the dialog as closed.
     */
    public void onKey(int keyCode)
    {
        if (this.type == MESSAGE)
        {
            this.type = NONE;
        }
        else if ((keyCode == -6) || (keyCode == -5) || (keyCode == 53))
        {
            this.type = NONE;
            this.menuScreen.enter();
        }
        else if (keyCode == -7)
        {
            this.type = NONE;
            this.menuScreen.onHide();
        }
    }

    /**
     * 绘制对话框外框
     * 
     * @param style 0为实心框，其他为空心框
     */
    public void drawDialog(Graphics g, int x, int y, int w, int h, int style)
    {
        g.setColor(0x122418);
        g.drawRect(x, y, w, h);
        g.setColor(0x72d7d3);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        // The frame is two one-pixel outlines; only style 0 fills the inside, starting two pixels
        // in.
        if (style == 0)
        {
            g.setColor(0x192444);
            g.fillRect(x + 2, y + 2, w - 3, h - 3);
        }
    }

    /**
     * 绘制按键图标：0为确认，1为返回，图像53和54
     */
    public void drawText(Graphics g, int icon, int x, int y)
    {
        // The icon index is added to 53, so 0 draws image 53 and 1 draws image 54.
        g.drawImage(ImageCache.getInstance().getImage((short) (53 + icon)), x, y, 0);
    }

    /**
     * 绘制按键文字
     */
    public void drawText(Graphics g, char[] label, int x, int y)
    {
        Fonts.getInstance().drawColored(g, label, x, y, 0xffffff, 0);
    }

    /**
     * 在框内绘制换行文字，文字只画在框内
     * 
     * @param margin 文字与框的距离
     */
    public void drawWrapped(Graphics g, char[] text, int x, int y, int w, int h, int margin)
    {
        g.clipRect(x, y, w, h);
        // clipRect intersects with the current clip, so callers reset it afterwards; the text is
        // inset by margin on each side, e.g. width 180 with margin 8 leaves 164.
        Fonts.drawWrapped(g, text, x + margin, y + margin, w - (margin << 1));
    }

    /**
     * 在屏幕底部绘制左右按键图标
     */
    public void draw(Graphics g, int left, int right)
    {
        this.drawText(g, left, 9, 180);
        this.drawText(g, right, 157, 180);
    }
}
