/*
 * Drops showcases without elements and, when more than three remain, puts the model's
 * radioShowCase at index 2 before emitting downstream. With four showcases A B C D, the result is
 * A B radio C D.
 */
package com.garvotix.music.core.standalone.fragments.catalog.vm

import com.garvotix.music.app_entities.ShowCase

import kotlinx.coroutines.flow.FlowCollector

class RadioShowCaseInsertCollector(private val collector: FlowCollector<List<ShowCase>>, private val model: CatalogViewModel) : FlowCollector<List<ShowCase>>{
    override suspend fun emit(value: List<ShowCase>) {
        val list = value
            .filter { it.iShowCaseElements.isNotEmpty() }
            .toMutableList()

        model.radioShowCase?.let {
            if (list.size > 3) {
                if (list.lastIndex > 1) {
                    list.add(2, it)
                } else {
                    list.add(it)
                }
            }
        }

        collector.emit(list)
    }
}
