// Stand-in for the IBM MQTT v3 client's MqttClientPersistence: the Paho persistence interface under the old name.
package com.ibm.micro.client.mqttv3;

public interface MqttClientPersistence extends org.eclipse.paho.client.mqttv3.MqttClientPersistence {
}
