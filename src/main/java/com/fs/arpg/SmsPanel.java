package com.fs.arpg;

import cost.CostListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SmsPanel implements CostListener {

	/** 按键码 */
	private static final int KEY_SOFTLEFT = -6;
	private static final int KEY_SOFTRIGHT = -7;
	private static final int KEY_FIRE = -5;
	private static final int KEY_UP = -1;
	private static final int KEY_DOWN = -2;
	/**
	 * The digit keys are matched by their character codes, so 50, 53 and 56 are '2', '5' and '8'.
	 */
	private static final int KEY_NUM2 = 50;
	private static final int KEY_NUM5 = 53;
	private static final int KEY_NUM8 = 56;

	private boolean listOpen;
	boolean promptOpen;
	private boolean resultOpen;
	private int panelHeight = 82; // 文本面板高度
	/**
	 * Worked out once when the object is built from the static Fonts.lineHeight; for example, a
	 * line height of 14 gives 82 / 14 = 5 rows.
	 */
	private int maxRows = panelHeight / Fonts.lineHeight; // 滚动面板可显示的行数
	/**
	 * Kept between 0 and fonts.pageCount - 1 by onKey, and reset to 0 each time a text dialog
	 * opens.
	 */
	private int textScroll; // 滚动行数
	/**
	 * 选择面板.
	 */
	public Panel panel;
	/** 功能菜单项 */
	private char[][] menuItems = null;
	/** 首项显示序号 */
	private int firstVisible;
	/** 选中项 */
	private int selected;
	/** 各功能的响应码 */
	private int[] menuActions = { 0, 1, 2, 4, 5, 6, 7 };
	/** 功能项总数 */
	private int itemCount = menuActions.length;
	/** 可显示的功能项数 */
	private int visibleCount = 0;
	/** 确定, 返回按钮文字 */
	private char[] okLabel, backLabel;
	/** 提示信息 */
	private char[] promptText;
	/** 结果信息 */
	private char[] resultText;
	private Fonts fonts;
	/* 短信表信息 */
	private int smsCount;
	private char[][] smsNames;
	/**
	 * Holds one entry per SMS. The low 16 bits index the first message of that SMS in smsNumbers,
	 * smsTexts, unitCounts and unitValues, and bit 0x10000 marks that a second message follows it.
	 */
	private int[] smsFlags;
	/**
	 * Read from the table header and passed unchanged to Game.cost.cost.
	 */
	private int headerValue;
	private char[][] smsNumbers;
	private char[][] smsTexts;
	private int[] unitCounts;
	private int[] unitValues;
	/** 购买进度 */
	private int[] progress;
	/** 已发送总量 */
	private int sentTotal;
	/** 当前短信索引 */
	private int currentIndex;
	/**
	 * These static flags and extraBuys are written to and read from the "fsg5sms" store in a fixed
	 * field order.
	 */
	static boolean tripleExpOn;
	static boolean pickpocketOn;
	private static boolean lockKeyOn;
	static boolean allStoryOn;
	/**
	 * Stays -1 until a record is read or added; saveSettings uses it to choose between adding a
	 * record and overwriting one.
	 */
	private int recordId = -1;
	/** 状态变量 */
	boolean sending;
	private char[] sendingText;
	/** 发送动画索引 */
	private int sendingFrame = 0;
	boolean remindOpen;
	private char[] remindText;
	private char[] confirmQuestion;
	private char[] sendLeftKey;
	private char[] sendRightKey;
	private char[] confirmLeftKey;
	private char[] confirmRightKey;
	private char[] sendLabel;
	private char[] giveUpLabel;
	boolean costOpen;
	private char[] costText;
	/**
	 * Counts successful option-2 purchases. Its value picks the size of the next reward in
	 * remindResult, and it is stored as a short.
	 */
	private static int extraBuys;
	private static boolean soundOn = true;
	/** 交易状态 */
	private boolean started;
	private char[][] pendingItems;
	private int pendingCount;
	/** 二级菜单状态 */
	private boolean subMenuOpen;
	/**
	 * The option last passed to select; remindResult uses it to choose the reward or the failure
	 * handling.
	 */
	int smsType;
	private DialogManager dialogs;
	/**
	 * This field, smsText and unitOverride are set only by changeSmsData and read by showSms,
	 * sendSms and remindProcess.
	 */
	private int extraRounds;
	/** 短信内容 */
	private String smsText;
	private int unitOverride;

	public SmsPanel() {
	}

	/**
	 * 重置各项计数
	 */
	public static void resetCounters() {
		// Zeroing these levels makes openSkillShop list the full three copies each of items 18 and
		// 19 again.
		Skill.levelA = 0;
		Skill.levelB = 0;
		Skill.levelC = 0;
		Skill.levelD = 0;
	}

	/**
	 * 根据选项响应操作.
	 */
	public final void select(int option) {
		// Each option maps to a fixed SMS table index: 0→0, 1→2, 2→4, 3→6, 4→7, 5→8, 6→9, 7→10.
		// Any other option only sets smsType and clears started.
		smsType = option;
		started = false;
		Game.cost.initSmsData();
		switch (option) {
		case 0: // 开启全部剧情
			if (allStoryOn) {
				// If the story is already unlocked, no SMS is sent; the open panel is notified as
				// if the purchase had finished.
				Game.showMessage("短代成功", 1);

				if (panel != null && panel.open) {
					panel.onResult(0, 0, null); // 通知面板
				}
			} else {
				currentIndex = 0;
				showSms(currentIndex);
			}
			break;
		case 1: // 购买金币
			{
				currentIndex = 2;
				showSms(currentIndex);
			}
			break;
		case 2: // 快速升级
			{
				currentIndex = 4;
				showSms(currentIndex);
			}
			break;
		case 3: // 连升三级
			{
				currentIndex = 6;
				showSms(currentIndex);
			}
			break;
		case 4: // 三倍经验
			{
				currentIndex = 7;
				showSms(currentIndex);
			}
			break;
		case 5: // 妙手空空
			{
				currentIndex = 8;
				showSms(currentIndex);
			}
			break;
		case 6: // 神水
			{
				currentIndex = 9;
				showSms(currentIndex);
			}
			break;
		case 7: // 强化神石
			{
				currentIndex = 10;
				showSms(currentIndex);
			}
			break;
		}
	}

	public static void showUnlocks() {
		if (lockKeyOn) {
			Game.showMessage("开启仙锁诀", 1);
		}
		if (allStoryOn) {
			Game.showMessage("全部剧情", 1);
		}
	}

	/**
	 * 从记录中读取: 无记录则所有项都未开启
	 */
	private void loadSettings() {
		// Reads the first record only. The fields come in the same order saveSettings writes them:
		// three booleans, a short, then two booleans. Any exception is swallowed, so the flags
		// keep their defaults.
		try {
			RecordStore store = RecordStore.openRecordStore("fsg5sms", true);
			int count = store.getNumRecords();
			if (count == 0) {
				return; // 无记录
			}
			RecordEnumeration enumeration = store.enumerateRecords(null, null,
					false);
			while (enumeration.hasNextElement()) {
				// The id is remembered so a later saveSettings overwrites this same record instead
				// of adding another.
				recordId = enumeration.nextRecordId();
				byte[] data = store.getRecord(recordId);
				if (data == null) {
					continue;
				}
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				tripleExpOn = dis.readBoolean();
				pickpocketOn = dis.readBoolean();
				allStoryOn = dis.readBoolean();
				extraBuys = dis.readShort();
				soundOn = dis.readBoolean();
				lockKeyOn = dis.readBoolean();
				dis.close();
				bis.close();
				break; // 只读取首个
			} // End while
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * 保存设置到记录
	 */
	public final void saveSettings() {
		// The write order must stay in step with loadSettings, or the flags will be read into the
		// wrong fields.
		try {
			RecordStore store = RecordStore.openRecordStore("fsg5sms", true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeBoolean(tripleExpOn);
			dos.writeBoolean(pickpocketOn);
			dos.writeBoolean(allStoryOn);
			dos.writeShort(extraBuys);
			dos.writeBoolean(soundOn);
			dos.writeBoolean(lockKeyOn);
			byte[] data = bos.toByteArray();
			if (recordId < 0) { // 新纪录
				recordId = store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(recordId, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * 保存已购服务数量到记录
	 */
	private void saveCounts() {
		try {
			RecordStore store = RecordStore.openRecordStore("smsCount", true);
			// setRecord(1, ...) below needs record 1 to exist, so an empty store first gets a
			// 2-byte placeholder record.
			if (store.getNumRecords() == 0) {
				byte[] data = new byte[2];
				store.addRecord(data, 0, data.length);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Layout is the array length, each progress value, then sentTotal, all as shorts. For
			// example, 11 entries take 2 + 22 + 2 = 26 bytes. Values above the short range are cut
			// to 16 bits.
			dos.writeShort(progress.length);
			for (int i=0, len=progress.length; i<len; i++) {
				dos.writeShort(progress[i]);
			}
			dos.writeShort(sentTotal);
			byte[] data = bos.toByteArray();
			store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * 读取已购服务数量
	 */
	private void loadCounts() {
		try {
			RecordStore store = RecordStore.openRecordStore("smsCount", true);
			int count = store.getNumRecords();
			if (count == 0) {
				return; // 无记录
			}
			byte[] data = store.getRecord(1);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			// Replaces the progress array that loadSmsTable built, using the stored length. For
			// that reason init calls this after loadSmsTable.
			progress = new int[dis.readShort()];
			for (int i=0, len=progress.length; i<len; i++) {
				progress[i] = dis.readShort();
			}
			sentTotal = dis.readShort();
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public final void init() {
		// The order matters: soft-key labels and the SMS table come first, then settings, then
		// counts, which replace the progress array.
		dialogs = DialogManager.getInstance();
		String[] strings = { "随身商店", "购买金币",
				"快速升级", "开启三倍经验", "开启妙手空空", "购买神水", "购买强化神石" };
		okLabel = "确定".toCharArray();
		backLabel = "返回".toCharArray();
		fonts = Fonts.getInstance();
		sendingText = "发送中...".toCharArray();
		confirmQuestion = "是否发送短信".toCharArray();
		sendLabel = "发送".toCharArray();
		giveUpLabel = "放弃".toCharArray();

		try
		{
			// Soft-key labels are UTF-8 bytes on CostListener. If decoding fails they stay null,
			// and drawButton then draws nothing for them.
			sendLeftKey = new String(CostListener.sendLeftSoftKey,"UTF-8").toCharArray();
			sendRightKey = new String(CostListener.sendRightSoftKey,"UTF-8").toCharArray();
			confirmLeftKey = new String(CostListener.confirmLeftSoftKey,"UTF-8").toCharArray();
			confirmRightKey = new String(CostListener.confirmRightSoftKey,"UTF-8").toCharArray();
		}
		catch (Exception e)
		{

		}
		loadSmsTable();
		// 读取已开启选项
		loadSettings();
		// 读取已购次数
		loadCounts();
		// 计算可显示的项数
		visibleCount = 188 / Fonts.lineHeight;
		if (visibleCount >= itemCount) {
			visibleCount = itemCount;
		}
		menuItems = new char[itemCount][];
		for (int i=0; i<itemCount; i++) {
			// strings has exactly seven entries, one for each entry in menuActions.
			menuItems[i] = strings[i].toCharArray();
		}
	}

	/**
	 * 读取短信数据
	 */
	private final void loadSmsTable() {
		try {
			// Format: short count, short header, then for each SMS a name, number and text (UTF),
			// a short count and a short value, and a boolean. When the boolean is true, a second
			// number, text, count and value follow.
			byte[] bytes = ResourceLoader.decompress(ResourceLoader.read("/sms.fs"));
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bis);
			smsCount = dis.readShort();
			headerValue = dis.readShort();
			int secondCount = smsCount << 1;
			smsNames = new char[smsCount][];
			smsFlags = new int[smsCount];
			char[][] tempNumbers = new char[secondCount][];
			// The temporary arrays hold up to two messages per SMS and are trimmed to the real
			// total below. For example, three SMS with a second message only on SMS 1 give total 4
			// and smsFlags {0, 1|0x10000, 3}.
			char[][] tempTexts = new char[secondCount][];
			int[] tempCounts = new int[secondCount];
			int[] tempValues = new int[secondCount];
			int total = 0;
			boolean isSub;
			for (int i=0; i<smsCount; i++) {
				smsNames[i] = dis.readUTF().toCharArray();
				tempNumbers[total] = dis.readUTF().toCharArray();
				tempTexts[total] = dis.readUTF().toCharArray();
				tempCounts[total] = dis.readShort();
				tempValues[total] = dis.readShort();
				smsFlags[i] = total;
				total++;
				// 若有二级短信
				isSub = dis.readBoolean();
				if (isSub) {
					tempNumbers[total] = dis.readUTF().toCharArray();
					tempTexts[total] = dis.readUTF().toCharArray();
					tempCounts[total] = dis.readShort();
					tempValues[total] = dis.readShort();
					smsFlags[i] |= 0x10000;
					total++;
				}
			} // End for
			// One progress slot per SMS, not per message. loadCounts may replace this array later.
			progress = new int[smsCount];
			smsNumbers = new char[total][];
			System.arraycopy(tempNumbers, 0, smsNumbers, 0, total);
			smsTexts = new char[total][];
			System.arraycopy(tempTexts, 0, smsTexts, 0, total);
			unitCounts = new int[total];
			System.arraycopy(tempCounts, 0, unitCounts, 0, total);
			unitValues = new int[total];
			System.arraycopy(tempValues, 0, unitValues, 0, total);
		} catch (Exception e) {
		}
	}

	public final void show() {
		listOpen = true;
		// The list reopens on the first row, but firstVisible keeps its old value.
		selected = 0;
	}

	public final void paint(Graphics g) {
		if (listOpen) {
			// 绘制边框
			g.setColor(0x142419);
			g.drawRect(0, 0, 208, 208);
			g.drawRect(1, 1, 206, 206);
			g.setColor(0x70D8D1);
			g.drawRect(2, 2, 204, 204);
			g.setColor(0x192343);
			g.fillRect(3, 3, 203, 203);
			dialogs.draw(g, 0, 1);

			int x = 8;
			int y = 8;
			int lineHeight = Fonts.lineHeight;
			int textX;
			Font font = Fonts.font;
			g.setFont(font);
			int offset = 0;
			// 选项项目数若小于最大显示数, 需要调整首位置
			if (itemCount <= visibleCount) {
				// Centres a short list vertically. For example, 7 items at a line height of 16
				// give (188 - 112) >> 1 = 38 pixels of offset.
				offset = (188 - itemCount * lineHeight) >> 1;
				y += offset;
			}
			for (int i=0, index=firstVisible; (i<visibleCount) && (index<itemCount);
					i++, index++) {
				if (index == selected) {
					g.setColor(0x30893C);
					g.fillRect(4, y-1, x+193, lineHeight);
					g.setColor(0xFFFFFF);
				} else {
					g.setColor(0xF9DB34);
				}
				// Centres each label in the 208-pixel width.
				textX = (208 - font.charsWidth(menuItems[index], 0, menuItems[index].length)) >> 1;
				g.drawChars(menuItems[index], 0, menuItems[index].length, textX, y, 0);
				y += lineHeight;
			}
			// 项数超出可显示数时绘制滚动条
			if (visibleCount < itemCount) {
				// The bar appears only when the list is longer than the visible rows, and its
				// position follows the selected row.
				Fonts.drawScrollBar(g, 194, 8, 176, selected, itemCount,
						0xE19F57, 0x1F1315, 0x39EF55);
			}
		}

		if (costOpen) {
			// 绘制边框
			g.setColor(0x000000);
			g.drawRect(0, 0, 208, 208);
			g.setColor(0x3E9302);
			g.drawRect(1, 1, 206, 206);
			g.drawRect(2, 2, 204, 204);
			g.setColor(0x242A2A);
			g.fillRect(3, 3, 202, 202);
			g.setColor(0x91CB90);
			Fonts.drawWrapped(g, costText, 5, 10,
					198);
			// The cost dialog shows the confirm labels. In onKey its right key continues and its
			// left key gives up.
			drawButtons(g, 0, 0, 208, 208,
				confirmLeftKey,
				confirmRightKey);
		}

		if (promptOpen || resultOpen) {
			// 绘制文本面板
			drawFrame(g, 0, 208);

			if (resultOpen) {
				g.setColor(0xF0EDD8);
				fonts.drawPanel(g,
						resultText,
						10, 20, 153,
						20 - textScroll * Fonts.lineHeight, 188,
						0xF0EDD8, true);
				// 确定按钮为唯一选项
				drawButton(g, okLabel, 86, 188);
			} else {
				g.setColor(0x9C9A8B);
				fonts.drawPanel(g,
						promptText,
						10, 20, 153,
						20 - textScroll * Fonts.lineHeight, 188,
						0xCFBB40, true);

				// The condition reduces to pageCount != 0 && textScroll < pageCount - 1. While
				// unread pages remain on platform 2, only the back label shows, which matches the
				// check onKey makes before opening the confirmation.
				if ((Game.platform == 2) && (fonts.pageCount != 0 && (fonts.pageCount == 0 || textScroll < fonts.pageCount - 1))) {
					drawButtons(g, 0, 0, 208, 208, null, backLabel);
				} else {
					drawButtons(g, 0, 0, 208, 208, sendLeftKey, sendRightKey);
				}

				// The confirmation overlay is drawn over the prompt, inside a 50-pixel frame that
				// starts at y 79.
				if (subMenuOpen) {
					int questionWidth = fonts.width(confirmQuestion);
					drawFrame(g, 79, 50);
					g.setColor(0xF9DB34);
					// 二级确认面板的标题
					fonts.drawText(g, confirmQuestion,
						(208 - questionWidth) >> 1, 92);
					// 显示发送和放弃按钮
					fonts.drawText(g, sendLabel, 6, 112);
					fonts.drawText(g, giveUpLabel, 178, 112);
				}
			}
		}
		if (remindOpen) {
			// 绘制文本面板
			drawFrame(g, 0, 208);
			{
				fonts.drawPanel(g,
						remindText,
						10, 20, 153,
						20 - textScroll * Fonts.lineHeight, 188,
						0xCFBB40, true);
				if ((Game.platform == 2) && (fonts.pageCount != 0 && (fonts.pageCount == 0 || textScroll < fonts.pageCount - 1))) {
					drawButtons(g, 0, 0, 208, 208, null, backLabel);
				} else {
					drawButtons(g, 0, 0, 208, 208, sendLeftKey, sendRightKey);
				}
			}
		}
		if (sending) {
			g.setColor(0xFFFFFF);
			g.fillRect(52, 102, 104, 15);
			g.setColor(0x3C2E27);
			g.fillRect(54, 104, 100, 11);
			g.setColor(0xFFFFFF);
			// Draws the text with its last three characters cut, plus sendingFrame characters. The
			// trailing dots therefore grow by one each paint call and wrap after three.
			fonts.drawSpan(g, sendingText, 0, sendingText.length - 3 + sendingFrame, 104, 104);
			sendingFrame++;
			if (sendingFrame >= 3)
				sendingFrame = 0;
		}
	}

	/**
	 * 绘制按钮.
	 */
	private final void drawButtons(Graphics g, int x, int y, int w, int h,
		char[] leftLabel, char[] rightLabel) {
		g.setColor(0xFFFFFF);
		drawButton(g, leftLabel, 6, 188);
		drawButton(g, rightLabel, 165, 188);
	}

	private final void drawButton(Graphics g, char[] label, int x, int y) {
		if (label == null) {
			return;
		}
		int itemWidth = 35;
		g.setColor(0x3D272B);
		g.fillRect(x, y, itemWidth, 9);
		g.setColor(0x1F1315);
		g.fillRect(x, y+9, itemWidth, 9);
		g.setColor(0xE19F57);
		g.drawRect(x, y, itemWidth - 1, 18);
		// Centres the label inside the fixed 35-pixel, two-tone, 18-pixel-high button.
		x += (itemWidth - fonts.width(label)) >> 1;
		fonts.drawColored(g, label, x+1, y+4,
				0x39EF55, 0);
	}

	/**
	 * Draws three nested layers. Each inner layer moves y down by 1 and shrinks height by 2, so
	 * the fill starts at y + 2.
	 */
	private static void drawFrame(Graphics g, int y, int height) {
		// 绘制文本面板
		g.setColor(0x122418);
		g.drawRect(0, y, 208, height);
		height -= 2;
		y++;
		g.setColor(0x72D7D3);
		g.drawRect(1, y, 206, height);
		height -= 2;
		y++;
		g.setColor(0x192444);
		g.fillRect(2, y, 204, height);
	}

	/**
	 * 根据按键响应操作.
	 */
	public final void onKey(int key) {
		// While sending, every key is ignored. Otherwise the dialogs are checked in this order:
		// reminder, result, prompt, cost, then list.
		if (sending) return;
		if (remindOpen) {
			switch (key) {
			case KEY_SOFTLEFT:
				{
					// Only continuing sets sending; declining just tells Game.cost and leaves the
					// reminder open.
					Game.cost.continueCost(true);
					sending = true;
				}
				break;
			case KEY_SOFTRIGHT:
				{
					Game.cost.continueCost(false);
				}
				break;
			case KEY_UP:
			case KEY_NUM2:
				if ((fonts.pageCount != 0 && textScroll > 0)) {
					textScroll--;
				}
				break;
			case KEY_DOWN:
			case KEY_NUM8:
				if ((fonts.pageCount != 0 && textScroll < fonts.pageCount - 1)) {
					textScroll++;
				}
				break;
			}
		} else if (resultOpen) {
			switch (key) {
			case KEY_FIRE:
			case KEY_NUM5:
			case KEY_SOFTLEFT:
				resultOpen = false;
				if (panel != null) {
					panel.onResult(0, 0, null); // 通知面板
					// The panel reference is dropped after one notification, so it is not notified
					// twice.
					panel = null;
				}
				break;
			case KEY_DOWN:
			case KEY_NUM8:
				if ((fonts.pageCount != 0 && textScroll < fonts.pageCount - 1)) {
					textScroll++;
				}
				break;
			case KEY_UP:
			case KEY_NUM2:
				if ((fonts.pageCount != 0 && textScroll > 0)) {
					textScroll--;
				}
				break;
			}
		} else if (promptOpen) {
			if (sending) return;
			if (subMenuOpen) {
				switch (key) {
				case KEY_SOFTLEFT:
					{
						// The send is started only for types 0 to 8. The confirmation overlay
						// closes either way.
						if (smsType >= 0 && smsType <= 8) {
							sending = true;
							sendingFrame = 0;
							sendSms();
						}
						subMenuOpen = false;
					}
					break;
				case KEY_SOFTRIGHT:
					{
						subMenuOpen = false;
					}
					break;
				}
			} else {
				switch (key) {
				case KEY_SOFTRIGHT:
					{
						promptOpen = false;
						started = false;
						pendingItems = null;
						pendingCount = 0;
						if (panel != null) {
							panel.onResult(0, 0, null); // 通知面板
							panel = null;
						}
						// Cancelling type 3 also shows a session notice.
						if (smsType == 3) {
							Game.session.showNotice("可悲可叹！|千古留名|终亏一篑|三国争雄千古流传，却再无楚羽凡一席之地。");
						}
					}
					break;
				case KEY_SOFTLEFT:
					// On platform 2 the confirmation opens only on the last page. Opening it
					// resets pageCount and textScroll.
					if (!(Game.platform == 2 && fonts.pageCount != 0 && textScroll < fonts.pageCount - 1))
					{
						subMenuOpen = true;
						fonts.pageCount = 0;
						textScroll = 0;
					}
					break;
				case KEY_DOWN:
				case KEY_NUM8:
					if ((fonts.pageCount != 0 && textScroll < fonts.pageCount - 1)) {
						textScroll++;
					}
					break;
				case KEY_UP:
				case KEY_NUM2:
					if ((fonts.pageCount != 0 && textScroll > 0)) {
						textScroll--;
					}
					break;
				}
			}
		} else if (costOpen) {
			switch (key) {
			case KEY_SOFTRIGHT:
				{
					// Here the right key continues and the left key gives up, which is the reverse
					// of the reminder dialog.
					Game.cost.continueCost(true);
					sending = true;
					break;
				}
			case KEY_SOFTLEFT:
				{
					Game.cost.giveUpCost();
					break;
				}
			}
		} else if (listOpen) {
			// While the chat box is showing, it takes every key and the list does not move.
			if (Game.session.chat.isShowing()) {
				Game.session.chat.onKey(key);
				return;
			}
			switch (key) {
			case KEY_SOFTRIGHT:
				listOpen = false;
				break;
			case KEY_SOFTLEFT:
			case KEY_FIRE:
			case KEY_NUM5:
				// 若该项已开启则提示
				if (selected == 3) {
					if (tripleExpOn) {
						Game.session.chat.showText("已经开启了");
						return;
					}
				}
				else if  (selected == 4) {
					if (lockKeyOn) {
						Game.session.chat.showText("已经开启了");
						return;
					}
				}
				else if (selected == 0) {
					openSkillShop();
					listOpen = false;
					return;
				} else if (selected == 6) {
					if (!GameSession.strengthUnlocked) {
						Game.session.chat.showText("强化功能未开启");
						return;
					}
				}
				select(menuActions[selected]);
				break;
			case KEY_UP:
			case KEY_NUM2:
				{
					if (selected > 0) {
						// 上一项
						selected--;
						// 调整首项位置
						if (firstVisible > selected) {
							firstVisible = selected;
						}
					} else {
						// 选择末项, 并让首项显示序号保持在可显示的最尾位置
						selected = itemCount - 1;
						// Wraps to the last row and shows the final page; for example, 7 items and
						// 5 rows give firstVisible 2.
						firstVisible = itemCount - visibleCount;
					}
				}
				break;
			case KEY_DOWN:
			case KEY_NUM8:
				{
					if (selected < itemCount - 1) {
						// 下一项
						selected++;
						// 调整首项位置
						if (selected - firstVisible >= visibleCount) {
							// Scrolls the window by one so the selected row stays visible.
							firstVisible++;
						}
					} else {
						// 选择首项, 并将首项显示序号设置为0号项
						selected = firstVisible = 0;
					}
				}
				break;
			}
		}
	}

	public static void openSkillShop() {
		GameSession session = Game.session;

		// Builds the shop list: item 18 repeated 3 - levelA times, item 19 repeated 3 - levelB
		// times, eight fixed ids, and 22 on platform 2. For example, levelA 1 and levelB 3 give
		// two 18s plus eight ids, so 10 in all. The array is then trimmed to the count.
		session.busy = true;
		short[] skills = new short[20];
		int index = 0;
		for (int n = Skill.levelA; n < 3; n++)
			skills[index++] = 18;
		for (int n = Skill.levelB; n < 3; n++)
			skills[index++] = 19;
		skills[index++] = 14;
		skills[index++] = 15;
		skills[index++] = 16;
		skills[index++] = 17;
		skills[index++] = 20;
		skills[index++] = 21;
		skills[index++] = 23;
		skills[index++] = 24;
		skills[index++] = 25;
		skills[index++] = 26;
		if (Game.platform == 2) skills[index++] = 22;

		short[] ids = new short[index];
		System.arraycopy(skills, 0, ids, 0, index);

		session.setSkills(ids);
	}

	/**
	 * 显示结果文本.
	 */
	private final void showResult(char[] text) {
		resultText = text;
		resultOpen = true;
		// Resets paging so the result text starts at its first page.
		fonts.pageCount = 0;
		textScroll = 0;
	}

	/**
	 * 根据短信信息发送短信
	 */
	private final void sendSms() {
		// unitOverride replaces the unit sent per message, but price still uses the table's unit.
		// For example, unit 2 × count 3 = 6, with progress 2, leaves rest 4, so 4 / 2 = 2 messages
		// plus extraRounds.
		int unit = unitValue(currentIndex);
		if (unitOverride != 0) {
			unit = unitOverride;
		}
		// price存放服务的价格, 单价x重数
		int price = unitValue(currentIndex) * unitCount(currentIndex);
		int rest = price - progress[currentIndex];
		int totalCount = rest / unit + extraRounds;
		// The text and number always come from the first message of the SMS, found from the low 16
		// bits of smsFlags.
		Game.cost.cost(unit, totalCount, currentIndex, sentTotal,
				headerValue, new String(smsTexts[smsFlags[currentIndex] & 0xFFFF]),
				new StringBuffer("sms://").append(smsNumbers[smsFlags[currentIndex] & 0xFFFF]).toString());
	}

	/**
	 * 根据索引显示购买服务提示.
	 */
	private void showSms(int index) {
		currentIndex = index;
		StringBuffer b = new StringBuffer().append(smsNames[index]);
		// promptText is copied from smsText, the field that changeSmsData sets.
		Game.cost.flashSmsData(b, index,
				unitValue(index) * unitCount(index),
				progress[index], unitValues[index]);
		promptText = smsText.toCharArray();
		// 直接发送短信
		if (Game.platform == 21) {
			sendSms();
			return;
		}
		promptOpen = true;
		fonts.pageCount = 0;
		textScroll = 0;
	}

	/**
	 * 获取单价.
	 */
	private int unitValue(int index) {
		// Reads the first message of the SMS through the low 16 bits of smsFlags; the 0x10000 bit
		// is masked off.
		return unitValues[smsFlags[index] & 0xFFFF];
	}

	/**
	 * 获取重数.
	 */
	private int unitCount(int index) {
		return unitCounts[smsFlags[index] & 0xFFFF];
	}

	public final boolean isActive() {
		// The sending flag by itself does not count as active.
		return listOpen || promptOpen || resultOpen || remindOpen || costOpen;
	}

	/**
	 * 短信发送后更新进度.
	 */
	public final void remindProcess(int a, int b, int c) {
		// 记录购买次数
		int index = currentIndex;
		// Adds one unit, or the override, to the progress. When progress reaches count × value it
		// wraps to 0; for example, with value 2 and count 3 it goes 2, 4, then 6 becomes 0.
		progress[index] += unitOverride == 0 ?
				unitValue(index) : unitOverride;
		// 达到最大值时清零
		if (progress[index] >= unitCount(index)
				* unitValue(index)) {
			progress[index] = 0;
		}
		// 更新已发送总量
		sentTotal += unitOverride == 0 ?
				unitValue(index) : unitOverride;
		// Counters are saved after each message, before the reminder is rebuilt from the new
		// smsText.
		saveCounts();
		// 重新显示
		StringBuffer buffer = new StringBuffer().append(smsNames[currentIndex]);
		Game.cost.flashSmsData(buffer, currentIndex,
				unitValue(currentIndex) * unitCount(currentIndex),
				progress[currentIndex], unitValues[currentIndex]);
		remindText = smsText.toCharArray();
		// 显示进度提示
		sending = false;
		promptOpen = false;
		costOpen = false;
		remindOpen = true;
		fonts.pageCount = 0;
		textScroll = 0;
	}

	/**
	 * 短信发送结果处理.
	 * code: 0 表示短信发送成功; 1, 2, 4 表示短信发送失败; 3 表示显示确认信息
	 */
	public final void remindResult(int code, String errorMsg) {
		// Code 0 applies the reward for smsType, then saves both stores and shows the result.
		// Codes 1, 2 and 4 handle failure. Code 3 opens the cost dialog with errorMsg as its text.
		switch (code) {
		case 0:
			{
				sending = false;
				remindOpen = false;
				promptOpen = false;
				costOpen = false;

				String msg = "短代成功";

				// 交易成功提示
				String text = "发送成功！请即时存档,以免数据丢失";
				// 效果
				GameSession session = Game.session;
				Stats stats = Game.stats;
				switch (smsType) {
				case 0:
					Game.showMessage(msg, 1);
					allStoryOn = true;
					stats.gold += 20000;
					for(int j = 0; j < 5; j++) {
						new Skill(Game.getItem((short)20)).apply();
						new Skill(Game.getItem((short)21)).apply();
					}
					stats.addItem((short)15, 3);
					stats.addItem((short)17, 3);
					stats.addItem((short)27, 3);

					session.chat.show("开启全部剧情，获得20000金，5个力量灵石，5个守护灵石，3个大还丹，3个凝神露，3个强化神石，力量灵石和守护灵石已经自动使用了".toCharArray());
					break;
				case 1:
					stats.gold += 30000;
					session.chat.show("获得30000金".toCharArray());
					if (Game.session.shop != null) {
						Game.session.shop.onResult(200, 0, null);
					}
					break;
				case 2:
					{
						int gold;
						int levels;
						// The reward grows with each purchase: 3 levels and 2000 gold the first
						// time, 5 and 3000 the second, then 8 and 5000 after that.
						switch (++extraBuys) {
						case 1:
							gold = 2000;
							levels = 3;
							break;
						case 2:
							gold = 3000;
							levels = 5;
							break;
						default:
							gold = 5000;
							levels = 8;
							break;
						}
						stats.addLevels(levels);
						stats.refresh();
						stats.gold += gold;
						session.chat.show(new StringBuffer()
								.append("连升").append(levels).append("级,").append(gold).append("金").toString().toCharArray());
					}
					break;
				case 3:
					stats.addLevels(3);
					stats.refresh();
					stats.gold += 5000;
					stats.hp = stats.maxHp;
					stats.addMp(80);
					session.chat.show("连升3级,获得5000金".toCharArray());
					break;
				case 4:
					tripleExpOn = true;
					break;
				case 5:
					{
						lockKeyOn = true;
						pickpocketOn = true;
						showUnlocks();
						session.chat.show("学会妙手空空，无需金钱即可开启上锁宝箱。赠送双倍金钱。".toCharArray());
						Game.showMessage("短代成功", 1);
					}
					break;
				case 6:
					{
						stats.addItem((short)22, 15);
						session.chat.show("获得15个神水".toCharArray());
					}
					break;
				case 7:
					{
						stats.addItem((short)27, 10);
						session.chat.show("获得10个强化神石".toCharArray());
					}
					break;
				}
				// 保存已开启选项
				saveSettings();
				// 保存已购次数
				saveCounts();
				showResult(text.toCharArray());
				break;
			}
		case 1:
		case 2:
		case 4:
			{
				// Type 3 shows only the notice and returns without changing any dialog flags.
				if (smsType == 3) {
					Game.session.showNotice("短信发送失败，请检查您的手机是否禁止了Java程序发送短信功能；您的手机卡是否有足够的余额。||可悲可叹！|千古留名|终亏一篑|三国争雄千古流传，却再无楚羽凡一席之地。");
					return;
				}
				// Type 0 closes every dialog without showing a result and notifies the panel.
				if (smsType == 0) {
					sending = false;
					remindOpen = false;
					promptOpen = false;
					costOpen = false;
					if (panel != null) {
						panel.onResult(0, 0, null); // 通知面板
					}
					return;
				}
				sending = false;
				remindOpen = false;
				promptOpen = false;
				costOpen = false;

				String text = "短信发送失败，请检查您的手机是否禁止了Java程序发送短信功能；您的手机卡是否有足够的余额。";

				// 出错提示
				sending = false;
				promptOpen = false;
				// The error message is joined to the fixed text with "|".
				showResult(
						(text + "|" + errorMsg).toCharArray());
			}
			break;
		case 3:
			{
				sending = false;
				remindOpen = false;
				promptOpen = false;
				costOpen = true;

				costText = errorMsg.toCharArray();

				fonts.pageCount = 0;
				textScroll = 0;
			}
			break;
		}
	}

	/**
	 * 数据更新.
	 */
	public final void changeSmsData(int total, String instructions, int override) {
		// Stores the values Game.cost supplies; later showSms, sendSms and remindProcess calls
		// read them.
		extraRounds = total;
		smsText = instructions;
		unitOverride = override;
	}
}
