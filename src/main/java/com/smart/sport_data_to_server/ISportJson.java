/*
 * Declares a public class with no fields or methods.
 */
package com.smart.sport_data_to_server;

public class ISportJson {

}
