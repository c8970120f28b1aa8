/*
 * Presents the results of one message query as a paged list with a movable cursor and change
 * listeners. The first suspend call loads the first page plus the prefetch distance through
 * ensureFirstLoaded and creates the Cursor. Later position requests go through ensureLoaded and
 * loadMore, which fetch more pages using the first page's timestamp and merge them in
 * processResult. Deletions are pushed onto a deque held in the companion object and shared by
 * every instance, so the newest one can be undone from any search. Listener callbacks are launched
 * in a MainScope via csLaunch, and dispose cancels that scope.
 */
package com.telroro.client.repository

import com.telroro.client.csLaunch
import com.telroro.client.model.DateTime
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.MessageQuery
import com.telroro.client.model.SearchResult
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class MessageSearchResult(private val messagesRepository: MessagesRepository, val query: MessageQuery,
                          private val pageSize: Int, private val prefetchDistance: Int) {
  /**
   * Keeps the id of the search and the position the message was removed from, so an undelete
   * reinserts the message only into that same search.
   */
  private data class UndeleteInfo(val searchId: Int, val position: Int, val messageInfo: MessageInfo)
  companion object {
    /**
     * Caps the undo history: once it holds more entries than this, the oldest are dropped from the
     * end.
     */
    private const val MAX_DELETED_SIZE = 10
    private val idCounter = AtomicInteger(0)
    /**
     * Shared by all instances and kept newest first, so undeleteLastDeleted always restores the
     * most recent delete from any search.
     */
    private val deletedMessageInfos = ArrayDeque<UndeleteInfo>()
  }
  private val mainScope = MainScope()
  val id = idCounter.incrementAndGet()
  /**
   * Set by the first load and passed to every later list call.
   */
  private lateinit var timestamp: DateTime

  @Volatile
  private var firstLoaded = false

  @Volatile
  private var allLoaded = false

  /**
   * Starts as the server's total count, and becomes the number of loaded items once a short page
   * shows the end was reached.
   */
  @Volatile
  var size = 0
    private set
  private val loadedMessageInfos = arrayListOf<MessageInfo>()
  /**
   * Ids of the loaded messages, used to drop duplicates when a later page overlaps earlier ones.
   */
  private val ids = hashSetOf<Long>()
  private val onErrorListeners = arrayListOf<MessageSearchResult.(Throwable) -> Unit>()
  private val onLoadedListeners = arrayListOf<MessageSearchResult.(List<MessageInfo>, Boolean) -> Unit>()
  private val onDeletedListeners = arrayListOf<MessageSearchResult.(MessageInfo) -> Unit>()
  /**
   * These listeners get a null receiver when the restored message belonged to a different search.
   */
  private val onUndeletedListeners = arrayListOf<MessageSearchResult?.(MessageInfo, Int) -> Unit>()
  private val onChangedListeners = arrayListOf<MessageSearchResult.(MessageInfo) -> Unit>()
  private val onCursorListeners = arrayListOf<MessageSearchResult.(Int) -> Unit>()
  /**
   * Assigned only after the first load, so reading it before any suspend call has run throws
   * UninitializedPropertyAccessException.
   */
  lateinit var cursor : Cursor
    private set

  init {
    require(pageSize > 0 && prefetchDistance >= 0) {
      "pageSize = $pageSize, prefetchDistance = $prefetchDistance"
    }
  }

  @Synchronized
  private fun notifyOnLoadedListeners(messageInfos: List<MessageInfo>, allLoaded: Boolean) =
      onLoadedListeners.forEach { notifyOnLoadedListener(it, messageInfos, allLoaded) }

  private fun notifyOnLoadedListener(onLoaded: MessageSearchResult.(List<MessageInfo>, Boolean) -> Unit,
                                     messageInfos: List<MessageInfo>, allLoaded: Boolean) {
    // Each listener runs in its own launched coroutine.
    mainScope.csLaunch { onLoaded(messageInfos, allLoaded) }
  }

  @Synchronized
  private fun notifyOnUndeletedListeners(messageSearchResult: MessageSearchResult?,
                                         messageInfo: MessageInfo, position: Int) =
      onUndeletedListeners.forEach { notifyOnUndeletedListener(it, messageSearchResult, messageInfo, position) }

  private fun notifyOnUndeletedListener(
      onUndeleted: MessageSearchResult?.(MessageInfo, Int) -> Unit, messageSearchResult: MessageSearchResult?,
      messageInfo: MessageInfo, position: Int) {
    mainScope.csLaunch { messageSearchResult.onUndeleted(messageInfo, position) }
  }


  @Synchronized
  private fun <T> notifyListeners(listeners: List<MessageSearchResult.(T) -> Unit>, t: T) {
    // One coroutine calls all listeners in turn, reading the list at the time it runs.
    mainScope.csLaunch {
      listeners.forEach { it(t)  }
    }
  }

  /**
   * Example with pageSize 20 and prefetchDistance 5: the first request asks for 25 items. If 18
   * come back, size becomes 18 and allLoaded is set. The short-page check counts the raw items,
   * before duplicates are filtered out.
   */
  @Synchronized
  private fun processResult(result: SearchResult<MessageInfo>, maxItems: Int) {
    size = result.totalSize
    val list = result.items.filter { !ids.contains(it.id) }
    list.forEach {
      ids.add(it.id!!)
    }
    loadedMessageInfos.addAll(list)
    if(result.items.size < maxItems) {
      size = loadedMessageInfos.size
      allLoaded = true
    }
    notifyOnLoadedListeners(list, allLoaded)
  }

  suspend fun loadFirst() {
    ensureFirstLoaded {  }
  }

  // Loads the first page (plus prefetch) once, then runs block.
  private suspend fun<T> ensureFirstLoaded(block: suspend () -> T): T {
    if(!firstLoaded) {
      val maxItems = pageSize + prefetchDistance
      val result = messagesRepository.list(query, 0, maxItems)
      timestamp = result.timestamp
      processResult(result, maxItems)
      // Created after processResult, so its starting position reflects whether anything was
      // loaded.
      cursor = Cursor()
      firstLoaded = true
    }
    return block()
  }

  /**
   * Requests endIndex minus the loaded count, starting at the offset equal to the loaded count.
   */
  private suspend fun loadMore(endIndex: Int) = ensureFirstLoaded {
    if(!allLoaded && endIndex >= loadedMessageInfos.size) {
      val size = loadedMessageInfos.size
      val maxItems = endIndex - size
      if (maxItems > 0) {
        val result = messagesRepository.list(query, timestamp, size, maxItems)
        processResult(result, maxItems)
      }
    }
  }

  private suspend fun ensureLoaded(positionToEnsureLoaded: Int) = ensureFirstLoaded {
    if(!allLoaded) {
      // With no prefetch, the position is shifted by one. Example with 20 loaded: reaching
      // position 19 gives 20 - 20 = 0, which already triggers the next page.
      val position = if (prefetchDistance == 0) positionToEnsureLoaded + 1 else positionToEnsureLoaded
      if (loadedMessageInfos.size - position <= prefetchDistance) {
        // Rounds up to the end of the position's page and adds the prefetch distance. Example with
        // 25 loaded and position 21: (1+1)*20+5 = 45, so 20 more items are fetched. With 30
        // loaded, 45 - 30 = 15 is less than a page, so endIndex grows to 65.
        var endIndex = ((position / pageSize) + 1) * pageSize + prefetchDistance
        if(endIndex - loadedMessageInfos.size < pageSize)
          endIndex += pageSize
        loadMore(endIndex)
      }
    }
  }

  fun dispose() {
    // Cancels the coroutines still pending in this scope, so queued callbacks may never run.
    mainScope.cancel()
    onErrorListeners.clear()
    onLoadedListeners.clear()
    onCursorListeners.clear()
    onDeletedListeners.clear()
    onUndeletedListeners.clear()
    onChangedListeners.clear()
  }

  @Synchronized
  fun addOnErrorListener(onError: MessageSearchResult.(Throwable) -> Unit) {
    onErrorListeners.add(onError)
  }

  @Synchronized
  fun removeOnErrorListener(onError: MessageSearchResult.(Throwable) -> Unit) {
    onErrorListeners.remove(onError)
  }

  @Synchronized
  fun addOnLoaded(onLoaded: MessageSearchResult.(List<MessageInfo>, Boolean) -> Unit) {
    onLoadedListeners.add(onLoaded)
    // Replays everything loaded so far to the new listener at once.
    notifyOnLoadedListener(onLoaded, loadedMessageInfos, allLoaded)
  }

  @Synchronized
  fun removeOnLoadedListener(onLoaded: MessageSearchResult.(List<MessageInfo>, Boolean) -> Unit) {
    onLoadedListeners.remove(onLoaded)
  }

  @Synchronized
  fun addOnCursorListener(onCursor: MessageSearchResult.(Int) -> Unit) {
    // The listener is added inside the launched coroutine, so registration waits until that
    // coroutine runs. It is then called with the current position.
    mainScope.csLaunch {
      onCursorListeners.add(onCursor)
      onCursor(cursor.currentPosition)
    }
  }

  @Synchronized
  fun removeOnCursorListener(onCursor: MessageSearchResult.(Int) -> Unit) {
    onCursorListeners.remove(onCursor)
  }

  @Synchronized
  fun addOnDeletedListener(onDeleted: MessageSearchResult.(MessageInfo) -> Unit) {
    onDeletedListeners.add(onDeleted)
  }

  @Synchronized
  fun addOnUndeletedListener(onUndeleted: MessageSearchResult?.(MessageInfo, Int) -> Unit) {
    onUndeletedListeners.add(onUndeleted)
  }

  @Synchronized
  fun removeOnDeletedListener(onDeleted: MessageSearchResult.(MessageInfo) -> Unit) {
    onDeletedListeners.remove(onDeleted)
  }

  @Synchronized
  fun removeOnUndeletedListener(onUndeleted: MessageSearchResult?.(MessageInfo, Int) -> Unit) {
    onUndeletedListeners.remove(onUndeleted)
  }

  @Synchronized
  fun addOnChangedListener(onChanged: MessageSearchResult.(MessageInfo) -> Unit) {
    onChangedListeners.add(onChanged)
  }

  @Synchronized
  fun removeOnChangedListener(onChanged: MessageSearchResult.(MessageInfo) -> Unit) {
    onChangedListeners.remove(onChanged)
  }

  fun isEmpty(): Boolean {
    return size == 0
  }

  /**
   * A prefetch hint: it loads around the position but returns nothing.
   */
  suspend fun touch(position: Int) {
    ensureFirstLoaded {
      if (position >= 0 && position < size && !allLoaded) {
        ensureLoaded(position)
      }
    }
  }

  suspend fun at(position: Int): MessageInfo = ensureFirstLoaded {
    // Bounds are checked against size, which may still be the server's total count.
    if(isEmpty() || position < 0 || position >= size) {
      throw NoSuchElementException()
    }
    ensureLoaded(position)
    try {
      loadedMessageInfos[position]
    } catch(e: IndexOutOfBoundsException) {
      throw NoSuchElementException()
    }
  }

  /**
   * Deletes on the server first, then updates the local list, the undo history and the cursor.
   * Example: with size 5 and the cursor at 4, deleting 4 makes size 4, so the cursor is clamped to
   * 3.
   */
  suspend fun delete(position: Int) = ensureFirstLoaded {
    val info = at(position)
    val delete = messagesRepository.batchDelete(setOf(info.id!!))
    if (loadedMessageInfos.remove(info)) {
      deletedMessageInfos.addFirst(UndeleteInfo(id, position, info))
      while(deletedMessageInfos.size > MAX_DELETED_SIZE) {
        deletedMessageInfos.removeLast()
      }
      // Worked out before the cursor is shifted, because the shift changes currentPosition.
      val deletionOfCurrent = position == cursor.currentPosition
      if (position < cursor.currentPosition)
        cursor.set(cursor.currentPosition - 1)
      // Reduced by the count the repository reports, not by a fixed one.
      size -= delete.size
      if(isEmpty()) {
        cursor.set(-1)
      } else if(cursor.currentPosition == size) {
        cursor.set(size - 1)
      }
      notifyListeners(onDeletedListeners, info)
      if(deletionOfCurrent)
        notifyListeners(onCursorListeners, cursor.currentPosition)
    } else {
      throw Error()
    }
  }

  suspend fun undeleteLastDeleted() = ensureFirstLoaded {
    // Kotlin's ArrayDeque.removeFirst throws NoSuchElementException when there is nothing to undo.
    val info = deletedMessageInfos.removeFirst()
    messagesRepository.undelete(info.messageInfo.id!!)
    if(info.searchId == id) {
      // The message goes back at its original index, and the cursor moves onto it.
      loadedMessageInfos.add(info.position, info.messageInfo)
      ++size
      cursor.set(info.position)
      notifyOnUndeletedListeners(this@MessageSearchResult, info.messageInfo, info.position)
      notifyListeners(onCursorListeners, cursor.currentPosition)
    } else {
      notifyOnUndeletedListeners(null, info.messageInfo, info.position)
    }
  }

  suspend fun reclassify(position: Int, classification: MessageInfo.Classification?, release: Boolean, confirmedNotVirus: Boolean) = ensureFirstLoaded {
    val messageInfo = at(position)
    val changed = messagesRepository.report(messageInfo.id!!, classification!!, release, confirmedNotVirus)
    // Finds the entry by equality and replaces it with the updated object returned by the
    // repository.
    val index = loadedMessageInfos.indexOf(messageInfo)
    loadedMessageInfos[index] = changed
    notifyListeners(onChangedListeners, changed)
  }

  /**
   * Can only be built by the outer class, which does so once the first page is loaded.
   */
  inner class Cursor internal constructor() {

    /**
     * -1 marks an empty result.
     */
    private var pos = if(size > 0) 0 else -1

    val isEmpty
      get() = this@MessageSearchResult.isEmpty()

    /**
     * Sets the position without the range check or a listener notification. delete and
     * undeleteLastDeleted use it and notify listeners themselves.
     */
    @Synchronized
    internal fun set(value: Int) {
      pos = value
    }

    @get:Synchronized
    @set:Synchronized
    var currentPosition
      get() = pos
      set(value) {
        // Public assignments must land on an existing item.
        require(value in 0 until size) { "value = $value, size = $size" }
        set(value)
        notifyListeners(onCursorListeners, pos)
      }

    @Synchronized
    fun hasPrevious() = !isEmpty && pos > 0

    @Synchronized
    fun hasNext() = !isEmpty && pos < size - 1

    suspend fun previous(): MessageInfo {
      if(!hasPrevious()) {
        throw NoSuchElementException()
      }
      // The position changes and listeners are told before at loads the item, so a failing load
      // still leaves the cursor moved.
      val newPos = --pos
      notifyListeners(onCursorListeners, newPos)
      return at(newPos)
    }

    suspend fun current(): MessageInfo {
      if(isEmpty) {
        throw NoSuchElementException()
      }
      return at(pos)
    }

    suspend fun next(): MessageInfo {
      if(!hasNext()) {
        throw NoSuchElementException()
      }
      val newPos = ++pos
      notifyListeners(onCursorListeners, newPos)
      return at(newPos)
    }

    suspend fun delete() {
      this@MessageSearchResult.delete(pos)
    }

    suspend fun reclassify(classification: MessageInfo.Classification?, release: Boolean, confirmedNotVirus: Boolean) {
      this@MessageSearchResult.reclassify(pos, classification, release, confirmedNotVirus)
    }
  }
}
