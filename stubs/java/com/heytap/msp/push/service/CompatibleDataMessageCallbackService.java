/*
 * Stand-in for OPPO/Heytap push's com.heytap.msp.push.service.CompatibleDataMessageCallbackService
 * (not served by any registry): the same as DataMessageCallbackService, for action
 * com.coloros.mcs.action.RECEIVE_MCS_MESSAGE of older ColorOS.
 */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
