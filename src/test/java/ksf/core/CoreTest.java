package ksf.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Image;

import ksf.fw.BaseCanvas;

public class CoreTest {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** A line narrower than one character holds one character each, and the wrap ends. */
	@Test(timeout = 5000)
	public void fitStringsInALineNarrowerThanACharacter() {
		assertArrayEquals(new String[] { "a", "b", "c" }, KFont.getFitStrings(1, "abc"));
	}

	/** The last strip of a gradient has the end colour; a channel equal at both ends stays. */
	@Test
	public void gradientRunsFromStartToEndColour() {
		KGraphics.setGraphics(Image.createImage(100, 50).getGraphics());
		KGraphics.fillRectG(0, 0, 10, 50, KGraphics.GRADATION_TOP_TO_BOTTOM, KGraphics.getRGB(0, 0, 0),
				KGraphics.getRGB(255, 255, 255));
		assertEquals(KGraphics.getRGB(255, 255, 255), KGraphics.getCurrentRGB());
		KGraphics.fillRectG(0, 0, 100, 10, KGraphics.GRADATION_LEFT_TO_RIGHT, KGraphics.getRGB(100, 0, 40),
				KGraphics.getRGB(100, 50, 40));
		assertEquals(KGraphics.getRGB(100, 50, 40), KGraphics.getCurrentRGB());
	}

	/** format blanks a whole area, the user area (ETC) as well as the message area. */
	@Test
	public void formatZeroesTheArea() throws Exception {
		File dir = Files.createTempDirectory("scratchpad").toFile();
		System.setProperty("phone.scratchpad", dir.getPath());
		Class.forName("stub.phone.Launcher"); // registers scratchpad:///
		Display.setCurrent(new BaseCanvas());
		int[] sizes = { KStrage.SIZE_ETC, KStrage.SIZE_SCHEDULE, KStrage.SIZE_DENGON, KStrage.SIZE_INFO, KStrage.SIZE_MAIL };
		KStrage.initialize(sizes);
		for (int id : new int[] { KStrage.ETC, KStrage.DENGON }) {
			byte[] old = new byte[sizes[id]];
			Arrays.fill(old, (byte) 7);
			Files.write(new File(dir, "" + id).toPath(), old);
			KStrage.format(id);
			assertArrayEquals(new byte[sizes[id]], Files.readAllBytes(new File(dir, "" + id).toPath()));
		}
	}
}
