/*
 * Applies a successful negotiation on the handler's executor by setting both reply and negotiation
 * of the requested call, then continues with onNewCallReady for its description.
 */
package io.torberen.torberen_android_framework;

class CallResponseRunnable implements Runnable{
    private final CallHandlerRequestListener listener;
    private final CallNegotiation negotiation;
    CallResponseRunnable(CallHandlerRequestListener listener, CallNegotiation negotiation)
    {
        this.listener=listener;
        this.negotiation=negotiation;
    }

    @Override
    public void run() {

        SCLogger.d("Yeah", "done");
        listener.call.reply = listener.call.negotiation = negotiation;
        listener.callHandler.onNewCallReady(listener.call.description);
    }
}
