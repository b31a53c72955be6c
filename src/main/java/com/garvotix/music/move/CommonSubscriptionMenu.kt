/*
 * Subscription picker view that shows either one or two subscription options and exposes the
 * current choice through the selectedSubscription LiveData. initView chooses the layout group and
 * preselects a subscription by alias. In the two-option case it also fills name and price text and
 * wires click handlers that swap the selected styling. Selections reach observers through
 * postValue, so they arrive on the main thread after the current call returns.
 */
package com.garvotix.music.move

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.app_entities.user.AvailableSubscription
import com.garvotix.music.app_entities.user.UserInfo
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.databinding.SubscriptionListCommonBinding
import com.garvotix.music.util.StringUtil

class CommonSubscriptionMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val binding: SubscriptionListCommonBinding =
        SubscriptionListCommonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Written only through postValue from initView and the click listeners; if several posts
     * happen before delivery, observers receive only the last value.
     */
    private val _selectedSubscription = MutableLiveData<AvailableSubscription>()
    val selectedSubscription: LiveData<AvailableSubscription> = _selectedSubscription

    fun initView(
        subscriptions: List<AvailableSubscription>,
        isShowSale: Boolean,
        isTrialKcell: Boolean,
        operator: UserInfo.Operator
    ) {
        // Only the DEVELOP company build swaps the one-subscription title to the extra-bold font.
        if (BuildConfig.COMPANY == CompanyName.DEVELOP)
            binding.textTitleForOneSubscription.typeface = ResourcesCompat.getFont(binding.textTitleForOneSubscription.context, R.font.proximanova_extrabold)
        // Single-option mode prefers the DAY alias and falls back to the first entry. It returns
        // early on an empty list, which also skips the sale badge setup at the end.
        if (isTrialKcell || BuildConfig.COMPANY == CompanyName.MEGAFON) {
            binding.oneSubscriptionGroup.visibility = View.VISIBLE
            binding.twoSubscriptionsGroup.visibility = View.GONE
            val subscription1 = subscriptions.firstOrNull { it.alias == SubscriptionAlias.DAY.valueString }
                ?: subscriptions.firstOrNull()
                ?: return

            _selectedSubscription.postValue(subscription1)
        } else {
            // Two-option mode prefers the MONTH alias instead; e.g. for aliases [DAY, MONTH]
            // subscription1 is MONTH and subscription2 becomes DAY, the first remaining entry.
            val subscription1 = subscriptions.firstOrNull { it.alias == SubscriptionAlias.MONTH.valueString }
                ?: subscriptions.firstOrNull()
                ?: return

            // The filter compares with equals, so entries equal to subscription1 are dropped too;
            // a one-element list leaves this null and falls through to the single-option layout.
            val subscription2 = subscriptions.filter { it != subscription1 }.firstOrNull()

            if (subscription2 != null) {
                binding.twoSubscriptionsGroup.visibility = View.VISIBLE
                binding.oneSubscriptionGroup.visibility = View.GONE
                setFirstSubscription(subscription1, operator)
                setSecondSubscription(subscription2, operator)
                _selectedSubscription.postValue(subscription1)
                setUpClicks(subscription1, subscription2)
            } else {
                binding.oneSubscriptionGroup.visibility = View.VISIBLE
                binding.twoSubscriptionsGroup.visibility = View.GONE
                _selectedSubscription.postValue(subscription1)
            }
        }
        // The badge drawable changes only for the KCELL operator, while its visibility depends
        // solely on isShowSale.
        if (operator == UserInfo.Operator.KCELL) {
            binding.subscription1Sale.setImageResource(R.drawable.ic_sale_25)
        }
        binding.subscription1Sale.visibility = if (isShowSale) View.VISIBLE else View.GONE
    }

    fun setTitleForTwoSubscriptions(title: String) {
        binding.textTitleForTwoSubscriptions.text = title
    }

    /**
     * Each handler restyles both cards so exactly one looks selected, then posts its captured
     * subscription; a later initView call replaces these listeners.
     */
    private fun setUpClicks(
        subs1: AvailableSubscription,
        subs2: AvailableSubscription
    ) {
        binding.subscription1.setOnClickListener {
            binding.subscription1.setBackgroundResource(R.drawable.bg_subscription_selected)
            binding.subscription2.setBackgroundResource(R.drawable.bg_subscription_unselected)
            binding.subscription1Image.setImageResource(R.drawable.ic_circle)
            binding.subscription2Image.setImageResource(R.drawable.ic_circle_subscription_unselected)
            _selectedSubscription.postValue(subs1)
        }
        binding.subscription2.setOnClickListener {
            binding.subscription2.setBackgroundResource(R.drawable.bg_subscription_selected)
            binding.subscription1.setBackgroundResource(R.drawable.bg_subscription_unselected)
            binding.subscription2Image.setImageResource(R.drawable.ic_circle)
            binding.subscription1Image.setImageResource(R.drawable.ic_circle_subscription_unselected)
            _selectedSubscription.postValue(subs2)
        }
    }

    private fun setFirstSubscription(subscription: AvailableSubscription, userOperator: UserInfo.Operator) {
        binding.subscription1Name.text = getSubscriptionName(subscription.alias)
        // Text is the price converted with toInt, then the currency, then the per-period suffix,
        // separated by spaces.
        binding.subscription1Price.text =
            "${StringUtil.getPriceWithSpace(subscription.price.toInt())} ${getCurrency(subscription, userOperator)} ${getTextOfAlias(subscription.alias)}"
    }

    private fun setSecondSubscription(subscription: AvailableSubscription, userOperator: UserInfo.Operator) {
        binding.subscription2Name.text = getSubscriptionName(subscription.alias)
        binding.subscription2Price.text =
            "${subscription.price.toInt()} ${getCurrency(subscription, userOperator)} ${getTextOfAlias(subscription.alias)}"
    }

    /**
     * KCELL users see the currency from a string resource; every other operator uses the currency
     * carried by the subscription.
     */
    private fun getCurrency(subscription: AvailableSubscription, operator: UserInfo.Operator): String {
        return if (operator != UserInfo.Operator.KCELL) {
            subscription.currency
        } else {
            context.getString(R.string.kzt_currency)
        }
    }

    /**
     * Aliases other than MONTH and DAY get no suffix text; getSubscriptionName below uses the same
     * alias mapping with its own strings.
     */
    private fun getTextOfAlias(alias: String): String {
        return if (alias == SubscriptionAlias.MONTH.valueString) context.getString(R.string.per_month) else if (alias == SubscriptionAlias.DAY.valueString) context.getString(
            R.string.per_day
        ) else ""
    }

    private fun getSubscriptionName(alias: String): String {
        return if (alias == SubscriptionAlias.MONTH.valueString) context.getString(R.string.for_a_month) else if (alias == SubscriptionAlias.DAY.valueString) context.getString(
            R.string.for_a_day
        ) else ""
    }
}
