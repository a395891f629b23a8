/*
 * Manages grade-rate rows whose status column works as a soft-delete flag: new rows get status 1,
 * deleteGradeRate writes status 0 instead of removing the row, and the listing can filter by
 * status.
 */
package tool.basic.service.impl;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;

import tool.basic.service.GradeRateService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class GradeRateServiceImpl implements GradeRateService {

	@Override
	public List<BizObject> queryGradeRateByStatus(String status) throws SQLException {
		QueryFactory qf = new QueryFactory("re_grade_rate");
		if(StringUtils.isNotBlank(status)) {
			qf.setHardcoreFilter(new StringBuilder("status='").append(status).append("'").toString());
		}
		// With no status filter, status desc puts status 1 rows before status 0 rows, and each
		// group is sorted by grade.
		qf.setOrderBy("status desc,grade");
		return qf.query();
	}
	
	
	@Override
	public String addOrUpdateGradeRate(BizObject gradeRate) throws SQLException {
		if(StringUtils.isBlank(gradeRate.getId())) {
			gradeRate.set("status", "1");
		}
		ActionHandler.currentSession().addOrUpdate(gradeRate);
		return gradeRate.getId();
	}


	@Override
	public void deleteGradeRate(String id) throws SQLException {
		BizObject gradeRate = new BizObject("re_grade_rate");
		gradeRate.setID(id);
		gradeRate.set("status", "0");
		ActionHandler.currentSession().addOrUpdate(gradeRate);
	}


	@Override
	public Double getGradeRateById(String id) throws SQLException {
		QueryFactory qf = new QueryFactory("re_grade_rate");
		BizObject biz = qf.getByID(id);
		// The 0.0 passed here is the fallback rate for a row with no rate value.
		return biz.getDouble("rate", 0.0);
	}

}
