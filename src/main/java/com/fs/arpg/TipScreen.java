/*
 * Shows a random gameplay hint and an animated loading label while setup runs on the screens
 * below. The constructor turns the hints into char arrays and picks one index, paint draws that
 * hint, and update cycles scrollOffset from 0 to 3 so paint reveals the label's trailing dots one
 * at a time.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * 加载提示界面
 */
public final class TipScreen extends BaseScreen
{
    /** 底部提示文字最大显示偏移量 */
    private static int scrollPadding = 3;

    /** 提示列表 */
    private char[][] tips;
    /** 当前显示的提示编号 */
    private int tipIndex;
    /** 提示条数 */
    private int tipCount;
    /** 底部提示文字当前显示偏移量 */
    private int scrollOffset;

    /** 底部提示文字 */
    private char[] loadingText;
    /** 底部提示文字长度 */
    private int loadingTextLength;
    /** 底部提示文字Y坐标 */
    private int textY;

    /**
     * 构造方法
     */
    public TipScreen()
    {
        this.loadingText = "载入中...".toCharArray();
        this.loadingTextLength = this.loadingText.length;
        Fonts.getInstance();
        this.textY = 180;
        this.visible = true;
        String[] tipStrings =
            { "可以根据地图上的闪光效果找到任务物品", "NPC头上感叹号可以接到新任务；黄色问号可以交任务",
                "屏幕右上角的小地图上黄点表示任务NPC位置", "任务详情可以从系统菜单中的任务菜单查询", "系统菜单中的地图菜单可以查看目前人物位置",
                "装备和武器可以用精铁和龙骨进行强化", "龙骨的强化成功率为百分之百", "武器可以用不同宝石进行镶嵌，可以增强不同属性", "部分新技能需要满足等级要求才能学习",
                "0、*、#三键可以相互切换三种主动技能", "血条左侧的技能栏可以查看当前使用技能", "背包内有补给品的情况下可以自动回血", "怒气药水可以让你尽情地使用必杀技",
                "好的武器和装备可以使游戏更轻松", "有BOSS存在的场景不能进行存档", "场景中被杀死的敌人经过一段时间后会自动刷新" };
        this.tipCount = tipStrings.length;
        this.tips = new char[this.tipCount][];
        for (int i = 0; i < this.tipCount; i++)
        {
            this.tips[i] = tipStrings[i].toCharArray();
        }
        // The chosen tip stays fixed for the life of this screen.
        this.tipIndex = GameMidlet.randomInt(0, this.tipCount - 1);
    }

    /**
     * 绘制界面
     * 
     * @param g Graphics对象
     */
    public final void paint(Graphics g)
    {
        GraphicsUtil.drawBackground(g, 0);

        // 绘制提示文字
        g.setColor(0xffffff);
        GraphicsUtil.drawText(g, this.tips[this.tipIndex], 60, 170);

        // 绘制底部提示
        g.drawChars(this.loadingText, 0, this.loadingTextLength - TipScreen.scrollPadding + this.scrollOffset, 10,
            this.textY, 0);
    }

    /**
     * 更新界面状态
     */
    public final void update()
    {
        // The six-character label is drawn with 6 - 3 + scrollOffset characters, so offsets 0 to 3
        // show no dots up to all three dots, and the offset wraps to 0 after 3.
        this.scrollOffset++;
        if (this.scrollOffset > TipScreen.scrollPadding)
        {
            this.scrollOffset = 0;
        }
    }
}
