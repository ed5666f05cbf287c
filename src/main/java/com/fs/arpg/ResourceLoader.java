/*
 * Reads packaged resources: an animation strip image into a sprite, a whole resource into a byte
 * array, or gzip data into its expanded bytes. read and decompress both drain their stream through
 * readAll, which copies 1024 bytes at a time and closes the stream at the end.
 */
package com.fs.arpg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.microedition.lcdui.Image;

/**
 * 资源读取
 */
public final class ResourceLoader
{
    private static ResourceLoader instance;

    public static ResourceLoader getInstance()
    {
        if (instance == null)
        {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * 读取动画：资源/animN.png，横向排列的正方形帧
     * 
     * @param id 动画编号
     * @param sprite 接收动画的精灵
     */
    public void load(short id, Sprite sprite)
    {
        try
        {
            // If the image cannot be read, the exception is swallowed and the sprite keeps its
            // previous frames.
            sprite.frames = Image.createImage("/anim" + id + ".png");
        }
        catch (IOException ex)
        {
        }
    }

    /**
     * 读取整个资源
     * 
     * @param name 资源名
     * @return 资源内容
     * @throws IOException 资源不存在或读取失败
     */
    public static byte[] read(String name) throws IOException
    {
        InputStream in = ResourceLoader.class.getResourceAsStream(name);
        if (in == null)
        {
            // getResourceAsStream returns null for a missing resource; that becomes an IOException
            // carrying the name.
            throw new IOException(name);
        }
        return readAll(in);
    }

    /**
     * 解压gzip格式的数据
     * 
     * @param data 压缩数据
     * @return 解压后的数据
     * @throws IOException 数据格式错误
     */
    public static byte[] decompress(byte[] data) throws IOException
    {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of the stream, which ends the loop; a read of 0 ends it too.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer))
        {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers must not use it afterwards.
        in.close();
        return out.toByteArray();
    }
}
