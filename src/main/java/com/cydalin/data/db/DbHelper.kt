/*
 * Builds a Realm file name: the play. prefix, then a user segment unless the database is global,
 * then an optional name segment, then realm.
 */
package com.cydalin.data.db

import com.cydalin.common.GlobalHolder

object DbHelper {
    fun getRealmName(isGlobalEncryptDb: Boolean, name: String? = null): String {
        val s = StringBuilder()
        s.append("play.")
        if (!isGlobalEncryptDb) {
            GlobalHolder.globalParam.userId?.let {
                if (it.isNotEmpty()) {
                    // At most five characters are kept, so userId abcdefg with name sec gives
                    // play.abcde.sec.realm.
                    if (it.length > 5) {
                        s.append(it.substring(0, 5))
                    } else {
                        s.append(it)
                    }
                    s.append(".")
                }
            }
            // With no usable userId, the segment becomes user.
            if (s.toString() == "play.") {
                s.append("user.")
            }
        }
        name?.let {
            if (it.isNotEmpty()) {
                s.append(it).append(".")
            }
        }
        s.append("realm")
        return s.toString()
    }
}
