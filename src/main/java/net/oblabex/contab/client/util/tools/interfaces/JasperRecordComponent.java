package net.oblabex.contab.client.util.tools.interfaces;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;

import net.oblabex.contab.client.util.transactions.ConsultaGenerica;

public interface JasperRecordComponent {
	/**
	 * configura el boton de reporte para el registro en el formato indicado
	 */
	void jasperRecordConfiguration(ImgButton imgButton, ConsultaGenerica.FormatJasper format,Record record);
}
