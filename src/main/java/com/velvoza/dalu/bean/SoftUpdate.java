/*
 * Carries one app update notice: how to prompt, the target version, file name and size, change log
 * and download address. All values are stored as given, with plain accessors and no checks.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

public class SoftUpdate implements Serializable {
	/**
	 * A fixed serialVersionUID lets data serialized earlier still be read after compatible field
	 * changes, instead of failing on a recomputed id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as any int. Nothing here limits it to 1, 2 or 3, so callers decide what any other
	 * value means.
	 */
	private int update_type;// 更新方式 1:弹框提示更新 2:弹框强制更新 3：不弹框
	private String appv; // 升级Android版本
	private String file_name;// 更新文件名称
	/**
	 * The size is text, not a number, so callers show it as-is or parse it themselves.
	 */
	private String file_size;// 更新文件大小
	private String update_info;// 更新日志
	private String download_url;// 下载地址

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getUpdate_info() {
		return update_info;
	}

	public void setUpdate_info(String update_info) {
		this.update_info = update_info;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getUpdate_type() {
		return update_type;
	}

	public void setUpdate_type(int update_type) {
		this.update_type = update_type;
	}

	public String getAppv() {
		return appv;
	}

	public void setAppv(String appv) {
		this.appv = appv;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

}
