import taltanor.RpcError;
import taltanor.TRpcProxyBase;
import taltanor.TSkeletonBase;
import taltanor.TaltaNor;
import taltanor.Value;

// The host's part, a service that serves "Add", and the caller's part, a proxy that calls it.
public class AddExample
{
	public static class CalcSkeleton extends TSkeletonBase
	{
		public CalcSkeleton()
		{
			RegisterInterface("Calc", "Add", 0);
		}

		public void Add(Value input, Value output)
		{
			output.put("sum", input.getInt("a") + input.getInt("b"));
		}
	}

	public static void main(String[] args) throws RpcError
	{
		// Calc::Add is registered in the constructor, so the skeleton must be built before the
		// proxy calls it, even though the instance is never kept.
		new CalcSkeleton();
		TRpcProxyBase calc = new TRpcProxyBase("Calc");
		Value output = new Value();
		// Input goes in as JSON text, and the handler writes 2 + 3 = 5 into output under "sum".
		calc.Invoke(TaltaNor.GetUniqueIdentifier(), "{\"a\":2,\"b\":3}", output, 1, "Add");
		System.out.println("2 + 3 = " + output.getInt("sum"));
	}
}
