/*
 * Finds the current process name through the public API on Android P and later. If that gives
 * nothing, it falls back to a reflective call on ActivityThread.currentProcessName. Each call to
 * getProcessName repeats the lookup and stores its result in a static field.
 */
package app.logging;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public abstract class ProcessUtil {

  private static String processName;

  /**
   * 返回进程名称
   *
   * @return the process name
   */
  public static String getProcessName() {
    String pn  = getSystemProcessName();
    // A null or empty result triggers the reflective path, and that includes every release before
    // P, where the first lookup always returns null.
    if(TextUtils.isEmpty(pn)){
      pn   = readProcessNameReflectively();
    }
    processName=pn;
    return processName;
  }

  public static String readProcessNameReflectively() {
    String pn = null;
    try {
      final Class<?> cls =
              Class.forName(
                      "android.app.ActivityThread", false, Application.class.getClassLoader());
      final Method method = cls.getDeclaredMethod("currentProcessName");
      method.setAccessible(true);
      // invoke takes a null receiver because currentProcessName is static. A non-String result
      // becomes null, and any failure, such as a missing class or method or denied access, is
      // passed to Logger.debugThrowable and also ends in null.
      final Object pnObj = method.invoke(null);
      pn = pnObj instanceof String ? (String) pnObj : null;
    } catch (Exception e) {
      Logger.debugThrowable("ProcessUtil","",e);
    }
    return pn;
  }

  public static String getSystemProcessName(){
    String pn = null;
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
      pn = Application.getProcessName();
    }
    return pn;
  }
}
