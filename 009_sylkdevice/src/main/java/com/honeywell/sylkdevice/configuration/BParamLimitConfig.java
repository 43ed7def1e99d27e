/*
 * Holds a low/high limit pair for a parent Sylk parameter, where each limit is a fixed float or an
 * ord pointing at another Sylk parameter. changed() acts only in a station at steady state whose
 * parent Sylk parameter is running. For a limit-ord edit it rewrites the ord through SylkUtil
 * under PollFromWallModuleContext, the context changed() returns early on. It then revalidates the
 * parent parameter and, for TR7X devices, clears the configuration-downloaded flag.
 * stationStarted() performs the same ord rewrite at startup, and doValidate() collects localized
 * warnings using a static string table.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BParamLimitConfig extends BSylkComponent
{
	/*----------------------------------------
	    Properties
	    ----------------------------------------*/

	/**
	 * Slot :LowLimitFromSylkParam.
	 */
	public static final Property lowLimitFromSylkParam = newProperty(0, BOrd.DEFAULT, null);

	/**
	 * Get the <code>lowLimitFromSylkParam</code> property.
	 *
	 * @see #lowLimitFromSylkParam
	 */
	public BOrd getLowLimitFromSylkParam()
	{
		return (BOrd) get(lowLimitFromSylkParam);
	}

	/**
	 * Set the <code>lowLimitFromSylkParam</code> property.
	 *
	 * @see #lowLimitFromSylkParam
	 */
	public void setLowLimitFromSylkParam(BOrd v)
	{
		set(lowLimitFromSylkParam, v, null);
	}

	/**
	 * Slot :HighLimitFromSylkParam.
	 */
	public static final Property highLimitFromSylkParam = newProperty(0, BOrd.DEFAULT, null);

	/**
	 * Get the <code>highLimitFromSylkParam</code> property.
	 *
	 * @see #highLimitFromSylkParam
	 */
	public BOrd getHighLimitFromSylkParam()
	{
		return (BOrd) get(highLimitFromSylkParam);
	}

	/**
	 * Set the <code>highLimitFromSylkParam</code> property.
	 *
	 * @see #highLimitFromSylkParam
	 */
	public void setHighLimitFromSylkParam(BOrd v)
	{
		set(highLimitFromSylkParam, v, null);
	}

	/**
	 * Slot :LowLimit.
	 */
	public static final Property lowLimit = newProperty(0, 0f,
			BFacets.make(BFacets.make(fromXorChars(toXorChars("")), BDouble.make(-999.0)), BFacets.make(fromXorChars(toXorChars("")), BDouble.make(9999.0), fromXorChars(toXorChars("")), BInteger.make(2))));

	/**
	 * Get the <code>lowLimit</code> property.
	 *
	 * @see #lowLimit
	 */
	public float getLowLimit()
	{
		return getFloat(lowLimit);
	}

	/**
	 * Set the <code>lowLimit</code> property.
	 *
	 * @see #lowLimit
	 */
	public void setLowLimit(float v)
	{
		// The null context is not a PollFromWallModuleContext, so changed() treats this as an
		// edit: it revalidates and, on TR7X devices, updates the flag.
		setFloat(lowLimit, v, null);
	}

	/**
	 * Slot :HighLimit.
	 */
	public static final Property highLimit = newProperty(0, 9999f,
			BFacets.make(BFacets.make(fromXorChars(toXorChars("")), BDouble.make(-999.0)), BFacets.make(fromXorChars(toXorChars("")), BDouble.make(9999.0), fromXorChars(toXorChars("")), BInteger.make(2))));

	/**
	 * Get the <code>highLimit</code> property.
	 *
	 * @see #highLimit
	 */
	public float getHighLimit()
	{
		return getFloat(highLimit);
	}

	/**
	 * Set the <code>highLimit</code> property.
	 *
	 * @see #highLimit
	 */
	public void setHighLimit(float v)
	{
		// Like setLowLimit, a null context here lets changed() run its full handling.
		setFloat(highLimit, v, null);
	}

	/*----------------------------------------
	    Type
	    ----------------------------------------*/
	/** @see javax.baja.sys.BObject#getType() */
	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BParamLimitConfig.class);
	/**
	 * This table holds lexicon keys and separator text used only by doValidate, indexed 0 to 10,
	 * and is filled once in the static block below.
	 */
	private static final String[] decodedStrings;

	/*
	 #########################
	 # XOR Scrambled Strings #
	 #########################
	 */
	static {
		decodedStrings = new String[] {
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars(""))
		};
	}

	/**
	 * For text of exactly one character, that character is XORed with 0x56; empty or longer text
	 * passes through unchanged. fromXorChars then applies its index-0 key of 10, so a single
	 * character is XORed overall with 0x56 ^ 10 = 0x5C.
	 */
	private static char[] toXorChars(String text)
	{
		char[] chars = text.toCharArray();
		// single-character strings get an extra XOR on their only character
		if (chars.length < 2 && chars.length > 0)
		{
			chars[0] = (char) (chars[0] ^ 0x56);
		}
		return chars;
	}

	private static String fromXorChars(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			// The key cycles with index % 5, so the keys repeat every five characters; for
			// example, index 7 gives 7 % 5 = 2 and key 89.
			switch (index % 5)
			{
				case 0:
					key = 10;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 86;
					break;
			}
			// This alters the caller's array in place; each caller here passes a fresh array from
			// toCharArray.
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * @see javax.baja.sys.BComponent#changed(javax.baja.sys.Property,javax.baja.sys.Context)
	 */
	@Override
	public void changed(Property property, Context context)
	{
		super.changed(property, context);

		// Edits made before steady state, outside a station, or while the parent parameter is not
		// running are ignored entirely.
		if (!Sys.isStation() || !Sys.atSteadyState() || !BSylkDevice.isParantSylkParamAndRunning(this))
			return;

		if ((context instanceof PollFromWallModuleContext))
		{
			return; // ignore changes made by the wall module poll
		}
		else if ((property == BParamLimitConfig.lowLimitFromSylkParam) || (property == BParamLimitConfig.highLimitFromSylkParam))
		{
			// The handle ord is written under PollFromWallModuleContext, which the early return
			// above matches. Control then falls through, so limit-ord edits are validated too.
			SylkUtil.changeToHandleOrdFromSlotpathOrd(this, property, new PollFromWallModuleContext());
		}

		// Both lookups can return null when this component is not under a Sylk parameter or
		// device, and either one ends handling silently.
		final BSylkParam parentSylkParam = BSylkDevice.getSylkParam(this);

		if (null == parentSylkParam)
			return;

		final BSylkDevice sylkDevice = BSylkDevice.getSylkDeviceFromSylkParam(parentSylkParam);

		if (null == sylkDevice)
			return;

		// The parent is revalidated because these limits constrain it.
		parentSylkParam.validateSylkParam();

		// for TR7x devices we need to update the config downloaded status flag
		// for any setting change
		if (sylkDevice instanceof BTR7XSylkDevice)
		{
			BSylkDevice.updateConfigurationDownloadedFlag(this, property,false);
		}
	}

	/**
	 * @see javax.baja.sys.BComponent#stationStarted()
	 */
	@Override
	public void stationStarted() throws Exception
	{
		super.stationStarted();
		// Unlike changed(), this does not wait for steady state or check that the parent parameter
		// is running.
		if (Sys.isStation())
		{
			SylkUtil.changeToHandleOrdFromSlotpathOrd(this, BParamLimitConfig.lowLimitFromSylkParam, new PollFromWallModuleContext());

			SylkUtil.changeToHandleOrdFromSlotpathOrd(this, BParamLimitConfig.highLimitFromSylkParam, new PollFromWallModuleContext());
		}
	}

	/**
	 * Returns an empty list when there is no parent Sylk parameter. A NaN limit adds one warning
	 * and returns at once, skipping every later check.
	 */
	public List<String> doValidate()
	{
		List<String> warnings = new ArrayList<>();

		final BSylkParam parentSylkParam = BSylkDevice.getSylkParam(this);

		if (null == parentSylkParam)
			return warnings;

		BComplex complex = getParent();
		String currentSlotName = getName();
		// This walks upward, prepending each intermediate ancestor's name plus a separator until
		// it reaches the BSylkParam. For param > group > this, it yields group, separator, then
		// this component's name. It relies on getSylkParam having found such an ancestor.
		while (!(complex instanceof BSylkParam))
		{
			currentSlotName = complex.getName().concat(decodedStrings[7]).concat(currentSlotName);
			complex = complex.getParent();
		}

		String sylkParamSlotName = complex.getName() + decodedStrings[10] + currentSlotName;

		float lowLimit = getLowLimit();
		// NaN is caught first because any comparison with NaN is false, so the low >= high test
		// below would silently pass.
		if (Float.isNaN(lowLimit))
		{
			warnings.add(SylkDeviceLexicon.getLexicon().getText(decodedStrings[3], SylkUtil.getUnescapedStringArray(new String[] { sylkParamSlotName + decodedStrings[0] + parentSylkParam.getHandleOrd().toString(), (lowLimit + ""), BParamLimitConfig.lowLimit.getName() })));
			return warnings;

		}
		float highLimit = getHighLimit();
		if (Float.isNaN(highLimit))
		{
			warnings.add(SylkDeviceLexicon.getLexicon().getText(decodedStrings[8], SylkUtil.getUnescapedStringArray(new String[] { sylkParamSlotName + decodedStrings[6] + parentSylkParam.getHandleOrd().toString(), (highLimit + ""), BParamLimitConfig.highLimit.getName() })));
			return warnings;

		}
		// Equal limits also warn; for example, 5 and 5 fail because the range must be strictly
		// increasing.
		if (lowLimit >= highLimit)
		{
			warnings.add(SylkDeviceLexicon.getLexicon().getText(decodedStrings[9]));
		}

		// Both ords are resolved through this component's Sylk container before they are checked.
		final BOrd lowLimitOrd = getLowLimitFromSylkParamOrd().getOrd();
		final BOrd highLimitOrd = getHighLimitFromSylkParamOrd().getOrd();

		// An unset ord (BOrd.NULL) means a fixed limit, so there is no parameter to check.
		if (!lowLimitOrd.equals(BOrd.NULL))
		{
			try
			{
				if (!SylkUtil.isOrdSylkParameter(lowLimitOrd))
				{
					warnings.add(SylkDeviceLexicon.getLexicon().getText(decodedStrings[1]));
				}
			}
			catch (Exception e)
			{
				warnings.add(SylkDeviceLexicon.getLexicon().getText(decodedStrings[2]));
				SylkDeviceLogger.getLogger().log(Level.SEVERE, e.getMessage(), e);
			}
		}
		if (!highLimitOrd.equals(BOrd.NULL))
		{
			try
			{
				if (!SylkUtil.isOrdSylkParameter(highLimitOrd))
				{
					warnings.add(SylkDeviceLexicon.getLexicon().getText(decodedStrings[4]));
				}
			}
			catch (Exception e)
			{
				warnings.add(SylkDeviceLexicon.getLexicon().getText(decodedStrings[5]));
				SylkDeviceLogger.getLogger().log(Level.SEVERE, e.getMessage(), e);
			}
		}

		// The container checks run only when this component sits inside a Sylk container.
		final BISylkContainer iTaskAxisContainer = SylkUtil.getSylkContainer(this);

		if (null != iTaskAxisContainer)
		{
			// Checking for Low Limit From Sylk Param Ord belongs to the same Sylk container or not
			warnings.addAll(SylkUtil.validateOrdBelongsToSylkContainer(iTaskAxisContainer, this, getLowLimitFromSylkParamOrd()));

			// Checking for HighLimit From SylkParameter Ord belongs to the same Sylk container or not
			warnings.addAll(SylkUtil.validateOrdBelongsToSylkContainer(iTaskAxisContainer, this, getHighLimitFromSylkParamOrd()));
		}

		return warnings;
	}

	protected boolean isLimitOrdFieldsEmpty()
	{
		// This is true only when neither limit references a Sylk parameter.
		return (getLowLimitFromSylkParamOrd().getOrd().equals(BOrd.NULL) && getHighLimitFromSylkParamOrd().getOrd().equals(BOrd.NULL));
	}

	public BOrd getLowLimitFromSylkParamOrd()
	{
		// The stored ord is interpreted relative to the Sylk container that encloses this
		// component.
		return SylkUtil.getSylkParamOrd(SylkUtil.getSylkContainer(this), getLowLimitFromSylkParam());
	}

	public BOrd getHighLimitFromSylkParamOrd()
	{
		return SylkUtil.getSylkParamOrd(SylkUtil.getSylkContainer(this), getHighLimitFromSylkParam());
	}
}
