package com.zenvitia.caoqiaocommunity.module;

/**
 * 维修人员看到的报修单详情。与 MyCenterRepairDetail 解析同一个接口的回复，所以直接沿用它
 * （MyCenterRepairOrderDetail.DataBean 就是 MyCenterRepairDetail.DataBean）。
 */
public class MyCenterRepairOrderDetail extends MyCenterRepairDetail {
}
