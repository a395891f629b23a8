package com.sun.jimi.core.options;

/** Stand-in for Sun Jimi's JPEG options (served by no registry): the quality, 0 to 100, that JimiWriter hands to javax.imageio. */
public class JPGOptions {

	private int quality = 75;

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}
}
