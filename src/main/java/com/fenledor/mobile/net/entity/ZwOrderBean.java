/*
 * Order response whose public data field JsonUtil fills as a nested ZwOrder.
 */
package com.fenledor.mobile.net.entity;

/**
 * order/create、channel/order 应答。
 */
public class ZwOrderBean extends BaseResponse {
    public ZwOrder data;
}
