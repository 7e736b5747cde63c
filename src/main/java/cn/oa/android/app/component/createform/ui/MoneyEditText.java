/*
 * Number input that, on each draw where its text has changed, normalizes the text and builds an
 * uppercase Chinese money reading of it. onDraw strips commas, expands exponent notation, splits
 * off the fraction, trims leading zeros, limits the integer part to 16 digits and the fraction to
 * numberAfterDot digits, optionally inserts thousands separators, then writes the text back and
 * repositions the cursor. translateInteger and translateWithTenThousand read the integer in
 * four-digit groups, translateFloat reads up to two fraction digits, and the result is kept in
 * chineseNumber.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputType;
import android.util.AttributeSet;

import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;

import java.math.BigDecimal;

public class MoneyEditText extends MaterialEditText {
	String[] fractionUnits = new String[] { "角", "分" };
	String[] digitChars = new String[] { "零", "壹", "贰", "叁", "肆", "伍", "陆",
			"柒", "捌", "玖" };
	String[] smallUnits = new String[] { "", "拾", "佰", "仟" };
	/**
	 * Group units indexed by group position from the right; index 3 is appended after any part
	 * above twelve digits.
	 */
	String[] largeUnits = new String[] { "元", "万", "亿", "万" };
	/**
	 * Comma-free text last processed. When a draw sees the same text, it skips reformatting, so
	 * the setText below does not run on every draw.
	 */
	private String lastText = "";
	private String chineseNumber = "";
	private int numberAfterDot = 2;
	private boolean hasDelimiter = false;

	public MoneyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	/**
	 * Turns exponent text into plain digits, e.g. "1E+3" becomes "1000". Text that is not a valid
	 * decimal throws NumberFormatException.
	 */
	private static String getStringOutE(String number_str) {
        return new BigDecimal(number_str).toPlainString();
    }

	/**
	 * 移除无用的0
	 * 
	 * @param txt
	 */
	private String trimZero(String txt) {
		StringBuilder sb = new StringBuilder(txt);
		// Keeps one character, so "000" becomes "0" and "007" becomes "7". An empty string stays
		// empty.
		while (sb.length() > 1 && sb.charAt(0) == '0') {
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}

	/**
	 * Splits the digits into four-digit groups from the right. For "123456789", the groups are
	 * "1", "2345" and "6789", with units at indexes 2, 1 and 0. Each branch starts where the
	 * previous group ended.
	 */
	private String translateInteger(String integer) {
		StringBuilder trans = new StringBuilder();

		int trans_begin_index = 0;
		if (integer.length() > 12) {
			trans.append(translateWithTenThousand(integer.substring(0,
					integer.length() - 12)));
			trans.append(largeUnits[3]);
			trans_begin_index = integer.length() - 12;
		}

		if (integer.length() > 8) {
			trans.append(translateWithTenThousand(integer.substring(
					trans_begin_index, integer.length() - 8)));
			trans.append(largeUnits[2]);
			trans_begin_index = integer.length() - 8;
		}

		if (integer.length() > 4) {
			trans.append(translateWithTenThousand(integer.substring(
					trans_begin_index, integer.length() - 4)));
			trans.append(largeUnits[1]);
			trans_begin_index = integer.length() - 4;
		}
		if (integer.length() > 0) {
			trans.append(translateWithTenThousand(integer.substring(
					trans_begin_index, integer.length())));
			trans.append(largeUnits[0]);
		}

		// drop zeros directly before a unit and collapse repeated zeros
		while (trans.indexOf("零万") != -1) {
			trans.deleteCharAt(trans.indexOf("零万"));
		}
		if (trans.indexOf("零亿") != -1) {
			trans.deleteCharAt(trans.indexOf("零亿"));
		}
		// Uses > 0 rather than != -1, so an integer of exactly "0" keeps its reading of a zero
		// digit followed by the yuan unit.
		if (trans.indexOf("零元") > 0) {
			trans.deleteCharAt(trans.indexOf("零元"));
		}

		if (trans.indexOf("亿万") != -1) {
			trans.deleteCharAt(trans.indexOf("亿万") + 1);
		}

		while (trans.indexOf("零零") != -1) {
			trans.deleteCharAt(trans.indexOf("零零"));
		}

		return trans.toString();
	}

	private String translateWithTenThousand(String fourDigit) {
		try {
			StringBuilder sb = new StringBuilder();
			String rem = fourDigit;
			// Positions to the left of the given digits are skipped. For "305", i=0 is skipped,
			// '3' gets smallUnits[2], '0' gets no unit, and '5' gets smallUnits[0].
			for (int i = 0; i < 4; i++) {
				if (fourDigit.length() < 4 - i) {
					continue;
				}
				sb.append(digitChars[Integer.valueOf(rem.substring(0, 1))]);
				if (Integer.valueOf(rem.substring(0, 1)) != 0) {
					sb.append(smallUnits[3 - i]);
				}
				rem = rem.substring(1);
			}

			// collapse repeated zeros
			while (sb.indexOf("零零") != -1) {
				sb.deleteCharAt(sb.indexOf("零零"));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getChineseNumber() {
		return chineseNumber;
	}

	public int getNumberAfterDot() {
		return numberAfterDot;
	}

	public boolean isHasDelimiter() {
		return hasDelimiter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String currText = getText().toString();
		if (currText.contains("E")) {
			currText = getStringOutE(currText);
		}
		currText = currText.replace(",", "");
		// Separator count of the previous integer part, e.g. 3 digits give 0 and 4 digits give 1,
		// used below to shift the cursor when a comma appears.
		int lastSeperatorNum = (lastText.length() - 1) / 3;
		if (lastText.contains(".")) {
			lastSeperatorNum = (lastText.substring(0,lastText.indexOf(".")).length() - 1) / 3;
		}
		if (!this.lastText.equals(currText)) {
			lastText = currText;
			String origin_dollar = currText;
			String origin_fraction = "";
			if (currText.contains(".")) {
				origin_dollar = currText.substring(0, currText.indexOf("."));
				origin_fraction = currText
						.substring(currText.indexOf(".") + 1);
			}
			
			origin_dollar = trimZero(origin_dollar);
			if (origin_dollar.length() > 16) {
				origin_dollar = origin_dollar.substring(0, 16);
			}
			if (origin_fraction.length() > numberAfterDot) {
				origin_fraction = origin_fraction.substring(0, numberAfterDot);
			}

			int currSeperatorNum = hasDelimiter ? (origin_dollar.length() - 1) / 3 : 0;
			
			StringBuilder newTxt = new StringBuilder();
			newTxt.append(origin_dollar);
			if (hasDelimiter) {
				// Commas are inserted from the right, so "1234567" becomes "1234,567" and then
				// "1,234,567".
				for (int i = origin_dollar.length() - 3; i > 0; i -= 3) {
					newTxt.insert(i, ',');
				}
			}
			if (currText.contains(".")) {
				// A leading dot turns ".5" into "0.5", and the counter bump moves the cursor past
				// the added 0.
				if (newTxt.length() == 0) {
					newTxt.append("0");
					currSeperatorNum++;
				}
				newTxt.append('.');
			}
			newTxt.append(origin_fraction);
			// With zero allowed decimals, the dot and anything after it are removed.
			if (numberAfterDot <= 0 && newTxt.lastIndexOf(".") >= 0) {
				newTxt.delete(newTxt.lastIndexOf("."), newTxt.length());
			}

			int setIndex = getSelectionStart();
			if (currSeperatorNum > lastSeperatorNum) {
				setIndex++;
			}
			if (setIndex >= newTxt.length()) {
				setIndex = newTxt.length();
			}
			String chineseInteger = translateInteger(origin_dollar);
			String chineseFraction = translateFloat(origin_fraction);
			// The whole-amount suffix is added only when there is no fraction and the integer
			// reading is non-empty.
			if(chineseFraction.length()==0&&chineseInteger.length()!=0){
				chineseNumber = chineseInteger + "整" + chineseFraction;
			}else{
				chineseNumber = chineseInteger + chineseFraction;
			}
			
			// chineseNumber is updated before this setText, so text watchers triggered by it read
			// the new value.
			setText(newTxt);

			setSelection(setIndex);
		}
		super.onDraw(canvas);
	}

	public void setHasDelimiter(boolean hasDelimiter) {
		this.hasDelimiter = hasDelimiter;
	}

	public void setNumberAfterDot(int newNumberAfterDot) {
		this.numberAfterDot = newNumberAfterDot;
	}

	/**
	 * Reads only the first two fraction digits. A zero digit is still read with its unit, so "05"
	 * reads both positions.
	 */
	String translateFloat(String floatStr) {
		if (floatStr.length() == 0) {
			return floatStr;
		}
		StringBuilder trans = new StringBuilder();
		trans.append(digitChars[Integer.valueOf(floatStr.substring(0, 1))]);
		trans.append(fractionUnits[0]);
		if (floatStr.length() >= 2) {
			trans.append(digitChars[Integer.valueOf(floatStr.substring(1, 2))]);
			trans.append(fractionUnits[1]);
		}
		return trans.toString();
	}
}
