/*
 * Invite screen that fetches a poster and invite data, then offers Facebook, Messenger and
 * system-chooser sharing. onCreate binds the views and hides the share row, starts the fetch, and
 * creates the Facebook dialogs. A successful response with "img" and "invite" fields fills
 * imageUrl and inviteInfo, shows the share row, and loads the poster into the view and into
 * shareBitmap. Failures show the network-error layout, which retries when tapped, and
 * pull-to-refresh retries too. While resumed, the activity also listens to the WSManager socket
 * and shows at most one queue dialog for "userWait" messages.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.InviteShareInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.util.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener{

    private static final String TAG = "ShareActivity";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.share_img)
    ImageView mShareImage;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.share_layout)
    LinearLayout mShareLayout;
    @Bind(R.id.share_to_facebook)
    LinearLayout mShareToFb;
    @Bind(R.id.share_to_fbmessager)
    LinearLayout mShareToFbMessager;
    @Bind(R.id.share_to_twitter)
    LinearLayout mShareToTwitter;
    @Bind(R.id.share_system)
    LinearLayout mShareSystem;

    /**
     * Raw response body from the last successful fetch. An empty value leads to the offline check
     * instead of parsing.
     */
    private String shareInfoJson;
    /**
     * Poster URL read from the response's "img" field. It is loaded both into mShareImage and into
     * shareBitmap.
     */
    private String imageUrl;
    /**
     * Assigned only after a parse that yields a non-null object, and read by shareViaSystem and
     * shareViaFacebookSdk. Its getType() picks the share form: 1 shares a downloaded image, any
     * other value shares the invite URL.
     */
    private InviteShareInfo inviteInfo;

    /**
     * Receives the forwarded results in onActivityResult.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    MessageDialog messageDialog;

    /**
     * Passed to shareViaFacebookSdk to choose between the Facebook share dialog and Messenger.
     * With a type-1 image invite, only TYPE_FACEBOOK opens a dialog.
     */
    private final static int TYPE_MESSENGER = 0;
    private final static int TYPE_FACEBOOK = 1;

    /**
     * Set when the second Glide load of imageUrl completes, and used as the media in
     * shareToPlatform.
     */
    Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        // initViews runs before the fetch starts, because the fetch callbacks show or hide views
        // and stop the refresh indicator.
        initViews();
        loadShareInfo();
        initShareDialogs();
    }

    /**
     * Called from onResume and undone in onPause, so socket messages reach onSocketMessage only
     * while the screen is in the foreground.
     */
    private void registerSocketListener() {
        WSManager.getInstance().addCallback(this);
    }

    private void initViews() {
        mToolbar.setTitle(R.string.invite_title);
        mToolbar.setNavigationOnClickListener(this);
        mNetworkException.setOnClickListener(this);
        mShareToFb.setOnClickListener(this);
        mShareToFbMessager.setOnClickListener(this);
        mShareToTwitter.setOnClickListener(this);
        mShareSystem.setOnClickListener(this);

        setupShareButtons();

        // Pull-to-refresh repeats the same fetch. Each completion path of loadShareInfo that stops
        // the spinner does so with setRefreshing(false).
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadShareInfo();
            }
        });
    }

    /**
     * The share buttons stay hidden until the invite info has loaded; loadShareInfo shows them.
     */
    private void setupShareButtons() {
        mShareLayout.setVisibility(View.GONE);
    }

    /**
     * Umeng callbacks for shareToPlatform. onStart shows the loading indicator, and each of
     * onResult, onError and onCancel dismisses it before its toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading();
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoading();
            Toast.makeText(ShareActivity.this,R.string.share_success,Toast.LENGTH_LONG).show();
            // Platforms are compared by name, ignoring case. Only Facebook and Messenger results
            // log an Answers share event tagged with the user's id; other platforms just get the
            // success toast.
            if(platform.getName().equalsIgnoreCase(SHARE_MEDIA.FACEBOOK.getName())){
                Answers.getInstance().logShare(new ShareEvent().putMethod("Facebook")
                        .putCustomAttribute("userId",UserManager.getInstance().getUser().id));
            }else  if(platform.getName().equalsIgnoreCase(SHARE_MEDIA.FACEBOOK_MESSAGER.getName())){
                Answers.getInstance().logShare(new ShareEvent().putMethod("Messenger")
                        .putCustomAttribute("userId",UserManager.getInstance().getUser().id));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissLoading();
            // A message containing "2003" shows the share_fail_install string. Any other message
            // is shown as it is.
            if(t.getMessage().contains("2003")) Toast.makeText(ShareActivity.this,R.string.share_fail_install,Toast.LENGTH_LONG).show();
            else Toast.makeText(ShareActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissLoading();
            Toast.makeText(ShareActivity.this,R.string.share_cancel,Toast.LENGTH_LONG).show();
        }
    };



    @Override
    protected void onResume() {
        super.onResume();
        registerSocketListener();
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, pairing with registerSocketListener in onResume.
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    private void initShareDialogs() {
        // Created once per activity. The link branch of shareViaFacebookSdk reuses shareDialog,
        // while the image branch builds its own ShareDialog.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        messageDialog = new MessageDialog(this);
    }


    private void loadShareInfo() {
        AppApi.fetchInvitePoster(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String message, String json) {
                // The response can arrive after the screen has closed. Returning early keeps the
                // callback from touching views of a finishing activity.
                if (isDestroyed() || isFinishing()) return;
                shareInfoJson = json;
                Logger.error(TAG, "getPoster--->" + shareInfoJson);
                // An empty body shows the error layout only when both checks report no connection.
                // With a connection, the screen is left as it was.
                if(TextUtils.isEmpty(shareInfoJson)){
                    if(!NetworkUtil.isNetworkConnected() && !NetworkUtil.isMobileConnected()){
                        mNetworkException.setVisibility(View.VISIBLE);
                    }
                }else{
                    try {
                        // Expects an object whose "invite" value is read as a string and then
                        // parsed again by Gson. A missing key makes getString throw JSONException,
                        // which lands in the catch below.
                        JSONObject jsonObject = new JSONObject(shareInfoJson);
                        imageUrl = jsonObject.getString("img");
                        String shareJson = jsonObject.getString("invite");
                        // Others get the link as the server gives it, without the user's session token.
                        inviteInfo = new Gson().fromJson(shareJson, InviteShareInfo.class);
                        // Gson can return null, for example for an empty string. Throwing here
                        // sends that case down the same error path as malformed JSON.
                        if (inviteInfo == null) {
                            throw new JSONException("no invite");
                        }
                        // The share row appears as soon as inviteInfo is set, before the poster
                        // images finish loading.
                        mShareLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException | JsonSyntaxException e) {
                        // Without the poster and the invite there is nothing to show or share; the
                        // retry layout offers another load.
                        mRefreshLayout.setRefreshing(false);
                        mNetworkException.setVisibility(View.VISIBLE);
                        return;
                    }


                    // The same URL is loaded twice: once for display, and once into a SimpleTarget
                    // to keep the Bitmap. The refresh spinner stops only when this second load
                    // delivers its resource.
                    Glide.with(getApplicationContext()).load(imageUrl).into(mShareImage);
                    Glide.with(getApplicationContext()).load(imageUrl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            shareBitmap = ((BitmapDrawable)resource).getBitmap();
                            mRefreshLayout.setRefreshing(false);
                        }
                    });

                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Same closing-activity guard as onSuccess. It then stops the spinner and offers
                // the retry layout.
                if (isDestroyed() || isFinishing()) return;
                mRefreshLayout.setRefreshing(false);
                mNetworkException.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * For a logged-in user without "t=" in the URL, adds the session token with the right
     * separator. For example, "/invite?id=5" becomes "/invite?id=5&t=TOKEN" and "/invite" becomes
     * "/invite?t=TOKEN". A logged-in URL that already has "t=" is returned unchanged, and any URL
     * gives "" when logged out.
     */
    private String appendToken(String url) {
        if (UserManager.getInstance().isLoggedIn() && !url.contains("t=")) {
            return url.contains("?") ?
                    url + "&t=" + UserManager.getInstance().getToken() :
                    url + "?t=" + UserManager.getInstance().getToken();
        } else if (UserManager.getInstance().isLoggedIn()) {
            // the url already carries a token
            return url;
        } else {
            return "";
        }
    }

    @Override
    public void onSocketMessage(int type, String json) {
        Logger.info(TAG, "type:" + type + "data:" + json);
        switch (type) {
            // message received
            case WSManager.CODE_SUCCESS:
                // Only the "action" field is read at first. For "userWait" the whole message is
                // then mapped into QueueOkInfo for the dialog; every other action is ignored.
                String action = new JsonParser().parse(json)
                        .getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "userWait":
                        showQueueDialog(new Gson().fromJson(json, QueueOkInfo.class));
                        break;
                    default:
                        break;
                }
                break;
            // socket error
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
        }
    }

    /**
     * Shows the queue dialog unless a fragment tagged "queue" is already present, so repeated
     * "userWait" messages do not stack dialogs. commitAllowingStateLoss lets the add go through
     * even after the activity's state has been saved.
     */
    private void showQueueDialog(QueueOkInfo info) {
        QueueDialogFragment dialogFragment = QueueDialogFragment.newInstance(info);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().
                    add(dialogFragment,"queue").commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Any id not listed, including the toolbar's navigation click, closes the screen.
        switch (v.getId()){
            case R.id.share_to_facebook:
                shareViaFacebookSdk(TYPE_FACEBOOK);
                break;
            case R.id.share_to_fbmessager:
                shareViaFacebookSdk(TYPE_MESSENGER);
                break;
            case R.id.share_to_twitter:
                break;
            case R.id.share_system:
                shareViaSystem();
                break;
            case R.id.network_exception_layout:
                // Hides the error layout before reloading. A failed reload shows it again.
                mNetworkException.setVisibility(View.GONE);
                loadShareInfo();
                break;
            default:
                finish();
                break;

        }
    }


    /**
     * For a type-1 invite, downloads the invite image and saves it through ShareUtils under a name
     * built from the current time in milliseconds. It then offers it as image/jpeg, with
     * EXTRA_STREAM set from the returned path. Other types send the invite URL as plain text. Both
     * go through the system chooser.
     */
    public void shareViaSystem(){
        if(inviteInfo.getType() == 1){
            Glide.with(getApplicationContext()).load(inviteInfo.getImg()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                    String filePath = ShareUtils.saveBitmap(bitmap,System.currentTimeMillis() + ".jpg");
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
                    startActivity(Intent.createChooser(sendIntent, "分享"));
                }
            });
        }else{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, inviteInfo.getUrl());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "分享"));
        }

    }


    /**
     * Shares the cached poster bitmap through Umeng to the given platform, with the small app icon
     * as its thumbnail. The outcome is reported to shareListener.
     */
    public void shareToPlatform(SHARE_MEDIA platform){

        UMImage image = new UMImage(this, shareBitmap);
        image.setThumb(new UMImage(this, R.mipmap.ic_small_icon));

        new ShareAction(ShareActivity.this).withMedia(image)
                .setPlatform(platform)//传入平台
                .setCallback(shareListener)//回调监听器
                .share();
    }

    /**
     * Type-1 invites download inviteInfo's image and, for TYPE_FACEBOOK, open a photo share dialog
     * with it. Other invites share a link: as a link post on Facebook, or as a Messenger generic
     * template whose button opens the invite URL.
     */
    public void shareViaFacebookSdk(final int shareType){

        if(inviteInfo.getType() == 1){

            Glide.with(getApplicationContext()).load(inviteInfo.getImg()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                    if(shareType == TYPE_FACEBOOK){
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .build();
                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                        ShareDialog shareDialog = new ShareDialog(ShareActivity.this);
                        shareDialog.show(content);
                    }
                }
            });
        }else{
            if(shareType == TYPE_FACEBOOK){
                ShareLinkContent content = null;
                // The link post is built and shown only when the Facebook share dialog reports it
                // can show link content. Otherwise nothing is shown.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(inviteInfo.getUrl()))
                            .setContentTitle(inviteInfo.getTitle())
                            .setContentDescription(inviteInfo.getDescribe())
                            .setImageUrl(Uri.parse(inviteInfo.getImg()))
                            .build();
                    shareDialog.show(content);
                }
            }else{
                ShareMessengerURLActionButton shareButton = new ShareMessengerURLActionButton.Builder()
                        .setTitle(inviteInfo.getTitle())
                        .setUrl(Uri.parse(inviteInfo.getUrl()))
                        .build();
                //定义缩略的图片外观和内容
                ShareMessengerGenericTemplateElement genericTemplateElement =
                        new ShareMessengerGenericTemplateElement.Builder()
                                .setTitle(inviteInfo.getTitle())
                                .setSubtitle(inviteInfo.getDescribe())
                                .setImageUrl(Uri.parse(inviteInfo.getImg()))
                                .setButton(shareButton)
                                .build();

                //分享信息
                ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent.Builder()
                        .setPageId("1")
                        .setGenericTemplateElement(genericTemplateElement)
                        .build();
                // When the Messenger dialog cannot show this content, the user sees the
                // share_fail_install toast instead.
                if(messageDialog.canShow(content)){
                    MessageDialog.show(this,content);
                }else{
                    Toast.makeText(this,R.string.share_fail_install,Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to callbackManager after the base class has handled it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
