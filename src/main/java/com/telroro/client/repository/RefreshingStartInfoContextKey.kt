/*
 * Key for looking up a RefreshingStartInfoContextElement in a coroutine context.
 */
package com.telroro.client.repository

import kotlin.coroutines.CoroutineContext

object RefreshingStartInfoContextKey: CoroutineContext.Key<RefreshingStartInfoContextElement>
