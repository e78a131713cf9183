/*
 * Converts a semicolon-separated UTF-8 text file named by args[0] into a one-sheet xlsx workbook
 * written to args[1]. Every line is first read into memory as a list of fields, and only then is
 * the workbook built with Apache POI, one row per line and one cell per field. Each cell's type
 * comes from the field's leading marker character. The optional args[2] both names the sheet and
 * picks a style mode ("1", "2" or "3"). The optional args[3] is a row index that mode "3"
 * highlights and that also widens the autosizing pass.
 */
package solbeza;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class solbeZa {
    
    /**
     * Convierte un archivo CSV separado por ';' en un archivo xlsx
     * @param args archivo csv de entrada, archivo xlsx de salida y opciones de formato
     * @throws IOException 
     */
    public static void main(String [] args) throws IOException{
        // Holds one inner list of field strings per input line, in file order, so that list index
        // k later becomes sheet row k.
        ArrayList arList=null;
        ArrayList al=null;
        String fName = args[0];
        
        FileInputStream fis = new FileInputStream(fName);
        BufferedReader myInput = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
        String thisLine;
        int i = 0; 
        arList = new ArrayList();
        
        //Obtiene los datos del CSV
        while ((thisLine = myInput.readLine()) != null)  {
            al = new ArrayList();
            // String.split drops trailing empty strings, so "a;b;;" yields two fields and no
            // trailing blank cells, while an empty line yields one empty field.
            String strar[] = thisLine.split(";");
            
            for(int j=0;j<strar.length;j++) {
                al.add(strar[j]);
            }  
            
            arList.add(al);
            // Prints the zero-based index of each line read, as progress output.
            System.out.println(i);
            i++;
        }        
        myInput.close();
        System.out.println("FIN");
        
        //Genera el xlsx
        try
        {     
            
            XSSFWorkbook hwb = new XSSFWorkbook();
            XSSFSheet sheet = hwb.createSheet("new sheet");  
            // The same args[2] value is compared with "1", "2" and "3" below, so in those modes
            // the sheet is literally named "1", "2" or "3".
            if( args.length>2 )
                hwb.setSheetName(0, args[2].toString());
            
            //Formatos para las celdas
            XSSFCellStyle estiloCeldas= hwb.createCellStyle();
            XSSFFont fuenteEstilo1=hwb.createFont();            
            XSSFCellStyle estiloCeldas2= hwb.createCellStyle();
            XSSFFont fuenteEstilo2=hwb.createFont();            
            XSSFCellStyle estiloCeldas3= hwb.createCellStyle();
            XSSFFont fuenteEstilo3=hwb.createFont();
            XSSFCellStyle estiloCeldas4= hwb.createCellStyle();
            XSSFFont fuenteEstilo4=hwb.createFont();            
            
            // The first style has a grey fill, thin left and right borders and a red font. Mode
            // "1" applies it to fields whose second-to-last character is '*'.
            estiloCeldas.setFillPattern(estiloCeldas.SOLID_FOREGROUND);
            estiloCeldas.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
            estiloCeldas.setAlignment(estiloCeldas.ALIGN_CENTER);
            estiloCeldas.setAlignment(estiloCeldas.ALIGN_LEFT);
            estiloCeldas.setBorderRight(estiloCeldas.BORDER_THIN);
            estiloCeldas.setBorderLeft(estiloCeldas.BORDER_THIN);
            fuenteEstilo1.setColor(HSSFColor.RED.index);            
            fuenteEstilo1.setBoldweight((short) 1);
            estiloCeldas.setFont(fuenteEstilo1);
            
            // The second style matches the first but uses the default font colour. Mode "1" gives
            // it to every other cell, and mode "2" to the header row.
            estiloCeldas2.setFillPattern(estiloCeldas2.SOLID_FOREGROUND);
            estiloCeldas2.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
            estiloCeldas2.setAlignment(estiloCeldas2.ALIGN_CENTER);
            estiloCeldas2.setAlignment(estiloCeldas2.ALIGN_LEFT);
            estiloCeldas2.setBorderRight(estiloCeldas2.BORDER_THIN);
            estiloCeldas2.setBorderLeft(estiloCeldas2.BORDER_THIN);
            fuenteEstilo2.setColor(XSSFFont.COLOR_NORMAL);            
            fuenteEstilo2.setBoldweight((short) 1);
            estiloCeldas2.setFont(fuenteEstilo2);
            
            // The third style is grey, centred both ways, wrapped and bold, and is used for the
            // row selected by args[3] in mode "3".
            estiloCeldas3.setFillPattern(estiloCeldas3.SOLID_FOREGROUND);
            estiloCeldas3.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
            estiloCeldas3.setAlignment(estiloCeldas3.ALIGN_CENTER);
            estiloCeldas3.setVerticalAlignment(estiloCeldas3.VERTICAL_CENTER);
            estiloCeldas3.setWrapText(true);
            fuenteEstilo3.setColor(XSSFFont.COLOR_NORMAL);         
            fuenteEstilo3.setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);
            estiloCeldas3.setFont(fuenteEstilo3);
            
            // The fourth style has no fill, is left-aligned, wrapped and bold, and is used for row
            // 0 in mode "3".
            estiloCeldas4.setAlignment(estiloCeldas3.ALIGN_LEFT);
            estiloCeldas4.setVerticalAlignment(estiloCeldas3.VERTICAL_CENTER);
            estiloCeldas4.setWrapText(true);
            fuenteEstilo4.setColor(XSSFFont.COLOR_NORMAL);         
            fuenteEstilo4.setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);
            estiloCeldas4.setFont(fuenteEstilo4);
	
            
            CellStyle cellStyleNumero = hwb.createCellStyle();
            cellStyleNumero.setDataFormat(hwb.getCreationHelper().createDataFormat().getFormat("#,##0.00"));
            
            CreationHelper creationHelper = hwb.getCreationHelper();                        
            // One style serves every date cell, as a workbook holds at most 64000 styles.
            CellStyle cellStyle = hwb.createCellStyle();
            short dateTimeFormat = creationHelper.createDataFormat().getFormat("dd/mm/yyyy");
            cellStyle.setDataFormat(dateTimeFormat);
            
            //Escribe los datos en el xlsx
            for (int k=0; k <arList.size(); k++){
                ArrayList ardata = (ArrayList)arList.get(k); 
                XSSFRow row = sheet.createRow(k);
                for(int p=0;p<ardata.size();p++){ 
                    XSSFCell cell = row.createCell((short) p);
                    String data = ardata.get(p).toString();
                                       
                    if(args.length>2){
                        // For "abc*x" the character at length-2 is '*', so the cell gets the red
                        // style. Any style set in this block is later replaced for '&' and '#'
                        // fields, which set their own number or date style.
                        if( args[2].equals("1") )
                            if( data.length()>1 && '*' == data.charAt(data.length()-2) )
                                cell.setCellStyle(estiloCeldas);
                            else
                                cell.setCellStyle(estiloCeldas2);
                        
                        if( args[2].equals("2") && k==0 )
                            cell.setCellStyle(estiloCeldas2);
                        
                        if( args[2].equals("3") ){
                            if( k==0 ){
                                // POI row heights are in twentieths of a point, so 400 gives a
                                // 20-point row.
                                row.setHeight((short)400);
                                cell.setCellStyle(estiloCeldas4);
                            }
                            // The row index is compared as text with Integer.toString(k), so it
                            // matches only when written as a plain decimal such as "5", not "05".
                            // A row matching both k==0 and args[3] ends with the third style.
                            if( args.length>3 && args[3].equals( Integer.toString(k) ) ){
                                row.setHeight((short)400);
                                cell.setCellStyle(estiloCeldas3);
                            }
                        }    
                    }
                                  
                    
                    // The first character picks the cell type. '=' and '"' give text, '&' a number
                    // shown as "#,##0.00" (1234.5 shows as 1,234.50), and '#' a date. An empty
                    // field leaves a blank cell, and anything else must parse as a Double.
                    // replaceAll strips every occurrence of the marker, not only the leading one.
                    if( data.startsWith("=") ){
                        // Stripping both quotes and '=' turns ="007" into the text 007, keeping
                        // the leading zeros that a numeric cell would lose.
                        cell.setCellType(cell.CELL_TYPE_STRING);
                        data = data.replaceAll("\"", "");
                        data = data.replaceAll("=", "");
                        cell.setCellValue( data );
                    } else if( data.startsWith("\"") ){
                        data = data.replaceAll("\"", "");
                        cell.setCellType(cell.CELL_TYPE_STRING);
                        cell.setCellValue( data );
                    } else if( data.startsWith("&") ){
                        data = data.replaceAll("&", "");
                        cell.setCellType(cell.CELL_TYPE_NUMERIC);
                        // new Double accepts only Java number syntax with '.' as the decimal
                        // point, so "&1,5" throws NumberFormatException, which the catch turns
                        // into an IOException.
                        cell.setCellValue(new Double(data));
                        cell.setCellStyle(cellStyleNumero);
                    } else if( data.startsWith("#") ){
                        data = data.replaceAll("#", "");
                        // A text that does not match dd/MM/yyyy throws ParseException, which
                        // aborts the whole conversion.
                        Date fecha=new SimpleDateFormat("dd/MM/yyyy").parse(data);
                        

                        cell.setCellValue(fecha);
                        cell.setCellStyle(cellStyle);
                    }else if( !data.isEmpty() ){
                        data = data.replaceAll("\"", "");
                        cell.setCellType(cell.CELL_TYPE_NUMERIC);
                        cell.setCellValue(new Double(data));
                    }
                }
            }
            //Para congelar paneles
            if( args.length>2 ){
                // Freezes the first five columns and no rows, so those columns stay visible when
                // scrolling right.
                if( args[2].equals("2") )
                    sheet.createFreezePane( 5, 0);
            }
           
            //Hace un autoSize sobre todas las columnas
            if( arList.size()>0 )
                for(int j=0; j<hwb.getSheetAt(0).getRow(0).getLastCellNum(); j++)
                    hwb.getSheetAt(0).autoSizeColumn((short)j);
            
            // The pass above sizes only as many columns as row 0 has, since getLastCellNum is one
            // past row 0's last cell index, so this second pass covers the wider row named by
            // args[3]. Unlike the highlight, this runs in every mode, and a non-numeric args[3]
            // throws from parseInt.
            if(args.length>3){
                for(int j=0; j<hwb.getSheetAt(0).getRow(Integer.parseInt(args[3])).getLastCellNum(); j++)
                    hwb.getSheetAt(0).autoSizeColumn((short)j);
            }
            
            // The output file is opened only once the workbook is complete, so a value that fails
            // to parse, or a row index with no row, aborts into the catch before any file is created.
            FileOutputStream fileOut = new FileOutputStream( args[1]);
            // The whole workbook is built in memory before this write.
            hwb.write(fileOut);
            // Closed only on success, since an exception from write skips this line.
            fileOut.close();
            System.out.println("Your excel file has been generated");
        } catch ( Exception ex ) {
            // Rethrown so that a failed conversion ends the program with an error.
            throw new IOException(ex);
        }
	
    }
}
