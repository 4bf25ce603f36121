/*
 * Shows the pictures saved in the local database, newest first, in a staggered vertical grid, or
 * an empty-state image when there are none. onCreateView finds the views and fills the list, and
 * onResume reloads it each time the fragment returns, so every resume builds a new adapter and
 * layout manager. A long press starts an action mode, tracked in the actionMode field and the
 * adapter's static normalMode flag. While that mode is active, item clicks do not open the detail
 * screen. Deleting a picture goes through a confirm dialog and then reloads the whole table.
 */
package com.lordavia.camerarange.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.scoring.AppApi;
import app.util.CameraPrefs;

import com.lordavia.ad.AdSlotController;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.PhotoDetailActivity;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.adapter.HomePicturesRecyclerAdapter;
import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.db.xddistance.PictureInfoDao;
import com.lordavia.common.MyApp;

import java.util.ArrayList;

import permission.PermissionManager;
import privacy.ConsentInfo;
import privacy.PermissionCallback;
import dialog.ConfirmDialog;

public class HistoryPhotoFragment extends Fragment {

	/**
	 * Static, so it is shared by every instance; it is computed again when the width changes.
	 */
	private static int columnCount = 0;
	/**
	 * Screen width in pixels that columnCount was last computed for; getSpanCount compares it to
	 * decide whether the cached count can be reused.
	 */
	private static int columnWidth;
	private MainActivity mainActivity;
    private StaggeredGridLayoutManager layoutManager;
	private RecyclerView recyclerView;
    private ImageView noPictureImage;
	private SwipeRefreshLayout swipeRefreshLayout;
	private HomePicturesRecyclerAdapter adapter;
	private AdSlotController adBanner;
	private View rootView;
	/**
	 * Both are read from CameraPrefs on every resume.
	 */
	private int positionFlag,factor;
	private ImageButton backButton;
	/**
	 * Non-null only while the selection action mode is active; the click handlers and
	 * onCreateActionMode check it, and onDestroyActionMode clears it.
	 */
	private ActionMode actionMode;

    public HistoryPhotoFragment() {
    }

    /**
     * The no-argument constructor leaves mainActivity null until onCreate takes it from the host
     * activity. The adapter, action mode, dialogs and span calculation all depend on it.
     */
    public HistoryPhotoFragment(MainActivity activity) {
       mainActivity = activity;
    }

    /**
     * Adds 0.5 before the int cast so positive results round to the nearest pixel, e.g. 10dp at
     * density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mainActivity when the no-argument constructor was used, but only if the host
        // really is a MainActivity; otherwise it stays null.
        if (mainActivity == null && getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root's layout_ attributes are not resolved against the
		// container.
		rootView = inflater.inflate(R.layout.fragment_photo, null);
		// initViews must run first, because refreshList and setupAdapter use the views it looks
		// up.
		initViews();
		checkVipStatus();
		refreshList();
		return rootView;
	}

	private ArrayList queryPictures() {
		PictureInfoDao pictureInfoDao = MyApp.getDaoSession().getPictureInfoDao();
		// Ordered descending on Time so the newest picture is at index 0, matching the positions
		// the adapter reports.
		ArrayList pictureList = (ArrayList) pictureInfoDao.queryBuilder().orderDesc(PictureInfoDao.Properties.Time).build().list();
        return pictureList;
    }

    private void checkVipStatus() {
        if (AppApi.getScoreManager().isLoggedIn()) {
            AppApi.getScoreManager().getCurrentUser().isVip();
        }
    }

    private void setupAdapter(ArrayList pictureList) {
		adapter = new HomePicturesRecyclerAdapter(mainActivity);
		recyclerView.setVisibility(View.VISIBLE);
		// The column count comes from getSpanCount, which may return the static cached value.
		layoutManager = new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter.setListener(new HomePicturesRecyclerAdapter.OnPictureActionListener() {
			@Override
			public void onItemLongClick(int position) {
				if (actionMode == null) {
					// normalMode is static on the adapter class, so this switches every adapter to
					// selection display; notifyDataSetChanged redraws the visible items in that
					// state.
					HomePicturesRecyclerAdapter.normalMode = false;
					// startSupportActionMode calls onCreateActionMode, which stores the mode in
					// the field as well; the return value is assigned here too.
					actionMode = mainActivity.startSupportActionMode(actionModeCallback);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onItemClick(int position, PictureInfo photoBean) {
				// Clicks are ignored while the action mode is active, so a tap during selection
				// does not open the detail screen.
				if (actionMode == null) {
					Intent intent = new Intent(mainActivity, PhotoDetailActivity.class);
					Bundle bundle = new Bundle();
					// PhotoDetailActivity receives the picture as a Serializable extra under
					// "photoBean" and its list index under "position_detail".
					bundle.putSerializable("photoBean", photoBean);
					bundle.putInt("position_detail", position);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			@Override
			public void onDeleteClick(int position) {
				final ConfirmDialog dialog = new ConfirmDialog(mainActivity);
				dialog.setTitle(getString(R.string.delete_photo));
                 dialog.setPositiveButton(getString(R.string.delete_photo_yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes the entity at the captured index in the adapter's list. The
						// adapter is then refilled from a fresh query rather than by removing one
						// item, so the order stays newest first.
						MyApp.getDaoSession().getPictureInfoDao().delete((PictureInfo) adapter.getPictures().get(position));
						ArrayList pictureList = queryPictures();
						adapter.clearPictures();
						adapter.addPictures(pictureList);
						adapter.notifyDataSetChanged();
						// Once the last picture is gone, the action mode is finished, and
						// onDestroyActionMode shows the empty-state image.
						if (pictureList.size() == 0) {
							if (actionMode != null) {
								actionMode.finish();
							}
						}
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
		adapter.addPictures(pictureList);
		recyclerView.setAdapter(adapter);
	}

	private void initViews() {
	   swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler);
        noPictureImage = (ImageView) rootView.findViewById(R.id.img_nopicture);
        backButton = (ImageButton) rootView.findViewById(R.id.ib_back);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Starts in the empty state; refreshList switches to the grid only when the query returns
        // pictures.
        recyclerView.setVisibility(View.GONE);
        noPictureImage.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(v -> onBackClick(v));
	}

	// The back button has no action here.
	private static void onBackClick(View view) {
	}

	private void refreshList() {
		ArrayList pictureList = queryPictures();
		// A null result and an empty list are both treated as having no pictures.
		boolean hasPictures = pictureList != null && !pictureList.isEmpty();
			
		 // Pull-to-refresh is turned off; the list is reloaded on each onResume instead.
		 swipeRefreshLayout.setEnabled(false);
		if (hasPictures) {
			setupAdapter(pictureList);
			recyclerView.setVisibility(View.VISIBLE);
            noPictureImage.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.GONE);
            noPictureImage.setVisibility(View.VISIBLE);
		}
	}

	private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			// Returning false when a mode is already stored stops a second action mode from being
			// created.
			if (HistoryPhotoFragment.this.actionMode == null) {
				HistoryPhotoFragment.this.actionMode = actionMode;
				return true;
			}
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
			// Any menu item simply ends the mode.
			actionMode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
			// Clearing the field lets the next long press start a new mode, and normalMode is
			// restored for all adapters.
			HistoryPhotoFragment.this.actionMode = null;
			HomePicturesRecyclerAdapter.normalMode = true;
			adapter.notifyDataSetChanged();
	        if(adapter.getPictures().size() == 0){
	        	noPictureImage.setVisibility(View.VISIBLE);
	        }
		}

	};

    @Override
    public void onResume() {
        		// Runs before super.onResume: it reads the preferences, resumes the ad if one
        		// exists, rebuilds the list and requests consent. Both consent callbacks are
        		// empty.
        		positionFlag = CameraPrefs.getIntValue("position_flag");
		factor = CameraPrefs.getIntValue("factor");
		if (adBanner != null) adBanner.resume();
		refreshList();
		PermissionManager.getInstance().requestConsentInfo(mainActivity, new PermissionCallback() {
			@Override
			public void onConsentLoaded(ConsentInfo info) {
			}

			@Override
			public void onConsentFailed(String msg) {
			}
		});

        super.onResume();
    }

    public int getSpanCount() {
        int width = this.getResources().getDisplayMetrics().widthPixels;
        // Reuses the static count while the width is unchanged. Because the fields are static, all
        // instances share the cache, and a rotation that changes widthPixels forces a recompute.
        if (columnCount > 0 && columnWidth == width) {
            return columnCount;
        }
        columnWidth = width;
        // each column takes 64dp plus 220px
        columnCount = width / (dpToPx(mainActivity, 64.0f) + 220);
        // Screens narrower than one column width would give 0, so the count is clamped to 1.
        if (columnCount < 1) {
            columnCount = 1;
        }
        return columnCount;
    }

}
