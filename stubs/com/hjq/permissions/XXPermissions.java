// Stand-in written for this project for XXPermissions (com.hjq.permissions), from its callers.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: permissions already held go straight to onGranted; the missing ones
 * are asked for through the framework (a headless fragment calling requestPermissions), and the
 * callback gets the outcome.
 */
public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String p : permissions) {
            if (p != null && !this.permissions.contains(p)) {
                this.permissions.add(p);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> all = new ArrayList<>(permissions);
        if (denied(context, all).isEmpty()) {
            callback.onGranted(all, true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < 23) {
            deliver(context, activity, all, callback);
            return;
        }
        PermissionFragment.start(activity, all, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return denied(context, Arrays.asList(permissions)).isEmpty();
    }

    /** Opens the app's page in the system settings, where permissions can be granted by hand. */
    public static void startPermissionActivity(Context context) {
        startPermissionActivity(context, new String[0]);
    }

    /**
     * The same page: the permissions are granted there by hand. From an activity it is started for
     * result with request code 1025, so the activity hears of the return.
     */
    public static void startPermissionActivity(Context context, String... permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        Activity activity = findActivity(context);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, 1025);
                return;
            }
            context.startActivity(intent);
        } catch (RuntimeException e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** Calls onGranted for the held part (all = nothing missing) and onDenied for the rest. */
    static void deliver(Context context, Activity activity, List<String> asked,
                        OnPermissionCallback callback) {
        List<String> denied = denied(context, asked);
        List<String> granted = new ArrayList<>(asked);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        boolean never = false;
        if (activity != null && Build.VERSION.SDK_INT >= 23) {
            for (String p : denied) {
                never |= !activity.shouldShowRequestPermissionRationale(p);
            }
        }
        callback.onDenied(denied, never);
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless framework fragment that asks for the permissions and removes itself. */
    @SuppressWarnings("deprecation")
    public static final class PermissionFragment extends android.app.Fragment {
        private static int nextCode = 1;
        private List<String> asked;
        private OnPermissionCallback callback;
        private int requestCode;

        static void start(Activity activity, List<String> asked, OnPermissionCallback callback) {
            PermissionFragment f = new PermissionFragment();
            f.asked = asked;
            f.callback = callback;
            f.requestCode = nextCode;
            nextCode = nextCode % 255 + 1;
            activity.getFragmentManager().beginTransaction()
                    .add(f, "XXPermissions" + f.requestCode).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                remove(); // recreated after a configuration change: the caller is gone
                return;
            }
            requestPermissions(asked.toArray(new String[0]), requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            if (code != requestCode || callback == null) {
                return;
            }
            OnPermissionCallback cb = callback;
            callback = null;
            Activity activity = getActivity();
            remove();
            if (activity != null) {
                deliver(activity, activity, asked, cb);
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
