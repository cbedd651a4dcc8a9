/*
 * Walks through the address book, the user roster and the settings screen of the running app,
 * logged in once for the whole class against the server replacement. The tests run in name order
 * and share one app session, so each one starts on the screen the previous one left. b and c start
 * on the address book that a leaves, d and e get back to home through the menu, and f starts from
 * the dock form that e leaves. The helpers read grid rows, balloon text and dock labels from
 * component properties.
 */
package apptest;

import static apptest.AppDriver.*;
import static apptest.MailTest.newest;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.AppResource;
import app.FormAddress;
import app.FormAppSetting;
import app.FormBase;
import app.FormDock;
import app.FormLogin;
import app.FormMailSend;
import app.FormMeibo;
import app.Main;
import app.bean.GroupBean;
import ksf.component.KBalloon;
import ksf.component.KDataItem;
import ksf.component.KDock;
import ksf.component.KGrid;
import ksf.component.KTermLauncher;
import stub.phone.Launcher;
import stub.server.State;

/** Address book, roster and app settings against the server replacement, as yamada; one app run, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddressRosterSettingTest {

	@BeforeClass
	public static void startApp() throws Exception {
		startWithServer();
		login("yamada", "yamada1");
	}

	@Test
	public void a_theAddressBookListsAllOrTheEntriesWhoseNameOrCompanyHasTheKeyAndShowsAnEntry() {
		openDock("アドレス帳");
		waitForm(FormAddress.class);
		// With no key, the empty box lists all four entries; the key then narrows the list to the
		// two entries whose name or company contains it.
		search(null, asList("佐藤次郎", "高橋美咲", "伊藤健", "渡辺由美"));
		search("商事", asList("佐藤次郎", "伊藤健"));
		// SELECT opens a balloon with the details of the first found entry, and soft key 1 closes
		// it back to the list.
		key(SELECT);
		assertTrue(balloon().startsWith("佐藤次郎\n株式会社サンプル商事\n会社電話: 03-1234-5678\n携帯電話: 090-1111-2222\n"));
		key(SOFT1);
		waitForm(FormAddress.class);
	}

	@Test
	public void b_theMailItemWritesToTheEntrysAddressAndAfterSendingTheLauncherIsBackOverTheList() {
		menu("メール作成");
		waitForm(KTermLauncher.class);
		key(SELECT);
		FormMailSend f = waitForm(FormMailSend.class);
		// The launcher offers choices for the entry; SELECT takes the focused one, and the TO
		// field must then show that entry's mobile mail address.
		waitUntil("the TO", () -> "sato.j@mobile.example.jp".equals(text("txtTO")));
		focus("txtSubject");
		type("ご挨拶");
		focus("btnSend");
		key(SELECT);
		confirm();
		waitGone(f);
		waitForm(KTermLauncher.class);
		// The newest server row for user 101 must hold the typed subject at index 10 and the
		// address at index 7.
		assertEquals(asList("ご挨拶", "sato.j@mobile.example.jp"), asList(newest(101, "2")[10], newest(101, "2")[7]));
		key(SOFT1);
		waitForm(FormAddress.class);
	}

	@Test
	public void c_thePhoneItemCallsTheChosenNumber() {
		menu("電話をかける");
		waitForm(KTermLauncher.class);
		key(DOWN, SELECT);
		waitUntil("the call", () -> printed("phone: call 03-1234-5678"));
		key(SOFT1);
		waitForm(FormAddress.class);
	}

	@Test
	public void d_theRosterListsTheSlidesGroupSearchesByNameShowsAUserAndCallsThem() {
		menu("ホーム");
		home();
		openDock("利用者名簿");
		waitForm(FormMeibo.class);
		focus("slide1");
		// SELECT opens the slide's choices, RIGHT moves to the next group and SELECT takes it; the
		// grid must then list only that group's single member.
		key(SELECT, RIGHT, SELECT);
		waitUntil("開発部", () -> form() instanceof FormBase && names().equals(asList("田中一郎")));
		focus("slide1");
		// LEFT moves back to the first group, which has two members.
		key(SELECT, LEFT, SELECT);
		waitUntil("営業部", () -> form() instanceof FormBase && names().equals(asList("山田太郎", "鈴木花子")));
		search("鈴木", asList("鈴木花子"));
		key(SELECT);
		assertTrue(balloon().startsWith("鈴木花子\n営業部\n離席中\n会社メール: suzuki@example.com\n"));
		key(SOFT1);
		waitForm(FormMeibo.class);
		menu("電話をかける");
		waitForm(KTermLauncher.class);
		key(SELECT);
		waitUntil("the call", () -> printed("phone: call 042-111-2222"));
		key(SOFT1);
		waitForm(FormMeibo.class);
	}

	@Test
	public void e_aFeatureTurnedOffLeavesTheDockAlsoAfterARestartAndComesBackWhenTurnedOn() {
		menu("ホーム");
		home();
		openDock("設定");
		waitForm(FormAppSetting.class);
		focus("chkAddress");
		// SELECT clears the address book check box; going home through the menu applies the
		// change, so the dock drops that item.
		key(SELECT);
		menu("ホーム");
		home();
		assertFalse(dock().contains("アドレス帳"));
		// the phone starts the app again: nothing in memory, the scratchpad kept
		AppResource.userBean = null;
		AppResource.masterBean = null;
		// With these statics cleared, execApp starts as it would after a phone restart; the
		// scratchpad keeps the saved ID, so only the password is typed.
		AppResource.url = null;
		((Main) Launcher.app()).execApp();
		waitForm(FormLogin.class);
		key(DOWN);
		waitFocus("txtPasswd");
		type("yamada1");
		key(DOWN, SELECT);
		home();
		// The dock still lacks the address book after the restart, so the setting was kept.
		assertEquals(asList("スケジュール", "メール", "インフォメーション", "伝言", "所在", "利用者名簿", "設定"), dock());
		openDock("設定");
		waitForm(FormAppSetting.class);
		focus("chkAddress");
		// SELECT ticks the box again and soft key 1 leaves for the dock form, where the item must
		// be back.
		key(SELECT, SOFT1);
		waitForm(FormDock.class);
		assertTrue(dock().contains("アドレス帳"));
	}

	@Test
	public void f_theMasterRefreshReloadsTheMastersAndReturnsHomeAndTheSettingsOpenWithoutAFeatureTheServerDropped() {
		openDock("設定");
		waitForm(FormAppSetting.class);
		State.Group g = new State.Group();
		g.id = 3;
		g.name = "総務部";
		server.state.groups.add(g);
		// A group is added and the setting row with -12 in its second column is removed before the
		// refresh, so the reload must bring in the new group and drop the roster item from the
		// dock.
		server.state.rows("setting").removeIf(s -> s[1].equals("-12"));
		focus("btnRefresh");
		key(SELECT);
		confirm();
		home();
		assertEquals("総務部", ((GroupBean) AppResource.groupList.lastElement()).groupName);
		assertTrue(dock().contains("アドレス帳"));
		assertFalse(dock().contains("利用者名簿"));
		openDock("設定");
		// The settings screen must still open after the server has dropped that feature.
		waitForm(FormAppSetting.class);
	}

	/** Types the key (none: leaves the box as it is) into the search box, searches and waits for the names. */
	static void search(String key, List<String> names) {
		if (key != null) {
			focus("txtUserName");
			type(key);
		}
		focus("btnSearch");
		key(SELECT);
		// The instanceof test is checked first, so names, which throws when the form has no grid,
		// only runs once a FormBase is active.
		waitUntil("the names " + names, () -> form() instanceof FormBase && names().equals(names));
	}

	/** The names of the grid's rows. */
	static List<String> names() {
		KGrid g = component(KGrid.class);
		List<String> names = new ArrayList<>();
		for (int r = 0; r < g.getMaxRow(); r++) {
			// Column 2 of each row holds the name shown in the list.
			names.add((String) g.rows(r)[2]);
		}
		return names;
	}

	static String balloon() {
		// Waits for the balloon form and returns its text, which is property 151.
		return (String) waitForm(KBalloon.class).property(151);
	}

	static List<String> dock() {
		// Property 152 of the dock holds its KDataItem list, and each item's key is its label.
		Vector items = (Vector) component(KDock.class).property(152);
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			keys.add(((KDataItem) items.elementAt(i)).key);
		}
		return keys;
	}
}
