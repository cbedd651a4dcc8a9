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
	 * Loaded once and shared by every checkbox.
	 */
	private static Image imgChecked = null;

	//コンストラクタ
	public KCheckBox(int x, int y, int w, int h,boolean flgChecked,String text) {
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);
		// Attribute 123 holds checked as 1 or 0; attribute 106 set to 1 means enabled.
		attribute(123,flgChecked?1:0);
		attribute(106,1);
		property(151,text); //表示文字列

		if(text != null && text.length() > 0){
			// The box sits at +5 and the text at +30, so the width becomes text width plus 40.
			attribute(103,KFont.property(34,text)+40); //テキストが長い場合はこのコンポーネントのサイズを変える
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
		int iWidth   = attribute(103);
		int iHeight  = attribute(104);
		int fntheight = KFont.property(33,null);
		int iimgWdt = imgChecked.getWidth();
		int iimgHgt = imgChecked.getHeight();
		String text  = (String) property(151); //表示文字列

		KGraphics.setColor(attribute(110));
		KGraphics.fillRect(ixPos, iyPos, iWidth, iHeight);



		//チェックボックス
		int ix = ixPos + 5,iy= iyPos + iHeight/2 - iimgHgt/2;

		// A disabled box is filled grey.
		if(attribute(106) == 1)
			KGraphics.setColor(KGraphics.getRGB(255,255,255));
		else
			KGraphics.setColor(KGraphics.getRGB(169,169,169));
		KGraphics.fillRect(ix, iy, iimgWdt, iimgHgt);
		KGraphics.setColor(KGraphics.getRGB(169,169,169));
		KGraphics.drawRectW(ix, iy, iimgWdt, iimgHgt,2,true); //外枠
		KGraphics.setColor(KGraphics.getRGB(0,0,0));
		KGraphics.drawRect(ix, iy, iimgWdt, iimgHgt); //内枠

		//イネーブルかつチェックされているときは描画する
		if(attribute(106) == 1 && attribute(123) == 1){
			KGraphics.setColor(KGraphics.getRGB(0,0,0));
			KGraphics.drawImage(ix,iy, imgChecked);
		}

		//メッセージ
		KGraphics.setColor(attribute(114));
		ix = ixPos + 30;
		iy = iyPos + iHeight/2 - fntheight/2;
		KGraphics.drawString(ix,iy ,text);


		//フォーカス時枠線描画
		if(this.isFocused()){
			KGraphics.setColor(this.getSysColor(5));
			KGraphics.drawRectW(ixPos, iyPos,iWidth-1, iHeight-1,3,true);
		}
	}

	/*
	カスタマイズポイント：任意コンポーネントキーイベント処理
	ここで独自のロジックを作る
	*/
	public void events(KEvent ev, Object[] objs) {

		//イネーブル時のみチェック状態を切り替える
		if(attribute(106) == 1 && checkKeyPressed(ev,20)){
			// Flips between 1 and 0.
			attribute(123,(attribute(123) == 1)?0:1);
		}

	}

	public void destroy() {}
}
