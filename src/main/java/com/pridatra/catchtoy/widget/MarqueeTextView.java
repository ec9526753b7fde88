/*
 * Renders HTML notices into a ViewFlipper that cycles through its items with slide-in and
 * slide-out animations. Items reach the flipper in two ways. setTexts adds them all at once, while
 * the handler appends one queued text per step and reposts itself after the still time until the
 * queue is used up. setTextStillTime must be called first, because it creates the handler that
 * setTextArrays, addText and stopMarquee use. Each notice is parsed by RichText, and its embedded
 * images are forced to a square of imageHeight pixels.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichTextConfig;
import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.ImageFixCallback;

import java.util.ArrayList;
import java.util.List;

public class MarqueeTextView extends LinearLayout {
	private ViewFlipper flipper;
	private Context context;
	private View rootView;

	private static final int MSG_SCROLL = 1;
	private static final int MSG_STOP = 2;

	/**
	 * Set once the last queued text has been appended and no further step is posted; a new step or
	 * a stop clears it.
	 */
	private boolean reachedEnd;
	/**
	 * Index of the last text appended to the flipper; -1 means none yet, so the first step shows
	 * item 0.
	 */
	private int currentIndex = -1;
	private int imageHeight = 50;
	private int textColor = Color.WHITE;

	public void setImgHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	private Handler handler;

	public void setTextStillTime(final long time) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_SCROLL:
						// Each step appends one text and schedules the next after time ms. With
						// three texts and 3000 ms, items 0, 1 and 2 are added at 0, 3000 and 6000
						// ms, and then reachedEnd is set and the chain stops.
						if (texts.size() > 0 && currentIndex < texts.size() - 1) {
							reachedEnd = false;
							currentIndex++;

							LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							View view = createNotificationView(texts.get(currentIndex));
							flipper.addView(view, params);
							if (currentIndex < texts.size() - 1) {
								handler.sendEmptyMessageDelayed(MSG_SCROLL, time);
							} else {
								reachedEnd = true;
							}
						}
						break;
					case MSG_STOP:
						reachedEnd = false;
						handler.removeMessages(MSG_SCROLL);
						break;
				}
			}
		};

	}

	public MarqueeTextView(Context context) {
		super(context);
		texts = new ArrayList<>();
		this.context = context;
		initView();
	}

	private List<String> texts;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		texts = new ArrayList<>();
		this.context = context;
		initView();
	}

	public void setTextArrays(List<String> messages) {
		// An empty list returns without touching the current items; a null list would throw.
		if (messages.size() == 0) {
			return;
		}

		// The flipper, the queue and the index are reset together, so the chain restarts from item
		// 0 of the new list. Any pending step is removed first, so only one chain runs.
		flipper.removeAllViews();
		texts.clear();
		currentIndex = -1;
		texts.addAll(messages);
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessage(MSG_SCROLL);
	}

	/**
	 * Posting immediately lets a marquee that already reached the end pick up the new text. A
	 * pending scroll step is dropped, so one chain keeps the configured rate.
	 */
	public void addText(String content) {
		texts.add(content);
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessage(MSG_SCROLL);
	}

	public void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.marquee_textview_layout, null);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(rootView, params);
		flipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);

		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_left));
		// Flipping starts here, before any items exist, and goes on over the views added later.
		flipper.startFlipping();

	}

	public void setTexts(List<String> messages) {
		if (messages.size() == 0) {
			return;
		}

		// Builds every item at once without the handler; texts and currentIndex keep their earlier
		// values.
		flipper.removeAllViews();
		for (int i = 0; i < messages.size(); i++) {
			View view = createNotificationView(messages.get(i));
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			flipper.addView(view, params);
		}
	}

	/**
	 * Each item inflates its own layout. R.mipmap.touming is shown while an image loads and
	 * R.mipmap.ic_default_head when one fails. Once an image's size is known or it has loaded,
	 * both its width and height are set to imageHeight.
	 */
	private View createNotificationView(String text) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.vf_home_notification, null);
		final TextView title = (TextView) itemView.findViewById(R.id.title);
		title.setTextColor(textColor);

		DrawableGetter placeHolder = new DrawableGetter() {
			@Override
			public Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView) {
				return AppContext.getInstance().getResources().getDrawable(R.mipmap.touming);
			}
		};

		DrawableGetter errorImage = new DrawableGetter() {
			@Override
			public Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView) {
				return AppContext.getInstance().getResources().getDrawable(R.mipmap.ic_default_head);
			}
		};

		RichText.fromHtml(text).placeHolder(placeHolder).errorImage(errorImage).fix(new ImageFixCallback() {

			public void onImageReady(ImageHolder holder, int width, int height) {
				holder.setWidth(imageHeight);
				holder.setHeight(imageHeight);
			}

			public void onFailure(ImageHolder holder, Exception ex) {
			}

			public void onInit(ImageHolder holder) {

			}


			public void onSizeReady(ImageHolder holder, int width, int height, ImageHolder.SizeHolder size) {
				holder.setWidth(imageHeight);
				holder.setHeight(imageHeight);
			}


			public void onLoading(ImageHolder holder) {

			}
		}).into(title);


		return itemView;
	}

	private TextView createMarqueeItem(String message) {
		TextView textView = new TextView(context);
		textView.setSingleLine();
		textView.setTextColor(AppContext.getInstance().getResources().getColor(R.color.colorWhite));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setMaxLines(1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		DrawableGetter placeHolder = new DrawableGetter() {
			@Override
			public Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView) {
				return AppContext.getInstance().getResources().getDrawable(R.mipmap.touming);
			}
		};


		RichText.from(message).placeHolder(placeHolder).fix(new ImageFixCallback() {

			public void onImageReady(ImageHolder holder, int width, int height) {
				holder.setWidth(40);
				holder.setHeight(40);
			}

			public void onFailure(ImageHolder holder, Exception ex) {
			}

			public void onInit(ImageHolder holder) {

			}


			public void onSizeReady(ImageHolder holder, int width, int height, ImageHolder.SizeHolder size) {

			}


			public void onLoading(ImageHolder holder) {

			}
		}).into(textView);
		return textView;
	}

	/**
	 * Queued scroll steps are dropped at once, before the flipper goes. Then flipping stops, all
	 * items are removed, and the flipper and root references are released.
	 */
	public void stopMarquee() {
		handler.removeMessages(MSG_SCROLL);
		// MSG_STOP goes through the queue, so reachedEnd is cleared only when that message is
		// handled, after the flipper below is already released.
		handler.sendEmptyMessage(MSG_STOP);

		if (rootView != null) {
			if (flipper != null) {
				flipper.stopFlipping();
				flipper.removeAllViews();
				flipper = null;
			}
			rootView = null;
		}
	}
}
