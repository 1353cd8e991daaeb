/*
 * Drives the accounting report screens in the browser and checks two things for each: the report
 * address a button builds, and the rows, totals and text of the windows that Filtrar or Resumido
 * open. Every test begins with report, which opens the Informes entry and waits for the filter
 * form found by FORM. pick and folio then set the filter, and col, total, text and pane read the
 * results. They do this by evaluating JavaScript built around grid, which searches
 * isc.Canvas._canvasList for drawn, not destroyed components by class and title, so window titles
 * must match the screen exactly.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Balances, ledgers and journals; filter form, result windows and report buttons. */
class ReportsBooksTest {

	/**
	 * Script expression for the drawn filter form, recognised by its group title Filtro; [0] takes
	 * the earliest registered match, so the tests rely on only one filter form being drawn at a
	 * time.
	 */
	private static final String FORM = "isc.Canvas._canvasList.filter(function(c){return c&&c.isA&&c.isA('DynamicForm')"
			+ "&&c.isDrawn()&&!c.destroyed&&c.groupTitle=='Filtro';})[0]";
	/**
	 * Script expression for the page-number prompt: the last drawn DynamicForm with a visible
	 * folio item. It is spliced in and evaluated anew at each use, so it finds a prompt that was
	 * cancelled and opened again.
	 */
	private static final String FOLIO = "isc.Canvas._canvasList.filter(function(c){return c&&c.isA&&c.isA('DynamicForm')"
			+ "&&c.isDrawn()&&!c.destroyed&&c.getItem('folio')&&c.getItem('folio').isVisible();}).pop()";
	private final AppDriver app;

	/**
	 * JUnit builds a new instance for each test method by default, so AppDriver.get() runs once
	 * per test.
	 */
	ReportsBooksTest() throws Exception {
		app = AppDriver.get();
	}

	/**
	 * The viewer address must carry the picked centre as PARAM_id_cen_op=1; the filtered window
	 * then lists six accounts whose debit and credit movements balance, leaving a zero new balance
	 * total.
	 */
	@Test
	void balanceDePruebaPorAuxiliar() {
		report("Balance de prueba por auxiliar");
		pick("id_cen_op", "Sede Principal Bogotá");
		String url = app.openedWindow(() -> app.click("Ver en visor"));
		assertTrue(url.contains("report=balance_all_c&") && url.contains("PARAM_id_cen_op=1") && url.contains("format=JRPRINT"), url);
		app.click("Filtrar");
		String w = "Balance prueba nivel auxiliar";
		assertEquals("1105,1110,2205,3115,4135,5135", col(w, 0, "cuenta"));
		// The three totals are joined with | so that a single assertEquals reports all of them
		// when any one differs.
		assertEquals("12200000|12200000|0", total(w, 0, "mvto_debito") + "|" + total(w, 0, "mvto_credito") + "|" + total(w, 0, "nuevo_saldo"));
		assertTrue(text(w).contains("Principal Bogotá"));
	}

	/**
	 * Year 2011 and Marzo become PARAM_vig_perFin=201103 (year times 100 plus the month's number
	 * 3). The centre's shown name is sent URL-encoded, so á appears as its UTF-8 escape %C3%A1.
	 */
	@Test
	void analisisDeAuxiliarPorTercero() {
		report("Análisis de auxiliar por tercero");
		pick("vig_fin", "2011");
		pick("per_fin", "Marzo");
		pick("id_cen_op", "Sede Principal Bogotá");
		String url = app.openedWindow(() -> app.click("Excel"));
		assertTrue(url.contains("report=Libro_aux_ter_auxter&") && url.contains("PARAM_vig_perFin=201103")
				&& url.contains("PARAM_nom_cen_op=Sede+Principal+Bogot%C3%A1") && url.endsWith("format=XLS"), url);
		app.click("Filtrar");
		// Filtrar opens an HTML pane rather than a grid; its address also carries the start of the
		// range, vig_ini=2011 and per_ini=1, though only the end was picked.
		assertTrue(pane().endsWith("lib_aux_tot/listopt?origen=contab&type=html&id_cen_op=1&vig_ini=2011&per_ini=1"
				+ "&vig_fin=2011&per_fin=3&vig_perIni=201101&vig_perFin=201103"), pane());
	}

	/**
	 * Nothing is picked, yet the PDF address already names Enero, so the form opens with a period
	 * filled in. The window's second grid lists the two account natures.
	 */
	@Test
	void balanceConsolidado() {
		report("Balance consolidado");
		String url = app.openedWindow(() -> app.click("PDF"));
		assertTrue(url.contains("report=balance_consol_tot&") && url.contains("PARAM_nom_periodo=Enero") && url.endsWith("format=PDF"), url);
		app.click("Filtrar");
		String w = "Balance Consolidado";
		assertEquals("1105,1110,2205,3115,4135,5135", col(w, 0, "cuenta"));
		assertEquals("0|12700000|0", total(w, 0, "saldo_anterior") + "|" + total(w, 0, "mvto_credito") + "|" + total(w, 0, "nuevo_saldo"));
		assertEquals("Débito,Crédito", col(w, 1, "naturaleza"));
	}

	@Test
	void balanceDetalladoPorCentroDeOperacion() {
		report("Balance detallado por centro de operación");
		pick("id_cen_op", "Sede Principal Bogotá");
		String url = app.openedWindow(() -> app.click("Excel"));
		assertTrue(url.contains("report=balance_detallado&") && url.contains("PARAM_id_cen_op=1") && url.endsWith("format=XLS"), url);
		app.click("Filtrar");
		String w = "Balance detallado por centro de operación";
		// New balances come back signed, such as -1000000, while the cell shows (1,000,000.00);
		// the colour check below looks that cell up by its shown text.
		assertEquals("3000000,8800000,-1000000,-7000000,-5000000,1200000", col(w, 0, "nuevo_saldo"));
		assertEquals("12200000|12200000", total(w, 0, "mvto_debito") + "|" + total(w, 0, "mvto_credito"));
		assertEquals("13000000,-13000000", col(w, 1, "nuevo_saldo"));
		// negative amounts in red, four-digit accounts in their level's colour
		assertEquals("rgb(255, 0, 0)|rgb(51, 102, 255)", app.js("var c=function(t){return getComputedStyle([].slice.call("
				+ "document.querySelectorAll('td')).filter(function(d){return d.innerText.trim()==t;})[0]).color;};"
				+ "return c('(1,000,000.00)')+'|'+c('2205');"));
	}

	/**
	 * folio answers the page prompt with 5 before the viewer window opens, and the address must
	 * carry it as PARAM_folio=5.
	 */
	@Test
	void libroMayorYBalanceConsolidado() {
		report("Libro mayor y balance consolidado");
		String url = folio("Ver en visor", "5");
		assertTrue(url.contains("report=lib_may_consol&") && url.contains("PARAM_folio=5") && url.endsWith("format=JRPRINT"), url);
		app.click("Filtrar");
		String w = "Libro mayor y balance";
		assertEquals("1105,1110,2205,3115,4135,5135", col(w, 0, "cuenta"));
		assertEquals("10000000|10000000|12700000|13500000|13500000", total(w, 0, "sal_ant_deb") + "|" + total(w, 0, "sal_ant_cre")
				+ "|" + total(w, 0, "mov_credito") + "|" + total(w, 0, "sal_act_deb") + "|" + total(w, 0, "sal_act_cre"));
	}

	@Test
	void libroMayorYBalance() {
		report("Libro mayor y balance");
		// Picking this centre sends id 2, and the filtered window narrows to two accounts whose
		// debit and credit totals match.
		pick("id_cen_op", "Sucursal Medellín");
		String url = folio("PDF", "12");
		assertTrue(url.contains("report=lib_may&") && url.contains("PARAM_id_cen_op=2") && url.contains("PARAM_folio=12")
				&& url.endsWith("format=PDF"), url);
		app.click("Filtrar");
		String w = "Libro mayor y balance por centro de operación";
		assertEquals("1105,4135", col(w, 0, "cuenta"));
		assertEquals("500000|500000", total(w, 0, "mov_debito") + "|" + total(w, 0, "mov_credito"));
		assertTrue(text(w).contains("Sucursal Medellín"));
	}

	/**
	 * The year and month picked here become PARAM_vig_perFin=201102 in the address; Resumido then
	 * loads the auxiliary book as an HTML pane instead of a grid.
	 */
	@Test
	void librosAuxiliares() {
		report("Libros auxiliares");
		pick("vig_fin", "2011");
		pick("per_fin", "Febrero");
		String url = app.openedWindow(() -> app.click("Excel Trab."));
		assertTrue(url.contains("report=qaux_mov_all_tr&") && url.contains("PARAM_vig_perFin=201102") && url.endsWith("format=XLS"), url);
		app.click("Resumido");
		assertTrue(pane().endsWith("lib_aux/listopt?origen=contab&type=html&vig_ini=2011&per_ini=1&vig_fin=2011&per_fin=2"
				+ "&vig_perIni=201101&vig_perFin=201102"), pane());
		// two years (the result window closed first, it covers the buttons): the same page
		app.closeWindow("Libro de auxiliares");
		// Only the end year changes; the start stays at vig_ini=2011, per_ini=1, so the range
		// spans two years.
		pick("vig_fin", "2024");
		app.click("Resumido");
		// pane() reads the last drawn HTMLPane, so this waits until that pane's address holds
		// vig_fin=2024; otherwise the assertion could read the pane from before. indexOf > 0
		// suffices because the parameter is never at position 0.
		app.waitJs("isc.Canvas._canvasList.some(function(c){return c&&c.isA&&c.isA('HTMLPane')&&c.isDrawn()&&!c.destroyed"
				+ "&&c.contentsURL.indexOf('vig_fin=2024')>0;})");
		// The end period stays at 2, so vig_perFin becomes 202402 (2024 times 100 plus 2).
		assertTrue(pane().endsWith("lib_aux/listopt?origen=contab&type=html&vig_ini=2011&per_ini=1&vig_fin=2024&per_fin=2"
				+ "&vig_perIni=201101&vig_perFin=202402"), pane());
	}

	@Test
	void libroDiario() {
		report("Libro diario");
		String url = folio("Excel", "1");
		assertTrue(url.contains("report=lib_dia_ofi_consol&") && url.contains("PARAM_folio=1") && url.endsWith("format=XLS"), url);
		// the centre's journal: the movements of its vouchers 101, 102, 103, 106, 1, 2, 3 and 4
		pick("id_cen_op", "Sede Principal Bogotá");
		app.click("Filtrar");
		String names = col("Libro diario oficial", 0, "nombre_cuenta");
		// col joins with commas, so the count of 18 relies on no account name containing a comma;
		// the first two names and the last one pin the order.
		assertTrue(names.startsWith("CE 101 - Proveedores nacionales,CE 101 - Bancos moneda nacional,") && names.endsWith(",NC 4 - Caja general")
				&& names.split(",").length == 18, names);
		// Debits fall 10000 short of credits, the same gap the type summary below reports as
		// diferencia -10000.
		assertEquals("17160000|17170000", total("Libro diario oficial", 0, "debito") + "|" + total("Libro diario oficial", 0, "credito"));
		String w = "Resumen por tipo de comprobantes";
		assertEquals("4700000,7320000,5150000", col(w, 0, "tot_credito"));
		assertEquals("18|-10000", total(w, 0, "num_mov") + "|" + total(w, 0, "diferencia"));
	}

	@Test
	void libroDiarioDetallado() {
		report("Libro diario detallado");
		// All three buttons show the page prompt; each returned address ends with that button's
		// format.
		String url = folio("PDF", "7");
		assertTrue(url.contains("report=qcad_cad_lib_dia&") && url.contains("PARAM_folio=7") && url.endsWith("format=PDF"), url);
		assertTrue(folio("Excel", "7").endsWith("format=XLS"));
		assertTrue(folio("Ver en visor", "7").endsWith("format=JRPRINT"));
		app.click("Filtrar");
		assertEquals("101,102,103,106,104,1,2,3,4,5,501,502", col("Libro diario detallado - auxiliar -COMPROBANTES", 0, "id_cad"));
		// Clicking the cell with this text in the voucher grid opens a Documentos window for that
		// voucher; clicking the document's description then opens its Movimientos.
		app.click("2011-01-12");
		assertEquals("CE-0201", col("Documentos", 0, "doc_soporte"));
		assertEquals("2000000", total("Documentos", 0, "tot_credito"));
		assertTrue(text("Documentos").contains("CE - Comprobante de egreso"));
		app.click("Pago factura proveedor FV-3321");
		assertEquals("220505,111005", col("Movimientos", 0, "digitos"));
	}

	/**
	 * After a February filter, the test switches to another company by clicking the current
	 * company's name and then the other's, and closes the old window. Filtering again yields no
	 * rows, so col joins zero values into an empty string.
	 */
	@Test
	void periodAndCompanyReachTheQuery() {
		report("Balance consolidado");
		pick("id_periodo_contable", "Febrero");
		app.click("Filtrar");
		assertEquals("1110,5135", col("Balance Consolidado", 0, "cuenta"));
		app.click("Compañía Demostración S.A.");
		app.click("Comercializadora Andina Ltda.");
		app.closeWindow("Balance Consolidado");
		app.click("Filtrar");
		assertEquals("", col("Balance Consolidado", 0, "cuenta"));
	}

	@Test
	void rowOfAnExpandedHolderOpensItsDetail() {
		report("Libro diario");
		app.click("Filtrar");
		// g holds the script expression, not a component, so it is evaluated again inside the next
		// js call.
		String g = grid("Resumen por tipo de comprobantes", 0);
		// The result is discarded: the call only waits until the summary grid's rows are loaded
		// before the expander image is looked up.
		col("Resumen por tipo de comprobantes", 0, "completo");
		// getTableElement(0,1) is the body cell of the first row, second column. Its img is
		// clicked through Actions so a real mouse click reaches the grid.
		new Actions(app.driver).moveToElement((WebElement) app.js("return " + g + ".body.getTableElement(0,1).querySelector('img')"))
				.click().perform();
		app.waitText("Comprobante de egreso");
	}

	/**
	 * With no centre chosen, both Filtrar and PDF must stop at the required-field error. No window
	 * titled with centro or Numerar may appear, meaning neither the result window nor the page
	 * prompt opened. Selenium hands back JavaScript numbers as Long, hence 0L.
	 */
	@Test
	void emptyRequiredFilterOrReversedRangeGivesItsMessage() {
		report("Libro mayor y balance");
		app.click("Filtrar");
		app.click("PDF");
		assertEquals("Field is required", app.js("return " + FORM + ".getErrors().id_cen_op"));
		assertEquals(0L, app.js("return isc.Canvas._canvasList.filter(function(c){return c&&c.isA&&c.isA('Window')&&c.isDrawn()"
				+ "&&!c.destroyed&&/centro|Numerar/.test(c.title);}).length"));
		report("Análisis de auxiliar por tercero");
		// Marzo as the start and Febrero as the end in the same year is a reversed range, which
		// must produce the message instead of a result.
		pick("per_ini", "Marzo");
		pick("vig_fin", "2011");
		pick("per_fin", "Febrero");
		pick("id_cen_op", "Sede Principal Bogotá");
		app.click("Filtrar");
		app.waitText("El período inicial debe ser menor o igual al período final");
	}

	@Test
	void pagePromptTakesOnlyAWholeNumberFromOne() {
		report("Libro diario");
		// Typing 0 and pressing Aceptar must leave an error on the folio item. waitJs waits for
		// that error value, then Cancelar closes the prompt so folio can start over with 3.
		app.click("PDF");
		type("0");
		app.click("Aceptar");
		app.waitJs(FOLIO + ".getErrors().folio");
		app.click("Cancelar");
		String url = folio("PDF", "3");
		assertTrue(url.contains("report=lib_dia_ofi_consol&") && url.contains("PARAM_folio=3") && url.endsWith("format=PDF"), url);
	}

	/** Menú -> Informes -> the entry with exactly this title; waits for its filter form. */
	private void report(String title) {
		// waitJs on "!!" + FORM turns the form lookup into a true or false answer, so no pick
		// touches the form before it is drawn.
		app.open();
		app.menu("Informes");
		app.clickExact(title);
		app.waitJs("!!" + FORM);
	}

	/** Opens the pick list of a filter combo and clicks the entry. */
	private void pick(String item, String entry) {
		// The pick list is opened through the form item's own API; app.click then selects the
		// entry by its text.
		app.js(FORM + ".getItem('" + item + "').showPicker();");
		app.click(entry);
	}

	/** The n-th result grid (not a totals row) of the window with that title. */
	private static String grid(String win, int n) {
		// Titles are spliced into single quotes unescaped, so a title must not contain a quote.
		// pop takes the last matching window. Grids created by another ListGrid are skipped, so n
		// counts only top-level result grids.
		return "(function(){var w=isc.Canvas._canvasList.filter(function(c){return c&&c.isA&&c.isA('Window')&&!c.destroyed"
				+ "&&c.isDrawn()&&c.title=='" + win + "';}).pop(); return isc.Canvas._canvasList.filter(function(c){return c&&c.isA"
				+ "&&c.isA('ListGrid')&&!c.destroyed&&c.isDrawn()&&w.contains(c)&&!(c.creator&&c.creator.isA&&c.creator.isA('ListGrid'));})["
				+ n + "];})()";
	}

	/** The field of every row of the grid, joined by ",", once loaded. */
	private String col(String win, int n, String field) {
		// Waits until the row count is known, then maps every row from 0 to getTotalRows(); an
		// empty grid yields "".
		app.waitJs(grid(win, n) + ".data.lengthIsKnown()");
		return (String) app.js("var g=" + grid(win, n) + "; return g.data.getRange(0,g.getTotalRows()).map(function(r){return r['"
				+ field + "'];}).join(',');");
	}

	/** The field of the grid's totals row, once loaded. */
	private String total(String win, int n, String field) {
		// The function answers null until the summary row's first record has the field, which
		// keeps waitJs waiting. ''+ turns a number such as 12200000 into the string "12200000".
		return (String) app.waitJs("(function(r){return r&&r['" + field + "']!=null?''+r['" + field + "']:null;})(" + grid(win, n)
				+ ".summaryRow.getRecord(0))");
	}

	private String text(String win) {
		// The visible text around the first grid, used to check that the chosen centre's name is
		// shown.
		return (String) app.js("return " + grid(win, 0) + ".parentElement.getClipHandle().innerText;");
	}

	/** Address loaded by the HTML pane of the last result window. */
	private String pane() {
		// pop takes the last drawn HTMLPane, so when several are drawn, the most recently
		// registered one is read.
		return (String) app.waitJs("isc.Canvas._canvasList.filter(function(c){return c&&c.isA&&c.isA('HTMLPane')&&c.isDrawn()"
				+ "&&!c.destroyed;}).pop().contentsURL");
	}

	private void type(String page) {
		// The input is cleared before typing so an earlier page number is not kept. The wait on
		// getValue holds until the form has taken the typed value, before Aceptar is pressed.
		WebElement in = (WebElement) app.waitJs(FOLIO + ".getItem('folio').getDataElement()");
		in.clear();
		in.sendKeys(page);
		app.waitJs(FOLIO + ".getItem('folio').getValue()=='" + page + "'");
	}

	/** Clicks the report button, types the page to number the book from and returns the report address. */
	private String folio(String button, String page) {
		// Only the Aceptar click is wrapped in openedWindow, because the report window opens after
		// the page is accepted, not when the button is clicked.
		app.click(button);
		type(page);
		return app.openedWindow(() -> app.click("Aceptar"));
	}
}
