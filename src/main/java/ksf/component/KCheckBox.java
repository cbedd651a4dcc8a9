/*
 * Draws a check box, a white or grey square with a check image when enabled and checked, followed
 * by its text 30 px in, and toggles A_CHECKED on SELECT only while A_ENABLED is 1.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * チェックボックスクラス
 */
public class KCheckBox extends KComponent {

	/**
	 * Loaded by the first check box built; its size sets the square's size for every instance.
	 */
	private static Image imgChecked = null;

	//コンストラクタ
	public KCheckBox(int x, int y, int w, int h,boolean flgChecked,String text) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		// A_CHECKED holds checked as 1 or 0; A_ENABLED set to 1 means enabled.
		attribute(A_CHECKED,flgChecked?1:0);
		attribute(A_ENABLED,1);
		property(P_TEXT,text); //表示文字列

		// Any non-empty text replaces the width with text width plus 40, leaving 10 px after text
		// that starts 30 px in; 100 px of text gives 140.
		if(text != null && text.length() > 0){
			attribute(A_WIDTH,KFont.property(KFont.FNT_WIDTH,text)+40); //テキストが長い場合はこのコンポーネントのサイズを変える
		}
		if(imgChecked == null){
			imgChecked = KGraphics.getImage("chkbox_checked.gif");
		}
	}

	/*
	カスタマイズポイント：任意コンポーネント描画処理
	ここで独自のロジックを作る
	*/
	public void draw() {

		Distance d = this.getDistance();
		int ixPos    = d.xPos;
		int iyPos    = d.yPos;
		int iWidth   = attribute(A_WIDTH);
		int iHeight  = attribute(A_HEIGHT);
		int fntheight = KFont.property(KFont.FNT_HEIGHT,null);
		int iimgWdt = imgChecked.getWidth();
		int iimgHgt = imgChecked.getHeight();
		String text  = (String) property(P_TEXT); //表示文字列

		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(ixPos, iyPos, iWidth, iHeight);



		//チェックボックス
		int ix = ixPos + 5,iy= iyPos + iHeight/2 - iimgHgt/2;

		// A disabled box is filled grey instead of white.
		if(attribute(A_ENABLED) == 1)
			KGraphics.setColor(KGraphics.getRGB(255,255,255));
		else
			KGraphics.setColor(KGraphics.getRGB(169,169,169));
		KGraphics.fillRect(ix, iy, iimgWdt, iimgHgt);
		KGraphics.setColor(KGraphics.getRGB(169,169,169));
		KGraphics.drawRectW(ix, iy, iimgWdt, iimgHgt,2,true); //外枠
		KGraphics.setColor(KGraphics.getRGB(0,0,0));
		KGraphics.drawRect(ix, iy, iimgWdt, iimgHgt); //内枠

		//イネーブルかつチェックされているときは描画する
		if(attribute(A_ENABLED) == 1 && attribute(A_CHECKED) == 1){
			// The check is hidden while disabled even if A_CHECKED is 1.
			KGraphics.setColor(KGraphics.getRGB(0,0,0));
			KGraphics.drawImage(ix,iy, imgChecked);
		}

		//メッセージ
		KGraphics.setColor(attribute(A_FORECOLOR));
		ix = ixPos + 30;
		iy = iyPos + iHeight/2 - fntheight/2;
		KGraphics.drawString(ix,iy ,text);


		//フォーカス時枠線描画
		if(this.isFocused()){
			KGraphics.setColor(this.getSysColor(C_CTL_BDR_ACTIVE));
			KGraphics.drawRectW(ixPos, iyPos,iWidth-1, iHeight-1,3,true);
		}
	}

	/*
	カスタマイズポイント：任意コンポーネントキーイベント処理
	ここで独自のロジックを作る
	*/
	public void events(KEvent ev, Object[] objs) {

		//イネーブル時のみチェック状態を切り替える
		if(attribute(A_ENABLED) == 1 && checkKeyPressed(ev,SELECT)){
			// Flips 1 to 0 and anything else to 1.
			attribute(A_CHECKED,(attribute(A_CHECKED) == 1)?0:1);
		}

	}

	public void destroy() {}
}
