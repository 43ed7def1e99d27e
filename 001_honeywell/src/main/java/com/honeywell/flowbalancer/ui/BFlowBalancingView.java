/*
 * Provides a workbench view for airflow balancing on a VAV device. Loading checks the device
 * through actions on its ComFBTemplate and ProdFBTemplate components, then finds or creates a
 * shared balancer under the station's Drivers and fills a fixed layout of parameter fields, live
 * status labels, action buttons and valve overrides. Each button handler checks that the device is
 * free and online, writes one value through the balancer or the device template, and then rereads
 * the device summary from the balancer to refresh its field. Balancing runs as a station job that
 * the view tracks by ord, shows in its job bar and follows through component events, re-enabling
 * widgets and opening measured-flow entry when it ends.
 */
package com.honeywell.flowbalancer.ui;

import com.honeywell.flowbalancer.BAttainSetpointFlowJob;
import com.honeywell.flowbalancer.BWsVavBalancer;
import com.honeywell.flowbalancer.BWsVavDevice;
import com.honeywell.flowbalancer.device.objects.BBalancingMethod;
import com.honeywell.flowbalancer.device.objects.BVAVFlowControlEnum;
import com.honeywell.flowbalancer.device.objects.BVAVParam;
import com.honeywell.flowbalancer.device.objects.BVAVParamEnum;
import com.honeywell.flowbalancer.dynamicbean.DynamicBean;
import com.honeywell.flowbalancer.util.UnitConversion;
import com.honeywell.flowbalancer.validator.ApplyKFactorValidator;
import com.honeywell.flowbalancer.validator.ApplyMeasuredAirFlowValidator;
import com.honeywell.flowbalancer.validator.ChangeMaxFlowSetpointValidator;
import com.honeywell.flowbalancer.validator.ChangeMinFlowSetpointValidator;
import com.honeywell.flowbalancer.validator.IFBValidator;
import com.honeywell.flowbalancer.validator.ValidationError;
import com.tridium.kitpx.BBoundLabel;
import com.tridium.sys.Nre;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDriverContainer;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Holds the loaded device, the balancer, and a balancer summary of the device (vavDevice) that is
 * replaced after every write. It also keeps the current balancing mode and the ords of any tracked
 * jobs, so every handler reads device values from the latest summary rather than from the widgets.
 */
public class BFlowBalancingView
    extends BWbComponentView
{
  /** {@inheritDoc} */
  @Override
  public Type getType()
  {
    return TYPE;
  }

// ////////////////////////////////////////////////////////////////
// Fields:
// ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BFlowBalancingView.class);
  /**
   * Named after this type's module; every message written here is at FINE level, so the load and
   * balancing traces only show when that logger is set to FINE.
   */
  public static final Logger LOG = Logger.getLogger(TYPE.getModule().getModuleName());
  /**
   * Text from this view's own module; productLexicon comes from the module of the loaded device's
   * type and is only used for the not-commissioned message.
   */
  protected Lexicon commonLexicon;
  protected Lexicon productLexicon;
  protected BWsVavDevice vavDevice;
  protected BWsVavBalancer balancer;
  protected IFBValidator validator;
  
  // BALANCER constants
  private static final String BALANCER_NAME = "flowBalancer";
  
  // DEVICE action constants
  private static final String DEVICE_ACTION_IS_ONLINE = "isOnline";
  /**
   * Action names looked up on the device templates: isOnline, isCommissioned, isDeviceInUse and
   * setDeviceInUse on ProdFBTemplate, and isVAV and setVAVParam on ComFBTemplate.
   */
  private static final String DEVICE_ACTION_IS_COMMISSIONED = "isCommissioned";
  private static final String DEVICE_ACTION_CHECK_IN_USE = "isDeviceInUse";
  private static final String DEVICE_ACTION_SET_IN_USE = "setDeviceInUse";
  private static final String DEVICE_ACTION_IS_VAV = "isVAV";
  private static final String DEVICE_ACTION_SET_VAV_PARAM = "setVAVParam";
  
  // DEVICE slot constants
  private static final String VALID_DEV_SLOT_NAME = "FbValidDevice";
  /**
   * Name of the child slot that getVavBalancer makes sure exists under the balancer, and that
   * setUnitConversion writes the unit system into.
   */
  private static final String BALANCER_COMPONENT = "FlowBalancerComponent";
  
  /**
   * Shared by every call to format, which overwrites its fraction and integer digit settings each
   * time, so the two fixed decimals in the pattern never decide the output.
   */
  private static final DecimalFormat DECIMAL = new DecimalFormat("####.00");
  
  /**
   * The whole layout is drawn on a canvas of this fixed size; the surrounding scroll pane adds
   * scroll bars when the window is smaller.
   */
  private static final int VIEW_HEIGHT = 480;
  private static final int VIEW_WIDTH = 600;
  
  /**
   * Unit system code handed to BUnitConversion.make, taken from the host preference when it is
   * non-zero, otherwise from the device or the default.
   */
  private int unitConversion;
  
  protected BJobBar bar;
  protected BEdgePane content;
  /**
   * Non-null while a job of that kind is tracked; deactivated skips the return-to-auto prompt
   * while any of the three is set, and job completion clears all three.
   */
  private BOrd zeroBalanceJobOrd;
  private BOrd maxBalanceJobOrd;
  private BOrd minBalanceJobOrd;
  private JobSubscriber subscriber;
  /**
   * True only when the device passed the online, commissioned, VAV and network-interface checks at
   * load; when a job ends, widgets are re-enabled to this value rather than to true.
   */
  private boolean disableWidgetsAfterJobCompletes;
  /**
   * One of the four constants below; it is set when a balance starts or a running job is attached,
   * and it decides what applyMeasuredFlow does and what happens when a job ends.
   */
  private int balancingMode;
  
  private static final int NO_BALANCING = 0;
  private static final int MIN_MAX_BALANCING = 1;
  private static final int K_FACTOR_BALANCING = 2;
  private static final int ZERO_BALANCING = 3;
  
  /**
   * Created anew on each load; the loader thread closes it when done, and the validation branches
   * close it earlier before showing an error.
   */
  private BWaitDialog waitDialog;
  private BDevice objDevice;

  private BLabel deviceMode;
  
  // K-Factor parameter
  private BTextField kFactor;
  
  // Inlet Area parameter
  private BTextField inletArea;
  private BListDropDown inletDiameter;
  
  // Actuator Travel Time parameter
  private BTextField actuatorTravelTime;
  
  // Measured Flow parameter
  private BLabel damperPos ;
  private BLabel sensedFlow;
  private BLabel flowPressure;
  /**
   * Ord strings of the three status bindings, kept so component events can be matched to the label
   * they update by suffix.
   */
  private String dampPosOrdStr = null;
  private String senFlowOrdStr = null;
  private String flowPresOrdStr = null;
  
  private BTextField measuredFlow;
  
  // Flow Setpoint parameters
  private BTextField maxFlowSetpoint;
  private BTextField minFlowSetpoint;
  private BTextField zeroFlowSetpoint;
  
  // Reheat valve status
  private BTextField reheatValve;
  private BTextField peripheralHeatValve;
  
  private BLabel damperPosUnit;
  private BLabel sensedAirFlowUnit;
  private BLabel actualAirFlowUnit;
  private BLabel maxAirFlowSetptUnit;
  private BLabel minAirFlowSetptUnit;
  private BLabel zeroAirFlowSetptLabel;
  private BLabel zeroAirFlowSetptUnit;
  private BLabel ovrHtVlv;
  private BLabel prpRHtVlv;
  private BLabel ovrHtVlvUnit;
  private BLabel prpRHtVlvUnit;
  private BLabel inletAreaUnit;
  private BLabel actuatorTravelTimeUnit;
  private BLabel kFactorUnit;
  
  private BButton applyKFactor;
  private BButton startKFactorBalance;
  private BButton setActuatorTravelTime;
  private BButton setInletArea;
  private BButton applyMeasuredFlow;
  private BButton changeMaxSetpoint;
  private BButton changeMinSetpoint;
  private BButton startMaxBalance;
  private BButton startMinBalance;
  private BButton startZeroBalance;
  private BButton reset;
  private BButton setModeToAuto;
  
  private BButton overrideReheatValve;
  private BButton overridePeriphHeatValve;
  private BButton autoReheatValve;
  private BButton autoPeriphHeatValve;
  
  /**
   * Hidden by loadView when the device supports neither valve override.
   */
  private BBorderPane valvePane;
  
  /**
   * Entry in the inlet diameter drop-down that pairs the shown diameter text with its duct area in
   * the device's area unit. Entries are compared by identity, so CUSTOM_AREA is recognised only as
   * the single shared instance.
   */
  private static class InletAreaItem
  {
    private String diameter; 
    private double area;
    
    private static final String CUSTOM_AREA_TEXT = "Custom Area";
    
    //Custom value allowing the user to enter the area manually
    public static final InletAreaItem CUSTOM_AREA = new InletAreaItem(CUSTOM_AREA_TEXT, 0);
    
    /**
     * The area of CUSTOM_AREA is 0, which getItem can never match within 2 percent, so the custom
     * entry is only picked through the index 0 fallback.
     */
    public InletAreaItem(String diameter, double area)
    {
      this.diameter = diameter;
      this.area = area;
    }
    
    public double getArea()
    {
      return area;
    }
    
    /**
     * The drop-down shows this text, so the diameter label, not the area, is what the user sees.
     */
    @Override
    public String toString()
    {
      return diameter;
    }
  }
  
// ////////////////////////////////////////////////////////////////
// Constructors
// ////////////////////////////////////////////////////////////////

  public BFlowBalancingView()
  {
    this.commonLexicon = TYPE.getModule().getLexicon();
    this.balancingMode = NO_BALANCING;
    // Widgets are built once here with no values; loadView fills them after a device has been
    // validated.
    createView();
  }

  /**
   * Builds every widget, wires each button to its handler and places the panes: the job bar on
   * top, parameters on the left, status and actions on the right, and valves at the bottom, all on
   * a fixed-size canvas inside a scroll pane.
   */
  private void createView()
  {
    this.deviceMode = new BLabel();
    // Read-only display; its text comes from getDeviceMode.
    deviceMode.setEnabled(false);
    
    this.kFactor = new BTextField();
    this.actuatorTravelTime = new BTextField();
    
    this.inletArea = new BTextField();
    this.inletDiameter = new BListDropDown();
    
    // The three status labels are given text by updateFormattedValue, both at load and on each
    // change event of the bound point.
    this.damperPos = new BBoundLabel();
    this.damperPos.setEnabled(false);
    
    this.sensedFlow = new BBoundLabel();
    this.sensedFlow.setEnabled(false);
    
    this.flowPressure = new BBoundLabel();
    this.flowPressure.setEnabled(false);
    
    this.measuredFlow = new BTextField();

    this.maxFlowSetpoint = new BTextField();
    this.minFlowSetpoint = new BTextField();
    this.zeroFlowSetpoint = new BTextField();
    // Disabled and always set to "0" by loadView; zero balancing has no editable target.
    this.zeroFlowSetpoint.setEnabled(false);

    this.reheatValve = new BTextField();
    this.peripheralHeatValve = new BTextField();
    
    // FlowBalancingActionPanel
    applyKFactor = new BButton(commonLexicon.get("apply.k.factor"));
    // Every button follows this pattern: an anonymous WidgetSubscriber whose actionPerformed calls
    // the handler method of the same purpose.
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        applyKFactor();
      }
    }.subscribe(applyKFactor);
    
    startKFactorBalance = new BButton(commonLexicon.get("start.kfactor.balance"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        startKFactorBalance();
      }
    }.subscribe(startKFactorBalance);

    setActuatorTravelTime = new BButton(commonLexicon.get("set.actuator.travel.time"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        setActuatorTravelTime();
      }
    }.subscribe(setActuatorTravelTime);
    
    setInletArea = new BButton(commonLexicon.get("set.inlet.area"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        setInletArea();
      }
    }.subscribe(setInletArea);
    
    applyMeasuredFlow = new BButton(commonLexicon.get("apply.measured.flow"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        applyMeasuredFlow();
      }
    }.subscribe(applyMeasuredFlow);
    
    changeMaxSetpoint = new BButton(commonLexicon.get("change.max.setpoint"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        changeMaxSetpoint();
      }
    }.subscribe(changeMaxSetpoint);
    
    changeMinSetpoint = new BButton(commonLexicon.get("change.min.setpoint"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        changeMinSetpoint();
      }
    }.subscribe(changeMinSetpoint);
    
    startMaxBalance = new BButton(commonLexicon.get("start.max.balance"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        startMaxBalance();
      }
    }.subscribe(startMaxBalance);
    
    startMinBalance = new BButton(commonLexicon.get("start.min.balance"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        startMinBalance();
      }
    }.subscribe(startMinBalance);

    startZeroBalance = new BButton(commonLexicon.get("start.zero.balance"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        startZeroBalance();
      }
    }.subscribe(startZeroBalance);
    
    reset = new BButton(commonLexicon.get("reset"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        reset();
      }
    }.subscribe(reset);
    
    // The button shown as done returns the device to automatic mode.
    setModeToAuto = new BButton(commonLexicon.get("done"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        setToAutoMode();
      }
    }.subscribe(setModeToAuto);
    
    overrideReheatValve = new BButton(commonLexicon.get("reheat.ovrd"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        overrideReheatValve();
      }
    }.subscribe(overrideReheatValve);

    overridePeriphHeatValve = new BButton(commonLexicon.get("periph.heat.ovrd"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        overridePeriphHeatValve();
      }
    }.subscribe(overridePeriphHeatValve);
    
    autoPeriphHeatValve = new BButton(commonLexicon.get("periph.heat.auto"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        autoPeriphHeatValve();
      }
    }.subscribe(autoPeriphHeatValve);
    
    autoReheatValve = new BButton(commonLexicon.get("reheat.auto"));
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent ev)
      {
        autoReheatValve();
      }
    }.subscribe(autoReheatValve);
    
    zeroAirFlowSetptLabel = new BLabel(commonLexicon.get("zero.setpoint.label"));
    
    // Labels for engineering units
    damperPosUnit = new BLabel();
    sensedAirFlowUnit = new BLabel();
    actualAirFlowUnit = new BLabel();
    maxAirFlowSetptUnit = new BLabel();
    minAirFlowSetptUnit = new BLabel();
    zeroAirFlowSetptUnit = new BLabel();
    ovrHtVlv = new BLabel(commonLexicon.get("ovr.heat.label"));
    prpRHtVlv = new BLabel(commonLexicon.get("prp.reheat.label"));
    ovrHtVlvUnit = new BLabel();
    prpRHtVlvUnit = new BLabel();
    actuatorTravelTimeUnit = new BLabel();
    kFactorUnit = new BLabel();
    inletAreaUnit = new BLabel();
    
    // Flow Balancing status panel
    BGridPane status = new BGridPane(2);
    status.setColumnGap(20);
    status.setRowGap(7);
    status.setColumnAlign(BHalign.left);
    status.setHalign(BHalign.left);
    
    status.add(null, new BLabel(commonLexicon.get("device.mode")));
    status.add(null, deviceMode);
    status.add(null, new BLabel(commonLexicon.get("damper.pos.label")));
    status.add(null, damperPos);
    status.add(null, new BLabel(commonLexicon.get("sensed.flow.label")));
    status.add(null, sensedFlow);
    status.add(null, new BLabel(commonLexicon.get("flow.pressure.label")));
    status.add(null, flowPressure);
    
    // Flow Balancing actions panel
    BGridPane actionsContent = new BGridPane(1);
    actionsContent.setRowGap(7);
    
    actionsContent.add(null, getCPContainingWidget(startZeroBalance, 175, 24));
    actionsContent.add(null, getCPContainingWidget(startKFactorBalance, 175, 24));
    actionsContent.add(null, getCPContainingWidget(startMaxBalance, 175, 24));
    actionsContent.add(null, getCPContainingWidget(startMinBalance, 175, 24));
    actionsContent.add(null, getCPContainingWidget(setModeToAuto, 175, 24));
    actionsContent.add(null, getCPContainingWidget(reset, 175, 24));
    
    // Flow Balancing parameters panel
    BWidget widgets[] = {
        new BLabel(commonLexicon.get("actuator.travel.time.label")),
        actuatorTravelTime,
        actuatorTravelTimeUnit,
        setActuatorTravelTime,
        new BLabel(commonLexicon.get("k.factor.label")),
        kFactor, 
        kFactorUnit, 
        applyKFactor,
        new BLabel(commonLexicon.get("inlet.diameter.label")),
        getCPContainingWidget(inletDiameter, 146, 22),
        new BLabel(),
        new BLabel(),
        new BLabel(commonLexicon.get("inlet.area.label")),
        inletArea,
        inletAreaUnit,
        setInletArea,
        new BLabel(commonLexicon.get("measured.flow.label")),
        measuredFlow,
        actualAirFlowUnit,
        applyMeasuredFlow,
        new BLabel(commonLexicon.get("max.setpoint.label")),
        maxFlowSetpoint,
        maxAirFlowSetptUnit,
        changeMaxSetpoint,
        new BLabel(commonLexicon.get("min.setpoint.label")),
        minFlowSetpoint,
        minAirFlowSetptUnit,
        changeMinSetpoint,
    };

    // Four columns, filled in array order: label, field, unit label, button. The inlet diameter
    // row has no unit or button, so two blank labels keep the later rows aligned.
    BGridPane flowParams = new BGridPane(4, widgets);
    flowParams.setColumnGap(5);
    flowParams.setRowGap(21.45);
    flowParams.setValign(BValign.top);
    
    // Flow Balancing valve panel
    BGridPane valve = new BGridPane(5); 
    // Five columns per valve row: label, position field, unit, override button and auto button.
    valve.setColumnGap(3);
    valve.setRowGap(15);
    valve.setHalign(BHalign.left);
    
    valve.add(null, ovrHtVlv);
    valve.add(null, reheatValve);
    valve.add(null, ovrHtVlvUnit);
    valve.add(null, overrideReheatValve);
    valve.add(null, autoReheatValve);
    valve.add(null, prpRHtVlv);
    valve.add(null, peripheralHeatValve);
    valve.add(null, prpRHtVlvUnit);
    valve.add(null, overridePeriphHeatValve);
    valve.add(null, autoPeriphHeatValve);
    
    BBorderPane statusPane = new BBorderPane(status, new BLabel(commonLexicon.get("flow.balancing.status.label")));
    BBorderPane actionsPane = new BBorderPane(actionsContent, new BLabel(commonLexicon.get("flow.balancing.actions.label")));
    BBorderPane flowParamsPane = new BBorderPane(flowParams, new BLabel(commonLexicon.get("flow.balancing.params.label")));
    // Kept in a field because loadView hides it when neither valve override is supported.
    valvePane = new BBorderPane(valve, new BLabel(commonLexicon.get("flow.balancing.valve.label")));

    //Container for all panels on the right hand side
    BGridPane rightContent = new BGridPane(1);
    rightContent.setColumnGap(5);
    rightContent.setRowGap(2);
    rightContent.setValign(BValign.top);
    rightContent.add(null, new BLabel());
    rightContent.add(null, statusPane);
    rightContent.add(null, actionsPane);
    
    //Container for all panels on the left hand side
    BGridPane leftContent = new BGridPane(1);
    leftContent.setRowAlign(BValign.top);
    leftContent.setValign(BValign.top);
    leftContent.setRowGap(2);
    leftContent.add(null, new BLabel());
    leftContent.add(null, flowParamsPane);
    
    BGridPane bottomContent = new BGridPane(2);
    bottomContent.setRowAlign(BValign.top);
    bottomContent.setValign(BValign.top);
    bottomContent.setColumnAlign(BHalign.left);
    bottomContent.setColumnGap(300);
    
    bottomContent.add(null, valvePane);
    bottomContent.add(null, new BLabel());
    
    // A plain widget with fixed bounds, because the canvas places its children only by their
    // bounds.
    BWidget contents = new BWidget();

    this.content = new BEdgePane();
    
    this.bar = new BJobBar();
    attach(bar);
    
    BBorderPane topContent = new BBorderPane(bar, BBorder.solid, BInsets.DEFAULT);
    topContent.setFill(Theme.widget().getWindowBackground());
    
    content.setTop(topContent);
    content.setLeft(leftContent);
    content.setRight(rightContent);
    content.setBottom(bottomContent);
    
    // Content and its holder get the same 600 by 480 bounds as the canvas view size, so the layout
    // fills the canvas exactly.
    content.setBounds(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
    
    contents.add("content", content);
    contents.setBounds(0, 0, VIEW_WIDTH, VIEW_HEIGHT);

    BCanvasPane canvas = new BCanvasPane();
    canvas.setValign(BValign.top);
    canvas.setViewSize(BSize.make(VIEW_WIDTH,VIEW_HEIGHT));
    canvas.add("pane", contents);
    
    BScrollPane scroll = new BScrollPane(new BBorderPane(canvas));
    scroll.setHpolicy(BScrollBarPolicy.asNeeded);
    scroll.setVpolicy(BScrollBarPolicy.asNeeded);
    scroll.setViewportBackground(BBrush.makeSolid(BColor.lightGrey));
    setContent(scroll);
  }
  
  /**
   * Fills the diameter list with standard round sizes and their areas in the device's duct area
   * unit, then listens for selections. For square foot the labels are inches, for example 12
   * inches gives 3.1416 times 0.5 squared, 0.7854 square feet. For square meter they are
   * millimetres, for example 200 mm gives 0.0314. Any other unit leaves the list empty.
   */
  private void populateInletAreaList()
  {
    BList list = inletDiameter.getList();
    
    BUnit areaUnit = vavDevice.getDuctAreaUnit();
    
    BUnit inchesRound = BUnit.getUnit("square foot");
    BUnit mm = BUnit.getUnit("square meter");
    
    if(areaUnit.equals(inchesRound))
    {
      // The custom entry is placed first so that index 0, which getItem falls back to, always
      // means a manually entered area.
      list.addItem(InletAreaItem.CUSTOM_AREA);
      list.addItem(new InletAreaItem("4 inches, round", .0873));
      list.addItem(new InletAreaItem("5 inches, round", .1364));
      list.addItem(new InletAreaItem("6 inches, round", .1963));
      list.addItem(new InletAreaItem("8 inches, round", .3491));
      list.addItem(new InletAreaItem("10 inches, round", .5454));
      list.addItem(new InletAreaItem("12 inches, round", .7854));
      list.addItem(new InletAreaItem("14 inches, round", 1.069));
      list.addItem(new InletAreaItem("16 inches, round", 1.396));
      list.addItem(new InletAreaItem("18 inches, round", 1.767));
      list.addItem(new InletAreaItem("20 inches, round", 2.182));
      list.addItem(new InletAreaItem("22 inches, round", 2.64));
      list.addItem(new InletAreaItem("24 inches, round", 3.142));
      list.addItem(new InletAreaItem("26 inches, round", 3.687));
    }
    else if(areaUnit.equals(mm))
    {
      list.addItem(InletAreaItem.CUSTOM_AREA);
      list.addItem(new InletAreaItem("80 mm", .005));
      list.addItem(new InletAreaItem("100 mm", .0079));
      list.addItem(new InletAreaItem("125 mm", .0123));
      list.addItem(new InletAreaItem("140 mm", .0154));
      list.addItem(new InletAreaItem("150 mm", .0177));
      list.addItem(new InletAreaItem("160 mm", .0201));
      list.addItem(new InletAreaItem("180 mm", .0255));
      list.addItem(new InletAreaItem("200 mm", .0314));
      list.addItem(new InletAreaItem("224 mm", .0394));
      list.addItem(new InletAreaItem("250 mm", .0491));
      list.addItem(new InletAreaItem("280 mm", .0616));
      list.addItem(new InletAreaItem("300 mm", .0707));
      list.addItem(new InletAreaItem("315 mm", .0780));
      list.addItem(new InletAreaItem("355 mm", .0990));
      list.addItem(new InletAreaItem("400 mm", .1257));
      list.addItem(new InletAreaItem("500 mm", .1964));
      list.addItem(new InletAreaItem("630 mm", .3119));
    }
    
    // Choosing a standard size copies its area into the area field and locks it; choosing the
    // custom entry unlocks the field and keeps its text.
    new WidgetSubscriber()
    {
      public void actionPerformed(BWidgetEvent arg0)
      {
        InletAreaItem selected = (InletAreaItem)inletDiameter.getSelectedItem();
        LOG.log(Level.FINE, "Diameter selected: "+selected);
        
        if(selected != null && ! selected.equals(InletAreaItem.CUSTOM_AREA))
        {
          inletArea.setText(Double.toString(selected.getArea()));
        }
        
        inletArea.setEnabled(selected != null && selected.equals(InletAreaItem.CUSTOM_AREA));
      }
    }.subscribe(inletDiameter.getList());
  }
  
  /**
   * The device and a new wait dialog are stored before the thread starts, so the loader's finally
   * can always close the same dialog that may be opened here.
   */
  @Override
  protected void doLoadValue(BObject value, Context context) 
      throws Exception
  {
    this.waitDialog = new BWaitDialog(this);
    this.objDevice = (BDevice) value;
    Runnable loader = new Runnable() {

      @Override
      public void run()
      {
        try
        {
            // Runs the device checks and the view load off the calling thread; the finally block
            // closes the dialog even when the load throws.
            validateAndLoadView(value, context);
        }
        finally
        {
            waitDialog.closeWaitDialog();
        }
      }
    };
    
    // Start the new thread.
    Thread t = new Thread(loader);
    t.start();
    
    // The dialog is opened only if the thread is still running right after it was started; a
    // load that ends before the dialog shows closes it once it opens (BWaitDialog.windowOpened).
    if(t.isAlive())
    {
      this.waitDialog.open();
    }
  }
  
  /**
   * Checks the device in a fixed order: templates present, unit system, online, not in use, VAV,
   * commissioned, balancer available, then network interface. The first failure shows an error and
   * returns. The finally block always loads the view and sets the widgets' enabled state, so an
   * early return still leaves a consistent, disabled view.
   */
  protected void validateAndLoadView(BObject value, Context context)
  {
      // Every flag starts false, so an early return leaves at least one false and the finally
      // block disables editing.
      BBoolean isOnline = BBoolean.FALSE;
      BBoolean isCommissioned = BBoolean.FALSE;
      boolean commissionChecked = false;
      BBoolean isVav = BBoolean.FALSE;
      BBoolean isJobRunning = BBoolean.FALSE;
      BBoolean isInUse = BBoolean.FALSE;
      BBoolean hasCorrectNetworkInterface = BBoolean.FALSE;
      
      try
      {
        waitDialog.setText("Checking device status...");
        
        BDevice device = (BDevice) value;
        
        // Gets the device type lexicon
        this.productLexicon = device.getType().getModule().getLexicon();
        
        // Lease the device so its templates are loaded
        device.lease();
        
        // Both templates must exist; their actions perform every later device check, the parameter
        // writes and the in-use flag.
        BComponent commonTemplate = (BComponent) device.get("ComFBTemplate");
        BComponent prodSpecTemplate = (BComponent) device.get("ProdFBTemplate");
        
        // We can not proceed if the device has no Flow Balancing support.
        if (null == commonTemplate || null == prodSpecTemplate)
          {
        waitDialog.closeWaitDialog();
        BDialog.error(this, commonLexicon.get("device.flowbalancing.header"), commonLexicon.get("device.no.support"));
        setMessageOnView(commonLexicon.get("device.no.support"));
        return;
          }
        
        //To set units conversion based on host prefs (Imperial vs SI): Begin
        
        //If the units conversion in Prefs is set then we fetch it from there and use that to display.
        if (Nre.unitConversion == 0)    //If the units conversion in Prefs is not set then we query the device for units conversion
        {                               
            Action action = prodSpecTemplate.getAction("getMeasurementType");
                   if (null != action)
                   {
                    BInteger unitConversionFromDevice = (BInteger) prodSpecTemplate.invoke(action, null);
            unitConversion = unitConversionFromDevice.getInt();
        } 
        //For any product that does not have this action the unit conversion defaults to 2
        else
        {
            unitConversion = 2;
        }
                }
        else
        {
            unitConversion = Nre.unitConversion;
        }
        
        LOG.log(Level.FINE,  "com.tridium.sys.Nre.unitConversion: "+Nre.unitConversion);
        UnitConversion.setEngineeringUnit(BUnitConversion.make(unitConversion));
        LOG.log(Level.FINE,  "Current unit conv:"+UnitConversion.getEngineeringUnit());
        //To set units conversion based on host prefs (Imperial vs SI): End
        
        Action act = prodSpecTemplate.getAction(DEVICE_ACTION_IS_ONLINE);
        // A device that is offline stops the load here, before the in-use, VAV or commissioning
        // checks are run.
        isOnline = (BBoolean) prodSpecTemplate.invoke(act, null);
        if (!isOnline.getBoolean())
        {
            waitDialog.closeWaitDialog();
            BDialog.error(this, commonLexicon.get("device.flowbalancing.header"), commonLexicon.get("device.offline.message"));
            setMessageOnView(commonLexicon.get("device.offline.message"));
            return;
        }
        
        act = prodSpecTemplate.getAction(DEVICE_ACTION_CHECK_IN_USE);
        // In use means another session has claimed the device; returning here keeps isInUse true,
        // which keeps the finally block from failing a running job.
        isInUse = (BBoolean) prodSpecTemplate.invoke(act, null);
        if(isInUse.getBoolean())
        {
          waitDialog.closeWaitDialog();
          BDialog.error(this, commonLexicon.get("device.in.use.header"), commonLexicon.get("device.in.use.message"));
          setMessageOnView(commonLexicon.get("device.in.use.message"));
          return;
        }
        
        waitDialog.setText("Checking application type...");
        
        act = commonTemplate.getAction(DEVICE_ACTION_IS_VAV);
        isVav = (BBoolean) commonTemplate.invoke(act, null);
        if (!isVav.getBoolean())
        {
          waitDialog.closeWaitDialog();
          BDialog.error(this, commonLexicon.get("not.vav.device.header"), commonLexicon.get("not.vav.device.message"));
          setMessageOnView(commonLexicon.get("not.vav.device.message"));
          return;
        }
        
        act = prodSpecTemplate.getAction(DEVICE_ACTION_IS_COMMISSIONED);
        isCommissioned = (BBoolean) prodSpecTemplate.invoke(act, null);
        commissionChecked = true;
        if(! isCommissioned.getBoolean())
        {
            waitDialog.closeWaitDialog();
            BDialog.error(this, commonLexicon.get("device.not.commissioned.header"), productLexicon.get("device.not.commissioned.message"));
            setMessageOnView(productLexicon.get("device.not.commissioned.message"));
          return;
        }
        
        // The balancer is found or created before the network check, because that check's failure
        // branch unregisters from it and may remove it again.
        balancer = getVavBalancer();
        if(null == balancer)
        {
          LOG.log(Level.FINE, "[validateAndLoadView] balancer is null");
          BDialog.error(this, commonLexicon.get("FlowBalancing.SystemError.header"), commonLexicon.get("FlowBalancing.SystemError"));
          setMessageOnView(commonLexicon.get("FlowBalancing.SystemError"));
          return;
        }
        
        // Balancer events reach handleComponentEvent, where they are ignored unless they come from
        // a status point or an attain job.
        registerForComponentEvents(balancer);
        
        // Sets the unit conversion for this component
        setUnitConversion();
        
        boolean jobRunning = false;
        if(isCommissioned.getBoolean())
        {
          // jobRunning is true only when getAttainSetpointFlowJob finds a job for this device
          // whose state ordinal is 1; the network interface is then not checked and counts as
          // valid.
          BJob job = getAttainSetpointFlowJob();
          jobRunning = (job != null) && (job.getJobState().getOrdinal() == 1);
        }
        
        if(! jobRunning)
        {
          waitDialog.setText("Checking network interface...");
          
          act = prodSpecTemplate.getAction("validateNetworkInterface");
          hasCorrectNetworkInterface = (BBoolean) prodSpecTemplate.invoke(act, null);
          if(! hasCorrectNetworkInterface.getBoolean())
          {
            // Leases the template to depth 2 so that the validationErrors vector and its entries
            // are loaded before they are read.
            prodSpecTemplate.lease(2);
            BVector errors = (BVector) prodSpecTemplate.get("validationErrors");
            
            String error = commonLexicon.get("invalid.network.interface.message") + "\n";
            int i = 1;
            SlotCursor cursor = errors.getSlots();
            
            LOG.log(Level.FINE, "Number of errors: "+errors.getSlotCount());
            
            // Numbers each error on its own line; for two errors A and B the text is the lexicon
            // message, then "1. A.", then "2. B.".
            while(cursor.next())
            {
              error += i + ". " + cursor.get().toString() + ".\n"; 
              i++;
            }
            
            // Releases the balancer before the dialog so a device with the wrong interface leaves
            // no unused balancer under Drivers.
            unregisterForComponentEvents(balancer);
            removeBalancerIfUnused();
            BDialog.error(this, commonLexicon.get("invalid.network.interface.header"), error);
            return;
          }
        }else
        {
          hasCorrectNetworkInterface = BBoolean.TRUE;
        }
        
        // The summary comes from the balancer and gets this device as its reference; subscribing
        // the balancer to it is undone only in deactivated.
        this.vavDevice = getVavDevice();
        this.vavDevice.setDeviceRef(device);
      
        this.balancer.subscribe(this.vavDevice);
      }
      finally
      {
        waitDialog.setText("Loading data and units...");
        
        // Does nothing while vavDevice is still null, that is when a check returned before the
        // summary was fetched.
        loadView();
        
        try
        {
          // Passing true for a device found not commissioned makes isJobRunning fail a running
          // job rather than report it. A device in use by this tool's own job skipped that check.
          isJobRunning = BBoolean.make(isJobRunning(!isInUse.getBoolean() && commissionChecked && !isCommissioned.getBoolean()));
        }
        catch(Exception ex)
        {
        }
        
        // Saved so that when a job ends the widgets return to what the load checks allowed, not
        // simply to enabled.
        disableWidgetsAfterJobCompletes = 
            (isOnline.getBoolean()) && (isCommissioned.getBoolean()) && (isVav.getBoolean()) && (hasCorrectNetworkInterface.getBoolean());

        boolean enableWidgets = disableWidgetsAfterJobCompletes && (! isJobRunning.getBoolean());
        
        if(! enableWidgets)
        {
          clearMeasuredFlow();
        }
        
        // Must come after isJobRunning, because attaching a found job disables all widgets; this
        // call sets the final state.
        enableDisableWidgets(enableWidgets);
      }
  }
  
  /**
   * Returns true for any device whose type is not the one named below. For that type it reads the
   * tool version from the device's config state; without a patch part it also returns true.
   * Otherwise the patch part and the parts at indices 4 and 5 form a three-part version, and the
   * result is true when that is at most 1.3.0.
   */
  private boolean isOldVersionOfStrykerTool(BDevice device)
  {
    BTypeSpec deviceTypeSpec = device.getType().getTypeSpec();
    LOG.log(Level.FINE, "deviceTypeSpec: "+deviceTypeSpec);
    
    if(deviceTypeSpec.getModuleName().equals("ascLon") && deviceTypeSpec.getTypeName().equals("AscLonVAV"))
    {
      // Two nested action calls: the device returns its state component, and that component
      // returns the config state holding the toolVersion string.
      BComponent deviceState = (BComponent) device.invoke(device.getAction("getDeviceStateAction"), null);
      BComponent configState = (BComponent) deviceState.invoke(deviceState.getAction("getConfigState"), null);
      String toolVersionString = ((BString)configState.get("toolVersion")).getString();
      
      Version completeVersion = new Version(toolVersionString);
      
      if(completeVersion.patch() != -1)
      {
        // Example: parts 1, 2 and 9 at those positions give 1.2.9, which compares below 1.3.0, so
        // the method returns true; 1.3.1 gives false.
        Version toolVersion = new Version(new int[]{completeVersion.patch(), completeVersion.get(4), completeVersion.get(5)});
        Version incompatibleVersion = new Version("1.3.0");
        
        LOG.log(Level.FINE, "toolVersion: "+toolVersion);
        LOG.log(Level.FINE, "Is less than 1.3.0: "+toolVersion.compareTo(incompatibleVersion));
        
        return toolVersion.compareTo(incompatibleVersion) <= 0;
      }
    }
    
    return true;
  }
  
  /**
   * Replaces the whole view: null shows an empty widget, any other text is shown as a 14-point
   * label in a 600 by 150 grey box.
   */
  protected void setMessageOnView(String messageToBeSet)
  {
    if(null == messageToBeSet)
    {
        BNullWidget nullWidget = new BNullWidget();
        setContent(nullWidget);
    }
    else
    {
        BLabel label = new BLabel(messageToBeSet);
        setContent(makeWidgetContainer(label
                , VIEW_WIDTH
                , 150
                , "#ffd4d4d4"
                , "#00000000"
                , BHalign.make(0)
                , 5
                , false
                , false
                , 14));
    }
  }
  
  /**
   * Puts a widget in a fixed-size, centred canvas inside a border pane with the given fill,
   * padding and border. Font, text colour and alignment are applied only when the widget is a
   * label; for other widgets those arguments are ignored.
   */
  private BBorderPane makeWidgetContainer(BWidget w,
                                                int width,
                                                int height,
                                                String bgColor,
                                                String fgColor,
                                                BHalign hAligh,
                                                int padding,
                                                boolean setBorder,
                                                boolean isBold,
                                                int fontSize)
  {
    BFont font;
      if(isBold==true)
      {
          font = BFont.make(BFont.DEFAULT.getName(),fontSize,1);
      }
      else
      {
        font = BFont.make(BFont.DEFAULT.getName(),fontSize);
      }
      BBorderPane bp = new BBorderPane();
      BCanvasPane cp = new BCanvasPane();
      cp.setViewSize(BSize.make(width, height));
      w.setBounds(0, 0, width, height);
      cp.add(null, w);
      cp.setHalign(BHalign.center);
      cp.setValign(BValign.center);
      cp.setViewSize(BSize.make(width, height));
      bp.setContent(cp);
      bp.setFill(BBrush.make(bgColor));
      if(w instanceof BLabel)
      {
           BLabel label = (BLabel)w;
          label.setFont(font);
          label.setForeground(BBrush.make(fgColor));
          label.setHalign(hAligh);
      }
  
      // Both branches give the same insets as BInsets.make(padding), so a padding of 0 means no
      // padding.
      if(padding!=0)
      {
          bp.setPadding(BInsets.make(padding));
      }
      else
      {
          bp.setPadding(BInsets.make(0));
      }
      if(setBorder)
      {
         bp.setBorder(BBorder.DEFAULT);
      }
      else
      {
        bp.setBorder(BBorder.none);
    }
      bp.setVisible(true);
      bp.setEnabled(true);
      return bp;
  }
    
  /**
   * Copies every value from the device summary into the widgets, sets unit symbols, and shows or
   * hides the zero-balancing and valve controls by what the device supports. It also binds the
   * three status labels to live points.
   */
  private void loadView()
  {
    if(vavDevice != null)
    {
      // Balancing method ordinals 0, 1 and 2 map to min/max, K-factor and zero balancing; any
      // other ordinal leaves balancingMode as it was.
      switch(vavDevice.getBalancingMethod().getOrdinal())
      {
        case 0:
          this.balancingMode = MIN_MAX_BALANCING;
          break;
        case 1:
          this.balancingMode = K_FACTOR_BALANCING;
          break;
        case 2:
          this.balancingMode = ZERO_BALANCING;
          break;
      }
      
      deviceMode.setText(getDeviceMode());
      // K-factor is always shown with exactly two decimals, for example 1.5 as "1.50";
      // isKFactorChanged compares against the same format.
      kFactor.setText(format(vavDevice.getKFactor(), 2, 2, 1));
      
      BDevice device = (BDevice) getCurrentValue();
      try
      {
        // Syncs the component space so the binding ords below resolve against current slots; a
        // failed sync is ignored and the resolves are still attempted.
        device.getComponentSpace().sync();
      }
      catch (Exception e)
      {
      }
      
      // Each binding ord is resolved from the device, shown at once, registered for change events,
      // and its string saved for event matching.
      dampPosOrdStr = updateAndRegister(device, vavDevice.getDamperPositionBinding(), damperPos);
      
      senFlowOrdStr = updateAndRegister(device, vavDevice.getSensedAirFlowBinding(), sensedFlow);

      flowPresOrdStr = updateAndRegister(device, vavDevice.getFlowPressureBinding(), flowPressure);

      // The list must be filled before changeInletArea, which selects the entry matching the
      // device's duct area.
      populateInletAreaList();
      changeInletArea();
      
      // The device holds milliseconds and the field shows seconds, with no decimals;
      // setActuatorTravelTime multiplies by 1000 on the way back.
      actuatorTravelTime.setText(format((vavDevice.getActuatorTravelTime())/1000, 0, 0, 1));

      // In auto mode a measured flow cannot be applied, so the field is emptied and locked instead
      // of showing the device's actual flow.
      if(isDeviceModeAuto())
      {
        clearMeasuredFlow();
      }
      else
      {
        measuredFlow.setText(format(vavDevice.getActualFlow(), getUnitPrecision(vavDevice.getActualFlowUnit()), getUnitPrecision(vavDevice.getActualFlowUnit()), 1));
      }

      maxFlowSetpoint.setText(format(vavDevice.getMaxAirFlowSetpoint(), getUnitPrecision(vavDevice.getMaxAirFlowSetpointUnit()), getUnitPrecision(vavDevice.getMaxAirFlowSetpointUnit()), 1));
      minFlowSetpoint.setText(format(vavDevice.getMinAirFlowSetpoint(), getUnitPrecision(vavDevice.getMinAirFlowSetpointUnit()), getUnitPrecision(vavDevice.getMinAirFlowSetpointUnit()), 1));

      zeroFlowSetpoint.setText("0");

      startZeroBalance.setVisible(vavDevice.getSupportsZeroBalancing());

      // Positions above 100 are shown as "NaN"; a NaN position also fails this test and shows
      // "NaN" through the else branch.
      if(vavDevice.getOvrReheatPos() <= 100)
      {
        reheatValve.setText(format(vavDevice.getOvrReheatPos(), getUnitPrecision(vavDevice.getOvrReheatPosUnit()), getUnitPrecision(vavDevice.getOvrReheatPosUnit()), 1));
      }
      else
      {
        reheatValve.setText("NaN");
      }

      if(vavDevice.getOvrPeriphHeatPos() <= 100)
      {
        peripheralHeatValve.setText(format(vavDevice.getOvrPeriphHeatPos(), getUnitPrecision(vavDevice.getOvrPeriphHeatPosUnit()), getUnitPrecision(vavDevice.getOvrPeriphHeatPosUnit()), 1));
      }
      else
      {
        peripheralHeatValve.setText("NaN");
      }
      
      ovrHtVlvUnit.setText(vavDevice.getOvrReheatPosUnit().getSymbol());
      prpRHtVlvUnit.setText(vavDevice.getOvrPeriphHeatPosUnit().getSymbol());
      damperPosUnit.setText(vavDevice.getDamperPositionUnit().getSymbol());
      sensedAirFlowUnit.setText(vavDevice.getSensedAirFlowUnit().getSymbol());
      actualAirFlowUnit.setText(vavDevice.getActualFlowUnit().getSymbol());
      maxAirFlowSetptUnit.setText(vavDevice.getMaxAirFlowSetpointUnit().getSymbol());
      minAirFlowSetptUnit.setText(vavDevice.getMinAirFlowSetpointUnit().getSymbol());
      
      inletAreaUnit.setText(vavDevice.getDuctAreaUnit().getSymbol());

      //Actuator travel time unit is taken from the lexicon
      actuatorTravelTimeUnit.setText(commonLexicon.get("actuator.travel.time.unit"));
      
      kFactorUnit.setText(vavDevice.getKFactorUnit().getSymbol());
      
      zeroAirFlowSetptLabel.setVisible(vavDevice.getSupportsZeroBalancing());
      zeroAirFlowSetptUnit.setVisible(vavDevice.getSupportsZeroBalancing());
      zeroFlowSetpoint.setVisible(vavDevice.getSupportsZeroBalancing());
      startZeroBalance.setVisible(vavDevice.getSupportsZeroBalancing());
      
      reheatValve.setVisible(vavDevice.getSupportsReheatValveOvrd());
      overrideReheatValve.setVisible(vavDevice.getSupportsReheatValveOvrd());
      autoReheatValve.setVisible(vavDevice.getSupportsReheatValveOvrd());
      ovrHtVlv.setVisible(vavDevice.getSupportsReheatValveOvrd());
      ovrHtVlvUnit.setVisible(vavDevice.getSupportsReheatValveOvrd());
      
      peripheralHeatValve.setVisible(vavDevice.getSupportsPeriphHeatValveOvrd());
      overridePeriphHeatValve.setVisible(vavDevice.getSupportsPeriphHeatValveOvrd());
      autoPeriphHeatValve.setVisible(vavDevice.getSupportsPeriphHeatValveOvrd());
      prpRHtVlv.setVisible(vavDevice.getSupportsPeriphHeatValveOvrd());
      prpRHtVlvUnit.setVisible(vavDevice.getSupportsPeriphHeatValveOvrd());
      
      valvePane.setVisible(vavDevice.getSupportsReheatValveOvrd() || vavDevice.getSupportsPeriphHeatValveOvrd());
    }
  }
  
  /**
   * Enables or disables every editable widget and button together, with two exceptions: the
   * measured flow field and its button are left to clearMeasuredFlow and showMeasuredFlow, and the
   * area field is enabled only for the custom entry.
   */
  private void enableDisableWidgets(boolean enable)
  {
    applyKFactor.setEnabled(enable);
    kFactor.setEnabled(enable);
    maxFlowSetpoint.setEnabled(enable);
    minFlowSetpoint.setEnabled(enable);
    reheatValve.setEnabled(enable);
    peripheralHeatValve.setEnabled(enable);
    
    kFactor.setEditable(enable);
    maxFlowSetpoint.setEditable(enable);
    minFlowSetpoint.setEditable(enable);
    reheatValve.setEditable(enable);
    peripheralHeatValve.setEditable(enable);
    actuatorTravelTime.setEditable(enable);
    
    startKFactorBalance.setEnabled(enable);
    setInletArea.setEnabled(enable);
    
    inletDiameter.setEnabled(enable);
    
    InletAreaItem item = (InletAreaItem)inletDiameter.getSelectedItem();
    // The list is empty for an area unit other than square foot or square meter.
    if(item == null) item = InletAreaItem.CUSTOM_AREA;
    // The area field is only editable for a custom area
    inletArea.setEnabled(enable && item.equals(InletAreaItem.CUSTOM_AREA));
    
    actuatorTravelTime.setEnabled(enable);
    setInletArea.setEnabled(enable);
    setActuatorTravelTime.setEnabled(enable);
    changeMaxSetpoint.setEnabled(enable);
    changeMinSetpoint.setEnabled(enable);
    
    startMaxBalance.setEnabled(enable);
    startMinBalance.setEnabled(enable);
    startZeroBalance.setEnabled(enable);
    
    reset.setEnabled(enable);
    setModeToAuto.setEnabled(enable);
    
    overrideReheatValve.setEnabled(enable);
    overridePeriphHeatValve.setEnabled(enable);
    autoReheatValve.setEnabled(enable);
    autoPeriphHeatValve.setEnabled(enable);
  }
  
  /**
   * Selects the list entry within 2 percent of the device's duct area and shows its area. For the
   * custom entry, which also covers no match or an empty list, the device value is shown with four
   * decimals for square foot or square meter and the field is unlocked.
   */
  private void changeInletArea()
  {
    inletDiameter.setSelectedIndex(getItem(vavDevice.getDuctArea()));
    
    InletAreaItem item = (InletAreaItem)inletDiameter.getSelectedItem();
    // The list is empty for an area unit other than square foot or square meter.
    if(item == null) item = InletAreaItem.CUSTOM_AREA;
    
    if(item.equals(InletAreaItem.CUSTOM_AREA))
    {
      inletArea.setText(format(vavDevice.getDuctArea(), getUnitPrecision(vavDevice.getDuctAreaUnit()), getUnitPrecision(vavDevice.getDuctAreaUnit()), 1));
    }
    else
    {
      inletArea.setText(Double.toString(item.getArea()));
    }
    
    inletArea.setEnabled(item.equals(InletAreaItem.CUSTOM_AREA));
  }
  
  
  /**
   * Sends focus event 1005 to every parameter field and stops their carets, so no field looks
   * active once a balancing job starts.
   */
  private void fireFocusLost()
  {
    actuatorTravelTime.fireFocusEvent(
            new BFocusEvent(1005, actuatorTravelTime, false));
    kFactor.fireFocusEvent(
            new BFocusEvent(1005, kFactor, false));
    inletArea.fireFocusEvent(
            new BFocusEvent(1005, inletArea, false));
    measuredFlow.fireFocusEvent(
            new BFocusEvent(1005, measuredFlow, false));
    maxFlowSetpoint.fireFocusEvent(
            new BFocusEvent(1005, maxFlowSetpoint, false));
        minFlowSetpoint.fireFocusEvent(
                        new BFocusEvent(1005,minFlowSetpoint, false));
        reheatValve.fireFocusEvent(
                        new BFocusEvent(1005,reheatValve, false));
        peripheralHeatValve.fireFocusEvent(
                                new BFocusEvent(1005,peripheralHeatValve, false));
        
        actuatorTravelTime.setCaretBlinking(false);
        kFactor.setCaretBlinking(false);
        inletArea.setCaretBlinking(false);
        measuredFlow.setCaretBlinking(false);
        maxFlowSetpoint.setCaretBlinking(false);
        minFlowSetpoint.setCaretBlinking(false);
        reheatValve.setCaretBlinking(false);
        peripheralHeatValve.setCaretBlinking(false);
  }

  /**
   * Called when the view is left. When no job is tracked it offers to return the device to auto
   * mode, stops the balancer's subscription to the device after auto mode, and removes an unused
   * balancer. It then offers to release each valve that is still overridden. It does nothing if
   * loading never found a balancer and device.
   */
  public void deactivated()
  {
    if(balancer == null || vavDevice == null)
    {
      return;
    }
    
    unregisterForComponentEvents(balancer);
    
    boolean clearBindings = false;
    LOG.log(Level.FINE, 
        "deactivated: maxBalanceJobOrd: "+maxBalanceJobOrd+" minBalanceJobOrd: "+minBalanceJobOrd+" zeroBalanceJobOrd: "+zeroBalanceJobOrd); 
    
    // While a balancing job is tracked the device is left as it is, so the job can keep running
    // after the view closes.
    if(maxBalanceJobOrd == null && minBalanceJobOrd == null && zeroBalanceJobOrd == null)
    {
      // The subscription is dropped only if the device ends in auto mode, either already or
      // because the user agreed; declining keeps it.
      if(!isDeviceModeAuto())
      {
        if(BDialog.YES == BDialog.confirm(this, commonLexicon.get("tool.header"),
                commonLexicon.get("set.auto.mode")))
         {
           setToAutoMode();
           clearBindings = true;
         }
      }
      else
      {
        clearBindings = true;
      }

      if(clearBindings)
      {
        this.balancer.unsubscribe(this.vavDevice);
      }

      removeBalancerIfUnused();
    }
    
    
    // The valve prompts run even while a job is tracked; each one appears only when that valve
    // supports override and its position is between 0 and 100.
    if(isReheatValveOverridden())
    {
      if(BDialog.YES == BDialog.confirm(this, commonLexicon.get("tool.header"), commonLexicon.get("set.reheat.to.auto")))
      {
        autoReheatValve();
      }
    }
    if(isPeripheralHeatValveOverridden())
    {
      if(BDialog.YES == BDialog.confirm(this, commonLexicon.get("tool.header"), commonLexicon.get("set.periph.to.auto")))
      {
        autoPeriphHeatValve();
      }
    }
  }

  /** The balancer is removed from Drivers once nothing is subscribed to it any more. */
  private void removeBalancerIfUnused()
  {
    // Resolves Drivers from the loaded device's station and leases it so the balancer slot can be
    // found; removal only happens when the balancer reports isSubscribed as false.
    BDriverContainer drivers = (BDriverContainer)BOrd.make("station:|slot:/Drivers").resolve(getCurrentValue()).get();
    drivers.lease();
    if(!balancer.isSubscribed() && drivers.get(BALANCER_NAME) != null)
    {
      drivers.remove(BALANCER_NAME);
    }
  }

  /**
   * Empties and locks the measured flow entry and stops its caret; used whenever applying a
   * measured value makes no sense, such as in auto mode or while a job runs.
   */
  private void clearMeasuredFlow()
  {
    measuredFlow.setText("");
    measuredFlow.setEnabled(false);
    measuredFlow.setEditable(false);
    applyMeasuredFlow.setEnabled(false);
    measuredFlow.fireFocusEvent(
            new BFocusEvent(1005, measuredFlow, false));
    measuredFlow.setCaretBlinking(false);
  }

  /**
   * Unlocks measured flow entry and focuses it, so the user can type the reading taken after a
   * min, max or K-factor job ends.
   */
  private void showMeasuredFlow()
  {
    measuredFlow.setEnabled(true);
    measuredFlow.setEditable(true);
    applyMeasuredFlow.setEnabled(true);
    measuredFlow.requestFocus();
    measuredFlow.setCaretBlinking(true);
  }
  
  /**
   * Zero balancing needs no measured value, so it ends by locking the entry and leaving balancing
   * mode.
   */
  private void zeroBalancingCompleted()
  {
    clearMeasuredFlow();
    balancingMode = NO_BALANCING;
  }
  
  /**
   * Accepts whole seconds from 0 to 500 inclusive, stores them as milliseconds and asks the
   * balancer to send the change. The finally block rereads the summary even after an error or an
   * early return, so the field always shows what the device holds.
   */
  protected void setActuatorTravelTime()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.set.actuator.travel.time")))
      {
        return;
      }
      long val = Long.parseLong(actuatorTravelTime.getText());
      if(val < 0 || val > 500)
      {
        BDialog.error(this, commonLexicon.get("tool.header"), 
                commonLexicon.get("actuator.travel.time.invalid"));
        return;
      }
      
      // Example: 90 seconds is stored as 90000, and loadView later shows 90000 / 1000 = 90.
      val = val * 1000;
      vavDevice.setActuatorTravelTime(val);
      balancer.changeActuatorTravelTime(vavDevice);
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("set.actuator.travel.time.success"));
    }
    catch (NumberFormatException e)
    {
      BDialog.error(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("invalid.integer.format"));
      return;
    }
    finally
    {
      // Runs on every exit path, including the in-use check failing, so an edit that was not sent
      // is overwritten with the device value.
      vavDevice = getVavDevice();
      setDeviceReference();
      actuatorTravelTime.setText(format((vavDevice.getActuatorTravelTime())/1000, 0, 0, 1));
    }
  }

  /**
   * Sends any value Double.parseDouble accepts as the duct area; only unparseable text is
   * rejected. The finally block rereads the summary and reselects the matching diameter.
   */
  protected void setInletArea()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.set.inlet.area")))
      {
        return;
      }
      double val = Double.parseDouble(inletArea.getText());
      vavDevice.setDuctArea(val);
      balancer.changeDuctArea(vavDevice);
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("set.inlet.area.success"));
    } 
    catch (NumberFormatException e)
    {
      BDialog.error(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("invalid.decimal.format"));
      return;
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      changeInletArea();
    }
  }
  
  /**
   * Writes NaN as the reheat override position through the ComFBTemplate action; the view counts
   * only positions from 0 to 100 as overridden, so the reread field then shows "NaN".
   */
  protected void autoReheatValve()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.auto.reheat.valve")))
      {
        return;
      }
      
      BVAVParam param = new BVAVParam();
      
      param.setParamName(BVAVParamEnum.OverrideReheatPosition);
      param.setParamValue(BDouble.NaN);
          
      setVAVParam(param);
      
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("auto.reheat.valve.success"));
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      
      if(vavDevice.getOvrReheatPos() <= 100)
      {
        reheatValve.setText(format(vavDevice.getOvrReheatPos(), getUnitPrecision(vavDevice.getOvrReheatPosUnit()), getUnitPrecision(vavDevice.getOvrReheatPosUnit()), 1));
      }
      else
      {
        reheatValve.setText("NaN");
      }
    }
  }

  /**
   * Same as autoReheatValve, but for the peripheral heat valve position.
   */
  protected void autoPeriphHeatValve()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.auto.periph.valve")))
      {
        return;
      }
      
      BVAVParam param = new BVAVParam();
      
      param.setParamName(BVAVParamEnum.OverridePeripheralPosition);
      param.setParamValue(BDouble.NaN);
          
      setVAVParam(param);
      
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("auto.peripheral.heat.valve.success"));
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      
      if(vavDevice.getOvrPeriphHeatPos() <= 100)
      {
        peripheralHeatValve.setText(format(vavDevice.getOvrPeriphHeatPos(), getUnitPrecision(vavDevice.getOvrPeriphHeatPosUnit()), getUnitPrecision(vavDevice.getOvrPeriphHeatPosUnit()), 1));
      }
      else
      {
        peripheralHeatValve.setText("NaN");
      }
    }
  }

  /**
   * Accepts a peripheral heat position from 0 to 100 inclusive; "NaN" parses, so it is rejected
   * explicitly. Unparseable text gives the decimal-format error, and every path rereads the field
   * from the device.
   */
  protected void overridePeriphHeatValve()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.set.periph.valve")))
      {
        return;
      }
      
      double val = Double.parseDouble(peripheralHeatValve.getText());
      if(val < 0 || val > 100 || Double.isNaN(val))
      {
        BDialog.error(this, commonLexicon.getText("tool.header"),
                commonLexicon.getText("periph.heat.out.of.range"));
        return;
      }          
      
      BVAVParam param = new BVAVParam();
      
      param.setParamName(BVAVParamEnum.OverridePeripheralPosition);
      param.setParamValue(BDouble.make(val));
          
      setVAVParam(param);
      
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("override.peripheral.heat.valve.success"));
    } 
    catch (NumberFormatException e)
    {
      BDialog.error(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("invalid.decimal.format"));
      return;
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      
      if(vavDevice.getOvrPeriphHeatPos() <= 100)
      {
        peripheralHeatValve.setText(format(vavDevice.getOvrPeriphHeatPos(), getUnitPrecision(vavDevice.getOvrPeriphHeatPosUnit()), getUnitPrecision(vavDevice.getOvrPeriphHeatPosUnit()), 1));
      }
      else
      {
        peripheralHeatValve.setText("NaN");
      }
    }
  }

  /**
   * Same flow as overridePeriphHeatValve, but for the reheat valve position.
   */
  protected void overrideReheatValve()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.set.reheat.valve")))
      {
        return;
      }
      
      double val = Double.parseDouble(reheatValve.getText());
      if(val < 0 || val > 100 || Double.isNaN(val))
      {
        BDialog.error(this, commonLexicon.getText("tool.header"),
                commonLexicon.getText("reheat.out.of.range"));
        return;
      }          
      
      BVAVParam param = new BVAVParam();
    
      param.setParamName(BVAVParamEnum.OverrideReheatPosition);
      param.setParamValue(BDouble.make(val));
        
      setVAVParam(param);
        
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("override.reheat.valve.success"));
    }
    catch (NumberFormatException e)
    {
      BDialog.error(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("invalid.decimal.format"));
      return;
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      
      if(vavDevice.getOvrReheatPos() <= 100)
      {
        reheatValve.setText(format(vavDevice.getOvrReheatPos(), getUnitPrecision(vavDevice.getOvrReheatPosUnit()), getUnitPrecision(vavDevice.getOvrReheatPosUnit()), 1));
      }
      else
      {
        reheatValve.setText("NaN");
      }
    }
  }
  
  /**
   * Returns the display tag of the device's FlowControl parameter, or an empty string when there
   * is no summary or the parameter is not a flow control enum.
   */
  protected String getDeviceMode()
  {
    if (vavDevice != null)
    {
      setDeviceReference();
      BVAVParam param = new BVAVParam();
      param.setParamName(BVAVParamEnum.FlowControl);
      
      BValue val = vavDevice.getVavParam(BVAVParamEnum.FlowControl);
      if(val instanceof BVAVFlowControlEnum && val != null)
      {
        BVAVFlowControlEnum f = (BVAVFlowControlEnum)val;
        return f.getDisplayTag(null);
      }
    }
    
    return "";
  }

  /**
   * True when the FlowControl ordinal is 0. With no summary, or a parameter of another type, it
   * also returns true, so missing information is handled as auto mode.
   */
  private boolean isDeviceModeAuto()
  {
    if(vavDevice != null)
    {
      setDeviceReference();
      BVAVParam param = new BVAVParam();
      param.setParamName(BVAVParamEnum.FlowControl);

      BValue val = vavDevice.getVavParam(BVAVParamEnum.FlowControl);
      if(val instanceof BVAVFlowControlEnum && val != null)
      {
        BVAVFlowControlEnum f = (BVAVFlowControlEnum)val;
        return f.getOrdinal() == 0; 
      }
    }
    
    return true;
  }
    
  /**
   * Asks the balancer to resume normal operation, refreshes the mode label and the summary, locks
   * measured flow entry and leaves balancing mode. Devices that have a flowBalancingStopped action
   * are then told balancing has ended.
   */
  protected void setToAutoMode()
{
  if (!checkDeviceState(vavDevice.getDeviceRef(),
          commonLexicon.get("device.in.use.message.set.auto")))
  {
      return;
  }
  
  balancer.resumeNormalOperation(vavDevice);
  deviceMode.setText(getDeviceMode());
  vavDevice = getVavDevice();
  setDeviceReference();
  clearMeasuredFlow();
  
  balancingMode = NO_BALANCING;
  
  //Notify the device that flow balancing stopped, if it supports that action
  if(vavDevice.getDeviceRef().getAction("flowBalancingStopped") != null)
  {
      vavDevice.getDeviceRef().invoke(vavDevice.getDeviceRef().getAction("flowBalancingStopped"),null);
  }
  
  BDialog.message(this, commonLexicon.getText("tool.header"),
          commonLexicon.getText("auto.mode.success"));
}
    
    /**
     * Each summary from getVavDevice is given the loaded device as its reference, which
     * checkDeviceState, setDeviceInUse and the job subscriber later read through getDeviceRef.
     */
    private void setDeviceReference()
    {
        BDevice device = (BDevice) getCurrentValue();
        vavDevice.setDeviceRef(device);
    }
    
    /**
     * Asks the balancer to reset the device's balancing parameters; only the K-factor field is
     * reread afterwards.
     */
    protected void reset()
    {
        try
        {
            if(!checkDeviceState(vavDevice.getDeviceRef(),
                    commonLexicon.get("device.in.use.message.reset")))
            {
              return;
            }
            
            balancer.resetParameters(vavDevice);
            
            BDialog.message(this, commonLexicon.getText("tool.header"),
                    commonLexicon.getText("reset.success"));
        }
        finally
        {
            vavDevice = getVavDevice();
            setDeviceReference();
            kFactor.setText(format(vavDevice.getKFactor(), 2, 2, 1));
        }
    }

  /**
   * Checks run in order: device free and online, no unapplied or invalid field, factory K-factor
   * valid under the K-factor method, then user confirmation of the two-point reset. A failed
   * validation or a declined confirmation restores the previous balancing method. K-factor
   * balancing then clears the two-point data and starts the same max-flow job as max balancing.
   */
  protected void startKFactorBalance()
  {
    if(!checkDeviceState(vavDevice.getDeviceRef(),
            commonLexicon.get("device.in.use.message.start.kfactor")))
    {
      return;
    }
    
    if(checkModified() || checkIfParametersAreInvalid())
    {
      return;
    }
    BBalancingMethod m = vavDevice.getBalancingMethod();
    // The method is switched before validation because validateFactoryKFactor reads it from the
    // summary.
    vavDevice.setBalancingMethod(BBalancingMethod.KFactor);
    boolean isKFactorValid = balancer.validateFactoryKFactor(vavDevice).getBoolean();
    
    if(!isKFactorValid) 
    {
      BDialog.error(this, commonLexicon.get("tool.header"), commonLexicon.get("invalid.factory.k.factor"));
      vavDevice.setBalancingMethod(m);
      return;
    }
    
    if(BDialog.NO == BDialog.confirm(this, commonLexicon.get("tool.header"),
            commonLexicon.get("two.point.reset")))
    {
      vavDevice.setBalancingMethod(m);
      return;
    }

    balancer.reset2PointCalibrationData(vavDevice);

    fireFocusLost();
    
    // Focus event 1004 goes to the start button itself, after fireFocusLost has cleared the
    // fields.
    startKFactorBalance.fireFocusEvent(new BFocusEvent(1004, startKFactorBalance, false));
    
    balancingMode = K_FACTOR_BALANCING;
    // The returned job ord is kept so deactivated leaves the running job alone and
    // showJobProgressBar can resolve the job.
    maxBalanceJobOrd = balancer.attainMaxFlowSetpoint(vavDevice);
    clearMeasuredFlow();
    // Marks the device as claimed before the job is shown; the JobSubscriber clears the mark when
    // the job stops running.
    setDeviceInUse(vavDevice.getDeviceRef());
    showJobProgressBar(maxBalanceJobOrd);
  }

  /**
   * Like startMaxBalance, but it starts the min-flow job and stores its ord in minBalanceJobOrd.
   */
  protected void startMinBalance()
  {
    if(!checkDeviceState(vavDevice.getDeviceRef(),
            commonLexicon.get("device.in.use.message.start.min")))
    {
      return;
    }
    
    if(checkModified() || checkIfParametersAreInvalid())
    {
      return;
    }
    
    BBalancingMethod m = vavDevice.getBalancingMethod();
    vavDevice.setBalancingMethod(BBalancingMethod.MinMax);
    boolean isKFactorValid = balancer.validateFactoryKFactor(vavDevice).getBoolean();
    
    if(!isKFactorValid)
    {
      BDialog.error(this, commonLexicon.get("tool.header"), commonLexicon.get("invalid.factory.k.factor"));
      vavDevice.setBalancingMethod(m);
      return;
    }
    
    fireFocusLost();
    vavDevice.setBalancingMethod(BBalancingMethod.MinMax);
    balancingMode = MIN_MAX_BALANCING;
    minBalanceJobOrd = balancer.attainMinFlowSetpoint(vavDevice);
    clearMeasuredFlow();
    setDeviceInUse(vavDevice.getDeviceRef());
    showJobProgressBar(minBalanceJobOrd);

  }

  /**
   * Validates under the MinMax method, restores the previous method if the factory K-factor is
   * invalid, then starts the max-flow job, claims the device and shows the job.
   */
  protected void startMaxBalance()
  {
    if(!checkDeviceState(vavDevice.getDeviceRef(),
            commonLexicon.get("device.in.use.message.start.max")))
    {
      return;
    }
    
    if(checkModified() || checkIfParametersAreInvalid())
    {
      return;
    }
    BBalancingMethod m = vavDevice.getBalancingMethod();
    vavDevice.setBalancingMethod(BBalancingMethod.MinMax);
    boolean isKFactorValid = balancer.validateFactoryKFactor(vavDevice).getBoolean();
    
    if(!isKFactorValid) 
    {
      BDialog.error(this, commonLexicon.get("tool.header"), commonLexicon.get("invalid.factory.k.factor"));
      vavDevice.setBalancingMethod(m);
      return;
    }
    
    fireFocusLost();
    
    startMaxBalance.fireFocusEvent(new BFocusEvent(1004, startMaxBalance, false));
    
    vavDevice.setBalancingMethod(BBalancingMethod.MinMax);
    balancingMode = MIN_MAX_BALANCING;
    maxBalanceJobOrd = balancer.attainMaxFlowSetpoint(vavDevice);
    clearMeasuredFlow();
    setDeviceInUse(vavDevice.getDeviceRef());
    showJobProgressBar(maxBalanceJobOrd);
  }

  /**
   * Zero balancing skips the factory K-factor check; unapplied or invalid fields still block it,
   * and each of those checks shows its own dialog.
   */
  protected void startZeroBalance()
  {
    if(!checkDeviceState(vavDevice.getDeviceRef(),
            commonLexicon.get("device.in.use.message.start.zero")))
    {
      return;
    }
    
    if(!checkModified() && !checkIfParametersAreInvalid())
    {

      fireFocusLost();
      startZeroBalance.fireFocusEvent(new BFocusEvent(1004, startZeroBalance, false));
      vavDevice.setBalancingMethod(BBalancingMethod.Zero);
      balancingMode = ZERO_BALANCING;
      zeroBalanceJobOrd = balancer.attainZeroFlow(vavDevice);
      clearMeasuredFlow();
      setDeviceInUse(vavDevice.getDeviceRef());
      showJobProgressBar(zeroBalanceJobOrd);
    }
  }

  /**
   * The new minimum is written into the summary first, because the validator, the max comparison
   * and the reheat comparison all read from it or from the fields. Checks run in order: validator,
   * min below max, then min below the maximum reheat setpoint. Only after all three does the
   * balancer send the value; otherwise the finally block rereads and restores the device value.
   */
  protected void changeMinSetpoint()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.set.min")))
      {
        return;
      }
      
      double val = Double.parseDouble(minFlowSetpoint.getText());
      vavDevice.setMinAirFlowSetpoint(val);

      IFBValidator validator = new ChangeMinFlowSetpointValidator();
      if(!validator.validate(createDeviceBean()))
      {
        displayError(validator.getError());
        return;
      }
      
      if(!isMinSetptLessThanMax())
      {
        BDialog.error(this, commonLexicon.getText("tool.header"), commonLexicon.getText("max.less.than.min"));
        return;
      }
      
      if(!isMinSetptLessThanReheat())
      {
        BDialog.error(this, commonLexicon.getText("tool.header"), commonLexicon.getText("reheat.less.than.min"));
        return;
      }
      
      balancer.changeMinFlowSetpoint(vavDevice);
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("min.setpoint.success"));
    }
    catch (NumberFormatException e)
    {
      BDialog.error(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("invalid.decimal.format"));
      return;
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      minFlowSetpoint.setText(format(vavDevice.getMinAirFlowSetpoint(), getUnitPrecision(vavDevice.getMinAirFlowSetpointUnit()), getUnitPrecision(vavDevice.getMinAirFlowSetpointUnit()), 1));
    }
  }

  /**
   * Mirrors changeMinSetpoint for the maximum, checking min below max and then reheat below max
   * before sending, and ends by clearing field focus.
   */
  protected void changeMaxSetpoint()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.set.max")))
      {
        return;
      }
      
      double val = Double.parseDouble(maxFlowSetpoint.getText());
      vavDevice.setMaxAirFlowSetpoint(val);
      
      IFBValidator validator = new ChangeMaxFlowSetpointValidator();
      if(!validator.validate(createDeviceBean()))
      {
        displayError(validator.getError());
        return;
      }
      
      if(!isMinSetptLessThanMax())
      {
        BDialog.error(this, commonLexicon.getText("tool.header"), commonLexicon.getText("max.less.than.min"));
        return;
      }
      
      if(!isReheatSetptLessThanMax())
      {
        BDialog.error(this, commonLexicon.getText("tool.header"), commonLexicon.getText("max.less.than.reheat"));
        return;
      }
      
      balancer.changeMaxFlowSetpoint(vavDevice);
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("max.setpoint.success"));
    }
    catch (NumberFormatException e)
    {
      BDialog.error(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("invalid.decimal.format"));
      return;
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      maxFlowSetpoint.setText(format(vavDevice.getMaxAirFlowSetpoint(), getUnitPrecision(vavDevice.getMaxAirFlowSetpointUnit()), getUnitPrecision(vavDevice.getMaxAirFlowSetpointUnit()), 1));

      fireFocusLost();
    }
  }

  /**
   * Compares the balancer's maximum reheat setpoint with the typed maximum; a NaN or infinite
   * value on either side skips the check and returns true. Example: reheat 300 and max 300 gives
   * false.
   */
  private boolean isReheatSetptLessThanMax()
  {
    double reheat = balancer.getMaximumReheatSetpoint(vavDevice).getDouble();
    double max = Double.parseDouble(maxFlowSetpoint.getText());
    
    if(Double.isNaN(reheat) || Double.isNaN(max))
    {
      return true;
    }
    
    if(Double.isInfinite(reheat) || Double.isInfinite(max))
    {
      return true;
    }
    
    return reheat < max;
  }

  /**
   * Same rule for the minimum: true unless both values are finite and the minimum is not below the
   * reheat setpoint.
   */
  private boolean isMinSetptLessThanReheat()
  {
    double reheat = balancer.getMaximumReheatSetpoint(vavDevice).getDouble();
    double min = Double.parseDouble(minFlowSetpoint.getText());

    if(Double.isNaN(reheat) || Double.isNaN(min))
    {
      return true;
    }

    if(Double.isInfinite(reheat) || Double.isInfinite(min))
    {
      return true;
    }

    return min < reheat;
  }
  
  /**
   * Applies the typed measured flow. In K-factor mode it asks the balancer for a suggested
   * K-factor, converts it to display units, and applies it if the user confirms. In other modes it
   * sends the measured flow when the sensed flow is finite. Auto mode or a failed validation stops
   * it before anything is sent.
   */
  protected void applyMeasuredFlow()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.set.measured")))
      {
        return;
      }
      
      double val = Double.parseDouble(measuredFlow.getText());

      // Parsing comes first, so bad text gives the format error even when the device is in auto
      // mode.
      if(isDeviceModeAuto())
      {
        BDialog.message(this, commonLexicon.getText("tool.header"), 
                commonLexicon.getText("measured.flow.auto.mode"));
        return;
      }
      
      vavDevice.setActualFlow(val);

      IFBValidator validator = new ApplyMeasuredAirFlowValidator();
      if(!validator.validate(createDeviceBean()))
      {
        displayError(validator.getError());
        return;
      }

      if(balancingMode == K_FACTOR_BALANCING)
      {
        // The suggestion depends on the live flow pressure, so a NaN or infinite pressure reading
        // stops it.
        if(isFlowPressureInvalid())
        {
          BDialog.message(this, commonLexicon.getText("tool.header"), commonLexicon.getText("invalid.pressure"));
          return;
        }

        double suggestedKFactor = balancer.getSuggestedKFactor(vavDevice).getDouble();
        // The suggestion is in the device's native flow unit; it is converted before it is shown
        // and stored, so the confirmed value matches the display units of the K-factor field.
        BUnit flowNativeUnit = (BUnit) vavDevice.getVavParam(BVAVParamEnum.FlowUnit);
        suggestedKFactor = UnitConversion.getDisplayValue(suggestedKFactor, flowNativeUnit);
        String displayValue = format(suggestedKFactor, 2, 2, 1);

        if(BDialog.YES == BDialog.confirm(this, commonLexicon.get("tool.header"),
                        commonLexicon.getText("k.factor.calculated", new String[]{displayValue})))
        {
          // The summary keeps the full converted value while the field shows it rounded to two
          // decimals.
          vavDevice.setKFactor(suggestedKFactor);
          kFactor.setText(displayValue);
          balancer.applyKFactor(vavDevice);
          BDialog.message(this, commonLexicon.getText("tool.header"),
                                         commonLexicon.getText("k.factor.completed"));
        }
      }
      else
      {
        if(!isSensedFlowInvalid())
        {
          balancer.applyMeasuredAirFlow(vavDevice);
    
          // The completion message depends on the device's current flow control state; if neither
          // check matches, no message is shown.
          if(isMaxBalancing())
          {
            BDialog.message(this, commonLexicon.getText("tool.header"),
                                commonLexicon.getText("max.balancing.completed"));
          }
          else if(isMinBalancing())
          {
            BDialog.message(this, commonLexicon.getText("tool.header"),
                    commonLexicon.getText("min.balancing.completed"));
          }
        }
        else
        {
          BDialog.message(this, commonLexicon.getText("tool.header"), commonLexicon.getText("invalid.flow"));
        }
      }
    }
    catch (NumberFormatException e)
    {
      BDialog.error(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("invalid.decimal.format"));
      return;
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      
      // In K-factor mode the measured field keeps what the user typed; otherwise it is reset to
      // the device's actual flow.
      if(balancingMode != K_FACTOR_BALANCING)
      {
        measuredFlow.setText(format(vavDevice.getActualFlow(), getUnitPrecision(vavDevice.getActualFlowUnit()), getUnitPrecision(vavDevice.getActualFlowUnit()), 1));
      }
    }
  }
  
  /**
   * Writes the typed K-factor into the summary, validates it, and asks the balancer to send it;
   * every path rereads the field from the device.
   */
  protected void applyKFactor()
  {
    try
    {
      if(!checkDeviceState(vavDevice.getDeviceRef(),
              commonLexicon.get("device.in.use.message.set.k.factor")))
      {
        return;
      }
      
      double val = Double.parseDouble(kFactor.getText());
      vavDevice.setKFactor(val);
      
      IFBValidator validator = new ApplyKFactorValidator();
      if(!validator.validate(createDeviceBean()))
      {
        displayError(validator.getError());
        return;
      }
      
      balancer.applyKFactor(vavDevice);
      BDialog.message(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("k.factor.success"));
    } 
    catch (NumberFormatException e)
    {
      BDialog.error(this, commonLexicon.getText("tool.header"),
              commonLexicon.getText("invalid.decimal.format"));
      return;
    }
    finally
    {
      vavDevice = getVavDevice();
      setDeviceReference();
      kFactor.setText(format(vavDevice.getKFactor(), 2, 2, 1));
    }
  }  
    
    /**
     * Sends one VAV parameter through the setVAVParam action of the loaded device's ComFBTemplate;
     * it is used by both valve override and release.
     */
    private void setVAVParam(BVAVParam param)
    {
      BDevice device = (BDevice) getCurrentValue();
      BComponent actionsTemplate = (BComponent) device.get("ComFBTemplate");
      Action act = actionsTemplate.getAction(DEVICE_ACTION_SET_VAV_PARAM);
      actionsTemplate.invoke(act, param);
    }
    
    /**
     * Builds the bean the validators check: device identity, an empty channel bean, the balancing
     * method tag, and the current K-factor, actual flow and both setpoints from the summary.
     */
    protected DynamicBean createDeviceBean()
    {
      DynamicBean deviceBean = new DynamicBean();
      deviceBean.add("deviceName", vavDevice.getDeviceName());
      deviceBean.add("objectName", vavDevice.getObjectName());
      deviceBean.add("deviceType", vavDevice.getDeviceType());

      DynamicBean channelBean = new DynamicBean();
      deviceBean.add("channel",channelBean);

      deviceBean.add("balancingMethod", vavDevice.getBalancingMethod().getTag());
      deviceBean.add("kFactor", vavDevice.getKFactor());
      deviceBean.add("actualFlow", vavDevice.getActualFlow());
      deviceBean.add("maxAirFlowSetpoint", vavDevice.getMaxAirFlowSetpoint());
      deviceBean.add("minAirFlowSetpoint", vavDevice.getMinAirFlowSetpoint());
      
      return deviceBean;
    }
    
    /**
     * True unless both texts parse to finite numbers and min is not below max; equal values fail,
     * for example 200 and 200. Unparseable text throws NumberFormatException, which the calling
     * handlers catch.
     */
    protected boolean isMinSetptLessThanMax()
    {
        double min = Double.parseDouble(minFlowSetpoint.getText());
        double max = Double.parseDouble(maxFlowSetpoint.getText());
        
        if(Double.isNaN(min) || Double.isNaN(max))
        {
          return true;
        }
        
        if(Double.isInfinite(min) || Double.isInfinite(max))
        {
          return true;
        }
        
        return min < max;
    }

    /**
     * Compares whole seconds; unparseable text, or a device value that formats as "NaN", counts as
     * changed.
     */
    protected boolean isActuatorTravelTimeChanged()
    {
        long currentValue;
        
        try
        {
          currentValue = Long.parseLong(actuatorTravelTime.getText());
        } 
        catch (NumberFormatException e)
        {
          e.printStackTrace();
          return true;
        }
        
        long valueInDevice;
        
        try
        {
          valueInDevice = Long.parseLong(format((vavDevice.getActuatorTravelTime())/1000, 0, 0, 1));
        } 
        catch (NumberFormatException e)
        {
          e.printStackTrace();
          return true;
        }
        
        return valueInDevice != currentValue;
    }

    /**
     * Compares the typed area with the device area formatted to its display precision, and counts
     * only differences above 2 percent. Example: device 0.1963 and typed 0.2 give (0.1963 - 0.2) /
     * 0.1963 * 100, about -1.9, so unchanged. A device area of 0 with a non-zero entry gives an
     * infinite percentage and counts as changed.
     */
    protected boolean isInletAreaChanged()
    {
        double currentValue, valueInDevice;
        
        try
        {
          currentValue = Double.parseDouble(inletArea.getText());
        } 
        catch (NumberFormatException e)
        {
          currentValue = Double.NaN;
        }
        
        try
        {
          valueInDevice = Double.parseDouble(format(vavDevice.getDuctArea(), getUnitPrecision(vavDevice.getDuctAreaUnit()), getUnitPrecision(vavDevice.getDuctAreaUnit()), 1));
        } 
        catch (NumberFormatException e)
        {
          valueInDevice = Double.NaN;
        }

        // Changes within 2 percent are not counted
        double percent = (valueInDevice - currentValue)/valueInDevice * 100;
        return percent < -2 || percent > 2;
    }
    
    /**
     * Both sides are compared as parsed doubles, so "100" and "100.0" match. Text that does not
     * parse becomes NaN, and Double.compare treats two NaN values as equal.
     */
    protected boolean isMinimumSetpointChanged()
    {
        double currentValue , valueInDevice;
        try
        {
          currentValue = Double.parseDouble(minFlowSetpoint.getText());
        } 
        catch (NumberFormatException e)
        {
          currentValue = Double.NaN;
        }
        
        try
        {
          valueInDevice = Double.parseDouble(format(vavDevice.getMinAirFlowSetpoint(), getUnitPrecision(vavDevice.getMinAirFlowSetpointUnit()), getUnitPrecision(vavDevice.getMinAirFlowSetpointUnit()), 1));
        } catch (NumberFormatException e)
        {
          valueInDevice = Double.NaN;
        }
        
        return Double.compare(valueInDevice, currentValue) != 0;
    }
    
    protected boolean isMaximumSetpointChanged()
    {
        double currentValue , valueInDevice;
        
        try
        {
          currentValue = Double.parseDouble(maxFlowSetpoint.getText());
        } 
        catch (NumberFormatException e)
        {
          currentValue = Double.NaN;
        }
        
        try
        {
          valueInDevice = Double.parseDouble(format(vavDevice.getMaxAirFlowSetpoint(), getUnitPrecision(vavDevice.getMaxAirFlowSetpointUnit()), getUnitPrecision(vavDevice.getMaxAirFlowSetpointUnit()), 1));
        } 
        catch (NumberFormatException e)
        {
          valueInDevice = Double.NaN;
        }
        
        return Double.compare(valueInDevice, currentValue) != 0;
    }
    
    /**
     * Uses the same two-decimal format as the field, so a value shown by loadView never counts as
     * changed.
     */
    protected boolean isKFactorChanged()
    {
        double currentValue, valueInDevice;

          try
          {
            currentValue = Double.parseDouble(kFactor.getText());
          } 
          catch (NumberFormatException e)
          {
            currentValue = Double.NaN;
          }
          
          try
          {
            valueInDevice = Double.parseDouble(format(vavDevice.getKFactor(), 2, 2, 1));
          } 
          catch (NumberFormatException e)
          {
            valueInDevice = Double.NaN;
          }
          
        return Double.compare(valueInDevice, currentValue) != 0;
    }
    
    /**
     * Lists every field whose text differs from the device value in one error dialog and returns
     * true, which stops a balancing start until the edits are applied or undone.
     */
    protected boolean checkModified()
    {
        boolean modified = false;
        
        String message = commonLexicon.get("fields.modified");
        
        if(isActuatorTravelTimeChanged())
        {
            message += "\n-" + commonLexicon.get("actuator.travel.time.label");
            modified = true;
        }
        
        if(isInletAreaChanged())
        {
            message += "\n-" + commonLexicon.get("inlet.area.label");
            modified = true;
        }
        
        if(isMinimumSetpointChanged())
        {
            message += "\n-" + commonLexicon.get("min.setpoint.label");
            modified = true;
        }
        
        if(isMaximumSetpointChanged())
        {
            message += "\n-" + commonLexicon.get("max.setpoint.label");
            modified = true;
        }

        if(isKFactorChanged())
        {
            message += "\n-" + commonLexicon.get("k.factor.label");
            modified = true;
        }
        
        if(modified)
        {
            BDialog.error(this, commonLexicon.get("tool.header"), message);
        }
        
        return modified;
    }  
    
    /**
     * "NaN" and "Infinity" are valid to Double.parseDouble, so they are rejected here explicitly,
     * along with text that does not parse.
     */
    protected boolean isInletAreaInvalid()
    {
      try
      {
        double area = Double.parseDouble(inletArea.getText());
        return Double.isNaN(area) || Double.isInfinite(area);
      } 
      catch (NumberFormatException e)
      {
        return true;
      }
    }
    
    protected boolean isMinimumSetPointInvalid()
    {
      try
      {
        double minFlowSetPt = Double.parseDouble(minFlowSetpoint.getText());
        return Double.isNaN(minFlowSetPt) || Double.isInfinite(minFlowSetPt);
      } 
      catch (NumberFormatException e)
      {
        return true;
      }
    }
    
    protected boolean isMaximumSetPointInvalid()
    {
      try
      {
        double maxFlowSetPt = Double.parseDouble(maxFlowSetpoint.getText());
        return Double.isNaN(maxFlowSetPt) || Double.isInfinite(maxFlowSetPt);
      } 
      catch (NumberFormatException e)
      {
        return true;
      }
    }
    
    /**
     * Resolves the flow pressure binding from the loaded device and reads the point's out value; a
     * NaN or infinite reading is invalid.
     */
    protected boolean isFlowPressureInvalid()
    {
      try
      {
        BNumericPoint point = (BNumericPoint) (vavDevice.getFlowPressureBinding().resolve(getCurrentValue()).get());
        double pressure = point.getOut().getValue();
        return Double.isNaN(pressure) || Double.isInfinite(pressure);
      }
      catch(NumberFormatException e)
      {
        return true;
      }
    }
    
    /**
     * Same check for the sensed airflow point; applyMeasuredFlow sends a measured flow only while
     * this is finite.
     */
    protected boolean isSensedFlowInvalid()
    {
      try
      {
        BNumericPoint point = (BNumericPoint) (vavDevice.getSensedAirFlowBinding().resolve(getCurrentValue()).get());
        double flow = point.getOut().getValue();
        return Double.isNaN(flow) || Double.isInfinite(flow);
      }
      catch(NumberFormatException e)
      {
        return true;
      }
    }
    
    /**
     * Checks the area and both setpoints, lists every unusable one in one error dialog and returns
     * true if any is unusable; the actuator time and K-factor are not checked here.
     */
    protected boolean checkIfParametersAreInvalid()
    {
        boolean invalid = false;
        String message = commonLexicon.get("fields.invalid");
        
        if(isInletAreaInvalid())
        {
            message = message + "\n-" + commonLexicon.getText("inlet.area.label");
            invalid = true;
        }
        
        if(isMinimumSetPointInvalid())
        {
            message = message + "\n-" + commonLexicon.getText("min.setpoint.label");
            invalid = true;
        }
        
        if(isMaximumSetPointInvalid())
        {
            message = message + "\n-" + commonLexicon.getText("max.setpoint.label");
            invalid = true;
        }
        
        if(invalid)
        {
            BDialog.error(this, commonLexicon.get("tool.header"), message);
        }
        
        return invalid;
    }

  /**
   * Each argument is a lexicon key replaced in place by its text, then the message key is
   * formatted with those texts.
   */
  private void displayError(ValidationError error)
  {
    Object[] args = error.getArgs();
    for(int i=0; i<args.length; i++)
    {
      args[i] = commonLexicon.getText((String)args[i]);
    }
    
    BDialog.error(this, "Error", commonLexicon.getText(error.getMessage(), args));
  }
  
  /**
   * Formats finite values with the given digit counts and returns "NaN" for NaN or infinite input.
   * Example: format(0.5, 2, 2, 1) gives "0.50", and format(90, 0, 0, 1) gives "90".
   */
  private String format(double value, int minFraction, int maxFraction, int minInteger)
  {
    if(! Double.isNaN(value) && ! Double.isInfinite(value))
    {
      DECIMAL.setMaximumFractionDigits(maxFraction);
      DECIMAL.setMinimumFractionDigits(minFraction);
      DECIMAL.setMinimumIntegerDigits(minInteger);
      
      // Divides by one with rounding mode 4 (half-up) at the value's own scale; the formatter then
      // rounds to maxFraction digits.
      BigDecimal b = new BigDecimal(value).divide(new BigDecimal(1), 4);
      
      return DECIMAL.format(b.doubleValue());
    }
    
    return "NaN";
  }
  
  /**
   * Decimals shown per unit: one for liters per second, none for cubic feet per minute, four for
   * square foot or square meter, three for percent, and none for any other unit.
   */
  private int getUnitPrecision(BUnit unit)  
  {
    String unitName = unit.getUnitName();
    
    if (unitName.equals("liters per second"))
      return 1;    
    else if(unitName.equals("cubic feet per minute"))
      return 0;
    else if(unitName.equals("square foot") || unitName.equals("square meter"))
      return 4;
    else if(unitName.equals("percent"))
      return 3;
    else return 0;
  }
  
  /**
   * Syncs the component space so a job just created on the station can be resolved from its ord.
   * It then gives the job the summary, attaches it to the bar, and replaces any earlier
   * JobSubscriber so only one subscriber releases the device. Any failure is printed and the view
   * stays as it is.
   */
  private void showJobProgressBar(BOrd jobOrd)
  {
    try
    {
      ((BComponent) getCurrentValue()).getComponentSpace().sync();
      BAttainSetpointFlowJob job = (BAttainSetpointFlowJob)jobOrd.resolve(getCurrentValue()).get();
      job.setVav(vavDevice);
      attachJob(job);

      if(subscriber != null)
      {
        subscriber.unsubscribeAll();
      }
      subscriber = new JobSubscriber(vavDevice.getDeviceRef());
      subscriber.subscribe(job);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Overridden means the device supports a reheat override and the position is between 0 and 100
   * inclusive; NaN or values above 100 are not.
   */
  private boolean isReheatValveOverridden()
  {
    if(vavDevice.getSupportsReheatValveOvrd())
    {
      return vavDevice.getOvrReheatPos() >= 0 && vavDevice.getOvrReheatPos() <= 100;
    }
    
    return false;
  }

  private boolean isPeripheralHeatValveOverridden()
  {
    if(vavDevice.getSupportsPeriphHeatValveOvrd())
    {
      return vavDevice.getOvrPeriphHeatPos() >= 0 && vavDevice.getOvrPeriphHeatPos() <= 100;
    }
    
    return false;
  }
  
  /**
   * Requires FlowControl ordinal 4 with the K-factor method; isMaxBalancing requires the same
   * ordinal with MinMax, so the balancing method alone tells the two apart.
   */
  private boolean isKFactorBalancing()
  {
    BVAVFlowControlEnum flowControl = (BVAVFlowControlEnum)vavDevice.getVavParam(BVAVParamEnum.FlowControl);
    BBalancingMethod method = vavDevice.getBalancingMethod();
    
    return flowControl.getOrdinal() == 4
    && method.equals(BBalancingMethod.KFactor);
  }
  
  private boolean isMaxBalancing()
  {
    BVAVFlowControlEnum flowControl = (BVAVFlowControlEnum)vavDevice.getVavParam(BVAVParamEnum.FlowControl);
    BBalancingMethod method = vavDevice.getBalancingMethod();
    
    return flowControl.getOrdinal() == 4
    && method.equals(BBalancingMethod.MinMax);
  }
  
  /**
   * Min balancing is recognised from FlowControl ordinal 3 alone, and zero balancing from ordinal
   * 2 alone, whatever the balancing method.
   */
  private boolean isMinBalancing()
  {
    BVAVFlowControlEnum flowControl = (BVAVFlowControlEnum)vavDevice.getVavParam(BVAVParamEnum.FlowControl);
    return flowControl.getOrdinal() == 3;
  }

  private boolean isZeroBalancing()
  {
    BVAVFlowControlEnum flowControl = (BVAVFlowControlEnum)vavDevice.getVavParam(BVAVParamEnum.FlowControl);
    return flowControl.getOrdinal() == 2;
  }
  
  /**
   * Attaches any job found for this device to the bar, which disables widgets. A job in the
   * running state returns true, unless applicationModified is set, in which case it is failed and
   * false is returned. A finished job clears all three tracked ords.
   */
  private boolean isJobRunning(boolean applicationModified)
  {
    BJob job = getAttainSetpointFlowJob();
    
    if( job != null)
    {
      attachJob(job);
      
      if(job.getJobState() == BJobState.running)
      {
        if(applicationModified)
        {
          failJob(job);
          return false;
        }
        
        return true;
      }
      else
      {
        zeroBalanceJobOrd = null;
        minBalanceJobOrd = null;
        maxBalanceJobOrd = null;
      }
    }
       
    return false;
  }
  
  /**
   * Ends the job as failed with a lexicon message as the cause.
   */
  private void failJob(BJob job)
  {
    job.failed(new Exception(commonLexicon.getText("cannot.attain.stable.flow.application.modified")));
  }
  
  /**
   * Marks the device with the valid-device slot, then asks the balancer for the summary of the
   * device by the string of its slot path ord.
   */
  private BWsVavDevice getVavDevice()
  {
    BDevice device = (BDevice) getCurrentValue();
    makeDeviceValid(device);
    return balancer.getVavDeviceSummary(BString.make(objDevice.getSlotPathOrd().toString()));
  }
 
  /**
   * Finds the flowBalancer slot under the station's Drivers or adds a new one, and makes sure it
   * has a FlowBalancerComponent child. Leasing before each lookup loads the children, so existing
   * slots are found instead of added twice.
   */
  private BWsVavBalancer getVavBalancer()
  {
    BWsVavBalancer balancer = null;
    BBalancerComponent balancerComponent = null;
    
    String driversPath = "station:|slot:/Drivers";
    BDriverContainer drivers = (BDriverContainer)BOrd.make(driversPath).resolve(getCurrentValue()).get();
    
    drivers.lease();
    
    if(drivers.get(BALANCER_NAME) != null)
    {
      balancer = (BWsVavBalancer)drivers.get(BALANCER_NAME);
      // Flags value 6 is reapplied to an existing balancer slot, the same value used when a new
      // balancer is added.
      drivers.setFlags(drivers.getSlot(BALANCER_NAME), 6);
      
      balancer.lease();
      balancerComponent = (BBalancerComponent)balancer.get(BALANCER_COMPONENT);
    }
    
    if(balancer == null || balancerComponent == null)
    {
      if(balancer == null)
      {
        balancer = new BWsVavBalancer();
        drivers.add(BALANCER_NAME, balancer, 6, null);
      }
      
      drivers.lease();
      // Reread from Drivers after adding, so the instance used is the one held in the slot.
      balancer = (BWsVavBalancer)drivers.get(BALANCER_NAME);
      balancerComponent = new BBalancerComponent();
      balancer.add(BALANCER_COMPONENT, balancerComponent);
      
      balancer.lease();
      balancerComponent = (BBalancerComponent)balancer.get(BALANCER_COMPONENT);
      
      BComponent val = (BComponent)balancer.get("DeviceManager");
      LOG.log(Level.FINE, "Device manager: "+val);
    }
    balancer.lease();
    
    return balancer;
  }
  
  /**
   * Copies the unit system chosen during loading into the balancer component; nothing is written
   * if the balancer or its component is missing.
   */
  private void setUnitConversion()
  {
    if(balancer != null)
    {
      balancer.lease();
      
      BBalancerComponent balancerComponent = (BBalancerComponent) balancer.get(BALANCER_COMPONENT);
      
      if(balancerComponent != null)
      {
        balancerComponent.setUnitConversion(BUnitConversion.make(unitConversion));
      }
    }
  }
    
    /**
     * Adds the valid-device slot as true on first use, or sets it to true when it already exists,
     * so the call can be repeated safely.
     */
    private void makeDeviceValid(BDevice device)
    {
        if (device.get(VALID_DEV_SLOT_NAME) == null)
        {
        device.add(VALID_DEV_SLOT_NAME,BBoolean.TRUE);
        }
        else
        {
        device.set(VALID_DEV_SLOT_NAME,BBoolean.TRUE);
        }
    }

    /**
     * Checks in-use before online; each failure shows its own dialog and returns false, and the
     * caller then stops before writing anything.
     */
    private boolean checkDeviceState(BDevice device, String inUseMessage)
    {
      BComponent actionsTemplate = (BComponent)device.get("ProdFBTemplate");

      Action act = actionsTemplate.getAction(DEVICE_ACTION_CHECK_IN_USE);
      BBoolean isInUse = (BBoolean) actionsTemplate.invoke(act, null);

      if(isInUse.getBoolean())
      {
        BDialog.error(this, commonLexicon.get("device.in.use.header"),
                        inUseMessage);
        return false;
      }

      act = actionsTemplate.getAction(DEVICE_ACTION_IS_ONLINE);
      BBoolean isOnline = (BBoolean) actionsTemplate.invoke(act, null);

      if(! isOnline.getBoolean())
      {
        BDialog.error(this, commonLexicon.get("device.flowbalancing.header"),
                        commonLexicon.get("device.offline.message"));
        return false;
      }

      return true;
    }

  /**
   * Claims the device through the template's setDeviceInUse action; setDeviceNotInUse releases it
   * with false.
   */
  private void setDeviceInUse(BDevice device)
  {
    BComponent actionsTemplate = (BComponent)device.get("ProdFBTemplate");

    Action act = actionsTemplate.getAction(DEVICE_ACTION_SET_IN_USE);
    actionsTemplate.invoke(act, BBoolean.TRUE);
  }
  
  private void setDeviceNotInUse(BDevice device)
  {
    BComponent actionsTemplate = (BComponent)device.get("ProdFBTemplate");

    Action act = actionsTemplate.getAction(DEVICE_ACTION_SET_IN_USE);
    actionsTemplate.invoke(act, BBoolean.FALSE);
  }

    /**
     * Scans the station's job service for attain-setpoint jobs whose device ord string equals the
     * loaded device's. The first match is taken, and a later match replaces it while the kept
     * job's state ordinal is not 1. Example: jobs A (finished), B (ordinal 1), C (finished) yield
     * B; with only A and C the result is C.
     */
    private BJob getAttainSetpointFlowJob()
    {
      BJobService service = (BJobService) (BOrd.make("slot:/Services/JobService")).resolve(
              getCurrentValue()).get();

      BJob[] jobs = service.getJobs();

      BDevice currDevice = (BDevice) getCurrentValue();
      String currDeviceOrd = currDevice.getSlotPathOrd().toString();

      BAttainSetpointFlowJob job = null;

      for (int i = 0; i < jobs.length; i++)
      {
        if (jobs[i] instanceof BAttainSetpointFlowJob)
        {
          String deviceOrd = ((BAttainSetpointFlowJob) jobs[i]).getDeviceOrd().toString();

          if (currDeviceOrd.equals(deviceOrd))
          {
            if(job == null || job.getJobState().getOrdinal() != 1)
            {
              job = (BAttainSetpointFlowJob) jobs[i];
            }
          }
        }
      }
      
      return job;
    }
    
    /**
     * Returns the index of the first list entry whose area is within 2 percent of the given area,
     * or 0, the custom entry, when none matches. Example: 0.20 square feet against 0.1963 gives
     * 1.85 percent, so the 6-inch entry at index 3 is chosen. An area of 0 makes every percentage
     * non-finite, so it falls back to 0.
     */
    private int getItem(double area)
    {
      BList list = inletDiameter.getList();
      LOG.log(Level.FINE, "area: "+area);
      
      for(int i=0; i<list.getItemCount(); i++)
      {
        double standardArea = ((InletAreaItem)list.getItem(i)).getArea();
        LOG.log(Level.FINE, "standardArea: "+standardArea);
        double percent = (area - standardArea)/area * 100;
        LOG.log(Level.FINE, "Precent increase/decrease: "+percent+"%");
        
        if(percent >= -2 && percent <= 2)
        {
          return i;
        }
      }
      
      return 0;
    }
    

    /**
     * Works out which kind of balance the job belongs to from the device's flow control and
     * method, and stores the job ord and balancing mode for it. It then registers for the job's
     * events, loads it into the bar and disables all widgets. The K-factor check must come before
     * the max check, since both require ordinal 4.
     */
    private void attachJob(BJob job)
    {
      if(vavDevice != null)
      {
        if(isKFactorBalancing())
        {
          LOG.log(Level.FINE, "K factor balancing");
          maxBalanceJobOrd = job.getNavOrd();
          balancingMode = K_FACTOR_BALANCING;
        }
        else if(isMaxBalancing())
        {
          LOG.log(Level.FINE, "Max balancing");
          maxBalanceJobOrd = job.getNavOrd();

          balancingMode = MIN_MAX_BALANCING;
        }
        else if(isMinBalancing())
        {
          LOG.log(Level.FINE, "Min balancing");
          minBalanceJobOrd = job.getNavOrd();

          balancingMode = MIN_MAX_BALANCING;
        }
        else if(isZeroBalancing())
        {
          LOG.log(Level.FINE, "Zero balancing");
          zeroBalanceJobOrd = job.getNavOrd();

          balancingMode = ZERO_BALANCING;
        }
      }

      registerForComponentEvents(job);
      bar.load(job);
      enableDisableWidgets(false);
    }
    
    /**
     * Resolves the binding ord from the device, shows the point's value, registers for its changes
     * and returns the ord string that event matching uses.
     */
    private String updateAndRegister(BComponent baseDevice, BOrd targetOrd, BLabel label)
    {
        BComponent resolvedComponent = (BComponent) targetOrd.get(baseDevice);
        updateFormattedValue(label, (BNumericPoint) resolvedComponent);
        registerForComponentEvents(resolvedComponent);
        return targetOrd.toString();
    }

    /**
     * Shows the point's out value through a BFormat pattern, so the text is the same at load and
     * on every update.
     */
    private void updateFormattedValue(BLabel label, BNumericPoint point)
    {
        BFormat formatter = BFormat.make("%out.value%");
        label.setText(formatter.format(point));
    }
    
    /**
     * Updates the status label whose saved binding ord ends the source component's nav ord, and
     * reports whether one matched. Any exception, such as the source not being a numeric point, is
     * logged at FINE and counts as not handled.
     */
    private boolean handleFlowBalancingStatusEvents(BComponentEvent event)
    {
      boolean isHandled = false;
      String srcCompNavOrd = null;

      try
      {
        srcCompNavOrd = event.getSourceComponent().getNavOrd().toString();
        if(dampPosOrdStr != null && srcCompNavOrd.endsWith(dampPosOrdStr))
        {
          updateFormattedValue(damperPos, (BNumericPoint) event.getSourceComponent());
          isHandled = true;
        }
        else if(senFlowOrdStr != null && srcCompNavOrd.endsWith(senFlowOrdStr))
        {
          updateFormattedValue(sensedFlow, (BNumericPoint) event.getSourceComponent());
          isHandled = true;
        }
        else if(flowPresOrdStr != null && srcCompNavOrd.endsWith(flowPresOrdStr))
        {
          updateFormattedValue(flowPressure, (BNumericPoint) event.getSourceComponent());
          isHandled = true;
        }
      }
      catch(Exception e)
      {
        LOG.log(Level.FINE, "Failed to update Flow Balancing Status values "+e.getMessage());
      }

      return isHandled;
    }
  
    /**
     * Status point changes are handled first. For an attain job that has left the running and
     * unknown states, it restores the widgets to the load-time state and clears the tracked ords.
     * On success or failure with a mode active, zero balancing is closed off while other modes
     * open measured-flow entry; the mode label is refreshed on every job event.
     */
    public void handleComponentEvent(BComponentEvent event)
    {
      BComponent comp;
      if(!handleFlowBalancingStatusEvents(event))
      {
        comp = event.getSourceComponent();
        if(comp instanceof BAttainSetpointFlowJob)
        {
          BAttainSetpointFlowJob job = (BAttainSetpointFlowJob)comp;

          if(job.getJobState() != BJobState.running && job.getJobState() != BJobState.unknown)
          {
            enableDisableWidgets(disableWidgetsAfterJobCompletes);

            zeroBalanceJobOrd = null;
            minBalanceJobOrd = null;
            maxBalanceJobOrd = null;
          }

          // A cancelled or other final state restores widgets, but opens no measured-flow entry.
          if((job.getJobState() == BJobState.success || job.getJobState() == BJobState.failed)
                  && balancingMode != NO_BALANCING)
          {
            if(balancingMode == ZERO_BALANCING)
            {
              zeroBalancingCompleted();
            }
            else
            {
              showMeasuredFlow();
            }
          }

          deviceMode.setText(getDeviceMode());
        }
      }
    }
    
    /**
     * Subscribes to a single job and releases the in-use mark on its device once the job leaves
     * the running and unknown states, separately from the view's own event handling.
     */
    private class JobSubscriber extends Subscriber
    {
      private BDevice device;
      
      public JobSubscriber(BDevice device)
      {
        this.device = device;
      }
      
      public void event(BComponentEvent ev)
      {
        BComponent comp = ev.getSourceComponent();
        if(comp instanceof BAttainSetpointFlowJob)
        {
          BAttainSetpointFlowJob job = (BAttainSetpointFlowJob)comp;

          if(job.getJobState() != BJobState.running && job.getJobState() != BJobState.unknown)
          {
            // Clears the in-use mark set by setDeviceInUse when the balance started, so later
            // checkDeviceState calls let the device be used again.
            setDeviceNotInUse(device);

            zeroBalanceJobOrd = minBalanceJobOrd = maxBalanceJobOrd = null;
          }
        }
      }
    }
    
    // Wraps a widget in a fixed-size, centered canvas pane
    private BCanvasPane getCPContainingWidget(BWidget w, int width, int height)
    {
       BCanvasPane cp = new BCanvasPane(); 
       // The view size is set before the widget is given the same bounds and added, so the widget
       // fills the pane exactly.
       cp.setViewSize(BSize.make(width, height)); 
       cp.computePreferredSize();
       w.setBounds(0, 0, width, height); 
       cp.add(null, w); 
       cp.setHalign(BHalign.center); 
       cp.setValign(BValign.center); 
       // Lays the pane out at once, so the wrapped widget has its size before the pane is placed
       // in its grid.
       cp.relayoutSync(); 
       return cp;      
    }
}
