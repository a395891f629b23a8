/*
 * Writes an image to a file through javax.imageio. setSource turns a producer or Image into an RGB
 * BufferedImage, then putImage picks a writer by the destination's extension and, where JPGOptions
 * are set and the writer compresses, uses quality divided by 100.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.jimi.core.options.JPGOptions;

/** Stand-in for Sun Jimi's writer (served by no registry): writes the source image with javax.imageio, the format from the file's extension. */
public class JimiWriter {

	private final String file;
	private BufferedImage image;
	private JPGOptions options;

	JimiWriter(String file) {
		this.file = file;
	}

	public void setSource(ImageProducer producer) throws JimiException {
		if (producer == null)
			throw new JimiException("no image");
		setSource(Toolkit.getDefaultToolkit().createImage(producer));
	}

	public void setSource(Image img) throws JimiException {
		PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
		try {
			if (!pg.grabPixels())
				throw new JimiException("no image");
		} catch (InterruptedException e) {
			throw new JimiException(e.getMessage());
		}
		image = new BufferedImage(pg.getWidth(), pg.getHeight(), BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, pg.getWidth(), pg.getHeight(), (int[]) pg.getPixels(), 0, pg.getWidth());
	}

	public void setOptions(JPGOptions options) {
		this.options = options;
	}

	public void putImage(String dest) throws JimiException {
		String ext = dest.substring(dest.lastIndexOf('.') + 1).toLowerCase();
		Iterator<ImageWriter> it = ImageIO.getImageWritersBySuffix(ext);
		if (image == null || !it.hasNext())
			throw new JimiException("cannot write " + dest);
		ImageWriter writer = it.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (options != null && param.canWriteCompressed()) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(options.getQuality() / 100f);
		}
		try {
			File f = new File(dest);
			f.delete();
			ImageOutputStream out = ImageIO.createImageOutputStream(f);
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
			out.close();
		} catch (Exception e) {
			throw new JimiException(e.getMessage());
		} finally {
			writer.dispose();
		}
	}
}
