package com.lordavia.commonapi.entiy;

/**
 * One line of the goods list handed to the pay channel: {"goods":{"id"},"goods_count"}.
 */
public class Good {
    private GoodId goods;
    private int goods_count;

    public void setGoods(GoodId goods) {
        this.goods = goods;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public static class GoodId {
        private String id;

        public void setId(String id) {
            this.id = id;
        }
    }
}
