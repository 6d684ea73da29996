/*
 * A JSP body tag that lets its body draw on an in-memory RGB image and then writes that image out
 * as JPEG. The image and its Graphics2D are created before the body runs, and the graphics object
 * is published as the page attribute "graphics". At the end tag, the image is encoded either to
 * the HTTP response or to a file named by target. All per-use state is then cleared.
 */
package com.cj.jpeg;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class JPEGTag extends BodyTagSupport {
    private int width;
    private int height;

    private Graphics2D g = null;
    private BufferedImage image = null;

    private String target = null;

    //these are the attributes of the tag
    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public void setWidth(int w) {
        width = w;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int h) {
        height = h;
    }

    public int getHeight() {
        return height;
    }

    public void doInitBody() throws JspException {
        // Width and height must be positive, or BufferedImage rejects them; this runs only because
        // BodyTagSupport's default start tag asks for a buffered body.
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        g = image.createGraphics();
        pageContext.setAttribute("graphics", g, PageContext.PAGE_SCOPE);
    }

    public int doAfterBody() throws JspException {
        // The body is evaluated exactly once.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        OutputStream out = null;

        try {
            if (target == null) {
                // Discarding buffered page text keeps it from being mixed with the JPEG bytes.
                pageContext.getOut().clear();
                pageContext.getOut().clearBuffer();
                ServletResponse response = pageContext.getResponse();
                response.setContentType("image/jpeg");
                out = response.getOutputStream();
            } else {
                out = new FileOutputStream(lookupFile(target));
            }
        } catch (Exception e) {
            throw new JspException(e);
        }

        // Encoding into memory first means a failed encode writes nothing to the output.
        ByteArrayOutputStream codeBuffer = new ByteArrayOutputStream();

        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(codeBuffer);
        JPEGCodec.getDefaultJPEGEncodeParam(image);

        try {
            encoder.encode(image);
            codeBuffer.flush();
            byte[] buffer = codeBuffer.toByteArray();

            out.write(buffer, 0, buffer.length);
            out.flush();
            if (target != null) {
                out.close();
            }
        } catch (Exception e) {
            throw new JspException("Could not encode image", e);
        } finally {
            // Only the file stream is closed here; the response stream is left to the container.
            if (target != null) {
                try { out.close(); } catch (Exception e) { }
            }
        }

        // This is captured before dropData nulls target; the response case ends the page because
        // its body is now the image.
        boolean imageIsResponse = target == null;
        dropData();

        if (imageIsResponse) {
            return SKIP_PAGE;
        } else {
            return EVAL_PAGE;
        }
    }

    public void release() {
        dropData();
    }

    private void dropData() {
        g = null;
        image = null;
        target = null;
    }

    private File lookupFile (String filename) {
        File file = new File(filename);
        if (file.isAbsolute()) {
            return file;
        }
        
        // Relative names resolve against the web application's root directory on disk.
        return new File(pageContext.getServletContext().getRealPath("/"), filename);
    }
}
