/*
 * Plays sessions started from new games and checks the numbers that make up a save: stats, skill
 * levels and two bag counts, gathered by numbers in a fixed order. The shop is opened from the
 * first row of the SMS list and buys with gold. Skill purchases rise until reaching the maximum
 * removes their rows, and stone items go straight to stats rather than the bag. Saving goes
 * through SOFT_RIGHT and is confirmed by the HUD message. Loading is checked both through the menu
 * and by calling load directly, and a broken record must end in a failure message only.
 */
package com.fs.arpg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game session, its save and the portable shop. */
public class SessionTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start("game.jad");
    }

    static int inBag(int id)
    {
        // The bag maps Short ids to Integer counts; a missing id counts as zero.
        Integer count = (Integer) GameMidlet.bag.get(new Short((short) id));
        return (count == null) ? 0 : count.intValue();
    }

    private static short[] shopItems(GameSession session)
    {
        return (short[]) Phone.get(session.shop, "ids");
    }

    /** Opens the portable shop from row 0 of the SMS list. */
    private static void openShop(GameSession session) throws Exception
    {
        Phone.press(Phone.SOFT_LEFT, Phone.SELECT);
        // The session counts as busy while the shop is open, and closing the shop clears both
        // flags.
        assertTrue(session.busy && session.shop.open);
    }

    private static int[] numbers()
    {
        Stats s = Game.stats;
        // The order matters for the array comparisons: level, hp, maxHp, mp, maxMp, gold, attack,
        // defense, the two skill levels, then the bag counts of items 15 and 27.
        return new int[] { s.level, s.hp, s.maxHp, s.mp, s.maxMp, s.gold, s.attack, s.defense, Skill.levelA,
            Skill.levelB, inBag(15), inBag(27) };
    }

    @Test
    public void newGameShopSaveAndContinue() throws Exception
    {
        GameSession session = Phone.newGame();
        // A level-1 hero starts with 100 hp and 50 mp from Stats.refresh, and with an empty bag.
        assertArrayEquals(new int[] { 1, 100, 100, 50, 50, Stats.START_GOLD, 10, 5, 0, 0, 0, 0 }, numbers());
        openShop(session);
        // Rows 0 to 5 are the skill items 18 and 19, row 7 is 大还丹 (15).
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        // Item 15 costs 200 gold, leaving 800 of the starting 1000.
        assertEquals(1, inBag(15));
        assertEquals(Stats.START_GOLD - 200, Game.stats.gold);
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(session.busy || session.shop.open);
        // With the shop closed, this second SOFT_RIGHT saves; the message is waited for rather
        // than checked at once.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> "存档成功".equals(session.hud.message));
        int[] saved = numbers();

        MainMenuScreen menu = Phone.restart();
        // Restarting the menu empties the bag, so the later equality proves that loading restored
        // it.
        assertEquals(0, inBag(15));
        // A save exists, so the menu opens on continue.
        assertEquals(1, Phone.get(menu, "menuIndex"));
        Phone.press(Phone.SELECT, Phone.SOFT_LEFT);
        assertArrayEquals(saved, numbers());
    }

    @Test
    public void shopBuysWithGoldAndAppliesStones() throws Exception
    {
        GameSession session = Phone.newGame();
        openShop(session);
        // Each skill item fills three rows; buying row 0 three times reaches MAX_LEVEL and removes
        // all three rows.
        assertEquals("[18, 18, 18, 19, 19, 19, 14, 15, 16, 17, 20, 21, 23, 24, 25, 26]",
            Arrays.toString(shopItems(session)));
        Game.stats.gold = 10000;
        // Row 3 is the first item 19 row, raising skill B to 1; the two purchases together cost
        // 1300 gold.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(1, Skill.levelB);
        // Six more rows reach row 9, item 16, which raises attack by STONE_BONUS instead of
        // entering the bag, as the empty bag then shows.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(10 + Skill.STONE_BONUS, Game.stats.attack);
        assertEquals(10000 - 800 - 500, Game.stats.gold);
        assertEquals(0, GameMidlet.bag.size());
    }

    @Test
    public void skillItemsLeaveTheShopAtLevelThree() throws Exception
    {
        GameSession session = Phone.newGame();
        Game.stats.gold = 10000;
        openShop(session);
        // Three purchases of row 0 raise skill A from 0 to the maximum, and the three item 18 rows
        // drop out, leaving 13 rows with 19 first.
        Phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT);
        assertEquals(Skill.MAX_LEVEL, Skill.levelA);
        assertEquals(19, shopItems(session)[0]);
        assertEquals(13, shopItems(session).length);
        // A new shop lists no 18 either.
        Phone.press(Phone.SOFT_RIGHT);
        openShop(session);
        assertEquals(19, shopItems(session)[0]);
    }

    @Test
    public void tooLittleGoldBuysNothing() throws Exception
    {
        GameSession session = Phone.newGame();
        openShop(session);
        Game.stats.gold = 10;
        // Row 0 costs more than 10 gold, so nothing changes and the HUD reports the shortfall.
        Phone.press(Phone.SELECT);
        assertEquals(10, Game.stats.gold);
        assertEquals(0, Skill.levelA);
        Phone.waitFor(() -> "金钱不足".equals(session.hud.message));
    }

    @Test
    public void saveThenLoadGivesTheSameNumbersAndResetClearsThem() throws Exception
    {
        GameSession session = Phone.newGame();
        Stats stats = Game.stats;
        // Level 5 after refresh gives caps of 180 hp and 90 mp; hp is then set below its cap, and
        // the large addMp fills mp only up to its cap.
        stats.addLevels(4);
        stats.refresh();
        stats.hp = 37;
        stats.addMp(1000);
        stats.attack = 22;
        // Three of item 27 go into the bag, so the last value of numbers is 3.
        stats.addItem((short) 27, 3);
        Skill.levelB = 2;
        // strengthUnlocked is not part of numbers, so it is checked on its own across reset and
        // load.
        GameSession.strengthUnlocked = true;
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> "存档成功".equals(session.hud.message));
        int[] saved = numbers();

        // reset must bring back new-game values, so the later load cannot pass on leftover state.
        GameSession.reset();
        assertArrayEquals(new int[] { 1, 100, 100, 50, 50, Stats.START_GOLD, 10, 5, 0, 0, 0, 0 }, numbers());
        assertFalse(GameSession.strengthUnlocked);

        new GameSession().load();
        assertArrayEquals(saved, numbers());
        assertTrue(GameSession.strengthUnlocked);
    }

    @Test
    public void aBrokenSaveLoadsAsAFailureOnly() throws Exception
    {
        Phone.deleteSave();
        RecordStore store = RecordStore.openRecordStore(GameSession.SAVE_STORE, true);
        // A one-byte record is what load must treat as a broken save.
        store.addRecord(new byte[] { 1 }, 0, 1);
        store.closeRecordStore();
        GameSession session = new GameSession();
        // The session is made current in GameMidlet, and load and update run on it directly,
        // outside the key loop.
        session.initMode = 3;
        GameMidlet.session = session;
        session.load();
        session.update();
        assertEquals("读取存档失败", session.hud.message);
        // Only the failure shows; no further messages are queued.
        assertEquals("[]", Phone.get(session.hud, "messages").toString());
    }
}
