/*
 * Shows a list whose entries are either plain data, drawn as a text row from their toString, or
 * View instances, drawn as ad rows, and fetches a native ad for the list's scene into a separate
 * container. setData picks one of two paths: if the fetched ad is not yet ready, rows are fed from
 * a pending queue one page at a time, the next page being appended whenever the last row is bound;
 * otherwise every row is added at once. Both paths then render the ad into the container with a
 * page number, and appendPage renders a fresh ad for each later page.
 */
package com.lordavia.core.component;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.R;

import app.ads.NativeAd2;

import java.util.ArrayList;
import java.util.List;

/**
 * 带广告的适配器
 */
public class BaseAdRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    protected int startPage = 1;
    /**
     * Number of rows moved from the pending queue per append, and the divisor for the page count
     * given to the ad on the direct path.
     */
    protected int pageSize = 12;
    /**
     * 数据
     */
    private List items = new ArrayList();
    /**
     * Rows waiting to be shown on the paged path; appendPage drains it from the front.
     */
    private List pendingItems = new ArrayList();
    /**
     * Size of the data passed to the last paged setData, or 0 on the direct path; only a value
     * above pageSize lets onBindViewHolder request more pages.
     */
    private int totalCount = 0;
    private boolean adEnabled = true;
    /**
     * When a subclass sets this, setData takes the direct path even if the fetched ad is not
     * ready.
     */
    protected boolean loadingAds = false; // 广告开始加载阶段
    protected final LayoutInflater inflater;
    // 已经显示的广告个数
    private int adCount = 0;
    /**
     * Ads are rendered into this container, not into the list rows.
     */
    private final ViewGroup adContainer;
    private Context context;

    protected BaseAdRecyclerViewAdapter(Context context, ViewGroup adContainer) {
        this.context = context;
        this.adContainer = adContainer;
        inflater = LayoutInflater.from(context);
        // Evaluated once here, so a later change in what shouldShowAds returns has no effect; it
        // runs during construction, before subclass field initializers, so an override must not
        // read subclass fields.
        adEnabled = shouldShowAds();
    }

    /**
     * Scene key looked up in AdsManager to choose the ad strategy for this list.
     */
    protected String getAdScene() {
        return "item_list";
    }

    protected int getExpressLayoutId() {
        return R.layout.express_ad_view_item;
    }

    protected int getEmptyLayoutId() {
        return R.layout.no_data_view_item;
    }

    protected boolean shouldShowAds() {
        return true;
    }

    /**
     * 分段追加数据
     *
     * @param page
     */
    private void appendPage(final int page) {
        // On the paged path an empty queue means every row is already shown, so further
        // scroll-triggered calls do nothing; with totalCount 0 the method still runs.
        if (totalCount > 0 && pendingItems.size() == 0) {
            return;
        }
        int count = 0;
        // 是否需要动画，第一页不需要动画
        final boolean animate = page != 0;
        if (page > 0) {
            showAd(page);
        }
        // Moves at most pageSize rows, oldest first: 30 pending with pageSize 12 are moved as 12,
        // 12, then the last 6 over three calls.
        if (pendingItems.size() > pageSize) {
            for (int i = 0; i < pageSize; i++) {
                items.add(pendingItems.remove(0));
                count++;
            }
        } else {
            count = pendingItems.size();
            items.addAll(pendingItems);
            pendingItems.clear();
        }
        final int addedCount = count;
        // 短暂延迟后刷新
        Handler handler = new Handler();
        // Posting through a Handler on the calling thread's looper defers the notification until
        // after the current bind call returns; page equals the row count before the append, so it
        // is the correct insert position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animate) {
                    notifyItemRangeInserted(page, addedCount);
                } else {
                    notifyDataSetChanged();
                }
            }
        }, 3);
    }

    /**
     * Returns null when no strategy exists for the scene or the strategy says not to show.
     */
    private AdSlotController createAdView() {

        AdSlotController slotController;
        // 根据每个类型找到对应配置
        AdStrategy adStrategy = AdsManager.getInstance().findStrategy(getAdScene());
        if (adStrategy != null && adStrategy.isShow()) {

            slotController = AdControllerFactory.create(adStrategy);
        } else {
            slotController = null;
        }
        return slotController;
    }

    /**
     * 显示广告
     *
     * @param page
     */
    private void showAd(int page) {
        // Fetches a fresh ad for a later page and renders it into the shared container; nothing
        // happens if the strategy is missing or off, or if the fetch returns null.
        AdSlotController slotController = createAdView();
        if (slotController == null) {
            return;
        }
        NativeAd2 nativeAd = slotController.fetchAd(adContainer);
        if (nativeAd != null) {
            nativeAd.setListener(new NativeAd2.NativeAdContainerListener() {
            });
            nativeAd.renderNativeAd(adContainer, 1);
        }
    }

    /**
     * Returns null for an out-of-range position and for ad rows, as well as for null entries.
     */
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        Object item = items.get(position);
        if (item instanceof View) {
            return null;
        }
        // Unchecked cast: a non-View entry of another type fails only where the caller uses it as
        // T.
        return (T) item;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad views are type 1; any other entry the subclass leaves untyped shows as a tip row.
        return items.get(position) instanceof View ? 1 : 0;
    }

    /**
     * 刷新判断：
     * 如果当前已经显示广告，或加载广告的个数，为0，直接刷新列表
     * 如果是第一页，或者
     * 根据不同的类型，不同的数据进行排版
     */
    public void setData(List data) {
        // All previous rows, including earlier ad views, are dropped before the new data is added.
        if (items.size() > 0) {
            items.clear();
            adCount = 0;
        }
        if (adEnabled) {
            AdSlotController slotController = createAdView();
            NativeAd2 nativeAd = null;
            if (slotController != null) {
                nativeAd = slotController.fetchAd(adContainer);
            }
            int currentPage = 0;
            // 如果当前正在加载广告，加载完成后再显示列表 loadAds->render->setData 设置完数据
            if (nativeAd != null && !nativeAd.isNativeReady() && !loadingAds) {
                // Paged path, taken only for a fetched ad that is not yet ready while no ad load
                // is flagged; the data is queued and the first page is appended without animation.
                pendingItems.clear();
                if (data != null) {
                    pendingItems.addAll(data);
                }
                // 初始化状态
                totalCount = pendingItems.size();
                appendPage(0);
                currentPage = 1;
            } else {
                pendingItems.clear();
                // A totalCount of 0 keeps onBindViewHolder from paging on this path.
                totalCount = 0;
                if (data != null) {
                    items.addAll(data);
                }
                // Page count passed to the ad, rounded up: 30 rows with pageSize 12 give ceil(2.5)
                // = 3, and no rows give 0.
                currentPage = (int) Math.ceil(1.0 * items.size() / pageSize);
                notifyDataSetChanged();
            }
            if (nativeAd != null) {
                nativeAd.setListener(new NativeAd2.NativeAdContainerListener() {
                });
                // Rendering goes into adContainer, so no ad row is inserted into items here.
                nativeAd.renderNativeAd(adContainer, currentPage);
            }
        } else {
            // With ads disabled, no ad is fetched and every row is shown at once.
            if (data != null) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            ExpressViewHolder vh = (ExpressViewHolder) holder;
            // Type 1 rows are View instances, as getItemViewType decides, so this cast holds.
            View adView = (View) items.get(position);
            vh.rootLayout.removeAllViews();
            // A recycled holder may still hold this ad view; a view can have only one parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            vh.rootLayout.addView(adView);
        } else if (viewType == 0) {
            TipViewHolder vh = (TipViewHolder) holder;
            Object tip = items.get(position);
            // A null entry leaves the recycled holder's previous text in place.
            if (tip != null) {
                vh.tipText.setText(tip.toString());
            }
        }
        // 滚到底部，加载下一页
        if (adEnabled && totalCount > pageSize && position == items.size() - 1) {
            // position + 1 equals items.size(), which is the insert start appendPage needs; this
            // runs on every bind of the last row, and appendPage returns early once the queue is
            // empty.
            appendPage(position + 1);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the ad holder; getItemViewType yields only 0 or 1.
        if (viewType == 0) {
            return new TipViewHolder(inflater.inflate(getEmptyLayoutId(), parent, false));
        }
        return new ExpressViewHolder(inflater.inflate(getExpressLayoutId(), parent, false));
    }

    /**
     * viewType=0
     */
    private class TipViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;

        TipViewHolder(View itemView) {
            super(itemView);
            // A layout returned by an overriding getEmptyLayoutId must contain a TextView with id
            // tvTip, or binding fails on null.
            tipText = itemView.findViewById(R.id.tvTip);
        }
    }

    /**
     * viewType=1
     */
    private class ExpressViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;

        ExpressViewHolder(View itemView) {
            super(itemView);
            // A layout returned by an overriding getExpressLayoutId must contain a LinearLayout
            // with id root.
            rootLayout = itemView.findViewById(R.id.root);
        }

    }
}
