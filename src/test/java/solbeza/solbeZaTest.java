/*
 * Tests the CSV-to-spreadsheet converter end to end. Each test writes semicolon-separated lines to
 * a temporary file and runs the program's main with input path, output path and options. It then
 * reopens the first sheet of the written workbook and checks cell values, types, styles, column
 * widths and frozen panes.
 */
package solbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class solbeZaTest {

    /**
     * Index of the 25 percent grey colour, compared against each cell style's fill foreground
     * colour.
     */
    private static final short GREY = HSSFColor.GREY_25_PERCENT.index;

    /**
     * JUnit gives every test a fresh folder and deletes it afterwards, so the fixed names in.csv
     * and out.xlsx never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes the CSV, runs the program on it with the given options and returns the output file. */
    private File convert(String csv, String... options) throws IOException {
        // newFile throws if the file already exists, so convert can be called only once per test.
        File in = folder.newFile("in.csv");
        File out = new File(folder.getRoot(), "out.xlsx");
        FileOutputStream stream = new FileOutputStream(in);
        // The CSV is written as UTF-8, so the accented name in the first test reads back intact
        // only if the program decodes UTF-8.
        stream.write(csv.getBytes("UTF-8"));
        stream.close();
        // The input and output paths come first, followed by the options; for example,
        // convert(csv, "3", "2") passes {in, out, "3", "2"}.
        String[] args = new String[2 + options.length];
        args[0] = in.getPath();
        args[1] = out.getPath();
        System.arraycopy(options, 0, args, 2, options.length);
        solbeZa.main(args);
        return out;
    }

    private XSSFSheet sheet(File out) throws IOException {
        return new XSSFWorkbook(new FileInputStream(out)).getSheetAt(0);
    }

    @Test
    public void convertsEachFieldMarker() throws Exception {
        // The first line covers a quoted text field, ="..." text that keeps its leading zeros, an
        // &-number, a #-date, an empty field and a bare number; the second line repeats a date.
        XSSFSheet sheet = sheet(convert(
                "\"Jos\u00e9\";=\"00123\";&1234.5;#05/03/2020;;42\n\"A rather long line of text\";#31/03/2020\n"));
        XSSFRow row = sheet.getRow(0);
        assertEquals("new sheet", sheet.getSheetName());
        assertEquals("Jos\u00e9", row.getCell(0).getStringCellValue());
        assertEquals("00123", row.getCell(1).getStringCellValue());
        assertEquals(1234.5, row.getCell(2).getNumericCellValue(), 0);
        assertEquals("#,##0.00", row.getCell(2).getCellStyle().getDataFormatString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse("05/03/2020"), row.getCell(3).getDateCellValue());
        assertEquals("dd/mm/yyyy", row.getCell(3).getCellStyle().getDataFormatString());
        // Date cells in different rows share one style index, so the date style is reused rather
        // than created again.
        assertEquals(row.getCell(3).getCellStyle().getIndex(), sheet.getRow(1).getCell(1).getCellStyle().getIndex());
        // The empty field between ";;" becomes a blank cell, which keeps 42 in column 5.
        assertEquals(CellType.BLANK, row.getCell(4).getCellTypeEnum());
        assertEquals(42, row.getCell(5).getNumericCellValue(), 0);
        // Column width is measured in 1/256 of a character, so the default width in characters is
        // scaled by 256; a wider column shows that the long text widened it.
        assertTrue(sheet.getColumnWidth(0) > sheet.getDefaultColumnWidth() * 256);
    }

    @Test
    public void modeOneMarksStarredFieldsRed() throws Exception {
        XSSFSheet sheet = sheet(convert("\"Total*\";\"Ana\";5\n", "1"));
        XSSFRow row = sheet.getRow(0);
        // The sheet is named after the first option.
        assertEquals("1", sheet.getSheetName());
        XSSFCellStyle starred = row.getCell(0).getCellStyle();
        assertEquals(GREY, starred.getFillForegroundColor());
        assertEquals(HSSFColor.RED.index, starred.getFont().getColor());
        XSSFCellStyle other = row.getCell(1).getCellStyle();
        assertEquals(GREY, other.getFillForegroundColor());
        assertFalse(other.getFont().getColor() == HSSFColor.RED.index);
        // Unstarred text and numbers share one style object.
        assertEquals(other, row.getCell(2).getCellStyle());
        assertEquals(5, row.getCell(2).getNumericCellValue(), 0);
    }

    @Test
    public void modeTwoGreysHeaderAndFreezesFiveColumns() throws Exception {
        XSSFSheet sheet = sheet(convert("\"Name\";\"Age\"\n\"Ana\";42\n", "2"));
        assertEquals(GREY, sheet.getRow(0).getCell(0).getCellStyle().getFillForegroundColor());
        // Style index 0 is the workbook default, so mode 2 leaves data rows unstyled.
        assertEquals(0, sheet.getRow(1).getCell(0).getCellStyle().getIndex());
        assertEquals(0, sheet.getRow(1).getCell(1).getCellStyle().getIndex());
        // A vertical split at 5 freezes the first five columns.
        assertEquals(5, sheet.getPaneInformation().getVerticalSplitPosition());
    }

    @Test
    public void modeThreeStylesHeaderAndNamedRow() throws Exception {
        XSSFSheet sheet = sheet(convert(
                "\"Name\"\n\"Ana\"\n\"Total\";\"A rather long line of text\"\n", "3", "2"));
        XSSFRow header = sheet.getRow(0);
        // Row height is in twentieths of a point, so 400 means 20 points.
        assertEquals(400, header.getHeight());
        XSSFCellStyle headerStyle = header.getCell(0).getCellStyle();
        assertEquals(HorizontalAlignment.LEFT, headerStyle.getAlignmentEnum());
        assertTrue(headerStyle.getWrapText());
        assertTrue(headerStyle.getFont().getBold());
        XSSFRow named = sheet.getRow(2);
        assertEquals(400, named.getHeight());
        XSSFCellStyle namedStyle = named.getCell(0).getCellStyle();
        assertEquals(HorizontalAlignment.CENTER, namedStyle.getAlignmentEnum());
        assertEquals(GREY, namedStyle.getFillForegroundColor());
        assertTrue(namedStyle.getFont().getBold());
        assertTrue(sheet.getColumnWidth(1) > sheet.getDefaultColumnWidth() * 256);
    }

    @Test
    public void unparsableFieldFailsAndWritesNoFile() throws Exception {
        try {
            convert("\"Ana\";abc\n");
            // fail() throws an AssertionError, not an IOException, so a run that completes
            // normally fails the test instead of being caught below.
            fail();
        } catch (IOException expected) {
            assertFalse(new File(folder.getRoot(), "out.xlsx").exists());
        }
    }
}
