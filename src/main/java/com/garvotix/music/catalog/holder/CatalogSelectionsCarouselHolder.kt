/*
 * Binds a catalog row made of a ViewPager2 carousel and a search field. The constructor sets up
 * the carousel's padding, offscreen limit and page-change callback and styles the search field,
 * all before any data arrives. setItems copies the incoming items, prepends promo banners chosen
 * by company build, remote-config switches and subscription state, stores the result in itemList
 * and installs a new CarouselAdapter over it. The page-change callback reads that same itemList
 * for its wrap-around jumps.
 */
package com.garvotix.music.catalog.holder

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.catalog.adapter.CarouselAdapter
import com.garvotix.music.core.data.Banner
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.model.Screen
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.databinding.ItemCatalogCarouselBinding
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CatalogSelectionsCarouselHolder(private val binding: ItemCatalogCarouselBinding) : RecyclerView.ViewHolder(binding.root), KoinComponent {
    private val prefs: Prefs by inject()
    private val navigation: Navigation by inject()
    /**
     * Empty until setItems runs; replaced on every later call.
     */
    private var itemList: List<Any> = listOf()

    init {
        initCarousel()
        setupSearchField()
    }

    /**
     * Works on a mutable copy, so the caller's list is untouched. Static bonus banners go in
     * first, then remote banners are inserted ahead of them: items [A, B] on a BEELINE build with
     * the bonus on and remote banners D1, D2 give [D1, D2, static, A, B].
     */
    private fun addBannerIfNeed(itemsList: List<Any>, isCurrentSubscriptionBundle: Boolean): List<Any> = itemsList.toMutableList().apply {
        // The static banner is skipped when the incoming items already hold any Banner.
        if (none { it is Banner } && BuildConfig.COMPANY == CompanyName.BEELINE && RemoteConfig.is4GBonusAvailable()) {
            add(0, Banner(type = Banner.Type.STATIC, imageUrl = null, link = null, promoImageResource = R.drawable.ic_4g_bonus_banner))
        }
        if (BuildConfig.COMPANY == CompanyName.MOBIUZ && RemoteConfig.is4GBonusAvailable()) {
            if (none { it is Banner } && isCurrentSubscriptionBundle.not()) {
                add(0, Banner(type = Banner.Type.STATIC, imageUrl = null, link = null, promoImageResource = R.drawable.ic_1g_bonus_banner))
            }
        }

        // Remote banners are added only when parsing yields at least one and the carousel switch
        // is on.
        getBanners()
            .takeIf { it.isNotEmpty() && RemoteConfig.isBannerCarouselEnabled() }?.let { banners ->
                addAll(0, banners)
            }
    }

    private fun getBanners(): List<Banner> {
        // Malformed JSON from remote config yields no banners instead of an exception.
        val jsonObject = try {
            JSONObject(RemoteConfig.getBannerCarouselJson())
        } catch (e: JSONException) {
            return emptyList()
        }
        return processJsonToGetBanners(jsonObject)
    }

    private fun processJsonToGetBanners(jsonObject: JSONObject): List<Banner> = mutableListOf<Banner>().apply {
        // A missing or non-array banners key gives an empty list; this return exits the whole
        // function, not just apply.
        val bannersJsonArray = jsonObject.optJSONArray("banners")
                ?: return emptyList()
        for (i in 0 until bannersJsonArray.length()) {
            val bannerJsonObject = bannersJsonArray.optJSONObject(i)
            // optBoolean defaults to false, so entries lacking is_visible stay hidden. Text comes
            // from the block keyed by the app language, falling back to en, and entries with
            // neither are dropped.
            if (bannerJsonObject != null && bannerJsonObject.optBoolean("is_visible")) {
                (bannerJsonObject.optJSONObject(prefs.getLanguage())
                        ?: bannerJsonObject.optJSONObject("en"))?.run {
                    // optString gives an empty string for a missing link, which the blank check
                    // below rejects.
                    val link = optString("link")
                    val imageUrl = optJSONObject("cover")?.optString("android")
                    // Only banners with both a link and a cover image are shown
                    if (link.isNotBlank() && !imageUrl.isNullOrBlank()) {
                        add(Banner(
                                type = Banner.Type.DYNAMIC,
                                imageUrl = imageUrl,
                                link = link,
                                promoImageResource = null
                        ))
                    }
                }
            }
        }
    }

    fun setItems(items: List<Any>, isCurrentSubscriptionBundle: Boolean) {
        itemList = addBannerIfNeed(items, isCurrentSubscriptionBundle)
        binding.carousel.adapter = CarouselAdapter(itemList)
    }

    private fun initCarousel() {
        addItemDecoration()
        makeNextItemVisible()
        addPageChangeCallbackForInfiniteScroll()
    }

    /**
     * Making Infinite scroll
     * @return List with last element at first position and first element at last position for imitate carousel
     */
    private fun <T> prepareForInfiniteScroll(list: List<T>): List<T> {
        if (list.isEmpty()) {
            return list
        }
        return list.toMutableList().apply {
            val first = list.first()
            val last = list.last()
            add(0, last)
            add(first)
        }
    }

    /**
     * During scrolling checks if is need infinite scroll - set item
     * for imitate carousel (set last item for first and vise versa)
     */
    private fun addPageChangeCallbackForInfiniteScroll() {
        binding.carousel.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Jumps happen only while the user drags and the page is exactly aligned. At
                // position 0 the pager moves without animation to the last index, and at the last
                // index back to 0, so the ends wrap around.
                if (positionOffsetPixels == 0 && binding.carousel.scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
                    when (position) {
                        0 -> binding.carousel.setCurrentItem(itemList.lastIndex, false)
                        itemList.lastIndex -> binding.carousel.setCurrentItem(0, false)
                        else -> {/* nothing to do */
                        }
                    }
                }
            }
        })
    }

    private fun makeNextItemVisible() {
        // Keeps one page on each side laid out so the neighbour can render in the padding added
        // below.
        binding.carousel.offscreenPageLimit = 1
        (binding.carousel.getChildAt(0) as? RecyclerView)?.apply {
            // ViewPager2's first child is its internal RecyclerView; 40dp of right padding with
            // clipToPadding off lets the next page peek into that strip.
            val offsetPx = Dimens.dpToPx(itemView.context, 40)
            setPadding(this.paddingLeft, paddingTop, offsetPx, paddingBottom)
            clipToPadding = false
        }
    }

    private fun addItemDecoration() {
        binding.carousel.addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    private fun setupSearchField() {
        binding.tvSearch.apply {
            // GONE, not INVISIBLE, so a hidden field takes no space.
            visibility = if (!RemoteConfig.isSearchFieldInMixHidden()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Diagonal gradient between two theme colours with a 1dp stroke and 24dp corners.
            val gd = GradientDrawable()
            gd.orientation = GradientDrawable.Orientation.TL_BR
            gd.colors = intArrayOf(
                    getAttrColor(context, R.attr.standalone_color_search_field_gradient_start),
                    getAttrColor(context, R.attr.standalone_color_search_field_gradient_end)
            )
            gd.setStroke(Dimens.dpToPx(context, 1), getAttrColor(context, R.attr.standalone_color_search_field_stroke))
            gd.cornerRadius = Dimens.dpToPx(24, context)
            gd.setDither(true)

            background = gd
            setOnClickListener {
                navigation.navigateToScreen(Screen.SEARCH, bundleOf("SHOW_KEYBOARD" to true))
            }
        }
    }

    companion object {
        enum class CarouselItemType {
            SELECTION_PAGE, BANNER
        }
    }
}
