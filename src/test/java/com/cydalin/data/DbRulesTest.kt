/*
 * Each test starts the database layer for one user id, writes through the repositories, and often
 * calls DbTestSupport.restart so the next read comes from the file rather than from memory. Some
 * tests reach private members by reflection or swap GlobalHolder.remoteParam to control what the
 * server answers. dns and storedIp fix one network and domain, so every DNS step writes and reads
 * the same row.
 */
package com.cydalin.data

import android.app.Application
import app.data.query.DbSession
import app.data.query.DbTestSupport
import app.data.query.QueryBuilder
import app.data.util.FileTimestampStore
import app.repository.ListenerHub
import com.cydalin.TestSupport.waitFor
import com.cydalin.common.GlobalHolder
import com.cydalin.data.datasource.DeviceCameraRepository
import com.cydalin.data.datasource.GlobalRepository
import com.cydalin.data.datasource.PlayTokenRepository
import com.cydalin.data.datasource.impl.DeviceCameraLocalDataSource
import com.cydalin.param.ParamReturn
import com.cydalin.param.RemoteParam
import com.cydalin.param.model.internal.CasDeviceInfo
import com.cydalin.param.model.internal.DnsInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Semaphore
import kotlin.concurrent.thread

/**
 * The rules the database jobs rest on: which file holds what, recovery from a bad file, rollback,
 * sorting, the open-database limit, listeners, and the table cache staying in step with the file.
 */
@RunWith(RobolectricTestRunner::class)
class DbRulesTest {
    /**
     * The application DbTestSupport started, used for its files directory.
     */
    private lateinit var app: Application

    @Before
    fun start() {
        app = DbTestSupport.start("alice0001")
    }

    private fun dns(ip: String) = DnsInfo("net-1", "cas.example.com", ip)
    /**
     * Null when no row is stored for that network and domain.
     */
    private fun storedIp() = GlobalRepository.getDnsInfo("net-1", "cas.example.com").local()?.ip

    @Test
    fun eachUserHasOwnFileWhileDnsAnswersAreShared() {
        PlayTokenRepository.saveTokens(listOf("alice-token")).local()
        GlobalRepository.saveDnsInfo(dns("192.0.2.10")).local()

        // Changing the user id on the shared param sends token reads to another user's file, while
        // DNS answers are still read from the shared file.
        DbTestSupport.param.userId = "bob"
        assertEquals(listOf<String>(), PlayTokenRepository.fetchTokens(5).local())
        assertEquals("192.0.2.10", storedIp())
        // With no user id the store holds no tokens either.
        DbTestSupport.param.userId = null
        assertEquals(0, PlayTokenRepository.getTokenCount().local())

        // All four files must exist: one per user id used, one for no user, and the shared one.
        val files = app.filesDir.list()!!.toSet()
        assertTrue(files.toString(), files.containsAll(
            listOf("play.alice.sec.realm", "play.bob.sec.realm", "play.user.sec.realm", "play.sec.realm")))
    }

    @Test
    fun aFileThatCannotBeOpenedIsReplacedByItsBackup() {
        val file = File(app.filesDir, "play.sec.realm")
        val backup = File(app.filesDir, "play.sec.realm.bk")
        // The provider backs a file up when it opens it and its last backup is old. Marking the
        // backup fresh before the save and old after it makes the backup hold the saved answer.
        FileTimestampStore.setTimestamp(app, file.name, System.currentTimeMillis())
        // The save runs while the backup counts as fresh, so no backup is taken before the answer
        // is in the file.
        GlobalRepository.saveDnsInfo(dns("192.0.2.10")).local()
        FileTimestampStore.setTimestamp(app, file.name, 0)
        // Reopening with the timestamp marked old makes the provider back up the file; storedIp is
        // the read that opens it.
        DbTestSupport.restart()
        storedIp()
        // The backup is not written on the test thread, so waitFor polls until it matches the file
        // byte for byte.
        assertTrue("no backup taken", waitFor { backup.exists() && backup.readBytes().contentEquals(file.readBytes()) })

        // Garbage in place of the file makes it fail to open, so the restart falls back to the
        // backup, which still holds 192.0.2.10.
        file.writeBytes("not a database".toByteArray())
        DbTestSupport.restart()
        assertEquals("192.0.2.10", storedIp())

        // with the backup bad too, the database starts empty instead of failing
        file.writeBytes("not a database".toByteArray())
        backup.writeBytes("not a database".toByteArray())
        DbTestSupport.restart()
        assertNull(storedIp())
    }

    @Test
    fun aWriteThatFailsPartwayIsReportedAndLeavesNothingBehind() {
        // the null token (a primary key the table cache can't hold) fails the batch after the
        // first token was written
        assertThrows(NullPointerException::class.java) {
            // The second element is null, so the batch fails after token-1 was written.
            PlayTokenRepository.saveTokens(listOf("token-1", null)).local()
        }

        // token-1 is gone too: the batch is undone as a whole.
        assertEquals(0, PlayTokenRepository.getTokenCount().local())
        DbTestSupport.restart()
        // Still none after reopening, so nothing from the failed batch reached the file.
        assertEquals(0, PlayTokenRepository.getTokenCount().local())

        // a device record with no serial fails the same way, and its caller is told too
        assertThrows(NullPointerException::class.java) {
            // CasDeviceInfo() has no serial, which is its primary key.
            DeviceCameraRepository.saveCasDeviceInfo(CasDeviceInfo()).local()
        }
    }

    @Test
    fun aServerShortOfTokensGivesTheCallerAllItSent() {
        // Emptied so the fetch has to ask the server.
        PlayTokenRepository.clearTokens().local()
        // Only getTokenList answers; any other call fails the test through error.
        GlobalHolder.remoteParam = object : RemoteParam() {
            override fun getTokenList(count: Int) = ParamReturn<List<String>?>(listOf("only-token"))
            override fun getP2pConfigInfo() = error("not asked")
            override fun getCloudPlaybackTicket(cloudServerBusinessType: Int, deviceSerial: String, channelNo: Int) = error("not asked")
            override fun getLeaveMessageUploadTicket(deviceSerial: String, channelNo: Int) = error("not asked")
            override fun getGrayConfig(vararg grayTypes: Int) = error("not asked")
            override fun checkSharePermission(deviceSerial: String, channelNo: Int) = error("not asked")
            override fun getDeviceEncryptKey(deviceSerial: String, channelNo: Int) = error("not asked")
        }

        // Asked for 3, the server sends 1, and get() returns that one token instead of failing.
        assertEquals(listOf("only-token"), PlayTokenRepository.fetchTokens(3).get())
        // Nothing is left in the store, so the single token went to the caller.
        assertEquals(0, PlayTokenRepository.getTokenCount().local())
    }

    @Test
    fun sessionsOnTheMainThreadLeaveTheFiveOpenDatabasePermitsAsTheyWere() {
        // DbSession's static semaphore caps open databases at five; get(null) reads it as a static
        // field.
        val permits = DbSession::class.java.getDeclaredField("semaphore")
            .apply { isAccessible = true }.get(null) as Semaphore
        val before = permits.availablePermits()
        GlobalRepository.saveDnsInfo(dns("192.0.2.10")).local()
        storedIp()
        // The save and read on the main thread returned whatever permits they took.
        assertEquals(before, permits.availablePermits())
    }

    @Test
    fun aDescendingSortPutsRecordsWithNoValueLast() {
        // No operationCode is set, so that column holds no value.
        DeviceCameraRepository.saveCasDeviceInfo(CasDeviceInfo().apply { deviceSerial = "SN-none" }).local()
        DeviceCameraRepository.saveCasDeviceInfo(CasDeviceInfo().apply { deviceSerial = "SN-op"; operationCode = "op" }).local()

        // A data source built directly, so the query can run on its own DAO; its session is closed
        // by hand afterwards.
        val source = DeviceCameraLocalDataSource(ListenerHub()).apply { initDbSession() }
        // setOrder with false sorts by operationCode descending.
        val sorted = source.dbSession.getDao(CasDeviceInfo::class.java)
            .select(QueryBuilder().setOrder("operationCode", false)).map { it.deviceSerial }
        source.dbSession.close()
        assertEquals(listOf("SN-op", "SN-none"), sorted)
    }

    @Test
    fun listenersAddedFromSeveralThreadsAtOnceAreAllKept() {
        val hub = ListenerHub()
        // The barrier releases all eight threads at once, so their adds overlap.
        val start = CyclicBarrier(8)
        (1..8).map { thread { start.await(); repeat(2000) { hub.addListener(Runnable::class.java, Runnable {}) } } }
            .forEach { it.join() }
        // 8 threads × 2000 adds = 16000; any lost add would show as fewer.
        assertEquals(16000, hub.getListener(Runnable::class.java).size)
    }

    @Test
    fun theTableCacheAndTheFileAgreeAfterUpdatesAndDeletes() {
        fun save(serial: String, code: String) = DeviceCameraRepository.saveCasDeviceInfo(
            CasDeviceInfo().apply { deviceSerial = serial; operationCode = code; key = "key" }).local()
        save("SN0001", "op-1")
        // A second save with the same serial replaces op-1 instead of adding a row.
        save("SN0001", "op-2")
        save("SN0002", "op-3")
        DeviceCameraRepository.deleteCasDeviceInfo("SN0002").local()

        // The first pass reads through the table cache; restart at its end makes the second pass
        // read from the file.
        for (pass in listOf("cache", "file")) {
            assertEquals(pass, "op-2", DeviceCameraRepository.getCasDeviceInfo("SN0001").local()?.operationCode)
            assertNull(pass, DeviceCameraRepository.getCasDeviceInfo("SN0002").local())
            DbTestSupport.restart()
        }
    }
}
