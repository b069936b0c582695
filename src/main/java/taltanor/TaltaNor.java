/*
 * Loads the tiny_jni native library when the class is first initialized and exposes static
 * wrappers over native functions. Most wrappers catch RpcError, print it and swallow it, so event
 * triggering and observable invokes fail silently and GetUniqueIdentifier returns an empty string.
 * CreateCppObj instead rethrows, so a TRpcProxyBase constructor fails when native creation fails.
 * Inst hands out one eagerly created instance, although the other members are static.
 */
package taltanor;

public class TaltaNor 
{
	static{
		// Runs before any native method here can be called; if the library is not found,
		// loadLibrary throws UnsatisfiedLinkError and class initialization fails.
		System.loadLibrary("tiny_jni");
	}

	private static TaltaNor sInst = new TaltaNor ();
	public static TaltaNor Inst()
	{
		return sInst;
	}

	/**
	 * Packs major into bits 16 to 23, minor into bits 8 to 15 and beta into bits 0 to 7: (2 << 16)
	 * + (2 << 8) + 0 = 131072 + 512 = 131584, which is 0x020200.
	 */
	private static int Version = (0x02 /*Major*/ << 16) + (0x02 /*Minor*/ << 8) + (0x00 /*Beta*/);

	public void Initialize()
	{
	}
	
	public static Value CreateValue(String json)
	{
		return new Value(json);
	}

	public static void TriggerEvent(String eventName, Value input)
	{
		try {
			TriggerEventI(eventName, input);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
		}
	}

	public static int CreateCppObj(String classname, boolean singleton) throws RpcError
	{
		return CreateCppObjI(classname, singleton);
	}

	/**
	 * The target is named by class name and instance ID rather than by a proxy handle, and unlike
	 * TRpcProxyBase.Invoke an error is neither returned nor passed to ErrorRecorder.
	 */
	public static void InvokeObservableMethod(String pClsName, int instid, String uuid, Value output, int methodid, String methodname)
	{
		try {
			InvokeObservableMethodI(pClsName, instid, uuid, output, methodid, methodname);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
		}
	}

	public static void InvokeObservableMethod(String pClsName, int instid, String uuid, String parameters, Value output, int methodid, String methodname)
	{
		try {
			InvokeObservableMethodI(pClsName, instid, uuid, parameters, output, methodid, methodname);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
		}
	}

	public static void InvokeObservableMethod(String pClsName, int instid, String uuid, Value parameters, Value output, int methodid, String methodname)
	{
		try {
			InvokeObservableMethodI(pClsName, instid, uuid, parameters, output, methodid, methodname);
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
		}
	}

	/**
	 * An empty string is what a failed native call yields, so callers should treat it as having no
	 * identifier.
	 */
	public static String GetUniqueIdentifier()
	{
		try {
			return GetUniqueIdentifierI();
		} catch (RpcError rpcError)
		{
			rpcError.printStackTrace();
		}

		return "";
	}

	/**
	 * These two natives declare no RpcError, so they need no catch and any other exception reaches
	 * the caller.
	 */
	public static int ConvertCppObject(Object o)
	{
		return ConvertCppObjectI(o);
	}

	public static boolean IsServerReachable()
	{
		return IsServerReachableI();
	}

	private static native void TriggerEventI(String eventName, Value input) throws RpcError;
	private static native int CreateCppObjI(String classname, boolean singleton) throws RpcError;
	private static native void InvokeObservableMethodI(String pClsName, int instid, String uuid, Value output, int methodid, String methodname) throws RpcError;
	private static native void InvokeObservableMethodI(String pClsName, int instid, String uuid, String parameters, Value output, int methodid, String methodname) throws RpcError;
	private static native void InvokeObservableMethodI(String pClsName, int instid, String uuid, Value parameters, Value output, int methodid, String methodname) throws RpcError;
	private static native String GetUniqueIdentifierI() throws RpcError;
	private static native int ConvertCppObjectI(Object o);
	private static native boolean IsServerReachableI();
}
