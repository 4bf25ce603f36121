/*
 * Models one purchasable VIP offer: server prices and periods, flags, an optional store product
 * id, and three show* strings for display. showPrice and is_promotion_restrict have setters, so
 * the app can adjust a copy, and nothing here turns cents into the display strings. Identity rests
 * on commodity_id alone, so lists and hash sets treat two offers with the same id as one, even
 * when their prices differ.
 */
package com.lordavia.commonapi.entiy;

import java.io.Serializable;

/**
 * One VIP offer; prices in cents, validity_period in days (<= 0: permanent). Two offers are the
 * same offer when their commodity_id is.
 */
public class VipPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String commodity_id;
    private String name;
    private int price;
    private int original_price;
    private float preferential;
    private int validity_period;
    private int validity_period_by_month;
    private boolean is_subscription;
    private boolean is_promotion_restrict;
    private String huawei_product_id;
    private String showPrice;
    private String showUnit;
    private String showOriginalPrice;

    public String getCommodity_id() {
        return commodity_id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public float getPreferential() {
        return preferential;
    }

    public int getValidity_period() {
        return validity_period;
    }

    public int getValidity_period_by_month() {
        return validity_period_by_month;
    }

    public boolean isIs_subscription() {
        return is_subscription;
    }

    public boolean isIs_promotion_restrict() {
        return is_promotion_restrict;
    }

    public void setIs_promotion_restrict(boolean is_promotion_restrict) {
        this.is_promotion_restrict = is_promotion_restrict;
    }

    public String getHuawei_product_id() {
        return huawei_product_id;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public String getShowOriginalPrice() {
        return showOriginalPrice;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two offers with commodity_id "m1" and different prices are equal, so
        // List.contains or a HashSet lookup finds either. instanceof also lets subclass instances
        // match.
        return o instanceof VipPrice && commodity_id != null && commodity_id.equals(((VipPrice) o).commodity_id);
    }

    @Override
    public int hashCode() {
        // Hashes only commodity_id, matching equals, so equal offers share a hash. A null id
        // hashes to 0.
        return commodity_id == null ? 0 : commodity_id.hashCode();
    }
}
