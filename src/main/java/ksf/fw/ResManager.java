/*
 * Keeps the application's shared runtime state in static fields: a stack of forms whose top is the
 * active form, an event queue, an HTTP request queue and a key/value session map. Pushing, popping
 * or removing a form sets the two soft-key labels from the new top form's properties 1250 and 1251
 * and queues a focus event for that form. pushForm also pauses drawing and key input around the
 * change and can run a slide animation. The modal helpers push a form and poll its result
 * attribute until it is set, then remove the form; other helpers lay out components from a
 * resource file and pass key-repeat calls to the main application object.
 */
package ksf.fw;

import app.AppResource;

import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;

import ksf.component.KBalloon;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KForm;
import ksf.component.KPopupMenu;
import ksf.core.KGraphics;
import ksf.util.Logger;
import ksf.util.Str;

public class ResManager {
	/**
	 * The last element is the active form; every method here that reads or changes the stack
	 * synchronizes on this object.
	 */
	static Stack stackForm = new Stack(); // フォームのスタック
	/**
	 * popEvent takes from the end, so the most recently pushed event is served first; pushEvent
	 * limits the size.
	 */
	static Vector evtQueue = new Vector(); // イベントキュー
	/**
	 * popHttpReq also takes from the end, so the newest request is handled first.
	 */
	static Vector httpQueue = new Vector(); // HTTPリクエスト キュー
	/**
	 * Guarded by synchronizing on itself; setSoftKey stores the current labels here under
	 * SOFT_KEY_1 and SOFT_KEY_2.
	 */
	static Hashtable session = new Hashtable(); // セッション
	
	// フォーム切替え用の画面遷移効果
	public static final int TRANS_NONE 			= 0; // 画面遷移効果なし
	/**
	 * Only values 1 and 2 animate in pushForm; TRANS_NONE or any other value switches forms with
	 * no transition.
	 */
	public static final int TRANS_BOTTOM_TO_TOP = 1; // ボトム→トップ
	public static final int TRANS_RIGHT_TO_LEFT = 2; // 右→左
	
	public ResManager() {
	}
	
	/**
	 * セッションにデータをセットする
	 * @param key セッションキー
	 * @param val セッション値
	 */
	public static void addSessoin( String key, Object val ) {
		// A null key does nothing, and a null value removes the key, so a null is never stored.
		synchronized (session) {
			if( key != null ) {
				if( session.containsKey( key ) )
					session.remove( key );
				
				if( val != null ) {
					session.put( key, val );
				} else {
					// nullの場合は セッションに同じキーがあった場合は削除する
					session.remove( key );
				}
			}
		}
	}
	
	/**
	 * セッションからデータを取り出す
	 * @param key セッションキー
	 * @return セッション値
	 */
	public static Object getSession( String key ) {
		// Because null values are never stored, a null result means only that the key is absent or
		// null.
		synchronized (session) {
			// nullチェック
			if( key != null ) {
				if( session.containsKey( key ) )
					return session.get( key );
			}
			return null;
		}
	}
	
	/**
	 * フォームをスタックにプッシュする（デフォルト:ボトムからスライドイン）
	 * @param form スタックにプッシュするKForm
	 */
	public static void pushForm( KForm form ) {
		// Keeps the forms already on the stack and slides the new one up from the bottom.
		pushForm( form, false, TRANS_BOTTOM_TO_TOP );
	}
	
	/**
	 * フォームをスタックにプッシュする（デフォルト:ボトムからスライドイン）
	 * @param form スタックにプッシュするKForm
	 * @param isPurge スタック内のフォームをすべて破棄する
	 */
	public static void pushForm( KForm form, boolean isPurge ) {
		pushForm( form, isPurge, TRANS_BOTTOM_TO_TOP );
	}
	
	/**
	 * フォームをスタックにプッシュする
	 * 
	 * @param form スタックにプッシュするKForm
	 * @param isPurge スタック内のフォームをすべて破棄する
	 * @param trans 画面の遷移効果
	 */
	public static void pushForm( KForm form, boolean isPurge, int trans ) {
		try {
			// The previous top is captured before the push so the animation can start from it and
			// it can receive the unfocused event afterwards.
			KForm curForm = getActiveForm();
			KEvent evt;
			
			// DrawManager と キーイベントを停止する
			setDrawEnable( false );
			// Both are switched back on in the finally block, even when an exception or an
			// interrupted sleep ends the method early.
			setEventEnabled( false );
			
			// 実行中の処理を完了させる
			Thread.sleep( 200 );
			
			// キューのクリア
			clearEvent();
			
			// Purge and push run under one lock so another thread never sees a half-emptied stack.
			synchronized ( stackForm ) {
				if( isPurge ) {
					// 全フォームを破棄する
					if( stackForm.size() > 0 ) {
						// Each form is disposed before the stack is emptied; the purge can include
						// curForm, which still receives the unfocused event below.
						for( int i = 0; i < stackForm.size(); i++ ) {
							((KForm)stackForm.elementAt(i)).dispose();
							Logger.out( Logger.INFO, "pushForm(), purge = " + stackForm.elementAt( i ) );
						}
					}
					
					stackForm.removeAllElements();
				}
				
				stackForm.push( form );
			}
			
			// 画面遷移効果
			switch( trans ) {
				case TRANS_BOTTOM_TO_TOP:
					transition( TRANS_BOTTOM_TO_TOP, curForm, form );
					break;
					
				case TRANS_RIGHT_TO_LEFT:
					transition( TRANS_RIGHT_TO_LEFT, curForm, form );
					break;
			}
			
			// The top is read again under the lock; if null was pushed, no soft keys are set and
			// no events are queued.
			form = getActiveForm();
			if( form != null ) {
				setSoftKey( Display.KEY_SOFT1, (String)form.property( 1250 ) );
				setSoftKey( Display.KEY_SOFT2, (String)form.property( 1251 ) );
				
				// The queue was just cleared, so both events are accepted; popEvent serves from
				// the end, so the unfocused event for the old form is handled before the focused
				// event for the new one.
				evt = new KEvent( KComponent.EVT_ON_FORM_FOCUSED, -1, -1 );
				evt.data = new Object[] { form };
				pushEvent( evt );
				
				evt = new KEvent( KComponent.EVT_ON_FORM_UNFOCUSED, -1, -1 );
				evt.data = new Object[] { curForm };
				pushEvent( evt );
			}
		} catch( Exception e ) {
			// Any failure abandons the rest of the switch without notice; the finally block still
			// re-enables drawing and input.
			return;
		} finally {
			setDrawEnable( true );
			setEventEnabled( true );
		}
	}
	
	/**
	 * 画面遷移効果
	 * @param type 遷移種別（TRANS_BOTTOM_TO_TOP| TRANS_RIGHT_TO_LEFT）
	 */
	private static synchronized void transition( int type, KForm curForm, KForm nextForm ) {
		Image curImage = null;
		int disph = KGraphics.getDispHeight();
		int dispw = KGraphics.getDispWidth();
		int posy;
		
		int ibotx = 0;
		int ibotlw = 0;
		int ibottc = 0;
		int ibotty = 0;
		
		try {
			switch( type ) {
				case TRANS_BOTTOM_TO_TOP:
					// 下からスライドイン
					if( nextForm != null ) {
						posy = disph;
						
						ibotty = nextForm.attribute( KComponent.A_YPOS ); // y
						
						// イメージを生成
						System.gc();
						// Width and height are clamped to the display so the image is never larger
						// than the screen.
						ibotlw = nextForm.attribute( KComponent.A_WIDTH ); // 幅
						ibottc = nextForm.attribute( KComponent.A_HEIGHT ); // 高さ
						if( ibotlw > dispw ) { ibotlw = dispw; }
						if( ibottc > disph ) { ibottc = disph; }
						
						curImage = Image.createImage( ibotlw, ibottc );
						// The form's draw() goes through KGraphics, so pointing it at the image's
						// graphics renders the form off-screen.
						KGraphics.setGraphics( curImage.getGraphics() );
						
						// 次画面をイメージに描画する
						nextForm.attribute( KComponent.A_YPOS, 0 );
						nextForm.draw();
						// The real y is put back at once, because the form is drawn at y 0 only
						// inside the image.
						nextForm.attribute( KComponent.A_YPOS, ibotty );
						
						KGraphics.init();
						
						// The start is rounded down to a multiple of 50 below the display height.
						// Example: height 320 gives 320 % 50 = 20, so frames are at 300, 250, … 0
						// when the form's y is 0, which is seven frames 10 ms apart.
						for( posy -= disph % 50; posy >= ibotty; posy -= 50 ) {
							try {
								Thread.sleep( 10 );
							} catch ( Exception e ) {
							}
							
							try {
								KGraphics.lock();
								KGraphics.drawImage( 0, posy, curImage );
							} catch( Exception e ) {
							} finally {
								// Unlock sits in finally so a failing draw still releases the
								// frame lock.
								KGraphics.unlock( true );
							}
						}
						
						curImage.dispose();
					}
					break;
					
				case TRANS_RIGHT_TO_LEFT:
					/*
					 * SLIDE LEFT
					 */
					if( nextForm == null )
						break;
						
					// The current form is drawn once first as the backdrop, unless it is the form
					// sliding in.
					if( curForm != null ) {
						if( curForm != nextForm )
							DrawManager.fireAtOnce( curForm );
					}
					
					posy = nextForm.attribute( KComponent.A_XPOS ); // x
					for( int offx = dispw; offx > posy; offx -= 50 ) {
						try {
							Thread.sleep( 10 );
						} catch( Exception ignore ) {
						}

						nextForm.attribute( KComponent.A_XPOS, offx );
						DrawManager.fireAtOnce( nextForm );
					}
					
					nextForm.attribute( KComponent.A_XPOS, posy );
					break;
			}
		} catch( Exception ignore ) {
			// Failures are printed and the animation stops; pushForm still goes on to the soft
			// keys and events.
			ignore.printStackTrace();
		}
	}
	
	/**
	 * フォームをスタックからポップする（次のフォームへイベントを飛ばす）
	 * @return スタックからポップされた KForm
	 */
	public static KForm popForm() {
		// The popped form is not disposed, and drawing and input are not paused as they are in
		// pushForm.
		KForm form = null;
		KEvent evt;
		
		synchronized ( stackForm ) {
			if( stackForm.size() > 0 )
				form = (KForm)stackForm.pop();
				
			// When a form remains beneath the popped one, it gets its soft keys back and receives
			// event 7. An empty stack returns null.
			if( stackForm.size() > 0 ) {
				setSoftKey( Display.KEY_SOFT1, (String)((KForm)stackForm.peek()).property( 1250 ) );
				setSoftKey( Display.KEY_SOFT2, (String)((KForm)stackForm.peek()).property( 1251 ) );
				
				// 次のフォームへイベントを飛ばす
				evt = new KEvent( KComponent.EVT_ON_FORM_FOCUSED, -1, -1 );
				evt.data = new Object[] { stackForm.elementAt( stackForm.size() - 1 ) };
				
				pushEvent( evt );
			}
		}
		return form;
	}
	
	/**
	 * 指定したフォームをスタックから削除する
	 * @param form スタックから削除するKForm
	 */
	public static void delForm( KForm form ) {
		// Removes the form wherever it sits in the stack, or does nothing if it is absent. The
		// soft keys and the focus event are refreshed for the current top even when the removed
		// form was not on top.
		KForm curForm;
		KEvent evt;
		
		synchronized( stackForm ) {
			stackForm.removeElement( form );
		}
		
		curForm = getActiveForm();
		if( curForm != null ) {
			setSoftKey( Display.KEY_SOFT1, (String)curForm.property( 1250 ) );
			setSoftKey( Display.KEY_SOFT2, (String)curForm.property( 1251 ) );
			
			// 次のフォームへイベントを飛ばす
			evt = new KEvent( KComponent.EVT_ON_FORM_FOCUSED, -1, -1 );
			evt.data = new Object[] { curForm };
			
			pushEvent( evt );
		}
	}
	
	/**
	 * スタックにある前ページフォーム（KForm）を取り出す
	 * @return KForm
	 */
	public static KForm getPrevForm() {
		// The stack is treated as a ring. The active form is normally the top, so this returns the
		// element just below it. Example: with [A, B, C] it returns B; with a single form it
		// returns that same form. An empty stack gives null.
		KForm form = getActiveForm(); // 現在アクティブなフォーム
		
		synchronized( stackForm ) {
			if( stackForm.size() > 0 ) {
				if( form == null )
					return (KForm)stackForm.elementAt( 0 );
				
				if( stackForm.indexOf( form ) == 0 )
					return (KForm)stackForm.elementAt( stackForm.size() - 1 );
				else if( stackForm.indexOf( form ) > 0 )
					return (KForm)stackForm.elementAt( stackForm.indexOf( form ) - 1 );
				
				return null;
			}
			return null;
		}
	}
	
	/**
	 * スタックにある次ページのフォーム（KForm）を取り出す
	 * @return KForm
	 */
	public static KForm getNextForm() {
		// The active form is normally the top, so its index is size - 1 and the bottom form is
		// returned. Example: [A, B, C] gives A.
		KForm form = getActiveForm(); // 現在アクティブなフォーム
		
		synchronized( stackForm ) {
			if( stackForm.size() > 0 ) {
				if( form == null )
					return (KForm)stackForm.elementAt( 0 );
			
				if( stackForm.indexOf( form ) >= stackForm.size() - 1 )
					return (KForm)stackForm.elementAt( 0 );
				else if( stackForm.indexOf( form ) < stackForm.size() - 1 )
					return (KForm)stackForm.elementAt( stackForm.indexOf( form ) + 1 );
					
				return null;
			}
			return null;
		}
	}

	/**
	 * フォームに切り替える
	 * @param form
	 */
	public static void setActiveForm( KForm form ) {
		// Moves an existing form to the top without an animation, soft-key update or focus event;
		// a form not in the stack is ignored.
		synchronized ( stackForm ) {
			int idx = stackForm.indexOf( form );
			
			if( idx >= 0 ) {
				stackForm.removeElementAt( idx );
				stackForm.push( form );
			}
		}
	}
	
	/**
	 * 現在アクティブなフォーム（最上位フォーム）を取得する
	 * @return KForm
	 */
	public static KForm getActiveForm() {
		synchronized( stackForm ) {
			int sz = stackForm.size();
			
			return sz > 0 ? (KForm)stackForm.elementAt( sz - 1 ) : null;
		}
	}
	
	/**
	 * イベントをキューにプッシュする
	 * @param evt プッシュするKEvent
	 */
	public static void pushEvent( KEvent evt ) {
		// The active form is read before the queue lock and read again inside it. If a form switch
		// happened in between, the event is dropped, but this check applies only when the queue is
		// not empty.
		KForm activeForm = getActiveForm();
		int iCnt = 0;
		
		synchronized ( evtQueue ) {
			// 追加しようとしたイベントがアクティブなフォームに対するものかをチェックする
			if( evtQueue.size() > 0 ) {
				if( activeForm != getActiveForm() )
					return;
				
				// 同じキーイベントは多重に登録しない
				if( evt.evt == KComponent.EVT_ON_KEY_PRESSED || evt.evt == KComponent.EVT_ON_KEY_RELEASED ) {
					for( iCnt = 0; iCnt < evtQueue.size(); iCnt++ ) {
						KEvent e = (KEvent)evtQueue.elementAt( iCnt );
						
						if( e.evt == KComponent.EVT_ON_KEY_PRESSED || e.evt == KComponent.EVT_ON_KEY_RELEASED ) {
							Logger.out( Logger.WARN, "pushEvent() key event exists in queues, ignored" );
							return;
						}
					}
				}
			}
			
			// The check happens before adding, so the queue can hold up to 11 events; later events
			// are logged and dropped.
			if( evtQueue.size() <= 10 )
				evtQueue.addElement( evt );
			else
				Logger.out( Logger.WARN, "pushEvent() queue is overflow!!, event ignored" );
		}
	}
	
	/**
	 * イベントキューをクリアする
	 */
	public static void clearEvent() {
		synchronized ( evtQueue ) {
			evtQueue.removeAllElements();
		}
	}
	
	/**
	 * 非同期HTTPリクエストを作成する
	 * @param url リクエスト先URL
	 * @param method リクエストタイプ
	 * @param params HTTPパラメータ
	 * @param receiveBy 応答の受け取り方（HttpOp.BY_STREAM | HttpOp.BY_BYTEARRAY）
	 * @param caller コールするフォーム （KForm）
	 */
	public static void pushHttpReq( String url, int method, Hashtable params, int receiveBy, KForm caller ) {
		// これ以降のイベントは停止
		synchronized ( httpQueue ) {
			// Key input is switched off and pending events are dropped whenever a request is
			// queued; this method does not switch input back on.
			setEventEnabled( false );
			clearEvent();
			
			// Httpリクエストを追加
			httpQueue.addElement( new HttpOp( url, method, params, receiveBy, caller ) );
		}
	}
	
	/**
	 * HTTPリクエストをポップする
	 * @return HttpOp
	 */
	public static HttpOp popHttpReq() {
		synchronized ( httpQueue ) {
			if( httpQueue.size() == 0 )
				return null;
			
			HttpOp op = (HttpOp)httpQueue.elementAt( httpQueue.size() - 1 );
			httpQueue.removeElement( op );
			return op;
		}
	}
	
	/**
	 * フォームのスタックを取得する
	 * @return Stack
	 */
	public static Stack allForm() {
		// Returns the live stack, not a copy, so changes made through it bypass the soft-key and
		// event handling above.
		return stackForm;
	}
	
	/**
	 * イベントをポップする（ポップしたイベントをキューから削除する）
	 * @return ポップされたイベント（ KEvent ）
	 */
	public static KEvent popEvent() {
		synchronized (evtQueue) {
			if( evtQueue.size() == 0 )
				return null;
			
			// Takes the newest event, so the queue works last-in, first-out.
			KEvent e = (KEvent)evtQueue.elementAt( evtQueue.size() - 1 );
			evtQueue.removeElement( e );
			return e;
		}
	}
	//---------------------------------------------------------------------------------------------
	// アプリケーション用関数
	//---------------------------------------------------------------------------------------------
	/**
	 * ダイアログ表示
	 * 
	 * @param icon アイコン（KDialog の icon）
	 * @param buttons 表示するボタン（KDialog の buttons）
	 * @param defaultButton 最初にフォーカスするボタン
	 * @param ttl ダイアログタイトル
	 * @param msg メッセージ
	 * @param btns ボタンの表示名
	 * @return 選択されたボタンID
	 */
	public static int showDialog( int icon, int buttons, int defaultButton, String ttl, String msg, String[] btns ) {
		// Blocks the calling thread until a button is chosen, because it goes through
		// showFormWaitCode.
		KDialog dlg = new KDialog( icon, buttons, defaultButton, ttl, msg, btns );
		
		dlg.attribute( KComponent.A_BGCOLOR, KGraphics.getRGB( 255, 255, 255, 200 ) ); // 白色半透明
		
		return ResManager.showFormWaitCode( dlg );
	}
	
	/**
	 * メニューを表示して選択項目を取得
	 * アイテムセット（KDataItem）で下記の項目はKPopupMenuの定数としているのでアイテムセット対象
	 * は下記項目のみ指定できる<br>
	 * ・AlignString<br>
	 * ・ItemNameJustify<br>
	 * ・ImagePosition<br>
	 * ・HotVerticalDist<br>
	 * ・CheckImagePosition<br>
	 * ・UnselectedItemNo<br>
	 * ・NoScrollArea<br>
	 * ・ItemColor<br>
	 * ・ItemsArea<br>
	 * ・ImagesArea<br> 
	 * ・ItemName<br>
	 * ・ImageFileName<br>
	 * <br>
	 * @param l
	 * @param t
	 * @param dockType
	 * @param menuDispType
	 * @param items
	 * @return
	 */
	public static int showMenu( int l, int t, int dockType, int menuDispType, KDataItem items )
	{
		// Blocks like showDialog and returns the popup menu's result attribute.
		return showFormWaitCode( new KPopupMenu( l, t, dockType, menuDispType, items ) );
	}
	
	/**
	 * 画面の8割の大きさのバルーンを中央に表示する。
	 * @param msg 表示メッセージ
	 * @return 選択されたボタンID
	 */
	public static int showBalloon( String msg ) {
		int w = KGraphics.getDispWidth();
		int h = KGraphics.getDispHeight();
		// Example: a 240×320 display gives a 192×256 balloon at x = 120 − 96 = 24 and y = 160 −
		// 128 = 32.
		int ww = (int)(((double)w) * 0.8);
		int hh = (int)(((double)h) * 0.8);
		
		// バルーン生成
		KBalloon bal = new KBalloon( w / 2 - ww / 2, h / 2 - hh / 2, ww, hh, msg, 0 );
		
		bal.attribute( KComponent.A_BGCOLOR, KGraphics.getRGB( 248, 248, 255 ) ); // 背景色
		
		return showFormWaitCode( bal );
	}
	
	/**
	 * フォームを表示し、ボタンが選択されるまで待つ
	 * @param form 表示するフォーム
	 * @return 選択されたボタンID
	 */
	public static int showFormWaitCode( KForm form ) {
		// A negative A_RESULT means no choice has been made yet.
		int selIdx = 0;
		
		// フォーム表示
		pushForm( form, false, TRANS_NONE );
		
		// ボタン選択待ちループ
		while( form.attribute( KComponent.A_RESULT ) < 0 ) {
			// There is no timeout, so the method returns only after some other thread sets
			// A_RESULT to 0 or more.
			try {
				Thread.sleep( 10 );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 選択されたボタン idx を取得
		selIdx = form.attribute( KComponent.A_RESULT );
		
		try {
			Thread.sleep( 200 );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// ダイアログを閉じてソフトキーを表示
		delForm( form );
		
		Logger.out( Logger.DEBUG, "ダイアログ返却値 = " + selIdx +
				", " + form.getClass().getName() );
		return selIdx;
	}
	
	/**
	 * ソフトキーを表示する
	 * 
	 * @param key ソフトキー
	 * @param label ソフトキーに表示するラベル
	 */
	public static void setSoftKey( int key, String label ) {
		// Soft key 1 maps to label slot 0 and key 2 to slot 1. The label is also stored in the
		// session so getSoftKey can read it back, and a null label clears that entry. Other key
		// codes are ignored.
		switch( key ) {
			case Display.KEY_SOFT1:
				Display.getCurrent().setSoftLabel( 0, label );
				addSessoin( "SOFT_KEY_1", label );
				break;
				
			case Display.KEY_SOFT2:
				Display.getCurrent().setSoftLabel( 1, label );
				addSessoin( "SOFT_KEY_2", label );
				break;
				
			default:
				return;
		}
	}
	
	/**
	 * セッションからソフトキー名を取得する
	 * @param key 取得するソフトキーコード
	 * @return セッションから取得したソフトキー名
	 */
	public static String getSoftKey( int key ) {
		switch( key ) {
			case Display.KEY_SOFT1:
				return (String)getSession( "SOFT_KEY_1" );

			case Display.KEY_SOFT2:
				return (String)getSession( "SOFT_KEY_2" );
			default:
				return null;
		}
	}
	
	/**
	 * アプリケーション終了
	 */
	public static void appExit() {
		IApplication.getCurrentApp().terminate();
	}
	
	public static void setDrawEnable( boolean enable ) {
		DrawManager.setEnabled( enable );
	}
	
	/**
	 * The current Display must be a BaseCanvas; any other screen makes the cast throw
	 * ClassCastException.
	 */
	public static void setEventEnabled( boolean enable ) {
		((BaseCanvas)Display.getCurrent()).setEnabled( enable );
	}
	
	public static boolean getEventEnable() {
		return ((BaseCanvas)Display.getCurrent()).getEnabled();
	}
	
	/**
	 * コンポーネントの属性値（座標・幅・高さ）を共通ロジックからコントロールできるように
	 * する。各画面でサイズ・座標を指定しなければコンポーネント生成時は 0 が設定されるので、
	 * この属性値をそれぞれの画面毎にしなくても済むようにするロジック<br>
	 * 共通プロパティで個別に上書き処理することも可能<br>
	 * 再びコンポーネントの座標等を設定しなおすメソッド
	 * @param fname コンポーネントプロパティー保存先ファイル名
	 * @param compv コンポーネント Vector 
	 * @param scrname スクリーン(フォーム)名
	 * @return 0
	 */
	public static int loadAttribute( String fname, Vector compv, String scrname ) {
		// ファイル名オブジェクトがない場合は初期ファイル(componentProperties.txt)を読み込む
		if( fname == null ) { return loadAttribute( "componentProperties.txt", compv, scrname ); }
		
		// ファイル名オブジェクトがある場合
		InputStream strm = null;
		// Nothing assigns iret, so the early return inside the loop and the final return both give
		// 0.
		int iret = 0;
		
		// ファイル読み込み
		try { 
			strm = Connector.openInputStream( "resource:///" + fname );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		
		// At most 10240 bytes of the file are read, until it ends, and split on CRLF.
		byte[] data = new byte[ 10240 ];
		try {
			int n = 0, r;
			while( n < data.length && ( r = strm.read( data, n, data.length - n ) ) > 0 ) { n += r; }
			strm.close();
		} catch ( IOException e ) { e.printStackTrace(); }
		// The buffer is zero-filled past the data read; trim strips those zero characters because
		// they sort below a space. The bytes are decoded with the platform's default encoding.
		String[] lines = Str.split( "\r\n", new String( data ).trim() );
		
		// プロパティ読み込み
		boolean readflg = false;
		int dispw = KGraphics.getDispWidth();
		
		for( int i = 0; i < lines.length; i++ ) {
			// # で始まるコメント行と空行の場合読み飛ばす
			if( lines[ i ].length() == 0 || lines[ i ].startsWith( "#" ) ) { continue; }
			
			//== で始まり、対象スクリーン名と合致した場合だけ読み込む
			if( lines[ i ].startsWith( "==" ) ) {
				// Reading stops at the first header after the matching section, so only the first
				// section with that name is applied.
				if( readflg ) { return iret; } // すでに読み込み終了なら終了
				if( scrname.equals( lines[ i ].substring( 2 ) ) ) { readflg = true; }
			} else {
				// プロパティ読み込みフラグ ON なら プロパティを読み込む
				if( readflg ) {
					// compv からコンポーネント名（ラベルNo=155）が合致したものを取得する
					for( int cline = 0; cline < compv.size(); cline++ ) {
						KComponent comp = (KComponent)compv.elementAt( cline );
						
						// ラベルNo 155 のコンポーネントを取得
						if( comp.property( KComponent.P_INSTANCE_NAME ).toString().equals(
								lines[ i ].substring( 0, lines[ i ].indexOf( ":") )) ) {
							
							// The component name runs up to the first colon and the values follow
							// the last colon, in the order x, y, width, height. Example:
							// "title:c,10,100,20" on a 240-wide display sets width 100, x = 120 −
							// 50 = 70, y 10 and height 20.
							String[] sval = Str.split( ",", lines[ i ].substring( lines[ i ].lastIndexOf( ':' ) + 1 ) );
							int len = Integer.parseInt( sval[ 2 ] );
							comp.attribute( KComponent.A_WIDTH, len ); // 長さを先に設定しないと
														// 中央寄せ x を計算して設定できない
							
							// x（左 or 中央寄せ）
							if( sval[ 0 ].equals( "c" ) ) {
								comp.attribute( KComponent.A_XPOS, ( dispw / 2 ) - ( len / 2 ) ); // 中央寄せ
							} else {
								comp.attribute( KComponent.A_XPOS, Integer.parseInt( sval[ 0 ] ) );
							}
							comp.attribute( KComponent.A_YPOS, Integer.parseInt( sval[ 1 ] ) ); // y
							comp.attribute( KComponent.A_HEIGHT, Integer.parseInt( sval[ 3 ] ) ); // 高さ
							// Only the first component whose instance name matches the line is
							// updated.
							break;
						}
					} // end of cline
				}
			}
		} // end of for
		
		return 0;
	}
	
	//----------------------------------------------------------------------------------------
	// キーリピート・タイマー関連
	//----------------------------------------------------------------------------------------
	/**
	 * キーリピートタイマーを開始する
	 * @param evt 実行するイベント
	 */
	public static void startKeyRepeat( int evt ) {
		// The main application object must be a BaseMain; this and the other two key-repeat
		// methods pass their calls to its krop field.
		BaseMain m = (BaseMain)AppResource.midlet;
		
		m.krop.startKeyRepeat( evt );
	}
	
	/**
	 * キーリピートが行われているかチェックする
	 * @return true = is running
	 */
	public static boolean isKeyRepeating() {
		int evt = 0;
		
		BaseMain m = (BaseMain)AppResource.midlet;
		
		return m.krop.iskeyrepeating();
	}
	
	
	/**
	 * キーリピートタイマーを停止する
	 */
	public static void stopKeyRepeat() {
		BaseMain m = (BaseMain)AppResource.midlet;
		
		m.krop.stopKeyRepeat();
	}
}
