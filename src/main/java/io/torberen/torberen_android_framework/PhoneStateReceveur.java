package io.torberen.torberen_android_framework;

/**
 * Phone (GSM) call state as the call service hears of it.
 */
class PhoneStateReceveur {

    /**
     * A phone call began or ended while the service holds calls.
     */
    interface callreceive {
        void on_incoming_call();

        void on_incoming_call_end();
    }
}
