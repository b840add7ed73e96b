package cn.oa.android.support.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.AppModule;

/**
 * The rules of the support helpers: form argument strings, id lists, upload blocks, lunar dates,
 * module ids, the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContextBase.class)
public class SupportUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void argumentsKeepTextAndBooleansAndTurnNumbersToText() {
		HashMap<String, Object> map = StringUtil.parserArg(
				"{\"value1\":\"a\",\"isHideLine\":true,\"id\":12,\"list\":[{\"p\":1}]}");
		assertEquals("a", map.get("value1"));
		assertEquals(Boolean.TRUE, map.get("isHideLine"));
		assertEquals("12", map.get("id"));
		assertEquals("[{\"p\":1}]", map.get("list"));
		assertTrue(StringUtil.parserArg("not json").isEmpty());
		List<HashMap<String, Object>> items = StringUtil.parserArgs("[{\"objid\":3,\"shortname\":\"x\"},5]");
		assertEquals(1, items.size());
		assertEquals("3", items.get(0).get("objid"));
	}

	@Test
	public void numbersAndIdLists() {
		assertEquals(7L, StringUtil.getLong("7", 0));
		assertEquals(-1L, StringUtil.getLong("x", -1));
		assertEquals(Arrays.asList(1L, 2L, 3L), StringUtil.splitIds("1,2, x,3"));
		assertEquals(Arrays.asList(1L, 2L), StringUtil.splitUsers("1,0,2,3", 2));
		assertEquals("1,2", StringUtil.join(Arrays.asList(1L, 2L), ','));
	}

	@Test
	public void fileIsSplitInBlocksThatJoinAgain() throws Exception {
		File f = tmp.newFile("data.bin");
		byte[] bytes = new byte[FileUtil.BLOCK_SIZE + 100];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		assertEquals(2, FileUtil.splitBlocks((long) bytes.length));
		long end1 = FileUtil.split(f.getPath(), 1, 0L, 2);
		long end2 = FileUtil.split(f.getPath(), 2, end1, 2);
		assertEquals(FileUtil.BLOCK_SIZE, end1);
		assertEquals(bytes.length, end2);
		File block2 = new File(cn.oa.android.support.app.AppData.PATH_UPLOAD, "data_2.tmp");
		assertEquals(100, block2.length());
	}

	@Test
	public void lunarDates() {
		// 2024-02-10 was the first day of the first lunar month
		assertArrayEquals(new long[]{2024, 1, 1, 0}, ChinaDate.calElement(2024, 2, 10));
		// 2023-03-22 was the first day of the leap second month
		assertArrayEquals(new long[]{2023, 2, 1, 1}, ChinaDate.calElement(2023, 3, 22));
		assertEquals("初十", ChinaDate.getChinaDate(10));
		assertEquals("廿三", ChinaDate.getChinaDate(23));
	}

	@Test
	public void modulesByIdAndUnknown() {
		assertEquals(AppModule.ModuleCode.INTERNALMAIL, AppModule.ModuleCode.valueOf(2028L));
		assertEquals(AppModule.ModuleCode.UNKOWN, AppModule.ModuleCode.valueOf(123L));
		assertEquals("cn.oa.android.app.report", AppModule.ModuleCode.REPORT.packageName());
	}

	@Test
	public void cacheKeepsTextAndObjects() {
		ACache cache = ACache.get(AppContextBase.getInstance());
		cache.put("k", "v");
		cache.put("o", new HashMap<String, String>(java.util.Collections.singletonMap("a", "b")));
		assertEquals("v", cache.getAsString("k"));
		assertEquals("b", ((HashMap<?, ?>) cache.getAsObject("o")).get("a"));
	}
}
