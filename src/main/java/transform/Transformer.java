/*
 * Base for operations that carry a fixed width and height and apply themselves to a SqlDatabase.
 */
package transform;

import app.sqlite.SqlDatabase;

public abstract class Transformer
{

	public final int width;
	public final int height;
	public Transformer(int width, int height)
	{
		this.width = width;
		this.height = height;
		
	}
	
	
	
	public abstract void apply(SqlDatabase database);
	
}
