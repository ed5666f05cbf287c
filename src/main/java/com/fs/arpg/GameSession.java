/*
 * Runs the in-game screen: the status bar and message queue, a text box, the on-the-go shop and
 * the SMS purchase panel, plus saving to and loading from one record store. start must run before
 * paint or onKey, since both use the SMS panel it creates. load resets the game, reads the save in
 * the exact field order save writes, then calls start. Keys go to the first of text box, SMS panel
 * and shop that is open; with none open, the left soft key opens the SMS panel and the right one
 * saves.
 */
package com.fs.arpg;

import cost.Cost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * 游戏进行中的界面：状态栏、消息、文本框、随身商店和短信购买面板。左软键打开短信商城，右软键存档。
 */
public final class GameSession extends BaseScreen
{
    /** 存档的记录名 */
    static final String SAVE_STORE = "fsg5save";

    /** 强化功能是否开启 */
    static boolean strengthUnlocked;

    /** 初始化方式：3为读取存档 */
    int initMode;
    /** 状态栏 */
    SessionHud hud;
    /** 随身商店打开中 */
    boolean busy;
    /** 文本框 */
    ChatBox chat;
    /** 随身商店 */
    Panel shop;
    /** 短信购买面板 */
    SmsPanel sms;

    private char[] smsLabel;
    private char[] saveLabel;

    public GameSession()
    {
        this.visible = true;
        this.hud = new SessionHud();
        this.chat = new ChatBox();
        this.shop = new Panel();
        this.smsLabel = "商城".toCharArray();
        this.saveLabel = "存档".toCharArray();
    }

    /**
     * 清除游戏数据，准备新游戏
     */
    public static void reset()
    {
        // Stats are replaced and the bag emptied, so nothing from an earlier game carries into the
        // new or loaded one.
        Game.stats = new Stats();
        GameMidlet.bag.clear();
        SmsPanel.resetCounters();
        strengthUnlocked = false;
    }

    /**
     * 开始游戏：创建短信购买面板和短信计费
     */
    public void start()
    {
        this.sms = new SmsPanel();
        this.sms.init();
        // The billing object is built around the new SMS panel, so it is replaced each time start
        // runs.
        Game.cost = new Cost(this.sms);
    }

    /**
     * 读取存档并开始游戏
     */
    public void load()
    {
        reset();
        try
        {
            // false means a missing store is not created; that case throws and is handled below.
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, false);
            // The whole save is record 1; the store is closed right after reading, and the fields
            // are parsed from the bytes in memory.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            Stats stats = Game.stats;
            stats.level = in.readInt();
            // refresh runs after level and before hp and the rest, so those stored values are
            // assigned after it.
            stats.refresh();
            stats.hp = in.readInt();
            stats.mp = in.readInt();
            stats.gold = in.readInt();
            stats.attack = in.readInt();
            stats.defense = in.readInt();
            Skill.levelA = in.readByte();
            Skill.levelB = in.readByte();
            Skill.levelC = in.readByte();
            Skill.levelD = in.readByte();
            strengthUnlocked = in.readBoolean();
            // A short count comes first, then that many pairs of a short item id and an int count,
            // matching what save writes.
            for (int i = in.readShort(); i > 0; i--)
            {
                stats.addItem(in.readShort(), in.readInt());
            }
        }
        catch (Exception ex)
        {
            Game.showMessage("读取存档失败", 0);
            // Values read before a failure stay set; initMode 0 keeps update from also reporting
            // success, and start still runs so play can go on.
            this.initMode = 0;
        }
        this.start();
    }

    /**
     * 存档
     */
    private void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            Stats stats = Game.stats;
            out.writeInt(stats.level);
            out.writeInt(stats.hp);
            out.writeInt(stats.mp);
            out.writeInt(stats.gold);
            out.writeInt(stats.attack);
            out.writeInt(stats.defense);
            // writeByte keeps only the low 8 bits of each level, and load reads them back as
            // signed bytes.
            out.writeByte(Skill.levelA);
            out.writeByte(Skill.levelB);
            out.writeByte(Skill.levelC);
            out.writeByte(Skill.levelD);
            out.writeBoolean(strengthUnlocked);
            // The entry count is written as a short, so load reads back exactly the pairs that
            // follow.
            out.writeShort(GameMidlet.bag.size());
            for (Enumeration e = GameMidlet.bag.keys(); e.hasMoreElements();)
            {
                Short id = (Short) e.nextElement();
                out.writeShort(id.shortValue());
                out.writeInt(((Integer) GameMidlet.bag.get(id)).intValue());
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            // A new store holds no records and its first added record gets id 1, the id setRecord
            // and load use.
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
            Game.showMessage("存档成功", 0);
        }
        catch (Exception ex)
        {
            Game.showMessage("存档失败", 0);
        }
    }

    /**
     * 打开随身商店
     * 
     * @param ids 商品编号
     */
    public void setSkills(short[] ids)
    {
        this.shop.show(ids);
    }

    /**
     * 在文本框中显示通知
     */
    public void showNotice(String text)
    {
        this.chat.showText(text);
    }

    public final void paint(Graphics g)
    {
        GraphicsUtil.drawBackground(g, 0x10301c);
        // While the shop is open it covers the soft-key labels; otherwise 商城 is drawn on the left
        // and 存档 right-aligned to x 204.
        if (this.shop.open)
        {
            this.shop.paint(g);
        }
        else
        {
            Fonts fonts = Fonts.getInstance();
            g.setColor(0xffffff);
            fonts.drawText(g, this.smsLabel, 4, 190);
            fonts.drawText(g, this.saveLabel, 204 - fonts.width(this.saveLabel), 190);
        }
        this.hud.paint(g);
        this.sms.paint(g);
        // The text box is drawn last so it sits above the status bar and the SMS panel.
        this.chat.paint(g);
    }

    public final void update()
    {
        // initMode 3 reports the loaded save once, on the first update, and is then cleared.
        if (this.initMode == 3)
        {
            Game.showMessage("读取存档成功", 0);
            this.initMode = 0;
        }
        this.hud.update();
    }

    /**
     * 文本框、短信面板、随身商店依次优先接受按键
     */
    public final void onKey(int keyCode)
    {
        if (this.chat.isShowing())
        {
            this.chat.onKey(keyCode);
        }
        else if (this.sms.isActive())
        {
            this.sms.onKey(keyCode);
        }
        else if (this.busy)
        {
            // Only busy sends keys to the shop; the shop's back key clears both its open flag and
            // busy.
            this.shop.onKey(keyCode);
        }
        else if (keyCode == -6)
        {
            this.sms.show();
        }
        else if (keyCode == -7)
        {
            this.save();
        }
    }
}
