// Stand-in for the native library behind Stream's native_* methods, which is not available here:
// a Robolectric shadow. Pinyin comes from pinyin4j; the clocks read System.nanoTime.
package com.weldabex.jlib.shadows;

import com.weldabex.jlib.utils.Stream;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Stream.class)
public class ShadowStream {

    @Implementation
    public static String native_toPinyin(String s) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
            }
            // Characters without a reading, such as Latin letters, are kept as they are.
            sb.append(pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0]);
        }
        return sb.toString();
    }

    @Implementation
    public static double native_secTime() {
        return System.nanoTime() * 1.0E-9;
    }

    @Implementation
    public static double native_millTime() {
        return System.nanoTime() * 1.0E-6;
    }

    @Implementation
    public static double native_macroTime() {
        return System.nanoTime() * 1.0E-3;
    }
}
