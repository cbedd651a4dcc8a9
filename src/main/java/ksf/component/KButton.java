/*
 * Draws a push button from one background image shared by all buttons, with its text wrapped to
 * the image width minus 10 and each line centred. The text turns light grey while the button is
 * focused with SELECT held, and a focus border is drawn last; key events do nothing.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * ボタンクラス
 */
public class KButton extends KComponent {

	//ボタン背景画像
	private static Image bgImage = null;


	//コンストラクタ
	public KButton(int x, int y, int w, int h,String text) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);

		property(P_TEXT, text); //ボタン内文字列

		attribute(A_BGCOLOR,KGraphics.getRGB(21,73,121));
		attribute(A_BORDER_COLOR,KGraphics.getRGB(21,73,121));
		attribute(A_FORECOLOR,KGraphics.getRGB(255,255,255));

		// The image is loaded by the first button built and reused by every later one.
		if(bgImage==null){
			bgImage = KGraphics.getImage("button.gif");
		}
		// Width and height always become the image size, overriding w and h, so text fitting and
		// centring follow the image.
		attribute(A_WIDTH,bgImage.getWidth());
		attribute(A_HEIGHT,bgImage.getHeight());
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
		String text  = (String) property(P_TEXT);

		//ボタン背景の描画
		KGraphics.drawImage(ixPos,iyPos,bgImage);

		//文字列描画処理
		//文字列の幅より、コンポーネントの横幅が小さい場合は文字を分割する
		String[] fitstrs = KFont.getFitStrings(iWidth-10,text);

		int ixInnerPos,iyInnerPos;

		if(fitstrs != null){
			//描画処理

			int fntheight = KFont.property(KFont.FNT_HEIGHT,null);

			ixInnerPos = ixPos;
			// Centres the first line vertically; height 30 with font height 12 starts it 9 px
			// below the top, and further lines follow with 5 px gaps.
			iyInnerPos = iyPos +  (iHeight/2 - fntheight/2);
			// Lighter text while focused and SELECT is held.
			if(this.isFocused() && this.isPressed(SELECT)){
				KGraphics.setColor(KGraphics.getRGB(220,220,220));
			}else{
				KGraphics.setColor(attribute(A_FORECOLOR));
			}
			for (int i = 0; i < fitstrs.length; i++) {
				KGraphics.drawString(ixInnerPos + (iWidth/2 -KFont.property(KFont.FNT_WIDTH,fitstrs[i])/2)
								   , iyInnerPos
								   , fitstrs[i]);
				//次の描画位置
				iyInnerPos += fntheight + 5;
			}
		}


		//フォーカス時枠線描画
		if(this.isFocused()){
			KGraphics.setColor(this.getSysColor(C_CTL_BDR_ACTIVE));
			KGraphics.drawRectW(ixPos, iyPos, iWidth-1, iHeight-1,3,true);
		}
	}

	/*
	カスタマイズポイント：任意コンポーネントキーイベント処理
	ここで独自のロジックを作る
	*/
	public void events(KEvent ev, Object[] objs) {



	}

	public void destroy() {

	}

}
