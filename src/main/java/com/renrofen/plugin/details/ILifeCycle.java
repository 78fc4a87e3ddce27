/*
 * Lets an implementer receive the host activity's destroy, pause, resume and stop events.
 */
package com.renrofen.plugin.details;

public interface ILifeCycle {

    void onActivityDestroy();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

}
