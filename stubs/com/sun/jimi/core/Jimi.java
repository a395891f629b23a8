package com.sun.jimi.core;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Stand-in for Sun Jimi (served by no registry): reads and writes images through javax.imageio. */
public class Jimi {

	public static ImageProducer getImageProducer(String file) {
		try {
			BufferedImage img = ImageIO.read(new File(file));
			return img == null ? null : img.getSource();
		} catch (IOException e) {
			return null;
		}
	}

	public static JimiWriter createJimiWriter(String file) throws JimiException {
		return new JimiWriter(file);
	}
}
