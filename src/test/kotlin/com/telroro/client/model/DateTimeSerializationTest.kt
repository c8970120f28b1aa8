/*
 * Checks DateTime parsing of the service's space-separated date-times with a numeric offset, and
 * of ISO strings, to epoch milliseconds. It also checks that apiModuleJson decodes
 * MessageInfo.filteredDate given as a plain string, as a {"value": …} object, or as null in either
 * form, and that the result survives an encode/decode round trip.
 */
package com.telroro.client.model

import com.telroro.client.config.apiModuleJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The service's date-times, as the app decodes them with its own JSON settings. */
class DateTimeSerializationTest {
    @Test
    fun apiDateTimesDecodePlainOrWrappedAndRoundTrip() {
        val at = DateTime.fromApiDateTimeString("2024-05-01 12:30:15.250 +0000")
        assertEquals(1714566615250L, at.msSinceEpoch)

        val plain = apiModuleJson.decodeFromString<MessageInfo>("""{"id":1,"filteredDate":"2024-05-01 12:30:15.250 +0000"}""")
        val wrapped = apiModuleJson.decodeFromString<MessageInfo>("""{"id":1,"filteredDate":{"value":"2024-05-01 12:30:15.250 +0000"}}""")
        val missing = apiModuleJson.decodeFromString<MessageInfo>("""{"id":1,"filteredDate":null}""")
        val wrappedNull = apiModuleJson.decodeFromString<MessageInfo>("""{"id":1,"filteredDate":{"value":null}}""")
        assertEquals(at, plain.filteredDate)
        assertEquals(at, wrapped.filteredDate)
        assertNull(missing.filteredDate)
        assertNull(wrappedNull.filteredDate)

        // Re-decoding the encoded form must give an equal MessageInfo, so encoding has to write
        // filteredDate in a shape the decoder accepts.
        val again = apiModuleJson.decodeFromString<MessageInfo>(apiModuleJson.encodeToString(MessageInfo.serializer(), plain))
        assertEquals(plain, again)
    }

    @Test
    fun isoDateTimesRoundTrip() {
        val at = DateTime.fromIsoDateTimeString("2024-05-01T12:00:00Z")
        assertEquals(1714564800000L, at.msSinceEpoch)
        assertEquals(at, DateTime.fromIsoDateTimeString(at.toIsoDateTimeString()))
    }
}
