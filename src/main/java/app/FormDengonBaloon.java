package app;

import app.bean.ErrorBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;

import ksf.component.KBalloon;
import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KEvent;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;

/**
 * @brief 確認済みボタン付き伝言
 * <pre>
 * 表示
 * (・)
 * 　　　　吹出し
 * 　　　　吹出し
 * 　　　　　…
 * 　　 """"""""""""""""
 *     ::確認済み::
 * 　　""""""""
 * (・)
 * </pre>
 */
public class FormDengonBaloon extends KBalloon {
	
	KButton btnToConfirm;				//!< 確認済みボタン
	private int messageID;				//!< 伝言ID
	/**
	 * Set by connect; no other code in this class reads it.
	 */
	private int status;					//!< 確認済みの場合(要求電文を投げる必要がある場合)の状態
	private final int CONFIRM = 1; 		//!< 確認済み
	
	/**
	 * @brief コンストラクタ
	 * <pre>
	 * 　画面サイズに合わせて大きさを決め、画面中央に配置する。
	 * </pre>
	 * @param initx
	 * @param inity
	 * @param width
	 * @param height
	 * @param msg
	 * @param messageID
	 */
	public FormDengonBaloon(int initx, int inity, int width, int height, String msg, int messageID) {
		super(initx, inity, width, height, msg, 60);
		int wid = KGraphics.getDispWidth();
		int hig = KGraphics.getDispHeight();
		//  幅指定
		int formwid = (int)(((double)wid) * 0.9);
		//  高さ指定
		int formhig = (int)(((double)hig) * 0.8);
		this.messageID = messageID;
		this.attribute(A_WIDTH, formwid);
		this.attribute(A_HEIGHT , formhig);
		
		//画面中央表示
		this.attribute(A_XPOS
				, (wid/2) - (formwid/2));
		this.attribute(A_YPOS
				, (hig/2) - (formhig/2));
		
	}
	
	/**
	 * @brief コンポーネント生成
	 */
	public void initializeComponents() {
		super.initializeComponents();

		//--------------------------------------------------------------------
		//  確認済ボタン
		//--------------------------------------------------------------------
		btnToConfirm = new KButton(30, 20, 100, 30, "確認済");
		btnToConfirm.attribute(A_INNER_FOCUS, 1);
		btnToConfirm.property(P_INSTANCE_NAME, "btnToConfirm");
		
		// フォームへキャンバスオブジェクトの追加
		this.addComponents(new KComponent[] { btnToConfirm });
	}

	/**
	 * @brief イベントの発生したコンポーネント、キー、タイミングに
	 * 応じた処理を行う。
	 * @param evnt イベント
	 * @param c イベントの発生したコンポーネント
	 * @param arg イベント引数
	 */
	public void eventsEx(KEvent evnt, KComponent c, Object[] arg) {
		if(c == btnToConfirm) {
			// Returns at once, so the balloon's own handling never sees the key that sent the
			// confirmation.
			if(checkKeyPressed(evnt, SELECT)) {
				//＞＞確認済みボタン
				logdbg("確認済ボタンが押された");
				connect(CONFIRM);
				return;
			}
			
			//フォーカス変更
			if((checkKeyPressed(evnt, DOWN)
					|| checkKeyRepeated(evnt, DOWN))) {
				// DOWN and UP change focus and are also passed on to KBalloon.
				setNextComponent();
				super.eventsEx(evnt, c, arg);
				return;
			} else if((checkKeyPressed(evnt, UP)
				|| checkKeyRepeated(evnt, UP))) {
				setPrevComponent();
				super.eventsEx(evnt, c, arg);
				return;
			} else if((checkKeyPressed(evnt, RIGHT)
					|| checkKeyRepeated(evnt, RIGHT))) {
				// RIGHT continues to the EVT_ON_HTTP_FINISHED check and KBalloon. LEFT returns
				// without reaching KBalloon.
				setNextComponent();
			} else	if((checkKeyPressed(evnt, LEFT)
					|| checkKeyRepeated(evnt, LEFT))) {
				setPrevComponent();
				return;
			}
		}
		
		//!<　バルーン画面の破棄
		if(checkEvent( evnt, EVT_ON_HTTP_FINISHED)) {
			this.attribute(A_RESULT, 2);
			//画面からの削除
			ResManager.delForm(this);
			return;
		}
		
		//KBalloonのイベント処理
		super.eventsEx(evnt, c, arg);
	}

	public void connect(int status) {
		this.status = status;
		String requestURL = AppResource.url + "dniappmemo" + AppResource.getParam();
		
		switch (status) {
			// Only CONFIRM adds a command. Any other status sends the base URL with no cmd.
			case CONFIRM:
				//！＞伝言確認
				requestURL += "&cmd=memomsgconfirm&mid=" + messageID;
				break;

			default:
				break;
		}
		ResManager.pushHttpReq(requestURL, HttpOp.GET, null,
				HttpOp.BY_STREAM, this);
	}
	
	/**
	 * @param action
	 * @param body
	 * @param headers
	 * @exception Exception 例外発生
	 * @brief HTTP送受信後に必ず呼ばれる
	 */
	public synchronized void finishedHttp(String action, DataInputStream body,
			byte result[], Hashtable headers) throws Exception {
		if (Integer.parseInt((String) headers.get("Content-Length")) > 0) {
			BlockParser parser = new BlockParser();
			String identifier = parser.readIdentifer(body);

			// A successful reply is not read past its identifier. Only the error block is handled.
			if ("2Z00".equals(identifier)){
				ErrorBean errBean = parser.res_2Z00(body);
				status = 0;
				if (errBean.dialog == 1) {
					throw new Exception(errBean.errorMessage);
				}
			}
		}
	}
}
