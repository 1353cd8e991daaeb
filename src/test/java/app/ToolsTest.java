/*
 * Exercises the transaction, query and tool screens reached through the menu, driving the isc
 * widgets through injected JavaScript and Selenium clicks. Each test then checks both the page and
 * the JSON that the server lists back. Each test starts with go, which opens the page, installs
 * the T helpers and follows the menu. The set, pick, button, errors, titles and rows helpers all
 * find visible widgets through T, so T must exist on the current page. The lastClick field spaces
 * out consecutive button clicks, and stored and row read what the server kept so that saved
 * records can be checked field by field.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Transactions, queries and tools, each through the menu. */
class ToolsTest {

	/** Page helpers: visible forms (by item name), grids and buttons (by title). */
	private static final String T = "var v=function(c,k){return c && !c.destroyed && c.isA && c.isA(k) && c.isDrawn() && c.isVisible();};"
			+ "window.T={form:function(n){return isc.Canvas._canvasList.filter(function(c){return v(c,'DynamicForm') && c.getItem(n);})[0];},"
			+ "grid:function(){return isc.Canvas._canvasList.filter(function(c){return v(c,'ListGrid') && !c.isA('PickListMenu');})[0];},"
			+ "button:function(t){var b=isc.Canvas._canvasList.filter(function(c){return v(c,'IButton') && c.getTitle()==t;});return b.length==1?b[0]:null;},"
			+ "titles:function(){return isc.Canvas._canvasList.filter(function(c){return v(c,'IButton');}).map(function(b){return b.getTitle();}).join('|');}};";

	/**
	 * Under JUnit's default per-method lifecycle each test gets a fresh instance, so this
	 * reference and lastClick start anew for every test.
	 */
	private final AppDriver app;

	ToolsTest() throws Exception {
		app = AppDriver.get();
	}

	/**
	 * T lives on window, so it is installed after open and before any helper that calls T.form,
	 * T.grid or T.button.
	 */
	private void go(String group, String entry) {
		app.open();
		app.js(T);
		app.menu(group, entry);
	}

	/**
	 * T.form returns the first visible form holding the item, so the item name selects both the
	 * form and the field; if no such form is shown the script throws.
	 */
	private void set(String item, Object value) {
		app.js("T.form(arguments[0]).setValue(arguments[0], arguments[1])", item, value);
	}

	/** Opens the item's pick list and clicks the entry with exactly that text. */
	private void pick(String item, String text) {
		// showPicker opens the item's list, after which clickExact selects the entry by its
		// visible text.
		app.js("T.form(arguments[0]).getItem(arguments[0]).showPicker()", item);
		app.clickExact(text);
	}

	private long lastClick;

	/** Clicks the one visible button with that title (two clicks on it within 500 ms would make a double click). */
	private void button(String title) {
		// waitJs returns the button's DOM handle once exactly one visible button has the title,
		// because T.button yields null when none or several match; the title is pasted into the
		// script unquoted, so it must not contain a single quote.
		WebElement b = (WebElement) app.waitJs("T.button('" + title + "') && T.button('" + title + "').getHandle()");
		// Waits out whatever is left of 600 ms since the last click. For example, a click 200 ms
		// ago gives a 400 ms pause and one 900 ms ago gives none, which keeps two clicks outside
		// the 500 ms double-click window.
		long wait = Math.max(0, lastClick + 600 - System.currentTimeMillis());
		new Actions(app.driver).pause(Duration.ofMillis(wait)).moveToElement(b).click().perform();
		// Stamped after perform, so the next call measures from the end of this click.
		lastClick = System.currentTimeMillis();
	}

	private String errors(String item) {
		// Returns the form's errors as JSON text keyed by item name, so callers test it with
		// contains.
		return String.valueOf(app.js("return isc.JSON.encode(T.form(arguments[0]).getErrors())", item));
	}

	private void titles(String... titles) {
		// The pipes wrapped around the joined titles let each title match only whole, so in
		// "|Filtrar|PDF|" the title PDF cannot match part of a longer title.
		String all = "|" + app.js("return T.titles()") + "|";
		for (String t : titles) {
			assertTrue(all.contains("|" + t + "|"), all);
		}
	}

	private void rows(int n) {
		// The lengthIsKnown checks keep getTotalRows from being read while a fetch is still
		// pending; only an exact count of n ends the wait.
		app.waitJs("T.grid() && T.grid().data && T.grid().data.lengthIsKnown && T.grid().data.lengthIsKnown() && T.grid().getTotalRows() == " + n);
	}

	/** What the stand-in keeps: the JSON of <module>/list.json with the query given. */
	private String stored(String module, String query) throws Exception {
		// Reads the module's list.json over HTTP with a new client, bypassing the UI, so the
		// assertion sees what the server holds rather than what the grid shows.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(app.url("contab/" + module + "/list.json?" + query))).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	/** The JSON object of a stored row that contains the text given. */
	private static String row(String json, String text) {
		// Matches the first brace-free object that contains the text, i.e. one flat row; a row
		// with nested braces around the text would not match.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*" + java.util.regex.Pattern.quote(text) + "[^{}]*\\}").matcher(json);
		assertTrue(m.find(), json);
		return m.group();
	}

	@Test
	void homologacionGeneratesTheVoucherOfTheChosenSubaccount() throws Exception {
		go("Transacciones", "Homologación de cuentas");
		titles("Filtrar", "Generar Comprobante");
		// Pressing Generar Comprobante before a subaccount is chosen must raise the selection
		// message, which is dismissed before picking.
		button("Generar Comprobante");
		app.waitText("Debe seleccionar una subcuenta, correctamente.");
		app.click("OK");
		pick("digitos", "Caja general");
		button("Filtrar");
		rows(1);
		app.waitText("110505 Caja general");
		button("Generar Comprobante");
		// The generation dialog counts as open once an item named digitos_fin is on a visible
		// form.
		app.waitJs("!!T.form('digitos_fin')");
		set("id_tipo_comprobante", 3);
		set("id_td", 1);
		// The date is built in the browser so that the item receives a JavaScript Date; months
		// count from zero there, so 0 is January.
		app.js("T.form('fecha_soporte').setValue('fecha_soporte', new Date(2011, 0, 10))");
		set("digitos_fin", "111005");
		button("Aceptar");
		app.waitText("Se deben regenerar saldos del periodo.");
		// the new voucher is stored with the vouchers; the balances list keeps its one row
		rows(1);
		// The server must now list exactly one voucher of type 3 for operation center 16.
		assertTrue(stored("qcad_cad", "id_cen_op=16&id_tipo_comprobante=3").contains("\"totalRows\":1"));
	}

	@Test
	void importarUploadsTheFileAndLoadsItsMovements() throws Exception {
		// The debits of 350000 and 56000 add up to the single credit of 406000, and only the
		// credit line carries an AUXILIAR code.
		Path csv = Files.createTempFile("movimientos", ".csv");
		Files.writeString(csv, "CUENTA,AUXILIAR,NITOCC,TERCERO,DEBITO,CREDITO\n510506,,,,350000,0\n240801,,,,56000,0\n"
				+ "111005,001,,,0,406000\n");
		go("Transacciones", "Importar movimiento contable");
		titles("Cargar Movimientos");
		button("Cargar Movimientos");
		// Loading with nothing set must flag both the voucher and the file name.
		assertTrue(errors("id_cad").contains("id_cad") && errors("id_cad").contains("file_name"));
		set("id_cad", "601");
		set("id_documento", "1301");
		// The item's icon opens the upload dialog, whose file input takes the local path through
		// sendKeys.
		app.clickCss("img[src*='default_formItem_icon']");
		app.waitJs("document.querySelector('input[type=file]')");
		app.driver.findElement(By.cssSelector("input[type=file]")).sendKeys(csv.toString());
		button("Aceptar");
		app.waitJs("T.form('file_name').getValue('file_name') == '" + csv.getFileName() + "'");
		// The upload must leave the file in the server's upload directory under its own name.
		assertTrue(Files.exists(app.server.uploadDir().resolve(csv.getFileName())));
		button("Cargar Movimientos");
		app.waitText("Se cargo archivo.");
		rows(3);
		assertTrue(stored("cargar_movimiento", "id_cad=601").contains("\"auxiliar\":\"Bancolombia cuenta corriente 031-456789-12\""));
		assertFalse(app.hasText("Sueldos general"), "510506 has no AUXILIAR code");
	}

	@Test
	void loadingAFileThatWasNotUploadedIsRefused() {
		go("Transacciones", "Importar movimiento contable");
		set("id_cad", "602");
		set("id_documento", "1302");
		set("file_name", "no_subido.csv");
		button("Cargar Movimientos");
		// The file name is set without any upload, so the load must report the file as missing.
		app.waitText("No se encontró el archivo no_subido.csv");
	}

	@Test
	void auditoriaAuxTerShowsTheMovementsOfTheChosenView() {
		go("Transacciones", "Auditoría de movimientos por auxiliar y tercero");
		titles("Filtrar", "Ver en visor", "PDF", "Excel");
		((WebElement) app.js("return T.form('id_vigencia').getItem('id_vigencia').getDataElement()")).clear();
		button("Filtrar");
		assertTrue(errors("id_vigencia").contains("Field is required"));
		set("id_vigencia", 2011);
		button("Filtrar");
		rows(2);
		// Switching to the third-party view narrows the same vigencia from two rows to one.
		app.click("Movimientos usan Tercero");
		button("Filtrar");
		rows(1);
		app.waitText("860002964 Distribuidora Los Andes S.A.S.");
	}

	@Test
	void auditoriaNoCorrespondientesShowsThePeriodMovements() {
		go("Transacciones", "Auditoría de auxiliares no correspondientes");
		button("Filtrar");
		assertTrue(errors("id_vigencia").contains("Field is required"));
		set("id_vigencia", 2011);
		set("id_periodo_contable", 1);
		button("Filtrar");
		rows(2);
		app.waitText("07 Cuenta inexistente en 111005");
	}

	@Test
	void consultaLogEspecificaShowsTheLogOfTheChosenView() {
		go("Transacciones", "Consulta de log específica");
		// the log dates of January 2011 (the form starts at today's month, which has no log)
		app.js("T.form('di_ini').setValue('di_ini', new Date(2011, 0, 1)); T.form('di_fin').setValue('di_fin', new Date(2011, 0, 31))");
		set("id_ope_bd", 2);
		button("Filtrar");
		rows(1);
		// Each filter is checked by the observacion of its one row: first with operation 2, then
		// in the movement view with the operation filter cleared.
		app.waitJs("T.grid().getRecord(0).observacion == 'Cambio de fecha del comprobante'");
		app.click("Consulta de log Movimiento");
		set("id_ope_bd", null);
		button("Filtrar");
		rows(1);
		app.waitJs("T.grid().getRecord(0).observacion == 'Registro del movimiento'");
	}

	@Test
	void archivosSiifOpensTheFileWithTheFilterValues() {
		go("Transacciones", "Exportar archivos SIIF");
		titles("Filtrar", "Archivos SIIF");
		app.click("Archivos SIIF");
		assertTrue(errors("id_tipo_comprobante").contains("Field is required"));
		// CI of Bogotá from the 10th to the 15th: CAD 102 alone, its accounts by side
		pick("id_tipo_comprobante", "CI - Comprobante de ingreso");
		pick("di_ini", "2011-01-10");
		pick("di_fin", "2011-01-15");
		pick("id_cen_op", "Sede Principal Bogotá");
		button("Filtrar");
		rows(2);
		// The two rows, each joined as digits, side, debit and credit, show one debit and one
		// credit of the same 2320000.
		assertEquals("111005 D 2320000 0,130505 C 0 2320000", app.js("return T.grid().data.getRange(0, 2).map(function(r){"
				+ "return [r.digitos, r.tipo, r.debito, r.credito].join(' ');}).join(',')"));
		String url = app.openedWindow(() -> app.click("Archivos SIIF"));
		// The window URL must carry every filter value, with the voucher type and the operation
		// center sent as ids rather than labels.
		assertTrue(url.contains("html/archivo_siif/list?id_cia=1&type=xls&id_vigencia=2011&id_periodo_contable=1"
				+ "&di_ini=2011-01-10&di_fin=2011-01-15&id_tipo_comprobante=2&id_cen_op=1&tipo=Consolidado&filtro=1&mes_texto=Enero"), url);
	}

	@Test
	void metodosDepreciacionFiltersAndOpensTheReport() {
		go("Transacciones", "Métodos de depreciación");
		titles("Filtrar", "Ver en visor", "PDF", "Excel");
		button("Filtrar");
		rows(4);
		set("id_tipo_transac", 3);
		button("Filtrar");
		rows(1);
		app.waitJs("T.grid().getRecord(0).nom_aux == 'Licencias de software contable'");
		String url = app.openedWindow(() -> button("PDF"));
		// The PDF URL names the report and passes each filter as a PARAM_ value, with the report
		// title URL-encoded.
		assertTrue(url.contains("report=cb_metodo_depreciacion&") && url.contains("PARAM_vigencia=2011")
				&& url.contains("PARAM_id_meses=1") && url.contains("PARAM_id_tipo_transac=3")
				&& url.contains("PARAM_nombre_reporte=Metodos+de+Depreciaci%C3%B3n") && url.contains("format=PDF"), url);
		set("vigencia", null);
		// With vigencia cleared, PDF is refused by validation instead of opening a window.
		button("PDF");
		assertTrue(errors("vigencia").contains("Field is required"));
	}

	@Test
	void regenerarSaldosRegeneratesTheChosenPeriod() throws Exception {
		go("Herramientas", "Regenerar saldos");
		app.afterStartAnimation();
		button("Regenerar saldos");
		app.waitText("Debe Seleccionar un registro primero");
		// Once the March row is chosen, the second attempt asks for confirmation; after OK, the
		// stored March balance must show 2320000 on each side from three movements.
		app.click("Marzo");
		button("Regenerar saldos");
		app.waitText("Este proceso puede tardar varios minutos.");
		app.click("OK");
		app.waitText("Finalizo correctamente.");
		String saldo = stored("saldo", "id_cia=1&id_vigencia=2011&id_periodo_contable=3");
		assertTrue(saldo.contains("\"debito\":2320000") && saldo.contains("\"credito\":2320000") && saldo.contains("\"num_mov\":3"), saldo);
	}

	@Test
	void firmasTogglesTheSignerOfTheReport() throws Exception {
		go("Herramientas", "Firmas");
		pick("comando_informe", "Balance general");
		rows(3);
		// Double-clicking the signer's row toggles the relation, which both the grid's third
		// record and the stored control_firma row must then show as true.
		new Actions(app.driver).doubleClick(app.waitText("Ana María Ospina Vélez")).perform();
		app.waitJs("T.grid().getRecord(2).relacion === true");
		assertTrue(stored("control_firma", "comando_informe=cb_balgen&id_firma=3").contains("\"relacion\":true"));
	}

	/** Selects the row showing the text and opens its child editor. */
	private void open(String row, String child) {
		app.click(row);
		// Waiting for a selected record makes sure the child button acts on the clicked row.
		app.waitJs("!!T.grid().getSelectedRecord()");
		button("Agregar/Editar " + child);
		app.waitText("Cerrar " + child);
	}

	/** Saves the edit form that has the item and waits until it has faded out. */
	private void save(String item) {
		button("Guardar");
		// The save counts as finished once no visible form holds the item.
		app.waitJs("!T.form('" + item + "')");
	}

	@Test
	void registroDocumentosRegistersADocumentWithItsMovements() throws Exception {
		go("Herramientas", "Registro de documentos");
		button("Registrar");
		// Registrar before filtering fails because no operation center is set yet.
		assertTrue(errors("fecha_cad2").contains("id_cen_op"));
		set("id_cen_op", 16);
		button("Filtrar");
		// 501 and 502, and the voucher cb_homolo_cuen registers in this period when its test ran first
		app.waitJs("T.grid() && T.grid().data && T.grid().data.lengthIsKnown && T.grid().data.lengthIsKnown() && T.grid().getTotalRows() >= 2");
		button("Registrar");
		app.js("T.form('fecha_cad').getItem('id_tipo_comprobante').showPicker()");
		app.click("RC - Recibo de caja");
		save("fecha_cad");
		// the new voucher is listed with the older ones
		app.waitJs("(function(){var g=T.grid(), c=g.data.getRange(0,g.getTotalRows()).map(function(r){return r && r.id_cad + ' ' + r.completo;}).join('|');"
				+ " return c.indexOf('501 CE') >= 0 && c.indexOf('502 CI') >= 0 && c.indexOf('RC - Recibo de caja') >= 0;})()");
		open("CE - Comprobante de egreso", "Documentos");
		button("Filtrar");
		rows(1);
		button("Registrar");
		set("id_td", 1);
		set("doc_soporte", "FC-2245");
		app.js("T.form('fecha_soporte').setValue('fecha_soporte', new Date(2011, 0, 13))");
		set("descr_mto", "Compra de tóner y resmas");
		save("doc_soporte");
		rows(2);
		open("FC-2245", "Movimientos");
		button("Filtrar");
		rows(0);
		// Each pair gives the account and the side that receives 480000, so the document ends
		// balanced; rows(i + 1) waits for each line before the next one is added.
		String[][] movs = { { "519530", "debito" }, { "110505", "credito" } };
		for (int i = 0; i < movs.length; i++) {
			button("Registrar");
			set("digitos", movs[i][0]);
			set(movs[i][1], "480000");
			save("valor_base");
			rows(i + 1);
		}
		app.click("519530");
		button("Editar");
		app.waitJs("T.form('valor_base').getValue('digitos') == '519530'");
		set("valor_base", "3000000");
		save("valor_base");
		rows(2);
		String doc = row(stored("qcad_docu", "id_cad=501"), "\"doc_soporte\":\"FC-2245\"");
		assertTrue(doc.contains("\"tot_debito\":480000") && doc.contains("\"tot_credito\":480000"), doc);
		// The document id is cut from the matched row and used to query its movements.
		String id = doc.replaceAll(".*\"id_documento\":(\\d+).*", "$1");
		String kept = stored("qcad_movi", "id_documento=" + id);
		assertTrue(row(kept, "\"digitos\":\"110505\"").contains("\"credito\":480000") && row(kept, "\"digitos\":\"519530\"").contains("\"valor_base\":3000000"), kept);
	}

	@Test
	void consultarCatalogosShowsTheSubaccountsOfTheAccount() {
		go("Herramientas", "Consultar catálogos");
		pick("digitos", "Caja");
		button("Filtrar");
		rows(2);
		app.waitText("Cajas menores");
		String url = app.openedWindow(() -> button("PDF"));
		// The URL must end with the company and the chosen account 1105 as report parameters.
		assertTrue(url.endsWith("report=qcat_dig&format=PDF&PARAM_id_cia=1&PARAM_cuenta=1105"), url);
	}
}
