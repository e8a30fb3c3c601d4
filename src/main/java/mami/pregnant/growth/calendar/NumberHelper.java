/*
 * Formats an int with at least two digits using the "00" pattern: 5 gives "05", 123 stays "123".
 */
package mami.pregnant.growth.calendar;

import java.text.DecimalFormat;

public class NumberHelper {
	
	/**依Format的設定前補零。 **/
	public static String LeftPad_Tow_Zero(int number) {
        //設定Format為前面補零，共兩位數。
        DecimalFormat formatter = new DecimalFormat("00");
        //回傳前面補零兩位數。
        return formatter.format(number);
	}
}
