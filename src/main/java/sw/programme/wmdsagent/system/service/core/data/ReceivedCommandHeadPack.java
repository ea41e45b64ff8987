/*
 * Mutable result holder that pairs a parsed DeploymentPack with an error flag, a length and any
 * exception caught.
 */
package sw.programme.wmdsagent.system.service.core.data;

import sw.programme.wmdsagent.system.trans.DeploymentPack;

public class ReceivedCommandHeadPack {
	public DeploymentPack DeploymentPack = null;
	public boolean Error = false;
	public int Length = 0;
	public Exception Exception = null;
}
