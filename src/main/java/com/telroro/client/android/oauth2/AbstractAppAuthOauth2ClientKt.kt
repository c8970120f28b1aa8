/*
 * Defines which browsers may host the OAuth2 sign-in page, for use with AppAuth's browser
 * selection. Each private matcher pairs a browser package name with a signature hash and a flag
 * for whether Custom Tabs are used. Every matcher allows any version. supportedBrowsers combines
 * the six matchers that AppAuth predefines with the eighteen defined here. unsupportedBrowsers is
 * a separate plain set of package names, and toDebugString formats a BrowserDescriptor for
 * logging.
 */
package com.telroro.client.android.oauth2

import net.openid.appauth.browser.BrowserAllowList
import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.VersionRange
import net.openid.appauth.browser.VersionedBrowserMatcher

/**
 * The arguments are the package name, a signature hash matched against the installed app's signing
 * certificate, whether the page opens in a Custom Tab, and the allowed version range.
 */
private val HUAWEI_CUSTOM_TAB = VersionedBrowserMatcher(
    "com.huawei.browser",
    "OOzdSEud0D3ocrJZnneyTsxFgkMlYaQEp4A6gX-j4DBVe7Lecf_KLydHcjA6Q0apfZUcFGIK1UqAwcl8cd6I8w==",
    true, VersionRange.ANY_VERSION
)
private val EDGE_CUSTOM_TAB = VersionedBrowserMatcher(
    "com.microsoft.emmx",
    "Ivy-Rk6ztai_IudfbyUrSHugzRqAtHWslFvHT0PTvLMsEKLUIgv7ZZbVxygWy_M5mOPpfjZrd3vOx3t-cA6fVQ==",
    true, VersionRange.ANY_VERSION
)
private val BRAVE_CUSTOM_TAB = VersionedBrowserMatcher(
    "com.brave.browser",
    "wIwX1v_1TfPxHm5qn-_jdGoH3Pa9VVMR5dtVz0Y0xqPkyM_KlavjWPSgOolrVH05AVO1cHWoLPqMzCH04Pw8LQ==",
    true, VersionRange.ANY_VERSION
)
private val FIREFOX_BETA_CUSTOM_TAB = VersionedBrowserMatcher(
    "org.mozilla.firefox_beta",
    "2gCe6pR_AO_Q2Vu8Iep-4AsiKNnUHQxu0FaDHO_qa178GByKybdT_BuE8_dYk99G5Uvx_gdONXAOO2EaXidpVQ==",
    true, VersionRange.ANY_VERSION
)
/**
 * This matcher and the next use the same hash string, so the two entries differ only by package
 * name.
 */
private val FIREFOX_FOCUS_CUSTOM_TAB = VersionedBrowserMatcher(
    "org.mozilla.focus",
    "L72dT-stFqomSY7sYySrgBJ3VYKbipMZapmUXfTZNqOzN_dekT5wdBACJkpz0C6P0yx5EmZ5IciI93Q0hq0oYA==",
    true, VersionRange.ANY_VERSION
)
private val FIREFOX_KLAR_CUSTOM_TAB = VersionedBrowserMatcher(
    "org.mozilla.klar",
    "L72dT-stFqomSY7sYySrgBJ3VYKbipMZapmUXfTZNqOzN_dekT5wdBACJkpz0C6P0yx5EmZ5IciI93Q0hq0oYA==",
    true, VersionRange.ANY_VERSION
)
/**
 * false means this package matches only when the page opens as a full browser, not in a Custom
 * Tab.
 */
private val OPERA_TOUCH_BROWSER = VersionedBrowserMatcher(
    "com.opera.touch",
    "_Vl1O-qgaNLRxuV7R2S7VgUkSmyy1inIAdHIP5JVLd03bhhfUr5FOZxzNnoEIPsN3mp0oHJvWUF9XJT3QPQhvQ==",
    false, VersionRange.ANY_VERSION
)
private val OPERA_BROWSER = VersionedBrowserMatcher(
    "com.opera.browser",
    "FIJ3IIeqB7V0qHpRNEpYNkhEGA_eJaf7ntca-Oa_6Feev3UkgnpguTNV31JdAmpEFPGNPo0RHqdlU0k-3jWJWw==",
    false, VersionRange.ANY_VERSION
)
private val ECOSIA_CUSTOM_TAB = VersionedBrowserMatcher(
    "com.ecosia.android",
    "3eNdCHSnlc9EGNQBpVB4KVPqZysDg2UsERk5_89VoxRHOXOU6EY5v7cqw3NKAEIHJwxcMOvxWBGk0mbdZORQUA==",
    true, VersionRange.ANY_VERSION
)
/**
 * Has the same package and hash as ECOSIA_CUSTOM_TAB but the opposite flag; listing both lets the
 * package match in either mode.
 */
private val ECOSIA_BROWSER = VersionedBrowserMatcher(
    "com.ecosia.android",
    "3eNdCHSnlc9EGNQBpVB4KVPqZysDg2UsERk5_89VoxRHOXOU6EY5v7cqw3NKAEIHJwxcMOvxWBGk0mbdZORQUA==",
    false, VersionRange.ANY_VERSION
)
private val FSECURE_SAFE_BROWSER = VersionedBrowserMatcher(
    "com.fsecure.ms.safe",
    "bpJNCZFFFyEohKTuSnQ1Ck1QHd0YuA_XpsGA2joJXPGtI4pPrEUtIhrEG70iXjI2A9gBrxu54atO_Ta8-jjeGw==",
    false, VersionRange.ANY_VERSION
)
private val FREEADBLOCKER_CUSTOM_TAB = VersionedBrowserMatcher(
    "com.hsv.freeadblockerbrowser",
    "W-TgK4CeDFTFBcucBn326ODnuevxMa3q9_sLnvlp4k03mkRaIXLS1Ob_Th6Nu64Q2YqdmrXCJV4OgjgPddI0CA==",
    true, VersionRange.ANY_VERSION
)
private val FREEADBLOCKER_BROWSER = VersionedBrowserMatcher(
    "com.hsv.freeadblockerbrowser",
    "W-TgK4CeDFTFBcucBn326ODnuevxMa3q9_sLnvlp4k03mkRaIXLS1Ob_Th6Nu64Q2YqdmrXCJV4OgjgPddI0CA==",
    false, VersionRange.ANY_VERSION
)
private val VIVALDI_CUSTOM_TAB = VersionedBrowserMatcher(
    "com.vivaldi.browser",
    "9JEzurzoKpWkRQ0cixXuXA29UuigrH-1poraFjXPPs8MCope-7WMsk3w2ywXjDQCgd-o7VphIITmqRmadLcTzg==",
    true, VersionRange.ANY_VERSION
)
private val VIVALDI_BROWSER = VersionedBrowserMatcher(
    "com.vivaldi.browser",
    "9JEzurzoKpWkRQ0cixXuXA29UuigrH-1poraFjXPPs8MCope-7WMsk3w2ywXjDQCgd-o7VphIITmqRmadLcTzg==",
    false, VersionRange.ANY_VERSION
)
private val DUCKDUCKGO_BROWSER = VersionedBrowserMatcher(
    "com.duckduckgo.mobile.android",
    "S5Av4cfEycCvIvKPpKGjyCuAE5gZ8y60-knFfGkAEIZWPr9lU5kA7iOAlSZxaJei08s0ruDvuEzFYlmH-jAi4Q==",
    false, VersionRange.ANY_VERSION
)
private val EPIC_CUSTOM_TAB = VersionedBrowserMatcher(
    "com.epic.browser",
    "omndcVO-3Oe6ocNkB-bungjm_iz4zeWndddXg8GH9j73wKz0dB_2YjHQIxFm0JyHG6icT8Rsv48kmtJn6zanFw==",
    true, VersionRange.ANY_VERSION
)
private val ANDROID_BUILTIN_BROWSER = VersionedBrowserMatcher(
    "com.android.browser",
    "UhbMtiAExFNPNceArXxYL07lKDceJ9QVHwVTMl3pzL5rNOxCM_X2QHA1gQU6v-owOXcnLReVhwTYm3cRKSpFaQ==",
    false, VersionRange.ANY_VERSION
)

/**
 * BrowserAllowList accepts a browser when any one of its matchers matches, so a package missing
 * here cannot host the flow.
 */
val supportedBrowsers: BrowserMatcher = BrowserAllowList(
    VersionedBrowserMatcher.CHROME_CUSTOM_TAB,
    VersionedBrowserMatcher.CHROME_BROWSER,
    VersionedBrowserMatcher.FIREFOX_CUSTOM_TAB,
    VersionedBrowserMatcher.FIREFOX_BROWSER,
    VersionedBrowserMatcher.SAMSUNG_CUSTOM_TAB,
    VersionedBrowserMatcher.SAMSUNG_BROWSER,
    HUAWEI_CUSTOM_TAB,
    EDGE_CUSTOM_TAB,
    BRAVE_CUSTOM_TAB,
    FIREFOX_BETA_CUSTOM_TAB,
    FIREFOX_FOCUS_CUSTOM_TAB,
    FIREFOX_KLAR_CUSTOM_TAB,
    OPERA_TOUCH_BROWSER,
    ECOSIA_CUSTOM_TAB,
    ECOSIA_BROWSER,
    FSECURE_SAFE_BROWSER,
    OPERA_BROWSER,
    FREEADBLOCKER_CUSTOM_TAB,
    FREEADBLOCKER_BROWSER,
    VIVALDI_CUSTOM_TAB,
    VIVALDI_BROWSER,
    DUCKDUCKGO_BROWSER,
    EPIC_CUSTOM_TAB,
    ANDROID_BUILTIN_BROWSER
)

/**
 * Package names only, with no signature or version check, so a lookup is a simple string
 * membership test.
 */
val unsupportedBrowsers = setOf(
    "org.chromium.arc.intent_helper",
    "org.chromium.webview_shell",
    "com.siber.roboform",
    "com.sophos.smsec"
)

/**
 * Includes the signature hashes, which a plain package-name log would leave out; useful when a
 * browser fails to match.
 */
fun BrowserDescriptor.toDebugString(): String {
    return "{packageName=$packageName, version=$version, useCustomTab=$useCustomTab, signatureHashes=$signatureHashes}"
}
