/*
 * Tags a hand as Left (0), Right (1) or Unknown (-1) and converts between the enum, that number
 * and display text.
 */
package com.galnevo.cards;

public enum FingersHands {
	Left ( 0 ),
	Right ( 1 ),
	Unknown ( -1 )
	;

	private final int _id;

	private FingersHands( int id) { 
		_id = id;
	}

	public int getId() {
		return _id;
	}
	
	/**
	 * Numbers other than -1, 0 and 1 fall back to Unknown.
	 */
	public static FingersHands fromInt(int id) {
		FingersHands result = FingersHands.Unknown;
		
		switch ( id ) {
		case -1: result = FingersHands.Unknown; break;
		case 0: result = FingersHands.Left; break;
		case 1: result = FingersHands.Right; break;
		}

		return result;
	}
	
	public static int toInt( FingersHands fingerHand ) {
		// A null hand returns -1, the same number as Unknown.
		int result = -1;
		
		if ( fingerHand != null )
			switch ( fingerHand ) {
			case Unknown: result = -1; break;
			case Left: result = 0; break;
			case Right: result = 1; break;
			}
		
		return result;
	}

	@Override
	public String toString() {
		String text = "Unknown";

		// Text is chosen by the stored number, so Unknown's -1 keeps the default.
		switch (this._id) {
		case 0: text = "Left"; break;
		case 1: text = "Right"; break;
		}
		return text;
	}
	
	/**
	 * Gives the same text as the instance method for valid numbers; any other number gives
	 * Unknown.
	 */
	public static String toString(int id) {
		String text = "Unknown";

		switch (id) {
		case 0: text = "Left"; break;
		case 1: text = "Right"; break;
		}
		return text;
	}
}
