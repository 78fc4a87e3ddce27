/*
 * Throttles clicks by handing a click on to the subclass's onMultipleClick only when at least the
 * configured interval has passed since the last accepted click, with the instrumentation agent's
 * enter and exit calls around the check.
 */
package tv.newtv.cboxtv;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Description: 防止按钮多次点击的监听类
 */
@NBSInstrumented
public abstract class AbstractMultipleClickListener implements View.OnClickListener {

    private int DEFAULT_CLICK_DURATION;

    /**
     * Holds the time of the last accepted click, starting at 0. Dropped clicks do not update it,
     * so the gap is measured from the accepted click: with 500 ms, a click accepted at 1000 makes
     * a tap at 1300 be dropped and a tap at 1500 pass.
     */
    private long lastClickTime;

    public AbstractMultipleClickListener() {
        DEFAULT_CLICK_DURATION = 500;
    }

    AbstractMultipleClickListener(int duration) {
        DEFAULT_CLICK_DURATION = duration;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= DEFAULT_CLICK_DURATION) {
            lastClickTime = currentTime;
            onMultipleClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Callback
     *
     * @param view the view to click
     */
    protected abstract void onMultipleClick(View view);
}
