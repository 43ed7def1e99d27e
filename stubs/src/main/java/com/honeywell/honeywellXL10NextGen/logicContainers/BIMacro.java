/* Stand-in of the older controller's macro type (outside code): a logic container nested in a program. */
package com.honeywell.honeywellXL10NextGen.logicContainers;

public interface BIMacro
{
}
