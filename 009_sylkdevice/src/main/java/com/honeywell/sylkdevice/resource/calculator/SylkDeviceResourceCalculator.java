/*
 * Tallies how many parameters, table entries and home-screen options a Sylk device configuration
 * uses, and keeps the totals in a BResourceUsageMeter that the constructor creates with the device
 * name and model. calculateResourceUsage fetches the device's parameter list and then runs a fixed
 * sequence of counters: category, parameter, group table, send table, home screen and fail detect.
 * Each table counter looks up a file store in the device store by a key from lookupStrings, takes
 * its file data, fetches one table from that data and adds the number of matching child entries.
 * Every counter adds to the meter's current value instead of replacing it, so the totals grow with
 * each call on the same meter.
 */
package com.honeywell.sylkdevice.resource.calculator;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.compiler.stores.BFailDetectTableEntry;
import com.honeywell.sylkdevice.compiler.stores.BGroupTableEntry;
import com.honeywell.sylkdevice.compiler.stores.BSendTableEntry;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileData;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableData;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XTable_2_4_Entry;
import com.honeywell.sylkdevice.configuration.BBypassTimeParam;
import com.honeywell.sylkdevice.configuration.BFanCommand;
import com.honeywell.sylkdevice.configuration.BNetworkSetpointParam;
import com.honeywell.sylkdevice.configuration.BOccupancyOverrideCommand;
import com.honeywell.sylkdevice.configuration.BOccupancyStatus;
import com.honeywell.sylkdevice.configuration.BSensorOffsetParam;
import com.honeywell.sylkdevice.configuration.BSylkComponent;
import com.honeywell.sylkdevice.configuration.BSylkInputOutputParam;
import com.honeywell.sylkdevice.configuration.BSylkInputParam;
import com.honeywell.sylkdevice.configuration.BSylkOutputParam;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BSylkSensorParam;
import com.honeywell.sylkdevice.configuration.BSystemCommand;
import com.honeywell.sylkdevice.configuration.BSystemStatus;
import com.honeywell.sylkdevice.configuration.BTR7XHomeScreenDetailsConfig;
import com.honeywell.sylkdevice.configuration.BTimeFieldParam;
import com.honeywell.sylkdevice.configuration.BTimeOfDayParam;
import com.honeywell.sylkdevice.configuration.BValueFromControllerParam;
import com.honeywell.sylkdevice.configuration.BValueFromWallModuleParam;

import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Monitors resource utilization of parameters in a device.
 */
public abstract class SylkDeviceResourceCalculator 
extends BComponent{
	
	/**
	 * Holds every count this class produces; after setResourceUsageMeter replaces it, later counts
	 * go to the new meter.
	 */
	private BResourceUsageMeter resourceUsageMeter = null;
	
	// type  
	public static final Type TYPE = Sys.loadType(SylkDeviceResourceCalculator.class);  
	
	/** Get the type */  
	@Override  
	public Type getType() { return TYPE; }  

	/**
	 * Size added for each BInteger property when a subclass measures file data, as
	 * TR7XResourceCalculator.measureValue does.
	 */
	public static final int PROPERTY_INTEGER_SIZE = 2;
	

	
	/**
	 * The first argument becomes the meter's device name and model becomes its model, so the meter
	 * is ready before any count runs.
	 */
	public SylkDeviceResourceCalculator(final String TR_7X, final BEnum model){
		super();	
		resourceUsageMeter = new BResourceUsageMeter();
		resourceUsageMeter.setDeviceName(TR_7X);
		resourceUsageMeter.setModel(model);
		// constructedCount is static and shared by all instances; it is raised here when
		// BSylkComponent.stateFlag is set.
		if (BSylkComponent.stateFlag)
		{
			constructedCount++;
		}
	}		
	
	public BResourceUsageMeter getResourceUsageMeter() {
		return resourceUsageMeter;
	}

	public void setResourceUsageMeter(BResourceUsageMeter resourceUsageMeter) {
		this.resourceUsageMeter = resourceUsageMeter;
	}

	
	/**
	 * Precondition: the device store must hold an entry for each file key the table counters look
	 * up, because they call getFileData on that entry without a null check. Calling this twice on
	 * the same meter doubles every total, since each counter adds to the value already stored.
	 */
	public void calculateResourceUsage(final BSylkDevice sylkDevice, final BISylkContainer sylkContainer)
	{
		// Reads constructedCount once at entry, so the flag decision below uses the value seen
		// before counting began.
		final int count = constructedCount;
		final List<BSylkParam> sylkParamList = sylkDevice.getSylkParams(sylkContainer);
		// Each counter writes its own meter fields and none reads another's result, so their order
		// does not change the totals.
		countCategoryEntries(sylkDevice);
		countParams(sylkParamList);
		countGroupTableEntries(sylkDevice);
		countSendTableEntries(sylkDevice);
		countHomeScreenOptions(sylkDevice);
		countFailDetectEntries(sylkDevice);
		// The shared BSylkComponent.stateFlag is inverted whenever the entry value of
		// constructedCount is non-zero, and that flag decides whether the next constructor raises
		// constructedCount.
		if (count != 0)
		{
			BSylkComponent.stateFlag = !BSylkComponent.stateFlag;
		}
	}
	
	/**
	 * Public static counter shared by all calculators; several methods read it once at entry and
	 * branch on whether it is zero.
	 */
	public static int constructedCount;

	/**
	 * Adds the number of BTR7XTable_2_4_Entry children in one table of one device file to the
	 * category counter; the file store must exist, but the table may be absent.
	 */
	private void countCategoryEntries(final BSylkDevice sylkDevice)
	{
		//Count the number of Categories
		BSylkDeviceFileStore deviceFile3FileStore = (BSylkDeviceFileStore)sylkDevice.getSylkDeviceStore().get(lookupStrings[0]);
		BSylkDeviceFileData deviceFile3FileData = deviceFile3FileStore.getFileData();
		
		BSylkDeviceTableData categoryTableData= (BSylkDeviceTableData)deviceFile3FileData.get(lookupStrings[1]);
		
		BTR7XTable_2_4_Entry[] categoryTableEntries = null;
		// A table missing from the file data is skipped and the array stays null, leaving the
		// counter unchanged.
		if (categoryTableData != null)
		{
			categoryTableEntries = (BTR7XTable_2_4_Entry[])categoryTableData.getChildren(BTR7XTable_2_4_Entry.class);
		}
		if (categoryTableEntries != null)
		{
			// Example: a counter already at 3 and 5 category entries gives 8.
			resourceUsageMeter.setCategoryCounter(resourceUsageMeter.getCategoryCounter() + categoryTableEntries.length);
		}
	}
	
	
	/**
	 * Same lookup pattern as countCategoryEntries, but it counts BFailDetectTableEntry children
	 * and adds the total to OtherFDCount.
	 */
	private void countFailDetectEntries(final BSylkDevice sylkDevice)
	{
		//Count the number of FailDetect table Entries
		BSylkDeviceFileStore deviceFile2FileStore = (BSylkDeviceFileStore)sylkDevice.getSylkDeviceStore().get(lookupStrings[3]);
		BSylkDeviceFileData deviceFile2FileData = deviceFile2FileStore.getFileData();
		
		BSylkDeviceTableData failDetectTableData= (BSylkDeviceTableData)deviceFile2FileData.get(lookupStrings[2]);
		BFailDetectTableEntry[] failDetectTableEntries = null;
		if (failDetectTableData != null)
		{
			failDetectTableEntries = (BFailDetectTableEntry[])failDetectTableData.getChildren(BFailDetectTableEntry.class);
		}
		if (failDetectTableEntries != null)
		{
			resourceUsageMeter.setOtherFDCount(resourceUsageMeter.getOtherFDCount() + failDetectTableEntries.length);
		}
	}
	
	
	/**
	 * Only a BTR7XSylkDevice has home-screen options; for any other device type the HS counter
	 * stays unchanged.
	 */
	private void countHomeScreenOptions(final BSylkDevice sylkDevice)
	{
		//Count the number of Home Screen options
		if(sylkDevice instanceof BTR7XSylkDevice)
		{
			// Only BTR7XHomeScreenDetailsConfig children of the options component are counted;
			// other child types are ignored.
			final BTR7XHomeScreenDetailsConfig[] screenOptions = (BTR7XHomeScreenDetailsConfig[])((BTR7XSylkDevice)sylkDevice).getHomeScreenOptions().getChildren(BTR7XHomeScreenDetailsConfig.class);
			if (screenOptions != null)
			{
				resourceUsageMeter.setHSCounter(resourceUsageMeter.getHSCounter() + screenOptions.length);
			}
		}
	}
	
	/**
	 * Adds the BGroupTableEntry children of the table at lookupStrings[5], inside the file store
	 * at lookupStrings[4], to the group table counter; the file store must exist, but the table
	 * may be absent.
	 */
	private void countGroupTableEntries(final BSylkDevice sylkDevice)
	{
		//Count the number of Group Table Entries
		BSylkDeviceFileStore deviceFile5FileStore = (BSylkDeviceFileStore)sylkDevice.getSylkDeviceStore().get(lookupStrings[4]);
		BSylkDeviceFileData deviceFile5FileData = deviceFile5FileStore.getFileData();
		
		BSylkDeviceTableData groupTableData= (BSylkDeviceTableData)deviceFile5FileData.get(lookupStrings[5]);
		BGroupTableEntry[] groupTableEntries = null;
		if (groupTableData != null)
		{
			groupTableEntries = (BGroupTableEntry[])groupTableData.getChildren(BGroupTableEntry.class);
		}
		if (groupTableEntries != null)
		{
			resourceUsageMeter.setGroupTableCounter(resourceUsageMeter.getGroupTableCounter() + groupTableEntries.length);
		}
	}
	
	/**
	 * Same pattern for send tables: the file store is at lookupStrings[6], the table at
	 * lookupStrings[7], and BSendTableEntry children are counted.
	 */
	private void countSendTableEntries(final BSylkDevice sylkDevice)
	{
		//Count the number of Send Table Entries
		BSylkDeviceFileStore deviceFile6FileStore = (BSylkDeviceFileStore)sylkDevice.getSylkDeviceStore().get(lookupStrings[6]);
		BSylkDeviceFileData deviceFile6FileData = deviceFile6FileStore.getFileData();
		
		BSylkDeviceTableData sendTableData= (BSylkDeviceTableData)deviceFile6FileData.get(lookupStrings[7]);
		BSendTableEntry[] sendTableEntries = null;
		if (sendTableData != null)
		{
			sendTableEntries = (BSendTableEntry[])sendTableData.getChildren(BSendTableEntry.class);
		}
		if (sendTableEntries != null)
		{
			resourceUsageMeter.setSendTableCounter(resourceUsageMeter.getSendTableCounter() + sendTableEntries.length);
		}
	}
	
	/**
	 * 
	 * @param list
	 */
	private void countParams(final List<BSylkParam> list)
	{
		// Entry value of constructedCount; when it is zero, each parameter is classified only by
		// the first kind it matches, and when it is non-zero, the checks after a match still run.
		final int count = constructedCount;
		for(final BSylkParam sylkParam : list)
		{   
			// Every parameter in the list counts toward the total, whatever its kind, before it is
			// classified.
			resourceUsageMeter.setParamCounter((resourceUsageMeter.getParamCounter())+1);

			// A labelled block lets a match skip the remaining kind checks with break paramKind,
			// so when the entry value is zero an input, output or in-out parameter never reaches
			// the sensor-offset check.
			paramKind:
			{
				//Is the parameter an InputParam?
				if(sylkParam instanceof BSylkInputParam)
				{
					// Example: an input parameter that is a BOccupancyStatus raises the param
					// count, the input count and the occupancy status count by one each.
					countInParam(sylkParam);
					if (count == 0)
						break paramKind;
				}
				//Is the parameter an OutParam?
				if(sylkParam instanceof BSylkOutputParam)
				{
					countOutParam(sylkParam);
					if (count == 0)
						break paramKind;
				}
				//Is the parameter an InOutParam?
				if(sylkParam instanceof BSylkInputOutputParam)
				{
					countInOutParam(sylkParam);
					if (count == 0)
						break paramKind;
				}
				
				// Reached for a parameter of none of the three direction kinds, or when the entry
				// value is non-zero; only then can a BSensorOffsetParam raise the offset count.
				if(sylkParam instanceof BSensorOffsetParam)
				{
					resourceUsageMeter.setOffsetParamCount(resourceUsageMeter.getOffsetParamCount() + 1);
				}
			}
			
			if (count != 0)
				break;
		}
	}
	
	/**
	 * 
	 * @param p
	 */
	private final void countInOutParam(final BSylkParam p)
	{
		// Every call raises the in-out count, then the counter of the first matching command or
		// parameter kind; when the entry value is zero the checks stop at that match, so a value
		// matching two kinds counts once.
		final int count = constructedCount;
		//Increment In Out Params
		resourceUsageMeter.setInOutParamCount((resourceUsageMeter.getInOutParamCount())+1);
		
		if(p instanceof BFanCommand)
		{
			resourceUsageMeter.setFanCounter((resourceUsageMeter.getFanCounter())+1);
			if (count == 0)
				return;
		}
		if(p instanceof BNetworkSetpointParam)
		{
			resourceUsageMeter.setNetworkSPParamCount((resourceUsageMeter.getNetworkSPParamCount())+1);
			if (count == 0)
				return;
		}
		if(p instanceof BBypassTimeParam)
		{
			resourceUsageMeter.setBypassTimeCounter((resourceUsageMeter.getBypassTimeCounter())+1);
			if (count == 0)
				return;
		}
		if(p instanceof BSystemCommand)
		{
			resourceUsageMeter.setSystemCmdCounter((resourceUsageMeter.getSystemCmdCounter())+1);
			if (count == 0)
				return;
		}
		if(p instanceof BTimeFieldParam)
		{
			resourceUsageMeter.setTimeFieldCounter((resourceUsageMeter.getTimeFieldCounter())+1);
		}
		
	}
	
	/**
	 * 
	 * @param p
	 */
	private final void countOutParam(final BSylkParam p)
	{
		// Every call raises the out count, then the occupancy-override, sensor or wall-module
		// counter; when the entry value is zero only the first match counts.
		final int count = constructedCount;
		//Increment Out Params
		resourceUsageMeter.setOutParamCount((resourceUsageMeter.getOutParamCount())+1);
		
		if(p instanceof BOccupancyOverrideCommand)
		{
			resourceUsageMeter.setOccOverCounter((resourceUsageMeter.getOccOverCounter())+1);
			if (count == 0)
				return;
		}
		if(p instanceof BSylkSensorParam)
		{
			resourceUsageMeter.setSensorParamCount((resourceUsageMeter.getSensorParamCount())+1);
			if (count == 0)
				return;
		}
		if(p instanceof BValueFromWallModuleParam)
		{
			resourceUsageMeter.setValFromWMCounter((resourceUsageMeter.getValFromWMCounter())+1);
		}

	}
	
	/**
	 * 
	 * @param p
	 */
	private final void countInParam(final BSylkParam p)
	{
		// Every call raises the in count, then the controller-value, occupancy status, system
		// status or time-of-day counter; when the entry value is zero only the first match counts.
		final int count = constructedCount;

		//Increment In Params
		resourceUsageMeter.setInParamCount((resourceUsageMeter.getInParamCount())+1);
		
		if(p instanceof BValueFromControllerParam ) 
		{
			resourceUsageMeter.setControllerValueParamCount(resourceUsageMeter.getControllerValueParamCount() + 1);
			if (count == 0)
				return;
		}
		if(p instanceof BOccupancyStatus)
		{
			resourceUsageMeter.setOccStatusCounter((resourceUsageMeter.getOccStatusCounter())+1);
			if (count == 0)
				return;
		}
		if(p instanceof BSystemStatus)
		{
			resourceUsageMeter.setSystemStatusCounter((resourceUsageMeter.getSystemStatusCounter())+1);
			if (count == 0)
				return;
		}
		if(p instanceof BTimeOfDayParam)
		{
			resourceUsageMeter.setTimeOfDayCounter((resourceUsageMeter.getTimeOfDayCounter())+1);
		}

	}

	
	/**
	 * Fixed lookup keys used to find device files and their tables; the static block below fills
	 * it once, eight entries at indices 0 to 7.
	 */
	private static final String[] lookupStrings;

	// decodes the lookup keys
	static
	{
		// Each pass of the outer loop turns one encoded string into characters, transforms them,
		// stores the result at the current index, then sets the next string, index and step.
		final String[] strings = new String[8];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode:
		while (true)
		{
			// step selects where the result goes next; the first pass has step -1, which falls to
			// the default case and stores index 0.
			final int step = next;
			final char[] chars = encoded.toCharArray();
			final int length = chars.length;
			int pos = 0;
			final int end = length;
			final char[] buffer = chars;
			int state;
			// A one-character input starts in the transform state; any other length first checks
			// whether all characters are done.
			if (length == 1)
			{
				state = 0;
			}
			else
			{
				state = 1;
			}
			while (true)
			{
				if (state == 0)
				{
					char[] work = buffer;
					int at = pos;
					while (true)
					{
						// Each visit XORs one character with a key chosen by its position modulo
						// 5, advances the position and returns to the end check.
						final char c = work[at];
						int key;
						switch (pos % 5)
						{
							case 0:
								key = 112;
								break;
							case 1:
								key = 103;
								break;
							case 2:
								key = 85;
								break;
							case 3:
								key = 89;
								break;
							default:
								key = 8;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (end != 0)
						{
							break;
						}
						work = buffer;
						at = end;
					}
					state = 1;
					continue;
				}
				if (end <= pos)
				{
					// Interning makes each stored key the pooled instance of its text.
					final String decoded = new String(buffer).intern();
					// The cases form a chain: default stores index 0 and moves to step 0, each
					// step k from 0 to 5 stores index k+1 and moves to step k+1, and step 6 stores
					// index 7 and ends.
					switch (step)
					{
						case 0:
							target[index] = decoded;
							target = strings;
							index = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = strings;
							index = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = strings;
							index = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							target = strings;
							index = 5;
							encoded = "";
							next = 4;
							continue decode;
						case 4:
							target[index] = decoded;
							target = strings;
							index = 6;
							encoded = "";
							next = 5;
							continue decode;
						case 5:
							target[index] = decoded;
							target = strings;
							index = 7;
							encoded = "";
							next = 6;
							continue decode;
						case 6:
							target[index] = decoded;
							// The final field is assigned only here, after all eight slots are
							// written.
							lookupStrings = strings;
							break decode;
						default:
							target[index] = decoded;
							target = strings;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
}
