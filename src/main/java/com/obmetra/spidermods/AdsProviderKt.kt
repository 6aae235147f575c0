package com.obmetra.spidermods

/**
 * Ad unit IDs for each format; the banner presenter reads AD_ID_BANNER and the interstitial
 * presenter reads AD_ID_INTERSTITIAL.
 */
const val AD_ID_BANNER: String = "YOUR_BANNER_AD_UNIT_ID"
const val AD_ID_INTERSTITIAL: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
const val AD_ID_REWARDED: String = "YOUR_REWARDED_AD_UNIT_ID"
const val AD_ID_APP_OPEN: String = "YOUR_APP_OPEN_AD_UNIT_ID"

/**
 * Log tags, one per ad format, so each format's log lines can be filtered apart.
 */
const val TAG_BANNER: String = "ADS_BANNER"
const val TAG_INTER: String = "ADS_INTERSTITIAL"
const val TAG_REWARDED: String = "ADS_REWARDED"
const val TAG_APP_OPEN: String = "ADS_APP_OPEN"
