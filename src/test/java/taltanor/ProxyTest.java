/*
 * Checks how proxies obtain and share instance ids. Plain construction gives a fresh instance each
 * time, while a true flag gives one shared singleton. Assign, Bind, GetSingletonInstance and
 * GetInstance reattach an existing proxy to another instance.
 */
package taltanor;

import static org.junit.Assert.*;

import org.junit.Test;

public class ProxyTest
{
	@Test
	public void createProxies() throws RpcError
	{
		TRpcProxyBase a = new TRpcProxyBase("Counter");
		TRpcProxyBase b = new TRpcProxyBase("Counter", false);
		// False behaves like the one-argument form and gives a distinct id; true returns the same
		// id on both calls.
		TRpcProxyBase s1 = new TRpcProxyBase("Counter", true);
		TRpcProxyBase s2 = new TRpcProxyBase("Counter", true);
		assertEquals("Counter", a.GetClsName());
		assertTrue(a.IsValid());
		assertNotEquals(a.GetInstID(), b.GetInstID());
		assertEquals(s1.GetInstID(), s2.GetInstID());
		assertNotEquals(a.GetInstID(), s1.GetInstID());
		a.KeepInstance();
		TRpcProxyBase other = new TRpcProxyBase("Other");
		// Assign copies both the class name and the instance id, even between proxies of different
		// classes.
		other.Assign(a);
		assertEquals("Counter", other.GetClsName());
		assertEquals(a.GetInstID(), other.GetInstID());
	}

	@Test
	public void attachToInstances() throws RpcError
	{
		TRpcProxyBase a = new TRpcProxyBase("Store");
		TRpcProxyBase b = new TRpcProxyBase("Store");
		assertTrue(b.Bind(a.GetInstID()));
		assertEquals(a.GetInstID(), b.GetInstID());
		// Binding to an unknown id returns false and keeps the earlier binding.
		assertFalse(b.Bind(100000));
		assertEquals(a.GetInstID(), b.GetInstID());

		TRpcProxyBase single = new TRpcProxyBase("Store", true);
		assertTrue(b.GetSingletonInstance("Store"));
		assertEquals(single.GetInstID(), b.GetInstID());

		// The same instance name yields the same id whether or not the extra Value is given, and
		// that id differs from the singleton's; a different name gives another instance.
		assertTrue(a.GetInstance("Store", "main"));
		assertTrue(b.GetInstance("Store", "main", new Value("{\"size\":1}")));
		assertEquals(a.GetInstID(), b.GetInstID());
		assertNotEquals(single.GetInstID(), a.GetInstID());
		assertTrue(b.GetInstance("Store", "backup"));
		assertNotEquals(a.GetInstID(), b.GetInstID());
	}

	@Test
	public void identifiersAndObjects() throws RpcError
	{
		String id = TaltaNor.GetUniqueIdentifier();
		assertTrue(id.matches("\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}"));
		assertNotEquals(id, TaltaNor.GetUniqueIdentifier());

		TRpcProxyBase p = new TRpcProxyBase("Any");
		TRpcProxyBase q = new TRpcProxyBase("Any");
		// The converted number is positive, follows the instance so it is equal after Assign, and
		// is 0 for anything that is not a proxy.
		assertNotEquals(TaltaNor.ConvertCppObject(p), TaltaNor.ConvertCppObject(q));
		q.Assign(p);
		assertEquals(TaltaNor.ConvertCppObject(p), TaltaNor.ConvertCppObject(q));
		assertTrue(TaltaNor.ConvertCppObject(p) > 0);
		assertEquals(0, TaltaNor.ConvertCppObject("not a proxy"));
	}
}
