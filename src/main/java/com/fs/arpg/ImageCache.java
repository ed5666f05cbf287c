/*
 * Keeps one shared table of images keyed by number and loads a missing one from the resource n.png
 * on first request. release drops an image so a later request loads it again.
 */
package com.fs.arpg;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 图像缓存：图像编号n对应资源/n.png
 */
public final class ImageCache
{
    private static ImageCache instance;

    /** 已加载的图像，以编号(Short)为键 */
    Hashtable cache = new Hashtable();

    public static ImageCache getInstance()
    {
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * 取得图像，未加载时从资源加载
     * 
     * @param id 图像编号
     * @return 图像，资源不存在时为null
     */
    public Image getImage(short id)
    {
        Short key = new Short(id);
        Image image = (Image) this.cache.get(key);
        // A failed load is not cached and returns null, so the next call tries the resource again.
        if (image == null)
        {
            try
            {
                image = Image.createImage("/" + id + ".png");
                this.cache.put(key, image);
            }
            catch (Exception ex)
            {
            }
        }
        return image;
    }

    /**
     * 从缓存中移除图像
     * 
     * @param image 图像
     */
    public void release(Image image)
    {
        for (Enumeration e = this.cache.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            // Matches by identity, not equals, and stops at the first key holding that image.
            if (this.cache.get(key) == image)
            {
                this.cache.remove(key);
                return;
            }
        }
    }
}
