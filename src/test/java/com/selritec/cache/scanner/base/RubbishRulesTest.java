package com.selritec.cache.scanner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrenor.junk.JunkCategory;
import com.renrenor.junk.JunkItem;
import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.hash.CacheKeyHasher;
import com.selritec.cache.scanner.RubbishScanner;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.rule.PathRuleMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the junk scan rests on: ignore rules, rule paths, categories and the clean cool-down. */
@RunWith(RobolectricTestRunner.class)
public class RubbishRulesTest {

    @Test
    public void ignoreRulesOfScanIgnoreDatMatchByTypeAndFolder() {
        PathRuleMatcher matcher = new PathRuleMatcher(CacheStatsHelper.getListener().getIgnoreList());
        assertTrue(matcher.matches("Keep/kept.log", 103, true));
        assertTrue(matcher.matches("Keep/sub/old.apk", 101, true));
        assertFalse(matcher.matches("Keeper/kept.log", 103, true));
        assertFalse(matcher.matches("logs/app.log", 103, true));
        assertFalse(matcher.matches("Keep/kept.log", 110, true));
    }

    @Test
    public void rulePathsSplitAndEncodeAsTheDatabasesStoreThem() {
        CacheEntry.PathCodec codec = CacheEntry.PathCodec.parse("a+b+c//cache/{12}");
        assertEquals("a", codec.first);
        assertEquals("b", codec.second);
        assertEquals("c", codec.third);
        assertEquals("cache/{12}", codec.suffix);
        assertNull(CacheEntry.PathCodec.parse("//cache"));
        assertEquals(CacheKeyHasher.hash("chatapp") + "+" + CacheKeyHasher.hash("cache"),
                CacheEntry.PathCodec.encode("/ChatApp//Cache/"));
    }

    @Test
    public void scanTypesGoToTheirShownCategories() {
        Application app = RuntimeEnvironment.getApplication();
        Map<Integer, String> titles = new HashMap<>();
        List<JunkCategory> categories = JunkCategory.createCategories(app);
        for (JunkCategory c : categories) {
            titles.put(c.id, c.title);
        }
        assertEquals("Cache junk", titles.get(JunkItem.categoryOf(102)));
        assertEquals("Cache junk", titles.get(JunkItem.categoryOf(109)));
        assertEquals("Obsolete APKs", titles.get(JunkItem.categoryOf(101)));
        assertEquals("Ad junk", titles.get(JunkItem.categoryOf(103)));
        assertEquals("Ad junk", titles.get(JunkItem.categoryOf(107)));
        assertEquals("Ad junk", titles.get(JunkItem.categoryOf(110)));
        assertEquals("Residual junk", titles.get(JunkItem.categoryOf(108)));
        assertEquals("More junk", titles.get(JunkItem.categoryOf(104)));
        // Large files (105) have a category that is not shown by default.
        assertNull(titles.get(JunkItem.categoryOf(105)));
    }

    @Test
    public void cleanIsDueOnlyOutsideTheCoolDown() {
        Application app = RuntimeEnvironment.getApplication();
        CacheStatsHelper.StatsReporter prefs = CacheStatsHelper.getListener().getStatsReporter();
        prefs.setLong(app, "rubbish_last_clean_time", 0);
        assertTrue(CleanSchedule.isCleanDue(app));
        RubbishScanner.saveCleanTime(app);
        assertFalse(CleanSchedule.isCleanDue(app));
        prefs.setLong(app, "rubbish_last_clean_time", System.currentTimeMillis() - 6 * 60 * 1000);
        assertTrue(CleanSchedule.isCleanDue(app));
        // A clock set back before the last clean makes it due at once.
        prefs.setLong(app, "rubbish_last_clean_time", System.currentTimeMillis() + 60 * 60 * 1000);
        assertTrue(CleanSchedule.isCleanDue(app));
    }
}
