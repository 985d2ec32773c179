/*
 * Nests a second fragment container inside a fragment, so a screen can keep its own child back
 * stack under NavHostActivity. The target class name comes from the "android:name" argument.
 * onCreate validates it, and onCreateView builds the container and commits the named fragment into
 * the child manager.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import com.minelia.vss.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * 在 Fragment 中加载 Fragment 的容器
 */
@AndroidEntryPoint
class NavHostFragment : Hilt_NavHostFragment() {
    companion object {
        fun newInstance(clazz: Class<out Fragment>): NavHostFragment {
            return NavHostFragment().apply {
                // Only the class name is stored here. When NavHostActivity creates this fragment,
                // the whole intent extras bundle is used instead.
                arguments = bundleOf("android:name" to clazz.name)
            }
        }
    }

    private lateinit var name: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        name = arguments?.getString("android:name")
            ?: throw IllegalStateException("NabHostFragment must define an name to get Fragment first")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentContainerView(inflater.context).apply {
            id = R.id.desc_fragment
        }.also {
            val fragment = childFragmentManager.fragmentFactory.instantiate(
                inflater.context.classLoader,
                name
            )
            // The child receives this fragment's full arguments, "android:name" included, so
            // extras from the launching intent reach it.
            fragment.arguments = arguments
            childFragmentManager.commit(allowStateLoss = true) {
                setReorderingAllowed(true)
                // FIXME 这里暂时采用 tag 来防止 Activity 被复用到栈顶多次加载同一 Fragment
                val tag = fragment::class.java.simpleName
                // When the view is recreated while the child manager still holds the fragment, the
                // tag lookup finds it and nothing is added twice.
                if (childFragmentManager.findFragmentByTag(tag) == null) {
                    replace(R.id.desc_fragment, fragment, tag)
                    addToBackStack(null)
                }
            }
        }
    }


}
