/*
 * A Serializable wrapper around the list of VIP offers. The getter returns the list itself, so
 * callers share it.
 */
package com.lordavia.commonapi.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP price list.
 */
public class VipProducts implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<VipPrice> vip_products;

    public List<VipPrice> getVip_products() {
        return vip_products;
    }
}
