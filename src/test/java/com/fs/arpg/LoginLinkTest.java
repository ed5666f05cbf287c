package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J7: 退出游戏 with a link URL in the JAD. */
public class LoginLinkTest
{
    @Test
    public void exitWithLinkAsksThenOpensTheLinkAndQuits() throws Exception
    {
        Phone.start("src/test/jad/link.jad");
        MainMenuScreen menu = (MainMenuScreen) Phone.top();
        Phone.press(Phone.LEFT, Phone.SELECT);
        assertEquals(10, Phone.get(menu, "menuIndex"));
        assertEquals("是否登录“玩家一号”？会自动打开网络链接，是否确定？", new String((char[]) Phone.get(menu, "confirmText")));
        assertTrue(GameMidlet.canvas.running);
        Phone.press(Phone.SOFT_LEFT);
        ExitTest.waitForQuit();
        ExitTest.assertQuit();
        Phone.waitFor(() -> Phone.requests.contains("http://localhost/login"));
    }
}
