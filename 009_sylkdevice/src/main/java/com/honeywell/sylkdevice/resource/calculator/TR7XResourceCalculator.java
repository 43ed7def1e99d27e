/*
 * Extends the inherited counting with per-file size measurement: after the base counters run,
 * calculateFileUsage measures six device files by key and writes their sizes into the meter's
 * file-used slots. A file's size is the sum over its dynamic properties of PROPERTY_INTEGER_SIZE
 * for each BInteger and the reported size of each BSylkDeviceTableData, plus a fixed overhead of
 * 4.
 */
package com.honeywell.sylkdevice.resource.calculator;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileData;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableData;

import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class TR7XResourceCalculator 
extends SylkDeviceResourceCalculator{
	
	// type  
	public static final Type TYPE = Sys.loadType(TR7XResourceCalculator.class);  
	
	/** Get the type */  
	@Override  
	public Type getType() { return TYPE; }  

	
	public TR7XResourceCalculator(String TR7X, BEnum model){
		super(TR7X,model);
	}
	
	
	/**
	 * Twelve-entry key table of this class, separate from the base class's private array of the
	 * same name; the static block below fills it once.
	 */
	private static final String[] lookupStrings;

	// decodes the lookup keys
	static
	{
		// Same loop as the base class's key setup, with a different five-key cycle and twelve
		// slots.
		final String[] strings = new String[12];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode:
		while (true)
		{
			final int step = next;
			final char[] chars = encoded.toCharArray();
			final int length = chars.length;
			int pos = 0;
			final int end = length;
			final char[] buffer = chars;
			int state;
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
						final char c = work[at];
						int key;
						switch (pos % 5)
						{
							case 0:
								key = 63;
								break;
							case 1:
								key = 99;
								break;
							case 2:
								key = 72;
								break;
							case 3:
								key = 15;
								break;
							default:
								key = 85;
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
					final String decoded = new String(buffer).intern();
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
							target = strings;
							index = 8;
							encoded = "";
							next = 7;
							continue decode;
						case 7:
							target[index] = decoded;
							target = strings;
							index = 9;
							encoded = "";
							next = 8;
							continue decode;
						case 8:
							target[index] = decoded;
							target = strings;
							index = 10;
							encoded = "";
							next = 9;
							continue decode;
						case 9:
							target[index] = decoded;
							target = strings;
							index = 11;
							encoded = "";
							next = 10;
							continue decode;
						// Step 10 writes the last slot, index 11, and assigns the array; the
						// earlier cases fill indices 0 through 10 in order.
						case 10:
							target[index] = decoded;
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
	
	
	
	
	/**
	 * Runs the inherited counters first, then file measurement; the two write separate meter
	 * fields.
	 */
	@Override
	public void calculateResourceUsage(final BSylkDevice sylkDevice, final BISylkContainer sylkContainer){
		//Get overall count
		super.calculateResourceUsage(sylkDevice, sylkContainer);
		
		//Get file count
		calculateFileUsage(sylkDevice);
	}

	
	
	
	/**
	 * Measures six files in a fixed order, one measureFile call per key.
	 */
	private void calculateFileUsage(final BSylkDevice sylkDevice){
		
		
		final BSylkDeviceStore sylkDeviceStore = sylkDevice.getSylkDeviceStore();
		
		measureFile(sylkDeviceStore,lookupStrings[7]);
		measureFile(sylkDeviceStore,lookupStrings[8]);
		measureFile(sylkDeviceStore,lookupStrings[10]);
		measureFile(sylkDeviceStore,lookupStrings[11]);
		measureFile(sylkDeviceStore,lookupStrings[6]);
		measureFile(sylkDeviceStore,lookupStrings[9]);
		
	}
	
	
	/**
	 * Sums measureValue over the file data's dynamic properties and records the total through
	 * setFileUsed.
	 */
	private void measureFile(final BSylkDeviceStore sylkDeviceStore, final String fileName){
		
		final int count = constructedCount;
		final BSylkDeviceFileStore fileStore = (BSylkDeviceFileStore)sylkDeviceStore.get(fileName);
		
		BSylkDeviceFileData fileData = null;
		
		// A key with no store entry, or an entry with no file data, returns early, so that file's
		// meter slot keeps its previous value.
		if(fileStore != null)
			fileData = fileStore.getFileData();
		else
			return;
		
		if(fileData == null)
			return;
		int size = 0;
		
		
		// Only dynamic properties are measured; frozen properties of the file data add nothing to
		// the size.
		final Property[] dynProperties = fileData.getDynamicPropertiesArray();
		for(final Property dynProperty : dynProperties){
			
			final BValue val = fileData.get(dynProperty);
			
			// Example, with constructedCount zero: two BInteger properties and one table that
			// reports size 10 give 2*2+10 = 14, which is stored as 18 after the overhead.
			size+=measureValue(val);
			
			if (count != 0)
				break;
		}
		
		setFileUsed(size,fileName);
	}
	
	
	/**
	 * Adds the fixed overhead, then matches the file name, ignoring case, against keys 0 to 5 to
	 * pick one of six file slots; a name that matches none of them records nothing.
	 */
	private void setFileUsed(int value, final String fileName){
		
		final int count = constructedCount;

		value+=4;//fixed overhead added to each file size
		
		
		// Some key indices differ from their slot numbers: key 3 fills file 1, key 1 fills file 3,
		// key 5 fills file 4 and key 4 fills file 5.
		if(fileName.equalsIgnoreCase(lookupStrings[0]))
		{
			getResourceUsageMeter().setFile0Used(value);
			if (count == 0)
				return;
		}
		if(fileName.equalsIgnoreCase(lookupStrings[3]))
		{
			getResourceUsageMeter().setFile1Used(value);
			if (count == 0)
				return;
		}
		if(fileName.equalsIgnoreCase(lookupStrings[2]))
		{
			getResourceUsageMeter().setFile2Used(value);
			if (count == 0)
				return;
		}	
		if(fileName.equalsIgnoreCase(lookupStrings[1]))
		{
			getResourceUsageMeter().setFile3Used(value);
			if (count == 0)
				return;
		}
		if(fileName.equalsIgnoreCase(lookupStrings[5]))
		{
			getResourceUsageMeter().setFile4Used(value);
			if (count == 0)
				return;
		}
		if(fileName.equalsIgnoreCase(lookupStrings[4]))
		{
			getResourceUsageMeter().setFile5Used(value);
		}
		
		
	}
	
	
	
	
	
	/**
	 * Returns one property value's size contribution: PROPERTY_INTEGER_SIZE for a BInteger,
	 * getSize for a BSylkDeviceTableData, and 0 for anything else, including null.
	 */
	private int measureValue(final BValue val){
		
		int size = 0;
		
		if(val instanceof BInteger)
		{
			size+=PROPERTY_INTEGER_SIZE;
			if (constructedCount == 0)
				return size;
		}
					
		if(val instanceof BSylkDeviceTableData)
			size+=((BSylkDeviceTableData) val).getSize();
		
		return size;
	}
}
