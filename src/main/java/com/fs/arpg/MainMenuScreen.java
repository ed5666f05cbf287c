/*
 * Shows the title menu: one centred label cycles through the entries with left and right, over
 * three scrolling background layers, a pair of logos and an animated sprite. Dialogs cover
 * settings, help, about, a login link and the new-game and load confirmations. Before the menu
 * responds, update spreads setup over five frames: it initialises the game, loads images and text,
 * and finally pops the top screen from the canvas stack. Dialog state is shared with the
 * DialogManager singleton. This menu registers itself with the manager, onKey hands keys to it
 * while it is active, and enter reads its state (13 for a new game, 6 for a load) to choose what
 * to start.
 */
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

    /** 右侧logo左右偏移量 */
    private int rightLogoShift;
    /** 左侧logo左右偏移量 */
    private int leftLogoShift;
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
        // Indices 0 to 5 name the fixed entries. Index 10, the login entry, is not stored here;
        // paint and onKey handle it separately.
        this.menuLabels[0] = "新游戏";
        this.menuLabels[1] = "继续游戏";
        this.menuLabels[2] = "设置";
        this.menuLabels[3] = "帮助";
        this.menuLabels[4] = "关于";
        this.menuLabels[5] = "退出游戏";
        this.menuIndex = 0;
        this.leftLogoShift = 0;
        this.rightLogoShift = 0;
        // There are three background layers, and index 0 is drawn last, in front. Speeds in pixels
        // per update are 2, 1 and 1, and the last layer moves only on every other update.
        this.tileOffsets = new int[3];
        this.tileOffsets[0] = 0;
        this.tileOffsets[1] = 0;
        this.tileOffsets[2] = 0;
        this.tileSpeeds = new int[3];
        this.tileSpeeds[0] = 2;
        this.tileSpeeds[1] = 1;
        this.tileSpeeds[2] = 1;
        this.tileToggle = 0;

        // desktopLinkMode, the confirm text and the account name are filled in at init step 2.
        this.desktopLinkMode = false;
        this.confirmText = null;
        this.accountName = null;
        this.visible = true;
        // Registers this menu with the shared dialog manager; update repeats the registration on
        // every init frame.
        this.overlay = DialogManager.getInstance();
        this.overlay.menuScreen = this;
    }

    /**
     * 打开提示界面
     */
    public final void openTipScreen()
    {
        // Pushes the tip above the menu and sets initPending. The following updates take the init
        // branch, whose finishing step pops the top screen, here the tip, and starts the menu
        // music.
        TipScreen tipScreen = new TipScreen();
        GameCanvas.pushScreen(tipScreen);
        this.initPending = true;
    }

    /**
     * 进入主菜单
     */
    public final void enter()
    {
        // State 13 is set by onKey when New Game is chosen while a save exists. Here the session
        // is reset and started fresh.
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
            this.releaseAssets();
            // releaseAssets runs before the pop. The pop removes the top screen, which is the menu
            // once setup has finished.
            GameCanvas.popScreen();
            GameCanvas.pushScreen(GameMidlet.session);
            session.start();
        }
        else if (this.overlay.state == 6) // 读档确认
        {
            // 读取存档
            this.releaseAssets();
            GameCanvas.popScreen();
            // Loading builds a new session with initMode 3 and registers it on the stack and in
            // GameMidlet.session before load is called.
            GameSession session = new GameSession();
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
        // Always null: the menu supplies no panel through this interface.
        return null;
    }

    /**
     * 释放菜单资源
     */
    private void releaseAssets()
    {
        // Returns the logo, each tile and the sprite to their owners and nulls the tile array. The
        // menu must not be painted or updated afterwards, and both callers pop it straight away.
        ImageCache.getInstance().release(this.logo);
        ImageCache cache = ImageCache.getInstance();
        for (int i = 0; i < this.tiles.length; i++)
        {
            cache.release(this.tiles[i]);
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
        g.setColor(0x1c162e);
        // Three stacked bands at y 27, 34 and 43 form the title backdrop behind the sprite.
        g.fillRect(0, 27, 208, 7);
        g.setColor(0x2f1d4d);
        g.fillRect(0, 34, 208, 9);
        g.setColor(0x593678);
        g.fillRect(0, 43, 208, 26);
        // 绘制人物动画
        this.sprite.paint(g, 0, 0);

        // 背景
        int tileWidth = this.tiles[0].getWidth();
        // Draws enough copies to cover the width while scrolling. With 64 px tiles, 208/64 + 2
        // gives 5 copies starting at offset - 64, so they span offset - 64 to offset + 256, which
        // always covers 0 to 208.
        int tileCount = (208 / tileWidth) + 2;
        // Each layer's top sits this far above the bottom: layer 0 at y 181, layer 1 at 175 and
        // layer 2 at 167. Drawing from the last index down leaves layer 0 in front.
        int[] exposeY = { 27, 33, 41 };
        for (int i = this.tiles.length - 1; i >= 0; i--)
        {
            for (int j = 0; j < tileCount; j++)
            {
                g.drawImage(this.tiles[i], this.tileOffsets[i] + ((j - 1) * tileWidth), 208 - exposeY[i], 0);
            }
        }

        // title
        int logoX = ((208 - Fonts.font.charsWidth("QQ游戏中心".toCharArray(), 0, 6)) >> 1) - this.logo.getWidth() - 10;
        g.drawImage(this.logo, logoX + this.leftLogoShift, 178, 0);
        GraphicsUtil.drawRegion(g, this.logo, 0, 0, this.logo.getWidth(), this.logo.getHeight(), 3, 208 - logoX
            - this.logo.getWidth() + this.rightLogoShift, 178, 0);
        // A shift set by a left or right key lasts for one painted frame, giving a brief nudge to
        // the matching logo.
        this.leftLogoShift = 0;
        this.rightLogoShift = 0;
        // Centres the text line vertically against the logo row at y 178.
        int y = 178 + ((this.logo.getHeight() - Fonts.font.getHeight()) >> 1);

        // menu item
        char[] label;
        // Index 10 uses accountName, which init step 2 fills in; a missing one shows as "null",
        // as in the confirm text.
        if (this.menuIndex == 10)
        {
            label = String.valueOf(this.accountName).toCharArray();
        }
        else
        {
            label = this.menuLabels[this.menuIndex].toCharArray();
        }
        // Centres the current label horizontally using the shared font's width.
        int labelX = (208 - Fonts.font.charsWidth(label, 0, label.length)) >> 1;
        this.fonts.drawChars(g, label, 0, label.length, labelX, y, 0x8ffff8, 0);

        if (this.dialogOpen)
        {
            switch (this.menuIndex)
            {
                // The settings dialog shows its prompt at y 42, with Open on the left and Close on
                // the right to match the soft keys handled in onKey.
                case 2: // 音乐设置
                    this.drawFrame(g);
                    String prompt = new String(this.musicPrompt);
                    int promptX = (208 - Fonts.font.stringWidth(prompt)) >> 1;
                    g.setColor(0xf3e9c6);
                    g.drawString(prompt, promptX, 42, 0);
                    this.drawLabels(g, this.openLabel, this.closeLabel, 180);
                    break;
                case 3: // 帮助
                    this.drawFrame(g);
                    this.drawText(g, GameMidlet.helpText);
                    break;
                case 4: // 关于
                    this.drawFrame(g);
                    this.drawText(g, GameMidlet.aboutText);
                    break;
                // In desktop link mode the bottom row shows icons instead of the Open and Cancel
                // labels.
                case 10: // 登录链接
                    this.drawFrame(g);
                    this.drawText(g, this.confirmText);

                    if (this.desktopLinkMode)
                    {
                        this.drawIcon(g, 0, 1, 180);
                    }
                    else
                    {
                        this.drawLabels(g, this.openLabel, this.cancelLabel, 180);
                    }
            }
        }

        // The manager's own dialog is painted last, over any menu dialog.
        if (this.overlay.isActive())
        {
            this.overlay.paint(g);
        }
    }

    /** 绘制对话框外框 */
    private final void drawFrame(Graphics g)
    {
        // All menu dialogs share one frame: x 4, y 15, 202 wide and 164 tall.
        this.overlay.drawDialog(g, 4, 15, 202, 164, 0);
    }

    /**
     * 动画移动平铺图像
     */
    private void animateTiles()
    {
        // Flips on each update. When it is 0 the loop breaks at the last layer, so that layer
        // advances only on alternate updates, at half its listed speed.
        this.tileToggle = (this.tileToggle == 0) ? 1 : 0;
        // 最后一层隔帧移动
        for (int i = 0; i < this.tiles.length; i++)
        {
            if ((i == (this.tiles.length - 1)) && (this.tileToggle == 0))
            {
                break;
            }
            this.tileOffsets[i] += this.tileSpeeds[i];
            // Every layer wraps at the width of tile 0. With a 64 px tile, layer 0 goes 0, 2, ...,
            // 62, 0, which keeps the offset within the range that paint's extra copies cover.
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
            // Each update runs one step. Step 0 pauses sound and calls initGame, then falls into
            // step 1's loading because it has no break. Step 2 prepares text, step 3 starts
            // loading, and the update that finds step 4 finishes setup.
            switch (this.initStep)
            {
                default:
                    break;
                case 0: // 暂停音乐并初始化游戏
                    SoundManager.getInstance().pause();
                    GameCanvas.initGame();
                case 1:
                    // Clears the menu state and any scene left by an earlier game, then creates a
                    // fresh GameSession.
                    GameMidlet.menuState = null;
                    if (GameMidlet.scene != null)
                    {
                        GameMidlet.scene.clear();
                    }

                    // 加载资源
                    GameMidlet.session = new GameSession();
                    ImageCache cache = ImageCache.getInstance();
                    ResourceLoader loader = ResourceLoader.getInstance();

                    // 加载标题图片和背景贴图
                    this.logo = cache.getImage((short) 52);
                    this.tiles = new Image[3];
                    for (int i = 0; i < this.tiles.length; i++)
                    {
                        this.tiles[i] = cache.getImage((short) (49 + i));
                    }
                    // 加载人物动画
                    this.sprite = new Sprite();
                    loader.load((short) 25, this.sprite);
                    this.sprite.x = 109;
                    this.sprite.y = 86;
                    break;
                case 2:
                    this.fonts = Fonts.getInstance();
                    this.sound = SoundManager.getInstance();
                    this.musicPrompt = "是否开启音乐?".toCharArray();
                    this.openLabel = "开启".toCharArray();
                    this.closeLabel = "关闭".toCharArray();
                    this.cancelLabel = "取消".toCharArray();
                    this.accountName = GameMidlet.accountName;
                    this.desktopLinkMode = GameMidlet.platform.isDesktopLink();
                    // In desktop link mode a missing account name (null, empty or the text "null")
                    // is replaced by the default label, so the login entry and its confirm text
                    // show a name.
                    if ((this.desktopLinkMode)
                        && ((this.accountName == null) || (this.accountName.equals("")) || (this.accountName.equals("null"))))
                    {
                        this.accountName = "QQ游戏中心";
                    }
                    // The confirm text is built once with the account name embedded; paint wraps
                    // it inside the login dialog.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("是否登录“");
                    buffer.append(this.accountName);
                    buffer.append("”？会自动打开网络链接，");
                    buffer.append("是否确定？");
                    this.confirmText = buffer.toString().toCharArray();
                    break;
                case 3:
                    GameMidlet.startLoading();
                    break;
            } // switch
            // Steps 0 to 3 only advance the counter. At step 4 the menu selects Continue when a
            // save exists, clears initPending, plays the menu music and pops the top screen.
            if (this.initStep < 4)
            {
                this.initStep++;
            }
            else
            {
                if (GameMidlet.hasSave())
                {
                    this.menuIndex = 1;
                }
                this.initPending = false;
                SoundManager.getInstance().play("main.mid");
                GameCanvas.popScreen();
            }
            // 把菜单设置为当前UI传递给对话框管理器
            this.overlay.menuScreen = this;
        }
        else
        {
            // Once set up, each update scrolls the background and lets an active dialog update.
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
        // Draws icon i at the left (x 9) when i is non-negative, and always draws icon 1 at the
        // right (x 157), both at y 180. drawText passes -1, so only the right icon appears.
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
        // Either label may be null to leave that side empty. The left sits at x 9 and the right at
        // x 157, both at y 180.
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
        // Without text, only the right-hand button is drawn.
        if (t == null)
        {
            this.drawIcon(g, -1, 1, 180);
            return;
        }
        // The clip keeps wrapped text inside the 188 by 150 area within the frame. It is reset to
        // the full 208 by 208 screen before the button is drawn.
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
        // While a menu dialog is open, the dialog manager takes keys first if it is active.
        // Otherwise the dialog chosen by menuIndex handles the key.
        if (this.dialogOpen)
        {
            if (this.overlay.isActive())
            {
                this.overlay.onKey(keyCode);
            }
            else
            {
                switch (this.menuIndex)
                {
                    default:
                        return;
                    case 1: // 读取存档
                        switch (keyCode)
                        {
                            // -6 and -7 are the soft keys A and B and -5 is select. -1 and -2 pair
                            // with up and down, and 50, 52, 53, 54 and 56 are the character codes
                            // of digit keys 2, 4, 5, 6 and 8.
                            case -7: // CK_B
                                this.dialogOpen = false;
                                break;
                            case -6: // CK_A
                            case -5:
                            case 53:
                                this.overlay.showMessage("没有存档".toCharArray());
                                return;
                            case -2:
                            case 56:
                                // Up and down move slotIndex but keep it between 0 and 2.
                                if (this.slotIndex < 2)
                                {
                                    this.slotIndex++;
                                }
                                break;
                            case -1:
                            case 50:
                                if (this.slotIndex > 0)
                                {
                                    this.slotIndex--;
                                }
                                break;
                        }
                        break;
                    case 2: // 音乐设置
                        switch (keyCode)
                        {
                            case -7: // CK_B
                                // The right soft key turns music off and the left turns it on;
                                // either one closes the dialog.
                                this.sound.enabled = false;
                                this.dialogOpen = false;
                                break;
                            case -6: // CK_A
                                this.sound.enabled = true;
                                this.dialogOpen = false;
                                return;
                        }
                        break;
                    case 3: // 帮助详情
                        this.handleSoftKey(keyCode);
                        break;
                    case 4: // 关于详情
                        this.handleSoftKey(keyCode);
                        break;
                    case 10: // 登录链接
                        switch (keyCode)
                        {
                            case -7: // CK_B
                                // In desktop mode the right key just closes the login dialog;
                                // otherwise it ends the game loop, which quits the application.
                                if (this.desktopLinkMode)
                                {
                                    this.dialogOpen = false;
                                }
                                else
                                {
                                    GameMidlet.canvas.running = false;
                                }
                                break;
                            case -6: // CK_A
                                this.openLink();
                                return;
                        }
                }
            }
        }
        else
        {
            if (this.overlay.isActive())
            {
                this.overlay.onKey(keyCode);
                return;
            }
            // With no dialog open, select and 5 act on the current entry, while left or 4 and
            // right or 6 move between entries.
            switch (keyCode)
            {
                case -5: // CK_SELECT
                case 53:
                    switch (this.menuIndex)
                    {
                        case 0: // 新游戏
                            // With a save, New Game asks for confirmation and marks manager state
                            // 13, so enter starts the game only after the player agrees. Without a
                            // save it starts at once, using the same steps as enter.
                            if (GameMidlet.hasSave())
                            {
                                this.dialogOpen = true;
                                this.overlay.showConfirm("开始新游戏将会覆盖原有数据。是否重新开始?".toCharArray());
                                this.overlay.state = 13;
                            }
                            else
                            {
                                if (GameMidlet.session == null)
                                {
                                    GameMidlet.session = new GameSession();
                                }
                                GameSession session = GameMidlet.session;
                                GameSession.reset();
                                this.releaseAssets();
                                GameCanvas.popScreen();
                                GameCanvas.pushScreen(GameMidlet.session);
                                session.start();
                            }
                            break;
                        case 1: // 继续游戏
                            // Continue either reports that there is no save or asks to load it,
                            // tagging state 6 for enter.
                            if (!GameMidlet.hasSave())
                            {
                                this.overlay.showMessage("没有存档".toCharArray());
                            }
                            else
                            {
                                this.overlay.state = 6;
                                this.overlay.showConfirm("是否读取存档?".toCharArray());
                            }
                            break;
                        case 2: // 设置
                            this.dialogOpen = true;
                            break;
                        case 3: // 帮助
                            this.dialogOpen = true;
                            this.overlay.show();
                            break;
                        case 4: // 关于
                            this.dialogOpen = true;
                            this.overlay.show();
                            break;
                        case 5: // 退出游戏
                            // Quitting first offers the login link when linkUrl is set and is not
                            // the text "null"; otherwise it ends the game loop.
                            if ((GameMidlet.linkUrl != null) && (!GameMidlet.linkUrl.equals("null")))
                            {
                                this.menuIndex = 10;
                                this.dialogOpen = true;
                                this.overlay.show();
                            }
                            else
                            {
                                GameMidlet.canvas.running = false;
                            }
                            break;
                        case 10: // 登录链接
                            this.menuIndex = 10;
                            this.dialogOpen = true;
                            this.overlay.show();
                    }
                    break;
                case -3: // 左键
                case 52:
                    // In desktop mode the order is 0, 1, 2, 3, 4, 10, 5 and wraps. For example,
                    // left from 5 gives 4, remapped to 10, and left from 10 gives 9, remapped to
                    // 4. Without the mode, left from 0 wraps to 5.
                    this.menuIndex--;
                    // 桌面链接模式下，登录项位于关于和退出游戏之间
                    if ((this.desktopLinkMode) && (this.menuIndex == 4))
                    {
                        // 登录项
                        this.menuIndex = 10;
                    }
                    else if ((this.desktopLinkMode) && (this.menuIndex == 9))
                    {
                        // 关于
                        this.menuIndex = 4;
                    }
                    else if (this.menuIndex < 0)
                    {
                        // 退出游戏
                        this.menuIndex = 5;
                    }
                    // 显示向左移动动画
                    this.leftLogoShift = -2;
                    return;
                case -4: // 右键
                case 54: // 6
                    // Right mirrors left. In desktop mode 4 becomes 5, remapped to 10; 10 becomes
                    // 11, remapped to 5; and 5 becomes 6, which the last test wraps to 0. Without
                    // the mode, 5 wraps to 0.
                    this.menuIndex++;
                    // 桌面链接模式下，登录项位于关于和退出游戏之间
                    if ((this.desktopLinkMode) && (this.menuIndex == 5))
                    {
                        // 登录项
                        this.menuIndex = 10;
                    }
                    else if ((this.desktopLinkMode) && (this.menuIndex == 11))
                    {
                        // 退出游戏
                        this.menuIndex = 5;
                    }
                    else if ((this.desktopLinkMode) && (this.menuIndex > 6))
                    {
                        // 新游戏
                        this.menuIndex = 0;
                    }
                    else if (this.menuIndex >= 6)
                    {
                        // 新游戏
                        this.menuIndex = 0;
                    }
                    // 显示向右移动动画
                    this.rightLogoShift = 2;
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
        // The help and about dialogs respond only to the right soft key, which closes them and
        // clears pendingCode. Up and down are accepted but do nothing.
        switch (keyCode)
        {
            default:
                return;
            case -7: // CK_B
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
        // Hiding while a new-game confirmation is pending closes the menu dialog that onKey opened
        // for it.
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
            // In desktop mode the link comes from the platform object and the game keeps running.
            // Otherwise the loop is told to stop before platformRequest opens linkUrl, so the game
            // exits. An exception from the request is ignored.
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
