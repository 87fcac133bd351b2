// Stand-in for the Zendesk Answer Bot SDK (chat service, not served by Maven Central): the
// automatic-answer engine of the messaging screen.
package zendesk.answerbot;

import zendesk.messaging.Engine;

public class AnswerBotEngine implements Engine {

    public static AnswerBotEngine engine() {
        return new AnswerBotEngine();
    }
}
