/*
 * Draws a message balloon whose text is wrapped to the inner width, cached as property 152 and
 * drawn from the top row kept in attribute 129, and handles its keys. drawEx wraps again only when
 * attribute 109 differs from prevFontSize, so eventsEx reads the lines the last drawEx produced.
 * Keys 17 and 19 scroll one row per press and one row every second repeat, 20 or 21 reset the font
 * and set attribute 118 to 1, and 22 opens menuItem to extract URLs, mail addresses or phone
 * numbers from property 151, change attribute 109 or pass the text to imeOn.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.util.Str;

/**
 * 吹き出しをしましょー
 */
public class KBalloon  extends KForm{
	//吹き出しメニュー
	private KDataItem menuItem;

	/** 前回の描画時のフォントサイズ(フォントサイズ調整後に再度分割する際に利用する) */
	private int prevFontSize;
	// 行スクロール用キーリピートカウンタ
	private int ikeyRepeatCnt  = 0;
	/**
	 * Vertical offset added to where the text starts and subtracted from the inner height;
	 * eventsEx repeats the same height formula so its page row count matches drawEx.
	 */
	private int baseLineY;
	/** 吹き出しメニュー用　定義 */
	private static final int MCODE_EXP          = 1000; //摘出
 	private static final int MCODE_EXP_URL      = 1001; //URL
 	private static final int MCODE_EXP_MAIL     = 1002; //メールアドレス
 	private static final int MCODE_EXP_PHONE    = 1003; //電話番号
 	private static final int MCODE_FNT_SIZE     = 1004; //フォントサイズ
 	private static final int MCODE_FNT_LARGE    = 2000;
 	private static final int MCODE_FNT_MEDIUM   = 2001;
 	private static final int MCODE_FNT_SMALL    = 2002;
 	private static final int MCODE_FNT_TINY    = 2003;
 	private static final int MCODE_IMEON       = 2004;

	/**
	 * Attributes 101 to 104 take the position and size; 118 starts at -1 and eventsEx sets it to 1
	 * on close, and 129, the first drawn row, starts at 0.
	 */
	public KBalloon(int x,int y,int w,int h,String msg,int baseLineY){

		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);

		attribute(118,-1);
		attribute(119,0);
		attribute(129,0);
		attribute(109,1879048704);
		attribute(110,KGraphics.getRGB(255,255,240));
		attribute(112,KGraphics.getRGB(25,25,112));
		property(151,msg);   //表示文字列

		this.baseLineY = baseLineY;

		property(1250,"閉じる");
		property(1251,"ﾒﾆｭｰ");
		// -1 differs from every value this class puts in attribute 109, so the first drawEx always
		// wraps the text.
		prevFontSize = -1;

	}

	/**
	 * Builds the menu tree used by eventsEx: a root with code -1 holding the extract and text-mode
	 * entries, with URL, mail and phone under extract; the font size entries are only added if an
	 * item with code MCODE_FNT_SIZE is found.
	 */
	public void initializeComponents() {

		//吹き出しメニュー設定
		menuItem = new KDataItem(-1,"メニュー",null);
		menuItem.addItems(new KDataItem[] {
				new KDataItem(MCODE_EXP,"抽出",null)
		       ,new KDataItem(MCODE_IMEON,"テキストモード移行",null)
		});
		menuItem.findItem(MCODE_EXP).addItems(new KDataItem[] {
				 new KDataItem(MCODE_EXP_URL,"URL",null)
		        ,new KDataItem(MCODE_EXP_MAIL,"メールアドレス",null)
		        ,new KDataItem(MCODE_EXP_PHONE,"電話番号",null)
		});
		if(menuItem.findItem(MCODE_FNT_SIZE) !=null){
			menuItem.findItem(MCODE_FNT_SIZE).addItems(new KDataItem[] {
					 new KDataItem(MCODE_FNT_LARGE,"大",null)
			        ,new KDataItem(MCODE_FNT_MEDIUM,"中",null)
			        ,new KDataItem(MCODE_FNT_SMALL,"小",null)
			        ,new KDataItem(MCODE_FNT_TINY,"極小",null)
			});
		}
	}

	public void drawEx(){
		Distance d = this.getDistance();
		int ixPos    = d.xPos;
		int iyPos    = d.yPos;
		int iWidth   = attribute(103);
		int iHeight  = attribute(104);

		//枠描画
		KGraphics.setColor(attribute(112));
		KGraphics.drawRectW(ixPos, iyPos, iWidth-1, iHeight-1,5,true);

		//文字描画
		int ixInnerPos,iyInnerPos;
		// Text sits 20 px in from the frame; e.g. width 200, height 300 and baseLineY 10 give an
		// inner width of 160 and an inner height of 230.
		ixInnerPos = ixPos + 20;
		iyInnerPos = iyPos + 20 + baseLineY;

		int iwInnerWdt,ihInnerHgt;
		iwInnerWdt  = iWidth - 40;
		ihInnerHgt  = iHeight - 60 - baseLineY;

		int fntheight;
		//サイズが変わったときだけ文字分割をおこなう
		int fntsize = attribute(109);
		String[] tmp = null;
		// setStyle runs in both branches because KFont style is static state that other components
		// also set, and the line height read below depends on it; only a size change pays for
		// getFitStrings.
		if(prevFontSize != fntsize) {
				//前回サイズと異なる場合は文字分割をおこなう
				KFont.setStyle(1895825408, 1880096768, fntsize);
				prevFontSize = attribute(109);
				tmp = KFont.getFitStrings(iwInnerWdt,(String) property(151));
				property(152,tmp);
		}else{
				//前回と変わっていない場合分割配列はそのまま使う
				KFont.setStyle(1895825408, 1880096768, fntsize);
				tmp = (String[]) property(152);
		}
		int iHeightTotal = 0;

		//スクロールを考慮して指定行から描画する
		int iRowNo = attribute(129);

		KGraphics.setColor(attribute(114));
		int iIntervalPx = 2; //行間ピクセル
		fntheight = KFont.property(33, null);
		// With line height 16 each row takes 18 px; an inner height of 230 stops the loop after 12
		// rows, since 12*18+18 = 234 reaches 230 while 11 rows give 216.
		for (int i = iRowNo; i < tmp.length; i++) {
			KGraphics.drawString(ixInnerPos, iyInnerPos, tmp[i]);
			//高さを加算
			iHeightTotal += fntheight + iIntervalPx;
			//次の描画位置に変更
			iyInnerPos += fntheight + iIntervalPx;
			if(iHeightTotal + fntheight + iIntervalPx >= ihInnerHgt){
				break;
			}
		}
		//スクロールありのときは▲▼を描画
		if(tmp != null){
			KGraphics.setColor(KGraphics.getRGB(34,139,34,200));
			if(iRowNo > 0){
				//上矢印
				KGraphics.fillPolygon(
						 new int[]{ixPos+iWidth-20,ixPos+iWidth-10,ixPos+iWidth-15}
						, new int[]{iyPos+20,iyPos+20,iyPos+10}
				);
			}
			// Shows the down arrow while the lines left from the scroll row exceed the lines drawn
			// above, which fit in the inner height.
			if(tmp.length - iRowNo > (ihInnerHgt-1)/(fntheight + iIntervalPx)){
				//下矢印
				KGraphics.fillPolygon(
						 new int[]{ixPos+iWidth-20,ixPos+iWidth-10,ixPos+iWidth-15}
						, new int[]{iyPos+iHeight-50,iyPos+iHeight-50,iyPos+iHeight-40}
				);
			}
		}

	}
	public void eventsEx(KEvent ev,KComponent prevkinst,Object[] objs){
		int dispw = KGraphics.getDispWidth();
		int disph = KGraphics.getDispHeight();
		// Line height comes from whatever style KFont holds now, normally the one the last drawEx
		// set.
		int fntheight = KFont.property(33, null);
		int iIntervalPx = 2; //行間ピクセル
		String[] tmpstr = null;
		int iRowNo;
		//属性値からとってくる
		// スクロール制御
		tmpstr = (String[]) property(152); //全文字列
		iRowNo = attribute(129);
		// ▲スクロール
		if (checkKeyPressed(ev,17)) {
			// カーソル位置の編集
			if (tmpstr != null) {
				// Row 0 is the floor, so nothing scrolls above the first wrapped line.
				if (iRowNo - 1 >= 0) {
					//スクロール
					iRowNo--;
					attribute(129,iRowNo);
				}
			}
			//キーリピートカウンタ ▼▲は別管理
			ikeyRepeatCnt = 0;
		} else if (checkKeyRepeated(ev, 17)) {
			// キーリピートは半分の速度で
			if (ikeyRepeatCnt % 2 == 0) {
				// カーソル位置の編集
				if (tmpstr != null) {
					if (iRowNo - 1 >= 0) {
						//スクロール
						iRowNo--;
						attribute(129,iRowNo);
					}
				}
			}
			//キーリピートカウンタ ▼▲は別管理
			ikeyRepeatCnt++;
		}
		// ▼スクロール
		else if (checkKeyPressed(ev, 19)) {
			// カーソル位置の編集
			int itotalRow = tmpstr.length - iRowNo;
			// drawEx の描画行数（内側の高さに収まる行数）
			int ipageonrows = (attribute(104) - 60 - baseLineY - 1)/(fntheight + iIntervalPx);

			// With inner height 230 and a step of 18 a page is 12 rows, so 20 wrapped lines allow
			// scrolling until the top row is 8 and 12 rows remain.
			if (tmpstr != null) {
				// Scrolls down only while the remaining lines more than fill a page, so the last
				// page stays full.
				if (itotalRow > ipageonrows) {
					iRowNo++;
					attribute(129, iRowNo);
				}
			}
			//キーリピートカウンタ ▼▲は別管理
			ikeyRepeatCnt = 0;
		} else if (checkKeyRepeated(ev, 19)) {
			// キーリピートは半分の速度で
			if (ikeyRepeatCnt % 2 == 0) {
				// カーソル位置の編集
				int itotalRow = tmpstr.length - iRowNo;
				int ipageonrows = (attribute(104) - 60 - baseLineY - 1)/(fntheight + iIntervalPx);
				if (tmpstr != null) {
					//ページ内収容行以下にならないように
					if (itotalRow > ipageonrows) {
						iRowNo++;
						attribute(129, iRowNo);
					}
				}
			}
			//キーリピートカウンタ ▼▲は別管理
			ikeyRepeatCnt++;
		}else{
			//キーリピートカウンタ ▼▲は別管理
			ikeyRepeatCnt = 0;
		}

		//閉じる
		if (checkKeyPressed(ev, 20) ||
				checkKeyPressed(ev, 21)
		) {
			// Restores the KFont defaults because drawEx left the balloon's font style in the
			// shared KFont state.
			KFont.initDefault();
			attribute(118,1);
		}
		//メニューから摘出
		else if (checkKeyPressed(ev, 22)) {
			// showMenu returns the code of the chosen item, matched against the MCODE constants
			// below; codes not listed do nothing.
			int iresMenuNo = ResManager.showMenu(0,0,4,0,menuItem);

			String parsestr[];
			switch(iresMenuNo){
				case MCODE_EXP_URL :
					parsestr = Str.extractURL((String) property(151));
					if(parsestr != null && parsestr.length > 0){
						// The launcher box is 5% in from the left, 20% down, 90% wide and 60%
						// high; a 240x320 display gives 12, 64, 216 and 192.
						ResManager.showFormWaitCode(new KTermLauncher(2,
							(int)(dispw * 0.05)
							, (int)(disph * 0.2)
							, (int)(dispw * 0.90)
							, (int)(disph * 0.6)
							, parsestr));
					}else{
						ResManager.showDialog(1,1,1,"情報","URLは含まれてませんでした",null);
					}
					break;
				case MCODE_EXP_MAIL :
					parsestr = Str.extractMail((String) property(151));
					if(parsestr != null && parsestr.length > 0){
						ResManager.showFormWaitCode(new KTermLauncher(1
							 , (int)(dispw * 0.05)
							, (int)(disph * 0.2)
							, (int)(dispw * 0.90)
							, (int)(disph * 0.6)
							, parsestr));
					}else{
						ResManager.showDialog(1,1,1,"情報","メールアドレスは含まれてませんでした",null);
					}
					break;
				case MCODE_EXP_PHONE :
					parsestr = Str.extractPhone((String) property(151));
					if(parsestr != null && parsestr.length > 0){
						ResManager.showFormWaitCode(new KTermLauncher(3
							, (int)(dispw * 0.05)
							, (int)(disph * 0.2)
							, (int)(dispw * 0.90)
							, (int)(disph * 0.6)
							, parsestr));
					}else{
						ResManager.showDialog(1,1,1,"情報","電話番号は含まれてませんでした",null);
					}
					break;
				// Changing attribute 109 makes the next drawEx see a size different from
				// prevFontSize and wrap the text again.
				case MCODE_FNT_LARGE  :  attribute(109,1879048960);
									    break;
				case MCODE_FNT_MEDIUM :	attribute(109,1879048704);
									    break;
				case MCODE_FNT_SMALL  :  attribute(109,1879048448);
										break;
				case MCODE_FNT_TINY   :  attribute(109,1879049216);
										break;

				case MCODE_IMEON   :
					KGraphics.imeOn((String) property(151),2,10000);
					break;

			}
		}
	}
}
