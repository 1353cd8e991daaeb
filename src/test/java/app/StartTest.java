/*
 * Drives the application's start page through a browser and checks six things: the welcome header
 * and the menu a user with access sees, and the alert and redirect for a user without access. It
 * also checks that switching company changes the company id sent by later report requests, the
 * help button's hover image and help window, that a menu leaf replaces the single tab, and the
 * notice for a command with no component. Each test gets its driver from AppDriver.get and opens
 * the page before acting.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.interactions.Actions;

/** Start, company selector, help, menu and a command without a component. */
class StartTest {

	@Test
	void startPaintsTheMainLayoutForAUserWithAccess() throws Exception {
		AppDriver app = AppDriver.get();
		app.open("username=contador&nitocc=900000002", true);
		assertTrue(app.hasText("Bienvenido contador"));
		assertTrue(app.hasText("Compañía Demostración S.A."));
		// contador has no access to the Herramientas entries
		app.click("Menú");
		app.waitText("Informes");
		assertFalse(app.hasText("Herramientas"));
	}

	@Test
	void userWithoutAccessIsAlertedAndSentAway() throws Exception {
		AppDriver app = AppDriver.get();
		app.open("username=invitado&nitocc=900000099", false);
		// The refused user first gets an alert with this text, and the test then waits until the
		// location shows the page has moved away from the start page.
		assertTrue(app.alert().contains("verifique que su usuario este en el Maestro de Terceros"));
		app.waitJs("location.href.indexOf('html/safi') > 0");
	}

	@Test
	void companySelectorChangesTheCompanyOfLaterRequests() throws Exception {
		AppDriver app = AppDriver.get();
		app.open();
		app.click("Compañía Demostración S.A.");
		app.click("Comercializadora Andina Ltda.");
		app.menu("Informes", "Balance general");
		String report = app.openedWindow(() -> app.click("PDF"));
		// The report URL must carry company id 2, because the selector switched to the second
		// company before the PDF was requested; the URL is also the failure message.
		assertTrue(report.contains("id_cia=2"), report);
	}

	@Test
	void helpButtonOpensTheHelpPage() throws Exception {
		AppDriver app = AppDriver.get();
		app.open();
		app.afterStartAnimation();
		// Hovering first makes the page swap in the hover image, and the wait on naturalWidth
		// confirms that the image has actually loaded before the button is clicked.
		new Actions(app.driver).moveToElement(app.driver.findElement(By.cssSelector("img[src*='help.png']"))).perform();
		app.waitJs("document.querySelector(\"img[src$='buttons/help_Over.png']\").naturalWidth > 0");
		String help = app.openedWindow(() -> app.clickCss("img[src*='help']"));
		assertTrue(help.endsWith("html/ayuda"), help);
		app.waitText("Boton de ayuda Activado");
	}

	@Test
	void menuLeafOpensItsModuleInTheSingleTab() throws Exception {
		AppDriver app = AppDriver.get();
		app.open();
		app.menu("Parámetros", "Compañías");
		app.waitText("Servicios del Valle S.A.S.");
		assertEquals("Compañías", app.tabs());
		app.menu("Parámetros", "Vigencias");
		// After a second leaf is opened, exactly one TabSet tab must remain, titled with the new
		// entry, so the earlier Compañías tab is replaced rather than joined.
		app.waitJs("isc.Canvas._canvasList.some(function(c){return c && c.isA && c.isA('TabSet') && c.tabs.length == 1"
				+ " && c.tabs[0].title == 'Vigencias';})");
	}

	@Test
	void commandWithoutComponentIsNotified() throws Exception {
		AppDriver app = AppDriver.get();
		app.open();
		app.afterStartAnimation();
		app.menu("Editores", "Parámetros SIIF");
		app.waitText("Funcionalidad en proceso de desarrollo cb__siif");
	}
}
