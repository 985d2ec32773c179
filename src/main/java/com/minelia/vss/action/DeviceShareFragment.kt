/*
 * Two MyShareAdapter lists, initiated shares first and received shares second, are the pages of
 * one ScrollPageAdapter. Pulling to refresh or loading more calls ShareVm.refresh or more, and
 * each new initiatedList or receivedList value is submitted to its own adapter and ends the
 * pager's refresh. Row taps go to showDetail, which replaces R.id.desc_fragment in the parent
 * fragment manager, or to operate, which starts a cancel or an accept on the ShareVm. The cancel
 * and agree result flows are collected while the fragment is resumed; each result hides the
 * loading tip that operate showed, shows a message, and on success calls refresh.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.adapter.MyShareAdapter
import com.minelia.vss.adapter.ScrollPageAdapter
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.Share
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.DeviceShareUi
import com.minelia.vss.vm.ShareVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * My shares (opened from Me, "Device share"): a page of shares this account initiated and a page
 * of shares it received. The details open beside it in the same host, which shares the ShareVm.
 */
@AndroidEntryPoint
class DeviceShareFragment : Hilt_DeviceShareFragment() {

    /**
     * Outlives the view: onCreateView builds it once, then hands back the same root each time the
     * fragment returns from the back stack.
     */
    private var ui: DeviceShareUi? = null

    /**
     * Scoped to the hosting fragment, like the detail screens, so their answers update these lists.
     */
    private val shareVm: ShareVm by viewModels(ownerProducer = { requireParentFragment() })

    private val initiatedAdapter = MyShareAdapter()
    private val receivedAdapter = MyShareAdapter()
    /**
     * Page order follows this array: the initiated shares are page 0 and the received shares page
     * 1.
     */
    private val pageAdapter = ScrollPageAdapter(arrayOf(initiatedAdapter, receivedAdapter))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both adapters share the same handlers; the section each row passes tells operate and
        // showDetail whether the share was initiated or received.
        for (adapter in arrayOf(initiatedAdapter, receivedAdapter)) {
            adapter.onDetail = { section, share -> showDetail(section, share) }
            adapter.onOperate = { section, share -> operate(section, share) }
        }
        // One listener serves the whole pager, so a refresh or load more on either page goes to
        // the same ShareVm calls.
        pageAdapter.setOnDataRefreshAndLoadMoreListener(object : ScrollPageAdapter.OnDataRefreshAndLoadMoreListener {
            override fun onRefresh() = shareVm.refresh()
            override fun onLoadMore() = shareVm.more()
        })
        // Observed with the fragment as owner, not its view, so these observers are added once in
        // onCreate and stay while views come and go.
        shareVm.initiatedList.observe(this) {
            initiatedAdapter.submitList(it)
            pageAdapter.finishRefresh(true)
        }
        shareVm.receivedList.observe(this) {
            receivedAdapter.submitList(it)
            pageAdapter.finishRefresh(true)
        }
        // A failed cancel falls back to its own message; a failed accept falls back to the generic
        // modify_failed text.
        collectResult(shareVm.cancel, R.string.cancel_share_success, R.string.cancel_share_failed)
        collectResult(shareVm.agree, R.string.accept_share_success, R.string.modify_failed)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On a later call the old root is returned instead, so the pager keeps its adapter and
        // position.
        if (ui == null) {
            ui = DeviceShareUi(inflater.context)
            ui?.viewPager?.adapter = pageAdapter
        } else shareVm.refresh() // back from a share made on the activity's ShareVm
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.device_share))
            // A new share starts by choosing its way: by QR code or with an account.
            addEndIcon(R.drawable.ic_add) {
                // allowStateLoss keeps a tap that lands after the state is saved from throwing;
                // such a transaction may then be lost on restore.
                parentFragmentManager.commit(allowStateLoss = true) {
                    setReorderingAllowed(true)
                    setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
                    replace(R.id.desc_fragment, DeviceShareWayFragment.newInstance(), DeviceShareWayFragment::class.java.simpleName)
                    addToBackStack(null)
                }
            }
        }
    }

    /**
     * The row button of a pending share: the initiator withdraws it, the receiver accepts it.
     */
    private fun operate(section: ShareSection, share: Share) {
        // Withdrawing asks for confirmation first, while accepting starts at once; either way the
        // loading tip stays until collectResult receives the answer.
        if (section is ShareSection.Initiator) {
            MsgTipDialog.newInstance(getString(R.string.share_cancel_check)).onConfirmed {
                BaseActivity.loading(this, getString(R.string.loading))
                shareVm.cancelShare(share.getBatchIdList())
            }.show(childFragmentManager)
        } else {
            BaseActivity.loading(this, getString(R.string.loading))
            shareVm.confirmShare(share.getBatchIdList(), true)
        }
    }

    private fun showDetail(section: ShareSection, share: Share) {
        // Both detail screens get the batch ids and the status; the initiator's screen also gets
        // the category image, or the product image when that is null, and the receiver's screen
        // gets gmtModified.
        val fragment: Fragment = if (section is ShareSection.Initiator) {
            DeviceShareDescFragment.newInstance().apply {
                arguments = bundleOf(
                    "argument1" to share.getBatchIdList(),
                    "argument2" to share.status,
                    "argument3" to (share.categoryImage ?: share.productImage)
                )
            }
        } else {
            DeviceShareDesc2Fragment.newInstance().apply {
                arguments = bundleOf(
                    "argument1" to share.getBatchIdList(),
                    "argument2" to share.status,
                    "argument3" to share.gmtModified
                )
            }
        }
        // Same transaction as the add button: the tag is the detail class's simple name, and back
        // pops the detail and shows this list again.
        parentFragmentManager.commit(allowStateLoss = true) {
            setReorderingAllowed(true)
            setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            replace(R.id.desc_fragment, fragment, fragment.javaClass.simpleName)
            addToBackStack(null)
        }
    }

    /**
     * Ends the loading tip of a cancel or accept; a success reloads the lists.
     */
    private fun collectResult(results: Flow<IoTResult>, success: Int, failed: Int) {
        // The collection is cancelled whenever the fragment drops below resumed and started again
        // on each resume.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                results.collect { result ->
                    BaseActivity.loadEnd(this@DeviceShareFragment)
                    if (result.isSuccess) {
                        BaseActivity.tipping(this@DeviceShareFragment, getString(success))
                        shareVm.refresh()
                    } else {
                        // A non-empty server message wins; an empty one falls back to the failure
                        // string passed in.
                        BaseActivity.tipping(this@DeviceShareFragment, result.message.ifEmpty { getString(failed) })
                    }
                }
            }
        }
    }
}
