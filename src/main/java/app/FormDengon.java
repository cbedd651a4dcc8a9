/*
 * Shows the message list screen: a one-column grid of message summaries built from the Vector
 * passed in as form data, filtered by read status, with the highlighted message's preview text
 * shown in a label below. Grid selection and menu choices go through connect, which records the
 * request kind in status and sends a GET. finishedHttp parses the reply according to that status
 * and either opens another screen or stores a detail bean. eventsEx then shows that bean when the
 * HTTP-finished event arrives. vGridView keeps the beans in grid-row order, so the grid's 1-based
 * cursor row minus one indexes the selected MessageBean.
 */
package app;

import app.bean.DengonDetailBean;
import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.MessageBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KColumns;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KEvent;
import ksf.component.KGrid;
import ksf.component.KLabel;
import ksf.component.KPopupMenu;
import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;

/**
 * @brief 伝言画面
 */
public class FormDengon extends FormBase {
	KDataItem menuItem;										//!< メニューの項目
	KLabel lblHeadder;
	KLabel lblMsg;
	KGrid gridDengon;										//!< 伝言一覧Grid
	/**
	 * Request kind last passed to connect; both finishedHttp and the HTTP-finished branch of
	 * eventsEx branch on it, and an error reply resets it to 0.
	 */
	private int status;
	/**
	 * Filter last applied by makeMessageList, one of ALL, READED or UNREAD; it is rechecked after
	 * a message is confirmed.
	 */
	private int messageListStatus;
	private DengonDetailBean detailBean = null;				//!< 伝言の詳細Bean
	private Vector messages;								//!< 伝言リスト Bean
	/**
	 * Beans in the same order as the grid rows; replaced on every makeMessageList call and null
	 * until that method first runs.
	 */
	private Vector vGridView;								//!< 伝言一覧リスト
	
	private static final int ALL = 0;						//!< 全件表示
	private static final int READED = 1;					//!< 確認済み
	private static final int UNREAD = 2;					//!< 未確認
	/**
	 * True only when the form received no data; the grid and delete checks test it before touching
	 * vGridView.
	 */
	private boolean zeroFlag;
		
	private String detailMsg = null;						//!< 伝言本文

	/**
	 * @brief コンストラクタ
	 */
	public FormDengon() {
		// The grid is used right after super(); the lines below rely on gridDengon being non-null at
		// this point.
		super(9, "伝言(閲覧)");
		this.property(1250, "ﾎｰﾑ");
		this.property(1251, "ﾒﾆｭｰ");
		// Gives the grid initial focus so key events reach it without a first move.
		this.setActiveComponent(gridDengon);
		this.gridDengon.attribute(A_INNER_FOCUS, 1);
	}
	
	/**
	 * @brief コンポーネント生成処理
	 */
	public void initializeComponents() {
		// The single column takes the full display width.
		int wid = KGraphics.getDispWidth();

		//------------------------------------
		//ヘッダ
		//------------------------------------
		lblHeadder = new KLabel(0, 0, 0, 0, "伝言一覧");
		lblHeadder.attribute(A_ALIGN, KLabel.ALIGN_CENTER);
		lblHeadder.attribute(A_BGCOLOR
							,KGraphics.getRGB(0x10, 0x4d, 0x84));
		//-------------------------------------------------------------
		// 伝言GRID
		//-------------------------------------------------------------
		gridDengon = new KGrid(0, 0, 0, 0);
		gridDengon.attribute(KGrid.A_COLUMNS_COLOR
						   , KGraphics.getRGB(0xc8, 0xd6, 0xe3));
		gridDengon.attribute(A_FONTSIZE
						   , KFont.SIZE_MEDIUM);
		KColumns[] columns = {
				new KColumns(wid, "内容")
			};
		gridDengon.property(KGrid.P_COLUMNS, columns);
		
		//-------------------------------------------------------------
		// メッセージ表示Label
		//-------------------------------------------------------------
		lblMsg = new KLabel(0, 0, 0, 0, "");
		lblMsg.attribute(A_BGCOLOR
						,KGraphics.getRGB(0xff, 0xff, 0xff));
		lblMsg.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
		lblMsg.attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);
		
		//-------------------------------------------------------------
		// 電文結果を画面へ反映
		//-------------------------------------------------------------
		if (this.getData() != null) {
			// The data is read as a Vector of MessageBean; the screen first opens on the UNREAD
			// filter, so only unconfirmed messages show.
			messages = (Vector) this.getData();
			makeMessageList(messages, UNREAD);
		} else {
			// 伝言の件数が０
			zeroFlag = true;
		}
		gridDengon.attribute(KGrid.A_ROW_SELECT
							, 1);
		
		this.lblHeadder.property(P_INSTANCE_NAME, "lblHeadder");
		this.gridDengon.property(P_INSTANCE_NAME, "gridDengon");
		this.lblMsg.property(P_INSTANCE_NAME, "lblMsg");

		this.addComponents(new KComponent[] { lblHeadder, gridDengon, lblMsg });

		// Root of the right-hand menu; -1 keeps the root itself from matching a menu code.
		menuItem = new KDataItem(-1, "メニュー", null);
		KDataItem item[] = new KDataItem[6];
		item[0] = new KDataItem(MCODE_GO_SHOZAI, "所在", null);
		item[1] = new KDataItem(MCODE_FILTER, "フィルタ", null);
		item[2] = new KDataItem(MCODE_REMOVE, "削除", null);

		item[3] = new KDataItem(MCODE_REFRESH, "最新伝言取得", null);
		item[4] = new KDataItem(MCODE_GO_HOME, "ホーム", null);
		item[5] = new KDataItem(MCODE_APP_EXIT, "終了", null);
		menuItem.addItems(item);
		item = new KDataItem[3];
		item[0] = new KDataItem(MCODE_DISP_ALLMAIL, "全件表示", null);
		item[1] = new KDataItem(MCODE_DISP_READMAIL, "確認済みのみ表示", null);
		item[2] = new KDataItem(MCODE_DISP_UNREADMAIL, "未確認のみ表示", null);
		// The filter submenu hangs off the item added above, so findItem(MCODE_FILTER) must
		// succeed here.
		menuItem.findItem(MCODE_FILTER).addItems(item);
		// 伝言の件数が０の時、メニューを使用不可にする
		if (vGridView == null) {
			// フィルタ
			menuItem.findItem("フィルタ").enabled = false;

			// 削除
			menuItem.findItem("削除").enabled = false;
		}
	}
    
	/**
	 * @param evnt 
	 * @param c
	 * @param ext
	 * <pre> 画面毎のイベント処理を行う
	 *
	 * '6'の場合、通信する
	 * '17'の場合、KLabelを表示する。
	 * '19'の場合、KLabelを表示する。
	 * </pre>
	 */
		public void eventsEx( KEvent evnt, KComponent c, Object[] ext ) {
			// Restores inner focus on every event so arrow keys keep moving the grid cursor.
			if (gridDengon.attribute(A_INNER_FOCUS) == 0) {
				gridDengon.attribute(A_INNER_FOCUS, 1);
			}
		
		//-------------------------------------------------------------
		// 伝言GRID
		//-------------------------------------------------------------
		// 表示中の伝言が０件の時は選択もプレビューもしない
		if(c == gridDengon && !zeroFlag && vGridView.size() > 0) {
			// Code 0 matches no case in connect, so it takes the default branch and requests the
			// highlighted message's detail.
			if(checkEvent( evnt, EVT_ON_SELECTED)){
				//伝言詳細
				connect(0);
			}
			// Checked on key release, after the grid has moved its cursor; row 3 highlighted reads
			// vGridView.elementAt(2).
			if (checkKeyReleased(evnt, UP)) {
				if (vGridView.size() > 0) {
					lblMsg.property(P_TEXT
							, ((MessageBean)vGridView.elementAt(
									gridDengon.attribute(KGrid.A_CELL_Y) - 1)).previewStr);
				}
			} else if (checkKeyReleased(evnt, DOWN)) {
				if (vGridView.size() > 0) {
					lblMsg.property(P_TEXT
							, ((MessageBean)vGridView.elementAt(
									gridDengon.attribute(KGrid.A_CELL_Y) - 1)).previewStr);
				}
			}
		}

		//-------------------------------------------------------------
		// 左メニュー
		//-------------------------------------------------------------
		if (checkKeyPressed(evnt, KEY_SOFT1)) {
			//! 左メニュー
			showDock();
		} else if (checkKeyPressed(evnt, KEY_SOFT2)) {
				// 右メニュー
				// 表示中の伝言が０件の時は削除を使用不可にする
				menuItem.findItem(MCODE_REMOVE).enabled = !zeroFlag && vGridView.size() > 0;
				// メニューの表示場所と、メニューの開始位置を指定し、メニューを表示します。
				final int ret = ResManager.showMenu(0, 0, KPopupMenu.DOCK_BOTTOM_RIGHT, 
						KPopupMenu.TYPE_TILE, menuItem);
				// メニューの選択結果による分岐を行います。
				switch (ret) {
				// 所在
				case MCODE_GO_SHOZAI:
					// Requests the location list for the first group in AppResource.groupList.
					connect(ret);
					break;
				// ホーム
				case MCODE_GO_HOME:
					//! FormHomeへ
					ResManager.pushForm(new FormHome(),true);
					break;
				// 全件表示
				case MCODE_DISP_ALLMAIL :
					// Filtering is local: it rebuilds the grid from the held messages without a
					// request.
					makeMessageList(messages, ALL);
					break;
				// 確認済みのみ表示
				case MCODE_DISP_READMAIL :
					makeMessageList(messages, READED);
					break;
				// 未確認のみ表示
				case MCODE_DISP_UNREADMAIL :
					makeMessageList(messages, UNREAD);
					break;
				// 最新伝言取得
				case MCODE_REFRESH :
				// 削除
				case MCODE_REMOVE :
					// REFRESH and REMOVE share this case; only the delete asks for confirmation,
					// and only dialog result 1 sends it.
					if (ret == MCODE_REMOVE) {
						if (ResManager.showDialog(2, 3, 2, "確認", "指定された伝言を削除します。よろしいですか？", null) == 1) {
							connect(ret);
						}
					} else {
						connect(ret);
					}
					break;
				// 終了
				case MCODE_APP_EXIT :
					// Only dialog result 4 exits the application.
					if (ResManager.showDialog(1, 12, 8, "終了確認", "終了してよろしいですか？", null) == 4) {
						ResManager.appExit();
					}
					break;
			}
		}

		//-------------------------------------------------------------
		// 内容(閲覧)表示
		//-------------------------------------------------------------
		if(checkEvent( evnt, EVT_ON_HTTP_FINISHED)){
			// After a delete reply, this event reloads the whole list with MCODE_REFRESH instead of
			// showing a detail.
			if (status == MCODE_REMOVE) {
				// 伝言一覧
				connect(MCODE_REFRESH);
			} else {
				// finishedHttp sets detailBean only for a detail-type reply, so other finished
				// requests show nothing here.
				if(detailBean != null) {
					if(detailBean.confirmFlg == 0) {  // ボタン付きの場合
						Logger.out(0, "現在表示中の伝言はボタン付きです。ボタン付きダイアログを出します。");
						// confirmFlg 0 opens a balloon with a confirm button; it receives the
						// message ID so it can send its own confirm request.
						FormDengonBaloon balloon = new FormDengonBaloon(-1, -1, -1, -1, detailBean.detail, detailBean.messageID);
						balloon.attribute(A_BGCOLOR, KGraphics.getRGB(0xf8, 0xf8, 0xff));
						// A wait code above 1 marks the selected message as read (status 1);
						// the next open fetches the list again.
						if(ResManager.showFormWaitCode(balloon ) > 1){
							((MessageBean)vGridView.elementAt(
									gridDengon.attribute(KGrid.A_CELL_Y) - 1)).status
							= 1;
							// Cleared here; finishedHttp sets it to true after a list refresh.
							AppResource.dengonHttpFlg = false;
						
							// 未確認のみ表示中の場合は一覧を作り直す
							if (messageListStatus == UNREAD) {
								// Rebuilding removes the newly confirmed message from the unread
								// view and moves the cursor back to row 1.
								makeMessageList(messages, messageListStatus);
							}
						}
					} else {   //ボタンなしの場合
						ResManager.showBalloon(detailBean.detail);
					}
					// Cleared so a later HTTP-finished event does not show the same detail again.
					detailBean = null;
					detailMsg = null;
				}
			}
		}
	}
	
	/**
	 * <pre>
	 * ユーザ独自の画面の描画処理記述する。
	 * 通常は、テキストボックスなどでは対応ができない場合に、
	 * 記述する
	 * </pre>
	 */
	public void drawEx() {
		}

	/**
	 * @param messages
	 * @param status
	 * @brief 伝言リストを作成する。
	 */
	private Vector makeMessageList(Vector messages, int status) {
		// Each grid row is a String array with one element per column; here that is one element.
		Vector list = new Vector();
		vGridView = new Vector();
		MessageBean bean = null;

		messageListStatus = status;
		
		// With null messages, vGridView stays empty, the grid and label keep their contents, and
		// an empty list is returned.
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				Logger.out(0,"■idx == " + i);
				bean =((MessageBean)messages.elementAt(i));
				// Bean status 0 counts as unread and 1 as read; beans with any other status appear
				// only under ALL.
				if( status == ALL){
					list.addElement(new String[]{ bean.listStr });
					vGridView.addElement(bean);
				} else if (status== UNREAD){
					if(bean.status==  0){
						list.addElement(new String[]{ bean.listStr });
						vGridView.addElement(bean);
					}
				}else if (status == READED) {
					if(bean.status== 1){
						list.addElement(new String[]{ bean.listStr });
						vGridView.addElement(bean);
					}
				}
			}
			gridDengon.setItems(list);
			// The cursor and top row are reset to 1, so the preview set below belongs to the
			// highlighted row.
			gridDengon.attribute(KGrid.A_CELL_Y , 1);
			gridDengon.attribute(A_TOPROW_INDEX, 1);
			
			if (vGridView.size() > 0) {
				MessageBean dengonBean = ((MessageBean)vGridView.elementAt(0));
				lblMsg.property(P_TEXT, dengonBean.previewStr);
			} else {
				lblMsg.property(P_TEXT, "");
			}
		}
		return list;
	}

	/**
	 * @param status
	 * @brief 電文の対応する画面のリクエストを行う
	 */
	public void connect(int status) {
		this.status = status;
		// Each request uses the same endpoint and parameters; the switch appends only the cmd and
		// its IDs.
		String requestURL = AppResource.url + "dniappmemo" + AppResource.getParam();
		
		switch (status) {
			case MCODE_GO_SHOZAI:
				//＄＄..所在
				requestURL += "&cmd=memowalist&gid="+((GroupBean)AppResource.groupList.elementAt(0)).groupID;
				break;
			case MCODE_REMOVE:
				//＄＄..削除
				requestURL += "&cmd=memomsgdel&mid=" + ((MessageBean)vGridView.elementAt(
						gridDengon.attribute(KGrid.A_CELL_Y) - 1)).messageID;
				break;
			case MCODE_REFRESH:
				//＄＄..最新伝言
				requestURL += "&cmd=memomsglist";
				break;
			// Any other code, including 0 from a grid selection, requests a message detail.
			default:
				//＄＄..伝言内容取得
				requestURL += "&cmd=memomsgdetail&mid="
				+ ((MessageBean)vGridView.elementAt(
						gridDengon.attribute(KGrid.A_CELL_Y) - 1)).messageID;
				break;
		}
		// The request is queued; its reply comes back through this form's finishedHttp.
		ResManager.pushHttpReq(requestURL, HttpOp.GET, null,
				HttpOp.BY_STREAM, this);
	}

	/**
	 * @param action
	 * @param body
	 * @param headers
	 * @exception Exception 例外発生
	 * @brief HTTP送受信後に必ず呼ばれる
	 * 
	 */
	public synchronized void finishedHttp(String action, DataInputStream body,
			byte result[], Hashtable headers) throws Exception {
		// A zero Content-Length skips parsing entirely, so detailBean stays null and nothing is
		// shown.
		if (Integer.parseInt((String) headers.get("Content-Length")) > 0) {
			Logger.out(0, "in totalLength == " + body.available());
			BlockParser parser = new BlockParser();
			String identifier = parser.readIdentifer(body);
			
			// An identifier of "2Z00" marks an error block; resetting status keeps a failed delete
			// from triggering a reload, and only dialog 1 raises the message as an exception.
			if ("2Z00".equals(identifier)){
				ErrorBean errBean = parser.res_2Z00(body);
				status = 0;
				if (errBean.dialog == 1) {
					throw new Exception(errBean.errorMessage);
				}
			}else {
				if (status == MCODE_REFRESH) {
					//------------------------------------
					// 最新伝言取得
					//------------------------------------
					Vector msgList = parser.res_2C01(body);
					AppResource.dengonHttpFlg = true;
					// 最新伝言取得の電文の場合(status == MCODE_REFRESH)、
					// 伝言一覧(Vector型)をセッション経由でFormDengonに渡す。
					ResManager.addSessoin("FormDengon", msgList);
					// The refreshed list goes to a new FormDengon through the session instead of
					// being loaded into this instance.
					ResManager.pushForm(new FormDengon());
				} else if (status == MCODE_GO_SHOZAI) {
					//------------------------------------
					// 所在
					//------------------------------------
					// 所在の電文の場合(status == MCODE_GO_SHOZAI)、
					// 解析結果をセッション経由でFormShozaiに渡す。
					ResManager.addSessoin("FormShozai", parser.res_2C03(body));
					// The location result is handed over through the session before the location
					// screen is pushed.
					ResManager.pushForm(new FormShozai());
				} else {
					//------------------------------------
					// その他
					//------------------------------------
					detailBean = parser.res_2C02(body);
				}
			}
		}
	}
}
