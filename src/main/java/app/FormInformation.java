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
import ksf.core.KGraphics;
import ksf.fw.ResManager;
import ksf.util.Logger;

public class FormInformation extends FormBase
{
	KLabel		lblMsg;
	KGrid		gridInfo;
	KDataItem	menuItem;

	// flag登録用
	private int status;

	private Vector v;
	private Vector vGridView;

	private static final int ALL = 0;
	private static final int READED = 1;
	private static final int UNREAD = 2;
	int infoListStatus;

	private String detailMsg = null;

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
		gridInfo.property(950, new KColumns[] { new KColumns(55, " 重"), new KColumns(425, "タイトル")});
		gridInfo.attribute(901, KGraphics.getRGB(200, 214, 227));
		gridInfo.attribute(904, 1);
		gridInfo.attribute(905, 0);
		gridInfo.attribute(117, 1);

		lblMsg = new KLabel(0, 0, 0, 0, "");
		lblMsg.attribute(110, KGraphics.getRGB(255, 255, 255));
		lblMsg.attribute(114, KGraphics.getRGB(0, 0, 0));
		lblMsg.attribute(109, 1879048704);

		// ★受け取ったインフォメーションをセットし表示
		if(getData() != null)
		{
			v = (Vector) getData();
			makeInfoList(v, ALL);
		}
		else
		{
			zeroFlag = true;
		}

		gridInfo.property(155, "gridInfo");
		lblMsg.property(155, "lblMsg");

		addComponents(new KComponent[]{gridInfo ,lblMsg});

		menuItem	=	new KDataItem(-1, "メニュー", null);

		menuItem.addItems(new KDataItem[]{
				new	KDataItem(203, "最新情報取得", null),
				new	KDataItem(250, "フィルタ", null),
				new	KDataItem(1, "ホーム", null),
				new	KDataItem(201, "終了", null)
		});

		menuItem.findItem(250).addItems(new KDataItem[]{
				new	KDataItem(253, "全件表示", null),
				new	KDataItem(251, "既読のみ表示", null),
				new	KDataItem(252, "未読のみ表示", null)
		});


		// vGridView stays null only when no data arrived, so filtering is disabled in that case.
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
		if(gridInfo.attribute(117) == 0) gridInfo.attribute(117, 1);

		// 表示中の件数が０の時は選択もプレビューもしない
		if(component == gridInfo && !zeroFlag && vGridView.size() > 0)
		{
			if(checkEvent(event, 6))
			{
				connect(0);
			}

			if(checkKeyReleased(event, 17))
			{
				Logger.out(0, "■現在の表示行 = " + gridInfo.attribute(903));
				// Attribute 903 is the one-based current row, because makeInfoList sets it to 1
				// together with showing element 0. Row 3 therefore maps to vGridView element 2,
				// and the preview follows the cursor on each key release.
				lblMsg.property(151, ((InfoBean)vGridView.elementAt(gridInfo.attribute(903)-1)).previewStr);
			}
			else if(checkKeyReleased(event, 19))
			{
				Logger.out(0, "■現在の表示行 = " + gridInfo.attribute(903));
				lblMsg.property(151, ((InfoBean)vGridView.elementAt(gridInfo.attribute(903)-1)).previewStr);
			}
		}

		if (checkKeyPressed(event, 21))
		{
			showDock();
		}
		else if (checkKeyPressed(event, 22))
		{
			int resMenu	= ResManager.showMenu(0, 0, 4, 0, menuItem);

			switch(resMenu)
			{
			case 1:
				ResManager.pushForm(new FormHome(), true);
				break;
			case 203:
				connect(resMenu);
				break;
			case 253 :
				makeInfoList(v, 0);
				break;
			case 251 :
				makeInfoList(v, 1);
				break;
			case 252 :
				makeInfoList(v, 2);
				break;
			case 201:
				int resDialog	= ResManager.showDialog(1, 12, 8, "終了確認", "終了してよろしいですか？", null);
				if(resDialog == 4)
				{
					ResManager.appExit();
				}
				break;
			}
		}

		if (checkEvent(event, 9) && detailMsg != null)
		{
			ResManager.showBalloon(detailMsg);
			((InfoBean)vGridView.elementAt(gridInfo.attribute(903)-1)).read = 2;
			AppResource.infoHttpFlg = false;
			if(infoListStatus == 2)
			{
				makeInfoList(v, infoListStatus);
			}
			// Cleared so that each fetched detail is shown only once.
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
	 * vGridView element n-1. Filter 0 keeps every entry, 1 keeps read == 2 and 2 keeps read == 1.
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

				// Importance 1, 2 and 4 get a marker; 3 and any other value show a blank cell.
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
			// The cursor returns to the first row because a filter may have shortened the list.
			gridInfo.attribute(903, 1);
			gridInfo.attribute(129, 1);

			if(vGridView.size() > 0)
			{
				bean = (InfoBean)vGridView.elementAt(0);
				lblMsg.property(151, bean.previewStr);
			}
			else
			{
				lblMsg.property(151, "");
			}
		}

		return vList;
	}

	/**
	 * 通信を接続します。
	 */
	public void connect(int menu)
	{
		// Remembered so finishedHttp can tell a list refresh (203) from a detail request (any
		// other value).
		this.status = menu;

		String strHttp = AppResource.url + "dniappinfo" + AppResource.getParam();

		String spec = null;

			switch(menu)
			{
			case 203:
				spec = strHttp + "&cmd=infolist&igid=0";
				break;
			default :
				// Any menu value other than 203, including the 0 sent on grid selection, asks for
				// the detail of the entry under the cursor.
				spec = strHttp + "&cmd=infodetail&iid=" + ((InfoBean)vGridView.elementAt(gridInfo.attribute(903)-1)).infoID;
				break;
			}

		// ★http通信
		ResManager.pushHttpReq(spec, 1, null, 1, this);

	}

	/**
	 * HTTP通信の応答を処理します。
	 */
	public synchronized void finishedHttp(String arg0, DataInputStream dis, byte[] sign, Hashtable context) throws Exception
	{
		Logger.out(0, "in totalLength == " + dis.available());

		BlockParser parser = new BlockParser();
		String identifer = parser.readIdentifer(dis);

		// An error block ends processing. Only dialog == 1 raises an exception; other errors are
		// dropped silently.
		if("2Z00".equals(identifer))
		{
			ErrorBean errorBean = parser.res_2Z00(dis);
			if(errorBean.dialog == 1)
			{
				throw new Exception(errorBean.errorMessage);
			}
		}
		else if(status == 203){
			Vector v = parser.res_2D01(dis);
			AppResource.infoHttpFlg = true;

			// The refreshed list is handed to a new instance of this form through the session
			// under its own name.
			ResManager.addSessoin("FormInformation", v);
			ResManager.pushForm(new FormInformation());
		}
		else
		{
			detailMsg = parser.res_2D03(dis);
		}

	}
}
