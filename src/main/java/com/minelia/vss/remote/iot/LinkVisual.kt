package com.minelia.vss.remote.iot

/**
 * LinkVisual (the video cloud) login: the region of the account and the token made from its Ali
 * credentials.
 */
object LinkVisual {
    enum class Region { CN, SGP }

    class ClientToken(
        val identity: String,
        val accessKeyId: String?,
        val accessKeySecret: String?,
        val token: String?,
        val region: Region
    ) {
        companion object {
            /** The region is asked for once, when the token is made. */
            fun loginByAli(
                identity: String,
                accessKeyId: String?,
                accessKeySecret: String?,
                token: String?,
                region: () -> Region
            ) = ClientToken(identity, accessKeyId, accessKeySecret, token, region())
        }
    }
}
