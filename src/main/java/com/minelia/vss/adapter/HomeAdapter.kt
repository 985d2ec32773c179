/*
 * Shows a home list of equipment in a RecyclerView with three cell kinds: a placeholder when the
 * list is empty, a single-device cell with a cached cover image, and a grid cell that hosts a
 * nested child adapter of sub-equipment. DiffUtil matches items by id and returns a list of change
 * codes, which the payload overload of onBindViewHolder applies to only the affected views. Clicks
 * from every cell go through one listener that logs an event and opens the detail or the live
 * screen. The subtitle drawable is built in onAttachedToRecyclerView, before any OnlyVh reads it
 * in its init block.
 */
package com.minelia.vss.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quameria.lib.utils.DisplayHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.minelia.vss.R
import com.minelia.vss.action.DeviceDetailFragment
import com.minelia.vss.action.LiveFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.ui.CellHome1Ui
import com.minelia.vss.ui.CellHome2Ui
import com.minelia.vss.ui.CellHomeUi
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.RecycleGridDivider
import java.io.File
import splitties.resources.color

class HomeAdapter(private val callback: OnItemLoadPictureCallback) :
    ListAdapter<Equipment, RecyclerView.ViewHolder>(differ) {
    
    companion object {
        /**
         * ONLY and GRID are view types. The two click codes are negative so they can't collide
         * with child positions, which are always 0 or more.
         */
        private const val ONLY = 2
        private const val GRID = 1
        private const val CLICK_PLAY = -1
        private const val CLICK_DESC = -2

        /**
         * Change codes that getChangePayload collects into one list and the payload bind overload
         * matches one by one.
         */
        private const val PAYLOAD_STATE = 1
        private const val PAYLOAD_NAME = 2
        private const val PAYLOAD_CHILDREN = 3

        val differ = object : DiffUtil.ItemCallback<Equipment>() {
            override fun areItemsTheSame(oldItem: Equipment, newItem: Equipment): Boolean {
                return oldItem.equipmentId == newItem.equipmentId
            }

            override fun areContentsTheSame(oldItem: Equipment, newItem: Equipment): Boolean {
                // Children are compared through a string built from each child's name and online
                // flag. Two null child lists compare equal, because null == null.
                return oldItem.isOnline == newItem.isOnline && oldItem.name == newItem.name &&
                        oldItem.querySubEquipments()?.joinToString { it.name + it.isOnline } ==
                        newItem.querySubEquipments()?.joinToString { it.name + it.isOnline }
            }

            override fun getChangePayload(oldItem: Equipment, newItem: Equipment): Any? {
                // Sized for the three codes, at most one of each.
                val payloads = ArrayList<Any>(3)
                if (oldItem.isOnline != newItem.isOnline) {
                    payloads += PAYLOAD_STATE
                }
                if (oldItem.name != newItem.name) {
                    payloads += PAYLOAD_NAME
                }
                if (oldItem.querySubEquipments()?.joinToString { it.name + it.isOnline } !=
                    newItem.querySubEquipments()?.joinToString { it.name + it.isOnline }) {
                    payloads += PAYLOAD_CHILDREN
                }
                return if (payloads.isEmpty()) {
                    super.getChangePayload(oldItem, newItem)
                } else payloads
            }
        }
    }

    /**
     * One drawable instance, shared by the subtitle of every single-device cell.
     */
    private var titleDrawable: GradientDrawable? = null

    /**
     * Shared by every grid cell's nested RecyclerView so child cells can be reused across grid
     * cells. It keeps up to 4 spare views of child view type 10.
     */
    private val pool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(10, 4)
    }

    private var mOnItemClickListener: OnAdapterClickListener = OnAdapterClickListener()

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // the placeholder item shown for an empty list
        return if (item.equipmentId == "no id") {
            -3
        } else {
            // For example, 3 children give GRID, while 1 child or a null list gives ONLY.
            val size = item.querySubEquipments()?.size ?: 0
            if (size > 1) GRID else ONLY
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Built only once, so a later re-attach reuses the same drawable.
        if (titleDrawable == null) {
            titleDrawable = GradientDrawable().apply {
                val ctx = recyclerView.context
                setColor(ctx.color(R.color.alpha_frame))
                // round only the bottom corners
                val r = run {
                    val ra = FloatArray(8)
                    // cornerRadii holds four x/y pairs: top-left, top-right, bottom-right,
                    // bottom-left. Indices 4–7 get 3 dp, so on a density of 2.0 each bottom radius
                    // is 6 px.
                    for (i in 0..7) {
                        ra[i] = if (i > 3) ctx.resources.displayMetrics.density * 3f else 0f
                    }
                    ra
                }
                cornerRadii = r
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder holder is not a Vh, so nothing is bound for it.
        if (holder !is Vh) return
        val device = getItem(position)
        // Stored so the click listeners set up in the holder's init act on the item currently
        // shown.
        holder.device = device

        // Falls back to the product when no name is set.
        holder.cell.tvTitle.text = device.name ?: device.product

        // from
        device.from?.let {
            holder.cell.tvFrom.visibility = View.VISIBLE
            holder.cell.tvFrom.setText(it)
        } ?: run {
            holder.cell.tvFrom.visibility = View.GONE
        }

        if (holder is GridVh) {
            // The more/less button appears only when there are more than four children.
            holder.grid.tvMore.isVisible = (device.querySubEquipments()?.size ?: 0) > 4
            // The expanded state is the button's selected flag. It lives on the view, not on the
            // item, so a recycled holder carries it over to the next item.
            if (holder.grid.tvMore.isSelected) {
                holder.grid.tvMore.setText(R.string.put_away)
                holder.itemAdapter.submitList(device.querySubEquipments())
            } else {
                holder.grid.tvMore.setText(R.string.add_more)
                holder.itemAdapter.submitList(device.querySubEquipments()?.take(4))
            }
        } else if (holder is OnlyVh) {
            holder.only.tvState.isEnabled = device.isOnline
            holder.only.tvState.text =
                holder.only.ctx.resources.getString(if (device.isOnline) R.string.online else R.string.offline)

            // subtitle
            holder.only.tvSubtitle.text = device.product

            val imgPath = FileUtil.getCoverFileDir(holder.only.videoView.context)
            val imgName = FileUtil.getCoverFileName(device.equipmentId)
            val file = File(imgPath, imgName)

            // The signature is the file's modification time, so Glide reloads the image after the
            // file is rewritten instead of serving its cached copy.
            Glide.with(holder.only.videoView.context)
                .load(file)
                .signature(ObjectKey(file.lastModified()))
                .into(holder.only.videoView)

            // refresh the cover when it is older than five minutes
            if (device.isOnline && System.currentTimeMillis() - file.lastModified() > 300000L) {
                callback.onItemLoadPicture(
                    device,
                    file.absolutePath
                )
            }
        }
    }

    /**
     * The -3 matches the placeholder type returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -3 -> CustomViewHolder2.from(parent)
            GRID -> GridVh(CellHome2Ui(parent))
            else -> OnlyVh(CellHome1Ui(parent))
        }
    }

    abstract inner class Vh(val cell: CellHomeUi) : RecyclerView.ViewHolder(cell.root) {
        var device: Equipment? = null

        init {
            // The play button sends CLICK_PLAY and the detail button sends CLICK_DESC. The device
            // null check ignores taps made before the first bind.
            cell.play.setOnClickListener { v ->
                device?.let { mOnItemClickListener.onItemClick(it, CLICK_PLAY, v) }
            }
            cell.detail.setOnClickListener { v ->
                device?.let { mOnItemClickListener.onItemClick(it, CLICK_DESC, v) }
            }
        }
    }

    inner class OnlyVh(val only: CellHome1Ui) : Vh(only) {
        init {
            // Tapping the video sends position 0, so the live screen gets argument2 = 0.
            only.videoView.setOnClickListener { v ->
                device?.let { mOnItemClickListener.onItemClick(it, 0, v) }
            }
            only.tvSubtitle.background = titleDrawable
        }
    }

    inner class GridVh(val grid: CellHome2Ui) : Vh(grid) {
        /**
         * Each grid cell owns its child adapter. A child tap forwards that child's position as the
         * click position.
         */
        val itemAdapter = HomeChildAdapter(callback)

        init {
            grid.rv.layoutManager = GridLayoutManager(itemView.context, 2)
            grid.rv.adapter = itemAdapter
            itemAdapter.setOnItemClickListener { _, position, v ->
                device?.let { mOnItemClickListener.onItemClick(it, position, v) }
            }
            grid.rv.addItemDecoration(RecycleGridDivider(DisplayHelper.dp2px(grid.ctx, 10)))
            grid.rv.setRecycledViewPool(pool)
            // Switches between the first four children and the full list, logging the matching
            // event. The selected flag is flipped last, after the list has been submitted.
            grid.tvMore.setOnClickListener {
                if (it.isSelected) {
                    UploadLogWorker.enqueueNewTask(cell.ctx, "HomeDeviceListMoreButtonRetractEvent")
                    grid.tvMore.setText(R.string.add_more)
                    itemAdapter.submitList(device?.querySubEquipments()?.take(4))
                } else {
                    UploadLogWorker.enqueueNewTask(cell.ctx, "HomeDeviceListMoreButtonExpandEvent")
                    grid.tvMore.setText(R.string.put_away)
                    itemAdapter.submitList(device?.querySubEquipments())
                }
                grid.tvMore.isSelected = !it.isSelected
            }
        }
    }

    override fun submitList(list: List<Equipment>?, commitCallback: Runnable?) {
        if (list.isNullOrEmpty()) {
            // A null or empty list becomes a single item from NetDevice.empty(), so the adapter
            // never holds zero items.
            super.submitList(listOf(NetDevice.empty()), commitCallback)
        } else {
            super.submitList(list, commitCallback)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no payload, super runs the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads[0] is Collection<*>) {
            val device = getItem(position)
            // Refreshed first so the click listeners use the newest item.
            if (holder is Vh) holder.device = device
            for (payload in (payloads[0] as Collection<*>)) {
                if (payload == PAYLOAD_STATE) {
                    // Each code skips holder kinds without its views. For example, PAYLOAD_STATE
                    // on a grid cell does nothing.
                    if (holder !is OnlyVh) continue
                    holder.only.tvState.isEnabled = device.isOnline
                    holder.only.tvState.text =
                        holder.only.ctx.resources.getString(if (device.isOnline) R.string.online else R.string.offline)
                } else if (payload == PAYLOAD_NAME) {
                    if (holder !is Vh) continue
                    holder.cell.tvTitle.text = device.name ?: device.product
                } else if (payload == PAYLOAD_CHILDREN) {
                    if (holder !is GridVh) continue
                    holder.grid.tvMore.isVisible = (device.querySubEquipments()?.size ?: 0) > 4
                    if (holder.grid.tvMore.isSelected) {
                        holder.grid.tvMore.setText(R.string.put_away)
                        holder.itemAdapter.submitList(device.querySubEquipments())
                    } else {
                        holder.grid.tvMore.setText(R.string.add_more)
                        holder.itemAdapter.submitList(device.querySubEquipments()?.take(4))
                    }
                }
            }
        }
    }

    inner class OnAdapterClickListener : OnItemClickListener<Equipment> {
        override fun onItemClick(t: Equipment, position: Int, v: View) {
            // The detail screen receives only the equipment id as argument1.
            if (position == CLICK_DESC) {
                UploadLogWorker.enqueueNewTask(v.context, "HomeDeviceListRightTopDetailButtonClick")
                NavHostActivity.start(v.context, DeviceDetailFragment::class.java) {
                    it.putExtra("argument1", t.equipmentId)
                }
            } else {
                // The play button passes -1, so argument3 is true and argument2 is left out. A
                // cell or child tap passes 0 or more, so argument3 is false.
                val isPlay = position == CLICK_PLAY
                if (isPlay) {
                    UploadLogWorker.enqueueNewTask(v.context, "HomeDeviceListRightTopPlayButtonClick")
                }else{
                    UploadLogWorker.enqueueNewTask(v.context, "HomeDeviceListCellClick")
                }

                NavHostActivity.start(v.context, LiveFragment::class.java) {
                    // argument1 lists the child ids, or just this device's own id when the child
                    // list is null. A non-null empty child list gives an empty array. For example,
                    // tapping child 1 of a grid with children A and B gives argument1 [A, B],
                    // argument2 1 and argument3 false.
                    it.putStringArrayListExtra(
                        "argument1",
                        t.querySubEquipments()?.map { channel -> channel.equipmentId }
                            ?.let { channels -> ArrayList(channels) }
                            ?: arrayListOf(t.equipmentId)
                    ).putExtra("argument3", isPlay)
                    if (position >= 0) {
                        it.putExtra("argument2", position)
                    }
                }
            }
        }
    }

}
