/*
 * A TV search keyboard view that builds a query string from one of two grids: a T9 pad or a grid
 * of letters and digits. A radio group chooses the grid, and the choice is saved in shared
 * preferences. Full-grid presses append their character directly. T9 presses open a
 * PopUpController popup, and the key picked there comes back through onItemClick. Delete and clear
 * buttons edit the same buffer, and every change flows through dispatchKeyChange to the listener,
 * the popup filter and the text view. D-pad events steer focus between the grids and tab buttons,
 * and the last focused child is remembered for requestDefaultFocus.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cboxtv.plugin.search.listener.OnReturnInputString
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil
import com.renrofen.cboxtv.plugin.search.view.AlertDialog
import com.renrofen.cboxtv.plugin.search.view.ButtonGridLayout
import com.renrofen.cboxtv.plugin.search.view.SlidMenu

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class SearchViewKeyboard : RelativeLayout, View.OnClickListener, View.OnFocusChangeListener,
        PopUpController.CallBack, SlidMenu.ISlide {

    companion object {
        /**
         * Upper bound checked by appendKeyChange; a buffer already holding 30 characters rejects
         * the next key and shows the alert instead.
         */
        private const val MAX_WORDS_LENGTH = 30

        /**
         * Name of the private preferences file that holds the selected tab under the key "tab".
         */
        private const val PREFS_NAME = "TAB"

        /**
         * Indexed by full-grid position, one character per cell: position 0 is "A", 25 is "Z", 26
         * is "1" and 35 is "0".
         */
        private const val EG_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"

        /**
         * Stored tab values, written by saveTabStatus and compared in initKeyBoard and
         * dispatchKeyEvent to pick the visible grid and the tab button to focus.
         */
        const val TAB_T9 = "T9"
        const val TAB_KEY_ALL = "allKey"

        private const val TAG = "SearchViewKeyboard"
    }

    /**
     * Set first in initView; getTabStatus and searchResultAlert dereference it with !!, so they
     * rely on construction having run initView.
     */
    private var mContext: Context? = null

    private var onReturnInputString: OnReturnInputString? = null

    private var mRootView: View? = null

    /**
     * Both grids are looked up in initKeyBoard; until then saveTabStatus and the lastFocusView
     * getter see them as null.
     */
    private var mAllKeyboardView: ButtonGridLayout? = null
    private var mT9KeyboardView: ButtonGridLayout? = null

    private var popController: PopUpController? = null

    var textView: TextView? = null
        private set
    /**
     * The query buffer that every edit path changes; views and listeners only ever receive copies
     * made by toString.
     */
    private val mInputStr = StringBuilder(1024)

    /**
     * SlidMenu.ISlide hook that delegates to findNextFocusByDirection, so the menu asks this view
     * whether a focus move stays inside it.
     */
    override fun findNextFocus(i: Int): Boolean {
        return findNextFocusByDirection(i)
    }

    /**
     * Each constructor runs the same initView setup, whichever inflation path creates the view.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    // Without a remembered focus, falls back to the default focus of the visible keyboard
    private var lastFocusView: View? = null
        get() {
            // The fallback prefers the full grid when it is visible, then the T9 grid, and finally
            // returns this view itself when neither is shown.
            return if (field == null) {
                if (mAllKeyboardView != null && mAllKeyboardView!!.visibility == RelativeLayout.VISIBLE) {
                    return mAllKeyboardView?.getDefaultFocusView()
                }
                if (mT9KeyboardView != null && mT9KeyboardView!!.visibility == RelativeLayout.VISIBLE) {
                    return mT9KeyboardView?.getDefaultFocusView()
                }
                this
            } else {
                field
            }
        }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Records every newly focused descendant so requestDefaultFocus can return the user to
        // where they left off.
        this.lastFocusView = focused
    }


    private fun getTabStatus(): String {
        // Reads the same file and key that saveTabStatus writes, so a tab picked in one session is
        // restored in the next.
        val sharedPreferences = mContext!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // When nothing is saved, this returns TAB_T9, so initKeyBoard checks the T9 keyboard.
        val tabStatus: String = sharedPreferences.getString("tab", TAB_T9)!!
        Log.i(TAG, "current tab is $tabStatus")
        return tabStatus
    }

    /**
     * 初始化
     */
    private fun initView(context: Context) {
        mContext = context
        clipChildren = false
        clipToPadding = false
        // Inflated with this view as parent, so the returned root is this layout itself; it is
        // made focusable and focused until a grid takes focus.
        mRootView = LayoutInflater.from(context).inflate(R.layout.newtv_search_keyboard, this)
        mRootView?.apply {
            isFocusable = true
            requestFocus()
        }
        // This view is the popup's callback, receiving the picked key in onItemClick and focus
        // changes in onPopUpFocusChange.
        popController = PopUpController(R.layout.layout_search_sub_btn, this)
        // initUI must run before initKeyBoard: the checked-change listener set here is what
        // applies grid visibility when initKeyBoard checks a tab.
        initUI()
        initKeyBoard()
    }


    /**
     * 初始化UI
     */
    private fun initUI() {
        val group = findViewById<RadioGroup>(R.id.button_group)
        // Every check change both switches the visible grid and persists the choice via
        // saveTabStatus; unknown ids fall back to T9.
        group?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.item_t9 -> {
                    saveTabStatus(TAB_T9)
                }

                R.id.item_all_key -> {
                    saveTabStatus(TAB_KEY_ALL)
                }

                else -> {
                    saveTabStatus(TAB_T9)
                }
            }
        }

        val btnClear = findViewById<View>(R.id.btn_clear)
        btnClear?.setOnClickListener(this)
        // The action buttons and tab buttons share the same scale-up and scale-down focus
        // animation as the grid cells.
        btnClear?.onFocusChangeListener = this

        val btnDelete = findViewById<View>(R.id.btn_delete)
        btnDelete?.setOnClickListener(this)
        btnDelete?.onFocusChangeListener = this

        textView = findViewById<View>(R.id.txt_input) as TextView
        textView?.setHintTextColor(Color.parseColor("#40e5e5e5"))

        findViewById<View?>(R.id.item_t9)?.onFocusChangeListener = this
        findViewById<View?>(R.id.item_all_key)?.onFocusChangeListener = this
    }

    /**
     * 单个键增加输入
     *
     * @param key key
     */
    fun appendKeyChange(key: String) {
        // Example: with 30 characters the key is dropped and the alert shown; with 29 it is
        // appended, bringing the length to 30.
        if (mInputStr.length >= MAX_WORDS_LENGTH) {
            searchResultAlert()
            return
        }
        mInputStr.append(key)
        dispatchKeyChange()
    }

    /**
     * Pushes the current buffer out in a fixed order: listener callback, text colour, popup
     * filter, then the displayed text.
     */
    fun dispatchKeyChange() {
        onReturnInputString?.onReturnInputString(mInputStr.toString())
        textView?.setTextColor(Color.WHITE)
        popController?.setFilterKey(mInputStr.toString())
        textView?.text = mInputStr.toString()
    }


    private fun initKeyBoard() {
        // The fields are assigned before any tab is checked, so the listener's saveTabStatus call
        // can toggle their visibility.
        this.mAllKeyboardView = findViewById<ButtonGridLayout>(R.id.rv_key_board)
        this.mT9KeyboardView = findViewById<ButtonGridLayout>(R.id.fl_container)
        mAllKeyboardView?.addItemGenerator(object : ButtonGridLayout.ItemGenerator<ButtonGridLayout.GridViewHolder> {

            override fun onCreateHolder(position: Int, parent: ViewGroup?): ButtonGridLayout.GridViewHolder? {
                // Returns null instead of a holder; the grid's cell text comes from getItemText.
                return null
            }

            override fun onItemFocusChange(view: View, b: Boolean?) {
                if (b!!) {
                    onItemGetFocus(view)
                } else {
                    onItemLoseFocus(view)
                }
            }

            override fun getDefaultPosition(): Int {
                // Position 14 maps to "O" in EG_UPPER.
                return 14
            }

            override fun getItemText(position: Int): String {
                // Single-character substring of EG_UPPER at the cell position; clicks append that
                // same character.
                return EG_UPPER.substring(position, position + 1)
            }

            override fun onItemClick(position: Int, holder: ButtonGridLayout.GridViewHolder?) {
                appendKeyChange(EG_UPPER.substring(position, position + 1))
            }

        })

        mT9KeyboardView?.addItemGenerator(object : ButtonGridLayout.ItemGenerator<T9ViewHolder> {

            override fun onCreateHolder(position: Int, parent: ViewGroup?): T9ViewHolder {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.keyboard_t9_item_layout, parent, false)
                // Each T9 cell gets its title and subtitle from the position tables below, for
                // example position 6 gives "7" and "PQRS".
                return T9ViewHolder(view, getItemTitle(position), getItemSubTitle(position))
            }

            override fun onItemFocusChange(view: View, b: Boolean?) {
                if (b!!) {
                    onItemGetFocus(view)
                } else {
                    onItemLoseFocus(view)
                }
            }

            override fun getDefaultPosition(): Int {
                // Position 4 is the cell titled "5" with subtitle "JKL".
                return 4
            }

            override fun onItemClick(position: Int, holder: T9ViewHolder?) {
                // T9 cells append nothing directly; the popup shows the cell's letters and reports
                // the chosen one back through onItemClick.
                popController?.show(holder?.itemView, holder?.title, holder?.subTitle)
            }

        })

        val tabStatus = getTabStatus()
        if (!TextUtils.isEmpty(tabStatus)) {
            if (TextUtils.equals(tabStatus, TAB_T9)) {
                findViewById<RadioButton>(R.id.item_t9)?.isChecked = true
                // After 200 ms the saved grid takes its default focus, then the root stops being
                // focusable so focus cannot fall back to it.
                mT9KeyboardView?.postDelayed({ mT9KeyboardView?.requestDefaultFocus() ; clearRootFocus() }, 200)
            } else {
                findViewById<RadioButton>(R.id.item_all_key)?.isChecked = true
                mAllKeyboardView?.postDelayed({ mAllKeyboardView?.requestDefaultFocus() ; clearRootFocus() }, 200)
            }
        }
    }

    private fun clearRootFocus() {
        mRootView?.apply {
            isFocusable = false
        }
    }

    override fun onClick(v: View) {
        // Instrumentation enter and exit calls bracket the whole click handling.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.btn_delete -> {
                // Example: "ABC" has length 3, so deleteCharAt(2) leaves "AB"; an empty buffer
                // stays empty but still dispatches.
                val keyPositon = mInputStr.length
                if (keyPositon > 0) {
                    mInputStr.deleteCharAt(keyPositon - 1)
                }
            }

            R.id.btn_clear -> {
                mInputStr.setLength(0)
            }
        }
        textView?.text = mInputStr.toString()
        textView?.setTextColor(Color.parseColor("#ffffff"))
        dispatchKeyChange()
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            onItemGetFocus(v)
        } else {
            onItemLoseFocus(v)
        }
    }

    fun setOnReturnInputString(onReturnInputString: OnReturnInputString) {
        this.onReturnInputString = onReturnInputString
    }

    /**
     * 限制输入的字符串的长度，当发生错误时，让用户知道原因
     */
    private fun searchResultAlert() {
        // Modal alert dismissed by its positive button; the buffer is left unchanged.
        val dialog = AlertDialog(mContext!!)
        val tv = dialog.contextTextView
        tv?.text = "最多只能输入30个字符"
        dialog.setOnPositiveListener { dialog.dismiss() }
        dialog.show()
    }

    private fun onItemGetFocus(view: View?) {
        if (view != null) {
            // Starts from the view's current scale and grows it to 1.1 around its centre;
            // fillAfter keeps the enlarged look after 150 ms.
            val scaleAnimation = ScaleAnimation(view.scaleX, 1.1f, view.scaleY, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            scaleAnimation.fillAfter = true
            scaleAnimation.duration = 150
            view.startAnimation(scaleAnimation)
        }
    }

    private fun onItemLoseFocus(view: View?) {
        if (view != null) {
            // Mirrors onItemGetFocus, animating back to scale 1 about the centre.
            val scaleAnimation = ScaleAnimation(view.scaleX, 1f, view.scaleY, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            scaleAnimation.fillAfter = true
            scaleAnimation.duration = 150
            view.startAnimation(scaleAnimation)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Events that KeyUtil does not allow to be intercepted go straight to the default
        // dispatch.
        if (!KeyUtil.isAllowInterrupt(event)) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            val view = findFocus()

            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Pressing up from a tab button jumps into that tab's grid at its default cell
                // instead of using normal focus search.
                if (view != null && view.id == R.id.item_t9) {
                    mT9KeyboardView?.requestDefaultFocus()
                    return true
                } else if (view != null && view.id == R.id.item_all_key) {
                    mAllKeyboardView?.requestDefaultFocus()
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Pressing down on either tab button is consumed, so focus cannot leave the
                // keyboard downward.
                if (view != null && view.id == R.id.item_t9 || view != null && view.id == R.id.item_all_key) {
                    return true
                }
                val focusedChild = focusedChild
                if (focusedChild is ButtonGridLayout) {
                    // At the bottom row of a grid, down moves to the tab button matching the saved
                    // tab rather than searching elsewhere.
                    if (!focusedChild.hasNextFocus(View.FOCUS_DOWN)) {
                        when (getTabStatus()) {
                            TAB_T9 -> findViewById<View?>(R.id.item_t9)?.requestFocus()
                            TAB_KEY_ALL -> findViewById<View?>(R.id.item_all_key)?.requestFocus()
                        }
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun saveTabStatus(keyTab: String) {
        when (keyTab) {
            TAB_T9 -> {
                mT9KeyboardView?.visibility = View.VISIBLE
                mAllKeyboardView?.visibility = View.GONE
            }

            TAB_KEY_ALL -> {
                mT9KeyboardView?.visibility = View.GONE
                mAllKeyboardView?.visibility = View.VISIBLE
            }

            else -> {
                mT9KeyboardView?.visibility = View.VISIBLE
                mAllKeyboardView?.visibility = View.GONE
            }
        }
        // Visibility changes even if the context is missing, but the choice is persisted only when
        // preferences are available.
        val sharedPreferences = mContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            sharedPreferences.edit()?.run {
                putString("tab", keyTab)
            }?.apply()
            Log.i(TAG, "保存用户信息成功")
        }
    }

    override fun onPopUpFocusChange(view: View?, focus: Boolean) {
        if (focus) {
            onItemGetFocus(view)
        } else {
            onItemLoseFocus(view)
        }
    }

    override fun onItemClick(key: String) {
        // The popup's "_" key, from the subtitle of T9 position 0, is turned into a space before
        // appending.
        appendKeyChange(if (key == "_") " " else key)
    }

    fun findNextFocusByDirection(direction: Int): Boolean {
        val focusView = findFocus()
        // Down on a tab button reports a target so the menu treats it as handled, matching the
        // consumption in dispatchKeyEvent.
        if (direction == View.FOCUS_DOWN && (focusView != null && focusView.id == R.id.item_t9 || focusView != null && focusView.id == R.id.item_all_key)) {
            return true
        }
        // Otherwise true only when a focusable view exists inside this layout in the given
        // direction.
        return FocusFinder.getInstance().findNextFocus(this, findFocus(), direction) != null
    }

    override fun requestDefaultFocus() {
        // Goes through the lastFocusView getter, so it falls back to a visible grid's default cell
        // when nothing was recorded.
        lastFocusView?.requestFocus()
    }

    /**
     * Letters shown on each T9 cell, positions 0 to 8; any other position gets an empty subtitle.
     */
    private fun getItemSubTitle(position: Int): String {
        return when (position) {
            0 -> {
                "_"
            }

            1 -> {
                "ABC"
            }

            2 -> {
                "DEF"
            }

            3 -> {
                "GHI"
            }

            4 -> {
                "JKL"
            }

            5 -> {
                "MNO"
            }

            6 -> {
                "PQRS"
            }

            7 -> {
                "TUV"
            }

            8 -> {
                "WXYZ"
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Digit labels paired with the subtitles by position, for example 1 gives "2" over "ABC";
     * positions beyond 8 get "".
     */
    private fun getItemTitle(position: Int): String {
        return when (position) {
            0 -> {
                "0 1"
            }

            1 -> {
                "2"
            }

            2 -> {
                "3"
            }

            3 -> {
                "4"
            }

            4 -> {
                "5"
            }

            5 -> {
                "6"
            }

            6 -> {
                "7"
            }

            7 -> {
                "8"
            }

            8 -> {
                "9"
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Fixed tag identifying this view to SlidMenu.
     */
    override fun getSlideTag(): String {
        return "keyboard"
    }

    override fun onSlideChange(curTag: String?) {
    }
}
