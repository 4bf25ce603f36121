/*
 * Shows one row per past feedback submission, with a "[type]content" title, a status label and,
 * for replied items, the latest reply text. setItems replaces the list and rebinds it. Tapping a
 * row opens FeedbackDetailActivity for a result with the whole bean attached, so the caller's
 * onActivityResult sees request code 2.
 */
package com.lordavia.commonui.feedback.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.RepairHistoryBean;
import com.lordavia.commonui.R;
import com.lordavia.commonui.feedback.FeedbackDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryAdapter extends RecyclerView.Adapter<FeedbackHistoryAdapter.ViewHolder> {

    private List<RepairHistoryBean> items = new ArrayList<>();


    private Activity activity;

    public FeedbackHistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RepairHistoryBean bean = items.get(holder.getAdapterPosition());
        // getIssue_type() indexes feedback_type_arrays directly, so it must fall inside that
        // array.
        String type = activity.getResources().getStringArray(R.array.feedback_type_arrays)[bean.getIssue_type()];

        String title = "[" + type + "]" + bean.getIssue_content();
        holder.titleText.setText(title);
        // Cleared on every bind so a recycled holder does not keep a reply from another row.
        holder.resultText.setText("");
        // Any status other than 0, 1 or 2 falls back to this in-progress label.
        String process_progress = activity.getString(R.string.process_progress_ing);
        // 0 待處理, 1 已回覆, 2 已完結
        if(bean.getStatus() == 0){
            process_progress = activity.getString(R.string.process_progress_ing);
        } else if(bean.getStatus()  == 1){
            process_progress = activity.getString(R.string.process_progress_wait);
            // The reply preview appears only when a last record exists and someone other than the
            // signed-in user wrote it, so the user's own follow-up is not echoed back as a reply.
            if(bean.getLast_record()!=null && !bean.getLast_record().getUser().getId().equals(CommonApiManager.getUserManager().getCurrentUser().getId())){
                holder.resultText.setText(bean.getLast_record().getIssue_content());
            }
        } else if(bean.getStatus()  == 2){
            process_progress = activity.getString(R.string.process_progress_end);
        }
        holder.processProgressText.setText(process_progress);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean travels under the key "EXTRA_REPAIR_REPAIR_HISTORY_BEAN", and the
                // receiving screen has to read it back under that same key.
                activity.startActivityForResult(new Intent(activity,FeedbackDetailActivity.class)
                                .putExtra("EXTRA_REPAIR_REPAIR_HISTORY_BEAN",bean)
                        ,2);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.feedback_history_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given non-null list into the adapter's own list, so later edits to the caller's
     * list show only after setItems runs again.
     */
    public void setItems(List<RepairHistoryBean> beans) {
        items.clear();
        items.addAll(beans);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView processProgressText;
        TextView resultText;
        View itemLayout;
        ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_tv);
            processProgressText = view.findViewById(R.id.process_progress_tv);
            resultText = view.findViewById(R.id.result_tv);
            itemLayout = view.findViewById(R.id.item);
        }
    }
}
