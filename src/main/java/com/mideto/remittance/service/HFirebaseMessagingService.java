/*
 * Receives Firebase Cloud Messaging callbacks and turns them into screens and notifications. For a
 * message whose data carries a non-empty "type", onMessageReceived builds the matching response
 * model from the message, puts it in an Intent extra and starts the result activity in a new task.
 * After that it always calls handleShortLivedTask, which passes the message to sendNotification.
 * sendNotification posts a system notification only when the message has a notification payload,
 * and tapping that notification opens ActivityIntro. onNewToken logs the refreshed token and hands
 * it to sendRegistrationToServer.
 */
package com.mideto.remittance.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMResultActivity;
import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.GalaxiaResultActivity;
import com.mideto.remittance.activities.WalletReceiveCompleteActivity;
import com.mideto.remittance.activities.WalletReceiveFailActivity;
import com.mideto.remittance.activities.ZeroPayResultActivity;
import com.mideto.remittance.network.model.Res_atm;
import com.mideto.remittance.network.model.Res_cvs;
import com.mideto.remittance.network.model.Res_mpm_payment;
import com.mideto.remittance.network.model.Res_wallet_receive;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;


public class HFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(RemoteMessage remoteMessage) {

        HLog.d("HFirebaseMsgService", "sendNotification");

        // Data-only messages carry no notification payload to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        // Tapping the notification always opens ActivityIntro, whatever the message type.
        // CLEAR_TOP closes any activities above an existing ActivityIntro in its task.
        Intent intent = new Intent(this, ActivityIntro.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A request code per call gives every notification its own PendingIntent, and with
        // FLAG_ONE_SHOT each one can be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id comes from a string resource and must be the same value used for the
        // channel created below. Otherwise, on Android O and later, the notification is posted to
        // a channel that may not exist.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a duplicate, so running
            // this for every notification is harmless. The system keeps the existing channel's
            // importance.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Mideto",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The (int) cast keeps the low 32 bits of the millisecond clock, so the id can be
        // negative. A fresh id each time makes every notification a new entry rather than
        // replacing the previous one.
        notificationManager.notify((int)System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        HLog.d("HFirebaseMsgService", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HLog.d("HFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData() != null) {

            // Messages without a type key, or with an empty one, skip the switch. A type not
            // listed in any case also starts nothing. In every case the message still reaches
            // handleShortLivedTask.
            if(!HUtils.isEmptyString(remoteMessage.getData().get("type"))) {
                String type = remoteMessage.getData().get("type");

                switch (type) {
                    case "atmWithrawalResult":
                        Res_atm res_atm = new Res_atm();
                        res_atm.setData(remoteMessage);

                        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from
                        // a service context, not from an activity. The extra key string must match
                        // the one the receiving activity reads.
                        Intent intent_atm = new Intent(getApplicationContext(), ATMResultActivity.class);
                        intent_atm.putExtra("Res_atm", res_atm);
                        intent_atm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_atm);
                        break;
                    // Approval and refund results are handled identically: the same model class,
                    // the same "Res_mpm_payment" extra key and ZeroPayResultActivity. Anything
                    // that tells them apart must come from the message data that setData receives.
                    case "payApprovalResult": {
                        Res_mpm_payment res_mpm_payment = new Res_mpm_payment();
                        res_mpm_payment.setData(remoteMessage);

                        Intent intent_mpm_payment = new Intent(getApplicationContext(), ZeroPayResultActivity.class);
                        intent_mpm_payment.putExtra("Res_mpm_payment", res_mpm_payment);
                        intent_mpm_payment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_mpm_payment);
                        break;
                    }
                    case "payRefundResult": {
                        Res_mpm_payment res_mpm_payment = new Res_mpm_payment();
                        res_mpm_payment.setData(remoteMessage);

                        Intent intent_mpm_payment = new Intent(getApplicationContext(), ZeroPayResultActivity.class);
                        intent_mpm_payment.putExtra("Res_mpm_payment", res_mpm_payment);
                        intent_mpm_payment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_mpm_payment);
                        break;
                    }
                    case "cvsResult":
                        Res_cvs res_cvs = new Res_cvs();
                        res_cvs.setData(remoteMessage);

                        Intent intent_cvs = new Intent(getApplicationContext(), GalaxiaResultActivity.class);
                        intent_cvs.putExtra("Res_cvs", res_cvs);
                        intent_cvs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_cvs);
                        break;
                    // Deposit success and failure share the Res_wallet_receive model and extra key
                    // and differ only in the activity started.
                    case "walletDepositResult": {
                        Res_wallet_receive res_wallet_receive = new Res_wallet_receive();
                        res_wallet_receive.setData(remoteMessage);

                        Intent intent_wallet_receive_complete = new Intent(getApplicationContext(), WalletReceiveCompleteActivity.class);
                        intent_wallet_receive_complete.putExtra("Res_wallet_receive", res_wallet_receive);
                        intent_wallet_receive_complete.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_wallet_receive_complete);
                        break;
                    }
                    case "walletDepositFailResult": {
                        Res_wallet_receive res_wallet_receive = new Res_wallet_receive();
                        res_wallet_receive.setData(remoteMessage);

                        Intent intent_wallet_receive_fail = new Intent(getApplicationContext(), WalletReceiveFailActivity.class);
                        intent_wallet_receive_fail.putExtra("Res_wallet_receive", res_wallet_receive);
                        intent_wallet_receive_fail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_wallet_receive_fail);
                        break;
                    }
                }
            }
        }
        // Runs for every message, whether or not a type matched. A message carrying both a type
        // and a notification payload therefore both opens a result screen and posts a
        // notification.
        handleShortLivedTask(remoteMessage);

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            HLog.d("HFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            HLog.d("HFirebaseMsgService", "Message Notification Data: " + remoteMessage.getData().toString());
        }
    }

    private void handleShortLivedTask(RemoteMessage remoteMessage) {
        HLog.d("HFirebaseMsgService", "Short lived task is done.");
        sendNotification(remoteMessage);
    }
}
