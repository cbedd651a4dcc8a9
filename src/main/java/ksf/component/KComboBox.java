/*
 * Shows a closed box with the selected key cut to fit, and on SELECT opens a list of A_SHOW_SIZE
 * rows below it, or above when it would pass the display bottom. A blank placeholder item is put
 * at index 0 whenever items are given, so every index here counts it. UP and DOWN move
 * A_SELECTED_INDEX and scroll A_TOPROW_INDEX so the selection stays within the shown rows, and
 * each move copies the item to P_SELECTED_ITEM and its key to P_TEXT.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
　コンボボックスコンポーネント

　プロパティP_TEXTにコンボボックスの値を保持する
 */
public class KComboBox extends KComponent {



	//コンストラクタ
	public KComboBox(int x, int y, int w, int h,KDataItem[] items) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		attribute(A_BGCOLOR,KGraphics.getRGB(255,255,255));
		attribute(A_BGCOLOR_ACTIVE,KGraphics.getRGB(65,105,145));
		attribute(A_BORDER_COLOR,KGraphics.getRGB(105,105,105));
		attribute(A_FORECOLOR,KGraphics.getRGB(0,0,0));
		attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(255,255,255));

		attribute(A_SELECTED_INDEX,-1);
		attribute(A_SHOW_SIZE,4); //選択肢の行数
		attribute(A_AUTO_CLIPPING,0);
		attribute(A_AFTER_DRAW,1);
		attribute(A_FONTSIZE,KFont.SIZE_MEDIUM);
		attribute(A_TOPROW_INDEX,0);
		property(P_TEXT,null);   //表示文字列

		// Three given items become four, so the caller's first item sits at index 1 and selectTo
		// must be called with that shifted index.
		if(items != null && items.length > 0){
			KDataItem[] tmpitems = new KDataItem[items.length + 1];
			tmpitems[0] = new KDataItem(-1,"   ",null);
			for (int i = 1; i <= items.length; i++) {
				tmpitems[i] = items[i-1];
			}
			property(P_ITEMS,tmpitems);    //選択肢配列
		}else{
			property(P_ITEMS,items);    //選択肢配列
		}
		property(P_SELECTED_ITEM,null); //選択された要素
	}

	/*
	カスタマイズポイント：指定した要素を選択状態にする
	*/
	public void selectTo(int ino) {
		KDataItem[] items   = (KDataItem[]) property(P_ITEMS);
		if(items != null && ino < items.length && ino >= 0){
			attribute(A_SELECTED_INDEX,ino);
			// Puts the chosen item on the list's top row when it opens.
			attribute(A_TOPROW_INDEX,ino);
			property(P_SELECTED_ITEM,items[ino]);
			property(P_TEXT,items[ino].key);
		}

	}

	/*
	カスタマイズポイント：任意コンポーネント描画処理
	ここで独自のロジックを作る
	*/
	public void draw() {
		// The font is set first because fntheight and the width sums in displayStrCount depend on
		// it.
		KFont.setStyle(KFont.FACE_SYSTEM,KFont.STYLE_PLAIN,attribute(A_FONTSIZE));

		Distance d = this.getDistance();
		int ixPos    = d.xPos;
		int iyPos    = d.yPos;
		int iWidth   = attribute(A_WIDTH);
		int iHeight  = attribute(A_HEIGHT);


		int fntheight = KFont.property(KFont.FNT_HEIGHT,null);
		int disph     = KGraphics.getDispHeight();
		int comborows = attribute(A_SHOW_SIZE);
		KDataItem[]  items   = (KDataItem[]) property(P_ITEMS);

		//枠描画（影）
		KGraphics.setColor(KGraphics.getRGB(220,220,220));
		KGraphics.drawRect(ixPos+1, iyPos+1, iWidth-2, iHeight-2);
		KGraphics.drawRect(ixPos+2, iyPos+2, iWidth-4, iHeight-4);
		//本体描画（背景）
		if(items == null || items.length == 0){
			KGraphics.setColor(KGraphics.getRGB(169,169,169));
		}else{
			KGraphics.setColor(attribute(A_BGCOLOR));
		}
		KGraphics.fillRect(ixPos, iyPos, iWidth-3, iHeight-3);

		//枠描画(前面)
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(ixPos, iyPos, iWidth-3, iHeight-3);


		KGraphics.setColor(attribute(A_FORECOLOR));
		KDataItem   selitem  = (KDataItem) property(P_SELECTED_ITEM);

		//選択項目描画
		if(flagOpened == false){
			//閉じているとき

			//文字列の幅より、コンポーネントの横幅が小さい場合は文字を分割する
			int istrcnt = displayStrCount(selitem,16);
			// 16 px is kept for the arrow; -1 means the whole key fits, so it is drawn uncut.
			if(istrcnt > 0){
				KGraphics.drawString(ixPos + 5 , iyPos+2, (selitem!= null)?selitem.key.substring(0,istrcnt):"");
			}else{
				KGraphics.drawString(ixPos + 5 , iyPos+2, (selitem!= null)?selitem.key:"");
			}
		}
		//▼描画
		int ix = ixPos + iWidth - 16;
		int iy = iyPos  + iHeight/2 - 5;

		//▼描画
		KGraphics.setColor(KGraphics.getRGB(105,105,105));
		KGraphics.fillPolygon(
				 new int[]{ix,ix+10,ix+5}
				, new int[]{iy,iy,iy+10}
		);

		int ixInnerPos,iyInnerPos;
		//フォーカスのあたっているときは枠線を表示
		if(this.isFocused()){
			KGraphics.setColor(this.getSysColor(C_CTL_BDR_ACTIVE));
			KGraphics.drawRectW(ixPos, iyPos,iWidth-1, iHeight-1,3,true);

			//選択できるリスト表示
			if(flagOpened){
				//文字列の幅より、コンポーネントの横幅が小さい場合は文字を分割する
				int ifocusno = attribute(A_SELECTED_INDEX);
				int ire = 0;

				ixInnerPos = ixPos ;
				iyInnerPos = iyPos + iHeight ;

				if(items != null && items.length > 0){
					//リスト表示するコンボの高さが画面外の場合はリストを上方向にも出す
					int idispsize = (fntheight + 5) * comborows;
					// E.g. a box at y 250, 20 high, with font height 12 and 4 rows: the list would
					// run from 270 to 338, past a 320 display, so it moves up to 182 and ends at
					// the box top.
					if(iyInnerPos + idispsize > disph){
						iyInnerPos -= idispsize + iHeight;
					}
				}

				//背景描画
				KGraphics.setColor(KGraphics.getRGB(255,255,255));
				KGraphics.fillRect(ixPos, iyInnerPos, iWidth, (fntheight + 5) * comborows);
				//枠描画
				KGraphics.setColor(attribute(A_BORDER_COLOR));
				KGraphics.drawRect(ixPos, iyInnerPos, iWidth,  (fntheight + 5)*comborows);

				ixInnerPos = ixInnerPos + 5 ;
				iyInnerPos = iyInnerPos + 2;


				//文字列描画
				if(items != null){
					for (int i = attribute(A_TOPROW_INDEX); i < items.length; i++) {

						// Skips negative start rows; ire counts drawn rows and the loop stops at
						// comborows.
						if(i >= 0){
							//選択されている状態の描画処理
							if(i == ifocusno){
								//選択されている載っている要素の背景描画
								KGraphics.setColor(attribute(A_BGCOLOR_ACTIVE));
								KGraphics.fillRect(ixPos + 2, iyInnerPos, iWidth-3, fntheight);

							}
							KGraphics.setColor( (i == ifocusno) ? attribute(A_FORECOLOR_ACTIVE) : attribute(A_FORECOLOR) );

							int istrcnt = displayStrCount(items[i],0);
							if(istrcnt > 0){
								KGraphics.drawString(ixInnerPos , iyInnerPos, items[i].key.substring(0,istrcnt));
							}else{
								KGraphics.drawString(ixInnerPos , iyInnerPos, items[i].key);
							}
							//次の描画位置に変更
							iyInnerPos += fntheight + 5;
							ire++;
							if(ire >= comborows) break;
						}
					}
				}
			}//end if
		}

	}

	/*
	カスタマイズポイント：任意コンポーネントキーイベント処理
	ここで独自のロジックを作る
	*/
	public void events(KEvent ev, Object[] objs) {
		int ipos = attribute(A_SELECTED_INDEX);
		int irowno = attribute(A_TOPROW_INDEX);
		int icomborows = attribute(A_SHOW_SIZE);
		KDataItem[] items   = (KDataItem[]) property(P_ITEMS);


		//選択ボタン押下時　開閉
		if (checkKeyPressed(ev, SELECT)) {
			// SELECT does nothing when there are no items, so an empty box never opens.
			if(items==null || items.length == 0) return;

			// A_INNER_FOCUS and A_LAYER mirror flagOpened.
			attribute(A_INNER_FOCUS,(attribute(A_INNER_FOCUS) == 0) ? 1 : 0);
			flagOpened = (attribute(A_INNER_FOCUS) == 1) ? true : false;
			attribute(A_LAYER,flagOpened?1:0);

		}
		// UP and DOWN are handled whether or not the list is open.
		if(items != null && items.length > 0){
				if (checkKeyPressed(ev,UP) ||
						checkKeyRepeated(ev, UP)) {
					// カーソル位置の編集
					if (ipos > 0) {
						// Moving above the top row scrolls the list up one row with it.
						ipos--;
						if(ipos - irowno < 0){
							irowno--;
						}
					}else if(ipos == 0 ){
						//先頭でさらに上に移動した場合は閉じる
						attribute(A_INNER_FOCUS,0);
						flagOpened = false;
						attribute(A_LAYER,0);
					}
					attribute(A_SELECTED_INDEX,ipos);
					attribute(A_TOPROW_INDEX,irowno);
				}else if(checkKeyPressed(ev, DOWN) ||
						checkKeyRepeated(ev, DOWN) ){
					// カーソル位置の編集
					if (ipos + 1 < items.length) {
						ipos++;
						// With 4 rows and top row 0, moving to index 4 gives 4 - 0 >= 4, so the
						// top row becomes 1.
						if(ipos - irowno >= icomborows){
							irowno++;
						}
						attribute(A_SELECTED_INDEX,ipos);
						attribute(A_TOPROW_INDEX,irowno);
					}
				}
				// From the initial -1 nothing is copied until DOWN selects index 0, the blank
				// placeholder.
				if(ipos >= 0){
					property(P_SELECTED_ITEM,items[ipos]);
					property(P_TEXT,items[ipos].key);
				}
		}
	}

	public void destroy() {}
	/**
	 * Open state, kept in step with A_INNER_FOCUS by events.
	 */
	private boolean flagOpened = false;

	//指定した要素を表示時に何文字表示するか算出する
	private int displayStrCount(KDataItem item,int widthdec) {
		// Returns how many leading characters fit: widths are summed from 5 px, and the index
		// where the sum reaches the width minus widthdec is returned, or -1 if all fit or item is
		// null. With width 100, widthdec 16 and 12 px characters, the seventh character brings the
		// sum to 89, past 84, so 6 are shown.
		int ifnt,ifntsum=0,idispwdt,istrcnt=-1;
		//表示可能幅
		idispwdt = this.attribute(A_WIDTH);
		ifntsum = 5;
		for (int j = 0; item != null && j < item.key.length(); j++) {
			ifnt = KFont.property(KFont.FNT_WIDTH,String.valueOf(item.key.charAt(j)));
			//利用フォントサイズ分を逐次加算していく
			ifntsum += ifnt;
				//コンポーネント自体の横幅を超えた場合
			if(ifntsum >= idispwdt-widthdec){
				istrcnt = j;
				break;
			}
		}
		return istrcnt;
	}
}
