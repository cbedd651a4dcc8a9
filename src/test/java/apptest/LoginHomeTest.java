/*
 * Runs one app session through first login, the home screen, the dock, a menu refresh, a lost
 * session, exit and a later start, against the server replacement, with the tests in name order.
 * startApp only starts the app; a logs in, and each later test begins on the home screen the
 * previous one left. f ends the app, and g then starts it again, so g depends on f having run
 * first. tab and keys turn a home tab's items into their labels.
 */
package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.AppResource;
import app.FormAppSetting;
import app.FormDock;
import app.FormHome;
import app.FormInformation;
import app.FormLogin;
import app.FormShozai;
import app.Main;
import ksf.component.KDataItem;
import ksf.component.KDock;
import ksf.component.KLabel;
import ksf.component.KTabListView;
import stub.phone.Launcher;

/** Start, login, home, dock and exit against the server replacement; one app run, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginHomeTest {
	@BeforeClass
	public static void startApp() throws Exception {
		startWithServer();
	}

	@Test
	public void a_firstStartAWrongPasswordGetsTheServersErrorThenHomeShowsUserArrivalsAndDock() {
		// a feature the dock has no item for is left out
		server.state.rows("setting").add("setting|600000008|1|アプリ設定".split("\\|"));
		// The wrong password must bring up the server's error dialog, and SELECT closes it back to
		// the login screen.
		enterLogin("yamada", "wrong");
		assertEquals("エラー\nログインIDまたはパスワードが正しくありません。", dialogText());
		key(SELECT);
		login("yamada", "yamada1");
		// The first KLabel on the home screen shows the user's name with the status in
		// parentheses.
		assertEquals("山田太郎(在席中)", component(KLabel.class).property(151));
		// Each tab is found by its item ID, and its labels must match the server data in this
		// order.
		assertEquals(Arrays.asList("打ち合わせの件", "見積書の送付"), tab(1));
		assertEquals(Arrays.asList("折り返しお願いします", "会議室変更"), tab(2));
		assertEquals(Arrays.asList("サーバー停止のお知らせ", "年末年始の休業日", "社内報 12月号"), tab(3));
		// The setting row added above has no dock item, so the dock must show exactly these eight
		// labels.
		assertEquals(Arrays.asList("スケジュール", "メール", "インフォメーション", "伝言", "所在", "アドレス帳", "利用者名簿", "設定"),
				keys((Vector) component(KDock.class).property(152)));
	}

	@Test
	public void b_theWhereaboutsDockItemOpensTheWhereaboutsList() {
		waitForm(FormHome.class);
		openDock("所在");
		waitForm(FormShozai.class);
		menu("ホーム");
		home();
	}

	@Test
	public void c_softKey1OpensTheDockWhoseItemsOpenTheFeatures() {
		openDock("設定");
		waitForm(FormAppSetting.class);
		key(SOFT1);
		waitForm(FormDock.class);
		openDock("所在");
		waitForm(FormShozai.class);
		key(SOFT1);
		waitForm(FormDock.class);
		openDock("インフォメーション");
		waitForm(FormInformation.class);
		menu("ホーム");
		home();
	}

	@Test
	public void d_theMenuFetchesTheNewArrivalsAgain() {
		FormHome home = waitForm(FormHome.class);
		// A newer message is put at the front of the server's rows, so after the refresh it must
		// head tab 2.
		server.state.rows("message").add(0, "message|9|101|102|202612171200|至急ご連絡ください|本文|0".split("\\|"));
		menu("最新情報を取得");
		// The refresh builds a new home form, so the wait compares against the old form by
		// identity.
		waitUntil("a new home", () -> form() != home && form() instanceof FormHome);
		home();
		assertEquals(Arrays.asList("至急ご連絡ください", "折り返しお願いします", "会議室変更"), tab(2));
	}

	@Test
	public void e_anUnknownSessionGetsTheServersError() {
		// With no sessions left, the server rejects the app's session on its next request.
		server.state.sessions.clear();
		menu("最新情報を取得");
		assertEquals("エラー\nセッションが無効です。再度ログインしてください。", dialogText());
		key(SELECT);
		waitForm(FormHome.class);
	}

	@Test
	public void f_theMenuExitAsksThenEndsTheApp() {
		menu("終了");
		assertEquals("終了確認\n終了してよろしいですか？", dialogText());
		// The dialog's focus starts on the second button, so UP moves to the first, the yes
		// button, before SELECT.
		key(UP);
		waitUntil("focus on はい", () -> "はい".equals(focused().property(151)));
		key(SELECT);
		waitUntil("the app to end", () -> printed("phone: application terminated"));
	}

	@Test
	public void g_aLaterStartHasTheIdFromTheScratchpadAndCertifies() {
		// the phone starts the app again: nothing in memory, the scratchpad kept
		AppResource.userBean = null;
		AppResource.masterBean = null;
		AppResource.url = null;
		((Main) Launcher.app()).execApp();
		FormLogin login = waitForm(FormLogin.class);
		// The focused ID field must already hold the ID saved in the scratchpad, and the login
		// form's status must be 2.
		assertEquals("yamada", focused().property(151));
		assertEquals(2, login.status);
		key(DOWN);
		waitFocus("txtPasswd");
		type("yamada1");
		key(DOWN, SELECT);
		home();
		assertEquals("山田太郎(在席中)", component(KLabel.class).property(151));
	}

	private static Vector tab(int id) {
		// findItem looks up the tab item by its ID, and that item's children are the listed rows.
		return keys(((KDataItem) component(KTabListView.class).property(152)).findItem(id).getItems());
	}

	private static Vector keys(Vector items) {
		Vector keys = new Vector();
		for (int i = 0; i < items.size(); i++) {
			keys.addElement(((KDataItem) items.elementAt(i)).key);
		}
		return keys;
	}
}
