package com.garvotix.music.app_entities.model

/**
 * A catalog row. [parentShowCaseElement] is the selection whose tracks a track row shows.
 */
interface IShowCase {
    val showCaseId: Int
    val showCaseName: String?
    val showCaseType: ShowCaseType
    val showCaseElementList: List<IShowCaseElement>
    val parentShowCaseElement: IShowCaseElement?
}
