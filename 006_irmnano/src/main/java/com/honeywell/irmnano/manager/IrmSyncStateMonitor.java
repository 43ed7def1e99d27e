/*
 * Works out whether the project held for one BIrmBacnetDevice and the controller it talks to are
 * in sync, and shows the result as a status text and as icons. triggerRunUpdateSyncState arms a
 * one-shot Timer whose task, when the device is online, may call runUpdateSyncState and then
 * re-arms itself: every 5 minutes, every hour for a swapped-out device, every 2 minutes after an
 * error, and after 3 seconds when segmentation is switched. runUpdateSyncState asks the controller
 * for its root descriptor in verifyMasterCrc and compares that CRC in compareCRCs, then builds a
 * NanoSyncState. setSynchronizationInfo stores that state, passes it to the control manager and
 * the device status text, and setIrmDeviceAndControlManagerIcon picks the icons. The doUpdateCrc
 * flag, lastControllerCRC and projectSyncState carry state from one of these calls to the next.
 */
package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.protocol.NanoChildDescriptor;
import com.honeywell.irmnano.util.LexiconUtil;
import com.tridium.bacnet.stack.BacnetStackException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.SlotPath;
import javax.baja.sync.ProxyBroker;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Subscriber;

public class IrmSyncStateMonitor
{
    /**
     * 3,600,000 ms. It sets both the minimum gap between application version refreshes and the
     * polling period of a swapped-out device, where it is cast to int; the value fits in an int.
     */
    private static final long ONE_HOUR_IN_MILLI_SECONDS = 60L * 60L * 1000L;
    /**
     * Starts at 0, so the first runUpdateSyncState always refreshes the application version,
     * because the gap to now is far more than an hour.
     */
    private long    lastWhenDeviceApplStatusUpdated;
    private final BIrmBacnetDevice irmDevice;
    /**
     * Replaced on every triggerRunUpdateSyncState call. The old timer is cancelled first, so at
     * most one task is pending at a time.
     */
    private Timer runUpdateSyncStateTimer;
    /**
     * Written by triggerRunUpdateSyncState and read, then reset to false, by the timer task, so
     * only the first run after a trigger with true asks for a CRC update.
     */
    private boolean doUpdateCrc;
    /**
     * Stays true until runGetEnvironment has been called once on a swapped-in device that has a
     * control manager.
     */
    private boolean firstGetEnvironment = true;
    // keep track of the sync state of the project and the controller
    private NanoSyncState projectSyncState = null;

    // mutexVerifySyncObj serializes the sync verification so that only one
    // thread runs it at a time.
    private final Object mutexVerifySyncObj = new Object();

    // Last controller CRC is used to know whether we received a new CRC from
    // the controller or not
    private long lastControllerCRC = 0L;

    /**
     * General messages go to the manager logger; CRC details go to the separate .crc child logger,
     * so each can be turned on by itself.
     */
    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
    private static final Logger LOG_CRC = Logger.getLogger("honIrmConfig.manager.crc");

    private static final String LOG_CLASS_PREFIX = IrmSyncStateMonitor.class.getSimpleName();

    // FINEST so production build does not output messages
    private static final Level LOG_LEVEL = Level.FINEST;

    /**
     * Icons for the control manager node. The undefined and in-sync states share the same image.
     */
    private static final BIcon UNDEFINED_ICON = BIcon.std("ok.png");
    private static final BIcon IN_SYNC_ICON   = BIcon.std("ok.png");
    private static final BIcon PRJ_MODIFIED_ICON   = BIcon.std("download.png");
    private static final BIcon CTLR_MODIFIED_ICON  = BIcon.std("upload.png");
    private static final BIcon OUT_OF_SYNC_ICON    = BIcon.std("reorder.png");
    private static final BIcon CONTROLLER_EMPTY_ICON = BIcon.std("download.png");


    /**
     * Device icons come in pairs, a plain one and a SwappedIn variant. Each set*DeviceIcon method
     * picks one of the pair from getIsSwappedOut.
     */
    public static final BIcon NORMAL_STATE_ICON                                         = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/normalState.png");
    public static final BIcon NORMAL_STATE_SWAPPED_IN_ICON                             = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/normalStateSwappedin.png");
    public static final BIcon DEVICE_IN_SYNC_ICON                                      = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/deviceInSync.png");
    public static final BIcon DEVICE_IN_SYNC_SWAPPED_IN_ICON                           = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/deviceInSyncSwappedIn.png");
    public static final BIcon DEVICE_OUT_OF_SYNC_ICON                                   = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/deviceOutOfSync.png");
    public static final BIcon DEVICE_OUT_OF_SYNC_SWAPPED_IN_ICON                       = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/deviceOutOfSyncSwappedIn.png");
    public static final BIcon PROJECT_HAS_MODIFICATIONS_ICON                            = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/projectHasModification.png");
    public static final BIcon PROJECT_HAS_MODIFICATIONS_SWAPPED_IN_ICON                 = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/projectHasModificationSwappedIn.png");
    public static final BIcon CONTROLLER_DIFFERS_FROM_PROJECT_ICON                      = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/controllerDiffersFromProject.png");
    public static final BIcon CONTROLLER_DIFFERS_FROM_PROJECT_SWAPPED_IN_ICON          = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/controllerDiffersFromProjectSwappedIn.png");
    public static final BIcon BACNET_OBJECT_MODIFIED_ICON                               = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/bacnetObjectModified.png");
    public static final BIcon BACNET_OBJECT_MODIFIED_SWAPPED_IN_ICON                    = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/bacnetObjectModifiedSwappedIN.png");
    public static final BIcon PROJECT_MODIFIED_AND_BACNET_OBJECT_CHANGED_ICON           = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/ProjectModifiedAndBacnetObjectChanged.png");
    public static final BIcon PROJECT_MODIFIED_AND_BACNET_OBJECT_CHANGED_SWAPPED_IN_ICON = BIcon.make("local:|module://honIrmConfig/res/deviceIcons/ProjectModifiedAndBacnetObjectChangedSwappedIn.png");

    public IrmSyncStateMonitor(BIrmBacnetDevice irmDevice)
    {
        // A null device is rejected at once, so every other method can use irmDevice without a
        // check.
        if( irmDevice == null )
        {
            throw new IllegalStateException();
        }
        this.irmDevice = irmDevice;
    }

    /**
     * Synchronized so that a trigger from outside and the re-arm from the timer task cannot
     * interleave the cancel, assign and schedule steps. The task calls this method on its own
     * timer's thread, and Timer.cancel called from a running task only stops later runs.
     */
    public synchronized void triggerRunUpdateSyncState( boolean doUpdateCrc, int timeout )
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".triggerRunUpdateSyncState: '"  + currentDeviceName() + "'";

        // Cancelling drops any pending run, so the timeout of the latest call always wins.
        if( runUpdateSyncStateTimer != null )
        {
            runUpdateSyncStateTimer.cancel();
        }

        // An offline device is set to UNKNOWN. A stopped one gets no timer: polling stops until this
        // method is called again. One not configured yet or not answering is checked on the timer.
        if( isDeviceOffline() )
        {
            LOG.log(Level.FINEST, "Device stopped/disabled/not-configured, setting sync status as " +
                                   "UNKNOWN, skipping sync update(triggerRunUpdateSyncState)" );
            // UNKNOWN is shown at once. A device that is offline but not stopped still gets a
            // timer, but its task will see it offline and re-arm every 2 minutes, whatever timeout
            // was asked for.
            setSynchronizationInfo(NanoSyncState.UNKNOWN );
            if( irmDevice.isStopped() )
            {
                return;
            }
        }

        if( LOG.isLoggable(LOG_LEVEL) )
        {
            // Formats the delay for the log. For example, 300000 ms gives "0:05:00.000". The
            // Exception passed to the log call only adds the caller's stack trace.
            BRelTime rtTimeout = BRelTime.make(timeout);
            String strTimeout = String.format("%d:%02d:%02d.%03d",
                                              rtTimeout.getHours(), rtTimeout.getMinutesPart(), rtTimeout.getSecondsPart(),
                                              rtTimeout.getMillisPart());
            LOG.log(Level.INFO, MessageFormat.format("{0} device is online: isSwappedOut[{1}] doUpdateCrc[{2}] timeout[{3}]",
                                                     LOG_MSG_PREFIX, irmDevice.getIsSwappedOut(), doUpdateCrc, strTimeout), new Exception("caller"));
        }

        // A later call made before the task runs replaces this value, so a pending true is lost if
        // the next call passes false.
        this.doUpdateCrc = doUpdateCrc;
        // Each call creates a new Timer with its own named thread; the cancelled timer's thread
        // ends after its current task.
        runUpdateSyncStateTimer = new Timer("Irm sync state timer");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run()
            {
                // Checked again at run time, because the device may have gone offline during the
                // delay. Such a device is polled every 120000 ms with no CRC update.
                if (isDeviceOffline()) {
                    LOG.finest("Device stopped/disabled/not-configured, setting sync status as " +
                            "UNKNOWN, skipping sync update(triggerRunUpdateSyncState)");
                    setSynchronizationInfo(NanoSyncState.UNKNOWN);
                    // checked again as a device whose controller does not answer
                    triggerRunUpdateSyncState(false, 2 * 60 * 1000);
                    return;
                }

                try {
                    final NanoJobManager jobManager = irmDevice.getNanoJobManager();
                    // With no job manager the task returns without re-arming, so polling stops
                    // until triggerRunUpdateSyncState is called again.
                    if (null == jobManager) {
                        LOG.log(Level.SEVERE, LexiconUtil.getLexicon().getText("Job.Manager.is.null",
                                                                               new Object[] {LOG_CLASS_PREFIX, "run()"}));
                        return;
                    }
                    // If the device fails this check, the sync step is skipped but the timer is
                    // still re-armed below.
                    if ( irmDevice.canPassForOnlineProcessing() ) {
                        // doUpdateCrc is read once and reset right away
                        boolean updateCrc = IrmSyncStateMonitor.this.doUpdateCrc;
                        IrmSyncStateMonitor.this.doUpdateCrc = false;
                        // Passed on to NanoSyncState.make as the tries value for this run.
                        final int retryCount = 1;
                        // The sync check only runs when a ProxyBroker is subscribed to the device,
                        // its network, its control manager or a supported folder, or when the
                        // device is swapped out. Otherwise the poll only re-arms.
                        if( isIrmComponentWbViewOpened() || irmDevice.getIsSwappedOut() )
                        {
                            runUpdateSyncState(updateCrc, retryCount);
                        }

                        // in any case all Bacnet communication occurred well
                        irmDevice.setPasswordStatus(true);

                        // run getEnvironment once for a swapped-in device
                        if( !irmDevice.getIsSwappedOut() && firstGetEnvironment )
                        {
                            BIrmControlManager controlManager = getControlManager();
                            if(controlManager != null)
                            {
                                // The flag is only cleared once a control manager exists, so the
                                // call is retried on every poll until one does.
                                controlManager.runGetEnvironment();
                                firstGetEnvironment = false;
                            }
                        }
                    }
                    // 5 minutes, or 300000 ms, for a swapped-in device; a swapped-out one waits an
                    // hour.
                    final int NANO_POLLING_MILLISECONDS = 5 * 60 * 1000;
                    int timeTillNextRun;
                    if( irmDevice.getIsSwappedOut() )
                    {
                        timeTillNextRun = (int)ONE_HOUR_IN_MILLI_SECONDS;
                    }
                    else
                    {
                        timeTillNextRun = NANO_POLLING_MILLISECONDS;
                    }
                	// The re-arm runs only after a normal finish; each catch branch re-arms with
                	// its own delay.
                	triggerRunUpdateSyncState(false, timeTillNextRun);
                } catch (BacnetStackException stackException) {
                    // Sending the packet failed, retry with segmentedBoth
                    String errMsg = stackException.getMessage();
                    // Only this send failure, and only while segmentation is not already
                    // segmentedBoth, leads to a switch and a retry after 3 seconds. If the same
                    // error comes back, segmentation is already segmentedBoth, so the else branch
                    // applies with a 2-minute retry.
                    if (errMsg.startsWith("Cannot send packet: invoke ID ")
                             && (!irmDevice.getSegmentationSupported().equals(BBacnetSegmentation.segmentedBoth)))
                    {
                        irmDevice.setSegmentationSupported(BBacnetSegmentation.segmentedBoth, null);
                        triggerRunUpdateSyncState(false, 3000);
                    } else {
                        if (LOG.isLoggable(Level.WARNING)) {
                            LOG.warning(LOG_MSG_PREFIX + " " + stackException);
                        }
                        setSynchronizationInfo(NanoSyncState.UNKNOWN);
                        triggerRunUpdateSyncState(false, 2 * 60 * 1000);
                    }
                } catch (IrmProgramException e) {
                    // Offline engineering mode is not logged, but it still sets UNKNOWN and waits
                    // 2 minutes like any other IrmProgramException.
                    if (e.getNanoError() != NanoError.OFFLINE_ENGINEERING_MODE) {
                        if( LOG.isLoggable(Level.WARNING) )
                        {
                            LOG.log(Level.WARNING, MessageFormat.format( "{0} {1}", LOG_MSG_PREFIX, e ));
                        }
                    }

                    // Only this rejection marks the password as bad. The status goes back to true
                    // on the next poll that runs without an exception.
                    if(e.getNanoError() == NanoError.COMMUNICATION_REJECT_PROPRIETARY_MAYBE_WRONG_PASSWORD )
                    {
                        irmDevice.setPasswordStatus(false);
                    }

                    setSynchronizationInfo( NanoSyncState.UNKNOWN );
                    final int NANO_POLLING_MILLIS_WHEN_NANO_IS_IN_ERROR = 2 * 60 * 1000;
                    triggerRunUpdateSyncState(false, NANO_POLLING_MILLIS_WHEN_NANO_IS_IN_ERROR );
                } catch (Exception e) {

                    // At FINER or finer, the full stack trace is logged, though at WARNING level.
                    // Otherwise only the exception's text is logged.
                    if( LOG.isLoggable(Level.FINER) )
                    {
                        LOG.log(Level.WARNING, MessageFormat.format( "{0} stacktrace:", LOG_MSG_PREFIX ), e);
                    }
                    else if( LOG.isLoggable(Level.WARNING) )
                    {
                        LOG.log(Level.WARNING, MessageFormat.format( "{0} {1}", LOG_MSG_PREFIX, e ));
                    }

                    setSynchronizationInfo( NanoSyncState.UNKNOWN );
                    final int NANO_POLLING_MILLIS_WHEN_NANO_IS_IN_ERROR = 2 * 60 * 1000;
                    triggerRunUpdateSyncState(false, NANO_POLLING_MILLIS_WHEN_NANO_IS_IN_ERROR );
                }
            }
        };
        runUpdateSyncStateTimer.schedule(timerTask, timeout);
    }


    /**
     * update sync status
     * @throws Exception if the communication with the controller fails
     */
    public void runUpdateSyncState( boolean doUpdateCrc, int tries ) throws Exception {
        // Called from the timer task and also usable on its own, which is why it checks the
        // offline state again. Its exceptions reach the caller, and the timer task turns them into
        // UNKNOWN and a 2-minute retry.
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".runUpdateSyncState: '"  + currentDeviceName() + "'";


        // When stopped or offline, the state becomes UNKNOWN and the controller is not contacted.
        if( isDeviceOffline() ) {
            LOG.log(Level.FINEST, "Device stopped/disabled/not-configured, setting sync status as " +
                                   "UNKNOWN (updateSyncStatus)" );
            setSynchronizationInfo(NanoSyncState.UNKNOWN );
            return;
        }

        // refresh the application software version at most once per hour
        if(Math.abs(lastWhenDeviceApplStatusUpdated - BAbsTime.now().getMillis()) > ONE_HOUR_IN_MILLI_SECONDS )
        {
            // Update application software version in the device object
            irmDevice.updateApplicationSoftwareVersionInDeviceObject();
            // restart the hour
            lastWhenDeviceApplStatusUpdated = BAbsTime.now().getMillis();
        }

        // Same FINEST guard with INFO output as the trigger method. The "caller" exception records
        // who started this run.
        if( LOG.isLoggable(LOG_LEVEL) ) {
            LOG.log(Level.INFO, MessageFormat.format("{0} device is online: isSwappedOut[{1}] doUpdateCrc[{2}] tries[{3}]",
                                                     LOG_MSG_PREFIX, irmDevice.getIsSwappedOut(), doUpdateCrc, tries), new Exception("caller"));
        }

        // The whole read, compare and set sequence runs under the lock, so two runs cannot
        // interleave their CRC updates or their setSynchronizationInfo calls.
        synchronized (mutexVerifySyncObj) {

            // Read once, before updateTimestamp, and the same value is used later for
            // NanoSyncState.make.
            final boolean projectModified = irmDevice.isProjectModified();
            BIrmControlManager controlManager = getControlManager();
            if(controlManager != null)
            {
                controlManager.updateTimestamp(doUpdateCrc, projectModified);
            }

            NanoSyncState syncState;
            // With no master CRC set up and the device swapped out, the state is UNKNOWN and
            // verifyMasterCrc is not called, so the controller is not queried.
            if ( !irmDevice.getMasterCrcIsInit() && irmDevice.getIsSwappedOut())
            {
                syncState = NanoSyncState.UNKNOWN;
                if( LOG.isLoggable(LOG_LEVEL) )
                {
                    LOG.info(MessageFormat.format("{0} device is online: master CRC not init and device swapped out: syncState[{1}]",
                                                  LOG_MSG_PREFIX, syncState));
                }
            }
            else
            {
                // Read before verifyMasterCrc because an empty project, together with an empty
                // controller, forces the CRC update there.
                final boolean isProjectEmpty               = irmDevice.isProjectEmpty();
                // verify sync must be done while the controller is connected to Niagara
                // the goal of this function is to verify both CRCs
                final boolean isMasterCRCMatch             = verifyMasterCrc(doUpdateCrc, isProjectEmpty);
                // Read after verifyMasterCrc, which has just called irmDevice.setControllerEmpty
                // from the controller's answer. An empty controller is also ORed into the update
                // flag given to NanoSyncState.make.
                final boolean isControllerEmpty            = irmDevice.isControllerEmpty();
                if(controlManager != null)
                {
                    // Runs after the CRC step, so the controller info that verifyMasterCrc may
                    // have cleared is shown again and the hardware is checked.
                    controlManager.showControllerInfoAndCheckHwCompatibility();
                }
                // pass info to set the new sync state
                syncState = NanoSyncState.make(isControllerEmpty, isMasterCRCMatch, isProjectEmpty, projectModified, irmDevice, doUpdateCrc || isControllerEmpty, tries);
                if( LOG.isLoggable(LOG_LEVEL) )
                {
                    LOG.info(MessageFormat.format("{0} device is online: isControllerEmpty[{1}] isMasterCRCMatch[{2}] isProjectEmpty[{3}] projectModified[{4}] syncState[{5}]",
                                                  LOG_MSG_PREFIX, isControllerEmpty, isMasterCRCMatch, isProjectEmpty, projectModified, syncState));
                }
            }

            // Set while still holding the lock, so the stored state matches the order in which
            // runs finished.
            setSynchronizationInfo( syncState );
        }
    }

    public void setSynchronizationInfo(NanoSyncState syncState)
    {
        // Takes the state to show and, unless nothing would change, stores it, hands it to the
        // control manager and writes its display text to the device.
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setSynchronizationInfo: '"  + currentDeviceName() + "'";

        // ignore the sync state if already set
        if ( syncState == getProjectSyncState() && !irmDevice.getIrmSynchStatus().startsWith("*") ) {
            if( LOG.isLoggable(LOG_LEVEL) )
            {
                LOG.info(MessageFormat.format("{0} syncState [{1}] already set", LOG_MSG_PREFIX, syncState));
            }
            return;
        }

        if( LOG.isLoggable(LOG_LEVEL) )
        {
            LOG.info(MessageFormat.format("{0} change syncState from [{1}] to [{2}]", LOG_MSG_PREFIX, projectSyncState, syncState));
        }

        // Stored before anything is shown, so getProjectSyncState already returns the new state
        // while the control manager and device are being updated.
        projectSyncState = syncState;
        // set the new sync state in the controller manager
        setControlMangerSyncState(syncState);
        // also update device's sync status
        irmDevice.setIrmSynchStatus(LexiconUtil.getDisplayText(syncState));
    }

    public NanoSyncState getProjectSyncState()
    {
        return projectSyncState;
    }

    /**
     * After a reset, the next setSynchronizationInfo with any non-null state differs from the
     * stored null, so it is always applied.
     */
    public void resetProjectSyncState()
    {
        projectSyncState = null;
    }

    /**
     * Sets the baseline used by verifyMasterCrc. Setting it to the CRC the controller now holds
     * stops the next check from clearing the controller info.
     */
    public void setLastControllerCRC( long lastControllerCRC )
    {
        this.lastControllerCRC = lastControllerCRC;
    }

    private String currentDeviceName()
    {
        // A null name becomes "", so log prefixes never contain "null"; otherwise the escaped slot
        // name is unescaped for display.
        String devName = irmDevice.getName();
        if (devName == null) 
        {
            return "";
        }
        else 
        {
            return SlotPath.unescape(devName);
        }
    }

    private boolean isDeviceOffline()
    {
        // Stopped counts as offline here. triggerRunUpdateSyncState tells the two apart with
        // isStopped.
        return irmDevice.isStopped() || irmDevice.isDeviceOffline();
    }

    private BIrmProgram getIrmProgram()
    {
        // A swapped-out device has no program here. That also gives it no control manager, and
        // compareCRCs then uses the device's own master CRC.
        if(irmDevice.getIsSwappedOut())
        {
            return null;
        }
        else
        {
            return irmDevice.getIrmProgram();
        }
    }

    private BIrmControlManager getControlManager()
    {
        BIrmProgram irmProgram = getIrmProgram();
        if(irmProgram == null)
        {
            return null;
        }
        else
        {
            return irmProgram.getControlManager();
        }
    }

    private boolean isIrmComponentWbViewOpened()
    {
        // Checks for a ProxyBroker in this order: the device, its network, the control manager,
        // then each supported folder that is a BComponent. It stops at the first one found.
        if(isIrmComponentProxyBrokerSubscribed(irmDevice))
        {
            return true;
        }

        BDeviceNetwork network = irmDevice.getNetwork();
        if(isIrmComponentProxyBrokerSubscribed(network))
        {
            return true;
        }

        BIrmControlManager controlManager = getControlManager();
        if(isIrmComponentProxyBrokerSubscribed(controlManager))
        {
            return true;
        }

        BIrmProgram irmProgram = getIrmProgram();
        if(irmProgram == null)
        {
            return false;
        }
        // Reached only for a swapped-in device, because getIrmProgram returned non-null.
        List<IIrmFolder> irmSupportedFolders = irmProgram.getIRMSupportedFolders();
        for( IIrmFolder irmSupportedFolder : irmSupportedFolders )
        {
            if(irmSupportedFolder instanceof BComponent && isIrmComponentProxyBrokerSubscribed((BComponent)irmSupportedFolder))
            {
                return true;
            }
        }
        return false;
    }

    private boolean isIrmComponentProxyBrokerSubscribed(BComponent component)
    {
        if(component == null)
        {
            return false;
        }
        // Any one ProxyBroker among the subscribers is enough; a null component counts as not
        // subscribed.
        for(Subscriber subscriber : component.getSubscribers())
        {
            // The cast to Object keeps the instanceof test independent of how Subscriber and
            // ProxyBroker relate as static types.
            if((Object)subscriber instanceof ProxyBroker)
            {
                return true;
            }
        }
        return false;
    }

    /*
     *  the goal is to verify both CRCs: the one inside the controller and the
     *  one of the project
     */
    private boolean verifyMasterCrc(boolean doUpdateCrc, boolean isProjectEmpty) throws Exception
    {
        // Both are null for a swapped-out device, which makes compareCRCs fall back to the
        // device's master CRC.
        BIrmProgram irmProgram         = getIrmProgram();
        BIrmControlManager controlManager = getControlManager();
        boolean crcMatching = false;

        List<NanoChildDescriptor> rootElements = new ArrayList<>();
        // Asks the controller for its root children, with a null parent. The call fills
        // rootElements and returns whether the controller is empty, and the device records that
        // result.
        boolean isControllerEmpty = BIrmControlManager.runGetChildren(irmDevice, currentDeviceName(), null, rootElements);
        irmDevice.setControllerEmpty(isControllerEmpty);
        // An empty project together with an empty controller forces the update, so the
        // controller's CRC becomes the master CRC.
        doUpdateCrc |= isProjectEmpty && isControllerEmpty;
        // With no root element, crcMatching stays false and false is recorded on the device.
        if(!rootElements.isEmpty())
        {
            // Only the first root descriptor is used.
            NanoChildDescriptor root = rootElements.get(0);
            int controlCrc = root.getControlCrc();
            int uiCrc = root.getUiCrc();
            // The control and UI CRCs are combined into one long. compareCRCs logs a stored value
            // split as its high 32 bits for control and its low 32 bits for UI.
            long newCRC = NanoExtension.combineControlCrcUiCrc(controlCrc, uiCrc);
            // A new controller CRC moves the baseline. Without an update request, the controller
            // info is cleared, or the state is set to UNKNOWN when there is no control manager.
            if (newCRC != lastControllerCRC)
            {
                lastControllerCRC = newCRC;
                if (!doUpdateCrc)
                {
                    clearControllerInfo(controlManager);
                }
            }
            // Compared whether or not the CRC changed, so a program edit with the same controller
            // CRC is still detected.
            crcMatching = compareCRCs(irmProgram, controlCrc, uiCrc, newCRC);
            if(irmProgram != null)
            {
                // The program records the last CRC received, whether or not it matches.
                irmProgram.setCrcReceived(newCRC);
            }
            // When an update is requested and the CRCs differ, the controller's CRC is adopted as
            // the master and the result is forced to a match. For example, an empty project and an
            // empty controller always end up matching.
            if(doUpdateCrc && !crcMatching)
            {
                LOG_CRC.fine(() -> "Updating new CRC received from controller to database for Device '" + currentDeviceName() + "'");
                irmDevice.setMasterCrc( newCRC );
                if(irmProgram != null)
                {
                    irmProgram.nx().setNanoCrc(controlCrc, uiCrc);
                }
                crcMatching = true;
            }
        }

        // The result is stored on the device as well as returned, so the device flag always
        // reflects the latest check.
        irmDevice.setMasterCRCMatch(crcMatching);
        return crcMatching;
    }

    private void clearControllerInfo(BIrmControlManager controlManager)
    {
        // With no control manager there is nothing to clear. The state becomes UNKNOWN unless the
        // device status already starts with "*".
        if (controlManager == null)
        {
            if(!irmDevice.getIrmSynchStatus().startsWith("*"))
            {
                setSynchronizationInfo(NanoSyncState.UNKNOWN);
            }
        }
        else
        {
            controlManager.clearControllerInfo();
        }
    }

    private boolean compareCRCs(BIrmProgram irmProgram, int controlCrc, int uiCrc, long newCRC )
    {
        boolean crcMatching;
        long masterCrc;
        // Without a program, the combined controller CRC must equal the device's master CRC
        // exactly.
        if(irmProgram == null)
        {
            masterCrc = irmDevice.getMasterCrc();
            crcMatching = masterCrc == newCRC;
        }
        else
        {
            // With a program, the program's CRC is the master. It is copied to the device whenever
            // it differs or is not yet set up, and the program's nx() decides the match from the
            // separate control and UI parts.
            masterCrc = irmProgram.getCrc();

            // keep the device's master CRC in line with the program CRC
            if ( !irmDevice.getMasterCrcIsInit() || irmDevice.getMasterCrc() != masterCrc)
            {
                irmDevice.setMasterCrc( masterCrc );
                irmDevice.setMasterCrcIsInit( true );
            }
            crcMatching = irmProgram.nx().isNanoCrcMatching(controlCrc, uiCrc);
        }
        // Guarded by FINE but written at INFO. For example, a masterCrc of 0x0000000100000002 is
        // logged as CONTROL '1' and UI '2'. The doUpdateCrc shown is the instance field, not
        // verifyMasterCrc's parameter.
        if(LOG_CRC.isLoggable(Level.FINE))
        {
             LOG_CRC.info("CRC Received for the Device '" + currentDeviceName() + "'" +
                    " - CONTROL: " + controlCrc + " - UI: " + uiCrc);
             LOG_CRC.info("Device '" + currentDeviceName() + "'" +
                    "- is CRC MATCHING '" + crcMatching +
                    "', last stored CRC in the database" +
                    " CONTROL: '" + (masterCrc >> 32) + "'" +
                    " - UI: '" + (masterCrc & 0xFFFFFFFFL) + "'");
             LOG_CRC.info("Device '" + currentDeviceName() + "'" + " - " +
                    "doUpdateCrc '" + doUpdateCrc + "'");
        }
        return crcMatching;
    }

    /**
     * find the enum corresponding to the sync state and update the controller manager object accordingly the name of these
     * states comes from the Nano sync states
     **/
    public void setControlManagerSyncState(String syncState)
    {
        // Maps a display text back to a NanoSyncState and applies it to the control manager and
        // icons only; projectSyncState and the device status are left as they are.
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setControlManagerSyncState('" + syncState + "')";


        if (null == syncState)
        {
            LOG.warning(() -> MessageFormat.format("{0} invalid SyncState! The state was maybe reset", LOG_MSG_PREFIX));
            return;
        }

        // Looks through every state for one whose lexicon display text equals the given text, so
        // the text must come from LexiconUtil.getDisplayText, such as the one
        // setSynchronizationInfo writes. If several states match, the first in getAllStates order
        // is used.
        List<NanoSyncState> foundStates = NanoSyncState.getAllStates().stream()
                .filter(
                        state -> syncState.equals(LexiconUtil.getDisplayText(state))
                )
                .collect(Collectors.toList());

        // Text matching no state, for example from a different lexicon, is logged and ignored.
        if (foundStates.isEmpty())
        {
            LOG.warning(() -> MessageFormat.format("{0} invalid SyncState! could not find the correct Enum for {1}", LOG_MSG_PREFIX, syncState));
            return;
        }
        NanoSyncState syncStateEnum = foundStates.get(0);
        LOG.finer(()-> MessageFormat.format("{0} found {1}", LOG_MSG_PREFIX, syncStateEnum));

        setControlMangerSyncState(syncStateEnum);
    }

    /**
     * update the controller manager object and the icons according to the given sync state
     **/
    public void setControlMangerSyncState(NanoSyncState syncState)
    {
        // Updates the control manager's sync flag and status, then sets the icons; without a
        // control manager only the device icon changes.
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setSyncStateAndIcon(" + syncState + ")";

        if (null == syncState)
        {
            LOG.warning(() -> MessageFormat.format("{0} invalid SyncState! The state was maybe reset", LOG_MSG_PREFIX));
            return;
        }

        if (null == irmDevice)
        {
            LOG.warning(() -> MessageFormat.format("{0} device is null! cannot set SyncState and Icons then", LOG_MSG_PREFIX));
            return;
        }

        // Null for a swapped-out device, in which case only the device icon below is changed.
        BIrmControlManager controlManager = getControlManager();
        if (null != controlManager)
        {
            // The synchronized flag is written only when membership in the in-sync states changes.
            // When sync is gained, the CONTROLLER_LOST_SYNC popup is allowed to show again.
            boolean inSync = NanoSyncState.getInSyncStates().contains(syncState);
            if(inSync != controlManager.getIsSynchronized())
            {
                controlManager.setIsSynchronized( inSync );
                if( inSync )
                {
                    // when we loose sync, we have a popup to inform the user.
                    // when we gain sync, we must revert that popup.
                    IrmProgramException.restoreShowToUser(controlManager.getPopupFilter(), NanoError.CONTROLLER_LOST_SYNC);
                }
            }

            // UNKNOWN also clears the hardware compatibility result and the feature text, so old
            // controller data is not shown.
            if( syncState == NanoSyncState.UNKNOWN )
            {
                controlManager.resetHwCompatibility();
                controlManager.setHardwareCompatibility(false);
                controlManager.setControllerHardwareFeatures("");
            }
        }

        // The status text is written every time, even when the synchronized flag did not change.
        if(null != controlManager) { controlManager.setSynchronizationStatus(LexiconUtil.getDisplayText(syncState)); }
        setIrmDeviceAndControlManagerIcon(syncState);
    }

    private void setIrmDeviceAndControlManagerIcon(NanoSyncState syncState)
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".handleIconUpdate(" + syncState + ")";
        LOG.info(() -> MessageFormat.format("{0} update device icon!", LOG_MSG_PREFIX));
        // Picks the control manager icon and the device icon pair for each state. Any state not
        // listed, such as UNKNOWN, gets the undefined icon and the normal device icon. For
        // example, CONTROLLER_MODIFIED on a swapped-out device skips the control manager icon,
        // since there is none, and gives the device CONTROLLER_DIFFERS_FROM_PROJECT_ICON.
        switch(syncState)
        {
            case IN_SYNC:
            case EMPTY_CTRLR_IN_SYNC:
                setConrolManagerIcon(IN_SYNC_ICON);
                setInSyncDeviceIcon();
                break;
            case MODIFIED_BOTH:
                setConrolManagerIcon(OUT_OF_SYNC_ICON);
                setOutOfSyncDeviceIcon();
                break;
            case EMPTY_PROJECT:
            case CONTROLLER_MODIFIED:
                setConrolManagerIcon(CTLR_MODIFIED_ICON);
                setCtrlDiffFromProjectDeviceIcon();
                break;
            case PROJECT_MODIFIED:
                setConrolManagerIcon(PRJ_MODIFIED_ICON);
                setProjHasModificationDeviceIcon();
                break;
            // An empty controller uses the same device icon as a modified project, while
            // EMPTY_BOTH uses the normal one.
            case EMPTY_CTRLR:
                setConrolManagerIcon(CONTROLLER_EMPTY_ICON);
                setProjHasModificationDeviceIcon();
                break;
            case EMPTY_BOTH:
                setConrolManagerIcon(CONTROLLER_EMPTY_ICON);
                setNormalStateDeviceIcon();
                break;
            case BACNET_OBJECT_CONFIG_CHANGE:
                setConrolManagerIcon(CTLR_MODIFIED_ICON);
                setBacnetObjModifiedDeviceIcon();
                break;
            case PROJ_MOD_BACNET_OBJ_CFG_CHANGE:
                setConrolManagerIcon(OUT_OF_SYNC_ICON);
                setProjectModifiedAndBacnetObjChangedDeviceIcon();
                break;
            default:
                setConrolManagerIcon(UNDEFINED_ICON);
                setNormalStateDeviceIcon();
                break;
        }
    }

    private void setConrolManagerIcon(BIcon icon)
    {
        // Does nothing when there is no control manager, for example for a swapped-out device.
        BIrmControlManager controlManager = getControlManager();
        if(null != controlManager)
        {
            controlManager.setIcon(icon);
        }
    }

    private void setInSyncDeviceIcon()
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setInSyncDeviceIcon(" + irmDevice.getIsSwappedOut() + "):";
        LOG.info(()-> MessageFormat.format("{0} set inSync icon", LOG_MSG_PREFIX));
        // A swapped-out device gets the plain icon and any other device gets the SwappedIn
        // variant; every device icon setter below follows the same rule.
        if(irmDevice.getIsSwappedOut())
        {
            irmDevice.setIcon(DEVICE_IN_SYNC_ICON);
        }
        else
        {
            irmDevice.setIcon(DEVICE_IN_SYNC_SWAPPED_IN_ICON);
        }
    }
    private void setOutOfSyncDeviceIcon()
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setOutOfSyncDeviceIcon(" + irmDevice.getIsSwappedOut() + "):";
        LOG.info(()-> MessageFormat.format("{0} set outOfSync icon", LOG_MSG_PREFIX));
        // Same rule: the plain out-of-sync icon when swapped out, the SwappedIn variant otherwise.
        if(irmDevice.getIsSwappedOut())
        {
            irmDevice.setIcon(DEVICE_OUT_OF_SYNC_ICON);
        }
        else
        {
            irmDevice.setIcon(DEVICE_OUT_OF_SYNC_SWAPPED_IN_ICON);
        }
    }
    private void setCtrlDiffFromProjectDeviceIcon()
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setCtrlDiffFromProjectDeviceIcon(" + irmDevice.getIsSwappedOut() + "):";
        LOG.info(()-> MessageFormat.format("{0} set Controller differ from Project icon", LOG_MSG_PREFIX));
        // Used for both EMPTY_PROJECT and CONTROLLER_MODIFIED.
        if(irmDevice.getIsSwappedOut())
        {
            irmDevice.setIcon(CONTROLLER_DIFFERS_FROM_PROJECT_ICON);
        }
        else
        {
            irmDevice.setIcon(CONTROLLER_DIFFERS_FROM_PROJECT_SWAPPED_IN_ICON);
        }
    }
    private void setProjHasModificationDeviceIcon()
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setProjHasModificationDeviceIcon(" + irmDevice.getIsSwappedOut() + "):";
        LOG.info(()-> MessageFormat.format("{0} set project has modifications icon", LOG_MSG_PREFIX));
        // Used for both PROJECT_MODIFIED and EMPTY_CTRLR.
        if(irmDevice.getIsSwappedOut())
        {
            irmDevice.setIcon(PROJECT_HAS_MODIFICATIONS_ICON);
        }
        else
        {
            irmDevice.setIcon(PROJECT_HAS_MODIFICATIONS_SWAPPED_IN_ICON);
        }
    }
    private void setNormalStateDeviceIcon()
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setProjHasModificationDeviceIcon(" + irmDevice.getIsSwappedOut() + "):";
        LOG.info(()-> MessageFormat.format("{0} set normalState icon", LOG_MSG_PREFIX));
        // Used for EMPTY_BOTH and for every state without its own case, UNKNOWN included.
        if(irmDevice.getIsSwappedOut())
        {
            irmDevice.setIcon(NORMAL_STATE_ICON);
        }
        else
        {
            irmDevice.setIcon(NORMAL_STATE_SWAPPED_IN_ICON);
        }
    }

    private void setBacnetObjModifiedDeviceIcon()
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setBacnetObjModifiedDeviceIcon(" + irmDevice.getIsSwappedOut() + "):";
        LOG.info(()-> MessageFormat.format("{0} set bacnet objects modified icon", LOG_MSG_PREFIX));
        // Used only for BACNET_OBJECT_CONFIG_CHANGE, with the control manager showing the
        // controller-modified icon.
        if(irmDevice.getIsSwappedOut())
        {
            irmDevice.setIcon(BACNET_OBJECT_MODIFIED_ICON);
        }
        else
        {
            irmDevice.setIcon(BACNET_OBJECT_MODIFIED_SWAPPED_IN_ICON);
        }
    }

    private void setProjectModifiedAndBacnetObjChangedDeviceIcon()
    {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".setBacnetObjModifiedDeviceIcon(" + irmDevice.getIsSwappedOut() + "):";
        LOG.info(()-> MessageFormat.format("{0} set bacnet objects modified icon", LOG_MSG_PREFIX));
        // Used only for PROJ_MOD_BACNET_OBJ_CFG_CHANGE, with the control manager showing the
        // out-of-sync icon.
        if(irmDevice.getIsSwappedOut())
        {
            irmDevice.setIcon(PROJECT_MODIFIED_AND_BACNET_OBJECT_CHANGED_ICON);
        }
        else
        {
            irmDevice.setIcon(PROJECT_MODIFIED_AND_BACNET_OBJECT_CHANGED_SWAPPED_IN_ICON);
        }
    }
}
