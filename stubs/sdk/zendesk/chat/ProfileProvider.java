// Stand-in for the Zendesk Chat SDK (chat service, not served by Maven Central): keeps the
// visitor's details and tags and reports success.
package zendesk.chat;

import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class ProfileProvider {

    private VisitorInfo visitorInfo;
    private final List<String> visitorTags = new ArrayList<>();

    public void setVisitorInfo(VisitorInfo visitorInfo, ZendeskCallback<Void> callback) {
        this.visitorInfo = visitorInfo;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void addVisitorTags(List<String> tags, ZendeskCallback<Void> callback) {
        visitorTags.addAll(tags);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
