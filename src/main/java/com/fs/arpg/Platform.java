/*
 * Wraps the desktop link read from the JAD.
 */
package com.fs.arpg;

/**
 * 平台设置：JAD中的桌面链接
 */
public final class Platform
{
    /** 桌面链接地址 */
    private final String link;

    public Platform(String link)
    {
        this.link = link;
    }

    /**
     * 是否桌面链接模式：设置了链接，且不是文字"null"
     */
    public boolean isDesktopLink()
    {
        // Null, empty and the text "null" all count as no link; "null" is compared
        // case-sensitively.
        return (this.link != null) && (this.link.length() > 0) && (!this.link.equals("null"));
    }

    /**
     * 桌面链接地址
     */
    public String desktopLink()
    {
        return this.link;
    }
}
