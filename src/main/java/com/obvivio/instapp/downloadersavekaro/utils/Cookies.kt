/*
 * One shared holder, fully reset by every setCook call.
 */
package com.obvivio.instapp.downloadersavekaro.utils

/** The login cookies of the last session, parsed from a "name=value; name=value" string. */
object Cookies {
    var csrftoken: String? = null
    var sessionid: String? = null
    var urlgen: String? = null
    var ds_user_id: String? = null
    var mcd: String? = null
    var mid: String? = null

    fun getInstance(): Cookies = this

    fun setCook(cookie: String) {
        // Pieces are trimmed and split at the first "=" only: "csrftoken=t; rur=r; x" keeps
        // csrftoken "t", drops x, and rur is never read.
        val values = cookie.split(";").map { it.trim().split("=", limit = 2) }
            .filter { it.size == 2 }.associate { it[0] to it[1] }
        // A name absent from the string sets its field to null.
        csrftoken = values["csrftoken"]
        sessionid = values["sessionid"]
        urlgen = values["urlgen"]
        ds_user_id = values["ds_user_id"]
        mcd = values["mcd"]
        mid = values["mid"]
    }
}
