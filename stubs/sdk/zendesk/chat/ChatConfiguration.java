// Stand-in for the Zendesk Chat SDK (chat service, not served by Maven Central): the options of
// the chat screen.
package zendesk.chat;

/**
 * Builder defaults turn agent availability and transcripts on, with every menu action; build
 * copies them into private fields that nothing reads, and MessagingActivity.show ignores its
 * configurations.
 */
public class ChatConfiguration {

    private final boolean agentAvailabilityEnabled;
    private final boolean transcriptEnabled;
    private final ChatMenuAction[] chatMenuActions;

    ChatConfiguration(boolean agentAvailabilityEnabled, boolean transcriptEnabled, ChatMenuAction[] chatMenuActions) {
        this.agentAvailabilityEnabled = agentAvailabilityEnabled;
        this.transcriptEnabled = transcriptEnabled;
        this.chatMenuActions = chatMenuActions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean agentAvailabilityEnabled = true;
        private boolean transcriptEnabled = true;
        private ChatMenuAction[] chatMenuActions = ChatMenuAction.values();

        public Builder withAgentAvailabilityEnabled(boolean agentAvailabilityEnabled) {
            this.agentAvailabilityEnabled = agentAvailabilityEnabled;
            return this;
        }

        public Builder withTranscriptEnabled(boolean transcriptEnabled) {
            this.transcriptEnabled = transcriptEnabled;
            return this;
        }

        public Builder withChatMenuActions(ChatMenuAction... chatMenuActions) {
            this.chatMenuActions = chatMenuActions;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(agentAvailabilityEnabled, transcriptEnabled, chatMenuActions);
        }
    }
}
