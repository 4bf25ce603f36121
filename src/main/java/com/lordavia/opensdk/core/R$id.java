package com.lordavia.opensdk.core;

/**
 * View IDs for the lines and labels in the pay selection popup. The private constructor keeps the
 * class from being instantiated.
 */
public final class R$id {
    public static int man = 2131296839;

    public static int message = 2131296871;

    public static int pay_huawei_line = 2131296987;

    public static int pay_huawei_tv = 2131296988;

    public static int pay_weixin_line = 2131296989;

    public static int pay_weixin_tv = 2131296990;

    public static int pay_zhifu_line = 2131296991;

    public static int pay_zhifu_tv = 2131296992;

    private R$id() {
    }
}
