package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.FormLogin;
import ksf.component.KForm;

/** Branches the login screen rests on; each test starts at the login screen, wherever its focus. */
public class LoginRulesTest {
	@BeforeClass
	public static void startApp() throws Exception {
		// nothing listens on port 1, so a login attempt ends in the connection error
		start("app.Main", "url=http://127.0.0.1:1/");
	}

	@Test
	public void aTypedIdPassesValidationAndTheAppConnects() {
		waitForm(FormLogin.class);
		key(UP, UP);
		waitFocus("txtId");
		type("user1");
		waitUntil("ID typed", () -> "user1".equals(focused().property(151)));
		key(DOWN, DOWN);
		waitFocus("btnLogin");
		key(SELECT);
		String text = dialogText();
		assertTrue(text, text.startsWith("エラー\n"));
		KForm dialog = form();
		key(SELECT);
		waitGone(dialog);
	}

	@Test
	public void theExitConfirmationEndsTheAppOnlyWithYes() {
		waitForm(FormLogin.class);
		key(SOFT2);
		assertEquals("終了確認\n終了してよろしいですか？", dialogText());
		KForm dialog = form();
		assertEquals("いいえ", focused().property(151));
		key(SELECT);
		waitGone(dialog);
		waitForm(FormLogin.class);
		assertFalse(printed("phone: application terminated"));

		key(SOFT2);
		dialogText();
		key(UP);
		waitUntil("focus on はい", () -> "はい".equals(focused().property(151)));
		key(SELECT);
		waitUntil("the app to end", () -> printed("phone: application terminated"));
	}
}
