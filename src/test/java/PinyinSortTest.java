/*
 * Checks pinyin conversion first, then builds six name models and gives each a sort letter. That
 * letter is the first pinyin initial in upper case, or "#" when it is not A-Z. The models are
 * sorted with PinyinComparator and each row is rendered through SortAdapter.getView, checking its
 * title and whether its catalog header shows. Finally it asks getPositionForSection for one letter
 * that is present and one that is absent. The sort letters must be set before sorting, and the
 * adapter must be built over the sorted list.
 */
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.oa.android.api.types.CountryModel;
import cn.oa.android.app.util.PinyinComparator;
import cn.oa.android.app.util.SortAdapter;
import cn.oa.android.app.v3.R;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Names get their pinyin (Test.cn2Spell, cn2FirstSpell); the first letter is the sort letter
 * ("#" for anything but A-Z), PinyinComparator sorts them with "#" last, and SortAdapter shows a
 * letter header on the first row of each letter. Test is in the default package, so this test is too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinSortTest {

    @org.junit.Test
    public void sortsNamesByPinyinUnderLetterHeaders() {
        assertEquals("zhangsan", Test.cn2Spell("张三"));
        assertEquals("zs", Test.cn2FirstSpell("张三"));
        // The digit is kept as it is and each Han character gives its initial, so the result
        // starts with "1".
        assertEquals("1hhys", Test.cn2FirstSpell("1号会议室"));

        String[] names = {"王五", "张三", "1号会议室", "李四", "赵六", "王芳"};
        List<CountryModel> list = new ArrayList<CountryModel>();
        for (int i = 0; i < names.length; i++) {
            CountryModel model = new CountryModel();
            model.setCountry(names[i]);
            model.setAreacode("10" + i);
            String letter = Test.cn2FirstSpell(names[i]).substring(0, 1).toUpperCase();
            // For "1号会议室" the first letter is "1", which fails [A-Z], so its sort letter becomes
            // "#"; for "张三" it is "Z".
            model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            list.add(model);
        }
        Collections.sort(list, new PinyinComparator());

        Application app = RuntimeEnvironment.getApplication();
        SortAdapter adapter = new SortAdapter(app, list);
        FrameLayout parent = new FrameLayout(app);
        // The W names come out as 王五 then 王芳, their input order, which a stable Collections.sort
        // keeps when the comparator ranks them equal; "#" sorts last.
        String[] titles = {"李四", "王五", "王芳", "张三", "赵六", "1号会议室"};
        // A null entry means the row shares its letter with the row above, so its catalog view
        // must be GONE rather than VISIBLE.
        String[] headers = {"L", "W", null, "Z", null, "#"};
        for (int i = 0; i < titles.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(titles[i], ((TextView) row.findViewById(com.evtania.app.R.id.title)).getText().toString());
            TextView catalog = (TextView) row.findViewById(R.id.catalog);
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, catalog.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], catalog.getText().toString());
            }
        }
        // W first appears at row 1, after 李四 at row 0; no name sorts under A, so the lookup
        // answers -1.
        assertEquals(1, adapter.getPositionForSection('W'));
        assertEquals(-1, adapter.getPositionForSection('A'));
    }
}
