/*
 * Container that holds child components in a Vector and tracks one active child. Focus moves
 * forward or back to the next child whose A_FOCUS_GET is STS_TRUE, sending leave/enter events and
 * scrolling through A_ORIGIN_Y. Drawing paints the background, then the children with clipping,
 * then the A_AFTER_DRAW children in layer order, then drawEx. The constructor runs the
 * initializeComponents and initialize hooks before sizing and choosing the first active child, so
 * subclasses add children there. addComponents sets each child's P_PARENT to this container, which
 * the upward walks in KComponent rely on.
 */
package ksf.component;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.util.Logger;

/**
 * class KContainer 
 *
 */
public class KContainer extends KComponent {
	/**
	 * Becomes null after destroy or delComponents(null); the single-element addComponents
	 * recreates it.
	 */
	protected Vector components = new Vector(); // container component.
	/**
	 * The focused child; may be null when there are no children or after the active child is
	 * removed.
	 */
	protected KComponent	active = null;

	// Constructer method.
	public KContainer()
	{
		// Initializing components
		initializeComponents();
		initialize();
		setVirtualParameter();

		// Initialize active component.
		if (components!=null && components.size()>0) {
			// The first child becomes active even if its A_FOCUS_GET is not STS_TRUE.
			active = (KComponent)components.elementAt(0);
		}

		// Set event/convert parameters.
		attribute(A_ORIGIN_X, 0);
		attribute(A_ORIGIN_Y, 0);
	}

	/**
	 * Selector
	 */
	public KComponent getActiveComponent() {
		return active;
	}

	/**
	 * Setter Method
	 */
	public void setActiveComponent(KComponent k) {
		// Takes the container's own lock, not the components lock held by navigation and draw.
		synchronized (this) {
			active = k;
		}
	}

	/**
	 * 次のコンポーネントを選択
	 * 選択可 arrayindex
	 * 選択不可 error or -1
	 */
	public int setNextComponent() {
		// Returns the new active index, or -1 when there are no children, no active child exists or
		// it is already last. If nothing after it can take focus, active stays the same and its own
		// index is returned.
		int res = -1;

		if (components == null) {
			return -1;
		}
		synchronized (components) {
			// フォーカス可能なコンポーネント存在しない場合
			if (active == null) {
				return -1;
			}

			// 現在アクティブなコンポーネントが最後端でない場合
			KComponent active_tmp = active;
			// indexOf gives -1 if active is no longer in the list, in which case the search starts
			// at index 0.
			int currentIndex = components.indexOf(active);
			if (currentIndex + 1 < components.size()) {
				// フォーカス可能のコンポーネントを探す
				for (int i=currentIndex+1; i<components.size(); i++) {
					KComponent t = (KComponent)components.elementAt(i);
					if (t.attribute(KComponent.A_FOCUS_GET) == KComponent.STS_TRUE) {
						// フォーカス可能のコンポーネントだった
						active = (KComponent)components.elementAt(i);
						break;
					}
				}

				// 選択コンポーネントが (今まで選択されていたのと) 違う場合のみ
				if (active_tmp != active) {
					// Leave is sent to the old child before enter to the new one.
					active_tmp.events(new KEvent(EVT_ON_LEAVE,-1,-1),null);
					active.events(new KEvent(EVT_ON_ENTER,-1,-1),null);
				}
				// Scrolls when the active child's bottom passes the container height. Example:
				// height 200, child y=190 h=30 gives bottom 220 and res2 = -(220-200+10) = -30;
				// from origin 0 the change exceeds 10, so the origin becomes -30. Changes of 10 or
				// less are ignored.
				if (active.attribute(A_YPOS)+active.attribute(A_HEIGHT)>attribute(A_HEIGHT)) {
					int tmp = attribute(A_ORIGIN_Y);
					int res2 = (active.attribute(A_YPOS)+active.attribute(A_HEIGHT)-attribute(A_HEIGHT)+10)*-1;
					if ((res2-tmp>10)||(tmp-res2>10)) {
						attribute(A_ORIGIN_Y,res2);
					}
				}

				res = components.indexOf(active);
			} else if (currentIndex + 1 >= components.size()) {
				res = -1;
			} else {
				res = currentIndex;
			}
		}

		return res;
	}

	/**
	 * This mirrors setNextComponent, searching backwards. It returns -1 when there are no children,
	 * no child is active or the active child is already first.
	 */
	public int setPrevComponent() {
		int res = -1;

		if (components == null) {
			return -1;
		}
		synchronized (components) {
			// フォーカス可能なコンポーネントが存在しない場合
			if (active == null) {
				return -1;
			}

			// 現在選択されているコンポーネントが最前端でない場合
			KComponent active_tmp = active;
			int currentIndex = components.indexOf(active);
			if (currentIndex > 0) {
				// フォーカス可能なコンポーネントを探す
				for (int i=currentIndex-1; i>=0; i--) {
					KComponent t = (KComponent)components.elementAt(i);
					if (t.attribute(KComponent.A_FOCUS_GET) == KComponent.STS_TRUE) {
						// フォーカス可能なコンポーネントがみつかった
						active = (KComponent)components.elementAt(i);
						break;
					}
				}

				// 選択コンポーネントが（今迄のと）違う場合のみ
				if (active_tmp != active) {
					active_tmp.events(new KEvent(EVT_ON_LEAVE,-1,-1),null);
					active.events(new KEvent(EVT_ON_ENTER,-1,-1),null);
				}

				// Backward moves place the child's bottom exactly at the container edge without
				// the 10-pixel margin, and reset the origin to 0 once the child fits, e.g. height
				// 200, child y=120 h=40 gives bottom 160, so origin 0.
				if (active.attribute(A_YPOS)+active.attribute(A_HEIGHT)>attribute(A_HEIGHT)) {
					attribute(A_ORIGIN_Y, (active.attribute(A_YPOS)+active.attribute(A_HEIGHT)-attribute(A_HEIGHT))*-1 );
				} else
				if (active.attribute(A_YPOS)+active.attribute(A_HEIGHT)<=attribute(A_HEIGHT)) {
					attribute(A_ORIGIN_Y, 0 );
				}

				res = components.indexOf(active);
			} else if (currentIndex == 0) {
				res = -1;
			} else {
				res = 0;
			}
		}

		return res;
	}

	/**
	 * Drawer method.
	 */
	public void draw() {
		// With owner drawing off, children are not painted at all.
		if (attribute(A_OWNER_DRAW)==0) {
			// 描画処理
			drawEx();
			return;
		}


		// 後処理描画用バッファ
		Vector deffered = new Vector();

		// 描画処理
		if (components != null) {
			synchronized (components) {
				// スクロールバーのパラメータ
				int h = attribute(A_HEIGHT);		// 高さ
				int viH = attribute(A_VIRTUAL_HEIGHT);
				// Background covers the larger of the visible and virtual heights so scrolled
				// content stays filled.
				h = h > viH?h:viH;
	
				// One vertical origin applies to all children; a negative A_ORIGIN_Y shifts
				// content up.
				KGraphics.setOrigin(0,attribute(A_ORIGIN_Y));
	
				// バックグラウンドの描画
				KGraphics.setColor(attribute(A_BGCOLOR));
				KGraphics.fillRect(attribute(A_XPOS), attribute(A_YPOS), attribute(A_WIDTH), h);
	
				// 描画処理
				Distance d = null;
				for (int i=0; i<components.size(); i++) {
					KComponent component = (KComponent)components.elementAt(i);
					try {
						if (component.attribute(KComponent.A_AFTER_DRAW)==KComponent.STS_TRUE) {
							deffered.addElement(component);
							continue;
						}
		
						// Containerによる clipping
						if (this instanceof KPanel) {
							d = getDistance();
							KGraphics.setClip(d.xPos,d.yPos,attribute(A_WIDTH),attribute(A_HEIGHT));
						} else {
						// コンポーネントごとの clipping
							d = component.getDistance();
							if (component.attribute(A_AUTO_CLIPPING)==1) {
								KGraphics.setClip(d.xPos,d.yPos,component.attribute(A_WIDTH),component.attribute(A_HEIGHT));
							}
						}
						// clipping end.
		
						KFont.initDefault();
						// 通常の描画
		
						component.draw();
					} catch(Exception e) {
						logwrn("[" + i + "] " + component.getClass().getName() + ".draw(normal), " + e.getMessage());
						e.printStackTrace();
					} finally {
						KGraphics.clearClip();
					}
				}
	
				// 後処理による描画をソートする
				Vector ttmp = new Vector();
				KComponent tel = null;
				for (int i=deffered.size()-1; i>=0; i--) {
					tel = (KComponent)deffered.elementAt(i);
	
					if (ttmp.size()!=0) {
						boolean isAdd = false;
						for (int j=0; j<ttmp.size(); j++) {
							KComponent tt1 = (KComponent)ttmp.elementAt(j);
	
							if (tel.attribute(A_LAYER) < tt1.attribute(A_LAYER)) {
								ttmp.insertElementAt(tel, j);
								isAdd = true;
								break;
							}
						}
						if (!isAdd) {
							ttmp.addElement(tel);
						}
					} else {
						ttmp.addElement(tel);
					}
				}
	
				// 後処理描画（レイヤー順）
				for (int i=0; i<ttmp.size(); i++) {
					KComponent component = (KComponent)ttmp.elementAt(i);
					try {
						// Containerによる clipping
						if (this instanceof KPanel) {
							d = getDistance();
							KGraphics.setClip(d.xPos,d.yPos,attribute(A_WIDTH),attribute(A_HEIGHT));
						} else {
							// コンポーネントごとの clipping
							d = component.getDistance();
							if (component.attribute(A_AUTO_CLIPPING)==1) {
								KGraphics.setClip(d.xPos,d.yPos,component.attribute(A_WIDTH),component.attribute(A_HEIGHT));
							}
						}
						// clipping end.
						component.draw();
					} catch(Exception e) {
						logwrn(component.getClass().getName() + ".draw([after), " + e.getMessage());
						e.printStackTrace();
					} finally {
						KGraphics.clearClip();
					}
				}
			}
		}

		// 独自描画
		drawEx();
	}

	/**
	 * Subclass hook for custom painting, called after all children or alone when A_OWNER_DRAW is
	 * 0.
	 */
	public void drawEx() {
	}

	public void events(KEvent evt, Object[] params) {
	}

	/**
	 * Calls dispose on each child, unlike delComponents(null) which calls destroy, then drops the
	 * vector and runs destroyEx.
	 */
	public void destroy() {
		if (components!=null && components.size()>0) {
			for (int i=0; i<components.size(); i++) {
				((KComponent)components.elementAt(i)).dispose();
			}
			components.removeAllElements();
			components = null;
		}

		destroyEx();
	}

	public void destroyEx() {
	}

	/**
	 * 仮想サイズの設定
	 *  子コンポーネントの総合最大サイズを求める
	 */
	public void setVirtualParameter() {
		// Sets A_VIRTUAL_HEIGHT to 10 past the lowest child bottom, never shrinking it; e.g. a
		// child at y=300 with height 50 gives 360.
		Vector allComp = allComponents();
		int tmp = attribute(A_VIRTUAL_HEIGHT);
		for (int i=0; i<allComp.size(); i++) {
			KComponent c = (KComponent)allComp.elementAt(i);
			int res = c.attribute(KComponent.A_YPOS) + c.attribute(KComponent.A_HEIGHT);
			if (res+10>tmp) {
				attribute(KComponent.A_VIRTUAL_HEIGHT,res+10);
				tmp = res+10;
			}
		}
	}

	/**
	 * コンポーネントの追加
	 */
	public void addComponents(KComponent el) {
		if (components == null) {
			components = new Vector();
		}

		// 引数のコンポーネントが null の場合の処理
		if (el == null) {
			Logger.out(Logger.WARN,"addComponents() component is null");
			return;
		}

		// 既存の components に el が含まれているかチェック
		if (!components.contains(el)) {
			// el の親は自分
			el.property(KComponent.P_PARENT, this);
			// Vector に追加
			components.addElement(el);
		}
	}

	public void addComponents(KComponent el, int index) {
		if (components==null) {
			addComponents(el);
			return;
		}

		// The index must fall within the current elements, so this overload cannot append at the
		// end; out-of-range requests are dropped silently.
		if (index < 0 || index >= components.size()) {
			return;
		}

		if (!components.contains(el)) {
			el.property(KComponent.P_PARENT, this);
			components.insertElementAt(el, index);
		}
	}

	public void addComponents(KComponent[] els) {
		if (els != null) {
			for (int i=0; i<els.length; i++) {
				addComponents(els[i]);
			}
		}
	}

	/**
	 * コンポーネントの削除
	 */
	public void delComponents(KComponent el) {
		if (components == null || components.size()==0) {
			return;
		}

		// A null argument means clear everything: each child is destroyed and the vector dropped,
		// while active is left unchanged.
		if (el==null) {
			for (int i=0; i<components.size(); i++) {
				KComponent c = (KComponent)components.elementAt(i);
				c.destroy();
			}
			// Vectorから削除
			components.removeAllElements();
			components = null;
		} else {

			if (components.contains(el)) {
				// el の親は不明
				el.property(KComponent.P_PARENT, null);
				components.removeElement(el);
				// 削除したコンポーネントがアクティブだった場合
				if (active == el) {
					active = null;
				}
			}
		}
	}

	/**
	 * Returns the live vector, so callers see and affect later additions and removals.
	 */
	public Vector allComponents() {
		return components;
	}

	/**
	 * initializing method.
	 */
	public void initializeComponents() {
		logdbg("initializeComponents()");
	}

	public void initialize() {
		logdbg("initialize()");
	}

}
