package com.garvotix.music.payment.payment_gomusic

import android.app.Activity
import android.app.Application

import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.app_entities.user.AvailableSubscription
import com.garvotix.music.app_entities.user.UsedSmsChannel
import com.garvotix.music.core.data.IState
import com.garvotix.music.core.data.State
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.fragments.pay.models.SubsFromApiToGoogleMapping
import com.garvotix.music.core.standalone.utils.extension.saveSubInfo
import com.garvotix.music.core.util.BillingClientWrapper
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.entity.authEntities.SubscribeData
import com.garvotix.music.repository.api.AuthorizeApi
import com.google.gson.Gson

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PaymentGoMusicViewModel
constructor(
    app: Application,
    private val repository: AuthorizeApi,
    private val prefs: Prefs,
    private val billingClientWrapper: BillingClientWrapper,
) : BaseViewModel(app) {

    private val _state: MutableStateFlow<State<IState>> =
        MutableStateFlow(State.Init(prefs.user))
    val state: StateFlow<State<IState>> = _state.asStateFlow()

    /**
     * Resets the state to [State.Init] with the current user.
     */
    fun initialize() {
        _state.value = State.Init(prefs.user)
    }

    fun restorePurchase(id: String) {
        viewModelScope.launch {
            _state.value = State.LoadingRestore
            // Restore uses only the first owned purchase. It proceeds only when the owned-purchases
            // answer is OK and a purchase exists; otherwise it reports ErrorRestore with the given
            // id.
            billingClientWrapper.getAlreadyOwnedPurchases { billingResult, purchases ->
                val purchase = purchases.firstOrNull()
                val alreadyHasSubscription = billingResult.isOk()
                if (purchase == null) {
                    _state.value = State.ErrorRestore(id)
                    return@getAlreadyOwnedPurchases
                } else if (alreadyHasSubscription) {
                    authViaInAppPurchase(purchase, id, true)
                } else _state.value = State.ErrorRestore(id)
            }
        }
    }

    /**
     * Finds the monthly subscription among the choosable ones, queries its
     * Google Play products and, if they are found, proceeds with the purchase.
     */
    fun queryProductsAndPurchase(activity: Activity) {
        // Takes the first choosable id whose matching available subscription has the month alias.
        // Null entries are skipped. If none matches, the method returns without touching the
        // state.
        val subscriptionId =
            (_state.value as? State.Init)?.user?.userSubscription?.choosableSubscriptionTypes?.find { subs ->
                subs?.let {
                    (_state.value as? State.Init)?.user?.availableSubscriptions?.find { sub ->
                        sub.id == it
                    }?.alias == SubscriptionAlias.MONTH.valueString
                } ?: false
            } ?: return

        _state.value = State.Loading
        // The id is turned into an alias, then into Google product ids. For example, an id whose
        // alias is month maps to the month entry in remote config, or to the default product.
        val ids = mapSubIdsFromApiToGoogleIds(toAlias(subscriptionId))

        // A failed query or an empty product list ends in Error carrying the API subscription id.
        billingClientWrapper.queryProducts(ids) { billingResult, calculatedProducts ->
            if (billingResult.isOk() &&
                !calculatedProducts.isNullOrEmpty()
            ) purchase(activity, calculatedProducts, subscriptionId)
            else _state.value = State.Error(subscriptionId)
        }
    }

    val monthlySubscriptionId: String? get() {
        return prefs.user?.availableSubscriptions?.find {
            it.alias == SubscriptionAlias.MONTH.valueString
        }?.id
    }

    /**
     * Checks whether the user's SMS channel is [UsedSmsChannel.KzPhone].
     */
    fun isKzTele2User() = prefs.smsChannel == UsedSmsChannel.KzPhone

    private fun purchase(
        activity: Activity,
        calculatedProducts: List<ProductDetails>,
        subscriptionTypeId: String,
    ) {
        billingClientWrapper.purchase(activity, calculatedProducts) { billingResult, purchases ->
            handlePurchases(subscriptionTypeId, billingResult, purchases)
        }
    }

    /**
     * Handles Google Play Purchases.
     * Checks:
     * 0. if already has subscription -> will try to get already owned purchase
     * 1. if user canceled purchase -> will reset state to init
     * 2. if there is no purchase -> will return error with subId
     * 3. if everything is okay -> will proceed to auth sub via IAP
     */
    private fun handlePurchases(
        subscriptionTypeId: String,
        billingResult: BillingResult,
        purchaseList: List<Purchase>?,
    ) {
        val purchase = purchaseList?.firstOrNull()
        // Re-enters with the owned-purchases result, so a subscription that already exists goes
        // through the same checks and server authorization as a new one.
        if (billingResult.alreadyHasSubscription()) {
            billingClientWrapper.getAlreadyOwnedPurchases { res, list ->
                handlePurchases(subscriptionTypeId, res, list)
            }
        } else if (billingResult.isUserCanceled()) {
            // Order matters: Init must be set last so the screen returns to its start state.
            // StateFlow keeps only the latest value, so a slow collector may never see
            // UserCanceled.
            _state.value = State.UserCanceled
            _state.value = State.Init(prefs.user)
        } else if (purchase == null) {
            _state.value = State.Error(subscriptionTypeId)
        } else if (billingResult.isOk()) {
            authViaInAppPurchase(purchase, subscriptionTypeId)
        }
    }

    /**
     * Assigns Google Pay as payment system, subscribes with the purchase token,
     * acknowledges the purchase and saves the subscription info.
     */
    private fun authViaInAppPurchase(
        purchase: Purchase,
        subscriptionTypeId: String,
        isRestorePurchase: Boolean = false,
    ) = launchAndHandleError({
        _state.value = if (isRestorePurchase) State.ErrorRestore(subscriptionTypeId, it)
        else State.Error(subscriptionTypeId, it)
    }) {
        // The payment system is assigned before subscribing, and both calls send the same purchase
        // token.
        repository.assignPaymentSystem(
            jwtTokenAuth = prefs.jwtTokenAuth,
            paymentType = PaymentType.PAYMENT_BY_GOOGLE_PAY,
            token = purchase.purchaseToken,
        )
        val subscription = repository.subscribe(
            SubscribeData(
                subscriptionType = subscriptionTypeId,
                purchaseToken = purchase.purchaseToken
            )
        )
        // Acknowledgment runs only after both server calls return without throwing.
        acknowledgePurchase(purchase)
        prefs.user?.let { user ->
            user.saveSubInfo(prefs, subscription)
        }
        // A restore and a new purchase end in different success states.
        if (isRestorePurchase) _state.value = State.SuccessRestore
        else _state.value = State.Success(subscriptionTypeId)
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // A failed acknowledgment keeps the token in prefs, and a successful one clears it.
        billingClientWrapper.acknowledgePurchase(purchase) { billingResult ->
            if (!billingResult.isOk()) prefs.inAppPurchaseToken =
                purchase.purchaseToken
            else prefs.inAppPurchaseToken = null
        }
    }

    private fun BillingResult.isOk(): Boolean = this.responseCode == OK

    private fun BillingResult.isUserCanceled(): Boolean = this.responseCode == USER_CANCELED

    private fun BillingResult.alreadyHasSubscription(): Boolean =
        this.responseCode == ITEM_ALREADY_OWNED

    /**
     * Maps our API subscription alias to Google product IDs using the mapping from
     * remote config. Falls back to [DEFAULT_GOOGLE_SUBSCRIPTION_MONTH] when the mapping
     * is empty or has no entry for the alias.
     *
     * @param apiSubAlias our api subscription alias type, see [SubscriptionAlias]
     */
    private fun mapSubIdsFromApiToGoogleIds(apiSubAlias: String): List<String> {
        val mapper = RemoteConfig.mapperApiSubsToGoogle
        // With no remote mapping, only the default monthly product is queried.
        if (mapper.isEmpty()) return listOf(DEFAULT_GOOGLE_SUBSCRIPTION_MONTH)

        return try {
            val googleSubs = Gson().fromJson(
                mapper,
                SubsFromApiToGoogleMapping::class.java
            )
            // A null subscriptions map is treated as empty, so the lookup below falls back to the
            // default product.
            val map: Map<String, List<String>> = googleSubs.subscriptions ?: mapOf()
            // Any alias missing from the mapping also falls back to the default monthly product.
            map.getOrDefault(apiSubAlias, listOf(DEFAULT_GOOGLE_SUBSCRIPTION_MONTH))
        } catch (e: Exception) {
            e.printStackTrace()
            listOf(apiSubAlias)
        }
    }

    /**
     * Converts subscription to its alias from available subscriptions. If [subscriptionId]
     * does not correspond with any [AvailableSubscription.id], the month alias is returned.
     *
     * @param subscriptionId available subscription id to be converted to alias.
     * @return available subscription alias.
     */
    private fun toAlias(subscriptionId: String): String =
        (prefs.user?.availableSubscriptions?.find { it.id == subscriptionId }?.alias
            ?: SubscriptionAlias.MONTH.valueString)

    companion object {
        /**
         * Fallback Google Play product ID for the monthly subscription.
         */
        private const val DEFAULT_GOOGLE_SUBSCRIPTION_MONTH = "subscription_month_new"
    }
}
