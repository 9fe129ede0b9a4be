/*
 * Runs one record through FormModeServiceImpl save, update and delete, each given a FormModeInfo
 * built from FormModeManagerUtils parts, and checks the tables as the manager tests do. The info
 * helper fills base, main and details, and map builds the string maps. The id returned by save
 * drives the update and delete that follow, so the steps must run in this order.
 */
package com.zalmevel.ningb.soa.formmode.service.support;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zalmevel.ningb.HostFixture;
import com.zalmevel.ningb.soa.formmode.core.FormModeManagerUtils;
import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;
import com.zalmevel.ningb.soa.formmode.service.impl.FormModeServiceImpl;

public class FormModeServiceUtilsTest {

	/** The service builds the general from base, main and details, as the "ws" service takes them. */
	@Test
	public void generalFromInfoSavesUpdatesAndDeletesLikeTheManagers() throws Exception {
		HostFixture.newDatabase();
		HostFixture.newRoot();
		HostFixture.configureMode();
		FormModeServiceImpl service = new FormModeServiceImpl();

		// Action "add" with a null billid makes a new record: the two rows land in uf_test_dt1 and
		// a share row with content "2" is written.
		FormModeResult<Integer> saved = service.save(info("add", null, map("name", "first"),
				Arrays.asList(map("item", "a", "qty", "1"), map("item", "b", "qty", "2"))));
		assertEquals("0", saved.getCode());
		String id = saved.getData().toString();
		assertEquals("first", HostFixture.value("select name from uf_test where id = ?", id));
		assertEquals("2", HostFixture.value("select count(*) from uf_test_dt1 where mainid = ?", id));
		assertEquals("2", HostFixture.value("select content from modedatashare_5 where sourceid = ?", id));

		// The detail row ids come from the table, since save answers only the main id.
		String a = HostFixture.value("select id from uf_test_dt1 where mainid = ? and item = 'a'", id);
		String b = HostFixture.value("select id from uf_test_dt1 where mainid = ? and item = 'b'", id);
		// The update passes only the rows it changes: a gets qty 5 and b is deleted.
		assertEquals("0", service.update(info("update", id, map("name", "second"),
				Arrays.asList(map("_action", "update", "id", a, "qty", "5"), map("_action", "delete", "id", b)))).getCode());
		assertEquals("second", HostFixture.value("select name from uf_test where id = ?", id));
		assertEquals("5", HostFixture.value("select qty from uf_test_dt1 where id = ?", a));
		assertNull(HostFixture.value("select id from uf_test_dt1 where id = ?", b));

		// A delete needs neither main fields nor rows, so both are passed as null.
		assertEquals("0", service.delete(info("delete", id, null, null)).getCode());
		assertNull(HostFixture.value("select id from uf_test where id = ?", id));
	}

	private static FormModeInfo info(String action, String billid, Map<String, String> main, List<Map<String, String>> rows) {
		FormModeInfo info = new FormModeInfo();
		// createBase gets the same "5" and "2" that the manager tests pass, with the given action
		// and billid and a null last argument.
		info.setBase(FormModeManagerUtils.createBase("5", action, billid, "2", null));
		info.setMain(FormModeManagerUtils.createMain(main));
		// All rows go under detail key "0"; a null row list gives createDetails null rather than
		// an empty map.
		info.setDetails(FormModeManagerUtils.createDetails(rows == null ? null : Collections.singletonMap("0", rows)));
		return info;
	}

	/**
	 * Keys and values alternate; an odd count fails on the last key, and a repeated key keeps its
	 * last value.
	 */
	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
