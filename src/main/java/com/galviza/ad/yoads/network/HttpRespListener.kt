package com.galviza.ad.yoads.network

interface HttpRespListener {

    /**
     * when request complete, notify
     */
    fun onHttpResult(result: Int, obj: Any?, fromObj: Any?)

    /**
     * An empty companion lets extension members be declared on HttpRespListener.Companion.
     */
    companion object
}
