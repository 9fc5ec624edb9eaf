/*
 * Carries an app update description: version, file size, file name, download address, update notes
 * and an int update type. It is a plain serializable holder, built either empty or through the
 * six-argument constructor.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

public class SoftUpdate implements Serializable {

	private static final long serialVersionUID = 1L;
	// 版本
	private String appv = "";
	// apk大小
	private String file_size = "";
	// app文件名
	private String file_name = "";
	// apk下载地址
	private String download_url = "";
	// 更新内容说明
	private String update_info = "";
	// 是否需要强制更新
	private int update_type;

	/**
	 * Leaves every string field empty and update_type at 0.
	 */
	public SoftUpdate() {
		super();
	}

	/**
	 * Argument order differs from field order: size, info, url and type come first, then appv and
	 * file_name, so swapped String arguments still compile.
	 */
	public SoftUpdate(String fileSize, String updateInfo, String downloadUrl,
			int updateType, String appv, String file_name) {
		super();
		this.file_size = fileSize;
		this.update_info = updateInfo;
		this.download_url = downloadUrl;
		this.update_type = updateType;
		this.appv = appv;
		this.file_name = file_name;

	}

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
