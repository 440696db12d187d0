/*
 * Turns uncaught exceptions into crash reports once init has installed this object as the
 * process-wide default handler, then ends the process or passes the crash to the earlier handler.
 * One eager instance holds the options set through the chained setters, and init must run first so
 * the context, module name and preference store exist. On a crash, uncaughtException builds a
 * header, shouldReport turns the throwable into stack-trace text and applies the immediate and
 * keyword rules, and reportCrash bumps a stored counter and passes the text on. The result of
 * shouldReport and killOnCrash then choose between a kill and the earlier handler.
 */
package prirazo;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.monitor.crash.CrashMonitorService;

import app.env.DebugUtils;
import app.logging.ProcessUtil;
import app.logging.Logger;
import app.util.CollectionUtils;
import app.util.SharedPrefs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PriraZo implements Thread.UncaughtExceptionHandler, PriraZoApi {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares one
     * set of options.
     */
    private static PriraZo instance = new PriraZo();

    public static PriraZo getInstance() {
        return instance;
    }

    private Context context;
    private String moduleName;
    /**
     * The handler that was installed before init; crashes not ended here go to it, and null means
     * there was none.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean killOnCrash;
    private boolean reportImmediately;
    /**
     * Substrings searched for in the full stack trace; when non-empty, only traces containing at
     * least one of them are reported. Collections.synchronizedSet makes each add lock the set.
     */
    private Set filterKeywords = Collections.synchronizedSet(new HashSet());

    /**
     * Set only after the process and argument checks pass, so a skipped or rejected init can be
     * tried again.
     */
    private boolean initialized;

    private SharedPrefs prefStore;

    private PriraZo() {
    }

    @Override
    public PriraZoApi setKillOnCrash(boolean killOnCrash) {
        this.killOnCrash = killOnCrash;
        return this;
    }

    @Override
    public void init(Context context, String moduleName) {
        //防止重复初始化
        if (initialized) {
            return;
        }
        // In the package's ':crash' process no handler is installed and initialized stays false.
        if (isSelfProcess(context)) {
            Logger.info("PriraZo", "Skip monitor itself process");
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context can not null");
        }
        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("moduleName can not null");
        }
        this.context = context;
        initialized = true;
        this.moduleName = moduleName;
        prefStore = new SharedPrefs("zeus_crash_info");
        // Read before the set call below; swapping the two lines would make defaultHandler this
        // object and send a crash back into itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public PriraZoApi setReportImmediately(boolean reportImmediately) {
        this.reportImmediately = reportImmediately;
        return this;
    }

    /**
     * Compares the current process name with the package name plus ':crash'; for package
     * com.example running as com.example:crash it returns true.
     */
    public boolean isSelfProcess(Context context) {
        String currProcess = ProcessUtil.getProcessName();
        return TextUtils.equals(context.getPackageName() + ":crash", currProcess);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String reportHeader = buildReportHeader(t);
        Logger.verboseThrowable("PriraZo", reportHeader, e);
        int myPid = android.os.Process.myPid();
        // A kill needs a report made through the keyword path plus killOnCrash; an immediate
        // report makes shouldReport return false, so that crash goes to the earlier handler even
        // with killOnCrash on.
        if (shouldReport(reportHeader, e) && killOnCrash) {
            Logger.verbose("PriraZo", reportHeader + ", KILL SELF!!!");
            android.os.Process.killProcess(myPid);
            System.exit(0);
        } else if (defaultHandler != null) {
            Logger.verbose("PriraZo", reportHeader + ", HANDLE WITH DEFAULT HANDLER: " + defaultHandler + "!!!");
            defaultHandler.uncaughtException(t, e);
        } else {
            Logger.verbose("PriraZo", reportHeader + ", ERROR STATE: NO DEFAULT HANDLER, KILL SELF!!!");
            android.os.Process.killProcess(myPid);
            System.exit(0);
        }
    }

    @Override
    public PriraZoApi addFilterKeywords(List keywords) {
        // A null or empty list is ignored, and repeated keywords collapse in the set.
        if (!CollectionUtils.isEmpty(keywords)) {
            filterKeywords.addAll(keywords);
        }
        return this;
    }

    private String buildReportHeader(Thread thread) {
        String threadName = thread.getName();
        // Runs of digits become X, so a thread named pool-3-thread-12 shows as pool-X-thread-X and
        // headers from pooled threads look alike.
        String shrinkThreadName = !TextUtils.isEmpty(threadName) ? thread.getName().replaceAll("[0-9]+", "X") : threadName;
        StringBuilder sb = new StringBuilder();
        sb.append("Module[").append(moduleName).append("]");
        sb.append(" ");
        sb.append("Process[").append(ProcessUtil.getProcessName()).append("]");
        sb.append(" ");
        sb.append("Thread[").append(shrinkThreadName).append("]");
        sb.append(" ");
        sb.append("Debug[").append(DebugUtils.isDebug()).append("]");
        // Example result: "ZEUS-FATAL-EXCEPTION: Module[m] Process[p] Thread[main] Debug[false]".
        return "ZEUS-FATAL-EXCEPTION" + ": " + sb.toString();
    }

    private String stackTraceToString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private boolean shouldReport(String reportHeader, Throwable tr) {
        // The do/while(false) lets each failed precondition break out to the shared return false.
        do {
            if (tr == null || context == null) {
                Logger.verbose("PriraZo", "tr or context is null");
                break;
            }
            String content = stackTraceToString(tr);
            if (TextUtils.isEmpty(content)) {
                break;
            }
            // Once a debug build is seen the field stays true, so this and every later crash is
            // reported in immediate mode and that value goes on with the report.
            reportImmediately |= DebugUtils.isDebug();
            if (reportImmediately) {
                reportCrash(content);
                return false;
            }
            // Example: with keywords {"prirazo"} and a trace lacking that text, the method returns
            // false, so nothing is reported or counted.
            if (!CollectionUtils.isEmpty(filterKeywords)) {
                boolean filterOut = true;
                for (Object filterKeyword : filterKeywords) {
                    if (content.contains((CharSequence) filterKeyword)) {
                        filterOut = false;
                        break;
                    }
                }
                if (filterOut) {
                    return false;
                }
            }
            // This is the only path that returns true, and so the only way uncaughtException
            // reaches its kill branch.
            reportCrash(content);
            return true;
        } while (false);
        return false;
    }

    private void reportCrash(String content) {
        // The counter is raised before the text is passed on, so it counts every report made.
        incrementCrashCount();
        CrashMonitorService.a(context, reportImmediately, content, moduleName);
    }

    private void incrementCrashCount() {
        // Locking prefStore keeps the read and the write together against other callers that lock
        // the same store; a missing key starts the count from 0.
        synchronized (prefStore) {
            int crashCount = prefStore.getInt("key_crash_num", 0);
            prefStore.putInt("key_crash_num", crashCount + 1);
        }
    }
}
