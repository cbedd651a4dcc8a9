/*
 * Shows a month date picker marked with the days that have schedules and with the holidays for the
 * current schedule user. It lets the user step between months, jump to today, reload, or open one
 * day's schedule list. Data arrives in one of two ways: through getData() as a two-element Vector
 * holding the schedule bean and the holiday bean, or from an HTTP schedule-list request started by
 * connect. That request's mode is kept in status and read back in finishedHttp. setInitData copies
 * the beans' date lists into the picker, and selected dates and beans reach other forms through
 * ResManager session keys.
 */
package app;

import app.bean.ErrorBean;
import app.bean.HolidayBean;
import app.bean.ScheduleBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDatePicker;
import ksf.component.KEvent;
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

public class FormCalendar extends FormBase
{
	KShapeButton btnRefresh,btnToday;
	KDatePicker dtPick;	
	
	/**
	 * Three-item slider whose middle item shows the year and month label; the LEFT and RIGHT keys
	 * on it step the picker by one month.
	 */
	KSlideButton slide1;
	
	/**
	 * Root of the soft-key menu. drawEx and setInitData find entries by their label text, so
	 * changing a label here breaks those lookups.
	 */
	KDataItem menuItem;
	/** スケジューリング一覧   */
	ScheduleBean scheduleBean;
	/** 設定されている休日情報  */
	HolidayBean holidayBean;
	/**
	 * Points at scheduleBean.dateList as last set by setInitData; it is not a copy.
	 */
	Vector dateList; // 有スケしている日付

	// 一時使用
	Calendar cal;
	

	
	public FormCalendar()
	{
		super(1,"カレンダー");
		
		attribute(A_BGCOLOR,COLOR_HEADDER_BACK);
		
		property(1250,"ﾎｰﾑ");
		property(1251,"ﾒﾆｭｰ");		
		// dtPick is used here, so this relies on initializeComponents having created it by the
		// time the super call returns.
		setActiveComponent(dtPick);
		dtPick.attribute(A_INNER_FOCUS,1);
	}
	
	/**
	 * Builds the components and menu, restores the last selected date from the session, and shows
	 * preloaded data if the form was given any.
	 */
	public void initializeComponents()
	{
		btnRefresh = new KShapeButton(0,0,0,0,"最新"); 
		btnToday = new KShapeButton(0,0,0,0,"本日");
		dtPick = new KDatePicker(0,0,0,0);
		

		// 日付ピッカーセッション処理
		Date getDate = (Date)ResManager.getSession("sessinSelectedCalendar");
		// With no stored date the picker keeps its own default, so returning to this form reopens
		// the month last chosen.
		if(getDate != null){
			dtPick.setDate(getDate.getTime());
		}
		dtPick.attribute(A_FONTSIZE,0x70000000);
		
		dtPick.attribute(A_UNFOCUS_MOVE,1);

		// スライドボタン　
		slide1 = new KSlideButton(0,0,0,0,new KDataItem[]{
					new KDataItem(1,"前月",null),
					new KDataItem(2,dtPick.getYear()+"年"+(dtPick.getMonth()+1)+"月",null),
					new KDataItem(3,"翌月",null)
					});
		slide1.attribute(A_BGCOLOR,KGraphics.getRGB(0x15,0x49,0x7b));
		slide1.attribute(A_BGCOLOR_ACTIVE,COLOR_HEADDER_BACK);
		// The border takes the background colour that was just set, so the order of these two
		// calls matters.
		slide1.attribute(A_BORDER_COLOR,slide1.attribute(A_BGCOLOR));
		slide1.attribute(A_BORDER_COLOR_ACTIVE,COLOR_HEADDER_BACK);
		slide1.attribute(A_FORECOLOR,KGraphics.getRGB(0xff,0xff,0xff));
		slide1.attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(0,0,0));
		// Index 1 is the middle year-month item; eventsEx resets to it after each month step so
		// both neighbours stay reachable.
		slide1.attribute(A_SELECTED_INDEX,1);
		slide1.attribute(A_ENABLED,0);
		
		
		btnRefresh.property(P_INSTANCE_NAME,"btnRefresh");
		btnToday.property(P_INSTANCE_NAME,"btnToday");

		slide1.property(P_INSTANCE_NAME,"slide1");
		dtPick.property(P_INSTANCE_NAME,"dtPick");
		addComponents(new KComponent[]{btnRefresh,btnToday,slide1,dtPick});
	
		
		menuItem = new KDataItem(-1,"メニュー",null);
		menuItem.addItems(new KDataItem[]{
				new KDataItem(MCODE_GO_SCHEDULE,"スケジュール一覧",null),
				new KDataItem(MCODE_GO_SCHEDULE_REG,"スケジュール登録",null),
				new KDataItem(MCODE_GO_USERS,"ユーザー切替",null),
				new KDataItem(MCODE_GO_HOME,"ホーム",null),
				new KDataItem(MCODE_APP_EXIT,"終了",null)
				 });
		
		
	
		// Expects a Vector with the schedule bean at index 0 and the holiday bean at index 1, the
		// layout finishedHttp builds.
		if(getData() != null)
		{
			Vector getData = (Vector)getData();
			
			scheduleBean = (ScheduleBean)getData.elementAt(0);
			holidayBean = (HolidayBean)getData.elementAt(1);
			Logger.out(0,"■holidayBean = "+holidayBean);

			// 表示
			setInitData();
			
		}
	}
	
	
	/**
	 * The branches are not exclusive: the form-focus check runs for any component, and the
	 * soft-key checks run after the component-specific ones.
	 */
	public void eventsEx(KEvent ke,KComponent component,Object[] args)
	{
		// 接続時のユーザー選択
		if(checkEvent(ke,EVT_ON_FORM_FOCUSED)){		
			// A user chosen on the users form comes back through the session. Its first element
			// becomes the schedule user and the month is reloaded; the key is then cleared so the
			// next focus does not reload again.
			if(ResManager.getSession("sessionUsersSelected") != null){
				AppResource.scheduleUser = (KDataItem)((Vector)ResManager.getSession("sessionUsersSelected")).elementAt(0);
				// 再表示
				connect(0);
				
				ResManager.addSessoin("sessionUsersSelected",null);
			}
		}
		
		if(component == dtPick)
		{
			// Selecting a day hands the current schedule bean and the chosen date to FormSchedule
			// through the session.
			if(checkEvent(ke,EVT_ON_SELECTED))
			{
				logdbg("@@@@ 選択された "+dtPick.getYear()+"/"+(dtPick.getMonth()+1)+
						"/"+dtPick.getDay()+", selectedIndex="+dtPick.attribute(A_SELECTED_INDEX));
		
				
						logdbg("@@@ addSession ="+dtPick.getDate());
						logdbg("datePick1.event params["+0+"]="+args[0]);
						
				// 有スケ情報セッション処理
					
					ResManager.addSessoin("FormSchedule",scheduleBean);
					
					// Only year, month and day are copied into a fresh Calendar, so its
					// time-of-day fields are those of the current moment from getInstance.
					Calendar tempCal = Calendar.getInstance();
					tempCal.setTime(dtPick.getDate());
					cal = Calendar.getInstance();
					cal.set(Calendar.YEAR,tempCal.get(Calendar.YEAR));
					cal.set(Calendar.MONTH,tempCal.get(Calendar.MONTH));
					cal.set(Calendar.DATE,tempCal.get(Calendar.DATE));
					
					ResManager.addSessoin("sessinSelectedCalendar",cal.getTime());
					
					ResManager.pushForm(new FormSchedule(),true);
				
			}
			
		}
		
		// MCODE_REFRESH makes finishedHttp push a new FormCalendar instead of updating this one.
		if((component == btnRefresh) && 
				(checkKeyPressed(ke,SELECT))	)
			{
					// 強制リロード
				connect(MCODE_REFRESH);
			}
		
		// 本日
					if((component == btnToday) && 
							(checkKeyPressed(ke,SELECT)))
						{
						// オーナーかつフラグがたっていれば
						if((AppResource.scheduleUser.code == AppResource.userBean.userID) && AppResource.scheduleHttpFlg){				
					    	 // When viewing the owner's own schedule after an earlier fetch set
					    	 // scheduleHttpFlg, data is taken locally instead of from the network;
					    	 // read errors are only logged and the flow continues.
					    	 try {
					    		 
					    		 KStrage.read(KStrage.SCHEDULE,0,KStrage.SIZE_SCHEDULE);
					    			 } catch (Exception e) {
					    					Logger.out(3,this.getClass().getName()+", "+e.getMessage());
											}
					    	 
						
						
					    	 if(getData() != null){
								Vector getData = (Vector)getData();
								
								scheduleBean = (ScheduleBean)getData.elementAt(0);
								holidayBean = (HolidayBean)getData.elementAt(1);
								Logger.out(0,"■holidayBean = "+holidayBean);
	
								// 表示
								
								setInitData();
								
							}
							// The date moves to today after the redisplay, and setCalendarVal then
							// syncs the slider label and the session date.
							dtPick.setDate(System.currentTimeMillis());
							
							setCalendarVal();
						}
						else	// 通信
						{
							// The date is set before connect because the request URL takes its
							// month from the picker.
							dtPick.setDate(System.currentTimeMillis());
							connect(0);
							
							setCalendarVal();
						}
							
						}
	
			
				// 月切替
					if(component == slide1)
					{
					
						// setCalendarVal runs before connect so the label and session match the
						// new month while its data loads.
						if(checkKeyPressed(ke,LEFT))
						{
							dtPick.prevMonth();
							setCalendarVal();
							slide1.attribute(A_SELECTED_INDEX,1);	// 中央へ戻す
							
							connect(0);
							
						}
						else if(checkKeyPressed(ke,RIGHT))
						{
							dtPick.nextMonth();
							setCalendarVal();
							slide1.attribute(A_SELECTED_INDEX,1);	// 中央へ戻す
							
							connect(0);
			
						}
							
					}
	
					
					if(checkKeyPressed(ke,KEY_SOFT1))
					{
						showDock();
					}
					else if(checkKeyPressed(ke,KEY_SOFT2))
					{
						// Returns the code of the chosen menu item, which the switch below
						// dispatches on.
						int res = ResManager.showMenu(0,0,KPopupMenu.DOCK_BOTTOM_RIGHT,KPopupMenu.TYPE_TILE,menuItem);
						
						switch(res)
						{
						
						case MCODE_GO_HOME:
							ResManager.pushForm(new FormHome(),true);
							break;
							
							case MCODE_GO_USERS:
								ResManager.pushForm(new FormUsers(1),false);
							break;
							
								// スケジューリング
						case MCODE_GO_SCHEDULE:	
								// セッション処理
								ResManager.addSessoin("FormSchedule",scheduleBean);
								
								// Same date handling as a day selection: only year, month and day
								// carry over, onto current-time fields.
								Calendar tempCal = Calendar.getInstance();
								tempCal.setTime(dtPick.getDate());
								cal = Calendar.getInstance();
								cal.set(Calendar.YEAR,tempCal.get(Calendar.YEAR));
								cal.set(Calendar.MONTH,tempCal.get(Calendar.MONTH));
								cal.set(Calendar.DATE,tempCal.get(Calendar.DATE));
								
								ResManager.addSessoin("sessinSelectedCalendar",cal.getTime());
								
								ResManager.pushForm(new FormSchedule(),true);
								break;
								
							case MCODE_GO_SCHEDULE_REG:	// スケジュール登録
								// セッションを空に
								ResManager.addSessoin("sessionEquipSelected",null);
								ResManager.addSessoin("sessionUsersSelected",null);
								AppResource.setScheduleInitDate(dtPick.getDate());
								
								ResManager.pushForm(new FormScheduleReg(),false);
								break;
								
			                case MCODE_APP_EXIT:
				            		 // Only a dialog result of 4 leads to appExit; any other
				            		 // result keeps the form.
				            		 if(ResManager.showDialog(1,12,8,
				         					"終了確認",
				         					"終了してよろしいですか？",null) == 4){
				         			ResManager.appExit();
				         		}
				            		break;

			                default:
			                	break;
			    			} // <--switch
					}
	
	}
	
	/**
	 * Stores the picker date in the session and rebuilds the slider items, because the label text
	 * is fixed when the items are made; for example getMonth() 2 gives the label "3月".
	 */
	private void setCalendarVal(){
		// 有スケ情報セッション処理
		ResManager.addSessoin("sessinSelectedCalendar",dtPick.getDate());
		// スライドボタン ピッカーにあわせる
		KDataItem[] getData1 = new KDataItem[]{
				new KDataItem(1,"前月",null),
				new KDataItem(2,dtPick.getYear()+"年"+(dtPick.getMonth()+1)+"月",null),
				new KDataItem(3,"翌月",null)
				};
		slide1.property(P_ITEMS,getData1);
	}
	
	/**
	 * The schedule-list menu entry is enabled only while the picker holds inner focus; the
	 * schedule user's name is drawn 63 pixels below the form's y position.
	 */
	public void drawEx()
	{
		Distance d = getDistance();
		
		int x_pos = d.xPos; 
		int y_pos = d.yPos;
		
				if(dtPick.attribute(A_INNER_FOCUS) == 1){
				
		menuItem.findItem("スケジュール一覧").enabled = true;
				}
				else
				{
					menuItem.findItem("スケジュール一覧").enabled = false;
				}
			
			KGraphics.setColor(KGraphics.getRGB(0,0,0));
			KFont.setStyle(KFont.FACE_SYSTEM,KFont.STYLE_PLAIN,KFont.SIZE_MEDIUM);
			KGraphics.drawString(10,y_pos+63,AppResource.scheduleUser.key);
			
	}
	
	/** データを表示データにセットするメソッド */
	private void setInitData()
	{
		// 有スケの日にちの処理
		menuItem.findItem("スケジュール登録").enabled = true;
		// The registration entry is re-enabled first, then disabled unless regFlag is 1;
		// scheduleBean must be non-null here.
		if(scheduleBean.regFlag != 1)
		{
			KDataItem item = menuItem.findItem("スケジュール登録");
			item.enabled = false;
		}
		
		dateList = scheduleBean.dateList;
		Vector getDate = null;
		// A null dateList passes null to property 1151, while an empty list passes an empty
		// Vector.
		if(dateList != null){
			getDate = new Vector();
		for(int i=0;i<dateList.size();i++)
		{
			Logger.out(0,"■有スケジュール"+i+" = "+dateList.elementAt(i));
			
			getDate.addElement((String)dateList.elementAt(i));
		}
			}		
			
			// 有スケの日付
			dtPick.property(1151,getDate);
		
		// 週間休日の処理
		Vector holiday = new Vector();
	// The first element is the weekly-holiday string, followed by each set holiday; with no
	// holidayBean the picker gets an empty Vector.
	if(holidayBean != null){
		holiday.addElement(new String(holidayBean.weekHoliday));
		Logger.out(0,"■週間休日情報 = "+new String(holidayBean.weekHoliday));
	//休日の処理
		if((holidayBean.holidayList != null)){
		for(int i=0;i<holidayBean.holidayList.size();i++)
		{
			Logger.out(0,"■設定された休日"+i+" = "+holidayBean.holidayList.elementAt(i));
			
			holiday.addElement((String)holidayBean.holidayList.elementAt(i));
		}
		}
		}
		dtPick.property(1150,holiday);		
		
	}
	
	
	/**
	 * Both modes request the selected month's schedule list for the schedule user; the mode is
	 * kept in status for finishedHttp.
	 */
	public void connect(int status_mode){
		
		status = status_mode;
		
		// パラメータ
		String url = AppResource.url+"dniappsch"+ AppResource.getParam();
		
		// スケジューラ検索リスト（強制リロード）
		if(status_mode == MCODE_REFRESH)
		{
			url = url + "&cmd=schlist&date=" + AppResource.getFormatDateStr(dtPick.getDate(),AppResource.YYYYMM) + "&uid=" + 
			AppResource.scheduleUser.code;
		}
		
		// スケジューラ検索リスト
		else
		{
			url = url + "&cmd=schlist&date=" + AppResource.getFormatDateStr(dtPick.getDate(),AppResource.YYYYMM) + "&uid=" + 
			AppResource.scheduleUser.code;
		}
		
		// The request runs with this form as the listener, so the result arrives later in
		// finishedHttp, not on return from here.
		ResManager.pushHttpReq(url,HttpOp.GET,null,HttpOp.BY_STREAM,this);
			
	}

	
	/**
	 * Mode of the latest connect call; finishedHttp reads it to choose between pushing a new form
	 * and updating this one.
	 */
	private int status = 0;
	
	/**
	 * The stream begins with an identifier. "2Z00" marks an error block: with dialog set to 1 the
	 * message is thrown, otherwise the method returns without changing any data.
	 */
	public synchronized void finishedHttp(final String url,DataInputStream dis, byte[] data,Hashtable header) throws Exception
    {
		
		BlockParser parser = new BlockParser();

   	String message = parser.readIdentifer(dis);
    	   	
    	if("2Z00".equals(message))
    	{
    	ErrorBean errorBean = parser.res_2Z00(dis);
			
		if(errorBean.dialog == 1){
			throw new Exception(errorBean.errorMessage);
		}
		
		return;
		
    	}

	// The rest of the stream is expected to hold a schedule block, a second identifier that is
	// read and ignored, then a holiday block.
	if(status == MCODE_REFRESH){

		ScheduleBean forceScheduleBean = parser.res_2B01(dis);

		parser.readIdentifer(dis);
		HolidayBean forceHolidayBean = parser.res_2B07(dis);
		
		// Sets the holiday bean shared by the other screens.
		AppResource.holidayBean = forceHolidayBean; // 各画面共通のものにセット

				// データセット＆オーナーであれば保存
				if(AppResource.scheduleUser.code ==  AppResource.getOwner().code){
					
				 // 今月のみセーブ
				if(DateUtil.checkNowYYYYMM(dtPick.getDate())){
					Logger.out(0,"■スケジュールをRS書き込み");
					try {
						// This runs only for the owner and only for the current month.
						// scheduleHttpFlg is set even when the write throws, and the Today button
						// then reads locally.
						KStrage.write(KStrage.SCHEDULE,0,null,0,KStrage.SIZE_SCHEDULE);
					} catch (Exception e) {
						Logger.out(3,"★"+this.getClass().getName()+", "+e.getMessage());
					}
					AppResource.scheduleHttpFlg = true;
				}
				}
				
				// The refreshed beans are packed in the order initializeComponents reads them, and
				// a new FormCalendar is pushed to display them.
				Vector forceList = new Vector();
				forceList.addElement(forceScheduleBean);
				forceList.addElement(forceHolidayBean);
				
				ResManager.addSessoin("FormCalendar",forceList);
				ResManager.pushForm(new FormCalendar());
			
		}
	else{
			// In the normal mode this form's beans are replaced in place, stored under the session
			// key, and redisplayed by setInitData.
			scheduleBean = parser.res_2B01(dis);
			parser.readIdentifer(dis);
			holidayBean = parser.res_2B07(dis);
			AppResource.holidayBean = holidayBean; // 各画面共通のものにセット

			// データセット＆オーナーであれば保存
			if(AppResource.scheduleUser.code ==  AppResource.getOwner().code){
				
			 // 今月のみセーブ
			if(DateUtil.checkNowYYYYMM(dtPick.getDate())){
				Logger.out(0,"■スケジュールをRS書き込み");
				try {
					KStrage.write(KStrage.SCHEDULE,0,null,0,KStrage.SIZE_SCHEDULE);
				} catch (Exception e) {
					Logger.out(3,"★"+this.getClass().getName()+", "+e.getMessage());
				}
				AppResource.scheduleHttpFlg = true;
			}
			}
			 	
			Vector setList = new Vector();
			setList.addElement(scheduleBean);
			setList.addElement(holidayBean);
			
			ResManager.addSessoin("FormCalendar",setList);
				
				setInitData();
	
	}
		
	}
	
}
