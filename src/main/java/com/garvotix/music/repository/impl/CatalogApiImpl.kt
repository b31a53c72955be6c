/*
 * Mirrors the remote catalog into the local database and serves remote selection tracks and radio
 * stations. syncSelectionGroup fetches the showcases, deletes local showcases the server no longer
 * returns, and stores each remaining showcase with its selections and their order. For some
 * template types it also pulls the first selection's tracks through syncSelectionTracks, which
 * fetches them with getSelectionTrack and stores tracks, artist links, positions and artists.
 * Every request reads the language from prefs and goes through one shared service instance.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.MemoryStorage
import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.utils.enums.CrashlyticsKeys
import com.garvotix.music.core.standalone.utils.enums.saveToCrashlytics
import com.garvotix.music.core.standalone.utils.enums.TypeRenderSelection
import com.garvotix.music.db.dao.ArtistDao
import com.garvotix.music.db.dao.CatalogDao
import com.garvotix.music.db.dao.SelectionDao
import com.garvotix.music.db.dao.TracksDao
import com.garvotix.music.db.entity.SelectionEntity
import com.garvotix.music.db.relation.ShowCasesAndSelectionsEntityRef
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndSelectionsEntityRef
import com.garvotix.music.entity.catalogEntities.SelectionTracksEntity
import com.garvotix.music.network.api.CatalogRetrofitApi
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.service.api.ServiceApi
import com.garvotix.music.track.repository.datasource.local.ITrackLocalDataSource

import org.koin.core.component.KoinComponent

class CatalogApiImpl(
    val prefs: Prefs,
    private val catalogDao: CatalogDao,
    private val tracksDao: TracksDao,
    private val artistDao: ArtistDao,
    private val selectionDao: SelectionDao,
    private val appEntitiesMapper: AppEntitiesMapperApi,
    private val trackLocalDataSource: ITrackLocalDataSource,
    serviceApi: ServiceApi,
    ) : CatalogApi, KoinComponent {

    /**
     * Built once when the object is constructed and reused by every request below.
     */
    private val service = serviceApi.createService(CatalogRetrofitApi::class.java)
    override suspend fun syncSelectionGroup() {
        val response = service.getSelectionGroup(
            language = prefs.language,
            requestHash = "catalog2_${MemoryStorage.getCountry()}",
        )

        val showCaseList = response.data.showCase
        val localShowCases = arrayListOf<Int>()
        val remoteShowCase = arrayListOf<Int>()

        val allLocalShowCases = catalogDao.getAllShowCases()
        allLocalShowCases.forEach {
            localShowCases.add(element = it.showCaseEntity.showCaseId)
        }
        showCaseList.forEach {
            remoteShowCase.add(element = it.id)
        }
        // Example: local ids [1, 2, 3] and remote ids [2, 4] give [1, 3] to delete; showcase 4 is
        // added by the loop below.
        val differenceShowCases = localShowCases.minus(elements = remoteShowCase.toSet())

        catalogDao.deleteShowcasesByIds(showcaseIds = differenceShowCases)

        response.data.showCase.forEach { showCase ->

            val showCaseSelectionsList = showCase.selections.orEmpty()
            val showCaseSelectionsEntity = ArrayList<SelectionEntity>()
            val showCaseWithSelectionsRefList =
                ArrayList<ShowCasesAndSelectionsEntityRef>()


            // The position is the selection's index in the server list, so selections [7, 9] get
            // positions 0 and 1.
            showCaseSelectionsList.forEachIndexed { index, selection ->
                showCaseWithSelectionsRefList.add(
                    ShowCasesAndSelectionsEntityRef(
                        position = index,
                        showCaseId = showCase.id,
                        selectionId = selection.id,
                    )
                )
                val selectionsEntityMapped = appEntitiesMapper.mapShowCaseSelectionDtoToSelectionEntity(response = selection)
                showCaseSelectionsEntity.add(selectionsEntityMapped)
            }

            // The link rows are written before the selection and showcase rows for that showcase
            // id.
            tracksDao.replaceShowCaseWithSelections(
                showCaseMainId = showCase.id,
                showCaseWithSelectionsRef = showCaseWithSelectionsRefList,
            )

            selectionDao.insertAll(showCaseSelections = showCaseSelectionsEntity)

            catalogDao.insert(
                showCase = appEntitiesMapper.mapShowCaseApiEntityToShowCaseDB(response = showCase)
            )

            // Only the chart, recently-listened and day-album templates load tracks here, and only
            // for their first selection; other templates leave stored tracks untouched.
            val isSelectionChart = showCase.templateTypeId == TypeRenderSelection.SELECTION_CHART_TRACKS.value
            val isSelectionRecentlyListened = showCase.templateTypeId == TypeRenderSelection.SELECTION_RECENTLY_LISTENED.value

            if (
                showCase.templateTypeId == TypeRenderSelection.SELECTION_DAY_ALBUM.value ||
                isSelectionChart ||
                isSelectionRecentlyListened
            ) {
                // A showcase whose selections are null or empty skips the track sync.
                showCase.selections?.firstOrNull()?.let {
                    syncSelectionTracks(
                        selectionId = it.id,
                        isChartSelection = isSelectionChart,
                        isRecentlyListened = isSelectionRecentlyListened,
                        )
                }
            }
        }
        // Nothing in this method catches exceptions, so a failed request or write leaves the
        // previous timestamp in prefs and Crashlytics.
        System.currentTimeMillis().also {
            prefs.catalogLastUpdatedTime = it
            saveToCrashlytics(key = CrashlyticsKeys.CATALOG_LAST_UPDATED_TIME, value = it)
        }
    }

    override suspend fun syncSelectionTracks(
        selectionId: Int,
        isChartSelection: Boolean,
        isRecentlyListened: Boolean,
    ) {
        val selectionsTracksApiResponse = getSelectionTrack(selectionId = selectionId)
        val trackArtistRefs = arrayListOf<TracksAndArtistsEntityRef>()
        val trackAndSelectionsRef = arrayListOf<TracksAndSelectionsEntityRef>()
        val artistsEntity = arrayListOf<ArtistEntity>()

        // Null tracks count as zero. For a recently-listened selection with 3 tracks, its stored
        // tracks are deleted and nothing is inserted; 4 or more take the normal path. Other
        // selections always take the normal path.
        if (isRecentlyListened && selectionsTracksApiResponse.tracks.orEmpty().size < RECENTLY_LISTENED_MIN_SIZE) {
            tracksDao.deleteTracksInSelection(selectionId = selectionId)
        } else {
            // Each artist pair on a track adds one link and one artist row. An artist on two
            // tracks is therefore queued twice, which the or-ignore insert at the end accepts.
            selectionsTracksApiResponse.tracks.orEmpty().forEachIndexed { index, entity ->
                entity.artistsMap.forEach { (artistId, artistName) ->
                    trackArtistRefs.add(
                        element = TracksAndArtistsEntityRef(trackId = entity.id, artistId = artistId)
                    )
                    artistsEntity.add(
                        element = ArtistEntity(artistId = artistId, artistName = artistName, null)
                    )
                }
                trackAndSelectionsRef.add(
                    element = TracksAndSelectionsEntityRef(
                        position = index,
                        trackId = entity.id,
                        selectionId = selectionId
                    )

                )
            }

            // Track rows are written before the artist and selection links that refer to them. The
            // chart flag is passed on unchanged.
            trackLocalDataSource.insertAll(
                tracks = selectionsTracksApiResponse.tracks.orEmpty()
                    .map(appEntitiesMapper::mapSelectionTracksApiEntityToTrackDB),
                isChartSelection = isChartSelection
            )

            tracksDao.insertAllTracksAndArtists(trackArtistRefs)
            // Link positions come from the loop index above, so the stored order follows the
            // server's track order.
            tracksDao.replaceSelectionWithTracks(
                selectionId = selectionId,
                tracksInSelection = trackAndSelectionsRef,
            )
            artistDao.insertAllOrIgnore(artistEntities = artistsEntity)
        }
    }
    override suspend fun getSelectionTrack(selectionId: Int): SelectionTracksEntity {
        // The request carries the saved JWT token along with the language, and only the data part
        // of the response is returned.
        return service.getSelectionTrack(
            jwtTokenAuth = prefs.jwtTokenAuth,
            language = prefs.language,
            selectionId = selectionId
        ).data
    }

    override suspend fun getRadioList(): List<Station> {
        val response = service.getRadioList(language = prefs.language)
        // Stations are read from the "radio" key; if that key is missing, an empty list is
        // returned.
        return response.data["radio"]?.map {
            appEntitiesMapper.mapRadioStationDtoToStationModel(response = it)
        } ?: emptyList()
    }

    companion object {
        /**
         * A recently-listened selection with fewer tracks than this has its stored tracks cleared
         * instead of refreshed.
         */
        const val RECENTLY_LISTENED_MIN_SIZE = 4
    }

}
