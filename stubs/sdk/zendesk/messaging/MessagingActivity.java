// Stand-in for the Zendesk Messaging SDK (chat service, not served by Maven Central): the
// messaging screen is a plain empty screen; builder()...show(context, ...) opens it.
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zendesk.chat.ChatConfiguration;

public class MessagingActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Engine[] engines = new Engine[0];

        public Builder withEngines(Engine... engines) {
            this.engines = engines;
            return this;
        }

        public void show(Context context, ChatConfiguration... configurations) {
            context.startActivity(new Intent(context, MessagingActivity.class));
        }
    }
}
