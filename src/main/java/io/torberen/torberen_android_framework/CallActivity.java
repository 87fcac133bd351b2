/*
 * Builds a call screen in code: a vertical, centred layout showing the callee's name and a hang-up
 * button, coloured from the Intent's parameters. onCreate sets the views first, then creates and
 * connects an SCClient with this activity as its listener. onDestroy disconnects the client if it
 * is still connected and then releases it. Hang-up and connection-shutdown events finish the
 * activity on the UI thread; the other listener callbacks do nothing.
 */
package io.torberen.torberen_android_framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The default call screen the call service opens: who is called (the call screen parameters in
 * the Intent) and a button to hang up. It follows the call through an SCClient bound to the service
 * and closes when the call is hung up or the service goes away.
 */
public class CallActivity extends Activity implements SCClientListener {
    private SCClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Torberen_External_Parameter parameter = new Torberen_External_Parameter(getIntent());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A colour of 0 means none was given, so the layout keeps its default background; the same
        // rule applies to the text colour below.
        if (parameter.backgroundColor != 0) {
            layout.setBackgroundColor(parameter.backgroundColor);
        }

        TextView name = new TextView(this);
        // callTitle is used only when displayName is null; an empty displayName is still shown as
        // empty text.
        name.setText(parameter.displayName != null ? parameter.displayName : parameter.callTitle);
        if (parameter.textColor != 0) {
            name.setTextColor(parameter.textColor);
        }
        layout.addView(name);

        ImageButton hangup = new ImageButton(this);
        hangup.setImageResource(R.drawable.refuse_call);
        // client is assigned later in onCreate, but a click can only come after onCreate returns.
        // finish() runs even when hangup throws, because the error is only logged.
        hangup.setOnClickListener(v -> {
            try {
                client.hangup();
            } catch (SCClientException e) {
                SCLogger.e("CallActivity", "hangup", e);
            }
            finish();
        });
        layout.addView(hangup);
        setContentView(layout);

        // This activity is both the Context and the listener that receives the call events.
        client = Torberen.getInstance().createClient(this, this);
        client.connect();
    }

    @Override
    protected void onDestroy() {
        // The client is always released, whether or not it was still connected, before the
        // superclass teardown.
        if (client.isClientConnected()) {
            client.disconnect();
        }
        client.release();
        super.onDestroy();
    }

    @Override
    public void onHangup(SCClientEvent event) {
        // Posting finish through runOnUiThread keeps it on the UI thread, whatever thread the
        // event arrives on.
        runOnUiThread(this::finish);
    }

    @Override
    public void onConnectionShutDown() {
        runOnUiThread(this::finish);
    }

    @Override
    public void onAnswer(SCClientEvent event) {
    }

    @Override
    public void onConnectionReady(SCClientEvent event) {
    }

    @Override
    public void onCreated(SCClientEvent event) {
    }

    @Override
    public void onError(CallError error) {
    }

    @Override
    public void onHeld(SCClientEvent event) {
    }

    @Override
    public void onInternetDown(SCClientEvent event) {
    }

    @Override
    public void onInternetUP(SCClientEvent event) {
    }

    @Override
    public void onMessage(String channelId, JSONObject data) {
    }

    @Override
    public void onMessage(String channelId, String data) {
    }

    @Override
    public void onMessage(String channelId, Integer data) {
    }

    @Override
    public void onRinging(SCClientEvent event) {
    }

    @Override
    public void onTime(SCClientEvent event) {
    }

    @Override
    public void onUnheld(SCClientEvent event) {
    }

    @Override
    public void onUnhook(SCClientEvent event) {
    }
}
