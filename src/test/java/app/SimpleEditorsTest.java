/*
 * Checks the parameter editor screens against the rows the server lists. Each screen's grid must
 * show the company's rows in order, and adding, editing and deleting must be reflected in the data
 * read back from the module's list.json over HTTP. GRID and FORM locate the first visible
 * data-bound ListGrid and grouped DynamicForm. press scrolls an IButton into view before clicking
 * it, fill sets values through the form's API, and stored and storedRow fetch and search the JSON.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The simple CompoundEditor screens (grid of the company's rows, new/edit/delete form, report buttons). */
class SimpleEditorsTest {

	/**
	 * RecordEditor and Menu are excluded because isA('ListGrid') also matches them; [0] takes the
	 * first remaining grid.
	 */
	static final String GRID = "isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('ListGrid') && !c.isA('RecordEditor')"
			+ " && !c.isA('Menu') && !c.destroyed && c.isDrawn() && c.isVisible() && c.dataSource;})[0]";
	static final String FORM = "isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('DynamicForm') && c.isGroup"
			+ " && !c.destroyed && c.isDrawn() && c.isVisible() && c.dataSource;})[0]";
	AppDriver app;

	@BeforeEach
	void open() throws Exception {
		app = AppDriver.get();
		app.open();
	}

	/** Opens the entry of "Parámetros" and waits for its grid to hold n rows. */
	void screen(String entry, int n) {
		app.menu("Parámetros", entry);
		// Waits for the exact row count, so a screen with more or fewer rows fails by timing out
		// here.
		app.waitJs(GRID + ".data.lengthIsKnown() && " + GRID + ".getTotalRows() == " + n);
	}

	/** The field's values, in the order the grid shows its rows. */
	String column(String field) {
		// The field name is passed as arguments[0] rather than spliced into the script, so no
		// quoting is needed.
		return (String) app.js("var g = " + GRID + ", r = []; for (var i = 0; i < g.getTotalRows(); i++) r.push(g.getRecord(i)[arguments[0]]);"
				+ " return r.join(',');", field);
	}

	/** Clicks an IButton of the screen, scrolled into view first. */
	void press(String title) {
		// The first drawn, visible IButton with that title is scrolled into view so the click can
		// reach it.
		app.js("var t = arguments[0]; isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('IButton') && c.title == t"
				+ " && c.isDrawn() && c.isVisible();})[0].getHandle().scrollIntoView();", title);
		app.click(title);
	}

	void fill(String field, String value) {
		app.waitJs("!!" + FORM);
		// Values are set through setValue instead of typed, so they do not depend on the kind of
		// input the item draws.
		app.js(FORM + ".setValue(arguments[0], arguments[1]);", field, value);
	}

	/** Rows the stand-in holds for the module. */
	Iterable<JsonObject> stored(String module) throws Exception {
		// A new HttpClient sends a GET for the module's list.json. The returned Iterable re-parses
		// the body at every iteration, reading the response.data array.
		String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(app.url("contab/" + module + "/list.json"))).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		return () -> StreamSupport.stream(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("response")
				.getAsJsonArray("data").spliterator(), false).map(e -> e.getAsJsonObject()).iterator();
	}

	JsonObject storedRow(String module, String field, String value) throws Exception {
		for (JsonObject r : stored(module)) {
			// Returns the first row whose field equals the value; null means no such row, which
			// the tests assert to prove a delete or a refusal.
			if (r.get(field).getAsString().equals(value)) {
				return r;
			}
		}
		return null;
	}

	// Every command lists its stand-in rows of the current company (1), sorted where ModuleHolder names a field
	// (periods by id_periodo_contable, document types by cod_td), else by the first column.
	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = '|', value = {
			"Compañías|raz_soc|Comercializadora Andina Ltda.,Compañía Demostración S.A.,Servicios del Valle S.A.S.",
			"Centros de operación|nom_cen_op|Sede Principal Bogotá,Sucursal Cali,Sucursal Medellín",
			"Periodos contables|nom_periodo|Enero,Febrero,Marzo,Abril,Mayo,Junio,Julio,Agosto,Septiembre,Octubre,Noviembre,Diciembre,Cierre",
			"Vigencias|id_vigencia|2010,2011,2012,2022,2023,2024,2025",
			"Tipos de comprobante|nom_corto|CC,CE,NC,RC",
			"Clases de cuenta|nombre|Activo,Pasivo,Patrimonio,Ingresos,Gastos",
			"Tipos de retención|nom_corto|RTEICA,RTEIVA,RTEFTE",
			"Tipos de documento|cod_td|CC,CE,CF,FC,FC,FV,FV,NC,OP",
			"Centros de costo|nombre|Administración,Producción,Ventas",
			"Subcentros de costo|nom_corto|MANT,MERC,NOMADM",
			"Alias|alias|DEMOSTRACION",
			"Catálogo de dígitos|digitos|1105,1110,2365,4135,5105" })
	void listsTheStandInRows(String entry, String field, String values) {
		// The expected row count comes from the listed values, so screen waits for exactly that
		// many rows before the order is compared.
		screen(entry, values.split(",").length);
		assertEquals(values, column(field));
		// Waits until the first value is also shown on the page, not only held in the grid's data.
		app.waitText(values.split(",")[0]);
	}

	@Test
	void costCentreIsAddedEditedAndDeleted() throws Exception {
		screen("Centros de costo", 3);
		press("Nuevo");
		fill("nombre", "Mercadeo");
		fill("nom_corto", "MER");
		press("Guardar");
		app.waitText("Mercadeo");
		// The new row is stored under company id 1 even though the form was given only nombre and
		// nom_corto.
		JsonObject added = storedRow("centro_costo", "nombre", "Mercadeo");
		assertEquals("MER", added.get("nom_corto").getAsString());
		assertEquals(1, added.get("id_cia").getAsInt());
		// Waits for the form to close, which follows a sent save.
		app.waitJs("!" + FORM);

		app.click("Mercadeo");
		press("Editar");
		fill("nombre", "Mercadeo digital");
		press("Guardar");
		app.waitText("Mercadeo digital");
		// The id is unchanged after the rename, so the edit updated the row rather than adding
		// one.
		assertEquals(added.get("id_centro_costo"), storedRow("centro_costo", "nombre", "Mercadeo digital").get("id_centro_costo"));
		app.waitJs("!" + FORM);

		app.click("Mercadeo digital");
		press("Borrar selección");
		app.click("OK");
		// After confirming with OK, the grid returns to its three rows and the stored list no
		// longer has the row.
		app.waitJs(GRID + ".getTotalRows() == 3");
		assertEquals("Administración,Producción,Ventas", column("nombre"));
		assertNull(storedRow("centro_costo", "nombre", "Mercadeo digital"));
	}

	@Test
	void secondAliasOfTheCompanyIsRefused() throws Exception {
		screen("Alias", 1);
		press("Nuevo");
		fill("nom_entidad", "Compañía Demostración S.A.");
		fill("alias", "DEMO");
		List<WebElement> activo = app.driver.findElements(By.xpath("//*[normalize-space(text())='Activo']"));
		activo.removeIf(e -> !e.isDisplayed());
		new Actions(app.driver).moveToElement(activo.get(activo.size() - 1)).click().perform(); // the form's, not the grid's
		press("Guardar");
		app.click("OK"); // the refusal
		// The company's stored alias is still the original one, and no DEMO row was added.
		assertEquals("DEMOSTRACION", storedRow("alias", "id_cia", "1").get("alias").getAsString());
		assertNull(storedRow("alias", "alias", "DEMO"));
		assertEquals("DEMOSTRACION", column("alias"));
	}

	@Test
	void saveWithARequiredFieldEmptyShowsTheMessageAndSendsNothing() throws Exception {
		screen("Clases de cuenta", 5);
		press("Nuevo");
		fill("nombre", "Costos de ventas");
		// the Naturaleza pick list offers the value map of the data source
		app.js(FORM + ".getItem('naturaleza').showPickList();");
		app.waitJs(FORM + ".getItem('naturaleza').pickList.isDrawn() && " + FORM + ".getItem('naturaleza').pickList.isVisible()");
		// Reads the shown text of the first two pick-list rows; the list offers the value map's
		// names rather than their codes.
		assertEquals("Crédito,Débito", app.js("var p = " + FORM + ".getItem('naturaleza').pickList;"
				+ " return [0, 1].map(function(i){return p.getCellValue(p.getRecord(i), i, 0);}).join(',');"));
		List<WebElement> shown = app.driver.findElements(By.xpath("//*[normalize-space(text())='Débito']"));
		shown.removeIf(e -> !e.isDisplayed());
		new Actions(app.driver).moveToElement(shown.get(shown.size() - 1)).click().perform(); // the pick list's, not the grid's
		// Choosing Débito stores the code D, so the value map turns the shown name back into its
		// code.
		assertEquals("D", app.js("return " + FORM + ".getValue('naturaleza');"));
		press("Guardar");
		app.waitJs(FORM + ".hasErrors()"); // the form stays open: a sent save closes it
		assertEquals("Field is required", app.js("return " + FORM + ".getErrors().digito;"));
		assertEquals("Field is required", app.js("return " + FORM + ".getErrors().nom_corto;")); // the short name is asked for too
		assertNull(storedRow("clase_cuenta", "nombre", "Costos de ventas"));
	}

	@Test
	void reportButtonsOpenTheReportOfTheModule() {
		screen("Tipos de comprobante", 4);
		for (String[] b : new String[][] { { "Ver en visor", "JRPRINT" }, { "PDF", "PDF" }, { "Excel", "XLS" } }) {
			String url = app.openedWindow(() -> app.click(b[0]));
			// Each button's address ends with the module's report name and that button's format:
			// JRPRINT, PDF or XLS.
			assertTrue(url.endsWith("/jasper/admin?report=tipo_comprobante&format=" + b[1]), url);
		}
	}
}
