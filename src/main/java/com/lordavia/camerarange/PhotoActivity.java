/*
 * Gallery screen that lists saved PictureInfo records from the greenDAO table, newest first, in a
 * staggered grid whose column count comes from the screen width. The list is rebuilt from the
 * database in onCreate and again on every onResume, so a deletion made in PhotoDetailActivity
 * shows up on return. Tapping an item opens PhotoDetailActivity. A long press starts a support
 * action mode that turns off the adapter's shared normalMode flag until the mode ends. Banner and
 * floating-button ad controllers are created only for users who are not logged-in VIPs, and they
 * are paused, resumed and destroyed along with the activity.
 */
package com.lordavia.camerarange;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.adapter.HomePicturesRecyclerAdapter;
import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.db.xddistance.PictureInfoDao;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;

import app.util.DensityUtil;

import java.util.ArrayList;

import app.scoring.AppApi;

import app.util.CameraPrefs;

import dialog.ConfirmDialog;

import account.AccountConfig;

import permission.PermissionManager;
import privacy.ConsentInfo;
import privacy.PermissionCallback;

public class PhotoActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefresh;
    private StaggeredGridLayoutManager layoutManager;

    private HomePicturesRecyclerAdapter adapter;
    private RecyclerView recyclerView;

    private Toolbar toolbar;
    private int positionFlag;
    private int factor;

    private LinearLayout adContainer;

    private ActionMode actionMode;

    private ImageView emptyImage;

    private ImageButton backButton;

    /**
     * When set, the next onCreate clears it and finishes at once, before any layout is set.
     * Because it is static, it is shared by all instances.
     */
    public static boolean finishOnLaunch = false;
    /**
     * Span-count cache shared across instances, valid only while the display width still equals
     * cachedSpanWidth.
     */
    private static int cachedSpanCount;
    private static int cachedSpanWidth;

    /**
     * Controls the selection mode started by a long press. Ending the mode restores normal mode
     * and, if needed, the empty placeholder.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Only one mode can run at a time: returning false here while actionMode is set
            // cancels the new mode.
            if (actionMode == null) {
                actionMode = mode;
                return true;
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Any menu item simply ends the mode, which leads to onDestroyActionMode.
            mode.finish();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;

            // normalMode is static on the adapter class, so this resets it for every adapter
            // instance, including the one rebuilt by refreshList.
            HomePicturesRecyclerAdapter.normalMode = true;
            adapter.notifyDataSetChanged();
            // Shows the placeholder when the last picture was deleted during the mode.
            if (adapter.getPictures().size() == 0)
                emptyImage.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 is 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Loads every PictureInfo row, ordered by Time descending.
     */
    private ArrayList<PictureInfo> queryPictures() {
        return (ArrayList<PictureInfo>) MyApp.getDaoSession().getPictureInfoDao().queryBuilder().orderDesc(PictureInfoDao.Properties.Time).build().list();
    }

    private void showAdsIfNeeded() {
        // Guests and non-VIP users get the banner; getCurrentUser is reached only when someone is
        // logged in.
        if (!AppApi.getScoreManager().isLoggedIn() || !AppApi.getScoreManager().getCurrentUser().isVip())
            loadBannerAd();
    }

    /**
     * Builds a new adapter, layout manager and listener on every call, so each refresh replaces
     * the previous adapter entirely.
     */
    private void setupRecycler(ArrayList<PictureInfo> pictureInfos) {
        adapter = new HomePicturesRecyclerAdapter(this);
        recyclerView.setVisibility(View.VISIBLE);

        layoutManager = new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setListener(new HomePicturesRecyclerAdapter.OnPictureActionListener() {
            @Override
            public void onItemLongClick(int position) {
                // Selection mode starts only when none is active. startSupportActionMode runs
                // onCreateActionMode, which also stores the mode.
                if (actionMode == null) {
                    adapter.normalMode = false;
                    actionMode = startSupportActionMode(actionModeCallback);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onItemClick(int position, PictureInfo bean) {
                // Opening details is blocked during selection mode. The extras use the keys
                // photoBean and position_detail, and PhotoDetailActivity reads photoBean.
                if (actionMode == null) {
                    Intent intent = new Intent(PhotoActivity.this, PhotoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photoBean", bean);
                    bundle.putInt("position_detail", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onDeleteClick(final int position) {
                final ConfirmDialog dialog = new ConfirmDialog(PhotoActivity.this);
                dialog.setTitle(getString(R.string.delete_photo));
                dialog.setPositiveButton(getString(R.string.delete_photo_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position indexes the adapter's current list, which was filled in the
                        // same order queryPictures returns.
                        MyApp.getDaoSession().getPictureInfoDao().delete((PictureInfo) adapter.getPictures().get(position));
                        // After the delete, the whole list is reloaded from the database instead
                        // of one entry being removed, so the adapter always matches the table.
                        ArrayList<PictureInfo> pictureInfoArrayList = queryPictures();
                        adapter.clearPictures();
                        adapter.addPictures(pictureInfoArrayList);
                        adapter.notifyDataSetChanged();
                        // An empty list ends selection mode, and the mode's destroy callback then
                        // shows the empty image.
                        if (pictureInfoArrayList.size() == 0 && actionMode != null)
                            actionMode.finish();
                    }
                });
                dialog.setNegativeButton(getString(R.string.delete_photo_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        adapter.addPictures(pictureInfos);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        adContainer = findViewById(R.id.lv_ad);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recycler);
        toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);

        emptyImage = findViewById(R.id.img_nopicture);

        setSupportActionBar(toolbar);
        backButton = (ImageButton) findViewById(R.id.ib_back);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);

        // The screen starts in the empty state; refreshList switches to the grid when pictures
        // exist.
        recyclerView.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);



        backButton.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Runs from onCreate and from every onResume. It disables the pull-to-refresh gesture and
     * shows either the rebuilt grid or the placeholder.
     */
    private void refreshList() {
        ArrayList<PictureInfo> pictureInfos = queryPictures();
        boolean hasPhoto = pictureInfos != null && !pictureInfos.isEmpty();
        swipeRefresh.setEnabled(false);
        if (hasPhoto) {
            setupRecycler(pictureInfos);
            recyclerView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    private AdSlotController bannerAd;
    private AdSlotController floatButtonAd;

    /**
     * If no main_banner strategy exists, the container is left untouched; a strategy that is not
     * meant to be shown hides the container.
     */
    private void loadBannerAd() {
        ViewGroup adParentLayout = (ViewGroup) findViewById(R.id.lv_ad);
        final AdStrategy strategy = AdsManager.getInstance().findStrategy("main_banner");
        if (strategy == null) return;
        if (!strategy.isShow()) {
            adParentLayout.setVisibility(View.GONE);
            return;
        }
        adParentLayout.setVisibility(View.VISIBLE);
        bannerAd = AdControllerFactory.create(strategy);
        // Closeability comes from AccountConfig. When ads are closeable, the current ad, if there
        // is one, also gets setIgnoreLoad(true).
        bannerAd.setCloseable(AccountConfig.getInstance().isAdCloseable());
        bannerAd.show(adParentLayout);
        if (bannerAd.getCurrentAd() != null) {
            if (AccountConfig.getInstance().isAdCloseable())
                bannerAd.getCurrentAd().setIgnoreLoad(true);
        }
    }


    /**
     * Logged-in VIPs get no float ad. Any existing controller is destroyed before it is replaced,
     * so a rebuilt options menu still holds only one.
     */
    private void loadFloatAd(ViewGroup containerLayout) {
        if (AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip()) return;

        AdStrategy strategy = AdsManager.getInstance().findStrategy("float_button");
        if (strategy == null) return;
        if (floatButtonAd != null) {
            floatButtonAd.destroy();
        }
        floatButtonAd = AdControllerFactory.create(strategy);
        floatButtonAd.show(containerLayout);
    }

    /**
     * Example: width 1080 px at density 3 gives 64 dp = 192 px, 192 + 220 = 412, and 1080 / 412 =
     * 2 columns. Widths below 412 px give 0, which is raised to 1. The result is reused until the
     * width changes.
     */
    public int getSpanCount() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        if (cachedSpanCount > 0 && cachedSpanWidth == displayMetrics.widthPixels) return cachedSpanCount;
        cachedSpanWidth = displayMetrics.widthPixels;
        cachedSpanCount = displayMetrics.widthPixels / (dpToPx(this, 64) + 220);
        if (cachedSpanCount < 1) cachedSpanCount = 1;
        return cachedSpanCount;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consumes the one-shot flag and returns before setContentView, so no views or ads are set
        // up.
        if (finishOnLaunch) {
            finishOnLaunch = false;
            finish();
            return;
        }

        // Lets content draw behind a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_photo);

        // View Inits.
        initViews();
        // initViews must run first, because refreshList uses the view fields it assigns.
        showAdsIfNeeded();

        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is chosen from the channel, region and pro flags in AccountConfig.
        if (AccountConfig.getInstance().isDefaultChannel()) {
            if (AccountConfig.getInstance().isDomestic()) {
                if (!AccountConfig.getInstance().isPro())
                    getMenuInflater().inflate(R.menu.menu_main, menu);
                else
                    getMenuInflater().inflate(R.menu.menu_main_pro, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_main_intl, menu);
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_main_mi, menu);
        }

        // When the tuia ad network is present, a 40 dp frame becomes the action view of the first
        // menu item and hosts the float ad, so the chosen menu must contain at least one item.
        if (AdsManager.getInstance().hasAdName("tuia")) {
            int iconSize = DensityUtil.dpToPx(40);
            FrameLayout containerLayout = new FrameLayout(this);
            containerLayout.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
            loadFloatAd(containerLayout);
            menu.getItem(0).setActionView(containerLayout);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Ad controllers are destroyed before super.onDestroy runs.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (floatButtonAd != null) {
            floatButtonAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null)
            bannerAd.pause();
        if (floatButtonAd != null)
            floatButtonAd.pause();
    }

    @Override
    protected void onResume() {
        // Read again from CameraPrefs on every resume.
        positionFlag = CameraPrefs.getIntValue("position_flag");
        factor = CameraPrefs.getIntValue("factor");
        if (bannerAd != null)
            bannerAd.resume();
        if (floatButtonAd != null)
            floatButtonAd.resume();
        // Reloading here picks up changes made while another activity was on top, such as a
        // deletion in PhotoDetailActivity.
        refreshList();

        // Consent info is requested on every resume; both outcomes are ignored here.
        PermissionManager.getInstance().requestConsentInfo(this, new PermissionCallback() {
            @Override
            public void onConsentLoaded(ConsentInfo info) {
            }

            @Override
            public void onConsentFailed(String msg) {
            }
        });
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
