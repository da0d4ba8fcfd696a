/*
 * Answers JSON-string requests about the performance data of managed objects: current snapshots
 * from the performance manager, paged history read by SQL from tables chosen by period,
 * number-checker limits, snapshot lists for a config-tree node or object type, chart datasets, and
 * writes of snapshot rows. Most public methods parse the request with fastjson, resolve the object
 * through the config manager and return an OperationResult whose status is "success" or "fail";
 * getPerfInfo instead returns a JSON string with status "0" or "1". History flows from
 * fetchPerformance(String) through the private fetchPerformance into fetchPerfFromDB, which
 * streams one PerformanceInfo per time slot through a Callback and returns the row count. The
 * collaborators (source, pm, cm, checkerManager, userManager, alarmManager) are injected through
 * setters and must be set before the methods that use them run. Every date string read or written
 * here uses one per-thread "yyyy-MM-dd HH:mm:ss" format.
 */
package com.ai.toptea.sysm.pm.service.impl;

import com.ai.toptea.basic.NULL;
import com.ai.toptea.basic.OperationResult;
import com.ai.toptea.basic.util.StringUtil;
import com.ai.toptea.sysm.auc.User;
import com.ai.toptea.sysm.auc.UserManager;
import com.ai.toptea.sysm.checker.Checker;
import com.ai.toptea.sysm.checker.CheckerInfo;
import com.ai.toptea.sysm.checker.CheckerManager;
import com.ai.toptea.sysm.checker.MultiChecker;
import com.ai.toptea.sysm.checker.SimpleChecker;
import com.ai.toptea.sysm.checker.impl.CheckerInfoEntity;
import com.ai.toptea.sysm.checker.impl.NumberChecker;
import com.ai.toptea.sysm.cm.ConfigManager;
import com.ai.toptea.sysm.cm.ConfigTreeNode;
import com.ai.toptea.sysm.cm.ConfigViewModel;
import com.ai.toptea.sysm.cm.MetadataInfo;
import com.ai.toptea.sysm.cm.MoDomain;
import com.ai.toptea.sysm.cm.MoInfo;
import com.ai.toptea.sysm.cm.PerformanceMetadata;
import com.ai.toptea.sysm.cm.PerformanceStore;
import com.ai.toptea.sysm.cm.StatisticMetadata;
import com.ai.toptea.sysm.context.Context;
import com.ai.toptea.sysm.exception.CallbackException;
import com.ai.toptea.sysm.fm.AlarmManager;
import com.ai.toptea.sysm.pm.PerformanceInfo;
import com.ai.toptea.sysm.pm.PerformanceManager;
import com.ai.toptea.sysm.pm.data.DataContainer;
import com.ai.toptea.sysm.pm.data.DataModel;
import com.ai.toptea.sysm.pm.design.Attribute;
import com.ai.toptea.sysm.pm.design.DateTime;
import com.ai.toptea.sysm.pm.design.Item;
import com.ai.toptea.sysm.pm.design.Performance;
import com.ai.toptea.sysm.pm.design.PerformanceMetadataInfo;
import com.ai.toptea.sysm.pm.service.PmService;
import com.ai.toptea.sysm.pm.util.DataHelper;
import com.ai.toptea.sysm.pm.util.MyArrayUtils;
import com.ai.toptea.sysm.util.BeanUtil;
import com.ai.toptea.sysm.util.Callback;
import com.ai.toptea.sysm.util.Line;
import com.ai.toptea.sysm.util.Table;
import com.ai.toptea.sysm.util.TimeExpressionUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

/**
 * 对外接口实现类
 * 
*/
public class PmServiceImpl implements PmService {
	protected Log logger = LogFactory.getLog(getClass());
	/**
	 * JDBC pool used only by fetchPerfFromDB; each call takes its own connection and closes it in
	 * a finally block.
	 */
	protected DataSource source;
	/**
	 * Gives the snapshots read by getPerfSnap and receives the rows written by updatePerformance.
	 */
	protected PerformanceManager pm;
	/**
	 * Resolves object ids, dns, types and the config tree; getPerfInfo uses ConfigManager
	 * instances from DataHelper and Context instead of this field.
	 */
	protected ConfigManager cm;
	/**
	 * Supplies the effective checkers of an object to showCheckersCommon2.
	 */
	private CheckerManager checkerManager;
	

	private UserManager userManager; //用户管理类
	
	
	public UserManager getUserManager() {
		return userManager;
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance; beginTime,
	 * endTime, time and the output time fields all go through this one pattern.
	 */
	private ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	
	/**
	 * Turns null into "" so JSON cells never hold null; any non-empty string passes through
	 * unchanged.
	 */
	private String getValue(String v) {
		if (v != null && !"".equals(v)) {
			return v;
		}
		return "";
	}
	
	// 是否显示详细的异常信息
	private boolean showDetailErrorMsg = false;
	
	/**
	 * When detail is on, the exception message is appended straight after msg with no separator.
	 */
	private String _generateErrorMessage(String msg, Exception e) {
		
		if (showDetailErrorMsg) {
			return msg + e.getMessage();
		}else {
			return msg;
		}
	}
	
	/**
	 * 取历史性能表数据
	 */
	private PerformanceInfo[] fetchPerformance(int cycle, String moId, long beginTime,
			long endTime, int currentPage, int pageSize, boolean desc, 
			Callback callback) {
		// Collects the PerformanceInfo objects in the order the query yields them; 100 is only the
		// starting capacity.
		final ArrayList _pfs = new ArrayList(100);
		// The returned value is the count-query total for the whole time range, not the number of
		// groups collected.
		int total = fetchPerfFromDB(cycle, moId, beginTime, endTime, currentPage, pageSize, desc, new Callback() {
			
			@Override
			public Object call(Object value) {
				_pfs.add(value);
				return null;
			}
		});
		// The total reaches the caller's callback before the array is built;
		// fetchPerformance(String) stores it in a one-element holder.
		callback.call(total);
		PerformanceInfo[] _pfms = new PerformanceInfo[_pfs.size()];
		_pfs.toArray(_pfms);
		return _pfms;
	}
	
	
	
	/**
	 * Runs two queries on the table picked by cycle: one page of rows ordered by time, and a count
	 * of every row in the half-open range [begin, end). Consecutive rows with the same start and
	 * end time form one group; each group becomes a Table with one line per row, wrapped in a
	 * PerformanceInfo and passed to callback. pageSize 0 turns paging off, and an unknown object
	 * returns 0 without touching the database.
	 */
	protected int fetchPerfFromDB(int cycle, String moId, long _beginTime, long _endTime, int currentPage,
			int pageSize, boolean desc, Callback callback) {
		
		logger.debug("fetchPerformance moId:" + moId +
				", _beginTime:" + _beginTime + ", _endTime:" + _endTime +
				", currentPage:" + currentPage + ", pageSize:" + pageSize  +
				", cycle:" + cycle);
		
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		
		MoInfo mo = cm.findMoById(moId);
		if(mo == null) {
			return 0;
		}
		MetadataInfo meta = mo.getType();
		// key is the index of the primary key among the plain performance names, or -1 when the
		// type has none or it is not in the list.
		String[] names = meta.getPerfNames();
		PerformanceMetadata[] pfms = new PerformanceMetadata[names.length];
		
		String primaryKey = meta.getPrimaryKey();
		int key = -1;
		for(int i = 0; i < names.length; i++) {
			pfms[i] = meta.getPerformance(names[i]);
			if(names[i].equals(primaryKey)) {
				key = i;
			}
		}
		
		//统计性能
		PerformanceStore[] stms = null;
		// Daily data (cycle 1) adds only statistic metadata whose mode is 16, monthly data (cycle
		// 3) adds every statistic, and other cycles add none.
		switch(cycle) {
		case 1:
			List l = new ArrayList();
			for(Iterator iter=meta.getStatisticPerformances().iterator();iter.hasNext();){
				StatisticMetadata item = (StatisticMetadata)iter.next();
				if(item.getMode()==16){
					l.add(item);
				}
			}
			stms = new PerformanceStore[l.size()];
			l.toArray(stms);
			break;
		case 3:             
			stms = new PerformanceStore[meta.getStatisticPerformances().size()];
			meta.getStatisticPerformances().toArray(stms);
			break;
		default:
			stms = new PerformanceStore[0];
			break;
		}
		// Statistic names go after the plain names so each row lines up with them; for example, 3
		// performances and 2 statistics give 5 names, with the statistics at indexes 3 and 4.
		if(stms.length > 0){
			String[] _names = new String[names.length + stms.length];
			System.arraycopy(names, 0, _names, 0, names.length);
			for(int i=0;i<stms.length;i++){
				_names[names.length+i] = stms[i].getName();
			}
			names = _names;
		}
        // This is a 1-based rownum window: currentPage 2 and pageSize 20 give start 21 and end 41,
        // and the query keeps rownum<41 and no>=21, which is rows 21 to 40.
        int start=(currentPage-1)*pageSize + 1;
		int end=start+pageSize;
		// Sorting by endtime after time keeps rows of the same slot next to each other, which the
		// grouping loop below needs.
		String orderBy = " order by time desc,endtime desc ";
		if(!desc){
			orderBy = " order by time asc,endtime asc ";
		}
		String[] sql = null;
		String tableName = ""; 
		String tableIndex = "";
		// Raw data (cycle 0) takes the object's max store time, or the type's when the object's is
		// 0; the value 1 selects the day table. fetchPerformance(String) accepts only the four
		// cycles handled here.
		switch (cycle) {
			case 0:
				int storeMode = mo.getMaxStoreTime()==0?meta.getMaxStoreTime():mo.getMaxStoreTime();
				if(storeMode == 1){
					tableName = "SYSM_RD_PERF_DAY";
					tableIndex = "/*+ INDEX(SYSM_RD_PERF_DAY IDX_SYSM_RD_PERF_DAY_ID_TIME) */";
				}else{
					tableName = "SYSM_RD_PERFORMANCE";
					tableIndex = "/*+ INDEX(SYSM_RD_PERFORMANCE IDX_SYSM_RD_PERFORMANCE_IDTIME) */";
				}
				break;
			case 1:
				tableName = "SYSM_RD_DAILY_PERFORMANCE";			
				break;
			case 3:
				tableName = "SYSM_RD_MONTHLY_PERFORMANCE";			
				break;
			case 5:
				tableName = "SYSM_RD_HOURLY_PERFORMANCE";
				tableIndex = "/*+ INDEX(SYSM_RD_HOURLY_PERFORMANCE IDX_SYSM_RD_HOURLY_PERF) */";
				break;
			default:
				break;
		}
		// The SQL uses Oracle rownum, to_date and index hints. Without paging, no rownum limits
		// are applied and only three parameters are bound.
		if(pageSize == 0) {
			sql = new String[] {
					"select " + tableIndex + " * from "
						+ "(select rownum no, a.* from "
							+ "(select * from " + tableName + " where mo_id=? and " + "time>=? and time<? " + orderBy + ")a where 1=1)"
            		+ " where 1=1",
					"select count(*) as total from " + tableName + " where mo_id=? and " 
            			+ "time>=to_date(?,'yyyy-mm-dd hh24:mi:ss') "
            			+ "and time<to_date(?, 'yyyy-mm-dd hh24:mi:ss') "
            		};
		}else {
			
			// The inner query caps rows with rownum<? before the outer one drops rows below no>=?,
			// because rownum cannot be filtered from below directly.
			sql = new String[] {
		           "select " + tableIndex + " * from "
		           		+ "(select rownum no, a.* from "
		           			+ "(select * from " + tableName + " where mo_id=? and " + "time>=? and time<? " + orderBy + ")a where rownum<?)" 
		           + " where no>=?",
		           "select count(*) as total from " + tableName +" where mo_id=?"  
		           		+ " and time>=to_date(?,'yyyy-mm-dd hh24:mi:ss')"
		           		+ " and time<to_date(?, 'yyyy-mm-dd hh24:mi:ss') "
		       };
		}
		int total = 0;
		try{
			con = source.getConnection();
		           
		    // The page query binds the times as Timestamps, while the count query binds the same
		    // times as formatted strings for to_date.
		    ps = con.prepareStatement(sql[0]);
		    ps.setString(1, moId);
		    ps.setTimestamp(2, new Timestamp(_beginTime));
		    ps.setTimestamp(3, new Timestamp(_endTime));	                    
		    // Parameter 4 is the exclusive upper rownum and parameter 5 the inclusive lower row
		    // number.
		    if(pageSize!=0){
		    	ps.setInt(4, end);
			    ps.setInt(5, start);
		    }
		    long time = System.currentTimeMillis();
		    ResultSet rs = ps.executeQuery();
		    logger.debug("数据库查询时长：" + (System.currentTimeMillis() - time));
		           
		    ps2 = con.prepareStatement(sql[1]);
		    ps2.setString(1, moId);
		    ps2.setString(2, sdf.get().format(new Date(_beginTime)));
		    ps2.setString(3, sdf.get().format(new Date(_endTime)));
		    ResultSet rs2 = ps2.executeQuery();
		    // The count query yields a single row; if it yields none, total stays 0.
		    if(rs2.next()) {
		    	total = rs2.getInt("total");
		    }
		    logger.debug("total="+total);
		           
		    int count = 0;
		    long lastBeginTime = 0;
		    long lastEndTime = 0;
		           
		    // The first row always opens a new group and replaces this table, so no row is ever
		    // added to this placeholder.
		    Table table = new Table(names, key);
		           	           
		    while (rs.next()) {
		    	long beginTime = rs.getTimestamp("TIME").getTime();
		    	// Raw rows read their end time from ENDTIME; other cycles compute it from TIME.
		    	long endTime = getEndTime(cycle, rs, beginTime);
		                   
		        // A change in either time starts a new group. lastBeginTime 0 means no group is
		        // open yet, so nothing is emitted on the first row.
		        if (beginTime!=lastBeginTime || endTime!=lastEndTime) {
		        	count ++;
			        if(lastBeginTime!=0) {
				        // Every time slot in the group gets the same end time, the group's
				        // lastEndTime.
				        PerformanceInfo p = new PerformanceInfo(moId, table, lastBeginTime);
				        long[] endTimes = new long[p.getTimes().length];
					    for(int i=0;i<endTimes.length;i++){
					        endTimes[i] = lastEndTime;
					    }
				        p.setEndTimes(endTimes);
				        callback.call(p);
			        }
			        lastBeginTime = beginTime;
			        lastEndTime = endTime;
			                    
			        table = new Table(names, key);
		                    
		        }
		        if (count > Integer.MAX_VALUE){
		           break;
		        }
		        Object[] values = new Object[names.length];
		        for(int i = 0;i<pfms.length;i++){
		        	// Cells are read by the metadata's database field name, not by the performance
		        	// name, and empty strings are stored as null.
		        	String value = rs.getString(pfms[i].getFieldName());
		        	if("".equals(value)) {
		        		values[i] = null;
		        	}else {
		        		values[i] = value;
		        	}
		        }
		        for(int i=0;i<stms.length;i++){
		        	String value = rs.getString(stms[i].getFieldName());
		        	if("".equals(value)) {
		        		values[pfms.length + i] = null;
		        	}else {
		        		values[pfms.length + i] = value;
		        	}
		        }
		        table.addLine(values);
		    }
		    
		    // Emits the last group, which no later boundary flushes; when there were no rows,
		    // lastBeginTime is still 0 and nothing is emitted.
		    if(count < Integer.MAX_VALUE) {
		    	if(lastBeginTime != 0) {
			        PerformanceInfo p = new PerformanceInfo(moId, table, lastBeginTime);
			        long[] endTimes = new long[p.getTimes().length];
				    for(int i=0;i<endTimes.length;i++){
				        endTimes[i] = lastEndTime;
				    }
			        p.setEndTimes(endTimes);
			        callback.call(p);
		    	}
		    }
		} catch (CallbackException e) {
			throw e;
		} catch(Exception ex) {
        	logger.error("Exception == "+ex);
        	throw new RuntimeException(ex);
        } finally {
            BeanUtil.closeResource(ps, ps2, con);
        }
		
		
		
		return total;
	}
    
    /**
     * Maps cycle to a period end: 0 reads ENDTIME, 1 adds a day, 2 a week, 3 a calendar month, 4
     * three months, 5 an hour, and any other cycle returns -1.
     */
    protected long getEndTime(int cycle, ResultSet rs, long beginTime) throws SQLException {
		long endTime = -1;
		switch(cycle) {
		case 0:
			endTime = rs.getTimestamp("ENDTIME").getTime();
			break;
		case 1:
			// The l suffix makes the product long: 24*60*60*1000 = 86,400,000 ms.
			endTime = beginTime + 24l * 60 * 60 * 1000;
			break;
		case 2:
			endTime = beginTime + 7l * 24 * 60 * 60 * 1000;
			break;
		case 3:
			// Months go through GregorianCalendar in the default time zone. Unlike add, set keeps
			// the day of month, so a 31st rolls past a shorter target month, and month 11 plus 1
			// rolls into January of the next year.
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeInMillis(beginTime);
			gc.set(gc.MONTH, gc.get(gc.MONTH)+1);
			
			endTime = gc.getTimeInMillis();
			break;
		case 4:
			gc = new GregorianCalendar();
			gc.setTimeInMillis(beginTime);
			gc.set(gc.MONTH, gc.get(gc.MONTH)+3);
			
			endTime = gc.getTimeInMillis();
			break;
		case 5:
			// 60*60*1000 = 3,600,000 ms.
			endTime = beginTime + 60l * 60 * 1000;
			break;
		default:
			break;
		}
		
		return endTime;
    }
	

	/**
	 * 取实时性能数据
	 * 
	 */
	public OperationResult<String> fetchPerfSnap(String sParam) {
		
		// moId wins over dn. When both are missing or the object is unknown, getPerfSnap returns
		// {} and the status is still success.
		OperationResult<String> result = new OperationResult<String>();
		try{
			
			JSONObject joParam = JSONObject.parseObject(sParam);
			String moId = joParam.getString("moId");
			String dn = joParam.getString("dn");
			// getBooleanValue gives false when the key is absent.
			boolean formatValue = joParam.getBooleanValue("formatValue");
			
			MoInfo mo = null;
			
			if(moId != null && !"".equals(moId)) {
				mo = cm.findMoById(moId);
			}else if(dn != null && !"".equals(dn)) {
				mo = cm.findMoByDn(dn);
			}
			
			JSONObject joTotal = getPerfSnap(mo, formatValue);
			result.setStatus("success");
			result.setMessage("查询成功");
			result.setData(joTotal.toString());
		}catch(Exception e){
			logger.error("[****内部接口-fetchPerfSnap****]异常",e);
			result.setStatus("fail");
			result.setMessage(_generateErrorMessage("查询性能快照异常", e));
		}
		return result;
	}
	
	/**
	 * 批量取实时性能数据
	 */
	public OperationResult<String> fetchPerfSnaps(String sParam){
		
		// moIds is split on ';' and the result is keyed by each id; an unknown id maps to {}, and
		// a repeated id overwrites its earlier entry.
		OperationResult<String> result = new OperationResult<String>();
		try{
			
			JSONObject joParam = JSONObject.parseObject(sParam);
			String moIds = joParam.getString("moIds");
			boolean formatValue = joParam.getBooleanValue("formatValue");
			
			JSONObject joTotal = new JSONObject();
			
			if(moIds != null && moIds.length() > 0) {
				String[] arrMoIds = moIds.split(";");
				for(String moId : arrMoIds) {
					MoInfo mo = cm.findMoById(moId);
					joTotal.put(moId, getPerfSnap(mo, formatValue));
				}
			}
			result.setStatus("success");
			result.setMessage("查询成功");
			result.setData(joTotal.toString());
		}catch(Exception e){
			logger.error("[****内部接口-fetchPerfSnaps****]异常",e);
			result.setStatus("fail");
			result.setMessage(_generateErrorMessage("查询性能快照异常", e));
		}
		return result;
	}
	
	/**
	 * 性能快照
	 */
	private JSONObject getPerfSnap(MoInfo mo, boolean formatValue){
		JSONObject joTotal = new JSONObject();
		if(mo != null) {
			PerformanceInfo pf = pm.fetchSnap(mo.getId());
			if(null != pf){
				long[] times = pf.getTimes();
				Table table = pf.getTable();
				JSONArray jaHead = new JSONArray();
				JSONArray jaTime = new JSONArray();
				
				String[] head = table.getHead();
				for(int i = 0; i < head.length; i++) {
					JSONObject jo = new JSONObject();
					// Column metadata is looked up by the table's column name in the object's
					// type.
					PerformanceMetadata perfM = mo.getType().getPerformance(head[i]);
					jo.put("name", perfM.getName());
					jo.put("caption", perfM.getCaption());
					jo.put("type", perfM.getStoreType());
					jo.put("precision", perfM.getPrecision());
					jo.put("decimalPlaces", perfM.getDecimalDigits());
					jaHead.add(jo);
					
					jaTime.add(sdf.get().format(new Date(times[i])));
				}
				joTotal.put("key", mo.getType().getPrimaryKey());
				joTotal.put("head", jaHead);
				joTotal.put("time", jaTime);
				
				JSONArray jaValue = new JSONArray();
				// One array per table line; null cells become "", and with formatValue each cell
				// is formatted by its column's metadata.
				for(int i = 0; i < table.getRow(); i++) {
					JSONArray ar = new JSONArray();
					Line line = table.getLine(i);
					for(int j = 0; j < line.getSize(); j++) {
						if(formatValue) {
							PerformanceMetadata perfM = mo.getType().getPerformance(head[j]);
							ar.add(perfM.format(getValue((String) line.get(j))));
						}else {
							ar.add(getValue((String) line.get(j)));
						}
					}
					jaValue.add(ar);
				}
				joTotal.put("value", jaValue);
			}
		}
		return joTotal;
	}
	
	/**
	 * 查询性能数据
	 */
	public OperationResult<String> fetchPerformance(String sParam){
		// Reads moId, currentPage, pageSize, perfs (';'-separated names), showChecker, desc
		// (defaulting to true), formatValue, cycle, beginTime and endTime. Parsing happens before
		// the try, so a malformed request throws instead of returning fail.
		logger.debug("fetchPerformance -> sParam :" + sParam);
		JSONObject joParam = JSONObject.parseObject(sParam);
		String moId = joParam.getString("moId");
		int currentPage = joParam.getIntValue("currentPage");
		int pageSize = joParam.getIntValue("pageSize");
		String perfs = joParam.getString("perfs");
		String[] perfName = null;
		if(perfs != null && perfs.length() > 0) {
			perfName = perfs.split(";");
		}
		boolean showChecker = joParam.getBooleanValue("showChecker");
		boolean desc = true;  //默认：降序
		if(joParam.containsKey("desc")) {
			desc = joParam.getBooleanValue("desc");
		}
		boolean formatValue = joParam.getBooleanValue("formatValue");
		
		OperationResult<String> result = new OperationResult<String>();
		int cycle = joParam.getIntValue("cycle");
		
		// getIntValue gives 0 for an absent cycle, so raw data is the default; the accepted values
		// match the tables in fetchPerfFromDB.
		if(cycle != 0 && cycle != 5 && cycle != 1 && cycle != 3){
			result.setStatus("fail");
			result.setMessage("参数[数据来源]不合法！");
			return result;
		}
		
		try {
			// A missing or malformed time throws a ParseException, or passes null to parse, and
			// the catch below returns fail.
			long beginTime = sdf.get().parse(joParam.getString("beginTime")).getTime();
			long endTime = sdf.get().parse(joParam.getString("endTime")).getTime();
			
			JSONObject joTotal = new JSONObject();
			
			// Without moId the call succeeds with an empty object.
			if(null != moId){
				
				JSONArray jaHead = new JSONArray();
				MoInfo mo = cm.findMoById(moId);
				if(mo == null) {
					result.setStatus("fail");
					result.setMessage("对象[" + moId + "]不存在！");
					return result;
				}
				MetadataInfo meta = mo.getType();
				// Requested names unknown to the type get no head entry.
				if(perfName != null && perfName.length > 0) {
					for(int i = 0; i < perfName.length; i++) {
						PerformanceMetadata perfM = meta.getPerformance(perfName[i]);
						if(perfM != null) {
							JSONObject jo = new JSONObject();
							jo.put("name", perfM.getName());
							jo.put("caption", perfM.getCaption());
							jo.put("type", perfM.getStoreType());
							jo.put("precision", perfM.getPrecision());
							jo.put("decimalPlaces", perfM.getDecimalDigits());
							if(showChecker) {
								jo.put("checker", getCheckInfo(moId, perfName[i]));
							}
							jaHead.add(jo);
						}
					}
				}else {
					List perfs_all = meta.getPerformances();
					for(int i = 0; i < perfs_all.size(); i++) {
						PerformanceMetadata perfM = (PerformanceMetadata) perfs_all.get(i);
						JSONObject jo = new JSONObject();
						jo.put("name", perfM.getName());
						jo.put("caption", perfM.getCaption());
						jo.put("type", perfM.getStoreType());
						jo.put("precision", perfM.getPrecision());
						jo.put("decimalPlaces", perfM.getDecimalDigits());
						if(showChecker) {
							jo.put("checker", getCheckInfo(moId, perfM.getName()));
						}
						jaHead.add(jo);
					}
				}
				joTotal.put("head", jaHead);
				
				// A one-element array lets the anonymous callback write the total, because
				// captured locals must be effectively final.
				final int[] total = new int[1];
				PerformanceInfo[] pfs = fetchPerformance(cycle, moId,
						beginTime, endTime, currentPage, pageSize, desc, new Callback(){
					@Override
					public Object call(Object value) {
						total[0] = Integer.parseInt(String.valueOf(value));	
						return null;
					}
				});
				logger.debug("pfs.length="+pfs.length);
				// total and perfs are added only when at least one group came back.
				if(null != pfs && pfs.length > 0){
					joTotal.put("total", total[0]);
					JSONArray jaPerfs = new JSONArray();
					for(PerformanceInfo pf:pfs){
						if(null != pf){
							Table tablePerf = pf.getTable();
							String[] pnames = pf.getNames();
							JSONObject jo = new JSONObject();
							// The group's label is its first start time.
							jo.put("time", sdf.get().format(new Date(pf.getStartTimes()[0])));
							// flag covers the whole group, not one line, so a group is kept when
							// any line has a non-empty cell and dropped when all are empty.
							boolean flag = false;  //当前行有值，flag=true
							if(tablePerf.getRow() > 0) {
								JSONArray jaValue = new JSONArray();
								for(int i = 0; i < tablePerf.getRow(); i++) {
									JSONArray ar = new JSONArray();
									if(perfName != null && perfName.length > 0) {
										// Cells follow the requested order, and each is found by a
										// linear scan of pnames; perfs "b;a" over columns [a,b,c]
										// gives cells [b, a]. A name missing from the row adds no
										// cell.
										for(String pn : perfName) {
											int j = 0;
											while(j < tablePerf.getLine(i).getSize()){
												if(!pn.equals(pnames[j])) {
													j++;
												}else {
													String value = getValue((String) pf.getTable().getLine(i).get(j));
													if(!StringUtils.isEmpty(value)) {
														flag = true;
														if(formatValue) {
															PerformanceMetadata perfM = meta.getPerformance(pnames[j]);
															ar.add(perfM.format(value));
														}else {
															ar.add(value);
														}
													}else {
														ar.add(value);
													}
													break;
												}
											}
										}
									}else {
										// Without a selection, every column is output in table
										// order, including the statistic columns added for daily
										// and monthly data.
										for(int j = 0; j < tablePerf.getLine(i).getSize(); j++) {
											String value = getValue((String) pf.getTable().getLine(i).get(j));
											if(!StringUtils.isEmpty(value)) {
												flag = true;
												if(formatValue) {
													PerformanceMetadata perfM = meta.getPerformance(pnames[j]);
													ar.add(perfM.format(value));
												}else {
													ar.add(value);
												}
											}else {
												ar.add(value);
											}
										}
									}
									jaValue.add(ar);
								}
								if(flag){
									jo.put("value", jaValue);
									jaPerfs.add(jo);
								}
							}
						}
					}
					joTotal.put("perfs", jaPerfs);
					logger.debug("jaPerfs="+jaPerfs.toString());
				}
			
			}
			result.setStatus("success");
			result.setMessage("查询成功");
			result.setData(joTotal.toString());
		} catch (Exception e) {
			logger.error("[****内部接口-fetchPerformance****]异常", e);
			result.setStatus("fail");
			result.setMessage(_generateErrorMessage("查询历史性能异常", e));
		}
		
		return result;
	}
	
	/**
	 * Returns a {max, min, grade} entry for each NumberChecker that showCheckersCommon2 reports
	 * for this performance, reading its JSON string back in. For absent limits fastjson's
	 * getDoubleValue gives 0.
	 */
	public JSONArray getCheckInfo(String moId, String perfName) {
		
		JSONArray checkLines = new JSONArray();
		
		String ret = showCheckersCommon2(moId, perfName);
		logger.debug("showCheckersCommon2 moId:" + moId + ", perfName:" + perfName + ", ret:" + ret);
		JSONArray AllCheckerInfo = JSONObject.parseObject(ret).getJSONArray("AllCheckerInfo");
		for(int i = 0; i < AllCheckerInfo.size(); i++) {
			JSONArray simpleCheckersJa = AllCheckerInfo.getJSONObject(i).getJSONArray("simpleCheckersJa");
			if(!simpleCheckersJa.isEmpty()) {
				for(int j = 0; j < simpleCheckersJa.size(); j++) {
					JSONObject check = simpleCheckersJa.getJSONObject(j);
					if("NumberChecker".equals(check.getString("CheckerType"))) {
						JSONObject jo = new JSONObject();
						// A limit that cannot be read as a double is left out of jo instead of
						// failing the whole list.
						try {
							jo.put("max", check.getDoubleValue("_checkerMax"));
						}catch(Exception e) {
							
						}
						try {
							jo.put("min", check.getDoubleValue("_checkerMin"));
						}catch(Exception e) {
							
						}
						jo.put("grade", check.getString("AlarmGrade"));
						checkLines.add(jo);
					}
				}
			}
		}
		
		return checkLines;
	}
	
	/**
	 * id must name an existing object. express is split on ':' and each part is matched as a
	 * substring of each checker's expression; getCheckInfo passes one performance name, so there
	 * is usually one part.
	 */
	private String showCheckersCommon2(String id, String express) {
		
		JSONObject jo = new JSONObject();
		
        String type = null;
        String showExpress = "false";
        String[] expresses = express.split(":");
        int status = 0;
    	String message = "";
        
        Checker[] checkers = null;
        MetadataInfo meta = null;
        
        checkers = checkerManager.findMoEffectiveChecker(id);
        MoInfo mo = cm.findMoById(id);
        // type is always "1" and showExpress stays "false", so the expression text never reaches
        // the output.
        type = String.valueOf(1);
        meta = mo.getType();
        
        // Checkers are sorted by name so the output order is stable; the comparator casts each one
        // to CheckerInfo.
        Arrays.sort(checkers, new Comparator(){
			@Override
			public boolean equals(Object obj) {
				return false;
			}

			@Override
			public int compare(Object o1, Object o2) {
				 CheckerInfo c1=(CheckerInfo)o1;
				 CheckerInfo c2=(CheckerInfo)o2;
				 return c1.getName().compareTo(c2.getName());
			}
		});
        
        jo.put("type", type);
        jo.put("id", id);
        JSONArray allCheckerInfo = null;
        // A ParseException is only logged, which leaves AllCheckerInfo null in the output.
        try {
        	allCheckerInfo = getAllCheckerInfo2(checkers, type, id, meta, cm,expresses, showExpress);
        } catch(ParseException e) {
        	logger.error(e);
        }
        jo.put("AllCheckerInfo", allCheckerInfo);
        jo.put("status", status);
        jo.put("message", message);
		return jo.toString();
	}
	
	/**
	 * For each checker, emits its name and the NumberChecker sub-checkers of an expression that
	 * ends with "]}" and contains any of expresses. Each checker is cast to CheckerInfoEntity.
	 * Substring matching means "cpu" also matches an expression that mentions "cpu_idle".
	 */
	private JSONArray getAllCheckerInfo2(Checker[] checkers, String type,
	        String id, MetadataInfo meta, ConfigManager cm, String[] expresses, String showExpress) throws ParseException {
		
		JSONArray checkerJa = new JSONArray();
		
	    int checkersLength=checkers.length;    
	    for (int i=0;i<checkersLength;i++) {
			JSONObject checkerJo = new JSONObject();
			
		    CheckerInfoEntity check = (CheckerInfoEntity)checkers[i];
		    String name = check.getName();
		    MultiChecker mCheck = check.getChecker();
		    // 取表达式
		    String timePeriod = mCheck.getTimePeriod();
		    // A blank time period defaults to the whole day, 0 to 86,400,000 ms.
		    if (timePeriod == null || timePeriod.trim().length() == 0) {
		        timePeriod = MultiChecker.timeConvert(0, 86400000);
		    }
		    String[] describeMessage = TimeExpressionUtil.getDescribe(timePeriod);
		    String describe1 = "";
		    String exp1 = "";
		    String[] describe = null;
		    String[] expp = null;
		    if (describeMessage != null) {
		        describe1 = describeMessage[1];
		        exp1 = describeMessage[0];
		        describe = describe1.split("\\|");
		         expp = exp1.split("\\|");
		
		    }
		    //对表达式进行是否是简单判链值
		    String expression = mCheck.getExpression();
		    boolean expression_simple = expression.endsWith("]}");
		    boolean expression_select = false;
		    // Once one part matches, expression_select stays true.
		    for (int i1 = 0; i1 < expresses.length; i1++) {
		        String express = expresses[i1];
		        if (!expression_select) {
		            expression_select = expression.indexOf(express) > -1;
		        }
		    }
		    // 子判链
		    SimpleChecker[] simpleCheckers = mCheck.getSimpleCheckers();
		    String startDay = mCheck.getUsefulStartDay();
		    String endDay = mCheck.getUsefulEndDay();
		    String useful = ((startDay != null && startDay.trim().length() > 0) ? "从" + startDay
		            : null);
		    useful = (useful != null ? useful + "开始" :
		                     (endDay != null && endDay.trim().length() > 0)
		                             ? "到" + endDay + "为止"
		                    : (useful != null ? useful + "到" + endDay : "&lt;无限制&gt;"));
		    JSONArray simpleCheckersJa = new JSONArray();
		    for (int j = 0; j < simpleCheckers.length; j++) {
			        JSONObject simpleCheckersJo = new JSONObject();
			        // alarmManager must be set before any checker is processed, since each
			        // sub-checker's grade name is looked up here.
			        String AlarmGrade = alarmManager.getGradeName(simpleCheckers[j].getGrade());
			        int timeLimit = simpleCheckers[j].getTimeLimit();
			        String simpleCheckersName = simpleCheckers[j].getCheckerName();
			        String simpleCheckersCode = simpleCheckers[j].getCode();
			        String inexpress = simpleCheckers[j].getTimePeriod();
			        String[] indescribeMessage = TimeExpressionUtil.getDescribe(inexpress);
			        String indescribe1 = "";
			        String inexp1 = "";
			        String[] indescribe = null;
			        String[] inexpp = null;
			        if (indescribeMessage != null) {
			            indescribe1 = indescribeMessage[1];
			            inexp1 = indescribeMessage[0];
			            indescribe = indescribe1.split("\\|");
			            inexpp = inexp1.split("\\|");
			
			        }
			        
			        //先进行被勾选性能中所关联的性能是否为简单判链式子
			        if (simpleCheckers[j] instanceof NumberChecker && expression_simple && expression_select) {
		                String CheckerType = "NumberChecker";
		
		                simpleCheckersJo.put("CheckerType", CheckerType);
		                //数值判链
		                NumberChecker _checker = (NumberChecker) simpleCheckers[j];
		                //数值判链_最大值
		                String _checkerMax = _checker.getMax();
		
		                // Limits are stored as the checker's strings; the alarm text for a bound
		                // is added only when that bound is non-null.
		                simpleCheckersJo.put("_checkerMax", _checkerMax);
		                //数值判链_最大告警内容
		                if (_checker.getMax() != null) {
		                    String _checkerUpperContent = _checker.getUpperContent();
		                    simpleCheckersJo.put("_checkerUpperContent", _checkerUpperContent);
		                }
		                //数值判链_最小值
		                String _checkerMin = _checker.getMin();
		                simpleCheckersJo.put("_checkerMin", _checkerMin);
		                //数值判链_最小告警内容
		                if (_checker.getMin() != null) {
		                    String _checkerLowerContent = _checker.getLowerContent();
		                    simpleCheckersJo.put("_checkerLowerContent", _checkerLowerContent);
		                }
		              
		                simpleCheckersJo.put("AlarmGrade", AlarmGrade);
		                simpleCheckersJo.put("simpleCheckersName", simpleCheckersName);
		                simpleCheckersJo.put("timeLimit", timeLimit);
		                simpleCheckersJo.put("simpleCheckersCode", simpleCheckersCode);
		                simpleCheckersJo.put("inexpress", inexpress);
		                simpleCheckersJo.put("indescribeMessage", indescribeMessage);
		                simpleCheckersJo.put("indescribe", indescribe);
		                simpleCheckersJo.put("inexpp", inexpp);
		            
		                simpleCheckersJa.add(simpleCheckersJo);
			        }
		    }
	    
 		    checkerJo.put("name", name);
 		    if ("true".equals(showExpress)) {
 			    checkerJo.put("expression", expression);
 		    }
 		    checkerJo.put("simpleCheckersJa", simpleCheckersJa);
 		
            // Inserting at index i is the same as appending, because i goes up in step with the
            // array's size.
            checkerJa.add(i, checkerJo);
	    }
		return checkerJa;
		
	}
	
	/**
	 * 取快照查询条件下区间内的所有性能
	 */
	public OperationResult<String> fetchPerfList(String sParam) {
		// Reads userId, time, and either path (tried first) or type. Parsing happens outside the
		// try.
		JSONObject joParam = JSONObject.parseObject(sParam);
		String userId = joParam.getString("userId");
		String path = joParam.getString("path");
		String type = joParam.getString("type");
		
		OperationResult<String> result = new OperationResult<String>();
		try {
			// time must parse in the shared pattern, or the call fails.
			long time = sdf.get().parse(joParam.getString("time")).getTime();
			
			JSONObject joTotal = new JSONObject();
			
			List lMoes = new ArrayList();
			// With a path, only the direct children of that config-tree node that are objects of a
			// non-directory type are taken; with a type, every object of that type.
			if(!StringUtils.isEmpty(path)) {
				ConfigViewModel cvm = cm.getConfigViewModel();
				ConfigTreeNode ctn = cvm.getNodeByPath(BeanUtil.getIdbyDotId(path));
				if(ctn!=null){
		            int count = cvm.getChildCount(ctn);
		            for(int i=0; i<count; i++){
		                Object obj = ((ConfigTreeNode)cvm.getChild(ctn, i)).getUserObject();
		                if(obj instanceof MoInfo){
		                    MoInfo mo = (MoInfo)obj;
		                    if(!cvm.isDirectory(mo.getType())){
		                    	lMoes.add(mo);
		                    }
		                }
		            }
		        }
			}else if(!StringUtils.isEmpty(type)) {
				MoInfo[] mos = cm.findMoByTypeExt(type);
		        for(int i=0; i< mos.length; i++){
		        	lMoes.add(mos[i]);
		        }
			}
			
			
			if(lMoes.size() > 0) {
				//头
				MoInfo motemp = (MoInfo)lMoes.get(0);
				JSONArray jaHead = new JSONArray();
				MetadataInfo meta = motemp.getType();
				List perfs_all = meta.getPerformances();
				for(int i = 0; i < perfs_all.size(); i++) {
					PerformanceMetadata perfM = (PerformanceMetadata) perfs_all.get(i);
					JSONObject jo = new JSONObject();
					jo.put("name", perfM.getName());
					jo.put("caption", perfM.getCaption());
					jo.put("type", perfM.getStoreType());
					jo.put("precision", perfM.getPrecision());
					jo.put("decimalPlaces", perfM.getDecimalDigits());
					jaHead.add(jo);
				}
				joTotal.put("head", jaHead);
				
				
				//先过滤掉没有权限的mo
				com.ai.toptea.sysm.auc.SecurityManager securityManager = (com.ai.toptea.sysm.auc.SecurityManager) Context
						.getContext().getAttribute("securityManager");
				MoDomain moDomain = (MoDomain) Context.getContext().getAttribute(
						"moDomain");
				for (Iterator iter = lMoes.iterator(); iter.hasNext();) {
					MoInfo mo = (MoInfo) iter.next();
					// Only objects for which the read ('r') check returns exactly 1 are kept; the
					// iterator's remove is what allows deleting while looping.
					if (securityManager.check(userId, "被管对象域", moDomain
							.getPath(mo), 'r') != 1) {
						iter.remove();
					}
				}
				
				JSONArray jaPerfs = new JSONArray();
				for(int i = 0; i < lMoes.size(); i++) {
					JSONObject jo = new JSONObject();
					MoInfo mo = (MoInfo) lMoes.get(i);
					String moId = mo.getId();
					
					// Each snapshot goes through the public fetchPerfSnap with a hand-built JSON
					// string, and its data is parsed back to copy out the time and value arrays as
					// JSON text.
					OperationResult<String> snap = fetchPerfSnap("{'moId':'" + moId + "', 'time':'" + time + "'}");
					jo.put("moId", moId);
					jo.put("moCaption", mo.getCaption());
					jo.put("moPath", mo.getDotPath());
					jo.put("moType", mo.getType().getCaption());
					jo.put("moInheritType", mo.getType().getInheritType());
					jo.put("time", JSONObject.parseObject(snap.getData()).getString("time"));
					jo.put("value", JSONObject.parseObject(snap.getData()).getString("value"));
					jaPerfs.add(jo);
				}
				joTotal.put("perfs", jaPerfs);
			}
			result.setStatus("success");
			result.setMessage("查询成功");
			result.setData(joTotal.toString());
		} catch (Exception e) {
			logger.error("[****内部接口-fetchPerfList****]异常", e);
			result.setStatus("fail");
			result.setMessage(_generateErrorMessage("查询性能列表异常", e));
		}
		
		return result;
	}
	
	
	/**
	 * Returns a JSON string with status "0" and obj: the snapshot's primary-key values as id/text
	 * pairs, the key name and caption, the performance count without the key, a comma list of
	 * every object of the same type, and the non-key performances. It uses managers from
	 * DataHelper and Context rather than the injected pm and cm.
	 */
	public String getPerfInfo(String sParam) {
		JSONObject result = new JSONObject();
		try {
			JSONObject joParam = JSONObject.parseObject(sParam);
			
			String mo_id = joParam.getString("mo_id");
			
			ConfigManager configManager = DataHelper.getConfigManager();
			PerformanceManager performanceManager = DataHelper.getPerformanceManager();
			
			
			//初始化求最新值字段组装key
			PerformanceInfo performance = performanceManager.fetchSnap(mo_id);
			ArrayList primarylist = new ArrayList();
			// findPrimarySnapValues fills primarylist as a side effect, and its return value
			// becomes fldskey.
			String fldskey = DataHelper.findPrimarySnapValues(performance, primarylist);
			Object[] primaryvalues = primarylist.toArray();
			JSONArray jsonpv = new JSONArray();
			for (int i = 0; i < primaryvalues.length; i++) {
				JSONObject jo = new JSONObject();
				jo.put("id", primaryvalues[i].toString());
				jo.put("text", primaryvalues[i].toString());
				jsonpv.add(jo);
			}
			
			MoInfo mo = configManager.findMoById(mo_id);
			MetadataInfo meta = null;
			PerformanceMetadataInfo[] performanceMetadata = null;
			String primaryKey = "";
			String primaryKeyCaption = "";
			if (mo != null) {
				meta = mo.getType();
				primaryKey = meta.getPrimaryKey();
				performanceMetadata = PerformanceMetadataInfo
						.getPerformanceType(meta.getPerformances(), false);
				// An empty primary key means the type has no key, so no caption is looked up.
				if (!"".equals(primaryKey)) {
					primaryKeyCaption = meta.getPerformance(primaryKey).getCaption();
				}
			}
			int performanceMetadata_length;
			// For example, 6 performances with a primary key give 5.
			if ("".equals(primaryKey)) {
				performanceMetadata_length = performanceMetadata.length;
			} else {
				performanceMetadata_length = performanceMetadata.length - 1;//去掉主键
			}
			
			ConfigManager cm = (ConfigManager)Context.getContext().getAttribute("configManager");
            MoInfo[] mos = cm.findMoByTypeExt(meta.getType());
			String moList = "";// 多对象
            // Ids a, b and c become "a,b,c".
            for (int i = 0; i < mos.length; i++) {
                if (moList.equals(""))
                    moList = mos[i].getId();
                else
                    moList = moList + "," + mos[i].getId();
            }
            
			JSONArray ja = new JSONArray();
			for (int i = 0; i < performanceMetadata.length; i++) {
				JSONObject jo = new JSONObject();
				if (!performanceMetadata[i].getName().equals(primaryKey)) {
					jo.put("id", performanceMetadata[i].getName());
					jo.put("text", performanceMetadata[i].getCaption());
					ja.add(jo);
				}
			}
			JSONObject joReturn = new JSONObject();
			joReturn.put("fldskey",fldskey);
			joReturn.put("jsonpv",jsonpv);
			joReturn.put("primaryKey",primaryKey);
			joReturn.put("primaryKeyCaption",primaryKeyCaption);
			joReturn.put("performanceMetadata_length",performanceMetadata_length);
			joReturn.put("moList",moList);
			joReturn.put("perfList",ja);
			result.put("status", "0");
			result.put("message", "");
			result.put("obj", joReturn);
		} catch (Exception e) {
			logger.error("[****内部接口-getPerfInfo****]异常", e);
			result.put("status", "1");
			result.put("message", _generateErrorMessage("getPerfInfo异常", e));
		}
		return result.toString();
	}
	
	/**
	 * Prints fastjson behaviour: getOrDefault returns the default "abc" for the missing key c
	 * (printing 3), getIntValue returns 0 for a missing key, and a map serializes to a JSON
	 * object.
	 */
	public static void main(String[] args) {
		JSONObject jo = JSONObject.parseObject("{'a':1, 'b':2}");
		System.out.println(((String)jo.getOrDefault("c", "abc")).length());
		System.out.println(jo.getIntValue("dddawe"));
		
		
		Map<String, String> a = new HashMap<String,String>();
		a.put("a", "1");
		a.put("b", "2");
		System.out.println(JSON.toJSONString(a));
	}
	
	@Override
	public OperationResult<String> analysePerformance(String sParam) {
		
		logger.debug("analysePerformance -> sParam :" + sParam);
		
		OperationResult<String> result = new OperationResult<String>();
		try {
			JSONObject joParam = JSONObject.parseObject(sParam);
			boolean formatValue = joParam.getBooleanValue("formatValue");
			int sourceSnap = joParam.getIntValue("sourceSnap");
			int grading = joParam.getIntValue("granularity");
			// granularity becomes a whole log2 level: 1 gives 0, and 6 gives 2 because log2(6) is
			// about 2.58 and the cast truncates; 0 or absent gives -1, which skips stat.
			if(grading > 0) {
				grading = (int)(Math.log(grading)/Math.log(2));
			}else {
				grading = -1;
			}
			// getOrDefault returns the stored object as is, so percent must be a JSON boolean and
			// cycle a JSON integer; any other type throws a ClassCastException and the call fails.
			boolean percent = (Boolean)joParam.getOrDefault("percent", false);
			String pattern = (String)joParam.getOrDefault("pattern", "yyyy-MM-dd HH:mm:ss");
			
			DataContainer container = null;
			if(sourceSnap == 0 || sourceSnap == 1) {
				// Lists are ';'-separated, and a missing key gives a single empty string.
				String[] moId = ((String)joParam.getOrDefault("moIds", "")).split(";");
				String moPath = (String)joParam.getOrDefault("moPath", "");
				String moType = (String)joParam.getOrDefault("moType", "");
				String[] item = ((String)joParam.getOrDefault("perfs", "")).split(";");
				String kvalue = (String)joParam.getOrDefault("pkValues", null);
				int cycle = (Integer)joParam.getOrDefault("cycle", 0);
				String[] begin = ((String)joParam.getOrDefault("beginTimes", "")).split(";");
				String[] end = ((String)joParam.getOrDefault("endTimes", "")).split(";");
				
				Performance[] performance = new Performance[item.length];
				for (int i = 0; i < item.length; i++) {
					performance[i] = new Performance(item[i]);
				}
				
				try {
					DataModel model = null;
					// History uses cycle and the begin and end lists parsed with pattern; the
					// snapshot path passes no times.
					if(sourceSnap == 0) {
						model = new DataModel(moId, moPath, moType,
								performance, cycle, MyArrayUtils.toTime(begin, pattern), 
								MyArrayUtils.toTime(end, pattern), kvalue);
					}else {
						model = new DataModel(moId, moPath, moType, 
								performance, kvalue);
					}
					model.getData(sourceSnap);
					container = model.getDataContainer();
					if(grading >= 0) {
						container.stat(grading);
					}
				} catch (ParseException e) {
					throw e;
				}	 
			}else if(sourceSnap == 2) {
				String[] names = ((String)joParam.getOrDefault("datasetLegend", "")).split(":");
				String[] values = ((String)joParam.getOrDefault("datasetData", "")).split("@");
				String[][] value = new String[values.length][];
				for (int i = 0; i < values.length; i++) {
					value[i] = values[i].split(":");
				}
				String _time = (String)joParam.getOrDefault("datasetTime", null);
				String _label = (String)joParam.getOrDefault("datasetLabel", null);
				
				if(container == null) {
					// With datasetTime, one record is made per series and time: with times "t1@t2"
					// and the data above, A gets 1 at t1 and 3 at t2, and B gets 2 and 4. Row j
					// belongs to time j and column i to series i.
					if(_time != null) {
						String []times =((String)joParam.getOrDefault("datasetTime", "")).split("@");          
						Item[] items = new Item[3];
						items[0] = new Attribute("MO");
						items[0].setValueClass(String.class);
						items[1] = new DateTime("TIME");
						items[1].setValueClass(Date.class);
						items[2] = new Performance("VALUE");
						items[2].setValueClass(Double.class);
	                	container = new DataContainer(items);
						try {
							for (int i = 0; i < names.length; i++) {
								for (int j = 0; j < times.length; j++) {
				            		Object[] o = new Object[3];
				                	o[0] = names[i];
				                	o[1]=MyArrayUtils.toDate(times[j], pattern);
				                	o[2]=Double.valueOf(value[j][i]);
				                	container.add(o);
								}
			                }
						} catch (ParseException e) {
							throw e;
						}
					}
	                // With datasetLabel, one record is made per data row, holding the row's label
	                // and then each series value; when both keys are present, this container
	                // replaces the one built from datasetTime.
	                if(_label != null) {
	                	Object[] labels =((String)joParam.getOrDefault("datasetLabel", "")).split("@");
	                	Item[] items = new Item[1+ names.length];
	                	items[0] = new Attribute("MO");
	                	items[0].setValueClass(String.class);
	                	items[0].setCaption("对象");
	                	for(int i=1;i<items.length;i++){
	                        items[i] = new Performance(names[i-1]);
	                        items[i].setValueClass(Double.class);
	                        items[i].setCaption(names[i-1]);
	                    }
	                	
	                	container = new DataContainer(items);
	                	for(int i = 0;i<value.length;i++){
	                    	Object[] _value = MyArrayUtils.toDouble(value[i]);
	                    	container.add(ArrayUtils.addAll(new Object[]{labels[i]}, _value));
	                    }
	                }
				}
			}
			
			JSONObject joReturn = new JSONObject();
			JSONArray ar = new JSONArray();
			for(int i = 0;i<container.getColumn();i++){
	            JSONObject jo = new JSONObject();
	            jo.put("caption", container.getHeadCaption(i));
	            jo.put("name", container.getHeadName(i));
	            ar.add(jo);
	        }
			joReturn.put("head", ar);
			
			//value  值初始化
			JSONArray jaValue = new JSONArray();
			logger.debug("[containerSize] : " + container.getSize());
			// Records whose Performance columns all render empty are skipped.
			for(Enumeration e = container.records();e.hasMoreElements();){
	            JSONArray ar2 = new JSONArray();
	            Object record = e.nextElement();
	            boolean flag = false;
	        	for(int i = 0;i<container.getColumn();i++){
	            	if(container.getItem(i) instanceof Performance){
	            		if(container.toText(record, i)!=null && container.toText(record, i).length() > 0)
	            			flag = true;
	            	}
	            }
	            if(!flag)
	            	continue;
	        	
	            for(int i = 0;i<container.getColumn();i++){
	            	// DateTime columns are always output in the shared format, not in pattern;
	            	// other columns give text when formatValue is set, and the raw value
	            	// otherwise.
	            	if(container.getItem(i) instanceof DateTime){
	            		ar2.add(sdf.get().format(container.getValue(record, i)));
	            	}else{
	            		if(formatValue) {
	            			ar2.add(container.toText(record, i));
	            		}else {
	            			ar2.add(container.getValue(record, i));
	            		}	
	            	}
	            }
	            jaValue.add(ar2);
	        }
			joReturn.put("value", jaValue);
			
			result.setStatus("success");
	        result.setMessage("");
	        result.setData(joReturn.toString());
	        logger.debug("result :" + joReturn.toString());
		} catch (Exception e) {
			logger.error("[****内部接口-getChartSource****]异常", e);
			result.setStatus("fail");
			result.setMessage(_generateErrorMessage("getChartSource异常", e));
		}
		return result;
	}

	
	public DataSource getSource() {
		return source;
	}

	public void setSource(DataSource source) {
		this.source = source;
	}

	public PerformanceManager getPm() {
		return pm;
	}

	public void setPm(PerformanceManager pm) {
		this.pm = pm;
	}

	public ConfigManager getCm() {
		return cm;
	}

	public void setCm(ConfigManager cm) {
		this.cm = cm;
	}

	public CheckerManager getCheckerManager() {
		return checkerManager;
	}

	public void setCheckerManager(CheckerManager checkerManager) {
		this.checkerManager = checkerManager;
	}

	/**
	 * @Description：更新历史性能快照
	 */
	public OperationResult<NULL> updatePerformance(String inputJson) {
		
		logger.debug("updatePerformance inputJson = " + inputJson);
		
		OperationResult<NULL> result = new OperationResult<NULL>();
		try {
			JSONObject json = JSONObject.parseObject(inputJson);
			String userId = json.getString("userId");
			User user = userManager.getUser(userId);
			
			if(user == null){
      			throw new Exception("用户不存在："+userId);
      		}
			// The user is put into the shared Context under Context.USER before the write.
			Context.getContext().setAttribute(Context.USER, user);
			
			String moId = json.getString("moId");
			MoInfo mo = cm.findMoById(moId);
			
			if (mo == null) {
    			throw new Exception("对象不存在："+moId);
    		}
			
			JSONArray head = JSONArray.parseArray(json.getString("head"));
			JSONArray perfs = JSONArray.parseArray(json.getString("perfs"));
			
			if(perfs.size() == 0) {
    			throw new Exception("性能数组perfs大小为0！");
    		}
			
			//关键字
			String keyName = mo.getType().getPrimaryKey();
			// When the type has a primary key, head must name it.
			if(! StringUtil.isEmpty(keyName) && !head.contains(keyName)){
	        	throw new Exception("该对象类型有关键字！");
	        }
			
			com.ai.toptea.sysm.pm.Performance[] perf = new com.ai.toptea.sysm.pm.Performance[perfs.size()];
			for(int n = 0; n < perfs.size() ;n ++ ){
				perf[n] = new com.ai.toptea.sysm.pm.Performance();
				
				JSONObject jsonPerf = perfs.getJSONObject(n);
				JSONArray value = JSONArray.parseArray(jsonPerf.getString("value"));
				String time = jsonPerf.getString("time");
				
				perf[n].setMoId(moId);
				// Every snapshot gets the same head as its column names.
				String names[] = new String[head.size()] ;
				head.toArray(names);
				perf[n].setNames(names);
				perf[n].setTime(sdf.get().parse(time).getTime());
			
				//VALUES
				String values[][] = new String[value.size()][head.size()];
				for(int i = 0; i < value.size() ; i ++ ){
					JSONArray row = value.getJSONArray(i);
					for(int j = 0; j < row.size() ;j ++ ){
						values[i][j] = row.getString(j);
					}
				}
				perf[n].setValues(values);
			}

			pm.updateSnap(perf);
			result.setMessage("保存成功");
			result.setStatus("success");
		} catch (Exception e) {
			logger.error("保存失败:"+e.toString(), e);
			// Unlike the other methods, the exception text is always returned, whatever
			// showDetailErrorMsg holds.
			result.setMessage("保存失败:"+e.toString());
			result.setStatus("fail");
		}
		return result;
	}



	/**
	 * Used only by getAllCheckerInfo2, to turn sub-checker grades into names.
	 */
	private AlarmManager alarmManager;
	
	public void setAlarmManager(AlarmManager alarmManager) {
		this.alarmManager = alarmManager;
	}
}
