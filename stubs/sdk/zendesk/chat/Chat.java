// Stand-in for the Zendesk Chat SDK (chat service, not served by Maven Central): keeps the
// account key and the providers' settings; no chat server is reached.
package zendesk.chat;

import android.content.Context;

public enum Chat {
    INSTANCE;

    private String accountKey;
    private Providers providers = new Providers();
    private ChatProvidersConfiguration chatProvidersConfiguration;

    public void init(Context context, String accountKey) {
        this.accountKey = accountKey;
    }

    public void clearCache() {
        providers = new Providers();
    }

    public Providers providers() {
        return providers;
    }

    public void setChatProvidersConfiguration(ChatProvidersConfiguration chatProvidersConfiguration) {
        this.chatProvidersConfiguration = chatProvidersConfiguration;
    }
}
