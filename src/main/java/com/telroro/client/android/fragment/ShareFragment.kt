/*
 * Shows a web-based share page in a WebView and turns the page's signals into presenter calls. The
 * presenter calls showShareScreen with a URL. The fragment copies the session cookies held by the
 * injected java.net CookieManager into the WebView's cookie store and then loads the page. The
 * page reports its state by navigating to special URLs, which the WebViewClient intercepts. The
 * presenter may then call navigateToSendShareEmailView to hand a message body to an email app.
 */
package com.telroro.client.android.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telroro.client.android.databinding.FragmentShareBinding
import com.telroro.client.android.util.setSessionCookiesFromCookieStore
import com.telroro.client.presenter.ISharePresenter
import com.telroro.client.view.ShareView
import java.net.CookieManager
import org.kodein.di.instance

class ShareFragment : ViewFragment<ISharePresenter>(ISharePresenter::class.java), ShareView {

    /**
     * Injected through Kodein; its cookie store is the source of the session cookies copied in
     * showShareScreen.
     */
    private val cookieManager: CookieManager by instance()

    private lateinit var webView: WebView

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentShareBinding.inflate(layoutInflater, container, false)
        webView = binding.shareWebview

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView.settings.javaScriptEnabled = true

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The share page signals its state through these pseudo-URLs
                if (url.startsWith("done:loaded")) {
                    // The whole URL, prefix included, goes to the presenter, and returning true
                    // keeps the WebView from trying to load it.
                    withPresenter {
                        onShareAction(url)
                    }
                    return true
                } else if (url.startsWith("login:required")) {
                    // A login request is swallowed: nothing is loaded and the presenter is not
                    // told.
                    return true
                } else {
                    // Every other URL is loaded in this same WebView instead of leaving the app,
                    // and true is still returned because the load was started here.
                    view.loadUrl(url)
                }
                return true
            }
        }
    }

    override fun showShareScreen(url: String) {
        // Cookies have to be in place before loadUrl so that the first request already carries the
        // session; the safe call skips the copy when getInstance returns null.
        android.webkit.CookieManager.getInstance()?.setSessionCookiesFromCookieStore(url, cookieManager.cookieStore)
        webView.loadUrl(url)
    }

    override fun navigateToSendShareEmailView(body: String) {
        // ACTION_SEND with the body as EXTRA_TEXT leaves the choice of app to the system.
        val intent = Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "", null))
                .setType("plain/text")
                .putExtra(Intent.EXTRA_TEXT, body)
        startActivity(intent)
    }
}
