/*
 * Builds a modal dialog that lists the IP device components held in a BVector as table rows, with
 * an editable details pane below for Ethernet, Wi-Fi and network time server settings. A table
 * selection loads the first selected device into the pane. Key and drop-down events from the pane
 * write values back into the matching BIPDeviceDataComponent and table cells, either for that one
 * row or for every selected row. The rowId, selectedRows, isMultiSelected and isToolModified
 * fields are shared between these handlers. On OK the components are validated against the device
 * network and config given through the setters; if validation passes, copies go into masterComp
 * and the result becomes 1, while Cancel sets it to 2.
 */
package com.honeywell.irmnano.batchipsettings;

import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.protocol.ip.BIPDeviceDataComponent;
import com.honeywell.irmnano.protocol.ip.IPConfigurationHandler;
import com.honeywell.irmnano.protocol.ip.enums.BIPAddressTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BWIFISecurityTypeEnum;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.shell.BPasswordField;

import java.util.List;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BIrmBatchEditIPDialog is the dialog for submitting batch IP 
 * edit operations
 */

@NiagaraType
@NiagaraAction(
			name = "editorModified",
			flags = 4,
			parameterType = "BWidgetEvent",
			defaultValue = "new BWidgetEvent()"
		      )

@SuppressWarnings({"PMD.TooManyFields","PMD.TooManyMethods","PMD.CyclomaticComplexity"})
public class BIrmBatchEditIPDialog  extends BDialog
{
  /**
   * The doEditorModified method.
   * actionInfo - editorModified.
   */
  public void doEditorModified(BWidgetEvent parameter) {}

  ////////////////////////////////////////////////////////////////
  // Class
  ////////////////////////////////////////////////////////////////
  public static final Action editorModified = newAction(4, new BWidgetEvent(), null);

  /**
   * The editorModified method.
   * actionInfo - editorModified.
   */
  public void editorModified(BWidgetEvent parameter) {
	  // The call goes through the action mechanism to doEditorModified, whose body in this class
	  // is empty.
	  invoke(editorModified, parameter, null);
	}
 
  //Get Type.
  @Override
  public Type getType() { return TYPE; }
  // Registers this class with the type system; getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BIrmBatchEditIPDialog.class);

  /* Lexicon */
  private static final Lexicon LEX = Lexicon.make(BIrmBatchEditIPDialog.class);
  // Every label string comes from the lexicon of this class at class load.
  private static final String TITLE = LEX.get("irmBatchEditIPDialog.title");
  private static final String DEVICE_NAME = LEX.get("irmBatchEditIPDialog.device_name");
  private static final String DEVICE_ID = LEX.get("irmBatchEditIPDialog.device_id");
  private static final String NETWORK_NO = LEX.get("irmBatchEditIPDialog.network_no");
  private static final String MODEL_NAME = LEX.get("irmBatchEditIPDialog.model_name");
  private static final String STATUS = LEX.get("irmBatchEditIPDialog.status");
  private static final String ETHERNET = LEX.get("irmBatchEditIPDialog.ethernet");
  private static final String NTS = LEX.get("irmBatchEditIPDialog.nts");
  private static final String AUTO = LEX.get("irmBatchEditIPDialog.auto");
  private static final String NOTE = LEX.get("irmBatchEditIPDialog.note");
  private static final String WIFI = LEX.get("irmBatchEditIPDialog.wifiConfiguration");
  private static final String IP_INTERFACE = LEX.get("irmBatchEditIPDialog.ipInterface");
  private static final String SSID = LEX.get("irmBatchEditIPDialog.wifissid");
  private static final String PASSWORD = LEX.get("irmBatchEditIPDialog.wifiPassword");
  private static final String SECURITY = LEX.get("irmBatchEditIPDialog.wifiSecurity");
  // These four keys use the ethernetConfigurationAxFE prefix but are read from the same lexicon as
  // the keys above.
  private static final String IP_ADDRESS_TYPE = LEX.get("ethernetConfigurationAxFE.ipAddressType");
  private static final String IP_ADDRESS = LEX.get("ethernetConfigurationAxFE.ipAddress");
  private static final String SUBNET_MASK = LEX.get("ethernetConfigurationAxFE.subnetMask");
  private static final String DEFAULT_GATEWAY = LEX.get("ethernetConfigurationAxFE.defaultGateway");
  
  /**@Integer ZERO*/
  private static final int ZERO = 0;
  /**@Integer ONE*/
  private static final int ONE = 1;
  /**@Integer TWO*/
  private static final int TWO = 2;
  /**@Integer THREE*/
  private static final int THREE = 3;
  /**@Integer FOUR*/
  private static final int FOUR = 4;
  /**@Integer FIVE*/
  private static final int FIVE = 5;
  /**@Integer SIX*/
  private static final int SIX = 6;
  /**@Integer SEVEN*/
  private static final int SEVEN = 7;
  /**@Integer EIGHT*/
  private static final int EIGHT = 8;
  /**@Integer NINE*/
  private static final int NINE = 9;
  /**@Integer TEN*/
  private static final int TEN = 10;
  /**@Integer ELEVEN*/
  private static final int ELEVEN = 11;
  /**@Integer TWELVE*/
  private static final int TWELVE = 12;
  /**@Integer MAX_IP_LIMIT*/
  private static final int MAX_IP_LIMIT = 255;
  /**@Integer NTS_TEXT_FIELD_LENGTH*/
  private static final int NTS_TEXT_FIELD_LENGTH = 50;
  /**@Integer PANE_COLUMN*/
  private static final int PANE_COLUMN = 2;
  /** DOT_SEPARATOR */
  private static final String DOT_SEPARATOR = "\\.";
    
  // Both commands are created in the constructor and passed this dialog as their owner widget.
  private Command okCommand;
  private Command cancelCommand;
  // Stays 0 until OK succeeds (1) or Cancel is pressed (2).
  private int result;
  
  // Each dynamic property holds one BIPDeviceDataComponent. Lookups use SlotPath.escape of the
  // device name, so a property's name must equal its escaped device name for a row to find its
  // component.
  private BVector batchIpTableDetails;
  // Filled only by a successful OK, with one copy per device; the components in the vector stay
  // the ones being edited.
  private BComponent masterComp = new BComponent();
  
  // Column 0 holds the device name that links a row to its component, and column 5 holds the
  // interface enum.
  private BTable table;
  // Index of the first selected row; single-row edits and the Wi-Fi password lookup use this row.
  private int rowId;
  // True when more than one row is selected, so edits from the pane go to every row in
  // selectedRows.
  private boolean isMultiSelected;
  private int[] selectedRows;
  // Set true just before the dialog changes a drop-down itself, so the modified handler skips
  // writing to the table; that handler clears it after each event.
  private boolean isToolModified;

  // Two-column grid of labels and editors shown in the Properties tab.
  private BGridPane deviceDetailsPane;
  private BGridPane wifiPane;
  private BLabel wifiLabel;
  
  // Its items are the display tags of the address type enum, and getIpAddressTypeEnum maps the
  // selected text back to an enum by matching those tags.
  private BListDropDown ipAddressTypeDropDown = new BListDropDown();
  private BTextField deviceNameField = new BTextField();
  private BWbFieldEditor deviceIdField = BWbFieldEditor.makeFor(BBacnetObjectIdentifier.DEFAULT_DEVICE);
  private BTextField netwkIdField = new BTextField();  
  private BTextField ipInterface = new BTextField();
  private BTextField ipV4Address = new BTextField();
  private BTextField ipV4SubnetMask = new BTextField();
  private BTextField ipV4DefaultGateway = new BTextField();  
  private BTextField wifiSSID = new BTextField();
  private BPasswordField wifiPassword = new BPasswordField();
  private BListDropDown wifiSecurityDropDown = new BListDropDown();
  // Created with a width of 50 columns.
  private BTextField ntsField = new BTextField("",NTS_TEXT_FIELD_LENGTH) ;
  // Both of these stay null unless the setters are called before OK, and OK passes them to
  // validation.
  private BDeviceNetwork deviceNetwork;
  private BIrmConfig irmConfig;
  
  public BIrmBatchEditIPDialog(BVector ipBatchTableDetails)
  {
	super.setTitle(TITLE);
    super.setModal(true);
	batchIpTableDetails = ipBatchTableDetails;
	// The table must exist first, because makeInputPane can read table cells through
	// setWiFiPasswordConfigurationFieldVisibilityAndUpdatePasswordValue.
	createTable();
	// Loads the first device of the vector into the pane, so the vector must hold at least one
	// component.
	makeInputPane();
    okCommand = new Ok(this);
    cancelCommand = new Cancel(this);
    BGridPane actions = new BGridPane();
    actions.setColumnAlign(BHalign.fill);
    actions.setUniformColumnWidth(true);
    actions.add(null, new BButton(okCommand));
    actions.add(null, new BButton(cancelCommand));
    BTabbedPane deviceDetailsTabbedPane = new BTabbedPane();
    BEdgePane edgePane = new BEdgePane();
    edgePane.setTop(new BBorderPane(table, BBorder.inset, BInsets.make(5,5,5,5)));
    BScrollPane deviceDetailsScrollPane = new BScrollPane(deviceDetailsPane);
    // Only one tab is added, and setShowSingleTab(false) hides its tab header.
    deviceDetailsTabbedPane.addPane("Properties", new BBorderPane(deviceDetailsScrollPane, BBorder.inset, BInsets.make(0,5,5,5)));
    deviceDetailsTabbedPane.setShowSingleTab(false);
    edgePane.setCenter(deviceDetailsTabbedPane);     
    BScrollPane scrollPane = new BScrollPane(edgePane);
    scrollPane.setViewportBackground(Theme.widget().getControlBackground());
    BEdgePane content = new BEdgePane();
    content.setCenter(new BBorderPane(scrollPane));
    content.setBottom(new BBorderPane(actions, 0, 10, 10, 10));
    super.setContent(content);
    // Starts with every row selected, so edits made before any other selection apply to all
    // devices.
    table.getSelection().selectAll();
    // Computed after the content is set, so the table and the pane are both counted in the size.
    super.computePreferredSize();
  }

  ////////////////////////////////////////////////////////////////////////////////
//WbTable and table model
  ////////////////////////////////////////////////////////////////////////////////
  private void createTable()
  {
	// Column order fixes the indices used elsewhere: 6 address type, 7 IP address, 8 subnet mask,
	// 9 gateway, 10 SSID, 11 security, 12 network time server.
	String []columnNames = new String[]{ DEVICE_NAME, MODEL_NAME, DEVICE_ID, NETWORK_NO, STATUS, 
			   IP_INTERFACE, IP_ADDRESS_TYPE, IP_ADDRESS, SUBNET_MASK, DEFAULT_GATEWAY, SSID, SECURITY, NTS };
	DefaultTableModel editModel = new DefaultTableModel(columnNames);
	table = new BTable();
	table.setModel(editModel);
	// Rows follow the order of the dynamic properties, so when the table is built, row i shows
	// property i.
	Property[] properties = batchIpTableDetails.getDynamicPropertiesArray();
	for (int i = 0; i < properties.length; i++)
	  {
		  // Raw values are stored, so column 5 keeps the interface enum that
		  // setWiFiConfigurationFieldVisibility casts back later.
		  Object[] rowValue = new Object[columnNames.length];
		  BIPDeviceDataComponent ipTableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(properties[i].asProperty());
		  rowValue[0] = ipTableComp.getDeviceName();
		  rowValue[1] = ipTableComp.getModelName();
		  rowValue[2] = ipTableComp.getDeviceID();
		  rowValue[3] = ipTableComp.getNetworkNumber();
		  rowValue[4] = ipTableComp.getStatus();
		  rowValue[5] = ipTableComp.getIpInterface();
		  rowValue[6] = ipTableComp.getIpAddressType();
		  rowValue[7] = ipTableComp.getIpAddress();
		  rowValue[8] = ipTableComp.getSubnetMask();
		  rowValue[9] = ipTableComp.getDefaultGateway();
		  rowValue[10] = ipTableComp.getWifiSSID();
		  rowValue[11] = ipTableComp.getWifiSecurity();
		  rowValue[12] = ipTableComp.getNetworkTimeServer();
		  editModel.addRow(rowValue);
	  }
	
	// Subscribing after the rows are added means no selection events fire while the table is
	// filled.
	TableWidgetSubscriber tableSubscriber = new TableWidgetSubscriber();
	tableSubscriber.subscribe(table);
	table.setOptionsButtonVisible(false);

  }
  
  ///////////////////////////////////////////////////////////////////
//Table Widget Subscriber

///////////////////////////////////////////////////////////////////
  private class TableWidgetSubscriber extends WidgetSubscriber
  {
	 /**
     * select a Table row and populate the bottom panel
     */
	@Override
    public void event(BComponentEvent event)
    {
	 // Reacts only to events with id 5 on the table's selectionModified slot and ignores all other
	 // component events.
	 if (event.getId() == 5 && event.getSlot().equals(BTable.selectionModified))
	 {	
	  BComponent src = event.getSourceComponent();
      if (src instanceof BTable)
      {
       BTable component = (BTable)src;
       // With several rows selected, the pane shows the first selected row, and pane edits later
       // fan out to every row in selectedRows.
       if((component).getSelection().getRows().length > 1)
       {
    	 isMultiSelected = true;
   	     selectedRows = (component).getSelection().getRows();
   	     rowId = (component).getSelection().getRows()[0];
    	 // The name is escaped the same way as the vector's property names so the lookup finds the
    	 // component.
    	 String deviceName = SlotPath.escape((String)(component).getModel().getColumnValues(ZERO)[rowId]);
    	 updateBottomPaneWithDetails(deviceName);
       }
       else
       {
     	 isMultiSelected = false;
    	 selectedRows = (component).getSelection().getRows();
    	 // For an empty selection the method returns before the pane or the Wi-Fi visibility
    	 // change, so rowId still points at the previously shown device.
    	 if(selectedRows.length == 0)
    	 {
    	   return;
    	 }
    	 rowId = (component).getSelection().getRow();
    	 String deviceName = SlotPath.escape((String)component.getModel().getColumnValues(ZERO)[rowId]);
    	 updateBottomPaneWithDetails(deviceName);
       }
       
       // Runs for both single and multiple selection, after the pane has been filled.
       setWiFiConfigurationFieldVisibility(component);
      }
     }
   }
  }

////////////////////////////////////////////////////////////////////////////////
//Ip Details panel Widget subscriber
 ////////////////////////////////////////////////////////////////////////////////
  private class IpDetailPanewidgetSubscriber extends WidgetSubscriber
  {
    /**
     * Handles only the two drop-downs; text fields are handled in keyTyped.
     */
    public void modified(BWidgetEvent event)
    {
      BWidget objSource = event.getWidget();

      if (objSource.equals(ipAddressTypeDropDown))
      {
    	// Editability is updated even for changes made by the dialog, so a device loaded with DHCP
    	// gets locked address fields.
    	setEthernetConfigurationFieldVisibility();
    	
    	if(!isToolModified)
    	{
    	  if(isMultiSelected)
    	  {
    	   // In multi-select mode the new type is applied to every selected row.
    	   updateTableAndPaneOnMultiSelectionIpAddressTypeChange();
    	  }
    	  else
    	  {
    	   updateTableAndPaneOnIpAddressTypeChange(rowId);
    	  }
    	}
      }
      else if (objSource.equals(wifiSecurityDropDown))
      {
    	// Sets the password field's editability and value before the table is written, because the
    	// table update reads whether the password is editable.
    	setWiFiPasswordConfigurationFieldVisibilityAndUpdatePasswordValue();
    	if(!isToolModified)
    	{
    	 updateTableDetailsFromBottomPaneOnWiFiConfigChange(rowId);
    	}
      }
      // Cleared after every modified event, so each programmatic change sets it again.
      isToolModified = false;
    }
    
    @Override
    public void keyTyped(BKeyEvent event)
    {
    	BWidget objSource = event.getWidget();
    	 
       // Mask and gateway edits are written only while both fields are editable, which means a
       // non-DHCP type is selected.
       if((objSource.equals(ipV4SubnetMask) || objSource.equals(ipV4DefaultGateway)) && ipV4SubnetMask.isEditable() && ipV4DefaultGateway.isEditable())
       {
    	   updateTableDetailsFromBottomPaneOnIpConfigChange(rowId);
       } else if(objSource.equals(ntsField)) {
    	   // Network time server edits are written on every key, whatever the address type.
    	   updateTableDetailsFromBottomPaneOnNtsChange(rowId);
       } else if(objSource.equals(ipV4Address) && ipV4Address.isEditable()) {
    	   // In multi-select mode, typing an address triggers the auto-increment across the
    	   // selected rows rather than copying the same text to each row.
    	   updateTableDetailsFromBottomPaneOnIpAddressChange(rowId);
       } else if (objSource.equals(wifiSSID) || objSource.equals(wifiPassword))
       {
    	 // SSID and password keys share one path that also rewrites the security from the
    	 // drop-down.
    	 updateTableDetailsFromBottomPaneOnWiFiConfigChange(rowId);
       }
    }
    
    /**
     * Chooses between the single row and all selected rows, based on isMultiSelected from the last
     * selection event.
     */
    private void updateTableDetailsFromBottomPaneOnIpConfigChange(int localRowId)
    {
      if(isMultiSelected)
      {
    	updateTableWithEthernetDetailsFromBottomPaneOnMultiSelection();
      }
  	  else
  	  {
  		updateTableWithEthernetDetailsFromBottomPane(localRowId);
  	  }
    }
    
    private void updateTableDetailsFromBottomPaneOnNtsChange(int localRowId)
    {
      if(isMultiSelected)
      {
      	updateTableWithNtsDetailsFromBottomPaneOnMultSelection();			    
      }
  	  else
  	  {
  		updateTableWithNtsDetailsFromBottomPane(localRowId) ;
  	  }
    }
    
    /**
     * The multi-select branch also forces each selected row to static and copies the mask and
     * gateway fields.
     */
    private void updateTableDetailsFromBottomPaneOnIpAddressChange(int localRowId)
    {
      if(isMultiSelected)
      {
    	autoIncrementIpAddressOnMultiSelection();
      }
  	  else
  	  {
  		updateTableWithIpDetailsFromBottomPane(localRowId);
  	  }
    }
    
    
    /**
     * Shared by the security drop-down and by SSID and password typing.
     */
    private void updateTableDetailsFromBottomPaneOnWiFiConfigChange(int localRowId)
    {
      if(isMultiSelected)
      {
    	updateTableWithWiFiConfigDetailsFromBottomPaneOnMultiSelection();
      }
  	  else
  	  {
  		updateTableWithWiFiConfigDetailsFromBottomPane(localRowId);
  	  }
    }
  }
  

////////////////////////////////////////////////////////////////
// Update Top Table
////////////////////////////////////////////////////////////////
  private void updateTableWithEthernetDetailsFromBottomPane(int localRowId)
  {
	// Resolves the row to its component through the escaped name in column 0.
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);
	BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
    DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
    // Converts the drop-down choice by ordinal into a new enum instance for the component.
    tableComp.setIpAddressType(BIPAddressTypeEnum.make(getIpAddressTypeEnum().getOrdinal()));
    tableComp.setSubnetMask(ipV4SubnetMask.getText());
    tableComp.setDefaultGateway(ipV4DefaultGateway.getText());
    // The IP address column is refreshed from the component, whose address this method does not
    // change.
    tableModel.set(localRowId, SIX, tableComp.getIpAddressType().toString());
    tableModel.set(localRowId, SEVEN, tableComp.getIpAddress());
    tableModel.set(localRowId, EIGHT, tableComp.getSubnetMask());
    tableModel.set(localRowId, NINE, tableComp.getDefaultGateway());
  }
  
  // Writes security and SSID for one row; the password is written only under the condition below.
  private void updateTableWithWiFiConfigDetailsFromBottomPane(int localRowId)
  {
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);
    BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
	tableComp.setWifiSecurity(BWIFISecurityTypeEnum.make(getWiFiSecurityTypeEnum().getOrdinal()));
	tableComp.setWifiSSID(wifiSSID.getText());
	// With open security the field is locked and cleared, so the empty text is not stored as the
	// device's password.
	if(wifiPassword.isEditable())
	{
	  tableComp.setWifiPassword(wifiPassword.getText());
	}
	// Only SSID and security appear in the table; the password has no column.
	tableModel.set(localRowId, TEN, tableComp.getWifiSSID());
	tableModel.set(localRowId, ELEVEN, tableComp.getWifiSecurity().toString());
  }
  
  private void updateTableWithNtsDetailsFromBottomPane(int localRowId)
  {
	// Copies the field text into the component's network time server, then shows it in column 12.
	String deviceName =  SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);
	BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
	tableComp.setNetworkTimeServer(ntsField.getText());
	tableModel.set(localRowId, TWELVE, tableComp.getNetworkTimeServer());
  }
  
  private void updateTableWithNtsDetailsFromBottomPaneOnMultSelection()
  {
	// Applies the same server text to every selected row.
	for(int i = 0; i < selectedRows.length; i++)
	{
      int localRowId = selectedRows[i];
	  updateTableWithNtsDetailsFromBottomPane(localRowId);
	} 
  }
  
  private void updateTableWithIpDetailsFromBottomPane(int localRowId)
  {
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);
	BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	// A row whose stored type is DHCP keeps its address, and the address column is left as it is.
	if(!tableComp.getIpAddressType().equals(BIPAddressTypeEnum.dhcp))
	{
	  DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
	  tableComp.setIpAddress(ipV4Address.getText());
	  tableModel.set(localRowId, SEVEN, tableComp.getIpAddress());
	}
  }
  
  // Each selected row gets the same address type, subnet mask and gateway from the pane.
  private void updateTableWithEthernetDetailsFromBottomPaneOnMultiSelection()
  {
	for(int i = 0; i < selectedRows.length; i++)
	{
      int localRowId = selectedRows[i];
	  updateTableWithEthernetDetailsFromBottomPane(localRowId);
	}
  }
  
  private void updateTableWithWiFiConfigDetailsFromBottomPaneOnMultiSelection()
  {
	for(int i = 0; i < selectedRows.length; i++)
	{
	  int localRowId = selectedRows[i];
	  updateTableWithWiFiConfigDetailsFromBottomPane(localRowId);
	}
  }
  
  private void autoIncrementIpAddressOnMultiSelection()
  {
	String ipAddr = ipV4Address.getText();
    String subnetMask = ipV4SubnetMask.getText();
    String defaultGateway = ipV4DefaultGateway.getText();
    // Validity is checked once on the typed text; an empty result from the validator counts as
    // valid. When the text is invalid, every row receives the same text unchanged.
    boolean isIpValid = IPConfigurationHandler.validateIPV4AddressSignature(ipAddr, ipV4Address.getName()).isEmpty();
	for(int i = 0; i < selectedRows.length; i++)
	{
	  int localRowId = selectedRows[i];
	  // The row is written before the next address is computed, so the increment depends on the
	  // row that was just forced to static.
	  updateTableOnIpAddressAutoIncrement(localRowId, ipAddr, subnetMask, defaultGateway);
	  if(isIpValid)
	  {
	    ipAddr = getIncrementedIpAddress(localRowId, ipAddr, subnetMask);
	  }
	}
  }
  
  // Forces the row to static and stores the given address, mask and gateway, then refreshes
  // columns 6 to 9 from the component.
  private void updateTableOnIpAddressAutoIncrement(int localRowId, String ipAddr, String subnetMask, String defaultGateway)
  {
	DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);
	BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	tableComp.setIpAddressType(BIPAddressTypeEnum.staticType);
	tableComp.setIpAddress(ipAddr); 
	tableComp.setSubnetMask(subnetMask);
	tableComp.setDefaultGateway(defaultGateway);
	tableModel.set(localRowId, SIX, tableComp.getIpAddressType().toString());
	tableModel.set(localRowId, SEVEN, tableComp.getIpAddress());
	tableModel.set(localRowId, EIGHT, tableComp.getSubnetMask());
	tableModel.set(localRowId, NINE, tableComp.getDefaultGateway());
  }
  
  // Expects four dot-separated numeric octets, which the caller's validity check is meant to
  // ensure.
  private String getIncrementedIpAddress(int localRowId, String ipAddr, String subnetMask)
  {
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);
	BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	String[] ipOctets = ipAddr.split(DOT_SEPARATOR);
	int ipAddressOctet1 = Integer.parseInt(ipOctets[ZERO]);
	int ipAddressOctet2 = Integer.parseInt(ipOctets[ONE]);
	int ipAddressOctet3 = Integer.parseInt(ipOctets[TWO]);
	int ipAddressOctet4 = Integer.parseInt(ipOctets[THREE]);
	
	ipAddressOctet4++;
	if(ipAddressOctet4 > MAX_IP_LIMIT)
	{
	  ipAddressOctet3++;
	  ipAddressOctet4=ZERO;
	}
	
	if(ipAddressOctet3 > MAX_IP_LIMIT)
	{
	  ipAddressOctet2++;
	  ipAddressOctet3=ZERO;
	  ipAddressOctet4=ZERO;
	}
	
	String incrementedIpAddr = octetToString(ipAddressOctet1, ipAddressOctet2, ipAddressOctet3, ipAddressOctet4);
    
    // When the new address falls outside the subnet mask or the row is not static, the old address
    // is returned, so the remaining rows repeat that address.
    if(IPConfigurationHandler.isIpAddressInlineWithSubnetMask(incrementedIpAddr, subnetMask) && tableComp.getIpAddressType().equals(BIPAddressTypeEnum.staticType))
    {
      incrementedIpAddr = octetToString(ipAddressOctet1, ipAddressOctet2, ipAddressOctet3, ipAddressOctet4);
      return incrementedIpAddr;
    }
    return ipAddr;
  }
  
  // Joins the four octets with dots and does no range check.
  private static String octetToString(int ipAddressOctet1, int ipAddressOctet2, int ipAddressOctet3, int ipAddressOctet4){
	    String octet1 = String.valueOf(ipAddressOctet1);
	    String octet2 = String.valueOf(ipAddressOctet2);
	    String octet3 = String.valueOf(ipAddressOctet3);
	    String octet4 = String.valueOf(ipAddressOctet4);

	    return octet1 + "." + octet2 + "." + octet3 + "." + octet4;
  }
  
  // The pane is filled from the first selected row; with static type every selected row is then
  // marked static, and otherwise every row shows AUTO.
  private void updateTableAndPaneOnMultiSelectionIpAddressTypeChange()
  {
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[selectedRows[ZERO]]);
    BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
	if(getIpAddressTypeEnum().equals(BIPAddressTypeEnum.staticType))
	{
	 // Filled only for static type, since the DHCP branch below clears these fields anyway.
	 ipV4Address.setText(tableComp.getIpAddress());
     ipV4SubnetMask.setText(tableComp.getSubnetMask());
     ipV4DefaultGateway.setText(tableComp.getDefaultGateway());
	 for(int i = 0; i < selectedRows.length; i++)
	 {
	   int localRowId = selectedRows[i]; 
       updateTableAndPaneDetailsOnStaticIpAddressType(localRowId, tableModel);
	 } 
	}
	else
	{
	 for(int i = 0; i < selectedRows.length; i++)
	 {
	   int localRowId = selectedRows[i]; 
	   updateTableAndPaneDetailsOnDhcpIpAddressType(localRowId, tableModel);
	 }
	}
  }
  
  private void updateTableAndPaneOnIpAddressTypeChange(int localRowId)
  {
	// Loads the row's stored values into the fields before branching, and the DHCP branch clears
	// them again.
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);
    BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

	ipV4Address.setText(tableComp.getIpAddress());
    ipV4SubnetMask.setText(tableComp.getSubnetMask());
    ipV4DefaultGateway.setText(tableComp.getDefaultGateway());
	if(getIpAddressTypeEnum().equals(BIPAddressTypeEnum.staticType))
	{
      updateTableAndPaneDetailsOnStaticIpAddressType(localRowId, tableModel);
	}
	else
	{
	  updateTableAndPaneDetailsOnDhcpIpAddressType(localRowId, tableModel);
	}
  }
  
  // Mask and gateway are read and then written back unchanged, so only the type changes; the table
  // then shows the row's stored address values.
  private void updateTableAndPaneDetailsOnStaticIpAddressType(int localRowId, DefaultTableModel tableModel)
  {
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);
    BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
    String subnetMask = tableComp.getSubnetMask();
    String defaultGateway = tableComp.getDefaultGateway();
    tableComp.setIpAddressType(getIpAddressTypeEnum());
    tableComp.setSubnetMask(subnetMask);
    tableComp.setDefaultGateway(defaultGateway);
    tableModel.set(localRowId, SIX, tableComp.getIpAddressType().toString());
    tableModel.set(localRowId, SEVEN, tableComp.getIpAddress());
    tableModel.set(localRowId, EIGHT, tableComp.getSubnetMask());
    tableModel.set(localRowId, NINE, tableComp.getDefaultGateway());
  }
  
  // Only the type is changed on the component; columns 7 to 9 show the AUTO text, but the stored
  // address, mask and gateway are kept.
  private void updateTableAndPaneDetailsOnDhcpIpAddressType(int localRowId, DefaultTableModel tableModel)
  {
	String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[localRowId]);	
    BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	tableComp.setIpAddressType(getIpAddressTypeEnum());
	tableModel.set(localRowId, SIX, tableComp.getIpAddressType().toString());
	tableModel.set(localRowId, SEVEN, AUTO);
	tableModel.set(localRowId, EIGHT, AUTO);
	tableModel.set(localRowId, NINE, AUTO);
	// Clearing the fields means a later switch back to static reloads them from the component.
	ipV4Address.setText("");
	ipV4SubnetMask.setText("");
	ipV4DefaultGateway.setText("");
	
  }
  
  // Finds the ordinal whose display tag equals the selected drop-down text and falls back to
  // DEFAULT when no tag matches. A selected item must exist.
  private BIPAddressTypeEnum getIpAddressTypeEnum()
  {
	BEnumRange enumRange = BIPAddressTypeEnum.DEFAULT.getRange();
	BIPAddressTypeEnum ipAddressTypeEnum = BIPAddressTypeEnum.DEFAULT;
	for(int ordinal : enumRange.getOrdinals())
	{
	  if (enumRange.getDisplayTag(ordinal, null).equals(ipAddressTypeDropDown.getList().getSelectedItem().toString()))
	  {
	    ipAddressTypeEnum = BIPAddressTypeEnum.make(ordinal);
		break;
	  }
	}
	return ipAddressTypeEnum;
  }
  
////////////////////////////////////////////////////////////////
// Ip Address Config Panel Functions 
////////////////////////////////////////////////////////////////
  
  private void setEthernetConfigurationFieldVisibility()
  {	 
    // DHCP locks the three address fields; every other type unlocks them.
    BIPAddressTypeEnum ipAddressType = getIpAddressTypeEnum();
	if ( BIPAddressTypeEnum.dhcp.equals(ipAddressType) )
	{
	  ipV4Address.setEditable(false);
	  ipV4SubnetMask.setEditable(false);
	  ipV4DefaultGateway.setEditable(false);
	}
	else
	{
	  ipV4Address.setEditable(true);
	  ipV4SubnetMask.setEditable(true);
	  ipV4DefaultGateway.setEditable(true);
	}
		
  }
  
  // Open security locks and empties the password field; any other type unlocks it and loads the
  // stored password of the device at rowId.
  private void setWiFiPasswordConfigurationFieldVisibilityAndUpdatePasswordValue()
  {
    BWIFISecurityTypeEnum wifiSecurityType = getWiFiSecurityTypeEnum();
	if ( BWIFISecurityTypeEnum.open.equals(wifiSecurityType) )
	{
	  wifiPassword.setEditable(false);
	  wifiPassword.setText("");
	}
	else
	{
	  String deviceName = SlotPath.escape((String)(table.getModel().getColumnValues(ZERO))[rowId]);
	  BIPDeviceDataComponent tableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	  
	  wifiPassword.setEditable(true);
	  wifiPassword.setText(tableComp.getWifiPassword());
	}
  }
  
    // The Wi-Fi section is shown only when the interface of every selected row matches the wifi
    // tag after lowercasing; one non-Wi-Fi row hides it.
    private void setWiFiConfigurationFieldVisibility(BTable tableWidget)
    {
	  wifiPane.setVisible(true);
	  wifiLabel.setVisible(true);
	  
	  for(int localRowId : selectedRows)
	  {
	    String ipInterfaceVal = ((BIPInterfaceTypeEnum)tableWidget.getModel().getColumnValues(FIVE)[localRowId]).toString();
		if(!ipInterfaceVal.toLowerCase().equals(BIPInterfaceTypeEnum.wifi.getTag()))
		{
	      wifiPane.setVisible(false);
	      wifiLabel.setVisible(false);
		  break;
		} 
	  }
    }
	
  // Same tag-matching lookup as getIpAddressTypeEnum, applied to the security drop-down.
  private BWIFISecurityTypeEnum getWiFiSecurityTypeEnum()
  {
	BEnumRange enumRange = BWIFISecurityTypeEnum.DEFAULT.getRange();
	BWIFISecurityTypeEnum wifiSecurityTypeEnum = BWIFISecurityTypeEnum.DEFAULT;
	for(int ordinal : enumRange.getOrdinals())
	{
	  if (enumRange.getDisplayTag(ordinal, null).equals(wifiSecurityDropDown.getList().getSelectedItem().toString()))
	  {
		wifiSecurityTypeEnum = BWIFISecurityTypeEnum.make(ordinal);
		break;
	  }
	}
	return wifiSecurityTypeEnum;
  }
  
////////////////////////////////////////////////////////////////
// Panel GUI
////////////////////////////////////////////////////////////////
  
  private void makeInputPane()
  {	 
    // Two columns, so items are added in label-then-editor pairs.
    deviceDetailsPane = new BGridPane(PANE_COLUMN);
    deviceDetailsPane.setColumnGap(10);       
    deviceDetailsPane.setHalign(BHalign.left);
    deviceDetailsPane.setValign(BValign.top);
    
    BGridPane namePane = new BGridPane(PANE_COLUMN);
    namePane.setColumnGap(10);       
    namePane.setHalign(BHalign.left);
    namePane.setValign(BValign.top);
    
    BLabel deviceName = new BLabel(DEVICE_NAME, Theme.widget().getBoldText(),BHalign.left);
    // The read-only rows use the disabled form of the vector's icon, while the editable sections
    // use the normal icon.
    deviceName.setImage(BImage.make(batchIpTableDetails.getIcon()).getDisabledImage());
    deviceName.setEnabled(false);
    
    BLabel deviceId = new BLabel(DEVICE_ID, Theme.widget().getBoldText(),BHalign.left);
    deviceId.setImage(BImage.make(batchIpTableDetails.getIcon()).getDisabledImage());
    deviceId.setEnabled(false);
    
    BLabel netwkId = new BLabel(NETWORK_NO, Theme.widget().getBoldText(),BHalign.left);
    netwkId.setImage(BImage.make(batchIpTableDetails.getIcon()).getDisabledImage());
    netwkId.setEnabled(false);
    
    BLabel ipInter = new BLabel(IP_INTERFACE, Theme.widget().getBoldText(),BHalign.left);
    ipInter.setImage(BImage.make(batchIpTableDetails.getIcon()).getDisabledImage());
    ipInter.setEnabled(false);
   
    BLabel ethernet = new BLabel(ETHERNET, Theme.widget().getBoldText(),BHalign.left);
    ethernet.setImage(BImage.make(batchIpTableDetails.getIcon()));
    
    wifiLabel = new BLabel(WIFI, Theme.widget().getBoldText(),BHalign.left);
    wifiLabel.setImage(BImage.make(batchIpTableDetails.getIcon()));
    
    BLabel nts = new BLabel(NTS, Theme.widget().getBoldText(),BHalign.left);
    nts.setImage(BImage.make(batchIpTableDetails.getIcon()));
    
    // The note is red, large and centred.
    BLabel note = new BLabel(NOTE, Theme.widget().getLargeFont(),BHalign.center);
    note.setForeground(BBrush.makeSolid(BColor.red));
    
    // Fills the left cell so the note sits in the editor column.
    BLabel emptyLabel = new BLabel("   ", Theme.widget().getLargeFont(),BHalign.left);

    deviceDetailsPane.add(null, deviceName);
    deviceDetailsPane.add(null,deviceNameField);
    
    deviceDetailsPane.add(null, deviceId);
    deviceDetailsPane.add(null,deviceIdField);
   
    deviceDetailsPane.add(null, netwkId);
    deviceDetailsPane.add(null,netwkIdField);
    
    deviceDetailsPane.add(null,ipInter);
    deviceDetailsPane.add(null,ipInterface);
    
    BGridPane ethernetPane = new BGridPane(PANE_COLUMN);
    wifiPane = new BGridPane(PANE_COLUMN);
    
    BLabel ipAddressType = new BLabel(IP_ADDRESS_TYPE,BHalign.left);
    BLabel ipAddress = new BLabel(IP_ADDRESS,BHalign.left);
    BLabel subnetMask = new BLabel(SUBNET_MASK,BHalign.left);
    BLabel defaultGateway = new BLabel(DEFAULT_GATEWAY,BHalign.left);
    BLabel wifiName = new BLabel(SSID,BHalign.left);
    BLabel wifiPass = new BLabel(PASSWORD,BHalign.left);
    BLabel wifiSec = new BLabel(SECURITY,BHalign.left);
    
    // Name, id, network number and interface are shown for reference only.
    deviceIdField.setReadonly(true);
    deviceNameField.setEditable(false);
    netwkIdField.setEditable(false);
    ipInterface.setEditable(false);
   
    BList ipAddressTypeOption = ipAddressTypeDropDown.getList();
    BEnumRange enumRange = BIPAddressTypeEnum.DEFAULT.getRange();
	// Adds every display tag of the address type range; the same text is matched in
	// getIpAddressTypeEnum.
	for(int ordinal : enumRange.getOrdinals())
	{
	  ipAddressTypeOption.addItem(enumRange.getDisplayTag(ordinal, null));
	}
	
    ethernetPane.add(null, ipAddressType);
    ethernetPane.add(null,ipAddressTypeDropDown);
    
    ethernetPane.add(null, ipAddress);
    ethernetPane.add(null,ipV4Address);
    
    ethernetPane.add(null, subnetMask);
    ethernetPane.add(null,ipV4SubnetMask);
    
    ethernetPane.add(null, defaultGateway);
    ethernetPane.add(null,ipV4DefaultGateway);
    
    BList wifiSecurityOption = wifiSecurityDropDown.getList();
    BEnumRange wifiEnumRange = BWIFISecurityTypeEnum.DEFAULT.getRange();
	for(int ordinal : wifiEnumRange.getOrdinals())
	{
	  // The entry with ordinal 3 is left out of the security choices.
	  if((ordinal != 3))
	  {
	   wifiSecurityOption.addItem(wifiEnumRange.getDisplayTag(ordinal, null));
	  }
	}

    wifiPane.add(null, wifiName);
    wifiPane.add(null,wifiSSID);
    
    wifiPane.add(null, wifiPass);
    wifiPane.add(null, wifiPassword);
    
    wifiPane.add(null, wifiSec);
    wifiPane.add(null, wifiSecurityDropDown);
    
    deviceDetailsPane.add(null, ethernet);
    deviceDetailsPane.add(null, ethernetPane);
    
    deviceDetailsPane.add(null, wifiLabel);
    deviceDetailsPane.add(null, wifiPane);
    
    deviceDetailsPane.add(null, nts);
    deviceDetailsPane.add(null, ntsField);
    
    deviceDetailsPane.add(null, emptyLabel);
    deviceDetailsPane.add(null, note);
    // Loads the device of the first dynamic property before the pane listeners are attached.
    updateBottomPaneWithDetails(SlotPath.escape(((BIPDeviceDataComponent) batchIpTableDetails.get(batchIpTableDetails.getDynamicPropertiesArray()[ZERO].asProperty())).getDeviceName()));
    
    // Subscribing last means the drop-down changes made during the initial load above are not
    // delivered to the modified handler.
    IpDetailPanewidgetSubscriber subscriber = new IpDetailPanewidgetSubscriber();
    subscriber.subscribe(ipAddressTypeDropDown);
    subscriber.subscribe(ipV4Address);
    subscriber.subscribe(ipV4SubnetMask);
    subscriber.subscribe(ipV4DefaultGateway);
    subscriber.subscribe(wifiSSID);
    subscriber.subscribe(wifiPassword);
    subscriber.subscribe(wifiSecurityDropDown);
    subscriber.subscribe(ntsField);
  }
  
  private void updateBottomPaneWithDetails(String deviceName)
  {
	  // The name must already be escaped; both callers pass SlotPath.escape of the device name.
	  BIPDeviceDataComponent ipTableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(deviceName);
	  deviceNameField.setText(ipTableComp.getDeviceName());
	  // Loads a new identifier built from the stored object type and instance number into the
	  // read-only editor.
	  deviceIdField.loadValue(BBacnetObjectIdentifier.make(ipTableComp.getDeviceID().getObjectType(), ipTableComp.getDeviceID().getInstanceNumber()));
	  netwkIdField.setText(String.valueOf(ipTableComp.getNetworkNumber()));
	  // Marks each drop-down change below as made by the tool, so the modified handler updates
	  // field editability but does not write it back to the table rows.
	  isToolModified = true;
	  // The modified handler runs for this change with isToolModified set, so it updates
	  // editability but does not write to the table.
	  ipAddressTypeDropDown.setSelectedItem(ipTableComp.getIpAddressType().toString());
	  
	  setEthernetConfigurationFieldVisibility();
	  
	  // Reads the type back from the drop-down rather than from the component, so a stored value
	  // with no matching tag falls back to the enum default.
	  if(getIpAddressTypeEnum().equals(BIPAddressTypeEnum.staticType))
	  {
	    ipV4Address.setText(ipTableComp.getIpAddress());
	    ipV4SubnetMask.setText(ipTableComp.getSubnetMask());
	    ipV4DefaultGateway.setText(ipTableComp.getDefaultGateway());
	  }
	  else
	  {
	   ipV4Address.setText("");
	   ipV4SubnetMask.setText("");
	   ipV4DefaultGateway.setText("");
	  }
	  
	  // The interface is shown as text, and this text does not change the Wi-Fi pane visibility.
	  ipInterface.setText(ipTableComp.getIpInterface().toString());
	  wifiSSID.setText(ipTableComp.getWifiSSID());
	  // Loaded here, then replaced or cleared by the security handling below when the security is
	  // not na.
	  wifiPassword.setText(ipTableComp.getWifiPassword());
	  // When the security is na, the drop-down keeps its previous selection and no password
	  // handling runs.
	  if(!(ipTableComp.getWifiSecurity().equals(BWIFISecurityTypeEnum.na)))
	  {
	   // The flag is set again because the handler cleared it after the address type change above.
	   isToolModified = true;
	   wifiSecurityDropDown.setSelectedItem(ipTableComp.getWifiSecurity().toString());
	   setWiFiPasswordConfigurationFieldVisibilityAndUpdatePasswordValue();
	  }
	  ntsField.setText(ipTableComp.getNetworkTimeServer());
  }
   
////////////////////////////////////////////////////////////////
// Dialog result
////////////////////////////////////////////////////////////////
  
    /**
	 * The Ok Command.
	 */
    class Ok extends Command
	{
      Ok (BWidget owner) { super (owner, UiLexicon.bajaui().getText("dialog.ok")); }
      @Override
	  public CommandArtifact doInvoke()
      {
        // Validation covers every component in the vector, not only the selected rows.
        BIPDeviceDataComponent[] ipTableComponentsFromUI = getIpBatchTableComponentsFromComponent(batchIpTableDetails);
        List<IPDeviceValidationObject> ipDeviceValidationObjs = IPBatchOperationHandler.validateIPAddress(ipTableComponentsFromUI, getDeviceNetwork(), getIrmConfig());
        // When any validation entries are returned, only the error dialog opens; this dialog stays
        // open, and result and masterComp are unchanged.
        if(!ipDeviceValidationObjs.isEmpty())
        {
          BIrmBatchIPEditErrorDialog errorDialog = new BIrmBatchIPEditErrorDialog(ipDeviceValidationObjs);
			errorDialog.setScreenSizeToPreferredSize();
			errorDialog.setBoundsCenteredOnOwner();
			errorDialog.open();
        }
        else
        {
          Property[] properties = batchIpTableDetails.getDynamicPropertiesArray();
          for (int i=0; i<properties.length; ++i)
		  {
	        BIPDeviceDataComponent ipTableComp = (BIPDeviceDataComponent) batchIpTableDetails.get(properties[i].asProperty());
	        // Adds a copy of each component under its escaped device name, so later edits to the
	        // vector do not reach masterComp.
	        masterComp.add( SlotPath.escape(ipTableComp.getDeviceName()), ipTableComp.newCopy());
		  }
          result = 1;
          // Closes only after masterComp is filled, so a caller that sees result 1 can read the
          // copies.
          close();
        }
        return null;
      }
    }
    
    class Cancel extends Command
	{
      Cancel (BWidget owner) { super (owner, UiLexicon.bajaui().getText("dialog.cancel")); }
      @Override
	  public CommandArtifact doInvoke()
      {
        // Closes without touching masterComp, although edits already written to the vector's
        // components remain there.
        result = 2;
        close();
        return null;
      }
    }
    
////////////////////////////////////////////////////////////////
// Utility functions
////////////////////////////////////////////////////////////////

	/**
	 * Collects the IP device components held by the given component
	 */
    private BIPDeviceDataComponent[] getIpBatchTableComponentsFromComponent(BComponent batchIpTableComponent)
    {
      // The array keeps the order of the dynamic properties, the same order used to build the
      // table rows.
      Property[] properties = batchIpTableComponent.getDynamicPropertiesArray();
      BIPDeviceDataComponent[] components = new BIPDeviceDataComponent[properties.length];
      for (int i=0; i<properties.length; ++i)
      {
        components[i] = (BIPDeviceDataComponent) batchIpTableComponent.get(properties[i].asProperty());
      }
      return components;
    }
    
    /**
     * Sets device network to BDeviceNetwork
     * @param deviceNetwork BDeviceNetwork
     */
    public void setDeviceNetwork(BDeviceNetwork deviceNetwork) 
	{
	  // Must be set before OK, since validation receives this value.
	  this.deviceNetwork = deviceNetwork;
	}
    
    /**
     * Returns device network (BDeviceNetwork)
     * @return deviceNetwork
     */
    protected BDeviceNetwork getDeviceNetwork() 
	{
      // Returns null when no network was set.
      return this.deviceNetwork;
	}
    
	/**
	 * Getter returns the result of the dialog, OK or CANCEL
	 */
    public int getDialogBoxResult() 
	{
      // 1 after a successful OK, 2 after Cancel, and 0 if neither has run.
      return result;
	}
    
    /**
	 * Getter returns the master device components
	 */
    public BComponent getMasterComp()
    {
    	// Empty unless OK passed validation.
    	return masterComp;
    }

    /**
	 * Sets driver config object. 
	 * @param irmConfig BIrmConfig
	 */
    public void setIrmConfig(BIrmConfig irmConfig) 
	{
	  // Must be set before OK, since validation receives this config.
	  this.irmConfig = irmConfig;
	}

    /**
	 * Returns driver config object.
	 * @return irmConfig (BIrmConfig)
	 */
    protected BIrmConfig getIrmConfig() 
	{
      // Returns null when no config was set.
      return this.irmConfig;
	}

}
