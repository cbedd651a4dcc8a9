// Stand-in for the DoJa phone runtime class com.nttdocomo.ui.MediaManager: opens media files,
// here images read through javax.microedition.io.Connector (e.g. "resource:///x.gif").
package com.nttdocomo.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.microedition.io.Connector;

public class MediaManager {
	public static MediaImage getImage(final String location) {
		return new MediaImage() {
			private Image image;

			public void use() throws IOException {
				InputStream in = Connector.openInputStream(location);
				try {
					image = new Image(ImageIO.read(in));
				} finally {
					in.close();
				}
			}

			public Image getImage() {
				return image;
			}
		};
	}
}
