/*
 * Lets a screen hand out the selection panel it owns through one getter.
 */
package com.fs.arpg;

/**
 * 提供选择面板的界面
 */
public interface PanelProvider
{
    Panel getPanel();
}
