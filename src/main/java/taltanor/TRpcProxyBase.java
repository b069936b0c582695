/*
 * Wraps one native object, reached through an int handle that the constructor gets from
 * TaltaNor.CreateCppObj, and forwards each public call to a private native method that takes that
 * handle first. The Invoke and GetInstance wrappers record each outcome in the ErrorRecorder
 * singleton: null on success and the RpcError on failure, so the last error can be read after a
 * call that returns void or false. The other wrappers only print the error and return 0 or false.
 * GetSingletonInstance alone lets RpcError reach the caller.
 */
package taltanor;

public class TRpcProxyBase
{
	/**
	 * A RpcError from CreateCppObj escapes the constructor, so no proxy is built without a handle;
	 * the one-argument constructor below passes singleton as false.
	 */
	public TRpcProxyBase(String classname, boolean singleton) throws RpcError
	{
		mCppObjPtr = TaltaNor.CreateCppObj(classname, singleton);
		mClassName = classname;
	}

	public TRpcProxyBase(String classname) throws RpcError
	{
		mCppObjPtr = TaltaNor.CreateCppObj(classname, false);
		mClassName = classname;
	}

	public void Invoke(String uuid, Value output , int methodid, String methodname)
	{
		try {
			// The success path records null, which clears any error left by an earlier call.
			Invoke(mCppObjPtr, uuid, output , methodid, methodname);
			ErrorRecorder.Inst().record(null);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
			ErrorRecorder.Inst().record(rpcError);
		}
	}

	public void Invoke(String uuid, String parameters, Value output , int methodid, String methodname)
	{
		try {
			Invoke(mCppObjPtr, uuid, parameters , output , methodid, methodname);
			ErrorRecorder.Inst().record(null);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
			ErrorRecorder.Inst().record(rpcError);
		}
	}

	public void Invoke(String uuid, Value parameters, Value output , int methodid, String methodname)
	{
		try {
			Invoke(mCppObjPtr, uuid, parameters , output , methodid, methodname);
			ErrorRecorder.Inst().record(null);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
			ErrorRecorder.Inst().record(rpcError);
		}
	}

	/**
	 * Unlike Invoke, a failure here is printed but not passed to ErrorRecorder.
	 */
	public void KeepInstance()
	{
		try {
			KeepInst(mCppObjPtr);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
		}
	}

	public String GetClsName()
	{
		return mClassName;
	}

	public int GetInstID()
	{
		// The fallback return of 0 means a failed call cannot be told apart from an instance whose
		// ID is 0.
		try {
			return GetInstID(mCppObjPtr);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
		}
		return 0;
	}

	/**
	 * Only the handle and name are copied, so both proxies then drive the same native object, and
	 * no new one is created.
	 */
	public void Assign(TRpcProxyBase c)
	{
		mCppObjPtr = c.mCppObjPtr;
		mClassName = c.mClassName;
	}

	/**
	 * Returns false both when the native side refuses the bind and when it throws.
	 */
	public  boolean Bind(int instid)
	{
		try {
			return Bind(mCppObjPtr, instid);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
		}

		return false;
	}

	public boolean IsValid()
	{
		try {
			return IsValid(mCppObjPtr);
		} catch (RpcError rpcError) {
			rpcError.printStackTrace();
		}

		return false;
	}

	/**
	 * No catch here, so callers must handle RpcError, and ErrorRecorder is not updated.
	 */
	public boolean GetSingletonInstance(String clsname) throws RpcError
	{
		return GetSingletonInstance(mCppObjPtr, clsname);
	}

	public boolean GetInstance(String clsname, String pInstName)
	{
		try {
			boolean ret = GetInstance(mCppObjPtr, clsname, pInstName);
			ErrorRecorder.Inst().record(null);
			return ret;
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
			ErrorRecorder.Inst().record(rpcError);
		}

		return false;
	}

	public boolean GetInstance(String clsname, String pInstName, Value param)
	{
		try {
			boolean ret = GetInstance(mCppObjPtr, clsname, pInstName, param);
			ErrorRecorder.Inst().record(null);
			return ret;
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
			ErrorRecorder.Inst().record(rpcError);
		}

		return false;
	}

	private native void Invoke(int cppObjPtr, String uuid , Value output , int methodid, String methodname) throws RpcError;
	private native void Invoke(int cppObjPtr, String uuid, String parameters , Value output, int methodid, String methodname) throws RpcError;
	private native void Invoke(int cppObjPtr, String uuid, Value parameters , Value output , int methodid, String methodname) throws RpcError;
	private native int GetInstID(int cppObjPtr) throws RpcError;
	private native boolean Bind(int cppObjPtr, int instid) throws RpcError;
	private native void KeepInst(int cppObjPtr) throws RpcError;
	private native boolean IsValid(int cppObjPtr) throws RpcError;
	private native boolean GetSingletonInstance(int cppObjPtr, String clsname) throws RpcError;
	private native boolean GetInstance(int cppObjPtr, String clsname, String pInstName) throws RpcError;
	private native boolean GetInstance(int cppObjPtr, String clsname, String pInstName, Value param) throws RpcError;

	/**
	 * The handle that every native call receives; it is set in the constructors and replaced only
	 * by Assign.
	 */
	private int mCppObjPtr;
	private String mClassName;
}
