/*
 * A compose screen for posting a player show: the user picks up to nine photos, writes a text
 * under a 140-character countdown, and sees example banners while no photo is chosen.
 * selectedPhotos and the photo adapter's list are kept in step through the picker and preview
 * results in onActivityResult. The toolbar action checks both inputs, then submitPlayerShow
 * compresses the photos on a worker thread and passes them to uploadPlayerShow. On success the
 * activity opens the success screen and finishes; on failure it closes the waiting dialog and
 * shows the error.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.widget.BannerAdapter2;
import com.pridatra.catchtoy.widget.autoscrollpagerview.AutoScrollViewPager;
import com.pridatra.catchtoy.widget.playershow.PlayerShowPhotoAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class PandaSendPlayerShowActvitiy extends BaseActivity implements View.OnClickListener, PlayerShowPhotoAdapter.PhotoAddListener {
    /**
     * Request code for the preview screen; the photo picker uses 233, and onActivityResult tells
     * the two apart by these codes.
     */
    public int previewRequestCode = 200;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_send_playershow)
    RecyclerView mPhotoRecycleView;
    @Bind(R.id.tv_player_show_content)
    EditText etContent;
    @Bind(R.id.tv_player_show_content_length)
    TextView tvContentLength;
    @Bind(R.id.banner)
    AutoScrollViewPager mBannerPager;
    @Bind(R.id.show_example_layout)
    LinearLayout exampleLayout;
    /**
     * The paths that are submitted; kept equal to the adapter's photos by onActivityResult.
     */
    ArrayList<String> selectedPhotos;
    private PlayerShowPhotoAdapter photoAdapter;

    private BannerAdapter2 bannerAdapter;
    private GridLayoutManager photoLayoutManager;
    private LoadingDialogFragment waitingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panda_activity_send_playershow);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_circle_add, menu);
        MenuItem menuItem = menu.findItem(R.id.action_matches_list);
        menuItem.setVisible(true);
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos are checked before text, so with neither given only the photo tip is
                // shown. A text made of spaces alone passes the isEmpty check.
                if (selectedPhotos.size() == 0) {
                    showToastRes(R.string.title_send_playershow_photo_tip);
                    return;
                }
                if (etContent.getText().toString().isEmpty()) {
                    showToastRes(R.string.title_send_playershow_text_tip);
                    return;
                }
                submitPlayerShow(selectedPhotos, etContent.getText().toString());
            }
        });
        return true;
    }

    protected void initViews() {
        mToolbar.setTitle(R.string.title_send_playershow);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        selectedPhotos = new ArrayList<>();
        // Four thumbnails per row.
        photoLayoutManager = new GridLayoutManager(this, 4);
        mPhotoRecycleView.setLayoutManager(photoLayoutManager);
        photoAdapter = new PlayerShowPhotoAdapter(this, this);
        mPhotoRecycleView.setAdapter(photoAdapter);
        photoAdapter.refreshPhotos();
        // The counter starts at the full 140 and is rewritten after every edit.
        tvContentLength.setText(String.format(getResources().getString(R.string.title_send_playershow_text_num), 140));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 25 typed characters show 140 - 25 = 115.
                tvContentLength.setText(String.format(getResources().getString(R.string.title_send_playershow_text_num), (140 - s.length())));
            }
        });
        etContent.setHint(UserManager.getInstance().getContentHint());
        loadExample();
    }

    private void loadExample() {
        // The example banner appears only when UserManager holds example banners, scrolling
        // automatically every 3000 ms.
        if (UserManager.getInstance().getExampleBanners() != null) {
            exampleLayout.setVisibility(View.VISIBLE);
            mBannerPager.setInterval(3000);
            mBannerPager.setAutoScrollDurationFactor(6.5);
            bannerAdapter = new BannerAdapter2(this);
            mBannerPager.setAdapter(bannerAdapter);
            mBannerPager.startAutoScroll();
            bannerAdapter.setBanners(UserManager.getInstance().getExampleBanners());
        } else {
            exampleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                onBackPressed();
        }
    }

    @Override
    public void openPhotoPicker() {
        // Only the free slots can be picked: with 3 photos already chosen, the picker allows 9 - 3
        // = 6 more.
        PhotoPicker.builder()
                .setPhotoCount(9 - photoAdapter.getSelectedPhotos().size())
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this, 233);
    }

    @Override
    public void previewPhoto(int position) {
        // The preview opens at the tapped position and can delete photos; its result carries the
        // list of photos left.
        PhotoPreview.builder()
                .setPhotos(photoAdapter.getSelectedPhotos())
                .setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(this, previewRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Picker results are appended to both selectedPhotos and the adapter.
            if (requestCode == 233) {
                if (data != null) {
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    photoAdapter.addPhotos(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                }
            } else if (requestCode == previewRequestCode) {
                // Preview results replace both lists, so photos deleted in the preview disappear
                // from the selection too.
                if (data != null) {
                    selectedPhotos.clear();
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    photoAdapter.clearPhotos();
                    photoAdapter.addPhotos(selectedPhotos);
                }
            }
            // Runs after any successful result. The examples come back only when the selection is
            // empty again and banners exist.
            if (selectedPhotos.size() == 0 && UserManager.getInstance().getExampleBanners() != null) {
                exampleLayout.setVisibility(View.VISIBLE);
            } else {
                exampleLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showWaitingDialog() {
        // One non-cancelable dialog is created on first use and reused on later submits, under the
        // tag "waiting".
        if (waitingFragment == null) {
            waitingFragment = new LoadingDialogFragment();
            waitingFragment.setCancelable(false);
            waitingFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        waitingFragment.show(getSupportFragmentManager(), "waiting");
    }

    public void dismissWaitingDialog() {
        // Removed through a transaction that allows state loss, so it can also run after the
        // activity's state has been saved.
        getSupportFragmentManager().beginTransaction().remove(waitingFragment).commitAllowingStateLoss();
    }

    /**
     * A photo whose compression throws is left out, and the remaining ones are still uploaded with
     * the same text. The photos are compressed off the main thread, so the screen and the waiting
     * dialog stay live meanwhile.
     */
    public void submitPlayerShow(final List<String> imgPaths, final String imgDesc) {
        showWaitingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only photos that compressed successfully are added, so this list can be shorter
                // than imgPaths.
                List<File> fileList = new ArrayList<>();
                for (String imgPath : imgPaths) {
                    try {
                        File file = new Compressor(PandaSendPlayerShowActvitiy.this).compressToFile(new File(imgPath));
                        fileList.add(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The upload is started from the worker thread, once every path has been tried.
                uploadPlayerShow(fileList, imgDesc);
            }
        }).start();
    }

    public void uploadPlayerShow(List<File> imgFiles, String imgDesc) {
        AppApi.uploadPlayerShow(imgFiles, imgDesc, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String message, String response) {
                // A success reply that arrives after the activity is finishing or destroyed
                // changes nothing.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // The composer finishes after opening the success screen, so going back from there
                // skips it; the waiting dialog goes away with the activity.
                Intent intent = new Intent(PandaSendPlayerShowActvitiy.this, PandaSendPlayerShowSucActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // On failure the dialog closes and the server's message is shown, while the photos
                // and text stay so the user can send again.
                dismissWaitingDialog();
                showToast(errorMsg);

            }
        });
    }
}
