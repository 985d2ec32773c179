/*
 * Searches the device list held by the injected equipment center and keeps a history of search
 * words through the search DAO. One RecyclerView switches between two modes. With blank input it
 * shows the history in a flexbox layout with the record control visible. With text it shows
 * matching devices in a vertical list. The keyboard action, the field's trailing icon, clearing
 * the field and tapping a history word all route into search(), while history rows arrive through
 * a flow collected in lifecycleScope.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.minelia.vss.R
import com.minelia.vss.adapter.HomeAdapter
import com.minelia.vss.adapter.SearchAdapter
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.SearchWord
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.SearchDao
import com.minelia.vss.ui.SearchUi
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.vm.EquipmentCenter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {

    /**
     * Built once and reused across onCreateView calls, so the view tree and its listeners survive
     * view recreation; search() does nothing while it is null.
     */
    private var ui: SearchUi? = null

    @Inject
    lateinit var dataCenter: EquipmentCenter

    @Inject
    lateinit var database: AppDatabase

    /**
     * Lazy because the database field is only set after injection, not when the fragment is
     * constructed.
     */
    private val dao: SearchDao by lazy {
        database.searchDao()
    }

    internal val searchAdapter = SearchAdapter()
    /**
     * Holds search results; its item callback does nothing.
     */
    private val deviceAdapter = HomeAdapter { holderData, itemView -> }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (ui == null) {
            val uiReal = SearchUi(inflater.context)
            onUiCreated(uiReal)
            ui = uiReal
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentExt.setToolBar(this) {
            setTitle(getString(R.string.search))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onUiCreated(root: SearchUi) {

        val flexboxLayoutManager = FlexboxLayoutManager(context)
        root.rv.layoutManager = flexboxLayoutManager
        val adapter = searchAdapter
        root.rv.adapter = adapter

        // Each emission replaces the whole history list, shown in reverse of the DAO's order; an
        // error in the flow shows an empty history instead of crashing.
        lifecycleScope.launch {
            dao.allDistinctUntilChanged
                    .catch { emit(emptyList()) }
                    .flowOn(Dispatchers.IO)
                    .collect {
                        searchAdapter.submitList(it.asReversed())
                    }
        }

        // Puts the tapped word in the field with the cursor at its end, then runs it as a new
        // search.
        adapter.setOnItemClickListener {
            root.et.setText(it)
            root.et.setSelection(it.length)
            search()
        }

        root.et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
            }
            // Returning true consumes every editor action, not only the search action.
            true
        }
        // A tap on the trailing 24dp icon area triggers the action
        root.et.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val x = event.x
                val clearBtnEndX = view.width - view.paddingRight
                val clearBtnStartX = clearBtnEndX - (24 * view.context.resources.displayMetrics.density).toInt()

                if (x > clearBtnStartX) {
                    search()
                }
            }
            // Returning false lets the field still handle the touch normally, so the cursor and
            // keyboard keep working.
            false
        }

        root.et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only a blank field triggers a search, which switches back to history; typing
                // text does not search live.
                if (root.et.text?.toString().isNullOrBlank()) {
                    search()
                }
            }
        })

        // Uses the same 24dp hit test as the field; a release over the trailing icon area deletes
        // all stored history.
        root.record.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val x = event.x
                val clearBtnEndX = view.width - view.paddingRight
                val clearBtnStartX = clearBtnEndX - (24 * view.context.resources.displayMetrics.density).toInt()

                if (x > clearBtnStartX) {
                    lifecycleScope.launch {
                        dao.deleteAll()
                        flowOf(Unit)
                                .flowOn(Dispatchers.IO)
                                .catch {  }
                                .collect()
                    }
                }
            }
            // Consumes every touch on the record view, including those outside the icon area.
            return@setOnTouchListener true
        }
    }

    internal fun search() {
        val ui = this.ui ?: return
        val text = this.ui?.et?.text?.toString()?.trim()
        if (text.isNullOrBlank()) {
            // Swaps only when results are showing, so the layout manager is not rebuilt on each
            // blank call.
            if (ui.rv.adapter !is SearchAdapter) {
                ui.record.visibility = View.VISIBLE
                ui.rv.layoutManager = FlexboxLayoutManager(context)
                ui.rv.adapter = searchAdapter
            }
        } else {
            val searchWord = SearchWord(name = text)

            // With no device list yet, nothing is shown and the word is not stored.
            val devices = dataCenter.devices.value ?: return
            val fileDevices = mutableListOf<Equipment>()

            // A device whose own text matches is added whole; otherwise a clone keeping only
            // matching sub-devices or channels is added. For example, if 1 of 4 channels matches,
            // the clone holds just that one.
            devices.forEach {

                if (it.contain(StringUtil.clearBlocks(text))) {
                    fileDevices.add(it)
                    return@forEach
                }

                val subEquipments = it.querySubEquipments()
                // Devices without sub-equipment can only match on their own text.
                if (subEquipments.isNullOrEmpty()) {
                    return@forEach
                }

                if (it is FeiyanDevice) {
                    val subDevices = it.subDevices?.asSequence()
                            ?.filter { device ->
                                device.contain(StringUtil.clearBlocks(text))
                            }?.toList()
                    if (subDevices.isNullOrEmpty()) {
                        return@forEach
                    }
                    // A null clone means the device is left out even though some channels matched.
                    val clone = it.clone(channel = subDevices.toMutableList())
                    clone?.let(fileDevices::add)
                    return@forEach
                }

                if (it is NetDevice) {
                    val subDevices = it.channels?.asSequence()
                            ?.filter { device ->
                                device.contain(StringUtil.clearBlocks(text))
                            }?.toList()
                    if (subDevices.isNullOrEmpty()) {
                        return@forEach
                    }
                    val clone = it.clone(channel = subDevices)
                    clone?.let(fileDevices::add)
                    return@forEach
                }
            }

            ui.record.visibility = View.GONE
            deviceAdapter.submitList(fileDevices)
            // Switches the layout only when coming from history, so results can be replaced in
            // place.
            if (ui.rv.adapter !is HomeAdapter) {
                ui.rv.layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
                ui.rv.adapter = deviceAdapter
            }

            // Runs after the results are shown, and only for a non-blank search with a device list
            // available.
            lifecycleScope.launch {
                dao.insert(searchWord)
                flowOf(Unit)
                        .flowOn(Dispatchers.IO)
                        .catch {  }
                        .collect()
            }
        }
    }

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
