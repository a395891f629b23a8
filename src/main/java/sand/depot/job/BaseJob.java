/*
 * Base class for Quartz jobs whose job name is the id of a task record. execute loads that record,
 * runs the subclass's run method, and records the outcome on the task and in a new tasklog row.
 * Per-thread holders for the session, task and user are filled at the start of execute, so that
 * currentTask, currentSession, currentUser and updatePercent work from inside run; they are
 * cleared in the finally block. A firing is skipped when the task belongs to another server or its
 * runstatus shows a previous run still going. Otherwise runstatus is set active and saved before
 * run starts. Any exception marks the task failed and inactive, and on the erp server a stack
 * trace is mailed.
 */
package sand.depot.job;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import sand.actionhandler.system.ActionHandler;
import sand.mail.Email;
import sand.mail.MailServer;

import tool.dao.BizObject;
import tool.dao.DBPool;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public abstract class BaseJob implements Job {

    /**
     * FAIL and STOP are both 0: STOP is the runstatus after a run and FAIL the result code, while
     * ACTIVE "1" marks a run in progress.
     */
    private static final int FAIL = 0;
    private static final int STOP = 0;

    private static final int SUCCESS = 1;
    private static final String NO_ACTIVE = "0";
    private static final String ACTIVE = "1";
    /**
     * taskcycle values for one-off tasks, which are set inactive after a successful run.
     */
    private static final String ONLYONE = "5";
    private static final String NOW = "6";
    
    /**
     * A result such as "OK 12 rows" counts as success; "ok", "" or anything else counts as
     * failure.
     */
    public static final String OK="OK";
    String _jobId;
    JDO _jdo;
    private  static Logger logger = Logger.getLogger(BaseJob.class);
    BizObject _task = new BizObject("task");
    BizObject _tasklog = new BizObject("tasklog");

    /**
     * Per worker thread; execute sets these holders and its finally block removes them.
     */
    public static ThreadLocal user = new ThreadLocal();
    public static ThreadLocal session = new ThreadLocal();
    public static ThreadLocal task = new ThreadLocal();

    /**
     * The JobDetail's data map, holding the paramMap given to QuartzService.addJob; set only
     * inside execute.
     */
    JobDataMap _param;
    /**
     * Returns null on a thread where execute has not set a task.
     */
    public static  BizObject currentTask(){
    	BizObject s=(BizObject) task.get();
    	if(s!=null){
    		return s;
    	}
    	return null;
    }
    public static void log(String s){
    	logger.info(s);
    }
    public static void log(String s,Exception e){
    	logger.error(s,e);
    }
    /**
     * Falls back to ActionHandler's current user's employee when no job user is set on this
     * thread.
     */
    public static  BizObject currentUser(){
    	System.out.println(user);
    	System.out.println(user.get());
     	BizObject s=(BizObject) user.get();
    	if(s!=null){
    		return s;
    	}
    	return ActionHandler.currentUser().getEmployee();
    }
    /**
     * Falls back to ActionHandler's session outside a job thread.
     */
    public static  JDO currentSession(){
    	JDO s=(JDO) session.get();
    	if(s==null){
    		s=ActionHandler.currentSession();
    	}
    	return s;
    }
   
    /**
     * Queries every TASK record; an SQL error gives null, not an empty list.
     */
    public List SearchJob(){
    	BizObject obj=new BizObject("TASK");
    	QueryFactory objQF=new QueryFactory(obj);
    	try {
			List list=objQF.query();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
    }
    public abstract String run() throws Exception;

    /**
     * Meant for use from run, since _param is assigned in execute.
     */
    public Object getParam(String key) {
        return _param.get(key);
    }
    /**
     * Depends on currentTask, so it works from run; the task is refreshed before percent is set
     * and saved through the job's session.
     */
    public static void updatePercent(int i){
    	BizObject b=currentTask();
    	try {
    		b.refresh();
    		b.set("percent", i);
			currentSession().update(b);
		} catch (SQLException e) {
			logger.error(e);
			e.printStackTrace();
		}
    }

    /**
     * quartz 执行job ,本方法不能抛出异常
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // The job name is the task id, as QuartzService names its jobs.
        _jobId = context.getJobDetail().getName();
        logger.info("job id is " + _jobId);
        // A new JDO for each firing, closed in the finally block.
        _jdo = new JDO("task");
        // Start time for usetime; for example, a start at 1000 ms and an end at 3500 ms gives
        // 2500.
        long millinow = Calendar.getInstance().getTimeInMillis();
        String result = "";
        String error = "";
        try {
        	session.set(_jdo);
            _param = context.getJobDetail().getJobDataMap();
            _task = (BizObject) _task.getQF().getByID(_jobId);
            task.set(_task);
            logger.info("task is " + _task + " user is " + user);
            // currentUser now returns the task's modifier for the rest of this run.
            user.set(_task.getBizObj("modifier"));
            _tasklog = new BizObject("tasklog");
            logger.info("server name is " + ActionHandler.SERVERNAME);
            // Rechecked at fire time because the reloaded record may now name another server; a
            // skipped firing writes nothing, but finally still closes the session.
            if (!_task.getString("servername").equals(ActionHandler.SERVERNAME)) {
                error = _task.getString("servername") + " 不是本服务器"+ActionHandler.SERVERNAME+"任务，忽略.....";
                logger.info(error);
                return;
            }

            // A runstatus of "1" from a run that has not finished makes this firing return early.
            if (_task.getString("runstatus").equals(ACTIVE)) {
                error = _task.getString("servername") + " 上次任务还在运行中"+ActionHandler.SERVERNAME+"，忽略.....";
                logger.info(error);
                return;
            }
            // Status and run date are written before run and committed with the log at the end.
            _task.set("runstatus", ACTIVE);
            logger.info("set runstatus to active ................");
            _task.set("rundate", new Date());
            _jdo.update(_task);

            // A null result fails at startsWith and is handled by the catch as a failure.
            result = run();

            long spend = Calendar.getInstance().getTimeInMillis() - millinow;
            _tasklog.set("usetime", spend);
            _task.refresh();
            _task.set("runstatus", STOP);

            if (result.startsWith(OK)) {
                _tasklog.set("result", SUCCESS);
                _task.set("result", SUCCESS);
            } else {
                _tasklog.set("result", FAIL);
                _task.set("result", FAIL);
            }

            logger.info("----------------" + _task.getString("taskcycle") + "------------");
            if (_task.getString("taskcycle").equals(ONLYONE) || _task.getString("taskcycle").equals(NOW)) {
                logger.info("set active to no");

                _task.set("active", NO_ACTIVE);
            }
            _task.set("consumtime", spend);
            _task.set("modifydate", new Date());
            // error is empty on this path, so memo holds "   " followed by the result.
            _task.set("memo", error + "   " + result);
            _tasklog.set("taskid", _jobId);
            _tasklog.set("rundate", new Date());
            _tasklog.set("usetime", spend);
            _tasklog.set("remark", error + "   " + result);
            logger.info("update " + _task);
            // The log insert and task update are committed together.
            _jdo.add(_tasklog);
            _jdo.update(_task);
            _jdo.commit();
        } catch (Exception e) {
            System.out.println("error  when execute  job  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            logger.error("error  when execute  job  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // Only the erp server sends the failure mail.
            if (ActionHandler.SERVERNAME.equals("erp")) {
                Email email = new Email();
                email
                        .setToAddress("ops1@mail.example,ops2@mail.example,ops3@mail.example,ops4@mail.example,ops5@mail.example,ops6@mail.example,ops7@mail.example");
                email.setCc("ops8@mail.example");
                email.setContent("when " + user + " invoke " + this.getClass().getName() + "." + user
                        + ":\r\n  " + JDO.getStackTrace(e));
                email.setSubject("erp exception");
                email.setUrl("http://erp.example");
                MailServer.sendMailAsyn(email);
                logger.info(user + " send mail at " + user);
            }
            // Rollback discards the earlier runstatus write and any uncommitted work from run
            // before the failure state is set.
            _jdo.rollback();
            e.printStackTrace();
            logger.error("job error:", e);
            error = JDO.getStackTrace(e);
            if (_tasklog != null) {
                _tasklog.set("taskid", _jobId);
                _tasklog.set("rundate", new Date());
                _tasklog.set("remark", error + "   " + result);
                _tasklog.set("result", FAIL);
            }

            logger.info("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
                    + error);
            _task.set("runstatus", "" + STOP);
            // Any failure stops the task and marks it inactive as well as failed.
            _task.set("active", NO_ACTIVE);
            logger.info("update task to  no run status" + _task.getId());
            _task.set("result", FAIL);
            try {
                _jdo.update(_task);
                _jdo.add(_tasklog);
            } catch (SQLException e1) {
                e1.printStackTrace();
                logger.error("", e1);
            }

        } finally {
            // closeSession releases the connection and clears the session holder.
            if(_jdo!= null && !_jdo.isClosed()){
                logger.info(DBPool.getOpensession()+" before _jdo  close!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                closeSession();
                _jdo=null;
            	logger.info(DBPool.getOpensession()+"after _jdo  is closed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        	// Removing the holders keeps a pooled Quartz thread from carrying this job's session,
        	// task or user into the next job.
        	session.remove();
        	task.remove();
        	user.remove();
        }
    }
    /**
     * Releases _jdo's connection and then any different JDO still in the session holder; after the
     * first branch the holder is null, so the second only acts when _jdo was already null. Errors
     * are logged, not thrown.
     */
    public void closeSession(){
    	try{
    		if(_jdo!=null){
    			DBPool.getInstance().forceReleaseConnection(_jdo.getCon());
    			session.set(null);
    			_jdo=null;
    			logger.info(" close jdo "+this +" "+DBPool.getInstance().getNumActive()+"," +DBPool.getInstance().getOpensession());
    		}
    		JDO s=(JDO)BaseJob.session.get();
    		if(s!=null){
    			DBPool.getInstance().forceReleaseConnection(s.getCon());
    			session.set(null);
    			logger.info(" close session "+this +" "+DBPool.getInstance().getNumActive()+"," +DBPool.getInstance().getOpensession());
    		}
    	}catch(Exception e){
    		logger.error(e);
    		logger.error("ERROR occured when close connection");
    		System.out.println("ERROR occured when close connection");
    		e.printStackTrace();
    	}
    }
}
