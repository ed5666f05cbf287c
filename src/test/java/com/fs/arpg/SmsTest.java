/*
 * Exercises the SMS purchase panel of a fresh session in each test: its list, prompts, sending
 * flow, rewards and saved progress. Most steps go through keys, while select, remindProcess and
 * remindResult are called directly to play the billing callbacks, with result 0 meaning paid.
 * Game.platform is set back to 0 after each test because two tests change it to alter how the
 * panel sends. Reward flags are static on SmsPanel and survive a new panel's init, which the end
 * of the reward test checks.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cost.Cost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The SMS purchase panel in the session, with the billing stand-in that answers unpaid. */
public class SmsTest
{
    private GameSession session;
    private SmsPanel sms;

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start("game.jad");
    }

    @Before
    public void newGame() throws Exception
    {
        // Each test gets a new session and panel, but static flags on SmsPanel carry over, so
        // tests set the ones they rely on.
        session = Phone.newGame();
        sms = session.sms;
    }

    @After
    public void platformBack()
    {
        Game.platform = 0;
    }

    private boolean is(String flag)
    {
        return (Boolean) Phone.get(sms, flag);
    }

    private String text(String field)
    {
        return new String((char[]) Phone.get(sms, field));
    }

    /** Plays a paying SDK: the purchase of the option succeeds. */
    private void pay(int option)
    {
        // Choosing the option and then reporting result 0 skips the key-driven sending flow.
        sms.select(option);
        sms.remindResult(0, null);
    }

    @Test
    public void listWrapsAndRefusesWhatIsOpenOrLocked() throws Exception
    {
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(is("listOpen"));
        // There are seven rows; UP from row 0 wraps to 6, and DOWN wraps back to 0.
        assertEquals(7, ((char[][]) Phone.get(sms, "menuItems")).length);
        Phone.press(Phone.UP);
        assertEquals(6, Phone.get(sms, "selected"));
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.get(sms, "selected"));

        // Row 6 shows a chat notice instead of a prompt while its feature is locked.
        Phone.press(Phone.UP, Phone.SELECT);
        assertEquals("强化功能未开启", new String((char[]) Phone.get(session.chat, "text")));
        // SELECT closes the notice.
        Phone.press(Phone.SELECT);
        SmsPanel.tripleExpOn = true;
        // With tripleExpOn set, row 3 reports that it is already on and opens no prompt.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.SELECT);
        assertEquals("已经开启了", new String((char[]) Phone.get(session.chat, "text")));
        assertFalse(sms.promptOpen);
        // SOFT_RIGHT closes the list, leaving the panel inactive.
        Phone.press(Phone.SELECT, Phone.SOFT_RIGHT);
        assertFalse(sms.isActive());
    }

    @Test
    public void purchaseEndsUnpaidWithTheStandInsReason() throws Exception
    {
        // Row 1 is the gold purchase at 2 yuan.
        Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.SELECT);
        assertTrue(text("promptText").startsWith("购买金币|资费：2元"));
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(sms.promptOpen);

        // SELECT reopens the prompt and SOFT_LEFT opens its submenu; SOFT_LEFT there starts
        // sending.
        Phone.press(Phone.SELECT, Phone.SOFT_LEFT);
        assertTrue(is("subMenuOpen"));
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(sms.sending);
        // The cost page appears only after sending ends, hence the wait.
        Phone.waitFor(() -> sms.costOpen && !sms.sending);
        assertTrue(text("costText").startsWith("将发送1条短信"));
        // Going on from the cost page ends unpaid; the result text gives the message count, the
        // number and the amount not charged.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> is("resultOpen"));
        assertTrue(text("resultText").endsWith("|本机无法发送短信：1条短信未发送到sms://10000，未扣除2元。"));
        Phone.press(Phone.SELECT);
        assertFalse(is("resultOpen"));

        // Giving up at the cost confirmation closes it with the failure text.
        Phone.press(Phone.SELECT, Phone.SOFT_LEFT, Phone.SOFT_LEFT);
        Phone.waitFor(() -> sms.costOpen);
        // SOFT_LEFT on the cost page gives up here, while SOFT_RIGHT went on above.
        Phone.press(Phone.SOFT_LEFT);
        assertFalse(sms.costOpen || sms.sending);
        assertTrue(text("resultText").endsWith("|已放弃购买。"));
    }

    @Test
    public void eachRewardGivesWhatItsTextSaysAndIsSaved() throws Exception
    {
        Stats stats = Game.stats;
        SmsPanel.allStoryOn = false;
        // Option 0 opens the story and grants 20000 gold, raises attack and defense by five
        // STONE_BONUS each, and gives three each of items 15, 17 and 27.
        pay(0);
        assertTrue(SmsPanel.allStoryOn);
        assertEquals(Stats.START_GOLD + 20000, stats.gold);
        assertEquals(10 + 5 * Skill.STONE_BONUS, stats.attack);
        assertEquals(5 + 5 * Skill.STONE_BONUS, stats.defense);
        assertEquals(3, SessionTest.inBag(15));
        assertEquals(3, SessionTest.inBag(17));
        assertEquals(3, SessionTest.inBag(27));
        assertTrue(is("resultOpen"));

        // Option 1 adds 30000 gold, reaching the starting amount plus 50000.
        pay(1);
        assertEquals(Stats.START_GOLD + 50000, stats.gold);
        // Option 2 gives three levels and 2000 gold, so level 1 becomes 4.
        pay(2);
        assertEquals("连升3级,2000金", new String((char[]) Phone.get(session.chat, "text")));
        assertEquals(4, stats.level);
        assertEquals(Stats.START_GOLD + 52000, stats.gold);
        stats.hp = 1;
        // Option 3 gives three more levels and 5000 gold and refills hp and mp to the new caps, so
        // hp set to 1 comes back to maxHp.
        pay(3);
        assertEquals(7, stats.level);
        assertEquals(Stats.START_GOLD + 57000, stats.gold);
        assertEquals(stats.maxHp, stats.hp);
        assertEquals(stats.maxMp, stats.mp);
        // Options 4 and 5 turn on triple experience and pickpocketing.
        pay(4);
        pay(5);
        assertTrue(SmsPanel.tripleExpOn && SmsPanel.pickpocketOn);
        // Option 6 gives 15 of item 22; option 7 adds 10 of item 27 to the 3 from option 0.
        pay(6);
        assertEquals(15, SessionTest.inBag(22));
        pay(7);
        assertEquals(13, SessionTest.inBag(27));

        SmsPanel.tripleExpOn = SmsPanel.pickpocketOn = SmsPanel.allStoryOn = false;
        // A new panel's init restores the cleared flags, so the rewards were saved, along with
        // lockKeyOn and one extra purchase.
        new SmsPanel().init();
        assertTrue(SmsPanel.tripleExpOn && SmsPanel.pickpocketOn && SmsPanel.allStoryOn);
        assertTrue((Boolean) Phone.get(SmsPanel.class, "lockKeyOn"));
        assertEquals(1, Phone.get(SmsPanel.class, "extraBuys"));
    }

    @Test
    public void remindProcessAddsProgressWrapsAtThePriceAndSaves() throws Exception
    {
        sms.select(4); // entry 7: two messages of 2 yuan
        // progress holds, for each entry, the yuan paid toward its price and wraps at that price;
        // entry 7 costs 4.
        int before = ((int[]) Phone.get(sms, "progress"))[7];
        int sent = (Integer) Phone.get(sms, "sentTotal");
        // Reporting 2 yuan paid moves progress from 0 to 2, or from 2 wraps it to 0.
        sms.remindProcess(1, 2, 7);
        assertTrue(sms.remindOpen);
        assertTrue(text("remindText").contains("已支付：" + ((before + 2) % 4) + "元"));

        // A new panel's init sees the same progress and sentTotal up by 2, so each report is
        // saved.
        SmsPanel reloaded = new SmsPanel();
        reloaded.init();
        assertEquals((before + 2) % 4, ((int[]) Phone.get(reloaded, "progress"))[7]);
        assertEquals(sent + 2, Phone.get(reloaded, "sentTotal"));
        // A second report of 2 yuan brings progress back to its value before the first, since 2 +
        // 2 wraps at 4.
        sms.remindProcess(2, 2, 7);
        assertEquals(before, ((int[]) Phone.get(sms, "progress"))[7]);
    }

    @Test
    public void storyAlreadyOpenReportsSuccessWithoutSending() throws Exception
    {
        // With the story already open, option 0 closes the panel and reports success without
        // sending anything.
        SmsPanel.allStoryOn = true;
        sms.select(0);
        assertFalse(sms.isActive());
        Phone.waitFor(() -> "短代成功".equals(session.hud.message));
    }

    @Test
    public void failuresOfTheStoryAndLevelPurchases() throws Exception
    {
        // Type 3 shows its notice and leaves the panel as it is.
        sms.select(3);
        sms.remindResult(1, "x");
        assertTrue(new String((char[]) Phone.get(session.chat, "text")).startsWith("短信发送失败"));
        assertTrue(sms.promptOpen);

        // Type 0 closes every panel without a text.
        SmsPanel.allStoryOn = false;
        sms.select(0);
        sms.remindResult(2, "x");
        assertFalse(sms.isActive() || is("resultOpen"));
    }

    @Test
    public void platformTwoOffersSendingOnTheLastPageOnly() throws Exception
    {
        Game.platform = 2;
        // This Cost answers flashSmsData by filling the panel with sixteen items, enough to need
        // more than one page.
        Game.cost = new Cost(sms)
        {
            public void flashSmsData(StringBuffer name, int index, int price, int paid, int unitPrice)
            {
                sms.changeSmsData(0, "一|二|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六", 0);
            }
        };
        sms.select(1);
        Fonts fonts = Fonts.getInstance();
        // The page count is set only once the text is laid out, so it is waited for.
        Phone.waitFor(() -> fonts.pageCount > 1);
        Phone.press(Phone.SOFT_LEFT);
        // On the first page SOFT_LEFT does nothing.
        assertFalse(is("subMenuOpen"));
        // One DOWN per remaining page reaches the last page, where SOFT_LEFT opens the submenu.
        for (int page = fonts.pageCount; page > 1; page--)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(is("subMenuOpen"));
    }

    @Test
    public void platformTwentyOneSendsAtOnce() throws Exception
    {
        // Platform 21 skips the prompt and goes straight to the cost page.
        Game.platform = 21;
        sms.select(1);
        assertFalse(sms.promptOpen);
        Phone.waitFor(() -> sms.costOpen);
    }
}
