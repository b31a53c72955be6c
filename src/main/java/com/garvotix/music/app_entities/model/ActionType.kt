package com.garvotix.music.app_entities.model

/**
 * What the user did on a list row. ItemClick can also be passed as the bare name
 * (`ActionType.ItemClick`): its companion is an ItemClick.
 */
sealed class ActionType {
    open class ItemClick : ActionType() {
        companion object : ItemClick()
    }
    class DownloadClick : ActionType()
    class MenuClick : ActionType()
    class LikeClick : ActionType()
}
