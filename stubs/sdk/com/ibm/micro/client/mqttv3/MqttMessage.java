// Stand-in for the IBM MQTT v3 client's MqttMessage: Paho's message under the old name.
package com.ibm.micro.client.mqttv3;

import java.nio.charset.StandardCharsets;

public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {
	public MqttMessage(byte[] payload) {
		super(payload);
	}

	/** The payload as text in UTF-8, the device's charset (a host JVM's default may differ). */
	@Override
	public String toString() {
		return new String(getPayload(), StandardCharsets.UTF_8);
	}
}
