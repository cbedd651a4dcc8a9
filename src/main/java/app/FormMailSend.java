/*
 * Provides the web-mail compose screen for a new mail, a reply, a reply-all and a forward.
 * initializeComponents fills the fields from an optional MailEditBean and builds the signature and
 * account combo boxes from the AppResource lists. eventsEx handles the address pickers, send and
 * save validation, the soft-key menu and HTTP completion. connect stores the requested action in
 * status before queuing a POST, and write serializes the form in a layout that depends on status
 * and mode. After a send or save finishes, a RELOAD request follows, and finishedHttp either
 * reports an error block or hands the parsed MailBean to the receive screen through the session
 * and closes this form.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailAccountBean;
import app.bean.MailBean;
import app.bean.MailEditBean;
import app.bean.MailSignatureBean;
import app.http.BlockParser;
import app.http.ComponentWriter;
import app.http.LittleDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KButton;
import ksf.component.KComboBox;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KPopupMenu;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.fw.Validator;
import ksf.util.Logger;

/**
 * <p>Description: メール送信(作成)</p>
 */
public class FormMailSend extends FormBase {
	/**
	 *送信
	 */
	public static final int MODE_SEND     = 1;
	/**
	 *返信
	 */
	public static final int MODE_REPLY    = 2;
	/**
	 *全員返信
	 */
	public static final int MODE_REPLYALL = 3;
	/**
	 *転送
	 */
	public static final int MODE_FORWARD  = 4;

	/**
	 * Chooses the title, the URL cmd in connect and the sendmode string in write; a value other
	 * than the four MODE constants keeps the default title and adds no cmd.
	 */
	int mode = MODE_SEND;
	KLabel lblSignature;
	KComboBox cbxSignature;
	KLabel lblAccount;
	KComboBox cbxAccount;
	KTextBox txtSubject;
	KLabel lblSubject;
	KLabel lblHead;
	KTextBox txtMsg;
	KLabel lblMsg;
	KTextBox txtTO;
	KTextBox txtCC;
	KTextBox txtBCC;
	KButton btnTO;
	KButton btnCC;
	KButton btnBCC;
	KButton btnSend;
	KButton btnSave;
	KDataItem menuItem;
	MailEditBean mailEditBean;
	/**
	 * Last action passed to connect (SEND, SAVE or RELOAD), read later by write and by the
	 * HTTP-finished handler; the initial 0 equals SEND.
	 */
	private int status = 0;
	/**
	 * アカウント情報リスト
	 */
	Vector mailAccountList;
	/**
	 * 署名リスト
	 */
	Vector signatureList;
	/**
	 * WEBメール送信
	 */
	private final int SEND = 0;
	/**
	 * WEBメール送信（保存のみ）
	 */
	private final int SAVE = 1;
	/**
	 * 一覧画面の再描画
	 */
	private final int RELOAD = 2;
	/**
	 * Sent as fid in the reload URL and compared with AppResource.RECVFID to choose the res_2F01
	 * flag.
	 */
	private int folderID;
	public FormMailSend(int mode, int folderID) {
		super(5, "WEBﾒｰﾙ");
		this.mode = mode;
		this.folderID = folderID;
		// A mode outside the listed cases leaves the title that was passed to super.
		switch(mode){
		case MODE_SEND:
			_title = "WEBﾒｰﾙ(送信)";
			break;
		case MODE_REPLY:
		case MODE_REPLYALL:
			_title = "WEBﾒｰﾙ(返信)";
			break;
		case MODE_FORWARD:
			_title = "WEBﾒｰﾙ(転送)";
			break;
		}
		attribute(A_BGCOLOR, KGraphics.getRGB(148,170,198));
		property(1250   , "ﾎｰﾑ");
		property(1251   , "ﾒﾆｭｰ");
		setActiveComponent(btnTO);

		// The send handler calls validate on these four components and treats each non-null result
		// as an error.
		addValidator(new Validator(txtTO   ,  1, 151, 1));
		addValidator(new Validator(txtCC   ,  1, 151, 1));
		addValidator(new Validator(txtBCC   ,  1, 151, 1));
		addValidator(new Validator(cbxAccount   ,  1, 151, 1));
	}

	public void initializeComponents() {
		int scrWidth = KGraphics.getDispWidth();
		//コンポーネントの初期化
		String to   = "";
		String cc   = "";
		String bcc  = "";
		String title = "";
		String body = "";
		String from = "";
		int accountID = 0;
		int signatureID = 0;
		// Without form data, every field starts empty and both IDs stay 0.
		Object obj = getData();
		if(obj != null){
			mailEditBean = (MailEditBean)obj;
			to    = mailEditBean.to;
			cc    = mailEditBean.cc;
			bcc   = mailEditBean.bcc;
			title = mailEditBean.title;
			body  = mailEditBean.body;
			from  = mailEditBean.from;
			accountID = mailEditBean.accountID;
			signatureID = mailEditBean.signatureID;
		}

		lblHead = new KLabel(0, 0, 0, 0, "メール作成");
		lblHead.attribute(A_ALIGN, KLabel.ALIGN_CENTER);

		btnTO = new KButton(0, 0, 0, 0, "ＴＯ：");
		txtTO = new KTextBox(0, 0, 0, 0, to);
		btnCC = new KButton(0, 0, 0, 0, "ＣＣ：");
		txtCC = new KTextBox(0, 0, 0, 0, cc);
		btnBCC = new KButton(0, 0, 0, 0, "ＢＣＣ：");
		txtBCC = new KTextBox(0, 0, 0, 0, bcc);

		lblSubject = new KLabel(0, 0, 0, 0, "件名");
		txtSubject = new KTextBox(0, 0, 0, 0, title);
		txtSubject.attribute(KTextBox.A_MULTILINE, 1);
		lblMsg = new KLabel(0, 0, 0, 0, "本文");
		txtMsg = new KTextBox(0, 0, 0, 0, body);
		txtMsg.attribute(KTextBox.A_MULTILINE, 1);

		//署名一覧生成
		lblSignature = new KLabel(0, 0, 0, 0, "署名選択");
		// The list is the shared one in AppResource; if no ID matches, defaultSelect stays 0, and
		// if several match, the last one wins.
		signatureList = AppResource.signatureList;
		if(signatureList != null && signatureList.size() > 0){
			Vector vSignature = new Vector();
			int defaultSelect = 0;
			Logger.out(0, "signatureID == " + signatureID);
			for(int i = 0; i < signatureList.size(); i++){
				int id = ((MailSignatureBean)signatureList.elementAt(i)).signatureID;
				String name = ((MailSignatureBean)signatureList.elementAt(i)).signatureName;
				vSignature.addElement(new KDataItem(id, name, null));
				// A preselection happens only when editing an existing bean, so a new mail always
				// starts on the first signature.
				if(mailEditBean != null && id == signatureID){
					defaultSelect = i;
				}
			}

			cbxSignature = new KComboBox(0, 0, 0, 0, null);
			cbxSignature.property(P_ITEMS,
									   KDataItem.vecToArray(vSignature));
			cbxSignature.property(P_SELECTED_ITEM,
									   KDataItem.vecToArray(vSignature)[defaultSelect]);
			cbxSignature.attribute(A_SELECTED_INDEX, defaultSelect);
			// Scrolls so the selection is visible, e.g. defaultSelect 6 gives top row 3; indexes
			// up to 4 keep the default top row.
			if(defaultSelect > 4){
				cbxSignature.attribute(A_TOPROW_INDEX  ,defaultSelect - 3);
			}
		} else {
			// With no signatures the box stays empty, and write then sends signature ID 0.
			cbxSignature = new KComboBox(0, 0, 0, 0, null);
		}

		//アカウントリスト生成
		lblAccount = new KLabel(0, 0, 0, 0, "アカウント選択");
		mailAccountList = AppResource.mailAccountList;
		if(mailAccountList != null && mailAccountList.size() > 0){
			Vector vAccount = new Vector();
			int defaultSelect = 0;
			Logger.out(0, "accountID == " + accountID);
			for(int i = 0; i < mailAccountList.size(); i++){
				int id = ((MailAccountBean)mailAccountList.elementAt(i)).accountID;
				String name = ((MailAccountBean)mailAccountList.elementAt(i)).name;
				vAccount.addElement(new KDataItem(id, name, null));
				// Unlike the signature loop, this match does not require a bean, so accountID 0
				// selects an account whose ID is 0, or else the first one.
				if(id == accountID){
					defaultSelect = i;
				}
			}

			cbxAccount = new KComboBox(0, 0, 0, 0, null);
			cbxAccount.property(P_ITEMS,
									   KDataItem.vecToArray(vAccount));
			cbxAccount.property(P_SELECTED_ITEM,
									   KDataItem.vecToArray(vAccount)[defaultSelect]);
			cbxAccount.attribute(A_SELECTED_INDEX, defaultSelect);
			if(defaultSelect > 4){
				cbxAccount.attribute(A_TOPROW_INDEX  ,defaultSelect - 3);
			}
		} else {
			cbxAccount = new KComboBox(0, 0, 0, 0, null);
		}
		//送信ボタンの配置
		btnSend = new KButton(0, 0, 0, 0, "送信");
		btnSend.attribute(A_XPOS, 40);
		//保存ボタンの配置
		btnSave = new KButton(0, 0, 0, 0, "保存");
		btnSave.attribute(A_XPOS, 250);

		lblHead.property(P_INSTANCE_NAME, "lblHead");
		btnTO.property(P_INSTANCE_NAME, "btnTO");
		txtTO.property(P_INSTANCE_NAME, "txtTO");
		btnCC.property(P_INSTANCE_NAME, "btnCC");
		txtCC.property(P_INSTANCE_NAME, "txtCC");
		btnBCC.property(P_INSTANCE_NAME, "btnBCC");
		txtBCC.property(P_INSTANCE_NAME, "txtBCC");
		lblSubject.property(P_INSTANCE_NAME, "lblSubject");
		txtSubject.property(P_INSTANCE_NAME, "txtSubject");
		lblMsg.property(P_INSTANCE_NAME, "lblMsg");
		txtMsg.property(P_INSTANCE_NAME, "txtMsg");
		lblSignature.property(P_INSTANCE_NAME, "lblSignature");
		cbxSignature.property(P_INSTANCE_NAME, "cbxSignature");
		lblAccount.property(P_INSTANCE_NAME, "lblAccount");
		cbxAccount.property(P_INSTANCE_NAME, "cbxAccount");
		btnSend.property(P_INSTANCE_NAME, "btnSend");
		btnSave.property(P_INSTANCE_NAME, "btnSave");
		 
		addComponents(new KComponent[] {
			lblHead,
			btnTO,
			txtTO,
			btnCC,
			txtCC,
			btnBCC,
			txtBCC,
			lblSubject,
			txtSubject,
			lblMsg,
			txtMsg,
			lblSignature,
			cbxSignature,
			lblAccount,
			cbxAccount,
			btnSend,
			btnSave
		});

		// The root item has ID -1; the child codes are handled by the KEY_SOFT2 switch in
		// eventsEx.
		menuItem = new KDataItem(-1, "メニュー", null);
		menuItem.addItems(new KDataItem[] {
			new KDataItem(MCODE_GO_HOME, "ホーム", null),
			new KDataItem(MCODE_FORM_CLOSE, "戻る", null),
			new KDataItem(MCODE_APP_EXIT, "終了", null)
		});
	}

	public void drawEx(){
	}

	public void eventsEx(KEvent e, KComponent comp, Object[] curdata) {
		// The roster button is offered only when ID_MEIBO is enabled; the dialog returns 16 for
		// the address book and 32 for the roster, and any other result does nothing.
		if((comp == btnTO || comp == btnCC || comp == btnBCC) && checkKeyPressed(e, SELECT)){
			int index = 0;
			int sel = 0;
			if(AppResource.isEnable(AppResource.ID_MEIBO)){
				sel = ResManager.showDialog(1, 50, 16, "確認", "どちらを参照しますか？", new String[] {"アドレス帳", "利用者名簿"});
			}else{
				sel = ResManager.showDialog(1, 18, 16, "確認", "どちらを参照しますか？", new String[] {"アドレス帳"});
			}
			switch(sel){
			case 16:{
				//アドレス帳
				ResManager.pushForm(new FormAddress(MODE_SELECTION), false);
				break;
			}
			case 32:{
				//利用者名簿
				ResManager.pushForm(new FormMeibo(MODE_SELECTION), false);
				break;
			}
			default:{
				break;
			}
			}
			// Returning here skips the focus, soft-key and HTTP checks below for this event.
			return;
		}else if(comp == btnSend && checkKeyPressed(e, SELECT)){
			logdbg("@@@ btnSend");
			Object[] errTO = validate(txtTO);
			Object[] errCC = validate(txtCC);
			Object[] errBCC = validate(txtBCC);
			Object[] errAccount = validate(cbxAccount);
			StringBuffer sb = new StringBuffer();
			// An error is shown only when all three address fields fail validation, so filling any
			// one of them is enough.
			if(errTO != null && errCC != null && errBCC != null){
				sb.append("TO、CC、BCCいずれかを入力してください。\n");
			}
			if(errAccount != null){
				sb.append("アカウントを選択してください。");
			}
			// Both messages are collected in sb so that a single dialog reports every problem.
			if((errTO != null && errCC != null && errBCC != null) || errAccount != null){
				ResManager.showDialog(2, 1, 1, "入力エラー", sb.toString(), null);
			}else{
				// The confirmation appears only when the mail setting sendDisp is 1; a result of 1
				// from the dialog means the user agreed.
				if(AppResource.mailSettingBean.sendDisp == 1){
					if(ResManager.showDialog(2, 3, 2, "確認", "メールを送信します。よろしいですか？", null) == 1){
						connect(SEND);
					}
				}else{
					connect(SEND);
				}
			}
		}else if(comp == btnSave){
			//保存
			logdbg("@@@ btnSave");
			// Saving always asks for confirmation, unlike sending.
			if(checkKeyPressed(e, SELECT) && ResManager.showDialog(2, 3, 2, "確認", "メールを保存します。よろしいですか？", null) == 1){
				connect(SAVE);
			}
		}
		// When the form regains focus, the addresses left in the session are appended to the field
		// of the active address button, e.g. TO "a@x" plus [b@y, c@z] gives "a@x,b@y,c@z".
		if(checkEvent(e, EVT_ON_FORM_FOCUSED)){
			Vector picked = (Vector)ResManager.getSession("sessionAddressSelected");
			if(picked != null && picked.size() > 0){
				String addresses = null;
				KComponent toActive = getActiveComponent();
				if(toActive == btnTO){
					addresses = (String)txtTO.property(P_TEXT);
				}else if(toActive == btnCC){
					addresses = (String)txtCC.property(P_TEXT);
				}else if(toActive == btnBCC){
					addresses = (String)txtBCC.property(P_TEXT);
				}
				for(int i = 0; i < picked.size(); i++){
					// An empty or null field takes the first picked address without a leading
					// comma.
					if(addresses != null && !"".equals(addresses)){
						addresses = addresses + "," + picked.elementAt(i);
					}else{
						addresses = (String)picked.elementAt(i);
					}
				}
					if(toActive == btnTO){
						txtTO.property(P_TEXT, addresses);
					}else if(toActive == btnCC){
						txtCC.property(P_TEXT, addresses);
					}else if(toActive == btnBCC){
						txtBCC.property(P_TEXT, addresses);
					}
					// Emptying the shared Vector stops the same addresses from being appended
					// again on the next focus event.
					picked.removeAllElements();
					picked = null;
			}
		}
		// Both soft keys clear the "FormMailSend" session entry before showing the dock or the
		// menu.
		if(checkKeyPressed(e, KEY_SOFT1)){
			ResManager.addSessoin("FormMailSend", null);
			showDock();
		}else if(checkKeyPressed(e, KEY_SOFT2)){
			ResManager.addSessoin("FormMailSend", null);
			int r = ResManager.showMenu(0, 0, KPopupMenu.DOCK_BOTTOM_RIGHT, KPopupMenu.TYPE_TILE, menuItem);
			switch (r) {
			case MCODE_APP_EXIT:{
				// The application exits only when the dialog returns 4.
				if (ResManager.showDialog(1, 12, 8, "終了確認", "終了してよろしいですか？", null) == 4) {
					ResManager.appExit();
				}
				break;
			}
			case MCODE_FORM_CLOSE:{
				ResManager.delForm(this);
				break;
			}
			case MCODE_GO_HOME:{
				ResManager.pushForm(new FormHome(), true);
				break;
			}
			case MCODE_GO_MAIL_FURIWAKE: {
				ResManager.pushForm(new FormMailFuriwake(), true);
				break;
			}
			default:
			}
		}
		// A finished SEND or SAVE starts a RELOAD of the folder list; a finished RELOAD matches
		// neither branch, so the chain stops there.
		if(checkEvent(e, EVT_ON_HTTP_FINISHED)){
			if (status == SEND){
				connect(RELOAD);
			} else if (status == SAVE){
				connect(RELOAD);
			}
		}
	}

	public void connect(int state){
		//type WEBﾒｰﾙ送信
		status = state;

		String url = AppResource.url + "dniappeml" + AppResource.getParam();
		if (state == RELOAD){
			// The reload asks for folder folderID with today's date in YYYYMMDD format.
			url += "&cmd=maillist&fid=" + folderID + "&date=" + AppResource.getFormatDateStr(null, AppResource.YYYYMMDD);
		}else{
			switch(mode){
			case MODE_SEND:
				url += "&cmd=mailsend";
				break;
			case MODE_REPLY:
			case MODE_REPLYALL:
				url += "&cmd=mailre";
				break;
			case MODE_FORWARD:
				url += "&cmd=mailfw";
				break;
		}
		}

		// The POST is sent as a stream, with this form passed as the handler.
		ResManager.pushHttpReq(url, HttpOp.POST, null, HttpOp.BY_STREAM, this);
	}

	/**
	 * Writes the "1F05" identifier and then length-prefixed strings (a little-endian int byte
	 * count followed by the bytes, with 0 for absent): mail ID, "save" only in SAVE status, and
	 * the send mode. Two ints follow, the account ID and the signature ID, then subject, body, TO,
	 * CC and BCC through ComponentWriter.
	 */
	public void write(DataOutputStream dos) throws Exception {
		ComponentWriter cw = new ComponentWriter();
		LittleDataOutputStream ldos = new LittleDataOutputStream(dos);
		ldos.write("1F05".getBytes());
		if(mailEditBean == null){
		//    メールＩＤ
		ldos.writeIntLittle(0);
		}else{
		// The prefix counts bytes in the default encoding, which can differ from the character
		// count for Japanese text.
		ldos.writeIntLittle(mailEditBean.mailID.getBytes().length);
		ldos.write(mailEditBean.mailID.getBytes());
		}
		//    保存Ｓ
		if(status == SAVE){
			ldos.writeIntLittle("save".getBytes().length);
			ldos.write("save".getBytes());
		}else{
			ldos.writeIntLittle(0);
		}
		//    mode Ｓ
		String sendmode = null;
		// MODE_SEND leaves sendmode null, so a zero length is written.
		switch(mode){
		case MODE_SEND:
			break;
		case MODE_REPLY:
			sendmode = "re";
			break;
		case MODE_REPLYALL:
			sendmode = "allre";
			break;
		case MODE_FORWARD:
			sendmode = "fw";
			break;
		}
		if(sendmode == null){
			ldos.writeIntLittle(0);
		}else{
			ldos.writeIntLittle(sendmode.getBytes().length);
			ldos.write(sendmode.getBytes());
		}
		//    アカウントＩＤ、署名ＩＤ
		int selected = cbxAccount.attribute(A_SELECTED_INDEX);
		// An index of -1 or a missing list writes account ID 0; the signature check below also
		// bounds the index by the list size.
		if(selected != -1 && mailAccountList != null){
			ldos.writeIntLittle(((MailAccountBean)mailAccountList.elementAt(selected)).accountID);
		}else{
			ldos.writeIntLittle(0);
		}
		selected = cbxSignature.attribute(A_SELECTED_INDEX);
		if(selected != -1 && signatureList != null && signatureList.size() - 1 >= selected){
			ldos.writeIntLittle(((MailSignatureBean)signatureList.elementAt(selected)).signatureID);
		}else{
			ldos.writeIntLittle(0);
		}
		//    件名
		cw.writeTxtBoxData(ldos, txtSubject);
		//    本文
		cw.writeTxtBoxData(ldos, txtMsg);
		//    ＴＯ、ＣＣ、ＢＣＣ
		cw.writeTxtBoxData(ldos, txtTO);
		cw.writeTxtBoxData(ldos, txtCC);
		cw.writeTxtBoxData(ldos, txtBCC);
	}

	public synchronized void finishedHttp(String data, DataInputStream dis, byte[] header, Hashtable hash) throws Exception {
		// A zero Content-Length leaves the form open and the status unchanged.
		if (Integer.parseInt((String) hash.get("Content-Length")) > 0) {
			BlockParser bp = new BlockParser();
			// "2Z00" is an error block: status is reset to SEND, and the message is thrown only
			// when the bean asks for a dialog.
			if ("2Z00".equals(bp.readIdentifer(dis))) {
				ErrorBean errorBean = bp.res_2Z00(dis);
				status = SEND;
				if (errorBean.dialog == 1) {
					throw new Exception(errorBean.errorMessage);
				}
			} else {
				MailBean mailBean = null;
				// The boolean passed to res_2F01 is true only for the receive folder.
				if(folderID ==  AppResource.RECVFID){
					mailBean = bp.res_2F01(dis,true);
				}else{
					mailBean = bp.res_2F01(dis,false);
				}
				
				//sessionのオブジェクトにセットし、戻る
				ResManager.addSessoin("FormMailRecv", mailBean);				
				// The mail is stored for the receive screen and this form's entry is cleared
				// before the form closes; a previous FormMailRecv is then re-initialised so it
				// reads the new data.
				ResManager.addSessoin("FormMailSend", null);
				ResManager.delForm(this);
				if(ResManager.getPrevForm() instanceof FormMailRecv){
					((FormMailRecv)ResManager.getPrevForm()).init();
				}
			}
		}
	}

}
