/*
 * Holds the file names of the GIF images used by the framework's components, grouped by use: slide
 * buttons, form and dock images, the check box, the schedule check mark and the dialog icons.
 */
package ksf.fw;

public class Resource {
	public static final String IMG_SLIDE_BUTTON_ARROW_LEFT = "slide_left.gif";
	public static final String IMG_SLIDE_BUTTON_ARROW_RIGHT = "slide_right.gif";
	
	// フォーム用
	public static final String IMG_TABLIST_VIEW_OBI = "obi.gif"; // タブリスト選択時のバーの画像
	public static final String IMG_DOCK_LEFT = "dock_left.gif";
	public static final String IMG_DOCK_RIGHT = "dock_right.gif";
	public static final String IMG_BUTTON_BACK = "button.gif";
	
	// チェックボックス
	public static final String IMG_CHKBOX_CHECKED = "chkbox_checked.gif";
	
	//日程表用イメージ
	public static final String IMG_SCHEDULE_CHECK = "s_check.gif";
	
	// ダイアログ
	public static final String IMG_DIALOG_INFO = "dlg_info.gif";
	public static final String IMG_DIALOG_WARN = "dlg_warn.gif";
	public static final String IMG_DIALOG_ERR = "dlg_error.gif";
	
	/**
	 * Every member is a static constant, so an instance carries no state.
	 */
	public Resource() {
	}

}
