/*
 * Wraps one BillingClient so subscription queries, purchases and acknowledgements are issued
 * through callbacks. Each public method passes its work to connected, which runs it at once when
 * the client is ready, or after a setup attempt; each method supplies its own failure form of its
 * callback. Purchase results arrive later through onPurchasesUpdated, so purchase stores the
 * caller's callback in purchaseCallback and the listener hands it over once. Only one purchase
 * callback is held, so a second purchase started before the first is answered replaces it.
 */
package com.garvotix.music.core.util

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Google Play Billing for subscriptions. Every call first makes sure the client is connected;
 * when the connection fails (no Play Store on the device) the callback gets that failure result,
 * so nothing is ever reported as paid without the store saying so.
 */
class BillingClientWrapper(context: Context) : PurchasesUpdatedListener {

    /**
     * Set just before a billing flow launches and cleared when it is answered, so a stored
     * callback is not run twice.
     */
    private var purchaseCallback: ((BillingResult, List<Purchase>?) -> Unit)? = null

    /**
     * Built on the application context so the client does not keep an Activity, with this object
     * registered as the listener for purchase updates.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Updates that arrive while no purchase is waiting are dropped.
        val callback = purchaseCallback ?: return
        // Cleared before the call, so a callback that starts another purchase keeps its newly
        // stored callback.
        purchaseCallback = null
        callback(result, purchases)
    }

    /**
     * Every id is queried as a subscription product; when connecting fails, the setup result comes
     * back with a null list.
     */
    fun queryProducts(
        productIds: List<String>,
        callback: (BillingResult, List<ProductDetails>?) -> Unit
    ) = connected({ callback(it, null) }) {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productIds.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            })
            .build()
        billingClient.queryProductDetailsAsync(params) { result, list -> callback(result, list) }
    }

    /** Opens the store's purchase sheet; the answer comes through [onPurchasesUpdated]. */
    fun purchase(
        activity: Activity,
        products: List<ProductDetails>,
        callback: (BillingResult, List<Purchase>?) -> Unit
    ) = connected({ callback(it, null) }) {
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(products.map { product ->
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .apply {
                        // Only the first offer of each subscription is used; a product with no
                        // subscription offers goes without an offer token.
                        product.subscriptionOfferDetails?.firstOrNull()?.let { setOfferToken(it.offerToken) }
                    }
                    .build()
            })
            .build()
        // Stored before launching so that onPurchasesUpdated finds it when the answer comes.
        purchaseCallback = callback
        val result = billingClient.launchBillingFlow(activity, params)
        // When the launch result is not OK, the callback is cleared and answered here with a null
        // list instead of waiting for the listener.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            purchaseCallback = null
            callback(result, null)
        }
    }

    /** The subscriptions the store says this account owns, with the store's own result. */
    fun getAlreadyOwnedPurchases(callback: (BillingResult, List<Purchase>) -> Unit) =
        connected({ callback(it, emptyList()) }) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            // Only PURCHASED entries pass the filter, so pending purchases are left out.
            billingClient.queryPurchasesAsync(params) { result, list ->
                callback(result, list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED })
            }
        }

    fun acknowledgePurchase(purchase: Purchase, callback: (BillingResult) -> Unit) =
        connected(callback) {
            // An already acknowledged purchase gets a locally built OK result without a store
            // call.
            if (purchase.isAcknowledged) {
                callback(result(BillingClient.BillingResponseCode.OK))
            } else {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(params) { callback(it) }
            }
        }

    private fun connected(onFailure: (BillingResult) -> Unit, block: () -> Unit) {
        if (billingClient.isReady) {
            block()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            // Makes each connection attempt report once, either by running block or by calling
            // onFailure; a disconnect after a successful setup does not call onFailure again.
            private var answered = false

            override fun onBillingSetupFinished(result: BillingResult) {
                if (answered) return
                answered = true
                // For example, a setup result of BILLING_UNAVAILABLE skips block and goes straight
                // to onFailure with that result.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) block()
                else onFailure(result)
            }

            override fun onBillingServiceDisconnected() {
                if (answered) return
                answered = true
                // The disconnect callback carries no result, so a SERVICE_DISCONNECTED result is
                // built here for onFailure.
                onFailure(result(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED))
            }
        })
    }

    /**
     * A BillingResult holding only a response code.
     */
    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
}
