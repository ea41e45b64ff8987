package sw.programme.help;

import android.util.Log;

import java.io.File;

import sw.programme.help.file.FileHelper;

public class DirectoryHelper {
	
	final private static String tag = "WMDSAgent/DirectoryHelper";
	
    /**
     * <pre>
     * 해당 디렉토리 안의 파일만 제거한다.
     * 디렉토리  자체는 삭제하지 않는다.
     * </pre>
     * @param dir 디렉토리 이름
     * @return 성공시 true
     * 			실패시 false
     */
	public static boolean clearDirectory(String dir) {
		// The directory itself is kept. Only its contents are removed.
		return clearDirectory(dir, false);
	}
	
	/**
	 * <pre>
	 * 지정된 디렉토리와 내부 파일들을 모두  삭제한다.
	 * </pre>
	 * @param dir 디렉토리
	 * @return 삭제 성공시 true
	 * 			실패시 false
	 */
	public static boolean deleteDirectory(String dir) {
		return clearDirectory(dir, true);
	}

	
    /**
     * <pre>
     * 해당 디렉토리 안의 파일을 제거한다.
     * </pre>
     * @param dir 디렉토리 이름
     * @param bDeleteDirAndFileOfDir 디렉토리 자체를 삭제할 것인가
     * @return 성공시 true
     * 			실패시 false
     */
	private static boolean clearDirectory(String dir, boolean bDeleteDirAndFileOfDir) {
		
		// A null or empty path is treated as failure, not as a no-op.
		if(dir == null || dir.isEmpty()) {
			return false;
		}
		
		String msg;
		
		try {
			File f = FileHelper.newFile(dir);
			if(f == null) {
				return false;
			}
			
			// 폴더가 있는지 확인
			if(!f.exists()) {
				msg = "No file " + dir; 
				Log.d(tag, msg);
				return true;
			}
			
			// 폴더 확인
			if(f.isFile()) {
				msg = "Not directory:"+ dir; 	
				Log.d(tag, msg);
				return false;
			}
			
			// 내부 파일과 폴더들 삭제
            String[] children = f.list();
            if (children != null) {
				for (String s : children) {
					// The result of each child deletion is not checked.
					FileHelper.deleteFileOrDirectory(dir + "/" + s);
				}
            }

			// 폴더 자신을 삭제
           	if(bDeleteDirAndFileOfDir) {
                 // The directory's own deletion decides the result, so a remaining directory gives
                 // false.
                 boolean bResult = f.delete();
     			msg = "Deleted " +f + "(" + bResult+ ")";
     			Log.d(tag, msg);   
     			return bResult;
           	}
			
			return true;
			
		} catch (Exception e) {
			msg = "delete " + dir;
			Log.w(tag, msg, e);   
		}
		
		return false;
	}

}
