/*
 * Exercises the document and analysis report screens. For each it checks the report address a
 * button builds from the filter form, then the rows and totals of the result windows, including
 * nested grids opened by expanding or clicking rows. open installs the window.T helper object in
 * the page; all other helpers evaluate T functions through waitJs, and those functions answer null
 * until their component or data is ready. Filters are set with pick, which clicks the visible
 * pick-list cell and waits until the item shows that text. Columns and totals are compared as
 * comma-joined strings.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Report screens (filter form, result windows of DetailHolders, report buttons). */
class ReportsDocumentsTest {

	/** Page helpers: the filter form, a result window's grids (column values once loaded, totals row), cells, picks. */
	private static final String T = """
			window.T = {
			 live: function (c, k) { return c && !c.destroyed && c.isA && c.isA(k) && c.isDrawn(); },
			 form: function () { return isc.Canvas._canvasList.filter(function (c) { return T.live(c, 'DynamicForm') && c.groupTitle == 'Filtro'; }).pop(); },
			 win: function (t) { return isc.Canvas._canvasList.filter(function (c) { return T.live(c, 'Window') && c.title == t; }).pop(); },
			 grids: function (t) { var w = T.win(t); return !w ? [] : isc.Canvas._canvasList.filter(function (c) {
			  return T.live(c, 'ListGrid') && c.dataSource && !c.creator && w.contains(c); }); },
			 col: function (t, i, f) { var g = T.grids(t)[i], n = g && g.getTotalRows(), out = [];
			  if (!g || !g.data.lengthIsKnown || !g.data.lengthIsKnown() || !g.data.rangeIsLoaded(0, n)) return null;
			  for (var r = 0; r < n; r++) out.push(g.getRecord(r)[f]); return out.join(','); },
			 total: function (t, i, f) { var g = T.grids(t)[i], s = g && g.summaryRow;
			  return s && s.data && s.data.lengthIsKnown && s.data.lengthIsKnown() && s.getRecord(0) ? String(s.getRecord(0)[f]) : null; },
			 td: function (root, text) { var tds = root ? root.getElementsByTagName('td') : [];
			  for (var i = 0; i < tds.length; i++) if (tds[i].textContent.trim() == text) return tds[i]; return null; },
			 style: function (t, text) { var td = T.td(T.win(t) && T.win(t).getClipHandle(), text), s = td && getComputedStyle(td);
			  return s ? s.color + ' ' + s.fontWeight : null; },
			 pick: function (name, text) { var it = T.form().getItem(name); if (!it.pickList || !it.pickList.isVisible()) it.showPicker();
			  return it.pickList && it.pickList.isDrawn() ? T.td(it.pickList.body.getClipHandle(), text) : null; },
			 expander: function (t, i, r) { var g = T.grids(t)[i]; return g && isc.AutoTest.getElement('//ListGrid[ID="' + g.ID + '"]/body/row[' + r + ']/col[1]'); },
			 html: function (t) { var w = T.win(t), f = w && w.getClipHandle().getElementsByTagName('iframe')[0], b = f && f.contentDocument && f.contentDocument.body;
			  return b && b.innerText.indexOf('Reporte') >= 0 ? f.src + ' ' + b.innerText : null; }
			};""";

	private AppDriver app;

	@BeforeEach
	void setUp() throws Exception {
		// A fresh driver reference is taken before each test, so a test never depends on the field
		// left by another.
		app = AppDriver.get();
	}

	/** Opens Menú → Informes → entry and waits for its filter form. */
	private void open(String entry) {
		// T is defined with app.js right after app.open() and before T.form() is polled; every
		// later T call needs it. Tests that call open a second time also define it again.
		app.open();
		app.menu("Informes", entry);
		app.js(T);
		app.waitJs("!!T.form()");
	}

	/**
	 * Every read uses waitJs, so the T functions that answer null until their data is loaded can
	 * be passed straight in.
	 */
	private Object js(String script) {
		return app.waitJs(script);
	}

	/** Clicks the element the script finds, found again when a redraw replaced it before the click. */
	private void clickEl(String script) {
		// If a redraw replaces the element between lookup and click, the
		// StaleElementReferenceException is ignored and the lambda runs again, finding the element
		// anew through js. Returning true ends the wait after the first click that succeeds,
		// within 30 seconds.
		new WebDriverWait(app.driver, Duration.ofSeconds(30)).ignoring(StaleElementReferenceException.class).until(d -> {
			new Actions(d).moveToElement((WebElement) js(script)).click().perform();
			return true;
		});
	}

	/** Picks each (item, shown text) pair from the item's pick list, as the user does. */
	private void pick(String... itemText) {
		// Arguments come in pairs: an odd count fails at itemText[i + 1]. Texts are spliced into
		// single quotes, so they must not contain one. Waiting on getDisplayValue makes each
		// choice take effect before the next pick starts.
		for (int i = 0; i < itemText.length; i += 2) {
			clickEl("T.pick('" + itemText[i] + "','" + itemText[i + 1] + "')");
			app.waitJs("T.form().getItem('" + itemText[i] + "').getDisplayValue() == '" + itemText[i + 1] + "'");
		}
	}

	private String col(String win, int grid, String field) {
		// T.col answers null until every row from 0 to the total is loaded, so js keeps waiting
		// instead of returning a partial column.
		return (String) js("T.col('" + win + "'," + grid + ",'" + field + "')");
	}

	/** The totals row may first show an answer sent before the grid's rows came, and then refetches: wait for the value. */
	private void assertTotal(String expected, String win, int grid, String field) {
		String total = "T.total('" + win + "'," + grid + ",'" + field + "')";
		// waitJs waits until the total reaches the expected value, which lets it pass over a value
		// shown before the rows came.
		try {
			app.waitJs(total + " == '" + expected + "'");
		} catch (TimeoutException e) {
			// On timeout the value is read once more without waiting, so the failure reports the
			// expected and the actual total rather than only a timeout.
			assertEquals(expected, app.js("return " + total));
		}
	}

	private String report(String button) {
		// Returns the address of the window the button opens, read through openedWindow.
		return app.openedWindow(() -> app.click(button));
	}

	private static void assertHas(String text, String... parts) {
		for (String p : parts) {
			// The message names the missing part and the whole text, so a failure shows which
			// parameter is absent.
			assertTrue(text.contains(p), p + " not in " + text);
		}
	}

	private void pickJanuaryAtBogota() {
		// Year 2011, period Enero and the centre sent as id 1; the tests then find these as
		// PARAM_vig_perIni=201101 and PARAM_id_cen_op=1.
		pick("vig_fin", "2011", "per_fin", "Enero", "id_cen_op", "Sede Principal Bogotá");
	}

	@Test
	void documentosListsTheVouchersOfThePeriodWithTotals() {
		open("Documentos");
		// The day lists follow the period's length: 31 entries here for Enero, and 28 once Febrero
		// is picked in the filter-criteria test.
		assertEquals("2011|1|2011-01-01|2011-01-31|31", js("[T.form().getValue('id_vigencia'), T.form().getValue('id_periodo_contable'), T.form().getValue('di_ini'),"
				+ " T.form().getValue('di_fin'), T.form().getItem('di_fin').getValueMap().length].join('|')"));
		assertHas(report("Ver en visor"), "report=qcad_cad&", "PARAM_id_vigencia=2011", "PARAM_id_periodo_contable=1",
				"PARAM_nom_periodo=Enero", "PARAM_di_fin=2011-01-31", "PARAM_id_cia=1", "format=JRPRINT");
		app.click("Filtrar");
		assertEquals("101,102,103,106,104,1,2,3,4,5,501,502", col("Documentos", 0, "id_cad"));
		assertTotal("20070000", "Documentos", 0, "tot_debito");
		assertTotal("20080000", "Documentos", 0, "tot_credito");
		// A negative total shown in parentheses is red and drawn at normal weight 400.
		assertEquals("rgb(255, 0, 0) 400", js("T.style('Documentos', '(10,000.00)')"));
		assertTrue(app.hasText("Consolidado"));
	}

	@Test
	void consultaDeComprobantesListsTheUnbalancedVoucher() {
		open("Consulta de comprobantes");
		assertHas(report("PDF"), "report=comprobantes_descuadrados&", "PARAM_id_periodo_contable=1", "format=PDF");
		app.click("Filtrar");
		// Only voucher 106 is unbalanced; its difference of -10000 matches the gap between the
		// 20070000 debit and 20080000 credit totals of Documentos.
		assertEquals("106", col("Comprobantes descuadrados", 0, "id_cad"));
		assertEquals("-10000", col("Comprobantes descuadrados", 0, "diferencia"));
	}

	@Test
	void comprobantesPorTipoSummarisesByTypeAndOpensItsVouchers() {
		open("Comprobantes por tipo");
		assertHas(report("PDF"), "report=qcad_tip_com&", "PARAM_id_vigencia=2011", "format=PDF");
		app.click("Detallado");
		String win = "Resumen de comprobantes por tipo de comprobante";
		// Types repeat in the summary (CI appears three times), so each row groups more than the
		// type alone.
		assertEquals("CE - Comprobante de egreso,CI - Comprobante de ingreso,NC - Nota de contabilidad,CC - Comprobante de causación,CI - Comprobante de ingreso,"
				+ "CE - Comprobante de egreso,CI - Comprobante de ingreso", col(win, 0, "completo"));
		assertEquals("4700000,7320000,5140000,400000,500000,1160000,850000", col(win, 0, "tot_debito"));
		assertTotal("27", win, 0, "num_mov");
		// Clicking the NC row opens Documentos with that type's vouchers; its debit total 5140000
		// equals the NC row's tot_debito above.
		app.click("NC - Nota de contabilidad");
		assertEquals("103,106,4", col("Documentos", 0, "id_cad"));
		assertTotal("5140000", "Documentos", 0, "tot_debito");
	}

	@Test
	void documentosPorTipoSummarisesByTypeAndDateAndOpensTheDocuments() {
		open("Documentos por tipo");
		assertHas(report("Excel"), "report=qcad_tip_com_fec&", "PARAM_di_ini=2011-01-01", "format=XLS");
		// the centre's vouchers of January 2011 (CAD 104 and 5): the types offered and the rows by type and date
		pick("id_cen_op", "Sucursal Medellín");
		app.js("T.form().getItem('id_tipo_comprobante').showPicker()");
		// The function is falsy until the pick list is drawn and its length known, so js waits.
		// Picking the centre first narrows the offered types to two.
		assertEquals("CC - Comprobante de causación,CI - Comprobante de ingreso", js("(function (pl) { return pl && pl.isDrawn() && pl.data.lengthIsKnown"
				+ " && pl.data.lengthIsKnown() && pl.data.getRange(0, pl.getTotalRows()).map(function (r) { return r.completo; }).join(','); })"
				+ "(T.form().getItem('id_tipo_comprobante').pickList)"));
		app.click("Filtrar");
		String win = "Resumen de documentos por tipo de comprobante";
		assertEquals("CC - Comprobante de causación,CI - Comprobante de ingreso", col(win, 0, "completo"));
		assertEquals("400000,500000", col(win, 0, "tot_debito"));
		assertTotal("900000", win, 0, "tot_credito");
		// The cell is looked up inside the summary grid's body, so only the grid's row is clicked
		// and not a cell with the same text elsewhere on the page.
		clickEl("T.td(T.grids('" + win + "')[0].body.getClipHandle(), 'CI - Comprobante de ingreso')");
		assertEquals("5", col("Documentos", 0, "id_documento"));
		assertTotal("500000", "Documentos", 0, "tot_credito");
	}

	@Test
	void auxiliarPorSubcuentaListsTheAccountsOfTheCentre() {
		open("Auxiliar por subcuenta");
		pickJanuaryAtBogota();
		assertHas(report("Ver en visor"), "report=res_aux_subc&", "PARAM_vig_perIni=201101", "PARAM_vig_perFin=201101",
				"PARAM_id_cen_op=1", "PARAM_nom_periodo_ini=Enero", "format=JRPRINT");
		app.click("Filtrar");
		String win = "Resumen auxiliar por subcuenta";
		// Each subaccount follows its parent levels; for example 1, 11, 1105 come before 110505.
		assertEquals("1,11,1105,110505,1110,111005,13,1305,130505,2,22,2205,220505,25,2505,250505,5,51,5105,510506", col(win, 0, "cuenta"));
		// Level rows such as Activo are drawn in a blue colour at bold weight 700.
		assertEquals("rgb(51, 0, 255) 700", js("T.style('" + win + "', 'Activo')"));
		// a subaccount range, typed and picked from the lists: only those subaccounts and their levels
		app.closeWindow(win);
		subcuentas("110505", "111005");
		app.click("Filtrar");
		assertEquals("1,11,1105,110505,1110,111005", col(win, 0, "cuenta"));
		// one subaccount in February: its balance rows alone, from January's balance
		app.closeWindow(win);
		// Both ends of the range are set to Febrero, so the range covers that single month.
		pick("per_fin", "Febrero", "per_ini", "Febrero");
		subcuentas("130505", "130505");
		app.click("Filtrar");
		// Expanding gives a window titled Documentos whose balances run 2480000, then -1000000,
		// giving 1480000.
		assertEquals("2480000,-1000000,1480000", col("Documentos", 0, "saldo"));
		assertEquals("Febrero,Febrero,Febrero", col("Documentos", 0, "nom_periodo"));
	}

	/** Types each end of the subaccount range and picks it from the item's list. */
	private void subcuentas(String ini, String fin) {
		// For each end, Ctrl+A selects any earlier text so the typed code replaces it; pick then
		// clicks the matching entry in the item's list, start first and then end.
		for (String[] end : new String[][] { { "subc_ini", ini }, { "subc_fin", fin } }) {
			((WebElement) js("T.form().getItem('" + end[0] + "').getDataElement()")).sendKeys(Keys.chord(Keys.CONTROL, "a"), end[1]);
			pick(end[0], end[1]);
		}
	}

	@Test
	void analisisDeAuxiliarListsAccountsByThirdParty() {
		open("Análisis de auxiliar");
		pickJanuaryAtBogota();
		assertHas(report("Excel"), "report=res_anl_aux&", "PARAM_vig_perIni=201101", "PARAM_id_cen_op=1", "format=XLS");
		pick("per_ini", "Febrero", "per_fin", "Febrero");
		app.click("Filtrar");
		String win = "Resumen análisis auxiliar";
		// Array.join writes null and undefined as empty strings, so rows without a third party
		// show as empty places between the commas.
		assertEquals(",,,52345678,,860034313,890903938,900156789,52345678,,,890903938,,,,860034313,900156789,,,79845123,,,,79845123",
				col(win, 0, "tercero"));
		// 111005 of 890903938 in February: January's balance and the receipt of CAD 105
		clickEl("T.expander('" + win + "', 0, 6)");
		// Expanding the seventh row (index 6, third party 890903938) opens a second grid: 2320000
		// plus 1000000 gives 3320000.
		assertEquals("2320000,1000000,3320000", col(win, 1, "saldo"));
		assertEquals("Febrero,Febrero,Febrero", col(win, 1, "nom_periodo"));
	}

	@Test
	void analisisDeMovimientoDetalladoOpensTheHtmlReport() {
		open("Análisis de movimiento detallado");
		pickJanuaryAtBogota();
		assertHas(report("PDF"), "report=Ana_mov_contb_det_new&", "PARAM_vig_fin=2011", "PARAM_id_cen_op=1", "format=PDF");
		app.click("Filtrar");
		// T.html returns the iframe's address followed by its body text, and only once the body
		// contains Reporte, so both the query and the loaded page are checked.
		assertHas((String) js("T.html('Analisis Movimiento Contable Detallado')"), "html/ana_mov_cont/listopt?origen=contab&type=html",
				"&id_cen_op=1", "&vig_perIni=201101&vig_perFin=201101", "Reporte ana_mov_cont/listopt");
	}

	@Test
	void movimientoDiarioOpensTheSummaryReport() {
		open("Movimiento diario por auxiliar");
		pickJanuaryAtBogota();
		assertHas(report("Excel"), "report=mov_dia_aux&", "PARAM_vig_ini=2011", "PARAM_per_fin=1", "format=XLS");
		app.click("Resumido");
		// Resumido loads the HTML report whose address carries the picked centre and period.
		assertHas((String) js("T.html('Movimiento diario auxiliar')"), "html/mov_dia_aux/listopt?origen=contab&type=html&id_cen_op=1",
				"&vig_perIni=201101", "Reporte mov_dia_aux/listopt");
	}

	@Test
	void consultaDeDocumentosListsTheDocumentsOfTheTypeWithTotals() {
		open("Consulta de documentos");
		// The first part is matched as one run, so those three parameters must stay in that order
		// in the address.
		assertHas(report("PDF. Resumido"), "report=consultar_documentos_resumido&PARAM_id_cia=1&format=PDF",
				"PARAM_nom_periodo=Enero", "PARAM_id_vigencia=2011", "PARAM_di_fin=2011-01-31");
		pick("id_tipo_comprobante", "NC - Nota de contabilidad");
		app.click("Filtrar");
		assertEquals("1004,1007,4", col("Lista de Documentos", 0, "id_documento"));
		assertTotal("5140000", "Lista de Documentos", 0, "tot_debito");
	}

	@Test
	void filterCriteriaReachTheQueryAndTheTotalsFollowThem() {
		open("Documentos");
		pick("id_periodo_contable", "Febrero");
		// Picking Febrero moves both date ends to that month's first and last days, and the day
		// list shrinks to 28.
		assertEquals("2011-02-01|2011-02-28|28", js("[T.form().getValue('di_ini'), T.form().getValue('di_fin'), T.form().getItem('di_ini').getValueMap().length].join('|')"));
		app.click("Filtrar");
		assertEquals("105", col("Documentos", 0, "id_cad"));
		assertTotal("1000000", "Documentos", 0, "tot_debito");
		// The window is destroyed directly so that the next Filtrar opens the only Documentos
		// window that T.win finds.
		app.js("T.win('Documentos').destroy()");
		pick("id_periodo_contable", "Enero", "id_cen_op", "Sucursal Medellín");
		app.click("Filtrar");
		// Enero at the centre with id 2 gives vouchers 104 and 5, with a credit total of 900000.
		assertEquals("104,5", col("Documentos", 0, "id_cad"));
		assertTotal("900000", "Documentos", 0, "tot_credito");
		// the next report starts from the period and centre chosen in the session
		app.menu("Informes", "Documentos por tipo");
		// app.menu is used without open, so T, defined earlier, still answers; the form must show
		// the centre picked before.
		app.waitJs("T.form() && T.form().getItem('di_ini') && T.form().getItem('id_cen_op').getDisplayValue() == 'Sucursal Medellín'");
		// The centre with id 2 and period 1 carry over from the previous report's choices.
		assertEquals("2011|1|2", js("[T.form().getValue('id_vigencia'), T.form().getValue('id_periodo_contable'), T.form().getValue('id_cen_op')].join('|')"));
	}

	@Test
	void expandedRowsShowTheChildOfThatRow() {
		open("Documentos");
		app.click("Filtrar");
		assertEquals("101,102,103,106,104,1,2,3,4,5,501,502", col("Documentos", 0, "id_cad"));
		// Expanding the first voucher adds grid 1 with its documents; expanding that grid's first
		// document adds grid 2 with its movements.
		clickEl("T.expander('Documentos', 0, 0)");
		assertEquals("1001,1002", col("Documentos", 1, "id_documento"));
		assertTotal("1500000", "Documentos", 1, "tot_debito");
		clickEl("T.expander('Documentos', 1, 0)");
		assertEquals("220505,111005", col("Documentos", 2, "digitos"));
		assertEquals("1160000,0", col("Documentos", 2, "debito"));
		// The two movements mirror each other: 1160000 debit on one account and 1160000 credit on
		// the other.
		assertEquals("0,1160000", col("Documentos", 2, "credito"));
		// accounts: only subaccount rows (boton) open their balances; a negative balance is red
		open("Auxiliar por subcuenta");
		pickJanuaryAtBogota();
		app.click("Filtrar");
		String win = "Resumen auxiliar por subcuenta";
		// Checks that row 12 is subaccount 220505 before expanding it, so a shifted row order
		// fails here rather than at the balances.
		assertEquals("220505", js("T.grids('" + win + "')[0].getRecord(12).cuenta"));
		clickEl("T.expander('" + win + "', 0, 0)");
		clickEl("T.expander('" + win + "', 0, 12)");
		// Only the subaccount row opens a grid: expanding the level row 0 adds nothing, which the
		// count of 2 grids below confirms. Its balances are -3200000 plus 1500000, giving
		// -1700000.
		assertEquals("-3200000,1500000,-1700000", col(win, 1, "saldo"));
		assertEquals(2L, js("T.grids('" + win + "').length"));
		assertEquals("rgb(255, 0, 0) 400", js("T.style('" + win + "', '(1,700,000.00)')"));
	}

	@Test
	void clickedRowsOpenTheirChildInAWindow() {
		open("Consulta de documentos");
		app.click("Filtrar");
		// Clicking the type row opens Lista de Documentos; clicking the third party's name on a
		// document then opens the Documento window with its movements.
		app.click("CE - Comprobante de egreso");
		assertEquals("1001,1002", col("Lista de Documentos", 0, "id_documento"));
		assertTotal("1500000", "Lista de Documentos", 0, "tot_debito");
		app.click("Transportes Rápidos S.A.");
		assertEquals("220505,111005", col("Documento", 0, "digitos"));
		assertTotal("340000", "Documento", 0, "credito");
		assertTrue(app.hasText("CE-0452"));
	}

	@Test
	void reportUrlCarriesFormValuesShownNamesCompanyAndFormat() {
		open("Consulta de comprobantes");
		pick("id_cen_op", "Sede Principal Bogotá", "id_tipo_comprobante", "NC - Nota de contabilidad");
		String url = report("Excel");
		// The address starts at the application's jasper/run endpoint and carries ids next to
		// shown names, for example id_tipo_comprobante=3 for the NC type.
		assertTrue(url.startsWith(app.url("jasper/run?report=comprobantes_descuadrados&")), url);
		assertHas(url, "PARAM_id_vigencia=2011", "PARAM_id_periodo_contable=1", "PARAM_id_cen_op=1", "PARAM_id_tipo_comprobante=3",
				"PARAM_nom_periodo=Enero", "PARAM_nom_cen_op=Sede+Principal+Bogot%C3%A1", "PARAM_id_cia=1", "format=XLS");
	}

	@Test
	void requiredFilterLeftEmptyGivesItsMessageInsteadOfAQuery() {
		open("Auxiliar por subcuenta");
		app.click("Filtrar");
		app.click("PDF");
		assertEquals("Field is required|Field is required|Field is required",
				js("T.form().getErrors().id_cen_op && ['vig_fin', 'per_fin', 'id_cen_op'].map(function (n) { return T.form().getErrors()[n]; }).join('|')"));
		assertEquals(true, app.js("return !T.win('Resumen auxiliar por subcuenta') && !T.win('Documentos')"));
		// A single browser window handle shows that PDF opened no report window.
		assertEquals(1, app.driver.getWindowHandles().size());
		open("Documentos");
		// di_ini is filled when the form opens, so it is cleared to test its required rule.
		app.js("T.form().clearValue('di_ini')");
		app.click("PDF");
		assertEquals("Field is required", js("T.form().getErrors().di_ini"));
		assertEquals(1, app.driver.getWindowHandles().size());
	}
}
