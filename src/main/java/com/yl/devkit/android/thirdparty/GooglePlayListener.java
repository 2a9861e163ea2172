package com.yl.devkit.android.thirdparty;

/**
 * GooglePlay监听器；
 * <p>
 * GooglePlay初始化事件、GooglePlay商品已购买事件、GooglePlay商品详细加载事件
 */
public interface GooglePlayListener {
    /**
     * Google Play连接成功事件回调
     *
     * @param isSuccess  true表示连接可用, 否则不可用
     */
    void onConnected(boolean isSuccess);

    /**
     * Google Play购买商品事件回调
     *
     * @param isSuccess   true表示购买成功, 否则失败
     * @param product 需要购买的商品
     */
    void onProductBuyed(boolean isSuccess, GooglePlayProduct product);

    /**
     * Google Play商品详细，支持多个商品同时加载；
     *
     * @param isSuccess   true表示加载成功, 否则失败
     * @param product 需要加载的某个商品
     */
    void onProductInfoLoaded(boolean isSuccess, GooglePlayProduct product);
}
