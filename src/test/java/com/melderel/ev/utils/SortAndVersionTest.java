/*
 * Checks that names are ordered by their pinyin spelling and that version strings are compared
 * part by part as numbers.
 */
package com.melderel.ev.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortAndVersionTest {

    @Test
    public void namesSortByTheirPinyin() {
        List<String> names = Arrays.asList("王五", "Carol", "李四", "张三", "bob");
        names.sort((a, b) -> PinyinUtil.getPinYin(a).compareTo(PinyinUtil.getPinYin(b)));
        // A plain compareTo would put "Carol" before "bob", so this order holds only if getPinYin
        // gives both names a case-free form.
        assertEquals(Arrays.asList("bob", "Carol", "李四", "王五", "张三"), names);
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        // The parts are compared as numbers, so 10 beats 9. A missing part counts as 0, so "1.2"
        // equals "1.2.0". The first part that differs decides, whatever the lengths.
        assertEquals(1, Utils.compareVersion("1.10.0", "1.9.9"));
        assertEquals(0, Utils.compareVersion("1.2", "1.2.0"));
        assertEquals(-1, Utils.compareVersion("2.0.1", "2.1"));
    }
}
