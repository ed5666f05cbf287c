/*
 * Runs the game on a full-screen canvas. The constructor records the MIDlet's major version and
 * starts a thread whose loop repaints and updates a stack of screens about every 80 ms until
 * running turns false; the loop then stops sound and destroys the MIDlet. Screens live in a static
 * five-slot array shared through pushScreen and popScreen. Painting starts from the topmost
 * visible screen, while key presses and releases go only to the top screen. A state value pauses
 * everything: hiding sets it to 1, the next paint draws a prompt and advances it to 2, and a key
 * release returns it to 0 so the loop resumes.
 */
package com.fs.arpg;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏主画布，负责整个游戏的生命周期管理
 */
public final class GameCanvas extends FullCanvas implements Runnable
{
    /** 场景列表 */
    private static BaseScreen[] screens = new BaseScreen[5];
    /** 场景数量 */
    private static int screenCount = 0;
    /** 声音管理器 */
    private static SoundManager sound;

    /** 是否继续运行游戏 */
    public boolean running = true;
    /** 游戏状态 */
    private int state;
    /** 消息文字 */
    private String message;
    /** 视图容器 */
    static Viewport viewport;
    /** 上一帧时间戳 */
    static long lastFrameTime;

    static int spareCounter;
    static int frameCount;

    static
    {
        GameCanvas.sound = null;
        // The viewport matches the 208 by 208 area that paint and the screens draw into with
        // hard-coded coordinates.
        GameCanvas.viewport = new Viewport(0, 0, 208, 208);
        GameCanvas.lastFrameTime = 0L;

    }

    /**
     * 构造方法，启动线程
     */
    public GameCanvas()
    {
        // 取MIDlet主版本号
        String version = GameMidlet.midlet.getAppProperty("MIDlet-Version");
        // Keeps only the major number, so "2.1.0" gives "2" and versionCode 2. The property must
        // contain a dot, because indexOf returns -1 otherwise and substring throws.
        version = version.substring(0, version.indexOf("."));
        GameMidlet.versionCode = Integer.parseInt(version);
        (new Thread(this)).start();
    }

    /**
     * 初始化游戏对象
     */
    public static void initGame()
    {
        // Touches each singleton first so it exists before game data is loaded. The sound manager
        // is fetched once and kept in the static field that the run loop updates.
        ImageCache.getInstance();
        ResourceLoader.getInstance();
        if (GameCanvas.sound == null)
        {
            GameCanvas.sound = SoundManager.getInstance();
        }
        GameMidlet.init();
        GameMidlet.loadData();
        // The three item lists persist between calls: each is created on first use and emptied
        // afterwards, so restarting from the menu reuses the same objects.
        if (GameMidlet.items == null)
        {
            GameMidlet.items = new ItemList();
        }
        else
        {
            GameMidlet.items.clear();
        }
        if (GameMidlet.bag == null)
        {
            GameMidlet.bag = new ItemList();
        }
        else
        {
            GameMidlet.bag.clear();
        }
        if (GameMidlet.skills == null)
        {
            GameMidlet.skills = new ItemList();
        }
        else
        {
            GameMidlet.skills.clear();
        }

        ImageCache imageCache = ImageCache.getInstance();
        // Drops every cached image from a previous game; the menu's next init step loads the
        // images it needs again.
        imageCache.cache.clear();
        Fonts.getInstance();
        // The HUD is built and initialised only once per process; later calls keep the existing
        // one.
        if (GameMidlet.hud == null)
        {
            GameMidlet.hud = new Hud();
            GameMidlet.hud.init();
        }

        GameMidlet.startLoading();
        GameMidlet.startMusic();
        GameMidlet.startTimers();
        Scheduler.getInstance().reset();
    }

    /**
     * 推入开场界面
     */
    public static void pushIntro()
    {
        GameCanvas.pushScreen(new IntroScreen());
    }

    /**
     * 推入新的场景
     * 
     * @param screen BaseScreen
     */
    public static void pushScreen(BaseScreen screen)
    {
        // The array has five slots, so callers must keep the stack depth at five or fewer.
        screens[screenCount] = screen;
        screenCount++;
    }

    /**
     * 弹出最后一个场景
     */
    public static void popScreen()
    {
        // Popping an empty stack does nothing; clearing the slot releases the reference to the
        // removed screen.
        if (screenCount <= 0)
        {
            return;
        }
        screens[screenCount - 1] = null;
        screenCount--;
    }

    /**
     * 绘制最上面的一个可见场景
     * 
     * @param g Graphics对象
     */
    public final void paint(Graphics g)
    {
        g.setFont(Fonts.font);
        // In state 1 the pause prompt is drawn once and state becomes 2. Later paints return at
        // the state check, which leaves the prompt on screen until keyReleased resets state to 0.
        if (state == 1) // 暂停
        {
            GraphicsUtil.drawBackground(g, 0);
            g.setColor(0xffffff);
            if (message == null)
            {
                message = "按任意键继续";
            }
            g.drawString(message, 104, 104, Graphics.TOP | Graphics.HCENTER);
            state++;
        }
        else
        {
            if (state != 0)
            {
                return;
            }

            // 查找场景列表中最上面的一个可见场景
            int minIndex = -1;
            // Searches down from the top. For a stack of menu then tip, both visible, minIndex is
            // 1 and only the tip is painted. Any non-visible screens stacked above the found one
            // are still painted over it.
            for (int i = screenCount - 1; i >= 0; i--)
            {
                if (screens[i].visible)
                {
                    minIndex = i;
                    break;
                }
            }

            // 场景列表中第一个到最上面的一个可见场景的绘制
            if (minIndex >= 0)
            {
                for (int i = minIndex; i < screenCount; i++)
                {
                    screens[i].paint(g);
                }
            }
        }
    }

    /**
     * 刷新画面
     */
    private void refresh()
    {
        // serviceRepaints waits for paint to finish, so each frame is drawn before the screens
        // update.
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * 线程睡眠
     * 
     * @param time 毫秒
     */
    public static void sleep(int time)
    {
        try
        {
            Thread.sleep(time);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Runnable接口实现
     */
    public final void run()
    {
        while (this.running)
        {
            try
            {
                // 主运行循环
                while ((this.running) && (state == 0))
                {
                    // An exception inside one frame is swallowed, and the loop goes on to the next
                    // frame.
                    try
                    {
                        long enterTime = System.currentTimeMillis();
                        this.refresh();

                        // 更新游戏状态
                        if (screenCount != 0)
                        {
                            lastFrameTime = System.currentTimeMillis();
                            // Every screen on the stack updates each frame, bottom first, not only
                            // the visible or top one.
                            for (int i = 0; i < screenCount; i++)
                            {
                                screens[i].update();
                            }
                            if (GameCanvas.sound != null)
                            {
                                GameCanvas.sound.update();
                            }
                        }

                        // 更新完了之后查看是否到至少80ms了
                        long currentTime = System.currentTimeMillis();
                        long delta = currentTime - enterTime;
                        // A 30 ms frame sleeps 50 ms. A 75 ms frame would sleep 5 ms but is raised
                        // to the 10 ms minimum. A frame of 80 ms or more skips the sleep.
                        if (delta < 80L)
                        {
                            int sleepTime = (int) (80L - delta);
                            if (sleepTime < 10L)
                            {
                                sleepTime = 10;
                            }
                            Thread.sleep(sleepTime);
                        }
                    }
                    catch (Exception e2)
                    {
                    }
                }
                // While paused, state 1 triggers one refresh so paint can draw the prompt and move
                // to state 2. After that the thread polls every 100 ms until state is 0 again.
                if (state == 1)
                {
                    this.refresh();
                    GameCanvas.sleep(100);
                }
                else
                {
                    GameCanvas.sleep(100);
                }
            }
            catch (Exception ex)
            {
            }
        }

        // Reached once running becomes false, for example from the menu's quit option. Sound stops
        // before the MIDlet is destroyed and reports itself destroyed.
        SoundManager.getInstance().stop();
        // 退出MIDlet
        GameMidlet.midlet.destroyApp(false);
        GameMidlet.midlet.notifyDestroyed();
    }

    /**
     * 隐藏时的处理
     */
    protected final void hideNotify()
    {
        pauseGame();
    }

    /**
     * 暂停游戏
     */
    public final void pauseGame()
    {
        // State 1 makes the update loop stop at its next check. The sound manager is both flagged
        // paused and told to pause.
        state = 1;
        if ((GameMidlet.session != null) && (GameMidlet.session.hud != null))
        {
            GameMidlet.session.hud.visibleTimer = 0;
        }
        SoundManager soundManager = SoundManager.getInstance();
        soundManager.paused = true;
        SoundManager.getInstance().pause();
    }

    /**
     * 键盘按下处理
     * 
     * @param keyCode 键盘编码
     */
    protected final void keyPressed(int keyCode)
    {
        // While the pause prompt is up (state 2), presses are ignored; the matching release
        // resumes the game.
        if (state > 1) // 获取任意键时
        {
            return;
        }

        // 最上面一个场景作为当前可见场景接受控制
        if (screenCount == 0)
        {
            return;
        }

        if (System.currentTimeMillis() < 50L)
        {
            return;
        }
        else
        {

            // Only the top screen receives keys, even when a lower screen is the one being
            // painted.
            screens[screenCount - 1].onKey(keyCode);
        }
    }

    /**
     * 键盘抬起处理
     * 
     * @param keyCode 键盘编码
     */
    protected final void keyReleased(int keyCode)
    {
        if (state > 1) // 获取任意键时
        {
            // Resuming clears the sound manager's paused and resumed flags. The release is
            // consumed and is not passed to any screen.
            state = 0;
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.paused = false;
            soundManager.resumed = false;
            return;
        }
        // 最上面一个场景作为当前可见场景接受控制
        if (screenCount == 0)
        {
            return;
        }

        screens[screenCount - 1].onRelease(keyCode);
    }
}
