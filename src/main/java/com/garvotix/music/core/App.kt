/*
 * Bootstraps the application process. onCreate sets up Firebase first, then starts Koin with the
 * module list held in this class's properties. It resolves ILogger and Prefs from Koin and
 * initializes the third-party SDKs, Restring and a connectivity receiver. Two one-shot cache
 * cleanups are gated by Prefs flags. applyLocale builds a Resources object for the stored
 * language, and getResources and getAssets return it from then on. The order of the Koin property
 * declarations matters, because modules reads appModule and useCaseModule when the App instance is
 * constructed.
 */
package com.garvotix.music.core

import android.app.Application
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.ConnectivityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.album.di.AlbumModule
import com.garvotix.music.album.vm.AlbumViewModel
import com.garvotix.music.analytics.di.AnalyticsModule
import com.garvotix.music.app_entities.di.AppEntitiesModule
import com.garvotix.music.artist.screens.artist.ArtistViewModel
import com.garvotix.music.artist.screens.artist_albums.ArtistAlbumsViewModel
import com.garvotix.music.artist.screens.artist_tracks.ArtistTracksViewModel
import com.garvotix.music.bonus.vm.BonusViewModel
import com.garvotix.music.bonusgb.BonusGBViewModel
import com.garvotix.music.core.analytics.Analytics
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.PrefsOld
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.player.new_player.di.PlayerModule
import com.garvotix.music.core.standalone.di.StandaloneModule
import com.garvotix.music.core.standalone.fragments.auth.timer.TimerModule
import com.garvotix.music.core.standalone.fragments.auth.vm.OnBoardingViewModel
import com.garvotix.music.core.standalone.workmanager.di.WorkerDI
import com.garvotix.music.core.util.BillingClientWrapper
import com.garvotix.music.core.util.ConnectivityReceiver
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.core.util.InternetModeUtils
import com.garvotix.music.core.util.LocalStorageUtils
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.core.util.RemoteConfig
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
import com.garvotix.music.db.di.DbModule
import com.garvotix.music.fcm.OneSignalNotificationClickListener
import com.garvotix.music.logging.di.LoggingModule
import com.garvotix.music.logging.logger.ILogger
import com.garvotix.music.mymusic.main.MyMusicViewModel
import com.garvotix.music.mymusic.more.MyMusicMoreViewModel
import com.garvotix.music.notification.NotificationController
import com.garvotix.music.payment.payment_gomusic.PaymeViewModel
import com.garvotix.music.playlist.vm.PlaylistViewModel
import com.garvotix.music.profile.vm.SettingsViewModel
import com.garvotix.music.promo.di.PromoModule
import com.garvotix.music.repository.di.RepositoryModule
import com.garvotix.music.search.vm.VmFragmentSearch
import com.garvotix.music.service.di.ServiceModule
import com.garvotix.music.splash.vm.SplashActivityViewModel
import com.garvotix.music.track.di.TrackModule
import com.garvotix.music.util.NetworkManager
import com.facebook.FacebookSdk
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.onesignal.OneSignal
import dev.b3nedikt.restring.Restring
import dev.b3nedikt.reword.RewordInterceptor
import dev.b3nedikt.viewpump.ViewPump
import java.util.Locale
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.dsl.module
import pro.userx.UserX

class App : Application() {
    /**
     * Null until applyLocale first runs. While it is null, getResources falls back to the
     * framework's Resources, so anything read earlier in onCreate uses the system locale.
     */
    private var localizedResources: Resources? = null

    override fun onCreate() {
        super.onCreate()

        // Firebase goes first because initApp opens a Performance trace and branches on
        // RemoteConfig.
        initFirebase()
        initApp()
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(this)
        // Crashlytics collection is switched on in code rather than left to manifest defaults.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        RemoteConfig.fetchAndActivateValues()
    }

    private fun initApp() {
        // The trace covers initApp from Koin startup down to the launch counter and is stopped
        // only on the method's last line.
        val trace = FirebasePerformance.startTrace("App.onCreate")

        // Koin must be started before any get call below, because get cannot resolve anything
        // until startKoin has run.
        startKoin {
            androidContext(this@App)
            androidLogger()
            modules(modules)
        }

        // The logger is resolved once and captured by the lifecycle callbacks for the rest of the
        // process.
        val logger = get<ILogger>()
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks(logger))

        FacebookSdk.sdkInitialize(this)
        FacebookSdk.setApplicationId(FlavorConstants.facebookApplicationId)
        FacebookSdk.setClientToken(FlavorConstants.facebookClientToken)
        OneSignal.initWithContext(this, FlavorConstants.oneSignalAppId)
        OneSignal.Notifications.addClickListener(OneSignalNotificationClickListener())
        // Prefs is a Koin single, so this is the same instance that applyLocale and the two cache
        // cleanups look up again.
        val prefs = get<Prefs>()

        Fresco.initialize(this)
        Analytics.initialize()
        Analytics.initializeAppMetrica(this)

        if(!RemoteConfig.isUserXEnabled()) {
            // an empty key keeps UserX inactive
            UserX.init(this, "")
        } else {
            UserX.init(this, FlavorConstants.userXApiKey())
            // Even with UserX enabled remotely, screen recording is stopped unless the user's
            // videoRecordingEnabled preference is set.
            if(!prefs.videoRecordingEnabled) {
                UserX.stopScreenRecording()
            }
        }

        Restring.init(this)
        // RewordInterceptor is hooked into view inflation so inflated views can pick up strings
        // held by Restring.
        ViewPump.init(RewordInterceptor)
        // The receiver is registered on the Application context, so it lives for the whole
        // process; it is not unregistered here.
        registerReceiver(ConnectivityReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        clearRestringCacheIfNeed()
        clearJpgCacheIfNeed()
        // This runs after every other setup step, so until this point localizedResources is null
        // and getResources returns the framework's resources.
        applyLocale()

        // Incremented once per process start, because Application.onCreate runs once per process.
        prefs.appLaunchesCount = prefs.appLaunchesCount + 1
        trace.stop()
    }

    fun applyLocale() {
        // The language code comes from Prefs; for example, a stored "ru" gives Locale("ru") with
        // no country part.
        val locale = Locale(get<Prefs>().language)
        // The configuration is read through the overridden getResources, so on a repeat call it
        // comes from the previously localized resources. setLocale then changes that object in
        // place.
        val config = resources.configuration

        config.setLocale(locale)

        // createConfigurationContext returns a new context instead of changing this one. Restring
        // wraps it so its resources serve Restring strings, and only those resources are kept.
        val contextConfig = createConfigurationContext(config)
        val contextLocale = Restring.wrapContext(contextConfig)

        localizedResources = contextLocale.resources

        // This also sets the JVM default locale, which changes default formatting and parsing
        // everywhere in the process.
        Locale.setDefault(locale)
    }

    private fun clearRestringCacheIfNeed() {
        val prefs = get<Prefs>()

        // One SharedPreferences file per language, named in Restring's scheme for its string
        // stores.
        val sharedPreferencesToClear = listOf(
            "dev.b3nedikt.restring.Restring_Strings_en",
            "dev.b3nedikt.restring.Restring_Strings_ru",
            "dev.b3nedikt.restring.Restring_Strings_uz",
            "dev.b3nedikt.restring.Restring_Strings_kk",
            "dev.b3nedikt.restring.Restring_Strings_tg"
        )

        // One-shot step: the flag is written only after every file has been cleared.
        // getSharedPreferences creates a missing file, and clearing an empty one changes nothing,
        // so absent files cause no error.
        if (!prefs.isOldCacheFromOldProjectCleared) {
            sharedPreferencesToClear.forEach { name ->
                getSharedPreferences(name, MODE_PRIVATE)?.edit()?.clear()?.apply()
            }
            prefs.isOldCacheFromOldProjectCleared = true
        }
    }

    private fun clearJpgCacheIfNeed() {
        val prefs = get<Prefs>()

        // Same one-shot pattern: if clearCache throws, the flag stays false and the cleanup is
        // attempted again on the next launch.
        if (!prefs.wasJpgCacheCleared) {
            ImageManager.clearCache()
            prefs.wasJpgCacheCleared = true
        }
    }

    /**
     * Anything that asks the Application for resources, including getAssets, gets the localized
     * copy once applyLocale has run.
     */
    override fun getResources(): Resources {
        return localizedResources ?: super.getResources()
    }

    override fun getAssets(): AssetManager {
        // Routed through the overridden getResources so the assets come from the same localized
        // resources.
        return resources.assets
    }


    /**
     * factory builds a new instance on every get, while single keeps one instance per Koin
     * application. The view models here are factories, and the shared helpers and preferences are
     * singles.
     */
    private val appModule = module {
        factory<MainViewModel> { mainViewModel(this@App) }
        factory<PlayerViewModel> { playerViewModel(this@App) }
        factory<MainTrackMenuViewModel> { mainTrackMenuViewModel() }
        factory<AlbumMenuViewModel> { albumMenuViewModel() }
        factory<SelectionMenuViewModel> { selectionMenuViewModel() }
        factory<VmActivityMainPeopleMenu> { vmActivityMainPeopleMenu() }
        factory<PlaylistMenuViewModel> { playlistMenuViewModel() }
        factory<VmActivityMainAddToPlaylistMenu> { vmActivityMainAddToPlaylistMenu() }
        factory<NoInternetViewModel> { noInternetViewModel() }
        factory<VmActivityMainSubStatus> { vmActivityMainSubStatus() }

        factory<AlbumViewModel> { albumViewModel(this@App) }
        factory<PlaylistViewModel> { playlistViewModel(this@App) }
        factory<SettingsViewModel> { settingsViewModel() }
        factory<VmFragmentSearch> { vmFragmentSearch(this@App) }
        factory<ArtistViewModel> { artistViewModel(this@App) }
        factory<ArtistTracksViewModel> { artistTracksViewModel(this@App) }
        factory<ArtistAlbumsViewModel> { artistAlbumsViewModel(this@App) }
        factory<MyMusicViewModel> { myMusicViewModel(this@App) }
        factory<SplashActivityViewModel> { splashActivityViewModel(this@App) }
        factory<MyMusicMoreViewModel> { myMusicMoreViewModel(this@App) }

        factory<BonusViewModel> { bonusViewModel() }
        factory<BonusGBViewModel> { bonusGBViewModel() }
        factory<MenuViewModel> { menuViewModel() }
        factory<OnBoardingViewModel> { onBoardingViewModel() }
        factory<CancelSubscriptionViewModel> { cancelSubscriptionViewModel() }
        factory<PaymeViewModel> { paymeViewModel() }

        single<SharedPreferences> { sharedPreferences() }
        single<LocalBroadcastManager> { localBroadcastManager() }
        single<Prefs> { prefs() }
        single<LocalStorageUtils> { localStorageUtils() }
        single<Navigation> { navigation() }
        single<Sharer> { sharer() }
        single<ThemeUtils> { themeUtils() }
        single<Downloader> { downloader() }
        single<NetworkUtils> { networkUtils() }
        single<NetworkManager> { networkManager() }
        single<InternetModeUtils> { internetModeUtils() }
        single<PlayerHelper> { playerHelper() }
        single<NotificationController> { notificationController() }
        single<BillingClientWrapper> { billingClientWrapper() }
        single<PrefsOld> { prefsOld() }
    }

    private val useCaseModule = module {
        // The definitions come from useCaseModuleDefinitions, called with this module's DSL scope
        // as receiver.
        useCaseModuleDefinitions()
    }

    /**
     * This property must stay below appModule and useCaseModule. Property initializers run top to
     * bottom, so placing this list above them would put nulls into it before startKoin ever reads
     * it.
     */
    private val modules =
        listOf(WorkerDI.module, appModule, RepositoryModule.module, StandaloneModule.module, ServiceModule.module, DbModule.module, AppEntitiesModule.module, AlbumModule.module, TrackModule.module, PromoModule.module, LoggingModule.module, PlayerModule.module, AnalyticsModule.module, TimerModule.module, useCaseModule)
}
