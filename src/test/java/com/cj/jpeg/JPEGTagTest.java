/*
 * Starts one embedded Tomcat on a free port that serves src/main/webapp, with src/test/webapp
 * mounted under /test, then requests JSP pages over HTTP and checks the JPEGs they return or write
 * to disk. The static server is started once before any test, and get builds each URL from the
 * port the connector actually bound. Images are checked by width, height and one pixel's colour,
 * compared loosely because JPEG encoding is lossy.
 */
package com.cj.jpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.junit.BeforeClass;
import org.junit.Test;

public class JPEGTagTest {
    private static Tomcat tomcat;

    @BeforeClass
    public static void start() throws Exception {
        tomcat = new Tomcat();
        tomcat.setBaseDir("target/tomcat");
        // Port 0 lets the system pick a free port, which get reads back through getLocalPort.
        tomcat.setPort(0);
        tomcat.getConnector();
        Context context = tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
        WebResourceRoot resources = new StandardRoot(context);
        // Mounting src/test/webapp at /test makes test-only pages such as /test/file.jsp reachable
        // without putting them in the main webapp.
        resources.addPreResources(new DirResourceSet(resources, "/test", new File("src/test/webapp").getAbsolutePath(), "/"));
        context.setResources(resources);
        tomcat.start();
    }

    private static HttpURLConnection get(String path) throws Exception {
        URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + path);
        return (HttpURLConnection) url.openConnection();
    }

    private static HttpURLConnection drawTo(File target) throws Exception {
        return get("/test/file.jsp?target=" + URLEncoder.encode(target.getAbsolutePath(), "UTF-8"));
    }

    private static String text(InputStream in) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static void assertDrawn(BufferedImage image, int width, int height, int x, int y, Color colour) {
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        // The mask keeps the top three bits of red, green and blue and drops alpha. For example,
        // red 0xFF0000 masks to 0xE00000, as does a decoded 0xFE0A05, but 0xDF0000 gives 0xC00000
        // and fails.
        assertEquals(colour.getRGB() & 0xe0e0e0, image.getRGB(x, y) & 0xe0e0e0);
    }

    @Test
    public void sendsTheDrawingAsTheResponse() throws Exception {
        HttpURLConnection response = get("/image.jsp");
        assertEquals(200, response.getResponseCode());
        assertEquals("image/jpeg", response.getContentType());
        assertDrawn(ImageIO.read(response.getInputStream()), 200, 120, 145, 60, Color.RED);
    }

    @Test
    public void writesTheTargetFileAndSendsTheRestOfThePage() throws Exception {
        File relative = new File("src/main/webapp/drawn.jpg");
        File absolute = new File("target/absolute.jpg").getAbsoluteFile();
        try {
            HttpURLConnection response = get("/");
            assertEquals(200, response.getResponseCode());
            String page = text(response.getInputStream());
            // The page text is passed as the message so that a failure shows the body.
            assertTrue(page, page.contains("JPEG tag") && page.contains("Written to"));
            assertDrawn(ImageIO.read(relative), 100, 60, 50, 30, Color.GREEN);
            assertEquals(200, drawTo(absolute).getResponseCode());
            assertDrawn(ImageIO.read(absolute), 40, 30, 20, 15, Color.RED);
        } finally {
            // Both files are deleted even when an assertion fails, so a later run cannot pass on
            // an image left behind.
            relative.delete();
            absolute.delete();
        }
    }

    @Test
    public void failsThePageWhenTheTargetCannotBeWritten() throws Exception {
        HttpURLConnection response = drawTo(new File("target/no-such-folder/x.jpg"));
        assertEquals(500, response.getResponseCode());
        // For a 500 status the body comes from getErrorStream, because getInputStream throws on
        // error codes.
        assertTrue(text(response.getErrorStream()).contains("FileNotFoundException"));
    }
}
