package com.android.commonlib.filter;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;

/**
 * Splits a text into pinyin tokens: one token for each Chinese character, one for each run of
 * other characters; whitespace separates tokens and is dropped.
 */
public final class PinyinHelper {

    private static PinyinHelper instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public ArrayList<Token> toTokens(String text) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (text == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                addRun(tokens, run);
                continue;
            }
            String[] pinyins = null;
            try {
                pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
            }
            if (pinyins != null && pinyins.length > 0) {
                addRun(tokens, run);
                tokens.add(new Token(pinyins[0], String.valueOf(c)));
            } else {
                run.append(c);
            }
        }
        addRun(tokens, run);
        return tokens;
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run) {
        if (run.length() > 0) {
            tokens.add(new Token(run.toString(), run.toString()));
            run.setLength(0);
        }
    }

    /**
     * The pinyin of a Chinese character (or the run itself) and the characters it was made from.
     */
    public static final class Token {
        public final String fullPinyin;
        public final String abbreviation;

        Token(String fullPinyin, String abbreviation) {
            this.fullPinyin = fullPinyin;
            this.abbreviation = abbreviation;
        }
    }
}
