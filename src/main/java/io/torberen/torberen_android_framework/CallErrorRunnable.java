/*
 * Ends the listener's call by description on the handler's executor after a failed call request.
 */
package io.torberen.torberen_android_framework;

class CallErrorRunnable implements Runnable{
    private final CallHandlerRequestListener listener;

    CallErrorRunnable(CallHandlerRequestListener listener){this.listener=listener;}

    @Override
    public void run() {
        listener.callHandler.endCall(listener.call.description, null);
    }
}
