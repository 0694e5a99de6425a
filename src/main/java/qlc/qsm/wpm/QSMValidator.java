package qlc.qsm.wpm;

import java.util.StringTokenizer;

import qlc.qsm.log.Logger;

public final class QSMValidator {

	public QSMValidator() {
	}

	public static boolean validateEmail(String arg) {
		if (arg != null) {
			if (arg.indexOf("@") != -1 && arg.indexOf("@") != 0) {
				String s = arg.substring(0, arg.indexOf("@"));
				if (Logger.debugOut)
					System.out.println(unscrambleString(""));
				if (validateLogin(s)) {
					if (Logger.debugOut)
						System.out.println(unscrambleString(""));
					String s1 = arg.substring(arg.indexOf("") + 1);
					return validateHost(s1);
				}
			}
			return false;
		} else {
			return false;
		}
	}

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
		if (stringtokenizer.countTokens() != 4)
			return false;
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
				integer = new Integer(arg);
			} catch (Exception exception) {
				return false;
			}
			int i = integer.intValue();
			return i > 0 && i <= 65535;
		} else {
			return false;
		}
	}

	public static boolean validateDate(String arg, String arg1, String arg2) {
		boolean flag = false;
		if (Logger.debugOut)
			System.out.println(unscrambleString(""));
		int i = Integer.parseInt(arg);
		int j = Integer.parseInt(arg1);
		int k = Integer.parseInt(arg2);
		if (Logger.debugOut)
			System.out.println(unscrambleString("") + i + unscrambleString("") + j + unscrambleString("") + k);
		// months are zero-based
		if (j >= 12 || j < 0)
			return false;
		if (k < 0 || k > 9999)
			return false;
		if (k % 400 == 0 || k % 4 == 0 && k % 100 != 0)
			flag = true;
		else
			flag = false;
		if (Logger.debugOut)
			System.out.println(unscrambleString("") + flag);
		if (flag)
			switch (j) {
				case 0:
				case 2:
				case 4:
				case 6:
				case 7:
				case 9:
				case 11:
					if (i > 0 && i <= 31)
						return true;
					return false;

				case 1:
					if (i > 0 && i <= 29)
						return true;
					return false;

				case 3:
				case 5:
				case 10:
				case 8:
					if (i > 0 && i <= 30)
						return true;
					return false;

				default:
					return false;
			}
		switch (j) {
			case 0:
			case 2:
			case 4:
			case 6:
			case 7:
			case 9:
			case 11:
				if (i > 0 && i <= 31)
					return true;
				return false;

			case 1:
				if (Logger.debugOut)
					System.out.println(unscrambleString(""));
				if (i > 0 && i <= 28)
					return true;
				return false;

			case 3:
			case 5:
			case 10:
			case 8:
				if (i > 0 && i <= 30)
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
			ac[j] = (char) (ac[j] ^ key);
			j++;
		} while (j < i);

		return new String(ac);
	}

}
