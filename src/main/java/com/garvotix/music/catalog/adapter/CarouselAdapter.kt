/*
 * Binds the catalog carousel's mixed list of banners and selections to full-size pages that share
 * one layout. The view type only tells banners from selection pages, but both use the same
 * binding, so bind decides by the item's runtime type. Covers load at screen width by half that
 * height and respect offline mode. A click opens the 4G bonus for a static banner, a dynamic
 * banner's link when it has one, or the selection screen.
 */
package com.garvotix.music.catalog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.R
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.catalog.holder.CatalogSelectionsCarouselHolder.Companion.CarouselItemType
import com.garvotix.music.core.data.Banner
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.databinding.ItemCatalogSelectionBinding

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Pages of the catalog carousel: selections open their screen, a static banner opens the data
 * bonus, a dynamic banner opens its link.
 */
class CarouselAdapter(private val items: List<Any>) :
    RecyclerView.Adapter<CarouselAdapter.PageHolder>(), KoinComponent {

    private val navigation: Navigation by inject()
    private val prefs: Prefs by inject()

    override fun getItemCount() = items.size

    /**
     * Anything that is not a Banner, including a Selection, maps to SELECTION_PAGE.
     */
    override fun getItemViewType(position: Int) =
        (if (items[position] is Banner) CarouselItemType.BANNER else CarouselItemType.SELECTION_PAGE).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val binding = ItemCatalogSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // ViewPager2 needs pages that fill it.
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Zero height with weight 1 lets the cover take the height the name leaves; the weight
        // applies only when the params are LinearLayout's.
        binding.cover.layoutParams.height = 0
        (binding.cover.layoutParams as? android.widget.LinearLayout.LayoutParams)?.weight = 1f
        return PageHolder(binding)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) = holder.bind(items[position])

    inner class PageHolder(private val binding: ItemCatalogSelectionBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Any) {
            // Screen width in pixels; the cover is requested at this width with half of it as
            // height, e.g. 1080 by 540.
            val size = itemView.resources.displayMetrics.widthPixels
            when (item) {
                is Banner -> {
                    // Name visibility and the click listener are set on every bind because a
                    // recycled holder may have shown the other item type.
                    binding.name.isVisible = false
                    // A bundled promo image wins over the remote URL.
                    if (item.promoImageResource != null) {
                        binding.cover.setActualImageResource(item.promoImageResource)
                    } else {
                        setCover(item.imageUrl, size)
                    }
                    itemView.setOnClickListener {
                        if (item.type == Banner.Type.STATIC) navigation.show4GBonus()
                        else item.link?.let { navigation.openExternalLink(it) }
                    }
                }

                is Selection -> {
                    binding.name.isVisible = true
                    binding.name.text = item.name
                    setCover(item.coverUrl, size)
                    itemView.setOnClickListener { navigation.showSelection(item) }
                }
            }
        }

        private fun setCover(url: String?, size: Int) {
            ImageManager.setImage(
                url, binding.cover, size, size / 2, ResizeType.resize,
                R.drawable.stub_album_cover, false, false, prefs.isOffline
            )
        }
    }
}
