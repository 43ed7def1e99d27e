package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.network.BINanoProtocolService;
import com.honeywell.irmnano.protocol.NanoCmdGetIPConfiguration;
import com.honeywell.irmnano.protocol.NanoCmdLocalInterfaceInfoWIFI;
import com.honeywell.irmnano.protocol.NanoCmdSetLocalInterfaceInfo;
import com.honeywell.irmnano.protocol.ip.enums.BDownloadedStatusEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BWIFISecurityTypeEnum;
import com.honeywell.irmnano.util.LexiconUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the Wi-Fi settings under a BIPConfiguration parent. status and faultCause are read-only
 * and hold the result of the last validation or device write.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = Flags.READONLY),
                @NiagaraProperty(name = "faultCause", type = "BString", defaultValue = ""  , flags = Flags.READONLY),
                @NiagaraProperty( name = "ssid", type = "BString", defaultValue = "SSID"),
                @NiagaraProperty( name = "wifiPassword", type = "BPassword", defaultValue = "BPassword.make(BWIFIConfiguration.DEFAULT_WIFI_PASSWORD)"),
                @NiagaraProperty( name = "security", type = "BEnum", defaultValue = "BWIFISecurityTypeEnum.DEFAULT")
        }
)
public class BWIFIConfiguration extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Property "ssid"

  /**
   * Slot for the {@code ssid} property.
   * @see #getSsid
   * @see #setSsid
   */
  public static final Property ssid = newProperty(0, "SSID", null);

  /**
   * Get the {@code ssid} property.
   * @see #ssid
   */
  public String getSsid() { return getString(ssid); }

  /**
   * Set the {@code ssid} property.
   * @see #ssid
   */
  public void setSsid(String v) { setString(ssid, v, null); }

  //endregion Property "ssid"

  //region Property "wifiPassword"

  /**
   * Slot for the {@code wifiPassword} property.
   * @see #getWifiPassword
   * @see #setWifiPassword
   */
  public static final Property wifiPassword = newProperty(0, BPassword.make("default"), null);

  /**
   * Get the {@code wifiPassword} property.
   * @see #wifiPassword
   */
  public BPassword getWifiPassword() { return (BPassword)get(wifiPassword); }

  /**
   * Set the {@code wifiPassword} property.
   * @see #wifiPassword
   */
  public void setWifiPassword(BPassword v) { set(wifiPassword, v, null); }

  //endregion Property "wifiPassword"

  //region Property "security"

  /**
   * Slot for the {@code security} property.
   * @see #getSecurity
   * @see #setSecurity
   */
  public static final Property security = newProperty(0, BWIFISecurityTypeEnum.DEFAULT, null);

  /**
   * Get the {@code security} property.
   * @see #security
   */
  public BEnum getSecurity() { return (BEnum)get(security); }

  /**
   * Set the {@code security} property.
   * @see #security
   */
  public void setSecurity(BEnum v) { set(security, v, null); }

  //endregion Property "security"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWIFIConfiguration.class);

  //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

    // Also used as the default of the wifiPassword property in the annotation above, so both must
    // stay the same.
    private static final String DEFAULT_WIFI_PASSWORD = "default";
    // One lexicon key serves both the warning log and the fault cause, each filled with the device
    // name.
    private static final String WIFI_COMMAND_SEND_FAILED = "NanoError.WIFI_CONFIGURATION_WRITE_FAILED";
    private String wifiPass;
    // Slot name of a child that is removed once descendants have started.
    private static final String PORT_CONFIGURATION = "portConfiguration";

    // Marks the parent IP configuration as modified and revalidates it when ssid, password or
    // security is edited. Values learned from the device or decoded from the station file must not
    // mark it modified.
    @Override
    public void changed(Property property, Context context) {
        // Context identity is compared, so only sets made with exactly these context objects are
        // ignored.
        if (context == BIPSettings.readIPSettingsConext || context == Context.decoding) return;

        if (Sys.isStation() && isRunning()) {
            // Edits made while the station is still starting up are not treated as user changes.
            if (!Sys.atSteadyState()) return;
            // Validation writes status and faultCause itself, so reacting to them would revalidate
            // again on every status update.
            if (property == BWIFIConfiguration.faultCause || property == BWIFIConfiguration.status) return;

            // Batch writes from the IP settings skip per-property handling.
            if (context == BIPSettings.batchIpContext) return;
            super.changed(property, context);
            BIPConfiguration ipConfiguration = BIrmProgram.getIPConfiguration(this);

            if (property.equals(BWIFIConfiguration.wifiPassword) || property.equals(BWIFIConfiguration.ssid) || property.equals(BWIFIConfiguration.security) ){
                ipConfiguration.setConfigurationSyncStatus(BDownloadedStatusEnum.configurationModified);
                ipConfiguration.validateAndUpdateStatus(this.getPropertyInParent());
            }
        }
    }

    // Drops the portConfiguration child, but only when it is a BPortConfiguration. Any other value
    // under that name is kept.
    @Override
    public void descendantsStarted() throws Exception
    {
        super.descendantsStarted();

        BValue portConfig = get(PORT_CONFIGURATION);
        if (portConfig instanceof BPortConfiguration)
        {
            remove(PORT_CONFIGURATION);
        }
    }


    // Returns an empty list when the interface tag is not Wi-Fi or when ssid or password is null.
    // ipInterface itself must not be null.
    public static List<String> validateConfig(String ssid, String password, BWIFISecurityTypeEnum security, String ipInterface) {
        List<String> errorMessages = new ArrayList<>();

        // The tag is lower-cased first, so "WIFI" and "wifi" both match.
        if (ipInterface.toLowerCase().equals(BIPInterfaceTypeEnum.wifi.getTag()) && null != ssid && null != password) {

            // The numbers passed here and below are only message arguments. The real limits are
            // checked in IPConfigurationHandler.
            if (!IPConfigurationHandler.isSSIDValid(ssid)) {
                errorMessages.add(LexiconUtil.getLexicon().getText("ip.wifi.ssid.invalid.size", new String[]{"32"}));
            }

            if (!IPConfigurationHandler.isWIFIPasswordValid(password)) {
                errorMessages.add(LexiconUtil.getLexicon().getText("ip.wifi.password.invalid.size", new String[]{"63"}));
            }

            if (ssid.length() == 0) {
                errorMessages.add(LexiconUtil.getLexicon().getText("ip.wifi.no.ssid"));
            }

            // Ordinal 0 skips both password checks, so an empty password passes. Otherwise, "abc"
            // gives the invalid-password message, and "" gives the no-password message.
            if (security.getOrdinal() != 0) {
                if (password.length() == 0) {
                    errorMessages.add(LexiconUtil.getLexicon().getText("ip.wifi.no.password"));
                } else if (password.length() < 8) {
                    errorMessages.add(LexiconUtil.getLexicon().getText("ip.wifi.invalid.password"));
                }
            }
        }
        return errorMessages;
    }

    /**
     * validate the configuration and set status accordingly
     */
    public List<String> validateAndUpdateStatus() {
        // The parent must be a BIPConfiguration, or the cast throws ClassCastException.
        String ipInterface = ((BIPConfiguration) getParent()).getCommunicateOver().getTag();
        // The password text is read inside a privileged action, so the read runs under this code's
        // permissions rather than the caller's. The text is kept in the wifiPass field.
        AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
            wifiPass = getWifiPassword().getValue();
            return null;
        });

        // security must hold a BWIFISecurityTypeEnum, or this cast throws.
        List<String> errorMessages = BWIFIConfiguration.validateConfig(getSsid(), wifiPass, (BWIFISecurityTypeEnum) getSecurity(), ipInterface);


        if (errorMessages.isEmpty()) {
            updateStatus(BStatus.ok, "");
        } else {
            // Only the first message becomes the fault cause. The caller still receives the whole
            // list.
            updateStatus(BStatus.fault, errorMessages.get(0));
        }

        return errorMessages;
    }

    /**
     * Updates the status and fault cause of the Wi-Fi configuration.
     *
     * @param status     The new status of the Wi-Fi configuration.
     * @param faultCause The fault cause if any of the Wi-Fi configuration.
     */
    public void updateStatus(BStatus status, String faultCause) {
        setStatus(status);
        setFaultCause(faultCause);
    }

    /**
     * Writes Wi-Fi configuration to the IRM device.
     *
     * @param irmDevice The IRM device on which the configuration has to be performed.
     * @throws Exception If something goes wrong.
     */
    public void writeWiFiConfiguration(BIrmBacnetDevice irmDevice) throws Exception {

        // Invalid settings are never sent. The status is already fault at this point, and the
        // exception stops the calling job.
        if (!validateAndUpdateStatus().isEmpty()) {
            LOG.log(Level.WARNING, LexiconUtil.getLexicon().getText(WIFI_COMMAND_SEND_FAILED, new Object[]{irmDevice.getDeviceName()}));
            throw new IrmProgramException(NanoError.CONFIGURATION_NOT_CORRECT_FOR_WIFI);
        }

        NanoCmdSetLocalInterfaceInfo nanoCmdSetLocalInterfaceInfo = getWiFiConfigurationNanoCommand();
        BINanoProtocolService nanoProtocol = irmDevice.getActiveProtocolService();

        // Blocks until the device answers. The reply is expected to be the same command type.
        NanoCmdSetLocalInterfaceInfo nanoCmdWaitSetLocalInterfaceInfo = (NanoCmdSetLocalInterfaceInfo) nanoProtocol.runCommandWait(nanoCmdSetLocalInterfaceInfo);
        int reqStatus = nanoCmdWaitSetLocalInterfaceInfo.getRequestStatus();

        // A request status of 0 is success. Any other value sets fault and throws, so the caller
        // marks the configuration modified.
        if (reqStatus == 0) {
            updateStatus(BStatus.ok, "");
        } else {
            updateStatus(BStatus.fault, LexiconUtil.getLexicon().getText(WIFI_COMMAND_SEND_FAILED, new Object[]{irmDevice.getDeviceName()}));
            throw new IrmProgramException(NanoError.WIFI_WRITE_FAILED, "", new Object[]{irmDevice.getDeviceName()});
        }
    }

    /**
     * @return A NanoCmdSetLocalInterfaceInfo command based on the IP settings Wi-Fi configuration.
     */
    private NanoCmdSetLocalInterfaceInfo getWiFiConfigurationNanoCommand() {
        NanoCmdLocalInterfaceInfoWIFI localInterfaceInfo = new NanoCmdLocalInterfaceInfoWIFI();
        // The enum ordinal is sent as the security type number.
        localInterfaceInfo.setSecurityType(getSecurity().getOrdinal());
        localInterfaceInfo.setWifiSSID(getSsid());
        // Reads the password value directly, not through the privileged block used in validation.
        localInterfaceInfo.setWifiPassword( getWifiPassword().getValue());
        return new NanoCmdSetLocalInterfaceInfo(6, 0, localInterfaceInfo);
    }


    /**
     * Updates the IP settings Wi-Fi configuration based on the device information.
     *
     * @param learnIPConfiguration Command containing IP INFO from the device.
     */
    public void updateWIFIConfiguration(NanoCmdGetIPConfiguration learnIPConfiguration) {
        set(ssid, BString.make(learnIPConfiguration.getSsid()), BIPSettings.readIPSettingsConext);
        set(wifiPassword, BPassword.make(learnIPConfiguration.getPassword()), BIPSettings.readIPSettingsConext);
        set(security, BWIFISecurityTypeEnum.make(learnIPConfiguration.getSecurity()), BIPSettings.readIPSettingsConext);
    }
}
