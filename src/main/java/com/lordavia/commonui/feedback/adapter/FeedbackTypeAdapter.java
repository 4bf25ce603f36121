/*
 * Shows the feedback type choices as a single-select list. Tapping a row stores its position and
 * rebinds all rows, so only that row's text view is in the selected state. The owner reads the
 * choice through getSelectedPosition.
 */
package com.lordavia.commonui.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.commonui.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTypeAdapter extends RecyclerView.Adapter<FeedbackTypeAdapter.ViewHolder> {

    private List<String> types = new ArrayList<>();
    /**
     * -1 means no type has been picked yet.
     */
    private int selectedPosition = -1;

    private Context context;
    public FeedbackTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns -1 until the user taps a row.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String type = types.get(holder.getAdapterPosition());
        holder.typeText.setText(type);
        if(selectedPosition == holder.getAdapterPosition()){
            holder.typeText.setSelected(true);

        }else {
            holder.typeText.setSelected(false);

        }
        holder.typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read from the holder at tap time rather than captured at bind, so the stored
                // position matches the row's current place.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.feedback_type_item, parent, false));
    }

    /**
     * selectedPosition is not reset here, so an index chosen in an earlier list still applies to
     * the new one.
     */
    public void setTypes(List<String> types){
        this.types.clear();
        this.types.addAll(types);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView typeText;

        ViewHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.type_tv);
            this.rootView = typeText;
        }
    }
}
