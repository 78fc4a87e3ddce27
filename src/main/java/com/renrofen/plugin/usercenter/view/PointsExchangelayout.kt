/*
 * A screen that lists PointExchangeBean items in a vertical RecyclerView, asks for confirmation in
 * a popup, and sends the chosen exchange through a presenter. The adapter reports clicks through
 * AdapterListen.onItemClick, which stores the bean in data. The popup's sure button then passes
 * data?.id to the presenter. This view passes itself to ExchangePersenterK as the ExchangeView.
 * Its exchangeSuccess and exchangeFails callbacks close the popup and show a toast, and a success
 * also notifies the IPointsUpdateListener. dispatchKeyEvent keeps D-pad focus moves inside the
 * list.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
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

import com.renrofen.libs.util.ToastUtil
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean
import com.renrofen.plugin.usercenter.v2.listener.IPointsUpdateListener
import com.renrofen.plugin.usercenter.v2.presenter.ExchangePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.ExchangeView
import com.renrofen.plugin.usercenter.v2.presenter.IExchangePersenterK
import com.renrofen.pub.utils.ShakeUtil

import kotlin.jvm.JvmOverloads

import kotlinx.android.synthetic.main.points_exchange_layout.view.*

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.plugin.mainpage.R

class PointsExchangelayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    AdapterListen<PointExchangeBean>, ExchangeView, View.OnClickListener {


    init {
        initalized()
    }

    protected var adapter: PointsExchangeAdapter? = null

    /**
     * The bean from the last onItemClick, read when sure is clicked. If no item was clicked first,
     * the presenter receives a null id.
     */
    private var data: PointExchangeBean? = null

    /**
     * Optional; it is called only from exchangeSuccess.
     */
    private var listener: IPointsUpdateListener? = null
    /**
     * Attaches the layout manager and an adapter that reports back to this view, creates the
     * presenter, and builds the popup so that clicks only need to show it.
     */
    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.points_exchange_layout, this, true)
        recycleView.layoutManager =
            NewTvLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = PointsExchangeAdapter(recycleView, this, false)

        recycleView.adapter = adapter
        exchangePersenterK = ExchangePersenterK(this)
        initPopu()
    }

    fun setData(list: List<PointExchangeBean>) {

        // An empty list shows the empty hint. INVISIBLE keeps its space when hidden: 3 items hide
        // it, 0 items show it. The adapter then gets the whole list and redraws everything.
        if (list.size > 0) {
            empty.visibility = View.INVISIBLE
        } else {
            empty.visibility = View.VISIBLE
        }
        adapter?.updateData(list)
        adapter?.notifyDataSetChanged()

    }

    fun setPointsUpdateListener(listener: IPointsUpdateListener) {
        this.listener = listener
    }

    /**
     * Also formats the bean's integral into the exchange_hint string. A null bean leaves data null
     * and passes null to the format.
     */
    override fun onItemClick(data: PointExchangeBean?, position: Int) {
        this.data = data
        mPopupWindow!!.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0)
        exchangeHint?.let {
            val string =
                String.format(resources.getString(R.string.exchange_hint), data?.integral)
            it.text = string
        }
    }


    /**
     * Empty body; focus changes need no handling here.
     */
    override fun onFocusChange(
        view: View?,
        position: Int,
        hasFocus: Boolean,
        selected: Boolean,
        data: PointExchangeBean?,
        list: List<PointExchangeBean>?
    ) {

    }

    private var exchangePersenterK: IExchangePersenterK? = null

    private var mPopupWindow: PopupWindow? = null
    private var mPopupView: View? = null

    // D-pad keys move focus inside the list explicitly while it holds focus
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Requires parent to be a ViewGroup whenever the list lacks focus, or the cast throws.
        ShakeUtil.getInstance().checkNeedShake(if (recycleView.hasFocus()) recycleView else parent as ViewGroup, recycleView, event)
        when (event!!.keyCode) {

            KeyEvent.KEYCODE_DPAD_UP -> {
                if (recycleView.hasFocus()) {
                    val findNextFocus = FocusFinder.getInstance().findNextFocus(
                        recycleView,
                        recycleView.findFocus(),
                        View.FOCUS_UP
                    )
                    // The search root is recycleView, so at an edge findNextFocus returns null.
                    // Nothing moves, but the key press is still consumed, so focus stays in the
                    // list. Key-up events fall through to super.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        findNextFocus?.requestFocus()
                        return true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (recycleView.hasFocus()) {
                    val findNextFocus = FocusFinder.getInstance().findNextFocus(
                        recycleView,
                        recycleView.findFocus(),
                        View.FOCUS_DOWN
                    )
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        findNextFocus?.requestFocus()
                        return true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (recycleView.hasFocus()) {
                    val findNextFocus = FocusFinder.getInstance().findNextFocus(
                        recycleView,
                        recycleView.findFocus(), View.FOCUS_LEFT
                    )
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        findNextFocus?.requestFocus()
                        return true
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (recycleView.hasFocus()) {
                    val findNextFocus = FocusFinder.getInstance().findNextFocus(
                        recycleView,
                        recycleView.findFocus(), View.FOCUS_RIGHT
                    )
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        findNextFocus?.requestFocus()
                        return true
                    }
                }
            }
        }
        // Other keys, and arrow keys while the list lacks focus, use normal dispatch.
        return super.dispatchKeyEvent(event)
    }

    /**
     * The offline notice is ignored and the popup is left as it is.
     */
    override fun userOffline(message: String) {
    }

    /**
     * Toasts t with the application context, then asks the listener to refresh the points. With no
     * listener set, only the toast appears.
     */
    override fun exchangeSuccess(t: String) {
        mPopupWindow?.let {
            it.dismiss()
        }
        ToastUtil.showToast(MainPageApplication.getContext(), t)
        listener?.updateListener()

    }

    /**
     * code is ignored: only msg is shown, and the listener is not told.
     */
    override fun exchangeFails(code: String, msg: String) {
        mPopupWindow?.let {
            it.dismiss()
        }
        ToastUtil.showToast(MainPageApplication.getContext(), msg)
    }

    /**
     * The view is inflated with no parent. Width and height of -1 equal MATCH_PARENT, and true
     * makes the popup focusable so that D-pad keys reach sure and cancel.
     */
    fun initPopu() {
        mPopupView = LayoutInflater.from(context).inflate(R.layout.layout_exchange_pop, null)
        mPopupWindow = PopupWindow(mPopupView, -1, -1, true)
        exchangeHint = mPopupView?.findViewById(R.id.exchangeHint)
        sure = mPopupView?.findViewById(R.id.sure)
        cancel = mPopupView?.findViewById(R.id.cancle)
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        sure?.setOnClickListener(this)
        cancel?.setOnClickListener(this)
    }

    private var exchangeHint: TextView? = null
    private var sure: TextView? = null
    private var cancel: TextView? = null
    /**
     * sure does not close the popup; exchangeSuccess or exchangeFails closes it once the presenter
     * answers. cancel only closes the popup.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sure -> {
                exchangePersenterK?.let { it.exchange(data?.id) }
            }
            R.id.cancle -> {
                mPopupWindow?.let {
                    it.dismiss()
                }
            }

        }
    }

}
