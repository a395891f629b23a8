package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/** Stand-in for the JDK-internal JPEG codec that JDK 7 dropped: hands on to javax.imageio. */
public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
