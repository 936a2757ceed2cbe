/*
 * Operation plugin that adds nothing beyond the inherited base plugin.
 */
package kd.drp.drm.opplugin.rebate.rebatebill;

import kd.drp.mdr.opplugin.MdrBaseOperationServicePlugIn;

public class RebateBill2Out extends MdrBaseOperationServicePlugIn {
}
