/*
 * Records and queries downloads, each stored as an id paired with a TypeDownload code. The track
 * methods pass the TRACK code, and deleteSelection passes the SELECTION code. getDownloadTracks
 * feeds the downloaded track ids into tracksDaoApi, turning them into a live list of Track models.
 */
package com.garvotix.music.db.impl

import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.db.dao.DownloadDao
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.entity.DownloadEntity
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

internal class DownloadDaoApiImpl(
	private val downloadDao: DownloadDao,
	private val tracksDaoApi: TracksDaoApi
) : DownloadDaoApi {

	override suspend fun insertDownloadedTrack(id: Int) {
		// The id is stored with the TRACK code, which is the code every track query below passes.
		downloadDao.insert(DownloadEntity(id, TypeDownload.TRACK.type))
	}

	override fun isDownloadedTrackFlow(id: Int): Flow<Boolean> =
		downloadDao.isDownloadedFlow(id, TypeDownload.TRACK.type)

	override suspend fun isDownloadedTrack(id: Int): Boolean =
		downloadDao.isDownloaded(id, TypeDownload.TRACK.type)

	override suspend fun getCountDownloadTracks(ids: List<Int>): Int =
		downloadDao.getCountDownload(ids, TypeDownload.TRACK.type)

	override fun getCountDownloadTracksFlow(ids: List<Int>): Flow<Int> =
		downloadDao.getCountDownloadFlow(ids, TypeDownload.TRACK.type)

	override suspend fun deleteTrack(id: Int) {
		downloadDao.delete(id, TypeDownload.TRACK.type)
	}

	/**
	 * Goes through the same DAO delete as deleteTrack, but with the SELECTION code in place of
	 * TRACK.
	 */
	override suspend fun deleteSelection(id: Int) {
		downloadDao.delete(id, TypeDownload.SELECTION.type)
	}

	override fun getDownloadIds(): Flow<List<Int>> = downloadDao.getDownloadIds(TypeDownload.TRACK.type)

	/**
	 * Each new id list cancels the running track query and starts getTracksByIdsFlow with the new
	 * ids. distinctUntilChanged stops an equal id list from restarting that query.
	 */
	override fun getDownloadTracks(): Flow<List<Track>> =
		downloadDao.getDownloadIds(TypeDownload.TRACK.type)
		.distinctUntilChanged()
		.flatMapLatest { downloadIds ->
			tracksDaoApi.getTracksByIdsFlow(downloadIds)
		}
}
