// Stand-in for the TedPermission library (not served by Maven Central): the listener that
// TedPermission.Builder.check() reports to.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
