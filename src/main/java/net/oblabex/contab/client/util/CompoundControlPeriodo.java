package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.KeyPressEvent;
import com.smartgwt.client.widgets.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.GroupValueFunction;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;

import net.oblabex.contab.client.ds.CompanyDS;

/**
 * This is a vertical layout holding a filter form, a period grid grouped by nom_cen_op, and
 * buttons that open the next period or toggle the selected one.
 */
public class CompoundControlPeriodo extends VLayout {

	private DataSource universalDS;

	private DataSource gridDS;
	private Collection<String> childFilterData;
	private String childTitle;

	private DataSource formDS;
	private DynamicForm form;

	private ListGrid grid = null;
	private HLayout abrirLayout;

	private Criteria criteria;
	private String[] uniqueBoldCells = new String[0];
	private IButton filterButton;
	private boolean hasRunInit = false;
	private String[] negativeRedCells = new String[0];

	private String[] form_item_names;
	private Label titBal;
	private int formNumcols = 1;
	private ListGridField[] gridItems;

	private boolean showGridSummary = false;
	private DataSource totalDS;

	private IButton addButton;
	private IButton closeButton;

	HLayout buttonLayout = new HLayout();
	VLayout generalLayout = new VLayout();
	VLayout formLayout = new VLayout();
	VLayout manejarbuttonLayout = new VLayout();
	VLayout gridLayout = new VLayout();
	VLayout buttonsLayout = new VLayout();

	public CompoundControlPeriodo(DataSource datasource) {
		this.universalDS = datasource;
		this.setGridDS(datasource);
		this.setFormDS(datasource);
	}

	@Override
	protected void onInit() {
		super.onInit();// Manteniendo los comportamientos anteriores
		// hasRunInit is set at the end of init, so calling init directly beforehand prevents a
		// second run here.
		if (!hasRunInit) // si aun no se ha ejecutado init
		{
			init(); // Se inicializan todos los componentes internos.
		}
	}

	public void setChildTitle(String childTitle) {
		this.childTitle = childTitle;
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public void setChild(Collection<String> childFilterData) {
		this.childFilterData = childFilterData;
		// The caller's collection is modified, so it must accept add.
		this.childFilterData.add(" ");
	}

	private void initForm() {
		// definiendo el formulario
		form = new DynamicForm();
		form.setWidth(500);
		form.setIsGroup(true);
		form.setDataSource(this.formDS);
		form.setNumCols(this.formNumcols);
		form.setGroupTitle("Filtros");
		form.setAutoFocus(true);
		// The earlier setNumCols sets only the count. This call also sets equal column widths, now
		// that the form exists.
		this.setFormNumCols(formNumcols);

		form.addKeyPressHandler(new KeyPressHandler() {
			;
			public void onKeyPress(KeyPressEvent event) {
				// Enter in any form field runs the same filter as the button.
				if ("Enter".equals(event.getKeyName())) {
					performFilter();
				}
			}
		});

		// definiendo un boton para aplicar el filtro al grid
		filterButton = new IButton("Consultar períodos");
		filterButton.setWidth(120);
		filterButton.setLayoutAlign(Alignment.LEFT);
		filterButton.addClickHandler(new ClickHandler() {// Listener para aplicar
															// el filtro
			public void onClick(ClickEvent event) {
				performFilter();
			}
		});
		this.setHeight(150);
	}

	public void performFilter() {
		buttonLayout.setDefaultLayoutAlign(Alignment.CENTER);

		// For company datasources, id_cia is set to the logged-in company before the criteria are
		// read from the form.
		if (form.getDataSource() instanceof CompanyDS) { // si el datasource del
															// formulario es de
															// Company
			form.setValue("id_cia", ServicesPropertiesHandler.getInstance().getCompanyId()); // se
																								// setea
																								// el
																								// campo
																								// id_cia
																								// a
																								// la
																								// cia
																								// que
																								// se
																								// encuentre
																								// logeada
		}
		// The grid is built and added on the first filter only. Because of this, gridItems must be
		// set and init must have run before that first call.
		if (this.grid == null) {// Si el grid es nulo => hay que crearlo.
			initGrid();
			grid.fetchData(form.getValuesAsCriteria());
			addMember(grid);
			addMember(buttonLayout);
		}

		// Dropping the cache makes the fetch go back to the datasource even when the criteria have
		// not changed. Without it, rows saved or updated by the buttons would not show.
		this.grid.invalidateCache();
		this.grid.fetchData(form.getValuesAsCriteria()); // se hace el
															// grid.fetchData al
															// DS segun los
															// valores del
															// criteria que se
															// encuentren en el
															// form

		form.setTitleOrientation(TitleOrientation.TOP);

		buttonLayout.addMember(addButton);
		buttonLayout.addMember(closeButton);

		buttonLayout.setHeight(addButton.getHeightAsString());
		buttonLayout.setAlign(Alignment.CENTER);
	}

	private void initGrid() {
		// definiendo el grid
		grid = new ListGrid() { // se declara un ListGrid, para definir el
								// proximo metodo.
			// getCellCSSText => se crea un CSSText para la celda, según cada fila y columnas contenidas en el mismo.
			@Override 
			protected String getCellCSSText(ListGridRecord record,int rowNum, int colNum) {
				String style = "";
				// Row colouring depends on code length and applies to every cell in the row. A
				// length of 1 gives bold blue, 2 gives blue, 4 gives light blue, and any other
				// length gives no style. With several fields listed, their styles are appended.
				for (String fname : uniqueBoldCells) {// color segun la longitud
														// del codigo
					String key = record.getAttributeAsString(fname);
					if (key != null) {
						switch (key.length()) {
						case 1:
							style += "color:#3300FF; font-weight:bold; ";
							// Azul y Negrita
							break;
						case 2:
							style += "color:#3333FF; ";
							// Azul
							break;
						case 4:
							style += "color:#3366FF; ";
							// Celeste
							break;
						default:
							break;
						}
					}
				}
				// This applies only in the column whose field matches. It replaces any blue style
				// built above, and only the first matching name is checked.
				for (String fname : negativeRedCells) {
					if (getFieldName(colNum).equals(fname)) {
						if (record.getAttribute(fname) != null) {
							if (record.getAttributeAsDouble(fname) < 0.0) {
								style = "font-weight:bold; color:#FF0000; ";
							}
						}
						break;
					}
				}
				// An empty style falls back to the grid's default cell CSS.
				if (style.length() > 0) {
					return style;
				}
				return super.getCellCSSText(record, rowNum, colNum);
			}
		};
		this.grid.setAutoFetchData(true); // se setea AutoFetchData en True, para
											// traer todos los datos necesarios.
		this.grid.setShowAllRecords(false); // se setea ShowAllRecords en False.
		this.grid.setGroupStartOpen(GroupStartOpen.ALL); // crea inicialmente
															// todos los grupos
															// abiertos
		this.grid.setGroupByField("nom_cen_op"); // se generan grupos por el
													// campo "nom_cen_op"
		this.grid.setGroupByMaxRecords(1000); // Permite que los grupos tengan
												// hasta 1000 registros.
		this.grid.setShowRowNumbers(true); // agrega un columna con número de
											// fila al Grid
		this.grid.setHeight(350); // se setea el alto del Grid.
		this.grid.setDataSource(gridDS); // se setea el ds que tendrá la grilla.
		this.grid.setDataPageSize(75); // se setea 75 registros como el numero
										// de registros por página para cargar
										// a la vez.
		this.grid.setWidth(800);

		this.grid.setFields(gridItems);

		if (this.totalDS != null) {
			this.grid.setSummaryRowDataSource(totalDS);
			this.grid.setShowGridSummary(showGridSummary);
		}
	}

	public void init() {
		initForm(); // se inicializa el formuario.

		if (titBal == null) {
			titBal = new Label("");
		}

		addButton = new IButton("Abrir siguiente");
		addButton.setIcon("./icon/add.png");
		addButton.setWidth(150);
		addButton.setLayoutAlign(Alignment.CENTER);// alineacion horizontal
													// del boton en su
													// contenedor
		addButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Company and user are set only after validation passes, so every saved period
				// carries the logged-in company and user.
				if (form.validate()) { // llama a las validaciones
					form.setValue("id_cia", ServicesPropertiesHandler.getInstance().getCompanyId()); // asigna
																										// a
																										// la
																										// cia
																										// actual
																										// del
																										// usuario
				form.setValue("username", ServicesPropertiesHandler.getInstance().getUserId());

				// Added through the data source: saveData would leave the filter form editing the new
				// period, whose fields then stay in the filter criteria.
				formDS.addData(form.getValuesAsRecord(), new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						performFilter(); // se llama al performFiter para
											// filtrar los datos del grid, segun
											// los criterio contenidos en form.
					}
				}); // abre el periodo.
			}
			}
		});
		closeButton = new IButton("Abrir/Cerrar período");
		closeButton.setIcon("./icon/edit.png");
		closeButton.setWidth(150);

		closeButton.setLayoutAlign(Alignment.CENTER);// alineacion horizontal
														// del boton en su
														// contenedor
		closeButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The selected row is sent to the datasource as an update, and the grid is
				// refiltered when the response arrives.
				if (grid.getSelectedRecord() == null)
					return;
				grid.updateData(grid.getSelectedRecord(), new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						performFilter(); // se llama al performFiter para
											// filtrar los datos del grid, segun
											// los criterio contenidos en form.
					}
				}); // abre o cierra el periodo seleccionado.

			}
		});

		addMember(titBal);
		hasRunInit = true;
	}

	public DataSource getUniversalDatasource() {
		return universalDS;
	}

	/**
	 * This may only be called after the first filter, because grid stays null until then.
	 */
	public void setUniversalDatasource(DataSource datasource) {
		this.universalDS = datasource;
		this.grid.setDataSource(datasource);
		this.form.setDataSource(datasource);
	}

	/**
	 * For each datasource field name, the item with the same name is taken from newItems, with the
	 * last match winning. If there is none, the current item is kept. Old items are read before
	 * initForm replaces the form.
	 */
	public void replaceFormItems(FormItem... newItems) {
		this.removeMember(this.form);
		this.removeMember(this.filterButton);

		// The order and set of items follow form_item_names, so new items whose names are not
		// datasource fields are dropped.
		FormItem[] items = new FormItem[this.form_item_names.length];
		for (int i = 0; i < items.length; i++) {
			String itemName = this.form_item_names[i];
			boolean found = false;
			for (FormItem newItem : newItems) {
				if (itemName.equals(newItem.getName())) {
					items[i] = newItem;
					found = true;
				}
			}
			if (!found) {
				items[i] = this.form.getItem(itemName);
			}
		}

		this.form.clear();
		this.initForm();
		this.form.setItems(items);
		this.addMember(this.form, 1);
		this.addMember(this.filterButton, 2);
	}

	public void setFormItems(FormItem... newItems) {
		this.removeMember(this.form);
		this.removeMember(filterButton);

		this.form.clear();
		this.initForm();

		this.form.setItems(newItems);
		this.addMember(this.form, 2);
		this.addMember(filterButton, 3);
	}

	public DataSource getGridDS() {
		return gridDS;
	}

	public void setGridDS(DataSource gridDS) {
		this.gridDS = gridDS;
		if (this.grid != null) {
			this.grid.setDataSource(gridDS);
		}
	}

	public DataSource getFormDS() {
		return formDS;
	}

	public void setFormDS(DataSource formDS) {
		this.formDS = formDS;
		if (this.form != null) {
			this.form.setDataSource(formDS);
		}
		// The constructor reaches this through setFormDS, so the datasource must not be null.
		form_item_names = formDS.getFieldNames(true);
	}

	public void gridFetchData() {
		if (this.gridDS instanceof CompanyDS && this.grid != null) {
			// The company id is sent as a string criterion on id_cia.
			this.grid.fetchData(new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId())));
		} else if (this.grid != null) {
			this.grid.fetchData();
		}
	}

	public DynamicForm getForm() {
		return this.form;
	}

	public void setCellFormatter(String fieldName, CellFormatter cellFormatter) {

		findGridItem(fieldName).setCellFormatter(cellFormatter);

	}

	public void setIncludeInRecordSummary(String fieldName, boolean b) {
		findGridItem(fieldName).setIncludeInRecordSummary(b);
	}

	public void setTitleElement(Label titBal) {
		this.removeMember(this.titBal);
		this.titBal = titBal;
		this.addMember(this.titBal, 0);
	}

	public void setGridItems(ListGridField... items) {
		this.gridItems = items;
	}

	public void setFormNumCols(int numCols) {
		this.formNumcols = numCols;
		if (this.form != null) {
			// With 4 columns, each width is "25.0%".
			float eqPercent = 100.0F / this.formNumcols;
			String[] colWidths = new String[this.formNumcols];
			for (int i = 0; i < this.formNumcols; i++) {
				colWidths[i] = eqPercent + "%";
			}
			this.form.setNumCols(formNumcols);
			this.form.setColWidths((Object[]) colWidths);
		}
	}

	public void setGroupValueFunction(String fieldName, GroupValueFunction gvf) {
		findGridItem(fieldName).setGroupValueFunction(gvf);
	}

	/**
	 * An unknown name returns a new detached field, so settings applied to it never reach the
	 * grid. gridItems must not be null.
	 */
	private ListGridField findGridItem(String name) {
		ListGridField res = new ListGridField();
		for (ListGridField item : this.gridItems) {
			if (name.equals(item.getName())) {
				res = item;
				break;
			}
		}
		return res;
	}

	/**
	 * This shows the absolute value: -1234.5 displays as "1,234.50". Values that are not a Number
	 * fall back to their escaped text.
	 */
	public static CellFormatter moneyFormatter() {
		CellFormatter CF = new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (value == null)
					return null;
				try {
					NumberFormat nf = NumberFormat.getFormat("#,##0.00");
					double val = ((Number) value).doubleValue();
					val = (val < 0 ? -val : val);
					return nf.format(val);
				} catch (Exception e) {
					return SafeHtmlUtils.htmlEscape(value.toString());
				}

			}
		};
		return CF;
	}

}
