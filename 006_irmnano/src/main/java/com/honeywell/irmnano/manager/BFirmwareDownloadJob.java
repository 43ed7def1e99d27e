/*
 * Downloads firmware files to the selected devices of a BACnet network as a device manager job,
 * then reports success or failure for the whole job. The run method goes through each firmware
 * config in the vector. When every config holds peripheral firmware, it handles only the first
 * one. For each config it starts one Callable per matching device on an executor and polls their
 * futures to log results and move the progress bar. Names of failed devices and the
 * incomplete-download lists decide whether the job ends failed or succeeded. A volatile cancel
 * flag, copied from the job state, lets tasks still queued end without downloading.
 */
package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.commiss.BFirmwareDownloadConfigVector;
import com.honeywell.irmnano.commiss.BIncompleteDownloadConfigvector;
import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.config.BFirmwareDownloadConfig;
import com.honeywell.irmnano.exception.FirmwareFileDownloadFailed;
import com.honeywell.irmnano.modelfeature.BModelFeaturesEnum;
import com.honeywell.irmnano.util.FirmwareDownloadHelper;
import com.tridium.bacnet.job.BDeviceManagerJob;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/**
 * This Job is created while a User request to perform firmware download to devices in a network.
 */
@NiagaraType
public class BFirmwareDownloadJob extends BDeviceManagerJob
{
  @Override
 public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BFirmwareDownloadJob.class);

  

  /**
   * Default constructor.
   */
  public BFirmwareDownloadJob() { super(); }
  

 
/**
   * Create a firmware download job.
   * <INFO>Create a job while user click on firmware download
   */
  public BFirmwareDownloadJob(BBacnetNetwork bacnetNetwork, BFirmwareDownloadConfigVector vector)
  {
    // Both references are kept as given. The vector supplies the firmware configs and
    // incomplete-download lists, and the network locates the config whose devices are matched by
    // identification.
    this.bacnetNetwork = bacnetNetwork;
    firmwareDownloadConfigVector = vector;
    
    
  }
  
  /**
   * Run the firmware job
   *
   */
  public void run(Context cx) throws Exception
  {
	// The device map lives only while run executes, because the finally block deletes it on every
	// exit path, including the cancel and failure throws.
	FirmwareDownloadHelper.createDeviceMap();
	// Gathers names of devices whose download failed, across all configs; a non-empty value at the
	// end fails the job.
	StringBuilder message = new StringBuilder();
	// isFirmwarePresent is set only for non-BLE files, while isFirmwareDownloaded turns true when
	// any config succeeds and then stays true.
	boolean isFirmwarePresent = false;
	boolean isFirmwareDownloaded = false;
   try
   {
		
		// check if all config has peripheral fw	
		List<BFirmwareDownloadConfig> configs = Arrays.stream(firmwareDownloadConfigVector.getChildren(BFirmwareDownloadConfig.class)).collect(Collectors.toList());
		
		boolean allPeripheralFw = false;
		// Only the first config is downloaded here; an empty config vector has none and takes the
		// other branch.
		allPeripheralFw = !configs.isEmpty() && configs.stream().allMatch(fwConfig -> BIrmConfig.isPeripheralFWFileName(fwConfig.getFileName()));
		if(allPeripheralFw)
		{
			LOG.fine(() -> "all peripheral fw download " );

			//parallel download
			BFirmwareDownloadConfig fwConfig = configs.get(0);
		
		    isFirmwarePresent = true;
		    int fwDownloadType = getFirmwareDownloadType(fwConfig);
		    // The bar is reset for each config; startFirmwareDownloadParallel then moves it to 5
		    // and cycles it while polling.
		    progress(0);
		    logFirmwareDownloadStatus(false, "BFirmwareDownloadJob.BLE_FIRMWARE_STARTING_MSG", "BFirmwareDownloadJob.PERIPHERAL_FIRMWARE_STARTING_MSG");
		
		    boolean isSuccess = startFirmwareDownloadParallel(fwConfig);

		    // The flag is passed in and returned, so one failing config cannot clear an earlier
		    // success; on failure this either completes the job as canceled and throws, or appends
		    // device names to message.
		    isFirmwareDownloaded = checkIsFirwareDownloaded(message, isFirmwareDownloaded, fwConfig, fwDownloadType, isSuccess);
		    if(isSuccess)
		    {
		        logFirmwareDownloadStatus(false, "", "BFirmwareDownloadJob.PERIPHERAL_FIRMWARE_COMPLETED_MSG");                
		    }
		}
		else
		{
			for (BFirmwareDownloadConfig fwConfig : firmwareDownloadConfigVector
		              .getChildren(BFirmwareDownloadConfig.class))
		      {
		        // BLE firmware is recognised only by this substring in the file name, the same
		        // test the device task and getFirmwareDownloadType use.
		        boolean isBLEFirmware = fwConfig.getFileName().contains("NORDIC_FW_");
		        if (!isBLEFirmware)
		        {
		          isFirmwarePresent = true;
		        }
		        progress(0);
		        logFirmwareDownloadStatus(isBLEFirmware, "BFirmwareDownloadJob.BLE_FIRMWARE_STARTING_MSG", "BFirmwareDownloadJob.FIRMWARE_STARTING_MSG");

				
		        
		        // Configs run one after another: the next one starts only after every device
		        // future of this one is done, or after polling stops on an exception.
		        boolean isSuccess = startFirmwareDownloadParallel(fwConfig);		        
		        int fwDownloadType = getFirmwareDownloadType(fwConfig);
		        isFirmwareDownloaded = checkIsFirwareDownloaded(message, isFirmwareDownloaded, fwConfig, fwDownloadType, isSuccess);
		        if(isSuccess)
		        {
		            logFirmwareDownloadStatus(isBLEFirmware, "BFirmwareDownloadJob.BLE_FIRMWARE_COMPLETED_MSG", "BFirmwareDownloadJob.FIRMWARE_COMPLETED_MSG");                
		        }
		     }
		   // The refresh prompt appears only when at least one non-BLE file was processed and at
		   // least one config succeeded, so a run of only BLE files never shows it.
		   if(isFirmwarePresent && isFirmwareDownloaded && !allPeripheralFw)      
			 BIrmProgram.messageBox(lex.getText("BFirmwareDownloadJob.FIRMWARE_DEVICE_DOWNLOAD_REFRESH_MESSAGE_TITLE"), lex.getText("BFirmwareDownloadJob.FIRMWARE_DEVICE_DOWNLOAD_REFRESH_MESSAGE"));           

	      }
	    // Each non-empty failure list is logged here and the job state is set to failed; the
	    // exception for the whole job is raised just below.
	    checkForIncompleteDeviceDownloadsAndThrowException(message);

	    // Any incomplete-download child counts, even one that has no device properties.
	    boolean incompleteDevicesExists = firmwareDownloadConfigVector
	            .getChildren(BIncompleteDownloadConfigvector.class).length != 0;
        if (!message.toString().isEmpty() || incompleteDevicesExists)
        {
          // The job is completed as failed before throwing, so its state is final when the
          // exception leaves run.
          complete(BJobState.failed);
          throw new FirmwareFileDownloadFailed();
        }

        complete(BJobState.success);
   }
   finally
   {
     // Runs after success, failure and cancel alike, so downloaded firmware files never outlive
     // the job.
     BIrmConfig.deleteFirmwareFiles();
     FirmwareDownloadHelper.deleteDeviceMap();
   }
  }
  
/**
 * On success it only sets the flag. On failure it first copies the job state into the cancel flag,
 * because a canceled job also makes the parallel download return false. A cancel completes the job
 * as canceled and throws; otherwise the failed devices of this config are added to message.
 */
private boolean checkIsFirwareDownloaded(StringBuilder message, boolean isFirmwareDownloaded,
		  BFirmwareDownloadConfig fwConfig, int fwDownloadType, boolean isSuccess)
		  throws FirmwareFileDownloadFailed
	  {
	    if (isSuccess) 
	    {
	      isFirmwareDownloaded = true;
	    }
	    else 
	    {
	      checkJob();
	      if (getIsFirmwareDownLoadJobCancelled()) 
	      {
	        complete(BJobState.canceled);
	        throw new FirmwareFileDownloadFailed(lex.getText("BFirmwareDownloadJob.FIRMWARE_DOWNLOAD_CANCELLED"));
	      }
	      BVector deviceList = fwConfig.getDeviceList();
	      for (Property device : deviceList.getDynamicPropertiesArray()) 
	      {
	        // Names are space separated. A non-empty message later fails the whole job. Only the
	        // devices that failed are named, or all when the download ended before any reported.
	        String id = deviceList.get(device).toString();
	        if (failedDevices.isEmpty() || failedDevices.contains(id))
	          message.append(SlotPath.unescape(id) + " ");
	      }
	     }
	    return isFirmwareDownloaded;
	  }
	  
	  private void checkForIncompleteDeviceDownloadsAndThrowException(StringBuilder message)
			      throws FirmwareFileDownloadFailed 
	  {
			    StringBuilder devicesWithNoFW = new StringBuilder();
			    StringBuilder devicesWithFWNotCopied = new StringBuilder();
			
				for (BIncompleteDownloadConfigvector vector :
						  firmwareDownloadConfigVector.getChildren(BIncompleteDownloadConfigvector.class)) {
				  Property[] inCompleteDevicesList = vector.getDynamicPropertiesArray();   
				  // Only vectors with exactly these two names add names; others still make run
				  // fail through the child count but contribute no text.
				  if (vector.getName().equals("FIRMWARE_NOT_COPIED")) {
					getAppendedErrorMessageForListOfControllers(devicesWithFWNotCopied, inCompleteDevicesList);
					FirmwareDownloadHelper.removeLastComma(devicesWithFWNotCopied);
				  }
				  if (vector.getName().equals("FIRMWARE_NOT_PRESENT")) {
					getAppendedErrorMessageForListOfControllers(devicesWithNoFW, inCompleteDevicesList);
					FirmwareDownloadHelper.removeLastComma(devicesWithNoFW);
				  }
				}
			    // Not-copied devices are logged first, then incompatible files, then the devices
			    // that failed during download, each under its own lexicon heading.
			    logFirmwareDownloadFailureStatus(devicesWithFWNotCopied, "BFirmwareDownloadJob.FIRMWARE_NOT_COPIED");
			    logFirmwareDownloadFailureStatus(devicesWithNoFW, "BFirmwareDownloadJob.file.not.compatible");
			    logFirmwareDownloadFailureStatus(message, "BFirmwareDownloadJob.FIRMWARE_JOB_FAILED");
			  }

	/**
	 * Appends each unescaped property name followed by a comma and three spaces, and breaks the
	 * line after every fifth name. For example, seven names give five on the first line and two on
	 * the second.
	 */
	private void getAppendedErrorMessageForListOfControllers(StringBuilder devicesWithNoFW, Property[] inCompleteDevicesList) 
	{
		int count = 0;
		for (Property inCompleteDevice : inCompleteDevicesList) {
		  count++;
		  devicesWithNoFW.append(SlotPath.unescape(inCompleteDevice.getName()) + ",   ");
		  // INCREMENT_VAL / 2 is 5, the number of names per line.
		  if (count == INCREMENT_VAL/2) {
		    count = 0;
		    devicesWithNoFW.append("\n");
		  }
		}
	}
	
	/**
	 * Empty builders are skipped. A non-empty one is logged as a failure under the lexicon text,
	 * and the job state becomes failed, which run later confirms through complete.
	 */
	private void logFirmwareDownloadFailureStatus(StringBuilder deviceFailureStatus,
				      String firmwareFailureErrorMessage)
				      throws FirmwareFileDownloadFailed 
	  {
				    if (!deviceFailureStatus.toString().isEmpty()) 
				    {
				      log().failed(lex.getText(firmwareFailureErrorMessage) + "\n" + deviceFailureStatus);
				      setJobState(BJobState.failed);
				    }
				  }	
	
	private void logFirmwareDownloadStatus(boolean isBLEFirmware, String bleFwStatus, String nonBLEFwStatus) {
	    if (isBLEFirmware) {
	      log().message(lex.getText(bleFwStatus));
	    } else {
	      log().message(lex.getText(nonBLEFwStatus));
	    }
	  }

  /**
   * Start the firmware download in parallel by submitting one task per selected device
   * to an executor service running 2 tasks at a time.
   *
   * @param fwConfig the firmware download configuration
   * @return true if the download succeeded on all devices
   */
  public boolean  startFirmwareDownloadParallel(BFirmwareDownloadConfig fwConfig) throws InterruptedException, ExecutionException 
  {
	String version = fwConfig.getFirmwareVersion();
	// Puts the bar at 5 before the tasks are submitted; polling then starts it from 10.
	progress(PROGRESS);    
    BVector deviceList = fwConfig.getDeviceList();
    
	BIrmConfig irmConfig = BIrmConfig.getInstance(getBacnetNetwork());	
	// The cancel flag and the failed set are reset for each config, so an earlier config's outcome
	// does not leak into this one.
	setisFirmwareDownLoadJobCancelled(false);
	failedDevices.clear();
	ExecutorService executor = BIrmConfig.getExecutor(FIRMWARE_DOWNLOAD_PARALLEL_JOB_SIZE);	
	BIrmBacnetDevice[] allIrmDevices = irmConfig.getAllIrmDevicesInNetwork();
	
	// Only dynamic properties whose names start with "Dev_" are selections; their default values
	// are the identifications compared with each network device.
	String[] selectedDevice =
			        Arrays.stream(deviceList.getDynamicPropertiesArray())
			            .filter(p -> p.getName().startsWith("Dev_"))
			            .map(p -> p.getDefaultValue().toString())
			            .toArray(String[]::new);
	    int progress = INCREMENT_VAL;
	    boolean isAllJobsSucceed = true;
		Map<BIrmBacnetDevice, Future<FirmwareDownloadDeviceTaskAttributes>> firmwareDownloadDeviceResultMap = submitFirmwareDownloadTaskToExecutor(version,
		executor, allIrmDevices, selectedDevice, fwConfig);
		  
	    try 
	    {
	      // When no selected identification matches a network device, the map is empty, the loop
	      // is skipped and the method returns true.
	      while (firmwareDownloadDeviceResultMap.size() > 0) 
	    	{
	        // Done futures are counted afresh on every pass over the whole map.
	        int firmwareDownloadDeviceDoneSize = 0;
	        for (Map.Entry<BIrmBacnetDevice, Future<FirmwareDownloadDeviceTaskAttributes>> entry :
	        	  firmwareDownloadDeviceResultMap.entrySet()) {
	          // Checked once per entry per pass, so a cancel is noticed within one pass.
	          checkCancel(lex.get(CANCEL_LEXICON_MSG));
	          // get the resultant attributes at the end (when the thread has finished)
	          Future<FirmwareDownloadDeviceTaskAttributes> future = entry.getValue();
	          if (future.isDone()) {
	        	  
	        	firmwareDownloadDeviceDoneSize++;
	        	FirmwareDownloadDeviceTaskAttributes firmwareDownloadDeviceTaskAttributes =
	        	          future.get();
	        	// The attributes' downloaded status serves as a reported mark: done futures are
	        	// read again on every later pass and would otherwise be logged repeatedly.
	        	if (null != firmwareDownloadDeviceTaskAttributes
	        	            && !firmwareDownloadDeviceTaskAttributes.getisDownloadedStatus()) 
	        	{
	             firmwareDownloadDeviceTaskAttributes.setisDownloadedStatus(true);
	             BIrmBacnetDevice irmDev = firmwareDownloadDeviceTaskAttributes.getIrmDev();
	             String[] lexMsgParam = getLexiconMsgParam(irmDev);
	             //Display the firmware download status to the user
	             BFirmwareFileDownloadStatusEnum firmwareFileDownloadStatusEnum = firmwareDownloadDeviceTaskAttributes.getFirmwareFileDownloadStatusEnum();
	            		 if (firmwareFileDownloadStatusEnum.equals(BFirmwareFileDownloadStatusEnum.FirmFileDownloadSuccess)) 
	            		 {
	            			 firmwareDownloadDeviceTaskAttributes.getResultMessages().forEach(resultMessage -> 
	            			 {
	            				 // Flag ordinal 0 messages go to the job log as information and
	            				 // ordinal 1 as failures; empty messages are skipped.
	            				 if(!resultMessage.getMessages().isEmpty() && ((resultMessage.getFlag().getOrdinal() == 0)))
		            			 {
	            					 log().message(resultMessage.getMessages());
	            					 logger.fine(() -> resultMessage.getMessages());
	            					 
		            		 	} else if(!resultMessage.getMessages().isEmpty() && ((resultMessage.getFlag().getOrdinal() == 1)))
		            		 	{
		            		 		log().failed(resultMessage.getMessages());
		            		 		logger.fine(() -> resultMessage.getMessages());
		            		 	}
	            			 
	            			 });
		                     log().message(lex.getText("BFirmwareDownloadJob.FIRMWARE_DEVICE_DOWNLOAD_CMPL_MSG",(Object[]) lexMsgParam));
		                     logger.fine(() -> lex.getText("BFirmwareDownloadJob.FIRMWARE_DEVICE_DOWNLOAD_CMPL_MSG", (Object[]) lexMsgParam));
 
	            			 
	            		 }                  
	            		 else if (firmwareFileDownloadStatusEnum.equals(BFirmwareFileDownloadStatusEnum.FirmFileDownloadFailed)) 
	            		 {
	            		 	firmwareDownloadDeviceTaskAttributes.getResultMessages().forEach(resultMessage -> 
	            		 	{
	         				 if(!resultMessage.getMessages().isEmpty() && ((resultMessage.getFlag().getOrdinal() == 0)))
		            			 {
	         					 log().message(resultMessage.getMessages());
	         					 logger.fine(() -> resultMessage.getMessages());	
		            		 	} 
	         				 else if(!resultMessage.getMessages().isEmpty() && ((resultMessage.getFlag().getOrdinal() == 1)))
		            		 	{
		            		 		// On a failed download, failure messages are wrapped in
		            		 		// asterisks to stand out in the job log.
		            		 		log().failed("*** "+ resultMessage.getMessages() + " ***");
		            		 		logger.fine(() -> resultMessage.getMessages());
		            		 	}
 
	            			 
	            			 });
		                     log().failed(lex.getText("BFirmwareDownloadJob.FIRMWARE_DEVICE_DOWNLOAD_FAILED", (Object[]) lexMsgParam));
		                     logger.fine(() -> lex.getText("BFirmwareDownloadJob.FIRMWARE_DEVICE_DOWNLOAD_FAILED", (Object[]) lexMsgParam));
		        	         isAllJobsSucceed = false;
		        	         // Only devices added here are named by checkIsFirwareDownloaded when
		        	         // this config fails.
		        	         failedDevices.add(irmDev.getIdentification());

	            		}	            		                
	          	    }
	          }
	          else
	          {
	        	  // Each unfinished future advances the bar and sleeps 3 seconds, so a pass with
	        	  // two pending devices waits about 6 seconds.
	        	  progress = setProgressBar(progress);
	        	  Thread.sleep(THREAD_SLEEP_INTERVAL);  
	          }
	        }
	        // Polling ends only in a pass where every future was already done.
	        if(firmwareDownloadDeviceDoneSize ==  firmwareDownloadDeviceResultMap.size()) {
	        	break;
	        }
	      }
	      firmwareDownloadDeviceResultMap.clear();	    
	    } catch (InterruptedException ex) {
	    	LOG.log(Level.FINER, ex.getMessage(), ex);
	        isAllJobsSucceed = false;
	        // The interrupt status is restored so callers further up can still see it.
	        Thread.currentThread().interrupt();
	    } catch (Exception ex) { 
	        LOG.log(Level.FINER, ex.getMessage(), ex);
	        isAllJobsSucceed = false;
	    }	
	    
	    return isAllJobsSucceed; 
  }
  
  /**
   * Builds one task for each pair of network device and selected identification that match, so
   * selected names with no device in the network get no task. The returned map links each device
   * to its pending result.
   */
  private Map<BIrmBacnetDevice, Future<FirmwareDownloadDeviceTaskAttributes>>  submitFirmwareDownloadTaskToExecutor(String version,
      ExecutorService executor, BIrmBacnetDevice[] allIrmDevices, String[] selectedDevice, BFirmwareDownloadConfig fwConfig) throws InterruptedException 
  {
	final Map<BIrmBacnetDevice, Future<FirmwareDownloadDeviceTaskAttributes>> firmwareDownloadDeviceResultMap =
	        new HashMap<>();
    for (BIrmBacnetDevice irmDev : allIrmDevices) 
    {
        for (String deviceName : selectedDevice) 
        {
          checkCancel(lex.get(CANCEL_LEXICON_MSG));
          if (deviceName.equals(irmDev.getIdentification())) 
          {
            FirmwareDownloadToEachDeviceTask firmwareDownloadToEachDeviceTask =
                new FirmwareDownloadToEachDeviceTask(irmDev, version, fwConfig);
            // Waits 100 ms before each submission, so task starts are spaced apart.
            Thread.sleep(THREAD_SLEEP_FOR_TASK_START);
            Future<FirmwareDownloadDeviceTaskAttributes> future =
                executor.submit(firmwareDownloadToEachDeviceTask);
            // A device selected twice is submitted twice, and the later future replaces the
            // earlier one in the map.
            firmwareDownloadDeviceResultMap.put(irmDev, future);
          }
        }
    }
    return firmwareDownloadDeviceResultMap;
  }
  
  /**
   * Advance the progress bar, wrapping back once it reaches the maximum.
   *
   * @param param the current progress
   * @return the new progress
   */
  private int setProgressBar(int param) {
    	// Adds 10 and reports the value, returning to 10 at 100 or above; for example 90 becomes
    	// 100, is shown, and then 10 is shown and returned.
    	int progress = param;
	    progress = progress + INCREMENT_VAL;
	    progress(progress);
	    if (progress >= MAX_INCREMENT_VAL) {
	      progress = INCREMENT_VAL;
	      progress(progress);
	    	}
	    
	    return progress;
  }

  /**
   * Task that downloads the firmware to a single device.
   */
  class FirmwareDownloadToEachDeviceTask
      implements Callable<FirmwareDownloadDeviceTaskAttributes> 
  {
    private BIrmBacnetDevice irmDev;
    private String version;
    private BFirmwareDownloadConfig fwConfig;

    public FirmwareDownloadToEachDeviceTask(
        BIrmBacnetDevice irmDev, String version, BFirmwareDownloadConfig fwConfig) 
    {
      this.irmDev = irmDev;
      this.version = version;
      this.fwConfig = fwConfig;
    }

    /**
     * This thread is developed to download the device firmware update
     *
     * @see java.util.concurrent.Callable#call()
     */
    public FirmwareDownloadDeviceTaskAttributes call() throws Exception 
    {
      // Returns attributes that hold the device, the version, a success or failed status and any
      // result messages. Checks run in order: cancel, APDU length, then file type. The BLE,
      // peripheral or standard path chosen from the file name decides the download steps.
      FirmwareDownloadDeviceTaskAttributes firmwareDownloadDeviceTaskAttributes =
          new FirmwareDownloadDeviceTaskAttributes();
      firmwareDownloadDeviceTaskAttributes.setVersion(version); 
      firmwareDownloadDeviceTaskAttributes.setIrmDev(irmDev); 
      BFirmwareDownloadResult outputMsgFromDeviceDownload = null;
      String[] lexMsg = null;
      
       
      // Tasks queued behind the running ones read the volatile flag when they start, so after a
      // cancel they tell the device and return without downloading.
      if(getIsFirmwareDownLoadJobCancelled())
      {
          lexMsg = getLexiconMsgParam(irmDev);
          firmwareDownloadDeviceTaskAttributes.setFirmwareFileDownloadStatusEnum(
        	      BFirmwareFileDownloadStatusEnum.FirmFileDownloadFailed);
          firmwareDownloadDeviceTaskAttributes.addResultMessage(
        	      BFirmwareDownloadResultMessage.makeFailed(lex.getText("BFirmwareDownloadJob.USER_CANCEL_MSG",(Object[]) lexMsg)));          irmDev.sendFirmwareDownloadCancelled();
          return firmwareDownloadDeviceTaskAttributes;
      }
      
      try 
      {
          // A device whose maximum accepted APDU length fails this check is failed at once, with
          // the instance number and the expected length in the message.
          if (!irmDev.isMaxAPDULengthAcceptedCorrect())
            {
              lexMsg = getLexiconMsgParam(irmDev);
              firmwareDownloadDeviceTaskAttributes.setFirmwareFileDownloadStatusEnum(
              BFirmwareFileDownloadStatusEnum.FirmFileDownloadFailed);
              firmwareDownloadDeviceTaskAttributes.addResultMessage(
                  BFirmwareDownloadResultMessage.makeFailed(
                      lex.getText(
                          "BIrmBacnetDevice.MAX_APDU_LENGTH_ACCEPTED",
                          new Object[] {
                            lexMsg[0], irmDev.getMaxApduLengthBasedOnDeviceProtocol()
                          })));  
              return firmwareDownloadDeviceTaskAttributes;
            }  
      }catch (Exception e) {
    	  LOG.log(Level.WARNING, e.getMessage(), e);
          // lexMsg is set only once the APDU check has failed. If the exception came earlier, the
          // attributes return with no status or message set here.
          if(null != lexMsg)
          {
            firmwareDownloadDeviceTaskAttributes.setFirmwareFileDownloadStatusEnum(
              BFirmwareFileDownloadStatusEnum.FirmFileDownloadFailed);
              firmwareDownloadDeviceTaskAttributes.addResultMessage(
                  BFirmwareDownloadResultMessage.makeFailed(
                      lex.getText(
                          "BIrmBacnetDevice.MAX_APDU_LENGTH_ACCEPTED",
                          new Object[] {
                            lexMsg[0], irmDev.getMaxApduLengthBasedOnDeviceProtocol()
                          }))); 
          }
          return firmwareDownloadDeviceTaskAttributes;      
      }
      
      String[] lexMsgParam = getLexiconMsgParam(irmDev);
      // The BLE test comes before the peripheral test, so a file name matching both is handled as
      // BLE.
      if (fwConfig.getFileName().contains("NORDIC_FW_"))
      {
    	      irmDev.setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum.inProgress);  		  
    	      logDeviceDownloadStartedMsg(lexMsgParam, irmDev.getName());
    	      outputMsgFromDeviceDownload = irmDev.downloadFirmware();
      }
      else if(BIrmConfig.isPeripheralFWFileName(fwConfig.getFileName()))
      {
    	  // Peripheral download needs the device to report this model feature as supported;
    	  // otherwise it is failed without contacting the download.
    	  if (!irmDev.isFeatureSupportedForOnlineDevice(BModelFeaturesEnum.peripheralFwDownload))
    	  {
    		  firmwareDownloadDeviceTaskAttributes.addResultMessage(
    	          BFirmwareDownloadResultMessage.makeFailed(
    	              lex.getText("BFirmwareDownloadJob.PERIPHERAL_FIRMWARE_DOWNLOAD_NOT_SUPPORTED",(Object[]) lexMsgParam)));        
    		  firmwareDownloadDeviceTaskAttributes.setFirmwareFileDownloadStatusEnum(
    	          BFirmwareFileDownloadStatusEnum.FirmFileDownloadFailed);
    		  
              return firmwareDownloadDeviceTaskAttributes;
    	  }
    	  irmDev.setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.inProgress);
    	  logDeviceDownloadStartedMsg(lexMsgParam, irmDev.getName());
	      outputMsgFromDeviceDownload = irmDev.downloadFirmware();
      }
      else
      {
    	//Check the device version before performing firmware download for BACnet device
          Version v1 = new Version(version);
          // The device object is refreshed so the revision compared below is current.
          irmDev.updateDeviceObjectIfNeeded();
          String deviceVersion = irmDev.getConfig().getDeviceObject().getFirmwareRevision();
          // A missing or empty revision cannot be compared, so the download is refused.
          if (deviceVersion == null || deviceVersion.isEmpty()) 
          {
            firmwareDownloadDeviceTaskAttributes.addResultMessage(
                BFirmwareDownloadResultMessage.makeFailed(
                    lex.getText("BFirmwareDownloadJob.FIRMWARE_VERSION_MISSING_ERROR_MSG",(Object[]) lexMsgParam)));        
            firmwareDownloadDeviceTaskAttributes.setFirmwareFileDownloadStatusEnum(
                BFirmwareFileDownloadStatusEnum.FirmFileDownloadFailed);
            return firmwareDownloadDeviceTaskAttributes;
          }

          Version v2 = new Version(deviceVersion);
          // Only a device revision strictly greater than the file version is refused; an equal
          // version downloads again.
          if(v2.compareTo(v1) > 0)
      	  {
            firmwareDownloadDeviceTaskAttributes.addResultMessage(
                BFirmwareDownloadResultMessage.makeFailed(
                    lex.getText("BFirmwareDownloadJob.FIRMWARE_VERSION_GREATERTHAN_ERROR_MSG",(Object[]) lexMsgParam)));        
            firmwareDownloadDeviceTaskAttributes.setFirmwareFileDownloadStatusEnum(
                BFirmwareFileDownloadStatusEnum.FirmFileDownloadFailed);
          
            return firmwareDownloadDeviceTaskAttributes;
        		  
       	  }
          irmDev.setFirmwareDownloadStatus("");

      	  logDeviceDownloadStartedMsg(lexMsgParam, irmDev.getName());
          outputMsgFromDeviceDownload = irmDev.downloadFirmware();
          // Refreshed again after the download so the device object reflects the new firmware.
          irmDev.updateDeviceObjectIfNeeded();
      }
      // Only a result with flag ordinal 0 counts as success; a null result is a failure.
      if(null != outputMsgFromDeviceDownload && (outputMsgFromDeviceDownload.getFlag().getOrdinal() == 0) )
      {
        firmwareDownloadDeviceTaskAttributes.setFirmwareFileDownloadStatusEnum(BFirmwareFileDownloadStatusEnum.FirmFileDownloadSuccess);
      }
      else
      {
        firmwareDownloadDeviceTaskAttributes.setFirmwareFileDownloadStatusEnum(BFirmwareFileDownloadStatusEnum.FirmFileDownloadFailed);	      
      }
      if(null != outputMsgFromDeviceDownload) {
    	  firmwareDownloadDeviceTaskAttributes.addAllResultMessages(outputMsgFromDeviceDownload.getAllMessages());
          
      }
      return firmwareDownloadDeviceTaskAttributes;
    }
    /**
     * Logs the start at FINEST with the device name, and in the job log with instance number and
     * name.
     */
    private synchronized void logDeviceDownloadStartedMsg(String[] lexMsgParam, String name) {
		LOG.log(Level.FINEST, "Firmware download started for:{0} ", name);
	    log().message(lex.getText("BFirmwareDownloadJob.FIRMWARE_DEVICE_DOWNLOAD_START_MSG",(Object[]) lexMsgParam));
	}
  }

  /**
   * Get the parameters for lexicon message.
   *
   * @param irmDev the device
   * @return the device instance number and the unescaped device name
   */
  private String[] getLexiconMsgParam(BIrmBacnetDevice irmDev) {
    // Returns the instance number as text followed by the unescaped device name, for example
    // instance 1001 gives "1001" first; both fill lexicon message parameters.
    Integer devNum =
        irmDev
            .getConfig()
            .getDeviceObject()
            .getObjectId()
            .getInstanceNumber();
    String devName = SlotPath.unescape(irmDev.getName());
    return new String[] {String.valueOf(devNum), devName};
  }

  /**
   * Check whether the job is cancelled.
   *
   * @see com.tridium.bacnet.job.BDeviceManagerJob#checkCancel(java.lang.String)
   */
  @Override
  public void checkCancel(String cancelMsg) 
  {
    // The flag is set before delegating so device tasks see the cancel even when the base check
    // ends the polling.
    if (isJobCancelled()) 
    {
       setisFirmwareDownLoadJobCancelled(true);
    }
    super.checkCancel(cancelMsg);
  }

   private void checkJob()
   {
    // Same flag update as checkCancel, used where execution must continue to complete the job as
    // canceled.
    if (isJobCancelled())
    {
       setisFirmwareDownLoadJobCancelled(true);
    }
   }
  
  private boolean isJobCancelled()
  {
  // Canceling counts as well, so tasks stop while the job is still winding down.
  return getJobState().equals(BJobState.canceled)
      || getJobState().equals(BJobState.canceling);
  }
  
  private void setisFirmwareDownLoadJobCancelled(boolean isFirmwareDownLoadJobCancelled)
  {
     this.isFirmwareDownLoadJobCancelled = isFirmwareDownLoadJobCancelled;
  }

  private boolean getIsFirmwareDownLoadJobCancelled()
  {
   return isFirmwareDownLoadJobCancelled;
  }

  /**
   *  Get the firmware download config 
   *
   */ 
  private BFirmwareDownloadConfigVector getFirmwareDownloadCheck()
  {
   return firmwareDownloadConfigVector;
  }
    
  /**
  * Get the bacnet network 
  *
  */   
  private BBacnetNetwork getBacnetNetwork()
  {
   // Read by startFirmwareDownloadParallel to fetch the network's config and its devices.
   return bacnetNetwork; 
  }
   
  private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
  /**
   * Milliseconds slept per unfinished future during each polling pass.
   */
  private static final int THREAD_SLEEP_INTERVAL = 3000;
  /**
   * Milliseconds waited before each task submission.
   */
  private static final int THREAD_SLEEP_FOR_TASK_START = 100;
  private static final int PROGRESS = 5;
  private BFirmwareDownloadConfigVector firmwareDownloadConfigVector;
  private BBacnetNetwork  bacnetNetwork;
  private static final Lexicon lex = Lexicon.make(BFirmwareDownloadJob.class);
  /**
   * Progress step; half of it also sets five device names per line in failure lists.
   */
  private static final int INCREMENT_VAL = 10;
  /**
   * Passed as the size when asking for the executor.
   */
  private static final int FIRMWARE_DOWNLOAD_PARALLEL_JOB_SIZE = 2;
  private static final int MAX_INCREMENT_VAL = 100;
  /**
   * Written by the job thread and read by executor threads, hence volatile.
   */
  private volatile boolean isFirmwareDownLoadJobCancelled = false;
  /**
   * Identifications of devices reported failed in the current config, cleared when each download
   * starts.
   */
  private final Set<String> failedDevices = ConcurrentHashMap.newKeySet();
  private static final String CANCEL_LEXICON_MSG = "BFirmwareDownloadJob.USER_CANCEL_MSG";
  
  /**
   * Codes returned by getFirmwareDownloadType for standard, BLE and peripheral files.
   */
  private static final int BEATS_UNITARY_FW_DOWNLOAD = 1;
  private static final int BEATS_UNITARY_BLE_FW_DOWNLOAD = 2;
  private static final int PERIPHERAL_FW_DOWNLOAD = 3;
  
  

 /**
  * Checks the BLE substring first, then the peripheral name test; any other file is standard
  * firmware.
  */
 private int getFirmwareDownloadType(BFirmwareDownloadConfig fwConfig) {
    if (fwConfig.getFileName().contains("NORDIC_FW_")) {
      return BEATS_UNITARY_BLE_FW_DOWNLOAD;
    } else if (BIrmConfig.isPeripheralFWFileName(fwConfig.getFileName())) {
      return PERIPHERAL_FW_DOWNLOAD;
    } else {
      return BEATS_UNITARY_FW_DOWNLOAD;
    }
  }
}
