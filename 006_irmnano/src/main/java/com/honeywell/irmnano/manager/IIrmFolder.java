package com.honeywell.irmnano.manager;

import javax.baja.naming.BOrd;
import javax.baja.util.BWsAnnotation;

/**
 * A folder of an IRM program (an IRM folder or a sub folder): it numbers the execution order of
 * its children and keeps the order of its composite slots.
 */
public interface IIrmFolder
{
    /** The last execution number given to a child; a started child takes the next one. */
    int getExecuteNo();
    void setExecuteNo(int no);

    BIrmProgram getProgram();
    BOrd getManagerOrd();

    void addCompositeSlotOrderDetails(String slotName, int slotIndex);

    boolean isJustAdded();
    void setJustAdded(boolean justAddedValue);
    boolean isDescendantsStartedProcessed();
    void setDescStartedProcessed(boolean processed);

    void setFolderAnnotation(BWsAnnotation v);
    boolean isSubscribedForRead();
}
