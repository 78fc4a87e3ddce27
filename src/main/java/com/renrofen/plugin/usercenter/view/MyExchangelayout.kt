/*
 * Shows a vertical list of the user's exchange records and reacts to a chosen record in one of two
 * ways, based on its targetType. One way routes to CouponActivity through LoginInterceptor. The
 * other opens a full-screen popup with the record's name and remarks, and asks
 * ExchangeTicketPersenterK for the ticket code, which arrives later through
 * getExchangeTicketSuccess. The `data` field holds the last clicked record and ties these steps
 * together: showHint reads it, and so does the popup's send button, which packs its id and phone
 * numbers into a Bundle for PhoneNumberActivity. dispatchKeyEvent keeps D-pad focus moving among
 * the list items.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.CouponActivity
import com.renrofen.plugin.usercenter.v2.PhoneNumberActivity
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeBean
import com.renrofen.plugin.usercenter.v2.presenter.ExchangeTicketPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.ExchangeTicketView
import com.renrofen.plugin.usercenter.v2.presenter.IExchangeTicketPersenterK
import com.renrofen.pub.utils.ShakeUtil

import kotlinx.android.synthetic.main.points_exchange_layout.view.*

import tv.newtv.plugin.mainpage.R

/**
 * Implements AdapterListen so it can be handed to the adapter as its listener, ExchangeTicketView
 * so the presenter can report back, and OnClickListener for the two popup buttons.
 */
@NBSInstrumented
class MyExchangelayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AdapterListen<MyExchangeBean>, ExchangeTicketView, View.OnClickListener {

    init {
        initalized()
    }

    private fun initalized() {
        // Inflating with attachToRoot true has to come first, because recycleView is a synthetic
        // lookup into this layout and every following line uses it.
        LayoutInflater.from(context).inflate(R.layout.points_exchange_layout, this, true)
        recycleView.layoutManager = NewTvLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = MyExchangeAdapter(recycleView, this, false)
        recycleView.adapter = adapter
        exchangeTicketPersenterK = ExchangeTicketPersenterK(this)
        initPopu()
    }

    /**
     * Replaces the adapter's data and then redraws the whole list; if the adapter is null, both
     * calls do nothing.
     */
    fun setData(list: List<MyExchangeBean>) {
        adapter?.updateData(list)
        adapter?.notifyDataSetChanged()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The shake check runs on every key event before anything is consumed. It is given the
        // list when the list holds focus and the parent otherwise.
        ShakeUtil.getInstance().checkNeedShake(if (recycleView.hasFocus()) recycleView else this.parent as ViewGroup, recycleView, event)
        // Each D-pad branch acts only while the list holds focus, and findNextFocus searches only
        // inside recycleView. On ACTION_DOWN the event is consumed even when no target is found,
        // so focus stays on the edge item. ACTION_UP and all other keys fall through to super.
        when (event!!.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> if (recycleView.hasFocus()) {
                val nextFocusUp = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), FOCUS_UP)
                if (event.action == KeyEvent.ACTION_DOWN) {
                    nextFocusUp?.requestFocus()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> if (recycleView.hasFocus()) {
                val nextFocusUp = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), FOCUS_DOWN)
                if (event.action == KeyEvent.ACTION_DOWN) {
                    nextFocusUp?.requestFocus()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> if (recycleView.hasFocus()) {
                val nextFocusUp = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), FOCUS_LEFT)
                if (event.action == KeyEvent.ACTION_DOWN) {
                    nextFocusUp?.requestFocus()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (recycleView.hasFocus()) {
                val nextFocusUp = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), FOCUS_RIGHT)
                if (event.action == KeyEvent.ACTION_DOWN) {
                    nextFocusUp?.requestFocus()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    protected var adapter: MyExchangeAdapter? = null
    /**
     * Set by onItemClick and read by showHint and the send button, so it must be assigned before
     * the popup opens.
     */
    private var data: MyExchangeBean? = null
    private var bundle = Bundle()

    override fun onFocusChange(view: View?, postion: Int, hasFocus: Boolean, selected: Boolean, t: MyExchangeBean?, list: MutableList<MyExchangeBean>?) {

    }

    /**
     * Only the two targetType values handled below do anything; any other value, or a null record,
     * is ignored.
     */
    override fun onItemClick(data: MyExchangeBean?, position: Int) {
        this.data = data
        when (this.data?.record?.targetType) {
        //coupon	奖券
            -101 -> {
                //直接跳转
                LoginInterceptor.interceptor(CouponActivity::class.java.name,null)
            }
        //code	兑换码
            -102 -> {
                showHint()
            }
        }
    }

    fun showHint() {
        mPopupWindow!!.showAtLocation(this@MyExchangelayout, Gravity.NO_GRAVITY, 0, 0);
        name?.text = data?.exchange?.name
        introduceDetails?.text = data?.exchange?.remarks
        // The ticket request and the blanking of the code field happen only when the record has an
        // id. With a null id, the field keeps whatever text it had before.
        data?.record?.id?.let {
            exchangeTicketPersenterK?.getExchangeTicket(it.toString())
            code?.text = ""
        }
    }

    private var exchangeTicketPersenterK: IExchangeTicketPersenterK? = null


    /**
     * The parameter shadows the field, so this.code is needed to reach the popup's TextView.
     */
    override fun getExchangeTicketSuccess(code: String) {
        this.code?.text = code
    }

    override fun userOffline(message: String) {


    }

    override fun getExchangeTicketFails(code: String, msg: String) {

    }

    private var mPopupWindow: PopupWindow? = null
    private var mPopupView: View? = null
    private var name: TextView? = null
    private var introduceDetails: TextView? = null
    private var code: TextView? = null

    private var send: TextView? = null
    private var cancel: TextView? = null


    fun initPopu() {
        mPopupView = LayoutInflater.from(context).inflate(R.layout.layout_my_exchange_pop, null)
        // Focusable true lets the full-screen popup receive key input.
        mPopupWindow = PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        name = mPopupView?.findViewById(R.id.name)
        introduceDetails = mPopupView?.findViewById(R.id.introduceDetails)
        code = mPopupView?.findViewById(R.id.code)
        send = mPopupView?.findViewById(R.id.send)
        // The layout id is cancle, and the matching branch in onClick uses the same id.
        cancel = mPopupView?.findViewById(R.id.cancle)

        // A background drawable is set because PopupWindow handles back-key and outside-touch
        // dismissal only when it has one on older Android versions.
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())

        send?.setOnClickListener(this)
        cancel?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The enter and exit calls wrap the whole handler, so every click is recorded, including
        // ids that match neither branch.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            // Sends along only those of the record id, userPhone and exchangePhone that are
            // non-null. The popup is dismissed before routing to PhoneNumberActivity.
            R.id.send -> {
                // A new bundle for each send, so no key from an earlier record is carried over.
                bundle = Bundle()
                data?.record?.id?.let {
                    bundle.putString("exchangeRecordId", it)
                }
                data?.record?.userPhone?.let { bundle.putString("userPhone", it) }
                data?.record?.exchangePhone?.let { bundle.putString("exchangePhone", it) }
                mPopupWindow?.dismiss()
                LoginInterceptor.interceptor(PhoneNumberActivity::class.java.name,bundle)
            }
            R.id.cancle -> {
                mPopupWindow?.dismiss()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }
}
