/*
 * Feeds a ViewPager with image banners built from a list of URL strings. instantiateItem inflates
 * item_show_banner, loads the image at that position through Glide and returns the page view
 * itself as the page key. isViewFromObject matches that key by identity, and destroyItem removes
 * the same view. setBanners changes the list and notifies the pager, and because getItemPosition
 * answers POSITION_NONE, each notify throws away every page and builds them again. Every page is
 * tagged with its position and sends its clicks to the adapter itself.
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
import com.pridatra.catchtoy.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter2 extends PagerAdapter implements View.OnClickListener {
    /**
     * The activity used as the context for inflating pages and as the lifecycle owner for Glide
     * loads.
     */
    private BaseActivity host;
    private List<String> banners = new ArrayList<>();

    public BannerAdapter2(BaseActivity host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every change rebuilds the pages, so banners dropped by setBanners leave the pager too.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(host).inflate(R.layout.item_show_banner, null);
        // The tag holds the page's index into banners at the moment the page was built.
        view.setTag(position);
        ImageView image = (ImageView) view.findViewById(R.id.banner_image_view);
        Glide.with(host).load(banners.get(position))
                .into(image);
        view.setOnClickListener(this);
        // The page must be attached to the container here, because destroyItem later removes this
        // same view object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Non-empty input is appended to the current banners, not swapped in. Null or empty input
     * drops every banner.
     */
    public void setBanners(List<String> banners) {
        if (banners != null && banners.size() != 0) {
            this.banners.addAll(banners);
            notifyDataSetChanged();
        } else {
            this.banners = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    private boolean checkNetwork() {
        if (NetworkUtil.isConnected()) {
            return true;
        } else {
            Toast.makeText(AppContext.getInstance(), host.getResources().getString(R.string.network_exception), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    }

    @Override
    public void onClick(View view) {
    }
}
