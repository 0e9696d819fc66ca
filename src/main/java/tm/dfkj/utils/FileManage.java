/*
 * Writes a byte array to a file with a fixed APK name in the external storage root and returns
 * that path.
 */
package tm.dfkj.utils;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件存储管理类
 */
public class FileManage {


    public static String saveAPKFile(byte[] b){
        System.out.println("保存文件");
        File  file = null;
        BufferedOutputStream stream = null ;
        String fileSmallName = "/微定.apk" ;
        String filePath = Environment.getExternalStorageDirectory() + fileSmallName;
        try {
            // FileOutputStream replaces any existing file of that name. If opening or writing
            // fails, the stack trace is printed and the same path is still returned, so the return
            // value alone does not show success.
            file = new File(filePath);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally{		
         	if(stream!=null){
        		try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return file.toString() ;
    }
}
