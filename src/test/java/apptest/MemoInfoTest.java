/*
 * Runs one app session through the message board, the whereabouts list and the bulletin as ordered
 * JUnit steps that build on each other's state. Each step drives keys and menus and then waits on
 * the active grid's rows through waitRows, since lists come back as new forms after server calls.
 * The server's rows are read back by id to check confirmations and deletions. Rows planted mid-run
 * show which screens fetch again and which reread stored lists.
 */
package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.AppResource;
import app.FormBase;
import app.FormDengon;
import app.FormDengonBaloon;
import app.FormHome;
import app.FormInformation;
import app.FormShozai;
import app.bean.NewBean;
import ksf.component.KBalloon;
import ksf.component.KDataItem;
import ksf.component.KForm;
import ksf.component.KGrid;
import ksf.component.KLabel;
import ksf.component.KSlideButton;
import ksf.component.KTabListView;
import ksf.fw.ResManager;

/** Message board, whereabouts and bulletin against the server replacement; one app run, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MemoInfoTest {
	/**
	 * Board rows as the grid shows them; CALL and ROOM start unconfirmed, QUOTE and PAPERS
	 * confirmed.
	 */
	static final String CALL = "12/17 田中一郎 折り返しお願いします", ROOM = "12/17 鈴木花子 会議室変更",
			QUOTE = "12/16 田中一郎 見積書の確認", PAPERS = "12/15 鈴木花子 資料受領";

	@BeforeClass
	public static void startApp() throws Exception {
		startWithServer();
		login("yamada", "yamada1");
	}

	/**
	 * NAME_ASCENDING sorts this before a_messageBoard..., since b comes before m, so the board is
	 * first opened from the whereabouts menu.
	 */
	@Test
	public void a_boardFromTheWhereaboutsMenuIsFetchedOnAFreshStart() {
		openDock("所在");
		waitForm(FormShozai.class);
		menu("伝言");
		waitForm(FormDengon.class);
		waitRows(CALL, ROOM);
		menu("ホーム");
		home();
	}

	@Test
	public void a_messageBoardStartsWithTheUnconfirmedFiltersAndPreviews() {
		openDock("伝言");
		waitForm(FormDengon.class);
		waitRows(CALL, ROOM);
		key(DOWN);
		// After DOWN the preview label follows the focused row, ROOM.
		waitUntil("the preview", () -> preview().startsWith("件名：会議室変更\n差出人：鈴木花子"));
		menu("フィルタ", "全件表示");
		waitRows(CALL, ROOM, QUOTE, PAPERS);
		menu("フィルタ", "確認済みのみ表示");
		waitRows(QUOTE, PAPERS);
		menu("フィルタ", "未確認のみ表示");
		waitRows(CALL, ROOM);
	}

	@Test
	public void b_theBalloonsConfirmConfirmsAndClosingDoesNot() {
		key(SELECT);
		FormDengonBaloon balloon = waitForm(FormDengonBaloon.class);
		assertTrue(((String) balloon.property(151)).startsWith("差出人：田中一郎\n日時：2026/12/17 10:10\n件名：折り返しお願いします"));
		// SOFT1 closes without confirming: column 7 of message 5 stays "0" and CALL stays in the
		// unconfirmed list.
		key(SOFT1);
		waitGone(balloon);
		waitRows(CALL, ROOM);
		assertEquals("0", message(5)[7]);
		key(SELECT);
		balloon = waitForm(FormDengonBaloon.class);
		key(SELECT); // on 確認済
		waitGone(balloon);
		waitRows(ROOM);
		assertEquals("1", message(5)[7]);
		menu("ホーム");
		home();
		openDock("伝言"); // opened again: not the storage written before the confirm
		waitForm(FormDengon.class);
		waitRows(ROOM);
		KForm old = waitForm(FormDengon.class);
		// 最新伝言取得 builds a new board form, so the wait compares it against old.
		menu("最新伝言取得");
		waitUntil("the new list", () -> form() != old && form() instanceof FormDengon);
		waitRows(ROOM);
		menu("フィルタ", "確認済みのみ表示");
		waitRows(CALL, QUOTE, PAPERS);
		key(SELECT); // a confirmed message opens without the button
		KBalloon plain = waitForm(KBalloon.class);
		// The exact-class check tells a plain KBalloon apart from any subclass of it.
		assertEquals(KBalloon.class, plain.getClass());
		key(SOFT1);
		waitGone(plain);
	}

	@Test
	public void c_deleteAsksThenTheListReloadsWithoutTheMessage() {
		KForm old = waitForm(FormDengon.class);
		// From CALL, two DOWNs reach PAPERS, the third confirmed row; its server id is 2, which is
		// gone after the delete.
		key(DOWN, DOWN);
		menu("削除");
		assertEquals("確認\n指定された伝言を削除します。よろしいですか？", dialogText());
		key(UP);
		// The button whose property 151 is OK must hold focus before SELECT.
		waitUntil("focus on OK", () -> "OK".equals(focused().property(151)));
		key(SELECT);
		waitUntil("the new list", () -> form() != old && form() instanceof FormDengon);
		menu("フィルタ", "全件表示");
		// With no filter, only PAPERS is missing.
		waitRows(CALL, ROOM, QUOTE);
		assertNull(message(2));
	}

	@Test
	public void d_whereaboutsFromTheMenuShowTheDetailAndOtherGroupsBySlide() {
		menu("所在");
		waitForm(FormShozai.class);
		// Each row joins status and name with a full-width space.
		waitRows("在席中　山田太郎", "離席中　鈴木花子");
		assertEquals("山田太郎（営業部）\n所在：在席中\n内線 1201\n携帯 090-1111-2222", preview());
		key(DOWN, SELECT);
		KBalloon detail = waitForm(KBalloon.class);
		assertTrue(((String) detail.property(151)).startsWith("氏名：鈴木花子\n所属：営業部\n所在：離席中\nメール：suzuki@example.com"));
		key(SOFT1);
		waitGone(detail);
		while (!"slide1".equals(focusedName())) {
			key(UP);
		}
		// SELECT, RIGHT, SELECT on the slide moves to the next group.
		key(SELECT, RIGHT, SELECT);
		waitRows("在席中　田中一郎");
	}

	@Test
	public void e_ownWhereaboutsChangedFromTheDockListShowThemAfterTheRefresh() {
		menu("ホーム");
		home();
		openDock("所在");
		KForm old = waitForm(FormShozai.class);
		menu("所在変更", "退社");
		// The server and the app's userBean change at once, but the list is checked only after
		// 最新所在取得 builds a new form.
		waitUntil("the change on the server", () -> "退社".equals(server.state.userByLogin("yamada").whereabouts));
		waitForm(FormShozai.class);
		assertEquals("退社", AppResource.userBean.location);
		menu("最新所在取得");
		waitUntil("the new list", () -> form() != old && form() instanceof FormShozai);
		waitRows("退社　山田太郎", "離席中　鈴木花子");
	}

	@Test
	public void f_bulletinMarksImportanceFiltersAndAnOpenedItemIsRead() {
		openBulletin();
		menu("フィルタ", "既読のみ表示");
		// A bulletin row joins its mark cell and its title; an empty mark gives a leading |.
		waitRows("|忘年会のご案内");
		menu("フィルタ", "未読のみ表示");
		waitRows(" 緊|サーバー停止のお知らせ", " ▲|年末年始の休業日", " ▽|社内報 12月号");
		key(DOWN);
		waitUntil("the preview", () -> preview().startsWith("登録者：鈴木花子\n掲載期間：2026/12/01 - 2026/12/31"));
		// Opening this item marks it read, so after closing it moves from the unread list to the
		// read one.
		key(SELECT);
		KBalloon text = waitForm(KBalloon.class);
		assertTrue(((String) text.property(151)).startsWith("件名：年末年始の休業日"));
		key(SOFT1);
		waitRows(" 緊|サーバー停止のお知らせ", " ▽|社内報 12月号");
		menu("フィルタ", "既読のみ表示");
		waitRows(" ▲|年末年始の休業日", "|忘年会のご案内");
	}

	@Test
	public void g_anItemReadIsReadWhenOpenedAgainAndTheNextOpensReadThePhonesStorage() {
		openBulletin();
		menu("フィルタ", "既読のみ表示");
		waitRows(" ▲|年末年始の休業日", "|忘年会のご案内");
		// Plants a bulletin item and a board message; the two screens opened next come from
		// storage and show neither.
		server.state.rows("info").add("info|5|3|20261217|20261231|102|新しいお知らせ|本文".split("\\|"));
		server.state.rows("message").add(0, "message|8|101|102|202612171200|新しい伝言|本文|0".split("\\|"));
		openBulletin();
		menu("ホーム");
		home();
		key(DOWN, DOWN); // the tabs, on 伝言
		waitUntil("the tab 伝言", () -> component(KTabListView.class).attribute(119) == 1);
		key(SELECT);
		waitForm(FormDengon.class);
		waitRows(ROOM);
	}

	@Test
	public void h_confirmedMessagesAndReadItemsLeaveTheHomeTabs() {
		menu("ホーム");
		KForm old = home();
		menu("最新情報を取得");
		waitUntil("a new home", () -> form() != old && form() instanceof FormHome);
		// The refreshed home keeps its data as session FormHome; CALL, confirmed in b, is absent,
		// and the planted message leads.
		NewBean arrivals = (NewBean) ResManager.getSession("FormHome");
		Vector messages = arrivals.newMessageBean.newMessageList, info = arrivals.newInfoBean.newInfoList;
		assertEquals(2, messages.size());
		assertEquals("新しい伝言", ((NewBean.NewMessageBean.NewMessageDataBean) messages.elementAt(0)).title);
		assertEquals("会議室変更", ((NewBean.NewMessageBean.NewMessageDataBean) messages.elementAt(1)).title);
		assertEquals(3, info.size());
		assertEquals("社内報 12月号", ((NewBean.NewInfoBean.NewInfoDataBean) info.elementAt(1)).title);
	}

	@Test
	public void i_aUserOfAnotherGroupSeesTheFirstGroupsWhereaboutsUnderItsName() {
		exitAndStartAgain();
		login("tanaka", "tanaka1");
		openDock("所在");
		waitForm(FormShozai.class);
		KSlideButton slide = component(KSlideButton.class);
		// The slide's current item, indexed by attribute 119, names the first group.
		assertEquals("営業部", ((KDataItem[]) slide.property(152))[slide.attribute(119)].key);
		waitRows("退社　山田太郎", "離席中　鈴木花子");
	}

	@Test
	public void j_emptyListsOpenPreviewAndDeleteNothing() {
		server.state.userByLogin("tanaka").groupId = 1; // 開発部 without members
		focus("slide1");
		// Moves to that group; its list is empty, and the keys below run on the empty grid.
		key(SELECT, RIGHT, SELECT);
		waitRows();
		focus("gridShozai");
		key(SELECT, DOWN, UP);
		AppResource.dengonHttpFlg = AppResource.infoHttpFlg = false; // as in a new run
		menu("伝言");
		waitForm(FormDengon.class);
		// Fetched again, the board shows this user's one unconfirmed message, so the confirmed
		// filter is empty.
		waitRows("12/16 山田太郎 打合せ日程");
		menu("フィルタ", "確認済みのみ表示");
		waitRows();
		key(SELECT, DOWN, UP);
		menu("削除"); // not enabled: the menu stays until LEFT closes it
		key(LEFT);
		waitForm(FormDengon.class);
		menu("フィルタ", "全件表示");
		KForm old = waitForm(FormDengon.class);
		menu("削除");
		// Under 全件表示 the delete is enabled, and confirm accepts it.
		confirm();
		waitUntil("the list without messages", () -> form() != old && form() instanceof FormDengon);
		key(SELECT, DOWN, UP);
		menu("ホーム");
		home();
		openDock("インフォメーション");
		waitForm(FormInformation.class);
		menu("フィルタ", "既読のみ表示");
		waitRows();
		key(SELECT, DOWN, UP);
		menu("ホーム");
		home();
		assertFalse(printed("at app."));
	}

	/** Opens the bulletin from home's dock and waits for all its items. */
	private static void openBulletin() {
		menu("ホーム");
		home();
		openDock("インフォメーション");
		waitForm(FormInformation.class);
		waitRows(" 緊|サーバー停止のお知らせ", " ▲|年末年始の休業日", "|忘年会のご案内", " ▽|社内報 12月号");
	}

	/** Waits until the grid of the active form shows these rows (cells joined by |). */
	private static void waitRows(String... rows) {
		// List.equals compares elements in order across list types, so the Vector from rows() can
		// match; a null never matches, and the wait goes on.
		List<String> expected = Arrays.asList(rows);
		waitUntil("rows " + expected, () -> expected.equals(rows()));
	}

	private static List<String> rows() {
		if (!(form() instanceof FormBase)) {
			return null; // e.g. the progress dialog
		}
		KGrid grid = component(KGrid.class);
		Vector shown = new Vector();
		for (int y = 0; y < grid.getMaxRow(); y++) {
			Object[] cells = grid.rows(y);
			// A one-cell row shows that cell; wider rows join the first two cells with | and drop
			// any further ones.
			shown.addElement(cells.length == 1 ? cells[0] : cells[0] + "|" + cells[1]);
		}
		return shown;
	}

	/** The preview: the last label of the active form. */
	private static String preview() {
		Vector v = form().allComponents();
		// Walks back from the last component with no lower bound, so the form must hold a KLabel,
		// or elementAt(-1) throws.
		for (int i = v.size() - 1; ; i--) {
			if (v.elementAt(i) instanceof KLabel) {
				return (String) ((KLabel) v.elementAt(i)).property(151);
			}
		}
	}

	private static String[] message(int id) {
		for (String[] m : server.state.rows("message")) {
			// Compares the id as text and returns null once the message is deleted, as in c.
			if (m[1].equals(String.valueOf(id))) {
				return m;
			}
		}
		return null;
	}
}
