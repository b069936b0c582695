/*
 * Plain record tying one skeleton to an interface name, method name and flags value.
 */
package taltanor;

public class TRPCInterface
{
	public TRPCInterface(TSkeletonBase skeleton, String cIFName, String methodname, int flags)
	{
		mSkeleton = skeleton;
		mIFName = cIFName;
		mMethodName = methodname;
		mFlags = flags;
	}

	TSkeletonBase mSkeleton;
	String mIFName;
	String mMethodName;
	int mFlags;
}
