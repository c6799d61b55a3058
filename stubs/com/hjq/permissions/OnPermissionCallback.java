// Stand-in written for this project for XXPermissions (com.hjq.permissions), from its callers.
package com.hjq.permissions;

import java.util.List;

/** Result of {@link XXPermissions#request}. */
public interface OnPermissionCallback {

    /** Some or all permissions are granted; {@code all} is true when every one asked for is. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions were refused; {@code never} is true when one was refused for good. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
