/*
 * Keeps one process-wide wrapper around an IabHelper that connects to Google Play billing, loads
 * product details and past purchases, and runs purchase flows. initialize checks permissions and
 * store presence, then builds the helper, and the setup callback sets the availability flag.
 * queryInventoryAsync and launchPurchaseFlow both need that flag and share one busy flag, so only
 * one of them can be pending at a time. Results from both are merged into a map of
 * GooglePlayProduct objects keyed by SKU and reported through the single listener. The Activity
 * must forward onCreate, onDestroy and onActivityResult.
 */
package com.yl.devkit.android.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.android.vending.util.Inventory;
import com.android.vending.util.Purchase;
import com.android.vending.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

/**
 * GooglePlay：集成Google Play的内购和订阅产品
 * 使用流程，即initialize-queryInventoryAsync-(isRequested=false,getProduct)-launchPurchaseFlow-(isRequested=false,getProduct)
 * <p>
 * @ 使用限制，需要手动管理，即
 * 1、是否加载了getProduct，取决于queryInventoryAsync的时机
 * 2、是否购买成功getProduct.isBuyed需要使用时自己检查
 * 3、onCreate和onDestroy要在Activity中调用，onActivityResult要在Activity中转发
 * 4、需要ACCESS_NETWORK_STATE、INTERNET和com.android.vending.BILLING权限
 * <p>
 * @ 调用代码
 * GooglePlay.getInstance().setListener(this);
 * GooglePlay.getInstance().initialize(this, appKey);
 * GooglePlay.getInstance().queryInventoryAsync(skuMap);
 */
public final class GooglePlay {
    /**
     * Request code passed with every purchase launch; onActivityResult hands all results to the
     * helper, which uses the code to recognise its own.
     */
    private static final int REQUEST_CODE = 0xf000;
    /**
     * 单例；
     */
    private static GooglePlay mInstance = null;
    /**
     * 是否可用状态
     */
    private boolean mIsAvailable = false;
    /**
     * 是否初始化状态
     */
    private boolean mIsInitialized = false;
    /**
     * 是否请求处理中的状态
     */
    private boolean mIsRequested = false;
    /**
     * Google Play绑定的Activity对象
     */
    private Activity mActivity = null;
    /**
     * Google Play的业务Key
     */
    private String mAppKey = null;
    /**
     * Google Play的IAB Helper对象
     */
    private IabHelper mIABHelper = null;

    /**
     * 当前已添加的商品Map，商品sku-商品对象；
     */
    private HashMap<String, GooglePlayProduct> mProducts = new HashMap<>();
    /**
     * GooglePlay监听器；
     */
    private GooglePlayListener mListener = null;
    /**
     * 当启动IAB Helper时响应的回调类；
     */
    private IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            // The flag set here gates queryInventoryAsync and launchPurchaseFlow, so nothing can
            // be queried or bought until this reports success.
            if (result.isSuccess()) {
                mIsAvailable = true;
                if (mListener != null) {
                    mListener.onConnected(true);
                }
            } else {
                mIsAvailable = false;
                if (mListener != null) {
                    mListener.onConnected(false);
                }
            }
        }
    };

    /**
     * 当商品购买完成后响应的回调类，回调商品购买实体对象，商品状态为isBuyed=true；
     */
    private IabHelper.OnIabPurchaseFinishedListener mOnIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // On success the purchase is merged into mProducts, which marks it bought; on failure
            // the listener gets a null product.
            if (result.isSuccess()) {
                GooglePlayProduct lProduct = onAddProduct(info);

                if (mListener != null) {
                    mListener.onProductBuyed(true, lProduct);
                }
            } else {
                if (mListener != null) {
                    mListener.onProductBuyed(false, null);
                }
            }

            // Cleared in both branches so the next query or purchase can start.
            mIsRequested = false;
        }
    };

    /**
     * 当商品购买完成后响应的回调类，异步消耗此商品，回调商品购买实体对象，商品状态为isBuyed=false；
     */
    private IabHelper.OnIabPurchaseFinishedListener mOnIabPurchaseFinishedListenerWithConsume = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isSuccess()) {
                GooglePlayProduct lProduct = onAddProduct(info);
                // Set after onAddProduct, which marks it bought, because the item is consumed at
                // once; the listener sees success with isBuyed false.
                lProduct.mIsBuyed = false;

                // Consumption starts before the listener is told, and its outcome is not reported
                // to the listener.
                mIABHelper.consumeAsync(info, mOnConsumeFinishedListener);

                if (mListener != null) {
                    mListener.onProductBuyed(true, lProduct);
                }
            } else {
                if (mListener != null) {
                    mListener.onProductBuyed(false, null);
                }
            }

            mIsRequested = false;
        }
    };

    /**
     * Shared by consumption after a purchase and consumption during an inventory query.
     */
    private IabHelper.OnConsumeFinishedListener mOnConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        }
    };

    /**
     * 检测权限
     *
     * @param activity Activity对象
     * @return true表示有权，否则无权
     */
    private static boolean checkPermissions(Activity activity) {
        Assert.assertNotNull(activity);

        // Returns false at the first missing permission, so all three must be granted.
        int lResult = activity.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
        if (lResult != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        lResult = activity.checkCallingOrSelfPermission("android.permission.INTERNET");
        if (lResult != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        lResult = activity.checkCallingOrSelfPermission("com.android.vending.BILLING");
        if (lResult != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    /**
     * 检测是否支持
     *
     * @param activity Activity对象
     * @return true表示支持，否则不支持
     */
    public static boolean checkSupport(Activity activity) {
        Assert.assertNotNull(activity);

        try {
            PackageManager lPackageManager = activity.getPackageManager();

            // Throws NameNotFoundException when the Play Store package is not installed; that case
            // is caught below and yields false.
            lPackageManager.getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * 单例模式
     *
     * @return 单例对象
     */
    public static GooglePlay getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (mInstance == null) {
            mInstance = new GooglePlay();
        }

        return mInstance;
    }


    /**
     * 根据商品id,取得商品对象
     *
     * @return 商品对象
     */
    public GooglePlayProduct getProduct(String sku) {
        return mProducts.get(sku);
    }

    /**
     * 根据已添加的商品id,取得所有商品对象
     *
     * @return 所有商品对象
     */
    public Set<GooglePlayProduct> getProducts() {
        // Builds a new set on each call, so adding to or removing from it leaves mProducts
        // unchanged, though the product objects are shared.
        return new HashSet<>(mProducts.values());
    }

    /**
     * 默认构造函数
     */
    private GooglePlay() {
    }

    /**
     * 响应Activity.onActivityResult(int requestCode, int resultCode, Intent data)
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return true表示已处理，否则未处理
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before initialize, or after onDestroy or release, this returns false so the Activity
        // handles the result itself.
        if (mIsInitialized && mIABHelper != null) {
            return mIABHelper.handleActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    /**
     * 响应Activity.onCreate(Bundle savedInstanceState)
     *
     * @param activity           Activity对象
     * @param savedInstanceState 已保存实例状态
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Assert.assertNotNull(activity);

        // Does nothing until initialize has set the key and flag; each call builds a fresh helper
        // bound to the given Activity, and the connection result arrives later in
        // mOnIabSetupFinishedListener.
        if (mIsInitialized) {
            mActivity = activity;
            mIABHelper = new IabHelper(mActivity, mAppKey);
            mIABHelper.startSetup(mOnIabSetupFinishedListener);
        }
    }

    /**
     * 响应Activity.onDestroy()
     */
    public void onDestroy() {
        // After this onActivityResult returns false until onCreate builds a new helper.
        if (mIsInitialized) {
            mIABHelper.dispose();
            mIABHelper = null;
        }
    }

    /**
     * 初始化，需要动态检测权限
     *
     * @param activity Activity对象
     * @param appKey   业务Key
     * @return true表示初始化成功，否则初始化失败
     */
    public boolean initialize(Activity activity, String appKey) {
        Assert.assertNotNull(activity);
        Assert.assertNotNull(appKey);
        // Checks run in this order: permissions, store presence, then whether already initialized;
        // a second call returns false and keeps the first key.
        Assert.assertFalse(appKey.isEmpty());

        // 检测权限
        if (!checkPermissions(activity)) {
            return false;
        }
        // 检测是否支持
        if (!checkSupport(activity)) {
            return false;
        }

        // 已初始化
        if (mIsInitialized) {
            return false;
        }

        // The key and flag must be set before onCreate, which reads the key and does nothing while
        // the flag is false.
        mAppKey = appKey;
        mIsInitialized = true;

        this.onCreate(activity, null);

        // True means setup has only started; whether billing is usable is reported later through
        // onConnected.
        return true;
    }

    /**
     * 去初始化
     *
     * @return true表示去初始化成功，否则去初始化失败
     */
    public boolean release() {
        // Returns false when not initialized.
        if (mIsInitialized) {
            this.onDestroy();

            mIsInitialized = false;

            return true;
        }

        return false;
    }

    /**
     * 查询是否可用状态
     *
     * @return true表示可用, 否则不可用
     */
    public boolean isAvailable() {
        return mIsAvailable;
    }

    /**
     * 查询是否初始化状态
     *
     * @return true表示初始化, 否则未初始化
     */
    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * 查询是否请求处理中的状态
     *
     * @return true表示请求处理中, 否则无请求
     */
    public boolean isRequested() {
        return mIsRequested;
    }

    /**
     * 查询商品详细；
     *
     * @param skuMap K:商品id，V:是否要消耗的商品
     * @return 表示启动异步处理
     */
    public boolean queryInventoryAsync(final Map<String,Boolean> skuMap) {
        Assert.assertNotNull(skuMap);
        // Each key is a SKU and its value says whether a purchased in-app item should be consumed
        // as soon as it is found.
        Assert.assertFalse(skuMap.isEmpty());

        // Returns false while disconnected or while another query or purchase is pending.
        if (mIsAvailable && !mIsRequested) {
            mIsRequested = true;

            List<String> lSkuList = new ArrayList<>(skuMap.keySet());

            mIABHelper.queryInventoryAsync(true, lSkuList, new IabHelper.QueryInventoryFinishedListener() {
                // 消耗列表
                Map<String,Boolean> lSkuMap = new HashMap<>(skuMap);

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result.isSuccess()) {
                        for(String i : lSkuMap.keySet()) {
                            GooglePlayProduct lProduct = null;

                            // Details are merged first, then any purchase, so a SKU with both ends
                            // up with price and title and is marked bought.
                            if (inv.hasDetails(i)) {
                                SkuDetails lSkuDetails = inv.getSkuDetails(i);
                                lProduct = onAddProduct(lSkuDetails);
                            }
                            if (inv.hasPurchase(i)) {
                                Purchase lPurchase = inv.getPurchase(i);
                                lProduct = onAddProduct(lPurchase);

                                // 是否马上消耗此商品；
                                if (lProduct.getType() == GooglePlayProduct.Type.INAPP && lSkuMap.get(i) == Boolean.TRUE) {
                                    mIABHelper.consumeAsync(lPurchase, mOnConsumeFinishedListener);
                                    // 消耗后商品状态为isBuyed=false；
                                    lProduct.mIsBuyed = false;
                                }
                            }

                            // A SKU with neither details nor a purchase gives no callback, so one
                            // success callback is made for each SKU that was found.
                            if (lProduct != null) {
                                if (mListener != null) {
                                    mListener.onProductInfoLoaded(true, lProduct);
                                }
                            }
                        }

                        // Cleared only after all callbacks for this query have been made.
                        mIsRequested = false;
                    } else {
                        mIsRequested = false;

                        // A failed query gives a single callback with a null product.
                        if (mListener != null) {
                            mListener.onProductInfoLoaded(false, null);
                        }
                    }
                }
            });

            return true;
        }

        return false;
    }

    /**
     * 根据商品id,启动购买流程；
     * 已购买的商品直接回调onProductBuyed。
     *
     * @param sku          商品id
     * @param isConsumable true表示购买后消耗此物品，否则不消耗此物品
     * @return true表示有效购买，否则无效购买
     */
    public boolean launchPurchaseFlow(String sku, boolean isConsumable) {
        Assert.assertNotNull(sku);
        Assert.assertFalse(sku.isEmpty());

        boolean lResult = false;

        // Only SKUs already in mProducts, added by a query or an earlier purchase, can be bought;
        // an unknown SKU returns false.
        GooglePlayProduct lProduct = mProducts.get(sku);

        if (lProduct != null) {
            // A product already marked bought is reported as a success at once, without starting
            // the store flow and even while disconnected or busy.
            if (lProduct.mIsBuyed) { // 已购买
                if (mListener != null) {
                    mListener.onProductBuyed(true, lProduct);
                }

                lResult = true;
            } else {
                // Returns false while disconnected or while a query or purchase is pending.
                if (mIsAvailable && !mIsRequested) {
                    mIsRequested = true;

                    // This flag is separate from the consume flags passed to queryInventoryAsync
                    // and picks which finish callback runs.
                    if (isConsumable) {
                        mIABHelper.launchPurchaseFlow(mActivity, sku, REQUEST_CODE, mOnIabPurchaseFinishedListenerWithConsume);
                    } else {
                        mIABHelper.launchPurchaseFlow(mActivity, sku, REQUEST_CODE, mOnIabPurchaseFinishedListener);
                    }

                    lResult = true;
                }
            }
        }

        return lResult;
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setListener(GooglePlayListener listener) {
        mListener = listener;
    }

    /**
     * 取得监听器
     *
     * @return 监听器
     */
    public GooglePlayListener getListener() {
        return mListener;
    }

    /**
     * 取得Activity
     *
     * @return Activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 添加购买商品;
     * 查询商品后，onProductInfoLoaded事件时添加，购买完后，onProductBuyed事件时添加；
     *
     * @param purchase 需要添加的商品实体对象
     * @return 添加后的商品包装对象
     */
    private GooglePlayProduct onAddProduct(Purchase purchase) {
        String lSku = purchase.getSku();

        // An existing entry is reused, so details from an earlier query are kept and only the
        // bought state, SKU and type change.
        GooglePlayProduct lProduct = mProducts.get(lSku);
        if (lProduct == null) {
            lProduct = new GooglePlayProduct();
            mProducts.put(lSku, lProduct);
        }

        lProduct.mIsBuyed = true;
        lProduct.mSku = lSku;
        String lType = purchase.getItemType();
        if (lType != null) {
            // Only "inapp" and "subs" are mapped; any other or null type leaves the stored type
            // unchanged.
            if (lType.equals("inapp")) {
                lProduct.mType = GooglePlayProduct.Type.INAPP;
            } else if (lType.equals("subs")) {
                lProduct.mType = GooglePlayProduct.Type.SUBSCRIPTION;
            }
        }

        return lProduct;
    }

    /**
     * 添加商品;
     * 查询商品后，在onProductInfoLoaded事件时添加
     *
     * @param skuDetails 需要添加的商品实体对象
     * @return 添加后的商品包装对象
     */
    private GooglePlayProduct onAddProduct(SkuDetails skuDetails) {
        String lSku = skuDetails.getSku();

        // Never touches mIsBuyed, so reloading details does not clear a purchase recorded earlier.
        GooglePlayProduct lProduct = mProducts.get(lSku);
        if (lProduct == null) {
            lProduct = new GooglePlayProduct();
            mProducts.put(lSku, lProduct);
        }

        // Details overwrite the stored description, price, title and SKU each time the SKU is
        // queried.
        lProduct.mDescription = skuDetails.getDescription();
        lProduct.mPrice = skuDetails.getPrice();
        lProduct.mSku = lSku;
        lProduct.mTitle = skuDetails.getTitle();
        String lType = skuDetails.getType();
        if (lType != null) {
            if (lType.equals("inapp")) {
                lProduct.mType = GooglePlayProduct.Type.INAPP;
            } else if (lType.equals("subs")) {
                lProduct.mType = GooglePlayProduct.Type.SUBSCRIPTION;
            }
        }

        return lProduct;
    }
}
