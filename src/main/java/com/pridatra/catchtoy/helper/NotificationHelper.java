/*
 * Posts the app's system notifications and shows an in-activity message bar. show chooses between
 * a fixed app notice, posted with id 1, and a push built from a UMessage, posted with id 0. A new
 * push therefore replaces the previous push but not the app notice. Both use the same custom
 * layout and, on API 26 and above, a channel created just before building. A push without an image
 * is posted at once with the launcher icon, while one with an image waits for Glide to decode it.
 * showMessageBar works on its own, filling a bar with text and image views and sliding it in and
 * out.
 */
package com.pridatra.catchtoy.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.activity.StartActivity;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    public static final int TYPE_PUSH = 0;
    public static final int TYPE_APP = 1;
    /**
     * The channel ids also serve as the channel names that users see in system settings.
     */
    public static final String APP_CHANNEL_ID = "PANDAAPPCHANNEL";
    public static final String PUSH_CHANNEL_ID = "PANDAPUSHCHANNEL";
    /**
     * Context from the first getInstance call; contexts passed in later calls are ignored.
     */
    private Context context;

    private static NotificationHelper instance;

    private NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * The instance is created under the class lock, so concurrent first calls still get one shared
     * object.
     */
    public static NotificationHelper getInstance(Context context) {
        synchronized (NotificationHelper.class) {
            if (instance == null) {
                instance = new NotificationHelper(context);
            }
            return instance;
        }
    }

    /**
     * message is read only for TYPE_PUSH; TYPE_APP never touches it, so null is accepted there.
     */
    public void show(int type, UMessage message) {
        switch (type) {
            case TYPE_APP:
                postNotification(1, buildAppNotification());
                break;
            case TYPE_PUSH:
                showPush(message);
                break;
            default:
                // Any other type posts nothing and only logs.
                Logger.error(TAG, "Unknown type of notification!");
        }
    }

    /**
     * A later notify with the same id replaces the posted notification instead of adding another.
     */
    private void postNotification(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    public void showPush(final UMessage message) {
        // With no image URL the notification is built and posted at once; otherwise it is deferred
        // until Glide delivers the bitmap.
        if (TextUtils.isEmpty(message.img)) {
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // On API 26 and above the builder must name a channel or the system does not show the
            // notification, so the channel is created on each call before the builder is made.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                manager.createNotificationChannel(mChannel);
                builder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.notification_come_in);
            remoteViews.setTextViewText(R.id.notification_title, message.title);
            remoteViews.setTextViewText(R.id.notification_text, message.text);
            remoteViews.setImageViewBitmap(R.id.notification_large_icon,
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            // The time stamp is the posting time, shown as 24-hour HH:mm in the device locale.
            remoteViews.setTextViewText(R.id.time_stamp, new SimpleDateFormat("HH:mm",
                    Locale.getDefault()).format(new Date()));
            builder.setContent(remoteViews);
            builder.setAutoCancel(true);
            builder.setTicker(message.ticker);
            builder.setDefaults(Notification.DEFAULT_ALL);
            // Lollipop and later use ic_small_icon; older versions get ic_small_icon_color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.ic_small_icon);
            } else {
                builder.setSmallIcon(R.mipmap.ic_small_icon_color);
            }
            builder.setTicker(message.ticker);
            Notification notification = builder.build();
            // Set on the built object as well as through setContent, so the custom layout is used
            // as the collapsed view.
            notification.contentView = remoteViews;
            // This assignment replaces every flag the builder set, leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            Intent intent = new Intent();
            // Tapping this image-less push opens StartActivity with the push's custom payload
            // under push_data.
            intent.setClass(context, StartActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("push_data", message.custom);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A random request code usually gives a new PendingIntent instead of matching an
            // earlier push's intent, so FLAG_UPDATE_CURRENT does not overwrite that intent's
            // extras.
            Random random = new Random();
            notification.contentIntent = PendingIntent.getActivity(
                    context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Every push uses id 0, so the newest push replaces the one on screen.
            manager.notify(0, notification);
        } else {
            // Glide loads with the stored context. If the load fails, onResourceReady never runs
            // and no notification is posted.
            Glide.with(context).asBitmap().load(message.img).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    NotificationManager manager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel mChannel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                        mChannel.setLightColor(Color.GREEN);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        manager.createNotificationChannel(mChannel);
                        builder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID);
                    } else {
                        builder = new NotificationCompat.Builder(context);
                    }
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.notification_come_in);
                    remoteViews.setTextViewText(R.id.notification_title, message.title);
                    remoteViews.setTextViewText(R.id.notification_text, message.text);
                    // Glide decodes any image, animated ones too, as a bitmap here.
                    remoteViews.setImageViewBitmap(R.id.notification_large_icon, bitmap);
                    remoteViews.setTextViewText(R.id.time_stamp, new SimpleDateFormat("HH:mm",
                            Locale.getDefault()).format(new Date()));
                    builder.setContent(remoteViews);
                    builder.setAutoCancel(true);
                    builder.setTicker(message.ticker);
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.setSmallIcon(R.mipmap.ic_small_icon);
                    } else {
                        builder.setSmallIcon(R.mipmap.ic_small_icon_color);
                    }
                    builder.setTicker(message.ticker);
                    Notification notification = builder.build();
                    notification.contentView = remoteViews;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    Intent intent = new Intent();
                    // Unlike the image-less path, the activity to open is chosen by
                    // AppUtils.setMainActivityClass.
                    AppUtils.setMainActivityClass(context, intent);
                    Bundle bundle = new Bundle();
                    bundle.putString("push_data", message.custom);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Random random = new Random();
                    notification.contentIntent = PendingIntent.getActivity(
                            context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    manager.notify(0, notification);
                }
            });
        }
    }

    /**
     * Builds the fixed notice with the app name and a stock text but does not post it; show posts
     * it with id 1.
     */
    private Notification buildAppNotification() {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(APP_CHANNEL_ID, APP_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, APP_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_come_in);
        remoteViews.setImageViewBitmap(R.id.notification_large_icon, BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.ic_launcher));
        remoteViews.setTextViewText(R.id.time_stamp, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        remoteViews.setTextViewText(R.id.notification_title, context.getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.notification_text, context.getString(R.string.notification_come_in_content));
        builder.setContent(remoteViews);
        builder.setAutoCancel(true);
        builder.setTicker("宝宝心里苦...");
        builder.setDefaults(Notification.DEFAULT_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_small_icon);
        } else {
            builder.setSmallIcon(R.mipmap.ic_small_icon_color);
        }
        // No extras are attached, so the opened activity receives no push data.
        Intent intent = new Intent();
        AppUtils.setMainActivityClass(context, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT matches the same PendingIntent on every call and
        // updates it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.contentView = remoteViews;
        return notification;
    }

    /**
     * Builds a message bar from the items and slides it in. Type 1 data uses leftBar, entering and
     * leaving from the left. Any other type uses rightBar on the right. The bar is cleared and hidden
     * before rebuilding.
     */
    public void showMessageBar(final BaseActivity activity, NotificationData data, final LinearLayout leftBar, final LinearLayout rightBar) {
        // Returns at once if the activity is going away, leaving both bars as they are.
        if (activity.isDestroyed() || activity.isFinishing()) return;
        // Only the chosen bar is cleared; the bar on the other side keeps whatever it shows.
        boolean onLeft = data.getData().getType() == 1;
        final LinearLayout bar;
        if (onLeft) {
            leftBar.removeAllViews();
            leftBar.setVisibility(View.GONE);
            bar = leftBar;
        } else {
            rightBar.removeAllViews();
            rightBar.setVisibility(View.GONE);
            bar = rightBar;
        }
        List<NotificationData.DataBean.MessageBean> list = data.getData().getMessage();
        // Items are added in list order. An empty list still slides the bar in, with no children,
        // and hides it after the delay.
        for (int i = 0; i < list.size(); i++) {
            NotificationData.DataBean.MessageBean bean = data.getData().getMessage().get(i);
            // Left/right margins: wider at the start and end of the bar
            int leftMargin = 0;
            int rightMargin = 0;
            // Example: with three items, the first gets 8 dp left, the middle one 2 dp left, and
            // the last 2 dp left plus 8 dp right. A single item only hits the first branch, so it
            // gets 8 dp left and no right margin.
            if (i == 0) {
                leftMargin = AppUtils.dpToPxApp(8);
            } else if (i == list.size() - 1) {
                leftMargin = AppUtils.dpToPxApp(2);
                rightMargin = AppUtils.dpToPxApp(8);
            } else {
                leftMargin = AppUtils.dpToPxApp(2);
            }
            // Item type 0 adds text, while types 1 and 2 add 25 dp square images loaded from the
            // content URL; any other type adds nothing.
            switch (bean.getType()) {
                case 0:
                    TextView textView = new TextView(activity);
                    textView.setText(bean.getContent());
                    // White 14 sp single-line text, centred vertically in the bar.
                    textView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                    textView.setTextSize(14);
                    textView.setSingleLine(true);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    textParams.gravity = Gravity.CENTER_VERTICAL;
                    textParams.setMargins(leftMargin, 0, rightMargin, 0);
                    bar.addView(textView, textParams);
                    break;
                case 1:
                    // The preload, using the application context, fetches the image into Glide's
                    // cache; the view itself is filled by AppUtils.loadImage after it is added.
                    Glide.with(activity.getApplicationContext()).load(bean.getContent()).preload();
                    ImageView imageView = new ImageView(activity);
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageParams.height = AppUtils.dpToPxApp(25f);
                    imageParams.width = AppUtils.dpToPxApp(25f);
                    imageParams.setMargins(leftMargin, 0, rightMargin, 0);
                    imageParams.gravity = Gravity.CENTER_VERTICAL;
                    bar.addView(imageView, imageParams);
                    AppUtils.loadImage(activity, bean.getContent(), imageView);
                    break;
                case 2:
                    Glide.with(activity.getApplication()).load(bean.getContent()).preload();
                    ImageView avatarView = new ImageView(activity);
                    LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    avatarParams.setMargins(leftMargin, 0, rightMargin, 0);
                    avatarParams.height = AppUtils.dpToPxApp(25f);
                    avatarParams.width = AppUtils.dpToPxApp(25f);
                    avatarParams.gravity = Gravity.CENTER_VERTICAL;
                    bar.addView(avatarView, avatarParams);
                    // Unlike type 1, this view is filled by Glide directly, with the application
                    // as the request's lifecycle owner.
                    Glide.with(activity.getApplication())
                            .load(bean.getContent())
                            .into(avatarView);
                    break;
                default:
                    break;
            }
        }
        if (activity.isDestroyed() || activity.isFinishing()) return;
        // Slides in from the side that matches the chosen bar.
        bar.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), onLeft ? R.anim.in_left : R.anim.in_right));
        bar.setVisibility(View.VISIBLE);
        // The bar hides 4000 ms after showing, if the activity is still alive. The bar's tag holds
        // its pending hide, which a refill within 4 s removes, so the newer bar gets its full time.
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                // Skips the hide if the activity is gone by the time the delay ends.
                if (activity.isDestroyed() || activity.isFinishing()) return;
                bar.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), onLeft ? R.anim.out_left : R.anim.out_right));
                bar.setVisibility(View.GONE);
            }
        };
        bar.removeCallbacks((Runnable) bar.getTag());
        bar.setTag(hide);
        bar.postDelayed(hide, 4000);
    }
}
