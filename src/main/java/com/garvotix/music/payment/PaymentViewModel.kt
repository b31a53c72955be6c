/*
 * Runs a subscription payment screen and moves one state flow, watched by the UI, through initial,
 * loading, success and error states. A tap goes through start: it asks the server for the current
 * subscription status and then either prolongs a suspended subscription or calls subscribe.
 * subscribe picks a payment type from the cached user and takes one of two paths. The Google Play
 * path queries products, launches the purchase, registers the token with the server and
 * acknowledges it; the operator path talks only to the server. Restore reuses the Google Play
 * registration with restore-specific states, and every success writes the subscription into Prefs
 * and may fire first-purchase analytics.
 */
package com.garvotix.music.payment

import android.app.Activity
import android.app.Application

import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.analytics.manager.PaymentAnalyticManager
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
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
import com.garvotix.music.repository.remote.RemoteServiceException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

import retrofit2.HttpException

/**
 * Shares Prefs with the rest of the app, so every state it builds reflects whatever user is cached
 * there at the moment of the call.
 */
class PaymentViewModel(
    private val app: Application,
    val repository: AuthorizeApi,
    val prefs: Prefs,
    private val billingClientWrapper: BillingClientWrapper
) : BaseViewModel(app) {
    /**
     * Runs once for each ViewModel instance, before any state is built.
     */
    init {
        PaymentAnalyticManager.sendStartAnalytic(prefs)
    }

    /**
     * Seeded from the cached user at construction; determinePaymentType may return null here when
     * the user has no payment types.
     */
    internal val _state: MutableStateFlow<State<IState>> =
        MutableStateFlow(State.Init(prefs.user, determinePaymentType()))

    val state: StateFlow<State<IState>> = _state.asStateFlow()

    /**
     * Has no replay, so a false value reaches only collectors that are active when it is emitted.
     */
    private val _isActiveSubscribe = MutableSharedFlow<Boolean>()
    val isActiveSubscribe = _isActiveSubscribe.asSharedFlow()

    /**
     * A prolong that failed or is still in flight is turned into ProlongError instead of being
     * reset, so the screen keeps showing the failure; every other state is rebuilt from the
     * current prefs.
     */
    fun initialize() {
        if (state.value !is State.ProlongError && state.value !is State.ProlongLoading) {
            _state.value = State.Init(prefs.user, determinePaymentType())
        } else {
            _state.value = State.ProlongError
        }
    }

    /**
     * A null user, a null subscription or any status other than SUSPENDED_NO_MONEY goes to a
     * normal subscribe; matching that status means userSubscription was non-null.
     */
    fun start(activity: Activity, subscriptionType: String) = launchWithHandler {
        val user = repository.getSubscriptionStatus(prefs.jwtTokenAuth)
        when (user?.userSubscription?.status) {
            SubscriptionStatus.SUSPENDED_NO_MONEY -> prolongSubscription(user.userSubscription!!.currentSubscriptionTypeId)
            else -> subscribe(activity, subscriptionType)
        }
    }

    /**
     * Failure puts the throwable into State.Error. Success maps the status: ACTIVE gives Success,
     * SUSPENDED_NO_MONEY gives ProlongError, and any other status only records a Crashlytics
     * exception, so the state stays ProlongLoading.
     */
    fun prolongSubscription(currentSubscriptionTypeId: String) = launchWithHandler {
        runCatching {
            _state.value = State.ProlongLoading
            repository.prolongSubscription()
        }.apply {
            exceptionOrNull()?.let {
                _state.value = State.Error(currentSubscriptionTypeId, it)
            }
            onSuccess {
                when (it.status) {
                    SubscriptionStatus.ACTIVE_SUBSCRIPTION -> {
                        _state.value = State.Success(it.currentSubscriptionTypeId)
                    }

                    SubscriptionStatus.SUSPENDED_NO_MONEY -> {
                        _state.value = State.ProlongError
                    }

                    else -> {
                        FirebaseCrashlytics.getInstance()
                            .recordException(Exception("Unexpected subscription status"))
                    }
                }
            }
        }
    }

    /**
     * Same server call as prolongSubscription, but a failure or SUSPENDED_NO_MONEY is reported
     * through isActiveSubscribe instead of an error state, so the state flow is left at
     * ProlongLoading in those cases.
     */
    fun checkProlongSubs() = launchWithHandler {
        runCatching {
            _state.value = State.ProlongLoading
            repository.prolongSubscription()
        }.apply {
            if (isFailure) {
                _isActiveSubscribe.emit(false)
            }
            onSuccess {
                when (it.status) {
                    SubscriptionStatus.ACTIVE_SUBSCRIPTION -> {
                        _state.value = State.Success(it.currentSubscriptionTypeId)
                    }

                    SubscriptionStatus.SUSPENDED_NO_MONEY -> {
                        _isActiveSubscribe.emit(false)
                    }

                    else -> {
                        FirebaseCrashlytics.getInstance()
                            .recordException(Exception("Unexpected subscription status"))
                    }
                }
            }
        }
    }

    /**
     * A null payment type, from a user with no available payment types, fails at once without
     * calling the server.
     */
    fun subscribe(activity: Activity, subscriptionType: String) = launchWithHandler {
        when (val type = determinePaymentType()) {
            null -> _state.value = State.Error(subscriptionType)
            PaymentType.PAYMENT_BY_GOOGLE_PAY -> queryProductsAndPurchase(activity, subscriptionType)
            else -> subscribeByOperatorPayment(subscriptionType, type)
        }
    }

    /**
     * Payment by one of mobile operators
     */
    private fun subscribeByOperatorPayment(subscriptionTypeId: String, paymentType: PaymentType) {
        // The first lambda gets any thrown error and turns it into State.Error for this
        // subscription id.
        launchAndHandleError(
            { _state.value = State.Error(subscriptionTypeId, it) }
        ) {
            _state.value = State.Loading
            // The payment system is assigned before subscribe, with no purchase token, because the
            // operator path has nothing from Google Play.
            repository.assignPaymentSystem(prefs.jwtTokenAuth, paymentType, null)
            val subscription =
                repository.subscribe(SubscribeData(null, subscriptionTypeId, null, null, null))
            // Subscription info is saved only when a user is cached; Success is still set either
            // way.
            prefs.user?.saveSubInfo(prefs, subscription)
            _state.value = State.Success(subscriptionTypeId)
        }
    }

    /**
     * Purchase In_App by Google Market
     */
    fun authViaInAppPurchase(
        purchase: Purchase,
        subscriptionTypeId: String,
        isRestorePurchase: Boolean = false
    ) = launchAndHandleError({
        // Restore calls report ErrorRestore so the restore UI can tell its failures apart from a
        // normal purchase.
        _state.value = if (isRestorePurchase) State.ErrorRestore(subscriptionTypeId, it)
        else State.Error(subscriptionTypeId, it)
    }) {
        // The purchase token goes both to assignPaymentSystem and into SubscribeData, and both
        // server calls must succeed before the purchase is acknowledged.
        repository.assignPaymentSystem(
            prefs.jwtTokenAuth,
            PaymentType.PAYMENT_BY_GOOGLE_PAY,
            purchase.purchaseToken
        )
        val subscriptionData =
            SubscribeData(null, subscriptionTypeId, null, null, purchase.purchaseToken)
        val subscription = repository.subscribe(subscriptionData)
        // Runs only after the server accepted the subscription, so a server error leaves the
        // purchase unacknowledged. The acknowledge result comes back later through a callback,
        // after the state below is already set.
        acknowledgePurchase(purchase)

        prefs.user?.saveSubInfo(prefs, subscription)

        // These read prefs.user, so they come after saveSubInfo to see the new subscription.
        inAppMonthAndDay()
        inAppTrial()

        if (isRestorePurchase) {
            _state.value = State.SuccessRestore
        } else {
            _state.value = State.Success(subscriptionTypeId)
        }
    }

    /**
     * Logs to both analytics services when any one flag holds. For example, a user with
     * isTrialAccess false, isGracePeriod false and hasTrialUsed false still logs SUBSCRIBE_TRIAL.
     */
    fun inAppTrial() {
        val sub = prefs.user?.userSubscription
        if (sub != null &&
            (sub.isTrialAccess || sub.isGracePeriod || !sub.hasTrialUsed)
        ) {
            Analytics.logEventToFirebase(FirebaseAnalyticEvent.SUBSCRIBE_TRIAL)
            Analytics.logEventAppMetrica(FirebaseAnalyticEvent.SUBSCRIBE_TRIAL)
        }
    }

    fun sendNotNowPressButton(){
        Analytics.logEventToFirebase(FirebaseAnalyticEvent.NOT_NOW_PRESS_BUTTON)
    }

    /**
     * Only HttpException is tagged with the caller's method name; RemoteServiceException and any
     * other error are reported as "SUBSCRIBE", and the last case reports no code.
     */
    fun errorHandler(throwable: Throwable, methodName: PaymentAnalyticManager.MethodNames) {
        when (throwable) {
            is RemoteServiceException -> {
                PaymentAnalyticManager.sendPaymentErrorAnalytic(
                    "SUBSCRIBE", throwable.errorCode()
                )
            }

            is HttpException -> {
                PaymentAnalyticManager.sendPaymentErrorAnalytic(
                    methodName.name, throwable.code()
                )
            }

            else -> {
                PaymentAnalyticManager.sendPaymentErrorAnalytic(
                    "SUBSCRIBE", null
                )
            }
        }
    }

    private fun queryProductsAndPurchase(activity: Activity, subscriptionId: String) {
        _state.value = State.Loading
        // The API id becomes an alias, and the alias becomes Google product ids; every product
        // detail returned is passed on to purchase.
        val productsId = mapSubIdsFromApiToGoogleIds(subscriptionId.toAlias())
        billingClientWrapper.queryProducts(productsId) { billingResult, productDetailsList ->
            if (billingResult.isOk() && !productDetailsList.isNullOrEmpty())
                purchase(activity, productDetailsList, subscriptionId) // TODO Как быть если в productsId много заначений ?
            else _state.value = State.Error(subscriptionId)
        }
    }

    private fun purchase(
        activity: Activity,
        productsList: List<ProductDetails>,
        subscriptionTypeId: String
    ) {
        // The wrapper calls back with the billing result and purchases, which go on to
        // handlePurchases.
        billingClientWrapper.purchase(activity, productsList) { billingResult, purchases ->
            handlePurchases(subscriptionTypeId, billingResult, purchases)
        }
    }

    private fun handlePurchases(
        subscriptionTypeId: String,
        billingResult: BillingResult,
        purchaseList: List<Purchase>?
    ) {
        val purchase = purchaseList?.firstOrNull() // TODO Как быть если в purchaseList много заначений ?
        // Branch order matters: ITEM_ALREADY_OWNED is checked before the null-purchase check,
        // because that response may carry no purchases. It re-runs this method on the owned
        // purchases. Any other non-OK code with a purchase matches no branch and leaves the state
        // at Loading.
        when {
            billingResult.alreadyHasSubscription() -> // TODO Возможно тут нужно сразу отправить запрос на authViaInAppPurchase
                billingClientWrapper.getAlreadyOwnedPurchases { resultAlreadyOwnedPurchase, purchases ->
                    handlePurchases(
                        subscriptionTypeId,
                        resultAlreadyOwnedPurchase,
                        purchases
                    )
                }

            billingResult.isUserCanceled() -> _state.value = State.Error(subscriptionTypeId)

            purchase == null -> _state.value = State.Error(subscriptionTypeId)

            billingResult.isOk() ->  authViaInAppPurchase(purchase, subscriptionTypeId)
        }
    }

    /**
     * At most one event per call, with month checked first. The flag is set on the cached
     * subscription object, so a second call on the same object logs nothing.
     */
    fun inAppMonthAndDay() {
        prefs.user?.userSubscription?.let { sub ->
            if (sub.isMonth && sub.isActive && !sub.hasMonthSubscribe) {
                sub.hasMonthSubscribe = true
                Analytics.logEventToFirebase(FirebaseAnalyticEvent.IN_APP_FIRST_MONTH_PURCHASE)
                Analytics.logEventAppMetrica(FirebaseAnalyticEvent.IN_APP_FIRST_MONTH_PURCHASE)
            } else if (sub.isDay && sub.isActive && !sub.hasDaySubscribe) {
                sub.hasDaySubscribe = true
                Analytics.logEventToFirebase(FirebaseAnalyticEvent.IN_APP_FIRST_DAY_PURCHASE)
                Analytics.logEventAppMetrica(FirebaseAnalyticEvent.IN_APP_FIRST_DAY_PURCHASE)
            }
        }
    }

    /**
     * A token whose acknowledgement failed is kept in prefs.inAppPurchaseToken, and a later
     * successful acknowledgement clears it; only one token is held.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        billingClientWrapper.acknowledgePurchase(purchase) { acknowledgeResult ->
            if (!acknowledgeResult.isOk()) {
                prefs.inAppPurchaseToken = purchase.purchaseToken
            } else {
                prefs.inAppPurchaseToken = null
            }
        }
    }

    private fun BillingResult.isOk(): Boolean = responseCode == BillingClient.BillingResponseCode.OK
    private fun BillingResult.isUserCanceled(): Boolean = responseCode == BillingClient.BillingResponseCode.USER_CANCELED
    private fun BillingResult.alreadyHasSubscription(): Boolean = responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED

    private fun mapSubIdsFromApiToGoogleIds(apiSubAlias: String): List<String> {
        val remoteConfigContains = RemoteConfig.getMapperApiSubsToGoogle()
        // An empty remote config falls back to the default monthly product without parsing.
        if (remoteConfigContains.isEmpty()) return listOf(DEFAULT_GOOGLE_SUBSCRIPTION_MONTH)

        // The config JSON holds a map from alias to product ids. For example, an alias "year"
        // missing from the map gives listOf(DEFAULT_GOOGLE_SUBSCRIPTION_MONTH), while a parse
        // error gives the alias itself as the product id.
        return try {
            Gson()
                .fromJson(remoteConfigContains, SubsFromApiToGoogleMapping::class.java)
                .subscriptions
                .orEmpty()
                .getOrDefault(apiSubAlias, listOf(DEFAULT_GOOGLE_SUBSCRIPTION_MONTH))
        } catch (e: Exception) {
            e.printStackTrace()
            listOf(apiSubAlias)
        }
    }

    /**
     * Finds the cached subscription with this id and returns its alias. An unknown id, or no
     * cached user, gives "month".
     */
    private fun String.toAlias(): String {
        return prefs.user?.availableSubscriptions?.firstOrNull {
            it.id == this
        }?.alias ?: "month"
    }

    /**
     * The first of the three UI payment types in list order wins, not a fixed ranking. For
     * example, [other, PAYME, GOOGLE_PAY] gives PAYME, [other] gives other, and an empty list
     * gives null.
     */
    private fun determinePaymentType(): PaymentType? {
        val paymentTypes = prefs.user?.userSubscription?.availablePaymentTypes ?: emptyList()
        val uiPaymentType = paymentTypes.firstOrNull {
            it == PaymentType.PAYMENT_ENAZA_TEST ||
                    it == PaymentType.PAYMENT_BY_GOOGLE_PAY ||
                    it == PaymentType.PAYMENT_BY_PAYME
        }
        return uiPaymentType ?: paymentTypes.firstOrNull()
    }

    /**
     * This is the part of Google Market IAP
     * Purchase restore
     */

    fun restorePurchase(id: String) {
        // State changes happen inside the billing callback, so the launch only sets LoadingRestore
        // before the owned-purchases query starts.
        viewModelScope.launch {
            _state.value = State.LoadingRestore
            billingClientWrapper.getAlreadyOwnedPurchases { result, p ->
                val purchase = p.firstOrNull()
                if (purchase == null) {
                    _state.value = State.ErrorRestore(id)
                } else {
                    // Only an OK owned-purchases answer counts as restorable, and only the first
                    // owned purchase is used.
                    if (result.isOk()) {
                        authViaInAppPurchase(purchase, id, true)
                    } else {
                        _state.value = State.ErrorRestore(id)
                    }
                }
            }
        }
    }

    /**
     * Returns false when no user is cached.
     */
    fun isCurrentSubscriptionBundle() = prefs.user?.isCurrentSubscriptionBundle ?: false

    /**
     * Depends only on the SMS channel stored in Prefs.
     */
    fun isKzTele2User(): Boolean = prefs.smsChannel == UsedSmsChannel.KzPhone

    companion object {
        /**
         * Google product id used when the remote mapping is empty or has no entry for an alias.
         */
        private const val DEFAULT_GOOGLE_SUBSCRIPTION_MONTH = "subscription_month_new"
    }
}
