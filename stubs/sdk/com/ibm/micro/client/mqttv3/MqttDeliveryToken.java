// Stand-in for the IBM MQTT v3 client's MqttDeliveryToken: waits on the Paho delivery token.
package com.ibm.micro.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

public class MqttDeliveryToken {
	private final IMqttDeliveryToken token;

	MqttDeliveryToken(IMqttDeliveryToken token) {
		this.token = token;
	}

	public void waitForCompletion() throws MqttException {
		try {
			token.waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}
}
