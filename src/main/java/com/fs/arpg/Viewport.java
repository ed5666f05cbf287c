/*
 * A plain holder for a rectangle's position and size, set once by the constructor.
 */
package com.fs.arpg;

/**
 * 视图区域
 */
public final class Viewport
{
    int x;
    int y;
    int width;
    int height;

    public Viewport(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
