/*
 * Builds a SmartGWT master/detail editor in one vertical layout with four sections: a head, a data
 * grid bound to a DataSource, an edit form, and an optional nested CascadeEditor as child. The
 * head is either a filter form or a read-only table of a parent record's values. Callers run
 * setupHead with setupHeadAsFilter or setupHeadAsRecord, then setupDataGrid, setupForm, optionally
 * setupChild, and finally endSetup, which wires every button, adds the sections and hides grid and
 * form. Fetches and saves add the username from ServicesPropertiesHandler to their criteria, and a
 * chosen or just-saved row is handed to the child through setParentRecord, which filters the
 * child's grid by that row.
 */
package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.viewer.DetailFormatter;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.CompanyDS;

/**
 * Subclasses supply executePostValidations, run at the end of endSetup, plus editEvent and
 * registerEvent, run when the form opens for an edit or a new record.
 */
public abstract class CascadeEditor extends VLayout
{

	//HEAD
	private VLayout headLayout;
	/**
	 * Created only by setupHead, so it stays null for editors without a filter head; the add
	 * handler checks for that null.
	 */
	public DynamicForm filterForm;

	private FormItem[] filterItems;
	public IButton filterBtn;
	/**
	 * Values of the parent row from setParentRecord; they become grid criteria and fill in save
	 * values when the head is not a filter. Null until setParentRecord runs.
	 */
	private Map<String, Object> parentMap;
	private boolean hasHead;
	/**
	 * Title/value rows shown for the parent; once non-null, the filter, close and add handlers
	 * treat this editor as bound to a parent.
	 */
	private String[][] parentData;
	/**
	 * Created only by setupHeadAsRecord, and setParentRecord needs it non-null.
	 */
	private HTMLTable parentView;

	//DATA
	private VLayout dataLayout;
	private ListGrid dataGrid;
	private ListGridField[] dataFields;
	private DataSource dataDS;

	public IButton addBtn;
	public IButton editBtn;
	public IButton remBtn;
	private IButton closeBtn;
	private HLayout dataBtnLayout;

	//FORM
	private VLayout formLayout;
	private DynamicForm form;

	private FormItem[] formItems;
	private IButton saveBtn;
	private IButton saveNcontinueBtn;
	private IButton cancelBtn;
	private HLayout formBtnLayout;

	//CHILD
	private CascadeEditor child;
	private IButton childButton;
	private boolean headIsFilter;
	private VLayout childLayout;
	/**
	 * True while the child editor is shown in place of this editor's own head, grid and form; the
	 * child button toggles it.
	 */
	private boolean allIsHidden;
	private String childTitle;
	private boolean showTotal;

	/**
	 * Names of form items that were disabled when setupForm ran; they are disabled again each time
	 * the form starts a new record.
	 */
	private Collection<String> defaultDisabledFields;

	/**
	 * Editor whose child button is disabled while this editor's child is open and enabled again
	 * when it closes.
	 */
	private CascadeEditor grandParent;

	/**
	 * Maps an attribute name of a combo box's selected record to a second key that receives that
	 * record's "nombre" value when values go to the child.
	 */
	private Map<String, String> itemNombreAliases;
	
	public String titulo;

	/**
	 * Layouts are created here so the setup methods can fill them later; hasHead stays false until
	 * setupHead runs.
	 */
	public CascadeEditor(String title)
	{
		this.titulo=title;
		initLayouts();
		this.setHasHead(false);
		this.setAutoHeight();
	}

	public void setHasHead(boolean hasHead)
	{
		this.hasHead = hasHead;
	}

	public boolean getHasHead()
	{
		return this.hasHead;
	}

	/**
	 * Order matters: the grid is filtered first, then rows are built from the fields' titles and
	 * names, and the names are swapped for values. This needs dataGrid from setupDataGrid and
	 * parentView from setupHeadAsRecord. A row whose name has no value in vals keeps showing the
	 * field name.
	 */
	public void setParentRecord(Map<String, Object> vals, ListGridField... fields)
	{
		this.parentMap = vals;
		filterGridData(parentMap);
		parentData = generateStringFields(fields);
		populateStringFields(parentData, vals);
		parentView.addRows(parentData);
	}

	protected void setParentRecord(ListGridRecord selectedRecord,
			ListGridField... fields)
	{
		Map<String, Object> map = recordToMap(selectedRecord);
		setParentRecord(map, fields);
	}

	/**
	 * Copies every attribute of the record. The two date attributes become yyyy-MM-dd text, and
	 * any null value becomes a single space, so the key stays present and non-null for
	 * mapToCriteria.
	 */
	private Map<String, Object> recordToMap(ListGridRecord selectedRecord)
	{
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		String[] attribs = selectedRecord.getAttributes();
		for (String aname : attribs)
		{
			// date attributes are stored formatted, the rest as plain strings
			if (aname.equalsIgnoreCase("fecha_cad")
					|| aname.equalsIgnoreCase("fecha_soporte"))
			{
				Date date = selectedRecord.getAttributeAsDate(aname);
				DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd");
				res.put(aname, date == null ? " " : dtf.format(date));
			} else
			{
				String value = selectedRecord.getAttribute(aname);

				if (value == null)
				{
					res.put(aname, " ");
				} else
				{
					res.put(aname, value);
				}
			}
		}
		return res;
	}

	/**
	 * Changes the rows in place: on entry row[1] is a field name, on exit it is that field's
	 * value, with a Date as yyyy-MM-dd, or the name unchanged when vals has no value.
	 */
	private void populateStringFields(String[][] pdata, Map<String, Object> vals)
	{
		for (String[] row : pdata)
		{
			if (vals.get(row[1]) != null)
			{
				String val = "";
				System.out.println("Found Attrib: " + row[1]);

				if (vals.get(row[1]) instanceof Date)
				{
					DateTimeFormat dateFormatter = DateTimeFormat
							.getFormat("yyyy-MM-dd");
					Date date = (Date) vals.get(row[1]);
					val = dateFormatter.format(date);
				} else
				{
					val = String.valueOf(vals.get(row[1]));
				}

				row[1] = val;
			} else
			{
				System.out.println("Didn't Find Attrib: " + row[1]);
			}
		}
	}

	/**
	 * Drops amount fields by prefix. Example: fields "cuenta" and "debito_mes" give a single row
	 * {title of cuenta, "cuenta"}.
	 */
	private String[][] generateStringFields(ListGridField... fields)
	{
		Collection<String[]> pData = new ArrayList<String[]>();
		String[] row;

		for (int i = 0; i < fields.length; i++)
		{
			row = new String[2];
			row[0] = fields[i].getTitle();
			row[1] = fields[i].getName();

			if (!row[1].startsWith("debito") && !row[1].startsWith("credito")
					&& !row[1].startsWith("tot_debito")
					&& !row[1].startsWith("tot_credito"))
			{
				pData.add(row);
			}
		}

		return pData.toArray(new String[0][]);
	}

	private DetailViewerField[] generateDVFields(ListGridField... fields)
	{
		ArrayList<DetailViewerField> res = new ArrayList<DetailViewerField>();
		final DateTimeFormat dateFormatter = DateTimeFormat
				.getFormat("yyyy-MM-dd");

		for (int i = 0; i < fields.length; i++)
		{
			DetailViewerField newField = new DetailViewerField(
					fields[i].getName(), fields[i].getTitle());
			System.out.println("Agregando field: " + fields[i].getName());

			res.add(newField);

			// Fields named with the "fecha" prefix show a Date as yyyy-MM-dd, any other value
			// through toString, and null as an empty string.
			if (newField.getName().startsWith("fecha"))
			{
				newField.setDetailFormatter(new DetailFormatter()
				{
					@Override
					public String format(Object value, Record record,
							DetailViewerField field)
					{
						if (value != null)
						{
							if (value instanceof Date)
							{
								Date dateValue = (Date) value;
								return dateFormatter.format(dateValue);
							} else
							{
								return value.toString();
							}
						} else
						{
							return "";
						}
					}
				});
			} else if (newField.getName().startsWith("debito")
					|| newField.getName().startsWith("credito")
					|| newField.getName().startsWith("tot_debito")
					|| newField.getName().startsWith("tot_credito"))
			{
				newField.setDetailFormatter(new DetailFormatter()
				{
					@Override
					public String format(Object value, Record record,
							DetailViewerField field)
					{
						if (value == null)
						{
							return null;
						} else
						{
							String val = null;

							try
							{
								NumberFormat nf = NumberFormat
										.getFormat("#,##0.00");
								val = nf.format(((Number) value).longValue());
								return val;
							} catch (Exception e)
							{
								return value.toString();
							}
						}
					}
				});

				res.remove(newField);
			}
		}

		return res.toArray(new DetailViewerField[0]);
	}

	private void setAllIsHidden(boolean allIsHidden)
	{
		this.allIsHidden = allIsHidden;
	}

	private boolean getAllIsHidden()
	{
		return this.allIsHidden;
	}

	public void setGrandParent(CascadeEditor grandParent)
	{
		this.grandParent = grandParent;
	}

	public CascadeEditor getGrandParent()
	{
		return this.grandParent;
	}

	public void setItemNombreAliases(Map<String, String> itemAliases)
	{
		this.itemNombreAliases = itemAliases;
	}

	public Map<String, String> getItemAliases()
	{
		return this.itemNombreAliases;
	}

	/**
	 * All four sections share the fixed width of 1000 also used by the forms and the grid.
	 */
	private void initLayouts()
	{
		headLayout = new VLayout();
		headLayout.setAutoHeight();
		headLayout.setWidth(1000);

		dataLayout = new VLayout();
		dataLayout.setAutoHeight();
		dataLayout.setWidth(1000);

		formLayout = new VLayout();
		formLayout.setAutoHeight();
		formLayout.setWidth(1000);

		childLayout = new VLayout();
		childLayout.setAutoHeight();
		childLayout.setWidth(1000);
	}

	private void filterGridData(Map<String, Object> parentRecord)
	{
		filterGridData(mapToCriteria(parentRecord));
	}

	/**
	 * Entries with null values are skipped. A Date becomes text with seconds, and anything else
	 * goes through String.valueOf. Example: {id_cuenta=5, nombre=null} gives the single criterion
	 * id_cuenta="5".
	 */
	private Criteria mapToCriteria(Map<String, Object> vals)
	{
		Criteria crit = new Criteria();
		Iterator<Map.Entry<String, Object>> iter = vals.entrySet().iterator();

		while (iter.hasNext())
		{
			Map.Entry<String, Object> entry = iter.next();
			String att_name;
			String att_str_value = "";

			if (entry.getValue() != null)
			{
				att_name = entry.getKey();

				if (entry.getValue() instanceof Date)
				{
					DateTimeFormat dateFormatter = DateTimeFormat
							.getFormat("yyyy-MM-dd HH:mm:ss");
					Date date = (Date) entry.getValue();
					att_str_value = dateFormatter.format(date);
				} else
				{
					String value = String.valueOf(entry.getValue());
					att_str_value = value;
				}

				crit.addCriteria(att_name, att_str_value);
			}
		}

		return crit;
	}

	/**
	 * Invalidating first drops the grid's cached rows, so the fetch does not reuse data loaded
	 * under earlier criteria.
	 */
	private void filterGridData(Criteria criteria)
	{		
		dataGrid.invalidateCache();
		dataGrid.fetchData(criteria);
		dataGrid.redraw();
	}

	/**
	 * The title flow is added to this layout right away, ahead of the sections that endSetup adds
	 * later. The filter items are only stored here and go onto the form in endSetup.
	 */
	public void setupHead(String headTitle, FormItem... filterItems)
	{
		VLayout titulos = new VLayout();
		if (getTitle() != null)
		{
			HTMLFlow title = new HTMLFlow("<h2>" + this.getTitle()
					+ "</h2><br/>");
			titulos.addMember(title);
		}

		addMember(titulos);

		this.setHasHead(true);
		filterForm = new DynamicForm();
		filterForm.setGroupTitle(headTitle);
		filterForm.setIsGroup(true);
		filterForm.setWidth(1000);
		filterForm.setNumCols(4);
		filterForm.setWrapItemTitles(false);
		this.filterItems = filterItems;
	}

	public void setupHeadAsFilter()
	{
		this.headIsFilter = true;
	}

	public void setupHeadAsRecord()
	{
		this.headIsFilter = false;
		this.parentView = new HTMLTable();
	}

	/**
	 * Edit and remove start disabled until a fetch shows rows. The close button is not part of
	 * dataBtnLayout; endSetup places it above the grid.
	 */
	public void setupDataGrid(boolean showTotal, DataSource dataDS,
			ListGridField... dataFields)
	{
		this.showTotal = showTotal;
		this.dataGrid = new ListGrid();
		this.dataFields = dataFields;
		this.dataDS = dataDS;		

		addBtn = new IButton();
		addBtn.setTitle("Registrar");
		addBtn.setIcon("./icon/add.png");

		editBtn = new IButton();
		editBtn.setTitle("Editar");
		editBtn.disable();
		editBtn.setIcon("./icon/edit.png");

		remBtn = new IButton();
		remBtn.setTitle("Borrar Selección");
		remBtn.setWidth(150);
		remBtn.disable();
		remBtn.setIcon("./icon/trash.png");

		closeBtn = new IButton();
		closeBtn.setLayoutAlign(Alignment.RIGHT);
		closeBtn.setTitle("Cerrar tabla");
		closeBtn.setIcon("./icon/back.png");

		dataBtnLayout = new HLayout();
		dataBtnLayout.addMember(addBtn);
		dataBtnLayout.addMember(editBtn);
		dataBtnLayout.addMember(remBtn);
	}

	/**
	 * Auto-fetch is off, so rows load only through filterGridData or the save callbacks. With
	 * totals the grid shows a summary row; without them it pages 70 rows at a time.
	 */
	private void initGrid()
	{
		this.dataGrid.setAutoFetchData(false);
		this.dataGrid.setDefaultFields(this.dataFields);
		this.dataGrid.setDataSource(this.dataDS);
		this.dataGrid.setWidth(1000);
		this.dataGrid.setHeight(200);
		
		if (showTotal)
		{
			this.dataGrid.setShowGridSummary(true);			
		} else
		{
			this.dataGrid.setShowAllRecords(false);
			this.dataGrid.setDataPageSize(70);
		}
	}

	public void setupForm(FormItem... formItems)
	{
		form = new DynamicForm();
		form.setIsGroup(true);
		form.setWidth(1000);
		form.setNumCols(8);
		form.setWrapItemTitles(false);

		this.formItems = formItems;

		saveBtn = new IButton();
		saveBtn.setLayoutAlign(Alignment.CENTER);
		saveBtn.setTitle("Guardar");
		saveBtn.setIcon("./icon/ok.png");

		saveNcontinueBtn = new IButton();
		saveNcontinueBtn.setLayoutAlign(Alignment.CENTER);
		saveNcontinueBtn.setTitle("Guardar y continuar ");
		saveNcontinueBtn.setWidth(300);
		saveNcontinueBtn.setIcon("./icon/start.png");

		cancelBtn = new IButton();
		cancelBtn.setLayoutAlign(Alignment.CENTER);
		cancelBtn.setTitle("Cancelar");
		cancelBtn.setIcon("./icon/cancel.png");

		formBtnLayout = new HLayout();
		formBtnLayout.addMember(cancelBtn);		
		formBtnLayout.addMember(saveBtn);
		formBtnLayout.addMember(saveNcontinueBtn);

		// Read after the items are stored, so only items that were already disabled when passed in
		// are recorded.
		this.defaultDisabledFields = new ArrayList<String>();
		for (FormItem formItem : formItems)
		{
			if (formItem.getDisabled())
				this.defaultDisabledFields.add(formItem.getName());
		}
	}

	/**
	 * Must run after setupForm, because it renames saveNcontinueBtn, which setupForm creates.
	 */
	public void setupChild(CascadeEditor child, String childTitle,
			String buttonIconPath)
	{
		this.child = child;
		this.childTitle = childTitle;

		childButton = new IButton();
		childButton.setTitle("Agregar/Editar " + childTitle);
		childButton.setLayoutAlign(Alignment.CENTER);
		childButton.setWidth(300);
		childButton.setIcon(buttonIconPath);

		this.saveNcontinueBtn.setTitle("Guardar y Continuar con " + childTitle);
		this.saveNcontinueBtn.redraw();
	}

	/**
	 * Expects setupDataGrid and setupForm to have run, since it uses the grid, the buttons and the
	 * form they create.
	 */
	public void endSetup()
	{
		Label label = new Label();
		label.setContents("<h2>"+this.titulo+"</h2>");
		label.setHeight(50);
		this.headLayout.addMember(label);
		filterBtn = new IButton();
		filterBtn.setTitle("Filtrar");
		filterBtn.setWidth(200);
		filterBtn.setIcon("./icon/search.png");

		
		// With neither a filter head nor a parent table, filterBtn is added with no click handler.
		if (this.getHasHead())
		{
			filterForm.setItems(filterItems);
			if (!this.headIsFilter)
			{
				filterForm.disable();
				filterBtn.disable();
			} else
			{
				filterForm.enable();
				filterBtn.enable();
			}

			this.headLayout.addMember(filterForm);
			filterBtn.addClickHandler(new ClickHandler()
			{
				@Override
				public void onClick(ClickEvent event)
				{
					if (filterForm.validate())
					{
						Criteria crit = filterForm.getValuesAsCriteria();
						// Every fetch from the filter also limits rows to the current username.
						crit.addCriteria("username", ServicesPropertiesHandler
								.getInstance().getUsername());
						showDataElements();
						hideFormElements();
						filterGridData(crit);
						editBtn.enable();
						remBtn.enable();
					}
				}
			});
		} else if (this.parentView != null)
		{
			this.headLayout.addMember(parentView.renderAsCanvas("#0000FF"));

			filterBtn.addClickHandler(new ClickHandler()
			{
				@Override
				public void onClick(ClickEvent event)
				{
					Criteria crit = mapToCriteria(parentMap);

					crit.addCriteria("username", ServicesPropertiesHandler
							.getInstance().getUsername());
					showDataElements();
					hideFormElements();
					filterGridData(crit);
					editBtn.enable();
					remBtn.enable();
					// With a parent shown, filtering again is blocked until the close button
					// enables filterBtn.
					if(parentData!=null)
					{
						filterBtn.disable();
					}
				}
			});
		}

		dataBtnLayout.addMember(filterBtn);
		headLayout.addMember(dataBtnLayout);

		initGrid();

		closeBtn.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				hideDataElements();	
				editBtn.disable();
				remBtn.disable();
				if(parentData!=null)
				{
					filterBtn.enable();
				}
			}
		});

		dataLayout.addMember(closeBtn);
		dataLayout.addMember(dataGrid);

		addBtn.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// A new record is allowed only after a valid filter or once a parent row is bound.
				if((filterForm != null && filterForm.validate()) || parentData!=null )
				{
					showFormElements();
					form.setGroupTitle("Registro");
					form.editNewRecord();
					registerEvent();

					// Items disabled at setup time are disabled again after the form starts the
					// new record.
					for (String fname : defaultDisabledFields)
						form.getField(fname).disable();
				}
			}
		});

		editBtn.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				if (dataGrid.getSelectedRecord() != null)
				{
					ListGridRecord rec = dataGrid.getSelectedRecord();
					showFormElements();
					form.setGroupTitle("Edicion");
					form.editRecord(dataGrid.getSelectedRecord());
					editEvent(rec);
				}
			}
		});

		remBtn.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				SC.confirm(" ", "Esta seguro que desea \"Eliminar\" el registro?",
						new BooleanCallback()
						{

							@Override
							public void execute(Boolean value)
							{
								// The callback value may be null, so only an explicit true removes
								// the selected rows.
								if (value != null && value == true)
								{
									hideFormElements();
									dataGrid.removeSelectedData();
								}
							}
						});
			}
		});

		// The form uses the grid's DataSource, so saveData writes to the same data the grid shows.
		form.setDataSource(this.dataDS);

		form.setItems(this.formItems);
		formLayout.addMember(form);
		saveBtn.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				saveEdition();
			}
		});

		// The save-and-continue button exists only with a child; without one it is taken out of
		// the form's button bar.
		if (this.child != null)
		{
			saveNcontinueBtn.addClickHandler(new ClickHandler()
			{
				@Override
				public void onClick(ClickEvent event)
				{
					saveEditionNcontinue();
					System.out.println("Se guardo...");
				}
			});
		} else
		{
			formBtnLayout.removeMember(saveNcontinueBtn);
		}

		cancelBtn.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				hideFormElements();
			}
		});

		formLayout.addMember(formBtnLayout);

		if (this.child != null)
		{
			// Toggles between opening the child for the selected row and closing it again, tracked
			// by allIsHidden.
			childButton.addClickHandler(new ClickHandler()
			{
				@Override
				public void onClick(ClickEvent event)
				{
					if (!getAllIsHidden())
					{
						if (dataGrid.getSelectedRecord() != null)
						{
							// The child's parent table shows this grid's fields, filled from the
							// selected row.
							child.setParentRecord(dataGrid.getSelectedRecord(),
									dataFields);
							showChildElements();
							hideAllButChild();

							setAllIsHidden(true);

							childButton.setTitle("Cerrar " + childTitle);
							CambioTitulo(childTitle);
							if (grandParent != null)
							{
								grandParent.disableChildButton();
							}
						}
					} else
					{
						hideChildElements();
						showAllButChild();
						setAllIsHidden(false);

						childButton.setTitle("Agregar/Editar " + childTitle);

						editBtn.disable();
						remBtn.disable();
						// After closing the child only the head is visible again, so filterBtn is
						// enabled to bring the grid back.
						filterBtn.enable();

						if (grandParent != null)
						{
							grandParent.enableChildButton();
						}
					}
				}
			});

			this.childLayout.addMember(childButton);
			this.childLayout.addMember(child);
		}


		addMember(headLayout);
		addMember(formLayout);
		addMember(dataLayout);
		addMember(childLayout);

		// Grid and form stay hidden until a filter or add click shows them.
		dataLayout.hide();

		formLayout.hide();

		if (child != null)
		{
			child.hide();
			childButton.hide();
		}

		// Runs last, so subclasses see every component built and wired.
		executePostValidations();
	}

	protected abstract void executePostValidations();

	protected void enableChildButton()
	{
		this.childButton.enable();
	}

	protected void disableChildButton()
	{
		this.childButton.disable();
	}

	/**
	 * Values merge as form values first, then filter values, which win on equal keys. With a
	 * parent instead, only parent entries that have no form item of their own are added. Saving
	 * needs both a valid form and, for a filter head, a valid filter.
	 */
	private void saveEdition()
	{
		if (this.form.getDataSource() instanceof CompanyDS)
			this.form.setValue("id_cia", ServicesPropertiesHandler.getInstance()
					.getCompanyId());

		Map<String, Object> vals = new LinkedHashMap<String, Object>();

		boolean valid = false;

		vals.putAll(form.getValues());

		if (this.headIsFilter)
		{
			if (filterForm.validate())
			{
				vals.putAll(filterForm.getValues());

				valid = true;
			}
		} else
		{
			Iterator<Map.Entry<String, Object>> it = parentMap.entrySet()
					.iterator();

			while (it.hasNext())
			{
				Map.Entry<String, Object> entry = it.next();
				if (form.getItem(entry.getKey()) == null)
				{
					vals.put(entry.getKey(), entry.getValue());
				}
			}

			valid = true;
		}

		// The merged values are written back into the form before validation, even when the filter
		// failed to validate.
		form.setValues(vals);

		if (form.validate() && valid)
		{
			form.saveData(new DSCallback()
			{

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request)
				{
					hideFormElements();
					if (headIsFilter)
					{
						Criteria temp = filterForm.getValuesAsCriteria();
						temp.addCriteria("username", ServicesPropertiesHandler
								.getInstance().getUsername());

						// The grid keeps the current filter plus username as its criteria, and its
						// cache is dropped so those rows load again.
						dataGrid.setCriteria(temp);
						dataGrid.invalidateCache();
					} else
					{
						// Parent-bound grids drop the cache and fetch again with the parent's
						// values and the username.
						dataGrid.invalidateCache();
						Criteria temp = mapToCriteria(parentMap);
						temp.addCriteria("username", ServicesPropertiesHandler
								.getInstance().getUsername());
						dataGrid.fetchData(temp);
					}

					form.setGroupTitle("Registro");
					form.editNewRecord();

					for (String fname : defaultDisabledFields)
						form.getField(fname).disable();
				}
			});
		}
	}

	/**
	 * Unlike saveEdition, head values go in first and form values override them. The filter is not
	 * validated, and parent values pass through mapToCriteria, so nulls are dropped and dates
	 * become text.
	 */
	private void saveEditionNcontinue()
	{
	    Map<String, Object> res = null;

	    if (this.form.getDataSource() instanceof CompanyDS)
	    {
	      this.form.setValue("id_cia",
	        ServicesPropertiesHandler.getInstance().getCompanyId());
	    }

	    Map<String, Object> vals = new LinkedHashMap<String, Object>();

	    if (this.headIsFilter)
	    {
	      vals.putAll(filterForm.getValues());
	    } else
	    {
	      vals.putAll(mapToCriteria(parentMap).getValues());
	    }

	    vals.putAll(form.getValues());

	    form.setValues(vals);

	    if (form.validate())
	    {
	      form.saveData(new DSCallback()
	      {
	        public void execute(DSResponse response, Object rawData, DSRequest request)
	        {
	          if (headIsFilter)
	          {
	            Criteria temp = filterForm.getValuesAsCriteria();
	            temp.addCriteria("username", ServicesPropertiesHandler.getInstance().getUsername());


	            dataGrid.setCriteria(temp);
	            dataGrid.invalidateCache();
	          } else
	          {
	            dataGrid.invalidateCache();
	            Criteria temp = mapToCriteria(parentMap);
	            temp.addCriteria("username", ServicesPropertiesHandler.getInstance().getUsername());
	            dataGrid.fetchData(temp);
	          }

	          System.out.println("Cargando los records");

	          // For each combo box with a value, all attributes of its selected record are copied
	          // into vals, plus the shown text under the item's display field name, so the child's
	          // header can show names as well as keys.
	          for (FormItem fit : form.getFields())
	          {
	            if ((fit instanceof ComboBoxItem) && (fit.getValue() != null))
	            {
	              Record fitRec = fit.getSelectedRecord();

	              if (fitRec != null)
	              for (String attName : fitRec.getAttributes())
	              {
	                vals.put(attName, fitRec.getAttribute(attName));
	                System.out.println("Put attribute[" + attName + "]:" +
	                  vals.get(attName));

	                if ((itemNombreAliases != null) &&
	                  (itemNombreAliases.containsKey(attName)))
	                {
	                  vals.put(itemNombreAliases.get(attName),
	                    fitRec.getAttribute("nombre"));
	                  System.out.println("Put attribute[" +
	                    itemNombreAliases.get(attName) + "]:" +
	                    fitRec.getAttribute("nombre"));
	                }
	              }

	              vals.put(fit.getDisplayFieldName(), fit.getDisplayValue());
	              System.out.println("Put attribute[" + fit.getDisplayFieldName() +
	                "]:" + vals.get(fit.getDisplayFieldName()));
	            }
	          }

	          System.out.println("Cargando segundos records");

	          // The saved record's remaining attributes fill in only keys still missing, and
	          // attributes starting with "fecha" are skipped.
	          Record resRec = response.getData()[0];

	          if (resRec != null)
	          {
	            for (String attName : resRec.getAttributes())
	            {
	              if ((!attName.startsWith("fecha")) && (!vals.containsKey(attName)))
	              {
	                vals.put(attName, resRec.getAttribute(attName));
	                System.out.println("Put attribute[" + attName + "]:" +
	                  vals.get(attName));
	              }
	            }

	          }

	          // The child opens with the merged values as its parent record, and this form is
	          // reset to take another new record.
	          displayChild(vals);
	          form.setGroupTitle("Registro");
	          form.editNewRecord();

	          for (String fname : defaultDisabledFields)
	            form.getField(fname).disable();
	          form.setTitle("Registro");
	        }
	      });
	    }
	}

	/**
	 * Does nothing while the child is already shown or when vals is null.
	 */
	private void displayChild(Map<String, Object> vals)
	{
		if (!getAllIsHidden() && vals != null)
		{
			child.setParentRecord(vals, dataFields);
			showChildElements();
			hideAllButChild();
			setAllIsHidden(true);
			childButton.setTitle("Cerrar " + childTitle);

			editBtn.disable();
			remBtn.disable();
			filterBtn.enable();

			if (grandParent != null)
			{
				grandParent.disableChildButton();
			}
		}
	}

	/**
	 * Matches names ignoring case and nulls every matching slot, so the array keeps its length;
	 * endSetup passes this array to filterForm.setItems.
	 */
	public void removeFilterItem(String name)
	{
		for (int i = 0; i < filterItems.length; i++)
		{
			FormItem temp = filterItems[i];
			if (temp != null && temp.getName().equalsIgnoreCase(name))
			{
				filterItems[i] = null;
			}
		}
	}

	/**
	 * Grows the array by one slot and puts the item last.
	 */
	public void addFilterItem(FormItem item)
	{
		filterItems = Arrays.copyOf(filterItems, filterItems.length + 1);
		filterItems[filterItems.length - 1] = item;
		this.redraw();
	}

	/**
	 * Needs both filterForm and form to exist.
	 */
	public void clearItemValue(String name)
	{
		filterForm.clearValue(name);
		this.form.clearValue(name);
	}

	public void hideFormElements()
	{
		formLayout.animateHide(AnimationEffect.FADE, null, 250);
	}

	private void showFormElements()
	{
		formLayout.animateShow(AnimationEffect.FADE, null, 250);
	}

	/**
	 * The child button is hidden and shown together with the grid, because it acts on the grid's
	 * selected row.
	 */
	public void hideDataElements()
	{
		dataLayout.animateHide(AnimationEffect.FADE, null, 250);

		if (this.child != null)
			childButton.animateHide(AnimationEffect.FADE, null, 250);
	}

	private void showDataElements()
	{
		dataLayout.animateShow(AnimationEffect.FADE, null, 250);

		if (this.child != null)
			childButton.animateShow(AnimationEffect.FADE, null, 250);
	}

	private void showChildElements()
	{
		child.animateShow(AnimationEffect.FADE, null, 250);
		childButton.animateShow(AnimationEffect.FADE, null, 250);
	}

	private void hideChildElements()
	{
		child.animateHide(AnimationEffect.FADE, null, 250);
		childButton.animateHide(AnimationEffect.FADE, null, 250);
	}

	/**
	 * Hides this editor's own sections so only the child area stays visible.
	 */
	private void hideAllButChild()
	{
		headLayout.animateHide(AnimationEffect.FADE, null, 250);
		dataLayout.animateHide(AnimationEffect.FADE, null, 250);
		formLayout.animateHide(AnimationEffect.FADE, null, 250);
	}

	/**
	 * Restores only the head; grid and form stay hidden until the next filter or add click.
	 */
	private void showAllButChild()
	{
		headLayout.animateShow(AnimationEffect.FADE, null, 250);
	}
	
	public void setFormTitleOrientation(TitleOrientation titleOrientation)
	{
		this.form.setTitleOrientation(titleOrientation);
	}
	
	
	public void CambioTitulo(String titulo)
	{
		this.setTitle(titulo);
	}

	/**
	 * Called after the form has been loaded with the selected grid row.
	 */
	public abstract void editEvent(ListGridRecord selectedRecord);

	/**
	 * Called after the form has started a new record, before the setup-disabled items are disabled
	 * again.
	 */
	public abstract void registerEvent();

}
