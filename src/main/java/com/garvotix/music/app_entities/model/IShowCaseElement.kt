package com.garvotix.music.app_entities.model

/**
 * An item of a catalog showcase: a Selection, a Track or a Station.
 */
interface IShowCaseElement
