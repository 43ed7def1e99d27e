package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.modelfeature.BModelFeaturesEnum;
import com.honeywell.irmnano.protocol.ip.enums.BDownloadedStatusEnum;
import com.honeywell.irmnano.util.LexiconUtil;

import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job to write the IP Settings of a single device.
 */
@NiagaraType
public class BWriteIPConfigurationJob extends BIPSettingsOperationJob
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWriteIPConfigurationJob.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Zero-arg constructor for Baja decoding.
   */
  public BWriteIPConfigurationJob()
  {
  }

  /**
   * Constructor used to programmatically set the parameters while creating the job.
   * @param ipSettings The IP Settings of the device that has to be updated.
   * @param irmBacnetDevice The IRM BACnet device on which the IP Settings have to be authored.
   */
  public BWriteIPConfigurationJob(BIPSettings ipSettings, BIrmBacnetDevice irmBacnetDevice)
  {
    setIpSettings(ipSettings);
    setIrmDevice(irmBacnetDevice);
  }

  /**
   * Writes the Wi-Fi settings followed by the non Wi-Fi IP settings to the device.
   */
  @Override
  public void performTask()
  {
    // With no IP configuration, the job fails before anything is sent to the device.
    BIPConfiguration ipConfiguration = getIpSettings().getIPConfiguration();
    BWIFIConfiguration wifi;
    if ( null == ipConfiguration )
    {
      log().failed( LexiconUtil.getLexicon().getText( "NanoError.IPSETTINGS_WRITE_FAILED", new Object[]{getIrmDevice().getDeviceName()}));
      log().failed("Please try again.");
      failed(null);
      setJobState(BJobState.failed);

      return;
    }

    // Wi-Fi is written only when the online device supports model feature 28. Otherwise only the
    // IP settings are sent.
    if ( getIrmDevice().isFeatureSupportedForOnlineDevice( BModelFeaturesEnum.make( 28 ) )) {
      try
      {
        wifi = ipConfiguration.getWifi();
        wifi.writeWiFiConfiguration(getIrmDevice());
      }
      catch (Exception e)
      {
        // A Wi-Fi failure leaves the configuration modified and returns, so the IP settings are
        // not sent either.
        ipConfiguration.setConfigurationSyncStatus(BDownloadedStatusEnum.configurationModified);
        log().failed(LexiconUtil.getLexicon().getText("NanoError.IPSETTINGS_WRITE_FAILED1", new Object[]{getIrmDevice().getName(), e.getMessage()}));
        failed(e);
        setJobState(BJobState.failed);
        return;
      }
    }

    // The configuration is marked in sync only after the IP message is sent without an exception.
    try{
      ipConfiguration.sendIPConfigurationYouAreMessage(null);
      ipConfiguration.setConfigurationSyncStatus(BDownloadedStatusEnum.configurationInSync);
      // Clears any fault left by an earlier failed write.
      ipConfiguration.resetStatusAndFaultCause();
    }
    catch(Exception e)
    {
      // On failure the configuration stays modified, so it can be written again; the exception
      // message becomes its fault cause.
      ipConfiguration.setConfigurationSyncStatus(BDownloadedStatusEnum.configurationModified);
      ipConfiguration.updateStatus(BStatus.fault, e.getMessage());
      log().failed(LexiconUtil.getLexicon().getText("NanoError.IPSETTINGS_WRITE_FAILED1", new Object[]{getIrmDevice().getName(), e.getMessage()}));
      failed(e);
      setJobState(BJobState.failed);
    }

  }
}
