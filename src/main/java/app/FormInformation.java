/*
 * Shows a list of information entries in a two-column grid with a preview label below it, and
 * fetches entry details or a fresh list over HTTP. initializeComponents builds the grid from the
 * Vector passed in as form data, and makeInfoList filters it into vGridView, whose order matches
 * the grid rows. Grid selection and the refresh menu both go through connect, which records the
 * request kind in status. finishedHttp then either pushes a new FormInformation with the refreshed
 * list or stores the detail text. eventsEx shows that text on the HTTP-finished event and marks
 * the entry as read.
 */
package app;

import app.bean.ErrorBean;
import app.bean.InfoBean;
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

public class FormInformation extends FormBase
{
	KLabel		lblMsg;
	KGrid		gridInfo;
	/**
	 * Root of the soft-key menu; its Filter submenu switches makeInfoList between ALL, READED and
	 * UNREAD.
	 */
	KDataItem	menuItem;

	// flag登録用
	private int status;

	/**
	 * Full, unfiltered list of InfoBean entries from the form data; every filter change rebuilds
	 * the view from it.
	 */
	private Vector v;
	/**
	 * Entries currently shown, one per grid row in the same order; stays null when no form data
	 * was given.
	 */
	private Vector vGridView;

	private static final int ALL = 0;
	private static final int READED = 1;
	private static final int UNREAD = 2;
	/**
	 * Filter last applied by makeInfoList, reused after a detail is read so the UNREAD view can
	 * drop that entry.
	 */
	int infoListStatus;

	/**
	 * Detail text from the last detail response; non-null means a balloon is still pending in
	 * eventsEx.
	 */
	private String detailMsg = null;

	/**
	 * True when the form started without data, so grid events skip selection and preview.
	 */
	private boolean zeroFlag;

	public FormInformation ()
	{
		super(12, "インフォメーション");

		property(1250, "ﾎｰﾑ");
		property(1251, "ﾒﾆｭｰ");

		setActiveComponent(gridInfo);
	}

	/**
	 * コンポーネントの初期化処理を実装してください
	 */
	public void initializeComponents()
	{

		KGraphics.getDispWidth();

		gridInfo	= new KGrid(0, 0, 0, 0);
		gridInfo.property(KGrid.P_COLUMNS, new KColumns[] { new KColumns(55, " 重"), new KColumns(425, "タイトル")});
		gridInfo.attribute(KGrid.A_COLUMNS_COLOR, KGraphics.getRGB(200, 214, 227));
		gridInfo.attribute(KGrid.A_ROW_SELECT, 1);
		gridInfo.attribute(KGrid.A_ROW_AUTORESIZE, 0);
		gridInfo.attribute(A_INNER_FOCUS, 1);

		lblMsg = new KLabel(0, 0, 0, 0, "");
		lblMsg.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
		lblMsg.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
		lblMsg.attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);

		// ★受け取ったインフォメーションをセットし表示
		if(getData() != null)
		{
			v = (Vector) getData();
			makeInfoList(v, ALL);
		}
		else
		{
			// With no data makeInfoList is never called, so vGridView remains null and the filter
			// menu is disabled below.
			zeroFlag = true;
		}

		gridInfo.property(P_INSTANCE_NAME, "gridInfo");
		lblMsg.property(P_INSTANCE_NAME, "lblMsg");

		addComponents(new KComponent[]{gridInfo ,lblMsg});

		menuItem	=	new KDataItem(-1, "メニュー", null);

		menuItem.addItems(new KDataItem[]{
				new	KDataItem(MCODE_REFRESH, "最新情報取得", null),
				new	KDataItem(MCODE_FILTER, "フィルタ", null),
				new	KDataItem(MCODE_GO_HOME, "ホーム", null),
				new	KDataItem(MCODE_APP_EXIT, "終了", null)
		});

		menuItem.findItem(MCODE_FILTER).addItems(new KDataItem[]{
				new	KDataItem(MCODE_DISP_ALLMAIL, "全件表示", null),
				new	KDataItem(MCODE_DISP_READMAIL, "既読のみ表示", null),
				new	KDataItem(MCODE_DISP_UNREADMAIL, "未読のみ表示", null)
		});


		if(vGridView == null) menuItem.findItem("フィルタ").enabled = false;
	}

	/**
	 * 入力処理を実装します。
	 *
	 * @param event
	 *            イベント
	 * @param component
	 *            コンポーネント
	 * @param context
	 *            付加情報
	 */
	public void eventsEx(KEvent event, KComponent component, Object[] context)
	{
		// Inner focus is restored on every event whenever it has been switched off.
		if(gridInfo.attribute(A_INNER_FOCUS) == 0) gridInfo.attribute(A_INNER_FOCUS, 1);

		// 表示中の件数が０の時は選択もプレビューもしない
		if(component == gridInfo && !zeroFlag && vGridView.size() > 0)
		{
			// Reached only when zeroFlag is false and rows are shown; zeroFlag is tested before
			// vGridView.size(), so the null vGridView of a form started without data is never
			// touched here.
			if(checkEvent(event, EVT_ON_SELECTED))
			{
				// Selecting a row passes 0, which connect treats as a detail request for the row
				// under the cursor.
				connect(0);
			}

			if(checkKeyReleased(event, UP))
			{
				Logger.out(0, "■現在の表示行 = " + gridInfo.attribute(KGrid.A_CELL_Y));
				// KGrid.A_CELL_Y is the one-based current row, because makeInfoList sets it to 1
				// together with showing element 0. Row 3 therefore maps to vGridView element 2,
				// and the preview follows the cursor on each key release.
				lblMsg.property(P_TEXT, ((InfoBean)vGridView.elementAt(gridInfo.attribute(KGrid.A_CELL_Y)-1)).previewStr);
			}
			else if(checkKeyReleased(event, DOWN))
			{
				Logger.out(0, "■現在の表示行 = " + gridInfo.attribute(KGrid.A_CELL_Y));
				lblMsg.property(P_TEXT, ((InfoBean)vGridView.elementAt(gridInfo.attribute(KGrid.A_CELL_Y)-1)).previewStr);
			}
		}

		if (checkKeyPressed(event, KEY_SOFT1))
		{
			showDock();
		}
		else if (checkKeyPressed(event, KEY_SOFT2))
		{
			// Codes without a case in the switch below leave the form unchanged.
			int resMenu	= ResManager.showMenu(0, 0, KPopupMenu.DOCK_BOTTOM_RIGHT, KPopupMenu.TYPE_TILE, menuItem);

			switch(resMenu)
			{
			case MCODE_GO_HOME:
				ResManager.pushForm(new FormHome(), true);
				break;
			case MCODE_REFRESH:
				connect(resMenu);
				break;
			case MCODE_DISP_ALLMAIL :
				// Each filter choice rebuilds vGridView from the full list and resets the cursor
				// to the first row.
				makeInfoList(v, ALL);
				break;
			case MCODE_DISP_READMAIL :
				makeInfoList(v, READED);
				break;
			case MCODE_DISP_UNREADMAIL :
				makeInfoList(v, UNREAD);
				break;
			case MCODE_APP_EXIT:
				int resDialog	= ResManager.showDialog(1, 12, 8, "終了確認", "終了してよろしいですか？", null);
				// Only a dialog result of 4 exits the application.
				if(resDialog == 4)
				{
					ResManager.appExit();
				}
				break;
			}
		}

		// Runs once finishedHttp has stored a detail response; a list refresh leaves detailMsg
		// null and is handled by pushing a new form instead.
		if (checkEvent(event, EVT_ON_HTTP_FINISHED) && detailMsg != null)
		{
			// The entry under the cursor is then marked read (2); under the UNREAD filter the list
			// is rebuilt so it disappears, which also moves the cursor back to row 1.
			ResManager.showBalloon(detailMsg);
			((InfoBean)vGridView.elementAt(gridInfo.attribute(KGrid.A_CELL_Y)-1)).read = 2;
			AppResource.infoHttpFlg = false;
			if(infoListStatus == UNREAD)
			{
				makeInfoList(v, infoListStatus);
			}
			// Clearing it stops the balloon from showing again on a later HTTP-finished event.
			detailMsg = null;
		}
	}

	/**
	 * 描画前処理を実装します。
	 */
	public void drawEx()
	{
	}

	/**
	 * Grid rows and vGridView are built in the same order, so grid row n always refers to
	 * vGridView element n-1. Filter ALL keeps every entry, READED keeps read == 2 and UNREAD keeps read == 1.
	 * When V is null the grid and label keep their previous content.
	 */
	private Vector makeInfoList(Vector V, int flag)
	{
		Vector vList = new Vector();

		vGridView = new Vector();

		String[] data = null;
		InfoBean bean = null;

		// ★フィルタ情報を保持させる
		infoListStatus = flag;

		if(V != null)
		{
			for(int i = 0; i < V.size(); i++)
			{
				Logger.out(0, "■idx == " + i);

				data = new String[2];
				bean = (InfoBean)V.elementAt(i);

				// Importance 1, 2 and 4 map to a marker; 3 and any other value leave the first
				// column empty.
				if(bean.impotant == 1)
					data[0] = " 緊";
				else if(bean.impotant == 2)
					data[0] = " ▲";
				else if(bean.impotant == 3)
					data[0] = "";
				else if(bean.impotant == 4)
					data[0] = " ▽";
				else
					data[0] = "";

				data[1] = bean.listStr;

				// Entries are added to vList and vGridView together, so both keep the same order
				// and length.
				if(flag == ALL)
				{
					vList.addElement(data);
					vGridView.addElement(bean);
				}
				else if(flag == UNREAD)
				{
					if(bean.read == 1)
					{
						vList.addElement(data);
						vGridView.addElement(bean);
					}
				}
				else if(flag == READED)
				{
					if(bean.read == 2)
					{
						vList.addElement(data);
						vGridView.addElement(bean);
					}
				}
			}

			gridInfo.setItems(vList);
			// Cursor and top row go back to row 1 to match the preview of element 0 set below.
			gridInfo.attribute(KGrid.A_CELL_Y, 1);
			gridInfo.attribute(A_TOPROW_INDEX, 1);

			if(vGridView.size() > 0)
			{
				bean = (InfoBean)vGridView.elementAt(0);
				lblMsg.property(P_TEXT, bean.previewStr);
			}
			else
			{
				// An empty filter result clears the preview.
				lblMsg.property(P_TEXT, "");
			}
		}

		return vList;
	}

	/**
	 * 通信を接続します。
	 */
	public void connect(int menu)
	{
		// Remembered so finishedHttp can tell a list refresh (MCODE_REFRESH) from a detail request (any
		// other value).
		this.status = menu;

		// Base request URL; the command and its parameter are appended per request kind.
		String strHttp = AppResource.url + "dniappinfo" + AppResource.getParam();

		String spec = null;

			switch(menu)
			{
			case MCODE_REFRESH:
				spec = strHttp + "&cmd=infolist&igid=0";
				break;
			default :
				// Any menu value other than MCODE_REFRESH, including the 0 sent on grid selection, asks for
				// the detail of the entry under the cursor.
				spec = strHttp + "&cmd=infodetail&iid=" + ((InfoBean)vGridView.elementAt(gridInfo.attribute(KGrid.A_CELL_Y)-1)).infoID;
				break;
			}

		// ★http通信
		ResManager.pushHttpReq(spec, HttpOp.GET, null, HttpOp.BY_STREAM, this);

	}

	/**
	 * HTTP通信の応答を処理します。
	 */
	public synchronized void finishedHttp(String arg0, DataInputStream dis, byte[] sign, Hashtable context) throws Exception
	{
		Logger.out(0, "in totalLength == " + dis.available());

		// Each response begins with a block identifier; 2Z00 is an error block, and anything else
		// is read as the reply to the request recorded in status.
		BlockParser parser = new BlockParser();
		String identifer = parser.readIdentifer(dis);

		if("2Z00".equals(identifer))
		{
			ErrorBean errorBean = parser.res_2Z00(dis);
			// An error block throws only when its dialog flag is 1; otherwise nothing further is
			// done.
			if(errorBean.dialog == 1)
			{
				throw new Exception(errorBean.errorMessage);
			}
		}
		else if(status == MCODE_REFRESH){
			Vector v = parser.res_2D01(dis);
			// The parsed list is put in the session under this form's name before a fresh
			// FormInformation is pushed to display it.
			AppResource.infoHttpFlg = true;

			ResManager.addSessoin("FormInformation", v);
			ResManager.pushForm(new FormInformation());
		}
		else
		{
			detailMsg = parser.res_2D03(dis);
		}

	}
}
