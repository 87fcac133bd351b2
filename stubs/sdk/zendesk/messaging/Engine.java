// Stand-in for the Zendesk Messaging SDK (chat service, not served by Maven Central): one source
// of answers in the messaging screen.
package zendesk.messaging;

public interface Engine {
}
