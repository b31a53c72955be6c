/*
 * Wires each Scope extension function to its definition, so a Koin module can register every
 * dependency with one short call per type. Definitions that need the App are constructed on each
 * call with it, while the others are passed as ready values that are reused across calls. Every
 * function goes through the private build helper, which hands the receiver scope and an empty
 * ParametersHolder to the definition, so nothing can pass parameters along this path. These
 * functions keep no state of their own; any sharing of results depends on how they are registered.
 */
package com.garvotix.music.core

import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.album.vm.AlbumViewModel
import com.garvotix.music.artist.screens.artist.ArtistViewModel
import com.garvotix.music.artist.screens.artist_albums.ArtistAlbumsViewModel
import com.garvotix.music.artist.screens.artist_tracks.ArtistTracksViewModel
import com.garvotix.music.bonus.vm.BonusViewModel
import com.garvotix.music.bonusgb.BonusGBViewModel
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.PrefsOld
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.fragments.auth.vm.OnBoardingViewModel
import com.garvotix.music.core.util.BillingClientWrapper
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.InternetModeUtils
import com.garvotix.music.core.util.LocalStorageUtils
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.util.ThemeUtils
import com.garvotix.music.core.vm.AlbumMenuViewModel
import com.garvotix.music.core.vm.CancelSubscriptionViewModel
import com.garvotix.music.core.vm.MainTrackMenuViewModel
import com.garvotix.music.core.vm.MainViewModel
import com.garvotix.music.core.vm.MenuViewModel
import com.garvotix.music.core.vm.NoInternetViewModel
import com.garvotix.music.core.vm.PlayerViewModel
import com.garvotix.music.core.vm.PlaylistMenuViewModel
import com.garvotix.music.core.vm.SelectionMenuViewModel
import com.garvotix.music.core.vm.VmActivityMainAddToPlaylistMenu
import com.garvotix.music.core.vm.VmActivityMainPeopleMenu
import com.garvotix.music.core.vm.VmActivityMainSubStatus
import com.garvotix.music.mymusic.main.MyMusicViewModel
import com.garvotix.music.mymusic.more.MyMusicMoreViewModel
import com.garvotix.music.notification.NotificationController
import com.garvotix.music.payment.payment_gomusic.PaymeViewModel
import com.garvotix.music.playlist.vm.PlaylistViewModel
import com.garvotix.music.profile.vm.SettingsViewModel
import com.garvotix.music.search.vm.VmFragmentSearch
import com.garvotix.music.splash.vm.SplashActivityViewModel
import com.garvotix.music.util.NetworkManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.scope.Scope

/*
 * The definition functions App.appModule calls: each builds its object through the matching
 * *Definition, from the scope the factory or single runs in, with no injection parameters.
 */

private fun <T> Scope.build(definition: Function2<Scope, ParametersHolder, T>): T =
    definition(this, emptyParametersHolder())

/**
 * Functions that take an app allocate a new definition on each call, because the App is a
 * constructor argument of that definition class.
 */
fun Scope.mainViewModel(app: App): MainViewModel = build(MainViewModelDefinition(app))
fun Scope.playerViewModel(app: App): PlayerViewModel = build(PlayerViewModelDefinition(app))
/**
 * Parameterless functions pass an existing definition value instead of constructing one, so the
 * same definition serves every scope and call.
 */
fun Scope.mainTrackMenuViewModel(): MainTrackMenuViewModel = build(MainTrackMenuViewModelDefinition)
fun Scope.albumMenuViewModel(): AlbumMenuViewModel = build(AlbumMenuViewModelDefinition)
fun Scope.selectionMenuViewModel(): SelectionMenuViewModel = build(SelectionMenuViewModelDefinition)
fun Scope.vmActivityMainPeopleMenu(): VmActivityMainPeopleMenu = build(VmActivityMainPeopleMenuDefinition)
fun Scope.playlistMenuViewModel(): PlaylistMenuViewModel = build(PlaylistMenuViewModelDefinition)
fun Scope.vmActivityMainAddToPlaylistMenu(): VmActivityMainAddToPlaylistMenu = build(VmActivityMainAddToPlaylistMenuDefinition)
/**
 * NoInternetViewModelDefinition resolves LocalBroadcastManager and NetworkUtils from this scope.
 * Both have their own functions below, and each must be registered or scope.get throws during this
 * build.
 */
fun Scope.noInternetViewModel(): NoInternetViewModel = build(NoInternetViewModelDefinition)
fun Scope.vmActivityMainSubStatus(): VmActivityMainSubStatus = build(VmActivityMainSubStatusDefinition)

/**
 * Every ViewModel in this group receives the App. For example, albumViewModel also resolves six
 * further types through AlbumViewModelDefinition.
 */
fun Scope.albumViewModel(app: App): AlbumViewModel = build(AlbumViewModelDefinition(app))
fun Scope.playlistViewModel(app: App): PlaylistViewModel = build(PlaylistViewModelDefinition(app))
/**
 * SettingsViewModel needs no App, because its definition resolves only LocalBroadcastManager,
 * Prefs and AuthorizeApi.
 */
fun Scope.settingsViewModel(): SettingsViewModel = build(SettingsViewModelDefinition)
fun Scope.vmFragmentSearch(app: App): VmFragmentSearch = build(VmFragmentSearchDefinition(app))
fun Scope.artistViewModel(app: App): ArtistViewModel = build(ArtistViewModelDefinition(app))
fun Scope.artistTracksViewModel(app: App): ArtistTracksViewModel = build(ArtistTracksViewModelDefinition(app))
fun Scope.artistAlbumsViewModel(app: App): ArtistAlbumsViewModel = build(ArtistAlbumsViewModelDefinition(app))
fun Scope.myMusicViewModel(app: App): MyMusicViewModel = build(MyMusicViewModelDefinition(app))
fun Scope.splashActivityViewModel(app: App): SplashActivityViewModel = build(SplashActivityViewModelDefinition(app))
fun Scope.myMusicMoreViewModel(app: App): MyMusicMoreViewModel = build(MyMusicMoreViewModelDefinition(app))

/**
 * These ViewModels are built without the App, each from a definition value that takes only the
 * scope.
 */
fun Scope.bonusViewModel(): BonusViewModel = build(BonusViewModelDefinition)
fun Scope.bonusGBViewModel(): BonusGBViewModel = build(BonusGBViewModelDefinition)
fun Scope.menuViewModel(): MenuViewModel = build(MenuViewModelDefinition)
fun Scope.onBoardingViewModel(): OnBoardingViewModel = build(OnBoardingViewModelDefinition)
fun Scope.cancelSubscriptionViewModel(): CancelSubscriptionViewModel = build(CancelSubscriptionViewModelDefinition)
fun Scope.paymeViewModel(): PaymeViewModel = build(PaymeViewModelDefinition)

/**
 * Infrastructure types that the ViewModel definitions resolve with scope.get, such as Prefs,
 * Navigation, Sharer, Downloader and PlayerHelper. A definition's lookup succeeds only when some
 * registration provides the matching type.
 */
fun Scope.sharedPreferences(): SharedPreferences = build(SharedPreferencesDefinition)
fun Scope.localBroadcastManager(): LocalBroadcastManager = build(LocalBroadcastManagerDefinition)
fun Scope.prefs(): Prefs = build(PrefsDefinition)
fun Scope.localStorageUtils(): LocalStorageUtils = build(LocalStorageUtilsDefinition)
fun Scope.navigation(): Navigation = build(NavigationDefinition)
fun Scope.sharer(): Sharer = build(SharerDefinition)
fun Scope.themeUtils(): ThemeUtils = build(ThemeUtilsDefinition)
fun Scope.downloader(): Downloader = build(DownloaderDefinition)
fun Scope.networkUtils(): NetworkUtils = build(NetworkUtilsDefinition)
fun Scope.networkManager(): NetworkManager = build(NetworkManagerDefinition)
fun Scope.internetModeUtils(): InternetModeUtils = build(InternetModeUtilsDefinition)
fun Scope.playerHelper(): PlayerHelper = build(PlayerHelperDefinition)
fun Scope.notificationController(): NotificationController = build(NotificationControllerDefinition)
fun Scope.billingClientWrapper(): BillingClientWrapper = build(BillingClientWrapperDefinition)
fun Scope.prefsOld(): PrefsOld = build(PrefsOldDefinition)
