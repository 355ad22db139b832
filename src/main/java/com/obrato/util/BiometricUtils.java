/*
 * Converts body weights and heights between metric and imperial units, and builds the value lists
 * for height, weight and age pickers. ConversionDirection names the target unit. The public
 * methods send each direction to a private parser, and a null or unparseable input gives 0, or
 * 0'0" for ft_in text, in place of an exception.
 */
package com.obrato.util;

import com.obrato.enums.ConversionDirection;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BiometricUtils {

	/**
	 * Gives whole-number text for kg, lbs and cm, but text such as 5'11" for ft_in; any other
	 * direction, including null, gives "0".
	 */
	public static String convertAndDisplay(String value, ConversionDirection conversionDirection) {
		if(conversionDirection == ConversionDirection.kg){
			return getDisplayable(convertToKg(value));
		} else if(conversionDirection == ConversionDirection.lbs){
			return getDisplayable(convertToLbs(value));
		} else if(conversionDirection == ConversionDirection.cm){
			return getDisplayable(convertToCm(value));
		} else if(conversionDirection == ConversionDirection.ft_in){
			return convertToFtIn(value);
		} else {
			return "0";
		}
	}

	public static float convert(String value, ConversionDirection conversionDirection) {
		if(conversionDirection == ConversionDirection.kg){
			return convertToKg(value);
		} else if(conversionDirection == ConversionDirection.lbs){
			return convertToLbs(value);
		} else if(conversionDirection == ConversionDirection.cm){
			return convertToCm(value);
		} else if(conversionDirection == ConversionDirection.ft_in){
			return convertToFtInFloat(value);
		} else {
			return 0;
		}
	}

	public static String getDisplayable(float value) {
		// Rounds half up to no decimals, so 79.83 becomes "80" and 176.5 becomes "177".
		return String.format("%.0f", value);
	}

	private static float convertToKg(String valueInLbs) {

		float kgResult = 0;

		if(valueInLbs != null){
			BigDecimal lbs = null;
			try {
				lbs = new BigDecimal(valueInLbs);
			} catch (Exception e) {
				return kgResult;
			}
			BigDecimal kgPerLb = new BigDecimal(0.45359237);
			// Example: "176" lbs times 0.45359237 gives 79.832 kg.
			kgResult = lbs.multiply(kgPerLb).floatValue();
		}

		return kgResult;

	}

	private static float convertToLbs(String valueInKg) {

		float lbsResult = 0;

		if(valueInKg != null){
			BigDecimal kg = null;
			try {
				kg = new BigDecimal(valueInKg);
			} catch (Exception e) {
				return lbsResult;
			}
			BigDecimal kgPerLb = new BigDecimal(0.45359237);
			// The quotient keeps five decimals, cut off rather than rounded: 80 kg gives 176.36980
			// lbs.
			lbsResult = kg.divide(kgPerLb, 5, BigDecimal.ROUND_DOWN).floatValue();
		}

		return lbsResult;
	}

	private static float convertToCm(String valueInFtIn) {

		float result = 0;

		if(valueInFtIn != null){
			// Accepts feet and inches either as 5,11 or as 5'11"; when the comma split leaves one
			// piece, the text is split at the apostrophe and the inch mark is stripped.
			String[] valueInFtInSplitted = valueInFtIn.split(",");
			if(valueInFtInSplitted.length == 1){
				valueInFtInSplitted = valueInFtIn.split("'");
				if(valueInFtInSplitted.length == 2){
					valueInFtInSplitted[1] = valueInFtInSplitted[1].replaceAll("\"", "");
				}
			}
			try {
				// Input with no inch part, such as 5', leaves one piece, so reading index 1 throws
				// and the result stays 0.
				float ftValue = Float.parseFloat(valueInFtInSplitted[0]);
				float inValue = Float.parseFloat(valueInFtInSplitted[1]);

				// Example: 5'11" gives 5 × 30.48 + 11 × 2.54 = 152.4 + 27.94 = 180.34 cm.
				result = (float) (ftValue * 30.48 + inValue * 2.54);
			} catch (Exception e) {
				// unparseable input leaves the result at 0
			}
		}

		return result;

	}

	private static String convertToFtIn(String valueInCm) {

		String result = "0'0\"";

		if(valueInCm != null){
			float valueInCmFloat = 0;
			try {
				valueInCmFloat = Float.parseFloat(valueInCm);
			} catch (Exception e) {
				return result;
			}

			// Feet come from the rounded total inches, so the inches left run 0 to 11. For example,
			// 180 cm is 70.87 in, which rounds to 71: 5 feet, and 70.87 - 60 rounds to 11, giving
			// 5'11". 182 cm is 71.65 in, which rounds to 72, giving 6'0".
			double valueInFt = Math.round(valueInCmFloat / 2.54) / 12.0;
			double valueInInRounded = Math.round(valueInCmFloat / 2.54 - (int)valueInFt * 12);
			result = (int)valueInFt + "'" + (int)valueInInRounded + "\"";
		}

		return result;

	}

	private static float convertToFtInFloat(String valueInCmFloat) {

		float result = 0;

		if(valueInCmFloat != null){
			try {
				result = Float.parseFloat(valueInCmFloat);
			} catch (Exception e) {
				return result;
			}

			// Feet and inches are truncated here, whereas convertToFtIn rounds: 182 cm gives 5 ft
			// and 71.65 - 60 = 11.65 in, so 5.11, where convertToFtIn shows 6'0".
			double valueInFt = result / 30.48;
			double valueInIn = result / 2.54 - (int)valueInFt * 12;
			// Packs feet and truncated inches, as two digits, into a float, e.g. 180 cm becomes
			// "5.10", which parses to 5.1f, and 155 cm becomes "5.01".
			result = Float.parseFloat((int)valueInFt + "." + ((int)valueInIn < 10 ? "0" : "") + (int)valueInIn);
		}

		return result;

	}
	
	/**
	 * Each list starts and ends with an empty string, so the values sit at index 1 to size minus
	 * 2. Heights run from 100 to 250 cm, or from 3'0" to 8'11" in 72 entries, in the format
	 * convertToCm accepts.
	 */
	public static ArrayList<String> generateHeight(boolean fromMetric) {
		ArrayList<String> listResult = new ArrayList<String>();
		listResult.add("");

		if (fromMetric) {
			for (int i = 100; i < 251; i++) {
				listResult.add(String.valueOf(i));
			}
		} else {
			for (int i = 3; i < 9; i++) {
				for (int j = 0; j <= 11; j++) {
					listResult.add(i + "'" + j + "\"");
				}
			}		
		}
		listResult.add("");
		return listResult;
	}

	/**
	 * Weights run from 30 to 200 kg or from 66 to 440 lbs, about the same span, since 30 kg is
	 * 66.14 lbs and 200 kg is 440.92 lbs.
	 */
	public static ArrayList<String> generateWeight(boolean fromMetric) {
		ArrayList<String> listResult = new ArrayList<String>();
		listResult.add("");

		if (fromMetric) {
			for (int i = 30; i < 201; i++) {
				listResult.add(String.valueOf(i));
			}
		} else {
			for (int i = 66; i < 441; i++) {
				listResult.add(String.valueOf(i));
			}
		}
		listResult.add("");
		return listResult;
	}

	/**
	 * Ages 18 to 120, with an empty string at each end as in the other lists.
	 */
	public static ArrayList<String> generateAge() {
		ArrayList<String> listResult = new ArrayList<String>();
		listResult.add("");

		for (int i = 18; i < 121; i++) {
			listResult.add(String.valueOf(i));
		}
		listResult.add("");

		return listResult;
	}
}
