package cn.oa.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilTest {

    private TimeZone saved;

    @Before
    public void useUtc() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void secondsAndMillisGiveTheSameText() {
        assertEquals("2021-03-04 05:06", DateUtil.getStringByFormat(1614834360L, DateUtil.f));
        assertEquals("2021-03-04 05:06", DateUtil.getStringByFormat(1614834360000L, DateUtil.f));
    }

    @Test
    public void weekdayOfUnparsableTextIsEmpty() {
        assertEquals("星期四", DateUtil.getWeekNumber("2021-03-04", DateUtil.d));
        assertEquals("", DateUtil.getWeekNumber("04/03/2021", DateUtil.d));
        assertNull(DateUtil.getDateByFormat("x", DateUtil.d));
    }
}
