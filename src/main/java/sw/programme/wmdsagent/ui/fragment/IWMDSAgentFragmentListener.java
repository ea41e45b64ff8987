/*
 * Callbacks the host context must implement; both fragments cast to it on attach.
 */
package sw.programme.wmdsagent.ui.fragment;

public interface IWMDSAgentFragmentListener {
    void onOnlineDisconnect();

    void onDeploymentCancel();

    void onOfflineConnect();

    void onOfflineLocation();
}
