/*
 * Shows one HTML page bundled in the app's assets inside a WebView, with a thin progress bar above
 * it. The page is picked by comparing the "argument1" string from the fragment's arguments against
 * localized title resources. onCreateView builds the layout through generateView and keeps the
 * WebView in a field. onViewCreated then loads the page and sets the toolbar title, so it depends
 * on onCreateView having run first. Back presses step back through the WebView history before
 * falling through to the interface default, and onDestroyView detaches, destroys and clears the
 * WebView.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.minelia.vss.R
import com.minelia.vss.ext.FragmentExt
import java.util.Locale
import splitties.views.dsl.core.verticalLayout

class WebFragment : Fragment() , IFragmentCallback {
    /**
     * Set in generateView and cleared in onDestroyView, so it is null outside the view's lifetime
     * and every other method reaches it through null checks or safe calls.
     */
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun generateView(ctx: Context): View = ctx.verticalLayout {
        // thin horizontal progress bar, 3dp high, above the web content
        val bar = ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal)
        // The bar height is density times 3, truncated to whole pixels; for example, a density of
        // 2.75 gives 8.25, which becomes 8 px.
        addView(
            bar,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (3 * context.resources.displayMetrics.density).toInt()
            )
        )
        webView = WebView(ctx).apply {
            // With a transparent background, the container behind shows through wherever the page
            // paints nothing.
            setBackgroundColor(Color.TRANSPARENT)
            settings.javaScriptEnabled = true
            // A plain WebViewClient makes links load inside this WebView instead of being handed
            // off to another app.
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Only progress of 99 or 100 hides the bar; INVISIBLE keeps its 3dp slot, so
                    // the web content does not jump.
                    if(newProgress>98){
                        if (bar.visibility == View.VISIBLE) {
                            bar.visibility = View.INVISIBLE
                        }
                    }else{
                        // Any lower value shows the bar again, so a new navigation that reports 10
                        // brings it back at 10%.
                        if(bar.visibility==View.INVISIBLE){
                            bar.visibility = View.VISIBLE
                        }
                        bar.progress = newProgress
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
        addView(
            webView!!,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
    }


    /**
     * The WebView is removed from its parent before destroy() is called. The field is then nulled,
     * so a recreated view gets a fresh WebView and back handling sees null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.let { view ->
            val parent: ViewGroup = view.parent as ViewGroup
            parent.removeView(webView)
            webView!!.destroy()
            webView = null
        }
    }

    /**
     * Returns true when the press was used for WebView history navigation; otherwise the interface
     * default decides.
     */
    override fun onInterceptBackDispatcher(): Boolean {

        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
            return true;
        }
        return super<IFragmentCallback>.onInterceptBackDispatcher()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The device language is appended as a query string; for example, a German locale gives
        // "?lang=de".
        val lang = "?lang=" + Locale.getDefault().language
        // Matching uses getString, so the argument must equal the localized title text. A null or
        // unmatched value loads no page, although the title is still set.
        val simpleName: String? = arguments?.getString("argument1")
        if (simpleName == getString(R.string.title_home)) {
            webView?.loadUrl("file:///android_asset/home.html" + lang)
        } else if (simpleName == getString(R.string.user_account)) {
            webView?.loadUrl("file:///android_asset/userAccount.html" + lang)
        } else if (simpleName == getString(R.string.monitoring)) {
            webView?.loadUrl("file:///android_asset/realtimeMonitor.html" + lang)
        } else if (simpleName == getString(R.string.recording_playback)) {
            webView?.loadUrl("file:///android_asset/videoPlayback.html" + lang)
        }else if (simpleName == getString(R.string.add_device)) {
            webView?.loadUrl("file:///android_asset/addDevice.html" + lang)
        }else if (simpleName == getString(R.string.notifications)) {
            webView?.loadUrl("file:///android_asset/eventCenter.html" + lang)
        }else if (simpleName == getString(R.string.favorites_management)) {
            webView?.loadUrl("file:///android_asset/favorManege.html" + lang)
        }else if (simpleName == getString(R.string.media_library)) {
            webView?.loadUrl("file:///android_asset/mediaLibrary.html" + lang)
        } else if (simpleName == getString(R.string.title_my)) {
            webView?.loadUrl("file:///android_asset/my.html" + lang)
        } else if (simpleName == getString(R.string.common_problem)) {
            webView?.loadUrl("file:///android_asset/frequentlyQuestions.html" + lang)
        } else if (simpleName == getString(R.string.privacy_policy)) {
            webView?.loadUrl("file:///android_asset/PrivacyPolicy.html" + lang)
        } else if (simpleName == getString(R.string.service_information)) {
            webView?.loadUrl("file:///android_asset/UserAgreement.html" + lang)
        }else if (simpleName == getString(R.string.set_third_info)) {
            webView?.loadUrl("file:///android_asset/thirdInformation.html" + lang)
        }else if (simpleName == getString(R.string.set_collect_info)) {
            webView?.loadUrl("file:///android_asset/personalInformation.html" + lang)
        }

        // When the argument is missing, the title falls back to an empty string.
        FragmentExt.setToolBar(this) {
            setTitle(simpleName ?: "")
        }
    }


    /**
     * The layout is built in code with the inflater's context rather than inflated from XML.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = generateView(inflater.context)

    override fun onNewArgument(bundle: Bundle?) {
        super<IFragmentCallback>.onNewArgument(bundle)
    }
    companion object {

        /**
         * The returned fragment has no arguments, so it shows a blank page and an empty title
         * unless an "argument1" string is added to its arguments.
         */
        fun newInstance(): WebFragment {
            return WebFragment()
        }
    }
}
