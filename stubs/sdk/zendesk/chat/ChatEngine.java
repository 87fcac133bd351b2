// Stand-in for the Zendesk Chat SDK (chat service, not served by Maven Central): the live-chat
// engine of the messaging screen.
package zendesk.chat;

import zendesk.messaging.Engine;

public class ChatEngine implements Engine {

    public static ChatEngine engine() {
        return new ChatEngine();
    }
}
