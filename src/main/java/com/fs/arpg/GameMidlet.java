/*
 * Is the MIDlet entry point and holds, in static fields, the state every screen shares. startApp
 * builds the canvas and pushes the intro once, and on resume only shows the canvas again. init and
 * loadData read JAD properties through midlet, so they need startApp to have set it. The static
 * helpers fill the image cache, reset frame timing, draw random numbers and check for a save
 * store.
 */
package com.fs.arpg;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * 游戏MIDlet和全局数据
 */
public class GameMidlet extends MIDlet
{
    static GameMidlet midlet;
    static GameCanvas canvas;
    /** MIDlet主版本号 */
    static int versionCode;
    /** 当前游戏 */
    static GameSession session;
    /** 游戏的物品、背包和技能列表 */
    static ItemList items;
    static ItemList bag;
    static ItemList skills;
    static Hud hud;
    /** 菜单状态 */
    static Object menuState;
    /** 当前场景的对象 */
    static Hashtable scene;
    static Platform platform;
    /** 帐号名称和登录链接，来自JAD */
    static String accountName;
    static String linkUrl;
    static char[] helpText;
    static char[] aboutText;

    private static final Random random = new Random();

    /**
     * 第一次启动时创建画布并推入开场界面；恢复时只重新显示画布
     */
    protected void startApp()
    {
        // canvas is null only on the first start, so a resume after pauseApp keeps the existing
        // canvas and its screens.
        if (canvas == null)
        {
            midlet = this;
            canvas = new GameCanvas();
            GameCanvas.pushIntro();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp()
    {
        canvas.pauseGame();
    }

    protected void destroyApp(boolean unconditional)
    {
        canvas.running = false;
    }

    /**
     * 读取JAD中的设置
     */
    static void init()
    {
        accountName = midlet.getAppProperty("Account-Name");
        linkUrl = midlet.getAppProperty("Link-Url");
        platform = new Platform(midlet.getAppProperty("Desktop-Link"));
        String number = midlet.getAppProperty("Platform");
        // A missing Platform property gives 0; a value that is not a number makes parseInt throw.
        Game.platform = (number == null) ? 0 : Integer.parseInt(number.trim());
    }

    /**
     * 准备帮助和关于的文字
     */
    static void loadData()
    {
        helpText = ("左右键或4、6键选择菜单，5键或确认键进入。游戏中左软键打开商城，右软键存档；"
            + "商城中上下键或2、8键选择，5键或左软键确定，右软键返回。").toCharArray();
        // Name, version and vendor are joined with '|', which the font code treats as a line
        // break.
        aboutText = (midlet.getAppProperty("MIDlet-Name") + "|版本 " + midlet.getAppProperty("MIDlet-Version") + "|"
            + midlet.getAppProperty("MIDlet-Vendor") + "|一款适合208x208屏幕的动作角色扮演游戏。").toCharArray();
    }

    /**
     * 预先读取主菜单的图像
     */
    static void startLoading()
    {
        // Calling getImage once puts images 49 to 52 in the cache, so later calls return them
        // without loading.
        for (short id = 49; id <= 52; id++)
        {
            ImageCache.getInstance().getImage(id);
        }
    }

    /**
     * 游戏开始时音乐开启
     */
    static void startMusic()
    {
        SoundManager.getInstance().enabled = true;
    }

    /**
     * 从现在开始计算帧时间
     */
    static void startTimers()
    {
        GameCanvas.lastFrameTime = System.currentTimeMillis();
    }

    /**
     * 取随机数
     * 
     * @return min至max之间(包括两端)的随机数
     */
    static int randomInt(int min, int max)
    {
        // Both ends are included: min 3 and max 5 give nextInt(3), i.e. 0 to 2, so the result is 3
        // to 5.
        return min + random.nextInt((max - min) + 1);
    }

    /**
     * 是否有存档
     */
    static boolean hasSave()
    {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when the suite has no record stores, which counts as no
        // save.
        for (int i = 0; (names != null) && (i < names.length); i++)
        {
            if (names[i].equals(GameSession.SAVE_STORE))
            {
                return true;
            }
        }
        return false;
    }
}
