/*
 * Checked exception whose message explains why a hosted call failed.
 */
package taltanor;

public class RpcError extends Exception
{
	public RpcError(String message)
	{
		super(message);
	}
}
