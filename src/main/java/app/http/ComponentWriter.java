package app.http;

import java.util.Calendar;
import java.util.Date;

import ksf.component.KCheckBox;
import ksf.component.KComboBox;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KTextBox;

/**
 * 各コンポーネントに対し、パース又は生成用に
 * 整理するクラス。
 * 
 *
 */
public class ComponentWriter {

	public ComponentWriter(){
	}
	
	/**
	 * テキストボックスに書き込まれたデータをLittleEndianで
	 * 指定されたＩＳに対してセットする。
	 * 
	 * @param dataOS  セット先OS
	 * @param txt     テキストボックスの参照ポインタ
	 */
	public void writeTxtBoxData(LittleDataOutputStream dataOS, KTextBox txt)
	 throws Exception{
		String text = (String)txt.property(KComponent.P_TEXT);
		// 桁数セット
		int size = text.getBytes("SJIS").length;
		dataOS.writeIntLittle(size); 
		// データセット
		dataOS.write(text.getBytes("SJIS"));
	}
	
	/**
	 * チェックボックスに書き込まれたデータをLittleEndianで
	 * 指定されたＩＳに対してセットする。
	 * 
	 * @param dataOS  セット先OS
	 * @param chk     チェックボックスの参照ポインタ
	 */
	public void writeChkBoxData(LittleDataOutputStream dataOS, KCheckBox chk)
	 throws Exception{
		// チェック状態がONなら1
		if(chk.attribute(KComponent.A_CHECKED) == 1){
			dataOS.writeByte(1);			
		}else{
			dataOS.writeByte(0);
		}
	}
	
	/**
	 * コンボボックスに書き込まれたデータをLittleEndianで
	 * 指定されたＩＳに対してセットする。
	 * 
	 * @param dataOS     セット先OS
	 * @param cbox       コンボボックスの参照ポインタ
	 */
	public void writeComboBoxData(LittleDataOutputStream dataOS, KComboBox cbox)
	 throws Exception{
		// 現在選択中のアイテム
		KDataItem currentItem = (KDataItem)cbox.property(KComponent.P_SELECTED_ITEM);
		// 桁数セット
		if(currentItem == null){
			dataOS.writeIntLittle(0);
		}else{
			String writeData = currentItem.key;
			int size = writeData.getBytes("SJIS").length;
			dataOS.writeIntLittle(size); 
			// データセット
			dataOS.write(writeData.getBytes("SJIS"));	
		}
	}
	
	/**
	 * セレクトボックスに選択されているアイテム群から、
	 * それらのID郡をLittleEndianで
	 * 指定されたＩＳに対してセットする。
	 * 
	 * @param dataOS     セット先OS
	 * @param sBox       コンボボックスの参照ポインタ
	 */
	public void writeSelectBoxData(LittleDataOutputStream dataOS, KComboBox sBox)
	 throws Exception{
		// 選択済みアイテム群
		if(sBox.property(KComponent.P_ITEMS) == null){
			// リストサイズ０確定
			dataOS.writeIntLittle(0);
		}else{
			KDataItem [] selectedItem = (KDataItem[])sBox.property(KComponent.P_ITEMS);
			int size = selectedItem.length;
			// リストサイズセット
			dataOS.writeIntLittle(size);
			for(int i = 0; i < selectedItem.length; i++){
				dataOS.writeIntLittle(selectedItem[i].code);
			}
		}
	}
	
	/**
	 * java.util.DateをYYYYMMDDHHMM形式の文字列に変換
	 * して返す。
	 * 
	 * @param date　日付
	 * @return 文字列
	 */
	public String makeYYYYMMDDHHMM(Date date){

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// 年(西暦)
		int year = calendar.get(Calendar.YEAR);
		// 月
		int month = calendar.get(Calendar.MONTH);
		// 日
		int day = calendar.get(Calendar.DATE);
		// 時
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// 分
		int minute = calendar.get(Calendar.MINUTE);

		// それぞれを文字列に変換
		long re = year*100000000L;
		month++;
		re += month*1000000;
		re += day*10000;
		re += hour*100;
		re += minute;
		
		return String.valueOf(re);
	}
}
