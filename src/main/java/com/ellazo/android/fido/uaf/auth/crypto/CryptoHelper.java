/*
 * Derives the calling app's UAF facet id from its signing certificate and hashes data with
 * SHA-256, turning any failure into an AuthException.
 */
package com.ellazo.android.fido.uaf.auth.crypto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CryptoHelper {

    /**
     * The app's facet id: "android:apk-key-hash:" and the Base64 SHA-1 of its first signing
     * certificate, without padding or line breaks.
     */
    public static String getFacetID(Context context) throws AuthException {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The signature bytes are parsed as an X.509 certificate, so the digest is taken over
            // its DER encoding from getEncoded.
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X509")
                    .generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray()));
            byte[] hash = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
            return "android:apk-key-hash:" + Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a missing package or algorithm, becomes an AuthException;
            // UAFProcessor.prepare reports that as UAF error 7.
            throw new AuthException("getFacetID failed: " + e.getMessage());
        }
    }

    public static byte[] hashWithSHA256(byte[] data) throws AuthException {
        try {
            // Returns the 32-byte digest; any exception, such as a missing algorithm, becomes an
            // AuthException.
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new AuthException("SHA-256 failed: " + e.getMessage());
        }
    }
}
