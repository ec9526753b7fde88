/*
 * Draws a circular countdown: a ring that shrinks as time passes, with the remaining whole seconds
 * drawn in its centre. startCountDown drives a linear ValueAnimator over countdownTime seconds,
 * and each update sets sweepAngle and requests a redraw. onDraw derives both the arc and the
 * number from that one angle. The view is unclickable while a countdown runs, and the listener is
 * told when it ends; colours, ring width, text size and duration come from XML attributes.
 */
package com.pridatra.catchtoy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.util.AppUtils;

public class CountDownView extends View {
	private int ringColor;
	private float strokeWidth;
	private int textSize;
	private int textColor;
	private int countdownTime;

	private int viewWidth;
	private int viewHeight;
	private Paint paint;
	private RectF arcBounds;
	private float sweepAngle;

	private CountDownListener listener;
	private ValueAnimator animator;

	public CountDownView(Context context) {
		this(context, null);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Defaults are a stroke of 40 px and 60 seconds.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
		ringColor = array.getColor(R.styleable.CountDownView_ringColor, context.getResources().getColor(R.color.colorAccent));
		// ringWidth is read as a plain float, not as a dimension, so it is used as raw pixels.
		strokeWidth = array.getFloat(R.styleable.CountDownView_ringWidth, 40);
		textSize = array.getDimensionPixelSize(R.styleable.CountDownView_textSize, AppUtils.spToPx(20.0F));
		textColor = array.getColor(R.styleable.CountDownView_textColor, context.getResources().getColor(R.color.colorAccent));
		countdownTime = array.getInteger(R.styleable.CountDownView_countdownTime, 60);
		array.recycle();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);

		setWillNotDraw(false);
	}

	public void setCountdownTime(int time) {
		countdownTime = time;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();

		// The bounds are inset by half the stroke on every side, so the stroked ring stays inside
		// the view instead of being clipped at its edges.
		arcBounds = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2,
				viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(ringColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		// A start of -90 puts the start at the top. The sweep, sweepAngle - 360, is negative, so
		// the arc runs counter-clockwise over the part not yet elapsed: a full ring at 0, three
		// quarters at 90 and nothing at 360.
		canvas.drawArc(arcBounds, -90, sweepAngle - 360, false, paint);

		Paint textPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Remaining seconds: with countdownTime 60 and sweepAngle 90, 90/360 of 60 is 15, so 45 is
		// shown.
		String text = countdownTime - (int) ((sweepAngle / 360) * countdownTime) + "";
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		// Puts the text's vertical middle on the arc's centre: baseline = centreY - (top + bottom)
		// / 2, where the font's top is negative and its bottom positive.
		int baseline = (int) ((arcBounds.bottom + arcBounds.top - fontMetrics.bottom - fontMetrics.top) / 2);
		canvas.drawText(text, arcBounds.centerX(), baseline, textPaint);
	}

	private ValueAnimator createAnimator(long time) {
		// Runs once, linearly, from 0 to 100; the update listener turns that percentage into
		// degrees.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
		valueAnimator.setDuration(time);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setRepeatCount(0);

		return valueAnimator;
	}

	public void startCountDown() {
		// A countdown already running goes on; a second start does not begin another one.
		if (animator != null && animator.isRunning()) return;
		setClickable(false);
		// Seconds are scaled to the milliseconds the animator expects, so 60 gives 60000.
		final ValueAnimator valueAnimator = createAnimator(countdownTime * 1000);
		animator = valueAnimator;
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				// Converts percent to degrees, cut to whole degrees, so 50 becomes 180.
				sweepAngle = (int) (currentValue / 100 * 360);

				invalidate();

			}
		});

		valueAnimator.start();
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (listener != null)
					listener.onCountDownFinished();
				setClickable(true);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A countdown still running stops with the view, without reporting a finish.
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
		}
	}

	public void setCountDownListener(CountDownListener listener) {
		this.listener = listener;
	}

	public interface CountDownListener {
		void onCountDownFinished();
	}
}
