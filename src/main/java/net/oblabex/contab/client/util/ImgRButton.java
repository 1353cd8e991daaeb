package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;

public class ImgRButton extends ImgButton implements RButton {

	Record rec;

	/**
	 * @param rec the rec to set
	 */
	@Override
	public void setRecord(Record rec) {
		this.rec = rec;
	}

	/**
	 * @return the rec
	 */
	@Override
	public Record getRecord() {
		return rec;
	} 
	
}
