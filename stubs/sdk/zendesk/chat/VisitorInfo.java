// Stand-in for the Zendesk Chat SDK (chat service, not served by Maven Central): the visitor's
// name, e-mail and phone number.
package zendesk.chat;

/**
 * Builder collects a visitor's name, e-mail and phone number, each null when unset, into private
 * fields that no getter exposes.
 */
public class VisitorInfo {

    private final String name;
    private final String email;
    private final String phoneNumber;

    VisitorInfo(String name, String email, String phoneNumber) {
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String name;
        private String email;
        private String phoneNumber;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(name, email, phoneNumber);
        }
    }
}
