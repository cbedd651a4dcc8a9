/*
 * Runs one app session through the mail screens as ordered JUnit steps, each building on the state
 * the earlier ones leave: the read mark from b, and the mails sent, saved and deleted along the
 * way. Each step presses keys and menus through AppDriver, waits for the expected form, and then
 * checks the grid and the mail rows in the server's state. The tests read and edit those rows
 * directly. Column 1 of a server row is matched as the id, 2 as the user code, 3 as the folder and
 * 10 as the subject.
 */
package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.AppResource;
import app.FormAddress;
import app.FormBase;
import app.FormDock;
import app.FormHome;
import app.FormMailFuriwake;
import app.FormMailRecv;
import app.FormMailSelectList;
import app.FormMailSend;
import app.FormMeibo;
import ksf.component.KBalloon;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KGrid;
import ksf.component.KTabListView;
import ksf.component.KTermLauncher;

/** The mail screens against the server replacement, as yamada (asked before sending) then suzuki; one app run, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailTest {

	/**
	 * Runs once for the class, so every step shares this one login and its screens.
	 */
	@BeforeClass
	public static void startApp() throws Exception {
		startWithServer();
		login("yamada", "yamada1");
	}

	@Test
	public void a_theInboxOpensFromTheDockWithReadIconsAndThePreview() {
		openDock("メール");
		waitForm(FormMailRecv.class);
		assertEquals(Arrays.asList("12/16 鈴木花子 打ち合わせの件", "12/15 田中一郎 見積書の送付",
				"12/14 info@shop.example.jp ご注文ありがとうございます"), rows());
		// Boxed into arrays so that one assertion compares all three read marks: only the third
		// row starts read.
		assertArrayEquals(new Object[] {false, false, true}, new Object[] {read(1), read(2), read(3)});
		assertTrue(named("lblMsg").property(151).toString().startsWith("山田さん、田中さん 明日10時から"));
	}

	@Test
	public void b_selectShowsTheBodyInABalloonAndTheMailAsRead() {
		key(SELECT);
		KBalloon b = waitForm(KBalloon.class);
		assertTrue(b.property(151).toString().contains("CC：sato@partner.example.co.jp"));
		key(SOFT1);
		waitForm(FormMailRecv.class);
		assertTrue(read(1));
		// Column 4 of the server row turns "1" once the mail is opened, so reading reaches the
		// server and not only the icon.
		assertEquals("1", mail("1")[4]);
	}

	@Test
	public void c_theFilterShowsReadOrUnreadMailsOnly() {
		// After b marked row 1 read, only the second mail is unread, so this filter leaves one row
		// and the read filter leaves two.
		menu("フィルタ", "未読のみ表示");
		assertEquals(Arrays.asList("12/15 田中一郎 見積書の送付"), rows());
		menu("フィルタ", "既読のみ表示");
		assertEquals(2, rows().size());
		menu("フィルタ", "全件表示");
		assertEquals(3, rows().size());
	}

	@Test
	public void d_replyAllAndForwardComePrefilledAndAReplyIsSent() {
		// The subject asserted below shows that the action works on the first row's mail.
		menu("全員に返信");
		waitForm(FormMailSend.class);
		assertEquals("suzuki@example.com", text("txtTO"));
		assertEquals("tanaka@example.com,sato@partner.example.co.jp", text("txtCC"));
		assertEquals("Re: 打ち合わせの件", text("txtSubject"));
		back();
		menu("転送");
		waitForm(FormMailSend.class);
		assertEquals("", text("txtTO"));
		assertTrue(text("txtMsg").contains("> 山田さん、田中さん"));
		back();
		// DOWN moves to the second mail, so the reply goes to that mail's sender.
		key(DOWN);
		menu("返信");
		waitForm(FormMailSend.class);
		assertEquals("tanaka@example.com", text("txtTO"));
		send();
		// subjects lists newest first, so the reply heads user 201's folder "1", and the sender's
		// folder "2" holds it too.
		assertEquals(Arrays.asList("Re: 見積書の送付"), subjects(201, "1").subList(0, 1));
		assertTrue(subjects(101, "2").contains("Re: 見積書の送付"));
	}

	@Test
	public void e_aNewMailTakesTheAddressBookTheRosterTheAccountAndTheSignature() {
		menu("メール作成");
		waitForm(FormMailSend.class);
		focus("btnSend");
		key(SELECT);
		assertEquals("入力エラー\nTO、CC、BCCいずれかを入力してください。\n", dialogText());
		key(SELECT);
		waitForm(FormMailSend.class);
		focus("btnTO");
		// Choice 0 opens the address-book picker and choice 1 the roster, each searched and picked
		// by the row's name.
		pick(FormAddress.class, 0, "佐藤次郎");
		waitUntil("the TO", () -> text("txtTO").contains("sato")); // taken on the send screen's next event 7
		focus("btnCC");
		pick(FormMeibo.class, 1, "鈴木花子");
		waitUntil("the CC", () -> "suzuki@example.com".equals(text("txtCC")));
		focus("txtSubject");
		type("新しいメール");
		focus("cbxSignature");
		// SELECT opens the combo, DOWN moves to its second entry and SELECT takes it, for the
		// signature and again for the account.
		key(SELECT, DOWN, SELECT);
		focus("cbxAccount");
		key(SELECT, DOWN, SELECT);
		send();
		// Column 6 carries the account chosen above, column 8 the roster's CC and column 7 the
		// address book's TO.
		String[] sent = newest(101, "2");
		assertEquals(Arrays.asList("新しいメール", "山田太郎 <taro.yamada@mail.example.net>", "", "suzuki@example.com"),
				Arrays.asList(sent[10], sent[6], sent[11], sent[8]));
		assertTrue(sent[7].contains("sato"));
		assertEquals("新しいメール", newest(102, "1")[10]);
	}

	@Test
	public void f_aDraftIsSavedOpenedFromTheDraftsFolderAndSent() {
		menu("メール作成");
		waitForm(FormMailSend.class);
		focus("txtTO");
		type("tanaka@example.com");
		focus("txtSubject");
		type("下書きのメール");
		focus("btnSave");
		key(SELECT);
		// confirm answers the save question, and the draft becomes the sender's newest row in
		// folder "-1".
		confirm();
		waitForm(FormMailRecv.class);
		assertEquals("下書きのメール", newest(101, "-1")[10]);
		folder("下書き");
		// The second row is a draft already on the server; the SELECT below opens the new one, as
		// the subject checked next shows.
		assertEquals(Arrays.asList("12/12 tanaka@example.com 週報(下書き)"), rows().subList(1, 2));
		key(SELECT);
		waitForm(FormMailSend.class);
		assertEquals("下書きのメール", text("txtSubject"));
		send();
		// Sending moves the draft out: the folder keeps one row, user 201 receives it, and folder
		// "-1" keeps only the older draft.
		assertEquals(1, rows().size());
		assertEquals("下書きのメール", newest(201, "1")[10]);
		assertEquals(1, subjects(101, "-1").size());
	}

	@Test
	public void g_theFolderListOpensAnotherFoldersMailsAndAllDeletedLeaveItEmpty() {
		folder("取引先");
		assertEquals(Arrays.asList("12/11 佐藤次郎 新製品のご案内"), rows());
		menu("フィルタ", "既読のみ表示"); // no row: the selection list opens without one to check
		menu("選択削除");
		waitForm(FormMailSelectList.class);
		// These keys run on a selection list with no rows before 戻る leaves it.
		key(SELECT, DOWN, UP);
		menu("戻る");
		waitForm(FormMailRecv.class);
		assertFalse(printed("at app."));
		menu("フィルタ", "全件表示");
		menu("選択削除");
		FormMailSelectList list = waitForm(FormMailSelectList.class);
		// 一括チェック checks every row, here the folder's single mail, so the confirmation counts 1.
		menu("一括チェック");
		menu("選択メールを削除");
		assertEquals("確認\n選択した1件のメールを削除します。\nよろしいですか？", dialogText());
		// UP then SELECT accepts the confirmation; the list comes back as a new form, so the wait
		// compares identity with list as well as checking for empty rows.
		key(UP, SELECT);
		waitUntil("the list again", () -> form() instanceof FormMailSelectList && form() != list && rows().isEmpty());
		menu("戻る");
		waitForm(FormMailRecv.class);
		assertEquals(0, rows().size());
		folder("受信トレイ");
	}

	@Test
	public void h_severalSelectedMailsAreDeleted() {
		menu("選択削除");
		FormMailSelectList list = waitForm(FormMailSelectList.class);
		menu("一括チェック");
		waitForm(FormMailSelectList.class);
		menu("一括チェック解除");
		waitForm(FormMailSelectList.class);
		// Two SELECTs leave two mails checked, as the dialog's count of 2 then shows.
		key(SELECT, SELECT);
		menu("選択メールを削除");
		assertEquals("確認\n選択した2件のメールを削除します。\nよろしいですか？", dialogText());
		key(UP, SELECT);
		waitUntil("the list again", () -> form() instanceof FormMailSelectList && form() != list);
		assertEquals(Arrays.asList("12/14 info@shop.example.jp ご注文ありがとうございます"), rows());
		// Mail 1, the one opened in b, is among the two deleted.
		assertNull(mail("1"));
		menu("戻る");
		waitForm(FormMailRecv.class);
		assertEquals(1, rows().size());
	}

	@Test
	public void i_refreshListsNewMailsAndReceiveFetchesTheAccountsWithTheirError() {
		// Plants a mail for user 101 in folder "1" straight into the server's rows; 更新 lists it
		// beside the one left, giving two rows.
		server.state.rows("mail").add("mail|50|101|1|0|20261217080000|x@example.org|yamada@example.com|||届いたメール|本文|1|0".split("\\|"));
		menu("更新");
		waitUntil("the new mail", () -> form() instanceof FormMailRecv && rows().size() == 2);
		// The error names the account in parentheses; after it, the list holds a mail this class
		// never planted, at index 1.
		menu("送受信");
		assertEquals("エラー\n受信サーバーに接続できませんでした。(個人)", dialogText());
		key(SELECT);
		waitForm(FormMailRecv.class);
		assertEquals("12/16 高橋 納期のご確認", rows().get(1));
	}

	@Test
	public void j_theSecondOpenFromHomeReadsTheInboxFromStorage() {
		menu("ホーム");
		home();
		// Planted while home is shown: the inbox opened next comes from storage, so its three rows
		// leave this mail out.
		server.state.rows("mail").add("mail|51|101|1|0|20261217090000|x@example.org|yamada@example.com|||未取得|本文|1|0".split("\\|"));
		key(DOWN);
		// The wait holds until the tab view's attribute 119 reads 0, and then SELECT opens the
		// inbox.
		waitUntil("the mail tab", () -> component(KTabListView.class).attribute(119) == 0);
		key(SELECT);
		assertEquals("エラー\n受信サーバーに接続できませんでした。(個人)", dialogText()); // the stored list's account error on its first event
		key(SELECT);
		waitForm(FormMailRecv.class);
		assertTrue(AppResource.mailHttpFlg);
		assertEquals(3, rows().size());
		// SOFT1 leaves for the dock, and SOFT1 there comes back to the inbox.
		key(SOFT1);
		waitForm(FormDock.class);
		key(SOFT1);
		waitForm(FormMailRecv.class);
	}

	@Test
	public void k_theRecipientSeesTheMailsOnHomeAndInTheInbox() {
		exitAndStartAgain();
		// Cleared by hand after the restart, before the recipient logs in.
		AppResource.mailHttpFlg = false;
		login("suzuki", "suzuki1");
		// Item 1 of the home tab data holds the mails; the first one's key is the subject sent in
		// e.
		Vector tab = ((KDataItem) component(KTabListView.class).property(152)).findItem(1).getItems();
		assertEquals("新しいメール", ((KDataItem) tab.elementAt(0)).key);
		openDock("メール");
		waitForm(FormMailRecv.class);
		assertTrue(rows().get(0).endsWith("山田太郎 新しいメール"));
	}

	/** The mail list's rows (the text column). */
	static List<String> rows() {
		KGrid g = component(KGrid.class);
		List<String> rows = new ArrayList<>();
		// cells counts rows from 1 up to getMaxRow inclusive; column 2 holds the text, and column
		// 1 holds the icon that read checks.
		for (int r = 1; r <= g.getMaxRow(); r++) {
			rows.add((String) g.cells(2, r));
		}
		return rows;
	}

	static boolean read(int row) {
		// The first element of column 1 is compared by identity with the icon FormBase gives for
		// ICON_ML_KIDOKU.
		return ((Object[]) component(KGrid.class).cells(1, row))[0] == FormBase.getIcon(FormBase.ICON_ML_KIDOKU);
	}

	/** Leaves the send screen by its menu's 戻る. */
	static void back() {
		menu("戻る");
		waitForm(FormMailRecv.class);
	}

	/** Sends from the send screen (yamada confirms) and waits for the list it returns to. */
	static void send() {
		// Holding the send form lets waitGone wait for that very instance to close before the
		// inbox is awaited.
		FormMailSend f = waitForm(FormMailSend.class);
		focus("btnSend");
		key(SELECT);
		confirm();
		waitGone(f);
		waitForm(FormMailRecv.class);
	}

	/** From the send screen's focused TO/CC button: the picker (choice), search all, the row of name, its first address. */
	static void pick(Class<? extends FormBase> picker, int choice, String name) {
		// The chooser's text is read but not checked; then choice DOWN presses pick the picker,
		// e.g. 1 for the roster.
		key(SELECT);
		dialogText();
		for (int i = 0; i < choice; i++) {
			key(DOWN);
		}
		key(SELECT);
		waitForm(picker);
		focus("btnSearch");
		KGrid g = component(KGrid.class);
		// The grid is taken before the search so that the wait sees its rows fill in.
		key(SELECT);
		waitUntil(name, () -> g.getMaxRow() > 0);
		waitForm(picker);
		focus("gridAddress");
		// g.rows takes a 0-based index, while cells and attribute 903 count from 1, hence the -1;
		// after 20 DOWNs the row reached is taken whatever its name.
		for (int i = 0; i < 20 && !Arrays.toString(g.rows(g.attribute(903) - 1)).contains(name); i++) {
			key(DOWN);
		}
		key(SELECT);
		waitForm(KTermLauncher.class);
		key(SELECT);
		waitForm(FormMailSend.class);
	}

	/** Opens the folder of the folder list. */
	static void folder(String name) {
		menu("フォルダ一覧");
		waitForm(FormMailFuriwake.class);
		KGrid g = component(KGrid.class);
		// The same bounded walk as in pick, comparing the folder name in column 1 of the row given
		// by attribute 903.
		for (int i = 0; i < 20 && !name.equals(g.cells(1, g.attribute(903))); i++) {
			key(DOWN);
		}
		key(SELECT);
		// Done once the inbox heading lblHead shows the folder's name.
		waitUntil(name, () -> form() instanceof FormMailRecv && name.equals(text("lblHead")));
	}

	static String[] mail(String id) {
		for (String[] m : server.state.rows("mail")) {
			// Returns null when no id matches, as for mail 1 after h.
			if (m[1].equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** The subjects of a user's folder on the server, newest first. */
	static List<String> subjects(int user, String folder) {
		List<String> list = new ArrayList<>();
		for (String[] m : server.state.rows("mail")) {
			if (m[2].equals(String.valueOf(user)) && m[3].equals(folder)) {
				// Inserting at 0 reverses the server order, so rows appended later come first:
				// rows A then B give [B, A].
				list.add(0, m[10]);
			}
		}
		return list;
	}

	static String[] newest(int user, String folder) {
		// Keeps the last matching row, the one appended most recently, or null when the folder has
		// none.
		String[] last = null;
		for (String[] m : server.state.rows("mail")) {
			if (m[2].equals(String.valueOf(user)) && m[3].equals(folder)) {
				last = m;
			}
		}
		return last;
	}
}
