/*
 * Hosts one fragment screen per activity, chosen by the class name passed as the "android:name"
 * extra, and can add more screens to the same activity as new intents arrive. The companion builds
 * and launches the intent. onCreate and onNewIntent hand the name, the "android:primary" flag and
 * all extras to startFragment, which puts either that fragment or a NavHostFragment wrapping it
 * into the container. Back presses from the system or the toolbar icon go through
 * interceptBackDispatcher, which lets fragments and back stacks consume the event before the
 * activity finishes.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.minelia.vss.R
import com.minelia.vss.view.TopView
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dp
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.wrapContent

/**
 * 作为容器专门来完成 Fragment 切换的
 */
@AndroidEntryPoint
class NavHostActivity : Hilt_NavHostActivity() {

    companion object {
        @JvmStatic
        fun intent(context: Context?, clazz: Class<*>, primary: Boolean = true): Intent {
            return Intent(context, NavHostActivity::class.java)
                .putExtra("android:name", clazz.name)
                .putExtra("android:primary", primary)
        }

        /**
         * Because ext runs before launch, extras it adds travel in the intent's extras, which
         * startFragment passes on as the fragment's arguments.
         */
        @JvmStatic
        fun start(
            context: Context?,
            clazz: Class<*>,
            primary: Boolean = true,
            ext: ((Intent) -> Unit)? = null,
        ) {
            val intent = intent(context, clazz, primary)
            ext?.invoke(intent)
            context?.startActivity(intent)
        }
    }

    var toolbar: TopView? = null

    /**
     * Matches on the full class name, checking only the fragments in the given list and not their
     * children. The first match gets the new bundle if it implements IFragmentCallback. A match
     * returns true even when it does not, so nothing new is started.
     */
    private fun findExitFragment(
        fragments: List<Fragment>,
        name: String,
        bundle: Bundle?
    ): Boolean {
        fragments.forEach {
            if (it.javaClass.name == name) {
                if (it is IFragmentCallback) {
                    it.onNewArgument(bundle)
                }
                return true
            }
        }
        return false
    }

    /**
     * Works from the innermost visible fragment outwards. A fragment implementing
     * IFragmentCallback decides alone, with no look into its children. Otherwise its child manager
     * is asked recursively, then popped. Only then is this manager popped.
     */
    private fun interceptBackDispatcher(fm: FragmentManager): Boolean {
        val primary = fm.fragments.lastOrNull { it.isVisible }
        if (primary != null) {
            // 先询问 Fragment 是否拦截事件
            var handled =
                (primary as? IFragmentCallback)?.onInterceptBackDispatcher() ?: run {
                    val childFragmentManager = primary.childFragmentManager
                    var childHandled = interceptBackDispatcher(childFragmentManager)
                    // The threshold is more than one because the first fragment was also added to
                    // the back stack. Popping it would leave an empty container instead of
                    // finishing.
                    if (!childHandled && childFragmentManager.backStackEntryCount > 1) {
                        childFragmentManager.popBackStack()
                        childHandled = true
                    }
                    // 询问前一个 Fragment 是否拦截事件
                    childHandled
                }
            // With two entries and no fragment handling the event, this pops back to the first
            // screen. With one entry it returns false and the callback finishes the activity.
            if (!handled && fm.backStackEntryCount > 1) {
                fm.popBackStack()
                handled = true
            }
            return handled
        }
        return false
    }

    init {
        onBackPressedDispatcher.addCallback(this) {
            if (!interceptBackDispatcher(supportFragmentManager)) {
                finish()
            }
        }
    }

    /**
     * A non-primary request gets a NavHostFragment, which reads "android:name" from this same
     * bundle to load the real fragment. The tag check runs while the transaction is built, so it
     * sees fragments already in the manager.
     */
    private fun startFragment(
        primary: Boolean,
        name: String,
        bundle: Bundle?,
        anim: Boolean = false,
    ) {
        val fragment = if (primary) {
            supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
        } else {
            // 非 primary 时交由 NavHostFragment 加载
            NavHostFragment()
        }
        fragment.arguments = bundle
        // allowStateLoss lets this run from onNewIntent even after state has been saved.
        supportFragmentManager.commit(allowStateLoss = true) {
            setReorderingAllowed(true)
            if (anim) {
                setCustomAnimations(
                    R.anim.slide_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.slide_out,
                )
            }
            // FIXME 这里暂时采用 tag 来防止 Activity 被复用到栈顶多次加载同一 Fragment
            val tag = if (primary) fragment::class.java.simpleName else name
            // The tag is the simple class name, or the requested name when not primary; if a fragment
            // with that tag exists, neither the replace nor the back-stack entry happens.
            if (supportFragmentManager.findFragmentByTag(tag) == null) {
                replace(R.id.desc_fragment, fragment, tag)
                addToBackStack(null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so a missing name throws before any restored fragments are
        // attached.
        val name = intent.getStringExtra("android:name")
            ?: throw IllegalStateException("NavHostActivity must define an name to add Fragment first")
        val primary = intent.getBooleanExtra("android:primary", true)

        super.onCreate(savedInstanceState)

        toolbar = TopView(this).apply {
            id = View.NO_ID
            setPadding(paddingLeft, paddingTop, paddingRight, dp(10))
            // Routed through the dispatcher so the icon follows the same intercept-or-finish path
            // as the system back key.
            setNavigationIcon(R.drawable.ic_back) {
                onBackPressedDispatcher.onBackPressed()
            }
        }
        val content = FragmentContainerView(this).apply {
            id = R.id.desc_fragment
        }

        // The commit is only scheduled here. The container added by setContentView below exists by
        // the time it runs. On recreation, fragments restored with the same tag make startFragment
        // add nothing.
        startFragment(primary, name, intent.extras)

        setContentView(
            LinearLayout(this).apply {
                id = View.NO_ID
                orientation = LinearLayout.VERTICAL
                addView(toolbar!!, LinearLayout.LayoutParams(matchParent, wrapContent))
                addView(content, LinearLayout.LayoutParams(matchParent, matchParent))
            }
        )
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        val name = newIntent?.getStringExtra("android:name")
        if (newIntent != null && name != null) {
            val bundle = newIntent.extras
            val fragments = supportFragmentManager.fragments

            // 找到已存在的退出即可
            if (!findExitFragment(fragments, name, bundle)) {
                startFragment(
                    newIntent.getBooleanExtra("android:primary", true),
                    name,
                    bundle,
                    true
                )
            }
        }
    }

}
