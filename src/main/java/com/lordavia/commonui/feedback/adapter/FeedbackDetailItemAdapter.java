/*
 * Renders a feedback thread as a list, one row per record, with its text, timestamp, author avatar
 * and up to three attached images. The first row also acts as the header and shows the issue type
 * and submission time from the RepairDetail. updateData must run before binding, since it fills
 * the record list and supplies the RepairDetail that row 0 reads. Tapping an image passes its
 * prefixed path through dispatchClick to the ItemClickListener given at construction.
 */
package com.lordavia.commonui.feedback.adapter;

import app.discount.FeedbackHelper;
import util.HeadPortraitUtils;
import util.TimeUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.RepairDetail;
import com.lordavia.commonui.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailItemAdapter extends RecyclerView.Adapter<FeedbackDetailItemAdapter.ViewHolder> {
    /**
     * Records shown one per row; updateData replaces the whole list.
     */
    private List<RepairDetail.Record> records = new ArrayList<>();

    private ItemClickListener listener;

    /**
     * Header data for row 0, kept from the last non-null value passed to updateData.
     */
    private RepairDetail repairDetail;

    private Context context;

    public FeedbackDetailItemAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Forwards an image tap to the listener; with no listener the tap is dropped.
     */
    private void dispatchClick(String path, View view) {
        if (listener != null) {
            listener.onItemClick(view, path);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RepairDetail.Record record = records.get(holder.getAdapterPosition());
        String content = "";
        // Row 0 is the thread header. Its issue type indexes feedback_type_arrays, so repairDetail
        // must be non-null and getIssue_type() must be a valid index into that array, or binding
        // throws.
        if(position == 0){
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.submitTimeLayout.setVisibility(View.VISIBLE);
            String type = context.getResources().getStringArray(R.array.feedback_type_arrays)[repairDetail.getIssue_type()];
            holder.feedbackTypeText.setText("[" + type + "]");
            // The header body gets a bracketed label in front of the content, as "[" + label + "]"
            // + content; later rows show the raw content.
            content = "["+context.getString(R.string.feedback_detail)+"]" + record.getIssue_content();
            String created_at = TimeUtils.normalizeDateTime(repairDetail.getCreated_at());
            holder.submitTimeText.setText(created_at);
            holder.splitView.setVisibility(View.VISIBLE);

        }else {
            // Holders are recycled, so these views are hidden explicitly; otherwise a holder that
            // last showed row 0 would keep its header.
            holder.typeLayout.setVisibility(View.GONE);
            holder.submitTimeLayout.setVisibility(View.GONE);
            content = record.getIssue_content();
            holder.splitView.setVisibility(View.GONE);
        }


        // Null or empty content collapses the text view so no blank line takes space.
        if(TextUtils.isEmpty(content)){
            holder.contentText.setVisibility(View.GONE);
        }else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(content);
        }
        String create_at = TimeUtils.normalizeDateTime(record.getCreated_at());
        holder.createTimeText.setText(create_at);
        // Only the signed-in user's own records load that user's avatar; everyone else gets the
        // fixed feedback_head drawable. The comparison calls equals on the current user's id, so
        // that id must be non-null.
        if(CommonApiManager.getUserManager().getCurrentUser().getId().equals(record.getUser().getId())){
            HeadPortraitUtils.loadHeadImg(CommonApiManager.getUserManager().getCurrentUser(),context,holder.headIcon);
        }else {
            holder.headIcon.setImageResource(R.drawable.feedback_head);
        }

        List<String> issue_images = record.getIssue_images();
        // INVISIBLE rather than GONE, so the image row keeps its space until the first non-empty
        // path below makes it VISIBLE.
        holder.imageContainer.setVisibility(View.INVISIBLE);
        if (issue_images != null && issue_images.size() > 0) {
            final List<ImageView> imageViews = new ArrayList<>();
            imageViews.add(holder.image1);
            imageViews.add(holder.image2);
            imageViews.add(holder.image3);
            // A recycled holder may still show another record's images, so all three slots start
            // hidden and only the filled ones are shown again.
            for(ImageView imageView : imageViews){
                imageView.setVisibility(View.GONE);
            }
            int iv_index = 0;
            // Empty entries are skipped without using a slot, so ["", "a.jpg"] puts a.jpg in
            // image1. With only three slots, a fourth non-empty path would index past the list and
            // throw.
            for (int i = 0; i < issue_images.size(); i++) {
                if(!TextUtils.isEmpty(issue_images.get(i))){
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    ImageView imageView = imageViews.get(iv_index++);
                    imageView.setVisibility(View.VISIBLE);
                    String path = issue_images.get(i);

                    String prefix = "";
                    // Only paths not starting with "http" get a prefix. For "img/1.jpg" the loaded
                    // path becomes getAppName() + "img/1.jpg", or getSecondaryContact() +
                    // "img/1.jpg" when getImage_type() equals the string checked below.
                    if(!path.startsWith("http")){

                        String appName = FeedbackHelper.getInstance().getAppName();
                        //华为图片使用另一地址前缀
                        if(!TextUtils.isEmpty(record.getImage_type()) && record.getImage_type().equals("huawei")){
                            appName = FeedbackHelper.getInstance().getSecondaryContact();
                        }

                        prefix = appName;
                    }
                    path = prefix + issue_images.get(i);

                    // Held in a final local so the click handler reports exactly the string Glide
                    // loaded.
                    final String finalPath = path;
                    Glide.with(context).load(finalPath)
                            .placeholder(R.drawable.feedback_iv_defalut).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dispatchClick(finalPath, view);
                        }
                    });

                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.feedback_detail_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Clears records and refills them from the given list, which must be non-null. A null
     * repairDetail leaves the previous header data in place. notifyDataSetChanged then rebinds
     * every row.
     */
    public void updateData(RepairDetail repairDetail, List<RepairDetail.Record> recoders) {
        records.clear();
        records.addAll(recoders);
        if(repairDetail != null){
            this.repairDetail = repairDetail;
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once at inflation so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView headIcon;
        TextView contentText;
        ViewGroup imageContainer;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView feedbackTypeText;
        TextView submitTimeText;
        TextView createTimeText;
        View submitTimeLayout;
        View typeLayout;
        View splitView;
        ViewHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.content_tv);
            headIcon = view.findViewById(R.id.head_iv);
            imageContainer = view.findViewById(R.id.image_ll);
            image1 = view.findViewById(R.id.imageView1);
            image2 = view.findViewById(R.id.imageView2);
            image3 = view.findViewById(R.id.imageView3);
            this.rootView = view;
            feedbackTypeText = view.findViewById(R.id.feedback_type_tv);
            submitTimeText = view.findViewById(R.id.submit_time);
            createTimeText = view.findViewById(R.id.create_time_tv);
            submitTimeLayout = view.findViewById(R.id.submit_time_ll);
            typeLayout = view.findViewById(R.id.type_ll);
            splitView = view.findViewById(R.id.split_view);
        }
    }


    /**
     * Receives the tapped ImageView and the image path with any prefix already applied.
     */
    public interface ItemClickListener {
        /**
         * item 默认点击
         */
        void onItemClick(View view, String path);


    }
}
