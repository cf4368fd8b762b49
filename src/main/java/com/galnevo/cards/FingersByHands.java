/*
 * Numbers the ten fingers 0 to 9, from left little to right little, with 10 for Undef, and
 * converts between that number, the enum and a hand plus finger-name pair. Hand and name are
 * worked out from the number alone: 0 to 4 is the left hand, 5 to 9 the right, and names mirror
 * around the middle so that i and 9 - i share a name. fromHandAndName goes the other way, and the
 * Int wrappers chain through toInt.
 */
package com.galnevo.cards;

public enum FingersByHands {
	LeftLittle ( 0 ),
	LeftRing ( 1 ),
	LeftMiddle ( 2 ),
	LeftIndex ( 3 ),
	LeftThumb ( 4 ),
	RightThumb ( 5 ),
	RightIndex ( 6 ),
	RightMiddle ( 7 ),
	RightRing ( 8 ),
	RightLittle ( 9 ),
	Undef ( 10 );
	
	/**
	 * Holds the constructor's number, which equals what toInt returns for each constant.
	 */
	int _id;
	
	private FingersByHands ( int id ) {
		_id = id;
	}
	
	/**
	 * Maps by explicit cases rather than by _id or ordinal; Undef has no case and keeps the
	 * starting 10. A null argument makes the enum switch throw NullPointerException.
	 */
	public static int toInt(FingersByHands fingersByHands) {
		int result =  10;
		
		switch ( fingersByHands ) {
			case LeftLittle: result = 0; break;
			case LeftRing: result = 1; break;
			case LeftMiddle: result = 2; break;
			case LeftIndex: result = 3; break;
			case LeftThumb: result = 4; break;
			case RightThumb: result = 5; break;
			case RightIndex: result = 6; break;
			case RightMiddle: result = 7; break;
			case RightRing: result = 8; break;
			case RightLittle: result = 9; break;
		}
		
		return result;
	}
	
	/**
	 * Any number outside 0 to 10, such as -1 or 11, also yields Undef, so callers cannot tell it
	 * apart from an explicit 10.
	 */
	public static FingersByHands fromInt(int id) {
		FingersByHands result = FingersByHands.Undef;
		
		switch ( id ) {
			case 0: result = FingersByHands.LeftLittle; break;
			case 1: result = FingersByHands.LeftRing; break;
			case 2: result = FingersByHands.LeftMiddle; break;
			case 3: result = FingersByHands.LeftIndex; break;
			case 4: result = FingersByHands.LeftThumb; break;
			case 5: result = FingersByHands.RightThumb; break;
			case 6: result = FingersByHands.RightIndex; break;
			case 7: result = FingersByHands.RightMiddle; break;
			case 8: result = FingersByHands.RightRing; break;
			case 9: result = FingersByHands.RightLittle; break;
			case 10: result = FingersByHands.Undef; break;
		}
		
		return result;
	}
	
	public static FingersHands getFingerHandFromInt( int id ) {
		FingersHands result = FingersHands.Unknown;
		
		// Ranges follow the left-to-right numbering: 3 gives Left, 7 gives Right, and 10 or any
		// negative number gives Unknown.
		if ( id >= 0 && id <= 4 )  result = FingersHands.Left;
		else if ( id >= 5 && id <= 9 )  result = FingersHands.Right;
		
		return result;
	}
	
	public static FingersHands getFingerHand(FingersByHands fingersByHands ) {
		// Undef converts to 10, so it lands in Unknown.
		return getFingerHandFromInt(toInt(fingersByHands));
	}
	
	public static FingersNames getFingerNameFromInt( int id ) {
		FingersNames result = FingersNames.Unknown;
		
		// Pairs each number with its mirror 9 - id: 2 and 7 are both Middle, 4 and 5 both Thumb.
		// Numbers outside 0 to 10 match no case and stay Unknown.
		switch ( id ) {
		case 0: 
		case 9:
			result = FingersNames.Little;
			break;
		case 1: 
		case 8:
			result = FingersNames.Ring;
			break;
		case 2: 
		case 7:
			result = FingersNames.Middle;
			break;
		case 3: 
		case 6:
			result = FingersNames.Index;
			break;
		case 4: 
		case 5:
			result = FingersNames.Thumb;
			break;
		case 10:
			result = FingersNames.Unknown;
			break;
		}
		
		return result;
	}
	
	public static FingersNames getFingerName(FingersByHands fingersByHands) {
		return getFingerNameFromInt(toInt(fingersByHands));
	}
	
	public static FingersByHands fromHandAndName(FingersHands hand, FingersNames name) {
		// A null hand or name returns Undef here instead of reaching a switch on null.
		if ( hand == null || name == null ) return FingersByHands.Undef;
		
		// The inner switch picks the finger on the chosen hand; an Unknown hand or name returns
		// Undef, and the final return covers any pair not matched.
		switch( hand ) {
		case Left:
			switch(name) {
			case Little:
				return FingersByHands.LeftLittle;
			case Ring:
				return FingersByHands.LeftRing;
			case Middle:
				return FingersByHands.LeftMiddle;
			case Index:
				return FingersByHands.LeftIndex;
			case Thumb:
				return FingersByHands.LeftThumb;
			case Unknown:
				return FingersByHands.Undef;
			}			
			break;
		case Right:
			switch(name) {
			case Little:
				return FingersByHands.RightLittle;
			case Ring:
				return FingersByHands.RightRing;
			case Middle:
				return FingersByHands.RightMiddle;
			case Index:
				return FingersByHands.RightIndex;
			case Thumb:
				return FingersByHands.RightThumb;
			case Unknown:
				return FingersByHands.Undef;
			}
			break;
		case Unknown:
			return FingersByHands.Undef;

		}
		return FingersByHands.Undef;
	}
	
	public static int fromHandAndNameInt(FingersHands hand, FingersNames name) {
		// Example: Right and Index give RightIndex, then 6; a null argument gives Undef, then 10.
		return toInt(fromHandAndName(hand, name));
	}
}
