/*
 * Schedules task records as Quartz cron jobs and removes them, always through the scheduler from
 * one shared static StdSchedulerFactory. The record-based addJob reads the record's cron time,
 * active flag, server name and job class name. It then either schedules that class from the
 * sand.depot.job package under the record id, or unschedules that id. Jobs and their cron triggers
 * carry the same name, the record id, in the fixed groups from IQuartz, so removal, state lookup
 * and time changes find them by id alone. Each add starts the scheduler unless it has been shut
 * down.
 */
package sand.depot.hessian;

import java.text.ParseException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

import sand.actionhandler.system.ActionHandler;
import sand.depot.job.QuartzManager;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;

public class QuartzService implements IQuartz {
    private static Logger logger = Logger.getLogger(QuartzService.class);
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static QuartzService _qs;
    private static SchedulerFactory sf = new StdSchedulerFactory();

    public static QuartzService getInstance() {
        if (_qs == null) {
            _qs = new QuartzService();
        }
        return _qs;
    }

    public void addJob(BizObject task, Map paramMap) {
        String invoketime = QuartzManager.getInvoketime(task);
        task.resetObjType("task");
        String taskclass = task.getString("taskclass");
        String isActive = task.getString("active");
        boolean isnew = task.getId().equals("");// 新加任务还没有加入数据库

        try {
            // 如果任务是运行状态和是本服务器的任务，才会加入调度
            if (isActive.equals(ACTIVE)
                    && task.getString("servername").equals(ActionHandler.SERVERNAME)) {
                logger.info("invoke time is " + invoketime);
                // The class is looked up inside sand.depot.job, so taskclass holds a simple name;
                // for example "Backup" loads sand.depot.job.Backup.
                addJob(task.getId(), Class.forName("sand.depot.job." + taskclass), invoketime,
                        paramMap);
            } else {
                logger.info(isActive + "   " + task.getString("servername") + "   "
                        + ActionHandler.SERVERNAME);
                // An inactive task, or one for another server, is unscheduled by its id, so saving
                // a record with active "0" stops its job here.
                removeJob(task.getId());
            }
        } catch (ClassNotFoundException e) {
            logger.error(e);
            e.printStackTrace();
            throw new ControllableException("no such task !!! " + e.getMessage());
        } catch (SchedulerException e) {
            logger.error(e);
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pause, unschedule and delete sequence as removeJob(String), keyed by the record id, but
     * scheduler failures are logged instead of thrown.
     */
    public void removeJob(BizObject job) {
        String jobName = job.getId();
        try {
            Scheduler sched = sf.getScheduler();
            sched.pauseTrigger(jobName, TRIGGER_GROUP_NAME);
            sched.unscheduleJob(jobName, TRIGGER_GROUP_NAME);
            sched.deleteJob(jobName, JOB_GROUP_NAME);
        } catch (SchedulerException e) {
            logger.error(e);
            e.printStackTrace();
        }
    }

    /**
     * 取到条件的状态
     */
    public int getJobSate(BizObject job) {
        // Stays 0 if the scheduler call fails, which is the same value Quartz uses for a normal
        // trigger state.
        int i = 0;
        String jobName = job.getId();
        try {
            Scheduler sched = sf.getScheduler();
            i = sched.getTriggerState(jobName, TRIGGER_GROUP_NAME);
        } catch (SchedulerException e) {
            logger.error(e);
            e.printStackTrace();
        }
        return i;
    }

    public void removeJob(String jobName) throws SchedulerException {
        logger.info("remove JOB");
        Scheduler sched = sf.getScheduler();
        // The trigger is paused and unscheduled before the job detail is deleted; trigger and job
        // share the name jobName.
        sched.pauseTrigger(jobName, TRIGGER_GROUP_NAME);
        sched.unscheduleJob(jobName, TRIGGER_GROUP_NAME);
        sched.deleteJob(jobName, JOB_GROUP_NAME);
    }

    public void addJob(String jobName, Class job, String time, Map paramMap)
            throws SchedulerException, ParseException {
        logger.info("add JOB");
        Scheduler sched = sf.getScheduler();
        // Job and trigger are both named jobName, which removeJob, getJobSate and modifyJobTime
        // rely on to find them.
        JobDetail jobDetail = new JobDetail(jobName, JOB_GROUP_NAME, job);
        if (paramMap != null) {
            // Entries copied here are what BaseJob.getParam reads while the job runs.
            jobDetail.getJobDataMap().putAll(paramMap);
        }
        CronTrigger trigger = new CronTrigger(jobName, TRIGGER_GROUP_NAME);
        // A malformed expression throws ParseException here, before anything is scheduled.
        trigger.setCronExpression(time);

        // Quartz rejects a job name already stored in the group with a SchedulerException.
        sched.scheduleJob(jobDetail, trigger);
        // Starts the scheduler on the first add; a shut-down Quartz scheduler cannot be restarted,
        // so it is left alone.
        if (!sched.isShutdown()) {
            sched.start();
        }
    }

    public void shutdown() {
        try {
            Scheduler sched = sf.getScheduler();
            sched.shutdown();
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant with explicit job and trigger names and groups, and no job data.
     */
    public void addJob(String jobName, String jobGroupName, String triggerName,
            String triggerGroupName, Class job, String time) throws SchedulerException,
            ParseException {

        Scheduler sched = sf.getScheduler();

        JobDetail jobDetail = new JobDetail(jobName, jobGroupName, job);

        CronTrigger trigger = new CronTrigger(triggerName, triggerGroupName);
        trigger.setCronExpression(time);
        sched.scheduleJob(jobDetail, trigger);
        if (!sched.isShutdown()) {
            sched.start();
        }
        logger.info("add job");
    }

    public void modifyJobTime(String jobName, String time) throws SchedulerException,
            ParseException {
        Scheduler sched = sf.getScheduler();
        Trigger trigger = sched.getTrigger(jobName, TRIGGER_GROUP_NAME);
        if (trigger != null) {
            // The cast holds for triggers made by the add methods here, which all create
            // CronTriggers; an unknown name does nothing.
            CronTrigger ct = (CronTrigger) trigger;
            ct.setCronExpression(time);
            sched.resumeTrigger(jobName, TRIGGER_GROUP_NAME);
        }
    }

    public static void removeJob(String jobName, String jobGroupName, String triggerName,
            String triggerGroupName) throws SchedulerException {
        Scheduler sched = sf.getScheduler();
        // Pause and unschedule use the trigger name, and delete uses the job name.
        sched.pauseTrigger(triggerName, triggerGroupName);
        sched.unscheduleJob(triggerName, triggerGroupName);
        sched.deleteJob(jobName, jobGroupName);
    }

    /**
     * Target of BasicClient's remote call; it only prints a line on the server's standard output.
     */
    public void test() {
        System.out.println("fuck");

    }
}
