/*
 * Registers the service and a single SOSPiece with the ServicePieceManager base.
 */
package com.brivono.weiding;

import gn.android.ServicePieceManager;

class SosServicePM extends ServicePieceManager {

	public SosServicePM(SosService service) {
		setService(service);     //定义在ServicePieceManager里面的方法
		add(new SOSPiece());
	}
}
