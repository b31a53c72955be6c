/*
 * Builds its layout in code: a title TextView over a WebView that takes the remaining height, both
 * filled from the arguments set by newInstance. The WebView reference exists only between
 * onCreateView and onDestroyView. While it is null, onSaveInstanceState saves nothing and wentBack
 * returns false. On a fresh start the argument URL is loaded; after recreation the saved page
 * history is restored instead.
 */
package com.garvotix.music.core.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Shows a web page (service rules, FAQ, ...) under a title. Links open inside the page, and
 * [wentBack] steps back through its history.
 */
class FragmentWebView : Fragment() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val title = TextView(context).apply {
            text = arguments?.getString(ARG_TITLE)
            textSize = 20f
            setPadding(32, 32, 32, 32)
        }
        val web = WebView(context).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // A height of 0 with weight 1 makes the WebView fill whatever vertical space the title
            // leaves.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        }
        webView = web
        if (savedInstanceState == null) arguments?.getString(ARG_URL)?.let { web.loadUrl(it) }
        else web.restoreState(savedInstanceState)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A clickable root consumes touches, so taps on empty parts don't fall through to
            // views beneath the fragment.
            isClickable = true
            addView(title)
            addView(web)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no destroyed view; later wentBack calls return false until
        // a new view is created.
        webView = null
        super.onDestroyView()
    }

    /** Goes one page back in the web history; false when there is none (the host then pops). */
    fun wentBack(): Boolean {
        val web = webView ?: return false
        if (!web.canGoBack()) return false
        web.goBack()
        return true
    }

    companion object {
        private const val ARG_URL = "ARG_URL"
        private const val ARG_TITLE = "ARG_TITLE"

        fun newInstance(url: String, title: String) = FragmentWebView().apply {
            arguments = bundleOf(ARG_URL to url, ARG_TITLE to title)
        }
    }
}
