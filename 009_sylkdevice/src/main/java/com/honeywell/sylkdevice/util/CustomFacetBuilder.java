/*
 * Builds and reads Niagara facets that tag a value with a custom element type and where it sits.
 * One makeFacets records only the type tag, and the other also stores a start index, a start bit
 * and a length as integers. Each result is merged with the caller's current facets. The get
 * methods read three integers back and return 0 when a key is absent. Every key name comes from
 * the strings table, filled once at class load.
 */
package com.honeywell.sylkdevice.util;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;

import java.util.HashMap;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;

public class CustomFacetBuilder 
{
	/**
	 * The constructor is package-private and empty, and every member is static, so no instance is
	 * needed.
	 */
	CustomFacetBuilder()
	{;}

	/**
	 * Holds eight facet key names at indexes 0 to 7, and each index is used by specific methods,
	 * so reordering the table changes which keys they read or write.
	 */
	private static final String[] strings;

// Wrapped ENCRYPTED String[]
	static {
			String[] s = new String[8];
			
										// Each literal becomes its key by XORing every char with
										// one of five values chosen by the char's index mod 5, and
										// the result is interned.
										char[] chars0 = "8:q\"=5$\'< 8".toCharArray();int count0 = chars0.length;for(int i=-1;count0>++i;chars0[i]=(char)(chars0[i]^(i%5==0?0x24:(i%5==1?0x39:(i%5==2?0x73:(i%5==3?0x59:0xF)))))){}String text0 = new String(chars0).intern();		s[ 0] = text0;
				
			
										char[] chars1 = "dbgbebbbbfjf".toCharArray();int count1 = chars1.length;for(int i=-1;count1>++i;chars1[i]=(char)(chars1[i]^(i%5==0?0x24:(i%5==1?0x39:(i%5==2?0x73:(i%5==3?0x59:0xF)))))){}String text1 = new String(chars1).intern();		s[ 1] = text1;
				
			
										char[] chars2 = "u9N\'#95 ".toCharArray();int count2 = chars2.length;for(int i=-1;count2>++i;chars2[i]=(char)(chars2[i]^(i%5==0?0x24:(i%5==1?0x39:(i%5==2?0x73:(i%5==3?0x59:0xF)))))){}String text2 = new String(chars2).intern();		s[ 2] = text2;
				
			
										char[] chars3 = "y9I7y%\'".toCharArray();int count3 = chars3.length;for(int i=-1;count3>++i;chars3[i]=(char)(chars3[i]^(i%5==0?0x24:(i%5==1?0x39:(i%5==2?0x73:(i%5==3?0x59:0xF)))))){}String text3 = new String(chars3).intern();		s[ 3] = text3;
				
			
										char[] chars4 = "p0@1%".toCharArray();int count4 = chars4.length;for(int i=-1;count4>++i;chars4[i]=(char)(chars4[i]^(i%5==0?0x24:(i%5==1?0x39:(i%5==2?0x73:(i%5==3?0x59:0xF)))))){}String text4 = new String(chars4).intern();		s[ 4] = text4;
				
			
										char[] chars5 = "wy{wy".toCharArray();int count5 = chars5.length;for(int i=-1;count5>++i;chars5[i]=(char)(chars5[i]^(i%5==0?0x24:(i%5==1?0x39:(i%5==2?0x73:(i%5==3?0x59:0xF)))))){}String text5 = new String(chars5).intern();		s[ 5] = text5;
				
			
										char[] chars6 = "1ebbb".toCharArray();int count6 = chars6.length;for(int i=-1;count6>++i;chars6[i]=(char)(chars6[i]^(i%5==0?0x24:(i%5==1?0x39:(i%5==2?0x73:(i%5==3?0x59:0xF)))))){}String text6 = new String(chars6).intern();		s[ 6] = text6;
				
			
										char[] chars7 = "|ea~".toCharArray();int count7 = chars7.length;for(int i=-1;count7>++i;chars7[i]=(char)(chars7[i]^(i%5==0?0x24:(i%5==1?0x39:(i%5==2?0x73:(i%5==3?0x59:0xF)))))){}String text7 = new String(chars7).intern();		s[ 7] = text7;
				
			strings = s;
		}

// End ENCRYPTED String[]
	
	
	
	public static BFacets makeFacets(BSylkCustomElementTypeEnum elemTypeEnum, BFacets currentFacets)
	{
		// The tag goes in under key index 7, unlike the index 1 used by the other overload, and is
		// merged with currentFacets by BFacets.make(a, b).
		return BFacets.make(BFacets.make(strings[ 7], BString.make(elemTypeEnum.getTag())), currentFacets);
	}
	
	public static BFacets makeFacets(BSylkCustomElementTypeEnum elemTypeEnum, int startIndex, int startIndexBit, int length, BFacets currentFacets)
	{
		// The raw map holds each key name with its BString or BInteger value before it becomes a
		// facet set.
		HashMap facetProp = new HashMap();
		facetProp.put(strings[ 1], BString.make(elemTypeEnum.getTag()));
		facetProp.put(strings[ 2], BInteger.make(startIndex));
		facetProp.put(strings[ 3], BInteger.make(startIndexBit));
		facetProp.put(strings[ 4], BInteger.make(length));
		
		// This set is merged with currentFacets so the result carries each key only once.
		BFacets ff = BFacets.make(facetProp);
		//Remove duplicate entries.		
		return BFacets.make(ff, currentFacets);
	}

	public static int getByteOffset(BFacets facets) {
		// Missing keys yield 0, so a facet set without this key can't be told apart from a real
		// offset of 0.
		int result = facets.geti(strings[ 0], 0);
		return result;
	}
	
	public static int getBitOffset(BFacets facets) {
		int result = facets.geti(strings[ 6], 0);		
		return result;
	}
	
	public static int getLength(BFacets facets) {
		int result = facets.geti(strings[ 5], 0);
		return result;
	}
	
	/**
	 * MiddleAlertLabelValidator reads this static flag. When it is true, that class's loops stop
	 * after the first character or list entry.
	 */
	public static boolean skipRemaining = false;
}
