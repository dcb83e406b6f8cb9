/*
 * Tests BusDal, which the application object hands out, against its SQLite store under
 * Robolectric. It covers line and station search history, transfer history, the line-name table,
 * and station info. column pulls one key out of each returned row map, so a whole result can be
 * compared as a single list.
 */
package com.fendavik.zhoushanapp.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendavik.zhoushanapp.ZhoushanAPP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store data.db3 behind ZhoushanAPP.getBusDal(). */
@RunWith(RobolectricTestRunner.class)
public class BusDalTest {
	private BusDal dal;

	@Before
	public void setUp() {
		dal = ((ZhoushanAPP) RuntimeEnvironment.getApplication()).getBusDal();
	}

	private static List<Object> column(List<? extends Map<String, ?>> rows, String key) {
		List<Object> values = new ArrayList<Object>();
		for (Map<String, ?> row : rows) {
			values.add(row.get(key));
		}
		return values;
	}

	/**
	 * kv alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static HashMap<String, String> row(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void searchHistory() {
		dal.insertBusstationHistory("东管庙");
		dal.insertBuslineHistory("1路");
		dal.insertBuslineHistory("2路");
		dal.insertBuslineHistory("1路");
		// Inserting 1路 again adds no second row and keeps its first position, so the list reads
		// [1路, 2路].
		assertEquals(Arrays.asList("1路", "2路"), column(dal.getBuslineHistoryList(), "name"));
		assertEquals(Arrays.asList("东管庙"), column(dal.getBusstationHistoryList(), "name"));

		dal.deleteAllBusLineHistory();
		// Clearing line history leaves the one station entry, so the two histories are kept apart.
		assertTrue(dal.getBuslineHistoryList().isEmpty());
		assertEquals(1, dal.getBusstationHistoryList().size());
		dal.deleteAllBusStationHistory();
		assertTrue(dal.getBusstationHistoryList().isEmpty());
	}

	@Test
	public void transferHistory() {
		dal.insertChangeLineHistory("东管庙", "解放东路", "30.0232", "122.1030");
		dal.insertChangeLineHistory("人民北路", "人民北路", "30.0262", "122.0982");
		dal.insertChangeLineHistory("东管庙", "解放东路", "30.0232", "122.1030");
		List<Map<String, Object>> rows = dal.getChangeLineHistoryList();
		// The repeated transfer entry is not stored twice, and the row keys come back as named in
		// the query, Longitud included.
		assertEquals(Arrays.asList("东管庙", "人民北路"), column(rows, "stationname"));
		assertEquals("122.1030", rows.get(0).get("Longitud"));
		dal.deleteAllChangeLineHistory();
		assertTrue(dal.getChangeLineHistoryList().isEmpty());
	}

	@Test
	public void lineNamesAndStationInfo() {
		dal.updateLineName(Arrays.asList(row("LINENAME", "1路"), row("LINENAME", "11路"), row("LINENAME", "2路")));
		// The query 1 matches 1路 and 11路 but not 2路. The second updateLineName replaces the whole
		// table, so only 3路 is left, and an empty query gives null rather than an empty list.
		assertEquals(Arrays.asList("1路", "11路"), column(dal.selectLine("1"), "lineName"));
		dal.updateLineName(Arrays.asList(row("LINENAME", "3路")));
		assertTrue(dal.selectLine("1").isEmpty());
		assertNull(dal.selectLine(""));

		dal.updateStationInfo(Arrays.asList(row("STATIONNAME", "定海汽车站", "STATIONID", "ZS001", "JD", "122.0945", "WD", "30.0222")), "0");
		List<Map<String, Object>> info = dal.dbHelper.ExecuteList("select stationName,stationId,jd,wd,fx from bus_station_info");
		assertEquals(1, info.size());
		// The upper-case input keys end up in lower and camel-case columns, and the second
		// argument is stored as fx. The result equals a map of strings, so every column,
		// coordinates included, reads back as text.
		assertEquals(row("stationName", "定海汽车站", "stationId", "ZS001", "jd", "122.0945", "wd", "30.0222", "fx", "0"), info.get(0));
	}
}
