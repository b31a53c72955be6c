/*
 * Adapts a catalog row as stored in Room to IShowCase. The id, the name, the elements and the
 * parent pass through unchanged. The display type is derived from templateTypeId.
 */
package com.garvotix.music.app_entities

import com.garvotix.music.app_entities.model.IShowCase
import com.garvotix.music.app_entities.model.IShowCaseElement
import com.garvotix.music.app_entities.model.ShowCaseType
import com.garvotix.music.app_entities.model.toShowCaseType
import com.garvotix.music.core.standalone.utils.enums.TypeRenderSelection

/**
 * A catalog row as stored in Room; [templateTypeId] is a TypeRenderSelection value.
 */
data class ShowCase(
    val id: Int,
    val templateTypeId: Int,
    val showCaseTags: Map<String, String>,
    val iShowCaseElements: List<IShowCaseElement>,
    val typeContent: String,
    override val parentShowCaseElement: IShowCaseElement? = null,
    override val showCaseName: String? = null
) : IShowCase {

    override val showCaseId: Int
        get() = id

    /**
     * Computed on each read: templateTypeId goes through TypeRenderSelection.fromInt and then
     * toShowCaseType.
     */
    override val showCaseType: ShowCaseType
        get() = TypeRenderSelection.fromInt(templateTypeId).toShowCaseType()

    override val showCaseElementList: List<IShowCaseElement>
        get() = iShowCaseElements

    /**
     * Returns the same value as parentShowCaseElement under another name.
     */
    val parentIShowCaseElement: IShowCaseElement?
        get() = parentShowCaseElement
}
