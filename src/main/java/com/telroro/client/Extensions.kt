package com.telroro.client

import android.text.Html
import android.util.Patterns
import com.telroro.client.model.Customer
import com.telroro.client.model.User
import java.net.URLEncoder
import kotlinx.serialization.json.Json

fun String?.nullIfEmpty(): String? = if (isNullOrEmpty()) null else this

fun String?.emptyIfNull(): String = this ?: ""

fun String?.isValidEmail(): Boolean = this != null && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * The plain text of a backend message that may hold HTML markup; null gives an empty text.
 */
fun String?.stripHtml(): String = if (this == null) "" else Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString().trim()

fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

fun String.toByteArray(): ByteArray = toByteArray(Charsets.UTF_8)

fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

/**
 * Copies that share no mutable part with the original, made through the model's serializer, so
 * that edits to the copy leave the original as it was.
 */
fun User.deepCopy(): User = Json.decodeFromString(User.serializer(), Json.encodeToString(User.serializer(), this))
fun Customer.deepCopy(): Customer = Json.decodeFromString(Customer.serializer(), Json.encodeToString(Customer.serializer(), this))
