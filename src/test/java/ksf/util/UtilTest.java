package ksf.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class UtilTest {
	@Test
	public void splitAndUrlDecode() throws Exception {
		// the delimiter's characters run on: "aaa" holds one "aa" to cut
		assertArrayEquals(new String[] { "x", "ab" }, Str.split("aa", "xaaab"));
		assertEquals("会議 室 a+b", Str.urlDecode(Str.urlEncode("会議 室 a+b")));
	}

	/** At level INFO a warning is still logged. */
	@Test
	public void infoLevelKeepsWarnings() {
		Logger.setLevel(Logger.INFO);
		Logger.out(Logger.WARN, "queue is overflow");
		assertEquals(1, Arrays.stream(Logger.getLogs()).filter(s -> s.endsWith("[WRN] queue is overflow")).count());
	}
}
