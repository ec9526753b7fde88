/*
 * Applies the app's theme: it colours the status bar, loads or pre-warms images through Glide, and
 * reads the theme stored in AppPreferences. getThemeColor and the two preload methods read the
 * same stored ThemeInfo. When no theme is stored, getThemeColor falls back to the colorPrimary
 * resource and the preload methods do nothing. Preloads use the same ALL disk-cache strategy as
 * loadImage, so later loads of those URLs can come from Glide's disk cache.
 */
package com.pridatra.catchtoy.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.helper.AppPreferences;

public class ThemeUtils {
	/**
	 * The colour string goes through Color.parseColor, so it must be a form that method accepts,
	 * such as "#RRGGBB"; otherwise it throws IllegalArgumentException. Below API 19 nothing is
	 * changed.
	 */
	public static void setStatusBarColor(Activity activity, String color) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor(color));
		} else if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and 20 the window has no status bar colour setter, so both the status and
			// navigation bars are tinted through SystemBarTintManager instead.
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor(color));
		}

	}

	public static void loadImage(Activity activity, String url, ImageView imgView) {

		// Activity.isDestroyed exists only from API 17, so the early return for a null or closing
		// activity is guarded by the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
		}

		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
				.dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

		Glide.with(activity)//image load util class
				.load(url)
				.apply(options)
				.into(imgView);
	}

	public static void preloadImage(String url) {
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
		// The application context is used, so the preload is not tied to any activity's lifecycle.
		Glide.with(AppContext.getInstance())//image load util class
				.load(url)
				.apply(options)
				.preload();

	}

	public static int getThemeColor() {
		int color = 0;
		ThemeInfo info = AppPreferences.getInstance().getThemeInfo();
		if (info != null)
			color = Color.parseColor(info.getColor_list().getStatus());
		else
			color = AppContext.getInstance().getResources().getColor(R.color.colorPrimary);

		return color;
	}

	public static void preloadLoginImages() {
		ThemeInfo info = AppPreferences.getInstance().getThemeInfo();
		if (info != null && info.getImg_list() != null) {
			preloadImage(info.getImg_list().getLabel());
			preloadImage(info.getImg_list().getLogin());
		}
	}

	public static void preloadHomeImages() {
		ThemeInfo info = AppPreferences.getInstance().getThemeInfo();
		if (info != null && info.getImg_list() != null) {
			preloadImage(info.getImg_list().getShow());
			preloadImage(info.getImg_list().getLogin());
			preloadImage(info.getImg_list().getQuit());
			preloadImage(info.getImg_list().getUser_head());
			preloadImage(info.getImg_list().getUser_center());
			preloadImage(info.getImg_list().getStart());
		}
	}

	public static boolean isAvailable() {
		return true;
	}
}
