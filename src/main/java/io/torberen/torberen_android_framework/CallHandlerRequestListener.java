/*
 * Receives the result of a server call request made in setupCall and moves the follow-up onto the
 * handler's single-thread executor. A success stores the negotiation and continues with
 * onNewCallReady through CallResponseRunnable; a failure broadcasts the error and ends the call
 * through CallErrorRunnable.
 */
package io.torberen.torberen_android_framework;

class CallHandlerRequestListener implements CallRequestClient.CallRequestCallback {
    final CallHandler callHandler;
    final SCParameter call;
    CallHandlerRequestListener(CallHandler h, SCParameter calling) {
        this.callHandler = h;
        this.call = calling;
    }


    @Override
    public void onSuccess(CallNegotiation result) {
        SCLogger.d("requestResult", "OnSuccess");
        callHandler.taskExecutor.submit(new CallResponseRunnable(this, result));

    }

    @Override
    public void onFailure(String request, String resultData, Exception error) {


        SCLogger.d("requestResult", "OnError");
        // The error broadcast goes out at once on the callback thread; only ending the call waits
        // for the executor.
        callHandler.broadcastError(resultData);
        if (error != null) {
            SCLogger.e("TORBEREN_SERVICE", "OnError: request: " + resultData, error);
        } else {
            SCLogger.e("TORBEREN_SERVICE", "OnError: request: " + resultData);
        }
        callHandler.taskExecutor.submit(new CallErrorRunnable(this));
    }



    @Override
    public void onResponse(String result) {
        SCLogger.d("requestResult", "OnSucces");
        // The submitted task does nothing, so plain responses are only logged.
        callHandler.taskExecutor.submit(new Runnable() {
            @Override
            public void run() {}
        });
    }

    @Override
    public void onBooleanResult(boolean result) {
        SCLogger.d("requestResult", "OnBooleanRes");
    }
}
