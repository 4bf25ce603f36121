package com.lordavia.opensdk.google.pay;

import security.Security;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton around the Play BillingClient. It keeps the verified purchases and
 * broadcasts every result to all registered listeners, so each listener must filter for its own
 * product.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static BillingManager instance;
    private BillingClient billingClient;
    private Context appContext;
    private String publicKey;
    /**
     * Holds only purchases whose signature verified against publicKey.
     */
    private List<Purchase> purchases = new ArrayList<>();
    /**
     * Becomes true after the first purchase update is handled. Until then getPurchaseStates
     * returns an empty map.
     */
    private boolean initialized = false;
    /**
     * Counts disconnects so that at most one reconnect happens per setup attempt. Reset to 1 when
     * setup finishes.
     */
    private int retryCount = 1;
    private List<BillingListener> listeners = new ArrayList<>();

    private BillingManager(){};

    interface BillingListener {
        void onPurchased(List<Purchase> purchases);
        void onError(int responseCode, String debugMessage);
    }

    static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Start querying for purchased items asynchronously.
     *
     *
     * @param context The client's context
     *
     */
    void init(Context context, String publicKey) {
        // init must run before any other call, because executeWhenReady dereferences
        // billingClient.
        this.appContext = context;
        this.publicKey = publicKey;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Loads already owned purchases once connected, so getPurchaseStates has data to answer
        // from.
        executeWhenReady(()->queryPurchases2());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> newPurchases) {
        int responseCode = billingResult.getResponseCode();

        // 0 is OK. Code 7 (already owned) is reported neither as an error nor as a purchase here.
        if (responseCode == 0) {
            if (newPurchases == null){
                notifyError(6, "onPurchasesUpdated:purchases is null");
            } else {
                // Comparing the size before and after shows whether any new purchase verified.
                // Example: 3 are kept and 2 new ones both fail, so the size stays 3 and error 6 is
                // sent instead of the list.
                int verifiedBefore = purchases.size();
                for (Purchase purchase : newPurchases) {
                    handlePurchase(purchase);
                }

                if (!newPurchases.isEmpty() && purchases.size() == verifiedBefore) {
                    notifyError(6, "onPurchasesUpdated:signature verification failed");
                } else {
                    // Listeners receive the whole kept list, not only the new purchases.
                    notifyPurchased(purchases);
                }
            }
        } else if (responseCode != 7) {
            notifyError(responseCode, "onPurchasesUpdated:purchases is null");
        }

        // Set after errors too, so getPurchaseStates from then on returns false entries rather
        // than an empty map.
        initialized = true;
    }

    /**
     * Handle a new purchase: keep it only if its signature is valid.
     *
     * @param purchase The new purchase that was recorded
     */
    private void handlePurchase(Purchase purchase) {
        // Purchases with an invalid signature are dropped silently. The caller detects this from
        // the list size.
        if (!verifySignature( purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }
        purchases.add(purchase);
    }

    /**
     * Check whether the signature is valid or not
     *
     * @param signedData The data that was signed
     * @param signature  the data's signature
     * @return true if the signature matches, false otherwise.
     */
    private boolean verifySignature( String signedData, String signature) {
        try {
            // An IOException during verification counts as an invalid signature.
            return Security.verifyPurchase(this.publicKey, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Query in-app purchases and, where supported, subscriptions and deliver the result through the listeners
     */
    private void queryPurchases2() {
        if (billingClient == null) {
            notifyError(3, "queryPurchases error");
            return;
        }

        // In-app purchases are queried first, then subscriptions when supported. Both lists are
        // merged before a single update.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (inAppResult, inAppPurchases) -> {
                    if (areSubscriptionsSupported2()) {
                        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build(),
                                (subResult, subPurchases) -> {
                                    // A failed subscription query only leaves out subscriptions.
                                    // The in-app result still decides success.
                                    if (subResult.getResponseCode() == 0) {
                                        inAppPurchases.addAll(subPurchases);
                                    }

                                    if (inAppResult.getResponseCode() == 0) {
                                        // Clearing first makes the update replace the kept list
                                        // instead of adding duplicates.
                                        purchases.clear();

                                        BillingResult result = BillingResult.newBuilder()
                                                .setResponseCode(0)
                                                .build();
                                        onPurchasesUpdated(result, inAppPurchases);
                                    } else {
                                        notifyError(inAppResult.getResponseCode(), "queryPurchases error");
                                    }
                                }

                        );
                    } else if (inAppResult.getResponseCode() == 0) {
                        purchases.clear();

                        BillingResult result = BillingResult.newBuilder()
                                .setResponseCode(0)
                                .build();
                        onPurchasesUpdated(result, inAppPurchases);
                    } else {
                        notifyError(inAppResult.getResponseCode(), "queryPurchases error");
                    }
                }
        );
    }

    /**
     * Passes the verified purchases to every listener.
     *
     * @param purchases A list of purchases that have been made
     */
    private void notifyPurchased(List<Purchase> purchases) {
        for (BillingListener listener : listeners) {
            listener.onPurchased(purchases);
        }
    }

    private void notifyError(int responseCode, String debugMessage) {
        for (BillingListener listener : listeners) {
            listener.onError(responseCode, debugMessage);
        }
    }

    /**
     * Check whether the billing client supports subscriptions
     *
     * @return True if subscriptions are supported
     */
    private boolean areSubscriptionsSupported2() {
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        return responseCode == 0;
    }

    /**
     * Returns for each given product ID whether a verified purchase contains it
     */
    Map<String, Boolean> getPurchaseStates(List<String> productIds) {
        Map<String, Boolean> purchasesState = new HashMap<>();

        // Missing keys in the returned map mean purchases have not been loaded yet.
        if (initialized == true) {
            // Add productIds to purchasesState and initialize them to false
            for (String productId : productIds) {
                purchasesState.put(productId, false);
            }

            /*
            * Go through the verified purchases and mark each requested productId they contain.
            */
            for (Purchase purchase : purchases) {
                for (String receivedSku : purchase.getProducts()) {
                    // Products not asked for are ignored. Duplicate requested IDs collapse to one
                    // key.
                    if (productIds.contains(receivedSku)) {
                        purchasesState.put(receivedSku, true);
                    }
                }
            }
        }

        return purchasesState;
    }

    void addListener(BillingListener billingListener) {
        listeners.add(billingListener);
    }

    void removeListener(BillingListener billingListener) {
        listeners.remove(billingListener);
    }

    /**
     * Query the product details and return them to the consumer
     *
     * @param skuType The type of product being requested
     * @param skuList The product IDs being requested
     * @param callback The callback to dispatch when the details request result is done
     */
    void querySkuDetails(final String skuType, final List<String> skuList, final SkuDetailsCallback callback) {
        Runnable queryRequest = new Runnable() {
            public void run() {
                // A client without product details (an older Play Store) is asked for SkuDetails instead
                if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(skuType);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // Failures go to all listeners, not to the callback. The callback runs
                            // only on a non-empty success.
                            if (billingResult.getResponseCode() != 0) {
                                notifyError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            } else if (skuDetailsList.size() == 0) {
                                notifyError(-6, "no product");
                            } else {
                                callback.onSkuDetails(billingResult, null, skuDetailsList);
                            }
                        }
                    });
                    return;
                }

                // One Product per requested ID, all with the same skuType.
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String skuId : skuList) {
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuId)
                            .setProductType(skuType)
                            .build();
                    products.add(product);
                }


                QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
                params.setProductList(products);

                billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() != 0) {
                            notifyError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        } else if (productDetailsList.size() == 0) {
                            notifyError(-6, "no product");
                        } else {
                            callback.onSkuDetails(billingResult, productDetailsList, null);
                        }
                    }
                });
            }
        };

        executeWhenReady(queryRequest);
    }


    /**
     * Runs immediately if <code>billingClient.isReady()</code> returns true. Otherwise it connects first and runs
     * once the setup has succeeded, retrying the connection once after a disconnect.
     *
     * @param executionRunnable The executionRunnable to be run once connected to the Play Billing library
     */
    private void executeWhenReady(Runnable executionRunnable) {
        // A ready client runs the task at once on the calling thread. Otherwise the task runs only
        // after setup succeeds.
        if (billingClient.isReady()) {
            executionRunnable.run();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // A failed setup is reported to the listeners, so a waiting purchase gets its
                    // answer (billing unavailable when no store is on the device).
                    if (billingResult.getResponseCode() == 0) {
                        executionRunnable.run();
                    } else {
                        notifyError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                    retryCount = 1;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Reconnect only once
                    if (retryCount < 2) {
                        executeWhenReady(executionRunnable);
                    }
                    // retryCount starts at 1, so the first disconnect reconnects and the next one
                    // does not until a setup finishes again.
                    retryCount++;
                }
            });
        }
    }

    /**
     * Launch the purchase flow for a product
     *
     * @param skuDetails The ProductDetails of the product
     * @param activity The activity requesting the purchase
     */
    void purchaseSubscription(ProductDetails skuDetails, Activity activity) {
        executeWhenReady(() -> launchSubscriptionFlow(skuDetails, activity));
    }

    void purchaseInApp(SkuDetails skuDetails, Activity activity) {
        executeWhenReady(() -> launchInAppFlow(skuDetails, activity));
    }

    private void launchInAppFlow(SkuDetails skuDetails, Activity activity) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    private void launchSubscriptionFlow(ProductDetails productDetails, Activity activity) {
        // Subscriptions need an offer token. Without offer details the flow cannot be built, so
        // code 3 is reported.
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() == null) {
            notifyError(3, "Product offer details are empty");
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // The first offer is always used.
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()))
            builder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        productDetailsParamsList.add(builder.build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setIsOfferPersonalized(true)
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    interface SkuDetailsCallback {
        void onSkuDetails(BillingResult billingResult, List<ProductDetails> productDetails,List<SkuDetails> skuDetails);
    }
}
