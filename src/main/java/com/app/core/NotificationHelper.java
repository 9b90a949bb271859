/*
 * Builds and posts the app's status-bar notifications through a lazily created singleton bound to
 * the application context. Callers pick a notification kind with showFindSize or
 * showNotificationType. Each kind fills a custom RemoteViews layout, attaches intents routed to
 * NotificationHandleService, and wraps both in a NotificationSpec that postNotification turns into
 * a Notification. Separately, loadColors probes a throwaway system notification to learn the title
 * and content text colors and whether the background counts as light. These values are cached in
 * fields that showCleanNotification reads directly, so they take effect only after a getter or
 * loadColors has run.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.util.notificationmanage.NotificationHandleService;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    public static final int NOTIFY_ID_PRIMARY = 95270;
    public static final int NOTIFY_ID_SECONDARY = 85269;
    public static final int MAX_PROGRESS = 666;

    public static final int FLAG_ENABLED = 1;
    /**
     * These type codes double as notification ids: showNotificationType posts with the type as the
     * id, and buildNotification also uses that id as the content PendingIntent request code, so
     * posting the same type again replaces the earlier notification.
     */
    public static final int TYPE_CLEAN_FROM_NOTIFY = 256; //快捷清理接口
    public static final int TYPE_NO_THREE_DAY_CLEAN = 258; //三天未清理
    public static final int TYPE_NO_FIRST_CLEAN = 257; //首次清理通知
    public static final int TYPE_NO_FIRST_SPEED = 259; //首次加速通知
    public static final int TYPE_NO_THREE_SPEED = 260;  //三天未加速
    public static final int TYPE_NO_SPACE = 262; //空间不足
    public static final int TYPE_NO_FIRST_VIRUS = 261;//首次杀毒
    public static final int TYPE_CPU_COOL = 264;//降温通知

    /**
     * Zero means not loaded yet; the getters call loadColors while the field is zero, so a color
     * that reads back as 0 is probed again on every call.
     */
    private int titleColor = 0;
    private int contentColor = 0;
    /**
     * Starts true and keeps its last value whenever loadColors ends without a title color.
     */
    private boolean lightBackground = true; //背景是否为浅色

    /**
     * Marker texts placed in a probe notification so findColorsByText can locate the title and
     * content views by their text; the two values must differ.
     */
    private final String titleKey = "title";
    private final String contentKey = "content";

    /**
     * Created on the first getInstance call with AppContextHolder's context and then reused.
     */
    private static NotificationHelper instance;
    private Context context;

    /**
     * Fetched once in the constructor; while it is null, cancel and postNotification do nothing.
     */
    private NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        this.context = context;
        initNotificationManager();
    }

    /**
     * Mutable description of one notification in which every null field is skipped at build time,
     * so only what a caller set reaches the builder. Instances come only from create or
     * createBasic, and postNotification turns them into a Notification.
     */
    public static class NotificationSpec {
        private Bitmap largeIcon;
        private String text;
        private String title;
        private Intent intent;
        private String ticker;
        private Uri sound;
        private ArrayList<NotificationAction> actions;
        private ArrayList<NotificationAction> mExtraAction;
        private String contentInfo;

        private Integer smallIcon;
        private Integer id;
        private Integer flags;
        private Boolean autoCancel;

        private NotificationCompat.Style style;
        private RemoteViews remoteViews;
        private PendingIntent deleteIntent;
        private Context context;

        private NotificationSpec() {
        }

        /**
         * Copies each set field onto a normal-channel builder, then patches the built Notification
         * directly for flags and the expanded view.
         */
        @SuppressLint("NewApi")
        private Notification buildNotification(Context context) {
            NotificationCompat.Builder builder = NotificationChannels.createNotificationBuilder("normal");

            if (isSet(title)) {
                builder.setContentTitle(title);
            } else if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                builder.setContentTitle(" ");
            }

            if (isSet(text)) {
                builder.setContentText(text);
            }
            if (isSet(smallIcon)) {
                builder.setSmallIcon(smallIcon);
            }
            if (isSet(ticker)) {
                builder.setTicker(ticker);
            }
            if (isSet(contentInfo)) {
                builder.setContentInfo(contentInfo);
            }
            if (isSet(autoCancel)) {
                builder.setAutoCancel(autoCancel);
            }
            // The spec id is the request code, so each notification id gets its own content
            // PendingIntent; the factories always assign id from an int, so this unboxing never
            // sees null.
            if (isSet(intent)) {
                builder.setContentIntent(PendingIntent.getService(context, id, intent, 0));
            }
            if (isSet(largeIcon)) {
                builder.setLargeIcon(largeIcon);
            }
            if (isSet(sound)) {
                builder.setSound(sound);
            }
            if (isSet(actions) && actions.size() > 0) {
                int length = actions.size();

                // Actions are wired only into a custom layout: each action's view gets a service
                // PendingIntent, all with request code 0, and without remoteViews the action list
                // has no effect.
                if (null != remoteViews) {
                    for (int i = 0; i < length; i++) {
                        NotificationAction action = actions.get(i);
                        PendingIntent pi = PendingIntent.getService(context, 0, action.intent, 0);
                        remoteViews.setOnClickPendingIntent(action.viewId, pi);
                    }
                }
            }
            if (isSet(remoteViews)) {
                builder.setContent(remoteViews);
            }
            if (isSet(deleteIntent)) {
                builder.setDeleteIntent(deleteIntent);
            }
            if (isSet(style)) {
                builder.setStyle(style);
            }
            Notification notification = builder.build();

            // Assignment replaces every flag the builder computed rather than adding to them.
            if (isSet(flags)) {
                notification.flags = flags;
            }

            if (isSet(remoteViews)) {
                // The custom layout also serves as the expanded view, so the collapsed and
                // expanded notification look the same.
                notification.bigContentView = remoteViews;
            }

            return notification;
        }

        private boolean isSet(Object o) {
            return o != null;
        }

        public static NotificationSpec create(int id, String title,
                                              String text, Integer iconId,
                                              Context context) {

            return createWithIcon(id, title, text, context);
        }

        private static NotificationSpec createWithIcon(int id, String title,
                                                       String text, Context context) {
            // Falls back to the application context so the resource decode below always has a
            // context.
            context = (context != null) ? context : AppContextHolder.getContext();

            NotificationSpec spec = new NotificationSpec();
            spec.id = id;
            spec.title = title;
            spec.text = text;
            spec.smallIcon = AppLauncher.getLauncherIconRes();
            spec.context = context;

            // Decodes the launcher bitmap again on every call.
            spec.largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

            return spec;
        }

        public static NotificationSpec createBasic(int id, String title,
                                                   String text, Context context) {

            // Unlike createWithIcon, sets no large icon and keeps the context exactly as passed,
            // including null.
            NotificationSpec spec = new NotificationSpec();
            spec.id = id;
            spec.title = title;
            spec.text = text;
            spec.smallIcon = AppLauncher.getLauncherIconRes();
            spec.context = context;

            return spec;
        }

        public NotificationSpec setActions(ArrayList<NotificationAction> actions) {
            this.actions = actions;
            return this;
        }

        public NotificationSpec setExtraActions(ArrayList<NotificationAction> actions) {
            this.mExtraAction = actions;
            return this;
        }

        public NotificationSpec setContentInfo(String contentInfo) {
            this.contentInfo = contentInfo;
            return this;
        }

        public NotificationSpec setDeleteIntent(PendingIntent deleteIntent) {
            this.deleteIntent = deleteIntent;
            return this;
        }

        public NotificationSpec setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public NotificationSpec setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public NotificationSpec setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public NotificationSpec setRemoteViews(RemoteViews remoteViews) {
            this.remoteViews = remoteViews;
            return this;
        }

        public NotificationSpec setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public NotificationSpec setTicker(String ticker) {
            this.ticker = ticker;
            return this;
        }

        public NotificationSpec setStyle(NotificationCompat.Style style) {
            this.style = style;
            return this;
        }

        public NotificationSpec setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }
    }

    public static NotificationHelper getInstance(Context context) {
        // Delegates to getInstance(); the passed context is not used.
        return NotificationHelper.getInstance();
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper(AppContextHolder.getContext());
        }
        return instance;
    }

    public Notification buildCheckingNotification(boolean shouldKeep) {
        String channlId = "normal";
        // shouldKeep selects the keep channel instead of normal; the title text is fixed.
        if (shouldKeep) {
            channlId = "keep";
        }
        NotificationCompat.Builder builder = NotificationChannels.createNotificationBuilder(channlId);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("正在检查手机");
        return builder.build();
    }

    public void cancel(int id) {
        cancelNotification(id, null);
    }


    private void cancelNotification(int notifyId, String tag) {
        if (notificationManager == null) {
            return;
        }
        // Cancels by id alone; the tag is not used.
        notificationManager.cancel(notifyId);
    }


    private void initNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * 从通知栏的 layout 中获取文字的颜色
     * 优先从 id 匹配
     * 再根据文字大小区分 [大的为title] [小的为content]
     */
    private int[] readColorsFromLayout() {

        // Probes the default layout of a blank normal-channel notification; if that notification
        // has no contentView, the result stays {0, 0}.
        String channlId = "normal";

        Notification notification = NotificationChannels.createNotificationBuilder(channlId).build();
        // title color
        // content color
        int colors[] = new int[]{0, 0};

        RemoteViews remoteViews = notification.contentView;
        if (remoteViews != null) {
            int layoutId = remoteViews.getLayoutId();

            // Inflated without a parent only to read the text colors that the layout's styles
            // produce.
            ViewGroup layoutView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);

            // 优先按照id 获取颜色
            TextView title = layoutView.findViewById(android.R.id.title);
            if (title != null) {
                colors[0] = title.getCurrentTextColor();
            }

            List<TextView> textViews = new ArrayList<>();

            collectTextViews(layoutView, textViews);

            if (textViews.isEmpty()) {
                return colors;
            }

            // Example: TextViews sized 42, 36 and 36 px with no android.R.id.title view give
            // maxColor 0 and minColor 1, because strict comparisons keep the first of equal sizes;
            // a single TextView supplies both colors.
            float maxSize = Integer.MIN_VALUE;
            float minSize = Integer.MAX_VALUE;

            int maxColor, minColor;
            maxColor = minColor = 0;

            int index = 0;

            for (TextView textView : textViews) {
                float textSize = textView.getTextSize();
                // The largest size is tracked only when the id lookup found no title color.
                if (colors[0] == 0 && textSize > maxSize) {
                    maxColor = index;
                    maxSize = textSize;
                }

                if (textSize < minSize) {
                    minColor = index;
                    minSize = textSize;
                }

                index++;
            }

            // 假如没有从id直接更新到颜色，就将最大的设置为标题
            if (colors[0] == 0) {
                colors[0] = textViews.get(maxColor).getCurrentTextColor();
            }

            colors[1] = textViews.get(minColor).getCurrentTextColor();
        }

        return colors;
    }

    // 遍历控件并记录textview
    private void collectTextViews(View view, List<TextView> textViewList) {
        if (view == null || textViewList == null) return;

        if (view instanceof TextView) {
            textViewList.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                collectTextViews(child, textViewList);
            }
        }
    }

    private int[] readColorsFromSystemView() {
        // The probe notification gets the marker strings as title and content so their views can
        // be found by text later.
        NotificationCompat.Builder builder = NotificationChannels.createNotificationBuilder("normal");

        builder.setContentTitle(titleKey);
        builder.setContentText(contentKey);

        Notification notification = builder.build();

        // title color
        // content color
        int[] colors = new int[]{0, 0};


        // From Android N on, the layout comes from a platform builder's createContentView,
        // replacing whatever contentView the compat build produced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder platformBuilder = new Notification.Builder(AppContextHolder.getContext());
            platformBuilder.setContentTitle(titleKey);
            platformBuilder.setContentText(contentKey);
            notification.contentView = platformBuilder.createContentView();
        }


        RemoteViews remoteViews = notification.contentView;

        if (remoteViews != null) {
            // apply inflates the RemoteViews into real views inside a throwaway FrameLayout, so
            // the colors are the ones the system template renders.
            ViewGroup localView = (ViewGroup) remoteViews.apply(context, new FrameLayout(context));

            // 0 先按照id 查找颜色
            TextView textTitle = localView.findViewById(android.R.id.title);
            if (null != textTitle) {
                colors[0] = textTitle.getCurrentTextColor();
            }

            // 1 再按照关键词 查找颜色
            findColorsByText(localView, colors);

            // If only one color was found, it stands in for the other; for example {0xFF212121, 0}
            // becomes {0xFF212121, 0xFF212121}, while two zeros stay zero.
            if (colors[0] != 0 && colors[1] == 0) {
                colors[1] = colors[0];
            } else if (colors[0] == 0 && colors[1] != 0) {
                colors[0] = colors[1];
            }
        }

        return colors;
    }

    public int getContentColor() {
        // Loads lazily; if loading yields 0 the field stays 0, so every later call probes again.
        if (0 == contentColor) {
            loadColors();
        }

        return contentColor;
    }

    public int getTitleColor() {
        if (0 == titleColor) {
            loadColors();
        }

        return titleColor;
    }

    public boolean isLightBackground() {
        // Keyed on titleColor because loadColors updates lightBackground only when it finds a
        // title color.
        if (0 == titleColor) {
            loadColors();
        }

        return lightBackground;
    }

    // 加载颜色，请注意在不同的手机上通知颜色不一样的
    public void loadColors() {
        int[] colors;

        try {
            // An activity context takes the layout-inflation path and any other context takes the
            // RemoteViews apply path.
            if (context instanceof AppCompatActivity) {
                colors = readColorsFromLayout();
            } else {
                colors = readColorsFromSystemView();
            }

        } catch (Throwable e) {
            colors = new int[]{0, 0};
        }

        titleColor = colors[0];
        contentColor = colors[1];

        if (titleColor != 0) {
            // lightBackground becomes false when the title color lies within distance 180 of black
            // by isSimilarColor, and true otherwise.
            lightBackground = !isSimilarColor(Color.BLACK, titleColor);
        }
    }

    /**
     * 通过文本来匹配颜色
     *
     * @param view
     * @param colors
     */
    private void findColorsByText(View view, int[] colors) {
        // Works only on the two-slot {title, content} array the callers pass; any other input is
        // ignored.
        if (null == view || colors == null || colors.length != 2) {
            return;
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;

            String text = textView.getText().toString();

            // Only empty slots are filled, so a title color already found by id is kept, and a
            // view whose text matches the title marker is never taken as content.
            if (colors[0] == 0 && titleKey.equals(text)) {
                colors[0] = textView.getCurrentTextColor();
            } else if (colors[1] == 0 && contentKey.equals(text)) {
                colors[1] = textView.getCurrentTextColor();
            }

        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);

                findColorsByText(child, colors);

                // Stops the depth-first walk as soon as both slots are set, so later views cannot
                // overwrite them.
                if (colors[0] != 0 && colors[1] != 0) {
                    return;
                }
            }
        }
    }

    /**
     * 比较两个颜色的相似度
     *
     * @param col1
     * @param col2
     * @return
     */
    private boolean isSimilarColor(int col1, int col2) {
        // Forces the alpha to opaque; only the red, green and blue channels enter the distance
        // below.
        col1 |= 0xff000000;
        col2 |= 0xff000000;

        int red1 = Color.red(col1);
        int red2 = Color.red(col2);

        int green1 = Color.green(col1);
        int green2 = Color.green(col2);

        int blue1 = Color.blue(col1);
        int blue2 = Color.blue(col2);


        // 欧氏距离
        boolean result = Math.sqrt((red1 - red2) * (red1 - red2) +
                (green1 - green2) * (green1 - green2) +
                (blue1 - blue2) * (blue1 - blue2)) < 180;

        return result;
    }

    /**
     * Posts through a manager fetched fresh from the application context, ignores a null
     * notification and swallows any failure from notify; postNotification, by contrast, lets
     * exceptions through.
     */
    private void notifySafely(int id, Notification notification) {
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            try {
                manager.notify(id, notification);
            } catch (Throwable e) {
                // 发送失败时忽略
            }
        }
    }

    /**
     * 显示发现可清理垃圾的通知
     *
     * @param title 显示的垃圾大小文本
     */
    private void showCleanNotification(CharSequence title, String actionId, String pendingActionId) {
        // Cached colors are applied only if they were loaded before; this method never calls
        // loadColors itself.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifition_clean);

        if (titleColor != 0) {
            remoteViews.setTextColor(R.id.tv_clean_size, titleColor);
        }

        if (contentColor != 0) {
            remoteViews.setTextColor(R.id.text1, contentColor);
        }

        // 主动指定背景
        if (!lightBackground) {
            // 只是改变背景，含通知栏背景
            remoteViews.setInt(R.id.notification_root, "setBackgroundColor", Color.WHITE);
        }

        remoteViews.setTextViewText(R.id.tv_clean_size, title);
        // Taps on the button view and on the notification body both start
        // NotificationHandleService with actionId as the intent action.
        Intent intent = new Intent(actionId).setClass(context, com.zenretec.util.notificationmanage.NotificationHandleService.class);
        intent.putExtra("key_event_type", "cleanNotification");
        NotificationAction action = new NotificationAction(R.id.iv_clean, intent);
        ArrayList<NotificationAction> actions = new ArrayList<>();
        actions.add(action);
        Intent mIntent = new Intent(pendingActionId).setClass(context, com.zenretec.util.notificationmanage.NotificationHandleService.class);
        mIntent.putExtra("key_event_type", "cleanNotification");
        // Dismissing the notification starts the same service with pendingActionId;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Posted under id TYPE_CLEAN_FROM_NOTIFY, so each call replaces the previous clean
        // notification; the spec title is null because the size text sits in the custom layout.
        postNotification(NotificationSpec.createBasic(TYPE_CLEAN_FROM_NOTIFY, null, "正在拖慢手机速度", context).setFlags(Notification.FLAG_AUTO_CANCEL)
                .setAutoCancel(true).setIntent(intent).setRemoteViews(remoteViews)
                .setActions(actions).setDeleteIntent(pendingIntent), null);

    }

    /**
     * @param title       标题
     * @param text        描述
     * @param buttonText  按钮文本
     * @param intent      按钮点击事件
     * @param id          通知ID
     * @param bgResId     大背景样式
     * @param ivClean     左侧图标
     */
    private void showNotificationWithBackground(CharSequence title, CharSequence text, Intent intent, int id, int bgResId, int ivClean, String buttonText) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifition_layout_with_bg);
        // The button label goes into the iv_clean view, and the two drawable ids become the
        // backgrounds of ll_notify and iv_update_icon.
        remoteViews.setTextViewText(R.id.tv_clean_size, title);
        remoteViews.setTextViewText(R.id.text1, text);
        remoteViews.setTextViewText(R.id.iv_clean, buttonText);
        remoteViews.setInt(R.id.ll_notify, "setBackgroundResource", bgResId);
        remoteViews.setInt(R.id.iv_update_icon, "setBackgroundResource", ivClean);
        // setAutoCancel(false) is overridden, because setFlags replaces the builder's flags with
        // FLAG_AUTO_CANCEL, so the notification still clears when tapped.
        postNotification(NotificationSpec.createBasic(id, null, null, context).setFlags(Notification.FLAG_AUTO_CANCEL).setAutoCancel(false).setIntent(intent).setRemoteViews(remoteViews), null);
    }


    private void postNotification(NotificationSpec spec, String tag) {
        // Returns without a manager or a spec; exceptions from notify are not caught here.
        if (notificationManager == null || spec == null) {
            return;
        }


        // Calls ChannelHelper.applyVendorSetting(1) before posting whenever notification-listener
        // access is off or NotificationCleanService is not running.
        if(!AppUtils.isNotificationListenerEnabled() || !NotificationCleanService.serviceRunning){
            ChannelHelper.applyVendorSetting(1);
        }



        // The notification is built with this helper's application context, not with the spec's
        // own context field.
        notificationManager.notify(spec.id, spec.buildNotification(context));
    }


    //展示发现可清除垃圾的通知
    public void showFindSize(String formatSize) {
        // The size is inserted into the clean_find_size resource, then parsed as HTML so any
        // markup in the resource shows as styled text.
        CharSequence charSequence = Html.fromHtml(context.getString(R.string.clean_find_size, formatSize));
        showCleanNotification(charSequence, "action.2345.clean.fromnotifition", "action.2345.clean.canceled");
        // The show event is sent right after posting is attempted.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("cleanNotification")
                .sendNow()
                .build());
    }


    /**
     * 显示通知栏
     *
     * @param type 通知类型
     */
    public void showNotificationType(int type) {
        String title = null;
        // Explicit intent to NotificationHandleService; the action and extras set below mark which
        // type it came from.
        Intent intent = new Intent(context, NotificationHandleService.class);
        String evId = null;
        String eventPosition = "";
        String text = null;
        String buttonText = null;
        int ivUpdate = 0;
        int ivClean = 0;
        // Each known type fills an action, a position, two drawables and three strings; any other
        // type, TYPE_CLEAN_FROM_NOTIFY included, matches no case and leaves them null or 0.
        switch (type) {

            case NotificationHelper.TYPE_NO_FIRST_CLEAN:
                evId = "action.2345.clean.fromnotifition";
                eventPosition = "unClean";
                ivUpdate = R.drawable.notice_ljql_bg_blue;
                ivClean = R.drawable.ic_ljql3_new;
                title = AppContextHolder.getContext().getString(R.string.no_first_clean_title);
                text = AppContextHolder.getContext().getString(R.string.no_first_clean_content);
                buttonText = AppContextHolder.getContext().getString(R.string.notification_btn_clean);
                break;
            case NotificationHelper.TYPE_NO_THREE_DAY_CLEAN:
                evId = "action.2345.clean.fromnotifition";
                eventPosition = "clean";
                ivUpdate = R.drawable.notice_ljql_bg_orange;
                ivClean = R.drawable.ic_ljql3_orange;
                title = AppContextHolder.getContext().getString(R.string.no_three_day_clean_title);
                text = AppContextHolder.getContext().getString(R.string.no_three_day_clean_content);
                buttonText = AppContextHolder.getContext().getString(R.string.notification_btn_clean);
                break;
            case NotificationHelper.TYPE_NO_FIRST_SPEED:
                evId = "action.2345.accelerate.fromnotifition";
                eventPosition = "unBoost";
                ivUpdate = R.drawable.notice_ncjs_bg_blue;
                ivClean = R.drawable.ic_sjjs14;
                title = AppContextHolder.getContext().getString(R.string.no_first_speed_on_title);
                text = AppContextHolder.getContext().getString(R.string.no_first_speed_on_content);
                buttonText = AppContextHolder.getContext().getString(R.string.notification_btn_speed_on);

                break;
            case NotificationHelper.TYPE_NO_THREE_SPEED:
                evId = "action.2345.accelerate.fromnotifition";
                eventPosition = "boost";
                ivUpdate = R.drawable.notice_ncjs_bg_orange;
                ivClean = R.drawable.ic_sjjs_orange;
                title = AppContextHolder.getContext().getString(R.string.no_three_speed_on_title);
                text = AppContextHolder.getContext().getString(R.string.no_three_speed_on_content);
                buttonText = AppContextHolder.getContext().getString(R.string.notification_btn_speed_on);
                break;
            case NotificationHelper.TYPE_NO_FIRST_VIRUS:

                evId = "action.2345.virus.kill.fromnotifition";
                eventPosition = "unVirus";
                ivUpdate = R.drawable.notice_bdcs_bg_blue;
                ivClean = R.drawable.ic_bdcs;
                title = AppContextHolder.getContext().getString(R.string.no_first_virus_kill_title);
                text = AppContextHolder.getContext().getString(R.string.no_first_virus_kill_content);
                buttonText = AppContextHolder.getContext().getString(R.string.notification_btn_kill);
                break;
            case NotificationHelper.TYPE_NO_SPACE:

                evId = "action.2345.space.fromnotifition";
                eventPosition = "space";
                ivUpdate = R.drawable.notice_kjbz_bg_orange;
                ivClean = R.drawable.ic_kjbz;
                title = AppContextHolder.getContext().getString(R.string.no_space_title);
                text = AppContextHolder.getContext().getString(R.string.no_space_content);
                buttonText = AppContextHolder.getContext().getString(R.string.notification_btn_clean);
                break;
            case NotificationHelper.TYPE_CPU_COOL:
                evId = "action.2345.cpu_cool.fromnotifition";
                eventPosition = "cool";
                ivUpdate = R.drawable.notice_cpucool_bg_blue;
                ivClean = R.drawable.notificationbar_icon_clean_cpu_cool;
                title = AppContextHolder.getContext().getString(R.string.notify_cpu_cool_title);
                // The CPU value is formatted to one decimal, so 42.37 becomes "42.4";
                // String.format uses the default locale, so the decimal separator may be a comma.
                text = AppContextHolder.getContext().getString(R.string.notify_cpu_cool_content, String.format("%.1f", ThermalManager.getInstance().randomizeCpuLoad()));
                buttonText = AppContextHolder.getContext().getString(R.string.notify_cpu_cool_action);
                break;
        }

        // Posts, records times and sends the event only when the switch filled every value, so an
        // unknown type does nothing at all.
        if (null != title && null != text && null != evId && ivUpdate != 0 && ivClean != 0 && buttonText != null) {
            intent.putExtra("key_event_type", "notification");
            intent.putExtra("key_event_position", eventPosition);
            intent.setAction(evId);
            // The type serves as the notification id; ivUpdate becomes the layout background and
            // ivClean the icon.
            showNotificationWithBackground(Html.fromHtml(title), Html.fromHtml(text), intent, type, ivUpdate, ivClean, buttonText);
            // Records the post time for every type; the CPU cool type also records its own
            // last-shown time.
            NetworkUtils.setScreenOnNotificationTime(System.currentTimeMillis());
            if (type == NotificationHelper.TYPE_CPU_COOL) {
                NetworkUtils.recordTimeNotifyLastCpuCool();
            }

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("notification")
                    .setPosition(eventPosition)
                    .sendNow()
                    .build());
        }
    }

}
