/*
 * A SmartGWT data source for records keyed by a company id and a record id, each holding an
 * account code, its name and twenty-four boolean flags. It gives BaseDataSource three parallel
 * views of the same columns: typed data-source fields with required and key settings, grid columns
 * with widths, alignment and freezing, and the form items used to edit a record. One shared
 * instance is built lazily by getInstance with the CRUD type and two fixed names. In the form, the
 * account picker drives the name field: a click clears both, and a six-character account copies
 * its name from the picked record.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.mod.cc.CbSubcuentaDigitos;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcTextItem;

public class AuxSIIFCaracDSLineaSH extends BaseDataSource {
	
	/**
	 * Each constant's toString() is the field name used by the data-source and grid definitions,
	 * so a constant must match the backend column name. Most form items below use literal strings
	 * instead, so renaming a constant means changing those literals too.
	 */
	public enum Fields { id_aux_siif_carac, id_cia, cuenta, nombre, 
		pcic, pcire, pagnp, cubs, ter, ctaban, cating, catgas, maq, ecc, ett, ecdh, mye, emc, edi, rlc,
		pdt, trr, inv, pvb, pps, pss, sem, pla
	}
	/**
	 * Kept as fields rather than locals because the anonymous handlers in defineReplaceFieldItem
	 * read them when an event fires. Each call to that method replaces both, so the handlers work
	 * on the items from the latest call.
	 */
	private CbSubcuentaDigitos cuenta;
	private CcTextItem nombre;
	
	/**
	 * Stays null until the first getInstance call creates the shared object.
	 */
	private static AuxSIIFCaracDSLineaSH instance = null;
	
	/**
	 * The first call builds the instance with TypeDS.CRUD, "cb_aux_siif_carac" and
	 * "aux_siif_carac", and every later call returns that same object. The constructor is public,
	 * so other code can still build separate instances with other arguments.
	 */
	public static AuxSIIFCaracDSLineaSH getInstance() {
		if (instance == null)
			instance = new AuxSIIFCaracDSLineaSH(TypeDS.CRUD, "cb_aux_siif_carac", "aux_siif_carac");
		return instance;
	}

	/**
	 * Passes the type and both names straight to BaseDataSource and does no setup of its own.
	 */
	public AuxSIIFCaracDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	/**
	 * The order in which fields are added here is the order of the returned array. Adding or
	 * removing a field also needs matching entries in defineListGridFields and
	 * defineReplaceFieldItem.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// id_cia and id_aux_siif_carac are both marked primary key, so a record is identified by
		// the pair, not by either value alone. Both are hidden and required.
		DataSourceField f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "id_cia");
		f.setPrimaryKey(true);f.setHidden(true);f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_aux_siif_carac.toString(), FieldType.INTEGER, "id_aux_siif_carac");
		f.setPrimaryKey(true);f.setHidden(true);f.setRequired(true);
		fieldsDS.add(f);

		// The account code is a required text field with a declared length of 128; nombre below
		// uses the same settings.
		f = new DataSourceField(Fields.cuenta.toString(), FieldType.TEXT, "cuenta",128);
		f.setRequired(true);
		fieldsDS.add(f);
				
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "nombre",128);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The flags are not marked required, so a record from the backend may leave any of them
		// empty.
		f = new DataSourceField(Fields.pcic.toString(), FieldType.BOOLEAN, "pcic");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.pcire.toString(), FieldType.BOOLEAN, "pcire");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.pagnp.toString(), FieldType.BOOLEAN, "pagnp");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cubs.toString(), FieldType.BOOLEAN, "cubs");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.ter.toString(), FieldType.BOOLEAN, "ter");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.ctaban.toString(), FieldType.BOOLEAN, "ctaban");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cating.toString(), FieldType.BOOLEAN, "cating");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.catgas.toString(), FieldType.BOOLEAN, "catgas");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.maq.toString(), FieldType.BOOLEAN, "maq");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.ecc.toString(), FieldType.BOOLEAN, "ecc");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.ett.toString(), FieldType.BOOLEAN, "ett");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.ecdh.toString(), FieldType.BOOLEAN, "ecdh");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.mye.toString(), FieldType.BOOLEAN, "mye");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.emc.toString(), FieldType.BOOLEAN, "emc");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.edi.toString(), FieldType.BOOLEAN, "edi");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.rlc.toString(), FieldType.BOOLEAN, "rlc");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.pdt.toString(), FieldType.BOOLEAN, "pdt");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.trr.toString(), FieldType.BOOLEAN, "trr");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.inv.toString(), FieldType.BOOLEAN, "inv");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.pvb.toString(), FieldType.BOOLEAN, "pvb");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.pps.toString(), FieldType.BOOLEAN, "pps");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.pss.toString(), FieldType.BOOLEAN, "pss");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.sem.toString(), FieldType.BOOLEAN, "sem");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.pla.toString(), FieldType.BOOLEAN, "pla");
		fieldsDS.add(f);
		
		// Passing an empty array makes toArray return a new array sized to the collection, here
		// two keys, two text fields and 24 flags.
		return fieldsDS.toArray(new DataSourceField[]{});
	}
	
	/**
	 * Column names come from the same enum as the data-source fields, which is how each column
	 * binds to its data. Widths are in pixels.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		// The two key columns are hidden and frozen, so they are in the grid's data but not on
		// screen.
		ListGridField f = new ListGridField(Fields.id_cia.toString(), "id_cia", 50);
		f.setHidden(true); f.setFrozen(true);
		fields.add(f);
		
		f = new ListGridField(Fields.id_aux_siif_carac.toString(), "id_aux_siif_carac", 120);
		f.setHidden(true); f.setFrozen(true);
		fields.add(f);
		
		// Account and name are frozen so they stay visible while the user scrolls across the flag
		// columns. The flags take 24 × 60 = 1440 pixels, against 90 + 320 = 410 for the two frozen
		// columns.
		f = new ListGridField(Fields.cuenta.toString(), "Cuenta", 90);
		f.setAlign(Alignment.CENTER);
		f.setFrozen(true);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre.toString(), "Nombre", 320);
		f.setFrozen(true);
		fields.add(f);
		
		// Every flag column has the same 60-pixel width and centred alignment. Only the header
		// text differs.
		f = new ListGridField(Fields.pcic.toString(), "PCIC", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.pcire.toString(), "PCIRE", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.pagnp.toString(), "PAGNP", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.cubs.toString(), "CUBS", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.ter.toString(), "TER", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.ctaban.toString(), "CTABAN", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.cating.toString(), "CATING", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.catgas.toString(), "CATGAS", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.maq.toString(), "MAQ", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.ecc.toString(), "ECC", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.ett.toString(), "ETT", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.ecdh.toString(), "ECDH", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.mye.toString(), "MYW", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.emc.toString(), "EMC", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.edi.toString(), "EDI", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.rlc.toString(), "RLC", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.pdt.toString(), "PDT", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.trr.toString(), "TRR", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.inv.toString(), "INV", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.pvb.toString(), "PVB", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.pps.toString(), "PPS", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.pss.toString(), "PSS", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
	
		f = new ListGridField(Fields.sem.toString(), "SEM", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.pla.toString(), "PLA", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}
	
	/**
	 * Builds the editing form's items and stores the account and name items in the instance fields
	 * for the handlers added at the end. An item binds to record data through its name, so each
	 * literal name must equal the enum's field name.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> fieldsDS = new ArrayList<FormItem>();
		
		// The account picker is named "cuenta" by literal so that it binds to Fields.cuenta.
		cuenta = new CbSubcuentaDigitos();
		cuenta.setName("cuenta");
		cuenta.setTitle("Cuenta");
		fieldsDS.add(cuenta);

		// The name item is the one entry built from the enum constant rather than a literal
		// string. Its 300-pixel width is set here.
		nombre = new CcTextItem(Fields.nombre.toString(), "Nombre");
		nombre.setWidth(300);
		fieldsDS.add(nombre);

		// Every flag item has a default of false, so on a new record it starts unchecked rather
		// than empty.
		BooleanItem pcic = new BooleanItem();
		pcic.setName("pcic");
		pcic.setTitle("PCIC");
		pcic.setDefaultValue(false);
		fieldsDS.add(pcic);
		
		BooleanItem pcire = new BooleanItem();
		pcire.setName("pcire");
		pcire.setTitle("PCIERE");
		pcire.setDefaultValue(false);
		fieldsDS.add(pcire);
		
		BooleanItem pagnp = new BooleanItem();
		pagnp.setName("pagnp");
		pagnp.setTitle("PAGNP");
		pagnp.setDefaultValue(false);
		fieldsDS.add(pagnp);
		
		BooleanItem cubs = new BooleanItem();
		cubs.setName("cubs");
		cubs.setTitle("CUBS");
		cubs.setDefaultValue(false);
		fieldsDS.add(cubs);
		
		BooleanItem ter = new BooleanItem();
		ter.setName("ter");
		ter.setTitle("TER");
		ter.setDefaultValue(false);
		fieldsDS.add(ter);
		
		BooleanItem ctaban = new BooleanItem();
		ctaban.setName("ctaban");
		ctaban.setTitle("CTABAN");
		ctaban.setDefaultValue(false);
		fieldsDS.add(ctaban);
		
		BooleanItem cating = new BooleanItem();
		cating.setName("cating");
		cating.setTitle("CATING");
		cating.setDefaultValue(false);
		fieldsDS.add(cating);
		
		BooleanItem catgas = new BooleanItem();
		catgas.setName("catgas");
		catgas.setTitle("CATGAS");
		catgas.setDefaultValue(false);
		fieldsDS.add(catgas);
		
		BooleanItem maq = new BooleanItem();
		maq.setName("maq");
		maq.setTitle("MAQ");
		maq.setDefaultValue(false);
		fieldsDS.add(maq);
		
		BooleanItem ecc = new BooleanItem();
		ecc.setName("ecc");
		ecc.setTitle("ECC");
		ecc.setDefaultValue(false);
		fieldsDS.add(ecc);
		
		BooleanItem ett = new BooleanItem();
		ett.setName("ett");
		ett.setTitle("ETT");
		ett.setDefaultValue(false);
		fieldsDS.add(ett);
		
		BooleanItem ecdh = new BooleanItem();
		ecdh.setName("ecdh");
		ecdh.setTitle("ECDH");
		ecdh.setDefaultValue(false);
		fieldsDS.add(ecdh);
		
		BooleanItem mye = new BooleanItem();
		mye.setName("mye");
		mye.setTitle("MYE");
		mye.setDefaultValue(false);
		fieldsDS.add(mye);
		
		BooleanItem emc = new BooleanItem();
		emc.setName("emc");
		emc.setTitle("EMC");
		emc.setDefaultValue(false);
		fieldsDS.add(emc);
		
		BooleanItem edi = new BooleanItem();
		edi.setName("edi");
		edi.setTitle("EDI");
		edi.setDefaultValue(false);
		fieldsDS.add(edi);
		
		BooleanItem rlc = new BooleanItem();
		rlc.setName("rlc");
		rlc.setTitle("RLC");
		rlc.setDefaultValue(false);
		fieldsDS.add(rlc);
		
		BooleanItem pdt = new BooleanItem();
		pdt.setName("pdt");
		pdt.setTitle("PDT");
		pdt.setDefaultValue(false);
		fieldsDS.add(pdt);
		
		BooleanItem trr = new BooleanItem();
		trr.setName("trr");
		trr.setTitle("TRR");
		trr.setDefaultValue(false);
		fieldsDS.add(trr);
		
		BooleanItem inv = new BooleanItem();
		inv.setName("inv");
		inv.setTitle("INV");
		inv.setDefaultValue(false);
		fieldsDS.add(inv);
		
		BooleanItem pvb = new BooleanItem();
		pvb.setName("pvb");
		pvb.setTitle("PVB");
		pvb.setDefaultValue(false);
		fieldsDS.add(pvb);
		
		BooleanItem pps = new BooleanItem();
		pps.setName("pps");
		pps.setTitle("PPS");
		pps.setDefaultValue(false);
		fieldsDS.add(pps);
		
		BooleanItem pss = new BooleanItem();
		pss.setName("pss");
		pss.setTitle("PSS");
		pss.setDefaultValue(false);
		fieldsDS.add(pss);
		
		BooleanItem sem = new BooleanItem();
		sem.setName("sem");
		sem.setTitle("SEM");
		sem.setDefaultValue(false);
		fieldsDS.add(sem);
		
		BooleanItem pla = new BooleanItem();
		pla.setName("pla");
		pla.setTitle("PLA");
		pla.setDefaultValue(false);
		fieldsDS.add(pla);
		
		// Disabled from the start so that the name normally comes from the account lookup. Only
		// the else branch of the changed handler enables it, and nothing shown here disables it
		// again.
		nombre.setDisabled(true);

		// Clearing both values on each click means a new pick starts from empty. This keeps the
		// name from an earlier account from being left next to a different account.
		cuenta.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				cuenta.clearValue();
				nombre.clearValue();
			}
		});

		cuenta.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// The null test runs first so that length() is never called on a null value. For
				// example, "123456" has length 6, so the name is copied from the "nombre"
				// attribute of the picker's selected record. A 4-character value or a cleared
				// value instead enables the name field for typing.
				if (cuenta.getValue() != null && cuenta.getValueAsString().length() == 6) {
					nombre.setValue(cuenta.getSelectedRecord()
							.getAttributeAsString("nombre"));
				} else {
					nombre.setDisabled(false);
				}
			}
		});
		
		// The order of additions above is the order of the returned items.
		return fieldsDS.toArray(new FormItem[] {});
	}

}
