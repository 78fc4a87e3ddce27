/*
 * Callbacks an owner forwards for its activity's resume, pause, stop and destroy.
 */
package com.renrofen.plugin.special;

public interface ILifeCycle {

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

}
