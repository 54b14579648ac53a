/*
 * Builds HTML fragments that show an image resolved through ProcessReport.compile, and three of
 * the methods put that fragment in place of the PAGE_FOOTER marker in a report string. When the
 * image file exists, each image method reads the bitmap to get its width-to-height ratio. It then
 * sets the img width to that ratio times a fixed height, so the picture keeps its proportions.
 * removeTextBetweenTags is a separate helper that cuts one tagged span out of a string.
 */
package com.sybedex.vbuspro.util.report;

import android.content.Context;
import android.graphics.Bitmap;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;

public class ReportUtils {

    // inserts the VBUS logo into the page footer

    public static String insertVBUSLogoImage(Context context, String log, int numberOfRows) {
        String message = context.getResources().getString(R.string.promo_message);
        context.getResources().getString(R.string.promo_message_1);

        String defaultLogo = "small_image.png";
        int width = 50;
        File file = ProcessReport.compile(context, defaultLogo);
        String logoUrl = file.getAbsolutePath();
        double inc = 1;

        if (file.exists()) {
            Bitmap logoImage = ViewUtils.decodeFile(file, width);

            int height = logoImage.getHeight();
            width = logoImage.getWidth();

            // Example: a decoded 150x100 bitmap gives inc 1.5, so ht is 150 and the tag becomes
            // width=150 height=100.
            inc = (double) width / (double) height;
        }

        double ht = 100 * inc;
        // The cast truncates, so a ratio of 0.666 yields width 66 rather than 67.
        int h = (int) ht;

        String br = "";
        for ( int i = 0; i < numberOfRows; i ++) {
            br += "<br/>";
        }
        String img = "PAGE_FOOTER";
        String imgtable = br + "<table style=\" background-color: #aaccff; \" >" +
                "<tr><td ><a href=\"http://www.app-vendor.example\"><img " +
                "src=\"" + logoUrl + "\" width=" + h + " height=100 /></a></td><td align=\"left\" valign=\"top\"><b><br/>" +
                "<a href=\"http://www.app-vendor.example\">" + message + "</a></b><br/><a href=\"http://www.app-vendor.example\">http://www.app-vendor.example</a></td></tr></table>";
        return log.replaceAll(img, imgtable);
    }

    // replaces the page footer with the logo image

    public static String insertLogoImage(Context context, String log, String fileName, String descr, String URL) {

        // When compile returns null, log comes back unchanged; otherwise every literal PAGE_FOOTER
        // is replaced by the image at height 100.
        File file = ProcessReport.compile(context, fileName);
        if (file != null) {
            String logoUrl = file.getAbsolutePath();

            double inc = 1;
            if (file.exists()) {
                Bitmap logoImage = ViewUtils.decodeFile(file, 80);

                int height = logoImage.getHeight();
                int width = logoImage.getWidth();

                inc = (double) width / (double) height;
            }

            double ht = 100 * inc;
            int h = (int) ht;

            String img = "PAGE_FOOTER";

            String tbl = "";

            // With a non-empty URL the whole block (optional descr line, image and URL text) is
            // one link; otherwise only the bare image is emitted and descr is ignored.
            if (URL != null && URL.length() > 0) {
                tbl = "<a href=\"" + URL + "\">";

                if (descr != null && descr.length() > 0) {
                    tbl += descr + "<br/>";
                }
                tbl += "<img src=\"" + logoUrl + "\" width=" + h + " height=100>" +
                        "</img><br/>" + URL + "</a>";

            } else {
                tbl = "<img src=\"" + logoUrl + "\" width=" + h + " height=100>" +
                        "</img>";
            }

            return log.replace(img, tbl);
        } else {
            return log;
        }
    }

    /**
     * Same image markup as insertLogoImage but at height 50, returned on its own with four
     * non-breaking spaces appended; the result is an empty string when compile returns null.
     */
    public static String logoImage(Context context, String fileName, String descr, String URL) {
        String logoText = "";
        File file = ProcessReport.compile(context, fileName);
        if (file != null) {
            String logoUrl = file.getAbsolutePath();

            double inc = 1;
            if (file.exists()) {
                Bitmap logoImage = ViewUtils.decodeFile(file, 80);

                int height = logoImage.getHeight();
                int width = logoImage.getWidth();

                inc = (double) width / (double) height;
            }

            double ht = 50 * inc;
            int h = (int) ht;

            String tbl = "";

            if (URL != null && URL.length() > 0) {
                tbl = "<a href=\"" + URL + "\">";

                if (descr != null && descr.length() > 0) {
                    tbl += descr + "<br/>";
                }
                tbl += "<img src=\"" + logoUrl + "\" width=" + h + " height=50>" +
                        "</img><br/>" + URL + "</a>";

            } else {
                tbl = "<img src=\"" + logoUrl + "\" width=" + h + " height=50>" +
                        "</img>";
            }
            logoText = tbl + "&nbsp;&nbsp;&nbsp;&nbsp;";

        }
        return logoText;
    }

    /**
     * Returns log untouched when the image file is missing; otherwise the image is centred in a
     * white table at height 200, after numberOfRows line breaks, in place of every PAGE_FOOTER
     * match.
     */
    public static String insertOrderImage(Context context, String fileName, String log, int numberOfRows) {
        File file = ProcessReport.compile(context, fileName);
        if (file.exists() == false) {
            return log;
        }

        String logoUrl = file.getAbsolutePath();

        double inc = 1;
        if (file.exists()) {
            Bitmap orderImage = ViewUtils.decodeFile(file, 200);

            int height = orderImage.getHeight();
            int width = orderImage.getWidth();

            inc = (double) width / (double) height;
        }

        double ht = 200 * inc;
        int h = (int) ht;

        String br = "";
        for ( int i = 0; i < numberOfRows; i ++) {
            br += "<br/>";
        }
        String img = "PAGE_FOOTER";
        String imgtable = br + "<table style=\" background-color: #ffffff; \" >" +
                "<tr><td align=\"center\"><img " +
                "src=\"" + logoUrl + "\" width=" + h + " height=200 /></td></tr></table>";
        return log.replaceAll(img, imgtable);
    }

    // to remove the content between tagFrom and TagTo

    public static String removeTextBetweenTags(String text, String tagFrom, String tagTo) {
        // Removes from the first tagFrom through the end of the first tagTo, both tags included;
        // text a[x]b with tags [ and ] gives start 1, end 4 and result ab. Only the first pair is
        // removed, and the text is returned as is when tagFrom is missing or the computed end is
        // not past it.
        String result = text;
        int start = text.indexOf(tagFrom);
        int end = text.indexOf(tagTo) + tagTo.length();
        if ( start > -1 && end > -1 && start < end) result = text.substring(0, start) + text.substring(end);
        return result;
    }
}
