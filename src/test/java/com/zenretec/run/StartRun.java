package com.zenretec.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric (see README). Creates the Application, launches the launcher activity
 * (or -Dscreen=CLASS with -Daction and -Dextras=key=value,...), follows each screen it opens, and after each
 * step prints the visible texts and writes target/screens/NN-Name.png. -Dfiles=DIR copies DIR's files into the
 * device's external storage first; -Dtaps=a,b,... taps view ids or texts in turn (default: Agree on the launcher). The config server stand-in
 * (stubs/com/zenretec/stub/ConfigServer) serves the app's config on a local port. With -Dscreen the user has agreed
 * to the privacy policy before and granted storage (-Dagreed=false: a first start).
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen (Robolectric's default is 320x470 dp).
@org.robolectric.annotation.Config(qualifiers = "w393dp-h873dp", shadows = StartRun.PhoneSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartRun {
    private static final int MAX_SCREENS = 8;
    private int step;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    private int servicesSeen;
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    @Test
    public void run() throws Exception {
        // Native graphics find their JNI classes (NIO buffers too) on the first thread that uses them: the main thread does first.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        pixel.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        android.graphics.BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        // The app's web server stand-in, on a free local port; ServerUrls2 reads its address per request.
        com.zenretec.stub.ConfigServer.start();
        // React Native's native libraries are Android's: SoLoader's JVM mode lets its loads pass.
        com.facebook.soloader.SoLoader.setInTestMode();
        // Android creates the manifest's providers at process start (androidx.startup's starts WorkManager).
        Robolectric.buildContentProvider(androidx.startup.InitializationProvider.class).create();
        // The app runs in its main process, as a device lists it (the event log starts only there).
        org.robolectric.shadows.ShadowProcess.setPid(4321);
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(new android.app.ActivityManager.RunningAppProcessInfo(
                        RuntimeEnvironment.getApplication().getPackageName(), 4321, null)));
        // A phone's battery reports its charge (the keep-alive work waits for more than 21 %).
        shadowOf((android.os.BatteryManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.BATTERY_SERVICE))
                .setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // ... and its sticky battery broadcast: 80 of 100, discharging, 30.0 °C, 4.0 V.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_PRESENT, true)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(android.os.BatteryManager.EXTRA_HEALTH, android.os.BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(android.os.BatteryManager.EXTRA_VOLTAGE, 4000)
                .putExtra(android.os.BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // A phone's shared storage is mounted (64 GB, 40 GB of it free), its primary volume listed, with its files there
        // before the app starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File volume : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            org.robolectric.shadows.ShadowStatFs.registerStats(volume, 16 * 1024 * 1024, 10 * 1024 * 1024, 10 * 1024 * 1024);
        }
        com.app.core.JobTestSupport.addPrimaryVolume();
        // A phone's system apps (Settings).
        android.content.pm.PackageInfo settings = new android.content.pm.PackageInfo();
        settings.packageName = "com.android.settings";
        settings.applicationInfo = new android.content.pm.ApplicationInfo();
        settings.applicationInfo.packageName = settings.packageName;
        settings.applicationInfo.nonLocalizedLabel = "Settings";
        settings.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(settings);
        // The user's own apps, installed before the app starts (-Dapps=Label,...).
        String apps = System.getProperty("apps", "");
        for (String label : apps.isEmpty() ? new String[0] : apps.split(",")) {
            String pkg = "com.example." + label.trim().toLowerCase().replaceAll("[^a-z0-9]", "");
            com.app.core.JobTestSupport.installApp(pkg, label.trim());
            // As a phone's apps, each has a launcher activity (MAIN/LAUNCHER), which an app's Open starts.
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
        String files = System.getProperty("files", "");
        if (!files.isEmpty()) {
            // The app's own folder there (e.g. its recycle bin) is its external files folder only, as on a phone.
            File own = new File(files, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
            copyInto(new File(files), Environment.getExternalStorageDirectory(), own);
            copyInto(own, RuntimeEnvironment.getApplication().getExternalFilesDir(null), null);
            // A phone's media scanner indexes the pictures, videos and audio copied in.
            com.app.core.FakeMediaStore.serve(Environment.getExternalStorageDirectory());
        }
        // A screen opened by -Dscreen is reached, on a phone, by a user who agreed to the privacy policy at an earlier
        // start and granted storage (the router's check): -Dagreed=false opens it as a first-time user instead.
        if (Boolean.parseBoolean(System.getProperty("agreed", String.valueOf(!System.getProperty("screen", "").isEmpty())))) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            com.app.core.SharedPrefs2.putDefaultAndCommit(com.zenretec.targetsdk.PermissionPrivacyHelper.POLICY_DIALOG_SHOWN_KEY, Boolean.TRUE);
            shadowOf(app).grantPermissions(com.zenretec.targetsdk.PermissionPrivacyHelper.STORAGE_PERMISSIONS);
            com.zenretec.targetsdk.PermissionPrivacyHelper.setStorageSwitch(true);
            // The phone-state request that start made once was answered then.
            com.app.core.CleanPrefs.setNeedRequestPhonePermission(false);
            com.app.core.AppInitializer.startPolicyDependents(app);
            // That start stored the cloud config it fetched (e.g. home's tabs); this start's process begins without it.
            com.app.core.StartupConfigLoader.load();
            com.app.core.JobTestSupport.waitUntil(() -> com.app.core.StartupConfigLoader.configLoaded, Integer.getInteger("wait", 8));
            com.app.core.StartupConfigLoader.configLoaded = false;
            com.app.core.StartupConfigLoader.firstLaunch = true;
        }
        // Endless animations (the clean tab's) would keep the frame loop busy: frames come as the clock moves.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Intent intent = firstIntent();
        Activity activity = follow(intent, null);
        // A first start shows the privacy dialog: with no -Dscreen and no -Dtaps the user agrees, as on a phone.
        String taps = System.getProperty("taps", System.getProperty("screen", "").isEmpty() ? "Agree" : "");
        for (String step : taps.isEmpty() ? new String[0] : taps.split(",")) {
            // "long:Text" presses and holds (e.g. a junk row's long press that trusts it).
            boolean hold = step.trim().startsWith("long:");
            String tap = hold ? step.trim().substring(5) : step;
            View view = find(activity, tap.trim());
            // Not on this screen but on one below it: the user goes back to that one (the Back key on each above).
            for (int i = opened.size() - 1; view == null && i >= 0; i--) {
                Activity below = opened.get(i).get();
                if (below != activity && !below.isFinishing() && find(below, tap.trim()) != null) {
                    for (int j = opened.size() - 1; j > i; j--) {
                        if (!opened.get(j).get().isFinishing()) {
                            System.out.println("== back on " + opened.get(j).get().getClass().getSimpleName());
                            opened.get(j).get().onBackPressed();
                            returnTo(opened.get(j - 1).get(), opened.get(j).get());
                            settle(below);
                        }
                    }
                    activity = below;
                    view = find(activity, tap.trim());
                }
            }
            if (view == null) {
                System.out.println("== tap '" + tap + "': no such view id or text on " + activity.getClass().getSimpleName());
                continue;
            }
            if (!view.isEnabled()) {
                // A disabled control takes no tap, as on a phone.
                System.out.println("== tap '" + tap + "': disabled, nothing happens on " + activity.getClass().getSimpleName());
                continue;
            }
            System.out.println("== " + (hold ? "long press '" : "tap '") + tap + "'");
            if (view.getParent() instanceof android.widget.AdapterView && !view.isClickable()) {
                // A list's row: the list takes the tap as its item's click (or long click).
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                if (!hold) {
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
                }
            } else if (hold && view.isLongClickable()) {
                view.performLongClick();
            } else if (hold) {
                // A control that times the press itself (its touch listener): a finger held on it for 3.5 s.
                long down = android.os.SystemClock.uptimeMillis();
                android.view.MotionEvent press = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN,
                        view.getWidth() / 2f, view.getHeight() / 2f, 0);
                view.dispatchTouchEvent(press);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
                android.view.MotionEvent lift = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                        android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0);
                view.dispatchTouchEvent(lift);
                press.recycle();
                lift.recycle();
            } else {
                view.performClick();
            }
            Intent next = settle(activity);
            // A screen the tap finished leaves the user on the screen below it.
            for (int i = opened.size() - 1; next == null && activity.isFinishing() && i >= 0; i--) {
                if (!opened.get(i).get().isFinishing()) {
                    returnTo(opened.get(i).get(), activity);
                }
                activity = opened.get(i).get();
            }
            activity = next != null ? follow(next, activity) : show(activity);
        }
    }

    private Intent firstIntent() {
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            intent = main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
        }
        String action = System.getProperty("action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        String extras = System.getProperty("extras", "");
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if (value.matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(value));
            } else {
                intent.putExtra(kv[0], value);
            }
        }
        return intent;
    }

    /** Opens the screen of the intent, then each screen it starts in turn. Returns the last one. */
    private Activity follow(Intent intent, Activity activity) throws Exception {
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            if (activity != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(activity.getPackageName()))) {
                System.out.println("== started outside the app: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
                return i == 0 ? show(activity) : activity;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller;
            // The screen it covers is paused and stopped, as on a phone.
            ActivityController<? extends Activity> covered = activity != null && !activity.isFinishing() ? controllerOf(activity) : null;
            if (covered != null && stopped.add(activity)) {
                covered.pause().stop();
            }
            try {
                controller = Robolectric.buildActivity(cls, intent).setup();
                // The window is laid out at the next frame; a phone then gives it focus, and some screens start their work on it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                controller.windowFocusChanged(true);
            } catch (RuntimeException | LinkageError e) {
                if (activity == null) {
                    throw e;
                }
                System.out.println("== " + cls.getName() + " stops here: " + e + " at " + e.getStackTrace()[0]);
                if (covered != null && stopped.remove(activity)) {
                    covered.restart().resume();
                }
                return activity;
            }
            opened.add(controller);
            activity = controller.get();
            intent = settle(activity);
            show(activity);
        }
        return activity;
    }

    /** The screen below gets the result of the one above that finished and comes to the front again, as on a phone. */
    private void returnTo(Activity below, Activity above) {
        if (below.isFinishing()) {
            return;
        }
        if (above.isFinishing()) {
            try {
                shadowOf(below).receiveResult(above.getIntent(), shadowOf(above).getResultCode(), shadowOf(above).getResultIntent());
            } catch (RuntimeException notForResult) {
                // It was started without a request for its result.
            }
        }
        ActivityController<? extends Activity> controller = controllerOf(below);
        if (controller != null && stopped.remove(below)) {
            controller.restart().resume();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** Runs the main looper (and gives background work real time) until the screen starts another one. */
    private Intent settle(Activity activity) throws Exception {
        // A screen the run has left that is finishing is destroyed, as Android does.
        for (ActivityController<? extends Activity> left : opened) {
            if (left.get() != activity && left.get().isFinishing() && !left.get().isDestroyed()) {
                left.pause().stop().destroy();
            }
        }
        long end = System.nanoTime() + Long.getLong("wait", 8) * 1_000_000_000L;
        Intent next = null;
        while (next == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startServices();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                Thread.sleep(20);
            }
        }
        return next;
    }

    /**
     * A service the app starts runs, as Android runs it (Robolectric only records the start): created on its first
     * start, each start handed to it. So the resident service (CoreService) registers its receivers (the battery's gets
     * its broadcast) and the clean service (BackgroundDoSomethingService) deletes what a clean chose.
     */
    private void startServices() throws Exception {
        List<Intent> starts = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        for (; servicesSeen < starts.size(); servicesSeen++) {
            Intent start = starts.get(servicesSeen);
            if (start.getComponent() == null) {
                continue;
            }
            String name = start.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), start).create();
                services.put(name, service);
            }
            service.withIntent(start).startCommand(0, servicesSeen + 1);
        }
    }

    /** The window of the latest dialog shown, if the screen (or no screen) shows it. */
    private static View dialogRoot(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog != null ? dialog.getContext() : null;
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && dialog.getWindow() != null && (owner == activity || !(owner instanceof Activity))
                ? dialog.getWindow().getDecorView() : null;
    }

    private Activity show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        step++;
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + step + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        View dialog = dialogRoot(activity);
        if (dialog != null) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog, dialogTexts);
            System.out.println("   [dialog] " + String.join(" | ", dialogTexts));
        }
        View popup = popupRoot();
        if (popup != null) {
            List<String> popupTexts = new ArrayList<>();
            collectTexts(popup, popupTexts);
            System.out.println("   [popup] " + String.join(" | ", popupTexts));
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<android.view.SurfaceView> surfaces = new ArrayList<>();
        collectSurfaces(root, surfaces);
        for (android.view.SurfaceView surface : surfaces) {
            org.robolectric.shadow.api.Shadow.<PhoneSurfaceView>extract(surface).create();
        }
        root.draw(canvas);
        // A SurfaceView's surface (its last posted frame) where the view lies.
        for (android.view.SurfaceView surface : surfaces) {
            Bitmap frame = org.robolectric.shadow.api.Shadow.<PhoneSurfaceView>extract(surface).posted;
            if (frame != null) {
                int[] at = new int[2];
                surface.getLocationInWindow(at);
                canvas.drawBitmap(frame, at[0], at[1], null);
            }
        }
        // The dialog's and the popup's windows over the screen, where they were placed.
        for (View window : new View[] {dialog, popup}) {
            if (window != null) {
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                if (window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams && window == dialog) {
                    // Robolectric places no window: the dialog's gravity does, over its dimmed screen.
                    android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
                    android.graphics.Rect place = new android.graphics.Rect();
                    android.view.Gravity.apply(params.gravity == 0 ? android.view.Gravity.CENTER : params.gravity, window.getWidth(), window.getHeight(),
                            new android.graphics.Rect(0, 0, width, height), params.x, params.y, place);
                    at = new int[] {place.left, place.top};
                    if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        canvas.drawColor(android.graphics.Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                    }
                }
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File(System.getProperty("out", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", step, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png.getPath());
        return activity;
    }

    private static void collectSurfaces(View view, List<android.view.SurfaceView> surfaces) {
        if (view instanceof android.view.SurfaceView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            surfaces.add((android.view.SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSurfaces(((ViewGroup) view).getChildAt(i), surfaces);
            }
        }
    }

    /**
     * A phone's SurfaceView (Robolectric's gives no canvas and never creates the surface): once laid out its surface is
     * created, a bitmap of the view's size that lockCanvas draws on; the screen's picture shows the frame last posted.
     */
    @org.robolectric.annotation.Implements(android.view.SurfaceView.class)
    public static class PhoneSurfaceView extends org.robolectric.shadows.ShadowSurfaceView {
        @org.robolectric.annotation.RealObject
        private android.view.SurfaceView real;
        private volatile Bitmap posted;
        private Bitmap drawing;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                if (real.getWidth() <= 0 || real.getHeight() <= 0) {
                    return null;
                }
                drawing = Bitmap.createBitmap(real.getWidth(), real.getHeight(), Bitmap.Config.ARGB_8888);
                return new Canvas(drawing);
            }

            @Override
            public Canvas lockCanvas(android.graphics.Rect dirty) {
                return lockCanvas();
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted = drawing;
            }
        };
        private boolean created;

        @Override
        @org.robolectric.annotation.Implementation
        protected android.view.SurfaceHolder getHolder() {
            return holder;
        }

        /** The surface is created (its callbacks told) once; the first frame a drawing thread posts is waited for. */
        void create() throws InterruptedException {
            if (created) {
                return;
            }
            created = true;
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, real.getWidth(), real.getHeight());
            }
            for (int i = 0; i < 20 && posted == null; i++) {
                Thread.sleep(50);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The window of the latest popup (e.g. the space tab's app popup), while it shows. */
    private static View popupRoot() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null;
    }

    /** The view of that id or text on the popup or the screen's dialog, else on the screen. */
    private static View find(Activity activity, String tap) {
        View popup = popupRoot();
        View over = popup != null ? popup : dialogRoot(activity);
        View view = over != null ? find(over, tap, activity) : null;
        return view != null ? view : find(activity.getWindow().getDecorView(), tap, activity);
    }

    private static View find(View root, String tap, Activity activity) {
        int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
        if (id != 0 && root.findViewById(id) != null) {
            View view = root.findViewById(id);
            // A view in a list's row that takes no tap of its own (e.g. a photo cell's picture): the tap is the row's.
            View row = view;
            while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
                row = (View) row.getParent();
            }
            view = !row.isClickable() && row.getParent() instanceof android.widget.AdapterView ? row : view;
            // The user scrolls the page to it first.
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            return view;
        }
        // A text that takes no tap yields to a control or a link with the same words, also one a list holds further down.
        View view = findText(root, tap, false, false);
        view = view != null ? view : findText(root, tap, false, true);
        return view != null ? view : findText(root, tap, true, false);
    }

    private static View findText(View view, String text, boolean plain, boolean scroll) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        // A page beside the one shown (another tab of a pager) is off the screen's sides: the user can't reach it.
        if (view.getVisibility() != View.VISIBLE || at[0] >= screenWidth || at[0] + view.getWidth() <= 0) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            boolean row = false;
            while (!clickable.isClickable() && clickable.getParent() instanceof View && !row) {
                row = clickable.getParent() instanceof android.widget.AdapterView;
                clickable = row ? clickable : (View) clickable.getParent();
            }
            if (plain || row || clickable.isClickable()) {
                // The user scrolls the lists and scroll views holding it until it shows.
                view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
                return clickable.isClickable() || row ? clickable : view;
            }
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned) {
            // A link inside a text (e.g. the privacy dialog's agreements): its tap is the span's click.
            android.text.Spanned spanned = (android.text.Spanned) ((TextView) view).getText();
            for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                    view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
                    View link = new View(view.getContext());
                    link.setOnClickListener(v -> span.onClick(view));
                    return link;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A list makes its rows further down only when scrolled there: the user scrolls it down until the text shows.
            boolean list = scroll && view.getHeight() > 0
                    && (view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.AbsListView);
            int steps = 0;
            do {
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = findText(group.getChildAt(i), text, plain, scroll);
                    if (found != null) {
                        return found;
                    }
                }
            } while (list && view.canScrollVertically(1) && steps++ < 100 && scrollList(view, view.getHeight() / 2));
            // Not there: the list goes back to where it was.
            while (steps-- > 0) {
                scrollList(view, -view.getHeight() / 2);
            }
        }
        return null;
    }

    private static boolean scrollList(View list, int dy) {
        if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            list.scrollBy(0, dy);
        } else {
            ((android.widget.AbsListView) list).scrollListBy(dy);
        }
        return true;
    }

    private static void copyInto(File from, File to, File skip) throws Exception {
        File[] list = from.listFiles();
        if (list == null) {
            return;
        }
        to.mkdirs();
        for (File f : list) {
            if (f.equals(skip)) {
                continue;
            }
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copyInto(f, target, skip);
                target.setLastModified(f.lastModified());
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }
}
