/*
 * Shows a score history list and lets the base ad adapter mix in ads unless the user is a VIP.
 * Each non-null ScoreHistory item gets view type 2 and is built from integral_item; positions
 * without an item fall back to the base class's types. A row shows the comment, the first ten
 * characters of the creation date and the score: colorPrimary with a plus sign when positive, red
 * otherwise.
 */
package com.lordavia.camerarange.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.scoring.AppApi;

import com.lordavia.camerarange.R;
import com.lordavia.commonapi.entiy.ScoreHistory;
import com.lordavia.core.component.BaseAdRecyclerViewAdapter;

public class IntegralListAdapter extends BaseAdRecyclerViewAdapter<ScoreHistory> {

    private Context context;

    public IntegralListAdapter(Context context, ViewGroup recyclerView) {
        super(context, recyclerView);
        this.context = context;
    }

    @Override
    protected int getExpressLayoutId() {
        return R.layout.express_ad_view_item;
    }

    @Override
    protected boolean shouldShowAds() {
        // Checks VIP status from the score manager each time the base class asks.
        return !AppApi.getScoreManager().isVip();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item falls through to the base class's view type.
        ScoreHistory history = (ScoreHistory) getItem(position);
        if (history != null) {
            return 2;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 2) {
            ScoreViewHolder viewHolder = (ScoreViewHolder) holder;
            ScoreHistory history = (ScoreHistory) getItem(position);
            viewHolder.typeText.setText(history.getComment());
            // The date must have at least ten characters, or substring throws.
            viewHolder.timeText.setText(history.getCreate_date().substring(0, 10));
            // Zero goes to the else branch, so it shows as "0" in red; e.g. 5 shows "+5" and -3
            // shows "-3".
            if (history.getScore() > 0) {
                viewHolder.scoreText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.scoreText.setText("+" + history.getScore());
            } else {
                viewHolder.scoreText.setTextColor(context.getResources().getColor(R.color.red));
                viewHolder.scoreText.setText(history.getScore() + "");
            }
        }
        // The base class also binds every holder, including score rows.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // inflater comes from the base adapter.
            View view = inflater.inflate(R.layout.integral_item, parent, false);
            ScoreViewHolder holder = new ScoreViewHolder(view);
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }


    private static class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView timeText;
        TextView scoreText;

        ScoreViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.type);
            timeText = (TextView) itemView.findViewById(R.id.time);
            scoreText = (TextView) itemView.findViewById(R.id.num);
        }
    }
}
