package app;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An icon loaded from a URL; the constructor waits until the image is loaded, so its size is known.
 */
public class UrlImageIcon extends ImageIcon {

	public UrlImageIcon(URL url) {
		super(url);
	}
}
