/*
 * Declares an empty class with no members or supertypes.
 */
package com.telroro.client.model

class `Account$$ExternalSyntheticBackport0`
