package com.galdetix.epermission;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.core.PathFilterConfig;
import com.app.core.PermissionCallback;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry of the permission library: privacy check, permission checks, the guided request flow
 * (PermissionFlow) and plain runtime requests. Runtime requests need a FragmentActivity; they run
 * through a hidden fragment that receives the system's answer.
 */
public final class EPermission {

    private static Application application;
    private static boolean debug;
    private static boolean statistic = true;
    /** Requests waiting for the system's answer (its permission window is up). */
    private static int pendingRequests;

    private EPermission() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setDebug(boolean debug) {
        EPermission.debug = debug;
    }

    public static void setStatistic(boolean statistic) {
        EPermission.statistic = statistic;
    }

    /**
     * True while the privacy dialog still has to be shown (and agreed to) before data is read.
     */
    public static boolean checkPrivacyDialogIfNeed(Context context, PrivacyConfig config) {
        return PermissionFlow.shouldShowPrivacy(context, config);
    }

    public static boolean checkPermission(Context context, String... permissions) {
        return PermissionFlow.hasPermissions(context, permissions);
    }

    /**
     * Asks for one permission at most every count-th time it is checked for the scene.
     */
    public static void checkAndRequestPermission(FragmentActivity activity, String permission, String scene, int count,
                                                 IPermissionSingleCheckCallback callback) {
        PermissionFlow.checkPermissionWithScene(activity, permission, scene, count, callback);
    }

    /**
     * The guided flow: explanation dialogs, the system request, and the settings dialog after a
     * refusal, for each config in turn.
     */
    public static void requestPermission(FragmentActivity activity, IPermissionCallback callback,
                                         PathFilterConfig... configs) {
        PermissionFlow.requestPermissions(activity, callback, configs);
    }

    public static RuntimeRequest runtime(Context context, String... permissions) {
        return new RuntimeRequest(context, permissions);
    }

    public static WindowState window(Context context) {
        return new WindowState();
    }

    /**
     * Whether a system permission window opened by this library is up.
     */
    public static final class WindowState {
        WindowState() {
        }

        public boolean isShowing() {
            return pendingRequests > 0;
        }
    }

    /**
     * One set of runtime permissions of one context.
     */
    public static final class RuntimeRequest {
        private final Context context;
        private final String[] permissions;

        RuntimeRequest(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        private List<String> granted() {
            List<String> list = new ArrayList<>();
            for (String p : permissions) {
                if (context != null && ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED) {
                    list.add(p);
                }
            }
            return list;
        }

        private List<String> denied() {
            List<String> list = new ArrayList<>(Arrays.asList(permissions));
            list.removeAll(granted());
            return list;
        }

        /**
         * Denied permissions the system will no longer ask for (the user chose "don't ask again").
         * Only an activity can tell; elsewhere the list is empty.
         */
        private List<String> alwaysDenied(List<String> denied) {
            List<String> list = new ArrayList<>();
            if (context instanceof FragmentActivity) {
                for (String p : denied) {
                    if (!((FragmentActivity) context).shouldShowRequestPermissionRationale(p)) {
                        list.add(p);
                    }
                }
            }
            return list;
        }

        public boolean isGranted() {
            return context != null && denied().isEmpty();
        }

        public boolean hasAlwaysDeniedPermission() {
            return !alwaysDenied(denied()).isEmpty();
        }

        /**
         * Reports the current state without asking: granted when all are, else (denied, granted).
         */
        public void check(PermissionCallback callback) {
            report(callback);
        }

        private void report(PermissionCallback callback) {
            if (callback == null) {
                return;
            }
            List<String> denied = denied();
            if (denied.isEmpty()) {
                callback.onPermissionsGranted(granted());
            } else {
                callback.onPermissionsDenied(denied, granted());
            }
        }

        /**
         * Asks the system for the permissions still denied, then reports as check() does.
         */
        public void request(PermissionCallback callback) {
            List<String> denied = denied();
            if (denied.isEmpty() || !(context instanceof FragmentActivity)) {
                report(callback);
                return;
            }
            RequestFragment.start((FragmentActivity) context, this, callback, denied.toArray(new String[0]), false);
        }

        /**
         * Opens the app's system settings page and reports the state once the user comes back.
         */
        public void startSetting(PermissionCallback callback) {
            if (!(context instanceof FragmentActivity)) {
                report(callback);
                return;
            }
            RequestFragment.start((FragmentActivity) context, this, callback, permissions, true);
        }
    }

    /**
     * Hidden fragment that makes one request (or settings visit) and removes itself afterwards.
     */
    public static class RequestFragment extends Fragment {
        private static final String TAG = "EPermissionRequest";
        private static final int CODE = 0x2e5;
        private RuntimeRequest request;
        private PermissionCallback callback;
        private String[] permissions;
        private boolean setting;

        static void start(FragmentActivity activity, RuntimeRequest request, PermissionCallback callback,
                          String[] permissions, boolean setting) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.request = request;
            fragment.callback = callback;
            fragment.permissions = permissions;
            fragment.setting = setting;
            fragment.setRetainInstance(true);
            FragmentManager manager = activity.getSupportFragmentManager();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Recreated by the system without its request: nothing to answer.
                remove();
                return;
            }
            pendingRequests++;
            if (setting) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().getPackageName(), null));
                try {
                    startActivityForResult(intent, CODE);
                } catch (Exception e) {
                    finish();
                }
            } else {
                requestPermissions(permissions, CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            if (requestCode == CODE) {
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == CODE) {
                finish();
            }
        }

        private void finish() {
            pendingRequests = Math.max(0, pendingRequests - 1);
            RuntimeRequest done = request;
            request = null;
            remove();
            if (done != null) {
                done.report(callback);
            }
        }

        private void remove() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
