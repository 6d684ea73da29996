// Stand-in for the JDK's former com.sun.image.codec.jpeg.JPEGImageEncoder: encodes with javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * This is a concrete class whose package-private constructor leaves JPEGCodec.createJPEGEncoder as
 * its only maker, whereas the JDK's public JPEGImageEncoder was an interface.
 */
public class JPEGImageEncoder {
    private final OutputStream dest;

    JPEGImageEncoder(OutputStream dest) {
        this.dest = dest;
    }

    public void encode(BufferedImage image) throws IOException {
        ImageIO.write(image, "jpeg", dest);
    }
}
