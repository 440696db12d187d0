package prirazo;

import android.content.Context;

import java.util.List;

public interface PriraZoApi {

    /**
     * 异常上报后是否杀死当前进程, 否则交给原有的默认处理器.
     *
     * @param killOnCrash: default false.
     */
    PriraZoApi setKillOnCrash(boolean killOnCrash);

    /**
     * 是否马上发起日志上传, 默认false.
     *
     * @param reportImmediately: default false.
     */
    PriraZoApi setReportImmediately(boolean reportImmediately);

    /**
     * Only the first call takes effect. A null context or empty moduleName throws.
     */
    void init(Context context, String moduleName);

    /**
     * A null or empty list is ignored.
     */
    PriraZoApi addFilterKeywords(List keywords);
}
