// Stand-in for the IBM MQTT v3 client's MqttException: wraps the Paho exception that caused it.
package com.ibm.micro.client.mqttv3;

public class MqttException extends Exception {
	public MqttException(Throwable cause) {
		super(cause);
	}
}
