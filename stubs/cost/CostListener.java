package cost;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SMS billing SDK's callback interface: the soft-key labels (UTF-8) and the
 * callbacks through which {@link Cost} reports to the game.
 */
public interface CostListener
{
    /** Labels of the purchase prompt's soft keys */
    byte[] sendLeftSoftKey = "购买".getBytes(StandardCharsets.UTF_8);
    byte[] sendRightSoftKey = "返回".getBytes(StandardCharsets.UTF_8);
    /** Labels of the cost confirmation's soft keys: left gives up, right continues */
    byte[] confirmLeftSoftKey = "放弃".getBytes(StandardCharsets.UTF_8);
    byte[] confirmRightSoftKey = "继续".getBytes(StandardCharsets.UTF_8);

    /** One message of a purchase was sent. */
    void remindProcess(int sent, int total, int index);

    /** 0 success; 1, 2, 4 failure with its reason; 3 the cost confirmation with its text. */
    void remindResult(int code, String message);

    /** The purchase text, with the extra message count and the unit override (0: none). */
    void changeSmsData(int total, String instructions, int override);
}
