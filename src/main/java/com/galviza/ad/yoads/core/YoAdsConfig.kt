package com.galviza.ad.yoads.core

class YoAdsConfig {
    companion object {

        /** final version switch */
        val isRelease = true

    }
}
