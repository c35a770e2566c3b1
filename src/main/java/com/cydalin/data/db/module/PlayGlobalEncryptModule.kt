/*
 * Declares a Realm library module limited to NatType, DnsInfo and EcdhKeyInfo, the schema of the
 * global encrypted database.
 */
package com.cydalin.data.db.module

import com.cydalin.param.model.internal.DnsInfo
import com.cydalin.param.model.internal.EcdhKeyInfo
import com.cydalin.param.model.internal.NatType

import io.realm.annotations.RealmModule

@RealmModule(
    classes = [NatType::class, DnsInfo::class, EcdhKeyInfo::class],
    library = true
)
class PlayGlobalEncryptModule
