/*
 * Declares the schema that UserEncryptDbComponent.realmModule returns for the per-user encrypted
 * database: a Realm library module listing exactly six model classes.
 */
package com.cydalin.data.db.module

import com.cydalin.param.model.PlayGrayConfig
import com.cydalin.param.model.PlayP2pConfigInfo
import com.cydalin.param.model.PlayP2pSecret
import com.cydalin.param.model.internal.CasDeviceInfo
import com.cydalin.param.model.internal.PlayTokenInfo
import com.cydalin.param.model.internal.UserVariables

import io.realm.annotations.RealmModule

/**
 * With library = true the module is declared explicitly, and only the listed classes belong to it.
 */
@RealmModule(
    classes = [
        PlayTokenInfo::class, CasDeviceInfo::class,
        PlayGrayConfig::class, PlayP2pConfigInfo::class,
        PlayP2pSecret::class,
        UserVariables::class
    ],
    library = true
)
class PlayUserEncryptModule
