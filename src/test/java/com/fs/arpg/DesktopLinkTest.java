/*
 * Starts the game with the desktop-link JAD and checks that the main menu inserts a login entry,
 * index 10, between the about and exit entries in both directions. Choosing that entry opens a
 * dialog whose confirm key requests the desktop URL while the canvas keeps running.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menu and its login entry in desktop-link mode, set in the JAD. */
public class DesktopLinkTest
{
    private static MainMenuScreen menu;

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start("src/test/jad/desktop.jad");
        menu = (MainMenuScreen) Phone.top();
    }

    /**
     * Presses the key once per expected index and checks menuIndex after each press, so the
     * arguments list the order in which entries are visited.
     */
    private static void assertIndexes(int key, int... indexes) throws Exception
    {
        for (int index : indexes)
        {
            Phone.press(key);
            assertEquals(index, Phone.get(menu, "menuIndex"));
        }
    }

    @Test
    public void loginEntrySitsBetweenAboutAndExitBothWays() throws Exception
    {
        // Restarting gives each test a fresh menu at index 0 whatever order the tests run in.
        Phone.restart();
        menu = (MainMenuScreen) Phone.top();
        assertEquals("QQ游戏中心", Phone.get(menu, "accountName"));
        // RIGHT from index 0 visits 1 to 4, then the login entry 10, then 5, and wraps to 0.
        assertIndexes(Phone.RIGHT, 1, 2, 3, 4, 10, 5, 0);
        assertIndexes(Phone.LEFT, 5, 10, 4);
    }

    @Test
    public void loginEntryOpensTheDesktopLinkAndTheGameGoesOn() throws Exception
    {
        Phone.restart();
        menu = (MainMenuScreen) Phone.top();
        // Two LEFT presses from index 0 reach 5 and then the login entry 10, which SELECT opens.
        Phone.press(Phone.LEFT, Phone.LEFT, Phone.SELECT);
        assertTrue((Boolean) Phone.get(menu, "dialogOpen"));
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> Phone.requests.contains("http://localhost/desktop"));
        // The link opens without quitting, unlike the exit path in LoginLinkTest.
        assertTrue(GameMidlet.canvas.running);
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse((Boolean) Phone.get(menu, "dialogOpen"));
        assertSame(menu, Phone.top());
    }
}
