/*
 * Keeps messages in insertion order and lazily builds a flat list for display in which each
 * section is followed by its messages. The flat list is cached in _items. Every method that
 * changes the list goes through mutate, which drops the cache, so the next read of items rebuilds
 * it from the current messages.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.view.MessagesView
import com.telroro.client.view.MessagesView.Message
import com.telroro.client.view.MessagesView.Section

class MessageList {

    private val messages = ArrayList<Message>(200)
    private var _items: List<MessagesView.Item>? = null

    val items
        get(): List<MessagesView.Item> {

            if (_items == null) {

                // groupBy keeps sections in order of first appearance and gathers every message of
                // a section together, even if they are not adjacent: messages A(s1), B(s2), C(s1)
                // become s1, A, C, s2, B.
                _items = if(isEmpty()) emptyList() else messages
                    .groupBy{it.section}
                    .flatMap{ (section, items) -> listOf(section) + items }
            }

            return _items!!
        }

    // ==== only read methods ===

    infix operator fun get(index: Int) = messages[index]

    val size get() = messages.size

    fun isEmpty() = messages.isEmpty()

    fun contains(message: Message) = messages.contains(message)

    fun contains(section: Section) = messages.any{it.section == section}

    infix fun indexOf(message: Message) = messages.indexOf(message)

    /**
     * Maps a message index to its position in items, or returns -1 if the index is out of range.
     * With the items s1, A, C, s2, B, index 1 (B) gives 4.
     */
    fun toItemPosition(position: Int) = messages.getOrNull(position)
        ?.let{msg -> items.indexOf(msg)} ?: -1

    fun findById(id: Long) = messages.firstOrNull{it.id == id}

    infix fun findSectionByName(name: String) = messages
        .firstOrNull{name == it.section.name}
        ?.section

    fun lastOrNull() = messages.lastOrNull()

    // ===== end -only read methods ====

    private fun mutate(block: () -> Unit){
        // The cache is cleared before the block runs, so even a block that throws leaves the next
        // read to rebuild items.
        _items = null
        block()
    }

    fun clear() = mutate { messages.clear() }

    infix fun add(message: Message) = mutate { messages.add(message) }

    fun insert(position: Int, message: Message) = mutate { messages.add(position, message) }

    fun update(position: Int, message: Message) = mutate { messages[position] = message }

    infix fun remove(message: Message) = mutate { messages.remove(message) }
}
