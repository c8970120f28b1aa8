/*
 * Lets platform code use java.util.regex.Pattern under the name Regex.
 */
package com.telroro.client.platform

typealias Regex = java.util.regex.Pattern
