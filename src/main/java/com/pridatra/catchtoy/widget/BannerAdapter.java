/*
 * Shows one banner image per page and opens the banner's target when a page is tapped. setBanners
 * replaces the list and refreshes the pager. Each page view stores its position as a tag, so the
 * one shared click handler can find its banner. A tap only shows a toast when the network is down.
 */
package com.pridatra.catchtoy.widget;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {
	private List<ActivityInfo> banners = new ArrayList<>();
	private BaseActivity activity;

	public BannerAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final View view = LayoutInflater.from(activity).inflate(R.layout.item_banner, null);
		// The tag is read back as an int in onClick to pick the banner at that position.
		view.setTag(position);
		final ImageView imageView = (ImageView) view.findViewById(R.id.banner_image_view);
		Glide.with(activity).load(banners.get(position).getImage()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
		view.setOnClickListener(this);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		if (!checkNetwork())
			return;

		ActivityInfo info = banners.get((int) v.getTag());
		AppUtils.openActivity(activity, info);
	}

	public void setBanners(List<ActivityInfo> banners) {
		// A null or empty list is ignored, so the banners already shown stay in place.
		if (banners == null || banners.size() == 0)
			return;

		// The elements are copied into a fresh list, so later additions or removals on the
		// caller's list don't reach the pager.
		this.banners = new ArrayList<>();
		this.banners.addAll(banners);
		notifyDataSetChanged();
	}

	private boolean checkNetwork() {
		if (!NetworkUtil.isNetworkAvailable()) {
			Toast.makeText(AppContext.getInstance(), activity.getResources().getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
