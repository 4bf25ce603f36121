/*
 * Lists saved measurement pictures, each with a thumbnail, a result text and a time, plus a delete
 * button that shows only outside normal mode. addPictures fills the list and clearPictures empties
 * it, and both refresh the whole list; every element must be a PictureInfo. The static normalMode
 * flag, shared by all instances, chooses between the plain binding and an edit binding that also
 * attaches the delete animation. Clicks, long clicks and deletes are passed on with the row's
 * position to an OnPictureActionListener.
 */
package com.lordavia.camerarange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.camerarange.R;
import com.lordavia.camerarange.db.xddistance.PictureInfo;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomePicturesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getPictures returns this same list, so changes made through it appear only after a notify
     * call.
     */
    private List pictures = new ArrayList();
    private Context context;

    private OnPictureActionListener listener;
    /**
     * Read once from resources at construction and appended to plain distance results.
     */
    private String meterUnit;

    public HomePicturesRecyclerAdapter(Context context) {
        this.context = context;
        this.meterUnit = context.getResources().getString(R.string.meter);
    }

    public void clearPictures() {
        pictures.clear();
        notifyDataSetChanged();
    }

    public List getPictures() {
        return pictures;
    }

    public void setListener(OnPictureActionListener listener) {
        this.listener = listener;
    }

    public void addPictures(List pictures) {
        this.pictures.addAll(pictures);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }


    /**
     * Holds only the most recently inflated row.
     */
    private View inflatedView ;
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PictureViewHolder){
            final PictureInfo picture = (PictureInfo) pictures.get(position);
            if (normalMode){
                String url = picture.getPath();
                String distance = picture.getDistance();
                String tips = picture.getTips();
                String time = picture.getTime();
                int width = 220;
                // tips picks the suffix: "angle" appends the degrees string, "ai" and "ar" show
                // the distance alone with an 80 px thumbnail width instead of 220, and any other
                // value appends the meter unit.
                if (tips.equals("angle")){
                    ((PictureViewHolder) holder).distanceText.setText(distance + " " + context.getString(R.string.angle_degrees));

                } else if (tips.equals("ai")){
                    ((PictureViewHolder) holder).distanceText.setText(distance);
                    width = 80;

                } else if (tips.equals("ar")){
                    ((PictureViewHolder) holder).distanceText.setText(distance);
                    width = 80;

                } else{
                    ((PictureViewHolder) holder).distanceText.setText(distance + " " + meterUnit);
                }
                // override asks Glide to load the image at width by 100 pixels, so "ai" and "ar"
                // rows get narrower thumbnails.
                Glide.with(context).
                        load(new File(url)).
                        override(width, 100).
                        into(((PictureViewHolder) holder).imageView);

                ((PictureViewHolder) holder).timeText.setText(time);
                ((PictureViewHolder) holder).deleteButton.setVisibility(View.GONE);
            } else{
                // Loaded again on every edit-mode bind and kept in a field that all rows share.
                deleteAnimation = AnimationUtils.loadAnimation(context, R.anim.item_delect);

                String url = picture.getPath();
                String distance = picture.getDistance();
                String tips = picture.getTips();
                String time = picture.getTime();
                // Edit mode always uses the 220 width, including for "ai" and "ar" entries.
                Glide.with(context).
                        load(new File(url)).
                        override(220, 100).
                        into(((PictureViewHolder) holder).imageView);

                ((PictureViewHolder) holder).itemBackLayout.setAnimation(deleteAnimation);

                ((PictureViewHolder) holder).timeText.setText(time);
                // Uses the same suffix rules as normal mode.
                if (tips.equals("angle")){
                    ((PictureViewHolder) holder).distanceText.setText(distance + " " + context.getString(R.string.angle_degrees));

                } else if (tips.equals("ai")){
                    ((PictureViewHolder) holder).distanceText.setText(distance);

                } else if (tips.equals("ar")){
                    ((PictureViewHolder) holder).distanceText.setText(distance);

                } else{
                    ((PictureViewHolder) holder).distanceText.setText(distance + " " + meterUnit);
                }
                ((PictureViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            }

            ((PictureViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    listener.onDeleteClick(position);
                }
            });

            // With no listener set, binding stops here, before the item click and long-click
            // handlers are attached.
            if (listener == null) return;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, picture);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(position);
                    // Returning false leaves the long press unconsumed, so Android can still
                    // deliver the normal click when the finger lifts.
                    return false;
                }
            });
        }
    }


    Animation deleteAnimation;
    /**
     * Shared by every instance; rows switch mode only when they are bound again, so a change needs
     * a notify call to show.
     */
    public static boolean normalMode = true;

    /**
     * viewType is ignored; every row uses the same layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.item_recycler_picture_info, parent, false);

        return new PictureViewHolder(inflatedView);
    }

    /**
     * Each index is the adapter position of the row that was acted on.
     */
    public interface OnPictureActionListener {
        void onItemClick(int index, PictureInfo picture);

        void onDeleteClick(int index);

        void onItemLongClick(int index);
    }

    /**
     * Looks up each child view once per row, so binding does not search the view tree again.
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView distanceText;
        public RelativeLayout itemBackLayout;
        public ImageButton deleteButton;
        public TextView timeText;
        public TextView titleText;


        public PictureViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_pic);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
            itemBackLayout = (RelativeLayout) itemView.findViewById(R.id.lv_back_item);
            deleteButton = (ImageButton) itemView.findViewById(R.id.img_btn_delectitem);
            timeText = (TextView) itemView.findViewById(R.id.tv_data);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
