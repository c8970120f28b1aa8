/*
 * Drives the single-message viewer by following the selected MessageSearchResult, loading its
 * current message through the result's cursor and pushing the message's fields and content URL to
 * the view. onResume subscribes to selection changes and onPause unsubscribes. Each new selection
 * moves the delete, change and cursor listeners from the old result to the new one. WebView
 * navigation requests are filtered in onLoadUrlInWebViewAction, using a per-resume unlocked flag
 * backed by a per-message-id setting in LocalSettingsRepository. User actions run in coroutines
 * through doLaunch and callBackend, and each action turns an ApiRequestFailure into an error
 * message.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.Urls
import com.telroro.client.isValidEmail
import com.telroro.client.model.MessageInfo
import com.telroro.client.presenter.IMessageViewerPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.MessageSearchResult
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.view.MessageViewerView
import com.telroro.client.view.MessagesView
import io.ktor.http.Url

class MessageViewerPresenter(loggerFactory: LoggerFactory,
                             view: MessageViewerView,
                             strings: Strings,
                             directoryRepository: DirectoryRepository,
                             private val transientAppDataRepository: TransientAppDataRepository,
                             private val localSettingsRepository: LocalSettingsRepository,
                             private val backgroundMessageListResetNotifier: BackgroundMessageListResetNotifier
) : Presenter<MessageViewerView>(loggerFactory, view, strings, directoryRepository), IMessageViewerPresenter {

	/**
	 * True only after the current message has been unlocked during this resume; external http(s)
	 * links open only while it is set.
	 */
	private var unlocked = false
	private var searchResult: MessageSearchResult? = null
	/**
	 * The last loaded message; many methods use `!!` on it, so they need a message to have been
	 * loaded first.
	 */
	private var message: MessageInfo? = null

	override fun isBackendUrl(url: String): Boolean {
		return url.startsWith(Urls.baseUrl)
	}

	/**
	 * Returning true lets the WebView load the URL and false cancels it; the branches are checked
	 * in order, so the login signal wins over every other case.
	 */
	override fun onLoadUrlInWebViewAction(url: String): Boolean {
		log.info { "WebView wants to load URL: $url" }

		// If the URL cannot be parsed, the scheme becomes "unknown", so such a URL can never reach
		// the external-browser branch.
		val scheme = try {
			Url(url).protocol.name
		}
		catch (ex: Throwable) {
			"unknown"
		}

		val isMessageUrl = Urls.messageUrlPattern.matches(url)
		if (url.contains("login:required") || url.contains("login-required")) {
			// Reauthenticate, then reload the current message
			log.info { "Login required URL detected. Triggering reauthentication. $url" }
			// The navigation itself is cancelled; the coroutine forces reauthentication and then
			// reloads whatever the cursor currently points at.
			doLaunch {
				callBackend { directoryRepository.info(forceAuthentication = true) }
				loadCurrent()
			}

			return false
		}
		else if (unlocked && (!isMessageUrl && (scheme == "http" || scheme == "https"))) {
			log.info { "Opening URL '$url' in external web browser." }
			// The reset timeout is set before the URL is handed to the external browser.
			backgroundMessageListResetNotifier.resetWhenInBackgroundForAtLeast = (
				BackgroundMessageListResetNotifier.MESSAGE_VIEWER_RESET_TIMEOUT
			)
			doLaunch {
				view?.showUrlInExternalBrowser(url)
			}

			return false
		}
		else if (isMessageUrl) {
			log.info { "Proceeding with loading of message URL: $url" }
			return true
		}
		else if (url == "about:blank") {
			log.info { "Allowing load of URL: $url" }

			return true
		}
		else if (url == "loaded:done") {
			// The page has finished loading; re-apply an unlock stored for this message
			if (localSettingsRepository.isUnlocked(message!!.id!!)) {
				log.info { "Unlocking previously unlocked message" }
				unlock(animate = false)
			}

			return false
		}
		else {
			log.info { "Cancelling load of URL: $url" }
			return false
		}
	}

	/**
	 * Listeners are removed from the previous result before being added to the new one, so the old
	 * result no longer drives this presenter. Nothing is loaded here; loading happens in
	 * loadCurrent, which the cursor listener triggers.
	 */
	fun messageSearchResultChanged(result: MessageSearchResult?) {
		searchResult?.also {
			it.removeOnDeletedListener(messageDeleted)
			it.removeOnChangedListener(messageChanged)
			it.removeOnCursorListener(cursorChanged)
		}
		searchResult = result
		result?.also {
			it.addOnDeletedListener(messageDeleted)
			it.addOnChangedListener(messageChanged)
			it.addOnCursorListener(cursorChanged)
		}

		if (result == null || result.isEmpty()) {
			view!!.setLockedWarningVisible(visible = false, animate = false)
			view!!.setNoMessageSelectedTextVisible(true)
			view!!.navigateToMessagesView()
		}
	}

	/**
	 * Null while no result is selected; the navigation, delete and reclassify actions then do
	 * nothing.
	 */
	private val cursor: MessageSearchResult.Cursor?
		get() = searchResult?.cursor

	/**
	 * Kept as a single instance so that add and remove in onResume and onPause get the same lambda
	 * object; separate lambda instances would not match on removal.
	 */
	private val messageSearchResultChanged = { result: MessageSearchResult? -> messageSearchResultChanged(result) }

	override fun onResume() {
		super.onResume()

		// Each resume starts locked. The stored unlock is re-applied later, by update or by the
		// "loaded:done" signal.
		unlocked = false

		view!!.setLockedWarningVisible(visible = false, animate = false)
		view!!.setNoMessageSelectedTextVisible(true)

		transientAppDataRepository.addOnSelectedMessageSearchResultListener(messageSearchResultChanged)
	}

	override fun onPause() {
		super.onPause()

		transientAppDataRepository.removeOnSelectedMessageSearchResultListener(messageSearchResultChanged)
		searchResult?.also {
			it.removeOnDeletedListener(messageDeleted)
			it.removeOnChangedListener(messageChanged)
			it.removeOnCursorListener(cursorChanged)
		}
	}

	/**
	 * Example: a refresh of an already unlocked message with the same id skips the stored-flag
	 * read, while a message with a different id reads its own stored flag. filteredDate and id
	 * must be non-null.
	 */
	private fun update(message: MessageInfo) {
		// Stored unlock state is re-read when a different message arrives, or while locked (a
		// resume hides the warning). A refresh of an unlocked message keeps the flag and warning.
		if (message.id != this.message?.id || !unlocked) {
			unlocked = localSettingsRepository.isUnlocked(message.id!!)
			view!!.setLockedWarningVisible(visible = !unlocked, animate = false)
		}
		view!!.setNoMessageSelectedTextVisible(false)
		this.message = message
		updateNavigation()

		view!!.setFrom(message.from)
		view!!.setTo(message.to)
		view!!.setSubject(message.subject)
		view!!.setDateTime(message.filteredDate!!.toLongDateShortTimeString())

		updateClassification()

		val url = Urls.messageUrl(message.id!!)
		log.info { "Loading message from URL: $url" }
		// The content URL is set last; once the page reports "loaded:done",
		// onLoadUrlInWebViewAction re-applies a stored unlock.
		view!!.setContent(url)
	}

	private fun updateClassification() {
		val message = message!!

		// A reported classification takes precedence; when reportedClassification is null, clazz
		// is shown and reported is false.
		val classification = message.reportedClassification ?: message.clazz!!
		val modelClassification = classification.toViewClassification()
		view!!.setClassification(classification = modelClassification,
			reported = message.reportedClassification != null,
			archived = message.archived)
	}

	private fun updateNavigation() {
		view?.also { view ->
			cursor?.also { cursor ->
				view.setNavigationText(strings.messagesMessageViewerNavigationTitle(cursor.currentPosition + 1, searchResult!!.size))
				view.setPreviousEnabled(cursor.hasPrevious())
				view.setNextEnabled(cursor.hasNext())
			} ?: run {
				view.setNavigationText("")
				view.setPreviousEnabled(false)
				view.setNextEnabled(false)
			}
		}
	}

	//region Actions ------------------------------------------------------------------------------

	override fun onUnlockAction() {
		// Does nothing when the message is already unlocked or when no message is loaded.
		if (!unlocked && message != null) {
			log.info { "Unlocking message" }
			unlock(animate = true)
		}
	}

	private fun unlock(animate: Boolean) {
		// The unlock is persisted before the flag and the view change, so later loads of this id
		// through update or "loaded:done" restore it.
		localSettingsRepository.setUnlocked(message!!.id!!)
		unlocked = true

		view!!.setLockedWarningVisible(visible = false, animate = animate)
		view!!.unlockMessageInWebView()
	}

	override fun onPreviousAction() {
		doLaunch { onPreviousActionAsync() }
	}

	/**
	 * The view is not refreshed here; moving the cursor reaches loadCurrent through the
	 * cursorChanged listener.
	 */
	private suspend fun onPreviousActionAsync() {
		try {
			cursor?.also {
				callBackend {
					it.previous()
				}
			}
		}
		catch (failure: ApiRequestFailure) {
			view?.showErrorMessage(strings.generalBackendFailure())
		}
	}

	override fun onNextAction() {
		doLaunch { onNextActionAsync() }
	}

	private suspend fun onNextActionAsync() {
		try {
			cursor?.also {
				callBackend {
					it.next()
				}
			}
		}
		catch (failure: ApiRequestFailure) {
			view?.showErrorMessage(strings.generalBackendFailure())
		}
	}

	override fun onDeleteAction() {
		doLaunch { onDeleteActionAsync() }
	}

	/**
	 * The outcome of the deletion reaches the view through the messageDeleted listener, not
	 * through this method.
	 */
	private suspend fun onDeleteActionAsync() {
		try {
			cursor?.also {
				callBackend {
					it.delete()
				}
			}
		}
		catch (failure: ApiRequestFailure) {
			view?.showErrorMessage(strings.generalBackendFailure())
		}
	}

	override fun onSenderAction() {
		this.message!!.also {
			val from = getAddressFromMessageInfoFrom(it.from)
			// The add screen is offered only when the extracted sender is a valid email; the
			// archived flag decides which list the screen targets.
			if (from != null && from.isValidEmail()) {
				view!!.showAddSenderToListScreen(from, it.archived)
			}
		}
	}

	override fun onShowListedAddressesAction() {
		val message = message!!
		// Archived messages map to the whitelist and all others to the blacklist, the same split
		// used by onAddSenderToListActionAsync.
		if (message.archived) {
			view!!.navigateToWhitelistedAddressesView()
		}
		else {
			view!!.navigateToBlacklistedAddressesView()
		}
	}

	override fun onChangeClassificationAction(c: MessagesView.Message.Classification) {
		doLaunch { onChangeClassificationActionAsync(c) }
	}

	private suspend fun onChangeClassificationActionAsync(c: MessagesView.Message.Classification) {
		with(message!!) {
			// Releasing a message classified as a virus needs confirmation first; the confirmed
			// path calls reclassify with confirmedNotVirus set to true.
			if (clazz == MessageInfo.Classification.Virus && isRelease(c)) {
				view!!.showConfirmReleaseVirusScreen(virusName!!, c)
			}
			else {
				reclassify(c, false)
			}
		}
	}

	override fun onReleaseVirusConfirmedAction(classification: MessagesView.Message.Classification) {
		doLaunch { onReleaseVirusConfirmedActionAsync(classification) }
	}

	private suspend fun onReleaseVirusConfirmedActionAsync(classification: MessagesView.Message.Classification) {
		reclassify(classification, true)
	}

	/**
	 * The success message appears only if callBackend returns without throwing; on failure the
	 * server's response message is shown.
	 */
	private suspend fun reclassify(c: MessagesView.Message.Classification, confirmedNotVirus: Boolean) {
		val wasRelease = isRelease(c)

		try {
			cursor?.also {
				callBackend {
					it.reclassify(c.toModelClassification(), wasRelease, confirmedNotVirus)
				}

				if (wasRelease) {
					view!!.showSuccessMessage(strings.messagesOneMessageReleased())
				}
				else {
					view!!.showSuccessMessage(strings.messagesOneMessageReported())
				}
			}
		}
		catch (failure: ApiRequestFailure) {
			view?.showErrorMessage(failure.response.message!!)
		}
	}

	/**
	 * Example: an archived message reclassified to anything except Spam is a release, an archived
	 * message reclassified to Spam is a report, and a message that is not archived is never a
	 * release.
	 */
	private fun isRelease(classification: MessagesView.Message.Classification): Boolean {
		if (classification != MessagesView.Message.Classification.Spam) {
			val message = message!!
			if (message.archived) {
				return true
			}
		}

		return false
	}

	override fun onAddSenderToListAction() {
		doLaunch { onAddSenderToListActionAsync() }
	}

	private suspend fun onAddSenderToListActionAsync() {
		val message = message!!
		val address = getAddressFromMessageInfoFrom(message.from)

		try {
			callBackend {
				val m = this.message!!
				// A message that is not archived puts its sender on the blacklist, and an archived
				// one puts its sender on the whitelist.
				if (!m.archived) {
					directoryRepository.blacklist(address!!)
				}
				else {
					directoryRepository.whitelist(address!!)
				}
			}

			view!!.showSuccessMessage(strings.listedAddressAddSuccess(address!!))
		}
		catch (failure: ApiRequestFailure) {
			// Falls back to an empty address in the error text when no sender could be extracted.
			view?.showErrorMessage(strings.listedAddressAddFailed(address ?: ""))
		}
	}

	//endregion

	//region Cursor callbacks ---------------------------------------------------------------------

	private val messageDeleted = { _: MessageSearchResult, info: MessageInfo ->
		if (searchResult.let { it == null || it.isEmpty() }) {
			// Deleting the last message gets the same reset as an empty selection.
			view!!.setLockedWarningVisible(visible = false, animate = false)
			view!!.setNoMessageSelectedTextVisible(true)
			view!!.navigateToMessagesView()
		}
		else if (info.id != message!!.id) {
			// When a different message is deleted, only the position and count change; deleting
			// the shown message is not handled in this branch.
			updateNavigation()
		}
	}

	private fun messageChanged(message: MessageInfo) {
		// Only a change to the shown message is applied, and only its classification is redrawn.
		if (message.id == this.message!!.id) {
			this.message = message
			updateClassification()
		}
	}

	private val messageChanged = { _: MessageSearchResult, info: MessageInfo -> messageChanged(info)}

	private fun cursorChanged() {
		doLaunch { loadCurrent() }
	}
	/**
	 * The Int argument is ignored; every cursor event reloads the current message.
	 */
	private val cursorChanged = { _: MessageSearchResult, _: Int -> cursorChanged() }

	/**
	 * A non-empty cursor fetches the current message through the backend and passes it to update;
	 * otherwise the viewer shows the no-message text and navigates back. After a failure it
	 * navigates back only if the result is null or empty.
	 */
	private suspend fun loadCurrent() {
		try {
			val cursor = cursor
			when {
				cursor != null && !cursor.isEmpty -> {
					update(
						callBackend {
							cursor.current()
						}
					)
				}
				else -> {
					view!!.setNoMessageSelectedTextVisible(true)
					view!!.navigateToMessagesView()
				}
			}
		}
		catch (failure: ApiRequestFailure) {
			view?.showErrorMessage(strings.generalBackendFailure())

			with(searchResult) {
				if (this == null || isEmpty()) {
					view?.also { view ->
						view.setNoMessageSelectedTextVisible(true)
						view.navigateToMessagesView()
					}
				}
			}
		}
	}

	private fun getAddressFromMessageInfoFrom(from: String?): String? {
		var address = from /* name <address> */
		address?.also {
			val start = it.indexOf('<')
			val end = it.indexOf('>')
			if (start >= 0 && start < end) {
				address = it.substring(start + 1, end)
			}
		}

		return address
	}

	//endregion
}
