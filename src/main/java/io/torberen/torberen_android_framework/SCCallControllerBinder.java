package io.torberen.torberen_android_framework;

/**
 * The call service's binder: what a bound SCClient asks is carried out on the service.
 */
class SCCallControllerBinder extends AIDLTorberenServiceInterface.Stub {
    private CallHandler handler;

    SCCallControllerBinder(CallHandler handler) {
        this.handler = handler;
    }

    /**
     * Answers the current call; false when there is none.
     */
    @Override
    public boolean answer() {
        return handler.hangUpCall();
    }

    @Override
    public void hangup() {
        handler.endCurrentCall();
    }

    @Override
    public SCClientEvent getCallInfo() {
        return handler.currentCallEvent();
    }

    /**
     * Toggles the microphone; returns whether it is muted.
     */
    @Override
    public boolean setMicrophone() {
        return handler.toggleCallHold();
    }

    /**
     * Toggles the speakerphone; returns whether it is on.
     */
    @Override
    public boolean setSpeaker() {
        return handler.toggleMute();
    }

    /**
     * Sends data (JSON object text) on the current call; -1 when it could not be sent.
     */
    @Override
    public int sendChannelInfoMessage(String data) {
        return handler.sendChannelMessage(handler.currentCallId, JsonUtils.parseJsonObject(data));
    }

    @Override
    public int sendChannelInfoMessageForID(String channelId, String data) {
        return handler.sendChannelMessage(channelId, JsonUtils.parseJsonObject(data));
    }

    @Override
    public void addListener(AIDLTorberenListenerInterface listener) {
        CallNotifier.addListener(listener);
    }

    /**
     * The service is going away.
     */
    void release() {
        handler = null;
    }
}
