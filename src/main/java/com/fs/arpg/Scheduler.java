/*
 * Exposes one shared instance whose reset sets the canvas's frame counter and spare counter back
 * to zero.
 */
package com.fs.arpg;

/**
 * 帧计数器
 */
public final class Scheduler
{
    private static Scheduler instance;

    public static Scheduler getInstance()
    {
        if (instance == null)
        {
            instance = new Scheduler();
        }
        return instance;
    }

    /**
     * 帧计数归零
     */
    public void reset()
    {
        GameCanvas.frameCount = 0;
        GameCanvas.spareCounter = 0;
    }
}
