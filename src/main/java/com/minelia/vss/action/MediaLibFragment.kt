/*
 * Shows a three-page media library whose pages are filled from a view model shared with the parent
 * fragment, with a selection mode for deleting items. The toolbar's end text button toggles that
 * mode. The mode is on exactly while the delete bar is attached to the window, so
 * `tvDelete?.parent != null` serves as the mode flag. Page scrolls, new total-media data and album
 * taps all end the mode through checkState. Tapping the bar asks for confirmation and passes the
 * current page's checked items to vm.delete. Tapping an album opens a detail fragment in the
 * parent's fragment manager.
 */
package com.minelia.vss.action

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.R
import com.minelia.vss.adapter.MediaLibAdapter
import com.minelia.vss.adapter.MediaScrollAdapter
import com.minelia.vss.bean.Media
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.ui.MediaLibUi
import com.minelia.vss.vm.MediaLibVm
import dagger.hilt.android.AndroidEntryPoint
import splitties.views.dsl.core.textView

@AndroidEntryPoint
class MediaLibFragment : Hilt_MediaLibFragment(), MediaLibAdapter.OnMediaBrowseListener {

    companion object {
        fun newInstance(): MediaLibFragment = MediaLibFragment()
    }

    private var ui: MediaLibUi? = null
    /**
     * Scoped to the parent fragment, so sibling fragments share this view model;
     * requireParentFragment throws if this fragment is hosted directly by an activity.
     */
    private val vm: MediaLibVm by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Three page adapters, fed in onViewCreated: index 0 gets totalMedias, 1 gets videoMedias, 2
     * gets imageMedias.
     */
    private val adapter = MediaScrollAdapter(Array(3) { MediaLibAdapter() })
    /**
     * Built once in showPopup and reused; whether it has a parent decides if selection mode is on.
     */
    private var tvDelete: TextView? = null

    /**
     * Leaving the mode clears checks on all three pages, but entering it enables checking only on
     * the page currently shown.
     */
    private fun changeCheckedState() {
        if (tvDelete?.parent != null) {
            dismissPopup()
            for (childAdapter in adapter.childAdapters) {
                childAdapter.setChecked(false)
            }
            setToolBar {
                val view = findButtonByIndex(0)
                if (view is TextView) view.setText(R.string.choose)
            }
        } else {
            showPopup()
            // Falls back to page 0 when the UI or pager is missing.
            val itemPager = (ui?.viewPager)?.currentItem ?: 0
            adapter.childAdapters[itemPager].setChecked(true)
            setToolBar {
                val view = findButtonByIndex(0)
                if (view is TextView) view.setText(R.string.cancel)
            }
        }
    }

    /**
     * Ends selection mode only if it is active, so a selection never outlives a page change, a
     * data refresh or a navigation.
     */
    private fun checkState() {
        if (tvDelete?.parent != null) {
            changeCheckedState()
        }
    }

    private fun dismissPopup() {
        tvDelete?.let {
            // WindowManager throws when the view is not attached; the catch lets this run in
            // onDestroy even if the bar was never shown.
            try {
                (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeViewImmediate(it)
            } catch (e: Exception) {

            }
        }
    }

    private fun showConfirm() {
        val itemPager = (ui?.viewPager)?.currentItem ?: 0
        val selectedAlbums = adapter.childAdapters[itemPager].checked
        // Copied into an array when the bar is tapped, so the confirm callback deletes that set of
        // items.
        val deleteItems = selectedAlbums.toTypedArray()
        if (deleteItems.isEmpty()) {
            // Reuses a dialog already registered under this tag; otherwise it creates one with the
            // "nothing selected" message.
            val fragment = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(getString(R.string.delete_media_tip2))
            (fragment as? MsgTipDialog)?.show(childFragmentManager)
        } else {
            val fragment = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(getString(R.string.delete_media_tip))
            (fragment as? MsgTipDialog)?.let { dialog ->
                dialog.onConfirmed {
                    // Runs only when the user confirms in the dialog.
                    vm.delete(deleteItems)
                }
                dialog.show(childFragmentManager)
            }
        }
    }

    private fun showPopup() {
        if (tvDelete == null) {
            tvDelete = requireContext().textView {
                id = View.NO_ID
                setBackgroundColor(Color.WHITE)
                gravity = Gravity.CENTER_HORIZONTAL
                // Converts dp to pixels; for example, at density 2.0 the result is 30 px of
                // padding.
                val verticalPadding = (15 * context.resources.displayMetrics.density).toInt()
                setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
                setText(R.string.delete)
                textSize = 14f
                compoundDrawablePadding = (5 * context.resources.displayMetrics.density).toInt()
                setTextColor(Color.BLACK)
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_delete, 0, 0)

                setOnClickListener {
                    showConfirm()
                }
            }
        }
        (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(tvDelete!!, WindowManager.LayoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            type = WindowManager.LayoutParams.TYPE_APPLICATION
            // Not focusable and not touch-modal, so key input stays with the activity and touches
            // outside the bar go to the window below.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            format = PixelFormat.TRANSLUCENT
            // Full width, anchored to the bottom of the screen.
            gravity = Gravity.BOTTOM
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The UI is built once and kept for the fragment's lifetime, so the callback, adapter and
        // listeners are registered only once even if the view is recreated.
        if (ui == null) {
            ui = MediaLibUi(inflater.context).apply {
                // Any change in scroll state, including the start of a drag, ends selection mode.
                viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrollStateChanged(state: Int) {
                        checkState()
                    }
                })
                viewPager?.adapter = adapter

                for (childAdapter in adapter.childAdapters) {
                    childAdapter.setOnMediaBrowseListener(this@MediaLibFragment)
                }
            }
        }
        return ui?.root
    }

    /**
     * The bar lives in the window, not in this fragment's view tree, so it must be removed
     * explicitly here.
     */
    override fun onDestroy() {
        dismissPopup()
        super.onDestroy()
    }

    override fun onMediaBrowse(view: View, media: Media.Data.Album) {
        checkState()
        val child = parentFragmentManager.findFragmentByTag(MediaLibDescFragment::class.java.simpleName)
                ?: MediaLibDescFragment.newInstance()
        // Passes the album id and the current page index, which is null if there is no pager.
        child.arguments = bundleOf("argument1" to media.id, "argument2" to ui?.viewPager?.currentItem)
        // The true argument allows state loss, so the commit does not throw after
        // onSaveInstanceState.
        parentFragmentManager.commit(true) {
            setReorderingAllowed(true)
            setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            val tag = child::class.java.simpleName
            // Skips the replace and back-stack entry when the detail fragment is already present,
            // so repeated taps do not stack copies.
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                replace(R.id.desc_fragment, child, tag)
                addToBackStack(null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loading indicator is cleared only by the totalMedias observer.
        loading()
        setToolBar {
            setTitle(getString(R.string.media_library))
            clearEndDrawables()
            addEndText(R.string.choose) {
                changeCheckedState()
            }
        }
        vm.totalMedias.observe(viewLifecycleOwner) {
            // An empty result is shown as a single Media.Empty placeholder item rather than a
            // blank page.
            if (it.isEmpty()) {
                adapter.childAdapters[0].submitList(listOf(Media.Empty()))
            } else {
                adapter.childAdapters[0].submitList(it)
            }
            loadEnd()
            // Fresh data may drop checked items, so any active selection mode is ended.
            checkState()
        }
        vm.videoMedias.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                adapter.childAdapters[1].submitList(listOf(Media.Empty()))
            } else {
                adapter.childAdapters[1].submitList(it)
            }
        }
        vm.imageMedias.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                adapter.childAdapters[2].submitList(listOf(Media.Empty()))
            } else {
                adapter.childAdapters[2].submitList(it)
            }
        }
    }
}
