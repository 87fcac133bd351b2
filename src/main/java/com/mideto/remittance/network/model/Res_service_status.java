/*
 * Reports service status in two parts: Appversion, with update flags, a version name, descriptions
 * and a store URL, and Maintenance, with a title and descriptions. Either part is null when its
 * field was never assigned, so callers must check before reading.
 */
package com.mideto.remittance.network.model;

public class Res_service_status {
    private Appversion appversion;
    private Maintenance maintenance;

    public Appversion getAppversion() {
        return appversion;
    }

    public Maintenance getMaintenance() {
        return maintenance;
    }

    public static class Appversion {
        private boolean updatable;
        /**
         * Both flags default to false; the class sets no rule between updatable and forecedUpdate,
         * so callers must check each one.
         */
        private boolean forecedUpdate;
        private String versionName;
        private String descriptions;
        private String storeUrl;

        public boolean isUpdatable() {
            return updatable;
        }

        public boolean isForecedUpdate() {
            return forecedUpdate;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDescriptions() {
            return descriptions;
        }

        public String getStoreUrl() {
            return storeUrl;
        }
    }

    public static class Maintenance {
        private String title;
        private String descriptions;

        public String getTitle() {
            return title;
        }

        public String getDescriptions() {
            return descriptions;
        }
    }
}
