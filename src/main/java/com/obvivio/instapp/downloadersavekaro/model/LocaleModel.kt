/*
 * A language's shown name and its code, such as "hi".
 */
package com.obvivio.instapp.downloadersavekaro.model

class LocaleModel(val name: String, val langCode: String)
