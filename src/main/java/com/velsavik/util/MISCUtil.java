/*
 * Static helpers with no shared state. They format a millisecond time with a SimpleDateFormat
 * pattern, append the objects of one JSONArray to another (JSONArrayAdapter.addDataSource relies
 * on this), check and dash-split phone number strings, show or hide the soft keyboard for an
 * EditText, count a character, and extract zip archives. The two unzip overloads differ only in
 * where the bytes come from, a file path or an app asset. Both check each entry path with
 * isInsideDirectory before writing it.
 */
package com.velsavik.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MISCUtil {

    /**
     * Date-only pattern to pass to getSystemTimeAsFormat or convertMS2Format, which otherwise fall
     * back to a pattern that includes the time of day.
     */
    public static final String FORMAT_DATE 			= "yyyy/MM/dd";

    public static final int KEYBOARD_DELAY = 500;

    /**
     * 현재 시스템 시간을 원하는 형식으로 만들어서 스트링으로 돌려준다.
     *
     * @param format SimpleDateFormat 패턴. null이면 yyyy/MM/dd HH:mm:ss
     */
    public static final String getSystemTimeAsFormat(String format){
        String pattern = format;
        if(null == pattern){
            pattern = "yyyy/MM/dd HH:mm:ss";
        }

        // The rest of this method matches convertMS2Format(System.currentTimeMillis(), format).
        long now = System.currentTimeMillis();

        Date currentDate = new Date(now);

        // A new formatter is built on every call, so callers on different threads never share one;
        // it uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String curentDateandTime = sdf.format(currentDate);

        return curentDateandTime;
    }

    /**
     * ms counts milliseconds since the epoch, the same unit System.currentTimeMillis returns. A
     * null format falls back to the date-and-time pattern, and an invalid pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static final String convertMS2Format(long ms, String format){
        String pattern = format;
        if(null == pattern){
            pattern = "yyyy/MM/dd HH:mm:ss";
        }

        Date currentDate = new Date(ms);

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String curentDateandTime = sdf.format(currentDate);

        return curentDateandTime;
    }

    /**
     * Appends every object of src onto the end of dest. A null array on either side makes this a
     * no-op.
     */
    public static void addUpList(JSONArray dest, JSONArray src) {
        if(null ==dest || null == src){
            return;
        }

        // The length is read once, so passing the same array as dest and src doubles its contents
        // instead of looping without end.
        int lengthSrc = src.length();
        for (int i = 0; i < lengthSrc; i++) {
            try {
                // getJSONObject throws when an element is not a JSONObject; the break then stops
                // the copy, and the elements appended before it stay in dest.
                JSONObject element = src.getJSONObject(i);
                dest.put(element);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    // util for phone number
    public static String numberToPhoneNumber(String phoneNumber){
        String str1 = null;
        String str2 = null;
        String str3 = null;

        int numberLength = phoneNumber.length();

        // Eleven or more characters split 3-4-rest and exactly ten split 2-4-4, so abcdefghijk
        // becomes abc-defg-hijk and abcdefghij becomes ab-cdef-ghij. Characters are not checked,
        // so assertPhoneNumber is the test to run first.
        if(11 <= numberLength){
            str1 = phoneNumber.substring(0, 3);
            str2 = phoneNumber.substring(3, 7);
            str3 = phoneNumber.substring(7);
        } else if (10 <= numberLength){
            str1 = phoneNumber.substring(0, 2);
            str2 = phoneNumber.substring(2, 6);
            str3 = phoneNumber.substring(6);
        }

        return str1 + "-" + str2 + "-" +str3;

    }

    /**
     * Focus is requested first so the current focus handed to showSoftInput is normally this
     * field. Hiding passes no flags.
     */
    public static void showKeyboard(boolean showKeyboard, Activity act, EditText et){
        et.requestFocus();

        InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);

        if(true == showKeyboard){
            // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
            // decline it.
            imm.showSoftInput(act.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }
    /**
     * Counts occurrences of key in one scan; an empty string gives 0.
     */
    public static final int countChar(String srcString, char key){
        int srcStringLength = srcString.length();

        int keyCount = 0;

        for(int i=0; i<srcStringLength; i++){
            char currentChar = srcString.charAt(i);
            if(currentChar == key){
                ++keyCount;
            }
        }

        return keyCount;
    }

    /**
     * True only for a length of 10 or 11 that starts with 01, which are lengths
     * numberToPhoneNumber splits; the remaining characters are not checked to be digits.
     */
    public static final boolean assertPhoneNumber(String phoneNumber){
        int phoneNumberLength = phoneNumber.length();
        if(11 == phoneNumberLength || 10 == phoneNumberLength ){

            if(phoneNumber.startsWith("01")){
                return true;
            }
        }

        return false;
    }

    /**
     * 압축 파일을 외부 디렉토리에 푼다.
     * @param zipFile 압축 바이너리
     * @param location 해제하고자 하는 외부 디렉토리
     */
    public static void unzip(String zipFile, String location)
            throws IOException {
        int size;
        // 128 << 10 is 131072 bytes (128 KiB); the same size serves the input buffer, the output
        // buffer and the copy array.
        final int BUFFER_SIZE = 128 << 10;

        byte[] buffer = new byte[BUFFER_SIZE];
        String path;

        ZipInputStream zin = null;
        ZipEntry ze = null;

        try {
            // The slash makes location plus an entry name a path: out plus a/b.txt becomes
            // out/a/b.txt rather than outa/b.txt.
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);

            if (!f.isDirectory()) {
                f.mkdirs();
            }

            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));

            try {
                while ((ze = zin.getNextEntry()) != null) {
                    path = location + ze.getName();

                    File unzipFile = new File(path);

                    // Entry names come from the archive, so a name such as ../x resolves outside f
                    // and is skipped; the next getNextEntry call discards its data.
                    if (!isInsideDirectory(f, unzipFile)) {
                        Log.e("ZIP", "Skipping entry outside target directory: " + ze.getName());
                        continue;
                    }

                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        // check for and create parent directories if they don't exist
                        File parentDir = unzipFile.getParentFile();
                        // Archives can hold files without separate entries for their folders, so
                        // each file's parent folders are made here as well.
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }

                        // unzip the files
                        BufferedOutputStream fout = null;
                        try {
                            // Passing false truncates an existing file, so extracting again
                            // replaces files instead of appending to them.
                            FileOutputStream out = new FileOutputStream(unzipFile, false);
                            fout = new BufferedOutputStream(out, BUFFER_SIZE);
                            // read returns -1 at the end of the current entry, not of the whole
                            // archive, so this loop copies exactly one entry.
                            while ( (size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            zin.closeEntry();
                        }
                        finally {
                            // fout is null only when opening the output file failed; otherwise it
                            // is flushed and closed even when the copy throws.
                            if (null != fout) {
                                fout.flush();
                                fout.close();
                            }
                        }
                    }

                }
            }
            finally {
                zin.close();
            }
        }
        catch (Exception e) {
            // Every failure, a missing zip file included, is logged and passed on to the caller.
            Log.e("ZIP", "Unzip exception", e);
            // Rethrowing the caught Exception fits throws IOException because the compiler knows
            // the try can only throw IOException or unchecked exceptions.
            throw e;
        }
    }


    /**
     * Assets 디렉토리의 압축 파일을 외부 디렉토리에 푼다.
     * @param context Context 객체
     * @param zipName Assets 디렉토리에 위치한 압축 파일 이름
     * @param location 해제 하고자 하는 외부 디렉토리
     * @throws IOException Assets의 압축 파일을 열 수 없거나 압축 해제에 실패한 경우
     */
    public static void unzip(Context context, String zipName, String location)
            throws IOException {
        final int BUFFER_SIZE = 128 << 10;

        // The asset is opened outside the try, so a missing asset reaches the caller directly.
        // Everything after it is caught, logged and passed on, as in the file variant.
        InputStream zipIs = context.getAssets().open(zipName);
        int size;
        byte[] buffer = new byte[BUFFER_SIZE];
        String path;

        ZipInputStream zin = null;
        ZipEntry ze = null;

        try {
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);

            if (!f.isDirectory()) {
                f.mkdirs();
            }

            // The asset stream is wrapped here, so closing zin below also closes it.
            zin = new ZipInputStream(new BufferedInputStream(zipIs, BUFFER_SIZE));

            try {
                while ((ze = zin.getNextEntry()) != null) {
                    path = location + ze.getName();

                    File unzipFile = new File(path);

                    if (!isInsideDirectory(f, unzipFile)) {
                        Log.e("ZIP", "Skipping entry outside target directory: " + ze.getName());
                        continue;
                    }

                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {

                        // check for and create parent directories if they don't exist
                        File parentDir = unzipFile.getParentFile();
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }

                        // unzip the files
                        BufferedOutputStream fout = null;
                        try {
                            FileOutputStream out = new FileOutputStream(unzipFile, false);
                            fout = new BufferedOutputStream(out, BUFFER_SIZE);
                            while ( (size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            zin.closeEntry();
                        }
                        finally {
                            if (null != fout) {
                                fout.flush();
                                fout.close();
                            }
                        }
                    }

                }
            }
            finally {
                zin.close();
            }
        }
        catch (Exception e) {
            Log.e("ZIP", "Unzip exception", e);
            throw e;
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and accepts the base
     * itself or anything below it. The separator is added so a sibling with a longer name fails:
     * with base /data/out, /data/out/a passes, but /data/outer/a does not start with /data/out/.
     * getCanonicalPath can throw IOException, which ends the whole extraction.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
}
