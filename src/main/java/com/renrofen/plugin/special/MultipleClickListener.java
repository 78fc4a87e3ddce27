/*
 * Click listener base that drops clicks arriving within 500 ms of the last accepted one and
 * forwards the rest to onMultipleClick; the NBS calls wrap every click, dropped or not.
 */
package com.renrofen.plugin.special;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class MultipleClickListener implements View.OnClickListener {

    private static final int DEFAULT_CLICK_DURATION = 500;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long nowTime = System.currentTimeMillis();
        // A dropped click does not move lastClickTime. For example, with an accepted click at 1000
        // ms, a click at 1300 is dropped and one at 1500 passes.
        if (nowTime - lastClickTime >= DEFAULT_CLICK_DURATION) {
            lastClickTime = nowTime;
            onMultipleClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    protected abstract void onMultipleClick(View v);
}
