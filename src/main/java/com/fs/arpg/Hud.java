/*
 * Holds the four status bar labels; init must run before SessionHud.paint, which reads them.
 */
package com.fs.arpg;

/**
 * 状态栏的文字标签，游戏启动时创建一次
 */
public final class Hud
{
    char[] levelLabel;
    char[] hpLabel;
    char[] mpLabel;
    char[] goldLabel;

    public void init()
    {
        this.levelLabel = "等级".toCharArray();
        this.hpLabel = "生命".toCharArray();
        this.mpLabel = "法力".toCharArray();
        this.goldLabel = "金".toCharArray();
    }
}
