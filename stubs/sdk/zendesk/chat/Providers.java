// Stand-in for the Zendesk Chat SDK (chat service, not served by Maven Central).
package zendesk.chat;

public class Providers {

    private final ProfileProvider profileProvider = new ProfileProvider();

    public ProfileProvider profileProvider() {
        return profileProvider;
    }
}
