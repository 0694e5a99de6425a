/*
 * Implements LangConf by resolving the property directory from QSMConf and passing it to the
 * display, message and log default-file writers.
 */
package qlc.qsm.lang;

import java.io.IOException;

import qlc.qsm.QSMConf;

public class IQLangConf implements LangConf {

	public IQLangConf(){}
	/**
	 * The path is looked up on every call rather than cached.
	 */
	public String getPropPath() {
		return QSMConf.getPropPath();
	}

	@Override
	public void createDisplayFile() throws IOException{
		DefLangDisplay.createFile(getPropPath());
	}

	@Override
	public void createMessageFile() throws IOException {
		DefLangMessage.createFile(getPropPath());
	}

	@Override
	public void createLogFile() throws IOException {
		DefLangLog.createFile(getPropPath());
	}

}
