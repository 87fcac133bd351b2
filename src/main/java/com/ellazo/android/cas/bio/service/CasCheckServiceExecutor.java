/*
 * Checks the app against the service by sending its facet id to ServiceConfig.facetUrl. execute()
 * reads companyCode and serviceId, builds the facet id from the signing certificate (or a fixed
 * value in DEMO builds), wraps it in JSON and hands it to KICANET with a CasCheckCallback. That
 * callback sets ServiceConfig.casChecked from the reply. A failure before the request clears
 * casChecked and reports the check-failed action.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.cas.common.ICallback;
import com.ellazo.android.cas.common.IExecutor;
import com.ellazo.android.cas.common.net.KICANET;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.json.JSONObject;

/**
 * @brief 서비스 유효성을 체크하고 서비스 정보를 로딩하는 작업을 수행한다.
 */
class CasCheckServiceExecutor extends BaseExecutor implements IExecutor {

    private String companyCode;
    private String serviceId;

    /**
     * Takes the first package signature, parses it as an X.509 certificate, hashes its encoding
     * with SHA-1, and Base64-encodes the 20-byte digest with no padding or line breaks. That gives
     * 27 characters instead of 28 ending in =. Any of the three caught exceptions returns null.
     */
    private static String computeSignatureHash(Context c) {
        try {
            PackageManager packList = c.getPackageManager();
            PackageInfo info = packList.getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = info.signatures[0];

            byte[] sigData = sign.toByteArray();
            ByteArrayInputStream in = new ByteArrayInputStream(sigData);
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(in);

            byte[] keyData = cert.getEncoded();
            MessageDigest md = MessageDigest.getInstance("SHA1");

            return Base64.encodeToString(md.digest(keyData), Base64.NO_PADDING | Base64.NO_WRAP);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void execute(Context c, Map<String, Object> parameters, ICallback cb) {

        try {
            // A non-String value fails the cast. That becomes a CODE_10002 ServiceException, which
            // is reported at once with casChecked cleared, and execute() returns.
            companyCode = (String) parameters.get("companyCode");
            serviceId = (String) parameters.get("serviceId");
        } catch (Exception e) {
            try {
                throw new ServiceException(ERROR.CODE_10002);
            } catch (Exception ex) {
                ex.printStackTrace();
                ServiceConfig.casChecked = false;
                sendException(ACTION.ACTION_CAS_CHECK_FAILED, cb, ex);
                return;
            }
        }

        try {

            String facetId = "";
            if (ServiceConfig.buildMode == ServiceConfig.BuildMode.DEMO) {
                facetId = "apk-key-hash:example_service_free_license";
            } else {
                // Gives android:apk-key-hash: followed by the hash. If computeSignatureHash
                // returns null, StringBuilder appends the text null.
                facetId = new StringBuilder().append("android:").append("apk-key-hash:").append(computeSignatureHash(c)).toString();
            }

            JSONObject json = new JSONObject();
            try {
                // Only DEMO builds send the company and service codes. Otherwise the body holds
                // just facetId.
                if (ServiceConfig.buildMode == ServiceConfig.BuildMode.DEMO) {
                    json.put("companyCode", companyCode);
                    json.put("serviceCode", serviceId);
                }
                json.put("facetId", facetId);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ServiceException(ERROR.CODE_10010);
            }

            KICANET.request(c, ServiceConfig.facetUrl, json.toString(), new CasCheckCallback(cb));
        } catch (Exception e) {
            e.printStackTrace();
            ServiceConfig.casChecked = false;
            sendException(ACTION.ACTION_CAS_CHECK_FAILED, cb, e);
        }
    }

    /**
     * Always false, so ExecutorFactory never refuses a new check while an earlier one is still
     * outstanding.
     */
    @Override
    public boolean isRunning() {
        return false;
    }
}
