/*
 * One stored account as Gson writes it: the field names are the JSON keys, so renaming a field
 * loses its value in accounts already saved.
 */
package com.obvivio.instapp.downloadersavekaro.model

class InstaUserModel {
    var pk: String? = null
    var username: String? = null
    var full_name: String? = null
    var profile_pic_url: String? = null
    var cookie: String? = null
    var csrftoken: String? = null
    var sessionid: String? = null
    var urlgen: String? = null
    var ds_user_id: String? = null
    var mcd: String? = null
    var mid: String? = null
    var is_login: Boolean = false
}
