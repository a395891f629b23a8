/*
 * Manages template rows whose enable flag works as a soft delete: new templates get enable 1, and
 * delete sets enable 0 through an update. Two lookups return a template's flow_bu_id. One throws
 * ErrorException when the template or its flow is missing; the other returns an empty string
 * instead. queryTemplateJson asks the injected BuFlowEngineService whether the template's flow has
 * attribute 1 for the bill type, then returns the template as a single-element list rendered by
 * toString.
 */
package tool.basic.service.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ErrorException;

import tool.basic.service.TemplateService;
import tool.buflow.service.BuFlowEngineService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class TemplateServiceImpl implements TemplateService {
	
	@Resource(name="buFlowEngineService")
	private BuFlowEngineService buFlowEngineService;
	
	@Override
	public BizObject getById(String id) throws SQLException {
		return QueryFactory.getInstance("template").getByID(id);
	}

	@Override
	public String addOrUpdate(BizObject template) throws SQLException {
		// Only a template without an id gets enable set, so an update keeps whatever flag the
		// caller passes.
		if(StringUtils.isBlank(template.getId())) {
			template.set("enable", "1");
		}
		ActionHandler.currentSession().addOrUpdate(template);
		return template.getId();
	}

	@Override
	public void delete(String id) throws SQLException {
		BizObject template = new BizObject("template");
		template.setID(id);
		template.set("enable", "0");
		ActionHandler.currentSession().update(template);
	}
	

	@Override
	public String getBuFlowIdByTemplateId(String template_id)
			throws SQLException {
		BizObject template = QueryFactory.getInstance("template").getByID(template_id);
		if(template == null) {
			throw new ErrorException("模板不存在,请重新操作!");
		}
		// A template that exists but has a blank flow_bu_id is rejected with a separate message,
		// so callers can tell the two failures apart.
		if(StringUtils.isBlank(template.getString("flow_bu_id"))) {
			throw new ErrorException("模板设置不正确,未选择业务流,请重新操作!");
		}
		return template.getString("flow_bu_id");
	}

	@Override
	public String getBuFlowIdByTemplateIdNoWithValidate(String template_id) throws SQLException {
		BizObject template = QueryFactory.getInstance("template").getByID(template_id);
		if(template == null) {
			return "";
		}
		// Only a missing template is mapped to an empty string; a template with no flow returns
		// whatever getString gives for that column.
		return template.getString("flow_bu_id");
	}


	@Override
	public String queryTemplateJson(String id,String bill_type) throws SQLException {
		BizObject biz = getById(id);
		// isHaveAttribute is called with the template's flow id as stored, even when it is blank.
		biz.set("ishaveaudit", buFlowEngineService.isHaveAttribute(bill_type, biz.getString("flow_bu_id"), "1"));
		List<BizObject> list = new ArrayList<BizObject>();
		list.add(biz);
		// The text comes from List.toString, which joins the elements' own toString output inside
		// brackets.
		return list.toString();
	}
}
