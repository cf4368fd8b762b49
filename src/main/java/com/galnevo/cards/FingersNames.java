/*
 * Names a finger regardless of hand, numbered Little 0 through Thumb 4 with Unknown as -1, and
 * converts between enum, number and text. These numbers equal the left-hand positions in
 * FingersByHands, whose right-hand positions mirror them.
 */
package com.galnevo.cards;

public enum FingersNames {
	Little ( 0 ),
	Ring ( 1 ),
	Middle ( 2 ),
	Index ( 3 ),
	Thumb ( 4 ),
	Unknown ( -1 )
	;

	private final int _id;

	private FingersNames( int id) { 
		_id = id;
	}

	public int getId() {
		return _id;
	}
	
	public static int toInt( FingersNames fingerName ) {
		// Unknown has no case and, like null, keeps -1.
		int result = -1;
		
		if ( fingerName != null ) {
			switch ( fingerName ) {
				case Little: result = 0; break;
				case Ring: result = 1; break;
				case Middle: result = 2; break;
				case Index: result = 3; break;
				case Thumb: result = 4; break;
			}
		}
		
		return result;
	}

	public static FingersNames fromInt(int id) {
		FingersNames result = FingersNames.Unknown;
		
		// Any number outside -1 to 4, for example 5, also gives Unknown.
		switch ( id ) {
		case 0: result = FingersNames.Little; break;
		case 1: result = FingersNames.Ring; break;
		case 2: result = FingersNames.Middle; break;
		case 3: result = FingersNames.Index; break;
		case 4: result = FingersNames.Thumb; break;
		case -1: result = FingersNames.Unknown; break;
		}

		return result;
	}
	
	@Override
	public String toString() {
		String text = "Unknown";

		// Switches on the stored number rather than the constant; Unknown's -1 leaves the default
		// text.
		switch (this._id) {
		case 0: text = "Little"; break;
		case 1: text = "Ring"; break;
		case 2: text = "Middle"; break;
		case 3: text = "Index"; break;
		case 4: text = "Thumb"; break;
		}
		return text;
	}
	
	/**
	 * Accepts raw numbers without an enum; anything but 0 to 4 gives Unknown.
	 */
	public static String toString(int id) {
		String text = "Unknown";

		switch (id) {
		case 0: text = "Little"; break;
		case 1: text = "Ring"; break;
		case 2: text = "Middle"; break;
		case 3: text = "Index"; break;
		case 4: text = "Thumb"; break;
		}
		return text;
	}
}
