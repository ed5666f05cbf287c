/*
 * Checks that the exit entry quits the game when the JAD has no link URL: the canvas stops, the
 * music player is closed and no URL is requested.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出游戏 without a link URL. */
public class ExitTest
{
    static void assertQuit()
    {
        // Shared with LoginLinkTest: quitting must stop the canvas loop and leave SoundManager
        // without a player.
        assertFalse(GameMidlet.canvas.running);
        assertNull(SoundManager.getInstance().player);
    }

    static void waitForQuit() throws Exception
    {
        // notifyDestroyed hands the emulator back to its launcher.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.midlet);
    }

    @Test
    public void exitWithoutLinkQuits() throws Exception
    {
        Phone.start("game.jad");
        // LEFT from index 0 wraps to the last entry, exit, at index 5.
        Phone.press(Phone.LEFT, Phone.SELECT);
        waitForQuit();
        assertQuit();
        assertTrue(Phone.requests.isEmpty());
    }
}
