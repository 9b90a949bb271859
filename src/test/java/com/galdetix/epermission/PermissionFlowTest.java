package com.galdetix.epermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.app.core.PathFilterConfig;
import com.app.core.PermissionPrefs;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private Application app;
    private FragmentActivity activity;
    private PathFilterConfig[][] result;
    private boolean[] success;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EPermission.init(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        result = new PathFilterConfig[2][];
        success = new boolean[1];
    }

    private IPermissionCallback recorder() {
        return new IPermissionCallback() {
            @Override
            public void onRequestPermissionResult(PathFilterConfig[] granted, PathFilterConfig[] denied, boolean allGranted) {
                result[0] = granted;
                result[1] = denied;
                success[0] = allGranted;
            }
        };
    }

    private static PathFilterConfig camera(boolean recursive) {
        PathFilterConfig config = new PathFilterConfig();
        config.paths = new String[]{Manifest.permission.CAMERA};
        config.recursive = recursive;
        return config;
    }

    @Test
    public void grantedPermissionIsReportedWithoutAsking() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PathFilterConfig config = camera(true);

        EPermission.requestPermission(activity, recorder(), config);

        assertArrayEquals(new PathFilterConfig[]{config}, result[0]);
        assertEquals(0, result[1].length);
        assertTrue(success[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionIsReportedBesideOneAskedFor() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PathFilterConfig camera = camera(true);
        PathFilterConfig audio = camera(true);
        audio.paths = new String[]{Manifest.permission.RECORD_AUDIO};

        EPermission.requestPermission(activity, recorder(), camera, audio);
        // The user allows the one the system asks for.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.getSupportFragmentManager().findFragmentByTag("EPermissionRequest")
                .onRequestPermissionsResult(0x2e5, audio.paths, new int[]{PackageManager.PERMISSION_GRANTED});

        assertArrayEquals(new PathFilterConfig[]{camera, audio}, result[0]);
        assertEquals(0, result[1].length);
        assertTrue(success[0]);
    }

    @Test
    public void permissionAskedBeforeIsDeniedWithoutAskingAgainUnlessRecursive() {
        PermissionPrefs.putInt("sp_sdk_version_key", 20002);
        PermissionPrefs.putBoolean(Manifest.permission.CAMERA, false);
        PathFilterConfig config = camera(false);

        EPermission.requestPermission(activity, recorder(), config);

        assertEquals(0, result[0].length);
        assertArrayEquals(new PathFilterConfig[]{config}, result[1]);
        assertTrue(success[0]);
    }

    @Test
    public void permissionsTheAppAsksForAreDeclared() throws Exception {
        // Android refuses a permission the manifest does not declare, without asking the user.
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String[] asked : new String[][]{PermissionPrivacyHelper.STORAGE_PERMISSIONS,
                PermissionPrivacyHelper.PHONE_STATE_PERMISSIONS, PermissionPrivacyHelper.CAMERA_PERMISSIONS,
                PermissionPrivacyHelper.LOCATION_PERMISSIONS, PermissionPrivacyHelper.AUDIO_PERMISSIONS,
                {Manifest.permission.POST_NOTIFICATIONS}}) {
            assertTrue(Arrays.toString(asked), declared.containsAll(Arrays.asList(asked)));
        }
    }

    @Test
    public void privacyDialogShowsOnFreshInstallUntilTurnedOffAndAlwaysWhenForced() {
        PrivacyConfig config = new PrivacyConfig();
        assertTrue(EPermission.checkPrivacyDialogIfNeed(app, config));

        PermissionPrefs.putBoolean("show_privacy_agreement_key", false);
        assertFalse(EPermission.checkPrivacyDialogIfNeed(app, config));

        config.forceShow = true;
        PermissionFlow.setPrivacyAgreed(false);
        assertTrue(EPermission.checkPrivacyDialogIfNeed(app, config));
        PermissionFlow.setPrivacyAgreed(true);
        assertFalse(EPermission.checkPrivacyDialogIfNeed(app, config));
    }
}
