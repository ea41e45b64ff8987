/*
 * Carries a deployment pack, a length, and an error flag with its exception, all as public mutable
 * fields.
 */
package sw.programme.wmdsagent.system.service.core;

import sw.programme.wmdsagent.system.trans.DeploymentPack;

class ReceivedCommandHeadPack {
    public DeploymentPack DeploymentPack = null;
    public boolean Error = false;
    public int Length = 0;
    public Exception Exception = null;
}
