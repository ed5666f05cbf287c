package com.fs.arpg;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the game in MicroEmulator without a window, as the emulator starts it, and plays it:
 * keys go through the emulator's display to GameCanvas, as a player's presses do.
 */
final class Phone
{
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int SELECT = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    /** The URLs that the game asked the phone to open */
    static final List<String> requests = new Vector<String>();

    private static final String REQUEST = "the following URL: ";

    /** Starts the game with a JAD file, and waits for the intro and then the menu. */
    static void start(String jad) throws Exception
    {
        Message.addListener((level, title, text, throwable) -> {
            if (text.contains(REQUEST))
            {
                requests.add(text.substring(text.indexOf(REQUEST) + REQUEST.length()));
            }
        });
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "208", "208",
            "com.fs.arpg.GameMidlet", "--propertiesjad", jad });
        waitFor(() -> top() instanceof IntroScreen);
        waitFor(() -> top() instanceof TipScreen);
        waitForMenu();
    }

    /** Starts the menu again, as a restart of the game does, and waits until it is ready. */
    static MainMenuScreen restart() throws Exception
    {
        while (count() > 0)
        {
            GameCanvas.popScreen();
        }
        MainMenuScreen menu = new MainMenuScreen();
        GameCanvas.pushScreen(menu);
        menu.openTipScreen();
        return waitForMenu();
    }

    /** Deletes the saved game, if there is one. */
    static void deleteSave() throws Exception
    {
        if (GameMidlet.hasSave())
        {
            RecordStore.deleteRecordStore(GameSession.SAVE_STORE);
        }
    }

    /** Starts a new game from a fresh menu and returns its session. */
    static GameSession newGame() throws Exception
    {
        deleteSave();
        restart();
        press(SELECT);
        waitFor(() -> top() instanceof GameSession);
        return (GameSession) top();
    }

    private static MainMenuScreen waitForMenu() throws Exception
    {
        waitFor(() -> (count() == 1) && (top() instanceof MainMenuScreen) && !(Boolean) get(top(), "initPending"));
        return (MainMenuScreen) top();
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(GameMidlet.midlet).getDisplayAccess();
    }

    /** Presses and releases each key, and lets the game run a few frames after each. */
    static void press(int... keys) throws Exception
    {
        for (int key : keys)
        {
            display().keyPressed(key);
            display().keyReleased(key);
            Thread.sleep(300);
        }
    }

    static int count()
    {
        return (Integer) get(GameCanvas.class, "screenCount");
    }

    static BaseScreen top()
    {
        int count = count();
        return (count == 0) ? null : ((BaseScreen[]) get(GameCanvas.class, "screens"))[count - 1];
    }

    static boolean musicPlaying()
    {
        Player player = SoundManager.getInstance().player;
        return (player != null) && (player.getState() == Player.STARTED);
    }

    /** A field of an object, or a static field of a class, private ones too. */
    static Object get(Object owner, String name)
    {
        try
        {
            Class<?> type = (owner instanceof Class) ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get((owner instanceof Class) ? null : owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }

    /** Waits up to ten seconds for the condition. */
    static void waitFor(Condition condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
