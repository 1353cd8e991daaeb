/*
 * Exercises the report screens opened from the Informes menu. Filter values are set on the form
 * titled Filtro, and Filtrar loads result grids. Assertions read rows, column titles, formatted
 * cells, header values and the decoded addresses of opened report windows. The app field is set
 * once in the constructor and used by every helper. set waits for the form to be clean before each
 * pick. report is often called before Filtrar because the result window covers the buttons.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Balance reports, from the Informes menu through Filtrar and the report buttons. */
class ReportsBalancesTest {

	/**
	 * Matches the filter form by its group title, taking the first live, drawn one.
	 */
	static final String FORM = "isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('DynamicForm')"
			+ " && c.isDrawn() && !c.destroyed && c.groupTitle == 'Filtro';})[0]";
	/**
	 * JUnit 5 makes a new instance for each test method by default, so each test gets this field
	 * afresh from AppDriver.get.
	 */
	final AppDriver app;

	ReportsBalancesTest() throws Exception {
		app = AppDriver.get();
	}

	/** Loads the app, opens the report from Informes and answers its filter values as JSON. */
	String open(String entry) {
		app.open();
		app.menu("Informes", entry);
		// Returns once the form's values can be serialised. Tests compare this JSON with the
		// expected defaults, and the key order follows the form's value object.
		return (String) app.waitJs("JSON.stringify(" + FORM + ".getValues())");
	}

	/** Picks each (item, shown text) pair as a user does, once a pending redraw has run (its show-if rules fill an
	 *  empty comparison year and period): a click on the item's arrow opens its list, scrolled to the entry, and a click
	 *  on the entry picks it (again while a redraw replaced the list); an item without an arrow gets the text typed first. */
	void set(String... itemText) {
		// itemText holds pairs of item name then text. The same item may appear twice, as in the
		// movements test, which sets id_vigencia again after the period.
		for (int i = 0; i < itemText.length; i += 2) {
			// item is a JS expression that is evaluated afresh on every call, so it finds the
			// current item after a redraw instead of holding an old reference. t is the text as a
			// quoted JS literal.
			String item = "(" + FORM + ").getItem('" + itemText[i] + "')", text = itemText[i + 1], t = "'" + text + "'";
			// Waiting until the form is no longer dirty lets a redraw triggered by the previous
			// pick finish first. Otherwise that redraw could replace the list under the click.
			app.waitJs("!(" + FORM + ").isDirty()");
			// The whole open, find and click sequence is retried for up to 30 seconds. A
			// StaleElementReferenceException, raised when a redraw replaces an element between
			// lookup and click, starts a new attempt instead of failing the test.
			new WebDriverWait(app.driver, Duration.ofSeconds(30)).ignoring(StaleElementReferenceException.class).until(d -> {
				// The list is opened only when it is not already visible, so a retry after a
				// missed click reuses the list that is open.
				if (!Boolean.TRUE.equals(app.js("var pl = " + item + ".pickList; return !!pl && pl.isVisible();"))) {
					WebElement box = (WebElement) app.js("return " + item + ".getDataElement()");
					// Only an explicit false counts as having no arrow; an undefined
					// showPickerIcon takes the arrow branch.
					if (Boolean.FALSE.equals(app.js("return " + item + ".showPickerIcon"))) {
						box.clear();
						box.sendKeys(text); // no arrow: typing opens the list
					} else {
						// The x offset is half the box width plus 9 pixels, for example 59 for a
						// 100-pixel box. It aims at the picker arrow beside the text.
						new Actions(d).moveToElement(box, box.getSize().getWidth() / 2 + 9, 0).click().perform();
					}
				}
				// Yields null while the list is hidden, being redrawn or of unknown length.
				// findIndex runs on the display field (or value field) with the text, and on the
				// value field with Number(text), keeping the larger index. For example, a year
				// found only as a number gives -1 and n, so n is used. Scrolling to that row
				// renders its cell so the td scan can reach it.
				WebElement td = (WebElement) app.js("var it = " + item + ", pl = it.pickList;"
						+ " if (!pl || !pl.isVisible() || pl.isDirty() || !pl.data.lengthIsKnown || !pl.data.lengthIsKnown()) return null;"
						+ " var n = Math.max(pl.data.findIndex(it.getDisplayFieldName() || it.getValueFieldName(), " + t + "),"
						+ " pl.data.findIndex(it.getValueFieldName(), Number(" + t + "))); if (n >= 0) pl.scrollToRow(n);"
						+ " var tds = pl.body.getClipHandle().getElementsByTagName('td');"
						+ " for (var j = 0; j < tds.length; j++) if (tds[j].textContent.trim() == " + t + ") return tds[j];"
						+ " return null;");
				// If no matching cell is rendered yet, nothing is clicked and the check below
				// decides whether to retry.
				if (td != null) {
					new Actions(d).moveToElement(td).click().perform();
				}
				// Success needs three things: the display value contains the text, a record is
				// selected and the list is closed. A false result makes WebDriverWait call the
				// lambda again.
				return (Boolean) app.js("var it = " + item + "; return String(it.getDisplayValue()).indexOf(" + t + ") >= 0"
						+ " && !!it.getSelectedRecord() && !it.pickList.isVisible();");
			});
		}
	}

	void filtrar(String... itemText) {
		set(itemText);
		app.click("Filtrar");
	}

	/** JS for the drawn grid whose data source URL holds dsUrl (e.g. "bal_gen/list"). */
	static String grid(String dsUrl) {
		// pop takes the last matching grid in the canvas list, whereas FORM takes the first. The
		// '/' before dsUrl and '.json' after it make dsUrl match as a whole path: 'bal_gen/list'
		// matches '.../bal_gen/list.json' but not '.../bal_gen_grids/list.json'.
		return "isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('ListGrid') && c.isDrawn()"
				+ " && !c.destroyed && c.dataSource && (c.getDataSource().fetchDataURL || '').indexOf('/" + dsUrl
				+ ".json') > 0;}).pop()";
	}

	/** Waits for the grid over dsUrl to load and answers its rows, one line each, fields joined by "|". */
	String rows(String dsUrl, String... fields) {
		// Yields null, so the wait continues, until the grid exists, its length is known and every
		// row below getTotalRows is loaded. Fields are pasted in as a JS array of names, and their
		// values are joined with '|', rows with a newline. An empty grid gives '-', so the wait
		// still ends with an answer.
		return (String) app.waitJs("(function(){var g = " + grid(dsUrl) + "; if (!g || !g.data || !g.data.lengthIsKnown"
				+ " || !g.data.lengthIsKnown()) return null; var out = [];"
				+ " for (var i = 0; i < g.getTotalRows(); i++) { if (!g.data.rowIsLoaded(i)) return null; var r = g.getRecord(i);"
				+ " out.push(['" + String.join("','", fields) + "'].map(function(f){return r[f];}).join('|')); }"
				+ " return out.join('\\n') || '-';})()");
	}

	/** Titles of the grid's columns, joined by "|". */
	String titles(String dsUrl) {
		// Fields whose name starts with '$' are left out before the titles are joined.
		return (String) app.js("return " + grid(dsUrl) + ".getFields().filter(function(f){return f.name.charAt(0) != '$';})"
				+ ".map(function(f){return f.title;}).join('|')");
	}

	/** What a cell shows (formatted) and its style, as "value;style", for the row whose cuenta is given. */
	String cell(String dsUrl, String cuenta, String field) {
		// cuenta and field are passed as script arguments instead of being spliced into the JS.
		// The first record whose cuenta matches is used. A negative balance comes back like
		// '(2,000,000.00); color:#FF0000; ': the formatted value in parentheses, then its red
		// style.
		return (String) app.js("var g = " + grid(dsUrl) + ", i = g.data.findIndex('cuenta', arguments[0]), r = g.getRecord(i),"
				+ " c = g.getFieldNum(arguments[1]); return g.getCellValue(r, i, c) + ';' + g.getCellCSSText(r, i, c);",
				cuenta, field);
	}

	/** The value next to a label in the header of detail fields. */
	String header(String label) {
		// Takes the td right after the first td whose whitespace-normalised text equals the label
		// exactly.
		return app.driver.findElement(By.xpath("//td[normalize-space(.)='" + label + "']/following-sibling::td[1]"))
				.getText();
	}

	/** Address of the report window the button opens, decoded (clicked before Filtrar where the result window covers it). */
	String report(String button) {
		// The address is URL-decoded so that assertions can search for plain text, including
		// accented names, instead of percent-escapes.
		return URLDecoder.decode(app.openedWindow(() -> app.click(button)), StandardCharsets.UTF_8);
	}

	/** Types into a form item as a user does. */
	void type(String item, String text) {
		// focusInItem puts the caret in the item. Ctrl+A then selects any existing text, so the
		// typed text replaces it in the element that has focus.
		app.js("(" + FORM + ").getItem(arguments[0]).focusInItem();", item);
		app.driver.switchTo().activeElement().sendKeys(Keys.chord(Keys.CONTROL, "a"), text);
	}

	@Test
	void balanceGeneralShowsAssetsAndLiabilitiesWithTheirLevelsAndReportUrl() {
		// The defaults are checked before any filter; compara false means the comparison columns
		// start switched off.
		assertEquals("{\"id_vigencia\":\"2011\",\"id_periodo_contable\":\"1\",\"pesos\":\"Pesos\",\"compara\":false,"
				+ "\"cuenta\":\"Si\",\"variacion\":\"Ambos\"}", open("Balance general"));
		filtrar("id_vigencia", "2024", "id_periodo_contable", "Diciembre");
		// Parent totals agree with their children: 1105 plus 1110 is 5,000,000 + 85,000,000 =
		// 90,000,000 for 11, and 1305 plus 1399 is 40,000,000 - 2,000,000 = 38,000,000 for 13.
		// Together these make the 128,000,000 of 1.
		assertEquals("1|ACTIVO|128000000\n11|DISPONIBLE|90000000\n1105|CAJA|5000000\n1110|BANCOS|85000000\n"
				+ "13|DEUDORES|38000000\n1305|CLIENTES|40000000\n1399|DETERIORO DE CUENTAS POR COBRAR|-2000000",
				rows("bal_gen/list", "cuenta", "nombre_cuenta", "saldo_actual"));
		// The second grid holds the accounts starting with 2 and 3, so only a prefix of its codes
		// is checked.
		assertTrue(rows("bal_gen_grids/list", "cuenta").startsWith("2\n23\n2335\n24\n2408\n3\n31"));
		assertEquals("Codigo|Pasivo|2024-12", titles("bal_gen_grids/list"));
		assertTrue(cell("bal_gen/list", "1", "cuenta").contains("font-weight:bold"));
		assertEquals("(2,000,000.00); color:#FF0000; ", cell("bal_gen/list", "1399", "saldo_actual"));
		String url = report("PDF");
		// The period chosen as Diciembre reaches the address as id_periodo_contable=12.
		assertTrue(url.contains("html/bal_gen/list?id_cia=1&type=pdf&id_vigencia=2024&id_periodo_contable=12&pesos=Pesos"), url);
	}

	@Test
	void balanceGeneralComparesTwoPeriodsInThousands() {
		open("Balance general");
		set("id_vigencia", "2024", "id_periodo_contable", "Diciembre");
		// Activar Comparativo brings in the comparison items, and Miles switches amounts to
		// thousands before filtering.
		app.click("Activar Comparativo");
		app.click("Miles");
		filtrar("vig_compar", "2023", "per_compar", "Diciembre");
		rows("bal_gen_grids/list", "cuenta");
		assertEquals("Codigo|Pasivo|2024-12|2023-12|$|%", titles("bal_gen_grids/list"));
		// Variation is the current balance minus the comparison one: 29,500 - (-1,500) = 31,000
		// for account 36. The percent is 31,000 / -1,500, about -20.67, shown as -2,067%.
		assertEquals("(1,500); color:#FF0000; ", cell("bal_gen_grids/list", "36", "saldo_actual2"));
		assertTrue(cell("bal_gen_grids/list", "36", "variacion").startsWith("31,000;"));
		assertTrue(cell("bal_gen_grids/list", "36", "porcentaje").startsWith("-2,067%"));
		// another comparison period: its columns come from that period's rows
		app.closeWindow("Balance General");
		// Only the comparison year changes and per_compar stays as before, so both columns show
		// the same period and the variation is 0.
		filtrar("vig_compar", "2024");
		rows("bal_gen_grids/list", "cuenta");
		assertTrue(cell("bal_gen_grids/list", "36", "saldo_actual2").startsWith("29,500;"));
		assertTrue(cell("bal_gen_grids/list", "36", "variacion").startsWith("0;"));
		// a redraw after the pick (the Pesos choice) keeps the chosen comparison year
		app.closeWindow("Balance General");
		set("vig_compar", "2023");
		// Clicking Pesos after the pick triggers the redraw. The titles that follow still read
		// 2023-12, which shows vig_compar survived it.
		app.click("Pesos");
		app.click("Filtrar");
		rows("bal_gen_grids/list", "cuenta");
		assertEquals("Codigo|Pasivo|2024-12|2023-12|$|%", titles("bal_gen_grids/list"));
	}

	@Test
	void estadoDeActividadShowsTheSurplusAndCarriesTheChosenCompany() {
		open("Estado de actividad financiera");
		filtrar("id_vigencia", "2024", "id_periodo_contable", "Diciembre");
		assertTrue(rows("est_act_fesa/list", "nombre_cuenta", "saldo_actual")
				.endsWith("PROVISIONES|500000\nEXCEDENTE (DEFICIT) DEL EJERCICIO|29500000"));
		// Picking the other company must change id_cia in the report address to 2.
		app.click("Compañía Demostración S.A.");
		app.click("Comercializadora Andina Ltda.");
		String url = report("CSV");
		assertTrue(url.contains("html/est_act_fesa/list?id_cia=2&type=csv&id_vigencia=2024&id_periodo_contable=12"), url);
		// the comparison year picked stays through a redraw (the Miles choice)
		app.closeWindow("Estado de Actividad Financiera, Economica, Socual y Ambiental");
		app.click("Activar Comparativo");
		set("vig_compar", "2023");
		app.click("Miles");
		url = report("CSV");
		// The Miles redraw must not drop the picked year, so the CSV address must carry both
		// vig_compar and per_compar.
		assertTrue(url.contains("&pesos=Miles&compara=true&vig_compar=2023&per_compar=12&"), url);
	}

	@Test
	void autenticacionListsThePeriodVouchersOfTheCentre() {
		// The start and end dates are defaults too, matching the bounds of the default period.
		assertEquals("{\"id_vigencia\":\"2011\",\"id_periodo_contable\":\"1\",\"di_ini\":\"2011-01-01\","
				+ "\"di_fin\":\"2011-01-31\"}", open("Autenticación de comprobantes"));
		filtrar("id_vigencia", "2024", "id_periodo_contable", "Diciembre", "id_cen_op", "Sede Principal Bogotá");
		// Empty trailing fields are vouchers that nobody has reviewed or approved yet.
		assertEquals("101|FV - Factura de venta|Carlos Contador|\n102|RC - Recibo de caja|Carlos Contador|Usuario Demo\n"
				+ "103|CE - Comprobante de egreso||\n104|NC - Nota de contabilidad||",
				rows("qcad_cad/list", "id_cad", "completo", "nombre_reviso", "nombre_aprobo"));
		assertEquals("Sede Principal Bogotá", header("Centro Operacion"));
		assertEquals("usuario_demo", header("Usuario"));
	}

	@Test
	void autenticacionLetsTheApproverWithdrawAndGiveAgainHisApproval() {
		open("Autenticación de comprobantes");
		filtrar("id_vigencia", "2024", "id_periodo_contable", "Diciembre", "id_cen_op", "Sede Principal Bogotá");
		// Each pass toggles the same voucher. The first pass expects the approver withdrawn (''),
		// the second expects approver id 1 again.
		for (String approver : new String[] { "", "1" }) {
			rows("qcad_cad/list", "id_cad");
			app.click("RC - Recibo de caja");
			app.click("Aprobó/Desaprobó");
			// the grid is fetched again with voucher 102's approver withdrawn, then given back
			app.waitJs("(function(){var r = " + grid("qcad_cad/list") + ".getRecord(1); return r && r.id_cad == 102"
					+ " && String(r.id_ter_aprobo == null ? '' : r.id_ter_aprobo) == '" + approver + "';})()");
		}
	}

	@Test
	void consultaDeLogFiltersByTerceroAndOpensTheViewer() {
		open("Consulta de log");
		set("nitocc", "900000002");
		// JS Date months count from 0, so 11 is December.
		app.js("(" + FORM + ").setValue('di_ini', new Date(2024, 11, 1))");
		String url = report("Ver en visor");
		app.click("Filtrar");
		assertEquals("502|Actualización|Revisado el comprobante FV 1\n504|Actualización|Cierre del periodo noviembre",
				rows("log/list", "id_log", "des_ope_bd", "observacion"));
		assertTrue(url.contains("jasper/run?report=log&PARAM_di_ini=2024-12-01&"), url);
		assertTrue(url.contains("&PARAM_nitocc=900000002&") && url.endsWith("&format=JRPRINT&origen=contab"), url);
		// a later start date leaves out the log of December 6
		app.closeWindow("Consultar log");
		app.js("(" + FORM + ").setValue('di_ini', new Date(2024, 11, 7))");
		// The grid's ID is recorded before Filtrar, and the wait is for a different ID. This way
		// rows reads the new grid rather than the old one, which is still drawn.
		Object before = app.js("return " + grid("log/list") + ".ID");
		app.click("Filtrar");
		app.waitJs(grid("log/list") + ".ID != '" + before + "'");
		assertEquals("504", rows("log/list", "id_log"));
	}

	@Test
	void balancePruebaComparativoShowsBothBalancesAndTheChange() {
		open("Balance de prueba comparativo");
		set("id_vigencia", "2023", "id_periodo_contable", "Diciembre", "vig_compar", "2024", "per_compar", "Diciembre");
		String url = report("CSV");
		app.click("Filtrar");
		rows("balprucom/list", "cuenta");
		assertEquals("Cuenta|Aux|Doc. Terc|Nombre cuenta|Saldo Diciembre 2023|Saldo Diciembre 2024|Comparativo %",
				titles("balprucom/list"));
		assertEquals("2024", header("Vigencia Comparativo"));
		assertEquals("(12,000,000.00); color:#FF0000; ", cell("balprucom/list", "233595", "saldo_actual2"));
		// a subaccount range: the class heading totals only the subaccounts within it
		app.closeWindow("Balance de Prueba Comparativo");
		filtrar("subc_ini", "110505", "subc_fin", "130505");
		// The percent is the change over the first balance: (130,000,000 - 94,000,000) /
		// 94,000,000 ≈ 0.383, and (5,000,000 - 4,000,000) / 4,000,000 = 0.25 for 110505. The class
		// total of 94,000,000 is 4 + 60 + 30 million, only the subaccounts in the range.
		assertEquals("1|94000000|130000000|0.383\n110505|4000000|5000000|0.25\n111005|60000000|85000000|0.4167\n"
				+ "130505|30000000|40000000|0.3333", rows("balprucom/list", "cuenta", "saldo_actual", "saldo_actual2", "porcentaje"));
		assertTrue(url.contains("html/balprucom/listopt?id_cia=1&type=csv&namePeriodoIni=Diciembre&namePeriodoFin=Diciembre"
				+ "&username=usuario_demo&id_username=1&comando=cb_balprucom&id_cia=1&id_vigencia=2023"), url);
	}

	@Test
	void balancePruebaConMovimientosHasAColumnPairPerPeriod() {
		open("Balance de prueba con movimientos");
		set("id_vigencia", "2024", "id_periodo_contable", "Enero", "vig_compar", "2024", "per_compar", "Marzo");
		String url = report("PDF");
		app.click("Filtrar");
		assertEquals("110505|4000000|1000000|400000|4600000\n111005|60000000|9000000|6000000|64000000\n"
				+ "130505|30000000|11900000|7000000|28180000\n240805|-5000000|0|1330000|-4180000\n"
				+ "413505|0|0|7000000|-22000000\n510506|0|6000000|0|18000000\n513505|0|0|0|400000",
				rows("balprumov/list", "cuenta", "1_2024ini", "1_2024deb", "3_2024cred", "3_2024fin"));
		assertEquals("Cuenta|Aux|Doc. Terc|Nombre cuenta|Saldo Inicial Enero 2024|Debito Enero-2024|Credito Enero-2024"
				+ "|Debito Febrero-2024|Credito Febrero-2024|Debito Marzo-2024|Credito Marzo-2024|Saldo Final Marzo 2024",
				titles("balprumov/list"));
		assertTrue(url.contains("html/balprumov/listopt?id_cia=1&type=pdf&namePeriodoIni=Enero&namePeriodoFin=Marzo"), url);
		// Each bound joins the year with a two-digit period number.
		assertTrue(url.contains("&vig_perIni=202401&vig_perFin=202403"), url);
		// from 2023/Junio to 2024/Marzo, a start year moved to 2024 moves the end period up to Junio
		app.closeWindow("Balance de Prueba Con Movimientos");
		set("id_vigencia", "2023", "id_periodo_contable", "Junio", "id_vigencia", "2024");
		app.click("Filtrar");
		// rows is called here only to wait until the grid has loaded before its titles are read.
		rows("balprumov/list", "cuenta");
		assertTrue(titles("balprumov/list").endsWith("|Saldo Inicial Junio 2024|Debito Junio-2024|Credito Junio-2024"
				+ "|Saldo Final Junio 2024"), titles("balprumov/list"));
	}

	@Test
	void balancePruebaAuxiliarComparativoFiltersByDisclosureType() {
		open("Balance de prueba por auxiliar comparativo");
		set("id_vigencia", "2023", "id_periodo_contable", "Diciembre", "vig_compar", "2023", "per_compar", "Diciembre",
				"id_tipo_revelacion", "Cuentas por pagar");
		String url = report("Excel");
		app.click("Filtrar");
		// Variation is saldo_actual minus saldo_actual2, which is 0 because both sides are the
		// same period.
		assertEquals("233595|OTROS COSTOS Y GASTOS POR PAGAR|-9000000|-9000000|0\n240805|IVA POR PAGAR|-5000000|-5000000|0",
				rows("balprunivaux_comp/list", "cuenta", "nombre_cuenta", "saldo_actual", "saldo_actual2", "variacion"));
		assertTrue(url.contains("html/balprunivaux_comp/listopt?id_cia=1&type=excel&namePeriodoIni=Diciembre"), url);
		// The disclosure type reaches the address by its id, not by its shown name.
		assertTrue(url.contains("&vig_compar=2023&per_compar=12&") && url.contains("&id_tipo_revelacion=3"), url);
	}

	@Test
	void archivoContaduriaShowsTheMovementsAndTheirTotals() {
		// per_fin defaults to a number while the other values are strings, which is why it is
		// unquoted in the JSON.
		assertEquals("{\"vig_ini\":\"2011\",\"per_ini\":\"1\",\"vig_fin\":\"2011\",\"per_fin\":4,\"pesos\":\"Pesos\"}",
				open("Archivo para la Contaduría"));
		filtrar("vig_ini", "2023", "vig_fin", "2023", "per_fin", "Diciembre", "per_ini", "Noviembre");
		String rows = rows("archivo_contaduria/list", "cuenta", "saldo_anterior", "mvto_debito", "mvto_credito", "nuevo_saldo");
		// There must be exactly 12 rows. The first one adds up: 3,000,000 + 1,000,000 - 0 =
		// 4,000,000.
		assertTrue(rows.startsWith("110505|3000000|1000000|0|4000000\n") && rows.split("\n").length == 12, rows);
		// Debits equal credits at 61,000,000, so the opening and closing totals are both 0.
		assertEquals("0|61000000|61000000|0", rows("archivo_contaduria/sum", "saldo_anterior", "mvto_debito",
				"mvto_credito", "nuevo_saldo"));
		String url = report("PDF");
		assertTrue(url.contains("jasper/run?report=archivo_contaduria&PARAM_vig_ini=2023&PARAM_per_ini=11&PARAM_vig_fin=2023"
				+ "&PARAM_per_fin=12&PARAM_pesos=Pesos&PARAM_nom_periodo_ini=Noviembre&PARAM_nom_periodo_fin=Diciembre"), url);
		assertTrue(url.endsWith("&PARAM_id_cia=1&format=PDF"), url);
		// The Chip button opens a separate report.
		assertTrue(report("Formato Chip").contains("report=archivo_contaduria_chip&"));
	}

	@Test
	void archivoReciprocoListsTheBalancesWithPublicEntities() {
		open("Archivo de operaciones recíprocas");
		filtrar("vig_ini", "2023", "vig_fin", "2023", "per_fin", "Diciembre", "per_ini", "Octubre");
		assertEquals("111005|800037800|60000000\n233595|899999094|9000000\n240805|800197268|5000000",
				rows("archivo_reciprocas/list", "cuenta", "reciproca", "saldo_corriente"));
		String url = report("Excel");
		assertTrue(url.contains("jasper/run?report=archivo_reciproca&PARAM_vig_ini=2023&") && url.endsWith("&format=XLS"), url);
	}

	@Test
	void balanceDetalladoPorCentroDeCostoShowsTotalsAndBalancesByNature() {
		open("Balance detallado por centro de costo");
		set("id_vigencia", "2024", "id_periodo_contable", "Diciembre", "id_cen_op", "Sede Principal Bogotá");
		String url = report("Excel");
		app.click("Filtrar");
		assertEquals(13, rows("balance_all_cen_costo/list", "cuenta").split("\n").length);
		assertEquals("0|36780000|36780000|0", rows("balance_cen_costo/sum", "saldo_anterior", "mvto_debito",
				"mvto_credito", "nuevo_saldo"));
		// The nature rows balance out: the new balances are 248,500,000 and -248,500,000.
		assertEquals("Débito|36780000|19000000|248500000\nCrédito|0|17780000|-248500000",
				rows("balance_all/saldo", "naturaleza", "mvto_debito", "mvto_credito", "nuevo_saldo"));
		assertEquals("Diciembre", header("Periodo"));
		assertTrue(url.contains("jasper/run?report=cb_baldet_centro_costo&PARAM_id_vigencia=2024&PARAM_id_periodo_contable=12"
				+ "&PARAM_id_cen_op=1&"), url);
		assertTrue(url.endsWith("&PARAM_nom_periodo=Diciembre&PARAM_nom_cen_op=Sede Principal Bogotá&PARAM_id_cia=1&format=XLS"),
				url);
	}

	@Test
	void totalsRowsSumOnlyTheRowsOfTheChosenCostCentre() {
		open("Balance detallado por centro de costo");
		filtrar("id_vigencia", "2024", "id_periodo_contable", "Diciembre", "id_cen_op", "Sede Principal Bogotá",
				"id_centro_costo", "Ventas");
		assertEquals("413505|-138000000\n510506|29000000", rows("balance_all_cen_costo/list", "cuenta", "saldo_anterior"));
		// Only the two accounts of the chosen cost centre are summed: -138,000,000 + 29,000,000 =
		// -109,000,000 opening, 3,000,000 debits, 12,000,000 credits, and -150,000,000 +
		// 32,000,000 = -118,000,000 closing.
		assertEquals("-109000000|3000000|12000000|-118000000", rows("balance_cen_costo/sum", "saldo_anterior", "mvto_debito",
				"mvto_credito", "nuevo_saldo"));
		assertEquals("Crédito|-138000000|0|12000000|-150000000\nDébito|29000000|3000000|0|32000000",
				rows("balance_all/saldo", "naturaleza", "saldo_anterior", "mvto_debito", "mvto_credito", "nuevo_saldo"));
	}

	@Test
	void filterDefaultsFollowTheSessionVigenciaPeriodoAndCentre() {
		open("Autenticación de comprobantes");
		// Here the combo boxes are driven by keystrokes, and a click on the shown entry picks it,
		// unlike set.
		type("id_vigencia", "2024");
		type("id_periodo_contable", "Dic");
		app.click("Diciembre");
		type("id_cen_op", "Sede");
		app.click("Sede Principal Bogotá");
		// The end date follows the chosen period, which shows that the period pick took effect.
		app.waitJs("(" + FORM + ").getValue('di_fin') == '2024-12-31'");
		app.menu("Informes", "Balance detallado por centro de costo");
		// The next report takes the chosen centre as its default. Its values are now numbers
		// rather than the string defaults seen through open.
		assertEquals(1L, app.waitJs("(" + FORM + ").getValue('id_cen_op')"));
		assertEquals("{\"id_vigencia\":2024,\"id_periodo_contable\":12,\"id_cen_op\":1}",
				app.js("return JSON.stringify(" + FORM + ".getValues())"));
		app.menu("Informes", "Balance de prueba comparativo");
		assertEquals("{\"id_vigencia\":2024,\"id_periodo_contable\":12,\"vig_compar\":2024,\"per_compar\":12,"
				+ "\"nitocc\":false,\"cod_aux\":false}", app.waitJs("JSON.stringify(" + FORM + ".getValues())"));
	}

	@Test
	void requiredFilterLeftEmptyGivesItsMessageInsteadOfAQuery() {
		open("Archivo para la Contaduría");
		app.js("(" + FORM + ").clearValue('vig_ini')");
		app.click("Filtrar");
		// Appending the errors to '' turns an absent error into an empty string before the
		// comparison.
		assertEquals("Field is required", app.waitJs("'' + ((" + FORM + ").getFieldErrors('vig_ini') || '')"));
		// Failed validation must leave no result grid for the report.
		assertFalse((Boolean) app.js("return !!" + grid("archivo_contaduria/list")));
		open("Autenticación de comprobantes");
		app.click("Filtrar");
		assertEquals("Field is required", app.waitJs("'' + ((" + FORM + ").getFieldErrors('id_cen_op') || '')"));
		assertFalse((Boolean) app.js("return !!" + grid("qcad_cad/list")));
		open("Balance detallado por centro de costo");
		filtrar("id_vigencia", "2024", "id_periodo_contable", "Diciembre", "id_cen_op", "Sede Principal Bogotá", "subc_ini", "110505");
		// With only subc_ini set, the form answers with a subaccount message and no grid is
		// created.
		app.waitText("Por favor verifique las subcuentas");
		assertFalse((Boolean) app.js("return !!" + grid("balance_all_cen_costo/list")));
	}
}
