/*
 * Drives the home screen: a rotating banner, a scrolling notice line and a tab strip whose pages
 * are per-category toy lists. initViews runs the setup in order: theme colours, then the banner
 * adapter and banner request, then the notice line, then several API calls, the category load and
 * the notice request. Network callbacks return early when the activity is gone or the view is
 * destroyed, before touching any bound view. Category data comes from UserManager when it is
 * already present and is fetched otherwise; a failed fetch shows an error layout, and the
 * network-error one retries the load when tapped.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.TabMainActivity;
import com.pridatra.catchtoy.base.BaseCachedFragment;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.HomeNotification;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.util.ThemeUtils;
import com.pridatra.catchtoy.widget.BannerAdapter;
import com.pridatra.catchtoy.widget.CategoryPagerAdapter;
import com.pridatra.catchtoy.widget.MarqueeTextView;
import com.pridatra.catchtoy.widget.autoscrollpagerview.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseCachedFragment implements View.OnClickListener {

    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.banner)
    AutoScrollViewPager mBannerPager;
    @Bind(R.id.tablayout_home_page)
    XTabLayout mTabLayoutHome;
    @Bind(R.id.viewpager_home_page)
    ViewPager mViewPagerHome;

    // 滚动公告
    @Bind(R.id.tv_notification)
    MarqueeTextView tvNotification;

    private static final String TAG = "MainFragment";
    private BannerAdapter bannerAdapter;
    private List<ActivityInfo> activityList;
    private List<HomeRoomCategoryEntity> categoryList;
    /**
     * Replaced on every showCategories call; onVisible and onInvisible read it to reach the
     * fragment of the current tab.
     */
    CategoryPagerAdapter pagerAdapter;
    private MachinesFragment machinesFragment;
    /**
     * Cleared at the start of each loadNotifications call and refilled from the response.
     */
    List<String> notificationTexts = new ArrayList<>();


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main;
    }


    @Override
    protected void onFirstInvisible() {
    }


    @Override
    protected void initViews() {
        // The bound views must already be assigned here, since each setup step calls methods on
        // them.
        applyTheme();
        setupBanner();
        setupNotification();

        mNetworkException.setOnClickListener(this);
        preloadData();
        AppApi.refreshCityData();
        AppApi.reportTelInfo(2);
        AppUtils.init(activity);
        loadCategories();
        AppApi.checkCacheVersion();
        loadNotifications();
    }


    @Override
    protected void lazyLoad() {

    }


    @Override
    protected void onVisible() {
        // Acts only once categories have been shown; the page for the current index is cast to
        // HomeToysListFragment and told to reload, so every page CategoryPagerAdapter returns must
        // be of that type.
        if (pagerAdapter != null && pagerAdapter.getCategories() != null
                && pagerAdapter.getCategories().size() > 0)
            ((HomeToysListFragment) pagerAdapter.getItem(mViewPagerHome.getCurrentItem())).reload();
    }


    @Override
    protected void onInvisible() {
        // Mirrors onVisible: when the fragment is hidden, the current tab's list saves its scroll
        // position.
        if (pagerAdapter != null && pagerAdapter.getCategories() != null
                && pagerAdapter.getCategories().size() > 0)
            ((HomeToysListFragment) pagerAdapter.getItem(mViewPagerHome.getCurrentItem())).saveScrollPosition();
    }


    /**
     * Builds the welcome line from the notification_welcome format string and appends the app
     * name. The nickname is filled in when user info is loaded, and an empty string is used
     * otherwise. Each text is held for 2000 ms.
     */
    public void setupNotification() {
        tvNotification.setTextStillTime(2000L);
        tvNotification.setTextColor(getResources().getColor(R.color.box_noti_color));
        if (UserManager.getInstance().getUserInfo() != null) {
            tvNotification.addText(String.format(getResources().getString(R.string.notification_welcome),
                    UserManager.getInstance().getUserInfo().nickname) +
                    getResources().getString(R.string.app_name));
        } else tvNotification.addText(String.format(getResources().getString(R.string.notification_welcome),
                "") +
                getResources().getString(R.string.app_name));
        // The image height is 13 sp, converted to pixels through AppUtils.
        tvNotification.setImgHeight(AppUtils.spToPx(13.0F));
    }


    /**
     * 预加载数据
     */
    private void preloadData() {
        // Both callbacks are empty, so this fragment does not use the charge info result.
        AppApi.fetchChargeInfo(new ResponseCallback() {
            @Override
            public void onFailure(int code, String message) {
            }


            @Override
            public void onSuccess(int code, String message, String responseBody) {
            }
        });
    }

    public void showMachines(ToyInfo toyInfo) {
        // Each call creates a new MachinesFragment and replaces whatever is in container_fragment.
        // The transaction goes on the back stack, so Back returns to the previous content. The
        // hosting TabMainActivity is then switched to tab 0.
        machinesFragment = null;

        machinesFragment = MachinesFragment.newInstance(toyInfo);
        getChildFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container_fragment, machinesFragment)
                .commit();
        if (activity instanceof TabMainActivity) {
            ((TabMainActivity) activity).selectTab(0);
        }
    }

    public boolean isMachinesShown() {
        // True only while a MachinesFragment created by showMachines is still attached; false
        // before the first call.
        return machinesFragment != null && machinesFragment.isAdded();
    }

    private void loadNotifications() {
        notificationTexts.clear();
        AppApi.fetchHomeNotifications(new ResponseCallback() {
            @Override
            public void onFailure(int code, String message) {
            }


            @Override
            public void onSuccess(int code, String message, String responseBody) {
                if (!isActivityAlive() || isViewDestroyed()) return;
                // Parses the body as a JSON array of HomeNotification, collects each notice's
                // content in order and hands the full list to the marquee.
                List<HomeNotification> notifications = new Gson().fromJson(responseBody, new
                        TypeToken<List<HomeNotification>>() {
                        }.getType());
                for (HomeNotification notice : notifications) {
                    notificationTexts.add(notice.getContent());
                }
                tvNotification.setTextArrays(notificationTexts);
            }
        });
    }


    private void loadCategories() {
        // The list is reused across calls and emptied first, so a retry from the network-error
        // layout does not append a second copy.
        if (categoryList == null) categoryList = new ArrayList<>();
        else categoryList.clear();
        // When UserManager has no categories yet, they are requested. On success the list is still
        // read from UserManager, not parsed from responseBody.
        if (UserManager.getInstance().getRoomCategories() == null) {
            AppApi.fetchCategoryIndex(new ResponseCallback() {
                @Override
                public void onFailure(int code, String message) {
                    if (!isActivityAlive() || isViewDestroyed()) return;
                    // The failure layout depends on connectivity: with no network the tappable
                    // network-exception layout shows, otherwise the empty-data layout appears.
                    if (!NetworkUtil.isNetworkAvailable())
                        mNetworkException.setVisibility(View.VISIBLE);
                    else mDataEmptyLayout.setVisibility(View.VISIBLE);
                }


                @Override
                public void onSuccess(int code, String message, String responseBody) {
                    if (!isActivityAlive() || isViewDestroyed()) return;
                    categoryList.addAll(UserManager.getInstance().getRoomCategories());
                    showCategories(categoryList);
                }
            });
        } else {
            categoryList.addAll(UserManager.getInstance().getRoomCategories());
            showCategories(categoryList);
        }
    }


    public void showCategories(List<HomeRoomCategoryEntity> categoryList) {
        // Both error layouts are hidden first, so a successful retry clears an earlier failure
        // state.
        mDataEmptyLayout.setVisibility(View.GONE);
        mNetworkException.setVisibility(View.GONE);
        // Fewer than five categories get fixed tabs and five or more become scrollable; for
        // example, 4 categories fill the strip, while 6 scroll.
        if (categoryList.size() < 5)
            mTabLayoutHome.setTabMode(XTabLayout.MODE_FIXED);
        else mTabLayoutHome.setTabMode(XTabLayout.MODE_SCROLLABLE);
        // A new adapter is built each time on the child fragment manager, so the category pages
        // are nested inside this fragment.
        pagerAdapter = new CategoryPagerAdapter(activity, getChildFragmentManager(), categoryList);
        mViewPagerHome.setAdapter(pagerAdapter);
        mTabLayoutHome.setupWithViewPager(mViewPagerHome);
        // A single category hides the tab strip; any other count keeps it visible.
        if (categoryList.size() == 1)
            mTabLayoutHome.setVisibility(View.GONE);
        else mTabLayoutHome.setVisibility(View.VISIBLE);
    }


    /**
     * 转盘初始化
     */
    private void setupBanner() {
        // Banner pages advance every 3000 ms with the scroll animation stretched by the factor
        // 6.5. Auto-scroll starts before any banners arrive, and loadActivities fills the adapter
        // later.
        mBannerPager.setInterval(3000L);
        mBannerPager.setAutoScrollDurationFactor(6.5);
        bannerAdapter = new BannerAdapter(activity);
        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.startAutoScroll();
        loadActivities();
    }


    private void loadActivities() {
        // Recreated on each call. Both callbacks append the parsed ActivityInfo items and pass the
        // list to the adapter only when it is non-empty, so an empty result leaves the banner
        // unchanged.
        activityList = new ArrayList<>();
        AppApi.fetchBanners(new ResponseCallback() {
            @Override
            public void onFailure(int code, String message) {
                if (!isActivityAlive() || isViewDestroyed()) return;
                // On failure the banner falls back to the JSON cached in AppPreferences; an empty
                // or missing cache leaves the banner unchanged.
                String activitiesStr = AppPreferences.getInstance().getCachedBanner();
                if (TextUtils.isEmpty(activitiesStr)) return;
                List<ActivityInfo> activities = new Gson().fromJson(activitiesStr, new TypeToken<List<ActivityInfo>>() {
                }.getType());
                activityList.addAll(activities);
                if (activityList.size() != 0)
                    bannerAdapter.setBanners(activityList);
            }


            @Override
            public void onSuccess(int code, String message, String responseBody) {
                if (!isActivityAlive() || isViewDestroyed()) return;
                List<ActivityInfo> activities = new Gson().fromJson(responseBody, new
                        TypeToken<List<ActivityInfo>>() {
                        }.getType());
                activityList.addAll(activities);
                if (activityList.size() != 0)
                    bannerAdapter.setBanners(activityList);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        // Only the network-exception layout is handled: it hides itself and reruns loadCategories.
        int id = view.getId();
        switch (id) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadCategories();
                break;
        }
    }


    private void applyTheme() {
        // Without saved ThemeInfo the tab strip keeps its default colours. With it, the indicator
        // and the selected tab text take the theme's category_change colour, while unselected text
        // stays at the fixed grey.
        ThemeInfo themeInfo = AppPreferences.getInstance().getThemeInfo();
        if (themeInfo != null) {
            mTabLayoutHome.setSelectedTabIndicatorColor(Color.parseColor(themeInfo.getColor_list().getCategory_change()));
            mTabLayoutHome.setTabTextColors(Color.parseColor("#5F5F5F"), Color.parseColor(themeInfo.getColor_list().getCategory_change()));
            ThemeUtils.preloadHomeImages();
        }
    }
}
