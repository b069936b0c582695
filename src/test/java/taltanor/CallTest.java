/*
 * Exercises the hosting and calling path end to end: two CalcSkeleton instances register the same
 * four methods under "Calc" and "Log", then proxies and the static TaltaNor entry points call
 * them. host must run first, since it expects the server to be unreachable until something is
 * registered. A failed call is expected to be recorded in ErrorRecorder rather than thrown.
 */
package taltanor;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class CallTest
{
	public static class CalcSkeleton extends TSkeletonBase
	{
		Value mEvent;

		public CalcSkeleton(String cIFName)
		{
			RegisterInterface(cIFName, "Add", 0);
			RegisterInterface(cIFName, "Echo", 0);
			RegisterInterface(cIFName, "Fail", 0);
			// Changed is reached as an event and keeps its input, so the event test can check that
			// both skeletons received it.
			RegisterInterface(cIFName, "Changed", 0);
		}

		public void Add(Value input, Value output)
		{
			output.put("sum", input.getInt("a") + input.getInt("b"));
		}

		public void Echo(Value input, Value output)
		{
			output.put("input", input.toString());
		}

		public void Fail(Value input, Value output)
		{
			throw new IllegalStateException("out of order");
		}

		public void Changed(Value input, Value output)
		{
			mEvent = input;
		}
	}

	public static class CalcProxy extends TRpcProxyBase
	{
		public CalcProxy() throws RpcError
		{
			super("Calc");
		}

		public int Add(int a, int b)
		{
			Value input = new Value();
			input.put("a", a);
			input.put("b", b);
			Value output = new Value();
			Invoke(TaltaNor.GetUniqueIdentifier(), input, output, 1, "Add");
			return output.getInt("sum");
		}
	}

	static CalcSkeleton sCalc;
	static CalcSkeleton sLog;

	@BeforeClass
	public static void host()
	{
		assertFalse(TaltaNor.IsServerReachable());
		sCalc = new CalcSkeleton("Calc");
		sLog = new CalcSkeleton("Log");
		assertTrue(TaltaNor.IsServerReachable());
	}

	@Test
	public void invokeEachForm() throws RpcError
	{
		CalcProxy calc = new CalcProxy();
		assertEquals(5, calc.Add(2, 3));
		Value output = new Value();
		// The input may also be passed as JSON text instead of a Value.
		calc.Invoke("", "{\"a\":40,\"b\":2}", output, 1, "Add");
		assertEquals(42, output.getInt("sum"));
		// The form with no input argument sends an empty Value, which Echo reports back as "{}".
		calc.Invoke("", output, 2, "Echo");
		assertEquals("{}", output.getString("input"));
	}

	@Test
	public void failedCallIsRecorded() throws RpcError
	{
		CalcProxy calc = new CalcProxy();
		Value output = new Value("{\"kept\":1}");
		// An unregistered method neither throws nor changes output, and the recorded message names
		// both the interface and the method.
		calc.Invoke("", new Value(), output, 9, "Missing");
		assertEquals("{\"kept\":1}", output.toString());
		String message = ErrorRecorder.Inst().getLastError().getMessage();
		assertTrue(message, message.contains("Calc") && message.contains("Missing"));

		assertEquals(3, calc.Add(1, 2));
		// A successful call clears the previously recorded error.
		assertNull(ErrorRecorder.Inst().getLastError());

		calc.Invoke("", output, 3, "Fail");
		// An exception thrown inside the skeleton method reaches the recorded message through its
		// text.
		assertTrue(ErrorRecorder.Inst().getLastError().getMessage().contains("out of order"));
	}

	@Test
	public void invokeObservableMethod() throws RpcError
	{
		int instid = new CalcProxy().GetInstID();
		Value input = new Value("{\"a\":1,\"b\":2}");
		Value output = new Value();
		TaltaNor.InvokeObservableMethod("Calc", instid, "", input, output, 1, "Add");
		assertEquals(3, output.getInt("sum"));
		TaltaNor.InvokeObservableMethod("Calc", instid, "", "{\"a\":3,\"b\":4}", output, 1, "Add");
		assertEquals(7, output.getInt("sum"));
		// The interface name is passed explicitly, so the same instance id still reaches the Log
		// skeleton.
		TaltaNor.InvokeObservableMethod("Log", instid, "", output, 2, "Echo");
		assertEquals("{}", output.getString("input"));

		Value untouched = new Value();
		// An unknown instance id gives no result, leaving output without a sum.
		TaltaNor.InvokeObservableMethod("Calc", 100000, "", input, untouched, 1, "Add");
		assertFalse(untouched.isMember("sum"));
	}

	@Test
	public void eventReachesEveryHandler()
	{
		Value input = new Value("{\"what\":\"rate\"}");
		// Both skeletons registered Changed, so one trigger has to reach each of them.
		TaltaNor.TriggerEvent("Changed", input);
		assertEquals("rate", sCalc.mEvent.getString("what"));
		assertEquals("rate", sLog.mEvent.getString("what"));
	}
}
