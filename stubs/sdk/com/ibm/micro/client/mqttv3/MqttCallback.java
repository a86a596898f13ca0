// Stand-in for the IBM MQTT v3 client's MqttCallback (fed by the Paho bridge in MqttClient).
package com.ibm.micro.client.mqttv3;

public interface MqttCallback {
	void connectionLost(Throwable cause);

	void deliveryComplete(MqttDeliveryToken token);

	void messageArrived(MqttTopic topic, MqttMessage message) throws Exception;
}
