// Stand-in for the Zendesk Support SDK (chat service, not served by Maven Central): the
// help-centre engine of the messaging screen.
package zendesk.support;

import zendesk.messaging.Engine;

public class SupportEngine implements Engine {

    public static Engine engine() {
        return new SupportEngine();
    }
}
