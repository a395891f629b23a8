/*
 * Saves uploaded files as attachments. updateAnnex moves a file into the current user's upload
 * directory under a name that does not clash, records the directory and name in the annex row and
 * saves the row through the request JDO. updateAnnexs repeats this for each file on copies of a
 * template row. DocumentAH.download reads the files back from the same place.
 */
package sand.depot.business.document;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.util.Instrument;

/**
 * 附件: annex 表的行, 文件存放在 应用根目录/erp.upload/ 下的 annexurl(年/用户id/) 目录, 文件名 annexname
 */
public class Document {

	static Logger logger = Logger.getLogger(Document.class);

	/** 水印图片 */
	public static String WATERMARK_PATH = "erp.upload/watermark.png";

	public static void updateAnnex(BizObject annex, File file) throws SQLException {
		updateAnnex(annex, file, 0);
	}

	/**
	 * 把文件存为附件并保存 annex 行(保存后 annex.getId() 有值)
	 * @param mode 1: 替换已有附件, 删除其原来的文件
	 */
	public static void updateAnnex(BizObject annex, File file, int mode) throws SQLException {
		String root = ActionHandler._context.getRealPath("/") + "erp.upload/";
		// Only when the row already names a file; the old file is removed before the new one is
		// stored.
		if (mode == 1 && !annex.getString("annexname").equals(""))
			new File(root + annex.getString("annexurl") + annex.getString("annexname")).delete();
		// Without a logged-in user, the file goes under the "system" directory.
		String userid = ActionHandler.currentUser() == null ? "system" : ActionHandler.currentUser().getEmployee().getId();
		String path = Instrument.getUpPath(userid);
		// DefaultFileRenamePolicy adds a counter when the name is taken. For example, an existing
		// a.doc makes the new file a1.doc.
		File dest = new DefaultFileRenamePolicy().rename(new File(path + file.getName()));
		try {
			Files.move(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.error("save annex " + file, e);
			throw new ControllableException("附件保存失败: " + file.getName());
		}
		// Keeps the path relative to the upload root. For example, root + "x/u1/" is stored as
		// "x/u1/".
		annex.set("annexurl", path.substring(root.length()));
		annex.set("annexname", dest.getName());
		annex.set("history", "1");
		ActionHandler.currentSession().addOrUpdate(annex);
	}

	/** 每个文件一条附件, 其余字段(bizid 等)取自 annexTemplate */
	public static void updateAnnexs(BizObject annexTemplate, List<File> files) throws SQLException {
		if (files == null)
			return;
		for (File f : files) {
			BizObject annex = annexTemplate.duplicate();
			// An empty id marks the copy as unsaved, the same test LoginAH.writeSession uses, so
			// each file gets its own row instead of overwriting the template's.
			annex.setID("");
			updateAnnex(annex, f);
		}
	}
}
