/*
 * Shows a web page in a WebView that starts from a blank session. onCreate first installs a client
 * that hides the spinner once a page finishes and keeps every followed link inside the same view.
 * It then clears the cache, history and cookies before loading the URL taken from the launching
 * intent's "web_url" extra.
 */
package com.lorlemex.keyboard.login.ui

import ai.mint.keyboard.R
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.lorlemex.keyboard.activities.BaseActivity

class MintBrowserActivity : BaseActivity() {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar // Declare your spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mint_browser)

        webView = findViewById(R.id.mintWebview)
        progressBar = findViewById(R.id.loadingProgressBar) // Initialize your spinner
        progressBar.setIndeterminateDrawable(getDrawable(R.drawable.background_progress_dark))
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE // Hide the spinner
            }

            // Returning true after loading the URL here keeps navigation inside this WebView; a
            // null URL or view is simply swallowed.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && view != null){
                    view.loadUrl(url)
                }
                return true
            }
        }

        // This throws if the activity is started with no extras at all; a missing "web_url" key
        // instead just loads nothing.
        val bundle = intent.extras!!
        val url = bundle.getString("web_url")
        webView.clearCache(true)
        webView.clearHistory()
        val cookieManager = CookieManager.getInstance()
        // Cookies are removed before the first load so no earlier session carries over; flush
        // pushes the removal to persistent storage.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        if (url != null) {
            webView.loadUrl(url)
        }
    }
}
