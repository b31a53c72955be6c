package com.garvotix.music

import BackendStub
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl
import com.garvotix.music.core.App
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.fragments.catalog.ui.SelectionFragment
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.AppUpdater
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.garvotix.music.entity.authEntities.SubscribeData
import com.garvotix.music.core.standalone.utils.extension.saveUserWithTokens
import com.garvotix.music.repository.api.AuthorizeApi
import com.garvotix.music.service.api.ServiceApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * Each test gets a fresh App (Robolectric runs App.onCreate from the manifest), the backend stand-in with the app's
 * ServiceApi pointed at it, and WorkManager started as the manifest's startup provider starts it on a phone.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    protected val app: App get() = ApplicationProvider.getApplicationContext()
    // on the port of the app's default backend address (remote config API_URL), so that a client built before the
    // override below reaches it too; a free port when another run holds that one
    protected val backend: BackendStub = runCatching { BackendStub.start(8765) }.getOrElse { BackendStub.start(0) }

    protected inline fun <reified T : Any> get(): T = KoinJavaComponent.get(T::class.java)

    @Before
    fun startBackendAndWork() {
        loadKoinModules(module { single { ServiceApi(backend.baseUrl()) } })
        startWorkManagerAsOnAPhone(app)
        // WorkManager lives as long as the test JVM: no earlier test's work is left in it
        WorkManager.getInstance(app).run { cancelAllWork().result.get(); pruneWork().result.get() }
    }

    /** The phone's network, validated or not (WorkManager's CONNECTED constraint asks it to be validated). */
    protected fun network(validated: Boolean) = phoneNetwork(app, validated)

    protected fun FragmentActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** Opens selection [id]'s screen over [this] as Navigation does; its rows once row [row] is laid out. */
    protected fun ActivityMain.openSelection(id: Int, row: Int): RecyclerView {
        setFragment(SelectionFragment.newInstance(id))
        settle(3) { screen() is SelectionFragment }
        val list = screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        settle(20) { list.findViewHolderForAdapterPosition(row) != null }
        return list
    }

    /** The activities of type [T] that are created from now on. */
    protected inline fun <reified T : Activity> createdActivities(): List<Activity> = mutableListOf<Activity>().also { created ->
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { if (activity is T) created += activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** ActivityMain as the launcher (or [intent]) starts it, for a signed-in user. */
    protected fun startMain(intent: Intent? = null, signedIn: Boolean = false): ActivityMain {
        if (!signedIn) signIn()
        val main = (if (intent == null) Robolectric.buildActivity(ActivityMain::class.java)
        else Robolectric.buildActivity(ActivityMain::class.java, intent)).setup().get()
        settle(1)
        return main
    }

    /** Buys the subscriptions [ids] by operator payment, as PaymentViewModel does; the backend charges only meanwhile. */
    protected fun subscribe(vararg ids: String): UserSubscription = runBlocking {
        backend.setPaymentsAccepted(true)
        val api = get<AuthorizeApi>()
        api.assignPaymentSystem(get<Prefs>().jwtTokenAuth, PaymentType.PAYMENT_ENAZA_TEST, null)
        ids.map { api.subscribe(SubscribeData(subscriptionType = it)) }.last().also { backend.setPaymentsAccepted(false) }
    }

    /** Runs [block] as the [company] build: BuildConfig.COMPANY, fixed per build, is set for the block's time. */
    protected fun <T> asCompany(company: CompanyName, block: () -> T): T {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val field = BuildConfig::class.java.getDeclaredField("COMPANY")
        val base = unsafe.staticFieldBase(field)
        val offset = unsafe.staticFieldOffset(field)
        val old = BuildConfig.COMPANY
        unsafe.putObject(base, offset, company)
        try {
            return block()
        } finally {
            unsafe.putObject(base, offset, old)
        }
    }

    @After
    fun stopBackend() {
        backend.stop()
        // AppUpdater outlives each test's App, as it never outlives the process on a phone: the install listener its
        // last check registered goes now, while this test's receivers are registered, not in the next test's check
        fun field(name: String) = AppUpdater.javaClass.getDeclaredField(name).apply { isAccessible = true }
        (field("listener").get(AppUpdater) as InstallStateUpdatedListener?)?.let {
            (field("appUpdateManager").get(AppUpdater) as AppUpdateManager).unregisterListener(it)
        }
    }

    /**
     * Runs the main looper in steps of half a second of clock time, giving background threads real time too,
     * until [done] holds (at most [seconds] of real time).
     */
    protected fun settle(seconds: Int = 1, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + seconds * 1000L
        do {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        } while (!done() && System.currentTimeMillis() < end)
    }

    /** Signs in through the app's own AuthorizeApi against the stand-in, as the SMS-code screen does. */
    protected fun signIn(phone: String = "998901234567") = runBlocking {
        val api = get<AuthorizeApi>()
        api.generateSmsCode(phone)
        api.checkSmsCode(phone, backend.smsCode(phone)).saveUserWithTokens(get<Prefs>())
    }
}

/**
 * What the manifest's androidx.startup provider does on a phone (Robolectric installs no providers), on a phone's
 * terms: its application info names its process (WorkManager runs work only in the app's default process), and
 * its network is validated once it reaches the internet (work that needs a network waits for that).
 */
fun startWorkManagerAsOnAPhone(app: Application) {
    app.applicationInfo.processName = app.packageName
    AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
    phoneNetwork(app, validated = true)
}

/** WorkManager is process-wide, so it may watch the connectivity of an earlier test's App: both are told, and its tracker. */
fun phoneNetwork(app: Application, validated: Boolean) {
    listOf(app, WorkManagerImpl.getInstance(app).applicationContext).distinct().forEach { context ->
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }
    // Robolectric forgets every registered network callback between tests, WorkManager's among them, while
    // WorkManager's tracker may still be tracking work from before: it is told directly
    WorkManagerImpl.getInstance(app).trackers.networkStateTracker.run { state = readSystemState() }
}
