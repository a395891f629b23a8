/*
 * Schedules and unschedules database-backed "task" rows on a Quartz service picked by each row's
 * servername. A matching ActionHandler.SERVERNAME selects the local QuartzService, and any other
 * name selects a Hessian proxy built from quartzUrlMap. The first service resolved is cached in
 * the static _quartz and reused for every later call, whatever servername the next task carries.
 * Task parameters are kept in the row's param column as "key:value|" text, written by serialize
 * and read back by unserialize. getInvoketime turns a row's time fields into a Quartz cron
 * expression, and ContextListener drives the startup and shutdown paths.
 */
package sand.depot.job;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

import sand.actionhandler.system.ActionHandler;
import sand.basic.Global;
import sand.depot.hessian.IQuartz;
import sand.depot.hessian.QuartzService;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.InfoException;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public class QuartzManager {
	private static final String NO_ACTIVE = "0";
	public static final String QUARTZ_TIMESTAMP = "quartz_timestamp";
	/**
	 * Compared with the task's active column in addLocalJobs; NO_ACTIVE is what removeAllJob
	 * writes to runstatus.
	 */
	public static final String ACTIVE = "1";
	private static String JOB_GROUP_NAME = "group1";
	private static String TRIGGER_GROUP_NAME = "trigger1";
	private static Logger logger = Logger.getLogger(QuartzManager.class);
	private static Map timeMap = new HashMap();
	/**
	 * Holds the largest modifydate in milliseconds seen by updateQuartzStamp, mirrored in
	 * Global.mcc under QUARTZ_TIMESTAMP.
	 */
	public static long taskstamp = 0;
	static String url = "http://localhost/depot/quartz";
	static HessianProxyFactory factory = new HessianProxyFactory();
	/**
	 * Shared service for every call; set once by initialQuartzService and never cleared here.
	 */
	static IQuartz _quartz;
	static IQuartz _quartzRemote;
	/**
	 * Maps a task's servername to the Hessian endpoint of the server that runs it; a name missing
	 * here makes initialQuartzService return false.
	 */
	static Map<String,String> quartzUrlMap = new HashMap<String,String>();
	static{ 
		quartzUrlMap.put("erp", "http://erp.example/quartz");
		quartzUrlMap.put("erp2", "http://erp.example/quartz");
		quartzUrlMap.put("mrp", "http://erp.example:8080/quartz");
		quartzUrlMap.put("wiki", "http://wiki.example/depot/quartz");
		quartzUrlMap.put("dev1", "http://erp.example/quartz");
	}

	@SuppressWarnings("unchecked")
	public static void addAllLocalsJob() {
		logger.info("add all local quartz jobs ..........");
		try {
			List<BizObject> tasks = QueryFactory.getInstance("task").query();
			addLocalJobs(tasks);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Returns true once _quartz is set, and false when the servername has no URL in quartzUrlMap
	 * or the URL is malformed. Because a non-null _quartz short-circuits, the task is only
	 * consulted on the first successful call.
	 */
	private static boolean initialQuartzService(BizObject task){
		try {
			if (_quartz != null) {
				return true;
			}
			if (task.getString("servername").equals(ActionHandler.SERVERNAME)) {
				_quartz = QuartzService.getInstance();
				return true;
			}else{
				if(quartzUrlMap.get(task.getString("servername")) == null){
					return false;
				}
				_quartz = (IQuartz) factory.create(IQuartz.class,quartzUrlMap.get(task.getString("servername")).toString());//IQuartz 接口 	
				return true;
			}
		} catch (MalformedURLException e) {
			logger.error(e);
			e.printStackTrace();
		}
		return false;
	}
	@SuppressWarnings("unchecked")
	public static void addTask(BizObject task,Map param) throws SQLException {
		if(!initialQuartzService(task)){
			throw new InfoException("服务器名 "+task.getString("servername")+" 不存在，本级服务器名："+ActionHandler.SERVERNAME);
		}
			if(!task.getId().equals("")){
				logger.info("task is "+task); 
				_quartz.removeJob(task);
			}
			logger.info("begin add task");
			// The params are stored on the row so addLocalJobs can rebuild the same map at the
			// next startup.
			task.set("param", serialize(param));
			ActionHandler.currentSession().addOrUpdate(task,ActionHandler.currentUser().getEmployee());
			ActionHandler.currentSession().commit();// 任务行先提交，调度线程（立即运行的任务）才读得到
			_quartz.addJob(task,param);
	}

	/**
	 * Builds "k:v|" for each entry in HashMap iteration order, for example {a=1} gives "a:1|", and
	 * an empty map gives "". Keys must be Strings, and a null value throws NullPointerException at
	 * toString. Keys or values containing ':' or '|' do not survive unserialize.
	 */
	public  static String serialize(Map map){
		Iterator i = map.keySet().iterator();
		String result = "";
		while(i.hasNext()){
			String key =  (String) i.next();
			result += key +":"+map.get(key).toString()+"|";
		}
		return result ;
	}
	/**
	 * Splits on '|' and then on ':', keeping only pieces with exactly two tokens, all as strings.
	 * For example "a:1|b|c:x:y|d:|" yields {a=1}, because an empty value also leaves just one
	 * token.
	 */
	public static Map unserialize(String maps){
		Map map = new HashMap();
		StringTokenizer token = new StringTokenizer(maps,"|");
		while(token.hasMoreTokens()){
			String pair = token.nextToken();
			StringTokenizer token2 = new StringTokenizer(pair,":");
			if(token2.countTokens() == 2){
				String key = token2.nextToken();
				String value = token2.nextToken();
				map.put(key, value);
			}
		}
		return map;
	}
	/**
	 * Every task row is processed, not only this server's. Each one is unscheduled, then marked
	 * runstatus NO_ACTIVE and updated through a single JDO.
	 */
	public static void removeAllJob(){
		logger.info("remove all quartz jobs ..........");
		JDO jdo = new JDO("task");
		try {
			List<BizObject> tasks = QueryFactory.getInstance("task").query();
			for (BizObject task: tasks) {
				removeJob(task);
				task.set("runstatus", NO_ACTIVE);
				logger.info("update task to  no run status"+task.getId());
				jdo.update(task);
			}

			jdo.close();

		} catch (SQLException e) {
			e.printStackTrace();
			logger.error("",e);
		}finally{
			jdo.close();
		}
		
	}
	@SuppressWarnings("unchecked")
	public static void removeJob(BizObject task){
		logger.info("remove  quartz job..........");
		if(initialQuartzService(task)){
			_quartz.removeJob(task);
		} 
	}

	@SuppressWarnings("unchecked")
	public static int getJobState(BizObject task){
		logger.info("get  quartz job..........");
		if(initialQuartzService(task)){
			return _quartz.getJobSate(task);
		} 
		return 0;
	}
	/**
	 * Seeds taskstamp from the shared cache only while it is still 0. After that it raises the
	 * stamp and writes it back only when the row's modifydate is newer.
	 */
	private static void updateQuartzStamp(BizObject task){
		if(taskstamp ==0 && Global.mcc.get(QUARTZ_TIMESTAMP)!=null){
			taskstamp = (Long) (Global.mcc.get(QUARTZ_TIMESTAMP));
		}
		Date date = task.getDate("modifydate");
		if(date != null && taskstamp < date.getTime()){
			taskstamp  = date.getTime();
			Global.mcc.set(QUARTZ_TIMESTAMP, taskstamp);
			logger.info("set stamp "+taskstamp+date.toLocaleString());
		}
		date.setTime(taskstamp);
		logger.info("update new  stamp is "+taskstamp +"  "+date.toLocaleString());
	}
	@SuppressWarnings("unchecked")
	public static void addLocalJobs(List<BizObject> tasks) {
		long mili = 0;
		for (BizObject task: tasks) { 
			if(ACTIVE.equals(task.getString("active")) && task.getString("servername").equals(ActionHandler.SERVERNAME) ){
				initialQuartzService(task);
				Map map = unserialize(task.getString("param"));
				logger.info("add task "+task.getString("taskname"));
				_quartz.removeJob(task);
				try { _quartz.addJob(task,map); } catch (RuntimeException e) { logger.error("task "+task.getId()+" not scheduled", e); }// 一条坏任务不能让启动失败
			}
			
			}
		logger.info("add job finished");
	}

	/**
	 * tasktime is read as "hour:minute:second", and missing parts stay "0". The result follows
	 * Quartz field order: second minute hour day-of-month month day-of-week [year]. For example,
	 * tasktime "8:30" with cycle 2 gives "0 30 8 * * ?". A cycle other than 0 to 6 returns "".
	 */
	public static String getInvoketime(BizObject task) {
		String tasktime = task.getString("tasktime");// 任务时间
		String taskcycle = task.getString("taskcycle");// 0：每分钟运行一次，1：每小时运行一次，2：每天运行一次，3：每周运行一次，4：每月运行一次
		String taskdate = task.getString("taskdate");

		StringTokenizer st = new StringTokenizer(tasktime, ":");
		String taskminute = "0";
		String taskhour = "0";
		String tasksecond = "0";

		if (st.hasMoreTokens()) {
			taskhour = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			taskminute = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			tasksecond = st.nextToken();
		}

		String year = "2000";
		String month = "1";
		String day = "1";
		String invoketime = "";
		// Fires once a minute at second tasksecond; hour and minute are ignored.
		if (taskcycle.equals("0")) {
			invoketime = tasksecond + " * * * * ?";
			System.out.println("每分钟的invoketime=" + invoketime);
		}

		if (taskcycle.equals("1")) {
			invoketime = tasksecond + " " + taskminute + " * * * ?";
			System.out.println("每小时的invoketime=" + invoketime);
		}

		if (taskcycle.equals("2")) {
			invoketime = tasksecond + " " + taskminute + " " + taskhour
					+ " * * ?";
			System.out.println("每天的invoketime=" + invoketime);
		}

		// taskdate fills the day-of-week field, so day-of-month must be "?".
		if (taskcycle.equals("3")) {
			invoketime = tasksecond + " " + taskminute + " " + taskhour
					+ " " + "? * " + taskdate;
			System.out.println("每周的invoketime=" + invoketime);
		}
		// taskdate fills the day-of-month field here, for example taskdate 15 gives "0 30 8 15 *
		// ?".
		if (taskcycle.equals("4")) {
			invoketime = tasksecond + " " + taskminute + " " + taskhour
					+ " " + taskdate + " * ?";
			System.out.println("每月的invoketime=" + invoketime);
		}
		// One-shot run: the formatted rundate is split on '-' and read as year, month, day, then
		// emitted with "?" for day-of-week and an explicit year.
		if (taskcycle.equals("5")) {
			if(task.getString("rundate").equals("")) throw new ControllableException("只运行一次的任务必须填写运行日期");
			String rundate = task.getFormatedDate("rundate");
			st = new StringTokenizer(rundate, "-");
			if (st.hasMoreTokens()) {
				year = st.nextToken();
			}
			if (st.hasMoreTokens()) {
				month = st.nextToken();
			}
			if (st.hasMoreTokens()) {
				day = st.nextToken();
			}
			invoketime = tasksecond + " " + taskminute + " " + taskhour
					+ " " + day + " " + month + " ? " + year;
			System.out.println("只运行一次的invoketime=" + invoketime);
		}
		
		// Builds a one-shot expression from the current clock plus 100 ms. One is added to the
		// month because Calendar.MONTH counts from 0.
		if (taskcycle.equals("6")) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MILLISECOND, 100);
			year = calendar.get(Calendar.YEAR)+"";
			month = (calendar.get(Calendar.MONTH)+1)+"";
			day = calendar.get(Calendar.DAY_OF_MONTH)+"";
			taskhour = calendar.get(Calendar.HOUR_OF_DAY)+"";
			taskminute = calendar.get(Calendar.MINUTE)+"";
			tasksecond = calendar.get(Calendar.SECOND)+"";
			invoketime = tasksecond + " " + taskminute + " " + taskhour
					+ " " + day + " " + month + " ? " + year;
			System.out.println("立即开始的invoketime=" + invoketime);
		}
		logger.info("invoketime "+invoketime);
		return invoketime;
	}

	/**
	 * StdSchedulerFactory returns the default scheduler for this JVM's Quartz configuration, and
	 * shutting it down stops every job it holds.
	 */
	public static void shutdown() {
		SchedulerFactory sf = new StdSchedulerFactory();
		try {
			Scheduler sched = sf.getScheduler();
			sched.shutdown();
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
}
