package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.util.Comparator;

final class r implements Comparator<CrashlyticsReport.CustomAttribute> {
    private static final r a = new r();

    private r() {
    }

    public static Comparator<CrashlyticsReport.CustomAttribute> a() {
        return a;
    }

    @Override
    public int compare(CrashlyticsReport.CustomAttribute a, CrashlyticsReport.CustomAttribute b) {
        return a.getKey().compareTo(b.getKey());
    }
}
