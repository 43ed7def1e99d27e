/*
 * Gathers string names and two integer limits as static constants; the final class with a private
 * constructor is never instantiated or extended.
 */
package com.honeywell.irmnx.migrator;

final public class MigrationConstants {
	
	    public static final String OCCUPIED_COOL_POINT = "occupiedCool";
		public static final String OCCUPIED_HEAT_POINT = "occupiedHeat";
		public static final String STDBY_COOL_POINT = "standbyCool";
		public static final String STDBY_HEAT_POINT = "standbyHeat";
		public static final String UNOCCUPIED_COOL_POINT = "unoccupiedCool";
		public static final String UNOCCUPIED_HEAT_POINT = "unoccupiedHeat";
		public static final String PRESENT_VALUE = "PresentValue";
		
		public static final int SAVE_PERMANENT_MAX_WRITE_PER_WEEK = 150;
		public static final int MAX_IRM_FOLDER_COUNT = 32;
		
		private MigrationConstants(){
			
		}
}
