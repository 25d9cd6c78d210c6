/*
 * Checks two CommonUtils helpers: getSelfPackage, which applies the package list cached under
 * "self_packageName" at once and later takes the list BackendServer serves, and string2Map, which
 * turns top-level JSON values into strings.
 */
package com.brilavan.ad;

import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.stub.BackendServer;
import com.brilavan.stub.FileServlet;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void selfPackageAppliesCacheThenStoresBackendList() throws Exception {
        BackendServer.start();
        FileServlet.putFile("selfpkg", "com.fresh.one,com.fresh.two");
        MMKVUtils.putString("self_packageName", "com.cached.app");

        // The cached name is present right after the call; the loop then polls up to 10 s of real
        // time for the fetched names, and the fetched text must also be written back under the
        // same key.
        CommonUtils.getSelfPackage();
        assertTrue(CommonUtils.selfPackageName.containsKey("com.cached.app"));

        long end = System.currentTimeMillis() + 10000;
        while (!CommonUtils.selfPackageName.containsKey("com.fresh.two") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(CommonUtils.selfPackageName.containsKey("com.fresh.one"));
        assertTrue(CommonUtils.selfPackageName.containsKey("com.fresh.two"));
        assertEquals("com.fresh.one,com.fresh.two", MMKVUtils.getString("self_packageName", ""));
    }

    @Test
    public void string2MapReadsTopLevelValuesAndIsEmptyOnBadJson() {
        // A number becomes "7" and a nested object its JSON text; text that is not JSON gives an
        // empty map rather than an exception.
        Map<String, String> map = CommonUtils.string2Map("{\"id\":7,\"type\":\"banner\",\"rect\":{\"x\":1}}");
        assertEquals("7", map.get("id"));
        assertEquals("banner", map.get("type"));
        assertEquals("{\"x\":1}", map.get("rect"));
        assertTrue(CommonUtils.string2Map("not json").isEmpty());
    }
}
