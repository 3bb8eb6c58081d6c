/*
 * Pairs a scheme string with a protocol name; lookup is an exact, case-sensitive match on the
 * scheme field.
 */
package scheme;

public enum Scheme
{

	HTTP_POST("http", "http"),
	
	WEBSOCKET("ws", "websocket");
	
	
	public final String scheme;
	
	public final String protocolName;
	
	
	Scheme(String scheme, String protocolName)
	{
		
		this.scheme = scheme;
		this.protocolName = protocolName;
	}
	 
	
	public static Scheme fromScheme(String value)
	{
		for(Scheme v : Scheme.values())
		{
			if(v.scheme.equals(value))
			{
				return v;
			}
			
		}
		// Unmatched or null input throws rather than returning a default.
		throw new IllegalArgumentException("undefined scheme :" + value);

	}
	
}
