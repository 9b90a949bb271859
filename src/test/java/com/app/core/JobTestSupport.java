package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The steps the job tests share: storage granted, routes followed, pages and scans waited for, lists laid out. */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Storage permission and the consent's storage switch, which every clean and scan job asks for. */
    public static Application grantStorage(String... more) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(more);
        PermissionPrivacyHelper.setStorageSwitch(true);
        return app;
    }

    /** The privacy policy agreed to, as the consent dialog's Agree button stores it. */
    public static void agreeToPrivacy() {
        SharedPrefs2.putDefaultAndCommit(PermissionPrivacyHelper.POLICY_DIALOG_SHOWN_KEY, true);
    }

    /** Storage granted as {@link #grantStorage} and mounted, so that the scans walk it. */
    public static Application mountStorage() {
        Application app = grantStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return app;
    }

    /** A phone's primary storage volume (its shared storage) as StorageManager lists it. */
    public static void addPrimaryVolume() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((android.os.storage.StorageManager) app.getSystemService(android.content.Context.STORAGE_SERVICE)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal",
                        android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
    }

    /** The scan threads as the agreed start sets them up, without the kept result of an earlier scan of this type. */
    public static void freshScan(int type) {
        ScanManager.getInstance().init(6);
        ScanManager.stopTask(type);
    }

    /** Runs the main looper on, 100 ms a round, giving the background threads time between rounds. */
    public static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The first value the supplier gives while the main looper runs on 50 ms a step, or null after the seconds. */
    public static <T> T await(Supplier<T> value, int seconds) throws InterruptedException {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        T found = value.get();
        while (found == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            found = value.get();
        }
        return found;
    }

    /** Whether the work came to an end within the seconds, the main looper running on meanwhile. */
    public static boolean waitUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        return await(() -> done.getAsBoolean() ? Boolean.TRUE : null, seconds) != null;
    }

    /** The next page the app starts, waited for up to 15 s; null if none. */
    public static Intent awaitStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return await(() -> shadowOf(app).getNextStartedActivity(), 15);
    }

    /** Opens the router id as a tap does and returns the page it starts (storage-gated ids route on a background thread). */
    public static Intent route(int id) throws InterruptedException {
        ActivityRouter.getInstance().openRouteDefault(RuntimeEnvironment.getApplication(), id);
        Intent started = awaitStarted();
        assertNotNull("route " + id + " started nothing", started);
        return started;
    }

    /** Follows a route's scan page to the page its finished scan starts, and opens that page. */
    public static <A extends Activity> A throughScan(int id, Class<? extends Activity> scanPage, Class<A> nextPage)
            throws InterruptedException {
        Intent scan = route(id);
        assertEquals(scanPage.getName(), scan.getComponent().getClassName());
        Robolectric.buildActivity(scanPage, scan).setup();
        Intent next = awaitStarted();
        assertNotNull("the scan opened no page", next);
        assertEquals(nextPage.getName(), next.getComponent().getClassName());
        A page = Robolectric.buildActivity(nextPage, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return page;
    }

    /** Drops the pages started so far, so that the next one is the one a test's tap opens. */
    public static void dropStarted() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * A user app installed under the label (none: the package name). The app's installed-app lists, kept for the
     * process, are read again after it.
     */
    public static void installApp(String packageName, String label) throws Exception {
        forgetInstance(InstalledAppManager.class);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A file of the length (zeros) at the path below the folder. */
    public static File file(File folder, String path, long length) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    /** A file as {@link #file} that was last changed three days ago, old enough to count as junk. */
    public static File oldFile(File folder, String path, long length) throws IOException {
        File file = file(folder, path, length);
        file.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600_000L);
        return file;
    }

    /** A JPEG photo, width x height, with the colour pixel(x, y) gives, written as a camera app would. */
    public static File photo(File file, int width, int height, int quality, IntBinaryOperator pixel) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, pixel.applyAsInt(x, y));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /** Forgets a singleton the process keeps (its static field instance), so the next use starts it again. */
    public static void forgetInstance(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lays a view out on a tall phone screen, so that a list binds its rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    /** The first view below root (root included, depth first) that matches, or null. */
    public static View findView(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findView(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs a scan task to its end (up to 5 s) and returns it. */
    public static <T extends TaskContext<?>> T runToEnd(T task) throws InterruptedException {
        task.run();
        long deadline = System.currentTimeMillis() + 5000;
        while (!task.isScanFinish() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(task.isScanFinish());
        return task;
    }
}
