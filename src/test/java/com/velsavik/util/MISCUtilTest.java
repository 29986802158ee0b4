/*
 * Tests MISCUtil's helpers. It covers unzipping from a file path and from a named zip reached
 * through a Context, including failures reaching the caller as IOException. It also covers
 * phone-number formatting and checking, counting a character, formatting milliseconds as dates,
 * and appending one JSONArray to another. The date checks pin the JVM's default time zone to UTC
 * and restore it in finally, so later tests see the original zone.
 */
package com.velsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** MISCUtil: unzipping, phone numbers, counting, time formats and list append. */
@RunWith(RobolectricTestRunner.class)
public class MISCUtilTest {

    @Test
    public void unzipWritesEveryEntryAndSkipsOnesOutsideTheTarget() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "in.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // ../outside.txt would land beside the out folder if its name were followed, and the test
        // checks that no such file appears.
        for (String name : new String[] {"a.txt", "d/b.txt", "../outside.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            // Each entry's content is its own name, so a file's bytes show which entry produced
            // it.
            out.write(name.getBytes("UTF-8"));
        }
        out.close();
        MISCUtil.unzip(zip.getPath(), dir + "/out");
        // An entry in a subfolder gets its folder created, here out/d.
        assertEquals("d/b.txt", new String(Files.readAllBytes(new File(dir, "out/d/b.txt").toPath()), "UTF-8"));
        assertTrue(new File(dir, "out/a.txt").isFile());
        assertFalse(new File(dir, "outside.txt").exists());

        // This overload takes the zip by name through the Context instead of a file path.
        MISCUtil.unzip(RuntimeEnvironment.getApplication(), "decoradult.zip", dir + "/pack");
        assertTrue(new File(dir, "pack/banner.json").isFile());
        assertEquals(4, new File(dir, "pack/902").list().length);
    }

    @Test
    public void aMissingZipOrAFailedWriteReachesTheCaller() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        try {
            MISCUtil.unzip(dir + "/missing.zip", dir + "/out");
            fail("missing zip");
        } catch (IOException expected) {
        }
        File blocked = new File(dir, "blocked");
        assertTrue(blocked.createNewFile());
        try {
            // blocked is a plain file, so blocked/pack can't become a folder and unzip throws
            // IOException.
            MISCUtil.unzip(RuntimeEnvironment.getApplication(), "decoradult.zip", blocked + "/pack");
            fail("no folder to write in");
        } catch (IOException expected) {
        }
    }

    @Test
    public void phoneNumbersAreFormattedAndChecked() {
        assertEquals("010-1234-5678", MISCUtil.numberToPhoneNumber("01012345678"));
        assertEquals("02-1234-5678", MISCUtil.numberToPhoneNumber("0212345678"));
        // A five-digit number yields null for all three parts instead of throwing.
        assertEquals("null-null-null", MISCUtil.numberToPhoneNumber("12345"));
        assertTrue(MISCUtil.assertPhoneNumber("01012345678"));
        // By these cases, 010 and 011 numbers of 10 or 11 digits pass, while a 02 number and a
        // 12-digit number fail.
        assertTrue(MISCUtil.assertPhoneNumber("0112345678"));
        assertFalse(MISCUtil.assertPhoneNumber("0212345678"));
        assertFalse(MISCUtil.assertPhoneNumber("010123456789"));
    }

    @Test
    public void charsAreCountedTimesFormattedAndListsAppended() throws Exception {
        assertEquals(3, MISCUtil.countChar("a-b-c-", '-'));
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 86401000 ms is one day (86400000) plus one second, so in UTC it is 1970/01/02
            // 00:00:01. A null pattern gives the yyyy/MM/dd HH:mm:ss form.
            assertEquals("1970/01/02 00:00:01", MISCUtil.convertMS2Format(86401000L, null));
            assertEquals("19700102", MISCUtil.convertMS2Format(86401000L, "yyyyMMdd"));
        } finally {
            TimeZone.setDefault(zone);
        }
        JSONArray list = new JSONArray("[{\"a\": 1}]");
        MISCUtil.addUpList(list, new JSONArray("[{\"b\": 2}, {\"c\": 3}]"));
        // Appending null leaves the list as it is and does not throw.
        MISCUtil.addUpList(list, null);
        assertEquals("[{\"a\":1},{\"b\":2},{\"c\":3}]", list.toString());
    }
}
