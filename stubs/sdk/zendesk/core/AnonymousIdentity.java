// Stand-in for the Zendesk SDK (chat service, not served by Maven Central): a user without a name.
package zendesk.core;

public class AnonymousIdentity {
}
