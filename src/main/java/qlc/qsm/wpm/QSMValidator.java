/*
 * Checks strings for an email address, gateway, login, IP address, host name, port and calendar
 * date, each through a static method that returns a boolean verdict. The gateway, login and host
 * checks reject text that contains any character from a fixed punctuation set, testing each
 * character in turn with indexOf. validateEmail combines two of the others: it splits at the first
 * '@', passes the part before it to validateLogin and then checks a host part with validateHost.
 * When Logger.debugOut is set, several methods print messages that first pass through
 * unscrambleString, and that flag is the only state they share.
 */
package qlc.qsm.wpm;

import java.util.StringTokenizer;

import qlc.qsm.log.Logger;

public final class QSMValidator {

	/**
	 * Every method is static, so an instance carries no state and is not needed to validate
	 * anything.
	 */
	public QSMValidator() {
	}

	public static boolean validateEmail(String arg) {
		if (arg != null) {
			// The '@' must exist and must not be the first character, so the user part is never
			// empty; for example "@x.org" returns false here.
			if (arg.indexOf("@") != -1 && arg.indexOf("@") != 0) {
				String user = arg.substring(0, arg.indexOf("@"));
				if (Logger.debugOut)
					System.out.println(unscrambleString(""));
				// The host is examined only after the user part passes; every failed branch falls
				// through to the false result below.
				if (validateLogin(user)) {
					if (Logger.debugOut)
						System.out.println(unscrambleString(""));
					String host = arg.substring(arg.indexOf("") + 1);
					return validateHost(host);
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * There is no null guard here, unlike validateEmail, so a null argument throws
	 * NullPointerException from the first indexOf.
	 */
	public static boolean validateGateway(String arg) {
		if (arg.indexOf("") != -1)
			return false;

		if (arg.indexOf("(") != -1)
			return false;

		if (arg.indexOf("@") != -1)
			return false;

		if (arg.indexOf(")") != -1)
			return false;

		if (arg.indexOf("") != -1)
			return false;

		if (arg.indexOf("!") != -1)
			return false;
		if (arg.indexOf("#") != -1)
			return false;
		if (arg.indexOf("$") != -1)
			return false;
		if (arg.indexOf("^") != -1)
			return false;
		if (arg.indexOf("&") != -1)
			return false;
		if (arg.indexOf("*") != -1)
			return false;
		if (arg.indexOf("+") != -1)
			return false;
		if (arg.indexOf("|") != -1)
			return false;
		if (arg.indexOf("{") != -1)
			return false;
		if (arg.indexOf("}") != -1)
			return false;
		if (arg.indexOf(":") != -1)
			return false;
		if (arg.indexOf(";") != -1)
			return false;
		if (arg.indexOf("") != -1)
			return false;
		if (arg.indexOf(",") != -1)
			return false;
		if (arg.indexOf("?") != -1)
			return false;
		if (arg.indexOf("~") != -1)
			return false;
		if (arg.indexOf("/") != -1)
			return false;
		if (arg.indexOf("`") != -1)
			return false;
		else
			return true;
	}

	public static boolean validateLogin(String arg) {
		if (arg.indexOf("") != -1)
			return false;

		if (arg.indexOf("(") != -1)
			return false;

		if (arg.indexOf("@") != -1)
			return false;

		if (arg.indexOf(")") != -1)
			return false;

		// A space is rejected here but not in validateGateway, which otherwise tests the same
		// characters.
		if (arg.indexOf(" ") != -1)
			return false;

		if (arg.indexOf("") != -1)
			return false;

		if (arg.indexOf("!") != -1)
			return false;
		if (arg.indexOf("#") != -1)
			return false;
		if (arg.indexOf("$") != -1)
			return false;
		if (arg.indexOf("^") != -1)
			return false;
		if (arg.indexOf("&") != -1)
			return false;
		if (arg.indexOf("*") != -1)
			return false;
		if (arg.indexOf("+") != -1)
			return false;
		if (arg.indexOf("|") != -1)
			return false;
		if (arg.indexOf("{") != -1)
			return false;
		if (arg.indexOf("}") != -1)
			return false;
		if (arg.indexOf(":") != -1)
			return false;
		if (arg.indexOf(";") != -1)
			return false;
		if (arg.indexOf("") != -1)
			return false;
		if (arg.indexOf(",") != -1)
			return false;
		if (arg.indexOf("?") != -1)
			return false;
		if (arg.indexOf("~") != -1)
			return false;
		if (arg.indexOf("/") != -1)
			return false;
		if (arg.indexOf("`") != -1)
			return false;
		else
			return true;
	}

	public static boolean validateIP(String arg) {
		if (arg.indexOf(unscrambleString(""))
				!= -1)
			return false;
		StringTokenizer stringtokenizer = new StringTokenizer(arg, "");
		// The text must split into exactly four tokens before any token is parsed.
		if (stringtokenizer.countTokens() != 4)
			return false;
		// The loop stops when the tokens run out, and each token must parse as an int from 0 to
		// 255; "256" or "ab" makes the whole address invalid.
		do {
			if (!stringtokenizer.hasMoreTokens())
				break;
			String s = stringtokenizer.nextToken();
			try {
				int i = Integer.parseInt(s);
				if (i < 0 || i > 255)
					return false;
			} catch (NumberFormatException _ex) {
				return false;
			}
		} while (true);
		return true;
	}

	public static boolean validateHost(String arg) {
		// The guards run in order: non-null, contains a dot, doesn't end in a dot and is at least
		// four characters long, then the forbidden characters, which here also include '%' and a
		// space.
		if (arg != null)
			if (arg.indexOf(".") != -1)
				if (arg.charAt(arg.length() - 1) != '.')
					if (arg.length() >= 4)
						if (arg.indexOf("") == -1)
							if (arg.indexOf("(") == -1)
								if (arg.indexOf("@") == -1)
									if (arg.indexOf(")") == -1)
										if (arg.indexOf(" ") == -1)
											if (arg.indexOf("") == -1)
												if (arg.indexOf("!") == -1)
													if (arg.indexOf("#") == -1)
														if (arg.indexOf("$") == -1)
															if (arg.indexOf("%") == -1)
																if (arg.indexOf("^") == -1)
																	if (arg.indexOf("&") == -1)
																		if (arg.indexOf("*") == -1)
																			if (arg.indexOf("+") == -1)
																				if (arg.indexOf("|") == -1)
																					if (arg.indexOf("{") == -1)
																						if (arg.indexOf("}") == -1)
																							if (arg.indexOf(":") == -1)
																								if (arg.indexOf(";") == -1)
																									if (arg.indexOf("") == -1)
																										if (arg.indexOf(",") == -1)
																											if (arg.indexOf("?") == -1)
																												if (arg.indexOf("~") == -1)
																													if (arg.indexOf("/") == -1)
																														if (arg.indexOf("`") == -1) {
																															// reject consecutive dots; the last character is known not to be a dot
																															int i = arg.indexOf(".", 0);
																															do {
																																if (i == -1)
																																	return true;
																																// For "ab..cd" the first dot is at 2 and charAt(3)
																																// is also a dot, so the result is false; for "ab.cd"
																																// the next search from 3 returns -1 and the result
																																// is true.
																																if (arg.charAt(i + 1) == '.')
																																	return false;
																																i = arg.indexOf(".", i + 1);
																															} while (true);
																														} else {
																															return false;
																														}
																													else
																														return false;
																												else
																													return false;
																											else
																												return false;
																										else
																											return false;
																									else
																										return false;
																								else
																									return false;
																							else
																								return false;
																						else
																							return false;
																					else
																						return false;
																				else
																					return false;
																			else
																				return false;
																		else
																			return false;
																	else
																		return false;
																else
																	return false;
															else
																return false;
														else
															return false;
													else
														return false;
												else
													return false;
											else
												return false;
										else
											return false;
									else
										return false;
								else
									return false;
							else
								return false;
						else
							return false;
					else
						return false;
				else
					return false;
			else
				return false;
		else
			return false;
	}

	public static boolean validatePort(String arg) {
		if (arg != null) {
			Integer integer;
			try {
				// Any parse failure, including null-free text such as "80x" or a value beyond int
				// range, is caught and reported as invalid rather than thrown.
				integer = new Integer(arg);
			} catch (Exception exception) {
				return false;
			}
			int i = integer.intValue();
			// Only 1 to 65535 is accepted, so "0" and "65536" fail while "443" passes.
			return i > 0 && i <= 65535;
		} else {
			return false;
		}
	}

	public static boolean validateDate(String dayText, String monthText, String yearText) {
		boolean leapYear = false;
		if (Logger.debugOut)
			System.out.println(unscrambleString(""));
		// These parses aren't guarded, so non-numeric text throws NumberFormatException to the
		// caller instead of returning false.
		int day = Integer.parseInt(dayText);
		int month = Integer.parseInt(monthText);
		int year = Integer.parseInt(yearText);
		if (Logger.debugOut)
			System.out.println(unscrambleString("") + day + unscrambleString("") + month + unscrambleString("") + year);
		// months are zero-based
		if (month >= 12 || month < 0)
			return false;
		if (year < 0 || year > 9999)
			return false;
		// Gregorian rule: 2000 is a leap year because it divides by 400, 1900 is not because it
		// divides by 100 but not 400, and 2024 is because it divides by 4 only.
		if (year % 400 == 0 || year % 4 == 0 && year % 100 != 0)
			leapYear = true;
		else
			leapYear = false;
		if (Logger.debugOut)
			System.out.println(unscrambleString("") + leapYear);
		// Every branch of this switch returns, so the second switch runs only for non-leap years.
		if (leapYear)
			switch (month) {
				case 0:
				case 2:
				case 4:
				case 6:
				case 7:
				case 9:
				case 11:
					if (day > 0 && day <= 31)
						return true;
					return false;

				// Month 1 is February, which allows up to 29 days in a leap year.
				case 1:
					if (day > 0 && day <= 29)
						return true;
					return false;

				// Months 3, 5, 8 and 10 are April, June, September and November in zero-based
				// numbering, each capped at 30 days.
				case 3:
				case 5:
				case 10:
				case 8:
					if (day > 0 && day <= 30)
						return true;
					return false;

				// The range check above means month is always 0 to 11, so this default is not
				// reached.
				default:
					return false;
			}
		switch (month) {
			case 0:
			case 2:
			case 4:
			case 6:
			case 7:
			case 9:
			case 11:
				if (day > 0 && day <= 31)
					return true;
				return false;

			case 1:
				if (Logger.debugOut)
					System.out.println(unscrambleString(""));
				// February is capped at 28 here, so day 29 with month 1 is rejected for 1900 but
				// accepted for 2000.
				if (day > 0 && day <= 28)
					return true;
				return false;

			case 3:
			case 5:
			case 10:
			case 8:
				if (day > 0 && day <= 30)
					return true;
				return false;

			default:
				return false;
		}
	}

	// XORs each character with a key cycling over five positions
	private static String unscrambleString(String arg) {
		char ac[] = arg.toCharArray();
		int i = ac.length;
		int j = 0;
		do {
			char key;
			// Positions 0 and 1 of each group of five use '1', positions 2 and 3 use 'u', and
			// position 4 uses '-'; so index 7 has 7 % 5 = 2 and takes 'u'.
			switch (j % 5) {
				case 0:
				case 1:
					key = '1';
					break;

				case 2:
				case 3:
					key = 'u';
					break;

				default:
					key = '-';
					break;
			}
			// XOR with the same key is its own inverse, so applying this routine twice to the same
			// text gives back the input.
			ac[j] = (char) (ac[j] ^ key);
			j++;
		} while (j < i);

		return new String(ac);
	}

}
