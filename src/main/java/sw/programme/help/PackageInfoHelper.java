package sw.programme.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * <pre>
 * PackageInfo 클래스는 application package에 관한 정의를 제공한다.
 * 즉, application의 AndroidManifest.xml 안에 있는 정보를 담고 있는 클래스.
 * </pre>
 */
public class PackageInfoHelper {
	
	private final static String tag = "WMDSAgent/PackageInfoHelper";
	
	/**
	 * <pre>
	 * 어플리케이션이 설치되었는지 확인한다.
	 * </pre>
	 * @param context Context
	 * @param sPackageName : 패키지 이름
	 * @return 해당 어플리케이션이 설치되어 있으면 true, 없으면 false
	 */
	public static boolean isPackageInstalled(Context context, String sPackageName) {
		if(context == null) {
			return false;
		}
		
		if(sPackageName == null || sPackageName.isEmpty()) {
			return false;
		}
		
		try {
			// getPackageInfo throws when the package is not installed. The catch turns that into
			// false, so a missing package is logged as a warning.
			PackageManager packageManager = context.getPackageManager();
			packageManager.getPackageInfo(sPackageName, PackageManager.GET_ACTIVITIES);
			
			return true;
			
		} catch (Exception e) {
			Log.w(tag, "Check package for " + sPackageName, e);
			return false;
		}
	}
	
	/**
	 * <pre>
	 * 어플리케이션의 버전을 확인한다.
	 * </pre>
	 * @param context Context
	 * @param sPackageName : 패키지 이름
	 * @return 성공시 버전 이름
	 * 			실패시 ""
	 */
	public static String getPackageVersion(Context context, String sPackageName) {
		if(context == null) {
			return "";
		}
		
		if(sPackageName == null || sPackageName.isEmpty()) {
			return "";
		}
		
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(sPackageName, PackageManager.GET_ACTIVITIES);
			
			// versionName comes from the package's manifest and may be null, so callers can
			// receive null as well as "".
			return packageInfo.versionName;
			
		} catch (Exception e) {
			Log.w(tag, "Get version for " + sPackageName, e);
			return "";
		}
	}
}
