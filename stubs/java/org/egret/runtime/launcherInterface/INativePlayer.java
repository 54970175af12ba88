// Stand-in for org.egret.runtime.launcherInterface.INativePlayer (Egret native runtime): only the nested
// callback type that the host registers for the page's messages.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
