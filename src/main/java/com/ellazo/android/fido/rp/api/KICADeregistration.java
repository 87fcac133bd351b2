package com.ellazo.android.fido.rp.api;

import android.content.Context;

import com.ellazo.android.fido.client.FIDOClient;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Removes the user's registration. The FIDO server drops it when it answers the request URL, and
 * the keys its request names are removed here. The result arrives as type 179.
 */
public class KICADeregistration {

    KICACallback callback;
    String fidoObject;

    /**
     * How the registration verified the user: BIO, PIN or PAT. PIN and PAT also keep a hash key
     * in the Android key store.
     */
    String fidoDivision = RPCommonUtil.FIDO_DIVISION_BIO;

    private FIDOClient client;

    public KICADeregistration(Context context, KICACallback callback, String reqUrl) {
        this.callback = callback;
        this.client = new FIDOClient(context, new KICADeregistrationCallback(this), reqUrl, null);
    }

    public void setNetworkTimeout(int connectTimeout, int readTimeout) {
        client.setNetworkTimeout(connectTimeout, readTimeout);
    }

    public void doDeregistration(Hashtable<String, String> metaData) {
        client.process("Dereg", metaData);
    }

    /**
     * Deletes the PIN or pattern hash keys of the Android key store. A device without that store
     * has none to delete.
     */
    void removeHashKeyPair() {
        String prefix = RPCommonUtil.FIDO_DIVISION_PIN.equals(fidoDivision) ? RPCommonUtil.KICA_FIDO_HASH_ALIAS_PIN : RPCommonUtil.KICA_FIDO_HASH_ALIAS_PAT;
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            ArrayList<String> aliases = Collections.list(ks.aliases());
            for (String alias : aliases) {
                if (alias.startsWith(prefix))
                    ks.deleteEntry(alias);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
