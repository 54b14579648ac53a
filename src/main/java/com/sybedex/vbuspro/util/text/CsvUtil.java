/*
 * Reads delimited text files and loads their rows into database tables. processDelFile reads the
 * caption line and detects its delimiter, and the verifyAttrNames methods turn caption names into
 * column positions. processDelFileSimple parses every line into a map from attribute name to
 * value. importDataFromCSV combines these with DbUtils to write each row into a table. Row parsing
 * goes through opencsv via extractCSV, while caption and delimiter detection use Utils.extractCSV.
 */
package com.sybedex.vbuspro.util.text;

import android.content.Context;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.DbUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

public class CsvUtil {

    public static final String COMMA = ",";
    public static final String NEXT_LINE_OPERATOR = " ";
    public static final String BLANK_SPACE = " ";

    /**
     * Returns three vectors: the CSV captions, the table's attribute names from
     * DbUtils.extractAttrsFromTable, and a one-element vector with the detected delimiter. The
     * result is empty when the file is missing, has no caption line, or the table has at most one
     * attribute.
     */
    public static Vector<Vector<String>> getInOutScvCaptions(Context context, String path, String tableName) {

        Vector<Vector<String>> result = new Vector<>();

        Vector<String> attrNames = DbUtils.extractAttrsFromTable(context, tableName, new Vector<>());

        Vector<String> outputAttlist = new Vector<>();

        File csvFile = new File(path);
        if (csvFile.exists()) {

            Vector<String> inputAttList = CsvUtil.processDelFile(csvFile, null);

            if (inputAttList == null || inputAttList.size() == 0) {
                return result;
            }
            if (attrNames.size() <= 1) {
                return result;
            }

            // processDelFile appends the delimiter after the captions, so every element but the
            // last is a caption and the last one goes to the third vector.
            Vector<String> in = new Vector<>();
            for (int i = 0; i < inputAttList.size() - 1; i++) {
                in.add(inputAttList.get(i));
            }

            outputAttlist.add(inputAttList.get(inputAttList.size() - 1));

            result.add(in);
            result.add(attrNames);
            result.add(outputAttlist);

        }
        return result;
    }

    public static Vector<Vector<String>> getInOutScvCaptions(Context context, String path, String tableName, String deliminator) {

        Vector<Vector<String>> result = new Vector<>();

        Vector<String> attrNames = DbUtils.extractAttrsFromTable(context, tableName, new Vector<>());

        Vector<String> outputAttlist = new Vector<>();

        File csvFile = new File(path);
        if (csvFile.exists()) {

            Vector<String> inputAttList = CsvUtil.processDelFile(csvFile, null);

            if (inputAttList == null || inputAttList.size() == 0) {
                return result;
            }
            if (attrNames.size() <= 1) {
                return result;
            }

            Vector<String> in = new Vector<>();
            for (int i = 0; i < inputAttList.size() - 1; i++) {
                in.add(inputAttList.get(i));
            }

            outputAttlist.add(inputAttList.get(inputAttList.size() - 1));

            result.add(in);
            result.add(attrNames);
            result.add(outputAttlist);

        }
        return result;
    }

    /**
     * Returns processDelFile's list as is, so its last element is the delimiter, not a caption;
     * the list is empty when the file is missing.
     */
    public static Vector<String> getScvCaptions(Context context, String path) {

        File csvFile = new File(path);
        Vector<String> firstLine = new Vector<>();
        if (csvFile.exists()) {

            firstLine = CsvUtil.processDelFile(csvFile, null);
        }
        return firstLine;
    }

    /**
     * Customer and Supplier, in any letter case, both resolve to OrdCustomer, and Stock resolves
     * to CatProduct; any other name is passed through unchanged.
     */
    public static Vector<Vector<String>> getInOutScvCaptionsTag(Context context, String path, String tableName) {

        Vector<Vector<String>> result = new Vector<>();

        if (tableName.equalsIgnoreCase("Customer")) {
            tableName = "OrdCustomer";
        } else if (tableName.equalsIgnoreCase("Supplier")) {
            tableName = "OrdCustomer";
        } else if (tableName.equalsIgnoreCase("Stock")) {
            tableName = "CatProduct";
        }

        return getInOutScvCaptions(context, path, tableName);
    }

    // returns the captions of the first line followed by the detected delimiter
    public static Vector<String> processDelFile(File file, String dlmt)  {
        Vector<String> attrs = new Vector<>();
        try {
            RandomAccessFile raf = new RandomAccessFile( file, "r");
            raf.length();
            String line = raf.readLine();

            // Only the first line is checked for the TABLENAME: prefix; when it matches, captions
            // come from the next line.
            if (line != null && line.startsWith("TABLENAME:")) {
                line = raf.readLine();
            }
            // A missing or empty caption line gives an empty list, which the getInOutScvCaptions
            // methods treat as no captions.
            if (line == null || line.length() == 0) {
                return attrs;
            }

            String[] at = new String[0];

            String dlmtLcl = ",";
            if (dlmt != null) {
                dlmtLcl = dlmt;
                at = Utils.extractCSV(line, dlmtLcl);
            } else {
                // A trailing comma is cut only when the line is longer than two characters, so
                // a,b, is split as a,b.
                if (line.endsWith(",") && line.length() > 2  ) {
                    line = line.substring(0,line.length()-1);
                }
                at = Utils.extractCSV(line, ",");

                // Without a given delimiter, comma, semicolon and tab are tried in that order,
                // moving on while fewer than two fields come back. If tab also gives fewer than
                // two, those fields are kept and tab is reported, unlike getDelimiter, which falls
                // back to comma.
                if (at.length < 2) {
                    at = Utils.extractCSV(line, ";");
                    dlmtLcl = ";";
                }
                if (at.length < 2) {

                    at = Utils.extractCSV(line, "\t");
                    dlmtLcl = "\t";
                }
            }
            for (String a:at) {
                attrs.add(a);
            }
            attrs.add(dlmtLcl);

        } catch( Exception e ) {
            // Failures are only printed; the list is still empty at this point because every call
            // that can throw comes before the first add.
            e.printStackTrace();
        }
        return attrs;
    }

    /**
     * Uses the same comma, semicolon, tab order as processDelFile on a given line; a line that
     * splits into two or more fields on semicolon but not on comma returns ;.
     */
    public static  String getDelimiter(String line) {

        String at[] = new String[0];
        String dlmtLcl = ",";
        try {

            if (line.endsWith(",")  && line.length() > 2 ) {
                line = line.substring(0,line.length()-1);
            }
            at = Utils.extractCSV(line, ",");
            if (at.length < 2) {
                dlmtLcl = ";";
                at = Utils.extractCSV(line, ";");
            }
            if (at.length < 2) {
                dlmtLcl = "\t";
                at = Utils.extractCSV(line, "\t");
            }
            // no delimiter splits the line: fall back to comma
            if (at.length < 2) {
                dlmtLcl = ",";
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }

        return dlmtLcl;
    }

    /**
     * Maps each entry of parts to its position in names, or -1 when absent; names A,B,C with parts
     * C,X give 2,-1. Matching is exact and case-sensitive, and a duplicate name resolves to its
     * first position.
     */
    public static Vector verifyAttrNames(Vector names, Vector parts) {
        Vector<Integer> indx = new Vector<Integer>();
        for (int i=0; i<parts.size(); i++) {
            indx.add(new Integer( names.indexOf(parts.elementAt(i))));
        }
        return indx;
    }

    /**
     * Upper-cases each part before the lookup, so names must already be upper case to match. A
     * null parts returns names itself rather than indices.
     */
    public static Vector verifyAttrNamesU(Vector names, Vector parts) {
        if (parts == null) return names;
        Vector<Integer> indx = new Vector<Integer>();
        for (int i=0; i<parts.size(); i++) {

            indx.add(new Integer( names.indexOf( ((String)parts.elementAt(i)).toUpperCase())));

        }
        return indx;
    }

    /**
     * Gives indices for parts as in the two-argument form, followed by one index per key of
     * outputStockColumns, so the vector can be longer than parts. The keys are looked up without
     * upper-casing, in the Hashtable's key order, which is not defined.
     */
    public static Vector verifyAttrNamesU(Vector<String> names, Vector<String> parts, Hashtable<String, String> outputStockColumns) {
        if (outputStockColumns == null) {
            return verifyAttrNamesU(names, parts);
        }

        if (parts == null) return names;
        Vector<Integer> indx = new Vector<Integer>();
        for (int i=0; i<parts.size(); i++) {

            String attrName = parts.elementAt(i).toUpperCase();
            indx.add(new Integer( names.indexOf(attrName)));

        }
        Vector<String> keys = new Vector<>(outputStockColumns.keySet());
        for (String keyStr : keys) {
            indx.add(new Integer( names.indexOf(keyStr)));
        }
        return indx;
    }

    /**
     * Returns one map per line, including the caption line, so callers skip it themselves. For
     * each position i the value is the field at ind[i], or empty when that index is -1 or past the
     * line's fields. It is stored under attrNames[i]. Example: attrNames A,B with ind 1,-1 and the
     * line x,y give A=y and B empty.
     */
    public static Vector<Hashtable<String, String>> processDelFileSimple(File file, Vector<String> attrNames, String dlmt, Vector ind) throws Exception {
        Vector<Hashtable<String, String>> rows = new Vector<>();


        RandomAccessFile raf = new RandomAccessFile( file, "r");
        long n = raf.length();
        // pos starts at 1, so a file of zero or one byte yields no rows; afterwards pos holds the
        // file pointer after each line read.
        long pos = 1;

        // A null ind matches attrNames against themselves upper-cased, so only names already in
        // upper case keep their own positions and the others map to -1.
        if (ind == null) {
            ind = CsvUtil.verifyAttrNamesU(attrNames, attrNames);
        }
        int indSize = ind.size();
        int attSize = attrNames.size();

        while (true) {

            if (pos >= n) break;

            String l = raf.readLine();
            pos = raf.getFilePointer();
            // RandomAccessFile.readLine turns each byte into one char, so re-encoding as
            // ISO-8859-1 restores the raw bytes and decoding them as UTF-8 rebuilds multi-byte
            // characters.
            l = new String(l.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            // TABLENAME lines are skipped wherever they appear, not only at the top.
            if (l.startsWith("TABLENAME")) {
                continue;
            }

            String[] at = extractCSV(l, dlmt);
            // extractCSV returns null on a parse error and an empty array for an empty line; both
            // kinds of line are dropped.
            if (at == null || at.length == 0) {
                continue;
            }



            Hashtable<String, String> row = new Hashtable<String, String>();

            for (int i = 0; i < indSize; i++) {
                int indI = ((Integer)ind.elementAt(i)).intValue();
                String svalue = "";
                if (indI != -1 && indI < at.length) {
                    svalue = at[indI];
                }
                // Every match of dlmt, taken as a regular expression, is removed from the value.
                svalue = svalue.replaceAll(dlmt,  "");


                String skey = "";
                if (i < attSize) {
                    skey = attrNames.elementAt(i);
                }
                // Positions beyond attrNames all share the empty key, so the last such value wins.
                row.put(skey, svalue);
            }
            rows.add(row);

        }
        raf.close();
        return rows;
    }

    /**
     * Imports with no test column, so each unmapped table column outside the special stock and
     * contacts cases gets an empty value.
     */
    public static void importDataFromCSV(Context context, String tableName, Vector attList,
                                         String dataPath, Hashtable<String, String> map, String delimiter, String textId,
                                         int startRecord, boolean clearTable) {

        importDataFromCSV(context, tableName, attList, dataPath, map, delimiter, textId, startRecord, clearTable, null, null);

    }

    /**
     * map goes from table column name to CSV caption. Rows before startRecord are skipped, so 1
     * passes over the caption row. clearTable deletes all existing rows first. If reading the file
     * fails, nothing is deleted or imported.
     */
    public static void importDataFromCSV(Context context, String tableName, Vector attList,
                                         String dataPath, Hashtable<String, String> map, String delimiter, String textId,
                                         int startRecord, boolean clearTable, String testColumn, String correctValue) {

        File file = new File(dataPath);

        Vector<Hashtable<String, String>> rows = new Vector<>();

        try {

            // An exception here, as in reading the file below, ends the import before anything is
            // written.
            DbUtils dbUtils = new DbUtils(context);
            dbUtils.open();

            dbUtils.getAttrsFromTable(tableName, null);
            dbUtils.close();

            // attList is matched against itself, so each position maps to its own index (a
            // duplicate maps to its first position). CSV columns are therefore taken in attList
            // order, rows are keyed by attList names, and map values must be those names.
            Vector ind = CsvUtil.verifyAttrNames(attList, attList);

            rows = processDelFileSimple(file, attList, delimiter, ind);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        DbUtils db = new DbUtils(context);
        db.open();

        // Index 0 holds the table's column names and index 1 their types, in matching order.
        Vector<Vector<String>> tableAttrs = db.getTableAttrsTypes(tableName);

        Vector attrNamelist = tableAttrs.get(0);
        Vector attrTypeList = tableAttrs.get(1);

        // toArray fills these one-slot arrays when the table has one column and allocates new ones
        // otherwise; a failure is printed and leaves the array holding a single null.
        String attrN[] = new String[1];
        String attrT[] = new String[1];

        try {
            attrN = (String[]) attrNamelist.toArray(attrN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            attrT = (String[]) attrTypeList.toArray(attrT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean clear = clearTable;

        if (clear) {
            db.rawQuery("DELETE FROM " + tableName);
        }

        int start = startRecord;
        String textLocalId = textId;

        for (int i = start; i < rows.size(); i++) {
            Hashtable<String, String> row = rows.elementAt(i);

            Hashtable attrValues = new Hashtable<String, String>();

            for (int j = 0; j < attrNamelist.size(); j++) {

                String attN = (String) attrNamelist.get(j);
                String keySrc = (String) map.get(attN);
                String fieldValue = "";

                // In the stock table a missing or blank PRODUCT_NUMBER is replaced by a number
                // from Stock.generateStockNumber; the contacts CONTACT_NU branch below does the
                // same with Contact.genrateContactNumber.
                if (tableName.equals("stock") && attN.equals("PRODUCT_NUMBER")) {
                    if (keySrc != null && keySrc.length() > 0) {
                        fieldValue = row.get(keySrc);
                    }
                    if (fieldValue == null || fieldValue.length() == 0) {
                        //generate stock
                        fieldValue = Stock.generateStockNumber(context, null);
                    }
                    // Single quotes are doubled, the escape form SQL string literals use; the
                    // branches below do the same.
                    if (fieldValue.contains("'")) {
                        fieldValue = fieldValue.replaceAll("'", "''");
                    }
                    attrValues.put(attN, fieldValue);
                }
                else if (tableName.equals("contacts") && attN.equals("CONTACT_NU")) {
                    if (keySrc != null && keySrc.length() > 0) {
                        fieldValue = row.get(keySrc);
                    }
                    if (fieldValue == null || fieldValue.length() == 0) {
                        //generate contact number
                        fieldValue = Contact.genrateContactNumber(context);
                    }
                    if (fieldValue.contains("'")) {
                        fieldValue = fieldValue.replaceAll("'", "''");
                    }
                    attrValues.put(attN, fieldValue);
                }
                else if (keySrc != null && keySrc.length() > 0) {
                    fieldValue = row.get(keySrc);
                    if (fieldValue == null ) {
                        fieldValue = "";
                    }

                    if (fieldValue.contains("'")) {
                        fieldValue = fieldValue.replaceAll("'", "''");
                    }
                    attrValues.put(attN, fieldValue);
                } else if (testColumn != null && correctValue != null) {

                    if (attN.equals(testColumn)) {
                        if (keySrc != null && keySrc.length() > 0) {
                            fieldValue = row.get(keySrc);
                            if (fieldValue == null || fieldValue.length() == 0) {
                                attrValues.put(attN, correctValue);
                            }
                        } else {
                            attrValues.put(attN, correctValue);
                        }
                    }
                }

                else {
                    attrValues.put(attN, fieldValue);
                }

            }
            // When no textId is given, the table's second column name is used, and it stays in
            // effect for all later rows.
            if (textLocalId == null || textLocalId.length() == 0) {
                textLocalId = attrN[1];
            }
            db.writeTextIdToDBCounter(tableName, attrN, attrT, attrValues, textLocalId, null);
        }
        db.close();
    }

    /**
     * Parses one line with opencsv using only the first character of dlmt, or comma when dlmt is
     * null, so quoted fields may contain the separator. A null or empty line gives an empty array,
     * and a parse failure gives null.
     */
    public static String[] extractCSV(String line, String dlmt) {

        String delimiterLcl = ",";
        if (dlmt != null) {
            delimiterLcl = dlmt;
        }

        String[] splitLine = new String[0];

            CSVParser csvParser = new CSVParserBuilder().withSeparator(delimiterLcl.charAt(0)).build();
            try
            {
                if (line != null && line.length() > 0) {
                    splitLine = csvParser.parseLine(line);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }

        return splitLine;
    }
}
