/*
 * Displays a fixed web portal address inside an embedded browser view with DOM storage and
 * JavaScript turned on, and keeps every link the page follows inside that same view. onCreate
 * inflates the layout and attaches MyWebViewClient before the first loadUrl, so redirects on the
 * initial page are already intercepted. It then loads the portal, and the action bar's Up arrow is
 * routed to onBackPressed.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

/**
 * Shows the web portal (Constances.webPortalUrl) in a WebView, with Home/Up acting as back.
 */
class WebViewActivity : AppCompatActivity() {

    var mywebview: WebView?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        mywebview=this.findViewById(R.id.webview)
        mywebview!!.webViewClient= MyWebViewClient()
        mywebview!!.settings.domStorageEnabled=true
        mywebview!!.settings.javaScriptEnabled=true
        mywebview!!.loadUrl(Constances.webPortalUrl)
    }

    /**
     * Both overloads load the requested address into the same WebView and return true, so links
     * are never handed to an outside browser. The framework calls the request-based overload only
     * on API 24 and up.
     */
    class MyWebViewClient:WebViewClient(){

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url)
            return true
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url=request?.url.toString()
            view?.loadUrl(url)
            return true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home/Up behaves like the back button.
        val id = item.itemId

        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

    }
}
