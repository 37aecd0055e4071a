/*
 * Holds a user's profile strings and two flags, and is Serializable so it can travel whole. Each
 * secondary constructor sets just one flag and leaves every other field at its default.
 */
package com.obvivio.instapp.downloadersavekaro.model

import java.io.Serializable

class UserModel : Serializable {
    var image: String ?=null
    var isCustomDownload: Int = 0
    var isAdd: Boolean = false
    var realName: String ?=null
    var userId: String ?=null
    var userName: String ?=null

    constructor() {}

    constructor(isCustomDownload: Int) {
        this.isCustomDownload = isCustomDownload
    }
    constructor(isAdd: Boolean) {
        this.isAdd = isAdd
    }
}
