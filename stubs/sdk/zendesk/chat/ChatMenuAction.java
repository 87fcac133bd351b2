// Stand-in for the Zendesk Chat SDK (chat service, not served by Maven Central): the chat
// screen's menu entries.
package zendesk.chat;

public enum ChatMenuAction {
    END_CHAT
}
