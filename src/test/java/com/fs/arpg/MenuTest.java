/*
 * Drives the main menu by key presses from a single game start and checks its six entries:
 * wraparound, new game with and without a save, continue, the music setting, and the help and
 * about texts. The tests depend on the save record store, so each one first deletes it or creates
 * it through menuWithSave, then restarts the menu to get a fresh one at a known index. Confirms go
 * through the shared DialogManager overlay, while help and about use the menu's own dialogOpen
 * flag.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu, keys driven into GameCanvas. */
public class MenuTest
{
    /**
     * The single DialogManager instance, the same object the menu shows its confirms and messages
     * through.
     */
    private final DialogManager overlay = DialogManager.getInstance();

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start("game.jad");
    }

    private static Object menuIndex(MainMenuScreen menu)
    {
        return Phone.get(menu, "menuIndex");
    }

    /** Starts a game, saves it and starts the menu again. */
    private static MainMenuScreen menuWithSave() throws Exception
    {
        // SOFT_RIGHT in a fresh session saves the game, as SessionTest shows by the save message,
        // so the restarted menu finds a save.
        Phone.newGame();
        Phone.press(Phone.SOFT_RIGHT);
        return Phone.restart();
    }

    @Test
    public void leftAndRightCycleTheSixEntriesWithWraparound() throws Exception
    {
        Phone.deleteSave();
        MainMenuScreen menu = Phone.restart();
        Phone.press(Phone.LEFT);
        assertEquals(5, menuIndex(menu));
        // 54 and 52 are the codes of number keys 6 and 4, which move right and left like the arrow
        // keys: here 6 wraps index 5 to 0.
        Phone.press(54);
        assertEquals(0, menuIndex(menu));
        // Five RIGHT presses from 0 reach 5 without wrapping, and key 4 then goes back to 4.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(5, menuIndex(menu));
        Phone.press(52);
        assertEquals(4, menuIndex(menu));
    }

    @Test
    public void newGameWithoutSaveStartsTheSession() throws Exception
    {
        GameSession session = Phone.newGame();
        assertSame(GameMidlet.session, session);
        // The session replaces the menu on the screen stack, so only one screen remains.
        assertEquals(1, Phone.count());
        // SOFT_LEFT in a session opens the SMS panel.
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(session.sms.isActive());
    }

    @Test
    public void newGameOverASaveAsksFirstAndBackClosesTheConfirm() throws Exception
    {
        MainMenuScreen menu = menuWithSave();
        // With a save the menu starts on index 1; LEFT goes back to new game at 0, which now asks
        // before overwriting the save.
        Phone.press(Phone.LEFT, Phone.SELECT);
        assertTrue(overlay.isActive());
        assertEquals("开始新游戏将会覆盖原有数据。是否重新开始?", new String((char[]) Phone.get(overlay, "text")));
        // Backing out closes both the overlay and the menu's dialog flag, so the menu takes keys
        // again, as the RIGHT press then shows.
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(overlay.isActive());
        assertFalse((Boolean) Phone.get(menu, "dialogOpen"));
        Phone.press(Phone.RIGHT);
        assertEquals(1, menuIndex(menu));
        // Confirming with SOFT_LEFT starts a session with fresh stats, so gold is back to the
        // starting amount.
        Phone.press(Phone.LEFT, Phone.SELECT, Phone.SOFT_LEFT);
        assertTrue(Phone.top() instanceof GameSession);
        assertEquals(Stats.START_GOLD, Game.stats.gold);
    }

    @Test
    public void continueWithoutSaveShowsAMessageThatAKeyCloses() throws Exception
    {
        Phone.deleteSave();
        MainMenuScreen menu = Phone.restart();
        // Without a save the menu starts on 0, so RIGHT reaches continue at 1.
        Phone.press(Phone.RIGHT, Phone.SELECT);
        assertTrue(overlay.isActive());
        assertEquals("没有存档", new String((char[]) Phone.get(overlay, "text")));
        // Any key, here UP, closes the message.
        Phone.press(Phone.UP);
        assertFalse(overlay.isActive());
        assertSame(menu, Phone.top());
    }

    @Test
    public void continueAsksThenLoadsIntoANewSessionOrBacksOut() throws Exception
    {
        MainMenuScreen menu = menuWithSave();
        GameSession first = GameMidlet.session;
        // With a save the menu already sits on continue, so SELECT asks to load at once.
        Phone.press(Phone.SELECT);
        assertEquals("是否读取存档?", new String((char[]) Phone.get(overlay, "text")));
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(overlay.isActive());
        assertSame(menu, Phone.top());
        Phone.press(Phone.SELECT, Phone.SOFT_LEFT);
        GameSession session = (GameSession) Phone.top();
        // Loading builds a new session rather than reusing the saved one, and both GameMidlet and
        // Game point at it.
        assertTrue(session != first);
        assertSame(GameMidlet.session, session);
        assertSame(Game.session, session);
    }

    @Test
    public void musicSettingStopsAndStartsTheMusic() throws Exception
    {
        Phone.deleteSave();
        Phone.restart();
        // Index 2 is the music setting: SOFT_RIGHT answers no and stops the music, while SOFT_LEFT
        // answers yes and restarts it.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.SELECT, Phone.SOFT_RIGHT);
        assertFalse(Phone.musicPlaying());
        Phone.press(Phone.SELECT, Phone.SOFT_LEFT);
        assertTrue(Phone.musicPlaying());
    }

    @Test
    public void helpAndAboutFitInTheirFrameAndBackClosesThem() throws Exception
    {
        Phone.deleteSave();
        MainMenuScreen menu = Phone.restart();
        Image image = Image.createImage(208, 208);
        for (char[] text : new char[][] { GameMidlet.helpText, GameMidlet.aboutText })
        {
            // drawText wraps into 188 - 2 * 8 pixels and shows 150 - 8 pixels of lines.
            int lines = Fonts.drawWrapped(image.getGraphics(), text, 0, 0, 172);
            assertTrue(lines * Fonts.lineHeight <= 142);
        }
        // Index 3 is help; it opens the menu's own dialog, so the overlay stays inactive.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        assertTrue((Boolean) Phone.get(menu, "dialogOpen"));
        assertFalse(overlay.isActive());
        // SOFT_RIGHT closes help and RIGHT moves to about at 4; DOWN inside about leaves it open.
        Phone.press(Phone.SOFT_RIGHT, Phone.RIGHT, Phone.SELECT, Phone.DOWN);
        assertTrue((Boolean) Phone.get(menu, "dialogOpen"));
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse((Boolean) Phone.get(menu, "dialogOpen"));
    }
}
