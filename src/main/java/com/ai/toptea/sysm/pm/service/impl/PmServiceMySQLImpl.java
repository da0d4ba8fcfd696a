/*
 * Reads performance rows for one managed object from a table chosen by cycle, pages them with a
 * MySQL limit clause, and passes them to the callback grouped by time period. The method looks up
 * the object and its type metadata through cm and builds the column name list: performance names,
 * plus statistic names for daily and monthly cycles. It then runs a data query and a count query
 * on one connection from source. While walking the sorted rows it starts a new Table whenever the
 * begin or end time changes, and hands each finished group to the callback as a PerformanceInfo.
 * The returned total comes from the count query, not from the number of groups delivered.
 */
package com.ai.toptea.sysm.pm.service.impl;

import com.ai.toptea.sysm.cm.MetadataInfo;
import com.ai.toptea.sysm.cm.MoInfo;
import com.ai.toptea.sysm.cm.PerformanceMetadata;
import com.ai.toptea.sysm.cm.PerformanceStore;
import com.ai.toptea.sysm.cm.StatisticMetadata;
import com.ai.toptea.sysm.exception.CallbackException;
import com.ai.toptea.sysm.pm.PerformanceInfo;
import com.ai.toptea.sysm.util.BeanUtil;
import com.ai.toptea.sysm.util.Callback;
import com.ai.toptea.sysm.util.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 性能持久化服务Mysql实现类
 *
 */
public class PmServiceMySQLImpl extends PmServiceImpl {
    /**
     * 查询本地性能数据入口。
     * 按cycle选择性能数据表，结果按时间排序（desc为true时降序，否则升序），
     * 同一时间段的数据组成一个<code>PerformanceInfo</code>交给callback。
     * @param moId Mo子类唯一ID
     * @param _beginTime 查询的开始时间（包含）
     * @param _endTime 查询的截止时间
     * @param pageSize 为0时不分页
     * @return 记录总数
     */
    @Override
    protected int fetchPerfFromDB(int cycle, String moId, long _beginTime, long _endTime, int currentPage, int pageSize, boolean desc, Callback callback) {
        logger.debug("fetchPerformance moId:" + moId + ", _beginTime:" + _beginTime + ", _endTime:" + _endTime + ", currentPage:" + currentPage + 
                ", pageSize:" + pageSize + ", cycle:" + cycle);
        
        Connection con = null;
        PreparedStatement ps = null;    
        PreparedStatement ps2 = null;
        
        // An unknown moId returns 0 without querying the database or calling the callback.
        MoInfo mo = cm.findMoById(moId);
        if(mo == null) return 0;
        MetadataInfo meta = mo.getType();
        
        String[] names = meta.getPerfNames();
        PerformanceMetadata[] pfms = new PerformanceMetadata[names.length];
        String primaryKey = meta.getPrimaryKey();
        int key = -1;
        
        // names and pfms share indexes. key ends as the index of the primary key among the
        // performance names, or stays -1 when none matches, and is passed to every Table built
        // below.
        for(int i=0; i<names.length; i++) {
            pfms[i] = meta.getPerformance(names[i]);
            if(names[i].equals(primaryKey)) {
                key = i;
            }
        }
        
        PerformanceStore[] stms = null;
        // Cycle 1 keeps only statistic items whose mode is 16, cycle 3 takes all of them, and any
        // other cycle adds no statistic columns.
        switch (cycle) {
        case 1://日周期  
            List l = new ArrayList();  
            Iterator iter = meta.getStatisticPerformances().iterator();  
            while(iter.hasNext()) {  
                StatisticMetadata item = (StatisticMetadata)iter.next();   
                if(item.getMode() == 16) l.add(item);  
            }
            stms = new PerformanceStore[l.size()];  
            l.toArray(stms);  
            break;  
        case 3://月周期
            stms = new PerformanceStore[meta.getStatisticPerformances().size()];  
            meta.getStatisticPerformances().toArray(stms);  
            break;  
        default:
            stms = new PerformanceStore[0];
        }
        
        // Statistic names go after the performance names, so each row's values array holds
        // performance values first and statistic values after, in the same order the two loops
        // below fill them.
        if(stms.length > 0) {
            String[] _names = new String[names.length + stms.length];
            System.arraycopy(names, 0, _names, 0, names.length);
            for (int i=0; i<stms.length; i++) {
                _names[names.length+i] = stms[i].getName();
            }
            names = _names;
        }
        
        // start is a 1-based row number: page 3 with pageSize 20 gives start 41 and end 61, which
        // become offset 40 and row count 20 in the limit clause. With pageSize 0 both values are
        // computed but never bound.
        int start = (currentPage-1)*pageSize+1;
        int end = start + pageSize;
        
        String orderBy = " order by time desc,endtime desc ";
        if(!desc) {
            orderBy = " order by time asc,endtime asc ";
        }
        String[] sql = null;
        String tableName = "",tableIndex = "";
        // For cycle 0 the object's own max store time is used, falling back to the type's value
        // when the object's is 0; a value of 1 selects the day table. A cycle outside 0, 1, 3 and
        // 5 leaves tableName empty.
        switch(cycle) {
        case 0:
            int storeMode = mo.getMaxStoreTime() == 0 ? meta.getMaxStoreTime() : mo.getMaxStoreTime();
            if(storeMode==1){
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
        }
        // Both queries include the begin time and exclude the end time, and the count query has no
        // limit, so total covers every matching row, not just the page.
        if(pageSize == 0) {
            sql = new String[]{"select a.* from " + tableName + " a where mo_id=? and time>=? and time<? " + orderBy,
                    "select count(1) as total from " + tableName + " where mo_id=? and time>=? and time<? "};  
        } else {
            // 数据库从0开始计数
            sql = new String[]{"select a.* from " + tableName + " a where mo_id=? and time>=? and time<? " + orderBy + " limit ?, ? ",
                "select count(1) as total from " + tableName + " where mo_id=? and time>=? and time<? "};  
        }
        
        logger.debug("sql[0]=" + sql[0]);
        
        int total = 0;
        try {
            con = source.getConnection();
            ps = con.prepareStatement(sql[0]);
            ps.setString(1, moId);
            ps.setTimestamp(2, new java.sql.Timestamp(_beginTime));
            ps.setTimestamp(3, new java.sql.Timestamp(_endTime));
            if(pageSize != 0) {
                ps.setInt(4, start - 1);
                ps.setInt(5, end-start);
            }
            long time = System.currentTimeMillis();
            ResultSet rs = ps.executeQuery();
            logger.debug("数据库查询时长：" + (System.currentTimeMillis() - time));
            
            ps2= con.prepareStatement(sql[1]);
            ps2.setString(1, moId);
            ps2.setTimestamp(2, new java.sql.Timestamp(_beginTime));
            ps2.setTimestamp(3, new java.sql.Timestamp(_endTime));
            ResultSet rs2 = ps2.executeQuery();
            while (rs2.next()) {
                if(total == 0) total = rs2.getInt("total");
            }
            
            int count = 0;
            // A lastBeginTime of 0 means no group is open yet, so the first row only opens a group
            // and flushes nothing.
            long lastBeginTime = 0, lastEndTime = 0;
            Table table = new Table(names, key);
            while (rs.next()) {
                long beginTime = rs.getTimestamp("TIME").getTime();
                long endTime = getEndTime(cycle,rs,beginTime);
                // Grouping depends on the order by time and endtime, which keeps rows with equal
                // begin and end times adjacent. For example, rows (t1,e1), (t1,e1), (t2,e2) make a
                // two-line group that is flushed when the third row arrives; the one-line group
                // for t2 is flushed after the loop.
                if(beginTime != lastBeginTime || endTime != lastEndTime) {
                    count++;
                    if(lastBeginTime != 0) {
                        PerformanceInfo p = new PerformanceInfo(moId, table, lastBeginTime);
                        // Every time in the PerformanceInfo gets the same end time, the end time
                        // of the group.
                        long[] endTimes = new long[p.getTimes().length];
                        for(int i=0; i<endTimes.length; i++) {
                            endTimes[i] = lastEndTime;
                        }
                        p.setEndTimes(endTimes);
                        callback.call(p);
                    }
                    
                    lastBeginTime = beginTime;
                    lastEndTime = endTime;
                    table = new Table(names, key);
                }
                if(count > Integer.MAX_VALUE) break; 
                Object[] values = new Object[names.length];
                String value;
                for(int i=0; i<pfms.length; i++) {
                    // Empty strings from the database are stored as null, and any other value is
                    // kept as the string read.
                    value = rs.getString(pfms[i].getFieldName());
                    if("".equals(value)) {
                        values[i] = null;
                    } else {
                        values[i] = value;
                    }
                }
                for(int i=0; i<stms.length; i++) {
                    value = rs.getString(stms[i].getFieldName());
                    if("".equals(value)) {
                        values[pfms.length+i] = null;
                    } else {
                        values[pfms.length+i] = value;
                    }
                }
                table.addLine(values);
            }
            
            // The loop only flushes a group when the next group starts, so the last open group is
            // delivered here.
            if(count < Integer.MAX_VALUE && lastBeginTime != 0) {
                PerformanceInfo p = new PerformanceInfo(moId, table, lastBeginTime);
                long[] endTimes = new long[p.getTimes().length];
                for(int i=0; i<endTimes.length; i++) {
                    endTimes[i] = lastEndTime;
                }
                p.setEndTimes(endTimes);
                callback.call(p);
            }
        } catch (CallbackException e) {
            throw e;
        } catch (Exception ex) {
            logger.error("Exception == " + ex);
            throw new RuntimeException(ex);
        } finally {
            // Both statements and the connection are released on every path, including when the
            // callback throws.
            BeanUtil.closeResource(ps, ps2, con);
        }
        return total;
    }

}
