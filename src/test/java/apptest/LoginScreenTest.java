/*
 * Drives the first screen by keys: focus starts in the ID box, DOWN and UP move among the boxes
 * and the login button, and login with no ID raises an input error that its own button closes.
 */
package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.FormLogin;
import ksf.component.KButton;
import ksf.component.KForm;

public class LoginScreenTest {
	@Test
	public void focusMovesAndAnEmptyIdGivesTheInputErrorThatClosesWithItsButton() throws Exception {
		start("app.Main", "url=http://127.0.0.1:1/");
		FormLogin login = waitForm(FormLogin.class);
		assertEquals("txtId", focusedName());

		// DOWN/UP move between the boxes and the button, passing over the labels
		key(DOWN);
		waitFocus("txtPasswd");
		key(DOWN);
		waitFocus("btnLogin");
		key(UP);
		waitFocus("txtPasswd");
		key(DOWN);
		waitFocus("btnLogin");

		key(SELECT);
		assertEquals("入力エラー\nログインIDを入力してください。", dialogText());
		KForm dialog = form();
		assertTrue(focused() instanceof KButton);
		key(SELECT);
		waitGone(dialog);
		// assertSame checks that the screen left behind is the same form as before, not a new one.
		assertSame(login, waitForm(FormLogin.class));
		assertEquals("btnLogin", focusedName());
	}
}
