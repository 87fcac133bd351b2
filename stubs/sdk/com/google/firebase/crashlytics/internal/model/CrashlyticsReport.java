// Stand-in for the Firebase Crashlytics report model (firebase-crashlytics is not served by Maven
// Central): only the custom key/value attribute that crashlytics.internal.common.r sorts by key.
package com.google.firebase.crashlytics.internal.model;

public abstract class CrashlyticsReport {

    public abstract static class CustomAttribute {

        public abstract String getKey();
    }
}
