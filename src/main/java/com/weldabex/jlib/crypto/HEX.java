/*
 * Converts each byte into two hex digits, high nibble first, in upper or lower case, and parses
 * such text back into bytes, accepting either case.
 */
package com.weldabex.jlib.crypto;

public class HEX
{
	public static final String _SET = "0123456789ABCDEF";
	public static final String _set = "0123456789abcdef";

	public static String toHex( byte[] src, boolean upper )
	{
		String set = upper ? _SET : _set;
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < src.length; i++ )
		{
			// Masking after the shift drops sign extension: byte -1 shifts to -1, and masking
			// gives 15, so it prints F.
			sb.append( set.charAt( (src[i] >> 4) & 0x0f ) );
			sb.append( set.charAt( src[i] & 0x0f ) );
		}
		return sb.toString();
	}

	public static byte[] fromHex( String src )
	{
		int size = src.length();
		// Odd lengths cannot pair digits and return null; a non-hex character also returns null
		// partway through.
		if( (size & 0x01) != 0 )
			return null;
		else
		{
			byte[] res = new byte[size >> 1];
			for( int i = 0; i < size; i += 2 )
			{
				int byte_h = src.charAt( i );
				if( byte_h >= '0' && byte_h <= '9' )
					byte_h -= '0';
				else if( byte_h >= 'A' && byte_h <= 'F' )
					byte_h -= 'A' - 10;
				else if( byte_h >= 'a' && byte_h <= 'f' )
					byte_h -= 'a' - 10;
				else return null;
				int byte_l = src.charAt( i + 1 );
				if( byte_l >= '0' && byte_l <= '9' )
					byte_l -= '0';
				else if( byte_l >= 'A' && byte_l <= 'F' )
					byte_l -= 'A' - 10;
				else if( byte_l >= 'a' && byte_l <= 'f' )
					byte_l -= 'a' - 10;
				else return null;
				res[i >> 1] = (byte)((byte_h << 4) | byte_l);
			}
			return res;
		}
	}
}
