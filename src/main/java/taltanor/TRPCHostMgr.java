/*
 * Keeps one process-wide list of hosted interface and method registrations and runs incoming calls
 * and events against it by reflection. Skeletons add entries through RegisterInterface. Invoke
 * runs only the first entry that matches both the interface and method names. TriggerEvent runs
 * every entry whose method name matches, under any interface. Both go through Call, which finds a
 * public method of that name taking two Values on the skeleton's class.
 */
package taltanor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class TRPCHostMgr
{
	private static TRPCHostMgr sInst = new TRPCHostMgr();
	public static TRPCHostMgr Inst()
	{
		return sInst;
	}

	private List<TRPCInterface> mInterfaces = new ArrayList<TRPCInterface>();

	public TRPCInterface RegisterInterface(TSkeletonBase skeleton, String cIFName, String methodname, int flags)
	{
		TRPCInterface rpcInterface = new TRPCInterface(skeleton, cIFName, methodname, flags);
		// Duplicates are appended, not replaced, so Invoke keeps reaching the earliest matching
		// registration.
		mInterfaces.add(rpcInterface);
		return rpcInterface;
	}

	// Called by the native runtime: is anything hosted here?
	public boolean HasInterfaces()
	{
		return !mInterfaces.isEmpty();
	}

	// Called by the native runtime: runs a call on the skeleton registered for it
	public void Invoke(String cIFName, String methodname, Value input, Value output) throws RpcError
	{
		for (TRPCInterface rpcInterface : mInterfaces) {
			if (rpcInterface.mIFName.equals(cIFName) && rpcInterface.mMethodName.equals(methodname)) {
				Call(rpcInterface, input, output);
				return;
			}
		}
		throw new RpcError("No interface registered for " + cIFName + "::" + methodname);
	}

	// Called by the native runtime: runs every method registered under the event's name
	public void TriggerEvent(String eventName, Value input) throws RpcError
	{
		for (TRPCInterface rpcInterface : mInterfaces) {
			if (rpcInterface.mMethodName.equals(eventName)) {
				Call(rpcInterface, input, new Value());
			}
		}
	}

	private void Call(TRPCInterface rpcInterface, Value input, Value output) throws RpcError
	{
		try {
			rpcInterface.mSkeleton.getClass().getMethod(rpcInterface.mMethodName, Value.class, Value.class).invoke(rpcInterface.mSkeleton, input, output);
		} catch (ReflectiveOperationException e)
		{
			// A failure inside the skeleton method arrives wrapped in InvocationTargetException,
			// so its cause is reported instead, e.g. "Calc::Fail failed:
			// java.lang.IllegalStateException: out of order".
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			throw new RpcError(rpcInterface.mIFName + "::" + rpcInterface.mMethodName + " failed: " + cause);
		}
	}
}
