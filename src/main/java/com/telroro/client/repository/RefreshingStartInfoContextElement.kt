package com.telroro.client.repository

import kotlin.coroutines.CoroutineContext

/**
 * Marks the coroutines that are refreshing the start info, so that a refresh started inside one
 * is recognised as recursive.
 */
class RefreshingStartInfoContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element
