/*
 * Shows a debug screen that lists app and account details as key/value rows, with buttons to log
 * in, log out, cancel the account or fetch the login config. onCreate fills InfoAdapter from
 * buildDebugInfo. Each SignInResultEvent rebuilds that JSON and passes it to updateDatas, which
 * redraws every row. The EventBus registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.zenretec.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.app.core.AccountManager2
import com.app.core.AppConfig
import com.app.core.AppContextHolder
import com.app.core.AppInfoCollector
import com.app.core.DeviceInfo3
import com.union.account.UserCenterHttpHelper
import com.zendevan.library1.util.DataUtil
import com.zenretec.R
import com.zenretec.databinding.ActivityDebugAccountBinding
import com.zenretec.databinding.LayoutInfoLineBinding
import com.zenretec.ui.account.model.event.SignInResultEvent
import com.zenretec.ui.base.activity.ImmersiveActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DebugAccountActivity : ImmersiveActivity() {
    companion object {
        private const val TAG = "DebugAccountActivity"

        /**
         * Starts from the application context rather than an activity, and Android requires
         * FLAG_ACTIVITY_NEW_TASK in that case.
         */
        @JvmStatic
        fun start() {
            val intent = Intent(AppContextHolder.getContext(), DebugAccountActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.getContext().startActivity(intent)
        }
    }

    private lateinit var mDataBinding: ActivityDebugAccountBinding
    private lateinit var mInfoAdapter: InfoAdapter

    /**
     * Adds the uid and the value stored under the "ticketV4" preference key to the collector's
     * JSON. It is rebuilt on create and on every sign-in result, so the rows follow the current
     * account.
     */
    private fun buildDebugInfo(): JsonObject {
        val infoJson = AppInfoCollector.getInstance().toJsonObject()
        infoJson.addProperty(
            "50uid",
            DeviceInfo3.getUid()
        )
        infoJson.addProperty(
            "ticketInSDK",
            DataUtil.getSharePreData(
                AppContextHolder.getContext(),
                "ticketV4"
            )
        )
        return infoJson
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_debug_account)
        // Without this registration, onReceiveSignInEvent would never be called.
        EventBus.getDefault().register(this)
        mDataBinding.rvInfo.layoutManager = LinearLayoutManager(this)
        mInfoAdapter = InfoAdapter(this, buildDebugInfo())
        mDataBinding.rvInfo.adapter = mInfoAdapter
        // btnLogin calls loginDefault, btnLogout calls logout and btnLogoff calls cancelAccount,
        // so the handler names do not follow the button order.
        mDataBinding.btnLogin.setOnClickListener(::onFirstButtonClick)
        mDataBinding.btnLogout.setOnClickListener(::onThirdButtonClick)
        mDataBinding.btnLogoff.setOnClickListener(::onSecondButtonClick)
        mDataBinding.btnRefreshConfig.setOnClickListener {
            onLoginConfigClick(
                this,
                it
            )
        }
    }

    private fun onFirstButtonClick(view: View) {
        AccountManager2.getInstance().loginDefault()
    }

    private fun onSecondButtonClick(view: View) {
        AccountManager2.getInstance().cancelAccount()
    }

    private fun onThirdButtonClick(view: View) {
        AccountManager2.getInstance().logout()
    }

    /**
     * Passes the application context, not the activity, together with AppConfig.ACCOUNT_MID.
     */
    private fun onLoginConfigClick(activity: DebugAccountActivity, view: View) {
        UserCenterHttpHelper.fetchLoginConfig(
            activity.applicationContext,
            AppConfig.ACCOUNT_MID
        )
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly. The event's content is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSignInEvent(event: SignInResultEvent?) {
        Log.d(TAG, "onReceiveSignInEvent: ")
        mInfoAdapter.updateDatas(buildDebugInfo())
    }


    class InfoAdapter(
        private val context: Context,
        private var datas: JsonObject
    ) :
        RecyclerView.Adapter<InfoAdapter.ViewHolder>() {
        class ViewHolder(dataBinding: LayoutInfoLineBinding) : RecyclerView.ViewHolder(dataBinding.root) {
            var binding: LayoutInfoLineBinding = dataBinding
        }

        /**
         * Mirrors datas.keySet() so rows can be looked up by position, in Gson's insertion order.
         */
        private val keys = ArrayList<String>()

        init {
            keys.addAll(datas.keySet())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.layout_info_line,
                    parent,
                    false
                )
            )

        /**
         * This counts datas while binding reads keys, so the two must always be rebuilt together.
         */
        override fun getItemCount(): Int = datas.size()

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val key = keys[position]
            // Uses the JsonElement's string form, so value abc under key 50uid shows as 50uid:
            // "abc", and a null shows as null.
            holder.binding.titleText.text = key + ": " + datas[key]
        }

        /**
         * Redraws all rows, because keys may have been added or removed.
         */
        fun updateDatas(jo: JsonObject) {
            datas = jo
            keys.clear()
            keys.addAll(datas.keySet())
            notifyDataSetChanged()
        }
    }
}
