package cost;

/**
 * Stand-in for the SMS billing SDK. It builds the purchase and cost texts from what the game hands
 * it, but this machine has no SMS service: every send ends unpaid, reported as a failure code with
 * its reason. What a real SDK would answer over the network (the cost confirmation and the send) is reported
 * from a thread of its own, after a short wait.
 */
public class Cost
{
    /** Failure code of a send that could not go out */
    static final int SEND_FAILED = 1;
    /** Failure code of a purchase given up */
    static final int GIVEN_UP = 4;
    /** Milliseconds that the confirmation and a send attempt take */
    static final int SEND_TIME = 600;

    private final CostListener listener;
    /** The pending purchase: messages, unit price and address */
    private int messages;
    private int unitPrice;
    private String address;

    public Cost(CostListener listener)
    {
        this.listener = listener;
    }

    /** Clears the pending purchase. */
    public void initSmsData()
    {
        messages = 0;
        unitPrice = 0;
        address = null;
    }

    /** Builds the purchase text for the named service and hands it back before returning. */
    public void flashSmsData(StringBuffer name, int index, int price, int paid, int unitPrice)
    {
        int rest = price - paid;
        StringBuffer b = new StringBuffer(name.toString());
        b.append("|资费：").append(price).append("元");
        b.append("|每条短信：").append(unitPrice).append("元");
        b.append("|已支付：").append(paid).append("元");
        b.append("|还需发送：").append(unitPrice == 0 ? 0 : rest / unitPrice).append("条短信");
        b.append("|费用由运营商代收，不含通信费。");
        b.append("|发送短信前会再次请您确认资费。");
        b.append("|购买成功后请即时存档，以免数据丢失。");
        b.append("|服务编号：").append(index);
        listener.changeSmsData(0, b.toString(), 0);
    }

    /** Asks for the cost confirmation of a purchase of count messages at unitPrice each. */
    public void cost(int unitPrice, int count, int index, int sentTotal, int header, String text, String address)
    {
        this.messages = count;
        this.unitPrice = unitPrice;
        this.address = address;
        report(3, "将发送" + count + "条短信（" + text + "）到" + address + "，每条" + unitPrice + "元，共"
            + (count * unitPrice) + "元。是否继续？", SEND_TIME);
    }

    /** Continues (sends) or cancels the confirmed purchase. */
    public void continueCost(boolean send)
    {
        if (send)
        {
            report(SEND_FAILED, "本机无法发送短信：" + messages + "条短信未发送到" + address + "，未扣除" + (messages * unitPrice)
                + "元。", SEND_TIME);
        }
        else
        {
            report(GIVEN_UP, "已取消发送。", 0);
        }
    }

    /** Gives up the purchase. */
    public void giveUpCost()
    {
        report(GIVEN_UP, "已放弃购买。", 0);
    }

    /** Reports a result, at once or after a send attempt of delay milliseconds. */
    private void report(final int code, final String message, final int delay)
    {
        if (delay == 0)
        {
            listener.remindResult(code, message);
            return;
        }
        new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(delay);
                }
                catch (InterruptedException e)
                {
                }
                listener.remindResult(code, message);
            }
        }.start();
    }
}
