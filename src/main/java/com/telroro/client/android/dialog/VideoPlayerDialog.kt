/*
 * Shows a full-screen dialog that plays video through a SimpleExoPlayer, which the caller assigns
 * to player before the dialog starts. onCreateView binds the dismiss button and the player view.
 * onStart sizes the window, attaches the player to the view and registers an analytics listener,
 * and onResume prepares and plays. onStop unregisters the listener and stops playback, and
 * onDestroy releases the player. A load error with an SSL cause anywhere in its cause chain closes
 * the dialog, while a playback error shows an alert whose OK button closes both the alert and this
 * dialog.
 */
package com.telroro.client.android.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telroro.client.LoggerFactory
import com.telroro.client.android.R
import com.telroro.client.android.databinding.DialogVideoPlayerBinding
import java.io.IOException
import javax.net.ssl.SSLException
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class VideoPlayerDialog : DialogFragment(), DIAware {
  private val loggerFactory: LoggerFactory by instance()
  private val log by lazy { loggerFactory.create(this::class.simpleName!!) }
  override val di: DI by closestDI()

  /**
   * Must be assigned before the dialog reaches onStart, which reads it without a check; only
   * onDestroy tests whether it was set.
   */
  lateinit var player: SimpleExoPlayer

  private lateinit var dismissButton: FloatingActionButton
  private lateinit var playerView: PlayerView
  /**
   * Holds the exact listener instance registered in onStart so onStop can remove that same object;
   * null while the dialog is stopped.
   */
  private var analyticsListener: AnalyticsListener? = null

  private fun logLifecycle(event: String) {
    log.info { "$event() called on $this" }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    logLifecycle("onAttach")
  }

  override fun onStart() {
    super.onStart()
    logLifecycle("onStart")

    // Makes the dialog window fill the screen and use the slide animation; skipped when there is
    // no dialog or window yet.
    dialog?.window?.let { window ->
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      window.setWindowAnimations(R.style.Telroro_Slide)
    }

    // The listener below is added on every onStart and removed again in onStop.
    playerView.player = player

    player.addAnalyticsListener(object : AnalyticsListener {
      // Remembers the most recent load that started, so the player error log can name a URI,
      // because PlaybackException carries no load info here.
      private var lastLoadEventInfo: LoadEventInfo? = null

      override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
      ) {
        lastLoadEventInfo = loadEventInfo
      }

      override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
      ) {
        // Canceled loads are ignored entirely, neither logged nor checked for an SSL cause.
        if (!wasCanceled) {
          log.error(error) { "Failed to load video: uri=${loadEventInfo.uri}, format=${mediaLoadData.trackFormat}" }
          // Walks error, then error.cause, and so on until a cause is null; for example, an
          // IOException wrapping an SSLException matches on the second step and returns before
          // looking further.
          generateSequence<Throwable>(error) { it.cause }.forEach { cause: Throwable ->
            when (cause) {
              is SSLException -> {
                // Close the dialog when the load failed because of an SSL error anywhere in the cause chain
                dismiss()
                return
              }
              else -> {
                // continue
              }
            }
          }
        }
      }

      override fun onPlayerError(
        eventTime: AnalyticsListener.EventTime,
        error: PlaybackException,
      ) {
        log.error(error) { "Failed to play video: errorCode=${error.errorCodeName} uri=${lastLoadEventInfo?.uri}" }

        MaterialAlertDialogBuilder(requireContext()).apply {
          setTitle("Video playback failed")
          setMessage("This video can not be played on your device. Sorry!")
          // Dismisses the alert first, then this dialog fragment.
          setPositiveButton(R.string.button_ok) { dialog, which ->
            dialog.dismiss()
            dismiss()
          }
          show()
        }
      }

    }.also { analyticsListener = it })
  }

  override fun onResume() {
    super.onResume()
    logLifecycle("onResume")
    // prepare runs on every resume, so a player stopped in onStop reloads its media before play is
    // called.
    player.prepare()
    player.play()
  }

  override fun onPause() {
    logLifecycle("onPause")
    super.onPause()
  }

  override fun onStop() {
    logLifecycle("onStop")
    super.onStop()
    analyticsListener?.let { player.removeAnalyticsListener(it) }
    analyticsListener = null
    // Stops whatever player the view holds, which is the one attached in onStart; onResume prepares it again.
    playerView.player?.stop()
  }

  override fun onDestroy() {
    logLifecycle("onDestroy")
    super.onDestroy()
    // Guarded because the dialog can be destroyed before any caller assigned player, and reading
    // an unset lateinit would throw.
    if (::player.isInitialized) player.release()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(
      STYLE_NORMAL,
      R.style.Theme_Telroro_FullScreenDialog
    )
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val binding = DialogVideoPlayerBinding.inflate(inflater, container, false)
    dismissButton = binding.dismissButton
    playerView = binding.playerView
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    dismissButton.setOnClickListener { dismiss() }
  }

  fun show(fragmentManager: FragmentManager) {
    // Uses the class's simple name as the fragment tag.
    super.show(fragmentManager, javaClass.simpleName)
  }
}
