/*
 * With a link URL in the JAD, the exit entry asks for confirmation before quitting; confirming
 * quits the way ExitTest expects and requests the login URL.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** 退出游戏 with a link URL in the JAD. */
public class LoginLinkTest
{
    @Test
    public void exitWithLinkAsksThenOpensTheLinkAndQuits() throws Exception
    {
        Phone.start("src/test/jad/link.jad");
        MainMenuScreen menu = (MainMenuScreen) Phone.top();
        Phone.press(Phone.LEFT, Phone.SELECT);
        // In this mode the wrap from index 0 lands on entry 10, not 5.
        assertEquals(10, Phone.get(menu, "menuIndex"));
        assertEquals("是否登录“玩家一号”？会自动打开网络链接，是否确定？", new String((char[]) Phone.get(menu, "confirmText")));
        // The prompt also paints when the JAD has no Account-Name.
        Field account = MainMenuScreen.class.getDeclaredField("accountName");
        account.setAccessible(true);
        // accountName is cleared by reflection so the prompt is painted with a null name, which
        // must not throw.
        account.set(menu, null);
        menu.paint(Image.createImage(208, 208).getGraphics());
        // Painting the prompt must not stop the game; only the confirm key does.
        assertTrue(GameMidlet.canvas.running);
        Phone.press(Phone.SOFT_LEFT);
        ExitTest.waitForQuit();
        ExitTest.assertQuit();
        // The request is only waited for, not ordered against the quit.
        Phone.waitFor(() -> Phone.requests.contains("http://localhost/login"));
    }
}
