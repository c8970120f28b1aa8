/*
 * Invoking it runs the wrapped suspend block and returns its result unchanged.
 */
package com.telroro.client.repository

private class UnwrapCollectionBlock(
    private val block: suspend () -> Any?
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = block()
}
