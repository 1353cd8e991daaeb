/*
 * UI tests for the editor screens, run through AppDriver: each test opens an editor from the
 * "Editores" menu with the shared helpers, then adds, edits or deletes rows. Results are checked
 * in two ways: by polling the grid and form in JavaScript with waitJs, and by comparing the string
 * stored returns for a table before and after a save.
 */
package app;

import static app.DependentEditorsTest.col;
import static app.DependentEditorsTest.delete;
import static app.DependentEditorsTest.form;
import static app.DependentEditorsTest.gone;
import static app.DependentEditorsTest.open;
import static app.DependentEditorsTest.options;
import static app.DependentEditorsTest.pick;
import static app.DependentEditorsTest.save;
import static app.DependentEditorsTest.shows;
import static app.DependentEditorsTest.stored;
import static app.DependentEditorsTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** CeBasic editors over a BaseDataSource. */
class BasicEditorsTest {

	@Test
	void accountTypesAreAddedEditedAndDeleted() throws Exception {
		AppDriver app = open("Editores", "Tipos de cuenta", "nombre", "Inventarios");
		app.click("Nuevo");
		type(app, "nombre", "Activos por impuestos diferidos");
		save(app);
		shows(app, "nombre", "Activos por impuestos diferidos");
		app.click("Activos por impuestos diferidos");
		app.click("Editar");
		type(app, "nombre", "Activos por impuesto diferido");
		save(app);
		shows(app, "nombre", "Activos por impuesto diferido");
		delete(app, "Activos por impuesto diferido");
		gone(app, "nombre", "Activos por impuesto diferido");
		// Matching the shared prefix "Activos por impuesto" covers both the first name and the
		// edited one, so neither may remain stored.
		assertFalse(stored(app, "contab/tipo_cuenta").contains("Activos por impuesto"));
		// Excel opens a new window, and its address must carry the report name together with XLS,
		// the FormatJasper name sent as the format parameter.
		String xls = app.openedWindow(() -> app.click("Excel"));
		assertTrue(xls.contains("report=tipo_cuenta&format=XLS"), xls);
	}

	@Test
	void requiredFieldLeftEmptySendsNothing() throws Exception {
		AppDriver app = open("Editores", "Tipos de parámetro", "nombre", "Cuenta de utilidad del ejercicio");
		// The snapshot is taken before Nuevo, so the final equality shows that a save with the
		// required field empty sent nothing.
		String before = stored(app, "contab/tipo_parametro");
		app.click("Nuevo");
		save(app);
		// The test waits for the form's own required-field message on nombre, so the stored data
		// is compared only after validation has rejected the save.
		app.waitJs(form("nombre") + ".getFieldErrors('nombre') == 'Field is required'");
		assertEquals(before, stored(app, "contab/tipo_parametro"));
	}

	@Test
	void parameterTypeJustAddedCanBeRemoved() throws Exception {
		AppDriver app = open("Editores", "Tipos de parámetro", "nombre", "Cuenta de pérdida del ejercicio");
		app.click("Nuevo");
		type(app, "nombre", "Cuenta de ajustes por inflación");
		save(app);
		shows(app, "nombre", "Cuenta de ajustes por inflación");
		delete(app, "Cuenta de ajustes por inflación");
		gone(app, "nombre", "Cuenta de ajustes por inflación");
		assertFalse(stored(app, "contab/tipo_parametro").contains("inflación"));
	}

	@Test
	void signaturesAreListedByOrdenAlsoAfterAChange() throws Exception {
		AppDriver app = open("Editores", "Firmas de reportes", "nombre", "Luis Alberto Pérez Castaño");
		// col joins the column values with "|", including a leading and a trailing bar; this is
		// the order before the edit.
		app.waitJs(col("nombre") + " == '|Carlos Andrés Gómez Restrepo|María Fernanda Rojas Díaz|Luis Alberto Pérez Castaño|'");
		app.click("Luis Alberto Pérez Castaño");
		app.click("Editar");
		// With orden set to 0 this signature moves ahead of the other two, and the next wait
		// checks the full new order.
		type(app, "orden", "0");
		save(app);
		app.waitJs(col("nombre") + " == '|Luis Alberto Pérez Castaño|Carlos Andrés Gómez Restrepo|María Fernanda Rojas Díaz|'");
	}

	@Test
	void siifAuxiliaryTypeIsAdded() throws Exception {
		AppDriver app = open("Editores", "Tipos de auxiliar SIIF", "nombre", "Dependencia");
		app.click("Nuevo");
		type(app, "nombre", "Fuente de financiación");
		save(app);
		shows(app, "nombre", "Fuente de financiación");
	}

	@Test
	void siifAcronymIsAddedWithItsTypeFromThePickList() throws Exception {
		AppDriver app = open("Editores", "Siglas de auxiliar SIIF", "nombre", "Cuenta corriente");
		shows(app, "nombre_tipaux", "Banco");
		app.click("Nuevo");
		pick(app, "id_tipo_aux_siif", "Recurso");
		type(app, "cod_sigla", "11");
		type(app, "sigla", "RN");
		type(app, "nombre", "Recursos de la Nación");
		save(app);
		// The expected entry joins the type name, acronym and name of the new row; indexOf lets
		// the other rows remain in the grid.
		app.waitJs(col("nombre_tipaux + ' ' + r.sigla + ' ' + r.nombre") + ".indexOf('|Recurso RN Recursos de la Nación|') >= 0");
	}

	@Test
	void siifAuxiliaryIsAddedWithAnAuxiliaryOfItsSubaccount() throws Exception {
		AppDriver app = open("Editores", "Auxiliares SIIF", "nombre", "Bancolombia S.A.");
		shows(app, "nombre_cuenta", "Bancos moneda nacional");
		app.click("Nuevo");
		pick(app, "digitos", "130505");
		// Choosing 130505 leaves cod_aux disabled, while 111005 fills its options with exactly
		// these two auxiliaries, shown by nom_aux.
		app.waitJs(form("cod_aux") + ".getItem('cod_aux').isDisabled()");
		pick(app, "digitos", "111005");
		options(app, "cod_aux", "nom_aux", "|Bancolombia cuenta corriente 031-456789-12|Banco de Bogotá cuenta de ahorros 987-65432-1|");
		pick(app, "cod_aux", "Banco de Bogotá cuenta de ahorros 987-65432-1");
		type(app, "aux_dir", "1");
		type(app, "identi_aux", "860002964");
		type(app, "nombre", "Banco de Bogotá cuenta de ahorros");
		save(app);
		// The saved row must show the chosen auxiliary under code 002.
		app.waitJs(col("digitos + ' ' + r.cod_aux + ' ' + r.nombre") + ".indexOf('|111005 002 Banco de Bogotá cuenta de ahorros|') >= 0");
	}

	@Test
	void siifAccountCharacteristicsAreAddedWithTheNameOfTheAccount() throws Exception {
		AppDriver app = open("Editores", "Características de auxiliar SIIF", "cuenta", "130505");
		app.click("Nuevo");
		pick(app, "cuenta", "240805");
		// Picking the account fills nombre on its own, so the test waits for that value instead of
		// typing it.
		app.waitJs(form("nombre") + ".getValue('nombre') == 'IVA generado 19%'");
		// pcic is set through the form's JavaScript rather than with a click, and the saved row
		// must show it as true.
		app.js(form("pcic") + ".setValue('pcic', true)");
		save(app);
		app.waitJs(col("cuenta + ' ' + r.nombre + ' ' + r.pcic") + ".indexOf('|240805 IVA generado 19% true|') >= 0");
	}
}
