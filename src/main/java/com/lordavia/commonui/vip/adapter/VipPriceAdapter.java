/*
 * Keeps its own list of VipPrice entries and one selected entry, which setData resets and a tap
 * changes. Each cell shows the name, then either the server display price and unit or the cent
 * price as a decimal. A cell is marked selected when its price equals the selected one, and every
 * selection change rebinds all rows before the listener is told.
 */
package com.lordavia.commonui.vip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.commonapi.entiy.VipPrice;
import com.lordavia.commonui.R;

import java.util.ArrayList;
import java.util.List;

import app.discount.FeedbackHelper;

/**
 * The VIP prices, one of them selected. Tapping a price selects it and tells the listener.
 */
public class VipPriceAdapter extends RecyclerView.Adapter<VipPriceAdapter.ViewHolder> {
    private final List<VipPrice> prices = new ArrayList<>();
    private final Context context;
    /**
     * Matched with equals and List.contains, so an equal price object arriving in a new setData
     * call keeps the selection.
     */
    private VipPrice selectedPrice;
    private OnPriceSelectedListener listener;

    public interface OnPriceSelectedListener {
        void onPriceSelected(VipPrice price);
    }

    public VipPriceAdapter(Context context) {
        this.context = context;
    }

    public void setOnPriceSelectedListener(OnPriceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the prices. The selection stays if its price is still listed; otherwise the first
     * promotion price is selected, else the first price (none for an empty list).
     */
    public void setData(List<VipPrice> data) {
        prices.clear();
        prices.addAll(data);
        if (selectedPrice == null || !prices.contains(selectedPrice)) {
            selectedPrice = prices.isEmpty() ? null : prices.get(0);
            // Example: the old selection is missing from [A, B(promotion), C], so the selection
            // starts at A and the loop moves it to B. With no promotion price it stays at A.
            for (VipPrice price : prices) {
                if (price.isIs_promotion_restrict()) {
                    selectedPrice = price;
                    break;
                }
            }
        }
        // The listener is not called here, so it only hears about taps, not about selections made
        // by setData.
        notifyDataSetChanged();
    }

    public VipPrice getSelectedPrice() {
        return selectedPrice;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The two-row comparison page has its own price cell.
        int layoutId = FeedbackHelper.getInstance().getStyle() == FeedbackHelper.FeedbackStyle.STYLE_COMPARISON_TWO_ROW
                ? R.layout.vip_price_item_two_row : R.layout.vip_price_item;
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VipPrice price = prices.get(holder.getAdapterPosition());
        holder.nameText.setText(price.getName());
        // A server-supplied display price takes precedence over the cent values, as on the page.
        if (!TextUtils.isEmpty(price.getShowPrice())) {
            holder.priceText.setText(price.getShowPrice());
            holder.unitText.setText(price.getShowUnit());
        } else {
            // The price is in cents: 1990 divided by 100 as a float gives 19.9, shown as "19.9".
            holder.priceText.setText(String.valueOf((float) price.getPrice() / 100));
            holder.unitText.setText(R.string.currency_unit);
        }
        holder.itemView.setSelected(price.equals(selectedPrice));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPrice = price;
                // All rows are refreshed because the previously selected row, at a position not
                // tracked here, must lose its selected state.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPriceSelected(price);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView priceText;
        TextView unitText;

        ViewHolder(View view) {
            super(view);
            // Both item layouts are bound through these IDs, so each must contain all three views.
            nameText = view.findViewById(R.id.vip_time_tv);
            priceText = view.findViewById(R.id.price_tv);
            unitText = view.findViewById(R.id.vip_price_unit);
        }
    }
}
