/*
 * Converts Chinese text to Hanyu Pinyin through pinyin4j, either as whole syllables or as initial
 * letters, with lowercase output and no tone marks. Both methods walk the string one char at a
 * time: chars above 128 are looked up in pinyin4j, and only the first reading is used. Other chars
 * are copied unchanged. main prints both forms for one sample word.
 */
import cn.oa.android.pinyin4j.PinyinHelper;
import cn.oa.android.pinyin4j.format.HanyuPinyinCaseType;
import cn.oa.android.pinyin4j.format.HanyuPinyinOutputFormat;
import cn.oa.android.pinyin4j.format.HanyuPinyinToneType;
import cn.oa.android.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public abstract class Test {

    /**
     * 汉字转拼音首字母
     *
     * @param chinese 汉字
     * @return 拼音首字母
     */
    public static String cn2FirstSpell(String chinese) {
        // One format is built per call and shared by every lookup in the loop.
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Chars with codes 0..128 skip the lookup and are kept as they are.
            if (arr[i] > 128) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    // pinyin4j returns null for a char with no reading, so such a char adds
                    // nothing to the output.
                    if (pinyins != null) {
                        // A char with several readings contributes only the first letter of its
                        // first reading.
                        pybf.append(pinyins[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        // Removes every char outside [A-Za-z0-9_], so "a2-b c" becomes "a2bc".
        return pybf.toString().replaceAll("\\W", "").trim();
    }

    /**
     * 汉字转拼音
     *
     * @param chinese 汉字
     * @return 拼音
     */
    public static String cn2Spell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > 128) {
                try {
                    // Characters without a reading are dropped. Syllables are joined with no
                    // separator.
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    if (pinyins != null) {
                        pybf.append(pinyins[0]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        return pybf.toString();
    }

    public static void main(String[] args) {
        System.out.println(cn2FirstSpell("學生"));
        System.out.println(cn2Spell("學生"));
    }

}
