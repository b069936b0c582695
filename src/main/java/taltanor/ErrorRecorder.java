/*
 * Keeps one process-wide slot holding the most recent RpcError; each record call replaces it.
 */
package taltanor;

public class ErrorRecorder
{
	private static ErrorRecorder sInst = new ErrorRecorder();
	public static ErrorRecorder Inst()
	{
		return sInst;
	}

	private RpcError mLastError = null;

	public void record(RpcError rpcError)
	{
		mLastError = rpcError;
	}

	public RpcError getLastError()
	{
		return mLastError;
	}
}
