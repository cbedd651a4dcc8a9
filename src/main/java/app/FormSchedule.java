/*
 * Shows one day of a user's schedule as an hour-by-hour grid. From this screen the user can step
 * between days, jump to today, refresh, and open an entry's details. A menu leads to edit,
 * registration, user switch, calendar, home and exit. The grid rows come from searchData, which
 * reads a month-wide ScheduleBean taken from form data, from the session or from the server.
 * Moving within the same month only rebuilds the grid, while crossing into another month starts a
 * fetch. connect records the request kind in status, and finishedHttp reads it back to choose the
 * parser and whether to refresh in place, push a new form or keep detail data for the grid's
 * event.
 */
package app;

import app.bean.ErrorBean;
import app.bean.HolidayBean;
import app.bean.ScheduleBean;
import app.bean.ScheduleDetailBean;
import app.bean.ScheduleEditBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KColumns;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDatePicker;
import ksf.component.KEvent;
import ksf.component.KGrid;
import ksf.component.KPopupMenu;
import ksf.component.KShapeButton;
import ksf.component.KSlideButton;
import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.Distance;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.DateUtil;
import ksf.util.Logger;
import ksf.util.Str;

public class FormSchedule extends FormBase{
	
	KDataItem menuItem;
	KShapeButton btnToday;
	KShapeButton btnRefresh;
	KGrid gridSche;
	/**
	 * The day currently shown. The slide button, the today button and connect all read or move it,
	 * and its month decides whether a day change needs a new month fetch.
	 */
	Calendar cal;
	KSlideButton slide1;
	
	/**サーバーから取得したスケジュールの詳細内容*/
	private ScheduleDetailBean detailBean = null;
	/**サーバーから取得したスケジュール情報全体*/
	ScheduleBean scheduleBean;
	/**スケジュールの内容*/
	Vector dateList;
	/**スケジュール有の日付か否かのフラグ*/
	boolean haveScheduleFlg;
	/**日付毎のスケジュール情報*/
	ScheduleBean.ScheduleDateBean scheduleDateBean;
	/**server通信制御*/
	private int status;
	/**有スケジュール時間の概要１=有 ０=無*/
	byte[] haveSchedule;
	/**選択スケジュールの承認状況*/
	byte[] syounin;
	/**選択スケジュールの編集可否１＝編集可 ０＝編集不可*/
	byte[] editAllow;
	/**選択スケジュールの削除可否１＝削除可 ０＝削除不可*/
	byte[] delAllow;
	/**選択スケジュールのID*/
	int[] scheduleID;
	/**
	 * Compared with the regular field of an edit response, to choose between the plain edit form
	 * and the regular-schedule edit form.
	 */
	private final byte NORMAL = 0;
	private final byte TEIKI = 5;
	private final byte FUTEIKI = 4;
	
	/**グリッドの各時間帯配列*/
	private Vector vGridHour;
	/**選択された日付*/
	private String date;
	/**直前表示していたフォーカスの時間(日付移動後に元に戻す為)*/
	private int focus;
	
	/**スライドボタン識別値*/
	final private int SLIDE = 1;
	
	/**
	 * コンストラクタ
	 * 画面Titleのバックグラウンドカラー等を指定
	 */
	public FormSchedule(){
		// The constructor reads gridSche and cal right after this call, and only
		// initializeComponents assigns them in this class, so they must already be set by the time
		// super returns.
		super(2,"スケジュール");
		// Titleのバックグラウンドカラー設定
		attribute(A_BGCOLOR,KGraphics.getRGB(147,171,197));
		// Titleのソフトキー文字の設定
		property(1250, "ﾎｰﾑ");
		property(1251, "ﾒﾆｭｰ");
		// グリッドにフォーカスを設定
		setActiveComponent(gridSche);

		// グリッドにフォーカスが移動する際の色設定を有効に
		gridSche.attribute(A_INNER_FOCUS, 1);
		
		// カレンダーから選択した場合で選択時間が表示されるようにする
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		
		// フラグが設定されていれば選択時間を未指定にし、フラグを解除する
		if(ResManager.getSession("sessinSelectedCalendarUnset") != null){
			// -1 makes setFocusTime look for the "未指定" row, which exists only on days with entries
			// whose start time is "--". The flag is cleared so that the next form created does not
			// inherit it.
			hour = -1;
			ResManager.addSessoin("sessinSelectedCalendarUnset", null);
		}
		setFocusTime(hour);
	}

	/**
	 * コンポーネントを生成
	 */
	public void initializeComponents(){

		int w = KGraphics.getDispWidth();
		KGraphics.getDispHeight();
		
		// When the session holds no selected date, the form shows the current day.
		cal = Calendar.getInstance();
		
		Date dt = ((Date) ResManager.getSession("sessinSelectedCalendar"));
		logdbg(" dt=" + dt);
		if(dt != null)cal.setTime(dt);
		
		// 選択されたカレンダーのコンポーネントの設定項目
		//
		// リフレッシュ
		btnRefresh = new KShapeButton(0,0,0,0,"最新");
		
		// 本日
		btnToday = new KShapeButton(0,0,0,0,"本日");

		// 他曜日へ
		slide1 = new KSlideButton(0,0,0,0,
		new KDataItem[]{new KDataItem(1,"前日",null),
		new KDataItem(2,cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH)+1) + "/" +  cal.get(Calendar.DAY_OF_MONTH) + "(" +
		KDatePicker.getWeek(cal.get(Calendar.DAY_OF_WEEK)) + ")",null),
		new KDataItem(3,"翌日",null)});

		slide1.attribute(A_BGCOLOR, KGraphics.getRGB(21,73,123));
		slide1.attribute(A_BORDER_COLOR, slide1.attribute(A_BGCOLOR));
		slide1.attribute(A_FORECOLOR, KGraphics.getRGB(255,255,255));
		slide1.attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255,255,255));
		// Index 1 is the middle item, which shows the date; the outer items act only as
		// previous-day and next-day arrows.
		slide1.attribute(A_SELECTED_INDEX, 1);
		slide1.attribute(A_ENABLED, 0);

		// グリッド
		gridSche = new KGrid(0,0,0,0);
		gridSche.attribute(KGrid.A_COLUMNS_COLOR,KGraphics.getRGB(200,214,227));
		// The time column is 100 wide and the content column takes the rest of the display width.
		gridSche.property(KGrid.P_COLUMNS, new KColumns[]{new KColumns(100,"時刻"),new KColumns(w-100,"内容")});

		Logger.out(0, "現在表示中の日付 = " + Str.calendarToString("",cal));
		
		// When the form is created with a ScheduleBean as its data, the grid is filled at once.
		// Otherwise the grid stays empty until a request completes.
		if(getData() !=null){
			scheduleBean = (ScheduleBean)getData();
			dateList = scheduleBean.dateList;
			haveScheduleFlg = false;
			scheduleDateBean = null;
			
			// スケジュール情報の検索
			searchData();
		}
		
		btnRefresh.property(P_INSTANCE_NAME,"btnRefresh");
		btnToday.property(P_INSTANCE_NAME,"btnToday");
		slide1.property(P_INSTANCE_NAME,"slide1");
		gridSche.property(P_INSTANCE_NAME,"gridSche");
		
		addComponents(new KComponent[]{btnRefresh,btnToday,slide1,gridSche});
		
		/* メニュー */
		menuItem = new KDataItem(-1,"メニュー",null);
		menuItem.addItems(new KDataItem[]{
				new KDataItem(MCODE_GO_CALENDAR,"カレンダー",null)
				,new KDataItem(MCODE_GO_SCHEDULE_EDIT,"スケジュール編集",null)
				,new KDataItem(MCODE_GO_SCHEDULE_REG,"スケジュール登録",null)
				,new KDataItem(MCODE_GO_USERS,"ユーザー切替",null)
				,new KDataItem(MCODE_GO_HOME,"ホーム",null)
				,new KDataItem(MCODE_APP_EXIT,"終了",null)
		});
	}
	
	/**
	 * イベント処理
	 * ■スライドボタン：前日・翌日をタッチしたとき各ボタン下に日付・曜日を表示
	 * ぬけた時：WEBから引数の曜日のスケジュールを取得し再描画
	 * ■本日ボタン：本日の日付・曜日を各ボタンに表示
	 * ぬけた時：WEBからデータを取得し、うめ込み再描画
	 * ■グリッド：次画面の遷移先を設定
	 */
	public void eventsEx(KEvent e,KComponent c,Object[] p) {
		// スケジュール登録のユーザー選択画面、もしくはユーザー切替からの戻り
		if(checkEvent(e,EVT_ON_FORM_FOCUSED)){

			// 自分のスケジュール登録、管理者からの切替かを判断
			// 選択されたユーザーIDを取得
			if(ResManager.getSession("sessionUsersSelected")!=null)
			{
				// Only the first selected user is used. The key is cleared afterwards, so this
				// branch runs once per selection.
				Vector items = (Vector)ResManager.getSession("sessionUsersSelected");
				KDataItem di = (KDataItem)items.elementAt(0);
				AppResource.scheduleUser = di;
				// 別ユーザーに切替されたので、更新依頼
				connect(MCODE_REFRESH);
				ResManager.addSessoin("sessionUsersSelected", null);
			}
		}		
		
		if(c == slide1){
			// The day change and grid rebuild run under the shared application lock, so they do
			// not interleave with other work that holds the same lock.
			synchronized(AppResource.app_lock)
			{ 
				// スライドボタン前日ボタン用処理
				if(checkKeyPressed(e,LEFT))
				{
					//focusの保持
					focus = getFocusTime();
					
					// 同じ月の場合はインターネット接続しない
					if(setCalendarVal(-1) == false){
						slide1.attribute(A_SELECTED_INDEX, 1);
						//フォーカスをもった状態でスライドボタン処理
						searchData();
						setFocusTime(focus);
					}else{
						slide1.attribute(A_SELECTED_INDEX, 1);
						// When the month has changed, a month fetch is sent. The reply handler for
						// status 1 restores the hour saved in focus.
						connect(1);
					}
					
				// スライドボタン翌日ボタン用処理	
				}else if(checkKeyPressed(e,RIGHT))
				{
					//focusの保持
					focus = getFocusTime();
					
					if(setCalendarVal(1) == false){
						slide1.attribute(A_SELECTED_INDEX, 1);
						//フォーカスをも続けるように処理
						searchData();
						setFocusTime(focus);
					}else{
						slide1.attribute(A_SELECTED_INDEX, 1);
						connect(1);
					}				
				}
			}
		}
		
		//更新。スケジュールを取得しに行く
		if((c == btnRefresh) && checkKeyPressed(e,SELECT) ){
			connect(MCODE_REFRESH);
		}
		
		// 本日ボタン用処理
		if(c == btnToday && checkKeyPressed(e,SELECT)){

			// Evaluated before cal is reset, so it reports whether the previously displayed month
			// is the current month.
			boolean isThisMonth = DateUtil.checkNowYYYYMM(cal.getTime());
			// 本日にセット
			cal.setTime(new Date(System.currentTimeMillis()));
			// Adding 0 days leaves the date unchanged but refreshes the slide label and the
			// session date for today.
			setCalendarVal(0);
			
			// 自分の該当月にいるかどうかでスケジュールを取得する手段を選ぶ
			// 1.RS。2.データ取得。
			if((AppResource.scheduleUser.code == AppResource.userBean.userID && AppResource.scheduleHttpFlg)
				|| (AppResource.scheduleUser.code != AppResource.userBean.userID && isThisMonth)){
				
				if(AppResource.scheduleUser.code == AppResource.userBean.userID){
					//内部DBからRS取得
					try{
						KStrage.read(KStrage.SCHEDULE,0,KStrage.SIZE_SCHEDULE);	
					}catch(Exception ex){
						Logger.out(3,(this.getClass().getName() + ", " + ex.getMessage()));
					}
					// Element 0 of this vector is the ScheduleBean that finishedHttp stored
					// alongside the holiday data.
					Vector calData = (Vector)ResManager.getSession("FormCalendar");
					scheduleBean = (ScheduleBean)calData.elementAt(0);
					dateList = scheduleBean.dateList;
				}
				
				haveScheduleFlg = false;
				scheduleDateBean = null;
				// スケジュール情報の検索
				searchData();
				setFocusTime(cal.get(Calendar.HOUR_OF_DAY));
				
			}else{
				// 再度セットしたカレンダから通信開始
				focus = cal.get(Calendar.HOUR_OF_DAY);
				connect(1);
			}
		}

		// グリッドのタッチ
		if(c == gridSche){
			// グリッドのタッチ
			if(checkEvent(e,EVT_ON_HTTP_FINISHED) && detailBean != null ){
				
				// detailBean is filled by the schdetail reply in finishedHttp. Approval handling
				// is offered only when the displayed schedule belongs to the owner.
				if(AppResource.scheduleUser.code == AppResource.getOwner().code)
				{
					if(detailBean.approval == 1){
						// 選択されたスケジュールが承認待ち要の場合
						Logger.out(0,"現在表示中のスケジュールは承認依頼有です。承認、否認用ダイアログを出します。");
						// A_CELL_Y is 1-based while the per-row arrays are 0-based, so the row
						// index is reduced by one to get the schedule ID.
						FormScheduleBalloon b = new FormScheduleBalloon(-1,-1,-1,-1, detailBean.detail, scheduleID[gridSche.attribute(KGrid.A_CELL_Y)-1],detailBean.denial);
						b.attribute(A_BGCOLOR,KGraphics.getRGB(248,248,255));
						
						//否認、認証処理か否かを判断しカレンダを再取得
						if(ResManager.showFormWaitCode(b)>1){
							connect(MCODE_REFRESH);
						}
					}else{
						// 承認処理以外だったら一吹き出し表示
						ResManager.showBalloon(detailBean.detail);
					}
					// 一度表示した場合はすぐに併存を解除する
					detailBean = null;		
				}else{
					// 承認処理以外だったら一吹き出し表示
					// 一度表示した場合はすぐに消す
					ResManager.showBalloon(detailBean.detail);
					detailBean = null;		
				}
			}
			
			
			// グリッドダブルタップによる次画面表示処理
			if(checkEvent(e,EVT_ON_SELECTED)){

				// Column 2 holds the content. Rows without an entry have an empty string there, so
				// a double tap only requests details when the row has content.
				String text = (String)gridSche.cells(2,gridSche.attribute(KGrid.A_CELL_Y));
				if(text != null && text.length() > 0)connect(0);
			}
			
		}
		// 下スクロールボタンクリック処理
		if(checkKeyPressed(e,KEY_SOFT1)){

			showDock();
		// メニューキーのメニュー（メニュー表示）
		}else if(checkKeyPressed(e,KEY_SOFT2))
		{
			// The menu items' enabled states are refreshed for the selected row before the menu is
			// shown.
			scheduleEditCheck();
			// メニュー表示
			int ret = ResManager.showMenu(0,0,KPopupMenu.DOCK_BOTTOM_RIGHT,KPopupMenu.TYPE_TILE,menuItem);
			switch(ret){

			case MCODE_GO_SCHEDULE_EDIT:
				// スケジュール編集
				ResManager.addSessoin("sessionEquipSelected",null);		
				ResManager.addSessoin("sessionUsersSelected",null);		
				connect(MCODE_GO_SCHEDULE_EDIT);
				break;
				
			case MCODE_GO_SCHEDULE_REG:
				// スケジュール登録
				ResManager.addSessoin("sessionEquipSelected",null);		
				ResManager.addSessoin("sessionUsersSelected",null);		

				//選択時間を画面設定引継ぎ（連続入力対応の為）
				cal.set(Calendar.HOUR_OF_DAY, Math.max(getFocusTime(), 0));
				AppResource.setScheduleInitDate(cal.getTime());
				ResManager.pushForm(new FormScheduleReg(),false);

				
				break;
			case MCODE_GO_USERS:
				// ユーザー切替
				ResManager.pushForm(new FormUsers(1),false);
				break;
			case MCODE_GO_CALENDAR:
				// カレンダー
				ResManager.pushForm(new FormCalendar(),true);
				break;
			case MCODE_APP_EXIT:
				// アプリ終了確認ダイアログ表示
				int _ret = ResManager.showDialog(
						1, 
						12,
						8, 
						"終了確認", 
						"終了してよろしいですか？",
						null);

				// Exit happens only when the dialog returns 4.
				if(_ret == 4){
					ResManager.appExit();
				}
				break;
			case MCODE_GO_HOME:
				// ホーム
				ResManager.pushForm(new FormHome(), true);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * スライドボタンの変更に伴い、選択日を変更
	 * @param add 変更する日付の加算数
	 * @return 変更日が違う月か同じ月か
	 */
	private boolean setCalendarVal(int add){

		int month = cal.get(Calendar.MONTH);
		// A lenient Calendar rolls past month ends. For example, adding 1 to the last day of a
		// month gives day 1 of the next month, so MONTH changes and the method returns true.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)+add);
		
		// 指定日付をセッションに渡す
		ResManager.addSessoin("sessinSelectedCalendar",cal.getTime());

		KDataItem[] dataItem = {new KDataItem(1,"前日",null),
		new KDataItem(2,cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH)+1) + "/" +  cal.get(Calendar.DAY_OF_MONTH) + "(" +
		KDatePicker.getWeek(cal.get(Calendar.DAY_OF_WEEK)) + ")",null),
		new KDataItem(3,"翌日",null)};

		// The middle label is rebuilt on every call. Calendar.MONTH is zero-based, which is why
		// one is added to it.
		slide1.property(P_ITEMS, dataItem);
		
		// 異なる月に移動した
		if(month != cal.get(Calendar.MONTH)){
			return true;
		// 同じ月に留まっている
		}else{
			return false;
		}		
	}
	
	/**
	 * 画面描画で上部に担当者の名前を表示
	 */
	public void drawEx(){
		
		Distance d = getDistance();
		int gx = d.xPos;
		int gy = d.yPos;

		// 選択名等を表示する
		KGraphics.setColor(KGraphics.getRGB(0,0,0));
		KFont.setStyle(KFont.FACE_SYSTEM,KFont.STYLE_PLAIN,KFont.SIZE_MEDIUM);
		// Draws the key of the schedule user whose data is displayed, just below the title area.
		KGraphics.drawString(10,gy+63,AppResource.scheduleUser.key);
	}

	/**
	 * WEBからデータ取得する
	 * @param status 通信種別
	 */
	public void connect(int status){
		// Stored so that finishedHttp, which receives the reply, knows how to parse it.
		this.status = status;
		// コマンドのセット
		String query = AppResource.url + "dniappsch" + 
						AppResource.getParam();
		// Index of the focused row in the 0-based per-row arrays. Only the edit and detail queries
		// read scheduleID with it.
		int i = gridSche.attribute(KGrid.A_CELL_Y)-1;
		Logger.out(0,"selectedIndex == " + i);
		
		if(status == MCODE_GO_SCHEDULE_EDIT){
			query = query + "&cmd=schpredit" + 
			"&uid=" + AppResource.scheduleUser.code +
			"&sid=" + scheduleID[i];
			
		}else if(status == MCODE_REFRESH){
			// The refresh request and the status 1 request send the same schlist query for the
			// whole month of cal. They differ only in how finishedHttp handles the reply.
			query = query + "&cmd=schlist" + 
			"&date=" + AppResource.getFormatDateStr(cal.getTime(), AppResource.YYYYMM) + 
			"&uid=" + AppResource.scheduleUser.code;
		}else if(status == 1){
			query = query + "&cmd=schlist" + 
			"&date=" + AppResource.getFormatDateStr(cal.getTime(), AppResource.YYYYMM) + 
			"&uid=" + AppResource.scheduleUser.code;
		}else{
			// Any other status, such as 0 from a grid double tap, asks for the details of the
			// focused entry.
			query = query + "&cmd=schdetail" +
			"&sid=" + scheduleID[i] +
			"&uid=" + AppResource.scheduleUser.code;			
		}
				
		ResManager.pushHttpReq(query, HttpOp.GET, null, HttpOp.BY_STREAM , this);
	}
	
	/**
	 * WEBからの応答後処理を行う（通信種別の分岐により、処理を選択）
	 * @param url リクエストのurl
	 * @param dis 応答パケットのInputStream
	 * @param data byte[]
	 * @param httpHead 応答ヘッダ
	 * @throws Exception　例外 
	 */
	public synchronized void finishedHttp(String url,DataInputStream dis,byte[] data ,Hashtable httpHead) throws Exception {

		BlockParser bp = new BlockParser();
			
		String id = bp.readIdentifer(dis);
		if("2Z00".equals(id)){
			// エラー発生時
			ErrorBean eb = bp.res_2Z00(dis);
			// An error block raises an exception only when its dialog flag is 1. Otherwise the
			// reply is dropped silently.
			if(eb.dialog == 1)throw new Exception(eb.errorMessage); 
			return;
		}
		
		// 通信種別で処理分岐
		if(status == MCODE_GO_SCHEDULE_EDIT){

			ScheduleEditBean scheduleEditBean2 = bp.res_2B06(dis);
			ResManager.addSessoin("sessionSelectedScheduleEdit",scheduleEditBean2);		

			// The focused hour, clamped to 0 for the "未指定" row, becomes the initial time for the
			// edit form.
			cal.set(Calendar.HOUR_OF_DAY, Math.max(getFocusTime(), 0));
			AppResource.setScheduleInitDate(cal.getTime());
			
			if(scheduleEditBean2.regular == NORMAL){
				// 通常スケジュール画面に遷移
				Logger.out(0,"■定期、不定期でないスケジュールですね！普通の編集画面出します。");
				ResManager.pushForm(new FormScheduleEdit(),false);
			}else{
				// 定期、不定期の場合スケジュール画面に遷移
				Logger.out(0,"■定期、不定期のスケジュールですね！定期、不定期用の編集画面出します。");
				ResManager.pushForm(new FormScheduleEditRegularly(),false);
			}
		} else if(status == MCODE_REFRESH){
			//スケジュールリスト
			ScheduleBean scheduleBean1 = bp.res_2B01(dis);
			//休日リスト
			bp.readIdentifer(dis);
			HolidayBean h =bp.res_2B07(dis);

			AppResource.holidayBean = h;
			// 自分自身のスケジュールだったらRSに保存する
			if(AppResource.scheduleUser.code == AppResource.getOwner().code 
					&& DateUtil.checkNowYYYYMM(cal.getTime())){
				//内部DBにRS書込み
				Logger.out(0,"■スケジュールをRS書き込み");
				try{
					KStrage.write(KStrage.SCHEDULE,0,null,0,KStrage.SIZE_SCHEDULE);
				}catch(Exception e){
					Logger.out(3, "★" + this.getClass().getName() + ", " + e.getMessage() );
				}
				//インターネットデータを取得した場合のフラグ
				AppResource.scheduleHttpFlg = true;
			}
			
			// 画面遷移
			ResManager.addSessoin("FormSchedule",scheduleBean1);		
			// 選択された日付をカレンダから転写する
			ResManager.addSessoin("sessinSelectedCalendar",cal.getTime() );
			
			// 再接続時（選択、否認後）に保持する
			Vector calData = new Vector();
			calData.addElement(scheduleBean1);
			calData.addElement(h);
			// Stored as a two-element vector of schedule and holidays. The today button reads
			// element 0 from it.
			ResManager.addSessoin("FormCalendar",calData);
			
			// スケジュールフォーム作成
			ResManager.pushForm(new FormSchedule(),true);
			
			
		//月間カレンダーを取得された場合
		} else if(status == 1){
			scheduleBean = bp.res_2B01(dis);
			bp.readIdentifer(dis);
			HolidayBean h = bp.res_2B07(dis);
			
			AppResource.holidayBean = h;
			// 自分自身のスケジュールだったらRSに保存する
			if(AppResource.scheduleUser.code == AppResource.getOwner().code 
					&& DateUtil.checkNowYYYYMM(cal.getTime())){
				//内部DBにRS書込み
				Logger.out(0,"■スケジュールをRS書き込み");				
				try{
					KStrage.write(KStrage.SCHEDULE,0,null,0,KStrage.SIZE_SCHEDULE);
				}catch(Exception e){
					Logger.out(3, "★" + this.getClass().getName() + ", " + e.getMessage() );
				}
				//インターネットデータを取得した場合のフラグ
				AppResource.scheduleHttpFlg = true;
			}
			AppResource.holidayBean = h;
			
			// Unlike a refresh, a status 1 reply updates this form in place and returns focus to
			// the hour saved before the request.
			dateList = scheduleBean.dateList;
			haveScheduleFlg = false;
			scheduleDateBean = null;
			
			// スケジュール情報の検索
			searchData();
			//直前のフォーカスへ
			setFocusTime(focus);

			//calendardataもセッションに持っておく
			Vector calData = new Vector();
			calData.addElement(scheduleBean);			
			calData.addElement(h);			
			ResManager.addSessoin("FormCalendar",calData);
			
		}else{
			// スケジュール詳細情報取得
			detailBean = bp.res_2B02(dis);
		}
	}
	
	/**
	 * 選択日のスケジュールを検索し、グリッドにセットする
	 */
	private void searchData(){
		
		// The arrays are indexed by grid row minus one. They are sized for up to five rows per
		// hour, 120 in all, since an hour with several entries takes one row per entry.
		haveSchedule = new byte[24 * 5];
		syounin = new byte[24 * 5];
		editAllow = new byte[24 * 5];
		delAllow = new byte[24 * 5];
		scheduleID = new int[24 * 5];
		
		haveScheduleFlg = false;

		if(dateList != null){

			for(int i=0;i<dateList.size();i++){
				
				Logger.out(0,"■有スケジュール" + i + " = " + dateList.elementAt(i));
				
				// 日付のチェック
				if (Str.calendarToString("",cal).equals(dateList.elementAt(i))){
					
					Logger.out(0,"■スケジュール有の日付ですね！");

					haveScheduleFlg = true;
					
					// 有スケジュール時間のオブジェクトを取得する。
					scheduleDateBean = (ScheduleBean.ScheduleDateBean)scheduleBean.dateBeanList.elementAt(i);
					
					break;
				}
			}
		}
		
		String strHours;
		Vector data = new Vector();

		String strDetail; 

		// sc:グリッド行のインデックス j:ループ用カウンタ detail:スケジュール詳細表示用
		int sc = 0;
		int j = 0;
		String detail;
		
		// スケジュールが無い日は現在時刻でのフォーカス移りのため、0〜23時と時刻をセットさせる
		if(haveScheduleFlg == false){
			Logger.out(0,"スケジュールがまったく入っていない１日ですね！");
			
			// A day with no entries gets exactly 24 rows, 00:00 to 23:00, so focus can still be
			// placed by hour. The arrays remain zero.
			for(int i=0;i<24;i++){
				
				// 数値で表した時刻　例：朝の4時→04:00
				strHours = Integer.toString(i);
				if (strHours.length() == 1){
					strHours = "0" + strHours;
				}				
				// 数値より08:00といった形の文字列を作る　ただし時間のみ設定。スケジュール内容はなし。
				strDetail = strHours + ":00";
				data.addElement(new String[] {strDetail,""});
				sc++;
				
				//その時刻にはスケジュールがないので、0
				haveSchedule[i] = 0;
				syounin[i] = 0;
				editAllow[i] = 0;
				delAllow[i] = 0;
				scheduleID[i] = 0;
			}
		// スケジュールが入っているとき
		}else{

			Logger.out(0,"スケジュールが何かしら入ってる日ですね！");
			
			ScheduleBean.ScheduleDateBean.ScheduleTimeBean.ScheduleDataBean dataBean;
			Vector vtime;
			ScheduleBean.ScheduleDateBean.ScheduleTimeBean timeBean = null;
			

			vtime = scheduleDateBean.timeBeanList;
			
			// 開始時刻が"--"のスケジュールは未指定と扱う
			
			for(int i=-1;i<24;i++){
				
				// 数値で表した時刻　例：朝の4時→04:00
				if(i > -1){
					strHours = Integer.toString(i);
					if (strHours.length() == 1){
						strHours = "0" + strHours;
					}				
				}else{
					strHours = "--";
				}				

				Logger.out(0,strHours + "時の処理" );
				
				dataBean = null;
				//同じ時間のスケジュール件数＞１のときの表示スケジュールのインデックス
				int index = 0;
				//時間帯によってサイズが変わるので毎回初期化
				int dataCount = 0;
				
				detail = "";

				//同じ時間のものを洗い出す
				for (j = 0; j < vtime.size(); j++){
					timeBean = (ScheduleBean.ScheduleDateBean.ScheduleTimeBean)vtime.elementAt(j);
					
					//　同じスケジュール時間の物がでたのでとりあえず同じとする
					if(strHours.equals(timeBean.startTime)){

						Logger.out(0,strHours + "時はスケジュール有ですね！");	
						
						dataCount = timeBean.dataBeanList.size();
						
						Logger.out(0,dataCount + "件のスケジュールが入っています。" + j);	
						detail = ((ScheduleBean.ScheduleDateBean.ScheduleTimeBean.ScheduleDataBean)timeBean.dataBeanList.elementAt(index)).listStr;
						index++;
						break;						
					}
				}
								
				// The first entry of an hour carries the "HH:00" label and later entries leave the
				// time column blank. For example, two entries at 9 produce "09:00 | A" and " | B",
				// each with its own ID and flags at the same index.
				for (index = 0; index < dataCount; index++){
					dataBean = (ScheduleBean.ScheduleDateBean.ScheduleTimeBean.ScheduleDataBean)timeBean.dataBeanList.elementAt(index);
					detail = dataBean.listStr;

					Logger.out(0,index + "件目のスケジュール = " + detail);	
					Logger.out(0,"スケジュールID[" + sc + "] : " + dataBean.scheduleID);	
					
					if(i == -1){
						//予定表示
						if(index == 0)data.addElement(new String[] {"未指定",detail});
						else data.addElement(new String[] {"",detail});	
					}else{
						if(index == 0)data.addElement(new String[] {strHours + ":00",detail});
						else data.addElement(new String[] {"",detail});	
					}

					//スケジュール時間の有無をセット
					haveSchedule[sc] = 1;
					syounin[sc] = dataBean.approval;
					editAllow[sc] = dataBean.edit;
					delAllow[sc] = dataBean.delete;
					scheduleID[sc] = dataBean.scheduleID;
					//各時間帯のループカウント
					sc++;
				}												
				//該当するスケジュールがない場合
				if(dataCount == 0 && i > -1){
						data.addElement(new String[] {strHours + ":00",detail});
						
						//スケジュール無をセット
						haveSchedule[sc] = 0;
						syounin[sc] = 0;
						editAllow[sc] = 0;
						delAllow[sc] = 0;
						scheduleID[sc] = 0;
						
						//各時間帯のループカウント
						sc++;
					}
			}
		}

		// グリッドにデータセット
		gridSche.setItems(data);
		// グリッドのフリッカ
		gridSche.attribute(KGrid.A_ROW_SELECT,1);

	}
	
	/**
	 * スケジュール編集メニューの使用可否をチェックする
	 */
	private void scheduleEditCheck(){

		// スケジュール登録権限あり
		if(scheduleBean.regFlag == 1){
			// Registration is enabled only when the month's data carries regFlag 1.
			menuItem.findItem("スケジュール登録").enabled = true;
		}else{
			menuItem.findItem("スケジュール登録").enabled = false;
		}
		
		// スケジュール編集権限あり
		// 選択時間のスケジュール有をチェックし、スケジュール有、承認可否を編集可否のフラグ取得
		int i = gridSche.attribute(KGrid.A_CELL_Y) - 1;
		// Editing is enabled only when the focused row holds an entry that may be edited or
		// deleted.
		if(haveSchedule[i] != 0 && (editAllow[i] == 1 
				|| delAllow[i] == 1)){
			menuItem.findItem("スケジュール編集").enabled = true;
		}else{
			menuItem.findItem("スケジュール編集").enabled = false;
		}
	}
	
	/**
	 * 選択された時間を返す
	 */
	private int getFocusTime(){
		
		String time = null;
		//フォーカスの時間を取得（HH:00が入る）
		int row = gridSche.attribute(KGrid.A_CELL_Y);
		// Rows after the first entry of an hour have a blank time cell, so the scan walks upward
		// to the label of the group. For example, a blank row under "09:00" resolves to 9.
		for (int i = row; i > 0; i--) {
			
			time = (String)gridSche.cells(1, i);
			
			if(!time.equals("")){
				break;
			}
		}
		//「未指定」の判定
		if(time.equals("未指定"))return -1;
			
		logdbg("getFocusTime == " + time.substring(0, 2) + "時");
		// Reads the first two characters of "HH:00", so "07:00" gives 7.
		return Integer.parseInt(time.substring(0, 2));
	}

	/**
	 * 
	 * 時間をセットする
	 */
	private void setFocusTime(int hour){
		
		String time;
		//「未指定」の判定
		if(hour == -1){
			time = "未指定";
		}else{
			// For example, hour 7 becomes "07:00". When no row carries the label, focus is left
			// unchanged.
			time = Str.leftPadding(hour, 2, "0") + ":00";
		}
		logdbg("setFocusTime == " + time);
		//該当する時間の行にフォーカスを移す
		for (int i = 1; i <= gridSche.getMaxRow(); i++) {
			if(time.equals((String)gridSche.cells(1, i))){
				gridSche.setFocus(i);
				break;
			}
		}
	}	
	
}
