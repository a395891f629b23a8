package tool.dao;

import java.util.UUID;

/** 新记录的 ID：32 位十六进制 UUID */
public class UidGenerator {
	public static String getUUId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
