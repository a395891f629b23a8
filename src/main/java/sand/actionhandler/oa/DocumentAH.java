/*
 * Streams a stored attachment to the client. It looks up the annex row and rebuilds the file path
 * in the layout Document.updateAnnex writes: web root, erp.upload/, annexurl, annexname. It then
 * sets the content type and a download header and copies the file bytes into the response.
 */
package sand.actionhandler.oa;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 文档附件
 */
public class DocumentAH extends ActionHandler {

	static Logger logger = Logger.getLogger(DocumentAH.class);

	public DocumentAH(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
	}

	/** 下载附件 annexId (文件见 Document.updateAnnex) */
	public static void download(String annexId, HttpServletResponse res) throws SQLException {
		BizObject annex = new QueryFactory("annex").getByID(annexId);
		if (annex == null)
			throw new ControllableException("附件不存在: " + annexId);
		String name = annex.getString("annexname");
		// annexurl always ends with a path separator, because updateAnnex cuts it from a directory
		// path, so it joins directly to annexname.
		File f = new File(_context.getRealPath("/") + "erp.upload/" + annex.getString("annexurl") + name);
		String type = _context.getMimeType(name);
		// Falls back to a generic binary type when the container knows no MIME type for the file's
		// extension.
		res.setContentType(type == null ? "application/octet-stream" : type);
		try {
			// The filename* form carries a URL-encoded UTF-8 name, so names with Chinese
			// characters reach the browser intact.
			res.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8"));
			Files.copy(f.toPath(), res.getOutputStream());
		} catch (IOException e) {
			logger.error("download " + f, e);
			throw new ControllableException("附件下载失败: " + name);
		}
	}
}
