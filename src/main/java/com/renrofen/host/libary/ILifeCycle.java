/*
 * Declares callbacks for an activity's resume, pause, stop and destroy.
 */
package com.renrofen.host.libary;

public interface ILifeCycle {

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();


}
