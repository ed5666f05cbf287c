package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主菜单
 */
public final class MainMenuScreen extends BaseScreen implements PanelProvider
{
    /** 是否正在初始化 */
    private boolean initPending = true;
    /** 初始化步骤 */
    private int initStep = 0;

    /** 标题Logo图像 */
    private Image logo;
    /** 背景平铺图像数组 */
    private Image[] tiles;
    /** 人物动画精灵 */
    private Sprite sprite;

    /** 菜单文字 */
    private String[] menuLabels;
    /** 当前选中菜单编号 */
    private int menuIndex;
    /** 是否显示弹出框 */
    private boolean dialogOpen;
    /** 选择索引 */
    private int slotIndex;

    /** 菜单项左右偏移量 */
    private int menuShift;
    /** logo左右偏移量 */
    private int logoShift;
    /** 背景平铺图像偏移量 */
    private int[] tileOffsets;
    /** 背景平铺图像偏移速度 */
    private int[] tileSpeeds;
    /** 背景平铺动画计时器 */
    private int tileToggle;

    /** 等待确认操作 */
    private int pendingCode;
    /** 帐号名称 */
    private String accountName;
    /** 是否桌面链接模式 */
    private boolean desktopLinkMode;
    /** 确认提示文字 */
    private char[] confirmText;
    /** 音乐开启提示文字 */
    private char[] musicPrompt;
    /** 开启文字 */
    private char[] openLabel;
    /** 关闭文字 */
    private char[] closeLabel;
    /** 取消文字 */
    private char[] cancelLabel;
    /** 字体渲染器 */
    private Fonts fonts;
    /** 声音管理器 */
    private SoundManager sound;

    /** 对话框管理器 */
    private DialogManager overlay;

    /**
     * 构造方法，初始化菜单数据
     */
    public MainMenuScreen()
    {
        // 菜单项初始化
        this.menuLabels = new String[6];
        // Indices 0 to 5 are the fixed entries. Index 10 is the login entry, which has no slot
        // here; paint shows accountName for it.
        this.menuLabels[0] = "新游戏";
        this.menuLabels[1] = "继续游戏";
        this.menuLabels[2] = "设置";
        this.menuLabels[3] = "帮助";
        this.menuLabels[4] = "关于";
        this.menuLabels[5] = "退出游戏";
        this.menuIndex = 0;
        this.logoShift = 0;
        this.menuShift = 0;
        this.tileOffsets = new int[3];
        this.tileOffsets[0] = 0;
        this.tileOffsets[1] = 0;
        this.tileOffsets[2] = 0;
        this.tileSpeeds = new int[3];
        // Layer 0 moves 2 px per step and layers 1 and 2 move 1 px. animateTiles moves the last
        // layer only every other frame, so in effect it moves 0.5 px.
        this.tileSpeeds[0] = 2;
        this.tileSpeeds[1] = 1;
        this.tileSpeeds[2] = 1;
        this.tileToggle = 0;

        this.desktopLinkMode = false;
        this.confirmText = null;
        this.accountName = null;
        this.visible = true;
        this.overlay = DialogManager.getInstance();
        // The dialog manager keeps a reference back to this menu; update sets it again on every
        // init step.
        this.overlay.menuScreen = this;
    }

    /**
     * 打开提示界面
     */
    public final void openTipScreen()
    {
        TipScreen tipScreen = new TipScreen();
        GameCanvas.pushScreen(tipScreen);
        // initStep is not reset here. After a finished init it stays at 4, so the next update runs
        // only the finishing branch and pops this tip screen.
        this.initPending = true;
    }

    /**
     * 进入主菜单
     */
    public final void enter()
    {
        // State 13 is set in onKey for the new-game confirm and state 6 for the load confirm.
        if (this.overlay.state == 13) // 新游戏确认
        {
            // 重新开始
            if (GameMidlet.session == null)
            {
                GameMidlet.session = new GameSession();
            }
            this.dialogOpen = false;
            GameSession session = GameMidlet.session;
            GameSession.reset();
            // Menu images are released and the menu is popped before the session is pushed, so the
            // session becomes the top screen and gets key input.
            this.reloadAssets();
            GameCanvas.popScreen();
            GameCanvas.pushScreen(GameMidlet.session);
            session.start();
        }
        else if (this.overlay.state == 6) // 读档确认
        {
            // 读取存档
            this.reloadAssets();
            GameCanvas.popScreen();
            GameSession session = new GameSession();
            // initMode is set before load so the session starts in its load path.
            session.initMode = 3;
            GameCanvas.pushScreen(session);
            GameMidlet.session = session;
            session.load();
        }
    }

    /**
     * 获取Panel
     * 
     * @return Panel对象
     */
    public final Panel getPanel()
    {
        return null;
    }

    /**
     * 释放菜单资源
     */
    private void reloadAssets()
    {
        // Call this only when leaving the menu. It needs the assets from init step 1, and
        // afterwards tiles is null, so paint or animateTiles would throw.
        ImageCache.getInstance().release(this.logo);
        ImageCache cache = ImageCache.getInstance();
        Image[] images = this.tiles;
        ImageCache cache1 = cache;
        for (int i = 0; i < images.length; i++)
        {
            cache1.release(images[i]);
        }
        this.tiles = null;
        this.sprite.release();
    }

    /**
     * 绘制主菜单界面
     * 
     * @param g Graphics对象
     */
    public final void paint(Graphics g)
    {
        // 绘制背景
        GraphicsUtil.drawBackground(g, 0);
        // 绘制标题背景
        MainMenuScreen m1 = this;
        Graphics g1 = g;
        g1.setColor(0x1c162e);
        // These three bands fill y 27 to 69 behind the title: 27 to 33, 34 to 42 and 43 to 68.
        g1.fillRect(0, 27, 208, 7);
        g1.setColor(0x2f1d4d);
        g1.fillRect(0, 34, 208, 9);
        g1.setColor(0x593678);
        g1.fillRect(0, 43, 208, 26);
        // 绘制人物动画
        m1.sprite.paint(g1, 0, 0);

        // 背景
        Graphics g2 = g1;
        MainMenuScreen m2 = m1;
        int tileWidth = m1.tiles[0].getWidth();
        // Tiles start one width left of the offset, and offsets stay in [0, tileWidth). Two extra
        // tiles make sure 0 to 208 is covered; with 64 px tiles, 208/64 + 2 = 5 tiles.
        int _t = (208 / tileWidth) + 2;
        int[] exposeY = { 27, 33, 41 };
        // Layers are drawn back to front. Layer 2 sits at y 167, then layer 1 at 175, then layer 0
        // at 181 on top.
        for (int i = m2.tiles.length - 1; i >= 0; i--)
        {
            for (int j = 0; j < _t; j++)
            {
                g2.drawImage(m2.tiles[i], m2.tileOffsets[i] + ((j - 1) * tileWidth), 208 - exposeY[i], 0);
            }
        }

        // title
        int logoX = ((208 - Fonts.font.charsWidth("QQ游戏中心".toCharArray(), 0, 6)) >> 1) - m1.logo.getWidth() - 10;
        g1.drawImage(m1.logo, logoX + m1.logoShift, 178, 0);
        // The second copy sits at the mirror position on the right: 208 - logoX - width.
        GraphicsUtil.drawRegion(g1, m1.logo, 0, 0, m1.logo.getWidth(), m1.logo.getHeight(), 3, 208 - logoX
            - m1.logo.getWidth() + m1.menuShift, 178, 0);
        // The key nudges last for one frame only; onKey sets -2 or +2 and they are cleared right
        // after drawing.
        m1.logoShift = 0;
        m1.menuShift = 0;
        // This centres the label text vertically on the logo's height.
        int y = 178 + ((m1.logo.getHeight() - Fonts.font.getHeight()) >> 1);

        // menu item
        int menuIdx = m1.menuIndex;
        char[] mLabel;
        // Index 10 uses accountName, which init step 2 fills in; a missing one shows as "null",
        // as in the confirm text.
        if (m1.menuIndex == 10)
        {
            mLabel = String.valueOf(m1.accountName).toCharArray();
        }
        else
        {
            mLabel = m1.menuLabels[menuIdx].toCharArray();
        }
        // This single-pass labelled block lets each dialog case leave with break port.
        port: do
        {
            int mx = (208 - Fonts.font.charsWidth(mLabel, 0, mLabel.length)) >> 1;
            m1.fonts.drawChars(g1, mLabel, 0, mLabel.length, mx, y, 0x8ffff8, 0);

            if (m1.dialogOpen)
            {
                Graphics g3 = g;
                MainMenuScreen m3 = m1;
                switch (m1.menuIndex)
                {
                    case 2: // 音乐设置
                        Graphics g4 = g3;
                        MainMenuScreen m4 = m3;
                        m3.drawFrame(g4);
                        String mp = new String(m4.musicPrompt);
                        int mx1 = (208 - Fonts.font.stringWidth(mp)) >> 1;
                        g4.setColor(0xf3e9c6);
                        g4.drawString(mp, mx1, 42, 0);
                        m4.drawLabels(g4, m4.openLabel, m4.closeLabel, 180);
                        break port;
                    case 3: // 帮助
                        Graphics g5 = g3;
                        MainMenuScreen m5 = m3;
                        m3.drawFrame(g5);
                        m5.drawText(g5, GameMidlet.helpText);
                        break port;
                    case 4: // 关于
                        Graphics g6 = g3;
                        MainMenuScreen m6 = m3;
                        m3.drawFrame(g6);
                        m6.drawText(g6, GameMidlet.aboutText);
                        break port;
                    case 10: // 登录链接
                        Graphics g7 = g3;
                        MainMenuScreen m7 = m3;
                        m3.drawFrame(g7);
                        m7.drawText(g7, m7.confirmText);

                        // Desktop-link mode draws icon buttons; otherwise it draws the open and
                        // cancel labels.
                        if (m7.desktopLinkMode)
                        {
                            m7.drawIcon(g7, 0, 1, 180);
                        }
                        else
                        {
                            m7.drawLabels(g7, m7.openLabel, m7.cancelLabel, 180);
                        }
                }
            }
        } while (false);

        // The overlay is painted last so it lies over the menu and its dialogs.
        if (m1.overlay.isActive())
        {
            m1.overlay.paint(g);
        }
    }

    /** 绘制对话框外框 */
    private final void drawFrame(Graphics g)
    {
        this.overlay.drawDialog(g, 4, 15, 202, 164, 0);
    }

    /**
     * 动画移动平铺图像
     */
    private void animateTiles()
    {
        // The toggle flips on every call. On frames where it is 0 the loop stops before the last
        // layer.
        this.tileToggle = (this.tileToggle == 0) ? 1 : 0;
        // 最后一层隔帧移动
        for (int i = 0; i < this.tiles.length; i++)
        {
            if ((i == (this.tiles.length - 1)) && (this.tileToggle == 0))
            {
                break;
            }
            this.tileOffsets[i] += this.tileSpeeds[i];
            // Every layer wraps at the width of tiles[0], which paint also uses. At speed 2 with
            // 64 px tiles the offset runs 0, 2 … 62, then 64 becomes 0.
            if (this.tileOffsets[i] >= this.tiles[0].getWidth())
            {
                this.tileOffsets[i] = 0;
            }
        }
    } // animateTiles

    /**
     * 更新界面状态
     */
    public final void update()
    {
        // 初始化
        if (this.initPending)
        {
            MainMenuScreen m1 = this;
            // Init is spread over several updates so the tip screen keeps repainting between the
            // heavy steps. Steps 0 to 3 do the work, and the fifth update finishes.
            switch (this.initStep)
            {
                default:
                    break;
                case 0: // 暂停音乐并初始化游戏
                    SoundManager.getInstance().pause();
                    GameCanvas.initGame();
                // Case 0 has no break, so the first update also runs case 1. Case 1 then runs
                // again on the next update, when initStep is 1.
                case 1:
                    MainMenuScreen m2 = m1;
                    GameMidlet.menuState = null;
                    if (GameMidlet.scene != null)
                    {
                        GameMidlet.scene.clear();
                    }

                    // 加载资源
                    GameMidlet.session = new GameSession();
                    ImageCache ic = ImageCache.getInstance();
                    ResourceLoader loader = ResourceLoader.getInstance();

                    // 加载标题图片和背景贴图
                    m2.logo = ic.getImage((short) 52);
                    m2.tiles = new Image[3];
                    for (int i = 0; i < m2.tiles.length; i++)
                    {
                        m2.tiles[i] = ic.getImage((short) (49 + i));
                    }
                    // 加载人物动画
                    m2.sprite = new Sprite();
                    loader.load((short) 25, m2.sprite);
                    m2.sprite.x = 109;
                    m2.sprite.y = 86;
                    Fonts.font.stringWidth("QQ游戏中心");
                    break;
                case 2:
                    MainMenuScreen m5 = m1;
                    m1.fonts = Fonts.getInstance();
                    m5.sound = SoundManager.getInstance();
                    m5.musicPrompt = "是否开启音乐?".toCharArray();
                    m5.openLabel = "开启".toCharArray();
                    m5.closeLabel = "关闭".toCharArray();
                    m5.cancelLabel = "取消".toCharArray();
                    MainMenuScreen m6 = m1;
                    m1.accountName = GameMidlet.accountName;
                    m6.desktopLinkMode = GameMidlet.platform.isDesktopLink();
                    // In desktop-link mode an empty name, or the literal text "null", is replaced
                    // with a fixed display name.
                    if ((m6.desktopLinkMode)
                        && ((m6.accountName == null) || (m6.accountName.equals("")) || (m6.accountName.equals("null"))))
                    {
                        m6.accountName = "QQ游戏中心";
                    }
                    // Outside desktop-link mode a null accountName is appended as the text "null"
                    // by StringBuffer.
                    StringBuffer b1 = new StringBuffer();
                    b1.append("是否登录“");
                    b1.append(m6.accountName);
                    b1.append("”？会自动打开网络链接，");
                    b1.append("是否确定？");
                    m6.confirmText = b1.toString().toCharArray();
                    break;
                case 3:
                    GameMidlet.startLoading();
                    break;
            } // switch
            if (m1.initStep < 4)
            {
                m1.initStep++;
            }
            else
            {
                if (GameMidlet.hasSave())
                {
                    // When a save exists, the default selection is "continue".
                    m1.menuIndex = 1;
                }
                m1.initPending = false;
                SoundManager.getInstance().play("main.mid");
                // This pops the tip screen pushed by openTipScreen, which must still be the top
                // screen.
                GameCanvas.popScreen();
            }
            // 把菜单设置为当前UI传递给对话框管理器
            m1.overlay.menuScreen = this;
        }
        else
        {
            // Tile animation and the overlay run only once init has finished.
            this.animateTiles();
            if (this.overlay.isActive())
            {
                this.overlay.update();
            }
        }
    } // update

    /**
     * 绘制对话框按钮
     * 
     * @param g Graphics对象
     * @param i 图标编号
     * @param s 文字
     * @param y Y坐标
     */
    private final void drawIcon(Graphics g, int i, int s, int y)
    {
        // A negative i skips the left icon. The right side always shows icon 1 at x 157.
        if (i >= 0)
        {
            this.overlay.drawText(g, i, 9, 180);
        }
        this.overlay.drawText(g, 1, 157, 180);
    }

    /**
     * 绘制对话框文字
     * 
     * @param g Graphics对象
     * @param l 提示文字
     * @param r 提示文字
     * @param y Y坐标
     */
    private final void drawLabels(Graphics g, char[] l, char[] r, int y)
    {
        // A null label leaves that side empty: left at x 9, right at x 157.
        if (l != null)
        {
            this.overlay.drawText(g, l, 9, 180);
        }
        if (r != null)
        {
            this.overlay.drawText(g, r, 157, 180);

        }
    }

    /**
     * 在对话框区域内绘制换行文字
     * 
     * @param g Graphics对象
     * @param t 显示文字
     */
    private final void drawText(Graphics g, char[] t)
    {
        // With null text only the right icon is drawn.
        if (t == null)
        {
            this.drawIcon(g, -1, 1, 180);
            return;
        }
        // Text is clipped to the dialog's inner area. The clip is then reset to the full 208x208
        // screen so later drawing is not cut off.
        g.setClip(10, 22, 188, 150);
        g.setColor(0xffffff);
        this.overlay.drawWrapped(g, t, 10, 22, 188, 150, 8);
        g.setClip(0, 0, 208, 208);
        this.drawIcon(g, -1, 1, 180);
    }

    /**
     * 按键处理
     * 
     * @param keyCode 键盘编码
     */
    public final void onKey(int keyCode)
    {
        MainMenuScreen m1 = this;
        if (m1.dialogOpen)
        {
            MainMenuScreen m2 = m1;
            int k2 = keyCode;
            // An active overlay takes the keys before the menu's own dialogs.
            if (m1.overlay.isActive())
            {
                m2.overlay.onKey(k2);
            }
            else
            {
                switch (m2.menuIndex)
                {
                    default:
                        return;
                    case 1: // 读取存档
                        switch (k2)
                        {
                            // -6/-7 are the soft keys and -5 is select. -1/-2 are up/down and
                            // -3/-4 are left/right. 50, 52, 53, 54 and 56 are the digit keys 2, 4,
                            // 5, 6 and 8.
                            case -7: // CK_B
                                m2.dialogOpen = false;
                                break;
                            case -6: // CK_A
                            case -5:
                            case 53:
                                String info = "没有存档";
                                m2.overlay.showMessage(info.toCharArray());
                                return;
                            case -2:
                            case 56:
                                // slotIndex stays within 0 to 2.
                                if (m2.slotIndex < 2)
                                {
                                    m2.slotIndex++;
                                }
                                break;
                            case -1:
                            case 50:
                                if (m2.slotIndex > 0)
                                {
                                    m2.slotIndex--;
                                }
                                break;
                        }
                        break;
                    case 2: // 音乐设置
                        switch (k2)
                        {
                            // The right soft key turns music off and the left one turns it on;
                            // both close the prompt.
                            case -7: // CK_B
                                m2.sound.enabled = false;
                                m2.dialogOpen = false;
                                break;
                            case -6: // CK_A
                                m2.sound.enabled = true;
                                m2.dialogOpen = false;
                                return;
                        }
                        break;
                    case 3: // 帮助详情
                        m2.handleSoftKey(k2);
                        break;
                    case 4: // 关于详情
                        m2.handleSoftKey(k2);
                        break;
                    case 10: // 登录链接
                        MainMenuScreen m3 = m2;
                        switch (k2)
                        {
                            case -7: // CK_B
                                // Outside desktop-link mode, "back" stops the main loop, which
                                // ends the application.
                                if (m3.desktopLinkMode)
                                {
                                    MainMenuScreen.this.dialogOpen = false;
                                }
                                else
                                {
                                    GameMidlet.canvas.running = false;
                                }
                                break;
                            case -6: // CK_A
                                MainMenuScreen.this.openLink();
                                return;
                        }
                }
            }
        }
        else
        {
            if (m1.overlay.isActive())
            {
                m1.overlay.onKey(keyCode);
                return;
            }
            switch (keyCode)
            {
                case -5: // CK_SELECT
                case 53:
                    switch (m1.menuIndex)
                    {
                        case 0: // 新游戏
                            if (GameMidlet.hasSave())
                            {
                                m1.dialogOpen = true;
                                m1.overlay.showConfirm("开始新游戏将会覆盖原有数据。是否重新开始?".toCharArray());
                                // State 13 is what enter() checks to start the new game after
                                // confirmation.
                                m1.overlay.state = 13;
                            }
                            else
                            {
                                MainMenuScreen m2 = m1;
                                if (GameMidlet.session == null)
                                {
                                    GameMidlet.session = new GameSession();
                                }
                                GameSession _session = GameMidlet.session;
                                GameSession.reset();
                                m2.reloadAssets();
                                GameCanvas.popScreen();
                                GameCanvas.pushScreen(GameMidlet.session);
                                _session.start();
                            }
                            break;
                        case 1: // 继续游戏
                            if (!GameMidlet.hasSave())
                            {
                                String info = "没有存档";
                                m1.overlay.showMessage(info.toCharArray());
                            }
                            else
                            {
                                m1.overlay.state = 6;
                                m1.overlay.showConfirm("是否读取存档?".toCharArray());
                            }
                            break;
                        case 2: // 设置
                            m1.dialogOpen = true;
                            break;
                        case 3: // 帮助
                            m1.dialogOpen = true;
                            m1.overlay.show();
                            break;
                        case 4: // 关于
                            m1.dialogOpen = true;
                            m1.overlay.show();
                            break;
                        case 5: // 退出游戏
                            // A link URL that is set, and is not the literal text "null", turns
                            // exit into the login prompt instead of quitting.
                            if ((GameMidlet.linkUrl != null) && (!GameMidlet.linkUrl.equals("null")))
                            {
                                m1.menuIndex = 10;
                                m1.dialogOpen = true;
                                m1.overlay.show();
                            }
                            else
                            {
                                GameMidlet.canvas.running = false;
                            }
                            break;
                        case 10: // 登录链接
                            m1.menuIndex = 10;
                            m1.dialogOpen = true;
                            m1.overlay.show();
                    }
                    break;
                case -3: // 左键
                case 52:
                    // The normal cycle is 0 to 5 with wraparound. In desktop-link mode 10 sits
                    // between 4 and 5. Left from 5 gives 4, then 10; left from 10 gives 9, which
                    // becomes 4.
                    m1.menuIndex--;
                    // 桌面链接模式下，登录项位于关于和退出游戏之间
                    if ((m1.desktopLinkMode) && (m1.menuIndex == 4))
                    {
                        // 登录项
                        m1.menuIndex = 10;
                    }
                    else if ((m1.desktopLinkMode) && (m1.menuIndex == 9))
                    {
                        // 关于
                        m1.menuIndex = 4;
                    }
                    else if (m1.menuIndex < 0)
                    {
                        // 退出游戏
                        m1.menuIndex = 5;
                    }
                    // 显示向左移动动画
                    m1.logoShift = -2;
                    return;
                case -4: // 右键
                case 54: // 6
                    // Right from 4 gives 5, which becomes 10 in desktop-link mode. Right from 10
                    // gives 11, which becomes 5. Right from 5 gives 6, which wraps to 0.
                    m1.menuIndex++;
                    // 桌面链接模式下，登录项位于关于和退出游戏之间
                    if ((m1.desktopLinkMode) && (m1.menuIndex == 5))
                    {
                        // 登录项
                        m1.menuIndex = 10;
                    }
                    else if ((m1.desktopLinkMode) && (m1.menuIndex == 11))
                    {
                        // 退出游戏
                        m1.menuIndex = 5;
                    }
                    else if ((m1.desktopLinkMode) && (m1.menuIndex > 6))
                    {
                        // 新游戏
                        m1.menuIndex = 0;
                    }
                    else if (m1.menuIndex >= 6)
                    {
                        // 新游戏
                        m1.menuIndex = 0;
                    }
                    // 显示向右移动动画
                    m1.menuShift = 2;
                    return;
            }
        }
    }

    /**
     * 帮助和关于界面的按键处理
     * 
     * @param keyCode 键盘编码
     */

    private final void handleSoftKey(int keyCode)
    {
        switch (keyCode)
        {
            default:
                return;
            case -7: // CK_B
                // Back closes the help or about view and clears pendingCode; every other key is
                // ignored.
                this.dialogOpen = false;
                this.pendingCode = 0;
                return;
            case -2:
            case 56:
                return;
            case -1:
            case 50:
                return;
        }
    }

    /**
     * 返回时的处理
     */
    public final void onHide()
    {
        // When the screen is hidden with the new-game confirm pending, the menu dialog is closed.
        if (this.overlay.state == 13)
        {
            this.dialogOpen = false;
        }
    }

    /**
     * 打开网站
     */
    private final void openLink()
    {
        try
        {
            // platformRequest can throw. The exception is swallowed, and outside desktop-link mode
            // the loop has already been stopped, so the application exits either way.
            if (this.desktopLinkMode)
            {
                GameMidlet.midlet.platformRequest(GameMidlet.platform.desktopLink());
            }
            else
            {
                // 先结束游戏循环，再打开链接
                GameMidlet.canvas.running = false;
                GameMidlet.midlet.platformRequest(GameMidlet.linkUrl);
            }
        }
        catch (Exception ex)
        {
        }
    } // openLink
}
