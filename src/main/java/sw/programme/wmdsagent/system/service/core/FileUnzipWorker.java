/*
 * Runs on its own thread to check that a DeploymentPack holds a TransProject, record that project
 * in DeploymentCache, and extract the pack's zip file into folders chosen by each project file's
 * type. run() sets mRunning and calls onStart(), which validates the pack, calls unpackZip(),
 * reports the result and then calls interrupt(). interrupt() runs onClose(), which clears mRunning
 * and sends the stopped event, so every handled path ends with a stopped event after started,
 * failed or succeed. mRunning is the shared stop flag: it is set on the worker thread and may be
 * cleared from another, and unpackZip() checks it between entries and between reads.
 */
package sw.programme.wmdsagent.system.service.core;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import sw.programme.adc.help.AdcClientFileHelper;
import sw.programme.help.ThreadHelper;
import sw.programme.help.file.FileHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeploymentCache;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.trans.DeploymentPack;
import sw.programme.wmdsagent.system.trans.data.ProjectFileInfo;
import sw.programme.wmdsagent.system.trans.data.TransProject;
import sw.programme.wmdsagent.system.trans.type.EProjectFileType;

/**
 * [WMDS]FileUnzipWorker
 *  - ZIP 파일 압축 해제 [Worker]
 */
public class FileUnzipWorker extends Thread {

    private static final String TAG = "WMDSAgent/FileUnzipWorker";

    /**
     * 실행 여부
     */
    public volatile boolean mRunning = false;

    /**
     * 배치 파일 펙
     */
    private DeploymentPack mDeploymentPack;

    /**
     * Receives every event as a Message whose what is a WMDSAgentConstant code; when null, events
     * are only logged.
     */
    private Handler mThreadHandler;

    /** Fire 호출 회수 */
    private int mFireFileUnzipChangedCount = 0;
    /** Fire 최신 갱신 값 */
    private int mFireFileUnzipChangedProgress = 0;

    /**
     * 생성자
     *
     * @param threadHandler       Thread에서 UI Handler
     * @param _deploymentPack     배치 파일 펙
     */
    public FileUnzipWorker(Handler threadHandler, DeploymentPack _deploymentPack) {
        // The pack is not checked here; a null pack is reported as a failure later, from
        // onStart().
        LogHelper.d(TAG, "FileUnzipWorker(threadHandler=" + threadHandler + ",deploymentPack=" + _deploymentPack + ")");
        mThreadHandler  = threadHandler;
        mDeploymentPack = _deploymentPack;
    }

    /** {@inheritDoc} */
    public void run() {
        LogHelper.d(TAG, "run()");
        try {
            // Thread.run() does nothing here because no Runnable was given; mRunning must be true
            // before onStart() because the unzip loops and interrupt() both test it.
            super.run();
            mRunning = true;
            onStart();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "run() error!!", ex);
        }
    }

    /** {@inheritDoc} */
    public void interrupt() {
        // Unless running, this does nothing, not even set the thread's interrupt flag. So a stop
        // before run() or a second stop is ignored, and the stopped event is sent at most once per
        // run.
        if (!mRunning) {
            LogHelper.d(TAG, "Stop interrupt!!");
            return;
        }

        try {
            LogHelper.d(TAG, "Stop FileUnzipWorker");
            // onClose() clears mRunning before the thread is interrupted, so the read loop in
            // unpackZip() leaves after its current read; the stopped event is dispatched on the
            // thread that called interrupt().
            onClose();
            super.interrupt();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "interrupt() error!!", ex);
        }
    }

    /** onStart() */
    private void onStart() {
        LogHelper.d(TAG, "Started");
        try {
            // 현재 배포 Project를 비운다.
            DeploymentCache.setCurrentlyTransProject(null);

            // DeploymentPack을 설정한다.
            if (mDeploymentPack == null) {
                // Each failure path sends failed and then calls interrupt(), so the handler sees
                // failed followed by stopped.
                LogHelper.w(TAG, "No DeploymentPack");
                fireFileUnzipFailed("No DeploymentPack");
                interrupt();
                return;
            }

            // Project 전용 DeploymentPack 인지 체크한다.
            if (!mDeploymentPack.isTransProject()) {
                LogHelper.w(TAG, "DeploymentPack is only for TransProject");
                fireFileUnzipFailed("DeploymentPack is only for TransProject");
                interrupt();
                return;
            }

            // 대상 Project를 설정한다.
            TransProject deploymentProject = mDeploymentPack.getTransProject();
            if (deploymentProject == null) {
                LogHelper.w(TAG, "No TransProject is on doWork()");
                fireFileUnzipFailed("No TransProject is on doWork()");
                interrupt();
                return;
            }
            // Set only after validation, and onClose() does not clear it, so the project stays
            // recorded after the worker ends.
            DeploymentCache.setCurrentlyTransProject(deploymentProject);

            String filePath = mDeploymentPack.getExtraDataDeviceFilePath();
            // Started is sent before the existence check, so a missing file gives the sequence
            // started, failed, stopped.
            fireFileUnzipStarted(filePath);
            if (!FileHelper.exists(filePath)) {
                LogHelper.i(TAG, "No file-path is on unzip");
                fireFileUnzipFailed("No file-path is on unzip");
                interrupt();
                return;
            }
            // interrupt를 위해 Delay 한다.
            sleepWorker(100);

            // Project File을 Unzip한다.
            int unzipCount = unpackZip(filePath, deploymentProject);
            // Stopped while unzipping: the stopped event has been sent.
            if (!mRunning) {
                return;
            }
            // Zero counts as failure. This covers an empty archive, a missing file-info list, and
            // an error while unzipping.
            if (unzipCount <= 0) {
                LogHelper.i(TAG, "No project-file is on unzip");
                fireFileUnzipFailed("No project-file is on unzip()");
                interrupt();
                return;
            }

            // A normal run sends succeed and then, through interrupt() below, stopped.
            fireFileUnzipSucceed(filePath);

            // 정상 동작이므로 Interrupt한다.
            if (!isInterrupted()) {
                // Normally the flag is not set here, so this call clears mRunning and sends the
                // stopped event.
                interrupt();
            }
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onStart() error!!", ex);
            return;
        }
        // Reached only on the success path; the other paths return earlier.
        LogHelper.d(TAG, "FileUnzipWorker ended");
    }

    /** onClose() */
    private void onClose() {
        LogHelper.d(TAG, "Closed");
        // mRunning is volatile, so a clear made on another thread is seen by the loops running on
        // the worker thread.
        mDeploymentPack = null;
        mRunning        = false;

        try {
            fireFileUnzipStopped();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onClose() error!!", ex);
        }
    }

    /**
     * ZipFile을 UnZip한다.
     *
     * @param zipFilePath   ZIP팔 펄 경로
     * @param transProject  TransProject Instance
     * @return Unzip된 Project-File 수 (0=Unzip 오류, 0이상=Unzip된 갯수)
     */
    private int unpackZip(String zipFilePath, TransProject transProject) {
        // Non-directory entries are paired with the project's file-info list by position: the n-th
        // file entry takes the n-th info. The output name comes from the info, not from the
        // ZipEntry. If there are more entries than infos, or on an exception, the method returns
        // 0. A stop ends it after the current read.
        LogHelper.d(TAG, "unpackZip(filePath=" + zipFilePath + ",transProject=" + transProject + ")");
        FileInputStream is;
        ZipInputStream zis;

        int count      = 0;
        // Progress is measured against the whole project's size, while the per-file byte count
        // restarts at 0. For files of 300 and 700 bytes with a total of 1000, the reports are
        // 300/1000, 1000/1000, 700/1000 and 1000/1000.
        int totalSize  = 0;

        try {
            // Project 파일 목록을 얻는다.
            List<ProjectFileInfo> projectFileInfoList = transProject.getProjectFileInfoList();
            // A null list returns 0 before the archive is opened. An empty list fails at the first
            // file entry instead, through the index lookup below.
            if (projectFileInfoList == null) {
                LogHelper.w(TAG, "No any file in MDSProject.");
                return 0;
            }
            totalSize = transProject.getProjectFileSize();

            String zipFile = zipFilePath;

            String filePath;
            String fName;

            ZipEntry ze;
            FileOutputStream fout;

            is = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(is));

            LogHelper.i(TAG, "Open zip:" + zipFile);

            // mRunning is tested before each entry. If a stop comes between entries, the archive
            // is closed and the completed count is returned, but onStart() then returns on
            // !mRunning.
            while (mRunning && (ze = zis.getNextEntry()) != null) {
                // Directory entries are skipped without using up a file-info slot, so only file
                // entries advance count.
                if (ze.isDirectory()) {
                    continue;
                }

                /*************
                 * Path 설정 *
                 *************/
                ProjectFileInfo projectFileInfo = null;
                try {
                    // When there are more file entries than infos, get() throws; the method then
                    // returns 0.
                    projectFileInfo = projectFileInfoList.get(count);
                }
                catch (Exception ex) {
                    LogHelper.e(TAG, "Get project-info[" + count + "] was error", ex);
                    return 0;
                }
                fName = projectFileInfo.getFileName();

                // The output folder depends only on the info's type; a type with no folder gives
                // null and ends the unzip with 0.
                filePath = getOutputPath(projectFileInfo.getProjectFileType());
                LogHelper.d(TAG, "Unzip file:" + fName);

                if (filePath == null) {
                    LogHelper.w(TAG, "Can not get file-path[" + fName + "] on unpackZip");
                    return 0;
                }

                File file = FileHelper.newFile(filePath);
                LogHelper.d(TAG, "Unzip path:" + file);

                if (file == null) {
                    LogHelper.w(TAG, "Can not get fPath[" + fName + "] on unpackZip");
                    return 0;
                }

                // The result of mkdirs() is only logged. If the folder still cannot be used,
                // FileOutputStream throws below, and the outer catch turns that into 0.
                if (!file.exists()) {
                    try {
                        boolean dirs = file.mkdirs();
                        LogHelper.d(TAG, "dirs " + filePath + "(" + dirs + ")");
                    }
                    catch (Exception ex) {
                        LogHelper.e(TAG, "dirs " + filePath);
                        // The rethrown exception reaches the outer catch, which reports full
                        // progress and returns 0.
                        throw ex;
                    }
                }

                /*************
                 * Unzip     *
                 *************/
                File outFile = new File(filePath + "/" + fName);
                // The name comes from the project info, so it is checked after canonical
                // resolution. For example, with folder /a/b, the name ../x resolves to /a/x, which
                // does not start with /a/b/ and is rejected.
                if (!isInsideFolder(new File(filePath), outFile)) {
                    LogHelper.w(TAG, "Invalid file-name[" + fName + "] on unpackZip");
                    return 0;
                }
                fout = new FileOutputStream(outFile);
                // maxSize is used only in the log lines below; progress uses curSize and
                // totalSize.
                int maxSize = (int)projectFileInfo.getFileSize();

                LogHelper.d(TAG, "[" + fName + "]Create:" + filePath + "/" + fName);
                LogHelper.d(TAG, "[" + fName + "]FileSize:" + maxSize);

                // FireFiles...
                mFireFileUnzipChangedCount      = 0;
                // Both throttle fields are reset for each file. curSize restarts at 0, so without
                // the reset the rule that progress must not go backwards would drop this file's
                // reports until it passed the previous file's last value, and the first read could
                // fall inside a suppressed stretch.
                mFireFileUnzipChangedProgress   = 0;
                LogHelper.d(TAG, "[" + fName + "]mFireFileUnzipChangedCount:" + mFireFileUnzipChangedCount);
                LogHelper.d(TAG, "[" + fName + "]mFireFileUnzipChangedProgress:" + mFireFileUnzipChangedProgress);

                // Buffer Size 4KB
                byte[] buffer = new byte[4096];
                int length;
                int curSize = 0;

                // Each read returns data only from the current entry and ends at -1 at the entry's
                // end. If mRunning is cleared, the loop stops after the current read, and the
                // partly written file stays on disk.
                while (mRunning && (length = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, length);

                    // 진행률 Fire
                    curSize += length;
                    // Most of these calls send nothing; fireFileUnzipChanged() passes on one call
                    // in 2501 and drops values lower than the last one sent.
                    fireFileUnzipChanged(curSize, totalSize, fName);
                }

                LogHelper.d(TAG, "[" + fName + "]Created:" + filePath + "/" + fName);

                // FireFiles...
                mFireFileUnzipChangedCount      = 0;
                mFireFileUnzipChangedProgress   = 0;
                // After the reset this call is always dispatched when a handler exists, so each
                // finished file reports totalSize/totalSize with an empty name.
                fireFileUnzipChanged(totalSize, totalSize, "");

                fout.close();
                zis.closeEntry();

                LogHelper.d(TAG, "[" + fName + "]Unzip out:" + filePath + "/" + fName);
                // count counts files written and closed; onStart() treats 0 as failure.
                count++;
            }

            zis.close();

            sleepWorker(500);
            LogHelper.i(TAG, "Close zip file");
        } catch (Exception ex) {
            LogHelper.e(TAG, "Unzip error!!", ex);
            // Progress is pushed to its maximum so the receiver shows the end before the failed
            // event; count is forced to 0 even if some files were already written.
            fireFileUnzipChanged(totalSize, totalSize, "");
            count = 0;
        }

        return count;
    }

    /**
     * 대상 파일이 폴더 안에 있는지 확인한다.
     *
     * @param folder  저장 폴더
     * @param target  대상 파일
     * @return 폴더 안에 있으면 true
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        // getCanonicalPath() resolves ".." and symbolic links and may throw an IOException, which
        // unpackZip() catches and turns into 0.
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            // The trailing separator stops sibling prefixes from matching: without it, base /a/b
            // would accept /a/bc/x.
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * PrijectFileType 프로젝트 파일 Path를 얻는다.
     * @param projectFileType   PrijectFileType 프로젝트 파일 형식
     * @return 저장 폴더 경로
     */
    private String getOutputPath(EProjectFileType projectFileType) {
        // Setting files go to the setting path, and FileTransfer and AutoInstallation files go to
        // the file path. Any other type, a null type or an exception gives null.
        LogHelper.d(TAG, "getOutputPath(projectFileType=" + projectFileType + ")");
        try {
            if (projectFileType == EProjectFileType.Setting) {
                return AdcClientFileHelper.getADCSettingPath();
            }

            if (projectFileType == EProjectFileType.FileTransfer ||
                projectFileType == EProjectFileType.AutoInstallation) {
                return AdcClientFileHelper.getADCFilePath();
            }
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "getOutputPath(projectFileType=" + projectFileType + ") error!!", ex);
        }
        return null;
    }

    /**
     * [EVENT]UI Handler에게 작업 시작을 알린다.
     *
     * @param filePath 작업 대상파일 경로
     */
    private void fireFileUnzipStarted(String filePath) {
        LogHelper.d(TAG, "fireFileUnzipStarted(filePath=" + filePath + ")");
        if (mThreadHandler == null) {
            LogHelper.d(TAG, "No handler is on fireFileUnzipStarted(filePath=" + filePath + ")");
            return;
        }

        try {
            // dispatchMessage() runs the handler's handling directly on the calling thread instead
            // of queueing the message, so the handler's code runs inside this worker's steps.
            Message message = mThreadHandler.obtainMessage();
            // 압축 해제 시작
            message.what = WMDSAgentConstant.flag_file_unzip_started_code;
            message.obj  = filePath;
            mThreadHandler.dispatchMessage(message);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "fireFileUnzipStarted(filePath=" + filePath + ") error!!", ex);
        }
    }

    /**
     * [EVENT]UI Handler에게 작업 진행률을 알린다.<br/>
     * <p>
     * r1: 현재 처리량<br/>
     * r2: 전체 처리량<br/>
     * msg: 작업 대상파일명<br/>
     * </p>
     *
     * @param r1   진행률
     * @param r2   목표치
     * @param msg  작업 대상파일
     */
    private void fireFileUnzipChanged(int r1, int r2, String msg) {
        LogHelper.d(TAG, "fireFileUnzipChanged(progress=" + r1 + ",max=" + r2 + ",fileName=" + msg + ",count=" + mFireFileUnzipChangedCount + ")");
        if (mThreadHandler == null) {
            LogHelper.d(TAG, "No handler is on fireFileUnzipChanged(progress=" + r1 + ",max=" + r2 + ",fileName=" + msg + ")");
            return;
        }

        try {
            // A message is built only when the counter is 0. The counter runs from 0 to 2500 and
            // wraps, so one call in 2501 can report. With reads of at most 4096 bytes, that is at
            // most about 10 MB between reports within a file.
            if (mFireFileUnzipChangedCount == 0) {
                Message message = mThreadHandler.obtainMessage();
                // 압축 해제 진행
                message.what = WMDSAgentConstant.flag_file_unzip_changed_code;
                message.arg1 = r1;
                message.arg2 = r2;
                message.obj  = msg;

                // 진행률 보기(Unzip은 같은 속도로 진행되지 않습니다)
                if (mFireFileUnzipChangedProgress <= r1) {
                    mFireFileUnzipChangedProgress = r1;
                    mThreadHandler.dispatchMessage(message);
                }
            }

            // The counter advances on every call, including suppressed ones, which keeps the
            // one-in-2501 spacing.
            mFireFileUnzipChangedCount++;
            if (mFireFileUnzipChangedCount > 2500) {
                mFireFileUnzipChangedCount = 0;
            }
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "fireFileUnzipChanged(progress=" + r1 + ",max=" + r2 + ",fileName=" + msg + ") Error!!", ex);
        }
    }

    /**
     * [EVENT]UI Handler에게 작업 성공을 알린다.
     *
     * @param filePath 작업 대상파일 경로
     */
    private void fireFileUnzipSucceed(String filePath) {
        LogHelper.d(TAG, "fireFileUnzipSucceed(filePath=" + filePath + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler is on fireFileUnzipSucceed(filePath=" + filePath + ")");
            return;
        }

        try {
            Message message = mThreadHandler.obtainMessage();
            // 압축 해제 성공
            message.what = WMDSAgentConstant.flag_file_unzip_succeed_code;
            message.obj  = filePath;
            mThreadHandler.dispatchMessage(message);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "fireFileUnzipSucceed(filePath=" + filePath + ") Error!!", ex);
        }
    }

    /**
     * [EVENT]UI Handler에게 작업 실패을 알린다.
     *
     * @param msg 실패에 대한 설명메시지
     */
    private void fireFileUnzipFailed(String msg) {
        LogHelper.d(TAG, "fireFileUnzipFailed(msg=" + msg + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler is on fireFileUnzipFailed(msg=" + msg + ")");
            return;
        }

        try {
            Message message = mThreadHandler.obtainMessage();
            // 압축 해제 실패
            message.what = WMDSAgentConstant.flag_file_unzip_failed_code;
            // Only the code is sent; msg goes to the log and is not attached to the message.
            mThreadHandler.dispatchMessage(message);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "fireFileUnzipFailed(msg=" + msg + ") Error!!", ex);
        }
    }

    /**
     * [EVENT]UI Handler에게 작업이 중지되었음을 알린다.
     */
    private void fireFileUnzipStopped() {
        try {
            LogHelper.d(TAG, "fireFileUnzipStopped()");
            if (mThreadHandler == null) {
                LogHelper.w(TAG, "No handler is on fireFileUnzipStopped()");
                return;
            }

            Message message = mThreadHandler.obtainMessage();
            // 압축 해제 중지
            message.what = WMDSAgentConstant.flag_file_unzip_stopped_code;
            // Unlike the other events, the null-handler check here is inside the try, which
            // changes nothing for a null handler.
            mThreadHandler.dispatchMessage(message);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "fireFileUnzipStopped() Error!!", ex);
        }
    }

    /**
     * Worker를 sleep 한다.
     */
    private void sleepWorker(long millis) {
        // Blocks the worker for the given time; onStart() uses 100 ms before unzipping, and
        // unpackZip() uses 500 ms after closing the archive.
        ThreadHelper.sleep(TAG, millis);
    }
}
