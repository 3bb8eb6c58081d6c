/*
 * Wraps another decoder and, when a non-empty transformation list is set, applies that list to the
 * decoded value before returning it.
 */
package decoder2;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import loading.StreamLoader.Decoder;

public final class ListDecoder implements Decoder
{

	private final Decoder decoder;
	private final List transformations;

	
	public ListDecoder(Decoder decoder,List transformations)
	{
		
		this.decoder = decoder;
		this.transformations = transformations;
	}
	
	@Override
	public Transformable decode(Uri uri,InputStream stream) throws IOException
	{
		Transformable value = (Transformable)this.decoder.decode(uri,stream);
		// A null or empty list returns the wrapped decoder's result unchanged.
		if(this.transformations != null && !this.transformations.isEmpty())
		{
			return (Transformable)value.apply(this.transformations);
		
		}
		return value;
		
		
	}
	
}
