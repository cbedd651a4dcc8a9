/*
 * Base type for UI elements that keeps every setting in one Hashtable keyed by the integer ids
 * declared here. Int-valued "attributes" are stored as Integer wrappers and object-valued
 * "properties" are stored as given. The constructor seeds defaults, and subclasses supply drawing,
 * event handling and teardown. The position, parent and focus helpers walk upward through the
 * P_PARENT links that a container sets when it adopts a child. Key checks compare a KEvent's event
 * code and key, or test its bit mask of held keys.
 */
package ksf.component;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.util.Logger;

public abstract class KComponent {
	/**
	 * Shared store for both attributes and properties, so ids must not collide; the A_ ids run
	 * 101-140 and the P_ ids 150-155.
	 */
	private Hashtable properties = null;

	//  プロパティの種類
	// boolean型
	// 0=false，1=true とする

	public static final int STS_TRUE  = 1;
	public static final int STS_FALSE = 0;

	// int型(descriptor)
	public static final int A_XPOS             = 101; // x軸座標
	public static final int A_YPOS             = 102; // y軸座標
	public static final int A_WIDTH            = 103; // 幅
	public static final int A_HEIGHT           = 104; // 高さ
	public static final int A_MARGIN           = 105; // Margin
	public static final int A_ENABLED          = 106; // 有効・無効
	public static final int A_VISIBLE          = 107; // 可視状態
	public static final int A_ALIGN            = 108; // 整列方法
	public static final int A_FONTSIZE         = 109; // フォントサイズ
	public static final int A_BGCOLOR          = 110; // 背景色
	public static final int A_BGCOLOR_ACTIVE   = 111; // 背景色(フォーカス有りのとき)
	public static final int A_BORDER_COLOR     = 112; // 枠線(通常)
	public static final int A_BORDER_COLOR_ACTIVE = 113; // 枠線(アクティブ)
	public static final int A_FORECOLOR        = 114; // 前景色
	public static final int A_FORECOLOR_ACTIVE = 115; // 前景色(フォーカス有りのとき)
	public static final int A_FOCUS_GET        = 116; // フォーカス操作可否
	public static final int A_INNER_FOCUS      = 117; // 内部フォーカス
	public static final int A_RESULT           = 118;
	public static final int A_SELECTED_INDEX   = 119; // 選択されたインデックス
	public static final int A_AUTO_CLIPPING    = 120; // draw() で clipping を行うかどうか
	public static final int A_SHOW_SIZE        = 121; // draw() で、表示サイズを描画呼出時に描画する。
	public static final int A_AFTER_DRAW       = 122; // 通常の描画の後でまとめて描画する
	public static final int A_CHECKED          = 123; // チェック状態
	public static final int A_OWNER_DRAW       = 124; // 子コンポーネントを描画するかどうか
	public static final int A_VALUE            = 125;
	public static final int A_MAX              = 126;
	public static final int A_MIN              = 127;
	public static final int A_CRYPTION         = 128;
	public static final int A_TOPROW_INDEX     = 129;
	public static final int A_FIT_HORIZONTAL   = 130;
	public static final int A_FIT_VERTICAL     = 131;
	public static final int A_MULTI_SELECT     = 132; // 複数選択可否
	public static final int A_ORIGIN_X         = 133;
	public static final int A_ORIGIN_Y         = 134;
	public static final int A_VIRTUAL_WIDTH    = 135;
	public static final int A_VIRTUAL_HEIGHT   = 136;
	public static final int A_LAYER            = 137;
	public static final int A_TYPE             = 138;
	public static final int A_ENTER_FOCUS      = 139; // KContainerではEventでセットされない
	public static final int A_UNFOCUS_MOVE     = 140; // フォーカス無しでもカーソルキー移動可能

	// (descriptor)
	public static final int P_PARENT         = 150; // 親コンポーネント
	public static final int P_TEXT           = 151; // テキスト
	public static final int P_ITEMS          = 152;
	public static final int P_SELECTED_ITEM  = 153;
	public static final int P_GROUPS         = 154;
	public static final int P_INSTANCE_NAME  = 155;

	// イベントの種類
	public static final int EVT_NOP             = 0x00;
	public static final int EVT_ON_ENTER        = 0x01;
	public static final int EVT_ON_LEAVE        = 0x02;
	public static final int EVT_ON_KEY_PRESSED  = 0x03;
	public static final int EVT_ON_KEY_RELEASED = 0x04;
	public static final int EVT_ON_IME_FINISH   = 0x05;
	public static final int EVT_ON_SELECTED     = 0x06;
	public static final int EVT_ON_FORM_FOCUSED = 0x07;
	public static final int EVT_ON_FORM_UNFOCUSED = 0x08;
	public static final int EVT_ON_HTTP_FINISHED  = 0x09;
	public static final int EVT_ON_KEY_REPEAT     = 0x0a;
	public static final int EVT_ON_LEAVE_GRID     = 0x0b;

	// システムカラー
	private static int[] sysColor = {
			KGraphics.getRGB(0xff, 0xff, 0xff),     // C_FRM_BACK
			KGraphics.getRGB(0xf8, 0xf8, 0xff),     // C_CTL_NML
			KGraphics.getRGB(0xc8, 0xc8, 0xc8),     // C_CTL_PUSH
			KGraphics.getRGB(0x00, 0x00, 0x00),     // C_CTL_FNT
			KGraphics.getRGB(0x69, 0x69, 0x69),     // C_CTL_BDR
			KGraphics.getRGB(0xff, 0x00, 0x00)      // C_CTL_BDR_ACTIVE
		};

	// カラーパレットのTYPE
	public static final int C_FRM_BACK = 0x00;
	public static final int C_CTL_NML = 0x01;
	public static final int C_CTL_PUSH = 0x02;
	public static final int C_CTL_FNT  = 0x03;
	public static final int C_CTL_BDR  = 0x04;
	public static final int C_CTL_BDR_ACTIVE = 0x05;

	// 太さ
	public static final int BDR_THIN = 1;
	public static final int BDR_MEDIUM = 2;
	public static final int BDR_FAT = 3;
	public static final int BDR_VERY_FAT = 5;
	public static final int BDR_EXTRA_FAT = 7;
	public static final int BDR_SUPER_FAT = 10;


	// directions
	public static final int UP     = 17;
	public static final int DOWN   = 19;
	public static final int LEFT   = 16;
	public static final int RIGHT  = 18;
	public static final int SELECT = 20;
	// keys
	public static final int KEY_0    = 0;
	public static final int KEY_1    = 1;
	public static final int KEY_2    = 2;
	public static final int KEY_3    = 3;
	public static final int KEY_4    = 4;
	public static final int KEY_5    = 5;
	public static final int KEY_6    = 6;
	public static final int KEY_7    = 7;
	public static final int KEY_8    = 8;
	public static final int KEY_9    = 9;
	public static final int KEY_AST  = 10;
	public static final int KEY_PND  = 11;
	public static final int KEY_IAPP = 24;
	public static final int KEY_SOFT1= 21;
	public static final int KEY_SOFT2= 22;

	public static final int KEY_NONE= -999;
	// key pressed/released
	public static final int PRESSED_EVENT  = 0;
	public static final int RELEASED_EVENT = 1;
	// KeyFocus Clear
	public static final int KEY_FOCUS_CLR = 0;

	// Constructor
	public KComponent() {
		// The table must exist before the attribute calls below, and subclass constructors run
		// after these defaults, so they can override any of them.
		properties = new Hashtable();

		attribute(A_FOCUS_GET, STS_TRUE);       // 0=フォーカス外,1=フォーカスGET
		attribute(A_INNER_FOCUS, STS_FALSE);    // インナーコンポーネントへのフォーカス操作
		attribute(A_AUTO_CLIPPING, STS_TRUE);   // draw() で clipping を行う
		attribute(A_AFTER_DRAW, STS_FALSE);     // 通常の描画で描画する
		attribute(A_BGCOLOR, KGraphics.getRGB(0xef, 0xef, 0xef));  // 背景色
		attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));         // 前景色

		// With this set to STS_TRUE, KContainer.draw paints its children; at 0 it only calls
		// drawEx.
		attribute(A_OWNER_DRAW, STS_TRUE);
	}

	public void dispose() {
	}

	abstract public void draw();

	// プロパティ/属性の設定

	public synchronized void property(int key, Object value) {
		Integer k = new Integer(key);
		if (value != null) {
			if (properties.get(k) != null) {
				properties.remove(k);
			}
			properties.put(k, value);
		} else {
			properties.remove(k);
		}
		return;
	}

	/**
	 * Overwrites any existing entry, including one stored under the same id by property(), since
	 * both share the table.
	 */
	public synchronized void attribute(int key, int data) {
		properties.put(new Integer(key), new Integer(data));
		return;
	}

	// Getter
	public Object property(int key) {
		Integer k = new Integer(key);
		return (properties.containsKey(k) ? properties.get(k) : null);
	}

	public int attribute(int key) {
		Integer k = new Integer(key);
		// Missing ids give 0; the cast means an id set through property() with a non-Integer
		// object throws ClassCastException here.
		return (properties.containsKey(k) ? ((Integer)properties.get(k)).intValue(): 0);
	}

	public int getSysColor(int typ) {
		return sysColor[typ];
	}

	/*
	 * イベント用基本メソッド
	 */
	public boolean checkKeyPressed(KEvent evt, int kCode) {
		// True only when both the event type and the key match, so a repeat or release of the same
		// key returns false.
		return (evt.evt == EVT_ON_KEY_PRESSED && evt.key == kCode);
	}

	public boolean checkKeyReleased(KEvent evt, int kCode) {
		return (evt.evt == EVT_ON_KEY_RELEASED && evt.key == kCode);
	}

	public boolean checkKeyRepeated(KEvent evt, int kCode) {
		return (evt.evt == EVT_ON_KEY_REPEAT && evt.key == kCode);
	}

	public boolean checkKeyMulti(KEvent evt, int kCode1, int kCode2) {
		// Builds a one-bit mask for each code and needs both bits set in evt.keyState, e.g. KEY_1
		// and KEY_3 test 0x2 and 0x8; the event type is not checked.
		int a = (1<<kCode1) & evt.keyState;
		int b = (1<<kCode2) & evt.keyState;
		return ((0!=a) && (0!=b)); 
	}

	public boolean checkEvent(KEvent evt, int event) {
		return evt.evt == event;
	}

	/*
	 * Utility Selector.
	 */
	public Distance getDistance() {
		int xOfs = 0;
		int yOfs = 0;
		KComponent p = (KComponent)property(P_PARENT);
		if (p==null) {
			xOfs = attribute(A_XPOS);
			yOfs = attribute(A_YPOS);
		} else {
			while (true) {
				if (p.property(P_PARENT)!=null) {
					if (p instanceof KPanel) {
						Distance t = p.getDistance();
						xOfs = t.xPos + attribute(A_XPOS);
						yOfs = t.yPos + attribute(A_YPOS);
						return new Distance(xOfs, yOfs);
					}
					p = (KComponent)p.property(P_PARENT);
				} else {
					xOfs = p.attribute(A_XPOS) + attribute(A_XPOS);
					yOfs = p.attribute(A_YPOS) + attribute(A_YPOS);
					break;
				}
			}
		}
		return new Distance(xOfs, yOfs);
	}

	/*
	 * コンポーネントのペアレントを返す
	 */
	public KComponent getParent() {
		KComponent parent = (KComponent)property(P_PARENT);
		while (parent!=null) {
			if (parent instanceof KPanel) {
				return parent;
			} else
			if (parent instanceof KForm) {
				return parent;
			}
			parent = (KComponent)parent.property(P_PARENT);
		}
		return null;
	}

	/*
	 * 自分がフォーカスを所持しているかどうか
	 *   フォームからのアクティブのコンポーネント＝自分  && アクティブのフォーム＝フォーム
	 *   フォームからのアクティブのコンポーネント＝パネル &&
	 *   このパネルがアクティブなコンポーネント && アクティブのフォーム＝フォーム
	 */
	public boolean isFocused() {
		boolean b = false;
		if (property(P_PARENT)==null) {
			b = false;
		} else {
			KComponent p = (KComponent)property(P_PARENT);
			// Every ancestor is tried in turn; a form counts only when it is the active form, and
			// a panel counts only when the active form's active component is that panel.
			while (p != null) {
				if (p instanceof KForm) {
					// form focuse の検索
					KContainer k = (KContainer)p;
					if (k.getActiveComponent()==this && (p==ResManager.getActiveForm())) {
						b = true;
						break;
					}
				} else
				if (p instanceof KPanel) {
					// panel focuse の検索
					KContainer k = (KContainer)p;
					if (k.getActiveComponent()==this && (p==ResManager.getActiveForm().getActiveComponent())) {
						b = true;
						break;
					}
				}

				if (p.property(P_PARENT)!=null) {
					p = (KComponent)p.property(P_PARENT);
				} else {
					p = null;
				}
			}
		}
		return b;
	}

	/**
	 * 第1引数で与えれた KEYの押下状態を返す
	 */
	public static boolean isPressed(int k) {
		// Shifts the keypad state so bit k is lowest; for example k = 2 tests 0x4. The current
		// Display frame is cast to Canvas, so a non-Canvas frame throws ClassCastException.
		if (((((Canvas)Display.getCurrent()).getKeypadState() >> k) & 1) == 1) {
			return true;
		}
		return false;
	}

	public void loginf(String msg) {
		log(Logger.INFO, msg);
	}

	public void logwrn(String msg) {
		log(Logger.WARN, msg);
	}

	public void logerr(String msg) {
		log(Logger.ERROR, msg);
	}

	public void logdbg(String msg) {
		log(Logger.DEBUG, msg);
	}

	private void log(int mod, String msg) {
		String n = Thread.currentThread().getName();
		// Keeps the text after the first "-", e.g. "Thread-3" becomes "3"; with no dash indexOf
		// gives -1 and the whole name is kept.
		String s = n.substring(n.indexOf("-")+1);
		Logger.out(mod, "(" + s + ")[" + getClass().getName() + "] " + msg);
	}

	abstract public void events(KEvent evt, Object[] params);

	/**
	 * Default no-op hooks that subclasses override for HTTP results and for serializing their
	 * data.
	 */
	synchronized public void finishedHttp(String url, DataInputStream body, byte[] readbuf, Hashtable hdrs) throws Exception{
	}

	synchronized public void write(DataOutputStream dos) throws Exception{
	}

	synchronized public void writeUrlEncoded(OutputStreamWriter writer) throws Exception{
	}

	abstract public void destroy();

}
