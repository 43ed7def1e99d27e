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
public class BWriteIPSettingsJob extends BIPSettingsOperationJob
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWriteIPSettingsJob.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
   * Zero-arg constructor for Baja decoding.
   */
  public BWriteIPSettingsJob()
  {
  }

  /**
   * Constructor used to programmatically set the parameters while creating the job.
   * @param ipSettings The IP Settings of the device that has to be updated.
   * @param irmBacnetDevice The IRM BACnet device on which the IP Settings have to be authored.
   */
  public BWriteIPSettingsJob( BIPSettings ipSettings, BIrmBacnetDevice irmBacnetDevice )
  {
    setIpSettings( ipSettings );
    setIrmDevice( irmBacnetDevice );
  }

  /**
   * Writes the network time server settings, then the Wi-Fi settings followed by the non Wi-Fi IP settings to the device.
   */
  @Override
  public void performTask()
  {
    // The time server settings go first. A failure here fails the job but does not return, so the
    // Wi-Fi and IP writes still run.
    BNetworkTimeServerConfiguration ntsConfiguration = getIpSettings().getNetworkTimeServer();
    try
    {
      ntsConfiguration.writeNetworkTimeServerConfiguration( getIrmDevice() );
      ntsConfiguration.updateStatus( BStatus.ok, "" );
    }
    catch ( Exception e )
    {
      // Only the time server part is marked modified. The IP configuration sync status is not
      // changed by this failure.
      ntsConfiguration.setConfigurationSyncStatus( BDownloadedStatusEnum.configurationModified );
      ntsConfiguration.updateStatus( BStatus.fault, LexiconUtil.getLexicon().getText( "nts.command.send.failed" ) );
      log().failed( LexiconUtil.getLexicon().getText( "nts.command.send.failed" ) );
      failed( e );
      setJobState( BJobState.failed );
    }

    BIPConfiguration ipConfiguration = getIpSettings().getIPConfiguration();
    BWIFIConfiguration wifi;
    // Wi-Fi is written only when the online device supports model feature 28.
    if ( getIrmDevice().isFeatureSupportedForOnlineDevice( BModelFeaturesEnum.make( 28 ) )) {
      try
      {
        wifi = ipConfiguration.getWifi();
        wifi.writeWiFiConfiguration(getIrmDevice());
      }
      catch (Exception e)
      {
        // A Wi-Fi failure returns here, so the IP settings are not sent. The time server result is
        // kept either way.
        ipConfiguration.setConfigurationSyncStatus(BDownloadedStatusEnum.configurationModified);
        log().failed(LexiconUtil.getLexicon().getText("NanoError.IPSETTINGS_WRITE_FAILED1", new Object[]{getIrmDevice().getName(), e.getMessage()}));
        failed(e);
        setJobState(BJobState.failed);
        return;
      }
    }

    // The sync status changes to in sync only after the IP message is sent without an exception.
    try{
      ipConfiguration.sendIPConfigurationYouAreMessage(null);
      ipConfiguration.setConfigurationSyncStatus(BDownloadedStatusEnum.configurationInSync);
      ipConfiguration.resetStatusAndFaultCause();
    }
    catch(Exception e)
    {
      ipConfiguration.setConfigurationSyncStatus(BDownloadedStatusEnum.configurationModified);
      // The exception message becomes the fault cause shown on the IP configuration.
      ipConfiguration.updateStatus(BStatus.fault,e.getMessage());
      log().failed(LexiconUtil.getLexicon().getText("NanoError.IPSETTINGS_WRITE_FAILED1", new Object[]{getIrmDevice().getDeviceName(), e.getMessage()}));
      failed(e);
      setJobState(BJobState.failed);
    }

  }
}
