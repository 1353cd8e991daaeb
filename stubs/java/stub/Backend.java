// Stand-in for the backend services behind jsonFwd.php (bases contab/, intra/, tesor/, usuarios/,
// invent/) and for the application properties of propsLoad.php: SmartGWT RestDataSource JSON
// replies over one in-memory store per module, seeded from stubs/data.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class Backend {

	/**
	 * Rows of one module; keys: key field(s); sumOf: module whose rows a "sum" totals; viewOf: module
	 * whose rows it lists and changes; join: fields its fetch copies from the row of another module
	 * with the same "on" value ({"module", "on", "fields": {field: field there}}); filterBy: the
	 * only fields a fetch filters on (others are report parameters or a whole parent record);
	 * ranges: {field: [from parameter, to parameter]} (a bound of several parameters, e.g. [year, month],
	 * joins their values, each of two digits or more); compare: {parameter: field}, the period a
	 * fetch compares saldo_actual with (compareLater: the later one, whose change from the main period
	 * variacion and porcentaje measure); merge: a fetch or sum joins the rows that share the key into
	 * one, the later row's values winning but for {"sum": [fields totalled], "first": [fields kept]};
	 * rollup: the key field by which a heading row (class "1") totals the listed rows it heads;
	 * text: {field: "{a} {b}"}, a field a fetch writes from others; sourceWith: {parameter: module},
	 * the module whose rows a request that posts the parameter reads instead (a cost centre's balances);
	 * addTo: module whose store an add goes to (an add that registers a voucher, not a listed row);
	 * defaults: {field: value} an add stores where it sends none (a column's default in a database);
	 * columns: the fields of the seed rows, the only ones an add or update stores (all when none).
	 */
	private static class Store implements Cloneable {
		List<String> keys = new ArrayList<>();
		String sumOf;
		String viewOf;
		JsonArray join;
		List<String> filterBy;
		JsonObject ranges = new JsonObject();
		JsonObject compare;
		boolean compareLater;
		JsonObject merge;
		String rollup;
		JsonObject text;
		JsonObject sourceWith = new JsonObject();
		String addTo;
		JsonObject defaults = new JsonObject();
		Set<String> columns = new HashSet<>();
		List<JsonObject> rows = new ArrayList<>();

		/** The same options, with no rows. */
		Store options() {
			try {
				Store o = (Store) clone();
				o.rows = new ArrayList<>();
				return o;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private final Path dataDir;
	private final JsonArray properties;
	private final Map<String, Store> stores = new HashMap<>();
	/** Folder of the uploaded files (set by StubServer). */
	Path uploadDir;

	/** base replaces "${base}" in the property values, e.g. "http://127.0.0.1:8888/". */
	Backend(Path dataDir, String base) throws IOException {
		this.dataDir = dataDir;
		properties = JsonParser.parseString(Files.readString(dataDir.resolve("properties.json"))
				.replace("${base}", base)).getAsJsonArray();
	}

	String toJson(JsonElement o) {
		return gson.toJson(o);
	}

	/** root=0: the names of all properties; root=1 and name: that property's attributes. */
	JsonObject properties(Map<String, String> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : properties) {
			JsonObject prop = e.getAsJsonObject();
			if ("0".equals(p.get("root"))) {
				JsonObject n = new JsonObject();
				n.add("name", prop.get("name"));
				out.add(n);
			} else if (str(prop, "name").equals(p.get("name"))) {
				out.add(prop);
			}
		}
		return response(out, 0, out.size());
	}

	/** One request to <module>/<action>.json with its parameters (query and posted form). */
	synchronized JsonObject handle(String module, String action, Map<String, String> p) throws IOException {
		Store v = store(module), s = v.viewOf != null ? store(v.viewOf) : v;
		for (String k : v.sourceWith.keySet()) {
			if (!p.getOrDefault(k, "").isEmpty()) {
				return handle(v.sourceWith.get(k).getAsString(), action, p);
			}
		}
		String op = Set.of("add", "update", "remove", "sum").contains(action) ? action
				: p.getOrDefault("_operationType", "fetch");
		if (op.equals("add") && "update".equals(p.get("_operationType"))) {
			op = "update"; // an update sent to the add URL (QCADDocumentoDS, QCADMovimientoDS)
		}
		if (module.equals("usuario") && op.equals("fetch")) {
			return usuario(s, p);
		}
		if (module.equals("menuContab") && (action.equals("root") || action.equals("credenciales") || op.equals("fetch"))) {
			return menu(s, action, p);
		}
		if (module.equals("manejar_periodos") && (op.equals("add") || op.equals("update"))) {
			return periodo(s, op, p);
		}
		if (module.equals("eliminar_comprobante") && op.equals("remove")) {
			return eliminarComprobante(p);
		}
		if (action.equals("saldo")) {
			return saldo(module, s, p);
		}
		if (module.equals("control_firma") && action.equals("add") && "fetch".equals(p.get("_operationType"))) {
			return informesFirma(s);
		}
		JsonObject found = op.equals("update") ? find(s, p) : null;
		if (module.equals("control_firma") && found != null) {
			// a double click on a signer toggles its relation with the chosen report
			found.addProperty("relacion", !found.get("relacion").getAsBoolean());
			return response(List.of(found), 0, 1);
		}
		if (module.equals("saldo") && found != null) {
			return regenerarSaldos(found);
		}
		if (module.equals("cargar_movimiento") && "1".equals(p.get("accion_filtro"))) {
			return cargarArchivo(s, p);
		}
		String src = s.sumOf != null ? s.sumOf : v.viewOf != null ? v.viewOf : module;
		if ((src.equals("qcad_cad") || src.equals("qcad_docu")) && (op.equals("fetch") || op.equals("sum"))) {
			for (JsonObject r : store(src).rows) {
				totales(r, src.equals("qcad_cad") ? CAD : List.of("id_cad", "id_vigencia", "id_cen_op", "id_documento"));
			}
		}
		if (module.equals("archivo_siif")) {
			p.remove("tipo"); // the form's tipo is the report kind (Consolidado/Diario), not the D/C column
			return archivoSiif(v, p);
		}
		switch (op) {
		case "add": {
			Store t = v.addTo != null ? store(v.addTo) : s;
			JsonObject rec = record(t, p), joined = join(v, rec);
			t.defaults.entrySet().forEach(e -> rec.add(e.getKey(), str(rec, e.getKey()).isEmpty() ? e.getValue() : rec.get(e.getKey())));
			for (String k : t.keys) {
				if (str(rec, k).isEmpty()) {
					// the key of a field it was joined on (e.g. id_catalogo of its digitos), else the next id
					rec.add(k, str(joined, k).isEmpty() ? new JsonPrimitive(nextId(t, k)) : joined.get(k));
				}
			}
			Map<String, String> key = new HashMap<>();
			t.keys.forEach(k -> key.put(k, str(rec, k)));
			if (find(t, key) != null) {
				return error("Ya existe un registro con la misma llave en " + module);
			}
			t.rows.add(rec);
			return response(List.of(join(v, rec)), 0, 1);
		}
		case "update": {
			JsonObject row = find(s, p);
			if (row == null) {
				return error("Registro no encontrado en " + module);
			}
			record(s, p).entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
			return response(List.of(join(v, row)), 0, 1);
		}
		case "remove": {
			JsonObject row = find(s, p);
			if (row == null) {
				return error("Registro no encontrado en " + module);
			}
			s.rows.remove(row);
			// the whole row: the grid finds it by every primary key its data source declares
			return response(List.of(row), 0, 1);
		}
		case "sum": {
			// numeric fields (not ids) of the matching rows of the source module, totalled
			JsonObject tot = new JsonObject();
			for (JsonObject row : rows(s.sumOf != null ? store(s.sumOf) : joined(v), p)) {
				addTotals(tot, row);
			}
			return response(List.of(tot), 0, 1);
		}
		default:
			return fetch(v.sumOf != null && v.rows.isEmpty() ? grouped(v, p) : joined(v), p);
		}
	}

	/**
	 * eliminar_comprobante/remove: with id_documento the document (qcad_docu), else the voucher
	 * (qcad_cad) and its documents, matched by the posted keys.
	 */
	private JsonObject eliminarComprobante(Map<String, String> p) throws IOException {
		if (p.containsKey("id_documento")) {
			return handle("qcad_docu", "remove", p);
		}
		JsonObject res = handle("qcad_cad", "remove", p);
		if (res.getAsJsonObject("response").get("status").getAsInt() == 0) {
			store("qcad_docu").rows.removeIf(r -> List.of("id_cad", "id_vigencia", "id_cen_op", "id_cia").stream()
					.allMatch(k -> compare(str(r, k), p.getOrDefault(k, "")) == 0));
		}
		return res;
	}

	/**
	 * control_periodo/dato: "false" when the vigencia, period (and centro de operacion) posted have
	 * control rows and all of them are closed, else "true".
	 */
	synchronized String periodoAbierto(Map<String, String> p) throws IOException {
		List<JsonObject> rows = filter(store("manejar_periodos"), p);
		return String.valueOf(rows.isEmpty() || rows.stream().anyMatch(r -> str(r, "estado").matches("(?i)true|abierto")));
	}

	/**
	 * archivo_siif: the matching movements of its viewOf (joined to their voucher, within its ranges), one
	 * row per account and side (tipo D for a debit, C for a credit) with their debits and credits totalled,
	 * in account order and numbered (rn).
	 */
	private JsonObject archivoSiif(Store v, Map<String, String> p) throws IOException {
		Store movi = joined(v), out = new Store();
		out.keys = v.keys;
		Map<String, JsonObject> one = new TreeMap<>();
		for (JsonObject m : filter(movi, p)) {
			String tipo = num(m, "debito").signum() != 0 ? "D" : "C";
			JsonObject r = one.computeIfAbsent(str(m, "digitos") + tipo, k -> new JsonObject());
			r.add("digitos", m.get("digitos"));
			r.addProperty("tipo", tipo);
			for (String f : List.of("debito", "credito")) {
				r.addProperty(f, num(r, f).add(num(m, f)));
			}
		}
		for (JsonObject r : one.values()) {
			r.addProperty("rn", out.rows.size() + 1);
			out.rows.add(r);
		}
		return fetch(out, p);
	}

	/** Adds the numeric fields (not ids) of the row to the totals. */
	private static void addTotals(JsonObject tot, JsonObject row) {
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			if (!e.getKey().startsWith("id") && e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
				BigDecimal before = tot.has(e.getKey()) ? tot.get(e.getKey()).getAsBigDecimal() : BigDecimal.ZERO;
				tot.addProperty(e.getKey(), before.add(e.getValue().getAsBigDecimal()));
			}
		}
	}

	/**
	 * Filtered, merged, compared, sorted (_sortBy, "-" descending) and paged (_startRow, _endRow) rows.
	 * With all compare parameters posted, each row gets saldo_actual2 (the saldo_actual of the row
	 * with its key in the period they name, else 0), variacion and porcentaje (variacion / saldo_actual2),
	 * or with compareLater saldo_actual2 - saldo_actual and its share of saldo_actual.
	 */
	private JsonObject fetch(Store s, Map<String, String> p) {
		List<JsonObject> rows = rows(s, p);
		if (s.compare != null && s.compare.keySet().stream().allMatch(k -> !p.getOrDefault(k, "").isEmpty())) {
			Map<String, String> q = new HashMap<>(p);
			s.compare.entrySet().forEach(e -> q.put(e.getValue().getAsString(), p.get(e.getKey())));
			List<JsonObject> other = rows(s, q), out = new ArrayList<>();
			for (JsonObject r : rows) {
				JsonObject c = r.deepCopy();
				BigDecimal a = num(r, "saldo_actual"), b = other.stream().filter(o -> s.keys.stream().allMatch(k -> str(o, k).equals(str(r, k))))
						.map(o -> num(o, "saldo_actual")).findFirst().orElse(BigDecimal.ZERO);
				BigDecimal from = s.compareLater ? a : b, to = s.compareLater ? b : a;
				c.addProperty("saldo_actual2", b);
				c.addProperty("variacion", to.subtract(from));
				c.addProperty("porcentaje", from.signum() == 0 ? BigDecimal.ZERO : to.subtract(from).divide(from, 4, RoundingMode.HALF_EVEN));
				out.add(c);
			}
			rows = out;
		}
		String sort = p.get("_sortBy");
		if (sort != null && !sort.isEmpty()) {
			String f = sort.replace("-", "");
			Comparator<JsonObject> c = (a, b) -> compare(str(a, f), str(b, f));
			rows.sort(sort.startsWith("-") ? c.reversed() : c);
		}
		int end = Math.min(Integer.parseInt(p.getOrDefault("_endRow", "" + rows.size())), rows.size());
		int start = Math.min(Integer.parseInt(p.getOrDefault("_startRow", "0")), end);
		return response(rows.subList(start, end), start, rows.size());
	}

	/** The matching rows, merged where the module merges them, each heading row totalling the rows it heads. */
	private static List<JsonObject> rows(Store s, Map<String, String> p) {
		List<JsonObject> rows = filter(s, p);
		if (s.merge != null) {
			List<JsonElement> sum = s.merge.has("sum") ? s.merge.getAsJsonArray("sum").asList() : List.of(),
					first = s.merge.has("first") ? s.merge.getAsJsonArray("first").asList() : List.of();
			Map<List<String>, JsonObject> one = new LinkedHashMap<>();
			for (JsonObject r : rows) {
				JsonObject m = one.putIfAbsent(s.keys.stream().map(k -> str(r, k)).toList(), r.deepCopy());
				if (m == null) {
					continue;
				}
				for (Map.Entry<String, JsonElement> e : r.entrySet()) {
					JsonPrimitive f = new JsonPrimitive(e.getKey());
					if (sum.contains(f)) {
						m.addProperty(e.getKey(), num(m, e.getKey()).add(num(r, e.getKey())));
					} else if (!first.contains(f) || !m.has(e.getKey())) {
						m.add(e.getKey(), e.getValue());
					}
				}
			}
			rows = new ArrayList<>(one.values());
		}
		List<JsonObject> all = rows, out = new ArrayList<>();
		if (s.rollup == null) {
			return all;
		}
		List<JsonObject> leaves = all.stream().filter(r -> !heads(s.rollup, r, all)).toList();
		for (JsonObject r : all) {
			JsonObject h = r;
			if (!leaves.contains(r)) {
				h = r.deepCopy();
				for (JsonObject l : leaves) {
					if (str(l, s.rollup).startsWith(str(r, s.rollup))) {
						addTotals(h, l);
					}
				}
			}
			out.add(h);
		}
		return out;
	}

	/** Whether the row's field starts that of another row (class "1" of "110505"). */
	private static boolean heads(String field, JsonObject r, List<JsonObject> rows) {
		return rows.stream().anyMatch(o -> str(o, field).length() > str(r, field).length() && str(o, field).startsWith(str(r, field)));
	}

	/**
	 * Rows matching every non-empty parameter that names a field of the rows. Keys, ids, numbers
	 * and booleans match exactly; text as _textMatchStyle says (substring, startsWith, exact). A
	 * range's field lies between its parameters, compared on their common start (see compareStart).
	 */
	private static List<JsonObject> filter(Store s, Map<String, String> p) {
		Set<String> fields = new HashSet<>();
		s.rows.forEach(r -> fields.addAll(r.keySet()));
		if (s.filterBy != null) {
			fields.retainAll(s.filterBy);
		}
		String style = p.getOrDefault("_textMatchStyle", "exact");
		List<JsonObject> out = new ArrayList<>();
		rows: for (JsonObject r : s.rows) {
			for (Map.Entry<String, JsonElement> g : s.ranges.entrySet()) {
				String rv = str(r, g.getKey()), from = bound(p, g.getValue().getAsJsonArray().get(0)),
						to = bound(p, g.getValue().getAsJsonArray().get(1));
				if (!from.isEmpty() && (rv.isEmpty() || compareStart(rv, from) < 0) || !to.isEmpty() && (rv.isEmpty() || compareStart(rv, to) > 0)) {
					continue rows;
				}
			}
			for (Map.Entry<String, String> c : p.entrySet()) {
				String k = c.getKey(), v = c.getValue(), rv = str(r, k);
				if (v.isEmpty() || !fields.contains(k)) {
					continue;
				}
				JsonElement e = r.get(k);
				boolean exact = s.keys.contains(k) || k.startsWith("id") || style.equals("exact")
						|| (e != null && e.isJsonPrimitive() && !e.getAsJsonPrimitive().isString());
				boolean ok = exact ? compare(rv, v) == 0
						: style.equals("startsWith") ? rv.toLowerCase().startsWith(v.toLowerCase())
						: rv.toLowerCase().contains(v.toLowerCase());
				if (!ok) {
					continue rows;
				}
			}
			out.add(r);
		}
		return out;
	}

	/** A range bound: the parameter's value, or the values of several joined, each of two digits or more ("2024", "3": "202403"). */
	private static String bound(Map<String, String> p, JsonElement names) {
		if (!names.isJsonArray()) {
			return p.getOrDefault(names.getAsString(), "");
		}
		StringBuilder b = new StringBuilder();
		for (JsonElement n : names.getAsJsonArray()) {
			String v = p.getOrDefault(n.getAsString(), "");
			if (v.isEmpty()) {
				return "";
			}
			b.append(v.length() < 2 ? "0" + v : v);
		}
		return b.toString();
	}

	/** saldo: the "sum" of the matching rows for each of their "naturaleza" values (one row when they have none). */
	private JsonObject saldo(String module, Store s, Map<String, String> p) throws IOException {
		List<JsonObject> out = new ArrayList<>();
		for (String nat : filter(s.sumOf != null ? store(s.sumOf) : s, p).stream().map(r -> str(r, "naturaleza")).distinct().toList()) {
			Map<String, String> q = new HashMap<>(p);
			q.put("naturaleza", nat);
			JsonObject tot = handle(module, "sum", q).getAsJsonObject("response").getAsJsonArray("data").get(0).getAsJsonObject();
			tot.addProperty("naturaleza", nat);
			out.add(tot);
		}
		return response(out, 0, out.size());
	}

	/** User check of Main: acceso and id_mae_ter of the seed user with that nitocc. */
	private static JsonObject usuario(Store s, Map<String, String> p) {
		JsonObject u = new JsonObject();
		u.addProperty("acceso", false);
		u.addProperty("id_mae_ter", "");
		for (JsonObject r : s.rows) {
			if (str(r, "nitocc").equals(p.get("nitocc"))) {
				u.add("acceso", r.get("acceso"));
				u.addProperty("id_mae_ter", str(r, "id_mae_ter"));
			}
		}
		return response(List.of(u), 0, 1);
	}

	/**
	 * root: entries without parent; list: children of id_menu (both for the username, where a row
	 * may name its users in "usuarios", comma separated); credenciales: id and command of each leaf.
	 */
	private static JsonObject menu(Store s, String action, Map<String, String> p) {
		String user = p.get("username");
		String parent = action.equals("root") ? "0" : p.get("id_menu");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : s.rows) {
			if (action.equals("credenciales")) {
				if (r.get("hoja").getAsBoolean()) {
					JsonObject c = new JsonObject();
					c.addProperty("id_credencial", str(r, "id_menu"));
					c.add("comando", r.get("comando"));
					out.add(c);
				}
			} else if (str(r, "padre").equals(parent)
					&& (!r.has("usuarios") || Arrays.asList(str(r, "usuarios").split(",")).contains(user))) {
				JsonObject c = r.deepCopy();
				c.addProperty("username", user);
				out.add(c);
			}
		}
		return response(out, 0, out.size());
	}

	/**
	 * Period control: add opens the period after the last one of the posted id_cen_op (January of
	 * the next year after December); update opens the posted period when closed, closes it when open.
	 */
	private static JsonObject periodo(Store s, String op, Map<String, String> p) {
		JsonObject row = null;
		if (op.equals("update")) {
			row = find(s, p);
			if (row == null) {
				return error("Registro no encontrado en manejar_periodos");
			}
			boolean abrir = !str(row, "estado").equals("Abierto");
			row.addProperty("estado", abrir ? "Abierto" : "Cerrado");
			row.addProperty("activo", abrir);
			return response(List.of(row), 0, 1);
		}
		Comparator<JsonObject> orden = Comparator.comparing((JsonObject r) -> r.get("id_vigencia").getAsInt())
				.thenComparing(r -> r.get("id_periodo_contable").getAsInt());
		for (JsonObject r : s.rows) {
			if (str(r, "id_cen_op").equals(p.get("id_cen_op")) && (row == null || orden.compare(r, row) > 0)) {
				row = r;
			}
		}
		if (row == null) {
			return error("El centro de operación no tiene periodos");
		}
		int per = row.get("id_periodo_contable").getAsInt() % 12 + 1, vig = row.get("id_vigencia").getAsInt() + (per == 1 ? 1 : 0);
		String[] meses = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" };
		JsonObject next = row.deepCopy();
		next.addProperty("id_control_periodo", nextId(s, "id_control_periodo"));
		next.addProperty("id_vigencia", vig);
		next.addProperty("id_periodo_contable", per);
		next.addProperty("nom_periodo", meses[per - 1] + " " + vig);
		next.addProperty("estado", "Abierto");
		next.addProperty("activo", true);
		s.rows.add(next);
		return response(List.of(next), 0, 1);
	}

	/** Reports with signers (control_firma rows), named as their menu entries. */
	private JsonObject informesFirma(Store s) throws IOException {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : store("menuContab").rows) {
			if (s.rows.stream().anyMatch(r -> str(r, "comando_informe").equals(str(m, "comando")))) {
				JsonObject i = new JsonObject();
				i.add("id_credencial", m.get("id_menu"));
				i.add("nombre", m.get("rotulo"));
				i.add("comando", m.get("comando"));
				i.add("orden", m.get("id_menu"));
				out.add(i);
			}
		}
		return response(out, 0, out.size());
	}

	private static final List<String> CAD = List.of("id_cad", "id_vigencia", "id_cen_op");

	/** Totals of a voucher or document (the row, matched on keys): the sums of its movements (qcad_movi). */
	private void totales(JsonObject r, List<String> keys) throws IOException {
		BigDecimal deb = BigDecimal.ZERO, cre = BigDecimal.ZERO;
		int n = 0;
		for (JsonObject m : store("qcad_movi").rows) {
			if (keys.stream().allMatch(k -> compare(str(m, k), str(r, k)) == 0)) {
				deb = deb.add(new BigDecimal(str(m, "debito").isEmpty() ? "0" : str(m, "debito")));
				cre = cre.add(new BigDecimal(str(m, "credito").isEmpty() ? "0" : str(m, "credito")));
				n++;
			}
		}
		r.addProperty("tot_debito", deb);
		r.addProperty("tot_credito", cre);
		r.addProperty("diferencia", deb.subtract(cre));
		r.addProperty("num_mov", n);
	}

	/** Balances of a period regenerated from its vouchers: debit and credit totals and movements, kept on the saldo row. */
	private JsonObject regenerarSaldos(JsonObject saldo) throws IOException {
		BigDecimal deb = BigDecimal.ZERO, cre = BigDecimal.ZERO;
		int n = 0;
		for (JsonObject cad : store("qcad_cad").rows) {
			if (List.of("id_cia", "id_vigencia", "id_periodo_contable").stream().allMatch(k -> compare(str(cad, k), str(saldo, k)) == 0)) {
				totales(cad, CAD);
				deb = deb.add(cad.get("tot_debito").getAsBigDecimal());
				cre = cre.add(cad.get("tot_credito").getAsBigDecimal());
				n += cad.get("num_mov").getAsInt();
			}
		}
		saldo.addProperty("debito", deb);
		saldo.addProperty("credito", cre);
		saldo.addProperty("num_mov", n);
		return response(List.of(saldo), 0, 1);
	}

	/**
	 * Loads the uploaded file (file_name; header CUENTA,AUXILIAR,NITOCC,TERCERO,DEBITO,CREDITO) as
	 * movements of the posted CAD and document; status 2: file loaded.
	 */
	private JsonObject cargarArchivo(Store s, Map<String, String> p) throws IOException {
		Path f = uploadDir == null ? null : uploadDir.resolve(p.getOrDefault("file_name", ""));
		if (f == null || !Files.isRegularFile(f)) {
			return error("No se encontró el archivo " + p.get("file_name"));
		}
		List<JsonObject> out = new ArrayList<>();
		List<String> lines = Files.readAllLines(f);
		for (String line : lines.subList(1, lines.size())) {
			String[] c = (line + ",,,,,,").split(",", -1);
			if (c[0].isBlank()) {
				continue;
			}
			JsonObject rec = new JsonObject();
			rec.addProperty("id_imp_movi_contab", nextId(s, "id_imp_movi_contab"));
			for (String k : List.of("id_vigencia", "id_cad", "id_documento")) {
				String v = p.getOrDefault(k, "");
				rec.add(k, isNumber(v) ? new JsonPrimitive(new BigDecimal(v)) : new JsonPrimitive(v));
			}
			rec.addProperty("digitos", c[0].trim());
			filter(store("subcuenta_digitos"), Map.of("digitos", c[0].trim())).forEach(r -> rec.add("cuenta", r.get("nombre")));
			rec.addProperty("cod_aux", c[1].trim());
			if (!c[1].isBlank()) { // an empty code names no auxiliary
				filter(store("subcuenta_digitos_aux"), Map.of("digitos", c[0].trim(), "cod_aux", c[1].trim()))
						.forEach(r -> rec.add("auxiliar", r.get("nom_aux")));
			}
			rec.addProperty("nitocc", c[2].trim());
			rec.addProperty("nombre", c[3].trim());
			rec.addProperty("debito", new BigDecimal(c[4].isBlank() ? "0" : c[4].trim()));
			rec.addProperty("credito", new BigDecimal(c[5].isBlank() ? "0" : c[5].trim()));
			s.rows.add(rec);
			out.add(rec);
		}
		JsonObject r = response(out, 0, out.size());
		r.getAsJsonObject("response").addProperty("status", 2);
		return r;
	}

	/** The posted record: its columns (any parameter but meta data _*, isc_* and origen when it has none); "null" is null. */
	private static JsonObject record(Store s, Map<String, String> p) {
		JsonObject rec = new JsonObject();
		p.forEach((k, v) -> {
			if (s.columns.isEmpty() ? !k.startsWith("_") && !k.startsWith("isc_") && !k.equals("origen") : s.columns.contains(k)) {
				rec.add(k, v.equals("null") ? JsonNull.INSTANCE : typed(s, k, v));
			}
		});
		return rec;
	}

	/** The value as number or boolean when the stored rows hold that field so. */
	private static JsonElement typed(Store s, String field, String v) {
		for (JsonObject r : s.rows) {
			JsonElement e = r.get(field);
			if (e != null && e.isJsonPrimitive()) {
				if (e.getAsJsonPrimitive().isNumber() && isNumber(v)) {
					return new JsonPrimitive(new BigDecimal(v));
				}
				if (e.getAsJsonPrimitive().isBoolean()) {
					return new JsonPrimitive(Boolean.parseBoolean(v));
				}
				break;
			}
		}
		return new JsonPrimitive(v);
	}

	/** The stored row whose key fields equal the posted ones. */
	private static JsonObject find(Store s, Map<String, String> p) {
		for (JsonObject r : s.rows) {
			if (!s.keys.isEmpty() && s.keys.stream().allMatch(k -> p.containsKey(k) && compare(str(r, k), p.get(k)) == 0)) {
				return r;
			}
		}
		return null;
	}

	private static long nextId(Store s, String key) {
		return s.rows.stream().map(r -> str(r, key)).filter(Backend::isNumber)
				.mapToLong(v -> new BigDecimal(v).longValue()).max().orElse(0) + 1;
	}

	/**
	 * The module's store, read on first use from data/modules/<module>.json: {"key": field or
	 * [fields], "sumOf": module, "viewOf": module, "join": [...], "filterBy": [fields], "ranges": {...},
	 * "compare": {...}, "compareLater": true, "merge": true or {...}, "rollup": field, "text": {...}, "sourceWith": {...}, "addTo": module, "defaults": {...}, "rows": [...]}; without a file it starts empty, key "id_<module>".
	 */
	private Store store(String module) throws IOException {
		if (!stores.containsKey(module)) {
			Store s = new Store();
			Path f = dataDir.resolve("modules").resolve(module + ".json");
			JsonObject seed = Files.isRegularFile(f) ? JsonParser.parseString(Files.readString(f)).getAsJsonObject() : new JsonObject();
			JsonElement key = seed.has("key") ? seed.get("key") : new JsonPrimitive("id_" + module);
			for (JsonElement k : key.isJsonArray() ? key.getAsJsonArray() : List.of(key)) {
				s.keys.add(k.getAsString());
			}
			s.sumOf = seed.has("sumOf") ? seed.get("sumOf").getAsString() : null;
			s.viewOf = seed.has("viewOf") ? seed.get("viewOf").getAsString() : null;
			s.join = seed.has("join") ? seed.getAsJsonArray("join") : null;
			if (seed.has("filterBy")) {
				s.filterBy = new ArrayList<>();
				seed.getAsJsonArray("filterBy").forEach(x -> s.filterBy.add(x.getAsString()));
			}
			s.ranges = seed.has("ranges") ? seed.getAsJsonObject("ranges") : s.ranges;
			s.compare = seed.has("compare") ? seed.getAsJsonObject("compare") : null;
			s.compareLater = seed.has("compareLater") && seed.get("compareLater").getAsBoolean();
			s.merge = !seed.has("merge") ? null : seed.get("merge").isJsonObject() ? seed.getAsJsonObject("merge") : new JsonObject();
			s.rollup = seed.has("rollup") ? seed.get("rollup").getAsString() : null;
			s.text = seed.has("text") ? seed.getAsJsonObject("text") : null;
			s.sourceWith = seed.has("sourceWith") ? seed.getAsJsonObject("sourceWith") : s.sourceWith;
			s.addTo = seed.has("addTo") ? seed.get("addTo").getAsString() : null;
			s.defaults = seed.has("defaults") ? seed.getAsJsonObject("defaults") : s.defaults;
			if (seed.has("rows")) {
				seed.getAsJsonArray("rows").forEach(r -> s.rows.add(r.getAsJsonObject()));
				s.rows.forEach(r -> s.columns.addAll(r.keySet()));
			}
			if (!s.columns.isEmpty()) {
				s.columns.addAll(s.keys);
			}
			stores.put(module, s);
		}
		return stores.get(module);
	}

	/**
	 * The rows a fetch of the module sees: its own (or its viewOf's), with the join and text fields added;
	 * a view filters by its own filterBy and ranges where it has them.
	 */
	private Store joined(Store v) throws IOException {
		Store src = v.viewOf != null ? store(v.viewOf) : v;
		if (v.join == null && v.text == null) {
			return src;
		}
		Store out = src.options();
		out.filterBy = v.filterBy != null ? v.filterBy : src.filterBy;
		out.ranges = v.ranges.size() > 0 ? v.ranges : src.ranges;
		for (JsonObject r : src.rows) {
			out.rows.add(join(v, r));
		}
		return out;
	}

	/**
	 * The rows of a module with sumOf and no rows of its own: the matching sumOf rows (joined), one
	 * per value of its key, their numeric fields (not ids) totalled and the fields they share.
	 */
	private Store grouped(Store v, Map<String, String> p) throws IOException {
		Store out = new Store();
		out.keys = v.keys;
		Map<List<String>, JsonObject> one = new LinkedHashMap<>();
		for (JsonObject r : filter(joined(store(v.sumOf)), p)) {
			List<String> key = v.keys.stream().map(k -> str(r, k)).toList();
			if (one.containsKey(key)) {
				JsonObject g = one.get(key);
				addTotals(g, r);
				// a field that differs within the group (an id_cad, a date) names no group
				g.keySet().removeIf(f -> (f.startsWith("id") || !g.get(f).isJsonPrimitive() || !g.get(f).getAsJsonPrimitive().isNumber())
						&& !g.get(f).equals(r.get(f)));
			} else {
				one.put(key, r.deepCopy());
			}
		}
		for (JsonObject g : one.values()) {
			out.rows.add(join(v, g));
		}
		return out;
	}

	/**
	 * A copy of the row with the join fields of the module v (added and changed rows show them too),
	 * each join matched on one field or several (a voucher's keys) of the row as the joins before it
	 * left it; then its text fields.
	 */
	private JsonObject join(Store v, JsonObject r) throws IOException {
		JsonObject c = r.deepCopy();
		for (JsonElement j : v.join == null ? new JsonArray() : v.join) {
			JsonObject jo = j.getAsJsonObject();
			List<JsonElement> on = jo.get("on").isJsonArray() ? jo.getAsJsonArray("on").asList() : List.of(jo.get("on"));
			for (JsonObject o : store(jo.get("module").getAsString()).rows) {
				if (on.stream().map(JsonElement::getAsString).allMatch(k -> !str(c, k).isEmpty() && compare(str(o, k), str(c, k)) == 0)) {
					jo.getAsJsonObject("fields").entrySet().forEach(f -> c.add(f.getKey(), o.get(f.getValue().getAsString())));
				}
			}
		}
		for (Map.Entry<String, JsonElement> t : v.text == null ? Set.<Map.Entry<String, JsonElement>>of() : v.text.entrySet()) {
			String text = t.getValue().getAsString();
			for (String f : c.keySet()) {
				text = text.replace("{" + f + "}", str(c, f));
			}
			c.addProperty(t.getKey(), text);
		}
		return c;
	}

	private static JsonObject response(List<JsonObject> data, int start, int total) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 0);
		r.addProperty("startRow", start);
		r.addProperty("endRow", start + data.size());
		r.addProperty("totalRows", total);
		JsonArray d = new JsonArray();
		data.forEach(d::add);
		r.add("data", d);
		JsonObject o = new JsonObject();
		o.add("response", r);
		return o;
	}

	/** A failure (status -1) whose first record's "mensaje" is the text, where the error window reads it. */
	private static JsonObject error(String msg) {
		JsonObject m = new JsonObject();
		m.addProperty("mensaje", msg);
		JsonObject r = response(List.of(m), 0, 1);
		r.getAsJsonObject("response").addProperty("status", -1);
		return r;
	}

	private static String str(JsonObject r, String field) {
		JsonElement e = r.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static BigDecimal num(JsonObject r, String field) {
		return isNumber(str(r, field)) ? new BigDecimal(str(r, field)) : BigDecimal.ZERO;
	}

	private static boolean isNumber(String v) {
		return v.matches("-?\\d+(\\.\\d+)?");
	}

	/** Like compare, on the start both have (an account "11" holds subcuenta "110505"; a day its times). */
	private static int compareStart(String a, String b) {
		int n = Math.min(a.length(), b.length());
		return compare(a.substring(0, n), b.substring(0, n));
	}

	/** Numerically when both are numbers, else as text. */
	private static int compare(String a, String b) {
		return isNumber(a) && isNumber(b) ? new BigDecimal(a).compareTo(new BigDecimal(b)) : a.compareTo(b);
	}
}
