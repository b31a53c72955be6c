/*
 * Passes each emitted showcase list through the view model's transformShowCaseItems and emits the
 * result into the wrapping flow.
 */
package com.garvotix.music.core.standalone.fragments.catalog.vm

import com.garvotix.music.app_entities.ShowCase

import kotlinx.coroutines.flow.FlowCollector

class ShowCaseItemsTransformCollector(private val collector: FlowCollector<List<ShowCase>>, private val model: CatalogViewModel) : FlowCollector<List<ShowCase>> {
    override suspend fun emit(value: List<ShowCase>) {
        collector.emit(model.transformShowCaseItems(value))
    }
}
