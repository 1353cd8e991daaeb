/*
 * Drives the catalogue editors through Selenium and injected JS, checking adds, edits, deletes and
 * pick lists whose options depend on another item. Static helpers build JS expressions that find
 * the drawn module grid, or the form holding an item, by scanning isc.Canvas._canvasList. The
 * action helpers (pick, type, save, delete) pass those expressions to AppDriver's js and waitJs
 * calls. Each test starts with open, which returns only once the grid lists a known row, so later
 * clicks act on a loaded module. Assertions then wait on the grid's joined column text, or read
 * the backend list through stored.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Editors with dependent pick lists (and the helpers BasicEditorsTest shares). */
class DependentEditorsTest {

	/**
	 * Takes the first live, drawn, visible ListGrid bound to a data source. PickListMenu instances
	 * are skipped, so an open pick list is never taken for the module grid.
	 */
	static final String GRID = "isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('ListGrid')"
			+ " && !c.isA('PickListMenu') && c.dataSource && !c.destroyed && c.isDrawn() && c.isVisible();})[0]";

	/** The drawn form that has the item. */
	static String form(String item) {
		// Returns the first matching form in canvas-list order. If two drawn forms both have the
		// item, the earlier one wins.
		return "isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('DynamicForm') && !c.destroyed"
				+ " && c.isDrawn() && c.isVisible() && c.getItem('" + item + "');})[0]";
	}

	/** JS: "|v1|v2|...|", the field's values over the grid's records (of all its groups, when grouped). */
	static String col(String field) {
		// Reads originalData when it is set and data otherwise, and skips null (unloaded) records.
		// The pipes at both ends let callers test for a whole value with indexOf('|v|'), so 'Caja'
		// never matches inside 'Caja general'. field is pasted after 'r.', so callers can pass an
		// expression such as "cla_dig + ' ' + r.digito" to join several fields per record.
		return "(function(){var g=" + GRID + ", d=g.originalData || g.data, o=[]; for (var i=0; i<d.getLength(); i++){"
				+ "var r=d.get(i); if (r) o.push(r." + field + ");} return '|'+o.join('|')+'|';})()";
	}

	/** Opens the module, waits for the grid to show the row. */
	static AppDriver open(String group, String entry, String field, String row) throws Exception {
		AppDriver app = AppDriver.get();
		app.open();
		app.menu(group, entry);
		// Waiting for the known row means every later step works on a loaded grid rather than an
		// empty one.
		shows(app, field, row);
		return app;
	}

	static void shows(AppDriver app, String field, String value) {
		// Ends once value is a whole entry of the column. gone below is the negation, used after a
		// delete or a narrowing filter.
		app.waitJs(col(field) + ".indexOf('|" + value + "|') >= 0");
	}

	static void gone(AppDriver app, String field, String value) {
		app.waitJs(col(field) + ".indexOf('|" + value + "|') < 0");
	}

	/** JS: "|o1|o2|...|", the shown values of the item's pick list once loaded. */
	static String options(String item, String field) {
		// Yields null until the pick list is drawn, its length is known and rows 0 to length-1 are
		// all loaded, so a waiting caller never compares a half-fetched list. An empty but loaded
		// list yields '||'.
		return "(function(){var pl=" + form(item) + ".getItem('" + item + "').pickList; if (!pl || !pl.isDrawn()"
				+ " || !pl.data.lengthIsKnown() || !pl.data.rangeIsLoaded(0, pl.data.getLength())) return null; return '|'"
				+ "+pl.data.getRange(0, pl.data.getLength()).map(function(r){return r." + field + ";}).join('|')+'|';})()";
	}

	/** Opens the item's pick list and waits for the options to equal "|o1|o2|...|", e.g. "|Activo|Pasivo|". */
	static void options(AppDriver app, String item, String field, String expected) {
		// The pick list is opened by script rather than by clicking its arrow. The comparison is
		// on the whole joined string, so the order and count of options must match exactly.
		app.js(form(item) + ".getItem(arguments[0]).showPickList()", item);
		app.waitJs(options(item, field) + " == '" + expected + "'");
	}

	/** Opens the item's pick list and returns its first option. */
	static String first(AppDriver app, String item, String field) {
		app.js(form(item) + ".getItem(arguments[0]).showPickList()", item);
		// Index 1 is the first option because the string starts with a pipe: '|A|B|' splits to
		// ['', 'A', 'B', ''].
		return (String) app.waitJs(options(item, field) + ".split('|')[1]");
	}

	/** Opens the item's pick list and clicks the row showing the text. */
	static void pick(AppDriver app, String item, String text) {
		app.js(form(item) + ".getItem(arguments[0]).showPickList()", item);
		// Finds the option by the exact textContent of a nobr element inside the pick list body,
		// so text must equal the displayed cell exactly.
		WebElement row = (WebElement) app.waitJs("(function(){var pl=" + form(item) + ".getItem('" + item + "').pickList;"
				+ " return pl && pl.isDrawn() && pl.isVisible() && Array.prototype.slice.call(pl.body.getClipHandle()"
				+ ".getElementsByTagName('nobr')).filter(function(e){return e.textContent == '" + text + "';})[0];})()");
		// A real mouse click through Actions lets the widget run its own row-click handling.
		new Actions(app.driver).moveToElement(row).click().perform();
		// Waiting for the list to hide confirms the pick was taken before the next item is
		// touched. This matters when the next item's options depend on this value.
		app.waitJs("!" + form(item) + ".getItem('" + item + "').pickList.isVisible()");
	}

	static void type(AppDriver app, String item, String text) {
		// Works on the item's native input element. clear then sendKeys replaces any earlier
		// value, which the Editar paths rely on.
		WebElement e = (WebElement) app.js("return " + form(item) + ".getItem(arguments[0]).getDataElement()", item);
		e.clear();
		e.sendKeys(text);
	}

	/** Clicks Guardar, scrolled into sight first (the tab pane scrolls a long form). */
	static void save(AppDriver app) {
		// Scrolls every drawn PaneContainer to its bottom so the Guardar button is in view before
		// it is clicked.
		app.js("isc.Canvas._canvasList.forEach(function(c){if (c && c.isA && c.isA('PaneContainer') && c.isDrawn())"
				+ " c.scrollToBottom();})");
		app.click("Guardar");
	}

	static void delete(AppDriver app, String row) {
		// Clicking the row's text selects it; OK then confirms the deletion dialog.
		app.click(row);
		app.click("Borrar selección");
		app.click("OK");
	}

	/** What the stand-in lists for the backend path (e.g. "contab/grupo_cuenta"). */
	static String stored(AppDriver app, String path) throws Exception {
		// The backend list path is itself turned into a URL and passed as q to jsonFwd.php, and
		// the whole response is read as UTF-8. Callers search this text to see what was persisted,
		// independently of what the grid shows.
		try (InputStream in = URI.create(app.url("jsonFwd.php?q=" + app.url(path + "/list.json"))).toURL().openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void accountGroupsAreAddedEditedAndDeleted() throws Exception {
		AppDriver app = open("Catálogo", "Grupos de cuenta", "nombre", "Disponible");
		app.click("Nuevo");
		pick(app, "id_clase_cuenta", "Pasivo");
		type(app, "digito", "5");
		type(app, "nombre", "Obligaciones laborales");
		type(app, "nom_corto", "OBLIG LAB");
		save(app);
		// The joined string checks the class digit that came with the picked class (2 here), next
		// to the typed digit 5 and the name.
		app.waitJs(col("cla_dig + ' ' + r.digito + ' ' + r.nombre") + ".indexOf('|2 5 Obligaciones laborales|') >= 0");
		app.click("Obligaciones laborales");
		app.click("Editar");
		type(app, "nombre", "Obligaciones laborales por pagar");
		save(app);
		shows(app, "nombre", "Obligaciones laborales por pagar");
		delete(app, "Obligaciones laborales por pagar");
		gone(app, "nombre", "Obligaciones laborales por pagar");
		// The backend list is checked as well as the grid, so a row that is only hidden on the
		// client would still fail the test.
		assertFalse(stored(app, "contab/grupo_cuenta").contains("Obligaciones laborales"));
		// openedWindow runs the click and returns the address of the window it opens. The address
		// also serves as the assertion's failure message.
		String pdf = app.openedWindow(() -> app.click("PDF"));
		assertTrue(pdf.contains("report=grupo_cuenta&format=PDF"), pdf);
	}

	@Test
	void majorAccountIsAddedUnderTheGroupOfItsClass() throws Exception {
		AppDriver app = open("Catálogo", "Cuentas mayores", "nombre", "Retención en la fuente");
		app.click("Nuevo");
		pick(app, "id_clase_cuenta", "Activo");
		// The group is picked after the class because its options follow the chosen class.
		pick(app, "id_grupo_cuenta", "Disponible");
		type(app, "digitos", "20");
		type(app, "nombre", "Cuentas de ahorro");
		type(app, "nom_corto", "AHORROS");
		pick(app, "naturaleza", "Débito");
		save(app);
		// The digits are concatenated with no separator: class 1, group 1 and the typed 20 read as
		// '1120'.
		app.waitJs(col("cla_dig + r.gru_dig + r.digitos + ' ' + r.nombre") + ".indexOf('|1120 Cuentas de ahorro|') >= 0");
	}

	@Test
	void catalogueAccountIsAddedThroughTheClassGroupAndMajorAccountChain() throws Exception {
		AppDriver app = open("Catálogo", "Catálogo de cuentas", "nombre", "Caja general");
		app.waitJs(col("nombre + ' ' + r.retencion") + ".indexOf('|Retención por compras RTEFTE|') >= 0");
		app.click("Nuevo");
		pick(app, "id_clase_cuenta", "Pasivo");
		pick(app, "id_grupo_cuenta", "Cuentas por pagar");
		pick(app, "id_cuenta_mayor", "Retención en la fuente");
		// The retention type is whatever option the list shows first, so the test does not depend
		// on that list's contents.
		pick(app, "id_tipo_retencion", first(app, "id_tipo_retencion", "nombre"));
		type(app, "digitos", "30");
		type(app, "nombre", "Retención por honorarios");
		type(app, "nom_corto", "RTE HONORARIOS");
		save(app);
		// The code is the inherited class, group and major-account digits, ending in the typed 30.
		app.waitJs(col("cla_dig + r.gru_dig + r.may_dig + r.digitos + ' ' + r.nombre") + ".indexOf('|236530 Retención por honorarios|') >= 0");
	}

	@Test
	void catalogueAccountIsDeleted() throws Exception {
		AppDriver app = open("Catálogo", "Catálogo de cuentas", "nombre", "Clientes nacionales");
		delete(app, "Clientes nacionales");
		gone(app, "nombre", "Clientes nacionales");
	}

	@Test
	void auxiliaryIsEdited() throws Exception {
		AppDriver app = open("Catálogo", "Auxiliares", "nombre", "Compras de café pergamino 0.5%");
		app.waitJs(col("cla_dig + r.gru_dig + r.may_dig + r.cat_dig + ' ' + r.cod_aux") + ".indexOf('|236540 002|') >= 0");
		app.click("Compras de café pergamino 0.5%");
		app.click("Editar");
		type(app, "nombre", "Compras de café pergamino 0.50%");
		save(app);
		shows(app, "nombre", "Compras de café pergamino 0.50%");
	}

	@Test
	void dependentPickListNarrowsWhenItsParentChanges() throws Exception {
		AppDriver app = open("Catálogo", "Auxiliares", "nombre", "Servicios en general 4%");
		app.click("Nuevo");
		pick(app, "id_clase_cuenta", "Activo");
		// Only the groups of the Activo class are listed. After the class changes to Pasivo below,
		// the group value is cleared and a different set of options must appear.
		options(app, "id_grupo_cuenta", "nombre", "|Disponible|Deudores|Propiedades, planta y equipo|");
		pick(app, "id_grupo_cuenta", "Disponible");
		pick(app, "id_cuenta_mayor", "Bancos");
		options(app, "id_catalogo", "nom_corto", "|BANCOS MN|");
		pick(app, "id_clase_cuenta", "Pasivo");
		// Waits for the dependent value to be reset before reopening its list, since changing the
		// parent clears it.
		app.waitJs(form("id_grupo_cuenta") + ".getValue('id_grupo_cuenta') == null");
		options(app, "id_grupo_cuenta", "nombre", "|Cuentas por pagar|Impuestos, gravámenes y tasas|");
	}

	@Test
	void requiredFieldLeftEmptySendsNothing() throws Exception {
		AppDriver app = open("Catálogo", "Grupos de cuenta", "nombre", "Deudores");
		app.click("Nuevo");
		type(app, "digito", "7");
		type(app, "nombre", "Diferidos");
		type(app, "nom_corto", "DIFERIDOS");
		save(app);
		// The item error shows that validation ran on the client; the stored check confirms that
		// no record reached the backend.
		app.waitJs(form("id_clase_cuenta") + ".getFieldErrors('id_clase_cuenta') == 'Field is required'");
		assertFalse(stored(app, "contab/grupo_cuenta").contains("Diferidos"));
	}

	@Test
	void interfaceTransactionIsAdded() throws Exception {
		AppDriver app = open("Catálogo", "Transacciones de interfaz", "descr_transa", "Recaudo de cartera");
		shows(app, "nom_tipo_comprobante", "Comprobante de ingreso");
		app.click("Nuevo");
		type(app, "descr_transa", "Ajustes por diferencia en cambio");
		pick(app, "id_tipo_comprobante", "NC - Nota de contabilidad");
		String td = first(app, "id_td", "nombre");
		pick(app, "id_td", td);
		save(app);
		// The expected text includes whatever option td was picked, so it holds for any first
		// option of that list.
		app.waitJs(col("descr_transa + ' ' + r.nom_corto + ' ' + r.nombre") + ".indexOf('|Ajustes por diferencia en cambio NC "
				+ td + "|') >= 0");
	}

	@Test
	void treasuryRetentionIsAddedWithTheAuxiliariesOfItsSubaccount() throws Exception {
		AppDriver app = open("Catálogo", "Retenciones de tesorería", "nombre_tercero", "Transportes del Cauca Ltda.");
		app.click("Nuevo");
		pick(app, "id_ts_im", "Retención de IVA 15%");
		pick(app, "digitos", "Retención por compras");
		options(app, "id_auxiliar", "nom_aux", "|Compras generales 2.5%|Compras de café pergamino 0.5%|");
		pick(app, "id_auxiliar", "Compras de café pergamino 0.5%");
		pick(app, "id_mae_ter", "Distribuidora La Esperanza S.A.S.");
		pick(app, "naturaleza", "Crédito");
		save(app);
		app.waitJs(col("digitos + ' ' + r.nombre_auxiliar + ' ' + r.nombre_tercero")
				+ ".indexOf('|236540 Compras de café pergamino 0.5% Distribuidora La Esperanza S.A.S.|') >= 0");
	}

	@Test
	void treasuryRetentionEditedWithoutThirdPartyShowsNoNull() throws Exception {
		AppDriver app = open("Catálogo", "Retenciones de tesorería", "nombre_auxiliar", "Compras generales 2.5%");
		app.click("Compras generales 2.5%");
		app.click("Editar");
		pick(app, "naturaleza", "Débito");
		save(app);
		app.waitJs(col("nombre_auxiliar + ' ' + r.naturaleza") + ".indexOf('|Compras generales 2.5% D|') >= 0");
		// Scans the grid body's rendered text for a literal 'null', which is what an empty third
		// party would print.
		assertFalse((Boolean) app.js("return " + GRID + ".body.getClipHandle().innerText.indexOf('null') >= 0"));
	}

	@Test
	void periodControlOpensTheNextPeriodTogglesOneAndFiltersByCentre() throws Exception {
		AppDriver app = open("Catálogo", "Control de periodos contables", "nom_periodo", "Abril 2025");
		app.click("Abrir siguiente");
		// Abrir siguiente must add the following period, marked open, for the centre.
		app.waitJs(col("nom_cen_op + ' ' + r.nom_periodo + ' ' + r.estado") + ".indexOf('|Sede principal Medellín Mayo 2025 Abierto|') >= 0");
		app.click("Marzo 2025");
		app.click("Abrir/Cerrar período");
		app.waitJs(col("nom_periodo + ' ' + r.estado") + ".indexOf('|Marzo 2025 Abierto|') >= 0");
		WebElement centro = (WebElement) app.js("return " + form("id_cen_op") + ".getItem('id_cen_op').getDataElement()");
		// A real click on the centre item comes before pick, which opens the list by script.
		new Actions(app.driver).moveToElement(centro).click().perform();
		pick(app, "id_cen_op", "Sucursal Bogotá");
		// Equality rather than indexOf proves that the grid holds only the chosen centre's rows,
		// in that order.
		app.waitJs(col("nom_cen_op + ' ' + r.nom_periodo") + " == '|Sucursal Bogotá Enero 2025|Sucursal Bogotá Febrero 2025|'");
	}
}
