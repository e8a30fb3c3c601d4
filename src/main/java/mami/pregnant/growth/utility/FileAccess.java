/*
 * Wraps a string's bytes, encoded with the platform default charset, in an in-memory input stream.
 */
package mami.pregnant.growth.utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FileAccess {
	
	public static InputStream String2InputStream(String str){   
	    ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());   
	    return stream;   
	}  
}
