package ksf.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Graphics;

import ksf.component.KForm;

public class FwTest {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** After a pop the soft keys are those of the form now on top. */
	@Test
	public void popFormShowsTheSoftKeysOfTheFormBeneath() {
		Display.setCurrent(new Canvas() {
			public void paint(Graphics g) {
			}
		});
		KForm a = new KForm();
		a.property(1250, "戻る");
		KForm b = new KForm();
		b.property(1250, "閉じる");
		ResManager.stackForm.push(a);
		ResManager.stackForm.push(b);
		ResManager.popForm();
		assertEquals("戻る", ResManager.getSoftKey(Display.KEY_SOFT1));
	}

	/** A repeat that ends between stopKeyRepeat's check and its lock does not leave it waiting. */
	@Test
	public void stopKeyRepeatReturnsWhenTheRepeatEndsMeanwhile() throws Exception {
		final KeyRepeatOp krop = new KeyRepeatOp();
		Field runflag = KeyRepeatOp.class.getDeclaredField("runflag");
		Field lockField = KeyRepeatOp.class.getDeclaredField("keyrep_lock");
		runflag.setAccessible(true);
		lockField.setAccessible(true);
		Object lock = lockField.get(krop);
		runflag.set(krop, true); // a repeat is running
		Thread caller = new Thread(krop::stopKeyRepeat);
		synchronized (lock) {
			caller.start();
			while (caller.getState() != Thread.State.BLOCKED) {
				Thread.sleep(10);
			}
			// run() ends its cycle as it does: reset, then notify
			runflag.set(krop, false);
			lock.notifyAll();
		}
		caller.join(2000);
		assertFalse(caller.isAlive());
	}

	/** The named properties file is read, and a blank line in it is skipped. */
	@Test
	public void loadAttributeReadsTheNamedFileAndSkipsBlankLines() throws Exception {
		Class.forName("stub.phone.Launcher"); // registers the resource:/// handler
		KForm lbl = new KForm();
		lbl.property(155, "lbl");
		Vector v = new Vector();
		v.addElement(lbl);
		ResManager.loadAttribute("fwTestProperties.txt", v, "FormX");
		assertEquals(5, lbl.attribute(101));
		assertEquals(8, lbl.attribute(104));
	}
}
