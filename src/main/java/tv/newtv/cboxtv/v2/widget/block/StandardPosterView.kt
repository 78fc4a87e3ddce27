/*
 * Hosts one poster cell whose look comes from XML attributes. A data-adapter class named by
 * dataParser is built by reflection. item_layout is then inflated into this view, and its tagged
 * children are bundled into a Poster for that adapter. Host calls to setPage and setData are
 * forwarded to the adapter, which fills the views. Focus changes also go to the adapter, and
 * clicks go to the focus layer or to this view.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page

import java.lang.reflect.Constructor

import tv.newtv.cboxtv.ICustomPoster
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.dataClass.IClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.Poster
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class StandardPosterView : RelativeLayout, ICustomPoster, View.OnClickListener {
    /**
     * Stays null when no item_layout is given, which makes setMenuStyle and the focus wiring do
     * nothing.
     */
    private var mPosterConfig: Poster? = null
    private var mTransfer: IClass<*>? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initialized(context, attrs)
    }

    @SuppressLint("Recycle")
    private fun initialized(context: Context, attrs: AttributeSet?) {
        setClipChildren(false)
        setClipToPadding(false)
        isFocusable = true
        isClickable = true
        val array = context.obtainStyledAttributes(attrs, R.styleable.StandardPosterView)
        if (array != null) {
            // The parser must be read before the layout, because setItemLayout hands the poster
            // views to mTransfer, which would still be null if the order were swapped.
            setClass(array.getString(R.styleable.StandardPosterView_dataParser))
            setItemLayout(
                array.getResourceId(R.styleable.StandardPosterView_item_layout, 0),
                array.getResourceId(R.styleable.StandardPosterView_poster_holder, 0))
            array.recycle()
        }
    }

    private fun setClass(clz : String?) {
        if (clz != null) {
            // The named class needs a constructor that takes only a Context. A loaded class that
            // is not an IClass is built but then dropped, leaving mTransfer null.
            val declaredConstructor: Constructor<*> = javaClass.classLoader
                .loadClass(clz).getDeclaredConstructor(Context::class.java)
            declaredConstructor.isAccessible = true
            val o: Any = declaredConstructor.newInstance(context)
            if (o is IClass<*>) {
                mTransfer = o
            }
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        mTransfer?.onFocusChange(gainFocus)
    }

    private fun setItemLayout(layout : Int, posterHolder: Int) {
        if (layout <= 0) {
            return
        }
        // The inflated children are attached to this view. Each tag lookup below yields null when
        // the layout lacks that tag, and a tagged view of the wrong type for corner or item_focus
        // fails its cast.
        LayoutInflater.from(context).inflate(layout, this, true)
        mPosterConfig = Poster(
            findViewWithTag("poster"),
            findViewWithTag("title"),
            findViewWithTag("sub_title"),
            findViewWithTag("corner") as FrameLayout?,
            findViewWithTag("item_focus") as FocusRelativeLayout?,
            findViewWithTag("float_title")
        )
        mTransfer?.setPoster(mPosterConfig)
        mTransfer?.setPosterHolder(posterHolder)
        updateUI()
    }

    override fun setMenuStyle(menuStyle: Int) {
        mPosterConfig?.focus?.setMenuStyle(menuStyle)
        mPosterConfig?.floatTitle?.setMenuStyle(menuStyle)
    }

    override fun setPage(page: Page?, posterItem: UniversalViewHolderV2.PosterItem?) {
        mTransfer?.setPage(page, posterItem)
    }

    override fun setData(program: Any?) {
        mTransfer?.setData(program)
        updateUI()
    }

    /**
     * Runs after inflation and after each setData, so the focus layer scales this whole view and
     * receives clicks. Without a focus layer, this view takes the clicks itself.
     */
    private fun updateUI() {
        mPosterConfig?.focus?.setFocusScaleView(this)
        (mPosterConfig?.focus ?: this)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        NBSActionInstrumentation.onClickEventExit()
    }
}
