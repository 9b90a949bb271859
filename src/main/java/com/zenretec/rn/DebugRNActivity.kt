/*
 * Provides a debug screen that lists named React Native page tags, where tapping a row opens
 * RNActivity with that row's tag. In onCreate the built-in entries in pageTags are merged with
 * entries saved earlier through SpUtils as JSON, then shown through PageTagAdapter. A title and
 * tag pair typed into the two fields is added to the map, shown and saved at once. The adapter
 * keeps its own copy of the map, so every change to pageTags must be followed by updateData before
 * it appears.
 */
package com.zenretec.rn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.core.AppContextHolder
import com.app.core.JsonUtils
import com.app.core.SpUtils
import com.app.core.ToastUtil
import com.zenretec.R
import com.zenretec.databinding.ActivityDebugRnBinding
import com.zenretec.databinding.LayoutFuncLineBinding
import com.zenretec.ui.base.activity.BaseActivity

class DebugRNActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start() {
            // Starts from the application context rather than an activity, which is why
            // FLAG_ACTIVITY_NEW_TASK is added.
            val intent = Intent(AppContextHolder.getContext(), DebugRNActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.getContext().startActivity(intent)
        }


        private const val PAGE_TAGS_KEY = "key_debug_rn_page_tags"

        /**
         * The stored value is the whole pageTags map, built-in entries included, as written by the
         * add button.
         */
        fun getPageTags(): Map<String, String>? {
            val json = SpUtils.getString(PAGE_TAGS_KEY, "")
            return JsonUtils.fromJsonMap(json)
        }

        fun savePageTags(map: Map<String, String>?) {
            val json = JsonUtils.toJson(map)
            SpUtils.putString(PAGE_TAGS_KEY, json)
        }
    }


    private lateinit var dataBinding: ActivityDebugRnBinding
    /**
     * Built-in entries; a saved entry with the same title replaces one of these in onCreate.
     */
    private val pageTags: HashMap<String, String> = hashMapOf(
        "Pay" to "Pay",
        "Common" to "",
    )


    // ============== lifecycle ===============
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this,
            R.layout.activity_debug_rn
        ) as ActivityDebugRnBinding

        val extendsMap = getPageTags()
        if (!extendsMap.isNullOrEmpty()) {
            pageTags.putAll(extendsMap)
        }

        dataBinding.rvPageTag.layoutManager = LinearLayoutManager(this)
        val adapter = PageTagAdapter(this, pageTags)
        dataBinding.rvPageTag.adapter = adapter
        dataBinding.btnAddPageTag.setOnClickListener {
            if (dataBinding.etInputTitle.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入名称")
                return@setOnClickListener
            }
            if (dataBinding.etInputPageTag.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入页面Tag")
                return@setOnClickListener
            }
            // Titles are map keys, so entering an existing title replaces its tag instead of
            // adding a row; for example, title Pay with tag PayV2 changes the Pay row.
            pageTags[dataBinding.etInputTitle.text.toString()] =
                dataBinding.etInputPageTag.text.toString()
            adapter.updateData(pageTags)
            savePageTags(pageTags)
            dataBinding.etInputTitle.setText("")
            dataBinding.etInputPageTag.setText("")
        }
    }

    // ================= RecyclerView ===============
    class PageTagAdapter(private val context: Context, dataMap: HashMap<String, String>) :
        RecyclerView.Adapter<PageTagAdapter.ViewHolder>() {
        /**
         * A private copy of the map, so later changes to the activity's map stay hidden until
         * updateData is called.
         */
        private val dataMap: HashMap<String, String> = HashMap()
        /**
         * Row order follows HashMap key iteration, so rows are not sorted and may change position
         * after updateData.
         */
        private val keys: ArrayList<String>

        init {
            this.dataMap.putAll(dataMap)
            keys = ArrayList()
            keys.addAll(this.dataMap.keys)
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            val key = keys[i]
            holder.binding.titleText.text = key + "(pageTag:" + dataMap[key] + ")"
            holder.binding.rootLayout.setOnClickListener {
                // Passes this row's tag as stored; the built-in Common entry carries an empty tag.
                RNActivity.open(dataMap[key])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding: LayoutFuncLineBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.layout_func_line,
                parent,
                false
            )
            return ViewHolder(binding)
        }

        fun updateData(tagMap: Map<String, String>) {
            dataMap.clear()
            dataMap.putAll(tagMap)
            keys.clear()
            keys.addAll(dataMap.keys)
            // Redraws every row, since any key may have moved to a new position.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return keys.size
        }

        class ViewHolder(dataBinding: LayoutFuncLineBinding) :
            RecyclerView.ViewHolder(dataBinding.root) {
            var binding: LayoutFuncLineBinding = dataBinding
        }
    }

}
