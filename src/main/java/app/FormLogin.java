/*
 * Login screen that authenticates against the server and, on success, stores the returned user,
 * master and list data in AppResource and moves to FormHome. initializeComponents prepares storage
 * and reads the stored user record. It sets status to CERTIFY when a login ID is stored or INIT
 * otherwise, and takes the server URL and extension from application parameters when none is set.
 * Pressing the login button validates the ID, and connectChk picks CERTIFY or INIT before connect
 * queues a POST whose body writeUrlEncoded builds from status and the two text boxes. finishedHttp
 * reads the response blocks in a fixed order, with extra blocks only for INIT.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MasterBean;
import app.bean.NewBean;
import app.bean.SettingBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KProgressDialog;
import ksf.component.KShape;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.fw.Validator;
import ksf.util.Logger;
import ksf.util.Str;

/**
 * フォーム クラス
 */
public class FormLogin extends FormBase
{

	KButton		btnLogin;
	KTextBox	txtId;
	KTextBox	txtPasswd;
	KLabel		lblId;
	KLabel		lblPasswd;
	KShape		shape1;
	KShape		shape2;

	/**
	 * Request kinds: INIT sends cmd=init and reads the longer response; CERTIFY sends cmd=certify.
	 */
	private static final int INIT		= 1;
	private static final int CERTIFY	= 2;
	/**
	 * Set by connect and read by writeUrlEncoded and finishedHttp, so it must hold the kind of the
	 * request in flight.
	 */
	public int status;

	/**
	 * ID typed at the time of the request; finishedHttp copies it into the parsed user bean.
	 */
	String loginID;
	/**
	 * Carried over from the stored user so it survives the user bean being replaced in
	 * finishedHttp.
	 */
	byte chkDialog;

	public FormLogin()
	{

		super(0, "ログイン");
		/*
		 * 下ボタン
		 */
		property(1251, "終了");
		/*
		 * 入力チェック設定
		 */
		addValidator(new Validator(txtId, Validator.P, P_TEXT, Validator.REQUIRED));
		addValidator(new Validator(txtPasswd, Validator.P, P_TEXT, Validator.REQUIRED));

		/*
		 * デフォルトフォーカス設定
		 */
		setActiveComponent(txtId);
	}

	/**
	 * コンポーネントの初期化処理を実装してください
	 */
	public void initializeComponents()
	{
		int contentWidth	= KGraphics.getDispWidth();

		KProgressDialog dialog = null;
		try{
			// A progress dialog stays on screen while storage is initialized; the finally block
			// removes it only if it is still the active form, even when initialization throws.
			dialog = new KProgressDialog(KProgressDialog.DIALOG_PROGRESS_BAR, "初期化処理中...");
			ResManager.pushForm(dialog, false, ResManager.TRANS_NONE);

			KStrage.initialize(new int[]{KStrage.SIZE_ETC, KStrage.SIZE_SCHEDULE, KStrage.SIZE_DENGON, KStrage.SIZE_INFO, KStrage.SIZE_MAIL });

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(ResManager.getActiveForm() == dialog)
			{
				ResManager.delForm(dialog);
			}
			dialog = null;
		}

		try {
			// Read failures are only logged at level 3 and startup continues.
			KStrage.read(KStrage.ETC, KStrage.RID_USER, KStrage.SIZE_ETC);
		} catch (Exception e1) {
			Logger.out(3, getClass().getName() + ", " + e1.getMessage());
		}

		// A stored, non-empty login ID means a regular start with the ID prefilled; any other case
		// is treated as a first start.
		if(AppResource.userBean != null && !"".equals(AppResource.userBean.loginID) && AppResource.userBean.loginID != null)
		{
			Logger.out(0, "■通常起動です。");
			status = CERTIFY;
			txtId = new KTextBox(0, 0, 0, 0, String.valueOf(AppResource.userBean.loginID), KGraphics.IME_INPUT_ALPHA, 255);
			Logger.out(0, "■通常起動なので、RSからETC読み込み");
			try {
				KStrage.read(KStrage.ETC, 0, KStrage.SIZE_ETC);
			} catch (Exception e) {
				Logger.out(3, getClass().getName() + ", " + e.getMessage());
			}
			Logger.out(0, "■ログインIDは[" + AppResource.userBean.loginID + "]ですね。");
		}
		else
		{
			Logger.out(0, "■初回起動ですよ。");
			status = INIT;
			txtId = new KTextBox(0, 0, 0, 0, "", KGraphics.IME_INPUT_ALPHA, 255);
		}

		// A blank URL is filled from the url and extension application parameters; the url value
		// passes through AppResource.urlCheck first.
		if("".equals(AppResource.url.trim()))
		{
			String urlParam = AppResource.midlet.getParameter("url");

			if(urlParam != null)
			{
				AppResource.url = AppResource.urlCheck(urlParam);
			}

			String extParam = AppResource.midlet.getParameter("extension");

			if(extParam != null)
			{
				AppResource.extension = extParam;
			}

			// The user record is written back only when both parameters were present.
			if(urlParam != null && extParam != null)
			{
				try {
					KStrage.write(KStrage.ETC, KStrage.RID_USER, null, 0, KStrage.SIZE_ETC);
				} catch (Exception e1) {
					Logger.out(3, getClass().getName() + ", " + e1.getMessage());
				}
			}
		}

		// No stored user gives 0.
		if(AppResource.userBean == null)
			chkDialog = 0;
		else
			chkDialog = AppResource.userBean.chkDialog;

		shape1 = new KShape(0, 0, 0, 0);
		shape1.attribute(KShape.A_GRADATION, 1);
		shape1.attribute(KShape.A_GRADATION_TYPE, KGraphics.GRADATION_TOP_TO_BOTTOM);
		shape1.attribute(KShape.A_GRADATION_RGB_BEGIN, 1398425);
		shape1.attribute(KShape.A_GRADATION_RGB_END, 1324626);

		shape2 = new KShape(0, 0, 0, 0);

		// Centers the box: x = contentWidth / 2 - width / 2, so a 240-wide display and a 200-wide
		// box give x = 20.
		txtId.attribute(A_XPOS, contentWidth / 2 - txtId.attribute(A_WIDTH) / 2);

		txtPasswd = new KTextBox(0, 0, 0, 0, "", KGraphics.IME_INPUT_ALPHA, 255);

		txtPasswd.attribute(A_XPOS, contentWidth / 2 - txtPasswd.attribute(A_WIDTH) / 2);
		txtPasswd.attribute(A_CRYPTION, 1);
		lblId = new KLabel(0, 0, 0, 0, "ログインID");
		lblId.attribute(A_ALIGN, KLabel.ALIGN_LEFT);
		lblId.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
		lblId.attribute(A_BORDER_COLOR, KGraphics.getRGB(255, 255, 255));
		lblId.attribute(A_FORECOLOR, KGraphics.getRGB(51, 112, 169));


		lblPasswd = new KLabel(0, 0, 0, 0, "パスワード");
		lblPasswd.attribute(A_ALIGN, KLabel.ALIGN_LEFT);
		lblPasswd.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
		lblPasswd.attribute(A_BORDER_COLOR, KGraphics.getRGB(255, 255, 255));
		lblPasswd.attribute(A_FORECOLOR, KGraphics.getRGB(51, 112, 169));

		btnLogin = new KButton(0, 0, 0, 0, "ログイン");

		btnLogin.attribute(A_XPOS, contentWidth / 2 - btnLogin.attribute(A_WIDTH) / 2);

		txtId.property(P_INSTANCE_NAME, "txtId");
		lblId.property(P_INSTANCE_NAME, "lblId");
		txtPasswd.property(P_INSTANCE_NAME, "txtPasswd");
		lblPasswd.property(P_INSTANCE_NAME, "lblPasswd");
		btnLogin.property(P_INSTANCE_NAME, "btnLogin");
		shape1.property(P_INSTANCE_NAME, "sharp1");
		shape2.property(P_INSTANCE_NAME, "sharp2");

		addComponents(new KComponent[]{shape1, shape2, txtId, txtPasswd, lblId, lblPasswd, btnLogin});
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
		if(component == btnLogin)
		{
			if(checkKeyPressed(event, SELECT))
			{
				// validate(txtId) returns non-null when the ID box fails its REQUIRED check, and
				// the message then reads ログインIDを入力してください。
				Object[] invalid = validate(txtId);
				StringBuffer errMsg = new StringBuffer();

				if(invalid != null)
				{
					errMsg.append("ログインID");
				}

				errMsg.append("を入力してください。");

				if(invalid != null)
				{
					int res = ResManager.showDialog(2, 1, 1, "入力エラー", errMsg.toString(), null);
				}
				else
				{
					Logger.out(0, "■接続先は" + AppResource.url + "です。");
					// A blank server URL shows an error dialog, and a result of 1 exits the
					// application.
					if("".equals(AppResource.url.trim()))
					{
						int resDialog	= ResManager.showDialog(2, 1, 1, "接続エラー", "接続先が不明です。ｱﾌﾟﾘの削除を行い、もう一度ﾀﾞｳﾝﾛｰﾄﾞして下さい。", null);
						if(resDialog == 1)
						{
							ResManager.appExit();
						}
					}
					connectChk();
				}
			}
		}

		if(checkKeyPressed(event, KEY_SOFT2))
		{
			int res = ResManager.showDialog(1, 12, 8, "終了確認", "終了してよろしいですか？", null);
			if(res == 4)
			{
				ResManager.appExit();
			}
		}
	}

	// ★前回と同じIDなら認証、それ以外は初期化として接続
	private void connectChk()
	{
		// The typed ID is kept in loginID for finishedHttp.
		loginID = (String)txtId.property(P_TEXT);

		// Only an exact match with the stored ID uses CERTIFY; a different stored ID or no stored
		// ID both use INIT.
		if(AppResource.userBean != null && AppResource.userBean.loginID != null && AppResource.userBean.loginID.equals(loginID))
		{
			connect(CERTIFY);
		}
		else if(AppResource.userBean != null && AppResource.userBean.loginID != null && !"".equals(AppResource.userBean.loginID))
		{
			connect(INIT);
		}
		else
		{
			connect(INIT);
		}
	}

	/**
	 * 描画前処理を実装します。
	 */
	public void drawEx()
	{
	}

	/**
	 * 通信を接続します。
	 */
	public void connect(int status)
	{
		// Stored before the request is queued so writeUrlEncoded and finishedHttp see this
		// request's kind.
		this.status = status;
		try{
			// ★http通信
			ResManager.pushHttpReq(AppResource.url + "dniapp" + AppResource.getExtension(), HttpOp.POST_URL_ENCODED, null, HttpOp.BY_STREAM, this);
		}
		catch(Exception e){
			e.printStackTrace();
			// A failure to queue the request is reported as a possible emoji or special character
			// in the input.
			ResManager.showDialog(0, 1, 0, "エラー", "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。", null);
		}
	}

	/*
	 * パラメータを送信します
	 */
	public void writeUrlEncoded(OutputStreamWriter output) throws Exception
	 {
		// ステータスが初期化か認証かでコマンドを変える
		output.write("ver=2.0&appkind=i1&ssid=");
		// The body has the form ver=2.0&appkind=i1&ssid=&cmd=init&UserID=<id>&_word=<password>,
		// with cmd=certify for CERTIFY and both values URL-encoded by Str.urlEncode.
		output.write("&cmd=");
		if(status == INIT){
			output.write("init");
		}else{
			output.write("certify");
		}

		String strId = Str.urlEncode((String)txtId.property(P_TEXT));
		String strPasswd = Str.urlEncode((String)txtPasswd.property(P_TEXT));
		output.write("&UserID="+ strId + "&_word=" + strPasswd);

	}

	/**
	 * 画面破棄時に呼ばれます。
	 */
	public void destoryEx()
	{
	}

	/**
	 * HTTP通信の応答を処理します。
	 */
	public synchronized void finishedHttp(String arg0, DataInputStream dis, byte[] sign, Hashtable context) throws Exception
	{

		Logger.out(0, "dis totalLength == " + dis.available());

		BlockParser parser = new BlockParser();
		String identifer = parser.readIdentifer(dis);

		// An error block throws only when its dialog flag is 1; any other error block ends
		// processing with nothing changed.
		if("2Z00".equals(identifer))
		{
			ErrorBean errorBean = parser.res_2Z00(dis);
			if(errorBean.dialog == 1)
			{
				throw new Exception(errorBean.errorMessage);
			}
		}
		else
		{
			// The parsed user bean replaces the old one, so the typed login ID and the saved
			// chkDialog are copied onto it.
			AppResource.userBean = parser.res_2A01(dis);
			AppResource.userBean.loginID = loginID;
			AppResource.userBean.chkDialog = chkDialog;
			// Each parse consumes from the same stream, so the identifier reads and parses must
			// stay in the server's block order: user, news, master, groups, then six more lists
			// for INIT.
			identifer = parser.readIdentifer(dis);
			NewBean newBean = parser.res_2A02(dis);

			identifer = parser.readIdentifer(dis);
			// The previous master bean is kept so its display settings can be merged into the new
			// one.
			MasterBean tmpMasterBean = AppResource.masterBean;
			AppResource.masterBean = parser.res_2Z03(dis);

			// ★現状態の一覧では有効となっているデータが、メンテナンス状態では無効となっている場合は常時表示とする
			// off to on
			if(status == CERTIFY && tmpMasterBean != null)
			{
				if(tmpMasterBean.settingList != null)
				{
					for(int i=0; i<AppResource.masterBean.settingList.size(); i++)
					{
						SettingBean x = (SettingBean)AppResource.masterBean.settingList.elementAt(i);
						if(x.enableFlag == 1)
						{
							for (int t=0; t<tmpMasterBean.settingList.size(); t++)
							{
								SettingBean y = (SettingBean)tmpMasterBean.settingList.elementAt(t);
								if(y.settingID == x.settingID)
								{
									if(y.enableFlag == 0)
									{
										x.displayFlag = 1;
									}
									else
									{
										x.displayFlag = y.displayFlag;
									}
									break;
								}
							}
						}
					}
				}
			}

			identifer = parser.readIdentifer(dis);
			AppResource.groupList = parser.res_2Z01(dis);

			// Only the INIT response carries the plan, place, mail account, signature, equipment
			// group and mail setting blocks.
			if(status == INIT)
			{
				identifer = parser.readIdentifer(dis);
				AppResource.planList = parser.res_2B04(dis);

				identifer = parser.readIdentifer(dis);
				AppResource.placeList = parser.res_2B05(dis);

				identifer = parser.readIdentifer(dis);
				AppResource.mailAccountList = parser.res_2F05(dis);

				identifer = parser.readIdentifer(dis);
				AppResource.signatureList = parser.res_2F06(dis);

				identifer = parser.readIdentifer(dis);
				AppResource.equipGroupList = parser.res_2B08(dis);

				// メール設定取得
				identifer = parser.readIdentifer(dis);
				AppResource.mailSettingBean = parser.res_2F07(dis);

			}

			try {
				// All ETC records are saved; a failure is logged and the move to FormHome still
				// happens.
				KStrage.write(KStrage.ETC, KStrage.RID_ALL, null, 0, KStrage.SIZE_ETC);
			} catch (Exception e) {
				Logger.out(3, getClass().getName() + ", " + e.getMessage());
			}

			// ★ホーム画面へ遷移
			ResManager.addSessoin("FormHome", newBean);
			ResManager.pushForm(new FormHome(), true);

		}

	}
}
