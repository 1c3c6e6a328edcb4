/*
 * Maps a stock code's suffix, a trade id or a letter market id to an integer market number,
 * reading that market's current route state from the shared NetworkManager instance on every call.
 * The companion holds no state of its own, so results are never cached and follow route-state
 * changes immediately. resolveMarketCode and resolveTradeCode give numbers one above those of
 * resolveMarketNumber and resolveTradeNumber for the same market (CN 14 against 13, futures 16
 * against 15). resolveMarketCode only gives them for a known request tag. The code functions fall
 * back to 3 or 4, the number functions to 2.
 */
package app.market.code

import app.calnodex.NetworkManager

/**
 * Resolves a market type number from a stock code suffix or a market id.
 * Route states are read per market (1: HK, 2: CN, 3: US, 4: futures); a route state of 0 gives -1.
 */
class MarketCodes {

    companion object CodeResolver {
        /**
         * Exact, case-sensitive match against ten tags, with no prefix matching, so "AAlist" and
         * "AAlistidx" are separate entries and "AA" or "aatick" give false; a null tag gives
         * false.
         */
        private fun isKnownTag(tag: String?): Boolean =
                tag == "AAstrends" ||
                        tag == "AAdswho" ||
                        tag == "AAtrend" ||
                        tag == "AAio" ||
                        tag == "AAjb" ||
                        tag == "AApv" ||
                        tag == "AAlistidx" ||
                        tag == "AAlist" ||
                        tag == "AAtick" ||
                        tag == "AA5Dtrend"

        /** Code suffixes of the markets resolved here, in this order. */
        private val MARKETS = listOf("SH", "SZ", "HK", "US", "IF", "IO")

        /** Index of market (a code suffix without the dot) among MARKETS, or -1. */
        @JvmStatic
        fun indexOf(market: String?): Int = MARKETS.indexOf(market)

        /**
         * For a recognised suffix whose route state is nonzero, a known tag gives the market's
         * number and any other tag leaves the default 4. For example, "0700.HK" with HK route
         * state 1 and tag "AAtick" gives 12, with state 2 gives 10, and with tag "X" gives 4.
         */
        @JvmStatic
        fun resolveMarketCode(code: String?, tag: String?): Int {
            // Default kept when a matched market is live but the tag is not one of the known ones.
            var responseCode = 4
            // A null code returns before NetworkManager is touched, with the same 3/4 split on the
            // tag as an unrecognised suffix.
            if (code == null) {
                return if (isKnownTag(tag)) {
                    3
                } else {
                    4
                }
            }
            // Fetched before any suffix test, so it is fetched even when the code matches no
            // market.
            val network: NetworkManager = NetworkManager.peekInstance()

            // `or` evaluates both endsWith calls. The suffixes cannot overlap, so branch order
            // does not change the result, and matching is case-sensitive, so ".sh" is
            // unrecognised.
            if (code.endsWith(".SH") or code.endsWith(".SZ")) {
                val technique = network.getRouteState(2).toInt()
                if (technique == 0) {
                    responseCode = -1
                } else if (isKnownTag(tag)) {
                    responseCode = 14
                }
            } else if (code.endsWith(".HK")) {
                // Only state 1 gives 12. Any other nonzero state, such as 2 or 3, reaches the last
                // branch and gives 10.
                val technique = network.getRouteState(1).toInt()
                if (technique == 0) {
                    responseCode = -1
                } else if (technique == 1) {
                    if (isKnownTag(tag)) {
                        responseCode = 12
                    }
                } else if (isKnownTag(tag)) {
                    responseCode = 10
                }
            } else if (code.endsWith(".US")) {
                // Same shape as the HK branch: state 1 gives 8, and any other nonzero state gives
                // 6.
                val technique = network.getRouteState(3).toInt()
                if (technique == 0) {
                    responseCode = -1
                } else if (technique == 1) {
                    if (isKnownTag(tag)) {
                        responseCode = 8
                    }
                } else if (isKnownTag(tag)) {
                    responseCode = 6
                }
            } else if (code.endsWith(".IF") or code.endsWith(".IO")) {
                // ".IF" and ".IO" share the futures route state, and both give 16.
                val technique = network.getRouteState(4).toInt()
                if (technique == 0) {
                    responseCode = -1
                } else if (isKnownTag(tag)) {
                    responseCode = 16
                }
            } else {
                // Unrecognised suffix, including a code with no dot such as "0700": no route state
                // is read for the result, which matches the null-code case.
                if (isKnownTag(tag)) {
                    responseCode = 3
                } else {
                    responseCode = 4
                }
            }

            return responseCode
        }

        /**
         * Maps a trade id to the numbers resolveMarketCode gives with a known tag, with no tag
         * check. Ids "07" and "08" read route 2, "09" route 1, "10" route 4, and "11" to "13"
         * route 3. For example, "09" with HK route state 2 gives 10.
         */
        @JvmStatic
        fun resolveTradeCode(code: String?): Int {
            if (code == null) {
                return 3
            }
            val network: NetworkManager = NetworkManager.peekInstance()

            // Stays -1 when the matched market's route state is 0, because each listed branch
            // assigns only on a nonzero state.
            var responseCode = -1

            // Ids are compared as whole strings, so "7" or "007" fall to the else branch rather
            // than matching "07".
            when (code) {
                "01" -> {
                    // "01" returns the fallback 3 directly, the same value as an unlisted id,
                    // without reading a route state.
                    return 3
                }
                "07" -> {
                    val technique = network.getRouteState(2).toInt()
                    if (technique != 0) {
                        responseCode = 14
                    }
                }
                "08" -> {
                    val technique = network.getRouteState(2).toInt()
                    if (technique != 0) {
                        responseCode = 14
                    }
                }
                "09" -> {
                    val technique = network.getRouteState(1).toInt()
                    if (technique != 0) {
                        responseCode = if (technique == 1) 12 else 10
                    }
                }
                "10" -> {
                    val technique = network.getRouteState(4).toInt()
                    if (technique != 0) {
                        responseCode = 16
                    }
                }
                "11" -> {
                    val technique = network.getRouteState(3).toInt()
                    if (technique != 0) {
                        responseCode = if (technique == 1) 8 else 6
                    }
                }
                "12" -> {
                    val technique = network.getRouteState(3).toInt()
                    if (technique != 0) {
                        responseCode = if (technique == 1) 8 else 6
                    }
                }
                "13" -> {
                    val technique = network.getRouteState(3).toInt()
                    if (technique != 0) {
                        responseCode = if (technique == 1) 8 else 6
                    }
                }
                else -> {
                    return 3
                }
            }

            return responseCode
        }

        /** The market number of a code, whatever the request tag (as resolveMarketNumber). */
        @JvmStatic
        fun resolveMarket(code: String?): Int = resolveMarketNumber(code)

        /**
         * Tag-free version of resolveMarketCode, one lower per market: CN 13, HK 11 for state 1
         * else 9, US 7 for state 1 else 5, futures 15. For example, "AAPL.US" with US route state
         * 3 gives 5.
         */
        @JvmStatic
        fun resolveMarketNumber(code: String?): Int {
            // 2 is returned for a null code and for a suffix matching none of the markets.
            val error = 2
            if (code == null) {
                return error
            }
            val network: NetworkManager = NetworkManager.peekInstance()

            if (code.endsWith(".SH") or code.endsWith(".SZ")) {
                val technique = network.getRouteState(2).toInt()
                if (technique != 0) {
                    return 13
                }
                return -1
            } else if (code.endsWith(".HK")) {
                val technique = network.getRouteState(1).toInt()
                if (technique != 0) {
                    return if (technique == 1) 11 else 9
                }
                return -1
            } else if (code.endsWith(".US")) {
                val technique = network.getRouteState(3).toInt()
                if (technique != 0) {
                    return if (technique == 1) 7 else 5
                }
                return -1
            } else if (code.endsWith(".IF") or code.endsWith(".IO")) {
                val technique = network.getRouteState(4).toInt()
                if (technique != 0) {
                    return 15
                }
                return -1
            }

            // Reached only when no suffix branch matched. Each matched branch returns inside its
            // own block.
            return error
        }

        /**
         * Trade-id version of resolveMarketNumber, with the same number per market and the same
         * route-state reads per id as resolveTradeCode.
         */
        @JvmStatic
        fun resolveTradeNumber(code: String?): Int {
            val error = 2
            if (code == null) {
                return error
            }
            val network: NetworkManager = NetworkManager.peekInstance()

            // "01" has an empty branch, so it leaves the when and reaches the final return, giving
            // 2 like an unlisted id.
            when (code) {
                "01" -> {
                }
                "07" -> {
                    val technique = network.getRouteState(2).toInt()
                    if (technique != 0) {
                        return 13
                    }
                    return -1
                }
                "08" -> {
                    val technique = network.getRouteState(2).toInt()
                    if (technique != 0) {
                        return 13
                    }
                    return -1
                }
                "09" -> {
                    val technique = network.getRouteState(1).toInt()
                    if (technique != 0) {
                        return if (technique == 1) 11 else 9
                    }
                    return -1
                }
                "10" -> {
                    val technique = network.getRouteState(4).toInt()
                    if (technique != 0) {
                        return 15
                    }
                    return -1
                }
                "11" -> {
                    val technique = network.getRouteState(3).toInt()
                    if (technique != 0) {
                        return if (technique == 1) 7 else 5
                    }
                    return -1
                }
                "12" -> {
                    val technique = network.getRouteState(3).toInt()
                    if (technique != 0) {
                        return if (technique == 1) 7 else 5
                    }
                    return -1
                }
                "13" -> {
                    val technique = network.getRouteState(3).toInt()
                    if (technique != 0) {
                        return if (technique == 1) 7 else 5
                    }
                    return -1
                }
                else -> {
                    return error
                }
            }

            // Only the empty "01" branch gets here. Every other branch returns inside the when.
            return error
        }

        /**
         * Accepts both two-digit trade ids and letter market ids. "HK" shares the "09" branch,
         * "OF" the "10" branch and "US" the "11" branch, and "CN" reads route 2 like "07" and
         * "08", giving 13 or -1.
         */
        @JvmStatic
        fun resolveCodeNumber(code: String?): Int {
            val error = 2
            // Unlike the other resolvers, NetworkManager is fetched before the null check, so it
            // is fetched even for a null code.
            val network: NetworkManager = NetworkManager.peekInstance()
            if (code != null) {
                // The empty branches for "1" to "4", "6", "05", "AB" and "TW" fall through to the
                // final return, giving 2 exactly like an unlisted id.
                when (code) {
                    "1" -> {
                    }
                    "2" -> {
                    }
                    "3" -> {
                    }
                    "4" -> {
                    }
                    "6" -> {
                    }
                    "05" -> {
                    }
                    "AB" -> {
                    }
                    "07" -> {
                        val technique = network.getRouteState(2).toInt()
                        if (technique != 0) {
                            return 13
                        }
                        return -1
                    }
                    "08" -> {
                        val technique = network.getRouteState(2).toInt()
                        if (technique != 0) {
                            return 13
                        }
                        return -1
                    }
                    "09", "HK" -> {
                        val technique = network.getRouteState(1).toInt()
                        if (technique != 0) {
                            // The test here is on state 2. State 2 gives 9, while 1 or any other
                            // nonzero state gives 11, so state 3 gives 11 here but 9 in
                            // resolveTradeNumber.
                            return if (technique == 2) 9 else 11
                        }
                        return -1
                    }
                    "10", "OF" -> {
                        val technique = network.getRouteState(4).toInt()
                        if (technique != 0) {
                            return 15
                        }
                        return -1
                    }
                    "11", "US" -> {
                        val technique = network.getRouteState(3).toInt()
                        if (technique != 0) {
                            // Also tested on state 2: state 2 gives 5, while 1 or any other
                            // nonzero state gives 7.
                            return if (technique == 2) 5 else 7
                        }
                        return -1
                    }
                    "12" -> {
                        val technique = network.getRouteState(3).toInt()
                        if (technique != 0) {
                            return if (technique == 2) 5 else 7
                        }
                        return -1
                    }
                    "13" -> {
                        val technique = network.getRouteState(3).toInt()
                        if (technique != 0) {
                            return if (technique == 2) 5 else 7
                        }
                        return -1
                    }
                    "CN" -> {
                        val technique = network.getRouteState(2).toInt()
                        if (technique != 0) {
                            return 13
                        }
                        return -1
                    }
                    "TW" -> {
                    }
                    else -> {
                        return error
                    }
                }
            }

            // Reached for a null code and for every empty branch above.
            return error
        }
    }

}
