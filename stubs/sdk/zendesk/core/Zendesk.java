// Stand-in for the Zendesk SDK (chat service, not served by Maven Central): holds the identity
// the app sets.
package zendesk.core;

public enum Zendesk {
    INSTANCE;

    private AnonymousIdentity identity;

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }
}
