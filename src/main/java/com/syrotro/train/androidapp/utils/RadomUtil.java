/*
 * Generates random strings of digits and lowercase letters, and truncates doubles to a given
 * number of decimals.
 */
package com.syrotro.train.androidapp.utils;

import java.util.Random;

public class RadomUtil {
	
	public RadomUtil() {
	}

	public static final String CreateRadom(int iLen, int iType) 
	{ 
		String strRandom = ""; 
		Random rnd = new Random(); 
		// A negative length becomes 5, and a length of 0 returns "". Any type outside 0..2 falls
		// back to 2.
		if (iLen < 0) iLen = 5; 
		if (iType>2 || iType < 0) iType = 2; 
		switch(iType) 
		{ 
			// 數字
			case 0: 
			{ 
				for (int iLoop = 0; iLoop < iLen; iLoop++)
					strRandom += Integer.toString (rnd.nextInt(10)); 
				break; 
			} 
			// 純英文
			case 1: 
			{  
				for(int iLoop = 0; iLoop < iLen; iLoop++ )
					strRandom += Integer.toString( 35 - rnd.nextInt(26), 36 ); 
				break; 
			}
			// 英數混合
			case 2: 
			{ 
				for(int iLoop = 0; iLoop < iLen; iLoop++ )
					strRandom += Integer.toString( rnd.nextInt( 36 ), 36 ); 
				break; 
			}
		} 
		return strRandom; 
	} 
	
	public static Double formatDouble(double data, int scope){
		double tempDouble = Math.pow(10, scope);
		// The value is truncated toward zero, not rounded: 3.14159 with scope 2 gives 314, then
		// 3.14.
		int tempInt = (int) (data * tempDouble);
		return tempInt/tempDouble;
	}
}
