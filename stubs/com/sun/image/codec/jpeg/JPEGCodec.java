// Stand-in for the JDK's former com.sun.image.codec.jpeg.JPEGCodec (gone since Java 7).
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new JPEGImageEncoder(dest);
    }

    // The encoder takes ImageIO's defaults.
    public static Object getDefaultJPEGEncodeParam(BufferedImage image) {
        return null;
    }
}
