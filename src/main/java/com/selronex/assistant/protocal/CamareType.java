/*
 * Camera model codes held as two-hex-digit strings, the same form as MozaFile's one-byte camare
 * field, so a code can be stored there and sent unchanged.
 */
package com.selronex.assistant.protocal;

public class CamareType {

	public static class New {
		public static final String CANON_EOS_DSLR = "00";
		public static final String CANON_EOS_CINEMA = "01";
		public static final String SONY_ALPHA = "02";
		public static final String PANASONIC_GH = "03";
		public static final String BLACKMAGIC_BMCC = "04";
		public static final String BLACKMAGIC_BMPC = "05";
		public static final String BLACKMAGIC_BMPCC = "06";
	}
}
