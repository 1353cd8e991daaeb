/*
 * Covers the screens of the Transacciones menu: filtering, creating, editing and deleting rows,
 * moving into a child screen and back, and generating or deleting vouchers. Each test starts with
 * open, which loads the page, sets the double-click delay to zero and follows the menu. The js and
 * waitJs helpers prepend the H helpers to every script, so nothing has to be installed on the page
 * first. Results are read as a column of the last visible data grid joined by "|", and stored
 * fetches the server's JSON listing for a module to confirm what was saved.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** The GenericTransaction screens of the Transacciones menu. */
class TransactionsTest {

	/** Drawn widgets, the shown data grid, its column values, a form item by name. */
	private static final String H = "var vis=function(c){return isc.Canvas._canvasList.filter(function(x){return x && x.isA"
			+ " && x.isA(c) && !x.destroyed && x.isDrawn() && x.isVisible();});};"
			+ "var grid=function(){return vis('ListGrid').filter(function(g){return !g.isA('PickListMenu');}).pop();};"
			+ "var col=function(f){var g=grid(); return g.data.getRange(0,g.getTotalRows()).map(function(r){return r[f];}).join('|');};"
			+ "var item=function(n){var f=vis('DynamicForm').filter(function(f){return f.getItem(n);}); return f.pop().getItem(n);};"
			+ "var button=function(t){return vis('IButton').filter(function(b){return b.getTitle()==t;})[0];};";

	private final AppDriver app;

	TransactionsTest() throws Exception {
		app = AppDriver.get();
	}

	/** Opens Transacciones -> entry and waits for the texts (titles, buttons). */
	private void open(String entry, String... texts) {
		app.open();
		app.js("isc.EH.DOUBLE_CLICK_DELAY = 0"); // two quick clicks on one button are two clicks here
		app.menu("Transacciones", entry);
		// Every text must appear before the test goes on, which confirms that the screen drew its
		// title and buttons.
		for (String t : texts) {
			app.waitText(t);
		}
	}

	private Object js(String script, Object... args) {
		// H is prepended to every script, so its helpers exist only for that one execution.
		return app.js(H + script, args);
	}

	private Object waitJs(String expr) {
		// The function wrapper puts H's var declarations and the expression in one scope and
		// returns the expression's value to the poll.
		return app.waitJs("(function(){" + H + "return " + expr + ";})()");
	}

	/** Waits until the shown grid's column holds these values (joined by "|"). */
	private void waitCol(String field, String values) {
		// On a timeout the column is read once more and compared, so the failure shows the
		// expected and actual values instead of a bare timeout.
		try {
			waitJs("col('" + field + "') == '" + values + "'");
		} catch (TimeoutException e) {
			assertEquals(values, js("return col('" + field + "')"));
		}
	}

	/** Opens the pick list of a combo and clicks the option showing text. */
	private void pick(String name, String text) {
		js("item(arguments[0]).showPicker()", name);
		// Polls until the pick list is drawn and has a row whose display field, or value field
		// when there is none, equals the text, then returns that row's first cell; an undrawn list
		// gives -1 and keeps the wait going.
		WebElement option = (WebElement) waitJs("(function(){var it=item('" + name + "'), pl=it.pickList;"
				+ " var i=pl && pl.isDrawn() ? pl.data.findIndex(it.displayField || it.valueField, '" + text + "') : -1;"
				+ " return i < 0 ? null : pl.body.getTableElement(i, 0);})()");
		new Actions(app.driver).moveToElement(option).click().perform();
	}

	private boolean disabled(String title) {
		// The result is unboxed, so the title must match a visible button; for an unknown title
		// button returns undefined and the call throws.
		return (Boolean) js("return button(arguments[0]).isDisabled()", title);
	}

	/** What the stand-in lists for the module, filtered by query ("a=1;b=2"). */
	private String stored(String module, String query) throws Exception {
		// The module path and its query travel together inside q of jsonFwd.php, and the body is
		// decoded as UTF-8.
		return new String(new URL(app.url("jsonFwd.php?q=contab/" + module + "/list.json?" + query)).openStream()
				.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void controlPeriodoOpensTheNextPeriodAndTogglesOne() {
		open("Control de periodo", "Control Período", "Centro de Operación", "Filtrar", "Abrir siguiente");
		assertTrue(disabled("Abrir/Cerrar período"), "nothing selected yet");
		pick("id_cen_op", "Sucursal Medellín");
		waitCol("nom_periodo", "Enero");
		app.click("Abrir siguiente");
		// Abrir siguiente appends the period after the last one, here Febrero 2024 after Enero,
		// and opens it.
		waitCol("nom_periodo", "Enero|Febrero 2024");
		waitCol("estado", "Abierto|Abierto");
		app.click("Febrero 2024");
		app.click("Abrir/Cerrar período");
		// Only the selected February row switches to Cerrado.
		waitCol("estado", "Abierto|Cerrado");
		app.waitText("Cerrado");
	}

	@Test
	void terceroIsFilteredAndEditedInItsChildForm() throws Exception {
		open("Terceros", "Edicion Tercero", "Nit o cc", "Reciproca", "Filtrar", "Editar");
		assertTrue(disabled("Editar"));
		js("item('nitocc').setValue('890903938')");
		app.click("Filtrar");
		waitCol("nombre", "Bancolombia S.A.");
		app.click("Bancolombia S.A.");
		app.click("Editar");
		app.waitText("Actualizar");
		assertEquals("Bancolombia S.A.", js("return item('nombre').getValue()"));
		js("item('email').setValue('tesoreria')");
		app.click("Guardar");
		// A bare name is not a valid address, so Guardar leaves an error on the email item.
		waitJs("item('email').form.getErrors().email");
		js("item('email').setValue('tesoreria@bancolombia.com.co')");
		app.click("Guardar");
		waitCol("email", "tesoreria@bancolombia.com.co");
		// The corrected address must reach the stored third-party record 102.
		assertTrue(stored("mae_ter", "id_mae_ter=102").contains("tesoreria@bancolombia.com.co"));
		assertEquals("890903938", js("return item('nitocc').getValue()"), "the parent keeps its filter");
	}

	@Test
	void comprobantesPorPeriodoAddsAndDeletesAValidType() throws Exception {
		open("Comprobantes por periodo", "Comprobantes por periodo", "Nuevo", "Eliminar");
		waitCol("nom_corto", "CI|CE|CC");
		app.click("Nuevo");
		app.click("Guardar");
		// An empty save must fail validation on the voucher type.
		waitJs("item('id_tipo_comprobante').form.hasErrors()");
		pick("id_periodo_contable", "Febrero");
		pick("id_tipo_comprobante", "NC - Nota de contabilidad");
		app.click("Guardar");
		waitCol("nom_corto", "CI|CE|CC|NC");
		app.waitText("Nota de contabilidad");
		app.click("Comprobante de ingreso");
		app.click("Eliminar");
		app.click("Yes");
		waitCol("nom_corto", "CE|CC|NC");
		// Deleting CI must leave no stored pairing for voucher type 2.
		assertTrue(stored("tipo_comp_peri_val", "id_tipo_comprobante=2").contains("\"totalRows\":0"));
	}

	@Test
	void clasesPorTipoCuentaAddsAndDeletesAPair() {
		open("Clases por tipo de cuenta", "Clases por tipo cuenta", "Nuevo", "Eliminar");
		waitCol("nombre_cla", "Activo|Pasivo|Ingresos");
		app.click("Nuevo");
		app.click("Guardar");
		waitJs("item('id_clase_cuenta').form.hasErrors()");
		pick("id_tipo_cuenta", "Cuentas por pagar comerciales");
		pick("id_clase_cuenta", "Pasivo");
		app.click("Guardar");
		// The new pair is appended even though Pasivo is already in the column.
		waitCol("nombre_cla", "Activo|Pasivo|Ingresos|Pasivo");
		app.click("Ingresos");
		app.click("Eliminar");
		app.click("Yes");
		waitCol("nombre_cla", "Activo|Pasivo|Pasivo");
	}

	@Test
	void cuentasPorTipoParametroAddsAndDeletesAnAccount() {
		open("Cuentas por tipo de parámetro", "Parametros generales cuentas PyG", "Nuevo", "Eliminar");
		waitCol("digitos", "590505|360505");
		app.click("Nuevo");
		pick("id_tipo_parametro", "Cuenta de pérdida del ejercicio");
		app.click("Guardar");
		waitJs("item('digitos').form.hasErrors()");
		pick("digitos", "111005");
		app.click("Guardar");
		waitCol("nombre_cuenta", "Ganancias y pérdidas|Utilidad del ejercicio|Bancos moneda nacional");
		app.click("Bancos moneda nacional");
		app.click("Eliminar");
		app.click("Yes");
		waitCol("digitos", "590505|360505");
		// Deleting the new row must not raise a not-found message; the second deletion then
		// removes a row that was there from the start.
		assertFalse(app.hasText("Registro no encontrado"));
		app.click("Ganancias y pérdidas");
		app.click("Eliminar");
		app.click("Yes");
		waitCol("digitos", "360505");
	}

	/** The parent (revelations) and its child (their accounts): invocarHijo, then Volver back with its state. */
	@Test
	void tipoRevelacionEditsRevelationsAndRegistersTheirAccountsInTheChild() {
		open("Cuentas por tipo de revelación", "Parametros de Revelaciones Contables", "Nuevo", "Editar", "Eliminar",
				"Registrar Cuentas");
		waitCol("nombre", "Efectivo y equivalentes al efectivo|Patrimonio|Cuentas por pagar");
		app.click("Nuevo");
		app.click("Guardar");
		waitJs("item('nombre').form.hasErrors()");
		js("item('nombre').setValue('Propiedades, planta y equipo')");
		app.click("Guardar");
		waitCol("nombre", "Efectivo y equivalentes al efectivo|Patrimonio|Cuentas por pagar|Propiedades, planta y equipo");
		app.click("Patrimonio");
		app.click("Editar");
		assertEquals("Patrimonio", js("return item('nombre').getValue()"));
		js("item('nombre').setValue('Patrimonio y reservas')");
		app.click("Guardar");
		waitCol("nombre", "Efectivo y equivalentes al efectivo|Patrimonio y reservas|Cuentas por pagar|Propiedades, planta y equipo");
		// child: the accounts of the chosen revelation, added with that revelation
		app.click("Patrimonio y reservas");
		app.click("Registrar Cuentas");
		app.waitText("Registro Cuenta");
		waitCol("digitos", "360505");
		app.click("Nuevo");
		// Nuevo in the child presets the chosen revelation's id, here 2.
		assertEquals("2", String.valueOf(js("return item('id_tipo_revelacion').getValue()")));
		pick("digitos", "361005");
		app.click("Guardar");
		waitCol("nombre_cuenta", "Utilidad del ejercicio|Pérdida del ejercicio");
		app.click("Volver");
		// Volver brings back the parent grid with its earlier rows.
		waitCol("nombre", "Efectivo y equivalentes al efectivo|Patrimonio y reservas|Cuentas por pagar|Propiedades, planta y equipo");
		assertFalse(app.hasText("Registro Cuenta"));
		assertTrue(disabled("Registrar Cuentas"), "the parent clears its selection on return");
		app.click("Efectivo y equivalentes al efectivo");
		app.click("Registrar Cuentas");
		waitCol("nombre_cuenta", "Bancos moneda nacional");
		app.click("Volver");
		app.click("Propiedades, planta y equipo");
		app.click("Eliminar");
		app.click("Yes");
		waitCol("nombre", "Efectivo y equivalentes al efectivo|Patrimonio y reservas|Cuentas por pagar");
	}

	@Test
	void cierreFiscalSendsTheClosingVoucherWithItsDateAndThirdParty() throws Exception {
		open("Comprobante de cierre fiscal", "Comprobante de Cierre Fiscal", "Vigencia Cierre", "Fecha cierre",
				"Generar / Reemplazar Comprobante", "Eliminar Comprobante");
		pick("vig_cierre", "2024");
		// Picking the vigencia fills in a closing date in that year, and the server later keeps it
		// as 2024-12-31.
		waitJs("item('fecha_cierre').getValue().getFullYear() == 2024");
		app.click("Generar / Reemplazar Comprobante");
		app.waitText("Se deben regenerar saldos del periodo de cierre fiscal.");
		String s = stored("comp_cierre_fiscal", "vig_cierre=2024");
		// The stored voucher must carry the closing date and third party 444.
		assertTrue(s.contains("\"fecha_cierre\":\"2024-12-31\"") && s.contains("\"id_mae_ter\":444"), s);
		app.click("OK");
		app.click("Eliminar Comprobante");
		app.waitText("Eliminación de comprobante");
		assertTrue(stored("comp_cierre_fiscal", "vig_cierre=2024").contains("\"totalRows\":0"));
		// With vigencia cleared, a new generation must fail validation.
		js("item('vig_cierre').clearValue()");
		app.click("OK");
		app.click("Generar / Reemplazar Comprobante");
		waitJs("item('vig_cierre').form.hasErrors()");
	}

	@Test
	void eliminarDocumentosDeletesAVoucherOfAnOpenPeriod() throws Exception {
		open("Eliminar documentos contables", "Eliminar Comprobantes", "Activar Fecha CAD", "Filtrar", "Eliminar CAD",
				"Abrir Documentos");
		pick("id_vigencia", "2024");
		// Filtrar stays disabled until a vigencia is chosen, so the test waits for it to become
		// enabled.
		waitJs("!button('Filtrar').isDisabled()");
		app.click("Filtrar");
		waitCol("id_cad", "1001|1002");
		app.click("CE - Comprobante de egreso");
		waitJs("!button('Eliminar CAD').isDisabled()");
		app.click("Eliminar CAD");
		// The deletion dialog needs a reason before Aceptar.
		js("item('motivo').setValue('Registrado en periodo errado')");
		app.click("Aceptar");
		waitCol("id_cad", "1002");
		assertTrue(stored("qcad_cad", "id_cad=1001").contains("\"totalRows\":0"));
		assertTrue(stored("qcad_docu", "id_cad=1001").contains("\"totalRows\":0"), "its documents go with it");
		pick("id_cen_op", "Sede Principal Bogotá"); // its January 2024 is closed
		app.waitText("El periodo, vigencia y centro de operación seleccionado se encuentra CERRADO.");
		// A closed period keeps Filtrar disabled.
		assertTrue(disabled("Filtrar"));
	}

	/** The child of a voucher deletes one of its documents, refetches, and returns to the parent as it was. */
	@Test
	void documentDeletionInTheChildRefetchesAndReturnsToTheVouchers() throws Exception {
		open("Eliminar documentos contables", "Eliminar Comprobantes");
		pick("id_vigencia", "2023");
		waitJs("!button('Filtrar').isDisabled()");
		app.click("Filtrar");
		app.click("CI - Comprobante de ingreso");
		waitJs("!button('Abrir Documentos').isDisabled()");
		app.click("Abrir Documentos");
		app.waitText("Eliminar Documentos");
		waitCol("doc_soporte", "FV-0874|FV-0881");
		app.click("FV-0881");
		app.click("Eliminar Doc.");
		app.click("Aceptar");
		// Aceptar without a reason fails on motivo.
		waitJs("item('motivo').form.hasErrors()");
		js("item('motivo').setValue('Documento duplicado')");
		app.click("Aceptar");
		waitCol("doc_soporte", "FV-0874");
		assertFalse(stored("qcad_docu", "id_cad=3001").contains("FV-0881"));
		app.click("Cerrar Documentos");
		app.waitText("Abrir Documentos");
		// After the child closes, the parent still shows voucher 3001 and keeps vigencia 2023.
		waitJs("col('id_cad') == '3001'");
		assertEquals("2023", String.valueOf(js("return item('id_vigencia').getValue()")));
	}
}
