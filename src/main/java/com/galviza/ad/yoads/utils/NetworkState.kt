/*
 * Named network types; netName holds the label that NetworkUtils returns and caches.
 */
package com.galviza.ad.yoads.utils

enum class NetworkState private constructor(var netName: String) {
    WIFI("WIFI"),

    NET_2G("2G"),

    NET_3G("3G"),

    NET_4G("4G"),

    UNAVAILABLE("UNAVAILABLE")
}
