/*
 * Holds a string as an array of shorts in which each element holds the
 * character code of the corresponding character.
 */
public final class Digits {
	/** The character codes, one short for each character. */
	public short[] values;

	/**
	 * Creates an empty string (of zero elements).
	 */
	public Digits() {
		GameLogic.initDigits(new short[] {0},0,0,this);
	}

	/**
	 * Creates a new stored string from the given string.
	 *
	 * @param s  string contents to be stored
	 */
	public Digits(String s) {
		GameLogic2.assignDigits(GameLogic.toDigits(s), this);
	}

        /**
         * Contents are compared with sameDigits. A null or any object that is not a Digits gives
         * false.
         */
        public final boolean equals(Object obj) {
            if (obj instanceof Digits) {
                return GameLogic.sameDigits((Digits)obj,this);
            } else {
                return false;
            }
        }

	/**
	 * Creates a new stored string whose contents duplicate, at creation time,
	 * those of the input string.
	 *
	 * @param s  string contents to be duplicated
	 */
	public Digits(Digits s) {
                // The copy stops at the first zero element, so any zero inside s.values ends the
                // copied string.
                GameLogic.initDigits(s.values,0,GameLogic.lengthUntilZero(s.values),this);
        }

	/**
	 * Creates a new stored string that duplicates, at creation time,
	 * part of the contents of the input string.
	 *
	 * @param s  the source string
	 * @param beginIndex  the beginning index, inclusive
	 * @param length  the number of elements to copy
	 */
	public Digits(Digits s, int beginIndex, int length) {
                GameLogic.initDigits (s.values, beginIndex, length,this);
	}

	/**
	 * Creates a new string that duplicates, at creation time,
	 * the contents of the input array of shorts.
	 *
	 * @param s  the array of shorts representing the desired string
	 */
	public Digits(short s[]) {
		GameLogic.initDigits (s, 0, GameLogic.lengthUntilZero(s),this);
	}

	/**
	 * Creates the text form of the input byte.
	 *
	 * @param b the number to be converted.
	 */
	public Digits(byte b) {
		// The text ends at the last of the 16 slots and starts at the index returned, so its
		// length is 16 - start. Sixteen slots cover any int, which needs at most 11 characters
		// with its sign.
		short s[] = new short[16];
		int start = GameLogic2.writeDecimal(s,b);
		GameLogic.initDigits(s,start,16 - start,this);
	}

	/**
	 * Creates the text form of the input short.
	 *
	 * @param c  the number to be converted.
	 */
	public Digits(short c) {
		short s[] = new short[16];
		int start = GameLogic2.writeDecimal(s,c);
		GameLogic.initDigits(s,start, 16 - start,this);
	}

	/**
	 * Creates the text form of the input integer.
	 *
	 * @param i  the number to be converted.
	 */
	public Digits(int i) {
		short s[] = new short[16];
		int start = GameLogic2.writeDecimal(s,i);
		GameLogic.initDigits(s,start, 16 - start,this);
	}

}
