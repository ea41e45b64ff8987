/*
 * Reads deployment commands from an input stream on its own thread and reports each result to an
 * Android Handler. Each pass of the loop in onStart reads a command head, then the command data
 * whose length the head gives, then branches on the data type. Messages, device info and device
 * settings are handled in memory, while a project also streams its extra data into a file. Bytes
 * that one read brings in past the end of a section are carried into the next section's buffer. A
 * failed read calls interrupt, which stops the loop, closes the file stream and sends a stopped
 * event.
 */
package sw.programme.wmdsagent.system.service.core;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import sw.programme.help.DateHelper;
import sw.programme.help.ThreadHelper;
import sw.programme.help.data.trans.file.ByteArrayFileWriteStream;
import sw.programme.help.file.FileHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeploymentCache;
import sw.programme.wmdsagent.info.DeviceInfoCacheHelper;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.info.WMDSFileInfo;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.service.core.data.ReceivedCommandHeadPack;
import sw.programme.wmdsagent.system.trans.DeploymentPack;
import sw.programme.wmdsagent.system.trans.data.TransDeviceInfo;
import sw.programme.wmdsagent.system.trans.data.TransDeviceSetting;
import sw.programme.wmdsagent.system.trans.data.TransMessage;
import sw.programme.wmdsagent.system.trans.data.TransProject;

public class ConnectionClientReceiveWorker extends  Thread {
	private final static String TAG = "WMDSAgent/ConnectionClientReceiveWorker";
	
	/**
	 * Receives every event this worker produces; the fire methods use dispatchMessage, which runs
	 * the handler's code at once on this worker thread rather than queueing it.
	 */
	private Handler mThreadHandler = null;
	
	
	/**
	 * Source of all bytes; it is read only by receiveCommandHead, receiveCommandData and
	 * receiveExtraData.
	 */
	private InputStream mInputStream = null; 	

	/**
	 * Guard of the main loop and of interrupt: set true in run and false only in onClose, so a
	 * second interrupt call does nothing.
	 */
	public boolean mRunning = false; 
	/**
	 * Pack of the command being handled; it is nulled before each head read and is not reset by
	 * clearBuffer.
	 */
	private DeploymentPack mDeploymentPack = null; 
	
	/**
	 * Count of command-data bytes held so far, including any bytes that arrived together with the
	 * head.
	 */
	private int mReceivedCommandDataLength = 0;    		
	private byte[] mReceiveCommandDataBuffer = null;    
	
	private int mReceivedCommandTaskNameDataLength = 0;    		
	private byte[] mReceiveCommandTaskNameDataBuffer = null;
	
	/**
	 * Bytes read past the end of the command data; doTransData2Project writes them to the file
	 * before it reads any more.
	 */
	private byte[] mReceiveExtraDataFromReceiveCommandDataBuffer = null; 

	/**
	 * Open file stream for a project's extra data; clearBuffer closes it and sets it to null.
	 */
	private ByteArrayFileWriteStream mReceiveExtraData = null;
	private int mExtraDataTotalLength = 0; 			
	private int mReceiveExtraDataLength = 0;   	
	/**
	 * Set only by doTransData2Project and never cleared, so later message, device-info or setting
	 * commands pass the last project's name.
	 */
	private String mDeploymentTaskName = ""; 
	private String mReceiveExtraDataFilePath = null; 
	/**
	 * Throttle counter for fireConnectionClientReceiveChanged, which dispatches only while this is
	 * 0 and wraps it back to 0 after 3.
	 */
	private int mFireConnectionClientReceiveChangedCount = 0;
	
	
	
	
	/**
	 * Only stores the handler and stream; nothing is read until the thread is started and run
	 * calls onStart.
	 */
	public ConnectionClientReceiveWorker(Handler threadHandler, InputStream inputStream) {
		super(TAG);
		try{
			LogHelper.d(TAG,"ConnectionClientReceiveWorker" +
					"(threadHandler="+threadHandler
					+",inputStream="+inputStream
					+")");

			mThreadHandler = threadHandler;
			mInputStream = inputStream;
		} catch(Exception ex) {
			LogHelper.e(TAG , "ConnectionClientReceiveWorker" +
					"(threadHandler="+threadHandler
					+",inputStream="+inputStream
					+") error!!" , ex);
		}
	}

	
	@Override
	public void run() {
		try{
			LogHelper.d(TAG,"run()");
			// The thread is built with a name only and no Runnable, so Thread.run does nothing
			// here; the work is all in onStart.
			super.run();
			// Must be set before onStart, whose loop and head reads stop as soon as this is false.
			mRunning = true; 
			onStart();
		} catch(Exception ex) {
			LogHelper.e(TAG , "run() error!!" , ex);
		}
	}
	
	
	@Override
	public void interrupt() {
		// Makes repeated calls harmless: the read helpers and onStart can both call interrupt for
		// one failure, and only the first closes the worker and sends the stopped event.
		if(!mRunning){
			LogHelper.d(TAG,"Stop interrupt");
			return;
		}
		
		try{
			
			LogHelper.d(TAG,"Interrupt");
			// onClose clears mRunning first, so the loop ends on its next check even if
			// Thread.interrupt does not unblock a pending read.
			onClose();
			super.interrupt();
		} catch(Exception ex) {
			LogHelper.e(TAG , "interrupt() error!!" , ex);
		}
	}
	

	private void onStart() {
		
		
		LogHelper.d(TAG,"ReceiveWorker started");  
		while(mRunning){ 
			
			// Closes any file stream left from the previous command and resets all counters, so
			// each command starts with empty buffers.
			clearBuffer();
			
			
			DeploymentPack deploymentPack;
			try{
				mDeploymentPack = null;
				// Any overflow past the head is already in mReceiveCommandDataBuffer when this
				// returns.
				ReceivedCommandHeadPack receivedCommandHeadPack = receiveCommandHead();
				if(receivedCommandHeadPack == null){
					LogHelper.w(TAG , "Can not get ReceivedCommandHeadPack on ReceiveCommandHead() and stop ConnectionClientReceiveWorker");
					throw new Exception();	
				} 
				// Length stays 0 when the head read ended in an error, so this also catches failed
				// heads whose Error flag is set.
				if(receivedCommandHeadPack.Length <= 0){
					LogHelper.w(TAG , "Received 0 and stop ConnectionClientReceiveWorker");
					throw new Exception();	
				} 
				deploymentPack = receivedCommandHeadPack.DeploymentPack;
				mDeploymentPack = deploymentPack;
				if(mDeploymentPack == null){
					LogHelper.d(TAG , "receivedCommandHeadPack.Length="+receivedCommandHeadPack.Length);
					LogHelper.w(TAG , "Can not get DeploymentPack on ReceiveCommandHead() and stop ConnectionClientReceiveWorker");
					throw new Exception();	
				}	
			} catch(Exception ex) {
				LogHelper.e(TAG,"Receive stopping on ReceiveCommandHead() error!!",ex);
				fireConnectionClientReceiveFailed("Receive stopping on ReceiveCommandHead()");
				interrupt();
				return;
			} 
			
			
			// Stored in the shared cache before the data is read, so other code sees the new
			// task's UID and version while the data is still arriving.
			DeploymentCache.setDeploymentTaskDeviceUID(deploymentPack.getTaskDeviceUID());
			LogHelper.d(TAG,"Set DeploymentTaskDeviceUID="+ DeploymentCache.getDeploymentTaskDeviceUID());
			
			
			DeploymentCache.setDeploymentTaskDeviceDeployeVersion(mDeploymentPack.getTaskDeviceDeployeVersion());
			LogHelper.d(TAG,"Set DeploymentTaskDeviceDeployeVersion="+ DeploymentCache.getDeploymentTaskDeviceDeployeVersion());
			
			
			mReceivedCommandDataLength = 0;
			int receiveCommandDataTotalLength = mDeploymentPack.getTransDataLength();
			LogHelper.d(TAG,"Set receiveCommandDataTotalLength="+ receiveCommandDataTotalLength);
			if(mReceiveCommandDataBuffer != null){								
				// Counts the bytes that receiveCommandHead already took from past the head, so
				// only the rest is read below.
				mReceivedCommandDataLength = mReceiveCommandDataBuffer.length;
				LogHelper.d(TAG,"Set ReceivedCommandDataLength="+ mReceivedCommandDataLength);
			} 
			try{
				// With a total of 0 and no overflow, 0 >= 0 skips the reads and setTransData later
				// gets null.
				if(mReceivedCommandDataLength >= receiveCommandDataTotalLength){
					LogHelper.d(TAG,"ReceivedCommandDataLength >= receiveCommandDataTotalLength");
				} else {
					while (true){
						int length = receiveCommandData(); 
						
						// A read error, an end of stream or a failed merge all show up as 0 here;
						// a read error has already called interrupt, so the stopped event then
						// comes before the failed one.
						if(length <= 0){
							LogHelper.d(TAG,"Receive bad Command-Data!!");
							throw new Exception();
						} 
						LogHelper.d(TAG , "[loop]Receive CommandData(length["+length
								+"],ReceivedCommandDataLength["+mReceivedCommandDataLength+
								"],ReceiveCommandDataTotalLength["+receiveCommandDataTotalLength+
								"])");
						if(mReceivedCommandDataLength >= receiveCommandDataTotalLength){
							break;
						}
					} 
				} 
				
				LogHelper.d(TAG,"[end]Receive CommandData(ReceivedCommandDataLength["+mReceivedCommandDataLength
						+"],ReceiveCommandDataTotalLength["+receiveCommandDataTotalLength+"])");
				// Example: 30 bytes came with the head, the total is 100 and one read gives 200;
				// the count is 230, so 130 bytes from index 100 become extra data and the buffer
				// is cut to 100.
				int additionalCommandDataLength = mReceivedCommandDataLength - receiveCommandDataTotalLength; 
				LogHelper.d(TAG,"[end]Set additionalCommandDataLength="+ additionalCommandDataLength + " on onStart()");
				mReceiveExtraDataFromReceiveCommandDataBuffer = null;
				
				// Bytes read past the command data already belong to the extra data
				if(additionalCommandDataLength > 0){
					int src_command_data_index = receiveCommandDataTotalLength; 
					LogHelper.d(TAG,"Set src_command_data_index="+ src_command_data_index + " on onStart()");
					
					LogHelper.d(TAG,"ByteArrayHelper_get(data,additional_index="+ src_command_data_index +
							",additional_length="+ additionalCommandDataLength + ")");
					mReceiveExtraDataFromReceiveCommandDataBuffer = ByteArrayHelper_get(mReceiveCommandDataBuffer, src_command_data_index, additionalCommandDataLength);
					
					LogHelper.d(TAG,"ByteArrayHelper_reSize(data,index="+ src_command_data_index + ")");
					mReceiveCommandDataBuffer = ByteArrayHelper_reSize(mReceiveCommandDataBuffer,src_command_data_index); 
				}
			} catch(Exception ex) {
				LogHelper.e(TAG,"Receive stopping on ReceiveCommandData() error!!",ex);
				fireConnectionClientReceiveFailed("Receive stopping on ReceiveCommandData()");
				interrupt();
				return;
			}

			
			
			
			try{
				// The buffer now holds exactly the command data, so the pack can decode its typed
				// content from it.
				mDeploymentPack.setTransData(mReceiveCommandDataBuffer); 
				int transDataType = mDeploymentPack.getTransDataType().getValue();
				LogHelper.d(TAG,"Do trans data type[type="+transDataType+"]");
				if(mDeploymentPack.isTransMessage()){
					LogHelper.i(TAG,"Received a TransMessage task"); 
					doTransData2Message();
				} else if(mDeploymentPack.isTransProject()){    
					// Sent only for projects, because only they go on to a long extra-data
					// transfer with progress events.
					fireConnectionClientReceiveStarted();
					LogHelper.i(TAG,"Received a TransProject task"); 
					doTransData2Project();
				} else if(mDeploymentPack.isTransDeviceInfo()) {   
					LogHelper.i(TAG,"Received a TransDeviceInfo task");
					doTransData2DeviceInfo();
				} else if(mDeploymentPack.isTransDeviceSetting()) {   
					LogHelper.i(TAG,"Received a TransDeviceSetting info task");
					doTransData2DeviceSetting();
				} else {
					LogHelper.i(TAG,"Received no default task!!"); 
					// An unknown type does not stop the worker: the failed event is sent, the
					// buffers are cleared and the loop waits for the next head.
					fireConnectionClientReceiveFailed("No default task");
					doTransDataNoDefault();
				} 
			} catch(Exception ex) {
				LogHelper.e(TAG,"onStart() error!!",ex);
				fireConnectionClientReceiveFailed("Receive stopping on doTransData()");
				interrupt();
				return;
			}
			
		} 

		LogHelper.d(TAG,"ConnectionClientReceiveWorker ended"); 
	}
	
	
	
	/**
	 * Only resets the buffers; the connection stays open for the next command.
	 */
	private void doTransDataNoDefault(){
		try{
			LogHelper.d(TAG,"doTransDataNoDefault()");
			clearBuffer();
		}catch (Exception ex){
			LogHelper.e(TAG, "doTransDataNoDefault() error!!",ex);
		}
	}
	
	/**
	 * A missing message sends a failed event but does not stop the worker.
	 */
	private void doTransData2Message(){
		try{
			LogHelper.d(TAG,"doTransDataMessage()");
			TransMessage transMessage = mDeploymentPack.getTransMessage(); 
			if(transMessage == null){
				LogHelper.w(TAG,"No transMessage is on DoTransDataProject()");
				fireConnectionClientReceiveFailed("No TransMessage");
				return;
			} 
			fireConnectionClientReceiveMessage(mDeploymentTaskName,transMessage);
		}catch (Exception ex){
			LogHelper.e(TAG, "doTransDataMessage() error!!",ex);
		}
	}

	
	/**
	 * Saves the custom name in the device cache before telling the handler; a missing DeviceInfo
	 * is only logged, and no failed event is sent.
	 */
	private void doTransData2DeviceInfo(){
		try{
			LogHelper.d(TAG,"doTransData2DeviceInfo()");
			TransDeviceInfo transDeviceInfo = mDeploymentPack.getTransDeviceInfo(); 
			if(transDeviceInfo == null){
				LogHelper.w(TAG,"No transDeviceInfo is on DoTransData2DeviceInfo()");
				return;
			} 
			String deviceCustomName = transDeviceInfo.getDeviceCustomName();
			LogHelper.d(TAG,"doTransData2DeviceInfo().deviceCustomName="+deviceCustomName);
			
			
			DeviceInfoCacheHelper.saveDeviceCustomName(deviceCustomName);
			fireConnectionClientReceiveDeviceInfo(mDeploymentTaskName,deviceCustomName);
		}catch (Exception ex){
			LogHelper.e(TAG, "doTransData2DeviceInfo() error!!",ex);
		}
	}

	
	/**
	 * Saves the auto-start flag in the device cache and then passes it to the handler as a boxed
	 * Boolean; a missing setting is only logged.
	 */
	private void doTransData2DeviceSetting(){
		try{
			LogHelper.d(TAG,"doTransData2DeviceSetting()");
			TransDeviceSetting transDeviceSetting = mDeploymentPack.getTransDeviceSetting(); 
			if(transDeviceSetting == null){
				LogHelper.w(TAG,"No transDeviceSetting is on DoTransData2DeviceSetting()");
				return;
			} 
			boolean deviceAutoStart = transDeviceSetting.isDeviceAutoStart();
			LogHelper.d(TAG,"doTransData2DeviceSetting().DeviceAutoStart="+deviceAutoStart);
			
			
			DeviceInfoCacheHelper.saveDeviceAutoStart(deviceAutoStart);
			fireConnectionClientReceiveDeviceSetting(mDeploymentTaskName,deviceAutoStart);
		}catch (Exception ex){
			LogHelper.e(TAG, "doTransData2DeviceInfo() error!!",ex);
		}
	}
	

	/**
	 * Runs in three stages that each stop the worker on error: clear the target file, open it and
	 * write the carried-over bytes, then read the remaining extra data into it and report progress
	 * and success. When the last stage fails only a stopped event is sent, with no failed event,
	 * and onStart's loop then ends because mRunning is false.
	 */
	private void doTransData2Project(){
		
		try{
			LogHelper.d(TAG,"doTransData2Project()");
			TransProject transProject = mDeploymentPack.getTransProject();
			if(transProject == null){
				LogHelper.w(TAG,"No TransProject is on DoTransDataProject()");
				fireConnectionClientReceiveFailed("No TransProject");
				return;
			}
			
			
			String UID1 =  DeploymentCache.getDeploymentTaskDeviceUID();
			LogHelper.e(TAG,"[kiki] DeploymentCache.getDeploymentTaskDeviceUID =  "+ UID1 );
			int Version1 =  DeploymentCache.getDeploymentTaskDeviceDeployeVersion();
			LogHelper.e(TAG,"[kiki] DeploymentCache.getDeploymentTaskDeviceDeployeVersion =  "+ Version1 );
			
			// This name goes into the shared cache and into every event sent below.
			mDeploymentTaskName = transProject.getProjectName();
			
			DeploymentCache.setDeploymentTaskName(mDeploymentTaskName);
			

			mReceiveExtraDataFilePath = WMDSFileInfo.getWMDSAgentDeploymentFilePath(); 
			// Deletes any file left by an earlier transfer, so the new data is not added onto old
			// content; the short sleep follows the delete before the file is made again.
			if(FileHelper.exists(mReceiveExtraDataFilePath)){
				FileHelper.deleteFileOrDirectory(mReceiveExtraDataFilePath);
				LogHelper.i(TAG,"Deleted "+ mReceiveExtraDataFilePath);
				sleepWorker(50);	
			} 
		} catch(Exception ex){  
			LogHelper.e(TAG , "Can not delete "+ mReceiveExtraDataFilePath
					, ex);
			fireConnectionClientReceiveFailed("Can not delete "+ mReceiveExtraDataFilePath);
			interrupt();
			return;
		} 
		
		try{
			mReceiveExtraData = new ByteArrayFileWriteStream(mReceiveExtraDataFilePath);
			boolean result = mReceiveExtraData.createFile();
			LogHelper.i(TAG,"Created "+ mReceiveExtraDataFilePath+"["+result+"]");
			
			if(mReceiveExtraDataFromReceiveCommandDataBuffer != null){
				int count = mReceiveExtraDataFromReceiveCommandDataBuffer.length;
				LogHelper.d(TAG,"Write data to file[begin](count="+count+")...");
				// These bytes count toward the received length, so a transfer small enough to
				// arrive with the command data needs no further reads.
				mReceiveExtraData.write(mReceiveExtraDataFromReceiveCommandDataBuffer,count);
				LogHelper.i(TAG,"Write data to file(count="+count+")...");
				mReceiveExtraDataFromReceiveCommandDataBuffer = null;
				mReceiveExtraDataLength += count;
			} 
		} catch(Exception ex){  
			LogHelper.e(TAG , "Can not created "+ mReceiveExtraDataFilePath
					, ex);
			fireConnectionClientReceiveFailed("Can not create "+ mReceiveExtraDataFilePath);
			interrupt();
			return;
		} 
		
		
		
		try{ 
			mExtraDataTotalLength = this.mDeploymentPack.getExtraDataLength();
			// Progress covers the whole transfer: head plus command data plus extra data. For
			// example, with a head of H bytes, 100 data bytes and 5000 extra bytes, the maximum is
			// H+5100.
			int deploymentPackTotalLength = DeploymentPack.COMMAND_HEAD_LEN+this.mDeploymentPack.getTransDataLength();
			// Resetting the throttle makes the opening 0-progress event always reach the handler.
			mFireConnectionClientReceiveChangedCount = 0;
			fireConnectionClientReceiveChanged(mDeploymentTaskName,0,mExtraDataTotalLength+deploymentPackTotalLength);
			sleepWorker(50);	
			LogHelper.d(TAG,"Received Deployment-Project(ExtraDataTotalLength["+ mExtraDataTotalLength+"])");
			LogHelper.d(TAG,"Received Deployment-Project(ReceiveExtraDataLength["+ mReceiveExtraDataLength+"])");
			LogHelper.d(TAG,"Received Deployment-Project(Start["+ DateHelper.printSystemDateTime() +"])");	
			if(mExtraDataTotalLength <= mReceiveExtraDataLength){
				LogHelper.i(TAG,"The ExtraData has been read!!");
			} else {   
				LogHelper.d(TAG,"Call ReadExtraData()[Begin]");
				int showCount = 0;
				while(true){
					int length = receiveExtraData(); 
					
					if(length <= 0){
						LogHelper.i(TAG,"Received bad Command-ExtraData!!");
						// receiveExtraData has already called interrupt for this case, so this
						// clear and the later interrupt in the catch do nothing more.
						clearBuffer();
						throw new Exception();
					}
					// showCount fires a call on the 5th read and then on every 4th. The throttle
					// in fireConnectionClientReceiveChanged passes only every 4th of those calls,
					// so the handler sees progress about once every 16 reads.
					if(showCount > 3){
						fireConnectionClientReceiveChanged(mDeploymentTaskName,
								mReceiveExtraDataLength+deploymentPackTotalLength,
								mExtraDataTotalLength+deploymentPackTotalLength);
						showCount = 0; 
					}
					showCount++;
					if(mReceiveExtraDataLength >= mExtraDataTotalLength){
						break;
					}
				} 
			} 
			LogHelper.d(TAG,"Received ExtraData End(ReceiveExtraDataLength["+mReceiveExtraDataLength+
					"],ExtraDataTotalLength["+mExtraDataTotalLength+"])");	
			sleepWorker(1500);
			// Resetting the throttle again ensures the final progress value is dispatched no
			// matter where the counter stood.
			mFireConnectionClientReceiveChangedCount = 0;
			fireConnectionClientReceiveChanged(mDeploymentTaskName,
					mReceiveExtraDataLength+deploymentPackTotalLength,
					mExtraDataTotalLength+deploymentPackTotalLength);
			LogHelper.d(TAG,"Call ReceiveExtraData()[End]");
			LogHelper.d(TAG,"Receive Deployment-Info(End["+ DateHelper.printSystemDateTime() +"])");
			
			if(mReceiveExtraData != null){
				LogHelper.d(TAG,"Flush ExtraDataStream at "+DateHelper.printSystemDateTime());
				// Flushed before the success event, so a handler that opens the file through the
				// pack's path sees all bytes written. The stream stays open until clearBuffer runs
				// on the next loop pass.
				mReceiveExtraData.flush();
			}
			
			
			this.mDeploymentPack.setExtraDataDeviceFilePath(mReceiveExtraDataFilePath);
			fireConnectionClientReceiveSucceed(mDeploymentTaskName,
					mReceiveExtraDataLength+deploymentPackTotalLength,
					mExtraDataTotalLength+deploymentPackTotalLength,mDeploymentPack);
	
		} catch(Exception ex){
			LogHelper.e(TAG, "Receive stopping on ReceiveExtraData() error!!",ex);
			interrupt(); 
		}
	}
	
	
	/**
	 * Leaves mDeploymentPack and mDeploymentTaskName alone; it resets the buffers and closes the
	 * extra-data file. Errors here are only logged.
	 */
	private void clearBuffer(){
		try{
			LogHelper.d(TAG,"clearBuffer()");
			mReceivedCommandDataLength = 0;    	
			mReceiveCommandDataBuffer = null; 	 
			if(mReceiveExtraData != null){
				mReceiveExtraData.close();
				mReceiveExtraData = null;	
			}
			mReceiveExtraDataFilePath = null; 
			mExtraDataTotalLength = 0; 	
			mReceiveExtraDataLength = 0;   	
			mReceiveExtraDataFromReceiveCommandDataBuffer = null; 
		}catch (Exception ex){
			LogHelper.e(TAG, "ClearBuffer() error!!",ex);
		}
	}
	

    /**
     * Loops until a read gives more than 1 byte, then tops the head up to its full length. Any
     * extra bytes are split off into mReceiveCommandDataBuffer, and the head bytes are decoded
     * into a DeploymentPack. When there is an error, Error is set and Length stays 0 unless the
     * error came after the head was read.
     */
    private ReceivedCommandHeadPack receiveCommandHead(){ 
    	
    	LogHelper.d(TAG,"ReceiveCommandHead()");
		ReceivedCommandHeadPack result = new ReceivedCommandHeadPack();
		int length = 0; 
		byte[] data = null;  
        int errorCount = 0;  
		// Reads of 0 or 1 byte are pings; keep reading until a real head arrives
		while(length <= 1){ 
			try{
				length = 0;
				// A fresh buffer each pass; its size from WMDSCache limits how far past the head
				// one read can reach.
				data = new byte[WMDSCache.getReceiveBufferSize()];
				// Checked on every pass so a worker that has been interrupted leaves the ping and
				// timeout loop.
				if(mRunning == false){
					result.Error = true; 
					return result;
				}  
				// The shared flag is true only from the moment bytes arrive until the head is
				// handled or fails.
				DeploymentCache.setReceivingCmd(false);   
				LogHelper.d(TAG,"ReceiveCommandHead started("+errorCount+")"); 
				
				LogHelper.d(TAG,"Call InputStream.read()"); 
				length = mInputStream.read(data); 
				if(length == -1){
					LogHelper.d(TAG,"ReceiveCommandHead -1!!"); 
					result.Error = true; 	
					throw new Exception();
				}
				
				LogHelper.d(TAG,"ReceiveCommandHead("+errorCount+")[length="+length+"]"); 
				DeploymentCache.setReceivingCmd(true);  
				if(length > 1){			   
					// A head that arrives in pieces is read on until all its bytes are in
					while(length < DeploymentPack.COMMAND_HEAD_LEN){
						// Reads only the missing part of the head, so the top-up itself never goes
						// past the head. Only the first read can bring in command data.
						int read = mInputStream.read(data, length, DeploymentPack.COMMAND_HEAD_LEN - length);
						if(read == -1){
							throw new Exception();
						}
						length += read;
					}
					errorCount ++;
					result.Length = length;
				}else {
					LogHelper.d(TAG,"Receive Ping!!");			 
				}
			} catch(SocketTimeoutException e1){
				DeploymentCache.setReceivingCmd(false);   
				LogHelper.d(TAG,"ReceiveCommandHead().SocketTimeoutException" , e1); 
			} catch(Exception ex) {
				DeploymentCache.setReceivingCmd(false);   
				LogHelper.e(TAG, "ReceiveCommandHead was exception[length="+length+"]" , ex);
				LogHelper.i(TAG,"ReceiveCommandHead-ex("+ex.getMessage()+")");			 	
				result.Error = true; 
				result.Exception = ex;
				return result;
			}
		} 
		
		if(length <=0 ){			
			try{
				DeploymentCache.setReceivingCmd(false);   
				LogHelper.d(TAG,"The device is not connected to the server(" +
						"Receive Command-Head[length="+length+"])");
				return result; 
			} catch(Exception ex){
				DeploymentCache.setReceivingCmd(false);   
				LogHelper.e(TAG, "ReceiveCommandHead() error!!", ex);
			}
			return result; 
		}
		try{  

			LogHelper.d(TAG,"ByteArrayHelper_reSize(buffer,length="+length+")");
			// Trims the receive buffer to the bytes actually read, so the split below sees no
			// unused trailing zeros.
			data = ByteArrayHelper_reSize(data, length);
			
			
			// The command head is 94 bytes; anything after it is command data
			int additional_command_data_length = length - DeploymentPack.COMMAND_HEAD_LEN; 
			LogHelper.d(TAG,"Set additional_command_data_length="+ additional_command_data_length
					+ " on ReceiveCommandHead()");
			if(additional_command_data_length > 0){  
				int additional_index = DeploymentPack.COMMAND_HEAD_LEN; 
				LogHelper.d(TAG,"ByteArrayHelper_get(data,additional_index="+ additional_index +
						",additional_length="+ additional_command_data_length + ")"); 
				mReceiveCommandDataBuffer = ByteArrayHelper_get(data, additional_index, additional_command_data_length);
				data = ByteArrayHelper_reSize(data,additional_index);
			}
			// If decoding throws, the pack stays null while Length is set, and onStart then treats
			// it as a head failure.
			DeploymentPack deploymentPack = DeploymentPack.getCommandHead(data);
			result.DeploymentPack = deploymentPack;
		} catch(Exception ex){	
			DeploymentCache.setReceivingCmd(false);   
			LogHelper.e(TAG, "ReceiveCommandHead() error!!", ex);
		}
		
		return result;
	}
    
	
	/**
	 * Performs one read and appends it to mReceiveCommandDataBuffer, returning the byte count or
	 * 0. A read exception also interrupts the worker. An end of stream or a 0 result only returns
	 * 0 and leaves the interrupt to onStart.
	 */
	private int receiveCommandData(){   
		
		LogHelper.d(TAG,"receiveCommandData()"); 
		int length = 0;
		byte[] data = null;  
		try{
			data = new byte[WMDSCache.getReceiveBufferSize()];
			
			LogHelper.d(TAG,"Call InputStream.read()"); 
			length = mInputStream.read(data);
			
			LogHelper.d(TAG,"Receive Command-Data[length="+length+"]"); 
		} catch(Exception ex) {
			LogHelper.e(TAG, "ReceiveCommandData was error[length="+length+"]" , ex);
			LogHelper.i(TAG,"ReceiveCommandData-ex("+ex.getMessage()+")");			 
			interrupt();
			return 0;
		}
		if(length <=0 ){			
			return 0;
		}
		try{ 
			LogHelper.d(TAG,"ReceiveCommandData write buffer[length="+length+"]"); 
			mReceivedCommandDataLength += length; 
			// The merge copies only the first length bytes of the read buffer, so the unused tail
			// is not added.
			this.mReceiveCommandDataBuffer = ByteArrayHelper_merge(mReceiveCommandDataBuffer, data, length);
			LogHelper.d(TAG,"ReceiveCommandData write in buffer[length="+length+
					",ReceivedCommandDataLength="+mReceivedCommandDataLength+"]"); 	
		}catch(Exception ex){ 
			LogHelper.e(TAG, "ReceiveCommandData() error!! return 0", ex); 	
			return 0;
		}
		return length;	
	}
   
	
	/**
	 * Performs one read, writes it straight to the open extra-data file and returns the byte
	 * count. Any exception, end of stream or write error interrupts the worker and returns 0.
	 */
	private int receiveExtraData(){   
		
		LogHelper.d(TAG,"receiveExtraData()"); 
		int length = 0;
		byte[] data = null;  
		try{
			data = new byte[WMDSCache.getReceiveBufferSize()];
			
			LogHelper.d(TAG,"Call InputStream.read()"); 
			length = mInputStream.read(data);
			
			LogHelper.d(TAG,"InputStream.read()[length="+length+"]");
			
			// Every chunk is followed by a 120 ms pause, so a transfer of n reads takes at least n
			// times 120 ms.
			sleepWorker(120); 
		} catch(Exception ex) {
			LogHelper.e(TAG, "ReceiveExtraData was error[length="+length+"]" , ex);
			LogHelper.i(TAG,"ReceiveCommandData-ex("+ex.getMessage()+")");			 
			interrupt();
			return 0;
		}
		 
		try{
			if(length <=0 ){			
				LogHelper.d(TAG,"ReceiveExtraData get 0[The device is not connected to the server]");
				interrupt();
				return 0;
			}
			
			
			// Counted before the write, so after a failed write the count includes bytes that
			// never reached the file; the worker is stopped in that case anyway.
			mReceiveExtraDataLength += length; 
			
			LogHelper.d(TAG,"ReceiveExtraData write file[length="+length+
					",ReceiveExtraDataLength="+mReceiveExtraDataLength+"]"); 
			this.mReceiveExtraData.write(data, length);
		}catch(Exception ex){ 
			LogHelper.e(TAG, "ReceiveExtraData writing file was error[length="+length+"]");
			
			interrupt(); 
			return 0;
		}
		return length;	
	}

	
	private void fireConnectionClientReceiveStarted(){ 
		try{
			LogHelper.d(TAG,"fireConnectionClientReceiveStarted()");
			if(mThreadHandler == null){
				LogHelper.w(TAG,"No handler is on fireConnectionClientReceiveStarted()");
				return;
			}
			Message msg = mThreadHandler.obtainMessage(); 
			msg.what = WMDSAgentConstant.flag_connection_client_receive_started_code; 
			mThreadHandler.dispatchMessage(msg); 
		}catch(Exception ex){
			LogHelper.e(TAG,"fireConnectionClientReceiveStarted() error!!" , ex);
		}
	}
	
	/**
	 * Both values go into arg1 and arg2; the task name appears only in the log. Only calls made
	 * while the counter is 0 reach the handler: calls 1, 5, 9 and so on after a reset.
	 */
	private void fireConnectionClientReceiveChanged(String taskName, int currentValue,int maxValue){
		
		try{ 
			LogHelper.d(TAG,"fireConnectionClientReceiveChanged(taskName="+taskName
					+",progress="+currentValue
					+",maxValue="+maxValue
					+")");
			
			if(mFireConnectionClientReceiveChangedCount == 0){
				if(mThreadHandler == null){
					LogHelper.w(TAG,"No handler is on fireConnectionClientReceiveChanged(taskName="+taskName
							+",progress="+currentValue
							+",maxValue="+maxValue
							+")");
					return;
				}
				Message msg = mThreadHandler.obtainMessage(); // 建立消息
				msg.what = WMDSAgentConstant.flag_connection_client_receive_changed_code; // 用消息的what设置消息类型
		
				msg.arg1 = currentValue;
				msg.arg2 = maxValue;
				
				mThreadHandler.dispatchMessage(msg);
			}
			
			mFireConnectionClientReceiveChangedCount++;
			
			if(mFireConnectionClientReceiveChangedCount > 3){
				mFireConnectionClientReceiveChangedCount = 0;
			}
			 
		}catch(Exception ex){
			LogHelper.e(TAG,"fireConnectionClientReceiveChanged(taskName="+taskName
					+",progress="+currentValue
					+",maxValue="+maxValue
					+") error!!"
					, ex);
		}
	}
	
	/**
	 * Carries the pack, whose extra-data path now points at the written file, in msg.obj, with the
	 * final progress values in arg1 and arg2.
	 */
	private void fireConnectionClientReceiveSucceed(String taskName,int currentValue,int maxValue,DeploymentPack deploymentPack){
		try{
			LogHelper.d(TAG,"fireConnectionClientReceiveSucceed(taskName="+taskName
					+",progress="+currentValue
					+",maxValue="+maxValue
					+",deploymentPack)");
			if(mThreadHandler == null){
				LogHelper.w(TAG,"No handler is on fireConnectionClientReceiveSucceed(taskName="+taskName
						+",progress="+currentValue
						+",maxValue="+maxValue
						+",deploymentPack)");
				return;
			}
			Message msg = mThreadHandler.obtainMessage(); 
			msg.what = WMDSAgentConstant.flag_connection_client_receive_succeed_code; 
		
			msg.arg1 = currentValue;
			msg.arg2 = maxValue; 
			msg.obj = deploymentPack;
			mThreadHandler.dispatchMessage(msg);  
		}catch(Exception ex){
			LogHelper.e(TAG,"fireConnectionClientReceiveSucceed(taskName="+taskName
					+",progress="+currentValue
					+",maxValue="+maxValue
					+",deploymentPack) error!!"
					, ex);
		}
	}
	
	/**
	 * The task name is logged but not sent; the handler gets only the TransMessage.
	 */
	private void fireConnectionClientReceiveMessage(String taskName,TransMessage transMessage){ 
		try{
			LogHelper.d(TAG,"fireConnectionClientReceiveMessage(taskName="+taskName
					+",transMessage="+transMessage
					+")");
			
			if(mThreadHandler == null){
				LogHelper.w(TAG,"No handler is on fireConnectionClientReceiveMessage(taskName="+taskName
						+",transMessage="+transMessage
						+")");
				return;
			}
			Message msg = mThreadHandler.obtainMessage(); 
			msg.what = WMDSAgentConstant.flag_connection_client_receive_message_code; 
			msg.obj = transMessage;
			mThreadHandler.dispatchMessage(msg); 
		}catch(Exception ex){
			LogHelper.e(TAG,"fireConnectionClientReceiveMessage(taskName="+taskName
					+",transMessage="+transMessage
					+") error!!", ex);
		}
	}
	
	
	private void fireConnectionClientReceiveDeviceInfo(String taskName,String deviceCustomName){ 
		try{
			LogHelper.d(TAG,"fireConnectionClientReceiveDeviceInfo(taskName="+taskName
					+",deviceCustomName="+deviceCustomName
					+")");
			
			if(mThreadHandler == null){
				LogHelper.w(TAG,"No handler is on fireConnectionClientReceiveDeviceInfo(taskName="+taskName
						+",deviceCustomName="+deviceCustomName
						+")");
				return;
			}
			// A null name is sent as an empty string, so the handler never gets a null obj for
			// this event.
			if(deviceCustomName == null){
				deviceCustomName = "";
			}
			Message msg = mThreadHandler.obtainMessage(); 
			msg.what = WMDSAgentConstant.flag_connection_client_receive_device_info_code; 
			msg.obj = deviceCustomName;
			mThreadHandler.dispatchMessage(msg); 
			
		}catch(Exception ex){
			LogHelper.e(TAG,"fireConnectionClientReceiveDeviceInfo(taskName="+taskName
					+",deviceCustomName="+deviceCustomName
					+") error!!", ex);
		}
	}

	
	private void fireConnectionClientReceiveDeviceSetting(String taskName,boolean deviceAutoStart){ 
		try{
			LogHelper.d(TAG,"fireConnectionClientReceiveDeviceSetting(taskName="+taskName
					+",deviceAutoStart="+deviceAutoStart
					+")");
			
			if(mThreadHandler == null){
				LogHelper.w(TAG,"No handler is on fireConnectionClientReceiveDeviceSetting(taskName="+taskName
						+",deviceAutoStart="+deviceAutoStart
						+")");
				return;
			}
			
			Message msg = mThreadHandler.obtainMessage(); 
			msg.what = WMDSAgentConstant.flag_connection_client_receive_device_setting_code; 
			msg.obj = deviceAutoStart;
			mThreadHandler.dispatchMessage(msg); 
			
		}catch(Exception ex){
			LogHelper.e(TAG,"fireConnectionClientReceiveDeviceSetting(taskName="+taskName
					+",deviceAutoStart="+deviceAutoStart
					+") error!!", ex);
		}
	}

	
	/**
	 * The text goes in msg.obj. Callers send this before calling interrupt, so usually it comes
	 * before the stopped event.
	 */
	private void fireConnectionClientReceiveFailed(String msg){
		LogHelper.d(TAG,"fireConnectionClientReceiveFailed(msg="+msg+")");
		try{
			if(mThreadHandler == null){
				LogHelper.w(TAG,"No handler is on fireConnectionClientReceiveFailed(msg="+msg+")");
				return;
			}
			Message message = mThreadHandler.obtainMessage(); 
			message.what = WMDSAgentConstant.flag_connection_client_receive_failed_code; 
			message.obj = msg;
			mThreadHandler.dispatchMessage(message); 
		}catch (Exception ex){
			LogHelper.e(TAG, "fireConnectionClientReceiveFailed(msg="+msg+") error!!" , ex);
		}
	}
	
	private void fireConnectionClientReceiveStopped(){ 
		LogHelper.d(TAG,"fireConnectionClientReceiveStopped()");
		try{
			if(mThreadHandler == null){
				LogHelper.w(TAG,"No handler is on fireConnectionClientReceiveStopped()");
				return;
			}
			
			Message message = mThreadHandler.obtainMessage(); 
			message.what = WMDSAgentConstant.flag_connection_client_receive_stopped_code; 
			mThreadHandler.dispatchMessage(message); 
		}catch (Exception ex){
			LogHelper.e(TAG, "fireConnectionClientReceiveStopped() error!!",ex);
		}
	}
	
	/**
	 * Clears the running flag, closes the file stream through clearBuffer and sends the stopped
	 * event, in that order.
	 */
	private void onClose(){  
		
		LogHelper.d(TAG,"Closed");
		try{
			mRunning = false;  
			clearBuffer();
			fireConnectionClientReceiveStopped();
		} catch(Exception ex) {
			LogHelper.e(TAG , "onClose() error!!" , ex);
		} 
	}
	
	/**
	 * Copies src_length bytes starting at src_index into a new array. A null source or a length of
	 * 0 or less gives an empty array, and a negative index is treated as 0. A range past the end
	 * of src makes arraycopy throw, which is caught, and null is returned.
	 */
	private byte[] ByteArrayHelper_get(byte[] src, int src_index, int src_length) {
		byte[] dst = null;   
		try{ 
			if((src == null)||(src_length <= 0)){ 
				return new byte[0];
			}
			
			if(src_index < 0){
				src_index = 0;
			}
			dst = new byte[src_length];
			System.arraycopy(src, src_index, dst, 0, src_length); 
			sleepWorker(10); 	
		}catch(Exception ex){
			dst = null;
			LogHelper.w(TAG, "get(src,src_index="+src_index+",src_length="+src_length+") error!!",ex);
		}
		return dst;
	}
	 
	/**
	 * Returns a copy of the first dst_length bytes. A null source gives null. An empty source or a
	 * length of 0 returns src itself, not a copy. A length past src.length throws inside arraycopy
	 * and gives null.
	 */
	public  byte[] ByteArrayHelper_reSize(byte[] src, int dst_length) {
		byte[] dst = null;   
		try{ 
			if(src == null){ 
				return dst;
			}
			if(src.length == 0){
				return src;
			}
			if(dst_length == 0){
				return src;
			} 
			int src_length = dst_length;
			dst = new byte[src_length];
			System.arraycopy(src, 0, dst, 0, src_length); 
			sleepWorker(10); 	
		}catch(Exception ex){
			dst = null;
			LogHelper.w(TAG, "reSize(src,length="+dst_length+") error!!",ex);
		}
		return dst;
	}
	

	/**
	 * Appends the first src_length bytes of src to dst in a new array. For example, 30 held bytes
	 * and a read of 200 give a 230-byte result. If dst is empty, a trimmed copy of src is
	 * returned. If src is empty or src_length is 0 or less, dst is returned unchanged.
	 */
	public  byte[] ByteArrayHelper_merge(byte[] dst, byte[] src, int src_length) {	
		if(src_length <= 0){
			return dst;
		}
		try{
			if((src == null)||(src.length == 0)){
				return dst;
			}
			if((dst == null)||(dst.length == 0)){
				return  ByteArrayHelper_reSize(src ,src_length);
			} 
			
			int dst_length = dst.length;		
			int total_length = dst_length + src_length;
			byte[] buffer = new byte[total_length]; 
			
			System.arraycopy(dst, 0, buffer, 0, dst_length);		
			System.arraycopy(src, 0, buffer, dst_length, src_length);
			sleepWorker(10); 	  	
			dst = buffer;
		} catch(Exception ex){
			dst = null;
			LogHelper.w(TAG, "append(src,dst,src_length="+src_length+") error!!",ex);
		}
		return dst;
	}
	
	/**
	 * Used after file deletes, progress events, each array copy and each extra-data read.
	 */
	private  void sleepWorker(long millis){ 		
		ThreadHelper.sleep(TAG, millis);
	}
}
