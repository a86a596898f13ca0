// Stand-in for the IBM MQTT v3 client's MqttConnectOptions: Paho's connect options under the old name.
package com.ibm.micro.client.mqttv3;

public class MqttConnectOptions extends org.eclipse.paho.client.mqttv3.MqttConnectOptions {
}
