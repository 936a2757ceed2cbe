package kd.drp.mdr.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

/**
 * description:渠道模块操作插件的基类
 */
public class MdrBaseOperationServicePlugIn extends AbstractOperationServicePlugIn {
}
