// Stand-in for the DoJa phone runtime interface com.nttdocomo.ui.MediaImage: an image file
// (GIF) that must be loaded with use() before getImage().
package com.nttdocomo.ui;

import java.io.IOException;

public interface MediaImage {
	public void use() throws IOException;

	public Image getImage();
}
