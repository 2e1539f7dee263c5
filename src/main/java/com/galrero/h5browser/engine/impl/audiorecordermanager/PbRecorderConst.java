/*
 * Holds the cache subfolder name under which recordings are saved.
 */
package com.galrero.h5browser.engine.impl.audiorecordermanager;

public interface PbRecorderConst {
    /**
     * 录音完成之后文件保存的文件夹名
     */
    String RECORDER_FOLDER = "PbRecorder";
}
