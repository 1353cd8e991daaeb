package app;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

import stub.StubServer;

/** Test helper: the stand-in server and one headless Chromium, shared by every test class. */
public final class AppDriver {

	private static AppDriver instance;
	public final StubServer server;
	public final ChromeDriver driver;

	private AppDriver() throws Exception {
		server = StubServer.start(0);
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new java.io.File("/usr/bin/chromedriver")).usingAnyFreePort().build();
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1400,1000", "--user-data-dir="
						+ java.nio.file.Files.createTempDirectory("chromium").toString());
		driver = new ChromeDriver(service, options);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			driver.quit();
			server.stop();
		}));
	}

	public static synchronized AppDriver get() throws Exception {
		if (instance == null) {
			instance = new AppDriver();
		}
		return instance;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.port() + "/" + path;
	}

	/** Loads the app (query: e.g. "username=x&nitocc=y", or "") and waits for the welcome text when expected. */
	public void open(String query, boolean expectWelcome) {
		driver.get(url("index.html" + (query.isEmpty() ? "" : "?" + query)));
		if (expectWelcome) {
			waitText("Bienvenido");
		}
	}

	public void open() {
		open("", true);
	}

	/** Waits for the start-up animation to end (the help hint has faded out), as a user who acts after it. */
	public void afterStartAnimation() {
		waitJs("isc.Canvas._canvasList.some(function(c){return c && !c.destroyed && c.getContents"
				+ " && String(c.getContents()).indexOf('Botón de AYUDA') >= 0 && !c.isVisible();})");
	}

	public Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(script, args);
	}

	/** Polls a JavaScript expression until it is truthy. */
	public Object waitJs(String expr) {
		return new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> {
			Object o = js("try { return (" + expr + ") || null; } catch (e) { return null; }");
			return (o instanceof Boolean && !((Boolean) o)) ? null : o;
		});
	}

	public WebElement waitText(String text) {
		return waitShown(textOrStart(text));
	}

	/** The first shown element the locator finds, looked up again while the screen redraws it. */
	private WebElement waitShown(By by) {
		WebDriverWait wait = new WebDriverWait(driver, Duration.ofSeconds(30));
		return wait.ignoring(StaleElementReferenceException.class).until(d -> {
			for (WebElement e : d.findElements(by)) {
				if (e.isDisplayed()) {
					return e;
				}
			}
			return null;
		});
	}

	public boolean hasText(String text) {
		List<WebElement> l = driver.findElements(By.xpath("//*[contains(normalize-space(text())," + quote(text) + ")]"));
		return l.stream().anyMatch(WebElement::isDisplayed);
	}

	public void click(String text) {
		clickShown(textOrStart(text));
	}

	/** Clicks the shown element whose text is exactly this (where another text starts with it). */
	public void clickExact(String text) {
		clickShown(By.xpath("//*[normalize-space(text())=" + quote(text) + "]"));
	}

	/** Clicks the first shown element the locator finds; a screen redrawn under the pointer is looked up again. */
	private void clickShown(By by) {
		new WebDriverWait(driver, Duration.ofSeconds(30)).ignoring(StaleElementReferenceException.class).until(d -> {
			new Actions(d).moveToElement(waitShown(by)).click().perform();
			return true;
		});
	}

	/** Opens the "Menú" button and walks the entries given. */
	public void menu(String... path) {
		click("Menú");
		for (String p : path) {
			click(p);
		}
	}

	public String alert() {
		Alert a = new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> {
			try {
				return d.switchTo().alert();
			} catch (Exception e) {
				return null;
			}
		});
		String t = a.getText();
		a.accept();
		return t;
	}

	/** Titles of the tabs of the module container, joined by "|". */
	public String tabs() {
		return (String) js("var t = isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('TabSet')"
				+ " && !c.destroyed && c.isDrawn();})[0]; return t.tabs.map(function(x){return x.title;}).join('|');");
	}

	/** Runs the action, waits for the window it opens and returns that window's address (the window is closed). */
	public String openedWindow(Runnable action) {
		String main = driver.getWindowHandle();
		java.util.Set<String> before = driver.getWindowHandles();
		action.run();
		String handle = new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> {
			java.util.Set<String> now = new java.util.HashSet<>(d.getWindowHandles());
			now.removeAll(before);
			return now.isEmpty() ? null : now.iterator().next();
		});
		driver.switchTo().window(handle);
		String url = new WebDriverWait(driver, Duration.ofSeconds(30))
				.until(d -> d.getCurrentUrl().startsWith("http") ? d.getCurrentUrl() : null);
		driver.close();
		driver.switchTo().window(main);
		return url;
	}

	/** Closes the drawn window with that title with a click on its close button (a result window covers the buttons). */
	public void closeWindow(String title) {
		new Actions(driver).moveToElement((WebElement) waitJs("isc.Canvas._canvasList.filter(function(c){return c && c.isA"
				+ " && c.isA('Window') && c.isDrawn() && c.isVisible() && !c.destroyed && c.title == '" + title + "';})[0]"
				+ ".closeButton.getHandle()")).click().perform();
	}

	public void clickCss(String css) {
		clickShown(By.cssSelector(css));
	}

	/** Elements whose text is this or starts with it. */
	private static By textOrStart(String text) {
		return By.xpath("//*[normalize-space(text())=" + quote(text) + " or starts-with(normalize-space(text()),"
				+ quote(text) + ")]");
	}

	private static String quote(String s) {
		return s.contains("'") ? "\"" + s + "\"" : "'" + s + "'";
	}
}
