// Stand-in for the chat SDK's pinyin helper (the real SDK is not served here), handing on to
// pinyin4j: each character becomes a token whose target is its pinyin (or the character itself).
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin INSTANCE = new HanziToPinyin();

	public static class Token {
		public String source;
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return INSTANCE;
	}

	public ArrayList<Token> get(String input) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (char c : input.toCharArray()) {
			Token token = new Token();
			token.source = String.valueOf(c);
			token.target = token.source;
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyin != null && pinyin.length > 0) {
					token.target = pinyin[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tokens.add(token);
		}
		return tokens;
	}
}
