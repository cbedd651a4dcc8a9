package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.FormHome;

public class LoginHomeTest {
	@Test
	public void explore() throws Exception {
		startWithServer();
		enterLogin("yamada", "wrong");
		System.out.println("DIALOG1 " + dialogText());
		key(SELECT);
		FormHome home = login("yamada", "yamada1");
		sleep(1000);
		System.out.println("FORM " + form() + " " + (form() instanceof ksf.component.KDialog ? labels(form()) : ""));
	}
}
