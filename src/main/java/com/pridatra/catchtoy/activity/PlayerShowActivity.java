/*
 * Hosts a PlayerShowFragment in R.id.fragment_container under a toolbar whose navigation icon goes
 * back. onCreate sets the layout, binds views and then sets up the toolbar and the fragment, in
 * that order because initToolbar needs mToolbar bound. The options menu's custom action view opens
 * PandaSendPlayerShowActvitiy. Activity results are passed on to the hosted fragment.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.fragment.PlayerShowFragment;

public class PlayerShowActivity extends BaseActivity implements View.OnClickListener{



    private PlayerShowFragment playerShowFragment;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playershow);
        // Must follow setContentView, because the binder looks up R.id.toolbar in the inflated
        // layout.
        ButterKnife.bind(this);
        initToolbar();

        // The fragment is kept in a field so onActivityResult can hand results straight to it. On
        // recreation the fragment manager has restored it already.
        if (savedInstanceState == null) {
            playerShowFragment = new PlayerShowFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, playerShowFragment).commit();
        } else {
            playerShowFragment = (PlayerShowFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    private void initToolbar() {
        mToolbar.setTitle(R.string.playershow_title);
        setSupportActionBar(mToolbar);
        // Navigation clicks reach onClick below, whose only branch calls onBackPressed.
        mToolbar.setNavigationOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_circle, menu);
        MenuItem item = menu.findItem(R.id.action_matches_list);
        item.setVisible(true);
        // A custom action view takes its own clicks instead of passing them to
        // onOptionsItemSelected, so its listener is set directly here.
        View actionView = item.getActionView();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayerShowActivity.this,PandaSendPlayerShowActvitiy.class));
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default case, so any view routed here, including the navigation
        // icon, goes back.
        switch (v.getId()) {
            default:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the field set in onCreate, so the fragment gets each result with the request code
        // as the activity received it.
        playerShowFragment.onActivityResult(requestCode,resultCode,data);

    }
}
