/*
 * Callback interface with two no-argument hooks, for receipt and for errors.
 */
package tv.newtv.screening.listener;

/**
 *  渲染事件监听器
 */
public interface RenderEventListener {

    void onReceive();

    void onError();
}
