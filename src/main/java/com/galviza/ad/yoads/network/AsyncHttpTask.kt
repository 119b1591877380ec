package com.galviza.ad.yoads.network

import com.galviza.ad.http.HttpClient
import com.galviza.ad.http.HttpRequest

class AsyncHttpTask {

    companion object {

        /**
         * post the entity through the shared http client
         */
        fun execute(entity: HttpRequest) {
            // All ads share the one HttpClient instance returned by getInstance().
            HttpClient.getInstance().execute(entity)
        }

        /**
         * cancel requests of the shared http client
         */
        fun release() {
            // Cancels every request on the shared client, not only those posted here.
            HttpClient.getInstance().cancelAll(true)
        }
    }
}
