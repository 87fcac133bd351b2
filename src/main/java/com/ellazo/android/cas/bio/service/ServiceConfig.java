/*
 * Holds service settings as static state: fixed build and alias modes, the company and service
 * codes, three server URL templates and the casChecked flag. configure() stores the codes and
 * fills the URL templates in place. Executors that read the URLs before configure() runs get the
 * raw %s templates.
 */
package com.ellazo.android.cas.bio.service;

/**
 * @brief 서비스에 접속하기 위한 정보를 설정한다.
 */
final class ServiceConfig {

    /**
     * A compile-time REAL value, so getVersion() returns the _Real string and configure() uses the
     * codes it is given.
     */
    final static int buildMode = BuildMode.REAL;
    final static int aliasMode = AliasMode.DISABLED;

    static String companyCode;
    static String serviceCode;

    static String facetUrl = "https://www.auth-server.example/cas/cm/%s/%s/verifyFacetID.jspx";
    static String uafRequestUrl = "https://www.auth-server.example/cas/bio/%s/%s/processUafRequest.jspx";
    static String uafResponseUrl = "https://www.auth-server.example/cas/bio/%s/%s/processUafResponse.jspx";

    /**
     * Set by the CAS check executor and callback: true only after a TRUE result code, and false on
     * any failure.
     */
    static boolean casChecked = false;

    /**
     * @brief 버젼 정보를 획득한다.
     *
     * @return 버젼 정보
     */
    static String getVersion() {

        if (ServiceConfig.buildMode == BuildMode.DEMO) {

            return "v.1.0.0.1_Dev";
        }

        return "v.1.0.0.1_Real";
    }

    /**
     * @brief 서비스 연결 정보를 설정한다.
     *
     * @param company_code 회사코드
     * @param service_code 서비스코드
     */
    static void configure(String company_code, String service_code) {

        ServiceConfig.companyCode = company_code;
        ServiceConfig.serviceCode = service_code;

        if (ServiceConfig.buildMode == BuildMode.DEMO) {

            facetUrl = String.format(facetUrl, "EXAMPLE", "Demo");
            uafRequestUrl = String.format(uafRequestUrl, "EXAMPLE", "Demo");
            uafResponseUrl = String.format(uafResponseUrl, "EXAMPLE", "Demo");

        } else {

            // Formatting overwrites the templates, so a second call finds no %s left and keeps the
            // first codes. For example, configure("A","B") then configure("C","D") leaves
            // .../cas/cm/A/B/verifyFacetID.jspx.
            facetUrl = String.format(facetUrl, ServiceConfig.companyCode, ServiceConfig.serviceCode);
            uafRequestUrl = String.format(uafRequestUrl, ServiceConfig.companyCode, ServiceConfig.serviceCode);
            uafResponseUrl = String.format(uafResponseUrl, ServiceConfig.companyCode, ServiceConfig.serviceCode);
        }
    }

    /**
     * @brief 서비스 접속 모드를 나타낸다.
     */
    static final class BuildMode {

        public final static int DEMO = 0x1;
        public final static int REAL = 0x2;

        protected BuildMode() {
        }
    }

    /**
     * @brief Alias 사용 유무를 나타낸다.
     */
    static final class AliasMode {

        public final static int DISABLED = 0x1;
        public final static int ENABLED = 0x2;

        protected AliasMode() {
        }
    }
}
