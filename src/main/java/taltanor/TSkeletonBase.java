/*
 * Gives subclasses a JSON Value factory and registers this instance with the TRPCHostMgr singleton
 * under an interface and method name.
 */
package taltanor;

public class TSkeletonBase
{
	public Value CreateValue(String json)
	{
		return new Value(json);
	}

	public TRPCInterface RegisterInterface(String cIFName, String methodname, int flags)
	{
		return TRPCHostMgr.Inst().RegisterInterface(this,cIFName,methodname,flags);
	}
}
