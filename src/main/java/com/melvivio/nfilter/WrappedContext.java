/*
 * Context wrapper that can keep wrapping the application context and, from API 21 on, passes
 * system service lookups through SecurityHelper along with the services flag. Below API 21,
 * services come straight from the base context.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.melvivio.nfilter.util.SecurityHelper;

public class WrappedContext extends ContextWrapper {
    private final boolean appWrap;
    private final boolean services;

    public WrappedContext(Context base) { this(base, false); }

    public WrappedContext(Context base, boolean appWrap) {
        this(base, appWrap, false);
    }

    public WrappedContext(Context base, boolean appWrap, boolean services) {
        super(base);
        this.appWrap = appWrap;
        this.services = services;
    }

    @Override
    public Context getApplicationContext() {
        Context app = super.getApplicationContext();
        // With appWrap set, the application context is wrapped too, through the two-argument
        // constructor, which leaves services false.
        return appWrap ? new WrappedContext(app, true) : app;
    }

    @Override
    public Object getSystemService(String name) {
        if (Build.VERSION.SDK_INT >= 21) {
            Object system = super.getSystemService(name);
            return SecurityHelper.getWrappedSystemService(system, name, services);
        }
        return super.getSystemService(name);
    }
}
