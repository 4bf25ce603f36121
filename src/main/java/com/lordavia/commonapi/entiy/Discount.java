/*
 * Describes a limited-time offer in three layers. The top record says whether an offer exists,
 * when it expires and which Event shows it. Event holds the layout, links, countdown and the
 * VipProducts it sells, and EventContent holds the texts and prices shown. Besides the two
 * app-kept timestamps, expireDate and hasDiscounts also have setters, so a cached copy can be
 * changed in place. All three classes are Serializable with a fixed serialVersionUID.
 */
package com.lordavia.commonapi.entiy;

import java.io.Serializable;

/**
 * A limited-time offer from user_get_discount; expireDate is in milliseconds. lastGetTime and
 * openDiscountTime are kept by the app with its cached copy.
 */
public class Discount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private long expireDate;
    private boolean hasDiscounts;
    private Event event;
    private long lastGetTime;
    /**
     * Has a setter but no getter, so within this class it is only ever written.
     */
    private long openDiscountTime;

    public String getId() {
        return id;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public boolean isHasDiscounts() {
        return hasDiscounts;
    }

    public void setHasDiscounts(boolean hasDiscounts) {
        this.hasDiscounts = hasDiscounts;
    }

    public Event getEvent() {
        return event;
    }

    public long getLastGetTime() {
        return lastGetTime;
    }

    public void setLastGetTime(long lastGetTime) {
        this.lastGetTime = lastGetTime;
    }

    public void setOpenDiscountTime(long openDiscountTime) {
        this.openDiscountTime = openDiscountTime;
    }

    /**
     * How the offer shows: layout version, images, links, countdown (total_time -1 = none) and
     * the prices it sells.
     */
    public static class Event implements Serializable {
        private static final long serialVersionUID = 1L;

        private int event_version;
        private String imgUrl;
        private String btnUrl;
        private String openUrl;
        private int interval;
        private long total_time;
        /**
         * Reuses the same price list type as the VIP screen, so each offer inside is compared by
         * commodity_id.
         */
        private VipProducts vipProducts;
        private EventContent eventContent;

        public int getEvent_version() {
            return event_version;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getBtnUrl() {
            return btnUrl;
        }

        public String getOpenUrl() {
            return openUrl;
        }

        public int getInterval() {
            return interval;
        }

        public long getTotal_time() {
            return total_time;
        }

        public VipProducts getVipProducts() {
            return vipProducts;
        }

        public EventContent getEventContent() {
            return eventContent;
        }
    }

    /**
     * The texts of the offer.
     */
    public static class EventContent implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String product_name;
        /**
         * Prices here are floats, while VipPrice keeps its prices as int cents.
         */
        private float original_price;
        private float discount_price;
        private String[] equity;

        public String getTitle() {
            return title;
        }

        public String getProduct_name() {
            return product_name;
        }

        public float getOriginal_price() {
            return original_price;
        }

        public float getDiscount_price() {
            return discount_price;
        }

        /**
         * Returns the array itself, not a copy, so a caller that changes an element changes the
         * stored offer.
         */
        public String[] getEquity() {
            return equity;
        }
    }
}
