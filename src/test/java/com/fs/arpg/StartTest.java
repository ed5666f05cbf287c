package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start and the pause. */
public class StartTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start("game.jad");
    }

    @Test
    public void startShowsIntroThenTipThenMenuWithMusic() throws Exception
    {
        // Phone.start saw the intro, then the tip screen over the menu, then the menu alone.
        assertEquals(0, Phone.get(Phone.top(), "menuIndex"));
        assertEquals(2, GameMidlet.versionCode);
        assertTrue(Phone.musicPlaying());
    }

    @Test
    public void hiddenCanvasPausesUntilAKeyIsReleased() throws Exception
    {
        GameCanvas canvas = GameMidlet.canvas;
        Display.getDisplay(GameMidlet.midlet).setCurrent(new Form("call"));
        Phone.waitFor(() -> (Integer) Phone.get(canvas, "state") == 1);
        assertTrue(!Phone.musicPlaying());
        // Shown again, the canvas paints the pause message once and waits for a key.
        Display.getDisplay(GameMidlet.midlet).setCurrent(canvas);
        Phone.waitFor(() -> (Integer) Phone.get(canvas, "state") == 2);
        Phone.display().keyPressed(Phone.RIGHT);
        Thread.sleep(300);
        assertEquals(0, Phone.get(Phone.top(), "menuIndex"));
        assertEquals(2, Phone.get(canvas, "state"));
        Phone.display().keyReleased(Phone.RIGHT);
        Phone.waitFor(() -> (Integer) Phone.get(canvas, "state") == 0);
        Phone.waitFor(Phone::musicPlaying);
    }
}
