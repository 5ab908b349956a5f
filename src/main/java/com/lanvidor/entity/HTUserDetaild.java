package com.lanvidor.entity;

import com.google.gson.JsonElement;

/**
 * "Variables" of the forum's profile answer: the member's space (credits) and the credit names
 * (extcredits, kept as raw JSON).
 */
public class HTUserDetaild {
	private Space space;
	/**
	 * Kept as raw JSON: callers read the entries (title and unit, as in HtData) themselves and
	 * must handle null.
	 */
	private JsonElement extcredits;

	public Space getSpace() {
		return space;
	}

	public JsonElement getExtcredits() {
		return extcredits;
	}

	public static class Space {
		/**
		 * Credits arrive as text and are null for missing keys; parse them before doing
		 * arithmetic.
		 */
		private String credits;
		private String extcredits1;
		private String extcredits2;
		private String extcredits3;
		private String extcredits4;
		private String extcredits5;

		public String getCredits() {
			return credits;
		}

		public String getExtcredits1() {
			return extcredits1;
		}

		public String getExtcredits2() {
			return extcredits2;
		}

		public String getExtcredits3() {
			return extcredits3;
		}

		public String getExtcredits4() {
			return extcredits4;
		}

		public String getExtcredits5() {
			return extcredits5;
		}
	}
}
