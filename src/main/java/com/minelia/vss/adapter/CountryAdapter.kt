/*
 * Lists IoTSmart countries as checkable rows with one selected entry, and adds letter-index
 * lookups and a name filter. The index methods take a letter for each row from its pinyin or area
 * name and scan currentList for it, and moveToPosition scrolls the attached RecyclerView to the
 * first row with a given letter. The selection is kept in currentCountry and compared by
 * domainAbbreviation. Changing it notifies the old and new rows with a payload, so only their
 * check marks are rebound. The filter searches a copy of the list taken on first use and sends the
 * matches back through submitList.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.iot.aep.sdk.IoTSmart
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.utils.IAZAdapter
import com.minelia.vss.utils.StringUtil
import java.lang.ref.WeakReference
import java.util.Locale
import splitties.views.dsl.core.view
import splitties.views.textColor

class CountryAdapter : ListAdapter<IoTSmart.Country, CountryAdapter.Vh>(differ), IAZAdapter,
    Filterable {
    private val isChina = StringUtil.isChina()

    override fun getSortLetters(position: Int): String {
        // Positions outside the list give an empty string instead of throwing.
        if (position < 0 || position >= currentList.size) {
            return ""
        }
        return if (isChina) {
            getItem(position).pinyin?.substring(0, 1) ?: ""
        } else {
            getItem(position).areaName?.substring(0, 1) ?: ""
        }
    }

    /**
     * Scans linearly from the top, so with letters A, A, B, C a query for "B" returns 2. It
     * returns -1 when no row has that letter.
     */
    override fun getSortLettersFirstPosition(letters: String): Int {
        if (currentList.isEmpty()) {
            return -1
        }
        var i = 0
        val size = currentList.size
        while (i < size) {
            if (getSortLetters(i) == letters) {
                return i
            }
            i++
        }
        return -1
    }

    override fun getNextSortLetterPosition(position: Int): Int {
        // Returns the first later index whose letter differs from the one at position. With
        // letters A, A, B and position 0, it checks index 1 (same letter) and returns 2. From the
        // last index it returns -1 at once.
        if (currentList.isNotEmpty() && position != currentList.lastIndex) {
            val size = currentList.size
            var i = position + 1
            while (i < size) {
                if (getSortLetters(position) != getSortLetters(i)) {
                    return i
                }
                i++
            }
        }
        return -1
    }

    /**
     * Held weakly so the adapter does not keep a detached RecyclerView alive. It is set in
     * onAttachedToRecyclerView, so moveToPosition does nothing before the adapter is attached.
     */
    private var rvRef: WeakReference<RecyclerView>? = null
    fun moveToPosition(letter: String) {
        val position = getSortLettersFirstPosition(letter)
        if (position != -1) {
            rvRef?.get()?.let {
                when(val lm = it.layoutManager){
                    is LinearLayoutManager ->{
                        // An offset of 0 puts the target row at the top, while scrollToPosition in
                        // the other branch only brings it into view.
                        lm.scrollToPositionWithOffset(position, 0)
                    }
                    else ->{
                        it.scrollToPosition(position)
                    }
                }
                Unit
            }
        }
    }
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    private var mOnCountrySelectListener: OnCountrySelectListener? = null
    private var currentCountry : IoTSmart.Country? = null
    fun setSelection(data: IoTSmart.Country){
        val pre = currentCountry
        val newIndex = currentList.indexOf(data)
        if (pre != null){
            // The previous row is found by domainAbbreviation, while the new one is found with
            // indexOf, which uses equals on the Country object.
            val old = currentList.indexOfFirst { it.domainAbbreviation == pre.domainAbbreviation }
            // Payload 1 goes to the payload-aware onBindViewHolder, which updates only the check
            // mark.
            notifyItemChanged(old, 1)
        }
        currentCountry = data
        notifyItemChanged(newIndex, 1)
    }
    fun setOnCountrySelectListener(listener: OnCountrySelectListener){
        mOnCountrySelectListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(parent.context.view<CheckedTextView>())

    inner class Vh(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView){
        init {
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayHelper.dpToPx(50)
            )
            textView.textSize = 14F
            textView.textColor = Color.BLACK
            textView.gravity = Gravity.CENTER_VERTICAL

            textView.checkMarkDrawable = AppCompatResources.getDrawable(textView.context, R.drawable.select_check2 )

            textView.setOnClickListener {
                // NO_POSITION means the holder has no current adapter position, so the click is
                // dropped.
                val absoluteAdapterPosition = absoluteAdapterPosition
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val country = getItem(absoluteAdapterPosition)
                setSelection(country)
                mOnCountrySelectListener?.onCountrySelect(country)
            }
        }
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val country = getItem(position)
        holder.textView.text = country.areaName
        holder.textView.isChecked = country.domainAbbreviation == currentCountry?.domainAbbreviation
    }

    override fun onBindViewHolder(holder: Vh, position: Int, payloads: MutableList<Any>) {
        // With no payload, the base call ends in the full bind above. Any payload refreshes only
        // isChecked and leaves the text as it was.
        if (payloads.isNullOrEmpty()){
            super.onBindViewHolder(holder, position, payloads)
        }else{
            val country = getItem(position)
            holder.textView.isChecked = country.domainAbbreviation == currentCountry?.domainAbbreviation
        }
    }

    private var filterOriginData: List<IoTSmart.Country>? = null
    override fun getFilter(): Filter = object : Filter(){
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val re = FilterResults()
            if (constraint == null){
                // A null constraint returns results whose values are null, and publishResults
                // ignores them, so the list stays unchanged.
                return re
            }
            // The snapshot is taken once, from whatever currentList holds on the first filter run,
            // and reused afterwards. Later queries therefore search that snapshot and not an
            // earlier filtered result.
            if (filterOriginData == null){
                filterOriginData = ArrayList(currentList)
            }
            val originData = filterOriginData!!
            val filter =
                originData.filter { containsIgnoreCaseAndAccents(it.areaName, constraint.toString()) }
            re.values = filter
            re.count = filter.size
            return re
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results?.values != null) {
                submitList((results.values) as List<IoTSmart.Country>)
            }
        }
    }

    val selection get() = currentCountry

    fun interface OnCountrySelectListener{
        fun onCountrySelect(country: IoTSmart.Country)
    }

    companion object{
        /**
         * Both strings pass through StringUtil.removeAccents and lowercasing in the default locale
         * before the substring test, so differences in letter case never block a match.
         */
        private fun containsIgnoreCaseAndAccents(name: String, constraint: String): Boolean {
            // 移除名称中的重音符号
            val normalizedName = StringUtil.removeAccents(name).toString().lowercase(Locale.getDefault())

            // 移除传入字符串中的重音符号
            val normalizedConstraint = StringUtil.removeAccents(constraint).toString().lowercase(Locale.getDefault())

            // 检查规范化后的名称是否包含规范化后的传入字符串
            return normalizedName.contains(normalizedConstraint)
        }
        val differ = object : DiffUtil.ItemCallback<IoTSmart.Country>() {
            override fun areItemsTheSame(
                oldItem: IoTSmart.Country,
                newItem: IoTSmart.Country,
            ): Boolean {
                // Identity is the country code and content is only areaName, so the check mark is
                // not part of the diff; the payload notifications refresh it instead.
                return oldItem.code == newItem.code
            }

            override fun areContentsTheSame(
                oldItem: IoTSmart.Country,
                newItem: IoTSmart.Country,
            ): Boolean {
                return oldItem.areaName == newItem.areaName
            }
        }
    }
}
