package com.telroro.client.platform

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak") // Accept the possibility of memory leaks
object ApplicationContextHolder {
    /**
     * Null until set. getStringByName fails with "No context yet" before then.
     */
    var applicationContext: Context? = null
}
