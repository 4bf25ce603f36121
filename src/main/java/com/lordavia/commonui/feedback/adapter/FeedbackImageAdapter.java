/*
 * Backs the image grid of a feedback form: picked image URIs appear as thumbnails with a delete
 * button, followed by an add tile while fewer than three images are held. The owner reacts to
 * onAddClick and onDeleteClick by calling addImage and removeImage, and reads the picked URIs with
 * getImagePaths. Those two methods keep images and imageCount in step: real images come first and
 * the add tile, when present, comes last.
 */
package com.lordavia.commonui.feedback.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordavia.commonui.R;
import model.Operation;

import java.util.ArrayList;
import java.util.List;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ViewHolder> {
    /**
     * Picked images first, then the add tile while there is room. addImage trims the list back to
     * three entries.
     */
    private List<Operation> images = new ArrayList<>();

    private final ImageActionListener listener;

    /**
     * Number of real images in images; the add tile is not counted.
     */
    private int imageCount = 0;
    private Context context;

    public FeedbackImageAdapter(Context context,ImageActionListener listener) {
        this.context = context;
        this.listener = listener;
        // Seeds the trailing add slot so the grid starts with a single add button.
        images.add(new Operation());
    }

    /**
     * The add tile also has a delete view, so the "add" action check ignores taps that reach here
     * from it.
     */
    private void handleDelete(Operation operation, View view) {
        if (listener != null && !operation.getAction().equals("add")) {
            listener.onDeleteClick(operation);
        }

    }

    private void handleImageClick(Operation operation, View view) {
        if (listener != null) {
            listener.onItemClick(view, operation);
        }
    }

    private void handleAddClick(View view) {
        if (listener != null) {
            listener.onAddClick();
        }
    }

    /**
     * Inserts just before the last entry, ahead of the add tile. The third image makes four
     * entries and drops the add tile: [A,B,add] plus C gives [A,B,C,add], trimmed to [A,B,C].
     */
    public void addImage(Uri uri) {
        images.add(images.size() - 1, new Operation(uri.toString()));
        imageCount++;
        if (images.size() > 3) {
            images.remove(images.size() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * When the list holds only images (size equals imageCount, the full case), an add tile is
     * appended first so the add button returns: [A,B,C] minus B gives [A,C,add]. List.remove
     * matches through Operation's equals, so pass the instance received in onDeleteClick.
     */
    public void removeImage(Operation operation) {
        if (images.size() == imageCount) {
            images.add(new Operation());
        }
        images.remove(operation);
        imageCount--;
        notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty list, when nothing was picked, so callers must check for null.
     * Otherwise it returns the URI strings of the first imageCount entries in display order.
     */
    public List<String> getImagePaths() {
        if (imageCount == 0) {
            return null;
        } else {
            List<String> imagePaths = new ArrayList<>();
            for (int i = 0; i < imageCount; i++) {
                imagePaths.add(images.get(i).getAction());
            }
            return imagePaths;
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Operation operation = images.get(holder.getAdapterPosition());

        // The action string decides the tile kind. "add" shows only the add button; anything else
        // is parsed as a URI and shown as a thumbnail with a delete button.
        if (operation.getAction().equals("add")) {
            holder.imageView.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            Glide.with(context).load(Uri.parse(operation.getAction()))
                    .placeholder(R.drawable.feedback_iv_defalut).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        }
        // All three listeners are reset on every bind, hidden views included, so each holder
        // reports the operation it is currently bound to.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     handleDelete(operation, view);
                                                 }
                                             }

        );
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleImageClick(operation, view);
            }
        });
        holder.addView.

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleAddClick(view);
                    }
                });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.feedback_image_item, parent, false));
    }

    /**
     * The adapter changes nothing itself on these callbacks; the owner applies the change with
     * addImage or removeImage.
     */
    public interface ImageActionListener {
        /**
         * item 默认点击
         */
        void onItemClick(View view, Operation item);

        /**
         * 删除图片
         */
        void onDeleteClick(Operation item);

        /**
         * 添加图片
         */
        void onAddClick();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        ImageView imageView;
        ImageView addView;
        View deleteView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            addView = view.findViewById(R.id.add);
            deleteView = view.findViewById(R.id.del);
            this.rootView = view;
        }
    }

}
