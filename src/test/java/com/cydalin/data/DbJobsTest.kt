/*
 * Checks the three kinds of record the local database serves, each written and read back through
 * its repository: play tokens handed out oldest first and removed once fetched, DNS answers found
 * by network and domain, and CAS device info found by serial. Every test starts the database layer
 * afresh for one user id, and every call is run through local().
 */
package com.cydalin.data

import app.data.query.DbTestSupport
import com.cydalin.data.datasource.DeviceCameraRepository
import com.cydalin.data.datasource.GlobalRepository
import com.cydalin.data.datasource.PlayTokenRepository
import com.cydalin.param.model.internal.CasDeviceInfo
import com.cydalin.param.model.internal.DnsInfo
import com.hc.CASClient.ST_DEV_INFO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The jobs the database layer serves, each through its repository.
 */
@RunWith(RobolectricTestRunner::class)
class DbJobsTest {

    @Before
    fun start() {
        // Starts the database layer with a user id, since tokens are kept per user.
        DbTestSupport.start("alice0001")
    }

    @Test
    fun playTokensAreHandedOutOldestFirstAndEachOnlyOnce() {
        PlayTokenRepository.saveTokens(listOf("token-old")).local()
        // The pause gives the later tokens a later save time, so fetching one returns the older
        // token.
        Thread.sleep(5)
        PlayTokenRepository.saveTokens(listOf("token-new-1", "token-new-2")).local()

        assertEquals(listOf("token-old"), PlayTokenRepository.fetchTokens(1).local())
        assertEquals(2, PlayTokenRepository.getTokenCount().local())
        // Asking for five with two left returns just those two; compared as a set because they
        // were saved together.
        assertEquals(setOf("token-new-1", "token-new-2"), PlayTokenRepository.fetchTokens(5).local().toSet())
        // Fetched tokens are removed, so none remain.
        assertEquals(0, PlayTokenRepository.getTokenCount().local())
    }

    @Test
    fun dnsAnswersAreFoundByNetworkAndDomain() {
        GlobalRepository.saveDnsInfo(DnsInfo("net-1", "cas.example.com", "192.0.2.10")).local()

        assertEquals("192.0.2.10", GlobalRepository.getDnsInfo("net-1", "cas.example.com").local()?.ip)
        // The same domain on another network finds nothing.
        assertNull(GlobalRepository.getDnsInfo("net-2", "cas.example.com").local())
    }

    @Test
    fun casDeviceInfoIsFoundBySerial() {
        val fromCas = ST_DEV_INFO().apply {
            szDevSerial = "SN0001"; szOperationCode = "op-1"; szKey = "key-1"; enEncryptType = 2
        }
        DeviceCameraRepository.saveCasDeviceInfo(CasDeviceInfo.create(fromCas)).local()

        // toSTDevInfo turns the stored row back into the CAS struct, so all four fields can be
        // compared with what was saved.
        val found = DeviceCameraRepository.getCasDeviceInfo("SN0001").local()!!.toSTDevInfo()
        assertEquals(listOf("SN0001", "op-1", "key-1", 2),
            listOf(found.szDevSerial, found.szOperationCode, found.szKey, found.enEncryptType))
        assertNull(DeviceCameraRepository.getCasDeviceInfo("SN0002").local())
    }
}
