/*
 * Remote contract for putting task records into a cron scheduler, taking them out again and
 * reading their trigger state, with shared flag values and the fixed job and trigger group names.
 */
package sand.depot.hessian;

import java.util.Map;

import tool.dao.BizObject;

public interface IQuartz {
    public final static String NO_ACTIVE = "0";// 任务不能执行
    public final static String QUARTZ_TIMESTAMP = "quartz_timestamp";
    public final static String ACTIVE = "1";// 任务在执行状态
    public final static String JOB_GROUP_NAME = "group1";
    public final static String TRIGGER_GROUP_NAME = "trigger1";

    public void addJob(BizObject task, Map paramMap);

    public void removeJob(BizObject job);

    public void test();

    /**
     * 返回调度器中该任务触发器的状态
     */
    public int getJobSate(BizObject job);
}
