/*
 * Brings up the database layer for Robolectric tests. It fills GlobalHolder with the sandbox
 * application and a minimal GlobalParam, then initialises Realm and DbManager. It then wipes the
 * static caches so each test sees the state of a new process. start must run before anything reads
 * param, and restart can be called again later to simulate a process restart with the same param.
 */
package app.data.query

import android.app.Application
import com.cydalin.common.GlobalHolder
import com.cydalin.param.GlobalParam
import com.cydalin.param.ServerArea
import io.realm.Realm
import org.robolectric.RuntimeEnvironment

/**
 * Starts the database layer the way PlayerManager's init does (globalParam, Realm.init,
 * DbManager.init), and restarts it as a new process would find it. Lives in app.data.query to
 * reach ModelRepository's package-private cache.
 */
object DbTestSupport {

    /** The least GlobalParam the database layer reads: userId and hardwareCode. */
    class Param(override var userId: String?) : GlobalParam() {
        override val serverArea = ServerArea.CN
        override val clientType = 0
        override val sessionId: String? = null
        /**
         * Fixed, so every start and restart in one test reads the same hardwareCode.
         */
        override val hardwareCode = "hw-test-0001"
        override val appFilePath = ""
        override val lifecycleId = "lifecycle-test"
        override fun getDeviceInfo(deviceSerial: String): Any? = null
        override fun getAllDevice(limit: Int): MutableList<Any>? = null
        override fun onTrafficStatistics(flow: Long) {}
        override fun onReportLog(log: Array<out String>) {}
        override fun onReportGroupLog(log: Array<out String>) {}
    }

    /**
     * Set by start; reading it before start throws UninitializedPropertyAccessException.
     */
    lateinit var param: Param

    /**
     * Mirrors the init order: GlobalHolder is filled before Realm.init and DbManager.init run, and
     * restart then drops what an earlier test in the same sandbox left behind.
     */
    fun start(userId: String?): Application {
        val application = RuntimeEnvironment.getApplication()
        param = Param(userId)
        GlobalHolder.application = application
        GlobalHolder.globalParam = param
        Realm.init(application)
        DbManager.init(application)
        restart()
        return application
    }

    /**
     * Drops the static state a new process would not have: the table caches and the DbManager
     * instances (whose RealmProvider holds an earlier test's context). No code path resets them,
     * so the private instance map is cleared by reflection.
     */
    fun restart() {
        // Cleared while holding the map's own monitor, so the clear does not race code that
        // synchronizes on the map.
        synchronized(ModelRepository.sCacheMap) { ModelRepository.sCacheMap.clear() }
        // The field is static, hence get(null); the cast expects a mutable map, and a renamed
        // field makes getDeclaredField throw NoSuchFieldException.
        DbManager::class.java.getDeclaredField("instances").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }
}
